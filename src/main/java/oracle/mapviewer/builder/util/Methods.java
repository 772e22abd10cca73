package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.XMLDOMParser;
import oracle.sql.CLOB;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import oracle.sdovis.ds.NativeOracleDataSource;
import java.sql.Statement;
import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DataSourceI;
import oracle.sql.BLOB;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Vector;
import oracle.mapviewer.builder.mapcache.MapCacheModel;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.style.Style;
import java.util.logging.Level;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.util.Hashtable;

/**
 * Database lookups that read map, theme, style and column names, and resolve
 * theme and style types from their stored definitions.
 *
// Static helpers that query the database for column names, network link and path
// information, geometry and topology table names, and style filter types.
 *
 * Database lookup helpers for geometry, GeoRaster, annotation text, network
 * and topology metadata.
 *
 * Static helpers that read and write rows of user_sdo_maps, user_sdo_styles, user_sdo_cached_maps
 * and user_sdo_themes through a named data source. None of them throw; they report failure as
 * false, null or 0.
 *
 * Helper methods as static members
 *
 * information from database
 *
 *
 * This class provides static methods to get different information from database required for processing
 */
public class Methods {
  /**
   * Logger shared by every method here; flushError writes the failing query to it at INFO and the
   * exception message at SEVERE, and most argument checks log their warnings through it as well.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Asks the database to validate tableName with dbms_assert.qualified_sql_name and returns the
   * string the function gives back, so callers splice the database-approved form into their SQL. A
   * name the function rejects makes executeQuery throw an SQLException, which each caller's catch
   * turns into a null result. Closing the statement in finally also closes the ResultSet opened
   * from it.
   */
  private static String qualifiedTableName(Connection conn, String tableName) throws SQLException {
    PreparedStatement ps = conn.prepareStatement("select sys.dbms_assert.qualified_sql_name(?) from dual");
    try {
      ps.setString(1, tableName);
      ResultSet r = ps.executeQuery();
      // A query on dual returns one row for a valid name; the explicit no-row check turns an
      // unexpected empty result into the same SQLException callers already handle.
      if (!r.next())
        throw new SQLException("Invalid table name: " + tableName);
      return r.getString(1);
    } finally {
      ps.close();
    }
  }

