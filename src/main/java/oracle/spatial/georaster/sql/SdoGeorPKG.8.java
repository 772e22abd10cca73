package oracle.spatial.georaster.sql;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

import oracle.jdbc.OracleTypes;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.JGeoRaster;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.NUMBER;

/**
* This class provides SQL operation for GeoRaster processes.
*/
public class SdoGeorPKG 
{
 /**
 * Reprojects a GeoRaster object without geometry.
 * @param gr input GeoRaster.
 * @param srid SRID for the output GeoRaster.
 * @param method Method used to determine the new cell values in the output GeoRaster.
 * @param oWin Window of image which needs to be reprojected.
 * @param grOut output GeoRaster.
 * @param parameters reprojection parameters.
  */ 
  public void reproject(SdoGeoRaster gr, String srid, String method, 
                        int oWin, SdoGeoRaster grOut, double[] parameters) 
  throws Exception
  {
    String parmStr="";
    // The parameters are written into the SQL text, not bound, with a leading comma so they become
    // an extra trailing argument of sdo_geor.reproject. A null or empty array leaves the call
    // without that argument. For {1.0, 0.5} the text is ",sdo_number_array(1.0,0.5)". Each value
    // uses Java's double text, so 1e-7 appears as 1.0E-7.
    if ( parameters!= null && parameters.length>0 )
    {
      parmStr=",sdo_number_array(";
      for( int i=0; i<parameters.length; i++ )
      {
        parmStr += parameters[i];
        if ( i<parameters.length-1 ) parmStr += ",";
      }
      parmStr += ")";
    }

    //validate input raster
    String tableName = gr.getRasterDataTable();
    NUMBER rId=gr.getRasterID();
    // The schema, table and column fields are read right after each validateConn call. The input
    // raster's names must therefore be copied to locals before the output raster is validated
    // through the same fields.
    validateConn( tableName, rId );
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    String colGeoRaster=m_columnName;
    //validate output raster
    tableName = grOut.getRasterDataTable();
    rId=grOut.getRasterID();
    // These are the names for the output raster. Its row is selected FOR UPDATE, which locks that
    // row until the surrounding transaction ends.
    validateConn( tableName, rId );
    String schemaNameOut=this.m_schemaName;
    String tableNameOut=this.m_tableName;
    String colOut=this.m_columnName;
    String sMBR="";

    //reprojection
    String strQuery = "declare\n"+
		"  gr sdo_georaster;\n"+
		"  gr1 sdo_georaster;\n"+

		"begin\n"+
		"   SELECT a." + colGeoRaster + " into gr" + 
		"  FROM " + schemaNameASDF + "." + tableNameASDF + " a" + 
		" WHERE a." + colGeoRaster + ".rasterid=?" + 
		" and a." + colGeoRaster + ".RASTERDATATABLE=?;\n" + 

		"   SELECT a." + colOut + " into gr1 "+
		"  FROM " + schemaNameOut + "." + tableNameOut + " a" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=? for update;\n" + 
		
		"   sdo_geor.reproject(gr,?,?,?,gr1"+parmStr+");\n"+
		"end;";

    PreparedStatement pstSQL = m_connection.prepareStatement(strQuery);
    // Binds 1 to 4 select the input and output rows by raster ID and data table. The table name is
    // bound in upper case for comparison with RASTERDATATABLE. Binds 5 to 7 fill the three
    // placeholders after gr in the reproject call, in order.
    pstSQL.setDouble( 1, gr.getRasterID().doubleValue() );
    pstSQL.setString(2, gr.getRasterDataTable().toUpperCase() );
    pstSQL.setDouble( 3, grOut.getRasterID().doubleValue() );
    pstSQL.setString(4, grOut.getRasterDataTable().toUpperCase() );
    pstSQL.setString(5, srid);
    pstSQL.setString(6, method);
    pstSQL.setLong(7, oWin);
    pstSQL.execute();
    pstSQL.close();
  }

