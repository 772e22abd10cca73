package oracle.lbs.mapserver.core;

import oracle.mapviewer.share.OMSException;
import oracle.sdovis.BaseMap;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * The map server's configuration.
 */
public class MapperConfig
{
  /** a data source the server is configured with */
  public static class MapDataSource
  {
    public String name;
  }

  /** the configured data sources; the first is the default one */
  public MapDataSource[] mapDataSources = new MapDataSource[0];
  /** true if several server processes share the work */
  public boolean multipleProcesses = false;
  /** the public document root of the server, where generated files go */
  public String docRootPath = null;
  /** the folder that map images are saved in */
  public String saveImagesAt = null;
  public String versionString = "";
  /** the WMS service's settings, or null when none are configured */
  public WMSConfig wmsConfig = null;

  private static boolean enforceSecurityRole = true;
  private MapperPool pool = new MapperPool();

  /** true if the admin services require the map_admin role */
  public static boolean getEnforceSecurityRoleFlag()
  {
    return enforceSecurityRole;
  }

  /** the data source requests use when they name none, or null */
  public MapDataSource getDefaultDataSource()
  {
    return mapDataSources.length > 0 ? mapDataSources[0] : null;
  }

  public MapperPool getPool()
  {
    return pool;
  }

  /**
   * The themes of a base map stored in a data source.
   */
  public BaseMap.PredefinedThemeDesc[] getMapThemes(String baseMap, String dataSource)
    throws OMSException
  {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
    BaseMap map = ds.getBasemapCache().getOrLoadBasemap(baseMap);
    if (map == null)
      throw new OMSException("base map not found: " + baseMap);
    return map.getThemes();
  }
}
