/*
 * A minimal non-database data source: the constructor builds a style cache and an SRS cache with
 * no store, and the theme and basemap caches are always null.
 */
package oracle.sdovis.ds;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;

public class BasicDataSource implements DataSourceI {
    String name = null;
    boolean closed = false;
    StyleCache styles = null;
    SRSCache srs = null;
    
    public BasicDataSource(String name) {
        this.name = name;
        this.styles = new StyleCache(name, 9999);
        this.srs = new SRSCache(name, null);
    }
    
    public String getName() {
        return name;
    }

    /**
     * Only flips the flag; the caches stay reachable, and DSManager.closeAll skips this source
     * once isClosed returns true.
     */
    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public StyleCache getStyleCache() {
        return styles;
    }

    public SRSCache getSRSCache() {
        return srs;
    }

    public ThemeCache getThemeCache() {
        return null;
    }

    public BasemapCache getBasemapCache() {
        return null;
    }
}
