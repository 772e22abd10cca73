package oracle.spatial.georaster;

/**
 * One entry of a pseudo-color table: a cell value and its color (alpha may be null).
 */
public class GeorColormapEntry
{
  private double m_cellValue;
  private int m_red, m_green, m_blue;
  private Double m_alpha;

  public double getCellValue() { return m_cellValue; }
  public void setCellValue(Double v) { m_cellValue = v == null ? 0 : v.doubleValue(); }
  public int getRed() { return m_red; }
  public void setRed(Integer v) { m_red = v == null ? 0 : v.intValue(); }
  public int getGreen() { return m_green; }
  public void setGreen(Integer v) { m_green = v == null ? 0 : v.intValue(); }
  public int getBlue() { return m_blue; }
  public void setBlue(Integer v) { m_blue = v == null ? 0 : v.intValue(); }
  public Double getAlpha() { return m_alpha; }
  public void setAlpha(Double v) { m_alpha = v; }
}
