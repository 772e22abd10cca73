/*
 * Builds an SDO_FILTER predicate whose query window is a bound SDO_GEOMETRY parameter, and binds
 * that geometry and any resolution limits to an Oracle prepared statement. getSpatialPredicate,
 * prepare and getNumBindingVariables each look up the data source by name through DSManager and
 * branch the same way. In 9i or pre-9i mode only the geometry is used; otherwise min_resolution
 * and max_resolution options are added when they are not NaN. The geometry and resolutions must be
 * set before prepare, and the placeholder names in the predicate must match the ones bound in
 * prepare.
 */
package oracle.sdovis.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/** Spatial predicate on primary filter MDSYS.SDO_FILTER of an 
  * Oracle SDO_GEOMETRY filter geometry.
  */

public class SDOFilter implements SpatialOp {

  protected String dataSource;
  protected String targetGeometryColumn;

  /* operational parameters */
  protected JGeometry filterGeometry;
  /**
   * NaN means the option is left out of the predicate and is not bound.
   */
  protected double minResolution = Double.NaN;
  protected double maxResolution = Double.NaN;

  public SDOFilter(String dataSource, String targetGeometryColumn) {
    this.dataSource = dataSource;
    this.targetGeometryColumn = targetGeometryColumn;
  }


  public void setOperationGeometry(JGeometry geom) {
    this.filterGeometry = geom;
  }


  public JGeometry getOperationGeometry() { return filterGeometry;  } 
  public int getSrid() { 
    // Returns 0 while no geometry has been set.
    return filterGeometry!=null ? filterGeometry.getSRID() : 0; 
  }

  /** Binds the query parameters to the prepared statement.
    * <pre>
    *  svqfilterg: filter geometry
    *  svqminres:  min resolution, if set (not in 9i or pre-9i mode)
    *  svqmaxres:  max resolution, if set (not in 9i or pre-9i mode)
    * </pre>
    *
    * @param query The prepared query actually performing the query
    */
  public void prepare(PreparedStatement query) throws SQLException {
    Connection conn = query.getConnection();
    Object[] descr = Util.createDBGeomDescriptors(conn);
    // The geometry is turned into a database STRUCT on the statement's own connection, using
    // descriptors created from that connection.
    STRUCT gs = JGeometry.store(filterGeometry, conn, descr);

    OraclePreparedStatement oq = (OraclePreparedStatement) query;
    oq.setObjectAtName("svqfilterg", gs);

    AbstractDBDataSource ds = 
         (AbstractDBDataSource) DSManager.get(dataSource);
    if (ds == null)
      throw new IllegalArgumentException("invalid data source.");
    // Older modes stop after binding the geometry, because their predicate names no resolution
    // placeholders, so binding svqminres or svqmaxres there would target names that are absent.
    if (ds.is9i() || ds.isPre9i())
      return;

    if (!Double.isNaN(minResolution))
      oq.setDoubleAtName("svqminres", this.minResolution);
    if (!Double.isNaN(maxResolution))
      oq.setDoubleAtName("svqmaxres", this.maxResolution);
  }


  public String getSpatialPredicate() {
    AbstractDBDataSource ds = 
         (AbstractDBDataSource) DSManager.get(dataSource);
    if (ds == null)
      throw new IllegalArgumentException("invalid data source.");
    boolean is9i = ds.is9i();

    StringBuffer buf = new StringBuffer(512);

    // In these modes querytype=WINDOW is written out and any resolution values are ignored.
    if (is9i || ds.isPre9i()) {
        buf.append("MDSYS.SDO_FILTER(" + targetGeometryColumn + ", ");
        buf.append(":svqfilterg, ");
        buf.append("'querytype=WINDOW'");
        buf.append(") = 'TRUE'");
    } else {
      if (Double.isNaN(minResolution) &&
          Double.isNaN(maxResolution)) {
          buf.append("MDSYS.SDO_FILTER(" + targetGeometryColumn + ", ");
          buf.append(":svqfilterg");
          buf.append(") = 'TRUE'");
      } else {
          String minRestr = Double.isNaN(minResolution) ? "" : "min_resolution=:svqminres";
          // The leading space is added only when a min option precedes it: both set gives
          // 'min_resolution=:svqminres max_resolution=:svqmaxres', only max set gives
          // 'max_resolution=:svqmaxres'.
          String maxRestr = Double.isNaN(maxResolution) ? "" :
                                Double.isNaN(minResolution) ? "max_resolution=:svqmaxres" : " max_resolution=:svqmaxres";
          String options = "'" + minRestr + maxRestr + "'";
          buf.append("MDSYS.SDO_FILTER(" + targetGeometryColumn + ", ");
          buf.append(":svqfilterg, "); 
          buf.append(options);
          buf.append(") = 'TRUE'");
      }
    }

    return buf.toString();
  }


  /* gets and sets */
  public void setDataSource(String dataSource) { 
      this.dataSource = dataSource; 
  }
  public String getDataSource() {return dataSource; }

  public void setTargetGeometryColumn(String targetGeometryColumn)
  {this.targetGeometryColumn = targetGeometryColumn; }

  public String getTargetGeometryColumn(){return targetGeometryColumn; }

  public void setMinResoultion(double value) { this.minResolution = value; }
  public double getMinResoultion() {return minResolution; }

  public void setMaxResoultion(double value) { this.maxResolution = value; }
  public double getMaxResoultion() {return maxResolution; }

  /** 
   * Get number of binding variables
   */
  public int getNumBindingVariables() { 
      // The count must agree with the placeholders getSpatialPredicate writes for the same data
      // source and resolutions.
      return getNumBindingVariables(dataSource, minResolution, maxResolution); }
  

  /** Get number of binding variables.
   */
  public static int getNumBindingVariables(String dataSource, double minRes, double maxRes) { 
    AbstractDBDataSource ds = 
       (AbstractDBDataSource) DSManager.get(dataSource);
    if (ds == null)
        throw new IllegalArgumentException("invalid data source.");

    if (ds.is9i() || ds.isPre9i())
        return 1; // filter geometry for sdo_filter
    else {
      if (Double.isNaN(minRes) &&
          Double.isNaN(maxRes)) {
           return 1;
      }
    }

    // Counts one per resolution that is set, plus the geometry: both set gives 3, one set gives 2.
    int numBindingVars = 0;
    if (!Double.isNaN(minRes)) numBindingVars++;
    if (!Double.isNaN(maxRes)) numBindingVars++;
    numBindingVars ++; // for filter geometry
    return numBindingVars;
  }
}
