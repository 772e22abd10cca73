/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.ClassStatistic: one row of the live-object class histogram.
   The JVM's class histogram gives live instances and their size; creation, freeing and ages are tracked
   only by the native agent and read 0 here. */
package oracle.jvmmon.agent;

public class ClassStatistic
{
  private final String classname_;
  private final long liveCount_;
  private final long totalSize_;

  ClassStatistic(String classname, long liveCount, long totalSize)
  {
    classname_ = classname;
    liveCount_ = liveCount;
    totalSize_ = totalSize;
  }

  public String getClassname()
  {
    return classname_;
  }

  public long getLiveInstanceCount()
  {
    return liveCount_;
  }

  public long getTotalSize()
  {
    return totalSize_;
  }

  public long getAverageSize()
  {
    return liveCount_ == 0 ? 0 : totalSize_ / liveCount_;
  }

  public long getInstanceCreatedCount()
  {
    return 0;
  }

  public long getInstanceFreedCount()
  {
    return 0;
  }

  public long getOldestInstanceAge()
  {
    return 0;
  }

  public long getYoungestInstanceAge()
  {
    return 0;
  }

  public long getAverageAge()
  {
    return 0;
  }

  public int getAgeGroupCount()
  {
    return 0;
  }

  public int getDifferentStackTraceCount()
  {
    return 0;
  }
}
