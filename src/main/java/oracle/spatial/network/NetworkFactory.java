/*
 * Builds MBR values, copying the corner arrays so that later changes made by the caller do not
 * move the rectangle.
 */
package oracle.spatial.network;

/**
 * Creates network values.
 */
public class NetworkFactory
{
  /** A rectangle from its lower-left and upper-right points {x, y}. */
  public static MBR createMBR(double[] lowerLeft, double[] upperRight)
  {
    return new MBRImpl(lowerLeft, upperRight);
  }

  static class MBRImpl implements MBR
  {
    private final double[] lo, hi;

    MBRImpl(double[] lowerLeft, double[] upperRight)
    {
      lo = lowerLeft.clone();
      hi = upperRight.clone();
    }

    public boolean contains(double[] p, double tolerance)
    {
      // Only the dimensions that the point and the rectangle both have are compared, so a point
      // with none counts as inside.
      for (int d = 0; d < lo.length && d < p.length; d++)
        if (p[d] < lo[d] - tolerance || p[d] > hi[d] + tolerance)
          return false;
      return true;
    }

    public boolean intersects(double[] box)
    {
      // Only x and y are compared, and edges that merely touch count as overlap.
      return box[0] <= hi[0] && box[2] >= lo[0] && box[1] <= hi[1] && box[3] >= lo[1];
    }

    public String toString()
    {
      return "MBR(" + lo[0] + ", " + lo[1] + ", " + hi[0] + ", " + hi[1] + ")";
    }
  }
}
