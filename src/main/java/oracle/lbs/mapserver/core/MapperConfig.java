package oracle.lbs.mapserver.core;

import java.util.logging.Logger;

import oracle.lbs.util.MVConfigDom;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BaseMap;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The map server's configuration.
 */
public class MapperConfig
{
  /** a data source the server is configured with */
  public static class MapDataSource
  {
    public String name;
    public String containerDS, jdbcHost, jdbcPort, jdbcSID, jdbcMode = "thin", jdbcUser, jdbcPasswd, tnsName;
    public int maxConn = 100, numMappers = 1;
    public boolean isEditable, jdbcThemeBasedFOIAllowed;
  }

  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

  /** the configured data sources; the first is the default one */
  public MapDataSource[] mapDataSources = new MapDataSource[0];
  /** true if several server processes share the work */
  public boolean multipleProcesses = false;
  /** the public document root of the server, where generated files go */
  public String docRootPath = null;
  /** the folder that map images are saved in */
  public String saveImagesAt = null;
  public String versionString = "1.0";
  /** the WMS service's settings, or null when none are configured */
  public WMSConfig wmsConfig = null;

  private static boolean enforceSecurityRole = true;
  private MapperPool pool = new MapperPool();
  private String configFileName;

  /**
   * Reads the configuration file: the folder map images are saved in, the
   * security flag and the data sources, each registered with the engine's
   * data source manager. Relative paths start at the server's private root.
   */
  public void load(String configFile) throws OMSException
  {
    MVConfigDom dom;
    try
    {
      dom = new MVConfigDom(configFile);
    }
    catch (IllegalArgumentException e)
    {
      throw new OMSException(configFile + ": " + e.getMessage(), e);
    }
    configFileName = configFile;
    docRootPath = ServerInitListener.getPrivateRootFolder();
    String images = XMLDOMParser.getAttribute(dom.getSave_images_at(), "path");
    if (images != null)
      saveImagesAt = ServerInitListener.resolveFileLocation(docRootPath, images);
    Node security = XMLDOMParser.getSubElement(dom.getDocument().getDocumentElement(), "security_config");
    enforceSecurityRole = !"false".equals(XMLDOMParser.getAttribute(security, "enforce_security_role"));
    NodeList nl = dom.getMap_data_sources();
    mapDataSources = new MapDataSource[nl.getLength()];
    for (int i = 0; i < mapDataSources.length; i++)
    {
      Node n = nl.item(i);
      MapDataSource ds = mapDataSources[i] = new MapDataSource();
      ds.name = XMLDOMParser.getAttribute(n, "name");
      ds.containerDS = XMLDOMParser.getAttribute(n, "container_data_source");
      ds.jdbcHost = XMLDOMParser.getAttribute(n, "jdbc_host");
      ds.jdbcPort = XMLDOMParser.getAttribute(n, "jdbc_port");
      ds.jdbcSID = XMLDOMParser.getAttribute(n, "jdbc_sid");
      ds.tnsName = XMLDOMParser.getAttribute(n, "jdbc_tns_name");
      ds.jdbcUser = XMLDOMParser.getAttribute(n, "jdbc_user");
      ds.jdbcPasswd = XMLDOMParser.getAttribute(n, "jdbc_password");
      if (XMLDOMParser.getAttribute(n, "jdbc_mode") != null)
        ds.jdbcMode = XMLDOMParser.getAttribute(n, "jdbc_mode");
      if (XMLDOMParser.getAttribute(n, "max_connections") != null)
        ds.maxConn = Integer.parseInt(XMLDOMParser.getAttribute(n, "max_connections"));
      if (XMLDOMParser.getAttribute(n, "number_of_mappers") != null)
        ds.numMappers = Integer.parseInt(XMLDOMParser.getAttribute(n, "number_of_mappers"));
      ds.isEditable = "true".equals(XMLDOMParser.getAttribute(n, "editable"));
      ds.jdbcThemeBasedFOIAllowed = "true".equals(XMLDOMParser.getAttribute(n, "allow_jdbc_theme_based_foi"));
      if (DSManager.isRegistered(ds.name))
        continue;
      try
      {
        if (ds.containerDS != null)
          DSManager.registerContainerDS(ds.name, ds.containerDS);
        else if (ds.tnsName != null)
          DSManager.registerOracleJdbcDS(ds.name, ds.tnsName, ds.jdbcUser, ds.jdbcPasswd, ds.jdbcMode, ds.maxConn);
        else
          DSManager.registerOracleJdbcDS(ds.name, ds.jdbcHost, ds.jdbcPort, ds.jdbcSID, ds.jdbcUser,
                                         ds.jdbcPasswd, ds.jdbcMode, ds.maxConn);
        log.info("data source registered: " + ds.name);
      }
      catch (Exception e)
      {
        log.warning("Unable to register data source " + ds.name + ": " + e.getMessage());
        DSManager.remove(ds.name);
      }
    }
  }

  /** the configuration file read, or null */
  public String getConfigFileName()
  {
    return configFileName;
  }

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
