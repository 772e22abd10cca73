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

/** Spatial predicate SDO_RELATE
  */

public class SDORelate implements SpatialOp {

  protected String dataSource;
  protected String targetGeometryColumn;

  /* operational parameters */
  protected JGeometry filterGeometry;
  /**
   * NaN means the option is left out of the mask string and not bound.
   */
  double minResolution = Double.NaN;
  double maxResolution = Double.NaN;

  protected String mask;
  protected static String[] MASKS = 
  { "anyinteract", "touch", "overlapbdyintersect",
    "equal", "inside", "coveredby",
    "contains", "covers", "on",
    "overlapbdydisjoint"
  };

  public SDORelate(String dataSource, String targetGeometryColumn, String mask) {
    this.dataSource = dataSource;
    this.targetGeometryColumn = targetGeometryColumn;
    // A null mask defaults to anyinteract; a non-null one is validated by setMask.
    if (mask == null)
      this.mask = "anyinteract";
    else
      setMask(mask);
  }


  public void setOperationGeometry(JGeometry geom) {
    this.filterGeometry = geom;
  }


  public JGeometry getOperationGeometry() { return filterGeometry;  } 
  public int getSrid() { 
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
    STRUCT gs = JGeometry.store(filterGeometry, conn, descr);

    OraclePreparedStatement oq = (OraclePreparedStatement) query;
    oq.setObjectAtName("svqfilterg", gs);

    AbstractDBDataSource ds = 
         (AbstractDBDataSource) DSManager.get(dataSource);
    if (ds == null)
      throw new IllegalArgumentException("invalid data source.");
    // This early return must agree with the 9i branch in getSpatialPredicate, which has no
    // resolution placeholders.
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

    if (is9i || ds.isPre9i()) {
        buf.append("MDSYS.SDO_RELATE(" + targetGeometryColumn + ", " );
        buf.append(":svqfilterg, ");
        buf.append("'mask=" + mask + "'" );
        buf.append(") = 'TRUE'");
    } else {
      if (Double.isNaN(minResolution) &&
		        Double.isNaN(maxResolution)) {
          buf.append("MDSYS.SDO_RELATE(" + targetGeometryColumn + ", " );
          buf.append(":svqfilterg, ");
          buf.append("'mask=" + mask + "'" );                
          buf.append(") = 'TRUE'");
      } else {
          // Each option starts with a space to separate it from the mask, giving for example
          // 'mask=inside min_resolution=:svqminres'.
          String minRestr = Double.isNaN(minResolution) ? "" : " min_resolution=:svqminres";
          String maxRestr = Double.isNaN(maxResolution) ? "" : " max_resolution=:svqmaxres";
          String options = "'mask=" + mask + minRestr + maxRestr + "'";
          buf.append("MDSYS.SDO_RELATE(" + targetGeometryColumn + ", " );
          buf.append(":svqfilterg, "); 
          buf.append(options);
          buf.append(") = 'TRUE'");
      }
    }

    return buf.toString();
  }


  /** Sets the mask logic for spatial query. The mask is matched
    * case-insensitively and stored in lower case. Accepted masks:
    * "anyinteract", "touch", "overlapbdyintersect", "equal", "inside",
    * "coveredby", "contains", "covers", "on", "overlapbdydisjoint".
    *
    * @throws IllegalArgumentException if the mask is null or not one of these
    */
  public void setMask(String inputMask) { 
    String msk = inputMask;
    boolean ok = false;
    if (msk != null)
    {
      // Lowercasing first lets the mask match the list case-insensitively; only listed masks reach
      // the SQL text.
      msk = msk.toLowerCase();
      for (int i=0; i<MASKS.length; i++)
        if (MASKS[i].equals(msk))
        {
          ok = true;
          break;
        }
    }
    if (msk == null || !ok)
      throw new IllegalArgumentException(
         "Invalid mask for sdo_relate:" + msk + ".");
    this.mask = msk; 
  }

  public String getMask() { return mask; }

  /* gets and sets */
  public void setDataSource(String dataSource) { 
      this.dataSource = dataSource; 
  }
  public String getDataSource() {return dataSource; }


  public void setMinResoultion(double minres) {
    minResolution = minres;
  }

  public double getMinResoultion() { return minResolution; }
  public void setMaxResoultion(double maxres) {
    maxResolution = maxres;
  }

  public double getMaxResoultion() { return maxResolution; }


  /** 
   * Get number of binding variables
   */
  public int getNumBindingVariables() { 
    // Uses the same counting rules as SDOFilter: one geometry bind, plus one for each resolution
    // value set when not in 9i or earlier mode.
    return SDOFilter.getNumBindingVariables(dataSource, minResolution, maxResolution); 
  }
}
