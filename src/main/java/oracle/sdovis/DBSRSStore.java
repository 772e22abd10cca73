/*
 * Looks up coordinate system rows in MDSYS.CS_SRS through a connection taken from the named data
 * source for each call and returned at its end. Both lookups catch every exception, log it at
 * SEVERE and return an empty result (null, or the count reached so far) rather than throw. The
 * result set and statement are closed inside the try and again in finally, where the helper
 * ignores errors from closing them twice.
 */
package oracle.sdovis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.IntHashtable;

/**
 * Reads coordinate systems from the database's MDSYS.CS_SRS table.
 */
public class DBSRSStore implements SRSStore
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private String dataSource;

  public DBSRSStore(String dataSource)
  {
    this.dataSource = dataSource;
  }

  /**
   * The row of the SRID, or null when the table has none.
   */
  public SRSRowData getSRSRowData(int srid)
  {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      // A connection is taken for each call and handed back by close(conn) in finally, whether the
      // query succeeds or fails.
      conn = DSUtil.getDBConnection(dataSource, null);
      ps = conn.prepareStatement(
        "SELECT CS_NAME, SRID, AUTH_SRID, AUTH_NAME, WKTEXT FROM MDSYS.CS_SRS WHERE SRID = ?");
      ps.setInt(1, srid);
      rs = ps.executeQuery();
      SRSRowData row = null;
      // Only the first row is read; an SRID with no row gives null.
      if (rs.next()) {
        row = new SRSRowData();
        row.csName = rs.getString(1);
        row.srid = rs.getInt(2);
        row.authSrid = rs.getInt(3);
        row.authName = rs.getString(4);
        row.wktext = rs.getString(5);
      }
      rs.close();
      ps.close();
      return row;
    } catch (Exception e) {
      log.log(Level.SEVERE, "cannot read SRID " + srid + ".", e);
      return null;
    } finally {
      // On the normal path these objects were already closed above; this second pass matters when
      // the query threw first.
      close(rs, ps);
      close(conn);
    }
  }

  /**
   * Puts every geographic SRID (WKT starting with GEOGCS) into the table.
   * @return the number of SRIDs found.
   */
  public int loadGeodeticSrids(IntHashtable gSrids)
  {
    // The table is cleared first, so after a failed query it holds only the SRIDs read before the
    // failure, and the returned count matches them.
    gSrids.clear();
    Connection conn = null;
    int n = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = DSUtil.getDBConnection(dataSource, null);
      ps = conn.prepareStatement(
        "SELECT SRID FROM MDSYS.CS_SRS WHERE WKTEXT LIKE ?");
      // The prefix match keeps geographic WKT (GEOGCS) and leaves out projected systems, whose WKT
      // starts with PROJCS.
      ps.setString(1, "GEOGCS%");
      rs = ps.executeQuery();
      while (rs.next()) {
        gSrids.put(rs.getInt(1), "");
        n++;
      }
      rs.close();
      ps.close();
    } catch (Exception e) {
      log.log(Level.SEVERE, "cannot list SRIDs.", e);
    } finally {
      close(rs, ps);
      close(conn);
    }
    return n;
  }

  private void close(Connection conn)
  {
    if (conn != null)
      DSUtil.closeDBConnection(conn, dataSource);
  }

  private static void close(ResultSet rs, PreparedStatement ps)
  {
    // Each close has its own try, so a failure closing the result set still lets the statement be
    // closed.
    try {
      if (rs != null)
        rs.close();
    } catch (Exception e) {
    }
    try {
      if (ps != null)
        ps.close();
    } catch (Exception e) {
    }
  }
}
