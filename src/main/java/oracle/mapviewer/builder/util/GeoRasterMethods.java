package oracle.mapviewer.builder.util;

import java.awt.geom.Rectangle2D;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.georaster.rasterio.GeoRasterAdapter;
import oracle.sql.STRUCT;

public class GeoRasterMethods 
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  public GeoRasterMethods()
  {
  }

  /**
   * Create a Georaster table that is defined by a georasterTable parameters
   * in the dataSource
   *
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param idColumn the name of the first column in the table which is of type number
   * @param georasterColumn the name for the column which is of Georaster type;
   * such as RASTER1
   *
   */
  public static boolean CreateGeoRasterTable( String dataSource, String georasterTable,
                                              String idColumn,String georasterColumn)
  {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    CallableStatement      callstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
      
      log.info("Creating GeoRaster Table...");
      String createTable = null;
      
      if(idColumn == null)
      {
        createTable = "create table " + georasterTable + "(" + georasterColumn + " mdsys.sdo_georaster)";
      }
      else
      {
      createTable = "create table " + georasterTable + " (" + idColumn + " NUMBER, " +
                          georasterColumn + " mdsys.sdo_georaster)";
      }
      
      log.finest(createTable);
      
      pstmt = conn.prepareStatement(createTable);
      
      pstmt.execute();
      
      log.info("Calling DML trigger...");
      
      // need to call the method createDMLTrigger() on the table which is been
      //  created for checkin and checkout georaster which need to be locked
       log.finest("Call procedure:\n" + 
         "declare\n"+   
         "begin\n" + 
         "sdo_geor_utl.createDMLTrigger('" + georasterTable + "','" + 
         georasterColumn + "');\n" + 
         "commit;\n" + 
         "end;\n");
      
       callstmt = conn.prepareCall("declare\n"+   
         "begin\n" + 
         "sdo_geor_utl.createDMLTrigger('" + georasterTable + "','" + 
         georasterColumn + "');\n" + 
         "commit;\n" + 
         "end;\n");
       
       callstmt.execute();
    }
    catch(Exception ex)
    {
      flushError(null, ex); 
      return false;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
      
      if(callstmt != null)
        try{callstmt.close();}catch(Exception ex){};
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
  }
  
  /**
   * create the related raster table
   *
   * @param dataSource the name of the datasource
   * @param rasterTable the name of related raster table 
   *
   */
  public static boolean CreateRasterDataTable( String dataSource, String rasterTable)
  {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
      
      log.info("Creating raster data table...");
      
      final String createRDT = "create table " + rasterTable + " of mdsys.sdo_raster " + 
        "(primary key (rasterId, pyramidLevel, bandBlockNumber," +
         "rowBlockNumber, columnBlockNumber))" + 
         " lob(rasterblock) store as (nocache nologging)";

      log.finest(createRDT);
      
      pstmt = conn.prepareStatement(createRDT);
      pstmt.execute();
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
  }
  
  /**
   * Import a georaster object and create a related raster Data table based on input values
   * <br>It return a rasterId of type double, that is a primary key for the both the georaster
   *  object and it's raster data table
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param filename the name of the file to get imported into georaster
   * @param format the format of the file 
   * @param tfwFile the world file to import along with the image, or null
   * @return rasterid of type double which is a unique Id for the is for the georaster object
   * and its associated raster data table and 0 if an error happend
   *
   */
  public static double ImportImage( String dataSource, 
                                    String georasterTable,
                                    String georasterColumn,
                                    String rasterTable,
                                    String filename,
                                    String format,
                                    String tfwFile)  
  {                                    
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    CallableStatement      callstmt = null;
    PreparedStatement      st = null;
    ResultSet              rs = null;
    double                 new_raster_id = 0;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String impStr = "";
      if (tfwFile == null)
      {
        impStr = "mdsys.sdo_geor.importFrom(md_geor, '', '" + format + "', 'file',\n" +
                 " '" + filename + "');\n";
      }
      else
      {
        impStr = "mdsys.sdo_geor.importFrom(md_geor, '', '" + format + "', 'file',\n" +
                 " '" + filename + "','WORLDFILE','FILE',\n'" + tfwFile + "');\n";
      }
      
      callstmt = conn.prepareCall("declare \n" +
        "md_geor MDSYS.SDO_GEORASTER;\n" + "rasterid NUMBER;\n" + 
        "begin\n" + "insert into " + georasterTable + "\n" +
         " values(mdsys.sdo_geor.init('" + rasterTable + "') );\n" + 
         "select max(raster_id) into rasterid from user_sdo_geor_sysdata \n" + 
         " where table_name = '" + georasterTable.toUpperCase() + "'\n" + 
         " and rdt_table_name = '" + rasterTable.toUpperCase() + "'\n;" +
         "select tbgeor." + georasterColumn + " into md_geor \n" + "from " + 
         georasterTable + " tbgeor where \n" + 
         "tbgeor." + georasterColumn + ".rasterid = rasterid for update;\n" + impStr + 
         "update " + georasterTable + " tbgeor set tbgeor." + georasterColumn +  
         " = md_geor where \n" + "tbgeor." + georasterColumn + ".rasterid = rasterid;\n" + 
         "commit;\n" + "end;\n");
      
      callstmt.execute();
      
      String ridquery = "select max(raster_id) from user_sdo_geor_sysdata where table_name = :1" +
            " and rdt_table_name = :2";
      
      st = conn.prepareStatement(ridquery);
      st.setString(1,georasterTable.toUpperCase());
      st.setString(2,rasterTable.toUpperCase());
      rs = st.executeQuery();
      if(rs.next())
      {
        new_raster_id = rs.getDouble(1);
      }
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return 0.0d;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
      
      if(callstmt != null)
        try{callstmt.close();}catch(Exception ex){};
      
      if( rs != null )
       try{ rs.close(); } catch(Exception re){};
        
      if( st != null )
      try{ st.close(); } catch(Exception re){};
          
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return new_raster_id;
  }
  
  /**
   * Load a georaster object and a related raster Data table with base image data based on input values
   * <br>It update the georaster object for the given rasterid
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the
   * @param imageFileName the name of the base image to get loaded into GeoRaster
   * @param rasterid of type double 
   * @param blockSize to used for tiling the image; <=0 means to use the default block size
   * @return the rasterid of type double which is a unique Id for georaster object/
   * its associated raster data table and 0 if an error happend
   */

  public static double ImportImage( String dataSource, 
                                    String georasterTable,
                                    String georasterColumn,                                    
                                    String rasterTable,
                                    String imageFileName,
                                    double rasterid, int blockSize)
  {     
     if (dataSource == null || georasterTable == null || georasterColumn == null || 
         rasterTable == null || imageFileName == null || rasterid < 1)
     {
       return 0.0d;
     }
     
     Connection             conn = null;
     OraclePreparedStatement      qstmt =  null; 
     OraclePreparedStatement      ustmt =  null;
     ResultSet               qrs = null;
     
     try {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       conn = adb.getConnection();   
       boolean commitMode = conn.getAutoCommit();
       conn.setAutoCommit(false);
       
       String q = "SELECT " + georasterColumn + " FROM " + georasterTable + " a where a." + 
          georasterColumn + ".rasterid = ? and a." + georasterColumn + ".rasterdatatable = ? FOR UPDATE";              
       String u = "UPDATE " + georasterTable + " a SET a." + georasterColumn + " = ? WHERE a." + 
          georasterColumn + ".rasterid = ? " +
          "and a." + georasterColumn + ".rasterdatatable = ?";  
      
       qstmt =(OraclePreparedStatement) conn.prepareStatement(q); 
       ustmt =(OraclePreparedStatement) conn.prepareStatement(u);
       
       STRUCT oldGeor = null;
       STRUCT newGeor = null;
       
       qstmt.setDouble(1, rasterid);
       qstmt.setString(2, rasterTable.toUpperCase());
       qrs = qstmt.executeQuery();
       
       if (qrs.next()) {
         oldGeor = (STRUCT)qrs.getObject(1);
       }
       else {
         log.warning("No georaster object exists at rasterid = " + rasterid + ", RDT = " +
           rasterTable.toUpperCase());
         return 0.0d;
       }
       String storageParams = null;
       if (blockSize > 0) {
         storageParams = "blocksize=(" + blockSize + "," + blockSize + ")";
       }
       // load the file into Georaster with specified tiling
       newGeor = GeoRasterAdapter.loadFromFile("", imageFileName, null, null, storageParams, oldGeor, conn);       
       
       
       //Update
       if (newGeor != null) 
       {
         ustmt.setObject(1, newGeor);
         ustmt.setDouble(2, rasterid);
         ustmt.setString(3, rasterTable.toUpperCase());
         ustmt.execute();
         
         conn.commit();
         return rasterid;
       }
       else {
         log.warning("\nThe georaster object is not loaded correctly!!");
         return 0.0d;
       }
     }
     catch(Exception ex)
     {
       flushError(null,ex);
       return 0.0d;
     }
     finally
     {
       if(qstmt != null)
         try{qstmt.close();}catch(Exception ex){};
         
      if(ustmt != null)
        try{ustmt.close();}catch(Exception ex){};
         
      if( qrs != null )
        try{ qrs.close(); } catch(Exception re){};
             
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
     }
  }
              
  /**
   * Create a DML locked Georaster object in a georaster Table based on input values 
   * <br>It return a rasterId of type double, that is a primary key for the georaster
   * <br>Note: this method should be only tested for table without rasterDataTable
   *  object but yet need to be created and not loaded
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param idColumn the name of the georaster table column that receives the id; no update
   * is performed if it is null
   * @return rasterid of type double which is a unique Id for the is for the georaster object
   * and its associated raster data table and 0 if an error happened
   */
  public static double CreateGeoRasterRecord( String dataSource, String georasterTable,
                                              String georasterColumn, String rasterTable,
                                              String idColumn)  
  {
     if (dataSource == null || georasterTable == null || georasterColumn == null || 
         rasterTable == null) 
     {
       return 0.0d;
     }
     
     Connection             conn = null;  
     CallableStatement      callstmt = null;
     PreparedStatement      st = null;
     ResultSet              rs = null;
     double                 new_raster_id = 0;
     
     try
     {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       conn = adb.getConnection();
            
       // find the latest raster id
       String ridquery = "select max(raster_id) from user_sdo_geor_sysdata where table_name = :1" +
            " and rdt_table_name = :2";
            
        st = conn.prepareStatement(ridquery);
        st.setString(1, georasterTable.toUpperCase());
        st.setString(2, rasterTable.toUpperCase());        
        rs = st.executeQuery();
        
        if(rs.next()) {
          new_raster_id = rs.getDouble(1);        
        }
        rs.close();
        st.close();        
        
        // increase new_raster_id and use it for insert
        new_raster_id += 1;

        callstmt = conn.prepareCall("declare \n" +"begin\n" +
         "insert into " + georasterTable + " (" + georasterColumn + ")\n" +
         " values(mdsys.sdo_geor.init('" + rasterTable + "'," + new_raster_id + ") );\n" + 
         "commit;\n" + "end;\n");
      
        callstmt.execute();
        
        // update the id column if one is passed        
        if (idColumn != null && new_raster_id > 0) 
        {
          String updquery = "update " + georasterTable + " grtb set grtb." + idColumn + "=?" + 
            " where grtb." + georasterColumn + ".rasterid=?";
          st = conn.prepareStatement(updquery);
          st.setDouble(1,new_raster_id);
          st.setDouble(2,new_raster_id);
          st.executeUpdate();
        }
      
      }
      catch(Exception ex)
      {
        flushError(null, ex);
        return 0.0d;
      }
      finally
      {
        if(callstmt != null)
          try{callstmt.close();}catch(Exception ex){};
          
        if( rs != null )
          try{ rs.close(); } catch(Exception re){};
        
        if( st != null )
          try{ st.close(); } catch(Exception re){};
       
        if(conn != null)
          try{conn.close();}catch(Exception ex){};
      }
      return  new_raster_id;
  }

  /**
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param rasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   * @param Srid the SRID of the coordinate system
   * @param ulX the x-coordinate of the upper left corner of the image
   * @param ulY the y-coordinate of the upper left corner of the image
   * @param resX the resolution in the x-dimension
   * @param resY the resolution in the y-dimension
   * @param rotX the rotation in the x-dimension
   * @param rotY the rotation in the y-dimension
   * @param modelLocation the location of the reference cell: 0 UL, 1 UR, 2 LL, 3 LR, 4 Center
   * @return true if no error is thrown
   */
  public static boolean Georeference(String dataSource, String georasterTable,
                                     String georasterColumn, String rasterTable,
                                     double rasterId,int Srid, double ulX, 
                                     double ulY, double resX, double resY, 
                                     double rotX, double rotY, int modelLocation) 
  {
     Connection             conn = null; 
     CallableStatement      callstmt = null;
     
     try
     {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       conn = adb.getConnection();
            
       callstmt = conn.prepareCall("DECLARE\n  grSel sdo_georaster;\nBEGIN\n" + 
         "  select grMBtable." + georasterColumn + " into grSel\n" + 
         "    from " + georasterTable + " grMBtable where grMBtable." + 
          georasterColumn +
         ".rasterid = " + rasterId + " and grMBtable." + georasterColumn + 
         ".rasterdatatable = " + "'" + rasterTable.toUpperCase() + "' for update;\n" + 
         "  sdo_geor.georeference(grSel," + Srid + "," + modelLocation + ",\n" +
         " sdo_number_array(" + resX + "," + rotX + "," + ulX + "),\n" + 
         " sdo_number_array(" + rotY + "," + resY + "," + ulY + "));\n" + 
         "  update " + georasterTable + " grMBtable set grMBtable." + georasterColumn +
         " = grSel where grMBtable." + georasterColumn + ".rasterid = " + 
         rasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = " + 
         "'" + rasterTable.toUpperCase() + "';\n" + 
         "  COMMIT;\n" + 
         "END;");
     
       callstmt.execute();
     }
     catch(Exception ex)
     {
       flushError(null, ex);
       return false;
     }
     finally
     {
       if(callstmt != null)
         try{callstmt.close();}catch(Exception ex){};
      
       if(conn != null)
         try{conn.close();}catch(Exception ex){};
     }
    
     return true;
  }

  /**
   * Method to update the generated spatial extent from
   * processing the raster data
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param rasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   */
  public static boolean UpdateSpatialExtent(String dataSource, String georasterTable,
      String georasterColumn, String rasterTable, double rasterId) 
  {
     Connection             conn = null; 
     CallableStatement      callstmt = null;
     
     try
     {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       conn = adb.getConnection();
            
       callstmt = conn.prepareCall("DECLARE\n  sdoGeom sdo_geometry;\nBEGIN\n" +
        "  SELECT sdo_geor.generateSpatialExtent(grMBtable." + georasterColumn + ") INTO sdoGeom\n" +
        "          FROM " + georasterTable + " grMBtable WHERE grMBtable." + 
        georasterColumn + ".rasterid = " + rasterId + " and grMBtable." + 
        georasterColumn + ".rasterdatatable = " + "'" + rasterTable.toUpperCase() + "' for update;\n" +
        "  UPDATE " + georasterTable + " grMBtable SET grMBtable." + georasterColumn + 
        ".spatialextent = sdoGeom WHERE grMBtable." + georasterColumn + ".rasterId = " + 
        rasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = " + 
        "'" + rasterTable.toUpperCase() + "';\n" + 
          "  COMMIT;\n" + 
          "END;" );
     
       callstmt.execute();
     }
     catch(Exception ex)
     {
       flushError(null, ex);
       return false;
     }
     finally
     {
       if(callstmt != null)
         try{callstmt.close();}catch(Exception ex){};
      
       if(conn != null)
         try{conn.close();}catch(Exception ex){};
     }
    
     return true;
  }
  /**
   * Method to extract the spatial extent of a specified GeoRaster object.
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param rasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   */
  public static Rectangle2D GetSpatialExtent(String dataSource, String georasterTable,
                                                      String georasterColumn, String rasterTable,
                                                      double rasterId) 
  {
    Rectangle2D    mbr = null;
    Connection     conn = null;
    PreparedStatement   pstmt = null;
    ResultSet      rs = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String getSE = "select  grMBtable." + 
      georasterColumn + ".spatialextent from " +  georasterTable + " grMBtable WHERE grMBtable." + 
      georasterColumn +  ".rasterid = ?" + 
      " and grMBtable." + georasterColumn + ".rasterdatatable = ?";
      pstmt = conn.prepareStatement(getSE);
      pstmt.setDouble(1, rasterId);
      pstmt.setString(2, rasterTable.toUpperCase());
      rs = pstmt.executeQuery();
      if (rs.next()) 
      {
        STRUCT st=(STRUCT)rs.getObject(1);
        JSDOGeometry geom = JSDOGeometry.loadFromDB(st);
        if( geom == null) 
          return null;
        double[] rect = geom.getMBR();
        if( rect == null )
          return null;
        mbr = new Rectangle2D.Double(rect[0], rect[1], rect[2]-rect[0], rect[3]-rect[1]);
       
      }
      else 
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return null;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
      
      if(rs != null)
        try{rs.close();}catch(Exception ex){};
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    return mbr;
  }

  /**
   * Method to generate all pyramid levels for a specified raster object with all
   * raster bands and a specified resampling method.
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * associated raster data table
   * @param rasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   * @param levels  the number of pyramid levels to create; <=0 => all levels
   * @param resampling the resampling mode NN, BILINEAR, AVERAGE4, AVERAGE16, or CUBIC
   */
  public static boolean GeneratePyramidLevels(String dataSource, String georasterTable,
                                     String georasterColumn, String rasterTable,
                                     double rasterId, int levels, String resampling) 
  {
    String mode = "NN";
    
    if (resampling != null)
    {
      if (resampling.equalsIgnoreCase("NN") ||
          resampling.equalsIgnoreCase("BILINEAR") ||
          resampling.equalsIgnoreCase("AVERAGE4") ||
          resampling.equalsIgnoreCase("AVERAGE16") ||
          resampling.equalsIgnoreCase("CUBIC"))
      {
        mode = resampling.toUpperCase();
      }
      else
      {
        System.out.println("Invalid resampling mode. NN will be used");
      }
    }
    else
    {
      log.warning("Resampling mode is null. NN will be used.");
    }
            
    String parameters = "";
      
    if (levels > 0)
    {
      parameters += ",'rLevel=" + levels;
      
      if (mode.length()>0)   
        parameters += ", resampling=" + mode + "'";
      else
        parameters += "'";
    }   
    else  
    {
      parameters += ",'resampling=" + mode + "'"; 
    }
    
    Connection             conn = null; 
    CallableStatement      callstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
      
      callstmt = conn.prepareCall("declare\n" + 
        "  grSel mdsys.sdo_georaster;\nbegin\n" + 
        "  select grMBtable." + georasterColumn + " into grSel\n" + 
        "    from " + georasterTable + " grMBtable where grMBtable." + 
        georasterColumn + ".rasterid = " + rasterId + " and grMBtable." + 
        georasterColumn + ".rasterdatatable = " + "'" + rasterTable.toUpperCase() + "' for update;\n" + 
        "  sdo_geor.generatePyramid(grSel" + parameters + ");\n" + 
        "  update " + georasterTable + " grMBtable set grMBtable." + 
        georasterColumn + " = grSel where grMBtable." + georasterColumn + 
        ".rasterid = " + rasterId + " and grMBtable." + georasterColumn + 
        ".rasterdatatable = " + "'" + rasterTable.toUpperCase()
        + "';\n" + "  commit;\n" + "end;");

      callstmt.execute();
      return true;
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if(callstmt != null)
        try{callstmt.close();}catch(Exception ex){};
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
  }
  
  public static boolean CreateMetadata( String dataSource, String georasterTable,
                                        String georasterColumn,double llX,
                                        double llY,double urX, 
                                        double urY, double tol, int Srid)                                   
  {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    
      // Clean up metadata, otherwise metadata insertion will fail
      try {
        AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
        conn = adb.getConnection();
        String deleteMeta = "delete from user_sdo_geom_metadata  where table_name = '" 
          + georasterTable.toUpperCase() +"' " + "and column_name = '" +
          georasterColumn.toUpperCase() + ".SPATIALEXTENT'";
      
        pstmt = conn.prepareStatement(deleteMeta);
        pstmt.execute();
      }
      catch (Exception ex) {
        // ignore
      }
      finally {
        if(pstmt != null)
          try{pstmt.close();}catch(Exception ex){};
      }
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
      
      // Clean up spatial index, otherwise metadata insertion will fail
      pstmt = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
        conn = adb.getConnection();
              
        String query = "select index_name from user_sdo_index_info where table_name = :1"
              + " and column_name = :2"; 
        String indexName = null;
        stmt = conn.prepareStatement(query);
        stmt.setString(1, georasterTable.toUpperCase());
        stmt.setString(2, georasterColumn.toUpperCase() + ".SPATIALEXTENT");
        rs = stmt.executeQuery();
        if(rs.next()) {           
          indexName = rs.getString(1);           
        }
        
        if (indexName != null) {   
          String deleteIndex = "drop index " + indexName;
          pstmt = conn.prepareStatement(deleteIndex);
          pstmt.execute();
        }
      }
      catch(Exception ex)
      {
        // ignore
      }
      finally
      {
        if(pstmt != null)
          try{pstmt.close();}catch(Exception ex){};
        
        if( stmt != null )
          try { stmt.close(); } catch(Exception ex){};
        
        if( rs != null )
          try { rs.close(); } catch(Exception ex){};
        
        if(conn != null)
          try{conn.close();}catch(Exception ex){};
      }
      
      // Insert a row into user_sdo_geom_metadata and create the spatial index.
      pstmt = null;
      try
      {
        AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
        conn = adb.getConnection();
            
        String insertMeta = "insert into user_sdo_geom_metadata values ('" +
        georasterTable.toUpperCase() + "'," + "'" + georasterColumn.toUpperCase() + 
        ".SPATIALEXTENT'," + "sdo_dim_array(" + "sdo_dim_element('X'," + 
        llX + "," + urX + "," + tol +  ")," + "sdo_dim_element('Y'," + llY + "," +
        urY + "," + tol + ")),"  + Srid + ")";
        
        log.info("Inserting metadata entry...");
        
        pstmt = conn.prepareStatement(insertMeta);
        pstmt.execute();

        // create a spatialextent index on the georaster_table
        String createIndex = "create index " + georasterTable.toUpperCase() + "_RTREEIDX "+
                       "on " + georasterTable + "(" + georasterColumn + ".spatialextent)" + 
                       " indextype is mdsys.spatial_index";
      
        log.info("Creating spatial index...");                 
        pstmt = conn.prepareStatement(createIndex);
        pstmt.execute();
      
        conn.commit();
      }
      catch(Exception ex)
      {
        flushError(null, ex);
        return false;
      }
      finally
      {
        if(pstmt != null)
          try{pstmt.close();}catch(Exception ex){};
        
        if(conn != null)
          try{conn.close();}catch(Exception ex){};
      }
      return true;
  }

  /**
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the 
   * @param georasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   * @param SRid the SRID of the coordinate system
   * @param resolutionX the resolution in the x-dimension
   * @param resolutionY the resolution in the y-dimension
   * @return true if no error is thrown
   */
  public static boolean UpdateSRS(String dataSource, String georasterTable,
                                     String georasterColumn, String rasterTable,
                                     double georasterId,int SRid, 
                                     double resolutionX, double resolutionY)
  {
    Connection             conn = null; 
    CallableStatement      callstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      callstmt = conn.prepareCall("DECLARE\n  grSel sdo_georaster;\n  srs sdo_geor_srs;\n" + 
        "BEGIN\n" + "  select grMBtable." + georasterColumn + " into grSel\n" + "    from " + 
        georasterTable + " grMBtable where grMBtable." + georasterColumn + ".rasterid = " + 
        georasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = " +
        "'" + rasterTable.toUpperCase() + "';\n" + " srs := sdo_geor.getSRS(grSel);\n" + 
        " srs.srid := " + SRid + ";\n" +  
        " srs.spatialResolution := sdo_number_array(" + resolutionX + "," + 
        resolutionY + ");\n" + 
        " sdo_geor.setSRS(grSel, srs);\n" +  
        "  update " + georasterTable + " grMBtable set grMBtable." + 
        georasterColumn + " = grSel where grMBtable." + georasterColumn + 
        ".rasterid = " + georasterId + " and grMBtable." + 
        georasterColumn + ".rasterdatatable = " + "'" + 
        rasterTable.toUpperCase() + "';\n" + 
        " COMMIT;\n" + "END;");

      callstmt.execute();
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if(callstmt != null)
        try{callstmt.close();}catch(Exception ex){};
      
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
  }
  /**
   * Returns true if georasterTable exisits in the database uder the user scheme
   *
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   *
   */
