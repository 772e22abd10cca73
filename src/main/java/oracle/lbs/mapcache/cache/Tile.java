package oracle.lbs.mapcache.cache;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.mapcache.TileDefinition;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The class Tile provides an interface and abstraction of what is 
 * inside a tile.
 */
public class Tile{
  // following definitions are for image format

  /** image format GIF */
  public static final int FORMAT_GIF = 7;
  /** image format PNG */
  public static final int FORMAT_PNG = 14;
  /** image format JPEG */
  public static final int FORMAT_JPEG = 22;
    
  /** The time to wait for the tile to be fetched.
    * Normally, Tile waits for some time before doing fetching itself.
  */
  private static final int WAITING_TIME_OUT = 15 * 60 * 1000;
  
  /** The common logger for MapCache.
  */
  private static Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  
  /** 
   * The configuration that contains the tile, like the properties  
   * (tileSize, imageFormat, proxy host,etc).
   */
  private CacheInstanceConfig cacheConfig = null;

  /** The meshCode of the tile 
   */
  private MeshCode meshCode = null;
  
  /** The ZoomLevelDefinition. What tile size, scale, and mesh covers the tile. 
   */
  public ZoomLevelDefinition zoomLevelDef = null;

  /** The fileName of the tile.
   */
  private String tileFilePath = null;

  /** The file path of the UTFGrid data of the tile.
  */ 
  private String utfgridFilePath = null;

  /** The actual image of the tile  */
  private Image tileImage = null;
  /** The buffer that holds the tile image 
    * imageBytes is not necessarily the tile image on disk (cache) since it
    * may be the blank image produced by this product with the default settings.
   */
  private byte[] imageBytes = null;
  /** If the tile should contain UTFGrid data.
   */
  private boolean withUTFGrid =  false; 
  /** The UTFGrid data */
  private String utfGrid = null;
  /** Indicate if the image is fetched.
    * ready to use. It could be fetched from disk, created, or fetched 
    * from the external map service.
    */
  private boolean fetched = false;
  /** If this tile is included in another tile.
    */
  private boolean isUpperLevelTile = false;
  /** Indicates that if this tile should be broken into smaller tiles.
    * If a tile should be created by fetching an upper level tile, the fetched
    * upper level tile should be broken into many small lower lever tiles.
    */
  private boolean breakTile = true; 
  /** The moment when the tile fetching starts.
    * This value is set to the system time by startTiming().
   */
  private long fetchingStartTime = 0;
  /** True if the last fetching process has finished. */
  private boolean tileFetchingFinished = false;
  /** The TileDefinition.
   */
  private TileDefinition tileDef = null;
  /** Is the tile blankTile 
   */
  private boolean isBlankTile= false;

  /**
    * The MapCache to which the tile belong.
  */
  private MapCache cache = null;

  /** A tile can either be a whole tile, or a portion of a tile.
    * If isWholeTile is true, the tile is not a portion of any other
    * tile.
    */ 
  private boolean isWholeTile = true;
  /** The lastModified stamp of the tile.
  * The time is set into a servlet response's header as well in order to take 
  * advantage of the HTTP caching.
  */
  private long lastModified = -1;
  /** A flag used for determining if the previous attempt to fetch a tile
    * had failed. If it is true, the future calls for fetching may
    * be cut.
    */
  private boolean fetchingFailed = false;
  /** The tile fetcher. */
  private TileFetcher tileFetcher = null;
  
  
  SynchronizedTileTable tileTable = null;
  /** TileFetcherPool.
   */
  TileFetcherPool tileFetcherPool = null;

  /** If the tile image is fetched */
  boolean fetchImage = false;
  /**
   * If the cache is online (base map source).
   */
  boolean cacheIsOnLine =false;

  /** The flag for noData. 
  * If noData is true, no tile image stream is returned.
  */
  private boolean noDataFlag = false;

  /** The flag to indicate if the tile should be saved
   for zipping later */
  private boolean bTileForZipping = false;

  /**  The root temparery directory to store tile levels imageFiles
   before zipping. This only used fot zipping */
  private String strTmpRootForTileLevels = null;
      
  /**
   * Bare constructor for tiles built inside this class (upper level, sub-tiles, cached blank
   * tiles); every field keeps its default, including a null tileDef, so the caller must set
   * whatever it later uses.
   */
  private Tile()
  {
    
  }
  
  /** Creates a tile for which the mesh code is known.
    * An exception is thrown if the zoom level is invalid.
    */
  public Tile(MapCache cache, String meshCodeStr, int zoomLevel) throws OMSException
  {
    this.cache = cache;
    this.cacheConfig = cache.config;
    if(this.cacheConfig != null) {
      this.withUTFGrid = cacheConfig.isWithUTFGrid();
    }
    // setMeshCode must run first: the TileDefinition below reads zoomLevelDef and meshCode, and
    // setMeshCode throws before that if the zoom level is unknown.
    setMeshCode(meshCodeStr, zoomLevel);
    this.tileDef = new TileDefinition(zoomLevel, this.zoomLevelDef.scale, 
          this.zoomLevelDef.levelName, this.meshCode.boundingBox, 
          this.meshCode.meshX, this.meshCode.meshY, this.zoomLevelDef.tileImageWidth,
          this.zoomLevelDef.tileImageHeight, this.cacheConfig.imageFormat, this.cacheConfig.externalMapServiceURL,
          this.cacheConfig.proxyHost, this.cacheConfig.proxyPort);
  }
  
