package oracle.sdovis.query;

import java.awt.geom.Rectangle2D;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sdovis.MapMaker;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/** Spatial predicate on primary filter MDSYS.SDO_FILTER of a rectangular 2D
  * query window (left, bottom, right, top). The operation query geometry is 
  * expected to be an Oracle SDO_GEOMETRY object.
  */

public class SDOBoxFilter implements SpatialOp {

  /**
   * Predicate that is always true, returned instead of a window filter when the box is special, so
   * the query keeps a valid WHERE term with no binds.
   */
  public static String TRUE4EVER = "'s'='s'";

  protected String dataSource;
  protected String targetGeometryColumn;

  // -9999 marks an srid that has not been set yet
  protected int srid = -9999;
  /**
   * NaN until setFilterBox or setOperationGeometry is called.
   */
  protected double minx = Double.NaN;
  protected double miny = Double.NaN;
  protected double maxx = Double.NaN;
  protected double maxy = Double.NaN;

  // optional min_resolution and max_resolution query options;
  // NaN means the option is not used
  protected double minResolution = Double.NaN;
  protected double maxResolution = Double.NaN;

  public SDOBoxFilter(String dataSource, String targetGeometryColumn) {
    this.dataSource = dataSource;
    this.targetGeometryColumn = targetGeometryColumn;
  }

  /** Gets the min-X value of the filter query window.
    */
  public double getMinX() { return minx; }

  /** Gets the max-X value of the filter query window.
    */
  public double getMaxX() { return maxx; }

  /** Gets the min-Y value of the filter query window.
    */
  public double getMinY() { return miny; }

  /** Gets the max-Y value of the filter query window.
    */
  public double getMaxY() { return maxy; }

  /**
   * Builds the SDO_FILTER text with four named binds for the window corners. The caller passes
   * queryOptions already quoted; null falls back to a plain window query.
   */
  public static String getGenericFilterPredicate(String geometryColumn, 
                                                 int srid, 
                                                 boolean is9i,
                                                 String queryOptions) {
    StringBuffer buf = new StringBuffer(256);
    boolean isGeodetic = Util.isGeodetic(srid);

    if (queryOptions == null)
      queryOptions = "'querytype=WINDOW'";

    // For geodetic data on 9i the box is passed with a zero srid and wrapped in VIEWPORT_TRANSFORM
    // to the real srid, instead of being built directly in that srid.
    if (is9i && isGeodetic) {
      buf.append("MDSYS.SDO_FILTER(");
      buf.append(geometryColumn + ", ");
      buf.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");
      buf.append("MDSYS.SDO_GEOMETRY( ");
      buf.append("2003, 0, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(");
      buf.append(":mvqboxxl, :mvqboxyl, :mvqboxxh, :mvqboxyh)), "); 
      buf.append(srid +" ), "); 

      buf.append(queryOptions);
         buf.append(") = 'TRUE'");
       
    } else {
        buf.append("MDSYS.SDO_FILTER(" + geometryColumn + ", ");
        buf.append("MDSYS.SDO_GEOMETRY(2003, ");
 
        // Srid 0 is written as SQL NULL, giving a geometry with no coordinate system.
        if (srid == 0)
            buf.append("NULL");
        else 
            buf.append(srid);
        buf.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(:mvqboxxl, :mvqboxyl, :mvqboxxh, :mvqboxyh)), ");
        buf.append(queryOptions + ") = 'TRUE'");
    }

