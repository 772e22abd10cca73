package oracle.spatial.georaster.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Tone operations on a raster image for display: linear stretches, normalization, histogram
 * equalization, brightness, contrast and thresholding. They work on the red, green and blue
 * channels (0 to 255) and keep the alpha; each returns a new image, or null if the image cannot
 * be read.
 */
public class GeoRasterImageProcessUtil
{
  private RenderedImage m_image;

  public GeoRasterImageProcessUtil(RenderedImage image)
  {
    m_image = image;
  }

  public void setImage(RenderedImage image)
  {
    m_image = image;
  }

  // The image as ARGB pixels.
  private BufferedImage argb()
  {
    if (m_image == null)
      return null;
    BufferedImage bi = new BufferedImage(m_image.getWidth(), m_image.getHeight(),
                                         BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = bi.createGraphics();
    g.drawRenderedImage(m_image, new java.awt.geom.AffineTransform());
    g.dispose();
    return bi;
  }

  // Applies one lookup table per channel (red, green, blue).
  private static RenderedImage apply(BufferedImage bi, int[][] lut)
  {
    int w = bi.getWidth(), h = bi.getHeight();
    int[] px = bi.getRGB(0, 0, w, h, null, 0, w);
    for (int i = 0; i < px.length; i++)
    {
      int p = px[i];
      int r = lut[0][(p >> 16) & 0xff], g = lut[1][(p >> 8) & 0xff], b = lut[2][p & 0xff];
      px[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
    }
    bi.setRGB(0, 0, w, h, px, 0, w);
    return bi;
  }

  private static int clamp(double v)
  {
    return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
  }

  // The histogram of each channel, over pixels that are not fully transparent.
  private static long[][] histograms(BufferedImage bi)
  {
    long[][] hist = new long[3][256];
    int[] px = bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
    for (int p : px)
    {
      if ((p >>> 24) == 0)
        continue;
      hist[0][(p >> 16) & 0xff]++;
      hist[1][(p >> 8) & 0xff]++;
      hist[2][p & 0xff]++;
    }
    return hist;
  }

  // A lookup table stretching [lo, hi] linearly onto [0, 255].
  private static int[] stretch(double lo, double hi)
  {
    int[] t = new int[256];
    for (int v = 0; v < 256; v++)
      t[v] = hi <= lo ? v : clamp((v - lo) * 255.0 / (hi - lo));
    return t;
  }

  // The value below which the given fraction of a histogram's cells lie.
  private static int percentile(long[] hist, double fraction)
  {
    long total = 0;
    for (long c : hist)
      total += c;
    long sum = 0;
    for (int v = 0; v < 256; v++)
    {
      sum += hist[v];
      if (sum > fraction * total)
        return v;
    }
    return 255;
  }

  /** Stretches each channel from its smallest to its largest value. */
  public RenderedImage amplitudeRescaling()
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    long[][] hist = histograms(bi);
    int[][] lut = new int[3][];
    for (int c = 0; c < 3; c++)
      lut[c] = stretch(percentile(hist[c], 0.0), percentile(hist[c], 1.0 - 1e-12));
    return apply(bi, lut);
  }

  /** Stretches the values from low to high onto the full range, clipping the rest. */
  public RenderedImage amplitudeRescaling(int low, int high)
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    int[] t = stretch(low, high);
    return apply(bi, new int[][] {t, t, t});
  }

  /** Stretches each channel so that its mean plus and minus two standard deviations span it. */
  public RenderedImage normalize()
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    long[][] hist = histograms(bi);
    int[][] lut = new int[3][];
    for (int c = 0; c < 3; c++)
    {
      double n = 0, sum = 0, sq = 0;
      for (int v = 0; v < 256; v++)
      {
        n += hist[c][v];
        sum += v * (double) hist[c][v];
        sq += v * (double) v * hist[c][v];
      }
      double mean = n == 0 ? 0 : sum / n;
      double sd = n == 0 ? 0 : Math.sqrt(Math.max(0, sq / n - mean * mean));
      lut[c] = stretch(mean - 2 * sd, mean + 2 * sd);
    }
    return apply(bi, lut);
  }

  /** Histogram equalization of each channel. */
  public RenderedImage equalize()
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    long[][] hist = histograms(bi);
    int[][] lut = new int[3][256];
    for (int c = 0; c < 3; c++)
    {
      long total = 0;
      for (long k : hist[c])
        total += k;
      long sum = 0;
      for (int v = 0; v < 256; v++)
      {
        sum += hist[c][v];
        lut[c][v] = total == 0 ? v : clamp(255.0 * sum / total);
      }
    }
    return apply(bi, lut);
  }

  /** Stretches each channel between its 2nd and 98th percentiles. */
  public RenderedImage piecewiseLinearStretch()
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    long[][] hist = histograms(bi);
    int[][] lut = new int[3][];
    for (int c = 0; c < 3; c++)
      lut[c] = stretch(percentile(hist[c], 0.02), percentile(hist[c], 0.98));
    return apply(bi, lut);
  }

  /** Adds the brightness (-255 to 255) to every channel. */
  public RenderedImage changeBrightness(int brightness)
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    int[] t = new int[256];
    for (int v = 0; v < 256; v++)
      t[v] = clamp(v + brightness);
    return apply(bi, new int[][] {t, t, t});
  }

  /** Scales the distance from mid-gray by contrast / 256 (256 leaves the image as it is). */
  public RenderedImage changeContrast(int contrast)
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    int[] t = new int[256];
    for (int v = 0; v < 256; v++)
      t[v] = clamp(128 + (v - 128) * contrast / 256.0);
    return apply(bi, new int[][] {t, t, t});
  }

  /** Values below the threshold become low, the others high. */
  public RenderedImage changeThreshold(double low, double high, double threshold)
  {
    BufferedImage bi = argb();
    if (bi == null)
      return null;
    int[] t = new int[256];
    for (int v = 0; v < 256; v++)
      t[v] = v < threshold ? clamp(low) : clamp(high);
    return apply(bi, new int[][] {t, t, t});
  }
}
