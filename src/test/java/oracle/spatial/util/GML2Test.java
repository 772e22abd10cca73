/*
 * Pins the exact GML text that GML2.to_GMLGeometry gives for points, lines, polygons with holes,
 * multi-geometries, a stored rectangle, arcs and oriented points. Each expected string is built
 * from shared pieces. Only the outermost element carries the gml namespace and a srsName, which is
 * SDO: followed by the SRID and is empty for SRID 0; member elements nest without either. The one
 * test that hands GML2 a connection clears it again in finally.
 */
package oracle.spatial.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.spatial.geometry.JGeometry;

import org.junit.Test;

public class GML2Test
{
  /**
   * Closes the outer start tag, which is why it is appended right after the srsName attribute.
   */
  private static final String NS = " xmlns:gml=\"http://www.opengis.net/gml\">";
  /**
   * Declares '.' as the decimal point, ',' between ordinates and a space between tuples; every
   * tuple in the expected text, the last included, ends with that space.
   */
  private static final String CS = "<gml:coordinates decimal=\".\" cs=\",\" ts=\" \">";
  private static final String CE = "</gml:coordinates>";

  private static String ring(String coords)
  {
    return "<gml:LinearRing>" + CS + coords + CE + "</gml:LinearRing>";
  }

  @Test
  public void pointAndLine() throws Exception
  {
    assertEquals("<gml:Point srsName=\"SDO:8307\"" + NS + CS + "1.0,2.0 " + CE + "</gml:Point>",
                 GML2.to_GMLGeometry(new JGeometry(1, 2, 8307)));
    assertEquals("<gml:LineString srsName=\"SDO:8307\"" + NS + CS + "0.0,0.0 3.0,4.0 " + CE
                 + "</gml:LineString>",
                 GML2.to_GMLGeometry(JGeometry.createLinearLineString(new double[] {0, 0, 3, 4}, 2, 8307)));
  }

  @Test
  public void polygonWithHole() throws Exception
  {
    // An outer triangle, counterclockwise, and a clockwise triangle hole inside it; the output
    // keeps each ring's ordinates in the given order.
    JGeometry g = JGeometry.createLinearPolygon(new Object[] {
      new double[] {0, 0, 10, 0, 10, 10, 0, 0}, new double[] {2, 1, 8, 7, 8, 1, 2, 1}}, 2, 0);
    assertEquals("<gml:Polygon srsName=\"SDO:\"" + NS
                 + "<gml:outerBoundaryIs>" + ring("0.0,0.0 10.0,0.0 10.0,10.0 0.0,0.0 ")
                 + "</gml:outerBoundaryIs><gml:innerBoundaryIs>" + ring("2.0,1.0 8.0,7.0 8.0,1.0 2.0,1.0 ")
                 + "</gml:innerBoundaryIs></gml:Polygon>", GML2.to_GMLGeometry(g));
  }

