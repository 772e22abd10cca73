/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.MonitorStatistic: contention figures of one monitor object,
   the times in milliseconds (ThreadSampler). */
package oracle.jvmmon.agent;

public interface MonitorStatistic
{
  long getObjectHashcode();

  String getClassname();

  long getTotalEntryCount();

  long getMostWaitCount();

  long getMostNotifyWaiterCount();

  long getThreadCount();

  long getAverageContentedTime();

  long getMaxContentedTime();

  long getMinContentedTime();

  long getAvgWaitedTime();

  long getMaxWaitTime();

  long getMinWaitTime();

  long getTimeoutCount();

  long getAvgWaitTimeout();

  long getMaxWaitTimeout();

  long getMinWaitTimeout();
}
