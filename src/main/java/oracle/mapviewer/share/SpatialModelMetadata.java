package oracle.mapviewer.share;

/**
 * A spatial model in a data source: its name and its type ("network" or
 * "topology").
 */
public class SpatialModelMetadata
{
  private String name, type;

  public SpatialModelMetadata(String name, String type)
  {
    this.name = name;
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }
}
