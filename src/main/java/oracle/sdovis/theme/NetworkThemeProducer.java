/*
 * Builds the drawable features of a network theme for one map request. prepareData opens a
 * database connection and optionally switches it to a workspace. It then converts and scale-checks
 * the search window and runs these steps in order: links, paths, shortest-path or within-cost
 * analysis, and nodes. Each step appends StyledFeature objects to one list, and direction markers
 * go to a second list that is appended last. Geometries come from SQL that the rewrite methods
 * build or extend with a window filter and an optional sdo_cs.transform, or from a topology theme
 * producer. Most rows then pass through optional rotation about the search-window centre, a shift
 * by the context SRS, a drop when they contain the projection's opposite point, and projection.
 * The window, rotation flag, view size and database version live in fields that prepareData sets
 * before the helpers read them, and the finished list is wrapped in a LocalThemeDataProducer that
 * answers all later feature, selection and extent calls.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.Proj;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.Link;
import oracle.spatial.network.MBR;
import oracle.spatial.network.Network;
import oracle.spatial.network.NetworkFactory;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.Path;

/** 
 * Produces the styled features of a network theme from its link, node and path
 * queries and from the results of network analysis.
 */
public class NetworkThemeProducer implements ThemeDataProducer
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Every loop below counts added features in a running item count that is passed between steps,
     * and calls Thread.yield each time that count reaches a multiple of 20. Because the count
     * carries across queries, the yield points depend on how many features earlier steps added,
     * not only on the current result set.
     */
    private static final int YIELD_COUNT                = 20;

    protected Theme owner;
    /**
     * Cast from the owner's definition in the constructor, so an owner whose definition is not a
     * NetworkThemeDefinition fails there with a ClassCastException. Every query builder and reader
     * in this class reads its table names, columns, styles and flags from this object.
     */
    protected NetworkThemeDefinition def;
    /**
     * Stays null until prepareData or one of the setStyledFeatures methods stores a list. The
     * public accessors at the end of the class return null, or 0 for size, while it is null.
     */
    LocalThemeDataProducer features;
    /**
     * Assigned the context's master SRID near the start of prepareData. Every sdo_cs.transform
     * rewrite splices it in as the target SRID, so the rewrite methods give correct SQL only after
     * that assignment has run.
     */
    int            visSRID    = 0;   // Visualization SRID
    /**
     * Read from the connection once per prepareData. getFilter calls indexOf on it, so building a
     * window filter before prepareData has set it would fail on null.
     */
    String         dbVersion  = null;

    /**
     * Device window width and height, copied from the context in prepareData. getFilter divides
     * the window's data extent by these to get data units per device unit when it builds a
     * min_resolution parameter.
     */
    double viewResX = Double.MIN_VALUE; // viewport resolution X
    double viewResY = Double.MIN_VALUE; // view port resolution Y

    /**
     * The search window that the row loops rotate about; each loop uses its midpoint as the
     * rotation centre. prepareData sets it to the working window, widens it when rotation is
     * applied, and resets it to the untransformed request window when geometries are reprojected.
     * The MIN/MAX initial values are replaced on every prepareData before any loop reads them.
     */
    double swxl = Double.MIN_VALUE;  double swxh = Double.MAX_VALUE;
    double swyl = Double.MIN_VALUE;  double swyh = Double.MAX_VALUE;  // search window

    /**
     * Reset to false on every prepareData and set true only when a usable rotated MBR was
     * produced. Every geometry loop and getLRSNodeGeometry check it before calling
     * Util.rotateGeometry.
     */
    boolean applyRotation = false;  // default is no rotation

    /**
     * Keeps the owner and reads the definition once. If the owner later returns a different
     * definition object, this producer keeps working from the one read here.
     */
    public NetworkThemeProducer(Theme owner)
    {
        this.owner = owner;
        def = (NetworkThemeDefinition)owner.getDefinition();
    }

    public Theme getTheme()
    {
        return owner;
    }

    /**
     * Neither method releases anything. The connection is opened and closed within prepareData,
     * and the stored feature list stays until it is replaced.
     */
    public void destroy()
    {
    }
    public void abort()
    {
    }

    /**
     * Replaces any earlier result with a fresh LocalThemeDataProducer for the same theme. The
     * ArrayList overload further down does the same with a list.
     */
    public void setStyledFeatures(StyledFeature[] features)
    {
        this.features = new LocalThemeDataProducer(getTheme());
        this.features.setStyledFeatures(features);
    }

    /**
     * Runs every configured step for one request and returns the number of features stored, or 0
     * when the definition is incomplete, the category is not SPATIAL, the window cannot be
     * converted, the scale is out of range, or nothing was produced. Failures inside a query step
     * leave the workspace, close the connection and throw DataException, so later steps do not
     * run. The early returns report through vc.processDataError or a log entry instead of
     * throwing.
     */
    public int prepareData(Rectangle2D dataExt, VisContext vc) throws DataException
    {
        if (def.getNetworkCategory() == null)
        {
            vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01043"));  // network category is missing
            return 0;
        }
        if (def.getGeometryType() == null)
        {
            vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01044"));  // geometry type is missing
            return 0;
        }
        // The comparison is exact and case sensitive. Any other category returns 0 with only a
        // warning, and no connection has been opened at this point.
        if (!def.getNetworkCategory().equals("SPATIAL"))
        {
            log.warning("Only 'SPATIAL' networks of type 'SDO_GEOMETRY', 'LRS_GEOMETRY', or 'TOPO_GEOMETRY' are supported.");
            return 0;
        }

        // Open db connection to read mbr data from network model tables.
        Connection connection = null;
        try
        {
            // Any failure to get a connection becomes a DataException with a fixed message; the
            // original exception is not attached.
            connection = DSUtil.getDBConnection(def.getDataSourceName(), vc);
        }
        catch (Exception e)
        {
            throw new DataException("Cannot obtain a connection to database.");
        }

        // goto this workspace for this theme if one is specified
        String msg;
        // A workspace date wins over a saved point, and with neither of them the plain workspace
        // is used. The switch is made on this connection before any query runs, so the link, path
        // and node queries read that workspace's data. This is why the exit paths below call
        // gotoWorkspace with LIVE before closing.
        if (getTheme().getDecorator().getWorkspaceName() != null)
        {
            try
            {
                if (getTheme().getDecorator().getWorkspaceName() != null) // versioned/valid data query
                {
                    if (getTheme().getDecorator().getWorkspaceDate() != null)
                        Util.gotoWorkspaceDate(connection, getTheme().getDecorator().getWorkspaceName(), getTheme().getDecorator().getWorkspaceDate(), getTheme().getDecorator().getWorkspaceDateFormat(), getTheme().getDecorator().getWorkspaceDateNlsParam(), getTheme().getDecorator().isWorkspaceDateTsWtz());
                    else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
                        Util.gotoWorkspaceSavedPoint(connection, getTheme().getDecorator().getWorkspaceName(), getTheme().getDecorator().getWorkspaceSavedPoint());
                    else
                        Util.gotoWorkspace(connection, getTheme().getDecorator().getWorkspaceName());
                }
            } catch (Exception e) {
                // The message names the workspace plus whichever of date or saved point was in
                // use. The connection is closed before the DataException is thrown, so a failed
                // switch does not keep the connection.
                msg = "Cannot go to workspace " + getTheme().getDecorator().getWorkspaceName();
                if (getTheme().getDecorator().getWorkspaceDate() != null)
                    msg += ", Date " + getTheme().getDecorator().getWorkspaceDate();
                else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
                    msg += ", Saved Point " + getTheme().getDecorator().getWorkspaceSavedPoint();

                log.log(Level.SEVERE, msg, e);
                if (connection != null)
                {
                    try
                    {
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        // do nothing.
                    }
                }
                throw new DataException(msg);
            }
        }

        // Must run before any rewrite method, since they all read visSRID.
        visSRID = vc.getMasterSRID();  // Master srid for this visualization context object.

        PreparedStatement  pstmt   = null;
        ResultSet          rset    = null;

        int             itemCount  = 0;
        // Features collect in slist in step order: links, paths, shortest-path results, then
        // nodes. Direction markers collect separately in dlist and are appended after everything
        // else, so they come last in the result list.
        ArrayList       slist      = new ArrayList( 128 );
        ArrayList       dlist      = new ArrayList( 128 );  // direction markers list

        // SRS of the theme data, taken from the data source's cache. When it is missing and the
        // SRID is positive, only a warning is logged, and srsGeodetic stays false, so later steps
        // treat the window as non-geodetic.
        SRSCache        srsCache   = DSManager.getSRSCache(def.getDataSourceName());  // SRS cache
        SRS             srs        = srsCache.get(def.getSrid());  // SRS for this theme
        boolean         srsGeodetic= false;

        if (srs != null)
        {
            srsGeodetic = srs.isGeodetic();
            srs.getUnit();
        }
        else if (def.getSrid() > 0)
        {
            log.warning("cannot locate an SRS object for srid: " + def.getSrid());
        }
        // Working search window, starting in request coordinates. It may be replaced by the window
        // converted into the data SRID, then floored at xl and widened for rotation below. All
        // SDO_FILTER predicates use these values.
        double        xl = dataExt.getMinX();   double yl = dataExt.getMinY();  // search window
        double        xh = dataExt.getMaxX();   double yh = dataExt.getMaxY();  //   "

        boolean reprojectGeometry = false;
        // Copy of the untransformed request window. It is used for the height ratio in the scale
        // check, the centre of the tiled ratio scale, and the rotation-centre fields when
        // reprojecting.
        double        oxl = xl;   double oxh = xh;   // original xl,xh
        double        oyl = yl;   double oyh = yh;   // original yl,yh

        // An infinite scale in either direction skips both the window conversion and every
        // scale-limit check below.
        double scale = vc.getCurrentScale();

        // labels are shown by default; turned off below if out of the label scale range
        getTheme().setShowLabels(true);

        //
        // Reproject search window only if the target SRID differs from the
        // data's SRID.
        if (vc.getMasterSRID() > 0 && def.getSrid() > 0 && def.getSrid() != vc.getMasterSRID())
        {
            // For predefined themes, a cache group is created per target SRID, so geometries
            // transformed into the master SRID are cached apart from untransformed ones. The
            // readers also append the SRID to the cache key for the same reason.
            if (def.isPredefined())
            {
                def.createLinkCacheGroup( vc.getMasterSRID() );  // create a cache for link geoms in this reprojected srid
                def.createNodeCacheGroup( vc.getMasterSRID() );  // create a cache for node geoms in this reprojected srid
            }

            // Set even when the scale is infinite and the window stays unconverted. The flag makes
            // every query rewrite wrap its geometry column in sdo_cs.transform to visSRID.
            reprojectGeometry = true;
            if ( scale != Double.POSITIVE_INFINITY && scale != Double.NEGATIVE_INFINITY )
            {
                // Converts the request window from the master SRID into the data SRID, so the
                // SDO_FILTER predicates compare against the coordinates stored in the tables.
                double [] src = new double[4];
                src[0] = xl;  src[1] = yl; src[2] = xh; src[3] = yh;
                double     [] mbr = Util.convertMBR(src, vc.getMasterSRID(), def.getSrid(), connection);
                if (mbr != null)
                {
                    xl = mbr[0]; yl = mbr[1]; xh = mbr[2]; yh = mbr[3];
                }
                else
                {
                    // there is an exception converting mbr
                    if (getTheme().getDecorator().getWorkspaceName() != null)
                    {
                        try
                        {
                            // Returns the connection to LIVE before closing it, so the connection
                            // is not left in the theme's workspace after this request. This
                            // pattern repeats on every exit path below.
                            Util.gotoWorkspace(connection, "LIVE");
                        } 
                        catch (Exception e)
                        {
                            log.warning(e.getMessage());
                        }
                    }

                    // we dont have a transformed mbr for the search window - which implies we cannot do any meaningful query
                    try
                    {
                        if (connection != null)
                            DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }

                    // inform master, there is a data error and skip producing data
                    msg = RSBundle.getMsg("MAPVIEWER-01024");
                    vc.processDataError(null, log, msg);

                    return 0;
                }
            }
        }

        // s is the converted window height divided by the request window height. For example, a
        // 2-unit-high data window for a 200000-unit-high request gives s = 0.00001, so
        // scaleToCompare is expressed for the data window. Without conversion the two heights are
        // equal and s is 1.
        if (scale != Double.POSITIVE_INFINITY && scale != Double.NEGATIVE_INFINITY)
        {
            // Check if the dataExt changes.
            double s = Math.abs(yh - yl) / Math.abs(oyh - oyl);
            log.finest("[Master scale] " + scale + " [Scale factor for theme "+ getTheme().getName() + "] " + s);
            double scaleToCompare = scale * s;  // use adjusted search window scale

            // scale type: RATIO
            if ("RATIO".equals(getTheme().getDecorator().getScaleType()))
            {
                // compare with the ratio scale of the theme's scale bounds
                double x, y; 

                // For tile requests with reprojection, the ratio scale is computed in the master
                // SRID at the centre of the untransformed window. s is reset to 1 so the request
                // scale is used unchanged.
                if (vc.getMasterSRID() > 0 && def.getSrid() > 0 && def.getSrid() != vc.getMasterSRID() && vc.isTileRequest())
                {
                    // we use the master srid (tiled request) for computing the effective resolution of the data theme
                    srs = srsCache.get(vc.getMasterSRID());

                    x = (oxl + oxh)/2;
                    y = (oyl + oyh)/2;

                    s = 1;
                }
                else
                {
                    x = (xl + xh)/2;
                    y = (yl + yh)/2;
                }

                // On a geodetic SRS, tile requests evaluate the ratio scale at point (0, 0)
                // instead of the window centre. This makes the result independent of which tile is
                // being drawn.
                if (vc.isTileRequest() && srs != null && srs.isGeodetic())
                {
                    x = 0;
                    y = 0;
                }

                // Without an SRS no ratio scale can be computed, so the request ends as a data
                // error after leaving the workspace and closing the connection.
                if (srs == null)
                {
                    // no SRS to compute the ratio scale with
                    if (getTheme().getDecorator().getWorkspaceName() != null)
                    {
                        try
                        {
                            Util.gotoWorkspace(connection, "LIVE");
                        }
                        catch (Exception e)
                        {
                            // do nothing
                        }
                    }

                    try
                    {
                        if (connection != null)
                            DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }

                    // inform master, there is a data error and skip producing data
                    msg = RSBundle.getMsg("MAPVIEWER-01025");
                    vc.processDataError(null, log, msg);

                    return 0;
                }

                // The ratio found at (x, y) replaces scaleToCompare, so both the theme scale
                // limits and the label scale limits below are checked against the ratio, not the
                // raw scale.
                double ratioScale = srs.getRatioScale(scale * s, new Point2D.Double(x, y));
                log.finer("Ratio scale to compare: " + ratioScale);
                scaleToCompare = ratioScale;
            }

            // An out-of-range scale ends the request with 0 features after leaving the workspace
            // and closing the connection. It is logged as a warning, not reported through
            // processDataError.
            if (!getTheme().getDecorator().withinScaleLimits(scaleToCompare))
            {
                // theme scale limits are out of range
                log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
                if (getTheme().getDecorator().getWorkspaceName() != null)
                {
                    try
                    {
                        Util.gotoWorkspace(connection, "LIVE");
                    }
                    catch (Exception e)
                    {
                        log.warning(e.getMessage());
                    }
                }

                try
                {
                    if (connection != null)
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                }
                catch (Exception e2)
                {
                    log.warning(e2.getMessage());
                }

                return 0;
            }

            // Only labels are affected here: features are still produced, and setShowLabels(false)
            // overrides the true set before the scale checks.
            if (!getTheme().getDecorator().withinLabelScaleLimits(scaleToCompare))
            {
                // we'll just turn off label drawing for this theme
                log.info("Label Scale definition for theme " + getTheme().getName() + " is out of range. Labels will not be rendered.");
                getTheme().setShowLabels(false);
            }
        }

        // xl must be adjusted before the full-extent checks below
        boolean bprjwdw = (srsGeodetic && ( (xh - xl >= 2) && (xh - xl < 120) ) ); // if so, project search window
        // A geodetic window whose width is at least 2 and under 120 gets xl floored. For example,
        // xl = -122.4 becomes -123, widening the window on the low-x side by less than one unit.
        // Narrower windows, wider windows and non-geodetic data keep xl unchanged.
        if (bprjwdw)
        {
            // Snap the xl to its floor value.
            xl = Math.floor(xl);
            log.finest("ptvpxfmfxed: xl=" + xl); 
        }

        // The projection may be null. Every geometry loop below then skips both the opposite-point
        // test and SRS.proj.
        Proj projection = vc.getProjection();
        viewResX = vc.getDeviceWindow().getWidth();
        viewResY = vc.getDeviceWindow().getHeight();

        // Must be read before any link, path or node query is built, because getFilter uses it.
        dbVersion = Util.getDBVersion(connection);

        log.finest("[ " + def.getName() + " ]:  "+ xl + "," + yl + "," + xh + "," +yh);

        // The rotation-centre fields start equal to the working window, so with no rotation
        // widening the centre is simply the window midpoint.
        swxl = xl;  swxh = xh;  swyl = yl;  swyh = yh;  // initialize search windows to original values.
        applyRotation = false;  // default is no rotation
        // MapMaker.isSpecial marks a full-extent window. Rotation is never applied to it, and with
        // rotation 0 the window stays as it is.
        if (MapMaker.isSpecial(xl, yl, xh, yh) && vc.getRotation() != 0.0)
        {
            log.warning("Rotation is currently ignored for full extent.");
        }
        else
        {
            // adjust search window for rotation
            if (vc.getRotation() != 0.0 && !MapMaker.isSpecial(xl, yl, xh, yh))
            {
                // Angles outside the range -360 to 360 are rejected and leave applyRotation false,
                // so no geometry is rotated.
                if (vc.getRotation() < -360.0 || vc.getRotation() > 360.0)
                {
                    log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
                }
                else
                {
                    // Util.rotateMBR returns the box of the rotated window. Taking the min and max
                    // with the current window makes the search window cover both boxes, so it can
                    // only grow. A null result leaves the window and the flag unchanged.
                    double rapMBR[] = Util.rotateMBR(xl, yl, xh, yh, vc.getRotation());  // rotated mbr
                    if (rapMBR != null)
                    {
                        // min,min
                        xl = Math.min(rapMBR[0],xl);   // min x-ordinate
                        yl = Math.min(rapMBR[1],yl);   // min y-ordinate
                                                                                                            
                        // max, max
                        xh = Math.max(rapMBR[2],xh);   // max x-ordinate
                        yh = Math.max(rapMBR[3],yh);   // max y-ordinate

                        log.finest("Rotation angle: " + vc.getRotation());
                        log.finest("Search window for rotation: " + xl + "," + yl + "," + xh + "," + yh);
                        applyRotation = true;

                        swxl = xl;  swxh = xh;  swyl = yl;  swyh = yh;     // update search window after adjustments for rotation
                    }
                    else
                    {
                        log.info("Rotated MBR is null. Rotation ignored.");
                    }
                }
            }
        }

        // if we had to project, use the original search window
        if (reprojectGeometry)
        {
            // With reprojection, the rotation-centre fields hold the untransformed request window.
            // The geometries are already in master-SRID coordinates after sdo_cs.transform, so the
            // centre must be in that space too. The working window stays in data coordinates for
            // the filters.
            swxl = oxl;  swxh = oxh;  swyl = oyl;  swyh = oyh;
        }

        // process queries
        if (def.getLinkQuery() != null)
        {
            String    query  = null;
            try
            {
                // SDO_GEOMETRY uses the definition's own link query with a window filter.
                // LRS_GEOMETRY uses a generated join query. TOPO_GEOMETRY delegates to the link
                // topology theme. Any other geometry type adds no links.
                if (def.getGeometryType().equals("SDO_GEOMETRY"))
                {
                    query = rewriteLinkQuery(reprojectGeometry, xl, yl, xh, yh, srsGeodetic);  // link query for sdo_geometry model is just a predefined user query
                    if (query != null)
                    {
                        log.finest("[Geometry Network link query]:  " + query);
                        // The reprojection flag goes into the parameter that selects the per-SRID
                        // cache group and the SRID-suffixed cache key, so cached transformed links
                        // do not mix with untransformed ones.
                        itemCount = processGeomLinkQuery(connection, query, slist, dlist, itemCount,
                                                         projection, vc, reprojectGeometry);
                    }
                }
                else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                {
                    // When neither labels nor direction markers are configured,
                    // getLRSDirectionQuery falls back to rewriteLinkQuery. That is why the plain
                    // reader below handles that case.
                    query  = getLRSDirectionQuery(reprojectGeometry, xl, yl, xh, yh, srsGeodetic);
                    if (query != null)
                    {
                        log.finest("[LRS Network link query]:  " + query);
                        // This condition matches the one in getLRSDirectionQuery, so the LRS
                        // reader only receives the generated join whose column layout it expects.
                        // Because && binds tighter than ||, a label counts only when both the
                        // label style and the label column are set.
                        if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null ||
                            def.getDirectionStyle() != null || def.getBiDirectionStyle() != null)
                            itemCount = processLRSLinkQuery(connection, query, slist, dlist, itemCount,
                                                            projection, vc, reprojectGeometry);
                        else
                            itemCount  = processGeomLinkQuery(connection, query, slist, dlist,
                                                              itemCount, projection, vc, reprojectGeometry);
                    }
                }
                else if (def.getGeometryType().equals("TOPO_GEOMETRY"))
                {
                    // links are loaded through the link topology theme
                    if (def.getLinkTopologyTheme() != null)
                    {
                        // The topology producer appends link features to slist in their default
                        // style and returns the updated running count.
                        TopologyThemeProducer getNetworkLinks = (TopologyThemeProducer) def.getLinkTopologyTheme().getProducer();
                        // passes slist "as is" - so that features are default style
                       itemCount = getNetworkLinks.processPredefinedQuery(connection, reprojectGeometry, xl, yl, xh, yh, slist, projection, srsGeodetic, itemCount, vc);

                       // if the user has specified the style for direction marker; generate them
                       if (slist.size() > 0 && (def.getDirectionStyle() != null || def.getBiDirectionStyle() != null))
                       {
                           // Computed once from the direction style size and reused for every
                           // marker in this loop.
                           int szPixels = getMarkerSize(def.getDirectionStyleSize(), vc);
                           for (int i=0; i<slist.size(); i++)
                           {
                               // The whole list is scanned, but at this point it holds only the
                               // topology links just added, because the link step is the first to
                               // write to slist.
                               StyledFeature item = (StyledFeature) slist.get(i);

                               String isBi = "";
                               // The bidirected value comes from the feature's attributes. A
                               // missing field or a null value leaves isBi empty, which is treated
                               // as one-way.
                               if (def.hasBidirectionAttribute())
                               {
                                   Field flddd = Util.getField("bidirected", item.getAttributes());
                                   if (flddd != null && flddd.getValue() != null)
                                   isBi = flddd.getValue().toString();
                               }

                               // do if it is not undirected
                               if (((def.getDirectionStyle() != null && !isBi.equalsIgnoreCase("Y")) ||
                                    (def.getBiDirectionStyle() != null && isBi.equalsIgnoreCase("Y"))) &&
                                    !def.getLinkDirection().equalsIgnoreCase("UNDIRECTED"))
                               {
                                   // Markers go to dlist, not slist, so they are appended after
                                   // every other feature at the end of prepareData.
                                   createDirectionMarkerFeature(item, vc, dlist, szPixels, isBi);
                               }
                           }
                       }
                    }
                }
            }
            catch ( Exception e )
            {   
                // Any failure in the link step leaves the workspace, closes the connection and
                // rethrows. No path, analysis or node step runs after that.
                if (getTheme().getDecorator().getWorkspaceName() != null) 
                {  
                    try
                    {
                        Util.gotoWorkspace(connection, "LIVE");
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }
                }    
 
                try
                {
                    if (connection != null)
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                }
                catch (Exception e2)
                {
                    log.warning(e2.getMessage());
                }

                throw new DataException(e);
            }
        }
 
        // paths queries for LRS and spatial nets
        if (def.getPathQueries() != null)
        {
            String query  = null;
            String [] pathQueries = def.getPathQueries();
            int [] pathIds = def.getPathIds();
            // Each non-null path query is rewritten and read into one line feature styled with the
            // entry at the same index in getPathStyles. The styles array must therefore be at
            // least as long as the query array; getPathIds is indexed the same way for the log
            // line.
            for (int i=0; i<pathQueries.length; i++)
            {
                if (pathQueries[i] != null)
                {
                    query = rewritePathQuery(i, reprojectGeometry, xl, yl, xh, yh, srsGeodetic);
                    log.finest("[Network path query][path_id=" + pathIds[i] + "] " + query);
 
                    try
                    {
                        String [] pathStyles = def.getPathStyles();
                        // labelColumn 0 means no label is read. Spatial and topology path rows
                        // carry the label in column 2. LRS path rows carry it in column 5, after
                        // geometry, direction, start measure and end measure.
                        int labelColumn = 0;
                        // The inner if/else belongs to this outer if, so the column index is set
                        // only when both the path label style and the path label column exist.
                        if (def.getPathLabelStyle() != null && def.getPathLabelColumn() != null)
                            if (def.getGeometryType().equals("SDO_GEOMETRY") || def.getGeometryType().equals("TOPO_GEOMETRY"))
                            labelColumn = 2;  // label column index for spatial/topology path queries
                            else
                            labelColumn = 5;  // label column index for LRS path queries
                        // SDO and topology rows are joined as they come. LRS rows are first cut to
                        // their measures and oriented by their direction column.
                        if (def.getGeometryType().equals("SDO_GEOMETRY") || def.getGeometryType().equals("TOPO_GEOMETRY"))
                        {
                            itemCount = processPathQuery(connection, query, pathStyles[i], def.getPathLabelStyle(),
                                                         labelColumn, slist, itemCount, projection, vc);
                        }
                        else
                        {
                            itemCount = processLRSPathQuery(connection, query, pathStyles[i], def.getPathLabelStyle(),
                                                            labelColumn, slist, itemCount, projection, vc);
                        }
                    }
                    catch ( Exception e )
                    {
                        if (getTheme().getDecorator().getWorkspaceName() != null)
                        {
                            try
                            {
                                Util.gotoWorkspace(connection, "LIVE");
                            }
                            catch (Exception e2)
                            {
                                log.warning(e2.getMessage());
                            }    
                        }
 
                        try
                        {
                            if (connection != null)
                                DSUtil.closeDBConnection(connection, def.getDataSourceName());
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
 
                        throw new DataException(e);
                    }
                }
            }
        }
            
        // DIJKSTRA and ASEARCH, in any letter case, run an in-memory shortest-path search. The
        // resulting ordinates become one line feature, followed by optional start and end node
        // markers.
        if (def.getShortestPathAlgorithm() != null && (def.getShortestPathAlgorithm().equalsIgnoreCase("DIJKSTRA") ||
                                                       def.getShortestPathAlgorithm().equalsIgnoreCase("ASEARCH")))
        {
            String query  = null;
            MBR    mbr    = null;
            double [] rap = null;

            // A full extent or an AS-IS definition loads the whole network, so mbr stays null.
            // Otherwise the load is limited to the working window, which is in data coordinates at
            // this point.
            if (!isFullExtent(def.getASIS(), xl, yl, xh, yh))
            {
                // create a mbr network filter for this sp algorithm
                double [] src = new double[2]; 
                src[0] = xl; src[1] = yl;
                double [] dst = new double[2];
                dst[0] = xh; dst[1] = yh;

                mbr = NetworkFactory.createMBR(src, dst);
            }

            rap = runShortestPathAnalysis(connection, mbr);
            if (rap != null)
            {
                // The path ordinates are taken as 2-D pairs and tagged with the data SRID, because
                // the network geometry comes back in data coordinates.
                JSDOGeometry geom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(rap, 2, def.getSrid()));

                // if we had to reproject, transform the path geometry to the request SRID
                if (reprojectGeometry)
                {
                    // The path is sent back to the database as a line-string literal so that
                    // sdo_cs.transform can move it to the master SRID. An SRID of 0 is written as
                    // NULL. Every ordinate is written into the SQL text, so a path of n vertices
                    // adds 2n numbers to the statement.
                    int sdosrid = def.getSrid();
                    String newsrid = "NULL";
                    if (sdosrid != 0)
                        newsrid = String.valueOf(sdosrid);

                    //construct the query
                    query = "MDSYS.SDO_GEOMETRY(2002, " + newsrid + ", NULL, " +
                    "MDSYS.SDO_ELEM_INFO_ARRAY(1, 2, 1), " +
                    "MDSYS.SDO_ORDINATE_ARRAY(";

                    for (int iGeom=0; iGeom < rap.length; iGeom++)
                    {
                        if (iGeom > 0)
                        {
                          query = query + "," + rap[iGeom];
                        }
                        else
                        {
                          query = query + rap[iGeom];                         
                        }
                    }
                    query = query + "))";  

                    // transform the geometry to the request SRID
                    query = "select sdo_cs.transform("+ query +"," + vc.getMasterSRID()+") from dual";

                    try
                    {
                        // The single row of this select from dual holds the transformed path in
                        // column 1.
                        pstmt = connection.prepareStatement(query);

                        //Get a result set
                        rset = pstmt.executeQuery();

                        // Read the transformed geometry
                        geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());

                    }
                    catch (Exception e)
                    {
                        log.warning(e.getMessage());
    
                        try
                        {
                            if (connection != null)
                                DSUtil.closeDBConnection(connection, def.getDataSourceName());
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
                        throw new DataException(e);
                    }
                    finally
                    {
                        if (getTheme().getDecorator().getWorkspaceName() != null)
                        {
                            try
                            {
                                Util.gotoWorkspace(connection, "LIVE");
                            }
                            catch (Exception e)
                            {
                                log.warning(e.getMessage());
                            }
                        }

                        try
                        {
                            if(rset != null) rset.close();
                        }
                        catch (Exception e)
                        {
                            log.warning(e.getMessage());
                        }

                        try
                        {
                            if (pstmt != null) pstmt.close();
                        }
                        catch (Exception e)
                        {
                            log.warning(e.getMessage());
                        }
                    }
                }

                // Unlike the query loops, the opposite-point test here runs on the untransformed
                // path before rotation. A path containing the opposite point is dropped, and one
                // that passes is rotated, shifted and then projected, in that order.
                boolean subjectToFurtherProcessing = true;  // true, if geom should be processed further; otherwise there is no need
                StyledFeature feature = getNewStyledFeatureInstance();
                if (projection != null)
                {
                    // see if Prj op, is within geometry
                    Proj.P2 dp = projection.getOpposite();
                    if (geom.pointInPolygon(dp.x, dp.y))
                    {
                        subjectToFurtherProcessing = false;
                    }
                    else
                    {
                        if (applyRotation)
                        {   // rotate the geometry
                            double cenX = (swxl + swxh)/2;
                            double cenY = (swyl + swyh)/2;
                            JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                            if (jtsG != null)
                                geom = JSDOGeometry.recast(jtsG);
                        }
                        geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                        if (geom != null) geom = SRS.proj(geom, projection, 0);
                    }
                }

                // here check if we need further processing
                if (subjectToFurtherProcessing && geom != null)
                {
                    // The path feature takes the shortest-path style and gets no label.
                    feature.setGeometry(geom);
                    feature.setDataSource(def.getDataSourceName());
                    feature.setFeatureStyleName(def.getShortestPathStyle());
                    slist.add(feature);

                    if (++itemCount % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
                }
            }  // process returned rap from shortest path query

            // SDO_GEOMETRY reads the start node geometry from the node table. LRS_GEOMETRY derives
            // a point from the node's measure on its LRS line. Other geometry types get no start
            // marker.
            if (def.getShortestPathStartStyle() != null)
            {
                // stylize start node
                try
                {
                    if (def.getGeometryType().equals("SDO_GEOMETRY"))
                    {
                        query = getStyleNodeQuery(reprojectGeometry, def.getShortestPathStartNode());
                        if (query != null)
                        {
                            log.finest("[Start node style query]:  " + query);
                            itemCount = processQuery(connection, query, def.getShortestPathStartStyle(), null, 0, slist,
                                                     itemCount, projection, vc);

                        }
                    }
                    else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                    {
                        // getLRSNodeGeometry has already rotated, shifted and projected its
                        // result, so the point is added to the list without further processing.
                        JSDOGeometry geom = getLRSNodeGeometry(connection, reprojectGeometry, def.getShortestPathStartNode(),
                                                               projection, vc);
                        if (geom != null)
                        {
                            StyledFeature feature = getNewStyledFeatureInstance();
                            feature.setGeometry(geom);
                            feature.setFeatureStyleName(def.getShortestPathStartStyle());
                            feature.setDataSource(def.getDataSourceName());
                            slist.add(feature);
                        }
                    }
                }
                catch ( Exception e )
                {  
                    if (getTheme().getDecorator().getWorkspaceName() != null)
                    {
                        try
                        {
                            Util.gotoWorkspace(connection, "LIVE");
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }    
                    }
 
                    try
                    {
                        if (connection != null)
                            DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }
 
                    throw new DataException(e);
                } 
            } // end start node style for DIJKSTRA/ASEARCH algo

            if (def.getShortestPathEndStyle() != null)
            {
                // stylize end node
                try
                {
                    if (def.getGeometryType().equals("SDO_GEOMETRY"))
                    {
                        query = getStyleNodeQuery(reprojectGeometry, def.getShortestPathEndNode());
                        if (query != null)
                        {
                            log.finest("[End node style query]:  " + query);
                            itemCount = processQuery(connection, query, def.getShortestPathEndStyle(), null, 0, slist, itemCount, 
                                                     projection, vc);
                        }                                                                                                             
                    }
                    else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                    {                                                                                                                     
                        JSDOGeometry geom = getLRSNodeGeometry(connection, reprojectGeometry, def.getShortestPathEndNode(),
                                                             projection, vc);
                        if (geom != null)
                        {
                            StyledFeature feature = getNewStyledFeatureInstance();
                            feature.setGeometry(geom);
                            feature.setFeatureStyleName(def.getShortestPathEndStyle());
                            feature.setDataSource(def.getDataSourceName());
                            slist.add(feature);
                        }
                    }
                }
                catch ( Exception e )
                {
                    if (getTheme().getDecorator().getWorkspaceName() != null)
                    {
                        try
                        {
                            Util.gotoWorkspace(connection, "LIVE");
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
                    }

                    try
                    {
                        if (connection != null)
                            DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }
 
                    throw new DataException(e);
                }
            } // end end node style for DIJKSTRA/ASEARCH algo
        } // end SHORTEST_PATH for DIJKSTRA/ASEARCH
 
        // WITHINCOST collects every link reachable from the start node within the configured cost,
        // then draws those links with the shortest-path style. Only the start node can be marked,
        // because this branch has no end-node step.
        if (def.getShortestPathAlgorithm() != null && def.getShortestPathAlgorithm().equalsIgnoreCase("WITHINCOST"))
        {
            String query = null;
            MBR mbr = null;
            int [] linkIds = null;

            if (!isFullExtent(def.getASIS(), xl, yl, xh, yh))
            {
                double [] src = new double[2]; 
                src[0] = xl; src[1] = yl;
                double [] dst = new double[2]; 
                dst[0] = xh; dst[1] = yh;
                mbr = NetworkFactory.createMBR(src, dst);
            }

            // This is null when the network could not be loaded, the search failed, or no paths
            // came back. Both query builders below return null for a null array, so no links are
            // drawn in that case.
            linkIds = runWithinCostAnalysis(connection, mbr);

            if (def.getGeometryType().equals("SDO_GEOMETRY"))
            {
                query = rewriteSpatialQuery(reprojectGeometry, linkIds);
                if (query != null)
                {
                    log.finest("[Within Cost path query]:  " + query);
                    try 
                    {
                        itemCount = processQuery(connection, query, def.getShortestPathStyle(), null, 0, slist,
                                                 itemCount, projection, vc);
                    }
                    catch ( Exception e )
                    {
                        if (getTheme().getDecorator().getWorkspaceName() != null)
                        {
                            try
                            {
                                Util.gotoWorkspace(connection, "LIVE");
                            }
                            catch (Exception e2)
                            {
                                log.warning(e2.getMessage());
                            }    
                        }
 
                        try
                        {
                            if (connection != null)
                                DSUtil.closeDBConnection(connection, def.getDataSourceName());
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
 
                        throw new DataException(e);
                    }
                }
            }
            else if (def.getGeometryType().equals("LRS_GEOMETRY"))
            {
                // geometries of type LRS are shared by consecutive links with the same geom_id
                String qry = getLRSLinkQuery(reprojectGeometry, linkIds);
                // Set only in the catch block. The finally block uses it so that it closes the
                // connection only after a failure; on success the connection stays open for the
                // node step and the final close.
                boolean lrsQueryFailed = false;
                if (qry != null)
                {
                    try 
                    {
                        pstmt = connection.prepareStatement(qry);
                        pstmt.setFetchSize(owner.getFetchSize());
                        log.finer("Fetch size: " + pstmt.getFetchSize());
                        rset  = pstmt.executeQuery();
                        // Rows come ordered by geom_id, so a link that shares its LRS line with
                        // the previous row reuses the geometry already read instead of reading
                        // column 1 again.
                        int  geomId = 0;
                        int prevGeomId = 0;
                        JSDOGeometry prevGeom = null;
                        while (rset.next())
                        {
                            JSDOGeometry sdoGeom = null;
                            double startMeasure = -9999;
                            double endMeasure   = -9999;

                            rset.getInt(2);  // link id (not used)
                            geomId = rset.getInt(3);
                            startMeasure = rset.getDouble(4);
                            endMeasure = rset.getDouble(5);

                            // the geometry is read into memory only once.
                            if (geomId == prevGeomId)
                            {
                                // recycle prev geom
                                sdoGeom = prevGeom;
                            }
                            else
                            {
                                sdoGeom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                            }

                            if (sdoGeom == null)
                            {
                                continue;
                            }

                            // Only a newly read geometry is rotated, because a recycled one was
                            // rotated when it was first read.
                            if (geomId != prevGeomId && applyRotation)
                            {               // rotate the geometry
                                double cenX = (swxl + swxh)/2;
                                double cenY = (swyl + swyh)/2;
                                JGeometry jtsG = Util.rotateGeometry(sdoGeom, cenX, cenY, vc.getRotation());
                                if (jtsG == null)
                                    continue;

                                sdoGeom = JSDOGeometry.recast(jtsG);
                                if (sdoGeom == null)
                                    continue;
                            }

                            sdoGeom = vc.getSrs().shift(sdoGeom, vc.getQueryWindow());
                            if (sdoGeom == null)
                                continue;

                            prevGeomId = geomId;
                            prevGeom = sdoGeom;

                            if (projection != null)
                            {
                                // see if prj op is within the geometry 1st
                                Proj.P2 dp = projection.getOpposite();
                                if (sdoGeom.pointInPolygon(dp.x, dp.y))
                                {
                                    // this segment geometry will not be drawn
                                    continue;
                                }

                                sdoGeom = SRS.proj(sdoGeom, projection, 0);
                                if (sdoGeom == null)
                                    continue;
                            }

                            // from this segment, grab the lrs geometry of the link
                            Vector result = getLRSLink(sdoGeom, startMeasure, endMeasure);  // ordinates of the geometry
                            if (result == null)
                                continue;

                            int sz = result.size();
                            double [] ord = new double[sz * 2];
                            for (int i = 0; i< sz; i++)
                            {
                                Point2D pt = (Point2D) result.get(i);
                                // Populate the ordinates array
                                ord[i * 2] = pt.getX();
                                ord[i * 2 + 1] = pt.getY();
                            }

                            StyledFeature feature = getNewStyledFeatureInstance();
                            // The cut points keep the line's measure direction here; this branch
                            // has no reversal by a direction column. The new line is tagged with
                            // the data SRID.
                            sdoGeom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(ord, 2, def.getSrid()));
                            feature.setGeometry(sdoGeom);
                            feature.setDataSource(def.getDataSourceName());
                            feature.setFeatureStyleName(def.getShortestPathStyle());
                            slist.add(feature);
                        }
                    }
                    catch ( Exception e )
                    {
                        log.warning(e.getMessage());
                        lrsQueryFailed = true;
                        throw new DataException(e);
                    }
                    finally
                    {
                        if (getTheme().getDecorator().getWorkspaceName() != null)
                        {
                            try
                            {
                                Util.gotoWorkspace(connection, "LIVE");
                            } 
                            catch (Exception e2)
                            {
                                log.warning(e2.getMessage());
                            }
                        }
 
                        try
                        {
                            if(rset != null) rset.close();
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
 
                        try
                        {
                            if (pstmt != null) pstmt.close();
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }

                        // Only a failed LRS query closes the connection here. The rethrown
                        // DataException then ends prepareData.
                        if (lrsQueryFailed && connection != null)
                        {
                            try
                            {
                                DSUtil.closeDBConnection(connection, def.getDataSourceName());
                            }
                            catch (Exception e2)
                            {
                                log.warning(e2.getMessage());
                            }
                        }
                    }
                } // end of if query string != null   
             } // end for LRS

             // Same start-node handling as the shortest-path branch. A failure here also leaves
             // the workspace, closes the connection and rethrows.
             if (def.getShortestPathStartStyle() != null)
             {
                 // stylize start node
                 try
                 {
                     if (def.getGeometryType().equals("SDO_GEOMETRY"))
                     {
                         query = getStyleNodeQuery(reprojectGeometry, def.getShortestPathStartNode());
                         if (query != null)
                         {
                             log.finest("[Start node style query]:  " + query);
                             itemCount = processQuery(connection, query, def.getShortestPathStartStyle(), null, 0, slist, itemCount,
                                                      projection, vc);
                         }
                     }
                     else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                     {
                         JSDOGeometry sdoGeom = getLRSNodeGeometry(connection, reprojectGeometry, def.getShortestPathStartNode(),
                                                                   projection, vc);
                         if (sdoGeom != null)
                         {
                             StyledFeature feature = getNewStyledFeatureInstance();
                             feature.setGeometry(sdoGeom);
                             feature.setFeatureStyleName(def.getShortestPathStartStyle());
                             feature.setDataSource(def.getDataSourceName());
                             slist.add(feature);
                         }
                    }
                }
                catch ( Exception e )
                {
                    if (getTheme().getDecorator().getWorkspaceName() != null)
                    {
                        try
                        {
                            Util.gotoWorkspace(connection, "LIVE");
                        }
                        catch (Exception e2)
                        {
                            log.warning(e2.getMessage());
                        }
                    }

                    try
                    {
                        if (connection != null)
                            DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    }
                    catch (Exception e2)
                    {
                        log.warning(e2.getMessage());
                    }
 
                    throw new DataException(e);
                }
            } // end node style for within_cost
        } // end if shortest path algo = "WITHINCOST"

        if (def.getNodeQuery() != null)
        {
            // Every node feature, from any geometry type, gets this one marker size.
            int markerSize = getMarkerSize(def.getNodeStyleSize(), vc);

            try
            {
                // Topology nodes come from the node topology theme's producer. Without one, this
                // step adds nothing, but the finally block still closes the connection.
                if (def.getGeometryType().equals("TOPO_GEOMETRY"))
                {
                    if (def.getNodeTopologyTheme() != null)
                    {
                        TopologyThemeProducer getNetworkNodes = (TopologyThemeProducer) def.getNodeTopologyTheme().getProducer();
                        int oldSize = slist.size();
                        // Only the features added after oldSize are nodes, so only those get the
                        // node marker size; links and paths already in the list keep theirs.
                        getNetworkNodes.processPredefinedQuery(connection, reprojectGeometry, xl, yl, xh, yh, slist, projection, srsGeodetic, itemCount, vc);
                        // stylize the new features
                        if (slist.size() > oldSize)
                        {
                            for (int i=oldSize; i<slist.size(); i++)
                            {
                                StyledFeature sf = (StyledFeature) slist.get(i);
                                sf.setMarkerStyleSize(markerSize);
                            } // end for style new geometries
                        }
                    } // end node topo theme != null
                } // end if type == TOPO_GEOMETRY
                else
                {
                    // Column layouts the loop below expects. For a user query: geometry first,
                    // then either measure, measure id and label in columns 2 to 4 for LRS, or
                    // label in column 2 for SDO. For a predefined query: cache key first, geometry
                    // second, then measure, id and label in columns 3 to 5 for LRS, or label in
                    // column 3 for SDO.
                    String q = rewriteNodeQuery(reprojectGeometry, xl, yl, xh, yh, srsGeodetic);
                    log.finest("[Network node query]:  " + q);
                    pstmt = connection.prepareStatement(q);

                    pstmt.setFetchSize(owner.getFetchSize());

                    log.finer("Fetch size: " + pstmt.getFetchSize());
                    rset  = pstmt.executeQuery();

                    JSDOGeometry geom = null;
                    String pkey = null;  // primary cache key
                    double measure = 0;
                    String labelName = null;

                    String cacheGrpName = null;
                    // SDO nodes are cached in the node cache group. LRS nodes use the link cache
                    // group, because the geometry read for an LRS node is the LRS line it lies on.
                    // Reprojected requests use the group created for the master SRID.
                    if (def.isPredefined())
                    {
                        if (def.getGeometryType().equals("SDO_GEOMETRY"))
                        {
                            cacheGrpName = def.getNodeCacheGroup();  // id srid
                            if (reprojectGeometry)
                                cacheGrpName = def.getNodeCacheGroup(vc.getMasterSRID());  // in visualization srid
                        }
                        else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                        {
                            cacheGrpName = def.getLinkCacheGroup();  // id srid
                            if (reprojectGeometry)
                                cacheGrpName = def.getLinkCacheGroup(vc.getMasterSRID());  // in visualization srid
                        }
                    } // end if predefined
                    // Consecutive LRS rows with the same measure id reuse the previous geometry,
                    // and -999 makes the first row always load. For SDO_GEOMETRY, mid stays 0 and
                    // prevMid is never updated, so every row loads its own geometry.
                    int mid = 0;     // measure id
                    int prevMid = -999;  // prev measure id
                    JSDOGeometry prevGeom = null;

                    while (rset.next())
                    {
                        measure = 0;
                        labelName = null;
                        // process the geometry into a styled feature object
                        StyledFeature feature;
                        if (!def.isPredefined())
                        {
                            if (def.getGeometryType().equals("LRS_GEOMETRY"))
                            {
                                measure = rset.getDouble(2);  // measure to position label or marker on link
                                mid = rset.getInt(3);  // measure id
                                if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null)
                                {
                                    labelName = rset.getString(4);
                                }
                            }
                            else
                            {
                                if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null)
                                {
                                    labelName = rset.getString(2);
                                }
                            }

                            if (prevMid == mid)
                                geom = prevGeom;
                            else
                                geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                        }
                        else
                        {
                            // Column 1 of a predefined node query is the cache key, so all other
                            // columns move one place to the right compared with a user query.
                            pkey = rset.getString(1);  // primary cache key
                            String npkey = pkey;     // newPrimaryKey
                            // The master SRID is appended to keep transformed copies apart from
                            // untransformed ones that have the same key. For example, key "K7"
                            // becomes "K73857" when the master SRID is 3857.
                            if (reprojectGeometry)
                                npkey = pkey + vc.getMasterSRID();

                            if (def.getGeometryType().equals("LRS_GEOMETRY"))
                            {
                                measure = rset.getDouble(3);  // measure to position label or marker on link
                                mid = rset.getInt(4);  // measure id
                                if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null)
                                {
                                    labelName = rset.getString(5);
                                }
                            }
                            else
                            {
                                if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null)
                                {
                                    labelName = rset.getString(3);
                                }
                            }

                            if (def.getGeometryType().equals("LRS_GEOMETRY") && prevMid == mid)
                                geom = prevGeom;
                            else
                                geom = loadGeom(CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGrpName), rset, npkey, false);
                        } // end for is predefined

                        // Rotation runs for every SDO row, and for LRS rows only when the measure
                        // id changed. Because && binds tighter than ||, the condition reads: (LRS
                        // and new id) or not LRS.
                        if (applyRotation && (def.getGeometryType().equals("LRS_GEOMETRY") && mid != prevMid || !def.getGeometryType().equals("LRS_GEOMETRY")))
                        {               // rotate the geometry
                            double cenX = (swxl + swxh)/2;
                            double cenY = (swyl + swyh)/2;
                            JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                            if (jtsG == null)
                                continue;

                            geom = JSDOGeometry.recast(jtsG);
                            if (geom == null)
                                continue;
                         }

                         if (geom == null) continue;  // this geom will not be drawn

                         geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                         if (geom == null)
                             continue;
                         // prevGeom is stored after rotation and shift but before projection,
                         // because the reuse check above happens before this step.
                         if (def.getGeometryType().equals("LRS_GEOMETRY"))
                         {
                             prevGeom = geom;
                             prevMid = mid;
                         }

                         feature = getNewStyledFeatureInstance();
                         // A geometry that contains the projection's opposite point is skipped
                         // before projection, so it never reaches SRS.proj.
                         if (projection != null)
                         {
                             // see if the opposite point is within the geometry
                             Proj.P2 dp = projection.getOpposite();
                             if (geom.pointInPolygon(dp.x, dp.y))
                             {
                                 // this node will not be drawn
                                 continue;
                             }
                             geom = SRS.proj(geom, projection, 0);
                             if (geom == null)
                                 continue;
                         }

                        // SDO nodes are drawn with their own geometry. LRS nodes are turned into a
                        // point below, from the measure read with the row.
                        if (def.getGeometryType().equals("SDO_GEOMETRY"))
                        {
                            feature.setGeometry(geom);
                            feature.setDataSource(def.getDataSourceName());

                            feature.setFeatureStyleName(def.getNodeStyle());
                            feature.setMarkerStyleSize(markerSize);

                            if (labelName != null)
                            {
                                feature.setLabel(labelName);
                                feature.setLabelStyleName(def.getNodeLabelStyle());
                            }

                            slist.add(feature);
                            if (++itemCount % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
                        }
                        else if (def.getGeometryType().equals("LRS_GEOMETRY"))
                        {
                            // Generate a point geometry from measure
                            double [] measures = geom.getOrdinatesArray();

                            // check for measures that are out of range when loading nodes from lrs model.
                            double minMeasure = measures[2];           // order: x,y,measure -> measure is third element.
                            // The line is read as x, y, m triples, so the ordinate count must be a
                            // multiple of 3. The first and last measures give the range of the
                            // whole line.
                            double maxMeasure = measures[measures.length - 1]; // last element of ordinates array is a measure

                            // For example, with measures 0 to 100, a node at measure 120 or -5 is
                            // skipped.
                            if (measure < minMeasure || measure > maxMeasure)
                                continue;     // skip this node as it falls out of the measure range for the geometry

                            // find the measure in the array; if we get a match take its corresponding x and
                            // y ordinates to find the value.

                            double [] pt = new double[2]; // point coords for the measure on this link

                            // get the interpolated position for the measure from the geometry
                            for (int j=0; j<measures.length/3; j++) // dividing by three gives us the measure count 
                            {
                                // An exact vertex measure takes that vertex directly. At the first
                                // vertex whose measure is larger, the point is placed at the
                                // node's fraction of the whole measure range along the whole line.
                                // For example, measures 0, 40 and 100 with node measure 25 give
                                // fract 0.25, which is passed to Util.getLinePoint with the x, y
                                // pairs.
                                if (measures[3*j+2] == measure)
                                {
                                    pt[0] = measures[3*j];         // x-ordinates
                                    pt[1] = measures[3*j + 1];     // y-ordinates
                                    break;
                                } // end if
                                else if (measures[3*j+2] > measure)
                                {
                                    // we need to interpolate; locate this measure along the line
                                    double fract = (measure - minMeasure)/(maxMeasure - minMeasure);
                                    double [] ord = new double[measures.length/3 * 2]; // create an ordinates array, extract the x/y from xyz array
                                    for (int k=0; k<measures.length/3; k++)
                                    {
                                        ord[k*2] = measures[k*3];
                                        ord[k*2 + 1] = measures[k*3+1];
                                    }
                                    Point2D point = Util.getLinePoint(ord, fract);  // get the point object for the measure fraction

                                    pt[0] = point.getX();      // x-ordinates
                                    pt[1] = point.getY();      // y-ordinates
                                    break;    
                                } // end else if
                            }
                            // The point is tagged with the data SRID, even though the line it came
                            // from may already be projected.
                            JSDOGeometry igeom = JSDOGeometry.recast(JSDOGeometry.createPoint(pt, 2, def.getSrid()));
    
                            StyledFeature gf = getNewStyledFeatureInstance();
                            gf.setGeometry(igeom);
                            gf.setDataSource(def.getDataSourceName());
                            gf.setFeatureStyleName(def.getNodeStyle());
                            gf.setMarkerStyleSize(markerSize);

                            if (labelName != null)
                            {
                                gf.setLabel(labelName);
                                gf.setLabelStyleName(def.getNodeLabelStyle());
                            }
                            slist.add(gf);
                            if (++itemCount % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
                        } // end if network type is LRS
                    } // end for node id
                }
                // The hook receives the whole feature list, including the links and paths added by
                // earlier steps, not only the nodes.
                loadNewNodes(slist);
            }
            catch ( Exception e )
            {
                log.warning(e.getMessage());
                throw new DataException(e);
            }
            finally
            {
                // This finally block also closes the connection and sets it to null, so the final
                // workspace switch and close after the node step are skipped.
                if (getTheme().getDecorator().getWorkspaceName() != null)
                {
                    try
                    {
                        Util.gotoWorkspace(connection, "LIVE");
                    }
                    catch (Exception e)
                    {
                        log.warning(e.getMessage());
                    }
                }
 
                try
                {
                    if(rset != null) rset.close();
                }
                catch (Exception e)
                {
                    log.warning(e.getMessage());
                }
 
                try
                {
                    if (pstmt != null) pstmt.close();
                }
                catch (Exception e)
                {
                    log.warning(e.getMessage());
                }

                try
                {
                    if (connection != null)
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                }
                catch (Exception e2)
                {
                    log.warning(e2.getMessage());
                }
                connection = null;

            }
        }

        // end query processing          

        if (connection != null && getTheme().getDecorator().getWorkspaceName() != null)
        {
            // With an open connection this is reached only when no node step ran, because the node
            // step's finally block has already closed the connection and set it to null.
            try
            {
                Util.gotoWorkspace(connection, "LIVE");
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }
        }

        try
        {
            if (connection != null)
                DSUtil.closeDBConnection(connection, def.getDataSourceName());
        }
        catch (Exception e)
        {
            log.warning(e.getMessage());
        }

        // all direction markers go into the slist at the end.
        for (int i=0; i<dlist.size(); i++)
            slist.add(dlist.get(i));

        // An empty result returns 0 and leaves the features from any earlier call in place.
        if (slist.size() <= 0) return 0;  // done

        // Wraps the combined list in a new LocalThemeDataProducer. The count returned is that
        // producer's size.
        setStyledFeatures(slist);
        return features.size();
    }

    // this method appends rows onto the slist from the query provided
    private int processQuery( Connection connection, String query, String styleName,
                              String labelStyleName, int labelFieldIndex,
                              ArrayList slist, int itemCount, Proj prj, VisContext vc ) throws DataException
    {
        // klist starts from the caller's running count and is returned, so the yield cadence
        // continues across steps. The caller must store the return value as its new count.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        int klist = itemCount;

        try
        {
            pstmt = connection.prepareStatement(query);
            pstmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset  = pstmt.executeQuery();
            while ( rset.next() )
            {
                // Column 1 must hold the geometry. Rows with a null geometry, or one that is lost
                // in rotation, shift or projection, are skipped without adding a feature.
                JSDOGeometry geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                String label = null;
                if (geom == null) continue;

                // The geometry is rotated about the midpoint of the search-window fields that
                // prepareData set, by the context's rotation angle.
                if (applyRotation)
                {
                    double cenX = (swxl + swxh)/2;
                    double cenY = (swyl + swyh)/2;

                    // rotate the sdo geometry
                    JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                    if (jtsG == null)
                        continue;
                    geom = JSDOGeometry.recast(jtsG);
                    if (geom == null)
                        continue;
                 }
                 geom = vc.getSrs().shift(geom, vc.getQueryWindow());

                 if (geom == null) continue; // geometry wont be drawn.
                 if (prj != null)
                 {
                     // see if the opposite point is within the geometry
                     Proj.P2 dp = prj.getOpposite();
                     if (geom.pointInPolygon(dp.x, dp.y))
                     {
                         // this link will not be drawn
                         continue;
                     }
                     geom = SRS.proj(geom, prj, 0);
                     if (geom == null) continue;
                 }

                 // The label is read only after the geometry has passed every check. An index of 0
                 // means no label; the shortest-path and within-cost callers pass 0 and a null
                 // label style.
                 if ( labelFieldIndex > 0 ) label = rset.getString(labelFieldIndex);
                 StyledFeature feature = getNewStyledFeatureInstance();
                 feature.setGeometry(geom);
                 feature.setFeatureStyleName(styleName);
                 feature.setDataSource(def.getDataSourceName());

                 if ( label != null )
                 {
                     feature.setLabel(label);
                     feature.setLabelStyleName(labelStyleName);
                 }
                 slist.add( feature );
                 if (++klist % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
             }
         }
         catch ( Exception e )
         {
             log.warning(e.getMessage());
             throw new DataException(e);
         }
         finally
         {
             try
             {
                 if(rset != null) rset.close();
             }
             catch (Exception e)
             {
                 log.warning(e.getMessage());
             }

             try
             {
                 if (pstmt != null) pstmt.close();
             }
             catch (Exception e)
             {
                 log.warning(e.getMessage());
             }
         }
         return klist;   // new list count
    }

    private int processPathQuery( Connection connection, String query, String lineStyleName,
                                  String labelStyle, int labelFieldIndex,
                                  ArrayList slist, int itemCount, Proj prj, VisContext vc)
                                  throws DataException
    {
        // Joins every row of a path query into one line string, in result order, and adds it as a
        // single feature. The first vertex of each later row is dropped, so the rows must be
        // sorted so that each segment starts where the previous one ended.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        int klist = itemCount;

        try
        {
            pstmt = connection.prepareStatement(query);
            pstmt.setFetchSize( owner.getFetchSize() );
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset  = pstmt.executeQuery();

            // temp is the line built so far. label keeps the first non-null label read and is
            // never replaced after that.
            double [] temp = null;
            String label = null;
            while ( rset.next() )
            {
                JSDOGeometry geom = null;
                geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                if (geom == null) continue;

                if (applyRotation)
                {
                    double cenX = (swxl + swxh)/2;
                    double cenY = (swyl + swyh)/2;

                    // rotate the sdo geometry
                    JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                    if (jtsG == null)
                        continue;

                    geom = JSDOGeometry.recast(jtsG);
                    if (geom == null)
                        continue;
                 }
                 geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                 if (geom == null) continue;

                 if (prj != null)
                 {
                     // see if the opposite point is within the geometry
                     Proj.P2 dp = prj.getOpposite();
                     if (geom.pointInPolygon(dp.x, dp.y))
                     {
                         // this link will not be drawn
                         continue;
                     }
                     geom = SRS.proj(geom, prj, 0);
                 }
                 // The label column is read again on each row until one row gives a non-null
                 // value.
                 if ( labelFieldIndex > 0 && label == null ) label = rset.getString(labelFieldIndex);

                 if (temp == null)
                 {
                     temp = geom.getOrdinatesArray();
                 }
                 else
                 {
                     double [] ord = geom.getOrdinatesArray();
                     double [] myTemp = new double[temp.length];

                     System.arraycopy(temp, 0, myTemp, 0, temp.length);
                     temp = null;

                     // Right here, the algorithm assumes that all rows in this table are properly sorted by link_id order
                     //
                     temp = new double[myTemp.length + ord.length - 2]; // need to remove 2 x,y from ord array
                     System.arraycopy(myTemp, 0, temp, 0, myTemp.length);
                     // Vertex 0 of each new row is skipped as the shared joint. For example, [0,0,
                     // 5,0] followed by [5,0, 9,3] gives [0,0, 5,0, 9,3], with the shared vertex
                     // (5,0) appearing once.
                     for (int i=2; i<ord.length; i++)
                     {
                         temp[myTemp.length + i - 2] = ord[i];
                     }
                }
            } // end while next

            // construct the geometry, style.
            if (temp != null)
            {
                // make sure the labeled geometry is drawn L->R
                if (label != null && temp[0] > temp[temp.length - 2])
                {
                    // reverse the temp array.
                    int len = temp.length;
                    // A labeled path whose first x is greater than its last x is reversed in
                    // place, one vertex pair from each end at a time. With four vertices (len 8),
                    // i=0 swaps vertices 0 and 3, i=2 swaps vertices 1 and 2, and i=4 stops
                    // because (8-2)/2 is 3. With an odd vertex count, the middle vertex stays
                    // where it is.
                    double dum = 0;
                    for (int i=0; i<(len-2)/2; i = i + 2)
                    {
                        // swap.
                        // store the first element
                        dum = temp[i];             // first x element
                        // replace first element by the last element
                        temp[i] = temp[len - 2 - i];  //
                        temp[len - 2 - i] = dum;

                        dum = temp[i + 1];           // first y element
                        temp[i + 1] = temp[len - 1 - i]; // last -1 element
                        temp[len -  1 - i] = dum;

                    }
                }
                // The joined path is tagged with the data SRID and gets the style passed in for
                // this path query.
                JSDOGeometry geom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(temp, 2, def.getSrid()));
                StyledFeature feature = getNewStyledFeatureInstance();
                feature.setGeometry(geom);
                feature.setFeatureStyleName(lineStyleName);
                feature.setDataSource(def.getDataSourceName());

                if ( label != null )
                {
                    feature.setLabel(label);
                    feature.setLabelStyleName(labelStyle);
                }
                slist.add( feature );
                if (++klist % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
            }
        }
        catch ( Exception e )
        {
            log.warning(e.getMessage());
            throw new DataException(e);
        }
        finally
        {
            try
            {
                if(rset != null) rset.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }

            try
            {
                if (pstmt != null) pstmt.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }
         }
         return klist;
    }

    private int processLRSPathQuery(Connection connection, String query, String lineStyleName, String labelStyle,
                                    int labelFieldIndex, ArrayList slist, int itemCount, Proj prj, VisContext vc) throws DataException
    {
        // Joins LRS path rows like processPathQuery, but first cuts each row's line to its start
        // and end measures with getLRSLink, then orients the cut by the row's direction value.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        int klist = itemCount;

        try
        {
            pstmt = connection.prepareStatement(query);
            pstmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset  = pstmt.executeQuery();
            double [] temp = null;
            String label = null;
            while ( rset.next() )
            {
                JSDOGeometry geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                if (geom == null) continue;

                if (applyRotation)
                {
                    double cenX = (swxl + swxh)/2;
                    double cenY = (swyl + swyh)/2;

                    // rotate the sdo geometry
                    JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                    if (jtsG == null)
                        continue;

                    geom = JSDOGeometry.recast(jtsG);
                    if (geom == null)
                        continue;
                 }

                 geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                 if (geom == null) continue;

                 if (prj != null)
                 {
                     // see if the opposite point is within the geometry
                     Proj.P2 dp = prj.getOpposite();
                     if (geom.pointInPolygon(dp.x, dp.y))
                     {
                         // this link will not be drawn
                         continue;
                     }
                     geom = SRS.proj(geom, prj, 0);
                     if (geom == null) continue;
                 }

                 // Column layout: geometry, direction, start measure, end measure, then the label
                 // in column 5 when path labels are on.
                 int direction = rset.getInt(2);
                 double startmeasure = rset.getDouble(3);
                 double endmeasure   = rset.getDouble(4);

                 if ( labelFieldIndex > 0 && label == null ) label = rset.getString(labelFieldIndex);

                 // The row is skipped when either measure is not reached on its line.
                 Vector result = getLRSLink(geom, startmeasure, endmeasure);
                 if (result == null) continue;
 
                 double [] ord = new double[result.size() * 2];
 
                 //Pull out the point list into the ordinates array
                 //Assuming 2 dimensions
                 if (direction > 0)
                 {
                     for (int i = 0; i< result.size(); i++)
                     {
                         Point2D pt = (Point2D) result.get(i);
                         // Populate the ordinates array
                         ord[i * 2] = pt.getX();
                         ord[i * 2 + 1] = pt.getY();
                     }
                 }
 
                 //Reverse the order of the ordinates array here
                 else
                 {
                     // A direction of 0 or less walks the cut points backward, so the link runs
                     // from its end measure to its start measure before it is joined.
                     int cnt = 0;
                     for (int j= result.size()-1; j>=0; j--)
                     {
                         Point2D pt = (Point2D) result.get(j);
                         // Populate the ordinates array
                         ord[cnt * 2] = pt.getX();
                         ord[cnt * 2 + 1] = pt.getY();
                         cnt++;
                     }
                 }

                 // The first usable row starts the line with all of its points, and later rows are
                 // appended without their first vertex.
                 if (temp == null)
                 {
                     temp = new double[result.size() * 2];
                     // copy ord here
                     System.arraycopy(ord, 0, temp, 0, ord.length);
                 }
                 else
                 {
                     double [] myTemp = new double[temp.length];

                     System.arraycopy(temp, 0, myTemp, 0, temp.length);
                     temp = null;

                     // Right here, the algorithm assumes that all rows in this table are properly sorted by link_id order
                     //
                     temp = new double[myTemp.length + ord.length - 2]; // need to remove 2 x,y from ord array
                     System.arraycopy(myTemp, 0, temp, 0, myTemp.length);

                     // Same joint dropping as in processPathQuery, so rows must follow each other
                     // end to start in result order.
                     for (int i=2; i<ord.length; i++)
                     {   
                         temp[myTemp.length + i - 2] = ord[i]; 
                     }
                }
            }

            // construct the geometry, style.
            if (temp != null)
            {
                // make sure that the geometry is drawn L-->R
                if (label != null && temp[0] > temp[temp.length - 2])
                {
                    // reverse the temp array.
                    int len = temp.length;
                    double dum = 0;
                    for (int i=0; i<(len-2)/2; i = i + 2)
                    {
                        // store the first element
                        dum = temp[i];             // first x element
                        // replace first element by the last element
                        temp[i] = temp[len - 2 - i];  // 
                        temp[len - 2 - i] = dum;
 
                        dum = temp[i + 1];           // first y element
                        temp[i + 1] = temp[len - 1 - i]; // last -1 element
                        temp[len -  1 - i] = dum;

                    }
                }

                JSDOGeometry geom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(temp, 2, def.getSrid()));
                StyledFeature feature = getNewStyledFeatureInstance();
                feature.setGeometry(geom);
                feature.setFeatureStyleName(lineStyleName);
                feature.setDataSource(def.getDataSourceName());
                if ( label != null )
                {
                   feature.setLabel(label);
                   feature.setLabelStyleName(labelStyle);
                }
                slist.add( feature );
                if (++klist % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
            }
       }
       catch ( Exception e )
       {
           log.warning(e.getMessage());
           throw new DataException(e);
       }
       finally
       {
            try
            {
                if(rset != null) rset.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }
 
            try
            {
                if (pstmt != null) pstmt.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }
        }
        return klist;
    }

    private String rewriteLinkQuery(boolean reprojectGeometry, double xl, double yl, double xh, double yh, boolean srsGeodetic)
    {
        // Returns the definition's link query for SDO or LRS data, and null for any other geometry
        // type. With reprojection, the first match of the geometry column becomes
        // sdo_cs.transform(column,visSRID) column; for example, "select geom, name from links"
        // with visSRID 3857 becomes "select sdo_cs.transform(geom,3857) geom, name from links".
        // replaceFirst treats the column name as a regular expression and changes only its first
        // occurrence.
        if (def.getLinkQuery() == null) return null;

        String    newLinkQuery = null;
        String    linkQuery    = def.getLinkQuery();
        String    geomColumn   = null;

        // determine if this is lrs  or spatial
        if (def.getGeometryType().equals("SDO_GEOMETRY"))
        {
            geomColumn = def.getLinkGeometryColumn();
        }
        else
        {
            if (def.getGeometryType().equals("LRS_GEOMETRY"))
            {
                geomColumn = def.getLRSGeometryColumn();
            }
            else return null;  // not legal for this model
        }

        String    sridStr   = null;

        // visualization srid
        sridStr = String.valueOf(visSRID);

        if (reprojectGeometry)
        {
           // reproject the geometry column in the query
           newLinkQuery = linkQuery.replaceFirst(geomColumn, "sdo_cs.transform("+geomColumn+","+sridStr+") "+geomColumn);
        }
        else
        {
           newLinkQuery = linkQuery;
        }

        // no search window qualification for the full extent
        if (isFullExtent(def.getASIS(), xl, yl, xh, yh))
        {
            // no need to append any search window qualification
        }
        else
        {
            // The window is in data coordinates, so the filter uses the data SRID. The query is
            // extended with " WHERE ", so the definition's query must not already end in its own
            // WHERE clause.
            String filter = getFilter(geomColumn, def.getSrid(), xl, yl, xh, yh, def.is9i(), srsGeodetic);
            newLinkQuery  = newLinkQuery + " WHERE " + filter;
        }
        return newLinkQuery;
    }

    private String rewriteNodeQuery(boolean reprojectGeometry, double xl, double yl, double xh, double yh, boolean srsGeodetic)
    {
        // Same rewrite as for links: the node geometry column for SDO, the LRS geometry column for
        // LRS, and null for any other type.
        if (def.getNodeQuery() == null) return null;
        String    geomColumn = null;
        String    newNodeQuery = null;
        String    nodeQuery  = def.getNodeQuery();

        if (def.getGeometryType().equals("SDO_GEOMETRY"))
        {
            geomColumn = def.getNodeGeometryColumn();
        }
        else
        {
            if (def.getGeometryType().equals("LRS_GEOMETRY"))
            {
                geomColumn = def.getLRSGeometryColumn();
            }
            else return null; // not legal for this model
        }
 
        
        String    sridStr   = null;

        sridStr = String.valueOf(visSRID);

        if (reprojectGeometry)
        {
           newNodeQuery = nodeQuery.replaceFirst(geomColumn, "sdo_cs.transform("+geomColumn+","+sridStr+") "+geomColumn);
        }
        else
        {
           newNodeQuery = nodeQuery;
        }

        // A full extent or an AS-IS definition adds no filter and returns every node.
        if (isFullExtent(def.getASIS(),xl, yl, xh, yh))
        {
            // no need to append any search window qualification
        }
        else
        {
            String filter = getFilter(geomColumn, def.getSrid(), xl, yl, xh, yh, def.is9i(), srsGeodetic);
            newNodeQuery  = newNodeQuery + " WHERE " + filter;
        }
        return newNodeQuery; 
    }

    // rewrite the path query with the visualization srid if needed

    private String rewritePathQuery(int fid, boolean reprojectGeometry, double xl, double yl,
                                    double xh, double yh, boolean srsGeodetic)
    {            
        // Path queries never get a window filter; only their geometry column is transformed when
        // reprojecting. fid is the index into the definition's path query array.
        String newQuery = null;

        String [] pathQueries = def.getPathQueries();
        if (pathQueries != null)
        {
            if (pathQueries[fid] == null) return null;
        }

        String geomColumn = null;
        // determine if this is lrs  or spatial
        if (def.getGeometryType().equals("SDO_GEOMETRY"))
        {
            geomColumn = def.getLinkGeometryColumn();
        }
        else
        {
            if (def.getGeometryType().equals("LRS_GEOMETRY"))
                geomColumn = def.getLRSGeometryColumn();
            else if (def.getGeometryType().equals("TOPO_GEOMETRY"))
                geomColumn = def.getPathGeometryColumn();
            else return null;  // not legal for this model
        }

        String pathQuery = pathQueries[fid];

        if (reprojectGeometry)
        {
            // For SDO paths with labels, the table-qualified name linkTable.column is matched
            // instead of the bare column. The "." in that pattern matches any character, because
            // replaceFirst reads it as a regular expression.
            if (def.getGeometryType().equals("SDO_GEOMETRY") && def.getPathLabelColumn() != null && def.getPathLabelStyle() != null)
            {   
                 String gsdoColumn = def.getLinkTableName() + "." + geomColumn;
                 String newGeomColumn = "sdo_cs.transform("+geomColumn+","+visSRID+") "+geomColumn;
                 newQuery = pathQuery.replaceFirst(gsdoColumn, newGeomColumn);
            }
            else
            {
                String newGeomColumn = "sdo_cs.transform("+geomColumn+","+visSRID+") "+geomColumn;
                newQuery = pathQuery.replaceFirst(geomColumn, newGeomColumn);
            }
        }
        else
            newQuery = pathQuery;

        return newQuery;
    }

    private String rewriteSpatialQuery(boolean reprojectGeometry, int [] ids)
    {
        // Builds a select of link geometries whose link_id is in ids. For example, ids {4, 9} give
        // "... where link_id in (4,9)". A null array returns null, and the caller then runs no
        // query.
        if (ids == null) return null;

        String prefix = "";
        // When the network owner differs from the connection user (compared ignoring case), the
        // table name is qualified with the owner, for example NETOWNER.LINKS.
        if (def.getConnectionUser() != null && def.getNetworkOwner() != null && !def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner()))
        {
                // schema prefix is needed for link/node table names.
            prefix = def.getNetworkOwner() + ".";
        }

        String geomColumn   = def.getLinkGeometryColumn();
        String linkTable    = def.getLinkTableName();
        String query = "select " + geomColumn + " from " + prefix + linkTable + " where link_id in (";
        for (int i=0; i<ids.length; i++)
        {
            if (i == 0)
                query = query + ids[i];
            else
                query = query + "," + ids[i];
        }

        // terminal string
        query = query + ")";

        // project the geometry if necessary
        if (reprojectGeometry)
            query = query.replaceFirst(geomColumn, "sdo_cs.transform("+geomColumn+","+visSRID+") "+geomColumn);

        return query;
    }

    private String getLRSDirectionQuery(boolean reprojectGeometry, double xl, double yl, double xh, double yh,
                                   boolean srsGeodetic)
    {
        // Generates the join of the LRS table with the link table on geom_id, sorted by geom_id so
        // that rows sharing one LRS line are adjacent. Without predefined caching the columns are
        // geometry, link_id, geom_id, start_measure, end_measure, then the optional label and
        // bidirected columns. The predefined form adds the LRS table's rowid first as the cache
        // key.
        String    newLinkQuery = null;

        if (!def.getGeometryType().equals("LRS_GEOMETRY"))
            return null;

        String prefix = "";
        if (def.getConnectionUser() != null && def.getNetworkOwner() != null && !def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner()))
        {
            // schema prefix is needed for link/node table names.
            prefix = def.getNetworkOwner() + ".";
        }
 
        // The bidirected column is added only when the definition has that attribute. It then
        // follows the label column, or end_measure when there is no label.
        String direction = ""; // if set, its given the value ", bidirected"

        if ((def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null) ||
             def.getDirectionStyle() != null || def.getBiDirectionStyle() != null)
        {
            if (def.hasBidirectionAttribute())
                direction = ", bidirected";

            // spatial with labels
            String lrsTableName  = def.getLRSTableName();       
            String lrsGeomColumn = def.getLRSGeometryColumn();

            String linkTableName = def.getLinkTableName();

            // Predefined themes select the rowid first so the reader can use it as the cache key,
            // which shifts every other column one place to the right.
            if (!def.isPredefined())
            {
                // spatial without any predefined cache definition
                if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                    newLinkQuery = "select "+ lrsGeomColumn +", link_id, " + prefix + lrsTableName + ".geom_id, start_measure, end_measure, " + prefix + linkTableName + "." + def.getLinkLabelColumn() + direction +" from " + prefix + lrsTableName + " inner join " + prefix + linkTableName + " on " + prefix + lrsTableName + ".geom_id = " + prefix + linkTableName + ".geom_id";
                else
                    newLinkQuery = "select "+ lrsGeomColumn +", link_id, " + prefix + lrsTableName + ".geom_id, start_measure, end_measure " + direction +" from " + prefix + lrsTableName + " inner join " + prefix + linkTableName + " on " + prefix + lrsTableName + ".geom_id = " + prefix + linkTableName + ".geom_id";
            }
            else
            {
               // this auto generated lrs query uses the rowid as the
               // cache key for the geometry; plus query label value if specified
               if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                    newLinkQuery = "select "+ prefix + lrsTableName + ".rowid, "+ lrsGeomColumn +", link_id, " + prefix + lrsTableName + ".geom_id, start_measure, end_measure, " + prefix + linkTableName + "." + def.getLinkLabelColumn() + direction + " from " + prefix + lrsTableName + " inner join " + prefix + linkTableName + " on " + prefix + lrsTableName + ".geom_id = " + prefix + linkTableName + ".geom_id";
                else
                    newLinkQuery = "select "+ prefix + lrsTableName + ".rowid, "+ lrsGeomColumn +", link_id, " + prefix + lrsTableName + ".geom_id, start_measure, end_measure " + direction + " from " + prefix + lrsTableName + " inner join " + prefix + linkTableName + " on " + prefix + lrsTableName + ".geom_id = " + prefix + linkTableName + ".geom_id";
            }

            // The transform wraps the first match of the LRS column name, which is the selected
            // geometry column because it comes first in the generated select.
            if (reprojectGeometry)
            {
                newLinkQuery = newLinkQuery.replaceFirst(lrsGeomColumn, "sdo_cs.transform("+lrsGeomColumn+","+visSRID+") "+lrsGeomColumn);
            }

            // The order by clause goes after the filter, so the readers can rely on the geom_id
            // order whether or not a window filter is present.
            if (isFullExtent(def.getASIS(), xl, yl, xh, yh))
            {
                // no need for search window qualification here.
                newLinkQuery = newLinkQuery + " order by " + prefix + lrsTableName + ".geom_id";
            }
            else
            {
                String filter = getFilter(lrsGeomColumn, def.getSrid(), xl, yl, xh, yh, def.is9i(), srsGeodetic);
                newLinkQuery  = newLinkQuery + " WHERE " + filter + " order by " + prefix + lrsTableName + ".geom_id";
            }
        }
        else
        {
           newLinkQuery = rewriteLinkQuery(reprojectGeometry, xl, yl, xh, yh, srsGeodetic);
        }

        return newLinkQuery;
    }

    private String getLRSLinkQuery(boolean reprojectGeometry, int [] ids)
    {
        // Same join as getLRSDirectionQuery, without labels, bidirected or rowid, restricted to
        // the within-cost link ids and ordered by geom_id. Non-LRS types and a null id array give
        // null.
        if (!def.getGeometryType().equals("LRS_GEOMETRY"))
            return null;

        if (ids == null)
            return null;

        String prefix = "";
        if (def.getConnectionUser() != null && def.getNetworkOwner() != null && !def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner()))
        {
            // schema prefix is needed for link/node table names.
            prefix = def.getNetworkOwner() + ".";
        }
    
        String    newLinkQuery = null;

        String lrsTableName  = def.getLRSTableName();
        String lrsGeomColumn = def.getLRSGeometryColumn();
        String linkTableName = def.getLinkTableName();

        newLinkQuery = "select "+ lrsGeomColumn +", link_id, " + prefix + lrsTableName + ".geom_id, start_measure, end_measure" +" from " + prefix + lrsTableName + " inner join " + prefix + linkTableName + " on " + prefix + lrsTableName + 
