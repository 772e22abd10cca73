/*
 * Holds one ground control point as plain fields; the type and the cell and model dimensions are
 * fixed at construction and every other value is set through its own setter, with no check between
 * them.
 */
package oracle.spatial.georaster;

/**
 * A ground control point: a cell position (row, column, vertical) and the model position (x, y,
 * z) it corresponds to, with its fitting errors and status.
 */
public class GCPPoint
{
  private Integer m_type, m_cellDimension, m_modelDimension;
  private String m_ID, m_description;
  /**
   * These four are primitives, so they read 0 until set and cannot mark a value as absent.
   */
  private double m_row, m_column, m_x, m_y;
  /**
   * The boxed fields here and below stay null until set, so null means the value was not supplied.
   */
  private Integer m_vertical, m_status;
  private Double m_z, m_xRMS, m_yRMS, m_zRMS;

  public GCPPoint(Integer type, Integer cellDimension, Integer modelDimension)
  {
    m_type = type;
    m_cellDimension = cellDimension;
    m_modelDimension = modelDimension;
  }

  public Integer getGCPPointType() { return m_type; }
  public Integer getcellDimension() { return m_cellDimension; }
  public Integer getModelDimension() { return m_modelDimension; }
  public String getID() { return m_ID; }
  public void setID(String v) { m_ID = v; }
  public String getDescription() { return m_description; }
  public void setDescription(String v) { m_description = v; }
  public double getRow() { return m_row; }
  public void setRow(double v) { m_row = v; }
  public double getColumn() { return m_column; }
  public void setColumn(double v) { m_column = v; }
  public Integer getVertical() { return m_vertical; }
  public void setVertical(Integer v) { m_vertical = v; }
  public double getX() { return m_x; }
  public void setX(double v) { m_x = v; }
  public double getY() { return m_y; }
  public void setY(double v) { m_y = v; }
  public Double getZ() { return m_z; }
  public void setZ(Double v) { m_z = v; }
  public Double getXRMS() { return m_xRMS; }
  public void setXRMS(Double v) { m_xRMS = v; }
  public Double getYRMS() { return m_yRMS; }
  public void setYRMS(Double v) { m_yRMS = v; }
  public Double getZRMS() { return m_zRMS; }
  public void setZRMS(Double v) { m_zRMS = v; }
  public Integer getStatus() { return m_status; }
  public void setStatus(Integer v) { m_status = v; }
}
