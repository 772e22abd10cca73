package oracle.sdovis;

import java.awt.geom.Rectangle2D;

/**
 * A map projection of longitude/latitude (degrees) to plane coordinates, used to draw geodetic
 * data around a chosen center.
 */
public abstract class Proj
{
  /** A point in either coordinate space. */
  public static class P2
  {
    public double x, y;

    public P2()
    {
    }

    public P2(double x, double y)
    {
      this.x = x;
      this.y = y;
    }
  }

  /** Projects a longitude/latitude; false if the point cannot be projected. */
  public abstract boolean forward(double lon, double lat, P2 out);

  /** Finds the longitude/latitude of a projected point; false if there is none. */
  public abstract boolean inverse(double x, double y, P2 out);

  /** The center of the projection (longitude/latitude). */
  public abstract P2 getCenter();

  /** The longitude/latitude point that cannot be projected (opposite to the center). */
  public abstract P2 getOpposite();

  /** The projected rectangle to show for a query window on a device of the given shape. */
  public abstract Rectangle2D getBoundingBox(Rectangle2D queryWindow, Rectangle2D deviceView);

  /** The outline of the projected world as x, y ordinates, or null if it has none. */
  public abstract double[] getBoundingGeom();

  /**
   * A parallel as longitude/latitude ordinates, one point every density degrees of longitude,
   * or null when it cannot be drawn.
   */
  public abstract double[] getParallel(double lat, double density);
}
