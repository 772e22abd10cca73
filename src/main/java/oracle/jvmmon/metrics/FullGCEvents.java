package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.GCEvent;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class that hosts the definition of Full-GC event ProcessMetrics.
 *
 */
class FullGCEvents implements GroupRefresh
{

  // Constants for Noun-name hierarchy.
  static final String NOUN_NAME = "FullGCEvents";

  /**
   * Number of full-GC event rows published by create(Noun).
   */
  static final int    MAX_ROW = 5;

  // Column indexes
  static final byte  COL_TIME = 0,
                     COL_ELAPSED = 1,
                     COL_TOTALMEM = 2,
                     COL_FREEMEM = 3;

  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES must stay aligned by COL_ index.
   */
  static final String[] COLUMN_NAMES =
  { "TimeOfOccurrence",
    "Elapsed",
    "TotalMemoryAfter",
    "FreeMemoryAfter" };

  static final String[] COLUMN_DESCS =
  { "Time stamp",
    "Elapsed time",
    "Approx. total amount of memory in the Java virtual machine.",
    "Approx. amount of free memory in the Java Virtual Machine."};

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 2,
    2,
    2,
    2};

  static private Noun s_baseNoun;   // The base noun for this metric

  // Used to save all instances of this class
  static private Vector<FullGCEvents> s_allStats;

  private State[] states_ ;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor for class FullGCEvents
   * @param baseNoun the parent noun for this metric
   * @param index the index for this FullGCEvents, base on 1
   */
  FullGCEvents(Noun baseNoun,int index)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/FullGCEvents");
    else
      s_baseNoun = Noun.create(baseNoun, "FullGCEvents", "");

    Noun noun = Noun.create(s_baseNoun, Integer.toString(index),
                            "JVMMON_FullGCEvents");

    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // Any row's refresh rewrites every row.
      states_[i].setRefresh(this);
    }

    refresh();
  }


  /**
   * Instantiates MAX_ROW FullGCEvents instances
   *
   * @param baseNoun the parent noun for this metric
   */
  static void create(Noun baseNoun)
  {
    create(baseNoun, MAX_ROW);
  }


  /**
   * Instantiates FullGCEvents instances
   *
   * @param baseNoun the parent noun for this metric
   * @param quantity how many FullGCEvents instances will be created
   */
  static void create(Noun baseNoun, int quantity)
  {
    // Only the first call, or the first after exit(), creates rows; later calls return at once.
    if ( s_allStats != null && !s_allStats.isEmpty())
      return;

    // Assigned before the constructors run because refresh() walks this list.
    s_allStats = new Vector<FullGCEvents>(quantity);

    for (int i = 1; i <= quantity; i++)
    {
      s_allStats.addElement(new FullGCEvents(baseNoun, i));
    }
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    if (dataPsr_ == null)
      return;

    // Row n (named n+1) shows gcEv[n], in the order the processor returns.
    GCEvent[] gcEv = dataPsr_.getGCStatistics().getFullGCEvents();
    if (gcEv == null)
      return;

    for (int index = 0; index < s_allStats.size(); index ++)
    {
      FullGCEvents stat =
                   s_allStats.elementAt(index);

      for (byte col = 0; col < COLUMN_NAMES.length; col++)
      {
        State state = stat.states_[col];

        // All columns are numeric, so rows past gcEv.length get 0; the "-NA-" branch applies only
        // to string-typed States.
        if ( index >= gcEv.length )
        {
          // 5 is the string value type
          if ( state.getValueType() == 5 )
            state.update("-NA-");
          else
            state.update(0);
        }
        else
        {
          switch ( col )
          {
            case COL_TIME:
              state.update(gcEv[index].getBeginTime());
              break;

            case COL_ELAPSED:
              state.update(gcEv[index].getElapsedTime()); 
              break;

            case COL_TOTALMEM:
              state.update(gcEv[index].getTotalMemoryAfter());
              break;

            case COL_FREEMEM:
              state.update(gcEv[index].getFreeMemoryAfter());
              break;
          }
        }
      }
    }
  }

  /**
   * Clears the created instances and the base noun
   */
  static void exit()
  {
    // The Vector is left empty, so a later create() builds the rows again.
    if ( s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }
}
