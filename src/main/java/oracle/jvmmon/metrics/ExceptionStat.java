package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.ExceptionTypeStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class that hosts the definition of Exception ProcessMetrics
 * optional feature.
 *
 */
class ExceptionStat implements GroupRefresh
{


  // Constants for Noun-name hierarchy.
  static final String NOUN_NAME = "Exceptions";

  /**
   * Number of exception rows published by create(Noun).
   */
  static final int    MAX_ROW = 5;

  // Column indexes
  static final byte  COL_CLASSNAME = 0,
                     COL_THROWNCNT = 1,
                     COL_CAUGHTCNT = 2;

  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES must stay aligned by COL_ index.
   */
  static final String[] COLUMN_NAMES =
  { "Name",
    "ThrownCount",
    "CaughtCount" };

  static final String[] COLUMN_DESCS =
  { "Exception class name",
    "Total count of thrown",
    "Total count of caught" };

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 5,
    2,
    2};

  static private Noun s_baseNoun;   // The base noun for this metric

  // Used to save all instances of this class
  static private Vector<ExceptionStat> s_allStats;

  private State[] states_ ;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor
   *
   * @param baseNoun the parent noun for this metric
   * @param index the index for this class, base on 1
   */
  ExceptionStat(Noun baseNoun, int index)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/Exceptions");
    else
      s_baseNoun = Noun.create(baseNoun, "Exceptions", "");

    Noun noun = Noun.create(s_baseNoun, Integer.toString(index),
                            "JVMMON_Exceptions");

    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // Any row's refresh rewrites the whole table.
      states_[i].setRefresh(this);
    }

    refresh();
  }


  /**
   * Instantiates MAX_ROW ExceptionStat instances
   *
   * @param baseNoun the parent noun for this metric
   */
  static void create(Noun baseNoun)
  {
    create(baseNoun, MAX_ROW);
  }


  /**
   * Instantiates ExceptionStat instances
   *
   * @param baseNoun the parent noun for this metric
   * @param quantity how many ExceptionStat instances will be created
   */
  static void create(Noun baseNoun, int quantity)
  {
    // Only the first call, or the first after exit(), builds rows; later calls do nothing.
    if ( s_allStats != null && !s_allStats.isEmpty())
      return;

    // Set before the rows are built because the constructors' refresh() reads this list.
    s_allStats = new Vector<ExceptionStat>(quantity);

    for (int i = 1; i <= quantity; i++)
    {
      s_allStats.addElement(new ExceptionStat(baseNoun, i));
    }
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    if (dataPsr_ == null || dataPsr_.getExceptionStat() == null)
      return;

    // Row n (named n+1) shows exUsages[n].
    ExceptionTypeStatistic[] exUsages = 
                    dataPsr_.getExceptionStat().getTopExceptionUsage();

    if (exUsages == null)
      return;

    for (int index = 0; index < s_allStats.size(); index ++)
    {
      ExceptionStat stat =
                s_allStats.elementAt(index);

      for (byte col = 0; col < COLUMN_NAMES.length; col++)
      {
        State state = stat.states_[col];

        // Placeholders are chosen by the State's value type rather than by column, so a new column
        // needs no extra case here.
        if ( index >= exUsages.length )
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
            case COL_THROWNCNT:
              state.update(exUsages[index].getThrownCount());
              break;

            case COL_CLASSNAME:
              state.update(exUsages[index].getClassName());
              break;

            case COL_CAUGHTCNT:
              state.update(exUsages[index].getCaughtCount());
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
    // Nouns remain; the Vector is left empty, so a later create() builds the rows again.
    if ( s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }
}
