/*
 * Represents the BoundingBox element as an attribute-only node with an SRS name, four extent
 * values, and resx and resy attributes that the constructor does not set. The argument constructor
 * sets the five required attributes. Each setter stores its string unchanged through setAttribute,
 * and each getter reads it back under the same name. As with the other element classes, the DTD
 * and owning document come from WMT_MS_Capabilities, and serialization uses the XML object
 * streams.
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

public class  BoundingBox
extends CGNode
implements Externalizable
{

  /**
   * Default Constructor
   */
  public BoundingBox()
  {
    super("BoundingBox");
     isValidating=true;
  }
 
 /**
   * Constructor with mandatory attributes specified as arguments.
   */
  public BoundingBox(String varSRS, String varMinx, String varMiny, String varMaxx, String varMaxy) throws InvalidContentException
  {
    // Sets the attributes in the order SRS, minx, miny, maxx, maxy. If a setter throws
    // IllegalArgumentException partway through, it is rethrown as InvalidContentException and no
    // object is returned.
    super("BoundingBox");
    try
    {
      setSRS(varSRS);
      setMinx(varMinx);
      setMiny(varMiny);
      setMaxx(varMaxx);
      setMaxy(varMaxy);
    }  catch (IllegalArgumentException e)
    {
      throw new InvalidContentException("Invalid Attribute value specified");
    }
     isValidating=true;
  }

 
 
   public void setSRS(String theData)
  {
   setAttribute("SRS",theData);
  }

  public String getSRS()
  {
    return super.getAttribute("SRS");
  }
 
   /**
    * Coordinates are kept as strings with no parsing or range check, so "-180" is stored as typed
    * and nothing compares minx with maxx.
    */
   public void setMinx(String theData)
  {
   setAttribute("minx",theData);
  }

  public String getMinx()
  {
    return super.getAttribute("minx");
  }
 
   public void setMiny(String theData)
  {
   setAttribute("miny",theData);
  }

  public String getMiny()
  {
    return super.getAttribute("miny");
  }
 
   public void setMaxx(String theData)
  {
   setAttribute("maxx",theData);
  }

  public String getMaxx()
  {
    return super.getAttribute("maxx");
  }
 
   public void setMaxy(String theData)
  {
   setAttribute("maxy",theData);
  }

  public String getMaxy()
  {
    return super.getAttribute("maxy");
  }
 
   /**
    * resx and resy have no constructor argument; set them separately after construction when they
    * are needed.
    */
   public void setResx(String theData)
  {
   setAttribute("resx",theData);
  }

  public String getResx()
  {
    return super.getAttribute("resx");
  }
 
   public void setResy(String theData)
  {
   setAttribute("resy",theData);
  }

  public String getResy()
  {
    return super.getAttribute("resy");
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
