/*
 * Exercises the REST services under rest/v1 end to end, sending GET and POST requests through the
 * shared TestWebApp session and parsing each reply as JSON. A successful reply carries a "status"
 * of "success" and a "result"; other replies carry a "code", which the tests compare with the
 * expected service code. The prepare hook adds topology and image-theme metadata to the seeded
 * data, and the BeforeClass login must run before the helpers are used, because a request without
 * the session only gets a redirect. All tests share one app and database, so a test that rewrites
 * the configuration or restarts the server changes the state that later tests see.
 */
package oracle.lbs.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.http.HttpRequest;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import oracle.lbs.TestWebApp;
import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.oms;
import oracle.sdovis.CacheMgr2;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The REST services as web.xml joins them, in Jetty, for the admin user, on a data source of the
 * database stand-in holding a table, a style, two themes, a base map and a tile layer.
 */
public class RestTest
{
  /**
   * One web app named "resttest" serves the whole class; the anonymous subclass extends its
   * database seeding through prepare.
   */
  @ClassRule
  public static TestWebApp app = new TestWebApp("resttest", false)
  {
    @Override
    protected void prepare(Statement st) throws Exception
    {
      // Seeds the shared data first; the PHOTOS theme added below uses its PARKS table and GEOM
      // column.
      parks(st);
      // a topology feature column is listed as such, not as a geometry table
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('LOTS', 'FEATURE', 8307)");
      // Topology CITY owns LOTS.FEATURE; the contents test expects CITY among the spatial models
      // and LOTS in its own table group.
      st.execute("INSERT INTO USER_SDO_TOPO_METADATA (TOPOLOGY, TABLE_NAME, COLUMN_NAME, SRID) VALUES ('CITY', 'LOTS', 'FEATURE', 8307)");
      // A theme whose styling rules declare theme_type IMAGE; the themes test expects it listed
      // with type "image", after PARKS.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PHOTOS', 'PARKS', 'GEOM', "
                 + "'<styling_rules theme_type=\"IMAGE\"></styling_rules>')");
    }
  };

  /**
   * One mapper for every parse; it only reads trees and is never reconfigured.
   */
  private static ObjectMapper mapper = new ObjectMapper();

  @BeforeClass
  public static void login() throws Exception
  {
    // Logs in once for the class; get and post reuse the session this opens.
    app.login();
  }

  private static JsonNode get(String path) throws Exception
  {
    // Prefixes the service root and parses the body whatever the HTTP status, so error replies
    // come back as nodes that code() can read.
    return mapper.readTree(app.get("rest/v1/" + path).body());
  }

  private static JsonNode post(String path, String body) throws Exception
  {
    // The body goes out as plain text because the configuration update takes the raw XML file as
    // its body.
    return mapper.readTree(app.send(app.request("rest/v1/" + path).header("Content-Type", "text/plain")
                                      .POST(HttpRequest.BodyPublishers.ofString(body))).body());
  }

  /** the success envelope's result; fails on an error envelope */
  private static JsonNode result(JsonNode reply)
  {
    // The whole reply is the assertion message, so a failure shows the service's code and message.
    assertEquals(reply.toString(), "success", reply.get("status").asText());
    return reply.get("result");
  }

  private static String code(JsonNode reply)
  {
    // Reads the service code as text, for example "MAPVIEWER-09013".
    return reply.get("code").asText();
  }

  @Test
  public void configurationNeedsLoginAndSavesOnlyWellFormedFiles() throws Exception
  {
    // Without the login session the service answers 303 instead of the file.
    assertEquals(303, app.getWithoutSession("rest/v1/configurations/mv").statusCode());

    // The mv configuration holds the data source declared by the app, so its name attribute must
    // appear.
    assertTrue(result(get("configurations/mv")).asText().contains("name=\"resttest\""));
    // The path endpoint must name the same file the app wrote.
    assertEquals(app.config().getPath(), result(get("configurations/path?file=MAPVIEWER")).asText());
    // Kept so the next step can prove that a rejected update leaves the file untouched.
    String before = Files.readString(app.config().toPath());
    // An unclosed root element is not well formed, which gives code 09005 and no write.
    assertEquals("MAPVIEWER-09005", code(post("configurations/update?file=MAPVIEWER", "<MapperConfig>")));
    assertEquals(before, Files.readString(app.config().toPath()));
    // Inserting a child right after the root's opening tag keeps the document well formed; the
    // update answers with code 09007 and the file then holds exactly the posted text.
    String edited = before.replace("<MapperConfig>", "<MapperConfig><save_images_at path=\"images\"/>");
    assertEquals("MAPVIEWER-09007", code(post("configurations/update?file=MAPVIEWER", edited)));
    assertEquals(edited, Files.readString(app.config().toPath()));
  }

  @Test
  public void dataSourcesListTypeContentsAndClearCache() throws Exception
  {
    // The first listed data source is the app's own; its password comes back masked as five
    // asterisks.
    JsonNode ds = result(get("datasources")).get("items").get(0);
    assertEquals("resttest", ds.get("name").asText());
    assertEquals("*****", ds.get("password").asText());
    // GET_TYPE names the kind of the data source; an unknown name gives 09013.
    assertEquals("oracle spatial", result(get("datasources/resttest?action=GET_TYPE")).asText());
    assertEquals("MAPVIEWER-09013", code(get("datasources/nosuch?action=GET_TYPE")));

    // [themes, base maps, tile layers, spatial tables, spatial models] with their groups
    JsonNode tree = result(get("datasources/resttest?action=GET_CONTENTS"));
    // The theme branch has groups as children; the geometry theme PARKS sits in the third group
    // and the image theme PHOTOS in the fifth.
    assertEquals("PARKS", tree.get(0).get("children").get(2).get("children").get(0).get("title").asText());
    assertEquals("PHOTOS", tree.get(0).get("children").get(4).get("children").get(0).get("title").asText());
    assertEquals("PARKMAP", tree.get(1).get("children").get(0).get("title").asText());
    assertEquals("PARKS_TL", tree.get(2).get("children").get(0).get("title").asText());
    // The fourth top-level branch lists the spatial tables by group.
    JsonNode tables = tree.get(3).get("children");
    // The second table group holds one table, so LOTS is not counted there; it is listed in the
    // fourth group.
    assertEquals(1, tables.get(1).get("children").size());
    assertEquals("LOTS", tables.get(3).get("children").get(0).get("title").asText());
    // The topology CITY appears in the second group of the spatial model branch.
    assertEquals("CITY", tree.get(4).get("children").get(1).get("children").get(0).get("title").asText());

    // Only the status is checked, since a cleared cache has no result worth comparing; an unknown
    // data source gives 09011.
    assertEquals("success", post("datasources/resttest?action=CLEARCACHE", "").get("status").asText());
    assertEquals("MAPVIEWER-09011", code(post("datasources/nosuch?action=CLEARCACHE", "")));
  }

  @Test
  public void geometryCacheSizeAndPurge() throws Exception
  {
    // The geometry cache size is reported as text in kilobytes.
    assertTrue(result(get("geocache/size")).asText().endsWith("Kb"));
    // a map keeps the geometries of its themes cached; a purge drops them
    long before = CacheMgr2.getCurrentSize();
    // A world-wide 360 by 180 PNG of base map PARKMAP, sent form-encoded to the map server as an
    // xml_request.
    String map = "<map_request datasource=\"resttest\" srid=\"8307\" width=\"360\" height=\"180\" format=\"PNG_STREAM\" "
      + "basemap=\"PARKMAP\"><box><coordinates>-180,-90,180,90</coordinates></box></map_request>";
    app.post("omserver", "xml_request=" + URLEncoder.encode(map, StandardCharsets.UTF_8));
    long drawn = CacheMgr2.getCurrentSize();
    // Drawing must grow the cache, or the purge check below would prove nothing.
    assertTrue(drawn > before);
    // A purge of one theme and then of the whole data source both succeed.
    assertEquals("success", post("geocache/purge/resttest?theme=PARKS", "").get("status").asText());
    assertEquals("success", post("geocache/purge/resttest", "").get("status").asText());
    // The size only has to fall below the drawn size, not back to the starting one, since other
    // entries can stay cached.
    assertTrue(CacheMgr2.getCurrentSize() < drawn);
    assertEquals("MAPVIEWER-09018", code(post("geocache/purge/nosuch", "")));
  }

  @Test
  public void logsLocationAndLastLines() throws Exception
  {
    // A fresh folder under the app's temporary folder receives the log file.
    File logs = app.folder.newFolder("logs");
    // Replaces the java.util.logging configuration with one FileHandler writing server.log in that
    // folder; readConfiguration resets the existing loggers and handlers.
    java.util.logging.LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(
      ("handlers=java.util.logging.FileHandler\njava.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter\n"
       + "java.util.logging.FileHandler.pattern=" + logs.getPath() + "/server.log\n").getBytes()));
    try
    {
      // One record with two lines; with SimpleFormatter the message text ends the record, so its
      // last line is "second line".
      java.util.logging.Logger.getLogger("").info("first line\nsecond line");
      // The location service reports the FileHandler's file.
      assertEquals(new File(logs, "server.log").getPath(), result(get("logs/location")).asText());
      // lines=1 returns only the final line of the log, newline included.
      assertEquals("second line\n", result(get("logs/content?lines=1")).asText());
    }
    finally
    {
      // Rereads the default logging configuration so later tests stop writing into this folder.
      java.util.logging.LogManager.getLogManager().readConfiguration();
    }
  }

  @Test
  public void tileLayersListCreateAndDelete() throws Exception
  {
    // The seeded tile layer is the first listed.
    assertEquals("PARKS_TL", result(get("tilelayers")).get("items").get(0).get("tileLayerName").asText());
    // The create request wraps the layer definition that app.tileLayer builds for PARKS2.
    String create = "<map_tile_server_admin_request><create_map_tile_layer data_source=\"resttest\">" + app.tileLayer("PARKS2", 2)
      + "</create_map_tile_layer></map_tile_server_admin_request>";
    // result() fails unless the creation reports success.
    result(post("tilelayers/PARKS2?action=CREATE", create));
    // Listing by data source with nameonly=true puts PARKS2 first.
    assertEquals("PARKS2", result(get("tilelayers?ds=resttest&nameonly=true")).get("items").get(0).get("tileLayerName").asText());
    // The layer's detail names PARKS2 as its map source.
    assertEquals("PARKS2", result(get("tilelayers/PARKS2?ds=resttest")).get("mapSourceName").asText());
    result(post("tilelayers/PARKS2?action=DELETE&ds=resttest", ""));
    // After the delete, reading the layer gives 09029, the code for an unknown tile layer.
    assertEquals("MAPVIEWER-09029", code(get("tilelayers/PARKS2?ds=resttest")));
  }

  @Test
  public void monitorsReportAndReset() throws Exception
  {
    // The MAPPERS monitor reports a text summary of served requests.
    assertTrue(result(get("monitors?type=MAPPERS")).asText().startsWith("map requests served"));
    // The VERSION type and the version path return the same result.
    assertEquals(result(get("monitors?type=VERSION")), result(get("monitors/version")));
    // An unknown monitor type gives 09031, and a reset of type QUERY answers with 09032.
    assertEquals("MAPVIEWER-09031", code(get("monitors?type=OTHER")));
    assertEquals("MAPVIEWER-09032", code(post("monitors/reset?type=QUERY", "")));
  }

  @Test
  public void restartMakesANewMapServerOnTheConfigurationFile() throws Exception
  {
    // Kept to prove that the restart replaces the server object.
    MapServer before = oms.server;
    // Adds number_of_mappers="4" to the self-closing element that ends the file just before the
    // root's closing tag; the check below reads it back as the data source's numMappers.
    String config = Files.readString(app.config().toPath()).replace("/></MapperConfig>", " number_of_mappers=\"4\"/></MapperConfig>");
    // The saved edit answers with code 09007 like any successful update.
    assertEquals("MAPVIEWER-09007", code(post("configurations/update?file=MAPVIEWER", config)));
    // The restart builds a new MapServer from the configuration file on disk.
    result(post("restart", ""));
    assertNotSame(before, oms.server);
    // Four mappers read back prove the new server reread the edited file.
    assertEquals(4, result(get("datasources")).get("items").get(0).get("numMappers").asInt());
  }

  @Test
  public void themesOfADataSourceAndABaseMap() throws Exception
  {
    JsonNode themes = result(get("themes?ds=resttest")).get("items");
    // The whole item list is compared, so both the order and the fields of each theme must match.
    assertEquals("[{\"name\":\"PARKS\",\"type\":\"geometry\"},{\"name\":\"PHOTOS\",\"type\":\"image\"}]", themes.toString());
    // Filtering by base map returns the themes PARKMAP uses, PARKS first.
    assertEquals("PARKS", result(get("themes?ds=resttest&basemap=PARKMAP")).get("items").get(0).get("name").asText());
    // A single theme's detail includes its geometry column; an unknown theme gives 09014.
    assertEquals("GEOM", result(get("themes/PARKS?ds=resttest")).get("geometry_column").asText());
    assertEquals("MAPVIEWER-09014", code(get("themes/NOSUCH?ds=resttest")));
  }

  @Test
  public void tileLayerOperationsAnswerAndPrefetch() throws Exception
  {
    // The tile parameter list has five items.
    assertEquals(5, result(get("tilelayer_ops/tileparams")).get("items").size());
    // IS_ONLINE answers with the text "true" for the seeded layer; an unknown layer gives 09029.
    assertEquals("true", result(get("tilelayer_ops/PARKS_TL?ds=resttest&action=IS_ONLINE")).asText());
    assertEquals("MAPVIEWER-09029", code(get("tilelayer_ops/NOSUCH?ds=resttest&action=IS_ONLINE")));
    // A post without an action gives 09042.
    assertEquals("MAPVIEWER-09042", code(post("tilelayer_ops/PARKS_TL?ds=resttest", "")));
    // The prefetch of zoom level 1 over the whole world answers with 09048 while the tiles are
    // written in the background.
    assertEquals("MAPVIEWER-09048", code(post("tilelayer_ops/PARKS_TL?ds=resttest&action=PREFETCH&zoom_levels=1&rectangle=-180,-90,180,90", "")));
    // awaitTiles returns how many tiles it found under the layer's zoom-1 folder; eight are
    // expected.
    assertEquals(8, app.awaitTiles("tilecache/RESTTEST.PARKS_TL/1", 8));
    // VIEW_ALL_STATUS returns its task list as a JSON string inside the result, so it is parsed a
    // second time.
    JsonNode tasks = mapper.readTree(result(post("tilelayer_ops/PARKS_TL?ds=resttest&action=VIEW_ALL_STATUS", "")).asText());
    // The first task describes the prefetch just started.
    assertTrue(tasks.get("tasks").get(0).get("operation_string").asText().startsWith("Operation:Prefetch tiles\n"));
  }
}
