package oracle.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.sdodb.DbServer;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database stand-in over the thin URL, sent the SQL of the builder's metadata calls
 * (oracle.mapviewer.builder.util.Methods insertStyle/getStyle, insertTheme/getTheme, insertBaseMap/getMap)
 * and of the engine's window filter (oracle.sdovis.query.SDOBoxFilter), as those classes send it.
 */
public class DbStandInTest
{
  private static Server server;
  private static String url;

  @BeforeClass
  public static void start() throws Exception
  {
    int port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    server = DbServer.start(port, Files.createTempDirectory("db").toFile(), new File("stubs/db/schema.sql"));
    url = "jdbc:oracle:thin:@localhost:" + port + ":orcl";
    new OracleDriver();
  }

  @AfterClass
  public static void stop()
  {
    server.stop();
  }

  /** Inserts a row with empty LOBs, writes them through the FOR UPDATE locators, and commits, as Methods does. */
  private static void insert(Connection conn, String insert, String[] values, String lock, String text, byte[] bytes)
    throws Exception
  {
    conn.setAutoCommit(false);
    PreparedStatement ps = conn.prepareStatement(insert);
    for (int i = 0; i < values.length; i++)
      ps.setString(i + 1, values[i]);
    ps.executeUpdate();
    conn.commit();
    ResultSet rs = conn.createStatement().executeQuery(lock);
    assertTrue(rs.next());
    Writer w = ((CLOB) rs.getObject(1)).setCharacterStream(1L);
    w.write(text);
    w.close();
    if (bytes != null)
    {
      OutputStream out = ((OracleResultSet) rs).getBLOB("IMAGE").setBinaryStream(1L);
      out.write(bytes);
      out.close();
    }
    conn.commit();
  }

  /** The CLOB of column column in the row that query (one :1 bind) finds for name. */
  private static String read(Connection conn, String query, String name, String column) throws Exception
  {
    PreparedStatement st = conn.prepareStatement(query);
    st.setString(1, name);
    ResultSet rs = st.executeQuery();
    assertTrue(rs.next());
    CLOB c = (CLOB) rs.getObject(column);
    return c.getSubString(1, (int) c.length());
  }

  @Test
  public void storesAndReadsStyleThemeAndMap() throws Exception
  {
    byte[] image = {1, 2, 3, 4, 5, 6};
    try (Connection conn = DriverManager.getConnection(url, "mvdemo", "mvdemo"))
    {
      insert(conn, "INSERT INTO user_sdo_styles (name,type,description,definition,image) VALUES(?, ?, ?, empty_clob(),empty_blob())",
             new String[] {"C.RED", "COLOR", "red"},
             "SELECT definition, image FROM user_sdo_styles WHERE name='C.RED' FOR UPDATE", "<svg/>", image);
      insert(conn, "INSERT INTO user_sdo_themes (name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, empty_clob())",
             new String[] {"T_PARKS", "parks", "PARKS", "GEOM"},
             "SELECT styling_rules FROM user_sdo_themes WHERE name='T_PARKS' FOR UPDATE", "<styling_rules/>", null);
      insert(conn, "INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?, empty_clob())",
             new String[] {"M_CITY", "city"},
             "SELECT definition FROM user_sdo_maps WHERE name='M_CITY' FOR UPDATE", "<map_definition/>", null);

      assertEquals("<svg/>", read(conn, "select * from user_sdo_styles where name = :1", "C.RED", "DEFINITION"));
      ResultSet rs = conn.createStatement().executeQuery("select image from user_sdo_styles");
      rs.next();
      BLOB b = (BLOB) rs.getObject("IMAGE");
      assertArrayEquals(image, b.getBytes(1, (int) b.length()));
      assertEquals("<styling_rules/>", read(conn, "select * from user_sdo_themes where name = :1", "T_PARKS", "STYLING_RULES"));
      assertEquals("<map_definition/>", read(conn, "select * from user_sdo_maps where name = :1", "M_CITY", "DEFINITION"));
    }
  }

  @Test
  public void windowFilterSelectsShapesWhoseBoundsMeetTheWindow() throws Exception
  {
    List<Integer> ids = new ArrayList<Integer>();
    try (Connection conn = DriverManager.getConnection(url, "mvdemo", "mvdemo"); Statement st = conn.createStatement())
    {
      st.execute("CREATE TABLE shapes (id INT PRIMARY KEY, geom MDSYS.SDO_GEOMETRY)");
      st.execute("INSERT INTO shapes VALUES (1, MDSYS.SDO_GEOMETRY(2001, 8307, MDSYS.SDO_POINT_TYPE(1, 1, NULL), NULL, NULL))");
      st.execute("INSERT INTO shapes VALUES (2, MDSYS.SDO_GEOMETRY(2001, 8307, MDSYS.SDO_POINT_TYPE(20, 20, NULL), NULL, NULL))");
      st.execute("INSERT INTO shapes VALUES (3, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 1),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(4, 4, 12, 4, 12, 12, 4, 12, 4, 4)))");
      st.execute("INSERT INTO shapes VALUES (4, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(30, 30, 40, 40)))");
      OraclePreparedStatement q = (OraclePreparedStatement) conn.prepareStatement(
        "SELECT id FROM shapes WHERE MDSYS.SDO_FILTER(geom, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"
        + " MDSYS.SDO_ORDINATE_ARRAY(:mvqboxxl, :mvqboxyl, :mvqboxxh, :mvqboxyh)), 'querytype=WINDOW') = 'TRUE' ORDER BY id");
      q.setDoubleAtName("mvqboxxl", 0);
      q.setDoubleAtName("mvqboxyl", 0);
      q.setDoubleAtName("mvqboxxh", 5);
      q.setDoubleAtName("mvqboxyh", 5);
      ResultSet rs = q.executeQuery();
      while (rs.next())
        ids.add(rs.getInt(1));
    }
    assertEquals(List.of(1, 3), ids);
  }
}
