/*
 * Serves map tiles and larger map images from a pool of tile-layer caches and a pool of theme
 * caches, and runs admin actions on those caches. The constructor loads the cache server and WMTS
 * configs from a private root folder and builds both pools. It then sets each tile layer's WMTS
 * visibility and starts an updates monitor. When dirty-area auto update is on, it also starts two
 * low-priority daemon threads that find and fetch dirty tiles. Request methods look up a cache by
 * data source and tile layer name, then hand the work to that cache or to a TileAssembler. The
 * last constructed or restarted instance is kept in a static field, and restart and shutdown stop
 * the background threads around clearing the pools.
 */
package oracle.lbs.mapcache;

import java.awt.Image;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.admin.DirtyTileCalculator;
import oracle.lbs.mapcache.admin.DirtyTileFetcher;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.cache.TileAssembler;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ConfigLoader;
import oracle.lbs.mapcache.config.WMTSConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.lbs.mapcache.theme.ThemeCachePool;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The map cache server
 */
public class MapCacheServer {

  Logger                       log                 = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  private CacheServerConfig    csConfig            = null;
  private WMTSConfig           wmtsConfig          = null;
  private MapCachePool         mapCachePool        = null;                                               // standard map cache
  private ThemeCachePool       themeCachePool      = null;                                               // theme cache
  private UpdatesMonitor       updatesMonitor      = null;
  private DirtyTileCalculator  dirtyTileCalc       = null;                                               // retrieve incremental cache information
  private DirtyTileFetcher     dirtyTileFetch      = null;                                               // fetch dirty tiles to cache
  public static final String   tmpTileCachePrefix  = "tozip";
  public static final String   zippedCacheSubFolder = "zipcache";
  /**
   * Set by the constructor and by restart, and set back to null by destroy. So getMapCacheServer
   * returns null before the first construction and after destroy.
   */
  public static MapCacheServer _server             = null;

  /**
   * Constructs a MapCacheServer
   * 
   * @param priateRootFolder
   *          the MapViewerWebApp private folder
   */
  public MapCacheServer(String priateRootFolder) throws OMSException {
    // A failure while loading the configs or building the pools throws out of the constructor.
    // Anything thrown while starting the updates monitor or the dirty-tile threads below is only
    // logged as a warning, so the server can exist with no monitor or with neither thread running.
    csConfig = ConfigLoader.loadCacheConfigs(priateRootFolder);
    mapCachePool = new MapCachePool(csConfig);
    log.finer("All tile layer configurations loaded.");
    themeCachePool = new ThemeCachePool(csConfig);
    // The static reference is published before the WMTS config is read and before the dirty-tile
    // threads are constructed with this instance.
    _server = this;
    wmtsConfig = ConfigLoader.loadWMTSConfigs(priateRootFolder);
    // WMTS visibility is set only when a WMTS config was loaded; otherwise each layer's flag stays
    // as its config created it.
    if (wmtsConfig != null)
      applyConfigToTileLayers();

    try {
      updatesMonitor = new UpdatesMonitor(priateRootFolder, mapCachePool, themeCachePool);
      updatesMonitor.start();
      //  start calculator and dirty tile fetcher.
      if (csConfig.isDirtyMBRAutoUpdate()) {
        // One config flag decides both threads, but each is started only when its own isActive
        // check passes. Otherwise its field is set to null so shutdown and restart skip it.
        dirtyTileCalc = new DirtyTileCalculator(this);
        if (dirtyTileCalc.isActive()) {
          // Daemon status keeps the thread from holding the JVM open, and the minimum priority
          // ranks it below normal-priority threads.
          dirtyTileCalc.setDaemon(true);
          dirtyTileCalc.setPriority(Thread.MIN_PRIORITY);
          dirtyTileCalc.start();
          log.info("Dirty tile calculator thread started");
        } else {
          dirtyTileCalc = null;
          log.info("Dirty tile calculator thread is disabled.");
        }
        dirtyTileFetch = new DirtyTileFetcher(this);
        if (dirtyTileFetch.isActive()) {
          dirtyTileFetch.setDaemon(true);
          dirtyTileFetch.setPriority(Thread.MIN_PRIORITY);
          dirtyTileFetch.start();
          log.info("Dirty tile refresh thread started");
        } else {
          dirtyTileFetch = null;
          log.info("Dirty tile fetcher thread is disabled.");
        }
      }
    } catch (Throwable e) {
      log.warning("Exception found: " + e.getMessage());
    }
  }

  /**
   * Return the MapCacheServer Object
   * 
   * @return MapCacheServer object
   */
  public static MapCacheServer getMapCacheServer() {
    return _server;
  }

  /**
   * Destroy the Map Cache Object
   */
  public void destroy() {
    // shutdown stops the threads and clears the pools. The status update then reports false under
    // the same status code that restart reports true with.
    shutdown();
    _server = null;
    ServerInitListener.updateStatus(31, false);
  }

  /**
   * Gets the cache server configure info.
   * 
   * @return the cache server config
   */
  public CacheServerConfig getCacheServerConfig() {
    return csConfig;
  }

