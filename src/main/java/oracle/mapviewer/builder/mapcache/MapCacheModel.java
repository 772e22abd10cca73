package oracle.mapviewer.builder.mapcache;

/**
 * One row of USER_SDO_CACHED_MAPS: a tile layer's name, description, tiles table, online and
 * internal flags ("YES"/"NO"), XML definition, base map and map adapter bytes.
 */
public class MapCacheModel {
    public String name = null;
    public String description = null;
    public String tilesTable = null;
    public String isOnline = null;
    public String isInternal = null;
    public String definition = null;
    public String basemap = null;
    public byte[] mapAdapter = null;

    public MapCacheModel() {
    }
}
