/* Stand-in for the diagnostic framework's oracle.dfw.dump.DumpWriter: collects the lines of one dump execution. */
package oracle.dfw.dump;

public class DumpWriter
{
  private final StringBuilder text_ = new StringBuilder();

  public DumpWriter(DumpContext context)
  {
  }

  public void dump(String line)
  {
    text_.append(line).append('\n');
  }

  public DumpResult getDumpResult()
  {
    return new DumpResult(text_.toString());
  }
}
