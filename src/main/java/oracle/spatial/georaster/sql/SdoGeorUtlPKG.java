/*
 * Wraps procedures and functions of the database's sdo_geor_utl PL/SQL package behind a JDBC
 * connection held by the instance. Each public method builds an anonymous PL/SQL block, binds
 * inputs, registers OUT parameters where a value comes back, executes, then closes the
 * CallableStatement. Methods that work on one GeoRaster object first call validateConn, which
 * checks the raster id and data table against all_sdo_geor_sysdata and stores quoted schema, table
 * and column names in instance fields. Those fields are then read straight away to build a SELECT
 * ... FOR UPDATE that loads the object into a PL/SQL variable, so each such call overwrites state
 * that concurrent calls on one instance would share.
 */
package oracle.spatial.georaster.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.util.Util;

public class SdoGeorUtlPKG
{
  private Connection    m_connection;
  /**
   * Counts registry rows for one raster id and data table name; validateConn accepts only a count
   * of exactly one.
   */
  private final String QUERY1 = "select count(*) from all_sdo_geor_sysdata "
                       + "where raster_id=? and rdt_table_name=?";
  /**
   * Run only after QUERY1 has confirmed a single match, so the first row is the owning column.
   */
  private final String  QUERY2  = "select owner,table_name, column_name from all_sdo_geor_sysdata "
                       + "where raster_id=? and rdt_table_name=?";
  /**
   * Messages for a null data table name, no matching object, and more than one matching object.
   */
  private final String ERROR1 = "RDT is invalid.";
  private final String ERROR2 = "Can not find a GeoRaster object with specified rdt and rid.";  
  private final String ERROR3 ="Multiple GeoRaster objects associated with specified rdt and rid." ;
  /**
   * Written by validateConn as quoted identifiers and read by the calling method right after, to
   * splice into PL/SQL text.
   */
  private String  m_schemaName;
  private String  m_tableName;
  private String  m_columnName;
  
  // Resolves and quotes the schema, table and column holding the GeoRaster object
  private void validateConn(String rdt, oracle.sql.NUMBER rid) 
     throws GeoRasterException {
    PreparedStatement sta=null;
    try {
      if(rdt==null)
         throw new GeoRasterException(ERROR1);            
      // count(*) yields one row even with no match, so the loop runs once and leaves that count in
      // cnt.
      int cnt=0;
      sta=m_connection.prepareStatement(QUERY1);
      // The raster id is bound as a double, so an id of 12 is sent as 12.0.
      sta.setDouble(1, rid.doubleValue());
      sta.setString(2, rdt);
      ResultSet rs = sta.executeQuery();
      while(rs.next()) {
        cnt=rs.getInt(1);
      }
      if(cnt==0)
         throw new GeoRasterException(ERROR2);
      if(cnt>1)
         throw new GeoRasterException(ERROR3);      
      // The first statement is closed before the variable is reused, which also releases its
      // result set.
      sta.close();
      sta=m_connection.prepareStatement(QUERY2);
      sta.setDouble(1, rid.doubleValue());
      sta.setString(2, rdt);
      rs = sta.executeQuery();
      // The return value is not checked because QUERY1 already showed exactly one row exists.
      rs.next();
      // Each name is length-checked against 130 characters before quoting; the schema uses
      // enquoteNameSQLName while table and column use enquoteTableName.
      m_schemaName=Util.enquoteNameSQLName(m_connection, 
                  Util.checkSQLName(rs.getString(1), 
                     130));
      m_tableName=Util.enquoteTableName(m_connection, 
                  Util.checkSQLName(rs.getString(2), 
                      130));
      m_columnName=Util.enquoteTableName(m_connection, 
                  Util.checkSQLName(rs.getString(3), 
                      130));                                            
      rs.close();
      sta.close(); //close all cursor 
    }
    catch(Exception exp) {
      // A GeoRasterException passes through unchanged; anything else, such as an SQLException, is
      // rewrapped keeping only its message.
      if(exp instanceof GeoRasterException ) 
        throw (GeoRasterException)exp;            
      throw new GeoRasterException(exp.getMessage());    
    }
    finally {
      // Closing the statement also closes its result set.
      if(sta!=null) {
        // Errors from this second close are swallowed so they cannot replace the exception already
        // propagating.
        try { sta.close(); } catch(Exception e) { }
      }
    }
  }
  
