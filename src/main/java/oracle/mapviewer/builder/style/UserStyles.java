package oracle.mapviewer.builder.style;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;

/**
 * This class caches all the style names, their icons for the given database connection and user.
 *
 */
public class UserStyles
{
  /**
   * A single shared icon is used for all TrueType fonts.
   */
  private static ImageIcon fontIcon = Icons.getIcon("font.png");

  private String              connName  = null;
  private String              userName  = null;
  private StyleCache          styleCache = null; // style cache holds style and font objects
  
  // The following save all the style names associated with the connection/user,
  // associated style icons and TTF font names
  private ArrayList        advNames  = new ArrayList(5);
  /**
   * Names are stored upper-cased, so lookups here are case-insensitive as long as callers go
   * through these methods.
   */
  private ArrayList        areaNames = new ArrayList(5);
  private ArrayList        colorNames = new ArrayList(5);
  private ArrayList        lineNames = new ArrayList(5);
  private ArrayList        markerNames = new ArrayList(5);
  private ArrayList        textNames = new ArrayList(5);
  private ArrayList        ttfNames  = new ArrayList(5);

  /**
   * Icon tables are keyed by upper-cased style name, and an entry exists only if a non-null icon
   * was supplied.
   */
  private Hashtable  advIcons  = new Hashtable(5);
  private Hashtable  areaIcons = new Hashtable(5);
  private Hashtable  colorIcons = new Hashtable(5);
  private Hashtable  lineIcons = new Hashtable(5);
  private Hashtable  markerIcons = new Hashtable(5);
  private Hashtable  textIcons = new Hashtable(5);
  private Hashtable  fontIcons  = new Hashtable(5);

  // The following saves small icon for a style.
  private Hashtable smallIcons = new Hashtable(5);

  static final int STYLE_ADVANCED = 0;
  static final int STYLE_AREA = 1;
  static final int STYLE_COLOR = 2;
  static final int STYLE_LINE = 3;
  static final int STYLE_MARKER = 4;
  static final int STYLE_TEXT = 5;
  static final int STYLE_TTF = 6;
  
  /**
   * Only NONE through LOADED can be set; INVALID is the initial value and the result for unknown
   * types.
   */
  static final int LOAD_STATUS_INVALID = 0;
  static final int LOAD_STATUS_NONE = 1;
  static final int LOAD_STATUS_LOADING = 2;
  static final int LOAD_STATUS_LOADED = 3;

  /**
   * One entry per style type, indexed by the STYLE_ constants 0 to 6.
   */
  private int[]  styleLoadStatus = new int[7];

  /**
   * Constructor.
   * @param connectionName cached connection name
   * @param userName       cached user name
   */
  public UserStyles(String connectionName, String userName)
  {
    this.connName     = connectionName;
    this.userName     = userName;
    
    for (int i = 0; i < this.styleLoadStatus.length; i++)
    {
      this.styleLoadStatus[i] = UserStyles.LOAD_STATUS_INVALID;
    }
    
    // With either name missing no cache is created, and cache-dependent methods behave as in the
    // exception case.
    if (connectionName == null || userName == null)
      return;
    else
    {    
      // The connection name is used directly as the data source key.
      String datasource = connectionName; 
      try
      {
        DataSourceI dbsource = DSManager.get(datasource);
        // An unknown data source still gets a local cache named "dummy" with capacity 2000, so
        // styles can be added and read before a database source exists.
        if (dbsource == null)
          this.styleCache = new StyleCache("dummy", 2000);
        else
        {
          this.styleCache = dbsource.getStyleCache();
        }
      }
      catch (Exception e)
      {
        // If looking up the data source throws, the cache stays null, and every cache-dependent
        // method then returns null or false.
        this.styleCache = null;
      }
    }
  }

