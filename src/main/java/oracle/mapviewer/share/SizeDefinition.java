package oracle.mapviewer.share;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A size: a number and a unit. A null unit or "px" means screen pixels;
 * other units (for example "m", "km", "mile") are ground distances.
 */
public class SizeDefinition implements Serializable
{
  static final Pattern SIZE =
    Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*([A-Za-z]*)\\s*");

  private double value;
  private String unit;

  public SizeDefinition(double value, String unit)
  {
    this.value = value;
    this.unit = unit;
  }

  /**
   * Parses a size such as "8", "2.5px" or "100m"; returns null if the text
   * is not a number with an optional unit.
   */
  public static SizeDefinition parse(String s)
  {
    if (s == null)
      return null;
    Matcher m = SIZE.matcher(s);
    if (!m.matches())
      return null;
    return new SizeDefinition(Double.parseDouble(m.group(1)), unitOf(m.group(2)));
  }

  static String unitOf(String u)
  {
    return (u == null || u.length() == 0) ? null : u;
  }

  static boolean isPixel(String unit)
  {
    return unit == null || unit.equalsIgnoreCase("px");
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double value)
  {
    this.value = value;
  }

  public String getUnit()
  {
    return unit;
  }

  public void setUnit(String unit)
  {
    this.unit = unit;
  }

  /** true if the size is in screen pixels */
  public boolean isPixelUnit()
  {
    return isPixel(unit);
  }

  public String toString()
  {
    return value + (unit == null ? "" : unit);
  }
}
