package oracle.lbs.mapcache.admin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.geometry.JGeometry;

/**
 * This class manages a task schedule and provides a series of public APIs to control and manipulate
 * tiling tasks.
 *
 */

public class TileAdminTaskManager {

  private static Logger log =
          LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  /**
   * Shared by every caller. shutdown() nulls the scheduler and restart() recreates it, so neither
   * field is final.
   */
  protected static TileAdminTaskTable taskTable = new TileAdminTaskTable();
  protected static TaskScheduler scheduler = new TaskScheduler();

  /**
   * Keys are upper-cased data source names and values are the names as configured. A data source
   * appears here only after its tasks loaded without error.
   */
  private static Hashtable tasksViewTable = new Hashtable();

  /**
   * Restart the tiling task manager, recreating the task table, the scheduler
   * and the tasks view table if they are missing.
   */

  public static void restart() {
    if (taskTable == null) {
      taskTable = new TileAdminTaskTable();
    }

    if (scheduler == null) {
      scheduler = new TaskScheduler();
    }

    if (tasksViewTable == null) {
      tasksViewTable = new Hashtable();
    }
  }

  /**
   * Load the tasks from the USER_SDO_TILE_ADMIN_TASK table
   * of each data source defined in the configuration file.
   */

  public static void loadTasks() {
    // Recreates any table or scheduler set to null, so loading also works after shutdown().
    restart();

    TileAdminTask.setSubmittedBy();
    // Nothing is loaded when setSubmittedBy leaves submittedBy null.
    if (TileAdminTask.submittedBy == null) {
      return;
    }

    try {
      String[] dsList = oms.server.listDataSourceNames();
      if (dsList != null) {
          for (int i = 0; i < dsList.length; i++) {
            // Clears this data source's in-memory tasks first, so a reload does not list them
            // twice. Tasks are stopped in memory only; their database rows are kept.
            taskTable.removeDataSource(dsList[i]);
            try {
              DBAdminTaskUtil.loadTasksFromDataSource(dsList[i]);
              // Runs only if loading succeeded, so a data source whose load threw makes
              // tasksViewExists return false.
              tasksViewTable.put(dsList[i].toUpperCase(), dsList[i]);
            } catch (OMSException oe) {
              // skip data sources whose tasks cannot be loaded
            }
          }
      }
    } catch (OMSException e) {
      log.log(Level.WARNING, "Failed to list data source names; no tiling tasks were loaded.", e);
    }
  }

  /**
   * Get tasks registered for a tile layer.
   *
   * @param dataSource
   * @param tileLayerName
   * @return an array of tasks registered for the tile layer
   */

  public static TileAdminTask[] getTasksForTileLayer(
          String dataSource, String tileLayerName)
  {
    // Null arguments return null here, because the table upper-cases both names and cannot take
    // null.
    if (dataSource == null || tileLayerName == null) {
      return null;
    }

    return taskTable.getTasksForTileLayer(dataSource, tileLayerName);
  }

  /**
   * Create a new tiling task. The task will be automatically scheduled execution.
   *
   * @param type
   * @param description
   * @param dataSource
   * @param tileLayerName
   * @param bound
   * @param zoomLevels
   *
   * @param partitionWidth
   * @param schedule
   * @return the newly created tiling task
   * @throws oracle.mapviewer.share.OMSException
   */

  public static TileAdminTask createNewTask(
          int type, String description,
          String dataSource, String tileLayerName, JGeometry bound, int[] zoomLevels,
          double partitionWidth, TaskSchedule schedule)
  throws OMSException
  {
    TileAdminTask task = new TileAdminTask(type, description,
            dataSource, tileLayerName, bound, zoomLevels,
            partitionWidth, schedule);
    addNewTask(task);
    return task;
  }

  /**
   * Create a new tiling task. The task will be automatically scheduled execution.
   * @param req
   * @return the newly created tiling task
   * @throws oracle.mapviewer.share.OMSException
   */

  public static TileAdminTask createNewTask(MapCacheRequest req)
  throws OMSException
  {
    TileAdminTask task = new TileAdminTask(req);
    addNewTask(task);

    return task;
  }

