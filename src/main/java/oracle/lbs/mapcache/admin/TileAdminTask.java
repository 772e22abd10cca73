package oracle.lbs.mapcache.admin;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.GML2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A TileAdminTask object describes an administration job like export_tile,
 * refresh_tiles, and prefetch_tiles.
 */
public class TileAdminTask {
   static Logger log =
      LogFactory.getLogger( LogFactory.LoggerEnum.MAPCACHE_SERVER );
   public static final int TYPE_CLEAR     = 0;
   public static final int TYPE_PREFETCH  = 1;
   public static final int TYPE_REFRESH   = 2;
   public static final int TYPE_EXPORT_TILES   = 3;

   public static final int STATUS_PENDING   = 0;
   public static final int STATUS_BEING_PROCESSED   = 1;
   public static final int STATUS_STOPPED   = 2;
   public static final int STATUS_FAILED    = 3;
   public static final int STATUS_FINISHED  = 4;

   public static String submittedBy = null;
   public int type = TYPE_CLEAR;
   public long id = 0;
   private int status = STATUS_PENDING;
   public String description = null;
   public String dataSource = null;
   public String tileLayerName = null;
   public int[] zoomLevels = null;
   // width of the partition tile under processing.
   private double partitionWidth=-1;
   
   public TaskSchedule schedule = null;
   public TaskProgress[] progressArray = null;
   private MapCache cache = null;
   private long lastUpdated = 0;
   private long totalExecutionTime = 0;
   // seconds/tile.
   private double timePerTile = 2;
   private long currentExecutionStartTime = 0;
   /**
    * -1 until the first setLastUpdated.
    */
   private long lastProcessedTileNumber = -1;
   private Shape bound = null;
   private String zippedCacheURL = null;
   private String zippedCacheName = null;
   private String tmpCacheRootForZipping = null;

   public TileAdminTask( int type,
                         String description,
                         String dataSource,
                         String tileLayerName,
                         JGeometry geomBound,
                         int[] zoomLevels,
                         double partitionWidth,
                         TaskSchedule schedule ) throws OMSException {
      this.type = type;
      this.description = description;
      // Names are upper-cased before the cache lookup. Neither may be null.
      this.dataSource = dataSource.toUpperCase();
      this.tileLayerName = tileLayerName.toUpperCase();
      if( geomBound != null ) {
         this.bound = geomBound.createDoubleShape();
      }
      this.zoomLevels = zoomLevels;
      this.partitionWidth = partitionWidth;
      this.schedule = schedule;

      cache = MCSServlet.server.getMapCacheByName( this.dataSource,
                                                   this.tileLayerName );
      if( cache == null ) {
         throw new OMSException( MSBundle.getMsg("MAPVIEWER-06017" ));
      }
      
      // clear does not use memory cache, set it to be 0.
      // The following member variable is used to calculate
      // time required to do clear tiles.
      if( type == TileAdminTask.TYPE_CLEAR ) {
         timePerTile = 0;
      }

      initProgress();
   }

