/*
 * Turns an incoming map cache request into one object whose public and package fields the server
 * reads to decide what to do. It is filled in one of three ways: from HTTP parameters, from an XML
 * admin document (passed directly or in the xml_request parameter), or left empty for callers to
 * fill through setters. Both parsing paths set requestType first, then read only the fields that
 * type uses. Both split a "DS.NAME" layer name into data source and name, and fall back to the
 * configured default data source. Only the HTTP path runs validateRequest, which checks that tile
 * and map requests carry enough to locate an image. getMapRequestForTiledTheme turns the FOI
 * request of a register-theme call into a tile-ready MapRequest.
 */
package oracle.lbs.mapcache;

import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.lbs.foi.FoiRequest;
import oracle.lbs.foi.foiUtil;
import oracle.lbs.mapcache.admin.AdminRequestStatus;
import oracle.lbs.mapcache.admin.TaskSchedule;
import oracle.lbs.mapcache.theme.ThemeCachePool;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.core.XMLHelper4Mapper;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Encapsulates a map cache request. It is built either from an XML admin request
 * (a map_tile_server_admin_request or map_cache_admin_request document) or from
 * HTTP GET parameters such as gettile, getmap, getconfig, cstransform, etc.
 */
public class MapCacheRequest
{
	// request type
	public static final int REQUEST_GET_TILE                    = 0;
	/**
	 * Codes stored in requestType. getRequestTypeString names only codes 0 through 10; every other
	 * code comes out as "unknown request type", including in toXMLString.
	 */
	public static final int REQUEST_GET_MAP                     = 1;
    public static final int REQUEST_CLEAR_CACHE	                = 2;
    public static final int REQUEST_REFRESH_CACHE	            = 3;
    public static final int REQUEST_FETCH_CACHE	                = 4;
    public static final int REQUEST_GENERATE_CONFIG             = 5;
    public static final int REQUEST_RESTART_SERVER              = 6;
    public static final int REQUEST_CREATE_CACHE_INSTANCE 	    = 7;
    public static final int REQUEST_REDEFINE_CACHE_INSTANCE 	= 8;
    public static final int REQUEST_REMOVE_CACHE_INSTANCE 	    = 9;
    public static final int REQUEST_GET_STATUS                  = 10;
    public static final int REQUEST_GET_ADMIN_REQUESTS_STATUS 	= 11;
    public static final int REQUEST_GET_CLIENT_CONFIG           = 12;
    public static final int REQUEST_GET_TILE_URL                = 13;
    public static final int REQUEST_TAKE_OFFLINE			    = 14;
    public static final int REQUEST_BRING_ONLINE			    = 15;
    public static final int REQUEST_CS_TRANSFORM                = 16;
    public static final int REQUEST_REMOVE_ADMIN_REQUEST 	    = 18;
    public static final int REQUEST_RESUME_ADMIN_REQUEST 	    = 19;
    public static final int REQUEST_STOP_ADMIN_REQUEST 	        = 20;
    public static final int REQUEST_RESTART_ADMIN_REQUEST 	    = 21;
    public static final int REQUEST_GET_ADMIN_REQUEST_ESTIMATES = 22;
    public static final int REQUEST_GET_INFO_MESSAGES           = 23; // getInfoMessages
    public static final int REQUEST_REGISTER_THEME              = 24;
    public static final int REQUEST_CREATE_THEME_CACHE          = 25; // create a cache for existing theme


    /**
     * Values for clientConfigFormat. setClientConfigFormat picks JS for any format string it does
     * not recognise, and always switches to JS_CALLBACK when a callback id is present.
     */
    public static final int CONFIG_FORMAT_JS                    = 0;
    public static final int CONFIG_FORMAT_XML                   = 1;
    public static final int CONFIG_FORMAT_JSON                  = 2;
    public static final int CONFIG_FORMAT_OLD_JS                  = 3;
    public static final int CONFIG_FORMAT_JS_CALLBACK           = 4;

    //logger
    static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    // request type: get_tile, get_map, clear_tiles, create_map_tile_layer, redefine_map_tile_layer, etc
	public int requestType = REQUEST_GET_TILE;
	// tile coordinates
    public Double tileX = null;
    public Double tileY = null;
    // tile coordinates for the earth mesh
    public Long meshX = null;
    public Long meshY = null;
	// the name of the cached map, which encapsulates the map definition
	public String mapSourceName = null;
	// map zoom levels
	public int zoomLevel = -1;
    // used for MESH, the mesh code
    public String meshCode = null;
	// data source
	public String dataSource = null;
    // last modified time; -1 if unknown
	public long lastModified = -1;
    // http header expires in seconds
    public double httpHeaderExpires = 0;
    // image format code for newly created images
	int imageFormat = 14;
	// comma delimited list of zoom levels, maybe xx-xx or a single zoom level
	String zoomLevels = null;
    // the request URL
    String requestURL = null;
    // map scale
    Double scale = null;
    // the SRID of the string bounding box
    String srid = null;
    // bounding box of a map
    Rectangle2D boundingBox = null;
    // map center x/y
    Double mapCenterX = null;
    Double mapCenterY = null;
    // map image generation parameters
    Integer mapImageWidth = null;
    Integer mapImageHeight = null;
    // the XML element defining a cache instance
    XMLElement cacheInstanceXML = null;
    // the original document
    XMLDocument document = null;
    // used for getting status of tile requests
    int adminRequestNum = 10;
    // used for removing a cache instance; shall we clean up the disk
    boolean cleanDisk = false;
    // id of the admin request/task; -1 if not given
    int adminRequestId = -1;
    // used for removing a cache instance; shall we remove tile layer information from the repository permanently
    boolean removeCachePermanently = false;
    // used for getting client config data; a list of tile layer/cache names
    String [] mapSourceList = null;
    // used for getClientConfig; the format of the config doc 0=>js, 1=>xml, 2=>json
    int clientConfigFormat = CONFIG_FORMAT_XML;
    // used for server side coordinate system transformation (cstransform request)
    JGeometry geometry = null;
	// destination SRID for transforming a geometry (for cstransform request)
	int dstSrid = -1;
    // request object
    public HttpServletRequest servletRequest = null;
    // the ifModifiedSince header; -1 if not given
    long ifLastModified = -1;
    // used for data-packing (JSONP)
    String jsCallBackId = null;
    // if the request type is REQUEST_GET_ADMIN_REQUESTS_STATUS this is the status
    AdminRequestStatus status = null;
    // the task schedule
    TaskSchedule schedule = null;
    // how a transformed geometry is written back: 1 as GeoJSON, otherwise in the SDO_GEOMETRY form
    int geometryFormat = 0;
    // width of the blocks a tile admin task works through; not positive for one block
    double partitionWidth = -1;
    // base URL of the server for links in responses; null to derive it from the request URL
    String requestBaseURL = null;
    // the language for info messages requests
    Locale locale = null;
    // FOI request parameters for registering a theme
	FoiRequest  foiRequest = null;
	String themeXML = null;
	// Projection of the Theme cache to be created
	String themeCacheCS = null;
	// Zoom Levels of Theme cache
	String themeCacheZoomLevels = null;
    
