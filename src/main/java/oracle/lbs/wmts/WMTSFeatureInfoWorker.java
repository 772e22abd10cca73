package oracle.lbs.wmts;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapserver.core.InfoWorker;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Turns a wmts_request document for feature info into a map_request XML string with
 * service="getfeatureinfo". The map_request uses the tile layer's data source, base map and SRID.
 */
public class WMTSFeatureInfoWorker
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMTS);
  
  /**
   * Gets the zoom level definition of a given tile layer
   * @param dataSource the datasource name
   * @param tilelayer the tile layer name
   * @param zoomLevel query by this zoom level
   * @return A ZoomLevelDefinition instance. null is returned if the tile layer object does not exist
   * @throws OMSException
   */
  private static ZoomLevelDefinition getZoomLevelDef(MapCacheServer server, String dataSource, String tilelayer, int zoomLevel) throws OMSException
  {
    // Stays null if no config matches or the zoom level is not defined for the matching layer.
    ZoomLevelDefinition zld = null;

    CacheServerConfig config = server.getCacheServerConfig();
    
    if(config == null)
    {
      log.warning("Failed to get a CacheServerConfig instance.");
      return null;
    }
    
    CacheInstanceConfig[] cfgList = config.getCacheConfigList();
    // No configured caches means no match, so null is returned.
    if(cfgList == null)
      return zld;
  
    for(int i=0; i<cfgList.length; i++)
    {
      CacheInstanceConfig insConfig = cfgList[i];
      if(insConfig != null)
      {
        // Data source and layer names match case-insensitively, and the first matching config
        // wins.
        if(insConfig.dataSource.equalsIgnoreCase(dataSource) && insConfig.mapSourceName.equalsIgnoreCase(tilelayer))
        {
          // Throws instead of returning null, so a layer hidden from WMTS is reported differently
          // from one that is not configured.
          if(!insConfig.getVisibilityToWMTSServer())
          {
            String strMsg = "Trying to access non-accessible tile layer: " + tilelayer;

            log.warning(strMsg);

            throw new OMSException(strMsg);	
          }


          zld = insConfig.zoomLevels.getZoomLevel(zoomLevel);

          return zld;
        }
      }	
    }
    return zld;
  }

  // convert the pixel(J, I) in tile (x,y) to spatial coordinates
  private static double[] convertPixelIJtoXY(MapCacheServer server, String dataSource, String tileLayer, int zoomLevel, long tileX, long tileY, int J, int I) throws OMSException
  {
    double[] xy = new double[2];

    ZoomLevelDefinition zld = getZoomLevelDef(server, dataSource, tileLayer, zoomLevel);

    if(zld == null)
    {
      log.warning("Failed to get Zoom Level Definition instance.");
      return null;
    }
    
    // The tile matrix origin is the top-left corner of the coordinate system, at minX and maxY.
    double topleft_x = zld.coordinateSystem.minX; 
    double topleft_y = zld.coordinateSystem.maxY; 
    int    mapImageWidth = zld.tileImageWidth; 
    int    mapImageHeight = zld.tileImageHeight;
    // Don't need to adjust for topleft_x and topleft_y by using the mesh (starting tile number).
    // It is done by tileX and tileY when considering non-zero min meshes and for WMTS tile layer.
    // If tileX and tileY are less than 0 or larger than max values, log an error.
    if(tileX < 0 || tileX > zld.maxMeshX ||
        tileY < 0 || tileY > zld.maxMeshY)
    {
      log.severe(MSBundle.getMsg("MAPVIEWER-04031"));	
      throw new OMSException("TileRow or TileCol is out of range.");
    } 

    // Column grows to the east from minX and row grows downward from maxY. For example, with minX
    // -180, tileWidth 10, tileX 2, I 128 and 256-pixel tiles, x = -180 + 10 * 2.5 = -155.
    xy[0] = topleft_x + zld.tileWidth * (tileX + (double)I/mapImageWidth); 
    // Subtracted because J counts pixels downward from the tile's top edge while y grows upward.
    xy[1] = topleft_y - zld.tileHeight * (tileY + (double)J/mapImageHeight); 

    return xy;
  }

  // convert one dimension of device size to world window size based on requested zoom level
  private static double calcWorldWindowSize(MapCacheServer server, String dataSource, String tileLayer, int zoomLevel, double winSize) throws OMSException
  {
    ZoomLevelDefinition zld = getZoomLevelDef(server, dataSource, tileLayer, zoomLevel);

    if(zld == null)
    {
      log.warning("Failed to get ZoomLevelDefinition instance.");
      return 0;
    }
    
    double pixelHeight = zld.tileHeight/zld.tileImageHeight;  // pixel size on y side

    double windowHeight =  pixelHeight*winSize;

    return windowHeight;
  } 

  // converting MBR(of two corners coordinates) to device size based on zoom level
  private static double[] calcDeviceWindowSize(MapCacheServer server, String dataSource, String tileLayer, int zoomLevel, double bbox[]) throws OMSException
  {
    // A bbox needs minx, miny, maxx and maxy. A shorter array yields null.
    if(bbox.length < 4)
    {
      log.warning("bbox array must have 4 elements.");
      return null;
    }
  
    ZoomLevelDefinition zld = getZoomLevelDef(server, dataSource, tileLayer, zoomLevel);
    
    if(zld == null)
    {
      log.warning("Failed to get ZoomLevelDefinition instance.");
      return null;
    }
    
    // World units per pixel. For example, a 3-unit bbox width with 0.01-unit pixels gives a
    // 300-pixel device width.
    double pixelWorldW = zld.tileWidth/zld.tileImageWidth;  // pixel size on x side
    double pixelWorldH = zld.tileHeight/zld.tileImageHeight;  // pixel size on y side
    
    // bbox must be ordered minx, miny, maxx, maxy. Otherwise the sizes come out negative.
    double mbrW = bbox[2] - bbox[0];
    double mbrH = bbox[3] - bbox[1];
    
    double deviceW = mbrW/pixelWorldW;
    double deviceH = mbrH/pixelWorldH;

    double[] deviceDim = {deviceW, deviceH};

    return deviceDim;
  }

  /**
   * Gets the SRID for the tile layer
   * @param dataSource the datasource name
   * @param tileLayer the tile layer name
   * @param zoomLevel SRID of specific zoom level
   * @param server A MapCacheServer instance
   * @return The SRID of this tile layer. -1 is returned on failure.
   * @throws OMSException
   */
  private static int getTileLayerSRID(String dataSource, String tileLayer, int zoomLevel, MapCacheServer server) throws OMSException
  {
    // -1 is returned when either the map cache or the zoom level definition cannot be found.
    int srid = -1;
   
    // Null when the tile layer is not registered on the server.
    MapCache mapcache = server.getMapCacheByName(dataSource, tileLayer);
    if(mapcache == null)
    {
      log.warning("Failed to get MapCache instance.");//if tilelayer is not found in server, mapcache is null.
      return srid;
    }
    
    ZoomLevelDefinition zld = getZoomLevelDef(server, dataSource, tileLayer, zoomLevel);
    
    if(zld == null)
    {
    	log.warning("Failed to get ZoomLevelDefinition instance.");
      return srid;
    }
    srid = zld.coordinateSystem.srid;
    return srid;
  }
  
  /**
   * Gets the basemap of the tile layer
   * @param dataSource the datasource name
   * @param tileLayer the tile layer name
   * @param server A MapCacheServer instance
   * @return The basemap. null is returned on failure.
   * @throws OMSException
   */
  private static String getTileLayerBasemap(String dataSource, String tileLayer, MapCacheServer server) throws OMSException
  {
    // Null when the tile layer is not registered on the server.
    MapCache mapcache = server.getMapCacheByName(dataSource, tileLayer);
    if(mapcache == null)
    {
      log.warning("Failed to get MapCache instance.");//if tilelayer is not found in server, mapcache is null.
      return null;
    }
    
    CacheInstanceConfig config = mapcache.config;
    
    if(config == null)
    {
      log.warning("Failed to get CacheInstanceConfig.");
      return null;
    }
    
    return config.baseMap;
  }

  // escape a value for use inside an XML attribute; null is kept as null
  private static String escapeXml(String value)
  {
    // The null is then concatenated by callers and appears as the text "null".
    if(value == null)
      return null;
    StringBuilder out = new StringBuilder(value.length());
    for(int i=0; i<value.length(); i++)
    {
      char c = value.charAt(i);
      // Escapes both quote characters as well as &, < and >, so a value cannot end the attribute
      // it is written into.
      switch(c)
      {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&apos;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  // build an XML for query info
  // use basetable name as key value
  // param baseTableAndColumns is String array with at least 4 elements, first for base table name,
  // second for pk column, which is not used here, also for query all features with geometry column
  // the 3rd one, and rest of columns will be attribute columns.
  // mbr {minx, miny, maxx, maxy}; 
  public static String buildXMLInfoRequest(String[] baseTableAndColumns, String datasource, double[] mbr, int srid)
  {
    if(datasource == null || baseTableAndColumns == null)
    {
      log.warning("Datasource or basetable not specified.");
      return null;
    }
   
    StringBuffer attrCols = new StringBuffer(128); // buffer for attribute columns
    
    StringBuffer sb = new StringBuffer(512);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    // datasource is escaped before it goes into the attribute.
    sb.append("  <wmts_featureinfo_request datasource=\"" + escapeXml(datasource) + "\"" + ">\n");
    sb.append("     <srid>" + srid + "</srid>\n");
    // mbr must have at least four elements in minx, miny, maxx, maxy order.
    sb.append("     <query_at_mbr> " +mbr[0] + "," + mbr[1] + "," + mbr[2] + "," + mbr[3] + " </query_at_mbr>\n");
    sb.append("     <basetable name=\"" + escapeXml(baseTableAndColumns[0]) + "\"" );
    sb.append(" geom_column=\"" + ((baseTableAndColumns[2] == null || baseTableAndColumns[2].length() == 0) ? "" : escapeXml(baseTableAndColumns[2])) + "\"");
    sb.append(" attr_columns=\"");
    final int startIndex = 3;
    // Attribute columns start at index 3. Index 1 is never read, and index 2 is the geometry
    // column.
    for(int i=startIndex; i<baseTableAndColumns.length; i++)
    {
      // The comma is written only between columns, so there is no leading or trailing separator.
      if(i>startIndex)
        attrCols.append(",");
      attrCols.append(escapeXml(baseTableAndColumns[i]));
    }
    if(attrCols.length() > 0)
      sb.append(attrCols);
    sb.append("\"/>\n");
    sb.append("  </wmts_featureinfo_request>\n");
    
    log.finest("WMTS getFeatureInfo via map_request= " + sb.toString());
    
    return sb.toString();
  }
  /** 
   * 
   * @param dataSource the datasource name
   * @param baseMap the basemap name
   * @param childLayer a string of any child map layer
   * @param srid the spatial reference id
   * @param bbox double array of window's geometry
   * @param deviceW window width
   * @param deviceH window height
   * @param infoFormat the requested info format
   * @return info request 
   */
  public static String buildXMLMapRequestForInfoRequest(String dataSource, String baseMap, String childLayer, 
      int srid, double[] bbox, double deviceW, double deviceH, String infoFormat)
  {
    StringBuffer sb = new StringBuffer(512);

    if(dataSource == null)
    {
      log.warning("Datasource or basetable not specified.");

      return null;
    }

    StringBuffer attrCols = new StringBuffer(128);

    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("  <map_request\n");
    sb.append("      datasource=\"" + escapeXml(dataSource) + "\"\n");
    sb.append("      basemap=\"" + escapeXml(baseMap) + "\"\n");
    // The childlayer attribute is written only when a non-empty child layer is given.
    if(childLayer != null && childLayer.length() > 0)
    {
      sb.append("      childlayer=\"" + escapeXml(childLayer) + "\"\n");
    }
    sb.append("      width=\"" + deviceW + "\"\n");
    sb.append("      height=\"" + deviceH + "\"\n");
    sb.append("      srid=\"" + srid + "\"\n");
    sb.append("      service=\"getfeatureinfo\"\n");
    // infoFormat passes through escapeXml like the other attribute values.
    sb.append("      infoformat=\"" + escapeXml(infoFormat) + "\">\n");
    sb.append("    <box>\n");
    // Coordinates are written in the order minx, miny, maxx, maxy.
    sb.append("      <coordinates>" + bbox[0] + "," + bbox[1] + "," + bbox[2] + "," +
        bbox[3] + "</coordinates>\n");
    sb.append("    </box>\n");
    sb.append("  </map_request>\n");

    log.finest("XML Inforequest = " + sb.toString());

    return sb.toString();
  }
  
  public static int retrieveZoomLevel(Document xmlReqDoc) throws OMSException, IOException
  {
    // get the XML element node with the tag "wmts_request"
    NodeList nl = xmlReqDoc.getElementsByTagName("wmts_request");
    // Only the first wmts_request element is read. If there is none, item(0) is null and
    // getAttribute throws.
    Element elem = (Element)nl.item(0);
    // get the ZoomLevel value
    String tileMatrix = elem.getAttribute("tileMatrix");
    int zoomLevel = -1;
    
    if(tileMatrix == null || tileMatrix.length() == 0)
    {
      log.warning("The tileMatrix is not specified.");
      return 0;
    }

    // get zoom level info
    int pos = tileMatrix.lastIndexOf(':');
    
    try
    {
      // With no ':' the position is -1, so a bare "16" parses as well as "ds:layer:16". Any parse
      // failure returns 0, which is also a valid zoom level.
      zoomLevel = Integer.parseInt(tileMatrix.substring(pos+1, tileMatrix.length()));
    }
    catch(Exception ex)
    {
      String strMsg = "Failed to extract zoom level from tileMatrix: " + tileMatrix;
      log.warning(strMsg);
      return 0;
    }
    
    return zoomLevel;  
  }

  public static double[] retievePixelXYValues(Document xmlReqDoc, MapCacheServer server) throws OMSException, IOException
  {
    NodeList nl = xmlReqDoc.getElementsByTagName("wmts_request");
    Element elem = (Element)nl.item(0);

    double[] xy = null;
    
    String layer = elem.getAttribute("layer");
    
    if(layer == null || layer.length() == 0)
    {
      log.warning("The layer is not specified.");
      return xy;
    }
    
    String tileMatrix = elem.getAttribute("tileMatrix");
    
    if(tileMatrix == null || tileMatrix.length() == 0)
    {
      log.warning("The tileMatrix is not specified.");
      return xy;
    }

    long tileRow = -1;
    long tileCol = -1;
    int J = -1, I = -1;
    
    try
    {
      // Values are parsed as int and widened, so tile indices are limited to the int range.
      tileRow = Integer.parseInt(elem.getAttribute("tileRow"));
      tileCol = Integer.parseInt(elem.getAttribute("tileCol"));
      J = Integer.parseInt(elem.getAttribute("J"));
      I = Integer.parseInt(elem.getAttribute("I"));
    }
    catch(Exception ex)
    {
      String strMsg = "Error in getting tile row or col, or pixel's row or col.";
      log.warning(strMsg);
      return xy;
    }

    
    // split the layer, e.g. datasource:tilelayer
    int pos = layer.indexOf(':');
    // layer must contain ':'. Otherwise indexOf gives -1 and substring throws.
    String dataSource = layer.substring(0, pos); // datasource
    String tileLayer = layer.substring(pos+1, layer.length());
    

    // get zoom level info
    pos = tileMatrix.lastIndexOf(':');
    int zoomLevel = -1;
    
    try
    {
      zoomLevel = Integer.parseInt(tileMatrix.substring(pos+1, tileMatrix.length()));
    }
    catch(Exception ex)
    {
      String strMsg = "Failed to extract zoom level from tileMatrix: " + tileMatrix;
      log.warning(strMsg);
      
      return xy;
    }

    // tileCol is passed as the x tile index and tileRow as the y tile index. Swapping them would
    // transpose the point.
    xy = convertPixelIJtoXY(server, dataSource, tileLayer, zoomLevel, tileCol, tileRow, J, I);

    return xy;
  }

  
  /*
   <wmts_request layer="datasource:tilelayer"
   tileMatrix="datasource:tilelayer:zoomlevel"
   I="12" J="45"
   tileRow="23" tileCol="67"/>
   
   <wmts_request layer="NavteqSampleMapDS:NA_ROADS"
   infoformat="text/xml"
   zoomlevel="16"
   x="8.1000" y="36"/>
   
   <wmts_request layer="NavteqSampleMapDS:NA_ROADS"
   infoformat="text/xml"
   zoomlevel="16"
   bbox="-118, 30, -115, 31"/>  // device window size at zoomlevel
   
   <wmts_request ... SRID="4326"/>
   * */
  public static String convertToMapRequestString(Document xmlReqDoc, MapCacheServer server) throws OMSException, IOException, Exception
  {
	String infoFormat = null;
    int zoomLevel = 0;
    double coorx = 0, coory = 0;
    boolean useBBox = false;
    double[] dBBox = null;
    // Default device window of 5 by 5 pixels, used when a point rather than a bbox is given.
    double dWindowSize = 0, deviceW = 5, deviceH = 5;  // assume device window is square
    
    // get the node "wmts_request"
    NodeList nl = xmlReqDoc.getElementsByTagName("wmts_request");
    Element elem = (Element)nl.item(0);
    int pos = 0;   
    
    String layer = elem.getAttribute("layer");
    
    if(layer == null || layer.length() == 0)
    {
      log.warning("The layer is not specified.");
      return null;
    }
    
    // get the child layer
    String childLayer = elem.getAttribute("childlayer");
    int reqSRID = 0;
  
    String strTmp = elem.getAttribute("zoomlevel");
    
    if(strTmp == null || strTmp.trim().length() == 0)
    {
      try
      {
        // Both calls read tileMatrix with the same lastIndexOf rule, so the zoom level here
        // matches the one used for the pixel conversion.
        zoomLevel = retrieveZoomLevel(xmlReqDoc);
        double[] xy = retievePixelXYValues(xmlReqDoc, server);
        if(xy == null)
        {
          log.warning("Failed to get pixel's (x,y) values.");
          throw new OMSException("Failed to get pixel's (x,y) values.");
        }
        
        coorx = xy[0];
        coory = xy[1];
        useBBox = false;
      }
      catch(Exception ex)
      {
        log.warning(ex.getMessage());
        // The exception is rethrown after logging, so the caller sees the original failure.
        throw ex;
      }
    }
    else // zoom level element is specified
    {
      // get the SRID
      String strSRID = elem.getAttribute("SRID");
      if(strSRID != null && strSRID.length()>0)
      {
        // A non-numeric SRID is not caught here, and NumberFormatException propagates to the
        // caller.
        reqSRID = Integer.parseInt(strSRID);
      }

      // get the BBox
      String strBBox = elem.getAttribute("bbox");
      if(strBBox != null && strBBox.length() > 0)
      {
        // Expects exactly four comma-separated numbers, such as "-118, 30, -115, 31".
        // Double.parseDouble ignores the spaces around each value.
        String[] strBBoxArray = strBBox.split(",");
        if(strBBoxArray == null || strBBoxArray.length != 4)
        {
          log.warning("Failed to retrieve bbox from: " + strBBox);
          return null;
        }

        try
        {
          double[] mbr = {Double.parseDouble(strBBoxArray[0]), Double.parseDouble(strBBoxArray[1]), Double.parseDouble(strBBoxArray[2]), Double.parseDouble(strBBoxArray[3])};
          dBBox = mbr;
          useBBox = true;
        }
        catch(Exception ex)
        {
          log.warning("Failed in getting bbox values.");
          return null;
        }

      }
      else
      {
        // get the (x,y) pair
        try
        {
          coorx = Double.parseDouble(elem.getAttribute("x"));
          coory = Double.parseDouble(elem.getAttribute("y"));
          useBBox = false;
        }
        catch(Exception ex)
        {
          log.warning("Error in getting (x,y)  coordinate.");
          return null; 
        }
      }

      // get the ZoomLevel value
      try
      {
        // zoomlevel is reparsed here. A non-integer value makes the method return null.
        zoomLevel = Integer.parseInt(elem.getAttribute("zoomlevel"));
      }
      catch(Exception ex)
      {
        log.warning("Error in getting zoom level.");
        return null;
      }
    }

    // get the infoformat
    infoFormat = elem.getAttribute("infoformat");
    
    // split the layer, e.g. datasource:tilelayer
    pos = layer.indexOf(':');
    // layer must contain ':'. Otherwise indexOf gives -1 and substring throws.
    String dataSource = layer.substring(0, pos); // datasource
    String tileLayer = layer.substring(pos+1, layer.length());
  
    // get the tile layer's SRID
    int tileLayerSRID = getTileLayerSRID(dataSource, tileLayer, zoomLevel, server);

    JGeometry reqGeom = null;
    // converting to the tile layers' SRID, if reqSRID == 0, then no conversion
    if(reqSRID != 0 && reqSRID != tileLayerSRID)
    {
      if(!useBBox)
      {
        double[] pt = {coorx, coory};
        reqGeom = JGeometry.createPoint(pt, 2, reqSRID);
        JGeometry geometry = InfoWorker.processSRIDConversion(dataSource, reqGeom, tileLayerSRID);
        // updating the x and y values
        coorx = geometry.getFirstPoint()[0];
        coory = geometry.getFirstPoint()[1];
      }
      else // use two corner points
      {
        // The rectangle is built from minx, miny, maxx, maxy. After conversion to another SRID it
        // may no longer be axis-aligned, so its MBR is taken as the new bbox.
        reqGeom = new JGeometry(dBBox[0], dBBox[1], dBBox[2], dBBox[3], reqSRID);
        JGeometry geometry = InfoWorker.processSRIDConversion(dataSource, reqGeom, tileLayerSRID);
        // updating the bbox values
        dBBox = geometry.getMBR();
      }
    }

    
    // building the map_request
    if(useBBox) // calculate from bbox values
    {
      double[] deviceDim = calcDeviceWindowSize(server, dataSource, tileLayer, zoomLevel, dBBox);

      if(deviceDim == null)
      {
        log.warning("Failed to convert bbox to device window.");
        return null;
      }

      deviceW = deviceDim[0];
      deviceH = deviceDim[1];
    }
    else  // use (x,y) to build bbox
    {
      double dCenterX = coorx;
      double dCenterY = coory;
      // deviceW still holds the default of 5 pixels here, so the world window covers 5 pixels of
      // map. For example, a pixel 0.01 units high gives 0.05, or ±0.025 around the point. This
      // must run before deviceW is reset below.
      dWindowSize = calcWorldWindowSize(server, dataSource, tileLayer, zoomLevel, deviceW);
      double[] mbr = {dCenterX -  dWindowSize/2, dCenterY - dWindowSize/2, dCenterX + dWindowSize/2, dCenterY + dWindowSize/2};
      dBBox = mbr;
      // The point case always asks for a 5 by 5 pixel window.
      deviceW = 5;  // assume device window is square
      deviceH = 5;
    }
     
    String baseMap = getTileLayerBasemap(dataSource, tileLayer, server);

    String mapReq =  buildXMLMapRequestForInfoRequest(dataSource, baseMap, childLayer, tileLayerSRID, dBBox, deviceW, deviceH, infoFormat);
    
    return mapReq; 
  }
  
}