   /**
    * This is used when tile admin tasks are loaded from database.
    * @param id tile admin task id
    * @param type tile admin task type 
    * @param submittedBy who submitted the task
    * @param description task description
    * @param dataSource the data source name
    * @param tileLayerName the name of tile layer 
    * @param geomBound geometry of task boundary
    * @param zoomLevels the zoom levels that the task will be applied 
    * @param partitionWidth width of partition tile for the task
    * @param schedule task schedule string
    * @param status task status
    * @param progressString tile progress
    * @throws OMSException if fail
    */
   public TileAdminTask( long id,
                         String type,
                         String submittedBy,
                         String description,
                         String dataSource,
                         String tileLayerName,
                         JGeometry geomBound,
                         int[] zoomLevels,
                         double partitionWidth,
                         String schedule,
                         String status,
                         String progressString ) throws OMSException {
      this.id = id;
      this.type = getTypeValue( type );
      this.description = description;
      // submittedBy is static, so this sets the value seen by every task.
      this.submittedBy = submittedBy;
      this.dataSource = dataSource.toUpperCase();
      this.tileLayerName = tileLayerName.toUpperCase();
      if( geomBound != null ) {
         this.bound = geomBound.createDoubleShape();
      }
      this.zoomLevels = zoomLevels;
      this.partitionWidth = partitionWidth; 

      // read in schedule
      readScheduleString( schedule );
      // Assigned directly rather than through setStatus, so loading a task does not unschedule it
      // or touch the active task list.
      this.status = getStatusValue( status );

      // map tile cache
      cache = MCSServlet.server.getMapCacheByName( this.dataSource,
                                                   this.tileLayerName );
      if( cache == null ) {
         throw new OMSException( MSBundle.getMsg("MAPVIEWER-06017" ));
      }

      // read in progress
      readProgressString( progressString );
      // clear does not use memory cache, set it to be 0.
      // The following member variable is used to calculate
      // time required to do clear tiles.
      if( this.type == TileAdminTask.TYPE_CLEAR ) {
         timePerTile = 0;
      }
      
      // progressArray could be empty for terminated tasks.
      // But tile layer exists, initiate them is harmless.
      initProgress();
   }

   /**
    * This is used when tile admin task is constructed through a requet
    * such as Tile Manager or HTTP request.
    * @param req MapCache request
    * @throws OMSException
    */
   public TileAdminTask( MapCacheRequest req ) throws OMSException {
      // Request types other than 3, 4 and 26 become clear tasks.
      switch( req.requestType ) {
      case 3:
         this.type = TYPE_REFRESH;
         break;
      case 4:
         this.type = TYPE_PREFETCH;
         break;
      case 26:
         this.type = TYPE_EXPORT_TILES;
         break;
      default:
         this.type = TYPE_CLEAR;
         break;
      }
      
      this.dataSource = req.getDataSource();
      this.tileLayerName = req.getMapSourceName();
      this.cache = MCSServlet.server.getMapCacheByName( this.dataSource,
                                                    this.tileLayerName );
      if( cache == null ) {
         throw new OMSException( MSBundle.getMsg("MAPVIEWER-06017")+
             "(" + this.dataSource + "." + this.tileLayerName + ")");
      }
      this.zoomLevels = getZoomLevels( req.getZoomLevels() );

      // if persistent cache is disabled,
      // don't do anything.
      if( !cache.config.isPersistentTiles() ) {
         log.finest( "No action is taken because: persistent_tiles=\"false\"." );
         return;
      }

      this.bound = req.getBoundingBox();
           // if bound is not defined in the map layer, assume that
     // it is defined as the largest possible extent defined for the
     // coordinate system referenced by the map tile layer..
      if( bound == null )
      {
         double mbr[] = new double[4];
         mbr[0] = cache.config.coordinateSystem.minX;
         mbr[1] = cache.config.coordinateSystem.minY;
         mbr[2] = cache.config.coordinateSystem.maxX;
         mbr[3] = cache.config.coordinateSystem.maxY;

         log.warning("MBR not specified, using the srs data bounds: "
            + mbr[0] + ", " + mbr[1] + ", " + mbr[2] + ", " + mbr[3] );
          //initialize the bounding box
         bound = (Shape) new Rectangle2D.Double( mbr[0], mbr[1],
            mbr[2] - mbr[0], mbr[3] - mbr[1]);
         // Uses the integer bounding box, so the whole extent is one partition. For -180..180 by
         // -90..90 this gives 360.
         this.partitionWidth = Math.max(
              bound.getBounds().width, bound.getBounds().height);
      }else {
         this.partitionWidth = req.getPartitionWidth(); 
      }
      this.schedule = req.getSchedule();

      // clear does not use memory cache, set it to be 0.
      // The following member variable is used to calculate
      // time required to do clear tiles.
      if( this.type == TileAdminTask.TYPE_CLEAR ) {
         timePerTile = 0;
      } else if( this.type == TileAdminTask.TYPE_EXPORT_TILES ) {
         // to set the zipped cacahe file name
         setZipTileCacheFileName( req );
      }

      initProgress();
   }

