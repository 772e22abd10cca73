package oracle.lbs.mapcache.tms;

/**
 * A Tile Map Service request. Its type is 0 for the service root,
 * 1 to list the tile maps, 2 to describe one tile map, 3 for a tile, and
 * 999 for an unknown request.
 */
public class TMSRequest
{
  /** the req parameter value that lists the tile maps */
  public static final String LIST_TILEMAPS = "list_tilemaps";
  /** the req parameter value that describes a tile map */
  public static final String DESC_TILEMAP = "desc_tilemap";

  private int type;
  private String dataSrc;
  private String tileMapName;
  private int zoomLevel;
  private long tileX;
  private long tileY;
  private String format;

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public String getDataSrc()
  {
    return dataSrc;
  }

  public void setDataSrc(String dataSrc)
  {
    this.dataSrc = dataSrc;
  }

  public String getTileMapName()
  {
    return tileMapName;
  }

  public void setTileMapName(String tileMapName)
  {
    this.tileMapName = tileMapName;
  }

  public int getZoomLevel()
  {
    return zoomLevel;
  }

  public void setZoomLevel(int zoomLevel)
  {
    this.zoomLevel = zoomLevel;
  }

  public long getTileX()
  {
    return tileX;
  }

  public void setTileX(long tileX)
  {
    this.tileX = tileX;
  }

  public long getTileY()
  {
    return tileY;
  }

  public void setTileY(long tileY)
  {
    this.tileY = tileY;
  }

  public String getFormat()
  {
    return format;
  }

  public void setFormat(String format)
  {
    this.format = format;
  }

  public String toString()
  {
    return "TMSRequest[type=" + type + ", tilemap=" + dataSrc + "." + tileMapName
           + ", level=" + zoomLevel + ", x=" + tileX + ", y=" + tileY + ", format=" + format + "]";
  }
}
