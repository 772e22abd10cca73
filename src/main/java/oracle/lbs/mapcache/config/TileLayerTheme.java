package oracle.lbs.mapcache.config;

import oracle.lbs.mapcommon.ThemeDescriptor;

/**
 * A theme drawn on a tile layer that has no base map, and the range of zoom
 * levels it shows on (-1 for an open end).
 */
public class TileLayerTheme
{
  private String name;
  private int fromLevel;
  private int toLevel;
  private ThemeDescriptor themeDescriptor;

  public TileLayerTheme(String name, int fromLevel, int toLevel)
  {
    this.name = name;
    this.fromLevel = fromLevel;
    this.toLevel = toLevel;
    this.themeDescriptor = new ThemeDescriptor(name);
  }

  public String getName()
  {
    return name;
  }

  public int getFromLevel()
  {
    return fromLevel;
  }

  public int getToLevel()
  {
    return toLevel;
  }

  /** the theme as a map request names it, with its scale range */
  public ThemeDescriptor getThemeDescriptor()
  {
    return themeDescriptor;
  }

  public String toJson()
  {
    return "{\"name\": \"" + name.replace("\\", "\\\\").replace("\"", "\\\"")
           + "\", \"fromLevel\": " + fromLevel + ", \"toLevel\": " + toLevel + "}";
  }
}
