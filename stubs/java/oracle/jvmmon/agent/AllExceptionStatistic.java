/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.AllExceptionStatistic: exception counts of the JVM.
   Uncaught exceptions are seen through the default uncaught-exception handler; thrown and caught exceptions
   are counted only by the native agent, so those figures read 0 and there is no per-class usage. */
package oracle.jvmmon.agent;

import java.util.LinkedHashMap;
import java.util.Map;

public class AllExceptionStatistic implements Thread.UncaughtExceptionHandler
{
  private final Map<String, UncaughtStatistic> uncaught_ =
          new LinkedHashMap<String, UncaughtStatistic>();
  private final Thread.UncaughtExceptionHandler next_;

  AllExceptionStatistic()
  {
    next_ = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * Counts the exception by class and throwing frame, then hands it on as the JVM would.
   */
  public void uncaughtException(Thread t, Throwable e)
  {
    StackTraceElement[] trace = e.getStackTrace();
    StackTraceElement where = trace.length > 0 ? trace[0]
            : new StackTraceElement("unknown", "unknown", null, -1);
    String key = e.getClass().getName() + "@" + where;
    long now = System.currentTimeMillis();
    synchronized (uncaught_)
    {
      UncaughtStatistic stat = uncaught_.get(key);
      if (stat == null)
      {
        stat = new UncaughtStatistic(e.getClass().getName(), where, now);
        uncaught_.put(key, stat);
      }
      stat.record(now);
    }

    if (next_ != null)
      next_.uncaughtException(t, e);
    else
    {
      System.err.print("Exception in thread \"" + t.getName() + "\" ");
      e.printStackTrace(System.err);
    }
  }

  public UncaughtStatistic[] getUncaughtUsage()
  {
    synchronized (uncaught_)
    {
      return uncaught_.values().toArray(new UncaughtStatistic[uncaught_.size()]);
    }
  }

  public long getTotalUnCaughtCount()
  {
    long count = 0;
    for (UncaughtStatistic stat : getUncaughtUsage())
      count += stat.getOccurrence();
    return count;
  }

  public long getTotalThrownCount()
  {
    return 0;
  }

  public long getTotalCaughtCount()
  {
    return 0;
  }

  public ExceptionTypeStatistic[] getTopExceptionUsage()
  {
    return null;
  }
}
