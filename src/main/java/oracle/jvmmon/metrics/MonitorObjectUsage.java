/*
 * Publishes a fixed table of contended monitor statistics, one noun per row numbered 1 to MAX_ROW
 * under a shared base noun. Each row holds sixteen states covering the monitor's identity and its
 * entry, wait and timeout figures. create builds all rows into the shared s_allStats list. The
 * refresh handler of any state rewrites every row from a single monitor table fetched from the
 * sample data processor. Rows past the end of that table get placeholders. exit empties the list
 * so that create can build the rows again.
 */
package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.MonitorStatistic;
import oracle.jvmmon.agent.SampleDataProcessor;

class MonitorObjectUsage
  implements GroupRefresh
{
  static final String NOUN_NAME       = "MonitorObjectUsage";

  static final int MAX_ROW            = 5;

  /**
   * Column indexes match positions in COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES; refresh
   * switches on the loop index, so adding or moving a column means changing all four together.
   */
  static final byte COL_OBJECTID         = 0;
  static final byte COL_CLASSNAME        = 1;
  static final byte COL_ENTRYCOUNT       = 2;
  static final byte COL_MOSTWAITERCOUNT  = 3;
  static final byte COL_MOSTNOTIFIEDCOUNT = 4;
  static final byte COL_THREADCOUNF      = 5;

  static final byte COL_AVGENTEREDTIME   = 6;
  static final byte COL_MAXENTEREDTIME   = 7;
  static final byte COL_MINENTEREDTIME   = 8;

  static final byte COL_AVGWAIT          = 9;
  static final byte COL_MAXWAIT          =10;
  static final byte COL_MINWAIT          =11;

  static final byte COL_TIMEOUTCOUNT     =12;

  static final byte COL_AVGTIMEOUT       =13;
  static final byte COL_MAXTIMEOUT       =14;
  static final byte COL_MINTIMEOUT       =15;


  static final String[] COLUMN_NAMES =
  {
    "ObjectID",
    "ClassName",
    "EntryCount",
    "MostWaiterCount",
    "MostNotifiedWaiterCount",
    "ThreadCount",

    "AvgContentedEnteredTime",
    "MaxContentedEnteredTime",
    "MinContentedEnteredTime",

    "AvgWaitTime",
    "MaxWaitTime",
    "MinWaitTime",
    "TimeoutOccurrence",

    "AvgTimeout",
    "MaxTimeout",
    "MinTimeout"

  };

  static final String[] COLUMN_DESCS =
  {
    "ID of the contented monitor object",
    "Class name of the contented monitor object",
    "The number of times of all thread has entered the monitor",
    "The number of threads at most waiting to own this monitor",
    "The number of threads at most waiting to be notified by this monitor",
    "Number of threads which has used this monitor object",

    "Average time to take to enter a monitor",
    "Maximum time to take to enter monitor",
    "Minimum time to take to enter a monitor",

    "Average time to wait for the object",
    "Maximum time to wait for the object",
    "Minimum time to wait for the object",
    "Timeout occurrence in waiting for the object",

    "Average timeout for object.wait",
    "Maximum timeout for object.wait",
    "Minimum timeout for object.wait"
  };


  // DMS state value types per column (5 is the string type)
  static final byte[] COLUMN_STATES =
  {
    2, 5, 2,
    2, 2, 2,

    2, 2, 2,
    2, 2, 2,
    2, 2, 2,
    2
  };


  private static Noun s_baseNoun              = null;
  /**
   * Shared by all rows; a refresh triggered by any single row walks this whole list.
   */
  private static Vector<MonitorObjectUsage> s_allStats       = null;

  private State[] states_;


  private SampleDataProcessor dataPsr_ = JVMMonitor.getDataProcessor();


  MonitorObjectUsage(Noun baseNoun, int index)
  {
    if(baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/" + NOUN_NAME);
    else
      s_baseNoun = Noun.create(baseNoun, NOUN_NAME, "");

    // Each row gets its own noun named by its 1-based number, so the row named 1 reads mons[0].
    Noun noun = Noun.create(s_baseNoun, Integer.toString(index), "JVMMON_" + NOUN_NAME);
    states_ = new State[COLUMN_NAMES.length];

    for(int i=0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i], COLUMN_STATES[i], "", COLUMN_DESCS[i]);
      states_[i].setRefresh(this);
    }

    // The row is not yet in s_allStats, which create has already set to a fresh list, so this
    // refresh only rewrites rows built before it; built outside create while s_allStats is null,
    // it would throw as soon as the processor returns a table.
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
    // Proceeds when the list is null or was emptied by exit; otherwise the existing rows are kept.
    if(s_allStats != null && !s_allStats.isEmpty())
      return;

    s_allStats = new Vector<MonitorObjectUsage>(quantity);
    for(int i=1; i <= quantity; i++)
      s_allStats.addElement(new MonitorObjectUsage(base, i));
  }


  public void refresh()
  {
    // A null processor or a null table leaves every row with its previous values.
    if(dataPsr_ == null)
      return;

    MonitorStatistic[] mons = null;

    mons = dataPsr_.getContentedMonitorTable();
    if(mons == null)
      return;

    // List position index reads mons[index]; table entries beyond the row count are ignored. With
    // a two-entry table, rows 1 and 2 get data and rows 3 to 5 get placeholders.
    for(int index=0; index < s_allStats.size(); index++)
    {
      MonitorObjectUsage usage = s_allStats.elementAt(index);

      for(byte col=0; col < COLUMN_NAMES.length; col++)
      {
        State state = usage.states_[col];

        // Missing rows are blanked column by column: states whose value type is 5, the code the
        // ClassName column is created with, get the -NA- text and all others get 0.
        if(index >= mons.length)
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
            case COL_OBJECTID:
              state.update(mons[index].getObjectHashcode());
              break;

            case COL_CLASSNAME:
              state.update(mons[index].getClassname());
              break;

            case COL_ENTRYCOUNT:
              state.update(mons[index].getTotalEntryCount());
              break;

            case COL_MOSTWAITERCOUNT:
              state.update(mons[index].getMostWaitCount());
              break;

            case COL_MOSTNOTIFIEDCOUNT:
              state.update(mons[index].getMostNotifyWaiterCount());
              break;

            case COL_THREADCOUNF:
              state.update(mons[index].getThreadCount());
              break;

            case COL_AVGENTEREDTIME:
              state.update(mons[index].getAverageContentedTime());
              break;

            case COL_MAXENTEREDTIME:
              state.update(mons[index].getMaxContentedTime());
              break;

            case COL_MINENTEREDTIME:
              state.update(mons[index].getMinContentedTime());
              break;

            case COL_AVGWAIT:
              state.update(mons[index].getAvgWaitedTime());
              break;

            case COL_MAXWAIT:
              state.update(mons[index].getMaxWaitTime());
              break;

            case COL_MINWAIT:
              state.update(mons[index].getMinWaitTime());
              break;

            case COL_TIMEOUTCOUNT:
              state.update(mons[index].getTimeoutCount());
              break;

            case COL_AVGTIMEOUT:
              state.update(mons[index].getAvgWaitTimeout());
              break;

            case COL_MAXTIMEOUT:
              state.update(mons[index].getMaxWaitTimeout());
              break;

            case COL_MINTIMEOUT:
              state.update(mons[index].getMinWaitTimeout());
              break;
          }
        }
      }
    }
  }

  static void exit()
  {
    // Clearing rather than nulling keeps the list, so create's isEmpty test lets the rows be
    // rebuilt.
    if(s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }

}
