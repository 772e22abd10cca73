/*
 * Builds a static table of ready-made cache configurations for two coordinate systems, keyed by
 * names such as MV3785_0_19. init() finds each SRS through the data sources' SRS caches (getSRS),
 * parses an embedded zoom-level XML string (parseString) and loads it into a full configuration.
 * It then derives narrower configurations that share the full one's coordinate system and hold
 * clones of a slice of its zoom levels. getCacheConfig only reads the table, so it returns nothing
 * until init() has run, and init() must run after data sources are registered or every lookup
 * stays empty.
 */
package oracle.lbs.mapcache.config;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.XMLDOMParser;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * predefined cache list. So that MapViewer can provide convenient way for the
 * configuration of cache
 *
 */
public class PredefinedCacheConfigList
{
  private static Logger log = LogFactory
      .getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  
  /**
   * Shared by all callers and filled only by init(). Every key is upper case so that
   * getCacheConfig, which upper-cases its argument, matches. Calling init() again replaces
   * existing entries, because Hashtable.put overwrites them.
   */
  private static Hashtable configList = new Hashtable();
  
  /**
   * Each level's tile is half the previous one. Level 0 is 4.0075016E7, which equals the full
   * extent width 2 × 2.0037508E7, so one tile covers the whole square extent. Level 1 is
   * 2.0037508E7, giving 2 × 2 tiles.
   */
  private static String zoomLevel3785_20 =
      "<zoom_levels levels=\"20\">" +
        "<zoom_level level=\"0\" name=\"\" tile_width=\"4.0075016E7\" tile_height=\"4.0075016E7\"/>" +
        "<zoom_level level=\"1\" name=\"\" tile_width=\"2.0037508E7\" tile_height=\"2.0037508E7\"/>" +
        "<zoom_level level=\"2\" name=\"\" tile_width=\"1.0018754E7\" tile_height=\"1.0018754E7\"/>" +
        "<zoom_level level=\"3\" name=\"\" tile_width=\"5009377.0\" tile_height=\"5009377.0\"/>" +
        "<zoom_level level=\"4\" name=\"\" tile_width=\"2504688.5\" tile_height=\"2504688.5\"/>" +
        "<zoom_level level=\"5\" name=\"\" tile_width=\"1252344.25\" tile_height=\"1252344.25\"/>" +
        "<zoom_level level=\"6\" name=\"\" tile_width=\"626172.125\" tile_height=\"626172.125\"/>" +
        "<zoom_level level=\"7\" name=\"\" tile_width=\"313086.0625\" tile_height=\"313086.0625\"/>" +
        "<zoom_level level=\"8\" name=\"\" tile_width=\"156543.03125\" tile_height=\"156543.03125\"/>" +
        "<zoom_level level=\"9\" name=\"\" tile_width=\"78271.515625\" tile_height=\"78271.515625\"/>" +
        "<zoom_level level=\"10\" name=\"\" tile_width=\"39135.7578125\" tile_height=\"39135.7578125\"/>" +
        "<zoom_level level=\"11\" name=\"\" tile_width=\"19567.87890625\" tile_height=\"19567.87890625\"/>" +
        "<zoom_level level=\"12\" name=\"\" tile_width=\"9783.939453125\" tile_height=\"9783.939453125\"/>" +
        "<zoom_level level=\"13\" name=\"\" tile_width=\"4891.9697265625\" tile_height=\"4891.9697265625\"/>"+
        "<zoom_level level=\"14\" name=\"\" tile_width=\"2445.98486328125\" tile_height=\"2445.98486328125\"/>"+
        "<zoom_level level=\"15\" name=\"\" tile_width=\"1222.992431640625\" tile_height=\"1222.992431640625\"/>"+
        "<zoom_level level=\"16\" name=\"\" tile_width=\"611.4962158203125\" tile_height=\"611.4962158203125\"/>"+
        "<zoom_level level=\"17\" name=\"\" tile_width=\"305.74810791015625\" tile_height=\"305.74810791015625\"/>"+
        "<zoom_level level=\"18\" name=\"\" tile_width=\"152.87405395507812\" tile_height=\"152.87405395507812\"/>"+
        "<zoom_level level=\"19\" name=\"\" tile_width=\"76.43702697753906\" tile_height=\"76.43702697753906\"/>"+
      "</zoom_levels>";
  
