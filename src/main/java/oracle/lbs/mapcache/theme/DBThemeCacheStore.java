/*
 * Fixed-result store: reports zero as the highest serial number and null as the configuration
 * list.
 */
package oracle.lbs.mapcache.theme;

import java.util.ArrayList;

public class DBThemeCacheStore implements ThemeCacheStore {
    public DBThemeCacheStore() {
    }

    public long getMaxSerialNumber() {
        return 0;
    }

    public ArrayList getExistingCacheConfigs() {
        return null;
    }
}
