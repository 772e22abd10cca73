/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.ExceptionTypeStatistic: throw/catch counts of one exception class.
   Only the native agent counts these; this stand-in produces none. */
package oracle.jvmmon.agent;

public interface ExceptionTypeStatistic
{
  String getClassName();

  long getThrownCount();

  long getCaughtCount();
}