   /**
    * set the zipped cache file name to be used for exoprt_tiles
    * @param req MapCacheRequest
    * @throws OMSException
    */
   private void setZipTileCacheFileName( MapCacheRequest req )
                                throws OMSException {
      // to get the mapper config
      MapperConfig mapperConfig = RealWorker.getConfig();
      // On these early returns the zip name, URL and work folder all stay null.
      if( mapperConfig == null ) {
         log.warning("Failed to get mapper config.");
         return;
      }

      /*
       * by default, the zip file is put under the folder
       * "images/zipcache/".
       */
      String strPublicRoot = mapperConfig.docRootPath;
      if( strPublicRoot == null ) {
         log.warning("Failed to retrieve public root path.");
         return;
      }

      String strZipName = Util.getNextZipFileSuffix(
                                cache.config.imageFormat,
                                dataSource, tileLayerName );
      zippedCacheName = strPublicRoot + "images"
                      + java.io.File.separator + "zipcache"
                      + java.io.File.separator + strZipName;

      // return the zip file location
      // zipped cache file
      zippedCacheURL = req.getRequestBaseURL()
                       + "images/"
                       + "zipcache" + "/"
                       + strZipName;

      // path name of tmp cache root for zipping operation
      String tmpRoot = CacheServerConfig.defaultCacheRoot;
      if( CacheServerConfig.defaultCacheRoot != null ) {
          tmpRoot = CacheServerConfig.defaultCacheRoot + java.io.File.separator + strZipName;
      }else {
          tmpRoot = ServerInitListener.getPrivateRootFolder() + java.io.File.separator + "tilecache" + java.io.File.separator + strZipName;
      }
      // Drops the zip extension to name a sibling work folder, so ".../tilecache/name.zip" becomes
      // ".../tilecache/name/". Without a dot the folder stays null.
      int nPos = tmpRoot.lastIndexOf('.');
      if( nPos <= 0 ) {
          log.warning("Failed in deriving the folder for export_tiles operation.");
          return;
      }
      tmpCacheRootForZipping = tmpRoot.substring( 0, nPos ) + java.io.File.separator;
   }

   /**
    * Estimated remaining number of tiles, remaining time, disk space
    * required, total cache size and total time.
    * @return estimated remaining number of tiles, remaining time, disk space
    *    required, total cache size and total time.
    */
   public long[] getEstimates() {
      // Indices: 0 remaining tiles, 1 remaining seconds, 2 disk space for the remaining tiles, 3
      // current total cache size, 4 total seconds. For clear, 2 and 3 stay 0, and 1 and 4 are 0
      // because timePerTile is 0.
      long[] estimates = new long[5];
      estimates[0] = getTotalTileNumber() - getProcessedTileNumber();
      estimates[1] = (long)(estimates[0]*timePerTile);
      if( type != TYPE_CLEAR ) {
         estimates[2] = estimates[0] * cache.getEstimatedTileSizeOnDisk();
         estimates[3] = cache.getTotalCacheSize();
      }
      estimates[4] = (long)(getTotalTileNumber()*timePerTile);

      return estimates;
   }

   public String getEstimatesAsXML() {
      long[] estimates = getEstimates();
      // Non-persistent layers report zeros, matching the request constructor, which takes no
      // action for them.
      if( cache.config.isPersistentTiles()) {
         return "<estimates "
            + "tile_remaining=\"" + estimates[0] + "\" "
            + " time_remaining=\"" + estimates[1] + "\" "
            + " disk_space_required=\"" + estimates[2] + "\"/>";
      }else {
         return "<estimates "
            + "tile_remaining=\"" + 0 + "\" "
            + " time_remaining=\"" + 0 + "\" "
            + " disk_space_required=\"" + 0 + "\"/>"
            + "<message note=\"no action was taken for non-persistent tile layer\" />";
      }
   }

   public long getTotalTileNumber()
   {
      long totalTileNumber = 0;
      if( progressArray != null ) {
         for( int i=0; i<progressArray.length; i++ ) {
            if( progressArray[i] != null ) {
               totalTileNumber += progressArray[i].totalNumberOfTiles;
            }
         }
      }

      return totalTileNumber;
   }

