/*
 * Reads cells of one GeoRaster object by running a PL/SQL block per call that selects the object
 * by raster id and raster data table, calls a sdo_geor procedure on it and hands back a temporary
 * BLOB together with either the window actually covered or the output area. Each read method joins
 * selectGeoRaster with its own procedure call and binds the object through bindGeoRaster as
 * parameters 1 and 2. Its own parameters follow from 3 and its out parameters come last. The BLOB
 * is then copied into a byte array by bytes. SQL errors are rethrown as GeoRasterException.
 */
package oracle.spatial.georaster;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Reads the cells of a GeoRaster object. The subsets are cut (and reprojected) by the database's
 * GeoRaster package, which returns them as one block of bytes.
 */
public class JRaster
{
  private final JGeoRaster m_georaster;
  /**
   * Set only by getReprojectedRasterSubset, so getOutArea reflects the last reprojection made
   * through this instance.
   */
  private JGeometry m_outArea = null;

  protected JRaster(JGeoRaster georaster)
  {
    m_georaster = georaster;
  }

  // The start of a PL/SQL block that selects this GeoRaster object into gr; the raster id and
  // raster data table are its first two parameters.
  private String selectGeoRaster() throws SQLException
  {
    // Column, schema and table names are spliced into the SQL text because identifiers cannot be
    // bind parameters; only the raster id and the raster data table in the WHERE clause are bound.
    String col = m_georaster.getGeoRasterColumn();
    return "DECLARE\n  gr sdo_georaster;\n  lb blob;\n  win sdo_number_array;\n" +
           "  area sdo_geometry;\nBEGIN\n" +
           "  SELECT a." + col + " INTO gr FROM " + m_georaster.getSchemaName() + "." +
           m_georaster.getGeoRasterTable() + " a WHERE a." + col + ".rasterid = ? AND a." +
           col + ".rasterdatatable = ?;\n" +
           "  dbms_lob.createtemporary(lb, TRUE);\n";
  }

  private void bindGeoRaster(CallableStatement cs) throws SQLException
  {
    cs.setDouble(1, m_georaster.getRasterID().doubleValue());
    // The table name is bound upper-cased, so the string comparison with the stored
    // rasterdatatable is made on the upper-case form.
    cs.setString(2, m_georaster.getRasterDataTable().toUpperCase());
  }

  private static String storage(String cellDepth, String compression, String interleaving,
                                int quality)
  {
    // Builds the space-separated storage keywords the procedures take. celldepth is always
    // present, while compression and interleaving appear only when non-null and quality only when
    // above 0. For example, ("8BIT_U", "JPEG-F", null, 75) gives "celldepth=8BIT_U
    // compression=JPEG-F quality=75".
    String s = "celldepth=" + cellDepth;
    if (compression != null)
      s += " compression=" + compression;
    if (interleaving != null)
      s += " interleaving=" + interleaving;
    if (quality > 0)
      s += " quality=" + quality;
    return s;
  }

  private static byte[] bytes(Blob b) throws SQLException
  {
    // A null out BLOB gives null rather than an empty array.
    if (b == null)
      return null;
    try
    {
      // LOB positions start at 1, so this copies the whole BLOB; free in the finally block
      // releases it even when the copy fails.
      return b.getBytes(1, (int) b.length());
    }
    finally
    {
      b.free();
    }
  }

  private static void window(Object o, long[] bounds) throws SQLException
  {
    // Nothing is copied when bounds is null or the out value is not a SQL array. Otherwise as many
    // entries are copied as both arrays hold, so a four-entry bounds given {0,0,255,511} takes
    // exactly those values.
    if (bounds == null || !(o instanceof java.sql.Array))
      return;
    Object[] w = (Object[]) ((java.sql.Array) o).getArray();
    for (int i = 0; i < w.length && i < bounds.length; i++)
      bounds[i] = ((Number) w[i]).longValue();
  }

