package oracle.spatial.georaster.sql;
import java.sql.Connection;

import oracle.spatial.geometry.JGeometry;

/**
 * Builds anonymous PL/SQL blocks that call SDO_GEOR procedures on rasters stored in tables. Each
 * method loads the rasters by raster ID and raster data table, runs the procedure, then writes the
 * changed raster object back with an UPDATE. Without that write-back, the change would stay in the
 * PL/SQL variable only.
 */
public class SdoGeorPKG {
  private Connection m_connection = null;
  private String m_schemaName     = null;
  private String m_tableName      = null;
  private String m_columnName     = null;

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
    // Starts empty so that, with no null values, the trailing argument is left out of the call
    // entirely. For example {0, 255} becomes ",sdo_number_array(0.0,255.0)". The leading comma is
    // needed because the text is appended straight after a literal.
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

    // The schema, table and column fields are read right after each validateConn call. Copying
    // them into locals keeps this raster's values before the next validateConn call for the other
    // raster.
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

    // SELECT INTO fails when no row matches the ID and table. That error surfaces from execute()
    // as an SQLException, and nothing is updated.
    java.sql.PreparedStatement p =  m_connection.prepareStatement(updateSQL);
    // The raster ID is bound as a double, matching the numeric rasterid attribute. An ID beyond
    // 2^53 would lose precision here.
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    // Table names are bound upper-cased. A stored RASTERDATATABLE value in another case will not
    // match.
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    // Placeholder numbers shift by one with the window. When it is null, "area:=NULL" has no
    // placeholder, so the band number binds to 6 with a window and to 5 without. Any change to the
    // block text must keep both branches in step.
    if (sourceImageWindow!=null) {
      p.setObject(3, JGeometry.store(sourceImageWindow, m_connection));
      p.setDouble(4, targetRaster.getRasterID().doubleValue());
      p.setString(5, targetRaster.getRasterDataTable().toUpperCase());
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
  /**
   * Same as the overload below, with the resampling flags bound as SQL NULL.
   */
  public void subset(SdoGeoRaster sourceRaster,
                     JGeometry sourceImageWindow,
                     String sourceInterleaveType,
                     String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue)
    throws Exception
  {
    this.subset(sourceRaster, sourceImageWindow, sourceInterleaveType,
                targetInterleaveType, targetRaster, nullValue, null);
  }

  /**
   * Here the source row is read without a lock, and the target row is locked with FOR UPDATE until
   * the transaction ends.
   */
  public void subset(SdoGeoRaster sourceRaster, JGeometry sourceImageWindow,
                     String sourceInterleaveType, String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue,
                     String resamplingFlags)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // The null value must stay a positional argument because the resampling flags follow it. So it
    // falls back to the literal null, with no leading comma, unlike the long[] overloads.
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

    // This block uses ten placeholders, in this order: source ID and table, target ID and table,
    // window, the two interleave types, resampling flags, and then the target ID and table again
    // for the UPDATE.
    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());

    p.setObject(5, JGeometry.store(sourceImageWindow, m_connection));

    p.setString(6, sourceInterleaveType);
    p.setString(7, targetInterleaveType);
    p.setString(8,resamplingFlags);

    p.setDouble(9, targetRaster.getRasterID().doubleValue());
    p.setString(10, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  /**
   * Same as the overload below, with the resampling flags bound as SQL NULL.
   */
  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     JGeometry sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue)
    throws Exception
  {
    this.subset(sourceRaster, bandNo, sourceImageWindow,
                sourceInterleaveType, targetInterleaveType,
                targetRaster, nullValue, null);
  }

  /**
   * Band-specific subset. The band number takes placeholder 5, ahead of the window, so every later
   * index is one higher than in the overload without a band.
   */
  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     JGeometry sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue, String resamplingFlags)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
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

  /**
   * The window is written into the SQL text rather than bound. Only an array of exactly four
   * values is used. A null array, or any other length, passes null to sdo_geor.subset instead of
   * failing here.
   */
  public void subset(SdoGeoRaster sourceRaster, long[] sourceImageWindow,
                     String sourceInterleaveType, String targetInterleaveType,
                     SdoGeoRaster targetRaster, double[] nullValue)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
    // For example {0, 0, 511, 511} becomes "sdo_number_array(0,0,511,511)".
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
    // Same leading-comma rule as in updateRaster: with no null values, the argument is dropped
    // from the call.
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

    // With the window and null values inlined, only eight placeholders remain.
    java.sql.PreparedStatement p =  m_connection.prepareStatement(subsetSQL);
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());

    p.setDouble(3, targetRaster.getRasterID().doubleValue());
    p.setString(4, targetRaster.getRasterDataTable().toUpperCase());
    p.setString(5, sourceInterleaveType);
    p.setString(6, targetInterleaveType);
    p.setDouble(7, targetRaster.getRasterID().doubleValue());
    p.setString(8, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  /**
   * Band number binds to placeholder 5. The window array is inlined as text right after it in the
   * call.
   */
  public void subset(SdoGeoRaster sourceRaster, int bandNo,
                     long[] sourceImageWindow, String sourceInterleaveType,
                     String targetInterleaveType, SdoGeoRaster targetRaster,
                     double[] nullValue)
    throws Exception
  {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();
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
    p.setLong(5, bandNo);
    p.setString(6, sourceInterleaveType);
    p.setString(7, targetInterleaveType);
    p.setDouble(8, targetRaster.getRasterID().doubleValue());
    p.setString(9, targetRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();
  }

  /**
   * Only the first three elements of each GCP array are written into the call. Extra elements are
   * ignored. Fewer than three throws ArrayIndexOutOfBoundsException, and a null array throws
   * NullPointerException, both before any SQL runs.
   */
  public void georeference(SdoGeoRaster sourceRaster, int sourceModelCoord,
                           int targetSRID, double[] sourceGCPs,
                           double[] targetGCPs)
    throws Exception {
    sourceRaster.getRasterDataTable();
    sourceRaster.getRasterID();

    validateConn(sourceRaster.getRasterDataTable(),
                 sourceRaster.getRasterID());
    String sourceSchemaName = this.m_schemaName;
    String sourceTableName2 = this.m_tableName;
    String sourceColumnName = this.m_columnName;

    // The source raster is both read and written back here; sourceModelCoord and targetSRID bind
    // to placeholders 3 and 4.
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
    p.setDouble(1, sourceRaster.getRasterID().doubleValue());
    p.setString(2, sourceRaster.getRasterDataTable().toUpperCase());
    p.setLong(3, sourceModelCoord);
    p.setLong(4, targetSRID);
    p.setDouble(5, sourceRaster.getRasterID().doubleValue());
    p.setString(6, sourceRaster.getRasterDataTable().toUpperCase());
    p.execute();
    p.close();

  }

  /**
   * Writes the bitmap mask of the given band of the source into the target raster. The target row
   * is locked while the source row is only read.
   */
  public void getBitmapMask(SdoGeoRaster sourceRaster, int bandNo,
                            String sourceInterleaveType,
                            SdoGeoRaster targetRaster)
    throws Exception {
    targetRaster.getRasterDataTable();
    targetRaster.getRasterID();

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

    // Eight placeholders in this order: source ID and table, target ID and table, band number,
    // interleave type, and then the target ID and table again for the UPDATE.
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


}
