/*
 * Exposes the tile server's layer names and default cache root for management, reading both from
 * static state of the cache server classes afresh on every call.
 */
package oracle.lbs.mbeans;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheServerConfig;

/**
 * The tile server's configuration as a management bean.
 */
public class MCSConfig implements MCSConfigMBean
{
  public MCSConfig()
  {
  }

  public String[] getTileLayerNames()
  {
    MapCacheServer server = MapCacheServer._server;
    MapCache[] caches = server == null ? null : server.listAllMapCaches(null, false);
    // A server that is not running, or a null list, yields an empty array rather than null.
    if (caches == null)
      return new String[0];
    String[] names = new String[caches.length];
    for (int i = 0; i < caches.length; i++)
      names[i] = caches[i].config.dataSource + "." + caches[i].config.mapSourceName;
    return names;
  }

  public String getDefaultCacheRoot()
  {
    return CacheServerConfig.defaultCacheRoot;
  }
}