  /**
   * Gets the WMTS service config.
   * 
   * @return WMTSConfig object
   */
  public WMTSConfig getWMTSConfig() {
    return wmtsConfig;
  }

  /**
   * restarts server.
   */
  public void restart() throws OMSException {
    // Republishes this instance as the static server before anything is reloaded, so a restart
    // after destroy makes it reachable again through getMapCacheServer.
    _server = this;
    CacheServerConfig.clear();

    // The updates monitor and both dirty-tile threads are stopped and their references cleared
    // before the configs are reloaded, so none keeps running against the pools that are about to
    // be replaced.
    if (updatesMonitor != null) {
      updatesMonitor.markDead();
      updatesMonitor.interrupt();
      updatesMonitor = null;
    }
    if (dirtyTileCalc != null) {
      dirtyTileCalc.markDead();
      dirtyTileCalc.interrupt();
      dirtyTileCalc = null;
    }
    if (dirtyTileFetch != null) {
      dirtyTileFetch.markDead();
      dirtyTileFetch.interrupt();
      dirtyTileFetch = null;
    }

    // The configs are reloaded from the private root folder known to ServerInitListener, not from
    // the folder given to the constructor.
    String privateRootFolder = ServerInitListener.getPrivateRootFolder();

    csConfig = ConfigLoader.loadCacheConfigs(privateRootFolder);
    wmtsConfig = ConfigLoader.loadWMTSConfigs(privateRootFolder);

    // Both pools are rebuilt from the reloaded config. A ThemeCachePool obtained earlier through
    // getThemeCachePool is the old, cleared object, not the new one.
    mapCachePool.clear();
    mapCachePool = new MapCachePool(csConfig);
    themeCachePool.clear();
    themeCachePool = new ThemeCachePool(csConfig);
    // WMTS visibility must be applied again after the new MapCachePool exists, because it sets
    // flags on the caches held by that pool.
    if (wmtsConfig != null)
      applyConfigToTileLayers();
    // A new updates monitor watches the new pools.
    updatesMonitor = new UpdatesMonitor(privateRootFolder, mapCachePool, themeCachePool);
    updatesMonitor.start();
    // Admin tasks are restarted and reloaded only after the new pools and the new monitor are in
    // place.
    TileAdminTaskManager.restart();
    TileAdminTaskManager.loadTasks();
    //  start calculator and dirty tile fetcher.
    if (csConfig.isDirtyMBRAutoUpdate()) {
      // Unlike the constructor, restart starts each dirty-tile thread here without first checking
      // isActive.
      if (dirtyTileCalc == null) {
        dirtyTileCalc = new DirtyTileCalculator(this);
        dirtyTileCalc.setDaemon(true);
        dirtyTileCalc.setPriority(Thread.MIN_PRIORITY);
        dirtyTileCalc.start();
        log.info("Dirty tile calculator thread re-started");
      } else dirtyTileCalc.init(this);
      if (dirtyTileFetch == null) {
        dirtyTileFetch = new DirtyTileFetcher(this);
        dirtyTileFetch.setDaemon(true);
        dirtyTileFetch.setPriority(Thread.MIN_PRIORITY);
        dirtyTileFetch.start();
        log.info("Dirty tile refresh thread re-started");
      } else dirtyTileFetch.init(this);
    } else {
      if (dirtyTileCalc != null) {
        dirtyTileCalc.setFinalize(true);
        dirtyTileCalc = null;
        log.info("Dirty tile calculator thread has been removed");
      }
      if (dirtyTileFetch != null) {
        dirtyTileFetch.setFinalize(true);
        dirtyTileFetch = null;
        log.info("Dirty tile refresh thread has been removed");
      }
    }

    log.info("Map cache server is restarted!");
    // Reports true under the same status code that destroy reports false with.
    ServerInitListener.updateStatus(31, true);
  }

  /**
   * Shuts down server.
   */
  public void shutdown() {
    // The configs and both pools are cleared first, then each background thread is marked dead,
    // interrupted and dropped, and admin tasks are shut down last. Because each thread field is
    // nulled, a second call skips the threads.
    CacheServerConfig.clear();
    mapCachePool.clear();
    themeCachePool.clear();
    if (updatesMonitor != null) {
      updatesMonitor.markDead();
      updatesMonitor.interrupt();
      updatesMonitor = null;
    }
    if (dirtyTileCalc != null) {
      dirtyTileCalc.markDead();
      dirtyTileCalc.interrupt();
      dirtyTileCalc = null;
    }
    if (dirtyTileFetch != null) {
      dirtyTileFetch.markDead();
      dirtyTileFetch.interrupt();
      dirtyTileFetch = null;
    }
    TileAdminTaskManager.shutdown();
  }

