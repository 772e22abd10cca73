package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.formatter.TableFormatter;
import oracle.jvmmon.agent.GCEvent;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

/**
 * Dump for full GCs
 */
public class FullGC extends ComponentDiagnosticDump
{
  private final static int COL_WIDTH = 10;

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
    return EnumSet.of(DiagnosticsCategory.MEMORY);
  }

  /**
   * Get short description of the dump
   */
  public String getDumpDescription()
  {
    return StringID.translate("1019");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1018");
  }

  /**
   * Declares the optional boolean argument under key "1085". executeDump reads it back with the
   * same key, so the two must stay in step.
   */
  public FullGC()
  {
    super();

    // Optional argument to force a full gc before dumping
    defineArgument(StringID.translate("1085"),
                   ArgumentType.BOOLEAN, false,
                   StringID.translate("1086"));

  }

  /**
   * Get the dump implementation
   */
  public DumpResult executeDump(DumpContext context)
          throws DumpExecutionException
  {
    // Get a TableFormatter
    DumpWriter dw = new DumpWriter(context);
    TableFormatter tf = new TableFormatter(dw, true);

    try
    {
      // Trigger a full gc if requested
      boolean isForceGC =
              context.getArguments().getBool(StringID.translate("1085"), false);
      // A missing argument reads as false, so a collection is requested only when asked for.
      // System.gc() is only a request to the JVM. It runs before the events are read, so a
      // collection it starts can appear in this dump.
      if (isForceGC) System.gc();

      // Get the column header string from string table
      tf.addColumn(StringID.translate("1081"), COL_WIDTH);
      tf.addColumn(StringID.translate("1082"), COL_WIDTH);
      tf.addColumn(StringID.translate("1083"), COL_WIDTH);
      tf.addColumn(StringID.translate("1084"), COL_WIDTH);

      // Get the data
      GCEvent[] gcEv = JVMMonitor.getDataProcessor().getGCStatistics().
              getFullGCEvents();
      // Null or empty event list writes the "901" message and returns with no rows.
      if (gcEv == null || gcEv.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < gcEv.length; i++)
      {
        tf.addRow(gcEv[i].getBeginTime(),
                  gcEv[i].getElapsedTime(),
                  gcEv[i].getTotalMemoryAfter(),
                  gcEv[i].getFreeMemoryAfter());
      }
    }
    catch (Exception ex)
    {
      // Errors from the argument lookup, the gc call or the statistics chain all come out as a
      // DumpExecutionException with id "56000".
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return tf.getDumpWriter().getDumpResult();
  }
}
