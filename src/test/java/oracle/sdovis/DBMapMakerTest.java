/*
 * Builds, once for the class, two square parks, a road line, a LOTS table with topology metadata,
 * styles generated from the style models, and themes and a base map stored as XML. It then renders
 * maps with DBMapMaker and checks pixel colours at known map points. render and rgb fix a 400 by
 * 400 image over map bounds 0 to 100, four pixels per unit with y flipped, and darkPixels counts
 * dark pixels in a box. Other tests cover an unknown theme, a topology theme whose query fails,
 * and MapTable keeping a stored map when its update fails.
 */
package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.mapviewer.share.MapBounds;
import oracle.mapviewer.share.NorthArrow;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Styles, themes and a base map stored in USER_SDO_* on the database
 * stand-in, drawn by DBMapMaker from a table queried through SDO_FILTER.
 */
public class DBMapMakerTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  /**
   * The data source name that setUp registers; every DBMapMaker and MapTable in these tests uses
   * it.
   */
  private static final String DS = "dbmaptest";

  /**
   * Binds the name, type and XML definition to the three placeholders of the USER_SDO_STYLES
   * insert.
   */
  private static void insertStyle(PreparedStatement ps, String name, String type, String xml)
    throws Exception
  {
    ps.setString(1, name);
    ps.setString(2, type);
    ps.setString(3, xml);
    ps.executeUpdate();
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    try (Connection c = db.connect();
         Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, NAME VARCHAR(20), VISITORS INT, GEOM SDO_GEOMETRY)");
      // two squares: 10..30 with few visitors, 60..80 with many; a road across
      PreparedStatement park = c.prepareStatement("INSERT INTO PARKS VALUES (?, ?, ?, ?)");
      // Park rows are ID, NAME, VISITORS and GEOM in column order. The 10 visitors fall in the low
      // bucket of V.VISITORS and the 500 in the high one.
      Object[][] parks = { { 1, "North", 10, new JGeometry(10, 10, 30, 30, 0) },
                           { 2, "South", 500, new JGeometry(60, 60, 80, 80, 0) } };
      for (Object[] p : parks) {
        // JDBC parameters are 1-based, hence i + 1.
        for (int i = 0; i < 4; i++)
          park.setObject(i + 1, p[i]);
        park.executeUpdate();
      }
      st.execute("CREATE TABLE ROADS (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      PreparedStatement road = c.prepareStatement("INSERT INTO ROADS VALUES (1, ?)");
      // A 2-dimensional line from (0, 50) to (100, 50), crossing the map between the two parks.
      road.setObject(1, JGeometry.createLinearLineString(new double[] { 0, 50, 100, 50 }, 2, 0));
      road.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', NULL)");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('ROADS', 'GEOM', NULL)");
      st.execute("CREATE TABLE LOTS (ID INT PRIMARY KEY, FEATURE VARCHAR(100))");
      // Topology metadata for LOTS.FEATURE, used by the topology theme test below.
      st.execute("INSERT INTO USER_SDO_TOPO_METADATA (TOPOLOGY, TOPOLOGY_ID, TABLE_NAME, COLUMN_NAME, TG_LAYER_ID, TG_LAYER_LEVEL)"
                 + " VALUES ('CITY_DATA', 1, 'LOTS', 'FEATURE', 1, 0)");

      ColorStyleModel red = new ColorStyleModel();
      red.setFillColor(Color.red);
      ColorStyleModel green = new ColorStyleModel();
      green.setFillColor(Color.green);
      LineStyleModel line = new LineStyleModel();
      line.setOverallStyle(Color.blue, 6f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
      TextStyleModel text = new TextStyleModel();
      text.setFont(new Font("Dialog", Font.PLAIN, 12));
      text.setColor(Color.black);
      PreparedStatement ps = c.prepareStatement(
        "INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES (?, ?, ?)");
      insertStyle(ps, "C.RED", "COLOR", red.toXMLString());
      insertStyle(ps, "C.GREEN", "COLOR", green.toXMLString());
      insertStyle(ps, "L.ROAD", "LINE", line.toXMLString());
      insertStyle(ps, "T.NAME", "TEXT", text.toXMLString());
      MarkerStyleModel arrow = new MarkerStyleModel();
      arrow.setMarkerType(1);
      // Flat x, y pairs that close on the first point: (5, 0), (10, 20), (0, 20), (5, 0).
      arrow.setVector(new double[] { 5, 0, 10, 20, 0, 20, 5, 0 });
      arrow.setVectorFillColor(Color.black);
      insertStyle(ps, "M.ARROW", "MARKER", arrow.toXMLString());
      // Buckets 0 to 100 are green and 100 to 1000 red; the value tested comes from the column
      // named by the theme's rule.
      insertStyle(ps, "V.VISITORS", "ADVANCED",
                  "<?xml version=\"1.0\" ?><AdvancedStyle><BucketStyle><Buckets>" +
                  "<RangedBucket low=\"0\" high=\"100\" style=\"C.GREEN\"/>" +
                  "<RangedBucket low=\"100\" high=\"1000\" style=\"C.RED\"/>" +
                  "</Buckets></BucketStyle></AdvancedStyle>");

      ps = c.prepareStatement("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) " +
                              "VALUES (?, ?, 'GEOM', ?)");
      // a blank condition, as the desktop program writes it
      ps.setString(1, "PARKS");
      ps.setString(2, "PARKS");
      ps.setString(3, "<?xml version=\"1.0\" standalone=\"yes\"?><styling_rules key_column=\"ID\"><rule>" +
                   "<features style=\"C.RED\"> </features><label column=\"NAME\" style=\"T.NAME\"> 1 </label>" +
                   "</rule></styling_rules>");
      ps.executeUpdate();
      ps.setString(1, "PARKS_BY_VISITORS");
      ps.setString(2, "PARKS");
      // The rule's column attribute supplies VISITORS as the value that the advanced style's
      // buckets test.
      ps.setString(3, "<?xml version=\"1.0\" standalone=\"yes\"?><styling_rules key_column=\"ID\"><rule column=\"VISITORS\">" +
                   "<features style=\"V.VISITORS\"></features></rule></styling_rules>");
      ps.executeUpdate();
      ps.setString(1, "ROADS");
      ps.setString(2, "ROADS");
      // no key column: the rows are keyed by ROWID
      ps.setString(3, "<?xml version=\"1.0\" standalone=\"yes\"?><styling_rules><rule>" +
                   "<features style=\"L.ROAD\"></features></rule></styling_rules>");
      ps.executeUpdate();
      st.execute("INSERT INTO USER_SDO_MAPS (NAME, DEFINITION) VALUES ('PARKMAP', " +
                 "'<?xml version=\"1.0\" standalone=\"yes\"?><map_definition>" +
                 "<theme name=\"PARKS\"/><theme name=\"ROADS\"/></map_definition>')");
    }
    // Registered only after every table and metadata row exists.
    db.register(DS);
  }

  private static BufferedImage render(DBMapMaker mm) throws Exception
  {
    // A 400 by 400 device over bounds 0 to 100 on both axes gives 4 pixels per map unit.
    mm.setDeviceSize(0, 0, 400, 400);
    // Antialiasing is off so edge pixels take exact style colours and the equality checks hold.
    mm.setAntiAliasing(false);
    return (BufferedImage)mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
  }

  private static int rgb(BufferedImage img, double x, double y)
  {
    // Scales by 4 and flips y, since image rows grow downward: the point (15, 25) becomes pixel
    // (60, 300).
    return img.getRGB((int)(x * 4), (int)(400 - y * 4)) & 0xffffff;
  }

  @Test
  public void drawsStoredBaseMap() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    mm.addPredefinedMap("PARKMAP");
    BufferedImage img = render(mm);
    // (15, 25) lies inside the north park and (75, 75) inside the south park, both C.RED. (40, 50)
    // lies on the road, and (40, 30) lies outside every feature, so it shows the white background.
    assertEquals(0xff0000, rgb(img, 15, 25));
    assertEquals(0xff0000, rgb(img, 75, 75));
    assertEquals(0x0000ff, rgb(img, 40, 50));
    assertEquals(0xffffff, rgb(img, 40, 30));
  }

  @Test
  public void colorsBucketsByAttribute() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    // A non-null result means the stored theme was found and added.
    assertNotNull(mm.addPredefinedTheme("PARKS_BY_VISITORS"));
    BufferedImage img = render(mm);
    // The north park, with 10 visitors, takes the green bucket; the south park, with 500, takes
    // the red one.
    assertEquals(0x00ff00, rgb(img, 15, 25));
    assertEquals(0xff0000, rgb(img, 75, 75));
  }

  @Test
  public void drawsJdbcTheme() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    // The theme's SQL reads ROADS directly, so the point (70, 50) on the line must come out blue.
    mm.addJDBCTheme("ROADS_SQL", DS, "SELECT ID, GEOM FROM ROADS", "GEOM", null, "L.ROAD", null, null, 0,
                    null, null, 0.5, false);
    BufferedImage img = render(mm);
    assertEquals(0x0000ff, rgb(img, 70, 50));
  }

  private static int darkPixels(BufferedImage img, int x0, int y0, int x1, int y1)
  {
    int n = 0;
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++)
        if ((img.getRGB(x, y) & 0xff) < 0x40)
          n++;
    return n;
  }

  @Test
  public void drawsScaleBarAndNorthArrowOfTheContext() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    // The map is drawn in SRID 8307 over one degree, longitude 0 to 1 and latitude 40 to 41, so
    // the road at y = 50 lies outside the view.
    mm.setMasterSRID(8307);
    mm.getVisContext().setScaleBar(new ScaleBar());
    mm.getVisContext().setNorthArrow(new NorthArrow("M.ARROW", 20, 40, 370, 40));
    mm.addJDBCTheme("ROADS_SQL", DS, "SELECT ID, GEOM FROM ROADS", "GEOM", null, "L.ROAD", null, null, 0,
                    null, null, 0.5, false);
    mm.setDeviceSize(0, 0, 400, 400);
    BufferedImage img = (BufferedImage)mm.renderMap(new MapBounds(0, 40, 1, 41, 8307, false));
    // the bar at the upper left corner, the arrow around its center at 370, 40
    assertTrue(darkPixels(img, 0, 0, 120, 70) > 50);
    assertTrue(darkPixels(img, 355, 15, 385, 65) > 50);
    // Nothing is drawn in the middle of the image, so any dark pixel there fails the test.
    assertEquals(0, darkPixels(img, 150, 150, 250, 250));
  }

  @Test
  public void jdbcTopologyThemeRunsItsQuery() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    mm.addJDBCTopologyTheme("LOTS", DS, "SELECT ID, FEATURE FROM LOTS", "0", "CITY_DATA", "LOTS", "FEATURE",
                            "C.RED", null, null, false, 0, null, null, 1, false);
    try
    {
      render(mm);
      // Rendering must fail; reaching this line means the theme drew without error.
      fail();
    }
    catch (DataException e)
    {
      // the stand-in has no topology geometries, so the theme's own query is what fails
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("FROM (SELECT ID, FEATURE FROM LOTS) t"));
    }
  }

  @Test
  public void failedBaseMapUpdateKeepsTheStoredMap() throws Exception
  {
    MapTable mt = new MapTable(DS, "USER_SDO_MAPS");
    mt.setName("ROADMAP");
    mt.setMapDefinition("<?xml version=\"1.0\" standalone=\"yes\"?><map_definition><theme name=\"ROADS\"/></map_definition>");
    // Stores ROADMAP first so the update below has a row to replace.
    mt.insert();
    // longer than the DESCRIPTION column, so the insert after the delete fails
    mt.setDescription(new String(new char[4001]).replace('\0', 'x'));
    try
    {
      mt.update();
      fail();
    }
    catch (SQLException expected)
    {
    }
    // ROADMAP must still load after the failed update, so the delete that the update ran is not
    // kept.
    assertNotNull(mt.loadBasemapDefinition("ROADMAP"));
    mt.setDescription("roads");
    mt.update();
    // A valid update afterwards succeeds and replaces the description.
    assertEquals("roads", mt.loadBasemapDefinition("ROADMAP").getDescription());
  }

  @Test
  public void unknownThemeGivesNoTheme() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    assertNull(mm.addPredefinedTheme("NO_SUCH_THEME"));
    // The failed lookup must add nothing to the map maker.
    assertEquals(0, mm.getNumThemes());
  }
}
