package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.ClassStatComparator;
import oracle.jvmmon.agent.ClassStatistic;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class that hosts the definition of ClassHistogram ProcessMetrics
 * optional feature.
 *
 */
class ClassHistogram implements GroupRefresh
{


  // Constants for Noun-name hierarchy.
  static final String NOUN_NAME = "ClassHistogram";

  /**
   * Number of rows published by create(Noun); rows past the end of the sampled histogram show
   * "-NA-" and zeros.
   */
  static final int    MAX_ROW = 10;

  // Column indexes
  static final byte  COL_CLSNAME = 0,
                     COL_SUMELIV = 1,
                     COL_SUMCREA = 2,
                     COL_SUMFREE = 3,
                     COL_TOTALSZ = 4,
                     COL_AVGSIZE = 5,
                     COL_OLDESTA = 6,
                     COL_YOUNGES = 7,
                     COL_AVERAGE = 8,
                     COL_AGEGPCT = 9,
                     COL_STCKCNT = 10;


  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES are indexed in parallel by the COL_ constants, so
   * all three must keep the same length and order.
   */
  static final String[] COLUMN_NAMES =
  { "classname",
    "totalLive",
    "totalInstCreated",
    "totalInstFreed",
    "totalSize",
    "avgSize",
    "oldestAge",
    "youngestAge",
    "avgAge",
    "ageGroupCount",
    "stackTraceCount"
  };

  static final String[] COLUMN_DESCS =
  { "Java  class name",
    "total number of live instances",
    "total number of instances have been created",
    "total number of instances have been freed",
    "total size of all live instances",
    "avg size",
    "oldest age among all live instances",
    "youngest age among all live instances",
    "average age among all live instances",
    "number of age groups",
    "number of origins of allocations"
  };

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 5,
    2,
    2,
    2,
    2,
    2,
    2,
    2,
    2,
    3,
    3
  };

  static private Noun s_baseNoun;   // The base noun for this metric

  // Used to save all instances of this class
  static private Vector<ClassHistogram> s_allStats;

  private State[] states_ ;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor
   *
   * @param baseNoun the parent noun for this metric
   * @param index the index for this class, base on 1
   */
  ClassHistogram(Noun baseNoun, int index)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/ClassHistogram");
    else
      s_baseNoun = Noun.create(baseNoun, "ClassHistogram", "");

    Noun noun = Noun.create(s_baseNoun, Integer.toString(index),
                            "JVMMON_ClassHistogram");

    // One State per column, in COLUMN_NAMES order, so states_[COL_x] is the State for column x.
    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // Every State refreshes through this row, but refresh() rewrites all rows in s_allStats, so
      // any one row's refresh updates the whole table.
      states_[i].setRefresh(this);
    }

    // Runs while s_allStats is still being filled by create, so only the rows already added get
    // written; the last row's call fills every row.
    refresh();
  }


  /**
   * Instantiates MAX_ROW ClassHistogram instances
   *
   * @param baseNoun the parent noun for this metric
   */
  static void create(Noun baseNoun)
  {
    create(baseNoun, MAX_ROW);
  }


  /**
   * Instantiates ClassHistogram instances
   *
   * @param baseNoun the parent noun for this metric
   * @param quantity how many ClassHistogram instances will be created
   */
  static void create(Noun baseNoun, int quantity)
  {
    // Only the first call builds rows; later calls, even with another noun or quantity, do nothing
    // until exit() runs.
    if ( s_allStats != null && !s_allStats.isEmpty())
      return;

    // Assigned before the rows are built because each constructor calls refresh(), which walks
    // s_allStats.
    s_allStats = new Vector<ClassHistogram>(quantity);

    // Row nouns are named from 1 while histogram entries are read from 0, so noun "1" shows cs[0].
    for (int i = 1; i <= quantity; i++)
    {
      s_allStats.addElement(new ClassHistogram(baseNoun, i));
    }
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    // With no data processor the States keep their last values.
    if (dataPsr_ == null)
      return;

    // Rows follow the processor's order for the LIVECOUNT option, so row 1 shows cs[0], and so on.
    ClassStatistic[] cs =dataPsr_.getClassHistogram(
                                   ClassStatComparator.SORT_OPTIONS.LIVECOUNT);
    if (cs == null)
      return;

    // Rows beyond cs.length get "-NA-" for the class name and 0 for every number, so a shorter
    // histogram clears stale rows.
    for (int index = 0; index < s_allStats.size(); index ++)
    {
      ClassHistogram chgm = s_allStats.elementAt(index);

      for (byte col = 0; col < COLUMN_NAMES.length; col++)
      {
        State state = chgm.states_[col];

        switch ( col )
        {
          case COL_CLSNAME:
            if   ( index < cs.length )
              state.update(cs[index].getClassname());
            else
              state.update("-NA-");

            break;

          case COL_SUMELIV:
            if ( index < cs.length )
              state.update(cs[index].getLiveInstanceCount());
            else
              state.update(0);

            break;

          case COL_SUMCREA:
            if ( index < cs.length )
              state.update(cs[index].getInstanceCreatedCount());
            else
              state.update(0);

            break;

          case COL_SUMFREE:
            if ( index < cs.length )
              state.update(cs[index].getInstanceFreedCount());
            else
              state.update(0);

            break;

          case COL_TOTALSZ:
            if ( index < cs.length )
              state.update(cs[index].getTotalSize());
            else
              state.update(0);

            break;

          case COL_AVGSIZE:
            if ( index < cs.length )
              state.update(cs[index].getAverageSize());
            else
              state.update(0);

            break;

          case COL_OLDESTA:
            if ( index < cs.length )
              state.update(cs[index].getOldestInstanceAge());
            else
              state.update(0);

            break;

          case COL_YOUNGES:
            if ( index < cs.length )
              state.update(cs[index].getYoungestInstanceAge());
            else
              state.update(0);

            break;

          case COL_AVERAGE:
            if ( index < cs.length )
              state.update(cs[index].getAverageAge());
            else
              state.update(0);

            break;

          case COL_AGEGPCT:
            if ( index < cs.length )
              state.update(cs[index].getAgeGroupCount());
            else
              state.update(0);

            break;

          case COL_STCKCNT:
            if ( index < cs.length )
              state.update(cs[index].getDifferentStackTraceCount());
            else
              state.update(0);

            break;

        }
      }
    }
  }

  /**
   * Clears the created instances and the base noun
   */
  static void exit()
  {
    // The rows leave the list but their nouns and States are not destroyed here; the Vector stays
    // non-null but empty, so a later create() call builds the rows again.
    if ( s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }
}
