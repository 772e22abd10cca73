/*
 * Loads the features of a predefined geometry theme for one map request. It either queries the
 * spatial database through the definition's query helper or, for pinned themes, searches an
 * in-memory tree built once from a full-table load. prepareData chooses the path, pins the theme
 * on first use, and hands the resulting vector to a LocalThemeDataProducer held in features; the
 * size, lookup and selection methods all delegate to it. Every database path reads the same row
 * layout: column 1 feature id, 2 geometry, 3 feature style name, 4 label, 5 label style, 6 a
 * number that enables the label when positive, 7 a marker whose tail selects a rendering rule, and
 * columns from 8 on as attributes. Geometries pass through optional rotation, an SRS shift and an
 * optional projection before becoming features. The aborted flag and the stmt field let another
 * thread stop a running query.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BuiltinStyles;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.Graticule;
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
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.query.SpatialOp;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.I18nUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.TopThemeQueries;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * Theme data I/O operations for predefined geometry themes.
 *
 * This class performs the following operations:
 * <ul>
 *  <li> Load spatial data from Spatial database
 *  <li> Load features from the in-memory cache of pinned themes
 * </ul>
 */

public class PredGeomThemeProducer implements ThemeDataProducer {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Theme being served; its decorator supplies scale limits, workspace settings, fetch size and
     * the per-feature loading flags used by every load path.
     */
    protected Theme  owner;
    /**
     * Definition taken from the owner in the constructor; it holds the query helper, caching mode,
     * pinned tree, styling rules and cache group names, and pinAll locks on this object while
     * building the tree.
     */
    protected PredGeomThemeDefinition def;

    /**
     * Result of the last load; null until prepareData or a setStyledFeatures call, so every
     * delegating getter returns null or 0 before then. Each load replaces it with a new instance
     * rather than adding to it.
     */
    LocalThemeDataProducer features;

    /**
     * Values handed to the query helper's prepare call for every query, including the full pin
     * load.
     */
    private Object[] bindingParameters = null;
    /**
     * Statement that abort cancels; fetchFeatures assigns it, while loadFeaturesInWindow and
     * _loadAllFeatures work with local variables of the same name.
     */
    private PreparedStatement stmt = null;
    // Abort flag
    private volatile boolean aborted = false;

    /**
     * Leaves owner and def null; only the public constructor below sets them.
     */
    private PredGeomThemeProducer(){}
    
    /** class name of the external resource bundle class name */
    private String resourceClass = null;
    
    /** 
     * Number of features to process between call to Thread.yield()
     */
    private static final int YIELD_COUNT = 20;

    /** data extent for only loaded data */
    Rectangle2D mDataExtent;

    /**
     * Casts the owner's definition to PredGeomThemeDefinition, so the owner must carry that
     * definition type or a ClassCastException is thrown here.
     */
    public PredGeomThemeProducer(Theme owner, Object[] bindingParameters) {
        this.owner = owner;
        def = (PredGeomThemeDefinition) owner.getDefinition();

        // create a query helper if there is no helper coming from outside
        if (def.getQueryHelper() == null) {
            // The helper is stored on the definition, so a helper already present, or the one
            // created here, is reused by later producers built on the same definition.
            PredGeomThemeQueryHelper helper = new PredGeomThemeQueryHelper(def);
            def.setQueryHelper(helper);
        }
        this.bindingParameters = bindingParameters;
        // Name of a resource bundle class; when set, labels also get a translated copy for the
        // request's user language.
        resourceClass = def.getResourceClassName();
    }

    /* (non-Javadoc)
     * @see oracle.sdovis.theme.ThemeDataProducer#getTheme()
     */
    public Theme getTheme() {
        return owner;
    }
    
