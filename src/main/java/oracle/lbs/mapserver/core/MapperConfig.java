package oracle.lbs.mapserver.core;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.sdovis.BaseMap;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.XMLDOMParser;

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

  /**
   * The themes of an owner (null: the data source's user) in a data source,
   * by name, each as { name, type }; the type is the styling rules'
   * theme_type in lower case, "geometry" when they name none.
   */
  public String[][] listPredefinedThemesType(String dataSource, String owner) throws OMSException
  {
    AbstractDBDataSource db = dbSource(dataSource);
    String[][] rows = query(db, "SELECT name, styling_rules FROM all_sdo_themes WHERE owner = ? ORDER BY name",
                            owner(db, owner));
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
    AbstractDBDataSource db = dbSource(dataSource);
    String[][] rows = query(db, "SELECT name FROM all_sdo_cached_maps WHERE owner = ? ORDER BY name", owner(db, null));
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++)
      names[i] = rows[i][0];
    return names;
  }

  /**
   * The tables with spatial data of an owner (null: the data source's user):
   * geometry columns other than topology features, topology feature tables,
   * GeoRaster tables and annotation text tables.
   */
  public SpatialTableMetadata[] listSpatialTablesMetadata(String dataSource, String owner) throws OMSException
  {
    AbstractDBDataSource db = dbSource(dataSource);
    String o = owner(db, owner);
    String[][] rows = query(db,
      "SELECT table_name, 'geometry', column_name, srid FROM all_sdo_geom_metadata g WHERE owner = ? AND NOT EXISTS"
      + " (SELECT 1 FROM all_sdo_topo_metadata t WHERE t.table_owner = g.owner AND t.table_name = g.table_name"
      + " AND t.column_name = g.column_name)"
      + " UNION ALL SELECT DISTINCT table_name, 'topofeature', column_name, srid FROM all_sdo_topo_metadata WHERE table_owner = ?"
      + " UNION ALL SELECT DISTINCT table_name, 'georaster', column_name, 0 FROM all_sdo_geor_sysdata WHERE owner = ?"
      + " UNION ALL SELECT table_name, 'annotation', column_name, 0 FROM all_annotation_text_metadata WHERE owner = ?"
      + " ORDER BY 1", o, o, o, o);
    SpatialTableMetadata[] tables = new SpatialTableMetadata[rows.length];
    for (int i = 0; i < rows.length; i++)
      tables[i] = new SpatialTableMetadata(rows[i][0], rows[i][1], rows[i][2],
                                           rows[i][3] == null ? 0 : Integer.parseInt(rows[i][3]));
    return tables;
  }

  /** the networks and topologies of an owner (null: the data source's user) */
  public SpatialModelMetadata[] listSpatialModels(String dataSource, String owner) throws OMSException
  {
    AbstractDBDataSource db = dbSource(dataSource);
    String o = owner(db, owner);
    String[][] rows = query(db, "SELECT network, 'network' FROM all_sdo_network_metadata WHERE owner = ?"
                            + " UNION ALL SELECT DISTINCT topology, 'topology' FROM all_sdo_topo_metadata WHERE owner = ?"
                            + " ORDER BY 1", o, o);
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
    AbstractDBDataSource db = dbSource(dataSource);
    String[][] rows = query(db, "SELECT name, description, base_table, geometry_column, styling_rules"
                            + " FROM all_sdo_themes WHERE owner = ? AND name = ?", owner(db, null), theme);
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

  private static AbstractDBDataSource dbSource(String dataSource) throws OMSException
  {
    DataSourceI ds = DSManager.get(dataSource);
    if (!(ds instanceof AbstractDBDataSource))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + " (" + dataSource + ")");
    return (AbstractDBDataSource) ds;
  }

  private static String owner(AbstractDBDataSource db, String owner)
  {
    return (owner == null ? db.getUser() : owner).toUpperCase();
  }

  private static String themeType(String stylingRules)
  {
    XMLDOMParser parser = new XMLDOMParser();
    String type = parser.parse(stylingRules) ? parser.getAttribute("styling_rules", "theme_type") : null;
    return type == null || type.length() == 0 ? "geometry" : type.toLowerCase();
  }

  /** the rows a query answers, each column as text */
  private static String[][] query(AbstractDBDataSource db, String sql, String... params) throws OMSException
  {
    ArrayList<String[]> rows = new ArrayList<String[]>();
    try (Connection conn = db.getConnection(); PreparedStatement st = conn.prepareStatement(sql))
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
