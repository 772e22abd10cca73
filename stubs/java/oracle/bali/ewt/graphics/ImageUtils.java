/* Stand-in for the Swing toolkit's oracle.bali.ewt.graphics.ImageUtils: loading images and making their greyed, disabled look. */
package oracle.bali.ewt.graphics;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.GrayFilter;

public class ImageUtils
{
  private static final Component _sTrackerComponent = new Component()
  {
  };

  private ImageUtils()
  {
  }

  public static Image createDisabledImage(Image image)
  {
    return GrayFilter.createDisabledImage(image);
  }

  /**
   * Waits until the image is loaded; returns false when it failed to load.
   */
  public static boolean loadImage(Image image)
  {
    MediaTracker tracker = new MediaTracker(_sTrackerComponent);
    tracker.addImage(image, 0);
    try
    {
      tracker.waitForID(0);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return false;
    }
    return !tracker.isErrorID(0);
  }
}
