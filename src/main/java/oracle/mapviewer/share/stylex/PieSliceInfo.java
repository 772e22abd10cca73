package oracle.mapviewer.share.stylex;

import java.awt.Color;
import java.io.Serializable;

/**
 * One slice of a pie chart style: the attribute it shows and its colour.
 */
public class PieSliceInfo implements Serializable
{
  public String name;
  public Color color;

  public PieSliceInfo()
  {
  }

  public PieSliceInfo(String name, Color color)
  {
    this.name = name;
    this.color = color;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }
}
