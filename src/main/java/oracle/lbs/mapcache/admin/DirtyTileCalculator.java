package oracle.lbs.mapcache.admin;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.geometry.JGeometry;

/**
 * This class is implemented to be used to periodically check some table (say, T) so that
 * geometries (mean to refresh) on table T with ready status is fetched out; and find
 * out the corresponding tiles need to to be refresh for that region. The tile information is put
 * into a cache table and the corresponding log table status will be updated as 'y'. It keeps
 * running until it is stopped.
 */
public class DirtyTileCalculator extends Thread
{
  private long sleepMinutes = 1;
  private int recycleIntervalInHours = 168;
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  private boolean finalize = false;  //is the DirtyTileCalculator instant disposed
  private MapCacheServer server = null;
  private CacheInstanceConfig[] cics = null;
  private boolean[] cicsLocks = null;
  private boolean bStop = false;
  private final int rowsToFetch = 100; 
  
  /**
   * Construct an instance.
   * 
   * @param _server an instance of <code>MapCacheServer</code>
   * @throws OMSException if the server is null
   */
  public DirtyTileCalculator(MapCacheServer _server) throws OMSException
  {
    // A null server is rejected here because init reads its configuration right away.
    if ( _server == null )
    {
      log.severe(MSBundle.getMsg("MAPVIEWER-04003"));
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-04003"));      
    }

    init(_server);
  }
  
  /**
   * Return true if the thread has not been stopped.
   * @return true if the thread is still active
   */
  public boolean isActive(){
    return !bStop;
  }
  
  /**
   * Initialize this object.
   * 
   * @param _server an instance of <code>MapCacheServer</code>
   * 
   */
  public void init( MapCacheServer _server )
  {
    server = _server;
    sleepMinutes = server.getCacheServerConfig().getDirtyMBRAutoUpdateInterval(); 
    recycleIntervalInHours = server.getCacheServerConfig().getDirtyMBRTableRecycleInterval();
    setTileLayerAndLogTables();
    // Resetting bStop lets a calculator stopped by markDead be started again with a fresh layer
    // list. If setTileLayerAndLogTables found no layers, cics stays null and run exits on its
    // first pass.
    bStop = false;
  }
  
  /**
   * Mark the thread as inactive, also reset relevant param's value
   */
  public void markDead(){
    // Clearing cics and cicsLocks also makes per-layer threads still running skip their lock
    // release and exit at their next cics check.
    bStop = true;
    if (cics != null){
      for (int j = 0; j < cics.length; j++){
        cics[j] = null;
      }
      cics = null;
    }
    if (cicsLocks != null){
      for (int i = 0; i < cicsLocks.length; i++){
        cicsLocks[i] = false;
      }
      cicsLocks = null;
    }
    log.finest("Dirty tile calculator thread is disabled");
  }  
  
  /**
   * Collects the tile layers configured for automatic dirty tile refresh.
   */
  public void setTileLayerAndLogTables()
  { 
    CacheServerConfig csConfig = server.getCacheServerConfig();
    if ( csConfig == null )
    {
      log.warning("CacheServerConfig has not been instantiated.");
      //this also means we are not able to find out the tile layer to be 
      //automatically refreshed, so the auto refresh should stop
      markDead();
      return;
     }
    
    CacheInstanceConfig[] ciConfigs = csConfig.getCacheConfigList();
    int count = 0;
    if (ciConfigs != null)
    {
      for (int i=0; i<ciConfigs.length; i++){
        CacheInstanceConfig cic = ciConfigs[i];
        if (cic.isDirtyTileAutoUpdateForThisLayer()){
          count++;
        }
      }
    }
    
    // With no layers to refresh the calculator marks itself dead, so run leaves on its first pass.
    if (count==0){ //There is no tile layer to be automatically updated
      log.finer("No tile layer for auto-update.");
      
      //There is no point to have this thread running for nothing
      markDead();
      return;
    }
    else{
      log.finer("Number of tile laysers to auto-refresh: " + count);
    }
    // Two passes over the configs: the first sizes the arrays exactly, and the second fills them,
    // so cics[i] and cicsLocks[i] refer to the same layer.
    cics = new CacheInstanceConfig[count];
    cicsLocks = new boolean[count];
    
    count = 0;
    //prepare a configration array to track tile layers to be auto-refreshed
    if (ciConfigs != null)
    {      
      for (CacheInstanceConfig cic:ciConfigs){
        if (cic.isDirtyTileAutoUpdateForThisLayer()){
          cics[count] = cic;
          cicsLocks[count] = false;
          log.finest("Auto-refresh ["+ count + "]: " + cic.getDataSource() + "." + cic.getMapSourceName());          
          count++;
        }
      }
    }
  }
  
