package oracle.spatial.georaster;

/**
 * The histogram of a layer: cell values and how many cells have them.
 */
public class GeorHistogram
{
  /** One bin of the histogram. */
  public static class ValueAndCount
  {
    private double m_cellValue;
    private long m_count;

    public double getCellValue() { return m_cellValue; }
    public void setValue(Double v) { m_cellValue = v == null ? 0 : v.doubleValue(); }
    public long getCount() { return m_count; }
    public void setCount(long count) { m_count = count; }
  }

  private final ValueAndCount[] m_bins;

  public GeorHistogram(int size)
  {
    m_bins = new ValueAndCount[size];
    for (int i = 0; i < size; i++)
      m_bins[i] = new ValueAndCount();
  }

  public ValueAndCount[] getValueAndCount()
  {
    return m_bins;
  }

  /** The cell values of the bins. */
  public double[] getValues()
  {
    double[] v = new double[m_bins.length];
    for (int i = 0; i < v.length; i++)
      v[i] = m_bins[i].getCellValue();
    return v;
  }

  /** The cell counts of the bins. */
  public double[] getCounts()
  {
    double[] c = new double[m_bins.length];
    for (int i = 0; i < c.length; i++)
      c[i] = m_bins[i].getCount();
    return c;
  }
}
