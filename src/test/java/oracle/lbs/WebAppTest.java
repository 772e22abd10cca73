package oracle.lbs;

import static oracle.lbs.TestWebApp.assertParkTile;
import static oracle.lbs.TestWebApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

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
  }

  @Test
  public void tmsServesTheTileOfTheLayer() throws Exception
  {
    assertTrue(text(app.get("tms?req=list_tilemaps")).contains("WEBTEST.PARKS_TL"));
    assertParkTile(app.get("tms/1.0.0/webtest.PARKS_TL/0/1/0.png").body());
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
  }
}