  /*
   * Description:
   *    This method is implemented to periodically check some table (say, T) so that
   *    geometries (mean to refresh) on table T with ready status is fetched out; and
   *    find out the corresponding tiles need to to be refresh for that region. The
   *    tile information is put into a cache table and the corresponding log table
   *    status will be updated as 'y'. The logic goes like this:
   *    1. Get the geometries that need to be refreshed from the given log table,
   *       where the ready status is 'n'.
   *    2. For each of the geometries fetched out, find out the minimum tiles that
   *       cover the given geometry and put the information into the cache table.
   *    3. Set the corresponding ready status in the log table to be 'y'.
   * (non-Javadoc)
   * @see java.lang.Thread#run()
   */
  public void run()
  {
    while ( !bStop )
    {
      /* a flag to stop the whole thread, initially is false */
      try
      {        
        // Leaves at once, without markDead and without the final log line.
        if (finalize){
          return;
        }
        
        if (cics == null){
          break;
        }
        
        //One thread per tile layer
        for (int i=0; i<cics.length; i++){
          // Threads are started without waiting for them. Each interval starts one per layer, and
          // a layer still busy from the last interval skips itself through its lock.
          CalculateDirtyTileThread calcThread = new CalculateDirtyTileThread(cics[i], i);
          calcThread.start();
          // If another thread called markDead while threads were being started, the remaining
          // layers are not started this interval.
          if (bStop){
            this.markDead();
            calcThread = null;
            break;
          }
        }
      }
      catch (Exception e)
      {
        this.markDead();
        log.severe(MSBundle.getMsg("MAPVIEWER-04027"));
        log.log(Level.SEVERE, e.getMessage(), e);
        log.warning("Dirty tile calculator thread terminiated.");
        return;
      }
      
      try
      {
        // sleepMinutes is a long, so the product cannot overflow int; e.g. 5 minutes gives 300000
        // ms.
        sleep( sleepMinutes*60*1000 );
      }
      catch ( InterruptedException e )
      {
        // An interrupt only cuts the sleep short. The loop then re-checks bStop, so interrupting
        // after markDead ends the thread without waiting a full interval.
        log.finer("Dirty tile calculator thread interrupted.");
      }
    }

    log.fine("Dirty tile calculator thread terminated.");      
  }

  /**
   * Set the finalize flag.
   * 
   * @param finalize boolean value
   */
  public void setFinalize(boolean finalize) 
  {
    this.finalize = finalize;
  }

  /**
   * Return the finalize flag.
   * 
   * @return the finalize flag.
   */
  public boolean isFinalize() 
  {
    return finalize;
  }
  
  public class CalculateDirtyTileThread extends Thread{
    private String datasource = null;
    private String tileLayerName = null;
    private String logtableName = null;
    private String dirtyMBRTableName = null;
    private CacheInstanceConfig cic = null;
    int index = -1; 
    /**
     * Counted per thread object. A new object is made each interval, so the cap applies to one
     * batch.
     */
    private int dirtyMBRCount = 0; 
    private int[] refreshOnlyLevels = null;
    private int dirtyMBRCapForLogtable; 
   

    public CalculateDirtyTileThread(CacheInstanceConfig _cic, int _index){
      this.cic = _cic;
      this.index = _index;
      this.logtableName = cic.getBasetableDirtyLogTable();
      // Configuration values are copied once, so each batch uses the settings current when its
      // thread was created.
      this.datasource = cic.getDataSource();
      this.tileLayerName = cic.getMapSourceName();
      this.dirtyMBRTableName = cic.getDirtyMBRTableName();
      this.dirtyMBRCapForLogtable = cic.getDirtyMBRCapForLogtable();
    
      int finestLevel = cic.getDirtyMBRRefreshLevel();
      // Levels 0 through the finest refresh level inclusive, e.g. a finest level of 3 gives {0, 1,
      // 2, 3}. calcTiles relies on entry i being i.
      refreshOnlyLevels = new int[finestLevel+1];
      for (int i=0; i<refreshOnlyLevels.length; i++){
        refreshOnlyLevels[i] = i;
      }
      
    }
    
