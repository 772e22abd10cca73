package oracle.sdovis;

import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;

/******************************************************************************
 * <p>
 * NAME
 *   GlobalVisContext
 * <p>
 * DESCRIPTION
 *   This static class contains information for the entire visualization
 *   session.
 *=============================================================================
 */

public class GlobalVisContext
{
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  
  static int dpi              = 96;
  static CustomLogo logo;
  /**
   * Shared by all sessions in the JVM; Hashtable synchronizes each call, but a lookup iterating
   * keys can still race with an add.
   */
  static Hashtable customImageRenderers = new Hashtable(5);
  
  static boolean showQueryWindow = false;
  static boolean reorientOrdinates = true;  
  static boolean fastUnpickle = false;
  /**
   * Static flags like this one apply to every visualization in the process, not to a single
   * request.
   */
  static boolean ugp = false;

  static String footnoteFont = "Sans Serif";
  static String footnoteText = null;
  static String footnotePosition = "SOUTH_EAST";
  static Style footnoteStyle = null;
  
  static String titleFont = "Dialog";
  static String titleText = null;
  static String titlePosition = "NORTH";
  static Style titleStyle = null;

  /**
   * Runs once when the class is first loaded, so the dpi reflects the screen at that moment and
   * later display changes are not seen.
   */
  static
  {
    try
    {
      dpi = Toolkit.getDefaultToolkit().getScreenResolution();
    }
    catch (Exception e)
    {
      // On a headless system the screen resolution is not available.
      // The best thing is to just use the default screen resolution.
      log.warning("will use 96 as default dpi.");
      // Restores 96 explicitly in case the failed call had left dpi modified.
      dpi=96;
    }
  }
  
  public static int getDPI( )
  { return dpi; }
  
  public static boolean getUgp( )
  { return ugp; }

  public static void setUgp(boolean value)
  { ugp = value; }

  public static CustomLogo getLogo( )
  { return logo; }

  public static void setLogo(CustomLogo logoSetting )
  {
    logo = logoSetting;
  }
  
  
  /**
   * Adding a custom marker-image render (external to javavis) with a name.
   * If the name is already present, the entry will be replaced with the new one.
   * @param name rendername.
   * @param renderer CustomImageRenderer instance.
   */
  public static void addCustomImageRenderer(String name, CustomImageRenderer renderer )
  {
    // Keys are stored with their original case, so names differing only in case become separate
    // entries, and findCustomImageRenderer returns whichever of them the enumeration reaches
    // first.
    customImageRenderers.put(name, renderer);
  }
   
  /**
   * Find a custom renderer based on name. Lookup is case-insensitive
   * @param name Name of the renderer.
   * @return CustomImageRenderer if found. null if not.
   * @see addCustomImageRenderer
   */
  public static CustomImageRenderer findCustomImageRenderer( String name )
  {
    // Null or empty names and an empty registry return null without scanning.
    if (name == null || name.length() == 0 || customImageRenderers == null || customImageRenderers.size( ) == 0) return null;

    // Linear scan over every key so the match can ignore case; a Hashtable lookup by itself would
    // be case-sensitive. A null key would throw here.
    for(Enumeration e = customImageRenderers.keys(); e.hasMoreElements( );)
    {
      String key = (String)e.nextElement( );
      if (name.equalsIgnoreCase(key))
      {
        return (CustomImageRenderer)customImageRenderers.get(key);
      }
    }
    return null;
  }

  public static boolean getReorientGeomOridnates( )
  { return reorientOrdinates; }

  public static void setReorientGeomOrdinates(boolean value)
  { reorientOrdinates = value; }

  public static boolean getFastUnpickle()
  { return fastUnpickle; }

  public static void  setFastUnpickle(boolean value) {
    fastUnpickle = value;
  }
 
  public static void setGlobalMapTitle (String title) { titleText = title; }
  public static String getGlobalMapTitle() { return titleText; }
  
  public static void setGlobalMapTitleFont(String font) 
  { titleFont = font; }
  public static String getGlobalMaptitleFont() { return titleFont; }
  
  public static void setGlobalMapTitlePos(String position) 
  { titlePosition = position; }
  public static String getGlobalMapTitlePos() { return titlePosition; }
  
  public static Style getGlobalMapTitleStyle() {return titleStyle;}  
  public static void setGlobalMapTitleStyle (Style s) { titleStyle = s; }  

  public static void setGlobalMapFootnote (String footnote) {footnoteText = footnote; }  
  public static String getGlobalMapFootnote() {return footnoteText;}  

  public static void setGlobalMapFootnoteFont(String font) 
  { footnoteFont = font; }
  public static String getGlobalMapFootnoteFont() { return footnoteFont; }

  public static void setGlobalMapFootnotePos(String position) 
  { footnotePosition = position; }
  public static String getGlobalMapFootnotePos() { return footnotePosition; }

  public static void setGlobalMapFootnoteStyle (Style s) { footnoteStyle = s; }
  public static Style getGlobalMapFootnoteStyle() {return footnoteStyle; }

  public static boolean getShowQueryWindow( ) {  return showQueryWindow; }
  public static void setShowQueryWindow(boolean _showQueryWindow ) { showQueryWindow = _showQueryWindow; }

}
