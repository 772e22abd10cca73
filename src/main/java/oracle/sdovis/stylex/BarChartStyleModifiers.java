package oracle.sdovis.stylex;

import oracle.sdovis.style.StyleModifiers;

// This style modifiers stores the bar chart width and height in pixels
// for Java2D map generation.

public class BarChartStyleModifiers extends StyleModifiers
{
  private int barWidth;
  private int barHeight;

  public BarChartStyleModifiers()
  {
    this.styleType = STYLE_ADVANCED;
  }

  public int getBarWidth()
  {
     return barWidth;
  }
  public void setBarWidth(int barWidth)
  {
     this.barWidth = barWidth;
  }

  public int getBarHeight()
  {
     return barHeight;
  }
  public void setBarHeight(int barHeight)
  {
     this.barHeight = barHeight;
  }
}
