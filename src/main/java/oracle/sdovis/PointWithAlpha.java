package oracle.sdovis;

import java.awt.Point;

/**
 * A point where a scan line meets a label area boundary, with the sign (alpha) telling on which
 * side of the scan line the other end of the boundary edge lies (0 when the edge crosses).
 */
public class PointWithAlpha extends Point {
  private int alpha;

  public PointWithAlpha(int x, int y, int alpha) {
    super(x, y);
    this.alpha = alpha;
  }

  public int getAlpha() {
    return alpha;
  }
}
