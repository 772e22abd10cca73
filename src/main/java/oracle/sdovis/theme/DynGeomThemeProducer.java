package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.ArrayParameter;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.Proj;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.TopThemeQueries;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * The DynGeomThemeProducer class returns a dynamic geometry theme retrieved 
 * via a query stored in a theme definition. This kind of theme is used when
 * a theme is defined from a data source contacted by JDBC. The
 * features are retrieved from the database at the extents of every
 * map visualization.
 */
public class DynGeomThemeProducer implements ThemeDataProducer{
  
  private static final Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /** The theme using this theme producer (dynamic theme).
   *
   */  
  protected Theme owner;

  /** The definition of the theme.
   *
   */
  private DynGeomThemeDefinition def;

  /** The producer used to provide features fetched from the database.
   *
   */
  LocalThemeDataProducer features;

  /** Database version. */
  String dbVersion=null;

  /** View-port resolutions (pixels). */
  double viewResX = Double.MIN_VALUE;
  double viewResY = Double.MIN_VALUE;

  /** Parameters to bind to the query. */
  private Object[] bindingParameters=null;

  /** JDBC statement to use. */
  private PreparedStatement stmt=null;

  /** To represent aborted data preparation. */
  private boolean aborted=false;

  /** Number of features to handle in loop
   * before trying to yield.
   */
  private static final int YIELD_COUNT=20;

  /** Disallows default constructor.
   *
   */
  private DynGeomThemeProducer(){
  }

  /** Create an instance with owner theme.
   *
   * @param owner The owner of this instance.
   */
  public DynGeomThemeProducer(Theme owner){
    this.owner = owner;
    def = (DynGeomThemeDefinition) owner.getDefinition();
  }

  /** Create an instance with owner theme and binding parameters.
   *
   * @param owner The owner of this instance.
   * @param bp The binding parameters.
   */
  public DynGeomThemeProducer(Theme owner, Object[] bp){
    this.owner = owner;
    def = (DynGeomThemeDefinition) owner.getDefinition();
    bindingParameters=bp;
  }

  /** Get the owner theme.
   *
   */
  public  Theme getTheme(){ return owner;}

  /** Get the size of this theme data producer.
   * This returns the size of the underlying LocalThemeDataProducer.
   * @return The size.
   */
  public int size(){
    return (features!=null)?features.size():0;
  }

  /** Get the ith styled feature.
   *  This delegates to the underlying LocalThemeDataProducer.
   * @param i The index of the feature.
   */
  public StyledFeature getStyledFeature(int i){
    if(features==null) return null;
    return features.getStyledFeature(i);
  }

  /** Get the MBR of the currently available theme data.
   * This delegates to the underlying LocalThemeDataProducer.
   *
   */
  public double[] getDataMBR(){
    if(features==null) return null;
    return features.getDataMBR();
  }

  /** Get the styled features of this producer.
   * This delegates to the underlying LocalThemeDataProducer.
   *
   */
  public StyledFeature[] getStyledFeatures(){
    if(features==null) return null;
    return features.getStyledFeatures();
  }