 /**
 * Reprojects a GeoRaster object using JGeometry for maskGeometry.
 * @param sourceGR input GeoRaster.
 * @param inputMask flag to apply mask to the input.
 * @param maskGeometry JGeometry object for mask (see oracle.spatial.geometry.JGeometry).
 * @param outputSRS SRID for the output GeoRaster.
 * @param interpolation method used to determine cell values in the output GeoRaster.
 * @param crossDLPs number of discontinuities in longitude.
 * @param oWin Window of image which needs to be reprojected.
 * @param outGR output GeoRaster.
 * @param parameters reprojection parameters.
  */ 
  public void reproject( SdoGeoRaster sourceGR, int inputMask, 
                         JGeometry maskGeometry, 
                         String outputSRS, String interpolation, 
                         String crossDLPs, int oWin, SdoGeoRaster outGR,
                         double[] parameters) 
  throws Exception
  {

    String parmStr="";
    if ( parameters!=null && parameters.length>0 )
    {
      parmStr=",sdo_number_array(";
      for( int i=0; i<parameters.length; i++ )
      {
        parmStr += parameters[i];
        if ( i<parameters.length-1 ) parmStr += ",";
      }
      parmStr += ")";
    }

    //validate input raster
    String tableName = sourceGR.getRasterDataTable();
    NUMBER rId=sourceGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    String colGeoRaster=m_columnName;
    //validate output raster
    tableName = outGR.getRasterDataTable();
    rId=outGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameOut=this.m_schemaName;
    String tableNameOut=this.m_tableName;
    String colOut=this.m_columnName;

    //reprojection
    String strQuery = "declare\n"+
		"  gr sdo_georaster;\n"+
		"  gr1 sdo_georaster;\n"+

		"begin\n"+
		"   SELECT a." + colGeoRaster + " into gr" + 
		"  FROM " + schemaNameASDF + "." + tableNameASDF + " a" + 
		" WHERE a." + colGeoRaster + ".rasterid=?" + 
		" and a." + colGeoRaster + ".RASTERDATATABLE=?;\n" + 

		"   SELECT a." + colOut + " into gr1 "+
		"  FROM " + schemaNameOut + "." + tableNameOut + " a" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=? for update;\n" + 
		
		"   sdo_geor.reproject(gr,?,?,?,?,?,?,gr1"+parmStr+");\n"+
		"end;";

    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    // Binds 5 to 10 fill the six placeholders after gr in the reproject call. The mask is passed
    // as an SDO_GEOMETRY object built from the JGeometry.
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setDouble( 3, outGR.getRasterID().doubleValue() );
    cStmt.setString(4, outGR.getRasterDataTable().toUpperCase() );
    cStmt.setLong(5, inputMask);
    cStmt.setObject(6, JGeometry.store(maskGeometry,
                    getConnection()));
    cStmt.setString(7, outputSRS);
    cStmt.setString(8, interpolation);
    cStmt.setString(9, crossDLPs);
    cStmt.setLong(10, oWin);
    cStmt.execute();
    cStmt.close();
  }

