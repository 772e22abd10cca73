/*
 * Models the AuthorityURL element, which carries a name attribute and an OnlineResource child. The
 * argument constructor passes the name to setName, which checks that it is a valid NMTOKEN before
 * storing it, and turns any rejection into InvalidContentException. Child access and serialization
 * use the same delegation to CGNode as the other element classes.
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

public class  AuthorityURL
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public AuthorityURL()
  {
    super("AuthorityURL");
     isValidating=true;
  }
 
 /**
   * Constructor with mandatory attributes specified as arguments.
   */
  public AuthorityURL(String varName) throws InvalidContentException
  {
    // Calls super directly rather than this(), so isValidating is set only after setName has run.
    super("AuthorityURL");
    try
    {
      setName(varName);
      
    }  catch (IllegalArgumentException e)
    {
      // Example: the name "a b" contains a space, fails validNMTOKEN, and reaches the caller here
      // as InvalidContentException without the original cause.
      throw new InvalidContentException("Invalid Attribute value specified");
    }
     isValidating=true;
  }

 
     public void addNode(OnlineResource O) throws InvalidContentException
  {
    super.addNode(O);
  }
 public void setOnlineResource(OnlineResource O) throws InvalidContentException
  {
    super.addNode(O);
  }
 public OnlineResource getOnlineResource() throws InvalidContentException
  {
    return (OnlineResource)super.getNode("OnlineResource");
  }
 

   public void setName(String theData) throws IllegalArgumentException
  {
    // Rejects a value that is not an NMTOKEN before setAttribute runs, so an invalid value never
    // reaches the attribute.
    if (!validNMTOKEN(theData)) throw new IllegalArgumentException("Invalid NMTOKEN hasbeen specified");
    setAttribute("name",theData);
  }
  public String getName()
  {
    return super.getAttribute("name");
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
