/* Stand-in for the Swing toolkit's oracle.bali.ewt.graphics.SynthesizingImageSet: an ImageSet made from one image, which makes the images of the given states (bit 1: disabled) from it. */
package oracle.bali.ewt.graphics;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class SynthesizingImageSet extends ImageSet
{
  private final Image _image;
  private final int _synthesizedStates;
  private Image _disabled;

  public SynthesizingImageSet(Image image, int synthesizedStates)
  {
    _image = image;
    _synthesizedStates = synthesizedStates;
  }

  public void paintImage(int state, Graphics g, int x, int y, ImageObserver observer)
  {
    Image image = _image;
    if ((state & _synthesizedStates & _DISABLED) != 0)
    {
      if (_disabled == null)
        _disabled = ImageUtils.createDisabledImage(_image);
      image = _disabled;
    }
    g.drawImage(image, x, y, observer);
  }

  private static final int _DISABLED = 1;
}
