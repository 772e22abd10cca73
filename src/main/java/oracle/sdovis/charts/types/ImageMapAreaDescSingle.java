package oracle.sdovis.charts.types;

/**
 * One area of an HTML image map over a chart: its shape (1 rectangle,
 * 2 circle, 3 polygon) and coordinates.
 */
public class ImageMapAreaDescSingle {
  int shape;
  int[] coords;

  public void setShape(int shape) {
    this.shape = shape;
  }

  public int getShape() {
    return shape;
  }

  public void setCoords(int[] coords) {
    this.coords = coords;
  }

  public int[] getCoords() {
    return coords;
  }
}
