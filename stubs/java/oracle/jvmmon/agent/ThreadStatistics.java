/* Stand-in for the JVM-monitor agent's thread statistics: gives the current thread dump. */
package oracle.jvmmon.agent;

import java.lang.management.ManagementFactory;

public class ThreadStatistics
{
  public ThreadDump getThreadDump()
  {
    return new ThreadDump(ManagementFactory.getThreadMXBean().dumpAllThreads(true, true));
  }
}