  /**
   * No database work happens here; the connection is first used by whichever method is called.
   */
  public SdoGeorUtlPKG(Connection c) { 
    m_connection = c;
  }

  /**
   * Affects later calls only; validateConn re-resolves names on every object-level call, so
   * nothing cached refers to the old connection.
   */
  public void setConnection(Connection c) {
    m_connection = c;
  }
  
  public Connection getConnection() {
    return m_connection;
  }
  
  /**
   * Inlines both arrays as SDO_NUMBER_ARRAY literals, passes maxSize as a bind, and returns the
   * block size array as the package leaves it after its in/out update.
   */
  public java.math.BigDecimal[] calcOptimizedBlockSize(long[] dimension, long[] blocksize,
              long maxSize) throws Exception {
    String dimensionStr  ="";
    String blocksizeStr  ="";
    String sql   ="";
    
    dimensionStr="SDO_NUMBER_ARRAY(";
    // Builds a comma-separated literal, e.g. {1024,2048,3} becomes SDO_NUMBER_ARRAY(1024,2048,3);
    // an empty array gives SDO_NUMBER_ARRAY().
    for(int i=0;i<dimension.length;i++) {
       if(i!=0) dimensionStr+=",";
       dimensionStr+=dimension[i];
    }
    dimensionStr+=")";      
    blocksizeStr="SDO_NUMBER_ARRAY(";
    for(int i=0;i<blocksize.length;i++) {
       if(i!=0) blocksizeStr+=",";
       blocksizeStr+=blocksize[i];
    }
    blocksizeStr+=")";
    sql  += "declare\n"+
            "   dimensionSize    sdo_number_array;\n"+
            "   blockSize        sdo_number_array;\n"+
            "BEGIN\n"+
            "   dimensionSize:=" + dimensionStr+";\n"+
            "   blockSize:=" + blocksizeStr+";\n"+
            "   sdo_geor_utl.calcOptimizedBlockSize(dimensionSize,blockSize,?);\n"+
            "   ?:=blockSize;\n"+
            "end;";              
    CallableStatement sta = m_connection.prepareCall(sql);
    java.math.BigDecimal[] buf;
    try {
      // Placeholders are numbered by their order in the text: maxSize is the first, the returned
      // array the second.
      sta.setLong(1, maxSize);
      sta.registerOutParameter(2, Types.ARRAY,"MDSYS.SDO_NUMBER_ARRAY");
      sta.execute();
      // NUMBER elements come back as BigDecimal under the default JDBC type mapping, which makes
      // this cast of getArray's result work.
      buf=(java.math.BigDecimal[])
           sta.getArray(2).getArray();
    } finally {
      sta.close();
    }
    return buf;      
  }  
  
  /**
   * The three flags become the string literals 'TRUE' or 'FALSE' inside the call, and the nominal
   * size returns through OUT parameter 3.
   */
  public double calcRasterNominalSize(SdoGeoRaster rg,boolean mask, boolean bandData, boolean extensibleIndex) 
     throws Exception {    
    double size=0.0;
    
    String rdt=rg.getRasterDataTable();
    oracle.sql.NUMBER rid=rg.getRasterID();
    String mask1 = mask ? "TRUE":"FALSE";
    String bandData1 = bandData ? "TRUE":"FALSE";
    String extensibleIndex1 = extensibleIndex ? "TRUE":"FALSE";
    // Must run before the three name fields are read, since it is what sets them for this raster.
    validateConn(rg.getRasterDataTable(), rg.getRasterID());
    String schemaName=m_schemaName;
    String tableName=m_tableName;
    String columnName=m_columnName;
    // FOR UPDATE locks the selected row until the caller's transaction commits or rolls back.
    String sql  = "declare\n  gr sdo_georaster;\nbegin\n"+
                  "   SELECT a."+columnName+" into gr"+
                  "  FROM " + schemaName+"."+tableName+" a "+
                  "WHERE a."+columnName+".rasterid"+
                   "=? and a."+columnName+".RASTERDATATABLE"+
                  "=? for update;\n"+
                  "   ?:=sdo_geor_utl.calcRasterNominalSize(gr,'"+mask1+"','"+
                  bandData1+"','"+extensibleIndex1+"');\n"+
                  "end;";
    CallableStatement sta = m_connection.prepareCall(sql);
    try {
      sta.setDouble(1,rid.doubleValue());
      // The data table name is bound upper-cased, e.g. rdt_1 is sent as RDT_1.
      sta.setString(2, rdt.toUpperCase());
      sta.registerOutParameter(3, Types.DOUBLE);
      sta.execute();
      // size starts at 0.0, so the result equals the value the function returned.
      size += sta.getDouble(3);
    } finally {
      sta.close();
    }
    return size;      
  }
  
