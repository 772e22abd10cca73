package oracle.sdovis;

/**
 * A growing list of x,y ordinates.
 */
public class CoordArray {
  private double[] ords;
  private int count = 0;

  // capacity: the number of ordinates (two per point) to make room for at first.
  public CoordArray(int capacity) {
    ords = new double[Math.max(capacity, 2)];
  }

  public void add(double x, double y) {
    if (count + 2 > ords.length) {
      double[] n = new double[ords.length * 2];
      System.arraycopy(ords, 0, n, 0, count);
      ords = n;
    }
    ords[count++] = x;
    ords[count++] = y;
  }

  // The ordinates added so far, as x1, y1, x2, y2, ...
  public double[] getAll() {
    double[] r = new double[count];
    System.arraycopy(ords, 0, r, 0, count);
    return r;
  }
}
