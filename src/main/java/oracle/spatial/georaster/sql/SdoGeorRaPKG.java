/*
 * Runs GeoRaster raster-algebra operations (classify, findcells, isOverlap, rasterMathOp,
 * rasterUpdate of the sdo_geor_ra database package) by building an anonymous PL/SQL block as text
 * and executing it over the held JDBC connection. Each public method first resolves every named
 * raster through validateConn, which looks up the owning schema, table and column in
 * all_sdo_geor_sysdata and leaves the quoted names in three shared fields. The caller copies them
 * into locals at once, because the next validateConn call overwrites them. The generated block
 * selects each source into a PL/SQL variable, locks the target row with FOR UPDATE, calls the
 * package, and in most methods writes the target back with UPDATE. Bind indexes follow the order
 * of the ? markers in that text, so every method sets source keys, then target keys, then
 * operation arguments, then the target keys again.
 */
package oracle.spatial.georaster.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.util.Util;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.NUMBER;

public class SdoGeorRaPKG 
{
    /**
     * Connection used for every catalog lookup and generated block; no method in this class closes
     * it or commits on it, so transaction handling stays with the caller.
     */
    private Connection m_connection;

    /**
     * Counts catalog rows for one raster ID and raster data table pair, so that validateConn can
     * reject zero or several matches before QUERY2 reads any names.
     */
    private final String QUERY1 =
    "select count(*) from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
    /**
     * Returns owner, table and column for the pair; validateConn reads only the first row, which
     * the count check has shown to be the only one.
     */
    private final String QUERY2 =
    "select owner,table_name, column_name from all_sdo_geor_sysdata where raster_id=? and rdt_table_name=?";
    /**
     * ERROR1 is raised when the table name is null, ERROR2 when the count is 0 and ERROR3 when it
     * is above 1.
     */
    private final String ERROR1 = "RDT is invalid.";
    private final String ERROR2 = "Can not find a GeoRaster object with specified rdt and rid.";
    private final String ERROR3 = "Multiple GeoRaster objects associated with specified rdt and rid.";

    /**
     * Output of the most recent validateConn call, already quoted for splicing into SQL text; they
     * are valid only until the next call.
     */
    private String m_schemaName;
    private String m_tableName;
    private String m_columnName;

    // Checks that exactly one GeoRaster object matches the rdt/rid pair and
    // stores its quoted schema, table and column names in the member fields.
    private void validateConn(String geoRasterTable, NUMBER rid)
        throws GeoRasterException {
        PreparedStatement ps = null;
        try
        {
           // A null table name fails here, before any statement is prepared.
           if (geoRasterTable == null)
              throw new GeoRasterException(ERROR1);

           ps = m_connection.prepareStatement(QUERY1);
           // The raster ID is bound as the double value of the NUMBER, for both catalog queries.
           ps.setDouble(1, rid.doubleValue());
           ps.setString(2, geoRasterTable);
           ResultSet rs = ps.executeQuery();
           int cnt = 0;
           // A count query yields one row, so cnt ends as that count; if no row came back, cnt
           // stays 0 and ERROR2 is raised.
           while (rs.next()) {
             cnt = rs.getInt(1);
           }
           // Closed here because ps is reassigned to the second query below, and the finally block
           // can only close the latest statement.
           ps.close();
           if (cnt == 0)
              throw new GeoRasterException(ERROR2);
           if (cnt > 1)
              throw new GeoRasterException(ERROR3);

           ps = m_connection.prepareStatement(QUERY2);
           ps.setDouble(1, rid.doubleValue());
           ps.setString(2, geoRasterTable);
           rs = ps.executeQuery();
           // The next() result is not tested because the count check above required exactly one
           // matching row.
           rs.next();
           // Each name is passed through Util.checkSQLName with the argument 130 and then quoted,
           // so the fields can be concatenated straight into the generated blocks.
           m_schemaName = Util.enquoteNameSQLName(m_connection,
                                 Util.checkSQLName(rs.getString(1), 130));
           m_tableName = Util.enquoteTableName(m_connection,
                                 Util.checkSQLName(rs.getString(2), 130));
           m_columnName = Util.enquoteTableName(m_connection,
                                 Util.checkSQLName(rs.getString(3), 130));
           rs.close();
           ps.close();
        } catch (Exception e) {
          if (e instanceof GeoRasterException)
            throw (GeoRasterException) e;
          else
            throw new GeoRasterException(e.getMessage());
        } finally {
          // Closing the statement also closes its result set.
          if (ps != null) {
            // Close failures are swallowed so they do not replace an exception already in flight;
            // closing an already closed statement has no effect under JDBC.
            try { ps.close(); } catch (Exception e) { }
          }
        }
    }

    /**
     * Keeps the caller's connection without checking it; the first lookup fails if it is unusable.
     */
    public SdoGeorRaPKG(Connection conn) {
        m_connection = conn;
    }

    /**
     * Later calls use the new connection, while the name fields keep the last lookup's values
     * until validateConn runs again.
     */
    public void setConnection(Connection conn) {
        m_connection = conn;
    }

    public Connection getConnection() {
        return m_connection;
    }

