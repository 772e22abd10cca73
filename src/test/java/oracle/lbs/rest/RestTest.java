package oracle.lbs.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.oms;
import oracle.sdovis.ds.DSManager;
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
 * The REST services as web.xml joins them, in Jetty, for the admin user, on a data source of the
 * database stand-in holding a table, a style, two themes, a base map and a tile layer.
 */
public class RestTest
{
  @ClassRule
  public static TestDb db = new TestDb();
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Server jetty;
  private static String base;
  private static File config;
  private static HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  private static ObjectMapper mapper = new ObjectMapper();

  @BeforeClass
  public static void start() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      st.execute("INSERT INTO PARKS VALUES (1, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(10, 10, 80, 60)))");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', 8307)");
      // a topology feature column is listed as such, not as a geometry table
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('LOTS', 'FEATURE', 8307)");
      st.execute("INSERT INTO USER_SDO_TOPO_METADATA (TOPOLOGY, TABLE_NAME, COLUMN_NAME, SRID) VALUES ('CITY', 'LOTS', 'FEATURE', 8307)");
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', '<svg><g class=\"color\""
                 + " style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>')");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARKS', 'PARKS', 'GEOM', "
                 + "'<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\"></features></rule></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PHOTOS', 'PARKS', 'GEOM', "
                 + "'<styling_rules theme_type=\"IMAGE\"></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', '<map_definition><theme name=\"PARKS\"/></map_definition>')");
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, BASE_MAP, DEFINITION) VALUES ('PARKS_TL', 'YES', 'YES', "
                 + "'PARKMAP', '" + layer("PARKS_TL") + "')");
    }
    config = new File(tmp.newFolder("conf"), "mapViewerConfig.xml");
    Files.writeString(config.toPath(), "<MapperConfig><map_data_source name=\"resttest\" jdbc_host=\"localhost\" jdbc_port=\""
      + db.port() + "\" jdbc_sid=\"" + DbServer.DATABASE + "\" jdbc_user=\"" + DbServer.USER + "\" jdbc_password=\""
      + DbServer.PASSWORD + "\"/></MapperConfig>");
    // the tile cache root is kept across web apps of one JVM: this one's is under its own folder
    CacheServerConfig.defaultCacheRoot = null;
    jetty = new Server(0);
    WebAppContext app = new WebAppContext("src/main/webapp", "/mapviewer");
    app.setInitParameter("oracle.maps.config", config.getPath());
    jetty.addBean(new HashLoginService("mapviewer", "src/main/jetty/realm.properties"));
    jetty.setHandler(app);
    jetty.start();
    base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mapviewer/";
    for (int i = 0; i < 300 && MCSServlet.server == null; i++)
      Thread.sleep(100);
    send(HttpRequest.newBuilder(URI.create(base + "j_security_check")).header("Content-Type", "application/x-www-form-urlencoded")
           .POST(HttpRequest.BodyPublishers.ofString("j_username=mapadmin&j_password=mapadmin")));
  }

  @AfterClass
  public static void stop() throws Exception
  {
    jetty.stop();
    DSManager.remove("resttest");
    CacheServerConfig.defaultCacheRoot = null;
  }

  private static String layer(String name)
  {
    return "<map_tile_layer name=\"" + name + "\" image_format=\"PNG\"><internal_map_source data_source=\"resttest\" base_map=\"PARKMAP\"/>"
      + "<coordinate_system srid=\"8307\" minX=\"-180\" maxX=\"180\" minY=\"-90\" maxY=\"90\"/><tile_image width=\"256\" height=\"256\"/>"
      + "<zoom_levels levels=\"2\" min_tile_width=\"90\" max_tile_width=\"180\"/></map_tile_layer>";
  }

  private static String send(HttpRequest.Builder req) throws Exception
  {
    return http.send(req.build(), HttpResponse.BodyHandlers.ofString()).body();
  }

  private static JsonNode get(String path) throws Exception
  {
    return mapper.readTree(send(HttpRequest.newBuilder(URI.create(base + "rest/v1/" + path))));
  }

  private static JsonNode post(String path, String body) throws Exception
  {
    return mapper.readTree(send(HttpRequest.newBuilder(URI.create(base + "rest/v1/" + path)).header("Content-Type", "text/plain")
                                  .POST(HttpRequest.BodyPublishers.ofString(body))));
  }

  /** the success envelope's result; fails on an error envelope */
  private static JsonNode result(JsonNode reply)
  {
    assertEquals(reply.toString(), "success", reply.get("status").asText());
    return reply.get("result");
  }

  private static String code(JsonNode reply)
  {
    return reply.get("code").asText();
  }

  @Test
  public void configurationNeedsLoginAndSavesOnlyWellFormedFiles() throws Exception
  {
    HttpResponse<String> refused = HttpClient.newHttpClient().send(
      HttpRequest.newBuilder(URI.create(base + "rest/v1/configurations/mv")).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(303, refused.statusCode());

    assertTrue(result(get("configurations/mv")).asText().contains("name=\"resttest\""));
    assertEquals(config.getPath(), result(get("configurations/path?file=MAPVIEWER")).asText());
    String before = Files.readString(config.toPath());
    assertEquals("MAPVIEWER-09005", code(post("configurations/update?file=MAPVIEWER", "<MapperConfig>")));
    assertEquals(before, Files.readString(config.toPath()));
    String edited = before.replace("<MapperConfig>", "<MapperConfig><save_images_at path=\"images\"/>");
    assertEquals("MAPVIEWER-09007", code(post("configurations/update?file=MAPVIEWER", edited)));
    assertEquals(edited, Files.readString(config.toPath()));
  }

  @Test
  public void dataSourcesListTypeContentsAndClearCache() throws Exception
  {
    JsonNode ds = result(get("datasources")).get("items").get(0);
    assertEquals("resttest", ds.get("name").asText());
    assertEquals("*****", ds.get("password").asText());
    assertEquals("oracle spatial", result(get("datasources/resttest?action=GET_TYPE")).asText());
    assertEquals("MAPVIEWER-09013", code(get("datasources/nosuch?action=GET_TYPE")));

    // [themes, base maps, tile layers, spatial tables, spatial models] with their groups
    JsonNode tree = result(get("datasources/resttest?action=GET_CONTENTS"));
    assertEquals("PARKS", tree.get(0).get("children").get(2).get("children").get(0).get("title").asText());
    assertEquals("PHOTOS", tree.get(0).get("children").get(4).get("children").get(0).get("title").asText());
    assertEquals("PARKMAP", tree.get(1).get("children").get(0).get("title").asText());
    assertEquals("PARKS_TL", tree.get(2).get("children").get(0).get("title").asText());
    JsonNode tables = tree.get(3).get("children");
    assertEquals(1, tables.get(1).get("children").size());
    assertEquals("LOTS", tables.get(3).get("children").get(0).get("title").asText());
    assertEquals("CITY", tree.get(4).get("children").get(1).get("children").get(0).get("title").asText());

    assertEquals("success", post("datasources/resttest?action=CLEARCACHE", "").get("status").asText());
    assertEquals("MAPVIEWER-09011", code(post("datasources/nosuch?action=CLEARCACHE", "")));
  }

  @Test
  public void geometryCacheSizeAndPurge() throws Exception
  {
    assertTrue(result(get("geocache/size")).asText().endsWith("Kb"));
    assertEquals("success", post("geocache/purge/resttest?theme=PARKS", "").get("status").asText());
    assertEquals("success", post("geocache/purge/resttest", "").get("status").asText());
    assertEquals("MAPVIEWER-09018", code(post("geocache/purge/nosuch", "")));
  }

  @Test
  public void logsLocationAndLastLines() throws Exception
  {
    File logs = tmp.newFolder("logs");
    java.util.logging.LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(
      ("handlers=java.util.logging.FileHandler\njava.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter\n"
       + "java.util.logging.FileHandler.pattern=" + logs.getPath() + "/server.log\n").getBytes()));
    try
    {
      java.util.logging.Logger.getLogger("").info("first line\nsecond line");
      assertEquals(new File(logs, "server.log").getPath(), result(get("logs/location")).asText());
      assertEquals("second line\n", result(get("logs/content?lines=1")).asText());
    }
    finally
    {
      java.util.logging.LogManager.getLogManager().readConfiguration();
    }
  }

  @Test
  public void tileLayersListCreateAndDelete() throws Exception
  {
    assertEquals("PARKS_TL", result(get("tilelayers")).get("items").get(0).get("tileLayerName").asText());
    String create = "<map_tile_server_admin_request><create_map_tile_layer data_source=\"resttest\">" + layer("PARKS2")
      + "</create_map_tile_layer></map_tile_server_admin_request>";
    result(post("tilelayers/PARKS2?action=CREATE", create));
    assertEquals("PARKS2", result(get("tilelayers?ds=resttest&nameonly=true")).get("items").get(0).get("tileLayerName").asText());
    assertEquals("PARKS2", result(get("tilelayers/PARKS2?ds=resttest")).get("mapSourceName").asText());
    result(post("tilelayers/PARKS2?action=DELETE&ds=resttest", ""));
    assertEquals("MAPVIEWER-09029", code(get("tilelayers/PARKS2?ds=resttest")));
  }

  @Test
  public void monitorsReportAndReset() throws Exception
  {
    assertTrue(result(get("monitors?type=MAPPERS")).asText().startsWith("map requests served"));
    assertEquals(result(get("monitors?type=VERSION")), result(get("monitors/version")));
    assertEquals("MAPVIEWER-09031", code(get("monitors?type=OTHER")));
    assertEquals("MAPVIEWER-09032", code(post("monitors/reset?type=QUERY", "")));
  }

  @Test
  public void restartMakesANewMapServer() throws Exception
  {
    MapServer before = oms.server;
    result(post("restart", ""));
    assertNotSame(before, oms.server);
  }

  @Test
  public void themesOfADataSourceAndABaseMap() throws Exception
  {
    JsonNode themes = result(get("themes?ds=resttest")).get("items");
    assertEquals("[{\"name\":\"PARKS\",\"type\":\"geometry\"},{\"name\":\"PHOTOS\",\"type\":\"image\"}]", themes.toString());
    assertEquals("PARKS", result(get("themes?ds=resttest&basemap=PARKMAP")).get("items").get(0).get("name").asText());
    assertEquals("GEOM", result(get("themes/PARKS?ds=resttest")).get("geometry_column").asText());
  }

  @Test
  public void tileLayerOperationsAnswerAndPrefetch() throws Exception
  {
    assertEquals(5, result(get("tilelayer_ops/tileparams")).get("items").size());
    assertEquals("true", result(get("tilelayer_ops/PARKS_TL?ds=resttest&action=IS_ONLINE")).asText());
    assertEquals("MAPVIEWER-09029", code(get("tilelayer_ops/NOSUCH?ds=resttest&action=IS_ONLINE")));
    assertEquals("MAPVIEWER-09048", code(post("tilelayer_ops/PARKS_TL?ds=resttest&action=PREFETCH&zoom_levels=1&rectangle=-180,-90,180,90", "")));
    File level = new File(config.getParentFile().getParentFile(), "tilecache/RESTTEST.PARKS_TL/1");
    for (int i = 0; i < 100 && tiles(level) < 8; i++)
      Thread.sleep(100);
    assertEquals(8, tiles(level));
  }

  private static int tiles(File folder)
  {
    String[] names = folder.list((dir, name) -> name.endsWith(".PNG"));
    return names == null ? 0 : names.length;
  }
}
