package oracle.lbs.mbeans;

/**
 * The management interface of the tile server's configuration.
 */
public interface MCSConfigMBean
{
  /** the names (data source.layer) of the tile layers the server runs */
  public String[] getTileLayerNames();

  /** the folder tiles are cached under by default */
  public String getDefaultCacheRoot();
}
