/*
 * Keeps tile caches in step with changed data by polling a dirty-MBR table for each tile layer
 * that has dirty-tile auto-update enabled. The outer thread wakes every sleepMinutes and starts
 * one FetchDirtyTileThread per layer; cics and cicsLocks are parallel arrays indexed by layer
 * position, and a set lock makes a worker skip a layer whose previous batch is still running. A
 * worker marks up to one batch of 'n' rows 'p', runs refresh and clear tile admin tasks, polls
 * them and writes their statuses back. An empty fetch instead resets unfinished rows to 'n' and
 * deletes old completed rows. Database and task-creation failures call markDead, which stops the
 * whole fetcher.
 */
package oracle.lbs.mapcache.admin;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;

/**
 * Runs as its own thread: construct it, which runs init, then call start(). markDead stops it, and
 * the workers also call markDead when a database or task step fails.
 */
public class DirtyTileFetcher extends Thread
{

    /**
     * the logger to use.
     */

    private static Logger log =

      LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    /**
     * Source of the CacheServerConfig read by init and getValidCacheInstanceConfigs; set by init.
     */
    private MapCacheServer server = null;

    /**
     * Minutes between wake-ups of run, read from the server config in init. Workers also use it as
     * the unit of their growing poll waits, so with zero both sleep calls return at once.
     */
    private long sleepMinutes = 1;
    /**
     * Age in hours after which completed dirty-MBR rows are deleted by recycleDirtyMBRs. The 7*24
     * default applies only until init replaces it with the configured value.
     */
    private int recycleIntervalInHours = 7 * 24;

    /**
     * When true, run returns at the top of its next cycle. Unlike a stop through bStop, this path
     * does not call markDead, so cics and cicsLocks stay in place.
     */
    private boolean finalize = false;

    /**
     * Shared stop flag read by run and by every worker; it is set only by markDead and cleared
     * only by init.
     */
    private boolean bStop = false;

    /**
     * Layers with auto-update enabled, in config order. A worker's index points into this array
     * and into cicsLocks at the same position.
     */
    private CacheInstanceConfig[] cics = null;

    /**
     * Per-layer busy flags parallel to cics. A worker sets its entry before fetching and clears it
     * in its finally block, so a worker started in a later cycle for the same layer returns at
     * once instead of overlapping.
     */
    private boolean[] cicsLocks = null;

    /**
     * Rejects a null server with a logged OMSException before any state is set; otherwise all
     * setup is done by init.
     */
    public DirtyTileFetcher(MapCacheServer _server) throws OMSException
    {
        if (_server == null)
        {
            log.severe(MSBundle.getMsg("MAPVIEWER-04004"));
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-04004"));
        }

        init(_server);
    }

    /**
     * Sets the stop flag and drops both layer arrays. Workers return early when cics or cicsLocks
     * is null and release a lock only when cicsLocks is non-null, so after this call no new batch
     * starts for any layer.
     */
    public void markDead()
    {
        bStop = true;

        if (cics != null)
        {
            for (int i = 0; i < cics.length; i ++)
                cics[i] = null;

            cics = null;
        }

        if (cicsLocks != null)
        {
            for (int i = 0; i < cicsLocks.length; i ++)
                cicsLocks[i] = false;

            cicsLocks = null;
        }

        log.finest("Dirty tile fetcher thread is disabled");
    }

    /**
     * Can be called again to re-read the intervals and layer list. bStop is cleared last, after
     * getValidCacheInstanceConfigs, so even when that call found no layers and ran markDead the
     * flag ends false; run then stops through its cics == null branch.
     */
    public void init(MapCacheServer _server)
    {
        this.server = _server;
        this.sleepMinutes = server.getCacheServerConfig().getDirtyMBRAutoUpdateInterval();
        this.recycleIntervalInHours = server.getCacheServerConfig().getDirtyMBRTableRecycleInterval();

        getValidCacheInstanceConfigs();

        this.bStop = false;
    }

    /**
     * Builds cics and cicsLocks in two passes over the configured list. The first pass counts
     * layers with auto-update on to size the arrays exactly; the second copies them in order, with
     * every lock false. Example: configs A (on), B (off), C (on) give cics [A, C] and locks
     * [false, false], so A's worker gets index 0 and C's gets 1. With no such layer, markDead is
     * called and the arrays stay null.
     */
    public void getValidCacheInstanceConfigs()
    {
        CacheServerConfig csConfig = server.getCacheServerConfig();
        if (csConfig == null)
            log.warning("Cache Server Config has not been instantiated.");

        CacheInstanceConfig[] tmpcics = csConfig.getCacheConfigList();
        int count = 0;
        if (tmpcics != null)
        {
            for (CacheInstanceConfig c : tmpcics) {
                if (c.isDirtyTileAutoUpdateForThisLayer()) {
                    count ++;
                }
            }
        }

        log.finer("Number of tile layers to auto-refresh/clear: " + count);

        if (count == 0)
        {
            log.finer("No tile layers fore auto-refresh.");
            markDead();
            return;
        }

        cics = new CacheInstanceConfig[count];
        cicsLocks = new boolean[count];

        // Reused as the write position into the freshly sized arrays.
        count = 0;
        if (tmpcics != null)
        {
            for (int i = 0; i < tmpcics.length; i ++)
            {
                CacheInstanceConfig cictmp = tmpcics[i];
                if (cictmp.isDirtyTileAutoUpdateForThisLayer()) {
                    cics[count] = cictmp;
                    cicsLocks[count] = false;

                    log.finest("tile layer[" +
                              count + "] to auto-refresh/clear: " +
                              cictmp.getMapSourceName() + ". Data source: " +
                              cictmp.getDataSource());

                    count ++;
                }
            }
        }
    }

