package oracle.sdovis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.ImageThemeProducer;
import oracle.sdovis.theme.WMSMapThemeProducer;
import oracle.sdovis.util.GIFMaker;
import oracle.sdovis.util.Util;

/**
 * The main class of the visualization API library.
 */
public class MapMaker implements VisConstants {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    static String[] POSITIONS = {"NORTH", "EAST", "SOUTH", "WEST", "NORTH_EAST", "SOUTH_EAST", "SOUTH_WEST", "NORTH_WEST", "CENTER"};
    static String MAP_TABLE = "USER_SDO_MAPS";
    static String THEME_TABLE = "USER_SDO_THEMES";
    static String STYLE_TABLE = "USER_SDO_STYLES";
    static final int STYLE_CACHE_LIMIT = 9999;
    /** Identity transform. */
    public static final AffineTransform idTransform = new AffineTransform();
    protected VisContext vc = null;
    RenderingEngine mRenderEng;
    StyleCache        defaultStyleCache = new StyleCache(null, 999);

    public MapMaker() {
        vc = new VisContext();
        vc.setSrs(new SRS());
        try {
            // The default device window is 500×375 pixels at the origin.
            vc.setDeviceWindow(new Rectangle2D.Double(0, 0, 500, 375));
        } catch (Exception ignore) {
            log.log(Level.SEVERE, ignore.getMessage(), ignore);
        }
        mRenderEng = new RenderingEngine();
        mRenderEng.setMapper(this);
    }

    /**
     * Get the name of the master data source.
     * @return The name of the master data source.
     * @see #setMasterDataSource(String)
     */
    public String getMasterDataSource() {
        return vc.getMasterDataSourceName();
    }

    /**
     * Set the master data source. When the MapMaker apply functions such as pan or zoom, the
     * master data source will be a reference if no explicit SRID is given for these functions
     *
     * @param masterdatasource name of the master data source
     * @see #getMasterDataSource
     * @see #getMasterSrid
     * @see #getSRS
     * @see #pan(int, int)
     * @see #zoomIn(double)
     * @see #zoomOut(double)
     * @see #zoomIn(double, int, int)
     * @see #zoomOut(double, int, int)
     */
    public void setMasterDataSource(String masterdatasource) {
        vc.setMasterDataSourceName(masterdatasource);
    }

    /**
     * Returns the SRID of the master SRID.
     * @return The SRID of the master SRID.
     * @see #setMasterSRID(int)
     */
    public int getMasterSrid() {
        return vc.getMasterSRID();
    }

    /**
     * Set the master SRID. When the MapMaker apply functions such as pan or zoom, the
     * master SRID will be a reference if no explicit SRID is given for these functions
     *
     * @param masterSRID SRID to be referenced as the master one
     * @see #getMasterDataSource
     * @see #getMasterSrid
     * @see #getSRS
     * @see #pan(int, int)
     * @see #zoomIn(double)
     * @see #zoomOut(double)
     * @see #zoomIn(double, int, int)
     * @see #zoomOut(double, int, int)
     */
    public void setMasterSRID(int masterSRID) {
        vc.setMasterSRID(masterSRID);
    }

    /**
     * Gets the RenderingEngine object.
     * @return the rendering engine being used.
     */
    public RenderingEngine getRenderingEngine() {
        return mRenderEng;
    }

    /**
     * Requests rendering to be interrupted.
     * @param v the flag to set.
     */
    public void setInterrupted(boolean v) {
        vc.setInterrupted(v);
    }

    /**
     * Returns true if rendering has been requested to be interrupted.
     * @return beingInterrupted
     */
    public boolean isInterrupted() {
        return vc.isInterrupted();
    }

    ////////////////////////////// Map Decoration ///////////////////////////////////////////////
    /**
     * Get Map Title
     * @return Map Title
     * @see #setMapTitle(String)
     */
    public String getMapTitle() {
        return vc.getTitle();
    }

    /**
     * Set map title
     * @param mapTitle Map title
     * @see #getMapTitle
     */
    public void setMapTitle(String mapTitle) {
        vc.setTitle(mapTitle);
    }

    /**
     * Get the title style object
     * @return The title style object
     * @see #getMapTitle
     * @see #getMapTitlePosition()
     * @see #setMapTitleStyle(StyleText, String)
     */
    public Style getMapTitleStyle() {
        return vc.getTitleStyle();
    }

    /**
     * Get the title's position
     * @return The title's position
     * @see #getMapTitle()
     * @see #getMapTitleStyle()
     * @see #setMapTitlePosition(String)
     * @see #setMapTitleStyle(StyleText, String)
     */
    public String getMapTitlePosition() {
        return vc.getTitlePos();
    }

    /**
     * Set the value of the drawing of the map's title.
     * Note that setting the global map title affects all
     * Mapper instances.
     * @param mapTitle
     */
    public static void setGlobalMapTitle(String mapTitle) {
        GlobalVisContext.setGlobalMapTitle(mapTitle);
    }

    /**
     * Get the value of the global map title
     * @return the system default map title
     */
    public static String getGlobalMapTitle() {
        return GlobalVisContext.getGlobalMapTitle();
    }

    /**
     * Set the value of the drawing of the map's title font.
     * Note that setting the global map title font affects all
     * Mapper instances.
     * @param mapTitleFont the system default map title font
     */
    public static void setGlobalMapTitleFont(String mapTitleFont) {
        GlobalVisContext.setGlobalMapTitleFont(mapTitleFont);
    }

    /**
     * Return the system default map title font
     * @return the system default map title font
     */
    public static String getGlobalMaptitleFont() {
        return GlobalVisContext.getGlobalMaptitleFont();
    }

    /**
     * Set the value of the drawing of the map's title position.
     * Note that setting the global map title position affects all
     * Mapper instances.
     * @param mapTitlePos position hint for the global map title
     */
    public static void setGlobalMapTitlePos(String mapTitlePos) {
        GlobalVisContext.setGlobalMapTitlePos(mapTitlePos);
    }

    /**
     * Get the hint for the map title. @see MapMaker#setGlobalMapTitlePos
     */
    public static String getGlobalMapTitlePos() {
        return GlobalVisContext.getGlobalMapTitlePos();
    }

    /**
     * Set the value of the drawing of the map's foot note.
     * @param mapFootnote
     */
    public static void setGlobalMapFootnote(String mapFootnote) {
        GlobalVisContext.setGlobalMapFootnote(mapFootnote);
    }

    /**
     * Get the value of the global map foot note
     * @return the system default map foot note
     */
    public static String getGlobalMapFootnote() {
        return GlobalVisContext.getGlobalMapFootnote();
    }

    /**
     * Set the value of the drawing of the map's foot note font.
     * @param mapFootnoteFont the system default map foot note font
     */
    public static void setGlobalMapFootnoteFont(String mapFootnoteFont) {
        GlobalVisContext.setGlobalMapFootnoteFont(mapFootnoteFont);
    }

    /**
     * Return the system default map foot note font
     * @return the system default map foot note font
     */
    public static String getGlobalMapFootnoteFont() {
        return GlobalVisContext.getGlobalMapFootnoteFont();
    }

    /**
     * Set the value of the drawing of the map's foot note position.
     * @param mapFootnotePos position hint for the global map foot note
     */
    public static void setGlobalMapFootnotePos(String mapFootnotePos) {
        GlobalVisContext.setGlobalMapFootnotePos(mapFootnotePos);
    }

    /**
     * Get the hint for the map foot note. @see MapMaker#setGlobalMapFootnotePos
     */
    public static String getGlobalMapFootnotePos() {
        return GlobalVisContext.getGlobalMapFootnotePos();
    }

    public VisContext getVisContext() {
        return vc;
    }

    /**
     * Sets the map's title style
     * @param st StyleText object
     * @param loc The location where the map's title should be placed.  Valid values are: SOUTH_WEST, SOUTH, SOUTH_EAST, WEST, CENTER, EAST, NORTH_WEST, NORTH, and NORTH_EAST.
     * @see #getMapTitle()
     * @see #getMapTitlePosition()
     * @see #getMapTitleStyle()
     * @see #setMapTitlePosition(String)
     */
    public void setMapTitleStyle(StyleText st, String loc) {
        vc.setTitleStyle(st);
        vc.setTitlePos(loc);
    }

    /**
     * Set the name of an existing style which will be used for
     * rendering the map title.
     */
    public void setMapTitleStyleName(String titleStyleName) {
        vc.setTitleStyleName(titleStyleName);
    }

    /**
     * Sets the map's title position
     * @param loc The location where map's title should be placed.  Valid values are: SOUTH_WEST, SOUTH, SOUTH_EAST, WEST, CENTER, EAST, NORTH_WEST, NORTH, and NORTH_EAST
     * @see #getMapTitle()
     * @see #getMapTitlePosition()
     * @see #getMapTitleStyle()
     * @see #setMapTitleStyle(StyleText, String)
     */
    public void setMapTitlePosition(String loc) {
        vc.setTitlePos(loc);
    }

