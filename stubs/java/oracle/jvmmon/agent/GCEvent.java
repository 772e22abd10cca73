/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.GCEvent: one full collection, as the JVM reports it. */
package oracle.jvmmon.agent;

public class GCEvent
{
  private final long beginTime_;
  private final long elapsedTime_;
  private final long totalMemoryAfter_;
  private final long freeMemoryAfter_;

  GCEvent(long beginTime, long elapsedTime, long totalMemoryAfter, long freeMemoryAfter)
  {
    beginTime_ = beginTime;
    elapsedTime_ = elapsedTime;
    totalMemoryAfter_ = totalMemoryAfter;
    freeMemoryAfter_ = freeMemoryAfter;
  }

  public long getBeginTime()
  {
    return beginTime_;
  }

  public long getElapsedTime()
  {
    return elapsedTime_;
  }

  public long getTotalMemoryAfter()
  {
    return totalMemoryAfter_;
  }

  public long getFreeMemoryAfter()
  {
    return freeMemoryAfter_;
  }
}
