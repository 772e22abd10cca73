/*
 * Publishes heap sample totals as three metric states: object count, class count and total size.
 * Each state reads its value from the monitoring agent's sample data processor. create builds at
 * most one instance. The constructor registers each state with that instance as its refresh
 * handler and fills them once. Each refresh reads one heap statistic and writes every column. exit
 * drops the static references so a later create builds a new instance.
 */
package oracle.jvmmon.metrics;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.HeapStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

class HeapSummary
  implements GroupRefresh
{
  static final String NOUN_NAME       = "HeapSummary";

  /**
   * Column indexes; each must equal the position of its entry in COLUMN_NAMES, COLUMN_DESCS and
   * COLUMN_STATES, since refresh switches on the loop index.
   */
  static final byte COL_OCJCNT         = 0;
  static final byte COL_CLSCNT         = 1;
  static final byte COL_TOTSIZ         = 2;

  static final String[] COLUMN_NAMES =
  {
    "TotalSampleObjectCount",
    "TotalSampleClassCount",
    "TotalSampleSize"
  };

  static final String[] COLUMN_DESCS =
  {
    "Total number of objects from in the samples",
    "total number of classes from in the samples",
    "Total size of all objects in the samples"
  };

  // DMS state value types per column
  static final byte[] COLUMN_STATES =
  {
    2, 2, 2,
  };


  private static Noun s_baseNoun      = null;
  private static HeapSummary s_stats  = null;

  private State[] states_;

  /**
   * Set once when the object is built, before the constructor body runs, so the refresh at the end
   * of the constructor already sees it; if it is null here, every refresh does nothing.
   */
  private SampleDataProcessor dataPsr_ = JVMMonitor.getDataProcessor();


  HeapSummary(Noun baseNoun)
  {
    if(baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/HeapSummary");
    else
      s_baseNoun = Noun.create(baseNoun, "HeapSummary", "");

    // The states hang under a child noun also named HeapSummary, typed JVMMON_HeapSummary, below
    // the base noun.
    Noun noun = Noun.create(s_baseNoun, NOUN_NAME, "JVMMON_" + NOUN_NAME);
    states_ = new State[COLUMN_NAMES.length];

    for(int i=0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i], COLUMN_STATES[i], "", COLUMN_DESCS[i]);
      states_[i].setRefresh(this);
    }

    refresh();
  }

  static void create(Noun base)
  {
    if(s_stats != null)
      return;

    s_stats = new HeapSummary(base);
  }


  public void refresh()
  {
    if(dataPsr_ == null)
      return;

    HeapStatistic hs=null;

    hs = dataPsr_.getHeapStatistic();
    if(hs == null)
      return;

    for(byte col=0; col < COLUMN_NAMES.length; col++)
    {
      State state = states_[col];

      switch(col)
      {
        case COL_OCJCNT:
          state.update(hs.getInstanceCount());
          break;

        case COL_CLSCNT:
          state.update(hs.getClassCount());
          break;

        case COL_TOTSIZ:
          state.update(hs.getTotalSize());
          break;
      }
    }
  }

  static void exit()
  {
    s_stats = null;
    s_baseNoun = null;
  }

}
