package oracle.spatial.georaster.sql;

import java.sql.CallableStatement;

import oracle.spatial.geometry.JGeometry;

/**
 *  PL/SQL packaged function wrapper class for the GeoRaster type.
 */
public class SdoGeorPKG {
  public class SdoGeorGCP {
    public String pointID;
    public String description;
    public int pointType;
    public int cellDimension;
    public double[] cellCoordinates;
    public int modelDimension;
    public double[] modelCoordinates;
    public double[] accuracy;
    public int status;
  }

  public class SdoGeorGCPRefType {
    public String FFMethodType;
    public int numberGCP;
    public SdoGeorGCP[] gcps;
    public double[] solutionAccuracy;
  }
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;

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

  public java.math.BigDecimal[] evaluateDouble(SdoGeoRaster geor, int hcoord, int wcoord,
                                               int bandNo, String resamplingType,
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

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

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

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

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

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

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

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();
    return value;
  }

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
    String gcpStr = getGCPString(gcp);
    String outputAcc = "true";
    
    if (outputAccuracy != null && outputAccuracy.booleanValue() == false)
    	outputAcc = "false";
    
    
    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.georeference(gr,?,?," + gcpStr +",'" + outputAcc + "',?,?,?);\n" +
      "end;";

    
    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setString(4, ffMethodType);
    stmnt.setLong(5, nrGCP);
    stmnt.setLong(6, accIndex.intValue());
    stmnt.setLong(7, numAccIndexes.intValue());
    stmnt.setString(8, interim);   

    stmnt.execute();

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;
  }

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
      gcpRefStr = "SDO_GEOR_GCPGEOREFTYPE(" + "'" + ffMethodType + "'," + gcpRef.numberGCP +
                  "," + getGCPString(gcpRef.gcps) + ",";

      String faaStr = "null";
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
    
    String outputAcc = "true";
    
    if (outputAccuracy != null && outputAccuracy.booleanValue() == false)
    	outputAcc = "false";

    String queryStatement =
      "declare\n" + "  gr sdo_georaster;\n" + "begin\n" + "   SELECT a." + column + " into gr " +
      "  FROM " + schema + "." + table + " a WHERE a." + column + "." +
      "rasterid=?" + " and a." + column + ".RASTERDATATABLE=? for update ;\n" +
      "   ?:=sdo_geor.georeference(gr," + gcpRefStr + ",'" + outputAcc + "',?,?,?);\n" +
      "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setLong(4, accIndex.intValue());
    stmnt.setLong(5, numAccIndexes.intValue());
    stmnt.setString(6, interim);

    stmnt.execute();

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;

  }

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
      "   ?:=sdo_geor.georeference(gr,?,?,?,?);\n" + "end;";

    CallableStatement stmnt = getConnection().prepareCall(queryStatement);

    stmnt.setDouble(1, geor.getRasterID().doubleValue());
    stmnt.setString(2, geor.getRasterDataTable().toUpperCase());
    stmnt.registerOutParameter(3, java.sql.Types.ARRAY, "MDSYS.SDO_NUMBER_ARRAY");
    stmnt.setString(4, interim);
    stmnt.setLong(5, accIndex.intValue());
    stmnt.setLong(6, numAccIndexes.intValue());
    stmnt.setString(7, useGCPs);

    stmnt.execute();

    value = (java.math.BigDecimal[])(java.math.BigDecimal[])stmnt.getArray(
      3).getArray();

    stmnt.close();

    return value;

  }

}
