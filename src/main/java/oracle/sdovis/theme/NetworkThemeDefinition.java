package oracle.sdovis.theme;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/*
 * Title:        NetworkThemeDefinition
 * Description:  NetworkThemeDefinition holds information to construct
 *               a theme. This theme is an abstraction of a network, made of
 *               link, node and path features.
 */

public class NetworkThemeDefinition extends ThemeDefinition {

  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * Pass-through (ASIS) flag.
   */
  boolean passThrough = true;

  /**********************************************************
   * METADATA * Following instance variables are from the user_sdo_network_metadata
   * table for a specified network theme
   **********************************************************/

  /**
   * Network owner name
   */
  String networkOwner = null;

  /**
   * Network name
   */
  String networkName = null;

  /**
   * Network id
   */
  int networkId = 0;

  /**
   * Number of hierarchy levels
   */
  int hierachyLevels = 1;

  /**
   * Network category
   */
  String networkCategory = null;

  /**
   * Geometry type
   */
  String geometryType = null;

  /**
   * Network type
   */
  String networkType = null;

  /**
   * LRS table name
   */
  String lrsTableName = null;

  /**
   * LRS geometry column
   */
  String lrsGeomColumn = null;

  /**
   * Node table name
   */
  String nodeTableName = null;

  /**
   * Node geometry column
   */
  String nodeGeomColumn = null;

  /**
   * Node cost column
   */
  String nodeCostColumn = null;

  /**
   * Link table name
   */
  String linkTableName = null;

  /**
   * Link geometry column
   */
  String linkGeomColumn = null;

  /**
   * Link direction
   */
  String linkDirection = null;

  /**
   * Link cost column
   */
  String linkCostColumn = null;

  /**
   * Path table name
   */
  String pathTableName = null;

  /**
   * Path geometry column
   */
  String pathGeomColumn = null;

  /**
   * Path-link table name
   */
  String pathLinkTableName = null;

  /**********************************************************
   * STYLE * Following instance variables are property styles
   * for a specified network theme 
   **********************************************************/

  /**
   * Style for links.
   */
  String linkStyle = null;

  /**
   * Style for nodes.
   */
  String nodeStyle = null;

  /**
   * Style of the link direction marker.
   */
  String directionStyle = null;

  /**
   * Style for bidirected links.
   */
  String bidirectionStyle = null;

  /**
   * Size of the direction marker.
   */
  SizeDefinition dirStyleSize = new SizeDefinition(8.0, null);

  /**
   * Multiple direction markers per link flag.
   */
  boolean multipleMarker = false;

  /**
   * Size of the node marker.
   */
  SizeDefinition nodeStyleSize = new SizeDefinition(5.0, null);

  /**
   * Styles for paths.
   */
  String[] pathStyles = null;

  /**
   * IDs of paths to be rendered.
   */
  int[] idPaths = null;

  /**
   * Label style for links.
   */
  String linkLabelStyle = null;

  /**
   * Label column for links.
   */
  String linkLabelColumn = null;

  /**
   * Label style for nodes.
   */
  String nodeLabelStyle = null;

  /**
   * Label column for nodes.
   */
  String nodeLabelColumn = null;

  /**
   * Label style for paths.
   */
  String pathLabelStyle = null;

  /**
   * Label column for paths.
   */
  String pathLabelColumn = null;

  /**
   * Query to render links.
   */
  String linkQuery = null;

  /**
   * Query to render nodes.
   */
  String nodeQuery = null;

  /**
   * Queries to render paths.
   */
  String[] pathQuery = null;

  /**
   * Position of direction marker.
   */
  double linkDirectionPosition = 0.85;

  /**
   * Rendered network level.
   */
  int networkLevel = 1;

  /**
   * Shortest Path Dijkstra Algorithm.
   */
  public static final String DIJKSTRA_ALGORITHM = "DIJKSTRA";

  /**
   * Shortest Path A-Search Algorithm.
   */
  public static final String ASEARCH_ALGORITHM = "ASEARCH";

  /**
   * Shortest Path withinCost algorithm
   */
  public static final String WITHINCOST_ALGORITHM = "WITHINCOST";

  /**
   * Shortest path algorithm.
   */
  String spAlgorithm = null;

  /**
   * Shortest path line style.
   */
  String spStyle = null;

  /**
   * Shortest path start node.
   */
  int spStartNode = 0;

  /**
   * Shortest path end node.
   */
  int spEndNode = 0;

  /**
   * Shortest path start node style.
   */
  String spStartStyle = null;

  /**
   * Shortest path end node style.
   */
  String spEndStyle = null;

  /**
   * Shortest path IDs.
   */
  int[] spIDS = null;

  /**
   * Cost used in shortest path within cost.
   */
  double spCost = 0.0;

  /**
   * true if the theme has styling rules.
   */
  boolean predefined = false;

  /**
   * Base Table.
   */
  String mBaseTable = null;

  /**
   * Key Column, ROWID by default.
   */
  String mKeyColumn = "ROWID";

  /**
   * Styling rule.
   */
  StylingRule mSRule = null;

  /**
   * Prepared statement.
   */
  PreparedStatement pstmt = null;

  /**
   * Current key
   */
  String currentKey = null;

  /**
   * Caching mode: 1 normal, 2 all, 3 none.
   */
  int cachingMode = 1;

  /* Cache Construction Attributes */

  /**
   * Name of subregion for this network's cache groups.
   */
  String cacheSubRegionName = null;

  /**
   * Cache group name for link.
   */
  String linkCacheGroup = null;

  /**
   * Cache group name for node.
   */
  String nodeCacheGroup = null;

  /**
   * Link cache group names by SRID.
   */
  Hashtable sridLinkCache = new Hashtable(5);

  /**
   * Node cache group names by SRID.
   */
  Hashtable sridNodeCache = new Hashtable(5);

  /**
   * true if a bi-directional column is in the link table
   */
  boolean bidirectionAttr = false;

  /**
   * User name for current connection.
   */
  String connectionUser = null;

  /**
   * Key columns for nodes and links.
   */
  String nodeKeyColumn = null;
  String linkKeyColumn = null;

  /**
   * the name of the topology
   */
  String topologyName = null;

  /**
   * surrogate theme for node rendering
   */
  TopologyTheme nodeFeaturesTheme = null;

  /**
   * surrogate theme for link rendering
   */
  TopologyTheme linkFeaturesTheme = null;

