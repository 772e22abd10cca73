/*
 * Writes an image as TIFF through ImageIO, turning its false return (no installed writer took the
 * image) into an IOException.
 */
package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image to a TIFF file.
 */
public class TIFFWriter
{
  public TIFFWriter(RenderedImage image, String fileName) throws IOException
  {
    if (!ImageIO.write(image, "tiff", new File(fileName)))
      throw new IOException("No TIFF writer for this image.");
  }
}
