/*
 * Describes a map theme drawn from a topology geometry column. The constructors resolve the
 * topology and feature table through the topology metadata view, and the getters pass the results
 * to rendering code. There are three modes: pass-through, built around a caller's SQL; debug,
 * which styles edges, nodes and faces directly; and predefined, which builds its SELECT from the
 * first styling rule and registers cache groups. Topology fields hold real values only after
 * readMetadata succeeds; on failure the constructors return early and leave the defaults. Three
 * tables hold the per-SRID cache group names: the create methods fill them and the get methods
 * read them.
 */
package oracle.sdovis.theme;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;

public class TopologyThemeDefinition extends VectorThemeDefinition
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private static final int YIELD_COUNT = 20;

  /**
   * True means the caller's query is used as given; the predefined constructor sets it false.
   */
  boolean passThrough = true;

  String topoOwner = null;
  String topologyName = null;
  int    topologyId = 0;
  double tolerance = 0.0;
  String featureTable = null;
  String topoColumn = null;
  int tgLayerId = 0;
  String tgLayerType = null;
  int tgLayerLevel = 0;
  int childLayerId = 0;

  String tableOwner = null;
  // 1 = normal, 2 = all, 3 = none
  int cachingMode = 1;
  String cacheSubRegionName = null;
  String cacheGeomGroup = null;
  /**
   * Maps an Integer SRID to the geometry cache group name recorded for it by createCacheGeomGroup.
   * The edge and node tables below work the same way through their own create methods.
   */
  java.util.Hashtable sridGeomCache = new java.util.Hashtable(5);
  String cacheEdgeGroup = null;
  Hashtable sridEdgeCache = new Hashtable(5);
  String cacheNodeGroup = null;
  Hashtable sridNodeCache = new Hashtable(5);

  // predefined specific
  String mQuery = null;
  boolean mPre9i = false;
  boolean predefined = false;
  /**
   * Stays "ROWID" unless the predefined constructor gets a non-null key column, so
   * getCommonAttributes always has a key_column to write.
   */
  String mKeyColumn = "ROWID";
  java.sql.PreparedStatement pstmt = null;
  String currentKey = null;
  StylingRule[] mStyleRules = null;
  String renderStyleName = null;
  String labelColumnName = null;
  String labelStyleName = null;

  String edgeSpatialColumn = "geometry";
  String nodeSpatialColumn = "geometry";

  String edgeStyle = null;
  String edgeLabelStyle = null;
  String edgeMarkerStyle = null;
  int    edgeMarkerSize = 8;

  String nodeStyle = null;
  String nodeLabelStyle = null;
  int    nodeMarkerSize = 8;

  String faceStyle = null;
  String faceLabelStyle = null;
  boolean debugTheme = false;

  protected double minDistBetweenNodes = 0.5;

  /**
   * Filled by readMetadata when the layer level is above zero, with one entry per level: index 0
   * holds the lowest child layer and index tgLayerLevel holds this theme's own layer.
   */
  int[] hierLayers = null;

  // to support data views
  String topoView = null;
  /**
   * When both view fields are set, the predefined query selects from the view and its column
   * instead of the feature table.
   */
  String topoViewColumn = null;

  String connectionUser = null;

  public TopologyThemeDefinition(String pThemeName, String pDataSourceName, String pSqlStatement, String pSridText, String pTopoName, String pFeatureTableName, String pTopoColumn, String pRenderingStyle, String pLabelColumn, String pLabelingStyle, boolean pPassThrough)
  {
    this.name = pThemeName;
    this.dataSource = pDataSourceName;
    this.mQuery = pSqlStatement;

    // Runs before the style and SRID fields are set, so a failed lookup returns with those fields
    // still null or zero and passThrough left at true.
    if (readMetadata(pDataSourceName, pTopoName, pFeatureTableName, pTopoColumn) == false)
    {
      return;
    }

    this.passThrough = pPassThrough;

    this.renderStyleName = pRenderingStyle;
    this.labelColumnName = pLabelColumn;
    this.labelStyleName = pLabelingStyle;

    int srid = 0;
    try
    {
      // A non-numeric or null SRID text falls back to 0 with a warning instead of aborting the
      // constructor.
      srid = Integer.parseInt(pSridText);
    }
    catch (Exception E)
    {
      log.warning("Invalid SRID (0 is assigned).");
    }
    this.srid = srid;
  }

  // for debug theme
  public TopologyThemeDefinition(String pThemeName, String pDataSourceName, String pSridText, String pTopoName, String pFeatureTable, String pEdgeStyle, String pEdgeMarkerStyle, int pEdgeMarkerSize, String pEdgeLabelStyle, String pNodeStyle, String pNodeLabelStyle, String pFaceStyle, String pFaceLabelStyle, boolean pPassThrough)
  {
    this.name = pThemeName;
    this.dataSource = pDataSourceName;
    // Debug themes carry no query and skip readMetadata, so topologyName and featureTable are kept
    // exactly as passed, including any owner prefix.
    this.mQuery = null;
    this.topologyName = pTopoName;
    this.featureTable = pFeatureTable;
    this.passThrough = pPassThrough;

    this.edgeStyle = pEdgeStyle;
    this.nodeStyle = pNodeStyle;
    this.faceStyle = pFaceStyle;

    this.edgeLabelStyle = pEdgeLabelStyle;
    this.edgeMarkerStyle = pEdgeMarkerStyle;
    this.edgeMarkerSize = pEdgeMarkerSize;

    this.nodeLabelStyle = pNodeLabelStyle;
    this.faceLabelStyle = pFaceLabelStyle;

    this.debugTheme = true;

    int srid = 0;
    try
    {
      srid = Integer.parseInt(pSridText);
    }
    catch (Exception E)
    {
      log.warning("Invalid SRID (0 is assigned).");
    }
    this.srid = srid;
  }

  public TopologyThemeDefinition(String pThemeName, String pDataSourceName, String pTopoName, String pFeatureTableName, String pTopoColumn, String pKeyColumn, StylingRule[] pRules, int pSrid, int pCacheMode)
  {
    // Without at least one rule the theme is left almost empty: even the name and data source stay
    // unset.
    if (pRules == null || pRules.length < 1)
    {
      log.warning("There are no styling rules defined for this theme");
      return;
    }

    this.dataSource = pDataSourceName;
    DBDataSource ds = (DBDataSource)DSManager.get(pDataSourceName);

    if (ds == null)
    {
      log.severe("Could not get data source: " + pDataSourceName);
      return;
    }

    // Only a DBDataSource can report whether it is pre-9i; readMetadata casts to the more general
    // AbstractDBDataSource.
    this.mPre9i = ds.isPre9i();

    this.predefined = true;
    this.name = pThemeName;
    this.srid = pSrid;

    this.mStyleRules = pRules;
    if (pKeyColumn != null)
      this.mKeyColumn = pKeyColumn;

    this.passThrough = false;

    if (readMetadata(pDataSourceName, pTopoName, pFeatureTableName, pTopoColumn) == false)
    {
      return;
    }

    this.cachingMode = pCacheMode;
    // Any value outside 1 to 3 falls back to normal caching, so getCachingMode only returns 1, 2
    // or 3 once this point is reached.
    if (pCacheMode != 1 &&
        pCacheMode != 2 &&
        pCacheMode != 3)
    {
      this.cachingMode = 1;
    }

    // These base group names are built from the raw parameters, owner prefix included. The
    // per-SRID names in the create methods use the resolved metadata names instead. Example:
    // topology "T", table "F", column "C" gives "T_F_C_PDT_TOPO".
    cacheGeomGroup = pTopoName + "_" + pFeatureTableName + "_" +
                            pTopoColumn + "_PDT_TOPO";

    cacheEdgeGroup = pTopoName + "_" + pFeatureTableName + "_" +
                            pTopoColumn + "_PDT_EDGE_TOPO";

    cacheNodeGroup = pTopoName + "_" + pFeatureTableName + "_" +
                            pTopoColumn + "_PDT_NODE_TOPO";


    // ensure the sub-region and the cache groups exist
    java.sql.Connection conn = null;
    boolean all = (this.cachingMode == 2);

    try
    {
      conn = ds.getConnection();
      // The sub-region name comes from a live connection and is reused later by the per-SRID
      // create methods. If this block throws, it stays null.
      cacheSubRegionName = CacheMgr2.getSubRegionName(conn);

      CacheMgr2.createGeomGroup(cacheSubRegionName, cacheGeomGroup, 0, all);
      CacheMgr2.createGeomGroup(cacheSubRegionName, cacheEdgeGroup, 0, all);
      CacheMgr2.createGeomGroup(cacheSubRegionName, cacheNodeGroup, 0, all);
    }
    catch (Exception cE)
    {
      log.severe(cE.getMessage());
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch(Exception Ex)
      {
      }
    }


    // working just with the first styling rule
    int i = 0;
    // Only rule 0 feeds the render and label fields; any further rules still appear in the XML
    // definition.
    if (i < mStyleRules.length)
    {
      StylingRule sr = mStyleRules[i];
      renderStyleName = sr.getFeatureStyleName();
      labelColumnName = sr.getLabelColumn();
      labelStyleName = sr.getLabelStyleName();
    }

    // Built last because it reads featureTable and topoColumn from readMetadata and the rule
    // fields set just above.
    mQuery = createPredefinedQueryString();
    log.finer("[Predefined Query - Topology Theme] "+mQuery);
  }

  /**
   * Looks up one row in all_sdo_topo_metadata for the topology, table, column and both owners, and
   * copies its fields into this object. It returns false, after logging, when the data source is
   * missing, no row matches, or any SQL or parse step throws. The finally block closes the result
   * set, statement and connection on every path.
   */
  private boolean readMetadata(String pDataSourceName, String pTopoName, String pFeatureTableName, String pTopoColumn)
  {
    java.sql.Connection conn = null;
    AbstractDBDataSource ds = (AbstractDBDataSource) DSManager.get(pDataSourceName);
    if (ds == null)
    {
      log.severe("Could not get data source: "+pDataSourceName);
      return false;
    }
    connectionUser = ds.getUser();

    String topoN = pTopoName;
    // A name without an owner prefix is looked up under the data source's user; the feature table
    // below follows the same rule.
    String topoO = connectionUser;
    int n = pTopoName.indexOf(".");
    if (n > -1)
    {
      // Splits at the first dot: "SCOTT.LAND_TOPO" gives owner "SCOTT" and name "LAND_TOPO".
      topoO = pTopoName.substring(0,n);
      topoN = pTopoName.substring(n+1,pTopoName.length());
    }

    String srcO = connectionUser;
    String srcN = pFeatureTableName;
    int m = pFeatureTableName.indexOf(".");
    if (m > -1)
    {
      srcO = pFeatureTableName.substring(0,m);
      srcN = pFeatureTableName.substring(m+1,pFeatureTableName.length());
    }

    String metadataSQLStatement = "select * from all_sdo_topo_metadata where "+
                                  "topology = ? " +
                                  " and table_name = ? " +
                                  " and column_name = ? " +
                                  " and table_owner = ? " +
                                  " and owner = ?";

    log.info("[Topology Metadata Query] "+metadataSQLStatement);

    java.sql.PreparedStatement mdStatement = null;
    java.sql.ResultSet mdRs = null;
    try
    {
      conn = ds.getConnection();
      mdStatement = conn.prepareStatement(metadataSQLStatement);
      // All five bind values are uppercased, so mixed-case input still matches the dictionary's
      // names.
      mdStatement.setString(1, topoN.toUpperCase());
      mdStatement.setString(2, srcN.toUpperCase());
      mdStatement.setString(3, pTopoColumn.toUpperCase());
      mdStatement.setString(4, srcO.toUpperCase());
      mdStatement.setString(5, topoO.toUpperCase());
      mdRs = mdStatement.executeQuery();

      if (mdRs.next() == true)
      {
        topoOwner = mdRs.getString("owner");
        topologyName = mdRs.getString("topology");
        topologyId = mdRs.getInt("topology_id");
        tolerance = mdRs.getDouble("tolerance");
        // A qualified table keeps the caller's owner prefix as typed, joined to the table name
        // from metadata. An unqualified one takes the metadata name alone.
        if (m < 0)
        {
          featureTable = mdRs.getString("table_name");
        }
        else
        {
          featureTable = pFeatureTableName.substring(0,m) + "." + mdRs.getString("table_name");
        }
        topoColumn = mdRs.getString("column_name");
        tgLayerId = mdRs.getInt("tg_layer_id");
        tgLayerType = mdRs.getString("tg_layer_type");
        tgLayerLevel = mdRs.getInt("tg_layer_level");
        childLayerId = mdRs.getInt("child_layer_id");
        tableOwner = mdRs.getString("table_owner");

        if (tgLayerLevel > 0)
        {
          hierLayers = new int[tgLayerLevel+1];
          // At level 1 no second query is needed: the child layer of this row is the bottom of the
          // hierarchy.
          if (tgLayerLevel == 1)
          {
            hierLayers[1] = tgLayerId;
            hierLayers[0] = childLayerId;
          }
          else
          {
            /* close cursor */
            if (mdRs != null) mdRs.close();
            if (mdStatement != null) mdStatement.close();
            metadataSQLStatement = "select tg_layer_id, "+
                                   "child_layer_id "+
                                   "from all_sdo_topo_metadata where "+
                                   "topology_id = ? " +
                                   "and owner = ?";
            mdStatement = conn.prepareStatement(metadataSQLStatement);
            mdStatement.setInt(1,topologyId);
            mdStatement.setString(2, topoOwner);
            mdRs = mdStatement.executeQuery();

            Hashtable layerId2Child = new Hashtable(10);
            while (mdRs.next() == true)
            {
              // Layers with no child are left out, so the map holds only parent-to-child links,
              // keyed by the layer id as a string.
              if (mdRs.getString(2)!= null)
              {
                layerId2Child.put(mdRs.getString(1), mdRs.getString(2));
              }
            }

            // walk down from this layer to the lowest child layer
            int logLayerId = tgLayerId;
            int tempLevel = tgLayerLevel;
            hierLayers[tempLevel] = logLayerId;
            // Walks down one level per step. Example: level 2, layer 3, links {3->2, 2->1} gives
            // hierLayers = [1, 2, 3]. A missing link makes get return null, and the resulting
            // exception is caught below.
            while (tempLevel > 0)
            {
              logLayerId = Integer.parseInt(layerId2Child.get(String.valueOf(logLayerId)).toString());
              tempLevel -= 1;
              hierLayers[tempLevel] = logLayerId;
            }
          }
        }
      }
      else
      {
        log.severe("Unable to load Topology "+topoN+", Table Name "+srcN+", Column Name "+pTopoColumn+", Table Owner "+srcO+ ", Topology Owner "+ topoO);
        return false;
      }
    }
    catch (Exception E)
    {
      log.severe("Topology load metadata Exception: "+E.getMessage());
      return false;
    }
    finally
    {
      if (mdRs != null)
      {
        try
        {
          mdRs.close();
        }
        catch (Exception E)
        {
        }
      }
      if (mdStatement != null)
      {
        try
        {
          mdStatement.close();
        }
        catch (Exception E)
        {
        }
      }
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception E)
        {
        }
      }
    }

    return true;
  }

  public void setASIS(boolean pPassThrough)
  {
    this.passThrough = pPassThrough;
  }

  public boolean getASIS()
  {
    return (this.passThrough);
  }

  public String getKeyColumn()
  {
    return this.mKeyColumn;
  }

  public String getCurrentKey()
  {
    return this.currentKey;
  }

  public boolean isPredefined()
  {
    return this.predefined;
  }

  /**
   * Returns null until createCacheGeomGroup has run for this SRID.
   */
  public String getCacheGeomGroupName(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridGeomCache.get(key);
    if (retVal != null)
    {
      return(retVal.toString());
    }
    return(null);
  }

  public java.util.Hashtable getSRidGeomCache()
  {
    return this.sridGeomCache;
  }

  public void createCacheGeomGroup(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridGeomCache.get(key);
    if (retVal != null)
    {
      log.info("Cache group for SRid "+pSrid+" already exists." );
    }
    else
    {
      // Example: topology "T", table "F", column "C" and SRID 100 give "T_F_C_100_PDT_TOPO".
      String cacheName = topologyName + "_" + featureTable + "_" +
                            topoColumn + "_" + pSrid + "_PDT_TOPO";
      log.finer("Cache group: " + cacheName);

      // The all flag is true only for caching mode 2, the same rule the constructor uses for the
      // base groups.
      boolean all = (this.cachingMode == 2);

      try
      {
        CacheMgr2.createGeomGroup(cacheSubRegionName, cacheName, 0, all);
      }
      catch (Exception cE)
      {
        log.severe(cE.getMessage());
      }

      // The name is recorded even when the creation call threw, so a later call for the same SRID
      // only logs that the group exists.
      sridGeomCache.put(key, cacheName);
    }
  }

  public String getCacheEdgeGroupName(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridEdgeCache.get(key);
    if (retVal != null)
    {
      return(retVal.toString());
    }
    return(null);
  }

  public Hashtable getSRidEdgeCache()
  {
    return this.sridEdgeCache;
  }

  /**
   * Follows the same pattern as createCacheGeomGroup, with the "_PDT_EDGE_TOPO" suffix and the
   * edge table.
   */
  public void createCacheEdgeGroup(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridEdgeCache.get(key);
    if (retVal != null)
    {
      log.info("Edge Cache group for SRid "+pSrid+" already exists." );
    }
    else
    {
      String cacheName = topologyName + "_" + featureTable + "_" +
                            topoColumn + "_" + pSrid + "_PDT_EDGE_TOPO";
      log.finer("Edge Cache group: " + cacheName);

      boolean all = (this.cachingMode == 2);

      try
      {
        CacheMgr2.createGeomGroup(cacheSubRegionName, cacheName, 0, all);
      }
      catch (Exception cE)
      {
        log.severe(cE.getMessage());
      }

      sridEdgeCache.put(key, cacheName);
    }
  }

  public String getCacheNodeGroupName(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridNodeCache.get(key);
    if (retVal != null)
    {
      return(retVal.toString());
    }
    return(null);
  }

  public Hashtable getSRidNodeCache()
  {
    return this.sridNodeCache;
  }

  /**
   * Follows the same pattern as createCacheGeomGroup, with the "_PDT_NODE_TOPO" suffix and the
   * node table.
   */
  public void createCacheNodeGroup(int pSrid)
  {
    Integer key = new Integer(pSrid);
    Object retVal = sridNodeCache.get(key);
    if (retVal != null)
    {
      log.info("Node Cache group for SRid "+pSrid+" already exists." );
    }
    else
    {
      String cacheName = topologyName + "_" + featureTable + "_" +
                            topoColumn + "_" + pSrid + "_PDT_NODE_TOPO";
      log.finer("Node Cache group: " + cacheName);

      boolean all = (this.cachingMode == 2);

      try
      {
        CacheMgr2.createGeomGroup(cacheSubRegionName, cacheName, 0, all);
      }
      catch (Exception cE)
      {
        log.severe(cE.getMessage());
      }

      sridNodeCache.put(key, cacheName);
    }
  }

  /**
   * Builds the SELECT for a predefined theme. The leading columns are the topology column, the
   * quoted style name, the label column, the quoted label style and the label function; the
   * columns the first rule needs follow. Only rule 0 is read, because both loops below stop after
   * index 0.
   */
  private String createPredefinedQueryString()
  {
    String query_attributes = null;

    ArrayList liCols = new ArrayList(8);

    if (mStyleRules != null)
    {
      int numRules = mStyleRules.length;
      if (numRules > 1)
      {
        log.warning("Topology theme uses just first styling rule. All other rules are ignored.");
      }

      // Attribute, style and sub-style column names are uppercased and each added once, in the
      // order they are first seen.
      for (int ximap=0; ximap<1; ximap++)
      {
        String[] someAttrCols = mStyleRules[ximap].getAttributeColumnsAsArray();
        if (someAttrCols != null)
        {
          for (int jaco=0; jaco<someAttrCols.length; jaco++)
          {
            String colAd = someAttrCols[jaco].toUpperCase();
            if (liCols.contains(colAd) == false)
            {
              liCols.add(colAd);
            }
          }
        }

        RenderingRule[] rules = mStyleRules[ximap].getRenderingRules();
        int numRRules = 0;
        if (rules != null)
          numRRules = rules.length;

        for (int j=0; j<numRRules; j++)
        {
          String[] someCols = rules[j].getStyleColumns();
          if (someCols != null)
          {
            for (int k=0; k<someCols.length; k++)
            {
              String colAd = someCols[k].toUpperCase();
              if (liCols.contains(colAd) == false)
              {
                liCols.add(colAd);
              }
            }
          }

          rules[j].getSubStyleName();
          String[] someSubCols = rules[j].getSubStyleColumns();
          if (someSubCols != null)
          {
            for (int k=0; k<someSubCols.length; k++)
            {
              String colAd = someSubCols[k].toUpperCase();
              if (liCols.contains(colAd) == false)
              {
                liCols.add(colAd);
              }
            }
          }
        }
      }
    }

    if (this.getIdentifiableColumns() != null)
    {
      Field[] identifyFields = getIdentifiableColumns();
      for (int i=0; i<identifyFields.length; i++)
      {
        // Identifiable column names are compared and added without uppercasing, so "name" can sit
        // beside an uppercased "NAME".
        if (liCols.indexOf(identifyFields[i].getName()) < 0)
        {
          liCols.add(identifyFields[i].getName());
        }
      }
    }

    String srcTab = featureTable;
    String srcTcol = topoColumn;

    if (topoView != null && topoViewColumn != null)
    {
      srcTab = topoView;
      srcTcol = topoViewColumn;
    }

    // Each collected column adds a ", " prefix. With no columns the string stays empty and the
    // fixed leading columns end the select list.
    query_attributes = "";
    for (int li=0; li<liCols.size(); li++)
    {
      String colName = (String)liCols.get(li);
      query_attributes += ", "+colName;
    }

    if (mStyleRules == null || mStyleRules.length < 1)
    {
      // Pads with nulls and -1 so this SELECT has the same five leading columns as the styled
      // form.
      return("SELECT "+srcTcol+", null, null, null, -1"+query_attributes+" FROM "+srcTab);
    }

    // otherwise process the styling rules
    String sql_string = "";
    int numSRules = 1;
    for (int i=0; i<numSRules; i++)
    {
      StylingRule srule = mStyleRules[i];
      String sstyle = srule.getFeatureStyleName();
      String sselect = srule.getLabelColumn();
      String stheme = srule.getLabelStyleName();

      // Example: label column NAME, label style L1 and label function 1 give "NAME, 'L1', 1".
      String sLabelingExpr = sselect +", '"+stheme +"', "+ srule.getLabelFunction();

      String sql = "SELECT " + srcTcol;
                   sql += ", '" + sstyle+ "', " + sLabelingExpr;
                   sql += query_attributes;
                   sql += " FROM " + srcTab;

      // The rule's feature condition, when present, becomes the only WHERE clause.
      if (mStyleRules[i].getFeatureCond() != null)
        sql += " WHERE " + mStyleRules[i].getFeatureCond();

      // Since only i = 0 runs, no UNION ALL is ever added, and both branches yield the same single
      // SELECT.
      if (mStyleRules.length == 1)
      {
        sql_string = sql;
      }
      else
      {
        if (i > 0)
          sql_string += " UNION ALL ";

        sql_string += sql;
      } // more than 1
    } // i

    return(sql_string);
  }

  public String getTopologyName()
  {
    return topologyName;
  }

  public int getTopologyID()
  {
    return topologyId;
  }

  public double getTolerance()
  {
    return tolerance;
  }

  public String getTopologyOwner()
  {
    return topoOwner;
  }
  
  public String getFeatureTable()
  {
    return featureTable;
  }
  
  public String getTopoGeometryColumn()
  {
    return topoColumn;
  }
  
  public int getTopoLayerID()
  {
    return tgLayerId;
  }

  public String getTopoLayerType()
  {
    return tgLayerType;
  }

  public int getTopoLayerLevel()
  {
    return tgLayerLevel;
  }

  public int getChildLayerID()
  {
    return childLayerId;
  }

  public String getTableOwner()
  {
    return tableOwner;
  }

  public boolean isPre9i()
  {
    return mPre9i;
  }

  public String getQuery()
  {
    return mQuery;
  }

  public String getRenderStyle()
  {
    return renderStyleName;
  }

  public String getLabelColumn()
  {
    return labelColumnName;
  }

  public String getLabelStyle()
  {
    return labelStyleName;
  }

  public String getEdgeGeometryColumn()
  {
    return edgeSpatialColumn;
  }

  public String getNodeGeometryColumn()
  {
    return nodeSpatialColumn;
  }

  public String getEdgeStyle()
  {
    return edgeStyle;
  }

  public String getEdgeLabelStyle()
  {
    return edgeLabelStyle;
  }

  public String getEdgeMarkerStyle()
  {
    return edgeMarkerStyle;
  }

  public int getEdgeMarkerSize()
  {
    return edgeMarkerSize;
  }

  public String getNodeStyle()
  {
    return nodeStyle;
  }

  public String getNodeLabelStyle()
  {
    return nodeLabelStyle;
  }

  public int getNodeMarkerSize()
  {
    return nodeMarkerSize;
  }

  public String getFaceStyle()
  {
    return faceStyle;
  }

  public String getFaceLabelStyle()
  {
    return faceLabelStyle;
  }

  public boolean getDebugTheme()
  {
    return debugTheme;
  }

  public int getCachingMode()
  {
    return cachingMode;
  }

  public String getCacheSubRegion()
  {
    return cacheSubRegionName;
  }

  public String getCacheGeomGroup()
  {
    return cacheGeomGroup;
  }

  public String getCacheEdgeGroup()
  {
    return cacheEdgeGroup;
  }

  public String getCacheNodeGroup()
  {
    return cacheNodeGroup;
  }

  public double getMinDistBetweenNodes()
  {
    return(minDistBetweenNodes);
  }

  public void setMinDistBetweenNodes(double pDistance)
  {
    this.minDistBetweenNodes = pDistance;
  }

  /**
   * Returns null for a layer of level zero or when readMetadata failed.
   */
  public int[] getLayersHierarchy()
  {
    return(hierLayers);
  }

  public String getThemeType()
  {
    return "TOPOLOGY";
  }

  /**
   * Writes a styling_rules XML document: theme-level attributes, then the hidden_info fields, then
   * one rule element per styling rule. Rule elements appear only for predefined themes, because
   * mStyleRules stays null otherwise.
   */
  public String getXMLDefinition()
  {
    StringBuffer sBfr = new StringBuffer(2048);
    sBfr.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
    sBfr.append("<styling_rules");
    getCommonAttributes(sBfr);
    sBfr.append(this.getAttributes());
    sBfr.append(">\n");

    //returns info fields
    this.getInfoFields(sBfr);

    StylingRule[] rules = this.mStyleRules;

    // null unless the theme is predefined
    if (rules != null)
    {
      for (int i=0; i<rules.length; i++)
      {
        StylingRule sRule = rules[i];
        // Rule attributes, features and labels are rendered by the static helpers of
        // PredGeomThemeDefinition, so both theme types produce the same rule XML.
        sBfr.append("  <rule" + PredGeomThemeDefinition.getRuleAttributes(sRule) +">\n");
        sBfr.append(PredGeomThemeDefinition.getRuleFeatures(sRule));
        sBfr.append(PredGeomThemeDefinition.getRuleLabel(sRule));
        sBfr.append("  </rule>\n");
      }
    }

    // append closing tag and return
    sBfr.append("</styling_rules>");

    return sBfr.toString();
  }

  public String getAttributes()
  {
    String s = "";

    if (this.topologyName != null)
    {
      // Set to a fresh string rather than appended, because s is still empty at this point.
      s = " topology_name=\""+this.topologyName+"\"";
    }

    if (this.debugTheme)
    {
      s = s + " mode=\"debug\"";
    }

    return s;
  }

  /**
   * Appends theme_type, key_column and caching attributes to the opening tag. The trim checks skip
   * blank values, but the caching attribute is always written because cacheMode is never empty.
   */
  void getCommonAttributes(StringBuffer stBfr)
  {
    String tType = getThemeType();

    if (tType!=null && tType.trim().length()>0)
       stBfr.append(" theme_type=\""+tType+"\"");

    String keyField = getKeyColumn();

    if (keyField!=null && keyField.trim().length()>0)
      stBfr.append(" key_column=\""+keyField+"\"");

    int cachingMode = getCachingMode();
    String cacheMode = "normal";

    // Mode 1, and any value the constructors did not normalise, maps to "normal".
    if (cachingMode == 2)
    {
      cacheMode = "all";
    }
    else if (cachingMode == 3)
    {
      cacheMode = "none";
    }

    if (cacheMode!=null && cacheMode.trim().length()>0)
       stBfr.append(" caching=\""+cacheMode+"\"");
  }

  /**
   * Emits nothing when there are no identifiable columns, so the document then goes straight from
   * the opening tag to the rules.
   */
  void getInfoFields(StringBuffer stBfr)
  {
    if (identifiableColumns != null && identifiableColumns.length != 0)
    {
      stBfr.append("  <hidden_info>\n");

      for (int i = 0; i < identifiableColumns.length; i++)
      {
        stBfr.append("    <field column=\"" + identifiableColumns[i].getName() + "\"" +
                    " name=\"" + identifiableColumns[i].getDisplayName() +
                    "\"/>\n");
      }

      stBfr.append("  </hidden_info>\n");
    }
  }

  // view support
  public String getTopoView()
  {
    return topoView;
  }

  public String getTopoViewColumn()
  {
    return topoViewColumn;
  }

  public void setTopoViewParameters(String pTopoView, String pTopoViewColumn)
  {
    this.topoView = pTopoView;
    this.topoViewColumn = pTopoViewColumn;

    // Rebuilds the query only for predefined themes and only when both values are non-null.
    // Clearing the view later does not restore the feature-table query.
    if (predefined == true &&
        topoView != null && topoViewColumn != null)
    {
      mQuery = createPredefinedQueryString();
      log.finer("[Predefined Query - Topology Theme] "+mQuery);
    }
  }

  public String getConnectionUser()
  {
    return(connectionUser);
  }

  public StylingRule[] getStylingRules()
  {
    return(mStyleRules);
  }
  
  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo bti = new BasicThemeInfo();
    bti.setName(getName());
    // Reports the resolved feature table and topology column, which are null if readMetadata
    // failed.
    bti.setBaseTable(featureTable);
    bti.setType("TOPOLOGY");
    bti.setKeyColumn(getKeyColumn());
    bti.setSrid(getSrid());
    bti.setSpatialColumn(topoColumn);
    return(bti);
  }

  public String[] getRenderingStyles()
  {
    if (renderStyleName == null)
       return(null);
    
    String[] ret = new String[1];
    // Uppercased here, although renderStyleName itself keeps its original case.
    ret[0] = renderStyleName.toUpperCase();
    
    return(ret);
  }
  
  public String[] getLabelingStyles()
  {
    if (labelStyleName == null)
       return(null);
    
    String[] ret = new String[1];
    ret[0] = labelStyleName.toUpperCase();
    
    return(ret);
  }

  /**
   * A normal theme returns its single label column, or null. A debug theme returns an id column
   * for each element type that has a label style: edge and face label styles give {"edge_id",
   * "face_id"}. It returns null when none are set.
   */
  public String[] getLabelColumns()
  {
    String[] ret = null;
    
    if (debugTheme == false)
    {
      if (labelColumnName != null)
      {
        ret = new String[1];
        ret[0] = labelColumnName;
      }
    }
    else
    {
      ArrayList li = new ArrayList();
      
      if (edgeLabelStyle != null) 
        li.add("edge_id");
      if (nodeLabelStyle != null) 
        li.add("node_id");
      if (faceLabelStyle != null) 
        li.add("face_id");
      
      if (li.size() > 0)
      {
        ret = (String[])li.toArray(new String[li.size()]);
      }
    }
    
    return(ret);
  }

}
