/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.ClassStatComparator: orders class histogram rows. */
package oracle.jvmmon.agent;

import java.util.Comparator;

public class ClassStatComparator implements Comparator<ClassStatistic>
{
  public enum SORT_OPTIONS
  {
    LIVECOUNT
  }

  ClassStatComparator(SORT_OPTIONS option)
  {
  }

  /**
   * Most live instances first.
   */
  public int compare(ClassStatistic a, ClassStatistic b)
  {
    return Long.compare(b.getLiveInstanceCount(), a.getLiveInstanceCount());
  }
}
