package oracle.lbs.mapcache.config;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This retains the definition of zoom level.
 */
public class ZoomLevelDefinition
{

  static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  public String description = null;

  public String levelName = null;

  public double scale = 0; // scale denominator

  private double pixelsPerXUnit = 0;

  private double pixelsPerYUnit = 0;

  private double metersPerUnit = 0;
  
  public Rectangle2D initCacheBound = null;
  
  public Rectangle2D cacheBound = null; // this cache bound can be overwritten via the xml,
                                        // so it can be different from the default bound
  
  public Rectangle2D defaultCacheBound = null; // default cache bound
  
  public int tileImageWidth = 0; // pixels

  public int tileImageHeight = 0; // pixels

  public double tileWidth = 0; // coordinate system units

  public double tileHeight = 0; // coordinate system units
  
  /**
   * Set by setUpperLevelFactors from the tile image size. The value is always at least 1.
   */
  public int upperLevelXFactor = 0;
  
  public int upperLevelYFactor = 0;
  
  public boolean fetchUpperLevelTile = true;
  
  public int level = -1; // default zoom level

  public static final int TILING_FACTOR = 20; //for each tile in the node of the pyramid cache, there are 20x20 tiles
  
  public int meshCodeLength = 0; // this is similar to quad tree,
                                 // but for each tile, there are 20 x 20 tiles in the next zoom level

  public long maxMeshX = 0;      // the maximum tile number in x and Y
  
  public long maxMeshY = 0;
  
  public long minMeshX = 0;      // the minimum tile number
  
  public long minMeshY = 0;

  /**
   * Filled by setMeshCodeLength. Entry i is the number of tiles spanned by one step in mesh digit
   * i, which is 1 for the last digit.
   */
  public long[] tilesPerMeshX = null; // how many tiles are in the clade
  
  public long[] tilesPerMeshY = null ;

  public CoordinateSystem coordinateSystem = null;

  public ZoomLevelDefinition() {
    
  }


  public ZoomLevelDefinition(CoordinateSystem coordSys, int _tileImageWidth, int _tileImageHeight
                             , double ratX ,double ratY)
  {
    coordinateSystem = coordSys;

    tileImageWidth = _tileImageWidth;

    tileImageHeight = _tileImageHeight;

    pixelsPerXUnit = ratX;

    tileWidth = (double) tileImageWidth / pixelsPerXUnit;

    pixelsPerYUnit = ratY;

    tileHeight = (double)tileImageHeight / pixelsPerYUnit;

    setUpperLevelFactors();
    
    // setup mesh code parameters
    setMeshCodeLength();
  
  }
  