    public void classify(SdoGeoRaster sourceObject, String strategy,
                         double[] valueArray, double[] numberArray, 
                         String softClassifyMode, SdoGeoRaster targetObject, 
                         boolean forceSoftClassify, double anomalousValue, 
                         int nthreads) throws Exception {

       // The source names are copied into locals before the target lookup overwrites the shared
       // fields.
       validateConn(sourceObject.getRasterDataTable(),sourceObject.getRasterID());
       String sourceSchemaName = m_schemaName;
       String sourceTableName = m_tableName;
       String sourceColumnName = m_columnName;

       validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
       String targetSchemaName = m_schemaName;
       String targetTableName = m_tableName;
       String targetColumnName = m_columnName;

       String valueString = "";
       String numberString = "";
       // q11 is spliced into the text as a quoted PL/SQL literal, while q21 is bound as a
       // parameter and stays null unless more than one thread is asked for.
       String q11 = "'FALSE'"; String q21;
       q21 = null;

       if (forceSoftClassify == true)
           q11 = "'TRUE'";
       // For example nthreads 4 gives "parallel=4"; 0 or 1 leaves the parallel argument NULL.
       if (nthreads > 1)
           q21 = "parallel=" + nthreads;

       // Joins the values with commas: {1.0, 2.5} gives "1.0,2.5". The empty-string test detects
       // the first element, since each appended double is non-empty; an empty array leaves "" and
       // yields an empty sdo_number_array().
       for (int i = 0; i < valueArray.length; i++) {
           if (valueString.length() == 0)
               valueString = valueString + valueArray[i];
           else
               valueString = valueString + "," + valueArray[i];
       }
       for (int i = 0; i < numberArray.length; i++) {
           if (numberString.length() == 0)
               numberString = numberString + numberArray[i];
           else
               numberString = numberString + "," + numberArray[i];
       }
       String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "  rangeArray SDO_NUMBER_ARRAY;\n" +
               "  valueArray SDO_NUMBER_ARRAY;\n"+
               "begin\n";
        // Both arrays go into the block as literal constructor calls rather than bind parameters,
        // so they add no ? markers.
        SQL +="   rangeArray:=sdo_number_array("+valueString+");\n"+
               "   valueArray:=sdo_number_array("+numberString+");\n";

        // Source fetch; its two markers are bind parameters 1 and 2.
        SQL +="   SELECT a."+sourceColumnName+" into gr";
        SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
        SQL +=" and a."+sourceColumnName+".RASTERDATATABLE=?;\n";

        // FOR UPDATE locks the target row from this read until the UPDATE below writes gr1 back,
        // within the same transaction.
        SQL +="   SELECT a."+targetColumnName+" into gr1 ";
        SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

        // The classify call takes strategy, softClassifyMode, anomalousValue and the parallel
        // string as binds; the following UPDATE stores the modified gr1 in the target row.
        SQL +="   sdo_geor_ra.classify(gr,?,rangeArray,valueArray,?,gr1,"+q11+",?,?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
        SQL +="WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

        SQL +="end;";

        // Bind order: 1-2 source key, 3-4 target key for the select, 5 strategy, 6
        // softClassifyMode, 7 anomalousValue, 8 parallel string, 9-10 target key again for the
        // UPDATE.
        PreparedStatement ps = m_connection.prepareStatement(SQL);

        ps.setDouble(1,sourceObject.getRasterID().doubleValue()); 
        // The raster data table name is upper-cased before binding, because the block compares
        // RASTERDATATABLE by plain equality.
        ps.setString(2,sourceObject.getRasterDataTable().toUpperCase());
        ps.setDouble(3,targetObject.getRasterID().doubleValue()); 
        ps.setString(4,targetObject.getRasterDataTable().toUpperCase());
        ps.setString(5,strategy);
        ps.setString(6,softClassifyMode);
        ps.setDouble(7,anomalousValue); 
        ps.setString(8,q21);
        ps.setDouble(9,targetObject.getRasterID().doubleValue()); 
        ps.setString(10,targetObject.getRasterDataTable().toUpperCase());

        // The statement is closed in finally whether or not execute throws; no commit is issued
        // here.
        try {
            ps.execute();
        } finally {
            ps.close();
        }
    }
    public void classify(SdoGeoRaster sourceObjects[], String strategy, 
                         double[] valueArray, double[] numberArray, 
                         String softClassifyMode, SdoGeoRaster targetObject, 
                         boolean forceSoftClassify, double anomalousValue, 
                         int nthreads) throws Exception {

       // These locals start with whatever the previous lookup left; the loop below overwrites them
       // before each use.
       String sourceSchemaName = m_schemaName;
       String sourceTableName = m_tableName;
       String sourceColumnName = m_columnName;

       // The target is resolved before the loop, so its names are copied before the per-source
       // lookups change the shared fields.
       validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
       String targetSchemaName = m_schemaName;
       String targetTableName = m_tableName;
       String targetColumnName = m_columnName;

       String valueString = "";
       String numberString = "";
       String q11 = "'FALSE'"; String q21;
       q21 = null;

       if (forceSoftClassify == true)
           q11 = "'TRUE'";
       if (nthreads > 1)
           q21 = "parallel=" + nthreads;

       for (int i = 0; i < valueArray.length; i++) {
           if (valueString.length() == 0)
               valueString = valueString + valueArray[i];
           else
               valueString = valueString + "," + valueArray[i];
       }
       for (int i = 0; i < numberArray.length; i++) {
           if (numberString.length() == 0)
               numberString = numberString + numberArray[i];
           else
               numberString = numberString + "," + numberArray[i];
       }
       String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "  rangeArray SDO_NUMBER_ARRAY;\n" +
               "  valueArray SDO_NUMBER_ARRAY;\n"+
               "  georArray sdo_georaster_array;\n"+
               "begin\n";
       // georArray starts empty and gains one element per source raster in the loop below.
       SQL +="   rangeArray:=sdo_number_array("+valueString+");\n"+
               "   valueArray:=sdo_number_array("+numberString+");\n"+
               "   georArray:=sdo_georaster_array();\n";

       // For each source the block selects into gr, extends georArray and assigns gr to the new
       // last slot; gr is reused, and the assignment copies the object value into the collection.
       for (int i = 0; i < sourceObjects.length; i++) {
         validateConn(sourceObjects[i].getRasterDataTable(),sourceObjects[i].getRasterID());
         sourceSchemaName = m_schemaName;
         sourceTableName = m_tableName;
         sourceColumnName = m_columnName;
         SQL +="   SELECT a."+sourceColumnName+" into gr";
         SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
         SQL +="  and a."+sourceColumnName+".RASTERDATATABLE=?;\n";
         SQL +="  georArray.extend;\n";
         SQL +="  georArray(georArray.last):=gr;\n";
       }

        SQL +="   SELECT a."+targetColumnName+" into gr1 ";
        SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

        SQL +="   sdo_geor_ra.classify(georArray,?,rangeArray,valueArray,?,gr1,"+q11+",?,?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
        SQL +="WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

        SQL +="end;";

        PreparedStatement ps = m_connection.prepareStatement(SQL);

        // Source i takes binds 2i+1 and 2i+2; with 3 sources they fill 1-6, the target select
        // takes 7-8, strategy 9, mode 10, anomalousValue 11, parallel 12 and the UPDATE 13-14.
        for (int i = 0; i < sourceObjects.length; i++)
        {
           ps.setDouble(i*2+1,sourceObjects[i].getRasterID().doubleValue()); 
           ps.setString(i*2+2,sourceObjects[i].getRasterDataTable().toUpperCase());
        }

        // Every later index is offset by twice the source count; with an empty sourceObjects the
        // target keys land on 1 and 2.
        ps.setDouble(sourceObjects.length*2+1,targetObject.getRasterID().doubleValue()); 
        ps.setString(sourceObjects.length*2+2,targetObject.getRasterDataTable().toUpperCase());
        ps.setString(sourceObjects.length*2+3,strategy);
        ps.setString(sourceObjects.length*2+4,softClassifyMode);
        ps.setDouble(sourceObjects.length*2+5,anomalousValue); 
        ps.setString(sourceObjects.length*2+6,q21);
        ps.setDouble(sourceObjects.length*2+7,targetObject.getRasterID().doubleValue()); 
        ps.setString(sourceObjects.length*2+8,targetObject.getRasterDataTable().toUpperCase());

        try {
            ps.execute();
        } finally {
            ps.close();
        }
    }

