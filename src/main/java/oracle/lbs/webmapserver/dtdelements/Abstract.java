/*
 * Wraps the text-only Abstract element of the capabilities document as a node of the Oracle
 * class-generator tree. Text enters through the String constructor or through addData and
 * addCDATASection, which all delegate to CGNode. getDTDNode and getDocument tie the node to the
 * shared WMT_MS_Capabilities DTD and to its owning document.
 */
package oracle.lbs.webmapserver.dtdelements;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.comp.CXMLContext;
import oracle.xml.io.XMLObjectInput;
import oracle.xml.io.XMLObjectOutput;
import oracle.xml.parser.v2.DTD;

public class  Abstract
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public Abstract()
  {
    super("Abstract");
     isValidating=true;
  }
   /**
   * Constructor with String value of CDATA.
   */
  public Abstract(String theData) throws InvalidContentException
  {
   // Runs the default constructor first, so the tag name is set and validation is on before the
   // text is added.
   this();
   super.addData(theData);
    isValidating=true;
  }

  @Override
    public void addData(String theData) throws InvalidContentException
  {
    super.addData(theData);
  }

  @Override
  public void deleteData(String theData) throws InvalidContentException
  {
    super.deleteData(theData);
  }

  @Override
  public void addCDATASection(String theData) throws InvalidContentException
  {
    super.addCDATASection(theData);
  }

  /**
   * Removes text through the base deleteData, so this method behaves exactly like deleteData.
   */
  public void deleteCDATASection(String theData) throws InvalidContentException
  {
    super.deleteData(theData);
  }

 @Override
 public DTD getDTDNode()
  {
    return WMT_MS_Capabilities.globalDTD;
  }

 @Override
 public void validateContent()throws InvalidContentException
 {
   super.validateContent();
 }

  public WMT_MS_Capabilities getDocument()
 {
   return (WMT_MS_Capabilities)super.getCGDocument();
 }

 @Override
 public void writeExternal(ObjectOutput out) throws IOException
 {
   XMLObjectOutput xout=new XMLObjectOutput(out);
   CXMLContext cxmlContext=new CXMLContext();
    super.writeExternal(xout,cxmlContext);
  }

 @Override
 public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException
  {
    XMLObjectInput xin=new XMLObjectInput(in);
    CXMLContext cxmlContext=new CXMLContext();
    super.readExternal(xin,cxmlContext);
  }
}
