package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.jvmmon.agent.DeadLockDetector;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

/**
 * Dump for thread deadlocks
 */
public class DeadlockedThreads extends ComponentDiagnosticDump
{
  /**
   * Get owner of the dump. Required by DFW
   */
  public String getOwner()
  {
    return "jvmmon"; // just return component name
  }

  /**
   * Get supported categories
   */
  public EnumSet<DiagnosticsCategory> getDumpCategories()
  {
    return EnumSet.of(DiagnosticsCategory.THREADS);
  }

  /**
   * Get short description of the dump
   */
  public String getDumpDescription()
  {
    return StringID.translate("1017");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1016");
  }

  /**
   * Get the dump implementation
   */
  public DumpResult executeDump(DumpContext context)
          throws DumpExecutionException
  {
    // Get a DumpWriter
    DumpWriter dw = new DumpWriter(context);

    try
    {
      // Get the data
      DeadLockDetector d
              = JVMMonitor.getDataProcessor().getDeadLockDetector();

      String output = null;
      // The detector's own text is written only when it reports at least one thread. A null
      // detector or a count of zero writes the "901" message instead.
      if ((d != null) && (d.getThreadCount() > 0))
      {
        dw.dump(d.toString());
      }
      else
      {
        dw.dump(StringID.translate("901"));
      }
    }
    catch (Exception ex)
    {
      // Failures, including one thrown from the detector's toString, are rethrown as a
      // DumpExecutionException.
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return dw.getDumpResult();
  }
}
