/* Stand-in for the imaging library's javax.media.jai.TiledImage: a writable image laid out by a
   sample model, held as one tile. */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

public class TiledImage extends PlanarImage
{
  public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
                    SampleModel sampleModel, ColorModel colorModel)
  {
    super(Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), new Point(minX, minY)),
          colorModel);
  }

  /** Copies the part of the given raster that overlaps this image. */
  public void setData(Raster r)
  {
    Rectangle b = r.getBounds().intersection(raster.getBounds());
    if (!b.isEmpty())
      raster.setRect(r.createChild(b.x, b.y, b.width, b.height, b.x, b.y, null));
  }
}
