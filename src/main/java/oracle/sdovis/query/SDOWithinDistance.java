package oracle.sdovis.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Spatial Predicate SDO_WITHIN_DISTANCE. The distance is given in meters.
 */

public class SDOWithinDistance implements SpatialOp {

  protected double distance;
  protected String dataSource;
  protected String targetGeometryColumn;
  protected JGeometry opGeometry;

  // perform only primary filter
  protected boolean primaryFilterOnly = false;
  
  public SDOWithinDistance(String dataSource, String targetGeometryColumn, double distance) {
      this.dataSource = dataSource;
      this.targetGeometryColumn = targetGeometryColumn;

      this.distance = distance;
  }


  /** Sets the operation geometry to be used in this spatial predicate.
    */
  public void setOperationGeometry(JGeometry geom) {
    this.opGeometry = geom;
  }


  /** Gets the operation geometry to be used in this spatial predicate.
    */
  public JGeometry getOperationGeometry() { return opGeometry; }

  /* sql statement */
  public String getSpatialPredicate()  {
    // Without a geometry there is no srid and nothing to bind, so it fails here before any SQL is
    // built.
    if (opGeometry == null)
      throw new IllegalArgumentException("Operation geometry must be set!");

    int srid = opGeometry.getSRID();
    // The distance is put into the SQL as text, not bound; it appears in Java double format, for
    // example 1500.0.
    String dst = "" + distance;
    // The leading space separates the option from unit=meter.
    String optionalPrimarySyntax = primaryFilterOnly? " querytype=FILTER" : "" ;
    return "SDO_WITHIN_DISTANCE(" + targetGeometryColumn + ", :svqwdistg, " +
	     "'distance = " + dst + " unit=meter" + optionalPrimarySyntax +  "') = 'TRUE'";
  }


  /** Binds the operation geometry to the prepared statement.
    * <pre>
    *  svqwdistg: operation geometry
    * </pre>
    *
    * @param query The prepared query actually performing the query
    */
  public void prepare(PreparedStatement query) throws SQLException {
      Connection conn = query.getConnection();
      Object[] descr = Util.createDBGeomDescriptors(conn);
      // Nothing checks for a null geometry here; the non-null check is only in
      // getSpatialPredicate.
      STRUCT gs = JGeometry.store(opGeometry, conn, descr);

      ((OraclePreparedStatement)query).setObjectAtName("svqwdistg", gs);
  }


  /* gets and sets */

  public void setDataSource(String dataSource){this.dataSource = dataSource;}
  public String getDataSource(){ return dataSource; }

  /** 
   * Get number of binding variables
   */
  public int getNumBindingVariables() { return 1; }


  /** 
   * Get SRID of the operation geometry, or 0 if none is set.
   */
  public int getSrid() {return opGeometry!=null ? opGeometry.getSRID() : 0; }


  /** 
   * Set whether to perform primary filter only (SDO_WITHIN_DISTANCE "querytype=FILTER")
   * or primary and secondary filter (the default).
   */
  public void setPrimaryFilterOnly(boolean b)
  {
    this.primaryFilterOnly = b;
  } 


  /** 
   * Whether only the primary filter is performed (SDO_WITHIN_DISTANCE "querytype=FILTER")
   * or primary and secondary filter (the default).
   */
   public boolean isPrimaryFilterOnly()
  {
    return primaryFilterOnly;
  } 


}
