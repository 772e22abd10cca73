/*
 * Serves and maintains the tile cache of one map tile layer. The constructor sizes the
 * per-zoom-level blank-tile slots and size counters, prepares level directories and size.log files
 * when tiles are persisted on the file system, and finally creates the TileFetcherPool that tile
 * fetches go through. Single-tile requests check access and then fetch through the shared
 * tilesBeingFetched table, while the getMap overloads choose a zoom level, collect the covering
 * tiles with TileIterator, fetch them all and then draw them into one BufferedImage. Admin tasks
 * walk the task bound in square partitions, fetch tile batches and record TaskProgress through
 * TileAdminTaskManager. changeCacheSize keeps per-level size and count totals, writes them to
 * size.log and starts a TilesRemover once the total nears the configured maximum.
 */
package oracle.lbs.mapcache.cache;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.lbs.mapcache.admin.TaskProgress;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.VisContext;

public class MapCache {
    /**
     * Shared with Tile, TileIterator and TilesRemover through this instance; almost every method
     * reads it, and the constructor requires it to be non-null.
     */
    public CacheInstanceConfig config = null;
    /**
     * Safety margin below maxCacheSize: with maxCacheSize 1,000,000, changeCacheSize starts a
     * remover once the summed size exceeds 998,976.
     */
    public static final int CACHE_SIZE_BUFFER = 1024;
    /**
     * One such file sits in each zoom level directory and holds a single line "size,count",
     * written by updateCacheSizeFile and read by loadCacheSizeFromFileSystem.
     */
    public static final String SIZE_FILE_NAME = "size.log";
   