    public void run(){

    
      ArrayList<Long> ids = null;
      ArrayList<JGeometry> geoms = null;
      ArrayList<DirtyTile> tiles = null;
      JGeometry tmpgeom = null;
      int srid = 0;
      int zlForClear = -1;

      //This will leave the opportunity for the next thread to pick up work, if current thread
      //does not grab the lock before it runs into this method
      if(index >= 0 && cicsLocks[index]){
        log.info("A previous dirty-tile-calculator batch is in progress. Will wait for next interval.");
        return;
      }

      if(index >= 0 && cics != null){
        // cics is null after markDead, so no lock is taken and nothing runs once the calculator is
        // dead.
        cicsLocks[index] = true;
      }else{
        return;
      }
      //set up 
      ids = new ArrayList<Long>();
      geoms = new ArrayList<JGeometry>();
      tiles = new ArrayList<DirtyTile>();      
      try{
        fetchTableRows(ids, geoms);
      
      //We assume geoms are in the same coordinate system, might need to be tested
     
        if ( ids.size() > 0 ){
          tmpgeom = geoms.isEmpty() ? null : geoms.get(0);
          if (tmpgeom==null && geoms.size() > 1) tmpgeom = geoms.get(1);
          if (tmpgeom!=null){
            srid = tmpgeom.getSRID();
            if(srid != cic.coordinateSystem.srid){
            log.warning("Log table's geometry has a different SRID than the tile layer's. User base table trigger to transform "
                + "from [" + srid + "] to [" + cic.coordinateSystem.srid +"]");
            }
          }
        
          //Before updating tiles' status, set pick-up-for-processing bit to prevent being picked up again
          updateLogtableRowStatus(ids,"p");
        
          zlForClear = calcTiles(ids,geoms, tiles); 
        
          //If bStop is true, stop this method       
          if (bStop){
            return;
          }
        
        //write into the dirty MBR table
          if ( zlForClear < 0){
            // Cap reached at level 0: only the single overall MBR is in tiles.
            insertIntoDirtyMBRTable(tiles);
          }else{        
            if (tiles.size() > 0){        
              // Nothing is inserted when no tile touched the geometries, but the rows are still
              // marked 'y'.
              insertIntoDirtyMBRTable(tiles,zlForClear);        
            }
          }
        
        // now set the ready status in the logtable to be "y"
          updateLogtableRowStatus(ids,"y");
        
          log.finer("Logtable:"+logtableName+" for tile layer ("+tileLayerName+") processed.");
        }else{ //resume unprocessed row, and recycle old processed ones
          // Runs only on an interval with no 'n' rows. Any row left in 'p' (or any other non-'y'
          // status) by an interrupted run goes back to 'n' and is fetched again on a later
          // interval.
          resetFailedLogtableRows();
          recycleLogtable();
        }
        ids.clear();
        geoms.clear();
        tiles.clear();
      
      }catch(OMSException e){
        log.severe(MSBundle.getMsg("MAPVIEWER-04005"));
        log.log(Level.SEVERE, e.getMessage(), e);
        markDead();
      }finally{
      //Release array memory 
        if (ids != null){
          ids.clear();
          ids = null;
        }
        if (geoms != null){
          geoms.clear();
          geoms = null;    
        } 
        if (tiles != null){
          tiles.clear();
          tiles = null; 
        }
        // cicsLocks may already be null here if markDead ran during this batch.
        if (index >= 0 && cicsLocks != null){
          cicsLocks[index]= false;
        }          
      }
    }
      
    
    /*
     * Description: Reset status from processing to not-started, for those that failed to be refreshed 
     */
    private void resetFailedLogtableRows()throws OMSException{
                  
      Connection conn = null;
      PreparedStatement preStmt = null;
      String query = null;      
      
      if ( bStop ) return;
      try {        
        conn = DSUtil.getDBConnection(datasource, null);
        // Auto-commit is off so that each statement or batch is committed once, by the explicit
        // commit.
        conn.setAutoCommit(false);
        query = "update " + logtableName + " set status='n' " +
            "where UPPER(datasource)=? and UPPER(tile_layer)=? and status!='y'";
        preStmt = conn.prepareStatement(query);
        // Both sides are upper-cased, so the match on data source and tile layer ignores case. The
        // same holds in the other log table queries.
        preStmt.setString(1, datasource.toUpperCase());
        preStmt.setString(2, tileLayerName.toUpperCase());
        preStmt.executeUpdate();
        conn.commit();
      }catch (Exception e){
        markDead();
        log.severe(MSBundle.getMsg("MAPVIEWER-04008"));
        log.log(Level.SEVERE, e.getMessage(), e);
      }
      finally{
        if (preStmt != null) 
        {
          try { preStmt.close(); } catch (Exception ignore) {}
        }
        
        //return the connection back to the pool            
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
      }
      
    }
    
    /*
     * Description: recycle rows for works done earlier than recycleIntervalInHours 
     * PK: (datasource, tile_layer, ID)
     */
    private void recycleLogtable()throws OMSException{
      Connection conn = null;
      PreparedStatement stmt = null;
      String query = null;
      int deletedR = 0;
      
      try {        
        conn = DSUtil.getDBConnection(datasource, null);
        conn.setAutoCommit(false);
        // Subtracting two DATE values gives days, so *24 gives hours. With the default 168 this
        // deletes 'y' rows modified more than 7 days ago. The TO_CHAR/TO_DATE round trip truncates
        // both values to whole seconds.
        query = "delete from " + logtableName + 
                " where UPPER(datasource) =? and UPPER(tile_layer)=? and status='y' " + 
                " and  TO_NUMBER" + " (" +
                "    TO_DATE(TO_CHAR(sysdate, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" +
                "    -" +
                "    TO_DATE(TO_CHAR(modified, 'DDMMYYYY:HH24:MI:SS'), 'DDMMYYYY:HH24:MI:SS')" + 
                " ) * 24 >" + recycleIntervalInHours ;
        stmt = conn.prepareStatement(query);
        stmt.setString(1, datasource.toUpperCase());
        stmt.setString(2, tileLayerName.toUpperCase());
        deletedR = stmt.executeUpdate();
        conn.commit();
        if (deletedR > 0){
          log.finer(""+deletedR + " rows are deleted from " + logtableName);
        }
      }catch (Exception e){
        markDead();
        // Unlike the other helpers, this one throws after markDead, so run logs the failure as
        // well.
        throw new OMSException("Error in updating log tables.");
        
      }
      finally{
        if (stmt != null) 
        {
          try { stmt.close(); } catch (Exception ignore) {}
        }
        
        //return the connection back to the pool            
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
      }
    } 
    
