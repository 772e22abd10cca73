/* Stand-in for the Swing toolkit's oracle.bali.ewt.graphics.ImageSet: the images of one picture for each paint state. */
package oracle.bali.ewt.graphics;

import java.awt.Graphics;
import java.awt.image.ImageObserver;

public abstract class ImageSet
{
  /**
   * Paints the image for the state bits (bit 1 set means disabled).
   */
  public abstract void paintImage(int state, Graphics g, int x, int y, ImageObserver observer);
}
