package oracle.jvmmon.dfwdump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.jvmmon.common.StringID;

/**
 * Dump for heap dump
 */
public class Heap extends ComponentDiagnosticDump
{
  /**
   * Get owner of the dump. Required by DFW
   */
  public String getOwner()
  {
    // The same owner string is returned by every dump in this package.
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
    return StringID.translate("1021");
  }

  /**
   * Get dump name
   */
  public String getName()
  {
    return StringID.translate("1020");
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
      // This dump gathers no heap data; it always writes just this one translated message.
      dw.dump(StringID.translate("1022", " not available"));
    }
    catch (Exception ex)
    {
      // Kept for the same failure contract as the other dumps: any error during the write becomes
      // a DumpExecutionException.
      throw new DumpExecutionException("56000", ex,
                                       "DMS", "oracle.jvmmon.messages.Translation");
    }

    return dw.getDumpResult();
  }
}
