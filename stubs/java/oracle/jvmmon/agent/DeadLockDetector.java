/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.DeadLockDetector: the threads the JVM finds deadlocked. */
package oracle.jvmmon.agent;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class DeadLockDetector extends ThreadDump
{
  DeadLockDetector()
  {
    super(deadlocked());
  }

  private static ThreadInfo[] deadlocked()
  {
    ThreadMXBean mx = ManagementFactory.getThreadMXBean();
    long[] ids = mx.findDeadlockedThreads();
    return ids == null ? new ThreadInfo[0] : mx.getThreadInfo(ids, true, true);
  }

  public int getThreadCount()
  {
    return size();
  }
}
