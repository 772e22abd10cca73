/* Stand-in for the diagnostic framework's oracle.dfw.dump.DumpResult: the text a dump wrote. */
package oracle.dfw.dump;

public class DumpResult
{
  private final String text_;

  DumpResult(String text)
  {
    text_ = text;
  }

  public String toString()
  {
    return text_;
  }
}
