package oracle.spatial.georaster.sql;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.JGeoRaster;

/**
 * This class has methods to call stored procedures in the SDO_GEOR package.
 * 
 */

public class SdoGeorPKG {
  
  private Connection m_connection;
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;

  /**
   * Both getRasterBlockLocator2 overloads assign this field. It keeps only the value from the
   * latest call on this instance, so read it before the next locator call.
   */
  public long offset = 0;
  
  /**
   * This method allows an image or an unrectified model (described by an SDO_GEORASTER 
   * object) present in database to be rectified.
   * @param geo_id The input GeoRaster object present in database.
   * @param level The desired pyramid level.
   * @param resampling The resampling method.
   * @param dem An optional DEM GeoRaster object; null if no DEM is used.
   * @param outputWidth The desired width of the output image.
   * @param outputHeight The desired height of the output image.
   * @param qualify The qualify geometry.
   * @param cut Passed to the procedure as 'TRUE' or 'FALSE'.
   * @param format The desired format string.
   * @param nout An array containing No Data values for output image.
   * @param queryTable An optional table name.
   * @param geo_reference A reference geometry.
   * @param dbObjects An optional column name from the query table.
   * @param min An additional string parameter of the procedure.
   * @param rdtAlter Not used.
   * @param mbrWindow Not used.
   * @param vgAlter Not used.
   * @param nodataAlter An optional array of No Data values appended to the call.
   * @throws Exception
   */
  public void rectify(SdoGeoRaster geo_id, Integer level, String resampling,
                      SdoGeoRaster dem, Integer outputWidth, 
                      Integer outputHeight, JGeometry qualify, boolean cut, String format, double[] nout,
                      String queryTable, JGeometry geo_reference,
                      String dbObjects, String min,
                      Blob rdtAlter, JGeometry mbrWindow, BigDecimal[] vgAlter, double[] nodataAlter) throws Exception {
    String sql;
    CallableStatement stmt;
    
    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the base raster
    String tableGeoBase = this.m_schemaName;
    // Despite the local names, tableGeoBase holds the schema, colGeoBase the table and tabGeoBase
    // the column. The SQL uses them as "schema.table a" and "a.column", so swapping the copies
    // breaks every query.
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    String tableGeoDem = "";
    String colGeoDem = "";
    String tabGeoDem = "";
    if (dem != null) {
      validateConn(dem.getRasterDataTable(), dem.getRasterID());

      tableGeoDem = this.m_schemaName;
      colGeoDem = this.m_tableName;
      tabGeoDem = this.m_columnName;
    }

    // cut is written into the SQL as a quoted literal rather than bound, so it adds no '?' and
    // does not shift the bind indexes.
    String cutStr = "'FALSE'";
    if (cut) {
      cutStr = "'TRUE'";
     }
    String noutstr = "null";
    
    // nout is written into the SQL text instead of being bound. A null array becomes the literal
    // null. An empty array becomes "SDO_NUMBER_ARRAY()", not null. For example, {0, 255} gives
    // "SDO_NUMBER_ARRAY(0.0,255.0)".
    if( nout != null )
    {
      noutstr = "SDO_NUMBER_ARRAY(";
      for( int ii=0; ii<nout.length; ii++ )
      {
        noutstr += nout[ii];
        if( ii != nout.length-1 )
         noutstr += ",";
      }
      noutstr += ")";
     }

    String dynamicNoutstr = "null";
    
    // Unlike nout, an empty nodataAlter is treated like null, so the last argument becomes the
    // literal null.
    if( nodataAlter != null && nodataAlter.length > 0 )
    {
      dynamicNoutstr = "sdo_number_array(";
      for( int ii=0; ii<nodataAlter.length; ii++ )
      {
        dynamicNoutstr += nodataAlter[ii];
        if( ii != nodataAlter.length-1 )
         dynamicNoutstr += ",";
       }
      dynamicNoutstr += ")";
     }

    sql = "declare\n" + "  gr sdo_georaster;\n" + "  gr1 sdo_georaster;\n" +
          "  dem sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "   FROM " + tableGeoBase + "." +
          colGeoBase +
          " a WHERE a." + tabGeoBase + "." + "rasterid=?" + "   and a." + tabGeoBase +
          ".RASTERDATATABLE=?;\n";
    
    // Without a DEM, the block sets dem to null explicitly and binds no values for it. That is
    // what makes the two bind layouts below differ.
    if( dem != null)
    sql += "   SELECT a." + tabGeoDem + " into dem" + "   FROM " + tableGeoDem + "." + colGeoDem +
          " a WHERE a." + tabGeoDem + "." + "rasterid=?" + "   and a." + tabGeoDem +
          ".RASTERDATATABLE=?;\n";
    else
    sql += "dem:=null;\n";
    
    sql+="   sdo_geor.rectify(gr,?,?,dem," + 
          "?,?,?,"+cutStr+",?,"+noutstr+",?,?,?,?,?,?,?,"+dynamicNoutstr+");\n" + 
          "end;";

    stmt = m_connection.prepareCall(sql);
    if( dem != null)
    {

      // With a DEM, its two lookup binds take indexes 3 and 4, so every later index shifts by two.
      // For example, level is 5 here but 3 in the branch below, and the outputs sit at 15 to 17
      // instead of 13 to 15.
      stmt.setDouble(1, geo_id.getRasterID().doubleValue());
      // The table name is bound upper-cased. A match occurs only when the stored RASTERDATATABLE
      // value is in upper case.
      stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
      stmt.setDouble(3, dem.getRasterID().doubleValue());
      stmt.setString(4, dem.getRasterDataTable().toUpperCase());
      stmt.setLong(5, level.intValue());
      stmt.setString(6, resampling);
      stmt.setLong(7, outputWidth.intValue());
      stmt.setLong(8, outputHeight.intValue());
      // Input geometries are converted to database STRUCTs through the connection returned by
      // getConnection before binding.
      stmt.setObject(9, JGeometry.storeJS(qualify, getConnection()));
      stmt.setString(10, format);
      stmt.setString(11, queryTable);
      stmt.setObject(12, JGeometry.storeJS(geo_reference, getConnection()));
      stmt.setString(13, dbObjects);
      stmt.setString(14,min);
      stmt.registerOutParameter(15, java.sql.Types.BLOB);
      stmt.registerOutParameter(16, java.sql.Types.STRUCT,
                                "MDSYS.SDO_GEOMETRY");
      stmt.registerOutParameter(17, java.sql.Types.ARRAY,
                                "MDSYS.SDO_NUMBER_ARRAY");
      stmt.execute();

      Blob rdtAlterTemp = stmt.getBlob(15);
      Object mbrWindowSTRUCT = stmt.getObject(16);
      // The returned window STRUCT is turned back into a JGeometry through the JGeoRaster helper
      // and then loadJS.
      JGeometry mbrWindowTemp = JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(mbrWindowSTRUCT));
      java.sql.Array oraARRA = stmt.getArray(17);
      BigDecimal[] vgAlterTemp = (BigDecimal[])oraARRA.getArray();
     }
    else
    {

      stmt.setDouble(1, geo_id.getRasterID().doubleValue());
      stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
      stmt.setLong(3, level.intValue());
      stmt.setString(4, resampling);
      stmt.setLong(5, outputWidth.intValue());
      stmt.setLong(6, outputHeight.intValue());
      stmt.setObject(7, JGeometry.storeJS(qualify, getConnection()));
      stmt.setString(8, format);
      stmt.setString(9, queryTable);
      stmt.setObject(10, JGeometry.storeJS(geo_reference, getConnection()));
      stmt.setString(11, dbObjects);
      stmt.setString(12,min);
      stmt.registerOutParameter(13, java.sql.Types.BLOB);
      stmt.registerOutParameter(14, java.sql.Types.STRUCT,
                                "MDSYS.SDO_GEOMETRY");
      stmt.registerOutParameter(15, java.sql.Types.ARRAY,
                                "MDSYS.SDO_NUMBER_ARRAY");
      stmt.execute();

      Blob rdtAlterTemp = stmt.getBlob(13);
      Object mbrWindowSTRUCT = stmt.getObject(14);
      JGeometry mbrWindowTemp = JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(mbrWindowSTRUCT));
      java.sql.Array oraARRA = stmt.getArray(15);
      BigDecimal[] vgAlterTemp = (BigDecimal[])oraARRA.getArray();
    }

    stmt.close();
  }

  /**
   * This method masks a base raster, optionally with a mask raster, and stores the
   * result in a destination raster.
   * @param baseRaster The base raster.
   * @param sourceSection The section string of the base raster.
   * @param maskRaster The mask raster; null if no mask raster is used.
   * @param finalSection The section string passed after the mask.
   * @param destinationSection The destination raster used to store the result.
   * @param eta The first threshold value.
   * @param theta The second threshold value.
   * @param rneta An optional array of values appended to the call.
   * @throws Exception 
   */
  public void mask(SdoGeoRaster baseRaster, String sourceSection, 
                    SdoGeoRaster maskRaster, String finalSection, 
                    SdoGeoRaster destinationSection, double eta, double theta, double[] rneta) throws Exception {
    String sql;
    PreparedStatement stmt;

    String noneTstr = "";
    
    // The string starts with a comma, so the array is added as an extra trailing argument only
    // when rneta has values. A null or empty rneta leaves the call with one argument fewer.
    if( rneta != null && rneta.length > 0 )
    {
      noneTstr = ",sdo_number_array(";
      for( int ii=0; ii<rneta.length; ii++ )
      {
        noneTstr += rneta[ii];
        if( ii != rneta.length-1 )
         noneTstr += ",";
      }
      noneTstr += ")";
     }

    // Validate if owned by connection
    validateConn(baseRaster.getRasterDataTable(), baseRaster.getRasterID());

    // Get tables with the base data
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    // Get tables with the destination data
    validateConn(destinationSection.getRasterDataTable(), destinationSection.getRasterID());

    // The ...Mask locals hold the names read after validating the destination raster. The
    // ...Section locals below hold the mask raster's names. The SQL uses them that way: gr1 and
    // the UPDATE go to ...Mask, and the mask SELECT goes to ...Section.
    String tableGeoMask = this.m_schemaName;
    String colGeoMask = this.m_tableName;
    String tabGeoMask = this.m_columnName;

    // Get tables with the mask data
    String tableGeoSection = "";
    String colGeoSection = "";
    String tabGeoSection = "";
    if (maskRaster != null) {
      validateConn(maskRaster.getRasterDataTable(), 
                   maskRaster.getRasterID());

      tableGeoSection = this.m_schemaName;
      colGeoSection = this.m_tableName;
      tabGeoSection = this.m_columnName;
    }

    sql = "declare\n  gr sdo_georaster;\n" + 
          "  gr1 sdo_georaster;\n" + 
          "  mask sdo_georaster;\n" + 
          "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n";
    // With no mask raster, mask is set to null, and the mask lookup's two '?' marks are absent
    // from the SQL.
    if (maskRaster == null)
      sql += "   mask:=null;\n";
    else
      sql += "   SELECT a." + tabGeoSection + " into mask" + "  FROM " + tableGeoSection +
             "." + colGeoSection + " a WHERE a." + tabGeoSection + "." + 
             "rasterid=?" + " and a." + tabGeoSection + ".RASTERDATATABLE=?;\n";

    // gr1 is a local copy of the destination row, locked by FOR UPDATE. The trailing UPDATE is
    // what writes the masked result back to the table, so it must stay after the procedure call.
    sql += "   SELECT a." + tabGeoMask + " into gr1 " + "  FROM " + tableGeoMask +
           "." + colGeoMask + " a WHERE a." + tabGeoMask + "." + "rasterid=?" +
           " and a." + tabGeoMask + ".RASTERDATATABLE=? for update;\n" + 
           "   sdo_geor.mask(gr,?,mask,?,gr1,?,?"+noneTstr+");\n" + 
           "   UPDATE " + tableGeoMask + "." + colGeoMask + " a SET a." + tabGeoMask +
           "=gr1 " + "WHERE a." + tabGeoMask + "." + "rasterid=?" + " and a." + tabGeoMask +
           ".RASTERDATATABLE=?;\n" + "end;";

    stmt = m_connection.prepareStatement(sql);

    // The bind order follows the order of the '?' marks in the block: base lookup, optional mask
    // lookup, destination lookup, the four mask arguments, then the destination again for the
    // UPDATE. Without a mask there are 10 binds; with one there are 12.
    if (maskRaster == null) {
      stmt.setDouble(1, baseRaster.getRasterID().doubleValue());
      stmt.setString(2, baseRaster.getRasterDataTable().toUpperCase());
      stmt.setDouble(3, destinationSection.getRasterID().doubleValue());
      stmt.setString(4, destinationSection.getRasterDataTable().toUpperCase());
      stmt.setString(5, sourceSection);
      stmt.setString(6, finalSection);
      stmt.setDouble(7, eta);
      stmt.setDouble(8, theta);
      stmt.setDouble(9, destinationSection.getRasterID().doubleValue());
      stmt.setString(10, destinationSection.getRasterDataTable().toUpperCase());
    } else {
      stmt.setDouble(1, baseRaster.getRasterID().doubleValue());
      stmt.setString(2, baseRaster.getRasterDataTable().toUpperCase());
      stmt.setDouble(3, maskRaster.getRasterID().doubleValue());
      stmt.setString(4, maskRaster.getRasterDataTable().toUpperCase());
      stmt.setDouble(5, destinationSection.getRasterID().doubleValue());
      stmt.setString(6, destinationSection.getRasterDataTable().toUpperCase());
      stmt.setString(7, sourceSection);
      stmt.setString(8, finalSection);
      stmt.setDouble(9, eta);
      stmt.setDouble(10, theta);
      stmt.setDouble(11, destinationSection.getRasterID().doubleValue());
      stmt.setString(12, destinationSection.getRasterDataTable().toUpperCase());
    }

    stmt.execute();
    stmt.close();
  }

  /**
   * This method provides means to get the range of a specific band of
   * an image (described by an SDO_GEORASTER object) present in database.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @param band The interested band for the calculation.
   * @return the range of the value.
   * @throws Exception
   */
  public double[] getRasterRange(SdoGeoRaster geo_id, int band) throws Exception {
    CallableStatement stmt;
    String sql;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    double[] range = new double[2];

    sql = "declare\n" + "  range sdo_number_array;\n" + "  gr sdo_georaster;\n" +
          "begin\n" + "   SELECT a." + tabGeoBase + " into gr" + "  FROM " +
          tableGeoBase + "." + colGeoBase + " a WHERE a." + tabGeoBase + "." +
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" +
          "   range:=sdo_geor.getRasterRange(gr,?);\n" + "   ?:=range(1);\n" +
          "   ?:=range(2);\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    // The band is bound after the two lookup binds, as parameter 3.
    stmt.setLong(3, band);
    stmt.registerOutParameter(4, java.sql.Types.DOUBLE);
    stmt.registerOutParameter(5, java.sql.Types.DOUBLE);
    stmt.execute();

    range[0] = stmt.getDouble(4); 
    range[1] = stmt.getDouble(5);
    
    stmt.close();
    
    return range;
  }

  /**
   * This method is used to get a BLOB locator for raster data of an image
   * (described by an SDO_GEORASTER object) present in database.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @param ulx The first numeric parameter of the locator call.
   * @param uly The second numeric parameter of the locator call.
   * @param width The third numeric parameter of the locator call.
   * @param height The fourth numeric parameter of the locator call.
   * @param planar Passed to the procedure as 'true' or 'false'.
   * @param persist Passed to the procedure as 'true' or 'false'.
   * @return the BLOB locator returned by the procedure.
   * @throws Exception
   */
  public Blob getRasterBlockLocator(SdoGeoRaster geo_id, 
                                    long ulx, long uly, long width, long height, boolean planar, boolean persist) throws Exception {
    String sql;
    CallableStatement stmt;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;


    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" + 
          "   sdo_geor.getRasterBlockLocator(gr,?,?,?,?,?,'" + planar + "','" +
          persist + "');\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    stmt.setLong(3, ulx);
    stmt.setLong(4, uly);
    stmt.setLong(5, width);
    stmt.setLong(6, height);
    stmt.registerOutParameter(7, java.sql.Types.BLOB);
    stmt.execute();
    Blob rasterBank = stmt.getBlob(7);
    stmt.close();

    return rasterBank;
  }

  /**
   * This method is used to get a BLOB locator and its offset for raster data of an
   * image (described by an SDO_GEORASTER object) present in database. The returned
   * offset is stored in the offset field.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @param bandNo The first numeric parameter of the locator call.
   * @param ulx The second numeric parameter of the locator call.
   * @param uly The third numeric parameter of the locator call.
   * @param width The fourth numeric parameter of the locator call.
   * @param planar Passed to the procedure as 'true' or 'false'.
   * @param persist Passed to the procedure as 'true' or 'false'.
   * @return the BLOB locator returned by the procedure.
   * @throws Exception
   */
  public Blob getRasterBlockLocator2(SdoGeoRaster geo_id, long bandNo, long ulx, long uly, long width, boolean planar, boolean persist) throws Exception {
    String sql;
    CallableStatement stmt;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" + 
          "   sdo_geor.getRasterBlockLocator(gr,?,?,?,?,?,?,'" + planar + "','" +
          persist + "');\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    stmt.setLong(3, bandNo);
    stmt.setLong(4, ulx);
    stmt.setLong(5, uly);
    stmt.setLong(6, width);
    // The call has six '?' marks after the two lookup binds: four inputs at 3 to 6, the offset at
    // 7 and the BLOB at 8. The offset is registered as INTEGER but read with getLong.
    stmt.registerOutParameter(7, java.sql.Types.INTEGER);
    stmt.registerOutParameter(8, java.sql.Types.BLOB);
    stmt.execute();

    offset = stmt.getLong(7);
    Blob rasterBank = stmt.getBlob(8);
    stmt.close();

    return rasterBank;
  }

  /**
   * This method is used to get a BLOB locator and its offset for raster data of an
   * image (described by an SDO_GEORASTER object) present in database. The returned
   * offset is stored in the offset field.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @param bandNo The first numeric parameter of the locator call.
   * @param mbrWindow The window geometry.
   * @param maxWindow The numeric parameter passed after the window geometry.
   * @param planar Passed to the procedure as 'true' or 'false'.
   * @param persist Passed to the procedure as 'true' or 'false'.
   * @return the BLOB locator returned by the procedure.
   * @throws Exception
   */
  public Blob getRasterBlockLocator2(SdoGeoRaster geo_id, 
                                    long bandNo, JGeometry mbrWindow, long maxWindow, boolean planar, boolean persist) throws Exception {
    String sql;
    CallableStatement stmt;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;


    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" + 
          "   sdo_geor.getRasterBlockLocator(gr,?,?,?,?,?,'" + planar + "','" +
          persist + "');\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    stmt.setLong(3, bandNo);
    // The window geometry is converted with storeJS on this instance's connection. Here the inputs
    // are band, window and maxWindow at 3 to 5, and the offset and BLOB outputs are at 6 and 7.
    stmt.setObject(4, JGeometry.storeJS(mbrWindow, getConnection()));
    stmt.setLong(5, maxWindow);
    stmt.registerOutParameter(6, java.sql.Types.INTEGER);
    stmt.registerOutParameter(7, java.sql.Types.BLOB);
    stmt.execute();

    offset = stmt.getLong(6);
    Blob rasterBank = stmt.getBlob(7);
    stmt.close();

    return rasterBank;
  }

  /**
   * This method is used to generate the spatial resolutions for an image.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @param numOutRes The number of spatial resolutions to generate.
   * @param pyramidLevel The pyramid level.
   * @param pyramidInterp The interpolation method for pyramid generation.
   * @return resolutions A generated array of spatial resolutions. 
   * @throws Exception
   */
  public BigDecimal[] generateSpatialResolutions(SdoGeoRaster geo_id,
                                          long numOutRes, Integer pyramidLevel, String pyramidInterp) throws Exception {
    String sql;
    CallableStatement stmt;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" + 
          "   ?:=sdo_geor.generateSpatialResolutions(gr,?,?,?);\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    // The output array is registered with its SQL type name so getArray can return it. The
    // elements are then cast to BigDecimal[].
    stmt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmt.setLong(4, numOutRes);
    stmt.setInt(5, pyramidLevel.intValue());
    stmt.setString(6, pyramidInterp);
    stmt.execute();
    java.sql.Array oraARRA = stmt.getArray(3);
    BigDecimal[] resolutions = (BigDecimal[])oraARRA.getArray();

    stmt.close();

    return resolutions;
  }

  /**
   * This method is used to generate the spatial resolutions for an image and
   * store the updated SDO_GEORASTER object.
   * @param geo_id The SDO_GEORASTER object that represents the image data present in
   *  database.
   * @return resolutions A generated array of spatial resolutions. 
   * @throws Exception 
   */
  public BigDecimal[] generateSpatialResolutions(SdoGeoRaster geo_id) throws Exception {
    String sql;
    CallableStatement stmt;


    // Validate if owned by connection
    validateConn(geo_id.getRasterDataTable(), geo_id.getRasterID());

    // Get schema, table and column of the raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;


    // The row is selected FOR UPDATE because the procedure changes the local gr and the UPDATE
    // below writes it back. Without the UPDATE, the generated resolutions would not reach the
    // table.
    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=? for update;\n" + 
          "   sdo_geor.generateSpatialResolutions(gr,?);\n" + 
          "   UPDATE " + tableGeoBase + "." + colGeoBase + " a SET a." + 
          tabGeoBase + "=gr " + "WHERE a." + tabGeoBase + "." + "rasterid=?" + "and a." +
          tabGeoBase + ".RASTERDATATABLE=?;\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    // The only '?' inside the procedure call is the output array at index 3. The rasterid and
    // table for the UPDATE follow at 4 and 5.
    stmt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmt.setDouble(4, geo_id.getRasterID().doubleValue());
    stmt.setString(5, geo_id.getRasterDataTable().toUpperCase());
    stmt.execute();
    java.sql.Array oraARRA = stmt.getArray(3);
    BigDecimal[] resolutions = (BigDecimal[])oraARRA.getArray();

    stmt.close();

    return resolutions;
  }

  /**
   * This method is used to copy a source SDO_GEORASTER (source_id) to
   * a destination SDO_GEORASTER (dest_id) in the desired format
   * (formatTypeDest).
   * @param source_id The source SDO_GEORASTER object.
   * @param formatTypeDest The desired format string of the destination.
   * @param dest_id The destination SDO_GEORASTER object.
   * @param nout An optional array of values appended to the call.
   * @throws Exception 
   */
  public void changeFormatCopy(SdoGeoRaster source_id, String formatTypeDest, SdoGeoRaster dest_id, double[] nout) throws Exception {
    String sql;
    PreparedStatement stmt;

    String noutstr = "";
    
    // Like rneta in mask, the leading comma makes this an optional trailing argument. A null or
    // empty nout omits it completely.
    if( nout != null && nout.length > 0 )
    {
      noutstr = ",sdo_number_array(";
      for( int ii=0; ii<nout.length; ii++ )
      {
        noutstr += nout[ii];
        if( ii != nout.length-1 )
         noutstr += ",";
      }
      noutstr += ")";
     }

    // Validate if owned by connection
    validateConn(source_id.getRasterDataTable(), source_id.getRasterID());

    // Get schema, table and column of the source raster
    String tableGeoBase = this.m_schemaName;
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    // Validate if owned by connection
    validateConn(dest_id.getRasterDataTable(), dest_id.getRasterID());

    // Get schema, table and column of the destination raster
    String tableGeoCol = this.m_schemaName;
    String colGeoCol = this.m_tableName;
    String tabGeoCol = this.m_columnName;

    // The source row is read plainly and the destination row is locked. The procedure writes into
    // gr1, and the UPDATE stores gr1 back into the destination row.
    sql = "declare\n" + "  gr sdo_georaster;\n" + "  gr1 sdo_georaster;\n" +
          "begin\n" + "   SELECT a." + tabGeoBase + " into gr" + "  FROM " +
          tableGeoBase + "." + colGeoBase + " a WHERE a." + tabGeoBase + "." +
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" +
          "   SELECT a." + tabGeoCol + " into gr1 " + "  FROM " +
          tableGeoCol + "." + colGeoCol + " a WHERE a." + tabGeoCol + "." + "rasterid=?" +
          " and a." + tabGeoCol + ".RASTERDATATABLE=? for update;\n" + 
          "   sdo_geor.changeFormatCopy(gr,?,gr1"+ noutstr + ");\n" + 
          "   UPDATE " + tableGeoCol + "." + colGeoCol + " a SET a." + tabGeoCol +
          "=gr1 " + "WHERE a." + tabGeoCol + "." + "rasterid=?" + " and a." + tabGeoCol +
          ".RASTERDATATABLE=?;\n" + "end;";

    stmt = m_connection.prepareStatement(sql);
    // Bind order: source lookup at 1 and 2, destination lookup at 3 and 4, format at 5, and the
    // destination again for the UPDATE at 6 and 7.
    stmt.setDouble(1, source_id.getRasterID().doubleValue());
    stmt.setString(2, source_id.getRasterDataTable().toUpperCase());
    stmt.setDouble(3, dest_id.getRasterID().doubleValue());
    stmt.setString(4, dest_id.getRasterDataTable().toUpperCase());
    stmt.setString(5, formatTypeDest);
    stmt.setDouble(6, dest_id.getRasterID().doubleValue());
    stmt.setString(7, dest_id.getRasterDataTable().toUpperCase());
    stmt.execute();
    stmt.close();
  }

}
