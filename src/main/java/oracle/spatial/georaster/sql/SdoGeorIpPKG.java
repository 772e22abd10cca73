/*
 * Runs image-processing procedures of the database package sdo_geor_ip on GeoRaster objects over
 * one JDBC connection. Each processing method assembles an anonymous PL/SQL block that declares gr
 * and gr1 (and gr2 for the reference-raster overloads), adds SdoGeorAggrPKG's validation text,
 * loads the source and destination rasters through SdoGeorAggrPKG fragments, calls the procedure
 * with positional bind markers, and then appends the destination update and exception fragments.
 * Java arguments are bound in marker order, with a NULL of the matching SQL type for each null
 * argument. One more index is registered as a VARCHAR out parameter, and a non-empty message there
 * is rethrown as an Exception. The single connection field is shared by every call and can be
 * swapped between calls with setConnection.
 */
package oracle.spatial.georaster.sql;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeorHistogram;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * The only state is the connection, so one instance can serve any number of calls made one after
 * another. Overloads of one operation differ by the Java type of the third argument, BigDecimal[]
 * or JGeometry. For histogramMatch and normalize they also differ by whether number arrays, a
 * histogram set or a reference raster follows.
 */
public class SdoGeorIpPKG {
   
  /**
   * Read afresh by every processing method for prepareCall, for array descriptors and for storeJS,
   * so a replacement applies to the next call only. A null value makes the next prepareCall throw
   * NullPointerException.
   */
  private Connection m_connection;
  
  /**
   * Stores the connection without checking it. No database work happens until a processing method
   * runs.
   */
  public SdoGeorIpPKG(Connection conn) 
  {
      super();
      this.m_connection = conn;
  }

  /**
   * Swaps the connection used by later calls. The previous connection is not closed or otherwise
   * touched here.
   */
  public void setConnection(Connection conn) 
  {
      this.m_connection = conn;
  }

  /**
   * Returns whichever connection the constructor or the last setConnection stored.
   */
  public Connection getConnection() 
  {
      return this.m_connection;
  }

