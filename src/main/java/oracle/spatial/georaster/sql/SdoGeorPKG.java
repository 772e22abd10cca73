package oracle.spatial.georaster.sql;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.util.Util;
import oracle.sql.NUMBER;

/**
 * Wraps the SDO_GEOR statistics functions. Each call looks up where the GeoRaster object is
 * stored, then runs a PL/SQL block that loads that object and returns one statistic for one band.
 */
public class SdoGeorPKG {
   private Connection m_connection;
   private final String QUERY1 = "select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
   private final String QUERY2 = "select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
   private final String ERROR1 = "RDT is invalid.";
   private final String ERROR2 = "Can not find a GeoRaster object with specified rdt and rid.";
   private final String ERROR3 = "Multiple GeoRaster objects associated with specified rdt and rid.";
   private String m_schemaName;
   private String m_tableName;
   private String m_columnName;
   public long offset = 0L;

   /**
    * Requires exactly one GeoRaster entry for this rid and RDT. It throws on a null RDT, no match
    * or several matches. On success it caches the quoted schema, table and column names that the
    * generate methods build their SQL from.
    */
   private void validateConn(String rdttable, NUMBER rid) throws GeoRasterException {
     try {
    	      if (rdttable == null) {
    	        throw new GeoRasterException("RDT is invalid.");
    	      }
    	
    	      PreparedStatement ps = this.m_connection.prepareStatement("select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?");
    	      ps.setDouble(1, rid.doubleValue());
    	      ps.setString(2, rdttable);
    	      ResultSet rs = ps.executeQuery();
    	
    	      int cnt = 0;
    	      while (rs.next()) cnt = rs.getInt(1);
    	      if (cnt == 0) {
    	        throw new GeoRasterException("Can not find a GeoRaster object with specified rdt and rid.");
    	      }
    	      if (cnt > 1) {
    	        throw new GeoRasterException("Multiple GeoRaster objects associated with specified rdt and rid.");
    	      }
    	      ps.close();
    	      ps = this.m_connection.prepareStatement("select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?");
    	      ps.setDouble(1, rid.doubleValue());
    	      ps.setString(2, rdttable);
    	      rs = ps.executeQuery();
    	      // The count was exactly one, so this row is expected to be present.
    	      rs.next();
    	      // Owner, table and column names are spliced into PL/SQL text rather than bound. Each
    	      // one is therefore checked against a 130-character limit and quoted before it is
    	      // stored.
    	      this.m_schemaName = Util.enquoteNameSQLName(this.m_connection, Util.checkSQLName(rs.getString(1), 130));
    	      this.m_tableName = Util.enquoteTableName(this.m_connection, Util.checkSQLName(rs.getString(2), 130));
    	      this.m_columnName = Util.enquoteTableName(this.m_connection, Util.checkSQLName(rs.getString(3), 130));
    	      rs.close();
    	      ps.close();
     } catch (Exception e) {
    	      if ((e instanceof GeoRasterException)) {
    	        throw ((GeoRasterException)e);
    	      }
    	      throw new GeoRasterException(e.getMessage());
     }
   }

   public SdoGeorPKG(Connection conn) {
     this.m_connection = conn;
   }

   /**
    * Replacing the connection keeps the names cached by the last lookup. Each generate method
    * refreshes them through validateConn before using them.
    */
   public void setConnection(Connection conn) {
     this.m_connection = conn;
   }

   public Connection getConnection() {
     return this.m_connection;
   }



