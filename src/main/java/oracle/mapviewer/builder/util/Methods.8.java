package oracle.mapviewer.builder.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;

/**
 * This class provides static methods to get different information from database required for processing
 */

public class Methods
{
  
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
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
        // Null arguments return null before any connection is opened.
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
            // The predicate rownum < 1 is never true, so no rows are fetched; the query exists
            // only to read column metadata.
            querystr = "select * from " + checkedObjectName(conn, tableName) + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++) {
                int type = rsmeta.getColumnType(i);
                
                String typename = rsmeta.getColumnTypeName(i);
                
                String colname = rsmeta.getColumnName(i);
                // Columns of the annotation type itself are taken by name, and continue skips the
                // STRUCT branch so they are not added a second time.
                if (typename.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT")) {
                   
                    columns.add(colname);
                    continue;
                }
                // Other object-typed columns are handed to getSpatialColumns with their type name,
                // and every name it returns is added as is.
                if (type == Types.STRUCT) {
                    String [] cols = getSpatialColumns(conn, typename, colname, "ST_ANNOTATION_TEXT");
                    if (cols != null) {
                        for (int k = 0; k < cols.length; k++) {
                            columns.add(cols[k]);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure discards partial results, so the caller gets null rather than an
            // incomplete list.
            flushError(querystr, ex);
            columns.clear();
        } finally {
             // Resources close in reverse order of opening, each in its own try, so a failure
             // closing one still lets the others close. The same pattern repeats in every method
             // below.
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
        // An empty result and a failed lookup both give null, never an empty array.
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
        // A qualified name such as SCOTT.ROADS is rejected because the USER_ view only holds rows
        // for the connected schema.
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
             // Both keys are upper-cased to match unquoted names as the dictionary stores them, so
             // a quoted mixed-case name will not match.
             updateStmt.setString(4, tableName.toUpperCase());
             updateStmt.setString(5, columnName.toUpperCase());
             // The update count is not checked, so true is returned even when no metadata row
             // matches the table and column.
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
        // The name is split at the first dot, so SCOTT.ROADS gives owner SCOTT and table ROADS.
        // Without a dot, the data source user is taken as the owner.
        int index = tableName.indexOf(".");
        if (index > -1) {
            owner =  tableName.substring(0, index);
            tabName = tableName.substring(index + 1, tableName.length());
        }
        String querystr = null;
       
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            // A data source that is not a NativeOracleDataSource fails this cast, which is caught
            // below and yields null.
            String user = ((NativeOracleDataSource)adb).getUser();
            if (owner != null) {
                user = owner;
            }
            conn = adb.getConnection();
          
            // Owner and table are bound as parameters; only the excluded column names are added to
            // the text, as quoted literals.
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
            // Owner and table are upper-cased, so names given in any case match unquoted
            // dictionary entries.
            st.setString(1, user.toUpperCase());
            st.setString(2, tabName.toUpperCase());
            rs = st.executeQuery();
            
            while (rs.next()) {
                columns.add(rs.getString(1));
            }
        } catch (Exception ex) {
            // A failure clears the list, so the caller receives null exactly as for a table with
            // no matching RTREE index.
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
                // Only columnNoNulls counts; a column whose nullability is reported as unknown is
                // left out.
                if (isnull == rsmeta.columnNoNulls) {
                    // The table maps each column name to its database type name.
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
                // STRUCT columns are excluded here as well as whatever isComplexType rejects.
                if (!oracle.mapviewer.builder.util.Methods.isComplexType(type) && type != Types.STRUCT) {
                    // Precision is appended to the type name, so a VARCHAR2 column of precision 30
                    // is stored as VARCHAR2(30). A precision of 0 leaves the bare type name, and
                    // scale is never included.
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
             // From 10g on, topology layers and network link, node and LRS tables are subtracted,
             // so only plain geometry layers remain. Older releases read the geometry metadata
             // alone.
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
                // The table is keyed by table name, so a table with more than one geometry column
                // keeps only the column read last.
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
             // A null owner means the data source's own user.
             if (user == null) {
                 user = adb.getUser();
             }  
             querystr = "select table_name from all_wm_versioned_tables where  owner = ? and table_name = ?";
             st = conn.prepareStatement(querystr);
             st.setString(1, user.toUpperCase());
             st.setString(2, table.toUpperCase());
             rs = st.executeQuery();
             // Any matching row means the table is version enabled. The result is read before the
             // finally block closes the cursor and connection.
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
            // The query text is passed along with the exception.
            flushError(querystr, ex);
            // Null marks a failure, while a query with no rows returns an empty array, so callers
            // can tell the two apart.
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
        // Failure returns null; an owner with no workspaces gives an empty array.
        if (wspNames == null) {
            return null;
        }
        if (wspNames.size() > 0) {
            Collections.sort(wspNames);
        }
        return (String[])wspNames.toArray(new String[wspNames.size()]);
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
             // The owner is upper-cased but the workspace is bound exactly as passed, so its case
             // must match the stored workspace name.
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
        return (String[])wspspNames.toArray(new String[wspspNames.size()]);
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
            DatabaseMetaData meta = conn.getMetaData();
            // Catalog and schema are null, so the lookup is not limited to one schema, and the
            // table name is passed without changing its case. Column 4 of this result set is
            // COLUMN_NAME.
            rs = meta.getPrimaryKeys(null, null, table);
            while (rs.next()) {
                pkNames.add(rs.getString(4));
            }
            
        } catch (Exception ex) {
            // There is no SQL text to pass here, only the exception.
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
            // Names are sorted alphabetically, so the result does not follow the column order
            // within the key.
            Collections.sort(pkNames);
        }
        return (String[])pkNames.toArray(new String[pkNames.size()]);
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
        if (dataSource == null ||
            table == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        CallableStatement callstmt = null;
        // The table name is bound; the versioning mode is fixed in the PL/SQL text.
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
         // True only means the call completed without an exception.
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
           // The workspace name is bound as passed, without changing its case.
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
         // True only means the call completed without an exception.
         return true;
    }
    
    /**
     * Verifies that the given name denotes an existing database object and returns it.
     */
    private static String checkedObjectName(Connection conn, String name) throws SQLException {
        // The table name is spliced into SQL text, since an identifier cannot be bound as a
        // parameter, so it first passes through DBMS_ASSERT.SQL_OBJECT_NAME. That function raises
        // an error unless the string names an existing object, and the caller receives the failure
        // as an SQLException.
        PreparedStatement ps = conn.prepareStatement("select sys.dbms_assert.sql_object_name(?) from dual");
        try {
            ps.setString(1, name);
            ResultSet r = ps.executeQuery();
            try {
                // A select from dual yields one row when the check passes; this branch only makes
                // sure a null name is never returned.
                if (!r.next()) {
                    throw new SQLException("Invalid object name: " + name);
                }
                // The value returned is the input string after checking, so callers build their
                // query from the name they passed in.
                return r.getString(1);
            } finally {
                r.close();
            }
        } finally {
            ps.close();
        }
    }
   
}