	/**
	 * Instantiate using HTTP request
	 * @param req
	 * @throws OMSException if the request is badly formated or it fails security validation
	 */
	public MapCacheRequest(HttpServletRequest req) throws OMSException
	{	
		// Kept so later processing can reach the original servlet request. The XML-string
		// constructor leaves it null.
		servletRequest = req;
		// always check JSONP key first
		jsCallBackId = req.getParameter("callback_id");
        // A blank callback_id counts as absent. setClientConfigFormat then treats only a non-null
        // id as a JSONP request.
        if (jsCallBackId != null && jsCallBackId.trim().length() == 0)
        	jsCallBackId = null;
		// The callback id is read before either parser runs, because both paths may call
		// setClientConfigFormat, which reads jsCallBackId. A non-blank xml_request parameter takes
		// priority over every other parameter.
		String xmlRequest = req.getParameter("xml_request");
		if (xmlRequest == null || xmlRequest.trim().length() == 0)
			initializeNonXMLRequest(req);
		else 
			initializeXMLRequest(xmlRequest.trim());
	}
	
	/**
	 * Instantiate using xml contents.
	 * @param xmlRequest
	 * @throws OMSException if the request is badly formated or it fails security validation
	 */
	public MapCacheRequest(String xmlRequest) throws OMSException
	{	
		// Built without HTTP, so there is no callback id and a client config request never gets
		// the JS_CALLBACK format. A null xmlRequest fails at trim with a NullPointerException
		// before parsing starts.
		servletRequest = null;
		jsCallBackId = null;
		initializeXMLRequest(xmlRequest.trim());
	}
    	
	/**
	 * Create an empty request.
	 */
	public MapCacheRequest()
	{
	}

	/**
	 * convert itself to a single-line Tile request XML string
	 * @return
	 */
    public String toXMLString()
    {
        // Writes only the fields that are set, so a tile request with zoom 3, tx 1 and ty 2 gives
        // <request type="get_tile" zoom_level="3" tx="1.0" ty="2.0"/> plus any data source and
        // layer attributes. zoomLevel is written only when it is 0 or more, because -1 means
        // unset. Values are inserted as they are.
        StringBuffer buf = new StringBuffer(200);
        buf.append("<request type=\"" + getRequestTypeString() + "\"");
        if(dataSource != null)
            buf.append(" data_source=\"" + dataSource + "\"");
        if(mapSourceName != null)
            buf.append(" map_tile_layer=\"" + mapSourceName + "\"");
        if(zoomLevel >= 0)
            buf.append(" zoom_level=\"" + zoomLevel + "\"");
        if(zoomLevels != null)
            buf.append(" zoom_levels=\"" + zoomLevels + "\"");
        if (meshCode != null)
            buf.append(" mesh_code=\"" + meshCode + "\"");
        if(scale != null)
            buf.append(" scale=\"" + scale + "\"");
        if(tileX != null)
            buf.append(" tx=\"" + tileX + "\"");
        if(tileY != null)
            buf.append(" ty=\"" + tileY + "\"");
        if (meshX != null)
            buf.append(" mx=\"" + meshX + "\"");
        if (meshY != null)
            buf.append(" my=\"" + meshY + "\"");
        // Corners are written as "minx,miny maxx,maxy", so a box at 0,0 with width 10 and height 5
        // gives "0.0,0.0 10.0,5.0". setBoundingBox splits on both commas and spaces, so this text
        // reads back into the same box.
        if(boundingBox != null)
            buf.append(" boundingBox=\"" +
                    + boundingBox.getMinX()+ "," + boundingBox.getMinY() + " "
                    + boundingBox.getMaxX()+ "," + boundingBox.getMaxY() + "\"");
        if(mapCenterX != null)
            buf.append(" cx=\"" + mapCenterX + "\"");
        if(mapCenterY != null)
            buf.append(" cy=\"" + mapCenterY + "\"");
        if(mapImageWidth != null)
            buf.append(" width=\"" + mapImageWidth + "\"");
        if(mapImageHeight != null)
            buf.append(" height=\"" + mapImageHeight + "\"");
        buf.append("/>");
        return buf.toString();
    }