  /** Get the selected features of this producer as a LocalTheme.
   * This delegates to the underlying LocalThemeDataProducer.
   *
   * @param window The rectangular area on the screen which has been used
   *               for selection.
   * @param method The method used to select objects.
   */
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String method){
    if(features==null) return null;
    return features.getSelectedFeaturesAsTheme(window,method);
  }

  /** Get the selected features of this producer as an array.
   * This delegates to the underlying LocalThemeDataProducer.
   *
   * @param window The rectangular area on the screen which has been used
   *               for selection.
   */
  public StyledFeature[] getSelectedFeatures(Rectangle2D window){
    if(features==null) return null;
    return features.getSelectedFeatures(window);
  }

  /** Set styled features provided as an array.
   * This creates a new LocalThemeDataProducer encapsulating the
   * features into an object which can render them as shapes and
   * labels. 
   *
   * @param sf The styled features to provide.
   */
  public void setStyledFeatures(StyledFeature[] sf){
    features = new LocalThemeDataProducer(getTheme());
    features.setStyledFeatures(sf);
  }

  /** Set styled features provided as an ArrayList.
   * This creates a new LocalThemeDataProducer encapsulating the features
   * into an object which can render them as shapes and labels.
   * 
   * @param sf The styled features to provide.
   */
  public void setStyledFeatures(ArrayList sf){
    features = new LocalThemeDataProducer(getTheme());
    features.setStyledFeatures(sf);
  }

  /** 
   * Fetch the features from the JDBC query associated with this dynamic theme. 
   * The query is rewritten to apply an SDO_FILTER with the query window
   * (or a range condition on the X/Y columns) and executed:  <br>
   * SELECT * FROM ( user query ) WHERE SDO_FILTER(spatialColumn, query window) =
   *  'TRUE' <br>
   *
   * <p>If the data SRID differs from the map SRID, the spatial column is
   * replaced with an SDO_CS.TRANSFORM to the map SRID.
   * 
   * @exception DataException If the JDBC data can not be obtained.
   * @param workWindow The map window.
   * @param context The visualization context.
   * @return The number of features fetched.
   */
  public int prepareData(Rectangle2D workWindow, VisContext context) throws DataException{
    aborted=false;
    // Check for query validity.
    if (def.getQuery() == null) {
      context.processDataError(null,log,"Invalid or null query string.");
      return 0;
    }

    if(!Util.isQueryAllowed(def.getQuery())){
      context.processDataError(null,log,"Invalid or null query string.");
      return 0;
    }

    ResultSet rs = null;
    int count=0;
    Proj projection = context.getProjection();
    ArrayList shapes = new ArrayList(128);
    String query = null;
    Connection conn=null;

    try {

      conn = DSUtil.getDBConnection(owner.getDataSourceName(), context);

      //workspace logic
      if (getTheme().getDecorator().getWorkspaceName() != null) {
        if (getTheme().getDecorator().getWorkspaceDate() != null)
          Util.gotoWorkspaceDate(conn,
                                 getTheme().getDecorator().getWorkspaceName(),
                                 getTheme().getDecorator().getWorkspaceDate(),
                                 getTheme().getDecorator().getWorkspaceDateFormat(),
                                 getTheme().getDecorator().getWorkspaceDateNlsParam(),
                                 getTheme().getDecorator().isWorkspaceDateTsWtz());
        else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
          Util.gotoWorkspaceSavedPoint(conn,
                                       getTheme().getDecorator().
                                       getWorkspaceName(),
                                       getTheme().getDecorator().
                                       getWorkspaceSavedPoint());
        else
          Util.gotoWorkspace(conn, getTheme().getDecorator().getWorkspaceName());
      }

      long startTime = System.currentTimeMillis();

      // Rewrite the query.
      query = rewriteQuery(conn, workWindow, context);

      if (query == null) {
          try {
            if(conn!=null)
              DSUtil.closeDBConnection(conn,owner.getDataSourceName());
          } catch (Exception je) {log.warning(je.getMessage());}
        return 0;
      }

      log.finest("[DynGeomTheme] rewritten query:  " + query);

      // Get our statement object.
      // Fetch the rows of the result set.
      stmt = conn.prepareStatement(query);
      if(bindingParameters!=null){
        for(int i=0; i<bindingParameters.length; i++)
          setBindingVariable(conn,stmt,bindingParameters[i],i+1);
      }
      stmt.setFetchSize(owner.getFetchSize());
      log.finer("Fetch size: "+stmt.getFetchSize());

      long t0 = System.currentTimeMillis();
      rs = stmt.executeQuery();
      long t1 = System.currentTimeMillis();
      ResultSetMetaData rsmd = rs.getMetaData();

      //decide whether to fetch static attributes or not
      boolean hasOthers = false;

      // Number of columns in the result set.
      int nColumns = rsmd.getColumnCount();

      int labelColumn = 0;
      int spatialColumn = 0;
      int keyColumn =   0;
      int pointXColumn = 0;
      int pointYColumn = 0;

      if (def.getIdentifiableColumns() != null) {
      }
      
      // Get the spatial and label columns indices from the result set.
      for (int col=0; col<nColumns; col++) {
	String spatialColName = def.getSpatialColumn();
	if (spatialColName != null && spatialColName.length() > 0 && 
	    !spatialColName.equals("null")) {
          if (rsmd.getColumnName(col + 1).equalsIgnoreCase(spatialColName)) {
            spatialColumn = col + 1;
          }
        } 
        else if (!isXYjdbc()) {
            String sqlType = rsmd.getColumnTypeName(col + 1);
	    log.finest("sqlType="+sqlType);
            if (sqlType.indexOf("SDO_GEOMETRY") >= 0) {
              spatialColumn = col + 1;
            }
        }
        if (def.getLabelColumn() != null && rsmd.getColumnName(col+1).equalsIgnoreCase(def.getLabelColumn()))
          labelColumn = col + 1;
	if (def.getKeyColumn() != null && 
	    rsmd.getColumnName(col+1).equalsIgnoreCase(def.getKeyColumn()))
	  keyColumn = col + 1;
        if (def.getPointXColumn() != null && rsmd.getColumnName(col+1).equalsIgnoreCase(def.getPointXColumn()))
          pointXColumn = col + 1;
        if (def.getPointYColumn() != null && rsmd.getColumnName(col + 1).equalsIgnoreCase(def.getPointYColumn()))
            pointYColumn = col + 1;
      }
      if (spatialColumn == 0) {
        if (pointXColumn == 0 || pointYColumn == 0) {
          context.processDataError(null,log, RSBundle.getMsg("MAPVIEWER-01029") + " [" + 
                        getTheme().getName() + "].");
          return 0;
        }
      }
      else {
        if (isXYjdbc()) {
          if (pointXColumn == 0 || pointYColumn == 0) {
            context.processDataError(null,log,RSBundle.getMsg("MAPVIEWER-01049") + " [" + 
                          getTheme().getName() + "].");
            return 0;
          }

        }
      }
      hasOthers = ((pointXColumn == 0) || (pointYColumn == 0)) ? (nColumns > 2 || (labelColumn == 0 && nColumns > 1)) : 
        ((spatialColumn > 0) ? (nColumns > 4 || (labelColumn == 0 && nColumns > 3)) : (nColumns > 3 || (labelColumn == 0 && nColumns > 2)));

      boolean rotated = false;

      if (context.getRotation() != 0.0) {
        if (!(context.getRotation() < -360.0 || context.getRotation() > 360.0)) {
          // rotation is ignored for the full extent
          if (workWindow.getWidth() == Double.POSITIVE_INFINITY || workWindow.getHeight() == Double.POSITIVE_INFINITY) {
            log.info("Rotation is currently ignored for full extent.");
          } else {
            log.info("Map rotation: " + context.getRotation());
            rotated = true;
          }
        }

      }

      log.finer("Retrieving geometries...");
      boolean optimizeConversions = getTheme().getDecorator().isSimplifiedShapes();
      boolean fastUnpickle = getTheme().getDecorator().isFastUnpickle();
      boolean allowNakedPts = getTheme().getDecorator().allowNakedPoints;

      // Loop through each row in the result set and save the shape
      int index = -1;
      double xpt = 0.0;
      double ypt = 0.0;
      Rectangle2D myWindow = context.isTileRequest()?workWindow:context.getQueryWindow();
      while (!aborted && rs.next()) {
          StyledFeature shape = null;
          JSDOGeometry geom = null;

          if (pointXColumn != 0 && pointYColumn != 0) {
            //construct jgeometry from x, y values
            xpt = rs.getDouble(pointXColumn);
            ypt = rs.getDouble(pointYColumn);

            JGeometry ex_geom = new JGeometry(xpt, ypt, def.getSrid());
            if (context.getMasterSRID() > 0 && def.getSrid() > 0 && def.getSrid() != context.getMasterSRID()) {
              try {
                JGeometry jgeom = Util.processSRIDConversion(owner.getDataSourceName(), ex_geom, context.getMasterSRID());
                geom = JSDOGeometry.recast(jgeom);
              } catch (Exception e) {
                geom = null;
              }

            } else
              geom = JSDOGeometry.recast(ex_geom);

          }
          else
            geom = JDBCUtil.loadGeometry(rs, spatialColumn, fastUnpickle);

          if (geom == null) continue;
          
          if (rotated) {
	  //apply rotation angle
            double xCenter =(workWindow.getMinX() + workWindow.getMaxX())/ 2.0, yCenter = (workWindow.getMinY() + workWindow.getMaxY()) / 2.0;
            JGeometry ex_geom = Util.rotateGeometry(geom, xCenter, yCenter, context.getRotation());
            if (ex_geom == null) continue;
            geom = JSDOGeometry.recast(ex_geom);
            if (geom == null) continue;
          }

          // perform MBR/virtual SRS shift
          geom = context.getSrs().shift(geom,myWindow);
          if(geom == null) continue;

          shape = getNewStyledFeatureInstance();
          shape.setShapeSimplified(optimizeConversions);
          shape.setRenderingRules(def.getRenderingRules());

          if (projection != null) {
            Proj.P2 opp = projection.getOpposite();
            if (geom.pointInPolygon(opp.x, opp.y)) continue;
            geom = SRS.proj(geom, projection, 0);
            if (geom == null) continue;
          }

	  shape.setGeometry(geom);
          shape.setDataSource(def.getDataSourceName());
          shape.setThemeName(def.getName());
          if (def.getRenderingRules() != null && def.getRenderingRules().length>0)
              shape.setFeatureStyleName(def.getRenderingRules()[0].getStyleName());
          else
              shape.setFeatureStyleName(def.getFeatureStyleName());
          if (labelColumn > 0)
            shape.setLabel(rs.getString(labelColumn));
          shape.setLabelStyleName(def.getLabelStyleName());

          ++index;
          shape.setResultSetPosition(index);

          if (keyColumn > 0)
              shape.setID(rs.getString(keyColumn));
	  
	  if (hasOthers || def.identifiableColumns != null)
		fillAttributes(shape, rsmd, rs, spatialColumn, 
			labelColumn, shape.getLabel(),
			keyColumn, shape.getID(), nColumns,
			pointXColumn, xpt, pointYColumn, ypt);	

          shape.setAllowNakedPoints(allowNakedPts);

          shapes.add(shape);
          count++;
          if(count%YIELD_COUNT==0){
            Thread.currentThread().yield();
          }
      }

      log.finer("Read all geometries.");
      long t2 = System.currentTimeMillis();
      log.info("[" + def.getName() + "] sql exec time: " + (t1 - t0) + "ms, total time loading " + count + " feature:" + (t2 - startTime) + "ms");
      TopThemeQueries.add(t2 - startTime, getTheme().getName(),
                          getTheme().getDataSourceName(), query, "features loaded = " + count);
    }
    catch (Exception x) {
      if(x.getMessage()==null || x.getMessage().indexOf("ORA-01013")<0){
        log.log(Level.SEVERE,"Error fetching data.",x);
        throw new DataException(x);
      }
      else
        throw new DataException("Aborted by user.",x);
    }finally{
      if (getTheme().getDecorator().getWorkspaceName() != null)
        try {
          Util.gotoWorkspace(conn, "LIVE");
        } catch (Exception ce) {log.warning(ce.getMessage());}
      try{
        if (rs != null)
          rs.close();
      }catch(Exception e){log.warning(e.getMessage());}
      try{
        if(stmt != null)
          stmt.close();
      }catch(Exception e){log.warning(e.getMessage());}
      try{
        if(conn!=null)
          DSUtil.closeDBConnection(conn,owner.getDataSourceName());
      }catch(Exception e){log.warning(e.getMessage());}
    }

    if(aborted){
      shapes.clear();
    }

    if (shapes.size() <= 0) {
      return 0;
    }

    setStyledFeatures(shapes);
    shapes = null;
    return features.size();
  }

    /** Post-preparation process. 
   * This method delegates postPreparation to the contained LocalThemeDataProducer
   *
   */
  public void postPreparation(VisContext c){
    if(features!=null) features.postPreparation(c);
  }

  //returns the styleName for shape
  String getFeatureStyleName(){
    return def.getFeatureStyleName();
  }

  //returns the styleName for shape-label
  String getLabelStyleName(){
    return def.getLabelStyleName();
  }

  /**
   * When this method is called, the current JDBC curosr is on a row.  This method 
   * collects column values except for the spatial, label, key and X/Y columns
   * and wraps them into Field objects assigned to the shape.  The field names
   * reflect the names of the attributes. In addition, 
   * if identifiableColumns were defined, they are taken care of here too.
   * @param shape the feature whose attributes are set
   * @param rsmd ResultSetMetaData object for the result set
   * @param rs the JDBC result set
   * @param spatialColIndex the index to the spatialColumn
   * @param labelColIndex index to the label column
   * @param label value of shape's label
   * @param keyColIndex index to the key column
   * @param key value of shape's unique key
   * @param nColumns number of columns in result set
   * @param pointXColId index of column that provides x
   * @param xpt x value
   * @param pointYColId index of column that provides y
   * @param ypt y value
   * @exception SQLException method may throws this exception
   * @exception IOException method may throws this exception
   */
  protected void fillAttributes(StyledFeature shape, ResultSetMetaData rsmd, 
                                ResultSet rs, int spatialColIndex, 
                                int labelColIndex, String label,
                                int keyColIndex, String key, 
                                int nColumns, int pointXColId,
                                double xpt, int pointYColId,
                                double ypt) throws SQLException, IOException {
    int attrCnt = (labelColIndex <= 0) ? nColumns - 1 : nColumns - 2;
    if((pointXColId > 0) && (pointYColId > 0)){
    	attrCnt = (spatialColIndex <= 0) ? ((labelColIndex <= 0) ? nColumns - 2 : nColumns - 3) : ((labelColIndex <= 0) ? nColumns - 3 : nColumns - 4);
    }
    Vector attrFields = new Vector();

    for (int i = 1; i < nColumns + 1; i++) {
      if (i != spatialColIndex && i != labelColIndex && 
          i != keyColIndex && 
          i != pointXColId && i != pointYColId) {
        String attrName = rsmd.getColumnName(i);
        int type = rsmd.getColumnType(i);
        Field field = Util.getFieldFromResultSet(type, rs, i);
          field.setName(attrName);
          field.setSqlType(type);
          attrFields.add(field);
      }
    }
    
    Field[] identifiableCols = def.getIdentifiableColumns();
    if (identifiableCols == null)
      shape.setRenderableAttributes((Field[])attrFields.toArray(new Field[attrFields.size()]));
    else {
      Field f;
      Field[] idAttributes = new Field[identifiableCols.length];
      for (int i = 0; i < identifiableCols.length; i++) {
        f = identifiableCols[i];
        String colName = f.getName();
	if (colName.equalsIgnoreCase(def.getLabelColumn())) {
	    Field f1 = new Field(colName, label);
	    f1.setDisplayName(f.getDisplayName());
	    idAttributes[i] = f1;
	} 
	else if (colName.equalsIgnoreCase(def.getKeyColumn())) {
	    Field f1 = new Field(colName, key);
	    f1.setDisplayName(f.getDisplayName());
	    idAttributes[i] = f1;
	} 
        else if (colName.equalsIgnoreCase(def.getPointXColumn())) {
            Field f1 = new Field(colName, xpt);
            f1.setDisplayName(f.getDisplayName());
            idAttributes[i] = f1;
        }
	else if (colName.equalsIgnoreCase(def.getPointYColumn())) {
            Field f1 = new Field(colName, ypt);
            f1.setDisplayName(f.getDisplayName());
            idAttributes[i] = f1;
        } 

	else {
	    for (int ii = 0; ii < attrFields.size(); ii++) {
		Field f1 = (Field)attrFields.get(ii);
		if (colName.equalsIgnoreCase(f1.getName())) {
                    f1.setDisplayName(f.getDisplayName());
		    idAttributes[i] = f1;
		    //remove it from attrFields unless it is defined in rendering rules
		    if (!columnDefinedInRenderingRules(f.getName()))
		    	attrFields.remove(ii);
		    break;
		}
	    }
	}
      }
      shape.setIdentifiableAttributes(idAttributes);
      if (attrFields.size()>0)
        shape.setRenderableAttributes((Field[])attrFields.toArray(new Field[attrFields.size()]));
    }
  }
  
  /**
   * Internal method to determine if a column is used for rendering features, ie, if it is one of 
   * the style columns or sub-style columns of a rendering rule. If that is the case, return true, otherwise, false.
   *  
   * @param colName String - column name
   * @return boolean true if it is defined in a rendering rule
   */
  private boolean columnDefinedInRenderingRules(String colName){
	RenderingRule[] rules = def.getRenderingRules();
	if (rules == null) return false;
	for (int i = 0; i < rules.length; i++) {
  	    String[] styleCols = rules[i].getStyleColumns();
  	    if (styleCols != null && styleCols.length > 0) {
  		for (int j = 0; j < styleCols.length; j++) {
  		    if (colName.equalsIgnoreCase(styleCols[j])) 
  			return true;
  		}
  	    }
  	    String[] subStyleCols = rules[i].getSubStyleColumns();
  	    if (subStyleCols != null && subStyleCols.length > 0) {
  		for (int j = 0; j < subStyleCols.length; j++) {
  		    if (colName.equalsIgnoreCase(subStyleCols[j])) 
  			return true;
  		}
  	    }
  	}	
	return false;	
  }
  
  /**
   * This method rewrites the query.
   * @param conn Active connection.
   * @param workWindow Work window.
   * @param context Visualization context.
   * @return Rewritten query
   */
  protected String rewriteQuery(Connection conn, Rectangle2D workWindow, VisContext context) {

    //get data MBR
    double xl = workWindow.getMinX();
    double yl = workWindow.getMinY();
    double xh = workWindow.getMaxX();
    double yh = workWindow.getMaxY();
    boolean unableTRANS = false;

    //to be used for geodetic triggering
    boolean isGeodetic = false;
    int srid = def.getSrid();
    SRS srs=null;
    SRSCache srsCache  = DSManager.getSRSCache(owner.getDataSourceName());
    srs = srsCache.get(srid);
    if(srs!=null){
      isGeodetic = srs.isGeodetic();
      srs.getUnit();
    }
    else{
      if(def.getSrid()>0) log.warning("cannot locate an SRS object for srid: "+def.getSrid());
    }

    double xl0 = xl;
    double xh0 = xh;
    double yl0 = yl;
    double yh0 = yh;

    double masterScale = context.getCurrentScale();
    getTheme().setShowLabels(true);

    if (context.getMasterSRID() > 0 && srid > 0 && srid != context.getMasterSRID()) {
      if (masterScale == Double.POSITIVE_INFINITY || masterScale == Double.NEGATIVE_INFINITY){
        unableTRANS = true;
      }
      else {
        double[] data_mbr= new double[4];
        data_mbr[0]=xl;
        data_mbr[1]=yl;
        data_mbr[2]=xh;
        data_mbr[3]=yh;
        // pass data MBR in master SRS
        double[] db_mbr= Util.convertMBR(data_mbr, context.getMasterSRID(), srid, conn);
        if (db_mbr == null) {
          log.severe("Conversion of SRIDs returned null.");
          return null;
        }
        xl = db_mbr[0];
        yl = db_mbr[1];
        xh = db_mbr[2];
        yh = db_mbr[3];

        unableTRANS = true;
      }
    }

    if (masterScale != Double.POSITIVE_INFINITY && masterScale != Double.NEGATIVE_INFINITY) {
      double ratio = Math.abs(yh - yl) / Math.abs(yh0 - yl0);
      if (log.isLoggable(Level.FINER))
        log.finer("[Master scale] " + masterScale + " [Theme scale factor] " + ratio);
      double themeScale = masterScale * ratio;

      if("RATIO".equals(getTheme().getDecorator().getScaleType())){
        double cx = 0;
        double cy = 0;
        if (context.getMasterSRID() > 0 && srid > 0 && srid != context.getMasterSRID() && context.isTileRequest()) {
          srs = srsCache.get(context.getMasterSRID());
          cx = (xl0+xh0)/2d;
          cy = (yl0+yh0)/2d;
          ratio = 1.0;
        } else {
          cx = (xl+xh)/2d;
          cy = (yl+yh)/2d;
        }

        if (context.isTileRequest() && srs != null && srs.isGeodetic()) {
          cx = 0.0;
          cy = 0.0;
        }

        if(srs==null){
          log.severe("Theme must have SRS when using ratio scale mode.");
          return null;
        }

        themeScale = srs.getRatioScale(masterScale*ratio, new Point2D.Double(cx,cy));
        log.finer("Ratio scale to compare: "+themeScale);
      }

      // Check scale limits.
      if (!getTheme().getDecorator().withinScaleLimits(themeScale)) {
        log.finer("Scale definition for theme " +  getTheme().getName() + " is out of range.");
        return null;                // early exit
      }

      // If the theme is shown, enable or disable label based on label scale limits.
      if(!getTheme().getDecorator().withinLabelScaleLimits(themeScale)){
        log.finer("Label Scale definition for theme " +  getTheme().getName() + " is out of range. Labels will not be rendered.");
        getTheme().setShowLabels(false);
      }
    }

    //for geodetic data, floor xl if the window width is between 2 and 120
    if(isGeodetic && xh-xl>2.0 && xh-xl<120) {
       xl=Math.floor(xl);
       log.finest("jtvpxfmfxed: xl="+xl);
    }

    StringBuffer newQuery = new StringBuffer(128000);

    log.finest("[ "+def.getName()+" ]:  "+xl+","+yl+","+xh+","+yh);

    //get the rotation angle
    if (context.getRotation() != 0.0 && !def.isPassthrough() && !(workWindow.getWidth() == Double.POSITIVE_INFINITY || workWindow.getHeight() == Double.POSITIVE_INFINITY)) {
      double[] rotatedMBR = Util.rotateMBR(xl, yl, xh, yh, context.getRotation());
      if (rotatedMBR != null) {
        xl = Math.min(rotatedMBR[0], xl);
        yl = Math.min(rotatedMBR[1], yl);
        xh = Math.max(rotatedMBR[2], xh);
        yh = Math.max(rotatedMBR[3], yh);

        log.finest("Rotation angle: " + context.getRotation());
	log.finest("Search window for rotation: "+xl+","+yl+","+xh+","+yh);
      }
    }

    String q = def.getQuery();
    //check if this query is pass through query with filter params
    if (passThruWithFilterParams(q.toUpperCase())) {
      return substituteFilterParams(q, xl, yl, xh, yh);
    }

    //no spatial filter for pass-through queries or the full extent
    if(def.isPassthrough() || (workWindow.getWidth() == Double.POSITIVE_INFINITY || workWindow.getHeight() == Double.POSITIVE_INFINITY)) {
      //transform the geometries to the master SRID
      if (unableTRANS && !isXYjdbc()) {
        newQuery.append("select ");
        String tmpQuery = "SELECT * FROM ( " + q + " ) WHERE rownum < 1";
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
          ps = conn.prepareStatement(tmpQuery);
           if(bindingParameters!=null){
            for(int i=0; i<bindingParameters.length; i++)
              setBindingVariable(conn,ps,bindingParameters[i],i+1);
          }
          rs = ps.executeQuery();
          ResultSetMetaData rsmd = rs.getMetaData();
          int nColumns = rsmd.getColumnCount();

          for (int i = 1; i <= nColumns; i++) {
            if (i > 1) newQuery.append(", ");
            String colName = rsmd.getColumnName(i);
            if (colName.equalsIgnoreCase(def.getSpatialColumn()))
              newQuery.append("sdo_cs.transform(").append(def.getSpatialColumn()).
              append(",").append(context.getMasterSRID()).append(") ").append(def.getSpatialColumn());
            else {
              newQuery.append(colName);
            }

          }

        } catch (Exception e) {
          log.warning("Exception while retrieving attribute names: " + e);
          throw new IllegalStateException("Exception while retrieving attribute names: " + e, e);
        } finally{
          try{
            if (rs != null)
              rs.close();
          }catch(Exception e){log.warning(e.getMessage());}
          try{
            if(ps != null)
              ps.close();
          }catch(Exception e){log.warning(e.getMessage());}
        }
        newQuery.append(" FROM ( ").append(q).append(" )");
        q = newQuery.toString();
      log.finest("Query changed: " + q);
      }

      return q;
    }

    viewResX = context.getDeviceWindow().getWidth();
    viewResY = context.getDeviceWindow().getHeight();
    dbVersion = Util.getDBVersion(conn);
    log.finer("View ResX: " + viewResX + " View resY: " + viewResY);
    log.finer("Database Version: " + dbVersion);

    String filter = getFilter(def.getSpatialColumn(), def.getSrid(), xl, yl, xh, yh, def.is9i(), isGeodetic);

    //transform the geometries to the master SRID
    if (unableTRANS && !isXYjdbc()) {
      newQuery.append("select ");
      String tmpQuery = "SELECT * FROM ( " + q + " ) WHERE rownum < 1";
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
        ps = conn.prepareStatement(tmpQuery);
        if (bindingParameters != null) {
          for (int i = 0; i < bindingParameters.length; i++)
            setBindingVariable(conn, ps, bindingParameters[i], i + 1);
        }
        rs = ps.executeQuery();
        ResultSetMetaData rsmd = rs.getMetaData();
        int nColumns = rsmd.getColumnCount();

        for (int i = 1; i <= nColumns; i++) {
          if (i > 1) newQuery.append(", ");
          String colName = rsmd.getColumnName(i);
          if (colName.equalsIgnoreCase(def.getSpatialColumn()))
            newQuery.append("sdo_cs.transform(").append(def.getSpatialColumn()).
            append(",").append(context.getMasterSRID()).append(") ").append(def.getSpatialColumn());
          else {
            newQuery.append(colName);
          }

        }

      } catch (Exception e) {
        log.warning("Exception while retrieving column names:\n" + e);
        throw new IllegalStateException("Exception while retrieving column names: " + e, e);
      } finally{
        try{
          if (rs != null)
            rs.close();
        }catch(Exception e){log.warning(e.getMessage());}
        try{
          if(ps != null)
            ps.close();
        }catch(Exception e){log.warning(e.getMessage());}
      }
      newQuery.append(" FROM ( ").append(q).append(" ) WHERE ").append(filter);
      q = newQuery.toString();
      log.finest("[" + def.getName() + "] Query changed: " + q);
      return q;
    }

    if (!isXYjdbc()) {
      q = "SELECT * FROM ( " + q + " ) WHERE " + filter;
    } else {  //handling XY column data
      StringBuffer sb = new StringBuffer();
      sb.append(def.getPointXColumn()).append(" >= ").append(xl).append(" and ").append(def.getPointXColumn()).append(" <= ").append(xh).append(" and ").
      append(def.getPointYColumn()).append(" >= ").append(yl).append(" and ").append(def.getPointYColumn()).append(" <= ").append(yh);
      q = "SELECT * FROM ( " + q + " ) WHERE " + sb.toString();      
    }

    return q;
  }

  final String getFilter(String spatialColumn, int srid, double xl, double yl, double xh, double yh, boolean is9i, boolean isGeodetic) {
      
     StringBuffer filter = new StringBuffer(256);
     String windowParam = "'querytype=WINDOW'";

     if(getTheme().getDecorator().getMinimumFeatureSizePx()>0 && 
        (dbVersion.indexOf(" 10.2")>0 || dbVersion.indexOf(" 10.1.0.3")>0 || 
         dbVersion.indexOf(" 10.1.0.4")>0 || Util.is11gOrAfter(dbVersion))){

        // figure out the resolution of a viewport pixel in db SRID
        double resX = xh-xl;
        double resY = yh-yl;
        resX = resX/viewResX;
        resY = resY/viewResY;
        double res = Math.min(resX,resY)*getTheme().getDecorator().getMinimumFeatureSizePx();

        if(isGeodetic){
          //convert the resolution from degrees to meters
          double factor = Math.PI*6378137/180.0;
          res = res*factor;
        }

        windowParam = "'min_resolution="+res+" querytype=WINDOW'";
     }

     //on 9i with geodetic data, the query window goes through VIEWPORT_TRANSFORM
     if (is9i && isGeodetic) {
        filter.append("MDSYS.SDO_FILTER(" + spatialColumn + ", ");
        filter.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");
        filter.append("MDSYS.SDO_GEOMETRY( 2003, 0, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY("). append(xl).append(",").append(yl).append(",").append(xh).append(",").append(yh).append("))").append(", ").append(srid).append(" ), ").append(windowParam).append(") = 'TRUE'");
      }
      else {
        filter.append("MDSYS.SDO_FILTER(").append(spatialColumn).append(", ").append("MDSYS.SDO_GEOMETRY(2003, ");
        if (srid == 0)
          filter.append("NULL");
        else
          filter.append(srid);
        filter.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(").append(xl).append(",").append(yl).append(",").append(xh).append(",").append(yh).append(")), ").append(windowParam).append(") = 'TRUE'");
     }
     return filter.toString();
  }

    final boolean passThruWithFilterParams(String q) {
    if (q.indexOf("SDO_ORDINATE_ARRAY") == -1)
      return false;
    int i = q.indexOf("?");
    if (i == -1)
      return false;
    try {
      String params = q.substring(i, q.lastIndexOf("?") + 1);
      StringTokenizer st1 = new StringTokenizer(params, ", \n\t\r\f");
      // expects four consecutive '?' placeholders
      if (!st1.nextToken().equals("?"))
          return false;
      if (!st1.nextToken().equals("?"))
          return false;
      if (!st1.nextToken().equals("?"))
          return false;
      if (!st1.nextToken().equals("?"))
          return false;
    } catch (Exception ue) {
     log.severe(RSBundle.getMsg("MAPVIEWER-01030"));
     return false;
    }
    return true;
  }

  final String substituteFilterParams(String q, double xl, double yl, double xh, double yh) {
    StringBuffer substituted = new StringBuffer(q.length()+50);
    int i = q.indexOf("?");
    if (i == -1)
      return q;
    i = q.lastIndexOf("?");
    if (i == -1)
      return q;
    
    int j = q.indexOf("?");
    substituted.append(q.substring(0, j));
    substituted.append("" + xl + ", " + yl + ", " + xh + ", " + yh);

    int k = q.lastIndexOf("?");
    substituted.append(q.substring(k + 1));
    return substituted.toString();
  }

  /**
   * Free up resources.
   */
  public void destroy(){
    if(features!=null) features.destroy();
    features = null;
  }

    /**
     * Abort the data fetch in progress.
     */
  public void abort(){
    aborted = true;
    try{
      if(stmt != null)
	stmt.cancel();
    }catch(Exception e){log.warning(e.getMessage());}
  }

  /** Method to set a binding variable to an instance of prepared statement.
   *
   * @param conn The connection.
   * @param stmt The statement.
   * @param value The value to bind (can be of type String, Integer, Double, Float, Long, etc.)
   * @param pos The position of the parameter to bind.
   */
  public static void setBindingVariable(Connection conn, PreparedStatement stmt, Object value, int pos)
    throws SQLException, IllegalArgumentException{

    if(value instanceof String)
      stmt.setString(pos,(String)value);
    else if(value instanceof Integer)
      stmt.setInt(pos,((Integer)value).intValue());
    else if(value instanceof Double)
      stmt.setDouble(pos,((Double)value).doubleValue());
    else if(value instanceof Float)
      stmt.setFloat(pos,((Float)value).floatValue());
    else if(value instanceof Long)
      stmt.setLong(pos,((Long)value).longValue());
    else if(value instanceof Short)
      stmt.setShort(pos,((Short)value).shortValue());
    else if(value instanceof Byte)
      stmt.setByte(pos,((Byte)value).byteValue());
    else if(value instanceof BigDecimal)
      stmt.setBigDecimal(pos,((BigDecimal)value));
    else if(value instanceof byte[])
      stmt.setBytes(pos,(byte[])value);
    else if(value instanceof Date)
      stmt.setDate(pos,((Date)value));
    else if(value instanceof Time)
      stmt.setTime(pos,((Time)value));
    else if(value instanceof Timestamp)
      stmt.setTimestamp(pos,((Timestamp)value));
    else if(value instanceof ArrayParameter)
      stmt.setArray(pos,((ArrayParameter)value).createSQLArray(conn));
    else if(value instanceof JGeometry){
      JGeometry g =(JGeometry)value;
      if(Util.isGeodetic(g.getSRID()) && g != null && g.isCircle())
        g = Util.linearizeCircle(g);

      Object dbStruct = JGeometry.store(g, conn, Util.createDBGeomDescriptors(conn));
      
      stmt.setObject(pos, dbStruct);
    }
    else
      throw new IllegalArgumentException("Binding data type not supported:" + value.getClass().toString());
  }

  /** Set new binding parameters.
   *
   * @param params The parameters.
   */
  public void setBindingParameters(Object[] params){
    bindingParameters=params;
  }

  /** Get binding parameters.
   *
   * @return The parameters.
   */
  public Object[] getBindingParameters(){
    return bindingParameters;
  }


  /* This method returns a new StyledFeature instance. You can override this
   * to return your own subclass of StyledFeature.
   *
   * @return Self's new StyledFeature instance.
   */
    public StyledFeature getNewStyledFeatureInstance() {
      return new StyledFeature();
    }

    /**
     * Do we need to check if it points to XYOnlyLayer
     * @return boolean true if it uses xy column otherwise spatial column.
     */
    public boolean isXYjdbc() {
        if (def.getPointXColumn() == null || def.getPointXColumn().
            trim().length() < 1 || def.getPointYColumn() == null ||
            def.getPointYColumn().trim().length() < 1)
            return false;
        return true;
    }
}
