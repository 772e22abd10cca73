package oracle.sdovis;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.ext.SDataSet;
import oracle.mapviewer.share.ext.SObject;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.shape.rtree.Rtree;
import oracle.spatial.util.DBFReaderJGeom;
import oracle.spatial.util.ShapefileFeatureJGeom;
import oracle.spatial.util.ShapefileReaderJGeom;

/**
  * Data provider to read ESRI/shp and matching dbf file.
  * This provider expects two files in the same (or "datadir") directory.
  * This provider may create a .oix file when an extent query is made
  * on the given .shp data set. The .oix will be created once. Subsequent
  * requests on the same data set file name will reuse the existing .oix file.
  * If you want to repackage the shapefile, you must delete the .oix file from
  * your data directory.<p>
  */
public class ShapefileDataProvider implements SDataProvider
{
    private static final Logger log = LogFactory.getLogger(
        LogFactory.LoggerEnum.SDOVIS);
    
    private String dataDirectory = null;
    private Point2D filterResolution = null;

  /**
    * Got the names of the initialization parameters
    @return ["datadir"] parameter name for meta data location
    */
    public String[] getInitParameterNames()
    {
        return (new String[] {"datadir"});

    }
  /**
    * Got the names of the runtime parameters required when building dataset.
    * The parameters are:<ul>
    * <li> filename path of .shp file (absolute or relative)
    * </ul>
    @return String array with names of the runtime required parameters
    */
    public String[] getRuntimeParameterNames()
    {
        return((new String[]{"filename"}));
    }

  /**
    * Initialize the provider.
    * init Properties may contain "datadir" parameter as a full-path where 
    * .shp files can be found. If parameter filename as given by buildDataSet
    * method can not be accessed but "datadir" parameter is set, then the
    * provider will try to find the file under "datadir" directory. The
    * filename's leading relative path is ignored in this case.
    @return this method returns true if there is no error.
    */
    public boolean init(Properties params)
    {
        // remove old info if any
        dataDirectory = null;

        if (params == null)
        {
            return(true);
        }
        // get the data dir
        dataDirectory = params.getProperty("datadir");
        // case of invalid datadir entry, we accept and log it
        if ((dataDirectory == null)|| (dataDirectory.trim().length() == 0))
        {
            dataDirectory = params.getProperty("DATADIR");
            // invalid datadir entry is not an error, we simply log it.
            if ((dataDirectory == null)|| (dataDirectory.trim().length() == 0))
            {
              log.fine("Init properties does not define \"datadir\" parameter.");
            }
        }
        return(true);
    }

