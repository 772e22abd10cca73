package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.MapTable;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.StyleTable;

import org.w3c.dom.Node;

/**
 * This class is used to export the metadata from a database.  The metadata of
 * interests are: styles, themes, and base map definitions.  The users must
 * have the access privilege to the following tables in the database:
 * USER_SDO_STYLES, USER_SDO_THEMES, USER_SDO_MAPS.
 *
 * <p>To use this utility, user only needs to specify database connection.</p>
 * <pre>
 *  Usage:<br>java MMExport host sid port user passwd
 * </pre>
 *
 * <p>All styles stored in the STYLES table (USER_SDO_STYLES) are exported;
 * all themes stored in the THEMES table (USER_SDO_THEMES) are exported;
 * and all base map definitions stored in the MAPS table (USER_SDO_MAPS) are exported.
 *
 * <p>To export metadata for a specific set of base maps (along with themes and styles),
 * use the following statement:</p>
 * <pre>
 *  Usage:<br>java MMExport host sid port user passwd maps=basemap1,basemap2,basemap3
 * </pre>
 *
 * <p>In this case, only the themes and styles that are referenced by the specified
 * set of base maps are exported.</p>
 *
 * <p>If it is desirable to make the program work with non-standard table names (other than
 * the ones listed above), use the following command:</p>
 *
 * <pre>
 *  Usage:<br>java MMExport host sid port user passwd tbl_stylename tbl_themename tbl_mapname
 * </pre>
 *
 * <p>This class uses the DSManager to manage data source.</p>
 *
 * <p>The metadata is extracted to a file called "mapmeta.dat".  When needed, the
 * MMImport class can be used to import the metadata into another database instance.</p>
 */
public class MMExport
{
  static Logger  log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  
  /**
   * Item delimeter
   */
  static String delim = "|";    
  /**
   * Replacement written by escape() for every "|" inside a field, so a field's own text cannot be
   * taken for the "|" delimiter. MMImport restores it with the same value, so both classes must
   * keep it identical.
   */
  static String ESC   = "&#124;";
  static String styleTable = "USER_SDO_STYLES";
  static String themeTable = "USER_SDO_THEMES";
  static String mapTable   = "USER_SDO_MAPS"; 
  static String tileTable  = "USER_SDO_CACHED_MAPS";  
  static String DS_NAME = "MMExport_temp_ds";  
  /**
   * Null means export everything; main fills it only for the six-argument "maps=" form.
   */
  static String baseMapList[] = null;   
    
  public MMExport ()
  {
  }
  
    
  public static void main( String[] args) throws Exception
  {
    // Five args use the default tables, eight add custom table names, and six add a "maps=" list.
    if( args.length != 5 && args.length != 8 && args.length != 6) 
    {
      System.out.println( "Usage: java MMExport <host> <sid> <port> <user> <password>\n" +
                          " Or \n       java MMExport <host> <sid> <port> <user> <password> <style_table> <theme_table> <map_table>\n" +
                          " Or \n       java MMExport <host> <sid> <port> <user> <password> maps=basemap1,basemap2");
      System.exit(1);
    }
    
    // get metadata table names if specified
    if( args.length == 8 )
    {
        styleTable = args[5];
        themeTable = args[6];
        mapTable = args[7];
    }
    System.out.println("metadata tables: " + styleTable + "," + themeTable + "," + mapTable);
        
    // check if a list of base maps was passed
    if( args.length == 6 )
    {
        // Drops the first five characters on the assumption that the sixth argument starts with
        // "maps=". Any other text there loses its first five characters, and an argument shorter
        // than five characters throws.
        String mlist = (args[5]).substring(5); // strip out 'maps='
        baseMapList = mlist.split(",");            
    }   

    // create the datasource
    System.out.println("connecting to " + args[0] + "...");
    // The port and sid are passed in the opposite order to the command line (args[2] before
    // args[1]).
    DSManager.registerOracleJdbcDS(DS_NAME, args[0] /* host name */, args[2] /* port*/, args[1]/* sid */, args[3]/* user name */, args[4] /* password */, "thin", 3);
    System.out.println("connected.");
    // If export throws, the data source is never removed, because the remove call is not in a
    // finally block.
    export(args);
    DSManager.remove(DS_NAME);
  }

