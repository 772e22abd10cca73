/*
 * Common contract for every registered data source; DSManager keys them by upper-cased getName()
 * and calls close() when replacing, removing or closing all.
 */
package oracle.sdovis.ds;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;

public interface DataSourceI {
    public String getName();
    public void close();
    public boolean isClosed();
    public StyleCache getStyleCache();
    public ThemeCache getThemeCache();
    public BasemapCache getBasemapCache();
    public SRSCache     getSRSCache();
}