   /**
    * Non-validating DOM parse of the string. Whitespace-only text nodes are dropped, so child
    * lookups see only elements. External entities go through the resolver from XMLDOMParser, and
    * parser errors and warnings go to System.err. Parse failures propagate to
    * initializeXMLRequest, which wraps them.
    */
   private Document parse(String xml) throws Exception {
      DOMParser parser = null;
      parser = new DOMParser();

      parser.setErrorStream(System.err);
      // non-validating
      parser.setValidationMode(0);
      parser.setPreserveWhitespace(false);
      parser.setEntityResolver(new XMLDOMParser.MyResolver());
      parser.showWarnings(true);
      parser.parse(new StringReader(xml));
      return parser.getDocument();
    }
    
	/**
	 * initialize itself using a XML string. If the XML string is malformed,
	 * OMSException is thrown.
	 * @param xmlRequest
	 * @throws OMSException
	 */
	public void initializeXMLRequest(String xmlRequest) throws OMSException {
		// Everything below runs inside this try, so any failure, including the OMSExceptions
		// thrown here for a missing root or an unknown operation, reaches the caller as the
		// generic 06052 error with the first exception as its cause.
		try {
			Document doc = parse(xmlRequest);
			document = (XMLDocument) doc;
			NodeList adminRequests = doc
					.getElementsByTagName("map_tile_server_admin_request");

 	        // The map_tile_server_admin_request root is looked for first. map_cache_admin_request
 	        // is tried only when no element of the first name exists anywhere in the document.
 	        if (adminRequests == null || adminRequests.getLength() == 0) {
	            adminRequests = doc.getElementsByTagName("map_cache_admin_request");
	            if (adminRequests == null || adminRequests.getLength() == 0) {
	                throw new OMSException(MSBundle.getMsg("MAPVIEWER-06049"));
	            }
	        }
	        
	        // Only the first admin request element is used. The chain below tests its direct
	        // children in a fixed order and the first match wins, so if a document holds several
	        // operation elements, only the earliest one in this chain takes effect.
	        XMLElement adminRequest = (XMLElement)adminRequests.item(0);
            // Create reads its data source and requires a map_tile_layer child. Only the first
            // such child is taken, and its absence throws 06050.
            if (getChildByName(adminRequest, "create_map_tile_layer") != null) {
                requestType = REQUEST_CREATE_CACHE_INSTANCE;
                XMLElement xe =  getChildByName(adminRequest, "create_map_tile_layer");
                dataSource = getString(xe.getAttribute("data_source"));
                cacheInstanceXML = getChildByName(xe, "map_tile_layer"); // it only support one map_tile_layer
                if (cacheInstanceXML == null)
                    throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
            } else if (getChildByName(adminRequest, "create_cache_instance") != null) {
                requestType = REQUEST_CREATE_CACHE_INSTANCE;
                XMLElement xe =  getChildByName(adminRequest, "create_cache_instance");
                dataSource = getString(xe.getAttribute("data_source"));
                cacheInstanceXML = getChildByName(xe, "cache_instance");
                if (cacheInstanceXML == null)
                    throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
            } else if (getChildByName(adminRequest, "redefine_map_tile_layer") != null) {
                XMLElement xe =  getChildByName(adminRequest, "redefine_map_tile_layer");
                requestType = REQUEST_REDEFINE_CACHE_INSTANCE;
                dataSource = getString(xe.getAttribute("data_source"));
                cacheInstanceXML = getChildByName(xe, "map_tile_layer");
            } else if (getChildByName(adminRequest, "redefine_cache_instance") != null) {
                XMLElement xe =  getChildByName(adminRequest, "redefine_cache_instance");
                requestType = REQUEST_REDEFINE_CACHE_INSTANCE;
                dataSource = getString(xe.getAttribute("data_source"));
                cacheInstanceXML = getChildByName(xe, "cache_instance");
            }
            else  if (getChildByName(adminRequest, "remove_map_tile_layer") != null) {
                requestType = REQUEST_REMOVE_CACHE_INSTANCE;
                XMLElement xe =  getChildByName(adminRequest, "remove_map_tile_layer");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                cleanDisk = "true".equals(getString(xe.getAttribute("clean_disk")));
                removeCachePermanently = "true".equals(getString(xe.getAttribute("remove_permanently")));
			} else  if (getChildByName(adminRequest, "remove_cache_instance") != null) {
				requestType = REQUEST_REMOVE_CACHE_INSTANCE;
				XMLElement xe =  getChildByName(adminRequest, "remove_cache_instance");
				dataSource = getString(xe.getAttribute("data_source"));
				mapSourceName = getString(xe.getAttribute("map_cache_name"));
				cleanDisk = "true".equals(getString(xe.getAttribute("clean_disk")));
				removeCachePermanently = "true".equals(getString(xe.getAttribute("remove_permanently")));
			} else if ((getChildByName(adminRequest, "get_status") != null ||
            		getChildByName(adminRequest, "get_cache_status") != null)) {
            	requestType = REQUEST_GET_STATUS;
            } else if (getChildByName(adminRequest, "generate_client_config_file") != null) {
                requestType = REQUEST_GENERATE_CONFIG;
                XMLElement xe =  getChildByName(adminRequest, "generate_client_config_file");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
            } else if (getChildByName(adminRequest, "refresh_tiles") != null) {
                requestType = REQUEST_REFRESH_CACHE;
                XMLElement xe =  getChildByName(adminRequest, "refresh_tiles");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                zoomLevels = getString(xe.getAttribute("zoom_levels"));
                setBoundingBox(xe.getAttribute("bounding_box"));
              } else if (getChildByName(adminRequest, "refresh_cache") != null) {
                  requestType = REQUEST_REFRESH_CACHE;
                  XMLElement xe =  getChildByName(adminRequest, "refresh_cache");
                  dataSource = getString(xe.getAttribute("data_source"));
                  mapSourceName = getString(xe.getAttribute("map_cache_name"));
                  zoomLevels = getString(xe.getAttribute("zoom_levels"));
                  setBoundingBox(xe.getAttribute("bounding_box"));
            } else if (getChildByName(adminRequest, "prefetch_tiles") != null) {
                requestType = REQUEST_FETCH_CACHE;
                XMLElement xe =  getChildByName(adminRequest, "prefetch_tiles");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                zoomLevels = getString(xe.getAttribute("zoom_levels"));
                setBoundingBox(xe.getAttribute("bounding_box"));
              } else if (getChildByName(adminRequest, "prefetch_cache") != null) {
                  requestType = REQUEST_FETCH_CACHE;
                  XMLElement xe =  getChildByName(adminRequest, "prefetch_cache");
                  dataSource = getString(xe.getAttribute("data_source"));
                  mapSourceName = getString(xe.getAttribute("map_cache_name"));
                  zoomLevels = getString(xe.getAttribute("zoom_levels"));
                  setBoundingBox(xe.getAttribute("bounding_box"));
            } else if (getChildByName(adminRequest, "clear_tiles") != null) {
                requestType = REQUEST_CLEAR_CACHE;
                XMLElement xe =  getChildByName(adminRequest, "clear_tiles");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                zoomLevels = getString(xe.getAttribute("zoom_levels"));
                setBoundingBox(xe.getAttribute("bounding_box"));
            } else if (getChildByName(adminRequest, "clear_cache") != null) {
                requestType = REQUEST_CLEAR_CACHE;
                XMLElement xe =  getChildByName(adminRequest, "clear_cache");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_cache_name"));
                zoomLevels = getString(xe.getAttribute("zoom_levels"));
                setBoundingBox(xe.getAttribute("bounding_box"));
            } else if (getChildByName(adminRequest, "get_admin_request_status") != null) {
                XMLElement xe =  getChildByName(adminRequest, "get_admin_request_status");
                requestType = REQUEST_GET_ADMIN_REQUESTS_STATUS;
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                // A missing or non-numeric requests_num keeps the default of 10. A missing or bad
                // request_id keeps -1, because the parse exception is swallowed.
                try {
                    adminRequestNum = Integer.parseInt(xe.getAttribute("requests_num"));
                }
                catch(Exception e) {}
                try {
                    adminRequestId = Integer.parseInt(xe.getAttribute("request_id"));
                }
                catch(Exception e) {}
            } else if (getChildByName(adminRequest, "abort_admin_request") != null) {
                XMLElement xe =  getChildByName(adminRequest, "abort_admin_request");
                requestType = REQUEST_STOP_ADMIN_REQUEST;
                try {
                    adminRequestId = Integer.parseInt(xe.getAttribute("request_id"));
                }
                catch(Exception e) {}
            } else if (getChildByName(adminRequest, "restart_tile_server") != null || getChildByName(adminRequest, "restart_cache_server") != null) {
                requestType = REQUEST_RESTART_SERVER;
            } else if (getChildByName(adminRequest, "get_client_config") != null) {
                // setMapSourceList reads the layer and list attributes of get_client_config. The
                // format attribute is then mapped, and the callback id overrides it only when one
                // was given.
                requestType = REQUEST_GET_CLIENT_CONFIG;
                setMapSourceList(adminRequest);
                setClientConfigFormat(getChildByName(adminRequest, "get_client_config"));
            } else if (getChildByName(adminRequest, "take_map_tile_layer_offline") != null) {
                requestType = REQUEST_TAKE_OFFLINE;
                XMLElement xe =  getChildByName(adminRequest, "take_map_tile_layer_offline");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
            }  else if (getChildByName(adminRequest, "take_cache_offline") != null) {
                requestType = REQUEST_TAKE_OFFLINE;
                XMLElement xe =  getChildByName(adminRequest, "take_cache_offline");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_cache_name"));
            } else if (getChildByName(adminRequest, "bring_map_tile_layer_online") != null) {
                requestType = REQUEST_BRING_ONLINE;
                XMLElement xe =  getChildByName(adminRequest, "bring_map_tile_layer_online");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_tile_layer"));
              }  else if (getChildByName(adminRequest, "bring_cache_online") != null) {
                requestType = REQUEST_BRING_ONLINE;
                XMLElement xe =  getChildByName(adminRequest, "bring_cache_online");
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_cache_name"));
            } else if (getChildByName(adminRequest, "tile_admin_task") != null) {
                XMLElement xe =  getChildByName(adminRequest, "tile_admin_task");
                String op = getString(xe.getAttribute("operation"));
                if ("fetch_tiles".equalsIgnoreCase(op))
                    requestType = REQUEST_FETCH_CACHE;
                else if ("clear_tiles".equalsIgnoreCase(op))
                    requestType = REQUEST_CLEAR_CACHE;
                else if ("refresh_tiles".equalsIgnoreCase(op))
                    requestType = REQUEST_REFRESH_CACHE;
                else if ("abort_task".equalsIgnoreCase(op))
                    requestType = REQUEST_STOP_ADMIN_REQUEST;
                else if ("stop_task".equalsIgnoreCase(op))
                    requestType = REQUEST_STOP_ADMIN_REQUEST;
                else if ("resume_task".equalsIgnoreCase(op))
                    requestType = REQUEST_RESUME_ADMIN_REQUEST;
                else if ("remove_task".equalsIgnoreCase(op))
                    requestType = REQUEST_REMOVE_ADMIN_REQUEST;
                else if ("restart_task".equalsIgnoreCase(op))
                    requestType = REQUEST_RESTART_ADMIN_REQUEST;
                else if ("get_task_estimates".equalsIgnoreCase(op))
                    requestType = REQUEST_GET_ADMIN_REQUEST_ESTIMATES;
                else if ("get_task_status".equalsIgnoreCase(op))
                    requestType = REQUEST_GET_ADMIN_REQUESTS_STATUS;
                else
                    throw new OMSException(MSBundle.getMsg("MAPVIEWER-06051"));
                // map_cache_name wins, and map_tile_layer is read only when it is absent or blank.
                dataSource = getString(xe.getAttribute("data_source"));
                mapSourceName = getString(xe.getAttribute("map_cache_name"));
                if (mapSourceName == null || mapSourceName.length() == 0)
                	mapSourceName = getString(xe.getAttribute("map_tile_layer"));
                zoomLevels = getString(xe.getAttribute("zoom_levels"));
                setBoundingBox(xe.getAttribute("bounding_box"));
                // Only the first direct schedule child is parsed into a TaskSchedule. Without one,
                // schedule stays null.
                NodeList nl = xe.getChildrenByTagName("schedule");
                if (nl != null && nl.getLength() > 0)
                    schedule = new TaskSchedule((XMLElement)nl.item(0));
                // task_id goes into the same adminRequestId field that request_id uses in the
                // other branches.
                try {
                    adminRequestId = Integer.parseInt(xe.getAttribute("task_id"));
                }
                catch(Exception e) {}
            }
            else
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-06051"));
            // a tile admin task may give the width of the blocks it works through
            String pw = XMLDOMParser.getAttribute(XMLDOMParser.getFirstRealChildNode(adminRequest), "partition_width");
            if (pw != null)
                partitionWidth = Double.parseDouble(pw);
            // A layer name is split only when no data source attribute was given. For example,
            // "SRC.ROADS" gives data source "SRC" and name "ROADS", while a name without a dot
            // leaves the data source null for the default step.
            if (mapSourceName != null && dataSource == null) {
                dataSource = getDSFromMapSourceName(mapSourceName);
                mapSourceName = getNameFromMapSourceName(mapSourceName);
            }
            // set the default data source if it is not given
            if (dataSource == null &&
                    !ThemeCachePool.isValidThemeCacheName(mapSourceName) &&
                    RealWorker.getConfig().getDefaultDataSource() != null)
                    dataSource = RealWorker.getConfig().getDefaultDataSource().name;
            // make sure the dataSource and maptilelayer are in upper case
            if(dataSource != null)
                dataSource = dataSource.toUpperCase();
            // Uppercasing happens after splitting and defaulting, so a data source taken from a
            // name prefix or from the configuration is uppercased too. Entries already in
            // mapSourceList are not changed here.
            if(mapSourceName != null)
                mapSourceName = mapSourceName.toUpperCase();
	        // if the request is for client config and no list is specified, make one with
	        // the given map_tile_layer
	        if (requestType == REQUEST_GET_CLIENT_CONFIG && (mapSourceList == null || mapSourceList.length == 0) && mapSourceName != null)
	        {
	            // The single entry is built from the uppercased values, e.g. "SRC" and "ROADS"
	            // give "SRC.ROADS", matching the "DS.NAME" form the HTTP path produces.
	            mapSourceList = new String[1];
	            mapSourceList[0] = dataSource + "." + mapSourceName;
	        }
			return;
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06052"), e);
		}
	}