".geom_id = " + prefix + linkTableName + ".geom_id";

        if (reprojectGeometry)
        {
            newLinkQuery = newLinkQuery.replaceFirst(lrsGeomColumn, "sdo_cs.transform("+lrsGeomColumn+","+visSRID+") "+lrsGeomColumn);
        }

        // restrict to the given links
        String idList    = " where link_id in (";

        for (int i=0; i<ids.length; i++)
        {
            if (i == 0) idList = idList + ids[i]; else idList = idList + "," + ids[i];
        }

        // the final query
        newLinkQuery = newLinkQuery + idList + ")";

        newLinkQuery = newLinkQuery + " order by " + prefix + lrsTableName + ".geom_id";
        return newLinkQuery;
    }

    final String getFilter(String geomColumn, int srid, double xl, double yl, double xh, double yh, boolean is9i, boolean isDegree)
    {
        // Returns an SDO_FILTER predicate on geomColumn for the rectangle with corners (xl, yl)
        // and (xh, yh) in the given srid, with querytype WINDOW.
        StringBuffer buff = new StringBuffer(256);

        String extraParams = "'querytype=WINDOW'";
        
        // add a min_resolution parameter on databases that support it
        if (getTheme().getDecorator().getMinimumFeatureSizePx() > 0 && (dbVersion.indexOf(" 10.2") > 0 || dbVersion.indexOf(" 10.1.0.3") > 0 || dbVersion.indexOf(" 10.1.0.4") > 0 || Util.is11gOrAfter(dbVersion)))
        {
            // figure out the minimum res from the coord window specfied by xl, yl, xh, yh
            double dataResX = xh - xl;  // in data units
            double dataResY = yh - yl;

            // r is data units per device unit, taking the smaller of the x and y ratios, times the
            // minimum pixel size. For example, a 1000 x 500 window on an 800 x 400 view gives 1.25
            // for both ratios, so a 4-pixel minimum gives 5.
            double r1 = dataResX / viewResX;  // width/viewport.width
            double r2 = dataResY / viewResY;  // height/viewport.height

            double r = Math.min(r1, r2);

            r = r * getTheme().getDecorator().getMinimumFeatureSizePx();

            if (isDegree)
            {
                // For degree data, r is multiplied by pi * 6378137 / 180, which is about 111319.5.
                // A 0.001-degree resolution therefore becomes about 111 meters.
                double pro = Math.PI * 6378137.0/180; // meters per degree
                r = r * pro; // convert it to meters
            }

            extraParams = "'min_resolution="+r+" querytype=WINDOW'";
        }

        // When is9i is true and the data is in degrees, the rectangle is written with SRID 0 and
        // converted into srid through SDO_CS.VIEWPORT_TRANSFORM. Otherwise the rectangle carries
        // srid directly, or NULL when srid is 0.
        if (is9i && isDegree)
        {
            buff.append("MDSYS.SDO_FILTER("+geomColumn+", ");
            buff.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");
            buff.append("MDSYS.SDO_GEOMETRY( " + 2003 + ", " + 0  + ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(");
            buff.append(xl + "," + yl + "," + xh + "," +yh +"))");

            buff.append(", " + srid + " ), "+extraParams+") = 'TRUE'");
        }
        else
        {
            buff.append("MDSYS.SDO_FILTER("+geomColumn+", ");
            buff.append("MDSYS.SDO_GEOMETRY("+2003+", ");
            if (srid == 0)
                buff.append("NULL");
            else
                buff.append(srid);
            buff.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY("+xl+","+yl+","+xh+"," +yh + ")), "+extraParams+") = 'TRUE'");
        }
        return buff.toString();
    }

    private double [] runShortestPathAnalysis(Connection connection, MBR filter)
    {
        // Loads the network, limited to filter when it is not null, and runs Dijkstra or A*
        // between the definition's start and end nodes. It stores the result's link ids on the
        // definition and returns the path geometry's ordinates. Every failure returns null with a
        // log entry, and only the no-path case overwrites the stored ids with null.
        int [] shortestPathIds = null;

        int startNode = def.getShortestPathStartNode();
        int endNode = def.getShortestPathEndNode();

        // Equal start and end nodes return before the network is loaded, leaving the stored ids
        // unchanged.
        if (startNode == endNode)
        {
            log.severe("Start Node ("+startNode+") and End Node (" + endNode + ") must be different.");
            return null;
        }

        Network network = null;
        Path resPath = null;
        try
        {
            // load the network data
            long start = System.currentTimeMillis();
            log.finest("SP: Calling NetworkManager.readNetwork to load network data.");
            // readNetwork reads the network by name over this connection, so a workspace switched
            // on earlier applies to it as well.
            network = NetworkManager.readNetwork(connection, def.getNetworkName(), filter, false);
            long end = System.currentTimeMillis();
            log.finest("Time spent loading network (mbr:" + ((filter!=null)?filter.toString():"null") + "): " + (end - start) + " ms");
            log.finest("network: #nodes=" + network.getNoOfNodes() + ", #links=" + network.getNoOfLinks());
            log.finest("End of NetworkManager.readNetwork call.");
        }
        catch (Exception e)
        {
            log.severe(e.getMessage());
            return null;
        }

        try
        {
            log.finest("Calling NetworkManager Shortest Path Algorithm");

            // Any algorithm name other than DIJKSTRA (any case) uses A*. prepareData calls this
            // only for DIJKSTRA or ASEARCH.
            if (def.getShortestPathAlgorithm().equalsIgnoreCase("DIJKSTRA"))
                resPath = NetworkManager.shortestPathDijkstra(network, startNode, endNode);
            else
                resPath = NetworkManager.shortestPathAStar(network, startNode, endNode);
        }
        catch (Exception e)
        {
            log.severe(e.getMessage());
            return null;
        }

        log.finest("End of Shortest Path Algorithm.");

        double [] rap = null;
        if (resPath != null)
        {
            // The link ids follow the path's link order. The geometry is recomputed before its
            // ordinates are read.
            Link [] links = resPath.getLinkArray();
            shortestPathIds = new int[links.length];
            for (int k=0; k<links.length; k++)
                shortestPathIds[k] = links[k].getID();

            // Recalculate the coordinates in the path now.
            resPath.computeGeometry(0);
            // Get the geometry for this shortest path analysis
            JGeometry geom = resPath.getGeometry();
            rap = geom.getOrdinatesArray();
        }
        else
        {
            log.warning("Result of Shortest Path algorithm is null.");
        }
        def.setShortestPathIds(shortestPathIds);
        return rap;
    }

    private int [] runWithinCostAnalysis(Connection connection, MBR filter)
    {
        // Loads the network, calls withinCost from the start node with the definition's cost, and
        // merges the links of all returned paths into one set of distinct ids. That set is stored
        // on the definition and returned. A failure to load or search returns null without
        // touching the stored ids.
        int [] shortestPathIds = null;
        Network network = null;
        Path [] resPaths = null;

        try
        {
            // load the network data
            log.finest("WC: Calling NetworkManager.readNetwork to load network data.");
            long start = System.currentTimeMillis();
            network = NetworkManager.readNetwork(connection, def.getNetworkName(), filter, false);
            long end = System.currentTimeMillis();
            log.finest("Time spent loading network (mbr:" + ((filter!=null)?filter.toString():"null") + "): " + (end - start) + " ms");
            log.finest("network: #nodes=" + network.getNoOfNodes() + ", #links=" + network.getNoOfLinks());
        }
        catch (Exception e)
        {
            log.severe(e.getMessage());
            return null;
        }

        int startNode = def.getShortestPathStartNode();
        double pathCost = def.getShortestPathCost();

        try
        {
            log.finest("Calling NetworkManager.withinCost method.");
            resPaths =  NetworkManager.withinCost(network, startNode, pathCost);
        }
        catch (Exception e)
        {
            log.severe(e.getMessage());
            return null;
        }


        log.finest("End of NetworkManager.withinCost call.");

        if (resPaths != null)
        {
            // Keying the Hashtable by the id as a string removes links shared by several paths.
            // For example, paths with links {1,2} and {1,3} give the three ids 1, 2 and 3.
            Hashtable ht = new Hashtable();
            for (int k=0; k<resPaths.length; k++)
            {
                Link [] links = resPaths[k].getLinkArray();
                for (int i=0; i<links.length; i++)
                {
                    if (!ht.containsKey(String.valueOf(links[i].getID())))
                    {
                        String sid = String.valueOf(links[i].getID());
                        ht.put(sid, sid);
                    }
                }
            }

            // The ids come out in Hashtable order, not path order. This does not matter because
            // they are only used in an IN list.
            Object [] linkIds = ht.values().toArray();
            shortestPathIds = new int[linkIds.length];
            for (int k=0; k<linkIds.length; k++)
                shortestPathIds[k] = Integer.parseInt(linkIds[k].toString());
        }
        def.setShortestPathIds(shortestPathIds);
        return shortestPathIds;
    }

    private String getStyleNodeQuery(boolean reprojectGeometry, int startNodeId)
    {
        // Selects one node's geometry by node_id from the node table. prepareData uses this for
        // both the start node and the end node, despite the parameter's name.
        String newQuery = null;

        String prefix = "";
        if (def.getConnectionUser() != null && def.getNetworkOwner() != null && !def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner()))
        {
            // schema prefix is needed for link/node table names.
            prefix = def.getNetworkOwner() + ".";
        }

        String geomColumn = def.getNodeGeometryColumn();
        String nodeTable  = def.getNodeTableName();
        String query = "select " + geomColumn + " from " + prefix + nodeTable + " where node_id = " + startNodeId;

        if (reprojectGeometry)
        {
            newQuery = query.replaceFirst(geomColumn, "sdo_cs.transform("+geomColumn+","+visSRID+") "+geomColumn);
        }
        else
        {
            newQuery = query;
        }

        return newQuery;
    }

    private JSDOGeometry getLRSNodeGeometry(Connection connection, boolean reprojectGeometry, int startNodeId,
                                          Proj prj, VisContext vc) throws DataException
    {
        // Returns a point at a node's measure on its LRS line, or null. The result is null for
        // non-LRS types, when no row matches, when the line contains the opposite point, or when
        // rotation, shift or projection fails. Only the first matching row is used.
        if (!def.getGeometryType().equals("LRS_GEOMETRY"))
            return null;

        // net/graph owner
        String prefix = "";
        if (def.getConnectionUser() != null && def.getNetworkOwner() != null && !def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner()))
        {
            // schema prefix is needed for link/node table names.
            prefix = def.getNetworkOwner() + ".";
        }
        // GET MEASURE FOR THIS NODE ID
        String geomColumn = def.getLRSGeometryColumn();
        String lrsTable   = def.getLRSTableName();
        String nodeTable  = null;
        JSDOGeometry      geom      = null;

        nodeTable = def.getNodeTableName();
        // select the LRS geometry of the node and the node's measure on it
        String query = "select "+ geomColumn +", measure from " + prefix + lrsTable + " inner join " + prefix + nodeTable + " on " + prefix + lrsTable + ".geom_id = " + prefix + nodeTable + ".geom_id where node_id = " + startNodeId;

        // The transform wraps the first match of the LRS column name, which is the selected
        // geometry column.
        String newQuery = null;
        if (reprojectGeometry)
        {
            newQuery = query.replaceFirst(geomColumn, "sdo_cs.transform("+geomColumn+","+visSRID+") "+geomColumn);
        }
        else
        {
            newQuery = query;
        }

        // Execute this query and see what we get
        PreparedStatement pstmt  = null;
        ResultSet         rset   = null;
        // Becomes true only when a row is read, and any failed step below sets it back to false.
        // The point is built only if it is still true and a geometry remains.
        boolean generateNodeMarker =false;
        double measure =0;
        try
        {
            pstmt = connection.prepareStatement(newQuery);
            pstmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset = pstmt.executeQuery();
            if ( rset.next() )
            {
                geom    = JDBCUtil.loadGeometry(rset,1, getTheme().getDecorator().isFastUnpickle());
                measure = rset.getDouble(2);
                generateNodeMarker = true;

                if (geom != null)
                {
                    // see if the opposite point is within the geometry
                    Proj.P2 dp = (prj != null) ? prj.getOpposite() : null;
                    // With no projection there is no opposite point, so the test is skipped.
                    if (dp != null && geom.pointInPolygon(dp.x, dp.y))
                    {
                        // this node marker will not be drawn
                        generateNodeMarker = false;
                    }
                    else
                    {
                        if (applyRotation)
                        {
                            double cenX = (swxl + swxh)/2;
                            double cenY = (swyl + swyh)/2;
                            JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                            if (jtsG == null)
                            {
                                generateNodeMarker = false;
                            }
                            else
                            {
                                geom = JSDOGeometry.recast(jtsG);
                                if (geom == null)
                                {
                                    generateNodeMarker = false;
                                }
                            }
                        }

                        // The shift and the projection still run when rotation has already failed.
                        // The flag set above then stops the point from being built.
                        JSDOGeometry shifted = vc.getSrs().shift(geom, vc.getQueryWindow());
                        if (shifted == null)
                            generateNodeMarker = false;

                        geom = (prj != null) ? SRS.proj(shifted, prj, 0) : shifted;
                        if (geom == null)
                            generateNodeMarker = false;
                    }
                }
            }
        }
        catch ( Exception e )
        {
            log.warning(e.getMessage());
            throw new DataException(e);
        }
        finally
        {
            try
            {
                if(rset != null) rset.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }

            try
            {
                if (pstmt != null) pstmt.close();
            }
            catch (Exception e)
            {
                log.warning(e.getMessage());
            }
        } // end try

        // now go find the vertex on the linestring for this associated measure
        if (geom != null && generateNodeMarker)
        {
            // Generate a Point geometry for the marker
            double [] measures = geom.getOrdinatesArray();
            // pt stays null if no vertex measure reaches the node's measure, and the method then
            // returns null.
            double [] pt = null;

            // get the interpolated position for the measure from the geometry
            for (int k=0; k<measures.length/3; k++) // dividing by three gives us the measure count
            {
                 // An exact match takes that vertex. Otherwise the first larger measure triggers
                 // interpolation by the fraction of the whole measure range along the whole line.
                 // For example, measures 10, 30 and 70 with node measure 40 give ratio
                 // (40-10)/(70-10) = 0.5.
                 if (measures[3*k+2] == measure)
                 {
                     pt = new double[2]; // create point coords for the measure on this link
                     pt[0] = measures[3*k];         // x-ordinates
                     pt[1] = measures[3*k + 1];     // y-ordinates
                     break;
                 }
                 else if (measures[3*k+2] > measure)
                 {
                     // we need to interpolate; locate this measure along the line
                     double ratio = (measure - measures[2])/(measures[measures.length - 1] - measures[2]);
                     double [] ords = new double[measures.length/3 * 2];
                     for (int i=0; i<measures.length/3; i++)
                     {
                         ords[i*2] = measures[i*3];
                         ords[i*2 + 1] = measures[i*3+1];
                     }
                     Point2D pt2d = Util.getLinePoint(ords, ratio);
                     pt = new double[2]; // create point coords for the measure on this link
                     pt[0] = pt2d.getX();      // x-ordinates
                     pt[1] = pt2d.getY();
                     break;
                 }
            }

            if (pt != null)
                return JSDOGeometry.recast(JSDOGeometry.createPoint(pt, 2, def.getSrid()));
        }
        return null;
    }

    private Vector getLRSLink(JSDOGeometry geom, double startMeasureRatio, double endMeasureRatio) 
    {
        // Cuts from an LRS line of x, y, m triples the points between two measures: a start point,
        // every vertex strictly between, and an end point. Start and end are exact vertices when a
        // measure matches, otherwise they are interpolated by the fraction of the whole measure
        // range along the whole line.
        Vector pts = new Vector(10);
        double [] measures = geom.getOrdinatesArray();

        // measure range of this geometry
        double startMeasure = measures[2]; // skip xy
        // These are the measure range of the whole line and the denominator of every interpolation
        // fraction.
        double endMeasure = measures[measures.length - 1];

        // start and end vertex indexes
        int   si = -1; int ei = -1;

        // Create a subset of the ordinates array
        double [] dest = new double [measures.length/3 * 2];

        for (int i=0; i<measures.length/3; i++)
        {
            dest[i*2] = measures[i*3];
            dest[i*2 + 1] = measures[i*3+1];
        }

        // For example, with measures 0, 10, 20 and 30, start 5 and end 25: i=1 adds the point at
        // fraction 5/30 and then vertex 1, i=2 adds vertex 2, and i=3 adds the point at 25/30,
        // giving four points.
        for (int i=0; i<measures.length/3; i++)
        {
            if (si == -1)
            {
                if (measures[i*3+2] == startMeasureRatio)
                {
                    si = i;
                    Point2D pt = new Point2D.Double();
                    pt.setLocation(measures[i*3],measures[i*3+1]);
                    pts.add(pt);
                }
                else
                {
                    if (measures[i*3+2] > startMeasureRatio)
                    {
                        //Compute the actual measure in this case
                        pts.add( Util.getLinePoint(dest, (startMeasureRatio - startMeasure) / (endMeasure - startMeasure)));
                        si = i;
                    }
                }
            }

            if (ei == -1)
            {
                if (measures[i*3+2] == endMeasureRatio)
                {
                    ei = i;
                    Point2D pt = new Point2D.Double();
                    pt.setLocation(measures[i*3],measures[i*3+1]);
                    pts.add(pt);
                }
                else
                {
                    if (measures[i*3+2] > endMeasureRatio)
                    {
                        //Compute the actual measure in this case
                        pts.add( Util.getLinePoint(dest, (endMeasureRatio - startMeasure) / (endMeasure - startMeasure)));
                        ei = i;
                    }
                    else
                    {
                        // A vertex is added here only after the start has been found and only when
                        // it is not the start vertex itself, so no point is added twice.
                        if (measures[i*3+2] != startMeasureRatio && si != -1)
                        {
                            Point2D pt = new Point2D.Double();
                            pt.setLocation(measures[i*3],measures[i*3+1]);
                            pts.add(pt);
                        }
                    }
                }
            }
            if (si > -1 && ei > -1) break;
        }

        // A null result means the start or end measure was never reached, for example a start
        // measure above the line's last measure.
        if (si == -1 || ei == -1)
            return null;
        return pts;
    }

    /**
     * Same as the array overload: a new wrapper for the same theme replaces any earlier one.
     */
    public void setStyledFeatures(ArrayList al)
    {
        features = new LocalThemeDataProducer(getTheme());
        features.setStyledFeatures(al);
    }

    /**
     * This accessor and the ones after it delegate to the wrapped producer. Before any features
     * are stored they return null, or 0 for size, and postPreparation does nothing.
     */
    public StyledFeature [] getStyledFeatures()
    {
        if (features != null)
            return features.getStyledFeatures();
        return null;
    }

    public StyledFeature   [] getSelectedFeatures(Rectangle2D sel)
    {
        if (features == null) return null;
        return features.getSelectedFeatures(sel);
    }

    public StyledFeature getStyledFeature(int rid)
    {
        if (features == null) return null;
        return features.getStyledFeature(rid);
    }

    public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D sel, String ref)
    {
        if (features == null) return null;
        return features.getSelectedFeaturesAsTheme(sel, ref);
    }

    public double []   getDataMBR()
    {
        if (features == null) return null;
        return features.getDataMBR();
    }

    public void postPreparation(VisContext vc)
    {
        if (features != null)
            features.postPreparation(vc);
    }

    public int  size()
    {
        if (features != null)
            return features.size();
        return 0;
    }

    // this method appends rows onto the slist from the query provided
    private int processGeomLinkQuery( Connection connection, String query,
                                      ArrayList slist, ArrayList dlist, int itemCount,
                                      Proj prj, VisContext vc, boolean srsGeodetic)
                                      throws DataException
    {
        // Builds one feature per link row, with the link style and an optional label, and adds
        // direction markers for directed links to dlist. Without predefined caching the columns
        // are geometry, optional label in column 2, and bidirected in column 3, or column 2 when
        // there is no label. Predefined queries add the cache key in column 1, which moves each of
        // those columns one place to the right.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        int klist = itemCount;

        try
        {
            // The marker size is computed once for every marker of this query.
            int szPixels = getMarkerSize(def.getDirectionStyleSize(), vc);
            String pkey = null; // primary cache key
            String cacheGrpName = null;

            // When srsGeodetic is true, the per-master-SRID cache group and SRID-suffixed keys are
            // used. prepareData passes its reprojection flag into this parameter.
            if (def.isPredefined())
            {
                cacheGrpName = def.getLinkCacheGroup();  // id srid
                if (srsGeodetic)
                    cacheGrpName = def.getLinkCacheGroup(vc.getMasterSRID());  // in visualization srid
            }

            pstmt = connection.prepareStatement(query);
            pstmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset = pstmt.executeQuery();
            while ( rset.next() )
            {
                JSDOGeometry geom = null;
                StyledFeature feature;

                // BIDIRECTION attribute
                String bidirected = "";

                if (!def.isPredefined())
                {
                    geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                    // use the direction as an atribute
                    if (def.hasBidirectionAttribute())
                    {
                        if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                            bidirected  = rset.getString(3);
                        else
                            bidirected = rset.getString(2);
                    }
                }
                else
                {
                    // Column 1 is the cache key, and loadGeom reads the geometry from column 2 on
                    // a cache miss.
                    pkey = rset.getString(1);   // primary cache key
                    String npkey = pkey;
                    if (srsGeodetic)
                        npkey = pkey + vc.getMasterSRID();

                    geom = loadGeom(CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGrpName),
                                    rset, npkey, false);
                    if (def.hasBidirectionAttribute())
                    {
                        if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                            bidirected  = rset.getString(4);
                        else
                            bidirected = rset.getString(3);
                    }
                } // end if predefined

                // A null geometry skips the row, so it produces neither a link feature nor
                // markers.
                if (geom == null)
                    continue;
                
                if (applyRotation)
                { 
                    // rotate the sdo geometry
                    double cenX = (swxl + swxh)/2;
                    double cenY = (swyl + swyh)/2;                     
                    JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                    if (jtsG == null)
                        continue; 

                    geom = JSDOGeometry.recast(jtsG);
                    if (geom == null)
                        continue;
                }

                geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                if (geom == null)
                    continue;

                String label  = null;
                // The label is read only when both the label style and the label column are set,
                // from column 2 or, after the cache key, column 3.
                if ( def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null )
                {
                    if (!def.isPredefined())
                        label = rset.getString(2);   // label is column 2
                    else
                        label = rset.getString(3);   // label is column 3 after the cache key
                }

                // A feature is created before the opposite-point test, so a skipped row just
                // discards it.
                feature = getNewStyledFeatureInstance();
                if (prj != null)
                {
                    // see if the opposite point is within the geometry
                    Proj.P2 dp = prj.getOpposite();
                    if (geom.pointInPolygon(dp.x, dp.y))
                    {
                        // this link will not be drawn
                        continue;
                    }
                    geom = SRS.proj(geom, prj, 0);
                    if (geom == null) continue;
                }

                // Only labeled links are reversed. The direction markers below use the unreversed
                // geom, so their orientation still follows the stored link direction.
                if ( label != null )
                {
                    // the labeled line must run L-->R
                    double [] temp = geom.getOrdinatesArray();
                    // temp2 reverses the vertex order pair by pair. For example, [5,0, 2,1, 0,3]
                    // (first x 5 is greater than last x 0) becomes [0,3, 2,1, 5,0].
                    int len = temp.length;
                    JSDOGeometry geom2 = geom;
                    // Ensure that the geometry always begins from L->R
                    if (temp[0] > temp[len - 2])
                    {
                        double [] temp2 = new double[len];
                        for (int i=0; i<temp.length; i+=2)
                        {
                            temp2[i] = temp[len - 1 - i - 1];
                            temp2[i+1] = temp[len - 1 - i];
                        }
                        geom2 = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(temp2, 2, def.getSrid()));
                    }
                    feature.setLabel( label );
                    feature.setLabelStyleName(def.getLinkLabelStyle());
                    feature.setGeometry(geom2);
                }
                else
                {
                    feature.setGeometry(geom);
                }

                feature.setFeatureStyleName(def.getLinkStyle());
                feature.setDataSource(def.getDataSourceName());

                // The link feature is added before the marker checks, so the continue statements
                // below skip only markers, not the link.
                slist.add( feature );   // Add the feature to the array
                if (++klist % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }

                // Create direction markers for non LRS geometry types.
                // check if the link is bidirectional/undirected

                if (((def.getDirectionStyle() != null && !bidirected.equalsIgnoreCase("Y")) ||
                    (def.getBiDirectionStyle() != null && bidirected.equalsIgnoreCase("Y"))) &&
                    !def.getLinkDirection().equalsIgnoreCase("UNDIRECTED") &&
                    !def.getGeometryType().equals("LRS_GEOMETRY"))
                {
                    // cache the vertices of the line segment
                    double [] intOrdinates = geom.getOrdinatesArray();
                    // Generate a Point geometry for the marker

                    if (intOrdinates.length < 4) continue;

                    // Markers are made only for links that are one-way with a direction style, or
                    // bidirected ("Y" in any case) with a bidirected style, whose link direction
                    // is not UNDIRECTED and whose type is not LRS. The line also needs at least
                    // two vertices.
                    double sx, sy, ex, ey;
               
                    // if this geometry is longer than 0.6 times the marker length, then draw
                    double markerLen =0;
                    // With no context, the length test is skipped and markers are always placed.
                    if (vc != null)
                    {
                        double scale = vc.getCurrentScale();
                        boolean getMarker = false;
                        if (scale == Double.POSITIVE_INFINITY || scale == Double.NEGATIVE_INFINITY)
                        {   
                            getMarker = true;
                        }
                        else
                        {
                            // For example, 12 pixels at scale 8000 give markerLen 1000. A marker
                            // is then placed when the first segment, or the whole line, is at
                            // least 1000 / 0.6, which is about 1667 units long.
                            markerLen = szPixels / 96.0 * scale; // in paper units

                            // see if the marker length is >= 0.6 times the first 2 pts
                            sx = intOrdinates[0]; sy = intOrdinates[1];

                            ex = intOrdinates[2]; ey = intOrdinates[3];
                            if (0.6 * Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy)) >= markerLen)
                            {
                                getMarker = true;
                            }
                            else
                            {
                                // if the entire length of the feature >= marker len
                                sx = intOrdinates[0]; sy = intOrdinates[1];
                                double lineLen = 0;
                                for (int t=2; t<intOrdinates.length; t+=2)
                                {
                                    ex = intOrdinates[t]; ey = intOrdinates[t+1];
                                    lineLen += Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy));
                                    sx = ex;
                                    sy = ey;
                                }
                                if (markerLen <= 0.6 * lineLen)
                                    getMarker = true;
                            }
                        } // end scale != +/- infinity
                        if (!getMarker) continue;
                    } // end if vc != null

                    // Markers sit at fractions of the line. With position 0.25 and multiple
                    // markers they are placed at 0.25, 0.5 and 0.75, and reaching 1.0 ends the
                    // loop; with a single marker only 0.25 is used. A position of 0 or less, or 1
                    // or more, places no marker.
                    double linkDirPosition = def.getLinkDirectionPosition();  // get marker position
                    while (linkDirPosition > 0 && linkDirPosition <1)
                    {
                        Point2D pos2d = Util.getLinePoint(intOrdinates, linkDirPosition);
                        if (pos2d != null)
                        {
                            double [] pt = new double[2]; // create point coords for the marker
                            pt[0] = pos2d.getX();      // x-ordinates
                            pt[1] = pos2d.getY();      // y-ordinates

                            // The segment under the marker position gives deltaX and deltaY, which
                            // orient the marker along the line's direction at that point.
                            double [] temp = Util.getLineSegment(intOrdinates, linkDirPosition);
                            double deltaX = temp[2] - temp[0];
                            double deltaY = temp[3] - temp[1];

                            JSDOGeometry igeom = JSDOGeometry.recast(JSDOGeometry.createPoint(pt, 2, def.getSrid()));

                            StyledFeature gf = getNewStyledFeatureInstance();
                            gf.setGeometry(igeom);
                            gf.setDataSource(def.getDataSourceName());
                            if (!bidirected.equalsIgnoreCase("Y"))
                                gf.setFeatureStyleName(def.getDirectionStyle());
                            else
                                gf.setFeatureStyleName(def.getBiDirectionStyle());

                            gf.setMarkerStyleSize(szPixels);

                            gf.setMarkerStyleOrientation(deltaX, deltaY, 0);
                            dlist.add(gf);
                        }

                        if (def.hasMultipleDirectionMarkers())
                        {
                            linkDirPosition += def.getLinkDirectionPosition();
                        }
                        else
                            break;
                    }
                }
            } // end while/process link business
            // The hook receives the whole feature list, not only the links from this query.
            loadNewLinks(slist);
        }
        catch ( Exception e )
        {
            log.warning(e.getMessage());
            throw new DataException(e);
        }
        finally
        {
            try
            {
                if(rset != null) rset.close();
            }
            catch (Exception e2)
            {
                log.warning(e2.getMessage());
            }

            try
            {
                if (pstmt != null) pstmt.close();
            }
            catch (Exception e2)
            {
                log.warning(e2.getMessage());
            }
        }
        return klist;   // new list count
    }

    private int processLRSLinkQuery(Connection connection, String query, ArrayList slist, ArrayList dlist,
                                    int itemCount, Proj prj, VisContext vc, boolean srsGeodetic) throws DataException
    {
        // Reads the generated LRS join. Each link is cut out of its shared line with getLRSLink
        // and oriented by the value read into mdir. Its direction markers go to dlist, and one
        // line feature per link goes to slist.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        int klist = itemCount;

        try
        {
            int szPixels = getMarkerSize(def.getDirectionStyleSize(), vc);

            pstmt = connection.prepareStatement(query);
            pstmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + pstmt.getFetchSize());
            rset  = pstmt.executeQuery();
            String cacheGrpName = null;

            // When srsGeodetic is true, the per-master-SRID cache group and keys are used.
            // prepareData passes its reprojection flag into this parameter.
            if (def.isPredefined())
            {
               cacheGrpName = def.getLinkCacheGroup();  // id srid
               if (srsGeodetic)
                   cacheGrpName = def.getLinkCacheGroup(vc.getMasterSRID());  // in visualization srid
            }

            // The previous geometry and its id are kept across rows, so that rows with the same
            // geom_id reuse one rotated and shifted line.
            int geomId = 0;
            JSDOGeometry prevGeom = null;
            int prevGeomId = 0;

            while (rset.next())
            {
                double startMeasure = -9999;
                double endMeasure   = -9999;
                String pkey = null;    // primary cache key

                // rows are ordered by geom_id, so consecutive links reuse the same geometry
                int mdir = 0;  // measure direction
                JSDOGeometry geom = null;
                String label = null;
                String bidirected = "";

                // Columns read without predefined caching: 2 into mdir, 3 into geomId, 4 and 5 the
                // measures, 6 the label, then bidirected in column 7, or column 6 when there is no
                // label. With predefined caching each index moves up by one after the cache key in
                // column 1.
                if (!def.isPredefined())
                {
                    mdir = rset.getInt(2);
                    geomId = rset.getInt(3);
                    startMeasure = rset.getDouble(4);
                    endMeasure = rset.getDouble(5);
                    //  label column present?
                    if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
                    {
                         label  = rset.getString(6);
                    }

                    // the geometry is read into memory only once.
                    if (geomId == prevGeomId)
                    {
                        // recycle prev geom
                        geom = prevGeom;
                    }
                    else
                    {
                        geom = JDBCUtil.loadGeometry(rset, 1, getTheme().getDecorator().isFastUnpickle());
                    }

                    if (def.hasBidirectionAttribute())
                    {
                        if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                            bidirected  = rset.getString(7);
                        else
                            bidirected = rset.getString(6);
                    }
                }
                else
                {
                    pkey = rset.getString(1);  // primary cache key
                    String npkey = pkey;
                    if (srsGeodetic)
                        npkey = pkey + vc.getMasterSRID();

                    mdir = rset.getInt(3);
                    geomId = rset.getInt(4);
                    startMeasure = rset.getDouble(5);
                    endMeasure = rset.getDouble(6);
                    //  label column present?
                    if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
                    {
                        label  = rset.getString(7);
                    }

                    // the geometry is read into memory only once.
                    if (geomId == prevGeomId)
                    {
                        // recycle prev geom
                        geom = prevGeom;
                    }
                    else
                    {
                        // The cache is used unless the caching mode equals 3 or a workspace is
                        // set, the same rule as in loadGeom. A miss reads column 2 and stores the
                        // geometry with its size.
                        if (def.getCachingMode() != 3 && getTheme().getDecorator().getWorkspaceName() == null)
                        {
                            CacheGroup grp2 = CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGrpName);
                            if (grp2 != null)
                                geom = (JSDOGeometry) grp2.get(npkey);
                            if (geom == null)
                            {
                                geom = JDBCUtil.loadGeometry(rset, 2, false);
                                if (geom != null && grp2 != null)
                                {
                                    grp2.put(npkey, geom, geom.getSize());
                                }
                            }
                        }
                        else
                        {
                            geom = JDBCUtil.loadGeometry(rset, 2, false);
                        }
                    }
                    // get attribute
                    if (def.hasBidirectionAttribute())
                    {
                        if (def.getLinkLabelStyle() != null &&  def.getLinkLabelColumn() != null)
                            bidirected  = rset.getString(8);
                        else
                            bidirected = rset.getString(7);
                    }
                }

                if (geom == null)
                    continue;
                
                // Only a newly read line is rotated, because a recycled one was rotated when it
                // was first read.
                if (geomId != prevGeomId && applyRotation)
                { 
                    // rotate the sdo geometry
                    double cenX = (swxl + swxh)/2;
                    double cenY = (swyl + swyh)/2;                     
                    JGeometry jtsG = Util.rotateGeometry(geom, cenX, cenY, vc.getRotation());
                    if (jtsG == null)
                        continue; 

                    geom = JSDOGeometry.recast(jtsG);
                    if (geom == null)
                        continue;
                }

                geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                if (geom == null)
                    continue;

                // The stored geometry is the rotated and shifted one, before projection, ready for
                // the next row with the same geom_id.
                prevGeomId = geomId;
                prevGeom = geom;

                if (prj != null)
                {
                    // see if the opposite point is within the geometry
                    Proj.P2 dp = prj.getOpposite();
                    if (geom.pointInPolygon(dp.x, dp.y))
                    {
                        // this link will not be drawn
                        continue;
                    }
                    geom = SRS.proj(geom, prj, 0);
                    if (geom == null) continue;
                }

                // A null cut means one of this link's measures was not reached, so the row adds
                // nothing.
                Vector result = getLRSLink(geom, startMeasure, endMeasure);
                if (result == null) continue;

                double [] ord = new double[result.size() * 2];

                //Pull out the point list into the ordinates array
                //Assuming 2 dimensions
                if (mdir > 0)
                {
                    // A positive mdir keeps the cut in measure order. Zero or a negative value
                    // reverses it below.
                    for (int i = 0; i< result.size(); i++)
                    {
                        Point2D pt = (Point2D) result.get(i);
                        // Populate the ordinates array
                        ord[i * 2] = pt.getX();
                        ord[i * 2 + 1] = pt.getY();
                    }
                }

                //Reverse the order of the ordinates array here
                else
                {
                    int cnt = 0;
                    for (int i = result.size()-1; i>=0; i--)
                    {
                        Point2D pt = (Point2D) result.get(i);
                        // Populate the ordinates array
                        ord[cnt * 2] = pt.getX();
                        ord[cnt * 2 + 1] = pt.getY();
                        cnt++;
                    }
                }

                // Unlike processGeomLinkQuery, LRS links are not excluded here. Markers are
                // computed on ord after orientation, so the arrows follow the reversed direction
                // when mdir is not positive.
                if (((def.getDirectionStyle() != null && !bidirected.equalsIgnoreCase("Y")) ||
                    (def.getBiDirectionStyle() != null && bidirected.equalsIgnoreCase("Y"))) &&
                    !def.getLinkDirection().equalsIgnoreCase("UNDIRECTED"))
                {
                    // Generate a Point geometry for the marker
                    if (ord.length < 4) continue;
                    // A cut of fewer than two points skips the whole row, link feature included,
                    // because the continue comes before the feature is created.
                    double sx, sy, ex, ey;

                    // if this geometry is longer than 0.6 times the marker length, then draw
                    double markerLen =0;
                    double scale = vc.getCurrentScale();
                    boolean getMarker = false;
                    if (scale == Double.POSITIVE_INFINITY || scale == Double.NEGATIVE_INFINITY)
                    {
                        getMarker = true;
                    }
                    else
                    {
                        // This uses the same length rule as the other marker code: markerLen must
                        // be at most 0.6 times the first segment or the total length of the cut.
                        markerLen = szPixels / 96.0 * scale; // in paper units

                        // see if the marker length is >= 0.6 times the first 2 pts
                        sx = ord[0]; sy = ord[1];
                        ex = ord[2]; ey = ord[3];

                        if (0.6 * Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy)) >= markerLen)
                        {
                            getMarker = true;
                        }
                        else
                        {
                            // if the entire length of the feature >= marker len
                            sx = ord[0]; sy = ord[1];
                            double lineLen = 0;
                            for (int t=2; t<ord.length; t+=2)
                            {
                                ex = ord[t]; ey = ord[t+1];
                                lineLen += Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy));
                                sx = ex; sy = ey;
                            }
                            if (markerLen <= 0.6 * lineLen)
                            {
                                getMarker = true;
                            }
                        }
                    } // end scale != +/- infinity

                    if (getMarker)
                    {
                        // Same position stepping as processGeomLinkQuery, measured along the
                        // oriented cut.
                        double linkDirPosition = def.getLinkDirectionPosition();  // get marker position
                        while (linkDirPosition > 0 && linkDirPosition <1)
                        {
                            Point2D pos2d = Util.getLinePoint(ord, linkDirPosition);
                            if (pos2d != null)
                            {
                                double [] temp = Util.getLineSegment(ord, linkDirPosition);

                                double deltaX = temp[2] - temp[0];
                                double deltaY = temp[3] - temp[1];

                                double [] pt = new double[2]; // create point coords for the marker
                                pt[0] = pos2d.getX();      // x-ordinates
                                pt[1] = pos2d.getY();      // y-ordinates

                                JSDOGeometry igeom = JSDOGeometry.recast(JSDOGeometry.createPoint(pt, 2, def.getSrid()));

                                StyledFeature gf = getNewStyledFeatureInstance();
                                gf.setGeometry(igeom);
                                gf.setDataSource(def.getDataSourceName());
                                if (!bidirected.equalsIgnoreCase("Y"))
                                     gf.setFeatureStyleName(def.getDirectionStyle());
                                else
                                     gf.setFeatureStyleName(def.getBiDirectionStyle());

                                gf.setMarkerStyleSize(szPixels);
                                gf.setMarkerStyleOrientation(deltaX, deltaY, 0);
                                dlist.add(gf);
                             } // end if

                             // see if need to stylize multiple directions markers along the geometry
                             if (def.hasMultipleDirectionMarkers())
                             {
                                 linkDirPosition += def.getLinkDirectionPosition();
                             }
                             else
                                 break;
                         } // end while positions
                    }
                } // end if style != null

                // Create a StyledFeature object for this link
                StyledFeature feature = getNewStyledFeatureInstance();
                // labeled lines must run L-->R

                if (label != null)
                {
                    // A labeled link whose first x is greater than its last x is reversed for
                    // display only. The markers above were already placed on the unreversed ord.
                    double temp[] = ord;
                    int len = temp.length;
                    JSDOGeometry geom2;
                    // Ensure that the geometry always begins from L->R
                    if (ord[0] > ord[len - 2])
                    {
                        double [] temp2 = new double[len];
                        for (int i=0; i<ord.length; i+=2)
                        {
                            temp2[i] = ord[len - 1 - i - 1];
                            temp2[i+1] = ord[len - 1 - i];
                        }
                        geom2 = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(temp2, 2, def.getSrid()));
                    }
                    else
                    {
                        geom2 = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(ord, 2, def.getSrid()));
                    }

                    feature.setLabel(label);
                    feature.setLabelStyleName(def.getLinkLabelStyle());
                    feature.setGeometry(geom2);
                }
                else
                {
                    JSDOGeometry geom2 = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(ord, 2, def.getSrid()));
                    feature.setGeometry(geom2);
                }
                // Every LRS link feature takes the link style and the data source. The line itself
                // is tagged with the data SRID.
                feature.setFeatureStyleName( def.getLinkStyle());
                feature.setDataSource(def.getDataSourceName());

                slist.add( feature );
                if (++klist % YIELD_COUNT == 0) { Thread.currentThread(); Thread.yield(); }
            } // end while
        } // end try
        catch ( Exception e )
        {
            log.warning(e.getMessage());
            throw new DataException(e);
        }
        finally
        {
             try
             {
                 if(rset != null) rset.close();
             }
             catch (Exception e)
             {
                 log.warning(e.getMessage());
             }
 
             try
             {
                 if (pstmt != null) pstmt.close();
             } 
             catch (Exception e)
             {
                 log.warning(e.getMessage());
             }
        }
        return klist;   // new list count
    }


    // Hooks for subclasses, called with the styled features after the links/nodes are loaded
    protected void loadNewLinks(ArrayList styledFeatures) { }
    /**
     * By default neither hook does anything. Both receive the full feature list at the end of the
     * link or node step, not only the new features.
     */
    protected void loadNewNodes(ArrayList styledFeatures) { }

    /**
     * Reads column 2, because predefined queries put the geometry after the cache key in column 1.
     */
    protected JSDOGeometry loadGeom( ResultSet rset,
                                   boolean isCompacted ) throws Exception
    {
        return JDBCUtil.loadGeometry(rset, 2, isCompacted);
    }

    /**
     * Reads through the cache group when the caching mode is not 3, the group exists and no
     * workspace is set. On a miss the geometry is read from the row and stored under pkey,
     * weighted by its size.
     */
    protected JSDOGeometry loadGeom( CacheGroup grp,
                                   ResultSet rset, String pkey, boolean isCompacted 
                                   ) throws Exception
    {
        JSDOGeometry geom = null;

        // When any of these conditions fails, the row's geometry is read directly and nothing is
        // cached.
        if (def.getCachingMode() != 3 && grp != null && getTheme().getDecorator().getWorkspaceName() == null)
        {
            geom = (JSDOGeometry) grp.get(pkey);
            if (geom == null)
            {
                geom = loadGeom(rset, isCompacted);
                if (geom != null)
                {
                    grp.put(pkey, geom, geom.getSize());
                }
            }
        }
        else
        {
            geom = loadGeom(rset, isCompacted);
        }
        return geom;
    }

    /**
     * Returns true for AS-IS definitions, or when any bound is infinite or NaN. Callers then skip
     * the window filter or the network MBR.
     */
    private boolean isFullExtent(boolean asIs, double xl, double yl, double xh, double yh )
    {
        return asIs ||
               Double.isInfinite(xl) || Double.isNaN(xl)
            || Double.isInfinite(yl) || Double.isNaN(yl)
            || Double.isInfinite(xh) || Double.isNaN(xh)
            || Double.isInfinite(yh) || Double.isNaN(yh);
    }

    /**
     * Every feature in this class is created here, so a subclass can override it to supply its own
     * StyledFeature type.
     */
    public StyledFeature getNewStyledFeatureInstance()
    {
        return new StyledFeature();
    }

    /**
     * Pixel sizes are returned as given, truncated to int. Other units are converted through the
     * query window height per device height, and 8 is returned when the size is null, the context
     * is null, the window is a full extent, the window has zero size, or the unit is unknown.
     */
    private int getMarkerSize( SizeDefinition markerSize, VisContext vc )
    {
        if (markerSize != null && markerSize.isPixelUnit())
        {
           return (int) markerSize.getValue();  
        }

        else if (markerSize != null && vc != null && !Util.isFullExtent(vc.getQueryWindow().getMinX(),vc.getQueryWindow().getMinY(),vc.getQueryWindow().getMaxX(),vc.getQueryWindow().getMaxY()))
        {
            Rectangle2D deviceWindow = vc.getDeviceWindow();

            // deviceWindow.getHeight() - number of pixels on the screen
            // vc.getQueryWindow().getHeight() - height of the query window in data units
            boolean mustComputeMarkerSize = (vc.getQueryWindow().getWidth() != 0 || vc.getQueryWindow().getHeight() != 0);
            if (mustComputeMarkerSize)
            {
                // ctx2dev is data units per device unit. For example, a 1000-unit-high window on a
                // 500-high device gives 2, so an 11-meter marker in a planar SRS becomes (int)(11
                // / 2 + 0.5) = 6.
                double ctx2dev = vc.getQueryWindow().getHeight() / deviceWindow.getHeight();

                Double dMarkerUnitsConversionFactor =  SRS.getDistanceConversionFactor(markerSize.getUnit());
                if (dMarkerUnitsConversionFactor == null)
                    return 8;

                double markerSizeInMeters = markerSize.getValue() * dMarkerUnitsConversionFactor.doubleValue();

                // On a geodetic SRS, the size in meters is first passed through
                // SphereCG.convertRadius at point (0, 0) before dividing by ctx2dev.
                if (vc.getSrs() != null && vc.getSrs().isGeodetic())
                {
                    double geoRadius = SphereCG.convertRadius(0.0, 0.0, markerSizeInMeters);
                    return (int) (geoRadius / ctx2dev + 0.5);
                }
                else
                    return (int) (markerSizeInMeters / ctx2dev + 0.5);
            }
        }

        return 8;    // marker size is 8 by default
    }


    /**
     * Applies the same marker rules as the link readers to a feature that is already in the list;
     * prepareData uses it for topology links. Markers go into the list passed in, which
     * prepareData passes as dlist.
     */
    private void createDirectionMarkerFeature(StyledFeature si, VisContext vc, ArrayList slist,
                                              int szPixels, String bidirectional)
    {
        // A null feature, context or list returns without adding a marker.
        if (si == null || vc == null || slist == null)
            return;
        JSDOGeometry geom = si.getGeometry();
        if (geom == null)
            return;

        // cache the vertices of the line segment
        double [] intOrdinates = geom.getOrdinatesArray();
        // A line needs at least two vertices for the segment and length tests.
        if (intOrdinates == null || intOrdinates.length < 4)
            return;

       // Generate a Point geometry for the marker

       double sx, sy, ex, ey;

       // if this geometry is longer than 0.6 times the marker length, then draw

       double markerLen =0;
       if (vc != null)
       {
           double scale = vc.getCurrentScale();
           boolean getMarker = false;
           if (scale == Double.POSITIVE_INFINITY || scale == Double.NEGATIVE_INFINITY)
           {
               getMarker = true;
           }
           else
           {
               markerLen = szPixels / 96.0 * scale; // in paper units

               // see if the marker length is >= 0.6 times the first 2 pts
               sx = intOrdinates[0]; sy = intOrdinates[1];
               ex = intOrdinates[2]; ey = intOrdinates[3];

               if (0.6 * Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy)) >= markerLen)
               {
                   getMarker = true;
               }
               else
               {
                   // if the entire length of the feature >= marker len
                   sx = intOrdinates[0]; sy = intOrdinates[1];
                   double lineLen = 0;
                   for (int t=2; t<intOrdinates.length; t+=2)
                   {
                       ex = intOrdinates[t]; ey = intOrdinates[t+1];
                       lineLen += Math.sqrt((ex-sx)*(ex-sx) + (ey-sy)*(ey-sy));
                       sx = ex; sy = ey;
                   }
                   if (markerLen <= 0.6 * lineLen)
                       getMarker = true;
               }
           } // end scale != +/- infinity
           if (!getMarker)
               return;
        } // end if vc != null

       // Same position stepping as the link readers. For example, 0.25 with multiple markers
       // places markers at 0.25, 0.5 and 0.75.
       double linkDirPosition = def.getLinkDirectionPosition();  // get marker position
       while (linkDirPosition > 0 && linkDirPosition <1)
       {
           Point2D pos2d = Util.getLinePoint(intOrdinates, linkDirPosition);
           if (pos2d != null)
           {
               double [] pt = new double[2]; // create point coords for the marker
               pt[0] = pos2d.getX();      // x-ordinates
               pt[1] = pos2d.getY();      // y-ordinates

               double [] temp = Util.getLineSegment(intOrdinates, linkDirPosition);
               double deltaX = temp[2] - temp[0];
               double deltaY = temp[3] - temp[1];

               JSDOGeometry igeom = JSDOGeometry.recast(JSDOGeometry.createPoint(pt, 2, def.getSrid()));
               StyledFeature gf = getNewStyledFeatureInstance();
               gf.setGeometry(igeom);
               gf.setDataSource(def.getDataSourceName());
               if (!bidirectional.equalsIgnoreCase("Y"))
                   gf.setFeatureStyleName(def.getDirectionStyle());
               else
                   gf.setFeatureStyleName(def.getBiDirectionStyle());
               gf.setMarkerStyleSize(szPixels);
               gf.setMarkerStyleOrientation(deltaX, deltaY, 0);
               slist.add(gf);
           }

           // see if need to stylize multiple directions markers along the geometry
           if (def.hasMultipleDirectionMarkers())
           {
               linkDirPosition += def.getLinkDirectionPosition();
           }
           else
               break;
       } // end while positions loop
    }

}
