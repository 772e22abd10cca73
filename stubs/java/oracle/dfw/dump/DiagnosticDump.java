/* Stand-in for the diagnostic framework's oracle.dfw.dump.DiagnosticDump: a named dump that writes its result through a DumpWriter. */
package oracle.dfw.dump;

public abstract class DiagnosticDump
{
  public abstract String getOwner();

  public abstract String getName();

  public abstract DumpResult executeDump(DumpContext context)
          throws DumpExecutionException;

  /**
   * The name under which the dump is registered: owner and name joined by a dot.
   */
  public String getFullDumpName()
  {
    return getOwner() + "." + getName();
  }
}