    /**
     * True until markDead runs, and again after a later init.
     */
    public boolean isActive()
    {
        return !bStop;
    }

    /**
     * Each cycle starts one worker per layer and then sleeps, without waiting for the workers;
     * overlap within a layer is prevented by cicsLocks, not here. Every exit from the loop except
     * the finalize return goes through markDead.
     */
    public void run()
    {
        while (!bStop)
        {
            try
            {
                if (finalize)
                    return;

                // Reached when init found no layers or when a worker has already called markDead.
                if (cics == null)
                {
                    log.warning("Cache instance config is empty.");
                    markDead();
                    return;
                }

                for (int i = 0; i < cics.length; i ++)
                {
                    // The worker constructor throws OMSException for a null entry, and the catch
                    // below turns that into a full stop of the fetcher.
                    FetchDirtyTileThread ftt = new FetchDirtyTileThread(cics[i], i);
                    ftt.start();

                    // Checked after each start, so a stop raised by a worker of this cycle keeps
                    // the remaining layers from being started.
                    if (bStop)
                    {
                        log.warning("Stop flag is set.");
                        markDead();
                        ftt = null;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                log.log(Level.SEVERE, e.getMessage(), e);
                markDead();
                return;
            }

            try
            {
                // Example: sleepMinutes 5 gives 5 * 60 * 1000 = 300000 ms. The product is computed
                // as a long because sleepMinutes is a long.
                sleep(sleepMinutes * 60 * 1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt only cuts the wait short; the loop re-checks bStop and runs another
                // cycle.
                log.finer("Dirty tile refresh thread interrupted.");
            }
        }

        log.fine("Dirty tile refresh thread terminated.");
        markDead();
    }

    /**
     * Takes effect only at the start of the next cycle of run, because the flag is read nowhere
     * else.
     */
    public void setFinalize (boolean finalize)
    {
        this.finalize = finalize;
    }

    public boolean isFinalize()
    {
        return finalize;
    }


     /**
      * One batch of work for a single layer, created fresh in every cycle by run. As an inner
      * class it reads and writes the fetcher's bStop, cics and cicsLocks and calls markDead
      * directly.
      */
     public class FetchDirtyTileThread extends Thread
     {
         /**
          * Used both to get JDBC connections through DSUtil and, upper-cased, to filter rows of
          * the dirty-MBR table.
          */
         private String datasource = null;
         private String tileLayerName = null;
         /**
          * Table name from the layer config. It is concatenated into every statement built below,
          * while the data source and layer name are bound as parameters.
          */
         private String dirtyMBRTable = null;
         private int dirtyFinestRefreshLevel = 0;
         private CacheInstanceConfig cic = null;
         /**
          * Position of cic in cics and cicsLocks; with -1 no lock is taken or released.
          */
         int index = -1;

         /**
          * Maximum rows per fetch; the constructor replaces this default with the value from the
          * layer config.
          */
         private int batchSizeForRefresh = 100;

         /**
          * Copies from the layer config everything the batch needs, before any query runs; a null
          * config is rejected with OMSException.
          */
         public FetchDirtyTileThread(CacheInstanceConfig _cic, int _index)
                throws OMSException
         {
             if (_cic == null)
             {
                 log.severe(MSBundle.getMsg("MAPVIEWER-04010"));

                 throw new OMSException(MSBundle.getMsg("MAPVIEWER-04010"));
             }

             cic = _cic;

             index = _index;

             datasource = cic.getDataSource();

             // store the name in upper case for case-insensitive matching
             tileLayerName = cic.getMapSourceName().toUpperCase();

             dirtyMBRTable = cic.getDirtyMBRTableName();

             dirtyFinestRefreshLevel = cic.getDirtyMBRRefreshLevel();

             batchSizeForRefresh = cic.getDirtyMBRBatchSizeForRefresh();
         }

         /**
          * The lock is taken only after both early checks pass. Every path after that runs through
          * the outer finally, which releases the lock. The two early returns leave the lock alone
          * because they never took it.
          */
         public void run()
         {
             // Another worker for this layer still holds the lock, so this one does nothing and
             // the rows wait for a later cycle.
             if (index >= 0 && cicsLocks != null && cicsLocks[index] == true) {
                 log.fine("A previous tile-fetching batch in progress for " +
                             cics[index].getDataSource() + "." +
                             cics[index].getMapSourceName() + ". Wait for next interval.");
                 return; // will be invoked again in next wake up cycle
             }
             // The fetcher has already been marked dead, or this worker is not bound to a layer.
             if (index < 0 || cics == null || cicsLocks == null) {
                 return;
             }

             cicsLocks[index] = true; // this will be set to false at finally block.
             // fetch dirty tiles from table
             ArrayList<DirtyTile> tiles = new ArrayList<DirtyTile>();
             try
             {
                 // Fills tiles with at most batchSizeForRefresh rows, oldest first. On failure it
                 // disables this layer, stops the fetcher and throws, and the catch below handles
                 // that.
                 fetchDirtyMBRRows(tiles);

                 // Housekeeping runs only on an empty fetch. Rows that earlier batches left at
                 // 'p', 'f' or 's' are therefore retried only once no 'n' rows remain for the
                 // layer.
                 if (tiles == null || tiles.size() <= 0)
                 {
                     // try recycle failed/'n' mbr records

                     // reset 'n' to refresh_status
                     resetFailedDirtyMBRs();
                     // recycle records with refresh_status = 'y'
                     recycleDirtyMBRs();

                     return;
                 }

                 log.finer("Fetched " + tiles.size() +
                            " dirty mbrs for updating (REFRESH and/or CLEAR).");

                 // update tiles status from 'n' to 'p' presuming those tiles
                 // will be marked with their final status later
                 updateDirtyMBRRowsStatus("p", tiles);
                 log.finest(tiles.size() + " mbr rows status changed from 'n' to 'p'.");

                 // The tiles still carry the statuses read at fetch time, before the 'p' update.
                 // Refresh tasks are created for rows whose refresh_status was 'n', and clear
                 // tasks for rows marked to clear whose clear_status was 'n'; both tables are
                 // keyed by row id.
                 Hashtable<Long, TileAdminTask> refreshTasks = refreshDirtyTiles(tiles);
                 Hashtable<Long, TileAdminTask> clearTasks = clearDirtyMBRs(tiles);

                 try { // make sure refreshTasks and clearTasks are reclaimed

                     // Both start at 4. If the first sleep is interrupted before any status is
                     // read, the loop therefore ends as if both had finished.
                     int refStatus = 4;
                     int clrStatus = 4;

                     boolean bClrDone = false;

                     // Checks happen with count 1 through 9, each after a wait of count *
                     // sleepMinutes minutes. With sleepMinutes 1 the waits are 1, 2, ... 9
                     // minutes, 45 minutes in all before the statuses are written.
                     int maxLoop = 10; // maximum number of status checks
                     int count = 1; // count one time for each loop
                     while (count < maxLoop)
                     {
                         try {
                             // An interrupt skips this round's status reads but still uses up one
                             // of the checks.
                             sleep(count * 1 * sleepMinutes * 60 * 1000); // sleep a growing multiple of the interval
                             refStatus = getTileAdminTaskStatus(refreshTasks);
                             clrStatus = getTileAdminTaskStatus(clearTasks);
                         }
                         catch (InterruptedException e)
                         {
                             log.fine("Fetch dirty tile thread interrupted.");
                         }

                         // Codes come from getTileAdminTaskStatus: 1 pending, 2 stopped, 3 failed,
                         // 4 finished. The loop stops once both task tables have finished, as
                         // soon as either reports a stop or failure, or when the fetcher is
                         // stopped. Tasks still pending after
                         // the last check keep their 'p' status in the table.
                         if ((refStatus == 4 && clrStatus == 4) || // both finished
                             (refStatus != 1 && refStatus != 4) ||
                             (clrStatus != 1 && clrStatus != 4) || // one stopped or failed
                             bStop) {
                            break;
                         }

                         log.finest("Check batch tile update (" + count + " of " + maxLoop + ") for " +
                                     cics[index].getDataSource() + "." +
                                     cics[index].getMapSourceName());
                         count ++;
                     }

                     // write each task's status back to the dirty mbr table
                     updateDirtyMBRRowsStatus(refreshTasks, "refresh");
                     updateDirtyMBRRowsStatus(clearTasks, "clear");
                     // Neither message is logged when both aggregates are still 1. Any other mix
                     // short of both being 4, such as refresh 4 with clear 1, logs the warning.
                     if (refStatus == 4 && clrStatus == 4) {
                         log.finest("Refresh and Clear for " +
                                     cic.getDataSource() + "." +
                                     cic.getMapSourceName() + " succeeded!");
                     } else if (refStatus != 1 || clrStatus != 1) {
                         log.warning("Refresh or clear failed. For details, check " +
                                     "'refresh_status' and 'clear_status' in table :" +
                                     dirtyMBRTable);
                     }

                     // Set by markDead, which may have been called by any worker or by the owner
                     // of the fetcher. The finally below still removes the tasks.
                     if (bStop)
                     {
                         log.warning("Fetch dirty tile thread was stopped for " +
                                     cic.getDataSource() + "." +
                                    cic.getMapSourceName());

                         return;
                     }
                 }
                 finally
                 {
                     // reclaim refresh tasks
                     if (refreshTasks != null) {
                         // Every created task is passed to TileAdminTaskManager.removeTask on any
                         // exit from the try above, including returns and exceptions from the
                         // status writes.
                         Iterator refIt = refreshTasks.entrySet().iterator();
                         while (refIt.hasNext()) {
                             Map.Entry pairs = (Map.Entry)refIt.next();
                             TileAdminTask refTask = (TileAdminTask)pairs.getValue();
                             TileAdminTaskManager.removeTask(refTask);
                         }
                         refreshTasks = null;
                     }

                     // reclaim clear tasks
                     if (clearTasks != null) {
                         Iterator clrIt = clearTasks.entrySet().iterator();
                         while (clrIt.hasNext()) {
                             Map.Entry pairs = (Map.Entry)clrIt.next();
                             TileAdminTask refTask = (TileAdminTask)pairs.getValue();
                             TileAdminTaskManager.removeTask(refTask);
                         }
                         clearTasks = null;
                     }
                 }
             }
             catch (OMSException e)
             {
                 // The helpers in this class call markDead before throwing, so this mostly logs.
                 // Either way the whole fetcher stops, not just this layer.
                 log.severe(MSBundle.getMsg("MAPVIEWER-04011"));
                 log.log(Level.SEVERE, e.getMessage(), e);
                 log.warning("Dirty tile fetcher thread terminiated.");
                 markDead();

                 return;
             }
             finally
             {
                 // tiles is the list filled by fetchDirtyMBRRows; clearing it drops the DirtyTile
                 // objects.
                 if (tiles != null)
                 {
                     tiles.clear();
                     tiles = null;
                 }

                 // Releases this layer's lock on every path after it was taken, unless markDead
                 // has already dropped cicsLocks.
                 if (index >= 0 && cicsLocks != null) {
                     cicsLocks[index] = false;
                 }
             }
         }

         /**
          * Folds all tasks into one worst-case code by keeping the largest per-task code: pending
          * 1, stopped 2, failed 3, while finished tasks add nothing. Example: FINISHED, PENDING
          * and FAILED give max(1, 3) = 3, so a single failure ends polling even while other tasks
          * are pending. An empty table, or one whose tasks all finished, stays at -1 and returns
          * 4.
          */
         private int getTileAdminTaskStatus(Hashtable<Long, TileAdminTask> taskTable) {
            int status = -1; // undefined

            Iterator refIt = taskTable.entrySet().iterator();
            while (refIt.hasNext()) {
                Map.Entry pairs = (Map.Entry)refIt.next();
                long t = (Long)pairs.getKey();
                TileAdminTask refTask = (TileAdminTask)pairs.getValue();

                String curStatus = mapTaskStatus(refTask.getStatusString());
                if (curStatus.equalsIgnoreCase("p")) {
                    status = Math.max(status, 1); // 1 represents 'pending or being processed'
                }
                else if (curStatus.equalsIgnoreCase("s")) {
                    status = Math.max(status, 2); // stopped
                }
                else if (curStatus.equalsIgnoreCase("f") ||
                        curStatus.equalsIgnoreCase("u")) {
                    status = Math.max(status, 3); // failure
                }
            }

            return status == -1 ? 4 : status; // 4 represents 'finished normally'
        }

         /**
          * Any unrecognised status string maps to 'f'. getTileAdminTaskStatus then treats it as a
          * failure, and resetFailedDirtyMBRs later makes the row fetchable again.
          */
         private String mapTaskStatus(String st) {

             if (st.equalsIgnoreCase("BEING PROCESSED") ||
                   st.equalsIgnoreCase("PENDING")) {
                return "p";
             } else if (st.equalsIgnoreCase("FINISHED")) {
                return "y";
             } else if (st.equalsIgnoreCase("FAILED")) {
                return "f";
             } else if (st.equalsIgnoreCase("STOPPED")) {
                 return "s";
             } else {
                 return "f";
             }

         }

        /**
         * Returns, in ascending order, the zoom levels of cic that are not in refreshLevels. The
         * result is sized as the level count minus refreshLevels.length, so each entry of
         * refreshLevels must be a distinct, in-range level for the array to fill exactly. Example:
         * 5 levels and refresh levels [0, 1, 2] give [3, 4].
         */
        private int[] getClearOnlyLevels(CacheInstanceConfig cic, int[] refreshLevels) {
            // levels 0 .. finest dirty refresh level
            int finestRefreshLevel = cic.getDirtyMBRRefreshLevel();
            int[] refreshOnlyLevels = new int[finestRefreshLevel + 1];
            for (int i = 0; i < refreshOnlyLevels.length; i ++) {
                refreshOnlyLevels[i] = i;
            }

            /* collect all zoom levels that are not in the refresh levels */
            int zls = cic.getZoomLevels().getZoomLevelsCount();
            int[] t = new int[zls - refreshLevels.length];
            int count = 0;
            for (int i = 0; i < zls; i ++) {
                if (!isToRefresh(i, refreshLevels)) {
                    t[count ++] = i;
                }
            }

            return t;
        }

        /**
         * Linear membership test; a null array means no level is refreshed.
         */
        boolean isToRefresh(int zl, int[] lvls) {
            if (lvls == null) {
                return false;
            }
            for (int i = 0; i < lvls.length; i ++) {
                if (zl == lvls[i]) {
                    return true;
                }
            }

            return false;
        }

         /**
          * Reads the next batch for this layer from the dirty-MBR table and appends one DirtyTile
          * per row to tiles.
          */
         private void fetchDirtyMBRRows(ArrayList<DirtyTile> tiles) throws OMSException
         {
             Connection conn = null;
             PreparedStatement stmt = null;
             ResultSet rs = null;
             String query = "select " +
                                "id, " +
                                "tile_layer, " +
                                "zoom_level, " +
                                "mx, " +
                                "my, " +
                                "minx, " +
                                "miny, " +
                                "maxx, " +
                                "maxy, " +
                                " mbr_to_clear, " +
                                "refresh_status, " +
                                "clear_status " +
                            "from ";
             // The data source and layer name are bound upper-cased and compared with UPPER of
             // their columns, so the match ignores case.
             query = query + dirtyMBRTable + " " +
                            "where (refresh_status='n' or clear_status='n') " +  // only fetched those unprocessed mbrs
                            "and UPPER(datasource)=? and UPPER(tile_layer)=?" +
                            " order by insert_time";

             // Oracle assigns rownum before ORDER BY is applied, so the limit sits on an outer
             // query over rows that are already ordered.
             query = "select * from (" + query + ") where rownum<?";

             try
             {
                 // Each helper in this class opens its own connection from the data source and
                 // closes it in its finally block.
                 conn = DSUtil.getDBConnection(datasource, null);

                 stmt = conn.prepareStatement(query);

                 stmt.setString(1, datasource.toUpperCase());
                 stmt.setString(2, tileLayerName.toUpperCase());

                 // The +1 turns the strict rownum < ? test into a limit of exactly
                 // batchSizeForRefresh rows: a batch size of 100 binds 101 and returns at most the
                 // 100 oldest rows.
                 stmt.setInt(3, batchSizeForRefresh + 1);
                 rs = stmt.executeQuery();

                 long id = -1;
                 int zoomLevel = 0;
                 long meshX = 0;
                 long meshY = 0;
                 double minX = 0d;
                 double minY = 0d;
                 double maxX = 0d;
                 double maxY = 0d;

                 boolean mbr_to_clear = false;



                 String tileLayerName = null;

                 // Column indexes 1 to 12 follow the select list above. The layer name comes from
                 // the row as stored, not from the upper-cased field that this local shadows.
                 while (rs != null && rs.next())
                 {
                     id = rs.getLong(1);
                     tileLayerName = rs.getString(2);
                     zoomLevel = rs.getInt(3);
                     meshX = rs.getLong(4);
                     meshY = rs.getLong(5);
                     minX = rs.getDouble(6);
                     minY = rs.getDouble(7);
                     maxX = rs.getDouble(8);
                     maxY = rs.getDouble(9);
                     String mbrToClearStr = rs.getString(10);
                     // Any value other than 'y', in any case, means the mbr is not to be cleared.
                     mbr_to_clear = mbrToClearStr.equalsIgnoreCase("y");
                     String refStatus = rs.getString(11);
                     String clrStatus = rs.getString(12);

                     DirtyTile dt = new DirtyTile(id, datasource, tileLayerName,
                                                    dirtyMBRTable, zoomLevel, meshX, meshY,
                                                    minX, minY, maxX, maxY,
                                                    mbr_to_clear, refStatus, clrStatus);
                     tiles.add(dt);
                 }
             }
             catch (Exception e)
             {
                 // A read failure disables auto-update for this layer in its config, empties the
                 // caller's list and stops the whole fetcher before throwing. Setting the
                 // parameter to null does not change the caller's reference.
                 log.severe(MSBundle.getMsg("MAPVIEWER-04012"));
                 log.warning("Dirty tile auto update for tile layer " +
                                "[" + this.tileLayerName + "], in data source " +
                                "[" + this.datasource + "] is disabled.");

                 log.log(Level.SEVERE, e.getMessage(), e);

                 // disable auto update for this tile layer
                 cic.setDirtyTileAutoUpdateForThisLayer(false);
                 tiles.clear();
                 tiles = null;
                 markDead();
                 throw new OMSException(MSBundle.getMsg("MAPVIEWER-04012"));
             }
             finally
             {
                 // Resources are closed in reverse order of opening. Close errors are ignored so
                 // that one failure does not leave the others open.
                 if (rs != null)
                 {
                     try {rs.close();} catch (Exception ex) {}
                     rs = null;
                 }
                 if (stmt != null)
                 {
                     try {stmt.close();} catch (Exception ex) {}
                     stmt = null;
                 }
                 if (conn != null)
                 {
                     try {conn.close();} catch (Exception ex) {}
                     conn = null;
                 }
             }
         }

         /**
          * Sets both refresh_status and clear_status of every fetched row to curStatus, in one
          * transaction that is committed only after both batches succeed.
          */
         private void updateDirtyMBRRowsStatus(String curStatus,
                                               ArrayList<DirtyTile> tiles) throws OMSException
         {
             Connection conn = null;
             PreparedStatement stmt = null;
             try
             {
                 conn = DSUtil.getDBConnection(datasource, null);
                 // Auto-commit is off so that the two batches below become visible together at the
                 // final commit.
                 conn.setAutoCommit(false);

                 String query = "update ";
                 // The :1 and :2 markers are bound by position. Rows already at 'y' keep that
                 // value, so a finished refresh is not reopened.
                 query = query + dirtyMBRTable + " " +
                            "set refresh_status=:1, update_time=sysdate " +
                            "where id=:2 and refresh_status!='y'";

                 stmt = conn.prepareStatement(query);

                 for (DirtyTile tile : tiles) {
                     stmt.setString(1, curStatus);
                     stmt.setLong(2, tile.getId());

                     stmt.addBatch();
                 }

                 try {
                     stmt.executeBatch();
                 }
                 catch (BatchUpdateException e) {
                     // The OMSException thrown here is caught by the outer catch below, so callers
                     // see the 04014 message rather than 04013.
                     markDead();
                     log.severe(MSBundle.getMsg("MAPVIEWER-04013"));
                     log.log(Level.SEVERE, e.getMessage(), e);
                     throw new OMSException(MSBundle.getMsg("MAPVIEWER-04013"));
                 }

                 // for those tiles to clear, set clear_status to curStatus
                 query =
                    "update " + dirtyMBRTable + " set " +
                    " clear_status=:1, update_time=sysdate " +
                    "where id=:2 and clear_status!='y'";

                 // This batch covers every fetched id, not only rows whose mbr is to be cleared;
                 // only rows with clear_status 'y' are skipped.
                 stmt = conn.prepareStatement(query);

                 for (DirtyTile tile : tiles) {
                     stmt.setString(1, curStatus);
                     stmt.setLong(2, tile.getId());

                     stmt.addBatch();
                 }

                 try {
                     stmt.executeBatch();
                 }
                 catch (BatchUpdateException e) {
                     markDead();
                     log.severe(MSBundle.getMsg("MAPVIEWER-04013"));
                     log.log(Level.SEVERE, e.getMessage(), e);
                     throw new OMSException(MSBundle.getMsg("MAPVIEWER-04013"));
                 }

                 conn.commit();
             }
             catch (Exception e)
             {
                 markDead();
                 log.log(Level.SEVERE, e.getMessage(), e);
                 log.severe(MSBundle.getMsg("MAPVIEWER-04014"));

                 throw new OMSException(MSBundle.getMsg("MAPVIEWER-04014"));
             }
             finally
             {
                 if (stmt != null)
                 {
                     try {stmt.close();} catch (Exception ex) {}
                     stmt = null;
                 }
                 if (conn != null)
                 {
                     try {conn.close();} catch (Exception ex) {}
                     conn = null;
                 }
             }
         }

         /**
          * Writes each task's mapped status code into one column, chosen by taskType ('refresh' or
          * 'clear', in any case). Nothing is written once bStop is set, so the rows of a stopped
          * fetcher keep 'p' until a later reset.
          */
         private void updateDirtyMBRRowsStatus(Hashtable<Long, TileAdminTask> ht,
                                              String taskType) throws OMSException {
             if (bStop) {
                 return;
             }

             Connection conn = null;
             PreparedStatement stmt = null;
             try
             {
                 conn = DSUtil.getDBConnection(datasource, null);
                 conn.setAutoCommit(false);

                 String query = null;

                 if (taskType.equalsIgnoreCase("refresh")) {
                    query =
                                "update " +
                                dirtyMBRTable + " " +
                                "set refresh_status=?, update_time=sysdate " +
                                "where id=?";
                 }
                 else if (taskType.equalsIgnoreCase("clear")) {
                     query = "update " +
                                dirtyMBRTable + " " +
                                "set clear_status=?, update_time=sysdate " +
                                "where id=?";
                 }
                 else {
                     log.severe(MSBundle.getMsg("MAPVIEWER-04015"));
                     // The finally block still closes the connection opened above.
                     return;
                 }

                 stmt = conn.prepareStatement(query);

                 // map each task's status to the status code stored in the table
                 Iterator it = ht.entrySet().iterator();
                 while (it.hasNext())
                 {
                    Map.Entry pairs = (Map.Entry)it.next();
                    // Keys are the row ids that refreshDirtyTiles and clearDirtyMBRs stored, so
                    // each update targets the row its task came from.
                    long id = (Long)pairs.getKey();
                    TileAdminTask task = (TileAdminTask)pairs.getValue();
                    String status = mapTaskStatus(task.getStatusString());

                    stmt.setString(1, status);
                    stmt.setDouble(2, id);

                    stmt.addBatch();
                 }
                 try {
                     stmt.executeBatch();
                 }
                 catch (BatchUpdateException e) {
                     markDead();
                     log.severe(MSBundle.getMsg("MAPVIEWER-04013"));
                     log.log(Level.SEVERE, e.getMessage(), e);
                     throw new OMSException(MSBundle.getMsg("MAPVIEWER-04013"));
                 }

                 conn.commit();
             }
             catch (Exception e)
             {
                 markDead();
                 log.severe(MSBundle.getMsg("MAPVIEWER-04014"));

                 throw new OMSException(MSBundle.getMsg("MAPVIEWER-04014"));
             }
             finally
             {
                 if (stmt != null)
                 {
                     try {stmt.close();} catch (Exception ex) {}
                     stmt = null;
                 }
                 if (conn != null)
                 {
                     try {conn.close();} catch (Exception ex) {}
                     conn = null;
                 }
             }
         }

        // set refresh_status with 'n' to allow retry
        private void resetFailedDirtyMBRs() throws OMSException {

            // Runs two updates, each committed on its own. refresh_status goes back to 'n' for
            // every non-'y' row of this layer; clear_status does the same, but only for rows with
            // mbr_to_clear 'y'. Because the updates match 'p', 'f' and 's' alike, rows left
            // pending, failed or stopped become fetchable again.
            if (bStop) {
                return;
            }

            Connection conn = null;
            PreparedStatement stmt = null;

            try
            {
                 conn = DSUtil.getDBConnection(datasource, null);
                 conn.setAutoCommit(false);

                 String query =
                            "update " +
                                dirtyMBRTable + " " +
                            "set refresh_status='n' " +
                            "where UPPER(datasource) =? " +
                            "and UPPER(tile_layer)=? " +
                            "and refresh_status!='y'";
                 stmt = conn.prepareStatement(query);

                 stmt.setString(1, datasource.toUpperCase());
                 stmt.setString(2, tileLayerName.toUpperCase());

                 stmt.executeUpdate();
                 // Committed before the second update runs, so a failure there leaves the refresh
                 // reset in place.
                 conn.commit();

                 // reset clear_status to 'n' for mbrs to clear whose
                 // clearing has not been done, so it is retried

                 query =
                            "update " +
                                dirtyMBRTable + " " +
                            "set clear_status='n' " +
                            "where UPPER(datasource)=? " +
                            "and UPPER(tile_layer)=? " +
                            "and mbr_to_clear='y' " +
                            "and clear_status!='y'";

                 stmt = conn.prepareStatement(query);

                 stmt.setString(1, datasource.toUpperCase());
                 stmt.setString(2, tileLayerName.toUpperCase());

                 stmt.executeUpdate();
                 conn.commit();

            } catch (Exception e) {
                markDead();
                log.severe(e.getMessage());
                log.severe(MSBundle.getMsg("MAPVIEWER-04016"));
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-04016"));
            } finally {
                 if (stmt != null)
                 {
                     try {stmt.close();} catch (Exception ex) {}
                     stmt = null;
                 }
                 if (conn != null)
                 {
                     try {conn.close();} catch (Exception ex) {}
                     conn = null;
                 }
             }
        }

        /**
         * Creates one refresh_tiles task per row whose fetched refresh_status is 'n', covering
         * only that row's zoom level, and returns the tasks keyed by row id. Any failure,
         * including a null task, stops the fetcher and throws.
         */
        private Hashtable<Long, TileAdminTask> refreshDirtyTiles(ArrayList<DirtyTile> tiles)
                                        throws OMSException
        {
            TileAdminTask task = null;

            Hashtable<Long, TileAdminTask> ht = new Hashtable<Long, TileAdminTask>();

            try
            {
                // build one refresh_tiles admin request per dirty mbr
                log.finest("Creating tile admin tasks for " + tiles.size() + " tiles");
                for (DirtyTile dt : tiles) {

                    String tileLayerName = dt.getTileLayerName();

                    // only refresh those tiles marked 'n'
                    if (!dt.getRefreshStatus().equalsIgnoreCase("n")) {
                        continue;
                    }

                    int zoomLevel = dt.getZoomLevel();
                    double minX = dt.getMinX();
                    double minY = dt.getMinY();
                    double maxX = dt.getMaxX();
                    double maxY = dt.getMaxY();

                    // shrink the mbr on each side by a small fraction of its size
                    double dTolerance = Math.min(maxX - minX, maxY - minY) / 1024;

                    // Example: an mbr of 0..2048 by 0..1024 gives a tolerance of 1024 / 1024 = 1,
                    // and so the box 1,1,2047,1023, which lies strictly inside the original
                    // whenever both sides are positive.
                    minX += dTolerance;
                    minY += dTolerance;
                    maxX -= dTolerance;
                    maxY -= dTolerance;

                    String bbox = String.format("%.8f,%.8f,%.8f,%.8f",
                                                    minX, minY,
                                                    maxX, maxY);
                    String xmlreq = null;
                    // The request names the row's data source and layer, its single zoom level and
                    // the shrunken box.
                    xmlreq = "<map_cache_admin_request>" +
                            "<tile_admin_task operation=\"refresh_tiles\" " +
                            "data_source=\"" + dt.getDataSource() + "\" " +
                            "map_tile_layer=\"" + dt.getTileLayerName() + "\" " +
                            "zoom_levels=\"" + zoomLevel + "\" " +
                            "bounding_box=\"" + bbox + "\"" + "/> " +
                            "</map_cache_admin_request>";


                    MapCacheRequest req = new MapCacheRequest(xmlreq);
                    log.finest("admin req [" + dt.getId() + "]: " + xmlreq);
                    // A null return counts as a failure and goes through the catch below like any
                    // other exception.
                    task = TileAdminTaskManager.createNewTask(req);

                    if (task == null) {
                        log.warning("Failed to create a new admin task.");
                        throw new OMSException(MSBundle.getMsg("MAPVIEWER-04017"));
                    }

                    // The row id is the key the status writer later uses as the id to update.
                    ht.put(dt.getId(), task);

                    log.finest("Refresh tile:tile_layer:" + tileLayerName +
                                ",zoom_level:" + zoomLevel +
                                ",mx:" + dt.getMeshX() +
                                ",my:" + dt.getMeshY() +
                                "bbox:" + bbox);
                }
            }
            catch (Exception e)
            {
               markDead();
               log.severe(e.getMessage());

               ht = null; // release memory

               log.severe(MSBundle.getMsg("MAPVIEWER-04017"));
               throw new OMSException(MSBundle.getMsg("MAPVIEWER-04017"));
            }

            return ht;
        }

        /**
         * Creates one clear_tiles task per row that is marked to clear and whose fetched
         * clear_status is 'n', returned keyed by row id. A row can have a refresh task and a clear
         * task at once, held in separate tables.
         */
        private Hashtable<Long, TileAdminTask> clearDirtyMBRs(ArrayList<DirtyTile> tiles)
                                        throws OMSException
        {
            log.finest("Creating tile admin tasks for " + tiles.size() + " tiles");

            TileAdminTask task = null;

            Hashtable<Long, TileAdminTask> ht = new Hashtable<Long, TileAdminTask>();
            try
            {
                ZoomLevels zl = cic.getZoomLevels();
                // The layer's total level count sets the last level each clear task covers.
                int zlCount = zl.getZoomLevelsCount();

                // build one clear_tiles admin request per dirty mbr to clear,
                // covering the zoom levels finer than the dirty tile's level
                for (DirtyTile dt : tiles) {
                    String tileLayerName = dt.getTileLayerName();

                    if (!dt.isMBRToClear() ||
                        !dt.getClearStatus().equalsIgnoreCase("n")) {
                        continue;
                    }

                    double minX = dt.getMinX();
                    double minY = dt.getMinY();
                    double maxX = dt.getMaxX();
                    double maxY = dt.getMaxY();

                    // shrink the mbr on each side by a much smaller fraction
                    // than the one used for refreshing
                    double dTolerance = Math.min(maxX - minX, maxY - minY) / 1024 / 1024;

                    // Example: the same 2048 by 1024 mbr shrinks by 1024 / 1048576 = 0.0009765625
                    // on each side.
                    minX += dTolerance;
                    minY += dTolerance;
                    maxX -= dTolerance;
                    maxY -= dTolerance;

                    String bbox = String.format("%.12f,%.12f,%.12f,%.12f",
                                                    minX, minY,
                                                    maxX, maxY);
                    // The levels run from the tile's level + 1 to the last level. With 10 zoom
                    // levels and a tile at level 6, the count is 3 and k = 0..2 gives 7, 8, 9,
                    // joined as "7, 8, 9". A tile at the last level gives a count of 0 and an
                    // empty zoom_levels value, and a task is still created.
                    int clearLevelsCount =
                            zlCount - 1 - dt.getZoomLevel();
                    String strLevels = "";

                    for (int k = 0; k < clearLevelsCount; k ++) {
                        strLevels += (zlCount - clearLevelsCount + k);
                        if (k != clearLevelsCount - 1) {
                            strLevels += ", ";
                        }
                    }

                    String xmlreq = "<map_cache_admin_request>" +
                            "<tile_admin_task operation=\"clear_tiles\" " +
                            "data_source=\"" + dt.getDataSource() + "\" " +
                            "map_tile_layer=\"" + dt.getTileLayerName() + "\" " +
                            "zoom_levels=\"" + strLevels + "\" " +
                            "bounding_box=\"" + bbox + "\"" + "/> " +
                            "</map_cache_admin_request>";

                    MapCacheRequest req = new MapCacheRequest(xmlreq);

                    log.finest("admin req [" + dt.getId() + "]: " + xmlreq);

                    task = TileAdminTaskManager.createNewTask(req);

                    if (task == null) {
                        log.warning("Failed to create a new admin task.");
                        throw new OMSException(MSBundle.getMsg("MAPVIEWER-04018"));
                    }

                    ht.put(dt.getId(), task);

                    log.finest("Clear tile task:tile_layer:" + tileLayerName + "; levels:" +
                                    strLevels +
                                    "; mbr:" + bbox);
                }
            }
            catch (Exception e)
            {
               markDead();
               log.severe(e.getMessage());

               ht = null; // release memory

               log.severe(MSBundle.getMsg("MAPVIEWER-04018"));
               throw new OMSException(MSBundle.getMsg("MAPVIEWER-04018"));
            }

            return ht;
        }

        /**
         * Both deletes run in one transaction and compare the hours since update_time with
         * recycleIntervalInHours. Oracle date subtraction yields days, so multiplying by 24 gives
         * hours. Example: with 168, a row last updated 169 hours ago is deleted, and one at 100
         * hours stays.
         */
        private void recycleDirtyMBRs() throws OMSException {
            /*
                - delete the successfully refreshed records older than
                the recycle interval (in hours) from table
                - delete also those whose clearing is done
            */
            if (bStop) {
                return;
            }

            Connection conn = null;
            PreparedStatement stmt = null;
            String query = null;
            try
            {
                 conn = DSUtil.getDBConnection(datasource, null);
                 conn.setAutoCommit(false);

                 // Rows not marked to clear need only a finished refresh. The interval is
                 // concatenated into the SQL as an integer, while the data source and layer name
                 // are bound.
                 query = "delete from " + dirtyMBRTable + " " +
                            "where UPPER(datasource) =? " +
                            "and UPPER(tile_layer)=? " +
                            "and refresh_status='y' " +
                            "and mbr_to_clear='n' " +
                            "and  TO_NUMBER" +
                                "(" +
                                "    TO_DATE(TO_CHAR(sysdate, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" +
                                 " - " +
                                "    TO_DATE(TO_CHAR(update_time, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" +
                                ") * 24" +
                                " >" + recycleIntervalInHours;

                stmt = conn.prepareStatement(query);

                stmt.setString(1, datasource.toUpperCase());
                stmt.setString(2, tileLayerName.toUpperCase());

                int deletedR1 = stmt.executeUpdate();

                // delete records of those refreshed and cleared
                query =
                            "delete from " +
                                dirtyMBRTable + " " +
                            "where UPPER(datasource) =? " +
                            "and UPPER(tile_layer)=? " +
                            "and refresh_status='y' " +
                            " and mbr_to_clear='y' and clear_status='y' " +
                            "and  TO_NUMBER" +
                                "(" +
                                "    TO_DATE(TO_CHAR(sysdate, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" +
                                 " - " +
                                "    TO_DATE(TO_CHAR(update_time, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" +
                                ") * 24" +
                                " >" + recycleIntervalInHours;

                // Rows marked to clear are deleted only once both refresh_status and clear_status
                // are 'y', so a pending clear keeps its row even after the refresh has finished.
                stmt = conn.prepareStatement(query);

                stmt.setString(1, datasource.toUpperCase());
                stmt.setString(2, tileLayerName.toUpperCase());

                int deletedR2 = stmt.executeUpdate();

                conn.commit();
                // Nothing is logged when both deletes matched no rows.
                if (deletedR1 + deletedR2 > 0) {
                    log.finer("" + (deletedR1 + deletedR2) +
                             " rows are deleted from " + dirtyMBRTable);
                }
             } catch (Exception e) {
                markDead();
                log.severe(e.getMessage());
                log.severe(MSBundle.getMsg("MAPVIEWER-04019"));
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-04019"));
            } finally {
                 if (stmt != null)
                 {
                     try {stmt.close();} catch (Exception ex) {}
                     stmt = null;
                 }
                 if (conn != null)
                 {
                     try {conn.close();} catch (Exception ex) {}
                     conn = null;
                 }
             } // end of recycle
        }
     }
}
