/*
 * Caches styles and TrueType fonts for one data source by upper-cased name, so lookups ignore
 * case. get checks a separate table of edited styles first, then cached entries, and only then
 * asks the StyleStore. Whatever the store returns is kept for later calls. setStyleStore must be
 * called before any lookup that misses the cache, since a miss reads from the store. The three
 * built-in styles are present from construction and are re-added whenever the style table is
 * cleared.
 */
package oracle.sdovis;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;

 /**
  * This class is used to cache Style objects loaded from a style store.
  * It can also cache truetype font objects.
  *<P>
  **/
public class StyleCache implements VisConstants, Serializable 
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  /**
   * Held upper-cased and used only to tag log messages.
   */
  protected String dsName;
  /**
   * Maps each upper-cased style name to a CacheEntry, not directly to a Style.
   */
  protected Hashtable styles;
  protected int maxSize;
  protected Hashtable ttFonts; // cache fonts too 
  protected StyleStore styleStore;
  
  /**
   * Styles placed here shadow same-named styles in the cache or store, because get checks this
   * table first.
   */
  protected Hashtable editedStyles = new Hashtable();

  public StyleCache(String dsName, int maxSize)
  {
        this.dsName = dsName == null ? null : dsName.toUpperCase();
        styles = new Hashtable();
	addBuiltInStyles();

    // A non-positive size falls back to the default, so a size of 0 or -5 becomes 200.
    this.maxSize = maxSize > 0 ? maxSize: 200;
    this.ttFonts = new Hashtable();
  }

  /**
   * insert 3 built-in styles into cache
   * If styles (Hashtable) is null, create new Hashtable first and then
   * add the 3 built-in styles into it
   **/
  protected void addBuiltInStyles() 
  {
	if(this.styles == null) 
	{
		this.styles = new Hashtable();
	}
	put(BuiltinStyles.highlightColorStyleName, BuiltinStyles.highlightColorStyle);
	put(BuiltinStyles.invisibleColorStyleName, BuiltinStyles.invisibleColorStyle);
	put(BuiltinStyles.blackLineStyleName, BuiltinStyles.blackLineStyle);
  }

  public String getDataSourceName()
  {
	return this.dsName;
  }

  public void setStyleStore(StyleStore styleStore)
  {
        this.styleStore = styleStore;
  }

  public StyleStore getStyleStore()
  {
        return this.styleStore;
  }

  public Style get(String sName)
  {
    if (sName == null)
    {
	return null;
    }
    sName = sName.toUpperCase();
	Style sty = null;

	// Skips the edited-style lookup entirely when no style has been edited.
	if ( this.editedStyles.size() > 0 )
	{
		sty = (Style)editedStyles.get(sName);
		if (sty != null)
			return sty;
	}
    CacheEntry entry = (CacheEntry)styles.get(sName);

    if (entry != null)
    { // already in cache
      // Refreshes the entry's last-used time on every cache hit.
      entry.mark();
      return entry.sty;
    }

    // not in the cache, get it from the store
	Object tt = null;
	try 
	{
		// Store reads are serialized on this cache object, while reads of the tables themselves
		// are not locked here.
		synchronized (this) 
		{
			tt = styleStore.getStyleObject(sName);
		}

		// A style the store does not know is not cached, so every later get for that name queries
		// the store again.
		if (tt == null)
			return null;

		// put it in the cache
		put(sName, (Style)tt);

		return (Style)tt;
	}
	catch (DataException de)
	{
		// A load failure is logged and reported as null, the same result as a missing style.
		log.severe("[datasource:" + dsName + "] cannot load style " + sName);
		return null;
	}
  }

  /**
   * Follows the same case-folding and load-then-cache path as get, but with no edited list and no
   * timestamps.
   */
  public TruetypeFont getFont(String fName)
  {
    if (fName == null)
	return null;
    fName = fName.toUpperCase();
    TruetypeFont font = (TruetypeFont)ttFonts.get(fName);
    if (font != null)
      return font;

    // not in the cache, get it from the store
    try {
	    synchronized (this) {
		font = styleStore.getTTFont(fName);
	    }
	    if (font == null)
		return null; 

	    // put it in the cache
	    putFont(fName, font);

	    return font;
    }
    catch (DataException de)
    {
      log.severe("[datasource:" + dsName + "] cannot load tt-font " + fName);
      return null;
    }
  }

  /**
   * Stores under the upper-cased name, replacing any earlier entry with a freshly timestamped one.
   */
  public void put(String sName, Style sty)
  {
    if (styles.size() > maxSize)
      purge();

    CacheEntry entry = new CacheEntry(sty);
    styles.put(sName.toUpperCase(), entry);
  }

  public void putFont(String fName, TruetypeFont font)
  {
    ttFonts.put(fName.toUpperCase(), font);
  }

	/**
	 * Returns the live table whose values are CacheEntry objects, so changes made through it alter
	 * the cache.
	 */
	public Hashtable getAllStyles()
	{
		return styles;
	}

	public Hashtable getAllFonts()
	{
		return ttFonts;
	}

  public void remove(String sName)
  {
    if (sName != null)
	sName = sName.toUpperCase();

    styles.remove(sName);
  }

  public void removeFont(String fName)
  {
    if (fName != null)
	fName = fName.toUpperCase();

    ttFonts.remove(fName);
  }

  public void removeAll()
  {
    this.styles.clear();
    // Re-adds the built-in styles so they remain available after the cache is cleared.
    this.addBuiltInStyles();
  }

  public void removeAllFonts()
  {
    this.ttFonts.clear();
  }

  // no eviction is performed
  private void purge()
  {
  }

  public boolean addStyleToEditedList(String sName, Style sty)
  {
  	// A null name or style is rejected with false and leaves the edited list unchanged.
  	if (sName == null || sty == null)
		return false;
	editedStyles.put(sName.toUpperCase(), sty);
	return true;
  }

  public boolean removeStyleFromEditedList(String sName)
  {
  	if (sName == null)
		return false;
	editedStyles.remove(sName.toUpperCase());
	return true;
  }

  public void clearStyleEditedList()
  {
  	editedStyles.clear();
  }

  /**
   * Pairs a cached style with the time of its last use, in milliseconds since the epoch.
   */
  static class CacheEntry 
  {
    Style sty;
    long lastUsed;

    public CacheEntry(Style sty)
    {
	this.sty = sty;
	this.lastUsed = System.currentTimeMillis();
    }

    public void mark()
    {
	this.lastUsed = System.currentTimeMillis();
    }
  }
}
