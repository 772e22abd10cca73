package oracle.spatial.georaster.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import oracle.spatial.georaster.GeoRasterException;

/**
 * This class is to call methods for sdo_geor package
 */
public class SdoGeorPKG
{
  /**
   * The schema, table and column fields are read right after each validateConn call and copied
   * into locals, so one set of fields can serve two or three rasters. Each copy must stay between
   * its own call and the next.
   */
  private Connection         m_connection;
  private String m_schemaName;
  private String m_tableName;
  private String m_columnName;

  /**
   * Copies the source raster into the destination row. The bind order follows the placeholders in
   * the block text: source id and table, destination id and table for the locking select, then the
   * destination id and table again for the write-back.
   */
  public void copy(SdoGeoRaster srcGeoRaster, SdoGeoRaster dstGeoRaster) throws Exception
  {
    dstGeoRaster.getRasterDataTable();
    dstGeoRaster.getRasterID();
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
    // The destination row is selected for update, so it stays locked while sdo_geor changes gr1 in
    // memory. The UPDATE at the end stores the changed object back in its column.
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
    // The raster id is bound as a double in every method here.
    callableStmt.setDouble(1,srcGeoRaster.getRasterID().doubleValue());
    // The table name is compared with RASTERDATATABLE in upper case, and every table bind below
    // does the same.
    callableStmt.setString(2,srcGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(3,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(4,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.setDouble(5,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(6,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  /**
   * Merges layerName of the source raster into the destination raster, which is locked and written
   * back.
   */
  public void mergeLayers(SdoGeoRaster srcGeoRaster, String layerName, SdoGeoRaster dstGeoRaster,double [] bkValues) throws Exception
  {
    // optional blank values are passed as a trailing sdo_number_array argument
    String bkStr = "";
    // For {0.0, 255.0} the loop builds ",sdo_number_array(0.0,255.0)" from Java's double text. A
    // null or empty array leaves bkStr empty, so the call gets no trailing argument.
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
    // The blank list is spliced in as text, not bound, so it adds no placeholder. Bind 5 is the
    // layer name.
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

  /**
   * The first raster is read into gr. The raster passed as dstGeoRaster is read into gr2 and is
   * never written. Only secGeoRaster is locked and written back.
   */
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

    cmd+="   SELECT a."+secColName+" into gr1 ";
    cmd+="  FROM "+secRdt+" a ";
    cmd+="WHERE a."+secColName+"."+"rasterid=?"
         +" and a."+secColName+".RASTERDATATABLE=? for update;\n";
    // The three placeholders are bound in text order as srcLayerName, firLayerName and bandStr,
    // which places each layer name right after its raster.
    cmd+="   sdo_geor.mergeLayers(gr,?,gr2,?,?,gr1"+bkStr+");\n";
    cmd+="   UPDATE "+secRdt+" a ";
    cmd+="SET a."+secColName+"=gr1 ";
    cmd+="WHERE a."+secColName+"."+"rasterid=?"
         +" and a."+secColName+".RASTERDATATABLE=?;\n";
    cmd+="end;";
    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    // Binds: first raster 1-2, dstGeoRaster 3-4, secGeoRaster 5-6, layers and bands 7-9,
    // secGeoRaster again 10-11 for the write-back.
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

  /**
   * Mosaics the rasters in geoRasterTable and geoRasterColumn into the destination raster. An
   * empty or null table or column name is rejected before any SQL is built. Only the destination
   * raster goes through validateConn.
   */
  public void mosaic(String geoRasterTable, String geoRasterColumn,SdoGeoRaster dstGeoRaster, String rasterObjs,double [] bkValues)
     throws Exception
  {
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
    // The table and column names are bound as given, not upper-cased like the RASTERDATATABLE
    // binds.
    callableStmt.setString(3,geoRasterTable);
    callableStmt.setString(4,geoRasterColumn);
    callableStmt.setString(5,rasterObjs);
    callableStmt.setDouble(6,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(7,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  /**
   * Scales the chosen bands of the source raster into the locked destination raster. oriStr,
   * scaleStr and bandStr are bound as strings in that order.
   */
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

  /**
   * Takes sizeX and x, y instead of a scale string. Binds 5 to 8 are sizeX, oriStr, x, y, because
   * sizeX's placeholder comes first in the call text.
   */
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
    callableStmt.setLong(5,sizeX);
    callableStmt.setString(6,oriStr);
    callableStmt.setString(7,x);
    callableStmt.setString(8,y);
    callableStmt.setDouble(9,dstGeoRaster.getRasterID().doubleValue());
    callableStmt.setString(10,dstGeoRaster.getRasterDataTable().toUpperCase());
    callableStmt.execute();
    callableStmt.close();
  }

  /**
   * georaster is locked, updated and written back. i_georasterObj is only read into gr1.
   */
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
    // For {0, 0, 511, 511} this emits "area:=sdo_number_array(0,0,511,511);". With a null array or
    // any other length, area is null.
    cmd+="  area:="+isRainfall+";\n";
    cmd+="   SELECT a."+dst_colName+" into gr";
    cmd+="  FROM "+dst_rdtName+" a ";
    cmd+="WHERE a."+dst_colName+"."+"rasterid=?"
         +" and a."+dst_colName+".RASTERDATATABLE=? for update;\n";
    cmd+="   SELECT a."+sin_colName+" into gr1 ";
    cmd+="  FROM "+src_rdtName+" a ";
    cmd+="WHERE a."+sin_colName+"."+"rasterid=?"
         +" and a."+sin_colName+".RASTERDATATABLE=?;\n";
    // matchTheSRID is inlined as the string literal 'TRUE' or 'FALSE', not bound, so it takes no
    // placeholder.
    cmd+="   sdo_geor.updateRaster(gr,?,?,area,gr1,?,?,'"+((matchTheSRID)?"TRUE":"FALSE")+"'"+bkStr+");\n";
    cmd+="   UPDATE "+dst_rdtName+" a ";
    cmd+="SET a."+dst_colName+"=gr ";
    cmd+="WHERE a."+dst_colName+"."+"rasterid=?"
         +" and a."+dst_colName+".RASTERDATATABLE=?;\n";
    cmd+="end;";

    PreparedStatement callableStmt = null;
    callableStmt = m_connection.prepareStatement(cmd);
    // The georaster binds come first although i_georasterObj was validated first, because the
    // locking select on georaster precedes the source select in the block text.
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
}
