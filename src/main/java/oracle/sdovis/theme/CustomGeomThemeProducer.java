package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.ext.SDataSet;
import oracle.mapviewer.share.ext.SObject;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ShapefileDataProvider;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.FileDataSource;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * An implementation of the ThemeDataProducer interface that retrieves StyledFeatures data from an
 * SDataProvider. The provider returns geometries as JGeometry or JSDOGeometry objects. A list of
 * StyledFeature objects are constructed and a LocalThemeDataProducer supplies the functionality
 * to access the styled feature objects by the MapMaker.
 * 
 * @see oracle.sdovis.MapMaker
 * @see ThemeDataProducer
 * @see LocalThemeDataProducer
 * 
 */
public class CustomGeomThemeProducer implements ThemeDataProducer
{

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /** A reference to the theme being displayed. */
    protected Theme owner = null;

    /** A reference to the definition object used to create the theme. */
    private CustomGeomThemeDefinition def = null;

    /** An internal reference to the producer that stores the retrieved StyledFeatures. */
    private LocalThemeDataProducer features = null;

    /** Spatial data provider instance */
    private SDataProvider dataProvider = null;

    /** runtime properties if any **/
    private Properties runtimeProperties = null;

    /**
     * Creates a new CustomGeomThemeProducer that is used internally by a Theme to access the data
     * it displays.
     * 
     * @param owner
     *        the theme object that will use this producer to render the theme
     * @see Theme
     */
    public CustomGeomThemeProducer(Theme owner)
    {
        this.owner = owner;
        this.def = (CustomGeomThemeDefinition) owner.getDefinition();
        refreshProvider();
    }

    /**
     * Returns the data provider instance.
     * 
     * @return data provider instance
     */
    public SDataProvider getProvider()
    {
        return dataProvider;
    }

    /**
     * Refreshes the data provider that the producer uses
     * 
     * @return true if provider located, false otherwise.
     */
    public boolean refreshProvider()
    {
        // The provider is cleared first, so a failed lookup leaves it null and prepareData reports
        // a data error.
        this.dataProvider = null;
        if (def != null)
        {
            String pid = def.getProviderID();
            if (pid == null)
            {
                log.severe(RSBundle.getMsg("MAPVIEWER-01027"));
                return false;
            }
            else
            {
                this.dataProvider = SDataProviderMgr.getProviderInstance(pid);
                if (dataProvider == null)
                {
                    log.severe(RSBundle.getMsg("MAPVIEWER-01026") + " [" + pid + "]");
                    return false;
                }
            }
        }
        else
        {
            log.warning("Theme definition for producer is null.");
            return false;
        }
        return true;
    }

    /**
     * Returns the theme owner of the producer.
     * 
     * @return theme owner of this producer
     */
    public Theme getTheme()
    {
        return owner;
    }

    /**
     * @see ThemeDataProducer#size
     */
    public int size()
    {
        return (features != null) ? features.size() : 0;
    }

    /**
     * @see ThemeDataProducer#getStyledFeature
     */
    public StyledFeature getStyledFeature(int n)
    {
        if (features == null)
        {
            return null;
        }
        return features.getStyledFeature(n);
    }

    /**
     * @see ThemeDataProducer#getDataMBR
     */
    public double[] getDataMBR()
    {
        if (features == null)
        {
            return null;
        }
        return features.getDataMBR();
    }

    /**
     * @see ThemeDataProducer#getStyledFeatures
     */
    public StyledFeature[] getStyledFeatures()
    {
        if (features == null)
        {
            return null;
        }
        return features.getStyledFeatures();
    }

