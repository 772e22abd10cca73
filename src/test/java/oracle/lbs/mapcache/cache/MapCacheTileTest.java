package oracle.lbs.mapcache.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;
import oracle.xml.parser.v2.DOMParser;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * A tile of a tile layer over a base map stored in the database stand-in is
 * drawn by the map server, kept as a file under the layer's cache root, and
 * served from there afterwards.
 */
public class MapCacheTileTest
{
  /**
   * The cache root lives here, so each run starts with no tile file from an earlier run.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  @ClassRule
  public static TestDb db = new TestDb();

  private static final String DS = "TILETEST";

  @BeforeClass
  public static void setUp() throws Exception
  {
    try (Connection c = db.connect();
         Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      PreparedStatement p = c.prepareStatement("INSERT INTO PARKS VALUES (1, ?)");
      // The rectangle spans (0,0) to (50,50) with SRID 0, which is the lower left quarter of the
      // layer's 0..100 extent.
      p.setObject(1, new JGeometry(0, 0, 50, 50, 0));
      p.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', NULL)");
      ColorStyleModel red = new ColorStyleModel();
      red.setFillColor(Color.red);
      PreparedStatement ps = c.prepareStatement(
        "INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('C.RED', 'COLOR', ?)");
      ps.setString(1, red.toXMLString());
      ps.executeUpdate();
      // The single rule has no feature condition, so every row of PARKS gets the C.RED style.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) " +
                 "VALUES ('PARKS', 'PARKS', 'GEOM', '<?xml version=\"1.0\" standalone=\"yes\"?>" +
                 "<styling_rules key_column=\"ID\"><rule><features style=\"C.RED\"></features></rule></styling_rules>')");
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', " +
                 "'<?xml version=\"1.0\" standalone=\"yes\"?><map_definition><theme name=\"PARKS\"/></map_definition>')");
    }
    // Registering under DS lets the tile layer's internal_map_source data_source="TILETEST"
    // resolve to this database.
    db.register(DS);
    // oms.server is a shared static, so it is only created when no earlier setup in the same JVM
    // set one.
    if (oms.server == null)
      oms.server = new MapServer();
  }

  @Test
  public void tileIsDrawnStoredAndServedFromFile() throws Exception
  {
    File root = tmp.newFolder("web");
    // At level 0 a tile is 100 units wide on a 100-pixel image, so one pixel per unit. Image y
    // runs downward, so pixel (10, 90) is point (10, 10) inside the park, and pixel (90, 10) is
    // point (90, 90) outside it.
    String xml = "<map_tile_layer name=\"PARKS_TL\" image_format=\"PNG\">"
      + "<internal_map_source data_source=\"" + DS + "\" base_map=\"PARKMAP\"/>"
      + "<coordinate_system srid=\"0\" minX=\"0\" maxX=\"100\" minY=\"0\" maxY=\"100\"/>"
      + "<tile_image width=\"100\" height=\"100\"/>"
      + "<zoom_levels levels=\"2\" min_tile_width=\"50\" max_tile_width=\"100\"/>"
      + "</map_tile_layer>";
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(xml));
    Document doc = parser.getDocument();
    MapCache cache = new MapCache(new CacheInstanceConfig(root.getPath() + File.separator, null,
                                                          doc, doc.getDocumentElement(), DS));

    // Zoom level 0, column 0, row 0 is the only tile at that level; the assertion below needs its
    // file to exist.
    File file = new File(cache.getTile(0, 0L, 0L, null).getTileFilePath());
    assertTrue(file.isFile());
    BufferedImage img = ImageIO.read(file);
    // the park covers the lower left quarter of the only tile of level 0
    assertEquals(0xff0000, img.getRGB(10, 90) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(90, 10) & 0xffffff);

    // a second request is served from the file, even with the data source gone
    DSManager.remove(DS);
    Tile again = cache.getTile(0, 0L, 0L, null);
    byte[] served = again.getTileImageStream(cache.getConfig().imageFormat).readAllBytes();
    assertArrayEquals(Files.readAllBytes(file.toPath()), served);
  }
}