  /** Creates a tile using the native coordinates (x, y). 
    * The values of coordinates x and y are based on the coordinate system of
    * the cache.
    *
    * @param x
    *      The x-coordinate on the cache.
    * @param y
    *      The y-coordinate on the cache.
    * @param zoomLevel
    *      The zoomlevel of the tile.
   */
  public Tile(MapCache cache, double x, double y, int zoomLevel) throws OMSException
  {
    this.cache = cache;
    this.cacheConfig = cache.config;
    if(this.cacheConfig != null) {
      this.withUTFGrid = cacheConfig.isWithUTFGrid();
    }
    setMeshCode(x, y, zoomLevel);
    this.tileDef = new TileDefinition(zoomLevel, this.zoomLevelDef.scale, 
          this.zoomLevelDef.levelName, this.meshCode.boundingBox,
          this.meshCode.meshX, this.meshCode.meshY, this.zoomLevelDef.tileImageWidth,
          this.zoomLevelDef.tileImageHeight, this.cacheConfig.imageFormat, this.cacheConfig.externalMapServiceURL,
          this.cacheConfig.proxyHost, this.cacheConfig.proxyPort);
  }

  /** Creates a Tile object which is defined in the X, Y coordinate system. 
   * @param mx The horizontal mesh index of the tile. 
   * @param my The vertical mesh index of the tile.
   * @param zoomLevel The zoom level of of the tile.
   *@exception OMSException
   *         Thrown when the zoom level is invalid.
   */
  public Tile(MapCache cache, long mx, long my, int zoomLevel) throws OMSException
  {
    this.cache = cache;
    this.cacheConfig = cache.config;
    if(this.cacheConfig != null) {
      this.withUTFGrid = cacheConfig.isWithUTFGrid();
    }
    setMeshCode(mx, my, zoomLevel);
    this.tileDef = new TileDefinition(zoomLevel, this.zoomLevelDef.scale, 
          this.zoomLevelDef.levelName, this.meshCode.boundingBox, 
          this.meshCode.meshX, this.meshCode.meshY, this.zoomLevelDef.tileImageWidth,
          this.zoomLevelDef.tileImageHeight, this.cacheConfig.imageFormat, this.cacheConfig.externalMapServiceURL,
          this.cacheConfig.proxyHost, this.cacheConfig.proxyPort);
  }

  /**
   * Builds a fresh tile from the mesh X/Y and level only; the image, bytes, flags and fetch state
   * are not carried over. Returns null if construction throws.
   */
  @Override
  public Object clone()
  {
    try {
      return new Tile(cache, this.meshCode.meshX, 
                this.meshCode.meshY, this.zoomLevelDef.level);
    } catch (Exception e) {
      return null;
    }
  }

  /** Gets the TileDefinition for the tile.
    */  
  public TileDefinition getTileDefinition()
  {
    return tileDef;
  }

  /** Sets the last modified information. 
   */
  public void setLastModified(long mod)
  {
    lastModified = mod;
  }

  /** Gets a Tile object that is an upper level tile of this tile object.
    * Its image size is the tile size multiplied by the upper level factors.
    */
  public Tile getUpperLevelTile()
  {
    // The upper level tile keeps the same zoom level and zoomLevelDef but covers the parent mesh,
    // and its image is the tile size times the upper level factors, e.g. 256x256 tiles with
    // factors 2 and 2 give a 512x512 request.
    Tile newTile = new Tile();
    newTile.cache = this.cache;
    newTile.isUpperLevelTile = true;
    newTile.cacheConfig = this.cacheConfig;
    newTile.zoomLevelDef = this.zoomLevelDef;
    newTile.meshCode = this.meshCode.getUpperLevelMeshCode();
    // Zipping settings are passed on so the sub-tiles cut from this tile are also copied for
    // zipping.
    if (this.bTileForZipping)
    {
      newTile.bTileForZipping = this.bTileForZipping;
    }
    if (this.strTmpRootForTileLevels != null)
    {
      newTile.strTmpRootForTileLevels = this.strTmpRootForTileLevels;
    }
    
    newTile.tileDef = new TileDefinition(this.tileDef.getZoomLevel(), 
                      this.zoomLevelDef.scale, this.zoomLevelDef.levelName, 
                      newTile.meshCode.boundingBox, newTile.meshCode.meshX, 
                      newTile.meshCode.meshY, this.zoomLevelDef.tileImageWidth *this.zoomLevelDef.upperLevelXFactor,
                      this.zoomLevelDef.tileImageHeight * this.zoomLevelDef.upperLevelYFactor, 
                      this.cacheConfig.imageFormat, this.cacheConfig.externalMapServiceURL,
                      this.cacheConfig.proxyHost, this.cacheConfig.proxyPort);
    return newTile;
  }
 
  /**
   *  Waits for another thread to fetch the tile.
   *  It will return after notify is called, or waittime has passed
   *  (i.e., WAITING_TIME_OUT).
   */
  public synchronized void waitForTile()
  {
    // Waits in slices of WAITING_TIME_OUT (15 * 60 * 1000 = 900000 ms, 15 minutes). waitedTooLong
    // measures from fetchingStartTime, so if startTiming was never called (value 0) the first
    // wake-up ends the loop. Interrupts are swallowed and the loop goes on.
    while (!this.tileFetchingFinished) {
      try{
        wait(WAITING_TIME_OUT);
        if(waitedTooLong()) {
          log.warning("Waiting for tile timeout.");
          break;
        }
      }catch(Exception e) { }
    }
  }

  /** Sets the fetched flag. When fetching a tile is successful (no exception 
   * is thrown), setFetched(true) should be called to indicate that the tile is 
    * ready to use. setFetched(false) should be called in the cases when 
    * exceptions are caught.
    * Also, notify other threads that the tile is ready.
    * @param f true indicates that the tile is already fetched.
    */
  public synchronized void setFetched(boolean f)
  {
    fetched = f;
    // The finished flag is set on failure as well, so waiters always wake; they must check
    // tileIsFetched to learn the outcome.
    this.tileFetchingFinished = true;
    notifyAll();
  }

