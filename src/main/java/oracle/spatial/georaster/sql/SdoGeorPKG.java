/*
 * Calls SDO_GEOR PL/SQL procedures and functions on GeoRaster objects stored in database tables,
 * over one JDBC connection held by the instance. Most public methods first call validateConn once
 * per raster they touch; it leaves the quoted owner, table and column in three shared fields, so
 * each method copies them into locals before the next lookup. The method then builds an anonymous
 * block from those names, binds caller values as placeholders numbered in text order, splices
 * flags and short number arrays in as literals, and reads back any out parameters. getGCPString
 * turns the nested ground control point classes into SQL constructor text.
 */
package oracle.spatial.georaster.sql;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.util.Util;
import oracle.sql.NUMBER;
import java.math.BigDecimal;
import java.sql.Types;
import java.sql.Blob;
import oracle.spatial.georaster.JGeoRaster;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Wraps the SDO_GEOR statistics functions. Each call looks up where the GeoRaster object is
 * stored, then runs a PL/SQL block that loads that object and returns one statistic for one band.
 *
 * This class provides access to the sql SDO_GEOR package.
 *
 * @see SdoGeoRaster
 *
 * This class has methods to call stored procedures in the SDO_GEOR package.
 * 
 *
 * This class is to call methods for sdo_geor package
 *
 * Builds anonymous PL/SQL blocks that call SDO_GEOR procedures on rasters stored in tables. Each
 * method loads the rasters by raster ID and raster data table, runs the procedure, then writes the
 * changed raster object back with an UPDATE. Without that write-back, the change would stay in the
 * PL/SQL variable only.
 *
 * Runs sdo_geor PL/SQL calls on one stored GeoRaster object. Each method builds an anonymous block
 * and binds the raster id and data table. validateConn fills the schema, table and column fields
 * used in the SQL text.
 *
 *  PL/SQL packaged function wrapper class for the GeoRaster type.
 *
* This class provides SQL operation for GeoRaster processes.
 */
public class SdoGeorPKG {
   /**
    * Every statement in the class is prepared on this connection. setConnection replaces it for
    * all later calls, and nothing in the class ever closes it.
    */
   private Connection m_connection;
   private final String QUERY1 = "select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
   private final String QUERY2 = "select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
   private final String ERROR1 = "RDT is invalid.";
   private final String ERROR2 = "Can not find a GeoRaster object with specified rdt and rid.";
   private final String ERROR3 = "Multiple GeoRaster objects associated with specified rdt and rid.";
   /**
    * Owner, table and column of the raster most recently resolved by validateConn, already checked
    * and quoted. All three are replaced by every lookup, which is why callers copy them into
    * locals before looking up a second raster.
    */
   private String m_schemaName;
   private String m_tableName;
   private String m_columnName;
   /**
    * Written by both getRasterBlockLocator2 overloads with the offset the procedure returns
    * alongside the BLOB locator. It starts at 0 and holds only the value from the latest such call
    * on this instance.
    */
   public long offset = 0L;

   /**
    * Resolves a raster ID and raster data table name to the owner, table and column that hold that
    * GeoRaster, and stores them in the three name fields. It counts matching rows in
    * all_sdo_geor_sysdata first, so zero matches and more than one match each fail with their own
    * GeoRasterException before any name is read. Every failure leaves as a GeoRasterException: one
    * raised here passes through unchanged, and any other exception is replaced by a new one
    * carrying only its message.
    */
   private void validateConn(String rdttable, NUMBER rid) throws GeoRasterException {
     PreparedStatement ps = null;
     try {
    	      // A null table name is rejected up front. A null rid is not checked here; it fails
    	      // at doubleValue, and the catch below turns that into a GeoRasterException.
    	      if (rdttable == null) {
    	        throw new GeoRasterException("RDT is invalid.");
    	      }
    	
    	      // The table name is bound exactly as passed, with no case folding. The PL/SQL blocks
    	      // elsewhere bind it uppercased, so here it must match the stored value as written.
    	      ps = this.m_connection.prepareStatement("select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?");
    	      // Raster IDs are bound as doubles here and in every block of the class, converted
    	      // from the oracle.sql.NUMBER the raster object returns.
    	      ps.setDouble(1, rid.doubleValue());
    	      ps.setString(2, rdttable);
    	      ResultSet rs = ps.executeQuery();
    	
    	      int cnt = 0;
    	      while (rs.next()) cnt = rs.getInt(1);
    	      rs.close();
    	      ps.close();
    	      if (cnt == 0) {
    	        throw new GeoRasterException("Can not find a GeoRaster object with specified rdt and rid.");
    	      }
    	      if (cnt > 1) {
    	        throw new GeoRasterException("Multiple GeoRaster objects associated with specified rdt and rid.");
    	      }
    	      // This second query runs only after the count proved exactly one match, which is why
    	      // the unchecked rs.next() below can assume it is positioned on that single row.
    	      ps = this.m_connection.prepareStatement("select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?");
    	      ps.setDouble(1, rid.doubleValue());
    	      ps.setString(2, rdttable);
    	      rs = ps.executeQuery();
    	      rs.next();
    	      // Each name goes through Util.checkSQLName and then a Util enquote helper before it
    	      // is stored. The owner uses enquoteNameSQLName, while table and column use
    	      // enquoteTableName. These strings are later concatenated straight into PL/SQL text
    	      // instead of being bound.
    	      this.m_schemaName = Util.enquoteNameSQLName(this.m_connection, Util.checkSQLName(rs.getString(1), 130));
    	      this.m_tableName = Util.enquoteTableName(this.m_connection, Util.checkSQLName(rs.getString(2), 130));
    	      this.m_columnName = Util.enquoteTableName(this.m_connection, Util.checkSQLName(rs.getString(3), 130));
    	      rs.close();
    	      ps.close();
     } catch (Exception e) {
    	      // A GeoRasterException thrown inside the try keeps its own message. Anything else,
    	      // such as an SQLException from either query or a NullPointerException from a null
    	      // rid, becomes a new GeoRasterException built from the message alone.
    	      if ((e instanceof GeoRasterException)) {
    	        throw ((GeoRasterException)e);
    	      }
    	      throw new GeoRasterException(e.getMessage());
     } finally {
    	      // Closing the statement also closes its result set.
    	      if (ps != null) {
    	        // Close failures are swallowed so they cannot replace the exception leaving the
    	        // try. On the normal path the statement was already closed above; under JDBC,
    	        // closing it again has no effect.
    	        try { ps.close(); } catch (Exception e) { }
    	      }
     }
   }

   /**
    * The connection is stored as given, with no check. Every operation dereferences it, so it must
    * be non-null, or set through setConnection, before any call.
    */
   public SdoGeorPKG(Connection conn) {
     this.m_connection = conn;
   }

   /**
    * Later operations prepare their statements on the new connection. The cached name fields are
    * left as they were, but each operation repeats validateConn before it uses them.
    */
   public void setConnection(Connection conn) {
     this.m_connection = conn;
   }

   public Connection getConnection() {
     return this.m_connection;
   }