  /**
   * Loads cache instances from a data source, and then defines cache instances to MapCacheServer objects. The
   * corresponding CacheInstanceConfig objects will be added to map cache server. The cache instances are kept in the
   * server until shutdown of server.
   *
   * @param dataSource
   *          the data source
   */
  public void addCacheInstancesForDataSource(String dataSource) throws OMSException {
    // The data source name is upper-cased before loading, so configs and caches are loaded under
    // the upper-case name whatever case the caller used.
    dataSource = dataSource.toUpperCase();
    ArrayList configList = ConfigLoader.loadConfigsFromDataSource(dataSource);
    if (configList != null) {
      // Each config is registered with CacheServerConfig before the pool creates a cache for it. A
      // null list from the loader adds nothing.
      CacheServerConfig.addCacheInstanceConfigs(configList);
      for (int i = 0; i < configList.size(); i++) {
        mapCachePool.createMapCache((CacheInstanceConfig) configList.get(i));
      }
    }
  }

  /**
   * Redefines cache instances from a data source, and then defines cache instances to MapCacheServer objects. The
   * corresponding CacheInstanceConfig objects will be added to map cache server. The cache instances are kept in the
   * server until shutdown of server.
   *
   * @param dataSource
   *          the data source
   */
  public void redefineCacheInstancesForDataSource(String dataSource) throws OMSException {
    dataSource = dataSource.toUpperCase();
    ArrayList configList = ConfigLoader.loadConfigsFromDataSource(dataSource);
    if (configList != null) {
      CacheServerConfig csConfig = this.csConfig;
      // All configs of the data source are removed before the reloaded ones are added, so a layer
      // that is no longer in the data source loses its old config. Each reloaded config then
      // replaces its cache in the pool through redefineMapCache.
      CacheServerConfig.removeCacheInstancesByDataSource(dataSource);
      csConfig = this.csConfig;
      CacheServerConfig.addCacheInstanceConfigs(configList);
      for (int i = 0; i < configList.size(); i++) {
        mapCachePool.redefineMapCache((CacheInstanceConfig) configList.get(i));
      }
    }
  }

  /**
   * This function removes cache instances from a given datasource.
   *
   * @param dataSource
   *          the data source
   */
  public void removeCacheInstancesForDataSource(String dataSource) {
    dataSource = dataSource.toUpperCase();
    CacheServerConfig csConfig = this.csConfig;
    // The configs of the upper-cased data source are removed first, then its caches are removed
    // from the pool.
    CacheServerConfig.removeCacheInstancesByDataSource(dataSource);
    mapCachePool.removeMapCachesByDataSource(dataSource);
  }

  /**
   * Returns a map image as input stream.
   */
  public InputStream getMapImageStream(MapCacheRequest req) throws OMSException {
    // A negative zoom level is rejected for every request type, before the type is even checked.
    if (req.zoomLevel < 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (req.requestType == 0 || req.requestType == 33) {
      // For type 33, the Y index arrives as a complement and is turned into a mesh Y by
      // subtracting it from the zoom level's maximum. With maxMeshY 7, a complement of 0 gives 7
      // and a complement of 7 gives 0.
      if (req.requestType == 33) {
        String tlName = req.getMapSourceName();
        String dsName = req.getDataSource();
        CacheInstanceConfig cic = csConfig.getCacheConfig(dsName, tlName);
        // A missing cache config makes this method return null rather than throw, unlike the
        // missing-cache case of type 1 below.
        if (cic == null) {
          log.warning("Failed to retrieve cache instance configure info for ds:" + dsName + ", tile layer: " + tlName);
          return null;
        }
        ZoomLevels zls = cic.getZoomLevels();
        ZoomLevelDefinition zld = zls.getZoomLevel(req.getZoomLevel());
        if (zld == null)
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
        long maxMeshY = zld.getMaxMeshY();
        long my = maxMeshY - req.getMeshYComplement();
        // An out-of-range result is only logged and is still stored on the request. For example, a
        // complement of 9 with maxMeshY 7 gives -2, which reaches the assembler unchanged.
        if (my < 0 || my > maxMeshY) {
          log.warning("meshY value was out of range: " + my);
        }
        req.setMeshY(my);
      }
      // get a tile image.
      TileAssembler ts = new TileAssembler(mapCachePool, themeCachePool);
      Tile t = ts.assembleTile(req);
      return t.getTileImageStream(req.imageFormat);
    } else if (req.requestType == 1) {
      // get a map image from base map.
      MapCache cache = mapCachePool.getMapCacheByName(req.dataSource, req.mapSourceName);
      if (cache == null) {
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + req.mapSourceName + ")");
      }

      Image mapImage = null;
      // A bounding box takes precedence. Without one, the map is sized from the center point and
      // the image width and height. These four values are unboxed here, so they must all be
      // non-null.
      if (req.getBoundingBox() != null) {
        mapImage = cache.getMap(req.zoomLevel, req.getBoundingBox().getBounds2D(), req.imageFormat);
      } else {
        mapImage = cache.getMap(req.zoomLevel, req.mapCenterX.doubleValue(), req.mapCenterY.doubleValue(), req.mapImageWidth.intValue(), req.mapImageHeight
            .intValue(), req.imageFormat);
      }
      return Util.convertImageToStream(mapImage, req.imageFormat);
    }
    // Any request type other than 0, 33 or 1 gives null.
    return null;
  }