    /**
     * Calls sdo_geor_ip.dodge on the source raster and stores the result
     * in the destination raster.
     * 
     *    The double[] parameters are bound as MDSYS.SDO_NUMBER_ARRAY.
     * 
     * @param dodgeLayerGr the source raster
     * @param layerDstGr the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     */
    public void dodge(SdoGeoRaster dodgeLayerGr,
                      double[] dodgeFactor,
                      java.lang.String bandSubset,
                      double[] layerOffset, 
                      double[] layerMgn, 
                      java.lang.String layerRatio,
                      SdoGeoRaster layerDstGr)
                      throws Exception {

      // Spliced into the block text right after "sdo_geor_ip.", so it is part of the SQL itself
      // rather than a bind value, and it must name a procedure of that package.
      final String PROC_NAME = "dodge";

      String sqlStr = "";

      // Ends up holding the out parameter. Null and the empty string both count as success in the
      // check below.
      String errMsg = "";
      
      // The validation text sits between the variable declarations and begin, so it must be text
      // that is legal in a declarative part. gr is filled from dodgeLayerGr and gr1 from
      // layerDstGr, with the destination being the only raster validated with the last flag true.
      // Both rasters enter as text produced at build time, not as binds, so only the five markers
      // in the call take setters.
      sqlStr = 
        "declare\n" + 
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(dodgeLayerGr, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(layerDstGr, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(layerDstGr, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;"; 
        
      // Created before the try because there is nothing to close if prepareCall itself throws.
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, just after gr. For example, dodgeFactor {1.0, 0.5} becomes a two-element
      // MDSYS.SDO_NUMBER_ARRAY whose descriptor is looked up by name on this connection, and an
      // unknown type name would fail with an SQLException inside the try. Null binds a NULL of
      // that named type, because JDBC's setNull takes a type name for user-defined types.
      if (dodgeFactor != null)
        cs.setArray(1,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         dodgeFactor));
      else
        cs.setNull(1, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

      // Marker 2. A null bandSubset becomes a VARCHAR NULL, not an empty string.
      if (bandSubset != null)
        cs.setString(2, bandSubset);
      else
        cs.setNull(2, Types.VARCHAR);

      // Markers 3 and 4 follow the same array-or-typed-NULL rule, and each non-null array gets its
      // own descriptor.
      if (layerOffset != null)
        cs.setArray(3,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layerOffset));
      else
        cs.setNull(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // An empty double[] is not null, so it binds an empty collection rather than NULL.
      if (layerMgn != null)
        cs.setArray(4,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layerMgn));
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

      // Marker 5, the last one in the call before gr1.
      if (layerRatio != null)
        cs.setString(5, layerRatio);
      else
        cs.setNull(5, Types.VARCHAR);
      
      // Index 6 lies past the five markers written in the call, so this out parameter binds to a
      // marker supplied by the appended SdoGeorAggrPKG fragments. It must be registered before
      // execute for getString(6) to read it.
      cs.registerOutParameter(6, Types.VARCHAR);
      // A single execute runs the whole block: loading both rasters, the dodge call and the
      // destination update.
      cs.execute();
      // Read only after execute returned without an SQLException.
      errMsg = (cs.getString(6));
 
      // For example, null or "" fall through to a normal return, while any non-empty text, even
      // one space, closes the statement and becomes the message of the thrown Exception.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Runs on every exit, including when a setter, execute or the throw above leaves the try.
        // JDBC defines close on an already closed statement as having no effect, so the earlier
        // close calls do not conflict with it.
        cs.close();
      }
    }

  
  /**
   * Calls sdo_geor_ip.equalize on the source raster, with the layer band
   * set bound as MDSYS.SDO_NUMBER_ARRAY, and stores the result in the
   * destination raster.
   * 
   * @param layerDstGr the destination raster
   * 
   * @exception Exception if the procedure reports an error.
   */
    public void equalize(SdoGeoRaster sdoGeoRaster,
                         java.lang.Integer sourceLayer,
                         BigDecimal[] layerBandSet,
                         java.lang.String weightstr,
                         java.lang.String bandSubset,
                         SdoGeoRaster layerDstGr)
        throws Exception {

      // Both equalize overloads share this name and arity. The static type of the third argument
      // picks the overload, so a bare null there is ambiguous and must be cast, for example
      // (BigDecimal[]) null.
      final String PROC_NAME = "equalize";

      String sqlStr = "";

      String errMsg = "";

      // The call has four markers between gr and gr1, one fewer than dodge, which moves the out
      // parameter to index 5.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(layerDstGr, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(layerDstGr, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Unboxed only when non-null, since intValue on a null Integer would throw
      // NullPointerException. Null becomes an INTEGER NULL instead.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // Marker 2 takes the BigDecimal[] band set as MDSYS.SDO_NUMBER_ARRAY. This is the same
      // collection type the double[] arguments elsewhere use, only with a different Java element
      // type.
      if (layerBandSet != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layerBandSet));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

      // weightstr and bandSubset are both String, so swapping them still compiles. Their order
      // must follow markers 3 and 4.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);

      if (bandSubset != null)
        cs.setString(4, bandSubset);
      else
        cs.setNull(4, Types.VARCHAR);
      
      // One past the four call markers. If markers are ever added to or removed from the call
      // text, this index and the getString index must shift with them.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // A non-empty message closes the statement and is thrown. Otherwise the method closes the
      // statement and returns.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Also covers a failure in ArrayDescriptor.createDescriptor or execute, where neither
        // close above is reached.
        cs.close();
      }
    }
  
    /**
     * Calls sdo_geor_ip.equalize on the source raster, with the region of
     * interest bound as MDSYS.SDO_GEOMETRY, and stores the result in the
     * destination raster.
     * 
     * @param roi the region of interest, or null
     * 
     * @param layerDstGr the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     */
    public void equalize(SdoGeoRaster sdoGeoRaster,
                         java.lang.Integer sourceLayer,
                         oracle.spatial.geometry.JGeometry roi,
                         java.lang.String weightstr,
                         java.lang.String bandSubset,
                         SdoGeoRaster layerDstGr)
        throws Exception {

      final String PROC_NAME = "equalize";

      String sqlStr = "";

      String errMsg = "";
      
      // Identical block text to the array overload. Only the Java binding of marker 2 differs, so
      // the procedure receives either a number array or a geometry in that position.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(layerDstGr, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(layerDstGr, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Same integer-or-NULL binding as marker 1 of the array overload.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // JGeometry.storeJS converts a non-null roi into a database STRUCT on this same connection,
      // which setObject then binds. Null binds a STRUCT NULL named MDSYS.SDO_GEOMETRY, so the
      // procedure sees no region at all.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");

      // Markers 3 and 4 receive weightstr and then bandSubset, in the same order as the array
      // overload.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);

      if (bandSubset != null)
        cs.setString(4, bandSubset);
      else
        cs.setNull(4, Types.VARCHAR);
      
      // Index 5 again: the four call markers plus one from the appended fragments.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // The error text from the block is rethrown unchanged as a plain Exception, not as an
      // SQLException.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Reached on success, on the thrown message and on any SQLException alike.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.filter on the source raster, with the mask set
     * bound as MDSYS.SDO_NUMBER_ARRAY, and stores the result in the
     * destination raster.
     * 
     * @param maskWei bound as MDSYS.SDO_NUMBER_ARRAY
     *       
     * @param dstLayer the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     */
    public void filter(SdoGeoRaster sdoGeoRaster,                      
                       java.lang.Integer filterFlag,
                       BigDecimal[] maskSet,
                       java.lang.String maskFn,
                       java.lang.String maskfn,
                       double[] maskWei,
                       java.lang.String maskwfn,
                       SdoGeoRaster dstLayer)
        throws Exception {

      // filter's two overloads differ only in the third parameter, BigDecimal[] maskSet or
      // JGeometry roi. The other seven parameters line up in type and position.
      final String PROC_NAME = "filter";

      String sqlStr = "";

      String errMsg = "";
      
      // Six markers sit between gr and gr1, the most in this class, a count shared with the
      // eight-argument normalize, stretch and piecewiseStretch forms. That puts the out parameter
      // at index 7.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // filterFlag fills marker 1, the slot the other methods fill with sourceLayer, and null
      // binds an INTEGER NULL.
      if (filterFlag != null)
        cs.setInt (1, filterFlag.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // maskSet at marker 2 and maskWei at marker 5 both become MDSYS.SDO_NUMBER_ARRAY, one from
      // BigDecimal elements and one from double elements.
      if (maskSet != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         maskSet));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

      // maskFn and maskfn differ only in letter case and go to markers 3 and 4 in that order. Both
      // are String, so the compiler cannot catch a call that swaps them.
      if (maskFn != null)
        cs.setString(3, maskFn);
      else
        cs.setNull(3, Types.VARCHAR);

      if (maskfn != null)
        cs.setString(4, maskfn);
      else
        cs.setNull(4, Types.VARCHAR);
      
      // maskWei at marker 5. For example, a nine-element double[] binds a nine-element collection
      // and an empty one binds an empty collection, while only null binds NULL.
      if (maskWei != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         maskWei));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // maskwfn is the sixth and last call argument before gr1.
      if (maskwfn != null)
        cs.setString(6, maskwfn);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Index 7, one past the six call markers, read back with getString(7) after execute.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // A non-empty message aborts with an Exception after closing the statement.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Guarantees the statement is released even if building an ARRAY or executing the block
        // fails.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.filter on the source raster, with the region of
     * interest bound as MDSYS.SDO_GEOMETRY, and stores the result in the
     * destination raster.
     * 
     * @param maskWei bound as MDSYS.SDO_NUMBER_ARRAY
     *       
     * @param dstLayer the destination raster
     * 
     * @param roi the region of interest, or null
     * 
     * @exception Exception if the procedure reports an error.
     */
    public void filter(SdoGeoRaster sdoGeoRaster,                      
                       java.lang.Integer filterFlag,
                       oracle.spatial.geometry.JGeometry roi,
                       java.lang.String maskFn,
                       java.lang.String maskfn,
                       double[] maskWei,
                       java.lang.String maskwfn,
                       SdoGeoRaster dstLayer)
        throws Exception {

      // With the array overload sharing name and arity, filter(gr, 1, null, ...) does not compile
      // without a cast to BigDecimal[] or JGeometry.
      final String PROC_NAME = "filter";

      String sqlStr = "";

      String errMsg = "";
      
      // Same block text as the array overload, so the bind positions below match it one for one.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, same integer-or-NULL rule.
      if (filterFlag != null)
        cs.setInt (1, filterFlag.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // The geometry is stored through the same connection that runs the block. Null becomes a
      // NULL of MDSYS.SDO_GEOMETRY instead of an empty geometry.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      // Markers 3 and 4 receive maskFn and maskfn, in that order, as in the array overload.
      if (maskFn != null)
        cs.setString(3, maskFn);
      else
        cs.setNull(3, Types.VARCHAR);
      if (maskfn != null)
        cs.setString(4, maskfn);
      else
        cs.setNull(4, Types.VARCHAR);
      // maskWei is the only collection this overload binds, at marker 5.
      if (maskWei != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         maskWei));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // Marker 6, the last before gr1.
      if (maskwfn != null)
        cs.setString(6, maskwfn);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Out parameter at 7, after the six call markers.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // Only a message with at least one character is treated as failure.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Runs whatever happens in the try.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.histogramMatch on the source raster against a set
     * of target histograms, with the layer band set bound as
     * MDSYS.SDO_NUMBER_ARRAY, and stores the result in the destination raster.
     * 
     * @param histoset the target histograms, bound as MDSYS.SDO_GEOR_HISTOGRAM_ARRAY
     * 
     * @param dstLayer the destination raster
     * @exception Exception if the procedure reports an error.
     *
     */
    public void histogramMatch(SdoGeoRaster layer,                      
                               java.lang.Integer filterFlag,
                               BigDecimal[] layerbset,
                               java.lang.String weightstr,
                               GeorHistogram[] histoset,                              
                               java.lang.String bandstr,
                               SdoGeoRaster dstLayer)
        throws Exception {

      // histogramMatch has four overloads: a histogram set or a reference raster as the fifth
      // argument, each with a BigDecimal[] or JGeometry third argument. A null literal in either
      // of those slots is ambiguous, so histogramMatch(gr, 1, arr, w, null, b, dst) does not
      // compile without a cast.
      final String PROC_NAME = "histogramMatch";

      String sqlStr = "";

      String errMsg = "";
      
      // Five markers carry source layer, band set, weight string, histogram set and band string
      // before gr1, so the out parameter is at 6.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Named filterFlag here but bound at marker 1 with the same integer-or-NULL rule as
      // sourceLayer in the other overloads.
      if (filterFlag != null)
        cs.setInt (1, filterFlag.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // Marker 2, the band set as a number collection or a typed NULL.
      if (layerbset != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layerbset));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // weightstr takes marker 3 here, while in the geometry overload that slot holds a band
      // string.
      if (weightstr != null) {
        cs.setString(3, weightstr);
      }
      else
        cs.setNull(3, Types.VARCHAR);
      
      // A non-null histoset becomes an ARRAY through SdoGeorAggrPKG.getHistoArray and is bound at
      // marker 4. Null binds a NULL of MDSYS.SDO_GEOR_HISTOGRAM_ARRAY, the type name required for
      // a null user-defined collection.
      if (histoset != null) 
      {
        // A new helper is built for each call instead of being kept in a field, so it always uses
        // the connection current at this call.
        SdoGeorAggrPKG histoPKG = new SdoGeorAggrPKG(this.m_connection);
        ARRAY histoArray = histoPKG.getHistoArray(histoset);
        cs.setArray (4, histoArray);         
      }
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
      
      // bandstr takes marker 5, after the histograms. In the geometry overload that slot holds
      // windowt instead.
      if (bandstr != null) {
        cs.setString(5, bandstr);
      }
      else
        cs.setNull(5, Types.VARCHAR);
      
      // Index 6, one past the five call markers.
      cs.registerOutParameter(6, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(6));
 
      // A non-empty message closes the statement and then throws.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Also closes the statement when getHistoArray throws while the histograms are being
        // converted.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.histogramMatch on the source raster against a set
     * of target histograms, with the region of interest bound as
     * MDSYS.SDO_GEOMETRY, and stores the result in the destination raster.
     * 
     * @param histoset the target histograms, bound as MDSYS.SDO_GEOR_HISTOGRAM_ARRAY
     * 
     * @param dstLayer the destination raster
     * @exception Exception if the procedure reports an error.
     *
     */
    public void histogramMatch(SdoGeoRaster layer,                      
                               java.lang.Integer sourceLayer,
                               oracle.spatial.geometry.JGeometry roi, 
                               java.lang.String bandstr,
                               GeorHistogram[] histoset,                              
                               java.lang.String windowt,
                               SdoGeoRaster dstLayer)
        throws Exception {

      final String PROC_NAME = "histogramMatch";

      String sqlStr = "";

      String errMsg = "";
      
      // Same five-marker call shape as the array overload, but the Java values bound at markers 2,
      // 3 and 5 differ in meaning.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // The geometry goes through storeJS on this connection, and null becomes a typed
      // MDSYS.SDO_GEOMETRY NULL.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      
      // bandstr binds at 3 here, the slot the array overload gives to weightstr.
      if (bandstr != null) {
        cs.setString(3, bandstr);
      }
      else
        cs.setNull(3, Types.VARCHAR);
      
      // Same histogram conversion and typed NULL as the array overload, at marker 4.
      if (histoset != null) 
      {
        SdoGeorAggrPKG histoPKG = new SdoGeorAggrPKG(this.m_connection);
        ARRAY histoArray = histoPKG.getHistoArray(histoset);
        cs.setArray (4, histoArray);         
      }
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_GEOR_HISTOGRAM_ARRAY");
      
      // windowt takes marker 5, the last before gr1.
      if (windowt != null) {
        cs.setString(5, windowt);
      }
      else
        cs.setNull(5, Types.VARCHAR);
      
      // Out parameter at 6 as in the other histogram-set form.
      cs.registerOutParameter(6, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(6));
 
      // Null or empty means success.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes the statement on every path.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.histogramMatch on the source raster against a
     * reference raster, with the layer band set bound as
     * MDSYS.SDO_NUMBER_ARRAY, and stores the result in the destination raster.
     * 
     * @param rLayer the reference raster
     * 
     * @param dstLayer the destination raster
     * @exception Exception if the procedure reports an error.
     *
     */
    public void histogramMatch(SdoGeoRaster layer,                      
                               java.lang.Integer sourceLayer,
                               BigDecimal[] layer_bandset, 
                               java.lang.String weightstr,
                               SdoGeoRaster rLayer,                              
                               java.lang.String rLayer_bandstr,
                               SdoGeoRaster dstLayer)
        throws Exception {

      // The reference-raster forms replace the histogram set with a second SdoGeoRaster. That
      // raster is never bound; it is written into the block as gr2.
      final String PROC_NAME = "histogramMatch";

      String sqlStr = "";

      String errMsg = "";
      
      // gr2 is declared after gr1 and validated from rLayer with the same false, false flags as
      // the source. The call text (gr,?,?,?,gr2,?,gr1) gives markers 1 to 3 for sourceLayer,
      // layer_bandset and weightstr, then gr2, then marker 4 for rLayer_bandstr. Binding indices
      // therefore skip over gr2.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        "  gr2 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        SdoGeorAggrPKG.getValidateStmtStr(rLayer, "gr2", 
                                          false, false) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,gr2,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // Marker 2, the source band set as MDSYS.SDO_NUMBER_ARRAY or a typed NULL.
      if (layer_bandset != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layer_bandset));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // Marker 3, the last one before gr2 in the call text.
      if (weightstr != null) {
        cs.setString(3, weightstr);
      }
      else
        cs.setNull(3, Types.VARCHAR);
      
      // Index 4 is the first marker after gr2, so the reference band string lands there even
      // though rLayer comes earlier in the Java parameter list.
      if (rLayer_bandstr != null) {
        cs.setString(4, rLayer_bandstr);
      }
      else
        cs.setNull(4, Types.VARCHAR);
      
      // Index 5: four call markers plus one from the appended fragments.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // A non-empty message closes the statement and throws.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Releases the statement on every exit.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.histogramMatch on the source raster against a
     * reference raster, with the region of interest bound as
     * MDSYS.SDO_GEOMETRY, and stores the result in the destination raster.
     * 
     * @param rLayer the reference raster
     * 
     * @param dstLayer the destination raster
     * @exception Exception if the procedure reports an error.
     *
     */
    public void histogramMatch(SdoGeoRaster layer,                      
                               java.lang.Integer sourceLayer,
                               oracle.spatial.geometry.JGeometry  roi,
                               java.lang.String layer_bandstr,
                               SdoGeoRaster rLayer,                              
                               java.lang.String rLayer_windowt,
                               SdoGeoRaster dstLayer)
        throws Exception {

      final String PROC_NAME = "histogramMatch";

      String sqlStr = "";

      String errMsg = "";
      
      // Same three-raster block as the array form. The reference raster enters only as the text
      // for gr2.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        "  gr2 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        SdoGeorAggrPKG.getValidateStmtStr(rLayer, "gr2", 
                                          false, false) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,gr2,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // Marker 2 takes the geometry STRUCT or a typed MDSYS.SDO_GEOMETRY NULL.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      
      // layer_bandstr is marker 3, just before gr2.
      if (layer_bandstr != null) {
        cs.setString(3, layer_bandstr);
      }
      else
        cs.setNull(3, Types.VARCHAR);
      
      // rLayer_windowt is marker 4, the only marker after gr2.
      if (rLayer_windowt != null) {
        cs.setString(4, rLayer_windowt);
      }
      else
        cs.setNull(4, Types.VARCHAR);
      
      // Out parameter at 5, as in the other reference-raster form.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // Only non-empty text counts as an error.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes on every path.
        cs.close();
      }
    }
    
    /**
     *  Calls sdo_geor_ip.normalize on the source raster, with the layer
     *  band set bound as MDSYS.SDO_NUMBER_ARRAY, and stores the result in
     *  the destination raster.
     *         
     * @param stretchLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
     *                                 
     * @param srcLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
     * 
     * @param dstLayer the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     *  
     */
    public void normalize(SdoGeoRaster sdoGeoRaster,                      
                          java.lang.Integer filterFlag,
                          BigDecimal[] resultR,
                          java.lang.String resultS,
                          double[] stretchLayerSet,
                          double[] srcLayerSet, 
                          java.lang.String dstLayerSet,
                          SdoGeoRaster dstLayer)
        throws Exception {

      // normalize has four overloads. Two take two double[] arrays and a string after the weight
      // argument, and two take a reference raster instead. Arity separates the eight- and
      // seven-argument forms, and within each arity the third argument's static type chooses.
      final String PROC_NAME = "normalize";

      String sqlStr = "";

      String errMsg = "";
      
      // Six markers before gr1 and no gr2, so the out parameter is at 7.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // filterFlag is bound at marker 1 like sourceLayer elsewhere, and null becomes an INTEGER
      // NULL.
      if (filterFlag != null)
        cs.setInt (1, filterFlag.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // resultR, a BigDecimal[], takes marker 2 as a number collection.
      if (resultR != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         resultR));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

      // resultS takes marker 3 as text or a VARCHAR NULL.
      if (resultS != null)
        cs.setString(3, resultS);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // stretchLayerSet and srcLayerSet are both double[] and go to markers 4 and 5. Swapping them
      // compiles but changes what the procedure receives.
      if (stretchLayerSet != null)
        cs.setArray(4,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         stretchLayerSet));
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      if (srcLayerSet != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         srcLayerSet));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // dstLayerSet is marker 6, the last before gr1.
      if (dstLayerSet != null)
        cs.setString(6, dstLayerSet);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Index 7, one past the six call markers.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // A non-empty message becomes an Exception after the statement is closed.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Also closes when an ARRAY construction fails partway through the bindings.
        cs.close();
      }
    }
    
    /**
        * Calls sdo_geor_ip.normalize on the source raster, with the region
        * of interest bound as MDSYS.SDO_GEOMETRY, and stores the result in
        * the destination raster.
        *         
        * @param roi the region of interest, or null
        * 
        * @param r_Values bound as MDSYS.SDO_NUMBER_ARRAY
        * 
        * @param s_Values bound as MDSYS.SDO_NUMBER_ARRAY
        * 
        * @param dstLayer the destination raster
        * 
        * @exception Exception if the procedure reports an error.
        */
       public void normalize(SdoGeoRaster sdoGeoRaster,                      
                            java.lang.Integer sourceLayer,
                            oracle.spatial.geometry.JGeometry roi,
                            java.lang.String weightstr,
                            double[] r_Values,
                            double[] s_Values,
                            java.lang.String dblValueStr, 
                            SdoGeoRaster dstLayer)
           throws Exception {

         final String PROC_NAME = "normalize";

         String sqlStr = "";

         String errMsg = "";
         
         // Same six-marker block as the array form. Marker 2 is the geometry instead of a number
         // array.
         sqlStr = 
           "declare\n" +
           "  gr sdo_georaster;\n" + 
           "  gr1 sdo_georaster;\n" + 
           SdoGeorAggrPKG.getValidateProcStr() +
           "begin\n" + 
           SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                             false, false) + 
           SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                             false, true) + 
           "   sdo_geor_ip." + 
           PROC_NAME + 
           "(gr,?,?,?,?,?,?,gr1);\n" +
           SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
           SdoGeorAggrPKG.getExceptionStmtStr() + 
           "end;";
           
         CallableStatement cs =
           this.m_connection.prepareCall(sqlStr);
         
         try {
         // Marker 1, integer or INTEGER NULL.
         if (sourceLayer != null)
           cs.setInt (1, sourceLayer.intValue());
         else
           cs.setNull(1, Types.INTEGER);

         // storeJS converts a non-null roi on this connection. Null becomes a typed geometry NULL.
         if (roi != null)
           cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
         else
           cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
         
         // weightstr takes marker 3.
         if (weightstr != null)
           cs.setString(3, weightstr);
         else
           cs.setNull(3, Types.VARCHAR);
         
         // r_Values and s_Values take markers 4 and 5. For example, r_Values {0, 255} binds a
         // two-element collection at 4, and a null s_Values binds a NULL collection at 5.
         if (r_Values != null)
           cs.setArray(4,
                       new oracle.sql.ARRAY(ArrayDescriptor.
                                            createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                            this.m_connection),
                                            this.m_connection,
                                            r_Values));
         else
           cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");

         if (s_Values != null)
           cs.setArray(5,
                       new oracle.sql.ARRAY(ArrayDescriptor.
                                            createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                            this.m_connection),
                                            this.m_connection,
                                            s_Values));
         else
           cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
         
         // dblValueStr takes marker 6.
         if (dblValueStr != null) 
           cs.setString(6, dblValueStr);
         else
           cs.setNull(6, Types.VARCHAR);
         
         // Out parameter at 7.
         cs.registerOutParameter(7, Types.VARCHAR);
         cs.execute();
         errMsg = (cs.getString(7));
    
         // Null or empty means the block reported no error.
         if (errMsg != null && errMsg.length() > 0) {
            cs.close();
            throw new Exception(errMsg);
         }
         else
            cs.close();
         } finally {
           // Runs on every exit from the try.
           cs.close();
         }
       }
       
    /**
     * Calls sdo_geor_ip.normalize on the source raster against a reference
     * raster, with the layer band set bound as MDSYS.SDO_NUMBER_ARRAY, and
     * stores the result in the destination raster.
     *         
     * @param rLayer the reference raster
     * 
     * @param dstLayer the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     *  
     */
    public void normalize(SdoGeoRaster layer,                      
                          java.lang.Integer sourceLayer,
                          BigDecimal[] r,
                          java.lang.String weightstr,
                          SdoGeoRaster rLayer,
                          java.lang.String dstLayerSet,
                          SdoGeoRaster dstLayer)
        throws Exception {

      final String PROC_NAME = "normalize";

      String sqlStr = "";

      String errMsg = "";
      
      // Three-raster block in which gr2 comes from rLayer after the destination is loaded. The
      // call text (gr,?,?,?,gr2,?,gr1) leaves three markers before gr2 and one after.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        "  gr2 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        SdoGeorAggrPKG.getValidateStmtStr(rLayer, "gr2", 
                                          false, false) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,gr2,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);

      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);

      // r is the BigDecimal[] at marker 2.
      if (r != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         r));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // weightstr takes marker 3, just before gr2.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // dstLayerSet takes marker 4, the only marker after gr2.
      if (dstLayerSet != null)
        cs.setString(4, dstLayerSet);
      else
        cs.setNull(4, Types.VARCHAR);
      
      // Index 5, past the four call markers.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // A non-empty message closes the statement and throws.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes on every path.
        cs.close();
      }
    }
    
    /**
     * Calls sdo_geor_ip.normalize on the source raster against a reference
     * raster, with the region of interest bound as MDSYS.SDO_GEOMETRY, and
     * stores the result in the destination raster.
     *         
     * @param roi the region of interest, or null
     * 
     * @param rLayer the reference raster
     * 
     * @param dstLayer the destination raster
     * 
     * @exception Exception if the procedure reports an error.
     */
    public void normalize(SdoGeoRaster sdoGeoRaster,                      
                         java.lang.Integer sourceLayer,
                         oracle.spatial.geometry.JGeometry roi, 
                         java.lang.String weightstr,
                         SdoGeoRaster rLayer,                              
                         java.lang.String dstLayerSet,
                         SdoGeoRaster dstLayer)
        throws Exception {

      final String PROC_NAME = "normalize";

      String sqlStr = "";

      String errMsg = "";
      
      // Same three-raster layout as the array form. The reference raster goes into gr2 and the
      // binds skip it.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        "  gr2 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(sdoGeoRaster, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        SdoGeorAggrPKG.getValidateStmtStr(rLayer, "gr2", 
                                          false, false) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,gr2,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // The geometry STRUCT goes to marker 2, or a typed NULL when roi is null.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      
      // weightstr takes marker 3.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // dstLayerSet takes marker 4, after gr2.
      if (dstLayerSet != null)
        cs.setString(4, dstLayerSet);
      else
        cs.setNull(4, Types.VARCHAR);
      
      // Out parameter at 5.
      cs.registerOutParameter(5, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(5));
 
      // Only non-empty text is an error.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Releases the statement on success or failure.
        cs.close();
      }
    }

  



  /**
   * Calls sdo_geor_ip.stretch on the source raster, with the layer band
   * set bound as MDSYS.SDO_NUMBER_ARRAY, and stores the result in the
   * destination raster.
   *         
   * @param stretchLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
   *                                 
   * @param subsetstr bound as MDSYS.SDO_NUMBER_ARRAY
   * 
   * @param dstLayer the destination raster
   * 
   * @exception Exception if the procedure reports an error.
   *  
   */
  public void stretch(SdoGeoRaster layer,                      
                        java.lang.Integer sourceLayer,
                        BigDecimal[] layerBandSet, 
                        java.lang.String weightstr,
                        double[] stretchLayerSet,                              
                        double[] subsetstr, 
                        java.lang.String dstLayerSet,
                        SdoGeoRaster dstLayer)
        throws Exception {

      // stretch shares its parameter layout with the eight-argument normalize and piecewiseStretch
      // forms. Only the procedure name in the block text differs.
      final String PROC_NAME = "stretch";

      String sqlStr = "";

      String errMsg = "";
      
      // Six markers between gr and gr1, so the out parameter is at 7.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // layerBandSet, a BigDecimal[], takes marker 2.
      if (layerBandSet != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         layerBandSet));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // weightstr takes marker 3.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // Markers 4 and 5 take stretchLayerSet and subsetstr. Despite its name, subsetstr is a
      // double[] bound as a number collection, not a string.
      if (stretchLayerSet != null)
        cs.setArray(4,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         stretchLayerSet));
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      if (subsetstr != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         subsetstr));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // dstLayerSet takes marker 6.
      if (dstLayerSet != null)
        cs.setString(6, dstLayerSet);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Index 7, after the six call markers.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // A non-empty message closes the statement and throws.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes on every exit.
        cs.close();
      }
    }
  
  /**
   * Calls sdo_geor_ip.stretch on the source raster, with the region of
   * interest bound as MDSYS.SDO_GEOMETRY, and stores the result in the
   * destination raster.
   *         
   * @param roi the region of interest, or null
   * 
   * @param stretchLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
   *                                 
   * @param subsetstr bound as MDSYS.SDO_NUMBER_ARRAY
   * 
   * @param dstLayer the destination raster
   * 
   * @exception Exception if the procedure reports an error.
   *  
   */
  public void stretch(SdoGeoRaster layer,                      
                        java.lang.Integer sourceLayer,
                        oracle.spatial.geometry.JGeometry roi,
                        java.lang.String weightstr, 
                        double[] stretchLayerSet,                              
                        double[] subsetstr, 
                        java.lang.String dstLayerSet,
                        SdoGeoRaster dstLayer)
        throws Exception {

      final String PROC_NAME = "stretch";

      String sqlStr = "";

      String errMsg = "";
      
      // Identical call shape to the array form. Marker 2 carries the geometry.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // storeJS converts a non-null roi. Null binds a NULL named MDSYS.SDO_GEOMETRY.
      if (roi != null)
        cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
      else
        cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      
      // weightstr takes marker 3.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // stretchLayerSet takes marker 4 and subsetstr marker 5, each a number collection or a typed
      // NULL.
      if (stretchLayerSet != null)
        cs.setArray(4,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         stretchLayerSet));
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      if (subsetstr != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         subsetstr));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // dstLayerSet takes marker 6, the last before gr1.
      if (dstLayerSet != null)
        cs.setString(6, dstLayerSet);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Out parameter at 7.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // Only a message with at least one character is treated as failure.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes on every path.
        cs.close();
      }
    }

  
  
   /**
   * Calls sdo_geor_ip.piecewiseStretch on the source raster, with the
   * subset bands bound as MDSYS.SDO_NUMBER_ARRAY, and stores the result
   * in the destination raster.
   *         
   * @param stretchLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
   * 
   * @param subsetstr bound as MDSYS.SDO_NUMBER_ARRAY
   * 
   * @param dstLayer the destination raster
   * 
   * @exception Exception if the procedure reports an error.
   *  
   */
  public void piecewiseStretch(SdoGeoRaster layer,                      
                               java.lang.Integer sourceLayer,
                               BigDecimal[] subsetBands, 
                               java.lang.String weightstr,
                               double[] stretchLayerSet,                              
                               double[] subsetstr, 
                               java.lang.String dstLayerSet,
                               SdoGeoRaster dstLayer)
        throws Exception {

      // Same eight-argument layout as stretch, with the second argument named subsetBands and the
      // block calling piecewiseStretch instead.
      final String PROC_NAME = "piecewiseStretch";

      String sqlStr = "";

      String errMsg = "";
      
      // Six markers before gr1, so the out parameter is at 7.
      sqlStr = 
        "declare\n" +
        "  gr sdo_georaster;\n" + 
        "  gr1 sdo_georaster;\n" + 
        SdoGeorAggrPKG.getValidateProcStr() +
        "begin\n" + 
        SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                          false, false) + 
        SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                          false, true) + 
        "   sdo_geor_ip." + 
        PROC_NAME + 
        "(gr,?,?,?,?,?,?,gr1);\n" +
        SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
        SdoGeorAggrPKG.getExceptionStmtStr() + 
        "end;";
        
      CallableStatement cs =
        this.m_connection.prepareCall(sqlStr);
      
      try {
      // Marker 1, integer or INTEGER NULL.
      if (sourceLayer != null)
        cs.setInt (1, sourceLayer.intValue());
      else
        cs.setNull(1, Types.INTEGER);
      
      // subsetBands, a BigDecimal[], takes marker 2.
      if (subsetBands != null)
        cs.setArray(2,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         subsetBands));
      else
        cs.setNull(2, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // weightstr takes marker 3.
      if (weightstr != null)
        cs.setString(3, weightstr);
      else
        cs.setNull(3, Types.VARCHAR);
      
      // stretchLayerSet and subsetstr, both double[], take markers 4 and 5, so their order matters
      // even though either compiles in either slot.
      if (stretchLayerSet != null)
        cs.setArray(4,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         stretchLayerSet));
      else
        cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      if (subsetstr != null)
        cs.setArray(5,
                    new oracle.sql.ARRAY(ArrayDescriptor.
                                         createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                         this.m_connection),
                                         this.m_connection,
                                         subsetstr));
      else
        cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
      
      // dstLayerSet takes marker 6.
      if (dstLayerSet != null)
        cs.setString(6, dstLayerSet);
      else
        cs.setNull(6, Types.VARCHAR);
      
      // Index 7, one past the call markers.
      cs.registerOutParameter(7, Types.VARCHAR);
      cs.execute();
      errMsg = (cs.getString(7));
 
      // A non-empty message closes the statement and throws.
      if (errMsg != null && errMsg.length() > 0) {
         cs.close();
         throw new Exception(errMsg);
      }
      else
         cs.close();
      } finally {
        // Closes on every exit.
        cs.close();
      }
    }

   /**
    * Calls sdo_geor_ip.piecewiseStretch on the source raster, with the
    * region of interest bound as MDSYS.SDO_GEOMETRY, and stores the result
    * in the destination raster.
    *         
    * @param roi the region of interest, or null
    * 
    * @param stretchLayerSet bound as MDSYS.SDO_NUMBER_ARRAY
    * 
    * @param subsetstr bound as MDSYS.SDO_NUMBER_ARRAY
    * 
    * @param dstLayer the destination raster
    * 
    * @exception Exception if the procedure reports an error.
    *  
    */
   public void piecewiseStretch(SdoGeoRaster layer,                      
                                java.lang.Integer sourceLayer,
                                oracle.spatial.geometry.JGeometry roi, 
                                java.lang.String weightstr,
                                double[] stretchLayerSet,                              
                                double[] subsetstr, 
                                java.lang.String dstLayerSet,
                                SdoGeoRaster dstLayer)
         throws Exception {

       final String PROC_NAME = "piecewiseStretch";

       String sqlStr = "";

       String errMsg = "";
       
       // Same call shape as the array form. Marker 2 holds the geometry.
       sqlStr = 
         "declare\n" +
         "  gr sdo_georaster;\n" + 
         "  gr1 sdo_georaster;\n" + 
         SdoGeorAggrPKG.getValidateProcStr() +
         "begin\n" + 
         SdoGeorAggrPKG.getValidateStmtStr(layer, "gr", 
                                           false, false) + 
         SdoGeorAggrPKG.getValidateStmtStr(dstLayer, "gr1", 
                                           false, true) + 
         "   sdo_geor_ip." + 
         PROC_NAME + 
         "(gr,?,?,?,?,?,?,gr1);\n" +
         SdoGeorAggrPKG.getUpdateStmtStr(dstLayer, "gr1") +
         SdoGeorAggrPKG.getExceptionStmtStr() + 
         "end;";
         
       CallableStatement cs =
         this.m_connection.prepareCall(sqlStr);
       
       try {
       // Marker 1, integer or INTEGER NULL.
       if (sourceLayer != null)
         cs.setInt (1, sourceLayer.intValue());
       else
         cs.setNull(1, Types.INTEGER);
       
       // A non-null roi becomes a STRUCT through storeJS, and null becomes a typed geometry NULL.
       if (roi != null)
         cs.setObject(2, JGeometry.storeJS(roi, this.m_connection));
       else
         cs.setNull(2, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
       
       // weightstr takes marker 3.
       if (weightstr != null)
         cs.setString(3, weightstr);
       else
         cs.setNull(3, Types.VARCHAR);
       
       // stretchLayerSet takes marker 4 and subsetstr marker 5, as number collections or typed
       // NULLs.
       if (stretchLayerSet != null)
         cs.setArray(4,
                     new oracle.sql.ARRAY(ArrayDescriptor.
                                          createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                          this.m_connection),
                                          this.m_connection,
                                          stretchLayerSet));
       else
         cs.setNull(4, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
       
       if (subsetstr != null)
         cs.setArray(5,
                     new oracle.sql.ARRAY(ArrayDescriptor.
                                          createDescriptor("MDSYS.SDO_NUMBER_ARRAY", 
                                          this.m_connection),
                                          this.m_connection,
                                          subsetstr));
       else
         cs.setNull(5, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
       
       // dstLayerSet takes marker 6.
       if (dstLayerSet != null)
         cs.setString(6, dstLayerSet);
       else
         cs.setNull(6, Types.VARCHAR);
       
       // Out parameter at 7.
       cs.registerOutParameter(7, Types.VARCHAR);
       cs.execute();
       errMsg = (cs.getString(7));
  
       // Null or empty means success.
       if (errMsg != null && errMsg.length() > 0) {
          cs.close();
          throw new Exception(errMsg);
       }
       else
          cs.close();
       } finally {
         // Closes the statement whether the block succeeded, reported a message or threw.
         cs.close();
       }
     }
}
