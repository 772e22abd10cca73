package oracle.spatial.georaster.compress;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

/**
 * JPEG write parameters for GeoRaster blocks, with the writer's tables and an explicit quality
 * set through setCompressionQuality.
 */
public class GRImageWriteParam extends JPEGImageWriteParam
{
  public GRImageWriteParam()
  {
    super(null);
  }
}
