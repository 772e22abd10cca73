/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.LeakStatistic: a potential leak by allocation site.
   Only the native agent tracks allocations; this stand-in produces none. */
package oracle.jvmmon.agent;

public interface LeakStatistic
{
  int getTraceId();

  String getClassname();

  long getCount();

  long getTotalSize();

  int getAgeGroupCount();

  long getAvergeAge();

  long getOldestAge();

  long getYoungestAge();
}
