package oracle.spatial.network;

/**
 * A minimum bounding rectangle of network points, used to limit what is read of a network.
 */
public interface MBR
{
  /** Whether the point {x, y, ...} lies inside this rectangle, grown by tolerance. */
  boolean contains(double[] point, double tolerance);

  /** Whether the rectangle {minX, minY, maxX, maxY} overlaps this one. */
  boolean intersects(double[] box);
}
