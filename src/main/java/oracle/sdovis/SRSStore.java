package oracle.sdovis;

import oracle.sdovis.util.IntHashtable;

public interface SRSStore
{
  /**
   * Retrieves a row of data from a SRS store. This is for caching SRS in generic situations where the DB is not an only option
   */
  public SRSRowData getSRSRowData(int srid);

  /**
   * Fills gSrids with the geodetic srids, which SRSCache uses to seed isGeodetic.
   */
  int loadGeodeticSrids(IntHashtable gSrids);
}// interface SRSStore
