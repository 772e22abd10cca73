/*
 * Runs as a background thread that lists the server's data sources once per poll interval. For
 * each data source it reads every row of the tile invalidation table and deletes the matching
 * tiles from the affected theme and map caches. It then deletes the rows with ids up to the
 * largest id read. setGlobalParameters must enable the monitor before construction, because the
 * constructor keeps the cache pools only when enabled, and before run, whose loop ends once the
 * flag is false. markDead ends the loop after the current cycle or wait.
 */
package oracle.lbs.mapcache;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.theme.ThemeCachePool;
import oracle.lbs.mapserver.core.InfoWorker;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.ds.DSUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;

/**
 * This class periodically executes a query against the database servers
 * of MapViewer to see if there have been any tile cache invalidation
 * records in the USER_SDO_TILE_INVALIDATION table. If found, the 
 * corresponding tile layer cache will be invalidated as well.
 */
public class UpdatesMonitor extends Thread {
  private static final String TILE_CACHE_UPDATES_TABLE = "USER_SDO_TILE_INVALIDATION";
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.FOI_SERVER);
  /**
   * run reads this once at start, so a later setGlobalParameters does not change the interval of a
   * thread already running.
   */
  private static int pollIntervalMinutes = 10;
  private static boolean enabled = false;
  /**
   * volatile so a markDead call from another thread is seen by the run loop.
   */
  private volatile boolean stop = false;
  String configDir = null;
  /**
   * Joins data source and map source name into the keys that deduplicate caches in
   * getAffectedTileLayers.
   */
  private static final String SEPERATOR = "#";

  private MapCachePool mapCachePool = null;
  private ThemeCachePool themeCachePool = null;

  UpdatesMonitor (String privateRootFolder, MapCachePool mPool,
                  ThemeCachePool tPool) {
    if (!enabled)
      return;

    mapCachePool = mPool;
    themeCachePool = tPool;
    configDir = privateRootFolder + "conf";
  }

  /**
   * The flag is checked between polling cycles and when an interrupt wakes the wait, so stopping
   * without an interrupt can take up to one full poll interval.
   */
  public void markDead() { stop = true; }

  public static void setGlobalParameters(boolean _enabled,
                                         int intervalInMinutes) {
    enabled = _enabled;
    // A zero or negative interval keeps the previous value, so passing 0 changes only the enabled
    // flag.
    if (intervalInMinutes > 0)
      pollIntervalMinutes = intervalInMinutes;
  }

  public void run() {
    long pollInterval = pollIntervalMinutes * 60 * 1000;
    log.info("MapViewer tile server updates monitor thread is now running.");

    while (!stop && enabled){
      long sleepTime;
      // Taken before processing, so the time spent on updates counts toward the interval. If
      // processing takes 2 minutes of a 10-minute interval, the thread then sleeps about 8.
      long lastWakeUpTime = System.currentTimeMillis();

      checkAndProcessUpdates();

      // An interrupt shortens the wait only once markDead has been called. Otherwise the loop
      // sleeps again for whatever part of the interval is left.
      for (sleepTime = 0; !stop && sleepTime < pollInterval;
           sleepTime = (System.currentTimeMillis() - lastWakeUpTime)) {
        try {sleep (pollInterval - sleepTime);}
        catch (InterruptedException e) {
          log.finest("ChangeMonitor interrupted.");
        }
      }
    }
  }

  /**
   * read change table
   * go through each data source
   *    read changes
   *    apply changes
   */
  private void checkAndProcessUpdates() {
    log.fine("Check and process tile cache invalidation.");

    // A failure to list data sources skips the whole cycle. A failure inside one data source is
    // caught lower down and does not stop the others.
    try {
      String[] dsList = oms.server.listDataSourceNames();
      if (dsList != null) {
        for (int i = 0; i < dsList.length; i++)
          checkAndProcessUpdatesForDataSource(dsList[i]);
      }
    }
    catch (OMSException e) {
      log.log(Level.WARNING, "Cannot list data source names.", e);
    }

    log.fine("Done with tile invalidation.");
  }

  private void checkAndProcessUpdatesForDataSource (String dataSource) {
    long maxId = readUpdateRecordsAndInvalidateTiles(dataSource);
    // A negative result means the table could not be read, so its rows stay to be read again next
    // cycle.
    if (maxId < 0)
      return;

    // If the delete fails, the rows also stay and their tiles are deleted again next cycle.
    if (!deleteProcessedUpdateRecords(dataSource, maxId))
      return;
  }
  
  /**
   * parse the tile invalidation records in USER_SDO_TILE_INVALIDATION table
   * invalidates the tiles according to the parameters. 
   * returns a maximum tile invalidation record id, which is then used to
   * delete the processed records from the table.
   */
  private long readUpdateRecordsAndInvalidateTiles (String dataSource) {
    String sql = "select id, OPERATION, AFFECTED_THEMES, AFFECTED_CACHED_THEMES, AFFECTED_CACHED_MAPS, AFFECTED_ZOOM_LEVELS, BOUND from " + TILE_CACHE_UPDATES_TABLE;
    Connection conn = null;
    PreparedStatement stmt = null;
    OracleResultSet rs = null;
    // An empty table leaves this at 0, so the later delete removes only rows with ids at or below
    // 0.
    long maxId = 0;    
    try {
      conn = DSUtil.getDBConnection(dataSource,null);
      if (conn.isClosed()) {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }

      stmt = conn.prepareStatement (sql);
      rs = (OracleResultSet) stmt.executeQuery();

      while (rs.next()) {
        long id = rs.getLong(1);
        
        if (id > maxId)
          maxId = id;
          
        // Columns 3 to 6 are Oracle collections. A null column leaves its list null, and null zoom
        // levels mean the cache is cleared without a level filter.
        ARRAY array = rs.getARRAY(3);
        String[] affectedThemes = null;
        if (array != null)
          affectedThemes = (String[])array.getArray();
        
        array = rs.getARRAY(4);
        String[] affectedCachedThemes = null;
        if (array != null)
          affectedCachedThemes = (String[])array.getArray();
        
        array = rs.getARRAY(5);
        String[] affectedCachedMaps = null;
        if (array != null)
          affectedCachedMaps = (String[])array.getArray();
        
        array = rs.getARRAY(6);
        BigDecimal[] affectedZoomLevels = null;
        if (array != null)
          affectedZoomLevels = (BigDecimal[])array.getArray();

        // A null or unreadable bound leaves it null, and the row is still processed without a
        // rectangle.
        byte[] bytes = rs.getBytes(7);
        JSDOGeometry bound = null;
        try {
          if (bytes != null)
            bound = JSDOGeometry.loadFromDB(bytes);
        } catch (Exception e) {
          log.warning("Cannot load tile cache update bound from database.(" + 
            dataSource + ")");
          log.log(Level.FINEST, sql);
          log.log(Level.FINEST, e.getMessage(), e);
        }

        // Per-row failures are logged and skipped. The row's id has already raised maxId, so the
        // later delete still removes it.
        try {
          invalidateTileLayers(dataSource,affectedThemes,affectedCachedThemes,
              affectedCachedMaps,affectedZoomLevels,bound);
        } catch (Exception e) {
          log.log(Level.SEVERE, 
            "Encountered error when invalidating tiles in data source: " + 
            dataSource + ".");
          log.log(Level.FINEST, "Update record ID: " + id, e);
        }    
      }

      return maxId;
    } catch (Exception e) {
      log.warning("Cannot read " + TILE_CACHE_UPDATES_TABLE + 
        " from database (" + dataSource + ").");
      log.log(Level.FINEST, "Error", e);
      return -1;
    } finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception es) {}
      if (conn != null)
        try {conn.close();} catch (Exception es) {}
    }
  }

  /**
   * Invalidate all the affected tiles in tile cache.
   * 
   * @param dataSource   tile cache data source
   * @param affectedThemes  list of affected theme names
   * @param affectedCachedThemes  list of affected tile layer names
   * @param affectedCachedMaps  list of affected tile-enabled base map names
   * @param affectedZoomLevels  list of affected zoom levels
   * @param bound  bounding box of change
   * 
   * @throws java.lang.Exception  any exception encountered
   */
  private void invalidateTileLayers (String dataSource, 
                                     String[] affectedThemes,
                                     String[] affectedCachedThemes,
                                     String[] affectedCachedMaps,
                                     BigDecimal[] affectedZoomLevels, 
                                     JSDOGeometry bound) throws Exception {
                                       
    log.fine ("Processing tile cache update:\n" + "Data source:" + dataSource + "\n" +
        "Affected themes:" + arrayToString (affectedThemes) + "\n" +
        "Affected cached themes:" + arrayToString (affectedCachedThemes) + "\n" +
        "Affected cached maps:" + arrayToString (affectedCachedMaps) + "\n" +
        "Affected zoom levels:" + arrayToString (affectedZoomLevels) + "\n" +
        "Bound:" + (bound==null?"":arrayToString(bound.getMBR()))
        );
    
    // Holds the bound's rectangle per SRID, seeded with the bound's own SRID, so each coordinate
    // system is converted only once per record.
    Hashtable<Integer,Rectangle2D> mbrSridTable = new Hashtable<Integer,Rectangle2D>();
    Rectangle2D mbr = null; 
    int boundSrid = -1;
    
    if (bound != null) {
      double[] coord = bound.getMBR();
      // getMBR gives min x, min y, max x, max y, which become origin plus width and height. {10,
      // 20, 30, 50} becomes a rectangle at (10, 20), 20 wide and 30 high.
      mbr = new Rectangle2D.Double(coord[0],coord[1],
             coord[2]-coord[0],coord[3]-coord[1]);
      boundSrid = bound.getSRID();
      mbrSridTable.put(boundSrid,mbr);
    }
    
    Hashtable<String, MapCache> allAffectedCaches;
    // A Hashtable keyed by data source and map source name ensures a cache reached through several
    // themes or names is cleared once.
    allAffectedCaches = getAffectedTileLayers (dataSource, affectedThemes, 
          affectedCachedThemes, affectedCachedMaps);

    Enumeration<MapCache> e = allAffectedCaches.elements();
    while (e.hasMoreElements()) {
      MapCache cache = e.nextElement();
      // pick the bound in the cache's SRID, converting it once per SRID
      if (mbr != null) {
        Rectangle2D tmpMbr = mbrSridTable.get(cache.config.coordinateSystem.srid);
        if (tmpMbr != null)
          mbr = tmpMbr;
        else {
          JGeometry newBound = InfoWorker.processSRIDConversion(dataSource, 
               bound, cache.config.coordinateSystem.srid);
          double[] coord = newBound.getMBR();
          mbr = new Rectangle2D.Double(coord[0],coord[1],
                  coord[2]-coord[0],coord[3]-coord[1]);
          mbrSridTable.put(cache.config.coordinateSystem.srid,mbr);
        }
      }
      
      log.fine("Deleting tiles for "+cache.config.dataSource
                +"->"+cache.config.mapSourceName + ".");

      // With no zoom levels, deleteTiles runs once per cache; otherwise it runs once per listed
      // level. intValue drops any fraction, so 3.7 clears level 3.
      if (affectedZoomLevels == null)
        cache.deleteTiles(mbr);
      else {
        for (int i = 0; i < affectedZoomLevels.length; i++)
          cache.deleteTiles(affectedZoomLevels[i].intValue(), mbr);
      }
    }
  }

  private Hashtable<String, MapCache> getAffectedTileLayers (String dataSource, 
                                                             String[] affectedThemes,              
                                                             String[] affectedCachedThemes,
                                                             String[] affectedCachedMaps)
                                                   throws OMSException {
    Hashtable<String, MapCache> allAffectedCaches = new Hashtable<String, MapCache>(10);
    
    //go through affectedThemes one by one and find out which MapCache cache is related to it.
    if(affectedThemes!=null)
    {
      for(int i=0; i<affectedThemes.length; i++)
      {
        ArrayList<MapCache> cacheList = null;
        cacheList = themeCachePool.getThemeCachesByTheme(dataSource, affectedThemes[i]);
        if(cacheList!=null)
        {
          for(int j=0; j<cacheList.size(); j++)
          {
            MapCache cache = cacheList.get(j);
            String key = dataSource + UpdatesMonitor.SEPERATOR + cache.getConfig().getMapSourceName();
            allAffectedCaches.put(key, cache);
          }
        }
      }
    }
    
    // These names are looked up as tile layer names, each giving at most one theme cache.
    if(affectedCachedThemes!=null)
    {
      for(int i=0; i<affectedCachedThemes.length; i++)
      {
        MapCache cache = themeCachePool.getThemeCacheByTileLayerName(dataSource, affectedCachedThemes[i]);
        if(cache!=null)
        {
          
          String key = dataSource + UpdatesMonitor.SEPERATOR + cache.getConfig().getMapSourceName();
          allAffectedCaches.put(key, cache);
        }
      }
    }
    
    if(affectedCachedMaps!=null)
    {
      for(int i=0; i<affectedCachedMaps.length; i++)
      {
        MapCache cache = mapCachePool.getMapCacheByName(dataSource, affectedCachedMaps[i]);
        if(cache!=null)
        {
          
          // These keys use "." rather than SEPERATOR, so they can only coincide with other
          // map-cache keys.
          String key = dataSource +"." + cache.getConfig().getMapSourceName();
          allAffectedCaches.put(key, cache);
        }
      }
    }
    
    return allAffectedCaches;
  }

  private boolean deleteProcessedUpdateRecords (String dataSource, long maxIdToDelete) {
    String sql = "delete from " + TILE_CACHE_UPDATES_TABLE +
      " where id<=:1";
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = DSUtil.getDBConnection(dataSource,null);
      // Auto-commit is off, so the delete takes effect through the explicit commit after it runs.
      conn.setAutoCommit (false);
      if (conn.isClosed()) {
        log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
        throw new OMSException("error obtaining connection!");
      }

      stmt = conn.prepareStatement (sql);
      // Rows with ids up to and including the largest id read are removed; rows with larger ids
      // stay for the next cycle.
      stmt.setLong (1, maxIdToDelete);
      stmt.execute();

      conn.commit();
      return true;
    } catch (Exception e) {
      log.warning ("Cannot write " + TILE_CACHE_UPDATES_TABLE +
        " in database." + "(" + dataSource);
      log.log (Level.FINEST, sql);
      log.log (Level.FINEST, "Error", e);
      return false;
    } finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception es) {}
      if (conn != null)
        try {conn.close();} catch (Exception es) {}
    }
  }

  /**
   * Each element is followed by ", ", so {3, 5} gives "3, 5, ". A null array returns null, which
   * the log shows as "null"; an empty one gives an empty string.
   */
  private String arrayToString (BigDecimal[] array) {
    if (array == null)
      return null;

    String res = "";
    for (int i = 0; i < array.length; i++)
      res += (array[i].intValue() + ", ");
    return res;
  }

  private String arrayToString (String[] array) {
    if (array == null)
      return null;

    String res = "";
    for (int i = 0; i < array.length; i++)
      res += (array[i] + ", ");
    return res;
  }

  private String arrayToString(double[] array)
  {
    if (array == null)
      return null;

    String res = "";
    for (int i = 0; i < array.length; i++)
      res += (array[i] + ", ");
    return res;
  }
}
