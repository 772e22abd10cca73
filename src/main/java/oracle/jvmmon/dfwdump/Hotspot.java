package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.formatter.TableFormatter;
import oracle.jvmmon.agent.CpuHotspot;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

/**
 * Dump for hot spots
 */
public class Hotspot extends ComponentDiagnosticDump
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
    return EnumSet.of(DiagnosticsCategory.PERFORMANCE);
  }

  /**
   * Get short description of the dump
   */
  public String getDumpDescription()
  {
    return StringID.translate("1009");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1008");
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
      tf.addColumn(StringID.translate("1043"), COL_WIDTH);
      // The nine columns pair in order with the nine addRow values below. First the ID, then
      // class, method, file and line of the top frame, then occurrence and the three CPU times.
      tf.addColumn(StringID.translate("1044"), COL_WIDTH);
      tf.addColumn(StringID.translate("1045"), COL_WIDTH);
      tf.addColumn(StringID.translate("1046"), COL_WIDTH);
      tf.addColumn(StringID.translate("1047"), COL_WIDTH);
      tf.addColumn(StringID.translate("1048"), COL_WIDTH);
      tf.addColumn(StringID.translate("1049"), COL_WIDTH);
      tf.addColumn(StringID.translate("1050"), COL_WIDTH);
      tf.addColumn(StringID.translate("1051"), COL_WIDTH);

      // Get the data
      CpuHotspot[] hpts = JVMMonitor.getDataProcessor().getCpuHotspots();
      // A null or empty hotspot array writes the "901" message and returns before any row.
      if (hpts == null || hpts.length <= 0)
      {
        dw.dump(StringID.translate("901"));
        return dw.getDumpResult();
      }

      // Fill in the table
      for (int i = 0; i < hpts.length; i++)
      {
        // just display the top frame of each hot spot
        tf.addRow(hpts[i].getID(),
                  hpts[i].getTopFrame().getClassName(),
                  hpts[i].getTopFrame().getMethodName(),
                  hpts[i].getTopFrame().getFileName(),
                  hpts[i].getTopFrame().getLineNumber(),
                  hpts[i].getOccurrence(),
                  hpts[i].getAverageCpuTime(),
                  hpts[i].getHighestCpuTime(),
                  hpts[i].getLowestCpuTime());
      }
    }
    catch (Exception ex)
    {
      // getTopFrame() is called four times per row. If it returns null, the NullPointerException
      // is caught here and the whole dump fails with id "56000".
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return tf.getDumpWriter().getDumpResult();
  }
}
