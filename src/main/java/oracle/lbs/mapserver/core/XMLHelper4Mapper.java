package oracle.lbs.mapserver.core;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Hashtable;

import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads map requests from their XML form: the map_request element that
 * MapRequest.toXMLString writes, and the one the WMS front writes (format
 * names such as PNG_STREAM, the base map as an attribute, a styles element of
 * dynamic styles, a legend element), with the point_feature and
 * linear_feature elements the map client writes.
 */
public class XMLHelper4Mapper
{
  /**
   * Builds a map request from a map_request element. The data source named
   * in the element wins over the default one given.
   */
  public static MapRequest convert(Element req, String defaultDataSource) throws OMSException
  {
    if (req == null || !"map_request".equals(req.getTagName()))
      throw new OMSException("not a map_request element");
    MapRequest mr = new MapRequest();
    MapDefinition def = new MapDefinition();
    String ds = attr(req, "datasource");
    def.setMapDataSource(ds != null ? ds : defaultDataSource);
    def.setTitle(attr(req, "title"));
    mr.setMapDefinition(def);
    try
    {
      if (attr(req, "srid") != null)
        mr.setSRID(Integer.parseInt(attr(req, "srid")));
      if (attr(req, "width") != null && attr(req, "height") != null)
        mr.setDeviceSize(new Dimension((int) Math.round(Double.parseDouble(attr(req, "width"))),
                                       (int) Math.round(Double.parseDouble(attr(req, "height")))));
      if (attr(req, "format") != null)
        mr.setImageFormat(imageFormat(attr(req, "format")));
    }
    catch (NumberFormatException e)
    {
      throw new OMSException("invalid number in map request: " + e.getMessage(), e);
    }
    mr.setBgTransparent("true".equalsIgnoreCase(attr(req, "transparent")));
    // a transparent map keeps the color of its background, with nothing of it drawn
    if (attr(req, "bgcolor") != null)
    {
      Color bg = StyleUtils.getColor(attr(req, "bgcolor"));
      mr.setBackgroundColor(mr.isBgTransparent() ? new Color(bg.getRGB() & 0xffffff, true) : bg);
    }
    mr.setAntiAliasing("true".equalsIgnoreCase(attr(req, "antialiase")));

    NodeList coords = req.getElementsByTagName("coordinates");
    if (coords.getLength() > 0)
    {
      String[] v = coords.item(0).getTextContent().trim().split("[,\\s]+");
      if (v.length != 4)
        throw new OMSException("a box needs four coordinates");
      mr.setQueryWindow(Double.parseDouble(v[0]), Double.parseDouble(v[1]),
                        Double.parseDouble(v[2]), Double.parseDouble(v[3]));
    }
    NodeList basemaps = req.getElementsByTagName("basemap");
    if (basemaps.getLength() > 0)
      def.setBaseMap(attr((Element) basemaps.item(0), "name"));
    else
      def.setBaseMap(attr(req, "basemap"));
    NodeList styles = req.getElementsByTagName("styles");
    if (styles.getLength() > 0)
    {
      Hashtable dynamicStyles = new Hashtable();
      NodeList list = ((Element) styles.item(0)).getElementsByTagName("style");
      for (int i = 0; i < list.getLength(); i++)
      {
        Node styleDef = XMLDOMParser.getFirstRealChildNode(list.item(i));
        if (attr((Element) list.item(i), "name") != null && styleDef != null)
          dynamicStyles.put(attr((Element) list.item(i), "name"), XMLDOMParser.nodeToString(styleDef));
      }
      mr.setDynamicStyles(dynamicStyles);
    }
    mr.setWithLegend(req.getElementsByTagName("legend").getLength() > 0);
    NodeList themes = req.getElementsByTagName("theme");
    for (int i = 0; i < themes.getLength(); i++)
      parseTheme((Element) themes.item(i), mr);
    // point features at x, y and line features through their coordinates, in the request's SRID
    NodeList points = req.getElementsByTagName("point_feature");
    for (int i = 0; i < points.getLength(); i++)
    {
      Element p = (Element) points.item(i);
      feature(p, mr, new JGeometry(Double.parseDouble(attr(p, "x")), Double.parseDouble(attr(p, "y")), mr.getSRID()));
    }
    NodeList lines = req.getElementsByTagName("linear_feature");
    for (int i = 0; i < lines.getLength(); i++)
      feature((Element) lines.item(i), mr, JGeometry.createLinearLineString(
        numbers(attr((Element) lines.item(i), "coordinates")), 2, mr.getSRID()));
    return mr;
  }

