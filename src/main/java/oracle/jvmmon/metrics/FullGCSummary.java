package oracle.jvmmon.metrics;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.GCStatistics;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class that hosts the definition of Full-GC summary ProcessMetrics.
 */
class FullGCSummary implements GroupRefresh
{
  // Constants for Noun-name hierarchy.
  static final String   NOUN_NAME = "FullGCSummary";


  // Column indexes
  static final byte  COL_COUNT = 0,
                     COL_TOTALTIME = 1,
                     COL_AVGELAPSED = 2,
                     COL_MAXELAPSED = 3,
                     COL_MINELAPSED = 4;

  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES must stay aligned by COL_ index.
   */
  static final String[] COLUMN_NAMES =
  { "Count",
    "TotalTime",
    "AvgElapsed",
    "MaxElapsed",
    "MinElapsed" };

  static final String[] COLUMN_DESCS =
  { "Total number of Full-GC events",
    "Total amount of time spent in all Full-GC events",
    "Average Full-GC elapsed time",
    "Highest Full-GC elapsed time",
    "Lowest Full-GC elapsed time"    };

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 2,
    2, 
    2,
    2,
    2};


  static private Noun s_baseNoun;   // The base noun for this metric

  // The single instance of this class
  static private FullGCSummary s_stats;

  private State[] states_;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor
   *
   * @param baseNoun the parent noun for this metric
   */
  FullGCSummary(Noun baseNoun)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/FullGCSummary");
    else
      s_baseNoun = Noun.create(baseNoun, "FullGCSummary", "");

    // Reuses the parent's name for its single child noun.
    Noun noun = Noun.create(s_baseNoun, "FullGCSummary",
                            "JVMMON_FullGCSummary");

    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // A refresh of any State reloads all five values.
      states_[i].setRefresh(this);
    }

    refresh();
  }


  /**
   *
   * @param baseNoun the parent noun for this metric
   */
  static void create(Noun baseNoun)
  {
    // This class only generate one instance
    if ( s_stats != null)
      return;

    // Single instance; exit() clears it so create can run again.
    s_stats = new FullGCSummary(baseNoun);
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    if (dataPsr_ == null)
      return;

    GCStatistics gcStat = dataPsr_.getGCStatistics();
    // With no GC statistics, the States keep their last values.
    if (gcStat == null)
      return;

    for (byte col = 0; col < COLUMN_NAMES.length; col++)
    {
      State state = states_[col];

      switch ( col )
      {
        case COL_COUNT:
          state.update(gcStat.getCount());
          break;

        case COL_TOTALTIME:
          state.update(gcStat.getTotalAccumElapsed()); 
          break;

        case COL_AVGELAPSED:
          state.update(gcStat.getAverageElapsed());
          break;

        case COL_MAXELAPSED:
          state.update(gcStat.getHighestElapsed());
          break;

        case COL_MINELAPSED:
          state.update(gcStat.getLowestElapsed());
          break;
      }
    }
  }

  /**
   * Clears the instance and the base noun
   */
  static void exit()
  {
    // Drops the references only; nouns and States made earlier are not destroyed here.
    s_stats = null;
    s_baseNoun = null;
  }
}
