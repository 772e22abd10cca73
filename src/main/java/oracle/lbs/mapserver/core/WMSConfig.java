package oracle.lbs.mapserver.core;

/**
 * The WMS service's settings: the data source WMS requests use when they
 * name none, and the default search radius of feature info requests.
 */
public class WMSConfig
{
  private String defaultDataSource;
  /** the file the settings are read from */
  private String configFileName;

  public WMSConfig(String defaultDataSource)
  {
    this.defaultDataSource = defaultDataSource;
  }

  public String getDefaultDataSource()
  {
    return defaultDataSource;
  }

  /** the default feature info radius of a theme; NaN when none is set */
  public double getDefaultThemeRadiusValue(String theme, String dataSource)
  {
    return Double.NaN;
  }

  /** the unit of the default feature info radius of a theme, or null */
  public String getDefaultThemeRadiusUnit(String theme, String dataSource)
  {
    return null;
  }

  /** the file the settings are read from, or null */
  public String getConfigFileName()
  {
    return configFileName;
  }
}
