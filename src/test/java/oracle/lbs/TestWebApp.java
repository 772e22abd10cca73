package oracle.lbs;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.URI;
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
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;

/**
 * The web application as web.xml joins it, in Jetty on a free port, for a test: its folder is a
 * temporary one whose configuration file names one data source on the database stand-in, filled
 * by {@link #prepare} before the start. Afterwards Jetty is stopped and the data source removed.
 */
public class TestWebApp extends ExternalResource
{
  public final TestDb db = new TestDb();
  public final TemporaryFolder folder = new TemporaryFolder();
  private final String dataSource;
  private final boolean saveImages;
  private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  private Server jetty;
  private String base;

  /** saveImages: whether the configuration file names a folder for the images of maps asked by URL */
  public TestWebApp(String dataSource, boolean saveImages)
  {
    this.dataSource = dataSource;
    this.saveImages = saveImages;
  }

  @Override
  public org.junit.runners.model.Statement apply(org.junit.runners.model.Statement statement, Description description)
  {
    return RuleChain.outerRule(db).around(folder).apply(super.apply(statement, description), description);
  }

  /** The test's data, put into the database (and any further files into the folder) before the start. */
  protected void prepare(Statement st) throws Exception
  {
  }

  @Override
  protected void before() throws Throwable
  {
    folder.newFolder("conf");
    try (Connection c = db.connect(); Statement st = c.createStatement()) {
      prepare(st);
    }
    Files.writeString(config().toPath(), "<MapperConfig>" + (saveImages ? "<save_images_at path=\"images\"/>" : "")
      + "<map_data_source name=\"" + dataSource + "\" jdbc_host=\"localhost\" jdbc_port=\"" + db.port() + "\" jdbc_sid=\""
      + DbServer.DATABASE + "\" jdbc_user=\"" + DbServer.USER + "\" jdbc_password=\"" + DbServer.PASSWORD + "\"/></MapperConfig>");
    jetty = new Server(0);
    WebAppContext app = new WebAppContext("src/main/webapp", "/mapviewer");
    app.setInitParameter("oracle.maps.config", config().getPath());
    jetty.addBean(new HashLoginService("mapviewer", "src/main/jetty/realm.properties"));
    jetty.setHandler(app);
    jetty.start();
    base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/mapviewer";
    // the tile server starts on a thread of its own; stopped before it is up, it would outlive the app
    for (int i = 0; i < 300 && MCSServlet.server == null; i++)
      Thread.sleep(100);
  }

  @Override
  protected void after()
  {
    try {
      jetty.stop();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    } finally {
      DSManager.remove(dataSource);
    }
  }

  public File config()
  {
    return file("conf/mapViewerConfig.xml");
  }

  /** a file of the web application's folder */
  public File file(String path)
  {
    return new File(folder.getRoot(), path);
  }

  /** the web application's address, without the closing slash */
  public String base()
  {
    return base;
  }

  public String url(String path)
  {
    return base + "/" + path;
  }

  public HttpRequest.Builder request(String path)
  {
    return HttpRequest.newBuilder(URI.create(url(path)));
  }

  /** sends the request with the session of this client, kept in its cookies */
  public HttpResponse<byte[]> send(HttpRequest.Builder req) throws Exception
  {
    return http.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  public HttpResponse<byte[]> get(String path) throws Exception
  {
    return send(request(path));
  }

  public HttpResponse<byte[]> post(String path, String form) throws Exception
  {
    return send(request(path).header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)));
  }

  /** a GET from a client that has no session */
  public HttpResponse<byte[]> getWithoutSession(String path) throws Exception
  {
    return HttpClient.newHttpClient().send(request(path).build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  /** logs this client in as the admin user of the realm */
  public void login() throws Exception
  {
    post("j_security_check", "j_username=mapadmin&j_password=mapadmin");
  }

  public static String text(HttpResponse<byte[]> r)
  {
    return new String(r.body(), StandardCharsets.UTF_8);
  }

  /** the number of PNG tiles in a cache folder of the web application once it holds count, or after ten seconds */
  public int awaitTiles(String path, int count) throws InterruptedException
  {
    File dir = file(path);
    for (int i = 0; i < 100 && tiles(dir) != count; i++)
      Thread.sleep(100);
    return tiles(dir);
  }

  private static int tiles(File dir)
  {
    String[] names = dir.list((d, name) -> name.endsWith(".PNG"));
    return names == null ? 0 : names.length;
  }

  public static void style(Statement st, String name, Color fill) throws Exception
  {
    ColorStyleModel m = new ColorStyleModel();
    m.setFillColor(fill);
    PreparedStatement ps = st.getConnection().prepareStatement("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES (?, 'COLOR', ?)");
    ps.setString(1, name);
    ps.setString(2, m.toXMLString());
    ps.executeUpdate();
  }

  /** the style C.RED, the theme PARKS of the table PARKS in it (with the hidden info given) and the base map PARKMAP of the theme */
  public static void parkMap(Statement st, String hiddenInfo) throws Exception
  {
    style(st, "C.RED", Color.red);
    st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PARKS', 'PARKS', 'GEOM', "
               + "'<styling_rules key_column=\"ID\">" + hiddenInfo + "<rule><features style=\"C.RED\"></features></rule></styling_rules>')");
    st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', '<map_definition><theme name=\"PARKS\"/></map_definition>')");
  }

  /** a PNG tile layer of PARKMAP over the world in lon/lat, from one tile of 180 degrees down, half as wide a level */
  public String tileLayer(String name, int levels)
  {
    return "<map_tile_layer name=\"" + name + "\" image_format=\"PNG\"><internal_map_source data_source=\"" + dataSource
      + "\" base_map=\"PARKMAP\"/><coordinate_system srid=\"8307\" minX=\"-180\" maxX=\"180\" minY=\"-90\" maxY=\"90\"/>"
      + "<tile_image width=\"256\" height=\"256\"/><zoom_levels levels=\"" + levels + "\" min_tile_width=\"" + (360 >> levels)
      + "\" max_tile_width=\"180\"/></map_tile_layer>";
  }

  /** the tile layer PARKS_TL of PARKMAP */
  public void parksTileLayer(Statement st, int levels) throws Exception
  {
    st.execute("INSERT INTO USER_SDO_CACHED_MAPS (NAME, IS_ONLINE, IS_INTERNAL, BASE_MAP, DEFINITION) VALUES ('PARKS_TL', 'YES', 'YES', "
               + "'PARKMAP', '" + tileLayer("PARKS_TL", levels) + "')");
  }

  /** a park named Central from 10,10 to 80,60 in lon/lat, in the table PARKS, its theme, base map and tile layer of two levels */
  public void parks(Statement st) throws Exception
  {
    st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, NAME VARCHAR(20), GEOM SDO_GEOMETRY)");
    PreparedStatement p = st.getConnection().prepareStatement("INSERT INTO PARKS VALUES (1, 'Central', ?)");
    p.setObject(1, new JGeometry(10, 10, 80, 60, 8307));
    p.executeUpdate();
    st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, DIMINFO, SRID) VALUES ('PARKS', 'GEOM', "
               + "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', -180, 180, 0.05), MDSYS.SDO_DIM_ELEMENT('Y', -90, 90, 0.05)), 8307)");
    parkMap(st, "");
    parksTileLayer(st, 2);
  }

  /** the park of {@link #parks} covers the upper left of the tile east of Greenwich at zoom level 0; the rest is background */
  public static void assertParkTile(byte[] png) throws Exception
  {
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
    assertEquals(0xff0000, img.getRGB(60, 80) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(200, 200) & 0xffffff);
  }
}
