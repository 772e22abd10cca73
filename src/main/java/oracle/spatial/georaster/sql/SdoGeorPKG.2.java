package oracle.spatial.georaster.sql;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.NUMBER;

/**
 * This class provides access to the sql SDO_GEOR package.
 *
 * @see SdoGeoRaster
 */
public class SdoGeorPKG {

    /**
     * Set by validateConn for the raster being processed. They name the table and column that the
     * generated SQL reads and updates.
     */
    private Connection m_connection;
    /**
     * Each validateConn call overwrites these, so they describe only the most recently validated
     * raster.
     */
    private String m_schemaName, m_tableName, m_columnName;

    /**
     * Generates statistics (mode) for a specific spatial window.
     *
     * @param georaster the reference object of the GeoRaster.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param samplingFactor the sampling factor, passed as the
     * "samplingFactor" option.
     * @param referenceGeom the spatial window; null means no window.
     * @param options A string value consists of keyword=value pairs of the 
     * optional parameters that can be set.
     * @param algorithm flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @param flag second flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @return the statistics value.
     * @throws Exception when an error occurs.    
     */
    public double generateStatisticsMode(SdoGeoRaster georaster,
                long startBand, int samplingFactor, JGeometry referenceGeom, 
                String options, boolean algorithm, boolean flag) 
                throws Exception {
        
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        // This must run before the SQL is built, because the SELECT below takes its schema, table
        // and column from the fields it sets.
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        // The flag goes into the SQL text as a quoted literal, not as a bind.
        String windowValue="null";
        if (flag==false) 
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        String algoStr="'FALSE'";
        if (algorithm) 
            algoStr="'TRUE'";
        
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  win sdo_geometry;\n"+
                      "begin\n";
        // The 'win:=?' line is added only for a geometry, so the bind layout depends on this
        // branch.
        if (referenceGeom==null)
            sqlstr+="   win:=null;\n";
        else
            sqlstr+="   win:=?;\n";
        
        // SELECT INTO needs exactly one matching row; no row or several rows make the block fail
        // before the statistics call runs.
        sqlstr+="   SELECT a."+m_columnName+" into gr"+
                "  FROM "+m_schemaName+"."+m_tableName+" a"+
                " WHERE a."+m_columnName+"."+"rasterid=?"+
                " and a."+m_columnName+
                ".RASTERDATATABLE=? ;\n"+
                "   ?:=sdo_geor.generateStatisticsMode(gr,?,?,win,?,"+
                algoStr+","+windowValue+");\n"+
                "end;";
        
        double value=0;
        CallableStatement call=m_connection.prepareCall(sqlstr);
        // With a geometry, the 'win:=?' bind comes first, so every later placeholder moves up by
        // one and the result is read from index 4 instead of 3.
        if (referenceGeom!=null){
            Object jgeometry = JGeometry.storeJS(referenceGeom, getConnection());
            call.setObject(1, jgeometry);           
            // The raster id is sent as a double, so it stays exact only up to 2^53.
            call.setDouble(2, rasterID.doubleValue());
            // The table name is bound in upper case, so a mixed-case argument still matches an
            // upper-case stored name.
            call.setString(3, rasterDataTable.toUpperCase());
            call.registerOutParameter(4,Types.DOUBLE);        
            call.setLong(5, startBand);
            // The sampling factor is sent as an option string, e.g. 4 becomes "samplingFactor=4".
            call.setString(6, "samplingFactor="+samplingFactor);
            call.setString(7, options);
            
            call.execute();
            
            value=call.getDouble(4);
        }
        else{
            // Without a geometry the window is assigned null inside the block, so the raster id is
            // the first bind.
            call.setDouble(1, rasterID.doubleValue());
            call.setString(2, rasterDataTable.toUpperCase());
            call.registerOutParameter(3,Types.DOUBLE);        
            call.setLong(4, startBand);
            call.setString(5, "samplingFactor="+samplingFactor);
            call.setString(6, options);
            
            call.execute();
            
            value=call.getDouble(3);
        }
        
        call.close();
        
        return value;
        
    }

