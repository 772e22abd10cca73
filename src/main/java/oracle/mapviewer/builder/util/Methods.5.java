package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Static helpers that read and write rows of user_sdo_maps, user_sdo_styles, user_sdo_cached_maps
 * and user_sdo_themes through a named data source. None of them throw; they report failure as
 * false, null or 0.
 */
public class Methods {
    
    private final static Logger log = LogFactory.getLogger ( LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * Stores a base map under the uppercased name. A null description is stored as an empty
     * string. Returns false on a null argument or any database error.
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
          // If the named data source is not an AbstractDBDataSource, the cast throws and the
          // method returns false.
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
          // The row is first stored with an empty CLOB (and an empty BLOB in the style and map
          // cache tables) and committed. The definition is written later through the locator that
          // the FOR UPDATE select returns.
          insertStmt.executeUpdate();
          conn.commit();
          // insert successful
          
          //put definition to clob
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          // The name goes into the statement as a literal, so single quotes are doubled: O'HARE
          // becomes 'O''HARE'. Uppercasing matches the key the insert stored.
          String sel = "SELECT definition FROM user_sdo_maps WHERE name='"+
            name.toUpperCase().replace("'", "''")+"' FOR UPDATE";
          // FOR UPDATE locks the new row, which Oracle needs before a LOB can be written through
          // its locator. The commit after the write releases the lock.
          rs = stmt.executeQuery(sel);
          // No row means the select did not find the committed insert. That row is removed by name
          // and false is returned.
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
          
          // The cast needs the Oracle JDBC driver's result set. With any other driver it throws,
          // and the method returns false.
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
     * Deletes the base map row whose name equals the argument. Succeeds even when no row matches.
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
            // The name is bound as given, with no case change.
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
     * Replaces a base map by deleting and then inserting. A delete that matches no row still
     * succeeds, so an unknown name ends up as a plain insert. The null checks are repeated here so
     * that nothing is deleted when the insert would refuse its input.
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
        if (!deleteBaseMap(dataSource, name))
            return false;
        
        // delete old row successful
        // try to insert new one
        return insertBaseMap(dataSource, name, description, definition);        
    }
    
