package oracle.spatial.edit.samples.geometry;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.MapMaker;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Extending PredGeomThemeProducer, this is a sample of how to render features with
 * changes that have not been saved to the database. The updated or newly added
 * features which are contained within the GeometrySet theme data model will be
 * rendered by this class. When the extending theme data model set is not of interest 
 * for editing, or when the visualizing data is not modifiable at run time, 
 * you should use PredGeomThemeProducer instead.
 *
 */
public class EditGeomThemeProducer extends PredGeomThemeProducer
{
  private GeometrySet geomSet = null;
  
  // number of loaded features after which the loading thread yields
  private static final int YIELD_COUNT = 20;

  public EditGeomThemeProducer(Theme t)
  {
    super(t, null);
  }

  /**
   * Associate with an edit session to provide updated geometries background
   * visualization for the application. Developer can set up GeometryTheme to
   * use EditGeomThemeProducer and associate this producer to the GeometrySet
   * being used for editing operations.
   */
  public void setGeometrySet(GeometrySet set)
  {
    geomSet = set;
  }
  
  /**
   * Get the GeometrySet data model currently associated to this Theme producer.
   */
  public GeometrySet getGeometrySet()
  {
    return geomSet;
  }

  /**
   * Prepares data for a theme rendering; Queries & catches the features that
   * resides within the area of interest.
   *
   * @param queryWin A rectangle object denoting the area of interest
   * @param vc The current visualizing context
   * @return The status code returned by setStyledFeatures.
   *
   * @exception DataException if something goes wrong
   */
  @Override
  public int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException
  {

    double xl = queryWin.getMinX();
    double yl = queryWin.getMinY();
    double xh = queryWin.getMaxX();
    double yh = queryWin.getMaxY();
    Vector styledFeaturesVec = null;

    try
    {
      styledFeaturesVec = loadFeaturesInWindow(xl, yl, xh, yh, vc);
    }
    catch (Exception e)
    {
      String emsg = e.getMessage();

      // A null message skips the ORA-01013 check and is reported as a user abort; only a non-null
      // message lacking that code becomes a query error.
      if (emsg != null)
        if (emsg.indexOf("ORA-01013") < 0)
        {
          throw new DataException("Exception while querying theme: " + def.getName(), e);
        }

      // ORA-01013 is the Oracle error for a cancelled call, so a cancelled fetch surfaces as an
      // abort rather than a query failure.
      throw new DataException("Aborted by user.", e);
    }

    // A null vector from loadFeaturesInWindow (no connection or no result set) is passed on
    // unchanged.
    return setStyledFeatures(styledFeaturesVec);
  }