    /**
     * Generates statistics (standard deviation) for a specific pixel window.
     *
     * @param georaster the reference object of the GeoRaster.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param samplingFactor the sampling factor, passed as the
     * "samplingFactor" option.
     * @param win the pixel window as four values; null or any other length
     * means no window.
     * @param options A string value consists of keyword=value pairs of the 
     * optional parameters that can be set.
     * @param flag flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @return the statistics value.
     * @throws Exception when an error occurs.    
     */
    public double generateStatisticsSTD(SdoGeoRaster georaster,
                long startBand, int samplingFactor,long[] win, 
                String options, boolean flag) throws Exception {
        
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        // This must run before the SQL text is built from the table-location fields.
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        String win_value="null";
        
        // The window is inlined as a literal only when exactly four values are given. For example,
        // {0,0,511,511} gives "sdo_number_array(0,0,511,511)". Any other length sends null.
        if (win!=null&&win.length==4){
            win_value="sdo_number_array("+win[0]+","+
                       win[1]+","+
                       win[2]+","+
                       win[3]+")";
        }
        
        String windowValue="null";
        if (flag==false) 
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  win sdo_number_array;\n"+
                      "begin\n"+
                      "   win:="+win_value+";\n"+
                      "   SELECT a."+m_columnName+" into gr"+
                      "  FROM "+m_schemaName+"."+m_tableName+" a"+
                      " WHERE a."+m_columnName+".rasterid=?"+
                      " and a."+m_columnName+
                      ".RASTERDATATABLE=? ;\n"+
                      "   ?:=sdo_geor.generateStatisticsSTD(gr,?,?,win,?,"+
                      windowValue+");\n"+
                      "end;";
        
        double value=0;
        CallableStatement call=m_connection.prepareCall(sqlstr);
        // The window is part of the SQL text, so the binds always start with the raster id.
        call.setDouble(1, rasterID.doubleValue());
        call.setString(2, rasterDataTable.toUpperCase());
        call.registerOutParameter(3,Types.DOUBLE);        
        call.setLong(4, startBand);
        call.setString(5, "samplingFactor="+samplingFactor);
        call.setString(6, options);
        
        call.execute();
        
        value=call.getDouble(3);
        
        call.close();
        
        return value;
        
    }    
    
    /**
     * Generates statistics (standard deviation) for a specific spatial window.
     *
     * @param georaster the reference object of the GeoRaster.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param samplingFactor the sampling factor, passed as the
     * "samplingFactor" option.
     * @param referenceGeom the spatial window; null means no window.
     * @param options A string value consists of keyword=value pairs of the 
     * optional parameters that can be set.
     * @param algorithm flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @param flag second flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @return the statistics value.
     * @throws Exception when an error occurs.    
     */
    public double generateStatisticsSTD(SdoGeoRaster georaster,
                long startBand, int samplingFactor, JGeometry referenceGeom, 
                String options, boolean algorithm, boolean flag) 
                throws Exception {
        
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        // This sets the table-location fields read by the SELECT below.
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        String windowValue="null";
        if (flag==false) 
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        String algoStr="'FALSE'";
        if (algorithm) 
            algoStr="'TRUE'";
        
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  win sdo_geometry;\n"+
                      "begin\n";
        if (referenceGeom==null)
            sqlstr+="   win:=null;\n";
        else
            sqlstr+="   win:=?;\n";
        
        // The SELECT must match exactly one row. No row or several rows make the block fail.
        sqlstr+="   SELECT a."+m_columnName+" into gr"+
                "  FROM "+m_schemaName+"."+m_tableName+" a"+
                " WHERE a."+m_columnName+"."+"rasterid=?"+
                " and a."+m_columnName+
                ".RASTERDATATABLE=? ;\n"+
                "   ?:=sdo_geor.generateStatisticsSTD(gr,?,?,win,?,"+
                algoStr+","+windowValue+");\n"+
                "end;";
        
        double value=0;
        CallableStatement call=m_connection.prepareCall(sqlstr);
        // A geometry shifts every bind by one, and the result comes from index 4.
        if (referenceGeom!=null){
            Object jgeometry = JGeometry.storeJS(referenceGeom, getConnection());
            call.setObject(1, jgeometry);           
            call.setDouble(2, rasterID.doubleValue());
            call.setString(3, rasterDataTable.toUpperCase());
            call.registerOutParameter(4,Types.DOUBLE);        
            call.setLong(5, startBand);
            call.setString(6, "samplingFactor="+samplingFactor);
            call.setString(7, options);
            
            call.execute();
            
            value=call.getDouble(4);
        }
        else{
            call.setDouble(1, rasterID.doubleValue());
            call.setString(2, rasterDataTable.toUpperCase());
            call.registerOutParameter(3,Types.DOUBLE);        
            call.setLong(4, startBand);
            call.setString(5, "samplingFactor="+samplingFactor);
            call.setString(6, options);
            
            call.execute();
            
            value=call.getDouble(3);
        }
        
        call.close();
        
        return value;
        
    }    
    