   public double generateStatisticsMax(SdoGeoRaster georaster, long band, int samplingFactor, long[] window, String statisticsTable, boolean useStoredData)
     throws Exception
   {
     String rdt = georaster.getRasterDataTable();
     NUMBER rid = georaster.getRasterID();
     // This must run before the names are read below. The cached fields are shared by every call
     // on this instance and are overwritten on each call.
     validateConn(georaster.getRasterDataTable(), georaster.getRasterID());

     String schemaName = this.m_schemaName;
     String tableName = this.m_tableName;
     String columnName = this.m_columnName;
     String win = "null";
     // The array is used only when it has exactly four entries. For example, {0,0,511,511} becomes
     // "sdo_number_array(0,0,511,511)". Any other length, or null, sends a null window.
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData) {
       // The flag goes into the script as a literal 'TRUE' or 'FALSE', not as a bind parameter, so
       // it takes no place in the placeholder numbering.
       useStoredDataScript = "'TRUE'";
     }
     else
     {
       useStoredDataScript = "'FALSE'";
     }
     // The SELECT INTO loads the GeoRaster row matching rid and RDT from the table found above. In
     // PL/SQL, SELECT INTO fails when no row or more than one row matches.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_number_array;\nbegin\n   win:=" + win + ";\n" + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMax(gr,?,?,win,?," + useStoredDataScript + ");\n" + "end;";
    
    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     cs.setDouble(1, rid.doubleValue());
     // The RDT name is bound upper-cased for the RASTERDATATABLE comparison.
     cs.setString(2, rdt.toUpperCase());
     // 8 is java.sql.Types.DOUBLE, so the function result is read back as a double.
     cs.registerOutParameter(3, 8);
     cs.setLong(4, band);
     // The sampling factor is sent as a parameter string. For example, 4 becomes
     // "samplingFactor=4".
     cs.setString(5, "samplingFactor=" + samplingFactor);
     cs.setString(6, statisticsTable );
     cs.execute();
     double MaxValue = cs.getDouble(3);

     cs.close();
    

     return MaxValue;
   }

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
     // This flag is inlined as the last argument of the function call, after the stored-statistics
     // flag.
     String isSkipStatisticsScript; if (ignoreSamplingFactor){
       isSkipStatisticsScript = "'TRUE'";
     }
     else
     {
       isSkipStatisticsScript = "'FALSE'";
     }
     // The window is declared as sdo_geometry here, unlike the number-array overload.
     String plsql = "declare\n  gr sdo_georaster;\n  win sdo_geometry;\nbegin\n";
    
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       // With a geometry window this placeholder comes first, so every later bind index moves up
       // by one. The two bind branches below must stay in step with this choice.
       plsql = plsql + "   win:=?;\n";
     }
    
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + ".rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMax(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     // Both branches below assign the result, so this 0.0 is never returned.
     double MaxValue = 0.0D;
     if (window != null)
     {
       // The window takes index 1. Rid, RDT, result, band, sampling string and statistics table
       // then use 2 through 7, and the result is read from 4.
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
       // No window placeholder exists here, so binding starts with rid at 1 and the result is read
       // from 3.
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
     if ((window != null) && (window.length == 4))
       win = "sdo_number_array(" + window[0] + "," + window[1] + "," + window[2] + "," + window[3] + ")";
     String useStoredDataScript;
     if (useStoredData)
       useStoredDataScript = "'TRUE'";
     else
       useStoredDataScript = "'FALSE'";
     // Same block as generateStatisticsMax except for the function called. Placeholders in order
     // are rid, RDT, result, band, sampling string and statistics table.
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
     if (window == null)
     {
       plsql = plsql + "   win:=null;\n";
     }
     else {
       // Same index shift as in generateStatisticsMax: a bound window pushes every later
       // placeholder up by one.
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMin(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MinValue = 0.0D;
     if (window != null)
     {
       // Result is at index 4 because the window holds index 1.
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
       // No window placeholder, so the result is at index 3.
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
     // Same block and bind order as generateStatisticsMin, calling generateStatisticsMean.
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
       // Same index shift as in generateStatisticsMax: a bound window pushes every later
       // placeholder up by one.
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMean(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    

     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MeanValue = 0.0D;
     if (window != null)
     {
       // Result is at index 4 because the window holds index 1.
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
       // No window placeholder, so the result is at index 3.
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
     // Same block and bind order as generateStatisticsMin, calling generateStatisticsMedian.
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
       // Same index shift as in generateStatisticsMax: a bound window pushes every later
       // placeholder up by one.
       plsql = plsql + "   win:=?;\n";
     }
     plsql = plsql + "   SELECT a." + columnName + " into gr" + "  FROM " + schemaName + "." + tableName + " a WHERE a." + columnName + "." + "rasterid=?" + " and a." + columnName + ".RASTERDATATABLE=? ;\n" + "   ?:=sdo_geor.generateStatisticsMedian(gr,?,?,win,?," + useStoredDataScript + "," + isSkipStatisticsScript + ");\n" + "end;";

    
     CallableStatement cs = this.m_connection.prepareCall(plsql);
     double MedianValue = 0.0D;
     if (window != null)
     {
       // Result is at index 4 because the window holds index 1.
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
       // No window placeholder, so the result is at index 3.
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
     // Same block and bind order as generateStatisticsMin, calling generateStatisticsMode.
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

}
