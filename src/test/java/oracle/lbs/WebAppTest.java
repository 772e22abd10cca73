package oracle.lbs;

import static oracle.lbs.TestWebApp.assertParkTile;
import static oracle.lbs.TestWebApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.UpdatesMonitor;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The web application as web.xml joins it, in Jetty, on a configuration file that names a data
 * source on the database stand-in holding a table, a style, a theme, a base map and a tile layer.
 */
public class WebAppTest
{
  @ClassRule
  public static TestWebApp app = new TestWebApp("webtest", true)
  {
    @Override
    protected void prepare(Statement st) throws Exception
    {
      parks(st);
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARK_BY_ID', 'PARKS', 'GEOM', "
                 + "'<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\">ID = :1</features></rule></styling_rules>')");
      // a folder among the theme caches whose name is no theme cache name
      file("tilecache/themecache/_TCold").mkdirs();
    }
  };

  private static String admin(String request) throws Exception
  {
    return text(app.post("mcsadmin", "xml_request=" + URLEncoder.encode(
      "<map_tile_server_admin_request>" + request + "</map_tile_server_admin_request>", StandardCharsets.UTF_8)));
  }

  @Test
  public void tileServerDrawsTilesAndReportsUnknownLayers() throws Exception
  {
    assertParkTile(app.get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=webtest.PARKS_TL&mx=1&my=0").body());
    // no data source prefix: the configured default data source
    String error = text(app.get("mcserver?request=gettile&zoomlevel=0&mapcache=NOSUCH&mx=1&my=0"));
    assertTrue(error, error.contains("<mcs_error>MCSServlet%3AMap+tile+layer+not+found."));
    String json = text(app.get("mcserver?request=cstransform&datasource=webtest&dstsrid=3857&format=json&geometry="
      + URLEncoder.encode("SDO_GEOMETRY(2001,8307,SDO_POINT_TYPE(10,20,NULL),NULL,NULL)", StandardCharsets.UTF_8)));
    assertTrue(json, json.startsWith("{\"type\":\"Point\",\"srid\":3857"));
    // a level the layer lacks and a transform without a geometry are reported
    error = text(app.get("mcserver?request=gettile&format=PNG&zoomlevel=9&mapcache=webtest.PARKS_TL&mx=1&my=0"));
    assertTrue(error, error.contains("<mcs_error>MCSServlet%3AInvalid+zoom+level"));
    error = text(app.get("mcserver?request=cstransform&datasource=webtest&dstsrid=3857"));
    assertTrue(error, error.contains("<mcs_error>MCSServlet%3AGeometry+is+null"));
    // a layer named without its data source is in the default one; the tile URL answered serves the tile
    assertParkTile(app.get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=PARKS_TL&mx=1&my=0").body());
    String url = text(app.get("mcserver?request=gettileurl&format=PNG&zoomlevel=0&mapcache=PARKS_TL&tx=60&ty=30")).trim();
    assertParkTile(app.get(url.substring(url.indexOf("mcserver"))).body());
  }

  @Test
  public void themeCacheDrawsTheFeaturesOfTheValuesBoundToItsQueryAfterARestart() throws Exception
  {
    // a theme cache of the parks of key 1 and one of key 2, at 256/180 pixels a degree: tiles of 180 degrees
    String rt = "mcserver?request=rt&datasource=webtest&theme=PARK_BY_ID&cs=8307;90;-90;-180;180&zl=1.4222222222222223&params=";
    String park = text(app.get(rt + "1")).trim(), none = text(app.get(rt + "2")).trim();
    // the caches are read back from their folders
    app.login();
    admin("<restart_tile_server/>");
    String tile = "mcserver?request=gettile&format=PNG&zoomlevel=0&mx=1&my=0&mapcache=";
    assertEquals(0xffff0000, ImageIO.read(new ByteArrayInputStream(app.get(tile + park).body())).getRGB(60, 80));
    assertEquals(0, ImageIO.read(new ByteArrayInputStream(app.get(tile + none).body())).getRGB(60, 80) >>> 24);
  }

  @Test
  public void tileLayerAddedWhileRunningIsFound() throws Exception
  {
    try (Connection c = app.db.connect(); Statement st = c.createStatement()) {
      st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, BASE_MAP, DEFINITION) VALUES ('NEW_TL', 'YES', "
                 + "'YES', 'PARKMAP', '" + app.tileLayer("NEW_TL", 2) + "')");
    }
    String config = text(app.get("mcserver?request=getconfig&format=JSON&mapcache=webtest.NEW_TL"));
    assertTrue(config, config.contains("\"mapTileLayer\":\"NEW_TL\""));
  }

  @Test
  public void adminNeedsLoginThenAnswers() throws Exception
  {
    // without a session: sent to the login page
    HttpResponse<byte[]> refused = app.getWithoutSession("mcsadmin");
    assertEquals(303, refused.statusCode());
    assertTrue(refused.headers().firstValue("Location").get().contains("/login.html"));

    app.login();
    assertTrue(admin("<get_status/>").contains("name=\"PARKS_TL\""));
    assertTrue(admin("<no_such_request/>").contains("<mcs_error>"));

    // a prefetch task fills the cache folder of level 1 (8 tiles), a clear task empties it
    String level = "tilecache/WEBTEST.PARKS_TL/1";
    admin("<prefetch_tiles map_tile_layer=\"webtest.PARKS_TL\" zoom_levels=\"1\"/>");
    assertEquals(8, app.awaitTiles(level, 8));
    admin("<clear_tiles map_tile_layer=\"webtest.PARKS_TL\" zoom_levels=\"1\"/>");
    assertEquals(0, app.awaitTiles(level, 0));
    // a range past the layer's last level stops at that level
    admin("<prefetch_tiles map_tile_layer=\"webtest.PARKS_TL\" zoom_levels=\"1-5\"/>");
    assertEquals(8, app.awaitTiles(level, 8));
  }

  @Test
  public void restartedServerDropsTheTilesOfARecordedChange() throws Exception
  {
    String level = "tilecache/WEBTEST.PARKS_TL/0";
    assertParkTile(app.get("mcserver?request=gettile&format=PNG&zoomlevel=0&mapcache=webtest.PARKS_TL&mx=1&my=0").body());
    assertTrue(app.awaitTiles(level, 1) > 0);
    try (Connection c = app.db.connect(); Statement st = c.createStatement()) {
      st.execute("INSERT INTO USER_SDO_TILE_INVALIDATION (AFFECTED_CACHED_MAPS) VALUES (ARRAY['PARKS_TL'])");
    }
    // the updates monitor of the restarted server reads the change and drops the layer's tiles
    UpdatesMonitor.setGlobalParameters(true, 0);
    try {
      app.login();
      admin("<restart_tile_server/>");
      assertEquals(0, app.awaitTiles(level, 0));
    } finally {
      UpdatesMonitor.setGlobalParameters(false, 0);
    }
  }

  @Test
  public void tmsServesTheTileOfTheLayer() throws Exception
  {
    assertTrue(text(app.get("tms?req=list_tilemaps")).contains("WEBTEST.PARKS_TL"));
    assertParkTile(app.get("tms/1.0.0/webtest.PARKS_TL/0/1/0.png").body());
    // the links the documents give: the service, its tile maps, a tile map; a tile set has no document
    assertTrue(text(app.get("tms/")).contains("/tms/1.0.0/\""));
    assertTrue(text(app.get("tms/1.0.0/")).contains("/tms/1.0.0/WEBTEST.PARKS_TL\""));
    assertTrue(text(app.get("tms/1.0.0")).contains("/tms/1.0.0/WEBTEST.PARKS_TL\""));
    assertTrue(text(app.get("tms/1.0.0/WEBTEST.PARKS_TL")).contains("/tms/1.0.0/WEBTEST.PARKS_TL/1\""));
    assertTrue(text(app.get("tms/1.0.0/WEBTEST.PARKS_TL/1")).contains("<TileMapServerError>"));
  }

  @Test
  public void filtersServeImagesTemplatesAndPreflight() throws Exception
  {
    File image = app.file("images/map.png");
    image.getParentFile().mkdirs();
    Files.write(image.toPath(), new byte[] { 1, 2, 3 });
    assertEquals(3, app.get("images/map.png").body().length);
    File template = app.file("templates/a.txt");
    template.getParentFile().mkdirs();
    Files.writeString(template.toPath(), "text");
    assertEquals("Accept-Encoding", app.get("templates/a.txt").headers().firstValue("Vary").get());

    HttpResponse<byte[]> preflight = app.send(app.request("mcserver")
      .header("Origin", "http://example.org").header("Access-Control-Request-Method", "GET")
      .method("OPTIONS", HttpRequest.BodyPublishers.noBody()));
    assertEquals(200, preflight.statusCode());
    assertEquals("http://example.org", preflight.headers().firstValue("Access-Control-Allow-Origin").get());
    // any origin may read the answers, but not with the user's credentials
    assertEquals("false", preflight.headers().firstValue("Access-Control-Allow-Credentials").get());
    assertEquals("false", app.send(app.request("mcserver").header("Origin", "http://example.org")).headers()
      .firstValue("Access-Control-Allow-Credentials").get());
  }

  @Test
  public void preflightAcceptsRequestHeadersAsBrowsersListThem() throws Exception
  {
    HttpResponse<byte[]> preflight = app.send(app.request("mcserver")
      .header("Origin", "http://example.org").header("Access-Control-Request-Method", "POST")
      .header("Access-Control-Request-Headers", "content-type, x-requested-with")
      .method("OPTIONS", HttpRequest.BodyPublishers.noBody()));
    assertEquals(200, preflight.statusCode());
  }
}