    private Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPCACHE_SERVER );
    /**
     * Shared with every Tile fetch and with the TileFetcherPool; its shouldStopFetchers flag is
     * checked at the start of nearly every public operation and inside the batch loops so that a
     * shutdown stops new work.
     */
    private SynchronizedTileTable tilesBeingFetched = new SynchronizedTileTable(100);
    private SynchronizedTileTable tilesBeingLoaded = new SynchronizedTileTable(100);
    /**
     * Stays null when client-side tile access is configured, because the constructor returns
     * before creating it.
     */
    private TileFetcherPool fetcherPool = null;
    /**
     * Copied from the config at construction and passed to every fetchTile call; takeOffline and
     * bringOnline change it together with the config's stored status.
     */
    private boolean isOnLine = true;
    
    // private blank tiles that cache mappings {zoomLevel <-> blankTile}
    private Tile [] pngBlankTiles = null;
    /**
     * Each blank-tile array is sized to the zoom level count in the constructor and stays null in
     * client-side access mode, which is why getCachedBlankTile and addCachedBlankTile test that
     * mode before indexing.
     */
    private Tile [] gifBlankTiles = null;
    private Tile [] jpgBlankTiles = null;
    
    // cache size and tile count per zoom level
    private long [] cacheSizeArray = null;
    /**
     * Parallel to cacheSizeArray and indexed by zoom level; the two entries of a level are always
     * reset to zero together so size and count stay consistent.
     */
    private long [] tileCountArray = null;
    
    // TilesRemover removes old tiles when the total cache size  
    // is above the max cache size        
    private TilesRemover tilesRemover = null;
    
    /**
     * Initialisation order matters: blank-tile and counter arrays first, then directories and
     * config log, then size counters, offline images, and the fetcher pool last since getTile
     * needs it.
     */
    public MapCache( CacheInstanceConfig _config ) throws OMSException {
        log.log( Level.INFO, 
                 "Initialize tile layer " + _config.dataSource + "." + _config.mapSourceName );
        config = _config;
        isOnLine = config.isOnLine;
        // The zoom level count fixes the length of all five per-level arrays, so every zoomLevel
        // index used later must lie in 0..levels-1.
        int levels = config.getZoomLevels().getZoomLevelsCount(); 
        
        // If client-side tile access is set, only tile metadata will be
        // managed in cache. Actual tile images will be accessed by clients
        // directly from the base map tiling server. If this is the case
        // we should skip the blank tile setup as well since blank tiles will
        // also be fetched using the same base map tiling server.
        if (config.isClientSideTileAccess()) 
          {
            // Returning here leaves the arrays and fetcherPool null; later methods guard with
            // isClientSideTileAccess instead of null checks.
            return;
          }       
        
        pngBlankTiles = new Tile [levels ];
        gifBlankTiles = new Tile [levels ];
        jpgBlankTiles = new Tile [levels ];
        cacheSizeArray = new long[levels];
        tileCountArray = new long[levels];
      
        if( config.isPersistentTiles() ) {
            
        	//If store tiles in the database, do not check or create the directories.
            if( !_config.storeTilesInDB() ) {
                // Directory checks and creation run only for file-system storage, since tiles
                // stored in the database need no cache root on disk.
                Util.checkDirectories( config.cacheRoot );
              
                // Create the root cache directory under the cache path
                Util.createDirectory( config.cacheRoot );
            }
            
            // The first start writes the instance config log; later starts compare the stored log
            // against the current config instead of overwriting it.
            if( !config.instanceConfigLogExist() ){
                config.writeConfigLog();
            }
            else{
                log.log( Level.FINEST, "Checking instance config log." );
                config.checkInstanceConfigLog();
            }
            
            //If store tiles in the database, do not need to create the directories.
            if( !config.storeTilesInDB() ) {
                log.log( Level.FINEST, "Checking zoom level directories." );
                // create directories for each zoom level
                createDirsForZoomLevels();
                log.log( Level.FINEST, "Loading cache size from file system." );
                loadCacheSizeFromFileSystem();
            }
            
        }
        
        log.log( Level.FINEST, "Loading offline images." );
        // load the offline images from the jar file if not existed
        loadOffLineImagesFromAdapterJar();
        
        log.log( Level.FINEST, "Creating TileFetcherPool." );
        // create the pool which will manage all tile fetching threads
        fetcherPool = new TileFetcherPool( config, tilesBeingFetched );
        log.log( Level.INFO, "Tile layer initialized." );
    }
    
    public CacheInstanceConfig getConfig() {
        return config;
    }
    
    /**
     * Builds a tile from its mesh code; a request the security constraint rejects gets a blank
     * tile instead of an error, while an OMSException from the real fetch propagates to the
     * caller.
     */
    public Tile getTile( int zoomLevel, 
                         String meshCodeStr, 
                         HttpServletRequest req) 
    throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( "Map tile server is being shutdown!" );
        }
        
        // The Tile holds a reference to this cache, which is how it reaches the config, blank-tile
        // slots and size counters during the fetch.
        Tile tile = new Tile( this, meshCodeStr, zoomLevel );
        if( !accessIsAllowed( tile, req ) ) {
            tile.fetchBlankTile( tilesBeingFetched );
        } else {
            // The final null means no admin task, so no TaskProgress is updated for interactive
            // requests.
            tile.fetchTile( tilesBeingFetched, fetcherPool, 
                            false, isOnLine, true, null );
        }
        return tile;
    }

    /**
     * Same flow as the mesh-code variant, but the tile is located from a map coordinate at the
     * given zoom level.
     */
    public Tile getTile( int zoomLevel, double x, double y, HttpServletRequest req ) 
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( "Map tile server is being shutdown!" );
        }
        
        Tile tile = new Tile( this, x, y, zoomLevel );
        if( !accessIsAllowed( tile, req ) ) {
            tile.fetchBlankTile( tilesBeingFetched );
        } else {
            tile.fetchTile( tilesBeingFetched, fetcherPool, 
                            false, isOnLine, true, null );
        }
        return tile;
    }

    /**
     * Unlike the other two getTile variants, a failing fetch here is caught and replaced by a
     * blank tile, so callers receive an image instead of an exception.
     */
    public Tile getTile( int zoomLevel, long mx, long my, HttpServletRequest req ) 
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( "Map tile server is being shutdown!" );
        }
        
        Tile tile = new Tile( this, mx, my, zoomLevel );
        if( !accessIsAllowed( tile, req ) ) {
            tile.fetchBlankTile( tilesBeingFetched );
        } else {
            try {
                tile.fetchTile( tilesBeingFetched, fetcherPool, 
                                false, isOnLine, true, null );
            } catch( OMSException oe ) {
                tile.fetchBlankTile( tilesBeingFetched );
                log.warning( "Exception occurred in fetchTile. A blank tile is used instead." );
            }
        }
        return tile;
    }
    
    /**
     * Turns a center point and pixel size into a map-unit bounding box at the given level's scale;
     * getBoundingBox throws for an unknown level before anything is fetched.
     */
    public Image getMap( int zoomLevel, double cx, double cy, int width, int height, int format )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        }      
        
        return getMap( zoomLevel, getBoundingBox( zoomLevel, cx, cy, width, height ), format );
    }
    
    /**
     * An empty Properties object means no wraparound, so renderMap covers exactly the given box.
     */
    public Image getMap( int zoomLevel, 
                         Rectangle2D boundingBox, int format ) throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        ZoomLevelDefinition zoomLevelDef = null;
        zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
        if( zoomLevelDef == null ) {
            throw new OMSException( "Invalid zoom level: " + zoomLevel + "." );
        }
        Properties prop = new Properties();
        return renderMap( zoomLevelDef, boundingBox, format, prop );
    }
    
    /**
     * The zoom level is chosen from the request's vertical pixels per map unit; null is returned
     * instead of an exception when no level matches.
     */
    public Image getMap( Rectangle2D boundingBox, 
                         int width, int height, boolean exactScaleMatch, 
                         int format, Properties prop, String tileResizingOption )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        ZoomLevelDefinition zoomLevelDef = null;
        zoomLevelDef = getZoomLevel( boundingBox, width, height, 
                                     exactScaleMatch, tileResizingOption );
        if( zoomLevelDef == null ) {
            return null;
        }
        // The requested box is replaced by one centered on the same point but sized to the chosen
        // level's scale, so the rendered image keeps the requested pixel size even when the
        // level's scale differs.
        boundingBox = getMapBoundingBox( boundingBox, width, height, 
                                         exactScaleMatch, tileResizingOption );
        return renderMap( zoomLevelDef, boundingBox, format, prop );
    }

    public Image getMap( Rectangle2D boundingBox, 
                         int width, int height, boolean exactScaleMatch,
                         int format, String tileResizingOption )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        ZoomLevelDefinition zoomLevelDef = null;
        zoomLevelDef = getZoomLevel( boundingBox, width, height, 
                                     exactScaleMatch, tileResizingOption );
        if( zoomLevelDef == null ) {
            return null;
        }
        
        boundingBox = getMapBoundingBox( boundingBox, width, height, 
                                         exactScaleMatch, tileResizingOption );
        
        // Pass a empty Properties object instance, no extra information is needed
        Properties prop = new Properties();  
        return renderMap( zoomLevelDef, boundingBox, format, prop );
    }

    public Image getMap( Rectangle2D boundingBox, 
                         int width, int height,
                         String tileResizingOption )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        // Defaults to an exact scale match and format 14, which renderMap draws into an ARGB
        // image.
        return getMap( boundingBox, width, height, true,
                           14, tileResizingOption );
    }

    public Image getMap( Rectangle2D boundingBox, 
                         int width, int height,
                         Properties prop,
                         String tileResizingOption )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        // Same defaults as the variant above, but the caller's properties reach renderMap, so
        // settings such as wraparound and srid take effect.
        return getMap( boundingBox, 
                       width, height, 
                       true,
                       14, 
                       prop,
                       tileResizingOption );
    }

    public Image getMap( Rectangle2D boundingBox, 
                         int width, int height, int format,
                         String tileResizingOption )
        throws OMSException {
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        } 
        
        // Keeps exact scale matching but lets the caller pick the image format.
        return getMap( boundingBox, width, height, true, format, tileResizingOption );
    }

    /** getMap with the default tile resizing */
    public Image getMap( Rectangle2D boundingBox, int width, int height )
        throws OMSException {
        return getMap( boundingBox, width, height, (String) null );
    }

    /** getMapBoundingBox with the default tile resizing */
    public Rectangle2D getMapBoundingBox( Rectangle2D boundingBox,
                                          int width, int height, boolean exactScaleMatch ) {
        return getMapBoundingBox( boundingBox, width, height, exactScaleMatch, null );
    }

    /**
     * Keeps the box center and rescales its size to the matched level: with tileWidth 1000 units,
     * tileImageWidth 256 px and width 512 px, w = 512 * 1000 / 256 = 2000 units; null when no
     * level matches.
     */
    public Rectangle2D getMapBoundingBox( Rectangle2D boundingBox, 
                                          int width, int height, boolean exactScaleMatch,
                                          String tileResizingOption ) {
        ZoomLevelDefinition zoomLevelDef = null;
        zoomLevelDef = getZoomLevel( boundingBox, width, height, 
                                     exactScaleMatch, tileResizingOption );
        if( zoomLevelDef == null ) {
            return null;
        }        
        
        double cx = boundingBox.getCenterX();
        double cy = boundingBox.getCenterY();
        double w = width * zoomLevelDef.getTileWidth()/zoomLevelDef.getTileImageWidth();
        double h = height * zoomLevelDef.getTileHeight()/zoomLevelDef.getTileImageHeight();
        return new Rectangle2D.Double( cx - w/2, cy - h/2, w, h );
    }

    /**
     * Seeds every zoom level of the task over the task bound; levels are handled in task order, so
     * an unknown level throws only after the earlier levels have already been fetched.
     */
    public void cacheTiles( TileAdminTask task ) throws OMSException {
        ZoomLevelDefinition zoomLevelDef;
        for( int zoomLevel : task.zoomLevels ) {
                // If client-side tile access is set, no tiles will
                // be cached in the intermediate cache. The tile
                // images will be accessed by clients directly from
                // the base map tiling server.
                if (config.isClientSideTileAccess()) 
                  {
                    return;
                  }     
                
                if( tilesBeingFetched.shouldStopFetchers() ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
                }
                
                zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
                if( zoomLevelDef == null ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) + "(" +
                                            zoomLevel +
                                            ")" );
 
                }
                
                // Delegates with deleteTile false, so tiles already in storage are not removed
                // before fetching.
                fetchTiles( zoomLevelDef, task.getBound(), task );
        }
    }
    
    /**
     * Fetches the task's tiles into a temporary root, writes instance.json beside the level
     * folders, zips the temporary root into the task's zip name, deletes the temporary root and
     * finally verifies the zip file exists.
     */
    public void zipCache( TileAdminTask task ) throws OMSException {
        if (task == null) {
            log.warning( "Tile Admin Task is not defined for exporting tiles." );
            return;
        }
        
        ZoomLevelDefinition zoomLevelDef;
        for( int zoomLevel : task.zoomLevels ) {
                // If client-side tile access is set, no tiles will
                // be cached in the intermediate cache. The tile
                // images will be accessed by clients directly from
                // the base map tiling server.
                if (config.isClientSideTileAccess()) 
                  {
                    return;
                  }     
                
                if( tilesBeingFetched.shouldStopFetchers() ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
                }
                
                zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
                if( zoomLevelDef == null ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) + "(" +
                                            zoomLevel +
                                            ")" );
 
                }
                
                // Tiles reach the temporary root only when task.type is 3, because that is what
                // makes the partition loop mark each batch for zipping.
                fetchTiles( zoomLevelDef, task.getBound(), task, false );
        }
        
        /*
         * Export cache into .ZIP 
         * directory structure:
         *    |-- rootCacheName
         *        |-- dataSource.mapSource
         *        |-- instance.json
         *        |-- zoom level folder (level number)
         *        |-- zoom level folder
         *        |-- ...
         */
        //  write file: instance config JSON
        String configJSON = config.toJASONClientConfig();
        // Built from the bound's bounding rectangle: a bound from (0,0) to (10,20) yields
        // {"local_bbox":[0.0,0.0,10.0,20.0]}.
        String localBBoxJSON = "{\"local_bbox\":["; //[minx, miny, maxx, maxy]}        
        Shape tmpShape = task.getBound();
        localBBoxJSON += tmpShape.getBounds2D().getMinX() 
            + "," + tmpShape.getBounds2D().getMinY()
            + "," + tmpShape.getBounds2D().getMaxX()
            + "," + tmpShape.getBounds2D().getMaxY()
            + "]}";
        
        // Each level is followed by a comma except the last, which closes the array: levels {2,5}
        // give {"local_levels":[2,5]}.
        String localLevelsJSON = "{\"local_levels\":["; //[L-1,L-2,...]}
        for( int i = 0; i < task.zoomLevels.length; i++ ) {
            localLevelsJSON += task.zoomLevels[i];
            if (i != task.zoomLevels.length - 1)// not copy the last level
                localLevelsJSON += ",";
            else
                localLevelsJSON += "]}";
        }
        // The three JSON objects are wrapped into one JSON array that forms the whole content of
        // instance.json.
        String instanceJSON = "[" + configJSON + "," + localBBoxJSON + "," + localLevelsJSON + "]";
        
        // The same dataSource.mapSourceName folder under the temporary root that the partition
        // loop passes to each zipped tile, so instance.json ends up next to the level folders.
        String tmpCacheRootPath = task.getTmpCacheRootForZipping() + 
                              File.separator + 
                              config.dataSource  + "." + config.mapSourceName + 
                              File.separator;         
        String tmpConfJSONName = tmpCacheRootPath + "instance.json";         
        File fdir = new File( tmpCacheRootPath );    
        if(!fdir.exists()) {
            log.warning( "Directory [" + 
                         tmpCacheRootPath + 
                         "] for exporting tiles does not exist. Now creating it..." );
            fdir.mkdir();
        }
        
        File f = new File( tmpConfJSONName );  
        if (f == null)
            throw new OMSException( "Failed when creating file: " + tmpConfJSONName );
        
        // The writer is closed in finally whether or not writing failed; errors while closing are
        // ignored so they cannot hide the original failure.
        FileWriter writer = null;
        try {
            writer = new FileWriter( f );
            writer.write( instanceJSON );
        } catch (Exception e) {
            log.severe( e.getMessage() );
            throw new OMSException( "Failed when writing the \"instance.json\" file." );
        } finally {
            if (writer != null)
                try {
                    writer.close();                    
                } catch (Exception ex) { }
        }
        
        // transfer all files in .tmpRoot into .zip
        try {    
            Util.checkDirectories( task.getZippedCacheName() );
            // The whole temporary root is zipped, not only the layer folder, so the archive starts
            // at the root cache name.
            Util.zipDirectory( task.getTmpCacheRootForZipping(), 
                           task.getZippedCacheName() );
        } catch (IOException e) {
            log.severe( e.getMessage() );
            throw new OMSException( "Failed in zipping the tile cache." );
        } 
        
        // remove .tmpRoot
        File fdelete = new File( task.getTmpCacheRootForZipping() );
        // Reached only after zipping succeeded, because any zip failure has already thrown.
        if (fdelete.exists())
            Util.delete( fdelete );
        
        // test returned zip file
        File testZip = new File( task.getZippedCacheName() );
        if (!testZip.exists())
            throw new OMSException( "Failed in creating the zip file: " + 
                                     task.getZippedCacheName() );
    }             
    
    /**
     * Runs in two phases over the task's zoom levels: first delete the tiles inside the bound,
     * then fetch them again, with task.type set to a different value before each phase.
     */
    public void refreshTiles( TileAdminTask task ) throws OMSException {
        // delete the tiles
        task.type = 0;
        for ( int i = 0; i < task.zoomLevels.length; i++ ) {
                  // If client-side tile access is set, no tiles will
                  // be cached in the intermediate cache. The tile
                  // images will be accessed by clients directly from
                  // the base map tiling server.
                  if (config.isClientSideTileAccess()) 
                    {
                      return;
                    }     
              
                  if( tilesBeingFetched.shouldStopFetchers() ) {
                      throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
                  }
                  ZoomLevelDefinition zoomLevelDef = 
                      config.zoomLevels.getZoomLevel( task.zoomLevels[i] );
                  if( zoomLevelDef == null ) {
                      throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) +
                                            "(" +
                                            task.zoomLevels[i] +
                                            ")" );
                  }
                  // progressArray is indexed in parallel with zoomLevels; a level whose tileX or
                  // tileY is already non-negative has a recorded resume position, so its deletion
                  // is skipped and a restarted task does not wipe tiles already fetched again.
                  if (task.progressArray[i].getTileX() < 0 && 
                      task.progressArray[i].getTileY() < 0)
                  {
                    deleteTiles(zoomLevelDef.level, task.getBound(), task);
                  }
          }
                  
        // cache the tiles
        task.type = 2;
        
        ZoomLevelDefinition zoomLevelDef;
        for( int zoomLevel : task.zoomLevels ) {
                // If client-side tile access is set, no tiles will
                // be cached in the intermediate cache. The tile
                // images will be accessed by clients directly from
                // the base map tiling server.
                if (config.isClientSideTileAccess()) 
                  {
                    return;
                  }     
                
                if( tilesBeingFetched.shouldStopFetchers() ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
                }
                
                zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
                if( zoomLevelDef == null ) {
                    throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) + "(" +
                                            zoomLevel +
                                            ")" );
 
                }
                
                // deleteTile is false because the first phase already removed the tiles in the
                // bound.
                fetchTiles( zoomLevelDef, task.getBound(), task, false );
        }
    }
    
    /**
     * Removes every tile of every zoom level with no bound and no task, which also zeros each
     * level's counters and rewrites its size.log.
     */
    public void clearCache() throws OMSException {
        // If client-side tile access is set, only tile metadata will be
        // managed in cache. Given a tile layer in client-side tile access
        // mode, no tiles will be cached in the intermediate tiling service 
        // store and there is no need to and we can not clear the
        // cached tiles
        if (config.isClientSideTileAccess()) 
          {
            return;
          }     
        if( config.zoomLevels == null ) {
            return; // nothing to do since no zoom level definition exists.
        }
        log.log( Level.INFO, "Deleting all tiles that belong to tile layer " + 
                 config.dataSource + "." + config.mapSourceName + "." );
        ZoomLevelDefinition [] levels = config.zoomLevels.getAllZoomLevels();
        for( int i=0; levels != null && i<levels.length; i++ ) {
            // The array index is used as the zoom level number, matching the 0-based indexing of
            // the counter arrays.
            deleteTiles( i, null, null );
        }
    }
    
    /**
     * Deletes the task bound level by level, stamping start and finish times on each level's
     * progress around the deletion.
     */
    public void clearCache( TileAdminTask task ) throws OMSException {
        
        // If client-side tile access is set, no tiles will
        // be cached in the intermediate cache. The tile
        // images will be accessed by clients directly from
        // the base map tiling server.
        if (config.isClientSideTileAccess()) 
          {
            return;
          }     
            
        if( tilesBeingFetched.shouldStopFetchers() ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
        }
        for ( int zoomLevel : task.zoomLevels ) {
            ZoomLevelDefinition zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
            if (zoomLevelDef == null) {
                throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) + "(" +
                                        zoomLevel +
                                        ")" );
            }
            
            TaskProgress progress = task.getProgressByZoomLevel(zoomLevel);
            progress.setStartTime(new Date(System.currentTimeMillis()));
            deleteTiles(zoomLevel, task.getBound(), task);
            progress.setFinishTime(new Date(System.currentTimeMillis()));
            // The deletion reports no per-tile progress here, so the level is marked complete by
            // copying the total tile count into the processed count.
            progress.setProcessedTileNumber(progress.getTotalTileNumber());
        }
    }
    
    /**
     * Only the vertical scale is used: a 512 px high request over a 2000-unit high box asks for
     * 0.256 pixels per y unit; width plays no part, and the result may be null when no level fits.
     */
    public ZoomLevelDefinition getZoomLevel( Rectangle2D boundingBox, 
                                             int width, int height, boolean exactScaleMatch,
                                             String tileResizingOption ) {
        return config.zoomLevels.getZoomLevelByPixelsPerYUnit( height/boundingBox.getHeight(), 
                                                               exactScaleMatch,
                                                               tileResizingOption );
    }
    
    /**
     * Reports a snapshot with the layer always marked loaded and marked configured only when an
     * external map adapter is set; the final field is passed as 0.
     */
    public CacheStatus getStatus() {
        CacheStatus status = 
            new CacheStatus( config,
                             true, // is loaded at this point
                             config.externalMapAdapter != null, // is configured
                             isOnLine,
                             config.maxCacheSize,
                             0L );
        return status;
    }
    
    /**
     * This method tries to stop all tile fetchers that are being used by
     * this map cache.
     */
    public void stopAllFetchers() {
        // Delegates to the shared table; it is the shouldStopFetchers checks throughout this class
        // that make new requests throw and running batch loops return.
        tilesBeingFetched.stopAllFetchers();
    }
    
    /**
     * Only changes the flag passed to later fetchTile calls and the config's stored status; a
     * no-op in client-side mode.
     */
    public void takeOffline() throws OMSException {
        if( config.isClientSideTileAccess() )
          return;
        
        isOnLine = false;
        config.setOnLineStatus( false );
    }

    /**
     * A non-internal layer goes online at once; an internal one first requires the map server, its
     * data source and its base map, and each missing piece throws before any state changes.
     */
    public void bringOnline() throws OMSException {
        if( config.isClientSideTileAccess() )
          return;
        
        if( !config.isInternal ) {
            isOnLine = true;
        } else {
            if( oms.server == null ) {
                 throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06042" ) );
            }
            if( !oms.server.mapDataSourceExists( config.dataSource ) ) {
                throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06034" ) +
                                        "(" + 
                                        config.dataSource +
                                        ")" );
            }
            if( !config.baseMapExists( config.dataSource, config.baseMap ) ) {
                throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06035" ) +
                                        "(" + 
                                        config.dataSource +
                                        "," + 
                                        config.baseMap +
                                        ")" );
            }
            isOnLine = true;
        }
        // Reached only after every check passed, so the stored status never says online while the
        // in-memory flag still says offline.
        config.setOnLineStatus( true );
    }

    /**
     * Synchronized on this cache like the counter methods, so deletions and size updates do not
     * interleave; only a whole-level delete (null mbr) zeros the level's counters and rewrites its
     * size.log, an area delete leaves them untouched here.
     */
    public synchronized void deleteTiles( int zoomLevel, Rectangle2D mbr ) throws OMSException {
        if (mbr == null) 
          {        
            config.tileStorage.deleteTiles(config, zoomLevel, null, null);
           
            cacheSizeArray[zoomLevel] = 0;
            tileCountArray[zoomLevel] = 0;
            updateCacheSizeFile(zoomLevel);
          }
        else 
          {
            config.tileStorage.deleteTiles(config, zoomLevel, mbr, null);
          }
    }
    
    /**
     * Applies the same area to every level index in turn; a null mbr clears each level entirely.
     */
    public synchronized void deleteTiles( Rectangle2D mbr ) throws OMSException {      
        for (int i=0 ; i<config.getZoomLevels().getZoomLevelsCount() ; i++) {
            deleteTiles( i, mbr );
        }
    }
    
    /**
     * Variant used by admin tasks: the task is handed to the storage layer, and a non-null Shape
     * is reduced to its bounding rectangle before deletion.
     */
    private synchronized void deleteTiles( int zoomLevel, Shape bound, TileAdminTask task ) throws OMSException {        
        if (bound == null) 
          {        
            config.tileStorage.deleteTiles(config, zoomLevel, null, task);
           
            cacheSizeArray[zoomLevel] = 0;
            tileCountArray[zoomLevel] = 0;
            updateCacheSizeFile(zoomLevel);
          }
        else 
          {
            config.tileStorage.deleteTiles(config, zoomLevel,
              bound == null ? null : bound.getBounds2D(), task );
          }
    }
    
    private void fetchTiles( ZoomLevelDefinition zoomLevelDef, Shape bound ) 
        throws OMSException { 
        fetchTiles( zoomLevelDef, bound, null );
    }
    
    /**
     * Admin seeding entry point with deleteTile false, so stored tiles are kept and only missing
     * ones are filled.
     */
    private void fetchTiles( ZoomLevelDefinition zoomLevelDef, 
                             Shape bound, TileAdminTask task ) throws OMSException {        
        fetchTiles( zoomLevelDef, bound, task, false );
    }
    
    /**
     * Repeats renderMap's tile snapping to find the device-pixel rectangle covered by all in-bound
     * tiles; renderMap uses its width as the repeat distance for wraparound, and the result is
     * null if no tile is in bound.
     */
    private Rectangle2D getValidDeviceMapMBR( Rectangle2D boundingBox, int width, int height, ArrayList tiles ) {
        Rectangle2D mbr = null;        
        int fx=0, fy=0;
        for (int i=0 ; i<tiles.size(); i++) {
            Tile t = (Tile)tiles.get(i);
            Point2D loc = getTileLocationOnMap(boundingBox, width, height, t.getTileBoundingBox());
            // The first tile in the list sets the grid origin even if it is out of bound, because
            // later offsets are measured from it.
            if (i==0) {
                fx = (int)Math.round(loc.getX());
                fy = (int)Math.round(loc.getY());
            }
            if (!t.outOfBound()) {
                // Whole-tile offset from the origin: with fx -10 and loc.x 246.2 on 256 px tiles,
                // tx = round(256.2 / 256) = 1.
                int tx = (int)Math.round((loc.getX()-fx)/t.getTileImageWidth());
                int ty = (int)Math.round((loc.getY()-fy)/t.getTileImageHeight());
                int nx = 0;
                int ny = 0;
                
                // snap the tile onto the grid of the first tile unless its
                // offset deviates from a whole number of tiles
                if( tx != 0 && 
                    ( Math.abs( tx ) <= 0 || 
                      !( Math.abs( ( loc.getX() - fx ) / tx - t.getTileImageWidth() ) < 2 )  ) ) {
                    // Falls back to the raw rounded position when the per-tile spacing differs
                    // from the image width by 2 px or more; otherwise the tile snaps to the grid,
                    // e.g. nx = -10 + 1 * 256 = 246, which avoids hairline gaps from rounding.
                    nx = (int)Math.round(loc.getX());
                }
                else {
                    nx = fx+tx*t.getTileImageWidth();                     
                }
                   
                if( ty != 0 && 
                    ( Math.abs( ty ) <= 0 || 
                      !( Math.abs( ( loc.getY() - fy ) / ty - t.getTileImageHeight() ) < 2 )  ) ) {
                    ny = (int)Math.round(loc.getY());
                }
                else {
                    ny = fy+ty*t.getTileImageHeight();
                } 
                                
                // The first in-bound tile starts the rectangle at its top-left corner; every tile
                // then adds its bottom-right corner, so the result spans whole tiles.
                if (i==0 || mbr == null) {
                    mbr = new Rectangle2D.Float(nx, ny, 0, 0);
                }
                else {
                    mbr.add(nx, ny);
                }
                mbr.add(nx+t.getTileImageWidth(), ny+t.getTileImageHeight());
            }
        }
        return mbr;
    }
    
    /**
     * Computes the device image size, gathers the covering tiles, fetches them all, then draws
     * each tile at its snapped position, repeating tiles horizontally when wraparound is
     * requested.
     */
    private Image renderMap( ZoomLevelDefinition zoomLevelDef, 
                             Rectangle2D boundingBox, int format, Properties prop ) 
        throws OMSException {
        // If client-side tile access is set, no tiles will be cached in
        // the tile service cache. The caller of this method should have
        // checked on this and handles such scenario accordingly. Without
        // this check, the following code will fail since no proper zoom
        // level definition will be available
        if (config.isClientSideTileAccess())
          {
            // Throws rather than returning null, because without cached tiles there is nothing to
            // draw.
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06061" ) );
          }
        
        int validWidth = 0;
        
        // Calculate the real device width/height in pixels when the tiles
        // are rendered on the device.
        int width = (int)Math.round( zoomLevelDef.tileImageWidth * 
                                     boundingBox.getWidth() / zoomLevelDef.tileWidth );
        // Device size follows the level's scale: a box 2000 units wide at tileWidth 1000 and
        // tileImageWidth 256 becomes round(256 * 2000 / 1000) = 512 px.
        int height = (int)Math.round( zoomLevelDef.tileImageHeight *
                                      boundingBox.getHeight() / zoomLevelDef.tileHeight );

        long startTime = System.currentTimeMillis();     
        
        TileIterator tileIter = null;
        // The srid is parsed only when wraparound is "true" in any letter case; a non-numeric srid
        // then throws NumberFormatException.
        String wrapAroundValue = prop.getProperty( "wraparound", "false" );
        boolean wrapAround = false;
        int srid = -1;
        if( wrapAroundValue.equalsIgnoreCase( "true" ) ) {
            wrapAround = true;
            String sridValue = prop.getProperty( "srid", "-1" );
            srid = Integer.parseInt( sridValue );
        }

        if( wrapAround ) {
            double [] bounds = new double[4];
            // For wraparound the cover rectangle spans the SRS's full x range from bounds[0] to
            // bounds[2] with the map's own y range, so every tile of those rows is fetched once
            // and reused for repeated copies.
            SRS.getSRSBounds( srid, bounds );
            Rectangle2D rectTmp = new Rectangle2D.Double( bounds[0], 
                                                          boundingBox.getMinY(), bounds[2]-bounds[0], 
                                                          boundingBox.getHeight() );
            // Create the cover iterator to get all tiles that are needed for 
            // covering the given bounding box area            
            tileIter = new TileIterator( this, zoomLevelDef, rectTmp, -1, -1 );
        } else {            
            // Create the cover iterator to get all tiles that are needed for 
            // covering the given bounding box area
            tileIter = new TileIterator( this, zoomLevelDef, boundingBox, -1, -1 );
        }

        // Fetch all tiles that are needed for the map first. This should not 
        // be done inside the following fill tiles block so that this step can be
        // done with a high concurrency level. All tile fetching regardless of
        // whether they are from a storage or external source should be managed by
        // the tile fetcher pool since the pool not only controls the thread count
        // performance-wise, it also avoids the same tile from being fetched if
        // it is being fetched from another thread(co-fetching situation)
        ArrayList tiles = tileIter.getAllTiles();
        // Fetches images with no task, no request delay and no deletion; the call returns only
        // after every fetcher has been joined, unless fetching was aborted.
        fetchTiles( tiles, true, null, false, false );

        // Checked after fetching so that a shutdown during the fetch does not produce a partly
        // drawn image.
        if( tilesBeingFetched.shouldStopFetchers() )  
      {
              throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06040" ) );
      }
        
        log.finer("time to fetch tiles:" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        int imgFormat = BufferedImage.TYPE_INT_RGB;
        // ARGB keeps an alpha channel for format 14 and on Mac OS X; every other case draws into
        // an opaque RGB image.
        if( VisContext.MAC_OS_X || format == 14 ) {
            imgFormat = BufferedImage.TYPE_INT_ARGB;
        }

        BufferedImage bufImage = new BufferedImage( width, height, imgFormat );
        Graphics2D bufImageGraphics = bufImage.createGraphics();
        if (wrapAround) {
            // validWidth is the device width of one copy of the world, measured from the snapped
            // tiles; it drives the repeat loops below.
            Rectangle2D mbr = getValidDeviceMapMBR( boundingBox, width, height, tiles );
            validWidth = (int)mbr.getWidth();
            log.finer( "Actual MBR on device: " +
                       "[minx] " + mbr.getMinX() + ", " + 
                       "[miny] " + mbr.getMinY() + ", " + 
                       "[maxx] " + mbr.getMaxX() + ", " + 
                       "[maxy] " + mbr.getMaxY() + "." );
        }
          
        // Same snapping rule as getValidDeviceMapMBR, so the drawn positions agree with the
        // measured repeat width.
        int fx=0, fy=0;
        for (int i=0 ; i<tiles.size(); i++) {
            Tile t = (Tile)tiles.get(i);
            Point2D loc = getTileLocationOnMap(boundingBox, width, height, t.getTileBoundingBox());
            if (i==0) {
                fx = (int)Math.round(loc.getX());
                fy = (int)Math.round(loc.getY());
            }
            if (!t.outOfBound()) {
                int tx = (int)Math.round((loc.getX()-fx)/t.getTileImageWidth());
                int ty = (int)Math.round((loc.getY()-fy)/t.getTileImageHeight());
                int nx = 0;
                int ny = 0;
                // snap the tile onto the grid of the first tile unless its
                // offset deviates from a whole number of tiles
                if( tx != 0 && 
                    ( Math.abs( tx ) <= 0 || 
                      !( Math.abs( ( loc.getX() - fx ) / tx - t.getTileImageWidth() ) < 2 )  ) ) {
                    nx = (int)Math.round(loc.getX());
                }
                else {
                    nx = fx+tx*t.getTileImageWidth();
                }
                if( ty != 0 && 
                    ( Math.abs( ty ) <= 0 || 
                      !( Math.abs( ( loc.getY() - fy ) / ty - t.getTileImageHeight() ) < 2 )  ) ) {
                    ny = (int)Math.round(loc.getY());
                }
                else {
                    ny = fy+ty*t.getTileImageHeight();
                }
                int imgWidth = t.getTileImageWidth();
                int imgHeight = t.getTileImageHeight();
                // Each tile is drawn at its snapped position with the tile image size, not the
                // size implied by its map bounding box.
                bufImageGraphics.drawImage( t.getTileImage(), nx, ny, imgWidth, imgHeight, null);  
                if( wrapAround && validWidth > 0 ) {
                    // Copies are stepped left and right by validWidth while any part stays
                    // visible: with validWidth 1024, nx 100, imgWidth 256 and width 2500, copies
                    // go to 1124 and 2148, and the left loop draws none because -924 is not above
                    // -256.
                    for( int curX = nx - validWidth; curX > -imgWidth; curX -= validWidth ) {
                        bufImageGraphics.drawImage( t.getTileImage(), curX, ny, imgWidth, imgHeight, null);  
                    }
                    for( int curX = nx + validWidth; curX < width; curX += validWidth ) {
                        bufImageGraphics.drawImage( t.getTileImage(), curX, ny, imgWidth, imgHeight, null);
                    }
                }
                
                bufImageGraphics.setColor( Color.RED );
                
                // free the tile image asap when we're done with it
                t.clearImage();
            }            
        }
        // The list is emptied and the graphics disposed before returning, so no tile references
        // outlive the call.
        tiles.clear();
        bufImageGraphics.dispose();

        log.finer("time to render map:" + (System.currentTimeMillis() - startTime));       
        return bufImage;
    }
    
    /**
     * Converts a tile's upper-left map corner to device pixels; y is measured down from the map's
     * top because image rows grow downward: mapBox minX 0, width 2000 units, 512 px, tile minX
     * 1000 gives x 256.
     */
    private Point2D getTileLocationOnMap(Rectangle2D mapBox, int width, int height, Rectangle2D tileBox) {
        double xOffset = (tileBox.getMinX() - mapBox.getMinX()) * width / mapBox.getWidth();
        double yOffset = (mapBox.getMaxY() - tileBox.getMaxY()) * height / mapBox.getHeight();
        return new Point2D.Double(xOffset, yOffset);
    }
    
    /**
     * Creates one directory per defined level, named by the level's own number appended to
     * cacheRoot; nothing happens when no levels are defined.
     */
    private void createDirsForZoomLevels() throws OMSException {
        ZoomLevelDefinition [] levels = config.zoomLevels.getAllZoomLevels();
        if( levels == null ) {
            return; // nothing to do since no zoom level definition exists.
        }        
        for( int i = 0; i < levels.length; i++ ) {
            Util.createDirectory( config.cacheRoot + 
                                  levels[i].level );
        }
    }
    
    /**
     * Centered box at an explicit level's scale, using the same formula as getMapBoundingBox: 800
     * px wide at tileWidth 1000 and tileImageWidth 256 spans 3125 units.
     */
    private Rectangle2D getBoundingBox( int zoomLevel, double cx, double cy, int width, int height )
        throws OMSException {
        ZoomLevelDefinition zoomLevelDef = null;
        zoomLevelDef = config.zoomLevels.getZoomLevel( zoomLevel );
        if( zoomLevelDef == null ) {
            throw new OMSException( MSBundle.getMsg( "MAPVIEWER-06041" ) + "(" +
                                    zoomLevel +
                                    ")" );
            
        }
        double tileWidth = zoomLevelDef.tileWidth;
        double tileHeight = zoomLevelDef.tileHeight;
        int tileImageHeight = zoomLevelDef.tileImageHeight;
        int tileImageWidth = zoomLevelDef.tileImageWidth;
        double w = width * tileWidth/tileImageWidth;
        double h = height * tileHeight/tileImageHeight;
        return new Rectangle2D.Double( cx - w/2, cy - h/2, w, h );
    }

    /**
     *  @param delayRequests Delay every tile request by a few millisseconds
     *                       so that the total time used in tile requests
     *                       is spread out according to the number of concurrent
     *                       threads allowed. When this approach is taken, external
     *                       map adapters will have more time to fetch tiles while
     *                       at the same time the CPU impact for each individual
     *                       request will be not affected.
     */
    private void fetchTiles( ArrayList tiles, boolean fetchImage, TileAdminTask task, boolean delayRequests, boolean deleteTile )
        throws OMSException {
        // Progress is looked up from the first tile's zoom level, so every tile in the list is
        // expected to belong to that one level.
        if( tiles.size() == 0 ) {
            return;
        }
        TaskProgress progress = (task == null) ? null : 
            task.getProgressByZoomLevel(((Tile)tiles.get(0)).getZoomLevel());
        long startTime = System.currentTimeMillis();
        int i = 0;
        // With several threads and delay requested, tiles are fetched one by one until one
        // actually starts a fetcher; its wait time divided by the thread count becomes the pool's
        // initial delay, e.g. 800 ms over 4 threads gives 200 ms.
        if( config.concurrentThreads > 1 &&
        		delayRequests && tiles != null && tiles.size() > 0 ) {
            for( ; i < tiles.size(); i++ ) {
                log.finest("fetching tile " + (i+1) + " of " + tiles.size());
                
                if( tilesBeingFetched.shouldStopFetchers() || (task != null && task.shouldStop()) ) {
                    return;
                }
                Tile t = (Tile)tiles.get(i);
                
              // Tiles outside the task bound count as processed at once, so the processed count
              // can still reach the total.
              if ((task != null && !task.boundIntersects(t.getTileBoundingBox())) ) {
                if (progress != null) {
                    progress.setProcessInfo(progress.getProcessedTileNumber()+1, 
                                            t.getMeshCode().getMeshX(),
                                            t.getMeshCode().getMeshY());
                }
                continue; // skip this tile if it is not in the bound
              }
                long start = System.currentTimeMillis();  
                // Removing the stored tile first forces the fetch to produce a new copy instead of
                // reading the old one.
                if (deleteTile)
                    config.tileStorage.deleteTile( t );
                t.fetchTile( tilesBeingFetched, fetcherPool, false, isOnLine, false, task );
                if( !t.tileFetcherIsNull() ) {
                    t.joinTileFetcher();
                    long delayTime = (System.currentTimeMillis() - start)/config.concurrentThreads;
                    fetcherPool.setInitDelay( delayTime, config.concurrentThreads );
                    // Advances past the tile already fetched and joined, so the loop below
                    // continues with the next tile instead of fetching it twice.
                    i++;
                    break;
                }
            }
        }
        // Starts fetches without waiting, ending early on shutdown or a task stop; waiting happens
        // only in the join loop below.
        for( ; i < tiles.size() &&
                      !tilesBeingFetched.shouldStopFetchers() && 
                      (task == null || !task.shouldStop()); i++ ) {
            Tile t = (Tile)tiles.get(i);    
            if (task != null && !task.boundIntersects(t.getTileBoundingBox()))
              {
                if (progress != null) {
                    progress.setProcessInfo(progress.getProcessedTileNumber()+1, 
                                            t.getMeshCode().getMeshX(),
                                            t.getMeshCode().getMeshY());
                }
                continue; // skip this tile if it is not in the bound
              }
            if (deleteTile)
              config.tileStorage.deleteTile( t );
            t.fetchTile( tilesBeingFetched, fetcherPool, fetchImage, isOnLine, false, task );
            log.finest("fetching tile " + (i+1) + " of " + tiles.size());
        }
        if( !tilesBeingFetched.shouldStopFetchers() && 
            (task == null || !task.shouldStop()) ) {
            // only need to join the fetchers if we're not going to abort
            for( int j = 0; j < tiles.size(); j++ ) {
                Tile t = (Tile)tiles.get(j);
                if (task != null && !task.boundIntersects(t.getTileBoundingBox()))
                    continue; // already counted when it was skipped
                // Progress for in-bound tiles advances only after their fetcher has finished, and
                // failed tiles are counted separately from processed ones.
                t.joinTileFetcher(); // wait for the fetcher to join
                
                if (progress != null) {
                    progress.setProcessInfo(progress.getProcessedTileNumber()+1, 
                                            t.getMeshCode().getMeshX(),
                                            t.getMeshCode().getMeshY());
                }
                if (t.hasError() && progress != null) {
                    progress.setFailedTileNumber(progress.getFailedTileNumber()+1);
                }
            }
        }
        else {
            // abort the pending fetchers
            fetcherPool.abort();
        }
        if (task != null && task.shouldUpdateStatus()) {
          // The task is saved only when it asks for a status update.
          TileAdminTaskManager.updateTask(task);
        }
        if (task != null) {
            // Average seconds per tile: 5000 ms over 50 tiles gives 5000 / (1000.0 * 50) = 0.1.
            task.setTimeCostPerTile( (System.currentTimeMillis() - startTime)/(1000.0 * tiles.size()) );
        }
    }
    
    /* checks the tile against the configured security constraint; 
     * no constraint means access is allowed 
     */
    private boolean accessIsAllowed( Tile tile, HttpServletRequest req ) {
        // In client-side mode every tile is refused, so getTile serves only blank tiles.
        if( config.isClientSideTileAccess() ) {
            return false;
        }
        if( config.securityConstraint == null ) {
            return true;
        }
        
        // The constraint decides from the request, the zoom level and the tile's map bounding box.
        return config.securityConstraint.isAllowed( req, 
                                                    tile.getZoomLevel(), 
                                                    tile.getTileBoundingBox() );
    }
    
    /**
     * Format 7 reads the gif slot, 22 the jpg slot and any other value the png slot; zoomLevel
     * must be a valid level index.
     */
    public Tile getCachedBlankTile( int zoomLevel, int format ) {
        if( config == null || config.isClientSideTileAccess() ) {
            return null; // blank tile not available at this point
        }   
        switch( format ) {
        case 7:
            return gifBlankTiles[zoomLevel];
        case 22:
            return jpgBlankTiles[zoomLevel];
        default:
            return pngBlankTiles[zoomLevel];
        }
    }
    
    /**
     * The first non-empty tile per level and format is kept as the shared blank tile; later
     * candidates have their images cleared at once since they will not be reused.
     */
    public void addCachedBlankTile( Tile tile ) {
        if( tile.getTileImageBytes() == null || 
            tile.getTileImageBytes().length == 0 || 
            config.isClientSideTileAccess() ) {
            return;
        }
        int zoomLevel = tile.getTileDefinition().getZoomLevel();
        switch( tile.getTileDefinition().getImageFormat() ) {
        case 7:
            if( gifBlankTiles[zoomLevel] == null ) {
                gifBlankTiles[zoomLevel] = tile;
            } else {
                tile.clearImage(); // free the memory asap
            }
            break;
        case 22:
            if( jpgBlankTiles[zoomLevel] == null ) {
                jpgBlankTiles[zoomLevel] = tile;
            } else {
                tile.clearImage(); // free the memory asap
            }
            break;
        default:
            if( pngBlankTiles[zoomLevel] == null ) {
                pngBlankTiles[zoomLevel] = tile;
            } else {
                tile.clearImage(); // free the memory asap
            }
        }
    }
    
    /**
     * Overwrites the level's size.log with "size,count", e.g. "524288,32"; when
     * shouldResetCacheSize finds neither a size file nor tile files, both counters are zeroed
     * first.
     */
    private synchronized void updateCacheSizeFile( int zoomLevel ) {    	
    	//If store tiles in the database, do not update the size.log file.
    	if ( config.storeTilesInDB() )
    		return;
    	
        if( shouldResetCacheSize( zoomLevel ) ) {
            cacheSizeArray[zoomLevel] = 0;
            tileCountArray[zoomLevel] = 0;   
        }
        String cacheSizeFile = config.cacheRoot + zoomLevel + File.separator + SIZE_FILE_NAME;
        BufferedWriter bw = null;
        try {
            // FileOutputStream without append truncates the file, so size.log never holds more
            // than one line.
            bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( cacheSizeFile ) ) );
            bw.write( cacheSizeArray[zoomLevel] + "," + tileCountArray[zoomLevel] );
        } catch( IOException e ) {
            log.severe( MSBundle.getMsg( "MAPVIEWER-04020" ) + 
                        "File name: " + cacheSizeFile );
            log.log( Level.SEVERE, e.getMessage(), e );
        } finally {
            try {
            if( bw != null ) {
                bw.close();
            }
            }catch(Exception ie) {}
        }
    }
    
    /**
     * Same reset rule as updateCacheSizeFile but without writing size.log.
     */
    public synchronized void checkCacheSize( int zoomLevel ) {    	
        if( shouldResetCacheSize( zoomLevel ) ) {
            cacheSizeArray[zoomLevel] = 0;
            tileCountArray[zoomLevel] = 0;   
        }        
    }
    
    /**
     * size and tileNum are deltas and may be negative; if the level's size drops below zero both
     * counters are reset to zero rather than kept negative.
     */
    public synchronized void changeCacheSize( int zoomLevel, long size, int tileNum ) {
        cacheSizeArray[zoomLevel] += size;
        tileCountArray[zoomLevel] += tileNum;
        if (cacheSizeArray[zoomLevel] < 0) {
            cacheSizeArray[zoomLevel] = 0;
            tileCountArray[zoomLevel] = 0;            
        }
        updateCacheSizeFile( zoomLevel );
        
        // Only one remover is started while tilesRemover is non-null, and only when a positive
        // maxCacheSize is configured.
        if( tilesRemover == null &&
            config.maxCacheSize > 0 &&
            config.maxCacheSize-CACHE_SIZE_BUFFER < getTotalCacheSize() ) {
            tilesRemover = new TilesRemover( this );
            tilesRemover.start();
        }
    }
    
    public long getCacheSizeByZoomLevel( int level ) {
        return cacheSizeArray[level];
    }
    
    public long getTileCountByZoomLevel( int level ) {
        return tileCountArray[level];
    }
    
    /**
     * Converts both scales to tile heights in map units, then takes the first level index whose
     * tile height is at most the min height and the last index whose tile height is at least the
     * max height; null if either is not found.
     */
    public int[] getVisibleZoomLevelRange( double minScale,
                                           double maxScale,
                                           String mode )
        throws OMSException {
        double minTileH = 0;
        double maxTileH = 0;
        // Any mode other than "MAPVIEWER_NATIVE", in any letter case, is treated as a ratio scale.
        if( "MAPVIEWER_NATIVE".equalsIgnoreCase( mode ) ) {
            minTileH = getTileHeightByNativeScale( minScale );
            maxTileH = getTileHeightByNativeScale( maxScale );
        } else {
            minTileH = getTileHeightByRatioScale( minScale );
            maxTileH = getTileHeightByRatioScale( maxScale );
        }
        int minLevel = -1;
        int maxLevel = -1;
        for( int i = 0; i < config.getZoomLevels().getZoomLevelsCount(); i++ ) {
            if( minTileH >= config.getZoomLevels().getZoomLevel(i).getTileHeight() ) {
                minLevel = i;
                break;
            }
        }
        for( int i = config.getZoomLevels().getZoomLevelsCount()-1; i >= 0; i-- ) {
            if( maxTileH <= config.getZoomLevels().getZoomLevel(i).getTileHeight() ) {
                maxLevel = i;
                break;
            }
        }
        if( minLevel < 0 || maxLevel < 0 ) {
            return null;
        }        
        int [] result = new int[2];
        result[0] = minLevel;
        result[1] = maxLevel;
        return result;
    }
    
    /**
     * Pixels per unit = DPI / scale * inches per unit: with DPI 96, scale 10000 and 39.37 inches
     * per unit that is about 0.378, so a 256 px tile spans about 677 units.
     */
    public double getTileHeightByRatioScale( double scale ) 
        throws OMSException {
        double factor = Util.getInchesPerUnit( config.coordinateSystem, config.coordinateSystem.srs );
        if( factor == 0 ) {
            // A zero factor would turn pixelsPerYUnit into zero and the division below into
            // infinity, so 0 is returned instead.
            return 0; // Failed to get valid cs, so no zoom info, return 0
        }
        double pixelsPerYUnit = (SRS.getDPI()/scale)*factor;
        return config.getTileImageHeight()/pixelsPerYUnit;
    }
    
    /**
     * Native scale gives map units per inch: scale 10, 256 px and DPI 96 give 10 * 256 / 96 ≈
     * 26.67 units.
     */
    public double getTileHeightByNativeScale( double scale ) {
        return scale*config.getTileImageHeight()/SRS.getDPI();
    }
    
    private long getTotalTileNumber() {
        long totalNumber = 0;
        for(int i = 0 ; i < tileCountArray.length ; i++)
              totalNumber += tileCountArray[i];
        return totalNumber;
    }
    
    // this method is not thread safe, need synchronize it if we refine it in the future
    public long getTotalCacheSize() {
        long size = 0;        
        for( int i = 0; i < cacheSizeArray.length; i++ ) {
            size += cacheSizeArray[i];
        }
        return size;
    }
    
    /**
     * Uses the real average when tiles are counted; otherwise 10000 for the three known formats (0
     * for any other) scaled by level 0's image area over 256 by 256, e.g. 512 by 512 gives 10000 *
     * 2 * 2 = 40000.
     */
    public int getEstimatedTileSizeOnDisk() {
        long totalTileNumber = getTotalTileNumber();
        if( totalTileNumber > 0 ) {
            return (int)(getTotalCacheSize()/totalTileNumber);
        }
        int baseSize = 0;
        if( config.getImageFormat() == 22 ) {
            baseSize = 10000; // a base thumbnail tile size for a jpg tile
        } else if( config.getImageFormat() == 7 ) {
            baseSize = 10000; // a base thumbnail tile size for a gif tile
        } else if( config.getImageFormat() == 14 ) {
            baseSize = 10000; // a base thumbnail tile size for a png tile
        }
        ZoomLevelDefinition levelDef = config.zoomLevels.getZoomLevel( 0 );
        // Integer arithmetic runs left to right: a 300 px square tile gives 10000*300/256 = 11718,
        // then 11718*300/256 = 13732.
        return baseSize * levelDef.tileImageHeight/256 * levelDef.tileImageWidth/256;
    }
    
    public void clearTilesRemover() {
        // Lets the next changeCacheSize overflow start a new remover.
        tilesRemover = null;
    }

    /**
     * A counter reset is needed only when a level has neither size.log nor tile files; a missing
     * level directory is created and counts as empty.
     */
    private boolean shouldResetCacheSize( int zoomLevel ) {
        String cacheSizeFile = config.cacheRoot + 
                               File.separator +
                               zoomLevel + 
                               File.separator +
                               SIZE_FILE_NAME;
        File sizeFile = new File( cacheSizeFile );
        if( sizeFile.exists() ) {
            return false;
        }
        // if we can't find file, then check if there are any tile
        // images that belong to the given zoom level. 
        // create the directory if it does not exist
        String zoomDir = config.cacheRoot + 
                         File.separator + 
                         zoomLevel;
        
        File dir = new File( zoomDir );
        if( !dir.exists() ) {
            try {
                Util.createDirectory( zoomDir );
            } catch( Exception e ) {
                log.log( Level.FINER, e.getMessage(), e );
            }
            return true;
        } else {
            // if it exists, we check if there are tile images
            String [] files = dir.list();
            for( int i = 0; i < files.length; i++ ) {
                // Any file name containing an underscore is taken as a tile, which is enough to
                // keep the current counters.
                if( files[i].indexOf( "_" ) >= 0 ) {
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Fills the counters for each level index from its size.log, creating the file with "0,0" when
     * missing; "1500,3" gives size 1500 and count 3.
     */
    private void loadCacheSizeFromFileSystem() {
        for( int i = 0; i < config.getZoomLevels().getZoomLevelsCount(); i++ ) {
            long cacheSize = 0;
            long tileCount = 0;
        	String cacheSizeFile = config.cacheRoot + i + File.separator + SIZE_FILE_NAME;
        	File sizeFile = new File( cacheSizeFile );
        	if (!sizeFile.exists()) {
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( cacheSizeFile ) ) );
                    bw.write( "0,0" );
                } catch( IOException e ) {
                	log.severe( MSBundle.getMsg( "MAPVIEWER-04020" ) + 
                                "File name: " + cacheSizeFile );
                    log.log( Level.SEVERE, e.getMessage(), e );
                } finally {
                    try {
                        if( bw != null ) {
                            bw.close();
                        }
                    }catch( IOException ie ) {}
                }	
        	} else {
	        	BufferedReader br = null;
	        	try {
	        	    br = new BufferedReader( new InputStreamReader( new FileInputStream( cacheSizeFile ) ) );
	        	    String sizeStr = br.readLine();
	        	    if( sizeStr == null ) {
	        	        cacheSize = 0;
	        	        tileCount = 0;
	        	    } else {
	        	        String [] strs = sizeStr.split( "," );
	        	        try {
	        	            // A malformed line keeps whatever parsed before the failure: "1500"
	        	            // sets size 1500, then strs[1] throws and the count stays 0.
	        	            cacheSize = Long.parseLong( strs[0] );
	        	            tileCount = Long.parseLong( strs[1] );
	        	        } catch( Exception e ) {
	        	            // invalid field, not thing to do: size was initialzied as zero 
                        }
	        	    }
	        	} catch( IOException ioe ) {
                    log.severe( MSBundle.getMsg( "MAPVIEWER-04020" ) + 
                                "File name: " + cacheSizeFile );
	        	    log.log( Level.SEVERE, ioe.getMessage(), ioe );
	        	} finally {
	        	    try {
                        if( br != null ) br.close();
	        	    } catch( IOException ie ) {}
                }
        	}
            // Runs even when reading failed, so the level falls back to zero for any value not
            // parsed.
            cacheSizeArray[i] = cacheSize;
            tileCountArray[i] = tileCount;
        }
    }
    
    /*
     * Copies the "offline." images from the adapter jar into the cache
     * root, stopping at the first one that already exists there.
     */
    private void loadOffLineImagesFromAdapterJar() {
        try {
            // No adapter jar configured means there are no offline images to copy.
            if( config.adapterClassPathIsEmpty() ) {
                return;
            }
            JarFile jar = new JarFile( config.adapterClassPath );
            if( jar == null ) {
                return;
            }
            try {
            Enumeration entries = jar.entries();
            while( entries.hasMoreElements() ) {
                JarEntry entry = ( JarEntry )entries.nextElement();
                // Each matching entry is copied to cacheRoot plus the entry name.
                if( entry.getName().startsWith( "offline." ) ) {
                    File outFile = new File( config.cacheRoot + entry.getName() );
                    if( outFile.exists() ) {
                        return; // already existed, nothing to do
                    }
                    InputStream input = jar.getInputStream( entry );
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream( outFile.getAbsolutePath() );
                        byte [] buffer = new byte[100];
                        // Copies in 100-byte chunks until read returns -1 at end of stream.
                        for( int i = input.read( buffer ); i > 0; i = input.read( buffer ) ) {
                            out.write( buffer, 0, i );
                        }
                    } finally {
                        try {
                            input.close();
                        } finally {
                            if( out != null ) {
                                out.close();
                            }
                        }
                    }
                }
            }
            } finally {
                // The jar is closed in finally, including after the early return for an existing
                // image.
                jar.close();
            }
        } catch( IOException ioe ) {
            // An I/O failure is only logged, so a missing or unreadable jar does not stop the
            // cache from starting.
            log.warning( "Cannot load the offline image from the adapter jar file: " +
                         config.adapterClassPath );
            log.log( Level.WARNING, ioe.getMessage(), ioe );
        }
    }
    
    /**
      * @param deleteTile delete the tile first before put it into tile cache
     */
    private void fetchTiles( ZoomLevelDefinition zoomLevelDef, Shape bound, 
                             TileAdminTask task, boolean deleteTile )
        throws OMSException {        
        // A first run stamps and saves the level's start time; a restarted task whose level
        // already reached its total returns without fetching.
        TaskProgress progress = task.getProgressByZoomLevel(zoomLevelDef.level);
        if (progress.getStartTime() == null) {
            progress.setStartTime(new Date(System.currentTimeMillis()));
            TileAdminTaskManager.updateTask(task);
        }
        else if (progress.getProcessedTileNumber() >= progress.getTotalTileNumber()) {
            // this is a restart process, and if the progress reaches
            // the goal, then there is nothing to do.
            return;
        }
                
        // The area comes from task.getBound() rather than the bound argument, which is reused
        // below for each block, and it must be a Rectangle2D for this cast to succeed.
        Rectangle2D rect = (Rectangle2D)task.getBound();
        double minx = rect.getMinX();
        double miny = rect.getMinY();
        double maxx = rect.getMaxX();
        double maxy = rect.getMaxY();
        
        double stepx = task.getPartitionWidth();
        if (stepx <= 0) {
            stepx = maxx - minx;
        }
        // Blocks are square: with a bound of 0..100 by 0..50 and no partition width, the step is
        // 100, giving one block of 100 by 50 since h is clipped to maxy - dy.
        double stepy = stepx;
        double dx = 0;
        double dy = 0;
        long mx = -1;
        long my = -1;
        if (progress.getTileX() >= 0 && progress.getTileY() >= 0) {
            // this is a restart process
            // set the new partition starting pt based on tileX and tileY
            mx = progress.getTileX();
            my = progress.getTileY();
            // Resume block index from the stored tile index: tileWidth 10, coordinate system minX
            // 0, bound minx 35, partition 20 and mx 7 give floor((70 - 35) / 20) = 1, so dx = 55.
            int blockX = (int)Math.floor((mx*zoomLevelDef.tileWidth - (minx-config.coordinateSystem.minX))
                                         /task.getPartitionWidth());
            int blockY = (int)Math.floor((my*zoomLevelDef.tileHeight - (miny-config.coordinateSystem.minY))
                                         /task.getPartitionWidth());
                                         
            dx = minx + blockX * task.getPartitionWidth();
            dy = miny + blockY * task.getPartitionWidth();
            // A start below the bound falls back to the bound origin and drops the resume index,
            // so that axis is processed from its first tile.
            if (dx < minx) {
                dx = minx;
                mx = -1;
                log.warning( "tileX is user_sdo_tile_admin_tasks is out of BOUND." );
            }
            if (dy < miny) {
                dy = miny;
                my = -1;
                log.warning( "tileY is user_sdo_tile_admin_tasks is out of BOUND." );
            }
        }
        else {
            dx = minx;
            dy = miny;
            mx = -1;
            my = -1;
        }
        // Walks blocks left to right along a row, then resets dx and moves up one step, until the
        // bound's top is passed.
        while (dy < maxy) {
            while (dx < maxx) {
                 // update block
                 // get the intersect bounds of the current block and the specified task bound!
                double w = Math.min(stepx, maxx-dx);
                double h = Math.min(stepy, maxy-dy);
                bound = new Rectangle2D.Double(dx, dy, w, h);                
                // The resume indices apply only to the first block processed; the iterator hands
                // out tiles in batches so memory stays bounded on large areas.
                TileIterator tileIter = new TileIterator( this, zoomLevelDef, (Rectangle2D) bound, mx, my );                
                ArrayList tiles = tileIter.getNextBatchTiles(deleteTile);
                while( tiles != null ) {
                    // Both stop paths stamp the finish time and save the task, so a later restart
                    // can resume from the recorded tile position.
                    if( task != null && task.shouldStop() ) {
                        progress.setFinishTime(new Date(System.currentTimeMillis()));
                        TileAdminTaskManager.updateTask( task );
                        return;
                    }
                    if( tilesBeingFetched.shouldStopFetchers() ) {
                        progress.setFinishTime(new Date(System.currentTimeMillis()));
                        TileAdminTaskManager.updateTask( task );
                        return;
                    }
                    // Type 3 marks each tile for zipping and points it at the same temporary layer
                    // folder where zipCache writes instance.json.
                    if( task.type == 3 )
                        for( int k = 0; k < tiles.size(); k++ ) {
                            Tile t = ( Tile )tiles.get(k);
                            t.setTileForZipping( true );
                            t.setTmpRootForTileLevels( task.getTmpCacheRootForZipping() + 
                                                       File.separator + 
                                                       config.dataSource  + "." + config.mapSourceName + 
                                                       File.separator );
                        }
                    // Batches are fetched with request delay on, without images in memory, and
                    // with the caller's deletion choice.
                    fetchTiles( tiles, false, task, true, deleteTile );
                    tiles.clear();
                    tiles = tileIter.getNextBatchTiles(deleteTile);
                }
                tiles = null;
                // reset tile indexes to the default values, if the above stop
                // process operation worked well, that means the processing of 
                // the next big block should start from the beginning, or
                // return in "if (task.shouldStop())". If the above stop process
                // operation did not work well, then the processing will be aborted
                // at the beginning of the above loop for each tile
                mx = -1;
                my = -1; 
                dx += stepx; 
            }
            dx = minx;
            dy += stepy;            
        }
        progress.setFinishTime(new Date(System.currentTimeMillis()));
        // A stopped task keeps its real processed count so a restart can continue; only a
        // completed pass sets it to the total.
        if (!task.shouldStop()) {
            progress.setProcessedTileNumber(progress.getTotalTileNumber());
        }
        TileAdminTaskManager.updateTask(task);
    }
}
