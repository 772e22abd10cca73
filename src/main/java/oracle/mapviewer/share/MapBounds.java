package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The area a map request covers, in one of four forms (the type):
 * 1 a rectangle, 2 a center and a size (the height of the area),
 * 3 the extent of bounding themes, 4 a center and a map scale.
 */
public class MapBounds implements Serializable
{
  private int type;
  private int srid;
  private double[] rect;
  private double[] centerSize;
  private long scale;
  private boolean keepBoxAspectRatio;
  private String[] boundingThemes;
  private float boundingThemeBorderMargin;
  private boolean boundingThemeKeepAspectRatio;
  private double boundingThemeSizeHint;

  /** a rectangle (type 1) */
  public MapBounds(double minX, double minY, double maxX, double maxY, int srid,
                   boolean keepBoxAspectRatio)
  {
    this.type = 1;
    this.rect = new double[] { minX, minY, maxX, maxY };
    this.srid = srid;
    this.keepBoxAspectRatio = keepBoxAspectRatio;
  }

  /** a center and a size (type 2) */
  public MapBounds(double cx, double cy, double size, int srid)
  {
    this.type = 2;
    this.centerSize = new double[] { cx, cy, size };
    this.srid = srid;
  }

  /** a center and a map scale (type 4) */
  public MapBounds(double cx, double cy, long scale, int srid)
  {
    this.type = 4;
    this.centerSize = new double[] { cx, cy, 0 };
    this.scale = scale;
    this.srid = srid;
  }

  public int getType()
  {
    return type;
  }

  public int getSrid()
  {
    return srid;
  }

  /** minX, minY, maxX, maxY of a rectangle (a copy) */
  public double[] getRect()
  {
    return rect == null ? null : rect.clone();
  }

  public boolean isKeepBoxAspectRatio()
  {
    return keepBoxAspectRatio;
  }

  /** center x, center y and size (a copy) */
  public double[] getCenterSize()
  {
    return centerSize == null ? null : centerSize.clone();
  }

  public long getScale()
  {
    return scale;
  }

  public String[] getBoundingThemes()
  {
    return boundingThemes;
  }

  public float getBoundingThemeBorderMargin()
  {
    return boundingThemeBorderMargin;
  }

  public boolean isBoundingThemeKeepAspectRatio()
  {
    return boundingThemeKeepAspectRatio;
  }

  public double getBoundingThemeSizeHint()
  {
    return boundingThemeSizeHint;
  }
}