  @Test
  public void multiGeometries() throws Exception
  {
    // Member points carry no srsName of their own.
    String mpt = GML2.to_GMLGeometry(JGeometry.createMultiPoint(
      new Object[] {new double[] {1, 2}, new double[] {3, 4}}, 2, 0));
    assertEquals("<gml:MultiPoint srsName=\"SDO:\"" + NS
                 + "<gml:pointMember><gml:Point>" + CS + "1.0,2.0 " + CE + "</gml:Point></gml:pointMember>"
                 + "<gml:pointMember><gml:Point>" + CS + "3.0,4.0 " + CE + "</gml:Point></gml:pointMember>"
                 + "</gml:MultiPoint>", mpt);
    String mls = GML2.to_GMLGeometry(JGeometry.createLinearMultiLineString(
      new Object[] {new double[] {0, 0, 1, 1}, new double[] {5, 5, 6, 6, 7, 5}}, 2, 0));
    assertEquals("<gml:MultiLineString srsName=\"SDO:\"" + NS
                 + "<gml:lineStringMember><gml:LineString>" + CS + "0.0,0.0 1.0,1.0 " + CE
                 + "</gml:LineString></gml:lineStringMember>"
                 + "<gml:lineStringMember><gml:LineString>" + CS + "5.0,5.0 6.0,6.0 7.0,5.0 " + CE
                 + "</gml:LineString></gml:lineStringMember></gml:MultiLineString>", mls);
    // two polygons, the first with a hole, the second an optimized rectangle
    JGeometry mpoly = new JGeometry(2007, 0, new int[] {1, 1003, 1, 9, 2003, 1, 17, 1003, 3},
      new double[] {0, 0, 10, 0, 10, 10, 0, 0, 2, 1, 8, 7, 8, 1, 2, 1, 20, 20, 30, 30});
    // Elem info triplets are offset, type and interpretation. Offset 9 is the fifth pair (2, 1),
    // where the hole starts. Offset 17 starts a rectangle of interpretation 3, whose two corners
    // 20,20 and 30,30 come out as five ring points.
    assertEquals("<gml:MultiPolygon srsName=\"SDO:\"" + NS
                 + "<gml:polygonMember><gml:Polygon><gml:outerBoundaryIs>"
                 + ring("0.0,0.0 10.0,0.0 10.0,10.0 0.0,0.0 ") + "</gml:outerBoundaryIs>"
                 + "<gml:innerBoundaryIs>" + ring("2.0,1.0 8.0,7.0 8.0,1.0 2.0,1.0 ")
                 + "</gml:innerBoundaryIs></gml:Polygon></gml:polygonMember>"
                 + "<gml:polygonMember><gml:Polygon><gml:outerBoundaryIs>"
                 + ring("20.0,20.0 30.0,20.0 30.0,30.0 20.0,30.0 20.0,20.0 ")
                 + "</gml:outerBoundaryIs></gml:Polygon></gml:polygonMember></gml:MultiPolygon>",
                 GML2.to_GMLGeometry(mpoly));
  }

  @Test
  public void storedGeometryIsReadBack() throws Exception
  {
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:gml2test");
    try
    {
      // setConnection is static, so the finally block resets it to null for the other tests.
      GML2.setConnection(conn);
      // The rectangle constructor's two corners come out as a gml:Box of two tuples.
      assertEquals("<gml:Box srsName=\"SDO:4326\"" + NS + CS + "1.0,2.0 3.0,4.0 " + CE + "</gml:Box>",
                   GML2.to_GMLGeometry(JGeometry.store(new JGeometry(1, 2, 3, 4, 4326), conn)));
    }
    finally
    {
      GML2.setConnection(null);
      conn.close();
    }
  }

  @Test
  public void arcsAreRejected() throws Exception
  {
    // A circle has arcs, which give null rather than an exception.
    assertNull(GML2.to_GMLGeometry(JGeometry.createCircle(0, 0, 1, 0)));
  }

  @Test
  public void multiPointSkipsOrientationTriplets() throws Exception
  {
    // two oriented points: each point triplet is followed by its orientation vector (interpretation 0)
    JGeometry g = new JGeometry(2005, 0, new int[] {1, 1, 1, 3, 1, 0, 5, 1, 1, 7, 1, 0},
      new double[] {1, 2, 0, 1, 5, 6, 1, 0});
    // Triplets (1,1,1) and (5,1,1) are the points (1,2) and (5,6); (3,1,0) and (7,1,0) hold the
    // orientation ordinates (0,1) and (1,0), which do not appear.
    assertEquals("<gml:MultiPoint srsName=\"SDO:\"" + NS
                 + "<gml:pointMember><gml:Point>" + CS + "1.0,2.0 " + CE + "</gml:Point></gml:pointMember>"
                 + "<gml:pointMember><gml:Point>" + CS + "5.0,6.0 " + CE + "</gml:Point></gml:pointMember>"
                 + "</gml:MultiPoint>", GML2.to_GMLGeometry(g));
  }
}
