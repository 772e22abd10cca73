/*
 * Models a bounding-box element carried entirely in four string attributes, minx, miny, maxx and
 * maxy, stored on the inherited CGNode. The four-argument constructor sets them in that order and
 * converts any IllegalArgumentException from a setter into InvalidContentException. The getters
 * hand back the same strings. No numeric parsing or range check happens here, so values such as a
 * minx greater than maxx pass through as given.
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

public class LatLonBoundingBox extends CGNode implements Externalizable
{
  public LatLonBoundingBox()
    {
      super("LatLonBoundingBox");
      this.isValidating = true;
    }
  /**
   * For the arguments -180, -90, 180 and 90, the four attributes are set in turn and getMinx later
   * returns -180. If any setter fails, construction throws and no object is returned.
   */
  public LatLonBoundingBox(String minx, String miny, String maxx, String maxy) throws InvalidContentException
    {
      super("LatLonBoundingBox");
      try
        {
          setMinx(minx);
          setMiny(miny);
          setMaxx(maxx);
          setMaxy(maxy);
        }
      catch (IllegalArgumentException ile)
        {
          throw new InvalidContentException("Invalid Attribute value specified");
        }
      this.isValidating = true;
    }

  public void setMinx(String theData)
    {
      setAttribute("minx", theData);
    }

  public String getMinx()
    {
      return super.getAttribute("minx");
    }

  public void setMiny(String theData)
    {
      setAttribute("miny", theData);
    }

  public String getMiny()
    {
      return super.getAttribute("miny");
    }

  public void setMaxx(String theData)
    {
      setAttribute("maxx", theData);
    }

  public String getMaxx()
    {
      return super.getAttribute("maxx");
    }

  public void setMaxy(String theData)
    {
      setAttribute("maxy", theData);
    }

  public String getMaxy()
    {
      return super.getAttribute("maxy");
    }

  public DTD getDTDNode()
    {
      return WMT_MS_Capabilities.globalDTD;
    }
    
  public void validateContent() throws InvalidContentException
    {
      super.validateContent();
    }
  public WMT_MS_Capabilities getDocument()
    {
      return (WMT_MS_Capabilities)super.getCGDocument();
    }

  public void writeExternal(ObjectOutput out) throws IOException        
    {
      XMLObjectOutput xmlOut = new XMLObjectOutput(out);
      CXMLContext cxmlContext = new CXMLContext();
      super.writeExternal(xmlOut, cxmlContext);
    }    

  /**
   * Pairs with writeExternal; the attributes come back through CGNode's readExternal, not through
   * the setters above.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException              
    {
      XMLObjectInput xmlIn = new XMLObjectInput(in);
      CXMLContext cxmlContext = new CXMLContext();
      super.readExternal(xmlIn, cxmlContext);
    }
}