 /**
 * Reprojects a GeoRaster object using double for maskGeometry.
 * @param sourceGR input GeoRaster.
 * @param inputMask Mask flag.
 * @param maskGeometry bounds for mask.
 * @param outputSRS SRID for the output GeoRaster.
 * @param interpolation method used to determine cell values in the output GeoRaster.
 * @param crossDLPs number of discontinuities in longitude.
 * @param oWin Window of image which needs to be reprojected.
 * @param outGR output GeoRaster.
 * @param parameters reprojection parameters.
  */ 
  public void reproject( SdoGeoRaster sourceGR, int inputMask, 
                         double[] maskGeometry, 
                         String outputSRS, String interpolation, 
                         String crossDLPs, int oWin, SdoGeoRaster outGR,
                         double[] parameters) 
  throws Exception
  {
    String parmStr="";
    if ( parameters!=null && parameters.length>0 )
    {
      parmStr=",sdo_number_array(";
      for( int i=0; i<parameters.length; i++ )
      {
        parmStr += parameters[i];
        if ( i<parameters.length-1 ) parmStr += ",";
      }
      parmStr += ")";
    }

    String boundsStr="null";
    // The mask bounds go into the SQL text only when exactly four values are given; a null array
    // or any other length inlines SQL null. For {0, 0, 511, 511} the text is
    // sdo_number_array(0.0,0.0,511.0,511.0).
    if ( maskGeometry!=null && maskGeometry.length==4 )
	{
      boundsStr="sdo_number_array(" +
                maskGeometry[0] + "," +
                maskGeometry[1] + "," +
                maskGeometry[2] + "," +
                maskGeometry[3] + ")";
    }

    //validate input raster
    String tableName = sourceGR.getRasterDataTable();
    NUMBER rId=sourceGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    String colGeoRaster=m_columnName;
    //validate output raster
    tableName = outGR.getRasterDataTable();
    rId=outGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameOut=this.m_schemaName;
    String tableNameOut=this.m_tableName;
    String colOut=this.m_columnName;

    //reprojection
    String strQuery = "declare\n"+
		"  gr sdo_georaster;\n"+
		"  gr1 sdo_georaster;\n"+

		"begin\n"+
		"   SELECT a." + colGeoRaster + " into gr" + 
		"  FROM " + schemaNameASDF + "." + tableNameASDF + " a" + 
		" WHERE a." + colGeoRaster + ".rasterid=?" + 
		" and a." + colGeoRaster + ".RASTERDATATABLE=?;\n" + 

		"   SELECT a." + colOut + " into gr1 "+
		"  FROM " + schemaNameOut + "." + tableNameOut + " a" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=? for update;\n" + 
		
		"   sdo_geor.reproject(gr,?," + boundsStr + ",?,?,?,?,gr1"+parmStr+");\n"+
		"end;";

    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setDouble( 3, outGR.getRasterID().doubleValue() );
    cStmt.setString(4, outGR.getRasterDataTable().toUpperCase() );
    // With the bounds inlined, inputMask is the only bound value before them. Compared with the
    // JGeometry variant, outputSRS, interpolation, crossDLPs and oWin shift to 6 through 9.
    cStmt.setLong(5,inputMask);
    cStmt.setString(6, outputSRS);
    cStmt.setString(7, interpolation);
    cStmt.setString(8, crossDLPs);
    cStmt.setLong(9, oWin);
    cStmt.execute();
    cStmt.close();
  }

