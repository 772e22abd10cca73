package oracle.sdovis.sam;

import java.awt.Color;

/**
 * Computes a heat map on a grid: every event point spreads heat over the
 * cells within the spotlight radius, falling off with distance; the result is
 * scaled to 0..1 by the hottest cell.
 */
public class HeatMapCore {

  private int gridWidth;
  private int gridHeight;
  private double radius = 10;
  private double[][] points = new double[0][];
  private double minX, maxX, minY, maxY;
  private double[][] values;

  public HeatMapCore(int gridWidth, int gridHeight) {
    this.gridWidth = gridWidth;
    this.gridHeight = gridHeight;
  }

  public int getGridWidth() {
    return gridWidth;
  }

  public int getGridHeight() {
    return gridHeight;
  }

  /** The radius, in the units of the coordinates, over which each point spreads heat. */
  public void setSpotlightRadius(double radius) {
    this.radius = radius;
  }

  /** The event points, each {x, y}. */
  public void setData(double[][] points) {
    this.points = points;
  }

  /** The coordinates the grid covers; row 0 is at minY. */
  public void setCoordBounds(double minX, double maxX, double minY, double maxY) {
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
  }

  public void computeHeatMap() {
    if (gridWidth <= 0 || gridHeight <= 0 || maxX <= minX || maxY <= minY || radius <= 0)
      throw new IllegalStateException("invalid heat map grid or bounds");
    values = new double[gridWidth][gridHeight];
    double cw = (maxX - minX) / gridWidth;
    double ch = (maxY - minY) / gridHeight;
    double max = 0;
    for (int i = 0; i < points.length; i++) {
      double px = points[i][0], py = points[i][1];
      int c0 = Math.max(0, (int) Math.floor((px - radius - minX) / cw));
      int c1 = Math.min(gridWidth - 1, (int) Math.floor((px + radius - minX) / cw));
      int r0 = Math.max(0, (int) Math.floor((py - radius - minY) / ch));
      int r1 = Math.min(gridHeight - 1, (int) Math.floor((py + radius - minY) / ch));
      for (int c = c0; c <= c1; c++) {
        double dx = minX + (c + 0.5) * cw - px;
        for (int r = r0; r <= r1; r++) {
          double dy = minY + (r + 0.5) * ch - py;
          double d = Math.sqrt(dx * dx + dy * dy);
          if (d < radius) {
            double w = 1 - d / radius;
            values[c][r] += w * w;
            max = Math.max(max, values[c][r]);
          }
        }
      }
    }
    if (max > 0)
      for (int c = 0; c < gridWidth; c++)
        for (int r = 0; r < gridHeight; r++)
          values[c][r] /= max;
  }

  /**
   * The color of a cell: a cell without heat is transparent, else the color of
   * the gradient at the cell's heat.
   */
  public Color getMatchingColor(int col, int row, Color[] gradient) {
    double v = values == null ? 0 : values[col][row];
    if (v <= 0 || gradient == null || gradient.length == 0)
      return new Color(0, 0, 0, 0);
    int i = (int) Math.round(v * (gradient.length - 1));
    return gradient[Math.min(gradient.length - 1, Math.max(0, i))];
  }
}
