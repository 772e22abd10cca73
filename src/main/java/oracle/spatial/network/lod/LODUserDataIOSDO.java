/*
 * Reads and writes per-element user data columns for network nodes, links, paths, subpaths and
 * feature layers, using a connection, network metadata and a category ID held as instance state. A
 * read resolves the table from the type string and keeps only the metadata's user-data names that
 * exist as table columns. It then queries those columns by ID list and turns each row into a
 * UserDataImpl, ordered to match the requested IDs. A write builds an UPDATE over the same
 * filtered columns, binds each value by its declared type and sends rows through Oracle update
 * batching. The partition methods pass node IDs, then link IDs, through these and record the
 * category on the partition; init or the three-argument constructor must run before any of them.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.UserDataMetadata;
import oracle.spatial.network.lod.util.QueryUtility;
import oracle.spatial.util.JDBCUtil;
import oracle.spatial.util.Logger;

/**
 * LODUserDataIOSDO
 *
 * Implements LODUserDataIO interface and provides implementation to read and write user data to 
 * nodes and links in a LogicalPartition object.
 * 
 */
public class  LODUserDataIOSDO implements LODUserDataIO{
  /**
   * Static logger shared by every instance and by the static helpers below.
   */
  private static final Logger logger = Logger.getLogger(LODUserDataIOSDO.class.getName()); 
  /**
   * Integer codes produced by getIntTableType and used by the switches below; FEATURE_TABLE_TYPE
   * is the fallback for any string that is not one of the four element types.
   */
  protected final static int NODE_TABLE_TYPE = 1;
  protected final static int LINK_TABLE_TYPE = 2;
  protected final static int PATH_TABLE_TYPE = 3;
  protected final static int SUBPATH_TABLE_TYPE = 4;
  protected final static int FEATURE_TABLE_TYPE = 5;
  /**
   * Category passed by readUserData to queryResultToUserDataArray, independent of the instance's
   * categoryId.
   */
  protected final static int USER_DATA_CATEGORY_DEFAULT = 0; 
  /** max number of records for each update batch */
  protected static final int BATCH_SIZE = 100;
  
  /** Connection to the database */
  protected Connection conn ;
  /** Network metadata */
  protected NetworkMetadata metadata;
  /** User data catory ID */
  protected int categoryId = -1; 
  
  /**
   * Constructor.
   * Note: To read user  data from the database using this instance, 
   *       init() must be called first.
   */
  public LODUserDataIOSDO() 
  {    
  }

  /**
   * Constructor.
   * 
   * @param conn  Connection to the database
   * @param metadata  Network metadata
   * @param categoryId  User data category ID
   */
  public LODUserDataIOSDO(Connection conn, NetworkMetadata metadata, int categoryId)
  {    
    // Delegates to init so both construction paths set the same three fields.
    init(conn, metadata, categoryId);
  }

  /**
   * Initialization.
   * 
   * @param conn  Connection to the database
   * @param metadata  Network metadata
   * @param categoryId  User data category ID
   */
  public void init(Connection conn, NetworkMetadata metadata, int categoryId)
  {
    // No null checks are made here; a null connection or metadata only surfaces when a read or
    // write uses it.
    this.conn = conn;
    this.metadata = metadata;
    this.categoryId = categoryId;
  }
  
  /**
   * Given a spatial network full dataset table type, return its int representation.  
   * 
   * @param tableType Spatial network full dataset type such as "NODE"
   *        
   * @return  the int value for a given a spatial network full dataset type
   */
  public static int getIntTableType(String tableType)
  {
    // Matching is case-insensitive and anything unmatched, including null, maps to
    // FEATURE_TABLE_TYPE; for example "link" gives 2 and "ROADS" gives 5.
    if ("NODE".equalsIgnoreCase(tableType))
      return NODE_TABLE_TYPE;
    else if ("LINK".equalsIgnoreCase(tableType))
      return LINK_TABLE_TYPE;
    else if ("PATH".equalsIgnoreCase(tableType))
      return PATH_TABLE_TYPE;
    else if ("SUBPATH".equalsIgnoreCase(tableType))
      return SUBPATH_TABLE_TYPE;
    else
      return FEATURE_TABLE_TYPE;       
  }
  
