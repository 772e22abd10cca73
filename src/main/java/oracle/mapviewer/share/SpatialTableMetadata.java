package oracle.mapviewer.share;

/**
 * A table with spatial data in a data source: its name, its type
 * ("geometry", "georaster", "topofeature" or "annotation"), its spatial
 * column and the SRID of that column (0 when none is known).
 */
public class SpatialTableMetadata
{
  private String name, type, spatialColumn;
  private int srid;

  public SpatialTableMetadata(String name, String type, String spatialColumn, int srid)
  {
    this.name = name;
    this.type = type;
    this.spatialColumn = spatialColumn;
    this.srid = srid;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getSpatialColumn()
  {
    return spatialColumn;
  }

  public int getSRID()
  {
    return srid;
  }
}