public static boolean GeoRasterTableExists(String dataSource, String georasterTable)
  {                                    
    if (dataSource == null || georasterTable == null) return false;
    
    int count = 0;
    Connection             conn = null; 
    PreparedStatement      st = null;
    ResultSet              rs = null;
            
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String querystr = "SELECT count(*) from user_sdo_geor_sysdata where table_name = :1";
      
      st = conn.prepareStatement(querystr);
      st.setString(1, georasterTable.toUpperCase());
      
      rs = st.executeQuery();
      if(rs.next())
      {
        count = rs.getInt(1);
      } 
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    finally
    {
      if( rs != null )
       try{ rs.close(); } catch(Exception re){};
        
      if( st != null )
      try{ st.close(); } catch(Exception re){};
          
      if(conn != null)
        try{conn.close();}catch(Exception re){};
    }
        
    if (count > 0) return true;
    else return false;
    
  }
  
/**
   * Tests if the georasterTable parameter is a table with a georaster column
   *
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   *
   */
 public static boolean isGeoRasterTable(String dataSource, String georasterTable)
  {
    if (dataSource == null || georasterTable == null) return false;
    
    Connection             conn = null; 
    PreparedStatement      st = null;
    ResultSet              rs = null;
        
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String querystr = "select table_name from all_tab_cols where data_type = " + 
                        "?  and table_name = ?" ;
      
      st = conn.prepareStatement(querystr);
      st.setString(1, "SDO_GEORASTER");
      st.setString(2, georasterTable.toUpperCase());
      rs = st.executeQuery();
      
      if (rs.next()) return true;
      else return false;
      
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    finally
    {
      if( rs != null )
        try{ rs.close(); } catch(Exception re){};
      
      if( st != null )
        try{ st.close(); } catch(Exception re){};
          
      if(conn != null)
        try{conn.close();}catch(Exception re){};
    }
  }