  /**
   * Provides information if the tile fetching thread has an error.
   * @return whether the tile is in an error state
   */
  public boolean hasError(){
    if(tileFetcher != null && tileFetcher.hasError()){
      return true;
    }
    return false;
  }

  /** Waits till tileFetcher finishes fetching. 
   */
  public void joinTileFetcher(){
     // The join is bounded by WAITING_TIME_OUT; an interrupt just ends the wait early.
     if(tileFetcher!=null && tileFetcher.isAlive()){
      if(!tileFetcher.isInterrupted()){
         try {
           tileFetcher.join(WAITING_TIME_OUT);
         } catch (InterruptedException ie){
           // Do nothing
         }
      }
    }
  }

  /**
   * Fetches a tile with the fetchImage flag set.
   * @param fetchImage if true fetch the image, otherwise not.
   * @exception OMSException
   * thrown if fetching the tile fails.
   */
  public void fetchTile(SynchronizedTileTable tilesBeingFetched,
            TileFetcherPool fetcherPool, boolean fetchImage, boolean cacheIsOnLine, boolean waitForTile,
            TileAdminTask task)
          throws OMSException
  {
    // These values are kept so getTileImageStream can refetch later with the same table, pool and
    // flags.
    this.tileTable = tilesBeingFetched;
    this.tileFetcherPool = fetcherPool;
    this.fetchImage = fetchImage;
    this.cacheIsOnLine = cacheIsOnLine;
    // Out-of-bound tiles get the blank image. Upper level tiles are excluded because their
    // enlarged mesh may reach past the bounds while some children lie inside.
    if(meshCode.isOutsideBound() && !isUpperLevelTile) {
      fetchBlankTile(tilesBeingFetched);
      if(fetchImage)
        this.tileImage = getTileImage();
      return;
    }

    if(!exists()) {
      if(!cacheIsOnLine)
      {
        fetchBlankTile(tilesBeingFetched);
        if(fetchImage)
          this.tileImage = getTileImage();
      } else if(!isUpperLevelTile && zoomLevelDef.fetchUpperLevelTile)
      {
        // The upper level tile is always fetched with its image and as online; this tile then
        // shares its fetcher, so hasError and joinTileFetcher report on the upper level fetch.
        Tile upperLevelTile = getUpperLevelTile();
        upperLevelTile.fetchTile(tilesBeingFetched, fetcherPool, true, true, waitForTile, task);
        this.tileFetcher = upperLevelTile.tileFetcher;
      } else { 
        // 
        // Fetch the tile using its own size.
        //
        tileFetcher = null;
        if ( fetcherPool != null)
          tileFetcher = fetcherPool.getTileFetcher(this, fetchImage, waitForTile, task);
        // No pooled fetcher and the caller wants to wait: the fetch runs in this thread, and any
        // failure comes back as OMSException.
        if (tileFetcher == null && waitForTile) {
          // If no fetcher is available and the caller waits,
          // fetch the tile directly from this thread
          TileFetcher fetcher = new TileFetcher(tilesBeingFetched,this,cacheConfig,fetchImage,task);
          try {
            fetcher.fetchTile();
          } catch (Exception e) {
            throw new OMSException(e);
          }
        } else {
          log.finer("Start fetching thread for " + toString());
          // A new thread is made only when no task is given; with a task and no pooled fetcher,
          // nothing is started here.
          if (tileFetcher == null && task == null)
            tileFetcher =
                    new TileFetcher(tilesBeingFetched,this,cacheConfig, fetchImage,task);
          if (tileFetcher != null) {
            tileFetcher.start();
            if (waitForTile) {
              try {
                // The join may time out after 15 minutes with the fetch still running.
                tileFetcher.join(WAITING_TIME_OUT);
              } catch (InterruptedException ie) {
              }
            }
            // The fetcher's exception is rethrown only if the tile was not marked fetched.
            if (tileFetcher.exception != null && fetched == false ) // Force fetching to stop
              throw tileFetcher.exception;
          }
        }
      }
    } else {
       // The tile is in storage, so no fetch is needed.
       fetched = true;
       if(fetchImage)
         this.tileImage = getTileImage();
       if(bTileForZipping)
       {
         if(this.tileImage == null)
           this.tileImage = getTileImage();
         // Zip copy path: <tmpRoot>/<level>/<meshCode>.<ext>, e.g. level 3 in PNG gives
         // <tmpRoot>/3/<meshCode>.PNG.
         String tileName = this.strTmpRootForTileLevels + File.separator + zoomLevelDef.level 
                    + File.separator + meshCode.getMeshCodeString() + "." + getFileExtension(cacheConfig.imageFormat);
         Util.saveTileForZipping(this,tileName);
       }
    }
  }

