/*
 * Produces a memory-category dump that tabulates the entries returned by the data processor's
 * memory leak table, with eight columns per entry. executeDump declares the headers, pulls the
 * table and adds one row per entry. For a null or empty table it falls back to a translated
 * message. Any exception is rethrown as DumpExecutionException.
 */
package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.formatter.TableFormatter;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.LeakStatistic;
import oracle.jvmmon.common.StringID;

/**
 * Dump for leaks
 */
public class Leak extends ComponentDiagnosticDump
{
  /**
   * All eight columns, class name included, use this width.
   */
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
    return StringID.translate("1007");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1006");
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
      // Get the column header string from string table
      tf.addColumn(StringID.translate("1035"), COL_WIDTH);
      tf.addColumn(StringID.translate("1036"), COL_WIDTH);
      tf.addColumn(StringID.translate("1037"), COL_WIDTH);
      tf.addColumn(StringID.translate("1038"), COL_WIDTH);
      tf.addColumn(StringID.translate("1039"), COL_WIDTH);
      tf.addColumn(StringID.translate("1040"), COL_WIDTH);
      tf.addColumn(StringID.translate("1041"), COL_WIDTH);
      // These eight headers pair in order with the eight values in addRow below.
      tf.addColumn(StringID.translate("1042"), COL_WIDTH);

      // Get the data
      LeakStatistic[] lks = JVMMonitor.getDataProcessor().getMemoryLeakTable();
      // A null or zero-length table ends the dump after writing only the message, and returns the
      // writer's result.
      if (lks == null || lks.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < lks.length; i++)
      {
        // Each row starts with the trace id and class name, then count, total size and the age
        // figures. A null entry throws inside the try and is wrapped like any other failure.
        tf.addRow(lks[i].getTraceId(),
                  lks[i].getClassname(),
                  lks[i].getCount(),
                  lks[i].getTotalSize(),
                  lks[i].getAgeGroupCount(),
                  lks[i].getAvergeAge(),
                  lks[i].getOldestAge(),
                  lks[i].getYoungestAge());
      }
    }
    catch (Exception ex)
    {
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    // Result for the normal path, read through the formatter's writer.
    return tf.getDumpWriter().getDumpResult();
  }
}
