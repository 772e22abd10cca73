package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.ThemeStyleInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.MapMaker;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.EarthCGUtil;
import oracle.sdovis.util.GeomMetaTable;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.util.RTree;

public class PredGeomThemeDefinition extends VectorThemeDefinition
  {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  protected StylingRule[] styleRules = null;

  protected String baseTable;
  protected String spatialColumn;
  /**
   * Defaults to ROWID as the feature key until a key column is set.
   */
  protected String keyColumn = "ROWID";
  protected String cacheSubRegionName = null;
  protected String cacheGroupName = null;
  /**
   * Caching mode is 1 by default. Mode 2 caches all geometries, and mode 3 is written as "none" in
   * XML.
   */
  protected int cachingMode = 1;

  protected double mXMin;
  protected double mYMin;
  protected double mXMax;
  protected double mYMax;

  /**
   * Cached SRIDs -> cache group name
   */
  protected Hashtable sridCache = new Hashtable(5);

  protected boolean no_Unpickler = false;

  protected boolean reorient_Lines = true;

  /**
   * Spatial index for this Predefined Geometry theme
   */
  protected RTree styTree = null;

  /**
   * Full data extent of the theme. null if spatial index doesn't exist.
   */
  protected Rectangle2D treeMBR = null;

  /**
   * Styled features and their geometries in the spatial index.
   */
  protected Vector styFeats = new Vector(100, 100);

  /**
   * Performance optimization attribute - if query passthrough is found MapMaker
   * must read attributes even if readonly columns were not queried
   */
  protected boolean mPassThrough = false;

  /**
   * Alias name used in the SDO_ALIAS_METADATA table to bind to this theme (if 
   * the theme is defined over a feature alias).
   */
  protected String table_Alias = null;

  /**
   * query helper
   */
  protected transient PredGeomThemeQueryHelper queryHelper = null;

  /**
   * the geom column type for predgeom theme
   * column type name
   */
  protected String baseColumnType = null;

  private String rtreeIndexName;

  private Rectangle2D baseTableMBR;
  private Rectangle2D baseTableLatLonMBR;
  private boolean basetableGeodetic;

  /**
   * whether spatial index hint is enabled
   */
  private boolean spatialIndexHintEnabled = true;

  /**
   * Constructor
   * @param name theme name
   * @param ds  name of the datasource
   * @param baseTable the name of the base table from which the theme is defined.
   * @param baseColumn the column name which stores the geometry.
   * @param keyColumn the column name which is used as key for theme.
   * @param styleRules the styling rules for the theme
   * @param srid the SRID of the theme
   */
  public PredGeomThemeDefinition(String name, String ds,
      String baseTable, String baseColumn, String keyColumn,
      StylingRule[] styleRules, int srid)
  {
    this.name = name;
    this.dataSource = ds;
    this.baseTable = baseTable;
    this.spatialColumn = baseColumn;
    this.keyColumn = keyColumn;
    this.styleRules = styleRules;
    this.srid = srid;
    // Only a database data source has a version; a file data source's theme is not 9i.
    this.is9i = DSManager.get(ds) instanceof AbstractDBDataSource &&
                ((AbstractDBDataSource)DSManager.get(ds)).is9i();
    // This is the default group name, without an SRID. Groups for other SRIDs are named per SRID
    // in createCacheGroup.
    this.cacheGroupName = baseTable + '_' + baseColumn + "_PDT_GEOM";

//    Check for query passthru
    if (styleRules != null) {
      // One pass-through rule is enough to mark the whole theme as pass-through.
      for (int i = 0; i < styleRules.length; i++) {
          if (styleRules[i].isQueryPassThrough()) {
              mPassThrough = true;
              break;
          }
      }
    }

//    Get the column type name description
    baseColumnType = Util.getColumnTypeName(ds, baseTable, baseColumn);
  }

  public boolean isQueryPassThrough()
  {
    return mPassThrough;
  }

  /**
   * Get the base table name for rendering style
   */
  public String getBaseTable()
  {
   return baseTable;
  }

  public void setBaseTable(String bt)
  {
   this.baseTable = bt;
  }

  /**
   * Get the geom column name for rendering style
   */
  public String getGeomColumn()
  {
   return spatialColumn;
  }

  public void setGeomColumn(String gc)
  {
   this.spatialColumn = gc;
  }

  public void setKeyColumn(String kc)
  {
   this.keyColumn = kc;
  }

  /**
   * Get the key column name for rendering style
   */
  @Override
  public String getKeyColumn()
  {
   return keyColumn;
  }

  public String getCacheSubRegionName()
  {
   return cacheSubRegionName;
  }

  public void setCacheSubRegionName(String cacheSubRegionName)
  {
   this.cacheSubRegionName = cacheSubRegionName;
  }

  public int getCachingMode()
  {
   return cachingMode;
  }

  public void setCachingMode(int cacheMode)
  {
   this.cachingMode = cacheMode;
  }

  public String getCacheGroupName()
  {
    return cacheGroupName;
  }

  public void setCacheGroupName(String groupName)
  {
    this.cacheGroupName = groupName;
  }

  /**
   * Set the styling rules for this predefined geometry theme
   */
  public void setStylingRules(StylingRule[] rules)
  {
   this.styleRules = rules;
  }

  /**
   * Get the styling rules for this predefined geometry theme
   */
  public StylingRule[] getStylingRules()
  {
    return styleRules;
  }

  public boolean hasTextLabel()
  {
    if (styleRules == null)
      return false;
    for (int i = 0; i < styleRules.length; ++ i) {
      StylingRule rl = styleRules[i];
      if (rl != null && rl.getLabelStyleName() != null) {
        String lblFunc = rl.getLabelFunction();
        double lblSize = 0.0;
        try {
          // A non-numeric or null label function throws here and leaves the size at 0, which
          // counts as no text label.
          lblSize = Double.parseDouble(lblFunc);
        }
        catch(Exception e) {
        }
        if (lblSize > 0.0)
          return true;
      }
    }
    return false;
  }

  /**
   * Get the type of this theme
   */
  @Override
  public String getThemeType()
  {
   return "GEOM_PREDEFINED";
  }

  /**
   * Get the cache group name for the given SRID.
   * It is NULL if cache group for the SRID cannot be found.
   */
  public String getCacheGroupName(int sRid)
  {
    Integer key = new Integer(sRid);
    Object o = this.sridCache.get(key);
    // Returns null when no group has been created for this SRID.
    return o == null? null : o.toString();
  }

  /**
   * Get the map of cached SRIDs to cache group names
   */
  public Hashtable getSRidCache()
  {
    return this.sridCache;
  }

  /**
   * Create a new Cache group for the specified SRID
   */
  public boolean createCacheGroup(final int sRid)
  {
    Integer key = new Integer(sRid);
    // Only one group is created per SRID. A repeat call returns false without touching the cache.
    Object o = this.sridCache.get(key);
    if (o != null) {
      log.info("Cache group for SRid " + sRid + " already exists.");
      return false;
    }

// Create the cache group
    log.finer("Creating a cache group for SRID: " + sRid);
    // For example, table ROADS, column GEOM and SRID 4326 give ROADS_GEOM_4326_PDT_GEOM.
    String cgName = this.baseTable + '_' + this.spatialColumn + '_' + sRid
                    + "_PDT_GEOM";
    log.finer("Cache group: " + cgName);
    // Only caching mode 2 asks for the whole group to be cached.
    boolean isAll = this.cachingMode == 2;

    try {
      CacheMgr2.createGeomGroup(this.cacheSubRegionName,
                          cgName, 0, isAll);
    }
    catch(Exception e) {
      log.severe(e.getMessage());
      return false;
    }
    // The SRID is recorded only after the group is created, so a failed attempt can be retried.
    this.sridCache.put(key, cgName);
    return true;
  }

  /**
   * Get the spatial meta data for the geometry column
   */
  private void getSpatialMetaData() throws SQLException
  {
    Connection conn = null;

    // The extent is read from the geometry metadata for the base table and column.
    GeomMetaTable userClause = new GeomMetaTable(this.dataSource);
    userClause.query(this.getBaseTable(), this.getGeomColumn());
    this.mXMin = userClause.getXMin();
    this.mYMin = userClause.getYMin();
    this.mXMax = userClause.getXMax();
    this.mYMax = userClause.getYMax();

    userClause.closeQuery();
    conn = null;
  }

  public Rectangle2D getTreeMBR()
  {
    return this.treeMBR;
  }

  public RTree getTree()
  {
    return this.styTree;
  }

  /**
   * Create an RTree from the given styled features
   */
  public boolean buildRTree(Vector drawItems)
  {
    // Clearing these first means an empty input or a failed build leaves no stale tree behind.
    this.styTree = null;
    this.treeMBR = null;
    this.styFeats.clear();

    int sz = drawItems.size();
    if (sz == 0)
      return false;

    // This is a 2-D tree. The keys below are laid out per dimension as {min, max}, which matches
    // the query array in searchStyledFeatures.
    RTree tree = new RTree(2, 8, 2);
    double[][][] keys = new double[sz][][];
    Object[] oldata= new Object[sz];
    for (int s = 0; s < sz; s ++) {
        keys[s] = new double[2][];
        keys[s][0] = new double[2];
        keys[s][1] = new double[2];
        StyledFeature sf =  (StyledFeature)drawItems.get(s);
        JSDOGeometry geom = sf.getGeometry();
        double[] mbr = geom.getMBR();
        int dims = geom.getDimensions();
        double minX = mbr[0], minY = mbr[1];
        double minZ = 0;
        double maxZ = 0;
        double maxX, maxY;
        // A 4-value MBR is 2-D {minX, minY, maxX, maxY}. Otherwise the max corner starts at index
        // 3, as in a 3-D {minX, minY, minZ, maxX, maxY, maxZ}. For example, {1, 2, 0, 4, 6, 9}
        // gives maxX 4 and maxY 6.
        if (mbr.length == 4) {
            maxX = mbr[2];
            maxY = mbr[3];
        }
        else {
            maxX = mbr[3];
            maxY = mbr[4];        
        }
        // Keys are filled only when the MBR holds a min and max for every dimension. Otherwise the
        // key keeps its zero-filled default.
        if (mbr.length >= dims * 2) {
            keys[s][0][0] = minX;
            keys[s][0][1] = maxX;
            keys[s][1][0] = minY;
            keys[s][1][1] = maxY;
        }
        // The extent is seeded as a zero-size rectangle at the first min corner and then grown
        // with add(). A single point feature therefore leaves it with zero width and height.
        if (this.treeMBR == null) {
            treeMBR = new Rectangle2D.Double(minX, minY, 0, 0);
        }
        else {
          this.treeMBR.add(minX, minY);
        }
        this.treeMBR.add(maxX, maxY);
        oldata[s] = sf;
        // styFeats keeps every indexed feature so that a view covering the whole extent can return
        // them without searching the tree.
        this.styFeats.add(sf);
    }

    long start = System.currentTimeMillis();
    try {
      tree.packTree(keys, oldata);
      this.styTree = tree;
    }
    catch(Exception e) {
      log.warning(e.getMessage());
      this.styTree = null;
      this.treeMBR = null;
      this.styFeats.clear();
      return false;
    }

    log.finer("STR pack tree elapsed time: " + (System.currentTimeMillis()-start) +
            " mseconds for "+sz + " geometries");

    return true;
  }

  /**
   * Search the list of styled features which interact with the given specified area
   */
  public Vector searchStyledFeatures(Rectangle2D rectTopLeftView)
  {
    Vector nullGeomFeats = new Vector(100, 100);

    // Without a built tree or extent, the result is always an empty vector and never null.
    if (this.styTree == null || this.treeMBR == null)
      return nullGeomFeats;

    double mxmn = rectTopLeftView.getMinX();
    double mymn = rectTopLeftView.getMinY();
    double mxmx = rectTopLeftView.getMaxX();
    double mymx = rectTopLeftView.getMaxY();

    boolean searchTree = false;;

    // A special view extent, the view containing the whole data extent, or a point extent inside
    // the view all return every indexed feature unsearched.
    if (MapMaker.isSpecial(mxmn, mymn, mxmx, mymx)) {
        searchTree = true;
    }
// If view rect contains the data extent in the tree, the serach is not needed.
    else if (rectTopLeftView.contains(this.treeMBR)) {
        searchTree = true;
    }
// Handle point theme - tree MBR is a point and view rect contains it
    else if (this.treeMBR.getWidth() == 0.0 && this.treeMBR.getHeight() == 0.0) {
        Point2D pt = new Point2D.Double(treeMBR.getCenterX(), treeMBR.getCenterY());
        searchTree = rectTopLeftView.contains(pt);
    }

 // If the whole data extent is in view, simply return all features in the tree
 // after setting their geometries to null
    if (searchTree) {
        for (int s = 0; s < this.styFeats.size(); s ++) {   
            StyledFeature sf =  (StyledFeature)this.styFeats.get(s);
            // Returned features always have their shape set to null, on both the full-list path
            // and the tree-search path.
            sf.setShapeToNull();
            nullGeomFeats.add(sf);
        }
        return nullGeomFeats;
    }

    // The tree is searched only when the view overlaps the data extent. A view wholly outside it
    // returns an empty vector.
    if (this.treeMBR.intersects(rectTopLeftView)) {
      int ndims = 2;
      double[][] query = new double[ndims][];

      query[0] = new double[2];
      query[1] = new double[2];
      query[0][0] = rectTopLeftView.getMinX();
      query[0][1] = rectTopLeftView.getMaxX();
      query[1][0] = rectTopLeftView.getMinY();
      query[1][1] = rectTopLeftView.getMaxY();

      ArrayList overlaps = new ArrayList(500);
      overlaps.clear();
      long start = System.currentTimeMillis();
      boolean found = this.styTree.search(query, overlaps);
      log.finer("Rtree search time: "+(System.currentTimeMillis()-start) + " mseconds"+
                    "   #Features returned: "+overlaps.size());

      if (found) {
          for (int finds = 0; finds < overlaps.size(); finds ++) {
            StyledFeature sf =  (StyledFeature)overlaps.get(finds);
            sf.setShapeToNull();
            nullGeomFeats.add(sf);
          }
      }
    }
    return nullGeomFeats;
  }

  @Override
  public String getXMLDefinition()
  {
    StringBuffer sb = new StringBuffer(2048);
    sb.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
    sb.append("<styling_rules");

    getCommonAttributes(sb);

    sb.append(">\n");

    getInfoFields(sb);

    StylingRule[] rules = this.getStylingRules();
    if (rules != null) {
        for (int s = 0; s < rules.length; s ++) {
            StylingRule sr =  rules[s];
            sb.append("  <rule"+getRuleAttributes(sr)+">\n");
            sb.append(getRuleFeatures(sr));
            sb.append(getRuleLabel(sr));
            sb.append("  </rule>\n");            
        }
    }
    sb.append("</styling_rules>");

    return sb.toString();
  }

  void getCommonAttributes(StringBuffer sb)
  {
    String tp = getThemeType();
    if (tp != null && tp.trim().length() > 0)
        sb.append(" theme_type=\""+tp+"\"");

    tp = getKeyColumn();
    if (tp != null && tp.trim().length() > 0)
        sb.append(" key_column=\""+tp+"\"");

    int cm = getCachingMode();
    // Caching mode 2 is written as "all", 3 as "none", and any other value as "normal".
    tp = "normal";
    if (cm == 2)
       tp = "all";
    else if (cm == 3)
       tp = "none";

    if (tp != null && tp.trim().length() > 0)
        sb.append(" caching=\""+tp+"\"");

    if (this.table_Alias != null)
        sb.append(" table_alias=\""+this.table_Alias+"\"");
  }

  void getInfoFields(StringBuffer sb)
  {
    if (this.identifiableColumns == null || this.identifiableColumns.length == 0)
        return;

    sb.append("  <hidden_info>\n");
    for (int i = 0; i < this.identifiableColumns.length; i++) {
        sb.append("    <field column=\"" +this.identifiableColumns[i].getName()
                 +"\"" +" name=\"" +this.identifiableColumns[i].getDisplayName()+"\"/>\n");
    }
    sb.append("  </hidden_info>\n");
  }

  public static String getRuleAttributes(StylingRule rule)
  {
    String ss = "";

    if (rule.getStarColumn()) {
        ss = ss + " column=\"*\"";
    }
    else {
        String[] cs = rule.getAttributeColumnsAsArray();
        if (cs != null) {
            // Attribute columns are joined with commas into one attribute. For example, {A, B}
            // gives column="A,B".
            ss = ss + " column=\"" +cs[0];
            for (int s = 1; s < cs.length; s ++)
                ss = ss + "," + cs[s];
            ss = ss + "\"";
        }
    }

    String tp = rule.getOrderByColumns();
    if (tp != null) {
        ss = ss + " order_by=\""+tp+"\"";
        // sort_order is written only together with order_by.
        tp = rule.getSortOrder();
        if (tp != null) {
            ss = ss + " sort_order=\""+tp+"\"";
        }
     }
    return ss;
  }

  public static String getRuleFeatures(StylingRule rule)
  {
    String ss = "    <features";
     
    if (rule.isQueryPassThrough())
        ss = ss + " asis=\"" +"true"+"\"";
    
    String tp = rule.getFeatureStyleName();
    if (tp != null)
        ss = ss + " style=\"" +tp+"\"";
    ss = ss + ">";

    tp = rule.getFeatureCond();
    if (tp != null) {
        // The feature condition or query-passthru statement may contain XML special characters
        StringBuffer tpBuf = new StringBuffer(tp);
        // The escaped text is placed inside the features element, so the condition must not add
        // markup of its own.
        tpBuf = removeXMLEntities(tpBuf);
        ss = ss + " "+tpBuf.toString();
     }

    ss = ss + " </features>\n";
    return ss;
  }

  public static String getRuleLabel(StylingRule rule)
  {
    if (!rule.getLabeled())
        return "";

    double lblSize = 0.0;
    try {
        lblSize = Double.parseDouble(rule.getLabelFunction());
    }
    catch(Exception e) {
    }

    // A label element is written only for a positive numeric label function, the same test
    // hasTextLabel uses.
    if (rule.getLabelFunction() == null || lblSize <= 0.0)
        return "";

    String ss = "    <label";

    String tp = rule.getLabelColumn();
    if (tp != null)
        ss = ss + " column=\"" +tp+"\"";
    tp = rule.getLabelStyleName();
    if (tp != null)
        ss = ss + " style=\"" +tp+"\"" + ">";

    tp = rule.getLabelFunction();
    if (tp != null)
        ss = ss + " " + tp;
    ss = ss + " </label>\n";
    return ss;
  }

  public static StringBuffer removeXMLEntities(StringBuffer sb)
  {
    int k = 0;
    String str = sb.toString();
    // Ampersands are escaped first, scanning on past each inserted entity. Each later loop rescans
    // from the start after every replacement. This ends because the inserted entities contain none
    // of the characters being replaced. For example, a<"b" becomes a&lt;&quot;b&quot;.
    int from = 0;
    while ((k = str.indexOf("&", from)) >= 0) {
      sb = sb.replace(k, k+1, "&amp;");
      str = sb.toString();
      from = k + 5;
    }
    while ((k = str.indexOf("<")) >= 0) {
      sb = sb.replace(k, k+1, "&lt;");
      str = sb.toString();
    }
    while ((k = str.indexOf(">")) >= 0) {
      sb = sb.replace(k, k+1, "&gt;");
      str = sb.toString();
    }
    while ((k = str.indexOf("\"")) >= 0) {
      sb = sb.replace(k, k+1, "&quot;");
      str = sb.toString();
    }
    return sb;
  }

  /**
   * Get the alias name used in SDO_ALIAS_METADATA to bind this theme's definition.
   */
  public String getTableAlias()
  {
    return table_Alias;
  }

  public void setTableAlias(String name)
  {
    table_Alias = name;
  }

  public void setQueryHelper(PredGeomThemeQueryHelper txn)
  {
    this.queryHelper = txn;
  }

  public PredGeomThemeQueryHelper getQueryHelper()
  {
    return this.queryHelper;
  }

  /**
   * Get a list of style info for the styles used in this theme
   * @return a list of theme style info for the styles used in this theme
   */
  public ThemeStyleInfo[] getStyleList()
  {
    if (this.styleRules == null || this.styleRules.length == 0)
      return null;
    StyleCache sc = DSManager.getStyleCache(this.dataSource);
    if(sc==null){
      log.warning("cannot locate the style cache for datasource: "
                            + this.dataSource);
      return null;
    }
    Vector<ThemeStyleInfo> result = new Vector<ThemeStyleInfo>();
    // The highlight style is not entered in the render list, so the same name can also be listed
    // again as a render style.
    String hiStyleName = this.getHighlightStyleName();
    if( hiStyleName!= null){
      Style style = sc.get(hiStyleName);
      if(style==null){
        log.warning("highlight style cannot be found ["+hiStyleName+"].");
      }else{
        ThemeStyleInfo highlightStyleInfo = new ThemeStyleInfo(hiStyleName);
        highlightStyleInfo.setRendering(true);
        highlightStyleInfo.setHighlighting(true);
        highlightStyleInfo.setType(style.getModel().getTypeName());
        highlightStyleInfo.setDescription(style.getModel().getDescription());
        result.add(highlightStyleInfo);
      }
    }
    // Render and label names are de-duplicated separately and case-insensitively. One style can
    // therefore appear once as a render style and once as a label style.
    ArrayList<String> rsl = new ArrayList<String>();
    ArrayList<String> lsl = new ArrayList<String>();
    for (int i = 0; i < this.styleRules.length; i++) {
      StylingRule rule = this.styleRules[i];
      String styleName = rule.getFeatureStyleName();
      boolean flag = styleName!=null;
      if(flag){
        flag = flag && !rsl.contains(styleName.toUpperCase());
      }
      if (flag) {
        Style style = sc.get(styleName);
        ThemeStyleInfo rsInfo;
        if(style == null){
          log.warning("render style cannot be found [" + styleName + "].");
        }else{
          rsInfo = new ThemeStyleInfo(styleName);
          rsInfo.setRendering(true);
          rsInfo.setType(style.getModel().getTypeName());
          rsInfo.setDescription(style.getModel().getDescription());
          result.add(rsInfo);
          rsl.add(styleName.toUpperCase());
        }
      }

        // Sub-rule styles are collected for every rule, whatever its own feature style.
        RenderingRule[] subRules = this.styleRules[i].getRenderingRules();
        if (subRules != null) {
          for (int j = 0; j < subRules.length; j++) {
            String sName = subRules[j].getStyleName();
            flag = sName!=null;
            if(flag){
              flag = flag && !rsl.contains(sName.toUpperCase());
            }
            if (flag) {
              Style rstyle = sc.get(sName);
              if(rstyle==null){
                log.warning("render style cannot be found [" + sName + "].");
              }else{
                ThemeStyleInfo subInfo = new ThemeStyleInfo(sName);
                subInfo.setRendering(true);
                subInfo.setType(rstyle.getModel().getTypeName());
                subInfo.setDescription(rstyle.getModel().getDescription());
                result.add(subInfo);
                rsl.add(sName.toUpperCase());
              }
            }
          }
        }
        String labelStyleName = rule.getLabelStyleName();
        flag = labelStyleName!=null;
        if(flag){
          flag = flag && !lsl.contains(labelStyleName.toUpperCase());
        }
        if (flag) {
          Style labelStyle = sc.get(labelStyleName);
          if(labelStyle==null){
            log.warning("label style cannot be found [" + labelStyleName +
                              "].");
          }else{
            ThemeStyleInfo labelStyleInfo = new ThemeStyleInfo(labelStyleName);
            labelStyleInfo = new ThemeStyleInfo(labelStyleName);
            labelStyleInfo.setLabeling(true);
            labelStyleInfo.setType(labelStyle.getModel().getTypeName());
            labelStyleInfo.setDescription(labelStyle.getModel().getDescription());
            result.add(labelStyleInfo);
            lsl.add(labelStyleName.toUpperCase());
          }
        }
    }
    // Styles that cannot be found in the style cache are logged and left out of the result.
    return result.toArray(new ThemeStyleInfo[result.size()]);
  }

  /**
   * Set advance rendering rules to this theme. advanced rendering rules define
   * specific render style for detailed geometry types.
   * @param rules the rendering rules for each styling rule
   */
  public void setRenderingRules(RenderingRule[][] rules)
  {
    if(styleRules==null||rules==null){
      return;
    }
    if(styleRules.length==0){
      return;
    }
    // Rendering rules are matched to styling rules by index. Extra entries are ignored, and
    // styling rules past the end of the array keep their current rendering rules.
    for(int i=0; i<styleRules.length; i++){
      if(rules.length>i){
        styleRules[i].setRenderingRules(rules[i]);
      }
    }
  }

  /**
   * return the rendering rule associated with styling rule
   */
  public RenderingRule[] getRenderingRules(int stylingRuleIndex)
  {
    if(styleRules==null || styleRules.length==0){
      return null;
    }
    // A negative index is not guarded here.
    if(stylingRuleIndex<styleRules.length){
      return styleRules[stylingRuleIndex].getRenderingRules();
    }
    return null;
  }

  /**
   * return the rendering rule of the theme
   * null if no rule specified
   */
  @Override
  public RenderingRule[] getRenderingRules()
  {
    if(styleRules==null || styleRules.length==0){
      return null;
    }
    // For this theme type, the theme-level rendering rules are those of the first styling rule.
    return styleRules[0].getRenderingRules();
  }

  /**
   * set rendering rules for theme
   * For predefined geom theme, set to first styling rule
   */
  @Override
  public void setRenderingRules(RenderingRule[] rules)
  {
    if(styleRules==null || styleRules.length==0){
      return;
    }
    styleRules[0].setRenderingRules(rules);
  }

    /**
     * return the geom column type for predgeom theme
     * column type name
     */
    public String getBaseColumnType()
    {
        return this.baseColumnType;
    }
    public void setBaseColumnType(String sdoType)
    {
        this.baseColumnType = sdoType ;
    }

  @Override
  public BasicThemeInfo getBasicThemeInfo(){
    BasicThemeInfo themeInfo = new BasicThemeInfo();
    themeInfo.setName(this.getName());
    themeInfo.setBaseTable(this.baseTable);
    themeInfo.setType("GEOMETRY");
    themeInfo.setKeyColumn(this.getKeyColumn());
    themeInfo.setSrid(this.getSrid());
    themeInfo.setSpatialColumn(this.getGeomColumn());
    return themeInfo;
  }

  @Override
  public String[] getRenderingStyles(){
    ArrayList<String> arlList = new ArrayList<String>();
    if(this.styleRules!=null){
      for(int i=0; i<styleRules.length; i++){
        String ruleStyleName = this.styleRules[i].getFeatureStyleName();
        // Names are returned in upper case and de-duplicated regardless of case.
        if(ruleStyleName!=null&&!arlList.contains(ruleStyleName.toUpperCase())){
          arlList.add(ruleStyleName.toUpperCase());
        }
        RenderingRule[] rrArray = this.styleRules[i].getRenderingRules();
        if(rrArray!=null){
          for(int j=0; j<rrArray.length; j++){
            String subRuleStyleName = rrArray[j].getStyleName();
            if(subRuleStyleName!=null&&!arlList.contains(subRuleStyleName.toUpperCase())){
              arlList.add(subRuleStyleName.toUpperCase());
            }
          }
        }
      }
    }
    // Returns null, not an empty array, when no style is named.
    if(arlList.size()<1)
      return null;
    return arlList.toArray(new String[arlList.size()]);
  }

  @Override
  public String[] getLabelingStyles(){
    ArrayList<String> arlList = new ArrayList<String>();
    if(this.styleRules!=null){
      for(int i=0; i<styleRules.length; i++){
        String ruleLabelingStyleName = this.styleRules[i].getLabelStyleName();
        if(ruleLabelingStyleName!=null&&
           !arlList.contains(ruleLabelingStyleName.toUpperCase())){
          arlList.add(ruleLabelingStyleName.toUpperCase());
        }
      }
    }
    if(arlList.size()<1)
      return null;
    return arlList.toArray(new String[arlList.size()]);
  }

  @Override
  public String[] getLabelColumns(){
    ArrayList<String> arlList = new ArrayList<String>();
    if(this.styleRules!=null){
      Hashtable<String, String> ht = new Hashtable<String, String>(10);
      for(int i=0; i<styleRules.length; i++){
        String ruleLabelingColumn = this.styleRules[i].getLabelColumn();
        // Unlike the style lists, label columns keep their case and are de-duplicated
        // case-sensitively.
        if(ruleLabelingColumn!=null&&ht.get(ruleLabelingColumn)==null){
          arlList.add(ruleLabelingColumn);
          ht.put(ruleLabelingColumn, ruleLabelingColumn);
        }
      }
    }
    if(arlList.size()==0)
      return null;
    return arlList.toArray(new String[arlList.size()]);
  }

  /**
   * the rtree index name for the theme
   */
  public String getRtreeIndexName()
  {
    return rtreeIndexName;
  }

  /**
   * the rtree index name for the theme
   * @param rtreeIndexName
   */
  public void setRtreeIndexName(String rtreeIndexName)
  {
    this.rtreeIndexName = rtreeIndexName;
  }

  /**
   * get the index MBR for the theme,
   * the MBR is stored with the theme's own SRID
   */
  public Rectangle2D getBaseTableMBR()
  {
    return baseTableMBR;
  }

  /**
   * set the index MBR for the theme,
   * the MBR is stored with the theme's own SRID
   */
  public void setBaseTableMBR(Rectangle2D baseTableIndexMBR)
  {
    this.baseTableMBR = baseTableIndexMBR;
  }

  /**
   * the information tells whether the index for the base table for
   * the them is geodetic index
   */
  public boolean isBasetableGeodetic()
  {
    return basetableGeodetic;
  }

  /**
   * set the information tells whether the index for the base table for
   * the them is geodetic index
   */
  public void setBasetableGeodetic(boolean basetableGeodetic)
  {
    this.basetableGeodetic = basetableGeodetic;
  }

  static String idxNameQuery = "select index_name from user_sdo_index_info " +
                              "where table_name=:1 and column_name=:2";
  static String idxMBRQuery = "select sdo_index_geodetic, sdo_root_mbr from user_sdo_index_metadata " +
                              "where sdo_index_name=:1";

  /**
   * populate the spatial index information of the theme
   * @param conn
   */
  public void populateIndexInfo(Connection conn)
  {
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      ps = conn.prepareStatement(idxNameQuery);
      ps.setString(1, baseTable);
      ps.setString(2, spatialColumn);
      rs = ps.executeQuery();
      if(rs!=null){
        // Only the first matching index is used. If no row matches, the index name keeps its
        // previous value.
        if(rs.next()){
          String idxName = rs.getString(1);
          setRtreeIndexName(idxName);
        }
      }
    }catch(Exception e){
      log.warning("Exception while querying spatial index name for theme "
                    +getName()+": "+e.getMessage());
    }finally{
      // Results and statements are closed separately so that a failed close of one does not skip
      // the other.
      if(rs!=null){
        try{
          rs.close();
        }catch(Exception e){
          // ignore
        }
      }
      if(ps!=null){
        try{
          ps.close();
        }catch(Exception e){
          // ignore
        }
      }
    }
  }

  /**
   * populate the index mbr for the theme with the given index name
   */
  public void populateIndexMBR(Connection conn, String idxName)
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = conn.prepareStatement(idxMBRQuery);
      ps.setString(1, idxName);
      rs = ps.executeQuery();
      if(rs!=null){
        if(rs.next()){
          String geodetic = rs.getString(1);
          // Any value other than "TRUE" in any letter case, including a null column, counts as
          // non-geodetic.
          basetableGeodetic = "TRUE".equalsIgnoreCase(geodetic);
          JSDOGeometry jmbrGeom = JDBCUtil.loadGeometry(rs, 2, true);
          // geom2MBR reads the root MBR differently for geodetic and planar indexes, so the flag
          // must be set before this call.
          Rectangle2D indexMBR = geom2MBR(jmbrGeom, basetableGeodetic);
          baseTableMBR = indexMBR;
          // A geodetic root MBR is already in longitude/latitude after geom2MBR, so it serves as
          // both the native and the lon/lat extent.
          if(basetableGeodetic){
            baseTableLatLonMBR = indexMBR;
          }else{
            // A planar extent is transformed from the theme SRID to SRID 8307 to fill the lon/lat
            // extent. The result is read as {minX, minY, maxX, maxY}.
            double[] lonlatMBR = Util.transform(conn,
                indexMBR.getMinX(), indexMBR.getMinY(),
                indexMBR.getMaxX(), indexMBR.getMaxY(),
                srid, 8307);
            baseTableLatLonMBR = new Rectangle2D.Double(lonlatMBR[0],lonlatMBR[1],
                lonlatMBR[2]-lonlatMBR[0], lonlatMBR[3]-lonlatMBR[1]);
          }
        }
      }
    }catch(Exception e){
      log.warning("Exception while querying spatial index metadata for theme "
                      +getName()+": "+e.getMessage());
    }finally{
      if(rs!=null){
        try{
          rs.close();
        }catch(Exception e){
          //ignore
        }
      }
      if(ps!=null){
        try{
          ps.close();
        }catch(Exception e){
          // ignore
        }
      }
    }
  }

  /**
   * convert the geom mbr into a 2d rectangle2d
   */
  private Rectangle2D geom2MBR(JSDOGeometry mbrGeom, boolean geodetic)
  {
    if(!geodetic){
      // For a planar index the MBR is taken as 2-D {minX, minY, maxX, maxY}. For example, {0, 0,
      // 10, 5} gives a 10 by 5 rectangle at the origin.
      double[] mbr = mbrGeom.getMBR();
      return new Rectangle2D.Double(mbr[0], mbr[1], mbr[2]-mbr[0], mbr[3]-mbr[1]);
    }
    // A geodetic root MBR is read as six ordinates, two 3-D points on the unit sphere. They are
    // converted to a longitude range in lons and a latitude range in lats.
    double[] ordinates = mbrGeom.getOrdinatesArray();
    double[] lons = new double[2];
    double[] lats = new double[2];
    EarthCGUtil.unisphere2LongLat(ordinates[0], ordinates[1], ordinates[2],
        ordinates[3], ordinates[4], ordinates[5], lons, lats);
    return new Rectangle2D.Double(lons[0],lats[0], lons[1]-lons[0], lats[1]-lats[0]);
  }

  /**
   * whether spatial index hint is enabled
   */
  public boolean isSpatialIndexHintEnabled()
  {
    return this.spatialIndexHintEnabled;
  }

  /**
   * whether spatial index hint is enabled
   * @param spatialIndexHintEnabled
   */
  public void setSpatialIndexHintEnabled(boolean spatialIndexHintEnabled)
  {
    this.spatialIndexHintEnabled = spatialIndexHintEnabled;
  }

  /**
   * the MBR in longitude/latitude of the data space of the theme
   */
  public Rectangle2D getBaseTableLatLonMBR()
  {
    return baseTableLatLonMBR;
  }

  /**
   * the MBR in longitude/latitude of the data space of the theme
   * @param baseTableLatLonMBR
   */
  public void setBaseTableLatLonMBR(Rectangle2D baseTableLatLonMBR)
  {
    this.baseTableLatLonMBR = baseTableLatLonMBR;
  }
}
