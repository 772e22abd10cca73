package oracle.lbs.webmapserver;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * A simple class to translate between EPSG codes and Spatial Reference Codes.
 */
public class EPSG2SDO {

  /**
   * One map holds both directions: each pair is stored under the EPSG code and again under the SDO
   * code, so any lookup method can use either kind of key.
   */
  private static HashMap    epsg_sdo_ids = null;

  static {
    // Fills the map when the class loads, so every lookup method can assume the map is not null.
    createSRSMap();
  }

  /**
   * resets the mapping hashtable
   */
  public static void resetMappings() {
    if (epsg_sdo_ids != null)
      epsg_sdo_ids.clear();
    // The map must be set to null before rebuilding, because createSRSMap returns at once while a
    // map already exists.
    epsg_sdo_ids = null;
    // Rebuilds only the built-in pairs. Pairs added through addSRSMapping or loadFromCustomMapFile
    // are dropped.
    createSRSMap();
  }

  private static void createSRSMap() {
    // The null check guards this against repeated calls. Only resetMappings clears the map so that
    // it gets rebuilt.
    if (epsg_sdo_ids != null)
      return;
    //map EPSG<->Spatial SRS ids
    epsg_sdo_ids = new HashMap(100);

    // EPSG 2 SDO
    epsg_sdo_ids.put("3857", "3857");
    // 3857 is stored only as a key mapping to itself, so there is no separate reverse entry for
    // it.
    epsg_sdo_ids.put("4326", "8307");       // WGS84
    epsg_sdo_ids.put("4269", "8265");       // NAD83
    epsg_sdo_ids.put("4267", "8260");       // NAD27
    epsg_sdo_ids.put("4202", "81920");      // AGD66
    epsg_sdo_ids.put("4203", "81921");      // AGD84
    epsg_sdo_ids.put("20248", "81922");
    epsg_sdo_ids.put("20249", "81924");
    epsg_sdo_ids.put("20250", "81926");
    epsg_sdo_ids.put("20251", "81928");
    epsg_sdo_ids.put("20252", "81930");
    epsg_sdo_ids.put("20253", "81932");
    epsg_sdo_ids.put("20254", "81934");
    epsg_sdo_ids.put("20255", "81936");
    epsg_sdo_ids.put("20256", "81938");
    epsg_sdo_ids.put("20257", "81940");
    epsg_sdo_ids.put("20258", "81942");
    epsg_sdo_ids.put("20348", "81923");
    epsg_sdo_ids.put("20349", "81925");
    epsg_sdo_ids.put("20350", "81927");
    epsg_sdo_ids.put("20351", "81929");
    epsg_sdo_ids.put("20352", "81931");
    epsg_sdo_ids.put("20353", "81933");
    epsg_sdo_ids.put("20354", "81935");
    epsg_sdo_ids.put("20355", "81937");
    epsg_sdo_ids.put("20356", "81939");
    epsg_sdo_ids.put("20357", "81941");
    epsg_sdo_ids.put("20358", "81943");
    epsg_sdo_ids.put("23028", "82323");     // ED50
    epsg_sdo_ids.put("23029", "82328");     // ED50
    epsg_sdo_ids.put("23030", "82337");     // ED50
    epsg_sdo_ids.put("23031", "82340");     // ED50
    epsg_sdo_ids.put("23032", "82343");     // ED50
    epsg_sdo_ids.put("23033", "82346");     // ED50
    epsg_sdo_ids.put("23034", "82349");     // ED50
    epsg_sdo_ids.put("23035", "82352");     // ED50
    epsg_sdo_ids.put("23036", "82355");     // ED50
    epsg_sdo_ids.put("23037", "82358");     // ED50
    epsg_sdo_ids.put("23038", "82361");     // ED50

    // SDO 2 EPSG
    epsg_sdo_ids.put("8307", "4326");       // WGS-84
    epsg_sdo_ids.put("8265", "4269");       // NAD83
    epsg_sdo_ids.put("8260", "4267");       // NAD27
    epsg_sdo_ids.put("81920", "4202");      // AGD66
    epsg_sdo_ids.put("81921", "4203");      // AGD84
    epsg_sdo_ids.put("81922", "20248");
    epsg_sdo_ids.put("81924", "20249");
    epsg_sdo_ids.put("81926", "20250");
    epsg_sdo_ids.put("81928", "20251");
    epsg_sdo_ids.put("81930", "20252");
    epsg_sdo_ids.put("81932", "20253");
    epsg_sdo_ids.put("81934", "20254");
    epsg_sdo_ids.put("81936", "20255");
    epsg_sdo_ids.put("81938", "20256");
    epsg_sdo_ids.put("81940", "20257");
    epsg_sdo_ids.put("81942", "20258");
    epsg_sdo_ids.put("81923", "20348");
    epsg_sdo_ids.put("81925", "20349");
    epsg_sdo_ids.put("81927", "20350");
    epsg_sdo_ids.put("81929", "20351");
    epsg_sdo_ids.put("81931", "20352");
    epsg_sdo_ids.put("81933", "20353");
    epsg_sdo_ids.put("81935", "20354");
    epsg_sdo_ids.put("81937", "20355");
    epsg_sdo_ids.put("81939", "20356");
    epsg_sdo_ids.put("81941", "20357");
    epsg_sdo_ids.put("81943", "20358");
    epsg_sdo_ids.put("82323", "23028");     // ED50
    epsg_sdo_ids.put("82328", "23029");     // ED50
    epsg_sdo_ids.put("82337", "23030");     // ED50
    epsg_sdo_ids.put("82340", "23031");     // ED50
    epsg_sdo_ids.put("82343", "23032");     // ED50  
    epsg_sdo_ids.put("82346", "23033");     // ED50
    epsg_sdo_ids.put("82349", "23034");     // ED50
    epsg_sdo_ids.put("82352", "23035");     // ED50
    epsg_sdo_ids.put("82355", "23036");     // ED50
    epsg_sdo_ids.put("82358", "23037");     // ED50
    epsg_sdo_ids.put("82361", "23038");     // ED50 

  }

