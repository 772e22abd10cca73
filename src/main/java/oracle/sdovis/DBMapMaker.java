package oracle.sdovis;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.cache.MapCache;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.MapBounds;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.MapCacheThemeProducer;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ShadedReliefThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.WFSThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.Util;

/**
 * A concrete implementation that allows the user to display maps and themes
 * whose definitions are stored in a database.
 */
public class DBMapMaker extends MapMaker {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  String mCacheSubRegion = null;
  Vector mBaseMaps = new Vector();

  /**
   * Constructs a DBMapMaker using the given master data source.
   * <p> This is equivalent to the method call: DBMapMaker(dataSourceName,
   * "USER_SDO_MAPS", "USER_SDO_THEMES", "ALL_SDO_STYLES").
   * @see #DBMapMaker(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   *
   * @param dataSourceName the name of master data source.
   * @throws SQLException
   */
  public DBMapMaker(String dataSourceName) throws SQLException {
    this(dataSourceName, "USER_SDO_MAPS", "USER_SDO_THEMES", "ALL_SDO_STYLES");
  }

  /**
   * Constructs a DBMapMaker. If the master data source is a database data
   * source, a cache sub region is created for it; errors are logged.
   * @param dataSourceName The name of data source to be used as the master data
   * source.
   * @param mapsView The name of view used for retrieval of map definition
   * (currently not used)
   * @param themesView The name of view used to retrieve theme definition
   * (currently not used)
   * @param stylesView The name of view used to retrieve style definition
   * (currently not used)
   * @throws SQLException
   */
  public DBMapMaker(String dataSourceName, String mapsView, String themesView,
                    String stylesView) throws SQLException {
    // The master data source name is set first, because later calls here and all defaulted
    // overloads read it from vc.
    vc.setMasterDataSourceName(dataSourceName);

    Connection conn = null;
    try {
      // A connection is opened only to create the cache sub region for a database master source,
      // and it is closed in finally. Any failure is logged, not thrown, so mCacheSubRegion may
      // remain null.
      CacheMgr2.init();
      DataSourceI master_ds = DSManager.get(dataSourceName);
      if (master_ds instanceof DBDataSource) {
        conn = DSUtil.getDBConnection(dataSourceName, vc);
        mCacheSubRegion = CacheMgr2.createSubRegion(conn);
      }
    } catch (Exception e) {
      log.log(Level.SEVERE, e.getMessage(), e);
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e) {
          log.warning(e.getMessage());
        }
      }
    }
  }

  /**
   * Gets the name of the cache sub region used by this map maker to cache
   * geometry data.
   * @return Cache sub region.
   */
  public String getCacheSubRegionName() {
    return mCacheSubRegion;
  }

  /**
   * Destroys the DBMapMaker, essentially cleanup memory used by this map maker.
   */
  @Override
  public void destroy() {
    // clear() already invalidates the sub region. The second invalidation below only logs if it
    // fails.
    this.clear();

    try {
      CacheMgr2.invalidate(mCacheSubRegion);
    } catch (Exception e) {
      log.warning(e.getMessage());
    }
  }

  /**
   * Loads a predefined base-map from the "base map repository" to the map
   * viewer. The master data source of this map maker is used.
   *
   * @param mapName the name of the predefined base map.
   *
   * @throws SQLException in case loading the base map fails.
   */
  public void addPredefinedMap(String mapName) throws SQLException {
    // The base map is always applied to this map maker, even when a map of the same name was added
    // before. Only the mBaseMaps list is kept free of case-insensitive duplicates.
    DataSourceI ds = DSManager.get(vc.getMasterDataSourceName());
    BasemapCache bc = ds.getBasemapCache();
    BaseMap map = bc.getOrLoadBasemap(mapName);

    if (map != null) {
      map.addMapToMapMaker(this);

      // Avoid duplicates
      for (int i = 0; i < mBaseMaps.size(); i++) {
        BaseMap m = (BaseMap)mBaseMaps.get(i);
        if (m.getName().equalsIgnoreCase(map.getName())) {
          return;
        }
      }

      mBaseMaps.add(map);
    }
  }

  /**
   * Adds a predefined theme to the map. It is assumed that the predefined
   * themes exists in the database.
   * @param prdThemeName the name of predefined theme.
   * @param index       z-order of the theme in the map. New data overlays
   *                    previous data.
   * @param minScale
   * @param maxScale
   * @return the theme just added.
   * @exception SQLException if loading theme information from database fails.
   * @see #addPredefinedTheme(java.lang.String, int, double, double, boolean,
   * double, boolean, boolean, boolean)
   */
  public Theme addPredefinedTheme(String prdThemeName, int index,
                                  double minScale, double maxScale) throws
      SQLException {
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(),
                              index, minScale, maxScale, false, -1, false, false, true);
  }

  /**
   * Adds a predefined theme to the map. It is assumed that the predefined
   * themes exists in the database.
   * @param prdThemeName the name of predefined theme.
   * @param index z-order of the theme in the map. New data overlays previous
   * data.
   * @param minScale
   * @param maxScale
   * @param labelAlwaysOn
   * @param minDistBetweenPoints
   * @param fixedSVGLabel
   * @param fastUnpickle
   * @param reorientLines
   * @return the theme just added.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, int index,
                                  double minScale, double maxScale,
                                  boolean labelAlwaysOn,
                                  double minDistBetweenPoints,
                                  boolean fixedSVGLabel, boolean fastUnpickle,
                                  boolean reorientLines) throws SQLException {
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(),
                              index, minScale, maxScale, labelAlwaysOn,
                              minDistBetweenPoints, fixedSVGLabel, fastUnpickle,
                              reorientLines);
  }

  /**
   * Adds a predefined theme from the given data source to the map.
   *
   * @param prdThemeName the name of predefined theme
   * @param dataSourceName the name of the data source where this theme is
   *                       located.
   * @param index z-order of the theme in the map. New data overlays previous
   *              data.
   * @param minScale
   * @param maxScale
   * @param labelAlwaysOn
   * @param minDistBetweenPoints
   * @param fixedSVGLabel
   * @param fastUnpickle
   * @param reorientLines whether line string labels are reoriented
   * @return the theme just added, or null if the theme cannot be found.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, String dataSourceName,
                                  int index, double minScale, double maxScale,
                                  boolean labelAlwaysOn,
                                  double minDistBetweenPoints,
                                  boolean fixedSVGLabel, boolean fastUnpickle,
                                  boolean reorientLines) throws SQLException {
    return addPredefinedTheme(prdThemeName, dataSourceName,
                              index, minScale, maxScale, labelAlwaysOn,
                              minDistBetweenPoints,
                              fixedSVGLabel, fastUnpickle, reorientLines, null);

  }

  /**
   * Adds a predefined theme to the map.  This method is functionally equivalent
   * to {@link #addPredefinedTheme(String, String, int, double, double, boolean,
   * double, boolean, boolean, boolean)} with the addition that it accepts an array
   * of name-value pairs specifying theme property settings.
   *
   * @param prdThemeName the name of predefined theme
   * @param dataSourceName the name of the data source where this theme is
   *                       located.
   * @param index z-order of the theme in the map. New data overlays previous
   *              data.
   * @param minScale
   * @param maxScale
   * @param labelAlwaysOn
   * @param minDistBetweenPoints
   * @param fixedSVGLabel
   * @param fastUnpickle
   * @param reorientLines
   * @param props property name-value pairs
   * @return the theme just added.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, String dataSourceName,
                                  int index, double minScale, double maxScale,
                                  boolean labelAlwaysOn,
                                  double minDistBetweenPoints,
                                  boolean fixedSVGLabel, boolean fastUnpickle,
                                  boolean reorientLines, Object[] props) throws
      SQLException {
    return addPredefinedTheme(prdThemeName, dataSourceName,
                              index, minScale, maxScale, labelAlwaysOn,
                              minDistBetweenPoints,
                              fixedSVGLabel, fastUnpickle, reorientLines,
                              props, null);
  }

  /**
   * Adds a predefined theme to the map.  This method is functionally equivalent
   * to {@link #addPredefinedTheme(String, String, int, double, double, boolean,
   * double, boolean, boolean, boolean, Object[])} with the additional templateName
   * parameter whose theme definition is used instead of the one named
   * prdThemeName.
   *
   * @param prdThemeName the name of predefined theme
   * @param dataSourceName the name of the data source where this theme is
   *                       located.
   * @param index z-order of the theme in the map. New data overlays previous
   *              data.
   * @param minScale
   * @param maxScale
   * @param labelAlwaysOn
   * @param minDistBetweenPoints
   * @param fixedSVGLabel
   * @param fastUnpickle
   * @param reorientLines
   * @param props property name-value pairs
   * @param templateThemeName
   * @return the theme just added.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, String dataSourceName,
                                  int index, double minScale, double maxScale,
                                  boolean labelAlwaysOn,
                                  double minDistBetweenPoints,
                                  boolean fixedSVGLabel, boolean fastUnpickle,
                                  boolean reorientLines, Object[] props,
                                  String templateThemeName) throws
      SQLException {
    ThemeDecorator newTD = new ThemeDecorator();
    newTD.setLabelAlwaysOn(labelAlwaysOn);
    newTD.setMinScale(minScale);
    newTD.setMaxScale(maxScale);
    newTD.setMinDistBetweenPoints(minDistBetweenPoints);
    newTD.setFixedSVGLabel(fixedSVGLabel);
    newTD.setFastUnpickle(fastUnpickle);
    newTD.setReorientLines(reorientLines);
    return addPredefinedTheme(prdThemeName, dataSourceName, index, newTD, props,
                              templateThemeName);
  }

  /**
   * Adds a predefined theme to the map.  This method is functionally equivalent
   * to {@link #addPredefinedTheme(String, String, int, double, double, boolean,
   * double, boolean, boolean, boolean, Object[], String)} with the additional
   * theme decorator parameter which specifies the decorator for the theme.
   *
   * @param prdThemeName the name of predefined theme
   * @param dataSourceName the name of the data source where this theme is
   *                       located.
   * @param index z-order of the theme in the map. New data overlays previous
   *              data.
   * @param td the decorator for the theme
   * @param props property name-value pairs
   * @param templateThemeName
   * @return the theme just added, or null if the theme definition cannot be
   * found or has an unknown type.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, String dataSourceName,
                                  int index, ThemeDecorator td, Object [] props,
                                  String templateThemeName) throws
      SQLException {
    // Theme names are upper-cased so lookups and the theme's name match stored definitions.
    prdThemeName = prdThemeName.toUpperCase();

    if (templateThemeName != null) {
      log.finest("using template theme [name=" + templateThemeName + "]");
    }

    Theme theme = null;
    ThemeDefinition def = null;
    DataSourceI ds = null;
    ThemeCache tc = null;
    ds = DSManager.get(dataSourceName);
    tc = ds.getThemeCache();
    // With a template, the definition comes from templateThemeName. Only the GEOM_PREDEFINED
    // branch is also given prdThemeName.
    if (templateThemeName == null) {
      def = tc.getOrLoadThemeDefinition(prdThemeName);
    } else {
      def = tc.getOrLoadThemeDefinition(templateThemeName);
    }

    // An unknown theme returns null and is logged, not thrown. Callers must check for null.
    if (def == null) {
      log.severe(RSBundle.getMsg("MAPVIEWER-01002") + " [" + prdThemeName + "]");
      return null;
    }

    String defType = def.getThemeType();

    // Only the first four definition types receive props. The others are built from the definition
    // alone.
    if ("GEOM_PREDEFINED".equals(defType)) {
      PredGeomThemeDefinition pDef = (PredGeomThemeDefinition)def;
      theme = new PredefinedGeometryTheme(prdThemeName, pDef, props);
    } else if ("GEOM_DYNAMIC".equals(defType)) {
      theme = new DynamicGeometryTheme((DynGeomThemeDefinition)def, props);
    } else if ("GEORASTER".equals(defType)) {
      theme = new GeoRasterTheme((GeoRasterThemeDefinition)def, props);
    } else if ("SHADED_RELIEF".equals(defType)) {
      theme = new ShadedReliefTheme((ShadedReliefThemeDefinition)def, props);
    } else if ("IMAGE".equals(defType)) {
      theme = new ImageTheme((ImageThemeDefinition)def);
    } else if ("NETWORK".equals(defType)) {
      theme = new NetworkTheme((NetworkThemeDefinition)def);
    } else if ("SHADED_RELIEF".equals(defType)) {
      theme = new ShadedReliefTheme((ShadedReliefThemeDefinition)def);
    } else if ("TOPOLOGY".equals(defType)) {
      theme = new TopologyTheme((TopologyThemeDefinition)def);
    } else if ("WFS".equals(defType)) {
      theme = new WFSTheme((WFSThemeDefinition)def);
    } else if ("GEOM_CUSTOM".equals(defType)) {
      theme = new CustomGeomTheme((CustomGeomThemeDefinition)def);
    } else if ("ANNOTATION".equals(defType)) {
      theme = new AnnotationTextTheme((AnnotationTextThemeDefinition)def);
    } else if ("WMS".equals(defType)) {
      theme = new WMSMapTheme((WMSMapThemeDefinition)def);
    } else {
      log.severe("Invalid theme definition type returned.");
      return null;
    }

    // The decorator is attached before the theme enters the list at index, so scale limits are in
    // place before any rendering.
    theme.setDecorator(td);
    vc.getThemeList().addTheme(theme, index);
    return theme;
  }

  /**
   * Adds a predefined theme to the map using default minimum/maximum scale
   * settings, it is assumed that the predefined themes exists in the database.
   *
   * @param prdThemeName the name of predefined theme.
   * @param index       z-order of the theme in the map. New data overlays
   *                    previous data.
   * @return the theme just added.
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName, int index) throws
      SQLException {
    // POSITIVE_INFINITY as the minimum and NEGATIVE_INFINITY as the maximum are the defaults used
    // when no scale limits are given.
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(), index,
                              Double.POSITIVE_INFINITY,
                              Double.NEGATIVE_INFINITY,
                              false, -1, false, false, true);
  }

  /**
   * Adds a predefined theme to the map using default minimum/maximum scales,
   * it is assumed that the predefined themes exists in the database.
   * <p> This method is functionally equivalent to {@link
   * #addPredefinedTheme(java.lang.String, int, double, double, boolean,
   * double, boolean, boolean, boolean)} when "fastUnpickle" and "reorientLines"
   * arguments are defaulted to be false and true respectively.
   *
   * @param prdThemeName the name of predefined theme
   *
   * @return the theme just added.
   *
   * @exception SQLException if loading theme information from database fails.
   */
  public Theme addPredefinedTheme(String prdThemeName) throws SQLException {
    // The theme list size as index appends the theme on top of the existing ones.
    return addPredefinedTheme(prdThemeName,
        vc.getMasterDataSourceName(),
        vc.getThemeList().size(),
        Double.POSITIVE_INFINITY,
        Double.NEGATIVE_INFINITY, false,
        -1, false, false, true);
  }

  /**
   * Adds a predefined theme to the map using a specified data source.
   * <p> See the addPredefinedTheme(String) for usage details.
   * @param prdThemeName
   * @param dbName
   * @return the theme just added.
   * @throws SQLException
   * @see #addPredefinedTheme(String)
   */
  public Theme addPredefinedTheme(String prdThemeName, String dbName) throws
      SQLException {
    return this.addPredefinedTheme(prdThemeName, dbName,
                                   vc.getThemeList().size(),
                                   Double.POSITIVE_INFINITY,
                                   Double.NEGATIVE_INFINITY, false, -1, false, false, true);
  }

  /**
   * Adds a predefined theme to the map, it is assumed that this predefined
   * theme exists in the database.
   * <p> The theme is added at the end of the theme list.
   * @param prdThemeName A String, the name of the predefined theme
   * @param minScale A double, minimum scale value.
   * @param maxScale A double, maximum scale value.
   * @return the theme just added.
   * @throws java.sql.SQLException when failure to load theme information from
   * database.
   * @see #addPredefinedTheme(String)
   */
  public Theme addPredefinedTheme(String prdThemeName, double minScale,
                                  double maxScale) throws SQLException {
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(),
                              vc.getThemeList().size(),
                              minScale,
                              maxScale,
                              false,
                              -1,
                              false, false, true);
  }

  /**
   * Adds a predefined theme to the map, it is assumed that this predefined
   * theme exists in the database.
   * <p> The theme is added at the end of the theme list.
   * @param prdThemeName A String, the name of the predefined theme
   * @param minScale A double, minimum scale value.
   * @param maxScale A double, maximum scale value.
   * @param fastUnpickle A boolean, the fast unpickle setting of the theme.
   * @param reorientLines A boolean, indicating if line string feature labels
   * should be reoriented.
   * @return the theme just added.
   * @throws java.sql.SQLException when failure to load theme information from
   * database.
   * @see #addPredefinedTheme(String, double, double, boolean)
   */
  public Theme addPredefinedTheme(String prdThemeName, double minScale,
                                  double maxScale, boolean fastUnpickle,
                                  boolean reorientLines) throws SQLException {
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(),
                              vc.getThemeList().size(),
                              minScale,
                              maxScale,
                              false, -1, false, fastUnpickle, reorientLines);
  }

  /**
   * Adds a predefined theme to the map, it is assumed that this predefined
   * theme exists in the database.
   * <p> The theme is added at the end of the theme list.
   * @param prdThemeName A String, the name of the predefined theme
   * @param minScale A double, minimum scale value.
   * @param maxScale A double, maximum scale value.
   * @param labelAlwaysOn A boolean, indicating if the label should always show.
   * @return the theme just added.
   * @throws java.sql.SQLException when failure to load theme information from
   * database.
   * @see #addPredefinedTheme(String, double, double)
   */
  public Theme addPredefinedTheme(String prdThemeName, double minScale,
                                  double maxScale, boolean labelAlwaysOn) throws
      SQLException {
    return addPredefinedTheme(prdThemeName,
                              vc.getMasterDataSourceName(),
                              vc.getThemeList().size(),
                              minScale,
                              maxScale,
                              labelAlwaysOn,
                              -1,
                              false, false, true);
  }

  /**
   * Adds a dynamic JDBC theme to the map.
   * Currently only dynamic themes are supported.
   *
   * @param themeName A String, name of the JDBC theme when it is in the map.
   * @param dataSourceName A String, name of the data source.
   * @param query A String, the SQL query that selects the features.
   * @param geometryColumn A String, name of the geometry column in the query.
   * @param sridStr A String, srid
   * @param styleName A String, name of the feature style
   * @param labelCol A String, name of the column used to generate label
   * @param labelStyleName A String, style of the label
   * @param passthrough A boolean, the passthrough setting of the theme definition.
   * @param index An int, the index in the map of this theme.
   * @param columns A String[], names of columns that should be presented to user
   * when pick is performed. Set to null if column info is not needed.
   * @param displayNames A String[], corresponding display names of columns that
   * are presented to user. The length of this String[] must be equal to columns.
   * Set to null if no column info is needed.
   * @param minDistBetweenPoints
   * @param labelAlwaysOn A boolean, indicating if the label should always show.
   * @param fixedSVGLabel
   * @return the theme just added.
   */
  public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                            String geometryColumn, String sridStr, String styleName,
                            String labelCol, String labelStyleName,
                            boolean passthrough,
                            int index, String[] columns,
                            String[] displayNames, double minDistBetweenPoints, boolean labelAlwaysOn,
                            boolean fixedSVGLabel) {

    // An unparsable or null SRID string leaves srid at 0, an unknown SRID, without an error.
    themeName = themeName.toUpperCase();
    int srid = 0;
    try {
      srid = Integer.parseInt(sridStr);
    } catch (Exception ignore) {
    }

    DynGeomThemeDefinition def = new DynGeomThemeDefinition(themeName, dataSourceName,
        query, geometryColumn, srid);
    def.setFeatureStyleName(styleName);
    def.setLabelColumn(labelCol);
    def.setLabelStyleName(labelStyleName);

    // Every entry in displayNames is read by position. When columns is non-empty, displayNames
    // must be non-null and at least as long as columns.
    if (columns != null && columns.length > 0) {
      Field[] flds = new Field[columns.length];
      for (int i = 0; i < flds.length; i++) {
        Field fld = new Field(columns[i], (String)null);
        fld.setDisplayName(displayNames[i]);
        flds[i] = fld;
      }
      def.setIdentifiableColumns(flds);
    }
    // The theme is built with null props, and its own default decorator is then adjusted.
    def.setPassthrough(passthrough);
    DynamicGeometryTheme theme = new DynamicGeometryTheme(def, null);
    theme.getDecorator().setLabelAlwaysOn(labelAlwaysOn);
    theme.getDecorator().setMinDistBetweenPoints(minDistBetweenPoints);
    theme.getDecorator().setFixedSVGLabel(fixedSVGLabel);
    this.addTheme(theme, index);

    return theme;
  }

  public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                            String geometryColumn, String sridStr, String styleName,
                            String labelCol, String labelStyleName, int index, String []columns,
                            String []displayNames, double minDistBetweenPoints, boolean labelAlwaysOn) {
    return addJDBCTheme(themeName, dataSourceName, query, geometryColumn, sridStr,
                        styleName, labelCol, labelStyleName, false, index,
                        columns, displayNames, minDistBetweenPoints, labelAlwaysOn, false);
  }
  
  /**
   * Adds a dynamic JDBC theme to the map
   * <p>Currently only dynamic themes are supported.
   * @param themeName A String, name of the JDBC theme when it is in the map.
   * @param dataSourceName A String, name of the data source.
   * @param query A String, the SQL query that selects the features.
   * @param geometryColumn A String, name of the geometry column in the query.
   * @param sridStr A String, srid
   * @param styleName A String, name of the feature style
   * @param labelCol A String, name of the column used to generate label
   * @param labelStyleName A String, style of the label
   * @param index An int, the index in the map of this theme.
   * @return the theme just added.
   */
  public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                            String geometryColumn, String sridStr, String styleName,
                            String labelCol, String labelStyleName, int index) {
    // This overload defaults the minimum distance between points to 1.0 and keeps labels off.
    return addJDBCTheme(themeName, dataSourceName, query, geometryColumn, sridStr,
                        styleName, labelCol, labelStyleName, index, null, null,
                        1.0, false);

  }  

  /**
   * To create JDBC theme and add it to the theme list
   * @param themeName A String, the name of theme
   * @param dataSourceName A String, the name of the data source
   * @param query A String, the SQL query of the theme
   * @param geometryColumn A String, the geometry column of the query
   * @param sridStr    A String, the srid of geometry column
   * @param styleName  A String, the preferred style to render geometry
   * @param labelCol   A String, the name of label column
   * @param labelStyleName  A String, the label style name
   * @param passthrough A boolean, the passthrough setting of the theme definition.
   * @param index      A int, the index of themes
   * @return A Theme, the JDBC theme created
   */
  public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                            String geometryColumn, String sridStr, String styleName,
                            String labelCol, String labelStyleName,
                            boolean passthrough, int index) {
    return addJDBCTheme(themeName, dataSourceName, query, geometryColumn, sridStr,
                        styleName, labelCol, labelStyleName, passthrough, index, null , null, 1.0, false, false);

  }

  /**
   * To create JDBC theme and add it to the end of themelist
   * @param themeName A String, the name of theme
   * @param dataSourceName A String, the name of the data source
   * @param query A String, the SQL query of the theme
   * @param geometryColumn A String, the geometry column of the query
   * @param sridStr    A String, the srid of geometry column
   * @param styleName  A String, the preferred style to render geometry
   * @param labelCol   A String, the name of label column
   * @param labelStyleName  A String, the label style name
   * @return A Theme, the JDBC theme created
   */
  public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                            String geometryColumn, String sridStr, String styleName,
                            String labelCol, String labelStyleName) {
    return addJDBCTheme(themeName, dataSourceName, query, geometryColumn,
                        sridStr, styleName, labelCol, labelStyleName,
                        vc.getThemeList().size());
  }

  /**
   * To create JDBC theme and add it to the end of themelist
   * @param themeName A String, the name of theme
   * @param dataSourceName A String, the name of the data source
   * @param query A String, the SQL query of the theme
   * @param geometryColumn A String, the geometry column of the query
   * @param sridStr    A String, the srid of geometry column
   * @param styleName  A String, the preferred style to render geometry
   * @param labelCol   A String, the name of label column
   * @param labelStyleName  A String, the label style name
   * @param passthrough A boolean, the passthrough setting of the theme definition.
   * @return A Theme, the JDBC theme created
   */
    public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                              String geometryColumn, String sridStr, String styleName,
                              String labelCol, String labelStyleName,
                              boolean passthrough) {
      return addJDBCTheme(themeName, dataSourceName, query, geometryColumn,
                          sridStr, styleName, labelCol, labelStyleName,
                          passthrough, vc.getThemeList().size());
    }
    /**
     * To create JDBC theme and add it to the end of themelist
     * @param themeName A String, the name of theme
     * @param dataSourceName A String, the name of the data source
     * @param query A String, the SQL query of the theme
     * @param geometryColumn A String, the geometry column of the query
     * @param sridStr    A String, the srid of geometry column
     * @param styleName  A String, the preferred style to render geometry
     * @param labelCol   A String, the name of label column
     * @param labelStyleName  A String, the label style name
     * @param columns A String[], names of columns that should be presented to user
     * when pick is performed. Set to null if column info is not needed.
     * @param displayNames A String[], corresponding display names of columns
     * that are presented to user. Set to null if no column info is needed.
     * @param minDistBetweenPoints
     * @param labelAlwaysOn A boolean, indicating if the label should always show.
     * @return A Theme, the JDBC theme created
     */
    public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                              String geometryColumn, String sridStr, String styleName,
                              String labelCol, String labelStyleName,
                              String[] columns, String []displayNames, double minDistBetweenPoints,
                              boolean labelAlwaysOn) {
      return addJDBCTheme(themeName, dataSourceName, query, geometryColumn,
                          sridStr, styleName, labelCol, labelStyleName,
                          vc.getThemeList().size(), columns, displayNames, minDistBetweenPoints,
                          labelAlwaysOn);
    }
    
    /**
     * To create JDBC theme and add it to the end of themelist
     * @param themeName      A String, the name of theme
     * @param dataSourceName A String, the name of the data source
     * @param query          A String, the SQL query of the theme
     * @param geometryColumn A String, the geometry column of the query
     * @param sridStr        A String, the srid of geometry column
     * @param styleName      A String, the preferred style to render geometry
     * @param labelCol       A String, the name of label column
     * @param labelStyleName A String, the label style name
     * @param passthrough    A boolean, the passthrough setting of the theme
     *                       definition.
     * @param columns        A String[], names of columns that should be presented
     *                       to user when pick is performed. Set to null if
     *                       column info is not needed.
     * @param displayNames   A String[],corresponding display names of columns
     *                       that are presented to user. Set to null if no column
     *                       info is needed.
     * @param minDistBetweenPoints minimum distance between points of polygon to draw
     * @return A Theme, the JDBC theme created
     */
    public Theme addJDBCTheme(String themeName, String dataSourceName, String query,
                              String geometryColumn, String sridStr, String styleName,
                              String labelCol, String labelStyleName,
                              boolean passthrough, String[] columns, String[] displayNames,
                              double minDistBetweenPoints) {
      return addJDBCTheme(themeName, dataSourceName, query, geometryColumn,
                          sridStr, styleName, labelCol, labelStyleName,
                          passthrough, vc.getThemeList().size(), columns, displayNames,
                          minDistBetweenPoints, false, false);
    }

  /**
   *
   * To create JDBC topology theme and add a theme
   *
   * @param themeName  A String, the name of theme
   * @param dataSourceName A String, the name of the data source
   * @param query A String, the SQL query that selects the features of the
   * topology
   * @param sridStr A String, the srid of the features
   * @param topologyName A String, the topology name
   * @param featureTable A String, the feature table of the topology
   * @param topologyColumn A String, the topology column of the feature table
   * @param renderStyleName A String, the style to render the features
   * @param labelColumn A String, the name of the label column
   * @param labelStyleName A String, the label style name
   * @param fastInteraction A boolean, the fast interaction (ASIS) setting
   * @param index      A int, the index of themes
   * @param columns        A String[], names of columns that should be presented
   *                       to user when pick is performed. Set to null if
   *                       column info is not needed.
   * @param displayNames   A String[],corresponding display names of columns
   *                       that are presented to user. Set to null if no column
   *                       info is needed.
   * @param minDistBetweenNodes minimum distance between nodes to draw
   * @param labelAlwaysOn A boolean, indicating if the label should
   *                      always show.
   */
  public void addJDBCTopologyTheme(String themeName, String dataSourceName,
                                   String query, String sridStr,
                                   String topologyName, String featureTable,
                                   String topologyColumn, String renderStyleName,
                                   String labelColumn, String labelStyleName,
                                   boolean fastInteraction, int index,
                                   String[] columns, String[] displayNames,
                                   double minDistBetweenNodes, boolean labelAlwaysOn) {

    themeName = themeName.toUpperCase();
    TopologyThemeDefinition def = new TopologyThemeDefinition(themeName,
        dataSourceName, query, sridStr, topologyName,
        featureTable, topologyColumn, renderStyleName, labelColumn, labelStyleName, fastInteraction);

    // The minimum node distance is stored on the definition and also on the decorator below as the
    // point distance.
    def.setMinDistBetweenNodes(minDistBetweenNodes);
    // fastInteraction is passed to the constructor and is also set again as ASIS.
    def.setASIS(fastInteraction);

    if (columns != null && columns.length > 0) {
      Field[] flds = new Field[columns.length];
      for (int i = 0; i < flds.length; i++) {
        Field fld = new Field(columns[i], (String)null);
        fld.setDisplayName(displayNames[i]);
        flds[i] = fld;
      }
      def.setIdentifiableColumns(flds);
    }

    TopologyTheme theme = new TopologyTheme(def);
    theme.getDecorator().setLabelAlwaysOn(labelAlwaysOn);
    theme.getDecorator().setMinDistBetweenPoints(minDistBetweenNodes);
    this.addTheme(theme, index);
  }

  /**
   * To create JDBC topology theme for debugging. Labels of the theme are
   * always on.
   *
   * @param themeName  A String, the name of theme
   * @param dataSourceName A String, the name of the data source
   * @param sridStr A String, the srid of the topology
   * @param topologyName A String, the topology name
   * @param featureTable A String, the feature table of the topology
   * @param edgeStyleName A String, the style of the edges
   * @param edgeMarkerStyleName A String, the marker style of the edges
   * @param edgeMarkerSize An int, the size of the edge markers
   * @param edgeLabelStyleName A String, the label style of the edges
   * @param nodeStyleName A String, the style of the nodes
   * @param nodeLabelStyleName A String, the label style of the nodes
   * @param faceStyleName A String, the style of the faces
   * @param faceLabelStyleName A String, the label style of the faces
   * @param fastInteraction A boolean, the fast interaction (ASIS) setting
   * @param index      A int, the index of themes
   */
  public void addJDBCTopologyDebugTheme(String themeName, String dataSourceName,
                                        String sridStr,
                                        String topologyName, String featureTable,
                                        String edgeStyleName,
                                        String edgeMarkerStyleName, int edgeMarkerSize,
                                        String edgeLabelStyleName, String nodeStyleName,
                                        String nodeLabelStyleName, String faceStyleName,
                                        String faceLabelStyleName,
                                        boolean fastInteraction, int index) {
    themeName = themeName.toUpperCase();
    TopologyThemeDefinition def = new TopologyThemeDefinition(themeName,
        dataSourceName, sridStr, topologyName, featureTable,
        edgeStyleName, edgeMarkerStyleName, edgeMarkerSize,
        edgeLabelStyleName, nodeStyleName, nodeLabelStyleName, faceStyleName, faceLabelStyleName,
        fastInteraction);

    def.setASIS(fastInteraction);

    TopologyTheme theme = new TopologyTheme(def);
    // Debug topology themes always show labels.
    theme.getDecorator().setLabelAlwaysOn(true);

    this.addTheme(theme, index);
  }

  /**
   * To create JDBC annotation theme to theme list
   * @param themeName    A String,the name of the theme
   * @param textTable    A String,the table of text
   * @param geometry     A String,the geometry column
   * @param ownerName    A String, the owner of geometry table
   * @param sridStr      A String, the srid of geometry column
   * @param textStyle    A int, text style
   * @param labelAlwaysOn A boolean, indicating if the label should
   *                      always show.
   */
  public void addJDBCAnnotationTheme(String themeName, String textTable,
                                     String geometry, String ownerName,
                                     String sridStr, int textStyle,
                                     boolean labelAlwaysOn) {
    addJDBCAnnotationTheme(themeName, textTable, geometry, ownerName, sridStr, textStyle, labelAlwaysOn,vc.getThemeList().size());                                 
  }
  
  /**
   * To create JDBC annotation theme to theme list
   * @param themeName    A String,the name of the theme
   * @param textTable    A String,the table of text
   * @param geometry     A String,the geometry column
   * @param ownerName    A String, the owner of geometry table
   * @param sridStr      A String, the srid of geometry column
   * @param textStyle    A int, text style
   * @param labelAlwaysOn A boolean, indicating if the label should
   *                      always show.
   * @param themeIndex   zero-based index of location in ThemeList to insert this theme
   */
  public void addJDBCAnnotationTheme(String themeName, String textTable,
                                     String geometry, String ownerName,
                                     String sridStr, int textStyle,
                                     boolean labelAlwaysOn, int themeIndex ) {
    themeName = themeName.toUpperCase();
    AnnotationTextThemeDefinition def = new AnnotationTextThemeDefinition(themeName, textTable,
        geometry, ownerName,
        sridStr, textStyle, labelAlwaysOn);

    AnnotationTextTheme theme = new AnnotationTextTheme(def);
    this.addTheme(theme, themeIndex );

  }
  /**
   * To create JDBC annotation theme to theme list
   * @param themeName    A String,the name of the theme
   * @param textTable    A String,the table of text
   * @param geometry     A String,the geometry column
   * @param ownerName    A String, the owner of geometry table
   * @param sridStr      A String, the srid of geometry column
   * @param textColumn   A String, indicate the corresponding text column
   * @param textStyle    A int, text style
   * @param labelAlwaysOn A boolean, indicating if the label should
   *                      always show.
   */
  public void addJDBCAnnotationTheme(String themeName, String textTable,
                                     String geometry, String ownerName,
                                     String sridStr, String textColumn,
                                     int textStyle,
                                     boolean labelAlwaysOn) {
    addJDBCAnnotationTheme(themeName, textTable, geometry, ownerName, sridStr, textColumn,
                           textStyle, labelAlwaysOn, vc.getThemeList().size());  
  } 
  /**
   * To create JDBC annotation theme to theme list
   * @param themeName    A String,the name of the theme
   * @param textTable    A String,the table of text
   * @param geometry     A String,the geometry column
   * @param ownerName    A String, the owner of geometry table
   * @param sridStr      A String, the srid of geometry column
   * @param textColumn   A String, indicate the corresponding text column
   * @param textStyle    A int, text style
   * @param labelAlwaysOn A boolean, indicating if the label should
   *                      always show.
   * @param themeIndex   zero-based index of location in ThemeList to insert this theme
   */
  public void addJDBCAnnotationTheme(String themeName, String textTable,
                                     String geometry, String ownerName,
                                     String sridStr, String textColumn,
                                     int textStyle,
                                     boolean labelAlwaysOn, int themeIndex ) {
    themeName = themeName.toUpperCase();
    AnnotationTextThemeDefinition def = new AnnotationTextThemeDefinition(themeName, textTable,
        geometry, ownerName,
        sridStr, textColumn, textStyle, labelAlwaysOn);

    AnnotationTextTheme theme = new AnnotationTextTheme(def);
    this.addTheme(theme, themeIndex);

  }


  /**
   * Loads a specific style from the style cache of the master data source.
   * @param styleName A String, name of the style to be loaded
   * @return the style, or null if it cannot be loaded.
   */
  public Style loadStyleFromDB(String styleName) {
    return loadStyleFromDB(styleName, vc.getMasterDataSourceName());
  }

  /**
   * Loads the specified style from the style cache of the given data source.
   *
   * @param styleName A String, name of the style to be loaded
   * @param dbName A String, the name of database
   * @return the style, or null if the name is empty or the style cannot be
   * loaded.
   */
  public Style loadStyleFromDB(String styleName, String dbName) {
    if (styleName == null || styleName.length() == 0) {
      return null;
    }

    // Any failure, including a data source that is not a DBDataSource, is swallowed and yields
    // null.
    try {
      DataSourceI ds = DSManager.get(dbName);
      return ((DBDataSource)ds).getStyleCache().get(styleName);
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * Loads multiple styles on behalf of a list of styling rules.
   * @param srs Array of StylingRule Object
   */
  public void loadStylesFromDB(StylingRule[] srs) {
    if (srs == null) {
      return;
    }

    for (int i = 0; i < srs.length; i++) {
      StylingRule sr = srs[i];
      // The label style is loaded only for labeled rules. Styles are fetched for their caching
      // effect, and the results are discarded.
      this.loadStyleFromDB(sr.getFeatureStyleName());
      if (sr.getLabeled()) {
        this.loadStyleFromDB(sr.getLabelStyleName());
      }
    }
  }

  /**
   * Loads the feature and label style of every styled feature in th, ignoring the results. Null or
   * empty names return early in loadStyleFromDB.
   */
  public void loadStylesFromDB(Theme th) {
    if (th == null) {
      return;
    }

    for (int i = 0; i < th.size(); i++) {
      StyledFeature sf = th.getStyledFeature(i);
      this.loadStyleFromDB(sf.getFeatureStyleName());
      this.loadStyleFromDB(sf.getLabelStyleName());
    }
  }

  /**
   * Renders the map view of specified bounds.
   * @param bounds Map bounds
   * @param g2d GraphicsObject used to render map.
   */
  public void renderMap(MapBounds bounds, Graphics2D g2d) throws
      DataException {
    // Bounds are transformed first, and the query window SRID is taken from the transformed
    // bounds, not from the request.
    MapBounds _mb = this.transformBounds(bounds);

    // record the SRID that the query window should be in.
    this.vc.setQueryWindowSrid(_mb.getSrid());

    // The type codes are 1 for a rectangle, 2 for center and size, 3 for bounding themes and 4 for
    // center and scale. Any other value renders with the current vc window.
    switch (_mb.getType()) {
      case 1: // rectangle
        double[] dim = _mb.getRect();
        // The rectangle is refitted before rendering only when the bounds ask for it. Otherwise
        // the requested box is passed through as is and may be drawn with a different aspect
        // ratio.
        if (_mb.isKeepBoxAspectRatio()) {
          Rectangle2D maxRect = new Rectangle2D.Double(dim[0], dim[1],
              dim[2] - dim[0], dim[3] - dim[1]);
          Rectangle2D fittedMBR = this.getMBRWithAspectRatio(this.vc, maxRect);
          dim[0] = fittedMBR.getMinX();
          dim[1] = fittedMBR.getMinY();
          dim[2] = fittedMBR.getMaxX();
          dim[3] = fittedMBR.getMaxY();
        }
        this.renderMap(dim[0], dim[1], dim[2], dim[3], g2d);
        break;
      case 2: // center and size
        dim = _mb.getCenterSize();
        this.renderMap(dim[0], dim[1], dim[2], g2d);
        break;

      case 3: // bounding themes
        // For bounding themes, the window is left to renderEm, which derives it from the named
        // themes.
        this.vc.setBoundingThemes(_mb.getBoundingThemes(),
                                  _mb.getBoundingThemeBorderMargin(),
                                  _mb.isBoundingThemeKeepAspectRatio());
        this.vc.setBoundingThemesSizeHint(_mb.getBoundingThemeSizeHint());

        this.renderMap(g2d);
        break;

      case 4: // center and scale
        dim = _mb.getCenterSize();
        long scale = _mb.getScale();
        this.renderMapWithScale(dim[0], dim[1], scale, g2d);
        break;

      default:
        this.renderMap(g2d);
        break;
    }
  }

  public Image renderMap(MapBounds mb) throws
      DataException {
    // The Graphics object is disposed after drawing. The image returned is vc's map image, which
    // is shared, not a copy.
    Graphics2D g = (Graphics2D)this.vc.getMapImage().getGraphics();
    renderMap(mb, g);
    g.dispose();

    return vc.getMapImage();
  }

  /**
   * Returns a copy of maxRect widened in one axis so its width/height ratio matches the device
   * window, keeping the same center. Returns null only for a null input.
   */
  private Rectangle2D getMBRWithAspectRatio(VisContext vc,
                                            Rectangle2D maxRect) {
    if (maxRect == null) {
      return null;
    }
    Rectangle2D fittedMBR = new Rectangle2D.Double(maxRect.getMinX(),
        maxRect.getMinY(),
        maxRect.getWidth(),
        maxRect.getHeight());
    double minX = fittedMBR.getMinX();
    double minY = fittedMBR.getMinY();
    double maxX = fittedMBR.getMaxX();
    double maxY = fittedMBR.getMaxY();
    double dy = Math.abs(maxY - minY);
    double dx = Math.abs(maxX - minX);
    // A zero width or height would make dataRatio zero or infinite, so a degenerate box is
    // returned unchanged instead of being stretched.
    if (dy == 0 || dx == 0) {
      return fittedMBR;
    }
    Rectangle2D deviceWindow = vc.getDeviceWindow();
    double deviceRatio = deviceWindow.getWidth() / deviceWindow.getHeight();
    double dataRatio = dx / dy;
    // The box is only ever enlarged, never cropped, so all requested data stays visible. For
    // example, data 100 wide by 50 tall (ratio 2) on a 400 by 400 device (ratio 1) gets dy = 100,
    // giving a 100 by 100 box around the same center.
    if (dataRatio > deviceRatio) {
      dy = dx / deviceRatio;
    } else if (dataRatio < deviceRatio) {
      dx = dy * deviceRatio;
    }
    double centerX = (minX + maxX) / 2;
    double centerY = (minY + maxY) / 2;
    minX = centerX - dx / 2;
    minY = centerY - dy / 2;
    maxX = centerX + dx / 2;
    maxY = centerY + dy / 2;
    // The grown box is centered on the original and contains it, so add() extends fittedMBR to
    // exactly the new extent.
    fittedMBR.add(minX, minY);
    fittedMBR.add(maxX, maxY);
    return fittedMBR;
  }


  /**
   * This is the SVG counterpart of renderMap(MapBounds, Graphics2D) and uses the same bounds
   * handling.
   */
  public void renderSVGMap(Writer writer, MapBounds bounds, boolean fastInteraction) throws
      DataException, IOException {
    MapBounds _mb = this.transformBounds(bounds);
    // record the SRID that the query window should be in.
    this.vc.setQueryWindowSrid(_mb.getSrid());

    switch (_mb.getType()) {
      case 1: // rectangle
        double[] dim = _mb.getRect();
        if (_mb.isKeepBoxAspectRatio()) {
          Rectangle2D maxRect = new Rectangle2D.Double(dim[0], dim[1],
              dim[2] - dim[0], dim[3] - dim[1]);
          Rectangle2D fittedMBR = this.getMBRWithAspectRatio(this.vc, maxRect);
          dim[0] = fittedMBR.getMinX();
          dim[1] = fittedMBR.getMinY();
          dim[2] = fittedMBR.getMaxX();
          dim[3] = fittedMBR.getMaxY();
        }
        this.renderSVGMap(writer, dim[0], dim[1], dim[2], dim[3], fastInteraction);

        break;
      case 2: // center and size
        dim = _mb.getCenterSize();
        this.renderSVGMap(writer, dim[0], dim[1], dim[2], fastInteraction);

        break;

      case 3: // bounding themes
        this.vc.setBoundingThemes(_mb.getBoundingThemes(),
                                  _mb.getBoundingThemeBorderMargin(),
                                  _mb.isBoundingThemeKeepAspectRatio());
        this.vc.setBoundingThemesSizeHint(_mb.getBoundingThemeSizeHint());

        this.renderSVGMap(writer, fastInteraction);
        break;

      case 4: // center and scale
        dim = _mb.getCenterSize();
        long scale = _mb.getScale();
        this.renderSVGMapWithScale(writer, dim[0], dim[1], scale, fastInteraction);

        break;

      default:
        this.renderSVGMap(writer, fastInteraction);

        break;
    }

  }

  /**
   * Converts the requested bounds into the master SRID, opening a connection to the master data
   * source when a transform is needed. It never throws, and on any failure it returns mb
   * unchanged.
   */
  protected MapBounds transformBounds(MapBounds mb) {
    int toSrid, fromSrid;
    MapBounds _mb = null;

    fromSrid = mb.getSrid();
    toSrid = this.vc.getMasterSRID();

    // With no master SRID, the first theme in the list supplies the target SRID. If that is also
    // 0, no transform happens.
    if (toSrid == 0) {
      ThemeList thList = this.vc.getThemeList();
      if (thList != null) {
        Theme th = thList.getTheme(0);
        if (th != null) {
          toSrid = th.getSRID();
        }
      }
    }

    // Bounds are returned untransformed when either SRID is unknown (0), when both already match,
    // or for bounding themes (type 3). Bounding themes carry theme names, not coordinates.
    if ( (fromSrid == 0) || (toSrid == 0) || (fromSrid == toSrid) ||
        (mb.getType() == 3)) {
      return mb;
    }

    Connection conn = getJDBCConnection();
    if (conn == null) {
      log.warning("error getting a database connection.");
      return mb;
    }

    try {
      double[] dim = null;
      switch (mb.getType()) {
        case 1: // rectangle
          dim = mb.getRect();
          dim = Util.transform(conn, dim[0], dim[1], dim[2], dim[3],
                               fromSrid, toSrid);
          if (dim != null) {
            _mb = new MapBounds(dim[0], dim[1], dim[2], dim[3], toSrid, mb.isKeepBoxAspectRatio());
          } else {
            throw new DataException("cannot transform rectangle.");
          }

          break;
        case 2: // center and size
          dim = mb.getCenterSize();
          dim = Util.transform(conn, dim[0], dim[1], dim[2], fromSrid, toSrid);
          if (dim != null) {
            _mb = new MapBounds(dim[0], dim[1], dim[2], toSrid);
            break;
          }
          // if the transform fails, fall through to the center point transform

        case 4: // center and scale
          dim = mb.getCenterSize();
          dim = Util.transform(conn, dim[0], dim[1], fromSrid, toSrid);
          if (dim == null) {
            throw new DataException("cannot transform center point");
          }
          long scale = mb.getScale();
          _mb = new MapBounds(dim[0], dim[1], scale, toSrid);

          break;

        default:
          break;
      }
    } catch (Exception e) {
      log.warning(e.getMessage());
    } finally {
      // The connection is opened just for these transforms and is always closed here, whether or
      // not the transform succeeded.
      try {
        conn.close();
      } catch (Exception e) {
        log.severe(e.getMessage());
      }
    }

    if (_mb == null) {
      _mb = mb;
    }

    return _mb;
  }

  /**
   * Renders the map view according to the specified query and device window.
   * @param g2d Graphics object used to draw.
   * @return Resulting map view.
   * @throws DataException
   */
  @Override
  protected Image renderEm(Graphics2D g2d) throws DataException {
    Rectangle2D queryWindow, deviceWindow;

    long time0 = System.currentTimeMillis();

    queryWindow = vc.getQueryWindow();
    deviceWindow = vc.getDeviceWindow();

    // Any infinite edge means no explicit window was given. Rotation is cleared because the window
    // will later be derived from the data.
    if (queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
        queryWindow.getMaxY() == Double.POSITIVE_INFINITY) {
      this.clearRotation();
    }

    // The interrupt flag is reset so that a previous interrupted render does not stop this one.
    vc.setInterrupted(false);

    // The scale is set before bounding themes and theme preparation, because isThemeToBePrepared
    // reads vc.getCurrentScale().
    vc.setScale(queryWindow, deviceWindow);

    if (vc.getBoundingThemes() != null &&
        (
            queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
            queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
            queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
            queryWindow.getMaxY() == Double.POSITIVE_INFINITY
        ) &&
        (!vc.getNoQuery())) {
      // Bounding themes are used only when the window is unbounded and querying is enabled. A null
      // MBR means no bounding data was found, and rendering stops with an exception.
      if (this.prepareBoundingThemes(vc) == null) {
        log.info(RSBundle.getMsg("MAPVIEWER-01004"));
        throw new DataException(RSBundle.getMsg("MAPVIEWER-01004"));
      } else {
        // prepareBoundingThemes replaced the window in vc, so the local copy is refreshed.
        queryWindow = vc.getQueryWindow();
      }
    }

    // The cached base map runs before the map cache theme adjustment. When it succeeds it sets a
    // background image, and the next check then skips the adjustment.
    if (queryWindow.getMinX() != Double.NEGATIVE_INFINITY &&
        queryWindow.getMinY() != Double.NEGATIVE_INFINITY &&
        queryWindow.getMaxX() != Double.POSITIVE_INFINITY &&
        queryWindow.getMaxY() != Double.POSITIVE_INFINITY &&
        vc.shouldUseCachedBaseMap() ) {
      processCachedBaseMap();
    }

    if (queryWindow.getMinX() != Double.NEGATIVE_INFINITY &&
        queryWindow.getMinY() != Double.NEGATIVE_INFINITY &&
        queryWindow.getMaxX() != Double.POSITIVE_INFINITY &&
        queryWindow.getMaxY() != Double.POSITIVE_INFINITY &&
        vc.getBgImage() == null && vc.mapCacheThemeExists()) {
      adjustQueryWindowForMapCacheTheme();
    }

    // Non-spatial data provider threads are started and awaited before themes load. Their data is
    // joined afterwards in endHandlingNSProviders.
    this.beginHandlingNSProviders(vc, null);
    try {
      if (!vc.getNoQuery()) {
        this.prepareThemes(vc);
      }
    } finally {
      // The no-query flag applies to one render only and is reset even when preparation throws.
      vc.setNoQuery(false);
    }

    if (queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
        queryWindow.getMaxY() == Double.POSITIVE_INFINITY) {
      // When the window is still unbounded, it is built from the loaded features. This must follow
      // prepareThemes, because the MBR comes from feature data.
      queryWindow = buildDataMBR();
      if (queryWindow == null) {
        throw (new DataException(RSBundle.getMsg("MAPVIEWER-01005")));
      }
      vc.setQueryWindow(queryWindow);
      vc.setScale(queryWindow, deviceWindow);
    }

    this.endHandlingNSProviders(vc, null);

    long time1 = System.currentTimeMillis() - time0;
    log.info(" **** time spent on loading features: " + time1 + "ms.");

    time0 = System.currentTimeMillis();
    mRenderEng.render(g2d, vc);
    time1 = System.currentTimeMillis() - time0;
    log.info(" **** time spent on rendering: " + time1 + "ms");
    // The rotation just used is recorded as the last rotation after rendering.
    vc.setLastRotation(vc.getRotation());

    return vc.getMapImage();
  }
  /**
   * Only the first MapCacheTheme in list order computes the map window, either from its local
   * cache instance or from an external map cache producer. Every later MapCacheTheme gets the same
   * window.
   */
  private void adjustQueryWindowForMapCacheTheme() throws DataException  {
    ThemeList tl = vc.getThemeList();
    for (int i = 0; i < tl.size(); i++) {
      Theme theme = tl.getTheme(i);
      if (theme instanceof MapCacheTheme) {
        MapCacheTheme mctheme = (MapCacheTheme)theme;
        Rectangle2D mapWindow = null;
        if (mctheme.getExternalMapViewerURL() == null) {
          mapWindow = mctheme.getCacheInstance().getMapBoundingBox(vc.getQueryWindow(), 
                                                                 (int)vc.getDeviceWindow().getWidth(), 
                                                                 (int)vc.getDeviceWindow().getHeight(),
                                                                 false);
        } else {    // external map cache
          MapCacheThemeProducer mcTP = (MapCacheThemeProducer)theme.getProducer();
          mcTP.prepareData(vc.getQueryWindow(), vc);
          mapWindow = mcTP.getMapWindow();
        }
        mctheme.setMapWindow(mapWindow);
        // The query window is snapped to the cached tile window only when the theme asks for it.
        // Otherwise other themes keep the requested window.
        if (mctheme.snapToCachedScale()) {
          vc.setQueryWindow(mapWindow);
        }
        // all following map cache themes share the same map window
        for (int j = i+1; j < tl.size(); j++) {
          Theme theme2 = tl.getTheme(j);
          if (theme2 instanceof MapCacheTheme) {
            mctheme =(MapCacheTheme)theme2;
            mctheme.setMapWindow(mapWindow);
          }
        }
        
        // The loop stops after the first map cache theme because the inner loop has already
        // handled the rest.
        break;
      }
    }
  }  

  /**
   * A cached base map is used only when the map cache returns both a bounding box and an image.
   * Only then are the query window replaced, the base map themes removed and the image set as
   * background, so a failure leaves normal rendering intact.
   */
  private void processCachedBaseMap()  {
      
    vc.setMapCacheInstance(this);
    MapCache lbsMC = vc.getMapCache();
    if (lbsMC == null) {
      return;
    }
    // The last argument is the negation of snapToCachedScale. It must stay inverted, since this
    // call takes the opposite sense of that flag.
    Rectangle2D props = lbsMC.getMapBoundingBox(vc.getQueryWindow(), 
                                                (int)vc.getDeviceWindow().getWidth(), 
                                                (int)vc.getDeviceWindow().getHeight(),
                                                !vc.snapToCachedScale());
    
    Image img = null;
    if (props != null) {
      try {
        img = lbsMC.getMap(props, 
                           (int)vc.getDeviceWindow().getWidth(), 
                           (int)vc.getDeviceWindow().getHeight());
      
      } catch (Exception e) {
        log.log(Level.SEVERE, "Failed to generated cached base map!", e);
      }
    }
    if (img != null) {
      vc.setQueryWindow(props);
      vc.removeBaseMapThemes();
      vc.setBgImage(img);
    }
  }


  public void beginHandlingNSProviders(VisContext vc, String fromTheme) throws
      DataException {
    Vector handlers = vc.getNsDpHandlers();
    if (handlers == null || handlers.size() == 0) {
      return;
    }

    // All matching handlers are started before any is waited on, so they run concurrently. A null
    // fromTheme selects every handler.
    for (int i = 0; i < handlers.size(); i++) {
      NsDpHandler nsDpHandler = (NsDpHandler)handlers.get(i);
      if (fromTheme == null ||
          nsDpHandler.getDef().getTheme().equalsIgnoreCase(fromTheme)) {
        nsDpHandler.startThread();
      }
    }

    try {
      for (int i = 0; i < handlers.size(); i++) {
        NsDpHandler nsDpHandler = (NsDpHandler)handlers.get(i);
        if (fromTheme == null ||
            nsDpHandler.getDef().getTheme().equalsIgnoreCase(fromTheme)) {
          nsDpHandler.waitForThread();
        }
      }
    } catch (Exception e) {
      // Any failure while waiting is wrapped so callers see a single DataException type.
      throw new DataException("Error processing NS data provider(s).", e);
    }
  }

  /**
   * Joins provider data into themes for the handlers matching fromTheme, or all handlers when it
   * is null. It must run after the themes have been loaded.
   */
  public void endHandlingNSProviders(VisContext vc, String fromTheme) throws
      DataException {
    Vector handlers = vc.getNsDpHandlers();
    if (handlers == null || handlers.size() == 0) {
      return;
    }

    try {
      for (int i = 0; i < handlers.size(); i++) {
        NsDpHandler nsDpHandler = (NsDpHandler)handlers.get(i);
        if (fromTheme == null ||
            nsDpHandler.getDef().getTheme().equalsIgnoreCase(fromTheme)) {
          nsDpHandler.doDataJoin(vc);
        }
      }
    } catch (Exception e) {
      throw new DataException("Error processing NS data provider(s).", e);
    }
  }

  /**
   * Returns null, after logging, when no connection can be obtained. The caller owns the returned
   * connection and must close it.
   */
  public Connection getJDBCConnection() {
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(vc.getMasterDataSourceName(), vc);
    } catch (Exception e) {
      log.severe(e.getMessage());
    }
    return conn;
  }

  /**
   * Gets a style object with specified name
   * @param name Name of the style
   * @return a Style with specified name, or null if a style with given name
   * cannot be found
   */
  @Override
  public Style getStyleWithName(String name) {
    return this.getStyleWithName(name, this.vc.getMasterDataSourceName(), this.vc);
  }

  public void invalidateThemeDataCache(String themeName) {
    invalidateThemeDataCache(themeName,
                             this.vc.getMasterDataSourceName());
  }
  /**
   * Each definition type keeps a main cache group plus one key per SRID it was cached in. All of
   * them are invalidated in the definition's sub region, and the per-SRID key sets are then
   * emptied.
   */
  private void invalidateThemeDataCache(ThemeDefinition thd,ThemeCache tMgr){
      String name = thd.getName();
      if (thd instanceof PredGeomThemeDefinition) {
        PredGeomThemeDefinition def = (PredGeomThemeDefinition)thd;
        String key = def.getCacheGroupName();
        String subRegion= def.getCacheSubRegionName();
        // A failure on the main group is ignored so the per-SRID keys are still attempted.
        try {
          CacheMgr2.invalidate(subRegion, key);
          log.info("Invalidated theme " + name + "'s cached data: " + key);
        } catch (Exception e) {
        }

        if (def.getSRidCache().size() > 0) {
          Enumeration enumeration = def.getSRidCache().elements();
          while (enumeration.hasMoreElements()) {
            try {
              key = enumeration.nextElement().toString();
              CacheMgr2.invalidate(subRegion, key);
              log.info("Invalidated theme " + name + "'s cached data: " +
                              key);
            } catch (Exception e) {
              log.warning(e.getMessage());
            }
          }
          def.getSRidCache().clear();
        }

        // Predefined geometry and topology definitions are also dropped from the theme cache, so
        // the next use reloads them.
        tMgr.remove(name);
      }

      // Network themes cache links and nodes under separate groups with separate per-SRID keys.
      if (thd instanceof NetworkThemeDefinition){
        NetworkThemeDefinition def = (NetworkThemeDefinition)thd;
        String key = def.getLinkCacheGroup();
        String subRegion=def.getCacheSubRegion();
        try {
          CacheMgr2.invalidate( subRegion, key);

          log.info("Invalidated theme " + name + "'s cached data: " +
                        key);
        } catch (Exception e) {

        }

        if (def.getLinkSRidCache().size() > 0) {
          Enumeration enumeration = def.getLinkSRidCache().elements();
          while (enumeration.hasMoreElements()) {
            try {
              key = enumeration.nextElement().toString();
              CacheMgr2.invalidate(subRegion, key);

              log.info("Invalidated theme " + name + "'s cached data: " +
                              key);
            } catch (Exception e) {
              log.warning(e.getMessage());
            }
          }
          def.getLinkSRidCache().clear();
        }

        key = def.getNodeCacheGroup();
        try {
          CacheMgr2.invalidate(subRegion, key);
          log.info("Invalidated theme " + name + "'s cached data: " +
                          key);
        } catch (Exception e) {

        }

        if (def.getNodeSRidCache().size() > 0) {
          Enumeration enumeration = def.getNodeSRidCache().elements();
          while (enumeration.hasMoreElements()) {
            try {
              key = enumeration.nextElement().toString();
              CacheMgr2.invalidate(subRegion, key);

              log.info("Invalidated theme " + name + "'s cached data: " +
                              key);
            } catch (Exception e) {
              log.warning(e.getMessage());
            }
          }
          def.getNodeSRidCache().clear();
        }
      }
      if (thd instanceof TopologyThemeDefinition) {
        TopologyThemeDefinition def = (TopologyThemeDefinition)thd;
        String key = def.getCacheEdgeGroup();
        String subRegion=def.getCacheSubRegion();
        try {
          CacheMgr2.invalidate(subRegion, key);
          log.info("Invalidated theme " + name + "'s cached data: " +
                          key);
        } catch (Exception e) {
        }

        if (def.getSRidEdgeCache().size() > 0) {
          Enumeration enumeration = def.getSRidEdgeCache().elements();
          while (enumeration.hasMoreElements()) {
            try {
              key = enumeration.nextElement().toString();
              CacheMgr2.invalidate(subRegion, key);
              log.info("Invalidated theme " + name + "'s cached data: " +
                              key);
            } catch (Exception e) {
              log.warning(e.getMessage());
            }
          }
          def.getSRidEdgeCache().clear();
        }

        key = def.getCacheNodeGroup();
        try {
          CacheMgr2.invalidate(subRegion, key);
          log.info("Invalidated theme " + name + "'s cached data: " +
                          key);
        } catch (Exception e) {

        }

        if (def.getSRidNodeCache().size() > 0) {
          Enumeration enumeration = def.getSRidNodeCache().elements();
          while (enumeration.hasMoreElements()) {
            try {
              key = enumeration.nextElement().toString();
              CacheMgr2.invalidate(subRegion, key);
              log.info("Invalidated theme " + name + "'s cached data: " +
                              key);
            } catch (Exception e) {
              log.warning(e.getMessage());
            }
          }
          def.getSRidNodeCache().clear();
        }
        tMgr.remove(name);
      }

      // WFS themes have no geometry cache here; only their cached capabilities are cleared.
      if (thd instanceof WFSThemeDefinition) {
        ((WFSThemeDefinition)thd).clearCapabilitiesFromCache();
      }
  }
  /**
   * Removes cached theme data with specified name. This will free up memory
   * consumed by the cache.
   * @param name the name of the theme whose cached data will be cleared.
   * @param dbName data source name
   */
  public void invalidateThemeDataCache(String name, String dbName) {
    ThemeDefinition def = null;
    ThemeCache tCache = null;
    DataSourceI ds = null;

    try {

      ds = DSManager.get(dbName);

      tCache = ds.getThemeCache();

      // Only definitions already in the theme cache are invalidated. An unknown name or a lookup
      // failure returns silently.
      def = tCache.getThemeDefinition(name);
      if (def==null)
          return;
    } catch (Exception e) {
      log.warning(e.getMessage());
      return;
    }
    invalidateThemeDataCache(def,tCache);
  }

  /**
   * Removes all cached theme data in the specified data source.
   * @param dbName the name of datasource
   */
  public void inavlidateAllThemeDataCaches(String dbName) {
    ThemeDefinition def = null;
    ThemeCache tCache = null;
    DataSourceI ds = null;
    String []themeNames=null;

    try {
      ds = DSManager.get(dbName);
      tCache = ds.getThemeCache();
      if (tCache == null) {
        return;
      }

      // Walks a snapshot of the cached theme names, so removals during invalidation do not disturb
      // the loop.
      themeNames = tCache.getCachedThemeNames();

      for (int i = 0; i < themeNames.length; i++){
        def = tCache.getThemeDefinition(themeNames[i]);
        if (def==null) {
         continue;
        }
        invalidateThemeDataCache(def,tCache);
      }
    } catch (Exception e) {
      log.warning(e.getMessage());
      return;
    }
  }

  /**
   * Prepares the themes on behalf of the specified VisContext. The prepareThemes
   * method is part of the image rendering process and is invoked automatically
   * when a map is rendered.
   * @param vc VisConext used for theme preparation.
   */
  public void prepareThemes(VisContext vc) throws DataException {
    prepareThemes2(vc);
  }

  /**
   * Clears any earlier DataException, then loads each unprepared theme in list order on the
   * current thread. Themes outside the scale range get empty features instead of stale ones.
   */
  public void prepareThemes2(VisContext vc) throws DataException {
    Theme single;
    vc.setDataException(null);
    for (int i = 0; i < vc.getThemeList().size(); i++) {
      single = vc.getThemeList().getTheme(i);
      if (!single.getDecorator().isPrepared()) {
        if (isThemeToBePrepared(single, vc)) {
          Rectangle2D query_window = vc.getQueryWindow();
          LoadThemeData2 loader = new LoadThemeData2(single, query_window, vc);
          loader.run();
          // Stops at the first theme that records a severe error, so later themes are not loaded.
          if (vc.shouldReportError()) { // fail fast on a severe error
              log.log(Level.SEVERE, "Aborting map rendering because of severe error!");
              throw vc.getDataException();
          }
        } else {
          this.setEmptyFeatures(single);
        }

      }
    }
  }

  private boolean isThemeToBePrepared(Theme th, VisContext vc) {
    // A theme whose known SRID differs from the known master SRID is always prepared and skips the
    // scale check. The scale is in master units and does not apply directly to that theme.
    if (vc.getMasterSRID() > 0 && th.getDefinition().getSrid() > 0 &&
        (th.getDefinition().getSrid() != vc.getMasterSRID())) {
      return true;
    }

    Rectangle2D qw = vc.getQueryWindow();
    double x1 = qw.getMinX();
    double y1 = qw.getMinY();
    double x2 = qw.getMaxX();
    double y2 = qw.getMaxY();
    double curScale = vc.getCurrentScale();

    // no scale limits apply to a full extent or unbounded scale
    if (Util.isFullExtent(x1,y1,x2,y2) ||
        curScale == Double.POSITIVE_INFINITY ||
        curScale == Double.NEGATIVE_INFINITY)
        return true;

    SRSCache srsc = DSManager.getSRSCache(th.getDefinition().getDataSourceName());
    if (srsc == null) {
        // Without an SRS cache the scale cannot be converted, so the theme is loaded.
        return true;
    }
    SRS srs = srsc.get(th.getDefinition().getSrid());
    double qscale = curScale;
    // With factor 1, curScale is unchanged. It is kept as a separate step before the ratio
    // conversion.
    double factor = 1;
    curScale = qscale * factor;
    // Ratio scales need the theme's SRS to convert the current scale at the window center into a
    // 1:N value. A missing SRS skips the theme.
    if ("RATIO".equals(th.getDecorator().getScaleType())) {
      if (srs == null) {
        log.severe("Theme must have SRS when using ratio scale mode. [" + th.getName() + "]");
        return false;
      }
      double xc = (x1 + x2)/2;
      double yc = (y1 + y2)/2;
      // Geodetic tile requests evaluate the ratio at (0,0) instead of the tile center. Tiles at
      // the same zoom then get the same ratio scale regardless of position.
      if (vc.isTileRequest() && srs.isGeodetic()){
          xc = 0;
          yc = 0;
      }
      curScale = srs.getRatioScale(qscale * factor, new Point2D.Double(xc,yc));
    }

    if (!th.getDecorator().withinScaleLimits(curScale)) {
      if ("RATIO".equals(th.getDecorator().getScaleType())) {
        log.info("Scale range for theme " + th.getName() + " is out of map scale [Ratio scale= 1:" + (long)Math.rint(curScale) + "].");
      } else {
        log.info("Scale range for theme " + th.getName() + " is out of map scale [Screen inch scale= " + curScale + "].");
      }
      return false;
    }

    return true;
  }

  public void setEmptyFeatures(Theme theme) {
    if (theme == null) {
      return;
    }

    // Raster, image, WMS and map cache themes have their producer destroyed rather than emptied.
    // LocalTheme contents are left untouched.
    if (theme instanceof GeoRasterTheme || theme instanceof ImageTheme ||
        theme instanceof WMSMapTheme || theme instanceof MapCacheTheme) {
      theme.getProducer().destroy();
    } else if (theme instanceof LocalTheme) {
      return;
    } else {
      theme.getProducer().setStyledFeatures(new StyledFeature[0]);
    }
  }

  /**
   * Loads each named bounding theme, using the last matching theme in the list, then runs its data
   * providers. It builds the combined data MBR and makes it the query window and scale. Returns
   * null when no MBR could be built, and leaves the window unchanged in that case.
   */
  public Rectangle2D prepareBoundingThemes(VisContext context) throws DataException {
    log.finest("Preparing bounding themes...");

    LoadThemeData2 loader;
    String[] themeNames = context.getBoundingThemes();
    Theme single;

    for (int i = 0; i < themeNames.length; i++) {
      single = context.getThemeList().getLastMatchingTheme(themeNames[i]);
      if (single != null) {
        if (!single.getDecorator().isPrepared()) {
          loader = new LoadThemeData2(single, context.getQueryWindow(), context);
          loader.run();
        }
      }
    }

    //NS data providers
    for (int i = 0; i < themeNames.length; i++) {
      this.beginHandlingNSProviders(this.vc, themeNames[i]);
    }
    for (int i = 0; i < themeNames.length; i++) {
      this.endHandlingNSProviders(this.vc, themeNames[i]);
    }

    Rectangle2D qm = this.vc.getQueryWindow();

    Rectangle2D devBox = this.vc.getDeviceWindow();
    Rectangle2D retMbr = null;

    // A size hint of 0 or less means no hint, so the overload without one is used.
    if (context.getBoundingThemesSizeHint() <= 0) {
      retMbr = this.buildDataMBR(themeNames,
                                 context.getBorderMarginForBoundingThemes(),
                                 context.boundingThemesRespectAspectRatio(),
                                 devBox);
    } else {
      retMbr = this.buildDataMBR(themeNames,
                                 context.getBoundingThemesSizeHint(),
                                 context.getBorderMarginForBoundingThemes(),
                                 context.boundingThemesRespectAspectRatio(),
                                 devBox);
    }

    if (retMbr != null) {
      this.vc.setQueryWindow(retMbr);
      this.vc.setScale(retMbr, devBox);
    }

    return retMbr;
  }

  /**
   * Clears the in-memory caches and the theme list.
   */
  public void clear() {
    // The sub region is invalidated before the theme list and the definition caches are cleared.
    // The list is cleared even when the master data source is missing.
    log.info("Clearing in-memory geometry and metadata caches.");
    try {
      CacheMgr2.invalidate(this.mCacheSubRegion);
    } catch (Exception e) {
      log.warning(e.getMessage());
    }

    ThemeList thList = vc.getThemeList();
    if (thList != null) {
      thList.clear();
    }

    DataSourceI ds = null;
    ThemeCache themeCache = null;

    ds = DSManager.get(vc.getMasterDataSourceName());
    if (ds == null) {
      return;
    }

    themeCache = ds.getThemeCache();
    if (themeCache != null) {
      // Removing all definitions and base maps affects every map maker that shares this data
      // source's caches.
      themeCache.removeAll();
    }

    BasemapCache basemapCache = ds.getBasemapCache();
    if (basemapCache != null) {
      basemapCache.removeAll();
    }
  }

  public void clearOwnerTableSridCache() {
    log.info("clearing data source owner-table-srid cache");
    DataSourceI ds = DSManager.get(vc.getMasterDataSourceName());
    // File data sources have no owner-table SRID cache. Every other master is assumed to be an
    // AbstractDBDataSource.
    if (ds != null && ds instanceof FileDataSource) {
      return;
    }

    AbstractDBDataSource adbs = (AbstractDBDataSource)DSManager.get(vc.
        getMasterDataSourceName());
    if (adbs != null) {
      Hashtable ots = adbs.getOwnerTableSridCache();
      if (ots != null) {
        ots.clear();
      }
    }
  }

  /**
   * Renders the SVG map view according to the current query and device window.
   * @param writer Writer used to output SVG formatted string.
   * @throws java.io.IOException If the writer level of input/output error occurs.
   * @throws DataException  General data exception associated with information retrieval.
   */
  @Override
  protected void renderSVGEm(Writer writer, boolean fastInteraction) throws
      DataException, IOException {
    Rectangle2D queryWindow, deviceWindow;

    long time0 = System.currentTimeMillis();
    queryWindow = vc.getQueryWindow();
    deviceWindow = vc.getDeviceWindow();

    // This is the same window resolution as renderEm, except that the interrupt flag and the
    // cached base map are not handled here.
    if (queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
        queryWindow.getMaxY() == Double.POSITIVE_INFINITY) {
      this.clearRotation();
    }

    vc.setScale(queryWindow, deviceWindow);

    if (vc.getBoundingThemes() != null &&
        (
            queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
            queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
            queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
            queryWindow.getMaxY() == Double.POSITIVE_INFINITY
        ) &&
        (!vc.getNoQuery())) {
      if (this.prepareBoundingThemes(vc) == null) {
        log.info(RSBundle.getMsg("DBMapMaker-error-3"));
        throw (new DataException(RSBundle.getMsg("DBMapMaker-error-3")));
      } else {
        queryWindow = vc.getQueryWindow();
      }
    }

    this.beginHandlingNSProviders(vc, null);
    try {
      if (!vc.getNoQuery()) {
        this.prepareThemes(vc);
      }
    } finally {
      vc.setNoQuery(false);
    }

    // As in renderEm, a null data MBR is rejected before it is stored in vc.
    if (queryWindow.getMinX() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMinY() == Double.NEGATIVE_INFINITY ||
        queryWindow.getMaxX() == Double.POSITIVE_INFINITY ||
        queryWindow.getMaxY() == Double.POSITIVE_INFINITY) {
      queryWindow = this.buildDataMBR();
      if (queryWindow == null) {
        throw (new DataException(RSBundle.getMsg("MAPVIEWER-01005")));
      }
      vc.setScale(queryWindow, deviceWindow);
      vc.setQueryWindow(queryWindow);
    }

    this.endHandlingNSProviders(vc, null);

    long time1 = System.currentTimeMillis() - time0;
    log.info(" **** time spent on loading features: " + time1 + "ms.");

    time0 = System.currentTimeMillis();
    mRenderEng.renderSVG(writer, vc, fastInteraction);
    time1 = System.currentTimeMillis() - time0;
    vc.setLastRotation(vc.getRotation());

    log.info(" **** time spent on rendering SVG: " + time1 + "ms");
  }
  
/**
 * Returns a Vector of all predefined maps that have been added to this map
 * maker.
 * @return: A Vector of all predefined maps.
 */
  public Vector getPredefinedMapList() {
    // Returns the live list, so changes made by the caller affect this map maker.
    return mBaseMaps;
  }
  /**
   * Clears all predefined maps that have been added to this map maker.
   */
  public void clearPredefinedMapList() {
    mBaseMaps.clear();
  }
/**
 * Returns a predefined BaseMap for a given base map name on the basemap
 * definition.
 * @param name: The BaseMap name specified in the BaseMap definition.
 * @return: The base map. Null if the specified name does not exist or is null.
 */
  public BaseMap getPredefinedBaseMap(String name) {
    if (name == null) {
      return null;
    }

    BaseMap bm = null;
    for (int i = 0; i < this.mBaseMaps.size(); i++) {
      bm = (BaseMap)this.mBaseMaps.get(i);
      // Names are compared case-insensitively, as in addPredefinedMap.
      if (bm.getName().equalsIgnoreCase(name)) {
        return bm;
      }
    }

    return null;
  }
}
