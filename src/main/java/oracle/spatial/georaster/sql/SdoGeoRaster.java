package oracle.spatial.georaster.sql;

import java.sql.SQLException;

import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * An MDSYS.SDO_GEORASTER value as the PL/SQL wrappers of this package pass it: what names the
 * object in the database, its raster data table and raster id.
 */
public class SdoGeoRaster
{
  private final String m_rasterDataTable;
  private final NUMBER m_rasterID;

  /** Reads the raster data table and raster id attributes of an SDO_GEORASTER value. */
  public SdoGeoRaster(STRUCT georaster) throws SQLException
  {
    Object[] a = georaster.getAttributes();
    m_rasterDataTable = (String) a[2];
    m_rasterID = a[3] == null ? null : new NUMBER(a[3]);
  }

  public String getRasterDataTable()
  {
    return m_rasterDataTable;
  }

  public NUMBER getRasterID()
  {
    return m_rasterID;
  }
}
