package oracle.sdovis;

import java.util.LinkedHashMap;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.ThemeDefinition;

/**
 * The theme definitions of a data source, loaded from its theme store on
 * first use and kept by upper-cased name. When full, the oldest is dropped.
 */
public class ThemeCache
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private String dsName;
  private int maxSize;
  private ThemeStore store;
  private LinkedHashMap themes = new LinkedHashMap();

  public ThemeCache(String dsName, int maxSize, ThemeStore store)
  {
    this.dsName = dsName;
    this.maxSize = maxSize > 0 ? maxSize : 200;
    this.store = store;
  }

  /**
   * The cached definition, else the one loaded from the store (then cached);
   * null when the store has none.
   */
  public synchronized ThemeDefinition getOrLoadThemeDefinition(String name)
  {
    if (name == null)
      return null;
    ThemeDefinition def = getThemeDefinition(name);
    if (def != null || store == null)
      return def;
    def = store.getThemeDefinition(name.toUpperCase());
    if (def == null) {
      log.warning("[datasource:" + dsName + "] cannot load theme " + name);
      return null;
    }
    if (themes.size() >= maxSize)
      themes.remove(themes.keySet().iterator().next());
    themes.put(name.toUpperCase(), def);
    return def;
  }

  /** The cached definition only. */
  public synchronized ThemeDefinition getThemeDefinition(String name)
  {
    return name == null ? null : (ThemeDefinition)themes.get(name.toUpperCase());
  }

  public synchronized void remove(String name)
  {
    if (name != null)
      themes.remove(name.toUpperCase());
  }

  public synchronized void removeAll()
  { themes.clear(); }

  public synchronized String[] getCachedThemeNames()
  { return (String[])themes.keySet().toArray(new String[themes.size()]); }
}
