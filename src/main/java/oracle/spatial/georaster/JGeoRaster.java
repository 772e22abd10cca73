package oracle.spatial.georaster;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Struct;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.image.GeoRasterImage;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * A GeoRaster object (an MDSYS.SDO_GEORASTER value): raster type, spatial extent, raster data
 * table, raster id and metadata. The raster data itself is read through getRasterObject.
 */
public class JGeoRaster
{
  /** Whether the GeoRaster classes print debugging output. */
  public static boolean m_debug = false;

  private final Connection m_connection;
  private final int m_rasterType;
  private final JGeometry m_spatialExtent;
  private final String m_rasterDataTable;
  private final NUMBER m_rasterID;
  private final JGeoRasterMeta m_metadata;
  private JRaster m_raster = null;
  private final GeoRasterImage m_image;
  // The table and column holding this object, looked up when first needed.
  private String m_schema = null, m_table = null, m_column = null;

  /** Reads the attributes of an SDO_GEORASTER value and parses its metadata. */
  public JGeoRaster(STRUCT georaster) throws SQLException, GeoRasterException
  {
    if (georaster == null)
      throw new GeoRasterException("The GeoRaster object is null.");
    m_connection = georaster.getJavaSqlConnection();
    Object[] a = georaster.getAttributes();
    m_rasterType = a[0] == null ? 0 : ((Number) a[0]).intValue();
    m_spatialExtent = a[1] instanceof Struct ? JGeometry.loadJS((Struct) a[1]) : null;
    m_rasterDataTable = (String) a[2];
    m_rasterID = a[3] == null ? null : new NUMBER(a[3]);
    m_metadata = new JGeoRasterMeta(this, text(a[4]));
    m_image = new GeoRasterImage(this);
  }

  // The text of the metadata attribute (a string, character LOB or XML value).
  private static String text(Object o) throws SQLException
  {
    if (o == null)
      return null;
    if (o instanceof String)
      return (String) o;
    if (o instanceof SQLXML)
      return ((SQLXML) o).getString();
    if (o instanceof Clob)
    {
      Clob c = (Clob) o;
      return c.getSubString(1, (int) c.length());
    }
    return o.toString();
  }

  /** The STRUCT of a value read from a statement or result set (null stays null). */
  public static STRUCT getOracleSTRUCT(Object o) throws SQLException
  {
    if (o == null || o instanceof STRUCT)
      return (STRUCT) o;
    throw new SQLException("Not an object type value: " + o.getClass().getName());
  }

  public static Struct getOracleSTRUCTJS(Object o) throws SQLException
  {
    if (o == null || o instanceof Struct)
      return (Struct) o;
    throw new SQLException("Not an object type value: " + o.getClass().getName());
  }

  public Connection getConnection()
  {
    return m_connection;
  }

  public int getRasterType()
  {
    return m_rasterType;
  }

  public JGeometry getSpatialExtent()
  {
    return m_spatialExtent;
  }

  public String getRasterDataTable()
  {
    return m_rasterDataTable;
  }

  public NUMBER getRasterID()
  {
    return m_rasterID;
  }

  public JGeoRasterMeta getMetadataObject()
  {
    return m_metadata;
  }

  public JRaster getRasterObject()
  {
    if (m_raster == null)
      m_raster = new JRaster(this);
    return m_raster;
  }

  /** The image view of this object (bands shown, NODATA handling, image reading). */
  public GeoRasterImage getGeoRasterImageObject()
  {
    return m_image;
  }

  public String getSchemaName() throws SQLException
  {
    lookUpTable();
    return m_schema;
  }

  public String getGeoRasterTable() throws SQLException
  {
    lookUpTable();
    return m_table;
  }

  public String getGeoRasterColumn() throws SQLException
  {
    lookUpTable();
    return m_column;
  }

  // Finds the table and column of this object in the GeoRaster system data view.
  private void lookUpTable() throws SQLException
  {
    if (m_table != null)
      return;
    PreparedStatement ps = m_connection.prepareStatement(
      "SELECT owner, table_name, column_name FROM all_sdo_geor_sysdata " +
      "WHERE rdt_table_name = ? AND raster_id = ?");
    try
    {
      ps.setString(1, m_rasterDataTable.toUpperCase());
      ps.setDouble(2, m_rasterID.doubleValue());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new SQLException("GeoRaster object " + m_rasterDataTable + "/" +
                               m_rasterID.doubleValue() + " not found in the system data.");
      m_schema = rs.getString(1);
      m_table = rs.getString(2);
      m_column = rs.getString(3);
      rs.close();
    }
    finally
    {
      ps.close();
    }
  }
}