  /**
   * Network Constructor.
   * 
   * @param name Network Theme name.
   * @param dataSource Database source.
   * @param network Network name
   * @param linkStyle Link line style.
   * @param dirStyle Link direction icon style.
   * @param dirPos Link direction icon position.
   * @param dirSize Link direction icon size.
   * @param nodeStyle Node Style.
   * @param nodeSize Node rendered size.
   * @param pathIds Path IDs.
   * @param pathStyles Path styles.
   * @param netLevel Network level.
   * @param ASIS Pass-through query.
   */
  public NetworkThemeDefinition( String name, String dataSource, String network,
      String linkStyle, String dirStyle, double dirPos, int dirSize, String nodeStyle,
      int nodeSize, String pathIds, String pathStyles, int netLevel, boolean ASIS ) {

    this.name = name;
    this.dataSource = dataSource;

    DBDataSource dds = (DBDataSource) DSManager.get( dataSource );

    if (dds == null) {
      log.severe( "Unable to get data source " + dataSource );
      return;
    }

    this.is9i = dds.is9i();

    /* reads the network metadata table */
    if (!this.readMetadata( dataSource, network )) {
      return;
    }

    bidirectionAttr = this.bidirectionAttrExists( dataSource );
    this.linkStyle = linkStyle;
    this.directionStyle = dirStyle;
    this.linkDirectionPosition = dirPos;
    this.dirStyleSize.setValue( dirSize );
    this.rewriteLinkQuery();
    this.nodeStyle = nodeStyle;
    this.nodeStyleSize.setValue( nodeSize );
    this.rewriteNodeQuery();

    /* Parse pathIds string */
    this.generatePathQueries( pathIds, pathStyles );

    this.networkLevel = netLevel;
    this.passThrough = ASIS;

  }

  /**
   * NetworkThemeDefinition (Network Theme Predefined Constructor). Constructs a
   * theme based on a network and an array of StylingRule objects. The first
   * rule defining links, nodes and paths is used for each of them.
   * 
   * @param name the theme name.
   * @param dataSource the System DataSource.
   * @param network Network Metadata Network column.
   * @param networkLevel Rendered network level.
   * @param sRules Styling Rules.
   * @param srid SRID for all stored geometries.
   * @param caching the caching mode.
   */
  public NetworkThemeDefinition( String name, String dataSource, String network, int networkLevel,
      StylingRule sRules[], int srid, int caching ) {

    Connection conn = null;

    this.dataSource = dataSource;
    boolean allCaching = false;

    DBDataSource dds = (DBDataSource) DSManager.get( dataSource );

    if (dds == null) {
      log.severe( "Unable to get data source " + dataSource );
      return;
    }

    this.is9i = dds.is9i();
    this.predefined = true;
    this.name = name;
    this.srid = srid;
    this.networkLevel = networkLevel;
    this.passThrough = false;

    if (this.networkLevel < 1) {
      this.networkLevel = 1;
      log.warning( "Invalid network level (level 1 is assumed)." );
    }

    /* reads the network metadata table */
    if (!this.readMetadata( dataSource, network )) {
      return;
    } // Exception is printed within the function

    /* sets if bidirection attribute exists or not */
    bidirectionAttr = this.bidirectionAttrExists( dataSource );

    if (sRules == null || sRules.length < 1) {
      log.warning( "There are no styling rules defined for this theme" );
      return;
    }

    this.cachingMode = caching;

    // Unknown caching modes fall back to normal (1)
    if (this.cachingMode != 2 &&
        this.cachingMode != 1 &&
        this.cachingMode != 3) {
      this.cachingMode = 1;
    }

    // Cache group names for links and nodes
    this.linkCacheGroup = network + "_LINK_PDT_NET";
    this.nodeCacheGroup = network + "_NODE_PDT_NET";
    allCaching = ( this.cachingMode == 2 ) ? true : false;

    try {
      conn = dds.getConnection();

      this.cacheSubRegionName = CacheMgr2.getSubRegionName( conn );
      if (CacheMgr2.getSubRegion( cacheSubRegionName ) == null)
        CacheMgr2.createSubRegion( conn );

      CacheMgr2.createGeomGroup( cacheSubRegionName, linkCacheGroup, 0, allCaching );
      CacheMgr2.createGeomGroup( cacheSubRegionName, nodeCacheGroup, 0, allCaching );

    } catch (Exception ecache) {
      log.severe( ecache.getMessage() );
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (Exception efinal) {
        log.warning( efinal.getMessage() );
      }
    }

    /* Verifies rules collection */
    if (sRules == null) {
      log.warning( "Styling rules has not been defined." );
      return;
    }
    this.mSRule = sRules[0];

    /* Iterates over all rules */
    for (int i = 0; i < sRules.length; i++) {

      /* Create link query */
      if (sRules[i].getLinkStyle() != null) {

        if (this.linkQuery != null) {
          log.warning( "Link query already defined on a previous rule." );
        } else {
          this.linkStyle = sRules[i].getLinkStyle();
          this.directionStyle = sRules[i].getDirectionStyle();
          this.bidirectionStyle = sRules[i].getBiDirectionStyle();
          this.linkDirectionPosition = sRules[i].getDirectionPosition();
          this.dirStyleSize = sRules[i].getDirectionStyleSize();
          this.multipleMarker = sRules[i].hasMultipleDirectionMarkers();
          this.linkLabelStyle = sRules[i].getLinkLabelStyle();
          this.linkLabelColumn = sRules[i].getLinkLabelColumn();
          this.rewriteLinkQuery();
        }
      }

      /* Create node query */
      if (sRules[i].getNodeStyle() != null) {

        if (this.nodeQuery != null) {
          log.warning( "Node query already defined on a previous rule." );
        } else {
          this.nodeStyle = sRules[i].getNodeStyle();
          this.nodeStyleSize = sRules[i].getNodeStyleSize();
          this.nodeLabelStyle = sRules[i].getNodeLabelStyle();
          this.nodeLabelColumn = sRules[i].getNodeLabelColumn();
          this.rewriteNodeQuery();
        }

      } // if nodeStyle

      if (this.pathQuery == null) {
        /* Parse pathIds string including the path labeling stylesheet */
        this.generatePathQueries( sRules[i].getPathIds(), sRules[i].getPathStyles() ); //sets the pathStyles[]
        this.pathLabelStyle = sRules[i].getPathLabelStyle();
        this.pathLabelColumn = sRules[i].getPathLabelColumn();
        this.rewritePathQueries();
      } else {
        log.warning( "Path query already defined on a previous rule." );
        continue;
      }

    }// end rule loop

  } // NetworkThemeDefinition

  /**
   * NetworkThemeDefinition Constructor Shortest-Path algorithm. Dynamic
   * Network Theme. 
   * 
   * @param name Network Theme name. 
   * @param dataSource Database source. 
   * @param network Network name 
   * @param spAlgorithm Shortest path algorithm.
   * 
   * @param spStartNode Shortest path start node.
   * @param spEndNode Shortest path end node. 
   * @param spStyle Shortest path Style. 
   * @param spStartStyle Shortest path start node style.
   * @param spEndStyle Shortest path end node style. 
   * @param netLevel Network level. 
   * @param ASIS Pass-through query.
   */
  public NetworkThemeDefinition( String name, String dataSource, String network,
      String spAlgorithm, int spStartNode, int spEndNode, String spStyle,
      String spStartStyle, String spEndStyle, int netLevel, boolean ASIS ) {

    this.name = name;
    this.dataSource = dataSource;

    /* reads the network metadata table */
    if (!this.readMetadata( dataSource, network )) {
      return;
    }

    this.spAlgorithm = spAlgorithm;

    this.spStyle = spStyle;
    this.spStartNode = spStartNode;
    this.spEndNode = spEndNode;
    this.spStartStyle = spStartStyle;
    this.spEndStyle = spEndStyle;
    this.networkLevel = netLevel;
    this.passThrough = ASIS;
  }

