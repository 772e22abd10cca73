package oracle.sdovis.stylex;

import oracle.sdovis.style.StyleModifiers;

// This style modifiers stores the dot width and height in pixels
// for Java2D map generation.

public class DotDensityStyleModifiers extends StyleModifiers
{
  private int dotWidth;
  private int dotHeight;

  public DotDensityStyleModifiers()
  {
    this.styleType = STYLE_ADVANCED;
  }

  public int getDotWidth()
  {
     return dotWidth;
  }
  public void setDotWidth(int dotWidth)
  {
     this.dotWidth = dotWidth;
  }

  public int getDotHeight()
  {
     return dotHeight;
  }
  public void setDotHeight(int dotHeight)
  {
     this.dotHeight = dotHeight;
  }
}