    /*
     * Desctiption:
     *  Fetch table rows from the table given from table T to be processed
     */
    private void fetchTableRows(ArrayList<Long> ids, ArrayList<JGeometry> geoms)
      throws OMSException
    {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      JGeometry geomO = null;
      JGeometry geomN = null;
      long id = -1;
      
      String query =  "select id, geomO, geomN from " + logtableName +   
                      " where status=? and UPPER(datasource)=? and " +
                      "UPPER(tile_layer)=? order by modified";
      // The row limit is applied outside the ordered subquery, so each batch holds the oldest
      // rowsToFetch (100) 'n' rows by modified time rather than an arbitrary 100.
      query = "select * from (" + query + ") where rownum <= ?";
      try
      {
        conn = DSUtil.getDBConnection(datasource, null);

        // A missing connection is treated like a query failure: the calculator is marked dead and
        // the exception propagates to run.
        if (conn == null)
        {
          log.severe(MSBundle.getMsg("MAPVIEWER-04002"));
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-04002"));
        }
        
        stmt = conn.prepareStatement(query);
        stmt.setString(1, "n");
        stmt.setString(2, datasource.toUpperCase());
        stmt.setString(3, tileLayerName.toUpperCase());
        stmt.setInt(4, rowsToFetch);
        
        rs = stmt.executeQuery();
        
        while ( rs.next() )
        {
          id = rs.getLong(1);
          geomO = JDBCUtil.loadGeometry(rs, 2, false);
          geomN = JDBCUtil.loadGeometry(rs, 3, false);

          // ids and geoms are not index-aligned: each row adds 0, 1 or 2 geometries, depending on
          // which of geomO and geomN are non-null.
          ids.add(id);
          if (geomO!=null){
            geoms.add(geomO);
          }
          if (geomN!=null){
            geoms.add(geomN);
          }
          
        }
      }
      catch (Exception e)
      {       
        log.severe(MSBundle.getMsg("MAPVIEWER-04006"));
        log.log(Level.SEVERE, e.getMessage(), e);
        log.warning("Dirty tile calcualtor thread terminiated.");
        markDead();
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-04006"));
      }
      finally
      {
        if (rs != null) 
        {
          try { rs.close(); } catch (Exception ignore) {}
        }
        
        if (stmt != null) 
        {
          try { stmt.close(); } catch (Exception ignore) {}
        }
        
        //return the connection back to the pool        
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
      }
    }
    
