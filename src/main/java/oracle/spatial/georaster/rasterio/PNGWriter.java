/*
 * Writes an image as PNG through ImageIO, turning its false return (no installed writer took the
 * image) into an IOException.
 */
package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image to a PNG file.
 */
public class PNGWriter
{
  public PNGWriter(RenderedImage image, String fileName) throws IOException
  {
    if (!ImageIO.write(image, "png", new File(fileName)))
      throw new IOException("No PNG writer for this image.");
  }
}
