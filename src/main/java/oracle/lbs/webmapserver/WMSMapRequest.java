/*
 * Holds the parameters of one WMS request, set one by one through setters, and turns them into
 * MapViewer XML request strings. toXMLMapRequest builds a map_request for GetMap,
 * toXMLCapabilitiesRequest builds a capabilities request from the version alone, and
 * toXMLFeatureInfoRequest builds a feature info request. For map requests, layers found in the
 * data source's basemap cache are split off from the layers drawn as themes. The map and feature
 * info builders share layersToThemeElementList to produce the themes element. Each call rebuilds
 * the string from the current field values, so every setter must run before the matching builder.
 */
package oracle.lbs.webmapserver;

import java.util.ArrayList;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * This class bundles together data and functionality to support
 * XML requests formulated from OGC WMS requests
 */

public class WMSMapRequest
{
    // The following constants refer to WMS request types
    public static final String  REQUEST_GET_MAP     = "GET_MAP";
    public static final String  REQUEST_GET_CAPABILITIES = "GET_CAPABILITIES";
    public static final String  REQUEST_GET_CAPABILITIES111 = "GET_CAPABILITIES111";
    public static final String  REQUEST_GET_FEATURE_INFO = "GET_FEATURE_INFO";
    public static final String  DATA_SOURCE         = "DATA_SOURCE";
    public static final String  SERVICE_NAME         = "SERVICE";
    public static final String  BASE_MAP = "BASE_MAP";

    // The following constants refer to types of requests that mapviewer servlet
    // can receive
    public static final int WMSREQ      = 1;
    public static final int MVXMLREQ    = 2;

    private String myServiceName = null;
    public void setServiceName(String inServiceName)
    {
        myServiceName = inServiceName;
    }
    public String getServiceName()
    {
        return(myServiceName);
    }

    private String myDataSource = null;
    public void setDataSource(String inDataSource)
    {
        myDataSource = inDataSource;
    }
    public String getDataSource()
    {
        return(myDataSource);
    }

    private String myRequest = null;
    public void setRequest(String inRequest)
    {
        myRequest = inRequest;
    }
    public String getRequest()
    {
        return(myRequest);
    }

    /**
     * Defaults to "1.1.1" and is written as given into the capabilities and feature info version
     * attributes.
     */
    private String myVersion = "1.1.1";
    public void setVersion(String inVersion)
    {
        myVersion = inVersion;
    }
    public String getVersion()
    {
        return(myVersion);
    }

    private String [] myLayers = null;
    public void setLayers(String [] inLayers)
    {
        myLayers = inLayers;
    }
    public String [] getLayers()
    {
        return(myLayers);
    }
    /**
     * Returns 0 rather than failing when no layers were set.
     */
    public int getLayerCount()
    {
        return((myLayers == null) ? 0 : myLayers.length);
    }


    private String [] myStyles = null;
    public void setStyles(String [] inStyles)
    {
        myStyles = inStyles;
    }
    public String [] getStyles()
    {
        return(myStyles);
    }

    private WMSFilterInfo[] myFilters = null;
    public void setFilters(WMSFilterInfo[] inFilters)
    {
        myFilters = inFilters;
    }
    public WMSFilterInfo[] getFilters()
    {
        return(myFilters);
    }

    /**
     * Both builders drop the first four characters for the srid attribute, so "SDO:8307" yields
     * srid "8307", while the box srsName keeps the full string. A value shorter than four
     * characters makes substring throw.
     */
    private String mySRS = "SDO:8307";
    public void setSRS(String inSRS)
    {
        mySRS = inSRS;
    }
    public String getSRS()
    {
        return(mySRS);
    }

    private double mySRSLongitude = 0.0d;
    public void setSRSLongitude(double inLongitude)
    {
        mySRSLongitude = inLongitude;
    }
    public double getSRSLongitude()
    {
        return(mySRSLongitude);
    }

    private double mySRSLatitude = 0.0d;
    public void setSRSLatitude(double inLatitude)
    {
        mySRSLatitude = inLatitude;
    }
    public double getSRSLatitude()
    {
        return(mySRSLatitude);
    }

    private boolean mySRSAuto = false;
    public void setSRSAuto(boolean inAuto)
    {
        mySRSAuto = inAuto;
    }
    public boolean isSRSAuto()
    {
        return(mySRSAuto);
    }

