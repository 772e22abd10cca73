/*
 * Loads the raster images for one theme from a GeoRaster-enabled database and keeps them, with
 * their extents and per-image rotation, flip and mask data, for a renderer to read back by
 * sequence number. prepareData does the work. It clears the previous results, opens a connection
 * and optionally moves it to a versioned workspace, then converts the query window into the theme
 * SRID and builds or wraps the SQL query. For each returned raster it checks the scale, picks a
 * pyramid level, computes a clipped cell window, fetches the image (reprojected, bitmask-masked or
 * plain), applies image processing and stores the result. Every per-image table is keyed by
 * String.valueOf(n), where n counts stored images from 0, so mbrs[n], imgModelLocations entry n
 * and key "n" describe the same image. screenResolution is written by isDataWithinScale, or by the
 * unbounded branch, before computePyramidLevel reads it, so that order must be kept.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.JGeoRaster;
import oracle.spatial.georaster.LayerInfo;
import oracle.spatial.georaster.SubLayerInfo;
import oracle.spatial.georaster.image.GeoRasterImageProcessUtil;
import oracle.sql.STRUCT;

/**
 * This class implement the theme producer for GeoRaster data
 */
public class GeoRasterThemeProducer implements ThemeDataProducer
{
    /**
     * Logger instance
     */
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * The theme which owns this helper object
     */
    protected Theme owner;

    /**
     * The definition
     */
    protected GeoRasterThemeDefinition def;

    /**
     * Cache the mbr of the images
     */
    double[][] mbrs = null;
    /**
     * Model coordinate location of each stored image; prepareData appends it in the same step as
     * the image's MBR, so entry n pairs with mbrs[n] and image key "n".
     */
    Vector<String> imgModelLocations = new Vector<String>();

    /**
     * Cache the rendered images
     */
    HashMap renderImages = new HashMap();
    /**
     * Rotation angle in degrees, keyed by image number as a string; prepareData adds an entry only
     * for images with a non-zero angle, so getImageRotation answers 0 for the rest.
     */
    private Hashtable<String, Double> imgRotations = new Hashtable<String, Double>();
    /**
     * Centre of the image extent in cell coordinates, stored as (column, row); it is set only for
     * algorithm 1, which prepareData chooses when the image is a rotated rectangle.
     */
    private Hashtable<String, Point2D> imgRotRefPoint = new Hashtable<String,Point2D>();
    /**
     * Only flipped images get an entry here, always with the value true; isImageFlipped reports
     * false for a missing key.
     */
    private Hashtable<String, Boolean> imgRotFlip = new Hashtable<String,Boolean>();
    /**
     * Spatial extent of a rotated raster after conversion to the master SRID; prepareData stores
     * it only when the angle is non-zero and changeMaskSRID returned a geometry.
     */
    private Hashtable<String, JSDOGeometry> imgRotMask = new Hashtable<String,JSDOGeometry>();
    /**
     * Transformation algorithm chosen for a rotated image: 1 when the edges meet at 90 degrees, 3
     * otherwise; getImageTransformation reports 0 for images without an entry.
     */
    private Hashtable<String, Integer> imgTransf = new Hashtable<String,Integer>();
    /**
     * Raster extent in the master SRID for unrotated images that are reprojected; set only when
     * changeMaskSRID succeeded.
     */
    private Hashtable<String, JSDOGeometry> imgReprojMask = new Hashtable<String,JSDOGeometry>(); 
    /**
     * Theme polygon mask as prepared by the last prepareData: the definition's mask, or its
     * transform to the master SRID, or null when that transform threw.
     */
    private JSDOGeometry themePolyMask = null;
    
    
    /**
     * Binding parameters
     */
    private Object[] bindingParameters = null;

    /**
     * Overwritten image process
     */
    private String[] overoperationNames = null;
    /**
     * Maps each operation name to a Hashtable of its string parameters; when overoperationNames is
     * set, it replaces the definition's parameters as a whole, even where it is null.
     */
    private Hashtable overoperationParameters = null;

    /**
     * Overwritten bitmap masks
     */
    private Hashtable overbitmapMasks = null;

    /**
     * Constructor
     */
    public GeoRasterThemeProducer()
    {
    }

    /**
     * Constructor
     * @param owner
     */
    public GeoRasterThemeProducer(Theme owner)
    {
        // The cast requires the owner's definition to be a GeoRasterThemeDefinition; any other
        // definition type throws ClassCastException here.
        this.owner = owner;
        this.def = (GeoRasterThemeDefinition)owner.getDefinition();
    }

    /**
     * Constructor
     * @param bindParams
     */
    public GeoRasterThemeProducer(Theme owner, Object[] bindParams)
    {
        this.owner = owner;
        this.def = (GeoRasterThemeDefinition)owner.getDefinition();
    	// Values for the named placeholders of a predefined query; prepareData binds them in array
    	// order after any window parameters.
    	this.bindingParameters = bindParams;
    }

    /**
     * Get the owner theme
     * @return
     */
    public Theme getTheme() {
        return owner;
    }

    /**
     * Set binding parameters
     * @param params
     */
    public void setBindingParameters(Object[] params) {
    	// Takes effect on the next prepareData call; the array is used as given, so its order must
    	// match the order of the placeholders in the query text.
    	this.bindingParameters = params;
    }

    /**
     * Get Binding parameters
     */
    public Object[] getBindingParameters() {
    	return this.bindingParameters;
    }

    public int size()
    {
        // Reports the number of images stored by the last prepareData; it is 0 before the first
        // call, after destroy, and after a call that returned early.
        return mbrs == null ? 0 : mbrs.length;
    }

    /**
     * Nothing is stored because this producer yields images, not styled features.
     */
    public void setStyledFeatures(StyledFeature[] features)
    {
        // Do nothing
    }

    /**
     * Ground units per device pixel along the vertical axis. isDataWithinScale sets it from the
     * query window height, or prepareData sets it from the full raster height for an unbounded
     * window; computePyramidLevel reads it. destroy does not clear it.
     */
    private double              screenResolution;
    /**
     * Becomes true when at least one image of the last prepareData took its extent from the
     * reprojected output area.
     */
    private boolean             preparedWithReprojection = false;
    