    //get overall mbr of multiple geoms
    private double[] getOverallMBR(ArrayList<Long> ids, ArrayList<JGeometry> geoms){    
      double xmin = 0.0, ymin = 0.0, xmax = 0.0, ymax = 0.0;
      double[] mbr = null, geomMBR = null;
      JGeometry geom = null;
      int dim = 2;
      
      for (int i=0; i< geoms.size(); i++){
        geom = geoms.get(i);
        if (geom==null){
          log.warning("geom is null.");
          continue;
        }
        dim = geom.getDimensions();
        geomMBR = geom.getMBR();
        switch (dim){
          case 2:
            if (i==0){
              xmin = geomMBR[0];
              ymin = geomMBR[1];
              xmax = geomMBR[2];
              ymax = geomMBR[3];            
            }else{
              xmin = Math.min(xmin,geomMBR[0]);
              ymin = Math.min(ymin,geomMBR[1]);
              xmax = Math.max(xmax,geomMBR[2]);
              ymax = Math.max(ymax,geomMBR[3]);
            }
            break;
            
          case 3:
            if (i==0){
              xmin = geomMBR[0];
              ymin = geomMBR[1];
              // Same 3D layout as in the intersection tests: the maxima are taken from indices 3
              // and 4, and the z values are dropped.
              xmax = geomMBR[3];
              ymax = geomMBR[4];            
            }else{
              xmin = Math.min(xmin,geomMBR[0]);
              ymin = Math.min(ymin,geomMBR[1]);
              xmax = Math.max(xmax,geomMBR[3]);
              ymax = Math.max(ymax,geomMBR[4]);
            }
            break;
            
          default:
            log.warning("Dimension is not supported.");
            break;
        }
      }//end for each geometry
      
      // The result is always 2D [xmin, ymin, xmax, ymax], whatever the input dimensions are.
      mbr = new double[4];
      mbr[0] = xmin ;
      mbr[1] = ymin ;
      mbr[2] = xmax ;
      mbr[3] = ymax ;
      return (mbr);
    }
    
    
    /*
     *  Description:
     *    Calculate the tiles affected by the given geometries. Returns the level whose
     *    tiles are used to clear finer levels, or -1 if a single MBR covers all levels.
     */     
    private int calcTiles(ArrayList<Long> ids, ArrayList<JGeometry> geoms, ArrayList<DirtyTile> tiles){
            
      double tileWidth = 0.0, tileHeight = 0.0;
      double tileX=0.0, tileY=0.0;
      long startMinMeshX = 0, endMaxMeshX = 0;
      long startMinMeshY = 0, endMaxMeshY = 0;
      int i = 0;
      long j = 0, k = 0;
      double xmin = 0.0, ymin = 0.0, xmax = 0.0, ymax = 0.0;
      ZoomLevels zl = cic.getZoomLevels();       
      ZoomLevelDefinition zld = null;
      Rectangle2D rectBnd = null; 
      Rectangle2D rectTile = null;
      double[] mbr = null;
      int geomIndex = 0;
      
      //get overall mbr
      mbr = getOverallMBR(ids,geoms);
      xmin = mbr[0];
      ymin = mbr[1];
      xmax = mbr[2];
      ymax = mbr[3];

      boolean dirtyTile;
      
      for ( i = 0; i<refreshOnlyLevels.length; i++ )
      {
        // Tile calculation is done for each zoom-level
        zld = zl.getZoomLevel(refreshOnlyLevels[i]);
        rectBnd = zld.getDataBound();
        tileWidth = zld.getTileWidth();
        tileHeight = zld.getTileHeight();
                
          // offset from the left edge in mesh coordinate space  
          startMinMeshX = (long)(zld.getMinMeshX() + Math.floor(Math.max(xmin - rectBnd.getMinX(),0)/tileWidth));
          // offset from the right edge in mesh coordinate space  
          endMaxMeshX = (long)(zld.getMaxMeshX() - Math.floor(Math.max(rectBnd.getMaxX() - xmax,0)/tileWidth));
          // offset from the lower edge in mesh coordinate space  
          startMinMeshY = (long)(zld.getMinMeshY() + Math.floor(Math.max(ymin - rectBnd.getMinY(),0)/tileHeight));
          // offset from the upper edge in mesh coordinate space
          endMaxMeshY = (long)(zld.getMaxMeshY() - Math.floor(Math.max(rectBnd.getMaxY() - ymax,0)/tileHeight));
        
        for ( j = startMinMeshX; j<=endMaxMeshX; j++ )
        {
          // Mesh index j is counted from the data bound's left edge, so tile j spans [minX + j*w,
          // minX + (j+1)*w]. The y axis works the same way from minY.
          tileX = rectBnd.getMinX() + j*tileWidth;
          
          for ( k = startMinMeshY; k<=endMaxMeshY; k++ )
          {
            // tile(j,k) = ( x,y,x+w,y+h )
            tileY = rectBnd.getMinY() + k*tileHeight;
            rectTile = new Rectangle2D.Double( tileX, tileY, tileWidth, tileHeight );
                        
            // if the tile interacts with any of the ordinates of point geometries or the chain of geometries
            // the corresponding mesh infomation (zl,j,k) is recorded.
            dirtyTile = false;
            for (geomIndex = 0; geomIndex<geoms.size(); geomIndex++){
              if ( isAnyInteract(rectTile, geoms.get(geomIndex)) ){
                dirtyTile = true;
                break;
              }
            }
            
            // Checked once per tile so that markDead stops a long walk promptly. The 0 returned is
            // not used because run checks bStop next.
            if (bStop){
              return 0;
            }
            
            if (dirtyTile){
               
              DirtyTile dt = new DirtyTile(datasource, tileLayerName, logtableName,
                                             i, j, k, tileX, tileY, tileX+tileWidth, tileY+tileHeight);
              
              if (!tiles.add(dt)){
                log.warning("Cannot add tiles for automatic refreshing");
              }else{
                //for logging only
                if (log.getLevel() == Level.FINEST){                
                  String curmbr = String.format("[%.4f, %.4f, %.4f, %.4f]", tileX,tileY,tileX+tileWidth,tileY+tileHeight );
                  log.finest("Dirty tile: [tileLayer:"+tileLayerName+",ds:"+datasource+",level:"+
                      i+",mx:"+j+",my:"+k+",bbox:"+curmbr+"]");    
                }
              }//end else 
              dirtyMBRCount ++;
                
              // The count runs across all levels in one pass, so the cap bounds the total number
              // of tiles kept. Once it is reached, finer levels are not walked and a coarser
              // level's tiles stand in as MBRs to clear.
              if (dirtyMBRCount >= dirtyMBRCapForLogtable){
                log.finest("Dirty tile cap for refresh reached at level ["+ i +
                    "] for " + datasource + "." + tileLayerName);
                if (i == 0){
                  log.warning("The value for dirty tile refresh's cap is given too small.");
                  // The tiles gathered so far are discarded and replaced by one MBR spanning all
                  // the fetched geometries.
                  tiles.clear();
                  //add one mbr for level[0], root level to start with
                  dt = new DirtyTile(datasource, tileLayerName, logtableName, 0,
                      -1, -1, xmin,ymin,xmax,ymax);
                  if (tiles.add(dt)==false){
                    log.warning("Failed to add mbr for automatic cleaning");
                  }
                  // -1 tells the caller to use the single-MBR insert. Mesh -1,-1 marks a tile that
                  // is the overall extent rather than a grid cell.
                  return -1;
                }
                // Only a warning: the returned level is still used as given.
                if (refreshOnlyLevels[i-1] != i-1){
                  log.warning("The levels to refresh was not in a pattern like \"0, 1, 2, ...\"");
                }
                // Level i-1 finished before the cap was hit, so its tiles are complete. Tiles
                // already added at level i are finer than the returned level and are skipped by
                // the insert. DirtyTile stores the loop index i as its level, which only equals
                // refreshOnlyLevels[i] because the constructor fills the array as 0, 1, 2, ...
                return refreshOnlyLevels[i-1];
              }//end if
            }//end inner if
          }//enf for y direction
        }//end for x-direction
      }//end for each zoom-level      
        
      if (refreshOnlyLevels == null){
        return 0;
      }
      // Finished without hitting the cap: the finest level's tiles become the MBRs to clear, and
      // every coarser tile is written as refresh-only.
      return refreshOnlyLevels[refreshOnlyLevels.length-1];  
    }
    

