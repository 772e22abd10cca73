/*
 * Keeps an in-memory catalogue of the map-definition names found in one database data source: base
 * maps, cached maps, themes grouped by theme type, and styles and TrueType fonts grouped by style
 * type. load runs the four loaders. Each loader empties its own lists, borrows a connection from
 * the data source registered under the given name, queries a user_sdo_* view and files every row's
 * name into the matching list, routing themes through addTheme and styles through addStyle. The
 * add, delete and has methods let callers keep the lists in step with later edits without querying
 * again. Getters copy the lists into arrays and return null when a list is empty, and the combined
 * getters join several per-type lists in a fixed order.
 */
package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sql.CLOB;

/**
 * An instance holds no database connection between calls. Only the data source name and the name
 * lists persist, and each loader resets its own lists before it queries.
 */
public class MapViewerMetadata{
    private static final Logger   log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Theme type keys, compared case-insensitively by addTheme and deleteTheme against the type
     * that loadThemes derives from each theme's styling rules.
     */
    public static String ANNOTATION_THEME = "ANNOTATION";
    public static String GEOMETRY_THEME = "GEOMETRY";
    public static String IMAGE_THEME = "IMAGE";
    public static String GEORASTER_THEME = "GEORASTER";
    public static String NETWORK_THEME = "NETWORK";
    public static String TOPOLOGY_THEME = "TOPOLOGY";
    public static String WFS_THEME = "WFS";
    public static String GEOM_CUSTOM_THEME = "GEOM_CUSTOM";
    public static String WMS_THEME = "WMS";
    public static String WMTS_THEME = "WMTS";
    /**
     * Style type keys. Only ADVANCED, AREA, COLOR, LINE, MARKER, TEXT and TTF are matched by
     * addStyle and deleteStyle. A style row whose type is any other constant here, such as
     * BARCHART, is not recorded by loadStyles.
     */
    public static String ADVANCED_STYLE = "ADVANCED";
    public static String AREA_STYLE = "AREA";
    public static String COLOR_STYLE = "COLOR";
    public static String LINE_STYLE = "LINE";
    public static String MARKER_STYLE = "MARKER";
    public static String TEXT_STYLE = "TEXT";
    public static String EQUALBUCKET_STYLE = "EQUALBUCKET";
    public static String RANGEDBUCKET_STYLE = "RANGEDBUCKET";
    public static String COLLECTIONBUCKET_STYLE = "COLLECTIONBUCKET";
    public static String EQUALCOLORSCHEME_STYLE = "EQUALCOLORSCHEME";
    public static String RANGEDCOLORSCHEME_STYLE = "RANGEDCOLORSCHEME";
    public static String VARIABLEMARKER_STYLE = "VARIABLEMARKER";
    public static String VARIABLEPIECHART_STYLE = "VARIABLEPIECHART";
    public static String PIECHART_STYLE = "PIECHART";
    public static String BARCHART_STYLE = "BARCHART";
    public static String DOTDENSITY_STYLE = "DOTDENSITY";
    public static String TRUETYPE_FONT = "TTF";
    public static String COLLECTION_STYLE = "COLLECTION";
    public static String HEATMAP_STYLE = "HEATMAP";

    /**
     * Name most recently passed to a loader. It is set before the query runs, so it keeps the new
     * name even when that query then fails.
     */
    String dataSource = null;
    /**
     * Untyped lists of String names, one per map kind, theme type or style type. Loaders fill them
     * in name order because of their ORDER BY. The add methods append without checking for
     * duplicates, so the same name can appear twice.
     */
    ArrayList basemapNames = new ArrayList();
    ArrayList cachedmapNames = new ArrayList();
    ArrayList annoThemeNames = new ArrayList();
    ArrayList customgeomThemeNames = new ArrayList();
    ArrayList geomThemeNames = new ArrayList();
    ArrayList imageThemeNames = new ArrayList();
    ArrayList georasterThemeNames = new ArrayList();
    ArrayList netThemeNames = new ArrayList();
    ArrayList topoThemeNames = new ArrayList();
    ArrayList wfsThemeNames = new ArrayList();
    ArrayList wmsThemeNames = new ArrayList();
    ArrayList wmtsThemeNames = new ArrayList();
    ArrayList areaStyleNames = new ArrayList();
    ArrayList colorStyleNames = new ArrayList();
    ArrayList lineStyleNames = new ArrayList();
    ArrayList markerStyleNames = new ArrayList();
    ArrayList textStyleNames = new ArrayList();
    ArrayList advStyleNames = new ArrayList ();
    ArrayList ttFontNames = new ArrayList ();

