package oracle.sdovis.charts.types;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

/**
 * The settings of a chart legend: alignment, placement (inside the plot or
 * not, offsets), title, font, colors and buttons. After drawing, the legend
 * leaves the image map coordinates of its items and buttons here.
 */
public class LegendDesc {
  int legendAlignment = -1;
  boolean legendInside = false;
  boolean legendDisable = false;
  int legendOffsetX = 0;
  int legendOffsetY = 0;
  String legendTitle;
  Font legendFont = new Font("Dialog", Font.PLAIN, 10);
  Map legendTextAttributes;
  Color legendForeground = Color.black;
  Color legendBackground = Color.white;
  boolean legendBackgroundEnabled = false;
  Color legendEdgeColor = Color.black;
  boolean edgeColorSet = false;
  ButtonDesc[] legendButtons;

  /** The rectangle (x0, y0, x1, y1) of each legend item, set when the legend is drawn. */
  public int[][] imageMapCoords;
  /** The rectangle of each legend button, set when the legend is drawn. */
  public int[][] imageMapCoordsButton;

  /** -1 for the default, else a position code of the legend. */
  public int getLegendAlignment() {
    return legendAlignment;
  }

  public boolean getLegendInside() {
    return legendInside;
  }

  public boolean getLegendDisable() {
    return legendDisable;
  }

  public int getLegendOffsetX() {
    return legendOffsetX;
  }

  public int getLegendOffsetY() {
    return legendOffsetY;
  }

  public void setLegendOffsetXInternal(int offset) {
    legendOffsetX = offset;
  }

  public void setLegendOffsetYInternal(int offset) {
    legendOffsetY = offset;
  }

  public String getLegendTitle() {
    return legendTitle;
  }

  public Font getLegendFont() {
    return legendFont;
  }

  public Map getLegendTextAttributes() {
    return legendTextAttributes;
  }

  public Color getLegendForeground() {
    return legendForeground;
  }

  public Color getLegendBackground() {
    return legendBackground;
  }

  public boolean getLegendBackgroundEnabled() {
    return legendBackgroundEnabled;
  }

  public Color getLegendEdgeColor() {
    return legendEdgeColor;
  }

  public boolean isEdgeColorSet() {
    return edgeColorSet;
  }

  public ButtonDesc[] getLegendButtons() {
    return legendButtons;
  }
}