  /**
   * converts a EPSG code to the corresponding SDO code. The SDO code is same as
   * EPSG, unless there is a mapping.
   * 
   * @param epsgCode
   * @return SDO SRID that matches EPSG SRID
   */
  public static String EPSGtoSDO(String epsgCode) {

    String retVal = null;

    if (epsgCode == null || epsgCode.length() == 0)
      return retVal;
    else {
      // Since keys of both kinds share one map, passing an SDO code such as "8307" here returns
      // its EPSG partner "4326".
      retVal = (String) epsg_sdo_ids.get(epsgCode);
      // An unmapped but non-empty code is passed through unchanged. Only null or empty input gives
      // null.
      if (retVal == null)
        return epsgCode;
    }

    return retVal;
  }

  /**
   * converts a SDO(spatial) code to the corresponding EPSG code
   * 
   * @param sdoCode
   * @return EPSG SRID that matches the SDO SRID, or null if none
   */
  public static String SDOtoEPSG(String sdoCode) {
    String retVal = null;

    if (sdoCode == null || sdoCode.length() == 0)
      return retVal;
    else {
      // look-up the epsg code.
      retVal = (String) epsg_sdo_ids.get(sdoCode);
      // Unlike EPSGtoSDO, an unmapped code gives null here rather than the input.
      if (retVal == null)
        return null;
    }
    return retVal;
  }

  /**
   * Converts a namespaced EPSG code (eg. EPSG:1234) to namespaced SDO code.
   *           
   * @param nsEpsg - namespaced epsg
   * @return namespaced SDO SRID that matches EPSG SRID, or null if none
   */
  public static String NS_EPSGtoSDO(String nsEpsg) {
    
    //make sure we have a valid code
    if (nsEpsg == null || nsEpsg.length() < 6)
      return null;
    
    // Drops the first five characters whatever they are; for "EPSG:4326" this leaves "4326", which
    // maps to "SDO:8307".
    String epsgCode = nsEpsg.substring(5);   //retrieve the code without NS
    // Cannot be empty after the length check above, since the input is at least 6 characters long.
    if (epsgCode == null || epsgCode.length() == 0)
      return null;
    epsgCode = (String)epsg_sdo_ids.get(epsgCode);
    // An unmapped code gives null, even though EPSGtoSDO would pass the same bare code through
    // unchanged.
    if (epsgCode == null)
      return null;
    else
      return "SDO:"+epsgCode;
  }
  
  /**
   * converts a namespaced SDO(spatial) code to namespaced EPSG code
   * 
   * @param nsSdo - namespaced sdo 
   * @return namespaced EPSG SRID that matches the SDO SRID, or null if none
   */
  public static String NS_SDOtoEPSG(String nsSdo) {
    //make sure we have a valid code
    if (nsSdo == null || nsSdo.length() < 5)
      return null;
    
    // Drops the first four characters; for "SDO:8307" this leaves "8307", which gives "EPSG:4326".
    String sdoCode = nsSdo.substring(4);   //retrieve the code without NS
    if (sdoCode == null || sdoCode.length() == 0)
      return null;
    // look-up the epsg code.
    String retVal = (String) epsg_sdo_ids.get(sdoCode);
    if (retVal == null)
      return null;
    else
      return "EPSG:"+retVal;
  }
  
  /**
   * loads SRS to SDO Code mapping from an external file. ITs assumed that the external file
   * is in properties format, and has SRS code to SDO code in each line, with the '=' 
   * character in between. for example 81925=20349
   * 
   * @param fileName name of the file that has the SRS to SDO mappings
   * @return number of mappings loaded, or 0 if there was a problem loading the file
   */
  public static int loadFromCustomMapFile(String fileName) {
    int count = 0;
    try {
      FileInputStream wmsMapFile =
          new FileInputStream(fileName);
      Properties mapProps = new Properties();
      // Properties.load reads key=value lines; comment lines and blank lines are skipped.
      try {
        mapProps.load(wmsMapFile);
      } finally {
        wmsMapFile.close();
      }
      
      String src = null, dst = null;
      Enumeration enuProps = mapProps.propertyNames();
      while (enuProps.hasMoreElements()){
        src = (String)enuProps.nextElement();
        dst = mapProps.getProperty(src);
        // The file entries are added on top of the built-in pairs, and a key that already exists
        // is overwritten.
        epsg_sdo_ids.put(src, dst);
        // The reverse entry is also stored, so one line "81925=20349" adds two keys. The count
        // still goes up by one for that line.
        epsg_sdo_ids.put(dst, src);
        count++;
      }
      return count;
    }catch (Exception e) {
      System.err.println("error opening WMS srid map file: "+fileName);
      return 0;
    }
  }
  
  /**
   * adds a new SRS Code to SDO SRID Code mapping. if it already exists, it
   * updates the old mapping.
   * 
   * @param src - SRS Code
   * @param dst - SDO SRID code
   * @return true if the mapping was added succesfully
   */
  public static boolean addSRSMapping(String src, String dst){

    // A null on either side returns false and adds nothing. Otherwise both directions are stored.
    if (src != null && dst != null)
      epsg_sdo_ids.put(src, dst);
    else
      return false;
    epsg_sdo_ids.put(dst, src);
    return true;
  }
}
