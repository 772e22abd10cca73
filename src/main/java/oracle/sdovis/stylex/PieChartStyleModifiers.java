package oracle.sdovis.stylex;

import oracle.sdovis.style.StyleModifiers;

// This style modifiers stores the pie radius in pixels
// for Java2D map generation.

public class PieChartStyleModifiers extends StyleModifiers
{
  /**
   * The default of 5 pixels is kept when the scale cannot be computed from the context.
   */
  private int pieRadius = 5;
  public PieChartStyleModifiers()
  {
    this.styleType = "ADVANCED";
  }

  public int getPieRadius()
  {
     return pieRadius;
  }
  public void setPieRadius(int pieRadius)
  {
     this.pieRadius = pieRadius;
  }

}