    /**
     * Source rasters are not resolved here: SourceCursor is query text that the block opens
     * dynamically, and its rows feed the classify call.
     */
    public void classify(String SourceCursor, String strategy, 
                         double[] valueArray, double[] numberArray, 
                         String softClassifyMode, SdoGeoRaster targetObject, 
                         boolean forceSoftClassify, double anomalousValue, 
                         int nthreads) throws Exception {

       validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
       String targetSchemaName = m_schemaName;
       String targetTableName = m_tableName;
       String targetColumnName = m_columnName;

       String valueString = "";
       String numberString = "";
       String q11 = "'FALSE'"; String q21;
       q21 = null;

       if (forceSoftClassify == true)
           q11 = "'TRUE'";
       if (nthreads > 1)
           q21 = "parallel=" + nthreads;

       for (int i = 0; i < valueArray.length; i++) {
           if (valueString.length() == 0)
               valueString = valueString + valueArray[i];
           else
               valueString = valueString + "," + valueArray[i];
       }
       for (int i = 0; i < numberArray.length; i++) {
           if (numberString.length() == 0)
               numberString = numberString + numberArray[i];
           else
               numberString = numberString + "," + numberArray[i];
       }

       String SQL = ""; 
       // mycursor is a weak ref cursor so it can be opened for query text supplied at run time.
       SQL = "declare\n" +
               "  gr1 sdo_georaster;\n" +
               "  rangeArray SDO_NUMBER_ARRAY;\n" +
               "  valueArray SDO_NUMBER_ARRAY;\n" +
               "  mycursor   sys_refcursor;\n"+
               "begin\n";

       // OPEN mycursor FOR ? takes the query text as bind parameter 1.
       SQL +="   rangeArray:=sdo_number_array("+valueString+");\n"+
               "   valueArray:=sdo_number_array("+numberString+");\n"+
               "   OPEN mycursor FOR ?;\n";

       SQL +="   SELECT a."+targetColumnName+" into gr1 ";
       SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

       SQL +="   sdo_geor_ra.classify(mycursor,?,rangeArray,valueArray,?,gr1,"+q11+",?,?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
       SQL +="WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

       SQL +="end;";

       PreparedStatement ps = m_connection.prepareStatement(SQL);

       // Bind order: 1 cursor query, 2-3 target key, 4 strategy, 5 softClassifyMode, 6
       // anomalousValue, 7 parallel string, 8-9 target key for the UPDATE.
       ps.setString(1,SourceCursor); 
       ps.setDouble(2,targetObject.getRasterID().doubleValue()); 
       ps.setString(3,targetObject.getRasterDataTable().toUpperCase());
       ps.setString(4,strategy);
       ps.setString(5,softClassifyMode);
       ps.setDouble(6,anomalousValue); 
       ps.setString(7,q21);
       ps.setDouble(8,targetObject.getRasterID().doubleValue()); 
       ps.setString(9,targetObject.getRasterDataTable().toUpperCase());

       try {
           ps.execute();
       } finally {
           ps.close();
       }
    }

