/* Stand-in for the diagnostic framework's oracle.dfw.dump.DumpManager: the registry of dumps by full name. */
package oracle.dfw.dump;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DumpManager
{
  private static final DumpManager s_instance = new DumpManager();

  private final Map<String, DiagnosticDump> dumps_ =
          new ConcurrentHashMap<String, DiagnosticDump>();

  public static DumpManager getInstance()
  {
    return s_instance;
  }

  public void registerDump(DiagnosticDump dump)
  {
    dumps_.put(dump.getFullDumpName(), dump);
  }
}
