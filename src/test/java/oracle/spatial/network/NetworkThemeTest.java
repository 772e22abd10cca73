/*
 * Builds a four-node square network in tables and describes it in the network, geometry and style
 * metadata. Registers the database as data source nettest and renders two network themes over it,
 * checking single pixels of each image. All rows are inserted before register. Each theme gets its
 * own DBMapMaker and is drawn on a 400 by 400 image of the map window 0 to 100.
 */
package oracle.spatial.network;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import oracle.mapviewer.share.MapBounds;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.Rule;
import org.junit.Test;

public class NetworkThemeTest
{
  @Rule
  public TestDb db = new TestDb();

  /**
   * A network theme's shortest path (read from the node and link tables of a network on the
   * database stand-in) is drawn: around the square 1-2-3-4 (cost 30), not along the costly
   * link 4-1 (cost 500); the paths within cost 15 of node 1 are the link 1-2 alone.
   */
  @Test
  public void drawsShortestPathAndPathsWithinCost() throws Exception
  {
    try (Connection c = db.connect(); Statement st = c.createStatement())
    {
      st.execute("CREATE TABLE RN_NODE (NODE_ID INT, GEOM SDO_GEOMETRY)");
      st.execute("CREATE TABLE RN_LINK (LINK_ID INT, START_NODE_ID INT, END_NODE_ID INT, LEN DOUBLE, GEOM SDO_GEOMETRY)");
      double[][] pts = { { 10, 10 }, { 90, 10 }, { 90, 90 }, { 10, 90 } };
      PreparedStatement node = c.prepareStatement("INSERT INTO RN_NODE VALUES (?, ?)");
      PreparedStatement link = c.prepareStatement("INSERT INTO RN_LINK VALUES (?, ?, ?, ?, ?)");
      for (int i = 0; i < 4; i++)
      {
        double[] p = pts[i], q = pts[(i + 1) % 4];
        node.setInt(1, i + 1);
        node.setObject(2, new JGeometry(p[0], p[1], 0));
        node.executeUpdate();
        link.setInt(1, 100 + i);
        link.setInt(2, i + 1);
        // End node id: for i = 3 it is (3 + 1) % 4 + 1 = 1, so link 103 joins node 4 back to node
        // 1.
        link.setInt(3, (i + 1) % 4 + 1);
        // Link 4-1 costs 500 and the rest 10, so going from 1 to 4 costs 30 around the square
        // against 500 directly.
        link.setDouble(4, i == 3 ? 500 : 10);
        link.setObject(5, JGeometry.createLinearLineString(new double[] { p[0], p[1], q[0], q[1] }, 2, 0));
        link.executeUpdate();
      }
      // LEN is named as the cost column, and UNDIRECTED lets each link be walked both ways.
      st.execute("INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_CATEGORY, GEOMETRY_TYPE, " +
                 "NODE_TABLE_NAME, NODE_GEOM_COLUMN, LINK_TABLE_NAME, LINK_GEOM_COLUMN, LINK_COST_COLUMN, " +
                 "LINK_DIRECTION) VALUES ('RN', 'SPATIAL', 'SDO_GEOMETRY', 'RN_NODE', 'GEOM', 'RN_LINK', " +
                 "'GEOM', 'LEN', 'UNDIRECTED')");
      st.execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('RN_LINK', 'GEOM')");
      // A red line of stroke width 8, wide enough for the probed pixels to fall on it.
      st.execute("INSERT INTO USER_SDO_STYLES (NAME, TYPE, DEFINITION) VALUES ('L.PATH', 'LINE', " +
                 "'<svg><g class=\"line\" style=\"fill:#ff0000;stroke-width:8\"><line class=\"base\"/></g></svg>')");
      db.register("nettest");

      DBMapMaker mm = new DBMapMaker("nettest");
      // Shortest path by Dijkstra from node 1 to node 4, drawn in L.PATH.
      mm.addTheme(new NetworkTheme(new NetworkThemeDefinition("SP", "nettest", "RN", "DIJKSTRA", 1, 4,
                                                              "L.PATH", null, null, 1, false)));
      mm.setDeviceSize(0, 0, 400, 400);
      // Without antialiasing the line's pixels are pure red, so the exact colour match holds.
      mm.setAntiAliasing(false);
      BufferedImage img = (BufferedImage) mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
      // At 4 pixels per map unit, x 90 gives column 360 and y 50 gives row 400 - 200 = 200; the
      // mask drops the alpha byte.
      assertEquals(0xff0000, img.getRGB(360, 200) & 0xffffff);  // link 2-3 at x 90, y 50
      assertEquals(0xffffff, img.getRGB(40, 200) & 0xffffff);   // link 4-1 at x 10, y 50

      mm = new DBMapMaker("nettest");
      // From node 1 within cost 15: link 1-2 costs 10, but reaching node 3 costs 20 and node 4 at
      // least 30, so only 1-2 is drawn.
      mm.addTheme(new NetworkTheme(new NetworkThemeDefinition("WC", "nettest", "RN", 1, null, "L.PATH", 15, 1, false)));
      mm.setDeviceSize(0, 0, 400, 400);
      mm.setAntiAliasing(false);
      img = (BufferedImage) mm.renderMap(new MapBounds(0, 0, 100, 100, 0, false));
      // Rows count down from the top: y 10 gives row 400 - 40 = 360.
      assertEquals(0xff0000, img.getRGB(200, 360) & 0xffffff);  // link 1-2 at x 50, y 10
      assertEquals(0xffffff, img.getRGB(360, 200) & 0xffffff);  // link 2-3
    }
  }
}
