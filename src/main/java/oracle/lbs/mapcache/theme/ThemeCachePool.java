/*
 * Keeps the theme tile caches of a server and hands out their names. The constructor picks a DB or
 * file store, starts the name counter one past the highest saved serial and re-registers the saved
 * configurations. Registration parses the coordinate system and zoom level strings into a
 * CacheInstanceConfig, then returns the name of an existing cache whose config is equal, or
 * creates a MapCache named "_TC" plus the next serial. Two maps are kept in step: dsTable, keyed
 * by upper-case data source and then map request XML, and themeCacheTable, keyed by cache name.
 */
package oracle.lbs.mapcache.theme;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapcache.config.PredefinedCacheConfigList;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.lbs.mapcache.storage.DBTileStorage;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.spatial.geometry.JGeometry;

public class ThemeCachePool {
    /**
     * Cache names are this prefix followed by a non-negative decimal serial, e.g. "_TC8";
     * FileThemeCacheStore and isValidThemeCacheName parse that serial back out.
     */
    public static final String THEME_CACHE_NAME_PREFIX = "_TC";
    /**
     * Static, so shared by every pool in the JVM: read at construction to pick the store, and set
     * to false once a data source lacks the tile table; nothing in this class sets it back to
     * true.
     */
    public static boolean storeThemeCacheInDB = false;
    public static String themeCacheDBTableName = "SDO_THEME_TILE_CACHE_TABLE";
    /**
     * Tile size used for every zoom level built from strings and for configs made by the
     * string-based registerThemeCache.
     */
    private int tileImageWidth = 256;
    private int tileImageHeight = 256;
    private ThemeCacheStore themeCacheStore = null;
    /**
     * Serial for the next generated name; starts one past the store's highest, so with directories
     * _TC3 and _TC7 the first new cache is _TC8.
     */
    private long themeCacheCount = 0;
    private String themeCacheRoot = null;
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    // ==================================================
    // dsTable: mapDataSourceName -> Hashtable
    // ==================================================
    // Hashtable: <mapRequestXMLString> -> ArrayList<MapCache>
    // ==================================================
    Hashtable dsTable = new Hashtable();

    /**
     * Cache name to MapCache; createThemeCache adds each new cache here and to dsTable together.
     */
    Hashtable themeCacheTable = new Hashtable();


    public ThemeCachePool(CacheServerConfig serverConfig) {
        this.themeCacheRoot = CacheServerConfig.defaultCacheRoot + "themecache" + File.separator;
        if(storeThemeCacheInDB)
            this.themeCacheStore = new DBThemeCacheStore();
        else
            this.themeCacheStore = new FileThemeCacheStore(this.themeCacheRoot);
        // Must be set before loadThemeCaches, because a loaded config without a name draws its
        // name from this counter.
        this.themeCacheCount = this.themeCacheStore.getMaxSerialNumber()+1;
        loadThemeCaches();
    }

    /**
     * Empties both maps but keeps the counter, so names made later keep increasing and do not
     * reuse a serial handed out before.
     */
    public void clear() {
        dsTable.clear();
        themeCacheTable.clear();
    }

    /**
     * Looks up by cache name; null when no such cache is registered.
     */
    public MapCache getThemeCache(String cacheId) {
        return (MapCache) themeCacheTable.get(cacheId);
    }

    /**
     * Throws OMSException when either definition string is null or has the wrong number of fields;
     * a field that is not a number makes the parse methods throw NumberFormatException instead.
     */
    public String registerThemeCache(MapRequest mapRequest, String cacheId, String dynamicStyles,
                                     String coordinateSystemStr, String zoomLevelsStr)
        throws OMSException {
        // Data source names are keyed upper-case, so "mysource" and "MYSOURCE" share one set of
        // caches.
        String dataSourceName = mapRequest.getMapDataSource().toUpperCase();
        CoordinateSystem coordSystem = createCoordinateSystem(coordinateSystemStr);
        if(coordSystem == null) {
            log.log(Level.SEVERE, "Invalid coordinate system definition string. ("+coordinateSystemStr + ")");
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06000"));
        }
        ZoomLevels zoomLevels = createZoomLevels(coordSystem, zoomLevelsStr);
        if(zoomLevels == null) {
            log.log(Level.SEVERE, "Invalid zoom levels definition string. ("+zoomLevelsStr + ")");
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06000"));
        }

        // Checked before building the config so a missing table leads to a null tile table name,
        // and the tiles go to the file system as the log message says.
        if(storeThemeCacheInDB && !DBTileStorage.tilesTableExists(dataSourceName, themeCacheDBTableName)) {
            log.log(Level.WARNING, "Theme tile cache table does not exist. Use file system instead. ("+themeCacheDBTableName+")");
            storeThemeCacheInDB = false;
        }

        String dbTileTableName = storeThemeCacheInDB ? themeCacheDBTableName : null;
        CacheInstanceConfig cacheInstConfig =
            new CacheInstanceConfig(mapRequest, cacheId, dynamicStyles, coordSystem, zoomLevels,
                                    tileImageWidth, tileImageHeight,
                                    dbTileTableName, true, false, 0);
        return registerThemeCache(cacheInstConfig);
    }

