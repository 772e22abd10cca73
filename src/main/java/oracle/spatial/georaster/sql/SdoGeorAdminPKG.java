/*
 * Wraps the SDO_GEOR_ADMIN PL/SQL package over one JDBC connection held in a field. Each public
 * method builds an anonymous PL/SQL block, runs it through a CallableStatement and closes that
 * statement in a finally block. Methods return nothing, a boolean, or one VARCHAR that the server
 * builds by joining returned array elements. For nested arrays, each inner array becomes one
 * newline-terminated line. setConnection swaps the connection used by later calls. The private
 * validateConn resolves a raster id and RDT name to owner, table and column, and stores them
 * enquoted in three fields.
 */
package oracle.spatial.georaster.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.util.Util;
import oracle.sql.NUMBER;

/**
 * This class is java wrapper of the stored procedures in SDO_GEOR_ADMIN in Spatial
 * package.
 */

public class SdoGeorAdminPKG
{

  /**
   * Every statement in this class is prepared on this connection; the shown code never closes it,
   * so its lifetime belongs to the caller.
   */
  private Connection m_connection;
  
  /**
   * validateConn uses this count to demand exactly one sysdata row for the raster id and RDT name
   * before reading names with QUERY2.
   */
  private final String QUERY1 = "select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
  /**
   * Returns owner, table and column in that column order, which validateConn reads by positions 1,
   * 2 and 3.
   */
  private final String QUERY2 = "select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";

  /**
   * These messages match validateConn's three rejections: a null RDT name, no matching row, and
   * more than one matching row.
   */
  private final String ERROR1 = "RDT is invalid.";
  private final String ERROR2 = "Can not find a GeoRaster object with specified rdt and rid.";
  private final String ERROR3 = "Multiple GeoRaster objects associated with specified rdt and rid.";
  
  /**
   * These three fields are null until validateConn succeeds; each then holds a checked, enquoted
   * identifier for the matched GeoRaster column.
   */
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;

  /**
   * Throws GeoRasterException for every failure path. A null rid makes rid.doubleValue() throw
   * inside the try, and that exception is rethrown wrapped as a GeoRasterException.
   */
  private void validateConn(String rdt, NUMBER rid) throws GeoRasterException 
  {
    try 
    { 
      if (rdt == null) 
      {
        throw new GeoRasterException(ERROR1); 
      }

      // The raster id is bound as a double and the RDT name as a string, matching the two
      // placeholders in QUERY1.
      PreparedStatement ps1 = m_connection.prepareStatement(QUERY1);
      ps1.setDouble(1,rid.doubleValue());
      ps1.setString(2,rdt);
      ResultSet rs1 = ps1.executeQuery();
      
      int count = 0;
      // count(*) always yields one row, so this loop reads that single value; if no row came back,
      // count would stay 0 and be reported as not found.
      while (rs1.next()) 
      {
        count = rs1.getInt(1);
      }
      ps1.close();
      if (count == 0) 
      {
        throw new GeoRasterException(ERROR2);
      }
      else if (count > 1)
      {
        throw new GeoRasterException(ERROR3);
      }
          
      // The same binds are repeated because QUERY2 filters on the same two columns as QUERY1.
      PreparedStatement ps = m_connection.prepareStatement(QUERY2);
      ps.setDouble(1,rid.doubleValue());
      ps.setString(2,rdt);
      ResultSet rs = ps.executeQuery();
      // The result of next() is not checked; the count check above is what ensures a row exists
      // here.
      rs.next();

      // Each value goes through Util.checkSQLName before being enquoted. The schema uses
      // enquoteNameSQLName, while the table and column names both use enquoteTableName.
      m_schemaName = Util.enquoteNameSQLName(m_connection, Util.checkSQLName(rs.getString(1), 130));
      m_tableName = Util.enquoteTableName(m_connection, Util.checkSQLName(rs.getString(2), 130));
      m_columnName = Util.enquoteTableName(m_connection, Util.checkSQLName(rs.getString(3), 130));
            
      rs.close();
      ps.close();
    }
    catch (Exception e) 
    {
      // Lets the GeoRasterExceptions raised above pass through unchanged. Any other exception,
      // such as an SQLException, is replaced by a GeoRasterException that carries only its
      // message.
      if (e instanceof GeoRasterException) 
      {
        throw (GeoRasterException)e;
      }
      else 
      {
        throw new GeoRasterException(e.getMessage());
      }
    }
  }   