/**
 * Returns true if georaster RDT table exisits in the database uder the user scheme
 *
 * @param dataSource the name of the datasource
 * @param rasterTable the name of Raster Data table table
 *
 */
  public static boolean GeoRasterRDTTableExists(String dataSource, String rasterTable)
  {                                    
    if (dataSource == null || rasterTable == null) return false;
    
    int count = 0;
    Connection             conn = null; 
    PreparedStatement      st = null;
    ResultSet              rs = null;
            
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String querystr = "SELECT count(*) from user_sdo_geor_sysdata where rdt_table_name = :1";
      
      st = conn.prepareStatement(querystr);
      st.setString(1, rasterTable.toUpperCase());
      
      rs = st.executeQuery();
      if(rs.next())
      {
        count = rs.getInt(1);
      } 
      
      if(count == 0) // need to check if the table exists but not as a result of being created from the 
      // wizard; so checking if its columns conforms to that of RDT
      {             
        rs.close();
        st.close();
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("BLOCKMBR");
        columns.add("RASTERBLOCK");
        columns.add("COLUMNBLOCKNUMBER");
        columns.add("ROWBLOCKNUMBER");
        columns.add("BANDBLOCKNUMBER");
        columns.add("PYRAMIDLEVEL");
        columns.add("RASTERID");
        
        querystr = "select column_name from all_tab_columns where table_name = ?";
        st = conn.prepareStatement(querystr);
      
        st.setString(1, rasterTable.toUpperCase());
        
        rs = st.executeQuery();
        while (rs.next())
        {
          String column = rs.getString(1);
          if (column == null || !(columns.contains(column.toUpperCase())) ) 
            return false;
          else
            count++;
        }
        
        if (count != 7 )
          count = 0;
      }          
    }
    catch(Exception ex)
    {
      return false;
    }
    finally
    {
      if( rs != null )
       try{ rs.close(); } catch(Exception re){};
      if( st != null )
        try{ st.close(); } catch(Exception re){};
      if(conn != null)
        try{conn.close();}catch(Exception re){};
    }
    
    if (count > 0) return true;
    else return false;
  }
  
  /**
   * Returns true if georasterTable and georasterColumn exisit in the database
   *
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   *
   */
  public static boolean GeoRasterTableExists(String dataSource, String georasterTable,
                                             String georasterColumn)
  {                                    
    if (dataSource == null || georasterTable == null || georasterColumn == null ) 
      return false;
    int count = 0;
    Connection             conn = null; 
    PreparedStatement      st = null;
    ResultSet              rs = null;
            
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      String querystr = "SELECT count(*) from user_sdo_geor_sysdata where table_name = :1" +
                        " and column_name = :2";
      st = conn.prepareStatement(querystr);
      st.setString(1, georasterTable.toUpperCase());
      st.setString(2, georasterColumn.toUpperCase());
      
      rs = st.executeQuery();
      
      if(rs.next())
      {
        count = rs.getInt(1);
      }     
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    finally
    {
      if( rs != null )
        try{ rs.close(); } catch(Exception re){};
      if( st != null )
        try{ st.close(); } catch(Exception re){};
      if(conn != null)
        try{conn.close();}catch(Exception re){};
    }
    
    if (count > 0) return true;
    else return false;
  }

  /**
   * Delete a geororaster record based on input values
   *
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the
   * @param georasterId a unique Id for the is for the georaster object
   * and its associated raster data table
   * @return true if no error happens
   * 
   */                          
