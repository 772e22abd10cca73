package oracle.sdovis.util;

/**
 * Conversions between points on the unit sphere (geocentric x, y, z) and longitude/latitude.
 */
public class EarthCGUtil {
  /**
   * Converts two unit-sphere points (such as the corners of a geodetic index MBR) to longitude
   * and latitude ranges in degrees: lons and lats receive {min, max}.
   */
  public static void unisphere2LongLat(double x1, double y1, double z1,
                                       double x2, double y2, double z2,
                                       double[] lons, double[] lats) {
    double lon1 = Math.toDegrees(Math.atan2(y1, x1));
    double lon2 = Math.toDegrees(Math.atan2(y2, x2));
    double lat1 = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, z1))));
    double lat2 = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, z2))));
    lons[0] = Math.min(lon1, lon2);
    lons[1] = Math.max(lon1, lon2);
    lats[0] = Math.min(lat1, lat2);
    lats[1] = Math.max(lat1, lat2);
  }
}
