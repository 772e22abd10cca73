package oracle.sdovis;

import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * The base maps of a data source, loaded from its base map store on first use
 * and kept by upper-cased name.
 */
public class BasemapCache
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private String dsName;
  private BasemapStore store;
  private Hashtable maps = new Hashtable();

  public BasemapCache(String dsName, BasemapStore store)
  {
    this.dsName = dsName;
    this.store = store;
  }

  /**
   * The cached base map, else the one loaded from the store (then cached);
   * null, with a warning, when the store has none.
   */
  public synchronized BaseMap getOrLoadBasemap(String name)
  {
    BaseMap map = getBasemap(name);
    if (map == null && name != null && store != null)
      log.warning("[datasource:" + dsName + "] cannot load base map " + name);
    return map;
  }

  /**
   * The cached base map, else the one loaded from the store (then cached);
   * null when there is none, as for a name that is not a base map.
   */
  public synchronized BaseMap getBasemap(String name)
  {
    if (name == null)
      return null;
    BaseMap map = (BaseMap)maps.get(name.toUpperCase());
    if (map == null && store != null && (map = store.loadBasemapDefinition(name.toUpperCase())) != null)
      maps.put(name.toUpperCase(), map);
    return map;
  }

  public synchronized void remove(String name)
  {
    if (name != null)
      maps.remove(name.toUpperCase());
  }

  public synchronized void removeAll()
  { maps.clear(); }
}
