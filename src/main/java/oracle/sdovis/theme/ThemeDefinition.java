package oracle.sdovis.theme;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ThemeStyleInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisConstants;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;

/**
 * 
 * This abstract base class defines a visualization theme that is to be
 * used with a DataSource. ThemeDefinition also implements the persistence 
 * operations. 
 */

public abstract class ThemeDefinition implements Serializable, VisConstants
{

  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  public static final String THEME_TYPE_LOCAL          = "LOCAL";

  public static final String THEME_TYPE_GEOMETRY       = "GEOMETRY"; 
  public static final String THEME_TYPE_DEFAULT        = THEME_TYPE_GEOMETRY; 

  public static final String THEME_TYPE_IMAGE          = "IMAGE";

  public static final String THEME_TYPE_GEORASTER      = "GEORASTER";
  public static final String THEME_TYPE_SHADED_RELIEF  = "SHADED_RELIEF";
  public static final String THEME_TYPE_NETWORK        = "NETWORK";

  public static final String THEME_TYPE_TOPOLOGY       = "TOPOLOGY";
  public static final String THEME_TYPE_GEOM_PREDEFINED = "GEOM_PREDEFINED";
  public static final String THEME_TYPE_GEOM_DYNAMIC   = "GEOM_DYNAMIC";
  public static final String THEME_TYPE_WMS            = "WMS";
  public static final String THEME_TYPE_WFS            = "WFS";
  public static final String THEME_TYPE_GEOM_CUSTOM    = "GEOM_CUSTOM";
  public static final String THEME_TYPE_ANNOTATION_TEXT= "ANNOTATION";
  public static final String THEME_TYPE_GEOM_FILE      = "GEOM_FILE";

  protected String     name = null;
  protected String     description = null;
  protected String     dataSource = null;
  protected int        srid = 0;
  protected boolean    is9i = false;
  // <custom tags to be used for extension>
  protected Hashtable  customTags = new Hashtable();

  protected int        fetchSize = 100;// default is 100
  
  protected String     resourceClassName = null;

  // scale limits given with the definition (scaleType null: none given); a theme
  // built on the definition takes them into its decorator
  protected String     scaleType = null;
  protected double     minRenderScale = Double.POSITIVE_INFINITY;
  protected double     maxRenderScale = Double.NEGATIVE_INFINITY;
  protected double     minLabelScale = Double.POSITIVE_INFINITY;
  protected double     maxLabelScale = Double.NEGATIVE_INFINITY;

  //================= getter & setter ======================================
  /**
   * Returns the name of the theme.
   */
  public String getName() { return name; }

  /**
   * Sets the name of the theme.
   */
  public void setName(String name) { this.name = name; }

  /**
   * Returns the data source name.
   */
  public String getDataSourceName() { return dataSource; }

  /**
   * Sets the data source name.
   */
  public void setDataSourceName(String dataSource) 
    { this.dataSource = dataSource; }

  /**
   * Returns the srid of the theme. If SRID of geometry objects in the theme
   *    are different, use 0 (zero).
   */
  public int getSrid() { return srid; }

  /**
   * Sets the srid of the theme.
   */
  public void setSrid(int srid) { this.srid = srid; }

  /**
   * Returns the theme type of this theme definition.
   */
  public String getThemeType() { return THEME_TYPE_LOCAL; }

  /**
   * Returns whether this theme is resident in an oracle 9i database (else
   *    Oracle8i).
   */
  public boolean is9i() { return is9i; }

  /**
   * Sets whether this theme is resident in an oracle 9i database
   */
  public void set9i(boolean is9i) { this.is9i = is9i; }

 //================= XML encoding/decoding ======================================
  /*
   * Returns the theme definition in an XML document. 
   */
  public abstract String getXMLDefinition();


//======================================================================
//=================== custom tag =======================================
  /**
   * Returns all custom tags
   */
  public Hashtable getCustomTags() {return customTags;}

  /**
   * Sets the custom tag to the given hashtable
   */
  public void setCustomTags(Hashtable tags)
  {
    // A null argument is replaced by an empty table, so customTags is never null after this call.
    if (tags == null)
      customTags = new Hashtable();
    else
      customTags = tags;
  }

  /**
   * Gets custom tag parameter
   * @param key the custom tag parameter's key
   * @return the custom tag parameter's value
   */
  public String getCustomTag(String key)
  { if (key == null || customTags.size() == 0) return null;
    return (String) customTags.get(key); }

  /**
   * Adds a custom tag parameter
   * @param key the custom tag parameter's key
   * @param value the custom tag parameter's value
   */
  public void addCustomTag(String key, String value) 
  {
    // Null keys or values are ignored, because Hashtable rejects null.
    if (key == null || value == null) return;
    customTags.put(key, value);
  }

  /**
   * Removes the custom tag parameter with the specified key
   * @param key the key of the custom tag to be removed
   */
  public void removeCustomTag(String key) 
  {
    if (key == null) return;
    customTags.remove(key);
  }

  /**
   * Get number of custom tags
   */
  public int getNumberOfCustomtags() { return customTags.size(); }

  /**
   * Removes all the registered custom tags
   */
  public void clearCustomTags() { customTags.clear(); }


//======== meta info and style list ============================================

  /**
   * Returns the centroid, geometry type, and primary/secondary filter
   * information. 
   * Returns null if the variable theme does not support the feature.
   */
  public abstract BasicThemeInfo getBasicThemeInfo();

