/* Stand-in for the diagnostic framework's oracle.dfw.dump.DumpContext: the arguments one dump execution was asked with. */
package oracle.dfw.dump;

import java.util.Map;

public class DumpContext
{
  private final DumpArguments arguments_;

  public DumpContext(Map<String, ?> arguments)
  {
    arguments_ = new DumpArguments(arguments);
  }

  public DumpArguments getArguments()
  {
    return arguments_;
  }
}
