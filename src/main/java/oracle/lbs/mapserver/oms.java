package oracle.lbs.mapserver;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.management.MBeanServer;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ConfigLoader;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapserver.core.InfoWorker;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.core.XMLHelper4Mapper;
import oracle.lbs.util.ServerInitListener;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.lbs.webmapserver.WMSCapabilities;
import oracle.lbs.webmapserver.v130.WMSCapabilities_130;
import oracle.lbs.webmaptileserver.v100.jaxb.AllowedValues;
import oracle.lbs.webmaptileserver.v100.jaxb.Capabilities;
import oracle.lbs.webmaptileserver.v100.jaxb.CodeType;
import oracle.lbs.webmaptileserver.v100.jaxb.ContentsType;
import oracle.lbs.webmaptileserver.v100.jaxb.DCP;
import oracle.lbs.webmaptileserver.v100.jaxb.DomainType;
import oracle.lbs.webmaptileserver.v100.jaxb.HTTP;
import oracle.lbs.webmaptileserver.v100.jaxb.LayerType;
import oracle.lbs.webmaptileserver.v100.jaxb.ObjectFactory;
import oracle.lbs.webmaptileserver.v100.jaxb.Operation;
import oracle.lbs.webmaptileserver.v100.jaxb.OperationsMetadata;
import oracle.lbs.webmaptileserver.v100.jaxb.RequestMethodType;
import oracle.lbs.webmaptileserver.v100.jaxb.Style;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrix;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixSet;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixSetLink;
import oracle.lbs.webmaptileserver.v100.jaxb.URLTemplateType;
import oracle.lbs.webmaptileserver.v100.jaxb.ValueType;
import oracle.lbs.wmts.WMTSFeatureInfoWorker;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * The map server's servlet and entry point: it holds the running MapServer
 * and the services the server's parts share, and answers the XML requests
 * given as the xml_request parameter, by their root element. A map_request
 * is drawn (the image or SVG document, or with a *_URL format an XML answer
 * naming the saved image and the themes drawn; with service="getfeatureinfo"
 * the features in its box); a
 * non_map_request answers WMS capabilities and feature info, the list of data
 * sources, the base maps, themes and styles stored in a data source, the
 * addition of a data source and a change of a data source's metadata; a
 * wmts_request answers WMTS GetCapabilities, GetTile and GetFeatureInfo from
 * the tile server. A failure answers an oms_error document.
 */
