/*
 * Runs GeoRaster mosaic and append operations in the database by building anonymous PL/SQL blocks
 * around the sdo_geor_aggr package and binding Java arguments to their placeholders. Blocks that
 * read or change a stored GeoRaster object declare a shared validate function and block-level
 * owner, table and column variables (getValidateProcStr). They call it for each raster through
 * getValidateStmtStr, and where the destination must be stored back, write it with
 * getUpdateStmtStr after the package call. getExceptionStmtStr ends such blocks with a handler
 * that copies any failure message into the last placeholder, which the Java side reads and
 * rethrows as an Exception. All statements are prepared on the one connection held in
 * m_connection.
 */
package oracle.spatial.georaster.sql;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Struct;
import java.sql.Types;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.GeorHistogram;
import oracle.spatial.georaster.JGeoRaster;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

 /**************************** Programming Notes ****************************
 * This class delegates to the sdo_geor_aggr package in the database.
 * Overloaded methods call the sdo_geor_aggr procedures and functions with
 *   the matching signature, through anonymous PL/SQL blocks.
 * 
 *************************************************************************/
public class SdoGeorAggrPKG {
    
    /**
     * Connection on which every method prepares its CallableStatement and creates its array and
     * struct descriptors; it is never closed here, so the caller owns its lifetime and
     * transaction.
     */
    private Connection m_connection;
    private final static String QUERY1 ="select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
    private final static String QUERY2 ="select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
    /**
     * Message thrown by getValidateStmtStr when a raster that must be present is null.
     */
    private final static String ERROR1="RDT/RID is invalid.";
    private final static String ERROR2="Can not find a GeoRaster object with specified rdt and rid.";
    private final static String ERROR3="Multiple GeoRaster objects associated with specified rdt and rid.";

    private String m_schemaName, m_tableName, m_columnName;    
    
    /**
     * Function validate: validate raster data rid and rdt.
     */
    static String getValidateProcStr(){
    	// The generated PL/SQL declares three block-level variables that validate fills through
    	// its out parameters, plus an error message variable. Because they are block-level, the
    	// values left by the last validate call are what getUpdateStmtStr later reads to locate
    	// the row. validate first looks up the owner, table and column for the rdt/rid pair in
    	// all_sdo_geor_sysdata, then selects the matching GeoRaster object, appending forUpdate
    	// (empty or " for update") to the query. Any failure, including no row or several rows,
    	// makes it return null instead of raising.
    	String func="  SdoGeorAggrPKG_out_owner varchar2(132);\n"+
    	"  SdoGeorAggrPKG_out_table_name varchar2(132);\n"+
        "  SdoGeorAggrPKG_out_column_name varchar2(3000);\n"+
        "  SdoGeorAggrPKG_error_message varchar2(300):='';\n"+
	    "  Function validate(rdt varchar2,rid number,owner out varchar2,tableName out varchar2,colName out varchar2,forUpdate varchar2) return sdo_georaster\n"+
	    "  is\n"+
	    "    num number;\n"+
	    "    geor sdo_georaster;\n"+
	    "  begin\n"+
	    "    EXECUTE IMMEDIATE 'select owner,table_name,column_name from all_sdo_geor_sysdata where rdt_table_name=:1 and raster_id=:2' into owner,tableName,colName using rdt,rid;\n"+
	    "    execute immediate 'SELECT t.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(colName)||\n"+
	    "      ' FROM '||SYS.DBMS_ASSERT.ENQUOTE_NAME(owner)||'.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(tableName)||' t where t.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(colName)||'.RASTERDATATABLE=:1 and t.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(colName)||'.RASTERID=:2'||forUpdate into geor using rdt,rid;\n"+
	    "    return geor;\n"+
	    "  Exception \n"+
	    "       when others  \n"+
	    "       then  \n"+
	    "          return null; \n"+
	    "  end;\n";
	    
	    return func;
    }
    
