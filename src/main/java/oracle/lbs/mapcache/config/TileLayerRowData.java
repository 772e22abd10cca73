package oracle.lbs.mapcache.config;

/**
 * Holds the column values of one tile layer row.
 *
 */
public class TileLayerRowData {
    /**
     * Every column except mapAdapter is kept as a string.
     */
    public String name;
    public String description;
    public String tilesTable;
    public String isOnline;
    public String isInternal;
    public String definition;
    public String baseMap;
    public byte[] mapAdapter;
}
