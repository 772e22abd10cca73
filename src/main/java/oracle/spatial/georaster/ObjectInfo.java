/*
 * Reads the child elements of an objectInfo node into typed fields, matching element names without
 * regard to case and skipping unknown names and empty text. Numeric values are parsed into Double
 * or Long. Fields stay null until their element is seen. A later call overwrites only the fields
 * whose elements it finds, so values from earlier calls remain.
 */
package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The objectInfo part of GeoRaster metadata: the raster type, blank state and the default bands
 * to show as red, green and blue.
 */
public class ObjectInfo
{
  private String m_rasterType = null;
  /**
   * True only for the text "true" in any case; any other non-empty text gives false.
   */
  private Boolean m_isBlank = null;
  private Double m_blankCellValue = null;
  private Long m_defaultRed = null;
  private Long m_defaultGreen = null;
  private Long m_defaultBlue = null;

  protected ObjectInfo()
  {
  }

  public String getRasterType() { return m_rasterType; }
  public Boolean isBlank() { return m_isBlank; }
  public Double getBlankCellValue() { return m_blankCellValue; }

  /** The band (from 1) shown as red by default, or null if the metadata names none. */
  public Long getDefaultRed() { return m_defaultRed; }
  public Long getDefaultGreen() { return m_defaultGreen; }
  public Long getDefaultBlue() { return m_defaultBlue; }

  protected void populateMetadata(Node node) throws GeoRasterException
  {
    if (node == null)
      return;
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      if (!(list.item(i) instanceof Element))
        continue;
      Element e = (Element) list.item(i);
      String name = e.getNodeName();
      String value = e.getTextContent() == null ? null : e.getTextContent().trim();
      // An empty element such as <defaultRed/> leaves the field as it was instead of failing to
      // parse.
      if (value == null || value.length() == 0)
        continue;
      try
      {
        if (name.equalsIgnoreCase("rasterType"))
          m_rasterType = value;
        else if (name.equalsIgnoreCase("isBlank"))
          m_isBlank = Boolean.valueOf(value.equalsIgnoreCase("true"));
        else if (name.equalsIgnoreCase("blankCellValue"))
          m_blankCellValue = Double.valueOf(value);
        else if (name.equalsIgnoreCase("defaultRed"))
          m_defaultRed = Long.valueOf(value);
        else if (name.equalsIgnoreCase("defaultGreen"))
          m_defaultGreen = Long.valueOf(value);
        else if (name.equalsIgnoreCase("defaultBlue"))
          m_defaultBlue = Long.valueOf(value);
      }
      catch (NumberFormatException ex)
      {
        // Only the numeric elements can throw; the message names the element and the text, e.g.
        // "Invalid value in objectInfo/defaultRed: abc".
        throw new GeoRasterException("Invalid value in objectInfo/" + name + ": " + value);
      }
    }
  }
}