  /** the numbers of a list separated by commas or blanks */
  public static double[] numbers(String list)
  {
    String[] v = list.trim().split("[,\\s]+");
    double[] n = new double[v.length];
    for (int i = 0; i < v.length; i++)
      n[i] = Double.parseDouble(v[i]);
    return n;
  }

  /**
   * adds a feature of the geometry in the element's render_style, labelled with its label in its text_style (styles
   * of the request's data source)
   */
  private static void feature(Element e, MapRequest req, JGeometry g)
  {
    StyledFeature f = new StyledFeature();
    f.setGeometry(JSDOGeometry.recast(g));
    f.setFeatureStyleName(attr(e, "render_style"));
    f.setLabel(attr(e, "label"));
    f.setLabelStyleName(attr(e, "text_style"));
    f.setDataSource(req.getMapDataSource());
    req.getFeatures().add(f);
  }

  /**
   * Adds the theme an element names (attributes name, min_scale, max_scale,
   * scale_mode) to the request's map definition; a jdbc_query child defines
   * it by its query (attributes spatial_column, render_style, datasource), and
   * the parameter children of a binding_parameters child give the values bound
   * to its query, in order.
   */
  public static void parseTheme(XMLElement theme, MapRequest req) throws OMSException
  {
    parseTheme((Element) theme, req);
  }

  private static void parseTheme(Element theme, MapRequest req) throws OMSException
  {
    String name = attr(theme, "name");
    if (name == null)
      throw new OMSException("a theme needs a name");
    ThemeDescriptor td = new ThemeDescriptor(name);
    try
    {
      if (attr(theme, "min_scale") != null)
        td.minScale = Double.parseDouble(attr(theme, "min_scale"));
      if (attr(theme, "max_scale") != null)
        td.maxScale = Double.parseDouble(attr(theme, "max_scale"));
    }
    catch (NumberFormatException e)
    {
      throw new OMSException("invalid scale of theme " + name, e);
    }
    String mode = attr(theme, "scale_mode");
    if (mode != null && mode.trim().equalsIgnoreCase("RATIO"))
      td.scaleType = "RATIO";
    NodeList query = theme.getElementsByTagName("jdbc_query");
    if (query.getLength() > 0)
    {
      Element q = (Element) query.item(0);
      td.query = q.getTextContent().trim();
      td.spatialColumn = attr(q, "spatial_column");
      td.renderStyle = attr(q, "render_style");
      td.dataSource = attr(q, "datasource");
    }
    NodeList params = theme.getElementsByTagName("binding_parameters");
    if (params.getLength() > 0)
    {
      params = ((Element) params.item(0)).getElementsByTagName("parameter");
      td.bindingParameters = new Object[params.getLength()];
      for (int i = 0; i < params.getLength(); i++)
        td.bindingParameters[i] = ((Element) params.item(i)).getAttribute("value");
    }
    req.getMapDefinition().addTheme(td);
  }

  /**
   * The image format code of a format number or name (GIF_STREAM, PNG_URL,
   * IMAGE/PNG, SVG_STREAM, ...): 7 GIF, 14 PNG, 16 SVG, 22 JPEG, 26 PNG8.
   */
  public static int imageFormat(String format) throws OMSException
  {
    String f = format.trim().toUpperCase();
    if (f.matches("\\d+"))
      return Integer.parseInt(f);
    if (f.contains("GIF"))
      return 7;
    if (f.contains("PNG8"))
      return 26;
    if (f.contains("PNG"))
      return 14;
    if (f.contains("JPEG") || f.contains("JPG"))
      return 22;
    if (f.startsWith("SVG_"))
      return 16;
    throw new OMSException("unsupported image format: " + format);
  }

  /**
   * Turns the five predefined entity references back into their characters.
   */
  public static StringBuffer removeXMLEntities(StringBuffer sb)
  {
    String s = sb.toString().replace("&lt;", "<").replace("&gt;", ">")
                 .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    return new StringBuffer(s);
  }

  private static String attr(Element e, String name)
  {
    String v = e.getAttribute(name);
    return (v == null || v.length() == 0) ? null : v;
  }
}
