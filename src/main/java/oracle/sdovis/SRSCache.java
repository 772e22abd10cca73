package oracle.sdovis;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.IntHashtable;
import oracle.sdovis.util.Util;

public class SRSCache
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  protected String mDataSource;
  protected IntHashtable geodeticSrids;
  protected Hashtable     srsList;
  protected SRSStore srsStore;

  public SRSCache(String dataSource, SRSStore srsStore)
  {
	  this.geodeticSrids = new IntHashtable(31);
	  this.srsList       = new Hashtable(41);
	  this.srsStore = null;
    this.mDataSource = dataSource;
    // Srid 0 is always present with a default SRS, so get(0) never reaches the store, and register
    // refuses srid 0.
    srsList.put(new Integer(0), new SRS());
    this.srsStore = srsStore;
    if (this.srsStore != null)
      this.srsStore.loadGeodeticSrids(this.geodeticSrids);
  }

  /** Gets SRS object for specified srid.
   * It first to the cached SRS objects in the pool. If such cached object exists, it returns it. Otherwise it searches
   * in the SRS store using SRS store interface. If such interface definition does exist, it queries it and get SRID definition
   *
   * @param srid SRID to be searched in the pool
   * @return SRS definition object related to the SRID or null if the SRID wasn't found
   */
  public SRS get(int srid)
  {
    if (srid < 0)
      return null;
    SRS srs = (SRS)srsList.get(new Integer(srid));
    if (srs != null)
      return srs;

    if (srsStore == null)
    {
      log.warning("srsStore is null!");
      return null;
    }
    SRSRowData rowData = srsStore.getSRSRowData(srid);
    if (rowData == null)
    {
      log.warning("Cannot find SRS definition for srid " + srid + ".");
      return null;
    }
    // May still return null when the wkt has no usable UNIT clause, because parseAndAdd then adds
    // nothing.
    srs = register(srid, rowData, mDataSource);
    return srs;
  }

  /** Puts a SRS object with specified srid into the pool.
   * 
   * @param srid Specified SRID
   * @param srs SRS object to be cached
   */
  public SRS put(int srid, SRS srs)
  {
      return ((SRS)srsList.put(new Integer(srid), srs));
  }

  public void setSrsStore(SRSStore srsStore)
  {
    this.srsStore = srsStore;
  }

  public SRSStore getSrsStore()
  {
    return srsStore;
  }

  private SRS register(int srid, SRSRowData rowData, String dataSource)
  {
    if (srid == 0)
      return null;
    Integer srsKey = new Integer(srid);
    if (srsList.get(srsKey) != null)
    {
      return ((SRS)srsList.get(srsKey));
    }

    parseAndAdd(srid, rowData.wktext, dataSource);
    return ((SRS)srsList.get(srsKey));
  }

  /*
   * check if the wkt is syntactically correct (i.e. no missing brackets).
   */
  private static String LSB = "[";
  private static String RSB = "]";
  /**
   * Only square brackets are counted, so "][" still passes; the quote counter is never used. A
   * null wkt counts as valid.
   */
  public static boolean isValidWKT(String wktext)
  {
    if (wktext == null)
      return true;

    int unbalanceBracket = 0;
    int unbalanceQuote = 0;
    // make sure no extra, missing [ or ].
    for (int i = 0; i < wktext.length(); i++)
    {
      char ch = wktext.charAt(i);
      if (ch == '[')
      {
        unbalanceBracket++;
      }
      else if (ch == ']')
      {
        unbalanceBracket--;
      }
    }

    if (unbalanceBracket != 0)
      return false;

    return true;
  }

  private void parseAndAdd(int srid, String wktext, String dataSource)
  {
    if ((wktext == null) || (wktext.length() == 0))
    {
      // Srid 999999 with an empty wkt is registered with unit factor 1.0 and type 0; any other
      // srid with an empty wkt is not cached.
      if (srid == 999999)
      {
        SRS srs = new SRS();
        srs.set(srid, null, 1.0, 0, null);
        if (srsList.get(new Integer(srid)) == null)
        {
          log.finer("Registering srs " + srid);
          srsList.put(new Integer(srid), srs);
        }
      }
      return;
    }

    SRS srs = new SRS(dataSource);
    int srsType = 0;
    int pos = 0;

    wktext = wktext.toUpperCase();

    /* Locate unit name */
    pos = wktext.lastIndexOf("UNIT");

    // PROJCS is checked first because a projected wkt also contains GEOGCS; only pure geographic
    // srids are marked geodetic.
    if (wktext.indexOf("PROJCS") >= 0)
      srsType = 2;
    else
      if (wktext.indexOf("GEOGCS") >= 0)
      {
        srsType = 1;
        // The srid is marked geodetic even if UNIT parsing fails below and the SRS itself is never
        // cached.
        geodeticSrids.put(srid, "");
      }
      else
        if (wktext.indexOf("LOCAL_CS") >= 0)
          srsType = 3;
    
    Spheroid spheroid = extractSpheroidInfo(wktext);

    String unitName;
    double unitFactor;
    Object value = null;
    // If there is no UNIT parameter in the wkt, do nothing
    if (pos < 0)
    {
    	log.severe("cannot find UNIT parameter in wkt.");
    	return;
    }
    try
    {
      // Trying to get to the first start '[' bracket
      while (wktext.charAt(pos) != '[')
        pos++;
      // Skip to the opening quote of the unit name
      while (wktext.charAt(pos) != '"')
        pos++;
      pos++;
      int nameStart = pos;
      while (wktext.charAt(pos) != '"')
        pos++;
      unitName = wktext.substring(nameStart, pos);
      if (unitName == null || unitName.length() == 0)
      {
        log.severe("no unit name.");
        return;
      }

      // skip ",": if extra. comma exists, this can be a problem.
      while (wktext.charAt(pos) != ',')
        pos++;
      pos++;
      /* Parse unit factor */
      {
      	int p1 = pos;
      	while (wktext.charAt(pos) != ']')
      		pos++;
      	try
      	{
      		unitFactor = Double.valueOf(wktext.substring(p1, pos));
      	}
      	catch (Exception e)
      	{
      		log.severe("cannot parse unit conversion factor.");
      		return;
      	}
      }
    }
    catch (Exception e)
    {
      log.severe("error parsing UNIT parameter in wkt.");
      return;
    }

    // Unknown unit names are added to the shared static unit tables, so they affect every SRSCache
    // in the process. Existing names keep their predefined factors.
    if (srsType == 1)
    {
      Hashtable<String, Double> list = SRSConstants.getAngularUnitList();
      if (list.get(unitName) == null)
      {
        list.put(unitName, new Double(unitFactor));
      }
    }
    else 
    {
			Hashtable<String, Double> list = SRSConstants.getDistanceUnitList();
			if (list.get(unitName) == null)
			{
				list.put(unitName, new Double(unitFactor));
			}
		}
    
		srs.set(srid, unitName, unitFactor, srsType, spheroid);
		if (srsList.get(new Integer(srid)) == null)
		{
			log.finer("Registering srs " + srid + ", isGeodetic=" + srs.isGeodetic() + ", unit=" + unitName);
			srsList.put(new Integer(srid), srs);
		}
  }

  private Spheroid extractSpheroidInfo(String wktext)
  {
    int i, idx = wktext.indexOf("GEOGCS"), idx2;
    if (idx < 0)
      return null;
    i = wktext.indexOf("SPHEROID", idx);
    if (i < 0)
      return null;
    
    // extract spheroid information from the spatial reference wkt. We are only interested in
    // spheroid's semi-major axis and inverse-flat.
    try
    {
      // read spheroid's name, it is between double quotes.
      idx = wktext.indexOf("[", i);
      idx = wktext.indexOf("\"", idx);
      i = wktext.indexOf("\"", idx + 1);
      String sphName = wktext.substring(idx + 1, i);
      //  extract parameter string , among which semi-major axis and inverse_flat is related.
      idx = wktext.indexOf(",", i);
      i = wktext.indexOf("]", idx);
			// Parameters are split on ", ". For SPHEROID["X", 6378137, 298.257223563] this yields
			// 6378137 and 298.257223563, so flat is 1/298.257223563 ≈ 0.0033528.
			ArrayList octs = Util.splitBy(wktext.substring(idx + 1, i), ", ");
			double semiMajorAxis = Double.parseDouble((String)octs.get(0));
			double flat = 1.0 / Double.parseDouble((String)octs.get(1));
			
      Spheroid sph = new Spheroid(sphName, semiMajorAxis, flat);
      return sph;
    }
    catch(Exception e)
    {
      // the wkt may contain spheroid parameters that cannot be parsed
      log.log(Level.WARNING, e.getMessage(), e);
      return null;
    }
  }
  
  public boolean isGeodetic(int srid)
  {
    return this.geodeticSrids.get(srid) != null;
  }
}
