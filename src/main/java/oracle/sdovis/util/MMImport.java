/*
 * Reads a file written by MMExport, cuts it into style, theme and base map sections by their
 * marker lines, splits each section on "|" and inserts each record into the tables of the data
 * source named by DS_NAME, skipping names already present. A data source must be registered under
 * DS_NAME before any import method runs: main registers one under the default name, while
 * importMetadata points DS_NAME at an existing one. Styles are imported before themes, and themes
 * before maps.
 */
package oracle.sdovis.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.MapTable;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StyleTable;

public class MMImport
{
  static Logger  log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * Item delimeter
   */    
  static String delim = "|";    
  static String ESC   = "&#124;";  
  /**
   * Shared by every import method and getMetadataNames; importMetadata overwrites it and the new
   * value stays for later calls.
   */
  static String DS_NAME = "MMImport_temp_ds";    


  /**
   * Main method: users should first export metadata from one database using MMExport, and
   * then import the exported metadata into another database using MMImport.
   */
  public static void main(String[] args) throws Exception
  {
    log.setLevel(Level.FINEST);
    
    // args[0] is the metadata file; the other five describe the database connection.
    if (args.length != 6)
    {
      System.out.println( "Usage: java MMImport <metadata> <host> <sid> <port> <user> <password>");
      System.exit(1);
    }
    
    // create the datasource
    System.out.println("connecting to " + args[1] + "...");
    // Arguments are reordered because the command line gives host, sid, port but the call takes
    // host, port, sid.
    DSManager.registerOracleJdbcDS(DS_NAME, args[1] /* host name */, args[3] /* port*/, args[2]/* sid */, args[4]/* user name */, args[5] /* password */, "thin", 3);
    System.out.println("connected.");
    importAll(args);
    // Reached only if importAll returns normally; an IOException from reading the file propagates
    // before the data source is removed.
    DSManager.remove(DS_NAME);    
  }

  public static void importAll(String[] args) throws IOException
  {
    int from = 0;
    int to = 0;
    
    byte buffer[] = Util.readFile(args[0]);     
    // Decoded with the platform default charset.
    String xml = new String(buffer);
    
    from = 0;
    to = xml.indexOf("--------STYLES END--------");
    // Assumes the file starts with "--------STYLES BEGIN--------", which is 28 characters, so from
    // + 28 skips it. Without the end marker, to is -1 and the styles section is skipped.
    String styleMetadata = (to > 0 ? xml.substring(from + 28, to) : null);
    
    from = xml.indexOf("--------THEMES BEGIN--------");
    to   = xml.indexOf("--------THEMES END--------");
    // The +28 skips "--------THEMES BEGIN--------". A section is used only when both markers are
    // found.
    String themeMetadata = ((from >= 0 && to > 0)? xml.substring(from + 28, to) : null);
    
    from = xml.indexOf("--------MAPS BEGIN--------");
    to   = xml.indexOf("--------MAPS END--------");
    // "--------MAPS BEGIN--------" is 26 characters, so the offset here is 26 rather than 28.
    String mapMetadata = ((from >= 0 && to > 0) ? xml.substring(from + 26, to) : null);
    
    try 
    {
      if( styleMetadata != null)
        importStyles(styleMetadata);
      if( themeMetadata != null)
        importThemes(themeMetadata);
      if( mapMetadata != null )
        importMaps(mapMetadata);
        
    } catch( SQLException e )
    {
      // A SQL failure stops the remaining sections. It is printed, not rethrown, and the
      // completion message is still logged.
      e.printStackTrace(System.err);
    }
    log.info("import of map metadata done. ");  
  }
  
