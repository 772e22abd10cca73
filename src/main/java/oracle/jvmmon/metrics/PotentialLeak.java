/*
 * Publishes a fixed table of possible memory leak entries, one noun per row numbered 1 to MAX_ROW
 * under a shared base noun. Each row holds eight states: allocation origin id, class name,
 * instance count, total size and age figures. The rows live in the shared s_allStats list built by
 * create. Refreshing any state rewrites every row from one leak table taken from the sample data
 * processor. exit empties the list so that create can rebuild it.
 */
package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.LeakStatistic;
import oracle.jvmmon.agent.SampleDataProcessor;

class PotentialLeak
  implements GroupRefresh
{
  static final String NOUN_NAME       = "PotentialLeak";
  static final int MAX_ROW             = 5;

  /**
   * Column indexes equal positions in COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES, since refresh
   * switches on the loop index.
   */
  static final byte COL_TRACIID         = 0;
  static final byte COL_CLSSNAM         = 1;
  static final byte COL_LKCOUNT         = 2;
  static final byte COL_TOTSIZE         = 3;
  static final byte COL_GRPCOUN         = 4;
  static final byte COL_AVEGAGE         = 5;
  static final byte COL_OLDESTA         = 6;
  static final byte COL_YOUNGES         = 7;

  static final String[] COLUMN_NAMES =
  {
    "Id",
    "classname",
    "count",
    "size",
    "ageGroupCount",
    "avgAge",
    "oldest",
    "youngest"
  };

  static final String[] COLUMN_DESCS =
  {
    "ID of the allocation origin",
    "Class name",
    "Instance count",
    "Total size",
    "Total number of age groups",
    "Average age",
    "Oldest age",
    "Youngest age"
  };

  // DMS state value types per column
  static final byte[] COLUMN_STATES =
  {
    3, 5, 2,
    2, 3, 2,
    2,  2
  };


  private static Noun s_baseNoun              = null;
  /**
   * Shared by all rows; one refresh fills every row, not just the row whose state asked for it.
   */
  private static Vector<PotentialLeak> s_allStats            = null;

  private State[] states_;

  private SampleDataProcessor dataPsr_ = JVMMonitor.getDataProcessor();


  PotentialLeak(Noun baseNoun, int index)
  {
    if(baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/" + NOUN_NAME);
    else
      s_baseNoun = Noun.create(baseNoun, NOUN_NAME, "");

    Noun noun = Noun.create(s_baseNoun, Integer.toString(index), "JVMMON_" + NOUN_NAME);
    states_ = new State[COLUMN_NAMES.length];

    for(int i=0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i], COLUMN_STATES[i], "", COLUMN_DESCS[i]);
      states_[i].setRefresh(this);
    }

    // The row is added to s_allStats only after this returns, so this refresh rewrites just the
    // rows built before it; the list must already be set, or a non-null table makes the loop
    // throw.
    refresh();
  }

  static void create(Noun base)
  {
    create(base, MAX_ROW);
  }

  /**
   * Rows are numbered 1..quantity. A second call while s_allStats holds rows does nothing.
   */
  static void create(Noun base, int quantity)
  {
    if(s_allStats != null && !s_allStats.isEmpty())
      return;

    // Rows are appended in order, so list position i holds the row whose noun is named i+1 and
    // reads lks[i].
    s_allStats = new Vector<PotentialLeak>(quantity);
    for(int i=1; i <= quantity; i++)
      s_allStats.addElement(new PotentialLeak(base, i));
  }


  public void refresh()
  {
    if(dataPsr_ == null)
      return;

    LeakStatistic[] lks = null;

    lks = dataPsr_.getMemoryLeakTable();
    // No processor or no table keeps the last values in every row.
    if(lks == null)
      return;

    for(int index=0; index < s_allStats.size(); index++)
    {
      PotentialLeak plk = s_allStats.elementAt(index);

      for(byte col=0; col < COLUMN_NAMES.length; col++)
      {
        State state = plk.states_[col];

        // Each case checks index against lks.length itself: with a three-entry table, rows 1 to 3
        // take lks[0] to lks[2], and rows 4 and 5 get 0, or -NA- for the class name.
        switch(col)
        {
          case COL_TRACIID:
            if(index < lks.length)
              state.update(lks[index].getTraceId());
            else
              state.update(0);
            break;

          case COL_CLSSNAM:
            if(index < lks.length)
              state.update(lks[index].getClassname());
            else
              state.update(MgmtStats.NOT_AVAILABLE);
            break;

          case COL_LKCOUNT:
            if(index < lks.length)
              state.update(lks[index].getCount());
            else
              state.update(0);
            break;

          case COL_TOTSIZE:
            if(index < lks.length)
              state.update(lks[index].getTotalSize());
            else
              state.update(0);
            break;

          case COL_GRPCOUN:
            if(index < lks.length)
              state.update(lks[index].getAgeGroupCount());
            else
              state.update(0);
            break;

          case COL_AVEGAGE:
            if(index < lks.length)
              state.update(lks[index].getAvergeAge());
            else
              state.update(0);
            break;

          case COL_OLDESTA:
            if(index < lks.length)
              state.update(lks[index].getOldestAge());
            else
              state.update(0);
            break;

          case COL_YOUNGES:
            if(index < lks.length)
              state.update(lks[index].getYoungestAge());
            else
              state.update(0);
            break;
        }
      }
    }
  }

  static void exit()
  {
    // Emptied, not nulled, so create's isEmpty guard allows a rebuild.
    if(s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }

}