 /**
 * Reprojects a GeoRaster object using JGeometry maskGeometry, retrieving the GCPs and ModelCS.
 * @param sourceGR input GeoRaster.
 * @param inputMask Mask flag.
 * @param maskGeometry JGeometry object for mask (see oracle.spatial.geometry.JGeometry).
 * @param outputSRS SRID for the output GeoRaster.
 * @param interpolation method used to determine cell values in the output GeoRaster.
 * @param crossDLPs number of discontinuities in longitude.
 * @param oWin Window of image which needs to be reprojected.
 * @param blob Blob for the GCP information.
 * @param modelCS JGeometry object for the ModelCS of the output GeoRaster.
 * @param window Window of image processed (upper left column, upper left row, lower right column, lower right row).
 * @param parameters reprojection parameters.
  */ 
  public void reproject( SdoGeoRaster sourceGR, int inputMask, JGeometry maskGeometry,
                         String outputSRS, String interpolation, 
                         String crossDLPs, int oWin, Blob blob,
                         JGeometry modelCS, double[] window, double[] parameters) 
  throws Exception
  {
    String parmStr="";
    if ( parameters!=null && parameters.length>0 )
    {
      parmStr=",sdo_number_array(";
      for( int i=0; i<parameters.length; i++ )
      {
        parmStr += parameters[i];
        if ( i<parameters.length-1 ) parmStr += ",";
      }
      parmStr += ")";
    }

    //validate input raster
    String tableName = sourceGR.getRasterDataTable();
    NUMBER rId=sourceGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    // Only the input raster is read here. The result comes back through the GCP blob, the ModelCS
    // geometry and the window outputs, not through an output GeoRaster row.
    String colGeoRaster=m_columnName;

    //reprojection
    String strQuery = "declare\n"+
		"  gr sdo_georaster;\n"+
		"  lb blob;\n"+
		"  oWin sdo_number_array;\n"+
		"begin\n"+
		"   SELECT a." + colGeoRaster + " into gr" + 
		"  FROM " + schemaNameASDF + "." + tableNameASDF + " a" + 
		" WHERE a." + colGeoRaster + ".rasterid=?" + 
		" and a." + colGeoRaster + ".RASTERDATATABLE=?;\n" + 		
		"dbms_lob.createtemporary(lb,true);\n"+
		"   sdo_geor.reproject(gr,?,?,?,?,?,?,lb,?,owin"+parmStr+");\n"+
		"?:=lb;\n"+
		"?:=oWin(1);\n"+
		"?:=oWin(2);\n"+
		"?:=oWin(3);\n"+
		"?:=oWin(4);\n"+
		"end;";

    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setLong(3,inputMask);
    cStmt.setObject(4, JGeometry.store(maskGeometry,getConnection()));
    cStmt.setString(5, outputSRS);
    cStmt.setString(6, interpolation);
    cStmt.setString(7, crossDLPs);
    cStmt.setLong(8, oWin);
    // Placeholder 9 sits inside the reproject call right after lb and receives the ModelCS
    // geometry. Placeholder 10 receives the GCP blob, and 11 to 14 receive the four window
    // elements. PL/SQL identifiers ignore case, so owin and oWin name the same sdo_number_array
    // variable. That variable is separate from the Java oWin bound at 8.
    cStmt.registerOutParameter(9,OracleTypes.STRUCT,"MDSYS.SDO_GEOMETRY");
    cStmt.registerOutParameter(10,OracleTypes.BLOB);
    cStmt.registerOutParameter(11,OracleTypes.NUMBER);
    cStmt.registerOutParameter(12,OracleTypes.NUMBER);
    cStmt.registerOutParameter(13,OracleTypes.NUMBER);
    cStmt.registerOutParameter(14,OracleTypes.NUMBER);
    cStmt.execute();

    modelCS=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(cStmt.getObject(9)));
    blob=cStmt.getBlob(10);
	// The window array is filled in place only when given, and it must then hold at least four
	// elements. Each value is read as a whole number before widening to double, so any fractional
	// part is dropped.
	if ( window!=null )
	{
      window[0]=(double)cStmt.getLong(11);
      window[1]=(double)cStmt.getLong(12);
      window[2]=(double)cStmt.getLong(13);
      window[3]=(double)cStmt.getLong(14);
    }