    /**
     * The four bounds are written into each box's coordinates in the order minX, minY, maxX, maxY.
     */
    private double myMaxX = 0.0d;
    public void setMaxX(double inMaxX)
    {
        myMaxX = inMaxX;
    }
    public double getMaxX()
    {
        return(myMaxX);
    }

    private double myMinX = 0.0d;
    public void setMinX(double inMinX)
    {
        myMinX = inMinX;
    }
    public double getMinX()
    {
        return(myMinX);
    }

    private double myMaxY = 0.0d;
    public void setMaxY(double inMaxY)
    {
        myMaxY = inMaxY;
    }
    public double getMaxY()
    {
        return(myMaxY);
    }

    private double myMinY = 0.0d;
    public void setMinY(double inMinY)
    {
        myMinY = inMinY;
    }
    public double getMinY()
    {
        return(myMinY);
    }

    /**
     * Width and height default to 500 by 375 and appear as the width and height attributes in map
     * and feature info requests.
     */
    private int myWidth = 500;

    public void setWidth(int inWidth)
    {
        myWidth = inWidth;
    }
    public int getWidth()
    {
        return(myWidth);
    }

    private int myHeight = 375;
    // Declare possible formats for GetMap requests
    public static final String  FORMAT_PNG          = "IMAGE/PNG";
    public static final String  FORMAT_PNG8         = "IMAGE/PNG8";
    public static final String  FORMAT_JPG          = "IMAGE/JPG";
    public static final String  FORMAT_JPEG         = "IMAGE/JPEG";
    public static final String  FORMAT_GIF          = "IMAGE/GIF";
    public static final String  FORMAT_SVG          = "IMAGE/SVG XML";
    public static final String  FORMAT_SVGZ         = "IMAGE/SVGZ XML";
    public static final String  FORMAT_GML          = "application/vnd.ogc.gml";
    public static final String  FORMAT_XML          = "text/xml";
    
    // Declare internal image formats for GetMap requests,
    // may be the same as WMS formats.
    public static final String  FORMAT_GIF_STREAM   = "GIF_STREAM";
    public static final String  FORMAT_PNG_STREAM   = "PNG_STREAM";
    public static final String  FORMAT_PNG8_STREAM  = "PNG8_STREAM";
    public static final String  FORMAT_SVG_STREAM   = "SVG_STREAM";
    public static final String  FORMAT_SVGZ_STREAM   = "SVGZ_STREAM";
    public static final String  FORMAT_JPEG_STREAM  = "JPEG_STREAM";
    public static final String  FORMAT_GIF_URL      = "GIF_URL";
    public static final String  FORMAT_PNG_URL      = "PNG_URL";
    public static final String  FORMAT_PNG8_URL     = "PNG8_URL";
    public static final String  FORMAT_SVG_URL      = "SVG_URL";
    public static final String  FORMAT_SVGZ_URL      = "SVGZ_URL";
    public static final String  FORMAT_JPEG_URL     = "JPEG_URL";
    public static final String  FORMAT_JPG_URL      = "JPG_URL";
    public static final String  FORMAT_JAVA_IMAGE     = "JAVA_IMAGE";
    public static final String  FORMAT_UNKNOWN      = "UNKNOWN";

    public int getHeight()
    {
        return(myHeight);
    }
    public void setHeight(int inHeight)
    {
        myHeight = inHeight;
    }
    /**
     * Defaults to the same text as FORMAT_UNKNOWN and is copied, escaped, into the format
     * attribute of a map request.
     */
    private String myFormat = "UNKNOWN";
    public void setFormat(String inFormat)
    {
        myFormat = inFormat;
    }
    public String getFormat()
    {
        return(myFormat);
    }

    /**
     * Kept as text, not a boolean, and written escaped into the transparent attribute.
     */
    private String myTransparent = "FALSE";
    public void setTransparent(String inTransparent)
    {
        myTransparent = inTransparent;
    }
    public String getTransparent()
    {
        return(myTransparent);
    }

    public static final String DEFAULT_BGCOLOR = "#FFFFFF";
    private String myBackgroundColor = DEFAULT_BGCOLOR;
    /**
     * A null color resets the value to DEFAULT_BGCOLOR, so getBackgroundColor never returns null.
     */
    public void setBackgroundColor(String inColor)
    {
        if (inColor != null)
            myBackgroundColor = inColor;
        else
            myBackgroundColor = DEFAULT_BGCOLOR;
    }
    public String getBackgroundColor()
    {
        return(myBackgroundColor);
    }