public static boolean DeleteGeoRaster(String dataSource, String georasterTable,
                                        String georasterColumn,String rasterTable,
                                        double georasterId)
  {
     if(dataSource == null || georasterTable == null || georasterColumn == null || 
        rasterTable == null) {
       log.warning("Input values must not be null.");
       return false;
     }
     
     Connection             conn = null;
     PreparedStatement   deleteStmt =  null;
     
     try
     {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       conn = adb.getConnection();   
       boolean commitMode = conn.getAutoCommit();
       conn.setAutoCommit(false);
       
       String delstmt = "delete from " + georasterTable + " grMBtable where grMBtable." +
                        georasterColumn + ".rasterid = " + georasterId + " and grMBtable." +
                        georasterColumn + ".rasterdatatable = " +
                        "'" + rasterTable.toUpperCase() + "'";
       deleteStmt = conn.prepareStatement(delstmt);
       deleteStmt.executeUpdate();        
       conn.commit();
    }
    catch(Exception ex)
    {
      flushError(null, ex);
      return false;
    }
    finally
    {
      if( deleteStmt != null )
        try{ deleteStmt.close(); } catch(Exception re){};
        
      if(conn != null)
        try{conn.close();}catch(Exception re){};
    }
    
    return true;
 }
 
 /**
  * This method will confirm that the name of the RDT is unique.
  * If a user has another RDT table with the same name, either as a table, an existing view, or a materialized view,
  * you will not be able to add or update
  * the record in your GeoRaster column. This means that no one will be able to use that table's name for an RDT table name.
  * An administrator must help resolve this issue.
  *@param dataSource the name of the datasource
  * @param rasterTable the name of the associated raster data table,if it is different than the
  */
   public static boolean ValidateRDTTable(String dataSource, String rasterTable)
   {                                    
     if(dataSource == null || rasterTable == null) 
       return false;
     
     String userName = null;
     String owner = null;
     Connection conn = null; 
     PreparedStatement st = null;
     ResultSet rs = null;
     try
     {
       AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
       userName = adb.getUser();
       conn = adb.getConnection();
            
       String querystr = "select unique owner from all_sdo_geor_sysdata where rdt_table_name = :1";
      
       st = conn.prepareStatement(querystr);
       st.setString(1, rasterTable.toUpperCase());
      
       rs = st.executeQuery();
       if(rs.next())
       {
         owner = rs.getString(1);
         if (owner.equalsIgnoreCase(userName)) {
           return true;
         }
         else {
           return false;
         }
       }
       else {
          // check if we are on 11g or not
          if (!oracle.sdovis.util.Util.is11gOrAfter(conn))
            return true;
          
          // using sdo_geor_admin.IsRDTNameUnique() from 11g+ 
          rs.close();
          st.close();
          
          querystr = "SELECT SDO_GEOR_ADMIN.IsRDTNameUnique(:1) FROM DUAL";
          st = conn.prepareStatement(querystr);
          st.setString(1,rasterTable.toUpperCase());
          
          rs = st.executeQuery();
          if (rs.next()) {
            String flag = rs.getString(1);
            if (flag.equalsIgnoreCase("false")) {
              return false;
            }
            else
              {
                return true;
              }
            }
          else
          {
            return true;   
          }
        }
     }
     catch(Exception ex)
     {
       ex.printStackTrace();
       return true;
     }
     finally
     {
       if( rs != null )
        try{ rs.close(); } catch(Exception re){};
        
       if( st != null )
       try{ st.close(); } catch(Exception re){};
          
       if(conn != null)
         try{conn.close();}catch(Exception re){};
     }
  }
  
  /**
   * Method to drop the raster data table and the Georaster table, and to delete
   * the metadata on <georasterTable>.spatialextent
   * @param dataSource the name of the datasource
   * @param georasterTable the name of Georaster table
   * @param georasterColumn the column in the georaster table that contains the georaster object
   * @param rasterTable the name of the associated raster data table,if it is different than the
   */
  public static boolean DropTables( String dataSource, String georasterTable,
                                     String georasterColumn,String rasterTable)
 {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
      pstmt = conn.prepareStatement("drop table " + rasterTable);
      pstmt.execute();
            
      pstmt = conn.prepareStatement("drop table " + georasterTable); 
      pstmt.execute();

      //delete metadata
      String deleteMeta = "delete from user_sdo_geom_metadata  where table_name = '" 
        + georasterTable.toUpperCase() +"' " + "and column_name = '" +
        georasterColumn.toUpperCase() + ".SPATIALEXTENT'";
      
      pstmt = conn.prepareStatement(deleteMeta);
      pstmt.execute();
    }
    catch(Exception ex)
    {
      return false;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
        
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
    
 } 