  /**
   * The cells of the window (rows startX..endX, columns startY..endY) of a pyramid level for
   * the bands given (such as "0-2"), in the requested cell depth, compression and
   * interleaving. bounds receives the window actually returned.
   */
  public byte[] getRasterSubset(int pyramidLevel, long startX, long startY, long endX,
                                long endY, String bands, int totalBand, String cellDepth,
                                String compression, String interleaving, int quality,
                                long[] bounds, double[] dim) throws GeoRasterException
  {
    try
    {
      // Parameter order: 1-2 select the object, 3 is the pyramid level, 4-7 the window, 8 the
      // bands, 9 the storage string, 10 the BLOB out and 11 the window out; the binds below must
      // match it.
      CallableStatement cs = m_georaster.getConnection().prepareCall(
        selectGeoRaster() +
        "  sdo_geor.getRasterSubset(gr, ?, sdo_number_array(?, ?, ?, ?), ?, lb, win, ?);\n" +
        "  ? := lb;\n  ? := win;\nEND;");
      try
      {
        bindGeoRaster(cs);
        cs.setInt(3, pyramidLevel);
        cs.setLong(4, startX);
        cs.setLong(5, startY);
        cs.setLong(6, endX);
        cs.setLong(7, endY);
        cs.setString(8, bands);
        cs.setString(9, storage(cellDepth, compression, interleaving, quality));
        cs.registerOutParameter(10, Types.BLOB);
        cs.registerOutParameter(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        cs.execute();
        window(cs.getObject(11), bounds);
        return bytes(cs.getBlob(10));
      }
      finally
      {
        // The bytes are already copied out of the BLOB when the statement is closed, so closing
        // here does not affect the returned array.
        cs.close();
      }
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("Cannot read the raster subset: " + e.getMessage());
    }
  }

  /**
   * The cells of the window reprojected to another SRID (srs); getOutArea then gives the
   * area covered in that SRID.
   */
  public byte[] getReprojectedRasterSubset(int pyramidLevel, long startX, long startY,
                                           long endX, long endY, String srs, String bands,
                                           int totalBand, String cellDepth, String compression,
                                           String interleaving, int quality,
                                           int compressionQuality, long[] bounds,
                                           double[] resolution) throws GeoRasterException
  {
    // Cleared first so that a failing call leaves no area from an earlier reprojection.
    m_outArea = null;
    try
    {
      CallableStatement cs = m_georaster.getConnection().prepareCall(
        selectGeoRaster() +
        "  sdo_geor.reproject(gr, ?, sdo_number_array(?, ?, ?, ?), ?, ?, ?, lb, area);\n" +
        "  ? := lb;\n  ? := area;\nEND;");
      try
      {
        bindGeoRaster(cs);
        cs.setInt(3, pyramidLevel);
        cs.setLong(4, startX);
        cs.setLong(5, startY);
        cs.setLong(6, endX);
        cs.setLong(7, endY);
        cs.setString(8, bands);
        // srs must be an integer SRID, with surrounding spaces allowed; other text throws
        // NumberFormatException, which the catch below turns into GeoRasterException.
        cs.setInt(9, Integer.parseInt(srs.trim()));
        // Only the first two entries of resolution are used, e.g. {30.0, 30.0} appends "
        // resolutions=(30.0,30.0)" after the storage keywords.
        String res = resolution == null ? "" : " resolutions=(" + resolution[0] + "," +
                     resolution[1] + ")";
        // A positive compressionQuality takes precedence over quality.
        cs.setString(10, storage(cellDepth, compression, interleaving,
                                 compressionQuality > 0 ? compressionQuality : quality) + res);
        cs.registerOutParameter(11, Types.BLOB);
        cs.registerOutParameter(12, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        cs.execute();
        Object area = cs.getObject(12);
        // Any out value that is not a STRUCT, such as a null area, leaves getOutArea returning
        // null.
        m_outArea = area instanceof STRUCT ? JGeometry.load((STRUCT) area) : null;
        return bytes(cs.getBlob(11));
      }
      finally
      {
        cs.close();
      }
    }
    catch (SQLException | NumberFormatException e)
    {
      throw new GeoRasterException("Cannot read the reprojected raster subset: " +
                                   e.getMessage());
    }
  }

  /** The area (in the target SRID) of the last reprojected subset, or null. */
  public JGeometry getOutArea()
  {
    return m_outArea;
  }

  /** The bitmap mask cells of a layer (0 for the object layer) in the window. */
  public byte[] getBitmapMaskSubset(int pyramidLevel, long startX, long startY, long endX,
                                    long endY, int layerNumber, String cellDepth,
                                    String compression, long[] bounds) throws GeoRasterException
  {
    try
    {
      CallableStatement cs = m_georaster.getConnection().prepareCall(
        selectGeoRaster() +
        "  sdo_geor.getBitmapMaskSubset(gr, ?, sdo_number_array(?, ?, ?, ?), ?, lb, win, ?);\n" +
        "  ? := lb;\n  ? := win;\nEND;");
      try
      {
        bindGeoRaster(cs);
        cs.setInt(3, pyramidLevel);
        cs.setLong(4, startX);
        cs.setLong(5, startY);
        cs.setLong(6, endX);
        cs.setLong(7, endY);
        cs.setInt(8, layerNumber);
        // Masks take no interleaving or quality, so only cell depth and compression go into the
        // storage string; parameter 8 here is the layer number instead of a band string.
        cs.setString(9, storage(cellDepth, compression, null, 0));
        cs.registerOutParameter(10, Types.BLOB);
        cs.registerOutParameter(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        cs.execute();
        window(cs.getObject(11), bounds);
        return bytes(cs.getBlob(10));
      }
      finally
      {
        cs.close();
      }
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("Cannot read the bitmap mask subset: " + e.getMessage());
    }
  }
}
