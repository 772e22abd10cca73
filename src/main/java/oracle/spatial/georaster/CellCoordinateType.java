/*
 * Holds one cell coordinate read from a metadata node and writes it back as XML. populateMetadata
 * fills the five values from element children named row, column, band, vertical or temporal, in
 * any letter case. getXMLString calls validate first, so row and column must both be set before
 * writing.
 */
package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A cell coordinate in GeoRaster metadata (row, column, band, vertical, temporal), such as the
 * upper-left coordinate of a raster; written as an element of the given name.
 */
public class CellCoordinateType
{
  private final String m_name;
  Long m_row = null;
  Long m_column = null;
  Long m_band = null;
  Long m_vertical = null;
  Long m_temporal = null;

  public CellCoordinateType(String name)
  {
    m_name = name;
  }

  void populateMetadata(Node node)
  {
    // Clearing first keeps a reused object from carrying values over from an earlier node; a null
    // node leaves everything unset.
    m_row = m_column = m_band = m_vertical = m_temporal = null;
    if (node == null)
      return;
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      if (!(list.item(i) instanceof Element))
        continue;
      Element e = (Element) list.item(i);
      String name = e.getNodeName();
      Long value;
      try
      {
        // Long.valueOf rejects decimals, so a child such as "12.5" is skipped and that field stays
        // null.
        value = Long.valueOf(e.getTextContent().trim());
      }
      catch (NumberFormatException ex)
      {
        continue;
      }
      // When a name repeats, the last parsable value wins.
      if (name.equalsIgnoreCase("row"))
        m_row = value;
      else if (name.equalsIgnoreCase("column"))
        m_column = value;
      else if (name.equalsIgnoreCase("band"))
        m_band = value;
      else if (name.equalsIgnoreCase("vertical"))
        m_vertical = value;
      else if (name.equalsIgnoreCase("temporal"))
        m_temporal = value;
    }
  }

  /** The row and column are required. */
  boolean validate() throws GeoRasterException
  {
    if (m_row == null || m_column == null)
      throw new GeoRasterException("Invalid metadata::" + m_name);
    return true;
  }

  String getXMLString(String tab) throws GeoRasterException
  {
    validate();
    String xml = tab + "<" + m_name + ">\n";
    xml += tab + "  <row>" + m_row + "</row>\n";
    xml += tab + "  <column>" + m_column + "</column>\n";
    // Optional elements are written only when set; row 3 and column 7 alone give just two child
    // lines.
    if (m_band != null)
      xml += tab + "  <band>" + m_band + "</band>\n";
    if (m_vertical != null)
      xml += tab + "  <vertical>" + m_vertical + "</vertical>\n";
    if (m_temporal != null)
      xml += tab + "  <temporal>" + m_temporal + "</temporal>\n";
    return xml + tab + "</" + m_name + ">\n";
  }
}
