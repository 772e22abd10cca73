/*
 * Holds the settings of a WMTS tile source and moves them between fields and a styling_rules XML
 * document. The root element carries the settings as attributes, and each dimension is a child
 * element. setDefinition lets the base class read the document first, then reads the root's
 * attributes as they stand, without trimming. getDefinition writes theme_type and these
 * attributes, then the dimensions, then the custom tags.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Theme definition for a WMTS source: service URL, version, style, layer,
 * image format, tile matrix set, dimension values and the top left corner,
 * kept as attributes of the common styling_rules XML.
 */
public class WMTSThemeDefinition extends ThemeDefinition
{
  private String url = null;
  private String version = null;
  private String style = null;
  private String layer = null;
  private String format = null;
  private String matrixSetId = null;
  private String[] dimIDs = null;
  private String[] dimVals = null;
  /**
   * Stays 0 when no top-left corner could be read.
   */
  private double topLeftX = 0;
  private double topLeftY = 0;

  public WMTSThemeDefinition()
  {
    super();
    themedefType = "WMTS";
    themeType = "wmts";
  }

  public boolean setDefinition(String xml)
  {
    // If the base class rejects the document, or the document cannot be parsed, false is returned
    // and the fields keep their values.
    if (!super.setDefinition(xml))
      return false;
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return false;
    Node root = parser.getElementNode("styling_rules");
    url = XMLDOMParser.getAttribute(root, "service_url");
    version = XMLDOMParser.getAttribute(root, "version");
    style = XMLDOMParser.getAttribute(root, "style");
    layer = XMLDOMParser.getAttribute(root, "layer");
    format = XMLDOMParser.getAttribute(root, "format");
    matrixSetId = XMLDOMParser.getAttribute(root, "tile_matrix_set");
    try
    {
      // A missing attribute or non-numeric text makes parseDouble throw; both coordinates then go
      // back to 0, even when top_left_x alone was valid.
      topLeftX = Double.parseDouble(XMLDOMParser.getAttribute(root, "top_left_x"));
      topLeftY = Double.parseDouble(XMLDOMParser.getAttribute(root, "top_left_y"));
    }
    catch (Exception e)
    {
      topLeftX = topLeftY = 0;
    }
    ArrayList dims = XMLDOMParser.getSubElements(root, "dimension");
    // Both arrays are cleared, then rebuilt together, so dimIDs[i] and dimVals[i] always come from
    // the same dimension element.
    dimIDs = dimVals = null;
    if (dims != null && dims.size() > 0)
    {
      dimIDs = new String[dims.size()];
      dimVals = new String[dims.size()];
      for (int i = 0; i < dims.size(); i++)
      {
        dimIDs[i] = XMLDOMParser.getAttribute((Node)dims.get(i), "id");
        dimVals[i] = XMLDOMParser.getAttribute((Node)dims.get(i), "value");
      }
    }
    return true;
  }

  /**
   * Null and empty values are both left out, so unset fields disappear from the XML instead of
   * showing up as empty attributes.
   */
  private static String attr(String name, String value)
  {
    if (value == null || value.length() == 0)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value) + "\"";
  }

  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    // The corner is always written, as Java double text, so an unset corner appears as 0.0.
    xmlDef += "<styling_rules" + attr("theme_type", themeType) + attr("service_url", url)
            + attr("version", version) + attr("style", style) + attr("layer", layer)
            + attr("format", format) + attr("tile_matrix_set", matrixSetId)
            + " top_left_x=\"" + topLeftX + "\" top_left_y=\"" + topLeftY + "\">\n";
    // Each dimension is written from the same index in both arrays; a null or empty id or value
    // drops only that attribute.
    for (int i = 0; dimIDs != null && i < dimIDs.length; i++)
      xmlDef += "  <dimension" + attr("id", dimIDs[i]) + attr("value", dimVals[i]) + "/>\n";
    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";
    return xmlDef;
  }

  public String getServiceUrl() { return url; }
  public void setServiceUrl(String url) { this.url = url; }
  public String getVersion() { return version; }
  public void setVersion(String version) { this.version = version; }
  public String getStyle() { return style; }
  public void setStyle(String style) { this.style = style; }
  public String getLayer() { return layer; }
  public void setLayer(String layer) { this.layer = layer; }
  public String getImageFormat() { return format; }
  public void setImageFormat(String format) { this.format = format; }
  public String getMatrixSetId() { return matrixSetId; }
  public void setMatrixSetId(String id) { matrixSetId = id; }
  /**
   * Dimensions and the corner have no setters in this class; they change only through
   * setDefinition.
   */
  public String[] getDimIDs() { return dimIDs; }
  public String[] getDimVals() { return dimVals; }
  public double getTopLeftCornerX() { return topLeftX; }
  public double getTopLeftCornerY() { return topLeftY; }
}