  /**
   * Get a tiling task give an ID.
   *
   * @param id the ID of the task
   * @return the tiling task with the give ID
   */

  public static TileAdminTask getTask(long id) {
    return taskTable.getTask(id);
  }

  /**
   * Resume a task that is neither finished nor failed.
   *
   * @param task
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean resumeTask(TileAdminTask task)
  throws OMSException
  {
    // Finished or failed tasks are left unchanged but still report true.
    if (task.isFinished() || task.isFailed()) {
      // a finished or failed task is not resumed
      return true;
    }

    if (scheduler == null) {
      throw new OMSException("scheduler is null. Failed to schedule the task.");
    }

    // A task without a schedule gets status 1 and is not written to the database here. A scheduled
    // task gets status 0 and is persisted.
    if (task.schedule == null) {
      task.setStatus(1);
    } else {
      task.setStatus(0);
      // an infinitely repetitive task that has processed all its tiles starts over
      if (task.isInfiniteRepetitive() && task.getTotalTileNumber() <= task.getProcessedTileNumber()) {
        task.reset();
      }
      updateTask(task);
    }

    scheduler.scheduleTask(task);
    return true;
  }

  /**
   * Resume a task that is neither finished nor failed.
   *
   * @param id
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean resumeTask(long id)
  throws OMSException
  {
    TileAdminTask task = getTask(id);
    if (task == null) {
      return false;
    }

    return resumeTask(task);
  }

  /**
   * Restart a task.
   *
   * @param task
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean restartTask(TileAdminTask task)
  throws OMSException
  {
    if (scheduler == null) {
      throw new OMSException("scheduler is null. Failed to schedule the task.");
    }

    // Reset comes before persisting, so the stored row holds the cleared progress and status 0.
    task.reset();
    task.setStatus(0);
    updateTask(task);
    scheduler.scheduleTask(task);
    return true;
  }

  /**
   * Restart a task.
   *
   * @param id
   * @return true if successful
   */

  public static boolean restartTask(long id)
  throws OMSException
  {
    TileAdminTask task = getTask(id);
    if (task == null) {
      return false;
    }

    return restartTask(task);
  }

  /**
   * Stop a task. A task in stopped state can be restarted with <code>TileAdminTaskManager.resumeTask()</code>.
   *
   * @param task
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean stopTask(TileAdminTask task)
  throws OMSException
  {
    return stopTask(task, true);
  }

  /**
   * Stop a task. A task in stopped state can be restarted with <code>TileAdminTaskManager.resumeTask()</code>.
   *
   * @param id
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean stopTask(long id)
  throws OMSException
  {
    TileAdminTask task = getTask(id);
    if (task == null) {
      return false;
    }

    return stopTask(task);
  }

  /**
   * Remove a task.
   * @param task
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean removeTask(TileAdminTask task)
  throws OMSException
  {
    try {
      // The row is deleted next, so the stopped status is not written. The in-memory entry is
      // removed only after the delete succeeds; a failed delete leaves the task listed.
      stopTask(task, false);
      DBAdminTaskUtil.deleteTask(task);
      taskTable.removeTask(task);
    } catch (SQLException e) {
      throw new OMSException("Failed to delete the task from USER_SDO_TILE_ADMIN_TASKS!", e);
    }
    return true;
  }

  /**
   * Remove a task.
   * @param id
   * @return true if successful
   * @throws oracle.mapviewer.share.OMSException
   */

  public static boolean removeTask(long id)
  throws OMSException
  {
    TileAdminTask task = getTask(id);
    if (task == null) {
      return false;
    }

    return removeTask(task);
  }

  /**
   * Remove tasks for a tile layer. This method is typically called when a tile layer is deleted.
   * @param dataSource
   * @param tileLayer
   * @throws oracle.mapviewer.share.OMSException
   */

  public static void removeTasksForTileLayer(String dataSource, String tileLayer)
  throws OMSException
  {
    // Changes only the in-memory table; no rows are deleted by this call.
    taskTable.removeTileLayer(dataSource, tileLayer);
  }