  /**
   * NetworkThemeDefinition Constructor Shortest-Path-WithinCost algorithm.
   * Dynamic Network Theme. 
   * 
   * @param name Network Theme name. 
   * @param dataSource Database source. 
   * @param network Network name 
   * @param spStartNode Shortest path start node. 
   * @param spStartStyle Shortest path start node style. 
   * @param spStyle Shortest path Style 
   * @param spCost Shortest path WithinCost Cost. 
   * @param netLevel Network level. 
   * @param ASIS Pass-through query.
   */
  public NetworkThemeDefinition( String name, String dataSource, String network,
      int spStartNode, String spStartStyle, String spStyle, double spCost, int netLevel,
      boolean ASIS ) {

    this.name = name;
    this.dataSource = dataSource;

    /* reads the network metadata table */
    if (!this.readMetadata( dataSource, network )) {
      return;
    }

    this.spAlgorithm = WITHINCOST_ALGORITHM;

    this.spStyle = spStyle;
    this.spStartNode = spStartNode;
    this.spStartStyle = spStartStyle;
    this.spCost = spCost;
    this.networkLevel = netLevel;
    this.passThrough = ASIS;

  }

  /**
   * Re-writes the LINK query
   */
  public void rewriteLinkQuery() {

    String owner_Name = "";
    String key = "";
    String biDirName = "";

    /* When connected user is not the owner of the network object */
    if ((this.connectionUser != null) && (this.networkOwner != null) &&
        (!this.connectionUser.equalsIgnoreCase( this.networkOwner ))) {
      owner_Name = this.networkOwner + ".";
    }

    if (this.predefined)
      key = this.getLinkKeyColumn() + ", ";

    if (bidirectionAttr)
      biDirName = ", bidirected";

    this.linkQuery = null;

    if (this.linkStyle != null) {
      if (this.geometryType.equals( "SDO_GEOMETRY" )) {

        if ((this.linkLabelStyle != null) && (this.linkLabelColumn != null))
          this.linkQuery = "select " + key + this.linkGeomColumn + ", " +
              this.linkLabelColumn + biDirName + " from " + owner_Name + this.linkTableName;
        else
          this.linkQuery = "select " + key + this.linkGeomColumn + biDirName + " from " +
              owner_Name + this.linkTableName;

      } // SDO_GEOMETRY
      else if (this.geometryType.equals( "LRS_GEOMETRY" )) {

        if ((this.linkLabelStyle != null) && (this.linkLabelColumn != null))
          this.linkQuery = "select " + key + this.lrsGeomColumn + ", " + this.linkLabelColumn +
              " from " + owner_Name + this.lrsTableName;
        else
          this.linkQuery = "select " + key + this.lrsGeomColumn + " from " + owner_Name +
              this.lrsTableName;

      } // LRS Geometry
      else if (this.geometryType.equals( "TOPO_GEOMETRY" )) {

        this.linkQuery = "select " + key + this.linkGeomColumn + ", " + this.linkLabelColumn +
            biDirName + " from " + owner_Name + this.linkTableName;

        StylingRule ruleToptoGeom[] = new StylingRule[1];

        ruleToptoGeom[0] = new StylingRule();

        if (bidirectionAttr) {
          String lnkAttr[] = { "bidirected" };
          ruleToptoGeom[0].setAttributeColumns( lnkAttr );
        }

        ruleToptoGeom[0].setFeatureStyleName( this.linkStyle );

        if ((this.linkLabelStyle != null) && (this.linkLabelColumn != null)) {

          ruleToptoGeom[0].setLabelColumn( this.linkLabelColumn );
          ruleToptoGeom[0].setLabelStyleName( this.linkLabelStyle );
          ruleToptoGeom[0].setLabeFunction( "1" );
          ruleToptoGeom[0].setLabeled( true );

        }

        // Creates the topology theme definition
        TopologyThemeDefinition topoTH = new TopologyThemeDefinition( this.getName() +
            "_links", this.dataSource, this.topologyName, this.linkTableName,
            this.linkGeomColumn, "ROWID", ruleToptoGeom, this.getSrid(),
            1 );

        // Creates the topology theme 
        this.linkFeaturesTheme = new TopologyTheme( topoTH );

      }// TOPO_GEOMETRY
      else
        this.linkQuery = null; // Invalid geometry

    } // linkStyle

  } // rewriteLinkQuery

  /**
   * Re-writes the NODE query
   */
  public void rewriteNodeQuery() {

    String owner_Name = "";

    String key = "";
    String keyPredLRS = "";

    /* When connected user is not the owner of the network object */
    if ((this.connectionUser != null) && (this.networkOwner != null) &&
        (!this.connectionUser.equalsIgnoreCase( this.networkOwner ))) {
      owner_Name = this.networkOwner + ".";
    }

    if (this.predefined) {
      key = this.getNodeKeyColumn() + ",";
      keyPredLRS = owner_Name + this.lrsTableName + "." + this.getNodeKeyColumn() + ",";
    }

    this.nodeQuery = null;

    if (this.nodeStyle != null) {

      if (this.geometryType.equals( "SDO_GEOMETRY" )) {

        if ((this.nodeLabelStyle != null) && (this.nodeLabelColumn != null)) {

          this.nodeQuery = "select " + key + this.nodeGeomColumn + ", " +
              this.nodeLabelColumn + " from " + owner_Name + this.nodeTableName;
        } // with label
        else
          this.nodeQuery = "select " + key + this.nodeGeomColumn + " from " + owner_Name +
              this.nodeTableName;

      } // SDO_GEOMETRY

      else if (this.geometryType.equals( "LRS_GEOMETRY" )) {

        if ((this.nodeLabelStyle != null) && (this.nodeLabelColumn != null)) {

          this.nodeQuery = "select " + keyPredLRS + this.lrsGeomColumn + ", measure, " +
              owner_Name + this.lrsTableName + ".geom_id," + owner_Name + this.nodeTableName +
              "." + this.nodeLabelColumn + " from " + owner_Name + this.lrsTableName +
              " inner join " + owner_Name + this.nodeTableName + " on " + owner_Name +
              this.lrsTableName + ".geom_id = " + owner_Name + this.nodeTableName + ".geom_id";

        } // with Label
        else
          this.nodeQuery = "select " + keyPredLRS + this.lrsGeomColumn + ", measure, " +
              owner_Name + this.lrsTableName + ".geom_id from " + owner_Name + this.lrsTableName +
              " inner join " + owner_Name + this.nodeTableName + " on " + owner_Name +
              this.lrsTableName + ".geom_id = " + owner_Name + this.nodeTableName + ".geom_id";
      }

      else if (this.geometryType.equals( "TOPO_GEOMETRY" )) {

        this.nodeQuery = "select " + key + this.nodeGeomColumn + ", " +
            this.nodeLabelColumn + " from " + owner_Name + this.nodeTableName;

        StylingRule ruleToptoGeom[] = new StylingRule[1];

        ruleToptoGeom[0] = new StylingRule();

        ruleToptoGeom[0].setFeatureStyleName( this.nodeStyle );

        if ((this.nodeLabelStyle != null) && (this.nodeLabelColumn != null)) {

          ruleToptoGeom[0].setLabelColumn( this.nodeLabelColumn );
          ruleToptoGeom[0].setLabelStyleName( this.nodeLabelStyle );
          ruleToptoGeom[0].setLabeFunction( "1" );
          ruleToptoGeom[0].setLabeled( true );

        }

        // Creates the topology theme definition
        TopologyThemeDefinition topoTH = new TopologyThemeDefinition( this.getName() +
            "_nodes", this.dataSource, this.topologyName, this.nodeTableName, this.nodeGeomColumn,
            "ROWID", ruleToptoGeom, this.getSrid(), 1 );

        // Creates the topology theme 
        this.nodeFeaturesTheme = new TopologyTheme( topoTH );

      }

    } // nodeStyle

  } // rewriteNodeQuery

