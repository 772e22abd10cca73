package oracle.lbs.mapcache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The tile layers (map caches) the server runs, by data source and name
 * (both matched ignoring case).
 */
public class MapCachePool
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  private LinkedHashMap caches = new LinkedHashMap();

  /**
   * Starts a map cache for each tile layer configuration; a layer that
   * fails to start is logged and left out.
   */
  public MapCachePool(CacheServerConfig csConfig)
  {
    CacheInstanceConfig[] configs = csConfig == null ? null : csConfig.getCacheConfigList();
    if (configs == null)
      return;
    for (int i = 0; i < configs.length; i++)
    {
      try
      {
        createMapCache(configs[i]);
      }
      catch (OMSException e)
      {
        log.log(Level.WARNING, "Cannot start tile layer " + configs[i].dataSource + "."
                + configs[i].mapSourceName, e);
      }
    }
  }

  private static String key(String dataSource, String name)
  {
    return (dataSource == null ? "" : dataSource.toUpperCase()) + "."
           + (name == null ? "" : name.toUpperCase());
  }

  /**
   * A tile layer the configuration does not know yet is read from its data source on first use,
   * as base maps are; one removed from the server but kept in its data source stays out.
   */
  public synchronized MapCache getMapCacheByName(String dataSource, String name)
  {
    MapCache cache = (MapCache) caches.get(key(dataSource, name));
    if (cache != null || dataSource == null || name == null || CacheServerConfig.getCacheConfig(dataSource, name) != null)
      return cache;
    try
    {
      CacheInstanceConfig config = CacheServerConfig.loadCacheConfig(dataSource, name);
      return config == null ? null : createMapCache(config);
    }
    catch (OMSException e)
    {
      log.log(Level.WARNING, "Cannot start tile layer " + dataSource + "." + name, e);
      return null;
    }
  }

  /** the first tile layer of a data source that caches a base map in an SRID */
  public synchronized MapCache getMapCacheByBaseMap(String dataSource, String baseMap, int srid)
  {
    ArrayList list = getMapCachesByBaseMap(dataSource, baseMap);
    if (list == null)
      return null;
    for (int i = 0; i < list.size(); i++)
    {
      MapCache c = (MapCache) list.get(i);
      if (c.config.coordinateSystem != null && c.config.coordinateSystem.srid == srid)
        return c;
    }
    return null;
  }

  /** the tile layers of a data source that cache a base map, or null if none */
  public synchronized ArrayList getMapCachesByBaseMap(String dataSource, String baseMap)
  {
    ArrayList list = new ArrayList();
    for (Iterator it = caches.values().iterator(); it.hasNext(); )
    {
      MapCache c = (MapCache) it.next();
      if (c.config.dataSource != null && c.config.dataSource.equalsIgnoreCase(dataSource)
          && c.config.baseMap != null && c.config.baseMap.equalsIgnoreCase(baseMap))
        list.add(c);
    }
    return list.isEmpty() ? null : list;
  }

  public synchronized MapCache[] getMapCachesByDataSource(String dataSource)
  {
    ArrayList list = new ArrayList();
    for (Iterator it = caches.values().iterator(); it.hasNext(); )
    {
      MapCache c = (MapCache) it.next();
      if (c.config.dataSource != null && c.config.dataSource.equalsIgnoreCase(dataSource))
        list.add(c);
    }
    return (MapCache[]) list.toArray(new MapCache[list.size()]);
  }

  public synchronized MapCache[] getAllMapCaches()
  {
    return (MapCache[]) caches.values().toArray(new MapCache[caches.size()]);
  }

  /** starts a map cache for a tile layer and adds it, replacing one of the same name */
  public synchronized MapCache createMapCache(CacheInstanceConfig config) throws OMSException
  {
    MapCache cache = new MapCache(config);
    MapCache old = (MapCache) caches.put(key(config.dataSource, config.mapSourceName), cache);
    if (old != null)
      old.stopAllFetchers();
    return cache;
  }

  /** replaces a tile layer's map cache by one for its new configuration */
  public synchronized MapCache redefineMapCache(CacheInstanceConfig config) throws OMSException
  {
    removeMapCache(config.dataSource, config.mapSourceName);
    return createMapCache(config);
  }

  /** takes a tile layer out of the pool; returns it, or null if it was not there */
  public synchronized MapCache removeMapCache(String dataSource, String name)
  {
    MapCache cache = (MapCache) caches.remove(key(dataSource, name));
    if (cache != null)
      cache.stopAllFetchers();
    return cache;
  }

  public synchronized void removeMapCachesByDataSource(String dataSource)
  {
    MapCache[] list = getMapCachesByDataSource(dataSource);
    for (int i = 0; i < list.length; i++)
      removeMapCache(list[i].config.dataSource, list[i].config.mapSourceName);
  }

  /** stops and drops all map caches */
  public synchronized void clear()
  {
    for (Iterator it = caches.values().iterator(); it.hasNext(); )
      ((MapCache) it.next()).stopAllFetchers();
    caches.clear();
  }
}
