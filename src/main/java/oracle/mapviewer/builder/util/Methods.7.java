package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class Methods
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
      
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
            createIndex = "create index "+indexName.toUpperCase()+" " +
                          "on "+tableName+
                          "("+spatialColumn+") indextype is mdsys.spatial_index";
           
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
    int numAttrs = desc.getLength();
    for (int i=0; i< numAttrs; i++) 
    {
      String attr_name = md.getColumnName(i+1);
      int attr_type = md.getColumnType(i+1);
      String attr_typeName = md.getColumnTypeName(i+1);
      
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
                String querystr="select * from " + tableName + " mv_srctb" + 
                        " where ";
            
                 StringBuffer sb = new StringBuffer(256);
                String sptcolumn = spatialColumn;
                if(spatialColumn.toUpperCase().indexOf("MDSYS.")==-1)
                {
                    sptcolumn = "mv_srctb."+spatialColumn;
                }
                
                if(!topology)
                {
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
                      oracle.sdovis.util.Util.gotoWorkspace(conn, workspaceName);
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
                        oracle.sdovis.util.Util.gotoWorkspace(conn, workspaceName);
                    } catch (java.lang.Exception we) { }
                }
                try{ conn.close(); }
                catch(Exception re){}
            }  
        }
    
        return true;
    }
    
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
}