  /**
   * Re-writes the PATH query
   */
  public void rewritePathQueries() {

    String owner_Name = "";

    if (this.idPaths == null)
      return; // No path queries.

    /* When connected user is not the owner of the network object */
    if ((this.connectionUser != null) && (this.networkOwner != null) &&
        (!this.connectionUser.equalsIgnoreCase( this.networkOwner ))) {
      owner_Name = this.networkOwner + ".";
    }

    for (int i = 0; i < this.idPaths.length; i++) {

      if (this.pathQuery[i] == null)
        continue; // Not related to this pathId

      if (this.idPaths[i] == 0)
        continue; // No path queries

      if ((this.pathLabelStyle != null) && (this.pathLabelColumn != null)) {

        if (this.geometryType.equals( "SDO_GEOMETRY" ))
          this.pathQuery[i] = "select " + owner_Name + this.linkTableName + "." +
              this.linkGeomColumn + "," + owner_Name + this.pathTableName + "." +
              this.pathLabelColumn + " from " + owner_Name + this.pathTableName +
              " inner join " + owner_Name + this.pathLinkTableName + " on " + owner_Name +
              this.pathTableName + ".path_id = " + owner_Name + this.pathLinkTableName +
              ".path_id " + "inner join " + owner_Name + this.linkTableName + " on " + owner_Name +
              this.pathLinkTableName + ".link_id = " + owner_Name + this.linkTableName +
              ".link_id " + "where " + owner_Name + this.pathLinkTableName + ".path_id = " +
              this.idPaths[i] + " order by seq_no";

        else if (this.geometryType.equals( "LRS_GEOMETRY" ))
          this.pathQuery[i] = "select mv_lrs_geom.*, " + owner_Name + this.pathTableName + "." +
              this.pathLabelColumn + " from " + owner_Name + this.pathTableName +
              " inner join " + owner_Name + this.pathLinkTableName + " on " + owner_Name +
              this.pathTableName + ".path_id = " + owner_Name + this.pathLinkTableName +
              ".path_id " + "inner join " + "(select " + this.lrsGeomColumn +
              ", link_id, start_measure, " + "end_measure from " + owner_Name + this.lrsTableName +
              " inner join " + owner_Name + this.linkTableName + " on " + owner_Name +
              this.lrsTableName + ".geom_id = " + owner_Name + this.linkTableName + ".geom_id) " +
              "mv_lrs_geom on " + owner_Name + this.pathLinkTableName + ".link_id = " +
              "mv_lrs_geom.link_id " + "where " + owner_Name + this.pathLinkTableName +
              ".path_id = " + this.idPaths[i] + " order by seq_no";

        else if (this.geometryType.equals( "TOPO_GEOMETRY" )) {
          this.pathQuery[i] = "select " + owner_Name + this.pathTableName + "." +
              this.pathGeomColumn + "," + owner_Name + this.pathTableName + "." +
              this.pathLabelColumn + " from " + owner_Name + this.pathTableName +
              " where path_id = " + this.idPaths[i];
        } else
          this.pathQuery[i] = null;
      } else {

        if (this.geometryType.equals( "SDO_GEOMETRY" ))
          this.pathQuery[i] = "select " + this.linkGeomColumn + " from " + owner_Name +
              this.linkTableName + " inner join " + owner_Name + this.pathLinkTableName + " on " +
              owner_Name + this.linkTableName + ".link_id = " + owner_Name +
              this.pathLinkTableName + ".link_id " + "where path_id = " + this.idPaths[i] +
              " order by seq_no";

        else if (this.geometryType.equals( "LRS_GEOMETRY" ))
          this.pathQuery[i] = "select mv_lrs_geom.* from (select " + this.lrsGeomColumn +
              ", link_id, start_measure, " + "end_measure from " + owner_Name + this.lrsTableName +
              " inner join " + owner_Name + this.linkTableName + " on " + owner_Name +
              this.lrsTableName + ".geom_id = " + owner_Name + this.linkTableName + ".geom_id) " +
              "mv_lrs_geom inner join " + owner_Name + this.pathLinkTableName +
              " on mv_lrs_geom.link_id = " + owner_Name + this.pathLinkTableName +
              ".link_id " + "where path_id = " + this.idPaths[i] + " order by seq_no";

        else if (this.geometryType.equals( "TOPO_GEOMETRY" )) {
          this.pathQuery[i] = "select " + owner_Name + this.pathTableName + "." +
              this.pathGeomColumn + " from " + owner_Name + this.pathTableName +
              " where path_id = " + this.idPaths[i];
        } else
          this.pathQuery[i] = null;

      }// else

    }// for

  } // rewritePathQueries