  /**
   * Same tile sizes as the 3785 table, but without the name attribute.
   */
  private static String zoomLevel54004_20 = 
    "<zoom_levels levels=\"20\">" +
      "<zoom_level level=\"0\" tile_width=\"4.0075016E7\" tile_height=\"4.0075016E7\"/>"+
      "<zoom_level level=\"1\" tile_width=\"2.0037508E7\" tile_height=\"2.0037508E7\"/>"+
      "<zoom_level level=\"2\" tile_width=\"1.0018754E7\" tile_height=\"1.0018754E7\"/>"+
      "<zoom_level level=\"3\" tile_width=\"5009377.0\" tile_height=\"5009377.0\"/>"+
      "<zoom_level level=\"4\" tile_width=\"2504688.5\" tile_height=\"2504688.5\"/>"+
      "<zoom_level level=\"5\" tile_width=\"1252344.25\" tile_height=\"1252344.25\"/>"+
      "<zoom_level level=\"6\" tile_width=\"626172.125\" tile_height=\"626172.125\"/>"+
      "<zoom_level level=\"7\" tile_width=\"313086.0625\" tile_height=\"313086.0625\"/>"+
      "<zoom_level level=\"8\" tile_width=\"156543.03125\" tile_height=\"156543.03125\"/>"+
      "<zoom_level level=\"9\" tile_width=\"78271.515625\" tile_height=\"78271.515625\"/>"+
      "<zoom_level level=\"10\" tile_width=\"39135.7578125\" tile_height=\"39135.7578125\"/>"+
      "<zoom_level level=\"11\" tile_width=\"19567.87890625\" tile_height=\"19567.87890625\"/>"+
      "<zoom_level level=\"12\" tile_width=\"9783.939453125\" tile_height=\"9783.939453125\"/>"+
      "<zoom_level level=\"13\" tile_width=\"4891.9697265625\" tile_height=\"4891.9697265625\"/>"+
      "<zoom_level level=\"14\" tile_width=\"2445.98486328125\" tile_height=\"2445.98486328125\"/>"+
      "<zoom_level level=\"15\" tile_width=\"1222.992431640625\" tile_height=\"1222.992431640625\"/>"+
      "<zoom_level level=\"16\" tile_width=\"611.4962158203125\" tile_height=\"611.4962158203125\"/>"+
      "<zoom_level level=\"17\" tile_width=\"305.74810791015625\" tile_height=\"305.74810791015625\"/>"+
      "<zoom_level level=\"18\" tile_width=\"152.87405395507812\" tile_height=\"152.87405395507812\"/>"+
      "<zoom_level level=\"19\" tile_width=\"76.43702697753906\" tile_height=\"76.43702697753906\"/>"+
    "</zoom_levels>";
  /**
   * For each SRID, the full 0–19 configuration is registered first, because the derived
   * configurations are built from the table entry rather than from the local variable.
   */
  public static void init()
  {
    // The key encodes the SRID, the first zoom level and the last zoom level.
    String key = "MV3785_0_19";
    // MV3785_0_19
    CacheInstanceConfig cc = new CacheInstanceConfig();
    // If no registered data source knows SRID 3785, none of the MV3785 keys are registered.
    SRS srs = getSRS(3785);
    if(srs != null)
    {
      cc.coordinateSystem = new CoordinateSystem(3785, srs, -2.0037508E7, -2.0037508E7,
        2.0037508E7, 2.0037508E7);

      // Only the full configurations get an explicit 256-pixel tile image size; the derived ones
      // below never call these setters.
      cc.setTileImageWidth(256);
      cc.setTileImageHeight(256);

      // parseString returns null on a parse error, in which case nothing is stored under this key.
      XMLDocument zlDoc = parseString(zoomLevel3785_20);
      if (zlDoc != null)
      {
        try
        {
          cc.loadZoomLevelsDef(zlDoc, (XMLElement)zlDoc.getFirstChild());
          // The put happens only after loadZoomLevelsDef succeeds. After a failure, the get below
          // returns null and derivation is skipped.
          configList.put(key, cc);
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels:" + zoomLevel3785_20);
        }
      }
      // derive the sub-range configs from the full config
      CacheInstanceConfig config = (CacheInstanceConfig)configList.get(key);
      
      if(config != null)
      {
        // MV3785_1_19
        key = "MV3785_1_19";
        cc = new CacheInstanceConfig();
        // The coordinate system object is shared by reference, so a change through one
        // configuration is seen by all four.
        cc.coordinateSystem = config.coordinateSystem;
        ZoomLevels zls = new ZoomLevels();
        ZoomLevelDefinition[] zlds = config.zoomLevels.getAllZoomLevels();
        try
        {
          // Adds clones rather than the full configuration's own definition objects.
          for (int i = 1; i < 19; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          // If cloning fails partway, the partly filled zoom levels are still stored below, and
          // only a log line records the failure.
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        // Zoom levels are assigned directly here instead of going through loadZoomLevelsDef as the
        // full configuration does.
        cc.zoomLevels = zls;
        configList.put(key, cc);
        
        // MV3785_1_18
        key = "MV3785_1_18";
        cc = new CacheInstanceConfig();
        cc.coordinateSystem = config.coordinateSystem;
        zls = new ZoomLevels();
        try
        {
          for (int i = 1; i < 18; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        cc.zoomLevels = zls;
        configList.put(key, cc);

        // MV3785_1_17
        key = "MV3785_1_17";
        cc = new CacheInstanceConfig();
        cc.coordinateSystem = config.coordinateSystem;
        zls = new ZoomLevels();
        try
        {
          for (int i = 1; i < 17; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        cc.zoomLevels = zls;
        configList.put(key, cc);
      }
    }
   
    
    //************** 54004 *******************************//
    srs = getSRS(54004);
    // Mirrors the 3785 block: full configuration from XML first, then three derived sub-range
    // configurations.
    if(srs != null)
    {
      cc = new CacheInstanceConfig();
      cc.coordinateSystem = new CoordinateSystem(54004, srs, -2.0037508E7, -2.0037508E7,
        2.0037508E7, 2.0037508E7);
      
      cc.setTileImageWidth(256);
      cc.setTileImageHeight(256);
      // The key is set before parsing, so if parsing or loading fails, the get below looks up
      // MV54004_0_19 and finds no new entry.
      key = "MV54004_0_19";
      XMLDocument zlDoc = parseString(zoomLevel54004_20);
      if (zlDoc != null)
      {
        try
        {
          cc.loadZoomLevelsDef(zlDoc, (XMLElement)zlDoc.getFirstChild());
          configList.put(key, cc);
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels:" + zoomLevel54004_20);
        }
      }
      // derive the sub-range configs from the full config
      CacheInstanceConfig config = (CacheInstanceConfig)configList.get(key);
      
      if(config != null)
      {
        // MV54004_1_19
        key = "MV54004_1_19";
        cc = new CacheInstanceConfig();
        cc.coordinateSystem = config.coordinateSystem;
        ZoomLevels zls = new ZoomLevels();
        ZoomLevelDefinition[] zlds = config.zoomLevels.getAllZoomLevels();
        try
        {
          for (int i = 1; i < 19; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        cc.zoomLevels = zls;
        configList.put(key, cc);
        
        // MV54004_1_18
        key = "MV54004_1_18";
        cc = new CacheInstanceConfig();
        cc.coordinateSystem = config.coordinateSystem;
        zls = new ZoomLevels();
        try
        {
          for (int i = 1; i < 18; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        cc.zoomLevels = zls;
        configList.put(key, cc);

        // MV54004_1_17
        key = "MV54004_1_17";
        cc = new CacheInstanceConfig();
        cc.coordinateSystem = config.coordinateSystem;
        zls = new ZoomLevels();
        try
        {
          for (int i = 1; i < 17; i++)
            zls.addZoomLevel(zlds[i].clone());
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to initialize zoom levels for " + key);
        }
        cc.zoomLevels = zls;
        configList.put(key, cc);
      }
    }
    

  }
  
  /**
   * Returns null for an unknown key or before init() has run. A null key throws
   * NullPointerException from toUpperCase. Lookups are case-insensitive, so "mv3785_1_18" finds
   * "MV3785_1_18".
   */
  public static CacheInstanceConfig getCacheConfig(String key)
  {
    return (CacheInstanceConfig)configList.get(key.toUpperCase());
  }
  
  /**
   * get SRS from registered data sources
   * @param srid srid
   * @return SRS
   */
  public static SRS getSRS(int srid)
  {
    // Data sources are searched in the order DSManager returns them, and the first cache that
    // holds the SRID wins. The result is null when there are no names or no cache has the SRID.
    String[] dataSources = DSManager.getAllNames();
    if (dataSources != null)
    {
      SRS srs = null;
      for (int i = 0; i < dataSources.length; i++)
      {
        SRSCache sc = DSManager.getSRSCache(dataSources[i]);
        // A data source without an SRS cache is skipped rather than ending the search.
        srs = (sc != null ? sc.get(srid) : null);
        if (srs != null)
          break;
      }
      return srs;
    }
    else
      return null;
  }
  
  /**
   * Returns null instead of throwing when parsing fails, after logging the whole input string.
   * init() relies on that null to skip loading.
   */
  static XMLDocument parseString(String docStr)
  {
    XMLDocument retDoc = null;
    DOMParser parser = new DOMParser();
    StringReader reader = null;
    try
    {      
      reader = new StringReader(docStr);
      // Parser errors also go to standard error, in addition to the log entry in the catch block.
      parser.setErrorStream(System.err);
      parser.setValidationMode(0);
      parser.setPreserveWhitespace(false);
      // External entities are resolved through XMLDOMParser's resolver class rather than the
      // parser's default.
      parser.setEntityResolver(new XMLDOMParser.MyResolver());
      parser.showWarnings(true);
      // Reads the whole string in one call; getDocument is only reached when no exception was
      // thrown.
      parser.parse(reader);
      retDoc = parser.getDocument();    
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Can not parse zoom level definition:"+docStr);
    }
    return retDoc;
  }
}
