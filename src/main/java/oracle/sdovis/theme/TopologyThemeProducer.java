/*
 * Loads the features of a topology theme from the database for one map window and keeps them for
 * drawing and selection. prepareData opens a connection, decides whether geometries must be
 * transformed from the theme's SRID to the map's master SRID, converts the window into the theme's
 * SRID and hands both to processPredefinedQuery, which builds and runs one SQL query and turns
 * each row into a styled feature. The executing statement is kept in a volatile field so that
 * abort, called from another thread, can cancel it mid-query. The loaded list then serves
 * getDataMBR, getSelectedFeatures and the accessors.
 */
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.Proj;
import oracle.sdovis.SRS;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;

/**
 * Loads the features of a topology theme: the rows of its feature table (or
 * of its query) whose topology geometry interacts with the window, each drawn
 * with the theme's render style and labelled from its label column.
 */
public class TopologyThemeProducer implements ThemeDataProducer
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private Theme owner;
  /**
   * Replaced as a whole by prepareData, setStyledFeatures and destroy rather than edited in place.
   */
  private ArrayList features = new ArrayList();
  /**
   * The statement now executing, or null; set just before executeQuery and cleared in
   * processPredefinedQuery's finally, so abort only reaches a live query.
   */
  private volatile PreparedStatement running;

  public TopologyThemeProducer(Theme owner)
  {
    this.owner = owner;
  }

  private TopologyThemeDefinition def()
  {
    return (TopologyThemeDefinition)owner.getDefinition();
  }

  public Theme getTheme()
  { return owner; }

  public int size()
  { return features.size(); }

  public int prepareData(Rectangle2D window, VisContext vc) throws DataException
  {
    TopologyThemeDefinition def = def();
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(def.getDataSourceName(), vc);
      if (conn == null)
        throw new DataException("cannot obtain a connection to database.");
      ArrayList list = new ArrayList();
      // Geometries are transformed only when both SRIDs are known (positive) and differ; an SRID
      // of 0 on either side means no transformation.
      boolean reproject = vc.getMasterSRID() > 0 && def.getSrid() > 0 &&
                          def.getSrid() != vc.getMasterSRID();
      double xl = window.getMinX(), yl = window.getMinY();
      double xh = window.getMaxX(), yh = window.getMaxY();
      // The window arrives in the master SRID, so for a filtered query it is converted into the
      // theme's SRID to match the stored geometries; if the conversion gives null the original
      // window is kept.
      if (reproject && !Util.isFullExtent(xl, yl, xh, yh)) {
        double[] mbr = Util.convertMBR(new double[] { xl, yl, xh, yh },
                                       vc.getMasterSRID(), def.getSrid(), conn);
        if (mbr != null) {
          xl = mbr[0]; yl = mbr[1]; xh = mbr[2]; yh = mbr[3];
        }
      }
      owner.setShowLabels(true);
      processPredefinedQuery(conn, reproject, xl, yl, xh, yh, list, vc.getProjection(),
                             vc.getSrs() != null && vc.getSrs().isGeodetic(), 0, vc);
      // Assigned only after the query succeeds, so a failed or aborted query leaves the previous
      // features in place.
      features = list;
      return features.size();
    } catch (DataException e) {
      // Rethrown as is so that a DataException such as "Aborted by user." is not wrapped in the
      // generic message below.
      throw e;
    } catch (Exception e) {
      throw new DataException("Exception while querying theme: " + def.getName(), e);
    } finally {
      // The connection is returned in every case, success or failure.
      if (conn != null)
        DSUtil.closeDBConnection(conn, def.getDataSourceName());
    }
  }

  /**
   * Queries the features in the window (xl, yl, xh, yh, in the theme's SRID)
   * and appends them to slist.
   * @param reproject whether geometries are transformed to the master SRID.
   * @return itemCount plus the number of features added.
   */
  public int processPredefinedQuery(Connection conn, boolean reproject, double xl, double yl,
                                    double xh, double yh, ArrayList slist, Proj projection,
                                    boolean srsGeodetic, int itemCount, VisContext vc)
    throws DataException
  {
    TopologyThemeDefinition def = def();
    String geom = "t." + def.getTopoGeometryColumn() + ".get_geometry()";
    if (reproject)
      geom = "MDSYS.SDO_CS.TRANSFORM(" + geom + ", ?)";
    // Without a key column ROWID identifies the feature; without a label column a literal NULL
    // still fills column 3, so rs.getString(3) yields null.
    String key = def.getKeyColumn() == null ? "ROWID" : "t." + def.getKeyColumn();
    String label = def.getLabelColumn() == null ? "NULL" : "t." + def.getLabelColumn();
    // A query is wrapped in parentheses so it can take the alias t like a table.
    String from = def.getQuery() != null ? "(" + def.getQuery() + ")" : def.getFeatureTable();
    String sql = "SELECT " + key + ", " + geom + ", " + label + " FROM " + from + " t";
    boolean filtered = !Util.isFullExtent(xl, yl, xh, yh);
    // The filter is an optimized rectangle (type 2003, element 1003/3) given by its lower-left and
    // upper-right corners, and keeps rows whose geometry touches it in any way.
    if (filtered)
      sql += " WHERE MDSYS.SDO_ANYINTERACT(t." + def.getTopoGeometryColumn() +
             ".get_geometry(), MDSYS.SDO_GEOMETRY(2003, ?, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3)," +
             " MDSYS.SDO_ORDINATE_ARRAY(?, ?, ?, ?))) = 'TRUE'";
    log.finest("[topology query] " + sql);
    PreparedStatement ps = null;
    try {
      ps = conn.prepareStatement(sql);
      // Placeholders are bound in text order: the TRANSFORM target SRID in the select list first,
      // then the window's SRID and four ordinates; reprojected and filtered gives index 1 for the
      // master SRID and 2 to 6 for the window.
      int p = 1;
      if (reproject)
        ps.setInt(p++, vc.getMasterSRID());
      if (filtered) {
        ps.setInt(p++, def.getSrid());
        ps.setDouble(p++, xl);
        ps.setDouble(p++, yl);
        ps.setDouble(p++, xh);
        ps.setDouble(p++, yh);
      }
      ps.setFetchSize(owner.getFetchSize());
      running = ps;
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        // Column 2 holds the geometry; rows without one are skipped and not counted.
        JSDOGeometry g = JDBCUtil.loadGeometry(rs, 2, false);
        if (g == null)
          continue;
        // Projected when the map has a projection; a geometry the projection yields null for is
        // skipped.
        if (projection != null) {
          g = SRS.proj(g, projection, 0);
          if (g == null)
            continue;
        }
        StyledFeature sf = getNewStyledFeatureInstance();
        sf.setGeometry(g);
        sf.setID(rs.getString(1));
        sf.setLabel(rs.getString(3));
        sf.setDataSource(def.getDataSourceName());
        sf.setThemeName(def.getName());
        sf.setFeatureStyleName(def.getRenderStyle());
        sf.setLabelStyleName(def.getLabelStyle());
        slist.add(sf);
        itemCount++;
      }
      rs.close();
      return itemCount;
    } catch (Exception e) {
      // ORA-01013 is the error a cancelled statement reports, as after abort, so it becomes a user
      // abort instead of a logged failure.
      if (e.getMessage() != null && e.getMessage().indexOf("ORA-01013") >= 0)
        throw new DataException("Aborted by user.", e);
      log.log(Level.SEVERE, "Exception while querying topology theme: " + def.getName(), e);
      throw new DataException("Exception while querying theme: " + def.getName(), e);
    } finally {
      // Cleared before closing so abort no longer reaches this statement.
      running = null;
      try {
        if (ps != null)
          ps.close();
      } catch (Exception e) {
      }
    }
  }

  /** Every feature is drawn with the theme's one render style, so there is nothing to sort or adjust. */
  public void postPreparation(VisContext ctx)
  {
  }

  public StyledFeature getStyledFeature(int idx)
  { return (StyledFeature)features.get(idx); }

  public double[] getDataMBR()
  {
    Rectangle2D r = null;
    for (int i = 0; i < features.size(); i++) {
      // Each MBR is read as minX, minY, maxX, maxY and turned into x, y, width, height; the union
      // grows by Rectangle2D.add, and no features gives null.
      double[] m = getStyledFeature(i).getGeometry().getMBR();
      Rectangle2D f = new Rectangle2D.Double(m[0], m[1], m[2] - m[0], m[3] - m[1]);
      if (r == null)
        r = f;
      else
        r.add(f);
    }
    return r == null ? null : new double[] { r.getMinX(), r.getMinY(), r.getMaxX(), r.getMaxY() };
  }

  public StyledFeature[] getStyledFeatures()
  { return (StyledFeature[])features.toArray(new StyledFeature[features.size()]); }

  public void setStyledFeatures(StyledFeature[] sf)
  {
    features = new ArrayList();
    if (sf != null)
      for (int i = 0; i < sf.length; i++)
        features.add(sf[i]);
  }

  /**
   * The loaded features whose MBR meets the window, as a local theme of the name.
   */
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String newThemeName)
  { return new LocalTheme(newThemeName, getSelectedFeatures(window)); }

  /** The loaded features whose MBR meets the window. */
  public StyledFeature[] getSelectedFeatures(Rectangle2D window)
  {
    ArrayList sel = new ArrayList();
    for (int i = 0; i < features.size(); i++) {
      double[] m = getStyledFeature(i).getGeometry().getMBR();
      // Only the bounding box is tested, so a feature is selected when its MBR meets the window
      // even if its shape does not.
      if (window.intersects(m[0], m[1], m[2] - m[0], m[3] - m[1]))
        sel.add(features.get(i));
    }
    return (StyledFeature[])sel.toArray(new StyledFeature[sel.size()]);
  }

  public void destroy()
  { features = new ArrayList(); }

  /** Cancels the running query. */
  public void abort()
  {
    try {
      // Read once into a local, since the querying thread may clear the field between the null
      // test and cancel.
      PreparedStatement ps = running;
      if (ps != null)
        ps.cancel();
    } catch (Exception e) {
      log.warning(e.getMessage());
    }
  }

  public StyledFeature getNewStyledFeatureInstance()
  { return new StyledFeature(); }
}
