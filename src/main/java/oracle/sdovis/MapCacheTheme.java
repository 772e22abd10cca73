package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.Properties;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.sdovis.theme.MapCacheThemeDefinition;
import oracle.sdovis.theme.MapCacheThemeProducer;

/**
 * A theme that represents map images for a pre-defined configuration of
 * MapCache.
 */
public class MapCacheTheme extends Theme {

    /*
     * The map cache name
     */
    String mapSourceName = null;

    String dataSource = null;

    /*
     * The cache instance
     */
    private MapCache cache = null;

    /*
     * The srid
     */
    int srid = 0;

    /*
     * The current box
     */
    private Rectangle2D mapWindow = null;

    /*
     * If true, force map scale to cached resolution
     */
    private boolean snapToCachedScale = false;

    private String externalMapviewerURL = null;

    private Properties parameters = null;
    /*
     * Constructor
     *
     * @param dataSourceAndCacheName - dataSourceName.mapCacheName e.g. MCSDemoDS.bnd
     * @param snapToCachedScale - true, force map scale to cached resolution
     *
     */
    public MapCacheTheme(String layerName,
                         String dataSource,
                         String dataSourceAndCacheName,
                         boolean snapToCachedScale,
                         String extMapviewerURL,
                         Properties parameters) {
        super();

        // A dot at index 0 or no dot falls to the else branch; only the first dot splits, so
        // "DS.a.b" gives source "DS" and cache "a.b".
        int indexOfDot = dataSourceAndCacheName.indexOf(".");

        if (indexOfDot > 0) {
            this.mapSourceName =
                    dataSourceAndCacheName.substring(indexOfDot + 1);
            this.dataSource =
                    dataSourceAndCacheName.substring(0, indexOfDot);
        } else {
            // expects full tile layer name
            this.mapSourceName = dataSourceAndCacheName;
            // Here the dataSource parameter is kept.
            this.dataSource = dataSource;
        }

        // normalize external mapviewer servlet URL!
        if (extMapviewerURL != null) {
            extMapviewerURL = extMapviewerURL.trim();
            if (!extMapviewerURL.endsWith("/")) {
                // normalize to make the URL end with a slash
                extMapviewerURL += "/";
            }
        }
        this.externalMapviewerURL = extMapviewerURL;

        // The local cache is looked up only when no external URL is given; with an external URL
        // cache stays null and srid stays 0.
        if (this.externalMapviewerURL == null) {
            this.cache =
                    MCSServlet.server.getMapCacheByName(this.dataSource, mapSourceName);

            // can't find the mapcache, we return.
            if (this.cache == null) {
                // Returning here leaves definition and producer unset, so callers should check
                // cacheInstanceExists before using the theme.
                return;
            }
        }

        // prepare the definition
        setDefinition(new MapCacheThemeDefinition(layerName,
                                                  dataSourceAndCacheName,
                                                  extMapviewerURL));

        setProducer(new MapCacheThemeProducer(this));

        this.snapToCachedScale = snapToCachedScale;

        if (this.cache != null) {
            // The srid comes from the cache configuration and is only known for a local cache.
            srid = this.cache.config.coordinateSystem.srid;
        }
        this.parameters = parameters;
    }

    public boolean isTextLabelPresent() {
        return false;
    }

    /*
     * Check if cache instance exists
     */
    public boolean cacheInstanceExists() {

        if (cache == null) {

            return false;

        } else {

            return true;
        }

    }

    public int getSRID() {

        return srid;
    }

    /*
     * The MapCache instance for this theme
     */
    public MapCache getCacheInstance() {

        return cache;
    }

    public void setMapWindow(Rectangle2D mapWindow) {
        this.mapWindow = mapWindow;
    }

    public Rectangle2D getMapWindow() {

        return mapWindow;
    }

    /*
       * Check if snap to cached resolution is on
       * @return true, is snap to cached reslution
       * @return false, is not snap to cached resolution
       */
    public boolean snapToCachedScale() {

        return snapToCachedScale;
    }

    public String getExternalMapViewerURL() {
        return this.externalMapviewerURL;
    }

    public void destroy() {

        decorator = null;
        // No producer is set if the constructor returned early.
        if (producer != null) {
            producer.destroy();
        }
        definition = null;
    }

    public String getTileLayerName() {
        return this.mapSourceName;
    }

    public String getDataSourceName() {
        // Falls back to the inherited data source name when neither the prefix nor the parameter
        // gave one.
        if (this.dataSource == null) {
            return super.getDataSourceName();
        } else {
            return this.dataSource;
        }
    }

    public String getParameter(String name) {
        if (this.parameters != null) {
            return this.parameters.getProperty(name);
        } else {
            return null;
        }
    }
}