   /**
    * Given a feature type, return the feature table name.
    * 
    * @param metadata Network metadata
    * @param featureType Feature layer name
    *         
    * @return  the feature table name for the given feature type.
    */
   private static String getFeatureTableName(NetworkMetadata metadata, String featureType)
   {
     // The feature type string is used directly as the layer name for the metadata lookup.
     FeatureLayerMetadata layerMetadata = metadata.getFeatureMetadata().getFeatureLayerMetadata(featureType);
 
     if (layerMetadata == null)
       {
         logger.error("Invalid feature layer name: " + featureType);
         // A null table name makes getColumnNames return null, which later leads to an exception
         // that the read and write methods catch and log.
         return null;
       }

     return layerMetadata.getFeatureTableName();
   }

  /**
   * Read user data of a given elements. 
   *
   *
   * @param tableType  LOD table type.
   * @param ids        Array of node/link IDs.
   * @return           Array of UserData objects.
   */
  public UserData[] readUserData(String tableType, long[] ids)
  {
    // The result set is not closed separately; closing pstmt in the finally block also closes its
    // current result set under JDBC rules.
    ResultSet rset = null; 
    PreparedStatement pstmt = null;
    UserData[] userDataArray = null;
    String[] userDataNames = null;
      
    // Any exception in the body is logged and swallowed, so callers see null rather than an
    // exception.
    try {
        int intTableType;
        
        String tableName;
        
        String idCol; 
        
        String columnStr;

        UserDataMetadata userDataMetadata = metadata.getUserDataMetadata();
                
        // Without user-data metadata nothing is queried; the partition reader treats the null
        // return as nothing to assign.
        if (userDataMetadata == null)
          {
            logger.info("User data does not exist for network " + metadata.getName());            
            return null;
          }

        // Besides the four element types, getTableName also accepts "PLINK", "METADATA" and
        // feature layer names.
        tableName = getTableName(metadata, tableType);

        // Actual column names of the table, upper-cased, used to drop metadata names that the
        // table does not physically contain.
        HashSet columnNames = getColumnNames(conn, tableName);

        // Names registered for this table type under the instance's category; null means that
        // category defines none for the type.
        userDataNames = userDataMetadata.getUserDataNames(tableType, categoryId);

        intTableType = getIntTableType(tableType);
        
        // The ID column must match the one used as key in the ID-list query and must be the first
        // selected column.
        switch(intTableType)
        {
          case NODE_TABLE_TYPE:
            idCol = "NODE_ID";
            break;
          case LINK_TABLE_TYPE:
            idCol = "LINK_ID";
            break;
          case PATH_TABLE_TYPE:
            idCol = "PATH_ID";
            break;
          case SUBPATH_TABLE_TYPE:
            idCol = "SUB_PATH_ID";
            break;
          default:
            idCol = "FEATURE_ID";
            break;
        }

        if (userDataNames == null)
          {
            logger.info("User data of type " + tableType + " does not exist for network " + metadata.getName());            
            return null;
          }

        // After filtering, names are upper-case and keep metadata order; if none remain, only the
        // ID column is selected and the conversion returns null.
        userDataNames = getCommonColumns(userDataNames, columnNames);
        // For NODE with names [COST, NAME] this builds "NODE_ID, COST, NAME", so value i of a row
        // is at result column i+2.
        StringBuffer sb = new StringBuffer();
        sb.append(idCol);
        for (int i = 0; i < userDataNames.length; i++)
          {
            sb.append(", ").append(userDataNames[i]);
          }
        columnStr = sb.toString();

        // The ID column leads columnStr because queryResultToUserDataArray reads column 1 as the
        // row ID.
        pstmt = QueryUtility.prepareIDListStatement(conn, tableName, "a", columnStr, idCol, ids, null, null);

        rset = pstmt.executeQuery();
        
        // The returned array is aligned with ids, so entry i belongs to ids[i].
        userDataArray = queryResultToUserDataArray(rset, tableType, ids, userDataNames, userDataMetadata, USER_DATA_CATEGORY_DEFAULT);
    }
    catch(Exception ex) {
        logger.error(ex);        
    }
    finally {
        closeStmt(pstmt);
    }
    
    return userDataArray;
  }    

