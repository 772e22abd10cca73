package oracle.mapviewer.share;

import java.io.Serializable;
import java.util.regex.Matcher;

/**
 * A width and a height in one unit (see {@link SizeDefinition}).
 */
public class SizeDefinition2D implements Serializable
{
  private double width;
  private double height;
  private String unit;

  public SizeDefinition2D(double width, double height, String unit)
  {
    this.width = width;
    this.height = height;
    this.unit = unit;
  }

  /**
   * Parses a width and a height such as "10px" and "8px". The unit is taken
   * from whichever value names one; returns null if either value cannot be
   * read or the two name different units.
   */
  public static SizeDefinition2D parse(String width, String height)
  {
    if (width == null || height == null)
      return null;
    Matcher w = SizeDefinition.SIZE.matcher(width);
    Matcher h = SizeDefinition.SIZE.matcher(height);
    if (!w.matches() || !h.matches())
      return null;
    String wu = SizeDefinition.unitOf(w.group(2));
    String hu = SizeDefinition.unitOf(h.group(2));
    if (wu != null && hu != null && !wu.equalsIgnoreCase(hu))
      return null;
    return new SizeDefinition2D(Double.parseDouble(w.group(1)),
                                Double.parseDouble(h.group(1)),
                                wu != null ? wu : hu);
  }

  public double getWidth()
  {
    return width;
  }

  public void setWidth(double width)
  {
    this.width = width;
  }

  public double getHeight()
  {
    return height;
  }

  public void setHeight(double height)
  {
    this.height = height;
  }

  public void setSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public String getUnit()
  {
    return unit;
  }

  public void setUnit(String unit)
  {
    this.unit = unit;
  }

  /** true if the sizes are in screen pixels */
  public boolean isPixelUnit()
  {
    return SizeDefinition.isPixel(unit);
  }
}
