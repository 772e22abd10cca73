package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;

/**
 * The styles every style cache holds without a style store: a translucent
 * highlight, an invisible color and a thin black line.
 */
public class BuiltinStyles
{
  public static final String highlightColorStyleName = "SDOVIS.HIGHLIGHT";
  public static final String invisibleColorStyleName = "SDOVIS.INVISIBLE";
  public static final String blackLineStyleName = "SDOVIS.BLACK_LINE";

  public static final Style highlightColorStyle =
    new StyleColor(new Color(255, 255, 0, 128), Color.yellow);
  public static final Style invisibleColorStyle =
    new StyleColor(new Color(0, 0, 0, 0), new Color(0, 0, 0, 0));
  public static final Style blackLineStyle = createBlackLine();

  private static Style createBlackLine()
  {
    LineStyleModel m = new LineStyleModel();
    m.setOverallStyle(Color.black, 1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    return new StyleLine(m);
  }
}