  /**
   * Returns the names of the rendering style.
   * Note that the styles might not be present in the style cache of
   * corresponding datasource.
   */
  public abstract String [] getRenderingStyles();

  /** 
   * Returns the names of the labeling style.
   * Note that the styles might not be present in the style cache of
   * corresponding datasource.
   */
  public abstract String [] getLabelingStyles();

  /** 
   * Returns the names of the highlight style.
   * Note that the styles might not be present in the style cache of
   * corresponding datasource.
   */
  public abstract String [] getHighlightStyles();

  /**
   * Returns the column names specied in the label_column_name metadata.
   */
  public abstract String [] getLabelColumns();

  /**
   * Returns the name of distinct columns to be gathered for the attributes.
   */
  public abstract Field [] getDistinctAttrColumns();

  // returns the theme's style list that is build on top of theme's labeling,
  // rendering and highlighting info and also the passed in dynamic styles
  public ThemeStyleInfo [] getStyleList(VisContext ctx) 
  {
    // Without a data source there is no style cache to look up, so no list can be built.
    if (dataSource == null) return null;
    StyleCache sm = DSManager.getStyleCache(dataSource);
    if (sm == null)
    {
      log.warning("cannot locate the style cache for datasource: " + 
               dataSource);
      return null;
    }

    Vector styleList = new Vector();
    Style style;

    // collect for all rendering styles
    String [] rstyles = getRenderingStyles();
    if (rstyles != null)
    {
      for (int i = 0; i < rstyles.length; i++)
      {
        // check if dynamic styles have defined the rendering style 
        style = null;
        if (ctx != null)
          style = ctx.getDynamicStyle(rstyles[i]);
        // Falls back to the data source's style cache when the context is null or has no dynamic
        // style with this name.
        if (style == null)
          style = sm.get(rstyles[i]);
        // A missing style is logged and skipped instead of failing the whole list.
        if (style == null)
          log.warning("render style cannot be found [" + 
          rstyles[i] + "].");
        else
        {
          // A style listed under several roles appears once per role, each entry with its own role
          // flag set.
          ThemeStyleInfo info = new ThemeStyleInfo(rstyles[i]);
          info.setRendering(true);
          info.setType(style.getModel().getTypeName());
          info.setDescription(style.getModel().getDescription());
          styleList.add(info);
        }
      }
    }
    // collect for all highlighting styles
    String [] hstyles = getHighlightStyles();
    if (hstyles != null)
    {
      for (int i = 0; i < hstyles.length; i++)
      {
        // check if dynamic styles have defined the highlight style 
        style = null;
        if (ctx != null)
          style = ctx.getDynamicStyle(hstyles[i]);
        if (style == null)
          style = sm.get(hstyles[i]);
        if (style == null)
          log.warning ("highlight style cannot be found [" + 
                           hstyles[i] + "].");
        else
        {
          ThemeStyleInfo info = new ThemeStyleInfo(hstyles[i]);
          info.setHighlighting(true);
          info.setType(style.getModel().getTypeName());
          info.setDescription(style.getModel().getDescription());
          styleList.add(info);
        }
      }
    }
    // collect for all labeling styles
    String [] lstyles = getLabelingStyles();
    if (lstyles != null)
    {
      for (int i = 0; i < lstyles.length; i++)
      {
        // check if dynamic styles have defined the label style 
        style = null;
        if (ctx != null)
          style = ctx.getDynamicStyle(lstyles[i]);
        if (style == null)
          style = sm.get(lstyles[i]);
        if (style == null)
          log.warning("label style cannot be found [" + lstyles[i] + "].");
        else
        {
          ThemeStyleInfo info = new ThemeStyleInfo(lstyles[i]);
          info.setLabeling(true);
          info.setType(style.getModel().getTypeName());
          info.setDescription(style.getModel().getDescription());
          styleList.add(info);
        }
      }
    }

    // return null if no styles found
    if (styleList.size() == 0) return null;

    // return all styles found
    return (ThemeStyleInfo [])styleList.toArray(
           new ThemeStyleInfo[styleList.size()]);
  }

  public String getDescription()
  {
      return description;
  }

  public void setDescription(String description)
  {
      this.description = description;
  }

  public int getFetchSize()
  {
      return fetchSize;
  }

  public void setFetchSize(int fetchSize)
  {
      // Values below 1 reset to the default of 100; e.g. setFetchSize(0) gives 100.
      if (fetchSize < 1)
      {
        this.fetchSize = 100;
      }
      else
      {
       this.fetchSize = fetchSize;
      }
  }

    public void setResourceClassName(String resourceClassName)
    {
        this.resourceClassName = resourceClassName;
    }

    public String getResourceClassName()
    {
        return resourceClassName;
    }

    public void setScaleType(String scaleType) { this.scaleType = scaleType; }
    public String getScaleType() { return scaleType; }
    public void setMinRenderScale(double s) { minRenderScale = s; }
    public double getMinRenderScale() { return minRenderScale; }
    public void setMaxRenderScale(double s) { maxRenderScale = s; }
    public double getMaxRenderScale() { return maxRenderScale; }
    public void setMinLabelScale(double s) { minLabelScale = s; }
    public double getMinLabelScale() { return minLabelScale; }
    public void setMaxLabelScale(double s) { maxLabelScale = s; }
    public double getMaxLabelScale() { return maxLabelScale; }

}