  /**
    * Build SDataSet for the whole file (or for inside extent if a spatial
    * index exists for the input file) from the given runtime parameters and obtained attribute fields.
    * Runtime parameters must contain the full file name. The fields in
    * SDataSet will be in the same order as given in array of strings.<p>
    * @param extent SDataSet's extent rectangle. Only the features inside this
    *        rectangle will be retrieved. If the given extent is null then the
    *        shapefile full extent is assumed. RTree package is used to
    *        significantly speed up this extent query.
    * @param flist array of strings with attribute names interested in. When
    *        a field name is not found for a particular feature, it is simply
    *        not added to the feature attributes. If field name list is null,
    *        no attribute will be retrieved.
    * @param runtime runtime parameters required because they are not in init
    *        properties. The parameters are:<ul>
    *        <li> filename absolute or relative file name.
    *        where all the features from the given file should be retrieved.
    *        Note: use a relative file name only if init properties contain
    *        "datadir" parameter.
    *        </ul>
    * @return SDataSet instance containing all the spatial objects with their
    *         attribute fields
    */
    public SDataSet buildDataSet(Rectangle2D extent, String[] flist,
        java.util.Properties runtime)
    {

        //
        // 1. Validate the request
        //

        // filename must be set in runtime parameter
        String filename = getFileNameToUse(runtime);
        if (filename == null)
        {
            return(null);
        }

        // try to validate the input extent
        boolean fullExtent = this.isFullExtent(extent);

        //
        // 2. Read the file records
        //
        SDataSet result = new SDataSet();
        DBFReaderJGeom dbf = null;
        ShapefileReaderJGeom shp = null;
        // shapefile reader expects the name without ".shp" suffix
        String basename = filename;
        int loc = filename.toLowerCase().endsWith(".shp") ? filename.length() - 4 : -1;
        if (loc > -1)
        {
            basename = filename.substring(0, loc);
        }
        Rtree rtree = null;
        ArrayList rnumbers = new ArrayList();
        long[] records = null;
        boolean rtreeAvail = false;
        if (!fullExtent)
        {
          rtreeAvail = this.isRtreeAvailable(basename);
        }
        try
        {
          // use RTree only if the given extent is not a full one (all the file)
          if ((!fullExtent) && (rtreeAvail == true))
          {
            // require an exclusive open for this rtree
            rtree = Rtree.open(basename, true);
            double[][] searchXYRangeExt = new double[2][2];
            searchXYRangeExt[0][0] = extent.getMinX();
            searchXYRangeExt[0][1] = extent.getMaxX();
            searchXYRangeExt[1][0] = extent.getMinY();
            searchXYRangeExt[1][1] = extent.getMaxY();
            log.info("Tree search window: [X range] " + searchXYRangeExt[0][0] +
                "," + searchXYRangeExt[0][1] + " [Y range] " +
                searchXYRangeExt[1][0] + "," + searchXYRangeExt[1][1]);
            double[] resolution = null;
            if (this.filterResolution != null)
            {
              resolution = new double[2];
              resolution[0] = this.filterResolution.getX();
              resolution[1] = this.filterResolution.getY();
              log.finer("Filter resolution: " + resolution[0] + " , " +
                  resolution[1]);
            }
            // -1 unknown real geometry
            if (rtree.search(searchXYRangeExt, resolution, -1.0, rnumbers))
            {
              log.info("Found " + rnumbers.size() + " tree records.");
              records = new long[rnumbers.size()];
              // integer to long conversion
              for (int i = 0; i < rnumbers.size(); i++)
              {
                records[i] = (long)((Integer)rnumbers.get(i)).intValue();
              }
            }
          }
          dbf = new DBFReaderJGeom(basename);
          shp = new ShapefileReaderJGeom(basename);
          new ShapefileFeatureJGeom();

          // get info about dbf in use
          int shpType = shp.getShpFileType();
          int fields = dbf.numFields();
          int recs = dbf.numRecords();
          byte[] fieldsType = new byte[fields];
          for (int i = 0; i < fields; i++)
          {
            fieldsType[i] = dbf.getFieldType(i);
          }
          String[] oraNameList = ShapefileFeatureJGeom.getOraFieldNames(dbf,
                  fieldsType, fields);

          // getting attributes one by one
          int totskip = 0;
          int totproc = recs;
          if (records != null)
          {
            totproc = records.length;
          }
          log.info("Reading " + totproc + " shape records...");
          for (int tmpi = 0; tmpi < totproc; tmpi++)
          {
              int shpRecNumber = tmpi;
              if (records != null)
              {
                shpRecNumber = (int)(records[tmpi] - 1);
              }

              // build Field array from requested in attribute list
              ArrayList fieldList = new ArrayList();
              try
              {
                Hashtable obj = null;
                if (records == null)
                {
                  obj = ShapefileFeatureJGeom.fromRecordToFeature(dbf,
                      shp, fieldsType, fields, tmpi, 0);
                }
                else
                {
                  // records starts from 1 not 0
                  obj = ShapefileFeatureJGeom.fromRecordToFeature(dbf,
                      shp, fieldsType, fields, (int)(records[tmpi] - 1), 0);
                }
                // non-polygon shape types (polygon types are 5, 15 and 25)
                if ((shpType != 5) && (shpType != 15) && (shpType != 25))
                {
                  if (flist != null)
                  {
                    for (int ai = 0; ai < flist.length; ai++)
                    {
                      String f = flist[ai];
                      Field fvalue = null;
                      for (int fi = 0; fi < oraNameList.length; fi++)
                      {
                        if (f.equalsIgnoreCase(oraNameList[fi]) == false)
                        {
                            continue;
                        }
                        // found field then convert object to field
                        if (obj.get(oraNameList[fi]) instanceof String)
                        {
                          fvalue = Field.createField(
                              (String)obj.get(oraNameList[fi]),
                              "string");
                          fvalue.setName(f);
                        }
                        else if (obj.get(oraNameList[fi]) instanceof Integer)
                        {
                          fvalue = new Field(((Integer)obj.get(
                              oraNameList[fi])).intValue());
                          fvalue.setName(f);
                        }
                        else if (obj.get(oraNameList[fi]) instanceof Double)
                        {
                          fvalue = new Field(((Double)obj.get(
                              oraNameList[fi])).doubleValue());
                          fvalue.setName(f);
                        }
                        break;
                      } // end for all dbf attributes
                      if (fvalue != null)
                      {
                        fieldList.add(fvalue);
                      }
                    } // end for all requested attributes
                  }
                  JGeometry curJGeom = (JGeometry)obj.get("geometry");
                  if (curJGeom != null)
                  {
                    Field[] fs = null;
                    // never create a zero-length attribute array
                    if (fieldList.size() > 0)
                    {
                      fs = (Field[])fieldList.toArray(new Field[
                          fieldList.size()]);
                    }
                    SObject sobj = new SObject(curJGeom, fs);
                    result.addObject(sobj);
                  }
                  else
                  {
                    log.warning("Record " + (shpRecNumber + 1) +
                        " has null geometry. ignored.");
                  }
                }
                // polygon shape types
                else
                {
                  if (flist != null)
                  {
                    for (int ai = 0; ai < flist.length; ai++)
                    {
                      String f = flist[ai];
                      Field fvalue = null;
                      for (int fi = 0; fi < oraNameList.length; fi++)
                      {
                        if (f.equalsIgnoreCase(oraNameList[fi]) == false)
                        {
                            continue;
                        }
                        // found field then convert object to field
                        if (obj.get(oraNameList[fi]) instanceof String)
                        {
                          fvalue = Field.createField(
                              (String)obj.get(oraNameList[fi]),
                              "string");
                          fvalue.setName(f);
                        }
                        else if (obj.get(oraNameList[fi]) instanceof Integer)
                        {
                          fvalue = new Field(((Integer)obj.get(
                              oraNameList[fi])).intValue());
                          fvalue.setName(f);
                        }
                        else if (obj.get(oraNameList[fi]) instanceof Double)
                        {
                          fvalue = new Field(((Double)obj.get(
                              oraNameList[fi])).doubleValue());
                          fvalue.setName(f);
                        }
                        break;
                      } // end for all dbf attributes
                      if (fvalue != null)
                      {
                        fieldList.add(fvalue);
                      }
                    } // end for all requested attributes
                  }
                  JGeometry curJGeom = (JGeometry)obj.get("geometry");
                  if (curJGeom != null)
                  {
                    Field[] fs = null;
                    // never create a zero-length attribute array
                    if (fieldList.size() > 0)
                    {
                      fs = (Field[])fieldList.toArray(new Field[
                          fieldList.size()]);
                    }
                    SObject sobj = new SObject(curJGeom, fs);
                    result.addObject(sobj);
                  }
                  else
                  {
                    log.warning("Record " + (shpRecNumber + 1) +
                        " has null geometry. Ignored.");
                  }
                }
              }
              catch (Exception e)
              {
                // accept catch and continue behavior
                totskip++;
                log.warning(e + "\nRecord #" + (shpRecNumber + 1) +
                    " not retrieved.");
              }
          }
        }
        catch (Exception ge)
        {
            log.severe("Exception: " + ge.getMessage());
        }
        finally
        {
          // close everything before leaving, but ignore the exceptions here
          try
          {
            if (rtree != null)
            {
              rtree.close();
            }
            dbf.closeDBF();
            shp.closeShapefile();
          }
          catch (Exception te)
          {
            // ignore exceptions at close
          }
        }
        log.info("Done.");
        if (result.getSize() == 0)
        {
          result = null;
        }
        // in the case of everything is lost during file parsing then 
        // we return null instead of an empty SDataSet with zero elements
        return(result);
    }
  /**
    * Retrieves the Field array for the attributes contained in the file.
    * The field order may be different from the order used in the source DBF
    * file.
    @return Field[] descriptor reflecting the shapefile/dbf content.
            When no attribute can be managed, then it return a null value.
    * @param runtime runtime parameters required because they are not in init
    *        properties. The parameters are:<ul>
    *        <li> filename absolute or relative file name.
    *        where all the features from the given file should be retrieved.
    *        Note: use a relative file name only if init properties contain
    *        "datadir" parameter.
    *        </ul>
    */
    public Field[] getAttributeList(java.util.Properties runtime)
    {
        String filename = getFileNameToUse(runtime);
        if (filename == null)
        {
            return(null);
        }

        DBFReaderJGeom reader = null;
        Field[] fields = null;
        // shapefile reader expects the name without ".shp" suffix
        String basename = filename;
        int loc = filename.toLowerCase().endsWith(".shp") ? filename.length() - 4 : -1;
        if (loc > -1)
        {
            basename = filename.substring(0, loc);
        }
        // collect the attributes in a temp list
        Vector fieldsList = new Vector();
        try
        {
            reader = new DBFReaderJGeom(basename);
            int fieldCnt = reader.numFields();
            for (int i = 0; i < fieldCnt; i++)
            {
                Class jclass = null;
                Field ahead = null;
                // extract the field name and type
                int jtype = reader.getFieldType(i);
                switch (jtype)
                {
                    case 'B':
                        // just warn users that this type is not supported
                        log.warning("Field type " + "B" +
                                " not yet supported. Attribute ignored.");
                        break;
                    case 'C':
                        // straight string
                    case 'L':
                        // logical yes | no, true | false
                        jclass = String.class;
                        break;
                    case 'D':
                        jclass = Date.class;
                        break;
                    case 'F':
                        // alphanumeric floats & doubles ("12.5")
                        jclass = Float.class;
                        break;
                    case 'G':
                        // just warn users that this type is not supported
                        log.warning("Field type " + "G" +
                                " not yet supported. Attribute ignored.");
                        // ignore this field
                        break;
                    case 'I':
                        // straight integer
                        jclass = Integer.class;
                        break;
                    case 'M':
                        log.warning("Field type " + "M" +
                                " not yet supported");
                        break;
                    case 'N':
                        // 123.456
                    case 'O':
                        jclass = Double.class;
                        break;
                    default:
                        log.warning("Undefined DBF field type (1) " +
                                reader.getFieldType(i));
                }
                if (jclass != null)
                {
                    ahead = new Field();
                    ahead.setName(reader.getFieldName(i).toUpperCase());
                    ahead.setJavaType(jclass);
                    fieldsList.add(ahead);
                }
            }
        }
        catch (Exception ge)
        {
            log.severe(ge.getMessage());
            return(null);
        }
        finally
        {
            try
            {
                // close everything before leaving
                if (reader != null)
                {
                    reader.closeDBF();
                }
            }
            catch (Exception te)
            {
                // silently ignore exception here
            }
        }

        if (fieldsList.size() == 0)
        {
          fields = null;
        }
        else
        {
          fields = (Field[])fieldsList.toArray(new Field[fieldsList.size()]);
        }
        return(fields);
    }