  /**
   * Follows getMapImageStream but returns UTF grid data for types 27 and 28. The cache config is
   * read for both types because its UTF grid flag is copied onto the assembled tile before the
   * grid stream is built.
   */
  public InputStream getUTFGridStream(MapCacheRequest req) throws OMSException {
    if (req.zoomLevel < 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (req.requestType == 27 || req.requestType == 28) {
      String tlName = req.getMapSourceName();
      String dsName = req.getDataSource();
      CacheInstanceConfig cic = csConfig.getCacheConfig(dsName, tlName);
      if (cic == null) {
        log.warning("Failed to retrieve cache instance configure info for ds:" + dsName + ", tile layer: " + tlName);
        return null;
      }

      // Type 28 flips the Y index the same way type 33 does for images: mesh Y equals maxMeshY
      // minus the complement, and an out-of-range result is only logged.
      if (req.requestType == 28) {
        ZoomLevels zls = cic.getZoomLevels();
        ZoomLevelDefinition zld = zls.getZoomLevel(req.getZoomLevel());
        if (zld == null)
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
        long maxMeshY = zld.getMaxMeshY();
        long my = maxMeshY - req.getMeshYComplement();
        if (my < 0 || my > maxMeshY) {
          log.warning("meshY value was out of range: " + my);
        }
        req.setMeshY(my);
      }

      // get a tile image.
      TileAssembler ts = new TileAssembler(mapCachePool, themeCachePool);
      Tile t = ts.assembleTile(req);
      t.setIsWithUTFGrid(cic.isWithUTFGrid());

      return t.getTileUTFGridStream();
    } else if (req.requestType == 1) {
      // get a map image from base map.
      MapCache cache = mapCachePool.getMapCacheByName(req.dataSource, req.mapSourceName);
      if (cache == null) {
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + req.mapSourceName + ")");
      }

      Image mapImage = null;
      if (req.getBoundingBox() != null) {
        mapImage = cache.getMap(req.zoomLevel, req.getBoundingBox().getBounds2D(), req.imageFormat);
      } else {
        mapImage = cache.getMap(req.zoomLevel, req.mapCenterX.doubleValue(), req.mapCenterY.doubleValue(), req.mapImageWidth.intValue(), req.mapImageHeight.intValue(),
            req.imageFormat);
      }
      return Util.convertImageToStream(mapImage, req.imageFormat);
    }
    return null;
  }