    /*
     *  Description: Determine whether the given tile intersects with the given geometry
     */
    private boolean isAnyInteract( Rectangle2D rectTile, JGeometry geom )
    {
      boolean anyInteract = false;
      // A multi-element geometry is tested element by element, and the first element that touches
      // the tile ends the search.
      JGeometry[] elements = JGeometryUtil.getElements(geom);
      JGeometry elem = null;
      int elem_gtype = 0;
      for (int j=0; j<elements.length;j++){
        elem = elements[j];
        elem_gtype = elem.getType();
      
        // The remainder of the gtype selects the handler, so 2001/3001, 2002/3002 and 2003/3003
        // map to point, line and polygon. Any other remainder leaves anyInteract false for that
        // element.
        switch (elem_gtype % 1000)
        {
        case 1: //2001 3d or 1
          anyInteract = intersectWithPoint(rectTile,elem);
          break;
        case 2: //2002 3d or 2
          anyInteract = intersectWithLineString(rectTile,elem);
          break;
        case 3: //2003 3d or 3
          anyInteract = intersectWithPolygon(rectTile,elem);
          break;
        }//end switch
        
        if(anyInteract){
          return true;
        }
      }// end for 
      return false;
    }
    
    
    /*
     *  Description: put the dirty tiles up to the given level into the dirty MBR table;
     *  tiles of that level are marked as MBRs to clear.
     */
    private void insertIntoDirtyMBRTable(ArrayList<DirtyTile> tiles, int zlForClearing){
      
      if (bStop){
        return;
      }
      
      Connection conn = null;
      PreparedStatement stmt = null;
      String query = null;
      DirtyTile dt = null;
      
      int count = 0;//write into database count
      int clearCount = 0;
      
      try{
        conn = DSUtil.getDBConnection(datasource, null);
        conn.setAutoCommit(false);
        query = "insert into " + dirtyMBRTableName +  " (datasource, tile_layer, logtable, " +
        "zoom_level, mx, my, " +
        "minx, miny, maxx, maxy, " + 
        "insert_time, mbr_to_clear, refresh_status, clear_status) " +                   
                " VALUES( " + 
                  ":1, " +
                  ":2, " +
                  ":3, " +
                  ":4, " +
                  ":5, " +
                  ":6, " +
                  ":7, " +
                  ":8, " +
                  ":9, " +
                  ":10, " +
                  "sysdate" +
                  ", " +
                  ":11, " +
                  "'n'" +
                  ", " +
                  ":12)";
      
        stmt = conn.prepareStatement(query);
        
        for (Iterator<DirtyTile> iter = tiles.iterator(); iter.hasNext();){
          dt = iter.next();   
          // Rows finer than zlForClearing are never written. Rows at zlForClearing get
          // mbr_to_clear='y' and clear_status='n'. Coarser rows get mbr_to_clear='n' and a NULL
          // clear_status. All rows are written with refresh_status 'n'.
          if (dt.getZoomLevel()>zlForClearing){
            // no need to output to dirty mbr table for tiles to refresh at a this level (more zoomed-in)
            continue;
          }
          stmt.setString(1, dt.getDataSource());
          stmt.setString(2, dt.getTileLayerName().toUpperCase());
          stmt.setString(3, dt.getTableName());        
          stmt.setInt(4, dt.getZoomLevel());
          stmt.setLong(5, dt.getMeshX());
          stmt.setLong(6, dt.getMeshY());
          stmt.setDouble(7, dt.getMinX());
          stmt.setDouble(8, dt.getMinY());
          stmt.setDouble(9, dt.getMaxX());
          stmt.setDouble(10, dt.getMaxY());
          if (dt.getZoomLevel() == zlForClearing){
            stmt.setString(11, "y");
            stmt.setString(12, "n");
            clearCount++;
          }else{
            stmt.setString(11, "n");
            stmt.setNull(12, Types.VARCHAR);
          }
          count++;
          stmt.addBatch();
        }
        
        try{        
          stmt.executeBatch();
        }
        catch (BatchUpdateException e){
          markDead();
          log.severe(MSBundle.getMsg("MAPVIEWER-04007"));
          log.log(Level.SEVERE, e.getMessage(), e);
          conn.rollback();
          return;
        }
        // Skipped after a BatchUpdateException, which marks the calculator dead and rolls back the
        // batch.
        conn.commit();
        
      }
      catch (Exception e){
        markDead();
        log.severe(MSBundle.getMsg("MAPVIEWER-04007"));
        log.log(Level.SEVERE, e.getMessage(), e);
      }
      finally{
        if (stmt != null) 
        {
          try { stmt.close(); } catch (Exception ignore) {}
        }        
        
        //return the connection back to the pool            
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
        
        log.finer("Total # of tiles:" + tiles.size() + ". Valid # of tiles to refresh:" +
            count + ", including "+ clearCount +  " MBR(s) of level " + zlForClearing + 
            " to apply on finer level(s) to clear cached tiles.");
      }
    }    
    
