/* Stand-in for the imaging library's javax.media.jai.PlanarImage: a rendered image held as one
   raster (a single tile) with its colour model. */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage
{
  WritableRaster raster;
  ColorModel colorModel;

  PlanarImage(WritableRaster raster, ColorModel colorModel)
  {
    this.raster = raster;
    this.colorModel = colorModel;
  }

  /** The image as a BufferedImage whose origin is (0,0). */
  public BufferedImage getAsBufferedImage()
  {
    // The returned image shares this image's raster data, so writing to it changes this image; the
    // library copies the pixels into a new raster.
    WritableRaster r = raster.getMinX() == 0 && raster.getMinY() == 0
        ? raster : raster.createWritableTranslatedChild(0, 0);
    return new BufferedImage(colorModel, r, colorModel.isAlphaPremultiplied(), null);
  }

  public Vector<RenderedImage> getSources() { return null; }
  public Object getProperty(String name) { return Image.UndefinedProperty; }
  public String[] getPropertyNames() { return null; }
  public ColorModel getColorModel() { return colorModel; }
  public SampleModel getSampleModel() { return raster.getSampleModel(); }
  public int getWidth() { return raster.getWidth(); }
  public int getHeight() { return raster.getHeight(); }
  public int getMinX() { return raster.getMinX(); }
  public int getMinY() { return raster.getMinY(); }
  public int getMaxX() { return raster.getMinX() + raster.getWidth(); }
  public int getMaxY() { return raster.getMinY() + raster.getHeight(); }
  public int getNumBands() { return raster.getNumBands(); }
  public int getNumXTiles() { return 1; }
  public int getNumYTiles() { return 1; }
  public int getMinTileX() { return 0; }
  public int getMinTileY() { return 0; }
  public int getTileWidth() { return raster.getWidth(); }
  public int getTileHeight() { return raster.getHeight(); }
  public int getTileGridXOffset() { return raster.getMinX(); }
  public int getTileGridYOffset() { return raster.getMinY(); }
  public Raster getTile(int tileX, int tileY) { return raster; }

  public Raster getData()
  {
    return getData(raster.getBounds());
  }

  public Raster getData(Rectangle rect)
  {
    WritableRaster copy = raster.createCompatibleWritableRaster(rect.x, rect.y, rect.width, rect.height);
    return copyData(copy);
  }

  public WritableRaster copyData(WritableRaster dest)
  {
    if (dest == null)
      dest = raster.createCompatibleWritableRaster(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight());
    Rectangle r = dest.getBounds().intersection(raster.getBounds());
    if (!r.isEmpty())
      dest.setRect(raster.createChild(r.x, r.y, r.width, r.height, r.x, r.y, null));
    return dest;
  }
}
