/*
 * Registers the component's ten diagnostic dumps with the dump manager and afterwards reports
 * their full names. Both methods lock initLock_s first and then the dump list, so neither sees a
 * half-built list. Names are returned only after a registration pass has completed.
 */
package oracle.jvmmon.dfwdump;

import java.util.Vector;

import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpManager;

/**
 * Management Dumps
 */
public class MgmtDump
{
  private static Vector<DiagnosticDump> registeredDumps_s;
  /**
   * Set only after every dump has been handed to the manager. It stays false after a missing
   * manager or a failure, so a later register call tries again.
   */
  private static boolean isRegistered_s = false;

  /**
   * Used only as a monitor object.
   */
  private static byte[] initLock_s = new byte[1];

  public static  void register()
  {
    synchronized (initLock_s)
    {
      try
      {
        if (isRegistered_s) return;

        registeredDumps_s = new Vector<DiagnosticDump>(10);

        DumpManager dmgr = DumpManager.getInstance();
        if (dmgr == null)
        {
          // Leaves the flag false, and the list created above stays empty.
          return;
        }

        // Register diagnostics dumps for jvmmon
        registeredDumps_s.addElement(new ClassHistogram());
        registeredDumps_s.addElement(new Contentions());
        registeredDumps_s.addElement(new DeadlockedThreads());
        registeredDumps_s.addElement(new ExceptionStat());
        registeredDumps_s.addElement(new FullGC());
        registeredDumps_s.addElement(new Heap());
        registeredDumps_s.addElement(new Hotspot());
        registeredDumps_s.addElement(new JVMThreadDump());
        registeredDumps_s.addElement(new Leak());
        registeredDumps_s.addElement(new UncaughtExp());

        // Register them
        synchronized (registeredDumps_s)
        {
          for (DiagnosticDump d : registeredDumps_s)
          {
            dmgr.registerDump(d);
          }
        }

        isRegistered_s = true;
      }
      catch (Throwable th)
      {
        // Swallows the error; with the flag still false, getRegisteredDumpNames returns null.
        if (registeredDumps_s != null) registeredDumps_s.clear();
      }
    } // of synchronize
  }

  /**
   * Get all the registered dump names
   *
   * @return names of registered dumps
   */
  public static String[] getRegisteredDumpNames()
  {
    String[] names = null;

    synchronized (initLock_s)
    {
      // If not registered yet, just return null
      if (!isRegistered_s) return names;

      Vector<String> allNames = new Vector<String>();
      synchronized (registeredDumps_s)
      {
        for (DiagnosticDump d : registeredDumps_s)
        {
          allNames.addElement(d.getFullDumpName());
        }
      }
      // Always true once registration has completed, since ten dumps were added; the check only
      // avoids returning an empty array.
      if (allNames.size() > 0)
      {
        names = new String[allNames.size()];
        allNames.toArray(names); // convert to array
      }
    }  // synchronize

    return names;
  }
}
