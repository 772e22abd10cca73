package oracle.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.query.SDORelate;
import oracle.sdovis.query.SpatialOp;
import oracle.sdovis.util.MMExport;
import oracle.sdovis.util.MMImport;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.DbServer;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The database stand-in as the engine and its tools use it: a DSManager data source over the thin URL. */
public class DbStandInTest
{
  private static Server server;
  private static File dir;

  @BeforeClass
  public static void start() throws Exception
  {
    int port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    dir = Files.createTempDirectory("db").toFile();
    server = DbServer.start(port, dir, new File("stubs/db/schema.sql"));
    DSManager.registerOracleJdbcDS("mvdemo", "localhost", String.valueOf(port), "orcl", "mvdemo", "mvdemo", "thin", 3);
    try (Connection conn = connection(); Statement st = conn.createStatement())
    {
      st.execute("CREATE TABLE shapes (id INT PRIMARY KEY, geom MDSYS.SDO_GEOMETRY)");
      st.execute("INSERT INTO shapes VALUES (1, MDSYS.SDO_GEOMETRY(2001, 8307, MDSYS.SDO_POINT_TYPE(1, 1, NULL), NULL, NULL))");
      st.execute("INSERT INTO shapes VALUES (2, MDSYS.SDO_GEOMETRY(2001, 8307, MDSYS.SDO_POINT_TYPE(20, 20, NULL), NULL, NULL))");
      st.execute("INSERT INTO shapes VALUES (3, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 1),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(4, 4, 12, 4, 12, 12, 4, 12, 4, 4)))");
      st.execute("INSERT INTO shapes VALUES (4, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"
                 + " MDSYS.SDO_ORDINATE_ARRAY(30, 30, 40, 40)))");
    }
  }

  @AfterClass
  public static void stop()
  {
    DSManager.remove("mvdemo");
    server.stop();
  }

  private static Connection connection() throws Exception
  {
    return ((AbstractDBDataSource) DSManager.get("mvdemo")).getConnection();
  }

  /** The ids of the shapes that op's predicate selects, as the engine binds it. */
  private static List<Integer> select(SpatialOp op) throws Exception
  {
    List<Integer> ids = new ArrayList<Integer>();
    try (Connection conn = connection())
    {
      PreparedStatement query = conn.prepareStatement("SELECT id FROM shapes WHERE " + op.getSpatialPredicate() + " ORDER BY id");
      op.prepare(query);
      ResultSet rs = query.executeQuery();
      while (rs.next())
        ids.add(rs.getInt(1));
    }
    return ids;
  }

  @Test
  public void importsAndExportsStyleThemeAndMap() throws Exception
  {
    String style = "<svg width=\"1in\" height=\"1in\"><desc/><g class=\"color\" style=\"stroke:#ff0000;fill:#ff0000\">"
      + "<rect width=\"50\" height=\"50\"/></g></svg>";
    String rules = "<styling_rules><rule><features style=\"C.RED\"> </features></rule></styling_rules>";
    String map = "<map_definition><theme name=\"T_PARKS\"/></map_definition>";
    File in = new File(dir, "in.dat"), out = new File(dir, "out.dat");
    Files.writeString(in.toPath(), "--------STYLES BEGIN--------\nC.RED|\nCOLOR|\nred|\n" + style + "|\nnull|\n--------STYLES END--------\n"
                      + "--------THEMES BEGIN--------\nT_PARKS|\nparks|\nPARKS|\nGEOM|\n" + rules + "|\n--------THEMES END--------\n"
                      + "--------MAPS BEGIN--------\nM_CITY|\ncity|\n" + map + "|\n--------MAPS END--------\n");
    assertTrue(MMImport.importMetadata("mvdemo", in.getPath(), true, true, true));
    assertTrue(MMExport.exportMetadata("mvdemo", out.getPath(), true, true, true));
    String exported = Files.readString(out.toPath(), StandardCharsets.UTF_8);
    assertTrue(exported, exported.contains("C.RED|") && exported.contains(style));
    assertTrue(exported, exported.contains("T_PARKS|") && exported.contains(rules));
    assertTrue(exported, exported.contains("M_CITY|") && exported.contains(map));
  }

  @Test
  public void boxFilterSelectsShapesWhoseBoundsMeetTheWindow() throws Exception
  {
    SDOBoxFilter filter = new SDOBoxFilter("mvdemo", "geom");
    filter.setFilterBox(0, 0, 5, 5, 8307);
    assertEquals(List.of(1, 3), select(filter));
  }

  @Test
  public void relateInsideLeavesOutShapesOnTheWindowBoundary() throws Exception
  {
    SDORelate relate = new SDORelate("mvdemo", "geom", "inside");
    relate.setOperationGeometry(new JGeometry(0, 0, 12, 12, 8307));
    assertEquals(List.of(1), select(relate));
  }

  @Test
  public void transformsLongitudeLatitudeToWebMercator() throws Exception
  {
    try (Connection conn = connection())
    {
      double[] p = Util.transform(conn, 10, 10, 8307, 3857);
      assertEquals(1113194.91, p[0], 0.01);
      assertEquals(1118889.97, p[1], 0.01);
    }
  }

  @Test
  public void closedConnectionsGoBackToTheCache() throws Exception
  {
    NativeOracleDataSource ds = (NativeOracleDataSource) DSManager.get("mvdemo");
    Connection conn = ds.getConnection();
    String open = ds.report();
    conn.close();
    assertTrue(open, open.contains("# Active connections:1\n"));
    assertTrue(ds.report(), ds.report().contains("# Active connections:0\n"));
  }
}
