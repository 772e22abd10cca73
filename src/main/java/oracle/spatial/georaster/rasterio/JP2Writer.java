package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.sql.Connection;

import oracle.spatial.georaster.GeoRasterException;
import oracle.sql.BLOB;

/**
 * Writes an image as JPEG 2000 to a BLOB or a file. The program carries no JPEG 2000 codec, so
 * writing fails with -13484 (format not supported).
 */
public class JP2Writer
{
  public JP2Writer(BLOB dest, RenderedImage image, float ratio, String colorSpace, int cellDepth,
                   int width, int height, int numBands, Connection conn) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JP2 format is not supported.");
  }

  public JP2Writer(String fileName, RenderedImage image, float ratio, String colorSpace, int cellDepth,
                   int width, int height, int numBands, Connection conn) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JP2 format is not supported.");
  }
}
