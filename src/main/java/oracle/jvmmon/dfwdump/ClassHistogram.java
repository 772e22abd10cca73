/*
 * Produces a memory-category diagnostic dump that shows the monitoring agent's class histogram as
 * a text table. executeDump declares eleven translated column headers, then fetches class
 * statistics from the shared data processor, sorted by the live-count option. It writes one row
 * per class; a null result writes a single translated message instead. Any exception raised during
 * these steps is rethrown as a DumpExecutionException, so callers see one failure type.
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
import oracle.jvmmon.agent.ClassStatComparator;
import oracle.jvmmon.agent.ClassStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

/**
 * Dump for class histogram
 */
public class ClassHistogram extends ComponentDiagnosticDump
{
  /**
   * Width for every column except the first, which gets 20 for class names.
   */
  private final static int COL_WIDTH = 8;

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
    return StringID.translate("1005");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1004");
  }

  /**
   * Get the dump implementation
   */
  public DumpResult executeDump(DumpContext context)
          throws DumpExecutionException
  {
    // Get a TableFormatter
    DumpWriter dw = new DumpWriter(context);
    // The formatter is built on dw: the early return below reads the result from dw directly,
    // while the normal path reads it from the writer the formatter holds.
    TableFormatter tf = new TableFormatter(dw, true);

    try
    {
      // Get the column header string from string table
      tf.addColumn(StringID.translate("1024"), 20);
      // Header order and count (eleven) must match the eleven values passed to addRow below, or
      // cells end up under the wrong heading.
      tf.addColumn(StringID.translate("1025"), COL_WIDTH);
      tf.addColumn(StringID.translate("1026"), COL_WIDTH);
      tf.addColumn(StringID.translate("1027"), COL_WIDTH);
      tf.addColumn(StringID.translate("1028"), COL_WIDTH);
      tf.addColumn(StringID.translate("1029"), COL_WIDTH);
      tf.addColumn(StringID.translate("1030"), COL_WIDTH);
      tf.addColumn(StringID.translate("1031"), COL_WIDTH);
      tf.addColumn(StringID.translate("1032"), COL_WIDTH);
      tf.addColumn(StringID.translate("1033"), COL_WIDTH);
      tf.addColumn(StringID.translate("1034"), COL_WIDTH);

      // Get the data
      ClassStatistic[] cs
         = JVMMonitor.getDataProcessor().
               getClassHistogram(ClassStatComparator.SORT_OPTIONS.LIVECOUNT);
      // Only null counts as no data here; an empty array skips the loop and produces a table with
      // headers and no rows.
      if (cs == null)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < cs.length; i++)
      {
        // Rows keep the array's order, that is the live-count sort requested above. A null element
        // throws inside the try and surfaces as DumpExecutionException.
        tf.addRow(cs[i].getClassname(),
                  cs[i].getLiveInstanceCount(),
                  cs[i].getInstanceCreatedCount(),
                  cs[i].getInstanceFreedCount(),
                  cs[i].getTotalSize(),
                  cs[i].getAverageSize(),
                  cs[i].getOldestInstanceAge(),
                  cs[i].getYoungestInstanceAge(),
                  cs[i].getAverageAge(),
                  cs[i].getAgeGroupCount(),
                  cs[i].getDifferentStackTraceCount());
      }
    }
    catch (Exception ex)
    {
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return tf.getDumpWriter().getDumpResult();
  }
}