  /**
   * Write user data to nodes and links.
   * @param tableType Table type.
   * @param ids Node/link IDs.
   * @param data User data assocciated with the nodes/links.
   */  
  public void writeUserData(String tableType, long[] ids, UserData[] data)
  {
    // Counterpart of readUserData: resolves the same table and filtered columns, then issues one
    // parameterized UPDATE per non-null entry of data.
    PreparedStatement pstmt = null;
    String tableName; 
    String[] userDataNames;
    int intTableType;
    UserDataMetadata userDataMetadata;
    
    try 
      {
        userDataMetadata = metadata.getUserDataMetadata();
        
        if (userDataMetadata == null)
          {
            logger.info("User data does not exist for network " + metadata.getName());            
            return;
          }
                
        tableName = getTableName(metadata, tableType);

        // Applying the same column filter as the read side means only existing columns appear in
        // the UPDATE.
        HashSet columnNames = getColumnNames(conn, tableName);
                
        userDataNames = userDataMetadata.getUserDataNames(tableType, categoryId);

        intTableType = getIntTableType(tableType);
        
        if (userDataNames == null)
          {
            logger.info("User data of table type " + tableType + " does not exist for network " + metadata.getName());           
            return;
          }

        // Upper-cased names are then used as keys into the metadata index map; a name absent from
        // that map fails on unboxing, and the catch below logs it.
        userDataNames = getCommonColumns(userDataNames, columnNames);
                        
        // Index lookup uses the category of this instance.
        int[] indexes = getUserDataIndexes(userDataNames, userDataMetadata, intTableType, categoryId);
                
        // For NODE with [COST, NAME] the text is "UPDATE T SET COST = ? , NAME = ? WHERE NODE_ID =
        // ?", so values bind at 1..n and the ID at n+1.
        String sqlString = sqlStringForUpdate(intTableType, tableName, userDataNames); 
   
        logger.debug(sqlString, "LODUserDataIOSDO", "writeUserData");

        // The casts that follow require an Oracle JDBC statement; any other driver raises
        // ClassCastException, which is caught and logged.
        pstmt = conn.prepareStatement(sqlString);
        
        ((OraclePreparedStatement)pstmt).setExecuteBatch(BATCH_SIZE);
        
        // With Oracle update batching enabled, each executeUpdate inside only queues the row until
        // BATCH_SIZE rows accumulate; sendBatch below flushes the remainder.
        setParametersForUpdate((OraclePreparedStatement)pstmt, ids, data, intTableType, userDataNames, indexes, userDataMetadata, conn);
        
        ((OraclePreparedStatement)pstmt).sendBatch();
    }
    catch(Exception ex) {
        // Failures are only logged; this method neither commits nor rolls back, leaving
        // transaction control to the caller.
        logger.error(ex);        
    }
    finally {
        closeStmt(pstmt);
    }    
  }
  
  /**
   * Get common columns between the user data names and the table column names
   * @param userDataNames user data names
   * @param columnNames upper-case column names of the table
   * @return common columns. If can not find any common columns, return empty string array
   */  
  private static String[] getCommonColumns(String[] userDataNames, HashSet columnNames)
  {    
    // Example: names ["cost", "Name", "x"] against columns {COST, NAME, ID} yield ["COST",
    // "NAME"]; duplicates in the input are kept.
    String[] names;
    
    ArrayList commonColList = new ArrayList();
    
    String col;
        
    for (int i = 0; i < userDataNames.length; i++)
      {
        col = userDataNames[i];
        col = col.toUpperCase();
        if (columnNames.contains(col))
          commonColList.add(col);
      }
    
    // The typed empty array makes toArray return a String[] of the right size, and gives an empty
    // array when nothing matched.
    names = new String[0];
       
    names = (String[])commonColList.toArray(names);

    return names;
  }