    private String mapTitle = null;
    public String epsgSRSname = null;

    public void setMapTitle(String theTitle)
    {
        mapTitle = theTitle;
    }
    public String getMapTitle()
    {
        return(mapTitle);
    }

    private String basemap = null;
    public void setBasemap(String theBasemap)
    {
        basemap = theBasemap;
    }
    public String getBasemap()
    {
        return(basemap);
    }

    /**
     * Written as the numFeatures attribute of a feature info request, with a default of 1.
     */
    private int myFeatureCount = 1;
    public void setFeatureCount(int inFeatureCount)
    {
        myFeatureCount = inFeatureCount;
    }
    public int getFeatureCount()
    {
        return(myFeatureCount);
    }

    private int myXPoint = 0;
    public void setXPoint(int inXPoint)
    {
        myXPoint = inXPoint;
    }
    public int getXPoint()
    {
        return(myXPoint);
    }

    private int myYPoint = 0;
    public void setYPoint(int inYPoint)
    {
        myYPoint = inYPoint;
    }
    public int getYPoint()
    {
        return(myYPoint);
    }
    
    // Query options for feature info requests
    public String queryType = "at_point";
    /**
     * Null or empty input keeps the current value, so "at_point" remains unless a real type is
     * given.
     */
    public void setQueryType(String aType)
    {
        if ((aType != null) && (aType.length() > 0))
            queryType = aType;
    }

    public String getQueryType()
    {
        return(queryType);
    }

    public float radius = 0.0f;
    /**
     * Zero, negative and NaN values are ignored, because NaN > 0 is false; the radius then stays
     * 0.0 and prints as "0.0".
     */
    public void setRadius(float aRadius)
    {
        if (aRadius > 0)
            radius = aRadius;
    }

    public float getRadius()
    {
        return(radius);
    }

    public String unit = "meter";
    /**
     * Null or empty input keeps the current unit, which defaults to "meter".
     */
    public void setUnit(String aUnit)
    {
        if ((aUnit != null) && (aUnit.length() > 0))
            unit = aUnit;
    }

    public String getUnit()
    {
        return(unit);
    }

    /**
     * This text is only used when it starts with "<themes>"; otherwise layersToThemeElementList
     * ignores it.
     */
    public String mvthemes = null;
    public void setMVThemes(String theThemesElem)
    {
        mvthemes = theThemesElem;
    }
    public String getMVThemes()
    {
        return(mvthemes);
    }

    // Legend element passed through into the map request
    public String legendRequest = null;
    public void setLegendRequest(String theLegendRequest)
    {
        legendRequest = theLegendRequest;
    }
    
    public String getLegendRequest()
    {
        return(legendRequest);
    }

    /**
     * The check is exact: text with leading whitespace, or a closing tag other than "</legend>",
     * fails it and is left out of the map request.
     */
    private boolean hasLegendRequest()
    {
        if (legendRequest != null)
        {
            if ((legendRequest.startsWith("<legend")) && (legendRequest.endsWith("</legend>")))
                return(true);
        }
        return(false);
    }

    // Styles element passed through into the map request
    public String dynamicStyles = null;
    public void setDynamicStyles(String theDynamicStyles)
    {
        dynamicStyles = theDynamicStyles;
    }
    
    public String getDynamicStyles()
    {
        return(dynamicStyles);
    }

    /**
     * The opening tag must be exactly "<styles>", so a styles element with attributes or
     * surrounding whitespace is not passed through.
     */
    private boolean hasDynamicStyles()
    {
        if (dynamicStyles != null)
        {
            if ((dynamicStyles.startsWith("<styles>")) && (dynamicStyles.endsWith("</styles>")))
                return(true);
        }
        return(false);
    }

    /**
     * Defaults to WMSREQ, so a new request is treated as WMS until it is set to MVXMLREQ.
     */
    private int requestType = WMSREQ;
    
    public void setRequestType(int theType)
    {
        requestType = theType;
    }
    
    public int getRequestType()
    {
        return(requestType);
    }
    
    public boolean isWMSRequest()
    {
        return((requestType == WMSREQ) ? true : false);
    }
    
    public boolean isMVRequest()
    {
        return((requestType == MVXMLREQ) ? true : false);
    }
    