  /**
   * Return map image.
   */
  public Image getMapImage(MapCacheRequest req) throws OMSException {
    if (req.zoomLevel < 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    // Only type 0 is returned as a decoded Image. Every other type, including 33, gives null.
    if (req.requestType == 0) {
      // get a tile image.
      TileAssembler ts = new TileAssembler(mapCachePool, themeCachePool);
      Tile t = ts.assembleTile(req);
      return t.getTileImage();
    }
    return null;
  }

  /**
   * pre-fetch tiles of a tile layer to cache
   */
  public void prefetchCache(TileAdminTask task) throws OMSException {
    // The checks run in this order and each throws before any tile work starts: unknown layer,
    // missing zoom levels, then missing bounds.
    MapCache cache = mapCachePool.getMapCacheByName(task.dataSource, task.tileLayerName);
    if (cache == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + task.tileLayerName + ")");
    }
    if (task.zoomLevels == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (task.getBound() == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06056"));
    }
    cache.cacheTiles(task);
  }

  /**
   * Zip cache of a tile layer
   */
  public void zipCache(TileAdminTask task) throws OMSException {
    // Checked in the same order as prefetchCache before the cache zips the tiles selected by the
    // task.
    MapCache cache = mapCachePool.getMapCacheByName(task.dataSource, task.tileLayerName);
    if (cache == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + task.tileLayerName + ")");
    }
    if (task.zoomLevels == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (task.getBound() == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06056"));
    }
    cache.zipCache(task);
  }

  /**
   * Clears cache of a tile layer
   */
  public void clearCache(TileAdminTask task) throws OMSException {
    // Unlike prefetchCache, zipCache and refreshCache, clearing does not require a bound on the
    // task.
    MapCache cache = mapCachePool.getMapCacheByName(task.dataSource, task.tileLayerName);
    if (cache == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + task.tileLayerName + ")");
    }
    if (task.zoomLevels == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    cache.clearCache(task);
  }

  /**
   * Clears cache by base map.
   *
   * @param dataSource
   *          datasource name
   * @param baseMap
   *          base map name
   * @throws OMSException
   *           exception
   */
  public void clearCacheByBaseMap(String dataSource, String baseMap) throws OMSException {
    // Clears every cache built on the given base map. A null or empty list clears nothing and
    // raises no error.
    ArrayList caches = mapCachePool.getMapCachesByBaseMap(dataSource, baseMap);
    if (caches != null) {
      for (int i = 0; i < caches.size(); i++)
        ((MapCache) caches.get(i)).clearCache();
    }
  }

  /**
   * Refreshing tile cache
   */
  public void refreshCache(TileAdminTask task) throws OMSException {
    MapCache cache = mapCachePool.getMapCacheByName(task.dataSource, task.tileLayerName);
    if (cache == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + task.tileLayerName + ")");
    }
    if (task.zoomLevels == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (task.getBound() == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06056"));
    }
    cache.refreshTiles(task);
  }

  /**
   * Rebuilds one tile layer from the XML carried by the request. The data source must be non-null
   * and non-blank.
   */
  public void redefineCacheInstance(MapCacheRequest req) throws OMSException {
    if (req.dataSource == null || req.dataSource.trim().length() == 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06032"));
    }
    String privateRootFolder = ServerInitListener.getPrivateRootFolder();
    CacheInstanceConfig config = new CacheInstanceConfig(privateRootFolder, null, req.document, req.cacheInstanceXML,
        req.dataSource);
    // Admin tasks for the layer are reset and the old cache is taken out of the pool before the
    // new one is created, so the pool never holds two caches under this name.
    TileAdminTaskManager.resetTasksForTileLayer(config.dataSource, config.mapSourceName);
    MapCache oldCache = mapCachePool.removeMapCache(config.dataSource, config.mapSourceName);
    // When the new definition names neither a cache root nor a tiles table, the old cache's tiles
    // table is carried over, so the layer keeps using its existing table.
    if (config.cacheRoot == null && config.getTilesTable() == null && oldCache != null)
      config.setTilesTable(oldCache.config.getTilesTable());
    CacheServerConfig.reDefineCacheInstanceConfig(req.cacheInstanceXML, config);
    mapCachePool.createMapCache(config);
  }

  public void createCacheInstance(MapCacheRequest req) throws OMSException {
    if (req.dataSource == null || req.dataSource.trim().length() == 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06032"));
    }
    String privateRootFolder = ServerInitListener.getPrivateRootFolder();
    CacheInstanceConfig config = new CacheInstanceConfig(privateRootFolder, null, req.document, req.cacheInstanceXML,
        req.dataSource);
    // A layer already in the pool is refused before its config is registered, so nothing is added
    // for a duplicate.
    if (mapCachePool.getMapCacheByName(config.dataSource, config.mapSourceName) != null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06057"));
    }
    CacheServerConfig.addCacheInstanceConfig(req.cacheInstanceXML, config);
    mapCachePool.createMapCache(config);
  }

  public void removeCacheInstance(MapCacheRequest req) throws OMSException {
    // Admin tasks for the layer are always dropped, and the cache always leaves the pool. The
    // stored config is deleted only when removal is permanent, and cleanDisk also deletes the
    // cache root folder.
    if (mapCachePool.getMapCacheByName(req.dataSource, req.mapSourceName) == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047"));
    }
    TileAdminTaskManager.removeTasksForTileLayer(req.dataSource, req.mapSourceName);
    if (req.removeCachePermanently) {
      CacheServerConfig.removeCacheInstanceConfig(req.dataSource, req.mapSourceName);
    }
    MapCache cache = mapCachePool.removeMapCache(req.dataSource, req.mapSourceName);
    if (req.cleanDisk) {
      Util.deleteDir(cache.config.cacheRoot);
    }
  }

  /**
   * Generates a XML string for status
   * 
   * @return XML string
   */
  public String getStatus() {
    // Builds one XML status document, with each cache's status element on its own line, ordered by
    // data source plus layer name.
    StringBuffer sb = new StringBuffer(1000);
    sb.append("<tile_server_status>");
    MapCache[] cacheList = mapCachePool.getAllMapCaches();
    // bubble sort
    boolean loop = true;
    while (loop && cacheList != null) {
      loop = false;
      for (int i = 0; i < cacheList.length; i++) {
        if ((i + 1 < cacheList.length)
            && ((cacheList[i].config.dataSource + cacheList[i].config.mapSourceName).compareToIgnoreCase(cacheList[i + 1].config.dataSource
                + cacheList[i + 1].config.mapSourceName) > 0)) {
          MapCache tmp = cacheList[i];
          cacheList[i] = cacheList[i + 1];
          cacheList[i + 1] = tmp;
          loop = true;
        }
      }
    }
    if (cacheList != null) {
      for (int i = 0; i < cacheList.length; i++) {
        sb.append(cacheList[i].getStatus().toXMLString() + "\n");
      }
    }
    sb.append("</tile_server_status>");
    return sb.toString();

  }

  /**
   * Retrieves a list of map caches defined on a particular datasource, or all data sources.
   * If the datasource is null then all MapCache instances are returned.
   * If the refresh flag is true then the cache instances are reloaded from their data sources first.
   * 
   * @param dataSource
   *          datasource name
   * @param refresh
   *          flag to refresh
   * @return an array of map caches
   */
  public MapCache[] listAllMapCaches(String dataSource, boolean refresh) {

    // Reload cache instances from the data sources if requested
	  if (refresh) {
	      // On refresh, every matching data source is removed first and then redefined from its
	      // source. Names match case-insensitively. An OMSException while redefining one data source
	      // is logged and the others are still redefined; any other OMSException stops the loop and
	      // is logged, and the listing below is still returned.
	      try {
	        String dsList[] = oms.server.listDataSourceNames();
	        if (dsList != null) {
	          for (int i = 0; i < dsList.length; i++) {
	            if (dataSource == null || dataSource.equalsIgnoreCase(dsList[i]))
	              removeCacheInstancesForDataSource(dsList[i]);
	          }
	          for (int i = 0; i < dsList.length; i++) {
	            if (dataSource == null || dataSource.equalsIgnoreCase(dsList[i])) {
	              try {
	                redefineCacheInstancesForDataSource(dsList[i]);
	              } catch (OMSException e) {
	                log.log(Level.WARNING, e.getMessage(), e);
	              }
	            }
	          }
	        }
	      } catch (OMSException e) {
	        log.log(Level.WARNING, e.getMessage(), e);
	      }
	 }    
    

    
    // After any refresh, a null data source lists every cache and any other value lists only that
    // data source's caches. A null pool gives null.
    if (dataSource == null) {
      return mapCachePool == null ? null : mapCachePool.getAllMapCaches();
    } else {
      return mapCachePool == null ? null : mapCachePool.getMapCachesByDataSource(dataSource);
    }
  }

  /**
   * Returns the map cache of a base map.
   * 
   * @param dataSource
   *          datasource name
   * @param baseMap
   *          base map name
   * @param srid
   *          SRID
   * @return map cache
   * @throws OMSException
   *           exception
   */
  public MapCache getMapCacheByBaseMap(String dataSource, String baseMap, int srid) throws OMSException {
    return mapCachePool.getMapCacheByBaseMap(dataSource, baseMap, srid);
  }

  /**
   * Returns the map cache with the given name.
   * 
   * @param dataSource
   *          datasource name
   * @param mapSourceName
   *          map data source name
   * @return map cache
   * @throws OMSException
   *           exception
   */
  public MapCache getMapCacheByName(String dataSource, String mapSourceName) {
    return mapCachePool.getMapCacheByName(dataSource, mapSourceName);
  }

  /**
   * Retrieves the tile server configure info. The format can be used for "application/json" or
   * "application/javascript".
   * 
   * @param mapSourceList
   *          array of map source name
   * @param format
   *          format of configure infor
   * @return configure info in XML or JSON formatted string.
   */
  public String getClientConfig(String[] mapSourceList, int format, String url) throws OMSException {
    // Format 0 gives JavaScript statements, formats 2, 3 and 4 give a JSON array, and any other
    // value gives XML.
    switch (format) {
    case 0:
      return getJSClientConfig(mapSourceList, url);
    case 2:
    case 3:
    case 4:
      return getJSONClientConfig(mapSourceList, url);
    default:
      return getXMLClientConfig(mapSourceList);
    }
  }

  public String getTileURL(MapCacheRequest req) throws OMSException {
    // The cache must exist and the zoom level must be non-negative. Only type 13 yields a URL;
    // every other type gives null.
    MapCache cache = mapCachePool.getMapCacheByName(req.dataSource, req.mapSourceName);
    if (cache == null) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + req.mapSourceName + ")");
    }
    if (req.zoomLevel < 0) {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06041"));
    }
    if (req.requestType == 13) {
      Tile t = null;
      // A mesh code identifies the tile when present; otherwise both tile X and tile Y are
      // required.
      if (req.meshCode != null) {
        t = cache.getTile(req.zoomLevel, req.meshCode, req.servletRequest);
      } else {
        if (req.tileX == null || req.tileY == null) {
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06044"));
        }
        t = cache.getTile(req.zoomLevel, req.tileX.doubleValue(), req.tileY.doubleValue(), req.servletRequest);
      }
      return t.getTileURL();
    }
    return null;
  }

  /**
   * Offline a cache instance
   * 
   * @param dataSource
   *          data source name
   * @param mapSourceName
   *          tile source name
   * @throws OMSException
   *           exception
   */
  public void takeCacheOffline(String dataSource, String mapSourceName) throws OMSException {
    MapCache cache = mapCachePool.getMapCacheByName(dataSource, mapSourceName);
    if (cache == null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047"));

    cache.takeOffline();
  }

  /**
   * Bring a cache instance online
   * 
   * @param dataSource
   *          data source name
   * @param mapSourceName
   *          tile source name
   * @throws OMSException
   *           exception
   */
  public void bringCacheOnline(String dataSource, String mapSourceName) throws OMSException {
    MapCache cache = mapCachePool.getMapCacheByName(dataSource, mapSourceName);
    if (cache == null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047"));

    cache.bringOnline();
  }

  /**
   * Registers a theme tile cache
   * 
   * @param req
   *          map cache requst object for theme tile cache
   * @return result of the theme cache registration
   * @throws OMSException
   *           exception
   */
  public String registerThemeTileCache(MapCacheRequest req) throws OMSException {
    // Passes to the theme cache pool the map request built for the tiled theme, the theme XML, the
    // FOI request's dynamic styles, themeCacheCS and themeCacheZoomLevels. The pool's result is
    // returned unchanged.
    return themeCachePool.registerThemeCache(req.getMapRequestForTiledTheme(), req.themeXML,
        req.foiRequest.dynamicStylesXML, req.themeCacheCS, req.themeCacheZoomLevels);
  }

  /**
   * getThemeCachePool
   */
  public ThemeCachePool getThemeCachePool() {
    return themeCachePool;
  }

  private ArrayList getZoomLevels(String levels) {
    StringTokenizer st = new StringTokenizer(levels, ", ");
    ArrayList result = new ArrayList(20);
    while (st.hasMoreTokens()) {
      String levelStr = st.nextToken().trim();
      int level = -1;
      try {
        level = Integer.parseInt(levelStr);
        if (level < 0)
          continue;

        addLevel(result, level);
      } catch (Exception e) {
        // not a single level; try a range such as "3-7"
        String[] rangeStr = levelStr.split("-");
        int start = -1;
        int end = -1;
        try {
          start = Integer.parseInt(rangeStr[0]);
        } catch (Exception pe) {
        }
        try {
          end = Integer.parseInt(rangeStr[1]);
        } catch (Exception pe) {
        }
        if (start >= 0 && end >= 0) {
          if (start > end) {
            int tmp = start;
            start = end;
            end = tmp;
          }
          for (int i = start; i <= end; i++) {
            addLevel(result, i);
          }
        }
      }
    }
    return result;
  }

  private void addLevel(ArrayList levelArray, int level) {
    boolean found = false;
    for (int i = 0; i < levelArray.size(); i++) {
      if (level == ((Integer) levelArray.get(i)).intValue()) {
        found = true;
        break;
      }
    }
    if (!found) {
      levelArray.add(new Integer(level));
    }
  }

  /**
   * Each list entry is split into a data source and a layer name, and entries whose cache or
   * config is missing are skipped. A comma is added only once the buffer holds more than the
   * opening bracket, so two found layers give "[a,b]". A null list gives a plain message, not
   * JSON.
   */
  private String getJSONClientConfig(String[] mapSourceList, String url) throws OMSException {
    if (mapSourceList == null) {
      return "No client side map tile layer configuration is generated.";
    }
    StringBuffer sb = new StringBuffer(2000);
    sb.append("[");
    int configCount = 0;
    for (int i = 0; i < mapSourceList.length; i++) {
      String dsName = MapCacheRequest.getDSFromMapSourceName(mapSourceList[i]);
      String name = MapCacheRequest.getNameFromMapSourceName(mapSourceList[i]);
      MapCache cache = mapCachePool.getMapCacheByName(dsName, name);
      if (cache != null) {
        CacheInstanceConfig config = cache.config;
        if (config != null) {
          if (sb.length() > 1) {
            sb.append(",");
          }
          sb.append(config.toJASONClientConfig());
        }
      }
    }
    sb.append("]");
    if (sb.length() == 0) {
      return "No client side map tile layer configuration is generated.";
    }
    return sb.toString();
  }
  
  private static String elocResponse = "{\"mapTileLayer\":\"__TLNAME__\",\"mapSource\":\"__TLNAME__\",\"dataSource\":"+
  "\"__DSRC__\",\"format\":\"PNG\",\"transparent\":false,\n  \"copyright\":\"©  2014 Example Corp; Data © 2014 Sample Maps\","+ 
  "\n  \"coordSys\":{\"srid\":54004,\"type\":\"PROJECTED\",\"distConvFactor\":1.0,\"minX\":-2.0037508E7,"+
  "\"minY\":-2.0037508E7,\"maxX\":2.0037508E7,\"maxY\":2.0037508E7},\n"+
  "\"clientTileAccess\":{\"type\":\"mapviewer\", \"tile_layer_name\":\"elocation_mercator.world_map\", \"tileServerURL\":\"http://maptiles.example/mapviewer/mcserver/\"},\n"+
  "\"zoomLevels\":[\n{\"zoomLevel\":0,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":2.0037508E7,\"tileHeight\":2.0037508E7,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":1,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":1.0018754E7,\"tileHeight\":1.0018754E7,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":2,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":5009377.0,\"tileHeight\":5009377.0,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":3,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":2504688.5,\"tileHeight\":2504688.5,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":4,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":1252344.25,\"tileHeight\":1252344.25,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":5,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":626172.125,\"tileHeight\":626172.125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":6,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":313086.0625,\"tileHeight\":313086.0625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":7,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":156543.03125,\"tileHeight\":156543.03125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":8,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":78271.515625,\"tileHeight\":78271.515625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":9,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":39135.7578125,\"tileHeight\":39135.7578125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":10,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":19567.87890625,\"tileHeight\":19567.87890625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":11,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":9783.939453125,\"tileHeight\":9783.939453125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":12,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":4891.9697265625,\"tileHeight\":4891.9697265625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":13,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":2445.98486328125,\"tileHeight\":2445.98486328125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":14,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":1222.992431640625,\"tileHeight\":1222.992431640625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":15,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":611.4962158203125,\"tileHeight\":611.4962158203125,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":16,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":305.74810791015625,\"tileHeight\":305.74810791015625,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":17,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":152.87405395507812,\"tileHeight\":152.87405395507812,\"tileImageWidth\":256,\"tileImageHeight\":256},{\"zoomLevel\":18,\"name\":\"\",\"scale\":\"0.0\",\"tileWidth\":76.43702697753906,\"tileHeight\":76.43702697753906,\"tileImageWidth\":256,\"tileImageHeight\":256}]}\n";
  

  /**
   * For each found layer, emits an assignment to TMPJSONCONFIG followed by a call to
   * MVMapView.addMapTileLayerConfig. The variable is reassigned each time, so each call receives
   * the config assigned just before it. A null list gives an empty string, and a list with no
   * found layers gives an alert statement.
   */
  private String getJSClientConfig(String[] mapSourceList, String url) throws OMSException {
    if (mapSourceList == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer(2000);
    int configCount = 0;
    for (int i = 0; i < mapSourceList.length; i++) {
      MapCache cache = mapCachePool.getMapCacheByName(MapCacheRequest.getDSFromMapSourceName(mapSourceList[i]), MapCacheRequest
          .getNameFromMapSourceName(mapSourceList[i]));
      if (cache != null) {
        CacheInstanceConfig config = cache.config;
        if (config != null) {
          sb.append("var TMPJSONCONFIG=");
          sb.append(config.toJASONClientConfig() + ";\n");
          sb.append("MVMapView.addMapTileLayerConfig(TMPJSONCONFIG);\n");
        }
      }
    }
    if (sb.length() == 0) {
      return "alert('No client side map tile layer configuration is generated.');";
    }
    return sb.toString();
  }

  /**
   * The root element is always written, and it stays empty when the list is null or none of its
   * layers is found.
   */
  private String getXMLClientConfig(String[] mapSourceList) throws OMSException {
    StringBuffer sb = new StringBuffer(2000);
    sb.append("<map_tile_layer_config>");
    if (mapSourceList != null) {
      int configCount = 0;
      for (int i = 0; i < mapSourceList.length; i++) {
        MapCache cache = mapCachePool.getMapCacheByName(MapCacheRequest.getDSFromMapSourceName(mapSourceList[i]), MapCacheRequest
            .getNameFromMapSourceName(mapSourceList[i]));
        if (cache != null) {
          CacheInstanceConfig config = cache.config;
          if (config != null) {
            sb.append(config.toXMLClientConfig());
          }
        }
      }

    }
    sb.append("</map_tile_layer_config>");
    return sb.toString();
  }

  /**
   * Sets the WMTS visibility flag on the config of every cache in the pool, depending on whether
   * the WMTS config opens all tile layers or lists them per data source.
   */
  private void applyConfigToTileLayers() {
    if (wmtsConfig == null) {
      log.warning("WMTS config's instance has not been instantiated.");
      log.config("All tile layers of all data sources will be accessible to WMTS request.");
      return;
    }
    MapCache[] tileLayers = mapCachePool.getAllMapCaches();
    if (tileLayers == null) {
      log.finer("Map Cache is empty and no Tile Layers available for WMTS service.");
      return;
    }

    if (wmtsConfig.isAllTileLayersAccessible()) {
      for (MapCache tl : tileLayers)
        if (tl.config != null)
          tl.config.setVisibilityToWMTSServer(true);
      log.config("All tile layers of all data sources will be accessible to WMTS request.");
    } else {
      // hide all tile layers first, then show only the configured ones
      for (MapCache tl : tileLayers)
        if (tl.config != null)
          tl.config.setVisibilityToWMTSServer(false);
        
      // Every layer was hidden above, and only listed layers are shown again. Lists are looked up
      // by the cache's exact data source name, while inside a list "*" or the layer name matched
      // ignoring case makes the layer visible.
      HashMap<String, ArrayList<String>> dsLayers = wmtsConfig.getAvailableTileLayers();     

      for (MapCache cache : tileLayers) {
        if (cache != null) {
          String dsName = cache.config.dataSource;
          String tlName = cache.config.mapSourceName;
          ArrayList<String> list = dsLayers.get(dsName);
          if (list != null) {
            for (String layerName : list) {
              if (layerName != null
                  && (layerName.equalsIgnoreCase("*") || layerName.equalsIgnoreCase(tlName))) {
                cache.config.setVisibilityToWMTSServer(true);
                break;
              }
            }
          } else
            log.fine("Data source [" + dsName + "] has no Tile Layers for WMTS server.");
        }
      }
    }
  }

  /**
   * Replaces the stored calculator reference. shutdown and restart stop only the threads these
   * fields hold at that moment.
   */
  public void setTileCalc(DirtyTileCalculator tileCalc) {
    dirtyTileCalc = tileCalc;
  }

  public DirtyTileCalculator getTileCalc() {
    return dirtyTileCalc;
  }

  public void setTileFetch(DirtyTileFetcher tileFetch) {
    dirtyTileFetch = tileFetch;
  }

  public DirtyTileFetcher getTileFetch() {
    return dirtyTileFetch;
  }
}