   public long getProcessedTileNumber()
   {
      long processedTileNumber = 0;
      if( progressArray != null ) {
         for( int i=0; i<progressArray.length; i++ ) {
            if( progressArray[i] != null ) {
               processedTileNumber +=
                  progressArray[i].getProcessedTileNumber();
            }
         }
      }
   
      return processedTileNumber;
   }

   /**
    * status must be set first, because the checks below read it.
    */
   public void setStatus( int status ) {
      this.status = status;
      
      /*
       * remove from the scheduler's task list
       */
      if( schedule != null && schedule.getStartTime() != null )
      {
          // Only tasks with a scheduled start time are registered with the scheduler. A finished
          // task that repeats indefinitely stays scheduled.
          if( isFailed() || isStopped()
           || ( isFinished() && !isInfiniteRepetitive() ))
             TileAdminTaskManager.scheduler.unscheduleTask( this );
      }
      
      if( status == STATUS_BEING_PROCESSED ) {
         this.currentExecutionStartTime = System.currentTimeMillis();
      }
      // remove ended tasks from the active task list
      if (isFailed() || isStopped() || 
          (isFinished() && !isInfiniteRepetitive())) {
         TileAdminTaskManager.taskTable.removeFromActiveTaskList(this);
      }
   }
   
   public Shape getBound() {
      return bound;
   }   
   
   /**
    * Searches by each entry's zoomLevel field because the array is indexed by level number when
    * loaded, and by position otherwise. progressArray must not be null.
    */
   public TaskProgress getProgressByZoomLevel( int zoomLevel )
   {
      for( int i=0; i<progressArray.length; i++ ) {
         if( progressArray[i] != null &&
             progressArray[i].zoomLevel == zoomLevel ) {
            return progressArray[i];
         }
      }
   
      return null;
   }

   public boolean isValid() {
      return ( cache != null );
   }
   
   /**
    * progressArray must be cleared first; initProgress only rebuilds it when it is null.
    */
   protected void reset() throws OMSException
   {
      totalExecutionTime = 0;
      currentExecutionStartTime = 0;
      progressArray = null;
      lastProcessedTileNumber = -1;
      this.initProgress();
   }

   /**
    * Pending tasks are rescheduled only when they have a schedule.
    */
   public boolean shouldReschedule() {
      if( status == STATUS_BEING_PROCESSED ||
          ( status == STATUS_PENDING && schedule != null ) ||
          ( status == STATUS_FINISHED && isInfiniteRepetitive() ) ) {
         return true;
      }
      return false;
   }
   
   public boolean shouldResume() {
      if( status == STATUS_BEING_PROCESSED ) {
         return true;
      }
      return false;
   }

   /**
    * True in every status except being processed.
    */
   public boolean shouldStop() {
      return (status == STATUS_STOPPED ||
              status == STATUS_PENDING ||
              status == STATUS_FAILED ||
              status == STATUS_FINISHED );
   }
   
   public boolean isBeingProcessed()
   {
      return ( status == STATUS_BEING_PROCESSED );
   }

   public boolean isFinished() {
      return ( status == STATUS_FINISHED );
   }

   public boolean isFailed() {
      return ( status == STATUS_FAILED );
   }
   
   public boolean isStopped() {
      return ( status == STATUS_STOPPED );
   }

   public boolean isPending() {
      return ( status == STATUS_PENDING );
   }

   
   /**
    * Indefinitely repeating means a schedule with a positive interval and no positive duration.
    */
   public boolean isInfiniteRepetitive()
   {
      if( schedule == null ||
          schedule.getDurationInMS() > 0 ||
          schedule.getIntervalInMS() <= 0 )
         return false;
      else
         return true;
   }
   
   public void setLastUpdated()
   {
      this.lastUpdated = System.currentTimeMillis();
      // The tile count is captured together with the time, and updateEstimates measures against
      // both.
      this.lastProcessedTileNumber = this.getProcessedTileNumber();
   }