  /**
   * Lists the map names stored in user_sdo_maps, which holds only the connected schema's maps, in
   * the database's alphabetical order. Returns null for a null data source, on any error and when
   * the table is empty, so a caller cannot tell an empty table from a failure and never receives
   * an empty array.
   */
  public static String[] getMapNames(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList mapNames = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select name from user_sdo_maps order by name";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      while (rs.next()) {
        mapNames.add(rs.getString(1));
      }
    } catch (Exception ex) {
      // querystr is still null if the failure came before the statement text was set, in which
      // case flushError logs only the message; setting the list to null makes the final check
      // return null.
      flushError(querystr, ex);
      mapNames = null;
    } finally {
      // Resources are closed in reverse order of opening and each close has its own try, so an
      // exception from closing the ResultSet or statement cannot stop the connection from being
      // released.
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    // An empty list and a failed query end the same way, with null.
    if (mapNames == null || (mapNames != null && mapNames.size() == 0))
      return null;
    // The pre-sized array lets toArray fill it in place instead of allocating a second one.
    return ((String[]) mapNames.toArray(new String[mapNames.size()]));
  }

  /**
   * Same pattern as getMapNames, over user_sdo_themes: names sorted by the database, or null when
   * the data source is null, the query fails or the schema has no themes.
   */
  public static String[] getThemeNames(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList themeNames = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select name from user_sdo_themes order by name";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      while (rs.next()) {
        themeNames.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      themeNames = null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (themeNames == null || (themeNames != null && themeNames.size() == 0))
      return null;
    return ((String[]) themeNames.toArray(new String[themeNames.size()]));
  }

  /**
   * Same pattern as getMapNames, over user_sdo_styles: sorted style names, or null on a null data
   * source, a failure or an empty table.
   */
  public static String[] getStyleNames(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList styleNames = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select name from user_sdo_styles order by name";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      while (rs.next()) {
        styleNames.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      styleNames = null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (styleNames == null || (styleNames != null && styleNames.size() == 0))
      return null;
    return ((String[]) styleNames.toArray(new String[styleNames.size()]));
  }

  /**
   * Same pattern as getMapNames, over user_sdo_cached_maps: sorted map cache names, or null on a
   * null data source, a failure or an empty table.
   */
  public static String[] getMapCacheNames(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList cacheNames = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select name from user_sdo_cached_maps order by name";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      while (rs.next()) {
        cacheNames.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      cacheNames = null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (cacheNames == null || (cacheNames != null && cacheNames.size() == 0))
      return null;
    return ((String[]) cacheNames.toArray(new String[cacheNames.size()]));
  }

  /**
   * Reads a theme's styling_rules CLOB and returns the theme_type attribute of its styling_rules
   * element; for a stored definition beginning <styling_rules theme_type="wfs"> the result is
   * "wfs". Returns null when either argument is null, the theme does not exist, the lookup fails,
   * the XML does not parse, the element is missing or the attribute is absent or empty.
   */
  public static String getThemeType(String dataSource, String themeName) {
    if ((dataSource == null) || (themeName == null))
      return null;

    String query = null;
    String xml = null;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      // Preparation of statement and its execution
      query = "select styling_rules from user_sdo_themes where name = :1";
      st = conn.prepareStatement(query);
      // The name is bound exactly as passed, unlike getAdvancedStyleType, and insertTheme stores
      // names uppercased, so a lowercase argument finds no row and the method returns null.
      st.setString(1, themeName);
      rs = st.executeQuery();
      if (rs.next()) {
        // The CLOB is copied out whole with getSubString starting at position 1, because LOB
        // positions start at 1; its length is narrowed to int for that call. Only the first
        // matching row is read.
        CLOB stylingRules = (CLOB) rs.getObject("STYLING_RULES");
        StringBuffer defStr = null;
        defStr = new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
        xml = defStr.toString();
      }
    } catch (Exception ex) {
      // query is set just before the statement is prepared, so a non-null value means the failure
      // came from running the lookup and the bound name is worth logging next to it.
      if (query != null)
        log.info("name = '" + themeName + "'");
      flushError(query, ex);
      return null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }

    // Parsing happens after the connection has been closed, so the XML work does not hold a
    // database connection; a missing row leaves xml null and ends here.
    if (xml == null)
      return null;

    XMLDOMParser parser = new XMLDOMParser();
    // A definition that does not parse is reported as null without any log entry, the same as a
    // missing theme.
    if (!parser.parse(xml))
      return null;

    Node root = parser.getElementNode("styling_rules");
    if (root == null)
      return null;

    // An empty attribute value is treated like a missing one, so the caller only ever receives a
    // non-empty type or null.
    String type = XMLDOMParser.getAttribute(root, "theme_type");
    if (type == null || (type.length() < 1))
      return null;

    return type;
  }

  /**
   * Classifies an advanced style by reading its DEFINITION CLOB from user_sdo_styles and looking
   * at the children of its AdvancedStyle element. The result is one of the fixed labels returned
   * below, or null when an argument is null, the style is missing or unreadable, or no recognised
   * child element is present.
   */
  public static String getAdvancedStyleType(String dataSource, String styleName) {
    if ((dataSource == null) || (styleName == null))
      return null;

    String query = null;
    String xml = null;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      // Preparation of statement and its execution
      query = "select definition from user_sdo_styles where name = :1";
      st = conn.prepareStatement(query);
      // The name is uppercased before binding, which matches how insertStyle stores style names,
      // so callers may pass any case.
      st.setString(1, styleName.toUpperCase());
      rs = st.executeQuery();
      if (rs.next()) {
        CLOB definition = (CLOB) rs.getObject("DEFINITION");
        StringBuffer defStr = null;
        defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
        xml = defStr.toString();
      }
    } catch (Exception ex) {
      if (query != null)
        log.info("name = '" + styleName + "'");
      flushError(query, ex);
      return null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }

    // A missing row leaves xml null; unlike the lookup failure path, this case is logged as a
    // warning with the style name.
    if (xml == null) {
      log.warning("Unable to get definition for style: " + styleName);
      return null;
    }

    // Every check below starts from the AdvancedStyle element; a definition without one is logged
    // together with its full XML text so the stored content can be inspected.
    Document doc = XMLDOMParser.parseToDoc(xml);
    Node adv = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
    if (adv == null) {
      log.warning("Invalid advanced style definition. [" + styleName + "]");
      log.warning("XML definition:\n" + xml);
      return null;
    }

    // check for a BucketStyle
    Node elem = XMLDOMParser.getSubElement(adv, "BucketStyle");
    // Inside BucketStyle the real child nodes of Buckets decide the label: no children gives
    // "EqualBucket", a first child named RangedBucket (any case) gives "RangedBucket", and any
    // other first child gives "CollectionBucket". Only the first child is inspected, so mixed
    // bucket kinds are labelled by whichever comes first.
    if (elem != null) {
      Node node = XMLDOMParser.getSubElement(elem, "Buckets");
      ArrayList nl = XMLDOMParser.getRealChildNodes(node);
      int nBuckets = 0;
      if (nl != null) {
        nBuckets = nl.size();
      } else nBuckets = 0;

      // nl is only read past this point when it is non-null and has at least one element, so
      // nl.get(0) below cannot run on an empty or missing list.
      if (nBuckets == 0)
        return "EqualBucket";

      Node e = (org.w3c.dom.Node) nl.get(0);
      if (e.getNodeName().equalsIgnoreCase("RangedBucket"))
        return "RangedBucket";
      return "CollectionBucket";
    }

    // check for a ColorSchemeStyle
    elem = XMLDOMParser.getSubElement(XMLDOMParser.getSubElement(adv, "ColorSchemeStyle"),
        "Buckets");
    // Only a ColorSchemeStyle that has a Buckets child gets here; the Buckets element is looked up
    // again from the document root, and no bucket children means "EqualColorScheme" while one or
    // more means "RangedColorScheme".
    if (elem != null) {
      // check bucket definition
      elem = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
      Node elemCS = XMLDOMParser.getSubElement(elem, "ColorSchemeStyle");
      elem = XMLDOMParser.getSubElement(elemCS, "Buckets");

      ArrayList nl = XMLDOMParser.getRealChildNodes(elem);
      int nBuckets = 0;
      if (nl != null) {
        nBuckets = nl.size();
      } else nBuckets = 0;

      if (nBuckets == 0)
        return "EqualColorScheme";
      return "RangedColorScheme";
    }

    // check for a VariableMarkerStyle
    elem = XMLDOMParser.getSubElement(XMLDOMParser.getSubElement(adv, "VariableMarkerStyle"),
        "Buckets");
    // VariableMarkerStyle is reported only when it has a Buckets child; the same holds for
    // VariablePieChartStyle below.
    if (elem != null) {
      return "VariableMarker";
    }

    // check for a VariablePieChartStyle
    elem = XMLDOMParser.getSubElement(XMLDOMParser.getSubElement(adv, "VariablePieChartStyle"),
        "Buckets");
    if (elem != null) {
      return "VariablePieChart";
    }

    // check for a PieChartStyle
    elem = XMLDOMParser.getSubElement(adv, "PieChartStyle");
    // PieChart, BarChart, DotDensity, Collection and HeatMap are recognised by the presence of
    // their element alone; because the checks run in this fixed order, a definition carrying two
    // kinds is labelled by the earlier check.
    if (elem != null) {
      return "PieChart";
    }

    // check for a BarChartStyle
    elem = XMLDOMParser.getSubElement(adv, "BarChartStyle");
    if (elem != null) {
      return "BarChart";
    }

    // check for a DotDensityStyle
    elem = XMLDOMParser.getSubElement(adv, "DotDensityStyle");
    if (elem != null) {
      return "DotDensity";
    }
    // check for a CollectionStyle
    elem = XMLDOMParser.getSubElement(adv, "CollectionStyle");
    if (elem != null) {
      return "Collection";
    }

    // check for a HeatMapStyle
    elem = XMLDOMParser.getSubElement(adv, "HeatMapStyle");
    if (elem != null) {
      return "HeatMap";
    }

    // No recognised child under AdvancedStyle gives null, the same result as a lookup failure.
    return null;
  }

  /**
   * Returns the distinct owners of styles visible in all_sdo_styles, in the order the database
   * returns them (no sort is applied), or null when there are none or the query fails.
   */
  public static String[] getAllSDOStyleUserNames(String dataSource) {
    String dsrc = dataSource;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList names = new ArrayList();
    String query = null;

    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dsrc);
      conn = adb.getConnection();

      // Preparation of statement and its execution
      query = "select distinct owner from all_sdo_styles";
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      while (rs.next()) {
        String name = rs.getString(1);
        names.add(name);
      }
    } catch (Exception ex) {
      flushError(query, ex);
      return null;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }

      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }

    // The list is copied element by element into a String array; an empty list falls through to
    // null.
    if (names.size() > 0) {
      String[] out = new String[names.size()];
      Object[] obj = names.toArray();
      for (int i = 0; i < obj.length; i++)
        out[i] = (String) obj[i];
      return out;
    }

    return null;
  }

  /**
   * Lists a table's scalar column names, sorted. The query uses "where rownum < 1", which returns
   * no rows but still carries full column metadata, and only that metadata is read. Object
   * (STRUCT) columns are skipped unless checkObject is true, in which case their scalar attributes
   * are added as COLUMN.ATTRIBUTE. Any failure, including a table name the database rejects,
   * clears the list so the caller gets null rather than a partial result.
   */
  public static String[] getNonComplexAttributeNames(String dataSource, String tableName, boolean checkObject) {
    ArrayList columns = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      // The table name is validated by the database before being spliced in, since a table name
      // cannot be a bind variable.
      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);

        // ignore complex and object columns
        if ((!isComplexType(type)) && (type != Types.STRUCT))
          columns.add(colname);
        else if ((type == Types.STRUCT) && (checkObject)) {
          // get all the attributes in the object type
          String cols[] = getNonComplexColumns(conn, typename, colname);
          // For an object column ADDR whose type has a VARCHAR2 attribute STREET and an object
          // attribute GEO, getNonComplexColumns yields only "ADDR.STREET", because nested objects
          // and complex types are skipped at the attribute level too.
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }

      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // Clearing rather than nulling the list makes the size check below return null.
      columns.clear();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (columns.size() == 0)
      return null;
    // Collections.sort uses natural String order, so the result is case-sensitive alphabetical
    // order with dotted attribute names mixed among plain column names.
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

  /**
   * Returns the sorted names of columns whose database type name equals one of attrTypes, ignoring
   * case; with attrTypes {"VARCHAR2", "NUMBER"}, a table with columns ID NUMBER, NAME VARCHAR2 and
   * SHAPE of type MDSYS.SDO_GEOMETRY yields {"ID", "NAME"}. Returns null for null arguments, on
   * failure or when nothing matches.
   */
  public static String[] getAttributeNames(String dataSource, String tableName, String attrTypes[]) {
    if (dataSource == null || tableName == null || attrTypes == null)
      return null;
    ArrayList columns = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      // Same zero-row metadata query as getNonComplexAttributeNames, with the table name first
      // approved by the database.
      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);

        // The break stops at the first matching type, so a column is added once even if attrTypes
        // lists the same type twice.
        for (int j = 0; j < attrTypes.length; j++) {
          if (typename.equalsIgnoreCase(attrTypes[j])) {
            columns.add(colname);
            break;
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      columns.clear();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (columns.size() == 0)
      return null;
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

  /**
   * Lists every name that can serve as a spatial column of the table, sorted: SDO_GEOMETRY and ST
   * geometry columns by name, GeoRaster columns as COLUMN.SPATIALEXTENT, SDO_CART_TEXT columns as
   * three dotted entries, geometry-bearing attributes of other object columns through
   * getSpatialColumns, and then R-tree indexed columns found by getGeometryColumnsFromIndexInfo
   * that are not already in the list. Returns null when nothing is found.
   */
  public static String[] getGeometryColumns(String dataSource, String tableName) {
    if (dataSource == null || tableName == null)
      return null;
    ArrayList columns = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);
        // The type name compared here is the fully qualified one reported by the result set
        // metadata, so the schema prefix is part of the match.
        if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY")) {
          columns.add(colname);
        }
        else if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
          // A GeoRaster column IMG contributes the single entry "IMG.SPATIALEXTENT" rather than
          // its own name.
          columns.add(colname + ".SPATIALEXTENT");
        }
        else if (typename.equalsIgnoreCase("MDSYS.SDO_CART_TEXT")) {
          // An SDO_CART_TEXT column LBL contributes three entries: "LBL.LOCATION",
          // "LBL.LEADER_LINE" and "LBL.ENVELOPE".
          columns.add(colname + ".LOCATION");
          columns.add(colname + ".LEADER_LINE");
          columns.add(colname + ".ENVELOPE");
        }
        else if (oracle.sdovis.util.Util.isSTGeometryType(typename)) {
          columns.add(colname);
        }
        else if (type == Types.STRUCT) {
          // get all the attributes in the object type
          String cols[] = getSpatialColumns(conn, typename, colname, "SDO_GEOMETRY");
          // Other object columns are searched attribute by attribute; getSpatialColumns returns
          // null when the type has no geometry-bearing attribute, which this check skips.
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      columns.clear();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }

    // now check if any geometry columns need to be added from the index info
    String fidColumns[] = getGeometryColumnsFromIndexInfo(dataSource, tableName, columns);
    // Names from the index metadata are uppercased before being added, so they sort with the
    // others.
    if (fidColumns != null && fidColumns.length > 0) {
      // add this to the existing geometry columns
      for (int i = 0; i < fidColumns.length; i++)
        columns.add(fidColumns[i].toUpperCase());
    }

    if (columns.size() == 0)
      return null;
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

  /**
   * Lists the table's GeoRaster columns, sorted: top-level SDO_GEORASTER columns by name and
   * GeoRaster attributes inside other object columns as COLUMN.ATTRIBUTE via getSpatialColumns.
   * Returns null for null arguments, on failure or when none exist.
   */
  public static String[] getGeoRasterColumns(String dataSource, String tableName) {
    if (dataSource == null || tableName == null)
      return null;
    ArrayList columns = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);

        if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
          columns.add(colname);
        } else if (type == Types.STRUCT) {
          // Passing "SDO_GEORASTER" as the spatial type makes getSpatialColumns match attributes
          // by that type name only; its geometry-specific SPATIALEXTENT and PRIVATEENVELOPE
          // expansions apply only when the type sought is SDO_GEOMETRY.
          String cols[] = getSpatialColumns(conn, typename, colname, "SDO_GEORASTER");
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      columns.clear();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (columns.size() == 0)
      return null;
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

  /**
   * Lists the table's columns of type MDSYS.SDO_TOPO_GEOMETRY, sorted, using the zero-row metadata
   * query; object columns are not searched for topology attributes. Returns null for null
   * arguments, on failure or when none exist.
   */
  public static String[] getTopologyColumns(String dataSource, String tableName) {
    if (dataSource == null || tableName == null)
      return null;
    ArrayList columns = new ArrayList();
    java.sql.Connection conn = null;
    java.sql.PreparedStatement st = null;
    java.sql.ResultSet rs = null;
    String querystr = null;
    try {
      // Connection retrieval
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);
        if (typename.equalsIgnoreCase("MDSYS.SDO_TOPO_GEOMETRY"))
          columns.add(colname);
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      columns.clear();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {
        }
      }
    }
    if (columns.size() == 0)
      return null;
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

    /**
     * Lists the table's numeric columns (JDBC BIGINT, NUMERIC, DECIMAL, INTEGER, SMALLINT, FLOAT,
     * REAL and DOUBLE), sorted. Unlike the methods above, the table name is checked in Java by
     * checkSqlName, which throws IllegalArgumentException for a malformed name; that exception is
     * caught here like any other and ends in null.
     */
    public static String[] getNumericColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    int type = rsmeta.getColumnType(i);
                    String colname = rsmeta.getColumnName(i);
                    // The choice is made on the JDBC type code, not the database type name, so any
                    // database type the driver reports with one of these codes is included;
                    // TINYINT is not among them.
                    switch (type) {
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        al.add(colname);
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            // Returning from inside the outer if gives null for an empty or failed result; a null
            // argument skips the block and returns the still-null columns.
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Like getNumericColumns, with the JDBC character types CHAR, VARCHAR and LONGVARCHAR added to
     * the accepted codes, so the result mixes numeric and text columns in one sorted list.
     */
    public static String[] getNumericAndCharColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    int type = rsmeta.getColumnType(i);
                    String colname = rsmeta.getColumnName(i);
                    switch (type) {
                    case Types.BIGINT:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.VARCHAR:
                        al.add(colname);
                        break;
                    default:
                        break;
                    }
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Lists the table's columns whose database type name is BLOB, ignoring case, sorted; the name
     * is checked in Java by checkSqlName before it is spliced into the zero-row metadata query.
     */
    public static String[] getBLOBColumns(String dataSource, String tableName) {
        String[] columns = null;
        if (dataSource != null && tableName != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr = "select * from " + checkSqlName(tableName) + " where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                int colCnt = rsmeta.getColumnCount();
                for (int i = 1; i <= colCnt; i++) {
                    rsmeta.getColumnType(i);
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname = rsmeta.getColumnName(i);
                    if (typename.equalsIgnoreCase("BLOB"))
                        al.add(colname);
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0) {return null;}

            Collections.sort(al);
            columns = (String[])al.toArray(new String[al.size()]);
        }
        return columns;
    }

    /**
     * Returns a two-element array holding the link table name and link geometry column of a
     * network from all_sdo_network_metadata, or null when an argument is null, the database is
     * older than 10g, no such network is found or anything fails. The network may be given as
     * OWNER.NETWORK; otherwise the data source's user is taken as owner.
     */
    public static String[] getNetworkLinkTableAndColumnName(String dataSource, String networkName) {
        if (dataSource != null && networkName != null) {
            String[] names = new String[2];
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            String netName = null;
            String owner = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                // The data source must be a NativeOracleDataSource for the user name to be read;
                // any other kind throws ClassCastException, caught below.
                String user = ((NativeOracleDataSource)adb).getUser();
                conn = adb.getConnection();
                // Returning inside the try still runs the finally block, so the connection is
                // closed on this early exit.
                if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                    return null;
                netName = networkName;
                owner = user;
                // Only the first dot splits the name: "OTHER.ROADNET" gives owner "OTHER" and
                // network "ROADNET", while a bare "ROADNET" keeps the data source user as owner.
                int index = networkName.indexOf(".");
                if (index > -1) {
                    owner = networkName.substring(0,index);
                    netName = networkName.substring(index+1,networkName.length());
                }

                querystr = "select link_table_name,link_geom_column " +
                    "from all_sdo_network_metadata " +
                    "where network = :1 and owner = :2";
                st = conn.prepareStatement(querystr);
                st.setString(1, netName);
                // The owner is uppercased but the network name is bound as given, so it must match
                // the stored spelling exactly.
                st.setString(2, owner.toUpperCase());
                rs = st.executeQuery();
                if (rs.next()) {
                    names[0] = rs.getString(1);         // link table name
                    names[1] = rs.getString(2);    // link column name
                }
                else
                    return null;
                return names;
            } catch (Exception ex) {
                // querystr is only set after owner has been assigned, so this guard also keeps the
                // owner.toUpperCase() call below from running on a null owner.
                if (querystr != null) {
                    log.info("network = '" + netName + "'");
                    log.info("owner = '" + owner.toUpperCase() + "'");
                }
                flushError(querystr, ex);
                return null;
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
        }
        return null;
    }

    /**
     * Returns the sorted path ids from a network's path table, or null when an argument is null,
     * the database is older than 10g, the network has no path table, nothing is found or a query
     * fails. The network name is split into owner and network like
     * getNetworkLinkTableAndColumnName does.
     */
    public static String[] getNetworkPathIds(String dataSource, String networkName) {
        if (dataSource != null && networkName != null) {
            ArrayList ids = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String pathquery = null;
            String netName = null;
            String owner = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
                String user = ((NativeOracleDataSource)adb).getUser();
                conn = adb.getConnection();
                netName = networkName;
                owner = user;
                int index = networkName.indexOf(".");
                if (index > -1) {
                    owner = networkName.substring(0,index);
                    netName = networkName.substring(index+1,networkName.length());
                }
                // check if the database is Version 10 or later
                if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                    return null;

                // find the path table name
                String dbSchema = "";
                // The path table is schema-qualified only when the network belongs to someone
                // other than the data source user; for the user's own network the bare table name
                // resolves in the current schema.
                if (!owner.equalsIgnoreCase(user))
                    dbSchema = owner + ".";
                pathquery = "select path_table_name " +
                    "from all_sdo_network_metadata " +
                    "where network = :1 and owner = :2";
                st = conn.prepareStatement(pathquery);
                st.setString(1, netName);
                st.setString(2, owner.toUpperCase());
                rs = st.executeQuery();
                if (rs.next()) {
                    String pathTable = rs.getString(1);
                    if (pathTable != null) {
                        // With owner OTHER and path table NET_PATH this becomes "select path_id
                        // from OTHER.NET_PATH"; the table name comes from the metadata view, not
                        // from the caller.
                        String pathids =
                            "select path_id from " + dbSchema + pathTable;
                        PreparedStatement stpath = null;
                        ResultSet rspath = null;
                        try {
                            // substring(20) drops the 20-character prefix "select path_id from ",
                            // leaving the possibly qualified table name for checkSqlName, which
                            // throws IllegalArgumentException on a malformed name; both branches
                            // of the condition pass the same query text to prepareStatement.
                            stpath = conn.prepareStatement(checkSqlName(pathids.substring(20)).length() > 0 ? pathids : pathids);
                            rspath = stpath.executeQuery();
                            while (rspath.next()) {
                                ids.add(rspath.getString(1));       // path id
                            }
                        } catch (Exception ep) {
                            flushError(pathids, ep);
                            // A failure in the inner query sets ids to null, which the final check
                            // turns into a null result after the outer resources are closed.
                            ids = null;
                        } finally {
                            if (rspath != null) {try {rspath.close();} catch (Exception re) {}}
                            if (stpath != null) {try {stpath.close();} catch (Exception re) {}}
                        }
                    }
                }
            } catch (Exception ex) {
                if (pathquery != null) {
                    log.info("network = '" + netName + "'");
                    log.info("owner = '" + owner.toUpperCase() + "'");
                }
                flushError(pathquery, ex);
                ids.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }

            if (ids == null || ids.size() == 0)
                return null;

            // Path ids are kept as strings, so the sort is textual: "10" comes before "9".
            Collections.sort(ids);
            return (String[])ids.toArray(new String[ids.size()]);
        }
        return null;
    }

    /**
     * Suggests style types for a geometry column by reading the distinct SDO_GTYPE values stored
     * in it and classifying them as point, line or polygon geometry. The returned order differs by
     * case and is built in the branches below; null comes back for null arguments or a failed
     * query.
     */
    public static String[]
        getStyleTypesForGeometryColumn(String dataSource, String tableName,
                                       String geomColumn) {
        String[] types = null;
        if (dataSource != null && tableName != null && geomColumn != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb =
                    (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                // The table alias is needed because an attribute of an object column, here
                // sdo_gtype, can only be reached through a table alias; with column GEOM and table
                // ROADS the text reads "select distinct MV_TB.GEOM.sdo_gtype gtype from ROADS
                // MV_TB". Both names are checked in Java first.
                querystr = "select distinct MV_TB." + checkSqlName(geomColumn) + ".sdo_gtype gtype " +
                    "from " + checkSqlName(tableName) + " MV_TB";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                // find type
                boolean hasPolygon = false;
                boolean hasLine = false;
                boolean hasPoint = false;
                while (rs.next()) {
                    // Only the last two digits of the gtype give the geometry kind: 2003 % 100 = 3
                    // marks polygons, 3001 % 100 = 1 marks points, 2006 % 100 = 6 marks
                    // (multi)lines.
                    int gtype = rs.getInt(1) % 100;
                    if (gtype == 1 || gtype == 5)
                        hasPoint = true;
                    else if (gtype == 2 || gtype == 6)
                        hasLine = true;
                    else if (gtype == 3 || gtype == 7)
                        hasPolygon = true;
                    else if (gtype == 4) {
                        // A gtype ending in 4 counts as all three kinds at once, and the scan
                        // stops because nothing further can change the outcome.
                        hasPoint = true;
                        hasLine = true;
                        hasPolygon = true;
                        break;
                    }
                }
                // No recognised gtype (an empty table included) and all three kinds present give
                // the same full list: Color, Area, Line, Marker, Advanced.
                if ((! hasPoint && ! hasLine && ! hasPolygon) ||
                    (hasPoint && hasLine && hasPolygon)) {
                    al.add("Color");
                    al.add("Area");
                    al.add("Line");
                    al.add("Marker");
                    al.add("Advanced");
                } else if (hasPoint) {
                    al.add("Marker");
                    al.add("Color");
                    if (hasLine)
                        al.add("Line");
                    if (hasPolygon)
                        al.add("Area");
                    al.add("Advanced");
                } else if (hasLine) {
                    al.add("Line");
                    al.add("Color");
                    if (hasPolygon)
                        al.add("Area");
                    al.add("Advanced");
                } else if (hasPolygon) {
                    al.add("Color");
                    al.add("Area");
                    al.add("Advanced");
                    al.add("Line");
                }
            } catch (Exception ex) {
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0)
                return null;
            types = (String[])al.toArray(new String[al.size()]);
        }
        return types;
    }

    /**
     * Suggests style types for a topology feature column from its tg_layer_type in
     * user_sdo_topo_metadata: POINT, LINE and POLYGON each get a fixed short list and any other
     * value gets the full list. Topology, table and column names are bound exactly as given, so
     * they must match the stored spelling; no matching row gives null.
     */
    public static String[] getStyleTypesForTopoColumn(String dataSource,
                                                      String topology,
                                                      String tableName,
                                                      String topoColumn) {
        String[] types = null;
        if (dataSource != null && tableName != null && topology != null &&
            topoColumn != null) {
            ArrayList al = new ArrayList();
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            String querystr = null;
            try {
                AbstractDBDataSource adb =
                    (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                querystr =
                    "select tg_layer_type from user_sdo_topo_metadata " +
                    "where topology = :1 and table_name = :2 and column_name = :3";
                st = conn.prepareStatement(querystr);
                st.setString(1, topology);
                st.setString(2, tableName);
                st.setString(3, topoColumn);
                rs = st.executeQuery();
                if (rs.next()) {
                    String tgLayerType = rs.getString(1);
                    if (tgLayerType.equalsIgnoreCase("POINT")) {
                        al.add("Marker");
                        al.add("Color");
                        al.add("Advanced");
                    } else if (tgLayerType.equalsIgnoreCase("LINE")) {
                        al.add("Line");
                        al.add("Color");
                        al.add("Advanced");
                    } else if (tgLayerType.equalsIgnoreCase("POLYGON")) {
                        al.add("Color");
                        al.add("Area");
                        al.add("Advanced");
                        al.add("Line");
                    } else { // any other layer type
                        al.add("Color");
                        al.add("Area");
                        al.add("Line");
                        al.add("Marker");
                        al.add("Advanced");
                    }
                }
            } catch (Exception ex) {
                // querystr is set before any statement work, so a non-null value means the failure
                // came from preparing, binding or running the lookup and the three bound values
                // are logged with it.
                if (querystr != null) {
                    log.info("topology = '" + topology + "'");
                    log.info("table_name = '" + tableName + "'");
                    log.info("column_name = '" + topoColumn + "'");
                }
                flushError(querystr, ex);
                al.clear();
            } finally {
                if (rs != null) {try {rs.close();} catch (Exception re) {}}
                if (st != null) {try {st.close();} catch (Exception re) {}}
                if (conn != null) {try {conn.close();} catch (Exception re) {}}
            }
            if (al.size() == 0)
                return null;
            types = (String[])al.toArray(new String[al.size()]);
        }
        return types;
    }

    /**
     * Lists tables registered in all_sdo_geom_metadata. With a null owner the result holds the
     * data source user's tables as bare names, sorted, followed by other owners' tables as
     * OWNER.TABLE, sorted separately; with an owner given it holds that owner's bare table names.
     * Returns null when nothing is found or the lookup fails.
     */
    public static String[] getGeometryTableNames(String dataSource, String owner) {
    if (dataSource == null)
            return null;

        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            conn = adb.getConnection();

            oracle.sdovis.util.Util.getDBVersion(conn);
            if (owner == null) {
                // On 10g and later, table and column pairs that also appear in
                // all_sdo_topo_metadata are removed with MINUS, so a table whose only registered
                // spatial column is a topology feature column drops out of the list.
                if (oracle.sdovis.util.Util.is10gOrAfter(conn))
                    querystr = "select distinct table_name, owner from " +
                        "(select table_name, column_name, owner from all_sdo_geom_metadata " +
                        "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata) " +
                        "order by table_name";
                else
                    querystr = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                if (oracle.sdovis.util.Util.is10gOrAfter(conn)) {
                    querystr = "select distinct table_name from " +
                        "(select table_name, column_name, owner from all_sdo_geom_metadata " +
                        "where owner = :1" +
                        " minus " +
                        " select table_name, column_name, table_owner from all_sdo_topo_metadata " +
                        "where table_owner = :2) order by table_name";
                    st = conn.prepareStatement(querystr);
                    st.setString(1, owner.toUpperCase());
                    st.setString(2, owner.toUpperCase());
                    rs = st.executeQuery();
                } else {
                    querystr = "select distinct table_name from all_sdo_geom_metadata "
                        + " where owner = :1 " + " order by table_name";
                    st = conn.prepareStatement(querystr);
                    st.setString(1, owner.toUpperCase());
                    rs = st.executeQuery();
                }
            }
            while (rs.next()) {
                // With user SCOTT, rows (ROADS, SCOTT) and (PARKS, OTHER) end as "ROADS" in
                // tableNames and "OTHER.PARKS" in userTables.
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception re) {}}
            if (st != null) {try {st.close();} catch (Exception re) {}}
            if (conn != null) {try {conn.close();} catch (Exception re) {}}
        }

        if (tableNames == null)
            return null;

        // Sorting the two lists separately keeps all of the user's own tables ahead of every
        // qualified name in the combined result.
        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }
        if (tableNames.size() < 1)
            return null;

        return tableNames.toArray(new String[tableNames.size()]);
    }

    // get a list of topology table names, without the _LT suffix
    public static String[] getTopologyTableNames(String dataSource, String owner) {
    // Lists topology feature tables from all_sdo_topo_metadata with any "_LT" suffix removed,
    // grouped like getGeometryTableNames: with a null owner the user's own tables come first as
    // bare names and other owners' follow as OWNER.TABLE; with an owner given only that owner's
    // bare names are listed. Databases older than 10g give null.
    if (dataSource == null)
            return null;

        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            conn = adb.getConnection();
            
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct table_name,table_owner from all_sdo_topo_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_topo_metadata where table_owner = :1 "
                        + " order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while (rs.next()) {
                if (owner == null) {
                    // get the table and its owner
                    String topoTable = rs.getString(1);
                    String tb_schema = rs.getString(2);
                    if (topoTable != null) {
                        // endsWith guarantees that lastIndexOf finds the trailing suffix, so
                        // "ROADS_LT" becomes "ROADS" while "LT_ROADS" is left alone.
                        if (topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0,idx);
                        }
                        if (user.equalsIgnoreCase(tb_schema))
                            tableNames.add(topoTable);
                        else
                            userTables.add(tb_schema + "." + topoTable);
                    }
                } else {
                    String topoTable = rs.getString(1);
                    if (topoTable != null) {
                        if (topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0,idx);
                        }
                        tableNames.add(topoTable);
                    }
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception re) {}}
            if (st != null) {try {st.close();} catch (Exception re) {}}
            if (conn != null) {try {conn.close();} catch (Exception re) {}}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }
        if (tableNames.size() < 1)
            return null;

        return tableNames.toArray(new String[tableNames.size()]);
    }

    // Accepts a plain or dot-qualified SQL name whose parts are Oracle
    // identifiers, either unquoted or enclosed in double quotes.
    private static String checkSqlName(String name) {
        // Accepts a name made of dot-separated parts; split with limit -1 keeps empty parts, so
        // "A..B" and a trailing dot as in "TAB." fail the non-empty test. The name is returned
        // unchanged when every part passes, otherwise IllegalArgumentException is thrown.
        for (String part : name.split("\\.", -1)) {
            boolean ok = part.length() > 0;
            // A part of two or more characters wrapped in double quotes passes as long as no other
            // quote appears inside it: "\"My Tab\"" passes, "\"a\"b\"" fails because the inner
            // quote is found before the last position.
            if (ok && part.length() > 1 && part.startsWith("\"") && part.endsWith("\"")) {
                ok = part.indexOf('"', 1) == part.length() - 1;
            } else {
                // An unquoted part must start with a letter and continue with letters, digits, _,
                // $ or #; "MY_TAB2" passes, "2TAB" fails on its first character and "MY-TAB" on
                // the hyphen. Character.isLetter accepts letters of any script.
                for (int i = 0; ok && i < part.length(); i++) {
                    char c = part.charAt(i);
                    ok = Character.isLetter(c) ||
                        (i > 0 && (Character.isDigit(c) || c == '_' || c == '$' || c == '#'));
                }
            }
            if (!ok)
                throw new IllegalArgumentException("Invalid SQL name: " + name);
        }
        return name;
    }

    /**
     * Lists GeoRaster tables from all_sdo_geor_sysdata, grouped like getGeometryTableNames: with a
     * null owner the user's own tables come first as bare names and other owners' follow as
     * OWNER.TABLE; with an owner given only that owner's bare names are listed. Databases older
     * than 10g give null.
     */
    public static String[] getGeoRasterTableNames(String dataSource, String owner) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct table_name,owner from all_sdo_geor_sysdata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_geor_sysdata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner)) {
                        tableNames.add(db_table);
                    } else {
                        userTables.add(db_owner + "." + db_table);
                    }
                } else {
                    tableNames.add(rs.getString(1));
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for (int i = 0; i < userTables.size(); i++)
                tableNames.add(userTables.get(i));
        }
        if (tableNames.size() < 1)
            return null;
        return (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    /**
     * Lists, sorted, the names of tables visible in all_tab_cols that have a column whose data
     * type is SDO_GEORASTER. Names are not owner-qualified, and because there is no DISTINCT a
     * table appears once per GeoRaster column. Databases older than 10g give null.
     */
    public static String[] getAllGeoRasterTableNames(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            querystr = "select table_name from all_tab_cols where data_type = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, "SDO_GEORASTER");
            rs = st.executeQuery();

            while (rs.next())
                tableNames.add(rs.getString(1));

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (tableNames.size() < 1) {
            return null;
        }
        return (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    /**
     * Lists annotation text tables from all_annotation_text_metadata, grouped like
     * getGeometryTableNames: own tables first as bare names, others as OWNER.TABLE, or a single
     * owner's bare names when owner is given. Unsupported database versions give null with a
     * warning.
     */
    public static String[] getAnnotationTextTableNames(String dataSource, String owner) {
        if (dataSource == null)
            return null;

        ArrayList tableNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList userTables = new ArrayList();
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if (!oracle.sdovis.util.Util.is11gOrAfter(conn) && 
              dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }

            if (owner == null) {
                querystr = "select distinct table_name,owner from all_annotation_text_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_annotation_text_metadata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (user.equalsIgnoreCase(db_owner)) {
                        tableNames.add(db_table);
                    } else {
                        userTables.add(db_owner + "." + db_table);
                    }
                } else {
                    tableNames.add(rs.getString(1));
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (tableNames == null)
            return null;

        if (tableNames.size() > 0)
            Collections.sort(tableNames);

        if (userTables.size() > 0) {
            Collections.sort(userTables);
            for (int i = 0; i < userTables.size(); i++)
                tableNames.add(userTables.get(i));
        }
        if (tableNames.size() < 1)
            return null;
        return (String[]) tableNames.toArray(new String[tableNames.size()]);
    }

    /**
     * Returns the sorted distinct owners of tables in all_sdo_geom_metadata, or null when there
     * are none or the lookup fails. On 10g and later, pairs registered as topology feature columns
     * are removed first, so an owner whose only spatial columns are topology features is not
     * listed.
     */
    public static String[] getGeometryTableOwners(String dataSource) {
        if (dataSource == null)
            return null;
        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            oracle.sdovis.util.Util.getDBVersion(conn);

            if (oracle.sdovis.util.Util.is10gOrAfter(conn))
                querystr = "select distinct owner from (select table_name, column_name, owner from all_sdo_geom_metadata " +
                          " minus " +
                          " select table_name, column_name, table_owner from all_sdo_topo_metadata) order by owner";
            else
                querystr = "select distinct owner from all_sdo_geom_metadata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1) {
            return null;
        }
        return (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns the sorted distinct owners found in all_sdo_geor_sysdata, or null when there are
     * none, the database is older than 10g or the lookup fails.
     */
    public static String[] getGeoRasterTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            querystr = "select distinct owner from all_sdo_geor_sysdata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns the sorted distinct owners found in all_annotation_text_metadata after the same
     * version test as getAnnotationTextTableNames, or null when the version is refused, nothing is
     * found or the lookup fails.
     */
    public static String[] getAnnotationTextTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if (!oracle.sdovis.util.Util.is11gOrAfter(conn) && 
              dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }

            querystr = "select distinct owner from all_annotation_text_metadata order by owner";

            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns owners of topology feature tables: the data source user if it owns any, plus every
     * other owner whose feature table appears in all_tables for this session. Databases older than
     * 10g give null.
     */
    public static String[] getTopologyTableOwners(String dataSource) {
        if (dataSource == null)
            return null;

        ArrayList ownerNames = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            // The first branch lists the user (bound twice, uppercased); the second joins
            // all_tables to keep other owners only when their table is visible to this session.
            // UNION ALL keeps both halves, and because the second branch excludes the user, no
            // owner appears twice.
            querystr =
              "select table_owner from " +
              "(select distinct table_owner from all_sdo_topo_metadata  where table_owner = :1 " +
              " union all" +
              " select distinct a.table_owner from all_sdo_topo_metadata a, all_tables b " +
              " where a.table_owner <> :2  and a.table_owner = b.owner and a.table_name = b.table_name) " +
              " order by table_owner";

            st = conn.prepareStatement(querystr);
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
            rs = st.executeQuery();

            while (rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (ownerNames == null)
            return null;

        if (ownerNames.size() > 0)
            Collections.sort(ownerNames);
        if (ownerNames.size() < 1)
            return null;
        return (String[]) ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns the GeoRaster metadata XML of one raster as a string, selected by raster id and,
     * when rasterDataTable is not null, also by raster data table; returns null for null table or
     * column arguments, on databases older than 10g, when no row matches or on failure. Only the
     * first matching row is read.
     */
    public static String getGeoRasterMetadata(String dataSource, String tableName, String georColumn, double rasterId,
                                               String rasterDataTable) {
        String query = null;
        if (dataSource == null || tableName == null || georColumn == null)
            return null;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String metadata = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);

            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            // Table and column names are checked in Java before being spliced into the text; the
            // raster id and raster data table go in as bind variables.
            georColumn = checkSqlName(georColumn);
            tableName = checkSqlName(tableName);
            // The metadata attribute is an XML value, and getClobVal() turns it into a CLOB the
            // JDBC driver can return; with column GEOR and table IMAGES the text begins "select
            // geortb.GEOR.metadata.getClobVal() from IMAGES geortb".
            query =
              "select geortb." + georColumn + ".metadata.getClobVal() from " + tableName +
              " geortb where " + " geortb." + georColumn + ".rasterid = :1";

            if (rasterDataTable != null)
                query +=
                  " and geortb." + georColumn + ".rasterdatatable = :2";

            st = conn.prepareStatement(query);
            st.setDouble(1, rasterId);
            if (rasterDataTable != null)
                st.setString(2, rasterDataTable);

            rs = st.executeQuery();
            if (rs.next()) {
                CLOB clob = (CLOB) rs.getClob(1);
                metadata = clob.getSubString(1L, (int) clob.length());
            }

        } catch (Exception ex) {
            flushError(query, ex);
            metadata = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
            } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        return metadata;
    }

    /**
     * Returns the metadata XML of the first row chosen by an optional WHERE clause, or null for
     * null table or column arguments, on databases older than 10g, when no row matches or on
     * failure. The clause is appended after " where " exactly as given; a null or blank clause
     * adds nothing, so the first row of the whole table is read.
     */
    public static String getGeoRasterMetadata(String dataSource, String tableName, String georColumn,
                                               String whereClause) {
        if (dataSource == null || tableName == null || georColumn == null)
            return null;

        String query = null;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String metadata = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            query = "select geortb." + checkSqlName(georColumn) + ".metadata.getClobVal() from " + checkSqlName(tableName) + " geortb";
            if (whereClause != null && whereClause.trim().length() > 0)
                query += (" where " + whereClause);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            if (rs.next()) {
                CLOB clob = (CLOB) rs.getClob(1);
                metadata = clob.getSubString(1L, (int) clob.length());
            }

        } catch (Exception ex) {
            log.info("Unable to get GeoRaster metadata using where clause " + whereClause);
            flushError(query, ex);
            metadata = null;
        } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
            } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }
        return metadata;
    }

    /**
     * Lists network names from all_sdo_network_metadata: with a null owner the user's own networks
     * come first as bare names and other owners' follow as OWNER.NETWORK, each group sorted; with
     * an owner given only that owner's bare names are listed. Databases older than 10g give null.
     */
    public static String[] getNetworkModelNames(String dataSource, String owner) {
        String netName;
        
        if (dataSource == null)
            return null;

        ArrayList netNames = new ArrayList();
        ArrayList userNets = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (owner == null) {
                querystr = "select distinct network, owner from all_sdo_network_metadata order by network";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct network from all_sdo_network_metadata where owner = :1  order by network";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next()) {
                if (owner == null) {
                    netName = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if (netName != null) {
                        if (db_owner.equalsIgnoreCase(user)) {
                            netNames.add(netName);
                        } else {
                            userNets.add(db_owner + "." + netName);
                        }
                    }
                } else {
                    netNames.add(rs.getString(1));
                }
            }

            if (netNames.size() > 0)
                Collections.sort(netNames);

            if (userNets.size() > 0) {
                Collections.sort(userNets);
                for (int i = 0; i < userNets.size(); i++)
                    netNames.add(userNets.get(i));
            }                       
        } catch (Exception ex) {
            flushError(querystr, ex);
            netNames = null;

        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (netNames == null || (netNames != null && netNames.size() == 0))
            return null;

        return (String[]) netNames.toArray(new String[netNames.size()]);
    }

    /**
     * Lists the owners of networks this session can read. The SELECT ANY TABLE privilege is tested
     * on a separate connection before this method takes its own; with it, every owner in
     * all_sdo_network_metadata is listed, otherwise only the user and owners who granted the user
     * SELECT on one of a network's tables.
     */
    public static String[] getNetworkOwners(String dataSource) {
        if (dataSource == null)
            return null;

        boolean hasSelectAnyTable = sessionHasPrivilege(dataSource, "SELECT ANY TABLE");
        ArrayList netOwners = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource) adb).getUser();
            conn = adb.getConnection();
            
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;

            if (hasSelectAnyTable) {
                querystr = "select distinct owner from all_sdo_network_metadata order by owner";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                // Without SELECT ANY TABLE, another owner is listed when user_tab_privs shows a
                // SELECT grant on that network's link, node, path or path-link table; the user's
                // own networks come from the first branch with no privilege check.
                querystr = "select owner from " +
                  "(select owner from all_sdo_network_metadata where owner = :1" +
                  " union all" +
                  " select /*+ RULE */ distinct a.owner from all_sdo_network_metadata a, user_tab_privs b" +
                  " where a.owner <> :2  and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.link_table_name = b.table_name or " +
                  "  a.node_table_name = b.table_name or " +
                  "  a.path_table_name = b.table_name or " +
                  "  a.path_link_table_name = b.table_name)" +                  
                  ")" +
                  "  order by owner";
                st = conn.prepareStatement(querystr);
                st.setString(1, user.toUpperCase());
                st.setString(2, user.toUpperCase());
                rs = st.executeQuery();
            }

            while (rs.next())
                netOwners.add(rs.getString(1));

            if (netOwners.size() > 0)
                Collections.sort(netOwners);
        } catch (Exception ex) {
            flushError(querystr, ex);
            netOwners = null;

        } finally {
            if (rs != null) try { rs.close(); } catch (Exception re) {}
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {}
        }

        if (netOwners == null || (netOwners != null && netOwners.size() == 0))
            return null;

        return (String[]) netOwners.toArray(new String[netOwners.size()]);
    }

  /**
   * Validates each dot-separated part against a regular expression: a letter followed by letters,
   * digits, _, $ or #, or a double-quoted run of one or more non-quote characters. "GEOR.IMAGES"
   * and "\"My Rasters\"" pass; "1TAB", "A..B" and "\"\"" throw IllegalArgumentException. Only
   * ASCII letters are accepted here, unlike checkSqlName(String). The name is returned unchanged.
   */
  private static String checkIdentifier(String name)
  {
    for(String part : name.split("\\.", -1))
    {
      if(!part.matches("[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\""))
        throw new IllegalArgumentException("Invalid identifier: " + name);
    }
    return name;
  }

  /**
   * Lists topology names from all_sdo_topo_metadata, grouped like getNetworkModelNames: own
   * topologies first as bare names, others as OWNER.TOPOLOGY, or one owner's bare names when owner
   * is given. Databases older than 10g give null.
   */
  public static String[] getTopologyOwnerModelNames(String dataSource, String owner)
  {
    if(dataSource == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    ArrayList<String> userTopos = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      if(owner == null){
        querystr = "select distinct topology, owner from all_sdo_topo_metadata order by topology";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
      }else{
        querystr = "select distinct topology from all_sdo_topo_metadata "+
                      "where owner = :1  order by topology";
        st = conn.prepareStatement(querystr);
        st.setString(1, owner.toUpperCase());
        rs = st.executeQuery();
      }

      while(rs.next()){
        if(owner == null){
          String netName = rs.getString(1);
          String db_owner = rs.getString(2);
          if(netName !=null){
            if(db_owner.equalsIgnoreCase(user))
              topoNames.add(netName);
            else{
              userTopos.add(db_owner+"."+netName);
            }
          }
        }else
          topoNames.add(rs.getString(1));
      }

      if(topoNames.size()>0)
        Collections.sort(topoNames);

      if(userTopos.size() > 0){
        Collections.sort(userTopos);
        for(int i=0; i<userTopos.size(); i++)
          topoNames.add(userTopos.get(i));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    return topoNames.toArray(new String[topoNames.size()]);
  }

  /**
   * Lists the topologies that use a given feature table, sorted. The table may be named with or
   * without its "_LT" suffix, since both spellings are bound; topologies owned by the data source
   * user come back bare and others as OWNER.TOPOLOGY.
   */
  public static String[] getTopologyModelNames(String dataSource,
                                               String topoTable)
  {
    if(dataSource == null || topoTable == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      // A bare table name is looked up among the user's own tables with the user name uppercased;
      // a qualified name uses its schema part as given, without uppercasing.
      int index = topoTable.indexOf(".");
      if(index < 0)
      {
        querystr = "select distinct topology,owner from all_sdo_topo_metadata "+
                   "where (table_name = :1 or table_name = :2) and table_owner = :3  order by topology";
        st = conn.prepareStatement(querystr);
        // The table name is bound as passed and again with "_LT" appended, so "ROADS" matches rows
        // for ROADS and ROADS_LT.
        st.setString(1, topoTable);
        st.setString(2, topoTable+"_LT");
        st.setString(3, user.toUpperCase());
      }else{
        String tbScheme = topoTable.substring(0,index);
        String tbName = topoTable.substring(index+1, topoTable.length());
        querystr = "select distinct topology,owner from all_sdo_topo_metadata "+
                      "where (table_name = :1 or table_name = :2) and table_owner = :3 order by topology";
        st = conn.prepareStatement(querystr);
        st.setString(1, tbName);
        st.setString(2, tbName+"_LT");
        st.setString(3, tbScheme);
      }

      rs = st.executeQuery();
      while(rs.next()){
        String tpName = rs.getString(1);
        String tpOwner = rs.getString(2);
        if(tpOwner.equalsIgnoreCase(user))
          topoNames.add(tpName);
        else
          topoNames.add(tpOwner+"."+tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    Collections.sort(topoNames);
    return topoNames.toArray(new String[topoNames.size()]);
  }


  /**
   * Lists, sorted, the distinct topologies whose feature tables are owned by the data source user,
   * or null when there are none, the database is older than 10g or the lookup fails.
   */
  public static String[] getTopologyModelNames(String dataSource)
  {
    if(dataSource == null)
      return null;

    ArrayList<String> topoNames = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();


      // topology metadata requires Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct topology from all_sdo_topo_metadata "+
                   "where table_owner = :1  order by topology";
      st = conn.prepareStatement(querystr);
      st.setString(1, user.toUpperCase());
      rs = st.executeQuery();

      while(rs.next()){
        String tpName = rs.getString(1);
        topoNames.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      topoNames = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(topoNames == null || (topoNames !=null && topoNames.size()==0))
      return null;
    Collections.sort(topoNames);
    return topoNames.toArray(new String[topoNames.size()]);
  }

  /**
   * Get the image master's max pyramid level given the name of a geo-raster table
   * and geo-raster column
   *
   * @param dataSource
   * @param geoRasterTable
   * @param geoRasterColumn
   * @return
   */
  public static int getGeoRasterMaxPyramidLevel(String dataSource, String geoRasterTable, String geoRasterColumn){
    // The column and table names go through checkIdentifier before being spliced into the text.
    // The result is the largest pyramid level over all rows of the table; an empty table makes
    // max() return SQL NULL, which getInt reads as 0, the same value returned on failure or a null
    // argument.
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return 0;

    int maxPyramidLevel = 0;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return 0;

      querystr = "select max(sdo_geor.getPyramidMaxLevel(grtb."+checkIdentifier(geoRasterColumn)+")) maxlevel "
                 + "from "+checkIdentifier(geoRasterTable)+" grtb";
      st = conn.prepareStatement(querystr);


      rs = st.executeQuery();
      if(rs.next())
        maxPyramidLevel = rs.getInt(1);
    }catch(Exception ex){
      flushError(querystr, ex);
      maxPyramidLevel = 0;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    return maxPyramidLevel;
  }

  /**
   * Returns one "rasterId:rasterDataTable" string per raster registered in all_sdo_geor_sysdata
   * for the given table and column, or null when nothing matches, an argument is null, the
   * database is older than 10g or the lookup fails. The table may be given as OWNER.TABLE;
   * otherwise the data source user is the owner.
   */
  public static String[] getGeoRasterIdRasterTablePairs(String dataSource, String geoRasterTable,
                                                        String geoRasterColumn)
  {
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return null;

    ArrayList idrdts = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if(index > -1){
        owner = geoRasterTable.substring(0, index);
        georTable = geoRasterTable.substring(index+1, geoRasterTable.length());
      }

      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select raster_id, rdt_table_name from all_sdo_geor_sysdata "+
                 "where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      // Owner, table and column are all uppercased before binding, so callers may pass any case.
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        // A raster with id 1 stored in raster data table RDT_1 gives "1:RDT_1"; the two parts are
        // read as strings and joined with a colon.
        idrdts.add(rs.getString(1)+":"+rs.getString(2));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      idrdts = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(idrdts == null || (idrdts !=null && idrdts.size()==0))
      return null;
    return (String[])idrdts.toArray(new String[idrdts.size()]);

  }

  /**
   * Get geo-raster raster data tables given name of a geo-raster table and geo-raster column
   *
   * @param dataSource
   * @param geoRasterTable
   * @param geoRasterColumn
   * @return
   */
  public static String[] getGeoRasterDataTables(String dataSource, String geoRasterTable,
                                                String geoRasterColumn)
  {
    // Returns the distinct raster data table names registered for a GeoRaster table and column in
    // all_sdo_geor_sysdata, in the database's order, or null when nothing matches, an argument is
    // null, the database is older than 10g or the lookup fails. The table name is split into owner
    // and table like getGeoRasterIdRasterTablePairs does.
    if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
      return null;

    ArrayList rdts = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if(index > -1){
        owner = geoRasterTable.substring(0, index);
        georTable = geoRasterTable.substring(index+1, geoRasterTable.length());
      }

      conn = adb.getConnection();


      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct rdt_table_name from all_sdo_geor_sysdata "+
                 "where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        String tpName = rs.getString(1);
        rdts.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      rdts = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(rdts == null || (rdts !=null && rdts.size()==0))
      return null;
    return (String[])rdts.toArray(new String[rdts.size()]);
  }

  /**
   * Get geo-raster image's mask layer number given name of the rdt table and the raster id
   *
   * @param dataSource
   * @param rasterDataTable
   * @param rasterId
   * @return
   */
  public static String[] getGeoRasterImageMaskLayers(String dataSource,
                                                     String rasterDataTable, String rasterId)
  {
    // Returns the distinct band block numbers of rows with a negative pyramid level for one raster
    // in a raster data table, sorted by the database, or null when an argument is null, none
    // exist, the database is older than 10g or the lookup fails. The table name passes
    // checkIdentifier; the raster id is bound as a string.
    if(dataSource == null || rasterDataTable == null)
      return null;

    ArrayList<String> layers = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();

      // GeoRaster queries require Oracle 10g or later
      if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct bandblocknumber from "+checkIdentifier(rasterDataTable)+" where pyramidlevel < 0 "+
                 "and rasterid = :1 "+" order by bandblocknumber";
      st = conn.prepareStatement(querystr);
      st.setString(1, rasterId);

      rs = st.executeQuery();
      while(rs.next())
      {
        layers.add(rs.getString(1));
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      layers = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(layers == null || (layers !=null && layers.size()==0))
      return null;
    return layers.toArray(new String[layers.size()]);
  }

  /**
   * Returns the names of views owned by the given schema from all_views, sorted by the database,
   * or null when either argument is null, none are visible or the lookup fails. The owner is
   * uppercased before binding.
   */
  public static String[] getUserViews(String dataSource, String owner)
  {
    if(dataSource == null || owner == null)
      return null;

    ArrayList<String> userViews = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();

      conn = adb.getConnection();

      querystr = "select view_name from all_views "+
                 "where owner = :1 order by view_name";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());

      rs = st.executeQuery();
      while(rs.next())
      {
        String tpName = rs.getString(1);
        userViews.add(tpName);
      }
    }catch(Exception ex){
      flushError(querystr, ex);
      userViews = null;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(st != null) try{st.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    if(userViews == null)
      return null;
    if(userViews.size()<1)
      return null;
    return userViews.toArray(new String[userViews.size()]);
  }


  /**
   * Stores a theme in two committed steps. The first inserts the row with an empty CLOB. The
   * second locks the row and writes the styling rules into that CLOB. Name, base table (except a
   * WFS theme's feature type) and geometry column are stored uppercased. A null description is
   * stored as "".
   */
  public static boolean insertTheme(String dataSource, String name,
                                    String description,
                                    String baseTable, String geometryColumn,
                                    String stylingRules)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    if(baseTable == null)
    {
      log.warning("Base table must be defined.");
      return false;
    }

    if(geometryColumn == null)
    {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if(stylingRules == null)
    {
      log.warning("Styling rules must be defined.");
      return false;
    }


    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt=null;
    PreparedStatement stmt=null;
    ResultSet rs=null;
    oracle.sql.CLOB clobSVG = null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      conn.getAutoCommit();
      // With manual commit the row insert can be committed on its own before the CLOB is written
      // in a second transaction.
      conn.setAutoCommit(false);
      insertStmt = conn.prepareStatement("INSERT INTO user_sdo_themes "+
         "(name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, empty_clob())");

      insertStmt.setString(1, name.toUpperCase());
      if(description == null)
        insertStmt.setString(2, "");
      else
        insertStmt.setString(2, description);
      // The WFS test looks at the lowercased styling rules, so theme_type="WFS" in any case keeps
      // the base table exactly as given, while any other theme stores it uppercased.
      insertStmt.setString(3, stylingRules.toLowerCase().indexOf("theme_type=\"wfs\"") < 0 ? baseTable.toUpperCase() : baseTable);
      insertStmt.setString(4, geometryColumn.toUpperCase());

      insertStmt.executeUpdate();
      // The committed row carries an empty CLOB; the styling rules are written into it below.
      conn.commit();

      //update the styling rules.
      conn.setAutoCommit(false);


      // FOR UPDATE locks the new row, which writing through the CLOB locator needs; the same
      // uppercased name is used so the row just inserted is found.
      String sel="SELECT styling_rules FROM user_sdo_themes WHERE name=? FOR UPDATE";
      stmt=conn.prepareStatement(sel);
      stmt.setString(1, name.toUpperCase());
      rs=stmt.executeQuery();

      // If the new row cannot be read back it is deleted and committed, and the method reports
      // failure.
      if (!rs.next())
      {
        log.info("Query: "+sel);
        log.severe("Cannot query "+name+"! The inserted row is deleted.");
        deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
        deleteStmt.setString(1, name.toUpperCase());
        deleteStmt.executeUpdate();
        conn.commit();
        return false;
      }

      // The Oracle-specific result set gives the CLOB locator, putClobContents writes the rules
      // into it, and the commit makes the content permanent and releases the lock.
      clobSVG = ((oracle.jdbc.OracleResultSet)rs).getCLOB("STYLING_RULES");
      oracle.sdovis.util.Util.putClobContents(clobSVG, stylingRules);
      conn.commit();

      //Success! Operations finished.

   }catch(Exception ex){
      // flushError gets a null query because several statements run in this method; only the
      // exception message is logged.
      flushError(null, ex);
      return false;
    }finally{
      if(rs != null) try{rs.close();}catch(Exception re){}
      if(stmt != null) try{stmt.close();}catch(Exception re){}
      if(insertStmt != null) try{insertStmt.close();}catch(Exception re){}
      if(deleteStmt != null) try{deleteStmt.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }

    return true;
  }

  /**
   * Deletes the theme whose stored name equals the given name exactly (no uppercasing here) and
   * commits. The number of deleted rows is not checked, so true means only that no exception
   * occurred, including when no such theme existed.
   */
  public static boolean deleteTheme(String dataSource, String name)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt=null;
    try{
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      conn.getAutoCommit();
      conn.setAutoCommit(false);

      deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    }catch(Exception ex){
      flushError(null, ex);
      return false;
    }finally{
      if(deleteStmt != null) try{deleteStmt.close();}catch(Exception re){}
      if(conn != null) try{conn.close();}catch(Exception re){}
    }
    return true;
  }

  /**
   * Checks the same required arguments as insertTheme before deleting, so the existing theme is
   * only removed when the replacement has all the inputs insertTheme requires.
   */
  public static boolean updateTheme(String dataSource, String name,
                                    String description,
                                    String baseTable, String geometryColumn,
                                    String stylingRules)
  {
    if(dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }

    if(name == null)
    {
      log.warning("Theme name must be defined.");
      return false;
    }

    if(baseTable == null)
    {
      log.warning("Base table must be defined.");
      return false;
    }

    if(geometryColumn == null)
    {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if(stylingRules == null)
    {
      System.out.println("Styling rules must be defined.");
      return false;
    }

    // The name is uppercased to match the stored spelling; the delete is committed on its own
    // connection before insertTheme runs, so the two steps are separate transactions.
    if(!deleteTheme(dataSource, name.toUpperCase()))
      return false;

    return insertTheme(dataSource, name, description, baseTable, geometryColumn, stylingRules);

  }
    
    /**
     * Stores a base map in user_sdo_maps in two committed steps, like insertTheme: the row is
     * inserted with an empty definition CLOB, then locked and filled. The name is stored
     * uppercased and a null description as an empty string.
     */
    public static boolean insertBaseMap(String dataSource, String name, String description, String definition)
    {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Base Map name must be defined.");
            return false;
        }

        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }

        Connection conn = null;
        PreparedStatement insertStmt = null, deleteStmt=null;
        Statement stmt = null;        
        ResultSet rs = null;
        CLOB clobSVG = null;
        
        try {
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          conn = adb.getConnection();
          conn.getAutoCommit();
          conn.setAutoCommit(false);
          
          //insert ...
          insertStmt = conn.prepareStatement("INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?, empty_clob())");
          insertStmt.setString(1,name.toUpperCase());
          if (description==null)
            insertStmt.setString(2,"");
          else
            insertStmt.setString(2,description);
          insertStmt.executeUpdate();
          conn.commit();
          // insert successful
          
          //put definition to clob
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          // The name is placed in a string literal with each single quote doubled, so a name
          // O'HARA is written as 'O''HARA'.
          String sel = "SELECT definition FROM user_sdo_maps WHERE name='"+
            name.toUpperCase().replace("'", "''")+"' FOR UPDATE";
          rs = stmt.executeQuery(sel);
          if (!rs.next()) {
            System.err.println("Query: "+sel);
            System.err.println("Cannot query "+name+"! The inserted row is deleted.");
            
            //roll back if we cannot query the row
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
            deleteStmt.setString(1, name.toUpperCase());
            deleteStmt.executeUpdate();
            conn.commit();
            return false;
          }
          
          // The CLOB locator comes from the locked row and receives the XML definition; the commit
          // that follows makes it permanent.
          clobSVG = ((OracleResultSet)rs).getCLOB("DEFINITION");
                    
          // write definition to clob
          oracle.sdovis.util.Util.putClobContents(clobSVG, definition);          
          conn.commit();
          
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            // close ...
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (stmt != null) { try {stmt.close();} catch (Exception re) {} }
            if (insertStmt != null) { try {insertStmt.close();} catch (Exception re) {} }
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return true;
    }
    
    /**
     * Deletes the base map whose stored name equals the given name exactly and commits; like
     * deleteTheme, success does not mean a row was found.
     */
    public static boolean deleteBaseMap(String dataSource, String name)
    {
        // dataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }
        
        // name must not be null
        if (name == null) {
            log.warning("Base Map name must be defined.");
            return false;
        }
        
        Connection conn = null;
        PreparedStatement deleteStmt=null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            conn.getAutoCommit();
            conn.setAutoCommit(false);
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
            deleteStmt.setString(1, name);
            deleteStmt.executeUpdate();
            conn.commit();                        
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            // close connection
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return true;
    }
    
    /**
     * Requires the same arguments as insertBaseMap before deleting the uppercased name, then
     * inserts the new definition; delete and insert commit separately.
     */
    public static boolean updateBaseMap(String dataSource, String name, String description, String definition)
    {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Base Map name must be defined.");
            return false;
        }
        
        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }
        
        // try to delete old row
        if (!deleteBaseMap(dataSource, name.toUpperCase()))
            return false;
        
        // delete old row successful
        // try to insert new one
        return insertBaseMap(dataSource, name, description, definition);        
    }
    
    /**
     * Stores a style in user_sdo_styles in two committed steps: the row is inserted with an empty
     * definition CLOB and an empty image BLOB, then locked so both LOBs can be written. Name and
     * type are stored uppercased, and a null description as an empty string.
     */
    public static boolean insertStyle(String dataSource, String name, String type, String description, String definition, byte[] image) {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Style name must be defined.");
            return false;
        }

        // type must not be null
        if (type == null) {
            log.warning("Type must be defined.");
            return false;
        }
        // The type must also pass Util.assertStyleOrTTF before anything is written to the
        // database.
        if (!Util.assertStyleOrTTF(type)) {
            log.warning("Invalid style type");
            return false;
        }
        
        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }

        Connection conn = null;
        PreparedStatement insertStmt = null, deleteStmt=null;
        Statement stmt = null;        
        ResultSet rs = null;
        CLOB clobSVG = null;
        BLOB blobImage = null;
        
        try {
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          conn = adb.getConnection();
          conn.getAutoCommit();
          conn.setAutoCommit(false);
          
          //insert ...
          insertStmt = conn.prepareStatement("INSERT INTO user_sdo_styles (name,type,description,definition,image) VALUES(?, ?, ?, empty_clob(),empty_blob())");
          insertStmt.setString(1,name.toUpperCase());
          insertStmt.setString(2,type.toUpperCase());
          if (description==null)
            insertStmt.setString(3,"");
          else
            insertStmt.setString(3,description);
          insertStmt.executeUpdate();
          conn.commit();
          // insert successful
          
          //put style definition to clob
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          // The name goes into a string literal with single quotes doubled, as in insertBaseMap,
          // and both LOB columns are selected in the same locked row.
          String sel = "SELECT definition, image FROM user_sdo_styles WHERE name='"+
            name.toUpperCase().replace("'", "''")+"' FOR UPDATE";
          rs = stmt.executeQuery(sel);
          if (!rs.next()) {
            System.err.println("Query: "+sel);
            System.err.println("Cannot query "+name+"! The inserted row is deleted.");
            
            //roll back if we cannot query the row
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_styles WHERE name = ?");
            deleteStmt.setString(1, name.toUpperCase());
            deleteStmt.executeUpdate();
            conn.commit();
            return false;
          }
          
          //clob and blob for image
          clobSVG = ((OracleResultSet)rs).getCLOB("DEFINITION");
                    
          // write definition to clob
          oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
          
          //blob ...
          blobImage = ((OracleResultSet)rs).getBLOB("IMAGE");
          // A null image leaves the empty BLOB from the insert in place; the single commit below
          // covers both LOB writes.
          if (image!=null)
            oracle.sdovis.util.Util.putBlobContents(blobImage, image);
          conn.commit();
          
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            // close ...
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (stmt != null) { try {stmt.close();} catch (Exception re) {} }
            if (insertStmt != null) { try {insertStmt.close();} catch (Exception re) {} }
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return true;
    }
    
    /**
     * Deletes the style whose stored name equals the given name exactly, commits, and then removes
     * that name from the data source's style cache.
     */
    public static boolean deleteStyle(String dataSource, String name)
    {
        // dataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Style name must be defined.");
            return false;
        }
        
        Connection conn = null;
        PreparedStatement deleteStmt=null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            conn.getAutoCommit();
            conn.setAutoCommit(false);
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_styles WHERE name = ?");
            deleteStmt.setString(1, name);
            deleteStmt.executeUpdate();
            conn.commit();                        
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        // The cache entry is removed only after the delete has committed; this lookup sits outside
        // the try, so any exception from it reaches the caller. The cache key is the name as
        // passed, which updateStyle supplies uppercased.
        DataSourceI ds = DSManager.get (dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.remove(name);
        return true;
    }
    
    /**
     * Checks the same arguments as insertStyle, including the type check, before deleting the
     * uppercased name and inserting the new row; delete and insert commit separately.
     */
    public static boolean updateStyle(String dataSource, String name, String type, String description, String definition, byte[] image)
    {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Style name must be defined.");
            return false;
        }

        // type must not be null
        if (type == null) {
            log.warning("Type must be defined.");
            return false;
        }
        if (!Util.assertStyleOrTTF(type)) {
            log.warning("Invalid style type");
            return false;
        }
        
        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }
        
        // try to delete old row
        if (!deleteStyle(dataSource, name.toUpperCase()))
            return false;
        
        // delete old row successful
        // try to insert new one
        return insertStyle(dataSource, name, type, description, definition, image);        
    }
    
    /**
     * Stores a map cache row in user_sdo_cached_maps in two committed steps: the insert writes an
     * empty definition CLOB and an empty map_adapter BLOB, then the row is locked and both LOBs
     * are filled. Name and base map are stored uppercased, the tiles table as given, and a null
     * description as an empty string.
     */
    public static boolean insertMapCache(String dataSource, String name, String description, String tilesTable, String isOnline, String isInternal, String definition, String baseMap, byte[] image) {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Map cache name must be defined.");
            return false;
        }
        
        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }
                
        // base maps must not be null
        if (baseMap == null) {
            log.warning("Map cache base map must be defined.");
            return false;
        }

        Connection conn = null;
        PreparedStatement insertStmt = null, deleteStmt=null;
        Statement stmt = null;        
        ResultSet rs = null;
        CLOB clobSVG = null;
        BLOB blobImage = null;
        
        try {
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          conn = adb.getConnection();
          conn.getAutoCommit();
          conn.setAutoCommit(false);
          
          //insert ...
          insertStmt = conn.prepareStatement("INSERT INTO user_sdo_cached_maps (name,description,tiles_table,is_online,is_internal,definition,base_map,map_adapter) VALUES(?, ?, ?, ?, ?, empty_clob(), ?, empty_blob())");
          insertStmt.setString(1,name.toUpperCase());
          if (description==null)
            insertStmt.setString(2,"");
          else
            insertStmt.setString(2,description);
          insertStmt.setString(3, tilesTable);
          // Only "NO" in any case stores NO; every other value, null included, stores YES. The
          // same rule applies to isInternal below.
          if (isOnline!=null && isOnline.equalsIgnoreCase("NO"))
              insertStmt.setString(4,"NO");
          else
              insertStmt.setString(4,"YES");
          if (isInternal!=null && isInternal.equalsIgnoreCase("NO"))
              insertStmt.setString(5,"NO");
          else
              insertStmt.setString(5,"YES");
          insertStmt.setString(6, baseMap.toUpperCase());
          insertStmt.executeUpdate();
          conn.commit();
          // insert successful
          
          //put definition to clob
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          // The name goes into a string literal with single quotes doubled, matching the
          // uppercased name inserted above.
          String sel = "SELECT definition, map_adapter FROM user_sdo_cached_maps WHERE name='"+name.toUpperCase().replace("'", "''")+"' FOR UPDATE";
          rs = stmt.executeQuery(sel);
          if (!rs.next()) {
            System.err.println("Query: "+sel);
            System.err.println("Cannot query "+name+"! The inserted row is deleted.");
            
            //roll back if we cannot query the row
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_cached_maps WHERE name = ?");
            deleteStmt.setString(1, name.toUpperCase());
            deleteStmt.executeUpdate();
            conn.commit();
            return false;
          }
          
          //clob and blob for map adapter
          clobSVG = ((OracleResultSet)rs).getCLOB("DEFINITION");
                    
          // write definition to clob
          oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
          
          //blob ...
          blobImage = ((OracleResultSet)rs).getBLOB("MAp_ADAPTER");
          // JDBC getters match column labels without regard to case, so the mixed-case label above
          // still finds MAP_ADAPTER. A null image leaves the empty BLOB; the commit below covers
          // both LOB writes.
          if (image != null)
            oracle.sdovis.util.Util.putBlobContents(blobImage, image);
          conn.commit();
          
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (stmt != null) { try {stmt.close();} catch (Exception re) {} }
            if (insertStmt != null) { try {insertStmt.close();} catch (Exception re) {} }
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return true;
    }

    /**
     * Requires the same arguments as insertMapCache, deletes the existing row (deleteMapCache
     * uppercases the name itself) and inserts the new one; the two steps commit separately.
     */
    public static boolean updateMapCache(String dataSource, String name, String description, String tilesTable, String isOnline, String isInternal, String definition, String baseMap, byte[] image) {
        // DataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        // name must not be null
        if (name == null) {
            log.warning("Map cache name must be defined.");
            return false;
        }
        
        // definition must not be null
        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }
                
        // base maps must not be null
        if (baseMap == null) {
            log.warning("Map cache base map must be defined.");
            return false;
        }

        // try to delete old row
        if (!deleteMapCache(dataSource, name))
            return false;
        
        // delete old row successful
        // try to insert new one
        return insertMapCache(dataSource, name, description, tilesTable, isOnline, isInternal, definition, baseMap, image);
    }
    
    /**
     * Deletes the map cache whose stored name equals the uppercased argument, commits, then
     * removes the name, as passed, from the data source's style cache.
     */
    public static boolean deleteMapCache(String dataSource, String name) {
        // dataSource must not be null
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }
        
        // name must not be null
        if (name == null) {
            log.warning("Map Cache name must be defined.");
            return false;
        }
        
        Connection conn = null;
        PreparedStatement deleteStmt=null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            conn.getAutoCommit();
            conn.setAutoCommit(false);
            deleteStmt = conn.prepareStatement("DELETE FROM user_sdo_cached_maps WHERE name = ?");
            deleteStmt.setString(1, name.toUpperCase());
            deleteStmt.executeUpdate();
            conn.commit();
        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (deleteStmt != null) { try {deleteStmt.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        // This lookup runs outside the try, after the delete has committed, so an exception from
        // it reaches the caller.
        DataSourceI ds = DSManager.get (dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.remove(name);
        return true;
    }
        
    /**
     * Returns the definition CLOB of the named map cache as a string, or null when an argument is
     * null, no row matches, the CLOB cannot be read or the lookup fails. The name is uppercased
     * before binding.
     */
    public static String getMapCacheDefinition(String dataSource, String mapcacheName)
    {
        if (dataSource == null || mapcacheName == null) {
            return null;
        }
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        String definition = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_cached_maps where name = :1";
            st = conn.prepareStatement(querystr);
            st.setString(1, mapcacheName.toUpperCase());
            rs = st.executeQuery();
            if (rs.next()) {
                CLOB stylingRules = (CLOB) rs.getObject("DEFINITION");
                StringBuffer defStr = null;
                try {
                    // A failure reading the CLOB alone leaves definition null instead of taking
                    // the outer catch, so nothing is logged for it.
                    defStr = new StringBuffer(stylingRules.getSubString(1, (int)stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null; 
                }
                if (defStr != null)
                    definition = new String(defStr);
            }
            
        } catch (Exception ex) {
            flushError(querystr, ex);
            return null;
        } finally {
            // Cleanup objects.
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (st != null) { try {st.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return definition;
    }

    /**
     * This method retrieve from all sdo tables the spatial reference id of
     * a specified spatial column.
     * @param dataSource data source name
     * @param tableName table where this spatial column resides
     * @param spatialColumn spatial column name
     * @return spatial reference id of the spatial column, or 0 if spatialColumn 
     * is null or not found 
     */
    public static int getTableSrid(String dataSource, String tableName, String spatialColumn) {
        if (dataSource == null || tableName == null || spatialColumn == null) {
            return 0;
        }
        int Srid = 0;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            String owner = user;
            String table = tableName;                        
            // "OTHER.ROADS" gives owner OTHER and table ROADS; a bare name uses the data source
            // user as owner. Table, column and owner are all uppercased before binding.
            int index = tableName.indexOf(".");
            if (index > -1) {
                owner = tableName.substring(0,index);
                table = tableName.substring(index+1, tableName.length());
            }
            query = "select srid from all_sdo_geom_metadata where "+
                "table_name = :1 and column_name = :2 and owner = :3";
            conn = adb.getConnection();
            st = conn.prepareStatement(query);
            st.setString(1, table.toUpperCase());
            st.setString(2, spatialColumn.toUpperCase());
            st.setString(3, owner.toUpperCase());
            rs = st.executeQuery();
            // No matching metadata row leaves the SRID at 0, the same value returned for null
            // arguments and failures.
            if (rs.next())
                Srid = rs.getInt(1);
        } catch (Exception ex) {
            flushError(query, ex);
            return 0;
        } finally {
            // Cleanup objects.
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (st != null) { try {st.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return Srid;
    }    
    
    /**
     * Reads one theme row into a ThemeModel, binding the name exactly as given. Returns null when
     * no row matches; a CLOB read failure leaves stylingRules unset, and any other exception
     * returns whatever model has been built so far, which may be null or partly filled.
     */
    public static ThemeModel getTheme(String dataSrc, String themeName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ThemeModel theme =  null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_themes where name = :1";
            st = conn.prepareStatement(querystr);
            st.setString(1, themeName);
            rs = st.executeQuery();
            if (rs.next()) {
                theme = new ThemeModel();
                theme.name = rs.getString("NAME");
                theme.description = rs.getString("DESCRIPTION");
                theme.baseTable = rs.getString("BASE_TABLE");
                theme.geometryColumn = rs.getString("GEOMETRY_COLUMN");
                CLOB stylingRules = (CLOB) rs.getObject("STYLING_RULES");
                StringBuffer defStr = null;
                try {
                    defStr = new StringBuffer(stylingRules.getSubString(1, (int)stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null; 
                }
                if (defStr != null)
                    theme.stylingRules = new String(defStr);
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            return theme;
        } finally {
            // Cleanup objects.
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (st != null) { try {st.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return theme;        
    }
    
    /**
     * Copies a theme to another data source or name by reading it with getTheme and storing it
     * with insertTheme. A null targetTable or targetColumn keeps the original base table or
     * geometry column. Copying onto the same source and name, compared without case, is refused
     * with false.
     */
    public static boolean duplicateTheme (String originSource, String originTheme, String targetSource, String targetTheme, String targetTable, String targetColumn) {
        if (originSource == null || originTheme == null || targetSource == null || targetTheme == null)
            return false;
        if (originSource.equalsIgnoreCase(targetSource) && originTheme.equalsIgnoreCase(targetTheme))
            return false;
        ThemeModel model = getTheme (originSource, originTheme);
        if (model == null)
            return false;
        String baseTable = model.baseTable;
        String geometryColumn = model.geometryColumn;
        if (targetTable != null)
            baseTable = targetTable;
        if (targetColumn != null)
            geometryColumn = targetColumn;
        return insertTheme(targetSource, targetTheme, model.description, baseTable, geometryColumn, model.stylingRules);                
    }
    
    /**
     * Reads one base map row into a MapModel, binding the name exactly as given. Returns null when
     * no row matches; a CLOB read failure leaves definition unset, and any other exception returns
     * whatever has been built so far.
     */
    public static MapModel getMap(String dataSrc, String mapName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        MapModel map =  null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_maps where name = :1";
            st = conn.prepareStatement(querystr);
            st.setString(1, mapName);
            rs = st.executeQuery();
            if (rs.next()) {
                map = new MapModel();
                map.name = rs.getString("NAME");
                map.description = rs.getString("DESCRIPTION");
                CLOB definition = (CLOB) rs.getObject("DEFINITION");
                StringBuffer defStr = null;
                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int)definition.length()));
                    map.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null; 
                }                
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            return map;
        } finally {
            // Cleanup objects.
            if (rs != null) { try {rs.close();} catch (Exception re) {} }
            if (st != null) { try {st.close();} catch (Exception re) {} }
            if (conn != null) { try {conn.close();} catch (Exception re) {} }
        }
        return map;        
    }
    
    /**
     * Copies a base map to another data source or name via getMap and insertBaseMap; the same
     * source and name, compared without case, is refused with false.
     */
    public static boolean duplicateBaseMap (String originSource, String originMap, String targetSource, String targetMap) {
        if (originSource == null || originMap == null || targetSource == null || targetMap == null)
            return false;
        if (originSource.equalsIgnoreCase(targetSource) && originMap.equalsIgnoreCase(targetMap))
            return false;
        MapModel model = getMap(originSource, originMap);
        if (model == null)
            return false;
        return insertBaseMap(targetSource, targetMap, model.description, model.definition);                
    }

  /**
   * Get style from user_sdo_styles for the input style name and data source.
   * @param dataSrc data source name
   * @param styleName style name (in user_sdo_styles)
   * @return style row data - null if no style with that name or there's any error.
   */
  public static StyleRowData getStyle(String dataSrc, String styleName)
  {
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    StyleRowData style = null;
    String querystr = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSrc);
      conn = adb.getConnection();
      querystr =
        "select * from user_sdo_styles where name = :1";
      st = conn.prepareStatement(querystr);
      st.setString(1, styleName);
      rs = st.executeQuery();
      if (rs.next())
      {
        style = new StyleRowData();
        style.name = styleName;
        // The stored NAME replaces the argument assigned on the line above, so the model carries
        // the database's spelling.
        style.name = rs.getString("NAME");
        style.type = rs.getString("TYPE");
        style.description = rs.getString("DESCRIPTION");

        CLOB definition = (CLOB)rs.getObject("DEFINITION");
        BLOB blobImage = (BLOB)rs.getObject("IMAGE");

        StringBuffer defStr = null;
        try
        {
          defStr =
              new StringBuffer(definition.getSubString(1, (int)definition.length()));
          style.definition = new String(defStr);
        }
        catch (SQLException e)
        {
          defStr = null;
        }

        if (blobImage == null)
          style.image = null;
        else
        {
          try
          {
            // An image BLOB shorter than 5 bytes is treated as no image, and so is any failure
            // reading it; the style itself is still returned.
            if (blobImage.length() < 5)
              style.image = null;
            else
              style.image = blobImage.getBytes(1, (int)blobImage.length());
          }
          catch (SQLException e)
          {
            style.image = null;
          }
        }

        style.geometry = null;
      }
    } catch (Exception ex)
    {
      flushError(querystr, ex);
      return null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return style;
  }

  /**
   * Duplicates an origin style from user_sdo_styles into a target style.
   *
   * @param originSource source user who has origin style
   * @param originStyle origin style to duplicate
   * @param targetSource source user who will hold target style
   * @param targetStyle target style to create
   *
   * @return true if successful, false otherwise
   */
  public static boolean duplicateStyle(String originSource, String originStyle,
                                       String targetSource, String targetStyle)
  {
    // The same source and style name, compared without case, is refused, and a missing origin
    // style gives false; otherwise getStyle's type, description, definition and image are passed
    // to insertStyle.
    if (originSource == null || originStyle == null ||
        targetSource == null || targetStyle == null)
      return false;

    if (originSource.equalsIgnoreCase(targetSource) &&
        originStyle.equalsIgnoreCase(targetStyle))
      return false;

    StyleRowData model = getStyle(originSource, originStyle);
    if (model == null)
      return false;

    return insertStyle(targetSource, targetStyle, model.type, model.description,
                       model.definition, model.image);
  }

  /**
   * Duplicates an origin mapcache from user_sdo_cached_maps into a target mapcache.
   *
   * @param originSource source user who has origin mapcache
   * @param originMapCache origin mapcache to duplicate
   * @param targetSource source user who will hold target mapcache
   * @param targetMapCache target mapcache to create
   *
   * @return true if successful, false otherwise
   */
  public static boolean duplicateMapCache(String originSource,
                                          String originMapCache,
                                          String targetSource,
                                          String targetMapCache)
  {
    if (originSource == null || originMapCache == null ||
        targetSource == null || targetMapCache == null)
      return false;

    if (originSource.equalsIgnoreCase(targetSource) &&
        originMapCache.equalsIgnoreCase(targetMapCache))
      return false;

    MapCacheModel model = getMapCache(originSource, originMapCache);
    if (model == null)
      return false;

    // The copy's definition names the new tile layer.
    String definition = model.definition == null ? null : model.definition.replaceFirst(
      "(<map_tile_layer[^>]*?\\sname=\")[^\"]*", "$1" + java.util.regex.Matcher.quoteReplacement(targetMapCache));
    // The regular expression keeps everything up to name=" in the first map_tile_layer tag and
    // replaces the value after it: <map_tile_layer name="OLD" format="PNG"> copied as NEW_CACHE
    // becomes name="NEW_CACHE". name must follow whitespace, so an attribute such as base_name= is
    // not touched, and quoteReplacement keeps characters like $ in the new name literal.
    return insertMapCache(targetSource, targetMapCache, model.description,
                          model.tilesTable, model.isOnline, model.isInternal,
                          definition, model.basemap, model.mapAdapter);
  }

  /**
   * Get mapcache from user_sdo_cached_maps for the input mapcache name and data source.
   * @param dataSrc data source name
   * @param mapCacheName mapcache name (in user_sdo_cached_maps)
   * @return MapCacheModel object - null if no mapcache with that name or there's any error.
   */
  public static MapCacheModel getMapCache(String dataSrc, String mapCacheName)
  {
    // Reads one map cache row into a MapCacheModel, binding the name exactly as given. Returns
    // null when no row matches or on any failure outside the LOB reads; a definition that cannot
    // be read is left unset.
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    MapCacheModel model = null;
    String querystr = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSrc);
      conn = adb.getConnection();
      querystr =
        "select * from user_sdo_cached_maps where name = ?";
      st = conn.prepareStatement(querystr);
      st.setString(1, mapCacheName);
      rs = st.executeQuery();
      if (rs.next())
      {
        model = new MapCacheModel();
        model.name = mapCacheName;
        // The stored NAME replaces the argument assigned just before, as in getStyle.
        model.name = rs.getString("NAME");
        model.description = rs.getString("DESCRIPTION");
        model.isOnline = rs.getString("IS_ONLINE");
        model.tilesTable = rs.getString("TILES_TABLE");
        model.isInternal = rs.getString("IS_INTERNAL");

        Clob definition = rs.getClob("DEFINITION");
        model.basemap = rs.getString("BASE_MAP");
        Blob blobAdpt = rs.getBlob("MAP_ADAPTER");

        StringBuffer defStr = null;
        try
        {
          defStr =
              new StringBuffer(definition.getSubString(1, (int)definition.length()));
          model.definition = new String(defStr);
        }
        catch (SQLException e)
        {
          defStr = null;
        }

        if (blobAdpt == null)
          model.mapAdapter = null;
        else
        {
          try
          {
            // A map adapter BLOB shorter than 5 bytes is treated as absent, matching the image
            // rule in getStyle.
            if (blobAdpt.length() < 5)
              model.mapAdapter = null;
            else
              model.mapAdapter = blobAdpt.getBytes(1, (int)blobAdpt.length());
          }
          catch (SQLException e)
          {
            model.mapAdapter = null;
          }
        }

      }
    } catch (Exception ex)
    {
      flushError(querystr, ex);
      return null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return model;
  }

  /**
   * Check if the input srid is a geodetic srid.
   * @param dataSource data source name
   * @param srid srid value (in mdsys.geodetic_srids)
   * @return true if srid is geodetic, false otherwise
   */
  public static boolean isGeodeticSRid(String dataSource, int srid)
  {
    // Returns true when the SRID is listed in MDSYS.geodetic_srids; a null data source, a missing
    // row and any failure all give false.
    if (dataSource == null)
      return false;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      querystr =
        "SELECT srid FROM MDSYS.geodetic_srids where srid = :1";
      st = conn.prepareStatement(querystr);
      st.setInt(1, srid);
      rs = st.executeQuery();
      if (rs.next())
        return true; 
      else
        return false;
    } catch (Exception ex)
    {
      flushError(querystr, ex);
      return false;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }
  
  /**
   * Check if a table column is valid as primary key.
   * It must be unique for all rows.
   */
  public static boolean isColumnValidAsPrimaryKey(String dataSource,
                                                  String table, 
                                                  String column)
  {
    // Compares the table's row count with the number of distinct values in the column; with 5 rows
    // holding 1, 2, 2, 3, 4 the counts are 5 and 4, so the column is rejected. Null arguments and
    // failures also give false.
    boolean valid = false;

    if (dataSource == null || table == null || column == null)
      return false;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String query = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();

      // get count of table
      table = checkSqlName(conn, table);
      // Table and column names are checked by the database before being spliced in; a rejected
      // name raises SQLException and ends in false.
      column = checkSqlName(conn, column);
      query = "SELECT count(*) FROM " + table;
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      
      if (!rs.next())
        return false;
      long size = rs.getLong(1);
      
      // get count of column (distinct)
      rs.close();
      // The first pair is closed before the variables are reused, so the finally block only has
      // the second pair to close.
      st.close();
      query = "select count(*) from " + "(select distinct " + column + " from " +
              table + ")";
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      
      if (!rs.next())
        return false;
      long count = rs.getLong(1);
      
      // Only equal counts mark the column as unique; an empty table gives 0 and 0 and is therefore
      // accepted.
      if (size == count)
        valid = true;
      
    } catch (Exception ex)
    {
      flushError(query, ex);
      return false;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return valid;
  }
  
  /**
   * Check if database is 10g.
   * @param dataSource data source
   * @return true if database is 10g, false otherwise.
   */
  public static boolean is10g(String dataSource)
  {
    // The version string must contain " 10." at an index of at least 1; "... Release 10.2.0.4.0
    // ..." passes, and a string with no such text gives false, as do a null data source and a
    // failure.
    if (dataSource == null)
      return false;
    Connection conn = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      if (dbVersion.indexOf(" 10.") < 1)
        return false;
      return true;
    } catch (Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }
  
  /**
   * Check if database is 11g.
   * @param dataSource data source
   * @return true if database is 11g, false otherwise.
   */
  public static boolean is11g(String dataSource)
  {
    // Same test as is10g with " 11.".
    if (dataSource == null)
      return false;
    Connection conn = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      if (dbVersion.indexOf(" 11.") < 1)
        return false;
      return true;
    } catch (Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }
  
  /**
   * Check if database is 10g or later.
   * @param dataSource data source
   * @return true if database is 10g or later, false otherwise.
   */
  public static boolean is10gOrAfter(String dataSource)
  {
    if (dataSource == null)
      return false;
    Connection conn = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      // "... Release 12.2 ..." matches through "e 12.", since the pattern needs one character, a
      // space, two digits starting with 1 to 9, and a dot; "Release 9.2" has a single digit and
      // does not match.
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      // Any two-digit major version from 10 upward is recognised; any other version string gives
      // false. As in is10g, a match at index 0 does not count.
      if (java.util.regex.Pattern.compile(". [1-9][0-9]\\.").matcher(dbVersion).find())
        return true;
      return false;
    } catch (Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }
  
  /**
   * Check if database is 11g or later.
   * @param dataSource data source
   * @return true if database is 11g or later, false otherwise.
   */
  public static boolean is11gOrAfter(String dataSource)
  {
    if (dataSource == null)
      return false;
    Connection conn = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      // Any two-digit major version from 11 upward is recognised, as in the engine's check.
      return oracle.sdovis.util.Util.is11gOrAfter(dbVersion);
    } catch (Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }

  /**
   * Insert style into style cache of data source object.
   * @param dataSrc data source name
   * @param name new style name
   * @param style style object to add to cache
   */
  public static void insertStyleIntoCache(String dataSrc, String name,
                                          Style style)
  {
    // Stores the style in the data source's style cache under the name exactly as given, with no
    // database access and no null checks.
    DataSourceI ds = DSManager.get(dataSrc);
    StyleCache sc = ds.getStyleCache();
    sc.put(name, style);
  }

  /**
   * Get buckets from min and max column values, group by equal size intervals
   *
   * @param dataSrc data source name of database
   * @param tableName table name
   * @param column column name
   * @param numParts number of buckets
   * @return string array of buckets values or null if there's any error.
   */
  public static String [] getBucketsByEqualIntervals(String dataSrc,
                                                     String tableName,
                                                     String column,
                                                     int numParts)
  {
    // Returns numParts strings of the form "start ~ end" covering the column's min to max in equal
    // steps, or null for null arguments, numParts below 1 or any failure. Table and column names
    // are checked by the database before being spliced in.
    if (dataSrc == null || tableName == null || column == null)
      return null;

    if (numParts < 1)
      return null;

    String[] buckets = new String[numParts];

    String query = null;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSrc);
      conn = adb.getConnection();

      // get min and max
      tableName = checkSqlName(conn, tableName);
      column = checkSqlName(conn, column);
      query =
          "select min(" + column + ") min, " + "max(" + column + ") max from " +
          tableName;
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      if (rs.next())
      {
        double min = rs.getDouble(1);
        // An aggregate query always yields one row; for an empty table min and max are SQL NULL,
        // which getDouble reads as 0.0, so every bucket becomes "0.0 ~ 0.0".
        double max = rs.getDouble(2);

        // get range size
        double slice = (max - min) / numParts;

        // now calc buckets
        for (int i = 0; i < numParts; i++)
        {
          // With min 0, max 100 and numParts 4 the slice is 25.0 and the buckets are "0.0 ~ 25.0",
          // "25.0 ~ 50.0", "50.0 ~ 75.0" and "75.0 ~ 100.0"; each end equals the next start.
          double start = min + i * slice;
          double end = min + (i + 1) * slice;
          buckets[i] = String.valueOf(start) + " ~ " + String.valueOf(end);
        }
      }
    } catch (Exception ex)
    {
      flushError(query, ex);
      return null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return buckets;
  }

  /**
   * Get buckets from the sorted column values, each holding about the same
   * number of values.
   */
  public static String [] getBucketsByQuantiles(String dataSrc, String tableName,
                                            String column, int numParts)
  {
    // Reads all column values in database order and cuts them into numParts groups of about equal
    // count, each returned as "first ~ last" value. Table and column names are checked by the
    // database first; null arguments, numParts below 1 and failures give null.
    if (dataSrc == null || tableName == null || column == null)
      return null;

    if (numParts < 1)
      return null;

    String[] buckets = new String[numParts];
    Vector values = new Vector(10);

    String query = null;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSrc);
      conn = adb.getConnection();

      // get all values and sort them
      tableName = checkSqlName(conn, tableName);
      column = checkSqlName(conn, column);
      query = "select " + column + " from " + tableName + " order by " + column;
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      while(rs.next())
      {
        Double value = new Double(rs.getDouble(1));
        values.add(value);
      }
      int size = values.size();
      // step is the number of values per bucket as a fraction, for example 10 values in 4 buckets
      // gives 2.5.
      double step = (double)size / numParts;


      int n = 0;
      for (int i = 0; i < size - 1; n++)
      {
        double start =
            ((Double)values.get(i)).doubleValue();
        // The bucket boundary is step*(n+1) rounded half up and at least 1: with 10 values and
        // step 2.5, n=0 gives p=3, so i=2 and the bucket is values[0] ~ values[2]; later buckets
        // end at indices 4, 7 and 9, and each starts at the previous end.
        int p = Math.max(1, (int)(step * (n + 1) + 0.5));
        i = p - 1;
        double end = 0;
        // Once the boundary reaches the last index, the last value closes the bucket and the loop
        // condition i < size - 1 ends the loop. With fewer than two values the loop never runs and
        // the array holds only nulls.
        if (i < size - 1)
          end = ((Double)values.get(i)).doubleValue();
        else
          end = ((Double)values.get(size - 1)).doubleValue();
        buckets[n] = String.valueOf(start) + " ~ " + String.valueOf(end);
      }
    } catch (Exception ex)
    {
      flushError(query, ex);
      return null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return buckets;
  }

  /**
   * Not implemented: always returns null.
   */
  public static String [] getBucketsByStandardDeviation(String dataSrc, String tableName,
                                            String column, double stdVar)
  {
    if (dataSrc == null || tableName == null || column == null)
      return null;

    String query = null;
    Vector values = null;
    try
    {
      values = new Vector(10);
      query = "select " + column + " from " + tableName + " order by " + column;
    }
    finally
    {
    }
    return null;
  }

  /**
   * Check if a table exists in database using a data source 
   * @param dataSource data source name
   * @param tableName table name
   * @return true if table exists, false otherwise
   */
  public static boolean tableExists(String dataSource, String tableName)
  {
    // tabs lists the current user's own tables, so only an unqualified name in the current schema
    // can be found; the name is uppercased before binding.
    if (dataSource == null || tableName == null)
      return false;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      querystr =
        "select table_name from tabs where table_name = :1";
      st = conn.prepareStatement(querystr);
      st.setString(1, tableName.toUpperCase());
      rs = st.executeQuery();
      if (rs.next())
        return true;
      else
        return false;
    } catch (Exception ex)
    {
      flushError(querystr, ex);
      return false;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
  }
  
  /**
   * Get name of a spatial index on a table and column using a data source 
   * @param dataSource data source name
   * @param tableName table
   * @param spatialColumn spatial column
   * @return spatial index if exists, null otherwise
   */
  public static String getSpatialIndex(String dataSource,
                                       String tableName, 
                                       String spatialColumn)
  {
    // Returns the index name from user_sdo_index_info for the table and column, both uppercased,
    // or null when nothing matches or the lookup fails. Only indexes in the current user's schema
    // are found, and only the first row is read.
    if (dataSource == null || tableName == null || spatialColumn == null)
      return null;

    String indexName = null;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      querystr =
          "select index_name from user_sdo_index_info where table_name = :1 and column_name = :2";
      st = conn.prepareStatement(querystr);
      st.setString(1, tableName.toUpperCase());
      st.setString(2, spatialColumn.toUpperCase());
      rs = st.executeQuery();
      if (rs.next())
        indexName = rs.getString(1);
    } catch (Exception ex)
    {
      flushError(querystr, ex);
      indexName = null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
          catch (Exception re)
        {
        }
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return indexName;
  }

  /**
   * Verifies with the database that the input is a (possibly qualified)
   * SQL name. Throws SQLException otherwise.
   */
  private static String checkSqlName(Connection conn, String name)
    throws SQLException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = conn.prepareStatement(
          "select sys.dbms_assert.qualified_sql_name(:1) from dual");
      ps.setString(1, name);
      rs = ps.executeQuery();
      // The check works by the database raising an error from executeQuery for a name it rejects;
      // the method then hands back the caller's own string, so its exact spelling reaches the SQL.
      rs.next();
      return name;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception re)
        {
        }
      if (ps != null)
        try
        {
          ps.close();
        }
        catch (Exception re)
        {
        }
    }
  }

  public static boolean dropIndex(String dataSource, String indexName)
  {
    if (dataSource == null)
    {
       log.warning("Data source must be defined.");
       return false;
    }
    if (indexName == null)
    {
      log.warning("Index name must be defined.");
       return false;
    }
    Connection conn = null;
    PreparedStatement dropStmt = null;
    String dropstmt = null;
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      boolean autocommit = conn.getAutoCommit();
      conn.setAutoCommit(false);
      // The index name is uppercased before the database check, so the DROP statement always uses
      // the uppercased form.
      dropstmt = "Drop index " + checkSqlName(conn, indexName.toUpperCase());
      dropStmt = conn.prepareStatement(dropstmt);
      dropStmt.executeUpdate();
      conn.commit();
    }
    catch (Exception ex)
    {
      flushError(dropstmt, ex);
      return false;
    }
    finally
    {
      if (dropStmt != null)
        try
        {
          dropStmt.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return true;
  }

  public static boolean dropTable(String dataSource, String tableName)
  {
    if (dataSource == null)
    {
       log.warning("Data source must be defined.");
       return false;
    }
    if (tableName == null)
    {
      log.warning("Table name must be defined.");
       return false;
    }

    Connection conn = null;
    PreparedStatement dropStmt = null;
    String dropstmt = null;
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      boolean autocommit = conn.getAutoCommit();
      conn.setAutoCommit(false);
      // As in dropIndex, the table name is uppercased, checked and then placed in a DROP TABLE
      // statement.
      dropstmt = "Drop table " + checkSqlName(conn, tableName.toUpperCase());
      dropStmt = conn.prepareStatement(dropstmt);
      dropStmt.executeUpdate();
      conn.commit();
    }
    catch (Exception ex)
    {
      flushError(dropstmt, ex);
      return false;
    }
    finally
    {
      if (dropStmt != null)
        try
        {
          dropStmt.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return true;
  }

  /**
   * Delete metadata from user_sdo_geom_metadata for a spatial column.
   * @param dataSource data source name
   * @param tableName table name
   * @param sptColumnName spatial column name
   * @return true if successful, false otherwise
   */
  public static boolean deleteSpatialMetadata(String dataSource, 
                                              String tableName,
                                              String sptColumnName)
  {
    if (dataSource == null)
    {
      log.warning("Data source must be defined.");
      return false;
    }
    if (tableName == null)
    {
      log.warning("Table name must be defined.");
      return false;
    }
    if (sptColumnName == null)
    {
      log.warning("Spatial column name must be defined.");
      return false;
    }
    Connection conn = null;
    PreparedStatement dropStmt = null;
    String delStmt = null;
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      boolean autocommit = conn.getAutoCommit();
      conn.setAutoCommit(false);
      // Only the current user's metadata rows can be deleted, since the statement targets
      // user_sdo_geom_metadata; table and column are uppercased and bound as variables.
      delStmt =
          "delete from user_sdo_geom_metadata where table_name = :1 and column_name = :2";
      dropStmt = conn.prepareStatement(delStmt);
      dropStmt.setString(1, tableName.toUpperCase());
      dropStmt.setString(2, sptColumnName.toUpperCase());
      dropStmt.executeUpdate();
      conn.commit();
    }
    catch (Exception ex)
    {
      flushError(delStmt, ex);
      return false;
    }
    finally
    {
      if (dropStmt != null)
        try
        {
          dropStmt.close();
        }
        catch (Exception re)
        {
        }
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception re)
        {
        }
    }
    return true;
  }
      
    /**
     * Creates spatial index for the specified datasource, table, and spatial column
     * Method returns true is the index was created false otherwise.
     * 
     * @parm dataSource data source object
     * @parm indexName spatial index name
     * @parm tableName data table name
     * @parm spatialColumn spatial column name
     */
    public static boolean createSpatialIndex(String dataSource, String indexName, 
                                                String tableName,
                                                String spatialColumn)
    {
        if( dataSource==null || indexName==null ||
            tableName==null || spatialColumn==null)
        {
            log.log(Level.WARNING,"Input parameters must not be null.");
            return false;
        }

        Connection conn = null;
        PreparedStatement pstmt = null;
        String createIndex = null;
        try
        {
            AbstractDBDataSource adb =(AbstractDBDataSource)DSManager.get( dataSource );
            conn = adb.getConnection();
            // The index name is uppercased while table and column keep the caller's spelling;
            // index ROADS_SIDX on ROADS(GEOM) gives "create index ROADS_SIDX on ROADS(GEOM)
            // indextype is mdsys.spatial_index". Each name is checked by the database before use.
            createIndex = "create index "+checkSqlName(conn, indexName.toUpperCase())+" " +
                          "on "+checkSqlName(conn, tableName)+
                          "("+checkSqlName(conn, spatialColumn)+") indextype is mdsys.spatial_index";
           
            pstmt = conn.prepareStatement(createIndex);
            pstmt.execute();
            conn.commit();
        } 
        catch (Exception ex)
        {
            flushError(createIndex, ex);
            return false;
        } 
        finally
        {
            if(pstmt!=null)
            {
                try
                {
                    pstmt.close();
                }
                catch(Exception ex){}
            }
           
            if(conn!=null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex){}
            }    
        }
        
        return true;
    }
    
        /**
         * Walks the attributes of the object type named type_name and returns the ones whose type
         * name contains spatial_type, as COLUMN.ATTRIBUTE uppercased. When spatial_type contains
         * SDO_GEOMETRY, GeoRaster attributes also count as COLUMN.ATTRIBUTE.SPATIALEXTENT and
         * annotation text attributes as COLUMN.ATTRIBUTE.PRIVATEENVELOPE, both kept in the
         * caller's case. Returns null when nothing matches; descriptor errors propagate as
         * SQLException.
         */
        private static String[] getSpatialColumns(Connection conn, String type_name,
                                                String column_name, String spatial_type) throws SQLException
  {
    if(spatial_type==null)
    {
      return null;
    }
    ArrayList names = new ArrayList();
    
    StructDescriptor desc = StructDescriptor.createDescriptor(type_name, conn);
    ResultSetMetaData md = desc.getMetaData();
    // Attribute metadata positions are 1-based while the loop counts from 0, hence the i+1 in each
    // call.
    int numAttrs = desc.getLength();
    for (int i=0; i< numAttrs; i++) 
    {
      String attr_name = md.getColumnName(i+1);
      int attr_type = md.getColumnType(i+1);
      String attr_typeName = md.getColumnTypeName(i+1);
      
      // The contains test also covers schema-qualified type names: spatial_type "SDO_GEOMETRY"
      // matches an attribute of type "MDSYS.SDO_GEOMETRY".
      if(attr_typeName.equalsIgnoreCase(spatial_type) ||
        attr_typeName.indexOf(spatial_type)>-1)
      {
        // for geometry
        String colname = column_name+"."+attr_name;
        names.add(colname.toUpperCase());
      }
      else if(attr_type==Types.STRUCT && 
            spatial_type.indexOf("SDO_GEOMETRY")>-1)
      {
        // for georaster or annotation text object
        if(attr_typeName.equalsIgnoreCase("MDSYS.SDO_GEORASTER") ||
          attr_typeName.indexOf("SDO_GEORASTER")>-1)
        {
          names.add(column_name+"."+attr_name+".SPATIALEXTENT");
        }
        else if(attr_typeName.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT") ||
          attr_typeName.indexOf("ST_ANNOTATION_TEXT")>-1)
        {
          names.add(column_name+"."+attr_name+".PRIVATEENVELOPE");
        }       
      }
    }
    
    if(names.size()==0)
    {
      return null;
    }
    else
    {
      return (String[])names.toArray(new String[names.size()]);
    }
  }
  
  /**
   * Lists the scalar attributes of an object type as COLUMN.ATTRIBUTE, uppercased; attributes of
   * complex or nested object types are skipped, and a type with none gives null. Descriptor errors
   * propagate to the caller.
   */
  private static String[] getNonComplexColumns(Connection conn, String type_name,
                                          String column_name) throws SQLException
  {
    ArrayList names = new ArrayList();
    
    StructDescriptor desc = StructDescriptor.createDescriptor(type_name, conn);
    ResultSetMetaData md = desc.getMetaData();
    int numAttrs = desc.getLength();
    for (int i=0; i< numAttrs; i++) 
    {
      String attr_name = md.getColumnName(i+1);
      int attr_type = md.getColumnType(i+1);
      String attr_typeName = md.getColumnTypeName(i+1);
      
      if(isComplexType(attr_type) || attr_type==Types.STRUCT)
      {
        continue;
      }
     
      String colname = column_name+"."+attr_name;
      names.add(colname.toUpperCase());
    }
    
    if(names.size()==0)
    {
      return null;
    }
    else
    {
      return (String[])names.toArray(new String[names.size()]);
    }
  }
  
  /**
   * Returns false for the JDBC type codes listed here, the date, time, numeric and character types
   * plus the literal code 999, and true for every other code, BLOB, CLOB, STRUCT, ARRAY, BIT and
   * BOOLEAN included. Callers use it to keep only columns whose values can be shown as plain text.
   */
  public static boolean isComplexType(int type)
  {
      if( type==Types.DATE         || 
          type==Types.TIMESTAMP    || 
          type==Types.TIME         || 
          type==Types.TINYINT      || 
          type==Types.SMALLINT     || 
          type==Types.BIGINT       ||
          type==Types.DOUBLE       ||
          type==Types.FLOAT        ||
          type==Types.REAL         ||
          type==Types.CHAR         ||
          type==Types.VARCHAR      ||
          type==Types.LONGVARCHAR  ||
          type==Types.NUMERIC      ||
          type==Types.DECIMAL      ||
          type==Types.INTEGER      ||
          type==999
         )
      {
          return false;
      }
      else
      {
          return true;
      }
  }
  
  
  /** Get all user defined SQL type names
   *  returns null if none exists or an error occured.
   *  @param dataSource data source object
   */
  public static String[] getUserSQLTypeNames(String dataSource)
  {
      // Returns the type names in user_types in the database's order, or null when there are none,
      // the data source is null or the lookup fails.
      if(dataSource==null)
      {
          return null;
      }
      
      ArrayList typeNames = new ArrayList();
      Connection conn=null;
      PreparedStatement st=null;
      ResultSet rs=null;
      
      String querystr = null;
      try
      {
          AbstractDBDataSource db=(AbstractDBDataSource)DSManager.get( dataSource );
          conn = db.getConnection();
          querystr ="select type_name from user_types";
          st = conn.prepareStatement( querystr );
          rs = st.executeQuery();
          while(rs.next())
          {
              typeNames.add(rs.getString(1));
          }
      }
      catch(Exception ex)
      {
          flushError(querystr, ex);
          typeNames = null;
      }
      finally
      {
          if(rs!=null)
          {
            try{ rs.close(); } catch(Exception re){}
          }
          
          if(st!=null)
          {
            try{ st.close(); } catch(Exception re){}
          }
          
          if(conn!=null)
          {
            try{ conn.close(); } catch(Exception re){}
          }
      }
    
      if(typeNames==null || typeNames.size()==0)
      {
          return null;
      }
      else
      {
          return (String[])typeNames.toArray(new String[typeNames.size()]);
      }
  }
  
  /** checks whether a session is granted a certain privilege.
   * @param dataSource data source
   * @param priv privilege name
   * @return  true if the session has such privilege
   */
  public static boolean sessionHasPrivilege(String dataSource, String priv)
  {
      if( dataSource!=null && priv!=null)
      {
        // The privilege is uppercased before binding, so "select any table" matches the row SELECT
        // ANY TABLE in session_privs.
        priv = priv.toUpperCase();
      }
      else
      {
          return false;
      }
      
      Connection conn=null;
      PreparedStatement st=null;
      ResultSet rs = null;
      String querystr = null;
      try
      {
          AbstractDBDataSource db=(AbstractDBDataSource)DSManager.get( dataSource );
          conn = db.getConnection();
          querystr = "select * from session_privs where privilege = :1";
          st = conn.prepareStatement( querystr );
          st.setString( 1, priv );
          rs = st.executeQuery();
          if(rs.next())
          {
              // Returning from inside the try still runs the finally block that closes the result
              // set, statement and connection.
              return true;
          }
      }
      catch(Exception ex)
      {
          flushError(querystr, ex);
          return false;
      }
      finally
      {
          if(rs!=null)
          {
            try{ rs.close(); } catch(Exception re){}
          }
          
          if(st!=null)
          {
            try{ st.close(); } catch(Exception re){}
          }
          
          if(conn!=null)
          {
            try{ conn.close(); } catch(Exception re){}
          }
      }
      return false;
  }
  
  /** Get the user name of the connection for the specified data source
   *  @param dataSource dataSource name
   *  @return user name, null is returned if the data source is not
   *          a NativeOracleDataSource, ex. an app context data source
   */
  public static String getDataSourceUser(String dataSource)
  {
      if(dataSource==null)
      {
          return null;
      }
      
      try
      {
          // A data source that is not a NativeOracleDataSource fails the cast, and the catch turns
          // that into null without logging.
          AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get( dataSource );      
          String user = ((NativeOracleDataSource)adb).getUser();
          
          return user;
      }
      catch(Exception ex)
      {
          return null; 
      }
  }
    /**
     * Get attribute names, and values for features which are defined in
     * the table (tableName) belonging to the specified data source and 
     * at the position ('x', 'y'). User can specify a tolerance value to let 
     * the system finds all features which are within the tolx and toly.
     * 
     * @param dataSource data source
     * @param tableName table name
     * @param spatialColumn spatial column
     * @param x x coordinate
     * @param y y coordinate
     * @param tolx tolerance in x direction
     * @param toly tolerance in y direction
     * @param srid SRID of the data
     * @param queryConditions query condition in where clause, pass 
     *        null if no condition is needed.
     * @param attributeNames a string array storing attribute names which
     *        are defined in the table
     * @param attributeValues a list of attribute value arrays corresponding
     *        to attribute names
     * @param geometries, geometry objects which are identified
     * @param topology whether the table is generated from topology data layer
     * @param workspaceName workspace to read geometries
     */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
                                            String tableName,
                                            String spatialColumn,
                                            double x, double y, double tolx, double toly,
                                            int srid, 
                                            String[] queryConditions, 
                                            ArrayList attributeNames, 
                                            Vector<ArrayList> attributeValues, 
                                            Vector<Object> geometries, 
                                            boolean topology,
                                            String workspaceName)
    {
        // Clears attributeNames and attributeValues, then fills them from the rows of tableName
        // whose spatial column interacts with the rectangle centred on x, y and extending tolx and
        // toly each way. The geometry column named spatialColumn is loaded into geometries, one
        // JGeometry per row; the other scalar columns supply the attribute names once and one list
        // of string values per row. Returns false for missing arguments or any failure, with both
        // result lists cleared.
        if(dataSource==null || tableName==null || spatialColumn==null)
        {
            return false;
        }
        
        if(attributeNames==null || attributeValues==null)
        {
            return false;
        }
        
        // clear result
        attributeNames.clear();
        attributeValues.clear();
        
        Connection conn=null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        
        // One SELECT is built per query condition and the pieces are joined with UNION ALL;
        // without conditions a single SELECT runs.
        int loop = 1;
        if(queryConditions!=null && queryConditions.length>0)
        {
            loop = queryConditions.length;
        }
        
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn= adb.getConnection();
            
            query = "";
            for(int i=0; i<loop; i++)
            {
                // always using alias 'mv_srctb' for the table for potential
                // SQLType attributes
                String querystr="select * from " + checkSqlName(tableName) + " mv_srctb" + 
                        " where ";
            
                 StringBuffer sb = new StringBuffer(256);
                String sptcolumn = checkSqlName(spatialColumn);
                // A column name without an "MDSYS." prefix is qualified with the mv_srctb alias,
                // so GEOM becomes mv_srctb.GEOM; the name still passes checkSqlName first, which
                // throws on a malformed name.
                if(spatialColumn.toUpperCase().indexOf("MDSYS.")==-1)
                {
                    sptcolumn = "mv_srctb."+spatialColumn;
                }
                
                if(!topology)
                {
                   // Plain tables use SDO_RELATE with an ANYINTERACT mask, while topology tables
                   // use SDO_ANYINTERACT; both compare against a rectangle polygon and test for
                   // 'TRUE'.
                   sb.append("MDSYS.SDO_RELATE(").
                      append(sptcolumn).append(", ").
                      append("MDSYS.SDO_GEOMETRY(2003,");
                }
                else
                {
                    sb.append("SDO_ANYINTERACT(").
                        append(sptcolumn).append(", ").
                            append("MDSYS.SDO_GEOMETRY(2003,");
                }
                
                // An SRID of 0 leaves the rectangle's SRID as SQL NULL rather than 0.
                if(srid==0)
                {
                  sb.append("NULL");
                }
                else
                {
                  sb.append(srid);
                }
                
                if(!topology)
                {
                   // SDO_ELEM_INFO_ARRAY(1, 1003, 3) declares a rectangle given by its lower-left
                   // and upper-right corners; with x=100, y=50, tolx=2, toly=1 the ordinates are
                   // 98.0, 49.0, 102.0, 51.0.
                   sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), "+
                          "MDSYS.SDO_ORDINATE_ARRAY(").append(x-tolx).append(",").
                               append(y-toly).append(",").append(x+tolx).
                               append(",").append(y+toly).append(")), ").
                               append("'mask=ANYINTERACT querytype=WINDOW') = 'TRUE'");
                }
                else
                {
                   sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), "+
                          "MDSYS.SDO_ORDINATE_ARRAY(").append(x-tolx).append(",").
                               append(y-toly).append(",").append(x+tolx).
                               append(",").append(y+toly).append("))) ").
                               append(" = 'TRUE'");
                }
               
                if(queryConditions!=null && queryConditions[i]!=null)
                {
                  // A non-null condition is appended after " and " exactly as given; a null entry
                  // leaves that piece without an extra condition.
                  sb.append(" and "+queryConditions[i]);
                }
                querystr += sb.toString();

                if(i>0)
                {
                    query+="\nunion all\n";
                }
     
                query += querystr;
            }
            log.log(Level.INFO,"Identify query:\n"+query);
          
            // Any workspace other than LIVE is entered on this connection before the query runs;
            // the finally block switches back to LIVE before closing.
            if(workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) {
                oracle.sdovis.util.Util.gotoWorkspace(conn, workspaceName); 
            }
            st = conn.prepareStatement(query);
           
            rs = st.executeQuery();
          
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first=true;
          
            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i=1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname = rsmeta.getColumnName(i);
                   
                    // Only a column named exactly like spatialColumn, ignoring case, with type
                    // MDSYS.SDO_GEOMETRY is loaded as geometry; other geometry and object columns
                    // are complex types and are skipped below.
                    if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") && 
                       colname.equalsIgnoreCase(spatialColumn))
                    {
                      STRUCT str = JDBCUtil.getOracleSTRUCT(rs, i);
                      JGeometry geom  = JGeometry.load(str);
                    
                      // store the identified geometry
                      geometries.add(geom);
                    }
                    else
                    {
                      int type = rsmeta.getColumnType(i);  
                      if(!isComplexType(type))
                      {
                        // store original attribute name for the first 
                        // time loop
                        if(first)
                        {
                          // Names are recorded only while reading the first row, so attributeNames
                          // has one entry per scalar column and each attrvalues list follows the
                          // same order.
                          attributeNames.add(colname);
                        }
                        Object obj = rs.getObject(i);

                        // if the object is a numeric or date object
                        // for NULL value, this creates a cretain impact
                        // on the column data type in the result set
                        // the column becomes string instead of the orginal
                        // type.
                        if(obj == null)
                        {
                              // A SQL NULL becomes an empty string, so every value list has one
                              // entry per scalar column.
                              attrvalues.add("");
                        }
                        else
                        {
                          attrvalues.add(obj.toString());
                        }
                      }
                    }
                }
                attributeValues.add(attrvalues);
                first = false;
            }
        } 
        catch (Exception ex)
        {
            flushError(query, ex);
            // Both result lists are cleared on failure; geometries is not, so it may keep
            // geometries loaded before the failure.
            attributeNames.clear();
            attributeValues.clear();
            return false;
        } 
        finally
        {
            if(rs!=null)
            {
                try{ rs.close(); }
                catch(Exception re){}
            }
          
            if(st!=null)
            {
                try{ st.close(); }
                catch(Exception re){}
            }
          
            if(conn!=null)
            {
                // The workspace is reset to LIVE before the connection is closed, ignoring any
                // error from that switch.
                if(workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) {
                  try {
                      oracle.sdovis.util.Util.gotoWorkspace(conn, "LIVE");
                    } catch (java.lang.Exception we) { }
                }
                try{ conn.close(); }
                catch(Exception re){}
            }  
        }
        
        return true;
    }
    
  /**
     * Get attribute names, and values for features which are defined in
     * the sql expression belonging to the specified data source and 
     * at the position ('x', 'y'). User can specify a tolerance value to let 
     * the system finds all features which are within the tolx and toly.
     * 
     * @param dataSource data source
     * @param sqlExpression sql statement
     * @param spatialColumn spatial column
     * @param x x coordinate
     * @param y y coordinate
     * @param tolx tolerance in x direction
     * @param toly tolerance in y direction
     * @param srid SRID of the data
     * @param attributeNames a string array storing attribute names which
     *        are defined in the table
     * @param attributeValues a list of attribute value arrays corresponding
     *        to attribute names
     * @param geometries, geometry objects which are identified
     * @param workspaceName workspace to read geometries
     */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
                                            String sqlExpression,
                                            String spatialColumn,
                                            double x, double y, double tolx, double toly,
                                            int srid, 
                                            ArrayList attributeNames, 
                                            Vector<ArrayList> attributeValues, 
                                            Vector<Object> geometries,
                                            String workspaceName)
    {
       // Same as the table-based overload, but the rows come from sqlExpression wrapped as an
       // inline view, the spatial column is used exactly as given, always with SDO_RELATE, and no
       // extra conditions or UNION ALL are added. The expression is spliced into the query text
       // unchanged.
       if(dataSource==null || sqlExpression==null || spatialColumn==null)
        {
            return false;
        }
        
        if(attributeNames==null || attributeValues==null)
        {
            return false;
        }
        
        // clear result
        attributeNames.clear();
        attributeValues.clear();
        
        Connection conn=null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn= adb.getConnection();
            // Wrapping the expression as "select * from (expression) where ..." lets any SELECT be
            // filtered by the window test without parsing it.
            query="select * from (" + sqlExpression + ") where ";
                 
             StringBuffer sb = new StringBuffer(256);
            String sptcolumn = spatialColumn;
          
            sb.append("MDSYS.SDO_RELATE(").
                  append(sptcolumn).append(", ").
                              append("MDSYS.SDO_GEOMETRY(2003,");
                
            if(srid==0)
            {
                sb.append("NULL");
            }
            else
            {
                sb.append(srid);
            }

            // The window is the same rectangle as in the table-based overload: x and y plus and
            // minus the tolerances, lower-left corner first.
            sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), "+
                      "MDSYS.SDO_ORDINATE_ARRAY(").append(x-tolx).append(",").
                          append(y-toly).append(",").append(x+tolx).
                              append(",").append(y+toly).append(")), ").
                                  append("'mask=ANYINTERACT querytype=WINDOW') = 'TRUE'");
               
            query += sb.toString();

            log.log(Level.INFO,"Identify query:\n"+query);
          
            if(workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) {
                oracle.sdovis.util.Util.gotoWorkspace(conn, workspaceName);
            }

            st = conn.prepareStatement(query);
           
            rs = st.executeQuery();
          
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first=true;
          
            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i=1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname = rsmeta.getColumnName(i);
                   
                    // As in the other overload, only the column named like spatialColumn with type
                    // MDSYS.SDO_GEOMETRY is loaded as a JGeometry; a dotted spatialColumn will not
                    // equal a result column name.
                    if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") && 
                       colname.equalsIgnoreCase(spatialColumn))
                    {
                      STRUCT str = JDBCUtil.getOracleSTRUCT(rs, i);
                      JGeometry geom  = JGeometry.load(str);
                    
                      // store the identified geometry
                      geometries.add(geom);
                    }
                    else
                    {
                      int type = rsmeta.getColumnType(i);  
                      if(!isComplexType(type))
                      {
                        // store original attribute name for the first 
                        // time loop
                        if(first)
                        {
                          attributeNames.add(colname);
                        }
                        Object obj = rs.getObject(i);

                        // if the object is a numeric or date object
                        // for NULL value, this creates a cretain impact
                        // on the column data type in the result set
                        // the column becomes string instead of the orginal
                        // type.
                        if(obj == null)
                        {
                              attrvalues.add("");
                        }
                        else
                        {
                          attrvalues.add(obj.toString());
                        }
                      }
                    }
                }
                attributeValues.add(attrvalues);
                first = false;
            }
        } 
        catch (Exception ex)
        {
            flushError(query, ex);
            attributeNames.clear();
            attributeValues.clear();
            return false;
        } 
        finally
        {
            if(rs!=null)
            {
                try{ rs.close(); }
                catch(Exception re){}
            }
          
            if(st!=null)
            {
                try{ st.close(); }
                catch(Exception re){}
            }
            
            if(conn!=null)
            {
                if(workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) {
                  try {
                        oracle.sdovis.util.Util.gotoWorkspace(conn, "LIVE");
                    } catch (java.lang.Exception we) { }
                }
                try{ conn.close(); }
                catch(Exception re){}
            }  
        }
    
        return true;
    }
    
    /**
     * Logs the query at INFO when there is one and the exception message at SEVERE; a null
     * exception logs nothing. The stack trace is not logged.
     */
    private static void flushError(String query, Exception ex)
    {
      if(ex==null)
      {
          return;
      }
     
      if(query!=null)
      {
          log.info("Query: "+query);
      }
      log.severe("Exception: "+ex.getMessage());
    }
    
  /**
   * Reads the metadata of the annotation text table for a give scheme, table, and column,
   * returns the result in a 3 element string array, or null if there are errors
   *   result[0]: map base scale
   *   result[1]: text expression
   *   result[2]: text attributes
   *
   * @param dataSource data source
   * @param tableName table name
   * @param columnName column name
   * @return annotation metadata elements, or null
   */
    
    @SuppressWarnings("unused")
    public static String[] getAnnotationTextTableMetadata(String dataSource, String tableName, String columnName)
    {
        // Returns {map base scale, text expression, text attributes} for one annotation text
        // column, or null. The scale is turned into text with String.valueOf, so 25000 becomes
        // "25000.0".
        if( dataSource==null || tableName==null || columnName==null )
        {
            return null;
        }
        
        ArrayList list = new ArrayList();
        Connection conn=null;
        PreparedStatement st= null;
        ResultSet rs = null;
        String querystr = null;
        String owner =null;
        String tbName = tableName;
        try
        {
            AbstractDBDataSource adb= (AbstractDBDataSource)DSManager.get( dataSource );
            String user = ( (NativeOracleDataSource)adb ).getUser();
            conn= adb.getConnection();
            
            //
            // Annotation text is only available for versions 11gR1
            //   and server patch 10.2.0.3 and 10.2.0.4
            String dbVersion = oracle.sdovis.util.Util.getDBVersion( conn );
            if(!oracle.sdovis.util.Util.is11gOrAfter(conn))
            {
                if(dbVersion.indexOf("10.2.0.3")<=0 && dbVersion.indexOf("10.2.0.4")<=0)
                {
                    log.log(Level.WARNING, "Annotation texts are not supported by database "+dbVersion);
                    return null;
                }
            }         
            
            owner = user;
            // A name like "OTHER.LABELS" splits into owner OTHER and table LABELS; a bare name
            // uses the data source user, and all three bound values are uppercased.
            int index = tableName.indexOf(".");
            if(index>-1)
            {
                owner = tableName.substring( 0, index );
                tbName = tableName.substring(index+1, tableName.length() );
            }
            
            querystr = "select map_base_scale,text_expression,text_attributes "+
              "from  all_annotation_text_metadata "+
              "where  owner = :1 and table_name = :2 and column_name = :3";
    
            st = conn.prepareStatement(querystr);
            st.setString(1,owner.toUpperCase());
            st.setString(2,tbName.toUpperCase());
            st.setString(3,columnName.toUpperCase());
    
            rs = st.executeQuery();
            if( rs.next() )
            {
                double mapScale            = rs.getDouble(1);
                String expr             = rs.getString(2);
                String attrs         = rs.getString(3);
                
                String [] result               = new String[3];
                result[0]                   = String.valueOf(mapScale);
                
                result[1]               = expr;
                result[2]           = attrs;
                
                // Only the first matching row is used; no row, a refused version and any exception
                // all end in null, and exceptions are not logged.
                return result;
            }
        } 
        catch (Exception ex)
        {
        } 
        finally
        {
            if(rs!=null)
            {
                try{ rs.close(); }
                catch(Exception re){}
            }
            if(st!=null)
            {
                try{ st.close(); }
                catch(Exception re){}
            }
            if(conn!=null)
            {
                try{ conn.close(); }
                catch(Exception re){}
            }
        }
        
        return null;
    }
    /**
     * This method retrieves the list of annotation text columns from a data source
     * @param dataSource A String object, data source id
     * @param tableName A String object, table name
     * @return a String[]
     */
    public static String[] getAnnotationTextColumns(
                String dataSource,
                String tableName
    ) {
        // Lists annotation text columns of a table, sorted: top-level MDSYS.ST_ANNOTATION_TEXT
        // columns by name and matching attributes of other object columns as COLUMN.ATTRIBUTE.
        // Returns null for null arguments, on failure or when none exist.
        if (dataSource == null ||
            tableName == null) {
            return null;
        }
        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
       
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            // checkedObjectName asks the database to confirm that the object exists, not just that
            // the name is well formed, and the name it returns is what goes into the query.
            querystr = "select * from " + checkedObjectName(conn, tableName) + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++) {
                int type = rsmeta.getColumnType(i);
                
                String typename = rsmeta.getColumnTypeName(i);
                
                String colname = rsmeta.getColumnName(i);
                if (typename.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT")) {
                   
                    columns.add(colname);
                    continue;
                }
                if (type == Types.STRUCT) {
                    // With "ST_ANNOTATION_TEXT" as the spatial type, getSpatialColumns returns
                    // only attributes whose type name contains that text, without the
                    // SDO_GEOMETRY-only expansions.
                    String [] cols = getSpatialColumns(conn, typename, colname, "ST_ANNOTATION_TEXT");
                    if (cols != null) {
                        for (int k = 0; k < cols.length; k++) {
                            columns.add(cols[k]);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            columns.clear();
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }
        }
        if (columns.size() == 0) {
            return null;
        }
        Collections.sort(columns);
        return (String[])columns.toArray(new String[columns.size()]);
    }

    /**
     * This method updates USER_ANNOTATION_TEXT_METADATA table for a given text column
     * for a given data source.
     * @param   dataSource       String, data source
     * @param   tableName        String, table name
     * @param   columnName       String, column name
     * @param   mapBaseScale     double, map base scale
     * @param   expression       String, expression
     * @param   attributes       String, attributes
     * @return boolean
     */
      
    public static boolean updateUserAnnotationTextMetadata(
                String dataSource,
                String tableName,
                String columnName,
                double mapBaseScale,
                String expression,
                String attributes) {
        // Writes the map base scale, text expression and text attributes of one of the user's
        // annotation text columns. A dotted table name is refused before any connection is made,
        // because user_annotation_text_metadata only covers the current schema.
        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }
        if (tableName == null) {
            log.warning("Table name must be defined.");
            return false;
        }
        if (columnName == null) {
            log.warning("Column name must be defined.");
            return false;
        }
        if (tableName.indexOf(".") > -1) {
            log.warning("Update of annotation text metadata for cross schema user is not allowed.");
            return false;
        }
        Connection conn = null;
        PreparedStatement  updateStmt = null;
        
        String update = "update user_annotation_text_metadata set\n" +
                        "map_base_scale = :1,\n" +
                        "text_expression = :2,\n" +
                        "text_attributes = :3\n" +
                        "where \n" +
                        "table_name = :4 and\n" +
                        "column_name = :5";
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             updateStmt = conn.prepareStatement(update);
             updateStmt.setDouble(1, mapBaseScale);
             updateStmt.setString(2, expression);
             updateStmt.setString(3, attributes);
             updateStmt.setString(4, tableName.toUpperCase());
             updateStmt.setString(5, columnName.toUpperCase());
             // The number of updated rows is not checked, so true only means the statement ran
             // without an exception; no explicit commit is issued here.
             updateStmt.executeUpdate();
        } catch (Exception ex) {
            flushError(update, ex);
            return false;
        } finally {
           
            if (updateStmt != null) {
                 try {
                     updateStmt.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }    
        }
        return true;
    }
      
    /**
     * This method retrieves the list of geometry columns from all_sdo_index_info table,
     * where index type is 'RTREE'.
     * @param   dataSource       String, data source
     * @param   tableName        String, table name
     * @param   excludedColumns  ArrayList, column names to leave out
     * @return String[]          String array of geometry column names
     *
     */
      
    public static String[] getGeometryColumnsFromIndexInfo(
                String dataSource,
                String tableName,
                ArrayList excludedColumns) {
        // Returns the sorted names of columns of the table that have an R-tree spatial index
        // according to all_sdo_index_info, skipping the names in excludedColumns; returns null for
        // null arguments, when nothing is found or on failure, and failures are not logged. The
        // table may be OWNER.TABLE; otherwise the data source user is the index owner.
        if (dataSource == null ||
            tableName == null) {
            return null;
        }
        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        String tabName = tableName;
        String owner = null; 
        int index = tableName.indexOf(".");
        if (index > -1) {
            owner =  tableName.substring(0, index);
            tabName = tableName.substring(index + 1, tableName.length());
        }
        String querystr = null;
       
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = ((NativeOracleDataSource)adb).getUser();
            if (owner != null) {
                user = owner;
            }
            conn = adb.getConnection();
          
            querystr =  "select column_name from all_sdo_index_info where sdo_index_owner = :1 and table_name = :2 and sdo_index_type = 'RTREE'";
            String addtoquery = "";
            if (excludedColumns != null && excludedColumns.size() > 0) {
                String col = (String)excludedColumns.get(0);
                // single quotes are doubled so the names stay string literals
                addtoquery = " and column_name not in ('" + col.toUpperCase().replace("'", "''") + "'";
                for (int i = 1; i < excludedColumns.size(); i++) {
                    col = (String)excludedColumns.get(i);
                    addtoquery = addtoquery + ",'" + col.toUpperCase().replace("'", "''") + "'";
                }
                addtoquery = addtoquery + ")";
            }

            querystr += addtoquery;
            st = conn.prepareStatement(querystr);
            st.setString(1, user.toUpperCase());
            st.setString(2, tabName.toUpperCase());
            rs = st.executeQuery();
            
            while (rs.next()) {
                columns.add(rs.getString(1));
            }
        } catch (Exception ex) {
            columns.clear();
        } finally {
            if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }    
        }
        if (columns.size() == 0) {
            return null;
        }
        Collections.sort(columns);
        return (String[])columns.toArray(new String[columns.size()]);
    }
          /**
     * This method returns a Hashtable which contains column names of not nullable columns
     * of the given table in the given data source.
     *
     * @param dataSource A String object, data source id.
     * @param tableName A String object, table name.
     * @return A Hashtable object which contains not nullable columns.
     */
    public static Hashtable getNotNullColumns(
                        String dataSource,
                        String tableName) {
        // Maps each column declared NOT NULL to its database type name, using the zero-row
        // metadata query after checkedObjectName has confirmed the object exists; returns null for
        // null arguments, on failure or when no column is NOT NULL.
        if (dataSource == null ||
           tableName == null) {
            return null;
        }
        Hashtable columns = new Hashtable();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            querystr ="select * from " + checkedObjectName(conn, tableName) + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++) {
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i); 
                int isnull = rsmeta.isNullable(i);
                // Columns reported as columnNullableUnknown are left out, so only columns the
                // driver reports as definitely not nullable are kept.
                if (isnull == rsmeta.columnNoNulls) {
                    columns.put(colname, typename);
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            columns.clear();
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }    
        }
        if (columns.size() == 0)
            return null;
        return columns;
    }
    

    /**
     * This method returns a Hashtable which contains column names and data types of  no-complex  columns
     * of the given table in the given data source.
     *
     * @param dataSource A String object, data source id.
     * @param tableName A String object, table name.
     * @return A Hashtable object which contains non complex columns and types.
     */
    public static Hashtable<String, String> getNonComplexAttributesAndTypes(
                        String dataSource,
                        String tableName) {
        // Maps each scalar, non-object column of the table to its database type name with the
        // precision appended when it is non-zero, so a NUMBER column with precision 10 is stored
        // as "NUMBER(10)". The object name is confirmed by checkedObjectName first; null
        // arguments, failures and tables with no such column give null.
        if (dataSource == null ||
           tableName == null) {
            return null;
        }
        Hashtable<String, String> columns = new Hashtable<String, String>();
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             querystr = "select * from " + checkedObjectName(conn, tableName) + " where rownum < 1";
             st = conn.prepareStatement(querystr);
             rs = st.executeQuery();
             ResultSetMetaData rsmeta = rs.getMetaData();
             int colCnt = rsmeta.getColumnCount();
             for (int i = 1; i <= colCnt; i++) {
                int type = rsmeta.getColumnType(i); 
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i); 
                int precision = rsmeta.getPrecision(i);
                if (!oracle.mapviewer.builder.util.Methods.isComplexType(type) && type != Types.STRUCT) {
                    if (precision != 0) {
                        typename = typename +"(" + precision +")";
                    }
                    columns.put(colname, typename);
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            columns.clear();
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }    
        }
        if (columns.size() == 0)
            return null;
        return columns;
    }
    
    /**
     * Gets table name and geometry column names from table gemotry metadata
     * @param   dataSource       String, data source
     * @return Hashtable, hashtable of geometry columns keyed by their respective table names
     */
    public static Hashtable getTableAndColumnFromGeometryMetadata(String dataSource) {
        // Maps each table in user_sdo_geom_metadata to one geometry column, both uppercased. On
        // 10g and later, topology feature columns are removed and tables used as network link,
        // node or LRS tables are left out entirely.
        if (dataSource == null) {
            return null;
        }
        Hashtable columns = new Hashtable();
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             if (oracle.sdovis.util.Util.is10gOrAfter(conn)) {
                 querystr = "select distinct table_name, column_name from \n" +
                            "(select table_name, column_name from user_sdo_geom_metadata minus " +
                            " select table_name, column_name from user_sdo_topo_metadata)\n" + 
                            " where table_name not in\n " +
                            " (select link_table_name from user_sdo_network_metadata where link_table_name is not null\n " +
                            "  union all\n " +
                            "  select node_table_name from user_sdo_network_metadata where node_table_name is not null\n " +  
                            "  union all\n " +
                            "  select lrs_table_name from user_sdo_network_metadata where lrs_table_name is not null)\n" + 
                            " order by table_name";
             } else {
                querystr = "select distinct table_name, column_name from user_sdo_geom_metadata order by table_name"; 
             }
             st = conn.prepareStatement(querystr);
             rs = st.executeQuery();
             while (rs.next()) {
                String table = rs.getString(1);
                String column = rs.getString(2);
                // put overwrites earlier entries, so a table with two geometry columns keeps only
                // the one whose row arrives last.
                columns.put(table.toUpperCase(), column.toUpperCase());
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            columns.clear();
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch (Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }    
        }
        if (columns == null || columns.size() == 0)
            return null;
        return columns;
    }
    
    /**
     * This method checks whether a table is a version enabled
     *
     * @param dataSource String, data source
     * @param owner String, owner of the table
     * @param table String, table name
     * @return boolean
     */
    public static boolean isVersionedTable(
                               String dataSource, 
                               String owner, 
                               String table) {
        // Returns true when all_wm_versioned_tables lists the table for the given owner, or for
        // the data source user when owner is null; both names are uppercased before binding, and a
        // missing table, a null table argument or a failure give false.
        if (dataSource == null || table == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        String querystr = null;
        String user = owner;
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             if (user == null) {
                 user = adb.getUser();
             }  
             querystr = "select table_name from all_wm_versioned_tables where  owner = ? and table_name = ?";
             st = conn.prepareStatement(querystr);
             st.setString(1, user.toUpperCase());
             st.setString(2, table.toUpperCase());
             rs = st.executeQuery();
             return (rs.next());
        } catch (Exception ex) {
            flushError(querystr, ex);
            return false;
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }          
        }
    }
    
    /**
     * This method returns the list of workspace names owned by the given owner.
     * If owner is null, current user is assumed to be the owner.
     * @param dataSource String, data source
     * @param owner String, table owner
     * @return String[] 
     */
    public static String[] getWorkspaceNames(
                               String dataSource, 
                               String owner) {
        // Returns the sorted workspace names owned by the given owner, or by the data source user
        // when owner is null. Unlike most methods here, no workspaces gives an empty array rather
        // than null; null means a null data source or a failure.
        if (dataSource == null) {
            return null;
        }
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        ArrayList<String> wspNames = new ArrayList<String> ();
        String querystr = null;
        String user = owner;
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             if (user == null) {
                 user = adb.getUser();
             }  
             querystr = "select workspace from all_workspaces where owner = ?";
             st = conn.prepareStatement(querystr);
             st.setString(1, user.toUpperCase());
             rs = st.executeQuery();
             while (rs.next()) {
                 wspNames.add(rs.getString(1));
             }
        } catch (Exception ex) {
            flushError(querystr, ex);
            wspNames = null;
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }          
        }
        if (wspNames == null) {
            return null;
        }
        if (wspNames.size() > 0) {
            Collections.sort(wspNames);
        }
        return wspNames.toArray(new String[wspNames.size()]);
    } 
    
    /**
     * This method returns the list of savepoint names for the given workspace.
     *
     * @param dataSource String, data source
     * @param owner String, owner of the workspace
     * @param workspace, workspace name
     * @return String[]
     */
    public static String[] getWorkspaceSavepoints(
                               String dataSource, 
                               String owner,
                               String workspace) {
        // Returns the sorted savepoint names of a workspace for the given owner, or the data
        // source user when owner is null. The owner is uppercased but the workspace is bound as
        // given; no savepoints gives an empty array, while null means a missing argument or a
        // failure.
        if (dataSource == null ||
            workspace == null) {
            return null;
        }
        Connection conn = null;
        PreparedStatement  st = null;
        ResultSet rs = null;
        ArrayList<String> wspspNames = new ArrayList<String>();
        String querystr = null;
        String user = owner;
        try {
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
             conn = adb.getConnection();
             if (user == null) {
                 user = adb.getUser();
             }  
             querystr = "select savepoint from all_workspaces_savepoints where owner = ? and workspace = ?";
             st = conn.prepareStatement(querystr);
             st.setString(1, user.toUpperCase());
             st.setString(2, workspace);
             rs = st.executeQuery();
             while (rs.next()) {
                 wspspNames.add(rs.getString(1));
             }
        } catch (Exception ex) {
            flushError(querystr, ex);
            wspspNames = null;
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (st != null) {
                 try {
                     st.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }          
        }
        if (wspspNames == null) {
            return null;
        }
        if (wspspNames.size() > 0) {
            Collections.sort(wspspNames);
        }
        return wspspNames.toArray(new String[wspspNames.size()]);
    }
    
    /**
     * This method returns the list of primary key column names of a table.  If the table does not
     * exist or if the table has no primary key, this method returns null.
     * @param dataSource String, data source
     * @param table String, table name
     * @return String[]
    */
    public static String[] getPrimaryKeyColumns(
                        String dataSource,
                        String table) {
        if ( dataSource == null || table == null) {
            return null;
        }
        Connection conn = null;
        ResultSet rs = null;
        ArrayList<String> pkNames = new ArrayList<String>();
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            // getPrimaryKeys is called with null catalog and schema, so the table is looked up in
            // every schema the driver searches, and the name must match the stored spelling.
            DatabaseMetaData meta = conn.getMetaData();
            rs = meta.getPrimaryKeys(null, null, table);
            while (rs.next()) {
                // Column 4 of the JDBC primary key result is COLUMN_NAME; the key sequence in
                // column 5 is not read, and the later sort puts the names in alphabetical rather
                // than key order.
                pkNames.add(rs.getString(4));
            }
            
        } catch (Exception ex) {
            flushError(null, ex);
            pkNames.clear();
        } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch(Exception re) {
                 }
             }
             if (conn != null) {
                 try {
                    conn.close();
                 } catch (Exception re) {
                 }
             }           
        }
        if (pkNames.size() == 0) {
            return null;
        }
        if (pkNames.size() > 0) {
            Collections.sort(pkNames);
        }
        return pkNames.toArray(new String[pkNames.size()]);
    }
    
     /**
     * This method enables versioning for a version un-enabled table
     * @param dataSource  String, data source
     * @param table       string, table name
     * @return boolean
     *
     */
    public static boolean enableVersioning( 
                              String dataSource, 
                              String table) {
        // Runs dbms_wm.EnableVersioning for the table inside an anonymous PL/SQL block, with the
        // table bound as the first argument and the literal 'VIEW_WO_OVERWRITE' as the second.
        // Returns false for null arguments or when the call fails.
        if (dataSource == null ||
            table == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        CallableStatement callstmt = null;
        String callStr = "declare\n" +
                         "begin\n" +
                         "dbms_wm.EnableVersioning(?," + 
                         "'" + "VIEW_WO_OVERWRITE" + "');\n" +
                         "end;\n";
        
        try {
           AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
           conn = adb.getConnection();
           callstmt = conn.prepareCall(callStr);
           callstmt.setString(1, table);
           callstmt.execute();
        } catch (Exception ex) {
             flushError(callStr, ex);
             return false;
        } finally {
             if (callstmt != null) {
                 try {
                     callstmt.close();
                 } catch (Exception ex) {
                 }
             }
             if (conn != null) {
                 try {
                     conn.close();
                 } catch (Exception ex) {
                 }
             }
         }
         return true;
    }
    
     /**
     * This method creates a workspace
     * @param dataSource  String, data source
     * @param workspace   String, workspace name
     * @return boolean
     *
     */
    public static boolean createWorkspace( 
                              String dataSource, 
                              String workspace) {
        // Runs dbms_wm.CreateWorkspace with the workspace name bound as the first argument and the
        // literal 'VIEW_WO_OVERWRITE' as the second, inside an anonymous PL/SQL block; returns
        // false for null arguments or when the call fails.
        if (dataSource == null ||
            workspace == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        CallableStatement callstmt = null;
        String callStr = "declare\n" +
                         "begin\n" +
                         "dbms_wm.CreateWorkspace(?," +
                         "'" + "VIEW_WO_OVERWRITE" + "');\n" +
                         "end;\n";
        
        try {
           AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
           conn = adb.getConnection();
           callstmt = conn.prepareCall(callStr);
           callstmt.setString(1, workspace);
           callstmt.execute();
        } catch (Exception ex) {
             flushError(callStr, ex);
             return false;
        } finally {
             if (callstmt != null) {
                 try {
                     callstmt.close();
                 } catch (Exception ex) {
                 }
             }
             if (conn != null) {
                 try {
                     conn.close();
                 } catch (Exception ex) {
                 }
             }
         }
         return true;
    }
    
    /**
     * Verifies that the given name denotes an existing database object and returns it.
     */
    private static String checkedObjectName(Connection conn, String name) throws SQLException {
        // dbms_assert.sql_object_name succeeds only for an existing object, so a misspelled or
        // missing table fails here with SQLException before the caller's metadata query is built;
        // the string the function returns is what the caller uses.
        PreparedStatement ps = conn.prepareStatement("select sys.dbms_assert.sql_object_name(?) from dual");
        try {
            ps.setString(1, name);
            ResultSet r = ps.executeQuery();
            try {
                if (!r.next()) {
                    throw new SQLException("Invalid object name: " + name);
                }
                // The inner finally closes the ResultSet before the outer one closes the
                // statement, so both are released whether the name passes or the exception is
                // thrown.
                return r.getString(1);
            } finally {
                r.close();
            }
        } finally {
            ps.close();
        }
    }
}
