/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.JVMMonitor: starts the monitor on first use in place of the
   native agent and hands out its data processor. */
package oracle.jvmmon.agent;

public class JVMMonitor
{
  private static SampleDataProcessor s_processor;

  public static synchronized SampleDataProcessor getDataProcessor()
  {
    if (s_processor == null)
      s_processor = new SampleDataProcessor();
    return s_processor;
  }

  public static boolean isAgentInitialized()
  {
    return getDataProcessor() != null;
  }
}
