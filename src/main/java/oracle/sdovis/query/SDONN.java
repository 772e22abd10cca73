/*
 * Implements SpatialOp with members that ignore their arguments and return null or 0, so it yields
 * no predicate and binds nothing.
 */
package oracle.sdovis.query;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;

/**
 * Spatial Predicate SDO_NN. Not yet implemented.
 * DO NOT USE.
 */

public class SDONN implements SpatialOp {


  /**
   * Callers receive null, not a predicate string.
   */
  public String getSpatialPredicate() { return null; }
  public void prepare(PreparedStatement query)  throws SQLException { }
  public void setDataSource(String dsrc) { }
  public String getDataSource() { return null; }
  public int getNumBindingVariables() { return 0;}
  public void setOperationGeometry(JGeometry geom) { }
  public JGeometry getOperationGeometry() { return null; }
  public int getSrid() { return 0;}

}
