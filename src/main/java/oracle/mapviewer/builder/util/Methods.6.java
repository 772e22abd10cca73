package oracle.mapviewer.builder.util;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;
import oracle.mapviewer.builder.mapcache.MapCacheModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Helper methods as static members
 *
 * information from database
 *
 */
public class Methods
{
  /**
   * Every database method here takes a fresh connection from the named data source and closes it
   * in its finally block. Errors go to flushError and come back as null or false rather than as
   * exceptions, so a failure cannot be told apart from "not found". A data source that is not an
   * AbstractDBDataSource fails the cast and ends the same way.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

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
        style.name = rs.getString("NAME");
        style.type = rs.getString("TYPE");
        style.description = rs.getString("DESCRIPTION");

        // The casts require the Oracle driver's CLOB and BLOB types. Any other type throws
        // ClassCastException, which the outer catch turns into a null result. LOB positions start
        // at 1, so getSubString(1, length) reads the whole definition.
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
          // A failed read of the definition leaves style.definition unset; the rest of the row is
          // still returned.
          defStr = null;
        }

        if (blobImage == null)
          style.image = null;
        else
        {
          try
          {
            // Images shorter than 5 bytes are treated as absent, and so are images that cannot be
            // read.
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
      // Resources are closed in reverse order of opening. Exceptions from close are ignored so
      // they cannot replace the value being returned.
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
    if (originSource == null || originStyle == null ||
        targetSource == null || targetStyle == null)
      return false;

    // Copying a style onto itself is refused; source and name are compared ignoring case.
    if (originSource.equalsIgnoreCase(targetSource) &&
        originStyle.equalsIgnoreCase(targetStyle))
      return false;

    StyleRowData model = getStyle(originSource, originStyle);
    // A null result covers both a missing style and a read error.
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

    // Copying a map cache onto itself is refused; source and name are compared ignoring case.
    if (originSource.equalsIgnoreCase(targetSource) &&
        originMapCache.equalsIgnoreCase(targetMapCache))
      return false;

    MapCacheModel model = getMapCache(originSource, originMapCache);
    // A null result covers both a missing map cache and a read error.
    if (model == null)
      return false;

    return insertMapCache(targetSource, targetMapCache, model.description,
                          model.tilesTable, model.isOnline, model.isInternal,
                          model.definition, model.basemap, model.mapAdapter);
  }

  /**
   * Get mapcache from user_sdo_cached_maps for the input mapcache name and data source.
   * @param dataSrc data source name
   * @param mapCacheName mapcache name (in user_sdo_cached_maps)
   * @return MapCacheModel object - null if no mapcache with that name or there's any error.
   */
  public static MapCacheModel getMapCache(String dataSrc, String mapCacheName)
  {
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
        model.name = rs.getString("NAME");
        model.description = rs.getString("DESCRIPTION");
        model.isOnline = rs.getString("IS_ONLINE");
        model.tilesTable = rs.getString("TILES_TABLE");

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
            // The same threshold applies to the adapter: fewer than 5 bytes or a read error leaves
            // mapAdapter null.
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
      // Any matching row means the srid is geodetic; a query error also gives false.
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
      // If either name fails the check, an exception is thrown and the method returns false.
      column = checkSqlName(conn, column);
      query = "SELECT count(*) FROM " + table;
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      
      if (!rs.next())
        return false;
      long size = rs.getLong(1);
      
      // get count of column (distinct)
      query = "select count(*) from " + "(select distinct " + column + " from " +
              table + ")";
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      
      if (!rs.next())
        return false;
      long count = rs.getLong(1);
      
      // Duplicated values make the distinct count smaller than the row count. An empty table gives
      // 0 for both counts and so counts as valid.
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
    if (dataSource == null)
      return false;
    Connection conn = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      // indexOf returns -1 when the text is absent, and "< 1" also rejects a match at index 0, so
      // " 10." must follow at least one character of the version string. The leading space keeps a
      // version such as "110." from matching.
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
      String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
      // Only major versions 10, 11 and 12 are recognised; any other version string gives false. As
      // in is10g, a match at index 0 does not count.
      if (dbVersion.indexOf(" 10.") > 0 || dbVersion.indexOf(" 11.") > 0 ||
          dbVersion.indexOf(" 12.") > 0)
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
      // Only major versions 11 and 12 are recognised; any other version string gives false.
      if (dbVersion.indexOf(" 11.") > 0 || dbVersion.indexOf(" 12.") > 0)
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
   * Insert style into style cache of data source object.
   * @param dataSrc data source name
   * @param name new style name
   * @param style style object to add to cache
   */
  public static void insertStyleIntoCache(String dataSrc, String name,
                                          Style style)
  {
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
    if (dataSrc == null || tableName == null || column == null)
      return null;

    // numParts below 1 is rejected before the array is sized by it.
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
        // For example, min 0, max 100 and numParts 4 give slice 25 and the buckets "0.0 ~ 25.0",
        // "25.0 ~ 50.0", "50.0 ~ 75.0" and "75.0 ~ 100.0". Neighbouring buckets share their
        // boundary value. getDouble returns 0 for SQL NULL, so a column with no non-null values
        // gives buckets of "0.0 ~ 0.0".
        double min = rs.getDouble(1);
        double max = rs.getDouble(2);

        // get range size
        double slice = (max - min) / numParts;

        // now calc buckets
        for (int i = 0; i < numParts; i++)
        {
          // Each boundary is computed from min instead of by adding slice repeatedly, so rounding
          // error does not build up from one bucket to the next.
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
        // Values arrive in ascending order from the query, and the bucket loop relies on that
        // order.
        Double value = new Double(rs.getDouble(1));
        values.add(value);
      }
      int size = values.size();
      double step = (double)size / numParts;


      int n = 0;
      // i is advanced inside the body, not by the loop header, and the loop ends once i reaches
      // the last index. Each bucket starts where the previous one ended. For example, with 10
      // sorted values and numParts 4, step is 2.5, so p is 3, 5, 8 and 10. The buckets are then
      // values[0]~values[2], values[2]~values[4], values[4]~values[7] and values[7]~values[9].
      // With fewer than two rows the loop never runs and every entry stays null.
      for (int i = 0; i < size - 1; n++)
      {
        double start =
            ((Double)values.get(i)).doubleValue();
        // Adding 0.5 before truncating rounds step * (n + 1) to the nearest position.
        int p = (int)(step * (n + 1) + 0.5);
        i = p - 1;
        double end = 0;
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
      // Unquoted identifiers are stored in upper case in the dictionary, so the name is
      // upper-cased before the lookup. A table created with a quoted mixed-case name is not found.
      // tabs lists only tables owned by the connecting user.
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
      // Both names are upper-cased to match the dictionary, as in tableExists. Only the first
      // matching index name is returned.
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
      // The query's result is never read and the input is returned unchanged. The call matters
      // only because the database raises an error for a name that fails the qualified SQL name
      // check, and that SQLException reaches the caller's catch block. Table and column names
      // cannot be bound as parameters, so callers pass them through here before putting them into
      // SQL text.
      ps = conn.prepareStatement(
          "select sys.dbms_assert.qualified_sql_name(:1) from dual");
      ps.setString(1, name);
      rs = ps.executeQuery();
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
      // The name is upper-cased before the check and then placed in the DDL text as it is.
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
      // The name is upper-cased before the check and then placed in the DDL text as it is. The
      // method returns true only when the statement and the commit both succeed.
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
      delStmt =
          "delete from user_sdo_geom_metadata where table_name = :1 and column_name = :2";
      dropStmt = conn.prepareStatement(delStmt);
      dropStmt.setString(1, tableName.toUpperCase());
      dropStmt.setString(2, sptColumnName.toUpperCase());
      // The number of deleted rows is not checked, so the method returns true even when no
      // metadata row matched.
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
}
