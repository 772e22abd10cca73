/*
 * Publishes uncaught exception records as a fixed table, one noun per row numbered 1 to MAX_ROW
 * under a base noun named Uncaught. Each row holds nine states: the exception class, the
 * occurrence count, the earliest and latest detection times, and the throw location. create fills
 * the shared s_allStats list. The rows' states are refreshed from the uncaught usage array held in
 * the processor's exception statistics. exit empties the list so that create can run again.
 */
package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;
import oracle.jvmmon.agent.UncaughtStatistic;

class UncaughtExpStat
  implements GroupRefresh
{
  static final String NOUN_NAME     = "Uncaught";
  static final int MAX_ROW           = 5;

  /**
   * Column indexes equal positions in COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES; the switch in
   * refresh depends on that.
   */
  static final byte COL_NAME           = 0;
  static final byte COL_COUNT          = 1;
  static final byte COL_EARLIEST       = 2;
  static final byte COL_LATEST         = 3;

  static final byte COL_CLASSNAME      = 4;
  static final byte COL_METHODNAME     = 5;
  static final byte COL_FILENAME       = 6;
  static final byte COL_LINE           = 7;
  static final byte COL_ISNATIVE       = 8;

  static final String[] COLUMN_NAMES =
  {
    "Name",
    "Count",
    "EarliestDetectTime",
    "LatestDetectTime",
    "LocationClassname",
    "LocationMethodName",
    "LocationSourceFilename",
    "LocationSourceLine",
    "LocationIsNative"
  };

  static final String[] COLUMN_DESCS =
  {
    "Exception class name",
    "Total number of uncaught cases being detected",
    "Earliest detect time",
    "Latest detect time",
    "Class name of the location",
    "Method name of the location",
    "Source filename of the location",
    "Source line number",
    "Is thrown from native frame"
  };

  // DMS state value types per column (5 is the string type)
  static final byte[] COLUMN_STATES =
  {
    5, 2, 2,
    2, 5, 5,
    5, 3, 3
  };


  private static Noun s_baseNoun              = null;
  private static Vector<UncaughtExpStat> s_allStats                 = null;

  private State[] states_;


  private SampleDataProcessor dataPsr_ = JVMMonitor.getDataProcessor();


  UncaughtExpStat(Noun baseNoun, int index)
  {
    if(baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/" + NOUN_NAME);
    else
      s_baseNoun = Noun.create(baseNoun, NOUN_NAME, "");

    // List position i and uncaughts[i] belong to the row whose noun is named i+1.
    Noun noun = Noun.create(s_baseNoun, Integer.toString(index), "JVMMON_" + NOUN_NAME);
    states_ = new State[COLUMN_NAMES.length];

    for(int i=0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i], COLUMN_STATES[i], "", COLUMN_DESCS[i]);
      states_[i].setRefresh(this);
    }

    // create assigns s_allStats before building rows and adds this row only after construction, so
    // this refresh rewrites only the earlier rows; s_allStats must be set before any row is built.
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

    s_allStats = new Vector<UncaughtExpStat>(quantity);
    for(int i=1; i <= quantity; i++)
      s_allStats.addElement(new UncaughtExpStat(base, i));
  }


  /**
   * Refreshing any row rewrites all rows from one snapshot of the uncaught usage array. A null
   * processor, exception statistics or array leaves the old values.
   */
  public void refresh()
  {
    if(dataPsr_ == null || dataPsr_.getExceptionStat() == null)
      return;

    UncaughtStatistic[] uncaughts = null;

    uncaughts = dataPsr_.getExceptionStat().getUncaughtUsage();
    if(uncaughts == null)
      return;

    for(int index=0; index < s_allStats.size(); index++)
    {
      UncaughtExpStat stat = s_allStats.elementAt(index);

      for(byte col=0; col < COLUMN_NAMES.length; col++)
      {
        State state = stat.states_[col];

        // Rows past the end of the array are blanked: states of value type 5, as the name and
        // location text columns are created, get -NA-, and all others get 0. With two records,
        // rows 3 to 5 are blanked.
        if(index >= uncaughts.length)
        {
          if(state.getValueType() == 5)
            state.update("" + MgmtStats.NOT_AVAILABLE);
          else
            state.update(0);
        }
        else
        {
          switch(col)
          {
            case COL_NAME:
              state.update(uncaughts[index].getExceptionClassName());
              break;

            case COL_COUNT:
              state.update(uncaughts[index].getOccurrence());
              break;

            case COL_EARLIEST:
              state.update(uncaughts[index].getEarlestTime());
              break;

            case COL_LATEST:
              state.update(uncaughts[index].getLatestTime());
              break;

            case COL_CLASSNAME:
              // Each location column calls getLocation() again, and none of these calls checks it
              // for null, so every record needs a location.
              state.update(uncaughts[index].getLocation().getClassName());
              break;

            case COL_METHODNAME:
              state.update(uncaughts[index].getLocation().getMethodName());
              break;

            case COL_FILENAME:
              state.update(uncaughts[index].getLocation().getFileName());
              break;

            case COL_LINE:
              state.update(uncaughts[index].getLocation().getLineNumber());
              break;

            case COL_ISNATIVE:
              // The native flag is stored as a Boolean object, while a blanked row puts 0 in this
              // column, as it does for the source line column.
              state.update(Boolean.valueOf(uncaughts[index].getLocation().isNativeMethod()));
              break;
          }
        }
      }
    }
  }

  static void exit()
  {
    // Clearing keeps the list non-null; create then sees it empty and builds the rows again.
    if(s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }

}
