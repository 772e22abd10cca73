package oracle.lbs.mapserver.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.mapviewer.share.OMSException;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Answers information requests of the map server.
 */
public class InfoWorker
{
  /**
   * Transforms a geometry to another SRID in the data source's database.
   */
  public static JGeometry processSRIDConversion(String dataSource, JGeometry geom, int srid)
    throws OMSException
  {
    if (geom.getSRID() == srid)
      return geom;
    try (Connection conn = getConnection(dataSource);
         PreparedStatement ps = conn.prepareStatement("SELECT SDO_CS.TRANSFORM(?, ?) FROM DUAL"))
    {
      ps.setObject(1, JGeometry.store(geom, conn));
      ps.setInt(2, srid);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new OMSException("no transformed geometry");
      return JGeometry.load((STRUCT) rs.getObject(1));
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
  }

  /**
   * A connection of a database data source, for the caller to close.
   */
  public static Connection getConnection(String dataSource) throws OMSException, SQLException
  {
    Object ds = DSManager.get(dataSource);
    if (!(ds instanceof AbstractDBDataSource))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
    return ((AbstractDBDataSource) ds).getConnection();
  }
}