  /**
   * Pre-Process Network Path Ids. Parse the path ids and generates the path
   * queries array. Based on the network metadata geometry type.
   */
  private void generatePathQueries( String pathIdsStr,
      String stylesStr ) {

    String owner_Name = "";

    /* When connected user is not the owner of the network object */
    if ((this.connectionUser != null) && (this.networkOwner != null) &&
        (!this.connectionUser.equalsIgnoreCase( this.networkOwner ))) {
      owner_Name = this.networkOwner + ".";
    }

    if (pathIdsStr == null)
      return; // No path queries.

    ArrayList<String> v1 = Util.splitBy( pathIdsStr, "," );

    this.idPaths = new int[v1.size()];

    for (int cnt = 0; cnt < v1.size(); cnt++) {

      try {
        this.idPaths[cnt] = Integer.parseInt( v1.get( cnt ) );
      } catch (Exception e) {
        log.warning( "Network Theme with invalid path Id." );
        this.idPaths[cnt] = 0;
      } // exception
    } //for idPaths

    ArrayList<String> v2 = Util.splitBy( stylesStr, "," );

    this.pathStyles = new String[v1.size()];
    for (int cnt = 0; cnt < v2.size() && cnt < v1.size(); cnt++) {
      this.pathStyles[cnt] = v2.get( cnt );
    }

    if (v1.size() != v2.size()) {
      log.warning( "Each Path ID must have a Path Style." );
    }

    this.pathQuery = new String[v1.size()];

    for (int count = 0; count < v1.size(); count++) {

      this.pathQuery[count] = null;

      if (this.idPaths[count] == 0)
        continue; // No path queries

      if (this.geometryType.equals( "SDO_GEOMETRY" )) {

        if (this.pathStyles[count] != null)
          this.pathQuery[count] = "select " + this.linkGeomColumn + " from " + owner_Name +
              this.linkTableName + " inner join " + owner_Name + this.pathLinkTableName + " on " +
              owner_Name + this.linkTableName + ".link_id = " + owner_Name +
              this.pathLinkTableName + ".link_id " + "where path_id = " + this.idPaths[count] +
              " order by seq_no";
      } else if (this.geometryType.equals( "LRS_GEOMETRY" )) {

        this.pathQuery[count] = "select mv_lrs_geom.* from (select " + this.lrsGeomColumn +
            ", link_id, start_measure, " + "end_measure from " + owner_Name + this.lrsTableName +
            " inner join " + owner_Name + this.linkTableName + " on " + owner_Name +
            this.lrsTableName + ".geom_id = " + owner_Name + this.linkTableName + ".geom_id) " +
            "mv_lrs_geom inner join " + owner_Name + this.pathLinkTableName +
            " on mv_lrs_geom.link_id = " + owner_Name + this.pathLinkTableName +
            ".link_id " + "where path_id = " + this.idPaths[count] + " order by seq_no";

      } else if (this.geometryType.equals( "TOPO_GEOMETRY" )) {
        if (this.pathStyles[count] != null)
          this.pathQuery[count] = "select " + this.pathGeomColumn + " from " + owner_Name +
              this.pathTableName + " where path_id = " + this.idPaths[count];

      } else
        this.pathQuery[count] = null; // Invalid geometry
    } // for each idPaths

  } // generatePathQueries

