/*
 * Sets up all JVM monitoring metric groups under one base noun and tears them down again. create
 * runs only when the agent is initialized and no instance exists yet. It builds the base noun
 * first because the private constructor passes it to each group's create. The constructor then
 * records each group's noun name in creation order. exit clears the shared state and calls the
 * groups' exit methods.
 */
package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.Noun;
import oracle.jvmmon.agent.JVMMonitor;

public class MgmtStats
{
  static final String NOUN_ROOT       = "JVM";
  static final String NOUN_SEP        = "/";
  static final String NOUN_TYPE_PREFIX = "JVMMON_";
  static final String NOUN_NODE       = "JVMmon";

  static final String NOT_AVAILABLE   = "-NA-";


  private static MgmtStats s_stats    = null;
  private static Noun s_baseNoun      = null;
  private static String[] nounNames_s = null;


  private MgmtStats()
  {
    Vector<String> names = new Vector<String>(10);


    ClassHistogram.create(s_baseNoun);
    names.addElement("ClassHistogram");
    HeapSummary.create(s_baseNoun);
    names.addElement(HeapSummary.NOUN_NAME);
    PotentialLeak.create(s_baseNoun);
    names.addElement(PotentialLeak.NOUN_NAME);
    CpuHotspotStat.create(s_baseNoun);
    names.addElement("CpuHotspot");
    MonitorObjectUsage.create(s_baseNoun);
    names.addElement(MonitorObjectUsage.NOUN_NAME);

    ExceptionSummary.create(s_baseNoun);
    names.addElement("ExceptionSummary");
    ExceptionStat.create(s_baseNoun);
    names.addElement("Exceptions");
    UncaughtExpStat.create(s_baseNoun);
    names.addElement(UncaughtExpStat.NOUN_NAME);

    FullGCSummary.create(s_baseNoun);
    names.addElement("FullGCSummary");
    FullGCEvents.create(s_baseNoun);
    names.addElement("FullGCEvents");

    nounNames_s = new String[names.size()];
    names.toArray(nounNames_s);
  }

  static public void create(Noun noun)
  {
    // Any Throwable is discarded; s_stats is assigned only after the constructor returns, so a
    // failure leaves it null and a later call tries again.
    try
    {
      if(!JVMMonitor.isAgentInitialized())
        return;

      if(s_stats != null)
        return;

      // With a parent noun the base is a child named JVMmon under it; otherwise it is the absolute
      // path /JVM/JVMmon.
      if(noun != null)
        s_baseNoun = Noun.create(noun, NOUN_NODE, "");
      else
        s_baseNoun = Noun.create(NOUN_SEP + NOUN_ROOT + NOUN_SEP + NOUN_NODE);

      s_stats = new MgmtStats();
    }
    catch(Throwable th) {}
  }

  static public void exit()
  {
    s_stats = null;
    s_baseNoun = null;

    ClassHistogram.exit();
    HeapSummary.exit();
    PotentialLeak.exit();
    CpuHotspotStat.exit();
    MonitorObjectUsage.exit();

    ExceptionSummary.exit();
    ExceptionStat.exit();
    UncaughtExpStat.exit();

    FullGCSummary.exit();
  }

  /**
   * Builds the path by walking from the base noun up its parents, prepending "/" and each name:
   * for a base JVMmon whose parent JVM has no parent, "/" becomes "/JVMmon" and then
   * "/JVM/JVMmon"; with no base noun the result is just "/".
   */
  static public String getPathName()
  {
    String name = NOUN_SEP;
    Noun noun = s_baseNoun;
    if(noun != null)
    {
      name += noun.getName();
      while(noun.getParent() != null)
      {
        Noun parent = noun.getParent();
        name = NOUN_SEP + parent.getName() + name;
        noun = parent;
      }
    }
    return name;
  }

  static public String[] getNounNames()
  {
    return nounNames_s;
  }

}