  /**
   * Maps each column name to its slot in a UserData object using the per-type index map of the
   * given category, so binding does not depend on column order; feature table types log and return
   * null.
   */
  private int[] getUserDataIndexes(String[] userDataNames, UserDataMetadata metadata, int tableType, int categoryId)
  {
    int size = userDataNames.length;
    
    int[] indexes = new int[size];
    
    Map map = null;

    switch(tableType)
    {
      case NODE_TABLE_TYPE:
        map = metadata.getNodeDataIndexMap(categoryId);
        break;
      case LINK_TABLE_TYPE:
        map = metadata.getLinkDataIndexMap(categoryId);
        break;
      case PATH_TABLE_TYPE:
        map = metadata.getPathDataIndexMap(categoryId);
        break;
      case SUBPATH_TABLE_TYPE:
        map = metadata.getSubPathDataIndexMap(categoryId);
        break;
      default:
        logger.error("Invalid user data table type " + tableType);
        return null;
    }    
    
    
    for (int i = 0; i < size; i++)
      {       
        // Every name must be present in the map, otherwise unboxing the null lookup throws
        // NullPointerException.
        indexes[i] = ((Integer)map.get(userDataNames[i])).intValue();
      } 
    return indexes;
  }

  /**
   * Looks up the declared data type string of a user data name for the four element types; any
   * other type logs and yields null.
   */
  private static String getDataType(String userDataName, int tableType, UserDataMetadata userDataMetadata)
  {  
    String dataType = null;

    switch(tableType)
    {
      case NODE_TABLE_TYPE:
        dataType = userDataMetadata.getNodeDataType(userDataName);
        break;
      case LINK_TABLE_TYPE:
        dataType = userDataMetadata.getLinkDataType(userDataName);
        break;
      case PATH_TABLE_TYPE:
        dataType = userDataMetadata.getPathDataType(userDataName);
        break;
      case SUBPATH_TABLE_TYPE:
        dataType = userDataMetadata.getSubPathDataType(userDataName);
        break;
      default:
        logger.error("Invalid user data table type " + tableType);
        return null;
    }
        
    return dataType;
  }

 /**
  * Builds the SELECT prefix that an IN clause completes, e.g. "SELECT NODE_ID, A,B FROM T WHERE
  * NODE_ID "; empty columns give null and feature types throw.
  */
 private static String sqlStringBeforeInClause(int tableType, String tableName, String[] columns)
   throws LODNetworkException
  {
    if ((columns == null) || (columns.length == 0)) return null;

    String columnStr = arrayToString(columns, 0, columns.length);
    switch(tableType)
    {
      case NODE_TABLE_TYPE:
        return "SELECT NODE_ID, " + columnStr + 
               " FROM " + tableName +
               " WHERE NODE_ID ";
      case LINK_TABLE_TYPE:
        return "SELECT LINK_ID, " + columnStr + 
               " FROM " + tableName +
               " WHERE LINK_ID ";
      case PATH_TABLE_TYPE:
        return "SELECT PATH_ID, " + columnStr + 
               " FROM " + tableName +
               " WHERE PATH_ID ";
      case SUBPATH_TABLE_TYPE:
        return "SELECT SUB_PATH_ID, " + columnStr + 
               " FROM " + tableName +
               " WHERE SUB_PATH_ID ";
    }

    logger.error("Invalid user data table type " + tableType);
    throw new LODNetworkException("Invalid user data table type " + tableType);    
  }
  
  /**
   * Builds an IN list over a slice of ids, e.g. ids {5,7,9}, startPos 1, elemNum 2 gives " IN
   * (7,9)"; null or empty ids give null.
   */
  private static String sqlStringInClause(long[] ids, int startPos, int elemNum)
  {
    if ((ids == null) || (ids.length == 0)) return null;

    String inString = arrayToString(ids, startPos, elemNum);
    return " IN (" + inString + ")";   
  }