  static public void export( String [] args ) throws IOException, SQLException
  {
    // make output stream
    FileOutputStream out = new FileOutputStream("mapmeta.dat");
    PrintStream  o = new PrintStream(out);
    try
    {
      // A full export writes styles, then themes, then maps. MMImport looks for the styles section
      // first, at offset 0.
      if( baseMapList == null )
      {
        exportStyles(o, null);
        exportThemes(o, null, null);
        exportMaps(o);            
      } else
      {
        exportBaseMaps(baseMapList, o);
      }
    } catch( SQLException e )
    {
      // A SQL failure is printed and rethrown, so the success message is not printed.
      e.printStackTrace(System.err);   
      throw e;
    } finally 
    {
      o.close();
    }
    System.out.println("export of map metadata done. output is mapmeta.dat");
  }
    
  static public boolean exportMetadata(String dataSourceName, String fileName, boolean styles, boolean themes, boolean maps) throws IOException, SQLException
  {
    if( dataSourceName == null || fileName == null ) 
      return false;
      
    if( DSManager.get(dataSourceName) == null ) 
      return false;
    
    // Overwrites the shared static name, so every later export call in this JVM uses this data
    // source.
    DS_NAME = dataSourceName;
    
    // make output stream
    FileOutputStream out = new FileOutputStream(fileName);
    PrintStream  o = new PrintStream(out);
    try
    {
      if ( styles )
        exportStyles(o, null);
      
      if( themes )
        exportThemes(o, null, null);
        
      if( maps )            
        exportMaps(o);            
        
    } catch( SQLException e )
    {
      e.printStackTrace(System.err);  
      // The file has already been created and may hold partial sections when false is returned.
      return false; 
    } finally 
    {
      o.close();
    }
    log.info("export of map metadata done. output is " + fileName);
    return true;
  }
    
    
  /**
   * Export styles
   */
  static public void exportStyles (PrintStream o, Hashtable styleNames) throws SQLException, IOException
  {
    log.info("exporting styles...");
    o.println("--------STYLES BEGIN--------");

    int count = 0;
    
    StyleTable st = null;
    byte [] blob = null;
        
    // ALL_SDO_STYLES gets its own table class; any other name uses the plain StyleTable.
    if( styleTable.equalsIgnoreCase("ALL_SDO_STYLES") )
      st = new AllStyleTable(DS_NAME, styleTable);
    else
      st = new StyleTable(DS_NAME, styleTable);    
        
    st.query("select * from " + styleTable);    
    try
    {
    while (st.next())
    {    
      String name = (st.getName()).toUpperCase();
      
      // When a filter is given, style names are matched in upper case. The keys come from
      // populateStyleList, which also upper-cases them.
      if(styleNames != null)
      {
        if( styleNames.get(name) == null )
            continue;
      }
      
      // Each record is five fields, each ending in "|": name, type, description, definition,
      // image. MMImport reads them back by position in this same order.
      o.println( st.getName() + delim );
      o.println( StyleUtils.getTypeNameFromCode(st.getType()) + delim );
      o.println(escape(st.getDescription()) + delim);
      o.println(escape(st.getDefinition().toString()) + delim);
      
      // handle binary data.  Encode binary using Base64 and write to 
      // file as a string so that readable.
      blob = st.getImageData();

      // The literal "null" marks a missing image; MMImport checks for that exact text.
      if( blob == null ) 
        o.println("null" + delim );
      else
      {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        Base64OutputStream os = new Base64OutputStream(bs, false /* to encode*/);
        os.write(blob);
        os.flush();
        // The Base64 text is read before close(), so any bytes that only close() writes out would
        // be left out of the line.
        o.println( bs.toString() + delim );
        os.close();
      }
      count += 1;
    }
    } finally
    {
      st.closeQuery();
    }
    o.println("--------STYLES END--------");
    
    log.info("# of Styles exported: " + count);    
  }
    
  
  /**
   * Export themes.
   */
  static public void exportThemes (PrintStream o, Hashtable mapNames, Hashtable styleNames) throws SQLException
  {
    log.info("exporting themes...\n");
    o.println("--------THEMES BEGIN--------");
    
    ThemeTable tt = new ThemeTable(DS_NAME, themeTable);
    int count = 0;    

    tt.query("select * from " + themeTable);    
    try
    {
    while (tt.next())
    {
      String name = (tt.getName()).toUpperCase();
      
      if(mapNames != null)
      {
        // Themes are matched against the upper-cased names collected by populateThemeList.
        if( mapNames.get(name) == null)
            continue;
      }      
      
      o.println(tt.getName() + delim);
      o.println(escape(tt.getDescription()) + delim);
      o.println(tt.getBaseTable() + delim);
      o.println(tt.getSpatialColumn() + delim);
      o.println(escape(tt.getStylingRules()) + delim);
      
      // Style names are collected only for themes that pass the filter, so exportStyles must run
      // after this method.
      if(mapNames != null && styleNames != null)
        populateStyleList(tt.getStylingRules(), styleNames);
      count += 1;
    }    
    } finally
    {
      tt.closeQuery();
    }
    o.println("--------THEMES END--------");
    log.info("# of Themes exported: " + count);     
  }
    
    
  /**
   * Export base maps.
   */
  static public void exportMaps (PrintStream o) throws SQLException
  {
    log.info("exporting base maps...");
    o.println("--------MAPS BEGIN--------");
    
    int count = 0;
    MapTable mt = new MapTable(DS_NAME, mapTable);
    mt.query("select * from " + mapTable);    
    try
    {
    while (mt.next())
    {
      o.println( mt.getName() + delim);
      // Like themes and styles, map description and definition are escaped so a "|" inside them
      // cannot be taken for the delimiter on import.
      o.println( escape(mt.getDescription()) + delim);
      o.println( escape(mt.getMapDefinition()) + delim);      
      count += 1;
    }    
    } finally
    {
      mt.closeQuery();
    }
    o.println("--------MAPS END--------");
    log.info("# of Base maps exported: " + count);         
  }
  
  
  public static String escape(String s)
  {
    if( s == null ) return null;
    
    return s.replaceAll("\\|", ESC);
  }
          
  
  public static void exportBaseMaps( String mapList[], PrintStream o ) throws SQLException, IOException
  {
    // The output temporarily goes to this string buffer, because we need
    // to determine which styles and themes to output (depending on what
    // themes/styles are used in the selected base maps).
    ByteArrayOutputStream themesBOS = new ByteArrayOutputStream(16000);
    ByteArrayOutputStream stylesBOS = new ByteArrayOutputStream(16000);    
    ByteArrayOutputStream mapsBOS   = new ByteArrayOutputStream(4000);
    // Despite the names, tos writes maps, to writes styles and to1 writes themes.
    PrintStream tos = new PrintStream( mapsBOS);
    PrintStream to  = new PrintStream( stylesBOS);
    PrintStream to1 = new PrintStream( themesBOS);
     
    System.out.println("Exporting selected base maps: " + mapList.length);
    tos.println("--------MAPS BEGIN--------");
    
    int count = 0;
    MapTable mt = new MapTable(DS_NAME, mapTable);
    mt.query("select * from " + mapTable);
    boolean found = false;
    
    // put selected themes/styles into a hashtable for fast selection
    Hashtable themeNames = new Hashtable(37);
    Hashtable styleNames = new Hashtable(37);
    try
    {
    while (mt.next())
    {
      found = false;
      String mapName = mt.getName();
      for( int i = 0; i < mapList.length; i++ )
      {
        // Matching is case-insensitive; names in the list that match no map are silently ignored.
        if( mapList[i].equalsIgnoreCase(mapName) )
        {
          found = true;
          break;
        }
      }
      
      // select themes if used in the base maps
      if(found)
      {
        System.out.print("exporting base map '" + mapName + "' ..." );                 
        tos.println( mt.getName() + delim);
        tos.println( escape(mt.getDescription()) + delim);
        tos.println( escape(mt.getMapDefinition()) + delim);             
        // populate themes belonging to the base map
        populateThemeList(mt.getMapDefinition(), themeNames);
        
        count += 1;
      }
    }    
    } finally
    {
      mt.closeQuery();
    }
    tos.println("--------MAPS END--------");
    
    // export themes
    exportThemes(to1, themeNames, styleNames);
    // export styles if used in any of the themes
    exportStyles(to, styleNames);   
    
    System.out.println( "" + count );
    
    // combine everything into a single print stream
    tos.flush();
    to1.flush();
    to.flush();
    
    mapsBOS.close();
    stylesBOS.close();
    themesBOS.close();
    
    // Sections are joined as styles, then themes, then maps, the order MMImport expects.
    o.println(stylesBOS.toString());
    o.println(themesBOS.toString());
    o.println(mapsBOS.toString());
      
  }

