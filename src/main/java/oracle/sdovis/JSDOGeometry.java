package oracle.sdovis;

import java.awt.geom.Path2D;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * The engine's geometry: an SDO geometry with what the renderers need on top (point-in-polygon
 * tests for the projections, loading from the database forms).
 */
public class JSDOGeometry extends JGeometry
{
  private static final long serialVersionUID = 1L;

  public JSDOGeometry(double x, double y, int srid)
  {
    super(x, y, srid);
  }

  public JSDOGeometry(double x, double y, double z, int srid)
  {
    super(x, y, z, srid);
  }

  /** A rectangle (optimized polygon) from its lower-left and upper-right corners. */
  public JSDOGeometry(double minX, double minY, double maxX, double maxY, int srid)
  {
    super(minX, minY, maxX, maxY, srid);
  }

  public JSDOGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates)
  {
    super(gtype, srid, elemInfo, ordinates);
  }

  public JSDOGeometry(int gtype, int srid, double x, double y, double z,
                      int[] elemInfo, double[] ordinates)
  {
    super(gtype, srid, x, y, z, elemInfo, ordinates);
  }

  /**
   * The same geometry as a JSDOGeometry (the argument itself when it already is one); null for
   * null.
   */
  public static JSDOGeometry recast(JGeometry g)
  {
    if (g == null)
      return null;
    if (g instanceof JSDOGeometry)
      return (JSDOGeometry) g;
    int dim = g.getDimensions();
    // The measure of an LRS geometry is taken to be its last dimension.
    int gtype = dim * 1000 + (g.isLRSGeometry() ? dim * 100 : 0) + g.getType();
    double[] p = g.getPoint();
    double x = Double.NaN, y = Double.NaN, z = Double.NaN;
    if (p != null)
    {
      x = p[0];
      y = p[1];
      if (p.length > 2)
        z = p[2];
    }
    return new JSDOGeometry(gtype, g.getSRID(), x, y, z, g.getElemInfo(), g.getOrdinatesArray());
  }

  /** Reads an MDSYS.SDO_GEOMETRY value. */
  public static JSDOGeometry loadFromDB(STRUCT st) throws SQLException
  {
    return recast(JGeometry.load(st));
  }

  /** Reads the byte form of a geometry column (what the result set's getBytes returns). */
  public static JSDOGeometry loadFromDB(byte[] bytes) throws SQLException
  {
    return Unpickle81.unpickle(bytes);
  }

  /** Whether the point lies inside this (multi)polygon; false for other geometry types. */
  public boolean pointInPolygon(double x, double y)
  {
    int t = getType();
    if (t != GTYPE_POLYGON && t != GTYPE_MULTIPOLYGON)
      return false;
    Path2D.Double shape = new Path2D.Double(createDoubleShape());
    shape.setWindingRule(Path2D.WIND_EVEN_ODD);
    return shape.contains(x, y);
  }
}