	/**
	 * Trims the text; null, empty or whitespace-only input becomes null. For example, "  roads "
	 * gives "roads" and "   " gives null.
	 */
	public static String getString(String s)
	{
	    return (s == null || s.trim().length() == 0)? null : s.trim();
	}

	/**
	 * Looks only at direct children with the given tag and returns the first one, or null when
	 * there is none. The call to getChildNodes has no effect on the result.
	 */
	private XMLElement getChildByName(XMLElement xe, String name) {
		xe.getChildNodes();
		NodeList nl = xe.getChildrenByTagName(name);
		if (nl == null || nl.getLength() <= 0)
			return null;
		return (XMLElement) nl.item(0);
	}

	/**
	 * initialize itself using a HTTP request object.
	 * 
	 * @param req
	 * @throws OMSException
	 */
	private void initializeNonXMLRequest(HttpServletRequest req) throws OMSException {
		// ifLastModified is in milliseconds
        ifLastModified = req.getDateHeader("If-Modified-Since");
		// A missing or unrecognised "request" parameter leaves requestType at its default, so such
		// a request is handled and validated as a tile request.
		setRequestType(req.getParameter("request"));
        // support for registering a theme
		if (requestType == REQUEST_REGISTER_THEME) {
			// Theme registration returns right after reading the FOI request and the cs and zl
			// parameters. The layer name, data source default and validation steps below never run
			// for it.
			foiRequest = new FoiRequest(req);
			themeCacheCS = req.getParameter("cs");
			themeCacheZoomLevels = req.getParameter("zl");
			return;
		} else	if (requestType == REQUEST_GET_INFO_MESSAGES) {
		    // A blank language or country counts as absent. Language plus country gives a full
		    // locale, language alone a language-only locale, and no language falls back to the
		    // servlet request's locale.
		    String l = req.getParameter("language");
		    String c = req.getParameter("country");
		    if (l != null && l.trim().length() == 0) l = null;
		    if (c != null && c.trim().length() == 0) c = null;
		    if (l != null) {
    		    if (c != null)
    		        locale = new Locale(l, c);
    		    else
    		        locale = new Locale(l);
		    }
		    else
		        locale = req.getLocale();
        	return;
		}
	    // maptilelayer takes priority; mapcache is read only when maptilelayer is missing or
	    // empty.
	    mapSourceName = req.getParameter("maptilelayer");
	    if (mapSourceName == null || mapSourceName.length() == 0)
	    	mapSourceName = req.getParameter("mapcache");
		dataSource = req.getParameter("datasource");
		// Saved so getRequestBaseURL can derive the base URL when none is set.
		requestURL = req.getRequestURL().toString();
        if (mapSourceName != null && mapSourceName.trim().length() == 0)
            mapSourceName = null;
        // parse the map tile layers
        if ((requestType == REQUEST_GET_CLIENT_CONFIG || requestType == REQUEST_GET_TILE) && mapSourceName != null) {
            // The name may list several layers separated by ';' or ','. With no datasource
            // parameter and a default data source DEF, "roads, SRC2.parcels" gives "DEF.roads" and
            // "SRC2.parcels". Theme cache names are left without a prefix, and no entry is
            // uppercased.
            StringTokenizer st = new StringTokenizer(mapSourceName, ";,");
            int num = st.countTokens();
            if (num > 0) {
                mapSourceList = new String[num];
                for (int i = 0; i < num; i++) {
                    mapSourceList[i] = st.nextToken().trim();
                    // a name without "DS." is in the data source given, else in the default one
                    if (mapSourceList[i].indexOf('.') < 0 && !ThemeCachePool.isValidThemeCacheName(mapSourceList[i]))
                        mapSourceList[i] = (dataSource != null ? dataSource : RealWorker.getConfig().getDefaultDataSource().name)
                                           + "." + mapSourceList[i];
                }
            }
        }
        // if it is a get client config request, we have done what we need to do
        if (requestType == REQUEST_GET_CLIENT_CONFIG) {
        	// Client config requests stop here. They skip image, tile and map parameters, the data
        	// source default and validation, so mapSourceName may still hold the raw list text and
        	// dataSource may be null.
        	setClientConfigFormat(req.getParameter("format"));
            return;
        }
        // The same format parameter is read again below as the output format of a cstransform
        // request.
        imageFormat = Util.getImageFormat(req.getParameter("format"));
		try {
			// Each numeric parameter is parsed on its own, and any failure, including a
			// NullPointerException from trim on a missing parameter, is swallowed. A missing or
			// bad value leaves the field at null, or -1 for zoomLevel, for validateRequest to
			// judge.
			zoomLevel = Integer.parseInt(req.getParameter("zoomlevel"));
		} catch (Exception e) {
		}
        // A blank mesh code counts as absent, so it cannot satisfy the tile location check by
        // itself.
        meshCode = req.getParameter("meshcode");
        if (meshCode != null && meshCode.trim().length() == 0)
            meshCode = null;
		// Unlike the numeric fields, an invalid bbox only logs a warning and leaves boundingBox
		// null.
		setBoundingBox(req.getParameter("bbox"));
		try {
			scale = new Double(req.getParameter("scale").trim());
		} catch (Exception e) {
		}
		try {
			tileX = new Double(req.getParameter("tx").trim());
		} catch (Exception e) {
		}
		try {
			tileY = new Double(req.getParameter("ty").trim());
		} catch (Exception e) {
		}
		try {
			meshX = new Long(req.getParameter("mx").trim());
		} catch (Exception e) {
		}
		try {
			meshY = new Long(req.getParameter("my").trim());
		} catch (Exception e) {
		}
		try {
			mapCenterX = new Double(req.getParameter("cx").trim());
		} catch (Exception e) {
		}
		try {
			mapCenterY = new Double(req.getParameter("cy").trim());
		} catch (Exception e) {
		}
		try {
			mapImageWidth = new Integer(req.getParameter("width").trim());
		} catch (Exception e) {
		}
		try {
			mapImageHeight = new Integer(req.getParameter("height").trim());
		} catch (Exception e) {
		}
        // geometry coordinate system transformation
        if (requestType == REQUEST_CS_TRANSFORM) {
            // The geometry text is converted by foiUtil. The source SRID is applied only when
            // srcsrid parses to a positive number. dstsrid keeps -1 when missing, and format=JSON,
            // in any case, selects GeoJSON output.
            String geom = req.getParameter("geometry");
            if (geom != null)
                geometry = foiUtil.stringToGeometry(geom);
            if (geometry != null) {
                try {
                    int srcSrid = Integer.parseInt(req.getParameter("srcsrid"));
                    if (srcSrid > 0)
                        geometry.setSRID(srcSrid);
                }
                catch (Exception e) {}
                try {
                    dstSrid = Integer.parseInt(req.getParameter("dstsrid"));
                }
                catch (Exception e) {}
                if ("JSON".equalsIgnoreCase(req.getParameter("format")))
                    geometryFormat = 1;
            }
        }
		
		// Same "DS.NAME" split as the XML path. Here, though, the default data source is applied
		// even to theme cache names and nothing is uppercased.
		if (mapSourceName != null && dataSource == null) {
			dataSource = getDSFromMapSourceName(mapSourceName);
			mapSourceName = getNameFromMapSourceName(mapSourceName);
		}
        // set the default data source if it is not given
		if (dataSource == null)
            dataSource =  RealWorker.getConfig().getDefaultDataSource().name;
		// Runs last so it sees every parsed field. Only tile and map requests are checked.
		validateRequest();
	}
	