  /**
   * Retrieve the names of themes used in a base map based on the map definition,
   * then populate the theme names into the hashtable.
   */
  static protected void populateThemeList(String xmlStr, Hashtable themeNames)
  {
    System.out.println("Map definition is:\n" + xmlStr);
    
    // populate themes
    XMLDOMParser parser = new XMLDOMParser();
    
    // A definition that cannot be parsed adds no themes, and its map is still exported.
    if( !parser.parse(xmlStr) )
    {
      System.err.println("Error: cannot parse base map definition!");
      return;
    }
    parser.getDocument();
    
    Node root = parser.getElementNode("map_definition");
    ArrayList themes = XMLDOMParser.getSubElements(root, "theme");
    
    if( themes == null || themes.size() == 0 )
      return;
    
    int i;
    for (i = 0; i < themes.size(); i++)
    {
      Node themeNode = (Node) themes.get(i);
      String name = XMLDOMParser.getAttribute(themeNode, "name");
      // Keys are upper-cased so they match the upper-cased names in exportThemes.
      themeNames.put(name.toUpperCase(), name.toUpperCase() );
    }
    System.out.println("" + i + " themes added to list for export.");             
  }
  
  /**
   * Parse the styling rules, retrieve and populate all the style names into
   * the styleNames hashtable.
   * The styling rules generally has the following content:
   * "<styling_rules><rule><filter> <bounds style...></rule>...</styling_rules>"
   * Use a simple scanning logic to find style names.
   */
  static protected void populateStyleList(String xmlStr, Hashtable styleNames)
  {
    System.out.println("Theme definition is:\n" + xmlStr);

    int from = 0;
    int to = 0;
    int count = 0;
    String s = xmlStr.toUpperCase();
    from = s.indexOf( "STYLE=\"" );
    // A match at index 0 is never found because the test is > 0. Each pass continues on the text
    // after the closing quote; for STYLE="C.RED", from+7 is where the name starts.
    while ( from > 0 )
    {
      // A value with no closing quote gives -1 here, and the substring call then throws.
      to = s.indexOf( "\"", from + 8 );
      String styleName = s.substring( from + 7, to );
      styleNames.put( styleName, styleName );
      count++;
      s = s.substring(to + 1);
      from = s.indexOf( "STYLE=\"" );
    }
    System.out.println("" + count + " styles added to list for export.");             
  }
}
