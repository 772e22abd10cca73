package oracle.sdovis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.mapviewer.share.NorthArrow;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.TextStroke;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.UserIdentity;

/**
 * The state of one map request: the query (data) window and the device
 * window, the scale and transforms between them, the theme list, map
 * decorations (title, footnote, legend, scale bar), rendering options, the
 * label conflict arrays and the first data error met while loading themes.
 */
public class VisContext implements VisConstants
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /** Buffer (pixels) added around the query window of vector themes on tile requests. */
  public static final float BUFFER_VECTOR_THEME = 8f;
  /** Buffer (pixels) added around the query window of label themes on tile requests. */
  public static final float BUFFER_LABEL_THEME = 64f;
  public static final AffineTransform ID_TRANSFORM = new AffineTransform();
  public static final Color DEFAULT_OUT_OF_BOUNDS_COLOR = new Color(0xCC, 0xCC, 0xCC);
  public static final boolean MAC_OS_X =
    System.getProperty("os.name", "").toLowerCase().startsWith("mac os x");

  // windows and transforms
  private Rectangle2D queryWindow =
    new Rectangle2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                           Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
  public Rectangle2D deviceWindow = new Rectangle2D.Double(0, 0, 500, 375);
  private double currentScale = Double.POSITIVE_INFINITY;
  private double lastMapScale = Double.POSITIVE_INFINITY;
  private int queryWindowSrid = 0;
  private double rotation = 0;
  private double lastRotation = 0;
  private AffineTransform affineXF = new AffineTransform();
  private XFViewPort viewport = new XFViewPort();
  private boolean bbox = false;
  private float themeWindowBuffer = 0;

  // coordinate system
  private SRS srs;
  private int masterSRID = 0;
  private String masterDataSourceName;
  private Proj projection;

  // themes
  private ThemeList themeList = new ThemeList();
  private String[] boundingThemes;
  private float boundingThemesMargin = 0;
  private boolean boundingThemesKeepAspect = true;
  private double boundingThemesSizeHint = 0;
  private boolean keepThemesOrder = false;
  private MapCache mapCache;

  // decorations and styles
  private Hashtable dynamicStyles = new Hashtable();
  private String title, titlePos, titleStyleName;
  private StyleText titleStyle;
  private String footnote, footnotePos, footnoteStyleName;
  private StyleText footnoteStyle;
  private Legend legend;
  private BufferedImage legendImage;
  private ScaleBar scaleBar;
  private NorthArrow northArrow;
  private Color bgColor = DEFAULT_MAP_BACKGROUND;
  private Image bgImage;
  private String bgImageUrl;

  // image options
  private int imageType = BufferedImage.TYPE_INT_RGB;
  private boolean transparent = false;
  private boolean antialiasing = true;
  private boolean textAntialiasing = true;
  private boolean imageScaling = true;
  private BufferedImage mapImage;
  private int deviceType = 0;

  // labels, markers and live features
  private RectArray crArray, markerCRArray, renderedMarkerCRArray;
  private TextStroke textStroke;
  private CasedLines casedLines = new CasedLines();
  private int markerSequenceType = ThemeDecorator.MARKER_SEQUENCE_NONE;
  private int markerSequence = 0;
  private Vector liveFeatures = new Vector();

  // SVG output
  public String[] rasterThemeNames;
  public String[] rasterImageNames;

  // request state
  private boolean noQuery = false;
  private boolean interrupted = false;
  private boolean tileRequest = false;
  private DataException dataException;
  private UserIdentity userIdentity;
  private String userLanguage;
  private Vector nsDpHandlers = new Vector();

  /**
   * Clears the per-map settings and images: themes, decorations, dynamic styles,
   * errors and live features. The windows, coordinate system and image options stay.
   */
  public void reset()
  {
    themeList.clear();
    mapImage = null;
    boundingThemes = null;
    boundingThemesSizeHint = 0;
    dynamicStyles.clear();
    title = titlePos = titleStyleName = null;
    titleStyle = null;
    footnote = footnotePos = footnoteStyleName = null;
    footnoteStyle = null;
    legend = null;
    legendImage = null;
    scaleBar = null;
    northArrow = null;
    bgImage = null;
    bgImageUrl = null;
    liveFeatures.clear();
    casedLines.clear();
    dataException = null;
    noQuery = false;
    interrupted = false;
    rotation = lastRotation = 0;
    nsDpHandlers.clear();
  }

  //--------------------------------------------------------------- windows

  public Rectangle2D getQueryWindow()
  { return queryWindow; }

  public void setQueryWindow(Rectangle2D qw)
  { this.queryWindow = qw; }

  /**
   * The query window widened on each side by a buffer given in device pixels.
   */
  public Rectangle2D getExtendedQueryWindow(float buffer)
  {
    if (queryWindow == null || buffer == 0 || MapMaker.isSpecial(queryWindow) ||
        deviceWindow == null || deviceWindow.getHeight() <= 0)
      return queryWindow;
    double d = buffer * queryWindow.getHeight() / deviceWindow.getHeight();
    return new Rectangle2D.Double(queryWindow.getMinX() - d, queryWindow.getMinY() - d,
                                  queryWindow.getWidth() + 2 * d, queryWindow.getHeight() + 2 * d);
  }

  public Rectangle2D getDeviceWindow()
  { return deviceWindow; }

  public void setDeviceWindow(Rectangle2D dw) throws VisException
  {
    if (dw == null || dw.getWidth() <= 0 || dw.getHeight() <= 0)
      throw new VisException("invalid device window: " + dw);
    this.deviceWindow = dw;
  }

  /**
   * Sets the map scale from the windows: map units per screen inch, or infinity
   * when the query window is unbounded.
   */
  public void setScale(Rectangle2D qw, Rectangle2D dw)
  {
    if (qw == null || dw == null || dw.getHeight() <= 0 || MapMaker.isSpecial(qw))
      currentScale = Double.POSITIVE_INFINITY;
    else
      currentScale = qw.getHeight() / dw.getHeight() * SRS.getDPI();
  }

  public double getCurrentScale()
  { return currentScale; }

  /** Records the scale of the map last drawn. */
  public void setLastMapScale(double scale)
  { this.lastMapScale = scale; }

  /** Records the SRID the query window is given in. */
  public void setQueryWindowSrid(int srid)
  { this.queryWindowSrid = srid; }

  public double getRotation()
  { return rotation; }

  public void setRotation(double r)
  { this.rotation = r; }

  public double getLastRotation()
  { return lastRotation; }

  public void setLastRotation(double r)
  { this.lastRotation = r; }

  public AffineTransform getAffineXF()
  { return affineXF; }

  public void setAffineXF(AffineTransform m)
  { this.affineXF = m; }

  public XFViewPort getViewportTransform()
  { return viewport; }

  public boolean getBBox()
  { return bbox; }

  public void setBBox(boolean b)
  { this.bbox = b; }

  public float getThemeWindowBuffer()
  { return themeWindowBuffer; }

  public void setThemeWindowBuffer(float b)
  { this.themeWindowBuffer = b; }

  //------------------------------------------------------ coordinate system

  public SRS getSrs()
  { return srs; }

  public void setSrs(SRS srs)
  { this.srs = srs; }

  public int getMasterSRID()
  { return masterSRID; }

  /**
   * Sets the master SRID; the SRS follows it when the master data source's SRS
   * cache knows the SRID.
   */
  public void setMasterSRID(int srid)
  {
    this.masterSRID = srid;
    if (srid > 0 && masterDataSourceName != null) {
      SRSCache sc = oracle.sdovis.ds.DSManager.getSRSCache(masterDataSourceName);
      SRS s = sc == null ? null : sc.get(srid);
      if (s != null)
        this.srs = s;
    }
  }

  public String getMasterDataSourceName()
  { return masterDataSourceName; }

  public void setMasterDataSourceName(String name)
  { this.masterDataSourceName = name; }

  public Proj getProjection()
  { return projection; }

  public void setProjection(Proj p)
  { this.projection = p; }

  //----------------------------------------------------------------- themes

  public ThemeList getThemeList()
  { return themeList; }

  public String[] getBoundingThemes()
  { return boundingThemes; }

  /**
   * Names the themes whose data MBR, widened by a margin (a fraction), becomes
   * the query window when the window is unbounded.
   */
  public void setBoundingThemes(String[] names, double margin, boolean keepAspectRatio)
  {
    this.boundingThemes = names;
    this.boundingThemesMargin = (float)margin;
    this.boundingThemesKeepAspect = keepAspectRatio;
  }

  public float getBorderMarginForBoundingThemes()
  { return boundingThemesMargin; }

  public boolean boundingThemesRespectAspectRatio()
  { return boundingThemesKeepAspect; }

  public double getBoundingThemesSizeHint()
  { return boundingThemesSizeHint; }

  public void setBoundingThemesSizeHint(double hint)
  { this.boundingThemesSizeHint = hint; }

  public boolean getKeepThemesOrder()
  { return keepThemesOrder; }

  public void setKeepThemesOrder(boolean b)
  { this.keepThemesOrder = b; }

  /**
   * Removes the themes that belong to the base map (drawn from a cached image instead).
   */
  public void removeBaseMapThemes()
  {
    for (int i = themeList.size() - 1; i >= 0; i--) {
      Theme t = themeList.getTheme(i);
      if (t != null && t.getDecorator() != null && t.getDecorator().isPartOfBaseMap())
        themeList.removeTheme(i);
    }
  }

  public boolean mapCacheThemeExists()
  {
    for (int i = 0; i < themeList.size(); i++)
      if (themeList.getTheme(i) instanceof MapCacheTheme)
        return true;
    return false;
  }

  public MapCache getMapCache()
  { return mapCache; }

  /**
   * Takes the map cache of the first map cache theme of the map maker as the
   * cache of the base map.
   */
  public void setMapCacheInstance(DBMapMaker mm)
  {
    mapCache = null;
    ThemeList tl = mm.getVisContext().getThemeList();
    for (int i = 0; i < tl.size() && mapCache == null; i++)
      if (tl.getTheme(i) instanceof MapCacheTheme)
        mapCache = ((MapCacheTheme)tl.getTheme(i)).getCacheInstance();
  }

  /** Whether the base map is drawn from the map cache of a map cache theme; no setting turns it on. */
  public boolean shouldUseCachedBaseMap()
  { return false; }

  /** Whether the query window snaps to the nearest cached zoom level. */
  public boolean snapToCachedScale()
  { return false; }

  //------------------------------------------------------------------ styles

  public Hashtable getDynamicStyles()
  { return dynamicStyles; }

  public Style getDynamicStyle(String name)
  {
    if (name == null)
      return null;
    return (Style)dynamicStyles.get(name.toUpperCase());
  }

  /**
   * A style by name: a dynamic style of this request, else the style of the
   * master data source.
   */
  public Style resolveStyle(String name)
  {
    return MapMaker.getStyleWithName(name, masterDataSourceName, this);
  }

  /**
   * A style by name: a dynamic style of this request, else the style of the
   * given data source.
   */
  public Style resolveStyle(String name, String dataSourceName)
  {
    return MapMaker.getStyleWithName(name, dataSourceName, this);
  }

  public String getTitle()
  { return title; }

  public void setTitle(String s)
  { this.title = s; }

  public String getTitlePos()
  { return titlePos; }

  public void setTitlePos(String s)
  { this.titlePos = s; }

  public StyleText getTitleStyle()
  { return titleStyle; }

  public void setTitleStyle(StyleText st)
  { this.titleStyle = st; }

  public String getTitleStyleName()
  { return titleStyleName; }

  public void setTitleStyleName(String s)
  { this.titleStyleName = s; }

  public String getFootnote()
  { return footnote; }

  public void setFootnote(String s)
  { this.footnote = s; }

  public String getFootnotePos()
  { return footnotePos; }

  public void setFootnotePos(String s)
  { this.footnotePos = s; }

  public StyleText getFootnoteStyle()
  { return footnoteStyle; }

  public void setFootnoteStyle(StyleText st)
  { this.footnoteStyle = st; }

  public String getFootnoteStyleName()
  { return footnoteStyleName; }

  public void setFootnoteStyleName(String s)
  { this.footnoteStyleName = s; }

  public Legend getLegend()
  { return legend; }

  public void setLegend(Legend l)
  { this.legend = l; }

  public BufferedImage getLegendImage()
  { return legendImage; }

  public void setLegendImage(BufferedImage img)
  { this.legendImage = img; }

  public ScaleBar getScaleBar()
  { return scaleBar; }

  public void setScaleBar(ScaleBar s)
  { this.scaleBar = s; }

  public NorthArrow getNorthArrow()
  { return northArrow; }

  public void setNorthArrow(NorthArrow n)
  { this.northArrow = n; }

  public Color getBgColor()
  { return bgColor; }

  public void setBgColor(Color c)
  { this.bgColor = c; }

  public Image getBgImage()
  { return bgImage; }

  public void setBgImage(Image img)
  { this.bgImage = img; }

  public String getBgImageUrl()
  { return bgImageUrl; }

  //----------------------------------------------------------- image options

  public int getImageType()
  { return imageType; }

  public void setImageType(int type)
  { this.imageType = type; }

  public boolean getTransparent()
  { return transparent; }

  public void setTransparent(boolean b)
  { this.transparent = b; }

  public boolean getAntialiasing()
  { return antialiasing; }

  public void setAntialiasing(boolean b)
  { this.antialiasing = b; }

  public boolean getTextAntialiasing()
  { return textAntialiasing; }

  public void setTextAntialiasing(boolean b)
  { this.textAntialiasing = b; }

  public boolean getImageScaling()
  { return imageScaling; }

  public void setImageScaling(boolean b)
  { this.imageScaling = b; }

  /** 3 renders for print (white background). */
  public int getDeviceType()
  { return deviceType; }

  /**
   * The image the map is drawn into, the size of the device window; a
   * transparent map gets an ARGB image. A new image is made when the size or
   * type no longer match.
   */
  public BufferedImage getMapImage()
  {
    int w = Math.max(1, (int)deviceWindow.getWidth());
    int h = Math.max(1, (int)deviceWindow.getHeight());
    int type = transparent ? BufferedImage.TYPE_INT_ARGB : imageType;
    if (mapImage == null || mapImage.getWidth() != w || mapImage.getHeight() != h ||
        mapImage.getType() != type)
      mapImage = new BufferedImage(w, h, type);
    return mapImage;
  }

  //------------------------------------------------- labels, markers, features

  public RectArray getCRArray()
  { return crArray; }

  public void setCRArray(RectArray a)
  { this.crArray = a; }

  public RectArray getMarkerCRArray()
  { return markerCRArray; }

  public void setMarkerCRArray(RectArray a)
  { this.markerCRArray = a; }

  public RectArray getRenderedMarkerCRArray()
  { return renderedMarkerCRArray; }

  public void setRenderedMarkerCRArray(RectArray a)
  { this.renderedMarkerCRArray = a; }

  public TextStroke getTextStroke()
  { return textStroke; }

  public void setTextStroke(TextStroke ts)
  { this.textStroke = ts; }

  public CasedLines getCasedLines()
  { return casedLines; }

  /**
   * Sets the marker sequence of the theme being rendered (a
   * ThemeDecorator.MARKER_SEQUENCE_* value).
   */
  public void enableMarkerSequence(int type)
  { this.markerSequenceType = type; }

  public void resetMarkerSequence()
  { this.markerSequence = 0; }

  public boolean shouldRenderMarkerSequence()
  { return markerSequenceType != ThemeDecorator.MARKER_SEQUENCE_NONE; }

  /**
   * The next marker label: 1, 2, 3 ... or A, B, ... Z, AA, AB ...
   */
  public String getNextMarkerSequence()
  {
    int n = ++markerSequence;
    if (markerSequenceType != ThemeDecorator.MARKER_SEQUENCE_ALPHABETIC)
      return String.valueOf(n);
    StringBuffer sb = new StringBuffer();
    while (n > 0) {
      n--;
      sb.insert(0, (char)('A' + n % 26));
      n /= 26;
    }
    return sb.toString();
  }

  public Vector getLiveFeatures()
  { return liveFeatures; }

  public void addLiveFeature(StyledFeature f)
  { liveFeatures.addElement(f); }

  public void clearLiveFeatures()
  { liveFeatures.clear(); }

  //---------------------------------------------------- request flags

  public boolean getNoQuery()
  { return noQuery; }

  public void setNoQuery(boolean b)
  { this.noQuery = b; }

  public boolean isInterrupted()
  { return interrupted; }

  public void setInterrupted(boolean b)
  { this.interrupted = b; }

  public boolean isTileRequest()
  { return tileRequest; }

  public void setTileRequest(boolean b)
  { this.tileRequest = b; }

  public boolean isFOIRequest()
  { return false; }

  public boolean isPDFformatRequest()
  { return false; }

  public boolean isDisableMapPieces()
  { return false; }

  public boolean renderRasterOnly()
  { return false; }

  public boolean renderRasterBaseMapInSVG()
  { return false; }

  public UserIdentity getUserIdentity()
  { return userIdentity; }

  public String getUserLanguage()
  { return userLanguage; }

  public Vector getNsDpHandlers()
  { return nsDpHandlers; }

  //------------------------------------------------------------ SVG options

  public boolean renderSVGLayersOnly()
  { return false; }

  public boolean renderSVGStyles()
  { return true; }

  public boolean renderSVGLabels()
  { return true; }

  public boolean renderSVGInDevCoordSys()
  { return true; }

  public boolean showSVGNavigationBar()
  { return true; }

  public boolean getSVGShowInfo()
  { return true; }

  public double getSVGInitScale()
  { return 1.0; }

  public String getSVGOnClick()
  { return null; }

  public String getSVGOnMouseMove()
  { return null; }

  public String getSVGOnRectangleSelect()
  { return null; }

  public String getSVGOnPolygonSelect()
  { return null; }

  public String getSVGInfoFont()
  { return null; }

  /** 0 keeps the SVG map's own number of zoom levels. */
  public int getSVGZoomLevels()
  { return 0; }

  /** 0 keeps the SVG map's own zoom factor. */
  public double getSVGZoomFactor()
  { return 0; }

  //------------------------------------------------------------------ errors

  /**
   * Reports an error met while loading a theme: it is logged, and the first one
   * is kept as the request's data exception.
   */
  public void processDataError(Exception e, Logger logger, String msg)
  {
    if (logger == null)
      logger = log;
    if (msg == null)
      msg = e == null ? "data error" : e.getMessage();
    logger.log(Level.SEVERE, msg, e);
    if (dataException == null)
      dataException = e == null ? new DataException(msg) : new DataException(msg, e);
  }

  public DataException getDataException()
  { return dataException; }

  public void setDataException(DataException e)
  { this.dataException = e; }

  /**
   * True once a data error has been recorded: rendering stops there.
   */
  public boolean shouldReportError()
  { return dataException != null; }

  /**
   * Line features whose cased styles are drawn after all other lines, pass by
   * pass, so that the casings join.
   */
  public static class CasedLines
  {
    private Vector features = new Vector();
    private Vector shapes = new Vector();
    private Vector styles = new Vector();

    public void addStyledFeature(StyledFeature f, Shape shape, Style style)
    {
      features.addElement(f);
      shapes.addElement(shape);
      styles.addElement(style);
    }

    public int size()
    { return features.size(); }

    public void clear()
    {
      features.clear();
      shapes.clear();
      styles.clear();
    }

    /**
     * Draws the wings of every cased line, then every fill, then every center line.
     */
    public void renderCasedLines(Graphics2D g, VisContext vc) throws Exception
    {
      int n = features.size();
      StyleModifiers[] mods = new StyleModifiers[n];
      for (int i = 0; i < n; i++)
        mods[i] = ((Style)styles.elementAt(i)).convertToPixelSize(vc);
      for (int pass = 1; pass <= 3; pass++) {
        for (int i = 0; i < n; i++) {
          StyleLine sl = (StyleLine)styles.elementAt(i);
          Shape s = (Shape)shapes.elementAt(i);
          int mode = ((StyledFeature)features.elementAt(i)).getGeomType();
          if (pass == 1)
            sl.casedFill1(vc, g, s, mode, null, null, null, null, mods[i]);
          else if (pass == 2)
            sl.casedFill2(vc, g, s, mode, null, null, null, null, mods[i]);
          else
            sl.casedFill3(vc, g, s, mode, null, null, null, null, mods[i]);
        }
      }
    }
  }
}