  /** Gets the image stream of the tile.
   * If the tile does not exist, it is fetched again up to 10 times.
   * @param format The image format of the returned stream.
   * @exception OMSException When the input stream cannot be open, which is unlikely.
   * @return the input stream of the tile image, or null if the noData flag is set.
   */   
  public InputStream getTileImageStream(int format)
          throws OMSException
  {
    InputStream is = null;
    // Bytes held in memory are returned only when the requested format matches the tile
    // definition's format; otherwise they are converted below.
    if (this.imageBytes != null  && (format == this.tileDef.getImageFormat())) {
      return new ByteArrayInputStream(this.imageBytes);
    }
    // With noData set, callers get null instead of a stream.
    if(this.noDataFlag) return null;
    int count = 0;
    // Up to 10 synchronous refetches (waitForTile true, no task), reusing what the last fetchTile
    // stored.
    while(count < 10 && !exists()) {
      count ++;
      log.finer(this.toString() + " does not exist. Try refetching." 
          + count);
          
      fetchTile(this.tileTable, this.tileFetcherPool, this.fetchImage,
              this.cacheIsOnLine, true, null);
    }
    // An image held in memory wins over storage; it is flushed after encoding but the reference is
    // kept.
    if (this.tileImage != null) {
      is = Util.convertImageToStream(this.tileImage, format);
      this.tileImage.flush();
    } else {
      // readTile is expected to fill imageBytes; null afterwards means the tile could not be read.
      cacheConfig.tileStorage.readTile(this);
      if (this.imageBytes != null) {
        is = new ByteArrayInputStream(this.imageBytes);
        //
        // if tile cache format is same as the image format return immediately
        //
        if (format == cacheConfig.imageFormat) {
          // Same format as the cache: the stored bytes are returned without decoding.
          return is;
        } else {
          // format conversion is needed
          try {
            // convert saved gif to conventional gif before converting to
            // another format
            this.tileImage =
                    Util.getGIFEncodableImage(
                            ImageIO.read(is),
                            this.tileDef.getImageWidth(),
                            this.tileDef.getImageHeight());
          } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            throw new OMSException("CANNOT_LOAD_IMAGE_FILE" + this.toString());
          }
          is = Util.convertImageToStream(this.tileImage, format);
          this.tileImage.flush();
          // The converted image is dropped so a later call does not take it for the stored one.
          this.tileImage = null;
        }
      } else {
        throw new OMSException(
                "Can not open tile image stream!" + " (" + this.toString()
                + ")");
      }
    }
    return is;
  }

  /** Gets the stream of the UTFGrid data.
   */
  public InputStream getTileUTFGridStream() throws OMSException
  {
    // Called only for its side effect of making sure the tile is fetched, which also loads
    // utfGrid; the image stream is not used.
    getTileImageStream(cacheConfig.getImageFormat());
    if(this.noDataFlag) return null;
    InputStream is = null;
    if(this.utfGrid != null) {
    try {
      is = new ByteArrayInputStream(this.utfGrid.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) { 
         log.warning("Failed to convert utfGrid into UTF-8 byte stream.");
         throw new OMSException(e.getMessage());
       }
    }
    return is;
  }

  /** Gets the tile image. */  
  public Image getTileImage() throws OMSException{
    // Stamps lastModified on first image access if nothing set it (the default is -1).
    if(lastModified <=0) {
      this.lastModified = System.currentTimeMillis();
    }
    if (tileImage != null) return tileImage;
    if(this.imageBytes != null) {
       try {
         tileImage = ImageIO.read(new ByteArrayInputStream(this.imageBytes));
       } catch (IOException ie){
         throw new OMSException(ie);
       }
       return tileImage;
    }
    // For non-persistent tiles exists is always false, so this path always loads the blank tile
    // first.
    if(! exists()) {
      fetchBlankTile(this.tileTable);
      log.warning("Tile does not exist; a blank image is fetched.");
    } 
    InputStream in = getTileImageStream(cacheConfig.imageFormat);
    // On EOFException the stream is read once more from a freshly opened stream; any second
    // failure becomes OMSException.
    try {
      tileImage = ImageIO.read(in);
    }catch (EOFException eofe) {
      //
      // Retry once with a fresh stream.
      //
      try{  
        if(in != null) {
          in.close();
          in = null;
        }
        in = getTileImageStream(cacheConfig.imageFormat);
        tileImage = ImageIO.read(in);
      } catch(Exception e) {
        throw new OMSException("Failed to load tile image." + this.toString(), e);
      } finally {
        if(in != null){
          try {
            in.close();
          } catch (Exception ee) {}
          in = null;
        }
      }
    } catch (IOException ie) {
      throw new OMSException("Failed to load tile image." + this.toString(), ie);
    } finally {
      if(in != null){
        try {
          in.close();
        } catch (Exception ee) {}
        in = null;
      }
    }
    return tileImage;
  }

  /** Returns the width of the tile.
    * If isUpperLevelTile is true, the returned value
    * is different from zoomLevelDef.tileImageWidth.
    */  
  public int getTileImageWidth()
  {
    return this.tileDef.getImageWidth();
  }

  /** Returns the height of the tile. 
    *
    * If isUpperLevelTile is true, the returned value
    * is different from zoomLevelDef.tileImageHeight.
    */  
  public int getTileImageHeight()
  {
    return this.tileDef.getImageHeight();
  }

  /** Gets the bounding box of this cell. 
   * If the cell is a tile to be fetch from the external map server, the 
   * bounding box is the one to be sent in the request. It might not 
   * be the same as specified by ZoomLevelDefinition.
   */
  public Rectangle2D getTileBoundingBox()
  {
    return tileDef.getBoundingBox();
  }

  /** Checks if the tile is an internal tile or an external map server tile. 
    */
  public boolean isInternalTile()
  {
    return this.cacheConfig.isInternal;
  }

  /** Gets the name of the zoom level of this tile. 
    */
  public String getZoomLevelName()
  {
    return zoomLevelDef.levelName;
  }

  /** Gets the scale of the zoom level of this tile.
    */
  public double getZoomLevelScale()
  {
    return zoomLevelDef.scale;
  }

  /** Gets the description of the zoom level of this tile.
    */  
  public String getZoomLevelDescription()
  {
    return zoomLevelDef.description;
  }

  /** Gets the zoom level of this tile.
    */
  public int getZoomLevel()
  {
    return zoomLevelDef.level;
  }

  /** Gets the mesh code string of this tile. 
    */
  public String getMeshCodeStr() 
  {
    // Once marked blank, every tile reports the same mesh code string.
    if(isBlankTile) return "blankTile";
    return this.meshCode.getMeshCodeString();
  }

  /** Gets the mesh code of this tile. 
    */
  public MeshCode getMeshCode()
  {
    return this.meshCode;
  }

  /** Gets the image format maintained in the tile.
    */  
  public int getImageFormat()
  {
    return this.tileDef.getImageFormat();
  }

  /** Clears the image of the tile. 
    * This is a utility function used for clearing data.
    */
  public void clearImage()
  {
    this.imageBytes = null;
    if(tileImage != null)
      tileImage.flush();
    tileImage = null;
  }
  
  /** Checks if the tile is fetched. 
    */  
  public boolean tileIsFetched()
  {
    return fetched;
  } 

  /** Starts timing.
    * The timing data is used for tile fetching.
    */
  public void startTiming()
  {
    fetchingStartTime = System.currentTimeMillis();
  }

  /** Checks if the function waitForTile has been wating for too long.
    * The time out value is set by WAITING_TIME_OUT
    */
  public boolean waitedTooLong()
  {
    return (System.currentTimeMillis()-fetchingStartTime) > WAITING_TIME_OUT;
  }

  /** Breaks the tile into smaller tiles.
    */  
  public void breakTile()
          throws OMSException
  {
    // The image must be a BufferedImage; the cast fails otherwise. The image is cleared even when
    // breakImage returns early for a non-upper-level tile.
    if (this.tileImage == null) {
      this.tileImage = getTileImage();
    }
    this.breakImage((BufferedImage) this.tileImage);
    this.clearImage();
  }

  /** Save the image into the cache, using this.meshCode. 
    */
  public void saveImage(Image image)
          throws OMSException
  {
    saveImage((BufferedImage)image, this.meshCode);
  }
  
  /** Saves the image in the tile into cache file. 
   * This function should be used when the tile is already 
    * associated with an image.
    */
  public void saveImage()
          throws OMSException
  {
    cacheConfig.tileStorage.saveTile(this);
  }

  /** Gets the file path of the tile image.
   */
  public String getTileFilePath()
  {   
    if(this.tileFilePath != null)
    {
      return tileFilePath;
    }
  
    // cacheRoot is joined without a separator, so it must end with one: "<root>/" + 3 + "/" +
    // "<meshCode>" + ".PNG".
    return cacheConfig.cacheRoot
                      +this.zoomLevelDef.level + File.separator
                      + this.meshCode.getMeshCodeString() + "." +
                      getFileExtension(cacheConfig.imageFormat);
  }
   
  /** Gets the UTFGridFilePath. 
   */
  public String getUTFGridFilePath()
  {   
    if(this.utfgridFilePath != null)
      return utfgridFilePath;
  
    return cacheConfig.cacheRoot
                      +this.zoomLevelDef.level + File.separator
                      + this.meshCode.getMeshCodeString() + ".json" ;
  }

  /** 
    * Gets the URL through which the tile is accessed from outside of MapCache.
    * The URL is: BaseURL/level/meshCode.extension, where the layer's base_url
    * serves its cache folder; without one, the tile server's gettile request.
    */
  public String getTileURL()
  {
    if (cacheConfig.baseURL == null)
      return MCSServlet.baseURL + "/mcserver?request=gettile&format=" + getFileExtension(cacheConfig.imageFormat)
        + "&zoomlevel=" + zoomLevelDef.level + "&mapcache=" + cacheConfig.dataSource + "." + cacheConfig.mapSourceName
        + "&mx=" + meshCode.getMeshX() + "&my=" + meshCode.getMeshY();
    return this.cacheConfig.baseURL + "/" + zoomLevelDef.level +
      "/" + this.meshCode.getMeshCodeString() + "." +
      getFileExtension(this.cacheConfig.imageFormat);
  }
  
  /** Return if the tile is included in another tile	
   * @return
   * 	true if the tile is included in another tile
   */
  public boolean isUpperLevelTile()
  {
    return isUpperLevelTile;
  }

  /**
   * Set Tile image
   */
  public void setTileImage(Image image)
  {
    tileImage = image;
  }

  /** 
   * Set Tile image bytes
   */
  public void setTileImageBytes(byte[] bytes)
  {
    imageBytes = bytes;
  }

  /** 
    * Gets the proxy host.
    */
  public String getProxyHost()
  {
    return cacheConfig.proxyHost;
  }
      
  /** Gets the proxy port.
    */    
  public String getProxyPort()
  {
    return cacheConfig.proxyPort;
  }

  /** Sets the tileBoundingBox.
    * The tile bounding box is the actual bounding box to be sent in the 
    * request to fetching the tile image.
    */
  public void setTileBoundingBox(Rectangle2D box)
  {
    this.tileDef.setBoundingBox(box);
  }

  /** Sets the image width and height.
    * imageWidth and imageHeight are the actual width and height for the 
    * tile image to be fetched.
    */  
  public void setTileImageSize(int width, int height)
  {
    this.tileDef.setImageSize(width, height);
  }

  /** Sets if the tile is a whole tile, or is only a part of one.
  */
  public void setIsWholeTile(boolean wt)
  {
    isWholeTile = wt;
  }  

  /** Gets if the tile is a whole tile, or is only a part of one.
  */
  public boolean isWholeTile()
  {
    return isWholeTile;
  }

  /** Gets the UTFGrid packed data as byte buffer.
  */
  public byte[] getTileUTFGridBytes()
  {
    return (utfGrid != null) ? utfGrid.getBytes(Charset.forName("UTF-8")) : null;
  }
  
  /**
   * Gets the encoded bytes of the tile image, encoding the tile image
   * in the configured format if no bytes are held yet.
   * @return the tile image bytes.
   */
  public byte[] getTileImageBytes()
  {
    try{
      // Encodes only when no bytes are held yet. The image is flushed afterwards; an unsupported
      // format or an OMSException leaves imageBytes as it was, possibly null.
      if (imageBytes == null && tileImage != null) {
         switch (cacheConfig.imageFormat) {
        case FORMAT_GIF:
          imageBytes =
                  Util.getGIFImageBytes(
                          tileImage,
                          cacheConfig.backGroundColor);
          break;
        case FORMAT_PNG:
          imageBytes =
                  Util.getPNGImageBytes((RenderedImage)tileImage, cacheConfig.getTransparentBG());
          break;
        case FORMAT_JPEG:
          imageBytes = Util.getJPEGImageBytes(tileImage);
          break;
        case 26: // PNG8
          imageBytes = 
                  Util.getPNG8ImageBytes(
                          tileImage,
                          new Color(1,1,1,0), cacheConfig.isTransparent());
          break;
        default:
          log.warning("imageformat code "+cacheConfig.imageFormat + " is not supported.");
        }
        tileImage.flush();
      }
    } catch(OMSException e){
      log.log(Level.SEVERE, "Cannot get tile image bytes. (" + this.toString() +")", e);
    }
    return imageBytes;
  }

  /** Checks if the tileFetcher is null. 
    */
  public boolean tileFetcherIsNull()
  {
    return tileFetcher == null;
  }

  /** Fetches a blank tile.
    * A blank tile cached by the MapCache is used if available.
    */
  public void fetchBlankTile(SynchronizedTileTable tilesBeingFetched)
          throws OMSException
  {
    int zoomLevel = this.tileDef.getZoomLevel();
    int format = this.tileDef.getImageFormat();
    if(cache != null) 
    {
      // The cached blank tile's byte array and image are shared, not copied.
      Tile cachedTile = cache.getCachedBlankTile(zoomLevel,format);
      if(cachedTile != null){
        this.imageBytes = cachedTile.imageBytes;
        this.tileFilePath = cachedTile.tileFilePath;
        this.tileImage = cachedTile.tileImage;
        fetched = true;
        return;
      }
    }
    fetchBlankTileFromStorage(tilesBeingFetched);
  }

  /**
  * Gets the blankTileImage and caches it in the MapCache. 
  */
  private synchronized void fetchBlankTileFromStorage(SynchronizedTileTable tilesBeingFetched) throws OMSException
  {
    // Fills imageBytes, so the stream below reads those bytes back, since the format passed is the
    // tile definition's own.
    readAndCheckOffLineTile(tilesBeingFetched);
    InputStream is = getTileImageStream(this.tileDef.getImageFormat());
    byte[] buffer = new byte[100];
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    try {
      int len = is.read(buffer);
      // Reads until read returns -1; with a 100-byte buffer a zero return cannot happen.
      while (len > 0) {
        bo.write(buffer, 0, len);
        len = is.read(buffer);
      }
      this.imageBytes = bo.toByteArray();
      this.tileImage = getTileImage();
      fetched = true;
      if(cache != null ) {
          // The cache entry is a bare tile with only the blank tile fields set; it shares tileDef
          // with this tile.
          Tile newTile = new Tile();
          newTile.imageBytes = this.imageBytes;
          newTile.tileFilePath = this.tileFilePath;
          newTile.tileImage = this.tileImage;
          newTile.tileDef = this.tileDef;
          cache.addCachedBlankTile(newTile);
      }
    } catch (IOException ioe) {
    } finally {
      try {is.close();is = null;} catch (Exception e) {}
      try {bo.flush();bo.close();bo = null;} catch (Exception e) {}
    }
  }
  /**
   * Breaks the upper level image into sub-images and saves them as tiles.
   */
  private void breakImage(BufferedImage image)
          throws OMSException
  {
    // Only upper level tiles are cut up; other tiles return with nothing saved.
    if (!this.isUpperLevelTile) return;
    
    int xn = this.zoomLevelDef.upperLevelXFactor;
    int yn = this.zoomLevelDef.upperLevelYFactor;
    
    // Sub-tile size by integer division, e.g. a 512x512 image with factors 2 and 2 gives 256x256
    // pieces.
    int stw = this.tileDef.getImageWidth()/xn;
    int sth = this.tileDef.getImageHeight()/yn;

    BufferedImage oldImage = image;

    // GIF and JPEG need an image their encoders accept; the original is flushed only when a
    // converted copy replaced it.
    if(cacheConfig.imageFormat == FORMAT_GIF) {
      // convert to a GIF-encodable image
      image = Util.getGIFEncodableImage(oldImage, image.getWidth(), 
                     image.getHeight());
    }
    else if(cacheConfig.imageFormat == FORMAT_JPEG)
    {
      image = Util.getJPEGEncodableImage(oldImage,image.getWidth(), 
                    image.getHeight());
    }
    if (oldImage != image)
    {
       oldImage.flush();
    }
    BufferedImage smallImage;
    MeshCode[][] childrenMeshCodes = 
      this.meshCode.getChildrenMeshCodes();

    for (int i=0; i<yn; i++) {
      for (int j=0; j< xn; j++) {
        // Image rows run top-down while child mesh rows run bottom-up, so image row i maps to
        // child row yn-i-1; with yn = 2 the top row (i = 0) is child row 1.
        MeshCode mesh = childrenMeshCodes[yn-i-1][j];
        // Children outside the bounds are not saved.
        if(! mesh.isOutsideBound()) {
          smallImage = image.getSubimage(stw*j, sth*i, stw,sth);
          saveImage(smallImage, mesh);
        }
      }
    }
    image.flush();
  }
  /** 
   * Saves one image as a tile with the given meshCode. 
   * For non-persistent tiles, the encoded image bytes are kept in this tile.
   */      
  private void saveImage(BufferedImage smallImage, MeshCode meshCode)
          throws OMSException
  {
    Tile t = new Tile();
    t.cacheConfig = cacheConfig;
    t.meshCode = meshCode;
    t.tileImage = smallImage;
    t.zoomLevelDef = this.zoomLevelDef;
    t.cache = this.cache;

    if(withUTFGrid) { 
      t.setIsWithUTFGrid(true);
      // Every sub-tile gets the parent's whole UTFGrid pack.
      t.setUTFGridPack(getUTFGridPack());
    }
  
    // Non-persistent tiles are not stored; the encoded bytes go into this tile's imageBytes,
    // replaced on each call.
    if( !(cacheConfig.isPersistentTiles()) )
    {
        if (smallImage != null)
        {
            this.imageBytes = t.getTileImageBytes();
        }else
        {
            log.severe(MSBundle.getMsg("MAPVIEWER-04021"));
        }
            
    }else
    {
        cacheConfig.tileStorage.saveTile(t);
    }
      // save a copy into the temporary directory for zipping,
      // for persistent tiles only.
      if(this.bTileForZipping && cacheConfig.isPersistentTiles())
      {
        String tileName = this.strTmpRootForTileLevels + File.separator + zoomLevelDef.level +
                File.separator + meshCode.getMeshCodeString() + "." + getFileExtension(cacheConfig.imageFormat);

        Util.saveTileForZipping(t,tileName);
      }          
  }

  /** Sets the zoomLevelDef and the meshCode from a mesh code string. 
    * An exception is thrown if the zoom level is invalid.
    */  
  private void setMeshCode(String meshCodeStr, int zoomLevel)
          throws OMSException
  {
    this.zoomLevelDef = cacheConfig.zoomLevels.
                               getZoomLevel(zoomLevel);
    if(this.zoomLevelDef == null) {
      throw new OMSException("Invalid zoom level." + meshCodeStr + "," + zoomLevel);
    }
    this.meshCode = new MeshCode(this.zoomLevelDef, meshCodeStr, 
                   cacheConfig.getMeshOption());
  }
    
  /** Sets the zoomLevelDef and the meshCode from the coordinates x and y. 
   * An exception is thrown if the zoom level is invalid.
   */
  private void setMeshCode(double x, double y, int zoomLevel)
          throws OMSException
  {
    this.zoomLevelDef = cacheConfig.zoomLevels.
                        getZoomLevel(zoomLevel);
    if(this.zoomLevelDef == null) {
      throw new OMSException("Invalid zoom level:" + zoomLevel);
    }
    this.meshCode = new MeshCode(this.zoomLevelDef, x, y, cacheConfig.getMeshOption());
  }

  /** Sets the zoomLevelDef and the meshCode from meshX and meshY. 
   * An exception is thrown if the zoom level is invalid.
   */  
  private void setMeshCode(long mx, long my, int zoomLevel)
          throws OMSException
  {
    this.zoomLevelDef = cacheConfig.zoomLevels.
                          getZoomLevel(zoomLevel);
    if(this.zoomLevelDef == null) {
      throw new OMSException("Invalid zoom level:" + zoomLevel);
    }
    this.meshCode = new MeshCode(this.zoomLevelDef, mx, my, cacheConfig.getMeshOption());
  }
  
  /** Gets the common string for the image format. */
  public static String getFileExtension(int format)
  {
    String formatStr = null;
    switch(format)
    {
      case FORMAT_GIF:
        formatStr = "GIF";
        break;
      case FORMAT_PNG:
      case 26: // PNG8
        formatStr = "PNG";
        break;
      case FORMAT_JPEG:
        formatStr = "JPEG";
        break;
      default:
        log.warning("Image format [" + format + "] is not supported. Format [PNG] is assigned.");
        formatStr = "PNG";
        break;
    }
    return formatStr;
  }


  /** Checks if the tile is out of bounds.
    */
  protected boolean outOfBound()
  {
    return this.meshCode.isOutsideBound();
  }

  /**
  * Creates an offline tile image, filled with the out-of-bounds color or
  * transparent, and stores it for persistent tiles.
  */ 
  private byte[] createOffLineTileImage()
          throws OMSException
  {
    // The offline image is kept under level -1, separate from the per-level blank tiles read in
    // readAndCheckOffLineTile.
    byte[] tileData = null;
    if(cacheConfig.isPersistentTiles() )
    {
      tileData = cacheConfig.tileStorage.readBlankTile(-1);
    }
    if (tileData == null) {
      int imageType =
              cacheConfig.isTransparent() ?
                      BufferedImage.TYPE_BYTE_INDEXED :BufferedImage.TYPE_INT_RGB;
      BufferedImage bufImage = null;
      if(cacheConfig.isTransparent())
      {
        // Two-entry palette: index 0 is fully transparent (alpha 0), index 1 opaque black. New
        // pixels are index 0, so the image starts transparent.
        int[] cmap = { 0, 0xff000000 };
        IndexColorModel colorModel =
                new IndexColorModel(
                        8,
                        cmap.length,
                        cmap,
                        0,
                        true,
                        -1,
                        DataBuffer.TYPE_BYTE);
        bufImage =
                new BufferedImage(
                        tileDef.getImageWidth(),
                        tileDef.getImageHeight(),
                        BufferedImage.TYPE_BYTE_INDEXED,
                        colorModel);
      }else
      {
        bufImage =
                new BufferedImage(
                        tileDef.getImageWidth(),
                        tileDef.getImageHeight(),
                        imageType);
      }
      
      Graphics2D bufImageGraphics = bufImage.createGraphics();
      // Opaque caches fill with outOfBoundsColor; transparent ones fill with alpha 0.
      if(!cacheConfig.isTransparent())
      {
        bufImageGraphics.setColor(cacheConfig.outOfBoundsColor);
        bufImageGraphics.fillRect(
                0,
                0,
                tileDef.getImageWidth(),
                tileDef.getImageHeight());
      }else
      {
        bufImageGraphics.setColor(new Color(0,0,0,0));
        bufImageGraphics.fillRect(
                0,
                0,
                tileDef.getImageWidth(),
                tileDef.getImageHeight());
      }  
      
      switch (cacheConfig.imageFormat) {
        case FORMAT_GIF:
          tileData =
                  Util.getGIFImageBytes(
                          bufImage,
                          cacheConfig.backGroundColor);
          break;
        case FORMAT_PNG:
          tileData = Util.getPNGImageBytes(bufImage, cacheConfig.getTransparentBG());
          break;
        case FORMAT_JPEG:
          tileData = Util.getJPEGImageBytes(bufImage);
          break;
        case 26: // PNG8
          tileData = Util.getPNG8ImageBytes(bufImage,
                  new Color(1,1,1,0),
                  cacheConfig.isTransparent());
          break;
        default:
          log.warning("imageformat code "+cacheConfig.imageFormat + " is not supported.");
      }
      // Stored so later calls read it back instead of drawing it again.
      if( cacheConfig.isPersistentTiles() )
      {
        //store the off-line tile image
        cacheConfig.tileStorage.saveBlankTile(-1, tileData);
      }
    }
    return tileData;
  }

  private void readAndCheckOffLineTile(SynchronizedTileTable tilesBeingFetched)
          throws OMSException
  {
    // Non-persistent caches draw the offline image on every call.
    if(!cacheConfig.isPersistentTiles()) 
    {
      imageBytes = createOffLineTileImage();
      return;
    }
    imageBytes = cacheConfig.tileStorage.readBlankTile(this.zoomLevelDef.level);
    // Also encodes tileImage if one is held but no bytes are.
    if (this.getTileImageBytes() == null) {
      Tile t;
      OMSException e = null;
      try {
        // Set before the table lookup, so from here on getMeshCodeStr reports "blankTile".
        isBlankTile  = true;
        // A non-null result means another thread is already creating the blank tile; wait for it,
        // and create it here only if it failed or there was none.
        t = tilesBeingFetched.getAndAdd(this);
        if(t != null ) {
          log.finer("Waiting for blank tile.");
          t.waitForTile();
          log.finer("Waiting finished.");
        }
        if (t == null || !t.tileIsFetched()) {
          if( t!=null ) {
            tilesBeingFetched.add(this);
          }
          imageBytes = createOffLineTileImage();
        } else {
          imageBytes = createOffLineTileImage();
        }
      } catch (OMSException oe) {
        e = new OMSException("Failed to fetch blank tile", oe);
      }
      // Always removed, failure or not, and setFetched then wakes any waiters.
      tilesBeingFetched.remove(this);
      if(e != null) {
        setFetched(false);
        throw e;
      }
      setFetched(true);
    }
  }

  /** Checks if the tile exists in the tile storage.
   * Always false for non-persistent tiles and upper level tiles.
   * @exception OMSException if something is wrong while accessing the 
   * tile storage.
   */
  protected boolean exists()
          throws OMSException
  {
    // Upper level tiles are never read from storage.
    if(!cacheConfig.isPersistentTiles()) return false;
    else
     return !isUpperLevelTile && cacheConfig.tileStorage.tileExists(this);
  }

  
  /** Gets the configuration. 
    */  
  protected CacheInstanceConfig getConfig()
  {
    return this.cacheConfig;
  }

  /** Gets the x-coordinate of the cell in the coordinate system of the cache.
    */    
  public long getTileX()
  {
    return this.meshCode.meshX;
  }

  /** Gets the y-coordinate of the cell in the coordinate system of the cache.
    */
  public long getTileY()
  {
    return this.meshCode.meshY;
  }

  /** Gets the level of the cell.
    */
  public int getTileLevel()
  {
    return this.zoomLevelDef.getLevel();
  }
  
  /** Gets the last modified moment of the tile. */
  public long getLastModified()
  {
    return this.lastModified;
  }

  @Override
  public String toString()
  {
    // Rows are counted from the top: maxMeshY 7 and meshY 2 give row 5.
    String result = "(" + this.cacheConfig.dataSource + "." + this.cacheConfig.mapSourceName  + 
          ":(level:" + this.zoomLevelDef.level + ")" +
          ",(row/y:" + (this.zoomLevelDef.maxMeshY - this.meshCode.meshY) + ")" + 
          ",(col/x:" + this.meshCode.meshX + ")";
    
    // The file path is shown only for persistent tiles kept on files, not in the database.
    if (!(this.cacheConfig.storeTilesInDB()) &&
            this.cacheConfig.isPersistentTiles())
    {
      result += ", " + getTileFilePath();
    }
    result += ")";
    return result;
  }

  public MapCache getCache()
  {
    return this.cache;
  }

  /** Sets the noData flag.
  */
  public void setNoDataFlag(boolean flag)
  {
    noDataFlag = flag;
  }
  
  public void setIsWithUTFGrid(boolean b)
  {
    withUTFGrid = b;
  }

  public boolean getIsWithUTFGrid()
  {
    return withUTFGrid;
  }

  public String getUTFGridPack()
  {
    return utfGrid;
  }  

  public void setUTFGridPack(String str)
  {
    utfGrid = str;
  }  

 /**  Sets the bTileForZipping flag*/
  public void setTileForZipping(boolean b)
  {
    bTileForZipping = b;
  }

  /**  Gets the bTileForZipping flag*/
  public boolean getTileForZipping(boolean b)
  {
    return bTileForZipping;
  }

  /**  Sets the root temparery directory to store tile levels imageFiles
   before zipping */
  public void setTmpRootForTileLevels(String rootDir)
  {
    strTmpRootForTileLevels = rootDir;
  }

  /**  Gets the root temparery directory to store tile levels imageFiles
   before zipping */
  public String getTmpRootForTileLevels()
  {
    return strTmpRootForTileLevels;
  }
}