  /**
    * Loads features out of the current theme that fall within the specified
    * query window. The method, in addition to its own implementation, will
    * test within the GeometrySet for locating the updated features.
    * 
    * @param xi -
    *           x coordinate for the minimum corner
    * @param yi -
    *           y coordinate for the minimum corner
    * @param xf -
    *           x coordinate for the maximum corner
    * @param yf -
    *           y coordinate for the maximum corner
    * @param vc -
    *           visualization context
    * @return A list of StyledFeatures.
    */
  @Override
  public Vector loadFeaturesInWindow(double xi, double yi, double xf, double yf, VisContext vc)
      throws Exception
  {

    long t0 = System.currentTimeMillis();

    // Starts at 128 slots and grows by 128 so large themes do not reallocate on every add.
    Vector styledFeaturesVec = new Vector(128, 128);

    StyledFeature sf = null;

    SRSCache sc = DSManager.getSRSCache(def.getDataSourceName());
    SRS srs = sc.get(def.getSrid());

    boolean isGeodetic = false;
    String unit = null;

    if (srs != null)
    {
      isGeodetic = srs.isGeodetic();
      unit = srs.getUnit();
    }
    else
    {
      // An srid of zero or below means no coordinate system is expected, so only a positive srid
      // without an SRS is worth reporting.
      if (def.getSrid() > 0)
        System.out.println("cannot locate an SRS object for srid: " + def.getSrid());
    }

    double xl = xi;
    double yl = yi;
    double xh = xf;
    double yh = yf;
    boolean csTransform = false;

    Connection conn = null;

    try
    {

      // a null connection usually means the max connection limit was reached
      conn = DSUtil.getDBConnection(def.getDataSourceName(), vc);

      // Returning null instead of throwing lets prepareData render an empty theme when the pool is
      // exhausted.
      if (conn == null)
      {
        System.out.println("Cannot obtain connection for data source: " + def.getDataSourceName()
            + ". Max connection limit reached?");
        return null;
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception when obtaining connection for data source: "
          + def.getDataSourceName());
      return null;
    }

    // work around a Spatial geodetic query problem for mid-sized windows
    boolean workaround = (isGeodetic) && (xh - xl >= 1.8) && (xh - xl < 120.0);

    if (workaround)
    {
      xl = Math.floor(xl);
    }

    PreparedStatement stmt = null;
    OracleResultSet rs = null;

    int cnt = 0;

    long t1 = 0, t2 = 0, t3 = 0;

    try
    {

      t1 = System.currentTimeMillis();

      CacheGroup cg = null;

      // Check if the cache group has been created.
      // If not, create one here.
      String cacheGroupName = def.getCacheGroupName();
      // Cache groups are shared by name per sub-region, so the lookup comes first and a group is
      // created only when none exists.
      cg = CacheMgr2.getGroup(def.getCacheSubRegionName(), cacheGroupName);
      if (cg == null)
      {
        CacheMgr2.createGeomGroup(def.getCacheSubRegionName(), cacheGroupName, 0, false);
        cg = CacheMgr2.getGroup(def.getCacheSubRegionName(), cacheGroupName);
      }

      boolean isFullExtent = false;

      // A full-extent window changes the query string the helper builds, so this must be known
      // before buildQueryString.
      isFullExtent = MapMaker.isSpecial(xl, yl, xh, yh);

      SDOBoxFilter filterOp;
      filterOp = new SDOBoxFilter(def.getDataSourceName(), def.getQueryHelper().getGeomColumn());

      System.out.println("[ " + def.getName() + " ]:  " + xl + "," + yl + "," + xh + "," + yh);

      // Must follow the workaround so the filter box uses the floored minimum x.
      filterOp.setFilterBox(xl, yl, xh, yh, def.getSrid());

      String themequery =
          def.getQueryHelper().buildQueryString(isFullExtent, filterOp, vc);
      System.out.println("Theme query [ " + def.getName() + " ]: " + themequery);

      stmt = def.getQueryHelper().prepare((OracleConnection) conn, themequery, filterOp, null, vc);

      stmt.setFetchSize(owner.getFetchSize());

      System.out.println("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());

      t2 = System.currentTimeMillis();

      rs = (OracleResultSet) stmt.executeQuery();

      t3 = System.currentTimeMillis();

      if (rs == null)
      {
        return null;
      }

      ResultSetMetaData rsmeta = rs.getMetaData();
      int colSize = rsmeta.getColumnCount();

      JSDOGeometry geom = null;
      String key = null;
      boolean reorient = owner.getDecorator().isReorientLines();
      boolean unpickler = owner.getDecorator().isFastUnpickle();
      boolean simpleShapes = owner.getDecorator().isSimplifiedShapes();
      boolean allowNakedPoints = owner.getDecorator().allowNakedPoints;

      int rsetPosition = -1;
      // Column 1 is the feature key, column 2 the geometry and column 3 the style name; loadGeom
      // and the style lookup depend on this order.
      while (rs.next())
      {
        sf = getNewStyledFeatureInstance();
        sf.setShapeSimplified(simpleShapes);

        key = rs.getString(1);
        geom = null;

        String cacheKey = key;

        // the geometry comes from the edited GeometrySet or from the database
        geom = loadGeom(cg, rs, cacheKey, reorient, unpickler);

        // Removed features yield null and are skipped before a position or count is assigned.
        if (geom == null)
          continue;

        // Shift may also return null for a geometry that cannot be placed in the window; such
        // features are dropped too.
        geom = vc.getSrs().shift(geom, vc.getQueryWindow());
        if (geom == null)
          continue;
        sf.setGeometry(geom);

        sf.setID(key);

        // we store resultset position here
        rsetPosition++;
        sf.setResultSetPosition(rsetPosition);

        sf.setDataSource(def.getDataSourceName());

        // the feature style name is read from the third column
        sf.setFeatureStyleName(rs.getString(3));

        sf.setAllowNakedPoints(allowNakedPoints);

        cnt++;

        styledFeaturesVec.addElement(sf);
        // Every 20 features the loader yields so other threads, such as the UI, can run during
        // long loads.
        if (cnt % YIELD_COUNT == 0)
        {
          Thread.currentThread();
          Thread.yield();
        }
      }// end main prep loop

      // New unsaved features are appended after database rows, so they get no result-set position.
      loadNewFeatures(styledFeaturesVec);

      return styledFeaturesVec;
    }
    catch (Exception se)
    {
      throw se;
    }
    finally
    {
      long t4 = System.currentTimeMillis();

      // Each resource is closed in its own try so a failure closing one still lets the rest,
      // including the pooled connection, be released.
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception e)
      {
        System.out.println(e.getMessage());
      }

      try
      {
        if (stmt != null)
          stmt.close();
      }
      catch (Exception e)
      {
        System.out.println(e.getMessage());
      }

      try
      {
        if (conn != null)
          DSUtil.closeDBConnection(conn, def.getDataSourceName());
      }
      catch (Exception e)
      {
        System.out.println(e.getMessage());
      }

      System.out.println("[ " + def.getName() + " ] sql exec time: " + (t3 - t2)
          + "ms, total time loading " + cnt + " features: " + (t4 - t0) + "ms.");
    }
  }// end loadFeaturesInWindow

