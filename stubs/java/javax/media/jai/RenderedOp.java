/* Stand-in for the imaging library's javax.media.jai.RenderedOp: the result of a JAI.create
   operation, computed at once, with the parameters it was made from. */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

public class RenderedOp extends PlanarImage
{
  private final String opName;
  private final ParameterBlock params;

  RenderedOp(String opName, ParameterBlock params, BufferedImage result)
  {
    this(opName, params, result.getRaster(), result.getColorModel());
  }

  RenderedOp(String opName, ParameterBlock params, WritableRaster raster, ColorModel colorModel)
  {
    super(raster, colorModel);
    this.opName = opName;
    this.params = params;
  }

  public ParameterBlock getParameterBlock()
  {
    return params;
  }

  public String getOperationName()
  {
    return opName;
  }

  /** Lets go of the computed pixels. */
  public void dispose()
  {
    raster = null;
  }
}
