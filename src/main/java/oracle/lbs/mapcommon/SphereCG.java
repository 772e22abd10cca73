package oracle.lbs.mapcommon;

/**
 * Computational geometry on the sphere of the earth.
 */
public class SphereCG
{
  /** mean earth radius in meters */
  public static final double EARTH_RADIUS = 6371000.0;

  /**
   * Converts a radius given in meters around the point (lon, lat) into
   * decimal degrees of arc on the sphere.
   */
  public static double convertRadius(double lon, double lat, double meters)
  {
    return Math.toDegrees(meters / EARTH_RADIUS);
  }
}
