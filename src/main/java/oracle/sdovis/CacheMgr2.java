package oracle.sdovis;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sdovis.cache.CacheGroup;

/**
 * The engine's object cache: sub regions (one per database account, or named
 * by the caller) holding named groups of cached geometries, images and other
 * objects. The total size of all groups is bounded by the maximum cache size.
 */
public class CacheMgr2
{
  private static Hashtable regions;
  private static CacheGroup.Size total = new CacheGroup.Size();

  /** Makes the cache ready; calling it again keeps what is cached. */
  public static synchronized void init()
  {
    if (regions == null)
      regions = new Hashtable();
  }

  public static synchronized boolean isReady()
  { return regions != null; }

  /** Sets the limit of the cache in megabytes (0 for none). */
  public static void setMaxCacheSize(int megabytes)
  {
    synchronized (total) {
      total.max = megabytes * 1024L * 1024L;
    }
  }

  /** The total size of the cached objects. */
  public static long getCurrentSize()
  {
    synchronized (total) {
      return total.used;
    }
  }

  /**
   * The sub region name of a database account: the connection's URL and user.
   */
  public static String getSubRegionName(Connection conn) throws SQLException
  {
    DatabaseMetaData md = conn.getMetaData();
    return md.getURL() + "#" + String.valueOf(md.getUserName()).toUpperCase();
  }

  /** Creates the sub region of the connection's account. @return its name. */
  public static String createSubRegion(Connection conn) throws SQLException
  {
    String name = getSubRegionName(conn);
    createSubRegion(name);
    return name;
  }

  public static synchronized void createSubRegion(String name)
  {
    init();
    if (regions.get(name) == null)
      regions.put(name, new Hashtable());
  }

  public static synchronized Hashtable getSubRegion(String name)
  {
    return regions == null || name == null ? null : (Hashtable)regions.get(name);
  }

  /**
   * A group of geometries of a theme; a pinned group keeps all its objects.
   */
  public static CacheGroup createGeomGroup(String region, String group, int attributes,
                                           boolean pinned)
  { return create(region, group, pinned); }

  public static CacheGroup createImageGroup(String region, String group)
  { return create(region, group, false); }

  public static CacheGroup createImageURLGroup(String region, String group)
  { return create(region, group, false); }

  public static CacheGroup createWFSGroup(String region, String group)
  { return create(region, group, false); }

  public static CacheGroup createGroup(String region, String group)
  { return create(region, group, false); }

  private static synchronized CacheGroup create(String region, String group, boolean pinned)
  {
    createSubRegion(region);
    Hashtable r = (Hashtable)regions.get(region);
    CacheGroup g = (CacheGroup)r.get(group);
    if (g == null) {
      g = new CacheGroup(group, pinned, total);
      r.put(group, g);
    }
    return g;
  }

  /** The group, or null when it was not created. */
  public static synchronized CacheGroup getGroup(String region, String group)
  {
    Hashtable r = getSubRegion(region);
    return r == null || group == null ? null : (CacheGroup)r.get(group);
  }

  public static synchronized void removeGroup(String region, String group)
  {
    Hashtable r = getSubRegion(region);
    if (r != null && group != null) {
      CacheGroup g = (CacheGroup)r.remove(group);
      if (g != null)
        g.clear();
    }
  }

  /** Drops the cached objects of all groups of the sub region. */
  public static synchronized void invalidate(String region)
  {
    Hashtable r = getSubRegion(region);
    if (r != null)
      for (java.util.Iterator it = r.values().iterator(); it.hasNext(); )
        ((CacheGroup)it.next()).clear();
  }

  /** Drops the cached objects of one group. */
  public static synchronized void invalidate(String region, String group)
  {
    CacheGroup g = getGroup(region, group);
    if (g != null)
      g.clear();
  }
}