  /**
   * This prepared tile width and height
   * 
   * @param _tileImageWidth
   * @param _tileImageHeight
   * @param _dpi dot per inch
   * @param _metersPerUnit
   * @throws OMSException
   */
  public ZoomLevelDefinition(CoordinateSystem coordSys,
                             Document xml,
                             Element elem,
                             boolean fetchUpperLevel,
                             int _tileImageWidth,
                             int _tileImageHeight,
                             Rectangle2D defaultCacheBound,
                             double _dpi , double _metersPerUnit) throws OMSException    
  {   
    this.defaultCacheBound = defaultCacheBound;
    coordinateSystem = coordSys;

    fetchUpperLevelTile = fetchUpperLevel;

    tileImageWidth = _tileImageWidth;

    tileImageHeight = _tileImageHeight;

    // get the description of the zoom level
    description = elem.getAttribute("description");
    levelName = elem.getAttribute("name");
    if (levelName == null)
      levelName = "";
    else
      levelName = levelName.trim();

    // defaultFetchUpperLevelTile can be overwritten by the fetch_larger_tiles attribute
    String fetchUpperLevelTileStr = elem.getAttribute("fetch_larger_tiles");
    // Only "true" or "false" (any case, surrounding spaces ignored) change the flag. Any other
    // value keeps fetchUpperLevel.
    if (fetchUpperLevelTileStr != null)
    {
      if ("FALSE".equalsIgnoreCase(fetchUpperLevelTileStr.trim()))
      {
        fetchUpperLevelTile = false;
      }
      else if ("TRUE".equalsIgnoreCase(fetchUpperLevelTileStr.trim()))
      {
        fetchUpperLevelTile = true;
      }
    }
    
    NodeList nl = elem.getElementsByTagName("tile_bound");

    if ((nl != null ) && (nl.getLength() > 0))
    {
      
      Element inelem = (Element)nl.item(0);
      loadCacheBound(inelem);
    
    }
    
    // tile_bound is read first, so a valid one wins. A missing or rejected one falls back to the
    // default bound, which may itself be null.
    if (cacheBound == null)
    {
      cacheBound = defaultCacheBound;
    }
    
    // get the tiles image width and height for this zoom level
    // if the information in the XML file is not given,
    // use the tileImageWidth and tileImageHeight passed in;
    // get the scale of the zoom level; also
    // get the tile width and tile height for this zoom level.

    nl = elem.getElementsByTagName("tile_image");
    if ((nl != null) && (nl.getLength() > 0))
    {
      Element inelem = (Element)nl.item(0);
      // Image sizes from tile_image replace the passed-in ones, so the checks below cover both
      // sources.
      loadTileImageDef(inelem);
    }
    
    if (tileImageWidth <= 0)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
     
    if (tileImageHeight <= 0)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));


    // A missing or unparsable scale, tile_width or tile_height leaves the field at 0, which below
    // means "not given".
    try
    {
      scale = Double.parseDouble(elem.getAttribute("scale"));

    }
    catch (Exception e)
    { 
    }
    
    try
    {
      tileWidth = Double.parseDouble(elem.getAttribute("tile_width"));
    }
    catch (Exception e)
    { 
    }

    try
    {
      tileHeight = Double.parseDouble(elem.getAttribute("tile_height"));
    }
    catch (Exception e)
    {
    }
    
    
    // check if the scale is given in the parameter
    // if not, at least one of the tile width and tile height
    // should be given in the parameter
    // otherwise the tile size cannot be calculated;
    // a missing tile width or height is derived from the other one.
    
    if ((tileWidth > 0) && (tileHeight <= 0))
      tileHeight = (double)tileImageHeight*tileWidth/(double)tileImageWidth;
        
    // This mirrors the line above. Both keep the image aspect ratio: a 256 x 512 image with
    // tile_height 200 gives tileWidth 100.
    if ((tileHeight > 0) && (tileWidth <= 0))
      tileWidth = (double)tileImageWidth*tileHeight/(double)tileImageHeight;
    
    // fail if neither scale nor tile size is given
        
    if ((scale <= 0) && (tileWidth <= 0) && (tileHeight <= 0))
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06038"));

    // When tileWidth is still non-positive here, the check above guarantees scale is positive, so
    // the tile size can be derived from it.
    computePixelsPerUnit(coordinateSystem, scale, false, _dpi , _metersPerUnit); // figure out the left information

    // update the XML file
    // update the tile width and tile height for each zoom level
    elem.setAttribute("tile_width", tileWidth + "");
    // elem now carries the resolved tile size. When that element is parsed again, the tile size
    // rather than the scale drives the computation.
    elem.setAttribute("tile_height", tileHeight + "");

    // This must run after computePixelsPerUnit, because the mesh parameters need the final tile
    // sizes.
    setUpperLevelFactors();
    
    // setup mesh code parameters
    setMeshCodeLength();

  }

  /*
   * This outputs the zoom level data for this object in JSON string format
   */
  public String toJson()
  {
    String json = "{" + "\"description\": \"" + description +"\"" +
                  ", \"levelName\": \"" + levelName + "\"" +
                  ", \"scale\": " + scale +
                  ", \"pixelsPerXUnit\": " + pixelsPerXUnit +
                  ", \"pixelsPerYUnit\": " + pixelsPerYUnit +
                  ", \"metersPerUnit\": " + metersPerUnit +
                  ", \"tileImageWidth\": " + tileImageWidth +
                  ", \"tileImageHeight\": " + tileImageHeight +
                  ", \"tileWidth\": " + tileWidth +
                  ", \"tileHeight\": " + tileHeight +
                  ", \"upperLevelXFactor\": " + upperLevelXFactor +
                  ", \"upperLevelYFactor\": " + upperLevelYFactor +
                  ", \"fetchUpperLevelTile\": " + fetchUpperLevelTile +
                  ", \"level\": " + level + 
                  ", \"meshCodeLength\": " + meshCodeLength + 
                  ", \"maxMeshX\": " + maxMeshX + 
                  ", \"maxMeshY\": " + maxMeshY + 
                  ", \"minMeshX\": " + minMeshX + 
                  ", \"minMeshY\": " + minMeshY + 
                  ", \"tilesPerMeshX\": [";
    // A null array is written as an empty JSON array.
    if (tilesPerMeshX != null)
    {
      for (int x=0; x < tilesPerMeshX.length; x++)
      {
        if (x != 0)
        {
          json += ",";
        }
        json += tilesPerMeshX[x];        
      }
    }
    json += "], \"tilesPerMeshY\": [";
    if (tilesPerMeshY != null)
    {
      for (int x=0; x < tilesPerMeshY.length; x++)
      {
        if (x != 0)
        {
          json += ",";
        }
        json += tilesPerMeshY[x];        
      }
    }
    json += "], \"coordinateSystem\": " + ((coordinateSystem == null) ? "null" : coordinateSystem.toJson()) +
            "}";
    return json;
  }

  private double loadTileDPI(Element elem) throws OMSException
  {
    double tileLayerDPI = 0;
    String tmp = "";

    tmp = elem.getAttribute("value");

    try
    { 
      tileLayerDPI = Double.parseDouble(tmp);
    }
    catch (Exception e)
    {
      tileLayerDPI = SRS.getDPI();
      log.config("System default dpi [" + tileLayerDPI + "] is used.");
    }

    return tileLayerDPI;
  }

  private double loadTileMetersPerUnit(Element elem) throws OMSException
  {
    double tileLayerMPU = 0;
    String tmp = "";

    tmp = elem.getAttribute("value");

    try
    {
      tileLayerMPU = Double.parseDouble(tmp);
    }
    catch (Exception e)
    {
      double[] lc = new double[2];
      double[] uc = new double[2];
      lc[0] = coordinateSystem.minX;
      lc[1] = coordinateSystem.minY;
      uc[0] = coordinateSystem.maxX;
      uc[1] = coordinateSystem.maxY;
      try
      {
        tileLayerMPU = Util.getMapViewerMetersPerUnit(lc, uc, coordinateSystem.srs);
      }
      catch (Exception ee)
      {
        String strErr = "Failed to set meters per unit for tile layer.";
        log.warning(strErr);
        throw new OMSException(strErr);
      }
      log.config("System calculated meters per unit [" + tileLayerMPU + "] is used");
    }

    return tileLayerMPU;
  }

  /**
   * This prepared tile width and height
   * 
   * @param _tileImageWidth
   * @param _tileImageHeight
   * @param _tileWidth
   * @param _dpi dot per inch
   * @param _metersPerUnit
   * @throws OMSException
   */
  public ZoomLevelDefinition(String _levelName,
                             CoordinateSystem coordSys,
                             Element elem,
                             boolean fetchUpperLevel,
                             int _tileImageWidth,
                             int _tileImageHeight,
                             double _scale,
                             double _tileWidth,
                             Rectangle2D defaultCacheBound,
                             double _dpi , double _metersPerUnit) throws OMSException
  {   
    coordinateSystem = coordSys;

    fetchUpperLevelTile = fetchUpperLevel;

    tileImageWidth = _tileImageWidth;

    tileImageHeight = _tileImageHeight;

    levelName = _levelName;
    this.defaultCacheBound = defaultCacheBound;
    
    scale = _scale;

    tileWidth = _tileWidth;
       
    // Height follows the image aspect ratio. A non-positive _tileWidth leaves both sizes
    // non-positive, so computePixelsPerUnit derives them from _scale.
    tileHeight = _tileWidth * (double)tileImageHeight/(double)tileImageWidth;

    cacheBound = defaultCacheBound;
    
    computePixelsPerUnit(coordinateSystem, scale, true, _dpi , _metersPerUnit); // figure out the left information

    // elem may be null, in which case nothing is written back.
    if (elem != null)
    {
      // update the XML file
      // update the tile width and tile height for each zoom level
      elem.setAttribute("tile_width", tileWidth + "");
      elem.setAttribute("tile_height", tileHeight + "");

      // Attributes are written only when they differ from the defaults: fetch_larger_tiles only
      // when false, name only when non-blank, scale only when positive.
      if (fetchUpperLevel == false)
        elem.setAttribute("fetch_larger_tiles", "false");
  
      if ((levelName != null) && (levelName.trim().length() > 0)) 
        elem.setAttribute("name", levelName);

      if (scale > 0)  
        elem.setAttribute("scale", scale + "");
    }

    setUpperLevelFactors();
    
    // setup mesh code parameters
    setMeshCodeLength();

  }

  /**
   * Update some of the tile parameters after ZoomLevelDefinition construction is complete
   */
  public void setTileParameters(double _dpi, double _metersPerUnit) throws OMSException
  {
    // Once a tile size is set, this takes the tile-size branch, so scale is recomputed from it
    // using the new dpi and meters per unit.
    computePixelsPerUnit(coordinateSystem, scale, false, _dpi , _metersPerUnit); // figure out the left information
    setUpperLevelFactors();
    setMeshCodeLength();
  }
  
  public String toXMLString()
  {
    return "<zoom_level level=\""+level+"\" name=\"" + (levelName==null?"":levelName) 
             + "\" description=\"" + (description==null?"":description) + "\" "
             + "tile_width=\"" + tileWidth+ "\" " 
             + "tile_height=\"" + tileHeight+ "\" "
             + "tile_image_width=\"" + tileImageWidth+ "\" "
             + "tile_image_height=\"" + tileImageHeight+ "\" "
             + "pixels_per_x_unit=\"" + pixelsPerXUnit+ "\" "
             + "pixels_per_y_unit=\"" + pixelsPerYUnit+ "\"/>";
    
  } 

  public String toFullXMLString()
  {
    StringBuffer sb = new StringBuffer(400); 
    sb.append("     <zoom_level level=\""+level+"\" name=\"" + (levelName==null?"":levelName) 
             + "\" description=\"" + (description==null?"":description) + "\" " 
                  + (scale >= 0 ? "scale=\"" + scale + "\" " : "") 
                  + "tile_width=\"" + tileWidth+ "\" " 
                  + "tile_height=\"" + tileHeight+ "\">\n");

    // This is a reference comparison. The bound is written only when it is a distinct object from
    // the default, which happens when it came from a tile_bound element.
    if ((cacheBound != defaultCacheBound) && (cacheBound != null))
    {
      sb.append("       <tile_bound>" + cacheBound.getMinX() + "," + cacheBound.getMinY() 
                + "," + cacheBound.getMaxX() + "," + cacheBound.getMaxY()
                +"       </tile_bound>\n");
      
    }
    
    sb.append("     </zoom_level>");

    return sb.toString();
    
  } 

  
  void updateImageSizeInXML(Document xml, Element elem, MeshRules meshRules)
  { 
    // The first tile_image child is reused if present. appendChild on a node that is already a
    // child moves it to the end rather than duplicating it.
    NodeList nl = elem.getElementsByTagName("tile_image");
    Element tiNode = null;

    if ((nl != null ) && (nl.getLength() > 0))
    {
      tiNode = (Element)nl.item(0);
    }
    else
      tiNode = xml.createElement("tile_image");

    // need to update the information of:
    //   "<tile_image" width="" height=""></tile_image>
    tiNode.setAttribute("width", meshRules.tileImageWidth + "");
    tiNode.setAttribute("height", meshRules.tileImageHeight + "");

    // update XML 
    elem.appendChild(tiNode);
  }

  /**
   * This overloads rather than overrides equals(Object), so collections and Object-typed calls do
   * not use it. Only pixel densities and image sizes are compared; name, scale and bounds are
   * ignored. A null def throws NullPointerException.
   */
  public boolean equals(ZoomLevelDefinition def)
  {
    if ((pixelsPerXUnit == def.pixelsPerXUnit) &&
        (pixelsPerYUnit == def.pixelsPerYUnit) &&
        (tileImageWidth == def.tileImageWidth) &&
        (tileImageHeight == def.tileImageHeight))
      return true;
    else
      return false;
  }
  
  public String getDescription()
  {
    return description;
  }

  public void setDescription(String value)
  {
    description = value;
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setLevelName(String lname)
  {
    levelName = lname;
  }
  /**
   * This returns the scale of the zoom level
   * @return
   */
  public double getScale()
  {
    return scale;
  }

  public void setScale(double value)
  {
    scale = value;
  }

  /**
   * This returns the tile width of the zoom level
   * @return
   */
  public double getTileWidth()
  {
    return tileWidth;
  }

  public void setTileWidth(double value)
  {
    tileWidth = value;
  }

  /**
   * This returns the tile height of the zoom level
   * @return
   */
  public double getTileHeight()
  {
    return tileHeight;
  }

  public void setTileHeight(double value)
  {
    tileHeight = value;
  }

  /**
   * This returns the tile image width in pixel of the zoom level
   * @return
   */
  public int getTileImageWidth()
  {
    return tileImageWidth;
  }
  
  public long getMaxMeshX()
  {
    return maxMeshX;
  }
  
  public long getMaxMeshY()
  {
    return maxMeshY;
  }
  
  public long getMinMeshX()
  {
    return minMeshX;
  }
  
  public long getMinMeshY()
  {
    return minMeshY;
  }
  
  /**
   * This returns the data bound of the zoom level
   * @return
   */
  public Rectangle2D getDataBound()
  {
    // Without a cache bound, a new rectangle covering the whole coordinate system extent is
    // returned. Otherwise the stored bound itself is returned, so changes to it affect this level.
    if (cacheBound != null)
      return cacheBound;
    else
    {
      Rectangle2D box = new Rectangle2D.Double(coordinateSystem.minX, 
                                               coordinateSystem.minY, 
                                               coordinateSystem.maxX - coordinateSystem.minX,
                                               coordinateSystem.maxY - coordinateSystem.minY);
      return box;
    }
  }

  /**
   * This sets the tile image width in pixel of the zoom level
   */
  public void setTileImageWidth(int width)
  {
    tileImageWidth = width;
  }

  public int getTileImageHeight()
  {
    return tileImageHeight;
  }

  public void setTileImageHeight(int height)
  {
    tileImageHeight = height;
  }

  /**
   * This returns the pixels per unit in the y-direction
   * @return pixels / unit
   */
  public double getPixelsPerYUnit()
  {
    return pixelsPerYUnit;
  }

  /**
   * This returns the pixels per unit in the x-direction
   * @return pixels / unit
   */
  public double getPixelsPerXUnit()
  {
    return pixelsPerXUnit;
  }

  
  public double getMetersPerUnit()
  {
    return metersPerUnit;
  }


  @Override
  public ZoomLevelDefinition clone()
  {
    // This is a shallow copy: bounds, mesh arrays and the coordinate system are shared with this object.
    ZoomLevelDefinition zlDefTarget =  new ZoomLevelDefinition();

    zlDefTarget.description = description;

    zlDefTarget.levelName = levelName;

    zlDefTarget.scale = scale;

    zlDefTarget.pixelsPerXUnit = pixelsPerXUnit;

    zlDefTarget.pixelsPerYUnit = pixelsPerYUnit;

    zlDefTarget.metersPerUnit = metersPerUnit;
    
    zlDefTarget.initCacheBound = initCacheBound;
    
    zlDefTarget.cacheBound = cacheBound;
    
    zlDefTarget.defaultCacheBound = defaultCacheBound;
    
    zlDefTarget.tileImageWidth = tileImageWidth;

    zlDefTarget.tileImageHeight = tileImageHeight;

    zlDefTarget.tileWidth = tileWidth;

    zlDefTarget.tileHeight = tileHeight;

    zlDefTarget.upperLevelXFactor = upperLevelXFactor;
    
    zlDefTarget.upperLevelYFactor = upperLevelYFactor;
    
    zlDefTarget.fetchUpperLevelTile = fetchUpperLevelTile;

    zlDefTarget.level = level;
    
    zlDefTarget.meshCodeLength = meshCodeLength;
    
    zlDefTarget.maxMeshX = maxMeshX;

    zlDefTarget.maxMeshY = maxMeshY;

    zlDefTarget.minMeshX = minMeshX;

    zlDefTarget.minMeshY = minMeshY;
    
    zlDefTarget.tilesPerMeshX = tilesPerMeshX;
    
    zlDefTarget.tilesPerMeshY = tilesPerMeshY;
    
    zlDefTarget.coordinateSystem = coordinateSystem;

    return zlDefTarget;

  }

  private String arrayToString(int[] inarray) 
  {
   
    if ((inarray == null) || (inarray.length == 0))
      return "";

    StringBuffer sb = new StringBuffer(200);

    for (int i=0; i<inarray.length; i++)
      sb.append(inarray[i] + ",");

    // Drops the trailing comma: [1, 2, 3] gives "1,2,3".
    return sb.substring(0, sb.length() - 1).toString();
  }

  private int[] getIntArrayFromString(String str)
  {
    if (str == null)
      return null;

    // Tokens may be separated by commas, spaces or slashes, so "1, 2/3" gives [1, 2, 3]. The loop
    // ends when nextToken throws NoSuchElementException. A non-integer token throws
    // NumberFormatException to the caller.
    StringTokenizer st = new StringTokenizer(str, ", /");
    int value = 0;
    int[] buffer = new int[100];
    int cnt = 0;

    try
    {
      while (true)
      {
        value = Integer.parseInt(st.nextToken());

        // The buffer starts at 100 entries and doubles whenever it is full.
        if (cnt >= buffer.length)
        {
          int nbuffer[] = new int[buffer.length*2];

          System.arraycopy(buffer, 0, nbuffer, 0, buffer.length);
          buffer = nbuffer;
        }

        buffer[cnt++] = value;
      }
    }
    catch (NoSuchElementException ex1)
    {
    }

    // Returns null, not an empty array, when there are no tokens.
    if (cnt == 0)
      return null;
    
    int[] tiles = new int[cnt];
    System.arraycopy(buffer, 0, tiles, 0, cnt);
    return tiles;
  }

  // load tile image width and height from XML file (cached dir instance)
  // an invalid width or height raises an exception
  private void loadTileImageDef(Element elem) throws OMSException
  {
    // Both width and height are required once tile_image is present. A missing, unparsable or
    // non-positive value throws rather than falling back.
    String widthStr = elem.getAttribute("width");
    try
    {
      tileImageWidth = Integer.parseInt(widthStr);
    }
    catch (Exception e)
    {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
    }

    String heightStr = elem.getAttribute("height");
    try
    {
      tileImageHeight = Integer.parseInt(heightStr);
    }
    catch (Exception e)
    {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
    }

    if (tileImageWidth <= 0)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
     
    if (tileImageHeight <= 0)
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));

  }

  
  // load tile bound from XML file (tile_cached/zoom_level)
  // may have errors
  private void loadCacheBound(Element elem)
  {
    List nl = XMLDOMParser.getSubElements(elem, "coordinates");
    if ((nl != null ) && (nl.size() > 0))
    {
      // Coordinates are read as minX, minY, maxX, maxY. Any other count, or a min above its max,
      // is logged and ignored, leaving cacheBound unchanged.
      double[] coords = CacheInstanceConfig.getOrdinatesFromNode((Element)nl.get(0));
      
      if ((coords != null) && (coords.length == 4))
      {
        if ((coords[0] <= coords[2]) && (coords[1] <= coords[3]))
        {
          // Each edge is clamped to the coordinate system extent.
          if (coords[0] < coordinateSystem.minX)
            coords[0] = coordinateSystem.minX;
          if (coords[1] < coordinateSystem.minY)
            coords[1] = coordinateSystem.minY;
          if (coords[2] > coordinateSystem.maxX)
            coords[2] = coordinateSystem.maxX;
          if (coords[3] > coordinateSystem.maxY)
            coords[3] = coordinateSystem.maxY;
          
          // the condition above still cannot guarantee the invalid cache bound check
          cacheBound = new Rectangle2D.Double(coords[0], coords[1], coords[2]-coords[0], coords[3]-coords[1]);
        }
        else
        {
          log.warning("Invalid tile cache bound");
        }
          
      }
      else
      {
        log.warning("Invalid tile cache bound");
      }
    }
   }

  public void computePixelsPerUnit(CoordinateSystem coordSys, double _scale,
                                   boolean enforceIntegerTileNumber,
                                   double _dpi , double _metersPerUnit) throws OMSException
  {
    double factor = 0;

    if (coordSys == null)
    {
      log.warning("Coordinate system not specified.");
      // Returns without touching pixels per unit, meters per unit, tile size or scale.
      return;
    }

    if (_dpi <= 0)
    {
      _dpi = SRS.getDPI();
      log.warning("DPI not specified. Default value is assigned:"+SRS.getDPI());
    }


    // A non-positive value means "not given". It is then computed from the coordinate system
    // extent and SRS, and a failure there aborts with OMSException.
    if (_metersPerUnit <= 0)
    {
      double[] lc = new double[2];
      double[] uc = new double[2];
      lc[0] = coordSys.minX;
      lc[1] = coordSys.minY;
      uc[0] = coordSys.maxX;
      uc[1] = coordSys.maxY;
      try
      {
        _metersPerUnit = Util.getMapViewerMetersPerUnit(lc, uc, coordSys.srs);
      }
      catch (Exception e)
      {
        String strErr = "Failed to calculate MapViewer's meters per unit.";
        log.warning(strErr);
        throw new OMSException(strErr);
      }
      log.warning("Meters per unit not specified. System calculated value is assigned:"+_metersPerUnit);
    }


    metersPerUnit = _metersPerUnit;

    // A positive tile width takes precedence. The _scale argument is then ignored and scale is
    // recomputed from the tile size. Only when no tile size is known is it derived from _scale,
    // which must then be positive.
    if (tileWidth <= 0)
    {
      // tile size is not given: derive it from the scale
      factor = metersPerUnit / SRS.getDistanceConversionFactor("inch");
      // A zero factor means meters per unit resolved to 0. That would give zero pixels per unit
      // and infinite tile sizes.
      if (factor == 0)
      {
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06039")+"(srid:"+coordSys.srid+")");
      }

      // Pixels per unit is dpi / scale times the unit-to-inch factor. Square pixels are assumed,
      // so Y copies X.
      pixelsPerXUnit = (_dpi / _scale) * factor; 
      pixelsPerYUnit = pixelsPerXUnit;

      tileWidth = (double) tileImageWidth / pixelsPerXUnit;

      tileHeight = (double)tileImageHeight / pixelsPerYUnit;

      scale = _scale;

    }
    else
    {
      pixelsPerXUnit = (double)tileImageWidth / tileWidth;
      
      pixelsPerYUnit = (double)tileImageHeight / tileHeight;
      
      // Worked example: 96 dpi gives a pixel of about 0.000265 m. A tile 256 units wide at 1 meter
      // per unit, drawn in 256 pixels, gives a scale of 256 / (256 * 0.000265) ≈ 3780.
      double dPixelSize = 0.0254 / _dpi; // in meter
      
      // Scale Denominator = (Ground distance between two tile ends X metersPerUnit) / 
      //                      (Screen distance between two tile ends X 1/dpi X 0.0254 meter/line)
      scale = (tileWidth * metersPerUnit) / ((double)tileImageWidth * dPixelSize); 

      // NOTE WELL : width or height for the tile can be 0.xxxx meter(or feet or other coordinate system's
      // default measurement unit)
    }


    return;
  }

  private void setUpperLevelFactors()
  {
    // Integer division: 256-pixel tiles give 1000/256 = 3, and tiles 1000 pixels or wider give 1.
    // Tile image sizes must be non-zero here, or this throws ArithmeticException.
    upperLevelXFactor = Math.max(1000/tileImageWidth,1);
    upperLevelYFactor = Math.max(1000/tileImageHeight,1);

  }
  
  /**
   * Using tile size and multiple of tiles between up level and down level to calculate the tile code length.
   */
  private void setMeshCodeLength()
  {
    // Requires a non-null coordinateSystem and positive tileWidth and tileHeight. This is the
    // highest tile index over the whole extent: a width of 1000 with tileWidth 30 gives ceil(33.3)
    // - 1 = 33.
    maxMeshX = (long)Math.ceil(coordinateSystem.width/tileWidth) - 1; // use x direction
    maxMeshY = (long)Math.ceil(coordinateSystem.height/tileHeight) - 1;
    
    long tileNumX = maxMeshX;
    long tileNumY = maxMeshY;
    int meshCodeLengthX = 0;
    int meshCodeLengthY = 0;
    
    // Counts the base-20 digits of the highest index. 33 takes two divisions (33/20 = 1, then 1/20
    // = 0), so it has 2 digits.
    while (tileNumX > 0)
    {
      tileNumX = tileNumX/TILING_FACTOR;
      meshCodeLengthX++;
    }

    while (tileNumY > 0)
    {
      tileNumY = tileNumY/TILING_FACTOR;
      meshCodeLengthY++;
    }
    
    if (meshCodeLengthX > meshCodeLengthY)
      meshCodeLength = meshCodeLengthX;
    else
      meshCodeLength = meshCodeLengthY;
        
    // A level that fits in one tile has a max index of 0 and no digits. One digit is kept so that
    // the arrays below are never empty.
    if (meshCodeLength == 0)
      meshCodeLength = 1;
    
    tilesPerMeshX = new long[meshCodeLength];
    tilesPerMeshY = new long[meshCodeLength];

    tileNumY = 1;
    tileNumX = 1;
    // The arrays are filled from the end, so the last entry is 1 and each earlier one is 20 times
    // larger: a length of 3 gives [400, 20, 1].
    for (int i=0; i<meshCodeLength; i++)
    {
      tilesPerMeshX[meshCodeLength-1-i] = tileNumX;
      tileNumX = tileNumX * TILING_FACTOR;// base on 20 x 20 clade
      tilesPerMeshY[meshCodeLength-1-i] = tileNumY;
      tileNumY = tileNumY * TILING_FACTOR;// base on 20 x 20 clade
    }

    // based on the cache bound to re-set the max and min mesh in X and Y
    if (cacheBound != null)
    {
      maxMeshX = (long)Math.ceil((cacheBound.getMaxX() - coordinateSystem.minX)
                                    /tileWidth) - 1; // use x direction
      
      maxMeshY = (long)Math.ceil((cacheBound.getMaxY() - coordinateSystem.minY)
                                    /tileHeight) - 1;
      
      minMeshX = (long)Math.floor((cacheBound.getMinX() - coordinateSystem.minX)
          /tileWidth);
      
      minMeshY = (long)Math.floor((cacheBound.getMinY() - coordinateSystem.minY)
          /tileHeight);
      
    }
  }

}