  /**
   * Collects rows into a map keyed by element ID, then reorders them to follow ids, because the
   * query result has no guaranteed order.
   */
  private static UserData[] queryResultToUserDataArray(ResultSet rset, String tableType, long[] ids, String[] columnNames, UserDataMetadata userDataMetadata, int categoryId)
    throws Exception
  {
    LongHashMap map = new LongHashMap(ids.length);
    UserData[] userDataArray;
    long id;
    Object obj;
    int colNum = columnNames.length;
    
    // With no user-data columns there is nothing to convert, and readUserData returns null.
    if (colNum == 0 )
      return null;

    Object[] objArray;
    
    long dataId;    

    int rowCount = 0;
    while(rset.next())
    {
      objArray = new Object[colNum];

      // Column 1 is always the ID column placed first by readUserData.
      dataId = rset.getLong(1);

      for (int i = 0; i < columnNames.length; i++)
        {
          // The declared type picks the getter; SQL NULL becomes 0 for INTEGER and 0.0 for NUMBER
          // under JDBC getter rules, and types not listed leave the slot null.
          String dataType = userDataMetadata.getUserDataType(tableType, columnNames[i]);
          if ("DATE".equalsIgnoreCase(dataType))
            objArray[i] = rset.getDate(i+2);
         
          else if ("INTEGER".equalsIgnoreCase(dataType))
            objArray[i] = Integer.valueOf(rset.getInt(i+2));
         
          else if ("NUMBER".equalsIgnoreCase(dataType))
            objArray[i] = Double.valueOf(rset.getDouble(i+2));
         
          else if ("OBJECT".equalsIgnoreCase(dataType))
            objArray[i] = rset.getObject(i+2);
         
          else if ("SDO_GEOMETRY".equalsIgnoreCase(dataType))
            {     
              // A null geometry leaves the slot null instead of being passed to JGeometry.load.
              Object geometryObj = rset.getObject(i+2);
              if (geometryObj != null)
                objArray[i] = JGeometry.load(JDBCUtil.getOracleSTRUCT(geometryObj)); 
            }
          else if ("TIMESTAMP".equalsIgnoreCase(dataType))
            objArray[i] = rset.getTimestamp(i+2);
          
          if ("VARCHAR2".equalsIgnoreCase(dataType))
            objArray[i] = rset.getString(i+2);                            
        }

      obj = new UserDataImpl(objArray);

      // If two rows carry the same ID, the later row replaces the earlier one.
      map.put(dataId, obj);
      ++rowCount;
            
    }
    
    // IDs without a matching row get null, and an ID repeated in ids gets the same UserData object
    // at each position.
    userDataArray = new UserData[ids.length];
    for (int i = 0; i < ids.length; i++)
      {
        id = ids[i];
        userDataArray[i] = (UserData)map.get(id);
      }
    
    return userDataArray;
  }

  /**
   * Builds the UPDATE text whose parameter order setParametersForUpdate relies on: user data
   * columns first, element ID last.
   */
  private static String sqlStringForUpdate(int tableType, String tableName, String[] userDataColumns)
  {
    StringBuffer sb = new StringBuffer("UPDATE " + tableName + " SET "); 

    if (userDataColumns.length > 0)
      {
        sb.append(userDataColumns[0])
          .append(" = ? ");
        for (int i = 1; i < userDataColumns.length; i++)
          {      
            sb.append(", ")
              .append(userDataColumns[i])
              .append(" = ? ");
          }
      }

    sb.append("WHERE ");

    switch(tableType)
    {
      case NODE_TABLE_TYPE:
       sb.append("NODE_ID = ?");
       break;
      case LINK_TABLE_TYPE:       
       sb.append("LINK_ID = ?");
       break;
      case PATH_TABLE_TYPE:
       sb.append("PATH_ID = ?");
       break; 
      case SUBPATH_TABLE_TYPE:
       sb.append("SUBPATH_ID = ?");
       break;
      default:
       sb.append("FEATURE_ID = ?");
    } 

    return sb.toString(); 
  }