    /**
     * Generates statistics for a specific pixel window.
     *
     * @param georaster the reference object of the GeoRaster.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param samplingFactor the sampling factor, passed as the
     * "samplingFactor" option.
     * @param win the pixel window as four values; null or any other length
     * means no window.
     * @param options A string value consists of keyword=value pairs of the 
     * optional parameters that can be set.
     * @param flag flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @return the statistics values.
     * @throws Exception when an error occurs.    
     */
    public BigDecimal[] generateStatistics(SdoGeoRaster georaster,
                long startBand, int samplingFactor,long[] win, 
                String options, boolean flag) throws Exception {
        
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        // This sets the schema, table and column used in the SELECT below.
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        String win_value="null";
        
        // The window is inlined only when exactly four values are given. Any other length, or
        // null, sends a null window.
        if (win!=null&&win.length==4){        
            win_value="sdo_number_array("+win[0]+","+
                       win[1]+","+
                       win[2]+","+
                       win[3]+")";
        }
        
        String windowValue="null";
        if (flag==false) 
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  win sdo_number_array;\n"+
                      "begin\n"+
                      "   win:="+win_value+";\n"+
                      "   SELECT a."+m_columnName+" into gr"+
                      "  FROM "+m_schemaName+"."+m_tableName+" a"+
                      " WHERE a."+m_columnName+".rasterid=?"+
                      " and a."+m_columnName+
                      ".RASTERDATATABLE=? ;\n"+
                      "   ?:=sdo_geor.generateStatistics(gr,?,?,win,?,"+
                      windowValue+");\n"+
                      "end;";
        
        BigDecimal[] value=null;
        CallableStatement call=m_connection.prepareCall(sqlstr);
        call.setDouble(1, rasterID.doubleValue());
        call.setString(2, rasterDataTable.toUpperCase());
        // The out parameter must be registered with the SQL array type name so that getArray can
        // return it.
        call.registerOutParameter(3,Types.ARRAY,"MDSYS.SDO_NUMBER_ARRAY");        
        call.setLong(4, startBand);
        call.setString(5, "samplingFactor="+samplingFactor);
        call.setString(6, options);
        
        call.execute();
        
        // The cast expects the driver to return NUMBER elements as BigDecimal.
        value=(BigDecimal[])call.getArray(3).getArray();
        
        call.close();
        
        return value;
        
    }
    
    /**
     * Generates statistics for a specific spatial window.
     *
     * @param georaster the reference object of the GeoRaster.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param samplingFactor the sampling factor, passed as the
     * "samplingFactor" option.
     * @param referenceGeom the spatial window; null means no window.
     * @param options A string value consists of keyword=value pairs of the 
     * optional parameters that can be set.
     * @param algorithm flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @param flag second flag passed to the procedure as 'TRUE' or 'FALSE'.
     * @return the statistics values.
     * @throws Exception when an error occurs.    
     */
    public BigDecimal[] generateStatistics(SdoGeoRaster georaster,
                long startBand, int samplingFactor, JGeometry referenceGeom, 
                String options, boolean algorithm, boolean flag) 
                throws Exception {
        
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        // This must run before the SQL is built from the table-location fields.
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        String windowValue="null";
        // Here algorithm goes into windowValue and flag into algoStr. They are joined in the order
        // windowValue, algoStr, so the procedure still gets algorithm first and flag second, the
        // same as the other geometry overloads.
        if (algorithm==false) 
            windowValue="'FALSE'";
        else 
            windowValue="'TRUE'";
        
        String algoStr="'FALSE'";
        if (flag) 
            algoStr="'TRUE'";
        
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  win sdo_geometry;\n"+
                      "begin\n";
        if (referenceGeom==null)
            sqlstr+="   win:=null;\n";
        else
            sqlstr+="   win:=?;\n";
        
        // Same bind layout as the other geometry overloads: the optional geometry comes first,
        // then the id, the table and the out array.
        sqlstr+="   SELECT a."+m_columnName+" into gr"+
                "  FROM "+m_schemaName+"."+m_tableName+" a"+
                " WHERE a."+m_columnName+"."+"rasterid=?"+
                " and a."+m_columnName+
                ".RASTERDATATABLE=? ;\n"+
                "   ?:=sdo_geor.generateStatistics(gr,?,?,win,?,"+
                windowValue+","+algoStr+");\n"+
                "end;";
        
        BigDecimal[] value=null;
        CallableStatement call=m_connection.prepareCall(sqlstr);
        if (referenceGeom!=null){
            Object jgeometry = JGeometry.storeJS(referenceGeom, getConnection());
            call.setObject(1, jgeometry);           
            call.setDouble(2, rasterID.doubleValue());
            call.setString(3, rasterDataTable.toUpperCase());
            call.registerOutParameter(4,Types.ARRAY,"MDSYS.SDO_NUMBER_ARRAY");        
            call.setLong(5, startBand);
            call.setString(6, "samplingFactor="+samplingFactor);
            call.setString(7, options);
            
            call.execute();
            
            // The out array is at index 4 because the geometry bind came first.
            value=(BigDecimal[])call.getArray(4).getArray();
        }
        else{
            call.setDouble(1, rasterID.doubleValue());
            call.setString(2, rasterDataTable.toUpperCase());
            call.registerOutParameter(3,Types.ARRAY,"MDSYS.SDO_NUMBER_ARRAY");        
            call.setLong(4, startBand);
            call.setString(5, "samplingFactor="+samplingFactor);
            call.setString(6, options);
            
            call.execute();
            
            value=(BigDecimal[])call.getArray(3).getArray();
        }
        
        call.close();
        
        return value;
        
    }
    
