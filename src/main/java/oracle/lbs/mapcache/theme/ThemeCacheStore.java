/*
 * Supplies the highest saved cache serial number and the saved configuration strings.
 */
package oracle.lbs.mapcache.theme;

import java.util.ArrayList;

public interface ThemeCacheStore {
    public long getMaxSerialNumber();
    public ArrayList getExistingCacheConfigs();

}
