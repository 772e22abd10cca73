package oracle.spatial.georaster;

/**
 * A grayscale table of a layer: cell values and their gray levels.
 */
public class GeorGrayscale
{
  /** One entry of the table. */
  public static class Entry
  {
    private double m_cellValue;
    private int m_gray;

    public double getCellValue() { return m_cellValue; }
    public void setCellValue(Double v) { m_cellValue = v == null ? 0 : v.doubleValue(); }
    public int getGray() { return m_gray; }
    public void setGray(Integer v) { m_gray = v == null ? 0 : v.intValue(); }
  }

  private final Entry[] m_entries;

  public GeorGrayscale(int size)
  {
    m_entries = new Entry[size];
    for (int i = 0; i < size; i++)
      m_entries[i] = new Entry();
  }

  public Entry[] getGrayscale()
  {
    return m_entries;
  }
}
