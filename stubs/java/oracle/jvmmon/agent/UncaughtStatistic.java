/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.UncaughtStatistic: uncaught exceptions of one class thrown at
   one place. */
package oracle.jvmmon.agent;

public class UncaughtStatistic
{
  private final String className_;
  private final StackTraceElement location_;
  private final long earliest_;
  private long latest_;
  private long occurrence_;

  UncaughtStatistic(String className, StackTraceElement location, long time)
  {
    className_ = className;
    location_ = location;
    earliest_ = time;
    latest_ = time;
  }

  synchronized void record(long time)
  {
    occurrence_++;
    latest_ = time;
  }

  public String getExceptionClassName()
  {
    return className_;
  }

  public synchronized long getOccurrence()
  {
    return occurrence_;
  }

  public long getEarlestTime()
  {
    return earliest_;
  }

  public synchronized long getLatestTime()
  {
    return latest_;
  }

  public StackTraceElement getLocation()
  {
    return location_;
  }
}