    /**
     * Doubles each single quote so the text can sit inside a single-quoted PL/SQL literal, e.g.
     * RDT'A becomes RDT''A. String.valueOf turns a null argument into the text null rather than
     * throwing.
     */
    private static String escapeLiteral(String value) {
    	return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns PL/SQL that assigns the validated GeoRaster to the block variable var, or an empty
     * fragment is never returned: a null raster either throws or yields an assignment of null. The
     * fragment holds no bind placeholders, so it does not shift the numbering of the ? marks in
     * the surrounding block.
     */
    static String getValidateStmtStr(SdoGeoRaster raster,String var,boolean isNullAllowed,boolean checkForUpdate) throws GeoRasterException {
    	
    	String stmt="";
    	// A null raster is rejected with ERROR1 when isNullAllowed is false; otherwise the
    	// variable is simply set to null and validate is not called, so no sysdata lookup happens
    	// for it.
    	if(raster==null){
    		if(!isNullAllowed)
    			throw new GeoRasterException(ERROR1);
    		else
    			stmt="  "+var+":=null;\n";
    	}else{
        	String forUpdate="";
        	// With checkForUpdate the select inside validate locks the destination row, which
        	// stays locked until the caller's transaction ends.
        	if(checkForUpdate)
        		forUpdate=" for update";
	    	String rdt=escapeLiteral(raster.getRasterDataTable());
	    	// The rid is written as a double literal and the rdt as an escaped string, e.g. rdt
	    	// RDT_1 and rid 12 give gr:=validate('RDT_1',12.0,...,' for update'). If validate
	    	// returns null the block stores an "Invalid RDT:RID" message and raises storage_error,
	    	// which the handler from getExceptionStmtStr recognises and keeps.
	    	stmt="  "+var+":=validate('"+rdt+
	        "',"+raster.getRasterID().doubleValue()+
	    	",SdoGeorAggrPKG_out_owner,SdoGeorAggrPKG_out_table_name,SdoGeorAggrPKG_out_column_name,'"+forUpdate+"');\n"+
	    	"  if("+var+" is null)\n"+
	        "  then\n"+
	    	"    SdoGeorAggrPKG_error_message:='Invalid RDT:RID==>"+rdt+":"+raster.getRasterID().doubleValue()+"';\n"+
	    	"    raise storage_error;\n"+
	        "  end if;\n";
    	}
    	
    	return stmt;
    }

    /**
     * Builds an EXECUTE IMMEDIATE update that writes the block variable var back into the row
     * whose rasterid and rasterdatatable match the raster, in the table and column found by the
     * most recent validate call. Callers must therefore validate the destination raster last,
     * after any other raster, or the update would target another raster's table. Rid and rdt are
     * embedded as literals, so this fragment adds no placeholders either.
     */
    static String getUpdateStmtStr(SdoGeoRaster raster,String var) throws GeoRasterException {
    	String stmt="  EXECUTE IMMEDIATE 'UPDATE '||SYS.DBMS_ASSERT.ENQUOTE_NAME(SdoGeorAggrPKG_out_owner)||'.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(SdoGeorAggrPKG_out_table_name)||' a SET a.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(SdoGeorAggrPKG_out_column_name)||'=:1 where a.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(SdoGeorAggrPKG_out_column_name)||'.rasterid=:2 and a.'||SYS.DBMS_ASSERT.ENQUOTE_NAME(SdoGeorAggrPKG_out_column_name)||'.RASTERDATATABLE=:3' using "+var+","+
    	raster.getRasterID().doubleValue()+",'"+escapeLiteral(raster.getRasterDataTable())+"';\n";
    	return stmt;
    }
 
    /**
     * Handler text for the end of a block; it contains exactly one ?, which must be the
     * highest-numbered placeholder, and callers register it as a VARCHAR out parameter.
     */
    static String getExceptionStmtStr(){
    	// sqlcode -6500 is the code of the storage_error raised after a failed validate, so in
    	// that case the specific Invalid RDT:RID message already set is kept; any other error
    	// replaces it with sqlerrm. On success the handler never runs and the out parameter stays
    	// null, which the Java callers treat as success.
    	String ex="  Exception \n"+
    	    "       when others  \n"+
    	    "       then  \n"+
    	    "          if(sqlcode!=-6500) \n"+
    	    "          then \n"+
    	    "            SdoGeorAggrPKG_error_message:=sqlerrm; \n"+
    	    "          end if;\n"+
    	    "          ?:=SdoGeorAggrPKG_error_message; \n";
    	return ex;
    }
    
   /**
     * Constructor.
     */
   public  SdoGeorAggrPKG(Connection conn) 
   {
       m_connection = conn;
   }
  
    /**
     * Each method prepares its own statement on m_connection at call time, so a new connection
     * takes effect from the next call on.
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
     * Wrapper for sdo_geor_aggr.append()
     */
    public void append(SdoGeoRaster destRaster, SdoGeoRaster srcRaster, Integer level, String p_vat, double[] bandsNumber) 
        throws Exception
    {
    	
    	// Source is validated into gr1 before destination into gr, so the owner, table and column
    	// left in the shared variables belong to the destination when the update runs. The
    	// destination row is locked, the source is not. The package call's three ? marks take
    	// indices 1 to 3 and the handler's ? becomes index 4.
    	String stmtStr="declare\n"+
    	"  gr sdo_georaster;\n"+
    	"  gr1 sdo_georaster;\n"+
    	getValidateProcStr()+
    	"begin\n"+
    	getValidateStmtStr(srcRaster,"gr1",false,false)+
    	getValidateStmtStr(destRaster,"gr",false,true)+
    	"   sdo_geor_aggr.append(gr,gr1,?,?,?);\n"+
        getUpdateStmtStr(destRaster,"gr")+
    	getExceptionStmtStr()+
    	"end;";
    	
    	// If building the block threw ERROR1 for a null raster, no statement is prepared at all.
    	CallableStatement stmt = m_connection.prepareCall(stmtStr);
    	
    	// Null Integer and String arguments are bound as SQL NULL of the matching type so the
    	// PL/SQL receives null rather than a default value.
    	if(level!=null)
    		stmt.setInt(1, level);
    	else
    		stmt.setNull(1, Types.INTEGER); 
    	if(p_vat!=null)
    		stmt.setString(2, p_vat);
    	else
    		stmt.setNull(2, Types.VARCHAR); 
    	
    	// A double[] is sent as an MDSYS.SDO_NUMBER_ARRAY collection built on the same connection;
    	// null binds a typed null of that collection type.
    	if(bandsNumber!=null)
    		stmt.setArray(3, new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bandsNumber));
    	else
    		stmt.setNull(3, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY"); 
    	// Index 4 is the single ? inside the exception handler text.
    	stmt.registerOutParameter(4, Types.VARCHAR);
    	
        stmt.execute();
        // A null or empty message means the handler did not run; otherwise the statement is closed
        // before the database message is rethrown.
        String errmsg=stmt.getString(4);
        if(errmsg!=null && !errmsg.isEmpty())
        {
        	stmt.close();
        	throw new Exception(errmsg);
        }
        
    	stmt.close();
    }

    public JGeometry getMosaicExtent(String owner, String table, Integer rlevel) 
        throws Exception
    {
        // Table form of getMosaicExtent: owner and table name the source, and the returned
        // SDO_GEOMETRY is assigned to the fourth placeholder. No exception handler is generated,
        // so database errors surface as SQLException from execute.
        CallableStatement stmt = m_connection.prepareCall(
            "declare\n"+
            "  extent sdo_geometry;\n"+
            "begin\n"+
            "   extent:=sdo_geor_aggr.getMosaicExtent(?,?,?);\n"+
            "   ?:=extent;\n"+
            "end;");
        // Owner and table are bound without null checks; a null reaches setString unchanged.
        stmt.setString(1, owner);
        stmt.setString(2, table);
        if(rlevel!=null)
            stmt.setInt(3, rlevel);
        else
            stmt.setNull(3, Types.INTEGER);
        stmt.registerOutParameter(4, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.execute();
        
        // The out object is converted by JGeoRaster.getOracleSTRUCT before JGeometry.load turns it
        // into a Java geometry.
        JGeometry geom = JGeometry.load(JGeoRaster.getOracleSTRUCT(stmt.getObject(4)));
        stmt.close();    
        return geom;
    }

    public JGeometry getMosaicExtent(String querySql, Integer rlevel)
        throws Exception
    {
        // Query form: the SQL text bound to the first placeholder is opened as a ref cursor in the
        // block and the cursor is handed to the package function, so querySql must be a complete
        // select statement.
        CallableStatement stmt = m_connection.prepareCall(
            "declare\n"+
            "  extent sdo_geometry;\n"+ 
            "  mycursor   sys_refcursor;\n"+
            "begin\n"+
            "   OPEN mycursor FOR ?;\n"+
            "   extent:=sdo_geor_aggr.getMosaicExtent(mycursor,?);\n"+
            "   ?:=extent;\n"+
            "end;");
        // The query text is bound as a string value, and OPEN ... FOR runs it as dynamic SQL
        // inside the database.
        stmt.setString(1, querySql);
        if(rlevel!=null)
            stmt.setInt(2, rlevel);
        else
            stmt.setNull(2, Types.INTEGER);
        stmt.registerOutParameter(3, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.execute();
        
        JGeometry geom = JGeometry.load(JGeoRaster.getOracleSTRUCT(stmt.getObject(3)));
        stmt.close();    
        return geom;
    }

    public double[] getMosaicResolutions(String querySql, String p_vat)
        throws Exception
    {
        // Holds four values in this order: lb and ub of the first element of the returned
        // sdo_range_array, then lb and ub of the second element.
        double[] resolutions = new double[4];
        CallableStatement stmt = m_connection.prepareCall(
            "declare\n"+
            "  resolutions sdo_range_array;\n"+ 
            "  mycursor   sys_refcursor;\n"+
            "begin\n"+
            "   OPEN mycursor FOR ?;\n"+
            "   resolutions:=sdo_geor_aggr.getMosaicResolutions(mycursor,?);\n"+
            "   ?:=resolutions(1).lb;\n"+
            "   ?:=resolutions(1).ub;\n"+
            "   ?:=resolutions(2).lb;\n"+
            "   ?:=resolutions(2).ub;\n"+
            "end;");
        // Parameters 3 to 6 are the four out values assigned in the block from resolutions(1) and
        // resolutions(2).
        stmt.setString(1, querySql);
        if(p_vat!=null)
            stmt.setString(2, p_vat);
        else
            stmt.setNull(2, Types.VARCHAR);
        stmt.registerOutParameter(3, Types.DOUBLE);
        stmt.registerOutParameter(4, Types.DOUBLE);
        stmt.registerOutParameter(5, Types.DOUBLE);
        stmt.registerOutParameter(6, Types.DOUBLE);
        stmt.execute();
        
        // getDouble returns 0 for a SQL NULL, so a missing bound shows up as 0 in the result.
        resolutions[0]=stmt.getDouble(3);
        resolutions[1]=stmt.getDouble(4);
        resolutions[2]=stmt.getDouble(5);
        resolutions[3]=stmt.getDouble(6);

        stmt.close();    
        return resolutions;
    }

    /**
     * Same layout of four values as the query form, but the source is named by owner and table,
     * which shifts the out parameters to 4 to 7.
     */
    public double[] getMosaicResolutions(String owner, String table, String p_vat)
        throws Exception
    {
        double[] resolutions = new double[4];
        CallableStatement stmt = m_connection.prepareCall(
            "declare\n"+
            "  resolutions sdo_range_array;\n"+ 
            "begin\n"+
            "   resolutions:=sdo_geor_aggr.getMosaicResolutions(?,?,?);\n"+
            "   ?:=resolutions(1).lb;\n"+
            "   ?:=resolutions(1).ub;\n"+
            "   ?:=resolutions(2).lb;\n"+
            "   ?:=resolutions(2).ub;\n"+
            "end;");
        stmt.setString(1, owner);
        stmt.setString(2, table);
        if(p_vat!=null)
            stmt.setString(3, p_vat);
        else
            stmt.setNull(3, Types.VARCHAR);
        stmt.registerOutParameter(4, Types.DOUBLE);
        stmt.registerOutParameter(5, Types.DOUBLE);
        stmt.registerOutParameter(6, Types.DOUBLE);
        stmt.registerOutParameter(7, Types.DOUBLE);
        stmt.execute();
        
        resolutions[0]=stmt.getDouble(4);
        resolutions[1]=stmt.getDouble(5);
        resolutions[2]=stmt.getDouble(6);
        resolutions[3]=stmt.getDouble(7);

        stmt.close();    
        return resolutions;
    }

    /**
     * Query form without a destination raster: the mosaic is written into a temporary BLOB created
     * in the block and returned. The caller must pass dest_geom with at least one slot and
     * mgrdMatrix with at least four, which receive the out geometry and the first four numbers of
     * the out number array. No handler is generated, so failures arrive as SQLException from
     * execute.
     */
    public Blob getMosaicSubset(String querySql, Integer rlevel, Integer opsTo, Integer tile_width,
            JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc,
            String resampling, double[] bgcolor, String nodata, String p_vat,
            JGeometry[] dest_geom, BigDecimal[] mgrdMatrix, String identifier, double[] band_no) 
        throws Exception
    {
        // The temporary LOB is created with caching on before the call because the package writes
        // into lb, which sits between the twelfth ? and the remaining four placeholders in the
        // argument list.
        CallableStatement stmt = m_connection.prepareCall(
        "declare\n"+
        "  mycursor   sys_refcursor;\n"+ 
        "  lb blob;\n"+
        "begin\n"+
        "   dbms_lob.createtemporary(lb,true);\n"+
        "   OPEN mycursor FOR ?;\n"+
        "   sdo_geor_aggr.getMosaicSubset(mycursor,?,?,?,?,?,?,?,?,?,?,?,lb,?,?,?,?);\n"+
        "   ?:=lb;\n"+
        "end;");
        stmt.setString(1, querySql);
        if(rlevel!=null)
            stmt.setInt(2, rlevel);
        else
            stmt.setNull(2, Types.INTEGER);
        if(opsTo!=null)
            stmt.setInt(3, opsTo);
        else
            stmt.setNull(3, Types.INTEGER); 
        if(tile_width!=null)
            stmt.setInt(4, tile_width);
        else
            stmt.setNull(4, Types.INTEGER);  
        if(clip_polygon!=null)
            stmt.setObject(5, JGeometry.storeJS(clip_polygon,m_connection));          
        else
            stmt.setNull(5, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(sketch!=null)
            stmt.setObject(6, JGeometry.storeJS(sketch,m_connection));          
        else
            stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        // The boolean flags are passed as the strings True and False, not as SQL booleans.
        if(use_bounds)
            stmt.setString(7,"True");
        else
            stmt.setString(7,"False");
        if(addassoc)
            stmt.setString(8,"True");
        else
            stmt.setString(8,"False");
        if(resampling!=null)
            stmt.setString(9,resampling); 
        else
            stmt.setNull(9, Types.VARCHAR);
        if(bgcolor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
            stmt.setArray(10, array);
        }
        else
        {
            stmt.setNull(10, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(nodata!=null)
            stmt.setString(11,nodata);
        else
            stmt.setNull(11, Types.VARCHAR); 
        if(p_vat!=null)
            stmt.setString(12,p_vat);
        else
            stmt.setNull(12, Types.VARCHAR);
        // Placeholders 13 and 14 come right after lb in the call and receive the result geometry
        // and number array.
        stmt.registerOutParameter(13, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.registerOutParameter(14, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        if(identifier!=null)
            stmt.setString(15,identifier);
        else
            stmt.setNull(15, Types.VARCHAR);
        if(band_no!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
            stmt.setArray(16, array);
        }
        else
        {
            stmt.setNull(16, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        
        // Placeholder 17 is the ?:=lb assignment that hands the filled temporary LOB back to Java.
        stmt.registerOutParameter(17, Types.BLOB);
        stmt.execute();
        
        // Geometry conversion goes through JGeoRaster.getOracleSTRUCTJS and JGeometry.loadJS,
        // matching the storeJS calls used for the input geometries.
        dest_geom[0]=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(stmt.getObject(13)));
        // The cast assumes the driver returns the collection's numbers as BigDecimal; fewer than
        // four elements makes the next lines throw ArrayIndexOutOfBoundsException.
        BigDecimal[] attrs =(BigDecimal[])stmt.getArray(14).getArray();
        mgrdMatrix[0]=attrs[0];
        mgrdMatrix[1]=attrs[1];
        mgrdMatrix[2]=attrs[2];
        mgrdMatrix[3]=attrs[3];
        Blob blob = stmt.getBlob(17);
        stmt.close();             
        return blob;
    }

    /**
     * Query form that also accepts a GeoRaster used by the package call, plus area, params,
     * hotColor and histograms. destRaster may be null, in which case gr is null; it is validated
     * without a row lock and no update statement follows, so it is only read. Errors inside the
     * block come back through the handler message and are rethrown as Exception.
     */
    public Blob getMosaicSubset(String querySql, Integer rlevel, String resampling,
            Integer opsTo, Integer tile_width,
            JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc,
            String nodata, double[] bgcolor, String p_vat, String identifier,
            JGeometry[] dest_geom, BigDecimal[] mgrdMatrix, String area, double[] band_no, 
            SdoGeoRaster destRaster, double[] params, double[] hotColor, GeorHistogram[] histograms) 
        throws Exception
    {
    	
    	// Placeholder order: 1 query, 2 to 13 the twelve inputs before lb, 14 and 15 the out
    	// geometry and array, 16 area, 17 band numbers, then gr, 18 to 20 params, hotColor and
    	// histograms, 21 the LOB result and 22 the handler message.
    	String stmtStr="declare\n"+
        "  mycursor   sys_refcursor;\n"+ 
        "  lb blob;\n"+
        "  gr sdo_georaster;\n"+
        getValidateProcStr()+
        "begin\n"+
        "   dbms_lob.createtemporary(lb,true);\n"+
        getValidateStmtStr(destRaster,"gr",true,false)+
        "   OPEN mycursor FOR ?;\n"+
        "   sdo_geor_aggr.getMosaicSubset(mycursor,?,?,?,?,?,?,?,?,?,?,?,?,lb,?,?,?,?,gr,?,?,?);\n"+
        "   ?:=lb;\n"+
        getExceptionStmtStr()+
        "end;";
    	
        // A non-null destRaster has already been embedded by value in the block text, so its rdt
        // and rid are fixed for this statement.
        CallableStatement stmt = m_connection.prepareCall(stmtStr);
        stmt.setString(1, querySql);
        if(rlevel!=null)
            stmt.setInt(2, rlevel);
        else
            stmt.setNull(2, Types.INTEGER);
        if(resampling!=null)
            stmt.setString(3,resampling); 
        else
            stmt.setNull(3, Types.VARCHAR);
        if(opsTo!=null)
            stmt.setInt(4, opsTo);
        else
            stmt.setNull(4, Types.INTEGER); 
        if(tile_width!=null)
            stmt.setInt(5, tile_width);
        else
            stmt.setNull(5, Types.INTEGER);  
        if(clip_polygon!=null)
            stmt.setObject(6, JGeometry.storeJS(clip_polygon,m_connection));          
        else
            stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(sketch!=null)
            stmt.setObject(7, JGeometry.storeJS(sketch,m_connection));          
        else
            stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(use_bounds)
            stmt.setString(8,"True");
        else
            stmt.setString(8,"False");
        if(addassoc)
            stmt.setString(9,"True");
        else
            stmt.setString(9,"False");
        if(nodata!=null)
            stmt.setString(10,nodata);
        else
            stmt.setNull(10, Types.VARCHAR); 
        if(bgcolor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
            stmt.setArray(11, array);
        }
        else
        {
            stmt.setNull(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(p_vat!=null)
            stmt.setString(12,p_vat);
        else
            stmt.setNull(12, Types.VARCHAR);
        if(identifier!=null)
            stmt.setString(13,identifier);
        else
            stmt.setNull(13, Types.VARCHAR);
        // Out parameters must be registered before execute; their indices follow the position of
        // the ? marks after lb in the package call.
        stmt.registerOutParameter(14, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.registerOutParameter(15, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        if(area!=null)
            stmt.setString(16,area);
        else
            stmt.setNull(16, Types.VARCHAR);
        if(band_no!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
            stmt.setArray(17, array);
        }
        else
        {
            stmt.setNull(17, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(params!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, params);
            stmt.setArray(18, array);
        }
        else
        {
            stmt.setNull(18, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(hotColor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, hotColor);
            stmt.setArray(19, array);
        }
        else
        {
            stmt.setNull(19, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        // Histograms are converted to an SDO_GEOR_HISTOGRAM_ARRAY by getHistoArray; a null list
        // binds a typed null of that collection type.
        if(histograms!=null)
        {
            ARRAY array = getHistoArray(histograms);
            stmt.setArray(20, array);
        }
        else
        {
        	stmt.setNull(20, Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
        }
        // 21 is the LOB assignment and 22 the message from the handler, the last placeholder in
        // the block.
        stmt.registerOutParameter(21, Types.BLOB);
        stmt.registerOutParameter(22, Types.VARCHAR);
        stmt.execute();
        
        // The geometry and array are read after the message check. dest_geom and mgrdMatrix are
        // filled only after it, so the caller's arrays stay untouched when this branch throws.
        String errmsg=stmt.getString(22);
        if(errmsg!=null && !errmsg.isEmpty())
        {
        	stmt.close();
        	throw new Exception(errmsg);
        }
        // Same conversion path as the other overloads: getOracleSTRUCTJS then loadJS, and the
        // number collection read as BigDecimal[] with at least four elements expected.
        Struct os=JGeoRaster.getOracleSTRUCTJS(stmt.getObject(14));
        BigDecimal[] attrs =(BigDecimal[])stmt.getArray(15).getArray();
        Blob blob=stmt.getBlob(21);
        
        dest_geom[0]=JGeometry.loadJS(os);
        mgrdMatrix[0]=attrs[0];
        mgrdMatrix[1]=attrs[1];
        mgrdMatrix[2]=attrs[2];
        mgrdMatrix[3]=attrs[3];
        
        stmt.close();             
        return blob;
    }

    /**
     * Table form of the basic getMosaicSubset: identical to the query form except that owner and
     * table take the first two placeholders instead of the cursor, shifting every later index by
     * one.
     */
    public Blob getMosaicSubset(String owner, String table, Integer rlevel, Integer opsTo, Integer tile_width, 
            JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc,
            String resampling, double[] bgcolor, String nodata, String p_vat, 
            JGeometry[] dest_geom, BigDecimal[] mgrdMatrix, String identifier, double[] band_no) 
        throws Exception
    {
        // The block declares a resolutions variable it never assigns; only lb is produced and
        // returned through the last placeholder, index 18.
        CallableStatement stmt = m_connection.prepareCall(
        "declare\n"+
        "  resolutions sdo_range_array;\n"+
        "  lb blob;\n"+
        "begin\n"+
        "   dbms_lob.createtemporary(lb,true);\n"+
        "   sdo_geor_aggr.getMosaicSubset(?,?,?,?,?,?,?,?,?,?,?,?,?,lb,?,?,?,?);\n"+
        "   ?:=lb;\n"+
        "end;");
        // Owner and table are bound as given, without null handling.
        stmt.setString(1, owner);
        stmt.setString(2, table);
        if(rlevel!=null)
            stmt.setInt(3, rlevel);
        else
            stmt.setNull(3, Types.INTEGER);
        if(opsTo!=null)
            stmt.setInt(4, opsTo);
        else
            stmt.setNull(4, Types.INTEGER); 
        if(tile_width!=null)
            stmt.setInt(5, tile_width);
        else
            stmt.setNull(5, Types.INTEGER);  
        if(clip_polygon!=null)
            stmt.setObject(6, JGeometry.storeJS(clip_polygon,m_connection));          
        else
            stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(sketch!=null)
            stmt.setObject(7, JGeometry.storeJS(sketch,m_connection));          
        else
            stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(use_bounds)
            stmt.setString(8,"True");
        else
            stmt.setString(8,"False");
        if(addassoc)
            stmt.setString(9,"True");
        else
            stmt.setString(9,"False");
        if(resampling!=null)
            stmt.setString(10,resampling); 
        else
            stmt.setNull(10, Types.VARCHAR);
        if(bgcolor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
            stmt.setArray(11, array);
        }
        else
        {
            stmt.setNull(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(nodata!=null)
            stmt.setString(12,nodata);
        else
            stmt.setNull(12, Types.VARCHAR); 
        if(p_vat!=null)
            stmt.setString(13,p_vat);
        else
            stmt.setNull(13, Types.VARCHAR);
        // Indices 14 and 15 follow lb in the call and are the out geometry and number array.
        stmt.registerOutParameter(14, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.registerOutParameter(15, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        if(identifier!=null)
            stmt.setString(16,identifier);
        else
            stmt.setNull(16, Types.VARCHAR);
        if(band_no!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
            stmt.setArray(17, array);
        }
        else
        {
            stmt.setNull(17, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        
        stmt.registerOutParameter(18, Types.BLOB);
        stmt.execute();
        
        // dest_geom[0] and mgrdMatrix[0..3] are filled before the BLOB is fetched, so on success
        // the caller finds both out arrays written.
        dest_geom[0]=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(stmt.getObject(14)));
        BigDecimal[] attrs =(BigDecimal[])stmt.getArray(15).getArray();
        mgrdMatrix[0]=attrs[0];
        mgrdMatrix[1]=attrs[1];
        mgrdMatrix[2]=attrs[2];
        mgrdMatrix[3]=attrs[3];
        
        Blob blob = stmt.getBlob(18);
        stmt.close();             
        return blob;
    }

    /**
     * Table form of the extended getMosaicSubset: owner and table take indices 1 and 2, so every
     * later placeholder is one higher than in the query form and the handler message lands at 23.
     */
    public Blob getMosaicSubset(String owner, String table, Integer rlevel, String resampling,
            Integer opsTo, Integer tile_width,
            JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc,
            String nodata, double[] bgcolor, String p_vat, String identifier,
            JGeometry[] dest_geom, BigDecimal[] mgrdMatrix, String area, double[] band_no, 
            SdoGeoRaster destRaster, double[] params, double[] hotColor, GeorHistogram[] histograms) 
        throws Exception
    {
    	CallableStatement stmt=null;
    	String stmtStr="";
    	
	    // The block declares an unused cursor variable; the validate fragment for destRaster
	    // allows null and does not lock, and no update follows.
	    stmtStr="declare\n"+
	    "  mycursor   sys_refcursor;\n"+ 
	    "  lb blob;\n"+
	    "  gr sdo_georaster;\n"+
	    getValidateProcStr()+
	    "begin\n"+
	    "   dbms_lob.createtemporary(lb,true);\n"+
	    getValidateStmtStr(destRaster,"gr",true,false)+
	    "   sdo_geor_aggr.getMosaicSubset(?,?,?,?,?,?,?,?,?,?,?,?,?,?,lb,?,?,?,?,gr,?,?,?);\n"+
	    "   ?:=lb;\n"+
	    getExceptionStmtStr()+
	     "end;";
    	
        // Preparing the statement after the block text is complete means a validation failure for
        // the raster can only occur inside the database, reported through the message at index 23.
        stmt = m_connection.prepareCall(stmtStr);
        
        stmt.setString(1, owner);
        stmt.setString(2, table);
        if(rlevel!=null)
            stmt.setInt(3, rlevel);
        else
            stmt.setNull(3, Types.INTEGER);
        if(resampling!=null)
            stmt.setString(4,resampling); 
        else
            stmt.setNull(4, Types.VARCHAR);
        if(opsTo!=null)
            stmt.setInt(5, opsTo);
        else
            stmt.setNull(5, Types.INTEGER); 
        if(tile_width!=null)
            stmt.setInt(6, tile_width);
        else
            stmt.setNull(6, Types.INTEGER);  
        if(clip_polygon!=null)
            stmt.setObject(7, JGeometry.storeJS(clip_polygon,m_connection));          
        else
            stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(sketch!=null)
            stmt.setObject(8, JGeometry.storeJS(sketch,m_connection));          
        else
            stmt.setNull(8, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        if(use_bounds)
            stmt.setString(9,"True");
        else
            stmt.setString(9,"False");
        if(addassoc)
            stmt.setString(10,"True");
        else
            stmt.setString(10,"False");
        if(nodata!=null)
            stmt.setString(11,nodata);
        else
            stmt.setNull(11, Types.VARCHAR); 
        if(bgcolor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
            stmt.setArray(12, array);
        }
        else
        {
            stmt.setNull(12, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(p_vat!=null)
            stmt.setString(13,p_vat);
        else
            stmt.setNull(13, Types.VARCHAR);
        if(identifier!=null)
            stmt.setString(14,identifier);
        else
            stmt.setNull(14, Types.VARCHAR);
        stmt.registerOutParameter(15, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
        stmt.registerOutParameter(16, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        if(area!=null)
            stmt.setString(17,area);
        else
            stmt.setNull(17, Types.VARCHAR);
        if(band_no!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
            stmt.setArray(18, array);
        }
        else
        {
            stmt.setNull(18, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(params!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, params);
            stmt.setArray(19, array);
        }
        else
        {
            stmt.setNull(19, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(hotColor!=null)
        {
            ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, hotColor);
            stmt.setArray(20, array);
        }
        else
        {
            stmt.setNull(20, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
        }
        if(histograms!=null)
        {
            ARRAY array = getHistoArray(histograms);
            stmt.setArray(21, array);
        }
        else
        {
        	stmt.setNull(21, Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
        }
        stmt.registerOutParameter(22, Types.BLOB);
        stmt.registerOutParameter(23, Types.VARCHAR);
        stmt.execute();
        
        // As in the query form, the message is checked first, and on an error the statement is
        // closed and none of the caller's out arrays are touched.
        String errmsg=stmt.getString(23);
        if(errmsg!=null && !errmsg.isEmpty())
        {
        	stmt.close();
        	throw new Exception(errmsg);
        }
        
        // The out geometry, number array and BLOB are all read from the statement before it is
        // closed, since the values come from its out parameters.
        Struct coords=JGeoRaster.getOracleSTRUCTJS(stmt.getObject(15));
        BigDecimal[] arr =(BigDecimal[])stmt.getArray(16).getArray();
        Blob blob = stmt.getBlob(22);
        dest_geom[0]=JGeometry.loadJS(coords);
        mgrdMatrix[0]=arr[0];
        mgrdMatrix[1]=arr[1];
        mgrdMatrix[2]=arr[2];
        mgrdMatrix[3]=arr[3];
        
        stmt.close();             
        return blob;
    }

    /**
     * Query form of mosaicSubset that writes the mosaic into an existing GeoRaster: destRaster
     * must be non-null, is validated with a row lock into gr1, passed to the package procedure,
     * and then stored back with the update fragment. Nothing is returned; any failure inside the
     * block comes back as the handler message and is thrown as Exception.
     */
    public void mosaicSubset(
        String querySql, Integer rlevel, Integer opsTo,
        Integer tileWidth, JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc, 
        String resampling, double[] bgcolor, String nodata, String p_vat, String identifier,
        SdoGeoRaster destRaster, double[] band_no, int nthreads) 
      throws Exception 
    {
      // Only a thread count above 1 produces a parallel option, e.g. nthreads 4 gives parallel=4;
      // 1, 0 or negative values bind null.
      String parallelValue=null;
	  if(nthreads>1)
		parallelValue="parallel="+nthreads;
		
      // The cursor is opened before validation, and destRaster is the only validated raster, so
      // the shared owner, table and column variables describe it when the update runs.
      // Placeholders: 1 query, 2 to 13 the inputs before gr1, 14 band numbers, 15 parallel option,
      // 16 handler message.
      CallableStatement stmt = m_connection.prepareCall(
      "declare\n"+
      "  gr1 sdo_georaster;\n"+
      "  mycursor   sys_refcursor;\n"+
      getValidateProcStr()+
      "begin\n"+
      "   OPEN mycursor FOR ?;\n"+
      getValidateStmtStr(destRaster,"gr1",false,true)+
      "   sdo_geor_aggr.mosaicSubset(mycursor,?,?,?,?,?,?,?,?,?,?,?,?,gr1,?,?);\n"+
      getUpdateStmtStr(destRaster,"gr1")+
      getExceptionStmtStr()+
      "end;");
      
      stmt.setString(1, querySql);
      if(rlevel!=null)
          stmt.setInt(2, rlevel);
      else
          stmt.setNull(2, Types.INTEGER);
      if(opsTo!=null)
          stmt.setInt(3, opsTo);
      else
          stmt.setNull(3, Types.INTEGER); 
      if(tileWidth!=null)
        stmt.setInt(4, tileWidth);
      else
          stmt.setNull(4, Types.INTEGER);  
      if(clip_polygon!=null)
        stmt.setObject(5, JGeometry.storeJS(clip_polygon,m_connection));          
      else
        stmt.setNull(5, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      if(sketch!=null)
        stmt.setObject(6, JGeometry.storeJS(sketch,m_connection));          
      else
        stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      if(use_bounds)
          stmt.setString(7,"True");
      else
          stmt.setString(7,"False");
      if(addassoc)
          stmt.setString(8,"True");
      else
          stmt.setString(8,"False");
      if(resampling!=null)
          stmt.setString(9,resampling); 
      else
          stmt.setNull(9, Types.VARCHAR);
      if(bgcolor!=null)
      {
          ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
          stmt.setArray(10, array);
      }
      else
      {
          stmt.setNull(10, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      }
      if(nodata!=null)
          stmt.setString(11,nodata);
      else
          stmt.setNull(11, Types.VARCHAR); 
      if(p_vat!=null)
          stmt.setString(12,p_vat);
      else
          stmt.setNull(12, Types.VARCHAR);
      if(identifier!=null)
          stmt.setString(13,identifier);
      else
          stmt.setNull(13, Types.VARCHAR);
      if(band_no!=null)
      {
          ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
          stmt.setArray(14, array);
      }
      else
      {
          stmt.setNull(14, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      }
      // The parallel option goes in the last argument slot of the package call, right after band
      // numbers.
      if(parallelValue!=null)
          stmt.setString(15,parallelValue);
      else
          stmt.setNull(15, Types.VARCHAR);
      
      // Index 16 is the handler's ?, the only out parameter of this block.
      stmt.registerOutParameter(16, Types.VARCHAR);
      
      stmt.execute();
      
      // An empty or null message means the package call and the write-back both completed without
      // an exception.
      String errmsg=stmt.getString(16);
      if(errmsg!=null && !errmsg.isEmpty())
      {
      	stmt.close();
      	throw new Exception(errmsg);
      }
      
      stmt.close();
    }
    
    /**
     * Extended query form of mosaicSubset: targetRaster is optional and only read into gr,
     * destRaster is required, locked into gr1, and written back after the package call. params,
     * hotColor and histograms are bound after the parallel option.
     */
    public void mosaicSubset(
    	String querySql, Integer rlevel, String resampling,
		Integer opsTo, Integer tileWidth, 
        JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc, 
		String nodata, double[] bgcolor, String p_vat, String identifier, String area,
		SdoGeoRaster destRaster, double[] band_no, int nthreads,
		SdoGeoRaster targetRaster, double[] params, double[] hotColor, GeorHistogram[] histograms) 
	  throws Exception 
	{
	  CallableStatement stmt=null;
	  String parallelValue=null;
	  if(nthreads>1)
		parallelValue="parallel="+nthreads;
		
	  
	    String stmtStr="";
	    
	    // targetRaster must be validated before destRaster: the later validate call overwrites the
	    // shared owner, table and column variables, and the update fragment relies on them naming
	    // the destination.
	    stmtStr="declare\n"+
	        "  gr1 sdo_georaster;\n"+
	        "  gr  sdo_georaster;\n"+
	        "  mycursor   sys_refcursor;\n"+
	        getValidateProcStr()+
	    	"begin\n"+
	        "   OPEN mycursor FOR ?;\n"+
	        getValidateStmtStr(targetRaster,"gr",true,false)+
	        getValidateStmtStr(destRaster,"gr1",false,true)+
	        "   sdo_geor_aggr.mosaicSubset(mycursor,?,?,?,?,?,?,?,?,?,?,?,?,?,gr1,?,?,gr,?,?,?);\n"+
	        getUpdateStmtStr(destRaster,"gr1")+
	        getExceptionStmtStr()+
	        "end;";
	    
	  // Placeholder order: 1 query, 2 to 14 the inputs before gr1, 15 band numbers, 16 parallel
	  // option, then gr, 17 to 19 params, hotColor and histograms, 20 the handler message.
	  stmt = m_connection.prepareCall(stmtStr);
	  
	  stmt.setString(1, querySql);
	  if(rlevel!=null)
		  stmt.setInt(2, rlevel);
	  else
		  stmt.setNull(2, Types.INTEGER);
	  if(resampling!=null)
		  stmt.setString(3, resampling);
	  else
		  stmt.setNull(3, Types.VARCHAR); 
	  if(opsTo!=null)
		  stmt.setInt(4, opsTo);
	  else
		  stmt.setNull(4, Types.INTEGER); 
	  if(tileWidth!=null)
		stmt.setInt(5, tileWidth);
	  else
		  stmt.setNull(5, Types.INTEGER);  
	  if(clip_polygon!=null)
		stmt.setObject(6, JGeometry.storeJS(clip_polygon,m_connection));          
	  else
		stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	  if(sketch!=null)
		stmt.setObject(7, JGeometry.storeJS(sketch,m_connection));          
	  else
		stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	  if(use_bounds)
	      stmt.setString(8,"True");
	  else
	      stmt.setString(8,"False");
	  if(addassoc)
	      stmt.setString(9,"True");
	  else
	      stmt.setString(9,"False");
	  if(nodata!=null)
		  stmt.setString(10,nodata);
	  else
		  stmt.setNull(10, Types.VARCHAR); 
	  if(bgcolor!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
	      stmt.setArray(11, array);
	  }
	  else
	  {
	      stmt.setNull(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  if(p_vat!=null)
		  stmt.setString(12,p_vat);
	  else
		  stmt.setNull(12, Types.VARCHAR);
	  if(identifier!=null)
		  stmt.setString(13,identifier);
	  else
		  stmt.setNull(13, Types.VARCHAR);
	  if(area!=null)
		  stmt.setString(14,area);
	  else
		  stmt.setNull(14, Types.VARCHAR);
	  if(band_no!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
	      stmt.setArray(15, array);
	  }
	  else
	  {
		  stmt.setNull(15, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  // Same parallel rule as above: only nthreads greater than 1 produces a value.
	  if(parallelValue!=null)
		  stmt.setString(16,parallelValue);
	  else
		  stmt.setNull(16, Types.VARCHAR);
	  
	  if(params!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, params);
	      stmt.setArray(17, array);
	  }
	  else
	  {
	      stmt.setNull(17, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  if(hotColor!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, hotColor);
	      stmt.setArray(18, array);
	  }
	  else
	  {
	      stmt.setNull(18, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
        // getHistoArray returns null when any histogram is null or empty, and that null is then
        // passed to setArray.
        if(histograms!=null)
        {
        	ARRAY array = getHistoArray(histograms);
            stmt.setArray(19, array);
        }
        else
        {
        	stmt.setNull(19, Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
        }
	  
      // Index 20 is the handler's ?, registered as the sole out parameter.
      stmt.registerOutParameter(20, Types.VARCHAR);
	  stmt.execute();
      String errmsg=stmt.getString(20);
      if(errmsg!=null && !errmsg.isEmpty())
      {
      	stmt.close();
      	throw new Exception(errmsg);
      }

	  stmt.close();
	}
    
	/**
	 * Table form of the basic mosaicSubset: owner and table take indices 1 and 2, so the parallel
	 * option sits at 16 and the handler message at 17. destRaster is required, locked and written
	 * back as in the query form.
	 */
	public void mosaicSubset(
	        String owner, String table, Integer rlevel, Integer opsTo,
	        Integer tileWidth, JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc, 
	        String resampling, double[] bgcolor, String nodata, String p_vat, String identifier,
	        SdoGeoRaster destRaster, double[] band_no, int nthreads) 
	    throws Exception 
	{
	    String parallelValue=null;
	    if(nthreads>1)
	      parallelValue="parallel="+nthreads;
	    
	    // With destRaster as the only validated raster, the shared variables used by the update
	    // always describe it.
	    CallableStatement stmt = m_connection.prepareCall(
	    "declare\n"+
	    "  gr1 sdo_georaster;\n"+
	    getValidateProcStr()+
	    "begin\n"+
	    getValidateStmtStr(destRaster,"gr1",false,true)+
	    "   sdo_geor_aggr.mosaicSubset(?,?,?,?,?,?,?,?,?,?,?,?,?,?,gr1,?,?);\n"+
	    getUpdateStmtStr(destRaster,"gr1")+
	    getExceptionStmtStr()+
	    "end;");
	    
	    stmt.setString(1, owner);
	    stmt.setString(2, table);
	    if(rlevel!=null)
	        stmt.setInt(3, rlevel);
	    else
	        stmt.setNull(3, Types.INTEGER);
	    if(opsTo!=null)
	        stmt.setInt(4, opsTo);
	    else
	        stmt.setNull(4, Types.INTEGER); 
	    if(tileWidth!=null)
	      stmt.setInt(5, tileWidth);
	    else
	        stmt.setNull(5, Types.INTEGER);  
	    if(clip_polygon!=null)
	      stmt.setObject(6, JGeometry.storeJS(clip_polygon,m_connection));          
	    else
	      stmt.setNull(6, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	    if(sketch!=null)
	      stmt.setObject(7, JGeometry.storeJS(sketch,m_connection));          
	    else
	      stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	    if(use_bounds)
	        stmt.setString(8,"True");
	    else
	        stmt.setString(8,"False");
	    if(addassoc)
	        stmt.setString(9,"True");
	    else
	        stmt.setString(9,"False");
	    if(resampling!=null)
	        stmt.setString(10,resampling); 
	    else
	        stmt.setNull(10, Types.VARCHAR);
	    if(bgcolor!=null)
	    {
	        ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
	        stmt.setArray(11, array);
	    }
	    else
	    {
	        stmt.setNull(11, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	    }
	    if(nodata!=null)
	        stmt.setString(12,nodata);
	    else
	        stmt.setNull(12, Types.VARCHAR); 
	    if(p_vat!=null)
	        stmt.setString(13,p_vat);
	    else
	        stmt.setNull(13, Types.VARCHAR);
	    if(identifier!=null)
	        stmt.setString(14,identifier);
	    else
	        stmt.setNull(14, Types.VARCHAR);
	    if(band_no!=null)
	    {
	        ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
	        stmt.setArray(15, array);
	    }
	    else
	    {
	    	stmt.setNull(15, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	    }
	    // The parallel option uses the last input slot, 16, before the handler's out parameter.
	    if(parallelValue!=null)
	    	stmt.setString(16,parallelValue);
	    else
	    	stmt.setNull(16, Types.VARCHAR);
	    
		stmt.registerOutParameter(17, Types.VARCHAR);
	    
	    stmt.execute();
	    String errmsg=stmt.getString(17);
	    if(errmsg!=null && !errmsg.isEmpty())
	    {
	    	stmt.close();
	    	throw new Exception(errmsg);
	    }
	    
	    stmt.close();
	}
	
	/**
	 * Table form of the extended mosaicSubset: owner and table occupy indices 1 and 2, so every
	 * later placeholder is one higher than in the query form and the handler message is at 21.
	 */
	public void mosaicSubset(
    	String owner, String table, Integer rlevel, String resampling,
		Integer opsTo, Integer tileWidth, 
        JGeometry clip_polygon, JGeometry sketch, boolean use_bounds, boolean addassoc, 
		String nodata, double[] bgcolor, String p_vat, String identifier, String area,
		SdoGeoRaster destRaster, double[] band_no, int nthreads,
		SdoGeoRaster targetRaster, double[] params, double[] hotColor, GeorHistogram[] histograms) 
	  throws Exception 
	{
	  CallableStatement stmt=null;
	  String parallelValue=null;
	  if(nthreads>1)
		parallelValue="parallel="+nthreads;
		
	  
	    String stmtStr="";
	    
	    // The block declares an unused cursor; target is validated before destination so the
	    // update writes back to the destination's table and column.
	    stmtStr="declare\n"+
	        "  gr1 sdo_georaster;\n"+
	        "  gr  sdo_georaster;\n"+
	        "  mycursor   sys_refcursor;\n"+
	        getValidateProcStr()+
	    	"begin\n"+
	        getValidateStmtStr(targetRaster,"gr",true,false)+
	        getValidateStmtStr(destRaster,"gr1",false,true)+
	        "   sdo_geor_aggr.mosaicSubset(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,gr1,?,?,gr,?,?,?);\n"+
	        getUpdateStmtStr(destRaster,"gr1")+
	        getExceptionStmtStr()+
	        "end;";
	    
	  stmt = m_connection.prepareCall(stmtStr);
	  
	  stmt.setString(1, owner);
	  stmt.setString(2, table);
	  if(rlevel!=null)
		  stmt.setInt(3, rlevel);
	  else
		  stmt.setNull(3, Types.INTEGER);
	  if(resampling!=null)
		  stmt.setString(4, resampling);
	  else
		  stmt.setNull(4, Types.VARCHAR); 
	  if(opsTo!=null)
		  stmt.setInt(5, opsTo);
	  else
		  stmt.setNull(5, Types.INTEGER); 
	  if(tileWidth!=null)
		stmt.setInt(6, tileWidth);
	  else
		  stmt.setNull(6, Types.INTEGER);  
	  if(clip_polygon!=null)
		stmt.setObject(7, JGeometry.storeJS(clip_polygon,m_connection));          
	  else
		stmt.setNull(7, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	  if(sketch!=null)
		stmt.setObject(8, JGeometry.storeJS(sketch,m_connection));          
	  else
		stmt.setNull(8, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
	  if(use_bounds)
	      stmt.setString(9,"True");
	  else
	      stmt.setString(9,"False");
	  if(addassoc)
	      stmt.setString(10,"True");
	  else
	      stmt.setString(10,"False");
	  if(nodata!=null)
		  stmt.setString(11,nodata);
	  else
		  stmt.setNull(11, Types.VARCHAR); 
	  if(bgcolor!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, bgcolor);
	      stmt.setArray(12, array);
	  }
	  else
	  {
	      stmt.setNull(12, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  if(p_vat!=null)
		  stmt.setString(13,p_vat);
	  else
		  stmt.setNull(13, Types.VARCHAR);
	  if(identifier!=null)
		  stmt.setString(14,identifier);
	  else
		  stmt.setNull(14, Types.VARCHAR);
	  if(area!=null)
		  stmt.setString(15,area);
	  else
		  stmt.setNull(15, Types.VARCHAR);
	  if(band_no!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, band_no);
	      stmt.setArray(16, array);
	  }
	  else
	  {
		  stmt.setNull(16, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  if(parallelValue!=null)
		  stmt.setString(17,parallelValue);
	  else
		  stmt.setNull(17, Types.VARCHAR);
	  
	  if(params!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, params);
	      stmt.setArray(18, array);
	  }
	  else
	  {
	      stmt.setNull(18, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
	  if(hotColor!=null)
	  {
	      ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, hotColor);
	      stmt.setArray(19, array);
	  }
	  else
	  {
	      stmt.setNull(19, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	  }
      if(histograms!=null)
      {
      	ARRAY array = getHistoArray(histograms);
          stmt.setArray(20, array);
      }
      else
      {
      	stmt.setNull(20, Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
      }
      // Index 21 is the handler's ?, the last placeholder in the block.
      stmt.registerOutParameter(21, Types.VARCHAR);
	  stmt.execute();
      String errmsg=stmt.getString(21);
      if(errmsg!=null && !errmsg.isEmpty())
      {
      	stmt.close();
      	throw new Exception(errmsg);
      }
      
	  stmt.close();
	}
	
    /**
     * Calls the package validation for a cursor source. The block has no handler and no out
     * parameter, so a failed check surfaces as SQLException from execute; the finally block closes
     * the statement on both paths.
     */
    public void validateForMosaicSubset(String querySql, Integer rlevel,
    	    double[] mosaic_bands, String identifier, 
    	    String p_vat)
    throws Exception
    {
	    // The declared gr1 is not used; only the cursor opened from querySql and four inputs are
	    // passed.
	    CallableStatement stmt = m_connection.prepareCall(
	    "declare\n"+
	    "  gr1 sdo_georaster;\n"+
	    "  mycursor   sys_refcursor;\n"+
	    "begin\n"+
	    "   OPEN mycursor FOR ?;\n"+
	    "   sdo_geor_aggr.validateForMosaicSubset(mycursor,?,?,?,?);\n"+
	    "end;");
	    
	    stmt.setString(1, querySql);
	    if(rlevel!=null)
	        stmt.setInt(2, rlevel);
	    else
	        stmt.setNull(2, Types.INTEGER);
	    if(mosaic_bands!=null)
	    {
	        ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, mosaic_bands);
	        stmt.setArray(3, array);
	    }
	    else
	    {
	        stmt.setNull(3, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	    }
	    if(identifier!=null)
	        stmt.setString(4,identifier);
	    else
	        stmt.setNull(4, Types.VARCHAR);
	    if(p_vat!=null)
	        stmt.setString(5,p_vat);
	    else
	        stmt.setNull(5, Types.VARCHAR);
	    // Closing in finally releases the statement whether execute returns or throws.
	    try {
	        stmt.execute();
	    } finally {
	        stmt.close();
	    }
    }
    
    /**
     * Table form of validateForMosaicSubset: owner and table replace the cursor, so the remaining
     * four inputs shift to indices 3 to 6.
     */
    public void validateForMosaicSubset(String owner, String table, Integer rlevel,
    	    double[] mosaic_bands, String identifier, 
    	    String p_vat)
    throws Exception
    {
	    // As in the query form, the block has no exception handler, so validation errors reach the
	    // caller as SQLException.
	    CallableStatement stmt = m_connection.prepareCall(
	    "declare\n"+
	    "  gr1 sdo_georaster;\n"+
	    "begin\n"+
	    "   sdo_geor_aggr.validateForMosaicSubset(?,?,?,?,?,?);\n"+
	    "end;");
	    
	    stmt.setString(1, owner);
	    stmt.setString(2, table);
	    if(rlevel!=null)
	        stmt.setInt(3, rlevel);
	    else
	        stmt.setNull(3, Types.INTEGER);
	    if(mosaic_bands!=null)
	    {
	        ARRAY array = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, mosaic_bands);
	        stmt.setArray(4, array);
	    }
	    else
	    {
	        stmt.setNull(4, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
	    }
	    if(identifier!=null)
	        stmt.setString(5,identifier);
	    else
	        stmt.setNull(5, Types.VARCHAR);
	    if(p_vat!=null)
	        stmt.setString(6,p_vat);
	    else
	        stmt.setNull(6, Types.VARCHAR);
	    try {
	        stmt.execute();
	    } finally {
	        stmt.close();
	    }
    }
    
    /**
     * Builds an MDSYS.SDO_GEOR_HISTOGRAM_ARRAY whose elements are SDO_GEOR_HISTOGRAM structs made
     * from each histogram's values and counts arrays. It returns null instead of an array when the
     * input is null or empty, or when any element is null or has an empty getValueAndCount()
     * result, so one bad entry drops the whole list.
     */
    ARRAY getHistoArray(GeorHistogram[] histograms) throws Exception {
    	
        Connection con = null;
    	// A null or zero-length input gives null, which callers then bind in place of a
    	// collection.
    	if(histograms == null) return null;
    	int nhisto = histograms.length;
    	if(nhisto < 1) return null;
    	STRUCT[] histoStructArray=new STRUCT[nhisto];
    	Object objAttr[]=new Object[2];
    	ARRAY countsArray, valuesArray;
    	
    	// Each iteration builds two number collections and one struct; the same two-slot attribute
    	// array is refilled every time before it is passed to the STRUCT constructor.
    	for(int i = 0; i < nhisto; i++) {
    		// A null entry part way through discards the structs already built for earlier entries
    		// and yields null.
    		if(histograms[i] == null) return null;
    		int nbandhisto = histograms[i].getValueAndCount().length;
    		if(nbandhisto < 1) return null;
    		// Values become the first attribute of the struct and counts the second, so the order
    		// of objAttr must match the attribute order of MDSYS.SDO_GEOR_HISTOGRAM.
    		valuesArray = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, histograms[i].getValues());
    		countsArray = new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", m_connection), m_connection, histograms[i].getCounts());
    		objAttr[0]=valuesArray;
    		objAttr[1]=countsArray;
            // The struct descriptor is looked up for every element on m_connection, the same
            // connection used for the statements.
            histoStructArray[i]=new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_GEOR_HISTOGRAM", m_connection), m_connection, objAttr);
    	}
        
        // The outer collection is created only after every entry passed the checks, with one
        // element per input histogram in input order.
        return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_GEOR_HISTOGRAM_ARRAY", m_connection), m_connection, histoStructArray);
    }
        
}