    private String geomCoords = null;
    public void setGeomCoords(String theCoords)
    {
        geomCoords = theCoords;
    }
    
    public String getGeomCoords()
    {
        return(geomCoords);
    }
    
    // Storage for an entire MapViewer request in XML format
    private String theMVXMLRequest = null;
    /**
     * For MVXMLREQ requests, toXMLMapRequest returns this string unchanged, and all other fields
     * are ignored.
     */
    public void setMVXMLRequest(String theXMLRequest)
    {
        theMVXMLRequest = theXMLRequest;
    }
    public String getMVXMLRequest()
    {
        return(theMVXMLRequest);
    }

    //if true, styles will be anti-aliased.
    private boolean antialiasing = false;

    /**
     * Written as "true" or "false" into the antialiase attribute of the map request.
     */
    public boolean getAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }


    // Constructor
    public WMSMapRequest()
    {
    }

    // Constructor that takes a request as a parameter
    public WMSMapRequest(String inRequest)
    {
        setRequest(inRequest);
    }

    /**
     * Builds the map request XML by string concatenation. A GetMap request gets datasource,
     * basemap, srid, size, color, transparency and format attributes, then a box, an optional
     * legend and styles, and a themes element. Any other request text is wrapped whole inside
     * map_request.
     */
    public String toXMLMapRequest()
    {
      
        String xmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<map_request\n";
        // This early return happens before any layer or data source lookup, so a stored MapViewer
        // request needs no data source.
        if(isMVRequest())
            return(getMVXMLRequest());
        
        // For MapViewer internal format, we have to find out, which of the
        // layers are real theme layers, and which ones are really
        // basemaps. The basemaps are separated out from the layers
        // that are processed as themes.
        ArrayList<String> basemapLayers = new ArrayList<String>();
        String [] layers = getLayers();
        // Starts as a copy of every layer; basemap layers are removed from it below, so only theme
        // layers reach the themes element.
        ArrayList<String> layersToProcess = new ArrayList<String>();
        
        // Fill the list of layers to process with the full layer list first
        if ((layers != null) && (layers.length > 0))
        {   
            for (int i=0; i< layers.length; i++)
                layersToProcess.add(layers[i]);
        }
       
        // The stored request is compared ignoring case, so "get_map" also selects this branch.
        if((myRequest != null) && (myRequest.compareToIgnoreCase(REQUEST_GET_MAP) == 0))
        {
            if (getDataSource() != null && getDataSource().length() > 0)
            {
                // The data source attribute is written only when a name is present; without one,
                // the literal "null" is written below and the basemap lookup is skipped.
                xmlHeader = xmlHeader + "  datasource=\"" +
                        escapeXmlAttr(getDataSource()) + "\"\n";

                // To process the basemap cache, we have to
                // have the MapViewer data source name, and go through
                // the list of layers and check if these belong to the basemap cache

                // Go through the list of layers and
                // pull the basemap layer
                if((layers != null) && (layers.length > 0))
                {
                    DataSourceI ds =  DSManager.get(getDataSource());
                    // An unknown data source name leaves every layer as a theme.
                    if (ds != null)
                    {
                        BasemapCache bmapCache = ds.getBasemapCache();
                        for (int i=0; i< layers.length; i++)
                        {
                            if (bmapCache.getBasemap(layers[i]) != null)
                            {
                                // The layer in question is a basemap,
                                // and NOT a theme layer, so remove it
                                // from the active layer list for further processing
                                basemapLayers.add(layers[i]);
                                // remove drops one occurrence per call, so a basemap listed twice
                                // is removed from the theme list twice and added to basemapLayers
                                // twice.
                                layersToProcess.remove(layers[i]);
                            }
                        }
                    }
                }
            }
            else
            {
                xmlHeader = xmlHeader + "  datasource=\"null\"\n";
            }

            // An explicit basemap wins. Otherwise the first basemap found among the layers is
            // used, for example "world" for layers ["world", "roads"] when only "world" is in the
            // cache, and any further basemap layers are dropped.
            if((getBasemap() != null) && (getBasemap().length() > 0))
            {
                xmlHeader = xmlHeader + " basemap=\"" + escapeXmlAttr(getBasemap()) + "\"\n";
            }
            else // No basemap given in the request
            {
                if(basemapLayers.size() > 0)
                {
                    // Some basemaps have been found in the layer list,
                    // take the first basemap layer
                    xmlHeader = xmlHeader + " basemap=\"" + escapeXmlAttr(basemapLayers.get(0)) + "\"\n";
                }
                else
                {
                    // Leave blank if no basemap already given
                }
            }
            String boxElement;
            xmlHeader = xmlHeader +
                    "  srid=\"" + getSRS().substring(4) + "\"\n" +
                    "  width=\"" + getWidth() + "\"\n" +
                    "  height=\"" + getHeight() + "\"\n" +
                    "  bgcolor=\"" + escapeXmlAttr(getBackgroundColor()) + "\"\n" +
                    "  transparent=\"" + escapeXmlAttr(getTransparent()) + "\"\n" +
                    "  tilelabeling=\"true\"\n" +
                    "  antialiase=\"" + getAntialiasing() + "\"\n" +
                    "  format=\"" + escapeXmlAttr(getFormat()) + "\">\n";

        // Box ID 0 is used here; the feature info box uses ID 1.
        boxElement = "<box ID=\"0\" srsName=\"" + getSRS() + "\">\n" +
                            "  <coordinates>\n" + "    " + getMinX() +
                            ", " + getMinY() + ", " + getMaxX() + ", " +
                            getMaxY() + " \n" +
                            "  </coordinates>\n</box>\n";
            // Add box data to the XML header
            xmlHeader = xmlHeader + boxElement;

            // Construct the legend section if a legend element was given
            String themesElement;
            if (hasLegendRequest())
            {
                xmlHeader = xmlHeader + "\n" + getLegendRequest() + "\n";
            }
            
            // Construct the styles section if a styles element was given
            if (hasDynamicStyles())
            {
                xmlHeader = xmlHeader + "\n" + getDynamicStyles() + "\n";
            }


            // Construct the theme list
            // Use still active themes (basemap themes have been removed)
            layers = layersToProcess.toArray(new String[layersToProcess.size()]);
            // Only the layers still left in layersToProcess are used. No themes element is added
            // when the builder returns null.
            if((themesElement = layersToThemeElementList(layers)) != null)
            {
                xmlHeader = xmlHeader + themesElement;
            }
            xmlHeader = xmlHeader + "</map_request>";
        }
        else
        {
            // The raw request text becomes the body of map_request without escaping, for example
            // ">\nX\n</map_request>\n" for request text X.
            xmlHeader = xmlHeader + ">\n" + myRequest + "\n</map_request>\n";
        }
        return (xmlHeader);
    }

    
    /**
     * Returns a themes element, or null when there is nothing to list. For layers ["roads",
     * "rivers"] it returns "<themes>\n<theme name=\"roads\">\n</theme>\n<theme
     * name=\"rivers\">\n</theme>\n</themes>\n".
     */
    private String layersToThemeElementList(String [] theLayers)
    {
        StringBuffer themeList = null;
        String themeElemEnd = "</theme>\n";
        String themeListElemEnd = "</themes>\n";
        String themeListElemBegin = "<themes>\n";
        String themeElemBegin = "<theme name=\"";
        boolean hasThemes = true;
        String theThemesElement = null;
        String theOtherThemes = null;
        if ((theLayers == null) || (theLayers.length == 0))
        {
            hasThemes = false;
        }
        // Check if only one layer, and it is "null" -> then also hasThemes = false
        else if (theLayers.length == 1)
        {
            // A single layer named "null", in any case, counts as no layers, which matches the
            // "null" text written for a missing data source.
            if (theLayers[0].equalsIgnoreCase("null"))
                hasThemes = false;
        }
        // Check if we have a MVThemes element
        // This may contain additional theme info
        theOtherThemes = getMVThemes();
        
        if (hasThemes)
        {
            // Build a <themes>...</themes> element consisting of <theme>
            // elements
            themeList = new StringBuffer(themeListElemBegin);
            
            for (int i = 0; i < theLayers.length; i++)
            {   
                themeList.append(themeElemBegin + escapeXmlAttr(theLayers[i]) + "\">\n");
                themeList.append(themeElemEnd);
            }
            
            // Still add any other theme element, if present,
            // without its enclosing <themes> tag
            if ((theOtherThemes != null) && (theOtherThemes.startsWith("<themes>")))
            {
                // Only the inner theme entries of MVThemes are merged, so the result keeps one
                // enclosing themes tag. removeThemesTag returns null when the closing tag is
                // missing, and then nothing is merged.
                String theOtherThemeList = removeThemesTag(theOtherThemes);
                if (theOtherThemeList != null)
                    themeList.append(theOtherThemeList);
            }
            themeList.append(themeListElemEnd);
            theThemesElement = themeList.toString();
        }
        // No theme layers given
        // Still, there might have been additional theme elements
        // Hand those off to the caller
        else if ((theOtherThemes != null) && (theOtherThemes.startsWith("<themes>")))
        {
            // With no usable layers, MVThemes is handed back whole, including its own themes tags.
            theThemesElement = theOtherThemes;
        }
        return(theThemesElement);
    }
    
    /**
     * Only the version is used, so with the default the result asks for GetCapabilities version
     * "1.1.1".
     */
    public String toXMLCapabilitiesRequest()
    {
        String xmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<non_map_request>\n<wms_capabilities_request request=\"GetCapabilities\" " + 
                "version=";

        xmlHeader = xmlHeader + "\"" + myVersion + "\" />\n</non_map_request>\n";

        return(xmlHeader);
    }
    
    public String toXMLFeatureInfoRequest()
    {
        String xmlHeader;
        String theDS;
        String themesElement;
        
        // A missing or empty data source name falls back to "WMS" for feature info requests.
        if ((theDS = getDataSource()) == null || theDS.length() == 0)
        {
            theDS = "WMS";
        }
        
        // numThemes counts every layer set, including a lone "null" that produces no theme
        // element.
        xmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<non_map_request>\n<wms_feature_info_request\n  " + 
                "version=\"" +
                myVersion + "\"\n" +
                "  datasource=\"" +
                escapeXmlAttr(theDS) + "\"\n" +
                "  numFeatures=\"" +
                getFeatureCount() + "\"\n" +
                "  numThemes=\"" +
                getLayerCount() + "\"\n" + 
                "  width=\"" +
                getWidth() + "\"\n" +
                "  height=\"" +
                getHeight() + "\"\n" +
                "  srid=\"" +
                getSRS().substring(4) + "\"\n" +
                "  x=\"" +
                getXPoint() + "\"\n" +
                "  y=\"" +
                getYPoint() + "\"\n" +
                "  query_type=\"" +
                escapeXmlAttr(getQueryType()) + "\"\n" +
                "  radius=\"" + 
                getRadius() + "\"\n" +
                "  unit=\"" + 
                escapeXmlAttr(getUnit()) + "\">\n";

        String boxElement = "<box ID=\"1\" srsName=\"" + getSRS() + "\">\n" +
                "  <coordinates>\n" + "    " + getMinX() +
                ", " + getMinY() + ", " + getMaxX() + ", " +
                getMaxY() + " \n" +
                "  </coordinates>\n</box>\n";
        // Add box data to the XML header
        xmlHeader = xmlHeader + boxElement;

        // Construct the theme list
        themesElement = layersToThemeElementList(getLayers());
        // No themes element is added when there are neither layers nor a usable MVThemes value.
        if(themesElement != null)
        {
            xmlHeader = xmlHeader + themesElement;
        }
        
        String xmlTrailer = "</wms_feature_info_request>\n</non_map_request>\n";
        xmlHeader = xmlHeader + xmlTrailer;
        
        return(xmlHeader);
    }
    
    /**
     * Strips one outer themes tag pair. For "<themes><theme name=\"a\"/></themes>" it returns
     * "<theme name=\"a\"/>"; input that does not both start and end with those tags gives null.
     */
    private String removeThemesTag(String theThemesElement)
    {
        String theResult = null;
        
        if ((theThemesElement != null) && (theThemesElement.startsWith("<themes>")) &&
                (theThemesElement.endsWith("</themes>")))
        {
            theResult = theThemesElement.substring(("<themes>").length());
            // Cuts at the first closing tag, which for well-formed input is the final one, since
            // theme elements do not nest themes.
            theResult = theResult.substring(0, theResult.indexOf("</themes>"));
        }
    
        return(theResult);
    }

    /**
     * "&" is replaced first, so the entities added by the later replacements are not escaped
     * again; "a<b&c" becomes "a&lt;b&amp;c". Null passes through as null.
     */
    private static String escapeXmlAttr(String theValue)
    {
        if (theValue == null)
            return(null);
        return(theValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;"));
    }
}