  /**
   * Loads the geometry object for a StyledFeature. In edit mode, the edited
   * geometry held by the GeometrySet is used and removed features are skipped;
   * otherwise the geometry is read from the database. You can re-implement
   * this hook to provide special geometry if necessary.
   * @param cg cache group for the geometries (not used here)
   * @param rs ResultSet to read from
   * @param cacheKey id of the geometry in question
   * @param reorient whether possible polygon orientation problem should be
   * fixed when obtaining this geometry (not used here)
   * @param unpickler whether -- when loading geometry from the database --
   * this method should use bytestream geometry retrieval method
   * or STRUCT object retrieval method
   * @return the loaded geometry object, or null if the feature was removed
   */
  protected JSDOGeometry loadGeom(CacheGroup cg, ResultSet rs, String cacheKey, boolean reorient,
      boolean unpickler) throws Exception
  {
    // get the variables that will be needed
    JGeometry jgeom = null;
    JSDOGeometry jsdogeom = null;

    // Outside edit mode the GeometrySet is ignored and every geometry comes from the database row.
    if (geomSet != null && geomSet.isInEditMode())
    { // Check for modified features or removed features
      if (geomSet.isRemovedFeature(cacheKey))
      { // This feature was removed, no need for further work
        return null;
      }

      GeometryFeature gf = (GeometryFeature) geomSet.getFeature(cacheKey);
      if (gf != null)
      {
        jgeom = gf.getGeometry();
        if (jgeom != null)
        { // if one feature was updated, the geometry set contain the updated
          // geometry
          if (jgeom instanceof JSDOGeometry)
          {
            jsdogeom = (JSDOGeometry) jgeom;
          }
          else
          {
            // GeometrySet may hold plain JGeometry objects; the renderer needs JSDOGeometry, so
            // non-subclass instances are converted.
            jsdogeom = JSDOGeometry.recast(jgeom);
          }
          return jsdogeom;
        }
      }
    }

    // the geometry set did not provide the object, so read it from the database
    if (unpickler)
    {
      // The unpickler flag picks the raw byte stream of column 2; otherwise the same column is
      // read as a STRUCT.
      byte[] b = rs.getBytes(2);
      return JSDOGeometry.loadFromDB(b);
    }

    STRUCT st = (STRUCT) rs.getObject(2);
    return JSDOGeometry.loadFromDB(st);

  }// end loadGeom

  /**
   * Render geometries that are newly added but not stored.
   * @param featVector the vector containing the already rendered StyledFeature;
   * nothing is done if it is null
   */
  @Override
  protected void loadNewFeatures(Vector featVector)
  {
    if (featVector == null || geomSet == null)
    {
      return;
    }

    String[] newFeatures = geomSet.getNewFeatures();
    // An empty or null list of new keys leaves the vector untouched.
    if (newFeatures == null || newFeatures.length < 1)
    { // No new feature
      return;
    }

    // Retrieve the rendering style
    String[] styles = owner.getRenderingStyles();
    // Used when the owning theme defines no rendering styles; otherwise the first style is used
    // for every new feature.
    String renderStyle = "C.RED"; // Default to red color
    if (styles != null && styles.length > 0)
    {
      renderStyle = styles[0];
    }
    // Creating the StyledFeature
    for (int i = 0; i < newFeatures.length; i++)
    {
      GeometryFeature gf = (GeometryFeature) geomSet.getFeature(newFeatures[i]);
      // Keys whose feature or geometry is missing are silently skipped.
      if (gf != null)
      {
        JGeometry jgeom = gf.getGeometry();
        if (jgeom != null)
        {
          JSDOGeometry jsdogeom = null;
          if (jgeom instanceof JSDOGeometry)
          {
            jsdogeom = (JSDOGeometry) jgeom;
          }
          else
          {
            jsdogeom = JSDOGeometry.recast(jgeom);
          }

          StyledFeature sf = getNewStyledFeatureInstance();
          sf.setGeometry(jsdogeom);
          sf.setID(newFeatures[i]); // Note that the feature ID is the key of the GeometrySet
          sf.setDataSource(def.getDataSourceName());
          sf.setFeatureStyleName(renderStyle);
          featVector.add(sf);
        }
      }
    }
  }// end loadNewFeatures

}
