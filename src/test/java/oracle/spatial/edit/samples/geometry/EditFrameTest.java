/*
 * Opens the editing sample's frame on a one-row SDOGEOMS table when a display is present. It then
 * exercises IndexedGeometrySet directly with a vertex drag on a compound line and a click inside a
 * segment. The helper indexed wraps a geometry as feature 7 of a GeometrySet and attaches an
 * R-tree built over that set's features.
 */
package oracle.spatial.edit.samples.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

import oracle.mapviewer.share.Field;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.edit.index.RTreeIndex;
import oracle.spatial.edit.index.geometry.IndexedGeometrySet;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.util.JGeometrySegmentPoint;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.TestDb;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The geometry editing sample opens its frame on the table SDOGEOMS through its own start.
 */
public class EditFrameTest
{
  @ClassRule
  public static TestDb db = new TestDb();

  @Test
  public void mainOpensTheFrameOnTheTable() throws Exception
  {
    // Skips the test, rather than failing it, on a headless machine, where no frame can be shown.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    try (Connection c = db.connect())
    {
      c.createStatement().execute("CREATE TABLE SDOGEOMS (I NUMBER PRIMARY KEY, D VARCHAR(40), G SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO SDOGEOMS VALUES (1, 'one', ?)");
      // A rectangle from 10,10 to 20,20 with SRID 0.
      ps.setObject(1, new JGeometry(10, 10, 20, 20, 0));
      ps.executeUpdate();
      c.createStatement().execute("INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME) VALUES ('SDOGEOMS', 'G')");
    }
    System.setProperty("edit.port", String.valueOf(db.port()));
    EditFrame.main(new String[0]);
    EditFrame frame = null;
    // main returns nothing, so the frame is found among all open frames; if there are several, the
    // last EditFrame wins.
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof EditFrame)
        frame = (EditFrame) f;
    try
    {
      assertTrue(frame.isShowing());
    }
    finally
    {
      frame.dispose();
      DSManager.remove("mvdemo");
    }
  }

  /** Dragging a vertex of a compound line's second part stretches the lines to its own neighbours. */
  @Test
  public void dragsAVertexOfACompoundLinesSecondPart()
  {
    // Element info (1, 4, 2) makes a compound line of two parts starting at ordinates 1 and 5. The
    // first part is (0,0), (10,0), (20,0), and the second is (20,0), (30,0), (30,10).
    IndexedGeometrySet indexed = indexed(new JGeometry(2002, 0, new int[] { 1, 4, 2, 1, 2, 1, 5, 2, 1 },
                                                       new double[] { 0, 0, 10, 0, 20, 0, 30, 0, 30, 10 }));
    // The click at (30, 0.2) lies within tolerance 1 of the vertex (30,0), so the fixed points are
    // that vertex's neighbours in the second part, (30,10) and (20,0).
    assertEquals("[Point2D.Double[30.0, 10.0], Point2D.Double[20.0, 0.0]]",
                 Arrays.toString(indexed.getRubberPoint("7", new Point2D.Double(30, 0.2), 1).getFixedPoints()));
  }

  /** A click inside a segment, away from its ends, finds a point on the segment, where a vertex is added. */
  @Test
  public void findsAPointInsideASegment()
  {
    IndexedGeometrySet indexed = indexed(JGeometry.createLinearLineString(new double[] { 0, 0, 100, 0 }, 2, 0));
    // The click at (50, 0.2) is 0.2 from the segment and far from both of its ends, 0 and 100.
    JGeometrySegmentPoint sp = indexed.getSegmentPoint("7", new Point2D.Double(50, 0.2), 1, true, false, false, false);
    assertEquals(2, sp.getPointLocation());
    assertEquals(new Point2D.Double(50, 0), sp.getPoint());
  }

  /** The geometry as feature 7 of an indexed set, as the editor frame builds it. */
  private static IndexedGeometrySet indexed(JGeometry g)
  {
    GeometrySet set = new GeometrySet();
    set.init("SDOGEOMS", "I", "G");
    GeometryFeature f = new GeometryFeature();
    f.setGeometry(g);
    Field key = new Field(7);
    key.setName("I");
    f.setAttributes(new Field[] { key });
    set.addFeature(f);
    RTreeIndex index = new RTreeIndex();
    index.create(null, set.getFeatures());
    IndexedGeometrySet indexed = new IndexedGeometrySet(set);
    indexed.setSpatialIndex(index);
    return indexed;
  }
}