	/**
	 * check that the parameters required by the request type are present.
	 * 
	 * @throws OMSException
	 */
	private void validateRequest() throws OMSException {
		// A tile needs either a zoom level or a scale, plus a location given by a mesh code, a
		// tx/ty pair or an mx/my pair. For example, zoomlevel=3 with tx=1 but no ty and no mesh
		// values fails with 06054.
		if (requestType == REQUEST_GET_TILE) {
			if (zoomLevel < 0 && scale == null)
				throw new OMSException(MSBundle
						.getMsg("MAPVIEWER-06053"));
			if (meshCode == null &&
					(tileX == null || tileY == null) &&
			        (meshX == null || meshY == null))
				throw new OMSException(MSBundle
						.getMsg("MAPVIEWER-06054"));
		} else if (requestType == REQUEST_GET_MAP) {
			// A map needs a zoom level or a scale, plus either all four of center x, center y,
			// width and height, or a bounding box. A center without a size passes only when bbox
			// is given.
			if (zoomLevel < 0 && scale == null)
				throw new OMSException(MSBundle
						.getMsg("MAPVIEWER-06053"));
			if ((mapCenterX == null || mapCenterY == null
					|| mapImageWidth == null || mapImageHeight == null)
					&& boundingBox == null)
				throw new OMSException(MSBundle
						.getMsg("MAPVIEWER-06055"));
		}
	}