    /**
     * @see ThemeDataProducer#getSelectedFeaturesAsTheme
     */
    public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D mbr, String resultTheme)
    {
        if (features == null)
        {
            return null;
        }
        return features.getSelectedFeaturesAsTheme(mbr, resultTheme);
    }

    /**
     * @see ThemeDataProducer#getSelectedFeatures
     */
    public StyledFeature[] getSelectedFeatures(Rectangle2D mbr)
    {
        if (features == null)
        {
            return null;
        }
        return features.getSelectedFeatures(mbr);
    }

    /**
     * Sets the styled features for the owner theme. Constructs an internal LocalThemeDataProducer
     * instance and sets the styled features on the producer instance.
     * 
     * @param styledFeatures
     *        the styled features for the owner theme
     */
    public void setStyledFeatures(StyledFeature[] styledFeatures)
    {
        // Each call replaces the inner producer instead of reusing it.
        this.features = new LocalThemeDataProducer(getTheme());

        this.features.setStyledFeatures(styledFeatures);
    }

    /**
     * Set the styled features for this producer instance.
     * 
     * @param styledFeatures
     *        java.util.List of StyledFeature objects
     */
    public void setStyledFeatures(ArrayList styledFeatures)
    {
        this.features = new LocalThemeDataProducer(getTheme());

        this.features.setStyledFeatures(styledFeatures);
    }

    /**
     * 
     * Reads the necessary data to render this theme. This event is used if data retrieval requires
     * DB or IO connection management.
     * 
     * @param loadWindow
     *        data window
     * @param context
     *        the visualization context
     * @return number of features prepared
     * @see ThemeDataProducer#prepareData
     */
    public int prepareData(Rectangle2D loadWindow, VisContext context) throws DataException
    {
        // cleanup previous data
        clearFeatures();

        if (dataProvider == null)
        {
            context.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01028"));
            return 0;
        }

        boolean fullExtent = MapMaker.isSpecial(loadWindow);
        double xl = loadWindow.getMinX();
        double dl = loadWindow.getMinY();
        double xu = loadWindow.getMaxX();
        double du = loadWindow.getMaxY();

        // check the if there is a scale-range with the theme now that we
        // have the current scale available
        String dsource = context.getMasterDataSourceName();
        if (def.getDataSourceName() != null)
        {
            dsource = def.getDataSourceName();
        }
        if (dsource == null)
        {
            log.warning("Theme does not have a datasource. Theme preparation aborted.");
            return 0;
        }
        Connection con = null;
        // File data sources get no connection, so con stays null and Util.convertMBR receives
        // null.
        boolean fileSrc = DSManager.get(dsource) instanceof FileDataSource;
        try
        {
            if (!fileSrc)
            {
                con = DSUtil.getDBConnection(dsource, context);
            }
        }
        catch (Exception e)
        {
            log.warning("Unable to get connection for data source " + dsource);
            return 0;
        }

        // save if source srid and destination srid conversion is required
        // for the search window
        boolean preSearchWindowSRIDConversion = false;
        // The theme SRID may be 0 or negative; then no SRS warning is logged and no SRID
        // conversion is done.
        int sridOfGeoms = def.getSrid();
        SRS sridOfGeomsSrs = null;
        boolean isGeodetic = false;
        String sRIDUnit = null;
        // get SRS object for the srid
        SRSCache cache = DSManager.getSRSCache(dsource);
        SRS srs = cache.get(sridOfGeoms);
        if (srs != null)
        {
            isGeodetic = srs.isGeodetic();
            sridOfGeomsSrs = srs;
            sRIDUnit = srs.getUnit();
        }
        else
        {
            if (def.getSrid() > 0)
            {
                log.warning("cannot locate an SRS object for srid: " + def.getSrid());
            }
        }

        // The master-SRID window is kept so that it can be restored after the provider call, for
        // scale computation and for the rotation centre.
        double saxl = xl;
        double saxu = xu;
        double sady = dl;
        double sadu = du;

        double masterScale = context.getCurrentScale();

        // Conversion is needed only when both SRIDs are known and differ. With a valid scale the
        // search window itself is converted into the theme SRID; otherwise only the flag is set so
        // that geometries are still converted one by one.
        if (context.getMasterSRID() > 0 && sridOfGeoms > 0 && (sridOfGeoms != context.getMasterSRID()))
        {
            if (masterScale != Double.POSITIVE_INFINITY && masterScale != Double.NEGATIVE_INFINITY)
            { // valid scale
                // do conversion
                preSearchWindowSRIDConversion = true;
                // convert Search Window to theme SRID

                double[] mbr = new double[4];
                mbr[0] = xl;
                mbr[1] = dl;
                mbr[2] = xu;
                mbr[3] = du;

                // Converting here uses the connection opened above, so it must happen before that
                // connection is closed further down.
                double[] geomMBR = Util.convertMBR(mbr, context.getMasterSRID(), sridOfGeoms, con);

                if (geomMBR != null)
                {
                    xl = geomMBR[0];
                    dl = geomMBR[1];
                    xu = geomMBR[2];
                    du = geomMBR[3];
                }
                else
                {
                    // problem occurred, abort
                    if (con != null) DSUtil.closeDBConnection(con, dsource);
                    context.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01024"));
                    return 0;
                }
            }
            else
            { // limit scale calculation failed, if srid is set, then need to
                // convert now
                preSearchWindowSRIDConversion = true;
            }
        }

        // The scale check runs even when the search window was not converted; then both heights
        // are equal and the ratio is 1. The master scale is scaled by how much taller the window
        // is in the theme SRID than in the master SRID, so it can be compared against the theme's
        // own scale limits.
        if (masterScale != Double.POSITIVE_INFINITY && masterScale != Double.NEGATIVE_INFINITY)
        { // interested only in valid scales
            double srSearchWindowHeight = Math.abs(du - dl);
            double themeSearchWindowHeight = Math.abs(sadu - sady);
            // The ratio is computed from the window before any rotation padding, since padding is
            // applied only further down.
            double scaleRatio = srSearchWindowHeight / themeSearchWindowHeight;

            log.finer("[Master scale] " + masterScale + " [Theme scale factor] " + scaleRatio);
            double scaleToCompareTo = masterScale * scaleRatio;
            if ("RATIO".equals(getTheme().getDecorator().getScaleType()))
            {
                double x, y;
                // for tile requests with SRID conversion, compute the ratio scale
                // in the master SRID
                if (context.getMasterSRID() > 0 && sridOfGeoms > 0 && preSearchWindowSRIDConversion && context.isTileRequest())
                {
                    sridOfGeomsSrs = cache.get(context.getMasterSRID());
                    x = (saxl + saxu) / 2;
                    y = (sady + sadu) / 2;
                    scaleRatio = 1;
                }
                else
                {
                    x = (xl + xu) / 2;
                    y = (dl + du) / 2;
                }

                // use the origin for geodetic tile requests
                if (context.isTileRequest() && sridOfGeomsSrs != null && sridOfGeomsSrs.isGeodetic())
                {
                    x = 0;
                    y = 0;
                }

                // Without an SRS for the SRID used above, no ratio scale can be derived, so
                // preparation stops with no features.
                if (sridOfGeomsSrs == null)
                {
                    if (con != null) DSUtil.closeDBConnection(con, dsource);
                    context.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01025"));
                    return 0;
                }

                scaleToCompareTo = sridOfGeomsSrs.getRatioScale(masterScale * scaleRatio, new Point2D.Double(x, y));
                log.finer("Ratio scale to compare: " + scaleToCompareTo);
            }

            if (!getTheme().getDecorator().withinScaleLimits(scaleToCompareTo))
            {
                log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
                if (con != null) DSUtil.closeDBConnection(con, dsource);
                return 0;
            }
        }
        // The connection is needed only for window conversion and is released before the provider
        // is queried. Every return between opening and this point releases it first.
        if (con != null)
        {
            DSUtil.closeDBConnection(con, dsource);
        }
        // For geodetic windows wider than 2 and narrower than 120 units, the lower X bound is
        // floored to a whole number. For example, xl = 12.7 becomes 12, which widens the window
        // slightly.
        boolean oneDegreeWindow = (isGeodetic && (xu - xl) > 2 && (xu - xl) < 120) ? true : false;
        if (oneDegreeWindow)
        {
            xl = Math.floor(xl);
            log.finest("jtvpxfmfxed: xl=" + xl);
        }

        log.finest("[ " + def.getName() + " ]:  " + xl + "," + dl + "," + xu + "," + du);

        // The list of StyledFeatures that will be obtained from the
        // provider
        ArrayList styledFeatures = new ArrayList(128);

        // determine the table columns that needs to be retrieved from the
        // data provider
        String[] queryFieldArray = null;
        ArrayList queryFields = new ArrayList();
        // Column names are upper-cased and deduplicated, so the provider receives each name once.
        // The order is label, key, non-spatial, then identifiable columns.
        if (def.getLabelColumn() != null)
        {
            queryFields.add(def.getLabelColumn().toUpperCase());
        }

        // include the key column for identifying the feature uniquely
        if (def.getKeyColumn() != null && !queryFields.contains(def.getKeyColumn().toUpperCase()))
        {
            queryFields.add(def.getKeyColumn().toUpperCase());
        }

        // include all the displayable non-spatial columns for each feature
        if (def.getNonSpatialColumns() != null)
        {
            String[] queryColumns = def.getNonSpatialColumns();
            for (int i = 0; i < queryColumns.length; i++)
            {
                if (!queryFields.contains(queryColumns[i].toUpperCase()))
                {
                    queryFields.add(queryColumns[i].toUpperCase());
                }
            }
        }

        // include all the identifiable columns for each feature
        if (def.getIdentifiableColumns() != null)
        {
            Field iColumn[] = def.getIdentifiableColumns();
            for (int i = 0; i < iColumn.length; i++)
            {
                if (!queryFields.contains(iColumn[i].getName().toUpperCase()))
                {
                    queryFields.add(iColumn[i].getName().toUpperCase());
                }
            }
        }

        // With no columns requested, null is passed to the provider rather than an empty array.
        if (queryFields.size() > 0)
        {
            queryFieldArray = (String[]) queryFields.toArray(new String[queryFields.size()]);
        }

        Rectangle2D.Double searchWindow = new Rectangle2D.Double(xl, dl, xu - xl, du - dl);

        // determine if data window needs additional padding because
        // rotation is being applied. The modified mbr value will be
        // used for querying. This should be computed in the current
        // SRID of the query window. Before sending the geometries to the
        // renderer transform them to be in the mapview rotated frame
        // Additional padding affects the return value from
        // provider.
        boolean rotationApplicable = false;
        // Rotation padding is skipped for full-extent requests and for angles outside -360 to 360.
        // In those cases geometries are not rotated later either.
        if (fullExtent && context.getRotation() != 0)
        {
            log.warning("Rotation is currently ignored for full extent.");
        }
        else if ((context.getRotation() != 0))
        {
            if ((context.getRotation() < -360) || (context.getRotation() > 360))
            {
                log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
            }
            else
            {
                // The window is grown to cover the rotated MBR, so features that rotate into view
                // are fetched. It is only ever enlarged, never shrunk.
                double[] rotatedMBR = Util.rotateMBR(xl, dl, xu, du, context.getRotation());
                if (rotatedMBR != null)
                {
                    // extend the search window
                    xl = Math.min(rotatedMBR[0], xl);
                    dl = Math.min(rotatedMBR[1], dl);
                    xu = Math.max(rotatedMBR[2], xu);
                    du = Math.max(rotatedMBR[3], du);
                    log.finest("Rotation angle: " + context.getRotation());
                    log.finest("Search window for rotation: " + xl + "," + dl + "," + xu + "," + du);
                    rotationApplicable = true;
                    searchWindow = new Rectangle2D.Double(xl, dl, xu - xl, du - dl);
                }
                else
                {
                    log.info("Rotated MBR is null. Rotation ignored.");
                }
            }
        }

        // for shapefiles set resolution if it has been defined before
        // getting data
        if (dataProvider instanceof ShapefileDataProvider)
        {
            Point2D res = null;
            // The filter resolution is the minimum feature size in pixels converted into data
            // units per axis. For example, a window 1000 units wide on an 500 px device with a
            // minimum of 2 px gives 4 units.
            if (getTheme().getDecorator().getMinimumFeatureSizePx() > 0)
            { // construct the resolution for filtering feature constructions
                double vWidth = context.getDeviceWindow().getWidth();
                double vHeight = context.getDeviceWindow().getHeight();
                double vWidthFactor = (searchWindow.getWidth()) / vWidth;
                double vHeightFactor = (searchWindow.getHeight()) / vHeight;
                double vXFilterResolution = vWidthFactor * getTheme().getDecorator().getMinimumFeatureSizePx();
                double vYFilterResolution = vHeightFactor * getTheme().getDecorator().getMinimumFeatureSizePx();
                res = new Point2D.Double();
                res.setLocation(vXFilterResolution, vYFilterResolution);
            }
            // When no minimum size is set, the provider keeps whatever filter resolution it was
            // given earlier.
            if (res != null)
            {
                ((ShapefileDataProvider) dataProvider).setFilterResolution(res);
            }
        }

        SDataSet sdoDataSet = null;

        // retrieve the data from the provider
        // pass optional runtime properties if any
        if (runtimeProperties != null && runtimeProperties.size() != 0)
        {
            log.finest("Runtime properties: " + runtimeProperties.toString());
            log.finest("Calling data provider buildDataSet method.");
            sdoDataSet = dataProvider.buildDataSet(searchWindow, queryFieldArray, runtimeProperties);
        }
        else
        {
            if ((def.getRuntimeProperties() != null) && (def.getRuntimeProperties().size() > 0))
            {
                log.finest("Theme runtime properties: " + def.getRuntimeProperties().toString());
            }
            log.finest("Calling data provider buildDataSet method.");
            sdoDataSet = dataProvider.buildDataSet(searchWindow, queryFieldArray, def.getRuntimeProperties());
        }

        if (sdoDataSet == null)
        {
            log.info("Spatial provider returned a null data set.");
            return 0;
        }

        /*
         * if srid conversion is needed, each geometry is converted to the master srid. If rotation
         * is needed, it is specific to each geometry and is applied on a per geometry basis after
         * any srid conversion.
         */

        // revert the search window to the original value for SRID
        // conversion, otherwise keep the search window used for rotation
        if (context.getMasterSRID() > 0 && preSearchWindowSRIDConversion)
        {
            log.info("Feature geometries will have SRID conversion.");
            xl = saxl;
            xu = saxu;
            dl = sady;
            du = sadu;
        }

        if (rotationApplicable)
        {
            log.info("Feature geometries will be rotated by " + context.getRotation() + " degrees.");
        }

        for (int i = 0; i < sdoDataSet.getSize(); i++)
        {
            SObject sdoObject = sdoDataSet.getObject(i);
            if (sdoObject != null)
            {

                Object sGeomObject = sdoObject.getObject();
                if (sGeomObject == null)
                {
                    log.warning("Object geometry is null for element " + i + ". Object ignored.");
                    continue;
                }

                JSDOGeometry sGeom = null;
                JGeometry jGeom = null;
                if (sGeomObject instanceof JGeometry)
                {
                    jGeom = (JGeometry) sGeomObject;
                    sGeom = JSDOGeometry.recast(jGeom);
                }
                else
                {
                    // Any geometry object that is neither a JGeometry nor a JSDOGeometry fails
                    // this cast with a ClassCastException.
                    sGeom = (JSDOGeometry) sdoObject.getObject();
                }
                if (sGeom != null)
                {

                    StyledFeature feature = getNewStyledFeatureInstance();
                    feature.setRenderingRules(def.getRenderingRules());
                    // keep the geometry in original state
                    sGeom.setSRID(def.getSrid());

                    // if needed - srid conversion needs to be done here
                    if (context.getMasterSRID() > 0 && preSearchWindowSRIDConversion)
                    {
                        JGeometry jGeomTransform = null;

                        if (i % 50 == 0)
                        {
                            log.finer("Transforming geometry " + i);
                        }

                        try
                        {
                            // Conversion failures are swallowed, and the unconverted geometry is
                            // then kept in the theme SRID.
                            jGeomTransform = Util.processSRIDConversion(dsource, sGeom, context.getMasterSRID());
                        }
                        catch (Exception e)
                        {
                            jGeomTransform = null;
                        }

                        if (jGeomTransform != null)
                        {
                            sGeom = JSDOGeometry.recast(jGeomTransform);
                        }
                    }

                    // Rotation comes after SRID conversion, so that it pivots about the window
                    // centre in the same SRID.
                    if (rotationApplicable)
                    {
                        // assume that above has executed in the master
                        // srid
                        JGeometry jGeomRotated = Util.rotateGeometry(sGeom, (xl + xu) / 2.0,
                                (dl + du) / 2.0, context.getRotation());
                        if (jGeomRotated != null)
                        {
                            sGeom = JSDOGeometry.recast(jGeomRotated);
                        }
                    }

                    feature.setGeometry(sGeom);
                    feature.setDataSource(dsource);

                    // When there are rules, we just set the style name
                    // from the first one
                    // as a reference (need to set it somehow for the SVG
                    // renderer).
                    // We will later actually decide which style to use
                    // per feature
                    if ((def.getRenderingRules() != null) && (def.getRenderingRules().length > 0))
                    {
                        feature.setFeatureStyleName(def.getRenderingRules()[0].getStyleName());
                    }
                    else
                    {
                        feature.setFeatureStyleName(def.getFeatureStyleName());
                    }

                    Field[] fields = sdoObject.getAtttributes();
                    ArrayList nsAttributes = new ArrayList();
                    ArrayList identifableAttributes = new ArrayList();
                    if (fields != null)
                    {
                        // set the attributes that represent the label and the
                        // row id (if any)
                        for (int n = 0; n < fields.length; n++)
                        {
                            String fieldName = fields[n].getName();

                            if (def.getLabelColumn() != null)
                            {
                                if (fieldName.equalsIgnoreCase(def.getLabelColumn()))
                                {
                                    // set the label and style name
                                    if (fields[n].getValue() != null)
                                        feature.setLabel(fields[n].getValue().toString());
                                    feature.setLabelStyleName(def.getLabelStyleName());
                                }
                            }
                            if (def.getKeyColumn() != null)
                            {
                                if (fieldName.equalsIgnoreCase(def.getKeyColumn()))
                                {
                                    // set the feature id
                                    Object obj = fields[n].getValue();
                                    // A null key value leaves the feature id unset.
                                    if (obj != null)
                                        feature.setID(obj.toString());
                                }
                            }
                            //
                            // set value only for the non spatial columns
                            //
                            if (def.getNonSpatialColumns() != null)
                            {
                                String[] queryColumns = def.getNonSpatialColumns();
                                for (int j = 0; j < queryColumns.length; j++)
                                {
                                    if (fieldName.equalsIgnoreCase(queryColumns[j]))
                                    {
                                        // Fields are cloned so that display names set on features
                                        // do not change the provider's objects.
                                        nsAttributes.add((Field) fields[n].clone()); // add the value
                                    }
                                }
                            }
                            //
                            // provide attribute values to the identifiable fields
                            //
                            if (def.getIdentifiableColumns() != null)
                            {
                                Field iColumn[] = def.getIdentifiableColumns();
                                for (int k = 0; k < iColumn.length; k++)
                                {
                                    if (fieldName.equalsIgnoreCase(iColumn[k].getName()))
                                    {
                                        Field tempField = (Field) fields[n].clone();
                                        tempField.setDisplayName(iColumn[k].getDisplayName());
                                        identifableAttributes.add(tempField);
                                    }
                                }
                            }

                        }
                        //
                        // set styled feature with the non-spatial attributes
                        //
                        if (nsAttributes.size() > 0)
                        {
                            Field nsAtrArray[] = new Field[nsAttributes.size()];
                            nsAtrArray = (Field[]) nsAttributes.toArray(nsAtrArray);
                            feature.setRenderableAttributes(nsAtrArray);
                        }
                        //
                        // set styled feature with the identifiable attributes
                        //
                        if (identifableAttributes.size() > 0)
                        {
                            Field iaArray[] = new Field[identifableAttributes.size()];
                            iaArray = (Field[]) identifableAttributes.toArray(iaArray);
                            feature.setIdentifiableAttributes(iaArray);
                        }
                    }

                    // finally, append the styled feature the list
                    styledFeatures.add(feature);

                }
            }
        }

        // With no features, the producer keeps the cleared state left by clearFeatures, not a new
        // empty producer.
        if (styledFeatures.size() <= 0)
        {
            return 0; // no styled features in range;
        }

        // set the list of styled features
        this.setStyledFeatures(styledFeatures);

        return features.size();
    }

    /**
     * Creates a new StyledFeature instance. Subclasses can override this method to work with a
     * custom StyledFeature class. The default implementation creates a new StyledFeature
     * instance.
     * 
     * @return a new StyledFeature instance
     */
    public StyledFeature getNewStyledFeatureInstance()
    {
        return new StyledFeature();
    }

    /**
     * @see ThemeDataProducer#destroy
     */
    public void destroy()
    {
        if (features != null)
        {
            features.destroy();
        }
        features = null;
    }

    /**
     * @see ThemeDataProducer#abort
     */
    public void abort()
    {
    }

    private void clearFeatures()
    {
        if (features != null)
        {
            // Only the feature list is emptied; the inner producer is kept so that it can be
            // reused.
            features.setStyledFeatures((ArrayList) null);
        }
    }

    /**
     * @see ThemeDataProducer#postPreparation
     */
    public void postPreparation(VisContext context)
    {
        if (features != null)
        {
            features.postPreparation(context);
        }
    }

    /**
     * set runtime properties if any
     * 
     * @param props
     *        optional runtime parameter properties
     */
    public void setRuntimeProperties(Properties props)
    {
        runtimeProperties = props;
    }

    public Properties getRuntimeProperties()
    {
        return this.runtimeProperties;
    }

}
