package oracle.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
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

import oracle.lbs.mapcache.MCSServlet;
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
 * The web application as web.xml joins it, in Jetty, on a configuration file that names a data
 * source on the database stand-in holding a table, a style, a theme, a base map and a tile layer.
 */
public class WebAppTest
{
  @ClassRule
  public static TestDb db = new TestDb();
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Server jetty;
  private static String base;
  private static File root;
  private static HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

  @BeforeClass
  public static void start() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      PreparedStatement p = c.prepareStatement("INSERT INTO PARKS VALUES (1, ?)");
      p.setObject(1, new JGeometry(10, 10, 80, 60, 8307));
      p.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', 8307)");
      ColorStyleModel red = new ColorStyleModel();
      red.setFillColor(Color.red);
      PreparedStatement ps = c.prepareStatement("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', ?)");
      ps.setString(1, red.toXMLString());
      ps.executeUpdate();
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARKS', 'PARKS', 'GEOM', "
                 + "'<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\"></features></rule></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', '<map_definition><theme name=\"PARKS\"/></map_definition>')");
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, BASE_MAP, DEFINITION) VALUES ('PARKS_TL', 'YES', 'YES', 'PARKMAP', "
                 + "'<map_tile_layer name=\"PARKS_TL\" image_format=\"PNG\"><internal_map_source data_source=\"webtest\" base_map=\"PARKMAP\"/>"
                 + "<coordinate_system srid=\"8307\" minX=\"-180\" maxX=\"180\" minY=\"-90\" maxY=\"90\"/><tile_image width=\"256\" height=\"256\"/>"
                 + "<zoom_levels levels=\"2\" min_tile_width=\"90\" max_tile_width=\"180\"/></map_tile_layer>')");
    }
    root = tmp.getRoot();
    File config = new File(tmp.newFolder("conf"), "mapViewerConfig.xml");
    Files.writeString(config.toPath(), "<MapperConfig><save_images_at path=\"images\"/>"
      + "<map_data_source name=\"webtest\" jdbc_host=\"localhost\" jdbc_port=\"" + db.port() + "\" jdbc_sid=\"" + DbServer.DATABASE
      + "\" jdbc_user=\"" + DbServer.USER + "\" jdbc_password=\"" + DbServer.PASSWORD + "\"/></MapperConfig>");
    jetty = new Server(0);
    WebAppContext app = new WebAppContext("src/main/webapp", "/mapviewer");
    app.setInitParameter("oracle.maps.config", config.getPath());
    jetty.addBean(new HashLoginService("mapviewer", "src/main/jetty/realm.properties"));
    jetty.setHandler(app);
    jetty.start();
    base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mapviewer/";
    for (int i = 0; i < 300 && MCSServlet.server == null; i++)
      Thread.sleep(100);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    jetty.stop();
    DSManager.remove("webtest");
  }

  private static HttpResponse<byte[]> send(HttpRequest.Builder req) throws Exception
  {
    return http.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  private static HttpResponse<byte[]> get(String path) throws Exception
  {
    return send(HttpRequest.newBuilder(URI.create(base + path)));
  }

  private static HttpResponse<byte[]> post(String path, String form) throws Exception
  {
    return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
                  .POST(HttpRequest.BodyPublishers.ofString(form)));
  }

  private static String admin(String request) throws Exception
  {
    return new String(post("mcsadmin", "xml_request=" + URLEncoder.encode(
      "<map_tile_server_admin_request>" + request + "</map_tile_server_admin_request>", StandardCharsets.UTF_8)).body(),
                      StandardCharsets.UTF_8);
  }

  /** the park covers the upper left of the tile east of Greenwich; the rest is background */
  private static void assertParkTile(byte[] png) throws Exception
  {
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
    assertEquals(0xff0000, img.getRGB(60, 80) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(200, 200) & 0xffffff);
  }

  @Test
  public void tileServerDrawsTilesAndReportsUnknownLayers() throws Exception
  {
    assertParkTile(get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=webtest.PARKS_TL&mx=1&my=0").body());
    // no data source prefix: the configured default data source
    String error = new String(get("mcserver?request=gettile&zoomlevel=0&mapcache=NOSUCH&mx=1&my=0").body(), StandardCharsets.UTF_8);
    assertTrue(error, error.contains("<mcs_error>MCSServlet%3AMap+tile+layer+not+found."));
    String json = new String(get("mcserver?request=cstransform&datasource=webtest&dstsrid=3857&format=json&geometry="
      + URLEncoder.encode("SDO_GEOMETRY(2001,8307,SDO_POINT_TYPE(10,20,NULL),NULL,NULL)", StandardCharsets.UTF_8)).body(),
                             StandardCharsets.UTF_8);
    assertTrue(json, json.startsWith("{\"type\":\"Point\",\"srid\":3857"));
  }

  @Test
  public void adminNeedsLoginThenAnswers() throws Exception
  {
    // without a session: sent to the login page
    HttpResponse<byte[]> refused = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "mcsadmin")).build(),
                                                                  HttpResponse.BodyHandlers.ofByteArray());
    assertEquals(303, refused.statusCode());
    assertTrue(refused.headers().firstValue("Location").get().contains("/login.html"));

    post("j_security_check", "j_username=mapadmin&j_password=mapadmin");
    assertTrue(admin("<get_status/>").contains("name=\"PARKS_TL\""));
    assertTrue(admin("<no_such_request/>").contains("<mcs_error>"));

    // a prefetch task fills the cache folder of level 1 (8 tiles), a clear task empties it
    File level = new File(root, "tilecache/WEBTEST.PARKS_TL/1");
    admin("<prefetch_tiles map_tile_layer=\"webtest.PARKS_TL\" zoom_levels=\"1\"/>");
    for (int i = 0; i < 100 && tiles(level) < 8; i++)
      Thread.sleep(100);
    assertEquals(8, tiles(level));
    admin("<clear_tiles map_tile_layer=\"webtest.PARKS_TL\" zoom_levels=\"1\"/>");
    for (int i = 0; i < 100 && tiles(level) > 0; i++)
      Thread.sleep(100);
    assertEquals(0, tiles(level));
  }

  private static int tiles(File folder)
  {
    String[] names = folder.list((dir, name) -> name.endsWith(".PNG"));
    return names == null ? 0 : names.length;
  }

  @Test
  public void tmsServesTheTileOfTheLayer() throws Exception
  {
    assertTrue(new String(get("tms?req=list_tilemaps").body(), StandardCharsets.UTF_8).contains("WEBTEST.PARKS_TL"));
    assertParkTile(get("tms/1.0.0/webtest.PARKS_TL/0/1/0.png").body());
  }

  @Test
  public void filtersServeImagesTemplatesAndPreflight() throws Exception
  {
    File image = new File(root, "images/map.png");
    image.getParentFile().mkdirs();
    Files.write(image.toPath(), new byte[] { 1, 2, 3 });
    assertEquals(3, get("images/map.png").body().length);
    File template = new File(root, "templates/a.txt");
    template.getParentFile().mkdirs();
    Files.writeString(template.toPath(), "text");
    assertEquals("Accept-Encoding", get("templates/a.txt").headers().firstValue("Vary").get());

    HttpResponse<byte[]> preflight = send(HttpRequest.newBuilder(URI.create(base + "mcserver"))
      .header("Origin", "http://example.org").header("Access-Control-Request-Method", "GET")
      .method("OPTIONS", HttpRequest.BodyPublishers.noBody()));
    assertEquals(200, preflight.statusCode());
    assertEquals("http://example.org", preflight.headers().firstValue("Access-Control-Allow-Origin").get());
  }
}
