/*
 * Models the Capability element as a container of the child nodes Request, Exception,
 * VendorSpecificCapabilities, UserDefinedSymbolization and Layer. Each child type gets a typed
 * addNode overload, a set method that forwards to the same base addNode, and a getter that fetches
 * the child by element name and casts it. The node reports the shared WMT_MS_Capabilities DTD,
 * returns its owner through getDocument, and serializes through the XML object streams.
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

public class  Capability
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public Capability()
  {
    super("Capability");
     isValidating=true;
  }
 

     public void addNode(Request R) throws InvalidContentException
  {
    super.addNode(R);
  }
 public void setRequest(Request R) throws InvalidContentException
  {
    super.addNode(R);
  }
 public Request getRequest() throws InvalidContentException
  {
    return (Request)super.getNode("Request");
  }
     /**
      * Exception here follows Java's name lookup: a type named Exception in this package takes
      * precedence over java.lang.Exception, so check which class callers actually pass.
      */
     public void addNode(Exception E) throws InvalidContentException
  {
    super.addNode(E);
  }
 public void setException(Exception E) throws InvalidContentException
  {
    super.addNode(E);
  }
 public Exception getException() throws InvalidContentException
  {
    return (Exception)super.getNode("Exception");
  }
     public void addNode(VendorSpecificCapabilities V) throws InvalidContentException
  {
    super.addNode(V);
  }
 public void setVendorSpecificCapabilities(VendorSpecificCapabilities V) throws InvalidContentException
  {
    super.addNode(V);
  }
 public VendorSpecificCapabilities getVendorSpecificCapabilities() throws InvalidContentException
  {
    return (VendorSpecificCapabilities)super.getNode("VendorSpecificCapabilities");
  }
     public void addNode(UserDefinedSymbolization U) throws InvalidContentException
  {
    super.addNode(U);
  }
 public void setUserDefinedSymbolization(UserDefinedSymbolization U) throws InvalidContentException
  {
    super.addNode(U);
  }
 public UserDefinedSymbolization getUserDefinedSymbolization() throws InvalidContentException
  {
    return (UserDefinedSymbolization)super.getNode("UserDefinedSymbolization");
  }
     public void addNode(Layer L) throws InvalidContentException
  {
    super.addNode(L);
  }
 /**
  * Like the other set methods, setLayer adds through the base addNode and has no storage of its
  * own.
  */
 public void setLayer(Layer L) throws InvalidContentException
  {
    super.addNode(L);
  }
 public Layer getLayer() throws InvalidContentException
  {
    // getNode is asked for one element by name, and the cast assumes the child stored under
    // "Layer" is this package's Layer class.
    return (Layer)super.getNode("Layer");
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
