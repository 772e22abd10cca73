package oracle.spatial.georaster.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.JGeoRaster;

/**
 * Runs sdo_geor PL/SQL calls on one stored GeoRaster object. Each method builds an anonymous block
 * and binds the raster id and data table. validateConn fills the schema, table and column fields
 * used in the SQL text.
 */
public class SdoGeorPKG {
  /**
   * m_schemaName, m_tableName and m_columnName are overwritten by every validateConn call. Each
   * method reads them into locals right after the call.
   */
  private Connection m_connection;
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;

  public void setBitmapMask(SdoGeoRaster sgr, int value, SdoGeoRaster sgr1
          , Integer band) throws Exception {
    sgr1.getRasterDataTable();
    sgr1.getRasterID();
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    // Copy these before the second validateConn call below, which replaces them with the values
    // for sgr1.
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;

    validateConn(sgr1.getRasterDataTable(), sgr1.getRasterID());
    String schema1=m_schemaName;
    String table1=m_tableName;
    String column1=m_columnName;
    String bandArg="";
    if(band!=null) {
      bandArg+=","+band;
    }
    // Schema, table and column go into the SQL text because identifiers cannot be bind variables.
    // The first object is locked, changed in the local variable gr, and written back by the
    // UPDATE. The second object is only read.
    String sql="declare\n  gr sdo_georaster;\n  gr1 sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? for update;\n" +
      "   SELECT a."+column1+" into gr1 "+
      "  FROM " + schema1 + "." + table1 +" a WHERE " +
      "a."+column1+
      "."+
      "rasterid=?"+
      " and a."+column1+
      ".RASTERDATATABLE=? ;\n" +
      "   sdo_geor.setBitmapMask(gr,?,gr1,?);\n" +
      "   UPDATE "+schema+"."+table+
      " a SET a."+column+"=gr "+
      "WHERE "+
      "a."+column+
      "." +
      "rasterid=?" +
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "end;";
    // The bind order follows the placeholders in the block. Positions 1-2 select gr, 3-4 select
    // gr1, 5-6 are the value and band for setBitmapMask, and 7-8 address the UPDATE.
    PreparedStatement ps=m_connection.prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    // The data table name is bound in upper case. A name given in any case therefore matches only
    // a value stored in upper case.
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setDouble(3, sgr1.getRasterID().doubleValue());
    ps.setString(4, sgr1.getRasterDataTable().toUpperCase());
    ps.setLong(5, value);
    ps.setLong(6, band);
    ps.setDouble(7, sgr.getRasterID().doubleValue());
    ps.setString(8, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  public void deletePyramid(SdoGeoRaster sgr) throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    // gr holds a copy of the column value, so the UPDATE is needed for the change to persist.
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "   sdo_geor.deletePyramid(gr);\n" +
      "   UPDATE "+schema+"."+table+
      " a SET a."+column+"=gr "+
      "WHERE "+
      "a."+column+
      "." +
      "rasterid=?" +
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "end;";
    PreparedStatement ps=getConnection().prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setDouble(3, sgr.getRasterID().doubleValue());
    ps.setString(4, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  /**
   * When bgValues is null or empty, no background argument is passed at all. {0, 255} adds
   * ",sdo_number_array(0.0,255.0)", because Java prints each double with a decimal part.
   */
  public void generatePyramid(SdoGeoRaster sgr, String s, double bgValues[]) throws Exception {
    String rm="";
    if(bgValues!=null && bgValues.length>0) {
      rm=",sdo_number_array(";
      for(int i=0;i<bgValues.length;i++) {
        if(i>0) {
          rm+=",";
        }
        rm+=bgValues[i];
      }
      rm+=")";
    }
    sgr.getRasterDataTable();
    sgr.getRasterID();
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? for update;\n" +
      "   sdo_geor.generatePyramid(gr,?"+rm+");\n" +
      "   UPDATE "+schema+"."+table+
      " a SET a."+column+"=gr "+
      "WHERE "+
      "a."+column+
      "." +
      "rasterid=?" +
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "end;";
    // Position 3 is the parameter string s. Positions 4-5 address the UPDATE.
    PreparedStatement ps=getConnection().prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setString(3, s);
    ps.setDouble(4, sgr.getRasterID().doubleValue());
    ps.setString(5, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  public void generateBlockMBR(SdoGeoRaster sgr) throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? for update;\n" +
      "   sdo_geor.generateBlockMBR(gr);\n" +
      "end;";
    PreparedStatement ps=getConnection().prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }


  /**
   * aoi is used only with exactly four entries and binFunction only with exactly five. Any other
   * length, or null, passes SQL null. For example, aoi {0,0,511,511} becomes
   * "sdo_number_array(0,0,511,511)". The text returned into ret is not passed back to the caller.
   */
  public void generateStatistics(SdoGeoRaster sgr,
           int samplingFactor, long [] aoi,boolean block, String bands, boolean mask,
            double [] binFunction,boolean nodata)
              throws Exception {  
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String aoiArg="";
    if(aoi!=null && aoi.length==4) {
      aoiArg="sdo_number_array("+aoi[0]+","+aoi[1]+
      ","+aoi[2]+","+aoi[3]+")"; 
    } else {
      aoiArg="null";
    }
    // The boolean flags go in as the string literals 'TRUE' or 'FALSE', not as bind variables.
    String blockArg=block?"'TRUE'":"'FALSE'";
    String maskArg=mask?"'TRUE'":"'FALSE'";
    String binArg="null";
    if(binFunction!=null && binFunction.length==5) {
      binArg="sdo_number_array("+binFunction[0]+","+binFunction[1]+
      ","+binFunction[2]+","+binFunction[3]+","+binFunction[4]+")"; 
    } else {
      binArg="null";
    }
    String nodataArg=nodata?"'TRUE'":"'FALSE'";
    String sql="declare\n  gr sdo_georaster;\n  ret VARCHAR2(32);\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? for update;\n" +
      "   ret:=sdo_geor.generateStatistics(gr,?,"+
      aoiArg+","+blockArg+",?,"+maskArg+","+ binArg
      +","+ nodataArg +");\n" +
      "   UPDATE "+schema+"."+table+
      " a SET a."+column+"=gr "+
      "WHERE "+
      "a."+column+
      "." +
      "rasterid=?" +
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "end;";
    PreparedStatement ps=m_connection.prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2,sgr.getRasterDataTable().toUpperCase());
    // The sampling factor is sent as a text parameter. A factor of 4 is bound as
    // "samplingFactor=4".
    ps.setString(3,"samplingFactor="+samplingFactor);
    ps.setString(4, bands);
    ps.setDouble(5,sgr.getRasterID().doubleValue());
    ps.setString(6,sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  /**
   * Same as the overload above, but the area of interest is a geometry bound at position 4. This
   * moves bands to 5 and the UPDATE keys to 6-7.
   */
  public void generateStatistics(SdoGeoRaster sgr,
           int samplingFactor, JGeometry jGeom, boolean block, String bands, boolean mask,
            double [] binFunction,boolean nodata)
              throws Exception {  
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String blockArg=block?"'TRUE'":"'FALSE'";
    String maskArg=mask?"'TRUE'":"'FALSE'";
    String binArg="null";
    if(binFunction!=null && binFunction.length==5) {
      binArg="sdo_number_array("+binFunction[0]+","+binFunction[1]+
      ","+binFunction[2]+","+binFunction[3]+","+binFunction[4]+")"; 
    } else {
      binArg="null";
    }
    String nodataArg=nodata?"'TRUE'":"'FALSE'";
    String sql="declare\n  gr sdo_georaster;\n  ret VARCHAR2(32);\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? for update;\n" +
      "   ret:=sdo_geor.generateStatistics(gr,?,?"+
      ","+blockArg+",?,"+maskArg+","+ binArg
      +","+ nodataArg +");\n" +
      "   UPDATE "+schema+"."+table+
      " a SET a."+column+"=gr "+
      "WHERE "+
      "a."+column+
      "." +
      "rasterid=?" +
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +
      "end;";
    PreparedStatement ps=m_connection.prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2,sgr.getRasterDataTable().toUpperCase());
    ps.setString(3,"samplingFactor="+samplingFactor);
    ps.setObject(4, JGeometry.store(jGeom, m_connection));
    ps.setString(5,bands);
    ps.setDouble(6,sgr.getRasterID().doubleValue());
    ps.setString(7,sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  public double calcCompressionRatio(SdoGeoRaster sgr) throws Exception {
    sgr.getRasterDataTable();
    sgr.getRasterID();
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    // "into ?" is the first placeholder, so the output is position 1 and the keys are 2-3.
    String sql="begin\n " +
      "  SELECT sdo_geor.calcCompressionRatio(a."+column+") into ? "+
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=?;\n" +      
      "end;";
    CallableStatement cs=m_connection.prepareCall(sql);
    cs.registerOutParameter(1, Types.DOUBLE);
    cs.setDouble(2, sgr.getRasterID().doubleValue());
    cs.setString(3, sgr.getRasterDataTable().toUpperCase());
    cs.execute();
    double d=cs.getDouble(1);
    cs.close();
    return d;
  }

  /**
   * A null scale binds SQL NULL at position 3. The extent comes back at position 4 as an
   * SDO_GEOMETRY struct.
   */
  public JGeometry generateSpatialExtent(SdoGeoRaster sgr,Double scale) 
                             throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\n  extent sdo_geometry;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? ;\n" +      
      "   extent:=sdo_geor.generateSpatialExtent(gr,?);\n"+
      "   ?:=extent;\n" +
      "end;";
    CallableStatement cs=m_connection.prepareCall(sql);
    cs.setDouble(1, sgr.getRasterID().doubleValue());
    cs.setString(2, sgr.getRasterDataTable().toUpperCase());
    if(scale==null) {
      cs.setNull(3, Types.NULL);
    } else {
      cs.setDouble(3, scale.doubleValue());
    }
    cs.registerOutParameter(4, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
    cs.execute();
    // The driver object is turned into an Oracle STRUCT before JGeometry can load it.
    Object o=cs.getObject(4);
    JGeometry g=JGeometry.load(
                    JGeoRaster.getOracleSTRUCT(o));
    cs.close();
    return g;
  }

  /**
   * Any returned text other than TRUE, in any case, gives false.
   */
  public boolean validateBlockMBR(SdoGeoRaster sgr) 
                    throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? ;\n" +      
      "   ?:=sdo_geor.validateBlockMBR(gr);\n"+
      "end;";
    CallableStatement cs=getConnection().prepareCall(sql);
    cs.setDouble(1, sgr.getRasterID().doubleValue());
    cs.setString(2, sgr.getRasterDataTable().toUpperCase());
    cs.registerOutParameter(3, Types.VARCHAR);
    cs.execute();
    boolean b = cs.getString(3).toUpperCase().equals("TRUE");
    cs.close();
    return b;
  }

  /**
   * Like validateBlockMBR, only the text TRUE, ignoring case, gives true.
   */
  public boolean validateGeoRaster(SdoGeoRaster sgr)
                    throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr" +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=? ;\n" +
      "   ?:=sdo_geor.validateGeoRaster(gr);\n"+
      "end;";
    CallableStatement cs=getConnection().prepareCall(sql);
    cs.setDouble(1, sgr.getRasterID().doubleValue());
    cs.setString(2, sgr.getRasterDataTable().toUpperCase());
    cs.registerOutParameter(3, Types.VARCHAR);
    cs.execute();
    boolean b = cs.getString(3).toUpperCase().equals("TRUE");
    cs.close();
    return b;
  }


  /**
   * Changes a single cell. The window uses the same corner twice, so (10,20) gives
   * sdo_number_array(10,20,10,20).
   */
  public void changeCellValue(SdoGeoRaster sgr, long left, long upper, 
     String value, double nodata, double bgValues[]) throws Exception {
     changeCellValue(sgr, left, upper, left, upper, value, nodata, bgValues);
  }

  public void changeCellValue(SdoGeoRaster sgr, long left, long upper,
                   long right, long lower, String value, double nodata,
                   double bgValues[]) throws Exception { 
     // The window is built in the order left, upper, right, lower and placed into the SQL as a
     // literal.
     String window="sdo_number_array("+left+","+upper+","+right+","
                   +lower+")";
     // This is built the same way as in generatePyramid. With no background values, the optional
     // argument is omitted.
     String rm="";
     if(bgValues!=null && bgValues.length>0) {
       rm=",sdo_number_array(";
       for(int i=0;i<bgValues.length;i++) {
         if(i>0) {
           rm+=",";
         }
         rm+=bgValues[i];
       }
       rm+=")";
     }
     validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
     String schema=m_schemaName;
     String table=m_tableName;
     String column=m_columnName;
     String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr " +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=?  for update;\n" +
      "   sdo_geor.changeCellValue(gr,"+window+
      ",?,?"+rm+");\n" +
      "end;";
     // Only the keys, the new value and nodata are bind variables. The window and background
     // values are already part of the SQL text.
     PreparedStatement ps=getConnection().prepareStatement(sql);
     ps.setDouble(1, sgr.getRasterID().doubleValue());
     ps.setString(2, sgr.getRasterDataTable().toUpperCase());
     ps.setString(3, value);
     ps.setDouble(4, nodata);
     ps.execute();
     ps.close();
  }

  /**
   * The area to change is given by a geometry bound at position 3. The value and nodata follow at
   * 4 and 5.
   */
  public void changeCellValue(SdoGeoRaster sgr, JGeometry geom,
                   String value, double nodata,
                   double bgValues[]) throws Exception { 
     String rm="";
     if(bgValues!=null && bgValues.length>0) {
       rm=",sdo_number_array(";
       for(int i=0;i<bgValues.length;i++) {
         if(i>0) {
           rm+=",";
         }
         rm+=bgValues[i];
       }
       rm+=")";
     }
     validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
     String schema=m_schemaName;
     String table=m_tableName;
     String column=m_columnName;
     String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr " +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=?  for update;\n" +
      "  sdo_geor.changeCellValue(gr,?,?,?"+rm+");\n" +
      "end;";
    PreparedStatement ps=getConnection().prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setObject(3,JGeometry.store(geom, getConnection()));
    ps.setString(4, value);
    ps.setDouble(5, nodata);
    ps.execute();
    ps.close();
  }

  /**
   * The result comes back at position 3 as a double. band and trim are bound as numbers around the
   * geometry at position 5.
   */
  public double getCellValue(SdoGeoRaster sgr, JGeometry geom, int band, int trim) 
                       throws Exception {
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
    String schema=m_schemaName;
    String table=m_tableName;
    String column=m_columnName;
    String sql="declare\n  gr sdo_georaster;\nbegin\n " +
      "  SELECT a."+column+" into gr " +
      "  FROM " + schema + "." + table +" a WHERE " +
      "a."+column+
      "."+
      "rasterid=?"+
      " and a."+column+
      ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getCellValue(gr,?,?,?);\n" +
      "end;";
    CallableStatement cs=getConnection().prepareCall(sql);
    cs.setDouble(1, sgr.getRasterID().doubleValue());
    cs.setString(2, sgr.getRasterDataTable().toUpperCase());
    // The output placeholder comes before the function arguments, so band is at 4, not 3.
    cs.registerOutParameter(3, Types.DOUBLE);
    cs.setLong(4, band);
    cs.setObject(5,JGeometry.store(geom, getConnection()));
    cs.setLong(6, trim);
    cs.execute();
    double result=cs.getDouble(3);
    cs.close();
    return result;
   }

}
