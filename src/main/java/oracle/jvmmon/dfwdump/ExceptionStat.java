package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.formatter.TableFormatter;
import oracle.jvmmon.agent.ExceptionTypeStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

/**
 * Dump for exceptions
 */
public class ExceptionStat extends ComponentDiagnosticDump
{
  /**
   * Width for the two count columns; the exception class name column is given 30.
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
    return StringID.translate("1013");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1012");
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
      tf.addColumn(StringID.translate("1069"), 30);
      tf.addColumn(StringID.translate("1070"), COL_WIDTH);
      tf.addColumn(StringID.translate("1071"), COL_WIDTH);

      // Get the data
      ExceptionTypeStatistic[] exUsages
              = JVMMonitor.getDataProcessor().getExceptionStat().
                  getTopExceptionUsage();
      // A null or empty result writes the "901" message and returns with no rows added.
      if (exUsages == null || exUsages.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < exUsages.length; i++)
      {
        // Three values in column order: class name, then the two counts.
        tf.addRow(exUsages[i].getClassName(),
                  exUsages[i].getThrownCount(),
                  exUsages[i].getCaughtCount());
      }
    }
    catch (Exception ex)
    {
      // A null from getExceptionStat() causes a NullPointerException in the chained call above; it
      // is caught here and rethrown as a DumpExecutionException.
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return tf.getDumpWriter().getDumpResult();
  }
}
