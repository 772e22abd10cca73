package oracle.lbs.rest_share;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * The name and data source of a tile layer.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TileLayerInfo
{
  private String dataSource, tileLayerName;

  public void setDataSource(String dataSource) { this.dataSource = dataSource; }
  public void setTileLayerName(String tileLayerName) { this.tileLayerName = tileLayerName; }
}
