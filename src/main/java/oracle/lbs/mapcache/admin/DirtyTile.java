package oracle.lbs.mapcache.admin;

/**
 * A tile (or, with mesh numbers of -1, a bounding rectangle) of a tile layer
 * whose data changed, found in a log table and waiting to be refreshed or
 * cleared. Two dirty tiles are equal when they name the same place of the
 * same layer, level and table.
 */
public class DirtyTile
{
  private long id;
  private String dataSource;
  private String tileLayerName;
  private String tableName;
  private int zoomLevel;
  private long meshX;
  private long meshY;
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;
  private boolean mbrToClear;
  private String refreshStatus;
  private String clearStatus;

  /** a dirty tile found by the calculator, not yet stored */
  public DirtyTile(String dataSource, String tileLayerName, String tableName, int zoomLevel,
                   long meshX, long meshY, double minX, double minY, double maxX, double maxY)
  {
    this(0, dataSource, tileLayerName, tableName, zoomLevel, meshX, meshY,
         minX, minY, maxX, maxY, false, "n", "n");
  }

  /** a dirty tile read back from the dirty tile table */
  public DirtyTile(long id, String dataSource, String tileLayerName, String tableName,
                   int zoomLevel, long meshX, long meshY,
                   double minX, double minY, double maxX, double maxY,
                   boolean mbrToClear, String refreshStatus, String clearStatus)
  {
    this.id = id;
    this.dataSource = dataSource;
    this.tileLayerName = tileLayerName;
    this.tableName = tableName;
    this.zoomLevel = zoomLevel;
    this.meshX = meshX;
    this.meshY = meshY;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.mbrToClear = mbrToClear;
    this.refreshStatus = refreshStatus;
    this.clearStatus = clearStatus;
  }

  public long getId()
  {
    return id;
  }

  public String getDataSource()
  {
    return dataSource;
  }

  public String getTileLayerName()
  {
    return tileLayerName;
  }

  public String getTableName()
  {
    return tableName;
  }

  public int getZoomLevel()
  {
    return zoomLevel;
  }

  public long getMeshX()
  {
    return meshX;
  }

  public long getMeshY()
  {
    return meshY;
  }

  public double getMinX()
  {
    return minX;
  }

  public double getMinY()
  {
    return minY;
  }

  public double getMaxX()
  {
    return maxX;
  }

  public double getMaxY()
  {
    return maxY;
  }

  /** true if the rectangle's tiles are to be cleared, not only refreshed */
  public boolean isMBRToClear()
  {
    return mbrToClear;
  }

  /** "n" while the tile still waits to be refreshed */
  public String getRefreshStatus()
  {
    return refreshStatus;
  }

  /** "n" while the rectangle still waits to be cleared */
  public String getClearStatus()
  {
    return clearStatus;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof DirtyTile))
      return false;
    DirtyTile t = (DirtyTile) o;
    return same(dataSource, t.dataSource) && same(tileLayerName, t.tileLayerName)
           && same(tableName, t.tableName) && zoomLevel == t.zoomLevel
           && meshX == t.meshX && meshY == t.meshY
           && minX == t.minX && minY == t.minY && maxX == t.maxX && maxY == t.maxY;
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  public int hashCode()
  {
    int h = zoomLevel;
    h = 31 * h + (int) (meshX ^ (meshX >>> 32));
    h = 31 * h + (int) (meshY ^ (meshY >>> 32));
    h = 31 * h + (tileLayerName == null ? 0 : tileLayerName.hashCode());
    h = 31 * h + Double.valueOf(minX).hashCode();
    return 31 * h + Double.valueOf(minY).hashCode();
  }
}
