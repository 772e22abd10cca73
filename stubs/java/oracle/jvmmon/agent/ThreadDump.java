/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.ThreadDump: a snapshot of threads with their stacks and locks. */
package oracle.jvmmon.agent;

import java.lang.management.ThreadInfo;

public class ThreadDump
{
  private final ThreadInfo[] threads_;

  ThreadDump(ThreadInfo[] threads)
  {
    threads_ = threads;
  }

  int size()
  {
    return threads_.length;
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (ThreadInfo ti : threads_)
      sb.append(ti);
    return sb.toString();
  }
}
