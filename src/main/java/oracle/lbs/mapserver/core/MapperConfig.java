package oracle.lbs.mapserver.core;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.lbs.mapserver.oms;
import oracle.lbs.util.MVConfigDom;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.mapviewer.share.SpatialTableMetadata;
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
  /** the WMS service's settings, from wmsConfig.xml beside the configuration file; null until it is read */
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
    wmsConfig = new WMSConfig(new File(new File(configFile).getAbsoluteFile().getParentFile(), "wmsConfig.xml").getPath());
    String images = XMLDOMParser.getAttribute(dom.getSave_images_at(), "path");
    if (images != null)
      saveImagesAt = ServerInitListener.resolveFileLocation(docRootPath, images);
    Node security = XMLDOMParser.getSubElement(dom.getDocument().getDocumentElement(), "security_config");
    enforceSecurityRole = !"false".equals(XMLDOMParser.getAttribute(security, "enforce_security_role"));
    NodeList nl = dom.getMap_data_sources();
    mapDataSources = new MapDataSource[nl.getLength()];
    for (int i = 0; i < mapDataSources.length; i++)
      mapDataSources[i] = readDataSource(nl.item(i));
  }

  /**
   * A data source of a map_data_source element (of the configuration file,
   * or of an add_data_source request, which has the same attributes),
   * registered with the engine's data source manager unless one of its name
   * is; a failure is logged and leaves it unregistered.
   */
  public MapDataSource readDataSource(Node n)
  {
    MapDataSource ds = new MapDataSource();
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
      return ds;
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
    return ds;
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

  /**
   * The themes of an owner (null: the data source's user) in a data source,
   * by name, each as { name, type }; the type is the styling rules'
   * theme_type in lower case, "geometry" when they name none.
   */
  public String[][] listPredefinedThemesType(String dataSource, String owner) throws OMSException
  {
    String[][] rows = query(dataSource, "SELECT name, styling_rules FROM all_sdo_themes WHERE owner = NVL(?, USER)"
                            + " ORDER BY name", owner);
    for (int i = 0; i < rows.length; i++)
      rows[i][1] = themeType(rows[i][1]);
    return rows;
  }

  /** the names of the base maps of a data source */
  public String[] listMapNames(String dataSource) throws OMSException
  {
    return oms.server.listMaps(dataSource);
  }

  /** the names of the tile layers stored in a data source */
  public String[] listTileLayerNames(String dataSource) throws OMSException
  {
    return queryNames(dataSource, "SELECT name FROM user_sdo_cached_maps ORDER BY name");
  }

  /**
   * The tables with spatial data of an owner (null: the data source's user):
   * geometry columns other than topology features, topology feature tables,
   * GeoRaster tables and annotation text tables.
   */
  public SpatialTableMetadata[] listSpatialTablesMetadata(String dataSource, String owner) throws OMSException
  {
    String[][] rows = query(dataSource,
      "SELECT table_name, 'geometry', column_name, srid FROM all_sdo_geom_metadata g WHERE owner = NVL(?, USER)"
      + " AND NOT EXISTS (SELECT 1 FROM all_sdo_topo_metadata t WHERE t.table_owner = g.owner"
      + " AND t.table_name = g.table_name AND t.column_name = g.column_name)"
      + " UNION ALL SELECT DISTINCT table_name, 'topofeature', column_name, srid FROM all_sdo_topo_metadata"
      + " WHERE table_owner = NVL(?, USER)"
      + " UNION ALL SELECT DISTINCT table_name, 'georaster', column_name, 0 FROM all_sdo_geor_sysdata WHERE owner = NVL(?, USER)"
      + " UNION ALL SELECT table_name, 'annotation', column_name, 0 FROM all_annotation_text_metadata WHERE owner = NVL(?, USER)"
      + " ORDER BY 1", owner, owner, owner, owner);
    SpatialTableMetadata[] tables = new SpatialTableMetadata[rows.length];
    for (int i = 0; i < rows.length; i++)
      tables[i] = new SpatialTableMetadata(rows[i][0], rows[i][1], rows[i][2],
                                           rows[i][3] == null ? 0 : Integer.parseInt(rows[i][3]));
    return tables;
  }

  /** the networks and topologies of an owner (null: the data source's user) */
  public SpatialModelMetadata[] listSpatialModels(String dataSource, String owner) throws OMSException
  {
    String[][] rows = query(dataSource, "SELECT network, 'network' FROM all_sdo_network_metadata WHERE owner = NVL(?, USER)"
                            + " UNION ALL SELECT DISTINCT topology, 'topology' FROM all_sdo_topo_metadata"
                            + " WHERE owner = NVL(?, USER) ORDER BY 1", owner, owner);
    SpatialModelMetadata[] models = new SpatialModelMetadata[rows.length];
    for (int i = 0; i < rows.length; i++)
      models[i] = new SpatialModelMetadata(rows[i][0], rows[i][1]);
    return models;
  }

  /**
   * A theme of the data source's user as a JSON object: name, type,
   * description, base_table, geometry_column and styling_rules.
   */
  public String getThemeInfoJsonFormat(String dataSource, String theme) throws OMSException
  {
    String[][] rows = query(dataSource, "SELECT name, description, base_table, geometry_column, styling_rules"
                            + " FROM user_sdo_themes WHERE name = ?", theme);
    if (rows.length == 0)
      throw new OMSException("theme not found: " + theme);
    Map<String, String> info = new LinkedHashMap<String, String>();
    info.put("name", rows[0][0]);
    info.put("type", themeType(rows[0][4]));
    info.put("description", rows[0][1]);
    info.put("base_table", rows[0][2]);
    info.put("geometry_column", rows[0][3]);
    info.put("styling_rules", rows[0][4]);
    try
    {
      return new ObjectMapper().writeValueAsString(info);
    }
    catch (Exception e)
    {
      throw new OMSException(e.getMessage(), e);
    }
  }

  /**
   * Removes a configured data source, given with its password, from the
   * configuration and from the engine. @return false when none matches.
   */
  public synchronized boolean removeDataSource(String dataSource, String password)
  {
    for (int i = 0; i < mapDataSources.length; i++)
    {
      MapDataSource ds = mapDataSources[i];
      if (ds.name.equalsIgnoreCase(dataSource) && (password == null ? ds.jdbcPasswd == null : password.equals(ds.jdbcPasswd)))
      {
        MapDataSource[] left = new MapDataSource[mapDataSources.length - 1];
        System.arraycopy(mapDataSources, 0, left, 0, i);
        System.arraycopy(mapDataSources, i + 1, left, i, left.length - i);
        mapDataSources = left;
        DSManager.remove(ds.name);
        return true;
      }
    }
    return false;
  }

  private static String themeType(String stylingRules)
  {
    XMLDOMParser parser = new XMLDOMParser();
    String type = parser.parse(stylingRules) ? parser.getAttribute("styling_rules", "theme_type") : null;
    return type == null || type.length() == 0 ? "geometry" : type.toLowerCase();
  }

  /** the names (the first column) that a query on a data source answers */
  public static String[] queryNames(String dataSource, String sql) throws OMSException
  {
    String[][] rows = query(dataSource, sql);
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++)
      names[i] = rows[i][0];
    return names;
  }

  /** the rows a query on a data source answers, each column as text */
  private static String[][] query(String dataSource, String sql, String... params) throws OMSException
  {
    ArrayList<String[]> rows = new ArrayList<String[]>();
    try (Connection conn = InfoWorker.getConnection(dataSource); PreparedStatement st = conn.prepareStatement(sql))
    {
      for (int i = 0; i < params.length; i++)
        st.setString(i + 1, params[i]);
      ResultSet rs = st.executeQuery();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        String[] row = new String[n];
        for (int i = 0; i < n; i++)
          row[i] = rs.getString(i + 1);
        rows.add(row);
      }
    }
    catch (SQLException e)
    {
      throw new OMSException(e.getMessage(), e);
    }
    return rows.toArray(new String[rows.size()][]);
  }
}