   /**
    * Returns the maximum cell value of one band, computed by sdo_geor.generateStatisticsMax on the
    * stored raster. A pixel window is used only when exactly four values are given. For window
    * {0,0,511,511} the block contains win:=sdo_number_array(0,0,511,511); null or any other length
    * gives win:=null. samplingFactor is bound as option text, so 4 becomes samplingFactor=4.
    */
   public double generateStatisticsMax(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());

     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     // The four longs are concatenated in array order as literal text. A three- or five-element
     // array is ignored silently rather than rejected, and the function then runs without a
     // window.
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     // useStoredData is not bound; it is spliced into the call as the literal 'TRUE' or 'FALSE'
     // after the statistics table placeholder.
     if (useStoredData) {
       useStoredDataScript = "'TRUE'";
     }
     else
     {
       useStoredDataScript = "'FALSE'";
     }
     // Placeholders are numbered in their textual order. rasterid and RASTERDATATABLE in the
     // SELECT are 1 and 2, the function result is 3, and band, sampling option and statistics
     // table are 4, 5 and 6. The binds below must follow exactly this order.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMax(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";
    
    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     // The table name is uppercased before binding, and the SELECT compares it with the object's
     // RASTERDATATABLE attribute. validateConn, by contrast, received the name unchanged.
     cs.setString(2, rdt.toUpperCase());
     // 8 is the value of java.sql.Types.DOUBLE, the constant the later overloads name explicitly.
     // The function result is read back from this same index once execute returns.
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable );
     cs.execute();
     double MaxValue = cs.getDouble(3);

     cs.close();
    

     return MaxValue;
   }

   /**
    * Maximum statistic with a geometry window instead of a pixel window. It adds
    * ignoreSamplingFactor as a second literal 'TRUE' or 'FALSE' after useStoredStatistics. Because
    * win:=? comes before the SELECT in the block text, a non-null window takes placeholder 1 and
    * pushes every later index up by one; the two branches below bind each layout separately.
    */
   public double generateStatisticsMax(SdoGeoRaster georaster, long band, int samplingFactor, JGeometry window, String statisticsTable, boolean useStoredStatistics, boolean ignoreSamplingFactor)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;

     String useStoredDataScript = "'FALSE'";
     if (useStoredStatistics) {
       useStoredDataScript = "'TRUE'";
     }
     // ignoreSamplingFactor becomes the final argument of the function call, directly after the
     // stored-statistics literal.
     String isSkipStatisticsScript; if (ignoreSamplingFactor){
       isSkipStatisticsScript = "'TRUE'";
     }
     else
     {
       isSkipStatisticsScript = "'FALSE'";
     }
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_geometry;\nbegin\n";
    
     // A null window is written as the literal null, so no placeholder exists for it, and binding
     // starts at the raster ID.
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       plsql = plsql + "   win:=?;\n";
     }
    
     // The block selects the raster without a lock and only reads a value, so no UPDATE follows
     // and the stored object is left as it was.
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMax(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MaxValue = 0.0D;
     // Worked example: with a window the binds are geometry 1, rid 2, table 3, result 4, band 5,
     // option 6 and statistics table 7. Without one they are rid 1, table 2, result 3, and so on
     // up to 6.
     if (window != null)
     {
       // JGeometry.storeJS converts the Java geometry into a database object for this connection,
       // and setObject then binds that object at the first placeholder.
       cs.setObject(1, JGeometry.storeJS(window, getConnection()));
       cs.setDouble(2, rid.doubleValue());
       cs.setString(3, rdt.toUpperCase());
       cs.registerOutParameter(4, 8);
       cs.setLong(5, band);
       cs.setString(6, "samplingFactor=" + samplingFactor);
       cs.setString(7, statisticsTable);
       cs.execute();
       MaxValue = cs.getDouble(4);
     }
     else
     {
       cs.setDouble(1, rid.doubleValue());
       cs.setString(2, rdt.toUpperCase());
       cs.registerOutParameter(3, 8);
       cs.setLong(4, band);
       cs.setString(5, "samplingFactor=" + samplingFactor);
       cs.setString(6, statisticsTable);
       cs.execute();
       MaxValue = cs.getDouble(3);
     }
     cs.close();
    
     return MaxValue;
   }

   /**
    * Minimum counterpart of the pixel-window maximum overload. It uses the same window literal,
    * sampling option text and six placeholders, calls sdo_geor.generateStatisticsMin, and returns
    * the value read from placeholder 3.
    */
   public double generateStatisticsMin(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     // As in the maximum overload, the window is written into the block only for exactly four
     // values. Anything else runs the function over the raster without a window.
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData)
       useStoredDataScript = "'TRUE'";
     else
       useStoredDataScript = "'FALSE'";
     // Only the function name differs from the maximum block. Keep the placeholder order of rid,
     // table, result, band, option and statistics table in step with the binds below.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMin(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     cs.setString(2, rdt.toUpperCase());
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable);
     cs.execute();
     double MinValue = cs.getDouble(3);
     cs.close();
    

     return MinValue;
   }

   /**
    * Minimum counterpart of the geometry-window maximum overload. useStoredData and
    * ignoreSamplingFactor become the last two literal arguments of the call, in that order.
    */
   public double generateStatisticsMin(SdoGeoRaster georaster, long band, int samplingFactor, JGeometry window, String statisticsTable, boolean useStoredData, boolean ignoreSamplingFactor)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String useStoredDataScript = "'FALSE'";
     if (useStoredData) {
       useStoredDataScript = "'TRUE'";
     }
     String isSkipStatisticsScript; if (ignoreSamplingFactor){
       isSkipStatisticsScript = "'TRUE'";
     }
     else
     {
       isSkipStatisticsScript = "'FALSE'";
     }
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_geometry;\nbegin\n";
     // A non-null window adds win:=? ahead of the SELECT, which is what makes the two bind layouts
     // below differ by one index throughout.
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMin(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MinValue = 0.0D;
     // The result is read from index 4 with a window and index 3 without, because the geometry
     // placeholder comes first in the block text.
     if (window != null)
     {
       cs.setObject(1, JGeometry.storeJS(window, getConnection()));
       cs.setDouble(2, rid.doubleValue());
       cs.setString(3, rdt.toUpperCase());
       cs.registerOutParameter(4, 8);
       cs.setLong(5, band);
       cs.setString(6, "samplingFactor=" + samplingFactor);
       cs.setString(7, statisticsTable);
       cs.execute();
       MinValue = cs.getDouble(4);
     }
     else
     {
       cs.setDouble(1, rid.doubleValue());
       cs.setString(2, rdt.toUpperCase());
       cs.registerOutParameter(3, 8);
       cs.setLong(4, band);
       cs.setString(5, "samplingFactor=" + samplingFactor);
       cs.setString(6, statisticsTable);
       cs.execute();
       MinValue = cs.getDouble(3);
     }
     cs.close();
    
     return MinValue;
   }

   /**
    * Mean counterpart of the pixel-window statistics overloads. It uses the same four-value window
    * rule, samplingFactor=N option text and six placeholders, and returns the value
    * sdo_geor.generateStatisticsMean writes into placeholder 3.
    */
   public double generateStatisticsMean(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData)
       useStoredDataScript = "'TRUE'";
     else
       useStoredDataScript = "'FALSE'";
     // useStoredData reaches the function only as the literal spliced in after the statistics
     // table placeholder; it is never a bind value.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMean(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     cs.setString(2, rdt.toUpperCase());
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable);
     cs.execute();
     double MeanValue = cs.getDouble(3);
     cs.close();
    

     return MeanValue;
   }

   /**
    * Mean counterpart of the geometry-window overloads. A non-null geometry occupies placeholder
    * 1, the result sits at 4 instead of 3, and the two flags are spliced in as literals.
    */
   public double generateStatisticsMean(SdoGeoRaster georaster, long band, int samplingFactor, JGeometry window, String statisticsTable, boolean useStoredData, boolean ignoreSamplingFactor)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String useStoredDataScript = "'FALSE'";
     if (useStoredData) {
       useStoredDataScript = "'TRUE'";
     }
     String isSkipStatisticsScript; if (ignoreSamplingFactor){
       isSkipStatisticsScript = "'TRUE'";
     }
     else
     {
       isSkipStatisticsScript = "'FALSE'";
     }
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_geometry;\nbegin\n";
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMean(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MeanValue = 0.0D;
     // Both branches bind the same values. The only difference is the leading geometry, which
     // moves rid, table, result, band, option and statistics table up by one index.
     if (window != null)
     {
       cs.setObject(1, JGeometry.storeJS(window, getConnection()));
       cs.setDouble(2, rid.doubleValue());
       cs.setString(3, rdt.toUpperCase());
       cs.registerOutParameter(4, 8);
       cs.setLong(5, band);
       cs.setString(6, "samplingFactor=" + samplingFactor);
       cs.setString(7, statisticsTable);
       cs.execute();
       MeanValue = cs.getDouble(4);
     }
     else
     {
       cs.setDouble(1, rid.doubleValue());
       cs.setString(2, rdt.toUpperCase());
       cs.registerOutParameter(3, 8);
       cs.setLong(4, band);
       cs.setString(5, "samplingFactor=" + samplingFactor);
       cs.setString(6, statisticsTable);
       cs.execute();
       MeanValue = cs.getDouble(3);
     }

     cs.close();
    

     return MeanValue;
   }

   /**
    * Median counterpart of the pixel-window statistics overloads. The window literal is produced
    * only for exactly four values, and the median comes back through placeholder 3.
    */
   public double generateStatisticsMedian(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData)
       useStoredDataScript = "'TRUE'";
     else
       useStoredDataScript = "'FALSE'";
     // The block reads the raster without a lock and does not write it back, so computing the
     // median leaves the stored object unchanged.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMedian(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     cs.setString(2, rdt.toUpperCase());
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable);
     cs.execute();
     double MedianValue = cs.getDouble(3);
     cs.close();
    

     return MedianValue;
   }

   /**
    * Median counterpart of the geometry-window overloads, with useStoredData then
    * ignoreSamplingFactor spliced in as the last two literal arguments.
    */
   public double generateStatisticsMedian(SdoGeoRaster georaster, long band, int samplingFactor, JGeometry window, String statisticsTable, boolean useStoredData, boolean ignoreSamplingFactor)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String useStoredDataScript = "'FALSE'";
     if (useStoredData) {
       useStoredDataScript = "'TRUE'";
     }
     String isSkipStatisticsScript; if (ignoreSamplingFactor){
       isSkipStatisticsScript = "'TRUE'";
     }
     else
     {
       isSkipStatisticsScript = "'FALSE'";
     }
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_geometry;\nbegin\n";
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMedian(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MedianValue = 0.0D;
     // With a window the geometry is bound first and the result read from 4; without it the result
     // is read from 3.
     if (window != null)
     {
       cs.setObject(1, JGeometry.storeJS(window, getConnection()));
       cs.setDouble(2, rid.doubleValue());
       cs.setString(3, rdt.toUpperCase());
       cs.registerOutParameter(4, 8);
       cs.setLong(5, band);
       cs.setString(6, "samplingFactor=" + samplingFactor);
       cs.setString(7, statisticsTable);
       cs.execute();
       MedianValue = cs.getDouble(4);
     }
     else
     {
       cs.setDouble(1, rid.doubleValue());
       cs.setString(2, rdt.toUpperCase());
       cs.registerOutParameter(3, 8);
       cs.setLong(4, band);
       cs.setString(5, "samplingFactor=" + samplingFactor);
       cs.setString(6, statisticsTable);
       cs.execute();
       MedianValue = cs.getDouble(3);
     }
     cs.close();
    

     return MedianValue;
   }

   /**
    * Mode counterpart of the pixel-window statistics overloads. It uses the same literal window,
    * sampling option text and six placeholders, and returns the value
    * sdo_geor.generateStatisticsMode writes into placeholder 3.
    */
   public double generateStatisticsMode(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData)
       useStoredDataScript = "'TRUE'";
     else
       useStoredDataScript = "'FALSE'";
     // As in the sibling overloads, useStoredData is the last argument and is written as a literal
     // rather than a placeholder.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMode(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     cs.setString(2, rdt.toUpperCase());
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable);
     cs.execute();
     double ModeValue = cs.getDouble(3);
     cs.close();
    

     return ModeValue;
   }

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
        
        // The raster's table and ID are kept in locals for binding; the quoted names used in the
        // SQL text come from the fields that validateConn fills on the next line.
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        // Despite its name, windowValue carries flag and is written as the last argument; algoStr
        // carries algorithm and is written just before it.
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
        
        // This overload reads the name fields directly instead of copying them first. It relies on
        // no other validateConn call running between the lookup above and this concatenation.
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
        // Worked example: with a geometry the binds run geometry 1, rid 2, table 3, DOUBLE result
        // 4, band 5, samplingFactor text 6 and options 7. Without one, each of these except the
        // geometry moves down one index.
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
        
        // The raster data table and ID are captured before validateConn, which replaces the shared
        // name fields read in the SQL below.
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        String win_value="null";
        
        // A window is written into the block only when exactly four values are given; otherwise
        // win:=null and the function runs without a pixel window.
        if (win!=null&&win.length==4){
            win_value="sdo_number_array("+win[0]+","+
                       win[1]+","+
                       win[2]+","+
                       win[3]+")";
        }
        
        // flag is the only literal in this call. It lands after the options placeholder as 'TRUE'
        // or 'FALSE'.
        String windowValue="null";
        if (flag==false) 
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        // Placeholders in text order: rid 1, table 2, result 3, band 4, sampling option 5, options
        // 6. The window stays a literal, so this overload has a single bind layout.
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
        call.setDouble(1, rasterID.doubleValue());
        call.setString(2, rasterDataTable.toUpperCase());
        // The standard deviation is read back as a double from the same index once execute
        // returns.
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
        
        // The raster's table and ID are captured for binding before validateConn refreshes the
        // shared name fields.
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        // windowValue holds flag and algoStr holds algorithm; the call writes algorithm first and
        // flag last.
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
        // A geometry window moves every bind up by one and puts the result at index 4; without it
        // the result is at 3.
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
        
        // The table and ID are kept for binding, while the quoted names for the SQL text come from
        // validateConn below.
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        
        String win_value="null";
        
        // For win {10,10,99,99} the block sets win:=sdo_number_array(10,10,99,99). A null array or
        // any other length sets win:=null.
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
        
        // Same placeholder layout as the pixel-window STD overload, but the function result is an
        // array rather than one number.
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
        // The function returns an array, so index 3 is registered as MDSYS.SDO_NUMBER_ARRAY and
        // read with getArray. The cast to BigDecimal[] relies on the driver mapping NUMBER
        // elements to BigDecimal.
        call.registerOutParameter(3,Types.ARRAY,"MDSYS.SDO_NUMBER_ARRAY");        
        call.setLong(4, startBand);
        call.setString(5, "samplingFactor="+samplingFactor);
        call.setString(6, options);
        
        call.execute();
        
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
        
        // The raster's table and ID are captured for binding, and validateConn then supplies the
        // quoted names used in the block text.
        String rasterDataTable=georaster.getRasterDataTable();
        NUMBER rasterID=georaster.getRasterID();
        
        validateConn(georaster.getRasterDataTable(), georaster.getRasterID());
        // Here algorithm fills windowValue and flag fills algoStr. The call writes windowValue
        // before algoStr, so the procedure still receives algorithm first and flag second, the
        // same order as the mode and STD geometry overloads.
        String windowValue="null";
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
        // With a geometry the array result is registered at 4 and read from 4; without one the
        // same result sits at 3.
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
        // The output raster's names are copied first because the input and DEM lookups below
        // overwrite the shared fields.
        String outSchema=m_schemaName;
        String outTable=m_tableName;
        String outCol=m_columnName;
        
        // The input raster is looked up second, and its names are copied before the optional DEM
        // lookup replaces them.
        validateConn(inputGeoraster.getRasterDataTable(),
                inputGeoraster.getRasterID());
        String inSchema=m_schemaName;
        String inTable=m_tableName;
        String inCol=m_columnName;
        
        // the DEM geoRaster might be null
        String schema="";
        String table="";
        String col="";
        // Without a DEM the three names stay empty and are never used, because the block then
        // assigns dem:=null instead of selecting a DEM.
        if (demGeoraster!=null){                                
            validateConn(demGeoraster.getRasterDataTable(),
                    demGeoraster.getRasterID());
            schema=m_schemaName;
            table=m_tableName;
            col=m_columnName;
        }

        // repreciseClipRepresented is spliced into the rectify call as a literal after the clip
        // geometry placeholder.
        String windowValue="null";
        if(repreciseClipRepresented==false)
            windowValue="'FALSE'";
        else
            windowValue="'TRUE'";
        
        // transform becomes an SDO_NUMBER_ARRAY literal built with Java's double-to-string
        // conversion, so {1, 0.5} gives SDO_NUMBER_ARRAY(1.0,0.5). Null gives the literal null,
        // and an empty array gives SDO_NUMBER_ARRAY() with no elements.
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
        // Unlike transform, pydyneTransformInfo gives the literal null both when it is null and
        // when it is empty.
        if(pydyneTransformInfo!=null&&pydyneTransformInfo.length>0){
            winValues="sdo_number_array(";
            for(int ii=0;ii<pydyneTransformInfo.length;ii++){
                winValues+=pydyneTransformInfo[ii];
                if(ii!=pydyneTransformInfo.length-1)
                    winValues+=",";
            }
            winValues+=")";
        }
       
        // The input raster is selected without a lock because it is only read.
        String sqlstr="declare\n"+ 
                      "  gr sdo_georaster;\n"+
                      "  gr1 sdo_georaster;\n"+
                      "  dem sdo_georaster;\n"+
                      "begin\n"+
                      "   SELECT a."+inCol+" into gr"+
                      "   FROM "+inSchema+"."+inTable+" a"+
                      " WHERE a."+inCol+"."+"rasterid=?"+
                      "   and a."+inCol+".RASTERDATATABLE=?;\n";
        // The DEM SELECT adds two placeholders, which is what moves every later bind index up by
        // two in the DEM branch below.
        if(demGeoraster!=null){                    
                sqlstr+="   SELECT a."+col+" into dem"+
                        "   FROM "+schema+"."+table+" a"+
                        " WHERE a."+col+"."+"rasterid=?"+
                        "   and a."+col+".RASTERDATATABLE=?;\n";
        }else{
                sqlstr+="dem:=null;\n";
        }
                        
        // The output raster is selected FOR UPDATE, so its row stays locked through the rectify
        // call and the UPDATE that stores gr1 back, until the transaction ends.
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
        // ii is the first index after the SELECT keys. Without a DEM there are four keys, so the
        // rectify arguments start at 5 and the closing UPDATE keys fall on 15 and 16. With a DEM,
        // six keys move the start to 7 and the last index to 18.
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
        // The clip geometry fills the last placeholder before the repreciseClipRepresented
        // literal; the window geometry comes later, after refid.
        Object jgeometry = JGeometry.storeJS(clipRepresentedGeom, getConnection());
        call.setObject(ii+4,jgeometry);
        call.setString(ii+5,options);
        call.setString(ii+6,refid);  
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
    // Despite the names, tableGeoBase holds the schema, colGeoBase the table and tabGeoBase the
    // column. The SQL below uses them in exactly those roles.
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    String tableGeoDem = "";
    String colGeoDem = "";
    String tabGeoDem = "";
    // The DEM lookup runs only when a DEM is given, and its names are copied immediately because
    // they replace the base raster's fields.
    if (dem != null) {
      validateConn(dem.getRasterDataTable(), dem.getRasterID());

      tableGeoDem = this.m_schemaName;
      colGeoDem = this.m_tableName;
      tabGeoDem = this.m_columnName;
    }

    // cut is spliced into the call as a literal, right after the qualify geometry placeholder.
    String cutStr = "'FALSE'";
    if (cut) {
      cutStr = "'TRUE'";
     }
    String noutstr = "null";
    
    // Unlike nodataAlter, nout only checks for null. An empty array gives SDO_NUMBER_ARRAY(),
    // while null gives the literal null.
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
    
    // nodataAlter is the last argument of the call. For {0, 255} it reads
    // sdo_number_array(0.0,255.0), and null or empty gives null.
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

    // Unlike the other rectify overload, this block selects only the input and the optional DEM,
    // and it contains no UPDATE.
    sql = "declare\n" + "  gr sdo_georaster;\n" + "  gr1 sdo_georaster;\n" +
          "  dem sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "   FROM " + tableGeoBase + "." +
          colGeoBase +
          " a WHERE a." + tabGeoBase + "." + "rasterid=?" + "   and a." + tabGeoBase +
          ".RASTERDATATABLE=?;\n";
    
    if( dem != null)
    sql += "   SELECT a." + tabGeoDem + " into dem" + "   FROM " + tableGeoDem + "." + colGeoDem +
          " a WHERE a." + tabGeoDem + "." + "rasterid=?" + "   and a." + tabGeoDem +
          ".RASTERDATATABLE=?;\n";
    else
    sql += "dem:=null;\n";
    
    // The rectify call has thirteen placeholders after the SELECT keys: level, resampling, width,
    // height, qualify, format, queryTable, geo_reference, dbObjects and min, followed by out
    // parameters for a BLOB, an SDO_GEOMETRY and an SDO_NUMBER_ARRAY. cut, nout and nodataAlter
    // sit between them as literals.
    sql+="   sdo_geor.rectify(gr,?,?,dem," + 
          "?,?,?,"+cutStr+",?,"+noutstr+",?,?,?,?,?,?,?,"+dynamicNoutstr+");\n" + 
          "end;";

    stmt = m_connection.prepareCall(sql);
    // With a DEM the four SELECT keys take indexes 1 to 4 and the rectify arguments start at 5,
    // ending with out parameters 15, 16 and 17. Without a DEM they start at 3 and end at 13, 14
    // and 15.
    if( dem != null)
    {

      stmt.setDouble(1, geo_id.getRasterID().doubleValue());
      stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
      stmt.setDouble(3, dem.getRasterID().doubleValue());
      stmt.setString(4, dem.getRasterDataTable().toUpperCase());
      // level, outputWidth and outputHeight are unboxed with intValue, so they must be non-null.
      stmt.setLong(5, level.intValue());
      stmt.setString(6, resampling);
      stmt.setLong(7, outputWidth.intValue());
      stmt.setLong(8, outputHeight.intValue());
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
      // The geometry out value is passed through JGeoRaster.getOracleSTRUCTJS before
      // JGeometry.loadJS reads it.
      JGeometry mbrWindowTemp = JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(mbrWindowSTRUCT));
      java.sql.Array oraARRA = stmt.getArray(17);
      BigDecimal[] vgAlterTemp = (BigDecimal[])oraARRA.getArray();
     }
    else
    {

      stmt.setDouble(1, geo_id.getRasterID().doubleValue());
      stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
      // This branch binds the same values as the DEM branch, two indexes lower.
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

    // The leading comma lets the array be appended as an extra last argument. For rneta {0, 255}
    // the call ends gr1,?,?,sdo_number_array(0.0,255.0)). With null or empty rneta nothing is
    // appended, so the procedure is called with one argument fewer.
    String noneTstr = "";
    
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
    // tableGeoBase receives the schema, colGeoBase the table and tabGeoBase the column, and the
    // block text uses them in those roles.
    String colGeoBase = this.m_tableName;
    String tabGeoBase = this.m_columnName;

    // Get tables with the destination data
    validateConn(destinationSection.getRasterDataTable(), destinationSection.getRasterID());

    // The destination's names go into the Mask-named variables, and the mask raster's names go
    // into the Section-named variables below. The block uses them in those roles, so the
    // destination is the row that is locked and updated.
    String tableGeoMask = this.m_schemaName;
    String colGeoMask = this.m_tableName;
    String tabGeoMask = this.m_columnName;

    // Get tables with the mask data
    String tableGeoSection = "";
    String colGeoSection = "";
    String tabGeoSection = "";
    // The mask lookup runs last, so the destination names copied above are not affected by it.
    if (maskRaster != null) {
      validateConn(maskRaster.getRasterDataTable(), 
                   maskRaster.getRasterID());

      tableGeoSection = this.m_schemaName;
      colGeoSection = this.m_tableName;
      tabGeoSection = this.m_columnName;
    }

    // The block selects the base raster, then the mask or null, then the destination FOR UPDATE,
    // and the binds below follow that order.
    sql = "declare\n  gr sdo_georaster;\n" + 
          "  gr1 sdo_georaster;\n" + 
          "  mask sdo_georaster;\n" + 
          "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n";
    // A null mask raster is written as mask:=null. This drops two placeholders, so every later
    // bind moves down by two.
    if (maskRaster == null)
      sql += "   mask:=null;\n";
    else
      sql += "   SELECT a." + tabGeoSection + " into mask" + "  FROM " + tableGeoSection +
             "." + colGeoSection + " a WHERE a." + tabGeoSection + "." + 
             "rasterid=?" + " and a." + tabGeoSection + ".RASTERDATATABLE=?;\n";

    sql += "   SELECT a." + tabGeoMask + " into gr1 " + "  FROM " + tableGeoMask +
           "." + colGeoMask + " a WHERE a." + tabGeoMask + "." + "rasterid=?" +
           " and a." + tabGeoMask + ".RASTERDATATABLE=? for update;\n" + 
           "   sdo_geor.mask(gr,?,mask,?,gr1,?,?"+noneTstr+");\n" + 
           "   UPDATE " + tableGeoMask + "." + colGeoMask + " a SET a." + tabGeoMask +
           "=gr1 " + "WHERE a." + tabGeoMask + "." + "rasterid=?" + " and a." + tabGeoMask +
           ".RASTERDATATABLE=?;\n" + "end;";

    stmt = m_connection.prepareStatement(sql);

    // Without a mask there are ten binds: base keys, destination keys, sourceSection,
    // finalSection, eta, theta, and then the destination keys again for the UPDATE. With a mask,
    // its two keys come at 3 and 4 and the rest shift to 12.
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

    // range[0] receives the first element of the returned array and range[1] the second.
    double[] range = new double[2];

    // PL/SQL collections are indexed from 1, so range(1) and range(2) feed out parameters 4 and 5,
    // which end up in range[0] and range[1].
    sql = "declare\n" + "  range sdo_number_array;\n" + "  gr sdo_georaster;\n" +
          "begin\n" + "   SELECT a." + tabGeoBase + " into gr" + "  FROM " +
          tableGeoBase + "." + colGeoBase + " a WHERE a." + tabGeoBase + "." +
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" +
          "   range:=sdo_geor.getRasterRange(gr,?);\n" + "   ?:=range(1);\n" +
          "   ?:=range(2);\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    // The band is bound as the function's second argument, after the raster variable.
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


    // planar and persist are spliced in through Java's boolean-to-string conversion. The literals
    // are therefore lowercase 'true' or 'false', unlike the uppercase literals used elsewhere in
    // the class.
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
    // The fifth placeholder of the procedure call, index 7, is registered as the BLOB out
    // parameter. ulx, uly, width and height fill indexes 3 to 6 in that order.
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
    stmt.registerOutParameter(7, java.sql.Types.INTEGER);
    stmt.registerOutParameter(8, java.sql.Types.BLOB);
    stmt.execute();

    // The offset is read with getLong into the public field, replacing any earlier value, while
    // the BLOB locator becomes the return value.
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


    // Placeholders after gr: bandNo at 3, the window geometry at 4, maxWindow at 5, the INTEGER
    // offset out at 6 and the BLOB out at 7.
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
    // The window geometry is converted with storeJS before binding, as the statistics methods do.
    stmt.setObject(4, JGeometry.storeJS(mbrWindow, getConnection()));
    stmt.setLong(5, maxWindow);
    stmt.registerOutParameter(6, java.sql.Types.INTEGER);
    stmt.registerOutParameter(7, java.sql.Types.BLOB);
    stmt.execute();

    // As in the other overload, the offset lands in the public field and only the BLOB is
    // returned.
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

    // The function result is the third placeholder, so it is registered before the three input
    // arguments are bound.
    sql = "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + 
          "   SELECT a." + tabGeoBase + " into gr" + "  FROM " + tableGeoBase +
          "." + colGeoBase + " a WHERE a." + tabGeoBase + "." + 
          "rasterid=?" + " and a." + tabGeoBase + ".RASTERDATATABLE=?;\n" + 
          "   ?:=sdo_geor.generateSpatialResolutions(gr,?,?,?);\n" + "end;";

    stmt = m_connection.prepareCall(sql);
    stmt.setDouble(1, geo_id.getRasterID().doubleValue());
    stmt.setString(2, geo_id.getRasterDataTable().toUpperCase());
    // The function result array is registered at index 3 and read as BigDecimal[] after execute.
    stmt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmt.setLong(4, numOutRes);
    // pyramidLevel is unboxed with intValue, so it must be non-null.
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


    // The raster is selected FOR UPDATE, passed to the procedure, and written back by the UPDATE
    // whose keys are placeholders 4 and 5.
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
    // The procedure's only placeholder argument, index 3, is registered as an SDO_NUMBER_ARRAY out
    // parameter, and the resolutions are read from it after execute.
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
    
    // With a non-empty nout the call gains a trailing ,sdo_number_array(...) argument, for example
    // ,sdo_number_array(0.0). Null or empty nout leaves the call with three arguments.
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

    // The source is read without a lock and the destination FOR UPDATE. The format string is
    // placeholder 5, between the two key pairs and the UPDATE keys at 6 and 7.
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

  public void copy(SdoGeoRaster srcGeoRaster, SdoGeoRaster dstGeoRaster) throws Exception
  {
    dstGeoRaster.getRasterDataTable();
    dstGeoRaster.getRasterID();
    // The source's schema and table are joined into one dotted name and copied before the
    // destination lookup replaces the fields.
    validateConn(srcGeoRaster.getRasterDataTable(),srcGeoRaster.getRasterID());
    String srcRdt = this.m_schemaName + "." + this.m_tableName;
    String srcColName =  this.m_columnName;
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    // The source is read without a lock, the destination FOR UPDATE, and sdo_geor.copy fills gr1,
    // which the UPDATE stores back into the destination row.
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="begin\n";
    cmd+="   SELECT a."+srcColName+" into gr";
    cmd+="  FROM "+srcRdt+" a ";
    cmd+="WHERE a."+srcColName+"."+"rasterid=?"
         +" and a."+srcColName+".RASTERDATATABLE=?;\n";
    cmd+="   SELECT a."+dstColName+" into gr1 ";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=? for update;\n";
    cmd+="   sdo_geor.copy(gr,gr1);\n";
    cmd+="   UPDATE "+dstRdt+" a ";
    cmd+="SET a."+dstColName+"=gr1 ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    // Only keys are bound: source at 1 and 2, destination at 3 and 4, and the destination again at
    // 5 and 6 for the UPDATE.
    callableStmt.setDouble(1,srcGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,srcGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(5,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(6,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void mergeLayers(SdoGeoRaster srcGeoRaster, String layerName, SdoGeoRaster dstGeoRaster,double [] bkValues) throws Exception
  {
    // optional blank values are passed as a trailing sdo_number_array argument
    String bkStr = "";
    // For bkValues {0, 0} this builds ,sdo_number_array(0.0,0.0), which becomes the last argument
    // of the call.
    if (bkValues != null && bkValues.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<bkValues.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=bkValues[i];
      }
      bkStr+=")";
    }
    // The source names are copied into locals before the destination lookup replaces the shared
    // fields.
    validateConn(srcGeoRaster.getRasterDataTable(),srcGeoRaster.getRasterID());
    String srcRdt = this.m_schemaName + "." + this.m_tableName;
    String srcColName =  this.m_columnName;
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="begin\n";
    cmd+="   SELECT a."+srcColName+" into gr";
    cmd+="  FROM "+srcRdt+" a ";
    cmd+="WHERE a."+srcColName+"."+"rasterid=?"
         +" and a."+srcColName+".RASTERDATATABLE=?;\n";
    cmd+="   SELECT a."+dstColName+" into gr1 ";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=? for update;\n";
    // sdo_geor.mergeLayers receives the destination gr1 first and the source gr second. layerName
    // is placeholder 5, between the SELECT keys and the UPDATE keys.
    cmd+="   sdo_geor.mergeLayers(gr1,gr,?"+bkStr+");\n";
    cmd+="   UPDATE "+dstRdt+" a ";
    cmd+="SET a."+dstColName+"=gr1 ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    callableStmt.setDouble(1,srcGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,srcGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setString(5,layerName);
    callableStmt.setDouble(6,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(7,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void mergeLayers(SdoGeoRaster firGeoRaster, String srcLayerName,
                          SdoGeoRaster dstGeoRaster, String firLayerName, String bandStr,
                          SdoGeoRaster secGeoRaster,double [] bkValues)  throws Exception
  {
    String bkStr = "";
    if (bkValues != null && bkValues.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<bkValues.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=bkValues[i];
      }
      bkStr+=")";
    }
    // Lookups run in the order first, second, destination, and each result is copied right after
    // its call.
    validateConn(firGeoRaster.getRasterDataTable(),firGeoRaster.getRasterID());
    String srcRdt = this.m_schemaName + "." + this.m_tableName;
    String srcColName =  this.m_columnName;
    validateConn(secGeoRaster.getRasterDataTable(),secGeoRaster.getRasterID());
    String secRdt = this.m_schemaName + "." + this.m_tableName;
    String secColName =  this.m_columnName;
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="  gr2 sdo_georaster;\n";
    cmd+="begin\n";

    cmd+="   SELECT a."+srcColName+" into gr";
    cmd+="  FROM "+srcRdt+" a ";
    cmd+="WHERE a."+srcColName+"."+"rasterid=?"
         +" and a."+srcColName+".RASTERDATATABLE=?;\n";

    // the third argument is read into gr2, the sixth one receives the result in gr1
    cmd+="   SELECT a."+dstColName+" into gr2";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";

    // The second raster, not dstGeoRaster, is the row locked FOR UPDATE and written back at the
    // end.
    cmd+="   SELECT a."+secColName+" into gr1 ";
    cmd+="  FROM "+secRdt+" a ";
    cmd+="WHERE a."+secColName+"."+"rasterid=?"
         +" and a."+secColName+".RASTERDATATABLE=? for update;\n";
    // Placeholders 7, 8 and 9 are srcLayerName, firLayerName and bandStr. They sit between gr, gr2
    // and gr1 in the procedure call.
    cmd+="   sdo_geor.mergeLayers(gr,?,gr2,?,?,gr1"+bkStr+");\n";
    cmd+="   UPDATE "+secRdt+" a ";
    cmd+="SET a."+secColName+"=gr1 ";
    cmd+="WHERE a."+secColName+"."+"rasterid=?"
         +" and a."+secColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    // Keys bind in block order: first raster 1 and 2, dstGeoRaster 3 and 4, second raster 5 and 6,
    // and the second raster again at 10 and 11 for the UPDATE.
    callableStmt.setDouble(1,firGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,firGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(5,secGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(6,secGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setString(7,srcLayerName);
    callableStmt.setString(8,firLayerName);
    callableStmt.setString(9,bandStr);
    callableStmt.setDouble(10,secGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(11,secGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void mosaic(String geoRasterTable, String geoRasterColumn,SdoGeoRaster dstGeoRaster, String rasterObjs,double [] bkValues)
     throws Exception
  {
    // Null or empty table and column names are rejected before any lookup or statement.
    if(geoRasterTable == null || geoRasterTable.equals(""))
      throw new GeoRasterException("georasterTableName can not be null.");
    if(geoRasterColumn == null || geoRasterColumn.equals(""))
      throw new GeoRasterException("georasterColumnName can not be null.");

    String bkStr = "";
    if (bkValues != null && bkValues.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<bkValues.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=bkValues[i];
      }
      bkStr+=")";
    }
    // Only the destination is looked up, because the source rasters are named by the bound table,
    // column and rasterObjs strings.
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="begin\n";
    cmd+="   SELECT a."+dstColName+" into gr";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=? for update;\n";
    // geoRasterTable, geoRasterColumn and rasterObjs are bound as plain strings at 3, 4 and 5, so
    // the procedure receives them as data rather than SQL text. gr is both the locked destination
    // and the value written back.
    cmd+="   sdo_geor.mosaic(?,?,gr,?"+bkStr+");\n";
    cmd+="   UPDATE "+dstRdt+" a ";
    cmd+="SET a."+dstColName+"=gr ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    callableStmt.setDouble(1,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setString(3,geoRasterTable);
    callableStmt.setString(4,geoRasterColumn);
    callableStmt.setString(5,rasterObjs);
    callableStmt.setDouble(6,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(7,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void scaleCopy(SdoGeoRaster srcGeoRaster, String oriStr, String scaleStr, String bandStr, SdoGeoRaster dstGeoRaster,double [] bkValues)throws Exception
  {
    String bkStr = "";
    if (bkValues != null && bkValues.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<bkValues.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=bkValues[i];
      }
      bkStr+=")";
    }
    // Source names are copied before the destination lookup replaces the shared fields.
    validateConn(srcGeoRaster.getRasterDataTable(),srcGeoRaster.getRasterID());
    String srcRdt = this.m_schemaName + "." + this.m_tableName;
    String srcColName =  this.m_columnName;
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="begin\n";
    cmd+="   SELECT a."+srcColName+" into gr";
    cmd+="  FROM "+srcRdt+" a ";
    cmd+="WHERE a."+srcColName+"."+"rasterid=?"
         +" and a."+srcColName+".RASTERDATATABLE=?;\n";
    cmd+="   SELECT a."+dstColName+" into gr1 ";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=? for update;\n";
    // oriStr, scaleStr and bandStr fill placeholders 5, 6 and 7 between gr and gr1, followed by
    // the optional blank-value array.
    cmd+="   sdo_geor.scaleCopy(gr,?,?,?,gr1"+bkStr+");\n";
    cmd+="   UPDATE "+dstRdt+" a ";
    cmd+="SET a."+dstColName+"=gr1 ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    callableStmt.setDouble(1,srcGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,srcGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setString(5,oriStr);
    callableStmt.setString(6,scaleStr);
    callableStmt.setString(7,bandStr);
    callableStmt.setDouble(8,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(9,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void scaleCopy(SdoGeoRaster srcGeoRaster, String oriStr, int sizeX, String x, String y, SdoGeoRaster dstGeoRaster,double [] bkValues)throws Exception
  {
    String bkStr = "";
    if (bkValues != null && bkValues.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<bkValues.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=bkValues[i];
      }
      bkStr+=")";
    }
    // The source lookup comes first, and its names are copied before the destination lookup.
    validateConn(srcGeoRaster.getRasterDataTable(),srcGeoRaster.getRasterID());
    String srcRdt = this.m_schemaName + "." + this.m_tableName;
    String srcColName =  this.m_columnName;
    validateConn(dstGeoRaster.getRasterDataTable(),dstGeoRaster.getRasterID());
    String dstRdt = this.m_schemaName + "." + this.m_tableName;
    String dstColName = this.m_columnName;
    String cmd="";
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="begin\n";
    cmd+="   SELECT a."+srcColName+" into gr";
    cmd+="  FROM "+srcRdt+" a ";
    cmd+="WHERE a."+srcColName+"."+"rasterid=?"
         +" and a."+srcColName+".RASTERDATATABLE=?;\n";
    cmd+="   SELECT a."+dstColName+" into gr1 ";
    cmd+="  FROM "+dstRdt+" a ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=? for update;\n";
    // The procedure gets four placeholders between gr and gr1, and the binds below fill them in
    // the order sizeX, oriStr, x, y. That is not the order of the method's own parameters.
    cmd+="   sdo_geor.scaleCopy(gr,?,?,?,?,gr1"+bkStr+");\n";
    cmd+="   UPDATE "+dstRdt+" a ";
    cmd+="SET a."+dstColName+"=gr1 ";
    cmd+="WHERE a."+dstColName+"."+"rasterid=?"
         +" and a."+dstColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    callableStmt.setDouble(1,srcGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(2,srcGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    // sizeX is bound at 5 before oriStr at 6, so the procedure receives the size first.
    callableStmt.setLong(5,sizeX);
    callableStmt.setString(6,oriStr);
    callableStmt.setString(7,x);
    callableStmt.setString(8,y);
    callableStmt.setDouble(9,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(10,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void updateRaster(  SdoGeoRaster georaster,
                             int firRasterBandSizeX,
                             String firRasterBlockCoordinates,
                             long[] areaCoordinate,
                             SdoGeoRaster i_georasterObj,
                             int secRasterBandSizeX,
                             String secRasterBlockCoordinates,
                             boolean matchTheSRID,
                             double[] arrayOfBlankValue) throws Exception
  {
    String isRainfall="";
    i_georasterObj.getRasterDataTable();
    i_georasterObj.getRasterID();
    String bkStr = "";
    // For arrayOfBlankValue {255} the call gains ,sdo_number_array(255.0) as its last argument;
    // null or empty adds nothing.
    if (arrayOfBlankValue != null && arrayOfBlankValue.length > 0)
    {
      bkStr = ",sdo_number_array(";
      for (int i=0;i<arrayOfBlankValue.length;i++)
      {
        if (i > 0)
          bkStr+=",";
        bkStr+=arrayOfBlankValue[i];
      }
      bkStr+=")";
    }
    // the area is only passed when all four coordinates are given
    if(areaCoordinate==null) isRainfall="null";
    else if(areaCoordinate.length!=4) isRainfall="null";
    else isRainfall="sdo_number_array("+areaCoordinate[0]+","+areaCoordinate[1]+","+areaCoordinate[2]+","+areaCoordinate[3]+")";
    String cmd="";
    // The second raster, i_georasterObj, is looked up before georaster, and each set of names is
    // copied before the next lookup.
    validateConn(i_georasterObj.getRasterDataTable(),i_georasterObj.getRasterID());
    String src_rdtName=this.m_schemaName+"."+this.m_tableName;
    String sin_colName=this.m_columnName;
    validateConn(georaster.getRasterDataTable(),georaster.getRasterID());
    String dst_rdtName=this.m_schemaName+"."+this.m_tableName;
    String dst_colName=this.m_columnName;
    cmd="declare\n";
    cmd+="  gr sdo_georaster;\n";
    cmd+="  gr1 sdo_georaster;\n";
    cmd+="  area sdo_number_array;\n";
    cmd+="begin\n";
    // area is set before the SELECTs as a literal, so the window adds no placeholder and the bind
    // layout below is fixed.
    cmd+="  area:="+isRainfall+";\n";
    // georaster is the row locked and updated; i_georasterObj is only read into gr1.
    cmd+="   SELECT a."+dst_colName+" into gr";
    cmd+="  FROM "+dst_rdtName+" a ";
    cmd+="WHERE a."+dst_colName+"."+"rasterid=?"
         +" and a."+dst_colName+".RASTERDATATABLE=? for update;\n";
    cmd+="   SELECT a."+sin_colName+" into gr1 ";
    cmd+="  FROM "+src_rdtName+" a ";
    cmd+="WHERE a."+sin_colName+"."+"rasterid=?"
         +" and a."+sin_colName+".RASTERDATATABLE=?;\n";
    // matchTheSRID becomes the literal 'TRUE' or 'FALSE' after the second block coordinates
    // placeholder.
    cmd+="   sdo_geor.updateRaster(gr,?,?,area,gr1,?,?,'"+((matchTheSRID)?"TRUE":"FALSE")+"'"+bkStr+");\n";
    cmd+="   UPDATE "+dst_rdtName+" a ";
    cmd+="SET a."+dst_colName+"=gr ";
    cmd+="WHERE a."+dst_colName+"."+"rasterid=?"
         +" and a."+dst_colName+".RASTERDATATABLE=?;\n";
    cmd+="end;";

    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    // Binds follow block order: georaster keys, i_georasterObj keys, the first band size and
    // coordinates, the second band size and coordinates, then georaster keys again for the UPDATE.
    callableStmt.setDouble(1,georaster.getRasterID().doubleValue());
    callableStmt.setString(2,georaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,i_georasterObj.getRasterID().doubleValue());
    callableStmt.setString(4,i_georasterObj.getRasterDataTable().toUpperCase());
    callableStmt.setLong(5,firRasterBandSizeX);
    callableStmt.setString(6,firRasterBlockCoordinates);
    callableStmt.setLong(7,secRasterBandSizeX);
    callableStmt.setString(8,secRasterBlockCoordinates);
    callableStmt.setDouble(9,georaster.getRasterID().doubleValue());
    callableStmt.setString(10,georaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  public void updateRaster(SdoGeoRaster sourceRaster, int bandNo,
                           String sourceInterleaveType,
                           JGeometry sourceImageWindow,
                           SdoGeoRaster targetRaster,
                           int paramGeorNo, String paramIntertype,
                           boolean applyReferenceToBackingFile,
                           double[] nullValue)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    String nullValueString = "";
    if (nullValue!=null && nullValue.length>0) {
      nullValueString = ",sdo_number_array(";
      for (int i=0; i<nullValue.length; i++) {
        if (i>0)
          nullValueString += ",";
        nullValueString += (nullValue[i]);
      }
      nullValueString += ")";
    }

    // The target is looked up first and the source second, and both sets of names are copied
    // immediately.
    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName  = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    // the raster given first is the one that gets updated
    String updateSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "  area sdo_geometry;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   area:="+(sourceImageWindow!=null ? "?" : "NULL")+";\n" +
      "   sdo_geor.updateRaster(gr,?,?,area,gr1,?,?,'"+
      (applyReferenceToBackingFile ? "TRUE" : "FALSE")+"'"+
      nullValueString+");\n" +
      "   UPDATE "+sourceSchemaName+"."+sourceTableName+" a "+
      "SET a."+sourceColumnName+"=gr "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    // With a window, area:=? follows the two SELECTs, so the geometry takes index 5 and everything
    // after it moves up by one. The UPDATE keys then end at 10 and 11 instead of 9 and 10.
    java.sql.PreparedStatement p =  m_connection.prepareStatement(updateSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    if (sourceImageWindow!=null) {
      p.setDouble(3, targetRaster.getRasterID().doubleValue());
      p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
      // This overload converts the window with JGeometry.store, not storeJS as the statistics
      // methods use.
      p.setObject(5, JGeometry.store(sourceImageWindow, m_connection));
      p.setLong(6, bandNo);
      p.setString(7, sourceInterleaveType);
      p.setLong(8, paramGeorNo);
      p.setString(9, paramIntertype);
      p.setDouble(10, sourceRaster.getRasterID().doubleValue());
      p.setString(11, sourceRaster.getRasterDataTable().toUpperCase());
    } else {
      p.setDouble(3, targetRaster.getRasterID().doubleValue());
      p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
      p.setLong(5, bandNo);
      p.setString(6, sourceInterleaveType);
      p.setLong(7, paramGeorNo);
      p.setString(8, paramIntertype);
      p.setDouble(9, sourceRaster.getRasterID().doubleValue());
      p.setString(10, sourceRaster.getRasterDataTable().toUpperCase());
    }
    p.execute();
    p.close();
  }
  public void subset(SdoGeoRaster sourceRaster,
                     JGeometry sourceImageWindow,
                     String sourceInterleaveType,
                     String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue)
    throws Exception
  {
    // Delegates with resamplingFlags set to null, which is bound as a null string at the
    // procedure's final placeholder.
    this.subset(sourceRaster, sourceImageWindow, sourceInterleaveType,
                targetInterleaveType, targetRaster, nullValue, null);
  }

  public void subset(SdoGeoRaster sourceRaster, JGeometry sourceImageWindow,
                     String sourceInterleaveType, String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue,
                     String resamplingFlags)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // Null or empty nullValue gives the literal null. Unlike most blank-value arrays in this
    // class, it always occupies its fixed argument position before the resampling placeholder.
    String nullValueString = "null";
    if (nullValue!=null && nullValue.length>0) {
      nullValueString = "sdo_number_array(";
      for (int i=0; i<nullValue.length; i++) {
        if (i>0)
          nullValueString += ",";
        nullValueString += (nullValue[i]);
      }
      nullValueString += ")";
    }

    // The source lookup comes first, the target second; the target's names name both the locked
    // row and the UPDATE.
    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName  = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName2  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    // Placeholders after the four keys: window geometry 5, source interleave 6, target interleave
    // 7 and resampling flags 8. The UPDATE keys are 9 and 10.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName2+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   sdo_geor.subset(gr,?,?,?,gr1,"+nullValueString+",?);\n" +
      "   UPDATE "+targetSchemaName+"."+targetTableName2+" a "+
      "SET a."+targetColumnName+"=gr1 "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());

    // The window is bound with JGeometry.store as the first procedure argument after gr.
    p.setObject(5, JGeometry.store(sourceImageWindow, m_connection));

    p.setString(6, sourceInterleaveType);
    p.setString(7, targetInterleaveType);
    p.setString(8,resamplingFlags);

    p.setDouble(9, targetRaster.getRasterID().doubleValue());
    p.setString(10, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     JGeometry sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue)
    throws Exception
  {
    // Delegates with a null resamplingFlags.
    this.subset(sourceRaster, bandNo, sourceImageWindow,
                sourceInterleaveType, targetInterleaveType,
                targetRaster, nullValue, null);
  }

  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     JGeometry sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue, String resamplingFlags)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // A null or empty nullValue is written as null in its fixed position, so the argument count
    // never changes.
    String nullValueString = "null";
    if (nullValue!=null && nullValue.length>0) {
      nullValueString = "sdo_number_array(";
      for (int i=0; i<nullValue.length; i++) {
        if (i>0)
          nullValueString += ",";
        nullValueString += (nullValue[i]);
      }
      nullValueString += ")";
    }

    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName  = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName2  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    // Same as the geometry subset without a band, with bandNo inserted as the first procedure
    // placeholder. That moves every later bind up by one, ending at 10 and 11.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName2+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   sdo_geor.subset(gr,?,?,?,?,gr1,"+nullValueString+",?);\n" +
      "   UPDATE "+targetSchemaName+"."+targetTableName2+" a "+
      "SET a."+targetColumnName+"=gr1 "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());

    // bandNo precedes the window geometry, matching the order of the placeholders in the call.
    p.setLong(5, bandNo);
    p.setObject(6, JGeometry.store(sourceImageWindow, m_connection));
    p.setString(7, sourceInterleaveType);
    p.setString(8, targetInterleaveType);
    p.setString(9,resamplingFlags);

    p.setDouble(10, targetRaster.getRasterID().doubleValue());
    p.setString(11, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  public void subset(SdoGeoRaster sourceRaster, long[] sourceImageWindow,
                     String sourceInterleaveType, String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // The window is spliced in as a literal, so {0,0,255,255} gives sdo_number_array(0,0,255,255).
    // Null or any other length gives null.
    String sdoNumArray = "";
    if (sourceImageWindow==null)
      sdoNumArray = "null";
    else if (sourceImageWindow.length!=4)
      sdoNumArray = "null";
    else
      sdoNumArray = "sdo_number_array("+
                    sourceImageWindow[0]+","+
                    sourceImageWindow[1]+","+
                    sourceImageWindow[2]+","+
                    sourceImageWindow[3]+
                    ")";
    // Here the blank-value array is optional and appended with a leading comma. Null or empty
    // drops the argument, in contrast to the geometry overloads.
    String nullValueString = "";
    if (nullValue!=null && nullValue.length>0) {
      nullValueString = ",sdo_number_array(";
      for (int i=0; i<nullValue.length; i++) {
        if (i>0)
          nullValueString += ",";
        nullValueString += (nullValue[i]);
      }
      nullValueString += ")";
    }

    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName  = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName2  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    // Only the two interleave types are bound inside the procedure call, because the window and
    // blank values are literals.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName2+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   sdo_geor.subset(gr,"+sdoNumArray+",?,?,gr1"+nullValueString+");\n" +
      "   UPDATE "+targetSchemaName+"."+targetTableName2+" a "+
      "SET a."+targetColumnName+"=gr1 "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
    // The interleave types take 5 and 6, and the target keys for the UPDATE follow at 7 and 8.
    p.setString(5, sourceInterleaveType);
    p.setString(6, targetInterleaveType);
    p.setDouble(7, targetRaster.getRasterID().doubleValue());
    p.setString(8, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     long[] sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // A window literal is produced only for exactly four values; otherwise the procedure receives
    // null.
    String sdoNumArray = "";
    if (sourceImageWindow==null)
      sdoNumArray = "null";
    else if (sourceImageWindow.length!=4)
      sdoNumArray = "null";
    else
      sdoNumArray = "sdo_number_array("+
                    sourceImageWindow[0]+","+
                    sourceImageWindow[1]+","+
                    sourceImageWindow[2]+","+
                    sourceImageWindow[3]+
                    ")";
    String nullValueString = "";
    if (nullValue!=null && nullValue.length>0) {
      nullValueString = ",sdo_number_array(";
      for (int i=0; i<nullValue.length; i++) {
        if (i>0)
          nullValueString += ",";
        nullValueString += (nullValue[i]);
      }
      nullValueString += ")";
    }

    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName  = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName2  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    // bandNo is the only placeholder ahead of the literal window, so the interleave types move to
    // 6 and 7.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName2+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   sdo_geor.subset(gr,?,"+sdoNumArray+",?,?,gr1"+nullValueString+");\n" +
      "   UPDATE "+targetSchemaName+"."+targetTableName2+" a "+
      "SET a."+targetColumnName+"=gr1 "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
    // Worked order: source keys 1 and 2, target keys 3 and 4, bandNo 5, interleave types 6 and 7,
    // target keys 8 and 9.
    p.setLong(5, bandNo);
    p.setString(6, sourceInterleaveType);
    p.setString(7, targetInterleaveType);
    p.setDouble(8, targetRaster.getRasterID().doubleValue());
    p.setString(9, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  public void georeference(SdoGeoRaster sourceRaster, int sourceModelCoord,
                           int targetSRID, double[] sourceGCPs,
                           double[] targetGCPs)
    throws Exception {
    sourceRaster.getRasterDataTable();
    sourceRaster.getRasterID();

    // The single lookup serves both the SELECT and the UPDATE, since this overload changes the
    // raster in place.
    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName2 = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    // Only the first three values of sourceGCPs and targetGCPs are written into sdo_number_array
    // literals. An array shorter than three throws ArrayIndexOutOfBoundsException while this text
    // is built, before the block is prepared.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName2+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   sdo_geor.georeference(gr,?,?,sdo_number_array("+
      sourceGCPs[0]+","+sourceGCPs[1]+","+sourceGCPs[2]+"),"+
      "sdo_number_array("+targetGCPs[0]+","+targetGCPs[1]+","+targetGCPs[2]+
      "));\n" +
      "   UPDATE "+sourceSchemaName+"."+sourceTableName2+" a "+
      "SET a."+sourceColumnName+"=gr "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    // sourceModelCoord and targetSRID are bound at 3 and 4, and the raster keys repeat at 5 and 6
    // for the UPDATE.
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());
    p.setLong(3, sourceModelCoord);
    p.setLong(4, targetSRID);
    p.setDouble(5, sourceRaster.getRasterID().doubleValue());
    p.setString(6, sourceRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();

  }

  public void getBitmapMask(SdoGeoRaster sourceRaster, int bandNo,
                            String sourceInterleaveType,
                            SdoGeoRaster targetRaster)
    throws Exception {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();

    // Source names are copied before the target lookup, which determines the locked and updated
    // row.
    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName2 = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    validateConn(targetRaster.getRasterDataTable(),
                 targetRaster.getRasterID());
    String targetSchemaName = this.m_schemaName;
    String targetTableName  = this.m_tableName;
    String targetColumnName = this.m_columnName;

    // The source is read without a lock and the target FOR UPDATE. bandNo and the interleave type
    // are placeholders 5 and 6 between gr and gr1.
    String subsetSQL =
      "declare\n" +
      "  gr sdo_georaster;\n"+
      "  gr1 sdo_georaster;\n"+
      "begin\n" +
      "   SELECT a."+sourceColumnName+
      " into gr"+
      "  FROM "+sourceSchemaName+"."+sourceTableName2+" a "+
      "WHERE a."+sourceColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+sourceColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "   SELECT a."+targetColumnName+
      " into gr1 "+
      "  FROM "+targetSchemaName+"."+targetTableName+" a "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=? for update;\n" +
      "   sdo_geor.getBitmapMask(gr,?,?,gr1);\n" +
      "   UPDATE "+targetSchemaName+"."+targetTableName+" a "+
      "SET a."+targetColumnName+"=gr1 "+
      "WHERE a."+targetColumnName+"."+"rasterid"+"=?"+
      " and " + "a."+targetColumnName +"."+"RASTERDATATABLE"+
      "=?;\n" +
      "end;";

    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());
    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
    p.setLong(5, bandNo);
    p.setString(6, sourceInterleaveType);
    p.setDouble(7, targetRaster.getRasterID().doubleValue());
    p.setString(8, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();

  }

  /**
   * Runs sdo_geor.setBitmapMask on the first raster, with value, the second raster and an optional
   * band, and writes the first raster back. The first raster is locked with FOR UPDATE, while the
   * second is only read into gr1.
   */
  public void setBitmapMask(SdoGeoRaster sgr, int value, SdoGeoRaster sgr1
          , Integer band) throws Exception {
    sgr1.getRasterDataTable();
    sgr1.getRasterID();
    validateConn(sgr.getRasterDataTable(), sgr.getRasterID());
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
    // The band placeholder is always present in the call, at index 6, whether or not a band was
    // given.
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
    PreparedStatement ps=m_connection.prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setDouble(3, sgr1.getRasterID().doubleValue());
    ps.setString(4, sgr1.getRasterDataTable().toUpperCase());
    ps.setLong(5, value);
    // A null band is bound as an SQL NULL of type INTEGER, so the procedure always receives its
    // last argument.
    if (band != null) ps.setLong(6, band); else ps.setNull(6, Types.INTEGER);
    ps.setDouble(7, sgr.getRasterID().doubleValue());
    ps.setString(8, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  /**
   * Runs sdo_geor.deletePyramid on the loaded raster and writes the changed object back with an
   * UPDATE on the same raster ID and table. The SELECT here takes no FOR UPDATE lock, so the row
   * is locked only when the UPDATE runs.
   */
  public void deletePyramid(SdoGeoRaster sgr) throws Exception {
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
   * Generates a pyramid from the parameter string s and writes the object back. For bgValues {0,
   * 0, 0} the call gains ,sdo_number_array(0.0,0.0,0.0); null or empty omits the argument.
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
    // s is the only non-key bind, at index 3, with the UPDATE keys at 4 and 5.
    PreparedStatement ps=getConnection().prepareStatement(sql);
    ps.setDouble(1, sgr.getRasterID().doubleValue());
    ps.setString(2, sgr.getRasterDataTable().toUpperCase());
    ps.setString(3, s);
    ps.setDouble(4, sgr.getRasterID().doubleValue());
    ps.setString(5, sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  /**
   * Locks the raster row with FOR UPDATE, then calls sdo_geor.generateBlockMBR on the loaded
   * object. The two key values are the only binds.
   */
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
   * Computes statistics for the raster and stores the changed object back in its row. Window,
   * block flag, mask flag, bin function and nodata flag are spliced in as literals, while the
   * sampling option and the bands string are bound. The function's text result lands in the PL/SQL
   * variable ret and is not returned to Java.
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
    // The window is written out only for exactly four values; for {0,0,99,99} it reads
    // sdo_number_array(0,0,99,99).
    if(aoi!=null && aoi.length==4) {
      aoiArg="sdo_number_array("+aoi[0]+","+aoi[1]+
      ","+aoi[2]+","+aoi[3]+")"; 
    } else {
      aoiArg="null";
    }
    String blockArg=block?"'TRUE'":"'FALSE'";
    String maskArg=mask?"'TRUE'":"'FALSE'";
    String binArg="null";
    // The bin function is written out only for exactly five values. Any other length, or null,
    // sends null.
    if(binFunction!=null && binFunction.length==5) {
      binArg="sdo_number_array("+binFunction[0]+","+binFunction[1]+
      ","+binFunction[2]+","+binFunction[3]+","+binFunction[4]+")"; 
    } else {
      binArg="null";
    }
    String nodataArg=nodata?"'TRUE'":"'FALSE'";
    // Placeholders: keys 1 and 2, sampling option 3, bands 4, and the UPDATE keys 5 and 6.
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
    ps.setString(3,"samplingFactor="+samplingFactor);
    ps.setString(4, bands);
    ps.setDouble(5,sgr.getRasterID().doubleValue());
    ps.setString(6,sgr.getRasterDataTable().toUpperCase());
    ps.execute();
    ps.close();
  }

  /**
   * Geometry-window counterpart of the statistics update. The window becomes a placeholder instead
   * of a literal, which pushes the bands string to 5 and the UPDATE keys to 6 and 7.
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
    // The window is converted with JGeometry.store and bound directly after the sampling option,
    // matching its position in the call.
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
    // The function is called inside SELECT ... INTO ?, so the out parameter is the first
    // placeholder and the keys are 2 and 3. If the keys match no row, the SELECT INTO raises an
    // error in the block.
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
   * Returns the spatial extent computed by sdo_geor.generateSpatialExtent as a JGeometry. A null
   * scale is sent as SQL NULL, and any other scale is bound as a double.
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
      // Types.NULL is used as the SQL type for the missing scale.
      cs.setNull(3, Types.NULL);
    } else {
      cs.setDouble(3, scale.doubleValue());
    }
    // The extent is copied into placeholder 4 by the block and registered as an MDSYS.SDO_GEOMETRY
    // structure.
    cs.registerOutParameter(4, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
    cs.execute();
    // The driver object is turned into a STRUCT before JGeometry can load it.
    Object o=cs.getObject(4);
    // The driver object passes through JGeoRaster.getOracleSTRUCT before JGeometry.load can read
    // it.
    JGeometry g=JGeometry.load(
                    JGeoRaster.getOracleSTRUCT(o));
    cs.close();
    return g;
  }

  /**
   * Returns whether sdo_geor.validateBlockMBR reports the raster's block MBRs as valid. The
   * function's text result is read from placeholder 3.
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
    // The text is uppercased before comparison, so TRUE in any case gives true and every other
    // value gives false.
    boolean b = cs.getString(3).toUpperCase().equals("TRUE");
    cs.close();
    return b;
  }

  /**
   * Returns whether sdo_geor.validateGeoRaster reports the raster as valid. The text result is
   * compared case-insensitively with TRUE.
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
    // Any answer other than TRUE, in any case, is reported as false.
    boolean b = cs.getString(3).toUpperCase().equals("TRUE");
    cs.close();
    return b;
  }


  /**
   * Changes a single cell by passing the same coordinates as both corners. Cell (10, 20) becomes
   * the window sdo_number_array(10,20,10,20).
   */
  public void changeCellValue(SdoGeoRaster sgr, long left, long upper, 
     String value, double nodata, double bgValues[]) throws Exception {
     changeCellValue(sgr, left, upper, left, upper, value, nodata, bgValues);
  }

  /**
   * Builds the window literal in the order left, upper, right, lower, and appends the optional
   * background values as a trailing array. value is bound as a string at 3 and nodata as a double
   * at 4.
   */
  public void changeCellValue(SdoGeoRaster sgr, long left, long upper,
                   long right, long lower, String value, double nodata,
                   double bgValues[]) throws Exception { 
     String window="sdo_number_array("+left+","+upper+","+right+","
                   +lower+")";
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
     // The raster is locked FOR UPDATE and the procedure runs on the loaded object; the two values
     // are the only binds after the keys.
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
     PreparedStatement ps=getConnection().prepareStatement(sql);
     ps.setDouble(1, sgr.getRasterID().doubleValue());
     ps.setString(2, sgr.getRasterDataTable().toUpperCase());
     ps.setString(3, value);
     ps.setDouble(4, nodata);
     ps.execute();
     ps.close();
  }

  /**
   * Geometry-window version of changeCellValue. The geometry becomes placeholder 3, value 4 and
   * nodata 5, with the optional background array appended as a literal.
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
   * Returns one cell value from the raster at the location given by a geometry. The band is bound
   * at 4, the geometry at 5 and trim at 6, with the result at 3.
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
    cs.registerOutParameter(3, Types.DOUBLE);
    cs.setLong(4, band);
    cs.setObject(5,JGeometry.store(geom, getConnection()));
    cs.setLong(6, trim);
    cs.execute();
    double result=cs.getDouble(3);
    cs.close();
    return result;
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
   * Returns one cell value addressed by band, row and column coordinates and a depth index, bound
   * at 4 to 7 in that order. The result is read from 3.
   */
  public double getCellValue(SdoGeoRaster geor, int bandNo, int heightCellCoord, int widthCellCoord,
                             int cellDepthIndex) throws Exception {
    double value = 0;
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getCellValue(gr,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.DOUBLE);
    stmnt.setLong(4, bandNo);
    stmnt.setLong(5, heightCellCoord);
    stmnt.setLong(6, widthCellCoord);
    stmnt.setLong(7, cellDepthIndex);

    stmnt.execute();

    value = stmnt.getDouble(3);

    stmnt.close();
    return value;
  }

  /**
   * Returns a bitmap mask value at a geometry. The bind order is bandNo 4, cellDepthIndex 5,
   * geometry 6, with the result at 3.
   */
  public double getBitmapMaskValue(SdoGeoRaster geor, JGeometry geom, int bandNo,
                                   int cellDepthIndex) throws Exception {
    double value = 0;
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getBitmapMaskValue(gr,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.DOUBLE);
    stmnt.setLong(4, bandNo);
    stmnt.setLong(5, cellDepthIndex);
    stmnt.setObject(6, JGeometry.store(geom, getConnection()));
    stmnt.execute();

    value = stmnt.getDouble(3);

    stmnt.close();
    return value;
  }

  /**
   * Returns a bitmap mask value at a cell position. The binds are cellDepthIndex 4, hcoord 5,
   * wcoord 6 and bandNo 7, an order that differs from the method's parameter list.
   */
  public double getBitmapMaskValue(SdoGeoRaster geor, int hcoord, int wcoord, int bandNo,
                                   int cellDepthIndex) throws Exception {
    double value = 0;
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getBitmapMaskValue(gr,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.DOUBLE);
    stmnt.setLong(4, cellDepthIndex);
    stmnt.setLong(5, hcoord);
    stmnt.setLong(6, wcoord);
    stmnt.setLong(7, bandNo);
    stmnt.execute();

    value = stmnt.getDouble(3);

    stmnt.close();
    return value;
  }

  /**
   * Sets the model coordinate location from the bound location string at 3, then writes the raster
   * back using the UPDATE keys at 4 and 5.
   */
  public void setModelCoordLocation(SdoGeoRaster geor, String location) throws Exception {
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   sdo_geor.setModelCoordLocation(gr,?);\n" + "   UPDATE " + schema + "." + table + " a SET a." +
      column + "=gr " + "WHERE a." + column + "." + "rasterid=?" + " and a." + column +
      ".RASTERDATATABLE=?;\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.setString(3, location);
    stmnt.setDouble(4, geor.getRasterID().doubleValue());
    stmnt.setString(5, geor.getRasterDataTable().toUpperCase());

    stmnt.execute();

    stmnt.close();
  }

  /**
   * Runs sdo_geor.createTemplate with bandNo and the clip, mask and pyramid strings at 3 to 6,
   * then stores the object back with keys 7 and 8.
   */
  public void createTemplate(SdoGeoRaster geor, int bandNo, String clip, String mask,
                             String pyramid) throws Exception {
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      " sdo_geor.createTemplate(gr,?,?,?,?);\n" + "   UPDATE " + schema + "." + table + " a SET a." +
      column + "=gr " + "WHERE a." + column + "." + "rasterid=?" + " and a." + column +
      ".RASTERDATATABLE=?;\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.setLong(3, bandNo);
    stmnt.setString(4, clip);
    stmnt.setString(5, mask);
    stmnt.setString(6, pyramid);
    stmnt.setDouble(7, geor.getRasterID().doubleValue());
    stmnt.setString(8, geor.getRasterDataTable().toUpperCase());

    stmnt.execute();

    stmnt.close();
  }

  /**
   * Loads the raster with a FOR UPDATE lock and returns the integer result of
   * sdo_geor.getGeoreferenceType from placeholder 3. No UPDATE follows.
   */
  public int getGeoreferenceType(SdoGeoRaster geor) throws Exception {
    int retval = 0;
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.getGeoreferenceType(gr);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.INTEGER);
    stmnt.execute();

    retval = stmnt.getInt(3);

    stmnt.close();
    return retval;
  }

  /**
   * Evaluates the raster at a cell position. hcoord, wcoord, bandNo, the resampling type and the
   * mask string are bound at 4 to 8, and the result array comes from 3.
   */
  public java.math.BigDecimal[] evaluateDouble(SdoGeoRaster geor, int hcoord, int wcoord,
                                               int bandNo, String resamplingType,
                                               String sdoMask) throws Exception {
    // The one-element starting array is replaced by the array the driver returns.
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.evaluateDouble(gr,?,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, hcoord);
    stmnt.setLong(5, wcoord);
    stmnt.setLong(6, bandNo);
    stmnt.setString(7, resamplingType);
    stmnt.setString(8, sdoMask);
    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

  /**
   * Geometry version of evaluateDouble. bandNo is at 4, the geometry at 5, and the resampling type
   * and mask at 6 and 7.
   */
  public java.math.BigDecimal[] evaluateDouble(SdoGeoRaster geor, int bandNo, JGeometry geom,
                                               String resamplingType, String sdoMask) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.evaluateDouble(gr,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, bandNo);
    stmnt.setObject(5, JGeometry.store(geom, getConnection()));
    stmnt.setString(6, resamplingType);
    stmnt.setString(7, sdoMask);
    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

  /**
   * Returns cell values as an array, for band, row and column, filtered by the mask string bound
   * at 7.
   */
  public java.math.BigDecimal[] getCellValue(SdoGeoRaster geor, int bandNo, int heightCellCoord,
                                             int widthCellCoord, String sdoMask) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getCellValue(gr,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, bandNo);
    stmnt.setLong(5, heightCellCoord);
    stmnt.setLong(6, widthCellCoord);
    stmnt.setString(7, sdoMask);
    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

  /**
   * Geometry version of the array getCellValue. bandNo is at 4, the geometry at 5 and the mask at
   * 6.
   */
  public java.math.BigDecimal[] getCellValue(SdoGeoRaster geor, int bandNo, JGeometry geom,
                                             String sdoMask) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=?  ;\n" +
      "   ?:=sdo_geor.getCellValue(gr,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, bandNo);
    stmnt.setObject(5, JGeometry.store(geom, getConnection()));
    stmnt.setString(6, sdoMask);
    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

  /**
   * Georeferences the raster from a list of ground control points and stores the updated object
   * back. The points are spliced in as constructor text from getGCPString. ffMethodType and nrGCP
   * are bound at 4 and 5, accIndex, numAccIndexes and interim at 6 to 8, and the accuracy array
   * comes back from 3.
   */
  public java.math.BigDecimal[] georeference(SdoGeoRaster geor, String ffMethodType, int nrGCP,
                                             SdoGeorGCP[] gcp, Boolean outputAccuracy,
                                             Integer accIndex, Integer numAccIndexes,
                                             String interim) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    geor.getRasterDataTable();
    geor.getRasterID();
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;
    // Null or empty gcp yields the literal null as the collection argument.
    String gcpStr = getGCPString(gcp);
    String outputAcc = "true";
    
    // A null outputAccuracy counts as true; only an explicit FALSE writes 'false'.
    if (outputAccuracy != null && outputAccuracy.booleanValue() == false)
    	outputAcc = "false";
    
    
    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.georeference(gr,?,?," + gcpStr +",'" + outputAcc + "',?,?,?);\n" +
      "   UPDATE " + schema + "." + table + " a SET a." + column + "=gr " +
      "WHERE a." + column + "." + "rasterid=?" + " and a." + column +
      ".RASTERDATATABLE=?;\n" +
      "end;";

    
    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setString(4, ffMethodType);
    stmnt.setLong(5, nrGCP);
    // accIndex and numAccIndexes are unboxed with intValue, so both must be non-null.
    stmnt.setLong(6, accIndex.intValue());
    stmnt.setLong(7, numAccIndexes.intValue());
    stmnt.setString(8, interim);   
    stmnt.setDouble(9, geor.getRasterID().doubleValue());
    stmnt.setString(10, geor.getRasterDataTable().toUpperCase());

    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;
  }

  /**
   * Georeferences from a full ground control point reference object, written into the block as an
   * SDO_GEOR_GCPGEOREFTYPE constructor. Only accIndex, numAccIndexes and interim are bound, at 4
   * to 6.
   */
  public java.math.BigDecimal[] georeference(SdoGeoRaster geor, SdoGeorGCPRefType gcpRef,
                                             Boolean outputAccuracy, Integer accIndex,
                                             Integer numAccIndexes, String interim) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String gcpRefStr = "null";
    if (gcpRef != null) {
      // quotes are doubled so the method type stays a single SQL literal
      String ffMethodType =
        gcpRef.FFMethodType == null ? null : gcpRef.FFMethodType.replace("'", "''");
      // For method type A with two points and solutionAccuracy {0.5}, the text reads
      // SDO_GEOR_GCPGEOREFTYPE('A',2,<collection>,SDO_NUMBER_ARRAY(0.5)). A null gcpRef writes
      // null instead.
      gcpRefStr = "SDO_GEOR_GCPGEOREFTYPE(" + "'" + ffMethodType + "'," + gcpRef.numberGCP +
                  "," + getGCPString(gcpRef.gcps) + ",";

      String faaStr = "null";
      // Null or empty solutionAccuracy gives null as the constructor's last attribute.
      if (gcpRef.solutionAccuracy != null && gcpRef.solutionAccuracy.length > 0) {
        faaStr = "SDO_NUMBER_ARRAY(";
        for (int i = 0; i < gcpRef.solutionAccuracy.length; ++i) {
          faaStr += gcpRef.solutionAccuracy[i];
          if (i < gcpRef.solutionAccuracy.length - 1)
            faaStr += ",";
        }
        faaStr += ")";
      }

      gcpRefStr += faaStr + ")";
    }
    
    // As in the other overload, only an explicit FALSE writes 'false', and null defaults to
    // 'true'.
    String outputAcc = "true";
    
    if (outputAccuracy != null && outputAccuracy.booleanValue() == false)
    	outputAcc = "false";

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.georeference(gr," + gcpRefStr + ",'" + outputAcc + "',?,?,?);\n" +
      "   UPDATE " + schema + "." + table + " a SET a." + column + "=gr " +
      "WHERE a." + column + "." + "rasterid=?" + " and a." + column +
      ".RASTERDATATABLE=?;\n" +
      "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, accIndex.intValue());
    stmnt.setLong(5, numAccIndexes.intValue());
    stmnt.setString(6, interim);
    stmnt.setDouble(7, geor.getRasterID().doubleValue());
    stmnt.setString(8, geor.getRasterDataTable().toUpperCase());

    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;

  }

  /**
   * Georeferences using the GCPs already in the raster. interim, accIndex, numAccIndexes and
   * useGCPs are bound at 4 to 7, with the UPDATE keys at 8 and 9.
   */
  public java.math.BigDecimal[] georeference(SdoGeoRaster geor, String interim, Integer accIndex,
                                             Integer numAccIndexes, String useGCPs) throws Exception {
    java.math.BigDecimal[] value = new java.math.BigDecimal[1];
    validateConn(geor.getRasterDataTable(), geor.getRasterID());

    String schema = this.m_schemaName;
    String table = this.m_tableName;
    String column = this.m_columnName;

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.georeference(gr,?,?,?,?);\n" +
      "   UPDATE " + schema + "." + table + " a SET a." + column + "=gr " +
      "WHERE a." + column + "." + "rasterid=?" + " and a." + column +
      ".RASTERDATATABLE=?;\n" +
      "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setString(4, interim);
    stmnt.setLong(5, accIndex.intValue());
    stmnt.setLong(6, numAccIndexes.intValue());
    stmnt.setString(7, useGCPs);
    stmnt.setDouble(8, geor.getRasterID().doubleValue());
    stmnt.setString(9, geor.getRasterDataTable().toUpperCase());

    stmnt.execute();

    value = (java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;

  }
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
    // The optional parameters array is appended with a leading comma. For {1, 2} the call ends
    // gr1,sdo_number_array(1.0,2.0)), and null or empty leaves just gr1.
    String parmStr="";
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
    validateConn( tableName, rId );
    // Input names are copied before the output lookup overwrites the shared fields.
    String schemaNameASDF=m_schemaName;
    String tableNameASDF=m_tableName;
    String colGeoRaster=m_columnName;
    //validate output raster
    tableName = grOut.getRasterDataTable();
    rId=grOut.getRasterID();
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
		"   UPDATE " + schemaNameOut + "." + tableNameOut + " a SET a." + colOut + "=gr1" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=?;\n" + 
		"end;";

    // srid, method and oWin are bound at 5, 6 and 7 between the two key pairs. The output keys
    // repeat at 8 and 9 for the UPDATE.
    PreparedStatement pstSQL = m_connection.prepareStatement(strQuery);
    pstSQL.setDouble( 1, gr.getRasterID().doubleValue() );
    pstSQL.setString(2, gr.getRasterDataTable().toUpperCase() );
    pstSQL.setDouble( 3, grOut.getRasterID().doubleValue() );
    pstSQL.setString(4, grOut.getRasterDataTable().toUpperCase() );
    pstSQL.setString(5, srid);
    pstSQL.setString(6, method);
    pstSQL.setLong(7, oWin);
    pstSQL.setDouble(8, grOut.getRasterID().doubleValue() );
    pstSQL.setString(9, grOut.getRasterDataTable().toUpperCase() );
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

    // The trailing parameters array is added only when it has at least one element.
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
    // Input names are captured first; the output lookup then supplies the locked and updated row.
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
		"   UPDATE " + schemaNameOut + "." + tableNameOut + " a SET a." + colOut + "=gr1" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=?;\n" + 
		"end;";

    // Binds in call order: inputMask 5, the mask geometry via JGeometry.store 6, outputSRS 7,
    // interpolation 8, crossDLPs 9 and oWin 10. The output keys for the UPDATE are 11 and 12.
    CallableStatement cStmt = getConnection().prepareCall(strQuery);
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
    cStmt.setDouble(11, outGR.getRasterID().doubleValue() );
    cStmt.setString(12, outGR.getRasterDataTable().toUpperCase() );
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

    // Bounds are written as a literal only for exactly four values; for {0,0,100,100} that is
    // sdo_number_array(0.0,0.0,100.0,100.0).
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
		"   UPDATE " + schemaNameOut + "." + tableNameOut + " a SET a." + colOut + "=gr1" + 
		" WHERE a." + colOut + ".rasterid=?" + 
		" and a." + colOut + ".RASTERDATATABLE=?;\n" + 
		"end;";

    // With the bounds as a literal, outputSRS moves to 6, and each later bind sits one lower than
    // in the geometry overload.
    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setDouble( 3, outGR.getRasterID().doubleValue() );
    cStmt.setString(4, outGR.getRasterDataTable().toUpperCase() );
    cStmt.setLong(5,inputMask);
    cStmt.setString(6, outputSRS);
    cStmt.setString(7, interpolation);
    cStmt.setString(8, crossDLPs);
    cStmt.setLong(9, oWin);
    cStmt.setDouble(10, outGR.getRasterID().doubleValue() );
    cStmt.setString(11, outGR.getRasterDataTable().toUpperCase() );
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
    // Only the input raster is looked up, because this overload returns its results through out
    // parameters instead of writing to an output raster.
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
    // Placeholder 9 is the procedure argument after lb, registered as an SDO_GEOMETRY out
    // parameter; 10 to 14 are the assignments after the call.
    cStmt.registerOutParameter(9,OracleTypes.STRUCT,"MDSYS.SDO_GEOMETRY");
    cStmt.registerOutParameter(10,OracleTypes.BLOB);
    cStmt.registerOutParameter(11,OracleTypes.NUMBER);
    cStmt.registerOutParameter(12,OracleTypes.NUMBER);
    cStmt.registerOutParameter(13,OracleTypes.NUMBER);
    cStmt.registerOutParameter(14,OracleTypes.NUMBER);
    cStmt.execute();

    modelCS=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(cStmt.getObject(9)));
    // The GCP blob is written into the caller's blob when given, like the window below.
    Blob lb=cStmt.getBlob(10);
    if ( blob!=null )
    {
      // The caller's blob receives all returned bytes from position 1 and is then truncated to
      // that length, so it ends up holding exactly the returned content.
      blob.setBytes(1, lb.getBytes(1,(int)lb.length()));
      blob.truncate(lb.length());
    }
	if ( window!=null )
	{
      // Window values come back as NUMBER and are read with getLong, so any fractional part is
      // dropped before widening to double.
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

    // The bounds literal is written only for exactly four values; otherwise null.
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

    // Without a geometry placeholder, outputSRS is at 4, the geometry out at 8, the BLOB at 9 and
    // the window entries at 10 to 13, one index below the JGeometry overload.
    CallableStatement cStmt = getConnection().prepareCall(strQuery);
    cStmt.setDouble( 1, sourceGR.getRasterID().doubleValue() );
    cStmt.setString(2, sourceGR.getRasterDataTable().toUpperCase() );
    cStmt.setLong(3,inputMask);
    cStmt.setString(4, outputSRS);
    cStmt.setString(5, interpolation);
    cStmt.setString(6, crossDLPs);
    cStmt.setLong(7, oWin);
    cStmt.registerOutParameter(8,OracleTypes.STRUCT,"MDSYS.SDO_GEOMETRY");
    cStmt.registerOutParameter(9,OracleTypes.BLOB);
    cStmt.registerOutParameter(10,OracleTypes.NUMBER);
    cStmt.registerOutParameter(11,OracleTypes.NUMBER);
    cStmt.registerOutParameter(12,OracleTypes.NUMBER);
    cStmt.registerOutParameter(13,OracleTypes.NUMBER);
    cStmt.execute();

    modelCS=JGeometry.loadJS(JGeoRaster.getOracleSTRUCTJS(cStmt.getObject(8)));
    // The BLOB locator read here is returned to the caller; the window entries are copied into
    // window when it is non-null.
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
    // The block is assembled from SdoGeorAggrPKG fragments: a declarations part, the statements
    // that load gr from inGR and gr1 from outGR, the update of outGR from gr1, and an exception
    // part.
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
    // Each optional input is bound either as its value or as a typed SQL NULL, so all four inputs
    // are always bound.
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
      // oWin is wrapped as an MDSYS.SDO_NUMBER_ARRAY on this connection, using oracle.sql.ARRAY
      // and ArrayDescriptor.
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
    // Index 5 is registered as VARCHAR and read as an error message once the block has run.
    cStmt.registerOutParameter(5, Types.VARCHAR);
    cStmt.execute();
    String errorMsg = cStmt.getString(5);
	// Non-empty message text is turned into a plain Exception after the statement is closed. Null
	// or empty text counts as success.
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
    // Same assembly as the array-window overload. Only the binding of the window differs.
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
      // The geometry window is converted with storeJS, and a null window is bound as a typed
      // SDO_GEOMETRY NULL.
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
    // The block is assembled from the same SdoGeorAggrPKG fragments as the decompression methods,
    // around one sdo_geor.compressJP2 call.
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
    // compressionFormat is bound at 1 or sent as a VARCHAR NULL, and index 2 carries back the
    // message text.
    if ( compressionFormat!=null )
    {
      cStmt.setString(1, compressionFormat );
    }
    else
    {
      cStmt.setNull(1, Types.VARCHAR);
    }
    cStmt.registerOutParameter(2, Types.VARCHAR);
    cStmt.execute();
    String errorMsg = cStmt.getString(2);
	// Non-empty message text becomes an Exception; null or empty means the call completed.
	if ( errorMsg!=null && errorMsg.length()>0 )
	{
	  cStmt.close();
	  throw new Exception(errorMsg);
	}
    cStmt.close();
  } 
  
  /**
   * Renders the points as an SDO_GEOR_GCP_COLLECTION constructor, or the text null when the array
   * is null or empty. One point with ID P1, no description, type 1, cell dimension 2, cell
   * coordinates {10,20}, model dimension 2, and no model coordinates or accuracy gives
   * SDO_GEOR_GCP_COLLECTION(SDO_GEOR_GCP('P1','',1,2,SDO_NUMBER_ARRAY(10.0,20.0),2,null,null,1)).
   */
  private String getGCPString( SdoGeorGCP[] pointlist )
  {
    String strVal="null";
    if ( pointlist!=null && pointlist.length>0 )
    {
      strVal="SDO_GEOR_GCP_COLLECTION(";
      for( int i=0; i<pointlist.length; i++ )
      {
        // Point IDs and descriptions are the only strings placed inside quotes, so both pass
        // through escapeLiteral.
        strVal+="SDO_GEOR_GCP('"+escapeLiteral(pointlist[i].pointID)+"','";
        // A null description becomes an empty quoted string, not SQL null.
        if ( pointlist[i].description==null )
          strVal+="',";
        else
          strVal+=escapeLiteral(pointlist[i].description)+"',";
        strVal+=pointlist[i].pointType+","+pointlist[i].cellDimension+",";
        // Null and empty coordinate arrays are both written as null. The same rule holds for the
        // model coordinates and the accuracy below.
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
        // status closes each point constructor, and a comma separates points, with none after the
        // last.
        strVal+=pointlist[i].status+")";
        if ( i<pointlist.length-1 )
          strVal+=",";
      }
      strVal+=")";
    }
    return strVal;
  }

  /**
   * Doubles every single quote so the value stays one SQL string literal; a'b becomes a''b.
   * String.valueOf turns a null into the four-letter text null.
   */
  private static String escapeLiteral( String value )
  {
    return String.valueOf(value).replace("'", "''");
  }
}
