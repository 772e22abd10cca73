package oracle.mapviewer.share.stylex;

import java.awt.Color;

/**
 * One bar of a bar chart style: the attribute it shows and its colour, kept as a pie slice's are.
 */
public class BarInfo extends PieSliceInfo
{
  public BarInfo()
  {
  }

  public BarInfo(String name, Color color)
  {
    super(name, color);
  }
}