  /**
   * Reset tasks for a tile layer. This method is typically called when the tile layer is changed
   * @param dataSource
   * @param tileLayer
   * @throws oracle.mapviewer.share.OMSException
   */

  public static void resetTasksForTileLayer(String dataSource, String tileLayer)
  throws OMSException
  {
    TileAdminTask[] tasks = taskTable.getTasksForTileLayer(dataSource, tileLayer);

    if (tasks == null) {
      return;
    }

    for (int i=0; i<tasks.length; i++) {
      // Each task is stopped, with its status persisted, before its progress is reset.
      stopTask(tasks[i]);
      tasks[i].reset();
    }
  }

  /**
   * Remove tasks associated with a data source
   * @param dataSource
   * @throws oracle.mapviewer.share.OMSException
   */

  public static void removeTasksForDataSource(String dataSource)
  throws OMSException
  {
    taskTable.removeDataSource(dataSource);
  }

  /**
   * Update status for a task.
   *
   * @param task
   * @throws oracle.mapviewer.share.OMSException
   */

  public static synchronized void updateTask(TileAdminTask task)
  throws OMSException
  {
    // Synchronized on the class, like addNewTask, so database writes for tasks do not interleave.
    // The timestamp is set only after the write succeeds.
    try {
      task.updateEstimates();
     
      DBAdminTaskUtil.updateTask(task);
      task.setLastUpdated();
    } catch (SQLException e) {
      throw new OMSException("Failed to update USER_SDO_TILE_ADMIN_TASKS!", e);
    }
  }

  /**
   * Shutdown the tiling task scheduler.
   */

  public static void shutdown() {
    if (scheduler != null) {
      scheduler.shutdown();
    }
    // Until restart() runs, addNewTask fails with an OMSException.
    scheduler = null;
  }

  // stop a task and reset it
  private static void resetTask(TileAdminTask task)
  throws OMSException
  {
    stopTask(task);
    task.reset();
  }

  // run the task
  //
  protected static boolean runTask(TileAdminTask task, boolean restart)
  throws OMSException
  {
    // With restart set, progress is cleared before the runner starts on the task.
    if (restart) {
      task.reset();
    }

    AdminRunner runner = new AdminRunner(task);
    runner.start();

    updateTask(task);
    return true;

  }


  // stop a task if it is being processed or pending, or if it is a finished
  // infinitely repetitive task; otherwise there is nothing to do here.
  protected static boolean stopTask(TileAdminTask task, boolean updateDB)
  throws OMSException
  {
    // Same condition that places a task in the active list. Other tasks keep their status, and the
    // call still returns true.
    if (task.isBeingProcessed() || task.isPending()
            || (task.isFinished() && task.isInfiniteRepetitive())) {
      task.setStatus(2);
      if (updateDB) {
          updateTask(task);
      }
    }
    return true;
  }

  // suspend a task
  protected static boolean suspendTask(TileAdminTask task)
  throws OMSException
  {
    // Status 0 leaves the task in the table and scheduler, unlike removal.
    task.setStatus(0);
    updateTask(task);

    // still keep track of this task
    return true;
  }

  private static synchronized void addNewTask(TileAdminTask task)
  throws OMSException
  {
    try {
        // Insert comes first: if it fails, the task is neither listed nor scheduled.
        DBAdminTaskUtil.insertTask(task);
    } catch (SQLException e) {
        throw new OMSException("Failed to insert the task into USER_SDO_TILE_ADMIN_TASKS!", e);
    }

    taskTable.addTask(task);

    // If this throws, the task is already stored and listed but not scheduled.
    if (scheduler == null) {
      throw new OMSException("scheduler is null. Failed to schedule the task.");
    }

    scheduler.scheduleTask(task);
  }

  protected static boolean tasksViewExists(String dataSource)
  {
      // Matches case-insensitively, because keys were upper-cased when stored.
      return ((String)tasksViewTable.get(dataSource.toUpperCase()) != null);
  }

}