  /**
   * Constructor.
   * @param userName cached name
   */
  public UserStyles(String userName)
  {
    this.userName     = userName;
    
    // Every type starts INVALID until a caller sets a status.
    for (int i = 0; i < this.styleLoadStatus.length; i++)
    {
      this.styleLoadStatus[i] = UserStyles.LOAD_STATUS_INVALID;
    }
  }

  
  /**
   * Return the style cache.
   */
  public StyleCache getStyleCache()
  {
    return this.styleCache;
  }  

  /**
   * Return the connection name of this cache.
   */
  public String getConnectionName()
  {
    return this.connName;
  }

  /**
   * Return the users of this cache that associated with the connection name.
   */
  public String getUserName()
  {
    return this.userName;
  }

  /**
   * Return the style icons.
   * @param styleType The valid types are Advanced, Area, Color, Line, Marker, Text and TTF.
   */
  public Hashtable getStyleIcons(String styleType)
  {
    if (styleType.equalsIgnoreCase("Advanced"))
      return this.advIcons;
    else if (styleType.equalsIgnoreCase("Area"))
      return this.areaIcons;
    else if (styleType.equalsIgnoreCase("Color"))
      return this.colorIcons;
    else if (styleType.equalsIgnoreCase("Line"))
      return this.lineIcons;
    else if (styleType.equalsIgnoreCase("Marker"))
      return this.markerIcons;
    else if (styleType.equalsIgnoreCase("Text"))
      return this.textIcons;
    else if (styleType.equalsIgnoreCase("TTF"))
      return this.fontIcons;
    else
      return null;
  }

  /**
   * Return the style by user and style name.
   * @param styleName style name
   * @param styleType with type
   */
  public Style getStyle(String styleName, String styleType)
  {
    if (this.styleCache == null)
      return null;
      
    // check whether the style is associated with styleType
    if (this.getIcon(styleName.toUpperCase(), styleType) == null)
      return null;

    // Keys in the style cache are always upper-cased, so the lookup uses the upper-cased name; the
    // icon check above has already confirmed the name belongs to this type.
    return this.styleCache.get(styleName.toUpperCase());
  }

  /**
   * Return the style by user and style name.
   * @param styleName style name
   */
  public Style getStyle(String styleName)
  {
    if (styleName == null)
      return null;

    styleName = styleName.toUpperCase();
    Style style = null;

    // The lists are checked in a fixed order and the first match wins; TTF names are never
    // searched here, so font names always yield null.
    if (this.advNames.contains(styleName))
      style = this.getStyle(styleName, "Advanced");
    else if (this.areaNames.contains(styleName))
      style = this.getStyle(styleName, "Area");
    else if (this.colorNames.contains(styleName))
      style = this.getStyle(styleName, "Color");
    else if (this.lineNames.contains(styleName))
      style = this.getStyle(styleName, "Line");
    else if (this.markerNames.contains(styleName))
      style = this.getStyle(styleName, "Marker");
    else if (this.textNames.contains(styleName))
      style = this.getStyle(styleName, "Text");

    return style;
  }

