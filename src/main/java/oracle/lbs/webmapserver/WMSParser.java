package oracle.lbs.webmapserver;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import oracle.lbs.mapserver.core.RealWorker;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;

/**
 * Used to parse the HTTP GET parameters of the WMS requests and construct a request and its version. This class
 * hides the version differences of the WMS request as much as possible.
 *
 */
public class WMSParser
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

  public static final String REQUEST="REQUEST";
  public static final String LAYERS="LAYERS";
  public static final String QUERY_LAYERS="QUERY_LAYERS";
  public static final String STYLES="STYLES";
  public static final String SRS="SRS";
  public static final String CRS = "CRS";
  public static final String BBOX="BBOX";
  public static final String WIDTH="WIDTH";
  public static final String HEIGHT="HEIGHT";
  public static final String FORMAT="FORMAT";
  public static final String TRANSPARENT="TRANSPARENT";  
  public static final String BGCOLOR = "BGCOLOR";  
  public static final String EXCEPTIONS="EXCEPTIONS";  
  public static final String SERVICE="SERVICE";
  public static final String INFO_FORMAT="INFO_FORMAT";
  public static final String X_POINT="X";
  public static final String I_POINT="I";
  public static final String Y_POINT="Y";
  public static final String J_POINT="J";
  public static final String FEATURE_COUNT="FEATURE_COUNT";
  public static final String FILTER="Filter";
  public static final String AA = "AA";
  
  public static final String XML_REQUEST = "XML_REQUEST";
  public static final String MVTHEMES = "MVTHEMES";

  public static final String QUERY_WINDOW = "QUERY_WINDOW";
  public static final String QUERY_TYPE = "QUERY_TYPE";

  public static final String LEGEND_REQUEST = "LEGEND_REQUEST";
  public static final String RADIUS = "RADIUS";
  public static final String UNIT = "UNIT";
  public static final String INFO_COLUMNS = "INFO_COLUMNS";
  
  public static final String DYNAMIC_STYLES = "DYNAMIC_STYLES";
 
  static final String SDO="SDO";
  static final String EPSG="EPSG";
  
  // the wms spec has different words for the same functions in different versions:
  static final String GetMapStrVer100="Map";
  static final String GetMapStrVer111="GetMap";
  static final String GetMapStrVer130="GetMap";
  static final String GetCapabilitiesStrVer100="Capabilities";
  static final String GetCapabilitiesStrVer111="GetCapabilities";
  static final String GetCapabilitiesStrVer130="GetCapabilities";
  static final String GetFeatureInfoStrVer100="Feature_info";
  static final String GetFeatureInfoStrVer111="GetFeatureInfo";
  static final String GetFeatureInfoStrVer130="GetFeatureInfo";
 // data source
  public static final String DATASOURCE = "DATASOURCE";
  public static final String BASEMAP = "BASEMAP";
  public static final String DEFAULT_DATASOURCE = "WMS";
  // supported versions
  public static final String Version100="1.0.0";
  public static final String Version110="1.1.0";
  public static final String Version111="1.1.1";
  public static final String Version130="1.3.0";
  public static final String Version13="1.3";

  /**
   * Defaults to 1.3.0, so a parser built without a version expects CRS and I/J.
   */
  private String version=Version130;
  private String getMapParamStr=GetMapStrVer100;
  private String getCapabilitiesParamStr=GetCapabilitiesStrVer100;
  private String getFeatureInfoParamStr=GetFeatureInfoStrVer100;
  /**
   * Class constructor for WebMapServer request parser
   */
  public WMSParser()
  {
  }

  /**
   * Class constructor for WebMapServer request parser
   * @param theVersion version number for the request to be parsed
   */
  public WMSParser(String theVersion)
  {
    version = theVersion;
  }

  /**
   * Get the WMS request version number
   * @return the wms request version. It can be one of 1.0.0, 1.1.0, 1.1.1, 1.3.*
   */
  public String getVersion() {
    return version;
  }

  /**
   * Set the WMS request version number
   * @param theVersion  the wms request version. It can be one of 1.0.0, 1.1.0, 1.1.1, 1.3.*
   */
  public void setVersion(String theVersion) {
    version = theVersion;
  }

  /**
   * setStringsForVersion
   * Sets the correct string for each version of the request
   * The specification has changed the strings for each version
   * @param theVersion version to use
   */
  public void setStringsForVersion(String theVersion)
  {
    // Null maps to the 1.1 spellings, and any unrecognised version falls through to the 1.3.0
    // ones.
    if( theVersion==null || theVersion.equalsIgnoreCase(Version110) ||
        theVersion.equalsIgnoreCase(Version111))
    {
        getMapParamStr=GetMapStrVer111;
        getCapabilitiesParamStr=GetCapabilitiesStrVer111;
        getFeatureInfoParamStr=GetFeatureInfoStrVer111;
    }
    else if (theVersion.equalsIgnoreCase(Version100))
    {
      getMapParamStr=GetMapStrVer100;
      getCapabilitiesParamStr=GetCapabilitiesStrVer100;
      getFeatureInfoParamStr=GetFeatureInfoStrVer100;
    }
    else if (theVersion.equalsIgnoreCase(Version130))
    {
      getMapParamStr=GetMapStrVer130;
      getCapabilitiesParamStr=GetCapabilitiesStrVer130;
      getFeatureInfoParamStr=GetFeatureInfoStrVer130;
    }
    else  // just assign latest version
    {
        getMapParamStr=GetMapStrVer130;
        getCapabilitiesParamStr=GetCapabilitiesStrVer130;
        getFeatureInfoParamStr=GetFeatureInfoStrVer130;
    }
   
  }

  /**
   * getMapRequest
   * parse unencoded name/value pairs from inRequest and create a Map request
   * @param inRequest request parameters
   * @throws OMSException throws OMSException if any parsing fails
   * @return the map request
   *
   */
  public WMSMapRequest getMapRequest(Properties inRequest) throws OMSException
      {
      WMSMapRequest tempRequest = new WMSMapRequest();
      String tempString = null;

      //check if this request defines the XML request
      tempString = inRequest.getProperty(XML_REQUEST);

      // An XML_REQUEST value short-circuits parsing. No other parameter is read or checked, and
      // the request type is set to 2.
      if(tempString != null && tempString.length() > 0) {
          tempRequest.setMVXMLRequest(tempString);
          // MapViewer XML map request type
          tempRequest.setRequestType(2);
          return tempRequest;
      }

      // The request name is matched case-insensitively against both the 1.0.0 and the 1.1+
      // spellings, regardless of the parser's version. An unknown or missing name throws before
      // anything else is read.
      tempRequest.setRequest(getRequest(inRequest.getProperty(REQUEST ) ));

      if (tempRequest.getRequest().equals("GET_MAP"))
      {
        // data source
        tempString = inRequest.getProperty( DATASOURCE );
        // The data source falls back from the DATASOURCE parameter to the configured WMS default,
        // then to "WMS". An empty string counts as absent at each step.
        if ( (tempString == null) || (tempString.length() == 0) )
        {
          // check the configuration file
          if (RealWorker.getConfig().wmsConfig != null)
          {
            tempString = RealWorker.getConfig().wmsConfig.getDefaultDataSource();

            if ( (tempString == null) || (tempString.length() == 0) )
            {
              tempRequest.setDataSource( DEFAULT_DATASOURCE );
            }
            else
            {
              tempRequest.setDataSource( tempString );
            }
          }
          else
          {
            tempRequest.setDataSource(DEFAULT_DATASOURCE);
          }
        }
        else
        {
          tempRequest.setDataSource( tempString );
        }

        // basemap
        tempString = inRequest.getProperty(BASEMAP);
        if ( (tempString != null))
        {
            tempRequest.setBasemap( tempString );
        }

        // layers
        tempString = inRequest.getProperty( LAYERS );
        if ( tempString == null )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04501"));
        }
        // An empty LAYERS value is accepted and yields an empty array; only an absent parameter is
        // rejected.
        tempRequest.setLayers(getListFromString(tempString));

        // styles
        tempRequest.setStyles(getListFromString(inRequest.getProperty( STYLES )));
        
        //collect srs/crs parameter if version is 1.3.0
        if ((version != null)&&(version.equals(Version130))) {
          tempString = inRequest.getProperty(CRS);
          if(tempString == null)
            throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04525"));
          else
            setSRS(tempRequest, tempString);
        }
        else {
          // Every version other than the exact string 1.3.0 reads SRS here, including 1.3.
          tempString = inRequest.getProperty( SRS );
          if ( tempString == null )
          {
            throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04515"));
          }
          setSRS(tempRequest, tempString);
        }

        // bbox
        tempString = inRequest.getProperty( BBOX );
        if ( tempString == null )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04502"));
        }
        // setSRS must run before this call. setBoundingBox reads epsgSRSname, which setSRS sets or
        // clears, and it passes the data source set above to the axis-order check.
        setBoundingBox(tempRequest, inRequest.getProperty( BBOX ));

        // width
        tempString = inRequest.getProperty( WIDTH );
        if ( tempString == null )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04503"));
        }
        try
        {
          // WIDTH must be a plain integer; "256.0" or an empty value raises 04505.
          tempRequest.setWidth( Integer.parseInt( tempString ) );
        }
        catch( Exception e )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04505"));
        }

        // height
        tempString = inRequest.getProperty( HEIGHT );
        if ( tempString == null )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04504"));
        }
        try
        {
          tempRequest.setHeight(Integer.parseInt( tempString ));
        }
        catch( Exception e )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04506"));
        }

        // format
        String formatStr = inRequest.getProperty( FORMAT );
        tempString = getFormat( formatStr );
        // Unrecognised formats are rejected here. A missing FORMAT comes back from getFormat as
        // IMAGE/PNG and is stored unchanged.
        if ( (tempString != null) && (tempString.equals("UNKNOWN")) )
        {
          throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04520"));
        }
        tempRequest.setFormat(tempString);

        // transparent
        tempString = inRequest.getProperty(TRANSPARENT);
        if (tempString != null)
          tempRequest.setTransparent(tempString);
        else
          tempRequest.setTransparent("FALSE");
        
        // background color
        tempString = inRequest.getProperty(BGCOLOR);
        if (tempString != null)
        {
          // Only a lowercase 0x prefix is rewritten, e.g. 0xFF0000 becomes #FF0000. Other values
          // are passed through as given.
          if (tempString.startsWith("0x") )
            tempString = "#" + tempString.substring(2);
          tempRequest.setBackgroundColor(tempString);
        }
        else
          tempRequest.setBackgroundColor("#FFFFFF");
        
        // anti-aliasing flag
        tempString = inRequest.getProperty(AA);
        if (tempString != null)
        {
          // Anything other than a case-insensitive TRUE turns anti-aliasing off.
          boolean aa = "TRUE".equalsIgnoreCase(tempString);
          tempRequest.setAntialiasing(aa);
        }
        else
          tempRequest.setAntialiasing(false);

        // MVXXX: MapViewer themes
        tempString = inRequest.getProperty(MVTHEMES);
        if(tempString != null && tempString.length() > 0) {
            tempRequest.setMVThemes(tempString);                        
        }

        //legend request
        tempString = inRequest.getProperty(LEGEND_REQUEST);
        if(tempString != null && tempString.length() > 0) {
            tempRequest.setLegendRequest(tempString);                        
        }

        tempString = inRequest.getProperty(DYNAMIC_STYLES);
        if(tempString != null && tempString.length() > 0) {
            tempRequest.setDynamicStyles(tempString);
        }

        // filters
        String tempFilters = inRequest.getProperty( FILTER );
        if ( tempFilters != null )
        {
          tempRequest.setFilters(getFilters(tempFilters));
        }
      }

      if ( tempRequest.getRequest().equals( "GET_CAPABILITIES" ) )
      {
          if ( !Version100.equals( version ) )
          {
        tempString = inRequest.getProperty(SERVICE);
              if ( ( tempString != null ) && ( !tempString.equalsIgnoreCase("WMS") ) )
              {
                  // a service value other than WMS is tolerated
              }
              tempRequest.setVersion(Version111);
          }
          else
          {
              tempRequest.setVersion(Version100);
      }
      }
      else if ( tempRequest.getRequest().equals( "GET_CAPABILITIES111" ))
      {
          tempString = inRequest.getProperty(SERVICE);
          if (tempString == null || ( !tempString.equalsIgnoreCase("WMS") ) )
          {
              // A missing or different SERVICE value is only logged, and the request still
              // proceeds.
              log.fine("The 'service' parameter is missing or not 'WMS' in the getCapabilities request.");
          }

          // If no version is specified, server should return the version number of the HIGHEST version it supports.
          if (version != null &&
        !(version.equals(Version130) || version.equals(Version13) ) )
      tempRequest.setVersion(Version111);
          else
            tempRequest.setVersion(Version130);
      }
      // getFeatureInfo
      if (tempRequest.getRequest().equals("GET_FEATURE_INFO"))
      {
          // data source
          tempString = inRequest.getProperty( DATASOURCE );
          if ( (tempString == null) || (tempString.length() == 0) )
          {
              // check the configuration file
              if (RealWorker.getConfig().wmsConfig != null)
              {
                  tempString = RealWorker.getConfig().wmsConfig.getDefaultDataSource();

                  if ( (tempString == null) || (tempString.length() == 0) )
                  {
                      tempRequest.setDataSource( DEFAULT_DATASOURCE );
                  }
                  else
                  {
                      tempRequest.setDataSource( tempString );
                  }
              }
              else
              {
                  tempRequest.setDataSource(DEFAULT_DATASOURCE);
              }
          }
          else
          {
              tempRequest.setDataSource( tempString );
          }

          // layers
          String layerList = inRequest.getProperty( LAYERS );
          
          String mvThemes;
          tempString = inRequest.getProperty(MVTHEMES);
          if ( (tempString != null) && (tempString.length() > 0) )
          {
              tempRequest.setMVThemes( tempString );
              mvThemes = tempString;
          }
          else
          {
              mvThemes = null;
          }

          // set query layers from QUERY_LAYERS parameter
          tempString = inRequest.getProperty(QUERY_LAYERS);

          // Either QUERY_LAYERS or MVTHEMES must be present. With only MVTHEMES, the request's
          // layers stay unset.
          if ( ( tempString == null ) && ( mvThemes == null))
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04507"));

          // chk whether layers (map layers) includes queryLayers
          if(layerList != null && tempString != null)
          {
                // When both lists are given, each query layer must name a map layer, compared
                // case-insensitively, or 04501 is raised.
                if(!isSuperSet(layerList, tempString))
                    throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04501"));
          }
          
          if ( tempString != null )
          {
              // The request's layers become the QUERY_LAYERS list, not LAYERS. The default radius
              // lookup below uses its first entry.
              tempRequest.setLayers(getListFromString(tempString));
                                    
             
          }

        // srs/crs
        if ((version != null)&&(version.equals(Version130))) {
          tempString = inRequest.getProperty(CRS);
          if(tempString == null)
            throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04525"));
          else
            setSRS(tempRequest, tempString);
        }
        else {
          tempString = inRequest.getProperty( SRS );
          if ( tempString == null )
        {
        throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04515"));
            }
          setSRS(tempRequest, tempString);
        }
          
          // bbox
          tempString = inRequest.getProperty(BBOX);
          if (tempString == null)
          {
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04502"));
          }
          setBoundingBox(tempRequest, inRequest.getProperty( BBOX ));

          // width
          int width;
          tempString = inRequest.getProperty( WIDTH );
          if ( tempString == null )
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04503"));

          try
          {
              tempRequest.setWidth( Integer.parseInt(tempString) );
              // Kept locally so that the pixel position can be checked against the image size
              // below.
              width = Integer.parseInt(tempString);
          }
          catch( Exception e )
          {
         throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04505"));
          }

          // height
          int height;
          tempString = inRequest.getProperty( HEIGHT );
          if ( tempString == null )
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04504"));
              
          try
          {
          tempRequest.setHeight(Integer.parseInt( tempString ) );
              height = Integer.parseInt( tempString );
          }
          catch( Exception e )
          {
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04506"));
          }

          // content type
          tempString = inRequest.getProperty(INFO_FORMAT);
          if (tempString == null || isUnsupportedInfoFormat(tempString))
          {
              tempString = "text/xml";
          }
          tempRequest.setFormat(tempString);

          // feature count
          tempString = inRequest.getProperty( FEATURE_COUNT );
          if (tempString != null)
          {
              try
              {
                  tempRequest.setFeatureCount(Integer.parseInt( tempString ) );
              }
              catch( Exception e )
              {
                  throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04510"));
              }
          }

              String xname = X_POINT;
        String yname = Y_POINT;
            String xerror = WMSBundle.getMsg("MAPVIEWER-04511");
        String yerror = WMSBundle.getMsg("MAPVIEWER-04512");
          if ( (version!=null)&& (version.equals(WMSParser.Version130)) )
          {
                  xname = I_POINT;
              yname = J_POINT;
              xerror = WMSBundle.getMsg("MAPVIEWER-04523");
              yerror = WMSBundle.getMsg("MAPVIEWER-04524");
              }
          // x point
              tempString = inRequest.getProperty(xname);
          int x;
          try
          {
              // A missing parameter gives parseInt a null, which throws and is reported as xerror.
              x = Integer.parseInt(tempString);
          }
              catch( Exception e )
              {
                  throw new OMSException(xerror);
          }
          tempRequest.setXPoint(x);

          // y point
              tempString = inRequest.getProperty(yname);
          int y;
          try
          {
              y = Integer.parseInt(tempString);
          }
          catch( Exception e )
          {
                  throw new OMSException(yerror);
          }
          tempRequest.setYPoint(y);            

          // Pixel positions are zero-based: with WIDTH=256, valid X runs from 0 to 255.
          if (x < 0 || y < 0 || x >= width || y >= height)
          {
              throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04518"));
          }
          
          // query_type
          tempString = inRequest.getProperty(QUERY_TYPE);
          if(tempString != null && tempString.length() > 0) {
             tempRequest.setQueryType(tempString);
          }

          float radius = 0.0f;
          //radius
          tempString = inRequest.getProperty(RADIUS);
          if(tempString != null && tempString.length() > 0) {
              try {
                  // An unparsable RADIUS is only logged. The radius stays unset, and the
                  // configured default is not used as a fallback.
                  radius = Float.parseFloat(tempString);
                  tempRequest.setRadius(radius);
              } catch(Exception e) {
                  log.warning("Invalid radius value [" +  tempString + "].");
              }
          } else if(RealWorker.getConfig().wmsConfig != null) {
              // take default value from configuration, if available
              if((null != tempRequest.getLayers()) &&
                      (tempRequest.getLayers().length > 0)) {
                  String theme = tempRequest.getLayers()[0];
                  String dsrc = tempRequest.getDataSource();
                  // The default comes from the first query layer and the data source. NaN means no
                  // default is configured, which leaves radius and unit unset.
                  double rdvalue = RealWorker.getConfig().wmsConfig.getDefaultThemeRadiusValue(theme, dsrc);
                  if(!Double.isNaN(rdvalue)) {
                      tempRequest.setRadius((float) rdvalue);
                      // set the unit if available
                      String unit = RealWorker.getConfig().wmsConfig.getDefaultThemeRadiusUnit(theme, dsrc);
                      if(null != unit) {
                          tempRequest.setUnit(unit);
                      }
                  }
              }
          }

          // Read last so that an explicit UNIT overrides a unit taken from the configuration.
          tempString = inRequest.getProperty(UNIT);
          if(tempString != null && tempString.length() > 0) {
             tempRequest.setUnit(tempString);
          }
      }
      return tempRequest;
  }

  /**
   * Parsing version 1.1.0+ requests
   * If the resquest does not map to a getCapabilities or getMap request, a
   * OMSException is thrown
   *
   * @param inRequest Request object containing the key/value string pairs
   * @throws OMSException Check the exception message for details
   */
  public void getRequest(Properties inRequest) throws OMSException
  {
    WMSMapRequest tempRequest;


    tempRequest = getMapRequest(inRequest);
    tempRequest.setServiceName(inRequest.getProperty(SERVICE));
  }

 /**
  *
  * @param theFormat  a string representing the format to validate
  * @return true if the format is not one of application/vnd.ogc.gml or text/xml
  */
 private boolean isUnsupportedInfoFormat(String theFormat)
 {
    if (theFormat == null || theFormat.length() == 0)
      return false;

    if ( theFormat.equalsIgnoreCase("application/vnd.ogc.gml") ||
          theFormat.equalsIgnoreCase("text/xml"))
    {
      return false;
    }
    return true;
 }

  /**
   * Maps the REQUEST value to an internal request code. Capabilities and GetCapabilities yield
   * different codes so that the version handling in getMapRequest can tell them apart. Both
   * feature-info spellings share one code.
   */
  private String getRequest(String inRequest) throws OMSException{
    if (inRequest==null)
     throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04514"));

    /*
      1
    */
    if (inRequest.equalsIgnoreCase(GetMapStrVer100)) {
      return "GET_MAP";
    }
    /*
      1.1 & 1.1.1
    */
    else if (inRequest.equalsIgnoreCase(GetMapStrVer111)) {
      return "GET_MAP";
    }
    /*
      1
    */
    else if (inRequest.equalsIgnoreCase(GetCapabilitiesStrVer100)) {
      return "GET_CAPABILITIES";
    }
    /*
      1.1 & 1.1.1
    */
    else if (inRequest.equalsIgnoreCase(GetCapabilitiesStrVer111)) {
      return "GET_CAPABILITIES111";
    }
    /*
      1
    */
    else if (inRequest.equalsIgnoreCase(GetFeatureInfoStrVer100)) {
      return "GET_FEATURE_INFO";
    }
    else if (inRequest.equalsIgnoreCase(GetFeatureInfoStrVer111)) {
      return "GET_FEATURE_INFO";
    }
    else
     throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04513"));
  }

  /**
   * Parsing version 1.0.0 requests
   * If the resquest does not map to a getCapabilities request, a OMSException
   * is thrown
   *
   * @param inRequest Request object containing the key/value string pairs
   * @throws OMSException the request does not map to a getCapabilities
   */
  public void getCapabilitiesRequest( WMSMapRequest inRequest )
      throws OMSException{
    String tempServiceName = inRequest.getServiceName();

    // Only the presence of a service name is checked, not its value.
    if (tempServiceName == null)
      throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04508"));
  }

  /**
   * convert a string separated by "," to  a string array
   * @param inString  the comma separated string to be converted to an array
   * @return a string list
   */
  public String[] getListFromString(String inString) {
    // StringTokenizer drops empty entries and keeps surrounding spaces: "a,,b" gives [a, b] and
    // "a, b" gives [a, " b"]. Null input gives an empty array, never null.
    ArrayList tempList = new ArrayList();
    String[] tempStrings;

    if ( inString != null )
    {
      StringTokenizer st = new StringTokenizer(inString, ",");
      while (st.hasMoreElements())
      {
        tempList.add(st.nextToken());
      }
    }
    tempStrings = new String[tempList.size()];
    tempList.toArray(tempStrings);
      return tempStrings;
  }

  /**
   * extract the four coordinates and stores them into a WMSMapRequest
   *
   * @param inRequest  the request to be stored back into the WMSMapRequest
   * @param inString  a string containing the coordinates for the bounding box
   * @throws OMSException  mappviewer exception
   */
  public void setBoundingBox(WMSMapRequest inRequest, String inString)
    throws OMSException
  {
    if ( inString == null )
      return;

    String[] tempCoordinates = getListFromString(inString);
    if ( tempCoordinates == null )
      return;

    // Any count other than four leaves the extent unset without an error. getListFromString drops
    // empty entries, so "1,,2,3,4" still counts as four.
    if ( tempCoordinates.length == 4 )
    {
        boolean reverse_axis_order=false;

        if (version!=null&&version.equals(Version130))
        {
            // 1.3.0 may use a reversed axis order for the requested EPSG crs
            if (inRequest.epsgSRSname!=null)
            {
                // Everything after the first colon is taken as the code, so EPSG:4326 gives 4326.
                // With no colon, indexOf returns -1 and the whole name is parsed. A non-integer
                // code is ignored and the axes stay in the order given.
                int index=inRequest.epsgSRSname.indexOf(":");
                String sridS=inRequest.epsgSRSname.substring(index+1);
                int epsg=0;
                try
                {
                    epsg=Integer.parseInt(sridS);
                        if (Util.reverseAxisOrder(inRequest.getDataSource(), epsg))
                            reverse_axis_order=true;
                }
                catch(Exception ex)
                {
                    // not an integer, ignore
                }
            }

        }

      double minX;
      double minY;
      double maxX;
      double maxY;

      try
        {
            if (!reverse_axis_order)
            {
                minX = Double.parseDouble(tempCoordinates[0]);
                minY = Double.parseDouble(tempCoordinates[1]);
                maxX = Double.parseDouble(tempCoordinates[2]);
                maxY = Double.parseDouble(tempCoordinates[3]);
            }
            else
            {
                // Under 1.3.0 with a reversed axis order, each pair is swapped: BBOX=1,2,3,4 gives
                // minX=2, minY=1, maxX=4, maxY=3.
                minX = Double.parseDouble(tempCoordinates[1]);
                minY = Double.parseDouble(tempCoordinates[0]);
                maxX = Double.parseDouble(tempCoordinates[3]);
                maxY = Double.parseDouble(tempCoordinates[2]);
            }
        } catch (Exception e) {
        throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04502"));
      }

      // Both ranges must be strictly increasing. A flat or inverted box such as 5,0,5,10 raises
      // 04517.
      if ( (minX < maxX) && (minY < maxY) )
      {
        inRequest.setMinX(minX);
        inRequest.setMinY(minY);
        inRequest.setMaxX(maxX);
        inRequest.setMaxY(maxY);
      }
      else
      {
        throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04517"));
      }
    }
  }

  /**
   * checks the srs parameter and stores it into a WMSMapRequest
   *
   * @param inRequest the request to be stored back into the WMSMapRequest
   * @param inSRS a string indicating the desired srs enclosures
   * @throws OMSException mapviewer exception
   */
  public void setSRS(WMSMapRequest inRequest , String inSRS) throws OMSException
  {
    // Every version except exactly 1.3.0 reports SRS errors; 1.3.0 swaps in the CRS messages.
    String error15 = WMSBundle.getMsg("MAPVIEWER-04515");
    String error16 = WMSBundle.getMsg("MAPVIEWER-04516");
    String error19 = WMSBundle.getMsg("MAPVIEWER-04519");

    if ((version!=null)&&(version.equals(Version130)))
    {
      error15 = WMSBundle.getMsg("MAPVIEWER-04525");
      error16 = WMSBundle.getMsg("MAPVIEWER-04527");
      error19 = WMSBundle.getMsg("MAPVIEWER-04526");
    }

    if ( inSRS != null )
    {
      // Cleared on every call so that an EPSG name from an earlier SRS can't steer the bounding
      // box axis order. Only the EPSG branch sets it again.
      inRequest.epsgSRSname=null;
      String tempSRS = inSRS;

      if (tempSRS.toUpperCase().startsWith("AUTO"))
      {
        // valid auto enclosures are :
        //  AUTO:proj_id,unit_id,lon0,lat0
        //  AUTO2:proj_id,unit_id,map_unit_per_real_world_unit,lon0,lat0
        try
        {
          // "AUTO:" is five characters and "AUTO2:" six, so the projection ID starts right after
          // the colon.
          int colonIndex = 5; // AUTO index for the first ':'
          // AUTOX enclosure
          if (tempSRS.toUpperCase().startsWith("AUTO2"))
          {
            colonIndex = 6;
          }

          // get projection ID
          String projectID;
          int tempIndex = tempSRS.indexOf(",");
          projectID = tempSRS.substring(colonIndex, tempIndex);
          int tempStartIndex = tempIndex;

          // get unit ID
          String unitID;
          tempIndex = tempSRS.indexOf(",", tempIndex + 1);
          unitID = tempSRS.substring(tempStartIndex + 1, tempIndex);
          // The SRS keeps only the prefix, projection and unit. AUTO:42001,9001,-100,45 stores
          // AUTO:42001,9001, then -100 goes to setSRSLatitude and 45 to setSRSLongitude.
          String tempSRSACSId = tempSRS.substring(0, tempIndex);
          inRequest.setSRS(tempSRSACSId);
          tempStartIndex = tempIndex;

          // get latitude value
          String tempLatitude;
          tempIndex = tempSRS.indexOf(",", tempIndex + 1);
          tempLatitude = tempSRS.substring(tempStartIndex + 1, tempIndex);
          // get the longitude value which ends the enclosure
          String tempLongitude;
          tempLongitude = tempSRS.substring(tempIndex + 1);

          double tempDoubleLatitude = 0.0;
          try
          {
            tempDoubleLatitude = Double.parseDouble(tempLatitude);
          }
          catch (NumberFormatException ex)
          {
            throw new OMSException(error16);
          }
          inRequest.setSRSLatitude( tempDoubleLatitude );

          double tempDoubleLongitude = 0.0;
          try
          {
            tempDoubleLongitude = Double.parseDouble(tempLongitude);
          }
          catch (NumberFormatException ex)
          {
            throw new OMSException(error16);
          }
          inRequest.setSRSLongitude( tempDoubleLongitude );
          inRequest.setSRSAuto( true );
         }
         catch (Exception e) {
           throw new OMSException(error15);
         }

      } else if(tempSRS.toUpperCase().startsWith("EPSG")) {
          inRequest.epsgSRSname=tempSRS;

          String epsg_srid = null;
          String sdo_srid = null;
          String sdo_srs = null;
          //get the SRID from EPSG:srid
          epsg_srid = tempSRS.substring(5);
          if(epsg_srid != null) {
            //check if the srid has an associated SDO srid
            sdo_srid = EPSG2SDO.EPSGtoSDO(epsg_srid);
            if(sdo_srid != null) {
                tempSRS = "SDO:" + sdo_srid;
            } else {
                //no SDO mapping, use the EPSG srid as is
                tempSRS = "SDO:" + epsg_srid;
            }
          }
          else
          {
            tempSRS = "SDO:0";
          }
          // an SRID the data source has no definition of is refused
          SRSCache srsCache = DSManager.getSRSCache(inRequest.getDataSource());
          if (srsCache != null && (!tempSRS.matches("SDO:\\d{1,9}") || srsCache.get(Integer.parseInt(tempSRS.substring(4))) == null))
            throw new OMSException( error19 );
          inRequest.setSRS(tempSRS);
       }
       else if (tempSRS.toUpperCase().startsWith("CRS"))
       {
            //the case of crs in wms 1.3

            String crs_srid=tempSRS.substring(4);
    if(crs_srid==null)
    {
      throw new OMSException(WMSBundle.getMsg("MAPVIEWER-04526"));
    }
            if(crs_srid.equals("1"))
            {
                //simple euclidean, no projection/datum so 0
                tempSRS="SDO:0";
            }
            else if(crs_srid.equals("84"))
            {
                //wgs84 lat long
                tempSRS="SDO:8307";
            }
            else if(crs_srid.equals("83"))
            {
                //nad83 lat long
                tempSRS="SDO:8265";
            }
            else if(crs_srid.equals("27"))
            {
                //nad27 lat long
                tempSRS="SDO:8260";
            }
            else
            {
                throw new OMSException( WMSBundle.getMsg("MAPVIEWER-04526"));
      }

            inRequest.setSRS(tempSRS);

        }
        else
        {
          // "none" is compared case-insensitively and means SDO:0. Values starting with SDO pass
          // through unchanged, and anything else raises error19.
          if ( tempSRS.equalsIgnoreCase("none") )
          {
            tempSRS = "SDO:0";
            inRequest.setSRS(tempSRS);
          }
          else if ( tempSRS.toUpperCase().startsWith("SDO") )
          {
            inRequest.setSRS(tempSRS);
          }
          else
          {
            throw new OMSException( error19 );
          }
        }
     }
     else
     {
       // default to SDO:0 (meaning any SRS is accepted)
       inRequest.setSRS("SDO:0");
     }
  }

  /**
   *  return the MapViewer supported image format based on the inFormat given in the wms request
   *
   * @param inFormat a string indicating the WMS image format type
   *
   * @return the supported mapviewer format type
   */
  protected static String getFormat(String inFormat)
  {
    if (inFormat == null) {
        return "IMAGE/PNG";
    }

    if (inFormat.equalsIgnoreCase("IMAGE/PNG"))
      return "PNG_STREAM";

    if (inFormat.equalsIgnoreCase("IMAGE/PNG8"))
      return "PNG8_STREAM";

    if (inFormat.equalsIgnoreCase("IMAGE/GIF"))
      return "GIF_STREAM";

    if (inFormat.equalsIgnoreCase("IMAGE/SVG XML"))
      return "SVG_STREAM";

    if (inFormat.equalsIgnoreCase("IMAGE/SVGZ XML"))
      return "SVGZ_STREAM";

    if (inFormat.equalsIgnoreCase("IMAGE/JPG"))
      return "JPEG_STREAM";

    // The JPG and JPEG spellings both map to the JPEG output names.
    if (inFormat.equalsIgnoreCase("IMAGE/JPEG"))
      return "JPEG_STREAM";

    if (inFormat.equalsIgnoreCase("PNG_URL"))
        return "PNG_URL";

    if (inFormat.equalsIgnoreCase("PNG8_URL"))
        return "PNG8_URL";

    if (inFormat.equalsIgnoreCase("GIF_URL"))
        return "GIF_URL";

    if (inFormat.equalsIgnoreCase("SVG_URL"))
        return "SVG_URL";

    if (inFormat.equalsIgnoreCase("SVGZ_URL"))
        return "SVGZ_URL";

    if (inFormat.equalsIgnoreCase("JPG_URL"))
        return "JPEG_URL";

    if (inFormat.equalsIgnoreCase("JPEG_URL"))
        return "JPEG_URL";

    // Any other value yields UNKNOWN, which getMapRequest rejects. All matches above are
    // case-insensitive.
    return "UNKNOWN";
  }

  /**
   * return a list of WMS filter information
   *
   * @param inFilterString a string containing the filter information
   * @return the WMS filter infos
   */
  protected WMSFilterInfo[] getFilters(String inFilterString) {
    String tempFilterString;
    ArrayList tempArrayList = new ArrayList();
    StringTokenizer st = new StringTokenizer(inFilterString);
    WMSFilterInfo tempFilterInfos[];

    while ( st.hasMoreElements() )
    {
      // Entries are comma-separated layer:filter:value triples. "roads:TYPE:highway,rivers:NAME"
      // gives (roads, TYPE, highway) and (rivers, NAME, ""). An entry without a filter part is
      // dropped, and fields past the third are ignored.
      tempFilterString = st.nextToken(",");

      StringTokenizer st1 = new StringTokenizer(tempFilterString);
      if ( st1.hasMoreElements() )
      {
        String tempLayer = st1.nextToken(":");
        if ( st1.hasMoreElements() )
        {
          String tempFilter = st1.nextToken(":");
          String tempValue = "";
          if ( st1.hasMoreElements() )
          {
            tempValue = st1.nextToken(":");
          }
          WMSFilterInfo tempInfo = new WMSFilterInfo( tempLayer, tempFilter, tempValue);
          tempArrayList.add(tempInfo);
        }

      }
    }
    tempFilterInfos = new WMSFilterInfo[tempArrayList.size()] ;
    tempArrayList.toArray( tempFilterInfos );

    return tempFilterInfos;
  }

  /**
   * isSuperSet
   * checks whether every query layer is contained in the map layer list
   */
  private boolean isSuperSet(String mapLayerList, String queryLayerList)
  {
      boolean retval = false;
      String[] mapLayers = null;
      String[] queryLayers = null;
      int numMapLyrs = 0;
      int numQryLyrs = 0;

      // handle invalid arguments cases
      if( (mapLayerList == null) || (mapLayerList.length() == 0) )
          return retval;

      if( (queryLayerList == null) || (queryLayerList.length() == 0) )
          return retval;

      mapLayers = getListFromString( mapLayerList );
      queryLayers = getListFromString( queryLayerList );

      if ((mapLayers == null) || (queryLayers == null))
          return retval;

      numMapLyrs = mapLayers.length;
      numQryLyrs = queryLayers.length;

      // Duplicates count toward this check, so "a,a" as query layers against "a" as map layers
      // returns false.
      if(numMapLyrs < numQryLyrs)
          // more query layers than map layers, cannot be a superset
          return retval;

      // Every query layer must match some map layer case-insensitively, so "B" against "a,b,c"
      // returns true. Empty or null input returns false.
      for(int i = 0; i < numQryLyrs; i++)
      {
          retval = false;

           for(int j = 0; j < numMapLyrs; j++)
           {
               if(queryLayers[i].equalsIgnoreCase(mapLayers[j]))
               {
                   retval = true;
                   break;
               }
           }

           if(!retval)
               // not found in layerList
              break;
      }

      return retval;
  }
}
