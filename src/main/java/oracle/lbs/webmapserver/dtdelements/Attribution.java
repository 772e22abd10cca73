/*
 * Represents the Attribution element, whose children are a Title, an OnlineResource and a LogoURL
 * rather than text. Each child type has a typed addNode overload and a set method, and both
 * forward to the base addNode. A matching getter looks the child up by element name and casts it.
 * The DTD and owner come from WMT_MS_Capabilities, and serialization uses the XML object streams.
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

public class  Attribution
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public Attribution()
  {
    super("Attribution");
     isValidating=true;
  }
 

     /**
      * The typed overloads accept only the three child classes at compile time; setTitle below
      * calls the same base addNode.
      */
     public void addNode(Title T) throws InvalidContentException
  {
    super.addNode(T);
  }
 public void setTitle(Title T) throws InvalidContentException
  {
    super.addNode(T);
  }
 public Title getTitle() throws InvalidContentException
  {
    // The lookup name must equal the child's element name; a node of a different class stored
    // under that name would throw ClassCastException here.
    return (Title)super.getNode("Title");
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
     public void addNode(LogoURL L) throws InvalidContentException
  {
    super.addNode(L);
  }
 public void setLogoURL(LogoURL L) throws InvalidContentException
  {
    super.addNode(L);
  }
 public LogoURL getLogoURL() throws InvalidContentException
  {
    return (LogoURL)super.getNode("LogoURL");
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
