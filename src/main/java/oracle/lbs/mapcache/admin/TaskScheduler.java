/*
 * Holds one Timer and a table from task id to its TimerTask: scheduleTask either starts an
 * AdminRunner at once or registers a timed TimerTask, unscheduleTask cancels one, and after
 * shutdown every scheduleTask call throws. All three methods synchronize on the scheduler.
 */
package oracle.lbs.mapcache.admin;

import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import oracle.mapviewer.share.OMSException;

/**
 * Starts tile admin tasks: a task without a start time at once, a
 * scheduled task at its start time and then again every interval.
 */
public class TaskScheduler
{
  /**
   * A daemon timer thread, so pending schedules do not keep the JVM alive.
   */
  private Timer timer = new Timer("tile admin task scheduler", true);
  private Hashtable scheduled = new Hashtable();

  public synchronized void scheduleTask(final TileAdminTask task) throws OMSException
  {
    if (timer == null)
      throw new OMSException("the task scheduler is shut down");
    Date start = (task.schedule == null) ? null : task.schedule.getStartTime();
    if (start == null)
    {
      new AdminRunner(task).start();
      return;
    }
    // Scheduling the same task id again first cancels its earlier TimerTask, so one task never has
    // two timers.
    unscheduleTask(task);
    TimerTask tt = new TimerTask()
    {
      public void run()
      {
        // A firing is skipped while an earlier run of this task is still being processed, so runs
        // of one task never overlap.
        if (!task.isBeingProcessed())
          new AdminRunner(task).start();
      }
    };
    scheduled.put(Long.valueOf(task.getId()), tt);
    long interval = task.schedule.getIntervalInMS();
    if (interval > 0)
      timer.scheduleAtFixedRate(tt, start, interval);
    else
      timer.schedule(tt, start);
  }

  public synchronized void unscheduleTask(TileAdminTask task)
  {
    TimerTask tt = (TimerTask) scheduled.remove(Long.valueOf(task.getId()));
    if (tt != null)
      tt.cancel();
  }

  public synchronized void shutdown()
  {
    if (timer != null)
      timer.cancel();
    timer = null;
    scheduled.clear();
  }
}