    /**
     * Rectifies a GeoRaster object with sdo_geor.rectify and stores the result
     * in the output GeoRaster object.
     *
     * @param inputGeoraster the input GeoRaster object to be rectified.
     * @param startBand starting band number for which the output data should
     * be generated.
     * @param algrithm the algorithm argument of the procedure.
     * @param demGeoraster Digital Elevation Model Raster (DEM); may be null.
     * @param width  Raster width for the image space
     * @param height Raster height for the image space
     * @param clipRepresentedGeom the clip geometry argument of the procedure.
     * @param repreciseClipRepresented flag passed to the procedure as 'TRUE'
     * or 'FALSE'.
     * @param options A string consists of keyword=value pairs of the optional 
     * parameters that can be set
     * @param transform values passed as an SDO_NUMBER_ARRAY; may be null.
     * @param refid the reference raster argument of the procedure.
     * @param windowGeom the window geometry argument of the procedure.
     * @param windowValues the window values argument of the procedure.
     * @param windowPydyneAlg the pydyne algorithm argument of the procedure.
     * @param outputGeoraster the output rectified GeoRaster object; its row is
     * updated with the result.
     * @param pydyneTransformInfo values passed as an SDO_NUMBER_ARRAY; may be
     * null or empty.
     * @throws Exception when an error occurs.    
     */   
    public void rectify(SdoGeoRaster inputGeoraster, Integer startBand,
                String algrithm, SdoGeoRaster demGeoraster, Integer width,
                Integer height, JGeometry clipRepresentedGeom,
                boolean repreciseClipRepresented, String options,
                double[] transform, String refid, JGeometry windowGeom, 
                String windowValues, String windowPydyneAlg, 
                SdoGeoRaster outputGeoraster, double[] pydyneTransformInfo)
                throws Exception {
        
        // validateConn sets the schema, table and column fields for the given raster
        validateConn(outputGeoraster.getRasterDataTable(),
                outputGeoraster.getRasterID());
        // validateConn rewrites the shared schema, table and column fields, so each raster's
        // values are copied out right after its own call. Keep this order and the copies if more
        // rasters are added.
        String outSchema=m_schemaName;
        String outTable=m_tableName;
        String outCol=m_columnName;
        
        validateConn(inputGeoraster.getRasterDataTable(),
                inputGeoraster.getRasterID());
        String inSchema=m_schemaName;
        String inTable=m_tableName;
        String inCol=m_columnName;
        
        // the DEM geoRaster might be null
        String schema="";
        String table="";
        String col="";
        // With no DEM, schema, table and col stay empty, but they are only used when a DEM exists.
        if (demGeoraster!=null){                                
            validateConn(demGeoraster.getRasterDataTable(),
                    demGeoraster.getRasterID());
            schema=m_schemaName;
            table=m_tableName;
            col=m_columnName;
        }

        String windowValue="null";
        if(repreciseClipRepresented==false)
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        // The values are inlined as Java double text, e.g. {1.0, 0.5} gives
        // "SDO_NUMBER_ARRAY(1.0,0.5)". An empty array gives "SDO_NUMBER_ARRAY()", not null.
        String transInfoStr="null";
        if(transform!=null){
            transInfoStr="SDO_NUMBER_ARRAY(";
            for(int ii=0;ii<transform.length;ii++){
                transInfoStr+=transform[ii];
                if(ii!=transform.length-1)
                    transInfoStr+=",";
            }
            transInfoStr+=")";
        }
        
        String winValues="null";
        // Unlike transform, an empty array here is sent as null.
        if(pydyneTransformInfo!=null&&pydyneTransformInfo.length>0){
            winValues="sdo_number_array(";
            for(int ii=0;ii<pydyneTransformInfo.length;ii++){
                winValues+=pydyneTransformInfo[ii];
                if(ii!=pydyneTransformInfo.length-1)
                    winValues+=",";
            }
            winValues+=")";
        }
       
        // The input row is selected first, so its id and table are always binds 1 and 2.
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  gr1 sdo_georaster;\n"+
                      "  dem sdo_georaster;\n"+
                      "begin\n"+
                      "   SELECT a."+inCol+" into gr"+
                      "   FROM "+inSchema+"."+inTable+" a"+
                      " WHERE a."+inCol+"."+"rasterid=?"+
                      "   and a."+inCol+".RASTERDATATABLE=?;\n";
        if(demGeoraster!=null){                    
                sqlstr+="   SELECT a."+col+" into dem"+
                        "   FROM "+schema+"."+table+" a"+
                        " WHERE a."+col+"."+"rasterid=?"+
                        "   and a."+col+".RASTERDATATABLE=?;\n";
        }else{
                // No placeholders are used here, so without a DEM the output row's binds move down
                // to 3 and 4.
                sqlstr+="dem:=null;\n";
        }
                        
        // FOR UPDATE locks the output row before rectify fills gr1. The UPDATE at the end of the
        // same block then writes gr1 back into that row.
        sqlstr+="   SELECT a."+outCol+" into gr1 "+
                "   FROM "+outSchema+"."+outTable+" a"+
                " WHERE a."+outCol+"."+"rasterid=?"+
                "   and a."+outCol+
                ".RASTERDATATABLE=? for update;\n"+
                "   sdo_geor.rectify(gr,?,?,dem,"+
                "?,?,?,"+windowValue+",?,"+transInfoStr+","+
                "?,?,?,?,gr1,"+
                 winValues+");\n"+
                "   UPDATE "+outSchema+"."+outTable+" a "+
                "SET a."+outCol+"=gr1 "+
                "WHERE a."+outCol+"."+"rasterid=?"+
                "and a."+outCol+".RASTERDATATABLE=?;\n"+
                "end;";
       
        CallableStatement call=m_connection.prepareCall(sqlstr);
        // Rectify's own placeholders start after the SELECT binds: at 5 when there is no DEM
        // (input and output pairs) and at 7 with a DEM (input, DEM and output pairs). The last
        // index is 16 without a DEM and 18 with one.
        int ii=5;
        
        if(demGeoraster!=null){
                call.setDouble(1, inputGeoraster.getRasterID().doubleValue());
                call.setString(2, inputGeoraster.getRasterDataTable().toUpperCase());
                call.setDouble(3, demGeoraster.getRasterID().doubleValue());
                call.setString(4, demGeoraster.getRasterDataTable().toUpperCase());
                call.setDouble(5, outputGeoraster.getRasterID().doubleValue());
                call.setString(6, outputGeoraster.getRasterDataTable().toUpperCase());
                ii=7;
        }else{
                call.setDouble(1, inputGeoraster.getRasterID().doubleValue());
                call.setString(2, inputGeoraster.getRasterDataTable().toUpperCase());
                call.setDouble(3, outputGeoraster.getRasterID().doubleValue());
                call.setString(4, outputGeoraster.getRasterDataTable().toUpperCase());  
        }
        
        // last row parameters of Rectify
        call.setLong(ii,startBand.intValue());
        call.setString(ii+1,algrithm);
        call.setLong(ii+2,width.intValue());
        call.setLong(ii+3,height.intValue());
        // The clip geometry is converted with the same connection that runs the call.
        Object jgeometry = JGeometry.storeJS(clipRepresentedGeom, getConnection());
        call.setObject(ii+4,jgeometry);
        call.setString(ii+5,options);
        call.setString(ii+6,refid);  
        // The window geometry is converted separately and bound after options and refid, in
        // rectify's argument order.
        jgeometry = JGeometry.storeJS(windowGeom, getConnection());
        call.setObject(ii+7,jgeometry);
        call.setString(ii+8,windowValues);
        call.setString(ii+9,windowPydyneAlg);  
        
        // identifies the output row to update
        call.setDouble(ii+10, outputGeoraster.getRasterID().doubleValue());
        call.setString(ii+11, outputGeoraster.getRasterDataTable().toUpperCase());
        
        call.execute();
        call.close();
    }

}
