package oracle.lbs.rest_share;

/**
 * The name and type (geometry, image, wms, ...) of a theme.
 */
public class ThemeInfo
{
  private String name, type;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
}