  /**
   * Return the image icon of the style.
   * @param styleName style name
   * @param styleType style type: Advanced, Area, Color, Line, Marker, Text and TTF
   */
  public ImageIcon getIcon(String styleName, String styleType)
  {
    // The type string is matched case-insensitively, while the name is upper-cased to match the
    // stored keys.
    if (styleType.equalsIgnoreCase("Advanced"))
      return (ImageIcon) this.advIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("Area"))
      return (ImageIcon) this.areaIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("Color"))
      return (ImageIcon) this.colorIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("Line"))
      return (ImageIcon) this.lineIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("Marker"))
      return (ImageIcon) this.markerIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("Text"))
      return (ImageIcon) this.textIcons.get(styleName.toUpperCase());
    else if (styleType.equalsIgnoreCase("TTF"))
      return UserStyles.fontIcon;
    else
      return null;
  }

  /**
   * Add a style name of a type to this cache.
   * @param styleName style name
   * @param styleType the valid types are: Advanced, Area, Color, Line, Marker, Text and TTF.
   * return true if the style name is successfully added to this cache
   */
  public boolean addStyleName(String styleName, String styleType)
  {
    if (styleName == null || styleType == null)
      return false;

    // Upper-casing first makes the duplicate check case-insensitive, so "road" and "ROAD" are
    // stored once.
    styleName = styleName.toUpperCase();  
    if (styleType.equalsIgnoreCase("Advanced"))
    {
      if (!this.advNames.contains(styleName))
        this.advNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("Area"))
    {
      if (!this.areaNames.contains(styleName))
        this.areaNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("Color"))
    {
      if (!this.colorNames.contains(styleName))
        this.colorNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("Line"))
    {
      if (!this.lineNames.contains(styleName))
        this.lineNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("Marker"))
    {
      if (!this.markerNames.contains(styleName))
        this.markerNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("Text"))
    {
      if (!this.textNames.contains(styleName))
        this.textNames.add(styleName);
    }
    else if (styleType.equalsIgnoreCase("TTF"))
    {
      if (!this.ttfNames.contains(styleName))
        this.ttfNames.add(styleName);
    }
    else
      return false;
    
    return true;
  }

  /**
   * Add a list of style names of a given type.
   * @param styleNames a list of style names
   * @param styleType style type: Advanced, Area, Color, Line, Marker and Text only.
   */
  public boolean addStyleNames(String styleNames[], String styleType)
  {
    // TTF is not accepted here; fonts can only be added one at a time through addStyleName or
    // addTTFont.
    if (styleNames == null || styleType == null)
      return false;

    ArrayList array = null;
    if (styleType.equalsIgnoreCase("Advanced"))
      array = this.advNames;
    else if (styleType.equalsIgnoreCase("Area"))
      array = this.areaNames;
    else if (styleType.equalsIgnoreCase("Color"))
      array = this.colorNames;
    else if (styleType.equalsIgnoreCase("Line"))
      array = this.lineNames;
    else if (styleType.equalsIgnoreCase("Marker"))
      array = this.markerNames;
    else if (styleType.equalsIgnoreCase("Text"))
      array = this.textNames;
    else
      return false;
      
    for (int i = 0; i < styleNames.length; i++)
    {
      // Unlike addStyleName, this appends without a duplicate check, so the same name can appear
      // more than once in a list; a null element throws a NullPointerException.
      array.add(styleNames[i].toUpperCase());
    }
    
    return true;
  }

  /**
   * Return the list of style names with the given style type.
   * @param styleType with the given
   */
  public String[] getStyleNames(String styleType)
  {
    if (styleType == null)
      return null;

    Object[] styleNames = null;
    if (styleType.equalsIgnoreCase("Advanced"))
      styleNames = this.advNames.toArray();
    else if (styleType.equalsIgnoreCase("Area"))
      styleNames = this.areaNames.toArray();
    else if (styleType.equalsIgnoreCase("Color"))
      styleNames = this.colorNames.toArray();
    else if (styleType.equalsIgnoreCase("Line"))
      styleNames = this.lineNames.toArray();
    else if (styleType.equalsIgnoreCase("Marker"))
      styleNames = this.markerNames.toArray();
    else if (styleType.equalsIgnoreCase("Text"))
      styleNames = this.textNames.toArray();
    else if (styleType.equalsIgnoreCase("TTF"))
      styleNames = this.ttfNames.toArray();
    else
      return null;

    // An empty list returns null rather than an empty array, so callers must check for null.
    if (styleNames == null || styleNames.length < 1)
      return null;

    String[] res = new String[styleNames.length];
    for (int i = 0; i < styleNames.length; i++)
    {
      res[i] = (String) styleNames[i];
    }

    return res;
  }

  /**
   * Add a new style to this cache with a user-defined name.
   * @param styleName new style name
   * @param style new style
   * @param icon style icon
   */
  public boolean addStyle(String styleName, Style style, ImageIcon icon)
  {
    if (style == null)
      return false;

    // A null styleName throws here; only a null style is rejected quietly.
    styleName = styleName.toUpperCase();
    if (style instanceof oracle.sdovis.stylex.AdvancedStyle)
    {
      if (icon != null)
        this.advIcons.put(styleName, icon);

      this.addStyleName(styleName, "Advanced");
    }
    else if (style instanceof oracle.sdovis.style.StyleArea)
    {
      if (icon != null)
        this.areaIcons.put(styleName, icon);

      this.addStyleName(styleName, "Area");
    }
    else if (style instanceof oracle.sdovis.style.StyleColor)
    {
      if (icon != null)
        this.colorIcons.put(styleName, icon);

      this.addStyleName(styleName, "Color");
    }
    else if (style instanceof oracle.sdovis.style.StyleLine)
    {
      if (icon != null)
        this.lineIcons.put(styleName, icon);

      this.addStyleName(styleName, "Line");
    }
    else if (style instanceof oracle.sdovis.style.StyleMarker)
    {
      if (icon != null)
        this.markerIcons.put(styleName, icon);

      this.addStyleName(styleName, "Marker");
    }
    else if (style instanceof oracle.sdovis.style.StyleText)
    {
      if (icon != null)
        this.textIcons.put(styleName, icon);

      this.addStyleName(styleName, "Text");
    }
    else
      return false;

    // The style is put into the cache before resolveStyles runs, so a style that refers to itself
    // by name can be found while it is being resolved.
    if (this.styleCache != null)
    {
        this.styleCache.put(styleName, style);
        // resolveStyles is called only on add; updateStyle stores the new style without resolving
        // it.
        style.resolveStyles(this.styleCache, null);
    }

    // The small icon is generated even without a style cache, so it is available for name-only
    // instances built by the single-argument constructor.
    this.generateSmallIcon(styleName, style);
    
    return true;
  }

  /**
   * Update an existing style.
   * @param styleName style to be udpated
   * @param style new style
   * @param icon new style icon
   */
  public boolean updateStyle(String styleName, Style style, ImageIcon icon)
  {
    if (style == null)
      return false;

    // Only the list matching the new style's class is checked, so a style cannot change type
    // through update; a name from another type returns false.
    styleName = styleName.toUpperCase();
    if (style instanceof oracle.sdovis.stylex.AdvancedStyle)
    {
      if (!this.advNames.contains(styleName))
        return false;

      if (icon != null)
        this.advIcons.put(styleName, icon);
    }
    else if (style instanceof oracle.sdovis.style.StyleArea)
    {
      if (!this.areaNames.contains(styleName))
        return false;

      if (icon != null)
        this.areaIcons.put(styleName, icon);
    }
    else if (style instanceof oracle.sdovis.style.StyleColor)
    {
      if (!this.colorNames.contains(styleName))
        return false;

      if (icon != null)
        this.colorIcons.put(styleName, icon);
    }
    else if (style instanceof oracle.sdovis.style.StyleLine)
    {
      if (!this.lineNames.contains(styleName))
        return false;

      if (icon != null)
        this.lineIcons.put(styleName, icon);
    }
    else if (style instanceof oracle.sdovis.style.StyleMarker)
    {
      if (!this.markerNames.contains(styleName))
        return false;

      if (icon != null)
        this.markerIcons.put(styleName, icon);
    }
    else if (style instanceof oracle.sdovis.style.StyleText)
    {
      if (!this.textNames.contains(styleName))
        return false;

      if (icon != null)
        this.textIcons.put(styleName, icon);
    }
    else
      return false;

    // Replacing the cache entry keeps the same upper-cased key as addStyle, so getStyle finds the
    // updated style.
    if (this.styleCache != null)
      this.styleCache.put(styleName, style);

    this.generateSmallIcon(styleName, style);

    return true;
  }

  /**
   * Add Truetype font.
   * @param fontName font name
   * @param font Truetype font
   */
  public void addTTFont(String fontName, TruetypeFont font)
  {
    if (font == null)
      return;

    // A null fontName throws here.
    fontName = fontName.toUpperCase();
    if (this.styleCache != null)
    {
      this.styleCache.putFont(fontName, font);
    }

    this.addStyleName(fontName, "TTF");
    // Every font shares the one static icon, so getIcon for TTF returns it without a table lookup.
    this.fontIcons.put(fontName, UserStyles.fontIcon);
  }

  /**
   * Return Truetype font by font name.
   * @param fontName font name
   */
  public TruetypeFont getTTFont(String fontName)
  {
    if (this.styleCache != null)
    {
      return this.styleCache.getFont(fontName.toUpperCase());
    }
    return null;
  }

  /**
   * Generate the small icon of a style.
   * @param styleName style name for generating the icon
   * @param style     style for generating icon
   */
  private void generateSmallIcon(String styleName, Style style)
  {
    if (style == null)
      return;

    StyleModel model = style.getModel();
    // no small icon for styles of model type 9
    if (model.getType() == 9)
      return;

    // 16 by 16 is the size of the small icon; a null result leaves any earlier small icon for this
    // name in place.
    ImageIcon newicon = StyleManager.createImageIcon(style, 16, 16);
    if (newicon != null)
      this.smallIcons.put(styleName.toUpperCase(), newicon);
  }

  /**
   * Return the small icon of a style.
   * @param styleName style name
   */
  public ImageIcon getSmallIcon(String styleName)
  {
    return (ImageIcon) this.smallIcons.get(styleName.toUpperCase());
  }

  /**
   * Return the loading status of styles.
   * @param styleType  style type
   */
  public int getStyleLoadStatus(int styleType)
  {
    // Indices 0 to 6 match STYLE_ADVANCED through STYLE_TTF; anything outside that range reports
    // INVALID instead of throwing.
    if (styleType >= STYLE_ADVANCED && styleType <= STYLE_TTF)
    {
      return this.styleLoadStatus[styleType];
    }
    else return UserStyles.LOAD_STATUS_INVALID;
  }
  
  /**
   * Return the loading status of styles of a style type.
   * @param styleType  style type: Advanced, Area, Color, Line, Marker, Text and TTF.
   */
  public int getStyleLoadStatus(String styleType)
  {
    if (styleType == null)
      return UserStyles.LOAD_STATUS_INVALID;
    else
    {
      int type = -1;
      if (styleType.equalsIgnoreCase("Advanced"))
        type = STYLE_ADVANCED;
      else if (styleType.equalsIgnoreCase("Area"))
        type = STYLE_AREA;
      else if (styleType.equalsIgnoreCase("Color"))
        type = STYLE_COLOR;
      else if (styleType.equalsIgnoreCase("Line"))
        type = STYLE_LINE;
      else if (styleType.equalsIgnoreCase("Marker"))
        type = STYLE_MARKER;
      else if (styleType.equalsIgnoreCase("Text"))
        type = STYLE_TEXT;
      else if (styleType.equalsIgnoreCase("TTF"))
        type = STYLE_TTF;
      else
        return UserStyles.LOAD_STATUS_INVALID;

      return this.styleLoadStatus[type];
    }
  }

  /**
   * Set the loading status of one style type.
   * @param styleType     style type
   * @param loadStatus    loading status
   */
  public boolean setStyleLoadStatus(String styleType, int loadStatus)
  {
    // INVALID (0) cannot be set through this method; only NONE, LOADING and LOADED (1 to 3) are
    // accepted, so once a type leaves INVALID it never returns to it here.
    if (styleType == null || 
        loadStatus < UserStyles.LOAD_STATUS_NONE ||
        loadStatus > UserStyles.LOAD_STATUS_LOADED)
      return false;

    int type = -1;
    if (styleType.equalsIgnoreCase("Advanced"))
      type = STYLE_ADVANCED;
    else if (styleType.equalsIgnoreCase("Area"))
      type = STYLE_AREA;
    else if (styleType.equalsIgnoreCase("Color"))
      type = STYLE_COLOR;
    else if (styleType.equalsIgnoreCase("Line"))
      type = STYLE_LINE;
    else if (styleType.equalsIgnoreCase("Marker"))
      type = STYLE_MARKER;
    else if (styleType.equalsIgnoreCase("Text"))
      type = STYLE_TEXT;
    else
      return false;

    this.styleLoadStatus[type] = loadStatus;
    
    return true;
  }

  /**
   * Set the loading status of all style types.
   * @param loadStatus    loading status
   */
  public boolean setStyleLoadStatus(int loadStatus)
  {
    if (loadStatus < UserStyles.LOAD_STATUS_NONE ||
        loadStatus > UserStyles.LOAD_STATUS_LOADED)
      return false;

    // Sets all seven entries, including TTF, which the per-type setter cannot reach.
    for (int i = 0; i < this.styleLoadStatus.length; i++)
    {
      this.styleLoadStatus[i] = loadStatus;
    }

    return true;
  }

  /**
   * Remove a style with the given name.
   * @param styleName style name
   */
  public void deleteStyle(String styleName)
  {
    if (styleName == null)
      return;

    styleName = styleName.toUpperCase();  
    if (this.styleCache != null)
      this.styleCache.remove(styleName);

    this.smallIcons.remove(styleName);
    // The edited list is cleared before the name lists are checked, so this happens even if the
    // name is in none of them.
    this.removeFromStyleEditedList(styleName);

    // A name is removed from the first type list that contains it only; TTF names are never
    // removed here.
    if (this.advNames.contains(styleName))
    {
      this.advNames.remove(styleName);
      this.advIcons.remove(styleName);
    }
    else if (this.areaNames.contains(styleName))
    {
      this.areaNames.remove(styleName);
      this.areaIcons.remove(styleName);
    }
    else if (this.colorNames.contains(styleName))
    {
      this.colorNames.remove(styleName);
      this.colorIcons .remove(styleName);
    }
    else if (this.lineNames.contains(styleName))
    {
      this.lineNames.remove(styleName);
      this.lineIcons.remove(styleName);
    }
    else if (this.markerNames.contains(styleName))
    {
      this.markerNames.remove(styleName);
      this.markerIcons.remove(styleName);
    }
    else if (this.textNames.contains(styleName))
    {
      this.textNames.remove(styleName);
      this.textIcons.remove(styleName);
    }
  }
  
   /**
   * Add style name to the edited style list of the style cache
   * @param styleName: style name
   * @return true if add successfully
   */
  public boolean addToStyleEditedList (String styleName, Style style)
  {
      // Needs a style cache and a user name; instances built with only a user name have no cache
      // and always return false.
      if (styleName == null || this.styleCache == null || this.userName == null)
          return false;
      
      // add to style cache
      this.styleCache.addStyleToEditedList(styleName, style);
      
      // register with specific user prefix, if not possessed originally
      if (styleName.indexOf(":")  < 0) // no prefix
          this.styleCache.addStyleToEditedList(userName + ":" + styleName, style);
      
      return true; 
  }
  
  /**
   * Remove style name from the edited style list of the style cache
   * @param styleName: style name
   * @return true if remove successfully
   */  
  public boolean removeFromStyleEditedList (String styleName)
  {
      if (styleName == null || this.styleCache == null || this.userName == null)
          return false;
      
      // remove it from style cache
      this.styleCache.removeStyleFromEditedList(styleName);
      
      // Mirrors the double registration in addToStyleEditedList so that both forms of the name are
      // cleared.
      if (styleName.indexOf(":")  < 0) // no prefix
          this.styleCache.removeStyleFromEditedList(userName + ":" + styleName);
      
      return true;      
  }

}
