/* Stand-in for the diagnostic framework's oracle.dfw.dump.ComponentDiagnosticDump: a component's dump with declared arguments. */
package oracle.dfw.dump;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dfw.common.ArgumentType;

public abstract class ComponentDiagnosticDump extends DiagnosticDump
{
  private final Map<String, ArgumentType> arguments_ =
          new LinkedHashMap<String, ArgumentType>();

  protected void defineArgument(String name, ArgumentType type,
                                boolean mandatory, String description)
  {
    arguments_.put(name, type);
  }
}