    // return mapSourceName
    public String registerThemeCache(CacheInstanceConfig config)
        throws OMSException {
        // Rejects data sources the server does not know, then returns the name of an already
        // registered cache whose config is equal, or creates one. Registering an equal config
        // twice returns the same name and creates nothing; loadThemeCaches also comes through
        // here.
        String dataSourceNameUpper = config.dataSource.toUpperCase();
        if(!oms.server.mapDataSourceExists(dataSourceNameUpper))
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-00019") + " [" +
                dataSourceNameUpper + "]");

        Hashtable cachesByRequest = (Hashtable) dsTable.get(dataSourceNameUpper);
        if(cachesByRequest == null) {
            cachesByRequest = new Hashtable();
            dsTable.put(dataSourceNameUpper, cachesByRequest);
        }

        // Only flips the shared flag; the table name already inside config is left as it is.
        if(storeThemeCacheInDB && !DBTileStorage.tilesTableExists(dataSourceNameUpper, themeCacheDBTableName)) {
            log.log(Level.WARNING, "Theme tile cache table does not exist. Use file system instead. ("+themeCacheDBTableName+")");
            storeThemeCacheInDB = false;
        }

        // The request XML narrows the candidates before the full equalsTo comparison in
        // getThemeCacheId.
        String mapRequestXMLString = config.getMapRequestXML();
        String mapSourceName = getThemeCacheId(cachesByRequest, mapRequestXMLString, config);
        if(mapSourceName == null) {
            MapCache themeCache = createThemeCache(cachesByRequest, mapRequestXMLString, config);
            mapSourceName = themeCache.config.mapSourceName;
        }

        return mapSourceName;
    }

    /**
     * Linear scan of the caches sharing the request XML; returns the first whose config is equal,
     * or null when there is no list or no match.
     */
    private String getThemeCacheId(Hashtable cachesByRequest, String mapRequestXMLString, CacheInstanceConfig config) {
        ArrayList cacheList;
        cacheList = (ArrayList) cachesByRequest.get(mapRequestXMLString);
        if(cacheList == null)
            return null;

        for(int i=0; i<cacheList.size(); i++) {
            MapCache cache = (MapCache) cacheList.get(i);
            if(cache.config.equalsTo(config))
                return cache.config.getMapSourceName();
        }
        return null;
    }

    // coordinateSystemStr format: srid;top;bottom;left;right
    private CoordinateSystem createCoordinateSystem(String coordinateSystemStr)
    {
        // Null, or a string that does not split into exactly five fields, gives null; split drops
        // trailing empty fields, so "4326;90;-90;-180;" counts four. "4326;90;-90;-180;180" gives
        // minX -180, maxX 180, minY -90, maxY 90.
        if(coordinateSystemStr == null)
            return null;

        String args[] = coordinateSystemStr.split(";");
        if(args.length != 5)
            return null;

        int srid = Integer.parseInt(args[0]);
        double top = Double.parseDouble(args[1]);
        double bottom = Double.parseDouble(args[2]);
        double left = Double.parseDouble(args[3]);
        double right = Double.parseDouble(args[4]);

        SRS coordSRS = PredefinedCacheConfigList.getSRS(srid);

        // The constructor takes minX, maxX, minY, maxY, which is not the order used in the
        // string.
        return new CoordinateSystem(srid, coordSRS, left, right, bottom, top);
    }

    // zoomLevelsStr format: scale1[:resolution]; scale2[:resolution]; scale3[:resolution]
    private ZoomLevels createZoomLevels(CoordinateSystem coordSystem, String zoomLevelsStr)
    {
        // Each ';' piece is one level, added in the order given; a piece with no ':' uses its
        // scale as the resolution, so "1000;500:0.25" gives (1000, 1000) and (500, 0.25).
        if(zoomLevelsStr == null)
            return null;
        String args[] = zoomLevelsStr.split(";");
        // A string of only separators such as ";;" splits into no pieces and is rejected.
        if(args.length < 1)
            return null;
        ZoomLevels zoomLevels = new ZoomLevels();
        String zlargs[];
        double scale;
        double resolution;
        for(int i=0; i<args.length; i++) {
            zlargs = args[i].split(":");
            if(zlargs.length<1)
                return null;
            scale = Double.parseDouble(zlargs[0]);
            resolution = zlargs.length == 1 ? scale : Double.parseDouble(zlargs[1]);
            ZoomLevelDefinition zoomLevel =
                new ZoomLevelDefinition(coordSystem, tileImageWidth, tileImageHeight,
                                        scale, resolution);
            zoomLevels.addZoomLevel(zoomLevel);
        }
        return zoomLevels;
    }

