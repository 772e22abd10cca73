package oracle.jvmmon.metrics;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.AllExceptionStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class that hosts the definition of Exception ProcessMetrics
 * optional feature.
 *
 */
class ExceptionSummary implements GroupRefresh
{


  // Constants for Noun-name hierarchy.
  static final String   NOUN_NAME = "ExceptionSummary";


  // Column indexes
  static final byte  COL_THROWNCNT = 0,
                     COL_CAUGHTCNT = 1,
                     COL_UNCAUGHTCNT = 2;

  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES stay aligned by COL_ index.
   */
  static final String[] COLUMN_NAMES =
  { "TotalThrownCount",
    "TotalCaughtCount",
    "TotalUncaughtCount" };

  static final String[] COLUMN_DESCS =
  { "Total number of Exceptions thrown",
    "total number of caught Exceptions",
    "Total number of uncaught Exceptions" };

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 2,
    2,
    2};


  static private Noun s_baseNoun;   // The base noun for this metric

  // The single instance of this class
  static private ExceptionSummary s_stats;

  private State[] states_ ;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor
   *
   * @param baseNoun the parent noun for this metric
   */
  ExceptionSummary(Noun baseNoun)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/ExceptionSummary");
    else
      s_baseNoun = Noun.create(baseNoun, "ExceptionSummary", "");

    // The single child noun uses the same name as its parent rather than a row number.
    Noun noun = Noun.create(s_baseNoun, "ExceptionSummary",
                            "JVMMON_ExceptionSummary");

    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // Each State's refresh reloads all three totals.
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

    // Only the first call creates the instance; exit() resets it so create can run again.
    s_stats = new ExceptionSummary(baseNoun);
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    if (dataPsr_ == null)
      return;

    AllExceptionStatistic exStat = dataPsr_.getExceptionStat();
    // When no exception statistics are available, the States keep their last values.
    if (exStat == null)
      return;

    for (byte col = 0; col < COLUMN_NAMES.length; col++)
    {
      State state = states_[col];

      switch ( col )
      {
        case COL_THROWNCNT:
          state.update(exStat.getTotalThrownCount());
          break;

        case COL_CAUGHTCNT:
          state.update(exStat.getTotalCaughtCount());
          break;

        case COL_UNCAUGHTCNT:
          state.update(exStat.getTotalUnCaughtCount());
          break;
      }
    }
  }

  /**
   * Clears the instance and the base noun
   */
  static void exit()
  {
    // Drops the references only; the nouns and States made earlier are not removed here.
    s_stats = null;
    s_baseNoun = null;
  }
}
