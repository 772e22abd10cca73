/*
 * Checks JSONGeometryUtil in both directions. roundTrip parses GeoJSON-like text into a JGeometry,
 * writes it back and parses the written text again, so the assertions hold only if writing keeps
 * the SRID, the type, the element layout and the ordinates. The second test writes a compound line
 * directly and checks that it comes out as a plain LineString.
 */
package oracle.lbs.mapcache.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import oracle.spatial.geometry.JGeometry;

import org.junit.Test;

public class JSONGeometryUtilTest
{
  /** Parses the text, writes it back and parses that again. */
  private static JGeometry roundTrip(String json)
  {
    return JSONGeometryUtil.stringToGeometry(
      JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(json), 5));
  }

  @Test
  public void geoJsonRoundTrip()
  {
    JGeometry p = roundTrip("{\"type\": \"Point\", \"srid\": 8307, \"coordinates\": [102.0, 0.5]}");
    assertEquals(8307, p.getSRID());
    assertArrayEquals(new double[] {102, 0.5}, p.getPoint(), 0);

    JGeometry mp = roundTrip("{\"type\": \"MultiPolygon\", \"srid\": 8307, \"coordinates\": ["
                             + "[[0, 0, 10, 0, 10, 10, 0, 0], [2, 1, 8, 7, 8, 1, 2, 1]],"
                             + " [[20, 20, 30, 20, 30, 30, 20, 20]]]}");
    assertEquals(JGeometry.GTYPE_MULTIPOLYGON, mp.getType());
    // Triples of offset, etype and interpretation. The outer ring 1003 starts at 1, and its 4
    // points take 8 ordinates, so the hole 2003 starts at 9. The second polygon's ring starts at
    // 17.
    assertArrayEquals(new int[] {1, 1003, 1, 9, 2003, 1, 17, 1003, 1}, mp.getElemInfo());
    assertArrayEquals(new double[] {0, 0, 30, 30}, mp.getMBR(), 0);

    JGeometry gc = roundTrip("{\"type\": \"GeometryCollection\", \"srid\": 8307, \"geometries\": ["
                             + "{\"type\": \"Point\", \"coordinates\": [1, 2]},"
                             + " {\"type\": \"MultiLineString\", \"coordinates\": [[3, 4, 5, 6], [7, 8, 9, 10]]}]}");
    assertEquals(JGeometry.GTYPE_COLLECTION, gc.getType());
    // The point takes ordinates 1-2, so the first line starts at 3. That line has two points, so
    // the second line starts at 7.
    assertArrayEquals(new int[] {1, 1, 1, 3, 2, 1, 7, 2, 1}, gc.getElemInfo());
    assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, gc.getOrdinatesArray(), 0);
  }

  @Test
  public void writesCompoundLineAsOneLine()
  {
    // Header 1,4,2 declares a compound line of two parts: a straight segment (2,1) from offset 1
    // and an arc (2,2) from offset 5 that shares the point (2,0).
    JGeometry line = new JGeometry(2002, 0, new int[] {1, 4, 2, 1, 2, 1, 5, 2, 2},
                                   new double[] {0, 0, 2, 0, 3, 1, 4, 0});
    assertEquals("{\"type\":\"LineString\",\"coordinates\":[0,0,2,0,3,1,4,0]}",
                 JSONGeometryUtil.geometryToString(line, 1));
  }
}