  /**
   * Read Network Metadata. Reads the user_sdo_network_metadata table (or
   * all_sdo_network_metadata for an owner-qualified network), which
   * contains the attributes of a Network theme.
   */
  private boolean readMetadata( String owner_table, String network ) {

    ResultSet rs = null;
    PreparedStatement pTStmt = null;
    Connection conn = null;

    String lead = "select * from user_sdo_network_metadata where network = ?";
    String netParam = network.toUpperCase();
    String ownerParam = null;

    AbstractDBDataSource tds = (AbstractDBDataSource) DSManager.get( this.dataSource );

    if (tds == null) {
      log.severe( "Unable to get data source: " + owner_table );
      return false;
    }

    String tUser = tds.getUser();

    this.connectionUser = tUser;
    this.networkOwner = this.connectionUser;

    // An owner-qualified network is looked up in all_sdo_network_metadata
    int point = network.indexOf( "." );
    if (point > -1) {
      String theOwner = network.substring( 0, point );
      String theNetw = network.substring( point + 1, network.length() );
      // Reprocess query
      lead = "select * from all_sdo_network_metadata where network = ?" + " and owner = ?";
      netParam = theNetw.toUpperCase();
      ownerParam = theOwner.toUpperCase();
    }

    log.info( "[Network Metadata Query] " + lead );

    try {

      conn = tds.getConnection();

      pTStmt = conn.prepareStatement( lead );
      pTStmt.setString( 1, netParam );
      if (ownerParam != null)
        pTStmt.setString( 2, ownerParam );
      rs = pTStmt.executeQuery();

      if (!rs.next()) {
        log.severe( "Unable to load Network " + network );
        return false;
      }

      // If the metadata is obtained from all_sdo_network_metadata
      // modify the networkOwner
      if (point > -1)
        this.networkOwner = rs.getString( "owner" );

      /* EXTRACT METADATA */
      this.networkName = rs.getString( "network" );
      this.networkId = rs.getInt( "network_id" );

      this.networkCategory = rs.getString( "network_category" );

      this.geometryType = rs.getString( "geometry_type" );

      this.networkType = rs.getString( "network_type" );

      this.hierachyLevels = rs.getInt( "no_of_hierarchy_levels" );

      this.lrsTableName = rs.getString( "lrs_table_name" );
      this.lrsGeomColumn = rs.getString( "lrs_geom_column" );

      this.nodeTableName = rs.getString( "node_table_name" );
      this.nodeGeomColumn = rs.getString( "node_geom_column" );
      this.nodeCostColumn = rs.getString( "node_cost_column" );

      this.linkTableName = rs.getString( "link_table_name" );
      this.linkGeomColumn = rs.getString( "link_geom_column" );
      this.linkDirection = rs.getString( "link_direction" );
      this.linkCostColumn = rs.getString( "link_cost_column" );
      this.pathTableName = rs.getString( "path_table_name" );
      this.pathGeomColumn = rs.getString( "path_geom_column" );
      this.pathLinkTableName = rs.getString( "path_link_table_name" );

      this.topologyName = rs.getString( "topology" );

    } catch (Exception e) {
      log.severe( "Network load metadata Exception: " + e.getMessage() );
      return false;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e2) {
        }
      }
      if (pTStmt != null) {
        try {
          pTStmt.close();
        } catch (Exception e2) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e2) {
        }
      }
    }

    return true;
  }

  private boolean bidirectionAttrExists( String owner_table ) {

    ResultSet rs = null;
    PreparedStatement pTStmt = null;
    Connection conn = null;

    if (this.linkTableName == null)
      return false;

    String owner_Name = "";

    /* When connected user is not the owner of the network object */
    if ((this.connectionUser != null) && (this.networkOwner != null) &&
        (!this.connectionUser.equalsIgnoreCase( this.networkOwner ))) {
      owner_Name = this.networkOwner + ".";
    }

    String lead = "select * from " + owner_Name + this.linkTableName + " where rownum < 1";

    DBDataSource ds = (DBDataSource) DSManager.get( owner_table );
    if (ds == null) {
      log.severe( "Unable to get data source: " + owner_table );
      return false;
    }

    try {
      conn = ds.getConnection();
      pTStmt = conn.prepareStatement( lead );
      rs = pTStmt.executeQuery();

      // get the number of columns
      ResultSetMetaData rsmd = rs.getMetaData();

      int numberOfColumns = rsmd.getColumnCount();
      String nameColumn = "";

      for (int i = 0; i < numberOfColumns; i++) {

        nameColumn = rsmd.getColumnName( i + 1 );

        if (nameColumn.equalsIgnoreCase( "BIDIRECTED" )) {
          return true;
        }

      }

    } catch (Exception e) {
      log.severe( "Network bidirection check Exception: " + e.getMessage() );
      return false;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e2) {
        }
      }
      if (pTStmt != null) {
        try {
          pTStmt.close();
        } catch (Exception e2) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e2) {
        }
      }
    }

    return false;
  } // bidirectionAttrExists

  // Keeps the labels information

  public void setNetworkThemeLabels( String linkLStyle, String linkLColumn,
      String nodeLStyle, String nodeLColumn, String pathLStyle, String pathLColumn ) {

    if (this.predefined)
      return;

    if ((linkLStyle != null) && (linkLColumn != null)) {
      this.linkLabelStyle = linkLStyle;
      this.linkLabelColumn = linkLColumn;
    } else {
      this.linkLabelStyle = null;
      this.linkLabelColumn = null;
    }

    if ((nodeLStyle != null) && (nodeLColumn != null)) {
      this.nodeLabelStyle = nodeLStyle;
      this.nodeLabelColumn = nodeLColumn;
    } else {
      this.nodeLabelStyle = null;
      this.nodeLabelColumn = null;
    }

    if ((pathLStyle != null) && (pathLColumn != null)) {
      this.pathLabelStyle = pathLStyle;
      this.pathLabelColumn = pathLColumn;
    } else {
      this.pathLabelStyle = null;
      this.pathLabelColumn = null;
    }

    this.rewriteLinkQuery();
    this.rewriteNodeQuery();
    this.rewritePathQueries();

  } // setNetworkThemeLabels

  /**
   * Sets the passThrough value
   */
  public void setASIS( boolean ASIS ) {
    this.passThrough = ASIS;
  } // setASIS()

  public boolean getASIS() {
    return this.passThrough;
  } // getASIS()

  /**
   * Get the current key.
   */
  public String getCurrentKey() {
    return this.currentKey;
  }

  /**
   * Get the key column.
   */
  public String getKeyColumn() {
    return this.mKeyColumn;
  }

  /**
   * Check if the theme has rules.
   */
  public boolean isPredefined() {
    return this.predefined;
  }

  /**
   * Get the Network Owner.
   */
  public String getNetworkOwner() {
    return this.networkOwner;
  }

  /**
   * Get the Network Category.
   */
  public String getNetworkCategory() {
    return this.networkCategory;
  }

  /**
   * Get Link cache group.
   */
  public String getLinkCacheGroup() {
    return this.linkCacheGroup;
  }

  /**
   * Get Node cache group.
   */
  public String getNodeCacheGroup() {
    return this.nodeCacheGroup;
  }

  /**
   * Get Cache SubRegion Name.
   */
  public String getCacheSubRegion() {
    return this.cacheSubRegionName;

  }

  /**
   * Get the link query.
   */
  public String getLinkQuery() {
    return this.linkQuery;
  }

  /**
   * Get the node query.
   */
  public String getNodeQuery() {
    return this.nodeQuery;
  }

  /**
   * Get the path queries.
   */
  public String[] getPathQueries() {
    return this.pathQuery;
  }

  /**
   * Path Styles.
   */
  public String[] getPathStyles() {
    return this.pathStyles;
  }

  /**
   * Get Path Ids.
   */
  public int[] getPathIds() {
    return this.idPaths;
  }

  /**
   * Get the link cache group for an SRID.
   */
  public String getLinkCacheGroup( int SRid ) {
    Object obj;

    Integer tempSRId = new Integer( SRid );
    if ((obj = this.sridLinkCache.get( tempSRId )) != null) {
      String objString = obj.toString();
      return objString;
    } else
      return null;

  }

  /**
   * Get the node cache group for an SRID.
   */
  public String getNodeCacheGroup( int SRid ) {
    Object obj;

    Integer tempSRId = new Integer( SRid );
    if ((obj = this.sridNodeCache.get( tempSRId )) != null) {
      String objString = obj.toString();
      return objString;
    } else
      return null;

  }

  /**
   * Return Link hash.
   */
  public Hashtable getLinkSRidCache() {

    return this.sridLinkCache;
  }

  /**
   * Return Node hash.
   */
  public Hashtable getNodeSRidCache() {

    return this.sridNodeCache;
  }

  /**
   * Insert Link Cache Group.
   */
  public void createLinkCacheGroup( int SRid ) {

    Integer tempSRId = new Integer( SRid );
    if (this.sridLinkCache.get( tempSRId ) != null) {
      log.info( "Link cache group for SRid " + SRid + " already exists." );
      return;
    }

    // create a cache group for curr SRID
    log.finer( "Creating a link cache group for SRID: " + SRid );
    String formCacheGroupName = this.networkName + "_" + SRid + "_LINK_PDT_NET";

    log.finer( "Cache group: " + formCacheGroupName );

    boolean allCaching = ( this.cachingMode == 2 ) ? true : false;

    try {
      CacheMgr2.createGeomGroup( this.cacheSubRegionName, formCacheGroupName, 0, allCaching );
    } catch (Exception eCache) {
      log.severe( eCache.getMessage() );
    }

    this.sridLinkCache.put( tempSRId, (Object) formCacheGroupName );

  }

  /**
   * Insert Node Cache Group.
   */
  public void createNodeCacheGroup( int SRid ) {

    Integer tempSRId = new Integer( SRid );
    if (this.sridNodeCache.get( tempSRId ) != null) {
      log.info( "Node cache group for SRid " + SRid + " already exists." );
      return;
    }

    // create a cache group for curr SRID
    log.finer( "Creating a node cache group for SRID: " + SRid );
    String formCacheGroupName = this.networkName + "_" + SRid + "_NODE_PDT_NET";

    log.finer( "Cache group: " + formCacheGroupName );

    boolean allCaching = ( this.cachingMode == 2 ) ? true : false;

    try {
      CacheMgr2.createGeomGroup( this.cacheSubRegionName, formCacheGroupName, 0, allCaching );
    } catch (Exception eCache) {
      log.severe( eCache.getMessage() );
    }

    this.sridNodeCache.put( tempSRId, (Object) formCacheGroupName );

  }

  /**
   * Get the caching mode.
   */
  public int getCachingMode() {
    return this.cachingMode;
  }

  /**
   * getLinkStyle
   */
  public String getLinkStyle() {
    return this.linkStyle;
  }

  /**
   * Updates linkStyle type.
   */
  public void setLinkStyle( String linkStyle ) {
    this.linkStyle = linkStyle;
    if (this.mSRule != null)
      this.mSRule.setLinkStyle( linkStyle );
  }

  /**
   * getNodeStyle
   */
  public String getNodeStyle() {
    return this.nodeStyle;
  }

  /**
   * Updates NodeStyle type.
   */
  public void setNodeStyle( String nodeStyle ) {
    this.nodeStyle = nodeStyle;
    if (this.mSRule != null)
      this.mSRule.setNodeStyle( nodeStyle );
  }

  /**
   * NodeStyleSize
   */
  public SizeDefinition getNodeStyleSize() {
    return this.nodeStyleSize;
  }

  /**
   * Updates NodeStyleSize.
   */
  public void setNodeStyleSize( SizeDefinition nSize ) {

    if (nSize == null) {
      this.nodeStyleSize = new SizeDefinition( 8.0, null );
    } else
      this.nodeStyleSize = nSize;

  }

  /**
   * DirectionStyle.
   */
  public String getDirectionStyle() {
    return this.directionStyle;
  }

  /**
   * getBI-DirectionStyle.
   */
  public String getBiDirectionStyle() {
    return this.bidirectionStyle;
  }

  /**
   * getDirectionStyleSize
   */
  public SizeDefinition getDirectionStyleSize() {
    return this.dirStyleSize;
  }

  /**
   * Updates DirectionStyleSize.
   */
  public void setDirectionStyleSize( SizeDefinition dSize ) {
    if (dSize == null) {
      this.dirStyleSize = new SizeDefinition( 8.0, null );
    } else
      this.dirStyleSize = dSize;
  }

  /**
   * getLinkDirection
   */
  public String getLinkDirection() {
    return this.linkDirection;
  }

  /**
   * getlinkDirectionPosition.
   */
  public double getLinkDirectionPosition() {

    return this.linkDirectionPosition;

  }

  /**
   * Get shortest path algorithm.
   */
  public String getShortestPathAlgorithm() {
    return this.spAlgorithm;
  }

  /**
   * Get shortest path style.
   */
  public String getShortestPathStyle() {
    return this.spStyle;
  }

  /**
   * Get shortest path start node style.
   */
  public String getShortestPathStartStyle() {
    return this.spStartStyle;
  }

  /**
   * Get shortest path end node style.
   */
  public String getShortestPathEndStyle() {
    return this.spEndStyle;
  }

  /**
   * Get shortest path start node.
   */
  public int getShortestPathStartNode() {
    return this.spStartNode;
  }

  /**
   * Get shortest path end node.
   */
  public int getShortestPathEndNode() {
    return this.spEndNode;
  }

  /**
   * Get LRS Geometry Column
   */
  public String getLRSGeometryColumn() {
    return this.lrsGeomColumn;
  }

  /**
   * Get LRS Geometry Table
   */
  public String getLRSTableName() {
    return this.lrsTableName;
  }

  /**
   * Get Link Geometry Column
   */
  public String getLinkGeometryColumn() {
    return this.linkGeomColumn;
  }

  /**
   * Get Node Geometry Column
   */
  public String getNodeGeometryColumn() {
    return this.nodeGeomColumn;
  }

  /**
   * Get Path Geometry Column
   */
  public String getPathGeometryColumn() {
    return this.pathGeomColumn;
  }

  /**
   * Get Link Table Name
   */
  public String getLinkTableName() {
    return this.linkTableName;
  }

  /**
   * Get Node Table Name
   */
  public String getNodeTableName() {
    return this.nodeTableName;
  }

  /**
   * Set shortest path IDS.
   */
  public void setShortestPathIds( int[] spIds ) {
    this.spIDS = spIds;
  }

  /**
   * Get Network Name.
   */
  public String getNetworkName() {
    return networkName;
  }

  /**
   * Get SP Cost.
   */
  public double getShortestPathCost() {
    return this.spCost;
  }

  /**
   * Get the geom type.
   */
  public String getGeometryType() {
    return this.geometryType;
  }

  /**
   * Updates the node query.
   */
  public void setNodeQuery( String nodeQuery ) {
    this.nodeQuery = nodeQuery;
  }

  /**
   * Get Link Label Style
   */
  public String getLinkLabelStyle() {
    return this.linkLabelStyle;
  }

  /**
   * Updates LinkLabelStyle.
   */
  public void setLinkLabelStyle( String lLStyle ) {
    this.linkLabelStyle = lLStyle;
    if (this.mSRule != null)
      this.mSRule.setLinkLabelStyle( lLStyle );
  }

  /**
   * Get Link Label column
   */
  public String getLinkLabelColumn() {
    return this.linkLabelColumn;
  }

  /**
   * Get Node Label Style
   */
  public String getNodeLabelStyle() {
    return this.nodeLabelStyle;
  }

  /**
   * Updates NodeLabelStyle.
   */
  public void setNodeLabelStyle( String nLStyle ) {
    this.nodeLabelStyle = nLStyle;
    if (this.mSRule != null)
      this.mSRule.setNodeLabelStyle( nLStyle );
  }

  /**
   * Get Node label column
   */
  public String getNodeLabelColumn() {
    return this.nodeLabelColumn;
  }

  /**
   * Get Path Label Style
   */
  public String getPathLabelStyle() {
    return this.pathLabelStyle;
  }

  /**
   * Get Path label column
   */
  public String getPathLabelColumn() {
    return this.pathLabelColumn;
  }

  /**
   * Get Theme Type.
   */
  @Override
  public String getThemeType() {
    return "NETWORK";
  }

  /**
   * Get Theme XML Definition.
   */
  @Override
  public String getXMLDefinition() {

    StringBuffer sb = new StringBuffer( 2048 ); // INITIAL SIZE
    sb
        .append( "<?xml version=\"1.0\" standalone=\"yes\"?>\n" )
        .append( "<styling_rules" );

    this.getCommonAttributes( sb );

    sb.append( ">\n" );

    sb.append( this.getAttributes() );

    if (this.mSRule != null) {
      sb.append( "  <rule>\n" );
      sb.append( this.getRuleFeatures( this.mSRule ) );
      sb.append( this.getRuleLabel( this.mSRule ) );
      sb.append( "  </rule>\n" );
    }

    sb.append( "</styling_rules>" );

    return sb.toString();

  } // getXMLDefinition

  /**
   * Render Common Attributes.
   */
  void getCommonAttributes( StringBuffer sb ) {

    String tmp_variable = null;
    int tmp_int;

    tmp_variable = this.getThemeType();
    if (tmp_variable != null && tmp_variable.trim().length() > 0)
      sb.append( " theme_type=\"" + tmp_variable + "\"" );

    tmp_variable = this.getKeyColumn();
    if (tmp_variable != null && tmp_variable.trim().length() > 0)
      sb.append( " key_column=\"" + tmp_variable + "\"" );

    tmp_int = this.getCachingMode();
    tmp_variable = "normal";
    if (tmp_int == 2)
      tmp_variable = "all";
    else if (tmp_int == 3)
      tmp_variable = "none";

    if (tmp_variable != null && tmp_variable.trim().length() > 0)
      sb.append( " caching=\"" + tmp_variable + "\"" );

  } // getCommonAttributes

  /**
   * Get Network Theme Attributes. Renders XML network specific attributes.
   */
  public String getAttributes() {

    String networkAttrs = "";

    if (this.networkName != null)
      networkAttrs += " network_name=\"" + this.networkName + "\"";

    if (this.networkLevel != 1)
      networkAttrs += " network_level=\"" + this.networkLevel + "\"";

    return networkAttrs;

  }// getAttributes

  /**
   * Get the rule feature definitions.
   */
  public String getRuleFeatures( StylingRule rule ) {

    String xml = "    <features>\n";

    String linkStyle = rule.getLinkStyle();
    if (linkStyle != null) {
      xml += "      <link style=\"" + linkStyle + "\"";
      String dStyle = rule.getDirectionStyle();
      if (dStyle != null) {
        xml += " direction_style=\"" + dStyle + "\"" + " direction_position=\"" +
            rule.getDirectionPosition() + "\"" + " direction_markersize=\"" +
            rule.getDirectionStyleSize() + "\"";
      }
      xml += "></link>\n";
    }

    String nodeStyle = rule.getNodeStyle();
    if (nodeStyle != null) {
      xml = xml + "      <node style=\"" + nodeStyle + "\"" + " markersize=\"" +
          rule.getNodeStyleSize() + "\"></node>\n";
    }

    String pathStyle = rule.getPathStyles();
    String pathIds = rule.getPathIds();
    if (pathStyle != null) {
      xml += "      <path ";
      if (pathIds != null) {
        xml += " ids=\"" + pathIds + "\"";
      }
      xml = xml + " styles=\"" + pathStyle + "\"></path>\n";
    }

    xml += "    </features>\n";

    return xml;

  } // getRuleFeatures

  /**
   * Get the rule label definitions.
   */
  public String getRuleLabel( StylingRule rule ) {

    if (rule.getLabeled() != true)
      return "";

    String xml = "    <label>\n";

    // Link Label
    String lLS = rule.getLinkLabelStyle();
    String lLC = rule.getLinkLabelColumn();

    if (lLS != null) {
      xml += "      <link";
      if (lLC != null) {
        xml += " column=\"" + lLC + "\"";
      }

      xml = xml + " style=\"" + lLS + "\"" + "> 1 </link>\n";
    }

    // Node Label
    String nLS = rule.getNodeLabelStyle();
    String nLC = rule.getNodeLabelColumn();

    if (nLS != null) {
      xml += "      <node";
      if (nLC != null) {
        xml += " column=\"" + nLC + "\"";
      }

      xml = xml + " style=\"" + nLS + "\"" + "> 1 </node>\n";
    }

    // Path Label
    String pLS = rule.getPathLabelStyle();
    String pLC = rule.getPathLabelColumn();

    if (pLS != null) {
      xml += "      <path";
      if (pLC != null) {
        xml += " column=\"" + pLC + "\"";
      }

      xml = xml + " style=\"" + pLS + "\"" + "> 1 </path>\n";
    }

    xml += "    </label>\n";

    return xml;

  } // getRuleLabel

  /**
   * Multiple direction symbols per link
   */
  public void setMultipleDirectionMarkers( boolean allLinks ) {
    this.multipleMarker = allLinks;
  }

  /**
   * Has multiple direction symbols?
   */
  public boolean hasMultipleDirectionMarkers() {
    return this.multipleMarker;
  }

  /**
   * Set BiDirection Style.
   */
  public void setBiDirectionStyle( String BDStyle ) {
    this.bidirectionStyle = BDStyle;
  }

  /**
   * Bidirection attribute in the link table.
   */
  public boolean hasBidirectionAttribute() {
    return this.bidirectionAttr;
  }

  /**
   * Get Connection User Name.
   */
  public String getConnectionUser() {
    return this.connectionUser;
  }

  @Override
  public BasicThemeInfo getBasicThemeInfo() {
    BasicThemeInfo rInfo = new BasicThemeInfo();

    rInfo.setName( this.getName() );
    rInfo.setBaseTable( this.getLinkTableName() );
    rInfo.setType( "NETWORK" );
    rInfo.setKeyColumn( this.getKeyColumn() );
    rInfo.setSrid( this.getSrid() );
    rInfo.setSpatialColumn( this.getLinkGeometryColumn() );

    return rInfo;
  } // getBasicThemeInfo


  @Override
  public String[] getRenderingStyles() {

    // Return null if there are no styling values defined.
    if ((this.linkStyle == null) && (this.nodeStyle == null) && (this.pathStyles == null))
      return null;

    ArrayList<String> al = new ArrayList<String>();

    if (this.linkStyle != null)
      al.add( this.linkStyle.toUpperCase() );

    if ((this.nodeStyle != null) && (!al.contains( this.nodeStyle.toUpperCase() )))
      al.add( this.nodeStyle.toUpperCase() );

    if (this.pathStyles != null) {
      for (int i = 0; i < this.pathStyles.length; i++) {
        if (this.pathStyles[i] != null && !al.contains( this.pathStyles[i].toUpperCase() ))
          al.add( this.pathStyles[i].toUpperCase() );
      }
    }

    if (al.size() < 1)
      return null;

    return al.toArray( new String[al.size()] );
  }

  // Styles used for highlighting

  @Override
  public String[] getHighlightStyles() {

    // Not implemented
    return null;

  } // getHighlightStyles

  // Label styles

  @Override
  public String[] getLabelingStyles() {

    // Return null if there are no labeling values defined.
    if ((this.linkLabelStyle == null) && (this.nodeLabelStyle == null) && (this.pathLabelStyle == null))
      return null;

    ArrayList<String> al = new ArrayList<String>();

    if (this.linkLabelStyle != null)
      al.add( this.linkLabelStyle.toUpperCase() );

    if ((this.nodeLabelStyle != null) && (!al.contains( this.nodeLabelStyle.toUpperCase() )))
      al.add( this.nodeLabelStyle.toUpperCase() );

    if ((this.pathLabelStyle != null) && (!al.contains( this.pathLabelStyle.toUpperCase() )))
      al.add( this.pathLabelStyle.toUpperCase() );

    if (al.size() < 1)
      return null;

    return al.toArray( new String[al.size()] );

  } // getLabelingStyles

  public String getNodeKeyColumn() {

    if (this.nodeKeyColumn == null)
      return this.getKeyColumn();

    return this.nodeKeyColumn;
  }

  public void setNodeKeyColumn( String le ) {
    this.nodeKeyColumn = le;
    this.rewriteNodeQuery();
  }

  public String getLinkKeyColumn() {

    if (this.linkKeyColumn == null)
      return this.getKeyColumn();

    return this.linkKeyColumn;
  }

  public void setLinkKeyColumn( String le ) {
    this.linkKeyColumn = le;
    this.rewriteLinkQuery();
  }

  @Override
  public String[] getLabelColumns() {

    ArrayList<String> al = new ArrayList<String>();

    if ((this.linkLabelStyle != null) && (this.linkLabelColumn != null))
      al.add( this.linkLabelColumn );

    if ((this.nodeLabelStyle != null) && (this.nodeLabelColumn != null))
      al.add( this.nodeLabelColumn );

    if ((this.pathLabelStyle != null) && (this.pathLabelColumn != null))
      al.add( this.pathLabelColumn );

    if (al.size() == 0)
      return null;

    return al.toArray( new String[al.size()] );

  } // getLabelColumns

  @Override
  public Field[] getDistinctAttrColumns() {
    return null;
  } // getDistinctAttrColumns

  public TopologyTheme getLinkTopologyTheme() {
    return this.linkFeaturesTheme;
  }

  public TopologyTheme getNodeTopologyTheme() {
    return this.nodeFeaturesTheme;
  }

} // NetworkThemeDefinition
