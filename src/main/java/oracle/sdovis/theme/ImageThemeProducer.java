/*
 * Loads raster images and their bounding rectangles for an image theme from a database, for one
 * map window at a time. prepareData takes a connection and may project the window from the master
 * SRS to the data SRS. It then checks the theme's scale limits, may switch workspace and may widen
 * the window for rotation. Non-predefined themes run the definition's query with a spatial window
 * filter; predefined themes read key/MBR rows and take each image from a cache group, fetching it
 * by key on a miss. Both loaders fill the parallel arrays images and mbrs, where index i pairs an
 * image with its rectangle, and destroy releases them.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.util.LogFactory;
import oracle.ord.im.OrdImage;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.Unpickle81;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.sql.BFILE;
import oracle.sql.BLOB;

/**
 * Keeps only image bytes and MBRs, never styled features, so the feature-related interface methods
 * return null or do nothing.
 */
public class ImageThemeProducer implements ThemeDataProducer
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    // owner theme
    protected Theme owner;
    // a setting object describes what's geom column/pk column
    private ImageThemeDefinition def;
    // images loaded
    private byte[][] images;
    // corresponding mbr of each image
    private double[][] mbrs;

    /**
     * Assigned at the start of loadImagesFromDBCached and closed when it ends; loadImageBlock
     * reaches it through getImageFetchStmt only while that method's row loop runs.
     */
    private PreparedStatement  pstmt = null;  // fetches the image column of one row by its key
    /**
     * Set from column 1 of each row in loadImagesFromDBCached, including null or empty keys that
     * are then skipped; after the loop it holds the last row's value.
     */
    private String       currentKey = null; //current key
    
    /**
     * The owner's definition must be an ImageThemeDefinition or the cast fails. For non-predefined
     * themes nothing else happens here, because their queries are built per request in
     * rewriteQuery.
     */
    public ImageThemeProducer(Theme ownerTheme)
    {
        owner = ownerTheme;
        def = (ImageThemeDefinition)ownerTheme.getDefinition();
        
        // Predefined themes need the cache sub-region name, the cache group and the key/MBR query
        // before loadImagesFromDBCached can run, so they are set up once here, with the query
        // built for a windowed, not full-extent, request.
        if(def.predefined)
        {
            // initialize cachemgr
          
            Connection conn = null;
            try
            {
                // The connection is needed only to look up the cache sub-region name and is closed
                // in the finally block below.
                conn = DSUtil.getDBConnection(def.getDataSourceName(), null);
                def.cacheSubRegionName = CacheMgr2.getSubRegionName(conn);
                CacheMgr2.createImageGroup(def.cacheSubRegionName, def.cacheGroupName);
                // initialize query to access db
                def.query = defineQuery(false);
            }
            catch (final Exception ex)
            {
                log.severe(ex.getMessage());
                // Any setup failure is logged and rethrown as IllegalArgumentException, so
                // construction fails rather than leaving a theme without cache setup.
                throw new IllegalArgumentException(ex.getMessage());
            }
            finally
            {
                try
                {
                    if (conn != null)
                    {
                        DSUtil.closeDBConnection(conn, def.getDataSourceName());
                    }
                }
                catch(final Exception ignored)
                {
                    // Close failures are only logged, so they cannot replace the exception or
                    // result already in flight.
                    log.warning(ignored.getMessage());
                }
            }
        }
    }

    /**
     * Gets the theme this ThemeDataProducer is handling
     *
     */
    public Theme getTheme()
    {
        return owner;
    }

    /**
     * Returns how many images are loaded in this object
     */
    public int size()
    {
        // Counts images only; both loaders fill mbrs in step with images, but setImageMBRs can
        // replace it on its own.
        return images == null? 0 : images.length;
    }

    /** Prepares styled features to be associated with data source
     * using user specified style bindings
     */
    public void setStyledFeatures(StyledFeature[] features)
    {
        // empty
    }

    /**
     * Returns the number of images loaded, or 0 when the SRID conversion fails, the scale is out
     * of range, the workspace switch fails, the query is rejected, or loading fails. Apart from a
     * failed connection, which throws DataException, problems go to ctx.processDataError or the
     * log instead of being thrown. Each return after the connection is obtained closes it first.
     * Early returns leave images and mbrs as they were.
     */
    public int prepareData(Rectangle2D boundingBox, VisContext ctx)
        throws DataException
    {   
        // copy bounding box
        double minX = boundingBox.getMinX();
        double minY = boundingBox.getMinY();
        double maxX = boundingBox.getMaxX();
        double maxY = boundingBox.getMaxY();
        // fullExtent makes both loaders leave out the spatial window predicate.
        boolean fullExtent = false;
        int     rc = 0;

        // an extent with Infinity means full extent
        if (minX == Double.NEGATIVE_INFINITY ||
            minY == Double.NEGATIVE_INFINITY ||
            maxX == Double.POSITIVE_INFINITY ||
            maxY == Double.POSITIVE_INFINITY)
            fullExtent = true;
        
        Connection conn;
        try
        {
            conn = DSUtil.getDBConnection(def.getDataSourceName(), ctx);
        }
        catch (Exception e)
        {
            throw new DataException("cannot obtain a connection to database.");
        }

        // keep the original window (master SRS); minX..maxY may be projected onto the data SRS below
        double origMinX = minX, origMaxX = maxX, origMinY = minY, origMaxY = maxY;
        // An infinite scale marks a full-extent render. In that case neither the window projection
        // nor the scale-limit check below runs.
        double currentScale = ctx.getCurrentScale();
        if( ctx.getMasterSRID() > 0 && def.getSrid() > 0 && // masterSRS is active
            def.getSrid() != ctx.getMasterSRID() && // data SRS is not same as master SRS
            currentScale != Double.POSITIVE_INFINITY && currentScale != Double.NEGATIVE_INFINITY) // not full extent
        {
            // so project the query window from the master SRS onto the data SRS
            double[] mbr = new double[4]; // minx, miny, maxx, maxy
            mbr[0] = minX; mbr[1] = minY; mbr[2] = maxX; mbr[3] = maxY;
            // convertMBR takes and returns the array as minx, miny, maxx, maxy. A null result
            // stops the theme with 0 images after the connection is closed.
            mbr = Util.convertMBR(mbr, ctx.getMasterSRID(), def.getSrid(), conn);
            if( mbr == null )
            {
                try
                {
                    if (conn != null)
                    {
                        DSUtil.closeDBConnection(conn, def.getDataSourceName());
                    }
                }
                catch(final Exception ignored)
                {
                    log.warning(ignored.getMessage());
                }
                ctx.processDataError(null, log, "Conversion of SRIDs returned null.");
                return 0;
            }
            minX = mbr[0];
            minY = mbr[1];
            maxX = mbr[2];
            maxY = mbr[3];
        }
                    
        if( ctx.getCurrentScale() != Double.POSITIVE_INFINITY && 
            ctx.getCurrentScale() != Double.NEGATIVE_INFINITY ) // not full extent render
        {
            currentScale = ctx.getCurrentScale();

            // since the scale value (hence minRange/maxRange)
            // in the theme definition is in master SRS unit,
            // scaleFactor converts between master SRS units and data SRS units
            double scaleFactor =  Math.abs(maxY - minY) / Math.abs(origMaxY - origMinY);
            log.finer("[Master scale] " + ctx.getCurrentScale() + // keep master scale intact
                    " [Scale factor for theme " + this.getTheme().getName() +
                    "] " + scaleFactor);                                
            // currentScale becomes the master scale expressed in data units. Example: a master
            // window 1000 units high projected to a data window 0.01 units high gives scaleFactor
            // 0.00001, so a master scale of 50000 becomes 0.5. Without projection both heights are
            // equal and the factor is 1.
            currentScale *= scaleFactor;

            // In RATIO mode the value checked against the limits is recomputed by the SRS from the
            // master scale times the factor at a centre point, replacing the linear currentScale
            // computed above.
            if ("RATIO".equals(getTheme().getDecorator().getScaleType()))
            {
                // Ratio scale only works if the theme has a valid SRID.
                SRSCache srsCache = DSManager.getSRSCache(def.getDataSourceName());
                // srsCache.get can return null for an SRID it does not know. That case is handled
                // only after the centre has been chosen.
                SRS srs = srsCache.get(def.getSrid());
                
                // calculate center of tile/view port for ratio scale
                double rx, ry; 
                // For projected tile requests the ratio is measured in the master SRS, at the
                // centre of the unprojected tile window.
                if( ctx.getMasterSRID() > 0 && def.getSrid() > 0 && // masterSRS is active
                    def.getSrid() != ctx.getMasterSRID() &&
                    ctx.isTileRequest() ) // MBR tiling
                {
                  // calculate ratio scale based on the original coordinates (tile window)
                  srs = srsCache.get(ctx.getMasterSRID());

                  rx = (origMinX + origMaxX) / 2;
                  ry = (origMinY + origMaxY) / 2;

                  // the scale is already in master SRS units,
                  // so the second parameter to getRatioScale should be 1
                  scaleFactor = 1.0;
                }
                else // non-tiling
                {
                  // Otherwise the centre is the midpoint of the query window, which may already be
                  // projected. Example: window 10..30 by 40..60 gives (20, 50).
                  rx = (minX + maxX) / 2;
                  ry = (minY + maxY) / 2;
                }
                // This comes after both centre choices, so every tile request whose chosen SRS is
                // geodetic measures the ratio at the origin.
                if (ctx.isTileRequest() && srs != null && srs.isGeodetic()) {
                    // for geodetic tile requests use a fixed center for ratio scaling
                    rx = 0;
                    ry = 0;
                }
                
                // srs here may be the master SRS picked in the tiling branch, not the data SRS.
                if (srs == null)
                {
                    try
                    {
                        if (conn != null)
                        {
                            DSUtil.closeDBConnection(conn, def.getDataSourceName());
                        }
                    }
                    catch(final Exception ignored)
                    {
                        log.warning(ignored.getMessage());
                    }
                    ctx.processDataError(null, log, "Theme must have SRS when using ratio scale mode.");
                    return 0;
                }
                currentScale = srs.getRatioScale(
                    ctx.getCurrentScale() * scaleFactor, new Point2D.Double(rx, ry));
                log.finer("Ratio scale to compare: " + currentScale);
            }
            // An out-of-range scale is not treated as an error. The theme simply contributes no
            // images after the connection is closed.
            if (!getTheme().getDecorator().withinScaleLimits(
                currentScale))
            {
                log.warning("Scale definition for theme " +
                    getTheme().getName() + " is out of range.");
                  
                try
                {
                  if (conn != null)
                    DSUtil.closeDBConnection(conn, def.getDataSourceName());
                }
                catch(final Exception ignored)
                {
                    log.warning(ignored.getMessage());
                }
                
                return 0;
            }
        }
                                
        // The workspace is switched on this connection before any query runs, so the images come
        // from that workspace. A date is used first, then a saved point, then the plain workspace.
        // The finally block at the end moves the connection back to LIVE.
        if( getTheme().getDecorator().getWorkspaceName() != null ) 
        { 
            try
            {
              if( getTheme().getDecorator().getWorkspaceName() != null )
              {
                if( getTheme().getDecorator().getWorkspaceDate() != null )
                {
                  // Move to workspace date
                  Util.gotoWorkspaceDate(conn, 
                                           getTheme().getDecorator().getWorkspaceName(), 
                                           getTheme().getDecorator().getWorkspaceDate(),
                                           getTheme().getDecorator().getWorkspaceDateFormat(),
                                           getTheme().getDecorator().getWorkspaceDateNlsParam(),
                                           getTheme().getDecorator().isWorkspaceDateTsWtz());
                }
                else
                {
                  if( getTheme().getDecorator().getWorkspaceSavedPoint() != null )
                  {
                    // Move to workspace save-point
                    Util.gotoWorkspaceSavedPoint(conn, 
                                                   getTheme().getDecorator().getWorkspaceName(), 
                                                   getTheme().getDecorator().getWorkspaceSavedPoint());
                  }
                  else 
                  {
                    // Move to workspace
                    Util.gotoWorkspace(conn, getTheme().getDecorator().getWorkspaceName());
                  }
                }
              }
            }
            catch (final Exception e)
            { 
              // The message names the date or saved point that was tried, in the same order of
              // precedence as the switch above.
              String errMsg = "Cannot go to workspace " + getTheme().getDecorator().getWorkspaceName();
              if( getTheme().getDecorator().getWorkspaceDate() != null )
              {
                errMsg += ", Date " + getTheme().getDecorator().getWorkspaceDate();
              }
              else if( getTheme().getDecorator().getWorkspaceSavedPoint() != null )
              {
                errMsg += ", Saved Point "+getTheme().getDecorator().getWorkspaceSavedPoint();
              }
              try
              {
                if (conn != null)
                  DSUtil.closeDBConnection(conn, def.getDataSourceName());
              }
              catch(final Exception ignored)
              {
                  log.warning(ignored.getMessage());
              }
              ctx.processDataError(e, log, errMsg);
              // rc is still 0 here, because no loading has happened yet.
              return rc;
            }
        }
        
        try
        {
          // With passThrough the window is left as it is.
          if (!def.passThrough)
          {
            if( MapMaker.isSpecial( minX, minY, maxX, maxY ) && ctx.getRotation()!=0 )
            {
              log.warning( "Rotation is currently ignored for full extent." );
            }
            else if( ctx.getRotation()!=0 && !MapMaker.isSpecial( minX, minY, maxX, maxY ) )
            {                  
              // Angles outside -360..360 are ignored and the window stays unchanged. A rotation of
              // 0 never reaches this branch.
              if( ctx.getRotation()<-360 || ctx.getRotation()>360 )
              {
                log.warning( "Rotation value must be in between -360 to 360 degrees. ignored" );
              }
              else
              {
                // When rotation enabled,
                // We do not rotate images or geometries, just make sure we have enough window to do so
                // ie. We set the data window to a bigger size then we actually need
                double newMBRWS[] = Util.rotateMBR( minX, minY, maxX, maxY, ctx.getRotation() );
                
                if( newMBRWS != null )
                {
                  // Taking the union with the original bounds means the window can only grow, even
                  // if rotateMBR returns a smaller box.
                  minX = Math.min( newMBRWS[ 0 ], minX );
                  minY = Math.min( newMBRWS[ 1 ], minY );
                  maxX = Math.max( newMBRWS[ 2 ], maxX );
                  maxY = Math.max( newMBRWS[ 3 ], maxY );

                  log.finest( "Rotation angle: " + ctx.getRotation() );
                  log.finest( "Search window for rotation: " +
                                  minX + "," + minY + "," +
                                  maxX + "," + maxY );
                }
                else
                {
                  log.info( "Rotated MBR is null. Rotation ignored." );
                }
              }
            }
          }
        
          // Non-predefined themes wrap the definition's query in a window filter and read image
          // and geometry from each row. Predefined themes go through the key/MBR query and the
          // image cache.
          if (!def.predefined)
          {
            // have window geometry
            final java.awt.geom.Rectangle2D.Double windowMBR =
                new java.awt.geom.Rectangle2D.Double(minX, minY, 0, 0);
            windowMBR.add(maxX, maxY);

            String finalQuery = rewriteQuery(windowMBR, fullExtent);
            // The final SQL text is checked by Util.isQueryAllowed before it runs. A rejected
            // query yields 0 images.
            if (!Util.isQueryAllowed(finalQuery))
            {
                ctx.processDataError(null, log, "Invalid query!");
                return 0;
            }
            log.info("[ImageTheme] query:  " + finalQuery);

            rc = loadImagesFromDB(finalQuery, minX, minY, maxX, maxY, conn, ctx);
          }
          else
          {
            // def.query is rebuilt on every call because fullExtent decides whether the window
            // predicate is part of it. loadImagesFromDBCached skips binding the window values
            // under the same condition.
            def.query = defineQuery(fullExtent);
            rc = loadImagesFromDBCached(minX, minY, maxX, maxY, conn, ctx, fullExtent);
          }
        }
        catch (Exception e)
        { 
          // Exceptions that propagate from either loader are reported through ctx and give 0. The
          // finally block still restores LIVE and closes the connection.
          ctx.processDataError(e, log, null);
          return 0;
        }
        finally
        {
            if( getTheme().getDecorator().getWorkspaceName() != null ) 
            { 
                try
                {
                   // The connection is put back on LIVE before closeDBConnection receives it, so
                   // it does not keep the theme's workspace. A failure here is only logged.
                   Util.gotoWorkspace(conn, "LIVE");
                }
                catch (final Exception e)
                { 
                    log.warning(e.getMessage());
                }
            }
            
            try
            {
                if (conn != null)
                {
                    DSUtil.closeDBConnection(conn, def.getDataSourceName());
                }
            }
            catch(final Exception ignored)
            {
                log.warning(ignored.getMessage());
            }
        }
        
        return rc;
    }

    public void postPreparation(VisContext ctx)
    {
        // empty
    }

    /**
     * No features are stored for image themes, so this and the other feature accessors return
     * null.
     */
    public StyledFeature getStyledFeature(int index)
    {
        // empty
        return null;
    }

    /**
     * Returns the union of all image MBRs as minx, miny, maxx, maxy, or null when none are loaded.
     * The first entry seeds a zero-size rectangle at its min corner, and later corners are added
     * point by point. Example: (0,0,10,10) and (5,-2,20,8) give (0,-2,20,10).
     */
    public double[] getDataMBR()
    {
        if (mbrs == null || mbrs.length == 0)
        {
            return null;
        }

        Rectangle2D.Double mbr = null;
        for (int i = 0; i < mbrs.length; i++)
        {
            double[] oneMBR = mbrs[i];
            if (mbr == null)
            {
                mbr = new Rectangle2D.Double(
                    oneMBR[0], oneMBR[1], 0, 0);
            }
            else
            {
                mbr.add(oneMBR[0], oneMBR[1]);
            }

            mbr.add(oneMBR[2], oneMBR[3]);
        }

        double[] dataMBR = new double[4];
        dataMBR[0] = mbr.getMinX();
        dataMBR[1] = mbr.getMinY();
        dataMBR[2] = mbr.getMaxX();
        dataMBR[3] = mbr.getMaxY();
        return dataMBR;
    }

    public StyledFeature[] getStyledFeatures()
    {
        // empty
        return null;
    }
  
    public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D selectBox,
                                           String dragSelectMode)
    {
        return null;
    }

    public StyledFeature[] getSelectedFeatures(Rectangle2D selectBox)
    {
        // Overriding the interface method since we don't store features for image theme.
        return null;
    }

    public StyledFeature getNewStyledFeatureInstance()
    {
        // empty
        return null;
    }

    /**
     * Returns the internal array itself, not a copy, so callers see and can change the loaded
     * data.
     */
    public byte[][] getImages()
    {
        return images;
    }

    /**
     * Replaces only images. Callers should keep it the same length as mbrs, because index i pairs
     * an image with mbrs[i] in getDataMBR and in the loaders.
     */
    public void setImages(byte[][] newImages)
    {
        images = newImages;
    }

    public double[][] getMBRs()
    {
        return mbrs;
    }

    public void setImageMBRs(double[][] newMBRs)
    {
        mbrs = newMBRs;
    }

    /**
     * Slots are nulled before the arrays are dropped, so any caller still holding an array from
     * getImages or getMBRs loses its entries too. The image fetch statement is closed only for
     * predefined themes.
     */
    public void destroy()
    {
        // release loaded data
        if (images != null)
        {
            for (int i = 0; i < images.length; i++)
            {
                images[i] = null;
            }
        }
        
        if (mbrs != null)
        {
            for (int i = 0; i < mbrs.length; i++)
            {
                mbrs[i] = null;
            }
        }

        // free references
        images = null;
        mbrs = null;

        try
        {
          if( def.predefined && pstmt != null )
            pstmt.close();
        }
        catch(final Exception exc)
        { 
          log.warning(exc.getMessage());}
    }

    public void abort()
    {
        // empty
    }

    /**
     * Column 1 of theQuery must be the image (BLOB or ORDIMAGE) and column 2 its MBR geometry;
     * rows with a null image or geometry are skipped. On any exception the loaded arrays are left
     * unchanged and 0 is returned. The connection is left open; the caller moves it back to LIVE
     * and closes it.
     */
    private int loadImagesFromDB(String theQuery, double minX, double minY,
        double maxX, double maxY, Connection conn, VisContext ctx)
        throws SQLException, IOException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The vectors grow in step: an image is added only after its row's geometry has been read
        // as non-null, so index i of both vectors belongs to the same row.
        Vector resultImages = new Vector(3);
        Vector resultMBRs = new Vector(3);
        OrdImage ordImg = null;
        BLOB blobImg = null;
        String imgColType = null;
        
        int cnt = 0;

        try
        {
          // run the query
          pstmt = conn.prepareStatement(theQuery);
          // set the fetch size for data query 
          pstmt.setFetchSize(this.getTheme().getFetchSize());
          log.finer("Fetch size: " + pstmt.getFetchSize());
          rs = pstmt.executeQuery();

          // The column type is read once from the metadata and decides, for every row, whether to
          // read an OrdImage or a BLOB. Returning here still runs the finally block, which closes
          // the result set and the statement.
          imgColType = rs.getMetaData().getColumnTypeName(1);
          // the image column must be a BLOB or an ORDIMAGE
          if (imgColType.toUpperCase().indexOf("BLOB") < 0 &&
              imgColType.toUpperCase().indexOf("ORDIMAGE") < 0)
            {
              log.severe(RSBundle.getMsg("MAPVIEWER-01042"));
              return 0;
            }

          while (rs.next())
          {
            // Reset per row, so a value from an earlier row cannot carry over after a skipped row.
            blobImg = null;
            ordImg = null;
              
            if( imgColType.toUpperCase().indexOf("ORDIMAGE") > -1 )
            {
              // OrdImage as custom Datum
              ordImg = (OrdImage)((OracleResultSet)rs).
                  getCustomDatum(1, OrdImage.getFactory());
              if (ordImg == null)
              {
                log.finest("Image column is null for current row.");
                continue;
              }
            }
            else
              {
                blobImg = JDBCUtil.safeCastBLOB(((OracleResultSet)rs).getBlob(1));

                if (blobImg == null)
                {
                    log.finest("Image column is null for current row.");
                    continue;
                }
              }

            // get geometry
            JSDOGeometry geom = null;
            // Fast unpickle reads column 2 as raw bytes. A parse failure is logged and leaves geom
            // null, so the row is skipped and the whole load does not fail.
            if (getTheme().getDecorator().isFastUnpickle())
            {
                byte[] pickled = ((OracleResultSet)rs).getBytes(2);
                try
                {
                    geom = Unpickle81.unpickle(pickled);
                }
                catch (Exception e)
                {
                    log.severe(e.getMessage());
                }
            }
            else
            {
                try
                {
                    geom = JDBCUtil.loadGeometry(rs, 2, false);
                }
                catch(final Exception ex)
                {
                    log.log(Level.WARNING, "cannot load geometry due to exception.", ex);
                }
            }

            if (geom == null)
            {
                log.finest("Null MBR geometry for current row.");
                continue;
            }
              

            if( imgColType.toUpperCase().indexOf("ORDIMAGE") > -1 )
            {
              // Read image data from OrdImage object
              byte[] imgData = null;

              // readFully fills the whole buffer or throws. The finally block closes the stream
              // and the BFILE even when reading fails.
              if( !ordImg.isLocal() )
              {
                // OrdImage stored in BFILE.
                BFILE imgFile = ordImg.getBFILE();
                long length = imgFile.length();
                imgFile.open();
                InputStream is = imgFile.getBinaryStream();
                try
                {
                  imgData = new byte[(int)length];
                  new DataInputStream(is).readFully(imgData);
                }
                finally
                {
                  is.close();
                  imgFile.close();
                }
              }
              else
              {
                // OrdImage stored as local source
                imgData = ordImg.getDataInByteArray();
              }
              resultImages.add(imgData);
            }
            else
            {
              // Image stored in BLOB
              byte[] imgData = null;
              imgData = readBLOB(blobImg);
              resultImages.add(imgData);
            }
              
            // check SRID if the master SRS is set and differs from data SRID
            if( ctx.getMasterSRID() > 0 && def.getSrid() > 0 &&
              def.getSrid() != ctx.getMasterSRID() )
            {
              // data projection is needed since the data srid is not same
              // master srid
              resultMBRs.add(
                Util.convertMBR(
                  geom.getMBR(), def.getSrid(), 
                  ctx.getMasterSRID(), conn) );
            }
            else // no projection needed
              resultMBRs.add(geom.getMBR() );
          }

          // Both vectors hold one entry per accepted row, so the arrays have equal sizes. The MBRs
          // were projected to the master SRS whenever the master and data SRIDs are both set and
          // differ, so stored mbrs are in map coordinates.
          images = new byte[resultImages.size()][];
          mbrs = new double[resultMBRs.size()][];

          for (int i = 0; i < images.length; i++)
          {
              images[i] = (byte[])resultImages.get(i);
              mbrs[i] = (double[])resultMBRs.get(i);
          }

          resultImages.clear();
          resultImages = null;
          resultMBRs.clear();
          resultMBRs = null;

          cnt = images.length;
          log.finest("# images loaded: " + cnt);
        }
        catch(final Exception exc)
        {
          // Because errors are swallowed here, prepareData's catch never sees failures from this
          // path and they are not passed to ctx.processDataError.
          log.severe(exc.getMessage());
          resultImages.clear();
          resultImages = null;
          resultMBRs.clear();
          resultMBRs = null;
          return 0;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignored)
                {
                }
            }
            
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        
        return cnt;
    }

    /**
     * Used for predefined themes. The main statement returns key and MBR per row; images are
     * looked up by key in the cache group, and on a miss are fetched with the per-key statement
     * and cached with their byte length as size. Both statements are closed before returning; the
     * connection is left open for the caller.
     */
    int loadImagesFromDBCached( double minX, double minY, double maxX,
                                     double maxY, Connection conn, VisContext ctx, boolean fullExtent )
        throws SQLException, IOException
    {
       PreparedStatement pstmt = null;
       ResultSet rs = null;
       Vector resultImages = new Vector(3);
       Vector resultMBRs = new Vector(3);
       int cnt = 0;
       // Unlike loadImagesFromDB there is no catch here, so exceptions reach prepareData, which
       // reports them through ctx. The finally block still closes both statements.
       try
       {
        //define image fetch prepared statement
        this.pstmt = prepareImageFetchStmt(conn);
        // run the query
        log.finest("[ImageTheme p] query="+def.getImageQuery());
        // Column 1 of this query is the image key and column 2 the MBR geometry.
        pstmt = conn.prepareStatement(def.getImageQuery());
        //if not passthrough - then set the bind variables
        boolean isPassThrough = def.passThrough;
        // When def.mSRule is set, its isQueryPassThrough() decides in place of def.passThrough,
        // which is the same rule defineQuery applies.
        if(def.mSRule != null) isPassThrough = def.mSRule.isQueryPassThrough();
          if( !isPassThrough && !fullExtent)
          {
              // The four window values are bound in the order minX, minY, maxX, maxY, under the
              // same condition under which defineQuery added the SDOBoxFilter predicate.
              pstmt.setDouble(1, minX);
              pstmt.setDouble(2, minY);
              pstmt.setDouble(3, maxX);
              pstmt.setDouble(4, maxY);
          }
        //setfetch size
        this.pstmt.setFetchSize(this.getTheme().getFetchSize());
        pstmt.setFetchSize(this.getTheme().getFetchSize());
        log.finer("Fetch size: " + pstmt.getFetchSize());
        //executeQuery
        rs = pstmt.executeQuery();
        //make sure the cache group exists
        CacheMgr2.createImageGroup(def.cacheSubRegionName, def.cacheGroupName);
        // createImageGroup runs before getGroup so the group exists. If getGroup still returns
        // null, every image is fetched from the database and nothing is cached.
        CacheGroup group = CacheMgr2.getGroup(def.cacheSubRegionName, def.cacheGroupName);
         
        //Start the loop
        while (rs.next())
        {
          //image key pk
          this.currentKey = rs.getString(1);
          // The key is both the cache key and the fetch parameter, so rows with a null or empty
          // key are skipped.
          if(this.currentKey == null || currentKey.length() == 0)
          {
            log.finest("Key column value is empty for current row");
            continue;
          }  
          //See if image is in the cache
          byte[] imgData = group != null ? 
                  (byte[]) group.get(this.currentKey) : null;
          //if not in the cache, then call loadImageBlock() to load the image block
          //from the database and put it in cache. 
          if( imgData == null)
          {
              // On a cache miss the image is fetched by key and cached with its byte length as its
              // size; for example, a 20480-byte image is put with size 20480. loadImageBlock
              // returns null when there is no row or an error occurs, and the row is then skipped
              // with a warning.
              imgData = loadImageBlock(this.currentKey);
              //and put it in cache - if group not null
              if(imgData != null && group != null)
                  group.put(this.currentKey, imgData, imgData.length);
          }
          if(imgData == null) 
          {
            log.warning("cannot load image for key: "+this.currentKey);
            continue;
          }
          
          JSDOGeometry geom = null;
          // The geometry is read after the image here, so an image that was just fetched and
          // cached is still dropped if its row's MBR is null.
          if (getTheme().getDecorator().isFastUnpickle())
          {
                byte[] pickled = ((OracleResultSet)rs).getBytes(2);
                try
                {
                    geom = Unpickle81.unpickle(pickled);
                }
                catch (Exception e)
                {
                    log.severe(e.getMessage());
                }
          }
          else
          {
                try
                {
                  geom = JDBCUtil.loadGeometry(rs, 2, false);
                }
                catch(final Exception ex)
                {
                    log.severe(ex.getMessage());
                }
          }

          if (geom == null)
          {
            log.warning( "null geometry in the current image row." );
            continue;
          }

          // Added only after the geometry check, so the image and MBR vectors stay the same
          // length.
          resultImages.add(imgData);
                    
          if( ctx.getMasterSRID() > 0 && def.getSrid() > 0 &&
            def.getSrid() != ctx.getMasterSRID() )
          {
            // data projection is needed since the data srid is not same
            // master srid
            resultMBRs.add(
              Util.convertMBR(
                geom.getMBR(), def.getSrid(), 
                ctx.getMasterSRID(), conn) );
          }
          else // no projection needed
            { 
            resultMBRs.add(geom.getMBR() );
            }
        } //while rs.next

        // As in loadImagesFromDB, both arrays are replaced together after the whole result set has
        // been read.
        this.images = new byte[resultImages.size()][];
        this.mbrs = new double[resultMBRs.size()][];

        for (int i = 0; i < this.images.length; i++)
        {
          this.images[i] = (byte[])resultImages.get(i);
          this.mbrs[i] = (double[])resultMBRs.get(i);
        }
        //release some object
        resultImages.clear();
        resultImages = null;
        resultMBRs.clear();
        resultMBRs = null;

        cnt = this.images.length;
        log.finest("# images loaded: " + cnt);
      }
      finally
      {
        if (rs != null)
        {
          try
          {
            rs.close();
          }
          catch (Exception ignored)
          {
          }
        }

        if (pstmt != null)
        {
          try
          {
            pstmt.close();
          }
          catch (Exception ignored)
          {
          }
        }
        // The per-key statement is closed once the loop is done, so loadImageBlock can only be
        // used during this method.
        if (this.pstmt != null)
        {
          try
          {
            this.pstmt.close();
          }
          catch (Exception ignored)
          {
          }
        }
      }
        
      return cnt;
    }

    /**
     * Reads the whole BLOB in one call. BLOB offsets start at 1, so getBytes(1, length) begins at
     * the first byte. A null BLOB gives null.
     */
    public static byte[] readBLOB(oracle.sql.BLOB blob)
        throws SQLException, IOException
    {
        if (blob == null)
        {
            return null;
        }

        return blob.getBytes(1, (int)blob.length());
    }

    /**
     * Wraps def.query as a subquery and appends the window predicate from getFilter. Pass-through
     * or full-extent requests run def.query unchanged.
     */
    protected String rewriteQuery(Rectangle2D window, boolean isFullExtent)
    {
        double x1 = window.getMinX();
        double y1 = window.getMinY();
        double x2 = window.getMaxX();
        double y2 = window.getMaxY();

        String theQuery;
        if (def.passThrough==false && !isFullExtent)
        {
            String filter = getFilter(def.imageColumn, def.mbrColumn, 
                              def.getSrid(), x1, y1, x2, y2, def.is9i());
            theQuery = "SELECT * FROM ( " + 
              def.query + " ) WHERE " + filter;
        }
        else
        {
            theQuery = def.query;
        }

        return theQuery;
    }

    /**
     * Builds an SDO_FILTER window predicate on the MBR column from an optimized rectangle (element
     * 1003, interpretation 3), whose ordinates are the lower-left and upper-right corners. With
     * is9i and a geodetic SRID, the rectangle has no SRID and goes through
     * SDO_CS.VIEWPORT_TRANSFORM with the srid. Otherwise srid 0 is written as NULL. Doubles are
     * appended through string concatenation, so 10 appears as 10.0.
     */
    final String getFilter(String imgClmName, String mbrClmName, int srid,
        double x1, double y1, double x2, double y2, boolean is9i )
    {
        StringBuffer qB = new StringBuffer(256);
        
        boolean geoSrid = Util.isGeodetic(srid);
        if (is9i && geoSrid)
        {
            qB.append("MDSYS.SDO_FILTER(" + mbrClmName + ", ");
            qB.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");
            qB.append("MDSYS.SDO_GEOMETRY( 2003, 0, NULL, " +
                        "MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), " +
                        "MDSYS.SDO_ORDINATE_ARRAY(" + x1 + ","
                      + y1 + "," + x2 + "," + y2 + "))" + ", " + srid +
                        " ), " +
                        "'querytype=WINDOW') = 'TRUE'");
        }
        else
        {
            qB.append( "MDSYS.SDO_FILTER(" + mbrClmName + ", " +
                    "MDSYS.SDO_GEOMETRY(2003, ");

            if (srid == 0)
            {
                qB.append("NULL");
            }
            else
            {
                qB.append(srid);
            }

            qB.append( ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), " +
                      "MDSYS.SDO_ORDINATE_ARRAY(" + x1 + "," + y1 + "," +
                      x2 + "," + y2 + ")), " +
                      "'querytype=WINDOW') = 'TRUE'");
        }

        return qB.toString();
    }

    /**
     * Builds the key/MBR query for predefined themes. Example: key ID, mbr M, table T, no rule,
     * full extent gives "SELECT ID, M  FROM T" with two spaces. The window predicate is added only
     * when it is non-null, the request is not pass-through and not full extent; the feature
     * condition of def.mSRule is ANDed with it or becomes the only WHERE clause.
     */
    private String defineQuery(boolean isFullExtent)
    {
      boolean isPassThrough = def.passThrough;
      if(def.mSRule !=null) isPassThrough = def.mSRule.isQueryPassThrough();
      String genericFilterPred = SDOBoxFilter.getGenericFilterPredicate(def.mbrColumn,
                                                                         def.srid, def.is9i,
                                                                         null);
      String connectedLocations =
          "SELECT " + def.mKeyColumn+", "+def.mbrColumn  +" "+
          " FROM " + def.mBaseTable;

       String addlPred = def.mSRule!=null?def.mSRule.getFeatureCond():null;

        if(genericFilterPred != null && (isPassThrough==false) && !isFullExtent )
        {
          connectedLocations +=" WHERE " + genericFilterPred;

          if(addlPred != null)
            connectedLocations +=" AND " + addlPred;  
        }
        else if(addlPred !=null)
          connectedLocations +=" WHERE " + addlPred; 
     
      return connectedLocations;
      
    }
    
    /**
     * Selects the image column of def.mBaseTable for one key, bound as parameter 1. The caller
     * owns the statement and must close it.
     */
    public PreparedStatement prepareImageFetchStmt(Connection conn)
              throws SQLException
    {
      PreparedStatement pstmt = conn.prepareStatement(
          "select " + def.imageColumn +
          " FROM " + def.mBaseTable +
          " WHERE " + def.mKeyColumn +"=?");         
          return pstmt;
       }
    public PreparedStatement getImageFetchStmt() { return pstmt; }
    
    public String getCurrentKey() { return currentKey;}
    //Load image block from image table. Used for cachemgr-enabled loading image
    //   of image theme.
    private byte[] loadImageBlock(String pk)
    {
        // Returns null when no row matches, the image is null or any error occurs. Errors are
        // logged, not thrown. Only the first row for the key is read.
        byte[] imgData= null;
        try
        {
            PreparedStatement pstmt = getImageFetchStmt();
            pstmt.setString(1, pk);
            //execute Query
            OracleResultSet  ors = (OracleResultSet)pstmt.executeQuery();
            //See if the image column is an ORDImage or BLOB
            String imgColType = ors.getMetaData().getColumnTypeName(1);
            //Fetch the image
            if(ors.next())
            {
              OrdImage ordImg;
              if(imgColType.toUpperCase().indexOf("ORDIMAGE") > -1 )
              {
                  ordImg = (OrdImage)ors.getCustomDatum(1, OrdImage.getFactory());
                  // A null OrdImage returns at once, and the caller then skips the row.
                  if(ordImg == null) return null;
                  BFILE imgFile;
                  if(!ordImg.isLocal())
                  {
                    // OrdImage stored in BFILE.
                    imgFile = ordImg.getBFILE();
                    long length = imgFile.length();
                    imgFile.open();
                    InputStream is = imgFile.getBinaryStream();
                    try
                    {
                      imgData = new byte[(int)length];
                      new DataInputStream(is).readFully(imgData);
                    }
                    finally
                    {
                      is.close();
                      imgFile.close();
                    }
                  }
                  else
                  {
            // OrdImage stored as local source
                imgData = ordImg.getDataInByteArray();
                  }
          }
                else
                {
                  // A null BLOB makes readBLOB return null, which loadImagesFromDBCached treats as
                  // a load failure for this key.
                  BLOB img = JDBCUtil.safeCastBLOB(ors.getBlob(1));
                  imgData = readBLOB(img);
                }
               } //next
        }
        catch (Exception e)
        {
            log.severe(e.getMessage());
        }
        return imgData;
     }
}
