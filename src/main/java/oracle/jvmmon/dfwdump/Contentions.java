/*
 * Produces a performance-category dump that lists contended monitors from the agent's data
 * processor as a sixteen-column table. executeDump declares the headers, fetches the monitor
 * statistics and adds one row per monitor. When there is nothing to show, it writes a single
 * translated message instead. A failure anywhere in that sequence is wrapped in
 * DumpExecutionException.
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
import oracle.jvmmon.agent.MonitorStatistic;
import oracle.jvmmon.common.StringID;

/**
 * Dump for contentions
 */
public class Contentions extends ComponentDiagnosticDump
{
  /**
   * Used by all sixteen columns, including the class-name column; the histogram dump widens its
   * first column instead.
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
    return StringID.translate("1011");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1010");
  }

  /**
   * Get the dump implementation
   */
  public DumpResult executeDump(DumpContext context)
          throws DumpExecutionException
  {
    // Get a TableFormatter
    DumpWriter dw = new DumpWriter(context);
    // Header order here and value order in addRow below must correspond one to one; both list
    // sixteen entries.
    TableFormatter tf = new TableFormatter(dw, true);

    try
    {
      // Get the column header string from string table
      tf.addColumn(StringID.translate("1053"), COL_WIDTH);
      tf.addColumn(StringID.translate("1054"), COL_WIDTH);
      tf.addColumn(StringID.translate("1055"), COL_WIDTH);
      tf.addColumn(StringID.translate("1056"), COL_WIDTH);
      tf.addColumn(StringID.translate("1057"), COL_WIDTH);
      tf.addColumn(StringID.translate("1058"), COL_WIDTH);
      tf.addColumn(StringID.translate("1059"), COL_WIDTH);
      tf.addColumn(StringID.translate("1060"), COL_WIDTH);
      tf.addColumn(StringID.translate("1061"), COL_WIDTH);
      tf.addColumn(StringID.translate("1062"), COL_WIDTH);
      tf.addColumn(StringID.translate("1063"), COL_WIDTH);
      tf.addColumn(StringID.translate("1064"), COL_WIDTH);
      tf.addColumn(StringID.translate("1065"), COL_WIDTH);
      tf.addColumn(StringID.translate("1066"), COL_WIDTH);
      tf.addColumn(StringID.translate("1067"), COL_WIDTH);
      tf.addColumn(StringID.translate("1068"), COL_WIDTH);

      // Get the data
      MonitorStatistic[] mons
              = JVMMonitor.getDataProcessor().getContentedMonitorTable();
      // Both null and a zero-length array count as no data, so the dump writes only the message
      // and returns before any row is added.
      if (mons == null || mons.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < mons.length; i++)
      {
        // The first two cells identify the monitor by its object hash code and class name. The
        // other fourteen are counts followed by contended, wait and timeout times, each given as
        // average, max and min, in the same order as the headers.
        tf.addRow(mons[i].getObjectHashcode(),
                  mons[i].getClassname(),
                  mons[i].getTotalEntryCount(),
                  mons[i].getMostWaitCount(),
                  mons[i].getMostNotifyWaiterCount(),
                  mons[i].getThreadCount(),
                  mons[i].getAverageContentedTime(),
                  mons[i].getMaxContentedTime(),
                  mons[i].getMinContentedTime(),
                  mons[i].getAvgWaitedTime(),
                  mons[i].getMaxWaitTime(),
                  mons[i].getMinWaitTime(),
                  mons[i].getTimeoutCount(),
                  mons[i].getAvgWaitTimeout(),
                  mons[i].getMaxWaitTimeout(),
                  mons[i].getMinWaitTimeout());
      }
    }
    catch (Exception ex)
    {
      // Wraps any checked or runtime exception, keeping it as the cause, together with a message
      // code and a bundle name.
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    // Reached only after every row has been added; the result is read through the writer the
    // formatter was built on.
    return tf.getDumpWriter().getDumpResult();
  }
}
