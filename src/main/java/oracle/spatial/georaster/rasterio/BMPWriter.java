/*
 * Saves an image as a BMP file, all in the constructor.
 */
package oracle.spatial.georaster.rasterio;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image to a BMP file.
 */
public class BMPWriter
{
  public BMPWriter(RenderedImage image, String fileName) throws IOException
  {
    // ImageIO returns false when no BMP writer accepts the image.
    if (!ImageIO.write(image, "bmp", new File(fileName)))
      throw new IOException("No BMP writer for this image.");
  }
}
