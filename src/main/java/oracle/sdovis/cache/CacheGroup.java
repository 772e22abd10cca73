package oracle.sdovis.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named group of cached objects (geometries, images, capabilities ...),
 * each with the size it counts against the cache limit. Unless pinned, the
 * least recently used objects are dropped when the cache is over its limit.
 */
public class CacheGroup
{
  private String name;
  private boolean pinned;
  private Size total;
  private long size = 0;
  private LinkedHashMap entries = new LinkedHashMap(64, 0.75f, true);

  /** The running size of all groups of a cache, with its limit (0 for none). */
  public static class Size
  {
    public long used = 0;
    public long max = 0;
  }

  public CacheGroup(String name, boolean pinned, Size total)
  {
    this.name = name;
    this.pinned = pinned;
    this.total = total;
  }

  public String getName()
  { return name; }

  public synchronized Object get(String key)
  {
    Object[] e = (Object[])entries.get(key);
    return e == null ? null : e[0];
  }

  /**
   * Caches an object under a key with the size it takes.
   */
  public synchronized void put(String key, Object obj, long objSize)
  {
    remove(key);
    entries.put(key, new Object[] { obj, Long.valueOf(objSize) });
    size += objSize;
    synchronized (total) {
      total.used += objSize;
    }
    if (!pinned)
      trim();
  }

  public synchronized void remove(String key)
  {
    Object[] e = (Object[])entries.remove(key);
    if (e != null)
      release(((Long)e[1]).longValue());
  }

  public synchronized void clear()
  {
    entries.clear();
    release(size);
  }

  /** The size this group takes. */
  public synchronized long getSize()
  { return size; }

  private void release(long n)
  {
    size -= n;
    synchronized (total) {
      total.used -= n;
    }
  }

  /** Drops the least recently used objects while the cache is over its limit. */
  private void trim()
  {
    Iterator it = entries.entrySet().iterator();
    while (total.max > 0 && total.used > total.max && it.hasNext()) {
      Object[] e = (Object[])((Map.Entry)it.next()).getValue();
      it.remove();
      release(((Long)e[1]).longValue());
    }
  }
}