public class oms extends HttpServlet
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

  /** the running map server; null until the configuration is read */
  public static MapServer server = null;

  /** the meters of a degree on the equator, which the WMTS scale denominators count in */
  private static final double METERS_PER_DEGREE = 6378137 * 2 * Math.PI / 360;

  /**
   * Reads the configuration file again, registering its data sources anew
   * as the server's start does, and replaces the map server by a new one;
   * requests after this see no state of the old one.
   */
  public static synchronized String restart() throws OMSException
  {
    MapperConfig config = RealWorker.getConfig();
    for (int i = 0; i < config.mapDataSources.length; i++)
      DSManager.remove(config.mapDataSources[i].name);
    config.load(config.getConfigFileName());
    server = new MapServer();
    return "map server restarted";
  }

  /** parses an XML document from a string */
  public static Document parse(String xml) throws OMSException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      f.setXIncludeAware(false);
      return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new OMSException("cannot parse XML: " + e.getMessage(), e);
    }
  }

  public static MBeanServer getMBeanServer()
  {
    return ServerInitListener.getMbeanServer();
  }

  /**
   * The ids of the user the request is authenticated as (none if the
   * request is anonymous); logged at the finest level.
   */
  public static String[] getAuthenticatedUserIds(HttpServletRequest request, Logger log)
  {
    String user = request.getRemoteUser();
    String[] ids = (user == null) ? new String[0] : new String[] { user };
    log.finest("authenticated user: " + user);
    return ids;
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    request.setCharacterEncoding("UTF-8");
    String xml = request.getParameter("xml_request");
    try
    {
      if (server == null)
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06042"));
      if ((xml == null || xml.trim().length() == 0) && request.getParameter("sty") != null)
      {
        answerStyle(request, response);
        return;
      }
      if (xml == null || xml.trim().length() == 0)
        throw new OMSException("The request has no xml_request parameter.");
      log.finer("xml_request: " + xml);
      Element root = parse(xml.trim()).getDocumentElement();
      if ("map_request".equals(root.getTagName()))
        answerMap(root, request, response);
      else if ("non_map_request".equals(root.getTagName()))
        answerNonMap(first(root), request, response);
      else if ("wmts_request".equals(root.getTagName()))
        answerWMTS(root, request, response);
      else
        throw new OMSException("Unknown request: " + root.getTagName());
    }
    catch (Exception e)
    {
      log.warning(String.valueOf(e.getMessage()));
      log.log(Level.FINER, e.getMessage(), e);
      sendXML(response, errorXML(e));
    }
  }

  /** the oms_error document that answers a failed request */
  public static String errorXML(Exception e)
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> <oms_error>"
           + XMLUtil.replaceXMLEntities(String.valueOf(e.getMessage())) + "</oms_error>";
  }

  private static Element first(Element e) throws OMSException
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        return (Element) n;
    throw new OMSException("The request is empty: " + e.getTagName());
  }

  private static void sendXML(HttpServletResponse response, String xml) throws IOException
  {
    response.setContentType("text/xml; charset=UTF-8");
    response.getWriter().print(xml);
  }

  private static void sendImage(HttpServletResponse response, InputStream in, int format) throws IOException
  {
    response.setContentType(format == 7 ? "image/gif" : format == 22 ? "image/jpeg" : format == 16 ? "image/svg+xml" : "image/png");
    OutputStream out = response.getOutputStream();
    try
    {
      in.transferTo(out);
    }
    finally
    {
      in.close();
    }
  }

  /** a GIF of the image: its pixels at least half opaque are drawn opaque, the others are its transparent colour */
  private static InputStream transparentGIF(BufferedImage image) throws IOException
  {
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++)
        image.setRGB(x, y, image.getRGB(x, y) < 0 ? image.getRGB(x, y) | 0xff000000 : 0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "gif", out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  /** the data source requests use when they name none, or null */
  private static String defaultDataSource()
  {
    MapperConfig.MapDataSource ds = RealWorker.getConfig().getDefaultDataSource();
    return ds == null ? null : ds.name;
  }

  /** the box of a request (its first coordinates element: minx, miny, maxx, maxy) */
  private static double[] box(Element req) throws OMSException
  {
    Node c = req.getElementsByTagName("coordinates").item(0);
    String[] v = c == null ? new String[0] : c.getTextContent().trim().split("[,\\s]+");
    if (v.length != 4)
      throw new OMSException("The request needs a box of four coordinates.");
    double[] b = new double[4];
    for (int i = 0; i < 4; i++)
      b[i] = Double.parseDouble(v[i]);
    return b;
  }

  private static void answerMap(Element req, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    MapRequest mr = XMLHelper4Mapper.convert(req, defaultDataSource());
    String ds = mr.getMapDataSource();
    if ("getfeatureinfo".equalsIgnoreCase(req.getAttribute("service")))
    {
      // the features of the base map's themes (or of the child layers named) in the box, or in the polygon of the
      // info settings' area (x1,y1,x2,y2 ..., closed by its first vertex), that meet the where clause, with their
      // geometry if attached
      String child = req.getAttribute("childlayer");
      String[] themes = child.trim().length() > 0 ? child.split(",")
                        : server.listPredefinedThemes(ds, mr.getMapDefinition().getBaseMap());
      double[] b = box(req);
      Element settings = (Element) req.getElementsByTagName("info_settings").item(0);
      String area = settings == null ? "" : settings.getAttribute("area");
      double[] v = area.length() == 0 ? null : XMLHelper4Mapper.numbers(area + "," + area);
      JGeometry window = v == null ? new JGeometry(b[0], b[1], b[2], b[3], mr.getSRID())
        : JGeometry.createLinearPolygon(Arrays.copyOf(v, v.length / 2 + 2), 2, mr.getSRID());
      sendXML(response, InfoWorker.queryFeatures(ds, themes, window, null, req.getAttribute("where_clause"), false,
                                                 "true".equals(req.getAttribute("attach_geometry")), Integer.MAX_VALUE));
      return;
    }
    MapServer.MapResponse map = server.renderMap(mr);
    Image image = map.getImage();
    // GIF, JPEG and SVG as asked, else PNG (PNG8 included)
    int format = mr.getImageFormat() == 7 || mr.getImageFormat() == 22 || mr.getImageFormat() == 16 ? mr.getImageFormat() : 14;
    InputStream in = image == null ? new ByteArrayInputStream(map.getSVG().getBytes("UTF-8"))
                     : format == 7 && mr.isBgTransparent() ? transparentGIF((BufferedImage) image)
                     : Util.convertImageToStream(image, format);
    if (!req.getAttribute("format").toUpperCase().endsWith("_URL"))
    {
      sendImage(response, in, format);
      return;
    }
    // saved where the server's /images/ address serves it from
    String folder = RealWorker.getConfig().saveImagesAt;
    if (folder == null)
      throw new OMSException("No folder to save map images in is configured (save_images_at).");
    new File(folder).mkdirs();
    File file = File.createTempFile("map", format == 7 ? ".gif" : format == 22 ? ".jpg" : format == 16 ? ".svg" : ".png",
                                    new File(folder));
    try (OutputStream out = new FileOutputStream(file))
    {
      in.transferTo(out);
    }
    String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                 + request.getContextPath() + "/images/" + file.getName();
    // the image's size (an SVG map's is the size asked), then the themes drawn
    Dimension size = image == null ? mr.getDeviceSize()
      : new Dimension(((RenderedImage) image).getWidth(), ((RenderedImage) image).getHeight());
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map_response>\n  <map_image url=\""
      + XMLUtil.replaceXMLEntities(url) + "\"" + (size == null ? "" : " width=\"" + size.width + "\" height=\"" + size.height + "\"")
      + "/>\n");
    String[] themes = map.getThemeNames();
    for (int i = 0; i < themes.length; i++)
      sb.append("  <theme name=\"" + XMLUtil.replaceXMLEntities(themes[i]) + "\"/>\n");
    sendXML(response, sb.append("</map_response>\n").toString());
  }

  /**
   * A legend image of a style: sty (the style's name) drawn w by h pixels
   * from data source ds, as the application builder's pages show them.
   */
  private static void answerStyle(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    String ds = request.getParameter("ds");
    if (!server.mapDataSourceExists(ds))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + ds + ")");
    int w, h;
    try
    {
      w = Integer.parseInt(request.getParameter("w"));
      h = Integer.parseInt(request.getParameter("h"));
    }
    catch (NumberFormatException e)
    {
      throw new OMSException("The legend image needs its size: the parameters w and h.");
    }
    DBMapMaker mm = new DBMapMaker(ds);
    try
    {
      oracle.sdovis.style.Style style = mm.getVisContext().resolveStyle(request.getParameter("sty"));
      if (style == null)
        throw new OMSException("No style " + request.getParameter("sty") + " in data source " + ds);
      style.resolveStyles(DSManager.getStyleCache(ds), mm.getVisContext().getDynamicStyles());
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      style.apply(null, g, new Rectangle2D.Float(1, 1, w - 2, h - 2), style.convertToPixelSize(null));
      g.dispose();
      sendImage(response, Util.convertImageToStream(image, 14), 14);
    }
    finally
    {
      mm.getVisContext().reset();
    }
  }

  private static void answerNonMap(Element req, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    String tag = req.getTagName();
    if ("wms_capabilities_request".equals(tag))
    {
      StringBuffer url = request.getRequestURL();
      if ("1.3.0".equals(req.getAttribute("version")))
        sendXML(response, WMSCapabilities_130.GetCapabilities(req.getOwnerDocument(), server, url,
                                                              RealWorker.getConfig().wmsConfig));
      else
        sendXML(response, WMSCapabilities.GetCapabilities(req.getOwnerDocument(), server, url,
                                                          RealWorker.getConfig().wmsConfig));
    }
    else if ("wms_feature_info_request".equals(tag))
    {
      // the features around pixel x, y of the map of the box: the nearest ones (query_type nn), those within
      // radius (in unit), else within two pixels; those that meet the where clause, with their geometry if attached
      double[] b = box(req);
      int srid = Integer.parseInt(req.getAttribute("srid"));
      double px = (b[2] - b[0]) / Double.parseDouble(req.getAttribute("width"));
      double py = (b[3] - b[1]) / Double.parseDouble(req.getAttribute("height"));
      double x = b[0] + (Integer.parseInt(req.getAttribute("x")) + 0.5) * px;
      double y = b[3] - (Integer.parseInt(req.getAttribute("y")) + 0.5) * py;
      double radius = Double.parseDouble(req.getAttribute("radius"));
      NodeList themes = req.getElementsByTagName("theme");
      String[] names = new String[themes.getLength()];
      for (int i = 0; i < names.length; i++)
        names[i] = ((Element) themes.item(i)).getAttribute("name");
      int max = Integer.parseInt(req.getAttribute("numFeatures"));
      String ds = req.getAttribute("datasource");
      boolean nn = "nn".equals(req.getAttribute("query_type"));
      JGeometry window = nn || radius > 0 ? new JGeometry(x, y, srid)
        : new JGeometry(x - 2 * px, y - 2 * py, x + 2 * px, y + 2 * py, srid);
      sendXML(response, InfoWorker.queryFeatures(ds, names, window, nn || radius <= 0 ? null : "distance=" + radius
                                                 + " unit=" + req.getAttribute("unit"), req.getAttribute("where_clause"),
                                                 nn, "true".equals(req.getAttribute("attach_geometry")), max));
    }
    else if ("list_data_sources".equals(tag))
    {
      requireAdmin(request);
      // the configured data sources, without their passwords
      MapperConfig.MapDataSource[] list = RealWorker.getConfig().mapDataSources;
      StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<non_map_response>\n"
                                         + "  <map_data_source_list succeed=\"true\">\n");
      for (int i = 0; i < list.length; i++)
      {
        MapperConfig.MapDataSource ds = list[i];
        sb.append("    <map_data_source name=\"" + XMLUtil.replaceXMLEntities(ds.name) + "\" ");
        if (ds.containerDS != null)
          sb.append("container_ds=\"" + XMLUtil.replaceXMLEntities(ds.containerDS) + "\"");
        else
          sb.append("host=\"" + (ds.jdbcHost == null ? "" : XMLUtil.replaceXMLEntities(ds.jdbcHost)) + "\" port=\""
                    + (ds.jdbcPort == null ? "" : ds.jdbcPort) + "\" sid=\"" + (ds.jdbcSID == null ? "" : XMLUtil.replaceXMLEntities(ds.jdbcSID))
                    + "\" tns_name=\"" + (ds.tnsName == null ? "" : XMLUtil.replaceXMLEntities(ds.tnsName))
                    + "\" user=\"" + (ds.jdbcUser == null ? "" : XMLUtil.replaceXMLEntities(ds.jdbcUser)) + "\" mode=\"" + ds.jdbcMode + "\"");
        sb.append(" max_connections=\"" + ds.maxConn + "\" number_of_mappers=\"" + ds.numMappers + "\"/>\n");
      }
      sendXML(response, sb.append("  </map_data_source_list>\n</non_map_response>\n").toString());
    }
    else if ("list_maps".equals(tag) || "list_predefined_themes".equals(tag) || "list_styles".equals(tag))
    {
      // the names stored in the data source: base maps, themes (of the base map given) or styles (of the type given)
      String ds = req.getAttribute("data_source"), map = req.getAttribute("map"), type = req.getAttribute("style_type");
      if (!server.mapDataSourceExists(ds))
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + ds + ")");
      Object[] names;
      if ("list_maps".equals(tag))
        names = server.listMaps(ds);
      else if ("list_predefined_themes".equals(tag))
        names = server.listPredefinedThemes(ds, map.length() == 0 ? null : map);
      else
      {
        List styles = DSManager.getStyleCache(ds).getStyleStore().getStyleNames(type.length() == 0 ? null : type);
        if (styles == null)
          throw new OMSException("Cannot read the styles of data source " + ds + ".");
        names = styles.toArray();
      }
      // each listed as <map/>, <predefined_theme/> or <style/> in a <..._list>, as list_data_sources answers
      String item = tag.substring("list_".length(), tag.length() - 1);
      StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<non_map_response>\n  <"
                                         + item + "_list succeed=\"true\">\n");
      for (int i = 0; i < names.length; i++)
        sb.append("    <" + item + " name=\"" + XMLUtil.replaceXMLEntities(String.valueOf(names[i])) + "\"/>\n");
      sendXML(response, sb.append("  </" + item + "_list>\n</non_map_response>\n").toString());
    }
    else if ("add_data_source".equals(tag))
    {
      requireAdmin(request);
      // the attributes of the configuration file's map_data_source; registered, then listed with the configured ones
      MapperConfig config = RealWorker.getConfig();
      if (req.getAttribute("name").length() == 0)
        throw new OMSException("The data source needs a name.");
      if (server.mapDataSourceExists(req.getAttribute("name")))
        throw new OMSException("The data source exists: " + req.getAttribute("name"));
      MapperConfig.MapDataSource ds = config.readDataSource(req);
      if (!server.mapDataSourceExists(ds.name))
        throw new OMSException("Unable to register data source " + ds.name + " (see the server log).");
      synchronized (config)
      {
        MapperConfig.MapDataSource[] list = Arrays.copyOf(config.mapDataSources, config.mapDataSources.length + 1);
        list[list.length - 1] = ds;
        config.mapDataSources = list;
      }
      sendXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<non_map_response>\n  <add_data_source succeed=\"true\""
              + " data_source=\"" + XMLUtil.replaceXMLEntities(ds.name) + "\"/>\n</non_map_response>\n");
    }
    else if ("metadata_changed".equals(tag))
    {
      requireAdmin(request);
      // styles, themes and base maps are read again; the tiles of the base maps named are cleared
      DataSourceI ds = DSManager.get(req.getAttribute("data_source"));
      if (ds == null)
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + req.getAttribute("data_source") + ")");
      ds.getStyleCache().removeAll();
      ds.getThemeCache().removeAll();
      ds.getBasemapCache().removeAll();
      NodeList maps = req.getElementsByTagName("affected_basemap");
      for (int i = 0; i < maps.getLength() && MapCacheServer.getMapCacheServer() != null; i++)
        MapCacheServer.getMapCacheServer().clearCacheByBaseMap(ds.getName(), maps.item(i).getTextContent().trim());
      sendXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<non_map_response>\n  <metadata_changed succeed=\"true\""
              + " data_source=\"" + XMLUtil.replaceXMLEntities(ds.getName()) + "\"/>\n</non_map_response>\n");
    }
    else
      throw new OMSException("Unknown request: " + tag);
  }

  /** refuses an admin request of a user without the map_admin role, when the configuration asks for it */
  private static void requireAdmin(HttpServletRequest request) throws OMSException
  {
    if (MapperConfig.getEnforceSecurityRoleFlag() && !request.isUserInRole("map_admin"))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06037"));
  }

  private static void answerWMTS(Element req, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    MapCacheServer mcs = MapCacheServer.getMapCacheServer();
    if (mcs == null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06036"));
    String name = req.getAttribute("request");
    if ("GetCapabilities".equalsIgnoreCase(name))
      sendXML(response, wmtsCapabilities(mcs, request.getScheme() + "://" + request.getServerName() + ":"
                                         + request.getServerPort() + request.getContextPath() + request.getServletPath()));
    else if ("GetFeatureInfo".equalsIgnoreCase(name))
    {
      wmtsLayer(mcs, req.getAttribute("layer"));
      String mapRequest = WMTSFeatureInfoWorker.convertToMapRequestString(req.getOwnerDocument(), mcs);
      if (mapRequest == null)
        throw new OMSException("Invalid WMTS GetFeatureInfo request.");
      answerMap(parse(mapRequest).getDocumentElement(), request, response);
    }
    else if ("GetTile".equalsIgnoreCase(name))
    {
      // layer "DS:LAYER", tile matrix "...:zoom level", rows counted from the top
      String layer = req.getAttribute("layer");
      CacheInstanceConfig config = wmtsLayer(mcs, layer);
      String matrix = req.getAttribute("tileMatrix");
      MapCacheRequest mcr = new MapCacheRequest();
      mcr.dataSource = config.dataSource;
      mcr.mapSourceName = config.mapSourceName;
      try
      {
        mcr.zoomLevel = Integer.parseInt(matrix.substring(matrix.lastIndexOf(':') + 1));
      }
      catch (NumberFormatException e)
      {
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
      }
      mcr.requestType = 33;
      mcr.meshX = Long.valueOf(req.getAttribute("tileCol"));
      mcr.meshY = Long.valueOf(req.getAttribute("tileRow"));
      String format = req.getAttribute("format");
      mcr.setImageFormat(Util.getImageFormat(format.substring(format.indexOf('/') + 1)));
      InputStream in = mcs.getMapImageStream(mcr);
      if (in == null)
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + " (" + layer + ")");
      sendImage(response, in, mcr.getImageFormat());
    }
    else
      throw new OMSException("Unknown WMTS request: " + name);
  }

  /**
   * The configuration of the tile layer "DS:LAYER" shown to WMTS clients, read from its data
   * source on first use as the tile server does; a layer not found is reported.
   */
  private static CacheInstanceConfig wmtsLayer(MapCacheServer mcs, String layer) throws OMSException
  {
    int colon = layer.indexOf(':');
    MapCache cache = colon < 0 ? null : mcs.getMapCacheByName(layer.substring(0, colon), layer.substring(colon + 1));
    if (cache == null || !cache.config.getVisibilityToWMTSServer())
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + " (" + layer + ")");
    return cache.config;
  }

  private static CodeType code(String value)
  {
    CodeType c = new CodeType();
    c.setValue(value);
    return c;
  }

  /** an operation reached by HTTP GET at href in the encodings given */
  private static Operation operation(String name, String href, String[] encodings)
  {
    AllowedValues values = new AllowedValues();
    for (int i = 0; i < encodings.length; i++)
    {
      ValueType v = new ValueType();
      v.setValue(encodings[i]);
      values.getValueOrRange().add(v);
    }
    DomainType encoding = new DomainType();
    encoding.setName("GetEncoding");
    encoding.setAllowedValues(values);
    RequestMethodType get = new RequestMethodType();
    get.setHref(href);
    get.getConstraint().add(encoding);
    HTTP http = new HTTP();
    http.getGetOrPost().add(new ObjectFactory().createHTTPGet(get));
    DCP dcp = new DCP();
    dcp.setHTTP(http);
    Operation op = new Operation();
    op.setName(name);
    op.getDCP().add(dcp);
    return op;
  }

  /**
   * The WMTS 1.0.0 capabilities of the tile layers shown to WMTS clients,
   * each as layer "DS:LAYER" with a tile matrix set of the same identifier
   * whose tile matrices are its zoom levels; base is the service's address.
   */
  private static String wmtsCapabilities(MapCacheServer mcs, String base) throws Exception
  {
    OperationsMetadata ops = new OperationsMetadata();
    ops.getOperation().add(operation("GetCapabilities", base + "?", new String[] { "KVP", "RESTful" }));
    ops.getOperation().add(operation("GetTile", base + "?", new String[] { "KVP", "RESTful" }));
    ops.getOperation().add(operation("GetFeatureInfo", base + "?", new String[] { "KVP" }));
    ContentsType contents = new ContentsType();
    // the tile layers of the data sources, those created while the server runs read as on their first use
    String[] sources = server.listDataSourceNames();
    for (int i = 0; sources != null && i < sources.length; i++)
    {
      List rows = ConfigLoader.loadConfigsFromDataSource(sources[i]);
      for (int j = 0; rows != null && j < rows.size(); j++)
        mcs.getMapCacheByName(sources[i], ((CacheInstanceConfig) rows.get(j)).mapSourceName);
    }
    CacheInstanceConfig[] configs = mcs.getCacheServerConfig().getCacheConfigList();
    for (int i = 0; configs != null && i < configs.length; i++)
    {
      CacheInstanceConfig c = configs[i];
      if (c == null || !c.getVisibilityToWMTSServer() || c.getZoomLevels() == null)
        continue;
      String id = c.dataSource + ":" + c.mapSourceName;
      String ext = c.getImageFormatString().toLowerCase();
      LayerType layer = new LayerType();
      layer.setTitle(c.mapSourceName);
      layer.setIdentifier(code(id));
      Style style = new Style();
      style.setIsDefault(Boolean.TRUE);
      style.setIdentifier(code("default"));
      layer.getStyle().add(style);
      layer.getFormat().add("image/" + ext);
      TileMatrixSetLink link = new TileMatrixSetLink();
      link.setTileMatrixSet(id);
      layer.getTileMatrixSetLink().add(link);
      URLTemplateType template = new URLTemplateType();
      template.setFormat("image/" + ext);
      template.setResourceType("tile");
      template.setTemplate(base + "/" + id + "/" + ext + "/" + id + "/{TileMatrix}/{TileRow}/{TileCol}." + ext);
      layer.getResourceURL().add(template);
      contents.getDatasetDescriptionSummary().add(new ObjectFactory().createLayer(layer));

      ZoomLevelDefinition[] levels = c.getZoomLevels().getAllZoomLevels();
      TileMatrixSet set = new TileMatrixSet();
      set.setIdentifier(code(id));
      int srid = levels.length > 0 ? levels[0].coordinateSystem.srid : 0;
      String epsg = EPSG2SDO.SDOtoEPSG(String.valueOf(srid));
      set.setSupportedCRS("EPSG:" + (epsg == null ? String.valueOf(srid) : epsg));
      for (int z = 0; z < levels.length; z++)
      {
        ZoomLevelDefinition zl = levels[z];
        double metersPerUnit = zl.coordinateSystem.srs != null && zl.coordinateSystem.srs.isGeodetic()
                               ? METERS_PER_DEGREE : zl.coordinateSystem.getDistanceConversionFactor();
        TileMatrix m = new TileMatrix();
        m.setIdentifier(code(String.valueOf(zl.level)));
        m.setScaleDenominator(zl.tileWidth / zl.tileImageWidth * (metersPerUnit > 0 ? metersPerUnit : 1) / 0.00028);
        m.getTopLeftCorner().add(zl.coordinateSystem.minX);
        m.getTopLeftCorner().add(zl.coordinateSystem.maxY);
        m.setTileWidth(BigInteger.valueOf(zl.tileImageWidth));
        m.setTileHeight(BigInteger.valueOf(zl.tileImageHeight));
        m.setMatrixWidth(BigInteger.valueOf(zl.maxMeshX + 1));
        m.setMatrixHeight(BigInteger.valueOf(zl.maxMeshY + 1));
        set.getTileMatrix().add(m);
      }
      contents.getTileMatrixSet().add(set);
    }
    Capabilities caps = new Capabilities();
    caps.setVersion("1.0.0");
    caps.setOperationsMetadata(ops);
    caps.setContents(contents);
    Marshaller m = JAXBContext.newInstance("oracle.lbs.webmaptileserver.v100.jaxb").createMarshaller();
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    StringWriter out = new StringWriter();
    m.marshal(caps, out);
    return out.toString();
  }
}
