/* Stand-in for the diagnostic framework's argument set of a DumpContext: values by argument name. */
package oracle.dfw.dump;

import java.util.Map;

public class DumpArguments
{
  private final Map<String, ?> values_;

  DumpArguments(Map<String, ?> values)
  {
    values_ = values;
  }

  /**
   * The named argument as a boolean (a Boolean, or text parsed as one), or dflt when absent.
   */
  public boolean getBool(String name, boolean dflt)
  {
    Object value = values_.get(name);
    if (value == null)
      return dflt;
    return Boolean.parseBoolean(value.toString());
  }
}
