/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.HeapStatistic: totals of the live-object class histogram. */
package oracle.jvmmon.agent;

public class HeapStatistic
{
  private final long instanceCount_;
  private final long classCount_;
  private final long totalSize_;

  HeapStatistic(ClassStatistic[] classes)
  {
    long instances = 0, size = 0;
    for (ClassStatistic cs : classes)
    {
      instances += cs.getLiveInstanceCount();
      size += cs.getTotalSize();
    }
    instanceCount_ = instances;
    classCount_ = classes.length;
    totalSize_ = size;
  }

  public long getInstanceCount()
  {
    return instanceCount_;
  }

  public long getClassCount()
  {
    return classCount_;
  }

  public long getTotalSize()
  {
    return totalSize_;
  }
}