   public boolean shouldUpdateStatus() {
      // Status is written at most once every 10 seconds.
      if( System.currentTimeMillis() - this.lastUpdated > 10*1000 ) {
         return true;
      }
      return false;
   }

   public void setTimeCostPerTile( double time ) {
      // Averages the new sample with the running value, so each older sample's weight halves. 2 s
      // and a sample of 1 s give 1.5 s.
      this.timePerTile = (time + this.timePerTile)/2;
   }

   public double getTimeCostPerTile() {
      return this.timePerTile;
   }
   
   public int getMapSrid() {
      return this.cache.config.coordinateSystem.srid;
   }

   protected void updateEstimates()
   {
      long processedTileNumber = getProcessedTileNumber();
      // A sample is taken only after more than 10 tiles since setLastUpdated. 20 tiles in 30000 ms
      // gives 30000/(1000*20) = 1.5 s per tile.
      if( status == STATUS_BEING_PROCESSED &&
          processedTileNumber - this.lastProcessedTileNumber > 10 ) {
         setTimeCostPerTile(
            (System.currentTimeMillis() - this.lastUpdated)  /
            (1000.0*(processedTileNumber - this.lastProcessedTileNumber)) );
      }
   }

   protected String getTypeString()
   {
      switch( type ) {
      case TYPE_PREFETCH: return "PREFETCH";
      case TYPE_REFRESH: return "REFRESH";
      case TYPE_EXPORT_TILES: return "ZIPCACHE";
      case TYPE_CLEAR: default: return "CLEAR";
      }
   }

   public String getStatusString() {
      switch( status ) {
      case STATUS_PENDING: return "PENDING";
      case STATUS_BEING_PROCESSED: return "BEING PROCESSED";
      case STATUS_STOPPED: return "STOPPED";
      case STATUS_FAILED: return "FAILED";
      case STATUS_FINISHED: default: return "FINISHED";
      }
   }

   public String getProgressString()
   {
      StringBuffer sb = new StringBuffer(300);
      if( progressArray != null ) {
         sb.append("<task_progress>\n");
         for( int i=0; i<progressArray.length; i++ ) {
            if( progressArray[i] != null ) {
               sb.append(progressArray[i].toXMLString() + "\n");
            }
         }
         sb.append("</task_progress>");
      }

      return sb.toString();
   }

   public String toXMLString() {
      StringBuffer sb = new StringBuffer(200);

      sb.append( "<tile_admin_task id=\"" +  this.id + "\"" );
      sb.append( " type=\"" +  getTypeString() + "\"" );
      sb.append( " data_source=\"" +  this.dataSource + "\"" );
      sb.append( " map_tile_layer=\"" +  this.tileLayerName + "\"" );
      if( this.zoomLevels != null ){
         sb.append( " zoom_levels=\"" );
         for( int i=0; i<zoomLevels.length; i++ ) {
            if( i > 0 )
               sb.append(",");
            sb.append( this.zoomLevels[i] );
         }
         sb.append( "\"" );
      }
      sb.append( ">\n" );

      if( this.bound != null ) {
         sb.append( "<bound>" );
         try{
            // If conversion fails, the warning is logged and the bound element is written empty.
            sb.append( GML2.to_GMLGeometry(
             Util.createJGeoemtryFromSimpleShape( bound,
                              this.cache.config.coordinateSystem.srid )));
         }catch( Exception e ) {
            log.log( java.util.logging.Level.WARNING,
                     "Can not convert JGeometry to GML." );
         }
         sb.append( "</bound>\n" );
      }
      if( type == TYPE_EXPORT_TILES ) {
          sb.append( "<zipped_cache_url>" + this.zippedCacheURL + "</zipped_cache_url>\n" );
      }
      if( schedule != null ) {
         sb.append( schedule.toXMLString() + "\n" );
      }
      if( progressArray != null ) {
         sb.append( getProgressString() + "\n" );
      }

      sb.append( "</tile_admin_task>" );
      if( type == TYPE_EXPORT_TILES ) {
          log.finest( "zip file: " + this.zippedCacheName );
      }
      return sb.toString();
   }
   
   public MapCache getMapCache() {
      return this.cache;
   }
   
