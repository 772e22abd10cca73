/*
 * Builds a diagnostic dump table of uncaught-exception statistics taken from the monitor's data
 * processor, one row per statistic. executeDump adds nine translated column headers and then
 * fetches the statistics. When there are none it writes a single translated message; otherwise it
 * fills one row per entry in header order. Any failure while building the table is rethrown as a
 * DumpExecutionException that carries the original exception.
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
import oracle.jvmmon.agent.UncaughtStatistic;
import oracle.jvmmon.common.StringID;

/**
 * Dump for uncaught exceptions
 */
public class UncaughtExp extends ComponentDiagnosticDump
{
  /**
   * Width of the seven narrow columns; the exception class column and the location class column
   * get 30 instead.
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
    return EnumSet.of(DiagnosticsCategory.PERFORMANCE);
  }

  /**
   * Get short description of the dump
   */
  public String getDumpDescription()
  {
    return StringID.translate("1015");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1014");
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
      tf.addColumn(StringID.translate("1072"), 30);
      // Columns must stay in the same order as the nine values passed to addRow below, or values
      // land under the wrong header.
      tf.addColumn(StringID.translate("1073"), COL_WIDTH);
      tf.addColumn(StringID.translate("1074"), COL_WIDTH);
      tf.addColumn(StringID.translate("1075"), COL_WIDTH);
      tf.addColumn(StringID.translate("1076"), 30);
      tf.addColumn(StringID.translate("1077"), COL_WIDTH);
      tf.addColumn(StringID.translate("1078"), COL_WIDTH);
      tf.addColumn(StringID.translate("1079"), COL_WIDTH);
      tf.addColumn(StringID.translate("1080"), COL_WIDTH);

      // Get the data
      UncaughtStatistic[] uncaughts
              = JVMMonitor.getDataProcessor().getExceptionStat().
                  getUncaughtUsage();
      // A null result and an empty one are treated alike: the dump then holds only the message and
      // no rows.
      if (uncaughts == null || uncaughts.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < uncaughts.length; i++)
      {
        // The last five values come from the statistic's location. A null location raises an
        // exception, which the catch below turns into a failed dump.
        tf.addRow(uncaughts[i].getExceptionClassName(),
                  uncaughts[i].getOccurrence(),
                  uncaughts[i].getEarlestTime(),
                  uncaughts[i].getLatestTime(),
                  uncaughts[i].getLocation().getClassName(),
                  uncaughts[i].getLocation().getMethodName(),
                  uncaughts[i].getLocation().getFileName(),
                  uncaughts[i].getLocation().getLineNumber(),
                  uncaughts[i].getLocation().isNativeMethod());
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
