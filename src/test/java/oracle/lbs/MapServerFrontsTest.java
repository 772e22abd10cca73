package oracle.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import oracle.mapviewer.builder.control.MVmetadataCleanPanel;
import oracle.mapviewer.builder.util.AdminRequest;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.DbServer;
import oracle.spatial.sdodb.TestDb;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The map server's XML requests and its WMS and WMTS fronts as web.xml joins them, in Jetty, on a
 * data source holding a park (10,10 to 80,60 in longitude/latitude) in a theme, a base map and a
 * tile layer over the world.
 */
public class MapServerFrontsTest
{
  @ClassRule
  public static TestDb db = new TestDb();
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Server jetty;
  private static String base;
  private static HttpClient http = HttpClient.newHttpClient();

  @BeforeClass
  public static void start() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, NAME VARCHAR(20), GEOM SDO_GEOMETRY)");
      PreparedStatement p = c.prepareStatement("INSERT INTO PARKS VALUES (1, 'Central', ?)");
      p.setObject(1, new JGeometry(10, 10, 80, 60, 8307));
      p.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, DIMINFO, SRID) VALUES ('PARKS', 'GEOM', "
                 + "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', -180, 180, 0.05), MDSYS.SDO_DIM_ELEMENT('Y', -90, 90, 0.05)), 8307)");
      ColorStyleModel red = new ColorStyleModel();
      red.setFillColor(Color.red);
      PreparedStatement ps = c.prepareStatement("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', ?)");
      ps.setString(1, red.toXMLString());
      ps.executeUpdate();
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARKS', 'PARKS', 'GEOM', "
                 + "'<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\"></features></rule></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', '<map_definition><theme name=\"PARKS\"/></map_definition>')");
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, BASE_MAP, DEFINITION) VALUES ('PARKS_TL', 'YES', 'YES', 'PARKMAP', "
                 + "'<map_tile_layer name=\"PARKS_TL\" image_format=\"PNG\"><internal_map_source data_source=\"ogctest\" base_map=\"PARKMAP\"/>"
                 + "<coordinate_system srid=\"8307\" minX=\"-180\" maxX=\"180\" minY=\"-90\" maxY=\"90\"/><tile_image width=\"256\" height=\"256\"/>"
                 + "<zoom_levels levels=\"2\" min_tile_width=\"90\" max_tile_width=\"180\"/></map_tile_layer>')");
    }
    File conf = tmp.newFolder("conf");
    Files.writeString(new File(conf, "mapViewerConfig.xml").toPath(), "<MapperConfig><save_images_at path=\"images\"/>"
      + "<map_data_source name=\"ogctest\" jdbc_host=\"localhost\" jdbc_port=\"" + db.port() + "\" jdbc_sid=\"" + DbServer.DATABASE
      + "\" jdbc_user=\"" + DbServer.USER + "\" jdbc_password=\"" + DbServer.PASSWORD + "\"/></MapperConfig>");
    Files.writeString(new File(conf, "wmsConfig.xml").toPath(),
                      "<wms_config><default_datasource>ogctest</default_datasource><Service><Title>Parks</Title></Service></wms_config>");
    jetty = new Server(0);
    WebAppContext app = new WebAppContext("src/main/webapp", "/mapviewer");
    app.setInitParameter("oracle.maps.config", new File(conf, "mapViewerConfig.xml").getPath());
    jetty.addBean(new HashLoginService("mapviewer", "src/main/jetty/realm.properties"));
    jetty.setHandler(app);
    jetty.start();
    base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mapviewer/";
    // the tile server starts on a thread of its own
    for (int i = 0; i < 300 && !text(get("wmts/1.0.0/WMTSCapabilities.xml")).contains("OGCTEST:PARKS_TL"); i++)
      Thread.sleep(100);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    jetty.stop();
    DSManager.remove("ogctest");
  }

  private static HttpResponse<byte[]> get(String path) throws Exception
  {
    return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  private static String text(HttpResponse<byte[]> r)
  {
    return new String(r.body(), StandardCharsets.UTF_8);
  }

  private static BufferedImage image(HttpResponse<byte[]> r) throws Exception
  {
    assertTrue(text(r), r.headers().firstValue("Content-Type").get().startsWith("image/"));
    return ImageIO.read(new ByteArrayInputStream(r.body()));
  }

  @Test
  public void mapRequestIsDrawn() throws Exception
  {
    String xml = "<map_request datasource=\"ogctest\" srid=\"8307\" width=\"360\" height=\"180\" format=\"PNG_STREAM\">"
      + "<box><coordinates>-180,-90,180,90</coordinates></box><themes><theme name=\"PARKS\"/></themes></map_request>";
    BufferedImage map = image(http.send(HttpRequest.newBuilder(URI.create(base + "omserver"))
      .header("Content-Type", "application/x-www-form-urlencoded")
      .POST(HttpRequest.BodyPublishers.ofString("xml_request=" + URLEncoder.encode(xml, StandardCharsets.UTF_8))).build(),
      HttpResponse.BodyHandlers.ofByteArray()));
    assertEquals(0xff0000, map.getRGB(220, 50) & 0xffffff);
    assertEquals(0xffffff, map.getRGB(100, 100) & 0xffffff);
  }

  @Test
  public void wmsAnswersCapabilitiesMapsAndFeatureInfo() throws Exception
  {
    assertTrue(text(get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetCapabilities")).contains("<Name>PARKS</Name>"));
    assertTrue(text(get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetCapabilities")).contains("<Name>PARKS</Name>"));
    // 1.3.0 gives EPSG:4326 boxes in latitude, longitude order
    BufferedImage map = image(get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=PARKMAP&STYLES=&CRS=EPSG:4326"
                                  + "&BBOX=-90,-180,90,180&WIDTH=360&HEIGHT=180&FORMAT=image/png"));
    assertEquals(0xff0000, map.getRGB(220, 50) & 0xffffff);
    assertEquals(0xffffff, map.getRGB(100, 100) & 0xffffff);
    String info = text(get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetFeatureInfo&LAYERS=PARKS&QUERY_LAYERS=PARKS&STYLES="
                           + "&SRS=EPSG:4326&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&X=220&Y=50"));
    assertTrue(info, info.contains("<attribute name=\"NAME\">Central</attribute>"));
  }

  @Test
  public void wmsReportsUnknownLayers() throws Exception
  {
    String report = text(get("wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=NOSUCH&STYLES=&SRS=EPSG:4326"
                             + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FORMAT=image/png"));
    assertTrue(report, report.contains("<ServiceException code=\"LayerNotDefined\">"));
    image(get("wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NOSUCH&STYLES=&CRS=CRS:84&BBOX=-180,-90,180,90"
              + "&WIDTH=360&HEIGHT=180&FORMAT=image/png&EXCEPTIONS=INIMAGE"));
  }

  @Test
  public void wmtsListsTheLayerAndServesItsTiles() throws Exception
  {
    assertTrue(text(get("wmts?SERVICE=WMTS&REQUEST=GetCapabilities")).contains("OGCTEST:PARKS_TL"));
    byte[] rest = get("wmts/OGCTEST:PARKS_TL/png/OGCTEST:PARKS_TL/0/0/1.png").body();
    byte[] kvp = get("wmts?SERVICE=WMTS&REQUEST=GetTile&LAYER=OGCTEST:PARKS_TL&FORMAT=image/png&TILEMATRIXSET=OGCTEST:PARKS_TL"
                     + "&TILEMATRIX=0&TILEROW=0&TILECOL=1").body();
    byte[] tile = get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=ogctest.PARKS_TL&mx=1&my=0").body();
    assertArrayEquals(tile, rest);
    assertArrayEquals(tile, kvp);
    assertEquals(0xff0000, ImageIO.read(new ByteArrayInputStream(tile)).getRGB(60, 80) & 0xffffff);
  }

  private static void all(Container c, java.util.List<Component> list)
  {
    for (Component k : c.getComponents()) {
      list.add(k);
      if (k instanceof Container)
        all((Container) k, list);
    }
  }

  // the panel's table of data sources once looped forever when it was cleared
  @Test(timeout = 60000)
  public void metadataCleanPanelIsAnsweredForTheAdminOnly() throws Exception
  {
    MVmetadataCleanPanel panel = new MVmetadataCleanPanel("MVDEMO", new String[] { "PARKMAP" });
    panel.setMVurl(base.substring(0, base.length() - 1));
    panel.setAdminUser("mapadmin");
    java.util.List<Component> parts = new java.util.ArrayList<Component>();
    all(panel, parts);
    for (Component c : parts)
      if (c instanceof JPasswordField)
        ((JPasswordField) c).setText("mapadmin");
    for (Component c : parts)
      if (c instanceof AbstractButton && "Get".equals(((AbstractButton) c).getText()))
        ((AbstractButton) c).doClick();
    JTable sources = (JTable) parts.stream().filter(c -> c instanceof JTable).findFirst().get();
    assertEquals(1, sources.getRowCount());
    assertEquals("ogctest", sources.getValueAt(0, 1));

    String changed = "<non_map_request><metadata_changed data_source=\"OGCTEST\" schema=\"MVDEMO\"/></non_map_request>";
    assertTrue(AdminRequest.send("mapadmin", "mapadmin", base + "mapadmin", changed).contains("succeed=\"true\""));
    assertTrue(AdminRequest.send("mapadmin", "wrong", base + "mapadmin", changed).contains("<oms_error>"));
  }
}
