/* Stand-in for the Swing toolkit's oracle.bali.ewt.painter.PaintContext: what a Painter is painting (its data by key), in which state, and who observes its images. */
package oracle.bali.ewt.painter;

import java.awt.image.ImageObserver;

public interface PaintContext
{
  /**
   * The data to paint for a key; the null key asks for the default data.
   */
  public Object getPaintData(Object key);

  /**
   * State bits of the painted item; bit 1 set means disabled.
   */
  public int getPaintState();

  public ImageObserver getImageObserver();
}