   protected String getScheduleString() {
      if( schedule != null )
         return schedule.toXMLString();
      else
         return null;
   }
   
   public boolean boundIntersects( Rectangle2D rec )
   {
      // A null bound stands for the whole extent, so every rectangle intersects it.
      return bound==null?true:bound.intersects(rec);
   }
   
   public void setBound( Shape shp ) {
      bound = shp;
   }
   
  /**
   * return a comma separated list of zoom levels
   * of this task
   * 
   * @return comma separated zoom levels
   */
   private String  getZoomLevelsString()
   {
      String result ="";
      if( zoomLevels != null && zoomLevels.length >0 )
      {
        // Produces e.g. "1,3,5", or an empty string when there are no levels.
        for( int i=0; i<zoomLevels.length;i++)
        {
           if( i > 0 ) 
            result +=",";
           result += zoomLevels[i];
        }
      }
      return result;
   }
   
   /**
    * read tile admin task progress for all the zoom levels in progressString.
    * The progress is in xml format: a task_progress element holding one
    * zoom_level element per zoom level.
    * @param progressString the task progress xml
    */
   private void readProgressString( String progressString )
                  throws OMSException
   {
      if( progressString == null )
         return;
      MapCache cache = MCSServlet.server.getMapCacheByName(
                                      this.dataSource,
                                      this.tileLayerName );
      if( cache == null ) {
         log.log( Level.SEVERE,
                  "Map tile layer " +
                  this.dataSource + "." + this.tileLayerName +
                  " not found!" );
         return;
      }
      // Progress loaded from the database is indexed by level number, with one slot per level of
      // the layer. Slots for levels not in the task stay null. Each stored zoom level must be
      // below the level count.
      progressArray = new TaskProgress[
                          cache.config.getZoomLevels().getZoomLevelsCount()];
      try{
         Document theXMLDoc = oms.parse( progressString );
         NodeList nl = theXMLDoc.getElementsByTagName( "task_progress" );
         Element elem = (Element)nl.item(0);
         // Expects a task_progress element. If parsing fails, every slot stays null and the totals
         // read as 0.
         nl = elem.getElementsByTagName( "zoom_level" );
         for( int i=0; i<nl.getLength(); i++ ) {
            Element levelElem = (Element)nl.item(i);
            TaskProgress prog = new TaskProgress( levelElem );
            progressArray[prog.zoomLevel] = prog;
         }
      }catch( OMSException e ) {
         log.log( Level.SEVERE,
                  "Can not parse the following task progress, " +
                  progressString );
      }
   }
   
   /**
    * read the schedule information from schedule string. The
    * schedule string should be in xml format with a schedule element.
    * @param scheduleString the schedule string.
    */
   private void readScheduleString( String scheduleString )
   {
      if( scheduleString == null )
         return;
      try{
         Document theXMLDoc = oms.parse( scheduleString );
         NodeList nl = theXMLDoc.getElementsByTagName( "schedule" );
         Element elem = (Element)nl.item(0);
         schedule = new TaskSchedule( elem );
      }catch( OMSException e ) {
         log.log(
            Level.SEVERE, "Can not parse the following task schedule, " +
                            scheduleString );
      }
   }
   
   private int getTypeValue( String st )
   {
      // Strings match getTypeString. Export is stored as "ZIPCACHE", and any unknown value becomes
      // a refresh task.
      if( "CLEAR".equalsIgnoreCase( st ) )
         return TYPE_CLEAR;
      else if( "PREFETCH".equalsIgnoreCase( st ) )
         return TYPE_PREFETCH;
      else if( "ZIPCACHE".equalsIgnoreCase( st ) )
      {
         return TYPE_EXPORT_TILES;
      }
      else
         return TYPE_REFRESH;
   }
            
