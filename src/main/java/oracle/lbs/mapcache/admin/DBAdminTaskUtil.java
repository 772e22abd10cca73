/*
 * Reads, inserts, updates and deletes rows of the user_sdo_tile_admin_tasks view for the submitter
 * held in TileAdminTask.submittedBy. Each call opens its own connection from the named data
 * source, with auto-commit off. Loading turns each row into a TileAdminTask, adds valid ones to
 * TileAdminTaskManager's task table and passes those needing rescheduling to its scheduler. The
 * write methods return at once when TileAdminTaskManager reports no tasks view for the task's data
 * source. Otherwise they log any SQLException, commit and close in a finally block, then rethrow
 * it.
 */
package oracle.lbs.mapcache.admin;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.lbs.mapcache.config.ConfigLoader;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

class DBAdminTaskUtil
{
  /**
   * Shared by all methods for warnings, load failures and SQL errors.
   */
  static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  /**
   * Synchronized on the class, so two loads cannot add the same rows to the task table at once.
   * Returns null when the named source is not a DBDataSource. Rows are selected by
   * TileAdminTask.submittedBy, not by the dataSource argument. Throws OMSException only when
   * reading the view fails in the way described below; a failure to get a connection is just
   * logged.
   */
  public static synchronized Hashtable loadTasksFromDataSource(String dataSource)
    throws OMSException
  {
    Hashtable taskList = new Hashtable();

    DataSourceI ds = DSManager.get(dataSource);
    if (!(ds instanceof DBDataSource))
      return null;
    String sql = "select ID, " + "DESCRIPTION, " + "SUBMITTED_BY, " + "CACHED_MAP_NAME, " + 
      "TYPE, " +
      "BOUND, " + 
      "ZOOM_LEVELS, " + 
      "PARTITION_WIDTH, " + 
      "SCHEDULE, " + "STATUS, " + "PROGRESS" + " from user_sdo_tile_admin_tasks where submitted_by=? order by id";

    // Cleared when the query fails for a reason other than a retried lock error; checked after
    // cleanup to raise OMSException.
    boolean tileAdminTaskViewExist = true;

    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(dataSource, null);
      // Auto-commit is off, so the commit in the inner finally ends each attempt's transaction
      // before the next try.
      conn.setAutoCommit(false);
      int RETRY = 3;
      int TIMEOUT = 5000;
      PreparedStatement stmt = null;
      ResultSet rset = null;
      boolean shouldRetry = true;
      // At most three attempts, with a 5000 ms sleep before the second and third. The loop goes on
      // only while the catch block sets shouldRetry.
      for (int ti = 0; (ti < RETRY) && (shouldRetry); ti++) {
        if (ti > 0) {
          try {
            Thread.sleep(TIMEOUT);
          }
          catch (Exception e) {
          }
        }
        try
        {
          // Reset first so that success, or any error other than the lock code, ends the loop.
          shouldRetry = false;

          // 1003 and 1008 are the JDBC constants ResultSet.TYPE_FORWARD_ONLY and CONCUR_UPDATABLE.
          stmt = conn.prepareStatement(sql, 1003, 
            1008);
          stmt.setString(1, TileAdminTask.submittedBy);
          rset = stmt.executeQuery();

          while (rset.next()) {
            long id = rset.getLong(1);
            String description = rset.getString(2);
            String submittedBy = rset.getString(3);
            String tileLayerName = rset.getString(4);
            String type = rset.getString(5);
            // BOUND is read as raw bytes and decoded by JSDOGeometry.loadFromDB. If decoding
            // fails, bound stays null and the row is still turned into a task.
            byte[] bytes = ((OracleResultSet)rset).getBytes(6);
            JSDOGeometry bound = null;
            try {
              bound = JSDOGeometry.loadFromDB(bytes);
            }
            catch (Exception e) {
              log.warning("Cannot load admin bound from database.(" + 
                dataSource + "." + tileLayerName + ")");
              log.log(Level.FINEST, e.getMessage(), e);
            }
            Array zoomLevelArray = rset.getArray(7);
            // The NUMBER collection arrives as BigDecimal values, and intValue truncates each one,
            // so 12.7 becomes 12. A null column leaves zoomLevels null.
            BigDecimal[] levels = zoomLevelArray != null ? (BigDecimal[])zoomLevelArray.getArray() : null;
            int[] zoomLevels = null;
            if (levels != null) {
              zoomLevels = new int[levels.length];
              for (int i = 0; i < levels.length; i++) {
                zoomLevels[i] = levels[i].intValue();
              }
            }
            double partitionWidth = rset.getDouble(8);
            Clob clob = rset.getClob(9);
            // SCHEDULE and PROGRESS are CLOB columns read as text; a null CLOB gives a null
            // string.
            String schedule = clob != null ? ConfigLoader.readStringFromCLOB(clob) : null;
            String status = rset.getString(10);
            clob = rset.getClob(11);
            String progress = clob != null ? ConfigLoader.readStringFromCLOB(clob) : null;

            // If the constructor throws, the error is logged and task stays null, so the row is
            // skipped.
            TileAdminTask task = null;
            try {
              task = new TileAdminTask(id, type, submittedBy, description, dataSource, tileLayerName, bound, 
                zoomLevels, partitionWidth, schedule, status, 
                progress);
            } catch (OMSException e) {
              log.warning("Invalid admin task. (id:" + id + ", datasource:" + 
                dataSource + ")");
              log.warning(e.getMessage());
            }
            if ((task != null) && (task.isValid())) {
              TileAdminTaskManager.taskTable.addTask(task);
              if (task.shouldReschedule()) {
                try {
                  // A scheduled task whose stored status says it is being processed has its status
                  // set to 0 and is written back before it is scheduled again.
                  if ((task.schedule != null) && (task.isBeingProcessed())) {
                    task.setStatus(0);
                    TileAdminTaskManager.updateTask(task);
                  }
                  TileAdminTaskManager.scheduler.scheduleTask(task);
                } catch (OMSException e) {
                  log.log(Level.SEVERE, 
                    "Failed to schedule task." + task.toXMLString(), 
                    e);
                }
              }
            }
          }
        }
        catch (SQLException se)
        {
          int code = se.getErrorCode();
          // ORA-00054 (resource busy): try again after a pause
          if ((code == 54) && (ti < RETRY - 1)) {
            shouldRetry = true;
          }
          else
          {
            // Reached for any other SQL error, or when the lock error comes on the third attempt.
            log.info("Cannot read USER_SDO_TILE_ADMIN_TASKS view from database.(" + 
              dataSource + ")");
            tileAdminTaskViewExist = false;
          }
        }
        finally
        {
          try
          {
            // Close errors are ignored so that the commit still runs and releases the read
            // transaction.
            if (rset != null) rset.close(); 
          }
          catch (Exception e) {
          }try { if (stmt != null) stmt.close(); 
          }
          catch (Exception e) {
          }try { if (conn != null) conn.commit(); 
          conn.setAutoCommit(false);
        }
          catch (Exception e)
          {
          }
        }
      }
    }
    catch (SQLException se) {
      // Only connection-level failures land here; tileAdminTaskViewExist stays true, so the method
      // returns normally.
      log.severe(MSBundle.getMsg("MAPVIEWER-04002") + 
        " Data source: " + dataSource);
    } finally {
      try {
        conn.close();
      } catch (Exception e) {
      }
    }
    if (!tileAdminTaskViewExist) {
      throw new OMSException(
        MSBundle.getMsg("MAPVIEWER-06018"));
    }

