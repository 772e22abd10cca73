/* Stand-in for the imaging library's javax.media.jai.JAI: runs the named operations the code
   uses ("MedianFilter", "scale", "transpose", "shear", "rotate", "stream", "bandcombine",
   "composite") at once on Java2D rasters and ImageIO decoders, with nearest-neighbour
   resampling. */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.media.jai.operator.CompositeDescriptor;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.ShearDescriptor;
import javax.media.jai.operator.TransposeDescriptor;

public final class JAI
{
  private static final JAI DEFAULT = new JAI();

  /** Rendering hint carrying the ImageLayout an operation's result should have. */
  public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(1) {
    public boolean isCompatibleValue(Object v)
    {
      return v instanceof ImageLayout;
    }
  };

  private JAI()
  {
  }

  public static JAI getDefaultInstance()
  {
    return DEFAULT;
  }

  public static RenderedOp create(String opName, Object param)
  {
    return create(opName, new ParameterBlock().add(param), null);
  }

  public static RenderedOp create(String opName, RenderedImage source, Object param)
  {
    return create(opName, new ParameterBlock().addSource(source).add(param), null);
  }

  public static RenderedOp create(String opName, ParameterBlock pb)
  {
    return create(opName, pb, null);
  }

  /**
   * Each operation is computed as soon as create is called, unlike the library, whose RenderedOp
   * computes its pixels on demand. Any interpolation parameter passed in is never read, so
   * resampling is always nearest-neighbour.
   */
  public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints)
  {
    BufferedImage out;
    switch (opName.toLowerCase(Locale.ROOT)) {
      case "medianfilter":
        // The library also offers plus, X and separable square masks; any mask other than the
        // square one throws here.
        if (!MedianFilterDescriptor.MEDIAN_MASK_SQUARE.equals(pb.getObjectParameter(0)))
          throw new IllegalArgumentException("Only the square median mask is supported");
        out = median(source(pb), pb.getIntParameter(1));
        break;
      case "scale":
        out = scale(source(pb), pb.getFloatParameter(0), pb.getFloatParameter(1),
                    pb.getFloatParameter(2), pb.getFloatParameter(3));
        break;
      case "transpose":
        // The library's transpose also flips horizontally and diagonally and rotates by right
        // angles; any other flip throws here.
        if (!TransposeDescriptor.FLIP_VERTICAL.equals(pb.getObjectParameter(0)))
          throw new IllegalArgumentException("Only the vertical flip is supported");
        out = flipVertical(source(pb));
        break;
      case "shear": {
        float shear = pb.getFloatParameter(0);
        AffineTransform at = ShearDescriptor.SHEAR_HORIZONTAL.equals(pb.getObjectParameter(1))
            ? new AffineTransform(1, 0, shear, 1, pb.getFloatParameter(2), 0)
            : new AffineTransform(1, shear, 0, 1, 0, pb.getFloatParameter(3));
        out = transform(source(pb), at);
        break;
      }
      case "rotate":
        out = transform(source(pb), AffineTransform.getRotateInstance(
            pb.getFloatParameter(2), pb.getFloatParameter(0), pb.getFloatParameter(1)));
        break;
      case "stream":
        out = decode((InputStream) pb.getObjectParameter(0));
        break;
      case "bandcombine":
        return bandCombine(opName, pb, hints == null ? null : (ImageLayout) hints.get(KEY_IMAGE_LAYOUT));
      case "composite":
        return composite(opName, pb);
      default:
        throw new IllegalArgumentException("Operation not supported: " + opName);
    }
    return new RenderedOp(opName, pb, out);
  }

  private static BufferedImage source(ParameterBlock pb)
  {
    RenderedImage img = pb.getRenderedSource(0);
    if (img instanceof BufferedImage)
      return (BufferedImage) img;
    if (img instanceof PlanarImage)
      return ((PlanarImage) img).getAsBufferedImage();
    WritableRaster r = img.copyData(null).createWritableTranslatedChild(0, 0);
    return new BufferedImage(img.getColorModel(), r, img.getColorModel().isAlphaPremultiplied(), null);
  }

  private static BufferedImage like(BufferedImage src, WritableRaster raster)
  {
    return new BufferedImage(src.getColorModel(), raster, src.isAlphaPremultiplied(), null);
  }

  /** Each band's sample becomes the median of the size x size square around it; edges repeat. */
  private static BufferedImage median(BufferedImage src, int size)
  {
    Raster in = src.getRaster();
    WritableRaster out = in.createCompatibleWritableRaster();
    int w = in.getWidth(), h = in.getHeight(), r = size / 2;
    double[] window = new double[size * size];
    for (int b = 0; b < in.getNumBands(); b++) {
      double[] s = in.getSamples(0, 0, w, h, b, (double[]) null);
      double[] d = new double[w * h];
      for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
          int n = 0;
          for (int dy = -r; dy <= r; dy++)
            for (int dx = -r; dx <= r; dx++) {
              int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
              window[n++] = s[yy * w + xx];
            }
          Arrays.sort(window, 0, n);
          d[y * w + x] = window[n / 2];
        }
      out.setSamples(0, 0, w, h, b, d);
    }
    return like(src, out);
  }

  /** Scales and translates; each destination pixel takes the source pixel its centre falls in. */
  private static BufferedImage scale(BufferedImage src, float xs, float ys, float tx, float ty)
  {
    Raster in = src.getRaster();
    int w = in.getWidth(), h = in.getHeight();
    int x0 = (int) Math.ceil(tx - 0.5), y0 = (int) Math.ceil(ty - 0.5);
    int dw = (int) Math.ceil(xs * w + tx - 0.5) - x0, dh = (int) Math.ceil(ys * h + ty - 0.5) - y0;
    // The result always starts at (0,0), whereas the library places a scaled image at its
    // translated bounds. For tx = 2.3, x0 = ceil(1.8) = 2, so the library's minX would be 2 but
    // the stub's stays 0.
    WritableRaster out = in.createCompatibleWritableRaster(dw, dh);
    Object pixel = null;
    for (int dy = 0; dy < dh; dy++) {
      int sy = Math.min(h - 1, Math.max(0, (int) Math.floor((y0 + dy + 0.5 - ty) / ys)));
      for (int dx = 0; dx < dw; dx++) {
        int sx = Math.min(w - 1, Math.max(0, (int) Math.floor((x0 + dx + 0.5 - tx) / xs)));
        pixel = in.getDataElements(sx, sy, pixel);
        out.setDataElements(dx, dy, pixel);
      }
    }
    return like(src, out);
  }

  private static BufferedImage flipVertical(BufferedImage src)
  {
    Raster in = src.getRaster();
    int w = in.getWidth(), h = in.getHeight();
    WritableRaster out = in.createCompatibleWritableRaster();
    Object row = null;
    for (int y = 0; y < h; y++) {
      row = in.getDataElements(0, y, w, 1, row);
      out.setDataElements(0, h - 1 - y, w, 1, row);
    }
    return like(src, out);
  }

  /** Applies the transform; the result is sized to the transformed bounds, moved to (0,0). */
  private static BufferedImage transform(BufferedImage src, AffineTransform at)
  {
    Rectangle2D b = at.createTransformedShape(new Rectangle(0, 0, src.getWidth(), src.getHeight())).getBounds2D();
    double eps = 1e-3;
    int x0 = (int) Math.floor(b.getX() + eps), y0 = (int) Math.floor(b.getY() + eps);
    // The transform is shifted so the result starts at (0,0), whereas the library's rotate and
    // shear keep the transformed bounds, which may start at negative coordinates.
    AffineTransform t = AffineTransform.getTranslateInstance(-x0, -y0);
    t.concatenate(at);
    WritableRaster out = src.getRaster().createCompatibleWritableRaster(
        (int) Math.ceil(b.getMaxX() - eps) - x0, (int) Math.ceil(b.getMaxY() - eps) - y0);
    BufferedImage dst = like(src, out);
    new AffineTransformOp(t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(src, dst);
    return dst;
  }

  private static BufferedImage decode(InputStream in)
  {
    try {
      BufferedImage img = ImageIO.read(in);
      if (img == null)
        throw new IllegalArgumentException("No decoder for the image stream");
      return img;
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot decode the image stream", e);
    }
  }

  private static SampleModel interleaved(int dataType, int w, int h, int bands)
  {
    int[] offsets = new int[bands];
    for (int i = 0; i < bands; i++)
      offsets[i] = i;
    return new PixelInterleavedSampleModel(dataType, w, h, bands, w * bands, offsets);
  }

  /** A colour model for 1 (grey) or 3 (RGB) colour bands, with or without alpha; else null. */
  private static ColorModel colorModel(SampleModel sm, boolean alpha)
  {
    int colours = sm.getNumBands() - (alpha ? 1 : 0);
    if (colours != 1 && colours != 3)
      return null;
    ColorSpace cs = ColorSpace.getInstance(colours == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
    return new ComponentColorModel(cs, alpha, false, alpha ? ColorModel.TRANSLUCENT : ColorModel.OPAQUE, sm.getDataType());
  }

  private static double maxValue(Raster r, int band)
  {
    int type = r.getSampleModel().getDataType();
    if (type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE)
      return 1.0;
    return (1L << r.getSampleModel().getSampleSize(band)) - 1;
  }

  private static double clamp(double v, int dataType)
  {
    switch (dataType) {
      case DataBuffer.TYPE_BYTE: return Math.min(255, Math.max(0, Math.round(v)));
      case DataBuffer.TYPE_USHORT: return Math.min(65535, Math.max(0, Math.round(v)));
      case DataBuffer.TYPE_SHORT: return Math.min(Short.MAX_VALUE, Math.max(Short.MIN_VALUE, Math.round(v)));
      case DataBuffer.TYPE_INT: return Math.min(Integer.MAX_VALUE, Math.max(Integer.MIN_VALUE, Math.round(v)));
      default: return v;
    }
  }

  /** Each output band is a row of the matrix applied to the source bands plus a constant. */
  private static RenderedOp bandCombine(String opName, ParameterBlock pb, ImageLayout layout)
  {
    RenderedImage src = pb.getRenderedSource(0);
    Raster in = src.getData();
    double[][] m = (double[][]) pb.getObjectParameter(0);
    int w = in.getWidth(), h = in.getHeight(), n = in.getNumBands();
    SampleModel sm = layout != null && layout.sampleModel != null
        ? layout.sampleModel.createCompatibleSampleModel(w, h)
        : interleaved(in.getSampleModel().getDataType(), w, h, m.length);
    WritableRaster out = Raster.createWritableRaster(sm, new Point(in.getMinX(), in.getMinY()));
    double[] px = null;
    double[] o = new double[m.length];
    for (int y = in.getMinY(); y < in.getMinY() + h; y++)
      for (int x = in.getMinX(); x < in.getMinX() + w; x++) {
        px = in.getPixel(x, y, px);
        for (int b = 0; b < m.length; b++) {
          double v = m[b][n];
          for (int j = 0; j < n; j++)
            v += m[b][j] * px[j];
          o[b] = clamp(v, sm.getDataType());
        }
        out.setPixel(x, y, o);
      }
    ColorModel cm = src.getColorModel() != null && src.getColorModel().isCompatibleSampleModel(sm)
        ? src.getColorModel() : colorModel(sm, false);
    return new RenderedOp(opName, pb, out, cm);
  }

  /**
   * Source 1 over source 2, weighted by their alpha images (parameters 0 and 1, the second may be
   * null for opaque), with the resulting alpha added as the last band.
   */
  private static RenderedOp composite(String opName, ParameterBlock pb)
  {
    Raster s1 = pb.getRenderedSource(0).getData(), s2 = pb.getRenderedSource(1).getData();
    Raster a1 = ((RenderedImage) pb.getObjectParameter(0)).getData();
    RenderedImage alpha2 = (RenderedImage) pb.getObjectParameter(1);
    Raster a2 = alpha2 == null ? null : alpha2.getData();
    boolean premultiplied = ((Boolean) pb.getObjectParameter(2)).booleanValue();
    // The library also accepts DESTINATION_ALPHA_FIRST and NO_DESTINATION_ALPHA; here the output
    // always has the alpha band after the colour bands.
    if (!CompositeDescriptor.DESTINATION_ALPHA_LAST.equals(pb.getObjectParameter(3)))
      throw new IllegalArgumentException("Only DESTINATION_ALPHA_LAST is supported");
    int w = s1.getWidth(), h = s1.getHeight(), n = s1.getNumBands();
    int type = s1.getSampleModel().getDataType();
    SampleModel sm = interleaved(type, w, h, n + 1);
    WritableRaster out = Raster.createWritableRaster(sm, new Point(s1.getMinX(), s1.getMinY()));
    double max1 = maxValue(a1, 0), max2 = a2 == null ? 1 : maxValue(a2, 0), maxOut = maxValue(out, n);
    double[] c1 = null, c2 = null, o = new double[n + 1];
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) {
        int px = s1.getMinX() + x, py = s1.getMinY() + y;
        c1 = s1.getPixel(px, py, c1);
        c2 = s2.getPixel(px, py, c2);
        double a = a1.getSampleDouble(a1.getMinX() + x, a1.getMinY() + y, 0) / max1;
        double b = a2 == null ? 1 : a2.getSampleDouble(a2.getMinX() + x, a2.getMinY() + y, 0) / max2;
        double ad = a + b * (1 - a);
        for (int i = 0; i < n; i++) {
          double v = premultiplied ? c1[i] + c2[i] * (1 - a)
              : ad == 0 ? 0 : (a * c1[i] + b * (1 - a) * c2[i]) / ad;
          o[i] = clamp(v, type);
        }
        o[n] = clamp(ad * maxOut, type);
        out.setPixel(px, py, o);
      }
    return new RenderedOp(opName, pb, out, colorModel(sm, true));
  }
}
