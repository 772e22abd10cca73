package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A bitmap mask applied to one GeoRaster object: the mask layers, and the
 * values (0-255) that mask cells of 0 and of 1 are mapped to.
 */
public class GeoRasterBitmapMask implements Serializable
{
  private int rasterId;
  private String rasterDataTableName;
  private int[] layers;
  private int zeroMapping = 0;
  private int oneMapping = 255;

  public GeoRasterBitmapMask()
  {
  }

  public int getRasterId()
  {
    return rasterId;
  }

  public void setRasterId(int rasterId)
  {
    this.rasterId = rasterId;
  }

  public String getRasterDataTableName()
  {
    return rasterDataTableName;
  }

  public void setRasterDataTableName(String rasterDataTableName)
  {
    this.rasterDataTableName = rasterDataTableName;
  }

  public int[] getLayers()
  {
    return layers;
  }

  public void setLayers(int[] layers)
  {
    this.layers = layers;
  }

  public int getZeroMapping()
  {
    return zeroMapping;
  }

  public void setZeroMapping(int zeroMapping)
  {
    this.zeroMapping = zeroMapping;
  }

  public int getOneMapping()
  {
    return oneMapping;
  }

  public void setOneMapping(int oneMapping)
  {
    this.oneMapping = oneMapping;
  }
}