    /**
     * Get the data extents (bounding box) of the data.
     * This method obtains the rectangle using the shapefile header entries.
     * If the returned Rectangle contains NaN or infinite values
     * then the caller should not use this info.
     *
     * @param prop the runtime map of properties.
     * The params are:<ul>
     * <li> filename absolute or relative file name.
     * where all the features from the given file should be retrieved.
     * Note: use a relative file name only if init properties contain
     * "datadir" parameter.
     * </ul>
     * @return the Rectangle that can include all the data from dataset.
     */
    public Rectangle2D getDataExtents(java.util.Properties prop)
    {
        String filename = this.getFileNameToUse(prop);
        if (filename == null)
        {
            return(null);
        }

        // shapefile reader expects the name without ".shp" suffix
        String basename = filename;
        int loc = filename.toLowerCase().endsWith(".shp") ? filename.length() - 4 : -1;
        if (loc > -1)
        {
            basename = filename.substring(0, loc);
        }
        Rectangle2D extent = null;
        ShapefileReaderJGeom reader = null;
        try
        {
            reader = new ShapefileReaderJGeom(basename);
            double xmin = reader.getMinX();
            double xmax = reader.getMaxX();
            double ymin = reader.getMinY();
            double ymax = reader.getMaxY();
            extent = new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
        }
        catch (Exception ge)
        {
            log.severe(ge.getMessage());
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.closeShapefile();
                }
            }
            catch (Exception te)
            {
                // silently ignore exception here
            }
        }
        return(extent);
    }
    
    /**
     * Build and packed spatial index for current shapefile.
     * Its file name will be the same as the shapefile base name with a .oix
     * extension. This method may be used by a build tool to optimize tailed
     * data collections of shape files. The buildDataSet uses the spatial
     * index when an extent query is required.
     @param prop the runtime map of properties.
     * The params are:<ul>
     * <li> filename absolute or relative file name.
     * where all the features from the given file should be retrieved.
     * Note: use a relative file name only if init properties contain
     * "datadir" parameter.
     * </ul>
     * @return true if the index is created
     */
    public boolean buildSpatialIndex(java.util.Properties prop)
    {
        // runtime parameter basically indicates the file to parse
        String filename = this.getFileNameToUse(prop);
        if (filename == null)
        {
            return(false);
        }

        // shapefile reader expects the name without ".shp" suffix
        String basename = filename;
        int loc = filename.toLowerCase().endsWith(".shp") ? filename.length() - 4 : -1;
        if (loc > -1)
        {
            basename = filename.substring(0, loc);
        }

        // rtree package adds .oix when creating the naming file
        String oixName = basename + ".oix";
        File f = new File(oixName);
        if (f.exists())
        {
            f.delete();
        }

        log.info("Building RTree in disk...");
        Rtree rtree = Rtree.createPackedShapeRtree(basename, 2, 8192);
        if (rtree == null)
        {
            log.info("Unable to create RTree in disk.");
            return(false);
        }
        else
        {
            log.info("RTree creation is done. Index file is: " + oixName);
            rtree.close();
        }
        return(true);
    }
    
    /**
     * Check if the input extent is a full one of current data collection.
     * A null extent or one with infinite or NaN values is taken as full.
     * @param requestExtent input extent to be checked
     * @return true if it is the full collection extent
     */
    private boolean isFullExtent(Rectangle2D requestExtent)
    {
      // 1. check if requested extent is really a full one
      if (requestExtent == null)
      {
        return(true);
      }
      double minx = requestExtent.getMinX();
      double miny = requestExtent.getMinY();
      double maxx = requestExtent.getMaxX();
      double maxy = requestExtent.getMaxY();
      if ((Double.isInfinite(minx)) || (Double.isNaN(minx)) ||
          (Double.isInfinite(miny)) || (Double.isNaN(miny)) ||
          (Double.isInfinite(maxx)) || (Double.isNaN(maxx)) ||
          (Double.isInfinite(maxy)) || (Double.isNaN(maxy)))
      {
        return(true);
      }
      return(false);
    }
    
    /**
     * Check if a RTree is available or not. In the first call, if none
     * exists, then lazily build it.
     * @param basename full path and file name of shapefile without .shp
     *        extension
     * @return true if this rtree exists as basename + ".oix".
     *              false otherwise.
     */
    private synchronized boolean isRtreeAvailable(String basename)
    {
      if (basename == null)
      {
        return(false);
      }
      String oixName = basename + ".oix";
      File f = new File(oixName);
      if (f.exists() == false)
      {
        log.info("Building RTree in disk...");
        Rtree rtree = Rtree.createPackedShapeRtree(basename, 2, 8192);
        if (rtree == null)
        {
          // if the index can't be built, then silently continue
          log.info("Unable to create RTree in disk. Will do a sequential search.");
          return(false);
        }
        else
        {
          log.info("RTree creation is done.");
          rtree.close();
          return(true);
        }
      }
      return(true);
    }

    /**
     * Set a resolution to use when doing the search on Rtree (how many
     * objects the shapefile provider is expecting to extract from tree).
     * Use a valid value in the same scale of Rtree or null to indicate
     * full resolution
     * @param res resolution in X and Y respectively.
     */
    public void setFilterResolution(Point2D res)
    {
      this.filterResolution = res;
    }

    /**
     * Returns current filter resolution in model coordinates.
     @return current value or null in case of full-resolution filter.
     */
    public Point2D getFilterResolution()
    {
      return(this.filterResolution);
    }
    
    
    /**
     * Get the filename to use based given input runtime properties and
     * init properties.
     */
    private String getFileNameToUse(Properties runtimeProp)
    {
      if (runtimeProp == null)
      {
        return(null);
      }

      // filename must be set in runtime parameter, otherwise it can not be
      // found
      String basename = runtimeProp.getProperty("filename");
      if ((basename == null) || (basename.trim().length() == 0))
      {
        // accept upper case for parameter names
        basename = runtimeProp.getProperty("FILENAME");
        if ((basename == null) || (basename.trim().length() == 0))
        {
          log.severe("Input properties must define \"filename\" parameter.");
          return(null);
        }
      }
      //
      // find the file in current directory, if not then use datadir
      //
      File f = new File(basename);
      if (f.exists() == false)
      {
        log.warning("Can not access file: " + basename);
        // do not use datadir new filename if it is null
        if (this.dataDirectory == null)
        {
          return(null);
        }
        log.info("Provider default data directory will be used: " +
            dataDirectory);
        int loc = basename.lastIndexOf("/");
        if (loc < 0)
        {
          loc = basename.lastIndexOf("\\");
        }
        // extract just the file name from the full path because the load
        // is on the data directory indicated by the data provider
        if (loc == -1)
        {
          basename = this.dataDirectory + File.separator + basename;
        }
        else
        {
          basename = this.dataDirectory + File.separator +
              basename.substring(loc + 1, basename.length());
        }
        log.info("File to be processed: " + basename);
        f = new File(basename);
        if (f.exists() == false)
        {
          log.severe("File can not be accessed on provider data directory. Copy files there.");
          basename  = null;
        }
      }
      return(basename);
    }
}