  /**
   * Stores the connection as given; no query runs until a method is called.
   */
  public SdoGeorAdminPKG(Connection conn) 
  {
    m_connection = conn;
  }
  
  /**
   * Later calls use the new connection; names already stored by validateConn are kept as they are.
   */
  public void setConnection(Connection conn) 
  {
    m_connection = conn;
  }
  
  public Connection getConnection() 
  {
    return m_connection;
  }

 /**
   * Calls SDO_GEOR_ADMIN.checkSysdataEntries.
   * 
   * @return the returned entries, each preceded by a space.
   */
  public String checkSysdataEntries() throws Exception
  {
    // The server joins the returned array into one string, each element preceded by a space, so
    // elements A and B give " A B". The buffer is varchar2(10240), so longer joined text fails at
    // execute.
    String q = "declare\n"+
               "  ii number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAY;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.checkSysdataEntries;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       result:=result||' '||result1(ii);"+
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    // The block has a single placeholder, the OUT value at index 1.
    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      // The OUT parameter must be registered before execute, or getString has nothing to read.
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }

  /**
   * Binds name as IN parameter 1 and reads the function's answer from OUT parameter 2.
   */
  public boolean isRDTNameUnique(String name) throws Exception
  {
    // The function result is held on the server in a varchar2(32) and copied to the OUT parameter.
    String q = "declare\n"+
               "  result varchar2(32);\n"+
               "begin\n"+
               "   result:=SDO_GEOR_ADMIN.isRDTNameUnique(?);\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String is_uniq;
    try
    {
      s.setString(1, name);
      s.registerOutParameter(2, Types.VARCHAR);
      s.execute();
      is_uniq = s.getString(2);
    }
    finally
    {
      s.close();
    }
    
    // The comparison ignores case, so "true" or "TRUE" gives true; every other string gives false.
    if (is_uniq.toUpperCase().equals("TRUE"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
   
  /**
   * Uses the same space-joined array pattern as checkSysdataEntries, applied to
   * SDO_GEOR_ADMIN.isUpgradeNeeded.
   */
  public String isUpgradeNeeded() throws Exception
  {
    String q = "declare\n"+
               "  ii number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAY;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.isUpgradeNeeded;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       result:=result||' '||result1(ii);"+
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String name;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      name = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return name;
  }
    
  /**
   * Calls SDO_GEOR_ADMIN.listGeoRasterColumns.
   * 
   * @return one line per returned row, each value preceded by a space.
   */  
  public String listGeoRasterColumns() throws Exception
  {
    // Walks an array of arrays. Values in a row are each prefixed by a space and the row ends in a
    // newline, so rows [a,b] and [c] give " a b\n c\n". The Java \n becomes a real newline inside
    // the PL/SQL literal.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listGeoRasterColumns;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    // Only one placeholder exists here, so the joined text is read from index 1.
    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }

  /**
   * Calls SDO_GEOR_ADMIN.listGeoRasterObjects.
   * 
   * @return one line per returned row, each value preceded by a space.
   */
  public String listGeoRasterObjects() throws Exception
  {
    // Same nested join as listGeoRasterColumns, fed by SDO_GEOR_ADMIN.listGeoRasterObjects.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listGeoRasterObjects;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    // The statement is closed in finally even when execute throws, and the exception still reaches
    // the caller.
    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.listGeoRasterTables.
   * 
   * @return one line per returned row, each value preceded by a space.
   */
  public String listGeoRasterTables() throws Exception
  {
    // Same nested join, fed by SDO_GEOR_ADMIN.listGeoRasterTables; the 10240-character buffer
    // bounds the total output.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listGeoRasterTables;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
    
  /**
   * Calls SDO_GEOR_ADMIN.listDanglingRasterData.
   * 
   * @return one line per returned row, each value preceded by a space.
   */
  public String listDanglingRasterData() throws Exception
  {
    // Same nested join, fed by SDO_GEOR_ADMIN.listDanglingRasterData; each returned row becomes
    // one line of the result.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listDanglingRasterData;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.listRDT.
   */        
  public String listRDT() throws Exception
  {
    // Lists RDTs with the same one-line-per-row format as the other list methods.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listRDT;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
    
  /**
   * Calls SDO_GEOR_ADMIN.listRegisteredRDT.
   */
  public String listRegisteredRDT() throws Exception
  {
    // Same row-per-line format, applied to the registered RDT list.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listRegisteredRDT;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.listUnregisteredRDT.
   */
  public String listUnregisteredRDT() throws Exception
  {
    // Same row-per-line format, applied to the unregistered RDT list.
    String q = "declare\n"+
               "  ii number;\n"+
               "  jj number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAYSET;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.listUnregisteredRDT;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       for jj in 1..result1(ii).count loop\n"+
               "           result:=result||' '||result1(ii)(jj);"+
               "       end loop;\n"+
               "       result:=result||'\n';"+ 
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.maintainSysdataEntries.
   */
  public String maintainSysdataEntries() throws Exception
  {
    // Flat array result, joined with a leading space per element as in checkSysdataEntries.
    String q = "declare\n"+
               "  ii number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAY;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.maintainSysdataEntries;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       result:=result||' '||result1(ii);"+
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
    
  /**
   * Calls SDO_GEOR_ADMIN.registerGeoRasterColumns.
   */
  public void registerGeoRasterColumns() throws Exception
  {
    // Calls a procedure with no arguments and no return value, so there is nothing to register or
    // read; server errors surface from execute.
    String q = "declare\n"+
               "begin\n"+
               "   SDO_GEOR_ADMIN.registerGeoRasterColumns;\n"+
               "end;";

    // No parameters are bound; the block is only executed and then closed.
    CallableStatement s = m_connection.prepareCall(q);
    try
    {
      s.execute();
    }
    finally
    {
      s.close();
    }
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.registerGeoRasterObjects.
   */
  public void registerGeoRasterObjects() throws Exception
  {
    // Mirrors registerGeoRasterColumns, but calls registerGeoRasterObjects.
    String q = "declare\n"+
               "begin\n"+
               "   SDO_GEOR_ADMIN.registerGeoRasterObjects;\n"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    try
    {
      s.execute();
    }
    finally
    {
      s.close();
    }
  }
  
  /**
   * Calls SDO_GEOR_ADMIN.upgradeGeoRaster.
   */
  public String upgradeGeoRaster() throws Exception
  {
    // Returns the server's messages space-joined like isUpgradeNeeded, so the two calls can be
    // compared as text.
    String q = "declare\n"+
               "  ii number;\n"+
               "  result varchar2(10240);\n"+
               "  result1 SDO_STRING2_ARRAY;\n"+
               "begin\n"+
               "   result1:=SDO_GEOR_ADMIN.upgradeGeoRaster;\n"+
               "   result:='';"+
               "   for ii in 1..result1.count loop\n"+
               "       result:=result||' '||result1(ii);"+
               "   end loop;\n"+
               "   ?:=result;"+
               "end;";

    CallableStatement s = m_connection.prepareCall(q);
    String msg;
    try
    {
      s.registerOutParameter(1, Types.VARCHAR);
      s.execute();
      msg = s.getString(1);
    }
    finally
    {
      s.close();
    }
    
    return msg;
  }
  
}
