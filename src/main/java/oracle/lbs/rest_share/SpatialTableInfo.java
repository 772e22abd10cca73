package oracle.lbs.rest_share;

/**
 * A table with spatial data: its name, type (geometry, georaster, topofeature
 * or annotation), spatial column and SRID.
 */
public class SpatialTableInfo
{
  private String name, type, spatialColumn;
  private int srid;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public void setSpatialColumn(String spatialColumn) { this.spatialColumn = spatialColumn; }
  public void setSrid(int srid) { this.srid = srid; }
}
