/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.CpuHotspot: a sampled CPU hot spot, the CPU times in
   microseconds (ThreadSampler). */
package oracle.jvmmon.agent;

public interface CpuHotspot
{
  int getID();

  StackTraceElement getTopFrame();

  long getOccurrence();

  long getAverageCpuTime();

  long getHighestCpuTime();

  long getLowestCpuTime();
}
