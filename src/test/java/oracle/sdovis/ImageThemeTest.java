/*
 * Stores a 2x2 TIFF in a BLOB row whose MBR spans 20..60 on both axes, defines two image themes on
 * it, and renders them with DBMapMaker onto a 400x400 device over the window 0..100. One test
 * samples pixels to check that each TIFF pixel lands on its own quarter of the MBR. Another checks
 * that a theme given a workspace name first visits that workspace and then LIVE; the calls are
 * recorded through a database alias that invokes gotoWorkspace. A third checks that a theme
 * without rules still draws. setUp runs once, so all tests share the table, both themes and the
 * data source name.
 */
package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import oracle.mapviewer.share.MapBounds;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * An image theme stored in USER_SDO_THEMES: a 2x2 TIFF in a BLOB column, drawn by
 * DBMapMaker through ImageRenderer scaled onto the MBR of its row; also without a styling rule.
 */
public class ImageThemeTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  /**
   * Name under which setUp registers the test database and under which each DBMapMaker opens it.
   */
  private static final String DS = "imgthemetest";

  @BeforeClass
  public static void setUp() throws Exception
  {
    // top row red, green; bottom row blue, yellow
    BufferedImage tiff = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    tiff.setRGB(0, 0, 0xff0000);
    tiff.setRGB(1, 0, 0x00ff00);
    tiff.setRGB(0, 1, 0x0000ff);
    tiff.setRGB(1, 1, 0xffff00);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(tiff, "TIFF", bytes);
    try (Connection c = db.connect();
         Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PHOTOS (ID INT PRIMARY KEY, IMG BLOB, MBR SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO PHOTOS VALUES (1, ?, ?)");
      ps.setBytes(1, bytes.toByteArray());
      // The rectangle from (20, 20) to (60, 60) with SRID 0, onto which the image is scaled.
      ps.setObject(2, new JGeometry(20, 20, 60, 60, 0));
      ps.executeUpdate();
      // Metadata row for the MBR column, with a NULL SRID.
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PHOTOS', 'MBR', NULL)");
      // Theme PHOTOS names ID as the key, IMG as the image column and TIFF as the format, and has
      // one rule styled C.RED.
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES " +
                 "('PHOTOS', 'PHOTOS', 'MBR', '<?xml version=\"1.0\" standalone=\"yes\"?>" +
                 "<styling_rules theme_type=\"image\" key_column=\"ID\" image_column=\"IMG\" " +
                 "image_format=\"TIFF\"><rule><features style=\"C.RED\"></features></rule></styling_rules>')");
      // as the image theme wizard writes it, with no styling rule
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES ('PLAIN_PHOTOS', " +
                 "'PHOTOS', 'MBR', '<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules theme_type=\"image\" " +
                 "key_column=\"ID\" image_column=\"IMG\" image_format=\"TIFF\">\n</styling_rules>')");
    }
    // Registered only after all rows exist.
    db.register(DS);
  }

  /**
   * Maps a data point of the 0..100 window to its pixel on the 400x400 map: x times 4, and y
   * flipped because device rows grow downward. For (25, 55) this gives pixel (100, 180). The mask
   * drops the alpha byte.
   */
  private static int rgb(BufferedImage img, double x, double y)
  {
    return img.getRGB((int)(x * 4), (int)(400 - y * 4)) & 0xffffff;
  }

  @Test
  public void drawsTiffScaledOntoItsMBR() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    assertNotNull(mm.addPredefinedTheme("PHOTOS"));
    mm.setDeviceSize(0, 0, 400, 400);
    mm.setAntiAliasing(false);
    BufferedImage img = (BufferedImage)mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
    // each TIFF pixel covers 20 x 20 ground units of the MBR 20..60
    assertEquals(0xff0000, rgb(img, 25, 55));
    assertEquals(0x00ff00, rgb(img, 55, 55));
    assertEquals(0x0000ff, rgb(img, 25, 25));
    assertEquals(0xffff00, rgb(img, 55, 25));
    // x 15 and x 65 lie just outside the MBR 20..60, so both pixels keep the white background.
    assertEquals(0xffffff, rgb(img, 15, 45));
    assertEquals(0xffffff, rgb(img, 65, 45));
  }

  /**
   * Workspace names in call order, filled through the database alias. Tests share the list, so the
   * later equality check expects only that one test to have added entries.
   */
  private static final List<String> workspaces = new ArrayList<String>();

  /**
   * Target of the DBMS_WM.GOTOWORKSPACE alias. It only records the name it is given.
   */
  public static void gotoWorkspace(String name)
  {
    workspaces.add(name);
  }

  @Test
  public void workspaceThemeGoesBackToLiveOnItsOpenConnection() throws Exception
  {
    try (Connection c = db.connect();
         Statement st = c.createStatement()) {
      // The schema and alias route the map maker's call to DBMS_WM.GOTOWORKSPACE into
      // gotoWorkspace in this class.
      st.execute("CREATE SCHEMA DBMS_WM");
      st.execute("CREATE ALIAS DBMS_WM.GOTOWORKSPACE FOR 'oracle.sdovis.ImageThemeTest.gotoWorkspace'");
    }
    DBMapMaker mm = new DBMapMaker(DS);
    mm.addPredefinedTheme("PHOTOS").getDecorator().setWorkspaceName("DRAFT");
    mm.setDeviceSize(0, 0, 400, 400);
    mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
    // The theme must switch to DRAFT for its query and afterwards back to LIVE, which gives
    // exactly two recorded calls in that order.
    assertEquals(Arrays.asList("DRAFT", "LIVE"), workspaces);
  }

  @Test
  public void themeWithoutRulesDrawsItsImage() throws Exception
  {
    DBMapMaker mm = new DBMapMaker(DS);
    mm.addPredefinedTheme("PLAIN_PHOTOS");
    mm.setDeviceSize(0, 0, 400, 400);
    BufferedImage img = (BufferedImage)mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
    // The same red top-left quarter appears as with the rule, showing that a missing rule does not
    // stop the image from being drawn.
    assertEquals(0xff0000, rgb(img, 25, 55));
  }
}