    cStmt.execute();
    cStmt.close();
  }

 /**
 * Reprojects a GeoRaster object using double maskGeometry, retrieving the GCPs and ModelCS.
 * @param sourceGR input GeoRaster.
 * @param inputMask Mask flag.
 * @param maskGeometry bounds for mask.
 * @param outputSRS SRID for the output GeoRaster.
 * @param interpolation method used to determine cell values in the output GeoRaster.
 * @param crossDLPs number of discontinuities in longitude.
 * @param oWin Window of image which needs to be reprojected.
 * @param modelCS JGeometry object for the ModelCS of the output GeoRaster.
 * @param window Window of image processed (upper left column, upper left row, lower right column, lower right row).
 * @param parameters reprojection parameters.
 * @return Blob containing the GCP information.
  */ 
  public Blob reproject( SdoGeoRaster sourceGR, int inputMask, double[] maskGeometry,
                         String outputSRS, String interpolation, 
                         String crossDLPs, int oWin,  
                         JGeometry modelCS, double[] window, double[] parameters) 
  throws Exception
  {
    String parmStr="";
    if ( parameters!=null && parameters.length>0 )
    {
      parmStr=",sdo_number_array(";
      for( int i=0; i<parameters.length; i++ )
      {
        parmStr += parameters[i];
        if ( i<parameters.length-1 ) parmStr += ",";
      }
      parmStr += ")";
    }

    String boundsStr="null";
    if ( maskGeometry!=null && maskGeometry.length==4 )
	{
      boundsStr="sdo_number_array(" +
                maskGeometry[0] + "," +
                maskGeometry[1] + "," +
                maskGeometry[2] + "," +
                maskGeometry[3] + ")";
    }

    //validate input raster
    String tableName = sourceGR.getRasterDataTable();
    NUMBER rId=sourceGR.getRasterID();
    validateConn( tableName, rId );
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    String colGeoRaster=m_columnName;

    //reprojection
    String strQuery = "declare\n"+
		"  gr sdo_georaster;\n"+
		"  lb blob;\n"+
		"  oWin sdo_number_array;\n"+
		"begin\n"+
		"   SELECT a." + colGeoRaster + " into gr" + 
		"  FROM " + schemaNameASDF + "." + tableNameASDF + " a" + 
		" WHERE a." + colGeoRaster + ".rasterid=?" + 
		" and a." + colGeoRaster + ".RASTERDATATABLE=?;\n" + 		
		"dbms_lob.createtemporary(lb,true);\n"+
		"   sdo_geor.reproject(gr,?," + boundsStr + ",?,?,?,?,lb,?,owin"+parmStr+");\n"+
		"?:=lb;\n"+
		"?:=oWin(1);\n"+
		"?:=oWin(2);\n"+
		"?:=oWin(3);\n"+
		"?:=oWin(4);\n"+
		"end;";

    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setLong(3,inputMask);
    cStmt.setString(4, outputSRS);
    cStmt.setString(5, interpolation);
    cStmt.setString(6, crossDLPs);
    cStmt.setLong(7, oWin);
    // The outputs follow the same layout as the JGeometry variant, shifted down by one because the
    // mask bounds are written into the text instead of bound. Index 8 is the ModelCS, 9 the GCP
    // blob, and 10 to 13 the window.
    cStmt.registerOutParameter(8,OracleTypes.STRUCT,"MDSYS.SDO_GEOMETRY");
    cStmt.registerOutParameter(9,OracleTypes.BLOB);
    cStmt.registerOutParameter(10,OracleTypes.NUMBER);
    cStmt.registerOutParameter(11,OracleTypes.NUMBER);
    cStmt.registerOutParameter(12,OracleTypes.NUMBER);
    cStmt.registerOutParameter(13,OracleTypes.NUMBER);
    cStmt.execute();

    modelCS=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(cStmt.getObject(8)));
    Blob blob=cStmt.getBlob(9);
	if ( window!=null )
	{
      window[0]=(double)cStmt.getLong(10);
      window[1]=(double)cStmt.getLong(11);
      window[2]=(double)cStmt.getLong(12);
      window[3]=(double)cStmt.getLong(13);
    }

    cStmt.close();
	return blob;
  }

 /**
 * Applies decompression to georaster object.
 * @param inGR input GeoRaster object.
 * @param maxLayer number of layers required in the output object.
 * @param oWin array containing reduced form of the raster
 * @param compressionFormat compression method format.
 * @param ignoreNoData whether ignore nodata (Y) or not (N) during decompression
 * @param outGR output GeoRaster object containing the decompressed image.
  */
  public void decompressJP2( SdoGeoRaster inGR, Integer maxLayer, 
                             BigDecimal[] oWin,
                             String compressionFormat, String ignoreNoData, 
							 SdoGeoRaster outGR)
  throws Exception
  {
    String strStmt= "declare\n"+
	"  gr sdo_georaster;\n"+
	"  gr1 sdo_georaster;\n";
	strStmt += SdoGeorAggrPKG.getValidateProcStr();
    // Binding stops after the four decompressJP2 inputs and one output. The helper text must
    // therefore hold no placeholder before the call and exactly one after it, which is the error
    // message registered at index 5.
    strStmt += "begin\n" + 
	SdoGeorAggrPKG.getValidateStmtStr(inGR, "gr", false, false) +
	SdoGeorAggrPKG.getValidateStmtStr(outGR, "gr1", false, true);

    strStmt += "   sdo_geor.decompressJP2(gr,?,?,?,?,gr1);\n";
	strStmt += SdoGeorAggrPKG.getUpdateStmtStr(outGR,"gr1") +
    SdoGeorAggrPKG.getExceptionStmtStr() +
    "end;";

    CallableStatement cStmt = m_connection.prepareCall(strStmt);
    // Each optional input is bound as a typed SQL null when absent, which keeps the placeholder
    // count fixed.
    if ( maxLayer!=null )
    {
      cStmt.setInt(1, maxLayer.intValue() );
    }
    else
    {
      cStmt.setNull(1, Types.INTEGER);
    }
    if ( oWin!=null )
	{
      // The BigDecimal values are passed as an MDSYS.SDO_NUMBER_ARRAY collection. A null window is
      // bound with that same type name, since JDBC takes the type name for a null of a
      // user-defined or collection type.
      cStmt.setArray( 2, new ARRAY( ArrayDescriptor.createDescriptor(
                                    "MDSYS.SDO_NUMBER_ARRAY", 
                                    m_connection), 
                                    m_connection, oWin) );
    }
    else
    {
      cStmt.setNull(2, Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    }
   
    if ( compressionFormat!=null )
    {
      cStmt.setString(3, compressionFormat);
    }
    else
    {
      cStmt.setNull(3, Types.VARCHAR);
    }
   
    if ( ignoreNoData!=null )
    {
      cStmt.setString(4,ignoreNoData);
    }
    else
    {
      cStmt.setNull(4, Types.VARCHAR);
    }
    cStmt.registerOutParameter(5, Types.VARCHAR);
    cStmt.execute();
    String errorMsg = cStmt.getString(5);
	// An empty message counts as success. The statement is closed before throwing so it is not
	// left open.
	if ( errorMsg!=null && errorMsg.length()>0 )
	{
	  cStmt.close();
	  throw new Exception(errorMsg);
	}
    cStmt.close();
  }

 /**
 * Applies decompression to georaster object using JGeometry for oWin definition.
 * @param inGR input GeoRaster object.
 * @param maxLayer number of layers required in the output object.
 * @param oWin Output window of image.
 * @param compressionFormat compression method format.
 * @param ignoreNoData whether ignore nodata (Y) or not (N) during decompression
 * @param outGR output GeoRaster object containing the decompressed image.
  */
  public void decompressJP2( SdoGeoRaster inGR, Integer maxLayer, 
                             JGeometry oWin,
                             String compressionFormat, String ignoreNoData, 
							 SdoGeoRaster outGR)
  throws Exception
  {
    String strStmt= "declare\n"+
	"  gr sdo_georaster;\n"+
	"  gr1 sdo_georaster;\n";
	strStmt += SdoGeorAggrPKG.getValidateProcStr();
    strStmt += "begin\n" + 
	SdoGeorAggrPKG.getValidateStmtStr(inGR, "gr", false, false) +
	SdoGeorAggrPKG.getValidateStmtStr(outGR, "gr1", false, true);

    strStmt += "   sdo_geor.decompressJP2(gr,?,?,?,?,gr1);\n";
	strStmt += SdoGeorAggrPKG.getUpdateStmtStr(outGR,"gr1") +
    SdoGeorAggrPKG.getExceptionStmtStr() +
    "end;";

    CallableStatement cStmt = m_connection.prepareCall(strStmt);
    if ( maxLayer!=null )
    {
      cStmt.setInt(1, maxLayer.intValue() );
    }
    else
    {
      cStmt.setNull(1, Types.INTEGER);
    }
    if ( oWin!=null )
	{
      // The geometry window is passed as an SDO_GEOMETRY object, and null is bound as a STRUCT
      // null of that type.
      cStmt.setObject( 2, JGeometry.storeJS(oWin,m_connection));
    }
    else
    {
      cStmt.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
    }
   
    if ( compressionFormat!=null )
    {
      cStmt.setString(3, compressionFormat);
    }
    else
    {
      cStmt.setNull(3, Types.VARCHAR);
    }
   
    if ( ignoreNoData!=null )
    {
      cStmt.setString(4,ignoreNoData);
    }
    else
    {
      cStmt.setNull(4, Types.VARCHAR);
    }
    cStmt.registerOutParameter(5, Types.VARCHAR);
    cStmt.execute();
    String errorMsg = cStmt.getString(5);
	if ( errorMsg!=null && errorMsg.length()>0 )
	{
	  cStmt.close();
	  throw new Exception(errorMsg);
	}
    cStmt.close();
  }

 /**
 * Compress GeoRaster object.
 * @param inGR input GeoRaster object.
 * @param compressionFormat compression method format.
 * @param outGR output GeoRaster object containing compressed image.
  */
  public void compressJP2( SdoGeoRaster inGR, 
                           String compressionFormat, 
                           SdoGeoRaster outGR) 
  throws Exception
  {
    String strStmt= "declare\n" +
	"  gr sdo_georaster;\n" +
	"  gr1 sdo_georaster;\n";
	strStmt += SdoGeorAggrPKG.getValidateProcStr();
    strStmt += "begin\n" +
	SdoGeorAggrPKG.getValidateStmtStr(inGR, "gr", false, false) +
	SdoGeorAggrPKG.getValidateStmtStr(outGR, "gr1", false, true);

    strStmt +="   sdo_geor.compressJP2(gr,?,gr1);\n";
	strStmt += SdoGeorAggrPKG.getUpdateStmtStr(outGR,"gr1") +  
    SdoGeorAggrPKG.getExceptionStmtStr() +  
    "end;";

    CallableStatement cStmt = m_connection.prepareCall(strStmt);
    if ( compressionFormat!=null )
    {
      cStmt.setString(1, compressionFormat );
    }
    else
    {
      cStmt.setNull(1, Types.VARCHAR);
    }
    // Index 2 is the only placeholder after the compressJP2 call and carries the error message. A
    // non-empty value is thrown as an Exception.
    cStmt.registerOutParameter(2, Types.VARCHAR);
    cStmt.execute();
    String errorMsg = cStmt.getString(2);
	if ( errorMsg!=null && errorMsg.length()>0 )
	{
	  cStmt.close();
	  throw new Exception(errorMsg);
	}
    cStmt.close();
  } 
  
  /**
   * Builds an SDO_GEOR_GCP_COLLECTION constructor as SQL text, or the text null for a null or
   * empty list. Each point lists ID, description, point type, cell dimension, cell coordinates,
   * model dimension, model coordinates, accuracy and status, in that order. Null or empty
   * coordinate and accuracy arrays become null, and a null description becomes ''. Take a point
   * with ID P1, no description, type 1, cell dimension 2, cell {10, 20}, model dimension 2, model
   * {100.5, 200.5}, no accuracy and status 1. It gives
   * SDO_GEOR_GCP_COLLECTION(SDO_GEOR_GCP('P1','',1,2,SDO_NUMBER_ARRAY(10.0,20.0),2,SDO_NUMBER_ARRAY(100.5,200.5),null,1)).
   */
  private String getGCPString( SdoGeorGCP[] pointlist )
  {
    String strVal="null";
    if ( pointlist!=null && pointlist.length>0 )
    {
      strVal="SDO_GEOR_GCP_COLLECTION(";
      for( int i=0; i<pointlist.length; i++ )
      {
        // The ID and the description sit inside single quotes, so both pass through escapeLiteral.
        strVal+="SDO_GEOR_GCP('"+escapeLiteral(pointlist[i].pointID)+"','";
        if ( pointlist[i].description==null )
          strVal+="',";
        else
          strVal+=escapeLiteral(pointlist[i].description)+"',";
        // Point type, dimensions and status are written as bare numbers, unquoted.
        strVal+=pointlist[i].pointType+","+pointlist[i].cellDimension+",";
        if ( pointlist[i].cellCoordinates==null ||
             pointlist[i].cellCoordinates.length==0 )
          strVal+="null,";
        else
        {
          strVal+="SDO_NUMBER_ARRAY(";
          for( int x=0; x<pointlist[i].cellCoordinates.length; x++ )
          {
            strVal+=pointlist[i].cellCoordinates[x];
            if ( x<pointlist[i].cellCoordinates.length-1 )
              strVal+=",";
          }
          strVal+="),";
        }
        strVal+=pointlist[i].modelDimension+",";
        if ( pointlist[i].modelCoordinates==null ||
             pointlist[i].modelCoordinates.length==0 )
          strVal+="null,";
        else
        {
          strVal+="SDO_NUMBER_ARRAY(";
          for( int x=0; x<pointlist[i].modelCoordinates.length; x++ )
          {
            strVal+=pointlist[i].modelCoordinates[x];
            if ( x<pointlist[i].modelCoordinates.length-1 )
              strVal+=",";
          }
          strVal+="),";
        }
        if ( pointlist[i].accuracy==null ||
             pointlist[i].accuracy.length==0 )
          strVal+="null,";
        else
        {
          strVal+="SDO_NUMBER_ARRAY(";
          for( int x=0; x<pointlist[i].accuracy.length; x++ )
          {
            strVal+=pointlist[i].accuracy[x];
            if ( x<pointlist[i].accuracy.length-1 )
              strVal+=",";
          }
          strVal+="),";
        }
        strVal+=pointlist[i].status+")";
        if ( i<pointlist.length-1 )
          strVal+=",";
      }
      strVal+=")";
    }
    return strVal;
  }

  private static String escapeLiteral( String value )
  {
    // Doubles each single quote so the value stays one SQL string literal, so it's becomes it''s.
    // A null value becomes the four-letter text null inside the quotes, not SQL null.
    return String.valueOf(value).replace("'", "''");
  }

  /**
  * Class defines the information requirements for a georaster ground control point reference.
  */
  public class SdoGeorGCPRefType
  {
	/**
	* Forward or forward and inverse method used.
	*/
	public String FFMethodType;
	/**
	* Number of ground control points.
	*/
	public int numberGCP;
	/**
	* Stores the definition of the ground control point.
	*/
	public SdoGeorGCP[] gcps;
	/**
	* Solution accuracy of the calculated ground control points.
	*/
	public double[] solutionAccuracy;
  }

  /**
  * Structure defines ground control point information for a raster.
  */
  public class SdoGeorGCP
  {
	/**
	* Unique identifier for the ground control point.
	*/
	public String pointID;
	/**
	* Description for the ground control point (optional).
	*/
	public String description;
	/**
	* Type of ground control point.
	*/
	public int pointType;
	/**
	* Image reference dimension.
	*/
	public int cellDimension;
	/**
	* Image coordinates of reference location.
	*/
	public double[] cellCoordinates;
	/**
	* Model reference dimension.
	*/
	public int modelDimension;
	/**
	* Model coordinates of reference location.
	*/
	public double[] modelCoordinates;
	/**
	* Error associated with ground control point coordinates.
	*/
	public double[] accuracy;
	/**
	* Status of ground control point.
	*/
	public int status;
  }

  private Connection m_connection;
  /**
   * These hold the location of the raster last passed to validateConn. The reproject methods read
   * them right after each call.
   */
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;
}
