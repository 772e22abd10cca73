package oracle.lbs.mapclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.imageio.ImageIO;

import oracle.lbs.TestWebApp;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.DbServer;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The map client as the database runs it: SQLMapClient's functions as aliases of the database
 * stand-in, talking to the web application's map server in Jetty, over a base map of parks and
 * a table of lakes.
 */
public class SQLMapClientTest
{
  @ClassRule
  public static TestWebApp app = new TestWebApp("clienttest", true)
  {
    @Override
    protected void prepare(Statement st) throws Exception
    {
      st.execute("CREATE TABLE PARKS (ID INT PRIMARY KEY, NAME VARCHAR(40), GEOM SDO_GEOMETRY)");
      st.execute("CREATE TABLE LAKES (ID INT PRIMARY KEY, GEOM SDO_GEOMETRY)");
      PreparedStatement p = st.getConnection().prepareStatement("INSERT INTO PARKS VALUES (1, 'Central', ?)");
      p.setObject(1, new JGeometry(10, 10, 40, 40, 0));
      p.executeUpdate();
      p = st.getConnection().prepareStatement("INSERT INTO PARKS VALUES (2, 'East', ?)");
      p.setObject(1, new JGeometry(60, 30, 70, 40, 0));
      p.executeUpdate();
      p = st.getConnection().prepareStatement("INSERT INTO LAKES VALUES (1, ?)");
      p.setObject(1, new JGeometry(60, 60, 90, 90, 0));
      p.executeUpdate();
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, SRID) VALUES ('PARKS', 'GEOM', NULL)");
      parkMap(st, "");
      style(st, "C.BLUE", Color.blue);
      MarkerStyleModel m = new MarkerStyleModel();
      m.setMarkerType(4);
      m.setVector(new double[] { 0, 0, 10, 10 });
      m.setVectorFillColor(Color.green);
      p = st.getConnection().prepareStatement("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('M.GREEN', 'MARKER', ?)");
      p.setString(1, m.toXMLString());
      p.executeUpdate();
    }
  };

  private static Object call(Statement st, String sql) throws SQLException
  {
    try (ResultSet rs = st.executeQuery(sql))
    {
      rs.next();
      return rs.getObject(1);
    }
  }

  /** the strings of an array the function answers */
  private static Object[] strings(Statement st, String sql) throws SQLException
  {
    return (Object[]) ((Array) call(st, "CALL CAST(" + sql + " AS VARCHAR ARRAY)")).getArray();
  }

  /** the rows of a 2D string array the function answers */
  private static String[][] rows(Statement st, String sql) throws SQLException
  {
    Object[] rows = (Object[]) ((Array) call(st, "CALL CAST(" + sql + " AS VARCHAR ARRAY ARRAY)")).getArray();
    String[][] r = new String[rows.length][];
    for (int i = 0; i < rows.length; i++)
    {
      Object[] row = rows[i] instanceof Array ? (Object[]) ((Array) rows[i]).getArray() : (Object[]) rows[i];
      r[i] = new String[row.length];
      System.arraycopy(row, 0, r[i], 0, row.length);
    }
    return r;
  }

  @Test
  public void mapIdentifyAndQueryThroughTheServer() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + app.db.port() + ":" + DbServer.DATABASE,
                                                    DbServer.USER, DbServer.PASSWORD);
         Statement st = c.createStatement())
    {
      String[] functions = { "createMapViewerClient", "setDataSourceName", "setDeviceSize", "setBox", "setBaseMapName",
                             "addJDBCTheme", "addPointFeature", "setImageFormat", "run", "getGeneratedMapImageURL", "identify",
                             "queryWithinRectangle", "getPermanentStyles", "addThemesFromBaseMap", "getThemeNames",
                             "getMapResponseThemeNames" };
      for (String f : functions)
        st.execute("CREATE ALIAS MV_" + f + " FOR \"oracle.lbs.mapclient.SQLMapClient." + f + "\"");
      call(st, "CALL MV_createMapViewerClient('" + app.url("omserver") + "')");
      call(st, "CALL MV_setDataSourceName('clienttest')");
      call(st, "CALL MV_setDeviceSize(100, 100)");
      call(st, "CALL MV_setBox(0, 0, 100, 100)");
      call(st, "CALL MV_setBaseMapName('PARKMAP')");
      call(st, "CALL MV_addJDBCTheme(NULL, 'LAKES', 'LAKES', 'Lakes', 'GEOM', NULL, 'ID', 'C.BLUE', 'TRUE')");
      call(st, "CALL MV_addPointFeature(50, 50, 0, NULL, NULL, 'M.GREEN', NULL)");
      call(st, "CALL MV_setImageFormat('PNG_URL')");
      assertEquals("TRUE", call(st, "CALL MV_run()"));

      // the park (10..40) of the base map in red, the lake (60..90) of the JDBC theme in blue, the point feature in green
      BufferedImage img = ImageIO.read(new URL((String) call(st, "CALL MV_getGeneratedMapImageURL()")));
      assertEquals(0xff0000, img.getRGB(25, 75) & 0xffffff);
      assertEquals(0x0000ff, img.getRGB(75, 25) & 0xffffff);
      assertEquals(0x00ff00, img.getRGB(50, 50) & 0xffffff);
      assertEquals(0xffffff, img.getRGB(50, 10) & 0xffffff);
      // the answer names the themes drawn: the base map's, then the JDBC theme
      assertArrayEquals(new Object[] { "PARKS", "LAKES" }, strings(st, "MV_getMapResponseThemeNames()"));

      // the park under the pixel (25, 75); the parks in a rectangle around it, and none away from it
      String[][] found = rows(st, "MV_identify('clienttest', 'PARKS', NULL, NULL, 10, 25, 75)");
      assertArrayEquals(new String[][] { { "ID", "NAME" }, { "1", "Central" } }, found);
      assertEquals(2, rows(st, "MV_queryWithinRectangle('clienttest', 'PARKS', NULL, 0, 0, 20, 20, NULL, 'FALSE')").length);
      assertEquals(0, rows(st, "MV_queryWithinRectangle('clienttest', 'PARKS', NULL, 50, 50, 60, 60, NULL, 'FALSE')").length);

      // the server's listings: the stored styles, and the base map's themes added to the map
      assertArrayEquals(new Object[] { "C.BLUE", "C.RED" }, strings(st, "MV_getPermanentStyles('clienttest', 'COLOR')"));
      call(st, "CALL MV_addThemesFromBaseMap('PARKMAP')");
      assertArrayEquals(new Object[] { "LAKES", "PARKS" }, strings(st, "MV_getThemeNames()"));

      call(st, "CALL MV_createMapViewerClient('http://localhost:1/mapviewer/omserver')");
      try
      {
        call(st, "CALL MV_run()");
        fail("a map from no server");
      }
      catch (SQLException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(CMBundle.getMsg("MAPVIEWER-03006")));
      }
    }
  }

  @Test
  public void queriesKeepTheirConditionAreaAndNeighbours() throws Exception
  {
    MapViewer mv = new MapViewer(app.url("omserver"));
    String[] cols = { "NAME", "GEOM" };
    // both parks lie in the rectangle, East alone meets the condition, its geometry attached
    assertArrayEquals(new String[][] { cols, { "East", "SDO_GEOMETRY(2003, NULL, NULL, SDO_ELEM_INFO_ARRAY(1, 1003, 3), "
                                               + "SDO_ORDINATE_ARRAY(60.0, 30.0, 70.0, 40.0))" } },
                      mv.queryWithinRectangle("clienttest", "PARKS", cols, 0, 0, 100, 100, "NAME = 'East'", true));
    // the triangle's box holds both parks, the triangle Central alone
    assertArrayEquals(new String[][] { { "NAME" }, { "Central" } },
                      mv.queryWithinArea("clienttest", "PARKS", new String[] { "NAME" }, new double[] { 0, 0, 80, 0, 0, 80 }, null, false));
    // the park nearest to (100, 35), then the next one
    assertArrayEquals(new String[][] { { "NAME" }, { "East" }, { "Central" } },
                      mv.queryNN("clienttest", "PARKS", new String[] { "NAME" }, 2, 100, 35, null, false, null));
  }
}