  /**
   * Same load-and-lock pattern as calcRasterNominalSize, calling calcRasterStorageSize on the
   * loaded object with no flags.
   */
  public double calcRasterStorageSize(SdoGeoRaster rg) 
     throws Exception {    
    String rdt=rg.getRasterDataTable();
    oracle.sql.NUMBER rid=rg.getRasterID();
    validateConn(rg.getRasterDataTable(), rg.getRasterID());
    double size=0.0;
    String schemaName=m_schemaName;
    String tableName=m_tableName;
    String columnName=m_columnName;
    String sql  = "declare\n  gr sdo_georaster;\nbegin\n"+
                  "   SELECT a."+columnName+" into gr"+
                  "  FROM " + schemaName+"."+tableName+" a "+
                  "WHERE a."+columnName+".rasterid"+
                   "=? and a."+columnName+".RASTERDATATABLE"+
                  "=? for update;\n"+
                  "   ?:=sdo_geor_utl.calcRasterStorageSize(gr);\n"+
                  "end;";
    CallableStatement sta = m_connection.prepareCall(sql);
    try {
      sta.setDouble(1,rid.doubleValue());
      sta.setString(2, rdt.toUpperCase());
      sta.registerOutParameter(3, Types.DOUBLE);
      sta.execute();
      size += sta.getDouble(3);
    } finally {
      sta.close();
    }
    return size;      
  }
  
