/*
 * Holds the fields of one WMTS request and renders them as a wmts_request XML document, with one
 * builder method for each of GetTile, GetCapabilities and GetFeatureInfo. Callers fill it through
 * setters and then call the builder that matches the request name. useMBR is shared state: setBBox
 * turns it on, and setPixelX or setPixelY turn it off, so the setter called last decides whether
 * feature-info XML carries a bbox or an x/y point. For GetTile and GetFeatureInfo, setRequest must
 * be called before rendering, and for feature info so must setRequestType; otherwise the result is
 * empty or carries only the common attributes.
 */
package oracle.lbs.wmts;

import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 A WMTSRequest is a modal object that represents WMTS requests 
*/
 
public class WMTSRequest {

    /**
     * Shared by all instances; it takes warnings for unrecognized requests and finest-level dumps
     * of each generated document.
     */
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMTS);

    /**
     * Request names; the builders and the filter compare them to the request field
     * case-insensitively, so "GetTile" matches GETTILE.
     */
    public final static String GETTILE          = "GETTILE";
    public final static String GETCAPABILITIES  = "GETCAPABILITIES";
    public final static String GETFEATUREINFO   = "GETFEATUREINFO";
    
    public final static String SERVICE_NAME     = "WMTS";
    public final static String ENCODING_KVP     = "KVP";
    public final static String ENCODING_REST     = "RESTful";
    
    public final static String FORMAT_PNG       = "IMAGE/PNG";
    public final static String FORMAT_PNG8       = "IMAGE/PNG8";
    public final static String FORMAT_JPG       = "IMAGE/JPG";
    public final static String FORMAT_JPEG      = "IMAGE/JPEG";
    public final static String FORMAT_GIF      = "IMAGE/GIF";
    
    public final static String FORMAT_GIF_STREAM = "GIF_STREAM";
    public final static String FORMAT_PNG_STREAM = "PNG_STREAM";
    public final static String FORMAT_PNG8_STREAM = "PNG8_STREAM";
    public final static String FORMAT_JPEG_STREAM = "JPEG_STREAM";
    
    public final static String FORMAT_GIF_URL = "GIF_URL";
    public final static String FORMAT_PNG_URL = "PNG_URL";
    public final static String FORMAT_PNG8_URL = "PNG8_URL";
    public final static String FORMAT_JPEG_URL = "JPEG_URL";
    public final static String FORMAT_JPG_URL = "JPG_URL";
    
    private String request      = null;
    private String service      = null;
    /**
     * Defaults to "1.0.0", so a request that never sets a version still renders one; a null set
     * here shows up as the text "null" through xmlAttr.
     */
    private String version      = "1.0.0";
    private String layer        = null;
    /**
     * Joined with commas into the childlayer attribute of feature-info XML; a null or empty array
     * leaves the attribute out.
     */
    private String[] childLayer = null;
    private String format       = null;
    private String infoformat   = null;
    private String style        = null;
    private String tileMatrixSet     = null;
    private String tileMatrix     = null;
    /**
     * Tile address within tileMatrix, written as plain integers and 0 when never set.
     */
    private int tileRow     = 0;
    private int tileCol     = 0;
    /**
     * Pixel position inside the tile; OGC feature-info output writes the row as J and the column
     * as I.
     */
    private int pixelRow     = 0;
    private int pixelCol     = 0;
    /**
     * Point used by MV feature-info output whenever useMBR is false.
     */
    private double pixelX     = 0.0;
    private double pixelY     = 0.0;
    /**
     * When useMBR is true the feature-info builder reads elements 0 to 3, so the array must hold
     * at least four values in that case.
     */
    private double[] BBOX     = null;
    /**
     * 0 means no SRID, and the feature-info builder then omits the attribute.
     */
    private int SRID     = 0;
    /**
     * Whichever setter ran last wins: setBBox followed by setPixelY leaves this false, so x and y
     * are written and BBOX is ignored.
     */
    private boolean useMBR = false;
    private int zoomLevel     = 0;
    /**
     * Read only when rendering capabilities: true gives Encoding="KVP", false gives
     * Encoding="RESTful".
     */
    private boolean KVPEncoding = true;
    
    /**
     * -1 matches neither type constant, so feature-info XML gets no OGC or MV attributes until
     * setRequestType is called.
     */
    private int request_type = -1;
    
    public final static int REQUEST_TYPE_OGC = 1;
    public final static int REQUEST_TYPE_MV  = 2;
    
    public final static int GETFEATUREINFO_WINDOWSIZE  = 5;
    
    public WMTSRequest() {}

    public WMTSRequest(String inRequest)
    {
        setRequest(inRequest); 
    }

    public void setService(String inServiceName)
    {
        service = inServiceName;
    }

    public String getService()
    {
        return service;
    }
    /**
     * Sets the request name.
     * @param req name of the service request (GetTile, GetCapabilities, 
     * GetFeatureInfo)
     */
    public void setRequest(String req)
    {
        this.request = req;
    }
    
    /**
     * Retrieves the service request name.
     */
    public String getRequest()
    {
        return this.request;
    }
    
    /**
     * Sets the version of this request
     * @param inVersion Version information
     */
    public void setVersion(String inVersion)
    {
        this.version = inVersion;
    }

    /**
     * Retrieves the version of this request
     */
    public String getVersion()
    {
        return this.version;
    }
    
    public void setLayer(String layerName)
    {
        this.layer = layerName;
    }

    public String getLayer()
    {
        return layer;
    }
    
    public void setTileRow(int row)
    {
        this.tileRow = row;
    }

    public int getTileRow()
    {
        return tileRow;
    }
    
    public void setPixelRow(int row)
    {
        this.pixelRow = row;
    }
    
    public double[] getBBox()
    {
        return BBOX;
    }
    
    /**
     * Besides storing the array reference as given, this switches feature-info output to bbox
     * mode.
     */
    public void setBBox(double[] bbox)
    {
        this.BBOX = bbox;
        useMBR = true;
     }
    
    public double getPixelX()
    {
        return pixelX;
    }
    
    /**
     * Switches feature-info output back to point mode, as setPixelY also does.
     */
    public void setPixelX(double x)
    {  
        this.pixelX = x;
        useMBR = false;
     }
    
    public double getPixelY()
    {
        return pixelY;
    }
    
    public void setPixelY(double y)
    {
        this.pixelY = y;
        useMBR = false;
     }
    
    public int getZoomLevel()
    {
        return zoomLevel;
    }
    
    public void setZoomLevel(int level)
    {  
        this.zoomLevel = level;
     }
    
    public int getSRID()
    {
        return SRID;
    }
    
    public void setSRID(int srid)
    {
        this.SRID = srid;
     }
    
    public int getPixelRow()
    {
        return pixelRow;
    }
    
    public void setPixelCol(int col)
    {
        this.pixelCol = col;
    }
    
    public int getPixelCol()
    {
        return pixelCol;
    }
    
    public void setTileCol(int col)
    {
        this.tileCol = col;
    }

    public int getTileCol()
    {
        return tileCol;
    }
    
    public void setTileMatrixSet(String matrixSet)
    {
        this.tileMatrixSet = matrixSet;
    }
    
    public String getTileMatrixSet()
    {
        return tileMatrixSet;
    }
    
    public void setTileMatrix(String matrix)
    {
        this.tileMatrix = matrix;
    }
    
    public void setKVPEncoding(boolean kvp)
    {
        this.KVPEncoding = kvp;
    }
    
    public String getTileMatrix()
    {
        return tileMatrix;
    }
 
    /**
     * Sets the requested image format
     * @param inFormat the content type (image/png, image/jpeg, image/gif, etc.)
     */
    public void setFormat(String inFormat)
    {
    	this.format = inFormat;
    }
    
    /**
     * Retrieves the requested image format
     */
    public String getFormat()
    {
        return this.format;
    }
    
    public void setChildLayer(String[] layers)
    {
        this.childLayer = layers;
    }

    public String[] getChildLayer()
    {
        return childLayer;
    }
 
    public void setInfoFormat(String inFormat)
    {
    	this.infoformat = inFormat;
    }
    
    /**
     * Retrieves the requested feature info format
     */
    public String getInfoFormat()
    {
        return this.infoformat;
    }
    
    public int getRequestType()
    {
        return request_type;
    }
    
    /**
     * Expected to be REQUEST_TYPE_OGC or REQUEST_TYPE_MV; any other value takes the unidentified
     * branch in toXMLFeatureInfoRequest.
     */
    public void setRequestType(int type)
    {
        request_type = type;
    }
    
    /**
     * Escapes the five XML special characters so the value can sit inside a double-quoted
     * attribute. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. String.valueOf turns a
     * null field into the text "null".
     */
    private static String xmlAttr(String value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes every attribute on the root element, escaping string values and writing ints
     * directly; layer "roads" with tileRow 3 and tileCol 7 yields layer="roads" ... tileRow="3"
     * tileCol="7"> and then the closing tag.
     */
    public String toXMLGetTileRequest()
    {
        String strXML = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                        "<wmts_request\n";        
        // The header built above is dropped here, so a null request name yields an empty string
        // rather than XML.
        if (this.request == null) return "";

        if (this.request.compareToIgnoreCase(this.GETTILE) == 0)
        {
            strXML = strXML + 
                "  service=\"WMTS\"\n" +
                "  request=\"GetTile\"\n" +
                "  format=\"" + xmlAttr(this.getFormat()) + "\"\n" +
                "  version=\"" + xmlAttr(this.getVersion()) + "\"\n" +
                "  layer=\"" + xmlAttr(this.getLayer()) + "\"\n" +
                "  tileMatrixSet=\"" + xmlAttr(this.getTileMatrixSet()) + "\"\n" +
                "  tileMatrix=\"" + xmlAttr(this.getTileMatrix()) + "\"\n" + 
                "  tileRow=\"" + this.getTileRow() + "\"\n" + 
                "  tileCol=\"" + this.getTileCol() + "\">\n";        
        }
        else
        {
            // Closes the opening tag without attributes so an empty wmts_request element is still
            // produced.
            strXML = strXML + ">\n";
            log.warning("Service request not recognized. It must be \"GetTile, GetCapabilities, or GetFeatureInfo\"");
        }
        
        
        strXML = strXML + "</wmts_request>";
        log.finest("request: " + strXML);
        
        return strXML;
    }
 
    /**
     * Renders no matter what the request name is, and only the version is escaped; version "1.0.0"
     * with KVPEncoding false gives request="GetCapabilities" version="1.0.0" Encoding="RESTful" on
     * a self-closing element.
     */
    public String toXMLCapabilitiesRequest()
    {
        String strXML = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                        "<wmts_request request=\"GetCapabilities\" version=\"" + xmlAttr(this.version) + "\" " +
                        "Encoding=\"" + (KVPEncoding?"KVP":"RESTful") + "\"" + 
                        "/>\n";
         log.finest("request: " + strXML);
         
         return strXML;
    }
 
    public String toXMLFeatureInfoRequest()
    {
        // Built in order: common attributes, optional childlayer, infoformat, then the attributes
        // for the request type, then the closing tag.
        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n"+
                        "<wmts_request\n");        
        if (this.request == null) return "";

        if (this.request.compareToIgnoreCase(this.GETFEATUREINFO) == 0)
        {
            sb.append("  service=\"WMTS\"\n" +
                "  request=\"GetFeatureInfo\"\n" +
                "  version=\"" + xmlAttr(this.getVersion()) + "\"\n" +
                "  layer=\"" + xmlAttr(this.getLayer()) + "\"\n");
            
            
            if (getChildLayer() != null && getChildLayer().length > 0)
            {
                String[] subsets = getChildLayer();
                String childLayers = "";
                // The separator is skipped after the last name, so {"a","b","c"} becomes "a,b,c",
                // which is escaped once as a whole.
                for (int i = 0; i < subsets.length; i++){
                    childLayers += subsets[i];

                    if (i != (subsets.length-1))
                        childLayers += ",";
                } 
                
                sb.append("  childlayer=\"" + xmlAttr(childLayers) + "\"\n");
            }
            
            
            sb.append("  infoformat=\"" + xmlAttr(this.getInfoFormat()) + "\"\n");
            // The OGC form addresses a pixel inside a specific tile of the tile matrix.
            if (this.request_type == REQUEST_TYPE_OGC)
            {
                sb.append("  format=\"" + xmlAttr(this.getFormat()) + "\"\n" + 
                        "  tileMatrixSet=\"" + xmlAttr(this.getTileMatrixSet()) + "\"\n" +
                        "  tileMatrix=\"" + xmlAttr(this.getTileMatrix()) + "\"\n" + 
                        "  tileRow=\"" + this.getTileRow() + "\"\n" + 
                        "  tileCol=\"" + this.getTileCol() + "\"\n" +
                        "  J=\"" + this.getPixelRow() + "\"\n" + 
                        "  I=\"" + this.getPixelCol() + "\">\n");
                
            }
            else if (this.request_type == REQUEST_TYPE_MV)
            {
                
                // The MV form always carries the zoom level, followed by an optional SRID and
                // either a box or a point.
                sb.append("  zoomlevel=\"" + this.getZoomLevel() + "\"\n");
                
                if ( this.getSRID() != 0){
                    sb.append("  SRID=\"" + this.getSRID() + "\"\n");
                }
                
                if (useMBR)
                {
                    // Doubles use Java's default text form, so {1.0,2.0,3.0,4.0} gives
                    // bbox="1.0,2.0,3.0,4.0".
                    String bbox = "" + BBOX[0] + "," + BBOX[1] + "," +
                        BBOX[2] + "," + BBOX[3];
                    sb.append("  bbox=\"" + bbox + "\">\n");
                }
                else
                {
                    sb.append("  x=\"" + this.getPixelX() + "\"\n"+
                                "  y=\"" + this.getPixelY() + "\">\n");
                }
            }
            else 
            {
                // Closes the tag with no type-specific attributes, so only the common ones remain.
                sb.append(">\n");
                log.warning("Request type (OGC or MapViewer Client) is not identified.");
            }
        }
        else
        {
            // Only a warning is logged here; the closing tag is still appended below.
            log.warning("Service request not recognized. It must be \"GetTile, GetCapabilities, or GetFeatureInfo\"");
        }
        
        
        sb.append("</wmts_request>");
        
        String strXML = sb.toString();
        
        log.finest("request: " + strXML);
        
        
        return strXML;
    }
}
