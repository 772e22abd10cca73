/*
 * Represents the Address element as a node of character data within the generated
 * WMT_MS_Capabilities tree. The String constructor and the data methods pass text straight to
 * CGNode. getDTDNode returns the one static DTD shared by the package, and the Externalizable pair
 * moves the node through XML-aware streams.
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

public class  Address
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public Address()
  {
    super("Address");
     isValidating=true;
  }
   /**
   * Constructor with String value of CDATA.
   */
  public Address(String theData) throws InvalidContentException
  {
   // this() has already set isValidating, so the addData that follows sees a validating node; the
   // assignment after it keeps the flag true.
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
    // Mirrors writeExternal: it creates a new XMLObjectInput over the stream and a fresh
    // CXMLContext, then lets the base class rebuild the node's content.
    XMLObjectInput xin=new XMLObjectInput(in);
    CXMLContext cxmlContext=new CXMLContext();
    super.readExternal(xin,cxmlContext);
  }
}
