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

/**
 * Database lookups that read map, theme, style and column names, and resolve
 * theme and style types from their stored definitions.
 */
public class Methods {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Validates and qualifies the name through the database before it is concatenated into SQL, so
   * callers never splice raw user input into a query. It throws if no row comes back, and closing
   * the statement in finally also closes its result set.
   */
  private static String qualifiedTableName(Connection conn, String tableName) throws SQLException {
    PreparedStatement ps = conn.prepareStatement("select sys.dbms_assert.qualified_sql_name(?) from dual");
    try {
      ps.setString(1, tableName);
      ResultSet r = ps.executeQuery();
      if (!r.next())
        throw new SQLException("Invalid table name: " + tableName);
      return r.getString(1);
    } finally {
      ps.close();
    }
  }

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
      flushError(querystr, ex);
      mapNames = null;
    } finally {
      // Each close sits in its own try, so a failure closing the result set or statement still
      // lets the connection close. The order is result set, then statement, then connection.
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
    // Null is returned both when the query fails and when no maps exist, so callers cannot tell
    // the two apart.
    if (mapNames == null || (mapNames != null && mapNames.size() == 0))
      return null;
    return ((String[]) mapNames.toArray(new String[mapNames.size()]));
  }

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
    // Null is returned both on failure and when there are no themes.
    if (themeNames == null || (themeNames != null && themeNames.size() == 0))
      return null;
    return ((String[]) themeNames.toArray(new String[themeNames.size()]));
  }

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
    // Null is returned both on failure and when there are no styles.
    if (styleNames == null || (styleNames != null && styleNames.size() == 0))
      return null;
    return ((String[]) styleNames.toArray(new String[styleNames.size()]));
  }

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
    // Null is returned both on failure and when there are no cached maps.
    if (cacheNames == null || (cacheNames != null && cacheNames.size() == 0))
      return null;
    return ((String[]) cacheNames.toArray(new String[cacheNames.size()]));
  }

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
      st.setString(1, themeName);
      rs = st.executeQuery();
      // Only the first matching row is read. When no row matches, xml stays null and the method
      // returns null.
      if (rs.next()) {
        CLOB stylingRules = (CLOB) rs.getObject("STYLING_RULES");
        StringBuffer defStr = null;
        // CLOB positions start at 1, so the whole value is read in one call starting at position
        // 1.
        defStr = new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
        xml = defStr.toString();
      }
    } catch (Exception ex) {
      // The name is logged only when the failure came after the query text was set.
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

    if (xml == null)
      return null;

    XMLDOMParser parser = new XMLDOMParser();
    // Unparseable XML, a missing styling_rules element, or an empty theme_type all return null,
    // the same as a failed lookup.
    if (!parser.parse(xml))
      return null;

    Node root = parser.getElementNode("styling_rules");
    if (root == null)
      return null;

    String type = XMLDOMParser.getAttribute(root, "theme_type");
    // An empty attribute is treated the same as a missing one.
    if (type == null || (type.length() < 1))
      return null;

    return type;
  }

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
      // The style name is upper-cased before the lookup, while getThemeType binds the theme name
      // exactly as given.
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

    if (xml == null) {
      log.warning("Unable to get definition for style: " + styleName);
      return null;
    }

    // A missing definition is logged and returns null. A definition without AdvancedStyle logs the
    // full XML as well.
    Document doc = XMLDOMParser.parseToDoc(xml);
    Node adv = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
    if (adv == null) {
      log.warning("Invalid advanced style definition. [" + styleName + "]");
      log.warning("XML definition:\n" + xml);
      return null;
    }

    // check for a BucketStyle
    Node elem = XMLDOMParser.getSubElement(adv, "BucketStyle");
    if (elem != null) {
      Node node = XMLDOMParser.getSubElement(elem, "Buckets");
      ArrayList nl = XMLDOMParser.getRealChildNodes(node);
      int nBuckets = 0;
      if (nl != null) {
        nBuckets = nl.size();
      } else nBuckets = 0;

      // With no bucket children the style counts as EqualBucket. Otherwise only the first child's
      // name decides: RangedBucket, or CollectionBucket for anything else.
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

      // A ColorSchemeStyle with an empty Buckets element is EqualColorScheme, and any children
      // make it RangedColorScheme.
      if (nBuckets == 0)
        return "EqualColorScheme";
      return "RangedColorScheme";
    }

    // check for a VariableMarkerStyle
    elem = XMLDOMParser.getSubElement(XMLDOMParser.getSubElement(adv, "VariableMarkerStyle"),
        "Buckets");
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

    return null;
  }

  /**
   * This method has no null check on dataSource, unlike the other lookups. It returns null on
   * failure or when no owners are found.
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

    if (names.size() > 0) {
      String[] out = new String[names.size()];
      Object[] obj = names.toArray();
      for (int i = 0; i < obj.length; i++)
        out[i] = (String) obj[i];
      return out;
    }

    return null;
  }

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

      // The rownum < 1 filter returns no rows. Only the result set metadata is read, so the query
      // costs no row fetch whatever the table size.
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
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }

      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // On any failure the partial list is cleared, so the caller gets null rather than an
      // incomplete column list.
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
    // The names are sorted by natural String order, which is case-sensitive.
    Collections.sort(columns);
    return ((String[]) columns.toArray(new String[columns.size()]));
  }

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

      // The query is for metadata only and returns no rows. The table name goes through
      // qualifiedTableName before it is spliced in.
      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);

        for (int j = 0; j < attrTypes.length; j++) {
          // The type name match ignores case. The break keeps a column from being added twice when
          // attrTypes lists the same type more than once.
          if (typename.equalsIgnoreCase(attrTypes[j])) {
            columns.add(colname);
            break;
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // On failure the partial list is cleared, so the method returns null.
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

      // The query is for metadata only and returns no rows. The table name goes through
      // qualifiedTableName before it is spliced in.
      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);
        if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY")) {
          columns.add(colname);
        }
        else if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
          // A GeoRaster column is listed by its SPATIALEXTENT sub-field, for example RASTER
          // becomes RASTER.SPATIALEXTENT.
          columns.add(colname + ".SPATIALEXTENT");
        }
        else if (typename.equalsIgnoreCase("MDSYS.SDO_CART_TEXT")) {
          // One cartographic text column yields three entries, such as T.LOCATION, T.LEADER_LINE
          // and T.ENVELOPE.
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
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // Clearing here still lets the index-info step below contribute names.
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

      // The query is for metadata only and returns no rows. The table name goes through
      // qualifiedTableName before it is spliced in.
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
          // Object columns are searched for nested SDO_GEORASTER attributes. A direct GeoRaster
          // column matches first and is listed by its plain name.
          String cols[] = getSpatialColumns(conn, typename, colname, "SDO_GEORASTER");
          if (cols != null) {
            for (int k = 0; k < cols.length; k++)
              columns.add(cols[k]);
          }
        }
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // On failure the partial list is cleared, so the method returns null.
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

      // The query is for metadata only and returns no rows. The table name goes through
      // qualifiedTableName before it is spliced in.
      querystr = "select * from " + qualifiedTableName(conn, tableName) + " where rownum < 1";
      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);
        // Only direct SDO_TOPO_GEOMETRY columns are listed. Object columns are not searched for
        // nested topology attributes.
        if (typename.equalsIgnoreCase("MDSYS.SDO_TOPO_GEOMETRY"))
          columns.add(colname);
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      // On failure the partial list is cleared, so the method returns null.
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

}
