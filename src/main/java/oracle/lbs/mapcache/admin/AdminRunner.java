/*
 * Runs one tile admin task on its own thread: it marks the task as being processed, hands it by
 * type to the running MapCacheServer, and then saves the task's final state through
 * TileAdminTaskManager.updateTask whether the work succeeded or failed.
 */
package oracle.lbs.mapcache.admin;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Runs one tile admin task (clear, prefetch, refresh or export) on the tile
 * server in its own thread, and records how it ended.
 */
public class AdminRunner extends Thread
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  private TileAdminTask task;

  public AdminRunner(TileAdminTask task)
  {
    // The thread name carries the task id, so log lines and thread dumps show which task a thread
    // runs.
    super("tile admin task " + task.getId());
    this.task = task;
  }

  public void run()
  {
    // Read once, so the whole run uses the same server; a null server fails the task before its
    // status changes.
    MapCacheServer server = MapCacheServer._server;
    try
    {
      if (server == null)
        throw new OMSException("the tile server is not running");
      task.setStatus(TileAdminTask.STATUS_BEING_PROCESSED);
      switch (task.type)
      {
        case TileAdminTask.TYPE_CLEAR:
          server.clearCache(task);
          break;
        case TileAdminTask.TYPE_PREFETCH:
          server.prefetchCache(task);
          break;
        case TileAdminTask.TYPE_REFRESH:
          server.refreshCache(task);
          break;
        case TileAdminTask.TYPE_EXPORT_TILES:
          server.zipCache(task);
          break;
        default:
          throw new OMSException("unknown tile admin task type " + task.type);
      }
      // Only a task still marked as being processed becomes finished, so a different status the
      // server method set during the work is kept.
      if (task.isBeingProcessed())
        task.setStatus(TileAdminTask.STATUS_FINISHED);
    }
    catch (Exception e)
    {
      // Every exception lands here, including a missing server and an unknown task type, and each
      // marks the task failed.
      log.log(Level.WARNING, "Tile admin task " + task.getId() + " failed.", e);
      task.setStatus(TileAdminTask.STATUS_FAILED);
    }
    // Kept as a separate try so the state is saved after success and after failure alike; a failed
    // save is only logged, and the thread still ends normally.
    try
    {
      TileAdminTaskManager.updateTask(task);
    }
    catch (OMSException e)
    {
      log.log(Level.WARNING, "Cannot save the state of tile admin task " + task.getId(), e);
    }
  }
}
