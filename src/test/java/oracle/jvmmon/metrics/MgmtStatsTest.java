/*
 * Creates the stats, checks ten noun names and their path, and exits them even when an assertion
 * fails.
 */
package oracle.jvmmon.metrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MgmtStatsTest
{
  @Test
  public void createPublishesAllTenGroupsUnderJvmmon()
  {
    MgmtStats.create(null);
    try
    {
      assertEquals(10, MgmtStats.getNounNames().length);
      assertEquals("/JVM/JVMmon", MgmtStats.getPathName());
    }
    finally
    {
      MgmtStats.exit();
    }
  }
}
