/*
 * Holds one tile layer's description for the REST services, filled through its setters. Jackson
 * detects its fields of any visibility, so settings with no getter, such as baseMap, type or the
 * tile image size, still reach the JSON.
 */
package oracle.lbs.rest_share;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A tile layer of the tile server as the REST services list it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class MapTLInfo
{
  private String dataSource, tileLayerName, baseMap, type;
  private boolean dirtyTileAutoUpdate, internal, onLine;
  /**
   * These are primitives, so a listing that never sets the zoom count or image size carries 0 for
   * them, and false for an unset flag.
   */
  private int numZoomLevels, tileImageWidth, tileImageHeight;

  public String getDataSource() { return dataSource; }
  public void setDataSource(String dataSource) { this.dataSource = dataSource; }
  public String getTileLayerName() { return tileLayerName; }
  public void setTileLayerName(String tileLayerName) { this.tileLayerName = tileLayerName; }
  public void setBaseMap(String baseMap) { this.baseMap = baseMap; }
  public void setDirtyTileAutoUpdate(boolean update) { this.dirtyTileAutoUpdate = update; }
  public void setInternal(boolean internal) { this.internal = internal; }
  public void setNumZoomLevels(int numZoomLevels) { this.numZoomLevels = numZoomLevels; }
  public void setOnLine(boolean onLine) { this.onLine = onLine; }
  public void setTileImageWidth(int width) { this.tileImageWidth = width; }
  public void setTileImageHeight(int height) { this.tileImageHeight = height; }
  public void setType(String type) { this.type = type; }
}