	/**
	 * set the request type using the given cmd.
	 * 
	 * @param cmd
	 * the name of the command, like "gettile", "getmap", etc.
	 */
	private void setRequestType(String cmd) {
		// A null command leaves the current type unchanged. Matching is case-insensitive, and an
		// unknown command is ignored as well.
		if (cmd == null)
			return;
		if (cmd.equalsIgnoreCase("gettile"))
			requestType = REQUEST_GET_TILE;
		else if (cmd.equalsIgnoreCase("getmap"))
			requestType = REQUEST_GET_MAP;
		else if (cmd.equalsIgnoreCase("gettileurl"))
			requestType = REQUEST_GET_TILE_URL;
		else if (cmd.equalsIgnoreCase("getconfig"))
		    requestType = REQUEST_GET_CLIENT_CONFIG;
		else if (cmd.equalsIgnoreCase("cstransform"))
            requestType = REQUEST_CS_TRANSFORM;
        else if (cmd.equalsIgnoreCase("getinfomsgs"))
            requestType = REQUEST_GET_INFO_MESSAGES;
		else if (cmd.equalsIgnoreCase("rt"))
			requestType = REQUEST_REGISTER_THEME;
		else if (cmd.equalsIgnoreCase("ctc"))
			requestType = REQUEST_CREATE_THEME_CACHE;		
	}

