package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.rasterio.stream.BlobOutputStream;
import oracle.sql.BLOB;

/**
 * Writes an image into a BLOB in the named format (TIFF, GEOTIFF as plain TIFF, JPEG at full
 * quality, BMP, PNG); other formats fail with -13484.
 */
public class BLOBWriter
{
  public static BLOB encodeImage(RenderedImage image, OracleConnection conn, BLOB blob, String imageType)
    throws IOException, SQLException, GeoRasterException
  {
    String type = imageType.toUpperCase();
    if (blob == null)
      blob = BLOB.createTemporary(conn, true, BLOB.DURATION_SESSION);
    BlobOutputStream out = new BlobOutputStream(blob);
    try
    {
      if (type.equals("JPEG"))
        JPEGWriter.write(image, 1.0F, out);
      else if (!(type.equals("TIFF") || type.equals("GEOTIFF") || type.equals("BMP") || type.equals("PNG"))
               || !javax.imageio.ImageIO.write(image, type.equals("GEOTIFF") ? "tiff" : type, out))
        throw new GeoRasterException("-13484;");
    }
    finally
    {
      out.close();
    }
    return blob;
  }
}
