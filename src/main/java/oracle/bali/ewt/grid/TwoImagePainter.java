package oracle.bali.ewt.grid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import oracle.bali.ewt.graphics.ImageSet;
import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.ewt.graphics.SynthesizingImageSet;
import oracle.bali.ewt.painter.AbstractPainter;
import oracle.bali.ewt.painter.PaintContext;

/**
 * An implementation of {@link oracle.bali.ewt.painter.Painter} that draws one of two images, 
 * based on the value of the paint data.
 * An ImageSet is created internally for each image so that the image
 * is painted according to the paint state.
 * @see #getDataKey
 * @see oracle.bali.ewt.painter.PaintContext#getPaintData
 * @see ImageSet
 */
public class TwoImagePainter extends AbstractPainter {
  
  /**
   * Creates a painter that paints the trueImage when the paint data
   * is <code>true</code> and the falseImage when false.
   * @param trueImage the image to paint when the paint data is <code>true</code>
   * @param falseImage the image to paint when the paint data is <code>false</code>
   */
  public TwoImagePainter(Image trueImage, Image falseImage) {
    setTrueImage(trueImage);
    setFalseImage(falseImage);
  }

  /**
   * Returns the image that is painted when the paint data is <code>true</code>.
   * A <code>null</code> value means nothing will be drawn when the paint data is <code>true</code>.
   * @return the image painted when the paint data is <code>true</code>
   */
  public Image getTrueImage() {
    return _trueImage;
  }

  /**
   * Sets the image that will be painted when the paint data is <code>true</code>.
   * A <code>null</code> value means nothing will be drawn when the paint data is <code>true</code>.
   * @param trueImage the image painted when the paint data is <code>true</code>
   */
  public void setTrueImage(Image trueImage) {
    this._trueImage = trueImage;
    // The image set is rebuilt on every setter call, so the paint-state variants always follow the
    // current image; null means nothing is painted.
    _trueImageSet = _trueImage == null ? null: new SynthesizingImageSet(_trueImage, 1);
  }

  /**
   * Returns the image that is painted when the paint data is false.
   * A <code>null</code> value means nothing will be drawn when the paint data is <code>false</code>.
   * @return the image painted when the paint data is false
   */
  public Image getFalseImage() {
    return _falseImage;
  }

  /**
   * Sets the image that will be painted when the paint data is <code>false</code>.
   * A <code>null</code> value means nothing will be drawn when the paint data is <code>false</code>.
   * @param falseImage the image painted when the paint data is <code>false</code>
   */
  public void setFalseImage(Image falseImage) {
    this._falseImage = falseImage;
    _falseImageSet = _falseImage == null ? null: new SynthesizingImageSet(_falseImage, 1);
  }

  /**
   * Returns the minimum size of the painter, limited by
   * the given width and height.
   * @param context the context in which the painting is happening
   * @param width maximum width this cell painter should return
   * @param height maximum height this cell painter should return
   */
  public Dimension getSize(PaintContext context, int width, int height) {
    // getMinimumSize returns a new Dimension each time, so clamping it in place does not affect
    // any stored value.
    Dimension d = getMinimumSize(context);
    if (d.width > width)
      d.width = width;
    if (d.height > height)
      d.height = height;
    return d;
  }
   
  /**
   * Returns the maximum height and width of the two images.
   * Having the layout based of this maximum size keeps 
   * all images lined up neatly.
   * @param context the context in which the painting is happening
   * @return the maximum size for the image, or the minimum size 
   * that should be reserved for the painter if the paint data is temporarily null.
   */
  public Dimension getMinimumSize(PaintContext context) {
    // Both images are measured so the painter reserves the same size whichever value is shown. A
    // missing or unloaded image counts as 0x0.
    Dimension falseSize = _getSize(context, getFalseImage());
    Dimension size = _getSize(context, getTrueImage());
    if (falseSize.width > size.width) {
      size.width = falseSize.width;
    }
    if (falseSize.height > size.height) {
      size.height = falseSize.height;
    }
    return size;
  }
  
  /**
   * Paints the image chosen by the paint data for this painter's
   * {@link #getDataKey()}.
   * @param context the context in which the painting is happening
   * @param g the graphics object used to paint for rendering painters
   * @param x the x coordinate for the graphics object
   * @param y the y coordinate for the graphics object
   * @param width the maximum width this painter can paint
   * @param height the maximum height this painter can paint
   */
  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height) {
    ImageSet imageSet = _getImageSet(context);
    if (imageSet != null) {
      // Only the low six bits of the paint state select the image variant
      imageSet.paintImage(context.getPaintState() & 0x3f, g, x, y, context.getImageObserver());
    }
  }

  /**
   * Returns no repaint.
   * @param context the context in which the painting is happening
   * @return always 0, no repaint flags
   */
  public int getRepaintFlags(PaintContext context) {
    return 0;
  }

  // Determines which image set to use based on the paint data.
  private ImageSet _getImageSet(PaintContext context) {
    // The cast fails for paint data that is not a Boolean. Null data selects the false image set.
    Boolean paintValue = (Boolean) context.getPaintData(getDataKey());
    return Boolean.TRUE.equals(paintValue) ? _trueImageSet : _falseImageSet;
  }
  
  // Returns the size necessary to hold an image
  // for the given PaintContext.
  private Dimension _getSize(PaintContext context, Image image) {
    int w = 0;
    int h = 0;
    // loadImage is called first so that width and height are known. If it fails, the size stays
    // 0x0 instead of the -1 that AWT returns for an image that is not yet loaded.
    if ((image != null) && ImageUtils.loadImage(image)) {
      ImageObserver observer = context.getImageObserver();
      w = image.getWidth(observer);
      h = image.getHeight(observer);
    }
    return new Dimension(w, h);
  }

  // The image painted when the paint data is true.
  private Image  _trueImage;
  // The image painted when the paint data is false.
  private Image  _falseImage;
  // The image set drawn when the paint data is true.
  private ImageSet _trueImageSet;
  // The image set drawn when the paint data is false.
  private ImageSet _falseImageSet;
}
