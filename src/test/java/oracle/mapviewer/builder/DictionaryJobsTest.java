package oracle.mapviewer.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import oracle.mapviewer.builder.basemap.AddTheme2MapPanel;
import oracle.mapviewer.builder.control.GeometryTablePanel;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.builder.wizard.shapefile.ImportShapefileThread;
import oracle.mapviewer.share.MapBounds;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The desktop program's jobs that read the database's dictionary and type names. */
public class DictionaryJobsTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void setUp() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE PARKS (NAME VARCHAR2(20), GEOM SDO_GEOMETRY)");
      st.execute("INSERT INTO PARKS (NAME, GEOM) VALUES ('North', MDSYS.SDO_GEOMETRY(2003, NULL, NULL,"
                 + " MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(10, 10, 30, 30)))");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA VALUES ('PARKS', 'GEOM', MDSYS.SDO_DIM_ARRAY("
                 + "MDSYS.SDO_DIM_ELEMENT('X', 0, 100, 0.05), MDSYS.SDO_DIM_ELEMENT('Y', 0, 100, 0.05)), NULL)");
      st.execute("INSERT INTO USER_SDO_THEMES (NAME, BASE_TABLE, GEOMETRY_COLUMN, STYLING_RULES) VALUES "
                 + "('PARKS', 'PARKS', 'GEOM', '<styling_rules><rule><features style=\"C.RED\"/></rule></styling_rules>'),"
                 + "('PARK_IMAGES', 'PARKS', 'GEOM', '<styling_rules theme_type=\"image\"><rule/></styling_rules>')");
    }
    db.register("dict");
  }

  /** The spatial-table preview keys its theme on ROWID, which the table does not have as a column. */
  @Test
  public void spatialTablePreviewDrawsTable() throws Exception
  {
    GeometryThemeDefinition def = (GeometryThemeDefinition) new GeometryTablePanel("dict", "PARKS").getThemeDefinition();
    DBMapMaker mm = new DBMapMaker("dict");
    PredGeomThemeDefinition theme = (PredGeomThemeDefinition) ToSdoVisThemeDefinition.toGeometryDefinition(def, "dict");
    theme.setCacheSubRegionName(mm.getCacheSubRegionName());
    mm.addTheme(new PredefinedGeometryTheme(theme));
    mm.setDeviceSize(0, 0, 100, 100);
    mm.setAntiAliasing(false);
    BufferedImage img = (BufferedImage) mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
    assertTrue(img.getRGB(20, 80) != img.getRGB(60, 40));
  }

  @Test
  public void dataNavigatorLoadsTableLists()
  {
    DBSpatialTables tables = new DBSpatialTables();
    assertTrue(tables.load("dict", false));
    assertTrue(Arrays.asList(tables.getGeometryTables()).contains("PARKS"));
  }

  @Test
  public void baseMapEditorListsThemes()
  {
    assertEquals(2, new AddTheme2MapPanel().loadThemeList("dict", null).size());
  }

  @Test
  public void shapefileImportsItsRows() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    for (String ext : new String[] { "shp", "shx", "dbf" })
      try (InputStream in = getClass().getResourceAsStream("/oracle/spatial/util/parcels." + ext))
      {
        Files.copy(in, new File(tmp.getRoot(), "parcels." + ext).toPath());
      }
    new ImportShapefileThread("dict", null, true, "GEOM", new String[] { new File(tmp.getRoot(), "parcels.shp").getPath() },
                              0, false, false, true, new ProgressDialog()).run();
    try (Connection c = db.connect(); ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM PARCELS ORDER BY NAME"))
    {
      assertTrue(rs.next());
      assertEquals("donut", rs.getString(1));
      assertTrue(rs.next());
      assertEquals("sq", rs.getString(1));
    }
    // its spatial index step, as the spatial index dialog lists it
    assertEquals("PARCELS_MB_IDX", Methods.getSpatialIndex("dict", "PARCELS", "GEOM"));
  }
}
