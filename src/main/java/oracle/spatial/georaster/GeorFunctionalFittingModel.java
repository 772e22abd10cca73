package oracle.spatial.georaster;

import java.util.Vector;

/**
 * A rational polynomial (functional fitting) georeferencing model: the offsets and scales that
 * normalize cell and model coordinates, the four polynomials (type, number of variables, order,
 * number of coefficients, then the coefficients) and the fitting errors. The cell position is
 * row = P/Q * rowScale + rowOff and column = R/S * columnScale + columnOff, the polynomials taken
 * of the normalized model coordinates (such as (x - xOff) / xScale). Polynomial terms come by
 * total degree, and within a degree by falling power of x, then of y: 1, x, y, z, x^2, xy, xz,
 * y^2, yz, z^2, ...
 */
public class GeorFunctionalFittingModel
{
  private double m_rowOff, m_rowScale, m_columnOff, m_columnScale;
  private double m_xOff, m_xScale, m_yOff, m_yScale, m_zOff, m_zScale;
  private Double m_rowRMS, m_columnRMS, m_totalRMS;
  private Vector m_rowNumerator, m_rowDenominator, m_colNumerator, m_colDenominator;

  public GeorFunctionalFittingModel()
  {
  }

  private static double v(Double d) { return d == null ? 0 : d.doubleValue(); }

  public double getRowOff() { return m_rowOff; }
  public void setRowOff(Double v) { m_rowOff = v(v); }
  public double getRowScale() { return m_rowScale; }
  public void setRowScale(Double v) { m_rowScale = v(v); }
  public double getColumnOff() { return m_columnOff; }
  public void setColumnOff(Double v) { m_columnOff = v(v); }
  public double getColumnScale() { return m_columnScale; }
  public void setColumnScale(Double v) { m_columnScale = v(v); }
  public double getXOff() { return m_xOff; }
  public void setXOff(Double v) { m_xOff = v(v); }
  public double getXScale() { return m_xScale; }
  public void setXScale(Double v) { m_xScale = v(v); }
  public double getYOff() { return m_yOff; }
  public void setYOff(Double v) { m_yOff = v(v); }
  public double getYScale() { return m_yScale; }
  public void setYScale(Double v) { m_yScale = v(v); }
  public double getZOff() { return m_zOff; }
  public void setZOff(Double v) { m_zOff = v(v); }
  public double getZScale() { return m_zScale; }
  public void setZScale(Double v) { m_zScale = v(v); }

  public Double getRowRMS() { return m_rowRMS; }
  public void setRowRMS(Double v) { m_rowRMS = v; }
  public Double getColumnRMS() { return m_columnRMS; }
  public void setColumnRMS(Double v) { m_columnRMS = v; }
  public Double getTotalRMS() { return m_totalRMS; }
  public void setTotalRMS(Double v) { m_totalRMS = v; }

  public Vector getRowNumerator() { return m_rowNumerator; }
  public void setRowNumerator(Vector v) { m_rowNumerator = v; }
  public Vector getRowDenominator() { return m_rowDenominator; }
  public void setRowDenominator(Vector v) { m_rowDenominator = v; }
  public Vector getColNumerator() { return m_colNumerator; }
  public void setColNumerator(Vector v) { m_colNumerator = v; }
  public Vector getColDenominator() { return m_colDenominator; }
  public void setColDenominator(Vector v) { m_colDenominator = v; }

  /** The cell position {row, column} of a model position. */
  public double[] directTransform2D(double x, double y)
  {
    return directTransform3D(x, y, 0);
  }

  public double[] directTransform3D(double x, double y, double z)
  {
    double nx = (x - m_xOff) / scale(m_xScale), ny = (y - m_yOff) / scale(m_yScale);
    double nz = (z - m_zOff) / scale(m_zScale);
    double row = eval(m_rowNumerator, nx, ny, nz) / eval(m_rowDenominator, nx, ny, nz);
    double col = eval(m_colNumerator, nx, ny, nz) / eval(m_colDenominator, nx, ny, nz);
    return new double[] {row * scale(m_rowScale) + m_rowOff, col * scale(m_columnScale) + m_columnOff};
  }

  /** The model position {x, y} of a cell position (row, column). */
  public double[] inverseTransform2D(double row, double column)
  {
    double[] r = inverseTransform3D(row, column, 0);
    return new double[] {r[0], r[1]};
  }

  /**
   * The model position {x, y, z} of a cell position at the given height z, found by Newton
   * iteration from the center of the model normalization.
   */
  public double[] inverseTransform3D(double row, double column, double z)
  {
    double x = m_xOff, y = m_yOff;
    double hx = 1e-6 * scale(m_xScale), hy = 1e-6 * scale(m_yScale);
    for (int it = 0; it < 50; it++)
    {
      double[] f = directTransform3D(x, y, z);
      double fr = f[0] - row, fc = f[1] - column;
      if (Math.abs(fr) < 1e-9 && Math.abs(fc) < 1e-9)
        break;
      double[] fx = directTransform3D(x + hx, y, z), fy = directTransform3D(x, y + hy, z);
      double a = (fx[0] - f[0]) / hx, b = (fy[0] - f[0]) / hy;
      double c = (fx[1] - f[1]) / hx, d = (fy[1] - f[1]) / hy;
      double det = a * d - b * c;
      if (det == 0)
        break;
      x -= (d * fr - b * fc) / det;
      y -= (a * fc - c * fr) / det;
    }
    return new double[] {x, y, z};
  }

  private static double scale(double s)
  {
    return s == 0 ? 1 : s;
  }

  // A polynomial as stored: type, number of variables, order, number of coefficients, then
  // the coefficients. A missing polynomial counts as 1.
  private static double eval(Vector p, double x, double y, double z)
  {
    if (p == null || p.size() < 4)
      return 1;
    int nVars = ((Number) p.elementAt(1)).intValue();
    int order = ((Number) p.elementAt(2)).intValue();
    double sum = 0;
    int k = 4;
    for (int d = 0; d <= order; d++)
      for (int i = d; i >= 0; i--)
        for (int j = d - i; j >= 0; j--)
        {
          int l = d - i - j;
          if (nVars < 3 && l > 0)
            continue;
          if (k >= p.size())
            return sum;
          sum += ((Number) p.elementAt(k++)).doubleValue() * Math.pow(x, i) * Math.pow(y, j) *
                 Math.pow(z, l);
        }
    return sum;
  }
}
