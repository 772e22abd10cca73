/*
 * Encodes an image as JPEG with the first ImageIO writer for that format, into a fresh file; the
 * constructor closes the stream it opens, while write disposes only its writer.
 */
package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a JPEG file at the given quality (0 to 1).
 */
public class JPEGWriter
{
  public JPEGWriter(String fileName, RenderedImage image, float quality) throws IOException
  {
    File f = new File(fileName);
    // Any old file is deleted first, because the file stream writes from the start without
    // truncating, so a longer old file would keep its tail.
    f.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(f);
    try
    {
      write(image, quality, out);
    }
    finally
    {
      out.close();
    }
  }

  static void write(RenderedImage image, float quality, ImageOutputStream out) throws IOException
  {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    // Explicit mode must be set before a quality can be given.
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    try
    {
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
    }
    finally
    {
      writer.dispose();
    }
  }
}