    /**
     * The logic of finding and loading images.
     *
     */
    public int prepareData(Rectangle2D qwindow, VisContext ctx)
        throws DataException
    {
    	
    	// Reset first so that any early return below leaves it false.
    	preparedWithReprojection = false;
    	
        // Drops the previous request's images and tables so image numbering starts again at 0 and
        // stale keys cannot match new images.
        destroy();

        boolean unbounded = false;
        // Either a query or a raster id must be set. Returning here, before a connection exists,
        // means there is nothing to release.
        if (def.getImageQuery() == null && def.getRasterId() == null) {
            log.warning("Unable to prepare data. GeoRaster query or raster id must be defined.");
            return 0;
        }

        // An SRID of 0 is rejected; negative SRIDs pass and later simply skip reprojection.
        if (def.getSrid() == 0) {
            log.warning("GeoRaster SRID can not be 0.");
            return 0;
        }

        double minx = qwindow.getMinX();
        double miny = qwindow.getMinY();
        double maxx = qwindow.getMaxX();
        double maxy = qwindow.getMaxY();
                
        // Any infinite side marks the window as unbounded. That skips clipping of the cell window
        // and makes the screen resolution come from the full raster height.
        if (minx == Double.NEGATIVE_INFINITY || miny == Double.NEGATIVE_INFINITY
        		|| maxx == Double.POSITIVE_INFINITY || maxy == Double.POSITIVE_INFINITY) {
        	
        	unbounded = true;
        }

        Connection connection = null;

        // Get a JDBC connection.
        try {
            // From here on the connection must be released on every exit. The early returns before
            // the main try block close it themselves; returns inside that block rely on its
            // finally clause.
            connection = DSUtil.getDBConnection(def.getDataSourceName(), ctx);
        } catch (Exception e) {
            log.warning(e.getMessage());
            throw new DataException("cannot obtain a connection to database.");
        }

        // Theme level versioning
        if (getTheme().getDecorator().getWorkspaceName() != null) {
            try {
                if (getTheme().getDecorator().getWorkspaceName()!=null){
                    // Workspace choice in order of precedence: a workspace date, else a saved
                    // point, else the workspace itself. Exits below switch back to LIVE before the
                    // connection is released.
                    if (getTheme().getDecorator().getWorkspaceDate()!=null)
                        oracle.sdovis.util.Util.gotoWorkspaceDate(connection,
                                                                  getTheme().getDecorator()
                                                                  .getWorkspaceName(),
                                                                  getTheme().getDecorator()
                                                                  .getWorkspaceDate(),
                                                                  getTheme().getDecorator()
                                                                  .getWorkspaceDateFormat(),
                                                                  getTheme().getDecorator()
                                                                  .getWorkspaceDateNlsParam(),
                                                                  getTheme().getDecorator()
                                                                  .isWorkspaceDateTsWtz());
                    else {
                        if (getTheme().getDecorator().getWorkspaceSavedPoint()!=null)
                            oracle.sdovis.util.Util.gotoWorkspaceSavedPoint(connection, 
                                                                            getTheme().getDecorator()
                                                                            .getWorkspaceName(),
                                                                            getTheme().getDecorator()
                                                                   .getWorkspaceSavedPoint());
                        else
                            oracle.sdovis.util.Util.gotoWorkspace(connection, getTheme().getDecorator()
                                                                  .getWorkspaceName());
                    }
                }
            } catch (Exception e) {
                // The message adds the date or the saved point that was requested. The connection
                // is closed here because this code runs before the try/finally that would
                // otherwise release it.
                String zz = "Cannot go to workspace " + getTheme().getDecorator()
                            .getWorkspaceName();
                if (getTheme().getDecorator().getWorkspaceDate() != null)
                    zz += ", Date " + getTheme().getDecorator().getWorkspaceDate();
                else {
                    if (getTheme().getDecorator().getWorkspaceSavedPoint()!=null)
                        zz += ", Saved Point " + getTheme().getDecorator().getWorkspaceSavedPoint();
                }
                log.log(Level.SEVERE, zz, e);
                try {
                    DSUtil.closeDBConnection(connection, def.getDataSourceName());
                } catch (Exception e1) {
                    log.warning(e1.getMessage());
                }
                throw new DataException(zz);
            }
        }
        

        // SRS definitions are cached per data source, so this lookup does not always query the
        // database.
        SRSCache srsCache = DSManager.getSRSCache(def.getDataSourceName());

        boolean isGeodetic = false;

        // Retrieve SRS data
        SRS srs = srsCache.get(def.getSrid());
        // isGeodetic decides the spatial operator that getFilter writes: SDO_ANYINTERACT for
        // geodetic data, SDO_FILTER otherwise. An unknown positive SRID is only logged and left as
        // non-geodetic.
        if (srs != null) {
        	isGeodetic = srs.isGeodetic();
        } else {
			if (def.getSrid() > 0)
				log.warning("cannot locate an SRS object for srid: " + def.getSrid());
		}

        // Save original query window before user defined rotation/reprojection query
        double unrotMinX = minx;
        // These copies keep the window in the master SRID, before conversion to the theme SRID and
        // before any rotation enlargement. Each raster row later converts them to its own SRID and
        // uses them for the scale check.
        double unrotMinY = miny;
        double unrotMaxX = maxx;
        double unrotMaxY = maxy;

        // An infinite master scale marks a full-extent request, for which no window conversion is
        // done.
        double mScale = ctx.getCurrentScale(); 
        

        // The window is left unconverted when there is no master SRID or no data SRID, when the
        // two are equal, when the data uses SRID 999999 or 262148, or when the scale is infinite.
        if (ctx.getMasterSRID() <= 0 || def.getSrid() <= 0
        		|| def.getSrid() == ctx.getMasterSRID() 
				|| def.getSrid() == 999999 || def.getSrid() == 262148 
				|| mScale == Double.POSITIVE_INFINITY || mScale == Double.NEGATIVE_INFINITY) {
        	// Data does not need reprojection or mscrs is not defined or querying full extent.
        } else {
        	// Need to convert query window to data srid and visualize using a custom mscrs.
        	
    		double[] mbr = new double[4];
			// The MBR array order is minx, miny, maxx, maxy, which is the order that
			// Util.convertMBR takes and returns.
			mbr[0] = minx;
			mbr[1] = miny;
			mbr[2] = maxx;
			mbr[3] = maxy;

			double[] queryWindowMBR = Util.convertMBR(mbr, ctx.getMasterSRID(), def.getSrid(), connection);

			// A failed conversion ends the call with no images. The workspace is reset and the
			// connection is released by hand, because the shared finally clause has not been
			// entered yet.
			if (queryWindowMBR == null) {
                if (getTheme().getDecorator().getWorkspaceName() != null) {
                    try {
                        oracle.sdovis.util.Util.gotoWorkspace(connection, "LIVE");
                    } catch (Exception e) {
                        log.warning(e.getMessage());
                    }
                }
                
                try {
                    if (connection != null)
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }
				ctx.processDataError(null, log,
                                     RSBundle.getMsg("MAPVIEWER-01024"));
				return 0;
			}
			
			// From here on minx..maxy are in the theme SRID; they drive the SQL spatial filter and
			// the rotation enlargement.
			minx = queryWindowMBR[0];
			miny = queryWindowMBR[1];
			maxx = queryWindowMBR[2];
			maxy = queryWindowMBR[3];
			
		}

        // Theme polygon mask 
        themePolyMask = def.getPolygonMask();
        // Reproject if necessary
        JSDOGeometry geom = def.getPolygonMask();
        // Stays 0 when there is no mask. Combined with the null check below, the transform is then
        // skipped.
        int maskSrid=0;
        if (geom != null)
            maskSrid = geom.getSRID();
        
        // The mask is transformed only when both it and the master view have a positive SRID, the
        // two differ, and the mask does not use SRID 999999 or 262148.
        if (geom == null || ctx.getMasterSRID() <= 0 ||  maskSrid <= 0 || maskSrid == ctx.getMasterSRID() || maskSrid == 999999
			|| maskSrid == 262148) {
        	// Mask does not need reprojection or mscrs is not defined.
        } else {
    		// NULL representation
			String sridStmt = "NULL";
			// Always true inside this branch, because the branch above excludes non-positive
			// SRIDs.
			if (maskSrid != 0) 
           		sridStmt = String.valueOf(maskSrid);

			// Builds an SDO_GEOMETRY literal that treats every ordinate as one exterior polygon
			// ring, for example SDO_ORDINATE_ARRAY(0.0,0.0,10.0,0.0,10.0,10.0,0.0,0.0). The
			// database then transforms it with sdo_cs.transform.
			StringBuffer stmtBuffer = new StringBuffer();
			stmtBuffer.append("MDSYS.SDO_GEOMETRY(2003, ");
			stmtBuffer.append(sridStmt);
			stmtBuffer.append(", NULL, ");
			stmtBuffer.append("MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 1), ");
			stmtBuffer.append("MDSYS.SDO_ORDINATE_ARRAY(");
				
			double[] ordinates = def.getPolygonMask().getOrdinatesArray();
			for (int k=0; k<ordinates.length; k++) {
				if (k > 0)
					stmtBuffer.append("," + ordinates[k]);
				else
					stmtBuffer.append(ordinates[k]);	
			}
			stmtBuffer.append("))");

			String geomExpr = stmtBuffer.toString();

			StringBuffer queryBuffer = new StringBuffer();
                        queryBuffer.append("select sdo_cs.transform(");
			queryBuffer.append(geomExpr);
			queryBuffer.append(",");
			queryBuffer.append(ctx.getMasterSRID());
			queryBuffer.append(")");
			queryBuffer.append(" from dual");
			
			String query = queryBuffer.toString();				
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
				stmt = connection.prepareStatement(query);
				rset = stmt.executeQuery();
				// When no row comes back, themePolyMask keeps the untransformed definition mask
				// assigned above.
				if (rset.next()) {
					themePolyMask = JDBCUtil.loadGeometry(rset, 1, false);
					
				} else {
					log.warning("No conversion record returned. Mask will be ignored.");
				}
			} catch (Exception e) {
				log.warning(e.getMessage());
				log.warning("Conversion of polygon mask was not successfull. Mask will be ignored.");
				// Any SQL or parsing failure drops the theme mask entirely for this request.
				themePolyMask = null;
				
			} finally {
				try {
					if (rset != null)
						rset.close();
				} catch (Exception e1) {
					log.warning(e1.getMessage());
				}

				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e1) {
					log.warning(e1.getMessage());
				}

			}

		}

        // Bands
        int rNum = 0, gNum = 1, bNum = 2;
        // Number of band indices in mBands. Later code uses it to decide whether blue is set and
        // which NODATA layers are read: 2 means red and green only, 3 means all three.
        int bandsint = 0;

        // Band numbers in mBands are zero-based; a single value such as "3" drives red, green and
        // blue alike for a greyscale image. In a list such as "0,2", blue keeps its default of 2,
        // and any values after the third are ignored.
        if (def.mBands != null) {
            ArrayList<String> bands = Util.splitBy(def.mBands, ",");
            String[] bandsStr = bands.toArray(new String[bands.size()]);

            try {
                bandsint = bandsStr.length;
                if (bandsStr.length == 1) {
                    rNum = Integer.parseInt(bandsStr[0]);
                    gNum = rNum;
                    bNum = rNum;
                } else {
                    for (int i = 0 ; i < bandsStr.length ; i++) {
                        switch(i) {
                        case 0:
                            rNum = Integer.parseInt(bandsStr[i]);
                            break;
                        case 1:
                            gNum = Integer.parseInt(bandsStr[i]);
                            break;
                        case 2:
                            bNum = Integer.parseInt(bandsStr[i]);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A non-numeric band ends the call with no images, after resetting the workspace
                // and releasing the connection.
                log.warning(e.getMessage());
                log.warning("Invalid band number. " + e.getMessage());
                if (getTheme().getDecorator().getWorkspaceName() != null) {
                    try {
                        oracle.sdovis.util.Util.gotoWorkspace(connection, "LIVE");
                    } catch (Exception e1) {
                        log.warning(e1.getMessage());
                    }
                }
                if (connection != null)            
                    try {
                        DSUtil.closeDBConnection(connection, def.getDataSourceName());
                    } catch (Exception e1) {
                        log.warning(e1.getMessage());
                    }            
                return 0;
            }
            log.finest("Bands: Red - " + rNum + " Green - " + gNum + " Blue - " + bNum);
            
        }

        // Rotation
        log.finer("Original query window: " + minx + "," + miny + "," + maxx + "," + maxy);
        
        // Set only when the search window was really enlarged for rotation. Each raster then
        // repeats the enlargement in its own SRID.
        boolean rotated = false;
        
        // Query window for rotation
        if (!def.passThrough) {
	        // Windows that MapMaker.isSpecial reports are never enlarged for rotation; a non-zero
	        // rotation is only logged.
	        if (MapMaker.isSpecial(minx, miny, maxx, maxy)) {
	        	if (ctx.getRotation() != 0) {
	        		log.warning("Rotation is currently ignored for full extent." );
	        	}	
	        } else {
	        	
		        if (ctx.getRotation() != 0 && !MapMaker.isSpecial(minx, miny, maxx, maxy)) {
		        	// Angles outside -360..360 are ignored with a warning, so the window stays as
		        	// it was.
		        	if (ctx.getRotation() < -360 || ctx.getRotation() > 360) {
		        		log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
		        	} else {
		        		// The search window becomes the union of the original window and the MBR
		        		// returned by rotateMBR, so the query also finds rasters that only the
		        		// rotated view touches.
		        		double[] rmbr = Util.rotateMBR(minx, miny, maxx, maxy, ctx.getRotation());
		        		
		        		if (rmbr != null) {
				        	// rotate boudaries
				        	minx = Math.min(rmbr[0], minx);
				        	miny = Math.min(rmbr[1], miny);
				        	maxx = Math.max(rmbr[2], maxx);
				        	maxy = Math.max(rmbr[3], maxy);
				        	
				        	log.finest("Rotation angle: " + ctx.getRotation());
				        	log.finest("Search window for rotation: " + minx + "," + miny + "," + maxx + "," + maxy);
				        	
				        	rotated = true;
				        	
		        		} else
		        			log.info("Rotated MBR is null. Rotation ignored.");
		        		
		        	}
		        }
	        }
        }
        
        // In raster-id mode the definition's query is used as written, and prepareData binds the
        // id at position 1 and, when set, the raster data table at position 2.
        String query = def.getImageQuery();
        
        if (def.getRasterId() == null) {
            
            // A predefined query is built from the base table and styling rule; otherwise the
            // user's query is wrapped with a spatial filter.
            if (def.predefined)
            	query = getPredefinedQuery(minx, miny, maxx, maxy, isGeodetic);
            else
            	query = rewriteQuery(minx, miny, maxx, maxy, isGeodetic);
        }


        // A null query ends the call, after resetting the workspace and releasing the connection.
        if (query == null) {
            if (getTheme().getDecorator().getWorkspaceName() != null) {
                try {
                    oracle.sdovis.util.Util.gotoWorkspace(connection, "LIVE");
                } catch (Exception e1) {
                }
            }
            if (connection != null) {
            	try {
            		DSUtil.closeDBConnection(connection, def.getDataSourceName());
            	} catch (Exception e1) {
            	}
            }
            ctx.processDataError(null, log, "PrepareData - Invalid query: " + query + ".");
            return 0;
        }

        PreparedStatement selectStatement = null;
        ResultSet resultSet = null;
        // Number of images stored so far. It is also the next image key, so keys stay contiguous
        // from "0" even when rows are skipped.
        int count = 0;

        // Cache the image MBRs
        Vector mbrVec = new Vector(3);

        // MBRs are collected in a Vector because the number of stored images is known only after
        // the loop; they are copied into mbrs at the end.
        log.finer("[Query] " + query);

        try {
            // The database version is read only for logging in the reprojection branch.
            String oracleVersion = oracle.sdovis.util.Util.getDBVersion(connection);
           
            // Use prepared statement.
            selectStatement = connection.prepareStatement(query);
    
            // Number of parameter positions already used by window values; named bind values start
            // after it.
            int sqlIndex = 0;
    
            if (def.getRasterId() == null) {

            	// The four window values are bound only when the query carries the spatial filter.
            	// Pass-through and infinite windows are skipped here just as the query builders
            	// skip the filter for them, so the placeholder count matches. The order minx,
            	// miny, maxx, maxy follows the ordinate array in getFilter.
            	if (!isFullExtent(def.passThrough, minx, miny, maxx, maxy)) {
	                // Always bind 4 double parameters
	            	sqlIndex = 4;
	                selectStatement.setDouble(1, minx);
	                selectStatement.setDouble(2, miny);
	                selectStatement.setDouble(3, maxx);
	                selectStatement.setDouble(4, maxy);
	            	
            	}
            } else {
                
                String rid = def.getRasterId();
                String rdt = def.getRasterTable();
                
                // The raster id is parsed as a double. A non-numeric id throws here, and the outer
                // catch turns it into a DataException.
                selectStatement.setDouble(1, Double.parseDouble(rid));
                
                // The table name is upper-cased before binding.
                if (rdt != null)
                	selectStatement.setString(2, rdt.toUpperCase());
                
            }
            
            //Set the binding for predefined query option
            if (def.predefined && bindingParameters != null && bindingParameters != null) {
            	// Counts the named placeholders in the final query text. With window binding and
            	// two placeholders, the values go to positions 5 and 6. Too few values ends the
            	// call; the finally clause still releases the connection.
            	int totalBind = countBindingVariables(query);
            	if ((totalBind>0) && (bindingParameters.length < totalBind)) {
            		ctx.processDataError(null, log,
                                         RSBundle.getMsg("MAPVIEWER-01031"));
                	return 0;
                }
            	
            	if (totalBind > 0) {
                	for (int ii=0;ii<totalBind;ii++) {
                		setBindingVariable(selectStatement, bindingParameters[ii], ii+sqlIndex+1);
                	}
                }
            }
            // Row fetch size comes from the owning theme.
            selectStatement.setFetchSize(owner.getFetchSize());
            log.finer("Fetch size: " + selectStatement.getFetchSize());
            
            
            /**
             * Now execute the query.
             */
            resultSet = selectStatement.executeQuery();
            
            JGeoRaster raster = null;
            STRUCT geor = null;
            
            // SRID of the last raster whose window was converted; the conversion is repeated only
            // when a row has a different SRID.
            int prevSRID = 0;
            // Query window in the data SRID
            double dataMinX = unrotMinX;
            // Window in the current raster's SRID. It starts as the master-SRID window and is
            // replaced per raster when reprojection applies.
            double dataMinY = unrotMinY;
            double dataMaxX = unrotMaxX;
            double dataMaxY = unrotMaxY;
            // Counts rasters that reached the end of the loop body. Rows skipped with continue do
            // not advance it, so the scale check repeats on the next raster.
            int counter = 0;
            while (resultSet.next()) {
            	
                // Column 1 of every row must hold the GeoRaster object; any further columns are
                // not read here.
                geor = JDBCUtil.getOracleSTRUCT(resultSet, 1);

                raster = new JGeoRaster(geor);

                double rasterId = raster.getRasterID().doubleValue();

                String rasterDataTable = raster.getRasterDataTable();

                // The model SRID comes from the raster's own metadata and may differ from the
                // theme SRID used in the filter.
                int srid = raster.getMetadataObject().getSpatialReferenceInfo().getModelSRID();
                log.finest("Data SRID: " + srid);

                if (counter == 0) {
                	// The scale check uses the first raster's SRID and decides for the whole
                	// theme. It also sets screenResolution for bounded windows. An out-of-range
                	// scale returns 0 before any image is stored.
                	if (!isDataWithinScale(connection, ctx, mScale, unbounded, srid, unrotMinX, unrotMinY, unrotMaxX, unrotMaxY))
                		return 0; // No need to go to the next raster image if the theme is not within scale
                }

                // Get the ULT offset
                long ultOffsetX = 0;
                long ultOffsetY = 0;
                
                // Dimension 1 is the column axis and dimension 0 is the row axis, in every
                // GeoRaster call in this method.
                if (raster.getMetadataObject().getRasterInfo().getULTCoordinate(1) != null)
                	ultOffsetX = raster.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue();

                if (raster.getMetadataObject().getRasterInfo().getULTCoordinate(0) != null)
                	ultOffsetY = raster.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue();
                
                log.finer("ULT offset: [row] " + ultOffsetY + ", [column] " + ultOffsetX); 
                
                String modelLocation = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinateLocation();
                log.finest("Model Location: " + modelLocation);
                
                // GeoRaster Data Extent
                if (raster.getSpatialExtent() == null) {
                    // A raster without a spatial extent, or without an MBR for it, ends the whole
                    // call rather than only skipping that raster.
                    ctx.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01032") + " [id="+ rasterId + "]");
                    return 0;
                }
                if (raster.getSpatialExtent().getMBR() == null) {
                    ctx.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01032") + " [id="+ rasterId + "]"); 
                    return 0;
                }
                
                // Model coordinate of the upper left cell
                double[] cp = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(0, 0, 0);
                
                // cp is the model coordinate of cell (row 0, column 0) at pyramid level 0.
                if (cp == null) {
                	ctx.processDataError(null, log, "GeoRaster data extent for raster Id " + rasterId + " is null.");
                	return 0;
                }

                // Cell size from the model coordinates of the neighbouring cells
                double[] stepX = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(0, 1, 0);
                // Model coordinates of the next column, (0,1), and of the next row, (1,0), used to
                // measure the cell size.
                double[] stepY = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(1, 0, 0);

                double[] resolution = new double[2];
                
                double dx = stepX[0]-cp[0];
                double dy = stepX[1]-cp[1];
                // Cell size is the Euclidean distance between neighbouring cell positions, so it
                // holds for rotated grids. For example, cp=(100,200) and stepX=(103,204) give a
                // width of 5.
                resolution[0] = Math.sqrt(dx*dx + dy*dy);
                
                dx = stepY[0]-cp[0];
                dy = stepY[1]-cp[1];
                resolution[1] = Math.sqrt(dx*dx + dy*dy);
                

                if (resolution == null) {
                	ctx.processDataError(null, log, "GeoRaster spatial resolution for raster Id " + rasterId + " is null.");
                    return 0;
                }


                log.finer("Original spatial resolution: " + resolution[0] + "," + resolution[1]);

                // if the raster has a ULT offset other than (0,0), then
                // compensate for that value in the plane
                cp[0] = cp[0] + ultOffsetX * resolution[0];
                // The column offset moves x right and the row offset moves y down. For example,
                // ultOffsetX=10 with a cell width of 5 adds 50 to x.
                cp[1] = cp[1] - ultOffsetY * resolution[1];
                log.finest("Upper Left Model Coordinate: " + cp[0] + " , " + cp[1]);
                
                // GeoRaster blockdimension
                // Cell coordinate start at 0,0
                long bYMax = raster.getMetadataObject().getRasterInfo().getDimensionSize(0).longValue() - 1;
                
                

                // Set when the image must be fetched reprojected into the master SRID; it is
                // cleared again if the reprojected fetch returns null.
                boolean spatialReprojection = false;
                // Need to reproject data if necessary
                if (ctx.getMasterSRID() <= 0 || srid <= 0 
                		|| srid == ctx.getMasterSRID() || srid == 999999 
                		|| def.getSrid() == 262148) {
                	// Data does not need reprojection or mscrs is not defined.
                	dataMinX = unrotMinX;
                	// Without reprojection the raster is searched with the unconverted master-SRID
                	// window.
                	dataMinY = unrotMinY;
                	dataMaxX = unrotMaxX;
                	dataMaxY = unrotMaxY;
                } else {
                	log.finest("DB version: " + oracleVersion);
                	spatialReprojection = true;
                	
                	log.info("Raster data will be reprojected");
                	
                	// For a full-extent request with an infinite scale, the data window keeps its
                	// previous value and is not converted.
                	if (mScale != Double.POSITIVE_INFINITY && mScale != Double.NEGATIVE_INFINITY) {
                		
        				if (prevSRID != srid) {

	        				double[] mbr2 = new double[4];
	    					mbr2[0] = unrotMinX;
	    					mbr2[1] = unrotMinY;
	    					mbr2[2] = unrotMaxX;
	    					mbr2[3] = unrotMaxY;

	    					// Converts the master-SRID window into this raster's SRID. On failure
	    					// the unconverted window is used instead of ending the call.
	    					double[] queryWindowMBR2 = Util.convertMBR(mbr2, ctx.getMasterSRID(), srid, connection);

							// Recorded before checking the result, so a failed conversion for this
							// SRID is not retried for the next raster with the same SRID.
							prevSRID = srid;
							if (queryWindowMBR2 != null) {
								dataMinX = queryWindowMBR2[0];
								dataMinY = queryWindowMBR2[1];
								dataMaxX = queryWindowMBR2[2];
								dataMaxY = queryWindowMBR2[3];
							} else {
								log.finest("Unable to convert query window to data SRID "
										+ srid + ". Conversion ignored");

								dataMinX = unrotMinX;
								dataMinY = unrotMinY;
								dataMaxX = unrotMaxX;
								dataMaxY = unrotMaxY;
							}
        				}
                		
                	}
	                
				}				

                // Rotation on top of reprojection
				double winMinX = dataMinX, winMinY = dataMinY, winMaxX = dataMaxX, winMaxY = dataMaxY;
				// The rotation enlargement is repeated in the raster's SRID, because the window
				// was converted after the first enlargement; the union keeps the original window
				// inside.
				if (rotated) {
					double[] rmbr = Util.rotateMBR(dataMinX, dataMinY, dataMaxX, dataMaxY, ctx.getRotation());

					if (rmbr != null) {
						winMinX = Math.min(rmbr[0], dataMinX);
						winMinY = Math.min(rmbr[1], dataMinY);
						winMaxX = Math.max(rmbr[2], dataMaxX);
						winMaxY = Math.max(rmbr[3], dataMaxY);

					}

				}
                
                
				long pLevel;

				// For an unbounded window with no fixed pyramid level, the screen resolution is
				// the raster's full level-0 height in ground units divided by the device height.
				// For example, 10000 rows × 2 units / 500 pixels = 40 units per pixel.
				if (unbounded && def.getOriginalPyramidLevel() == null) {
					// rectangle is infinity
					screenResolution = (double)(bYMax+1)*resolution[1]/ctx.getDeviceWindow().getHeight();
				}
	               
                // computePyramidLevel returns -1 only for null arguments; otherwise it returns a
                // level taken from the definition or from the raster's pyramid range.
                pLevel = computePyramidLevel(raster, resolution);
                if (pLevel == -1) {
                	ctx.processDataError(null, log, "Unable to compute the best pyramid level.");
                	return 0;
                }
                
                log.finest("Pyramid level to use: " + pLevel + " , GeoRaster: " + rasterId + " , screen resolution: " + screenResolution);
                
                // Each pyramid level halves the image, so the cell size doubles per level; level 2
                // multiplies both sizes by 4.
                resolution[0] = resolution[0]*Math.pow(2,pLevel);
                resolution[1] = resolution[1]*Math.pow(2,pLevel);

                if (resolution == null) {
                	ctx.processDataError(null, log, "GeoRaster spatial resolution for raster Id " + rasterId + " is null.");
                    return 0;
                }

                log.finer("Spatial resolution to use: " + resolution[0] + "," + resolution[1]);
                log.finer("GeoRaster Dimension: width= " + raster.getMetadataObject().getRasterInfo().getDimensionSize(1) + " height= " + raster.getMetadataObject().getRasterInfo().getDimensionSize(0));
                
                
                // The dimensions at the chosen level are the level-0 sizes divided by 2^pLevel
                // with integer division. For example, 1000 columns at level 2 give 250, and the
                // last column index is 249.
                long scale = (long) Math.pow(2, pLevel);

                long pdx = raster.getMetadataObject().getRasterInfo().getDimensionSize(1) / scale;
                long pdy = raster.getMetadataObject().getRasterInfo().getDimensionSize(0) / scale;
                
                // Cell coordinate start at 0,0
                long ppXMax = pdx - 1;
                long ppYMax = pdy - 1;

                log.finer("[DimX] " + ppXMax + "[DimY] " + ppYMax);
              
                // The default cell window is the whole image at this level; it is kept as-is for
                // unbounded windows.
                long llx = 0, lly = 0, urx = ppXMax, ury =ppYMax;
                
                double[] ccpUR = new double[2];
                ccpUR[0] = ccpUR[1] = 0;
                
                // With a non-zero ULT offset, the cell position of the shifted upper-left corner
                // at this level is subtracted in computeCellCoordinate. The window then counts
                // from the raster's first stored cell.
                if (ultOffsetX != 0 || ultOffsetY != 0) {

                	ccpUR = raster.getMetadataObject().getSpatialReferenceInfo().getCellCoordinate(cp[0],cp[1], pLevel);
                	
                	log.finer("[Pyramid level] " + pLevel + " [Offset (row,column)] " + (long)ccpUR[0] + "," + (long)ccpUR[1]);

                }

            	// For a bounded window, the cell window from computeCellCoordinate is clamped to
            	// 0..ppYMax rows and 0..ppXMax columns.
            	if (!unbounded) {
						
					long llc[];
						
					// Offset image when ultcoordinate is defined and different than (0,0)
					llc = computeCellCoordinate(raster,pLevel, winMinX, winMinY, winMaxX, winMaxY, ccpUR);
						
					// Validation
						
					lly = (llc[0] < 0) ? 0 : llc[0];
					// llc holds minRow, minColumn, maxRow, maxColumn, as returned by
					// computeCellCoordinate.
					llx = (llc[1] < 0) ? 0 : llc[1];
					ury = (llc[2] > ppYMax) ? ppYMax : llc[2];
					urx = (llc[3] > ppXMax) ? ppXMax : llc[3];
						
            	}

                // A window that starts past the last cell, or ends before the first, misses this
                // raster. The raster is skipped, and counter is not advanced.
                if (llx > ppXMax || lly > ppYMax) {
                    log.warning("Query window  is out of GeoRaster area, for raster Id " + rasterId);
                    continue;
                }

                if (urx < 0 || ury < 0) {
                    log.warning("Query window  is out of GeoRaster area, for raster Id " + rasterId);
                    continue;
                }

                // Now the coordinates are within the dimensions, so lets just load in the image.
                // Set  band
                if (def.mBands != null) {
                    // The image API takes one-based band numbers, so the zero-based definition
                    // values get +1. With exactly two bands, blue is left at the API default.
                    raster.getGeoRasterImageObject().setRed(rNum + 1);
                    raster.getGeoRasterImageObject().setGreen(gNum + 1);
                    if (bandsint != 2)
                        raster.getGeoRasterImageObject().setBlue(bNum + 1);
                }

                // A negative alpha band leaves alpha unset; otherwise it is shifted to one-based
                // like the colour bands.
                if (def.getAlphaBand() >= 0) {
                    raster.getGeoRasterImageObject().setAlpha(def.getAlphaBand() + 1);
                }

                //  NODATA Tranparent
                if (def.isNODATATransparent()) {
                    // NODATA values become transparent for the object layer and for each selected
                    // band's layer (layer number = band + 1). With no band list, or a single band,
                    // only the red layer is read besides the object layer.
                    LayerInfo li = raster.getMetadataObject().getLayerInfo();
                    if (li != null) {

                        // Object nodata
                        SubLayerInfo oll = li.getObjectLayer();
                        if (oll != null) {
                            processNodata(raster, oll);
                        }

                        // red nodata
                        SubLayerInfo rll = li.getSubLayer(rNum+1);
                        if (rll != null) {
                            processNodata(raster, rll);
                        }

                        // Two bands add green; three bands add green and blue. Other counts use
                        // red only.
                        if (bandsint == 2) {
                            // green nodata
                            SubLayerInfo gll = li.getSubLayer(gNum+1);
                            if (gll != null) {
                                processNodata(raster, gll);
                            }
                        } else if (bandsint == 3) {
                            // green nodata
                            SubLayerInfo gll = li.getSubLayer(gNum+1);
                            if (gll != null) {
                                processNodata(raster, gll);
                            }
                            // blue nodata
                            SubLayerInfo bll = li.getSubLayer(bNum+1);
                            if (bll != null) {
                                processNodata(raster, bll);
                            }
                        }

                    }
                }
                
                // img may still be null after the fetch; the null check at the end of the loop
                // then drops the raster without storing anything.
                RenderedImage img = null;
                // The image API fills outWinCoords with the window it actually read; this method
                // does not read the values afterwards.
                long[] outWinCoords = new long[4];
                // Output area of the reprojected image, in the master SRID; it stays null unless
                // the reprojected fetch succeeded.
                JGeometry reprojOutArea = null;

                try {
                	
                	// GetImage for re-projected georaster data using re-projection javaAPI
                	if (spatialReprojection) {
                		
                		log.info("Reprojection mode: " + def.getReprojectionMode());
                		log.finer("Calling JGeoRaster.getRasterImage.getReprojectedRasterImage - area: " + llx + " , " + lly + " , "  + " , " + urx + " , " + ury);
                		
                		// Fetches the cell window already reprojected into the master SRID with
                		// the definition's reprojection mode.
                		img = raster.getGeoRasterImageObject().getReprojectedRasterImage(
							(int) pLevel,
							lly,
							llx,
							ury,
							urx, 
							def.getReprojectionMode(),
							ctx.getMasterSRID(),
							outWinCoords,
							null);
                 		
                		log.finer("End of JGeoRaster.getRasterImage.getReprojectedRasterImage call.");
                		
                 		if (img == null) {
                 			
                 			log.warning("JGeoRaster.getRasterImage.getReprojectedRasterImage returned null image. Will get image without reprojection.");
                 			
                 			// Clearing the flag sends the code into the plain fetch below.
                 			// reprojOutArea then stays null, so the extent is later converted with
                 			// Util.convertMBR instead.
                 			spatialReprojection = false; // so that we can get the raster without reprojection.
                 			
                 		} else {
                 			
                 			// The MBR of this output area becomes the image extent further down.
                 			reprojOutArea = raster.getGeoRasterImageObject().getOutArea();
                 		}

                 		
                	} 
                	
                	// Loading image for non reprojection or reprojection failed.
                	if (!spatialReprojection) {
                		
                 		GeoRasterBitmapMask gbm = null;
                 		
                 		// Overwrite bitmask
                 		if (overbitmapMasks == null) {
                 			// Bitmask keys have the form "rasterId:rasterDataTable", for example
                 			// "12:RDT_1". Once override masks are set they fully replace the
                 			// definition's masks, so a raster with no override entry gets no mask.
                 			gbm = def.getBitmapMask(""+(long)rasterId + ":" + rasterDataTable);
                 		} else {
                 		    gbm = (GeoRasterBitmapMask)overbitmapMasks.get(""+(long)rasterId + ":" + rasterDataTable);
                 		}
                 		
                 		if (gbm == null) {
                 			log.finer("Calling JGeoRaster.getRasterImage - area: " + llx + " , " + lly + " , "  + " , " + urx + " , " + ury);
                 			// Argument order is level, start row, start column, end row, end
                 			// column.
                 			img = raster.getGeoRasterImageObject().getRasterImage((int) pLevel, lly, llx, ury, urx, outWinCoords);
	                   		if (img == null)
		                 		log.warning("JGeoRaster.getRasterImage returned null image.");
	                        log.finer("End of JGeoRaster.getRasterImage call.");
                 			
                 		} else {
                 			
                 			// The mask's layer numbers are passed as a Vector of Integer, together
                 			// with the colours for mask values 0 and 1.
                 			java.util.Vector gv = new java.util.Vector();
                            int [] layers = gbm.getLayers();
                            for (int r=0; r<layers.length; r++) {
                                   gv.add(new Integer(layers[r]));
                            }
                 			log.finer("Calling JGeoRaster.getRasterImageWithMask - area: " + llx + " , " + lly + " , "  + " , " + urx + " , " + ury);
                     		// Get georaster image and apply bitmask
	                        img = raster.getGeoRasterImageObject().getRasterImageWithMask(
	                                                                                      (int) pLevel,
	                                                                                      lly,
	                                                                                      llx,
	                                                                                      ury,
	                                                                                      urx, 
	                                                                                      gv,
	                                                                                      gbm.getZeroMapping(),
	                                                                                      gbm.getOneMapping(),
	                                                                                      outWinCoords);
	                   		if (img == null)
		                 		log.warning("JGeoRaster.getRasterImageWithMask returned null image.");
	                        log.finer("End of JGeoRaster.getRasterImageWithMask call.");
                 		}
                                               
                	}
                	

                } catch (Exception ee) {
                	
                	// Any failure while fetching an image ends the whole call with 0; the finally
                	// clause still releases the connection.
                	ctx.processDataError(ee, log, "Exception in getRasterImage procedure: ");
                    return 0;
                }
               
                // Defaults for an unrotated, unflipped image with algorithm 0; only values changed
                // below are stored in the per-image tables.
                double angle = 0.0;
                Point2D.Double refPoint = null;
                boolean isImageFlipped = false;
                int algorithm = 0;
                JSDOGeometry rotMask = null;
                JSDOGeometry reprojectionMask = null;
                
                
                // Image extent as minx, miny, maxx, maxy, first in the raster SRID and later in
                // the master SRID.
                double [] elem = new double[4];
                
                // Originally, MBR is from the upper left to the lower right
            	if (srid == 999999 || srid == 0 || def.getSrid() == 262148) {
            		
                	// Already changed to model coordinate
                	//cell coordinates: (llx, lly) => (llx, ury); (urx, ury) => (urx, lly) 
        			
        			elem[0] = cp[0]+llx*resolution[0];
        			// Worked example: cp=(100,200), cell size 5, llx=2, lly=3, urx=9, ury=7 gives
        			// the extent (110, 160, 150, 185).
        			elem[1] = cp[1]-(ury+1)*resolution[1]; // plus 1 because exterior ring starts at midpoint of cell
        			elem[2] = cp[0]+(urx+1)*resolution[0];
        			elem[3] = cp[1]-lly*resolution[1];
        			
                	
                } else {

					// Get the rotation angle, refpoint and setup rotMask and reprojMask

					Vector rowNumerator = raster.getMetadataObject()
							.getSpatialReferenceInfo()
							.getFunctionalFittingModel().getRowNumerator();
					// Row coefficient 5 and column coefficient 6 of the functional fitting model
					// are tested below. When both are zero the grid is treated as unrotated.
					Vector colNumerator = raster.getMetadataObject()
							.getSpatialReferenceInfo()
							.getFunctionalFittingModel().getColNumerator();
                
        			// use model coordinate to compute mbr of the rotationMask because 
                	// model coordinate is pyramid level independent.

                	double[] llCorner = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(lly, llx, pLevel);
	                // The extent comes from the four corners of the cell window; ury+1 and urx+1
	                // reach the far edge of the last cell. For CENTER or unset locations, half a
	                // cell is subtracted from x and added to y to move from the cell centre to its
	                // corner.
	                if (modelLocation == null || modelLocation.equalsIgnoreCase("CENTER")) {
                        llCorner[0] -= resolution[0]/2;
                        llCorner[1] += resolution[1]/2;
                    }
                
                	double[] urCorner = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(ury+1, urx+1, pLevel);
	                if (modelLocation == null || modelLocation.equalsIgnoreCase("CENTER")) {
                    	urCorner[0] -= resolution[0]/2;
                    	urCorner[1] += resolution[1]/2;
                    }
                
                    // Taking the min and max over all four corners gives a bounding box that still
                    // covers the image when the grid is rotated.
                    double xmin = Math.min(llCorner[0], urCorner[0]);
                    double xmax = Math.max(llCorner[0], urCorner[0]);
                    double ymin = Math.min(llCorner[1], urCorner[1]);
                    double ymax = Math.max(llCorner[1], urCorner[1]);
                
                	double [] ulCorner = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(ury+1, llx, pLevel);
	                if (modelLocation == null || modelLocation.equalsIgnoreCase("CENTER")) {
                        ulCorner[0] -= resolution[0]/2;
                        ulCorner[1] += resolution[1]/2;
    	            }
                    
                    xmin = Math.min(xmin, ulCorner[0]);
                    xmax = Math.max(xmax, ulCorner[0]);
                    ymin = Math.min(ymin, ulCorner[1]);
                    ymax = Math.max(ymax, ulCorner[1]);
                    
                	double[] lrCorner = raster.getMetadataObject().getSpatialReferenceInfo().getModelCoordinate(lly, urx+1, pLevel);
                	if (modelLocation == null || modelLocation.equalsIgnoreCase("CENTER")) {
                   		lrCorner[0] -= resolution[0]/2;
                   		lrCorner[1] += resolution[1]/2;
                    }

                    xmin = Math.min(xmin, lrCorner[0]);
                    xmax = Math.max(xmax, lrCorner[0]);
                    ymin = Math.min(ymin, lrCorner[1]);
                    ymax = Math.max(ymax, lrCorner[1]);

                    // The ULT offset is applied here, just as it was applied to cp earlier.
                    elem[0] = xmin+ultOffsetX*resolution[0];
                    elem[1] = ymin-ultOffsetY*resolution[1];
                    elem[2] = xmax+ultOffsetX*resolution[0];
                    elem[3] = ymax-ultOffsetY*resolution[1];
                    
                    // Now we check if we need to have a mask (i.e. if it's rotated)
													
					double[] one = raster.getMetadataObject()
							.getSpatialReferenceInfo().getCellCoordinate(
									elem[0], elem[3], pLevel);
					// The extent corners, taken clockwise from the top left, are mapped back to
					// cell coordinates at the chosen level so that rotation and flipping can be
					// measured.
					double[] two = raster.getMetadataObject()
							.getSpatialReferenceInfo().getCellCoordinate(elem[2],
									elem[3], pLevel);
					double[] three = raster.getMetadataObject()
							.getSpatialReferenceInfo().getCellCoordinate(elem[2],
									elem[1], pLevel);
					double[] four = raster.getMetadataObject()
							.getSpatialReferenceInfo().getCellCoordinate(elem[0],
									elem[1], pLevel);

        			// Closed ring of five (column, -row) points. Negating the row turns the
        			// downward row axis into an upward y, so isClockwise sees the same orientation
        			// as model space.
        			double [] mask = new double[10];
					mask[0] = one[1];
					mask[1] = -1*one[0];
					mask[2] = two[1];
					mask[3] = -1*two[0];
					mask[4] = three[1];
					mask[5] = -1*three[0];
					mask[6] = four[1];
					mask[7] = -1*four[0];
					mask[8] = mask[0];
					mask[9] = mask[1];

					// In some instances the image is flipped. That's handled here
					if (!isClockwise(mask))
						isImageFlipped = true;
                    
                    // When both coefficients are zero the image is unrotated and only needs a
                    // reprojection mask, and that only when it is reprojected.
                    if (Double.valueOf(rowNumerator.get(5).toString()).doubleValue() == 0 && Double.valueOf(colNumerator.get(6).toString()).doubleValue() == 0 ) {
          
            			// not rotated
                        if (spatialReprojection) {

						    // changeMaskSRID converts the raster extent to the master SRID, or
						    // returns null when the conversion fails.
						    reprojectionMask = changeMaskSRID(
								connection,
								JSDOGeometry.recast(raster.getSpatialExtent()),
								ctx.getMasterSRID());
                        }
                        
                    } else {

                    	// First, determine the value of rotation angle (degree)

                    	double degree = computeRotation(one[1], one[0], two[1], two[0]);
                    	// computeRotation gets the top edge's angle in cell space, from the
                    	// top-left corner to the top-right corner; a zero angle takes the same
                    	// path as an unrotated image.
                    	if (degree != 0) {
                    		
                    		algorithm = 1;
                    		
                    		// Angle of the left edge, from top left to bottom left. If the two
                    		// edges differ by 90 degrees after rounding, the image is a rotated
                    		// rectangle (algorithm 1); otherwise it is skewed (algorithm 3). For
                    		// example, 30 and 120 give algorithm 1, while 30 and 110 give
                    		// algorithm 3.
                    		double degSide = computeRotation(one[1], one[0], four[1], four[0]);
                    		if ((int)(Math.abs(degSide-degree)+0.5) != 90)
    							algorithm = 3;

                    		// Compute the reference point only for a rotated rectangle
    						if (algorithm == 1) {
    														
                    			// Cell coordinate of the extent's centre, stored as (column, row)
                    			// to match the x, y order of Point2D.
                    			double[] centralPOI = raster.getMetadataObject()
										.getSpatialReferenceInfo().getCellCoordinate((elem[0]+(elem[2]-elem[0])/2),
												(elem[1]+(elem[3]-elem[1])/2), pLevel);
                                
    							refPoint = new Point2D.Double(centralPOI[1], centralPOI[0]);
    						} 
                    		
                    		// Rotation angle in degrees, negated for flipped images
                    		angle = degree;
                    		// Flipped images have their angle negated so the renderer turns them
                    		// the other way.
                    		if (isImageFlipped)
                    			angle = -1 * angle;

    						// A rotated image always gets its extent in the master SRID as a
    						// rotation mask, which is null if the conversion failed.
    						rotMask = changeMaskSRID(
									connection,
									JSDOGeometry.recast(raster.getSpatialExtent()),
									ctx.getMasterSRID());
    						
                    	} else { // End of rotation
                    		
                    		if (spatialReprojection) {

                    			reprojectionMask = changeMaskSRID(
										connection,
										JSDOGeometry.recast(raster.getSpatialExtent()),
										ctx.getMasterSRID());
                    		}
                    	}
                    }
            
                }
                
                // Reprojection of outarea
                if (reprojOutArea != null && spatialReprojection) {
                	
                	// A reprojected image uses the MBR of its output area, which is already in the
                	// master SRID.
                	elem = reprojOutArea.getMBR();
                	preparedWithReprojection = true;
                	
                } else if (ctx.getMasterSRID() > 0 && srid > 0 
                		&& srid != ctx.getMasterSRID() && srid != 999999 
                		&& srid != 262148) {
                	
                	// Need to convert the image MBR to the mscrs.
                	elem = Util.convertMBR(elem, srid, ctx.getMasterSRID(), connection);
                }
                

                // Now apply the processing specified in the theme definition
                if (def.getImageProcessNames() != null || overoperationNames != null) {
                    // Runs when either the definition or an override lists operations; each
                    // operation works on the previous one's output.
                    img = performImageProcessing(img);
                }

                // Null images are dropped without an MBR entry, and count advances only here. So
                // image keys, mbrVec and imgModelLocations stay aligned from 0 to count-1.
                if (img != null) {

					mbrVec.add(elem);
					imgModelLocations.add(modelLocation);
					
                    this.renderImages.put(String.valueOf(count), img);

                    // Only true values are stored; every optional table lookup treats a missing
                    // key as the default.
                    if (isImageFlipped)
                        this.imgRotFlip.put(String.valueOf(count), new Boolean(isImageFlipped));
                    // Set image rotation
                    if (angle != 0) {
                        // Algorithm, reference point and rotation mask are stored only for rotated
                        // images, under the same key as the image.
                        this.imgRotations.put(String.valueOf(count), new Double(angle));
                        this.imgTransf.put(String.valueOf(count), new Integer(algorithm));
                        if (refPoint != null)
                            this.imgRotRefPoint.put(String.valueOf(count), refPoint);
                        if (rotMask != null)
                          this.imgRotMask.put(String.valueOf(count), rotMask);
                    }
                    if (reprojectionMask != null)
                        this.imgReprojMask.put(String.valueOf(count), reprojectionMask);
                    count++;
                }

                // The reference to the raster object is released before the next row is read.
                raster = null;

                counter++;
            }
            
        } catch (Exception ex) {
            // Every other failure becomes a DataException; the finally clause below still runs
            // first.
            log.log(Level.SEVERE, "GeoRaster load Exception: ", ex);
            throw new DataException("GeoRaster load Exception: " + ex.getMessage());
            
        } finally {
            // The finally clause runs for every exit from the try block, including its early
            // return 0 statements. It resets the workspace to LIVE and closes the result set, the
            // statement and the connection, in that order.
            if (getTheme().getDecorator().getWorkspaceName() != null) {
                try {
                    oracle.sdovis.util.Util.gotoWorkspace(connection, "LIVE");
                } catch (Exception e1) {
                    log.warning(e1.getMessage());
                }
                
            }
            if (resultSet != null)
                try {
                	resultSet.close();
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }

            if (selectStatement != null)
                try {
                	selectStatement.close();
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }

            if (connection != null)
                try {
                	DSUtil.closeDBConnection(connection, def.getDataSourceName());
                } catch (Exception e) {
                    log.warning(e.getMessage());
                }               
        }

        // Copies the collected MBRs in loading order, so mbrs[n] is the extent of image key "n" in
        // the master SRID.
        mbrs = new double[mbrVec.size()][];
        for (int i = 0 ; i < mbrs.length; i++) {
            mbrs[i] = (double[])mbrVec.get(i);
        }

        mbrVec.clear();

        log.finest("# image loaded: " + mbrs.length);
        
        // The return value equals the number of stored images and the value of size() until the
        // next call.
        return mbrs.length;
    }
    
    /**
     * Returns the direction in degrees of the vector from point 1 to point 2, using atan2(y2-y1,
     * x2-x1); the names yLat and xLong hold the x and y differences respectively. For example,
     * (0,0) to (1,1) gives 45. Identical points divide 0 by 0 and give NaN.
     */
    private double computeRotation(double x1, double y1, double x2, double y2) {
        double unitX = 0.0;
        double unitY = 0.0;

        double yLat = (x2 - x1);
        double xLong = y2 - y1;

        // Dividing both components by the larger absolute difference keeps the ratio, so the atan2
        // angle is unchanged.
        if (Math.abs(yLat) > Math.abs(xLong))
        {
            unitX = xLong / Math.abs(yLat);
            unitY = yLat / Math.abs(yLat);

        }
        else
        {
            unitX = xLong / Math.abs(xLong);
            unitY = yLat / Math.abs(xLong);
        }


        return 180.0 * Math.atan2(unitX, unitY) / Math.PI;

    }
    
    /**
     * Returns the mask left by the last prepareData, in the master SRID when the transform
     * succeeded, or null.
     */
    public JSDOGeometry getPolygonMask() {
    	return themePolyMask;
    }
    
	/**
	 * Returns the mask itself when no transform is needed. Otherwise it returns the geometry from
	 * an sdo_cs.transform query to mscrs, or null when that query returns no row or fails. All
	 * ordinates are written as one exterior polygon ring.
	 */
	private JSDOGeometry changeMaskSRID(Connection connection,
			JSDOGeometry mask, int mscrs) {

		if (mask == null)
			return null;
		
		JSDOGeometry newMask = mask;
		int srid = mask.getSRID();
		
		// Same skip rules as for the theme mask: no master SRID, no mask SRID, equal SRIDs, or
		// SRID 999999 or 262148.
		if (mscrs <=0 || srid <=0 || srid == mscrs 
				|| srid == 999999 
				|| srid == 262148) {
			// Mask does not need reprojection or mscrs is not defined.
		} else {

			// NULL representation
			String sridStmt = "NULL";
			if (srid != 0) 
           		sridStmt = String.valueOf(srid);

			StringBuffer stmtBuffer = new StringBuffer();
			stmtBuffer.append("MDSYS.SDO_GEOMETRY(2003, ");
			stmtBuffer.append(sridStmt);
			stmtBuffer.append(", NULL, ");
			stmtBuffer.append("MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 1), ");
			stmtBuffer.append("MDSYS.SDO_ORDINATE_ARRAY(");
				
			double[] ordinates = mask.getOrdinatesArray();
			for (int k=0; k<ordinates.length; k++) {
				if (k > 0)
					stmtBuffer.append("," + ordinates[k]);
				else
					stmtBuffer.append(ordinates[k]);	
			}
			stmtBuffer.append("))");

			String geomExpr = stmtBuffer.toString();

			StringBuffer queryBuffer = new StringBuffer();
                        queryBuffer.append("select sdo_cs.transform(");
			queryBuffer.append(geomExpr);
			queryBuffer.append(",");
			queryBuffer.append(mscrs);
			queryBuffer.append(")");
			queryBuffer.append(" from dual");
			
			String query = queryBuffer.toString();				
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
				stmt = connection.prepareStatement(query);
				rset = stmt.executeQuery();
				if (rset.next()) {
					newMask = JDBCUtil.loadGeometry(rset, 1, false);
				} else {
					log.finest("Polygon mask SRID convertion (" + srid + 
						" to " + mscrs + " returned null value.");
					// Unlike the theme mask in prepareData, a missing row here yields null rather
					// than the input.
					newMask = null;
				}
			} catch (Exception e) {
				log.warning(e.getMessage());
				newMask = null;
			} finally {
				try {
					if (rset != null)
						rset.close();
						
				} catch (Exception e) {}
				
				try {
					if (stmt != null)
						stmt.close();
					
				} catch (Exception e) {}
				
			}
			
		}
		
		
		return newMask;
	}
	
	/**
	 * Lets callers tell whether the extents of the last prepareData came from reprojected output
	 * areas.
	 */
	public boolean isPreparedWithReprojection() {
		return preparedWithReprojection;
	}

    public void postPreparation(VisContext ctx)
    {
    }

    /**
     * Always null because no styled features are produced.
     */
    public StyledFeature getStyledFeature(int idx)
    {
        return null;
    }

    /**
     * Returns the union of all stored image extents as minx, miny, maxx, maxy, or null when
     * nothing is stored. For example, (0,0,10,10) and (5,-5,20,8) give (0,-5,20,10).
     */
    public double[] getDataMBR()
    {
        if (this.mbrs == null || this.mbrs.length == 0) {
            return null;
        }
        Rectangle2D mbr = null;
        for (int i = 0; i < mbrs.length; i++) {
            double[] e = this.mbrs[i];
            if (mbr == null) {
                // Starting from a zero-size rectangle at the first image's lower-left corner
                // avoids including the origin in the union.
                mbr = new Rectangle2D.Double(e[0], e[1], 0.0, 0.0);
            } else {
                mbr.add(e[0], e[1]);
            }
            mbr.add(e[2], e[3]);
        }
        double[] ret = new double[4];
        ret[0] = mbr.getMinX();
        ret[1] = mbr.getMinY();
        ret[2] = mbr.getMaxX();
        ret[3] = mbr.getMaxY();
        return ret;
    }

    public StyledFeature[] getStyledFeatures() {
        return null;
    }

    public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D geoWindow, String tname) {
        return null;
    }

    public StyledFeature[] getSelectedFeatures(Rectangle2D geoWindow) {
        return null;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public double[][] getMBRs() {
        return mbrs;
    }

    /**
     * Replaces the extents that size() and getDataMBR use; the stored images and per-image tables
     * are left unchanged.
     */
    public void setImageMBRs(double[][] newMBRs) {
        this.mbrs = newMBRs;
    }

    /**
     * Maps the four corners of a model-space window to cell coordinates at the given level and
     * returns minRow, minColumn, maxRow, maxColumn. Each value is rounded with +0.5 then
     * truncated, and the whole part of the offset is subtracted. For example, rows 10.4 and 50.6
     * with columns 3.2 and 40.7 give 10, 3, 51, 41.
     */
    private long[] computeCellCoordinate(JGeoRaster raster,
									      long pLevel,
									      double xl,
									      double yl,
									      double xh,
									      double yh,
									      double[] dOffset)
	{
	
	// getCellCoordinate returns row first and column second, so index 1 feeds x and index 0 feeds
	// y.
	double[] ccp;

   	log.finer("Converting to cell coordinate: [pyramidLevel] " + pLevel + " [Xl] " + xl + " [Yl] " + yl);
 	ccp = raster.getMetadataObject().getSpatialReferenceInfo().getCellCoordinate(xl, yl, pLevel);
   	log.finer("Cell coordinates: Row=" + ccp[0] + ", Column=" + ccp[1]);
	
   	// The long cast truncates toward zero, so a negative position such as -0.7 becomes 0 rather
   	// than -1; the caller clamps negatives to 0 anyway.
   	long x1 = (long)(ccp[1]+0.5) - (long)dOffset[1];
   	long y1 = (long)(ccp[0]+0.5) - (long)dOffset[0];
	long x2 = x1;
	long y2 = y1;
	
   	log.finer("Converting to cell coordinate: [pyramidLevel] " + pLevel + " [Xl] " + xl + " [Yh] " + yh);
	ccp = raster.getMetadataObject().getSpatialReferenceInfo().getCellCoordinate(xl, yh, pLevel);
   	log.finer("Cell coordinates: Row=" + ccp[0] + ", Column=" + ccp[1]);

   	// All four corners are needed because a rotated grid can put the extreme rows and columns at
   	// any corner.
   	x1 = Math.min(x1, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y1 = Math.min(y1, (long)(ccp[0]+0.5)-(long)dOffset[0]);
   	x2 = Math.max(x2, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y2 = Math.max(y2, (long)(ccp[0]+0.5)-(long)dOffset[0]);

	
   	log.finer("Converting to cell coordinate: [pyramidLevel] " + pLevel + " [Xh] " + xh + " [Yh] " + yh);
   	ccp = raster.getMetadataObject().getSpatialReferenceInfo().getCellCoordinate(xh, yh, pLevel);
   	log.finer("Cell coordinates: Row=" + ccp[0] + ", Column=" + ccp[1]);
	
   	x1 = Math.min(x1, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y1 = Math.min(y1, (long)(ccp[0]+0.5)-(long)dOffset[0]);
   	x2 = Math.max(x2, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y2 = Math.max(y2, (long)(ccp[0]+0.5)-(long)dOffset[0]);

	
   	log.finer("Converting to cell coordinate: [pyramidLevel] " + pLevel + " [Xh] " + xh + " [Yl] " + yl);
   	ccp = raster.getMetadataObject().getSpatialReferenceInfo().getCellCoordinate(xh, yl, pLevel);
   	log.finer("Cell coordinates: Row=" + ccp[0] + ", Column=" + ccp[1]);

   	x1 = Math.min(x1, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y1 = Math.min(y1, (long)(ccp[0]+0.5)-(long)dOffset[0]);						
   	x2 = Math.max(x2, (long)(ccp[1]+0.5)-(long)dOffset[1]);
   	y2 = Math.max(y2, (long)(ccp[0]+0.5)-(long)dOffset[0]);
	
	long[] llc = new long[4];
	llc[0] = y1;
	llc[1] = x1;
	llc[2] = y2;
	llc[3] = x2;
	
	return llc;
}


    /**
     * Clears the extents, images, model locations and every per-image table. Override settings,
     * binding parameters, the theme mask and screenResolution are kept.
     */
    public void destroy()
    {
        if (this.mbrs != null) {
            for (int i = 0; i < mbrs.length; i++) {
                mbrs[i] = null;
            }
        }
        this.mbrs = null;
        // Buffered images are flushed to release their pixel resources; other RenderedImage types
        // are only dereferenced.
        if (this.renderImages.size() > 0) {
            Object[] images = this.renderImages.values().toArray();
            this.renderImages.clear();
            for (int i = 0; i < images.length; i++) {
                if (images[i] instanceof BufferedImage) {
                    ((BufferedImage)images[i]).flush();
                }
                images[i] = null;
            }
        }
        if (imgRotations.size() > 0)
            imgRotations.clear();

        if (imgRotRefPoint.size() > 0)
            imgRotRefPoint.clear();

        if (imgRotFlip.size() > 0)
            imgRotFlip.clear();

        if (imgRotMask.size() > 0)
            imgRotMask.clear();
        
        if (imgTransf.size() > 0)
            imgTransf.clear();
        
        if (imgReprojMask.size() > 0)
        	imgReprojMask.clear();
                
		// Cleared together with the other tables so that entry n matches image n of the next
		// prepareData.
		imgModelLocations.clear();

    	
    }

    /**
     * No work is done, so a running prepareData is not interrupted.
     */
    public void abort()
    {

    }

    /**
     * Rewrite user original query by wrapping it with a spatial filter
     * on the query window:
     *
     * <pre>
     *     SELECT * FROM ( user_query ) grt WHERE filter_clause
     * </pre>
     *
     * The query is returned unchanged for pass-through themes or an
     * unbounded query window.
     *
     * @param minX
     * @param minY
     * @param maxX
     * @param maxY
     * @param isGeodetic
     * @return the adjusted SDO_GEOR_RDT query
     */
    protected String rewriteQuery(double minX, double minY, double maxX, double maxY, boolean isGeodetic)
    {
        // The four window values are bound at parameter positions 1 to 4, which assumes the
        // wrapped query has no positional placeholders of its own in front of the filter.
        String query = def.getImageQuery();
        if (query == null)
            return null;

        // SDO_GEO queries should not be created if query window is unbounded.
        if (def.passThrough ||
            minX == Double.NEGATIVE_INFINITY ||
            minY == Double.NEGATIVE_INFINITY ||
            maxX == Double.POSITIVE_INFINITY ||
            maxY == Double.POSITIVE_INFINITY) {

            // No filter is added, so prepareData binds no window values, matching its isFullExtent
            // test.
            return query;
        }

        String filter = getFilter(def.getGeoRasterColumn(), def.getSrid(),
							  minX, minY,
							  maxX, maxY,
							  def.is9i(),
							  isGeodetic);

        // The outer alias grt is what getFilter uses to reach the GeoRaster column.
        return "SELECT * FROM ( " + query + " ) grt WHERE " + filter;
    }

    /**
     * Builds the spatial predicate on the column's spatialextent. Geodetic data uses
     * SDO_ANYINTERACT; other data uses SDO_FILTER with querytype=WINDOW. The window is an
     * optimized rectangle (element type 1003, interpretation 3) with four placeholders, in the
     * order minx, miny, maxx, maxy.
     */
    final String getFilter(String geomColumn, int srid, double minX, double minY, double maxX,
                           double maxY, boolean is9i, boolean anyInteract) {
        StringBuffer buf = new StringBuffer(256);
        
        if (!anyInteract) {
            buf.append("MDSYS.SDO_FILTER(grt.");
            buf.append(geomColumn);
            buf.append(".spatialextent, ");
            buf.append("MDSYS.SDO_GEOMETRY(2003, ");
            // SRID 0 is written as NULL so that the window geometry has no coordinate system.
            if (srid == 0)
                buf.append("NULL");
            else
                buf.append(srid);
            buf.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(?,?,?,?)), 'querytype=WINDOW') = 'TRUE'");
        
        } else {
            buf.append("MDSYS.SDO_ANYINTERACT(grt.");
            buf.append(geomColumn);
            buf.append(".spatialextent, ");
            buf.append("MDSYS.SDO_GEOMETRY(2003, ");
            if (srid == 0)
                buf.append("NULL");
            else
                buf.append(srid);
            buf.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(?,?,?,?))) = 'TRUE'");
            
        }
        return buf.toString();
    }

    /**
     * Builds a query on the definition's base table that selects the GeoRaster column and its
     * metadata as a CLOB. The spatial filter and the styling rule's feature condition are joined
     * with AND. For example, column RASTER and table IMAGES give "select grt.RASTER,
     * grt.RASTER.metadata.getClobVal() from IMAGES grt WHERE ...".
     */
    private String getPredefinedQuery(double minX, double minY, double maxX, double maxY,
    								  boolean isGeodetic) {

    	StringBuffer buf = new StringBuffer(256);
        
        buf.append("select grt.");
    	buf.append(def.getGeoRasterColumn());
    	buf.append(", grt.");
    	buf.append(def.getGeoRasterColumn());
    	buf.append(".metadata.getClobVal()");

    	buf.append(" from ");
    	buf.append(def.mBaseTable);
    	buf.append(" grt");

    	String filter = null;
    	
    	// The filter is left out for pass-through themes and infinite windows, the same cases in
    	// which prepareData binds no window values.
    	if (!def.passThrough && minX != Double.NEGATIVE_INFINITY
    			&& minY != Double.NEGATIVE_INFINITY
    			&& maxX != Double.POSITIVE_INFINITY
    			&& maxY != Double.POSITIVE_INFINITY) {
            
    		filter = getFilter(def.getGeoRasterColumn(), def.getSrid(),
		      					  minX, minY,
		      					  maxX, maxY,
		      					  def.is9i(),
		      					  isGeodetic);
    	}
    	
    	// The feature condition may contain named placeholders, which countBindingVariables counts
    	// and setBindingVariable fills.
    	String condition = (def.mSRule != null ? def.mSRule.getFeatureCond() : null);
    	
    	if (filter != null) {
    		
    		buf.append(" WHERE ");
    		buf.append(filter);
    		
    		if (condition != null) {
    			buf.append(" AND ");
    			buf.append(condition);
    		}
    	
    	} else if (condition != null) {
    		
    		buf.append(" WHERE ");
    		buf.append(condition);
    		
    	}

    	return buf.toString();
    }    

    /**
     * Returns the live map of stored images, keyed "0", "1" and so on.
     */
    public HashMap getRenderedImages()
    {
        return renderImages;
    }

    public Hashtable getImagesRotation()
    {
        return imgRotations;
    }
    
    public RenderedImage getRenderedImage(int seq) {
   		if (renderImages == null)
   			return null;
   			
   		// The range check uses the map size, which relies on keys being contiguous from 0 as
   		// prepareData stores them.
   		if (seq<0 || seq>renderImages.size()-1)
   			return null;
   			
   		return (RenderedImage)renderImages.get(String.valueOf(seq));
    }

    /**
     * Images without a stored angle, including unrotated ones, report 0 degrees.
     */
    public double getImageRotation(int seq) {
    	if (imgRotations == null)
    		return 0;
    		
    	Double angle = imgRotations.get(String.valueOf(seq));
    	
    	if (angle != null)
    		return angle.doubleValue();
    	else
    		return 0D;
    }

    /**
     * Returns 1 for rotated rectangles, 3 for skewed images and 0 for images without rotation.
     */
    public int getImageTransformation(int seq) {
      if (imgTransf == null)
        return 0;

      Integer algorithm = imgTransf.get(String.valueOf(seq));
      if (algorithm == null)
        return 0;
      else
        return algorithm.intValue();
    }

    /**
     * Non-null only for images that prepareData stored with algorithm 1.
     */
    public Point2D getImageRotationRefPoint(int seq) {
      	if (imgRotRefPoint == null)
        		return null;

      	return imgRotRefPoint.get(String.valueOf(seq));
    }

    /**
     * Returns the rotated raster's extent in the master SRID, or null for unrotated images.
     */
    public JSDOGeometry getImageRotationMask(int seq) {
        if (imgRotMask == null)
        	return null;
        
        return imgRotMask.get(String.valueOf(seq));
    }
    
    /**
     * Returns the raster extent in the master SRID for unrotated reprojected images, otherwise
     * null.
     */
    public JSDOGeometry getImageReprojectionMask(int seq) {
        if (imgReprojMask == null)
        	return null;
        
        return imgReprojMask.get(String.valueOf(seq));
    }
    
    public String getImageModelLocation(int seq) {
    	// defaults to 'CENTER'
    	String result = "CENTER";
    	
        if (imgModelLocations == null)
        	return result;
        
        // Positions outside the loaded range fall back to "CENTER" instead of throwing.
        if (seq<0 || seq>imgModelLocations.size()-1)
        	return result;
        	
        return imgModelLocations.get(seq);
    }
      

    /**
     * Only flipped images have an entry, so a missing key reports false.
     */
    public boolean isImageFlipped(int seq) {
        if (imgRotFlip == null)
            return false;

        Boolean b = imgRotFlip.get(String.valueOf(seq));
        if (b == null)
            return false;
        else
            return b.booleanValue();
    }


    /**
     * Perform image processing on the rendered image.
     *
     * @param img the rendered image.
     * @return the processed image
     */

    public RenderedImage performImageProcessing(RenderedImage img) {

      // Runs the listed operations in order, with each operation's output feeding the next; names
      // match case-insensitively and unknown names are passed over. When an operation yields null,
      // the image from before it is kept.
      RenderedImage image = img;
      int i;

      String[] operation = def.getImageProcessNames();
      Hashtable hasha = def.getImageProcessParameters();

      // The override's names and parameters are used together, even if the override parameters are
      // null.
      if (overoperationNames != null) { // overwritten
          operation = overoperationNames;
          hasha = overoperationParameters;
      }

      if (operation == null)
         return image; // No image process needed

      // For each operation call the corresponding method from GeoRasterImageProcessUtil
      for (i = 0; i < operation.length; i++) {
          log.finer("Operation name: " + operation[i]);

          Hashtable ht = null;

          // Each operation's parameters are looked up by its exact name as listed, so the map key
          // must match that name's case.
          if (hasha != null) {
          	ht = (Hashtable)hasha.get(operation[i]);
          }

          // Normalise first rescales the amplitudes. If normalisation then fails, the image from
          // before the rescale is kept, not the rescaled one.
          if (operation[i].equalsIgnoreCase("NORMALIZE")) {
              
              log.finer("Normalize operation.");
              GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
              // Amplitude Rescaling
              RenderedImage tmpimg = ipu.amplitudeRescaling();
              ipu.setImage(tmpimg);
              tmpimg = null;
              // Normalize
              tmpimg = ipu.normalize();
              if (tmpimg == null) {
                  log.info("Unable to normalize image.");
              } else
                  image = tmpimg;

              tmpimg = null;
              
          } else if (operation[i].equalsIgnoreCase("EQUALIZE")) {
            
              // Equalise follows the same rescale-then-apply pattern, with the same fallback.
              log.finer("Equalize operation");
              GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
              // Amplitude Rescaling
              RenderedImage tmpimg = ipu.amplitudeRescaling();
              ipu.setImage(tmpimg);
              tmpimg = null;
              // equalize
              tmpimg = ipu.equalize();
              if (tmpimg == null) {
                  log.info("Unable to equalize image.");
              } else
                  image = tmpimg;
              tmpimg = null;
              
          } else if (operation[i].equalsIgnoreCase("PIECEWISELINEARSTRETCH")) {
        	  
              // Piecewise linear stretch follows the same rescale-then-apply pattern, with the
              // same fallback.
              log.finer("Piecewise operation");
              GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
              // Amplitude Rescaling
              RenderedImage tmpimg = ipu.amplitudeRescaling();
              ipu.setImage(tmpimg);
              tmpimg = null;
              // piecewise linear stretch
              tmpimg = ipu.piecewiseLinearStretch();
              if (tmpimg == null) {
                  log.info("Unable to perform piecewise operation on image.");
              } else
                  image = tmpimg;
              tmpimg = null;
              
          } else if (operation[i].equalsIgnoreCase("LINEARSTRETCH")) {
        	  
              log.finer("Linear stretch operation");
	          String autoStretch = null;
	          if (ht != null)
	              autoStretch = (String)ht.get("autostretch");
	
	          // Any autostretch value other than "false" (after trimming), including a missing
	          // one, selects the automatic stretch. The manual branch is therefore reached only
	          // when parameters exist, so ht is non-null there.
	          if (autoStretch == null
	              || autoStretch.trim().length() < 1
	              || !autoStretch.trim().equals("false")) {
	          	  
	              log.finer("Performing automatic linear stretch.");
	              GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
	              RenderedImage tmpimg = ipu.amplitudeRescaling();
	              if (tmpimg == null) {
	                  log.info("Unable to perform automatic linear stretch on image.");
	              } else
	                  image = tmpimg;
	              tmpimg = null;
	          
	          } else {
	        	  
	              log.finer("Performing manual linear stretch.");
	              GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
	              // Low stretch defaults to 0 and high stretch to 256. A non-numeric value skips
	              // this operation only, through continue, and the remaining operations still run.
	              String lstr = (String)ht.get("lowstretch");
	              int ls = 0;
	              if (lstr != null) {
	                 try {
	                     ls = Integer.parseInt(lstr);
	                     log.info("Manual low stretch value: " + ls);
	                 } catch (Exception e) {
	                     log.severe(RSBundle.getMsg("MAPVIEWER-01033"));
	                     continue;
	                 }
	              } else {
	                 log.info("Low stretch value not defined: 0 is assumed.");
	              }
	
	              String hstr = (String)ht.get("highstretch");
	              int hs = 256;
	              if (hstr != null) {
	                 try {
	                     hs = Integer.parseInt(hstr);
	                     log.info("Manual high stretch value: " + hs);
	                 } catch (Exception e) {
	                     log.severe(RSBundle.getMsg("MAPVIEWER-01034"));
	                     continue;
	                 }
	              } else {
	                 log.info("High stretch value not defined: 256 is assumed.");
	              }
	              // linear stretch with manual low and high stretch value
	              RenderedImage tmpimg = ipu.amplitudeRescaling(ls, hs);
	              if (tmpimg == null) {
	                  log.info("Unable to perform manual linear stretch on image.");
	              } else
	                  image = tmpimg;
	
	              tmpimg = null;
	              
              }
              
	      } else if (operation[i].equalsIgnoreCase("BRIGHTNESS")) {
              
              // Brightness needs a value parameter. A missing or blank value only logs an error
              // and leaves the image unchanged.
              if (ht == null) {
                  log.info("Parameter element for brightness must be defined.");

              } else {
                  
                  int b = 0;
                  String val = (String)ht.get("value");
                  if (val != null && val.trim().length() > 0) {
                     try {
                         int bv = Integer.parseInt(val);
                         log.info("Brightness value: " + bv);
                         // Values outside 0..256 fall back to 0; for example, 300 becomes 0. The
                         // change is still applied with that value.
                         if (bv >= 0 && bv <= 256)
                             b = bv;

                         log.finer("Changing brightness.");

                         GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
                         RenderedImage tmpimg = ipu.changeBrightness(b);
                         if (tmpimg == null) {
                             log.info("Unable to change image brightness.");
                         } else
                             image = tmpimg;
                         tmpimg = null;

                     } catch (Exception ee) {
                         log.severe(RSBundle.getMsg("MAPVIEWER-01035"));
                     }

                  } else {
                      log.severe(RSBundle.getMsg("MAPVIEWER-01036"));
                  }

              }
              
          } else if (operation[i].equalsIgnoreCase("CONTRAST")) {
              
              if (ht == null) {
                  log.info("Parameter element for contrast must be defined.");

              } else {
                  // Contrast uses the given integer unchecked; a non-numeric value logs an error
                  // and leaves the image unchanged.
                  int c = 256;
                  String val = (String)ht.get("value");
                  if (val != null && val.trim().length() > 0) {
                     try {
                         int cv = Integer.parseInt(val);
                         c = cv;

                         log.finer("Changing contrast.");

                         GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
                         RenderedImage tmpimg = ipu.changeContrast(c);
                         if (tmpimg == null) {
                             log.info("Unable to change image contrast.");
                         } else
                             image = tmpimg;
                         tmpimg = null;

                     } catch (Exception ee) {
                         log.severe(RSBundle.getMsg("MAPVIEWER-01037"));
                     }
                  } else {
                     log.severe(RSBundle.getMsg("MAPVIEWER-01038"));
                  }

              }
              
          } else if (operation[i].equalsIgnoreCase("CHANGETHRESHOLD")) {
              
              if (ht == null) {
                  log.info("Parameter elements for threshold must be defined.");

              } else {
                  // Threshold, low and high default to 0 when absent; a non-numeric one skips this
                  // operation through continue.
                  double t = 0;
                  String tstr = (String)ht.get("threshold");
                  if (tstr != null) {
                      try {
                          t = Double.parseDouble(tstr);
                      } catch (Exception e) {
                          log.severe(RSBundle.getMsg("MAPVIEWER-01039"));
                          continue;
                      }
                  }

                  double low = 0;
                  tstr = (String)ht.get("lowthreshold");
                  if (tstr != null) {
                      try {
                          low = Double.parseDouble(tstr);
                      } catch (Exception e) {
                          log.severe(RSBundle.getMsg("MAPVIEWER-01040"));
                          continue;
                      }
                  }

                  double high = 0;
                  tstr = (String)ht.get("highthreshold");
                  if (tstr != null) {
                      try {
                          high = Double.parseDouble(tstr);
                      } catch (Exception e) {
                          log.severe(RSBundle.getMsg("MAPVIEWER-01041"));
                          continue;
                      }
                  }

                  log.finer("Changing threshold");

                  GeoRasterImageProcessUtil ipu = new GeoRasterImageProcessUtil(image);
                  RenderedImage tmpimg = ipu.changeThreshold(low, high, t);
                  if (tmpimg == null) {
                      log.info("Unable to change image threshold.");
                  } else
                      image = tmpimg;
                  tmpimg = null;

              }
          }

      }

      return image;
    }

    /**
     * Counts named placeholders: each ':' outside single-quoted literals counts once. After a
     * colon, the whitespace and the following non-whitespace token are skipped, so placeholders
     * must be separated by whitespace; for example, "a = :x and b = ':y'" counts 1.
     */
    private int countBindingVariables(String stmt) {
    	
		int count = 0;
		// Inside a quoted literal a doubled quote '' is an escaped quote and does not end the
		// literal.
		boolean quote = false;
		for (int i = 0; i < stmt.length(); i++) {
			char c = stmt.charAt(i);
			if (!quote) {
				if (c == '\'') {
					quote = true;
				} else if (c == ':') {
					count++;
					int j;
					for (j = i + 1; j < stmt.length()
							&& Character.isWhitespace(stmt.charAt(j)); j++)
						;
					for (; j < stmt.length()
							&& !Character.isWhitespace(stmt.charAt(j)); j++)
						;
					// The loop's i++ then moves past the whitespace character that ended the
					// token.
					i = j;
				}
			} else if (c == '\'') {
				if (i + 1 < stmt.length() && stmt.charAt(i + 1) == '\'')
					i++;
				else
					quote = false;
			}
		}
		return count;
	}
    
    /**
     * Binds one value with the setter matching its boxed type at one-based position ii.
     */
    private void setBindingVariable(PreparedStatement ps, Object bindVal,
			int ii) throws SQLException, IllegalArgumentException {

		// java.sql.Timestamp is not a java.sql.Date, so the Date and Timestamp branches cannot
		// take each other's values.
		if (bindVal instanceof String) {
			ps.setString(ii, (String) bindVal);

		} else if (bindVal instanceof Integer) {
			ps.setInt(ii, ((Integer) bindVal).intValue());

		} else if (bindVal instanceof Double) {
			ps.setDouble(ii, ((Double) bindVal).doubleValue());

		} else if (bindVal instanceof Float) {
			ps.setFloat(ii, ((Float) bindVal).floatValue());

		} else if (bindVal instanceof Long) {
			ps.setLong(ii, ((Long) bindVal).longValue());

		} else if (bindVal instanceof Short) {
			ps.setShort(ii, ((Short) bindVal).shortValue());

		} else if (bindVal instanceof Byte) {
			ps.setByte(ii, ((Byte) bindVal).byteValue());

		} else if (bindVal instanceof BigDecimal) {
			ps.setBigDecimal(ii, (BigDecimal) bindVal);

		} else if (bindVal instanceof byte[]) {
			ps.setBytes(ii, (byte[]) bindVal);

		} else if (bindVal instanceof Date) {
			ps.setDate(ii, (Date) bindVal);

		} else if (bindVal instanceof Time) {
			ps.setTime(ii, (Time) bindVal);

		} else if (bindVal instanceof Timestamp) {
			ps.setTimestamp(ii, (Timestamp) bindVal);

		} else {
			// Unlisted types throw IllegalArgumentException; a null value also lands here and
			// throws NullPointerException from getClass.
			throw new java.lang.IllegalArgumentException(
					"Binding data type not supported:"
							+ bindVal.getClass().toString());
		}

	}
    
	/**
	 * True for pass-through themes or when any side is infinite or NaN; prepareData then binds no
	 * window values.
	 */
	private boolean isFullExtent(boolean isNPN, double minX, double minY,
			double maxX, double maxY) {

		if (isNPN || Double.isInfinite(minX) || Double.isNaN(minX)
				|| Double.isInfinite(minY) || Double.isNaN(minY)
				|| Double.isInfinite(maxX) || Double.isNaN(maxX)
				|| Double.isInfinite(maxY) || Double.isNaN(maxY)) {
			return true;
		} else {

			return false;
		}

	}
	
	// Verifies that the theme is within its scale limits and computes the screen resolution
    private boolean isDataWithinScale(
    					Connection connection,
    					VisContext ctx,
    					double mScale,
    					boolean isUnbounded,
    					int srid,
    					double minx, 
    					double miny, 
    					double maxx,
				        double maxy
				       ) {
    	// Validate
    	if (srid == 0) {
    		// Cannot perform scale verification.
    		log.warning("Data SRID is equal 0. Can not verify if theme is within scale limits.");
    		// prepareData treats false as out of scale and returns 0, so a raster with SRID 0
    		// loads nothing.
    		return false;
    	}

        // The m-prefixed values hold the window in the data SRID; minx..maxy stay in the master
        // SRID for the ratio below.
        double mminx = minx;
        double mminy = miny;
        double mmaxx = maxx;
        double mmaxy = maxy;

    	// An infinite master scale skips the scale limits but still reaches the screen-resolution
    	// step.
    	if (mScale != Double.POSITIVE_INFINITY && mScale != Double.NEGATIVE_INFINITY) {
    		
    		// Convert from master mscrs srid to data srid
        	if (ctx.getMasterSRID() <= 0 || srid <= 0 
        			|| srid == ctx.getMasterSRID() || srid == 999999 
        			|| srid == 262148 || mScale == Double.POSITIVE_INFINITY
        			|| mScale == Double.NEGATIVE_INFINITY) {
        		// Data does not need reprojection or mscrs is not defined or querying full extent.
        	} else {
        		double[] mbr2 = new double[4];
                mbr2[0] = minx;
                mbr2[1] = miny;
                mbr2[2] = maxx;
                mbr2[3] = maxy;

                // A failed conversion is treated as out of scale.
                double [] mbr = Util.convertMBR(mbr2, ctx.getMasterSRID(), srid, connection);
                
        		if (mbr == null) {
                    log.finest("Unable to convert query window to data SRID " + srid + ".");
      				return false;
				}  else {
					
					mminx = mbr[0];
    				mminy = mbr[1];
    				mmaxx = mbr[2];
    				mmaxy = mbr[3];
					
				}
        	
        	} 
			
    		// Ratio of the window heights in the data SRID and the master SRID, used to express
    		// the master scale in data units. For example, a height of 1000 that converts to 0.01
    		// gives 1e-5.
    		double scaleFactor = Math.abs(mmaxy - mminy) / Math.abs(maxy - miny);

    		log.finer("[Master scale] " + mScale + " [Scale factor for theme " + getTheme().getName() + "] " + scaleFactor);
            
            double themeScale = mScale * scaleFactor;

			double cx, cy;

			// For the RATIO scale type, the scale is turned into a ratio scale by the SRS at the
			// window centre instead of being compared directly.
			if ("RATIO".equals(getTheme().getDecorator().getScaleType())) {

				// Scale type of the theme is a ratio.
				SRSCache srsCache =DSManager.getSRSCache(def.getDataSourceName());
						
				// srs will initially be to the data srid
				SRS srs = srsCache.get(srid);

				// Tile requests with reprojection use the master SRS, the master-window centre and
				// a factor of 1. All other cases use the data SRS and the data-window centre.
				if (ctx.getMasterSRID() <= 0 || srid <= 0
						|| srid == ctx.getMasterSRID() || !ctx.isTileRequest()) {
					// Center of the query window in the data srid.
					cx = (mminx+mmaxx)/2;
					cy = (mminy+mmaxy)/2; 
										
				} else {
					// srs will refer to the mscrs.
					srs = srsCache.get(ctx.getMasterSRID());
										
					cx = (minx+maxx)/2; 
					cy = (miny+maxy)/2; 
					scaleFactor = 1.0;
										
				} 

				// Geodetic tile requests measure at (0,0) instead of the window centre.
				if (ctx.isTileRequest() && srs != null && srs.isGeodetic()) {
					cx = 0d;
					cy = 0d;
				}

				if (srs == null) {
					log.severe(RSBundle.getMsg("MAPVIEWER-01025"));
					return false;
					
				}
				
                themeScale = srs.getRatioScale(mScale * scaleFactor, new Point2D.Double(cx, cy));
            
    			log.finer("Ratio scale to compare: " + themeScale);
    		}
			
			// The owner's decorator decides whether themeScale is inside the theme's limits.
			if (!getTheme().getDecorator().withinScaleLimits(themeScale)) {

				log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
				return false;
			}

    		
		} 
    	
    	if (!isUnbounded) {
   			// Uses the window height in the data SRID over the device height; for example, 2000
   			// units over 500 pixels gives 4 units per pixel.
   			screenResolution = Math.abs(mmaxy - mminy)/ctx.getDeviceWindow().getHeight();
   			log.info("Screen resolution: " + screenResolution);
   		}
       
    	return true;
	}
    
	// Picks the pyramid level whose resolution is closest to the screen resolution
    public long computePyramidLevel(JGeoRaster r, double[] resolution) {
    	if (r == null || resolution == null)
    		return -1;
    	
 	   // The definition's level is used when a level was set explicitly or when no positive screen
 	   // resolution is known.
 	   long result = def.getPyramidLevel();
	
 	   if (screenResolution <= 0 || def.getOriginalPyramidLevel() != null) {
            // rectangle is infinity

       } else {
    	   
    	   long pMaxLevel = 0;
    	   // The pyramid's top level comes from the raster metadata; when it is absent only level
    	   // 0 is considered.
    	   Long dpMaxLevel = r.getMetadataObject().getRasterInfo().getPyramidMaxLevel();
    	   if (dpMaxLevel != null)
    		   pMaxLevel = dpMaxLevel.longValue();
    	   
    	   // A screen finer than the level-0 cell size uses level 0, and a screen coarser than the
    	   // top level uses the top level.
    	   if (screenResolution <= resolution[1]) {
    		   
    		   result = 0;
    		   
    	   } else {
    		   
    		   if(screenResolution >= resolution[1]*Math.pow(2, pMaxLevel)) {
    			   
    			   result = pMaxLevel;
    			
    		   } else {
    			
    		   	    double lastDiff = resolution[1];
   					// Walks up the levels until the cell size reaches the screen resolution, then
   					// picks the nearer of that level and the one below it; ties go to the higher
   					// level. With a cell size of 1, screen 2.9 picks level 1 and screen 3 picks
   					// level 2.
   					for (int level=1; level<=pMaxLevel; level+=1) {
   						double currentDiff = resolution[1]*Math.pow(2, level);
   						if (screenResolution <= currentDiff) {
   							if (screenResolution-lastDiff < currentDiff-screenResolution) {
   								result = level-1;
   							} else {
   								result = level;
   							}
   							break;
   						} else {
   							lastDiff = currentDiff;
   						}
   					}
       	   }
		}
		
       }
       
       return result;
       
    }
   	
   	/**
   	 * Tests the ring's winding with the shoelace formula: the signed sum comes out positive for
   	 * clockwise rings in a y-up frame. A null mask counts as clockwise.
   	 */
   	private boolean isClockwise(double [] mask) {
   		
   		boolean result = true;
   		
   		if (mask == null)
   			return result;
   			
   		// Check if anti clock wise.
   
   		double area = 0;
   		double xtemp = 0;
   		double ytemp = 0;
   		double xleft = mask[0];
   		double yleft = mask[1];
   		// Pairs each vertex with the one before it, so the closing point must repeat the first, as
   		// the ten-value mask in prepareData does.
   		for (int ii=2; ii<mask.length-1; ii=ii+2) {
   			xtemp = mask[ii];
   			ytemp = mask[ii+1];

   			// For the square (0,0),(0,1),(1,1),(1,0),(0,0) the terms sum to 1, which is clockwise.
   			area += (-(0.5 * xleft * ytemp) + (0.5 * yleft * xtemp));

   			xleft = xtemp;
   			yleft = ytemp;
   		}
   		// A negative sum means counter-clockwise; prepareData marks such images as flipped.
   		if (area < 0)
   			result = false;

   		return result;
   		
   	}

    /**
     * Always null because no styled features are produced.
     */
    public StyledFeature getNewStyledFeatureInstance() {
        return null;
    }

    /**
     * Replaces the definition's processing list and parameters for later prepareData calls until
     * ClearOverwriteImageProcess; destroy leaves it in place.
     */
    public void OverwriteImageProcess(String[] opers, Hashtable parms) {
    	overoperationNames = opers;
    	overoperationParameters = parms;
    }

    /**
     * Afterwards the definition's processing applies again.
     */
    public void ClearOverwriteImageProcess() {
    	overoperationNames = null;
    	overoperationParameters = null;
    }

    /**
     * Replaces the definition's bitmasks for later calls. A null or empty array clears the
     * override, and the definition's masks then apply again.
     */
    public void OverwriteBitmapMasks(GeoRasterBitmapMask[] maskset) {
    	if (maskset == null || maskset.length == 0) {
    		this.overbitmapMasks = null;
            return;
    	}    	
    	
    	overbitmapMasks = new Hashtable();
    	
        for (int i=0; i<maskset.length;i++) {
        	
        	int grid = maskset[i].getRasterId();
       		String rdt = maskset[i].getRasterDataTableName();
            // Keys are "rasterId:TABLE" with the table name upper-cased; a mask whose table name
            // is null throws NullPointerException here.
            overbitmapMasks.put(""+grid + ":" + rdt.toUpperCase(), maskset[i]);
        }
    }

    /**
     * Afterwards the definition's bitmasks apply again.
     */
    public void ClearOverwriteBitmapMasks() {
    	overbitmapMasks = null;
    }
 
    // Registers the NODATA values and ranges of a layer as transparent
    private void processNodata(JGeoRaster raster, SubLayerInfo li) {
       // Registers every NODATA value and NODATA range of one layer as a transparent mapping on
       // the raster's image object.
       if (raster==null || li == null) {
           return;
       } else {
           // Each entry is cast to Double, so the metadata must hold Double values.
           Vector v = li.getNODATAValue();
           if (v!=null && v.size() > 0) {
               Double __v = null;
               for (int i=0; i<v.size();i++) {
                   // single value
                   __v = (Double)v.get(i);
                   raster.getGeoRasterImageObject().addNodataMapping(__v.doubleValue(), null, true);
               }
           }

           Vector vrng = li.getNODATARange();
           if (vrng!=null && vrng.size() > 0) {
               Double minV = null;
               Double manV = null;
               // Ranges are stored as consecutive min, max pairs, and an odd trailing value is
               // ignored. For example, [0,10,250,255] gives two ranges.
               for (int i=0; i<vrng.size()/2;i++) {
                  minV = (Double)vrng.get(2*i);
                  manV = (Double)vrng.get(2*i+1);
                  // add range entry
                  raster.getGeoRasterImageObject().addNodataMapping(minV.doubleValue(), manV.doubleValue(), null, true);
               }
           }

       }
    }
}