    return taskList;
  }

  /**
   * Inserts the task and stores the database-generated ID in task.id through the statement's
   * RETURNING clause. Errors are logged and rethrown after commit and close.
   */
  public static void insertTask(TileAdminTask task)
    throws SQLException
  {
    if (!TileAdminTaskManager.tasksViewExists(task.dataSource)) {
      return;
    }
    SQLException exp = null;
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(task.dataSource, null);
      conn.setAutoCommit(false);
      // Describes the SDO_NUMBER_ARRAY type so that the int[] of zoom levels can be bound as a
      // database collection.
      ArrayDescriptor desc = 
        ArrayDescriptor.createDescriptor("SDO_NUMBER_ARRAY", 
        conn);
      String sql = null;
      // The BOUND column and its placeholder appear only when the task has a bound, which moves
      // the RETURNING parameter from 10 to 11.
      if (task.getBound() != null)
        sql = "begin insert into user_sdo_tile_admin_tasks(DESCRIPTION, SUBMITTED_BY, CACHED_MAP_NAME, TYPE, ZOOM_LEVELS, PARTITION_WIDTH, SCHEDULE, STATUS, PROGRESS, BOUND) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) returning id into ?; END;";
      else {
        sql = "begin insert into user_sdo_tile_admin_tasks(DESCRIPTION, SUBMITTED_BY, CACHED_MAP_NAME, TYPE, ZOOM_LEVELS, PARTITION_WIDTH, SCHEDULE, STATUS, PROGRESS) values(?, ?, ?, ?, ?, ?, ?, ?, ?) returning id into ?; END;";
      }

      OracleCallableStatement cs = (OracleCallableStatement)conn.prepareCall(sql);
      try {
      cs.setString(1, task.description);
      cs.setString(2, TileAdminTask.submittedBy);
      cs.setString(3, task.tileLayerName);
      cs.setString(4, task.getTypeString());
      ARRAY zoomLevelArray = new ARRAY(desc, conn, task.zoomLevels);

      cs.setARRAY(5, zoomLevelArray);
      cs.setNUMBER(6, new NUMBER(task.getPartitionWidth()));
      cs.setString(7, task.getScheduleString());
      cs.setString(8, task.getStatusString());
      cs.setString(9, task.getProgressString());
      if (task.getBound() != null)
      {
        STRUCT geom = null;
        Object[] descs = Util.createDBGeomDescriptors(conn);
        // The bound is built into a JGeometry in the task's map SRID and stored as a STRUCT using
        // the connection's geometry descriptors.
        geom = JGeometry.store(oracle.lbs.mapcache.util.Util.createJGeoemtryFromSimpleShape(task.getBound(), task.getMapSrid()), conn, 
          descs);
        cs.setObject(10, geom);
      }

      // The out index must match the statement chosen above: 11 with a bound, 10 without. Type 2
      // is java.sql.Types.NUMERIC.
      if (task.getBound() != null)
        cs.registerOutParameter(11, 2);
      else {
        cs.registerOutParameter(10, 2);
      }
      cs.execute();
      task.id = (task.getBound() != null ? cs.getLong(11) : cs.getLong(10));
      } finally {
        cs.close();
      }
    } catch (SQLException se) {
      log.log(Level.SEVERE, se.getMessage(), se);
      exp = se;
    } finally {
      try {
        // Commit runs even after a failed insert, and exceptions from commit or close are
        // swallowed. The original SQLException is then rethrown.
        conn.commit(); conn.close(); } catch (Exception e) {
      }
      if (exp != null)
        throw exp;
    }
  }

  /**
   * Rewrites only DESCRIPTION, SCHEDULE, STATUS and PROGRESS. The row is matched by id and
   * submitter, so an unmatched id updates nothing and raises no error.
   */
  public static void updateTask(TileAdminTask task) throws SQLException
  {
    if (!TileAdminTaskManager.tasksViewExists(task.dataSource)) {
      return;
    }
    SQLException exp = null;
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(task.dataSource, null);
      conn.setAutoCommit(false);
      String sql = "update user_sdo_tile_admin_tasks set DESCRIPTION=?, SCHEDULE=?, STATUS=?, PROGRESS=? where id=? and submitted_by=?";

      PreparedStatement cs = conn.prepareStatement(sql);
      try {
      cs.setString(1, task.description);
      cs.setString(2, task.getScheduleString());
      cs.setString(3, task.getStatusString());
      cs.setString(4, task.getProgressString());
      cs.setLong(5, task.id);
      cs.setString(6, TileAdminTask.submittedBy);
      cs.execute();
      } finally {
        cs.close();
      }
    } catch (SQLException se) {
      log.log(Level.SEVERE, se.getMessage(), se);
      exp = se;
    } finally {
      try {
        conn.commit(); conn.close(); } catch (Exception e) {
      }
      if (exp != null)
        throw exp;
    }
  }

  /**
   * Deletes the row matching both task.id and the current submitter. A missing row is not an
   * error.
   */
  public static void deleteTask(TileAdminTask task) throws SQLException
  {
    if (!TileAdminTaskManager.tasksViewExists(task.dataSource)) {
      return;
    }
    SQLException exp = null;
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(task.dataSource, null);
      conn.setAutoCommit(false);
      String sql = "delete from user_sdo_tile_admin_tasks where id=? and submitted_by=?";

      PreparedStatement cs = conn.prepareStatement(sql);
      try {
      cs.setLong(1, task.id);
      cs.setString(2, TileAdminTask.submittedBy);
      cs.execute();
      } finally {
        cs.close();
      }
    } catch (SQLException se) {
      log.log(Level.SEVERE, se.getMessage(), se);
      exp = se;
    } finally {
      try {
        conn.commit(); conn.close(); } catch (Exception e) {
      }
      if (exp != null)
        throw exp;
    }
  }
}