    public void findCells(SdoGeoRaster sourceObject, String range, 
                          String label, SdoGeoRaster targetObject, 
                          double[] valueArray, boolean overwrite, 
                          int nthreads) throws Exception {

      // Source then target are resolved, each copied out before the next lookup.
      validateConn(sourceObject.getRasterDataTable(),sourceObject.getRasterID());
      String sourceSchemaName = m_schemaName;
      String sourceTableName = m_tableName;
      String sourceColumnName = m_columnName;

      validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
      String targetSchemaName = m_schemaName;
      String targetTableName = m_tableName;
      String targetColumnName = m_columnName;

      // q10 (overwrite flag) and q30 (value list or the word null) are spliced into the text; q20
      // (parallel) is bound.
      String q10 = "'FALSE'"; String q20 = null; String q30 = "null";
      // A null or empty valueArray leaves q30 as the SQL word null, so no array is passed.
      if(valueArray!=null && valueArray.length>0) {
         q30 = "SDO_NUMBER_ARRAY(";
         for (int i = 0; i < valueArray.length; i++) {
           // The last element closes the constructor instead of adding a comma: {0, 255} gives
           // "SDO_NUMBER_ARRAY(0.0,255.0)".
           if (i != valueArray.length - 1)
              q30 = q30 + valueArray[i] + ",";
           else
              q30 = q30 + valueArray[i] + ")";
         }
      }

      if (overwrite == true)
         q10 = "'TRUE'";
      if (nthreads > 1)
         q20 = "parallel=" + nthreads;

       String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "begin\n";

        SQL +="   SELECT a."+sourceColumnName+" into gr";
        SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
        SQL +=" and a."+sourceColumnName+".RASTERDATATABLE=?;\n";

        SQL +="   SELECT a."+targetColumnName+" into gr1 ";
        SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

        // findcells receives range and label as binds, the spliced value list and overwrite flag,
        // and the parallel string as a bind.
        SQL +="   sdo_geor_ra.findcells(gr,?,?,gr1,"+q30+","+q10+",?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
        SQL +="WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

        SQL +="end;";

      PreparedStatement ps = m_connection.prepareStatement(SQL);

      // Bind order: 1-2 source key, 3-4 target key, 5 range, 6 label, 7 parallel string, 8-9
      // target key for the UPDATE.
      ps.setDouble(1,sourceObject.getRasterID().doubleValue()); 
      ps.setString(2,sourceObject.getRasterDataTable().toUpperCase());
      ps.setDouble(3,targetObject.getRasterID().doubleValue()); 
      ps.setString(4,targetObject.getRasterDataTable().toUpperCase());
      ps.setString(5,range);
      ps.setString(6,label);
      ps.setString(7,q20);
      ps.setDouble(8,targetObject.getRasterID().doubleValue()); 
      ps.setString(9,targetObject.getRasterDataTable().toUpperCase());

      try {
          ps.execute();
      } finally {
          ps.close();
      }
    }

    public boolean isOverlap(SdoGeoRaster sourceObject1, SdoGeoRaster sourceObject2, 
                          Double nullValue) throws Exception {

       // Both rasters are only read here, so neither select takes a FOR UPDATE lock.
       validateConn(sourceObject1.getRasterDataTable(),sourceObject1.getRasterID());
       String sourceSchemaName = m_schemaName;
       String sourceTableName = m_tableName;
       String sourceColumnName = m_columnName;

        // The second lookup overwrites the shared fields, which is why the first raster's names
        // were copied just above.
        validateConn(sourceObject2.getRasterDataTable(),sourceObject2.getRasterID());
        String sourceSchemaName2 = m_schemaName;
        String sourceTableName2 = m_tableName;
        String sourceColumnName2= m_columnName;

       String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "begin\n";

        SQL +="   SELECT a."+sourceColumnName+" into gr";
        SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
        SQL +=" and a."+sourceColumnName+".RASTERDATATABLE=?;\n";

        SQL += "   SELECT a."+sourceColumnName2+" into gr1 ";
        SQL +="  FROM "+sourceSchemaName2+"."+sourceTableName2+" a WHERE a."+sourceColumnName2+".rasterid=?";
        SQL +=" and a."+sourceColumnName2+".RASTERDATATABLE=?;\n";

        // The function result goes to an output marker, the fifth ? in the block after the two key
        // pairs; nullValue is the sixth.
        SQL +="   ?:=sdo_geor_ra.isOverlap(gr,gr1,?);\n" +
               "end;";

      // A CallableStatement is needed because the block returns a value through an output
      // parameter.
      CallableStatement ps = m_connection.prepareCall(SQL);

      ps.setDouble(1,sourceObject1.getRasterID().doubleValue()); 
      ps.setString(2,sourceObject1.getRasterDataTable().toUpperCase());
      ps.setDouble(3,sourceObject2.getRasterID().doubleValue()); 
      ps.setString(4,sourceObject2.getRasterDataTable().toUpperCase());
      // The result is read back as VARCHAR text.
      ps.registerOutParameter(5,Types.VARCHAR);
      // nullValue is a Double unboxed by setDouble, so passing null throws NullPointerException.
      ps.setDouble(6,nullValue);

      String str;
      try {
          ps.execute();
          str = ps.getString(5);
      } finally {
          ps.close();
      }

      // Only the text "true", in any letter case, yields true; any other returned string yields
      // false.
      if(str.equalsIgnoreCase("true"))
         return true;
      else
         return false;
    }