    public MapViewerMetadata(){
    }

    /**
     * Leaves cachedmapNames untouched. load still refreshes them, because loadCachedMaps clears
     * that list itself.
     */
    public void clear() {
        clearBaseMaps();
        clearThemes();
        clearStyles();
    }

    public void clearBaseMaps() {
       basemapNames.clear();
    }

    public void clearCachedMaps() {
       cachedmapNames.clear();
    }

    public void clearThemes()  {
        annoThemeNames.clear();
        customgeomThemeNames.clear();
        geomThemeNames.clear();
        imageThemeNames.clear();
        georasterThemeNames.clear();
        netThemeNames.clear();
        topoThemeNames.clear();
        wfsThemeNames.clear();
        wmsThemeNames.clear();
        wmtsThemeNames.clear();
    }

    public void clearStyles() {
        areaStyleNames.clear();
        colorStyleNames.clear();
        lineStyleNames.clear();
        markerStyleNames.clear();
        textStyleNames.clear();
        advStyleNames.clear();
        ttFontNames.clear();
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * The result reflects only the null check. It is true even if some or all of the four loaders
     * fail, since their boolean results are ignored. Check the getters, or call the loaders
     * directly, to detect a failed query.
     */
    public boolean load(String datasrc) {
        // Clearing before the null check means a null argument empties base maps, themes and
        // styles but leaves cached maps and dataSource as they were.
        clear();

        if (datasrc == null) {
            return false;
        }

        dataSource = datasrc;
        loadBaseMaps(datasrc);
        loadThemes(datasrc);
        loadStyles(datasrc);
        loadCachedMaps(datasrc);
        return true;
    }

    /**
     * Replaces basemapNames with the names in user_sdo_maps. It returns false for a null name and
     * for any exception during lookup, connect or query. In both cases the list is left empty.
     */
    public boolean loadBaseMaps(String datasrc) {
        clearBaseMaps();
        if (datasrc == null) {
            return false;
        }

        dataSource = datasrc;
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            // The registry entry must be an AbstractDBDataSource. Any other type raises a
            // ClassCastException, which lands in the catch below like a SQL error, as does a
            // missing entry that makes getConnection fail.
            AbstractDBDataSource adb =
                (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.createStatement();
            String query = "select name from user_sdo_maps order by name";
            rs = st.executeQuery(query);
            log.info("Loading base maps...");
            log.finest("Query: " + query);
            while (rs.next()) {
               String basemap = rs.getString(1);
               basemapNames.add(basemap);
               log.info("Base map: " + basemap);
            }
        }catch (Exception e) {
            clearBaseMaps();
            return false;
        } finally {
            if (rs != null) {
                try { rs.close();} catch (Exception re) {}
            }
            if (st != null) {
                try { st.close();} catch (Exception re) {}
            }
            if (conn != null)
                try { conn.close();} catch (Exception re) {}
        }   //end finally

        return true;
    }

    /**
     * Same pattern as loadBaseMaps, applied to user_sdo_cached_maps and cachedmapNames.
     */
    public boolean loadCachedMaps(String datasrc) {
        clearCachedMaps();
        if (datasrc == null) {
            return false;
        }

        dataSource = datasrc;
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            AbstractDBDataSource adb =
                (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.createStatement();
            String query = "select name from user_sdo_cached_maps order by name";
            rs = st.executeQuery(query);
            log.info("Loading cached maps...");
            log.finest("Query: " + query);
            while (rs.next()) {
               String cachedmap = rs.getString(1);
               cachedmapNames.add(cachedmap);
               log.info("Cached map: " + cachedmap);
            }
        }catch (Exception e) {
            clearCachedMaps();
            return false;
        } finally {
            if (rs != null) {
                try { rs.close();} catch (Exception re) {}
            }
            if (st != null) {
                try { st.close();} catch (Exception re) {}
            }
            if (conn != null)
                try { conn.close();} catch (Exception re) {}
        }   //end finally

        return true;
    }

    /**
     * Each theme's type is not stored in the view as a column. It is derived from the
     * styling_rules CLOB text by Util.getThemeType, and addTheme then files the theme name under
     * that type.
     */
    public boolean loadThemes(String datasrc) {
        clearThemes();
        if (datasrc == null) {
            return false;
        }

        dataSource = datasrc;
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            AbstractDBDataSource adb =
                (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.createStatement();
            String query = "select name, styling_rules from user_sdo_themes " +
                "order by name";
            rs = st.executeQuery(query);
            log.info("Loading themes...");
            log.finest("Query: " + query);
            while (rs.next()) {
                String theme = rs.getString(1);
                // The whole CLOB is read in one call. getSubString positions are 1-based, so (1,
                // length) covers every character. The length is narrowed to int for the call.
                CLOB stylingRules = (CLOB) rs.getObject(2);
                StringBuffer defStr = null;
                try {
                    defStr = new StringBuffer(stylingRules.getSubString(1,
                        (int) stylingRules.length()));
                }catch (SQLException e) {
                    defStr = null;
                }

                String themeType = null;
                if (defStr != null)
                    themeType = Util.getThemeType(defStr.toString());
                // The boolean result is ignored, so a theme whose derived type matches none of the
                // ten theme keys is silently left out of every list. It is still logged with its
                // type.
                addTheme(theme, themeType);
                log.info("Theme: " + theme + "  Type: " + themeType);
            }
        }catch (Exception e) {
            clearThemes();
            return false;
        } finally {
            if (rs != null) {
                try { rs.close();} catch (Exception re) {}
            }
            if (st != null) {
                try { st.close();} catch (Exception re) {}
            }
            if (conn != null)
                try { conn.close();} catch (Exception re) {}
        }   //end finally

        return true;
    }

    /**
     * Fills the style lists from user_sdo_styles, filing each name by its type column through
     * addStyle.
     */
    public boolean loadStyles(String datasrc) {

        clearStyles();
        if (datasrc == null) {
            return false;
        }

        dataSource = datasrc;
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            AbstractDBDataSource adb =
                (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.createStatement();
            String query = "select name, type from user_sdo_styles order by name";
            rs = st.executeQuery(query);
            log.info("Loading styles...");
            log.finest("Query: " + query);

            while (rs.next()) {
                String style = rs.getString(1);
                String styleType = rs.getString(2);
                // Upper-casing is not needed for matching, because addStyle compares
                // case-insensitively. The original mixed-case value is what gets logged.
                String type = styleType.toUpperCase ();
                addStyle(style, type);
                log.info("Style: " + style + "  Type: " + styleType);
            }

        }catch (Exception e) {
            // Unlike the other loaders, a failure here calls clear(), which empties base maps and
            // themes as well as styles. Cached maps are not affected.
            clear ();
            return false;
        } finally {
           if (rs != null) {
                try { rs.close();} catch (Exception re) {}
            }
            if (st != null) {
                try { st.close();} catch (Exception re) {}
            }
            if (conn != null)
                try { conn.close();} catch (Exception re) {}
        }   //end finally
        return true;
    }

    /**
     * Appends even if the name is already present, so a later deleteBaseMap removes only one of
     * the copies.
     */
    public boolean addBaseMap(String basemap) {
        if (basemap == null)
            return false;

        basemapNames.add(basemap);
        return true;
    }

    /**
     * ArrayList.remove drops the first entry that is equal by String.equals. The match is
     * therefore case-sensitive, unlike hasBaseMap, and the result is false when no entry matched.
     */
    public boolean deleteBaseMap(String basemap) {
        if (basemap == null)
            return false;

        return basemapNames.remove(basemap);
    }

    public boolean addCachedMap(String cachedmap) {
        if (cachedmap == null)
            return false;

        cachedmapNames.add(cachedmap);
        return true;
    }

    public boolean deleteCachedMap(String cachedmap) {
        if (cachedmap == null)
            return false;

        return cachedmapNames.remove(cachedmap);
    }

    /**
     * Dispatches on the type key, ignoring case, to the matching per-type add method. For example,
     * type "Geometry" routes to addGeometryTheme. A null argument or an unknown type returns false
     * and changes nothing.
     */
    public boolean addTheme(String theme, String type) {
        if ((theme == null) || (type == null))
           return false;

        if (type.equalsIgnoreCase(ANNOTATION_THEME))
           return addAnnotationTheme(theme);
        else if (type.equalsIgnoreCase(GEOMETRY_THEME))
           return addGeometryTheme(theme);
        else if (type.equalsIgnoreCase(IMAGE_THEME))
           return addImageTheme(theme);
        else if (type.equalsIgnoreCase(GEORASTER_THEME))
           return addGeoRasterTheme(theme);
        else if (type.equalsIgnoreCase(NETWORK_THEME))
           return addNetworkTheme(theme);
        else if (type.equalsIgnoreCase(TOPOLOGY_THEME))
           return addTopologyTheme(theme);
        else if (type.equalsIgnoreCase(WFS_THEME))
           return addWfsTheme(theme);
        else if (type.equalsIgnoreCase(GEOM_CUSTOM_THEME))
           return addCustomGeometryTheme(theme);
        else if (type.equalsIgnoreCase(WMS_THEME))
           return addWmsTheme(theme);
        else if (type.equalsIgnoreCase(WMTS_THEME))
           return addWmtsTheme(theme);
        else
           return false;
    }

    /**
     * Mirrors addTheme's dispatch, but removes the first case-sensitive match from that one list.
     * It returns false when the name is not in the list for that type, and also for a null
     * argument or unknown type.
     */
    public boolean deleteTheme(String theme, String type) {
        if ((theme == null) || (type == null))
           return false;

        if (type.equalsIgnoreCase(ANNOTATION_THEME))
           return annoThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(GEOM_CUSTOM_THEME))
           return customgeomThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(GEOMETRY_THEME))
           return geomThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(IMAGE_THEME))
           return imageThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(GEORASTER_THEME))
           return georasterThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(NETWORK_THEME))
           return netThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(TOPOLOGY_THEME))
           return topoThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(WFS_THEME))
           return wfsThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(WMS_THEME))
           return wmsThemeNames.remove(theme);
        else if (type.equalsIgnoreCase(WMTS_THEME))
           return wmtsThemeNames.remove(theme);
        else
           return false;
    }

    /**
     * The per-type add methods reject null names and otherwise return ArrayList.add's result,
     * which is always true.
     */
    public boolean addAnnotationTheme(String theme) {
        if (theme == null)
            return false;

        return annoThemeNames.add(theme);
    }

    public boolean addCustomGeometryTheme(String theme) {
        if (theme == null)
            return false;

        return customgeomThemeNames.add(theme);
    }

    public boolean addGeometryTheme(String theme) {
        if (theme == null)
            return false;

        return geomThemeNames.add(theme);
    }

    public boolean addGeoRasterTheme(String theme) {
        if (theme == null)
            return false;

        return georasterThemeNames.add(theme);
    }


    public boolean addImageTheme(String theme) {
        if (theme == null)
            return false;

        return imageThemeNames.add(theme);
    }

    public boolean addNetworkTheme(String theme) {
        if (theme == null)
            return false;

        return netThemeNames.add(theme);
    }

    public boolean addTopologyTheme(String theme) {
        if (theme == null)
            return false;

        return topoThemeNames.add(theme);
    }

    public boolean addWfsTheme(String theme) {
        if (theme == null)
            return false;

        return wfsThemeNames.add(theme);
    }
    
    public boolean addWmsTheme(String theme) {
        if (theme == null)
            return false;

        return wmsThemeNames.add(theme);
    }

    public boolean addWmtsTheme(String theme) {
        if (theme == null)
            return false;

        return wmtsThemeNames.add(theme);
    }

    /**
     * Files the name under the list for its type, ignoring case. For example, type "marker" adds
     * to markerStyleNames and returns true. Types outside the seven matched keys return false.
     */
    public boolean addStyle(String style, String type) {
        if ((style == null) || (type == null)) {
            return false;
        }

        if (type.equalsIgnoreCase(AREA_STYLE)) {
           areaStyleNames.add(style);
        }else if (type.equalsIgnoreCase(COLOR_STYLE)) {
           colorStyleNames.add(style);
        }else if (type.equalsIgnoreCase(LINE_STYLE)) {
           lineStyleNames.add(style);
        }else if (type.equalsIgnoreCase(MARKER_STYLE)) {
           markerStyleNames.add(style);
        }else if (type.equalsIgnoreCase(TEXT_STYLE)) {
           textStyleNames.add(style);
        }else if (type.equalsIgnoreCase(ADVANCED_STYLE)) {
           advStyleNames.add(style);
        }else if (type.equalsIgnoreCase(TRUETYPE_FONT)) {
           ttFontNames.add(style);
        }else {
           return false;
        }
        return true;
    }

    /**
     * Returns true whenever the type is recognised, even if no entry with that name existed. Only
     * a null argument or an unknown type yields false. Removal is case-sensitive and takes the
     * first match.
     */
    public boolean deleteStyle(String style, String type) {
        if ((style == null) || (type == null)){
            return false;
        }

        if (type.equalsIgnoreCase(AREA_STYLE)) {
           areaStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(COLOR_STYLE)) {
           colorStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(LINE_STYLE)) {
           lineStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(MARKER_STYLE)) {
           markerStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(TEXT_STYLE)) {
           textStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(ADVANCED_STYLE)) {
           advStyleNames.remove(style);
        }else if (type.equalsIgnoreCase(TRUETYPE_FONT)) {
            ttFontNames.remove(style);
        }else {
           return false;
        }

        return true;
    }

    /**
     * Matches ignoring case, so "world_map" is found when "WORLD_MAP" was loaded. getBaseMaps
     * returns null for an empty list, which is why that case is checked before the loop.
     */
    public boolean hasBaseMap(String basemap)
    {
        if (basemap == null)
            return false;

        String[] names = getBaseMaps ();
        if (names == null) {
            return false;
        }

        for (int i = 0; i < names.length; i++) {
            if (basemap.equalsIgnoreCase(names[i]))
                return true;
        }
        return false;
    }

    /**
     * Searches the combined array from getThemes. A theme counts only if it sits in one of the
     * lists that getThemes concatenates.
     */
    public boolean hasTheme(String theme)
    {
        if (theme == null)
            return false;

        String[] names = getThemes();
        if (names == null) {
            return false;
        }

        for (int i = 0; i < names.length; i++) {
            if (theme.equalsIgnoreCase(names[i]))
                return true;
        }
        return false;
    }
    /**
     * Searches the combined array from getStyles, which does not include ttFontNames. Font names
     * are tested separately by hasFont.
     */
    public boolean hasStyle(String style)
    {
        if (style == null)
            return false;

        String[] names = getStyles ();
        if (names == null) {
            return false;
        }

        for (int i = 0; i < names.length; i++) {
            if (style.equalsIgnoreCase(names[i]))
                return true;
        }
        return false;
    }
    /**
     * Walks ttFontNames directly and compares ignoring case.
     */
    public boolean hasFont(String font)
    {
        if (font == null)
            return false;

        for (int i = 0; i < ttFontNames.size (); i++) {
            String fname = (String) ttFontNames.get (i);
            if (font.equalsIgnoreCase(fname)){
                return true;
            }
        }
        return false;
    }

    /**
     * Every single-list getter returns a fresh array copy, or null rather than an empty array when
     * the list is empty. Callers must check for null, and the combined getters rely on this.
     */
    public String[] getBaseMaps() {
        if (basemapNames.size() == 0) {
           return null;
        }
        return (String[])
            basemapNames.toArray(new String[basemapNames.size()]);
    }

    public String[] getCachedMaps() {
        if (cachedmapNames.size() == 0) {
           return null;
        }
        return (String[])
            cachedmapNames.toArray(new String[cachedmapNames.size()]);
    }

    /**
     * Works in two passes. It first sums the lengths of the per-type arrays, treating null as
     * zero. It then copies them into one array in this order: annotation, custom geometry,
     * geometry, georaster, image, network, topology, WFS, WMS.
     */
    public String[] getThemes()  {
        int total = 0;
        String annothemes[] = getAnnotationThemes();
        if (annothemes != null)
            total += annothemes.length;

        String customgeomthemes[] = getCustomGeometryThemes();
        if (customgeomthemes != null)
            total += customgeomthemes.length;

        String geomthemes[] = getGeometryThemes();
        if (geomthemes != null)
            total += geomthemes.length;

        String georthemes[] = getGeoRasterThemes();
        if (georthemes != null)
            total += georthemes.length;

        String imgthemes[] = getImageThemes();
        if (imgthemes != null)
            total += imgthemes.length;

        String netthemes[] = getNetworkThemes();
        if (netthemes != null)
            total += netthemes.length;

        String topothemes[] = getTopologyThemes();
        if (topothemes != null)
            total += topothemes.length;

        String wfsthemes[] = getWfsThemes();
        if (wfsthemes != null)
            total += wfsthemes.length;

        String wmsthemes[] = getWmsThemes();
        if (wmsthemes != null)
            total += wmsthemes.length;

        // Keeps the null-for-empty convention of the single-list getters.
        if (total == 0)
            return null;

        // pos runs across all the copy loops. For example, with two annotation themes and three
        // geometry themes, the geometry names land at indexes 2 to 4. pos ends equal to total,
        // matching the array size.
        String names[] = new String[total];
        int pos = 0;
        if (annothemes != null) {
            for (int i = 0; i < annothemes.length; i++) {
                names[pos] = annothemes[i];
                pos++;
            }
        }

        if (customgeomthemes != null) {
            for (int i = 0; i < customgeomthemes.length; i++) {
                names[pos] = customgeomthemes[i];
                pos++;
            }
        }

        if (geomthemes != null) {
            for (int i = 0; i < geomthemes.length; i++) {
                names[pos] = geomthemes[i];
                pos++;
            }
        }

        if (georthemes != null) {
            for (int i = 0; i < georthemes.length; i++) {
                names[pos] = georthemes[i];
                pos++;
            }
        }

        if (imgthemes != null) {
            for (int i = 0; i < imgthemes.length; i++) {
                names[pos] = imgthemes[i];
                pos++;
            }
        }

        if (netthemes != null) {
            for (int i = 0; i < netthemes.length; i++) {
                names[pos] = netthemes[i];
                pos++;
            }
        }

        if (topothemes != null) {
            for (int i = 0; i < topothemes.length; i++) {
                names[pos] = topothemes[i];
                pos++;
            }
        }

        if (wfsthemes != null) {
            for (int i = 0; i < wfsthemes.length; i++) {
                names[pos] = wfsthemes[i];
                pos++;
            }
        }

        if (wmsthemes != null) {
            for (int i = 0; i < wmsthemes.length; i++) {
                names[pos] = wmsthemes[i];
                pos++;
            }
        }

        return names;
    }

    public String[] getAnnotationThemes() {
        if (annoThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            annoThemeNames.toArray(new String[annoThemeNames.size()]);
    }

    public String[] getCustomGeometryThemes() {
        if (customgeomThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            customgeomThemeNames.toArray(new String[customgeomThemeNames.size()]);
    }


    public String[] getGeometryThemes() {
        if (geomThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            geomThemeNames.toArray(new String[geomThemeNames.size()]);
    }

    public String[] getImageThemes() {
        if (imageThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            imageThemeNames.toArray(new String[imageThemeNames.size()]);
    }

    public String[] getGeoRasterThemes() {
        if (georasterThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            georasterThemeNames.toArray(new String[georasterThemeNames.size()]);
    }

    public String[] getNetworkThemes() {
        if (netThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            netThemeNames.toArray(new String[netThemeNames.size()]);
    }

    public String[] getTopologyThemes() {
        if (topoThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            topoThemeNames.toArray(new String[topoThemeNames.size()]);
    }

    public String[] getWfsThemes() {
        if (wfsThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            wfsThemeNames.toArray(new String[wfsThemeNames.size()]);
    }
    
    public String[] getWmsThemes() {
        if (wmsThemeNames.size() == 0) {
           return null;
        }
        return (String[])
            wmsThemeNames.toArray(new String[wmsThemeNames.size()]);
    }

    /**
     * Joins advanced, area, color, line, marker and text styles in that order, using the same
     * count-then-copy passes as getThemes. For example, one advanced and two area styles give a
     * three-element array with the advanced name first.
     */
    public String[] getStyles() {
        int total = 0;
        String advstyles[] = getAdvancedStyles ();
        if (advstyles != null)
            total += advstyles.length;

        String areastyles[] = getAreaStyles();
        if (areastyles != null) {
            total += areastyles.length;
        }

        String colorstyles[] = getColorStyles();
        if (colorstyles != null) {
            total += colorstyles.length;
        }

        String linestyles[] = getLineStyles();
        if (linestyles != null) {
            total += linestyles.length;
        }

        String markerstyles[] = getMarkerStyles();
        if (markerstyles != null) {
            total += markerstyles.length;
        }

        String textstyles[] = getTextStyles();
        if (textstyles != null) {
            total += textstyles.length;
        }

        // No styles of any of the six types gives null, not an empty array.
        if (total == 0)
            return null;


        String names[] = new String[total];
        int pos = 0;
        if (advstyles != null) {
            for (int i = 0; i < advstyles.length; i++) {
                 names[pos] = advstyles[i];
                 pos++;
              }
         }
        if (areastyles != null) {
            for (int i = 0; i < areastyles.length; i++) {
               names[pos] = areastyles[i];
               pos++;
            }
        }

        if (colorstyles != null) {
            for (int i = 0; i < colorstyles.length; i++) {
               names[pos] = colorstyles[i];
               pos++;
            }
        }

        if (linestyles != null) {
            for (int i = 0; i < linestyles.length; i++) {
               names[pos] = linestyles[i];
               pos++;
            }
        }

        if (markerstyles != null) {
            for (int i = 0; i < markerstyles.length; i++) {
               names[pos] = markerstyles[i];
               pos++;
            }
        }

        if (textstyles != null) {
            for (int i = 0; i < textstyles.length; i++) {
               names[pos] = textstyles[i];
               pos++;
            }
        }

        return names;
    }

    public String[] getAreaStyles() {
        if (areaStyleNames.size() == 0) {
           return null;
        }
        return (String[])
            areaStyleNames.toArray(new String[areaStyleNames.size()]);
    }


    public String[] getColorStyles() {
        if (colorStyleNames.size() == 0) {
           return null;
        }
        return (String[])
            colorStyleNames.toArray(new String[colorStyleNames.size()]);
    }


    public String[] getLineStyles() {
        if (lineStyleNames.size() == 0) {
           return null;
        }
        return (String[])
            lineStyleNames.toArray(new String[lineStyleNames.size()]);
    }

    public String[] getMarkerStyles() {
        if (markerStyleNames.size() == 0) {
           return null;
        }
        return (String[])
            markerStyleNames.toArray(new String[markerStyleNames.size()]);
    }

    public String[] getTextStyles() {
        if (textStyleNames.size() == 0) {
           return null;
        }
        return (String[])
            textStyleNames.toArray(new String[textStyleNames.size()]);
    }

    public String[] getTTFonts() {
        if (ttFontNames.size() == 0) {
           return null;
        }
        return (String[])
            ttFontNames.toArray(new String[ttFontNames.size()]);
    }

    /**
     * Copies advStyleNames element by element instead of using toArray, with the same result: null
     * when empty, otherwise a new array in list order. The inner size check is always true once
     * total is nonzero.
     */
    public String[] getAdvancedStyles() {
        int total = advStyleNames.size();
        if (total == 0)
            return null;

        String names[] = new String[total];
        int pos = 0;
        if (advStyleNames.size () > 0) {
            for (int i = 0; i < advStyleNames.size (); i++) {
                 names[pos] = (String) advStyleNames.get(i);
                 pos++;
             }
        }

        return names;
    }
}