    /**
     * set the bbox if the string is valid; the bbox string gives
     * the 2 corners of the rectangle in order of minx,miny,maxx,maxy.
     * @param bboxStr
     */
    public void setBoundingBox(String bboxStr)
    {
        // Empty input and a token count other than four both return silently, leaving any earlier
        // box unchanged. Tokens may be separated by commas, spaces or both.
        if (bboxStr == null || bboxStr.trim().length() == 0)
            return;
        StringTokenizer st = new StringTokenizer(bboxStr, ", ");
        int num = st.countTokens();
        if (num != 4)
            return;
        try
        {
            double minx = Double.parseDouble(st.nextToken());
            double miny = Double.parseDouble(st.nextToken());
            double maxx = Double.parseDouble(st.nextToken());
            double maxy = Double.parseDouble(st.nextToken());
            // Swapping lets the corners come in any order. "10,5,0,0" gives x 0, y 0, width 10,
            // height 5, the same as "0,0,10,5".
            if (minx > maxx) { double t = minx; minx = maxx; maxx = t; }
            if (miny > maxy) { double t = miny; miny = maxy; maxy = t; }
            boundingBox = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
        }
        catch (Exception e)
        {
            // A non-numeric token logs the message with the raw text and leaves boundingBox as it
            // was.
            log.warning(MSBundle.getMsg("MAPVIEWER-06056") + "(" + bboxStr + ")");
        }
    }

    /**
     * Convert the request type int code to a string
     * @return
     */
    public String getRequestTypeString()
    {
        // The names match the XML element names of these operations. This method is what
        // toXMLString writes as the type attribute.
        switch (requestType)
        {
        case REQUEST_GET_TILE:
            return "get_tile";
        case REQUEST_GET_MAP:
            return "get_map";
        case REQUEST_CLEAR_CACHE:
            return "clear_tiles";
        case REQUEST_REFRESH_CACHE:
            return "refresh_tiles";
        case REQUEST_FETCH_CACHE:
            return "prefetch_tiles";
        case REQUEST_GENERATE_CONFIG:
            return "generate_config";
        case REQUEST_RESTART_SERVER:
            return "restart_tile_server";
        case REQUEST_CREATE_CACHE_INSTANCE:
            return "create_map_tile_layer";
        case REQUEST_REDEFINE_CACHE_INSTANCE:
            return "redefine_map_tile_layer";
        case REQUEST_REMOVE_CACHE_INSTANCE:
            return "remove_map_tile_layer";
        case REQUEST_GET_STATUS:
            return "get_status";
        default:
            return "unknown request type";
        }
    }

    /**
     * Reads the get_client_config element. The single layer comes from map_tile_layer or else
     * map_cache, and the list from map_tile_layers or else map_cache_names, split on ';' or ','.
     * List entries are trimmed but neither prefixed with a data source nor uppercased.
     */
    private void setMapSourceList(XMLElement adminRequest)
    {
        XMLElement xe =  getChildByName(adminRequest, "get_client_config");
        dataSource = getString(xe.getAttribute("data_source"));
        mapSourceName = getString(xe.getAttribute("map_tile_layer"));
        if (mapSourceName == null || mapSourceName.length() == 0)
        	mapSourceName = getString(xe.getAttribute("map_cache"));
        String msList = xe.getAttribute("map_tile_layers");
        if (msList == null || msList.length() == 0)
        	msList =  xe.getAttribute("map_cache_names");
        if (msList != null) {
            StringTokenizer st = new StringTokenizer(msList, ";,");
            int num = st.countTokens();
            if (num > 0) {
                mapSourceList = new String[num];
                for (int i = 0; i < num; i++)
                    mapSourceList[i] = st.nextToken().trim();
            }
        }
    }

    /**
     * "XML", "JSON" and "OLD_JS" are matched case-insensitively, and anything else, including
     * null, gives JS.
     */
    private void setClientConfigFormat(String format) {
        if ("XML".equalsIgnoreCase(format))
        	clientConfigFormat = CONFIG_FORMAT_XML;
        else if ("JSON".equalsIgnoreCase(format))
        	clientConfigFormat = CONFIG_FORMAT_JSON;
        else if ("OLD_JS".equalsIgnoreCase(format))
        	clientConfigFormat = CONFIG_FORMAT_OLD_JS;
        else
        	clientConfigFormat = CONFIG_FORMAT_JS;
		// A callback id overrides whatever format was asked for, so a JSONP request always gets
		// the callback form.
		if (jsCallBackId != null)
			clientConfigFormat = CONFIG_FORMAT_JS_CALLBACK;
    }
    
