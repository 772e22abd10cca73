package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.ThreadDump;
import oracle.jvmmon.common.StringID;

/**
 * Dump for threads
 */
public class JVMThreadDump extends ComponentDiagnosticDump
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
    return StringID.translate("1001");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1002");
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
      ThreadDump d =
         JVMMonitor.getDataProcessor().getThreadStatistics().getThreadDump();

      // Without a thread dump only the "901" message is written.
      if (d == null)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // The layout of this text comes entirely from ThreadDump.toString; nothing is formatted
      // here.
      dw.dump(d.toString());
    }
    catch (Exception ex)
    {
      // Any error from the statistics chain or toString is rethrown as a DumpExecutionException.
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return dw.getDumpResult();
  }
}
