package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A range of values (min, max) in GeoRaster metadata, such as a NODATA range or a segment
 * extent; written as an element of the given name with min and max children.
 */
public class ExtentType
{
  private final String m_name;
  Double m_min = null;
  Double m_max = null;

  public ExtentType(String name)
  {
    m_name = name;
  }

  public Double getMin() { return m_min; }
  public void setMin(Double min) { m_min = min; }
  public Double getMax() { return m_max; }
  public void setMax(Double max) { m_max = max; }

  void populateMetadata(Node node)
  {
    m_min = null;
    m_max = null;
    if (node == null)
      return;
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      if (!(list.item(i) instanceof Element))
        continue;
      Element e = (Element) list.item(i);
      try
      {
        if (e.getNodeName().equalsIgnoreCase("min"))
          m_min = Double.valueOf(e.getTextContent().trim());
        else if (e.getNodeName().equalsIgnoreCase("max"))
          m_max = Double.valueOf(e.getTextContent().trim());
      }
      catch (NumberFormatException ex)
      {
        // an unreadable bound leaves the whole extent unset, which validate reports
        m_min = null;
        m_max = null;
        return;
      }
    }
  }

  boolean validate() throws GeoRasterException
  {
    if (m_min == null && m_max == null)
      throw new GeoRasterException("Invalid metadata::" + m_name);
    if (m_min != null && m_max != null && m_min.doubleValue() > m_max.doubleValue())
      throw new GeoRasterException("Invalid metadata::" + m_name + "::min > max");
    return true;
  }

  String getXMLString(String tab) throws GeoRasterException
  {
    validate();
    String xml = tab + "<" + m_name + ">\n";
    if (m_min != null)
      xml += tab + "  <min>" + m_min.doubleValue() + "</min>\n";
    if (m_max != null)
      xml += tab + "  <max>" + m_max.doubleValue() + "</max>\n";
    return xml + tab + "</" + m_name + ">\n";
  }
}