    /*
     * Description: put all dirty tiles into the dirty MBR table as MBRs to clear.
     */
    private void insertIntoDirtyMBRTable(ArrayList<DirtyTile> tiles){
      
      if (bStop){
        return;
      }
      
      Connection conn = null;
      PreparedStatement stmt = null;
      String query = null;
      DirtyTile dt = null;
      
      int count = 0;//write into database count
      int clearCount = 0;
      
      try{
        conn = DSUtil.getDBConnection(datasource, null);
        conn.setAutoCommit(false);
        
        query = "insert into " + dirtyMBRTableName +  " (datasource, tile_layer, logtable, " +
        "zoom_level, mx, my, " +
        "minx, miny, maxx, maxy, " + 
        "insert_time, mbr_to_clear, refresh_status, clear_status) " +                   
                " VALUES( " + 
                  ":1, " +
                  ":2, " +
                  ":3, " +
                  ":4, " +
                  ":5, " +
                  ":6, " +
                  ":7, " +
                  ":8, " +
                  ":9, " +
                  ":10, " +
                  "sysdate" +
                  ", " +
                  ":11, " +
                  "'y'" +
                  ", " +
                  ":12)";
      
        stmt = conn.prepareStatement(query);
        
        for (Iterator<DirtyTile> iter = tiles.iterator(); iter.hasNext();){
          dt = iter.next();  
          stmt.setString(1, dt.getDataSource());
          stmt.setString(2, dt.getTileLayerName().toUpperCase());
          stmt.setString(3, dt.getTableName());        
          stmt.setInt(4, dt.getZoomLevel());
          stmt.setLong(5, dt.getMeshX());
          stmt.setLong(6, dt.getMeshY());
          stmt.setDouble(7, dt.getMinX());
          stmt.setDouble(8, dt.getMinY());
          stmt.setDouble(9, dt.getMaxX());
          stmt.setDouble(10, dt.getMaxY());
          // Every tile is written as an MBR to clear, and refresh_status is written as 'y' instead
          // of 'n'.
          stmt.setString(11, "y");
          stmt.setString(12, "n");
            clearCount++;
          count++;
          stmt.addBatch();
        }
        
        try{
          stmt.executeBatch();
        }
        catch (BatchUpdateException e){
          markDead();
          log.severe(MSBundle.getMsg("MAPVIEWER-04007"));
          log.log(Level.SEVERE, e.getMessage(), e);
        }
        conn.commit();
        
      }
      catch (Exception e){
        markDead();
        log.severe(MSBundle.getMsg("MAPVIEWER-04007"));
        log.log(Level.SEVERE, e.getMessage(), e);
      }
      finally{
        if (stmt != null) 
        {
          try { stmt.close(); } catch (Exception ignore) {}
        }        
        
        //return the connection back to the pool            
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
        
        log.finer("Only one mbr to clear all levles.");
      }
    }

    /* 
     * Description: update the status of given row ID in the corresponding log table and set its ready status to given status.    
     */
    private void updateLogtableRowStatus(ArrayList<Long> ids, String status){
      
      if (bStop){
        return;
      }
      
      Connection conn = null;
      PreparedStatement stmt = null;
      String query = null;
      long id;
      
      try{
        conn = DSUtil.getDBConnection(datasource, null);
        conn.setAutoCommit(false);
        query = null; 
        
        // Rows are matched by id, data source and tile layer.
        query = "update " + logtableName + " set status=? where id=? and UPPER(datasource)=? and UPPER(tile_layer)=?";
        stmt = conn.prepareStatement(query);
      
        for (Iterator<Long> iter = ids.iterator(); iter.hasNext();){
          id = iter.next();
          stmt.setString(1, status);
          stmt.setLong(2, id);
          stmt.setString(3, datasource.toUpperCase());
          stmt.setString(4, tileLayerName.toUpperCase());
          stmt.addBatch();
        }

        try{        
          stmt.executeBatch();
        }
        catch (BatchUpdateException e){
          markDead();
          log.severe(MSBundle.getMsg("MAPVIEWER-04008"));
          log.log(Level.SEVERE, e.getMessage(), e);
        }
        conn.commit();
      }catch(Exception e){
        markDead();
        log.severe(MSBundle.getMsg("MAPVIEWER-04009"));
        log.log(Level.SEVERE, e.getMessage(), e);
      }
      finally{
        if (stmt != null) 
        {
          try { stmt.close(); } catch (Exception ignore) {}
        }        
        
        //return the connection back to the pool            
        if (conn != null) 
        {
          try { conn.close(); } catch (Exception ignore) {}
        } 
      }
    }   
    
