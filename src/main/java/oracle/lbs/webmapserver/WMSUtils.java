package oracle.lbs.webmapserver;

import java.sql.Connection;

import oracle.sdovis.util.Util;

/**
 * Helpers of the WMS capabilities documents.
 */
public class WMSUtils
{
  /** the longitude/latitude coordinate system the capabilities give layer extents in */
  private static final int LONLAT_SRID = 8307;

  /**
   * The extent of a layer in longitude and latitude: bounds (minx, miny,
   * maxx, maxy in the SRID srid) transformed in the data source's database.
   * Null when there is no connection, a bound or the SRID is not a number,
   * or the transform fails.
   */
  public static double[] getLatLonBounds(Connection conn, String srid, String[] bounds)
  {
    if (conn == null || srid == null || bounds == null || bounds.length < 4)
      return null;
    double[] mbr = new double[4];
    int from;
    try
    {
      for (int i = 0; i < 4; i++)
        mbr[i] = Double.parseDouble(bounds[i]);
      from = Integer.parseInt(srid.trim());
    }
    catch (Exception e)
    {
      return null;
    }
    return from == LONLAT_SRID ? mbr : Util.convertMBR(mbr, from, LONLAT_SRID, conn);
  }
}