   /**
    * Strings match getStatusString. Any unknown value becomes finished.
    */
   private int getStatusValue( String st )
   {
      if( "PENDING".equalsIgnoreCase( st ) )
         return STATUS_PENDING;
      else if( "BEING PROCESSED".equalsIgnoreCase( st ) )
         return STATUS_BEING_PROCESSED;
      else if( "STOPPED".equalsIgnoreCase( st ) )
         return STATUS_STOPPED;
      else if( "FAILED".equalsIgnoreCase( st ) )
         return STATUS_FAILED;
      else
         return STATUS_FINISHED;
   }
   
   public static void setSubmittedBy()
   {
      try{
         // On failure submittedBy keeps its previous value, null unless set before.
         submittedBy = InetAddress.getLocalHost().getHostName();
      }catch( UnknownHostException ue )
      {
         log.log(
           Level.SEVERE,
           "Can not find local host address! Tile admin task scheduling is disabled.",
           ue);
      }
   }
   
   private int[] getZoomLevels( String levels )
   { 
    // Tokens are split on commas and spaces, so "1, 3-5,3" gives levels 1,3,4,5 in first-seen
    // order. levels must not be null.
    StringTokenizer st = new StringTokenizer(levels, ", ");
    ArrayList result = new ArrayList(20);
    int levelCount = cache.config.getZoomLevels().getZoomLevelsCount();
      while( st.hasMoreTokens() )
      {
         String levelStr = st.nextToken().trim();
         // check if it is a valid integer
         // if yes, add level to list; negative levels are skipped
         int level=-1;
         try
         {
         // A plain number is taken as one level. "-3" parses as -3 and is skipped. A token that is
         // not a number falls through to range parsing below.
         level = Integer.parseInt(levelStr);
         if(level < 0)
            continue;
         addLevel(result,level);
         }
         catch(Exception e)
         {
         // now get start, end
         // if you get successfully, add levels in question - inclusive.
         String[] rangeStr = levelStr.split("-");
         int start=-1;
         int end=-1;
         try
         {
         start = Integer.parseInt(rangeStr[0]);
         }
         catch(Exception pe)
         {}
         try
         {
         end = Integer.parseInt(rangeStr[1]);
         }
         catch(Exception pe){}
         
         // A range with a missing or unparsable side, such as "2-" or "a-4", leaves start or end
         // at -1 and adds nothing. "5-2" is swapped to 2..5.
         if(start >=0 && end >=0)
         {
            if(start >end)
            {
            int tmp = start;
            start = end;
            end = tmp;
            }
            // a range is not expanded beyond the last level
            // defined for the tile layer
            end = Math.min(end, Math.max(start, levelCount - 1));
            for(int i=start;i<=end; i++)
            {
            addLevel(result,i);
            }

         }
         }
            
      }      
   int[] levelArray=null;
   // result is never null, so an input with no usable token gives an empty array rather than null.
   if( result != null )
   {
   Object[] tmpArray = result.toArray();
   levelArray = new int[tmpArray.length];
   for(int i=0;i<tmpArray.length;i++)
     levelArray[i] = ((Integer)tmpArray[i]).intValue();
   }
   return levelArray;
  }
  
  /**
   * Adds level only if not already present, keeping first-seen order without duplicates.
   */
  private void addLevel(ArrayList levelArray, int level)
  {
   boolean found = false;
   for(int i=0; i<levelArray.size(); i++)
   {
      if( level== ((Integer)levelArray.get(i)).intValue() )
      {
       found=true;
       break;
      }
   }
   if( !found )
     levelArray.add(new Integer(level));

  }
  
