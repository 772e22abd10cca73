/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.SampleDataProcessor: the monitor's data, read from the JVM's
   management interfaces; CPU hot spots and contended monitors from the sampling of ThreadSampler. Leak candidates
   come from the native agent's allocation tracking only; this stand-in has none (null: no data). */
package oracle.jvmmon.agent;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public class SampleDataProcessor
{
  /** A row of the JVM's class histogram: "  1:   17191   1183800  [B (java.base@17)". */
  private static final Pattern HISTOGRAM_ROW =
          Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)", Pattern.MULTILINE);

  private final GCStatistics gcStatistics_ = new GCStatistics();
  private final AllExceptionStatistic exceptionStat_ = new AllExceptionStatistic();
  private final ThreadStatistics threadStatistics_ = new ThreadStatistics();
  private final ThreadSampler sampler_ = new ThreadSampler();

  SampleDataProcessor()
  {
  }

  /**
   * Live objects by class (after a full collection), in the given order; null when the JVM has
   * no class histogram command.
   */
  public ClassStatistic[] getClassHistogram(ClassStatComparator.SORT_OPTIONS order)
  {
    String text;
    try
    {
      text = (String) ManagementFactory.getPlatformMBeanServer().invoke(
              new ObjectName("com.sun.management:type=DiagnosticCommand"),
              "gcClassHistogram", new Object[] { new String[0] },
              new String[] { String[].class.getName() });
    }
    catch (Exception ex)
    {
      return null;
    }
    List<ClassStatistic> rows = new ArrayList<ClassStatistic>();
    Matcher m = HISTOGRAM_ROW.matcher(text);
    while (m.find())
      rows.add(new ClassStatistic(m.group(3), Long.parseLong(m.group(1)),
                                  Long.parseLong(m.group(2))));
    ClassStatistic[] cs = rows.toArray(new ClassStatistic[rows.size()]);
    Arrays.sort(cs, new ClassStatComparator(order));
    return cs;
  }

  public HeapStatistic getHeapStatistic()
  {
    ClassStatistic[] cs = getClassHistogram(ClassStatComparator.SORT_OPTIONS.LIVECOUNT);
    return cs == null ? null : new HeapStatistic(cs);
  }

  public GCStatistics getGCStatistics()
  {
    return gcStatistics_;
  }

  public AllExceptionStatistic getExceptionStat()
  {
    return exceptionStat_;
  }

  public ThreadStatistics getThreadStatistics()
  {
    return threadStatistics_;
  }

  public DeadLockDetector getDeadLockDetector()
  {
    return new DeadLockDetector();
  }

  public CpuHotspot[] getCpuHotspots()
  {
    return sampler_.getCpuHotspots();
  }

  public MonitorStatistic[] getContentedMonitorTable()
  {
    return sampler_.getContendedMonitors();
  }

  public LeakStatistic[] getMemoryLeakTable()
  {
    return null;
  }
}
