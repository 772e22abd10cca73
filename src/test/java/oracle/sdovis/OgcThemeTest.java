/*
 * Starts an HTTP server on a free local port with three contexts. /wms answers any request with a
 * 400x200 all-green PNG, /wfs returns a fixed GML collection of a polygon and a point, and /secure
 * returns the same collection behind basic authentication. Each reply records its request URI in
 * requests, and the tests read the last entry to check the query a theme sent. setUp also seeds a
 * red colour style and WMS and WFS theme rows pointing at the server, then registers the database
 * as ogctest; tearDown stops the server.
 */
package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import oracle.sdovis.theme.WFSThemeDefinition;
import oracle.spatial.sdodb.TestDb;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * WMS and WFS themes stored in USER_SDO_THEMES, drawn by DBMapMaker from a small OGC server:
 * the whole map of a WMS theme asks the server for the whole world, a WFS theme draws the GML
 * features the server returns for the window with its styling rule, sending the theme's user and
 * password to a server that asks for them.
 */
public class OgcThemeTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  private static HttpServer server;
  private static String url;
  /**
   * Request URIs in arrival order, shared by all tests. A test reads the last entry right after
   * its own render.
   */
  private static final List<String> requests = new ArrayList<String>();

  /**
   * Records the URI before answering, then sends status 200 with the exact body length, writes the
   * body and closes the exchange.
   */
  private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException
  {
    requests.add(ex.getRequestURI().toString());
    ex.sendResponseHeaders(200, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Port 0 lets the system choose a free port; after start the real port is read back to build
    // url.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/wms", ex -> {
      BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(Color.green);
      g.fillRect(0, 0, 400, 200);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(img, "png", png);
      reply(ex, png.toByteArray());
    });
    // One handler serves both /wfs and /secure and always returns the same two lakes, A with a
    // polygon and B with a point, whatever the query asks for.
    HttpHandler wfs = ex -> reply(ex, ("<wfs:FeatureCollection xmlns:wfs=\"http://www.opengis.net/wfs\" " +
      "xmlns:gml=\"http://www.opengis.net/gml\" xmlns:t=\"http://t\"><gml:featureMember><t:lakes><t:name>A</t:name>" +
      "<t:shape><gml:Polygon><gml:exterior><gml:LinearRing><gml:posList>0 0 0 20 10 20 10 0 0 0</gml:posList>" +
      "</gml:LinearRing></gml:exterior></gml:Polygon></t:shape></t:lakes></gml:featureMember><gml:featureMember>" +
      "<t:lakes><t:name>B</t:name><t:shape><gml:Point><gml:pos>5 40</gml:pos></gml:Point></t:shape></t:lakes>" +
      "</gml:featureMember></wfs:FeatureCollection>").getBytes(StandardCharsets.UTF_8));
    server.createContext("/wfs", wfs);
    // Only user scott with password tiger is let through to the handler; other credentials are
    // refused.
    server.createContext("/secure", wfs).setAuthenticator(new BasicAuthenticator("wfs")
    {
      public boolean checkCredentials(String user, String password)
      {
        return user.equals("scott") && password.equals("tiger");
      }
    });
    server.start();
    url = "http://localhost:" + server.getAddress().getPort();
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', " +
                 "'<svg><g class=\"color\" style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>')");
      // Theme LAND gives each WMS setting its own element, with spaces around the values.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('LAND', 'WMS', " +
                 "'WMS', '<styling_rules theme_type=\"WMS\"><service_url> " + url + "/wms </service_url><layers> land " +
                 "</layers><version> 1.1.1 </version><srs> EPSG:4326 </srs><format> image/png </format></styling_rules>')");
      // Theme LAKES gives the service URL and SRS as attributes, t:lakes as the feature type and
      // shape as the geometry element. Its rule uses C.RED for the features and also for labels
      // taken from column name.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('LAKES', " +
                 "'t:lakes', 'shape', '<styling_rules theme_type=\"WFS\" service_url=\"" + url + "/wfs\" srs=\"EPSG:4326\">" +
                 "<rule><features style=\"C.RED\"/><label column=\"name\" style=\"C.RED\"> 1 </label></rule></styling_rules>')");
    }
    db.register("ogctest");
  }

  @AfterClass
  public static void tearDown()
  {
    server.stop(0);
  }

  @Test
  public void wmsThemeAsksForTheWholeWorld() throws Exception
  {
    DBMapMaker mm = new DBMapMaker("ogctest");
    mm.addPredefinedTheme("LAND");
    mm.setDeviceSize(0, 0, 400, 200);
    BufferedImage img = (BufferedImage)mm.renderMap();
    String request = requests.get(requests.size() - 1);
    // renderMap without a window draws the whole map, so the WMS request must cover -180..180 by
    // -90..90. The green centre pixel shows the returned image was drawn.
    assertTrue(request, request.contains("BBOX=-180.0,-90.0,180.0,90.0"));
    assertEquals(0x00ff00, img.getRGB(200, 100) & 0xffffff);
  }

  @Test
  public void wfsThemeDrawsTheFeaturesOfTheWindow() throws Exception
  {
    DBMapMaker mm = new DBMapMaker("ogctest");
    Theme lakes = mm.addPredefinedTheme("LAKES");
    mm.setDeviceSize(0, 0, 400, 200);
    mm.setBackgroundColor(Color.white);
    BufferedImage img = (BufferedImage)mm.renderMap(new oracle.mapviewer.share.MapBounds(0, 0, 40, 20, 0, false));
    String request = requests.get(requests.size() - 1);
    // The type name arrives URL-encoded, with the colon as %3A.
    assertTrue(request, request.contains("REQUEST=GetFeature&TYPENAME=t%3Alakes"));
    // The BBOX reads 0, 0, 20, 40, while the window spans 40 wide by 20 high.
    assertTrue(request, request.contains("&BBOX=0.0,0.0,20.0,40.0"));
    assertEquals(2, lakes.size());
    // the polygon covers x 0..20, y 0..10 of the 40 by 20 window
    assertEquals(0xff0000, img.getRGB(50, 150) & 0xffffff);
    // At 10 pixels per unit, pixel (50, 150) is data point (5, 5), inside the polygon. Pixel (300,
    // 50) is data point (30, 15), outside it, and keeps the white background.
    assertEquals(0xffffff, img.getRGB(300, 50) & 0xffffff);
  }

  @Test
  public void wfsThemeSendsItsUserAndPassword() throws Exception
  {
    // The definition is built in code rather than read from USER_SDO_THEMES, and it points at the
    // /secure context with feature type t:lakes and geometry element shape.
    WFSThemeDefinition def = new WFSThemeDefinition("SECURE", "ogctest", url + "/secure", "EPSG:4326", "t:lakes", "shape",
                                                    null, null, null);
    // Without these credentials /secure refuses the request before its handler runs.
    def.setAuthentication("scott", "tiger");
    Theme lakes = new WFSTheme(def);
    DBMapMaker mm = new DBMapMaker("ogctest");
    mm.addTheme(lakes);
    mm.setDeviceSize(0, 0, 400, 200);
    mm.renderMap(new oracle.mapviewer.share.MapBounds(0, 0, 40, 20, 0, false));
    // The two features can only arrive if the server accepted the credentials.
    assertEquals(2, lakes.size());
  }
}