  /**
   * synchronized, so concurrent calls that reassign the shared DS_NAME run one at a time. Returns
   * false on bad arguments or a SQL failure, while an IOException from reading the file
   * propagates.
   */
  public static synchronized boolean importMetadata(String dataSourceName, String fileName,
                                       boolean importStyles, boolean importThemes, boolean importMaps) throws IOException
  {
    if( dataSourceName == null || fileName == null )
      return false;
    
    if( DSManager.get(dataSourceName) == null )
    {
      return false;
    }
    DS_NAME = dataSourceName;
    
    int from = 0;
    int to = 0;
    
    byte buffer[] = Util.readFile(fileName);     
    String xml = new String(buffer);
    
    String styleMetadata = null;
    if( importStyles )
    {  
      from = 0;
      to = xml.indexOf("--------STYLES END--------");
      // Same slicing as importAll, but each section is extracted only when its flag is set.
      styleMetadata = (to > 0 ? xml.substring(from + 28, to) : null);
    }
    
    String themeMetadata = null;
    if( importThemes )
    {
      from = xml.indexOf("--------THEMES BEGIN--------");
      to   = xml.indexOf("--------THEMES END--------");
      themeMetadata = ((from >= 0 && to > 0)? xml.substring(from + 28, to) : null);
    }
    
    String mapMetadata = null;
    if( importMaps )
    {  
      from = xml.indexOf("--------MAPS BEGIN--------");
      to   = xml.indexOf("--------MAPS END--------");
      mapMetadata = ((from >= 0 && to > 0) ? xml.substring(from + 26, to) : null);
    }
    
    try 
    {
      if( styleMetadata != null)
        importStyles(styleMetadata);
      if( themeMetadata != null)
        importThemes(themeMetadata);
      if( mapMetadata != null )
        importMaps(mapMetadata);
        
    } catch( SQLException e )
    {
      e.printStackTrace(System.err);
      return false;
    }
    log.info("import of map metadata done. ");
    return true;
  }
 
  
  /**
   * Import styles.
   */
  public static void importStyles (String xml) throws SQLException, IOException
  {
    log.info("importing styles...");

    // Always writes to USER_SDO_STYLES, whatever table names the export used.
    StyleTable st = new StyleTable(DS_NAME, "USER_SDO_STYLES");    
    byte [] blob = null;  
    

    // Fetched once before the loop, so names inserted during this run are not in the list. A null
    // list disables the duplicate check.
    ArrayList names = getMetadataNames("USER_SDO_STYLES");

    // styles
    int currStyle = 0;
    int procStyle = 0;

    // Each record is five consecutive tokens: name, type, description, definition and Base64 image
    // text (or "null").
    StringTokenizer st0 = new StringTokenizer(xml, delim);
    while (st0.hasMoreTokens() )
    {
      // The newline after the last "|" becomes a whitespace token that trims to an empty name. The
      // next nextToken throws NoSuchElementException, which ends the loop through the break below.
      try {
      String name   = (st0.nextToken()).trim();
      String type   = (st0.nextToken()).trim();
      String desc   = descape((st0.nextToken()).trim());
      // Turns the literal "null", written by the export for a missing description, back into null.
      if( desc.equals("null")) desc = null;
      StringBuffer def    = new StringBuffer( descape((st0.nextToken()).trim()) );
      String image  = (st0.nextToken()).trim();

      // All five tokens are already consumed, so skipping here keeps the next record aligned.
      if( type == null || type.equalsIgnoreCase("null") )
      {
        log.info("Null type for style " + name + ". Style ignored");
        continue;
      }

      byte [] bytes = null;
      if( !image.equals("null") )
      {
        byte [] data = image.getBytes();
        // image data is stored as Base64 encoded string. Need to decode here.
        Base64InputStream ins = new Base64InputStream(new ByteArrayInputStream( data ));
        // Base64 decoding yields fewer bytes than its input, so data.length is an upper bound. For
        // example, 8 encoded characters give 6 bytes, which are then copied into an exact 6-byte
        // array.
        byte[] b     = new byte[data.length];
        int returnCode = ins.read(b);
        if( returnCode <= 0)
          continue;
        bytes   = new byte[returnCode];        
        System.arraycopy(b, 0, bytes, 0, returnCode);
      }
      // The setters run before the duplicate check, so a skipped record still leaves its values in
      // st.
      st.setName(name);
      st.setType(type);
      st.setDescription(desc);
      st.setDefinition(def);
      st.setImage(bytes);

      // make sure the style does not exist already
      if( names != null && names.contains(name) )
      {
        // Duplicates are counted as processed but not imported. The contains check is
        // case-sensitive.
        log.warning( "Style " + name + " already exists. Ignored.");        
        procStyle += 1;
        continue;
      }

      // insert the new style into the table
      log.finest("Importing style " + name + " of type " + type);
      try {
        st.insert();
        currStyle +=  1;       
      } catch (SQLException ex)
      {
        // A failed insert is logged and the loop moves on; the record still counts as processed.
        log.warning( "Style " + name + ": failed - " + ex.getMessage());
      }
      procStyle += 1;
      } catch(NoSuchElementException e) {break;}
    }
    log.info("# Styles processed: " + procStyle);     
    log.info("# Styles imported: " + currStyle);    
  }