    /* (non-Javadoc)
     * @see oracle.sdovis.theme.ThemeDataProducer#size()
     */
    public int size() {
        // Counts the features of the last load, or 0 before any load.
        if (features != null) {
            return features.size();
        } else {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see oracle.sdovis.theme.ThemeDataProducer#setStyledFeatures(oracle.sdovis.StyledFeature[])
     */
    public void setStyledFeatures(StyledFeature[] features) {
        // Replaces any earlier result wholesale with a new delegate holding exactly these
        // features.
        this.features = new LocalThemeDataProducer(getTheme());
        this.features.setStyledFeatures(features);
    }

    /**
     * Returns the number of features loaded, 0 when none; afterwards the features are reached
     * through getStyledFeature and the other delegating methods.
     */
    public int prepareData(Rectangle2D window, VisContext env)
        throws DataException {

        // clear abort flag
        aborted = false;

        // The database branch uses only these bounds; the cache branch receives the rectangle
        // itself.
        double xl = window.getMinX();
        double yl = window.getMinY();
        double xu = window.getMaxX();
        double yu = window.getMaxY();
        Vector styledFeatures = null;

        // pinned themes in the master SRID are served from the in-memory cache
        boolean specialQuery = (def.getSrid() == env.getMasterSRID()
                                    || env.getMasterSRID() == 0)
                                && def.getCachingMode() == 2;

        // specialQuery holds only in caching mode 2 when the theme SRID equals the master SRID or
        // no master SRID is set; in every other case the database is queried.
        if (specialQuery) {
            // The tree is built lazily by the first request that reaches this branch.
            if ( def.getTree() == null ) {
                try {
                    // A separate context whose master SRID is the theme's own is used for the full
                    // load, so the pin query is built independently of the current request's
                    // context.
                    VisContext tempEnv = new VisContext();
                    tempEnv.setMasterSRID(def.getSrid());
                    pinAll(tempEnv);
                } catch (Throwable ex) {
                    // Any failure, errors included, drops the theme to caching mode 1 and retries
                    // once; with the mode no longer 2, the recursive call takes the database
                    // branch and cannot come back here.
                    log.severe(ex.getMessage());
                    def.setCachingMode(1);
                    return prepareData(window, env);
                }
            }
            styledFeatures = fetchFromInMemoryCache(window, env);
        } else {
            try {
                // Exceptions from the database load are wrapped in DataException below.
                styledFeatures = loadFeaturesInWindow(xl, yl, xu, yu, env);
            } catch ( Exception e ) {
                /* check if it is abort */
                String s = e.getMessage();
                // A message containing the ORA-01013 code, or a null message, is reported as a
                // user abort; any other message is logged with the theme name and rethrown as a
                // query failure.
                if ( s != null && s.indexOf("ORA-01013")<0 ) {
                    log.log(Level.SEVERE,
                                  "*** Exception while querying theme: " + def.getName(), e);
                    throw new DataException("Exception while querying theme: "
                                            + def.getName(), e);
                } else {
                    throw new DataException("Aborted by user.", e);
                }
            }
        }

        // The vector may be null when no connection or result set was obtained; setStyledFeatures
        // then stores it and returns 0.
        return setStyledFeatures(styledFeatures);
    }

    /**
     * Answers a window query from the definition's pinned tree without touching the database:
     * applies the theme's scale limits, widens the search box for map rotation, then copies each
     * hit into a new feature whose geometry has been rotated, shifted and projected for this
     * request.
     */
    Vector fetchFromInMemoryCache(Rectangle2D window, VisContext env)
        throws DataException {
        boolean rotate = false;
        Rectangle2D searchWindow = window;
        double xl = window.getMinX();
        double xu = window.getMaxX();
        double yl = window.getMinY();
        double yu = window.getMaxY();
        log.finest("Search window: " + xl + "," + yl + "," + xu + ","
                            + yu );
        // This same vector is returned empty when the scale check fails or the SRS is missing.
        Vector v = new Vector(128,128);
        // scale denominator 
        double scaleDenominator = env.getCurrentScale();
        // Labels are switched on for each request and switched off below only when the label scale
        // check fails, so an earlier request's setting does not carry over.
        this.getTheme().setShowLabels(true);
        // An infinite scale denominator skips both the scale checks and the rotation handling.
        if (scaleDenominator != Double.POSITIVE_INFINITY &&
                scaleDenominator != Double.NEGATIVE_INFINITY ) {
            // theme scale check
            double scaleToCompare = scaleDenominator;
            // For RATIO scale types the denominator is converted through the theme's SRS at the
            // window centre before comparison; without an SRS the request reports MAPVIEWER-01025
            // and returns no features.
            if( "RATIO".equals(this.getTheme().getDecorator().getScaleType()) ) {
                SRS srs = DSManager.getSRSCache(
                        def.getDataSourceName()).get(def.getSrid());
                if( srs == null ) {
                    env.processDataError(null, log,
                            RSBundle.getMsg("MAPVIEWER-01025"));
                    return v;
                }
                if( window != null )
                    scaleToCompare = srs.getRatioScale(scaleDenominator,
                            new Point2D.Double(window.getCenterX(),
                                    window.getCenterY()));
                else
                    scaleToCompare = srs.getRatioScale(scaleDenominator,
                            null);
                log.finer("Ratio scale to compare: " + scaleToCompare);
            }
            // Outside the theme's scale range nothing is drawn, so the empty vector is returned
            // before any search.
            if (!this.getTheme().getDecorator().withinScaleLimits(scaleToCompare)) {
                log.finer("Scale definition for theme " + this.getTheme().getName() + " is out of range.");
                return v;
            }
            if (!this.getTheme().getDecorator().withinLabelScaleLimits(scaleToCompare)) {
                log.finer("Label Scale definition for theme " + this.getTheme().getName() + " is out of range. Labels will not be rendered.");
                this.getTheme().setShowLabels(false);
            }
            /* rotate box */
            if (env.getRotation() != 0) {
                // The search box becomes the union of the window and the MBR returned for the
                // rotated window, so features rotated into view are found. For example, a 10 by 10
                // window and a rotated MBR 14.14 wide on the same centre widen each side by about
                // 2.07.
                double[] mbr = Util.rotateMBR(xl, yl, xu, yu, env.getRotation());
                if (mbr != null) {
                    xl = Math.min(mbr[0], xl);
                    yl = Math.min(mbr[1], yl);
                    xu = Math.max(mbr[2], xu);
                    yu = Math.max(mbr[3], yu);
                    log.finest("Rotation angle: " + env.getRotation());
                    log.finest("Search window for rotation: " + xl + "," + yl + "," + xu + "," + yu);
                    rotate = true;
                    // Only the tree search uses the widened box; the shift below still uses the
                    // unrotated window or the context's query window.
                    searchWindow = new Rectangle2D.Double(xl, yl, xu - xl , yu - yl);
                } else {
                    log.info("Rotated MBR is null. Rotation ignored.");
                }
            }
            
        }

        // See if we need to load translated label
        ResourceBundle rb = null;          
        // A bundle is loaded only when both a resource class and a user language are present;
        // otherwise labels are copied untranslated.
        if(resourceClass != null && env.getUserLanguage() != null)
            rb = I18nUtil.getRB(resourceClass, env.getUserLanguage());
        
        // A null search result leaves the vector empty.
        Vector styledFeatures = def.searchStyledFeatures(searchWindow);
        if (styledFeatures != null) {
            Proj projection = env.getProjection();
            for (int idx = 0; idx < styledFeatures.size(); idx++) {
                StyledFeature sf = (StyledFeature)styledFeatures.get(idx);
                JSDOGeometry geom = sf.getGeometry();
                // Each geometry is rotated about the centre of the widened box; geometries that
                // cannot be rotated or recast are dropped rather than drawn unrotated.
                if (rotate) {
                    JGeometry rotatedJg = Util.rotateGeometry(geom, (xl + xu)/2, (yl + yu)/2, env.getRotation());
                    
                    if (rotatedJg != null) {
                        geom = JSDOGeometry.recast(rotatedJg);
                        if (geom == null) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                
                // transform the feature geometry to master SRID setting if necessary
                JSDOGeometry shiftedJg =
                    env.getSrs().shift(geom, env.isTileRequest() ? window : env.getQueryWindow());
                if (shiftedJg == null) {
                    continue;
                }
                JSDOGeometry reprojectedJg = shiftedJg;
                // With a projection, features containing the projection's opposite point are
                // skipped before projecting, and a failed projection also drops the feature.
                if (projection != null) {
                    Proj.P2 oppositePoint = projection.getOpposite();
                    if (shiftedJg.pointInPolygon(oppositePoint.x, oppositePoint.y)) {
                        continue;
                    }
    
                    reprojectedJg = SRS.proj(shiftedJg, projection, 0);
                    if (reprojectedJg == null) {
                        continue;
                    }
                }
                // A fresh feature is built instead of changing sf, which stays in the pinned tree
                // for later requests; only its geometry and, when a bundle is present, its
                // translated label are new.
                StyledFeature styledFeature = getNewStyledFeatureInstance();
                styledFeature.setShapeSimplified(sf.isShapeSimplified());
                styledFeature.setID(sf.getID());
                styledFeature.setFeatureStyleName(sf.getFeatureStyleName());
                styledFeature.setDataSource(sf.getDataSource());
                // The theme name comes from the definition rather than from sf.
                styledFeature.setThemeName(def.getName());
                String l = sf.getLabel();
                styledFeature.setLabel(sf.getLabel());
                if(l != null && rb != null) {
                    styledFeature.setTranslatedLabel(I18nUtil.getTranslation(l, rb));
                }
                styledFeature.setLabelStyleName(sf.getLabelStyleName());
                styledFeature.setRenderableAttributes(sf.getRenderableAttributes());
                styledFeature.setIdentifiableAttributes(sf.getIdentifiableAttributes());
                styledFeature.setRenderingRules(sf.getRenderingRules());
                styledFeature.setGeometry(reprojectedJg);
                
                v.addElement(styledFeature);
            }
        }
        return v;
    }

    /**
     * Hands post-load processing to the delegate; does nothing before any load.
     */
    public void postPreparation(VisContext env){
        if ( this.features != null ) {
            this.features.postPreparation(env);
        }
    }

    /**
     * The index follows the order of the last load; returns null before any load.
     */
    public StyledFeature getStyledFeature(int index){
        if ( this.features != null ) {
            return this.features.getStyledFeature(index);
        } else {
            return null;
        }
    }

    /**
     * MBR of the delegate's features, or null before any load; this is not the mDataExtent field
     * that the database loaders fill.
     */
    public double[] getDataMBR(){
        if ( this.features == null ) {
            return null;
        } else {
            return this.features.getDataMBR();
        }
    }

    public StyledFeature[] getStyledFeatures() {
        if ( this.features != null ) {
            return this.features.getStyledFeatures();
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see oracle.sdovis.theme.ThemeDataProducer#getSelectedFeaturesAsTheme(java.awt.geom.Rectangle2D, java.lang.String)
     */
    public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D mbr, String name) {
        // Selection runs against the last loaded features only; no new query is made.
        if ( this.features != null ) {
            return this.features.getSelectedFeaturesAsTheme(mbr,name);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see oracle.sdovis.theme.ThemeDataProducer#getSelectedFeatures(java.awt.geom.Rectangle2D)
     */
    public StyledFeature[] getSelectedFeatures(Rectangle2D mbr) {
        if ( this.features != null ) {
            return this.features.getSelectedFeatures(mbr);
        } else {
            return null;
        }
    }

    /**
     * Queries the database for features in a window given in master-SRID coordinates. Order
     * matters: the connection comes first, then the window is converted to the theme SRID, the
     * scale checks may end the call early, and the box is adjusted for geodetic data and rotation.
     * Only then does the query run, and each row's geometry is cached, rotated, shifted and
     * projected. Returns null when no connection or result set is obtained. Returns an empty
     * vector when the box cannot be converted, the SRS is missing for a ratio check, or the scale
     * is out of range.
     */
    public Vector loadFeaturesInWindow(double xl,
                                       double yl,
                                       double xu,
                                       double yu,
                                       VisContext env)
        throws Exception {

        // Starts the total-time measurement that the finally block logs and records.
        long t0 = System.currentTimeMillis();

        Vector v = new Vector(128,128);

        Connection conn = null;

        // SRS of the theme's own SRID; null is accepted here and is only logged when the SRID is
        // positive.
        SRSCache srsCache = DSManager.getSRSCache(def.getDataSourceName());
        SRS srs = srsCache.get(def.getSrid());

        boolean isGeodetic = false;

        if (srs != null) {
            isGeodetic = srs.isGeodetic();
            String unit = srs.getUnit();
        } else if (def.getSrid() > 0) {
            log.warning("cannot locate an SRS object for srid: " + def.getSrid());
        }

        // keep track of the original query box

        double orgxl = xl, orgyl = yl, orgxu = xu, orgyu = yu;

        // Set whenever both SRIDs are positive and differ, even when an infinite scale skipped the
        // box conversion; it selects the cache group, adds the cache key suffix and moves the
        // rotation pivot.
        boolean xformToMaster = false; /* flag for coord transformation */

        // get connection
        try {
            // A null connection and a failed request are both reported through
            // env.processDataError and end the call with null, before the try block that later
            // owns closing the connection.
            conn = DSUtil.getDBConnection(def.getDataSourceName(), env);
            if (conn == null) {
                env.processDataError(null, log,
                                     "Cannot obtain connection for data source: "
                                     + def.getDataSourceName() +
                                     ". Max connection limit reached?");
                return null;
            }
        } catch (Exception e) {
            env.processDataError(e, log,
                                 "Exception when obtaining connection for data source: "
                                 + def.getDataSourceName());
            return null;
        }

        // scale denominator
        double scaleDenominator = env.getCurrentScale();

        /*
         * If MASTER_SRID is defined and differs from the theme SRID,
         * transform the query MBR from the master SRID to that of the db geom,
         * so it can be used both for the database query and the geometry cache.
         */
        if (env.getMasterSRID() > 0 && def.getSrid() > 0 &&
                def.getSrid() != env.getMasterSRID()   ) {     /* if master srid is defined */
            // The conversion is skipped for an infinite scale denominator, leaving the box in
            // master-SRID coordinates.
            if (scaleDenominator != Double.POSITIVE_INFINITY &&
                    scaleDenominator != Double.NEGATIVE_INFINITY ) {
                double[] mbr = new double[4];
                mbr[0] = xl;
                mbr[1] = yl;
                mbr[2] = xu;
                mbr[3] = yu;
                log.log(Level.FINEST, "Query box to be transformed from " +
                                env.getMasterSRID() + " to " +
                                def.getSrid() + "(" +
                                xl + "," + yl + " " +
                                xu + "," + yu + ")");

                // convertMBR uses the open connection; a null result reports MAPVIEWER-01024,
                // closes the connection here because the finally block is not yet in force, and
                // returns the empty vector.
                mbr = Util.convertMBR(mbr, env.getMasterSRID(),
                                      def.getSrid(), conn);
                if (mbr == null) {
                    try {
                       if ( conn != null ) {
                           DSUtil.closeDBConnection(conn, def.getDataSourceName());
                        }
                    } catch ( Exception e ) {
                        log.warning(e.getMessage());
                    }
                    env.processDataError(null, log,
                                         RSBundle.getMsg("MAPVIEWER-01024"));
                    return v;
                } else {
                    xl = mbr[0];
                    yl = mbr[1];
                    xu = mbr[2];
                    yu = mbr[3];
                }
                log.log(Level.FINEST,
                              "Transformed query box:(" +
                              xl + "," + yl + " " +
                              xu + "," + yu + ")");
            }
            xformToMaster = true;
        }

        // Change visibility of the labels
        // will change the value in layer decorator

        this.getTheme().setShowLabels(true);

        if ( scaleDenominator != Double.POSITIVE_INFINITY &&
            scaleDenominator != Double.NEGATIVE_INFINITY ) {
            // get the scale based on query box dimension and theme's one
            double themeBoxHeight = Math.abs(yu - yl);
            double queryBoxHeight = Math.abs(orgyu - orgyl);
            // themeScale relates the converted box height to the original. For example, an
            // original height of 2 that converts to 200000 gives 100000, and scaleToCompare
            // becomes the master scale times 100000. Without conversion both heights match and the
            // factor is 1.
            double themeScale = themeBoxHeight / queryBoxHeight;
            log.finer("[Master scale] " + scaleDenominator + " [Theme scale factor] " + themeScale);
            double scaleToCompare = scaleDenominator * themeScale;
            // For RATIO scale types, tile requests with differing SRIDs use the master SRS at the
            // centre of the original box with factor 1; every other case uses the theme SRS at the
            // centre of the converted box with the themeScale factor.
            if( "RATIO".equals(this.getTheme().getDecorator().getScaleType()) ) {
                double x;
                double y;
                double scaleFactor = 1;
                if(env.getMasterSRID() > 0 && def.getSrid() > 0 &&
                        def.getSrid() != env.getMasterSRID() &&
                        env.isTileRequest()) {
                    srs = srsCache.get(env.getMasterSRID());
                    x = (orgxl + orgxu)/2;
                    y = (orgyl + orgyu)/2;
                } else {
                    x = (xl + xu)/2;
                    y = (yl + yu)/2;
                    scaleFactor = themeScale;
                }
                // Tile requests on a geodetic SRS take the ratio scale at point (0,0) instead.
                if (env.isTileRequest() && srs != null && srs.isGeodetic() ) {
                    // center of the tile
                    x = 0;
                    y = 0;
                }
                // srs can be null here from either the theme SRID lookup or the master SRID lookup
                // above; the connection is closed by hand and the empty vector returned.
                if( srs == null ) {
                    try {
                        if( conn != null )
                            DSUtil.closeDBConnection(conn, def.getDataSourceName());
                    } catch(Exception e) {
                        log.warning(e.getMessage());
                    }
                    env.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01025"));
                    return v;
                }
                scaleToCompare = srs.getRatioScale(scaleDenominator * scaleFactor, new Point2D.Double(x,y));
                log.finer("Ratio scale to compare: " + scaleToCompare);
            }
            // Base on the scale settings, see whether we need to continue

            if (!this.getTheme().getDecorator().withinScaleLimits(scaleToCompare)) {
                log.finer("Scale definition for theme " + this.getTheme().getName() + " is out of range.");
                // Out of range, the connection is released here since the try/finally below has
                // not started, and an empty vector is returned.
                try {
                   if ( conn != null ) {
                       DSUtil.closeDBConnection(conn, def.getDataSourceName());
                    }
                } catch ( Exception e ) {
                    log.warning(e.getMessage());
                }
                return v;
            }
            // A failing label check keeps the features but hides their labels.
            if (!this.getTheme().getDecorator().withinLabelScaleLimits(scaleToCompare)) {
                log.finer("Label Scale definition for theme " + this.getTheme().getName() + " is out of range. Labels will not be rendered.");
                this.getTheme().setShowLabels(false);
            }
        }

        // For geodetic data with a box width of at least 1.8 and under 120, the lower x is rounded
        // down to a whole number; for example xl = -73.4 becomes -74.0, widening the box by 0.6.
        // Narrower or wider boxes and non-geodetic data are left unchanged.
        boolean ptvpxfmfxed =
                isGeodetic &&
                xu-xl >= 1.8 &&
                xu-xl < 120;
        if (ptvpxfmfxed) {
            xl = Math.floor(xl);
            log.finest("ptvpxfmfxed: xl=" + xl);
        }

        // Local statement for this query, separate from the stmt field that abort cancels.
        PreparedStatement stmt = null;
        OracleResultSet rs = null;
        int fc = 0;
        long t2 = 0;
        long t3 = 0;
        String qs = null;
        try {
            // switch to workspace
            if(getTheme().getDecorator().getWorkspaceName() != null){
                // Switches the connection into the decorator's workspace; the finally block
                // switches back to LIVE under the same condition.
                gotoWorkspace(conn);
            }

            // load data
            CacheGroup group = getOrCreateCacheGroup(xformToMaster, env);

            // isSpecial marks a full-extent box; such a query ignores rotation and is passed to
            // buildQueryString as its first argument.
            boolean isWorldQuery = MapMaker.isSpecial(xl, yl, xu, yu);

            // The filter carries the final box in the theme SRID and, when set below, a minimum
            // resolution.
            SDOBoxFilter filter = new SDOBoxFilter(def.getDataSourceName(),
                                                  def.getQueryHelper().getGeomColumn());

            log.finest("[ " + def.getName() + " ]:  " +  xl + "," + yl + "," + xu + "," + yu);

            /* rotate box */

            boolean rotate = false;

            if (isWorldQuery && env.getRotation() != 0) {
                log.warning("Rotation is currently ignored for full extent.");
            } else if (env.getRotation() != 0 && !isWorldQuery) {
                // Angles outside -360 to 360 are logged and ignored; accepted angles widen the box
                // to include the rotated MBR, as in the cache path, and set rotate for the row
                // loop.
                if (env.getRotation() < -360.0 || env.getRotation() > 360.0) {
                    log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
                } else {
                    double[] mbr = Util.rotateMBR(xl, yl, xu, yu, env.getRotation());
                    if (mbr != null) {
                        xl = Math.min(mbr[0], xl);
                        yl = Math.min(mbr[1], yl);
                        xu = Math.max(mbr[2], xu);
                        yu = Math.max(mbr[3], yu);
                        log.finest("Rotation angle: " + env.getRotation());
                        log.finest("Search window for rotation: " + xl + "," + yl + "," + xu + "," + yu);
                        rotate = true;
                    } else {
                        log.info("Rotated MBR is null. Rotation ignored.");
                    }
                }
            }

            // The query uses the box after conversion, flooring and rotation widening.
            filter.setFilterBox(xl, yl, xu, yu, def.getSrid());

            AbstractDBDataSource datasource =
                    (AbstractDBDataSource) DSManager.get(def.getDataSourceName());

            String serverVersion = datasource.getDbProductVersion();

            // The minimum-feature-size filter applies only when the theme sets a positive pixel
            // size and the server version string contains one of the listed releases or
            // is11gOrAfter accepts it.
            if( this.getTheme().getDecorator().getMinimumFeatureSizePx() > 0 &&
                    ( serverVersion.indexOf(" 10.2") > 0    ||
                      serverVersion.indexOf(" 10.1.0.3") > 0||
                      serverVersion.indexOf(" 10.1.0.4") > 0||
                      Util.is11gOrAfter(serverVersion) ))
            {
               // Resolution is the smaller of box width per device pixel and box height per device
               // pixel, times the pixel size. For a box 10 units wide on 1000 pixels and 5 units
               // high on 800 pixels, that is min(0.01, 0.00625) = 0.00625, and a 3 pixel minimum
               // gives 0.01875.
               double resolution =
                      Math.min( (xu - xl) / env.getDeviceWindow().getWidth(),
                                (yu - yl) / env.getDeviceWindow().getHeight() );
               resolution = resolution * this.getTheme().getDecorator().getMinimumFeatureSizePx();
               // The factor pi times 6378137 over 180 is about 111319.49 meters per degree, so
               // 0.01875 degrees becomes about 2087 meters.
               if( isGeodetic ) // Convert resolution in degrees to meters
                  resolution = resolution * (3.141592653589793 * 6378137 /
                      180) ;
               filter.setMinResoultion(resolution);
            }

            // The helper builds the SQL from the filter and context; prepare then binds the filter
            // and bindingParameters into a statement on the same connection.
            qs = def.getQueryHelper().buildQueryString(isWorldQuery, filter, env);
            log.finest("Theme query [ " + def.name + " ]: " + qs);
            stmt =
               def.getQueryHelper().prepare((OracleConnection)conn,
                                                 qs,
                                                 filter,
                                                 bindingParameters,
                                                 env);

            // Row prefetch size comes from the theme.
            stmt.setFetchSize(owner.getFetchSize());
            log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());

            // t2 and t3 bracket only executeQuery, so the logged sql exec time excludes row
            // processing.
            t2 = System.currentTimeMillis();
            rs = (OracleResultSet) stmt.executeQuery();
            t3 = System.currentTimeMillis();

            // Returning here still runs the finally block, which releases the statement and
            // connection.
            if ( rs == null ) {
                return null;
            }

            ResultSetMetaData rsmd = rs.getMetaData();
            int cc = rsmd.getColumnCount();

            // Reset so the extent covers only the features accepted by this load.
            mDataExtent = null;

            Proj projection = env.getProjection();
            boolean reorientLines = owner.getDecorator().isReorientLines();
            boolean fastUnpickle = owner.getDecorator().isFastUnpickle();
            boolean simplified = owner.getDecorator().isSimplifiedShapes();
            // allowNakedPoints is read directly as a decorator field and set on each feature.
            boolean allowNakedPoints = owner.getDecorator().allowNakedPoints;

            // Null when the definition has no usable styling rules; rows then get no rendering
            // rules and column 7 is not read.
            Hashtable rulesHash = buildRenderingRuleHash();
            // pos starts at -1, so the first accepted feature gets result set position 0; skipped
            // rows do not advance it.
            int pos = -1;

            // See if we need to load translated label
            ResourceBundle rb = null;
            if(resourceClass != null && env.getUserLanguage() != null)
                rb = I18nUtil.getRB(resourceClass, env.getUserLanguage());

            // This box represents the extents of the data required to render into the
            // userWindow
            Rectangle2D neededDataBox =
                env.isTileRequest() ? new Rectangle2D.Double(xl,yl,xu-xl,yu-yl) :
                    env.getQueryWindow();

            // The loop stops as soon as abort sets the flag, and the finally block then empties
            // the vector. The shift box used in the loop is the final query box for tile requests
            // and the context's query window otherwise.
            while (!aborted && rs.next()) {

                StyledFeature styledFeature = getNewStyledFeatureInstance();
                styledFeature.setShapeSimplified(simplified);

                // Column 1 is the feature id; when the SRIDs differ the master SRID is appended to
                // form the cache key, so id 42 with master SRID 1000 uses key 421000.
                String key = rs.getString(1);
                String gcKey = key;
                if (xformToMaster) {
                    gcKey += env.getMasterSRID();
                }

                // The geometry comes from the cache group when allowed, otherwise it is decoded
                // from column 2; null drops the row.
                JSDOGeometry jg = loadGeom(group, rs,gcKey, fastUnpickle);
                if (jg == null) {
                    continue;
                }
                if (rotate) {
                    // The rotation pivot is the centre of the widened box or, when SRIDs differ,
                    // the centre of the original master-SRID box.
                    double px = (xl + xu)/2;
                    double py = (yl + yu)/2;
                    if (xformToMaster) {
                        px = (orgxl + orgxu)/2;
                        py = (orgyl + orgyu)/2;
                    }
                    JGeometry rotatedJg = Util.rotateGeometry(jg, px, py, env.getRotation());
                   
                    if (rotatedJg != null) {
                        jg = JSDOGeometry.recast(rotatedJg);
                        if (jg == null) {
                            continue;
                        }
                    } else {
                        log.finer("Unable to rotate geometry. Key: " + key);

                        continue;
                    }
                }
                JSDOGeometry jgs = env.getSrs().shift(jg,
                        neededDataBox);
                
                if (jgs == null) {
                    continue;
                }

                // As in the cache path, a feature covering the projection's opposite point is
                // skipped, and a failed projection drops the feature.
                JSDOGeometry reprojectedjg = jgs;
                if (projection != null) {
                    Proj.P2 oppositePoint = projection.getOpposite();
                    if (jgs.pointInPolygon(oppositePoint.x, oppositePoint.y)) {
                        continue;
                    }

                    reprojectedjg = SRS.proj(jgs, projection, 0);
                    if (reprojectedjg == null) {
                        continue;
                    }
                }

                // The data extent grows with each accepted feature's projected MBR.
                extendMbr(reprojectedjg.getMBR());

                styledFeature.setGeometry(reprojectedjg);

                styledFeature.setID(key);

                pos++;
                styledFeature.setResultSetPosition(pos);

                styledFeature.setDataSource(def.getDataSourceName());

                styledFeature.setThemeName(def.getName());

                // Column 3 holds the feature style name, which also keys the rendering rule lookup
                // below.
                String featureStyleName = rs.getString(3);

                styledFeature.setFeatureStyleName(featureStyleName);

                // Column 6 read as a float must be positive for a label; an SQL NULL reads as 0
                // and leaves the feature unlabelled.
                if (rs.getFloat(6) > 0) {
                    loadLabel(rs, styledFeature, rsmd, rb);
                }
                styledFeature.setAllowNakedPoints(allowNakedPoints);
                // More than seven columns means attribute columns follow from column 8.
                if (cc <= 7) {
                    // no more data to load
                    // handle theme with no attribute enabled identify
                } else {
                    // load data columns
                    loadAttributeData(rs, styledFeature, cc, rsmd);
                }

                if (rulesHash != null) {

                    // Column 7 is parsed as an integer from index 5 onward; for example, a value
                    // whose characters from index 5 read 2 selects rule 2. The lookup key is the
                    // upper-cased style name plus #2, matching buildRenderingRuleHash, and a
                    // missing key leaves the rules null.
                    String str = rs.getString(7);
                    int idx = Integer.parseInt(str.substring(5));
                    RenderingRule[] rules =
                        (RenderingRule[]) rulesHash.get(styledFeature.getFeatureStyleName().toUpperCase() + "#" + idx);
                    styledFeature.setRenderingRules(rules);
                }

                fc++;

                v.addElement(styledFeature);

                // Yields the thread after every 20 accepted features.
                if ((fc % YIELD_COUNT) == 0) {
                    Thread.currentThread().yield();
                }
            } // end of while

            // The subclass hook sees the loaded features before any graticule lines are appended.
            loadNewFeatures(v);

            /* add graticule lines if on projection */
             if (projection != null && yu - yl > 45) {
                 // With a projection and a box taller than 45 units, graticule lines built around
                 // the projection centre are appended as extra features with the graticule style
                 // but no id or theme name; they do not extend the data extent.
                 Proj.P2 p = projection.getCenter();
                 Graticule graticule =
                        new Graticule(projection, p.x, p.y, 15.0, 3.0, 0);
                 JSDOGeometry[] matchLat = graticule.get();
                 Style style = Graticule.getStyle();
                 for (int i =0; i < matchLat.length; i++) {
                     StyledFeature styledFeature = getNewStyledFeatureInstance();
                     styledFeature.setGeometry(matchLat[i]);
                     styledFeature.setFeatureStyle(style);
                     v.add(styledFeature);
                 }
             }

            return v;
        }
        catch (Exception e) {
            throw e;
        } finally {

            // switch to live
            if(getTheme().getDecorator().getWorkspaceName() != null) {
                // Switches back to LIVE whenever a workspace is configured, even when entering it
                // failed.
                try {
                    Util.gotoWorkspace(conn, "LIVE");
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }
            }

            // t4 ends the total time span before resources are released.
            long t4 = System.currentTimeMillis();

            // The result set, statement and connection are closed in separate try blocks, so a
            // failing close is logged without skipping the others.
            try {
                if ( rs != null ) {
                    rs.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            try {
                if ( stmt != null ) {
                    stmt.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            try {
                if ( conn != null ) {
                    DSUtil.closeDBConnection(conn, def.getDataSourceName());
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            // check if there was an abort
            if (aborted) {
               // Clearing in finally empties the vector already returned to the caller, so an
               // aborted load yields no features.
               v.clear();
            }
            log.info("[ " + def.name + " ] sql exec time: " + (t3-t2) +
                           "ms, total time loading " + fc + " features: " +
                           (t4-t0) + "ms.");

            // Each load is recorded with its total time, query text and feature count; qs is null
            // when the failure came before the query was built.
            TopThemeQueries.add(t4 -t0, this.getTheme().getName(),
                                this.getTheme().getDataSourceName(),
                                qs, "features loaded = " +fc);
        }
    }
    
    /**
     * Switches to live or workspace depending on the workspace parameter settings
     * @throws DataException if the workspace cannot be entered
     */
    void gotoWorkspace(Connection conn) throws DataException{
        // A workspace date takes precedence over a saved point, which takes precedence over the
        // plain workspace name.
        try {
            if(getTheme().getDecorator().getWorkspaceName() != null) {
                if(getTheme().getDecorator().getWorkspaceDate() != null) {
                    Util.gotoWorkspaceDate(conn, getTheme().getDecorator().getWorkspaceName(),
                                       getTheme().getDecorator().getWorkspaceDate(),
                                       getTheme().getDecorator().getWorkspaceDateFormat(),
                                       getTheme().getDecorator().getWorkspaceDateNlsParam(),
                                       getTheme().getDecorator().isWorkspaceDateTsWtz());
                } else if(getTheme().getDecorator().getWorkspaceSavedPoint() != null) {
                        Util.gotoWorkspaceSavedPoint(conn, getTheme().getDecorator().getWorkspaceName(),
                                getTheme().getDecorator().getWorkspaceSavedPoint());
                } else {
                    Util.gotoWorkspace(conn, getTheme().getDecorator().getWorkspaceName());
                }
            }
        } catch (Exception e){
            // The message names the workspace and, when set, the date or saved point; the cause is
            // logged but not attached to the thrown DataException.
            String what = "Cannot go to workspace " + getTheme().getDecorator().getWorkspaceName();
            if(getTheme().getDecorator().getWorkspaceDate() != null) {
                what +=", Date " + getTheme().getDecorator().getWorkspaceDate();
            } else if(getTheme().getDecorator().getWorkspaceSavedPoint() != null) {
                what +=", Saved Point " + getTheme().getDecorator().getWorkspaceSavedPoint();
            }
            log.log(Level.SEVERE, what, e);
            throw new DataException(what);
        }
    }

    /**
     * Returns the cache group for the theme geometries, creating it if it
     * doesn't exist and geometry caching is enabled.
     *
     * @param recastSrid - boolean specifies if returned group should match master srid setting for VisContext.mMasterSrid
     * @param env VisContext
     * @return CacheGroup
     */

    CacheGroup getOrCreateCacheGroup(boolean recastSrid,
                                         VisContext env) {
         // Starts from the definition's default group name. With recastSrid, a per-master-SRID
         // name is looked up and, unless caching mode is 3, created on demand. A failed creation
         // returns null, which loadGeom treats as no cache.
         String groupName = def.getCacheGroupName();
         if (recastSrid) {
             groupName = def.getCacheGroupName(env.getMasterSRID());
             if (groupName == null && def.cachingMode != 3) {
                 if (!def.createCacheGroup(env.getMasterSRID())) {
                     log.severe("Could not create Cache group for SRid = " + env.getMasterSRID());
                     return null;
                 }
                 groupName = def.getCacheGroupName(env.getMasterSRID());
             }
         }
         // A missing group is created as a non-pinned geometry group and fetched again, except in
         // caching mode 3, where the result may stay null.
         CacheGroup group = CacheMgr2.getGroup(def.getCacheSubRegionName(), groupName);
         if (group == null && def.getCachingMode() != 3) {
              CacheMgr2.createGeomGroup(def.getCacheSubRegionName(), groupName, 0, false);
              group = CacheMgr2.getGroup(def.getCacheSubRegionName(), groupName);
         }
         return group;
    }

    /**
     * Loads the whole theme into the geometry cache and builds the definition's tree from it;
     * requires the cache manager to be ready.
     */
    public void pinAll(VisContext env)
        throws DataException, SQLException {

        if (!CacheMgr2.isReady()) {
            throw new DataException("Cache not available.");
        }

        /* make tree & rtree creation a critical section */
        synchronized (def) {
            // Checked again inside the lock, so only the first of several concurrent callers
            // loads; later ones return at once.
            if (def.getTree() != null) {
                return;
            }

            Connection Conn = null;
            try {
                Conn = DSUtil.getDBConnection(def.getDataSourceName(), env);
            } catch (Exception e) {
                log.severe("Cannot obtain connection for data source: "
                                         + def.getDataSourceName());
                throw new DataException(e);
            }

            // The mode stays 1 during the load and switches to 2 only after the full load
            // succeeds. On any failure it remains 1, the default cache group is removed and a
            // DataException is thrown.
            def.setCachingMode(1);

            // Full-extent query with no filter, built with the given context.
            String qs = def.getQueryHelper().buildQueryString(true, null, env);
            log.finest("loading all: " + def.getName() + "...");

            try {
                _loadAllFeatures(Conn, qs);
                def.setCachingMode(2);
            } catch (Exception e) {
                log.log(Level.SEVERE,
                              "*** Exception while pinning theme: " + def.getName(), e);
                log.warning(
                                 "*** Will use normal caching scheme for theme: " + def.getName());
                def.setCachingMode(1);
                CacheMgr2.removeGroup(def.getCacheSubRegionName(), def.getCacheGroupName());
                throw new DataException("Exception while pinning theme: "
                                        + def.getName(), e);
            } catch (OutOfMemoryError e) { // avoid OutOfMemoryError
                // Running out of memory is handled like other failures, with an explicit gc
                // request before rethrowing as DataException.
                log.log(Level.SEVERE,
                              "*** Reached cache memory limit while pinning theme: " + def.getName(), e);
                log.warning(
                                 "*** Will use normal caching scheme for theme: " + def.getName());
                def.setCachingMode(1);
                CacheMgr2.removeGroup(def.getCacheSubRegionName(), def.getCacheGroupName());
                java.lang.System.gc();
                throw new DataException("Exception while pinning theme: "
                                        + def.getName(), e);
            } finally {
                // The connection is released whether or not the load succeeded.
                try {
                   if ( Conn != null ) {
                       DSUtil.closeDBConnection(Conn, def.getDataSourceName());
                    }
                } catch ( Exception e ) {
                    log.warning(e.getMessage());
                }
            }
        }
    }

    /**
     * Release resources associated with the theme
     */
    public void destroy() {
        // Releases the delegate and forgets it, so size returns 0 and the getters return null
        // afterwards.
        if (features != null) {
            features.destroy();
        }
        
        features = null;
    }
    
    /** 
     * Abort current query. This is used to interrupt current query in progress.
     */

    public void abort() {
        // The flag is set first, so a loop that tests it stops even when no statement is
        // cancelled; cancel applies only to the stmt field, and a failing cancel is logged.
        aborted = true;
        try {
            if (stmt != null) {
                stmt.cancel();
            }
        }
        catch (Exception e) {
            log.warning(e.getMessage());
        }
    }
    
    /**
     * Retrieves <code>StyledFeature</code> entries matching the spatial operator from spatial data store.
     * @param op spatial operator used as query filter
     * @param env visualization context
     * @param doAttrData if true, the highlight style is used instead of the feature style
     * @return the loaded features, or null if no data could be loaded
     */
    public Vector fetchFeatures(SpatialOp op,
                               VisContext env,
                               boolean doAttrData )
        throws Exception {

        // Follows the same connection, workspace and close sequence as loadFeaturesInWindow. It
        // filters with the given spatial operator and skips scale checks, rotation, the geometry
        // cache and the abort test in the loop. Abort reaches it by cancelling the stmt field
        // assigned below.
        long t0 = System.currentTimeMillis();

        Vector v = new Vector(128,128);

        Connection conn = null;

        SRS srs = DSManager.getSRSCache(def.getDataSourceName()).
            get(def.getSrid());

        boolean isGeodetic = false;

        if (srs != null) {
            isGeodetic = srs.isGeodetic();
            String unit = srs.getUnit();
        } else if (def.getSrid() > 0) {
            log.warning("cannot locate an SRS object for srid: " + def.getSrid());
        }

        // get connection
        try {
            // A null connection is reported through the context and null is returned.
            conn = DSUtil.getDBConnection(def.getDataSourceName(), env);
            if (conn == null) {
                env.processDataError(null, log,
                                     "Cannot obtain connection for data source: "
                                     + def.getDataSourceName() +
                                     ". Max connection limit reached?");
                return null;
            }
        } catch (Exception e) {
            env.processDataError(e, log,
                                 "Cannot obtain connection for data source: "
                                 + def.getDataSourceName());
            return null;
        }

        // Assigns the field, so abort can cancel this query.
        stmt = null;
        OracleResultSet rs = null;
        int fc = 0;
        long t2 = 0;
        long t3 = 0;
        try {
            // switch to workspace
            if(getTheme().getDecorator().getWorkspaceName() != null){
                gotoWorkspace(conn);
            }

            // load data
        
            boolean isTransform = env.getMasterSRID() > 0 && def.getSrid() > 0 &&
                                   def.getSrid() != env.getMasterSRID();

            AbstractDBDataSource datasource =
                    (AbstractDBDataSource) DSManager.get(def.getDataSourceName());

            String serverVersion = datasource.getDbProductVersion();

            // First argument false: the query is never treated as full extent.
            String qs = def.getQueryHelper().buildQueryString(false,
                                            op,
                                            env);
            log.finest("Theme SpatialOp query [ " + def.name + " ]: " + qs);
            stmt =
               def.getQueryHelper().prepare((OracleConnection)conn,
                                                 qs,
                                                 op,
                                                 bindingParameters,
                                                 env);

            // Fetch size comes from the theme, as in the window query.
            stmt.setFetchSize(owner.getFetchSize());
            log.finer("Fetch size: " + stmt.getFetchSize());

            t2 = System.currentTimeMillis();
            rs = (OracleResultSet) stmt.executeQuery();
            t3 = System.currentTimeMillis();

            if ( rs == null ) {
                return null;
            }

            ResultSetMetaData rsmd = rs.getMetaData();
            // cc decides whether attribute columns beyond the seventh are read.
            int cc = rsmd.getColumnCount();

            // Reset per call and filled inline below rather than through extendMbr.
            mDataExtent = null;

            Proj projection = env.getProjection();
            boolean reorientLines = owner.getDecorator().isReorientLines();
            boolean fastUnpickle = owner.getDecorator().isFastUnpickle();
            boolean simplified = owner.getDecorator().isSimplifiedShapes();
            Hashtable rulesHash = buildRenderingRuleHash();
            while (rs.next()) {

                StyledFeature styledFeature = getNewStyledFeatureInstance();
                styledFeature.setShapeSimplified(simplified);

                String key = rs.getString(1);
                String gcKey = key;
                if (isTransform) {
                    gcKey += env.getMasterSRID();
                }

                // The geometry is always decoded from column 2 here, never taken from a cache
                // group.
                JSDOGeometry jg = loadGeom(rs,
                                                 fastUnpickle);
                if (jg == null) {
                    continue;
                }

                // Shifted against the query window for tile and non-tile requests alike.
                JSDOGeometry jgs = env.getSrs().shift(jg,
                        env.getQueryWindow());
                if (jgs == null) {
                    continue;
                }

                JSDOGeometry reprojectedjg = jgs;
                if (projection != null) {
                    Proj.P2 oppositePoint = projection.getOpposite();
                    if (jgs.pointInPolygon(oppositePoint.x, oppositePoint.y)) {
                        continue;
                    }

                    reprojectedjg = SRS.proj(jgs, projection, 0);
                    if (reprojectedjg == null) {
                        continue;
                    }
                }

                // Same accumulation as extendMbr, reading MBR elements 2 and 3 as the upper
                // corner.
                double[] mbr = reprojectedjg.getMBR();
                if (mDataExtent == null) {
                    mDataExtent = new Rectangle2D.Double(
                        mbr[0], mbr[1], 0, 0
                        );
                } else {
                    mDataExtent.add(mbr[0], mbr[1]);
                }
                mDataExtent.add(mbr[2], mbr[3]);

                styledFeature.setGeometry(reprojectedjg);

                styledFeature.setID(key);

                styledFeature.setDataSource(def.getDataSourceName());

                styledFeature.setThemeName(def.getName());

                String style = null;
                
                // With doAttrData, the row's style is replaced by the definition's highlight
                // style, or by the built-in highlight colour style when none is set, and rendering
                // rules are skipped.
                if(!doAttrData){
                    style = rs.getString(3);
                } else {
                    // Check if there is a highlight style
                    if(def.getHighlightStyleName() != null){
                        style = def.getHighlightStyleName();
                    } else {
                        style = BuiltinStyles.highlightColorStyleName;
                    }
                }
                styledFeature.setFeatureStyleName(style);

                // Labels are taken as they are, without translation.
                if (rs.getFloat(6) > 0) {
                    styledFeature.setLabel(rs.getString(4));
                    styledFeature.setLabelStyleName(rs.getString(5));
                }

                if (cc > 7) {
                    // load data columns
                    loadAttributeData(rs, styledFeature, cc, rsmd);
                }
                if (!doAttrData && rulesHash != null) {
                    String str = rs.getString(7);
                    int idx = Integer.parseInt(str.substring(5));
                    RenderingRule[] rules =
                        (RenderingRule[]) rulesHash.get(styledFeature.getFeatureStyleName().toUpperCase() + "#" + idx);
                    styledFeature.setRenderingRules(rules);
                }

                fc++;

                v.addElement(styledFeature);

                if ((fc % YIELD_COUNT) == 0) {
                    Thread.currentThread().yield();
                }
            } // end of while

            return v;
        }
        catch (Exception e) {
            throw e;
        } finally {
            // switch to live
            if(getTheme().getDecorator().getWorkspaceName() != null) {
                try {
                    Util.gotoWorkspace(conn, "LIVE");
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }
            }
            long t4 = System.currentTimeMillis();

            try {
                if ( rs != null ) {
                    rs.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            try {
                if ( stmt != null ) {
                    stmt.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            try {
                if ( conn != null ) {
                    DSUtil.closeDBConnection(conn, def.getDataSourceName());
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            // Timing is only logged here; this path makes no TopThemeQueries entry.
            log.info("[ " + def.name + " ] SpatialOp sql exec time: " + (t3-t2) +
                           "ms, total time loading " + fc + " features: " +
                           (t4-t0) + "ms.");
        }
    }

    /**
     * Decodes the geometry in column 2, using the fast unpickle option when set.
     */
    protected JSDOGeometry loadGeom(ResultSet rs,
                                          boolean fastUnpickle)
        throws Exception {
        return JDBCUtil.loadGeometry(rs, 2, fastUnpickle);
    }

    /**
     * Reads through the cache only when caching mode is not 3, a group exists and no workspace is
     * configured. A cache miss decodes the row and stores the geometry with its size as the cost.
     * Otherwise every call decodes column 2.
     */
    protected JSDOGeometry loadGeom(CacheGroup group,
                                          ResultSet rs,
                                          String key,
                                          boolean fastUnpickle)
        throws Exception {

        JSDOGeometry jg = null;
        if ( (def.getCachingMode() != 3) &&
             group != null &&
             getTheme().getDecorator().getWorkspaceName() == null) {
            jg = (JSDOGeometry) group.get(key);
            if ( jg == null ) {
                jg = loadGeom(rs, fastUnpickle);
                if ( jg != null ) {
                    group.put(key,jg,jg.getSize());
                }
            }
        } else {
            jg = loadGeom(rs, fastUnpickle);
        }
        return jg;
    }

    /**
     * Runs the full query and stores every geometry in the default cache group under its plain
     * feature id. It builds unprojected features with styles, labels, attributes and rendering
     * rules, then builds the definition's tree from them.
     */
    private void _loadAllFeatures(Connection conn, String qs)
        throws Exception {

        log.finest("[" + def.name + " loadAll Query] " + qs);

        PreparedStatement stmt = null;
        OracleResultSet rs = null;
        int fc = 0;
        long t1 = 0;
        long t2 = 0;
        long t3 = 0;
        Vector features = new Vector(1024);

        try {
            t1 = System.currentTimeMillis();
            // Prepared with a null filter and null context, so only the query string and
            // bindingParameters shape the statement.
            stmt = def.getQueryHelper().prepare((OracleConnection)conn,
                      qs, null, bindingParameters, null);
            stmt.setFetchSize(owner.getFetchSize());
            log.finer("Fetch size: " + stmt.getFetchSize());
            t2 = System.currentTimeMillis();
            rs = (OracleResultSet) stmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int cc = rsmd.getColumnCount();
            t3 = System.currentTimeMillis();

            if ( rs == null ) {
                return;
            }

            /* maintain reference to cache group */
            CacheGroup group = CacheMgr2.getGroup(def.cacheSubRegionName,
                                                  def.getCacheGroupName());
            // The default group is created as a pinned group when missing.
            if (group == null) {
                CacheMgr2.createGeomGroup(def.cacheSubRegionName,
                                          def.getCacheGroupName(),
                                          0,
                                          true);
                group = CacheMgr2.getGroup(def.cacheSubRegionName,
                                           def.getCacheGroupName());
            }

            boolean reorientLines = owner.getDecorator().isReorientLines();
            boolean fastUnpickle = owner.getDecorator().isFastUnpickle();
            boolean simplified = owner.getDecorator().isSimplifiedShapes();
            // Rendering rules are resolved once at pin time and reused for every later request
            // served from the tree.
            Hashtable rulesHash = buildRenderingRuleHash();
            while (rs.next()) {
                String id = rs.getString(1);
                JSDOGeometry jg =
                    loadGeom(rs,
                               fastUnpickle);
                if (jg == null) {
                    continue;
                }

                /* keep geometries in the cache */

                group.put(id, jg, jg.getSize());

                StyledFeature styledFeature = getNewStyledFeatureInstance();
                styledFeature.setShapeSimplified(simplified);

                // The geometry is kept as read, in the theme SRID, with no shift or projection;
                // fetchFromInMemoryCache applies those per request.
                styledFeature.setGeometry(jg);

                styledFeature.setID(id);

                styledFeature.setDataSource(def.getDataSourceName());

                styledFeature.setThemeName(def.getName());


                styledFeature.setFeatureStyleName(rs.getString(3));

                // Labels are not translated here; fetchFromInMemoryCache adds translation per
                // request.
                if (rs.getFloat(6) > 0) {
                    styledFeature.setLabel(rs.getString(4));
                    styledFeature.setLabelStyleName(rs.getString(5));
                }

                if (cc <= 7) {
                    // no more data to load
                    // handle theme with no attribute enabled identify
                } else {

                    // load data columns
                    loadAttributeData(rs, styledFeature, cc, rsmd);
                }
                if (rulesHash != null) {

                    String str = rs.getString(7);
                    int idx = Integer.parseInt(str.substring(5));
                    RenderingRule[] rules =
                        (RenderingRule[]) rulesHash.get(styledFeature.getFeatureStyleName().toUpperCase() + "#" + idx);
                    styledFeature.setRenderingRules(rules);
                }
                features.addElement(styledFeature);

                fc++;

                if ((fc % YIELD_COUNT) == 0) {
                    Thread.currentThread().yield();
                }
            }
        }
        catch (SQLException e) {
            throw e;
        } finally {
            long t4 = System.currentTimeMillis();

            try {
                if ( rs != null ) {
                    rs.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            try {
                if ( stmt != null ) {
                    stmt.close();
                }
            } catch (Exception e) {
                log.warning(e.getMessage());
            }

            log.info("[ " + def.name + ".loadAll ] sql exec time: " + (t3-t2) +
                           "ms, total time loading " + fc + " features: " +
                           (t4-t1) + "ms.");

            TopThemeQueries.add(t4 - t1, this.getTheme().getName() +"#loadAll",
                            this.getTheme().getDataSourceName(),
                            qs,
                            "features loaded = " + fc);
        }

        // buildRTree is called only with at least one feature; a load of zero rows leaves the tree
        // untouched.
        if ( features.size() > 0 ) {
            def.buildRTree(features);
        }

        return;
    }

    /**
     * Turns columns 8 through cc into Field objects named and typed from the metadata. Without
     * identifiable columns, all of them become renderable attributes. With them, each identifiable
     * column matched by name becomes an identify attribute with its display name. Matched columns
     * are dropped from the renderable list unless a styling rule uses them.
     */
    public void loadAttributeData(ResultSet rs,
                                  StyledFeature styledFeature,
                                  int cc,
                                  ResultSetMetaData rsmd)
        throws SQLException, IOException {

        // Capacity cc-7 is the number of attribute columns; for example, cc 10 gives columns 8, 9
        // and 10.
        Vector fvec = new Vector(cc-7);
        for (int i = 8; i < cc + 1; i++) {
            Field field = null;

            String name = rsmd.getColumnName(i);
            int type = rsmd.getColumnType(i);

            field = Util.getFieldFromResultSet(type, rs, i);

            field.setName(name);
            field.setSqlType(type);
            fvec.add(field);
        }

        Field[] idableFlds = def.getIdentifiableColumns();

        if ( idableFlds == null ) {
            Field[] renderableFlds = new Field[fvec.size()];
            renderableFlds = (Field[])fvec.toArray(renderableFlds);
            styledFeature.setRenderableAttributes(renderableFlds);
        } else {
            // fields keeps the definition's order; an entry stays null when no result column
            // matches.
            Field[] fields = new Field[idableFlds.length];
            for ( int i = 0; i < idableFlds.length; i++ ) {
                Field idableFld = idableFlds[i];
                String fName = idableFld.getName();
                for ( int j = 0; j < fvec.size(); j++ ) {
                    Field fld = (Field)fvec.get(j);
                    String ffName = fld.getName();
                    // Names match ignoring case, either directly or after removing spaces,
                    // vertical bars and single quotes; for example, 'Pop Total' matches POPTOTAL.
                    if ( (fName.equalsIgnoreCase(ffName)) ||
                         (fName.replaceAll("[ |\']","").
                          equalsIgnoreCase(ffName.replaceAll("[ |\']",""))) ) {
                        fields[i] = fld;
                        fld.setDisplayName(idableFld.getDisplayName());
                        // need to rm it if it is not a styling column
                        if ( !columnDefinedInStylingRules(idableFld.getName()) ) {
                            // The removal at j is followed by break, so the shifted vector is not
                            // indexed again in this inner loop.
                            fvec.remove(j);
                        }
                        break;
                    }
                }
            }

            styledFeature.setIdentifiableAttributes(fields);

            // see if there are renderable fields
            if ( fvec.size() > 0 ) {
                Field[] renderableFlds = new Field[fvec.size()];
                renderableFlds = (Field[])fvec.toArray(renderableFlds);
                styledFeature.setRenderableAttributes(renderableFlds);
            }
        }
    }

    /**
     * Reads the label from column 4 and the label style from column 5; a translated label is added
     * only when both a label and a bundle exist.
     */
    protected void loadLabel(ResultSet rs,
            StyledFeature styledFeature,ResultSetMetaData rsmd, ResourceBundle rb)
        throws SQLException {

        String label = rs.getString(4);
        styledFeature.setLabel(label);
        styledFeature.setLabelStyleName(rs.getString(5));
        if(label != null && rb != null) {
            styledFeature.setTranslatedLabel(I18nUtil.getTranslation(label, rb));
        }
    }

    /**
     * Create a new cache group for the given SRID.
     *
     * @param srid SRID for which we want to create a new cache group.
     */

    public void createCacheGroup(int srid) {
        // Does nothing when the definition's SRID map already holds an entry for this SRID.
        Integer geom_srid = new Integer(srid);

        Object obj = def.getSRidCache().get(geom_srid);
        if ( obj != null ) {
           log.info("Cache group for SRid " + srid + " already exists.");
            return;
        }

        log.finer(
                         "Creating a cache group for SRID: " + srid);

        // The group name joins base table, geometry column, SRID, a _PDT_GEOM suffix and the data
        // source after #; for example, table T, column G, SRID 100 and source DS give
        // T_G_100_PDT_GEOM#DS.
        String cacheGrpNm = def.getBaseTable() + "_" + def.getGeomColumn() + "_" + srid + "_PDT_GEOM" +
                "#" + def.getDataSourceName();
        log.finer("Cache group: " + cacheGrpNm);

        // The group is pinned when the theme is in caching mode 2.
        boolean isPinned = def.getCachingMode() == 2;
        try {
            CacheMgr2.createGeomGroup(def.getCacheSubRegionName(),
                                      cacheGrpNm,
                                      0,
                                      isPinned);
        }
        catch (Exception e) {
            log.log(Level.SEVERE, "error creating geom cache group.", e);
        }

        // The name is recorded even when creating the group failed, so a second call returns
        // early.
        def.getSRidCache().put(geom_srid, cacheGrpNm);
    }
    
    /**
     * Replaces the delegate with a new one holding the vector, which may be null, and returns its
     * size or 0.
     */
    public int setStyledFeatures(Vector styledFeatures){
        this.features = new LocalThemeDataProducer(this.owner);
        
        this.features.setStyledFeatures(styledFeatures);

        return styledFeatures != null ? styledFeatures.size() : 0;
    }
    
    /**
     * Checks if the specified <code>attributeColumn</code> is defined in one of the styling rules
     * @param attributeColumn
     * @return true if a styling rule uses the column
     */
    protected boolean columnDefinedInStylingRules(String attributeColumn){
        // Compares ignoring case against every attribute column of every styling rule; no rules
        // gives false.
        StylingRule [] stylingRules = def.getStylingRules();
        if(stylingRules == null) return false;
        for(int z=0; z<stylingRules.length; ++z){
            String [] columns = stylingRules[z].getAttributeColumnsAsArray();
            if(columns != null) {
                for(int i=0; i<columns.length; ++i){
                    if(attributeColumn.equalsIgnoreCase(columns[i])){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Affects only statements prepared after the call.
     */
    public void setBindingParameters(Object[] bindingParameters) {
        this.bindingParameters = bindingParameters;
    }
    
    public Object[] getBindingParameters(){
        return bindingParameters;
    }
    
    /*
     * Subclasses can override this method to instantiate their own extension of StyledFeature
     */
    public StyledFeature getNewStyledFeatureInstance(){
        // Every load path here, including graticule lines and cached copies, creates its features
        // through this method.
        return new StyledFeature();
    }
    
    
    /**
     * Starts the extent at the first corner on first use; with four values the upper corner is
     * read from elements 2 and 3, with any other length from elements 3 and 4.
     */
    private void extendMbr(double[] mbr) {
        if (mDataExtent == null) {
            mDataExtent = new Rectangle2D.Double(
                                                 mbr[0], mbr[1], 0, 0
                                                 );
        } else {
            mDataExtent.add(mbr[0], mbr[1]);
        }
        if (mbr.length == 4) {
            mDataExtent.add(mbr[2], mbr[3]);
        } else {
            mDataExtent.add(mbr[3], mbr[4]);
        }
    }

    /**
     * Keys are the upper-cased feature style name plus # and the rule's index in the styling rule
     * array; for example, style roads at index 2 gives ROADS#2. Rules lacking a style name or
     * rendering rules are left out, and an empty table yields null.
     */
    private Hashtable buildRenderingRuleHash() {
        if (def.getStylingRules() == null) return null;
        StylingRule [] srules = def.getStylingRules();
        if (srules.length == 0) return null;
        Hashtable rtable = new Hashtable();
        for (int i = 0; i < srules.length; ++i) {
            String fsName = srules[i].getFeatureStyleName();
            RenderingRule[] rrules = srules[i].getRenderingRules();
            if (fsName != null && rrules != null) {
                rtable.put(
                           fsName.toUpperCase() + "#" + i,
                           rrules
                           );
            }
        }
        if (rtable.size() == 0) return null;
        return rtable;
    }
    
    /**
     * Method that can be used by derived classes.
     */
    protected void loadNewFeatures(Vector styledFeatures){
        
    }

    }
