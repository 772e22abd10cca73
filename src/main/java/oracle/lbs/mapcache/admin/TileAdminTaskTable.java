/*
 * Keeps an in-memory index of tiling tasks in three ways: a nested table from data source to tile
 * layer to task list, a table keyed by task ID, and a list of active tasks. Adding a task fills
 * all three. Removal goes through removeTask, which first stops the task through
 * TileAdminTaskManager without a database update, so removing a layer or a data source stops each
 * of its tasks.
 */
package oracle.lbs.mapcache.admin;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.mapviewer.share.OMSException;

/**
 * This class represents a table of tiling tasks.
 *
 */

class TileAdminTaskTable {

  /**
   * Maps a data source name to a Hashtable from tile layer name to an ArrayList of that layer's
   * tasks; the lookup methods upper-case both names before matching.
   */
  private Hashtable dsTable = new Hashtable();
  private ArrayList activeTasks = new ArrayList(); // tasks currently being processed
  private Hashtable taskTableById = new Hashtable(); // task table (key=task_id)

  public TileAdminTaskTable()
  {
  }

  // add a task to the cache; the task should have dataSource, tileLayerName
  // and status set.

  public void addTask(TileAdminTask task)
  {
    Hashtable layerTable = (Hashtable)dsTable.get(task.dataSource);
    if (layerTable == null) {
      layerTable = new Hashtable();
      dsTable.put(task.dataSource, layerTable);
    }

    ArrayList taskList = (ArrayList) layerTable.get(task.tileLayerName);
    if (taskList == null) {
      taskList = new ArrayList();
      layerTable.put(task.tileLayerName, taskList);
    }

    taskList.add(task);
    taskTableById.put(Long.valueOf(task.id), task);

    // This is the same test TileAdminTaskManager.stopTask uses to decide whether a task can be
    // stopped, so the active list holds the tasks that stopTask would act on when they were added.
    if (task.isBeingProcessed() || task.isPending() ||
              (task.isFinished() && task.isInfiniteRepetitive()))
    {
      activeTasks.add(task);
    }
  }

  // get tasks for a tile layer

  public TileAdminTask[] getTasksForTileLayer(
          String dataSource, String tileLayerName)
  {
    // all upper cases
    tileLayerName = tileLayerName.toUpperCase();
    dataSource = dataSource.toUpperCase();

    Hashtable layerTable = (Hashtable)dsTable.get(dataSource);
    if (layerTable != null) {
      ArrayList taskList = (ArrayList)layerTable.get(tileLayerName);
      if (taskList != null) {
        // Returns a new array, so callers can't change the stored list; a null result, not an
        // empty array, means the layer has no task list.
        TileAdminTask[] tasks = new TileAdminTask[taskList.size()];
        return (TileAdminTask[])taskList.toArray(tasks);
      }
    }

    return null;
  }

  // get a task by ID

  public TileAdminTask getTask(long id) {
    return (TileAdminTask)taskTableById.get(Long.valueOf(id));
  }

  // remove a task

  public void removeTask(TileAdminTask task)
  throws OMSException
  {
    // Sets the stopped status in memory only (updateDB false) before the task is dropped from the
    // table by ID, the active list and its layer list.
    TileAdminTaskManager.stopTask(task, false);

    activeTasks.remove(task);
    taskTableById.remove(Long.valueOf(task.id));
    ArrayList taskList = getTaskListForTileLayer(task.dataSource, task.tileLayerName);
    if (taskList != null) {
      taskList.remove(task);
    }
  }

  // remove a tile layer from the table

  public void removeTileLayer(String dataSource, String tileLayerName)
  throws OMSException
  {
    tileLayerName = tileLayerName.toUpperCase();
    dataSource = dataSource.toUpperCase();
    Hashtable layerTable = (Hashtable)dsTable.get(dataSource);
    if (layerTable != null) {
      ArrayList taskList = (ArrayList)layerTable.get(tileLayerName);
      // Always takes element 0 again because removeTask takes the task out of this same list, so
      // the list shrinks on each pass until it is empty.
      while (taskList != null && taskList.size()>0) {
        TileAdminTask task = (TileAdminTask)taskList.get(0);
        removeTask(task);
      }
      layerTable.remove(tileLayerName);
    }
  }

  // remove a data source from the table

  public void removeDataSource(String dataSource)
  throws OMSException
  {
    dataSource = dataSource.toUpperCase();
    Hashtable layerTable = (Hashtable)dsTable.get(dataSource);
    if (layerTable != null) {
      // Layer names are copied to an array first because removeTileLayer removes entries from
      // layerTable while this loop runs, and iterating the live key set would fail on that change.
      Object[] layerNames = layerTable.keySet().toArray();
      if (layerNames != null) {
        for (int i=0; i<layerNames.length; i++) {
          removeTileLayer(dataSource, (String)layerNames[i]);
        }
      }
      dsTable.remove(dataSource);
    }
  }

  // remove the task from active task collection list

  protected void removeFromActiveTaskList(TileAdminTask t)
  {
    for (int i=0; i<activeTasks.size(); i++) {
      TileAdminTask task = (TileAdminTask)activeTasks.get(i);
      // Matches by identity rather than equals and removes only the first occurrence.
      if (task == t) {
        activeTasks.remove(i);
        return;
      }
    }
  }

  private ArrayList getTaskListForTileLayer(String dataSource, String tileLayerName)
  {
    dataSource = dataSource.toUpperCase();
    tileLayerName = tileLayerName.toUpperCase();
    Hashtable layerTable = (Hashtable)dsTable.get(dataSource);
    if (layerTable == null) {
      return null;
    }

    return (ArrayList)layerTable.get(tileLayerName);
  }
}