/**
 * Method to delete georaster table
 * 
 * @param dataSource the name of the datasource
 * @param georasterTable the name of Georaster table
 * @param georasterColumn the column in the georaster table that contains the georaster object
 *
 */
 public static boolean DropGeoRasterTable( String dataSource, String georasterTable,
                                            String georasterColumn)
 {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
      pstmt = conn.prepareStatement("drop table " + georasterTable); 
      pstmt.execute();

      //delete  metadata
      String deleteMeta = "delete from user_sdo_geom_metadata  where table_name = '" 
        + georasterTable.toUpperCase() +"' " + "and column_name = '" +
        georasterColumn.toUpperCase() + ".SPATIALEXTENT'";
      
      pstmt = conn.prepareStatement(deleteMeta);
      pstmt.execute();
    }
    catch(Exception ex)
    {
      return false;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
        
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
    
 } 

/**
 * Method to delete raster data table
 * <br>Raster Data Table(RDT) must exist to be used by another GeoRaster table 
 * @param dataSource the name of the datasource
 * @param rasterTable the name of the associated raster data table,if it is different than the
 * associated raster data table
 *
 */

 public static boolean DropRdtTable( String dataSource, String rasterTable)
 {
    Connection             conn = null;
    PreparedStatement      pstmt = null;
    
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();

      pstmt = conn.prepareStatement("drop table " + rasterTable);
      
      pstmt.execute();
    }
    catch(Exception ex)
    {
      return false;
    }
    finally
    {
      if(pstmt != null)
        try{pstmt.close();}catch(Exception ex){};
        
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
    
    return true;
 } 

 public static String GetGeoRasterColumName(String dataSource, String georasterTable)
 {
     if ( dataSource == null || georasterTable == null )
       return null;
     
     Connection conn = null;
     PreparedStatement stmt = null;
     ResultSet rs = null;
     String query = null;
     
     try{
                
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
            
      query = "select column_name from user_sdo_geor_sysdata where table_name = :1"; 
      stmt = conn.prepareStatement(query);
      stmt.setString(1,georasterTable.toUpperCase());
      rs = stmt.executeQuery();
      
      if(rs.next()) {
        return rs.getString(1);
      }
      else {
        return null;
      }
    }
    catch(Exception ex)
    {
      flushError(query,ex);
      return null;
    }
    finally
    {
      if( stmt != null )
        try{ stmt.close(); } catch(Exception ex){};
          
      if( rs != null )
        try{ rs.close(); } catch(Exception ex){};
            
      if(conn != null)
        try{conn.close();}catch(Exception ex){};
    }
 
  }

  private static void flushError(String query, Exception ex)           
  {
    if (ex == null) 
      return;
      
    if ( query != null )
      log.info("Query: " + query);
      
    log.severe("Exception: " + ex.getMessage());
  }
}
