/*
 * Seeds the first test database once with two styles, two themes and two maps, then runs the
 * metadata tools through their main methods. The export and import tests pass mapmeta.dat, in the
 * working folder, from MMExport to MMImport and query the target tables. The file data source test
 * builds a folder store and fills it with Export2BD. It then registers a shapefile provider and
 * renders the map M_LOTS to check pixel colours. All tests share db1's rows, and the last test
 * also adds a map M_PIPE there and imports it back.
 */
package oracle.sdovis.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.mapviewer.share.MapBounds;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.FileSRSStore;
import oracle.sdovis.FileStyleStore;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.FileDataSource;
import oracle.spatial.sdodb.TestDb;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The metadata tools run from their mains against the database stand-in: MMExport and MMImport between two
 * databases, and Export2BD into a file data source that FileDataSource's main created, which then draws a
 * map of shapefile data.
 */
public class MetadataToolsTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  @ClassRule
  public static TestDb db1 = new TestDb(), db2 = new TestDb();

  /**
   * Filled in setUp with i * 7 cut to a byte, so the image has varied content; for example i = 37
   * gives 259, stored as 3.
   */
  private static final byte[] IMAGE = new byte[3000];

  /**
   * Puts the five connection arguments the tools take here (host, database name, port and mvdemo
   * twice) in front of the tool-specific arguments.
   */
  private static String[] args(TestDb db, String... more)
  {
    String[] a = { "localhost", "orcl", String.valueOf(db.port()), "mvdemo", "mvdemo" };
    String[] r = new String[a.length + more.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(more, 0, r, a.length, more.length);
    return r;
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    for (int i = 0; i < IMAGE.length; i++)
      IMAGE[i] = (byte) (i * 7);
    try (Connection c = db1.connect())
    {
      PreparedStatement ps = c.prepareStatement("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DESCRIPTION, DEFINITION, IMAGE) VALUES (?, ?, ?, ?, ?)");
      // C.RED carries a description containing the pipe character and the image bytes; L.Blue has
      // no image and no theme uses it.
      Object[][] styles = { { "C.RED", "COLOR", "red|fill", "<svg width=\"1in\" height=\"1in\"><desc></desc><g class=\"color\" style=\"fill:#ff0000\"><rect width=\"50\" height=\"50\"/></g></svg>", IMAGE },
                            { "L.Blue", "LINE", "blue line", "<svg width=\"1in\" height=\"1in\"><desc></desc><g class=\"line\" style=\"fill:#0000ff;stroke-width:2\"><line class=\"base\"/></g></svg>", null } };
      for (Object[] s : styles)
      {
        // Binds the five values of a row to parameters 1 to 5 in column order.
        for (int i = 0; i < 5; i++)
          ps.setObject(i + 1, s[i]);
        ps.executeUpdate();
      }
      c.createStatement().execute("INSERT INTO USER_SDO_THEMES VALUES ('T_PARKS', 'parks', 'PARKS', 'GEOM',"
                                  + " '<styling_rules><rule><features style=\"C.RED\"> </features></rule></styling_rules>')");
      c.createStatement().execute("INSERT INTO USER_SDO_MAPS VALUES ('M_PARKS', 'parks map', '<map_definition><theme name=\"T_PARKS\"/></map_definition>')");
      // T_LOTS is a custom theme whose provider_id is shapefile, the name registered in the second
      // test, with the file parcels.shp as its parameter.
      c.createStatement().execute("INSERT INTO USER_SDO_THEMES VALUES ('T_LOTS', 'lots', 'LOTS', 'GEOM', '<styling_rules theme_type=\"GEOM_CUSTOM\""
                                  + " provider_id=\"shapefile\"><rule><features style=\"C.RED\"> </features></rule>"
                                  + "<parameters><parameter name=\"filename\" value=\"parcels.shp\"/></parameters></styling_rules>')");
      c.createStatement().execute("INSERT INTO USER_SDO_MAPS VALUES ('M_LOTS', 'lots map', '<map_definition><theme name=\"T_LOTS\"/></map_definition>')");
    }
  }

  @Test
  public void exportOfOneMapImportsItsThemeAndStyleIntoAnotherDatabase() throws Exception
  {
    // MMExport writes mapmeta.dat in the working folder
    File file = new File("mapmeta.dat");
    try
    {
      // Only the map m_parks is exported, so just its theme and the style C.RED are expected to
      // travel.
      MMExport.main(args(db1, "maps=m_parks"));
      String[] in = args(db2);
      MMImport.main(new String[] { file.getPath(), in[0], in[1], in[2], in[3], in[4] });
    }
    finally
    {
      // Deleting in finally keeps a stale mapmeta.dat from feeding a later import.
      file.delete();
    }

    try (Connection c = db2.connect())
    {
      ResultSet rs = c.createStatement().executeQuery("SELECT NAME, DESCRIPTION, IMAGE FROM USER_SDO_STYLES");
      assertTrue(rs.next());
      assertEquals("C.RED", rs.getString(1));
      assertEquals("red|fill", rs.getString(2));
      // The 3000 image bytes arrive unchanged.
      assertArrayEquals(IMAGE, rs.getBytes(3));
      assertFalse("L.Blue is used by no theme of the map", rs.next());
      rs = c.createStatement().executeQuery("SELECT T.STYLING_RULES, M.DEFINITION FROM USER_SDO_THEMES T, USER_SDO_MAPS M");
      assertTrue(rs.next());
      assertTrue(rs.getString(1).contains("style=\"C.RED\""));
      assertEquals("<map_definition><theme name=\"T_PARKS\"/></map_definition>", rs.getString(2));
    }
  }

  @Test
  public void export2BDFillsAFileDataSourceThatDrawsAShapefileMap() throws Exception
  {
    String root = tmp.newFolder("fds").getPath();
    // The root is set before FileDataSource.main runs, which creates the store there; Export2BD
    // then writes into the same root.
    System.setProperty("fileds.root", root);
    FileDataSource.main(new String[0]);
    Export2BD.main(args(db1, root));

    // parcels: a 10 by 10 square with a hole, and a 5 by 5 square at 20,20
    File shapes = tmp.newFolder("shp");
    for (String ext : new String[] { "shp", "shx", "dbf" })
      try (InputStream in = getClass().getResourceAsStream("/oracle/spatial/util/parcels." + ext))
      {
        Files.copy(in, new File(shapes, "parcels." + ext).toPath());
      }
    Properties p = new Properties();
    p.setProperty("datadir", shapes.getPath());
    // The provider name matches provider_id in T_LOTS, and datadir points at the copied parcels
    // files.
    SDataProviderMgr.registerProvider("shapefile", "oracle.sdovis.ShapefileDataProvider", null, p);
    DSManager.registerFileDataSource("fds_test", root);
    try
    {
      // L.Blue belongs to no theme yet is in the file store, so Export2BD copied more than the
      // styles used by maps.
      assertNotNull(new FileStyleStore("fds_test").getStyleObject("L.Blue"));
      assertEquals("EPSG", new FileSRSStore("fds_test").getSRSRowData(8307).authName);
      DBMapMaker mm = new DBMapMaker("fds_test");
      mm.addPredefinedMap("M_LOTS");
      mm.setDeviceSize(0, 0, 300, 300);
      BufferedImage img = (BufferedImage) mm.renderMap(new MapBounds(0, 0, 30, 30, 0, false));
      // 300 pixels over 30 units is 10 per unit, with y growing upward. Pixel (225, 75) is
      // therefore x 22.5, y 30 - 7.5 = 22.5, inside the 5 by 5 square at 20,20, which is drawn in
      // C.RED.
      assertEquals(0xff0000, img.getRGB(225, 75) & 0xffffff);
      // Pixel (150, 150) is the point 15,15, outside both parcels, so the background shows.
      assertEquals(0xffffff, img.getRGB(150, 150) & 0xffffff);
    }
    finally
    {
      DSManager.remove("fds_test");
    }
  }

  @Test
  public void baseMapDescriptionWithTheDelimiterSurvivesExportAndImport() throws Exception
  {
    File file = new File("mapmeta.dat");
    try (Connection c = db1.connect())
    {
      // The description holds the pipe character, the delimiter in this test's name, and it must
      // survive the round trip.
      c.createStatement().execute("INSERT INTO USER_SDO_MAPS VALUES ('M_PIPE', 'parks|lots', '<map_definition/>')");
      MMExport.main(args(db1, "maps=m_pipe"));
      // The row is deleted before the import, so the one read back can only come from mapmeta.dat.
      c.createStatement().execute("DELETE FROM USER_SDO_MAPS WHERE NAME = 'M_PIPE'");
      String[] in = args(db1);
      MMImport.main(new String[] { file.getPath(), in[0], in[1], in[2], in[3], in[4] });
      ResultSet rs = c.createStatement().executeQuery("SELECT DESCRIPTION, DEFINITION FROM USER_SDO_MAPS WHERE NAME = 'M_PIPE'");
      assertTrue(rs.next());
      assertEquals("parks|lots", rs.getString(1));
      assertEquals("<map_definition/>", rs.getString(2));
    }
    finally
    {
      file.delete();
    }
  }
}