    /**
     * Checks if the given position for the map's title is valid
     * @param position position to check its validity
     * @return true if the given position is valid; false otherwise
     */
    public static boolean isValidPosition(String position) {
        // The comparison is case-sensitive; null or lower-case names are invalid.
        for (int i = 0; i < POSITIONS.length; i++) {
            if (POSITIONS[i].equals(position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepare this MapMaker object for deletion by the gc
     */
    public void destroy() {
        vc.reset();
    }

    ///////////////// Map Footnote //////////////////////

    /**
     * Get Map footNote or copyright
     * @return Map footNote or copyright
     * @see #setMapFootNote(String)
     */
    public String getMapFootNote() {
        return vc.getFootnote();
    }

    /**
     * Get Map foot note style
     * @return Map foot note style
     * @see #getMapFootNote()
     * @see #getMapFootNotePosition()
     * @see #setMapFootNoteStyle(StyleText, String)
     */
    public Style getMapFootNoteStyle() {
        return vc.getFootnoteStyle();
    }

    /**
     * Get Map foot note position
     * @return Map foot note position
     * @see #getMapFootNote()
     * @see #getMapFootNoteStyle()
     * @see #setMapFootNote(String)
     * @see #setMapFootNotePosition(String)
     * @see #setMapFootNoteStyle(StyleText, String)
     */
    public String getMapFootNotePosition() {
        return vc.getFootnotePos();
    }

    /**
     * Set footNote or copyright for the map
     * @param fn footnote text
     * @see #getMapFootNote()
     * @see #getMapFootNotePosition()
     */
    public void setMapFootNote(String fn) {
        vc.setFootnote(fn);
    }

    /**
     * Set the name of an existing style which will be used for
     * rendering the map footnote.
     */
    public void setMapFootNoteStyleName(String footnoteStyleName) {
        vc.setFootnoteStyleName(footnoteStyleName);
    }

    /**
     * Set style for footNote
     * @param st Style for footNote
     * @param loc Location of footNote
     * @see #getMapFootNote()
     * @see #getMapFootNoteStyle()
     * @see #setMapFootNote(String)
     * @see #setMapFootNotePosition(String)
     */
    public void setMapFootNoteStyle(StyleText st, String loc) {
        vc.setFootnoteStyle(st);
        vc.setFootnotePos(loc);
    }

    /**
     * Set where footNote or copy right should be placed
     * @param loc The location where footNote should be placed.  Valid values are: SOUTH_WEST, SOUTH, SOUTH_EAST, WEST, CENTER, EAST, NORTH_WEST, NORTH, and NORTH_EAST.
     * @see #getMapFootNote()
     * @see #getMapFootNotePosition()
     */
    public void setMapFootNotePosition(String loc) {
        vc.setFootnotePos(loc);
    }

    /**
     * Sets a global custom logo for all Mapper instances in the VM.
     * @param logoImgSpec String the image name and/or path of the logo to be rendered
     * @param loc String the hint where to place the logo
     */
    public static void setGlobalCustomLogo(String logoImgSpec, String loc) {
        try {
            GlobalVisContext.setLogo(new CustomLogo(logoImgSpec, loc));
        } catch (Exception e) {
            log.severe("error setting global logo");
        }
    }

    /**
     * Gets the custom logo image.
     * @return returns the image of the custom logo, or null if none was set.
     */
    public static Image getGlobalCustomLogo() {
        CustomLogo logo = GlobalVisContext.getLogo();
        return logo != null ? logo.getLogo() : null;
    }

    public static String getGlobalCustomLogoPosition() {
        CustomLogo logo = GlobalVisContext.getLogo();
        return logo != null ? logo.getPositionHint() : null;
    }

    ///////////////// Background Color //////////////////////
    /**
     * Get the background color of a map
     * @return Background color of a map
     * @see #setBackgroundColor(Color)
     */
    public Color getBackgroundColor() {
        return vc.getBgColor();
    }

    /**
     * Set Background for the map
     * @param col Color to be the background color of the map
     * @see #getBackgroundColor
     */
    public void setBackgroundColor(Color col) {
        vc.setBgColor(col);
    }

    /**
     * Gets the BG image for this mapper object
     * @return the image to use for the BG of the map
     */
    public Image getBackgroundImage() {
        return vc.getBgImage();
    }

    /**
     * Sets the BG image for this mapper object
     * @param img the image to use for the BG of the map
     */
    public void setBackgroundImage(Image img) {
        vc.setBgImage(img);
    }

    /**
     * Gets the flag for using global GEOM reoriented
     */
    public static boolean getGeomReoriented() {
        return GlobalVisContext.getReorientGeomOridnates();
    }

    /**
     * Sets the flag for global GEOM reoriented
     */
    public static void setGeomReoriented(boolean isGeomReoriented) {
        GlobalVisContext.setReorientGeomOrdinates(isGeomReoriented);
    }

    /**
     * Converts map size to scale
     * @param ms Map size
     * @param res Resolution
     * @see SRS#getDPI
     */
    public static double computeScale(double ms, int res) {
        // Map size is divided by the device size in inches. For example, ms 1000, res 960 px at 96
        // DPI gives 1000 / 10 = 100.
        return ms / ((double) res / SRS.getDPI());
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Query window related methods
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the map extent.
     *
     * @param minx x coordinate of the lower left corner
     * @param miny y coordinate of the lower left corner
     * @param maxx x coordinate of the upper right corner
     * @param maxy y coordinate of the upper right corner
     *
     * @see #setFullExtent
     * @see #getQueryWindow
     */
    public void setQueryWindow(double minx, double miny, double maxx, double maxy) {
        // Corners are converted to origin plus size, so passing maxx < minx gives a negative
        // width.
        vc.setQueryWindow(new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny));
    }

    /**
     * Set query window to the full map extent so that all features will be
     * in view. This call defers the setting of the true query window until
     * the map's features have been read.
     *
     * @see #setQueryWindow
     * @see #getQueryWindow
     */
    public void setFullExtent() {
        vc.setQueryWindow(new Rectangle2D.Double
                (Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
    }

    /**
     * Gets the current query window
     * @return The current query window as a Rectangle2D object, or
     * null if query window is not set
     * @see #setFullExtent
     * @see #setQueryWindow
     */
    public Rectangle2D getQueryWindow() {
        return vc.getQueryWindow();
    }

    /**
     * Returns the current query window's center.
     * @return query window's center
     * @see #getQueryWindow
     */
    public Point2D getCenter() {
        Rectangle2D cq = vc.getQueryWindow();
        if (cq == null) {
            return null;
        }
        return new Point2D.Double(cq.getMinX() + cq.getWidth() / 2.0, cq.getMinY() + (cq.getHeight() / 2.0));
    }

    /**
     * Sets whether map rendering is antialiased.
     *
     * @param yesno true if antialiasing is to be done; false if otherwise.
     *
     * @see #getAntiAliasing
     * @see #setTextAntialiasing
     * @see #getTextAntialiasing
     */
    public void setAntiAliasing(boolean yesno) {
        vc.setAntialiasing(yesno);
    }

    public void setImageScaling(boolean yesno) {
        vc.setImageScaling(yesno);
    }

    public boolean getImageScaling() {
        return vc.getImageScaling();
    }

    /**
     * Gets whether rendering engine is to perform antialiasing
     * when rendering geometries.
     *
     * @return true if antialiasing is to be done; false otherwise.
     * @see #setAntiAliasing
     * @see #setTextAntialiasing
     * @see #getTextAntialiasing
     */
    public boolean getAntiAliasing() {
        return vc.getAntialiasing();
    }

    /**
     * Sets whether text antialiasing is to be performed.
     *
     * @param yesno true if text antialiasing is to be done; false if otherwise.
     *
     * @see #setAntiAliasing
     * @see #getAntiAliasing
     * @see #getTextAntialiasing
     */
    public void setTextAntialiasing(boolean yesno) {
        vc.setTextAntialiasing(yesno);
    }

    /**
     * Gets whether rendering engine is to perform text antialiasing
     * when rendering text.
     *
     * @return true if text antialiasing is to be done; false otherwise.
     *
     * @see #setAntiAliasing
     * @see #getAntiAliasing
     * @see #setTextAntialiasing
     */
    public boolean getTextAntialiasing() {
        return vc.getTextAntialiasing();
    }

    /**
     * Sets whether a transparent rendering is to be performed.
     * @param yesno false if a non-transparent rendering
     * is to be done.
     * @see #getTransparent
     */
    public void setTransparent(boolean yesno) {
        vc.setTransparent(yesno);
    }

    /**
     * Gets whether a transparent rendering is
     * in effect.
     *
     * @return true if a transparent rendering is in effect, false otherwise.
     * @see #setTransparent
     */
    public boolean getTransparent() {
        return vc.getTransparent();
    }

    public boolean getBBox() {
        return vc.getBBox();
    }


    /**
     * Sets the bounding box flag of the rendering context.
     * @param yesno the flag to set.
     */
    public void setBBox(boolean yesno) {
        vc.setBBox(yesno);
    }

    /**
     * Set the type of image to be rendered.
     *
     * @param type image type
     *
     * @see java.awt.image.BufferedImage
     * @see #getImageType
     */
    public void setImageType(int type) {
        try {
            vc.setImageType(type);
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Get current image type
     * @return current image type
     * @see #setImageType(int)
     * @see java.awt.image.BufferedImage
     */
    public int getImageType() {
        return vc.getImageType();
    }

    /**
     * Gets the current map image's width.
     *
     * @return map image width
     *
     * @see #getDeviceHeight
     */
    public int getDeviceWidth() {
        return (int) (vc.getDeviceWindow().getWidth());
    }

    /**
     * Gets the current map image's height.
     *
     * @return map image height
     *
     * @see #getDeviceWidth
     */
    public int getDeviceHeight() {
        return (int) (vc.getDeviceWindow().getHeight());
    }

    /**
     * Sets the map image's width and height.
     *
     * @param minx x coordinate of the lower left corner
     * @param miny y coordinate of the lower left corner
     * @param maxx x coordinate of the upper right corner
     * @param maxy y coordinate of the upper right corner
     */
    public void setDeviceSize(double minx, double miny, double maxx, double maxy) {
        // Width and height are truncated to whole pixels. For example, 0 to 499.9 gives 499.
        int w = (int) (maxx - minx);
        int h = (int) (maxy - miny);
        try {
            vc.setDeviceWindow(new Rectangle2D.Double(minx, miny, w, h));
        } catch (VisException ignore) {
            log.log(Level.SEVERE, ignore.getMessage(), ignore);
        }
    }

    public void setDeviceSize2(double minx, double miny, double maxx, double maxy) throws VisException {
        int w = (int) (maxx - minx);
        int h = (int) (maxy - miny);
        vc.setDeviceWindow(new Rectangle2D.Double(minx, miny, w, h));
    }

    /**
     * Sets whether the data of the themes is to be queried on the next rendering.
     * The flag is reset after each rendering.
     */
    public void setNoQuery(boolean b) {
        vc.setNoQuery(b);
    }

    public boolean getNoQuery() {
        return vc.getNoQuery();
    }

    /*
     * legend
     */
    public void setLegend(Legend legend) {
        vc.setLegend(legend);
    }

    public Legend getLegend() {
        return vc.getLegend();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Theme related methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds a theme to theme list.
     *
     * @param t Theme object
     *
     * @return the theme position number in the theme list
     *
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     * @see #setNoQuery(boolean)
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #removeTheme(int)
     * @see #getThemes
     */
    public int addTheme(Theme t) {
        return vc.getThemeList().addTheme(t);
    }

    /**
     * Adds a theme to theme list. This method should be treated as
     * INTERNAL, NOT PUBLIC!
     *
     * @param t Theme object
     * @param g position for this Theme
     */
    public void addTheme(Theme t, int g) {
        vc.getThemeList().addTheme(t, g);
    }

    /**
     * Removes a theme from the theme list.
     *
     * @param ti the index (position) of the theme to be removed in the theme list.
     *
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #addTheme
     * @see #getThemes
     */
    public void removeTheme(int ti) {
        vc.getThemeList().removeTheme(ti);
    }

    /**
     * Removes all themes from the theme list.
     *
     * @see #removeTheme(int)
     */
    public void removeAllThemes() {
        vc.getThemeList().clear();
    }

    /**
     * Gets a theme with the requested index
     * from the theme list.
     *
     * @param ti the index (position) of the theme in the theme list.
     * @return a Theme object with the provided index
     *
     * @see #setNoQuery(boolean)
     * @see #getNumThemes
     * @see #getTheme(String)
     * @see #getThemes
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #removeAllThemes
     */
    public Theme getTheme(int ti) {
        return vc.getThemeList().getTheme(ti);
    }

    /**
     * Gets a theme with the requested name
     * from the theme list.
     *
     * @param name name of the theme to be returned.
     * @return a Theme object with the provided name.
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getThemes
     */
    public Theme getTheme(String name) {
        return vc.getThemeList().getTheme(name);
    }

    /**
     * Gets all the themes defined in this Mapper object.
     *
     * @return a vector of Theme objects
     *
     * @see #setNoQuery(boolean)
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #removeAllThemes
     */
    public Vector getThemes() {
        return vc.getThemeList().getThemes();
    }

    /**
     * Sets all the themes defined in this Mapper object.
     *
     * @param themes a collection of Theme objects
     *
     * @see #setNoQuery(boolean)
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #removeAllThemes
     */
    public void setThemes(Collection themes) {
        vc.getThemeList().setThemes(themes);
    }

    /**
     * Gets the number of themes in the theme list.
     *
     * @return theme count
     *
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #removeAllThemes
     * @see #moveThemeUp
     * @see #moveThemeDown
     * @see #getThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     */
    public int getNumThemes() {
        return vc.getThemeList().size();
    }

    /**
     * Moves a theme up or placed above another theme
     * in the theme list to allow it to be
     * rendered ahead of another theme.
     *
     * @param index the theme index (position) in the theme list.
     *
     * @see #moveThemeDown
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #removeAllThemes
     * @see #getThemes
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     */
    public void moveThemeUp(int index) {
        vc.getThemeList().moveThemeUp(index);
    }

    /**
     * Moves a theme down or placed below another theme
     * in the theme list to allow it to be
     * rendered behind another layer.
     *
     * @param index the theme index (position) in the theme list.
     *
     * @see #moveThemeUp
     * @see #addTheme
     * @see #removeTheme(int)
     * @see #removeAllThemes
     * @see #getThemes
     * @see #getNumThemes
     * @see #getTheme(int)
     * @see #getTheme(String)
     */
    public void moveThemeDown(int index) {
        vc.getThemeList().moveThemeDown(index);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Zoom related methods
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * Zooms in by a certain specified factor.
     */
    public void zoomIn(double factor, Graphics2D g2) throws DataException {
        Rectangle2D cq = vc.getQueryWindow();
        if (cq == null) {
            return;
        }
        double minx = cq.getMinX();
        double miny = cq.getMinY();
        double maxx = cq.getMaxX();
        double maxy = cq.getMaxY();
        // An unbounded (full-extent) window cannot be zoomed. The caller must render once so that
        // the window resolves to the data MBR.
        if (isSpecial(cq)) {
            return;
        }
        // The factor must exceed 1. For example, with factor 2 a window 100 wide becomes 50 wide
        // around the same centre; a factor of 1 or less is ignored.
        if (factor <= 1.0) {
            return;
        }
        double centerx = cq.getCenterX();
        double centery = cq.getCenterY();
        double halfwidth = cq.getWidth() / (factor * 2.0);
        double halfheight = cq.getHeight() / (factor * 2.0);
        minx = centerx - halfwidth;
        maxx = centerx + halfwidth;
        miny = centery - halfheight;
        maxy = centery + halfheight;

        // Before computing the optimal window, the master SRID follows the first theme in the
        // list.
        Theme theme = vc.getThemeList().getTheme(0);
        if (theme != null) {
            vc.setMasterSRID(theme.getSRID());
        }
        Rectangle2D newWin = vc.getSrs().
                getOptimalQueryWindow(minx, miny, maxx, maxy, vc.getDeviceWindow(), vc);
        vc.setQueryWindow(newWin);
        // When image scaling is off, the window is readjusted so that image themes draw at their
        // native resolution; see resizeQueryWindow.
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        // With no caller graphics, drawing goes to the context's map image, and the graphics
        // created here is disposed of here.
        if (g2 == null) {
            g2 = (Graphics2D) vc.getMapImage().getGraphics();
            renderEm(g2);
            g2.dispose();
        } else {
            renderEm(g2);
        }
    }

    public Image zoomIn(double factor) throws DataException {
        zoomIn(factor, null);
        return vc.getMapImage();
    }

    /**
     * Zooms in by a certain specified factor
     * and moves a specified point into
     * the map's center. This point is in
     * screen coordinate.
     */
    public void zoomIn(double factor, int x, int y, Graphics2D g2) throws DataException {
        Rectangle2D cq = vc.getQueryWindow();
        Rectangle2D cd = vc.getDeviceWindow();
        if ((cq == null) || (cd == null)) {
            return;
        }

        double qwminX = cq.getMinX();
        double qwminY = cq.getMinY();
        double qwmaxX = cq.getMaxX();
        double qwmaxY = cq.getMaxY();

        double dwminX = cd.getMinX();
        double dwminY = cd.getMinY();
        double dwmaxX = cd.getMaxX();
        double dwmaxY = cd.getMaxY();

        if (isSpecial(cq)) {
            return;
        }
        // Points outside the device window are ignored, and the view is left unchanged.
        if ((x < dwminX) || (y < dwminY) || (x > dwmaxX) || (y > dwmaxY)) {
            return;
        }

        int screenCoord[] = new int[2];
        screenCoord[0] = x;
        screenCoord[1] = y;

        double world[] = new double[2];
        boolean inverted = inverse(screenCoord, world);
        if (!inverted) {
            log.severe("Could not inverse a device coordinate.");
            return;
        }

        // The window keeps its size but is recentred on the clicked world point; zoomIn(factor,
        // g2) then shrinks it around that centre.
        Rectangle2D.Double newQ = new Rectangle2D.Double(
                world[0] - (qwmaxX - qwminX) / 2.0,
                world[1] - (qwmaxY - qwminY) / 2.0,
                (qwmaxX - qwminX),
                (qwmaxY - qwminY));

        vc.setQueryWindow(newQ);
        zoomIn(factor, g2);
    }

    public Image zoomIn(double factor, int x, int y) throws DataException {
        zoomIn(factor, x, y, null);
        return vc.getMapImage();
    }

    /**
     * Zooms out by a certain specified factor.
     */
    public void zoomOut(double factor, Graphics2D g2) throws DataException {
        Rectangle2D cq = vc.getQueryWindow();
        Rectangle2D cd = vc.getDeviceWindow();
        if (cq == null) {
            return;
        }

        double qwminX = cq.getMinX();
        double qwminY = cq.getMinY();
        double qwmaxX = cq.getMaxX();
        double qwmaxY = cq.getMaxY();

        if (isSpecial(cq)) {
            return;
        }
        if (factor <= 1.0) {
            return;
        }

        double centerx = cq.getCenterX();
        double centery = cq.getCenterY();
        // Zoom out scales the width by the factor. For example, a width of 100 with factor 2 gives
        // a half-width of 100, so the new window is 200 wide.
        double halfwidth = (qwmaxX - qwminX) * factor / 2.0;
        double halfheight = (qwmaxY - qwminY) * factor / 2.0;
        qwminX = centerx - halfwidth;
        qwmaxX = centerx + halfwidth;
        qwminY = centery - halfheight;
        qwmaxY = centery + halfheight;

        Theme theme = vc.getThemeList().getTheme(0);
        if (theme != null) {
            vc.setMasterSRID(theme.getSRID());
        }
        Rectangle2D newWin = vc.getSrs().
                getOptimalQueryWindow(qwminX, qwminY, qwmaxX, qwmaxY, cd, vc);
        vc.setQueryWindow(newWin);
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        if (g2 == null) {
            g2 = (Graphics2D) vc.getMapImage().getGraphics();
            renderEm(g2);
            g2.dispose();
        } else {
            renderEm(g2);
        }
    }

    public Image zoomOut(double factor) throws DataException {
        zoomOut(factor, null);
        return vc.getMapImage();
    }

    /**
     * Zooms out by a certain specified factor
     * and moves a specified point into
     * the map's center. This point is in
     * screen coordinate.
     */
    public void zoomOut(double factor, int x, int y, Graphics2D g2) throws DataException {
        Rectangle2D cq = vc.getQueryWindow();
        Rectangle2D cd = vc.getDeviceWindow();
        if ((cq == null) || (cd == null)) {
            return;
        }

        double qwminX = cq.getMinX();
        double qwminY = cq.getMinY();
        double qwmaxX = cq.getMaxX();
        double qwmaxY = cq.getMaxY();

        double dwminX = cd.getMinX();
        double dwminY = cd.getMinY();
        double dwmaxX = cd.getMaxX();
        double dwmaxY = cd.getMaxY();

        if (isSpecial(cq)) {
            return;
        }
        if ((x < dwminX) || (y < dwminY) || (x > dwmaxX) || (y > dwmaxY)) {
            return;
        }

        int screenCoord[] = new int[2];
        screenCoord[0] = x;
        screenCoord[1] = y;

        double world[] = new double[2];
        boolean inverted = inverse(screenCoord, world);
        if (!inverted) {
            log.severe("Could not inverse a device coordinate.");
            return;
        }

        Rectangle2D.Double newQ = new Rectangle2D.Double(
                world[0] - (qwmaxX - qwminX) / 2.0,
                world[1] - (qwmaxY - qwminY) / 2.0,
                (qwmaxX - qwminX),
                (qwmaxY - qwminY));

        vc.setQueryWindow(newQ);
        zoomOut(factor, g2);
    }

    public Image zoomOut(double factor, int x, int y) throws DataException {
        zoomOut(factor, x, y, null);
        return vc.getMapImage();
    }

    /**
     * Pan (move query window)
     */
    public void pan(int dx, int dy, Graphics2D g2) throws DataException {
        Rectangle2D cq = vc.getQueryWindow();
        Rectangle2D cd = vc.getDeviceWindow();
        if ((cq == null) || (cd == null)) {
            return;
        }

        double qwminX = cq.getMinX();
        double qwminY = cq.getMinY();
        double qwmaxX = cq.getMaxX();
        double qwmaxY = cq.getMaxY();

        double dwminX = cd.getMinX();
        double dwminY = cd.getMinY();
        double dwmaxX = cd.getMaxX();
        double dwmaxY = cd.getMaxY();

        if (isSpecial(cq)) {
            return;
        }

        // dx and dy are absolute screen coordinates of the new centre, not offsets; the point is
        // inverted to world coordinates and becomes the centre.
        int screenCoord[] = new int[2];
        screenCoord[0] = dx;
        screenCoord[1] = dy;

        double world[] = new double[2];
        boolean inverted = inverse(screenCoord, world);
        if (!inverted) {
            log.severe("Could not inverse a device coordinate.");
            return;
        }

        // The pan keeps the window size and recentres it on the inverted point.
        double halfwidth = (qwmaxX - qwminX) / 2.0;
        double halfheight = (qwmaxY - qwminY) / 2.0;
        double minX = world[0] - halfwidth;
        double minY = world[1] - halfheight;
        double maxX = world[0] + halfwidth;
        double maxY = world[1] + halfheight;

        Theme theme = vc.getThemeList().getTheme(0);
        if (theme != null) {
            vc.setMasterSRID(theme.getSRID());
        }
        Rectangle2D newWin =
                vc.getSrs().getOptimalQueryWindow(minX, minY, maxX, maxY, cd, vc);
        vc.setQueryWindow(newWin);
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        if (g2 == null) {
            g2 = (Graphics2D) vc.getMapImage().getGraphics();
            renderEm(g2);
            g2.dispose();
        } else {
            renderEm(g2);
        }
    }

    /**
     * Pan (move query window)
     *
     * @param dx x coordinate of the point in the window to be moved into the center of the map.
     * @param dy y coordinate of the point in the window to be moved into the center of the map.
     *
     * @return Map image
     *
     * @see #zoomIn(double)
     * @see #zoomIn(double, Graphics2D)
     * @see #zoomIn(double, int, int)
     * @see #zoomIn(double, int, int, Graphics2D)
     * @see #zoomOut(double)
     * @see #zoomOut(double, Graphics2D)
     * @see #zoomOut(double, int, int)
     * @see #zoomOut(double, int, int, Graphics2D)
     * @see #renderMap(double, double, double, double)
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMapWithScale(double, double, long)
     * @see #renderMapWithScale(double, double, long, Graphics2D)
     */
    public Image pan(int dx, int dy) throws DataException {
        pan(dx, dy, null);
        return vc.getMapImage();
    }

    /**
     * The style cache of the named data source is used; if that source is unknown, this map's own
     * default cache is used.
     */
    StyleCache pickStyleCache(String masterdatasource) {
        DataSourceI md = null;
        md = DSManager.get(masterdatasource);
        if (md == null) {
            return this.defaultStyleCache;
        } else {
            return md.getStyleCache();
        }
    }

    public HashMap getCachedStyles() {
        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        // A copy is returned, so changes to the map do not reach the cache.
        HashMap h = new HashMap(styles.getAllStyles());
        return h;
    }

    public void removeAllCachedStyles() {
        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        if (styles != null) {
            styles.removeAll();
        }
    }

    public void addStyleToCache(Style s, String name) {
        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        if (styles != null) {
            styles.put(name, s);
        }
    }

    public void deleteStyleFromCache(String name) {
        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        if (styles != null) {
            styles.remove(name);
        }
    }

    public Style getStyleWithName(String name) {
        if (name == null) {
            return null;
        }
        // Dynamic styles in the context shadow cached styles of the same name.
        Style st = vc.getDynamicStyle(name);
        if (st != null) {
            return st;
        }
        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        if (styles != null) {
            st = styles.get(name);
        }
        return st;
    }

    public static Style getStyleWithName(String name, String dataSrcName, VisContext vc) {
        if (name == null) {
            return null;
        }
        Style st = null;
        if (vc != null) {
            st = vc.getDynamicStyle(name);
            if (st != null) {
                return st;
            }
        }
        if (dataSrcName == null) {
            log.severe("data src name is null in getStyleWithName().");
            return null;
        }
        try {
            // An unknown data source makes DSManager.get return null; the resulting exception is
            // logged and null is returned.
            StyleCache styles = DSManager.get(dataSrcName).getStyleCache();
            return styles.get(name);
        } catch (Exception e) {
            log.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    public boolean styleExists(String name) {
        Style st = null;

        StyleCache styles = pickStyleCache(vc.getMasterDataSourceName());
        if (styles != null) {
            st = styles.get(name);
        }
        return st != null;
    }

    /**
     * Get Spatial reference system (SRS) object
     * @return SRS object
     */
    public SRS getSRS() {
        return vc.getSrs();
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Syntactic sugar to prepare, draw and stream image
    ////////////////////////////////////////////////////////////////////////////////
    // Use this method to render and get the Map image

    public Image renderMap(double minx, double miny, double maxx, double maxy)
            throws DataException {
        // The bounding-box flag is true for explicit-window renders and false for full-extent or
        // centre/size renders.
        vc.setBBox(true);
        Image bImg = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            return getBlankImg(vc.getMapImage());
        }
        SRS srs = vc.getSrs();
        // With no SRS or an SRID below 1, the first theme's SRID becomes the master. After that,
        // vc.getSrs() is fetched again because setMasterSRID may replace it.
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }
        srs = vc.getSrs();
        vc.setQueryWindow(srs.getOptimalQueryWindow(minx, miny, maxx, maxy, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        Graphics2D g2 = (Graphics2D) vc.getMapImage().getGraphics();
        bImg = renderEm(g2);
        g2.dispose();
        g2 = null;
        return bImg;
    }

    /**
     * Renders the map with themes in the theme list layered
     * on top of each other.
     * The extent of the resulting map image is suited to
     * fit all features in the themes.
     * (Map extent is determined by a rectangle that completely
     * covers all geometry objects in all themes in the theme list.
     *
     * @return the created map image
     *
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMap(double, double, double, double)
     * @see #renderMapWithScale(double, double, long)
     * @see #renderMapWithScale(double, double, long, Graphics2D)
     * @see #pan(int, int)
     * @see #pan(int, int, Graphics2D)
     * @see #zoomIn(double)
     * @see #zoomIn(double, Graphics2D)
     * @see #zoomIn(double, int, int)
     * @see #zoomIn(double, int, int, Graphics2D)
     * @see #zoomOut(double)
     * @see #zoomOut(double, Graphics2D)
     * @see #zoomOut(double, int, int)
     * @see #zoomOut(double, int, int, Graphics2D)
     */
    public Image renderMap() throws DataException {
        vc.setBBox(false);
        Image bImg = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            return getBlankImg(vc.getMapImage());
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }
        // Infinite bounds request the full extent; renderEm later replaces them with the data MBR.
        setQueryWindow(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

        Graphics2D g2 = (Graphics2D) vc.getMapImage().getGraphics();
        bImg = renderEm(g2);
        g2.dispose();
        g2 = null;
        return bImg;
    }

    /**
     * Renders the map with themes in the theme list layered
     * on top of each other with a device context.
     * The extent of the resulting map image is suited to
     * fit all features in the themes.
     *
     * @param g2  graphics context to draw the map
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMap(double, double, double, double)
     * @see #renderMapWithScale(double, double, long)
     * @see #renderMapWithScale(double, double, long, Graphics2D)
     * @see #pan(int, int)
     * @see #pan(int, int, Graphics2D)
     * @see #zoomIn(double)
     * @see #zoomIn(double, Graphics2D)
     * @see #zoomIn(double, int, int)
     * @see #zoomIn(double, int, int, Graphics2D)
     * @see #zoomOut(double)
     * @see #zoomOut(double, Graphics2D)
     * @see #zoomOut(double, int, int)
     * @see #zoomOut(double, int, int, Graphics2D)
     */
    public void renderMap(Graphics2D g2) throws DataException {
        vc.setBBox(false);
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            paintBlankImg(g2);
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }
        setQueryWindow(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        renderEm(g2);
    }

    public void renderMap(double qminX, double qminY, double qmaxX, double qmaxY, Graphics2D g2) throws DataException {
        vc.setBBox(true);
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            paintBlankImg(g2);
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }

        srs = vc.getSrs();
        vc.setQueryWindow(srs.getOptimalQueryWindow(qminX, qminY, qmaxX, qmaxY, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        renderEm(g2);
    }

    /**
     * Renders the map with themes in the theme list layered on top of each
     * other and stores the resulting image to a file.
     *
     * @param qminX the x coordinate of the lower left corner of the query window.
     * @param qminY the y coordinate of the lower left corner of the query window.
     * @param qmaxX the x coordinate of the upper right corner of the query window.
     * @param qmaxY the y coordinate of the upper right corner of the query window.
     * @param filePathName path and name of the file to store image
     *
     * @see #renderMapToFile(String)
     * @see #renderMap(double, double, double, double)
     * @see #renderMap()
     * @see #renderMap(double, double, double)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #setImageType(int)
     * @see #getImageType
     * @see java.awt.image.BufferedImage
     */
    public void renderMapToFile(double qminX, double qminY,
                                double qmaxX, double qmaxY, String filePathName) throws DataException {
        vc.setBBox(true);
        Image img = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            img = getBlankImg(vc.getMapImage());
        } else {
            img = renderMap(qminX, qminY, qmaxX, qmaxY);
        }
        try {
            // The output is always GIF-encoded regardless of the image type setting. The stream is
            // always closed, and errors are logged, not thrown.
            FileOutputStream fos = new FileOutputStream(filePathName);
            try {
                GIFMaker encoder = new GIFMaker(fos);
                // This cast assumes that the map or blank image is a BufferedImage.
                encoder.encode((BufferedImage) img);
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }


    /**
     * Renders the map with themes in the theme list layered
     * on top of each other and stores the resulting image to a file.
     * The extent of the resulting map image is suited to
     * fit all features in the themes.
     * (Map extent is determined by a rectangle that completely
     * covers all geometry objects in all themes in the theme list.
     *
     * @param filePathName Path and name of file to store image
     *
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double, double)
     * @see #renderMap()
     * @see #setImageType(int)
     * @see #getImageType
     * @see java.awt.image.BufferedImage
     */
    public void renderMapToFile(String filePathName) throws DataException {
        vc.setBBox(false);
        Image img = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            img = getBlankImg(vc.getMapImage());
        } else {
            // Here the master SRID always follows the first theme, unlike renderMap(), which does
            // so only when the SRS is unset.
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
            setQueryWindow(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

            Graphics2D g2 = (Graphics2D) vc.getMapImage().getGraphics();
            img = renderEm(g2);
            g2.dispose();
            g2 = null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePathName);
            try {
                GIFMaker encoder = new GIFMaker(fos);
                encoder.encode((BufferedImage) img);
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Renders the map with themes in the theme list layered
     * on top of each other.
     *
     * @param cx the x coordinate of the map center.
     * @param cy the y coordinate of the map center.
     * @param msize the size of the map to be rendered (in SRS units).
     *
     * @return the created map image
     *
     * @see #renderMap(double, double, double, double)
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMap()
     * @see #renderMapWithScale(double, double, long)
     * @see #renderMapWithScale(double, double, long, Graphics2D)
     * @see #pan(int, int)
     * @see #pan(int, int, Graphics2D)
     * @see #zoomIn(double)
     * @see #zoomIn(double, Graphics2D)
     * @see #zoomIn(double, int, int)
     * @see #zoomIn(double, int, int, Graphics2D)
     * @see #zoomOut(double)
     * @see #zoomOut(double, Graphics2D)
     * @see #zoomOut(double, int, int)
     * @see #zoomOut(double, int, int, Graphics2D)
     * @see #getSRS
     * @see SRS#getDPI
     */
    public Image renderMap(double cx, double cy, double msize) throws DataException {
        vc.setBBox(false);
        Image bImg = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            return getBlankImg(vc.getMapImage());
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }

        srs = vc.getSrs();
        vc.setQueryWindow(srs.getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        Graphics2D g2 = (Graphics2D) vc.getMapImage().getGraphics();

        renderEm(g2);
        g2.dispose();
        g2 = null;
        return vc.getMapImage();
    }

    public void renderMap(double cx, double cy, double msize, Graphics2D g2) throws DataException {
        vc.setBBox(false);
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            paintBlankImg(g2);
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }

        srs = vc.getSrs();
        vc.setQueryWindow(srs.getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        renderEm(g2);
    }


    /**
     * Renders the map with themes in the theme list layered
     * on top of each other and with a map scale having
     * a ratio to the displayed map's scale.
     *
     * @param cx the x coordinate of the map center.
     * @param cy the y coordinate of the map center.
     * @param ratio the ratio denominator of the map to be rendered as a ratio of the map scale of the displayed map.
     *
     * @return the created map image
     *
     * @see #renderMapWithScale(double, double, long, Graphics2D)
     * @see #renderMap(double, double, double, double)
     * @see #renderMap(double, double, double, double, Graphics2D)
     * @see #renderMapToFile(double, double, double, double, String)
     * @see #renderMap(double, double, double)
     * @see #renderMap(double, double, double, Graphics2D)
     * @see #renderMap()
     * @see #pan(int, int)
     * @see #pan(int, int, Graphics2D)
     * @see #zoomIn(double)
     * @see #zoomIn(double, Graphics2D)
     * @see #zoomIn(double, int, int)
     * @see #zoomIn(double, int, int, Graphics2D)
     * @see #zoomOut(double)
     * @see #zoomOut(double, Graphics2D)
     * @see #zoomOut(double, int, int)
     * @see #zoomOut(double, int, int, Graphics2D)
     * @see #getSRS
     * @see SRS#getDPI
     */
    public Image renderMapWithScale(double cx, double cy, long ratio) throws DataException {
        vc.setBBox(false);
        Image bImg = null;
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            return getBlankImg(vc.getMapImage());
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }

        srs = vc.getSrs();
        if (srs == null) {
            log.info("Can not use ratio scale on a map without SRS.");
            return getBlankImg(vc.getMapImage());
        }
        // A return value of -1.0 signals that this SRS cannot convert a ratio scale.
        double inch = srs.getScreenInchScale(ratio, new Point2D.Double(cx, cy));
        log.finer("Screen inches scale: " + inch);
        if (inch == -1.0) {
            log.info("Can not convert ratio scale on a map with SRID = " + srs.getSRID());
            return getBlankImg(vc.getMapImage());
        }
        // This converts screen inches to map size. For example, with inch = 100 units per screen
        // inch, height = 375 px and DPI = 96, msize ≈ 390.6 map units over the image height.
        double msize = inch * (vc.getDeviceWindow()).getHeight() / SRS.getDPI();
        // For PDF output the map size is divided by 0.75. For example, 300 becomes 400.
        if (vc.isPDFformatRequest()) {
            msize = msize / 0.75;
        }
        vc.setQueryWindow(srs.getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        Graphics2D g2 = (Graphics2D) vc.getMapImage().getGraphics();
        renderEm(g2);
        g2.dispose();
        g2 = null;
        return vc.getMapImage();
    }

    public void renderMapWithScale(double cx, double cy, long ratio, Graphics2D g2) throws DataException {
        vc.setBBox(false);
        if (getNumThemes() == 0) {
            log.info(RSBundle.getMsg("MAPVIEWER-01000"));
            paintBlankImg(g2);
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            if (theme != null) {
                vc.setMasterSRID(theme.getSRID());
            }
        }
        srs = vc.getSrs();
        if (srs == null) {
            log.info("Can not use ratio scale on a map without SRS.");
            return;
        }
        log.finer("Ratio scale: " + ratio);
        double inch = srs.getScreenInchScale(ratio, new Point2D.Double(cx, cy));
        log.finer("Screen inches scale: " + inch);
        if (inch == -1.0) {
            log.info("Can not convert ratio scale on a map with SRID = " + srs.getSRID());
            return;
        }
        double msize = inch * (vc.getDeviceWindow()).getHeight() / SRS.getDPI();
        if (vc.isPDFformatRequest()) {
            msize = msize / 0.75;
        }
        log.finer("Map Size: " + msize);
        vc.setQueryWindow(srs.getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        renderEm(g2);
    }

    //////////////// Inverse transform related methods
    // Perform reverse transformation of device coordinates
    public boolean inverse(int[] deviceXY, double[] terrainXY) {
        if (mRenderEng == null) {
            return false;
        }
        XFViewPort vp = vc.getViewportTransform();
        if (vp == null) {
            return false;
        }
        if (!vp.inverse(deviceXY, terrainXY)) {
            return false;
        }
        // A device point is first inverted through the viewport, then unrotated about the query
        // window centre by the negated last rotation, then inverse-projected. This is the reverse
        // of the order used in rendering. For example, with a last rotation of 30, the point is
        // rotated by -30.
        if (vc.getLastRotation() != 0.0) {
            Point2D p1 = Util.rotatePoint(terrainXY[0], terrainXY[1], vc.getQueryWindow().getCenterX(), vc.getQueryWindow().getCenterY(), vc.getLastRotation() * -1.0);
            terrainXY[0] = p1.getX();
            terrainXY[1] = p1.getY();
        }
        Proj proj = vc.getProjection();
        if (proj != null) {
            Proj.P2 forwarded = new Proj.P2();
            // If a projection is active, it must be able to invert the point. Otherwise the whole
            // inverse fails, and pan and zoom abort without changing the view.
            if (proj.inverse(terrainXY[0], terrainXY[1], forwarded)) {
                terrainXY[0] = forwarded.x;
                terrainXY[1] = forwarded.y;
            } else {
                log.severe("Projection cannot inverse transform the coordinates.");
                return false;
            }
        }
        return true;
    }

    public String getViewPortTransformInfo() {
        return vc.getViewportTransform().toString();
    }

    ////////////////// Custom image renderer related methods
    public static synchronized void addCustomImageRenderer(CustomImageRenderer cir, String name) {
        GlobalVisContext.addCustomImageRenderer(name, cir);
        log.info("added a custom image renderer for " + name);
    }

    public static CustomImageRenderer findCustomImageRenderer(String name) {
        return GlobalVisContext.findCustomImageRenderer(name);
    }

    public Vector getLiveFeatureVector() {
        return vc.getLiveFeatures();
    }

    public void addLiveFeature(StyledFeature liveFeature) {
        vc.addLiveFeature(liveFeature);
    }

    public void clearLiveFeatures() {
        vc.clearLiveFeatures();
    }

    //////////////// Protected methods ////////////////////////////
    /**
     * The main rendering module.
     * This method completes all the steps
     * needed to render the map based
     * on the current theme list.
     */
    protected Image renderEm(Graphics2D g2) throws DataException {
        long begin = System.currentTimeMillis();
        // A query window with an infinite or NaN side means "full extent", so any rotation is
        // dropped first; rotating an unbounded window has no meaningful centre.
        if (isSpecial(vc.getQueryWindow())) {
            clearRotation();
        }

        vc.setInterrupted(false);

        // need to set scale BEFORE prepareData
        vc.setScale(vc.getQueryWindow(), vc.getDeviceWindow());

        try {
            if (!vc.getNoQuery()) {
                for (int i = 0; i < vc.getThemeList().size(); i++) {
                    Theme theme = vc.getThemeList().getTheme(i);
                    // Themes whose decorator already reports prepared data are not queried again
                    // on this pass.
                    if (theme.getDecorator().isPrepared()) {
                        continue;
                    }
                    // Only themes whose scale limits include the current scale fetch data; the
                    // others are left unprepared and contribute nothing to buildDataMBR.
                    if (theme.getDecorator().withinScaleLimits(vc.getCurrentScale())) {
                        theme.prepareData(vc.getQueryWindow(), vc);
                        theme.postPreparation(vc);
                    }

                }
            }
        } finally {
            // need to set this inside the finally
            // to ensure that the first call to renderMap will not
            // be a no query on the subsequent calls
            vc.setNoQuery(false);
        }
        // After data is loaded, a full-extent window is replaced by the data MBR and the scale is
        // recomputed from it. If no theme found data, no spatial data is there to render.
        if (isSpecial(vc.getQueryWindow())) {
            Rectangle2D dataMBR = buildDataMBR();
            if (dataMBR == null)
                throw new DataException(RSBundle.getMsg("MAPVIEWER-01005"));
            vc.setQueryWindow(dataMBR);
            vc.setScale(vc.getQueryWindow(), vc.getDeviceWindow());
        }

        if (vc.getMapCache() != null) {
            MapCache mapCache = vc.getMapCache();
            // When a map cache is attached, it may snap the query window to a cached scale unless
            // snapToCachedScale() is false. A null rectangle means no cached base map applies.
            Rectangle2D bMapRect = mapCache.getMapBoundingBox(vc.getQueryWindow(), (int) vc.getDeviceWindow().getWidth(), (int) vc.getDeviceWindow().getHeight(), !vc.snapToCachedScale());
            Image bImage = null;
            if (bMapRect != null) {
                try {
                    bImage = mapCache.getMap(bMapRect, (int) vc.getDeviceWindow().getWidth(), (int) vc.getDeviceWindow().getHeight());
                } catch (Exception ex) {
                    log.warning("Failed to generated cached base map!");
                    log.log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            // On a cache hit the query window is replaced with the cached map's bounds so that the
            // remaining themes line up with the base image, and the base-map themes are removed so
            // they are not drawn twice.
            if (bImage != null) {
                vc.setQueryWindow(bMapRect);
                g2.drawImage(bImage, 0, 0, null);
                vc.removeBaseMapThemes();
            }
        }
        long loadDataTime = (System.currentTimeMillis() - begin);
        log.info(" **** time spent on loading features: " + loadDataTime + "ms.");

        long renderStart = System.currentTimeMillis();
        this.mRenderEng.render(g2, vc);
        long renderingTime = (System.currentTimeMillis() - renderStart);
        log.info(" **** time spent on rendering: " + renderingTime + "ms");

        // The rotation used for this render is recorded so that inverse() can undo it when mapping
        // screen points back to world coordinates.
        vc.setLastRotation(vc.getRotation());
        return vc.getMapImage();
    }


    /**
     * Build Data MBR
     * Note that the resulting MBR is expanded by about 5% in all directions
     */
    protected Rectangle2D buildDataMBR() {
        Rectangle2D overall = null;
        // Each side grows by 5%. For a 100×50 box starting at 0,0, the minimum becomes -5,-2.5.
        // The maximum grows by 5% of the already-widened span, (110×0.05 = 5.5), giving
        // 105.5,52.625.
        double expandby = 0.05;
        ThemeList themeList = vc.getThemeList();
        Theme theme = null;

        //find the MBR of all themes
        for (int i = 0; i < themeList.size(); i++) {
            theme = themeList.getTheme(i);
            double[] themedata = theme.getDataMBR();

            // themedata can be null when no data was found in the theme
            if (themedata == null) {
                continue;
            }

            // The first non-null MBR starts the union as a zero-sized rectangle at its lower
            // corner; both corners of each MBR are then added.
            if (overall == null) {
                overall = new Rectangle2D.Double(themedata[0], themedata[1], 0, 0);
            } else {
                overall.add(themedata[0], themedata[1]);
            }
            overall.add(themedata[2], themedata[3]);
        }
        if (overall == null) {
            log.warning("null MBR resulted from buildDataMBR.");
            return null;
        }

        double x1 = overall.getMinX();
        double y1 = overall.getMinY();
        double x2 = overall.getMaxX();
        double y2 = overall.getMaxY();

        double width = x2 - x1;
        double height = y2 - y1;

        x1 = x1 - width * expandby;
        y1 = y1 - height * expandby;
        x2 = x2 + (x2 - x1) * expandby;
        y2 = y2 + (y2 - y1) * expandby;

        overall.add(x1, y1);
        overall.add(x2, y2);

        log.finest("mbr of all themes: " + overall);
        return overall;
    }

    protected Rectangle2D buildDataMBR(String[] themeNames, float expandbyPerc, boolean matchAspectRatio, Rectangle2D deviceWindow) {
        Rectangle2D overall = null;
        double expandby = (double) expandbyPerc;

        ThemeList themeList = vc.getThemeList();

        //find the MBR of all themes
        for (int i = 0; i < themeNames.length; i++) {
            // For each name, the last matching theme in the list is used; unknown names and themes
            // without data are skipped. If none remain, the result is null.
            Theme theme = themeList.getLastMatchingTheme(themeNames[i]);
            if (theme == null) {
                continue;
            }
            double[] themedata = theme.getDataMBR();

            // themedata can be null when no data was found in the theme
            if (themedata == null) {
                continue;
            }
            if (overall == null) {
                overall = new Rectangle2D.Double(themedata[0], themedata[1], 0, 0);
            } else {
                overall.add(themedata[0], themedata[1]);
            }
            overall.add(themedata[2], themedata[3]);
        }
        if (overall == null) {
            log.warning("Null MBR resulted from buildDataMBR(themes).");
            return null;
        }

        double x1 = overall.getMinX();
        double y1 = overall.getMinY();
        double x2 = overall.getMaxX();
        double y2 = overall.getMaxY();

        double width = Math.abs(x2 - x1);
        double height = Math.abs(y2 - y1);

        // The data box is widened along one axis to match the device aspect ratio, around the same
        // centre. For example, data 100×100 with a 500×375 device becomes 133.3×100.
        if (matchAspectRatio) {
            // A zero device height makes wRatio infinite; a zero data height makes dsRatio
            // infinite or NaN.
            double wRatio = deviceWindow.getWidth() / deviceWindow.getHeight();
            double dsRatio = width / height;
            if (dsRatio > wRatio) {
                height = width / wRatio;
            } else if (dsRatio < wRatio) {
                width = height * wRatio;
            }
            double centerX = ((x1 + x2) / 2.0);
            double centerY = ((y1 + y2) / 2.0);

            x1 = centerX - (width / 2.0);
            y1 = centerY - (height / 2.0);

            x2 = centerX + (width / 2.0);
            y2 = centerY + (height / 2.0);
        }
        // Here the expansion uses the pre-expansion width and height on both sides. For example,
        // with 0.1 a 100-wide box grows by 10 on each side.
        x1 = x1 - width * expandby;
        y1 = y1 - height * expandby;
        x2 = x2 + width * expandby;
        y2 = y2 + height * expandby;

        overall.add(x1, y1);
        overall.add(x2, y2);

        log.finest("mbr of all bounding themes: " + overall);
        return overall;
    }

    protected Rectangle2D buildDataMBR(String[] themeNames, double oneSideSize, float expandbyPerc, boolean matchAspectRatio, Rectangle2D deviceWindow) {

        // A non-positive size falls back to the overload without a minimum size.
        if (oneSideSize <= 0) {
            return buildDataMBR(themeNames, expandbyPerc, matchAspectRatio, deviceWindow);
        }

        Rectangle2D overall = null;
        double expandby = (double) expandbyPerc;

        ThemeList themeList = vc.getThemeList();

        //find the MBR of all themes
        for (int i = 0; i < themeNames.length; i++) {
            Theme theme = themeList.getLastMatchingTheme(themeNames[i]);
            if (theme == null) {
                continue;
            }
            double[] themedata = theme.getDataMBR();

            // themedata can be null when no data was found in the theme
            if (themedata == null) {
                continue;
            }
            if (overall == null) {
                overall = new Rectangle2D.Double(themedata[0], themedata[1], 0, 0);
            } else {
                overall.add(themedata[0], themedata[1]);
            }
            overall.add(themedata[2], themedata[3]);
        }
        if (overall == null) {
            log.warning("Null MBR resulted from buildDataMBR(themes).");
            return null;
        }

        double x1 = overall.getMinX();
        double y1 = overall.getMinY();
        double x2 = overall.getMaxX();
        double y2 = overall.getMaxY();

        double height = Math.abs(y2 - y1);
        double width = Math.abs(x2 - x1);

        // A degenerate box (a single point or a line) is replaced by a square of oneSideSize
        // around its centre. For example, a point at 10,10 with size 4 gives 8,8 to 12,12.
        if (height == 0 || width == 0) {
            log.finer("Applying mbr size");
            double centerX = x1 + width / 2;
            double centerY = y1 + height / 2;

            x1 = centerX - oneSideSize / 2.0;
            x2 = centerX + oneSideSize / 2.0;

            y1 = centerY - oneSideSize / 2.0;
            y2 = centerY + oneSideSize / 2.0;

            height = oneSideSize;
            width = oneSideSize;
        }

        if (matchAspectRatio) {
            double wRatio = deviceWindow.getWidth() / deviceWindow.getHeight();
            double dsRatio = width / height;
            if (dsRatio > wRatio) {
                height = width / wRatio;
            } else if (dsRatio < wRatio) {
                width = height * wRatio;
            }
            double centerX = ((x1 + x2) / 2.0);
            double centerY = ((y1 + y2) / 2.0);

            x1 = centerX - (width / 2.0);
            y1 = centerY - (height / 2.0);

            x2 = centerX + (width / 2.0);
            y2 = centerY + (height / 2.0);
        }
        x1 = x1 - width * expandby;
        y1 = y1 - height * expandby;
        x2 = x2 + width * expandby;
        y2 = y2 + height * expandby;

        overall.add(x1, y1);
        overall.add(x2, y2);

        log.finest("mbr of all bounding themes: " + overall);
        return overall;
    }


    public AffineTransform getAffineTransform() {
        return vc.getAffineXF();
    }

    ///////// Stand alone method ///////////////////////////////////
    public static final boolean isSpecial(Rectangle2D rect2d) {
        //Check to see if the Queryrect is infinity or not a double
        if (Double.isInfinite(rect2d.getWidth()) || Double.isNaN(rect2d.getWidth()) ||
                Double.isInfinite(rect2d.getHeight()) || Double.isNaN(rect2d.getHeight())) {
            return true; //rect has infinity or nan
        } else if (isSpecial(rect2d.getMinX(), rect2d.getMinY(), rect2d.getMaxX(), rect2d.getMaxY())) {
            return true; //a corner has infinity or nan
        }
        return false;
    }

    public static final boolean isSpecial(double x1, double y1, double x2, double y2) {
        if (Double.isInfinite(x1) || Double.isNaN(x1) ||
                Double.isInfinite(y1) || Double.isNaN(y1) ||
                Double.isInfinite(x2) || Double.isNaN(x2) ||
                Double.isInfinite(y2) || Double.isNaN(y2)
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no legend, the given image is filled with the background colour (white if unset) and
     * the title and footnote are drawn on it. With a legend, a new image sized to the legend is
     * created instead, and it replaces the previous legend image, which is flushed.
     */
    private Image getBlankImg(Image bImg) {
        if (getLegend() == null) {
            Color bgColor = getBackgroundColor();
            if (bgColor == null) {
                bgColor = Color.white;
            }

            Graphics2D g2d = (Graphics2D) bImg.getGraphics();
            g2d.setColor(bgColor);

            Rectangle2D cd = vc.getDeviceWindow();
            g2d.fillRect((int) cd.getMinX(), (int) cd.getMinY(),
                    (int) (cd.getMaxX() - cd.getMinX()),
                    (int) (cd.getMaxY() - cd.getMinY()));

            mRenderEng.renderMapTitle(g2d, vc);
            mRenderEng.renderMapFootNote(g2d, vc);
            g2d.dispose();
            return bImg;
        } else {
            Legend lgd = getLegend();
            Rectangle2D rect = lgd.computeMBR();
            BufferedImage legendImg = vc.getLegendImage();
            if (legendImg != null) {
                legendImg.flush();
                legendImg = null;
            }
            // The +1 keeps the truncated legend size from clipping the last row and column. For
            // example, a width of 120.6 gives a 121-pixel width.
            legendImg = new BufferedImage((int) rect.getWidth() + 1, (int) rect.getHeight() + 1, vc.getImageType());
            Graphics2D g2d = (Graphics2D) legendImg.getGraphics();
            lgd.paint(g2d, 0, 0);
            g2d.dispose();
            vc.setLegendImage(legendImg);
            return legendImg;
        }
    }

    private void paintBlankImg(Graphics2D g2d) {
        if (g2d == null) {
            return;
        }
        Rectangle2D cd = vc.getDeviceWindow();

        Image bgImg = vc.getBgImage();
        // A background image takes precedence over the legend and over the colour fill, and in
        // that case no title or footnote is drawn.
        if (bgImg != null) {
            g2d.drawImage(bgImg, 0, 0, (int) (cd.getMaxX() - cd.getMinX()), (int) (cd.getMaxY() - cd.getMinY()), null);
        } else if (getLegend() == null) {
            Color bgColor = getBackgroundColor();
            if (bgColor == null) {
                bgColor = Color.white;
            }
            g2d.setColor(bgColor);
            g2d.fillRect((int) cd.getMinX(), (int) cd.getMinY(),
                    (int) (cd.getMaxX() - cd.getMinX()),
                    (int) (cd.getMaxY() - cd.getMinY()));
            mRenderEng.renderMapTitle(g2d, vc);
            mRenderEng.renderMapFootNote(g2d, vc);
        } else {
            getLegend().paint(g2d, 0, 0);
        }
        g2d = null;
    }


    /**
     * Set how geometries of type STRUCT are to be fetched by pickling.
     *
     * @param b
     */
    public static void setFastUnpickle(boolean b) {
        GlobalVisContext.setFastUnpickle(b);
    }

    public static boolean getFastUnpickle() {
        return GlobalVisContext.getFastUnpickle();
    }

    /**
     * Set how geometries of type STRUCT are to be fetched via JDBC.
     *
     * @param b
     */
    public static void setUGP(boolean b) {
        GlobalVisContext.setUgp(b);
    }

    public static boolean getUGP() {
        return GlobalVisContext.getUgp();
    }

    // No-op.
    public static void setLocalAdjustment(boolean b) {
    }

    public static boolean getLocalAdjustment() {
        return false;
    }


    public void renderSVGMap(Writer out, double cx, double cy, double msize, boolean includeBitmaps) throws DataException, IOException {
        if (getNumThemes() == 0) {
            log.severe(RSBundle.getMsg("MAPVIEWER-01000"));
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            // Unlike the raster paths, this one does not null-check the first theme; the theme
            // count is checked non-zero above.
            vc.setMasterSRID(theme.getSRID());
        }
        srs = vc.getSrs();
        vc.setQueryWindow(srs.getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        renderSVGEm(out, includeBitmaps);
    }

    /* Renders the view as flash xml, with particular user-supplied scale */
    public void renderSVGMapWithScale(Writer out, double cx, double cy, long ratio, boolean includeBitmaps) throws DataException, IOException {
        if (getNumThemes() == 0) {
            log.severe(RSBundle.getMsg("MAPVIEWER-01000"));
            return;
        }
        SRS srs = vc.getSrs();
        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            vc.setMasterSRID(theme.getSRID());
        }
        srs = vc.getSrs();
        if (srs == null) {
            log.info("Can not use ratio scale on a map without SRS.");
            return;
        }

        log.finer("Ratio scale: " + ratio);
        double inch = srs.getScreenInchScale(ratio, new Point2D.Double(cx, cy));
        log.finer("Screen inches scale: " + inch);

        if (inch == -1.0) {
            log.info("Can not convert ratio scale on a map with SRID = " + srs.getSRID());
            return;
        }
        // SVG rendering uses the same inch-to-size conversion without the PDF adjustment.
        double msize = inch * (vc.getDeviceWindow()).getHeight() / SRS.getDPI();
        log.finer("Map Size: " + msize);

        vc.setQueryWindow(vc.getSrs().getOptimalQueryWindow(cx, cy, msize, vc.getDeviceWindow(), vc));

        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }
        renderSVGEm(out, includeBitmaps);
    }

    /* Renders the view as flash XML according to the user specified query window */
    public void renderSVGMap(Writer out, double minX, double minY, double maxX, double maxY, boolean includeBitmaps) throws DataException, IOException {
        if (getNumThemes() == 0) {
            log.severe(RSBundle.getMsg("MAPVIEWER-01000"));
            return;
        }
        SRS srs = vc.getSrs();

        if (srs == null || srs.getSRID() < 1) {
            Theme theme = vc.getThemeList().getTheme(0);
            vc.setMasterSRID(theme.getSRID());
        }

        vc.setQueryWindow(vc.getSrs().getOptimalQueryWindow(minX, minY, maxX, maxY, vc.getDeviceWindow(), vc));
        if (!vc.getImageScaling()) {
            resizeQueryWindow();
        }

        renderSVGEm(out, includeBitmaps);
    }

    /* Renders the map as flash xml using the full extent of the data */
    public void renderSVGMap(Writer out, boolean includeBitmaps) throws DataException, IOException {
        if (getNumThemes() == 0) {
            log.severe(RSBundle.getMsg("MAPVIEWER-01000"));
            return;
        }
        setQueryWindow(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        renderSVGEm(out, includeBitmaps);
    }

    protected void renderSVGEm(Writer out, boolean includeBitmaps) throws DataException, IOException {

        long begin = System.currentTimeMillis();

        Rectangle2D queryWindow = vc.getQueryWindow();
        Rectangle2D deviceWindow = vc.getDeviceWindow();

        if (isSpecial(vc.getQueryWindow())) {
            clearRotation();
        }

        // need to set scale BEFORE prepareData
        vc.setScale(queryWindow, deviceWindow);
        ThemeList tl = vc.getThemeList();

        try {
            if (!vc.getNoQuery()) {
                // Unlike renderEm, themes are prepared here even if already prepared, and no map
                // cache is consulted.
                for (int i = 0; i < tl.size(); i++) {
                    Theme theme = tl.getTheme(i);
                    if (theme.getDecorator().withinScaleLimits(vc.getCurrentScale())) {
                        theme.prepareData(queryWindow, vc);
                        theme.postPreparation(vc);
                    }
                }
            }
        } finally {
            // need to set this inside the finally
            // to ensure that the first call to renderMap will not
            // be a no query on the subsequent calls
            vc.setNoQuery(false);
        }
        // queryWindow is the value captured before preparation, so a full-extent request is
        // detected even if a theme changed the window.
        if (isSpecial(queryWindow)) {
            queryWindow = buildDataMBR();
            if (queryWindow == null)
                throw new DataException(RSBundle.getMsg("MAPVIEWER-01005"));
            vc.setQueryWindow(queryWindow);
            vc.setScale(queryWindow, deviceWindow);
        }

        long loadDataTime = (System.currentTimeMillis() - begin);
        log.info(" **** time spent on loading features: " + loadDataTime + "ms.");

        long renderStart = System.currentTimeMillis();
        this.mRenderEng.renderSVG(out, vc, includeBitmaps);
        long renderingTime = (System.currentTimeMillis() - renderStart);
        log.info(" **** time spent on rendering flash xml: " + renderingTime + "ms");

        vc.setLastRotation(vc.getRotation());
    } /* renderSVGEm */

    private ImageTheme getImageTheme() {
        ThemeList tl = vc.getThemeList();
        for (int i = 0; i < tl.size(); i++) {
            Theme t = tl.getTheme(i);
            if (t instanceof ImageTheme) {
                // the scale limits are checked but do not filter the result
                t.getDecorator().withinScaleLimits(vc.getCurrentScale());
                return (ImageTheme) t;
            }
        }
        return null;
    }

    private ShadedReliefTheme getShadedReliefTheme() {
        ThemeList tl = vc.getThemeList();
        for (int i = 0; i < tl.size(); i++) {
            Theme t = tl.getTheme(i);
            if (t instanceof ShadedReliefTheme) {
                // the scale limits are checked but do not filter the result
                t.getDecorator().withinScaleLimits(vc.getCurrentScale());
                return (ShadedReliefTheme) t;
            }
        }
        return null;
    }

    private GeoRasterTheme getGeoRasterTheme() {
        ThemeList tl = vc.getThemeList();
        for (int i = 0; i < tl.size(); i++) {
            Theme t = tl.getTheme(i);
            if (t instanceof GeoRasterTheme) {
                // the scale limits are checked but do not filter the result
                t.getDecorator().withinScaleLimits(vc.getCurrentScale());
                return (GeoRasterTheme) t;
            }
        }
        return null;
    }


    private void resizeQueryWindow() {
        try {
            vc.setScale(vc.getQueryWindow(), vc.getDeviceWindow());
            ImageTheme it = getImageTheme();
            if (it != null) {
                ImageThemeDefinition itDefn = (ImageThemeDefinition) it.getDefinition();
                // A positive image resolution fixes the map units per pixel. For example, 0.5
                // units/px on a 375 px-high device gives a 187.5-unit window height, centred on
                // the current window.
                if (itDefn.getImageResolution() > 0) {

                    double heightInMapUnits = itDefn.getImageResolution() * (vc.getDeviceWindow()).getHeight();
                    double centerX = vc.getQueryWindow().getCenterX();
                    double centerY = vc.getQueryWindow().getCenterY();
                    Rectangle2D newQueryWindow = vc.getSrs().getOptimalQueryWindow(centerX, centerY, heightInMapUnits, vc.getDeviceWindow(), vc);
                    vc.setQueryWindow(newQueryWindow);
                } else {
                    log.warning("No image_resolution set for the image theme: " + itDefn.getName());
                    log.warning("Image will be rescaled to fit query window.");
                    vc.setImageScaling(true);
                }
            } else if (getGeoRasterTheme() != null) {
                log.warning("Currently, image scaling set to false has no effect for GeoRaster themes");
                log.warning("GeoRaster themes will be rescaled to fit query window.");
                vc.setImageScaling(true);
            }
        } catch (Exception e) {
            log.log(Level.WARNING, e.getMessage(), e);
        }
    }

    public static void setShowQueryWindow(boolean showQueryWindow) {
    	GlobalVisContext.setShowQueryWindow(showQueryWindow);
    }

    public Theme addCustomGeomTheme(String themeName, String propOrSQL, Properties connInfo, String geomColName, String SRIDStr,
            String featureStyle, String textCol, String textStyle, String[] qACols, String[] qADispNames, 
            String[] nonSpatialColumns, int position) {
        // Theme names are stored in upper case.
        themeName = themeName.toUpperCase();
        int SRID = 0;
        // A missing or non-numeric SRID leaves 0.
        try {
            SRID = Integer.parseInt(SRIDStr);
        } catch (Exception e) {
        }
        CustomGeomThemeDefinition def = new CustomGeomThemeDefinition(themeName, propOrSQL, connInfo, SRID);
        def.setSpatialColumn(geomColName);
        def.setFeatureStyleName(featureStyle);
        def.setLabelColumn(textCol);
        def.setLabelStyleName(textStyle);
        def.setRuntimeProperties(connInfo);
        if (qACols != null && qACols.length > 0) {
            Field[] columns = new Field[qACols.length];
            for (int i = 0; i < columns.length; i++) {
                Field c = new Field(qACols[i], (String) null);
                // qADispNames must be at least as long as qACols.
                c.setDisplayName(qADispNames[i]);
                columns[i] = c;
            }
            def.setIdentifiableColumns(columns);
        }
        def.setNonSpatialColumns(nonSpatialColumns);
        CustomGeomTheme theme = new CustomGeomTheme(def);
        addTheme(theme, position);
        return theme;
    }

    public void clearRotation() {
        if (vc != null) {
            vc.setRotation(0.0);
            vc.setLastRotation(0.0);
        }
    }

    /**
     * Gets the names of all the themes currently rendered within the current query window.
     * @param includeLocalThemes boolean specifying whether or not to include
     * LocalTheme decendants
     * @return an array of the names of the themes in order of how they are rendered in the map,
     * or null if none of the themes render in the map or the map is not rendered yet.
     */
    public String[] getRenderedThemes(boolean includeLocalThemes) {
        if (vc == null) {
            return null;
        }
        ThemeList tl = vc.getThemeList();
        if (tl == null || tl.size() < 1) {
            return null;
        }
        int size = 0;
        Rectangle2D qWin = vc.getQueryWindow();
        // A null query window counts as full extent, so local themes are then not filtered by
        // area.
        boolean fullExtent = qWin == null ? true : Util.isFullExtent(qWin.getMinX(), qWin.getMinY(), qWin.getMaxX(), qWin.getMaxY());
        ArrayList<String> tempRendered = new ArrayList<String>();
        for (int i = 0; i < tl.size(); i++) {
        	Theme t = tl.getTheme(i);
        	if (t instanceof ImageTheme ||
        		t instanceof GeoRasterTheme) {
        		double[][] mbrs = null;
        		if (t instanceof ImageTheme) {
        			mbrs = ((ImageThemeProducer)t.getProducer()).getMBRs();
        		}
        		if (t instanceof GeoRasterTheme) {
        			mbrs = ((GeoRasterThemeProducer)t.getProducer()).getMBRs();
        		}
        		// Raster and WMS themes count as rendered when their producer holds images or a
        		// map. Other themes count when they produced styled features.
        		if (mbrs != null && mbrs.length > 0) {
        			tempRendered.add(t.getName());
                    size++;
        		}
        	} else if (t instanceof WMSMapTheme) {
                if (((WMSMapThemeProducer)t.getProducer()).getWMSMap() != null) {
                    tempRendered.add(t.getName());
                    size++;
                }
            } else {
                StyledFeature[] sfs = t.getProducer().getStyledFeatures();
                if (sfs != null && sfs.length > 0) {
                    // Local themes are listed only on request, and outside full extent only when
                    // their data MBR intersects the query window.
                    if (t instanceof LocalTheme) {
                        if (!includeLocalThemes) {
                            continue;
                        }
                        if (!fullExtent) {
                            double[] mbr = t.getProducer().getDataMBR();
                            if (mbr == null || 
                                !qWin.intersects(new Rectangle2D.Double(mbr[0], mbr[1], mbr[2] - mbr[0], mbr[3] - mbr[1]))) {
                                 continue;
                            }
                        }
                    }
                    tempRendered.add(t.getName());
                    size++;
                }
            }
        }
        if (size == 0) {
            return null;
        }
        return tempRendered.toArray(new String[size]);
    }
}