      return buf.toString();
  }

  /** Gets the SDO_FILTER Query predicate logic for this query.
    * <p>
    * When running in 9i mode with geodetic data, the query options are just
    * "querytype=WINDOW". Otherwise any min_resolution and max_resolution
    * values that are set are appended to "querytype=WINDOW".
    *
    */
  public String getFilterPredicate(String geometryColumn, int srid, boolean is9i) {
    StringBuffer buf = new StringBuffer(256);
    boolean isGeodetic = Util.isGeodetic(srid);
    // The opening quote is left unclosed; every branch below must append the closing quote exactly
    // once.
    String queryOptions = "'querytype=WINDOW";

    // Resolution options are dropped for geodetic data on 9i even when they are set.
    if (is9i && isGeodetic) {
        queryOptions += "'";
    } else if (Double.isNaN(minResolution) && Double.isNaN(maxResolution)) {
        queryOptions += "'";
    } else {
        // Each option starts with a space, so the result reads, for example, 'querytype=WINDOW
        // min_resolution=0.5 max_resolution=2.0'.
        if (!Double.isNaN(minResolution))
            queryOptions += " min_resolution="+minResolution;
        if (!Double.isNaN(maxResolution))
            queryOptions += " max_resolution="+maxResolution;
        queryOptions += "'";
    }

    return getGenericFilterPredicate(geometryColumn, srid, is9i, queryOptions);
  }             

  /** Gets the spatial predicate logic for this query.
    */
  public String getSpatialPredicate() {
    // An unset srid would put -9999 into the SQL, so it is rejected here.
    if (srid == -9999)
      throw new IllegalArgumentException(
            "Box srid must be set before calling getSpatialPredicate.");
  
    // This check must match prepare and getNumBindingVariables: a special box gives a predicate
    // with no binds, so none are bound or counted.
    if (MapMaker.isSpecial(minx, miny, maxx, maxy))
      return TRUE4EVER;

    // The data source name is resolved on every call, so a source unknown to DSManager fails here
    // rather than at construction.
    AbstractDBDataSource ds = 
         (AbstractDBDataSource) DSManager.get(dataSource);
    if (ds == null)
      throw new IllegalArgumentException("invalid data source.");

    boolean is9i = ds.is9i();
    return getFilterPredicate(targetGeometryColumn, srid, is9i);      
  }


  /** Binds the query window to the named parameters of the prepared statement.
    * <pre>
    *  -- mvqboxxl: min X
    *  -- mvqboxyl: min Y
    *  -- mvqboxxh: max X
    *  -- mvqboxyh: max Y
    * </pre>
    *
    * @param query The prepared query actually performing the query
    */
  public void prepare(PreparedStatement query) throws SQLException {
    // Returns without binding for a special box, in step with TRUE4EVER having no placeholders.
    if (MapMaker.isSpecial(minx, miny, maxx, maxy))
      return;

    // Named binds need the Oracle statement type; any other PreparedStatement fails this cast.
    OraclePreparedStatement oq = (OraclePreparedStatement) query;
    oq.setDoubleAtName("mvqboxxl", minx);
    oq.setDoubleAtName("mvqboxyl", miny);
    oq.setDoubleAtName("mvqboxxh", maxx);
    oq.setDoubleAtName("mvqboxyh", maxy);
  }


  /* gets and sets */
  public void setDataSource(String dataSource) { 
    this.dataSource = dataSource; 
  }
  public String getDataSource() {return dataSource; }

  public void setTargetGeometryColumn(String targetGeometryColumn)
  {this.targetGeometryColumn = targetGeometryColumn; }
  public String getTargetGeometryColumn(){return targetGeometryColumn; }


  public void setMinResoultion(double minRes) { this.minResolution = minRes; }
  public double getMinResoultion() {return minResolution; }

  public void setMaxResoultion(double maxRes) { this.maxResolution = maxRes; }
  public double getMaxResoultion() {return maxResolution; }

  /**
   * Sets the query window represented by the min/max X and Y values
   * and its SRID. If the data source's SRS cache knows the SRID and it
   * is geodetic, the window is replaced by the optimal filter query window.
   *
   * @param minx min X value
   * @param miny min Y value
   * @param maxx max X value
   * @param maxy max Y value
   * @param srid SRID of the X and Y values.
   */
  public void setFilterBox(double minx, double miny, double maxx, double maxy,
                           int srid)
  {
    // The raw values are stored first, so the box stays as given when there is no data source, no
    // SRS cache or an unknown srid.
    this.minx = minx;
    this.miny = miny;
    this.maxx = maxx;
    this.maxy = maxy;
    this.srid = srid;

    // Without a data source no SRS lookup is possible.
    if (dataSource == null)
    {
      return;
    }

    SRSCache srsCache = null;
    SRS srs = null;
    boolean isGeodetic = false;
    String unitName = null;

    srsCache = DSManager.getSRSCache(dataSource);
    if (srsCache != null)
    {
      srs = srsCache.get(srid);
      if (srs != null)
      {
        isGeodetic = srs.isGeodetic();
        unitName = srs.getUnit();
        // Only geodetic windows are replaced; projected ones keep their exact corners.
        if (isGeodetic) 
        {
          // get the optimal query window for filter operation
          Rectangle2D r = Util.getOptimalFilterQueryWindow(minx, miny, maxx, maxy, 
                                               isGeodetic, unitName);
          this.minx = r.getMinX();
          this.miny = r.getMinY();
          this.maxx = r.getMaxX();
          this.maxy = r.getMaxY();
        } 
      }
    }
  }

  /** 
   * Get number of binding variables
   */
  public int getNumBindingVariables() { 
    // Must agree with the placeholders emitted by getSpatialPredicate.
    if (MapMaker.isSpecial(minx, miny, maxx, maxy))
      return 0;
    else
      return 4; // 4 binding variables
  }

  /**
   * Set operation geometry. 
   * If a rectangle geometry is passed in, its two corner points are used
   * as the query window. For any other type of JGeometry object
   * the MBR is computed and used to initialize this filter operation.
   * 
   * @param geom Geometry
   */
  public void setOperationGeometry(JGeometry geom) { 
    if (geom == null)
      throw new IllegalArgumentException("null geometry argument.");
    // A rectangle's ordinates hold the lower-left corner, then the upper-right one, each corner
    // being dim values long. With dim 3 the upper corner starts at index 3, not 2.
    if (geom.isRectangle())
    {
      double[] flats = geom.getOrdinatesArray();
      int dim = geom.getDimensions();
      minx = flats[0]; 
      miny = flats[1]; 
      maxx = flats[dim];
      maxy = flats[dim + 1];
      srid = geom.getSRID();
    }
    else
    {
      // Non-rectangles are reduced to their MBR, which holds all min values, then all max values;
      // the max values start at half its length.
      double[] mbr = geom.getMBR();
      minx = mbr[0]; 
      miny = mbr[1]; 
      maxx = mbr[mbr.length / 2]; 
      maxy = mbr[mbr.length / 2 + 1]; 
      srid = geom.getSRID();
    }
    
  }

  /**
   * Get query geometry
   */
  public JGeometry getOperationGeometry() {
    // Always returns a new optimized rectangle of type 2003 built from the current window,
    // whatever geometry was passed in.
    return new JGeometry(2003, srid, new int []{1, 1003, 3},
                         new double []{minx, miny, maxx, maxy});
  } 

  public int getSrid()
  {
    return this.srid;
  }

}
