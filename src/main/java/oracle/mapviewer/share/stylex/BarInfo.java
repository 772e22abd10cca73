package oracle.mapviewer.share.stylex;

import java.awt.Color;
import java.io.Serializable;

/**
 * One bar of a bar chart style: the attribute it shows and its colour.
 */
public class BarInfo implements Serializable
{
  public String name;
  public Color color;

  public BarInfo()
  {
  }

  public BarInfo(String name, Color color)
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
