/*
 * Holds one resolution value for each of up to five dimensions (X, Y, Z, T, S) and moves those
 * values between DOM elements and XML text. Each populateMetadata call reads one element, and that
 * element's dimensionType attribute chooses which dimension's field its child value fills. Several
 * calls on the same object fill several dimensions. getXMLString then writes one element, tagged
 * with m_name, for each dimension that has a value. The Default flags let an element that was
 * empty on input come back out empty rather than as 1.0.
 */
package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ResolutionType 
{
  /**
   * Null means no element for this dimension has been read, and getXMLString then skips the
   * dimension. The paired flag marks a 1.0 that was filled in because the element was empty.
   */
  Double m_xResolution  = null;
  boolean m_xResolutionDefault = false;
  Double m_yResolution  = null;
  boolean m_yResolutionDefault = false;
  Double m_zResolution  = null;
  boolean m_zResolutionDefault = false;
  Double m_tResolution  = null;
  boolean m_tResolutionDefault = false;
  Double m_sResolution  = null;
  boolean m_sResolutionDefault = false;
  String   m_name = null;

  /**
   * The name is used only as the tag of the elements getXMLString writes. Parsing does not look at
   * it.
   */
  ResolutionType(String name)
  {
    m_name = name;
  }

  void populateMetadata(Node node)
  {
    Element root = (Element)node;
    // Only one dimension is chosen per call, taken from this attribute. A value other than X, Y,
    // Z, T or S, in any case, matches no branch, so the call sets nothing.
    String dimensionType = root.getAttribute("dimensionType").toUpperCase();
    NodeList dimensionInfoList = root.getChildNodes();
    // Child elements are not told apart by name. Each one overwrites the chosen dimension's field,
    // so when there are several children the last one read wins.
    for (int iProperty = 0;  
         iProperty < dimensionInfoList.getLength(); iProperty ++)
    {
      if (dimensionInfoList.item(iProperty) instanceof Element)
      {
        Element property = (Element)dimensionInfoList.item(iProperty);
        String propertyName = property.getNodeName();
        String propertyValue = 
          (property.getFirstChild() == null) ? null : 
            property.getFirstChild().getNodeValue();
        // Non-numeric text makes the Double constructor throw NumberFormatException. It is caught
        // below, the field keeps its earlier value, and the loop moves on to the next child.
        try
        { 
          if (dimensionType.equalsIgnoreCase("X"))
          {
            // An empty element stores 1.0 and sets the default flag, so the element is written
            // back empty instead of as 1.0.
            if (propertyValue == null)
            {
              m_xResolution = new Double(1.0);
              m_xResolutionDefault = true;
            }
            else
              m_xResolution = new Double(propertyValue);
          }
          else if (dimensionType.equalsIgnoreCase("Y"))
          {
            if (propertyValue == null)
            {
              m_yResolution = new Double(1.0);
              m_yResolutionDefault = true;
            }
            else
              m_yResolution = new Double(propertyValue);
          }
          else if (dimensionType.equalsIgnoreCase("Z"))
          {
            if (propertyValue == null)
            {
              m_zResolution = new Double(1.0);
              m_zResolutionDefault = true;
            }
            else
              m_zResolution = new Double(propertyValue);
          }
          else if (dimensionType.equalsIgnoreCase("T"))
          {
            if (propertyValue == null)
            {
              m_tResolution = new Double(1.0);
              m_tResolutionDefault = true;
            }
            else
              m_tResolution = new Double(propertyValue);
          }
          else if (dimensionType.equalsIgnoreCase("S"))
          {
            if (propertyValue == null)
            {
              m_sResolution = new Double(1.0);
              m_sResolutionDefault = true;
            }
            else
              m_sResolution = new Double(propertyValue);
          }
        }
        catch (Exception e)
        {
          // Parse errors are otherwise silent. The stack trace is printed only in debug mode.
          if (JGeoRaster.m_debug)
            e.printStackTrace();
        }
      }
    }
  }

  String getXMLString(String offset) throws GeoRasterException
  {
    // Returns the empty string when no dimension has a value. Dimensions are written in the order
    // X, Y, Z, S, T.
    String xmlString = "";
    
    if (m_xResolution != null)
    {
      // Example: with m_xResolution 0.5, the output is an opening tag with dimensionType X, an
      // indented resolution element holding 0.5, and the closing tag. A defaulted 1.0 gives an
      // empty resolution element instead. Values are formatted by Double.toString, so 2 is written
      // as 2.0.
      if ((m_xResolution.doubleValue() == 1.0) && m_xResolutionDefault)
        xmlString += offset + "<" + m_name + " dimensionType=\"X\">\n" + 
                     offset + "  " + "<resolution></resolution>\n" + 
                     offset + "</" + m_name + ">\n";
      else
        xmlString += offset + "<" + m_name + " dimensionType=\"X\">\n" + 
                     offset + "  " + "<resolution>" + 
                     m_xResolution.doubleValue() + "</resolution>\n" + 
                     offset + "</" + m_name + ">\n";
    }
    if (m_yResolution != null)
    {
      if ((m_yResolution.doubleValue() == 1.0) && m_yResolutionDefault)
        xmlString += offset + "<" + m_name + " dimensionType=\"Y\">\n" + 
                     offset + "  " + "<resolution></resolution>\n" + 
                     offset + "</" + m_name + ">\n";
      else
        xmlString += offset + "<" + m_name + " dimensionType=\"Y\">\n" + 
                     offset + "  " + "<resolution>" + 
                     m_yResolution.doubleValue() + "</resolution>\n" + 
                     offset + "</" + m_name + ">\n";
    }
    if (m_zResolution != null)
    {
      if ((m_zResolution.doubleValue() == 1.0) && m_zResolutionDefault)
        xmlString += offset + "<" + m_name + " dimensionType=\"Z\">\n" + 
                     offset + "  " + "<resolution></resolution>\n" + 
                     offset + "</" + m_name + ">\n";
      else
        xmlString += offset + "<" + m_name + " dimensionType=\"Z\">\n" + 
                     offset + "  " + "<resolution>" + 
                     m_zResolution.doubleValue() + "</resolution>\n" + 
                     offset + "</" + m_name + ">\n";
    }
    if (m_sResolution != null)
    {
      if ((m_sResolution.doubleValue() == 1.0) && m_sResolutionDefault)
        xmlString += offset + "<" + m_name + " dimensionType=\"S\">\n" + 
                     offset + "  " + "<resolution></resolution>\n" + 
                     offset + "</" + m_name + ">\n";
      else
        xmlString += offset + "<" + m_name + " dimensionType=\"S\">\n" + 
                     offset + "  " + "<resolution>" + 
                     m_sResolution.doubleValue() + "</resolution>\n" + 
                     offset + "</" + m_name + ">\n";
    }
    if (m_tResolution != null)
    {
      if ((m_tResolution.doubleValue() == 1.0) && m_tResolutionDefault)
        xmlString += offset + "<" + m_name + " dimensionType=\"T\">\n" + 
                     offset + "  " + "<resolution></resolution>\n" + 
                     offset + "</" + m_name + ">\n";
      else
        xmlString += offset + "<" + m_name + " dimensionType=\"T\">\n" + 
                     offset + "  " + "<resolution>" + 
                     m_tResolution.doubleValue() + "</resolution>\n" + 
                     offset + "</" + m_name + ">\n";
    }
    return xmlString;
  }
}
