package oracle.spatial.georaster.compress.codec;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * How the uncompressed cells of a raster block are laid out: size, sample and color model,
 * interleaving, cell depth and band count.
 */
public class BlobDecodeParam
{
  long width;
  long height;
  SampleModel sampleModel;
  ColorModel colorModel;
  int tileWidth;
  int tileHeight;
  int interleaving;
  int cellDepth;
  int numBands;

  public void setWidth(long width) { this.width = width; }

  public void setHeight(long height) { this.height = height; }

  public void setSampleModel(SampleModel sampleModel) { this.sampleModel = sampleModel; }

  public void setColorModel(ColorModel colorModel) { this.colorModel = colorModel; }

  public void setTileWidth(int tileWidth) { this.tileWidth = tileWidth; }

  public void setTileHeight(int tileHeight) { this.tileHeight = tileHeight; }

  public void setInterleaving(int interleaving) { this.interleaving = interleaving; }

  public void setCellDepth(int cellDepth) { this.cellDepth = cellDepth; }

  public void setNumBands(int numBands) { this.numBands = numBands; }
}