    public boolean isOverlap(SdoGeoRaster sourceObjects[], 
                          Double nullValue) throws Exception {

      // Leftover values from the previous lookup; each loop pass replaces them before use.
      String sourceSchemaName = m_schemaName;
      String sourceTableName = m_tableName;
      String sourceColumnName = m_columnName;

       String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "  georArray sdo_georaster_array;\n"+
               "begin\n"+
               "   georArray:=sdo_georaster_array();\n";
       // Same collection-building pattern as the array form of classify, but with no target raster
       // the source keys start at bind 1.
       for (int i = 0; i < sourceObjects.length; i++) {
         validateConn(sourceObjects[i].getRasterDataTable(),sourceObjects[i].getRasterID());
         sourceSchemaName = m_schemaName;
         sourceTableName = m_tableName;
         sourceColumnName = m_columnName;
         SQL +="   SELECT a."+sourceColumnName+" into gr";
         SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
         SQL +="  and a."+sourceColumnName+".RASTERDATATABLE=?;\n";
         SQL +="  georArray.extend;\n";
         SQL +="  georArray(georArray.last):=gr;\n";
       }

        SQL +="   ?:=sdo_geor_ra.isOverlap(georArray,?);\n" +
               "end;";

      CallableStatement ps = m_connection.prepareCall(SQL);

      for (int i = 0; i < sourceObjects.length; i++)
      {
           ps.setDouble(i*2+1,sourceObjects[i].getRasterID().doubleValue()); 
           ps.setString(i*2+2,sourceObjects[i].getRasterDataTable().toUpperCase());
      }
      // With 2 sources the keys take 1-4, the output is 5 and nullValue is 6.
      ps.registerOutParameter(sourceObjects.length*2+1,Types.VARCHAR);
      ps.setDouble(sourceObjects.length*2+2,nullValue);

      String str;
      try {
          ps.execute();
          str = ps.getString(sourceObjects.length*2+1);
      } finally {
          ps.close();
      }

      if(str.equalsIgnoreCase("true"))
         return true;
      else
         return false;
    }

    /**
     * Sources come only from the query text, so no catalog lookup is made and the name fields are
     * untouched.
     */
    public boolean isOverlap(String SourceCursor, Double nullValue) throws Exception {

       String SQL = ""; 
               SQL = "declare\n" +
               "  mycursor   sys_refcursor;\n"+
               "begin\n"+
               "   OPEN mycursor FOR ?;\n";

        SQL +="   ?:=sdo_geor_ra.isOverlap(mycursor,?);\n" +
               "end;";

      CallableStatement ps = m_connection.prepareCall(SQL);

      // Bind order: 1 cursor query text, 2 output result, 3 nullValue.
      ps.setString(1,SourceCursor); 
      ps.registerOutParameter(2,Types.VARCHAR);
      ps.setDouble(3,nullValue);

      String str;
      try {
          ps.execute();
          str = ps.getString(2);
      } finally {
          ps.close();
      }

      // Any returned text other than "true", ignoring case, gives false.
      if(str.equalsIgnoreCase("true"))
         return true;
      else
         return false;
    }

