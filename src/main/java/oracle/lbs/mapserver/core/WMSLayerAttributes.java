package oracle.lbs.mapserver.core;

import java.util.ArrayList;

import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * The capabilities attributes the WMS configuration gives one layer: a Layer
 * element of the configuration file, written as in a capabilities document.
 * Its attributes queryable, cascaded, opaque, noSubsets, fixedWidth and
 * fixedHeight are numbers; its elements are Abstract, KeywordList/Keyword,
 * SRS (one for each further coordinate system), Style (Name, Title, Abstract,
 * LegendURL, StyleSheetURL, StyleURL), Attribution (Title, OnlineResource,
 * LogoURL), AuthorityURL, Identifier, MetadataURL, DataURL and FeatureListURL.
 * A link names its Format and an OnlineResource with href and type
 * attributes; LegendURL and LogoURL have width and height attributes,
 * AuthorityURL a name, Identifier an authority and MetadataURL a type.
 */
public class WMSLayerAttributes
{
  private Node layer;

  WMSLayerAttributes(Node layer)
  {
    this.layer = layer;
  }

  /** the element at a path of child element names below the layer, or null */
  private Node node(String path)
  {
    Node n = layer;
    String[] names = path.split("/");
    for (int i = 0; i < names.length && n != null; i++)
      n = XMLDOMParser.getSubElement(n, names[i]);
    return n;
  }

  private boolean has(String path)
  {
    return node(path) != null;
  }

  private String text(String path)
  {
    String v = XMLDOMParser.getElementValue(node(path));
    return v == null ? null : v.trim();
  }

  private String attr(String path, String name)
  {
    return XMLDOMParser.getAttribute(path == null ? layer : node(path), name);
  }

  /** a number attribute; null when it is missing or not a number */
  private Integer number(String path, String name)
  {
    try
    {
      String v = attr(path, name);
      return v == null ? null : Integer.valueOf(v.trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** the texts of the elements named item below the element at path (the layer if null) */
  private String[] texts(String path, String item)
  {
    ArrayList nodes = XMLDOMParser.getSubElements(path == null ? layer : node(path), item);
    if (nodes.isEmpty())
      return null;
    String[] v = new String[nodes.size()];
    for (int i = 0; i < v.length; i++)
      v[i] = XMLDOMParser.getElementValue((Node) nodes.get(i)).trim();
    return v;
  }

  public Integer getQueryable() { return number(null, "queryable"); }
  public Integer getCascaded() { return number(null, "cascaded"); }
  public Integer getOpaque() { return number(null, "opaque"); }
  public Integer getNosubsets() { return number(null, "noSubsets"); }
  public Integer getFixedWidth() { return number(null, "fixedWidth"); }
  public Integer getFixedHeight() { return number(null, "fixedHeight"); }
  public String getAbstract() { return text("Abstract"); }
  public String[] getKeywordList() { return texts("KeywordList", "Keyword"); }
  public String[] getSrsList() { return texts(null, "SRS"); }

  public boolean hasStyleInfo() { return has("Style"); }
  public String getStyleName() { return text("Style/Name"); }
  public String getStyleTitle() { return text("Style/Title"); }
  public String getStyleAbstract() { return text("Style/Abstract"); }
  public boolean hasStyleLegendURLInfo() { return has("Style/LegendURL"); }
  public String getStyleLegendURLFormat() { return text("Style/LegendURL/Format"); }
  public Integer getStyleLegendURLWidth() { return number("Style/LegendURL", "width"); }
  public Integer getStyleLegendURLHeight() { return number("Style/LegendURL", "height"); }
  public String getStyleLegendURLOResourceHref() { return attr("Style/LegendURL/OnlineResource", "href"); }
  public String getStyleLegendURLOResourceType() { return attr("Style/LegendURL/OnlineResource", "type"); }
  public boolean hasStyleSheetURLInfo() { return has("Style/StyleSheetURL"); }
  public String getStyleSheetURLFormat() { return text("Style/StyleSheetURL/Format"); }
  public String getStyleSheetURLOResourceHref() { return attr("Style/StyleSheetURL/OnlineResource", "href"); }
  public String getStyleSheetURLOResourceType() { return attr("Style/StyleSheetURL/OnlineResource", "type"); }
  public boolean hasStyleURLInfo() { return has("Style/StyleURL"); }
  public String getStyleURLOResourceHref() { return attr("Style/StyleURL/OnlineResource", "href"); }
  public String getStyleURLOResourceType() { return attr("Style/StyleURL/OnlineResource", "type"); }

  public boolean hasAttributionInfo() { return has("Attribution"); }
  public String getAttributionTitle() { return text("Attribution/Title"); }
  public boolean hasAttributionORInfo() { return has("Attribution/OnlineResource"); }
  public String getAttributionOResourceHref() { return attr("Attribution/OnlineResource", "href"); }
  public String getAttributionOResourceType() { return attr("Attribution/OnlineResource", "type"); }
  public boolean hasAttributionLogoURLInfo() { return has("Attribution/LogoURL"); }
  public String getAttributionLogoURLFormat() { return text("Attribution/LogoURL/Format"); }
  public Integer getAttributionLogoURLWidth() { return number("Attribution/LogoURL", "width"); }
  public Integer getAttributionLogoURLHeight() { return number("Attribution/LogoURL", "height"); }
  public String getAttributionLogoURLOResourceHref() { return attr("Attribution/LogoURL/OnlineResource", "href"); }
  public String getAttributionLogoURLOResourceType() { return attr("Attribution/LogoURL/OnlineResource", "type"); }

  public boolean hasAuthorityURLInfo() { return has("AuthorityURL"); }
  public String getAuthorityURLName() { return attr("AuthorityURL", "name"); }
  public String getAuthorityURLOResourceHref() { return attr("AuthorityURL/OnlineResource", "href"); }
  public String getAuthorityURLOResourceType() { return attr("AuthorityURL/OnlineResource", "type"); }
  public boolean hasIdentifierInfo() { return has("Identifier"); }
  public String getIdentifierAuthority() { return attr("Identifier", "authority"); }
  public String getIdentifierValue() { return text("Identifier"); }
  public boolean hasMetadataURLInfo() { return has("MetadataURL"); }
  public String getMetadataURLType() { return attr("MetadataURL", "type"); }
  public String getMetadataURLFormat() { return text("MetadataURL/Format"); }
  public String getMetadataURLOResourceHref() { return attr("MetadataURL/OnlineResource", "href"); }
  public String getMetadataURLOResourceType() { return attr("MetadataURL/OnlineResource", "type"); }
  public boolean hasDataURLInfo() { return has("DataURL"); }
  public String getDataURLFormat() { return text("DataURL/Format"); }
  public String getDataURLOResourceHref() { return attr("DataURL/OnlineResource", "href"); }
  public String getDataURLOResourceType() { return attr("DataURL/OnlineResource", "type"); }
  public boolean hasFeatureListURLInfo() { return has("FeatureListURL"); }
  public String getFeatureListURLFormat() { return text("FeatureListURL/Format"); }
  public String getFeatureListURLOResourceHref() { return attr("FeatureListURL/OnlineResource", "href"); }
  public String getFeatureListURLOResourceType() { return attr("FeatureListURL/OnlineResource", "type"); }
}