    /**
     * Names the config from the counter if it has none and puts its tiles under
     * themeCacheRoot/<name>/, e.g. .../themecache/_TC8/; the passed config itself is modified. The
     * MapCache is built before either map is touched, so if its constructor throws, neither map
     * changes.
     */
    private MapCache createThemeCache(Hashtable cachesByRequest, String mapRequestXMLString,
                                      CacheInstanceConfig config)
        throws OMSException {
        MapCache themeCache;
        ArrayList cacheList;
        if(config.mapSourceName==null) {
            config.mapSourceName = getNextThemeCacheName();
        }
        config.cacheRoot = themeCacheRoot + config.mapSourceName + File.separator;
        themeCache = new MapCache(config);
        cacheList = (ArrayList) cachesByRequest.get(mapRequestXMLString);
        if(cacheList == null) {
            cacheList = new ArrayList();
            cachesByRequest.put(mapRequestXMLString, cacheList);
        }
        cacheList.add(themeCache);
        themeCacheTable.put(config.mapSourceName, themeCache);
        return themeCache;
    }

    /**
     * Wraps each parameter in '^' and concatenates, writing geometries with toStringFull; {"a", 5}
     * gives "^a^^5^" and a null array gives an empty string.
     */
    private String getParameterString(Object params[]) {
        if(params == null)
            return "";
        String paramStr = "";
        int i;
        for(i=0; i<params.length; i++) {
            if(params[i] instanceof JGeometry)
                paramStr += "^" + ((JGeometry) params[i]).toStringFull() + "^";
            else
                paramStr += "^" + params[i].toString() + "^";
        }
        return paramStr;
    }

    /**
     * Post-increment: with the counter at 8 this returns "_TC8" and leaves 9.
     */
    private String getNextThemeCacheName() {
        return THEME_CACHE_NAME_PREFIX + (themeCacheCount++);
    }

    /**
     * The theme caches of a data source whose maps show a theme.
     */
    public ArrayList<MapCache> getThemeCachesByTheme(String dataSource, String theme) {
        // Checks every registered cache of the data source, ignoring case, by rebuilding its map
        // request and reading the theme names; the break keeps a cache from being added twice, and
        // a cache whose request cannot be rebuilt is logged and left out.
        ArrayList<MapCache> list = new ArrayList<MapCache>();
        for (Iterator it = themeCacheTable.values().iterator(); it.hasNext(); ) {
            MapCache cache = (MapCache) it.next();
            if (!dataSource.equalsIgnoreCase(cache.getConfig().dataSource))
                continue;
            try {
                ThemeDescriptor[] themes =
                    cache.getConfig().createMapRequest().getMapDefinition().getThemes();
                for (int i = 0; i < themes.length; i++) {
                    if (themes[i].name.equalsIgnoreCase(theme)) {
                        list.add(cache);
                        break;
                    }
                }
            } catch (OMSException e) {
                log.log(Level.WARNING, "Cannot read the map request of theme cache "
                        + cache.getConfig().mapSourceName, e);
            }
        }
        return list;
    }

    /**
     * The theme cache of a data source with a tile layer name, or null.
     */
    public MapCache getThemeCacheByTileLayerName(String dataSource, String name) {
        // The tile layer name is the cache name key; a cache of another data source gives null
        // even when the name exists.
        MapCache cache = (MapCache) themeCacheTable.get(name);
        if (cache == null || !dataSource.equalsIgnoreCase(cache.getConfig().dataSource))
            return null;
        return cache;
    }

    public static boolean isValidThemeCacheName(String themeCacheName) {
        // "_TC12" is accepted. "_TC-5" parses to a negative number and is rejected, and so is
        // "_TCold", which is no number.
        try {
            // The prefix must be at the very start; a serial too large for a long also fails to
            // parse and returns false.
            if(themeCacheName == null || !themeCacheName.startsWith(THEME_CACHE_NAME_PREFIX) ||
                Long.parseLong
                (themeCacheName.substring(THEME_CACHE_NAME_PREFIX.length())) < 0)
                return false;
        } catch(NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * Registers saved configs in list order through the normal path, so equal configs collapse
     * into one cache; a registration failure is logged and the rest still load, while the first
     * null entry ends the loop.
     */
    private void loadThemeCaches() {
        String themeCacheConfigStr;
        ArrayList themeCacheConfigList = themeCacheStore.getExistingCacheConfigs();
        for(int i=0; i<themeCacheConfigList.size(); i++) {
            themeCacheConfigStr = (String) themeCacheConfigList.get(i);
            if(themeCacheConfigStr == null)
                break;
            try {
                registerThemeCache(new CacheInstanceConfig(themeCacheConfigStr));
            } catch(OMSException ex) {
                log.log(Level.WARNING, "Cannot load theme cache." + themeCacheConfigStr, ex);
            }
        }
    }
}
