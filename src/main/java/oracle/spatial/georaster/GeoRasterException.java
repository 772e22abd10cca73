package oracle.spatial.georaster;

/**
 * An error in GeoRaster metadata or in reading raster data.
 */
public class GeoRasterException extends Exception
{
  public GeoRasterException(String message)
  {
    super(message);
  }
}