  /**
   * Import themes
   */
  public static void importThemes (String xml) throws SQLException
  {
    log.info("importing themes...");

    int currTheme = 0;
    int procTheme = 0;

    // Unquoted Oracle identifiers are case-insensitive, so the lower-case table name matches
    // USER_SDO_THEMES.
    ArrayList names = getMetadataNames( "user_sdo_themes");

    // Each theme record is five tokens: name, description, base table, spatial column and escaped
    // styling rules.
    StringTokenizer st0 = new StringTokenizer(xml, delim);
    ThemeTable tt = new ThemeTable(DS_NAME, "user_sdo_themes");
    while (st0.hasMoreTokens())
    {
      try {
      String name    = (st0.nextToken()).trim();
      String desc    = descape((st0.nextToken()).trim());
      if( desc.equals("null")) desc = null;
      String bt      = (st0.nextToken()).trim();
      String sc      = (st0.nextToken()).trim();
      String sr      = descape((st0.nextToken()).trim());
      tt.setName(name);
      tt.setDescription(desc);
      tt.setBaseTable(bt);
      tt.setSpatialColumn(sc);
      tt.setStylingRules(sr);

      // make sure the record does not already exist
      if( names != null && names.contains(name) )
      {
        log.warning("Theme " + name + " already exists. Ignored.");
        procTheme += 1;
        continue;
      }

      log.finest("Importing theme: "+ name);
      try {
        tt.insert();        
        currTheme += 1;
      } catch(SQLException e)
      {
        log.warning( "Theme " + name + ": failed - " + e.getMessage());
      }
      procTheme += 1;
      } catch( NoSuchElementException e) {break;}
    }
    log.info("# Themes processed: " + procTheme);    
    log.info("# of Themes imported: " + currTheme);    
  }  

  /**
   * Import maps
   */
  public static void importMaps (String xml) throws SQLException
  {
    log.info("importing maps...");
      
    int currMap = 0;
    int procMap = 0;

    ArrayList names = getMetadataNames( "user_sdo_maps");

    MapTable mt = new MapTable(DS_NAME, "user_sdo_maps");
    // Each map record is three tokens: name, description and escaped map definition.
    StringTokenizer st0 = new StringTokenizer(xml, delim);
    while (st0.hasMoreTokens() )
    {
      try {
      String name    = (st0.nextToken()).trim();
      String desc    = descape((st0.nextToken()).trim());
      if( desc.equals("null")) desc = null;      
      String mapDef  = descape((st0.nextToken()).trim());
      mt.setName(name);      
      mt.setDescription(desc);
      mt.setMapDefinition(mapDef);

      if( names != null && names.contains(name) )
      {
        log.warning("Base map " + name + " already exists. Ignored.");
        procMap += 1;
        continue;  // already exists.  ignored.
      }
      log.finest("Importing base map: " + name);
      try {
        mt.insert();
        currMap += 1;
      } catch(SQLException e)
      {
        log.warning( "Base map " + name + ": failed - " + e.getMessage());
      }
      procMap += 1;
      } catch(NoSuchElementException e) {break;}
    }
    log.info("# Base maps processed: " + procMap);    
    log.info("# of Base maps imported: " + currMap);    
  }  
    
  static String descape(String s)
  {
    if( s == null ) return null;
    
    // Reverses MMExport.escape after tokenizing, so a "|" inside a definition survives the split.
    // ESC has no regex metacharacters, and the replacement "\\|" yields a literal "|".
    return s.replaceAll(ESC, "\\|");
  }
  
  private static ArrayList<String> getMetadataNames(String table)
  {
    if( table == null ) return null;
    
    ArrayList<String> l = new ArrayList<String>();
    
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    String queryStr = "";
    
    try
    {
      // Any exception, such as an unregistered name or a data source of another class, is caught
      // below and makes the result null.
      AbstractDBDataSource ds = (AbstractDBDataSource)DSManager.get(DS_NAME);
      
      conn = ds.getConnection();     
      // Only the name column is needed, to check for duplicates.
      queryStr = "select name from " + table + " order by name";                        
      stmt = conn.prepareStatement( queryStr );
      rset = stmt.executeQuery();
      
      while( rset.next() )
        l.add(rset.getString(1));
      
    } catch(Exception e)
    {
      l = null;
    }
    finally
    {
      if (rset != null)
        try { rset.close(); }
        catch (Exception e) { } // ignore
        
      if( stmt != null )
        try { stmt.close(); } catch(Exception e) {} // ignore
      if( conn != null )
        try { conn.close();} catch(Exception e) {} // ignore
    }
    
    // An empty table and a failed query both return null, so callers then insert without duplicate
    // filtering.
    return (l == null || l.size() == 0)? null : l;
  }  
}