  /**
   * Builds progress only once, and only when zoom levels and the cache are known. Without a bound,
   * the coordinate system extent is counted.
   */
  private void initProgress() throws OMSException {
     if( this.progressArray == null && this.zoomLevels != null
         && cache != null ) {
        progressArray = new TaskProgress[this.zoomLevels.length];
        
        double[] mbr = null;
        
        // check for bound. then initialize mbr to it
        if( bound != null )
        {
           mbr = new double[4];
           Rectangle2D rec = bound.getBounds2D();
           mbr[0] = rec.getMinX();
           mbr[1] = rec.getMinY();
           mbr[2] = rec.getMaxX();
           mbr[3] = rec.getMaxY();
        }
        else {
          // initialize with coordinate system bounds
           mbr = new double[4];
           mbr[0] = cache.config.coordinateSystem.minX;
           mbr[1] = cache.config.coordinateSystem.minY;
           mbr[2] = cache.config.coordinateSystem.maxX;
           mbr[3] = cache.config.coordinateSystem.maxY;
        }
        
        for( int i=0; i<progressArray.length; i++ ) {
           // there is no tile in cache. The progress is empty.
           ZoomLevelDefinition levelDef = cache.config.zoomLevels.
                                              getZoomLevel( zoomLevels[i] );
           // level does not exist
           if( levelDef == null ) {
              // Every requested level must be defined for the tile layer.
              throw new OMSException( "Invalid zoom level: " +
                                     zoomLevels[i] + "." );
           }

           // tile coordinates
           long x1 = (long)((mbr[0]-cache.config.coordinateSystem.minX)/
                                                         levelDef.tileWidth);
           long x2 = (long)((mbr[2]-cache.config.coordinateSystem.minX)/
                                                         levelDef.tileWidth);
           long y1 = (long)((mbr[1]-cache.config.coordinateSystem.minY)/
                                                         levelDef.tileHeight);
           long y2 = (long)((mbr[3]-cache.config.coordinateSystem.minY)/
                                                         levelDef.tileHeight);

           // Tiles per level = columns * rows, both inclusive. 3 columns by 2 rows gives 6. Slots
           // here are indexed by position in zoomLevels, not by level number.
           progressArray[i] = new  TaskProgress( zoomLevels[i],
                                                  (x2-x1+1)*(y2-y1+1),
                                                  0,
                                                  0 );
        } 
     }
  }
  
  /**
   * get the partition width for the task. 
   * this determines partion rectangle for each task
   * 
   * @return partion Width of the task
   */
  public double getPartitionWidth()
  {
        return this.partitionWidth;
  }
  
  /**
   * get the URL that points to zipped file<br>
   * This applies only for export_tiles task
   * 
   * @return zippedCacheURL zipped cache on success
   */
  public String getZippedCacheURL()
  {
     return this.zippedCacheURL;
  }

  /**
   * get the zipped file name that points to full path of zipped file<br>
   * This applies only for export_tiles task
   * 
   * @return full path of zipped cache on success
   */
  public String getZippedCacheName()
  {
     return this.zippedCacheName;
  }

  /**
   * get the tmp root folder used by export_tiles operation to zip
   * 
   * @return tmp root folder used by export_tiles operation
   */
  public String getTmpCacheRootForZipping()
  {
     return tmpCacheRootForZipping;
  }

  /**
   * get the task id
   * 
   * @return task id
   */
  public long getId() {
      return id;
  }

  // describes the operation type, tile layer, zoom levels and bounding box of this task
  public String getOperationString()
  {
        String currentOperation = "Operation:";
       switch( type ) 
       {
            case TYPE_CLEAR: currentOperation+="Clear tiles";
                             break;
            case TYPE_PREFETCH: currentOperation+="Prefetch tiles";
                                break;
            case TYPE_REFRESH: currentOperation+="Refresh tiles";
                                break;
            case TYPE_EXPORT_TILES: currentOperation+="Export tiles";
                                    break;
       }
       // The download URL line is added only for export tasks.
       currentOperation += "\n"
                                   + (type==TYPE_EXPORT_TILES?"Download URL: "
                                   + this.zippedCacheURL+"\n":"");
       
       currentOperation+="Instance:"+this.dataSource+"."+this.tileLayerName+"\n";
       String zoomLevelsString = getZoomLevelsString();
       currentOperation+="Zoom Level(s):"+getZoomLevelsString()+"\n";
       if( this.bound != null )
       {
         Rectangle2D rec = this.bound.getBounds2D();
         String mbr= ""+rec.getMinX();
          mbr +=","+rec.getMinY();

         mbr += ","+rec.getMaxX();
         mbr += ","+rec.getMaxY();
         currentOperation+= "Bounding box:\n"+mbr;
       }
       else{
          currentOperation+="Bounding box:null";
       }
      
    return currentOperation;
  }
}
