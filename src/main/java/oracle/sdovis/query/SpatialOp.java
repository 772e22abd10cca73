package oracle.sdovis.query;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;

/**
 * Interface SpatialOp represents the base interface for all spatial query
 * operations. Implementations build the SQL predicate and bind its
 * parameters.
 */
public interface SpatialOp {
  /**
   * Generates SQL predicate for desired spatial operation.
   */
  public String getSpatialPredicate();

  /**
   * Prepare the <code>PreparedStatement</code> with the parameters
   * and binding variables. This must be called before the statement
   * is executed.
   *
   * @param query <code>PreparedStatement</code> object
   */
  public void prepare(PreparedStatement query) throws SQLException;

  /**
   * Sets the data source for this query.
   */
  public void setDataSource(String dataSource);

  /**
   * Gets the data source associated with this query.
   */
  public String getDataSource();


  /** Gets number of binding variables required. Returns
   * 0 if none are needed.
   */
  public int getNumBindingVariables();


  /** Sets the query filter geometry to be an Oracle SDO_GEOMETRY object.
    * @param geom JGeometry object
    */
  public void setOperationGeometry(JGeometry geom);


  /** Gets the operation geometry to be used in this spatial predicate.
    */
  public JGeometry getOperationGeometry();


  /** Gets the SRID of this filter (containing) geometry.
    *
    */
  public int getSrid();
}