  /**
   * Binds and executes one update per element; entries whose UserData is null are skipped, leaving
   * those rows unchanged.
   */
  private static void setParametersForUpdate(OraclePreparedStatement pstmt, 
                                             long[] ids, UserData[] data,
                                             int tableType, String[] userDataColumns,
                                             int[] indexes,
                                             UserDataMetadata userDataMetadata, Connection conn)
    throws SQLException, LODNetworkException
  {
    for (int i = 0; i < ids.length; i++)
      {        
        UserData userData = data[i];

        if (userData == null) 
          continue;
                
        for (int j = 1; j < userDataColumns.length + 1; j++)
          {       
            String columnName = userDataColumns[j-1];
            
            // The slot comes from the metadata index map, not from j, so UserData order may differ
            // from the column order of the UPDATE.
            Object obj = userData.get(indexes[j-1]); 
            
            String dataType = getDataType(columnName, tableType, userDataMetadata);
            
            int sqlType = getSQLType(dataType);

            if (obj == null) 
              {
                // A null geometry needs the SQL type name as well as Types.STRUCT, which is why it
                // is bound separately from other nulls.
                if (sqlType == Types.STRUCT)
                  pstmt.setNull(j, Types.STRUCT, "MDSYS.SDO_GEOMETRY"); // Right now, the only possible type is geometry. 
                else
                  pstmt.setNull(j, sqlType);
              }
            else
              {              
                // The object's Java class must match its declared type (Integer for INTEGER,
                // Double for NUMBER, JGeometry for SDO_GEOMETRY); otherwise the cast throws
                // ClassCastException.
                switch(sqlType)
                {
                  case Types.INTEGER: // integer
                    pstmt.setInt(j, ((Integer)obj).intValue());
                    break;
                  case Types.DOUBLE: // float
                    pstmt.setDouble(j, ((Double)obj).doubleValue());
                    break;
                  case Types.DATE: // date
                    pstmt.setDate(j, (Date)obj);
                    break;
                  case Types.TIMESTAMP: // timestamp
                    pstmt.setTimestamp(j, (Timestamp)obj);
                    break;
                  case Types.STRUCT: //geometry
                    pstmt.setObject(j, JGeometry.store((JGeometry)obj, conn));
                    break;
                  case Types.VARCHAR: // string
                    pstmt.setString(j, (String)obj);
                    break;
                  case Types.JAVA_OBJECT: // object
                    pstmt.setObject(j, obj);
                    break;
                  default:
                    logger.error("Unsupported user data type " + dataType);
                    throw new LODNetworkException("Unsupported user data type " + dataType);
                }
              }
          }
        
        // Set primary key ID
        pstmt.setLong(userDataColumns.length + 1, ids[i]);
        
        // Under the batching set by writeUserData this queues the row rather than sending it at
        // once.
        pstmt.executeUpdate();
      }    

    return;
  }
          
  /**
   * Errors while closing are ignored so cleanup in finally blocks cannot replace the original
   * outcome.
   */
  protected void closeStmt(Statement stmt) {
    if(stmt != null) {
        try { stmt.close(); } catch (Exception ex) {}
    }
  }

  /**
   * "OBJECT" is mapped to Types.JAVA_OBJECT; any unmapped type gets -1, so a non-null value of
   * such a type reaches the default branch and throws, while a null one is bound with setNull(-1).
   */
  private static int getSQLType(String dataType){
    if (dataType.equalsIgnoreCase("INTEGER"))
      return Types.INTEGER;
    // NUMBER maps to DOUBLE, matching the read side, which loads NUMBER values as Double.
    if (dataType.equalsIgnoreCase("NUMBER"))
      return Types.DOUBLE;
    if (dataType.equalsIgnoreCase("VARCHAR2"))
      return Types.VARCHAR;
    if (dataType.equalsIgnoreCase("SDO_GEOMETRY"))
      return Types.STRUCT;
    if (dataType.equalsIgnoreCase("DATE"))
      return Types.DATE;
    if (dataType.equalsIgnoreCase("TIMESTAMP"))
      return Types.TIMESTAMP;
    if (dataType.equalsIgnoreCase("OBJECT"))
      return Types.JAVA_OBJECT;

    return -1;
  }
  
  /**
   * Resolves the table behind a type string; null metadata or type gives null, and "METADATA" maps
   * to a fixed view name.
   */
  private static String getTableName(NetworkMetadata nsgMetadata, String tableType)
    throws LODNetworkException
  {
    String tableName = null;

    if (nsgMetadata == null || tableType == null)
      return null;

    if (tableType.equalsIgnoreCase("NODE"))
      tableName = nsgMetadata.getNodeGeomMetadata().getTableName(true);
    else if (tableType.equalsIgnoreCase("LINK"))
      tableName = nsgMetadata.getLinkGeomMetadata().getTableName(true);
    else if (tableType.equalsIgnoreCase("PATH"))
      tableName = nsgMetadata.getPathGeomMetadata().getTableName(true);
    else if (tableType.equalsIgnoreCase("SUBPATH"))
      tableName = nsgMetadata.getSubPathGeomMetadata().getTableName(true);
    else if (tableType.equalsIgnoreCase("PLINK"))
      tableName = nsgMetadata.getPathLinkTableName(true); 
    else if (tableType.equalsIgnoreCase("METADATA"))
      tableName = "USER_SDO_NETWORK_METADATA";          
    else // feature layer 
    {
        // Any unrecognized type string is treated as a feature layer name and may resolve to null.
        tableName = getFeatureTableName(nsgMetadata, tableType);          
    }
    return tableName;
    
  }