    public void rasterMathOp(String SourceCursor, String[] mathArray, 
                             String softClassifyMode, SdoGeoRaster targetObject,
                             boolean overwrite, Double anomalousValue, 
                             int nthreads) throws Exception {

      // Only the target is resolved; the sources come from the cursor query.
      validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
      String targetSchemaName = m_schemaName;
      String targetTableName = m_tableName;
      String targetColumnName = m_columnName;

      // q10 is spliced as a quoted literal, while q20 is bound and stays null for nthreads of 1 or
      // less.
      String q10 = "'FALSE'"; String q20 = null;

      if (overwrite == true)
         q10 = "'TRUE'";
      if (nthreads > 1)
         q20 = "parallel=" + nthreads;

      String SQL = ""; 
               SQL = "declare\n" +
               "  gr1 sdo_georaster;\n" +
               "  mycursor   sys_refcursor;\n" +
               "begin\n"+
               "   OPEN mycursor FOR ?;\n";

        SQL +="   SELECT a."+targetColumnName+" into gr1 ";
        SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

        // rasterMathOp receives the cursor, the expression array and softClassifyMode as binds,
        // the spliced overwrite flag, then anomalousValue and the parallel string as binds.
        SQL +="   sdo_geor_ra.rasterMathOp(mycursor,?,?,gr1,"+q10+",?,?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
        SQL +="WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

        SQL +="end;";

      PreparedStatement ps = m_connection.prepareStatement(SQL);

      // Bind order: 1 cursor query, 2-3 target key, 4 expression array, 5 softClassifyMode, 6
      // anomalousValue, 7 parallel string, 8-9 target key for the UPDATE.
      ps.setString(1,SourceCursor); 
      ps.setDouble(2,targetObject.getRasterID().doubleValue()); 
      ps.setString(3,targetObject.getRasterDataTable().toUpperCase());

      // The Java string array becomes a database collection of type MDSYS.SDO_STRING2_ARRAY,
      // resolved through a descriptor on the current connection.
      ARRAY oracleArray = new ARRAY(
          ArrayDescriptor.createDescriptor("MDSYS.SDO_STRING2_ARRAY",
          m_connection), m_connection, mathArray);

      ps.setArray(4,oracleArray);
      ps.setString(5,softClassifyMode);
      // anomalousValue is a Double, so null throws NullPointerException when unboxed.
      ps.setDouble(6,anomalousValue);
      ps.setString(7,q20);
      ps.setDouble(8,targetObject.getRasterID().doubleValue()); 
      ps.setString(9,targetObject.getRasterDataTable().toUpperCase());

      try {
          ps.execute();
      } finally {
          ps.close();
      }
    }
    public void rasterMathOp(SdoGeoRaster sourceObjects[], String[] mathArray, 
                             String softClassifyMode, SdoGeoRaster targetObject,
                             boolean overwrite, Double anomalousValue, 
                             int nthreads) throws Exception {

      // Placeholder values; every source's names are looked up again inside the loop.
      String sourceSchemaName = m_schemaName;
      String sourceTableName = m_tableName;
      String sourceColumnName = m_columnName;

      // The target is resolved before the loop, so its names are copied before the per-source
      // lookups overwrite the fields.
      validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
      String targetSchemaName = m_schemaName;
      String targetTableName = m_tableName;
      String targetColumnName = m_columnName;

      String q10 = "'FALSE'"; String q20 = null;

      if (overwrite == true)
         q10 = "'TRUE'";
      if (nthreads > 1)
         q20 = "parallel=" + nthreads;

      String SQL = ""; 
               SQL = "declare\n" +
               "  gr  sdo_georaster;\n" +
               "  georArray sdo_georaster_array;\n"+
               "  gr1 sdo_georaster;\n" +
               "begin\n"+
               "   georArray:=sdo_georaster_array();\n";

       // Each source is resolved, selected into gr and appended to georArray, with two binds per
       // source.
       for (int i = 0; i < sourceObjects.length; i++)
       {
         validateConn(sourceObjects[i].getRasterDataTable(),sourceObjects[i].getRasterID());
         sourceSchemaName = m_schemaName;
         sourceTableName = m_tableName;
         sourceColumnName = m_columnName;
         SQL +="   SELECT a."+sourceColumnName+" into gr";
         SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
         SQL +="  and a."+sourceColumnName+".RASTERDATATABLE=?;\n";
         SQL +="  georArray.extend;\n";
         SQL +="  georArray(georArray.last):=gr;\n";
       }

        SQL +="   SELECT a."+targetColumnName+" into gr1 ";
        SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

        SQL +="   sdo_geor_ra.rasterMathOp(georArray,?,?,gr1,"+q10+",?,?);\n"+
               "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
        SQL +="WHERE a."+targetColumnName+".rasterid=?";
        SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

        SQL +="end;";

      PreparedStatement ps = m_connection.prepareStatement(SQL);
      for (int i = 0; i < sourceObjects.length; i++)
      {
           ps.setDouble(i*2+1,sourceObjects[i].getRasterID().doubleValue()); 
           ps.setString(i*2+2,sourceObjects[i].getRasterDataTable().toUpperCase());
      }

      // Indexes shift by twice the source count: with 2 sources the keys fill 1-4, the target 5-6,
      // the array 7, mode 8, anomalousValue 9, parallel 10 and the UPDATE 11-12.
      ps.setDouble(sourceObjects.length*2+1,targetObject.getRasterID().doubleValue()); 
      ps.setString(sourceObjects.length*2+2,targetObject.getRasterDataTable().toUpperCase());

      ARRAY oracleArray = new ARRAY(
          ArrayDescriptor.createDescriptor("MDSYS.SDO_STRING2_ARRAY",
          m_connection), m_connection, mathArray);

      ps.setArray(sourceObjects.length*2+3,oracleArray);
      ps.setString(sourceObjects.length*2+4,softClassifyMode);
      ps.setDouble(sourceObjects.length*2+5,anomalousValue);
      ps.setString(sourceObjects.length*2+6,q20);
      ps.setDouble(sourceObjects.length*2+7,targetObject.getRasterID().doubleValue()); 
      ps.setString(sourceObjects.length*2+8,targetObject.getRasterDataTable().toUpperCase());

      try {
          ps.execute();
      } finally {
          ps.close();
      }
    }

    public void rasterMathOp(SdoGeoRaster sourceObject, String[] mathArray, 
                             String softClassifyMode, SdoGeoRaster targetObject,
                             boolean overwrite, Double anomalousValue, 
                             int nthreads) throws Exception {

      // Source then target are resolved, each copied before the next lookup.
      validateConn(sourceObject.getRasterDataTable(),sourceObject.getRasterID());
      String sourceSchemaName = m_schemaName;
      String sourceTableName = m_tableName;
      String sourceColumnName = m_columnName;

      validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
      String targetSchemaName = m_schemaName;
      String targetTableName = m_tableName;
      String targetColumnName = m_columnName;

      String q10 = "'FALSE'"; String q20 = null;

      if (overwrite == true)
         q10 = "'TRUE'";
      if (nthreads > 1)
         q20 = "parallel=" + nthreads;

      String SQL = ""; 
               SQL = "declare\n" +
               "  gr  sdo_georaster;\n" +
               "  gr0 sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "begin\n";

       SQL +="   SELECT a."+sourceColumnName+" into gr";
       SQL +="  FROM "+sourceSchemaName+"."+sourceTableName+" a WHERE a."+sourceColumnName+".rasterid=?";
       SQL +=" and a."+sourceColumnName+".RASTERDATATABLE=?;\n";

       SQL +="   SELECT a."+targetColumnName+" into gr1 ";
       SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

       // The single-raster call takes the expression array, softClassifyMode, anomalousValue and
       // the parallel string as binds, with the overwrite flag spliced in.
       SQL +="   sdo_geor_ra.rasterMathOp(gr,?,?,gr1,"+q10+",?,?);\n"+
              "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
       SQL +="WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

       SQL +="end;";

      // Bind order: 1-2 source key, 3-4 target key, 5 expression array, 6 softClassifyMode, 7
      // anomalousValue, 8 parallel string, 9-10 target key for the UPDATE.
      PreparedStatement ps = m_connection.prepareStatement(SQL);
      ps.setDouble(1,sourceObject.getRasterID().doubleValue()); 
      ps.setString(2,sourceObject.getRasterDataTable().toUpperCase());

      ps.setDouble(3,targetObject.getRasterID().doubleValue()); 
      ps.setString(4,targetObject.getRasterDataTable().toUpperCase());

      // The expression strings are converted to MDSYS.SDO_STRING2_ARRAY through the current
      // connection before binding.
      ARRAY oracleArray = new ARRAY(
          ArrayDescriptor.createDescriptor("MDSYS.SDO_STRING2_ARRAY",
          m_connection), m_connection, mathArray);

      ps.setArray(5,oracleArray);
      ps.setString(6,softClassifyMode);
      ps.setDouble(7,anomalousValue);
      ps.setString(8,q20);
      ps.setDouble(9,targetObject.getRasterID().doubleValue()); 
      ps.setString(10,targetObject.getRasterDataTable().toUpperCase());

      try {
          ps.execute();
      } finally {
          ps.close();
      }
    }

