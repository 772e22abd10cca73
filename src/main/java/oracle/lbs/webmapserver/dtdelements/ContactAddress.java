/*
 * Represents the ContactAddress element, which groups six children: AddressType, Address, City,
 * StateOrProvince, PostCode and Country. For each child, a typed addNode overload and a set method
 * forward to the base addNode, and a getter looks the child up by element name and casts it back.
 * The node reports the shared WMT_MS_Capabilities DTD and its owning document. It serializes
 * through XML-aware streams with a fresh context on each call.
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

public class  ContactAddress
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public ContactAddress()
  {
    super("ContactAddress");
     isValidating=true;
  }
 

     /**
      * Overloads are chosen by the argument's static type, so an Address held in a variable typed
      * as CGNode would not select any of these methods.
      */
     public void addNode(AddressType A) throws InvalidContentException
  {
    super.addNode(A);
  }
 public void setAddressType(AddressType A) throws InvalidContentException
  {
    super.addNode(A);
  }
 public AddressType getAddressType() throws InvalidContentException
  {
    return (AddressType)super.getNode("AddressType");
  }
     public void addNode(Address A) throws InvalidContentException
  {
    super.addNode(A);
  }
 public void setAddress(Address A) throws InvalidContentException
  {
    super.addNode(A);
  }
 public Address getAddress() throws InvalidContentException
  {
    // Returns the child found under "Address" cast to Address; if getNode returns null, the cast
    // also yields null.
    return (Address)super.getNode("Address");
  }
     public void addNode(City C) throws InvalidContentException
  {
    super.addNode(C);
  }
 public void setCity(City C) throws InvalidContentException
  {
    super.addNode(C);
  }
 public City getCity() throws InvalidContentException
  {
    return (City)super.getNode("City");
  }
     public void addNode(StateOrProvince S) throws InvalidContentException
  {
    super.addNode(S);
  }
 public void setStateOrProvince(StateOrProvince S) throws InvalidContentException
  {
    super.addNode(S);
  }
 public StateOrProvince getStateOrProvince() throws InvalidContentException
  {
    return (StateOrProvince)super.getNode("StateOrProvince");
  }
     public void addNode(PostCode P) throws InvalidContentException
  {
    super.addNode(P);
  }
 public void setPostCode(PostCode P) throws InvalidContentException
  {
    super.addNode(P);
  }
 public PostCode getPostCode() throws InvalidContentException
  {
    return (PostCode)super.getNode("PostCode");
  }
     public void addNode(Country C) throws InvalidContentException
  {
    super.addNode(C);
  }
 public void setCountry(Country C) throws InvalidContentException
  {
    super.addNode(C);
  }
 public Country getCountry() throws InvalidContentException
  {
    return (Country)super.getNode("Country");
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
   // XML-aware output wrapper over the raw stream. readExternal builds the matching input side, so
   // the two must change together.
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
