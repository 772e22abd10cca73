package oracle.lbs.mapclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.sdovis.SRS;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * The client of the map server. It keeps the map a caller describes (data source, base map, area,
 * device size, themes, styles defined in the request, features, legend, image format ...), sends
 * it to the server's map service as a map_request document in the xml_request parameter, and
 * reads the answer: the address of the image drawn, or the features that an identify or a query
 * finds (a feature_info_response), or the names a list request asks for. Failures are reported
 * with the client's own messages (CMBundle) followed by the cause.
 * <p>
 * The area is a box in the map's coordinates; a centre and a size give a box of that height whose
 * width follows the device size. Themes are kept in drawing order, each as a theme element of the
 * request: predefined themes by name, the others with the definition of their query.
 */
public class MapViewer
{
  /** the image format names of the format codes, as the map_request's format attribute */
  private static final Object[][] FORMATS = { { 3, "GIF_URL" }, { 13, "PNG_URL" }, { 15, "SVG_URL" }, { 17, "SVGTINY_URL" },
                                              { 21, "JPEG_URL" }, { 25, "PNG8_URL" }, { 27, "SVGZ_URL" } };

  /** a theme of the map: its name, the attributes of its theme element and its definition */
  private static class Theme
  {
    String name;
    String definition;
    boolean enabled = true;
    LinkedHashMap attrs = new LinkedHashMap();

    Theme(String name, String definition)
    {
      this.name = name;
      this.definition = definition;
    }
  }

  private String serviceURL;
  private Proxy proxy = Proxy.NO_PROXY;
  private String nonProxyHosts;

  private String dataSourceName;
  private String baseMapName;
  private String mapTitle;
  /** the area asked for: minX, minY, maxX, maxY; null for the full extent of the data */
  private double[] box;
  private Dimension deviceSize;
  private int srid;
  private Color backgroundColor;
  private String backgroundImageURL;
  private boolean backgroundTransparent;
  private boolean antiAliasing;
  private boolean imageScaling;
  private int imageFormat;
  private String mapResultFileName;
  private String legend;
  private String[] boundingThemes;
  private double boundingBorder;
  private boolean boundingAspectRatio;
  private String centerRenderStyle, centerLabelStyle, centerLabel;
  private double[] centerRadii;

  private ArrayList themes;
  /** the styles defined in the request, by name: their XML definitions */
  private LinkedHashMap dynamicStyles;
  private ArrayList pointFeatures;
  private ArrayList linearFeatures;
  /** further attributes of the map request (its SVG settings) and of the info requests (workspace) */
  private LinkedHashMap requestAttrs;
  private LinkedHashMap infoAttrs;
  private Hashtable customProperties = new Hashtable();

  private String mapResponse;
  private String xmlResponse;
  private String imageURL;
  private double[] mapMBR;

  /**
   * A client of the map service at serviceURL (the address that takes the xml_request
   * parameter).
   */
  public MapViewer(String serviceURL)
  {
    this.serviceURL = serviceURL;
    init();
  }

  /** Forgets the map: area, size, themes, styles, features, legend and the last answer. */
  public void init()
  {
    dataSourceName = null;
    baseMapName = null;
    mapTitle = null;
    box = null;
    deviceSize = new Dimension(500, 375);
    srid = 0;
    backgroundColor = Color.white;
    backgroundImageURL = null;
    backgroundTransparent = false;
    antiAliasing = false;
    imageScaling = true;
    imageFormat = 3;
    mapResultFileName = null;
    legend = null;
    boundingThemes = null;
    centerRenderStyle = centerLabelStyle = centerLabel = null;
    centerRadii = null;
    themes = new ArrayList();
    dynamicStyles = new LinkedHashMap();
    pointFeatures = new ArrayList();
    linearFeatures = new ArrayList();
    requestAttrs = new LinkedHashMap();
    infoAttrs = new LinkedHashMap();
    mapResponse = xmlResponse = imageURL = null;
    mapMBR = null;
  }

  /**
   * Sends requests through the web proxy "host:port" (null for none), except to the hosts of
   * nonProxyHosts ("host|*.domain|...").
   */
  public void setWebProxy(String proxy, String nonProxyHosts)
  {
    if (proxy == null || proxy.trim().length() == 0)
      this.proxy = Proxy.NO_PROXY;
    else
    {
      String p = proxy.trim().replaceFirst("^[a-zA-Z]+://", "");
      int colon = p.lastIndexOf(':');
      this.proxy = new Proxy(Proxy.Type.HTTP, colon < 0 ? new InetSocketAddress(p, 80)
                             : new InetSocketAddress(p.substring(0, colon), Integer.parseInt(p.substring(colon + 1))));
    }
    this.nonProxyHosts = nonProxyHosts;
  }

  //////////////////////////////// PROPERTIES ////////////////////////////////

  public String getServiceURL()
  {
    return serviceURL;
  }

  public void setServiceURL(String url)
  {
    serviceURL = url;
  }

  public String getDataSourceName()
  {
    return dataSourceName;
  }

  public void setDataSourceName(String dsName)
  {
    dataSourceName = dsName;
  }

  public String getBaseMapName()
  {
    return baseMapName;
  }

  public void setBaseMapName(String baseMapName)
  {
    this.baseMapName = baseMapName;
  }

  public String getMapTitle()
  {
    return mapTitle;
  }

  public void setMapTitle(String title)
  {
    mapTitle = title;
  }