    /**
     * Stores a style under the uppercased name and type. The image is optional: when null, the
     * BLOB stays empty.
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
        // A type that fails this check is refused before any connection is opened.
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
          // A null image leaves the empty BLOB from the insert unchanged.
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
            // The name is bound as given, with no case change.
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
        // Only reached after a successful delete. The name is also removed from the data source's
        // style cache.
        DataSourceI ds = DSManager.get (dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.remove(name);
        return true;
    }
    
    /**
     * Replaces a style by deleting and then inserting, with the same checks as insertStyle made
     * before anything is deleted.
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
        if (!deleteStyle(dataSource, name))
            return false;
        
        // delete old row successful
        // try to insert new one
        return insertStyle(dataSource, name, type, description, definition, image);        
    }
    
    /**
     * Stores a map cache row keyed by the uppercased name. The image bytes go into the map_adapter
     * BLOB. tilesTable is bound as given and may be null.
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
          // Only "NO", in any case, stores NO. Null or any other value stores YES, so "no" gives
          // NO and "false" gives YES.
          if (isOnline!=null && isOnline.equalsIgnoreCase("NO"))
              insertStmt.setString(4,"NO");
          else
              insertStmt.setString(4,"YES");
          // Same rule as is_online: only "NO", ignoring case, stores NO.
          if (isInternal!=null && isInternal.equalsIgnoreCase("NO"))
              insertStmt.setString(5,"NO");
          else
              insertStmt.setString(5,"YES");
          // baseMap is uppercased like the name.
          insertStmt.setString(6, baseMap.toUpperCase());
          insertStmt.executeUpdate();
          conn.commit();
          // insert successful
          
          //put definition to clob
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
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
     * Replaces a map cache by deleting and then inserting. It repeats insertMapCache's null checks
     * so that nothing is deleted when the insert would refuse its input.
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
     * Deletes a map cache by uppercased name and then drops the name from the data source's style
     * cache. Succeeds even when no row matches.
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
            // Uppercased to match the key insertMapCache stores.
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
        DataSourceI ds = DSManager.get (dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.remove(name);
        return true;
    }
        
    /**
     * Returns the DEFINITION CLOB of the map cache as a string. Returns null for null arguments,
     * an unknown name, a failed CLOB read or any other error.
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
            // The Oracle JDBC driver binds :1 by position, the same as ?.
            querystr = "select * from user_sdo_cached_maps where name = :1";
            st = conn.prepareStatement(querystr);
            st.setString(1, mapcacheName.toUpperCase());
            rs = st.executeQuery();
            if (rs.next()) {
                CLOB stylingRules = (CLOB) rs.getObject("DEFINITION");
                StringBuffer defStr = null;
                try {
                    // getSubString is 1-based, and the length is cast to int, which assumes fewer
                    // than 2^31 characters.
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
            // A data source that is not a NativeOracleDataSource throws here, and 0 is returned.
            String user = ((NativeOracleDataSource)adb).getUser();
            String owner = user;
            String table = tableName;                        
            // Only the first dot separates owner from table: "SCOTT.ROADS" gives owner SCOTT and
            // table ROADS, and "A.B.C" gives owner A and table "B.C". With no dot, the owner is
            // the data source user.
            int index = tableName.indexOf(".");
            if (index > -1) {
                owner = tableName.substring(0,index);
                table = tableName.substring(index+1, tableName.length());
            }
            query = "select srid from all_sdo_geom_metadata where "+
                "table_name = :1 and column_name = :2 and owner = :3";
            conn = adb.getConnection();
            st = conn.prepareStatement(query);
            // Metadata names are compared in uppercase, so "roads" finds ROADS.
            st.setString(1, table.toUpperCase());
            st.setString(2, spatialColumn.toUpperCase());
            st.setString(3, owner.toUpperCase());
            rs = st.executeQuery();
            // With no matching metadata row, Srid stays 0.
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
     * Reads a theme by its exact name. Returns null when no row matches. If the styling rules CLOB
     * cannot be read, stylingRules is left null.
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
            // The name is bound unchanged, so the case must match the stored name.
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
            // Returns whatever was filled in before the error. A null STYLING_RULES makes
            // getSubString throw, so the theme comes back with its other fields set and
            // stylingRules null.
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
     * Copies a theme, with optional overrides for the base table and geometry column. Returns
     * false for null required arguments, for an unknown origin, or when the target would be the
     * origin itself.
     */
    public static boolean duplicateTheme (String originSource, String originTheme, String targetSource, String targetTheme, String targetTable, String targetColumn) {
        if (originSource == null || originTheme == null || targetSource == null || targetTheme == null)
            return false;
        // Source and theme names are both compared without regard to case, so copying "roads" onto
        // "ROADS" in the same source is refused.
        if (originSource.equalsIgnoreCase(targetSource) && originTheme.equalsIgnoreCase(targetTheme))
            return false;
        ThemeModel model = getTheme (originSource, originTheme);
        if (model == null)
            return false;
        String baseTable = model.baseTable;
        String geometryColumn = model.geometryColumn;
        // A null targetTable or targetColumn keeps the value from the origin theme.
        if (targetTable != null)
            baseTable = targetTable;
        if (targetColumn != null)
            geometryColumn = targetColumn;
        return insertTheme(targetSource, targetTheme, model.description, baseTable, geometryColumn, model.stylingRules);                
    }
    
    /**
     * Reads a base map by its exact name. Returns null when no row matches. map.definition stays
     * null if the CLOB cannot be read.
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
            // As in getTheme, a partly filled model may be returned after an error.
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
     * Copies a base map to another name or data source. A copy onto itself, compared without
     * regard to case, is refused.
     */
    public static boolean duplicateBaseMap (String originSource, String originMap, String targetSource, String targetMap) {
        if (originSource == null || originMap == null || targetSource == null || targetMap == null)
            return false;
        if (originSource.equalsIgnoreCase(targetSource) && originMap.equalsIgnoreCase(targetMap))
            return false;
        MapModel model = getMap(originSource, originMap);
        if (model == null)
            return false;
        // If the origin's definition could not be read, it is null, and insertBaseMap returns
        // false.
        return insertBaseMap(targetSource, targetMap, model.description, model.definition);                
    }
               
}
