/*
 * Wraps the City element, one text field of a contact address, as a validating CGNode. Text given
 * at construction, or later through the data and CDATA methods, is handled by the base class. The
 * DTD comes from WMT_MS_Capabilities, and serialization goes through the XML object streams.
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

public class  City
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public City()
  {
    super("City");
     isValidating=true;
  }
   /**
   * Constructor with String value of CDATA.
   */
  public City(String theData) throws InvalidContentException
  {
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
   * This method is not marked as an override; it forwards to the base deleteData, so a CDATA
   * section and plain text are removed by the same call.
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

  /**
   * Returns the root document cast to WMT_MS_Capabilities: a null result passes through the cast
   * unchanged, and a document of another class throws ClassCastException.
   */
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
