package oracle.sdovis;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws the images of an image theme in a format the engine does not decode
 * itself; registered by format name with MapMaker.addCustomImageRenderer.
 */
public interface CustomImageRenderer
{
  /**
   * @param images the raw image data.
   * @param mbrs the MBR (minx, miny, maxx, maxy) of each image.
   * @param queryWindow the data window of the map.
   * @param deviceWindow the device window of the map.
   * @param xf the transform from data to device coordinates.
   * @param scaling whether images are scaled to fit.
   */
  public void renderImages(Graphics2D g, byte[][] images, double[][] mbrs,
                           Rectangle2D queryWindow, Rectangle2D deviceWindow,
                           AffineTransform xf, boolean scaling) throws Exception;
}