    public void rasterMathOp(SdoGeoRaster sourceObject1, SdoGeoRaster sourceObject2,
                          Double nullValue, int nbands, String AnyOrAll,
                          SdoGeoRaster targetObject, double[] bandNumberArray,
                          boolean overwrite, Double anomalousValue,
                          int nthreads) throws Exception {

       // The first source and the target are resolved here; the optional second source is resolved
       // later, right where its names are used.
       validateConn(sourceObject1.getRasterDataTable(),sourceObject1.getRasterID());
       String schemaName1 = m_schemaName;
       String tableName1 = m_tableName;
       String columnName1 = m_columnName;

       validateConn(targetObject.getRasterDataTable(),targetObject.getRasterID());
       String targetSchemaName = m_schemaName;
       String targetTableName = m_tableName;
       String targetColumnName = m_columnName;

       // q10 (overwrite) and q40 (band list or the word null) are spliced into the text, while q30
       // (parallel) is bound.
       String q10 = "'FALSE'"; String q30 = null; String q40 = "null";

       String bandStr = ""; 

       // A null or empty band list leaves q40 as null; {1, 3} gives "sdo_number_array(1.0,3.0)".
       if(bandNumberArray!=null && bandNumberArray.length>0) {
           q40 = "sdo_number_array(";
           for( int i=0; i<bandNumberArray.length; i++ )  {
                if (i > 0)
                    bandStr += ",";
                bandStr += bandNumberArray[i];
           }
           q40 += bandStr+")";
       }

       if (overwrite == true)
          q10 = "'TRUE'";
       if (nthreads > 1)
          q30 = "parallel=" + nthreads;

       String SQL = ""; 
               SQL = "declare\n" +
               "  gr  sdo_georaster;\n" +
               "  gr0 sdo_georaster;\n" +
               "  gr1 sdo_georaster;\n" +
               "begin\n";

       SQL +="   SELECT a."+columnName1+" into gr";
       SQL +="  FROM "+schemaName1+"."+tableName1+" a WHERE a."+columnName1+".rasterid=?";
       SQL +=" and a."+columnName1+".RASTERDATATABLE=?;\n";

       // With a second source the block selects it into gr0 and adds two binds; otherwise gr0 is
       // set to null, adding no binds, so the call always receives two raster arguments.
       String SQL0 = "";
       if (sourceObject2 != null)
       {
          validateConn(sourceObject2.getRasterDataTable(),sourceObject2.getRasterID());
          String schemaName2 = m_schemaName;
          String tableName2 = m_tableName;
          String columnName2 = m_columnName;

          SQL0 +="   SELECT a."+columnName2+" into gr0";
          SQL0 +="   FROM "+schemaName2+"."+tableName2+" a WHERE a."+columnName2+".rasterid=?";
          SQL0 +="   and a."+columnName2+".RASTERDATATABLE=?;\n";
       }
       else
          SQL0 += "   gr0:=null;\n";

       SQL +=SQL0;
       SQL +="   SELECT a."+targetColumnName+" into gr1 ";
       SQL +="  FROM "+targetSchemaName+"."+targetTableName+" a WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=? for update;\n";

       // The call binds nullValue, nbands and AnyOrAll, splices the band list and overwrite flag,
       // then binds anomalousValue and the parallel string.
       SQL +="   sdo_geor_ra.rasterMathOp(gr,gr0,?,?,?,gr1,"+q40+","+q10+",?,?);\n"+
              "   UPDATE "+targetSchemaName+"."+targetTableName+" a SET a."+targetColumnName+"=gr1 ";
       SQL +="WHERE a."+targetColumnName+".rasterid=?";
       SQL +=" and a."+targetColumnName+".RASTERDATATABLE=?;\n";

       SQL +="end;";

       PreparedStatement ps = m_connection.prepareStatement(SQL);
       ps.setDouble(1,sourceObject1.getRasterID().doubleValue());
       ps.setString(2,sourceObject1.getRasterDataTable().toUpperCase());

       // Every index after the first source shifts by 2 depending on sourceObject2: with it the
       // target keys are 5-6 and the last bind is 13; without it they are 3-4 and the last is 11.
       if (sourceObject2 != null)
       {
          ps.setDouble(3,sourceObject2.getRasterID().doubleValue());
          ps.setString(4,sourceObject2.getRasterDataTable().toUpperCase());

          ps.setDouble(5,targetObject.getRasterID().doubleValue());
          ps.setString(6,targetObject.getRasterDataTable().toUpperCase());

          ps.setDouble(7,nullValue);
          // nbands is bound as a long; nullValue and anomalousValue are Doubles, so null for
          // either throws NullPointerException.
          ps.setLong(8,nbands);
          ps.setString(9,AnyOrAll);
          ps.setDouble(10,anomalousValue);
          ps.setString(11,q30);
          ps.setDouble(12,targetObject.getRasterID().doubleValue());
          ps.setString(13,targetObject.getRasterDataTable().toUpperCase());
       }
       else
       {
          ps.setDouble(3,targetObject.getRasterID().doubleValue());
          ps.setString(4,targetObject.getRasterDataTable().toUpperCase());

          ps.setDouble(5,nullValue);
          ps.setLong(6,nbands);
          ps.setString(7,AnyOrAll);
          ps.setDouble(8,anomalousValue);
          ps.setString(9,q30);
          ps.setDouble(10,targetObject.getRasterID().doubleValue());
          ps.setString(11,targetObject.getRasterDataTable().toUpperCase());
       }

       try {
           ps.execute();
       } finally {
           ps.close();
       }
    }

