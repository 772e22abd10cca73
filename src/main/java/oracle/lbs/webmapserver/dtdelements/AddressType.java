/*
 * Holds the AddressType text element of a contact address as a validating CGNode. Content is added
 * or removed only as text, and each call is forwarded to the base class. The node gets its DTD and
 * owning document through WMT_MS_Capabilities, so it belongs to the same tree as a ContactAddress
 * that adds it as a child.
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

public class  AddressType
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public AddressType()
  {
    super("AddressType");
     isValidating=true;
  }
   /**
   * Constructor with String value of CDATA.
   */
  public AddressType(String theData) throws InvalidContentException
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

  public void deleteCDATASection(String theData) throws InvalidContentException
  {
    super.deleteData(theData);
  }

 /**
  * Returns the static DTD field, so every node in the package shares one DTD object and
  * reassigning that field affects them all.
  */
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