  /**
   * Runs a SELECT * only to read result set metadata; this code fetches no rows.
   */
  private static HashSet getColumnNames(Connection sdoConn, String tableName)
    throws LODNetworkException, SQLException
  {
      if (sdoConn == null || tableName == null)
        return null;
        Statement stmt = null;
        HashSet commonColumns;
        try {
        stmt = sdoConn.createStatement();
        String queryStr = "SELECT * from " + tableName;
        logger.debug(queryStr, "LODUserDataIOSDO", "getColumnNames");
        ResultSet rs = stmt.executeQuery(queryStr);
        commonColumns = getColumnNames(rs);
        // The result set is closed on success, and the statement is closed in finally even when
        // the query fails.
        if (rs != null)
          rs.close();
        }
        finally {
        if (stmt != null)
          stmt.close();
        }
        
      return commonColumns;
  }
  

  /**
   * Names are upper-cased so getCommonColumns can match case-insensitively; metadata errors are
   * printed and whatever was collected is returned.
   */
  private static HashSet<String> getColumnNames(ResultSet rs)
  {
    HashSet names = new HashSet();
    ResultSetMetaData rsmd;
        
    if (rs == null)
      return names;
            
    try {
      rsmd = rs.getMetaData();
      
      int colCount = rsmd.getColumnCount();
            
      for (int i = 1; i <= colCount; i++)
        {
          names.add(rsmd.getColumnName(i).toUpperCase());
        }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    return names;
  }

  /**
   * Joins a slice with commas and clamps it to the array end; e.g. {1,2,3}, start 0, count 5: the
   * loop adds "1,2," and the final append adds element min(4,2), giving "1,2,3"; a count of 0
   * gives "".
   */
  private static String arrayToString(long[] longArray, int startPos, int elemNum)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = startPos; i < startPos + elemNum - 1 && i < longArray.length - 1; i++)
      {
        sb.append(longArray[i]).append(',');
      }

    if (elemNum > 0)
      sb.append(longArray[Math.min(startPos + elemNum - 1, longArray.length - 1)]);
   
