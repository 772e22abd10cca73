package oracle.sdovis;

import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * This class defines all predefined names for SRS parameters i.e.
 * Units, etc.
 */
public class SRSConstants
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  // Default hash table for distance unit names and the factor to meters.
  public static Hashtable distUnitList = new Hashtable( 79 );
  static
  {

    // Initializing hash table with predefined distance units
    // A value in any of these units multiplied by its factor gives the value in meters.
    // Distance units
    distUnitList.put( "CENTIMETER", new Double( 0.01 ) );
    distUnitList.put( "CHAIN", new Double( 20.1168 ) );
    distUnitList.put( "CHN_BEN", new Double( 20.1167825 ) );
    distUnitList.put( "CHN_SRS", new Double( 20.1167651 ) );
    distUnitList.put( "CL_FT", new Double( 0.304797265 ) );
    distUnitList.put( "CM", new Double( 0.01 ) );
    distUnitList.put( "FATHOM", new Double( 1.8288 ) );
    distUnitList.put( "FOOT", new Double( 0.3048 ) );
    distUnitList.put( "INCH", new Double( 0.0254) );
    distUnitList.put( "IND_FT", new Double( 0.304799518 ) );
    distUnitList.put( "IND_YARD", new Double( 0.914398554 ) );
    distUnitList.put( "KILOMETER", new Double( 1000.0 ) );
    distUnitList.put( "KM", new Double( 1000.0 ) );
    distUnitList.put( "LINK", new Double( 0.201166195 ) );
    distUnitList.put( "LINK_BEN", new Double( 0.201167825 ) );
    distUnitList.put( "LINK_SRS", new Double( 0.201167651 ) );
    distUnitList.put( "M", new Double( 1.0 ) );
    distUnitList.put( "METER", new Double( 1.0 ) );
    distUnitList.put( "MILE", new Double( 1609.344 ) );
    distUnitList.put( "MILLIMETER", new Double( 0.001) );
    distUnitList.put( "MM", new Double( 0.001) );
    distUnitList.put( "MOD_USFT", new Double( 0.304812253 ) );
    distUnitList.put( "NAUT_MILE", new Double( 1852.0 ) );
    distUnitList.put( "ROD", new Double( 5.0292 ) );
    distUnitList.put( "SRS_YARD", new Double( 0.914398415 ) );
    distUnitList.put( "SURVEY_FOOT", new Double( 0.3048006 ) );
    distUnitList.put( "YARD", new Double( 0.9144 ) );
  }

  // Default hash table for angular unit names and the factor to radians
  public static Hashtable angularUnitList = new Hashtable( 17 );
  static
  {
    // Angular units
    angularUnitList.put( "DECIMAL DEGREE", new Double( 0.017453292519943295 ) );
    angularUnitList.put( "RADIAN", new Double( 1.0 ) );
    angularUnitList.put( "DECIMAL MINUTE", new Double( 0.0002908882086657216 ) );
    angularUnitList.put( "DECIMAL SECOND", new Double( 0.0000048481368110953600 ) );
    // GON and GRAD are equal: pi/200 radians.
    angularUnitList.put( "GON", new Double( 0.015707963267948967 ) );
    angularUnitList.put( "GRAD", new Double( 0.015707963267948967 ) );
  }

  // ------------------------------------------platform DPI-----------------------
  // DPI (dots per inch), determined lazily.
  
  private static int dpi = -1;
  // getting DPI on java.
  public static int getDPI()
  {
    if (dpi < 0)
    {
      try
      {
          dpi = Toolkit.getDefaultToolkit().getScreenResolution();
	        log.info("Using system default dpi: " + dpi);
      }
      catch (Exception e)
      { 
        // if the screen resolution cannot be obtained, use the default 96.
        dpi = 96; 
        log.info("Using 96 as default dpi.");
      }
    }
    return dpi;
  }
  
  /**
   * Rejects zero and negative values, so the lazy lookup in getDPI never runs again after this
   * call.
   */
  public static void setDPI(int dpi)
  {
    if (dpi <= 0)
    {
      throw new IllegalArgumentException("Invalid dpi number.");
    }
    SRSConstants.dpi = dpi;
  }

  /** 
   * Gets Distance Conversion factor if specified unit exists in the unit list.
   * Otherwise, it returns null.
   * 
   * @param unitName Unit name
   * @return Return Distance conversion factor to Meter
   */
  public static Double getDistanceConversionFactor( String unitName )
  {
    if( unitName == null )
      return null;

    String s = unitName.toUpperCase( );
    return (Double) distUnitList.get( s );

  }
  
  /**
   * Gets distance unit list.
   * 
   * @return Distance unit list (Hashtable)
   */
  public static Hashtable getDistanceUnitList( )
  {
    return distUnitList;
  }

  /**
   * Gets angular unit list.
   * 
   * @return Angular unit list (Hashtable)
   */
  public static Hashtable getAngularUnitList( )
  {
    return angularUnitList;
  }
}