    public void rasterUpdate(SdoGeoRaster sourceObject, Integer bandNumber,
                          String[] blockInfo, String[][] pixelInfo, 
                          double[] valueArray,
                          boolean overwrite, int nthreads) throws Exception {

      // Only one raster is involved; its names are copied before anything else can run a lookup.
      validateConn(sourceObject.getRasterDataTable(),sourceObject.getRasterID());
      String schemaName = m_schemaName;
      String tableName = m_tableName;
      String columnName = m_columnName;

      // q10 (overwrite) and q30 (value list or the word null) are spliced, while q20 (parallel) is
      // bound.
      String q10 = "'FALSE'"; String q20 = null; String q30 = "null";
      String valueString = "";
      // A null or empty valueArray leaves q30 as null; {5} gives "sdo_number_array(5.0)".
      if(valueArray!=null && valueArray.length>0) {
         q30 = "sdo_number_array(";
         for (int i = 0; i < valueArray.length; i++) {
           if (i > 0)
              valueString = valueString + ",";
           valueString = valueString+ valueArray[i];
         }
         q30 = q30+valueString+")";
      }

      String pixelString =  "SDO_STRING2_ARRAYSET(";
      if(pixelInfo != null) {
       for (int i = 0; i < pixelInfo.length; i++) {
          pixelString += "SDO_STRING2_ARRAY(";
          if(pixelInfo[i]  != null) {
              for (int j = 0; j < pixelInfo[i].length; j++) {
                  pixelString += "'"+pixelInfo[i][j]+"'";
                  if(j != (pixelInfo[i].length-1))
                      pixelString += ",";
              }
          }
          pixelString += ")";
          if(i != (pixelInfo.length-1))
              pixelString += ",";
       }
      }
      pixelString += ")";
      if (overwrite == true)
         q10 = "'TRUE'";
      if (nthreads > 1)
         q20 = "parallel=" + nthreads;
      String SQL = ""; 
               SQL = "declare\n" +
               "  gr sdo_georaster;\n" +
               "begin\n";

        SQL +="   SELECT a."+columnName+" into gr";
        SQL +="  FROM "+schemaName+"."+tableName+" a WHERE a."+columnName+".rasterid=?";
        SQL +=" and a."+columnName+".RASTERDATATABLE=?;\n";

        // Unlike the other operations, the block takes no FOR UPDATE lock and runs no UPDATE of
        // its own; it only passes gr to the package call.
        SQL +="   sdo_geor_ra.rasterUpdate(gr,?,?,?,"+q30+","+q10+",?);\n"+
               "end;";

      PreparedStatement ps = m_connection.prepareStatement(SQL);

      // Bind order: 1-2 raster key, 3 band number, 4 block info array, 5 pixel info array set, 6
      // parallel string.
      ps.setDouble(1,sourceObject.getRasterID().doubleValue()); 
      ps.setString(2,sourceObject.getRasterDataTable().toUpperCase());
      // bandNumber is unboxed through intValue, so null throws NullPointerException.
      ps.setLong(3,bandNumber.intValue());

      // blockInfo becomes an MDSYS.SDO_STRING2_ARRAY collection on the current connection.
      ARRAY oracleArray = new ARRAY(
          ArrayDescriptor.createDescriptor("MDSYS.SDO_STRING2_ARRAY",
          m_connection), m_connection, blockInfo);

      ps.setArray(4,oracleArray);

      // The two-dimensional pixelInfo array becomes an MDSYS.SDO_STRING2_ARRAYSET, each inner
      // String array forming one element.
      ARRAY oracleArraySet = new ARRAY(
          ArrayDescriptor.createDescriptor("MDSYS.SDO_STRING2_ARRAYSET",
          m_connection), m_connection, pixelInfo);

      ps.setArray(5,oracleArraySet);
      ps.setString(6,q20);

      try {
          ps.execute();
      } finally {
          ps.close();
      }
    }

    public static final int OPERATOR_ABSOLUTE = 0;
    public static final int OPERATOR_ADD = 1;
    public static final int OPERATOR_ADDCONST = 2;
    public static final int OPERATOR_DIVIDE= 3;
    public static final int OPERATOR_DIVIDECONST = 4;
    public static final int OPERATOR_EXP = 5;
    public static final int OPERATOR_INVERT = 6;
    public static final int OPERATOR_LOG = 7;
    public static final int OPERATOR_MULTIPLY = 8;
    public static final int OPERATOR_MULTIPLYCONST = 9;
    public static final int OPERATOR_SUBTRACT = 10;
    public static final int OPERATOR_SUBTRACTCONST = 11;
}
