package oracle.jvmmon.metrics;

import java.util.Vector;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;
import oracle.jvmmon.agent.CpuHotspot;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.agent.SampleDataProcessor;

/**
 * A class hosting the definition of CPU Hotspot ProcessMetrics.
 *
 */
class CpuHotspotStat implements GroupRefresh
{


  // Constants for Noun-name hierarchy.
  static final String NOUN_NAME = "CpuHotspot";

  /**
   * Number of hotspot rows published by create(Noun); rows past the sampled count show "-NA-" and
   * zeros.
   */
  static final int    MAX_ROW = 5;

  // Column indexes
  static final byte  COL_TRACIID = 0,
                     COL_CLASSNAME = 1,
                     COL_METHODNAME = 2,
                     COL_FILENAME = 3,
                     COL_LINENUMBER = 4,
                     COL_OCCURRENCECOUNT = 5,
                     COL_AVGCPU = 6,
                     COL_MAXCPU = 7,
                     COL_MINCPU = 8;

  /**
   * COLUMN_NAMES, COLUMN_DESCS and COLUMN_STATES are read in parallel by COL_ index and must stay
   * aligned.
   */
  static final String[] COLUMN_NAMES =
  { "ID",
    "Classname",
    "MethodName",
    "Filename",
    "LineNumber",
    "Occurrence",
    "AvgCPU",
    "HighestCPU",
    "LowestCPU" };

  static final String[] COLUMN_DESCS =
  { "ID",
    "class name",
    "method name",
    "filename",
    "line number",
    "occurrence",
    "average CPU",
    "highest CPU detected",
    "lowest CPU detecte" };

  // State value types of the columns
  static final byte[] COLUMN_STATES =
  { 3,
    5,
    5,
    5,
    2,
    2,
    2,
    2,
    2};

  static private Noun s_baseNoun;   // The base noun for this metric

  // Used to save all instances of this class
  static private Vector<CpuHotspotStat> s_allStats;

  private State[] states_ ;

  // The foundation to obtain data
  private SampleDataProcessor dataPsr_;

  /**
   * Constructor for class CpuHotspotStat
   * @param baseNoun the parent noun for this metric
   * @param index the index for this CpuHotspotStat, base on 1
   */
  CpuHotspotStat(Noun baseNoun,int index)
  {
    // Retrieves JVMMonitor data processor
    dataPsr_ = JVMMonitor.getDataProcessor();

    // Establish Noun and metric variables.
    if (baseNoun == null)
      s_baseNoun = Noun.create("JVM/JVMmon/CpuHotspot");
    else
      s_baseNoun = Noun.create(baseNoun, "CpuHotspot", "");

    Noun noun = Noun.create(s_baseNoun, Integer.toString(index),
                            "JVMMON_CpuHotspot");

    // states_[COL_x] holds the State for column x, in COLUMN_NAMES order.
    states_ = new State[COLUMN_NAMES.length];
    for (int i = 0; i < states_.length; i++)
    {
      states_[i] = State.create(noun, COLUMN_NAMES[i],
            COLUMN_STATES[i], "", COLUMN_DESCS[i]);

      // Any row's refresh rewrites every row in s_allStats.
      states_[i].setRefresh(this);
    }

    // Called during create, while s_allStats is only partly filled; rows added later are written
    // by their own constructor calls.
    refresh();
  }


  /**
   * Instantiates MAX_ROW CpuHotspotStat instances
   *
   * @param baseNoun the parent noun for this metric
   */
  static void create(Noun baseNoun)
  {
    create(baseNoun, MAX_ROW);
  }


  /**
   * Instantiates CpuHotspotStat instances
   *
   * @param baseNoun the parent noun for this metric
   * @param quantity how many CpuHotspotStat instances will be created
   */
  static void create(Noun baseNoun, int quantity)
  {
    // Only the first call (or first after exit()) creates rows; a repeat call with another quantity changes nothing.
    if ( s_allStats != null && !s_allStats.isEmpty())
      return;

    // Must be set before the constructors run because refresh() walks this list.
    s_allStats = new Vector<CpuHotspotStat>(quantity);

    for (int i = 1; i <= quantity; i++)
    {
      s_allStats.addElement(new CpuHotspotStat(baseNoun, i));
    }
  }


  /**
   * Refreshes this ProcessMetrics
   */
  public void refresh()
  {
    if (dataPsr_ == null)
      return;

    // Row n (named n+1) shows hpts[n]; the order is the one the processor returns.
    CpuHotspot[] hpts = dataPsr_.getCpuHotspots();
    if (hpts == null)
      return;

    // Rows with no matching hotspot get "-NA-" in the text columns and 0 in the number columns.
    for (int index = 0; index < s_allStats.size(); index ++)
    {
      CpuHotspotStat ht =
                     s_allStats.elementAt(index);

      for (byte col = 0; col < COLUMN_NAMES.length; col++)
      {
        State state = ht.states_[col];

        switch ( col )
        {
          case COL_TRACIID:
            if   ( index < hpts.length )
              state.update(hpts[index].getID());
            else
              state.update(0);

            break;

          case COL_CLASSNAME:
            // The class, method, file and line columns all come from the hotspot's top frame.
            if ( index < hpts.length )
              state.update(hpts[index].getTopFrame().getClassName());
            else
            {
              state.update("-NA-");
            }

            break;

          case COL_METHODNAME:
            if ( index < hpts.length )
            {
              state.update(hpts[index].getTopFrame().getMethodName());
            }
            else
            {
              state.update("-NA-");
            }

            break;

          case COL_FILENAME:
            if ( index < hpts.length )
              state.update(hpts[index].getTopFrame().getFileName());
            else
            {
              state.update("-NA-");
            }

            break;

          case COL_LINENUMBER:
            if ( index < hpts.length )
              state.update(hpts[index].getTopFrame().getLineNumber());
            else
              state.update(0);

            break;

          case COL_OCCURRENCECOUNT:
            if ( index < hpts.length )
              state.update(hpts[index].getOccurrence());
            else
              state.update(0);

            break;

          case COL_AVGCPU:
            if ( index < hpts.length )
            {
              state.update(hpts[index].getAverageCpuTime());
            }
            else
            {
              state.update(0);
            }

            break;

          case COL_MAXCPU:
            if ( index < hpts.length )
            {
              state.update(hpts[index].getHighestCpuTime());
            }
            else
            {
              state.update(0);
            }

            break;

          case COL_MINCPU:
            if ( index < hpts.length )
            {
              state.update(hpts[index].getLowestCpuTime());
            }
            else
            {
              state.update(0);
            }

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
    // Clears the list without destroying nouns; a later create() builds the rows again.
    if ( s_allStats != null)
      s_allStats.clear();

    s_baseNoun = null;
  }
}