    private boolean intersectWithLineString( Rectangle2D rectTile, JGeometry geom )
    {
      JGeometry[] lines = geom.getElements();
      int dim = geom.getDimensions();
      double[] mbr = geom.getMBR();//2D format MBR: [xmin, ymin, xmax, ymax]
      Rectangle2D rectObj = null;
      ZoomLevelDefinition zld = null;
      
      if(dim == 2){
       rectObj = new Rectangle2D.Double(mbr[0],mbr[1],mbr[2]-mbr[0],mbr[3]-mbr[1]);     
      }else if (dim ==3){
        // A 3D MBR is [xmin, ymin, zmin, xmax, ymax, zmax], so the x/y maxima are at indices 3 and
        // 4.
        rectObj = new Rectangle2D.Double(mbr[0],mbr[1],mbr[3]-mbr[0],mbr[4]-mbr[1]);     
      }

      // The MBR test rejects most tiles cheaply before the per-segment test.
      if (!rectTile.intersects(rectObj)){ //no intersection         
        return false;
      }

      double[] pnts;
      double pntx1 = 0.0, pnty1 = 0.0;
      double pntx2 = 0.0, pnty2 = 0.0;
      
      for (int line = 0; line < lines.length; line++){
        pnts = lines[line].getOrdinatesArray();
        // Walks consecutive vertex pairs, stopping one vertex before the end so offset+dim+1 stays
        // in range. With 3 points in 2D (length 6), offsets 0 and 2 test segments 1-2 and 2-3.
        // Only x and y are used, and any z ordinate is skipped by the dim stride.
        for( int offset = 0; offset < pnts.length - dim; offset += dim )
        {
          pntx1 = pnts[offset];
          pnty1 = pnts[offset + 1];
          pntx2 = pnts[offset + dim];
          pnty2 = pnts[offset + dim + 1];
          if( rectTile.intersectsLine( pntx1, pnty1, pntx2, pnty2 ) )
          {
            return true;
          }
        }
      }
      return false;
    }
    
    private boolean intersectWithPolygon( Rectangle2D rectTile, JGeometry geom )
    {
      JGeometry[] polygons = geom.getElements();
      int dim = geom.getDimensions();
      double[] mbr = geom.getMBR();//2D format MBR: [xmin, ymin, xmax, ymax]
      Rectangle2D rectObj = null;
      
      if(dim == 2){
       rectObj = new Rectangle2D.Double(mbr[0],mbr[1],mbr[2]-mbr[0],mbr[3]-mbr[1]);     
      }else if (dim ==3){
        rectObj = new Rectangle2D.Double(mbr[0],mbr[1],mbr[3]-mbr[0],mbr[4]-mbr[1]);     
      }

      if (!rectTile.intersects(rectObj)){//no intersection
        return false;
      }

      double[] pnts;
      Path2D.Double plgn = new Path2D.Double();
      int cnt = 0;
      for (int polygon = 0; polygon< polygons.length; polygon++){
        plgn.reset();
        pnts = polygons[polygon].getOrdinatesArray();
        cnt = 0;
        // Only x and y of each vertex go into the path.
        for (int offset = 0; offset < pnts.length; offset += dim){
          if (offset==0){
            plgn.moveTo(pnts[offset], pnts[offset + 1]);
          }else{
            plgn.lineTo(pnts[offset], pnts[offset + 1]);
          }
          cnt++;
        }
        // Path2D.intersects tests the filled interior, so a tile lying wholly inside the polygon
        // counts as dirty even if no edge crosses it. Each element is tested as its own closed
        // path, and the path is reset before each one.
        if(plgn.intersects(rectTile)){
          return true;
        }
      }
      return false;
    }
    
    /*
     * Test whether any of the points of the given point geometry lies within
     * the given tile, this method is to detect the dirty tiles.
     */
    private boolean intersectWithPoint( Rectangle2D rectTile, JGeometry geom )
    {
      // getPoint holds the ordinates of a point geometry; the dim stride steps over any z value.
      double[] pnts = geom.getPoint();
      int dim = geom.getDimensions();
      double pntx = 0.0, pnty = 0.0;
      for( int offset = 0; offset < pnts.length; offset += dim )
      {
        pntx = pnts[offset];
        pnty = pnts[offset + 1];
        // Rectangle2D.contains includes the left and bottom edges but excludes the right and top
        // edges, so a point on a shared tile edge marks only the tile to its right or above.
        if( rectTile.contains( pntx, pnty ) ) 
        {
          return true;
        }
      }
      return false;
    }
  } //end class
}
