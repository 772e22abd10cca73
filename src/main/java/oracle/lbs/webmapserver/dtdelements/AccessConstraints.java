/*
 * Models the AccessConstraints element as a validating node that holds only character data.
 * Callers build it empty or with initial text and edit that text through methods that forward to
 * CGNode. It is serialized via Externalizable, and every instance reports the static DTD held in
 * WMT_MS_Capabilities.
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

public class  AccessConstraints
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public AccessConstraints()
  {
    super("AccessConstraints");
     isValidating=true;
  }
   /**
   * Constructor with String value of CDATA.
   */
  public AccessConstraints(String theData) throws InvalidContentException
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
   * Casts the base owner document: a null result passes through the cast, while a document of
   * another class throws ClassCastException.
   */
  public WMT_MS_Capabilities getDocument()
 {
   return (WMT_MS_Capabilities)super.getCGDocument();
 }

 @Override
 public void writeExternal(ObjectOutput out) throws IOException
 {
   // Wraps the raw stream in an XML-aware writer with a fresh context on each call. readExternal
   // builds the same pair, so both sides must stay in step.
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