  /**
   * Table and column names are bound as parameters and passed through unchanged.
   */
  public void createDMLTrigger(String tableName, String columnName) 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.createDMLTrigger(?,?);\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.setString(1, tableName);
      sta.setString(2, columnName);
      sta.execute();
      sta.close();
  }
  
  /**
   * Loads and locks the object, then calls fillEmptyBlocks with the given values inlined into the
   * block.
   */
  public void fillEmptyBlocks(SdoGeoRaster rg,double[] values)
    throws Exception {
    String rdt=rg.getRasterDataTable();
    oracle.sql.NUMBER rid=rg.getRasterID();
    validateConn(rg.getRasterDataTable(), rg.getRasterID());
    String schemaName=m_schemaName;
    String tableName=m_tableName;
    String columnName=m_columnName;
    String sql="";
    String valueStr="";
    // A null or empty array becomes the PL/SQL literal null; otherwise Java's double formatting is
    // used, e.g. {0, 255.5} becomes sdo_number_array(0.0,255.5).
    if(values==null || values.length<=0)
       valueStr="null";        
    else {    
       valueStr="sdo_number_array(";
       for(int i=0;i<values.length;i++) {
           if(i!=0) valueStr+=",";
           valueStr+=values[i];
       }
       valueStr+=")";
    }
    sql  = "declare\n  gr sdo_georaster;\nbegin\n"+
            "   SELECT a."+columnName+" into gr"+
            "  FROM " + schemaName+"."+tableName+" a "+
            "WHERE a."+columnName+".rasterid"+
             "=?  and a."+columnName+".RASTERDATATABLE"+
            "=? for update;\n"+
            "  sdo_geor_utl.fillEmptyBlocks(gr,"+valueStr+");\n"+
            "end;";
    CallableStatement sta = m_connection.prepareCall(sql);
    try {
      sta.setDouble(1,rid.doubleValue());
      sta.setString(2, rdt.toUpperCase());
      sta.execute();
    } finally {
      sta.close();
    }
  }
    
  /**
   * Parameterless call; it runs on whatever schema the connection's session reaches.
   */
  public void makeRDTNamesUnique() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.makeRDTNamesUnique;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  }
  
  /**
   * Both names are bound in order: old name first, new name second.
   */
  public void renameRDT(String oldName,String newName) 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.renameRDT(?,?);\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.setString(1,oldName);
      sta.setString(2,newName);      
      sta.execute();
      sta.close();
  }
  
  /**
   * Built exactly like fillEmptyBlocks, differing only in calling emptyBlocks.
   */
  public void emptyBlocks(SdoGeoRaster rg,double[] values)
    throws Exception {
    String rdt=rg.getRasterDataTable();
    oracle.sql.NUMBER rid=rg.getRasterID();
    validateConn(rg.getRasterDataTable(), rg.getRasterID());
    String schemaName=m_schemaName;
    String tableName=m_tableName;
    String columnName=m_columnName;
    String sql="";
    String valueStr="";
    // Same null-or-empty handling as fillEmptyBlocks: either null or an sdo_number_array literal.
    if(values==null || values.length<=0)
       valueStr="null";        
    else {    
       valueStr="sdo_number_array(";
       for(int i=0;i<values.length;i++) {
           if(i!=0) valueStr+=",";
           valueStr+=values[i];
       }
       valueStr+=")";
    }    
    sql  = "declare\n  gr sdo_georaster;\nbegin\n"+
          "   SELECT a."+columnName+" into gr"+
          "  FROM " + schemaName+"."+tableName+" a "+
          "WHERE a."+columnName+".rasterid"+
           "=?  and a."+columnName+".RASTERDATATABLE"+
          "=? for update;\n"+
          "  sdo_geor_utl.emptyBlocks(gr,"+valueStr+");\n"+
          "end;";
    CallableStatement sta = m_connection.prepareCall(sql);
    try {
      sta.setDouble(1,rid.doubleValue());
      sta.setString(2, rdt.toUpperCase());
      sta.execute();
    } finally {
      sta.close();
    }
  }
  
  /**
   * Parameterless package call with nothing returned.
   */
  public void recreateDMLTriggers() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.recreateDMLTriggers;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  } 
  
  /**
   * Parameterless package call; isReporting reads the resulting state.
   */
  public void enableReport() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.enableReport;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  }
  
  /**
   * The Long is unboxed before binding, so a null clientId throws NullPointerException before
   * anything executes.
   */
  public void clearReportTable(Long clientId) 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.clearReportTable(?);\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.setLong(1, clientId.longValue());
      sta.execute();
      sta.close();
  }  
  
  /**
   * Parameterless package call with nothing returned.
   */
  public void createReportTable() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.createReportTable;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  } 
  
  /**
   * Parameterless package call with nothing returned.
   */
  public void disableReport() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.disableReport;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  }
  
  /**
   * Parameterless package call with nothing returned.
   */
  public void dropReportTable() 
    throws Exception {
      String sql;
      CallableStatement sta;
      sql  = "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.dropReportTable;\n";
      sql += "end;";
      sta = m_connection.prepareCall(sql);
      sta.execute();
      sta.close();
  }
  
  /**
   * Flattens the report set into one string: each entry is prefixed by a space and each row ends
   * with a newline, e.g. rows [a,b] and [c] give " a b\n c\n".
   */
  public String getAllStatusReport() 
    throws Exception {
    String sql;
    CallableStatement sta;
    sql  = "declare\n";
    sql += "  ii number;\n";
    sql += "  jj number;\n"; 
    // The text is accumulated in a varchar2(10240) inside PL/SQL before being returned.
    sql += "  result varchar2(10240);\n";
    sql += "  result1 SDO_STRING2_ARRAYSET;\n";
    sql += "begin\n";
    sql += "   result1:=sdo_geor_utl.getAllStatusReport;\n";
    sql += "   result:='';";
    sql += "   for ii in 1..result1.count loop\n";
    sql += "       for jj in 1..result1(ii).count loop\n";
    sql += "           result:=result||' '||result1(ii)(jj);";
    sql += "       end loop;\n";
    // The Java \n escape places a real newline character inside the PL/SQL string literal.
    sql += "       result:=result||'\n';";
    sql += "   end loop;\n";
    sql += "   ?:=result;";
    sql += "end;";
    sta = m_connection.prepareCall(sql);
    sta.registerOutParameter(1, Types.VARCHAR);
    sta.execute();
    String buf=sta.getString(1);
    sta.close();
    return buf;      
  }
  
  /**
   * Both ids are bound as the function's arguments, and the progress value returns as a double
   * through OUT parameter 3.
   */
  public double getProgress(long clientId, long seqId)
    throws Exception {
    String sql="";
    CallableStatement sta;      
    double progress;
    sql  = "declare\n";
    sql += "  result number;\n";
    sql += "begin\n";
    sql += "   result:=sdo_geor_utl.getProgress(?,?);\n";
    sql += "   ?:=result;";
    sql += "end;";
    sta = m_connection.prepareCall(sql);
    sta.setLong(1, clientId);
    sta.setLong(2, seqId);         
    sta.registerOutParameter(3, Types.DOUBLE);
    sta.execute();
    progress=sta.getDouble(3);      
    sta.close();
    return progress;            
  }
  
  /**
   * Joins the returned string array with a leading space per entry, e.g. [x,y] becomes " x y".
   */
  public String getStatusReport(long clientId, long seqId)
    throws Exception {
    String sql="";
    CallableStatement sta;      
    String report;
    sql  = "declare\n";
    sql += "  ii number;\n"; 
    sql += "  result varchar2(10240);\n";
    sql += "  result1 SDO_STRING2_ARRAY;\n";
    sql += "begin\n";
    sql += "   result1:=sdo_geor_utl.getStatusReport(?,?);\n";
    sql += "   result:='';";
    sql += "   for ii in 1..result1.count loop\n";
    sql += "       result:=result||' '||result1(ii);";
    sql += "   end loop;\n";
    sql += "   ?:=result;";
    sql += "end;";
    sta = m_connection.prepareCall(sql);
    sta.setLong(1, clientId);
    sta.setLong(2, seqId);         
    sta.registerOutParameter(3, Types.VARCHAR);
    sta.execute();
    report=sta.getString(3);      
    sta.close();
    return report;         
  }
  
  /**
   * The package's numeric result is returned as an int through OUT parameter 1.
   */
  public int isReporting()
    throws Exception {
    String sql="";
    CallableStatement sta;      
    int reportable;
    sql  = "declare\n";
    sql += "  result number;\n";
    sql += "begin\n";
    sql += "   result:=sdo_geor_utl.isReporting;\n";
    sql += "   ?:=result;";
    sql += "end;";
    sta = m_connection.prepareCall(sql);    
    sta.registerOutParameter(1, Types.INTEGER);
    sta.execute();      
    reportable=sta.getInt(1);      
    sta.close();
    return reportable;      
  }
  
  /**
   * Binds the id and passes it to the package's setClientID procedure.
   */
  public void setClientID(long clientID)
    throws Exception {
      String sql="";
      CallableStatement sta;
      sql += "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.setClientID(?);\n";      
      sql += "end;";      
      sta = m_connection.prepareCall(sql);
      sta.setLong(1, clientID);          
      sta.execute();
      sta.close();
  }
  
  /**
   * Binds the id and passes it to the package's setSeqID procedure.
   */
  public void setSeqID(long seqID)
    throws Exception {
      String sql="";
      CallableStatement sta;
      sql += "declare\n";
      sql += "begin\n";
      sql += "   sdo_geor_utl.setSeqID(?);\n";      
      sql += "end;";      
      sta = m_connection.prepareCall(sql);
      sta.setLong(1, seqID);          
      sta.execute();
      sta.close();
  }
  
}