    /**
     * The XML-path entry point. A missing format attribute falls through to the JS default above.
     */
    private void setClientConfigFormat(XMLElement xe) {
    	setClientConfigFormat(xe.getAttribute("format"));
    }


    /*******************************************
     *                getters and setters
     *******************************************/
	public void set_requestType(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

    public void setMapSourceName(String mapSourceName)
    {
        this.mapSourceName = mapSourceName;
    }

    public String getMapSourceName()
    {
        return mapSourceName;
    }

	public void setImageFormat(int imageFormat) {
		this.imageFormat = imageFormat;
	}

	public int getImageFormat() {
		return imageFormat;
	}

    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

	public void setZoomLevels(String zoomLevels) {
		this.zoomLevels = zoomLevels;
	}

    public String getZoomLevels()
    {
        return zoomLevels;
    }

    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public void setSrid(String srid)
    {
        this.srid = srid;
    }

    public String getSrid()
    {
        return srid;
    }

    public void set_boundingBox(Rectangle2D _boundingBox)
    {
        this.boundingBox = _boundingBox;
    }

    public Rectangle2D getBoundingBox()
    {
        return boundingBox;
    }

    public void setMapImageWidth(Integer mapImageWidth)
    {
        this.mapImageWidth = mapImageWidth;
    }

    public Integer getMapImageWidth()
    {
        return mapImageWidth;
    }

    public void setMapImageHeight(Integer mapImageHeight)
    {
        this.mapImageHeight = mapImageHeight;
    }

    public Integer getMapImageHeight()
    {
        return mapImageHeight;
    }

    /**
     * Returns the text after the first dot, or the whole name when there is none. For example,
     * "A.B.C" gives "B.C" and "ROADS" gives "ROADS".
     */
    public static String getNameFromMapSourceName(String mapSourceName)
    {
		if (mapSourceName != null) {
			int idx = mapSourceName.indexOf(".");
			if (idx < 0)
				return mapSourceName;
			return mapSourceName.substring(idx + 1);
		}
        return null;
    }

    /**
     * Returns the text before the first dot, so "A.B.C" gives "A". A name without a dot gives
     * null, which lets callers fall back to the default data source.
     */
    public static String getDSFromMapSourceName(String mapSourceName)
    {
		if (mapSourceName != null) {
			int idx = mapSourceName.indexOf(".");
			if (idx < 0)
				return null;
			return mapSourceName.substring(0, idx);
		}
        return null;
    }

    /**
     * Used for REQUEST_GET_ADMIN_REQUESTS_STATUS
     * @param status
     */
    public void setStatus(AdminRequestStatus status)
    {
    	this.status = status;
    }

    public AdminRequestStatus getStatus()
    {
    	return status;
    }

    /**
     * The schedule given with a tile admin task, or null
     * @return
     */
    public TaskSchedule getSchedule()
    {
    	return schedule;
    }
    
	/**
	 * Get the map tile layer list (used for getting client config only)
	 * @return
	 */
	public String[] getTileLayerList() {
        return mapSourceList;
    }

	public MapRequest getMapRequestForTiledTheme() throws OMSException {
		// Returns null when the FOI request has no theme or when parsing yields no theme
		// descriptor. Only the first theme element of the theme XML is parsed.
		if (foiRequest.theme == null)
			return null;
		
		XMLElement xmlTheme = (XMLElement)foiUtil.parseXML(foiRequest.getThemeXML()).getElementsByTagName("theme").item(0);
				
		MapRequest req = new MapRequest();
		req.setImageFormat(29);
		MapDefinition mdef = new MapDefinition();
		// init the map definition
		mdef.setMapDataSource(foiRequest.dataSource);
		mdef.setTitle("");
		req.setMapDefinition(mdef);
		// parse the theme
		XMLHelper4Mapper.parseTheme(xmlTheme, req);
		// bind parameters
		ThemeDescriptor[] themes = req.getMapDefinition().getThemes();
		if (themes.length < 1)
			return null;
		// Binding parameters go only to the first theme, and only when at least one is given.
		Object [] params = foiRequest.parameters;
		if (params != null && params.length > 0)
			themes[0].bindingParameters = params;
		// set dynamic styles
		req.setDynamicStyles(foiRequest.dynamicStyles);
		// other flags
		req.setAntiAliasing(true);
		req.setIsTileRequest(true);
		req.setBgTransparent(true);
		return req;
	}

    public double getPartitionWidth()
    {
        return partitionWidth;
    }

    /** the server's base URL: the one set, or the request URL up to its last '/' */
    public String getRequestBaseURL()
    {
        // A set base URL always wins. Otherwise the request URL is cut after its last '/', so a
        // URL ending in /app/mcserver gives the prefix ending in /app/. With neither value set,
        // the result is null.
        if (requestBaseURL == null && requestURL != null)
            return requestURL.substring(0, requestURL.lastIndexOf('/') + 1);
        return requestBaseURL;
    }

    public void setRequestBaseURL(String requestBaseURL)
    {
        this.requestBaseURL = requestBaseURL;
    }

    /** the tile row given counted from the top: the "my" of a request with flipped rows */
    public long getMeshYComplement()
    {
        // Returns the stored meshY as it is. Unboxing throws a NullPointerException when no "my"
        // value was parsed or set.
        return meshY.longValue();
    }

    public void setMeshY(long meshY)
    {
        // Boxes the value so validateRequest and toXMLString see the mesh row as set.
        this.meshY = Long.valueOf(meshY);
    }
}