    return sb.toString();
  }

  /**
   * Same slice-joining logic as the long version, applied to column names.
   */
  private static String arrayToString(String[] stringArray, int startPos, int elemNum)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = startPos; i < startPos + elemNum - 1 && i < stringArray.length - 1; i++)
      {
        sb.append(stringArray[i]).append(',');
      }

    if (elemNum > 0)
      sb.append(stringArray[Math.min(startPos + elemNum - 1, stringArray.length - 1)]);

    return sb.toString();
  }
  
  /**
   * Read user data to nodes and links in a partition.
   *
   * @param partition  A logical partition.
   */
  public void readUserData(LogicalPartition partition)
  {
    // The loaded flag for this category makes repeated calls skip the database.
    if (partition.isUserDataCategoryLoaded(categoryId))
      return;

    try
    {  
      long[] nodeIds = partition.getNodeIds();
      // data is aligned with nodeIds, so data[i] belongs to nodeIds[i].
      UserData[] data = readUserData("NODE", nodeIds);
            
      if (data != null)
        {
          for (int i = 0; i < nodeIds.length; i++)
            {
              // Nodes without a row receive null user data for this category.
              partition.getNode(nodeIds[i]).setUserData(categoryId, data[i]);
            }
        }
      
      long[] linkIds = partition.getLinkIds();
      data = readUserData("LINK", linkIds);
      if (data != null)
        {
          for (int i = 0; i < linkIds.length; i++)
            {
              partition.getLink(linkIds[i]).setUserData(categoryId, data[i]);
            }
        }

      // readUserData(String, long[]) catches its own errors and returns null, so the category is
      // marked even when a query failed; only an exception from the partition calls skips this.
      partition.addUserDataCategory(categoryId);
    }
    catch(Exception ex) {
      logger.error(ex);
    }
  }

  /**
   * Write user data of elements in a partition to database.
   * @param partition  A logical partition.
   */     
  public void writeUserData(LogicalPartition partition)
  {
    // Collects each element's user data for this category, then writes nodes before links.
    try
    {
      long[] nodeIds = partition.getNodeIds();
      UserData[] data = new UserData[nodeIds.length];
      for (int i = 0; i < nodeIds.length; i++)
        {
          data[i] = partition.getNode(nodeIds[i]).getUserData(categoryId);
        }
      writeUserData("NODE", nodeIds, data);
            
      long[] linkIds = partition.getLinkIds();
      data = new UserData[linkIds.length];
      for (int i = 0; i < linkIds.length; i++)
        {
          data[i] = partition.getLink(linkIds[i]).getUserData(categoryId);
        }
      writeUserData("LINK", linkIds, data);

      // Marks the category on the partition after writing, so a later readUserData on it does not
      // reload.
      partition.addUserDataCategory(categoryId);
    }
    catch(Exception ex) {
      logger.error(ex);
    }
  }

  /**
   * Get the number of user data categories.
   */
  public int getNumberOfCategories()
  {
    // Always one, because each instance serves only the single categoryId it holds.
    return 1;
  }
 
  /**
   * Manual round trip: reads node 3, changes its PROTEIN_NAME slot, writes it back, commits and
   * reads it again.
   */
  public static void main(String[] args) throws Exception
  {
    // Test
    String url = "jdbc:oracle:thin:@localhost:11010:spatial"; 
    String dbuser =  "mdnetwork"; 
    String dbpwd =  "<password>";
    String networkName = "BI_TEST";
    Logger.setGlobalLevel(3);
    
    Connection conn = LODNetworkManager.getConnection(url, dbuser, dbpwd);
    NetworkMetadata metadata = LODNetworkManager.getNetworkMetadata(conn, networkName, networkName);
    UserDataMetadata userDataMetadata = metadata.getUserDataMetadata();
    int categoryId = 0;
    long[] ids ={3};
    
    LODUserDataIOSDO io = new LODUserDataIOSDO();
    io.init(conn, metadata, categoryId);

    System.out.println("Read user data test...");
    UserData[] data = io.readUserData("NODE", ids);
    print(data, userDataMetadata);

    System.out.println("Write user data test...");
    Map map = userDataMetadata.getNodeDataIndexMap(categoryId);
    // Requires the first read to have returned a non-null entry for node 3, and PROTEIN_NAME to be
    // in the category 0 index map.
    data[0].set(((Integer)map.get("PROTEIN_NAME")).intValue(), "YEAST");
    io.writeUserData("NODE", ids, data);
    // The commit is needed here because writeUserData never commits.
    conn.commit();
           
    UserData[] data2 = io.readUserData("NODE", ids);
    print(data2, userDataMetadata);
  }

  /**
   * Prints each value under the node data name at the same slot, so it is meant for node user data
   * only.
   */
  private static void print(UserData[] data, UserDataMetadata userDataMetadata)
  {
    if (data == null || data.length == 0)
      return;

    String[] userDataNames = userDataMetadata.getNodeDataNames();

    for (int i = 0; i < data.length; i++) {
      UserData userData = data[i];

      // Each entry must be non-null; an ID that had no row would fail here.
      int size = userData.getNumberOfUserData();

      for (int j = 0; j < size; j++) {
        String key = userDataNames[j];
        Object obj = userData.get(j);
        String value = obj == null ? "NULL" : obj.toString();
        System.out.println(key + " = " + value);
      }
    }
  }


  /**
   * Get connection.
   * @return database connection
   */
  public Connection getConnection()
  {
    return conn;
  }
  
  /**
   * Set database connection.
   * @param conn database connection to be set
   */
  public void setConnection(Connection conn)
  {
    // Replaces the connection used by later reads and writes; the previous one is not closed here.
    this.conn = conn;
  }

  /**
   * Get network metadata.
   * @return network metadata
   */
  public NetworkMetadata getNetworkMetadata()
  {
    return metadata;
  }

  /**
   * Set network metadata.
   * @param metadata network metadata
   */
  public void setNetworkMetadata(NetworkMetadata metadata)
  {
    this.metadata = metadata;
  }

  /**
   * Get user data category id.
   * @return user data category id
   */
  public int getCategoryId()
  {
    return categoryId;
  }

  /**
   * Set user data category id.
   * @param categoryId user data category id
   */
  public void setCategoryId(int categoryId)
  {
    // A new category changes which names and index maps later calls use, and which category the
    // partition methods mark.
    this.categoryId = categoryId;
  }

}