  public void setBox(double minX, double minY, double maxX, double maxY)
  {
    box = new double[] { Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY) };
  }

  /** the area asked for (minX, minY, maxX, maxY), or null for the full extent */
  public double[] getRequestBox()
  {
    return box == null ? null : box.clone();
  }

  /** Asks for the area of height size around (x, y); its width follows the device size. */
  public void setCenterAndSize(double x, double y, double size)
  {
    double w = size * deviceSize.width / deviceSize.height;
    box = new double[] { x - w / 2, y - size / 2, x + w / 2, y + size / 2 };
  }

  /** Moves the area asked for to the centre (x, y). */
  public void setCenter(double x, double y)
  {
    double w = box == null ? 0 : box[2] - box[0];
    double h = box == null ? 0 : box[3] - box[1];
    box = new double[] { x - w / 2, y - h / 2, x + w / 2, y + h / 2 };
  }

  /** Gives the area asked for the height size, around its centre. */
  public void setSize(double size)
  {
    Point2D c = getRequestCenter();
    setCenterAndSize(c.getX(), c.getY(), size);
  }

  public Point2D getRequestCenter()
  {
    return box == null ? new Point2D.Double(0, 0)
                       : new Point2D.Double((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
  }

  /** the height of the area asked for */
  public double getRequestSize()
  {
    return box == null ? 0 : box[3] - box[1];
  }

  /** Asks for the full extent of the data. */
  public void setFullExtent()
  {
    box = null;
  }

  /**
   * Lets the themes named decide the area: the map covers their features, with a border of
   * boundingBorder (a share of the area), keeping the device's aspect ratio if asked.
   */
  public void setBoundingThemes(String[] themes, double boundingBorder, boolean keepAspectRatio)
  {
    boundingThemes = themes;
    this.boundingBorder = boundingBorder;
    boundingAspectRatio = keepAspectRatio;
  }

  public String[] getBoundingThemes()
  {
    return boundingThemes;
  }

  public double getBorderMarginForBoundingThemes()
  {
    return boundingBorder;
  }

  public boolean boundingThemesRespectAspectRatio()
  {
    return boundingAspectRatio;
  }

  /** A local file that each map drawn is saved to, as well; null for none. */
  public void setMapResultFileName(String filename)
  {
    mapResultFileName = filename;
  }

  public String getMapResultFileName()
  {
    return mapResultFileName;
  }

  public void setDeviceSize(Dimension deviceSize)
  {
    this.deviceSize = new Dimension(deviceSize);
  }

  public Dimension getDeviceSize()
  {
    return new Dimension(deviceSize);
  }

  public void setBackgroundColor(Color c)
  {
    backgroundColor = c;
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public void setBackgroundImageURL(String backgroundImageURL)
  {
    this.backgroundImageURL = backgroundImageURL;
  }

  public String getBackgroundImageURL()
  {
    return backgroundImageURL;
  }

  public boolean isBackgroundTransparent()
  {
    return backgroundTransparent;
  }

  public void setBackgroundTransparent(boolean transparent)
  {
    backgroundTransparent = transparent;
  }

  /** Draws the map with a legend: the legend element of the request, as given; null for none. */
  public void setMapLegend(String legend)
  {
    this.legend = legend;
  }

  /**
   * Draws the map with a legend in the style (background style name) and position given, with a
   * caption: legendArray holds its columns, each a list of entries {text, style name}.
   */
  public void setMapLegend(String style, String position, String caption, String image, String imgStyle,
                           String[][][] legendArray)
  {
    legend = legend(new String[] { "bgstyle", "position", "caption", "image", "image_style" },
                    new Object[] { style, position, caption, image, imgStyle }, legendArray);
  }

  /** As the other, with the legend's width and height in pixels. */
  public void setMapLegend(String style, String position, String caption, String width, String height,
                           String imgStyle, String[][][] legendArray)
  {
    legend = legend(new String[] { "bgstyle", "position", "caption", "width", "height", "image_style" },
                    new Object[] { style, position, caption, width, height, imgStyle }, legendArray);
  }

  private static String legend(String[] names, Object[] values, String[][][] columns)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; columns != null && i < columns.length; i++)
    {
      sb.append("<column>");
      for (int j = 0; columns[i] != null && j < columns[i].length; j++)
        if (columns[i][j] != null)
          sb.append(element("entry", new String[] { "text", "style" },
                            new Object[] { columns[i][j][0], columns[i][j].length > 1 ? columns[i][j][1] : null }, null));
      sb.append("</column>");
    }
    return element("legend", names, values, sb.toString());
  }

  public String getMapLegend()
  {
    return legend;
  }

  public void deleteMapLegend()
  {
    legend = null;
  }

  /**
   * The scale of the map last drawn (of the area asked for before): map units per inch of the
   * device, as the server counts theme scales.
   */
  public double getMapScale()
  {
    double[] b = mapMBR != null ? mapMBR : box;
    return b == null ? Double.POSITIVE_INFINITY : (b[3] - b[1]) / deviceSize.height * SRS.getDPI();
  }

  public void setAntiAliasing(boolean antiAliasing)
  {
    this.antiAliasing = antiAliasing;
  }

  public boolean getAntiAliasing()
  {
    return antiAliasing;
  }

  public void setImageScaling(boolean imageScaling)
  {
    this.imageScaling = imageScaling;
  }

  public boolean getImageScaling()
  {
    return imageScaling;
  }

  /** The image format: 3 GIF, 13 PNG, 25 PNG8, 21 JPEG, 15 SVG, 27 SVGZ, 17 SVG Tiny (all as a URL). */
  public void setImageFormat(int format)
  {
    imageFormat = format;
  }

  public int getImageFormat()
  {
    return imageFormat;
  }

  /** The SRID of the area asked for and of the map (0: the SRID of the data). */
  public void setMapRequestSRID(int srid)
  {
    this.srid = srid;
  }

  public int getMapRequestSRID()
  {
    return srid;
  }

  /** Marks the centre of the map with a point style and a labelled text, and circles of the radii given. */
  public void setDefaultStyleForCenter(String pointRenderStyle, String labelTextStyle, String label, double[] radii)
  {
    centerRenderStyle = pointRenderStyle;
    centerLabelStyle = labelTextStyle;
    centerLabel = label;
    centerRadii = radii;
  }

  public String getDefaultCenterRenderStyleName()
  {
    return centerRenderStyle;
  }

  public String getDefaultCenterLabelStyleName()
  {
    return centerLabelStyle;
  }

  public String getDefaultCenterLabel()
  {
    return centerLabel;
  }

  public double[] getDefaultCenterRadii()
  {
    return centerRadii;
  }

  public void setSVGZoomRatio(double ratio)
  {
    requestAttrs.put("svg_zoom_ratio", ratio);
  }

  public void setShowSVGNavBar(boolean tf)
  {
    requestAttrs.put("svg_show_navigator", tf);
  }

  public void setSVGZoomLevels(int levels)
  {
    requestAttrs.put("svg_zoom_levels", levels);
  }

  public void setSVGZoomFactor(double factor)
  {
    requestAttrs.put("svg_zoom_factor", factor);
  }

  public void setSVGOnClick(String js_cb)
  {
    requestAttrs.put("svg_onclick", js_cb);
  }

  public void setSVGOnMouseMove(String js_cb)
  {
    requestAttrs.put("svg_onmousemove", js_cb);
  }

  public void setSVGOnRectangleSelect(String js_cb)
  {
    requestAttrs.put("svg_onrectselect", js_cb);
  }

  public void setSVGOnPolygonSelect(String js_cb)
  {
    requestAttrs.put("svg_onpolyselect", js_cb);
  }

  public void setRenderRasterBaseMapInSVG(boolean tf)
  {
    requestAttrs.put("svg_raster_basemap", tf);
  }

  public void setSVGFragmentType(int type)
  {
    requestAttrs.put("svg_fragment_type", type);
  }

  public void setSVGFragmentInDeviceCoord(boolean tf)
  {
    requestAttrs.put("svg_fragment_device_coord", tf);
  }

  public void setSVGShowInfo(boolean showsvginfo)
  {
    requestAttrs.put("svg_show_info", showsvginfo);
  }

  public void setWorkspaceNameForInfoRequest(String wksname)
  {
    infoAttrs.put("workspace_name", wksname);
  }

  public void setWorkspaceSavedPointForInfoRequest(String wkspoint)
  {
    infoAttrs.put("workspace_savepoint", wkspoint);
  }

  public void setWorkspaceDateForInfoRequest(String date)
  {
    infoAttrs.put("workspace_date", date);
  }

  public void setWorkspaceDateFormatForInfoRequest(String format, String lang, boolean iso_harmonized)
  {
    infoAttrs.put("workspace_date_format", format);
    infoAttrs.put("workspace_date_nlsparam", lang);
    infoAttrs.put("workspace_date_tswtz", iso_harmonized);
  }

  public void resetWorkspaceAttributesForInfoRequest()
  {
    infoAttrs.clear();
  }

  /** Keeps a value of the caller's under a name; returns the one it replaces. */
  public Object putCustomProperty(String name, Object value)
  {
    return customProperties.put(name, value);
  }

  public Object getCustomProperty(String name)
  {
    return customProperties.get(name);
  }

  public Object removeCustomProperty(String name)
  {
    return customProperties.remove(name);
  }

  public void clearCustomProperties()
  {
    customProperties.clear();
  }

  ///////////////////////////////// FEATURES /////////////////////////////////

  /**
   * Adds a point to the map at (x, y), drawn in pointStyle with circles of the radii given, and
   * labelled with label in textStyle at the text position (0 for the default) and offsets given,
   * rotated by textRotation degrees; attributes are pairs "name=value"; with keepOnTop it is drawn
   * above the labels of the themes. Clusterable points close to each other are drawn as one in
   * clusterPointStyle with clusterLabel in clusterLabelStyle.
   */
  public void addPointFeature(double x, double y, int textPos, String label, String textStyle, String pointStyle,
                              double[] radii, String[] attributes, double textOffX, double textOffY,
                              double textRotation, boolean keepOnTop, String clusterLabelStyle,
                              boolean clusterable, String clusterLabel, String clusterPointStyle)
  {
    pointFeatures.add(element("point_feature",
      new String[] { "x", "y", "text_position", "label", "text_style", "render_style", "radii", "attributes",
                     "text_offset_x", "text_offset_y", "text_rotation", "keep_on_top", "cluster_label_style",
                     "clusterable", "cluster_label", "cluster_style" },
      new Object[] { x, y, textPos, label, textStyle, pointStyle, list(radii), list(attributes), textOffX, textOffY,
                     textRotation, keepOnTop, clusterLabelStyle, clusterable, clusterLabel, clusterPointStyle }, null));
  }

  public void addPointFeature(double x, double y, int textPos, String label, String textStyle, String pointStyle,
                              double[] radii, String[] attributes, double textOffX, double textOffY,
                              double textRotation, boolean keepOnTop)
  {
    addPointFeature(x, y, textPos, label, textStyle, pointStyle, radii, attributes, textOffX, textOffY,
                    textRotation, keepOnTop, null, false, null, null);
  }

  public void addPointFeature(double x, double y, int textPos, String label, String textStyle, String pointStyle,
                              double[] radii, String[] attributes, boolean keepOnTop)
  {
    addPointFeature(x, y, textPos, label, textStyle, pointStyle, radii, attributes, 0, 0, 0, keepOnTop);
  }

  public void addPointFeature(double x, double y, int textPos, String label, String textStyle, String pointStyle,
                              double[] radii, boolean keepOnTop)
  {
    addPointFeature(x, y, textPos, label, textStyle, pointStyle, radii, null, keepOnTop);
  }

  public void addPointFeature(double x, double y, int textPos, String label, String textStyle, String pointStyle,
                              double[] radii)
  {
    addPointFeature(x, y, textPos, label, textStyle, pointStyle, radii, false);
  }

  /**
   * Adds a line to the map through the points of coords (x1, y1, x2, y2 ...) in the map's
   * coordinates, drawn in lineStyle and labelled as addPointFeature does.
   */
  public void addLinearFeature(double[] coords, int textPos, String label, String textStyle, String lineStyle,
                               boolean keepOnTop)
  {
    linearFeatures.add(element("linear_feature",
      new String[] { "coordinates", "text_position", "label", "text_style", "render_style", "keep_on_top" },
      new Object[] { list(coords), textPos, label, textStyle, lineStyle, keepOnTop }, null));
  }

  public void addLinearFeature(double[] coords, int textPos, String label, String textStyle, String lineStyle)
  {
    addLinearFeature(coords, textPos, label, textStyle, lineStyle, false);
  }

  public void removeAllPointFeatures()
  {
    pointFeatures.clear();
  }

  public void removeAllLinearFeatures()
  {
    linearFeatures.clear();
  }

  public int numPointFeatures()
  {
    return pointFeatures.size();
  }

  /** the number of point and linear features added to the map */
  public int getNumGeoFeatures()
  {
    return pointFeatures.size() + linearFeatures.size();
  }

  ////////////////////////////////// THEMES //////////////////////////////////

  /** Adds a theme at position (-1: on top), in place of a theme of the same name; returns its position. */
  private int addTheme(int position, String name, String definition, String dataSource)
  {
    deleteTheme(name);
    Theme t = new Theme(name, definition);
    if (dataSource != null)
      t.attrs.put("datasource", dataSource);
    if (position < 0 || position > themes.size())
      position = themes.size();
    themes.add(position, t);
    return position;
  }

  private Theme theme(String name)
  {
    for (int i = 0; i < themes.size(); i++)
      if (((Theme) themes.get(i)).name.equalsIgnoreCase(name))
        return (Theme) themes.get(i);
    return null;
  }

  private void themeAttr(String name, String attr, Object value)
  {
    Theme t = theme(name);
    if (t != null)
      t.attrs.put(attr, value);
  }

  private boolean themeFlag(String name, String attr)
  {
    Theme t = theme(name);
    return t != null && "true".equals(String.valueOf(t.attrs.get(attr)));
  }

  /** Adds the predefined theme of that name (stored in the data source) on top. */
  public int addPredefinedTheme(String themeName)
  {
    return addTheme(-1, themeName, null, null);
  }

  public int addPredefinedTheme(int position, String themeName)
  {
    return addTheme(position, themeName, null, null);
  }

  /** Adds a predefined theme stored in another data source. */
  public int addPredefinedTheme(String dataSource, String themeName)
  {
    return addTheme(-1, themeName, null, dataSource);
  }

  public int addPredefinedTheme(int position, String dataSource, String themeName)
  {
    return addTheme(position, themeName, null, dataSource);
  }

  /**
   * Adds a theme of the rows of tableName (a table or view of dataSource, null for the map's
   * one) that pass filter (a condition, or null), drawn by the geometry column geomColumn in the
   * style renderer; keyColumn identifies a row, title names the theme. isSDO false means that
   * geomColumn holds no geometry but the point columns "x,y". The theme shows between the scales
   * minScale and maxScale (null for no limit); lang, factories and clientClass are passed to the
   * server with it.
   */
  public int addJDBCTheme(int position, String dataSource, String themeName, String tableName, String title,
                          String geomColumn, String filter, String keyColumn, String renderer, String minScale,
                          String maxScale, String lang, String factories, String clientClass, boolean isSDO)
  {
    int p = addTheme(position, themeName, element("jdbc_query",
      new String[] { "datasource", "spatial_column", "key_column", "render_style", "title", "point_columns",
                     "language", "factories", "client_class" },
      new Object[] { dataSource, isSDO ? geomColumn : null, keyColumn, renderer, title, isSDO ? null : geomColumn,
                     lang, factories, clientClass },
      escape("SELECT * FROM " + tableName + (filter == null || filter.trim().length() == 0 ? "" : " WHERE " + filter))),
      null);
    setThemeScale(themeName, minScale, maxScale);
    return p;
  }

  public int addJDBCTheme(String dataSource, String themeName, String tableName, String title, String geomColumn,
                          String filter, String keyColumn, String renderer, String minScale, String maxScale,
                          String lang, String factories, String clientClass, boolean isSDO)
  {
    return addJDBCTheme(-1, dataSource, themeName, tableName, title, geomColumn, filter, keyColumn, renderer,
                        minScale, maxScale, lang, factories, clientClass, isSDO);
  }

  public int addJDBCTheme(int position, String dataSource, String themeName, String tableName, String title,
                          String geomColumn, String filter, String keyColumn, String renderer, boolean isSDO)
  {
    return addJDBCTheme(position, dataSource, themeName, tableName, title, geomColumn, filter, keyColumn, renderer,
                        null, null, null, null, null, isSDO);
  }

  public int addJDBCTheme(String dataSource, String themeName, String tableName, String title, String geomColumn,
                          String filter, String keyColumn, String renderer, boolean isSDO)
  {
    return addJDBCTheme(-1, dataSource, themeName, tableName, title, geomColumn, filter, keyColumn, renderer, isSDO);
  }

  /**
   * Adds a theme of the images that imageExpression (an image column) gives for the rows that
   * pass predicate and filter, drawn by renderer with the parameter paramName = param; isSRASRC
   * marks images in the database's raster form.
   */
  public int addImageTheme(int position, String themeName, String imageExpression, String predicate, String filter,
                           String renderer, String paramName, String param, String minScale, String maxScale,
                           String lang, String factories, String clientClass, boolean isSRASRC)
  {
    int p = addTheme(position, themeName, element("image_query",
      new String[] { "image_column", "predicate", "filter", "renderer", "parameter_name", "parameter", "language",
                     "factories", "client_class", "raster" },
      new Object[] { imageExpression, predicate, filter, renderer, paramName, param, lang, factories, clientClass,
                     isSRASRC }, null), null);
    setThemeScale(themeName, minScale, maxScale);
    return p;
  }

  public int addImageTheme(String themeName, String imageExpression, String predicate, String filter,
                           String renderer, String paramName, String param, String minScale, String maxScale,
                           String lang, String factories, String clientClass, boolean isSRASRC)
  {
    return addImageTheme(-1, themeName, imageExpression, predicate, filter, renderer, paramName, param, minScale,
                         maxScale, lang, factories, clientClass, isSRASRC);
  }

  public int addImageTheme(int position, String themeName, String imageExpression, String predicate,
                           String filter, String renderer, String paramName, String param, boolean isSRASRC)
  {
    return addImageTheme(position, themeName, imageExpression, predicate, filter, renderer, paramName, param,
                         null, null, null, null, null, isSRASRC);
  }

  public int addImageTheme(String themeName, String imageExpression, String predicate, String filter,
                           String renderer, String paramName, String param, boolean isSRASRC)
  {
    return addImageTheme(-1, themeName, imageExpression, predicate, filter, renderer, paramName, param, isSRASRC);
  }

  /**
   * Adds a theme of the GeoRaster objects in rasterColumn of tableName (the one with rasterId and
   * raster data table rdtName, or those passing filter), with the bands and pyramid level given,
   * clipped to polygonMask ("x1,y1,x2,y2,..."), transparentColor left out, at the resolution in
   * unit given; isSDO marks the database's own GeoRaster type.
   */
  public int addGeoRasterTheme(int position, String themeName, String tableName, String rasterColumn,
                               String rasterId, String rdtName, String filter, String bands, String pyramidLevel,
                               String polygonMask, String transparentColor, String unit, String resolution,
                               String minScale, String maxScale, boolean isSDO)
  {
    int p = addTheme(position, themeName, element("georaster_query",
      new String[] { "table", "raster_column", "raster_id", "raster_table", "filter", "bands", "pyramid_level",
                     "polygon_mask", "transparent_color", "unit", "resolution", "sdo" },
      new Object[] { tableName, rasterColumn, rasterId, rdtName, filter, bands, pyramidLevel, polygonMask,
                     transparentColor, unit, resolution, isSDO }, null), null);
    setThemeScale(themeName, minScale, maxScale);
    return p;
  }

  public int addGeoRasterTheme(String themeName, String tableName, String rasterColumn, String rasterId,
                               String rdtName, String filter, String bands, String pyramidLevel, String polygonMask,
                               String transparentColor, String unit, String resolution, String minScale,
                               String maxScale, boolean isSDO)
  {
    return addGeoRasterTheme(-1, themeName, tableName, rasterColumn, rasterId, rdtName, filter, bands,
                             pyramidLevel, polygonMask, transparentColor, unit, resolution, minScale, maxScale, isSDO);
  }

  public int addGeoRasterTheme(int position, String themeName, String tableName, String rasterColumn,
                               String rasterId, String rdtName, String filter, String bands, String minScale,
                               String maxScale, boolean isSDO)
  {
    return addGeoRasterTheme(position, themeName, tableName, rasterColumn, rasterId, rdtName, filter, bands, null,
                             null, null, null, null, minScale, maxScale, isSDO);
  }

  public int addGeoRasterTheme(String themeName, String tableName, String rasterColumn, String rasterId,
                               String rdtName, String filter, String bands, String minScale, String maxScale,
                               boolean isSDO)
  {
    return addGeoRasterTheme(-1, themeName, tableName, rasterColumn, rasterId, rdtName, filter, bands, minScale,
                             maxScale, isSDO);
  }

  public int addGeoRasterTheme(int position, String themeName, String tableName, String rasterColumn,
                               String rasterId, String rdtName, String filter, String minScale, String maxScale,
                               boolean isSDO)
  {
    return addGeoRasterTheme(position, themeName, tableName, rasterColumn, rasterId, rdtName, filter, null,
                             minScale, maxScale, isSDO);
  }

  public int addGeoRasterTheme(String themeName, String tableName, String rasterColumn, String rasterId,
                               String rdtName, String filter, String minScale, String maxScale, boolean isSDO)
  {
    return addGeoRasterTheme(-1, themeName, tableName, rasterColumn, rasterId, rdtName, filter, minScale, maxScale,
                             isSDO);
  }

  /**
   * Adds a theme of the features of a topology (tableName, the feature table, of dataSource)
   * whose rows of dataTable pass filter and rowPredicate, with edges and nodes in their styles,
   * labelled by labelColumn in labelStyle; useNodeTable draws the nodes of the node table.
   */
  public int addTopologyTheme(int position, String dataSource, String themeName, String tableName, String filter,
                              String dataTable, String rowPredicate, String edgeRenderStyle,
                              String nodeRenderStyle, String labelStyle, String labelColumn, boolean useNodeTable)
  {
    return addTheme(position, themeName, element("topology_query",
      new String[] { "datasource", "feature_table", "filter", "data_table", "row_predicate", "edge_style",
                     "node_style", "label_style", "label_column", "use_node_table" },
      new Object[] { dataSource, tableName, filter, dataTable, rowPredicate, edgeRenderStyle, nodeRenderStyle,
                     labelStyle, labelColumn, useNodeTable }, null), null);
  }

  public int addTopologyTheme(String dataSource, String themeName, String tableName, String filter,
                              String dataTable, String rowPredicate, String edgeRenderStyle,
                              String nodeRenderStyle, String labelStyle, String labelColumn, boolean useNodeTable)
  {
    return addTopologyTheme(-1, dataSource, themeName, tableName, filter, dataTable, rowPredicate, edgeRenderStyle,
                            nodeRenderStyle, labelStyle, labelColumn, useNodeTable);
  }

  /**
   * Adds a theme that shows the nodes, edges and links of a topology (tableName) for debugging,
   * each kind filtered, the links of linkTable pathWidth pixels wide, labelled as given.
   */
  public int addTopologyDebugTheme(int position, String themeName, String tableName, String nodeFilter,
                                   String edgeFilter, String linkFilter, String linkTable, int pathWidth,
                                   String labelStyle, String labelColumn, String linkLabelStyle,
                                   String linkLabelColumn, String nodeRenderStyle, boolean isSDO)
  {
    return addTheme(position, themeName, element("topology_debug_query",
      new String[] { "topology", "node_filter", "edge_filter", "link_filter", "link_table", "path_width",
                     "label_style", "label_column", "link_label_style", "link_label_column", "node_style", "sdo" },
      new Object[] { tableName, nodeFilter, edgeFilter, linkFilter, linkTable, pathWidth, labelStyle, labelColumn,
                     linkLabelStyle, linkLabelColumn, nodeRenderStyle, isSDO }, null), null);
  }

  public int addTopologyDebugTheme(String themeName, String tableName, String nodeFilter, String edgeFilter,
                                   String linkFilter, String linkTable, int pathWidth, String labelStyle,
                                   String labelColumn, String linkLabelStyle, String linkLabelColumn,
                                   String nodeRenderStyle, boolean isSDO)
  {
    return addTopologyDebugTheme(-1, themeName, tableName, nodeFilter, edgeFilter, linkFilter, linkTable, pathWidth,
                                 labelStyle, labelColumn, linkLabelStyle, linkLabelColumn, nodeRenderStyle, isSDO);
  }

  /**
   * Adds a theme of a network's links, nodes and paths (networkName), or of the analysis from
   * the source rows (srcDataTable, srcWhereClause, node id and cost columns) to the destination
   * rows, with the styles and label columns given.
   */
  public int addNetworkTheme(int position, String themeName, String networkName, String srcDataTable,
                             String srcWhereClause, String nodeIdColumn, String costColumn, String linkLabelStyle,
                             String nodeLabelStyle, String pathLineStyle, String nodeLabelColumn,
                             String pathLabelColumn, double antennaHeight, int defNodeCost, String srcNodeId,
                             int srcElemType, String dstDataTable, String dstWhereClause, int dstElemType,
                             boolean isSDO)
  {
    return addTheme(position, themeName, element("network_query",
      new String[] { "network", "source_table", "source_filter", "node_id_column", "cost_column", "link_label_style",
                     "node_label_style", "path_style", "node_label_column", "path_label_column", "antenna_height",
                     "default_node_cost", "source_node", "source_type", "destination_table", "destination_filter",
                     "destination_type", "sdo" },
      new Object[] { networkName, srcDataTable, srcWhereClause, nodeIdColumn, costColumn, linkLabelStyle,
                     nodeLabelStyle, pathLineStyle, nodeLabelColumn, pathLabelColumn, antennaHeight, defNodeCost,
                     srcNodeId, srcElemType, dstDataTable, dstWhereClause, dstElemType, isSDO }, null), null);
  }

  public int addNetworkTheme(String themeName, String networkName, String srcDataTable, String srcWhereClause,
                             String nodeIdColumn, String costColumn, String linkLabelStyle, String nodeLabelStyle,
                             String pathLineStyle, String nodeLabelColumn, String pathLabelColumn,
                             double antennaHeight, int defNodeCost, String srcNodeId, int srcElemType,
                             String dstDataTable, String dstWhereClause, int dstElemType, boolean isSDO)
  {
    return addNetworkTheme(-1, themeName, networkName, srcDataTable, srcWhereClause, nodeIdColumn, costColumn,
                           linkLabelStyle, nodeLabelStyle, pathLineStyle, nodeLabelColumn, pathLabelColumn,
                           antennaHeight, defNodeCost, srcNodeId, srcElemType, dstDataTable, dstWhereClause,
                           dstElemType, isSDO);
  }

  public int addNetworkTheme(int position, String themeName, String networkName, String srcDataTable,
                             String srcWhereClause, String nodeIdColumn, String costColumn, double antennaHeight,
                             int defNodeCost, String srcNodeId, int srcElemType, String dstDataTable,
                             String dstWhereClause, int dstElemType, boolean isSDO)
  {
    return addNetworkTheme(position, themeName, networkName, srcDataTable, srcWhereClause, nodeIdColumn,
                           costColumn, null, null, null, null, null, antennaHeight, defNodeCost, srcNodeId,
                           srcElemType, dstDataTable, dstWhereClause, dstElemType, isSDO);
  }

  public int addNetworkTheme(String themeName, String networkName, String srcDataTable, String srcWhereClause,
                             String nodeIdColumn, String costColumn, double antennaHeight, int defNodeCost,
                             String srcNodeId, int srcElemType, String dstDataTable, String dstWhereClause,
                             int dstElemType, boolean isSDO)
  {
    return addNetworkTheme(-1, themeName, networkName, srcDataTable, srcWhereClause, nodeIdColumn, costColumn,
                           antennaHeight, defNodeCost, srcNodeId, srcElemType, dstDataTable, dstWhereClause,
                           dstElemType, isSDO);
  }

  /**
   * Adds a theme of the shortest paths of a network from the node whose node1Column is
   * node1Value, at most maxNumResults, by the cost attribute, in the styles given.
   */
  public int addShortestPath(int position, String themeName, String networkName, String node1Value,
                             String node1Column, int useBatchReq, int maxNumResults, String costAttr,
                             String pathStyle, String nodeStyle, String pointStyle, int maxNumLevels,
                             boolean convertToSDO)
  {
    return addTheme(position, themeName, element("network_analysis",
      new String[] { "type", "network", "start_node", "node_column", "batch", "max_results", "cost", "path_style",
                     "node_style", "point_style", "max_levels", "sdo" },
      new Object[] { "shortest_path", networkName, node1Value, node1Column, useBatchReq, maxNumResults, costAttr,
                     pathStyle, nodeStyle, pointStyle, maxNumLevels, convertToSDO }, null), null);
  }

  public int addShortestPath(String themeName, String networkName, String node1Value, String node1Column,
                             int useBatchReq, int maxNumResults, String costAttr, String pathStyle,
                             String nodeStyle, String pointStyle, int maxNumLevels, boolean convertToSDO)
  {
    return addShortestPath(-1, themeName, networkName, node1Value, node1Column, useBatchReq, maxNumResults,
                           costAttr, pathStyle, nodeStyle, pointStyle, maxNumLevels, convertToSDO);
  }

  /** Adds a theme of the links of a network within costValue of a node, in stylePath. */
  public int addLinksWithinCost(String themeName, String networkName, String nodeId, int costValue,
                                String costAttribute, String stylePath, double snapTolerance, String markerStyle,
                                int maxNumLevels, boolean isSDO)
  {
    return addTheme(-1, themeName, element("network_analysis",
      new String[] { "type", "network", "start_node", "cost_value", "cost", "path_style", "snap_tolerance",
                     "node_style", "max_levels", "sdo" },
      new Object[] { "within_cost", networkName, nodeId, costValue, costAttribute, stylePath, snapTolerance,
                     markerStyle, maxNumLevels, isSDO }, null), null);
  }

  /**
   * Adds a theme of the map a WMS server at url answers (version requestWMSVersion; through
   * proxyServiceUrl if given) for the layers and styles given in the SRS, format, transparency
   * and background color given; dimension holds the further dimensions, each {name, value}. The
   * theme is named "WMS:" and the layers.
   */
  public int addWMSMapTheme(String url, String proxyServiceUrl, String srid, String requestWMSVersion,
                            String[] layers, String[] styles, String srs, String format, String reqTransparent,
                            String bgColor, String exceptions, Object[] dimension)
  {
    StringBuffer dims = new StringBuffer();
    for (int i = 0; dimension != null && i < dimension.length; i++)
    {
      String[] d = (String[]) dimension[i];
      if (d != null && d.length > 1)
        dims.append(element("dimension", new String[] { "name" }, new Object[] { d[0] }, escape(d[1])));
    }
    return addTheme(-1, "WMS:" + list(layers), element("wms_getmap_request",
      new String[] { "service_url", "proxy_url", "srid", "version", "layers", "styles", "srs", "format", "transparent",
                     "bgcolor", "exceptions" },
      new Object[] { url, proxyServiceUrl, srid, requestWMSVersion, list(layers), list(styles), srs, format,
                     reqTransparent, bgColor, exceptions }, dims.toString()), null);
  }

  /** Adds a theme of the tiles of the tile layer at cache_service_url, in the format given. */
  public int addMapCacheTheme(String cache_service_url, String layer, String format, boolean tiling_mode)
  {
    return addTheme(-1, layer, element("map_tile_theme",
      new String[] { "service_url", "map_tile_layer", "format", "snap_to_tile_scale" },
      new Object[] { cache_service_url, layer, format, tiling_mode }, null), null);
  }

  public void deleteTheme(String themeName)
  {
    Theme t = theme(themeName);
    if (t != null)
      themes.remove(t);
  }

  public void deleteAllThemes()
  {
    themes.clear();
  }

  /** Adds the themes of a base map, as predefined themes, on top. */
  public void addThemesFromBaseMap(String baseMapName) throws Exception
  {
    String[] names = getPredefinedThemes(dataSourceName, baseMapName);
    for (int i = 0; i < names.length; i++)
      addPredefinedTheme(names[i]);
  }

  public String[] getThemeNames()
  {
    String[] names = new String[themes.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = ((Theme) themes.get(i)).name;
    return names;
  }

  public boolean hasThemes()
  {
    return themes.size() > 0;
  }

  /** the position of the theme (0 is drawn first), or -1 */
  public int getThemePosition(String themeName)
  {
    return themes.indexOf(theme(themeName));
  }

  /** Enables the themes named; the others are disabled: not sent with the map request. */
  public void enableThemes(String[] names)
  {
    for (int i = 0; i < themes.size(); i++)
    {
      Theme t = (Theme) themes.get(i);
      t.enabled = false;
      for (int j = 0; names != null && j < names.length; j++)
        t.enabled |= t.name.equalsIgnoreCase(names[j]);
    }
  }

  public void setAllThemesEnabled(boolean tf)
  {
    for (int i = 0; i < themes.size(); i++)
      ((Theme) themes.get(i)).enabled = tf;
  }

  public void setThemeEnabled(boolean enable, String themeName)
  {
    Theme t = theme(themeName);
    if (t != null)
      t.enabled = enable;
  }

  public boolean getThemeEnabled(String themeName)
  {
    Theme t = theme(themeName);
    return t != null && t.enabled;
  }

  public String[] getEnabledThemes()
  {
    ArrayList names = new ArrayList();
    for (int i = 0; i < themes.size(); i++)
      if (((Theme) themes.get(i)).enabled)
        names.add(((Theme) themes.get(i)).name);
    return (String[]) names.toArray(new String[names.size()]);
  }

  /** Moves the theme at position one place up (drawn later). */
  public void moveThemeUp(int position)
  {
    if (position >= 0 && position < themes.size() - 1)
      themes.add(position + 1, themes.remove(position));
  }

  /** Moves the theme at position one place down (drawn earlier). */
  public void moveThemeDown(int position)
  {
    if (position > 0 && position < themes.size())
      themes.add(position - 1, themes.remove(position));
  }

  /**
   * The topmost enabled theme shown at the scale of the map zoomed in by zoomRatio: whose
   * min_scale is not below and whose max_scale is not above that scale; null if none is.
   */
  public String getActiveTheme(double zoomRatio)
  {
    double scale = getMapScale() / zoomRatio;
    for (int i = themes.size() - 1; i >= 0; i--)
    {
      Theme t = (Theme) themes.get(i);
      Object min = t.attrs.get("min_scale"), max = t.attrs.get("max_scale");
      if (t.enabled && (min == null || Double.parseDouble(min.toString()) >= scale)
          && (max == null || Double.parseDouble(max.toString()) <= scale))
        return t.name;
    }
    return null;
  }

  /** Shows the theme between the scales min and max (map units per inch; min is the larger). */
  public void setThemeScale(String themeName, double min, double max)
  {
    setThemeScale(themeName, String.valueOf(min), String.valueOf(max));
  }

  private void setThemeScale(String themeName, String min, String max)
  {
    themeAttr(themeName, "min_scale", min);
    themeAttr(themeName, "max_scale", max);
  }

  public void setLabelAlwaysOn(boolean tf, String themeName)
  {
    themeAttr(themeName, "label_always_on", tf);
  }

  public void setClickable(boolean tf, String themeName)
  {
    themeAttr(themeName, "clickable", tf);
  }

  public boolean isClickable(String themeName)
  {
    return themeFlag(themeName, "clickable");
  }

  public void setThemeRequestTimeout(String themeName, long timeout)
  {
    themeAttr(themeName, "timeout", timeout);
  }

  public void setThemeVisibleInSVG(String themeName, boolean visible)
  {
    themeAttr(themeName, "visible_in_svg", visible);
  }

  /** true unless the theme was set invisible in SVG maps */
  public boolean getThemeVisibleInSVG(String themeName)
  {
    Theme t = theme(themeName);
    return t != null && !"false".equals(String.valueOf(t.attrs.get("visible_in_svg")));
  }

  public void setThemePartOfBaseMapInSVG(String themeName, boolean tf)
  {
    themeAttr(themeName, "part_of_basemap", tf);
  }

  public void setThemeSelectableInSVG(String themeName, boolean selectable)
  {
    themeAttr(themeName, "selectable_in_svg", selectable);
  }

  public void setThemeOnClickInSVG(String themeName, String js_cb)
  {
    themeAttr(themeName, "onclick", js_cb);
  }

  public void setThemeOnMouseMoveInSVG(String themeName, String js_cb)
  {
    themeAttr(themeName, "onmousemove", js_cb);
  }

  public void setThemeOnMouseOverInSVG(String themeName, String js_cb)
  {
    themeAttr(themeName, "onmouseover", js_cb);
  }

  public void setThemeOnMouseOutInSVG(String themeName, String js_cb)
  {
    themeAttr(themeName, "onmouseout", js_cb);
  }

  public void setThemeMinDistForSVG(String themeName, int mindist)
  {
    themeAttr(themeName, "min_dist", mindist);
  }

  public void setJDBCThemeKeyColumn(String themeName, String keycolumnnames)
  {
    themeAttr(themeName, "key_column", keycolumnnames);
  }

  public void setJDBCThemeHiddenInfoDef(String themeName, String hiddeninfodef)
  {
    themeAttr(themeName, "hidden_info", hiddeninfodef);
  }

  public void setThemeFastUnpickle(String themeName, boolean fastunpickle)
  {
    themeAttr(themeName, "fast_unpickle", fastunpickle);
  }

  public void setThemeReorientLines(String themeName, boolean reorientlines)
  {
    themeAttr(themeName, "reorient_lines", reorientlines);
  }

  /** Clips a GeoRaster theme to the polygon of the vertices (x1, y1, x2, y2 ...). */
  public void setGeoRasterThemePolygonMask(String themeName, double[] vertices)
  {
    themeAttr(themeName, "polygon_mask", list(vertices));
  }

  public void setNetworkThemeLabels(String themeName, String linkLabelColumn, String pathLabelColumn,
                                    String linkLabelStyle, String pathLineStyle, String centerPointStyle,
                                    String centerTextStyle)
  {
    themeAttr(themeName, "link_label_column", linkLabelColumn);
    themeAttr(themeName, "path_label_column", pathLabelColumn);
    themeAttr(themeName, "link_label_style", linkLabelStyle);
    themeAttr(themeName, "path_style", pathLineStyle);
    themeAttr(themeName, "center_point_style", centerPointStyle);
    themeAttr(themeName, "center_text_style", centerTextStyle);
  }

  public void setThemeUnitAndResolution(String themeName, String unit, double resolution)
  {
    themeAttr(themeName, "unit", unit);
    themeAttr(themeName, "resolution", resolution);
  }

  public void setThemeAlpha(String themeName, float alpha)
  {
    themeAttr(themeName, "transparency", alpha);
  }

  public void setThemeWorkspace(String themeName, String workspace)
  {
    themeAttr(themeName, "workspace_name", workspace);
  }

  public void setThemeWorkspaceSavedPoint(String themeName, String savedPoint)
  {
    themeAttr(themeName, "workspace_savepoint", savedPoint);
  }

  public void setThemeWorkspaceDate(String themeName, String date)
  {
    themeAttr(themeName, "workspace_date", date);
  }

  public void setThemeWorkspaceDateFormat(String themeName, String format, String lang, boolean isoHarmonized)
  {
    themeAttr(themeName, "workspace_date_format", format);
    themeAttr(themeName, "workspace_date_nlsparam", lang);
    themeAttr(themeName, "workspace_date_tswtz", isoHarmonized);
  }

  public void setThemePixelsForGeneralizedView(String themeName, int genPixels)
  {
    themeAttr(themeName, "generalization_pixels", genPixels);
  }

  ////////////////////////////////// STYLES //////////////////////////////////

  /** Defines a style in the request under name: its XML definition (an SVG or AdvancedStyle element). */
  private void addStyle(String name, String xml)
  {
    int start = xml.startsWith("<?") ? xml.indexOf("?>") + 2 : 0;
    dynamicStyles.put(name, xml.substring(start).trim());
  }

  public String[] listAllDynamicStyles()
  {
    return (String[]) dynamicStyles.keySet().toArray(new String[dynamicStyles.size()]);
  }

  public void removeAllDynamicStyles()
  {
    dynamicStyles.clear();
  }

  public void deleteStyle(String styleName)
  {
    dynamicStyles.remove(styleName);
  }

  /** A color style: the stroke and fill colors, with their opacities (0 to 255). */
  public void addColorStyle(String styleName, String strokeColor, String fillColor, int strokeOpacity, int fillOpacity)
  {
    ColorStyleModel m = new ColorStyleModel();
    m.setStrokeColor(color(strokeColor, strokeOpacity));
    m.setFillColor(color(fillColor, fillOpacity));
    addStyle(styleName, m.toXMLString());
  }

  /**
   * A marker style of the shape markerType (1 polygon, 2 polyline, 3 circle, 4 rectangle) in
   * color and strokeColor, size pixels wide and high, its text in the font given.
   */
  public void addMarkerStyle(String styleName, int markerType, String color, String size, String fontName,
                             String fontStyle, String fontSize, String strokeColor)
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(markerType);
    m.setVector(new double[] { 0, 0, 0, 1, 1, 1, 1, 0, 0, 0 });
    m.setVectorFillColor(color(color, 255));
    m.setVectorStrokeColor(color(strokeColor, 255));
    if (size != null)
    {
      m.setMarkerWidth(Double.parseDouble(size));
      m.setMarkerHeight(Double.parseDouble(size));
    }
    if (fontName != null)
    {
      m.setLabelFont(font(fontName, fontStyle, null, fontSize));
      m.setLabelFontSizeValue(fontSize == null ? 12 : Float.parseFloat(fontSize));
    }
    addStyle(styleName, m.toXMLString());
  }

  /** An image marker style of the image at the URL given. */
  public void addImageMarkerStyleFromURL(String styleName, String image)
  {
    addImageMarkerStyleFromURL(styleName, image, 0, 0, null, 0, null, null, null);
  }

  /** The image marker style markerName of the image at the URL given. */
  public void addImageMarkerFromURL(String image, String markerName)
  {
    addImageMarkerStyleFromURL(markerName, image);
  }

  /**
   * An image marker style of the image at the URL given, its text offset by xOffset and
   * yOffset pixels in fillColor and the font style given, rotated by degree, scale times its
   * size (e.g. "1.5"), with its hot spot at "x,y".
   */
  public void addImageMarkerStyleFromURL(String styleName, String image, int xOffset, int yOffset,
                                         String fillColor, int degree, String scale, String fontStyle,
                                         String hotSpot)
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(5);
    m.setUrl(image);
    m.setLabelOffsetSizeX(xOffset);
    m.setLabelOffsetSizeY(yOffset);
    m.setLabelFontColor(color(fillColor, 255));
    m.setRotation(degree);
    if (scale != null)
    {
      m.setMarkerWidth(m.getMarkerWidth() * Double.parseDouble(scale));
      m.setMarkerHeight(m.getMarkerHeight() * Double.parseDouble(scale));
    }
    if (fontStyle != null)
      m.setLabelFont(font(null, fontStyle, null, null));
    if (hotSpot != null)
    {
      String[] xy = hotSpot.split(",");
      m.setAnchorX(Integer.parseInt(xy[0].trim()));
      m.setAnchorY(Integer.parseInt(xy[xy.length - 1].trim()));
    }
    addStyle(styleName, m.toXMLString());
  }

  /** An area style filled with the image at the URL given. */
  public void addImageAreaStyleFromURL(String styleName, String image)
  {
    addImageAreaStyleFromURL(styleName, image, null);
  }

  /** An area style filled with the image at the URL given over fillColor. */
  public void addImageAreaStyleFromURL(String styleName, String image, String fillColor)
  {
    addStyle(styleName, areaStyle(fillColor == null ? null : "fill:" + fillColor, image));
  }

  /**
   * An area style filled with the image at the URL given, rotated by degree, over the style
   * secondStyle drawn secondStyleScale times its size.
   */
  public void addImageAreaStyleFromURL(String styleName, String image, String secondStyle, float secondStyleScale,
                                       int degree)
  {
    addStyle(styleName, areaStyle("line-style:" + XMLUtil.replaceXMLEntities(secondStyle) + ";line-scale:"
                                  + secondStyleScale + ";rotation:" + degree, image));
  }

  private static String areaStyle(String style, String image)
  {
    return "<svg width=\"1in\" height=\"1in\"><desc></desc><g class=\"area\""
           + (style == null ? "" : " style=\"" + style + "\"") + "><image x=\"0\" y=\"0\" width=\"9999\""
           + " height=\"9999\" href=\"" + XMLUtil.replaceXMLEntities(image) + "\"/></g></svg>";
  }

  /**
   * A style of equal ranges of values from low to high, one for each style of styles (at most
   * numBuckets), baseStyle for the values outside.
   */
  public void addBucketStyle(String styleName, String low, String high, int numBuckets, String[] styles,
                             String baseStyle)
  {
    BucketSeries s = new BucketSeries();
    int n = styles == null ? numBuckets : Math.min(numBuckets, styles.length);
    double lo = Double.parseDouble(low), step = (Double.parseDouble(high) - lo) / n;
    for (int i = 0; i < n; i++)
    {
      RangedBucket b = new RangedBucket(null, new Field(lo + i * step), new Field(lo + (i + 1) * step));
      b.setRenderStyleName(styles == null ? null : styles[i]);
      s.add(b);
    }
    s.setDefaultRenderStyleName(baseStyle);
    addStyle(styleName, new BucketStyleModel(s).toXMLString());
  }

  public void addBucketStyle(String styleName, String low, String high, int numBuckets, String[] styles)
  {
    addBucketStyle(styleName, low, high, numBuckets, styles, null);
  }

  /** A style of the value ranges minValues[i] to maxValues[i], drawn in styles[i] and labelled labels[i]. */
  public void addRangedBucketStyle(String styleName, String[] styles, String[] labels, String[] minValues,
                                   String[] maxValues, String baseStyle)
  {
    addStyle(styleName, new BucketStyleModel(rangedBuckets(styles, labels, minValues, maxValues, baseStyle))
                        .toXMLString());
  }

  public void addRangedBucketStyle(String styleName, String[] styles, String[] labels, String[] minValues,
                                   String[] maxValues)
  {
    addRangedBucketStyle(styleName, styles, labels, minValues, maxValues, null);
  }

  private static BucketSeries rangedBuckets(String[] styles, String[] labels, String[] minValues,
                                            String[] maxValues, String baseStyle)
  {
    BucketSeries s = new BucketSeries();
    for (int i = 0; i < minValues.length; i++)
    {
      RangedBucket b = new RangedBucket(labels == null ? null : labels[i], new Field(minValues[i]),
                                        new Field(maxValues[i]));
      b.setRenderStyleName(styles == null ? null : styles[i]);
      s.add(b);
    }
    s.setDefaultRenderStyleName(baseStyle);
    return s;
  }

  /** A style of the value sets bucketValues[i], drawn in styles[i] and labelled labels[i]. */
  public void addCollectionBucketStyle(String styleName, String[] styles, String[] labels, String[][] bucketValues)
  {
    BucketSeries s = new BucketSeries();
    for (int i = 0; i < bucketValues.length; i++)
    {
      CollectionBucket b = new CollectionBucket(labels == null ? null : labels[i]);
      Field[] members = new Field[bucketValues[i] == null ? 0 : bucketValues[i].length];
      for (int j = 0; j < members.length; j++)
        members[j] = new Field(bucketValues[i][j]);
      b.setMembers(members);
      b.setRenderStyleName(styles == null ? null : styles[i]);
      s.add(b);
    }
    addStyle(styleName, new BucketStyleModel(s).toXMLString());
  }

  /**
   * A color scheme style: shades of baseColor with strokeColor borders for the value ranges
   * minValues[i] to maxValues[i], labelled labels[i]; baseStyle for the values outside.
   */
  public void addColorSchemeStyle(String styleName, String baseColor, String strokeColor, String[] labels,
                                  String[] minValues, String[] maxValues, String baseStyle)
  {
    addStyle(styleName, colorScheme(baseColor, strokeColor, rangedBuckets(null, labels, minValues, maxValues,
                                                                          baseStyle)));
  }

  public void addColorSchemeStyle(String styleName, String baseColor, String strokeColor, String[] labels,
                                  String[] minValues, String[] maxValues)
  {
    addColorSchemeStyle(styleName, baseColor, strokeColor, labels, minValues, maxValues, null);
  }

  /** A color scheme style over numBuckets equal ranges of values from low to high. */
  public void addColorSchemeStyle(String styleName, String baseColor, String strokeColor, String low, String high,
                                  int numBuckets, String baseStyle)
  {
    BucketSeries s = new BucketSeries();
    s.setupEqualRangedBuckets(Double.parseDouble(low), Double.parseDouble(high), numBuckets);
    s.setDefaultRenderStyleName(baseStyle);
    addStyle(styleName, colorScheme(baseColor, strokeColor, s));
  }

  public void addColorSchemeStyle(String styleName, String baseColor, String strokeColor, String low, String high,
                                  int numBuckets)
  {
    addColorSchemeStyle(styleName, baseColor, strokeColor, low, high, numBuckets, null);
  }

  private static String colorScheme(String baseColor, String strokeColor, BucketSeries s)
  {
    ColorSchemeStyleModel m = new ColorSchemeStyleModel(s);
    m.setBaseColor(color(baseColor, 255));
    m.setStrokeColor(color(strokeColor, 255));
    return m.toXMLString();
  }

  /**
   * A style of markers of the shape baseMarker that grow from startSize by increment pixels for
   * each value range minValues[i] to maxValues[i], labelled labels[i].
   */
  public void addVariableMarkerStyle(String styleName, String[] minValues, String baseMarker, int startSize,
                                     int increment, String[] labels, String[] maxValues, String baseStyle)
  {
    VariableMarkerStyleModel m = new VariableMarkerStyleModel(rangedBuckets(null, labels, minValues, maxValues,
                                                                            baseStyle));
    m.setBaseMarkerName(baseMarker);
    m.setStartSize(startSize);
    m.setIncrement(increment);
    addStyle(styleName, m.toXMLString());
  }

  public void addVariableMarkerStyle(String styleName, String[] minValues, String baseMarker, int startSize,
                                     int increment, String[] labels, String[] maxValues)
  {
    addVariableMarkerStyle(styleName, minValues, baseMarker, startSize, increment, labels, maxValues, null);
  }

  /** A pie chart style: a slice for each of the columns fields, in colors, of the radius of shapeStyle (pixels). */
  public void addPieChartStyle(String styleName, String shapeStyle, String[] fields, String[] colors)
  {
    PieChartStyleModel m = new PieChartStyleModel();
    m.setPieRadius(shapeStyle == null ? 10 : Integer.parseInt(shapeStyle.trim()));
    PieSliceInfo[] slices = new PieSliceInfo[fields.length];
    for (int i = 0; i < slices.length; i++)
      slices[i] = new PieSliceInfo(fields[i], colors == null ? null : color(colors[i], 255));
    m.setNumSlices(slices.length);
    m.setPieSlices(slices);
    addStyle(styleName, m.toXMLString());
  }

  /** A text style: font name, style ("italic"), weight ("bold"), color and size (in pixels). */
  public void addTextStyle(String styleName, String fontName, String fontStyle, String fontWeight, String color,
                           String size)
  {
    addTextStyleWithHalo(styleName, fontName, fontStyle, fontWeight, color, null,
                         size == null ? 12 : Double.parseDouble(size));
  }

  /** A text style with a halo of haloColor around the letters. */
  public void addTextStyleWithHalo(String styleName, String fontName, String fontStyle, String fontWeight,
                                   String color, String haloColor, double size)
  {
    TextStyleModel m = new TextStyleModel();
    m.setFont(font(fontName, fontStyle, fontWeight, String.valueOf(size)));
    m.setFontSize((float) size, null);
    m.setColor(color(color, 255));
    if (haloColor != null)
      m.setHalo(TextStyleModel.MIN_HALO_SIZE, color(haloColor, 255));
    addStyle(styleName, m.toXMLString());
  }

  /**
   * A line style of color and width, of opacity alpha (0 to 255); dashed with dashArray ("5,3")
   * in dashColor, dashSize wide; arrowType a marker style drawn at its end, arrowSize pixels
   * wide; pathName a marker style repeated along the line, pathLineWidth pixels wide, with the
   * line's cap style given. Antialiasing, the arrow's fill and the filter are the server's.
   */
  public void addLineStyle(String styleName, String color, String width, boolean isDash, String dashArray,
                           String dashSize, String dashColor, boolean isAntiAliased, String arrowSize,
                           String arrowType, boolean isFilled, String alpha, String filterType, String pathName,
                           double pathLineWidth, int pathLineCapStyle)
  {
    LineStyleModel m = new LineStyleModel();
    m.setFillColor(color(color, alpha == null ? 255 : Integer.parseInt(alpha.trim())));
    m.setLineWidth(width == null ? 1 : Float.parseFloat(width));
    if (isDash)
      m.setCenterLineStyle(color(dashColor == null ? color : dashColor, 255),
                           dashSize == null ? m.getLineWidth() : Float.parseFloat(dashSize), floats(dashArray), 0);
    if (arrowType != null)
    {
      m.setMarkerStyleName(arrowType);
      if (arrowSize != null)
        m.setMarkerSize(Integer.parseInt(arrowSize.trim()));
    }
    if (pathName != null)
    {
      m.setMultipleMarker(true);
      m.setMpMarkerStyles(new String[] { pathName });
      m.setMpMarkerWidth(pathLineWidth);
      m.setCap(pathLineCapStyle);
    }
    addStyle(styleName, m.toXMLString());
  }

  /** Whether the data source (stored) or the request (defined in it) has a style of that name. */
  public boolean styleExists(String name) throws Exception
  {
    if (dynamicStyles.containsKey(name))
      return true;
    try
    {
      return Arrays.asList(getPermanentStyles(dataSourceName, null)).contains(name.toUpperCase());
    }
    catch (Exception e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03002") + name + " (" + e.getMessage() + ")", e);
    }
  }

  ///////////////////////////////// REQUESTS /////////////////////////////////

  /** The map request of the map as it stands. */
  public String getMapRequestString()
  {
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
    sb.append("<map_request" + attrs(
      new String[] { "datasource", "title", "srid", "width", "height", "bgcolor", "bgimage", "transparent",
                     "antialiase", "imagescaling", "format" },
      new Object[] { dataSourceName, mapTitle, srid == 0 ? null : srid, deviceSize.width, deviceSize.height,
                     backgroundColor == null ? null : StyleUtils.getHexidecimalString(backgroundColor),
                     backgroundImageURL, backgroundTransparent, antiAliasing, imageScaling, formatName(imageFormat) })
              + attrs(requestAttrs) + ">\n");
    if (box != null)
      sb.append("  <box><coordinates>" + box[0] + "," + box[1] + "," + box[2] + "," + box[3]
                + "</coordinates></box>\n");
    if (boundingThemes != null)
      sb.append("  " + element("bounding_themes", new String[] { "border_margin", "preserve_aspect_ratio" },
                               new Object[] { boundingBorder, boundingAspectRatio }, escape(list(boundingThemes))) + "\n");
    if (baseMapName != null)
      sb.append("  " + element("basemap", new String[] { "name" }, new Object[] { baseMapName }, null) + "\n");
    sb.append("  <themes>\n");
    for (int i = 0; i < themes.size(); i++)
    {
      Theme t = (Theme) themes.get(i);
      if (!t.enabled)
        continue;
      sb.append("    <theme" + attr("name", t.name) + attrs(t.attrs));
      sb.append(t.definition == null ? "/>\n" : ">" + t.definition + "</theme>\n");
    }
    sb.append("  </themes>\n");
    if (!dynamicStyles.isEmpty())
    {
      sb.append("  <styles>\n");
      for (Iterator it = dynamicStyles.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        sb.append("    <style" + attr("name", e.getKey()) + ">" + e.getValue() + "</style>\n");
      }
      sb.append("  </styles>\n");
    }
    for (int i = 0; i < pointFeatures.size(); i++)
      sb.append("  " + pointFeatures.get(i) + "\n");
    for (int i = 0; i < linearFeatures.size(); i++)
      sb.append("  " + linearFeatures.get(i) + "\n");
    if (centerRenderStyle != null || centerLabel != null)
      sb.append("  " + element("center", new String[] { "render_style", "label_style", "label", "radii" },
                               new Object[] { centerRenderStyle, centerLabelStyle, centerLabel, list(centerRadii) },
                               null) + "\n");
    if (legend != null)
      sb.append("  " + legend + "\n");
    return sb.append("</map_request>").toString();
  }

  /**
   * Sends the map request and reads the answer: the address of the image drawn. The map's area
   * is then the box asked for. Returns true when a map was drawn.
   */
  public boolean run() throws Exception
  {
    String format = formatName(imageFormat);
    if (format == null)
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03005") + " (" + imageFormat + ")");
    mapResponse = post(serviceURL, getMapRequestString());
    Element image = first(answer(mapResponse), "map_image");
    if (image == null || image.getAttribute("url").length() == 0)
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03007"));
    imageURL = image.getAttribute("url");
    mapMBR = box == null ? null : box.clone();
    if (mapResultFileName != null)
      try (InputStream in = open(imageURL); OutputStream out = new FileOutputStream(mapResultFileName))
      {
        in.transferTo(out);
      }
    return true;
  }

  /** the address of the image of the map last drawn */
  public String getGeneratedMapImageURL()
  {
    return imageURL;
  }

  /** the answer to the last map request */
  public String getMapResponseString()
  {
    return mapResponse;
  }

  /** the names of the themes the last map answer lists */
  public String[] getMapResponseThemeNames() throws Exception
  {
    return mapResponse == null ? new String[0] : names(answer(mapResponse), "theme");
  }

  /** the area of the map last drawn (minX, minY, maxX, maxY); null before the first or for the full extent */
  public double[] getMapMBR()
  {
    return mapMBR == null ? null : mapMBR.clone();
  }

  /** the image of the map last drawn, read from its address, as text (the form of SVG maps) */
  public String getSVGStreamAsString()
  {
    if (imageURL == null)
      return null;
    try (InputStream in = open(imageURL))
    {
      return new String(in.readAllBytes(), "UTF-8");
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /** The areas (HTML area elements) of the features of a theme that the last map answer gives. */
  public String getThemeAsHTMLAreas(String themeName, boolean offset)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      NodeList list = answer(mapResponse).getElementsByTagName("theme");
      for (int i = 0; i < list.getLength(); i++)
        if (((Element) list.item(i)).getAttribute("name").equalsIgnoreCase(themeName))
        {
          NodeList areas = ((Element) list.item(i)).getElementsByTagName("area");
          for (int j = 0; j < areas.getLength(); j++)
            sb.append(nodeText((Element) areas.item(j))).append('\n');
        }
    }
    catch (Exception e)
    {
      return null;
    }
    return sb.toString();
  }

  private static String nodeText(Element e)
  {
    StringBuffer sb = new StringBuffer("<area");
    for (int i = 0; i < e.getAttributes().getLength(); i++)
      sb.append(attr(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue()));
    return sb.append(">").toString();
  }

  /** Zooms in by factor around the centre and draws the map. */
  public boolean zoomIn(double factor) throws Exception
  {
    double[] b = currentMap();
    return zoomTo((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, (b[2] - b[0]) / factor, (b[3] - b[1]) / factor);
  }

  public boolean zoomOut(double factor) throws Exception
  {
    return zoomIn(1 / factor);
  }

  /** Zooms in by factor around the pixel (x, y) of the map last drawn, which becomes the centre. */
  public boolean zoomIn(int x, int y, double factor) throws Exception
  {
    double[] b = currentMap();
    Point2D p = getUserPoint(x, y);
    return zoomTo(p.getX(), p.getY(), (b[2] - b[0]) / factor, (b[3] - b[1]) / factor);
  }

  public boolean zoomOut(int x, int y, double factor) throws Exception
  {
    return zoomIn(x, y, 1 / factor);
  }

  /** Draws the map of the pixel rectangle (x1, y1) to (x2, y2) of the map last drawn. */
  public boolean zoomIn(int x1, int y1, int x2, int y2) throws Exception
  {
    currentMap();
    Point2D p1 = getUserPoint(x1, y1), p2 = getUserPoint(x2, y2);
    setBox(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    return run();
  }

  /** Moves the map last drawn by dx pixels right and dy pixels down, and draws it. */
  public boolean pan(int dx, int dy) throws Exception
  {
    double[] b = currentMap();
    Point2D p = getUserPoint(deviceSize.width / 2 + dx, deviceSize.height / 2 + dy);
    return zoomTo(p.getX(), p.getY(), b[2] - b[0], b[3] - b[1]);
  }

  private boolean zoomTo(double cx, double cy, double w, double h) throws Exception
  {
    setBox(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    return run();
  }

  /** the area of the map last drawn, or the one asked for */
  private double[] currentMap() throws Exception
  {
    double[] b = mapMBR != null ? mapMBR : box;
    if (b == null)
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03106"));
    return b;
  }

  /** the map coordinates of the pixel (px, py) of the map last drawn (of the area asked for before) */
  public Point2D getUserPoint(int px, int py)
  {
    double[] b = mapMBR != null ? mapMBR : box;
    if (b == null)
      return null;
    return new Point2D.Double(b[0] + (px + 0.5) * (b[2] - b[0]) / deviceSize.width,
                              b[3] - (py + 0.5) * (b[3] - b[1]) / deviceSize.height);
  }

  /** As getUserPoint(px, py); the other arguments are not needed for the point. */
  public Point2D getUserPoint(int px, int py, String workspaceName, int saveHistory)
  {
    return getUserPoint(px, py);
  }

  public Point2D getUserPoint(int px, int py, String rowPrefix, String colPrefix)
  {
    return getUserPoint(px, py);
  }

  public Point2D getUserPoint(int px, int py, String s1, String s2, String s3, String s4, String s5, String s6, int i)
  {
    return getUserPoint(px, py);
  }

  /** Sends an XML request of the caller's to the map service; getXMLResponse gives the answer. */
  public void sendXMLRequest(String xmlRequest) throws Exception
  {
    xmlResponse = post(serviceURL, xmlRequest);
  }

  public String getXMLResponse()
  {
    return xmlResponse;
  }

  /** the names of the data sources the server has */
  public String[] getDataSources() throws Exception
  {
    return names(answer(post(serviceURL, nonMapRequest("list_data_sources", null, null))), "map_data_source");
  }

  public boolean dataSourceExists(String name) throws Exception
  {
    try
    {
      String[] names = getDataSources();
      for (int i = 0; i < names.length; i++)
        if (names[i].equalsIgnoreCase(name))
          return true;
      return false;
    }
    catch (Exception e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03002") + name + " (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Asks the server to add a data source: name, the JDBC URL of its database
   * (jdbc:oracle:thin:@host:port:sid), the maximum number of connections (type), its user
   * (layers) and password (styles), the number of mappers (width); format and srid are not used.
   * The request has the attributes of a data source of the server's configuration file.
   */
  public void addDataSource(String name, String url, int type, String layers, String styles, String format,
                            String srid, int width) throws Exception
  {
    try
    {
      String[] hostPortSid = Arrays.copyOf(url.substring(url.indexOf('@') + 1).split(":"), 3);
      answer(post(serviceURL, nonMapRequest("add_data_source",
        new String[] { "name", "jdbc_host", "jdbc_port", "jdbc_sid", "max_connections", "jdbc_user", "jdbc_password",
                       "number_of_mappers" },
        new Object[] { name, hostPortSid[0], hostPortSid[1], hostPortSid[2], type, layers, styles, width })));
    }
    catch (Exception e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03003") + name + " (" + e.getMessage() + ")", e);
    }
  }

  /** the names of the predefined themes stored in a data source */
  public String[] getPredefinedThemes(String dataSource) throws Exception
  {
    return getPredefinedThemes(dataSource, null);
  }

  /** the names of the predefined themes of a base map of a data source */
  public String[] getPredefinedThemes(String dataSource, String baseMap) throws Exception
  {
    try
    {
      return names(answer(post(serviceURL, nonMapRequest("list_predefined_themes",
        new String[] { "data_source", "map" }, new Object[] { dataSource, baseMap }))), "predefined_theme");
    }
    catch (Exception e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03004") + dataSource + " (" + e.getMessage() + ")", e);
    }
  }

  /** the names of the base maps stored in a data source */
  public String[] getBaseMapNames(String dataSource) throws Exception
  {
    return names(answer(post(serviceURL, nonMapRequest("list_maps", new String[] { "data_source" },
                                                       new Object[] { dataSource }))), "map");
  }

  /** the names of the styles stored in a data source, of the type given (null: all) */
  public String[] getPermanentStyles(String dataSource, String styleType) throws Exception
  {
    return names(answer(post(serviceURL, nonMapRequest("list_styles", new String[] { "data_source", "style_type" },
                                                       new Object[] { dataSource, styleType }))), "style");
  }

  private static String nonMapRequest(String tag, String[] names, Object[] values)
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?>\n<non_map_request>" + element(tag, names, values, null)
           + "</non_map_request>";
  }

  ////////////////////////////// FEATURE QUERIES //////////////////////////////

  /**
   * The features of the theme under the pixel (x, y) of the map last drawn, at most
   * maxNumToFind: a row of the column names (columns, or all but the geometry when null), then
   * a row of the values of each feature. whereClause is passed on with the request.
   */
  public String[][] identify(String dataSource, String themeName, String[] columns, String whereClause,
                             int maxNumToFind, int x, int y) throws Exception
  {
    return identify(dataSource, themeName, null, null, null, null, null, columns, whereClause, maxNumToFind, x, y);
  }

  /**
   * As the other, in the version of the rows of a workspace: its name, saved point, date, the
   * date's format and language (null for the settings of setWorkspace...ForInfoRequest).
   */
  public String[][] identify(String dataSource, String themeName, String workspace, String savedPoint, String date,
                             String dateFormat, String dateLanguage, String[] columns, String whereClause,
                             int maxNumToFind, int x, int y) throws Exception
  {
    double[] b = mapMBR != null ? mapMBR : box;
    if (b == null)
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03105"));
    return featureInfo(dataSource, themeName, columns, whereClause, false, maxNumToFind, b, deviceSize.width,
                       deviceSize.height, x, y, 0, null, "at_point",
                       new Object[] { workspace, savedPoint, date, dateFormat, dateLanguage });
  }

  /**
   * The features of the theme within the pixel rectangle (x1, y1) to (x2, y2) of the map last
   * drawn, as identify at a point gives them. With runQuery false, nothing is sent: the answer
   * holds the request alone (one row of one column).
   */
  public String[][] identify(String dataSource, String themeName, String[] columns, String whereClause,
                             int maxNumToFind, int x1, int y1, int x2, int y2, boolean runQuery) throws Exception
  {
    return identify(dataSource, themeName, null, null, null, null, null, columns, whereClause, maxNumToFind, x1, y1,
                    x2, y2, runQuery);
  }

  public String[][] identify(String dataSource, String themeName, String workspace, String savedPoint, String date,
                             String dateFormat, String dateLanguage, String[] columns, String whereClause,
                             int maxNumToFind, int x1, int y1, int x2, int y2, boolean runQuery) throws Exception
  {
    if (mapMBR == null && box == null)
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03105"));
    Point2D p1 = getUserPoint(x1, y1), p2 = getUserPoint(x2, y2);
    String request = infoRequest(dataSource, themeName, whereClause, false,
                                 new double[] { Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()),
                                                Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()) },
                                 new Object[] { workspace, savedPoint, date, dateFormat, dateLanguage }, null);
    if (!runQuery)
      return new String[][] { { request } };
    return rows(answer(post(serviceURL, request)), columns, maxNumToFind);
  }

  /** The features of the theme at the point (x, y) of the map's coordinates, as identify gives them. */
  public String[][] queryAtPoint(String dataSource, String themeName, String[] columns, double x, double y,
                                 String whereClause, boolean attachGeom) throws Exception
  {
    double[] b = mapMBR != null ? mapMBR : box;
    double e = b == null ? 1e-9 : (b[3] - b[1]) / deviceSize.height / 2;
    return featureInfo(dataSource, themeName, columns, whereClause, attachGeom, Integer.MAX_VALUE,
                       new double[] { x - e, y - e, x + e, y + e }, 1, 1, 0, 0, 0, null, "at_point", null);
  }

  /** The features of the theme within radius (in unit; null for the data's unit) of the point (x, y). */
  public String[][] queryWithinRadius(String dataSource, String themeName, String[] columns, String unit, double x,
                                      double y, double radius, boolean attachGeom) throws Exception
  {
    return featureInfo(dataSource, themeName, columns, null, attachGeom, Integer.MAX_VALUE,
                       new double[] { x - radius, y - radius, x + radius, y + radius }, 1, 1, 0, 0, radius, unit,
                       "within_radius", null);
  }

  /** The features of the theme in the rectangle (minX, minY) to (maxX, maxY) of the map's coordinates. */
  public String[][] queryWithinRectangle(String dataSource, String themeName, String[] columns, double minX,
                                         double minY, double maxX, double maxY, String whereClause,
                                         boolean attachGeom) throws Exception
  {
    return rows(answer(post(serviceURL, infoRequest(dataSource, themeName, whereClause, attachGeom,
                                                    new double[] { minX, minY, maxX, maxY }, null, null))),
                columns, Integer.MAX_VALUE);
  }

  /** The features of the theme within the bounds of the polygon of the vertices (x1, y1, x2, y2 ...). */
  public String[][] queryWithinArea(String dataSource, String themeName, String[] columns, double[] vertices,
                                    String whereClause, boolean attachGeom) throws Exception
  {
    double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    for (int i = 0; i + 1 < vertices.length; i += 2)
    {
      b[0] = Math.min(b[0], vertices[i]);
      b[1] = Math.min(b[1], vertices[i + 1]);
      b[2] = Math.max(b[2], vertices[i]);
      b[3] = Math.max(b[3], vertices[i + 1]);
    }
    return rows(answer(post(serviceURL, infoRequest(dataSource, themeName, whereClause, attachGeom, b, null,
                                                    list(vertices)))), columns, Integer.MAX_VALUE);
  }

  /** The numNeighbors features of the theme nearest to the point (x, y); distances in units. */
  public String[][] queryNN(String dataSource, String themeName, String[] columns, int numNeighbors, double x,
                            double y, String whereClause, boolean attachGeom, String units) throws Exception
  {
    return featureInfo(dataSource, themeName, columns, whereClause, attachGeom, numNeighbors,
                       new double[] { x - 1e-9, y - 1e-9, x + 1e-9, y + 1e-9 }, 1, 1, 0, 0, 0, units, "nn", null);
  }

  /**
   * A wms_feature_info_request: the features of the theme around the pixel (x, y) of the map of
   * box at the size given, within radius if it is above 0.
   */
  private String[][] featureInfo(String dataSource, String themeName, String[] columns, String whereClause,
                                 boolean attachGeom, int max, double[] b, int width, int height, int x, int y,
                                 double radius, String unit, String queryType, Object[] workspace) throws Exception
  {
    String request = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<non_map_request>" + element(
      "wms_feature_info_request",
      new String[] { "version", "datasource", "numFeatures", "numThemes", "width", "height", "srid", "x", "y",
                     "query_type", "radius", "unit", "where_clause", "attach_geometry" },
      new Object[] { "1.1.1", dataSource == null ? dataSourceName : dataSource, max, 1, width, height, srid, x, y,
                     queryType, radius, unit, whereClause, attachGeom },
      "<box><coordinates>" + b[0] + "," + b[1] + "," + b[2] + "," + b[3] + "</coordinates></box><themes>"
      + element("theme", new String[] { "name" }, new Object[] { themeName }, null) + "</themes>"
      + infoSettings(workspace, null)) + "</non_map_request>";
    return rows(answer(post(serviceURL, request)), columns, max);
  }

  /**
   * A map_request for the features of the theme in box (service="getfeatureinfo", the theme as
   * its child layer).
   */
  private String infoRequest(String dataSource, String themeName, String whereClause, boolean attachGeom, double[] b,
                             Object[] workspace, String area)
  {
    return "<?xml version=\"1.0\" standalone=\"yes\"?>\n" + element("map_request",
      new String[] { "datasource", "srid", "width", "height", "service", "childlayer", "where_clause",
                     "attach_geometry" },
      new Object[] { dataSource == null ? dataSourceName : dataSource, srid, deviceSize.width, deviceSize.height,
                     "getfeatureinfo", themeName, whereClause, attachGeom },
      "<box><coordinates>" + b[0] + "," + b[1] + "," + b[2] + "," + b[3] + "</coordinates></box>"
      + infoSettings(workspace, area));
  }

  /**
   * the workspace of info requests (setWorkspace...ForInfoRequest, or the name, saved point,
   * date, date format and language given for one) and the polygon of an area query
   */
  private String infoSettings(Object[] workspace, String area)
  {
    LinkedHashMap a = new LinkedHashMap(infoAttrs);
    String[] names = { "workspace_name", "workspace_savepoint", "workspace_date", "workspace_date_format",
                       "workspace_date_nlsparam" };
    for (int i = 0; workspace != null && i < workspace.length; i++)
      if (workspace[i] != null)
        a.put(names[i], workspace[i]);
    if (area != null)
      a.put("area", area);
    return a.isEmpty() ? "" : "<info_settings" + attrs(a) + "/>";
  }

  /** the rows of a feature_info_response: the column names, then one row of values per feature */
  private static String[][] rows(Element answer, String[] columns, int max)
  {
    ArrayList rows = new ArrayList();
    NodeList features = answer.getElementsByTagName("feature");
    for (int i = 0; i < features.getLength() && rows.size() <= max; i++)
    {
      NodeList attrs = ((Element) features.item(i)).getElementsByTagName("attribute");
      LinkedHashMap values = new LinkedHashMap();
      for (int j = 0; j < attrs.getLength(); j++)
        values.put(((Element) attrs.item(j)).getAttribute("name").toUpperCase(), attrs.item(j).getTextContent());
      if (rows.isEmpty())
        rows.add(columns != null ? columns : (String[]) values.keySet().toArray(new String[values.size()]));
      String[] names = (String[]) rows.get(0);
      String[] row = new String[names.length];
      for (int j = 0; j < names.length; j++)
        row[j] = (String) values.get(names[j].toUpperCase());
      rows.add(row);
    }
    return (String[][]) rows.toArray(new String[rows.size()][]);
  }

  ///////////////////////////////// SQL HELPERS /////////////////////////////////

  /** A condition on the geometry column that keeps the rows in the area of the map last drawn (MBR test, or exact). */
  public String getSpatialFilter(String column, int srid, boolean exact)
  {
    double[] b = mapMBR != null ? mapMBR : box;
    return b == null ? null : getSpatialFilter(column, srid, b[0], b[1], b[2], b[3], exact);
  }

  /** A condition on the geometry column that keeps the rows in the window (x1, y1) to (x2, y2) (MBR test, or exact). */
  public String getSpatialFilter(String column, int srid, double x1, double y1, double x2, double y2, boolean exact)
  {
    return (exact ? "SDO_RELATE(" : "SDO_FILTER(") + column + ", " + rectangle(srid, x1, y1, x2, y2)
           + (exact ? ", 'mask=ANYINTERACT')" : ")") + " = 'TRUE'";
  }

  /**
   * A condition on the geometry column that keeps the rows interacting with the window (x1, y1)
   * to (x2, y2): pixels of the map last drawn if pixels, else map coordinates.
   */
  public String getWhereClauseForAnyInteract(String column, int srid, double x1, double y1, double x2, double y2,
                                             boolean pixels)
  {
    if (pixels)
    {
      Point2D p1 = getUserPoint((int) x1, (int) y1), p2 = getUserPoint((int) x2, (int) y2);
      return getSpatialFilter(column, srid, p1.getX(), p2.getY(), p2.getX(), p1.getY(), true);
    }
    return getSpatialFilter(column, srid, x1, y1, x2, y2, true);
  }

  /** A condition on the geometry column that keeps the rows at the point (x, y). */
  public String getWhereClauseForAnyInteract(String column, int srid, double x, double y)
  {
    return "SDO_RELATE(" + column + ", " + point(srid, x, y) + ", 'mask=ANYINTERACT') = 'TRUE'";
  }

  /** A condition on the geometry column that keeps the numNeighbors rows nearest to the point (x, y). */
  public String getWhereClauseForNN(String column, int numNeighbors, double x, double y)
  {
    return "SDO_NN(" + column + ", " + point(srid, x, y) + ", 'sdo_num_res=" + numNeighbors + "') = 'TRUE'";
  }

  private static String rectangle(int srid, double x1, double y1, double x2, double y2)
  {
    return "SDO_GEOMETRY(2003, " + (srid == 0 ? "NULL" : String.valueOf(srid))
           + ", NULL, SDO_ELEM_INFO_ARRAY(1, 1003, 3), SDO_ORDINATE_ARRAY(" + Math.min(x1, x2) + ", "
           + Math.min(y1, y2) + ", " + Math.max(x1, x2) + ", " + Math.max(y1, y2) + "))";
  }

  private static String point(int srid, double x, double y)
  {
    return "SDO_GEOMETRY(2001, " + (srid == 0 ? "NULL" : String.valueOf(srid)) + ", SDO_POINT_TYPE(" + x + ", " + y
           + ", NULL), NULL, NULL)";
  }

  ///////////////////////////////// GEOCODING /////////////////////////////////

  /**
   * Geocodes an address (its lines) with the geocoding service at geocdServer: the matches, a
   * row of their attribute names, then a row of values each.
   */
  public String[][] doQuery(String geocdServer, String address) throws Exception
  {
    return geocode(geocdServer, new String[] { "address_line" }, new Object[] { address });
  }

  /** Geocodes an address given by its parts: house numbers from beginAddr to endAddr, country, state, city and street. */
  public String[][] doQuery(String geocdServer, String beginAddr, String endAddr, String country, String state,
                            String city, String street) throws Exception
  {
    return geocode(geocdServer, new String[] { "begin_number", "end_number", "country", "state", "city", "street" },
                   new Object[] { beginAddr, endAddr, country, state, city, street });
  }

  /** As doQuery, the matches within the map last drawn, at most maxNumToFind, without x and y unless needGeometry. */
  public String[][] doQueryInMapWindow(String geocdServer, String beginAddr, String endAddr, String country,
                                       String state, String city, String street, String workspaceName,
                                       int maxNumToFind, boolean needGeometry) throws Exception
  {
    return inMapWindow(doQuery(geocdServer, beginAddr, endAddr, country, state, city, street), maxNumToFind,
                       needGeometry);
  }

  public String[][] doQueryInMapWindow(String geocdServer, String address, String workspaceName, int maxNumToFind,
                                       boolean needGeometry) throws Exception
  {
    return inMapWindow(doQuery(geocdServer, address), maxNumToFind, needGeometry);
  }

  private String[][] geocode(String url, String[] names, Object[] values) throws Exception
  {
    NodeList matches = answer(post(url, "<?xml version=\"1.0\" standalone=\"yes\"?>\n<geocode_request>"
                                        + element("address", names, values, null) + "</geocode_request>"))
                       .getElementsByTagName("match");
    String[][] rows = new String[matches.getLength() == 0 ? 0 : matches.getLength() + 1][];
    for (int i = 0; i < matches.getLength(); i++)
    {
      Element m = (Element) matches.item(i);
      rows[0] = new String[m.getAttributes().getLength()];
      rows[i + 1] = new String[rows[0].length];
      for (int j = 0; j < rows[0].length; j++)
      {
        rows[0][j] = m.getAttributes().item(j).getNodeName();
        rows[i + 1][j] = m.getAttributes().item(j).getNodeValue();
      }
    }
    return rows;
  }

  private String[][] inMapWindow(String[][] rows, int max, boolean needGeometry)
  {
    double[] b = mapMBR != null ? mapMBR : box;
    if (rows.length == 0)
      return rows;
    int xc = Arrays.asList(rows[0]).indexOf("x"), yc = Arrays.asList(rows[0]).indexOf("y");
    ArrayList kept = new ArrayList();
    for (int i = 0; i < rows.length && kept.size() <= max; i++)
    {
      if (i > 0 && b != null && xc >= 0 && yc >= 0)
      {
        double x = Double.parseDouble(rows[i][xc]), y = Double.parseDouble(rows[i][yc]);
        if (x < b[0] || x > b[2] || y < b[1] || y > b[3])
          continue;
      }
      ArrayList row = new ArrayList(Arrays.asList(rows[i]));
      if (!needGeometry && xc >= 0 && yc >= 0)
      {
        row.remove(Math.max(xc, yc));
        row.remove(Math.min(xc, yc));
      }
      kept.add(row.toArray(new String[row.size()]));
    }
    return (String[][]) kept.toArray(new String[kept.size()][]);
  }

  ////////////////////////////////// HELPERS //////////////////////////////////

  /** Escapes a text for an XML document that goes into a URL (XMLUtil.doXMLescape). */
  public static String doXMLEscape(String s)
  {
    return XMLUtil.doXMLescape(s);
  }

  private static String escape(String s)
  {
    return XMLUtil.replaceXMLEntities(s);
  }

  private static String attr(String name, Object value)
  {
    return value == null ? "" : " " + name + "=\"" + escape(String.valueOf(value)) + "\"";
  }

  /** the attributes of the values that are not null */
  private static String attrs(String[] names, Object[] values)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; names != null && i < names.length; i++)
      sb.append(attr(names[i], values[i]));
    return sb.toString();
  }

  private static String attrs(LinkedHashMap a)
  {
    return attrs((String[]) a.keySet().toArray(new String[a.size()]), a.values().toArray());
  }

  /** an element with the attributes of the values that are not null, and the content given (XML) */
  private static String element(String tag, String[] names, Object[] values, String content)
  {
    return "<" + tag + attrs(names, values) + (content == null ? "/>" : ">" + content + "</" + tag + ">");
  }

  /** the values joined by commas, or null */
  private static String list(Object array)
  {
    if (array == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < java.lang.reflect.Array.getLength(array); i++)
      sb.append(i > 0 ? "," : "").append(java.lang.reflect.Array.get(array, i));
    return sb.toString();
  }

  private static String formatName(int format)
  {
    for (int i = 0; i < FORMATS.length; i++)
      if (((Integer) FORMATS[i][0]).intValue() == format)
        return (String) FORMATS[i][1];
    return null;
  }

  /** a color of a name or hex value ("#ff0000", "0xff0000", "red") with the opacity given; null for none */
  private static Color color(String c, int alpha)
  {
    Color color = c == null ? null : StyleUtils.getColor(c.trim());
    return color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }

  private static Font font(String name, String style, String weight, String size)
  {
    int s = ("italic".equalsIgnoreCase(style) ? Font.ITALIC : 0) | ("bold".equalsIgnoreCase(weight)
            || "bold".equalsIgnoreCase(style) ? Font.BOLD : 0);
    return new Font(name == null ? "Dialog" : name, s, size == null ? 12 : (int) Double.parseDouble(size));
  }

  private static float[] floats(String list)
  {
    if (list == null)
      return null;
    String[] v = list.split("[,\\s]+");
    float[] f = new float[v.length];
    for (int i = 0; i < v.length; i++)
      f[i] = Float.parseFloat(v[i]);
    return f;
  }

  private Proxy proxyFor(String host)
  {
    if (nonProxyHosts != null)
    {
      String[] hosts = nonProxyHosts.split("\\|");
      for (int i = 0; i < hosts.length; i++)
        if (host.matches(hosts[i].trim().replace(".", "\\.").replace("*", ".*")))
          return Proxy.NO_PROXY;
    }
    return proxy;
  }

  private InputStream open(String url) throws IOException
  {
    URL u = new URL(url);
    return u.openConnection(proxyFor(u.getHost())).getInputStream();
  }

  /** Posts an XML request as the xml_request parameter to url; returns the answer. */
  private String post(String url, String xml) throws Exception
  {
    try
    {
      URL u = new URL(url);
      HttpURLConnection con = (HttpURLConnection) u.openConnection(proxyFor(u.getHost()));
      con.setRequestMethod("POST");
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream out = con.getOutputStream())
      {
        out.write(("xml_request=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
      }
      if (con.getResponseCode() >= 400)
        throw new IOException("HTTP " + con.getResponseCode() + " " + con.getResponseMessage());
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      try (InputStream in = con.getInputStream())
      {
        in.transferTo(answer);
      }
      return answer.toString("UTF-8");
    }
    catch (IOException | IllegalArgumentException e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03006") + " (" + url + ": " + e + ")", e);
    }
  }

  /** the root element of an answer; an oms_error answer is thrown as the server's message */
  private static Element answer(String xml) throws Exception
  {
    Element root;
    try
    {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                   .parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03001") + " (" + e.getMessage() + ")", e);
    }
    if ("oms_error".equals(root.getTagName()))
      throw new Exception(CMBundle.getMsg("MAPVIEWER-03001") + " (" + root.getTextContent().trim() + ")");
    return root;
  }

  private static Element first(Element root, String tag)
  {
    NodeList list = root.getElementsByTagName(tag);
    return list.getLength() == 0 ? null : (Element) list.item(0);
  }

  /** the name attributes of the elements tag of an answer */
  private static String[] names(Element root, String tag)
  {
    NodeList list = root.getElementsByTagName(tag);
    String[] names = new String[list.getLength()];
    for (int i = 0; i < names.length; i++)
      names[i] = ((Element) list.item(i)).getAttribute("name");
    return names;
  }
}
