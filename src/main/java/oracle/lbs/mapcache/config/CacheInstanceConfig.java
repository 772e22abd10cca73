/*
 * Holds the settings of one map tile layer, which are storage, coordinate system, zoom levels, map
 * source and auto-update tables, and builds them from a map_tile_layer or cache_instance XML
 * element, from a tiled theme's map request, or from a stored record with an adapter jar blob.
 * Every XML path ends in init, which reads the element's parts in a fixed order because later
 * steps use fields that earlier ones set. The settings are written back out as full XML, as client
 * XML or JSON, or as a Jackson JSON tree. checkInstanceConfigLog parses the config log string held
 * by the tile storage and compares it with the current settings, deleting all tiles when format or
 * transparency changed and deleting single zoom levels that differ.
 */
package oracle.lbs.mapcache.config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.foi.foiUtil;
import oracle.lbs.mapcache.storage.DBTileStorage;
import oracle.lbs.mapcache.storage.FileTileStorage;
import oracle.lbs.mapcache.storage.TileStorage;
import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.core.XMLHelper4Mapper;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.ServerInitListener;
import oracle.lbs.util.UTFEncoder;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.mapcache.MapSourceAdapter;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BaseMap;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.CatalogDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class reads configuration data of a mapping cache instance.
 *
 */
public class CacheInstanceConfig {
	private static Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

	/**
	 * Set to false by loadExternalMapSourceDef and to true by loadInternalMapSourceDef. It decides
	 * whether getMapRequest returns a request, which map source block getFullXMLString writes, and
	 * whether init loads an adapter class.
	 */
	public boolean isInternal = true; // true if the map source is internal to
										// the MapViewer instance

	public int imageFormat = 14; // image format code, see getImageFormatString()

	private String copyright = null;
	/**
	 * background color in image.
	 */
	public Color backGroundColor = VisContext.DEFAULT_MAP_BACKGROUND;

	/**
	 * out of bounds color. used for everything outside the valid data range
	 */
	public Color outOfBoundsColor = VisContext.DEFAULT_OUT_OF_BOUNDS_COLOR;

	/**
	 * init upper-cases this once the map source is loaded. It is joined with mapSourceName by a
	 * dot in cache root paths, adapter jar names and getFullName.
	 */
	public String dataSource = null;

	public String mapSourceName = null;

	// for internal map source
	public String baseMap = null; // base map name

	// Class name of the adapter that connects to the supported external map
	// provider, when shared external map
	// source is used,

	public String adapterClass = null; // predefined adapter class name for some
										// vendors

	public String adapterClassPath = null;
	/**
	 * Built by init as the adapterlibs directory plus DATASOURCE.NAME.jar. An external source uses
	 * it as adapterClassPath when it gives no path and no built-in adapter class could be
	 * instantiated.
	 */
	public String defaultAdapterClassPath = null;

	/**
	 * Only loadCacheStorageDef sets this, and only when the parsed size is positive. K, M and G
	 * suffixes multiply by powers of 1024.
	 */
	public long maxCacheSize = 0; // max disk cache size allowed in bytes. 0
									// means there is no limit

	private String maxCacheSizeString = null; // for preserving the original
												// max cache size string

	/**
	 * If value of cacheRoot is null, the default cache root will be used. If
	 * value of cacheRoot is not null, the specified cache root directory will
	 * be used.
	 */

	public String cacheRoot = null;
	/**
	 * Copied from the tile_storage base_url attribute only when that value is non-blank.
	 */
	public String baseURL = null;
	/**
	 * Required. init throws MAPVIEWER-06026 when no coordinate_system element exists. Its bounds
	 * feed the meters-per-unit calculation and every zoom level definition.
	 */
	public CoordinateSystem coordinateSystem = null;

	// tile bound in data coordinate system. it can be null.
	public Rectangle2D cacheBound = null;

	public Rectangle2D initCacheBound = null; // the user-given initial tile
												// range

	public ZoomLevels zoomLevels = null;
	/**
	 * init forces this to false when utfgrid is on or persistent_tiles is false. The value must be
	 * settled before loadZoomLevelsDef, because every ZoomLevelDefinition receives it.
	 */
	public boolean fetchUpperLevelTile = true; // default value is true

	/*
	 * url to the external tile service
	 */
	public String externalMapServiceURL = null;

	/**
	 * proxyHost and proxyPort are copied from the external source attributes, and a null becomes
	 * the empty string. Proxy attributes are written back only when the host is non-blank.
	 */
	public String proxyHost = null;
	public String proxyPort = null;
	/**
	 * loadExternalMapSourceDef normalizes this: anything other than a case-insensitive GET,
	 * including a missing attribute, becomes POST.
	 */
	public String httpMethod = null; // POST or GET
	/**
	 * Connection timeout handed to the adapter. It keeps 15000 when the timeout attribute is
	 * absent or not an integer.
	 */
	public int timeout = 15000;

	// http method can be GET or POST only
	public MapSourceAdapter externalMapAdapter = null; // user given adapter
														// class
	public Properties extMapAdapterProp = null; // properties needed by the map
												// source adapter

	public int concurrentThreads = 3; // default is 3

	/**
	 * The tiled-theme constructor, loadMapRequest and bgcolor="none" also force this to true. A
	 * change of this flag or of imageFormat against the config log makes checkInstanceConfigLog
	 * delete all tiles.
	 */
	public boolean transparent = false; // it can be true only when external map
										// adapter supports transparent images.
										// Default: false

	public CacheInstanceSecurityConstraint securityConstraint = null;
	/*
	 * extra meters to pad the tile image. the padded part is clipped for the
	 * final tile image. this is mainly for roads and labels that are crossing
	 * tile boundaries. it works by executing external map request with a larger
	 * query window, and then clip the image for final tile image.
	 */
	public int clippingBuffer = 0;

	/**
	 * init falls back to 168 when the attribute is missing, cannot be parsed or is below 1.
	 */
	public double httpHeaderExpires = 168; // http header expiration in number
											// of hours. default is 168 hours

	public boolean delayRequests = true;

	/**
	 * Created during construction after tilesTable is settled, so the choice between file and DB
	 * storage follows storeTilesInDB at that moment.
	 */
	public TileStorage tileStorage = null; // tile storage to use, FileTileStorage

	// or DBTileStorage

	private int meshOption = 1;

	/**
	 * getConfigLogFile fills this lazily as cacheRoot followed by instance.conf.
	 */
	private String configLogFile = null;

	/**
	 * The element init read. toString prints it instead of regenerating XML, so the base_map and
	 * db_tile_table attributes that init writes onto internal_map_source appear in that output.
	 */
	private Element configElem = null;
	/**
	 * loadAdapterClass prefixes this when adapterClassPath does not exist as given. init takes it
	 * from the config root when one is passed, else from ConfigLoader.adapterRoot.
	 */
	public String adapterRoot = null;
	private String configRoot = null;
	/**
	 * Resolved from the coordinate_system srid by loadCoordinateSystemDef. It is used for
	 * meters-per-unit and for the unit mismatch warning.
	 */
	private SRS srs = null;
	private boolean loadAdapterClass = true;

	public boolean isOnLine = true; // whether the tile layer is online
	/**
	 * True for configs built by the string constructors. init then skips the name checks,
	 * adapterlibs creation, the required adapter class check, server lookups and adapter loading.
	 */
	private boolean isConfigLog = false; // whether initialization from log file
											// or not

	public boolean antiAliasOn = true; // use antialias when generating tile
										// images?

	private String tilesTable = null; // if db storage is used, this is db table
										// name for storing tile data

	public boolean isDBConfig = false;
	/**
	 * tileImageWidth and tileImageHeight stay -1 until a tile_image element or the tiled-theme
	 * constructor sets them. Generated zoom levels require both to be positive.
	 */
	private int tileImageWidth = -1;
	private int tileImageHeight = -1;
	/**
	 * tileLayerDPI and tileLayerMPU stay -1 until set. getFullXMLString omits tile_dpi and
	 * tile_meters_per_unit while they are negative.
	 */
	private double tileLayerDPI = -1; // used when map bound is in geodetic unit
										// for spherical etc

	private double tileLayerMPU = -1;
	// fields for map request converted from map source adapter
	private String theme = null;
	private Object[] themeParameters = null;
	private MapRequest mapRequest = null;
	private String dynamicStylesXML = null;
	/**
	 * Only the tiled-theme constructor sets this. It makes toString splice the map request XML
	 * into the printed config.
	 */
	private boolean isTiledTheme = false;

	/**
	 * The whole source document, printed by saveXmlDocContents as the last step of init.
	 */
	private String originalXmlDef = null;
	private String themeXML = null;
	/**
	 * Non-null only when setClientSideTileAccessType accepted the name. The layer is then served
	 * client-side: loadExternalMapSourceDef stops early and init loads no adapter.
	 */
	public String clientSideTileAccessType = null;
	public String clientSideMVTileLayerName = null;

	private Properties customTags = null;
	private boolean persistentTiles = true;
	private boolean utfGrid = false;
	/**
	 * XML values outside 0 to 128 are reset to 4.
	 */
	private int utfGridResolution = 4;
	/**
	 * Concatenated directly with tileserver and tilecache to form directories, with no separator
	 * added in between.
	 */
	private String privateRootFolder = null;

	/**
	 * Auto-update settings read from auto_update. Batch and cap are clamped to the LIMIT
	 * constants, and the finest level is kept at zero or above.
	 */
	private String basetableLogTable = null;
	private String dirtyMBRTable = null;
	private boolean dirtyTileAutoUpdate = true;
	private int dirtyFinestLevel = 0;
	private static final int DIRTY_MBR_CAP_LIMIT = 2000;
	private static final int DIRTY_MBR_BATCH_LIMIT = 200;
	private int dirtyMBRCap = 1000;
	private int dirtyMBRBatch = 100;

	private boolean bVisibleToWMTSService = true;
	/**
	 * Themes listed under themes for an internal layer without a map request. Once zoom levels
	 * exist, their from and to levels are turned into scale ranges.
	 */
	private ArrayList<TileLayerTheme> tlThemes = null;
	/**
	 * When false, getFullXMLString writes the themes block and internal_map_source omits base_map.
	 */
	private boolean useBaseMap = true;
	/**
	 * Replaces every double quote with a single quote, so a"b becomes a'b. A null input is
	 * returned as is.
	 */
	private String jsonfy(String input) {
		if (input != null) {
				input = input.replace("\"","'");
		}
		return input;
	}
	/**
	 * Builds a Jackson object from most fields. Nested parts are first produced as JSON text and
	 * reparsed with readTree, so they are embedded as objects rather than as strings: themes and
	 * zoom levels come from their own toJson, and properties and custom tags from string building.
	 * When a nested parse fails, a message is printed and the field is put with a null node.
	 */
	public String toJson(){
		String jsonString = "";
		com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
		com.fasterxml.jackson.databind.node.ObjectNode json = null;
		try{
			// Parsing an empty object yields a mutable ObjectNode that the puts below fill.
			json = (com.fasterxml.jackson.databind.node.ObjectNode) mapper.readTree("{}");
		} catch(Exception e){
			System.out.println("Issue parsin {}");
		}
		json.put("mapSourceName",jsonfy(this.mapSourceName));
		json.put("dataSource",jsonfy(this.dataSource));
		json.put("copyright",jsonfy(this.copyright));
		json.put("baseMap",jsonfy(this.baseMap));
		json.put("adapterClass",jsonfy(this.adapterClass));
		json.put("adapterClassPath",jsonfy(this.adapterClassPath));
		json.put("defaultAdapterClassPath",jsonfy(this.defaultAdapterClassPath));
		json.put("maxCacheSizeString",jsonfy(this.maxCacheSizeString));
		json.put("cacheRoot",jsonfy(this.cacheRoot));
		json.put("baseURL",jsonfy(this.baseURL));
		json.put("externalMapServiceURL",jsonfy(this.externalMapServiceURL));
		json.put("proxyHost",jsonfy(this.proxyHost));
		json.put("proxyPort",jsonfy(this.proxyPort));
		json.put("httpMethod",jsonfy(this.httpMethod));
		json.put("configLogFile",jsonfy(this.configLogFile));
		json.put("adapterRoot",jsonfy(this.adapterRoot));
		json.put("tilesTable",jsonfy(this.tilesTable));
		json.put("originalXmlDef",jsonfy(this.originalXmlDef));
		json.put("clientSideTileAccessType",jsonfy(this.clientSideTileAccessType));
		json.put("clientSideMVTileLayerName",jsonfy(this.clientSideMVTileLayerName));
		json.put("privateRootFolder",jsonfy(this.privateRootFolder));
		json.put("basetableLogTable",jsonfy(this.basetableLogTable));
		json.put("dirtyMBRTable",jsonfy(this.dirtyMBRTable));
		json.put("imageFormat",this.imageFormat);
		json.put("timeout",this.timeout);
		json.put("concurrentThreads",this.concurrentThreads);
		json.put("clippingBuffer",this.clippingBuffer);
		json.put("meshOption",this.meshOption);
		json.put("tileImageWidth",this.tileImageWidth);
		json.put("tileImageHeight",this.tileImageHeight);
		json.put("dirtyFinestLevel",this.dirtyFinestLevel);
		json.put("DIRTY_MBR_CAP_LIMIT",DIRTY_MBR_CAP_LIMIT);
		json.put("DIRTY_MBR_BATCH_LIMIT",DIRTY_MBR_BATCH_LIMIT);
		json.put("dirtyMBRCap",this.dirtyMBRCap);
		json.put("dirtyMBRBatch",this.dirtyMBRBatch);
		json.put("maxCacheSize",this.maxCacheSize);
		json.put("utfGridResolution",this.utfGridResolution);
		json.put("httpHeaderExpires",this.httpHeaderExpires);
		json.put("tileLayerDPI",this.tileLayerDPI);
		json.put("tileLayerMPU",this.tileLayerMPU);
		json.put("isInternal",this.isInternal);
		json.put("fetchUpperLevelTile",this.fetchUpperLevelTile);
		json.put("transparent",this.transparent);
		json.put("delayRequests",this.delayRequests);
		json.put("isOnLine",this.isOnLine);
		json.put("antiAliasOn",this.antiAliasOn);
		json.put("isDBConfig",this.isDBConfig);
		json.put("persistentTiles",this.persistentTiles);
		json.put("utfGrid",this.utfGrid);
		json.put("dirtyTileAutoUpdate",this.dirtyTileAutoUpdate);
		json.put("bVisibleToWMTSService",this.bVisibleToWMTSService);
		json.put("useBaseMap",this.useBaseMap);
		if(this.tlThemes != null){
			// Joins each theme's JSON with commas into array text, so two themes give [t0,t1]
			// before parsing.
			String themes = "[";
			for(int x = 0; x < this.tlThemes.size() ; x++){
				if(x != 0){
					themes += ",";
				}
				themes += this.tlThemes.get(x).toJson();
			}
			themes += "]";
			com.fasterxml.jackson.databind.JsonNode themeNode = null;
			try{
				themeNode = mapper.readTree(themes);
			} catch(Exception e){
				System.out.println("Issue parsin zoom levels");
			}
			json.put("tlThemes",themeNode);
		}
		// Colors are written as a string in the r, g, b layout of Color.toString, without alpha.
		json.put("backGroundColor","java.awt.Color[r=" + this.backGroundColor.getRed()+",g=" + this.backGroundColor.getGreen()+",b=" + this.backGroundColor.getBlue() + "]");
		json.put("outOfBoundsColor","java.awt.Color[r=" + this.outOfBoundsColor.getRed()+",g=" + this.outOfBoundsColor.getGreen()+",b=" + this.outOfBoundsColor.getBlue() + "]");
		String zooms = this.zoomLevels.toJson();
		com.fasterxml.jackson.databind.JsonNode zoomNode = null;
		try{
			zoomNode = mapper.readTree(zooms);
		} catch(Exception e){
			System.out.println("Issue parsin zoom levels");
		}
		json.put("zoomLevels",zoomNode);
		String coordinates = this.coordinateSystem.toJson();
		com.fasterxml.jackson.databind.JsonNode coordinatesNode = null;
		try{
			coordinatesNode = mapper.readTree(coordinates);
		} catch(Exception e){
			System.out.println("Issue parsin zoom levels");
		}
		json.put("coordinateSystem",coordinatesNode);
		String srsString = this.srs.toJson();
		com.fasterxml.jackson.databind.JsonNode srsNode = null;
		try{
			srsNode = mapper.readTree(srsString);
		} catch(Exception e){
			System.out.println("Issue parsin zoom levels");
		}
		json.put("srs",srsNode);
		StringBuilder builder = new StringBuilder();
		if(this.extMapAdapterProp != null){
			  // Each property becomes a quoted key and value followed by a comma, and the last
			  // comma is removed afterwards. For example a=1 and b=2 give "a":"1","b":"2", which
			  // is wrapped in braces below.
			  for (java.util.Enumeration<?> keys = this.extMapAdapterProp.keys(); keys.hasMoreElements();) {
				  String key = (String) keys.nextElement();
				  String value = (String) this.extMapAdapterProp.get(key);
				  builder.append('"').append(key).append('"');
				  builder.append(':');
				  builder.append('"').append(value).append('"').append(',');
			  }
			  builder.deleteCharAt(builder.length() - 1);
		}
		// When there is no property set the builder is empty, and the text {} parses to an empty
		// object.
		String propString = "{" + builder.toString() + "}";
		com.fasterxml.jackson.databind.JsonNode propNode = null;
		try{
			propNode = mapper.readTree(propString);
		} catch(Exception e){
			System.out.println("Issue parsin zoom levels");
		}
		json.put("extMapAdapterProp",propNode);
		builder = new StringBuilder();
		if(this.customTags != null){
			  for (java.util.Enumeration<?> keys = this.customTags.keys(); keys.hasMoreElements();) {
				  String key = (String) keys.nextElement();
				  String value = (String) this.customTags.get(key);
				  builder.append('"').append(key).append('"');
				  builder.append(':');
				  builder.append('"').append(value).append('"').append(',');
			  }
			  // The length guard leaves an empty tag set as {}.
			  if (builder.length() > 0)
				  builder.deleteCharAt(builder.length() - 1);
		}
		String tagsString = "{" + builder.toString() + "}";
		com.fasterxml.jackson.databind.JsonNode tagsNode = null;
		try{
			tagsNode = mapper.readTree(tagsString);
		} catch(Exception e){
			System.out.println("Issue parsin zoom levels");
		}
		json.put("customTags",tagsNode);
		try {
			// If serialization fails, the method returns the empty string it started with.
			jsonString = mapper.writeValueAsString(json);
		} catch (Exception e) {
			System.out.println("There was an issue parsing the Layer to JSON");
		}
		return jsonString;
	}

	/**
	 * Leaves every field at its default. clone uses it and then copies fields one by one.
	 */
	public CacheInstanceConfig() {
	}

	/**
	 * Initialize the mapping parameters
	 * 
	 * @param req      map request attached to the theme
	 * @param _themeXML      theme XML definition, used to get map request
	 * @param dynamicStyles      XML string of dynamic styles used by the theme
	 * @param _coordSys      coordinate system of the ZoomLevel at index 0
	 * @param _zoomLevels      zoom levels
	 * @param _tileImageWidth      tile image width
	 * @param _tileImageHeight      tile image height 
	 * @param tileTable      name of DB table that stores the tiles, null if tiles are
	 *         stored as file system
	 * @param _persistentTiles      persistentTiles
	 * @throws OMSException      if initialization fails
	 */
	public CacheInstanceConfig(MapRequest req, String _themeXML,
			String dynamicStyles, CoordinateSystem _coordSys,
			ZoomLevels _zoomLevels, int _tileImageWidth, int _tileImageHeight,
			String tileTable, boolean _persistentTiles, boolean _utfgrid, int _utfgrid_resolution)
			throws OMSException {
		// Tiled-theme layers draw on a transparent background, so transparent is forced on and
		// backGroundColor cleared before the map request is updated.
		isTiledTheme = true;
		mapRequest = req;
		themeXML = _themeXML;
		dataSource = req.getMapDataSource();
		dynamicStylesXML = dynamicStyles;
		coordinateSystem = _coordSys;
		zoomLevels = _zoomLevels;
		tileImageHeight = _tileImageHeight;
		tileImageWidth = _tileImageWidth;
		tilesTable = tileTable;
		persistentTiles = _persistentTiles;
		utfGrid = _utfgrid;
		utfGridResolution = _utfgrid_resolution;
		transparent = true;
		backGroundColor = null;
		// mapRequest already holds req here, so initializeMapRequest takes its update branch and
		// changes req in place: SRID, antialiasing, transparency and format code 29. It must run
		// after the fields above are assigned.
		initializeMapRequest();
		// Storage is chosen only now, after tilesTable has been assigned from tileTable.
		if (!storeTilesInDB())
			tileStorage = new FileTileStorage(this);
		else
			tileStorage = new DBTileStorage(this);
		// DPI comes from the system default. Meters per unit is derived from the corners
		// lc=(minX,minY) and uc=(maxX,maxY) and the coordinate system's SRS, and a failure aborts
		// construction.
		tileLayerDPI = SRS.getDPI();
		tileLayerMPU = -1;
		double lc[] = new double[2];
		double uc[] = new double[2];
		lc[0] = _coordSys.minX;
		lc[1] = _coordSys.minY;
		uc[0] = _coordSys.maxX;
		uc[1] = _coordSys.maxY;

		try {
			tileLayerMPU = Util.getMapViewerMetersPerUnit(lc, uc, _coordSys.srs);
		} catch (Exception ee) {
			String strErr = "Failed to set meters per unit for tile layer.";
			log.warning(strErr);
			throw new OMSException(strErr);
		}
		log.config("System calculated meters per unit [" + tileLayerMPU
				+ "] is used for tile layer"
				+ ((mapSourceName == null) ? "." : (": " + mapSourceName)));
	}

	/**
	 * Initialize the mapping parameters from XML configuration string
	 * 
	 * @param configStr      instance XML configuration string
	 * @throws OMSException      if initialization fails
	 */
	public CacheInstanceConfig(String configStr) throws OMSException {

		// An empty data source name is only logged by the delegate, so dataSource stays null
		// unless the parsed config supplies one.
		this(configStr, "");
	}

	/**
	 * Initialize the mapping parameters from XML configuration string
	 * 
	 * @param configStr      instance XML configuration string
	 * @param dsName      name of the mapviewer data source
	 * @throws OMSException      if initialization fails
	 */
	public CacheInstanceConfig(String configStr, String dsName)
			throws OMSException {
		if (dsName != null && dsName.trim().length() > 0)
			dataSource = dsName;
		else
			log.warning("Datasource name is empty.");

		// Rejected before any parsing, so null, empty and whitespace-only strings all fail the
		// same way.
		if (configStr == null || configStr.trim().length() == 0)
			throw new OMSException("Empty config string!");

		// check if theme is involved in configuration?
		Reader rdr = new StringReader(configStr);
		// Keeps the raw themes fragment so getMapRequestXML can splice it back verbatim. It cuts
		// at the closing tag, or, when there is none, at the first "/>" after the start;
		// "<x><themes><theme name="A"/></themes></x>" yields "<themes><theme name="A"/></themes>".
		// A fragment starting at index 0 is not taken.
		int i = configStr.indexOf("<themes>");
		if (i > 0) {
			int j = configStr.indexOf("</themes>", i);
			int offset = 9; // length of "</themes>"
			if (j < 0) {
				j = configStr.indexOf("/>", i);
				offset = 2; // length of "/>"
			}
			themeXML = configStr.substring(i, j + offset);
		}

		Document doc = null;
		try {
			XMLDOMParser parser = new XMLDOMParser();
			parser.parse(rdr);
			doc = parser.getDocument();
			XMLDOMParser.cleanDoc(doc);
			if (doc == null)
				throw new OMSException("Failed to get XML document from parser.");

			// Either root element name is accepted, and map_tile_layer is tried first.
			NodeList nl = doc.getElementsByTagName("map_tile_layer");
			if (nl == null || nl.getLength() == 0)
				nl = doc.getElementsByTagName("cache_instance");
			if (nl == null || nl.getLength() == 0)
				throw new OMSException("Invalid config string. (" + configStr
						+ ")");
			// Parsed as a config log, with no adapter loading, isConfigLog true and isDBConfig
			// false, so no server or database lookups happen.
			init(ServerInitListener.getPrivateRootFolder(), null, doc, (Element) nl
					.item(0), false, true, false);
		} catch (Exception e) {
			throw new OMSException(
					"Error in parsing configuration file. (" + configStr + ")",
					e);
		} finally {
			try {
				rdr.close();
			} catch (Exception ex) {
			}
		}
	}

	private CacheInstanceConfig(String _docRoot, String _confRoot,
			Document xml, Element elem, boolean _loadAdapterClass,
			boolean _isConfigLog, boolean isDBConfig) throws OMSException {
		init(_docRoot, _confRoot, xml, elem, _loadAdapterClass, _isConfigLog,
				isDBConfig);
	}

	/**
	 * Initialize the mapping parameters from XML configuration element
	 * 
	 * @param xml XML document object
	 * @param elem XML element that defines the map tile layer
	 * @param _dataSource Data source of the map tile layer
	 * @throws OMSException if initialization fails
	 */
	public CacheInstanceConfig(String _docRoot, String _confRoot,
			Document xml, Element elem, String _dataSource)
			throws OMSException {
		// record data source passed from cache manager, the config XML doc may
		// not give data source info
		if (_dataSource != null && _dataSource.trim().length() > 0) {
			// Passing a data source marks the layer as a DB config. The name and offline flag are
			// therefore read and checked here, because init skips both when isDBConfig is true.
			dataSource = _dataSource.trim();
			mapSourceName = elem.getAttribute("name");
			if (mapSourceName == null || mapSourceName.trim().length() <= 0)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06021"));

			// A dot is rejected because names are later joined with the data source by a dot in
			// paths and in getFullName.
			if (mapSourceName.indexOf(".") >= 0)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06020") + "("
						+ mapSourceName + ")");
			mapSourceName = mapSourceName.trim();
			if ("true".equalsIgnoreCase(elem.getAttribute("offline")))
				isOnLine = false;
			init(_docRoot, _confRoot, xml, elem, false, false, true);
		} else {
			// Without a data source, init reads name and offline from the element itself.
			init(_docRoot, _confRoot, xml, elem, false, false, false);
		}
	}

	/**
	 * Initialize the mapping parameters from XML configuration element
	 * 
	 * @param xml XML document object
	 * @param elem XML element that defines the map tile layer
	 * @throws OMSException if initialization fails
	 */
	public CacheInstanceConfig(String _docRoot, String _confRoot,
			Document xml, Element elem) throws OMSException {

		// Delegates with adapter loading requested and with isConfigLog and isDBConfig both false.
		this(_docRoot, _confRoot, xml, elem, true, false, false);
	}

	/**
	 * Builds a layer from a stored record. For an external source, the adapter jar arrives as a
	 * Blob and is written to tileserver/adapterlibs/DATASOURCE.NAME.jar under privateRootFolder
	 * before init runs.
	 */
	public CacheInstanceConfig(String privateRootFolder, String dataSource,
			String name, boolean isInternal, String baseMap, Blob adapter,
			boolean isOnLine, String tileTable, Document doc, Element elem)
			throws OMSException {
		this.dataSource = dataSource;
		// This check runs before init, because a DB config skips init's own dot check.
		if (name.indexOf(".") >= 0)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06020") + "("
					+ name + ")");
		mapSourceName = name;
		this.isInternal = isInternal;
		this.baseMap = baseMap;
		this.isOnLine = isOnLine;
		// A tile table missing from the data source is only logged, and tiles then go to the file
		// system.
		if (tileTable != null && tileTable.trim().length() > 0) {
			if (oracle.lbs.mapcache.util.Util
					.tableExists(dataSource, tileTable)) {
				tilesTable = tileTable;
				log.finest("Tile layer [" + mapSourceName
						+ "] to be stored in db [" + tileTable + "]");
			} else {
				log.warning("DB table [" + tileTable
						+ "] not found. Tile layer [" + mapSourceName
						+ "] to be stored in file system");
			}
		}
		if (!isInternal) {
			String adapterLibDir = privateRootFolder + "tileserver"
					+ File.separator + "adapterlibs";
			File f = new File(adapterLibDir);
			if (!f.exists())
				oracle.lbs.mapcache.util.Util.createDirectory(adapterLibDir);
			// Both paths name the same file here. For root /r/, data source DS and name LAYER,
			// both become /r/tileserver/adapterlibs/DS.LAYER.jar.
			adapterClassPath = dataSource + "." + mapSourceName + ".jar";
			defaultAdapterClassPath = adapterLibDir + File.separator
					+ adapterClassPath;
			adapterClassPath = adapterLibDir + File.separator + adapterClassPath;
			FileOutputStream fw = null;
			InputStream is = null;
			try {
				is = adapter.getBinaryStream();
				byte buffer[] = new byte[1024];
				// The first 1024-byte chunk is read before the output file is opened. An empty
				// blob therefore creates no file and clears adapterClassPath instead.
				int len = is.read(buffer);
				if (len > 0) {
					fw = new FileOutputStream(adapterClassPath);
					for (; len > 0; len = is.read(buffer)) {
						fw.write(buffer, 0, len);
					}
				} else {
					adapterClassPath = null;
				}
			} catch (Exception e) {
				throw new OMSException(
						"Failed to load adapter jar lib from database", e);
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (Exception es) {
					}
				if (fw != null)
					try {
						fw.close();
					} catch (Exception es) {
					}
			}
		}
		// init runs as a DB config with adapter loading requested. Because adapterClassPath is
		// already set, loadExternalMapSourceDef keeps it and does not read the element's path.
		init(privateRootFolder, null, doc, elem, true, false, true);
	}

	public CacheInstanceConfig(String _docRoot, String _confRoot,
			Document xml, Element elem, boolean _loadAdapterClass)
			throws OMSException {

		this(_docRoot, _confRoot, xml, elem, _loadAdapterClass, false, false);
	}

	public String getMapSourceName() {
		return mapSourceName;
	}

	public void setMapSourceName(String map) {
		this.mapSourceName = map;
	}

	/**
	 * True when the tile storage currently returns a config log string.
	 */
	public boolean instanceConfigLogExist() {
		return tileStorage.getConfigLogString() != null;
	}

	public void writeConfigLog() {
		tileStorage.writeConfigLog();
	}

	/**
	 * Reconciles cached tiles with the settings they were made under. Without a readable log it
	 * only writes one. If image format or transparency changed, every tile is deleted; a change
	 * only in base map, data source of an internal layer or service URL just rewrites the log.
	 * Otherwise each logged zoom level is compared and deleted where it differs, and then the log
	 * is rewritten.
	 */
	public void checkInstanceConfigLog() {
		CacheInstanceConfig logConfig = loadInstanceConfigLog();
		if (logConfig == null) {
			writeConfigLog();
			return;
		}
		// check if following fields are same
		if (imageFormat != logConfig.imageFormat
				|| !stringsAreEqual(baseMap, logConfig.baseMap)
				|| isInternal
				&& !stringsAreEqual(dataSource, logConfig.dataSource)
				|| !stringsAreEqual(externalMapServiceURL,
						logConfig.externalMapServiceURL)
				|| transparent != logConfig.transparent) {
			if (imageFormat != logConfig.imageFormat
					|| transparent != logConfig.transparent) {
				log.log(Level.INFO, "Delete all tiles.");
				deleteAllTiles();
			}

			writeConfigLog();
			return;
		}

		// check zoom levels
		int levelNumber = Math.max(zoomLevels.getZoomLevelsCount(),
				logConfig.zoomLevels.getZoomLevelsCount());

		for (int i = 0; i < levelNumber; i++) {
			checkZoomLevel(logConfig, i);
		}

		writeConfigLog();
	}

	/**
	 * Uses the same top-level test as checkInstanceConfigLog, plus equal zoom level counts and
	 * pairwise equal ZoomLevelDefinitions. Strings are compared trimmed and case-insensitively,
	 * and null matches an empty string.
	 */
	public boolean equalsTo(CacheInstanceConfig config) {
		if (config == null || imageFormat != config.imageFormat
				|| !stringsAreEqual(baseMap, config.baseMap)
				|| isInternal
				&& !stringsAreEqual(dataSource, config.dataSource)
				|| !stringsAreEqual(externalMapServiceURL,
						config.externalMapServiceURL)
				|| transparent != config.transparent)
			return false;

		// check zoom levels
		if (zoomLevels.getZoomLevelsCount() != config.zoomLevels
				.getZoomLevelsCount())
			return false;

		int levelNumber = zoomLevels.getZoomLevelsCount();

		for (int i = 0; i < levelNumber; i++) {
			if (!zoomLevels.getZoomLevel(i).equals(config.getZoomLevels().getZoomLevel(i)))
				return false;
		}

		return true;
	}

	/**
	 * Returns an empty array for a null element or for one without a real child node. Otherwise it
	 * splits the child's text on commas and whitespace, so "0, 0\n10,20" gives [0,0,10,20].
	 */
	public static final double[] getOrdinatesFromNode(Element e) {
		Node cn = (e == null) ? null : XMLDOMParser.getFirstRealChildNode(e);
		if (e == null || cn == null)
			return new double[0];
		return parseCoordinates(cn.getNodeValue(), ", \n\t\r\f");
	}

	/**
	 * Instantiates the external adapter only once, but reapplies URL, properties, proxy, timeout
	 * and HTTP method on every call. A jar path that does not exist is retried under adapterRoot,
	 * and the joined path is stored back. The jar gets its own URLClassLoader whose parent is this
	 * class's loader, and both exceptions and Errors are wrapped as OMSException.
	 */
	public void loadAdapterClass() throws OMSException {
		if (externalMapAdapter == null) {
			if (adapterClassPath == null)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06022")
						+ "(" + adapterClass + ")");
			File f = new File(adapterClassPath);
			if (!f.exists()) {
				adapterClassPath = adapterRoot + adapterClassPath;
				log.finest("Adapter class path is: " + adapterClassPath);
				f = new File(adapterClassPath);
			}
			if (!f.exists())
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06022")
						+ "(" + adapterClass + ")");
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] { f
						.toURI().toURL() }, getClass().getClassLoader());

				log.finest("Adapter class is: " + adapterClass);
				externalMapAdapter = (MapSourceAdapter) loader.loadClass(
						adapterClass).newInstance();
			} catch (Exception e) {
				log.log(Level.WARNING, MSBundle.getMsg("MAPVIEWER-06022") + "("
						+ adapterClass + ")", e);
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06022") + "("
						+ adapterClass + ")", e);
			} catch (Error e) {
				log.log(Level.WARNING, MSBundle.getMsg("MAPVIEWER-06022") + "("
						+ adapterClass + ")", e);
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06022") + "("
						+ adapterClass + ")", e);
			}
		}
		// These setters run even when the adapter existed already, so changed fields reach it.
		externalMapAdapter.setMapServiceURL(externalMapServiceURL);
		externalMapAdapter.setProperties(extMapAdapterProp);
		externalMapAdapter.setProxyHost(proxyHost);
		externalMapAdapter.setProxyPort(proxyPort);
		externalMapAdapter.setConnectionTimeout(timeout);
		externalMapAdapter.setHTTPMethod(httpMethod);
	}

	/**
	 * Builds the client JSON by hand. mapTileLayer and mapSource both carry the layer name,
	 * xyzStorageScheme is "true" only for meshOption 2, and utfGridResolution is added only when
	 * UTF grid is on.
	 */
	public String toJASONClientConfig() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("{\"mapTileLayer\":\"" + mapSourceName + "\",");
		sb.append("\"mapSource\":\"" + mapSourceName + "\",");
		sb.append("\"dataSource\":\"" + dataSource + "\",");
		sb.append("\"format\":\"" + getImageFormatString() + "\",");
		sb.append("\"xyzStorageScheme\":\""
				+ (meshOption == 2 ? "true" : "false") + "\",");
		sb.append("\"utfgrid\":\"" + (utfGrid ? "true" : "false") + "\",");
		if (utfGrid)
			sb.append("\"utfGridResolution\":\"" + utfGridResolution + "\",");
		sb.append("\"transparent\":" + transparent + ",");
		if (copyright != null)
			sb.append("\"copyright\":\"" + foiUtil.encodeStringAttribute(copyright) + "\",");
		sb.append("\"coordSys\":{");
		sb.append("\"srid\":" + coordinateSystem.srid + ",");
		sb.append("\"type\":\"" + coordinateSystem.getTypeString() + "\",");
		sb.append("\"distConvFactor\":"
				+ coordinateSystem.getDistanceConversionFactor() + ",");
		sb.append("\"minX\":" + coordinateSystem.minX + ",");
		sb.append("\"minY\":" + coordinateSystem.minY + ",");
		sb.append("\"maxX\":" + coordinateSystem.maxX + ",");
		sb.append("\"maxY\":" + coordinateSystem.maxY + "},");
		// For client-side access, each adapter property is copied into clientTileAccess. For type
		// google, clientid (any case) and key are held back: clientID is written when both exist,
		// key alone when only key exists, and neither when only the client id exists.
		if (isClientSideTileAccess()) {
			sb.append("\"clientTileAccess\":{"
					+ "\"type\":\"" + clientSideTileAccessType + "\"");
			if (extMapAdapterProp != null) {
				java.util.Enumeration<?> keys = extMapAdapterProp.keys();
				String googleClient = null;
				String googleKey = null;
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					if ("google".equals(clientSideTileAccessType)){
						if ("clientid".equalsIgnoreCase(key)) {
							googleClient = extMapAdapterProp.getProperty(key);
							continue;
						}
						else
						if ("key".equals(key)) {
							googleKey = extMapAdapterProp.getProperty(key);
							continue;
						}
					}
					sb.append(", \"" + key + "\":\"" + foiUtil.encodeStringAttribute(extMapAdapterProp.getProperty(key)) + "\"");
				}
				if (googleClient != null && googleKey != null)
					sb.append(", \"clientID\":\"" + foiUtil.encodeStringAttribute(googleClient) + "\"");
				else
				if (googleKey != null)
					sb.append(", \"key\":\"" + foiUtil.encodeStringAttribute(googleKey) + "\"");
			}
			if (externalMapServiceURL != null && externalMapServiceURL.trim().length() > 0)
				sb.append(", \"tileServerURL\":\"" + externalMapServiceURL + "\"");
			sb.append("},");
		}
		sb.append("\"zoomLevels\":");
		sb.append("[");
		ZoomLevelDefinition[] levels = zoomLevels.getAllZoomLevels();
		// The array index of each level is written as its zoomLevel number.
		for (int i = 0; i < levels.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("{");
			sb.append("\"zoomLevel\":" + i + ",");
			sb.append("\"name\":\"" + levels[i].levelName + "\",");
			sb.append("\"scale\":\"" + levels[i].getScale() + "\",");
			sb.append("\"tileWidth\":" + levels[i].getTileWidth() + ",");
			sb.append("\"tileHeight\":" + levels[i].getTileHeight() + ",");
			sb.append("\"tileImageWidth\":" + levels[i].getTileImageWidth()
					+ ",");
			sb.append("\"tileImageHeight\":" + levels[i].getTileImageHeight());
			sb.append("}");
		}
		sb.append("]");
		// Custom tags follow the zoom level array. Their text starts with its own comma, so an
		// empty tag set adds nothing.
		sb.append(getCustomTagsInJson());
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Values that look like an integer or decimal, optionally negative, such as 12 or -3.5, are
	 * written as JSON numbers. Anything else, including 1e5 or .5, is quoted.
	 */
	private String getCustomTagsInJson() {
		// <custom_tags>
		// <tag>
		// <name>test tag 1</name>
		// <value><![CDATA[test value 1]]></value>
		// </tag>
		// <tag>
		// <name>test tag 2</name>
		// <value><![CDATA[test value 2]]></value>
		// </tag>
		// <tag>
		// <name>test tag 3</name>
		// <value><![CDATA[issue=150 resolution=low]]></value>
		// </tag>
		// </custom_tags>
		if (customTags == null || customTags.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append(",\n    \"customTags\": {");
		java.util.Enumeration<?> keys = customTags.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			if (i > 0)
				sb.append(",");
			String key = (String) keys.nextElement();
			String value = (String) customTags.get(key);
			boolean isNumber = value != null && value.matches("-?\\d+(\\.\\d+)?");
			if(isNumber) {
				sb.append("\n      \"" + key + "\":"+value+"");
			}else {
				sb.append("\n      \"" + key + "\":\"" + value + "\"");
			}
			i++;
		}
		sb.append("\n    }\n");
		return sb.toString();
	}

	public String getConfigLogFile() {
		if (configLogFile == null)
			configLogFile = cacheRoot + "instance.conf";
		return configLogFile;
	}

	/**
	 * Prints the element init read when there is one, and otherwise regenerates the XML. For tiled
	 * themes the map request XML is inserted before the closing map_tile_layer tag, so the printed
	 * text has to contain that tag.
	 */
	@Override
	public String toString() {
		String configStr = null;
		if (configElem == null){
			configStr = this.getFullXMLString();
		}
		else
			try {
				configStr = XMLDOMParser.printNode(configElem);
			} catch (Exception e) {
				log.log(Level.WARNING, "Cannot get config string! ("
						+ dataSource + "." + mapSourceName + ")");
			}
		if (!isTiledTheme)
			return configStr;
		String reqStr = "";
		try {
			reqStr = getMapRequestXML();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Can not get map request for tile layer config log file", e);
		}
		int idx = configStr.indexOf("</map_tile_layer>");
		return configStr.substring(0, idx) + reqStr + "</map_tile_layer>";
	}

	public String toXMLClientConfig() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<map_tile_layer name=\"" + mapSourceName
				+ "\" format=\"" + getImageFormatString() + "\" transparent=\""
				+ transparent + "\"" + ">\n");

		if (!isInternal) {
			// external map source
			sb.append(getExternalMapSourceXMLString(true));
		}
		if (copyright != null) {
			sb.append("<copyright>");
			sb.append("<![CDATA[" + copyright + "]]>");
			sb.append("</copyright>");
		}

		// coordinate system
		sb.append("  " + coordinateSystem.toXMLString(true) + "\n");

		// zoom levels
		ZoomLevelDefinition[] levels = zoomLevels.getAllZoomLevels();
		sb.append("  <zoom_levels>\n");
		for (int i = 0; i < levels.length; i++) {
			sb.append("    <zoom_level level=\"" + i + "\" ");
			// A null level name is written as an empty attribute.
			sb.append("name=\"" + ((levels[i].levelName == null) ? "" : levels[i].levelName) + "\" ");
			sb.append("scale=\"" + levels[i].getScale() + "\" ");
			sb.append("tile_width=\"" + levels[i].getTileWidth() + "\" ");
			sb.append("tile_height=\"" + levels[i].getTileHeight() + "\" ");
			sb.append("tile_image_width=\"" + levels[i].getTileImageWidth() + "\" ");
			sb.append("tile_image_height=\"" + levels[i].getTileImageHeight() + "\"/>\n");
		}
		sb.append("  </zoom_levels>\n");

		sb.append(getCustomTagsInXML());
		sb.append("</map_tile_layer>\n");
		return sb.toString();
	}

	/**
	 * Writes each tag with its value in CDATA, mirroring the layout loadCustomTags reads.
	 * Properties enumeration order is not fixed, so the tag order can differ from the input.
	 */
	private String getCustomTagsInXML() {
		// <custom_tags>
		// <tag>
		// <name>test tag 1</name>
		// <value><![CDATA[test value 1]]></value>
		// </tag>
		// <tag>
		// <name>test tag 2</name>
		// <value><![CDATA[test value 2]]></value>
		// </tag>
		// <tag>
		// <name>test tag 3</name>
		// <value><![CDATA[issue=150 resolution=low]]></value>
		// </tag>
		// </custom_tags>
		if (customTags == null || customTags.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("   <custom_tags>\n");
		java.util.Enumeration<?> keys = customTags.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			sb.append("      <tag>\n");
			sb.append("         <name>" + key + "</name>\n");
			sb
					.append("         <value><![CDATA["
							+ (String) customTags.get(key)
							+ "]]></value>\n");
			sb.append("      </tag>\n");
		}
		sb.append("   </custom_tags>\n");
		return sb.toString();
	}

	/**
	 * Searches the names the server lists for the data source, ignoring case. A listing failure is
	 * logged and counts as not found.
	 */
	public boolean baseMapExists(String dataSource, String baseMap) {
		String allMaps[] = null;
		try {
			allMaps = oms.server.listMaps(dataSource);
		} catch (Exception oe) {
			log.log(Level.WARNING, "Cannot list base maps.", oe);
		}
		if (allMaps == null)
			return false;

		for (int i = 0; i < allMaps.length; i++) {
			if (baseMap.equalsIgnoreCase(allMaps[i]))
				return true;
		}
		return false;
	}

	/**
	 * Same lookup as baseMapExists, over the predefined themes of the data source.
	 */
	public boolean themeExists(String dataSource, String themeName) {
		String allThemes[] = null;
		try {
			allThemes = oms.server.listPredefinedThemes(dataSource, null);
		} catch (Exception oe) {
			log.log(Level.WARNING, "Cannot list themes.", oe);
		}
		if (allThemes == null)
			return false;

		for (int i = 0; i < allThemes.length; i++) {
			if (themeName.equalsIgnoreCase(allThemes[i]))
				return true;
		}
		return false;
	}

	/**
	 * Sets the flag in memory first, then stores YES or NO in is_online of the
	 * user_sdo_cached_maps row named mapSourceName, in its own transaction. A failure is rethrown
	 * after the connection is closed, and the in-memory flag keeps the new value.
	 */
	public void setOnLineStatus(boolean onLine) throws OMSException {
		this.isOnLine = onLine;
		Connection conn = null;
		Exception exp = null;
		try {
			int count = 0;
			conn = DSUtil.getDBConnection(dataSource, null);
			conn.setAutoCommit(false);

			String sql = "update user_sdo_cached_maps set is_online =? where name=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			String name = mapSourceName;
			if (onLine)
				stmt.setString(1, "YES");
			else
				stmt.setString(1, "NO");
			stmt.setString(2, name);
			stmt.execute();
			stmt.close();
			conn.commit();
		} catch (Exception se) {
			exp = se;
		} finally {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
		if (exp != null)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06023") + "("
					+ dataSource + "," + mapSourceName + ")", exp);

	}

	public boolean isIsInternal() {
		return isInternal;
	}

	public int getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(int format) {
		imageFormat = format;
	}

	public Color getBackGroundColor() {
		return backGroundColor;
	}

	public Color getOutOfDataBoundsColor() {
		return outOfBoundsColor;
	}

	public void setBackGroundColor(Color c) {
		backGroundColor = c;
	}

	public void setOutOfDataBoundsColor(Color c) {
		outOfBoundsColor = c;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dsrc) {
		dataSource = dsrc;
	}

	/**
	 * Zero when no zoom levels have been loaded yet.
	 */
	public int getNumZoomLevels() {
		return zoomLevels == null ? 0 : zoomLevels.getZoomLevelsCount();
	}

	public String getBaseMap() {
		return baseMap;
	}
	public String getBasetableDirtyLogTable() {
		return this.basetableLogTable;				
	}
	public void setDirtyLogTable(String basetableLogTable) {
		this.basetableLogTable = basetableLogTable;		
	}
	public String getDirtyMBRTableName() {
		return this.dirtyMBRTable;				
	}
	public void setDirtyMBRTable(String dirtyTileTable) {
		this.dirtyMBRTable = dirtyTileTable;		
	}
	
	public void setBaseMap(String map) {
		baseMap = map;
	}

	public String getAdapterClass() {
		return adapterClass;
	}

	public String getAdapterClassPath() {
		return adapterClassPath;
	}

	public long getMaxCacheSize() {
		return maxCacheSize;
	}

	public String getCacheRoot() {
		return cacheRoot;
	}

	public void setCacheRoot(String croot) {
		cacheRoot = croot;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public CoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}
	
	public void setCoordinateSystem(CoordinateSystem coords) {
		this.coordinateSystem = coords;
	}

	public Rectangle2D getCacheBound() {
		return cacheBound;
	}

	public Rectangle2D getInitCacheBound() {
		return initCacheBound;
	}

	public ZoomLevels getZoomLevels() {
		return zoomLevels;
	}
	
	public void setZoomLevels(ZoomLevels lvs) {
		zoomLevels = lvs;
	}

	public boolean isFetchUpperLevelTile() {
		return fetchUpperLevelTile;
	}

	public String getExternalMapServiceURL() {
		return externalMapServiceURL;
	}

	public MapSourceAdapter getExternalMapAdapter() {
		return externalMapAdapter;
	}

	public Properties getExtMapAdapterProp() {
		return extMapAdapterProp;
	}

	public int getConcurrentThreads() {
		return concurrentThreads;
	}

	public boolean isTransparent() {
		return transparent;
	}
	
	public void setUTFGridFlag(boolean b) {
		this.utfGrid = b;
	}

	public boolean isWithUTFGrid() {
		return this.utfGrid;
	}

	
	public int getUTFGridResolution() {
		return this.utfGridResolution;
	}
	
	public void setUTFGridResolution(int n) {
		this.utfGridResolution = n;
	}

	/**
	 * specifies whether base map layer is visible to WMTS clients
	 * @return flag specifying whether the tile layer is visible to WMTS clients
	 */
	public boolean getVisibilityToWMTSServer() {
		return bVisibleToWMTSService;
	}

	/**
	 * set the whether the base map layer is visible 
	 * @param b flag to specify base map layer is visible to WMTS clients
	 */
	public void setVisibilityToWMTSServer(boolean b) {
		bVisibleToWMTSService = b;
	}
	public boolean isPersistentTiles() {
		return persistentTiles;
	}

	public void setPersistentTiles(boolean persistTiles) {
		this.persistentTiles = persistTiles;
	}
	
	public void setTransparent(boolean trp) {
		transparent = trp;
	}
	
	public String getAdapterRoot() {
		return adapterRoot;
	}

	public boolean isIsOnLine() {
		return isOnLine;
	}

	public boolean isAntiAliasOn() {
		return antiAliasOn;
	}

	public void setMaxCacheSizeString(String maxCacheSizeString) {
		this.maxCacheSizeString = maxCacheSizeString;
	}

	public String getMaxCacheSizeString() {
		return maxCacheSizeString;
	}

	public void setAntiAliasOn(boolean on) {
		antiAliasOn = on;
	}

	/**
	 * File or DB storage is decided only by whether a tile table name is set.
	 */
	public boolean storeTilesInDB() {
		return tilesTable != null;
	}

	public String getTilesTable() {
		return tilesTable;
	}

	public void setTilesTable(String tt) {
		this.tilesTable = tt;
	}

	public boolean isIsDBConfig() {
		return isDBConfig;
	}

	public void setCustomTags(Properties customTags) {
		this.customTags = customTags;
	}

	public Properties getCustomTags() {
		return customTags;
	}

	public int getTileImageWidth() {
		return tileImageWidth;
	}

	public int getTileImageHeight() {
		return tileImageHeight;
	}
	
	public void setTileImageWidth(int value) {
		tileImageWidth = value;
	}

	public void setTileImageHeight(int value) {
		tileImageHeight = value;
	}

	public void setTileLayerDPI(double _dpi) {
		tileLayerDPI = _dpi;
	}

	public double getTileLayerDPI() {
		return tileLayerDPI;
	}
	
	public void setTileLayerMPU(double _mpu) {
		tileLayerMPU = _mpu;
	}
	
	public double getTileLayerMPU() {
		return tileLayerMPU;
	}
	
	/**
	 * Returns a color only for a transparent layer that still has one. Internal sources with
	 * bgcolor="none" keep the default background and return it; tiled-theme layers cleared it and
	 * return null.
	 */
	public Color getTransparentBG() {
		return (transparent && backGroundColor != null) ? backGroundColor
				: null;
	}
	
	/**
	 * No constraint means everything is allowed. init discards an empty constraint, so that case
	 * also allows everything.
	 */
	public boolean isAllowed(String role, int zoomLevel, Rectangle2D bound) {
		if (securityConstraint == null)
			return true;
		return securityConstraint.isAllowed(role, zoomLevel, bound);
	}
	
	/**
	 * create basic map request object
	 * @return basic map request object
	 * @throws OMSException when basic map request object can not be created
	 */
	public MapRequest createMapRequest() throws OMSException {
		// Builds a new tile request from the shared one. It takes the same map definition object,
		// the SRID, transparency and background, antialiasing from this config, format code 29 and
		// the tile flag, and adds UTF grid settings when enabled. getMapRequest yields a request
		// only for internal layers.
		MapRequest req = getMapRequest();
		MapRequest newReq = new MapRequest();
		newReq.setOriginalXMLRequest("");
		newReq.setMapDefinition(req.getMapDefinition());
		newReq.setSRID(req.getSRID());		
		newReq.setAntiAliasing(antiAliasOn);
		newReq.setBgTransparent(req.isBgTransparent());
		newReq.setBackgroundColor(req.getBackgroundColor());
		newReq.setImageFormat(29);
		newReq.setIsTileRequest(true);
		if (utfGrid) {
			newReq.setIsWithUTFGrid(true);
			newReq.setUTFGridResolution(utfGridResolution);
		}
		return newReq;
	}

	public String getProperty(String name)
	{
		if(extMapAdapterProp != null)
		{
			return extMapAdapterProp.getProperty(name);
		}
		return null;
	}
	
	/**
	 * Null for external layers. For internal ones the shared request is built on first use.
	 */
	private MapRequest getMapRequest() throws OMSException
	{
		if (!isInternal)
		{
			return null;
		}
		if (mapRequest == null)
		{
			initializeMapRequest();
		}
		return mapRequest;
	}
	
	/**
	 * Initialize basic MapRequest object to be used during tile image generation.
	 */	
	private void initializeMapRequest() throws OMSException
	{
		// The first call creates the request from data source, base map, SRID (only when
		// non-negative), antialiasing and background. Later calls reapply the same settings to the
		// existing object, so base map, transparency or color changed through setters reach it. A
		// transparent layer sends the transparent flag with a null background.
		if (mapRequest == null)
		{
			MapRequest tmpMapReq = new MapRequest();
			MapDefinition mapDef = new MapDefinition();
			mapDef.setMapDataSource(this.dataSource);
			mapDef.setBaseMap(this.baseMap);
			mapDef.setTitle("");
			tmpMapReq.setMapDefinition(mapDef);
			
			tmpMapReq.setOriginalXMLRequest("");
			if (this.coordinateSystem.srid >= 0) 
			{
				tmpMapReq.setSRID(this.coordinateSystem.srid);
			}
			tmpMapReq.setAntiAliasing(antiAliasOn);
			if (this.transparent) 
			{
				tmpMapReq.setBgTransparent(true);
				tmpMapReq.setBackgroundColor(null);
			}
			else
			{
				tmpMapReq.setBackgroundColor(backGroundColor);
			}
			tmpMapReq.setImageFormat(29);
			
			// save the update
			mapRequest = tmpMapReq;
			log.finest("map request initialized.");
		}
		else
		{
			// The update runs while holding the request's monitor.
			synchronized (mapRequest) 
			{
				mapRequest.setOriginalXMLRequest("");
				if (this.coordinateSystem.srid >= 0) 
				{
					mapRequest.setSRID(this.coordinateSystem.srid);
				}
				mapRequest.setAntiAliasing(antiAliasOn);
				if (this.transparent) 
				{
					mapRequest.setBgTransparent(true);
					mapRequest.setBackgroundColor(null);
				}
				else
				{
					mapRequest.setBackgroundColor(backGroundColor);
				}
				mapRequest.setImageFormat(29);
				
				// A null base map leaves the existing definition's base map unchanged, as for
				// requests loaded from map_request XML.
				if (this.baseMap != null) 
				{
					mapRequest.getMapDefinition().setBaseMap(baseMap);
				}
			}
		}
		
		
	}
	
	/**
	 * Central loader for every XML-based constructor, and the order of its steps matters. Storage
	 * is chosen only after the map source and tile_storage elements may have set tilesTable.
	 * Coordinate system, tile image, DPI and meters per unit must exist before zoom levels are
	 * built, since each level receives them. Zoom levels must exist before themes get scales and
	 * before the security constraint is sized.
	 */
	private void init(String privateRootFolder, String _confRoot,
			Document xml, Element elem, boolean _loadAdapterClass,
			boolean _isConfigLog, boolean isDBConfig) throws OMSException {
		this.privateRootFolder = privateRootFolder;
		this.isDBConfig = isDBConfig;
		configRoot = _confRoot;
		loadAdapterClass = _loadAdapterClass;
		isConfigLog = _isConfigLog;
		// Config logs keep whatever name they have. Otherwise the name comes from the element,
		// unless the DB constructor set it, is checked for dots and emptiness, and is upper-cased.
		if (!_isConfigLog) {
			if (!isDBConfig) {
				mapSourceName = elem.getAttribute("name");
				if (mapSourceName.indexOf(".") >= 0)
					throw new OMSException(MSBundle
							.getMsg("MAPVIEWER-06020") + "(" + mapSourceName
							+ ")");

			}
			if (mapSourceName == null || mapSourceName.trim().length() == 0)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06021"));
			mapSourceName = mapSourceName.trim().toUpperCase();
		}
		if (!isDBConfig)
			if ("true".equalsIgnoreCase(elem.getAttribute("offline")))
				isOnLine = false;
		if (configRoot != null)
			adapterRoot = configRoot;
		else
			adapterRoot = ConfigLoader.adapterRoot;
		// The image_format text is turned into a format code by Util.getImageFormat.
		imageFormat = oracle.lbs.mapcache.util.Util.getImageFormat(elem
				.getAttribute("image_format"));
		try {
			httpHeaderExpires = Double.parseDouble(elem.getAttribute("http_header_expires"));
		} catch (Exception e) {
			httpHeaderExpires = 168;
		}
		
		if (httpHeaderExpires < 1)
			httpHeaderExpires = 168;

		// DOM getAttribute returns an empty string for a missing attribute, so only an explicit
		// FALSE turns this off.
		String fetchUpperLevelTileStr = elem.getAttribute("fetch_larger_tiles");
		if (fetchUpperLevelTileStr != null && "FALSE".equalsIgnoreCase(fetchUpperLevelTileStr.trim())) {
			fetchUpperLevelTile = false;
		}
		
		// With UTF grid on, a resolution outside 0 to 128 resets to 4: 200 becomes 4, while 0 and
		// 128 are kept.
		String strUTFGrid = elem.getAttribute("utfgrid");
		if (strUTFGrid != null && "TRUE".equalsIgnoreCase(strUTFGrid.trim())) {
			this.utfGrid = true;
			String factor = elem.getAttribute("utfgrid_resolution");
			if (factor != null && factor.trim().length() > 0) {
				this.utfGridResolution = Integer.parseInt(factor);
				if (utfGridResolution < 0) {
					utfGridResolution = 4; // reset to default
					log.warning("The utfgrid factor is reset to 4");
				}
				else
				if (utfGridResolution > 128) { // too big
					utfGridResolution = 4; // reset to default
					log.warning("The utfgrid factor is reset to 4");
				}
				
			}
			
			// reset fetch_larger_tiles if utfgrid is true
			if (fetchUpperLevelTile) {
				fetchUpperLevelTile = false;
				log.warning(mapSourceName+": fetch_larger_tiles is reset to false (utfgrid encoding requires this change).");
			}
		}

		String strPersistentTiles = elem.getAttribute("persistent_tiles");
		if (strPersistentTiles != null && "FALSE".equalsIgnoreCase(strPersistentTiles.trim())) {
			persistentTiles = false;
			// reset fetch_larger_tiles if persistent_tiles is false; no need to use fetch_larger_tile
			if (fetchUpperLevelTile) {
				fetchUpperLevelTile = false;
				log.warning(mapSourceName+": fetch_larger_tiles is reset to false (no need when persistent_tiles is false).");
			}
		}
		
		// Missing, unparsable or non-positive values fall back to 3, so "0" becomes 3.
		try {
			concurrentThreads = Integer.parseInt(elem.getAttribute("concurrent_fetching_threads"));
		} catch (Exception ee) {
			concurrentThreads = 3;
		}
		if (concurrentThreads < 1)
			concurrentThreads = 3;
		// Only an explicit false disables request delaying.
		delayRequests = !"false".equalsIgnoreCase(elem.getAttribute("delay_requests"));
		configElem = elem;
		// adapterlibs is created only for non-log configs with persistent tiles.
		// defaultAdapterClassPath uses dataSource as it stands here, before init upper-cases it
		// further down.
		String adapterLibDir = privateRootFolder + "tileserver"
				+ File.separator + "adapterlibs";
		if (!_isConfigLog && persistentTiles) {
			File f = new File(adapterLibDir);
			if (!f.exists())
				oracle.lbs.mapcache.util.Util.createDirectory(adapterLibDir);
		}
		defaultAdapterClassPath = adapterLibDir + File.separator + dataSource
				+ "." + mapSourceName + ".jar";
		// get copyright
		NodeList nl = elem.getElementsByTagName("copyright");
		if (nl != null && nl.getLength() > 0) {
			loadCopyright(nl.item(0));
		}
		
		// get custom tags
		nl = elem.getElementsByTagName("custom_tags");
		if (nl != null && nl.getLength() > 0) {
			loadCustomTags(nl.item(0));
		}
		
		// get map request
		nl = elem.getElementsByTagName("map_request");
		if (nl != null && nl.getLength() > 0) {
			loadMapRequest(nl.item(0), elem);
		}

		// internal? external? are we ready?
		Element inelem;
		// An external source takes priority. The internal branch runs only when there is neither
		// an external source nor a map request.
		nl = elem.getElementsByTagName("external_map_source");
		if (nl != null && nl.getLength() > 0) {
			inelem = (Element) nl.item(0);
			loadExternalMapSourceDef(inelem);
		} else if(mapRequest == null) { // internal tile layer
			// Get themes if no map request is found before
			Element themeselem = null;
			// Themes are read before the internal source, so loadInternalMapSourceDef can accept
			// themes in place of a base map and check that they exist.
			nl = elem.getElementsByTagName("themes");
			if (nl != null && nl.getLength() > 0) {
				themeselem = (Element) nl.item(0);
				loadThemesForTilelayer(themeselem);
			}
			
			// Get basemap definitions
			nl = elem.getElementsByTagName("internal_map_source");
			inelem = null;
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				loadInternalMapSourceDef(inelem, isDBConfig);
			} 
			else if (!isDBConfig) {
				log.warning(MSBundle.getMsg("MAPVIEWER-06024"));
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06024"));
			}

			// The DOM is updated with the resolved base map and tile table, and a DB config
			// without the element gets a new one, so the later printed document records them.
			if (inelem == null) {
				inelem = xml.createElement("internal_map_source");
				elem.appendChild(inelem);
			}
			inelem.setAttribute("base_map", baseMap);
			inelem.setAttribute("db_tile_table", tilesTable);
		}
		
		if (dataSource != null)
			dataSource = dataSource.toUpperCase();
		if (mapSourceName != null)
			mapSourceName = mapSourceName.toUpperCase();
		
		// For file storage, tile_storage is looked up first, then cache_storage. Without a usable
		// root the default is defaultCacheRoot + DS.NAME/ or privateRootFolder +
		// tilecache/DS.NAME/; data source DS and layer L under /p/ give /p/tilecache/DS.L/.
		if (!storeTilesInDB()) {
			nl = elem.getElementsByTagName("tile_storage");
			if (nl == null || nl.getLength() == 0)
				nl = elem.getElementsByTagName("cache_storage");
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				loadCacheStorageDef(inelem);
			}
			if (cacheRoot == null || cacheRoot.trim().length() == 0) {
				if (CacheServerConfig.defaultCacheRoot != null) {
					cacheRoot = CacheServerConfig.defaultCacheRoot + dataSource
							+ "." + mapSourceName + File.separator;
				} else {
					cacheRoot = privateRootFolder + "tilecache"
							+ File.separator + dataSource + "." + mapSourceName
							+ File.separator;
				}
			}
		}

		if (!storeTilesInDB())
			tileStorage = new FileTileStorage(this);
		else
			tileStorage = new DBTileStorage(this);

		nl = elem.getElementsByTagName("coordinate_system");
		if (nl != null && nl.getLength() > 0) {
			inelem = (Element) nl.item(0);
			// The srs field is normally still null here, so the srid attribute is resolved to an
			// SRS and stored.
			coordinateSystem = loadCoordinateSystemDef(inelem, srs);

			// tile image
			nl = elem.getElementsByTagName("tile_image");
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				loadTileImageDef(inelem);
			}

			// tile DPI
			nl = elem.getElementsByTagName("tile_dpi");
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				tileLayerDPI = loadTileDPI(inelem);
			}
			else {
				tileLayerDPI = SRS.getDPI();
				log.config("System default dpi [" + tileLayerDPI
						+ "] is used for tile layer"
						+ ((mapSourceName == null) ? "." : (": " + mapSourceName)));
			}
			
			// tile meters per unit
			nl = elem.getElementsByTagName("tile_meters_per_unit");
			// An explicit value is kept even when it differs from the conversion factor of a
			// projected SRS; the mismatch is only logged.
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				tileLayerMPU = loadTileMetersPerUnit(inelem);
				// for gis layer in projected srs, we know the unit from srs, we can double check if units match
				if (srs != null && !srs.isGeodetic() && tileLayerMPU != srs.getConversionFactor()) {
					log.warning("Coordinate system unit is : " + srs.getUnit() + 
									"; but meters per unit is given as: " + tileLayerMPU);
				}
			}
			else {
				// Computed from the coordinate system corners. For a catalog data source a failure
				// is tolerated and tileLayerMPU stays -1; for any other source it aborts.
				double lc[] = new double[2];
				double uc[] = new double[2];
				lc[0] = coordinateSystem.minX;
				lc[1] = coordinateSystem.minY;
				uc[0] = coordinateSystem.maxX;
				uc[1] = coordinateSystem.maxY;
				try {
					tileLayerMPU = Util.getMapViewerMetersPerUnit(lc, uc, srs);
				} 
				catch (Exception ee) 
				{
					//for catalog data source, meters per unit can not be set.
					DataSourceI ds = DSManager.get(dataSource);
					if ( ds instanceof CatalogDataSource) {
						log.warning("Catalog datasource does not set meters per unit.");
					}
					else
					{
						String strErr = "Failed to set meters per unit for tile layer.";
						log.warning(strErr);
						throw new OMSException(strErr);
					}
				}
				log.config("System calculated meters per unit [" + tileLayerMPU
						+ "] is used for tile layer"
						+ ((mapSourceName == null) ? "." : (": " + mapSourceName)));
			}
			
			// initial tile bound
			nl = elem.getElementsByTagName("tile_bound");
			if (nl == null || nl.getLength() == 0)
				nl = elem.getElementsByTagName("cache_bound");
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				loadCacheBound(inelem);
			}

			// zoom levels
			nl = elem.getElementsByTagName("zoom_levels");
			if (nl != null && nl.getLength() > 0) {
				inelem = (Element) nl.item(0);
				loadZoomLevelsDef(xml, inelem);
				// Each theme's level range becomes a scale range widened by a fifth: the
				// from-level scale plus 20% and the to-level scale minus 20%. Scales of 1,000,000
				// and 10,000 give 1,200,000 and 8,000. A negative from-level means 0, and a
				// to-level past the last level is clamped to it.
				if (tlThemes != null && tlThemes.size() > 0) {
					ZoomLevelDefinition zmLevels[] = zoomLevels.getAllZoomLevels();
					if (zmLevels != null && zmLevels.length > 0) {
						for (int i = 0; i < tlThemes.size(); i++) {
							double minScale = 0;
							double maxScale = 0;
							TileLayerTheme theme = tlThemes.get(i);
							int fl = theme.getFromLevel();
							int tl = theme.getToLevel();
							try {
								if (fl < 0)
									fl = 0;
								if (tl > zmLevels.length - 1)
									tl = zmLevels.length - 1;
								minScale = zmLevels[fl].scale;
								maxScale = zmLevels[tl].scale;
								if (minScale != Double.NaN) {
									minScale += (minScale / 5);
								}
								if (maxScale != Double.NaN) {
									maxScale += (-maxScale / 5);
								}
							} catch (Exception e) {
								log.warning("Failed in retrieving zoome level scales for theme: " + theme.getName());
								continue;
							}
							theme.getThemeDescriptor().minScale = minScale;
							theme.getThemeDescriptor().maxScale = maxScale;
							theme.getThemeDescriptor().scaleType = "RATIO";
						}
					}// if (zmLevels != null && zmLevels.length > 0) 
					else
					{
						log.warning("zoom levels are not defined.");
					}
				}// if (tlThemes != null && tlThemes.size() > 0) {
				
				//auto update
				nl = elem.getElementsByTagName("auto_update");
				if (nl != null && nl.getLength() > 0) {
					inelem = (Element) nl.item(0);
					dirtyTileAutoUpdate = true;
					loadBasetableLogtables(xml, inelem);					
					if (basetableLogTable ==null || basetableLogTable.length() == 0 ||
						dirtyMBRTable == null || dirtyMBRTable.length() == 0) 
							dirtyTileAutoUpdate = false;
				} else {
					dirtyTileAutoUpdate = false;
				}
			} 
			else {
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06025"));
			}

		} 
		else {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06026"));
		}

		// security constraint
		nl = elem.getElementsByTagName("security_constraint");
		if (nl != null && nl.getLength() > 0) {
			Element inelem2 = (Element) nl.item(0);
			securityConstraint = new CacheInstanceSecurityConstraint((oracle.xml.parser.v2.XMLElement) inelem2,
					zoomLevels.getZoomLevelsCount());
			if (securityConstraint.isEmpty())
				securityConstraint = null;
		}

		// Adapters are loaded only for external, non-log layers that are served server-side.
		if (!isInternal && !isConfigLog && !isClientSideTileAccess()) {
			loadAdapterClass();
		}
		saveXmlDocContents(xml);
	}

	/**
	 * A print failure is only logged, and originalXmlDef keeps its previous value.
	 */
	private void saveXmlDocContents(Document xml) {
		if (xml == null)
			return;

		try {
			originalXmlDef = XMLDOMParser.printDocument(xml);
			log.finest(originalXmlDef);
		} catch (Exception ex) {
			log.log(Level.WARNING, "error converting XML DOM to string", ex);
		}
	}

	private void loadExternalMapSourceDef(Element inelem) throws OMSException {
		isInternal = false;
		externalMapServiceURL = inelem.getAttribute("url");
		if (externalMapServiceURL.toLowerCase().indexOf("mapviewer") > -1 && !externalMapServiceURL.endsWith("/"))
			externalMapServiceURL = externalMapServiceURL + "/";
		// A missing client_side_tile_access attribute reads as empty, so builtin_tile_layer is
		// tried next.
		String clientLayerType = inelem.getAttribute("client_side_tile_access");
		if (clientLayerType == null || clientLayerType.trim().length() == 0)
			clientLayerType = inelem.getAttribute("builtin_tile_layer");
		setClientSideTileAccessType(clientLayerType);
		NodeList nl = inelem.getElementsByTagName("properties");
		if (nl != null && nl.getLength() > 0) {
			loadProperties((Element) nl.item(0));
		}
		
		// Client-side layers stop after reading properties. Type mapviewer also requires a
		// tile_layer_name property and throws MAPVIEWER-06060 without one.
		if (isClientSideTileAccess()) {
			if (clientSideTileAccessType.equalsIgnoreCase("mapviewer")) {
				clientSideMVTileLayerName = (String) extMapAdapterProp.get("tile_layer_name");
				if (clientSideMVTileLayerName == null)
					throw new OMSException(MSBundle.getMsg("MAPVIEWER-06060") + "(" + dataSource + ","
									+ mapSourceName + ")");
			}
				
			return; // builtin tiling base map or google. 
		}

		adapterClass = inelem.getAttribute("adapter_class");

		proxyHost = inelem.getAttribute("proxy_host");
		
		if (proxyHost == null)
			proxyHost = "";
		proxyPort = inelem.getAttribute("proxy_port");
		if (proxyPort == null)
			proxyPort = "";

		// An absent or non-integer timeout keeps the current value, 15000 by default.
		try {
			timeout = Integer.parseInt(inelem.getAttribute("timeout"));
		} catch (Exception e) {
		}
		
		httpMethod = inelem.getAttribute("request_method");
		if (httpMethod == null || !httpMethod.equalsIgnoreCase("GET"))
			httpMethod = "POST";
		
		// Non-DB configs always read adapter_class_path, while DB configs keep the path of the jar
		// stored from the record. For an empty path, a class in the oracle.lbs.mapcache.adapter
		// package is instantiated directly; if that fails or the class lives elsewhere, the
		// default jar path is used.
		if (!isDBConfig || adapterClassPath == null) {
			adapterClassPath = inelem.getAttribute("adapter_class_path");
			// predefined adapter
			if (adapterClassPathIsEmpty()) {
				if (adapterClass.startsWith("oracle.lbs.mapcache.adapter")) {
					try {
						externalMapAdapter = (MapSourceAdapter) Class.forName(
								adapterClass).newInstance();
					} 
					catch (Exception e) {
					}
				}
				if (externalMapAdapter == null)
					adapterClassPath = defaultAdapterClassPath;
			}
		}
		// The attribute is removed from the DOM, so originalXmlDef, printed later from the same
		// document, has no adapter_class_path.
		if (isDBConfig)
			inelem.removeAttribute("adapter_class_path");
		
		// Server-side external layers must name an adapter class; config logs are exempt.
		if (!isConfigLog && (adapterClass == null || adapterClass.trim().length() == 0)) {
			log.warning(MSBundle.getMsg("MAPVIEWER-06027") + "(" + dataSource
					+ "," + mapSourceName + ")");
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06027") + "("
					+ dataSource + "," + mapSourceName + ")");
		}

		// Only an explicit true makes the external source transparent.
		transparent = "true".equalsIgnoreCase(inelem.getAttribute("transparent"));

		// An absent or non-integer clipping_buffer keeps the current value.
		try {
			clippingBuffer = Integer.parseInt(inelem.getAttribute("clipping_buffer"));
		} catch (Exception e) {
		}
		
	}

	/**
	 * Creates the property set only when at least one property element exists. Values are trimmed,
	 * and a later property with the same name replaces an earlier one.
	 */
	private void loadProperties(Element inelem) {
		NodeList nl = inelem.getElementsByTagName("property");
		if (nl != null && nl.getLength() > 0) {
			extMapAdapterProp = new Properties();
			for (int i = 0; i < nl.getLength(); i++) {
				Element prop = (Element) nl.item(i);
				String name = prop.getAttribute("name");
				if (name == null || name.trim().length() == 0)
					log.warning(MSBundle.getMsg("MAPVIEWER-06028"));
				String value = prop.getAttribute("value");
				if (value != null)
					value = value.trim();
				extMapAdapterProp.put(name, value);
			}
		}
	}

	/**
	 * Both width and height must be positive integers. A missing, unparsable or non-positive value
	 * throws MAPVIEWER-06029.
	 */
	private void loadTileImageDef(Element elem) throws OMSException {
		String widthStr = elem.getAttribute("width");
		try {
			tileImageWidth = Integer.parseInt(widthStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
		}
		String heightStr = elem.getAttribute("height");
		try {
			tileImageHeight = Integer.parseInt(heightStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
		}

		if (tileImageWidth <= 0)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
		if (tileImageHeight <= 0)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
	}

	/**
	 * A missing or unparsable value falls back to the system default DPI, which is logged.
	 */
	private double loadTileDPI(Element elem) throws OMSException {

		double tileDPI = 0;
		String tmp = elem.getAttribute("value");
		try {
			tileDPI = Double.parseDouble(tmp);
		} catch (Exception e) {
			tileDPI = SRS.getDPI();
			log.config("System default dpi [" + tileDPI
					+ "] is used for tile layer"
					+ ((mapSourceName == null) ? "." : (": " + mapSourceName)));
		}
		return tileDPI;
	}

	/**
	 * A missing or unparsable value is replaced by meters per unit computed from the coordinate
	 * system corners, and a failure there throws.
	 */
	private double loadTileMetersPerUnit(Element elem) throws OMSException {
		double tileMPU = 0;
		String tmp = elem.getAttribute("value");
		try {
			tileMPU = Double.parseDouble(tmp);
		} catch (Exception e) {
			double lc[] = new double[2];
			double uc[] = new double[2];
			lc[0] = coordinateSystem.minX;
			lc[1] = coordinateSystem.minY;
			uc[0] = coordinateSystem.maxX;
			uc[1] = coordinateSystem.maxY;

			try {
				tileMPU = Util.getMapViewerMetersPerUnit(lc, uc, srs);
			} catch (Exception ee) {
				String strErr = "Failed to set meters per unit for tile layer.";
				log.warning(strErr);
				throw new OMSException(strErr);
			}

			log.config("System calculated meters per unit [" + tileMPU
					+ "] is used for tile layer"
					+ ((mapSourceName == null) ? "." : (": " + mapSourceName)));
		}
		return tileMPU;
	}

	/**
	 * Null counts as empty, and both sides are trimmed and compared ignoring case, so null equals
	 * "  " and " Abc" equals "abc".
	 */
	private boolean stringsAreEqual(String str1, String str2) {
		if (str1 == null)
			str1 = "";
		else
			str1 = str1.trim();
		if (str2 == null)
			str2 = "";
		else
			str2 = str2.trim();
		return str1.equalsIgnoreCase(str2);
	}

	/**
	 * The log is parsed with the string constructor and this layer's data source. An empty or
	 * unreadable log gives null, which makes checkInstanceConfigLog just write a fresh log.
	 */
	private CacheInstanceConfig loadInstanceConfigLog() {
		String configLog = tileStorage.getConfigLogString();
		if (configLog == null || configLog.trim().length() == 0)
			return null;
		try {
			return new CacheInstanceConfig(configLog, dataSource);
		} catch (OMSException e) {
			log.log(Level.WARNING,
					"Cannot read tile layer config log file. ", e);
			return null;
		}
	}

	/**
	 * Explicit zoom_level children each become a ZoomLevelDefinition. Without them, levels are
	 * generated from the levels attribute and a range: both scales or both tile widths must be
	 * positive, and so must the tile image size. An absent or unparsable levels count stays 0 and
	 * throws MAPVIEWER-06030.
	 */
	protected void loadZoomLevelsDef(Document xml, Element elem)
			throws OMSException {
		NodeList nl = elem.getElementsByTagName("zoom_level");
		if (nl != null && nl.getLength() > 0) {
			zoomLevels = new ZoomLevels();
			int levelCount = nl.getLength();
			for (int i = 0; i < levelCount; i++) {
				ZoomLevelDefinition zdef = new ZoomLevelDefinition(
						coordinateSystem, xml, (Element) nl.item(i),
						fetchUpperLevelTile, tileImageWidth, tileImageHeight,
						cacheBound, tileLayerDPI, tileLayerMPU);
				zoomLevels.addZoomLevel(zdef);
			}
		} else {
			int zoomLevelNum = 0;
			double minScale = 0;
			double maxScale = 0;
			double minTileWidth = 0;
			double maxTileWidth = 0;
			double minPixelsPerUnit = 0;
			double maxPixelsPerUnit = 0;
			try {
				zoomLevelNum = Integer
						.parseInt(elem.getAttribute("levels"));
			} catch (Exception e) {
			}
			try {
				minScale = Double
						.parseDouble(elem.getAttribute("min_scale"));
			} catch (Exception e) {
			}
			try {
				maxScale = Double
						.parseDouble(elem.getAttribute("max_scale"));
			} catch (Exception e) {
			}
			try {
				minTileWidth = Double.parseDouble(elem
						.getAttribute("min_tile_width"));
			} catch (Exception e) {
			}
			try {
				maxTileWidth = Double.parseDouble(elem
						.getAttribute("max_tile_width"));
			} catch (Exception e) {
			}
			if (zoomLevelNum == 0
					|| (!(minScale > 0 && maxScale > 0) && !(minTileWidth > 0 && maxTileWidth > 0)))
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06030"));

			if (tileImageWidth <= 0)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
			if (tileImageHeight <= 0)
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06029"));
			zoomLevels = new ZoomLevels(coordinateSystem, xml, elem, zoomLevelNum, minScale,
					maxScale, minTileWidth, maxTileWidth, tileImageWidth,
					tileImageHeight, tileLayerDPI, tileLayerMPU, fetchUpperLevelTile, cacheBound);
		}
	}

	/**
	 * A missing from_level or to_level is stored as -1. getFullXMLString later writes -1 as 0 or
	 * as the last level.
	 */
	protected void loadThemesForTilelayer(Element elem) throws OMSException {

		NodeList nl = elem.getElementsByTagName("theme");
		if (nl != null && nl.getLength() > 0) {
			tlThemes = new ArrayList<TileLayerTheme>();
			int themesCount = nl.getLength();
			if (themesCount <= 0) {
				log.warning("No theme tag was found witin themes in tile layer definition.");
			}
			for (int i = 0; i < themesCount; i++) {
				int fl = -1;
				int tl = -1;
				Element themeElem = (Element) nl.item(i);
				String name = themeElem.getAttribute("name");
				String flevel = themeElem.getAttribute("from_level");
				if (flevel != null && flevel.length() > 0) {
					fl = Integer.parseInt(flevel);
				}

				String tlevel = themeElem.getAttribute("to_level");
				if (tlevel != null && tlevel.length() > 0) {
					tl = Integer.parseInt(tlevel);
				}
				TileLayerTheme tlt = new TileLayerTheme(name, fl, tl);
				this.tlThemes.add(tlt);
			}
		}
	}

	/**
	 * Only the first logtable and dirty_mbr_table elements count. A missing finest level becomes 0
	 * with a warning, and a negative one becomes 0. Non-positive batch or cap values keep the
	 * defaults of 100 and 1000, and larger ones are clamped: batch 500 becomes 200, cap 5000
	 * becomes 2000.
	 */
	protected void loadBasetableLogtables(Document xml, Element elem) throws OMSException {
		NodeList nl = elem.getElementsByTagName("logtable");
		if (nl != null && nl.getLength() > 0) {
			basetableLogTable = ((Element) nl.item(0)).getAttribute("name");
		}
		nl = elem.getElementsByTagName("dirty_mbr_table");
		if (nl != null && nl.getLength() > 0) {
			dirtyMBRTable = ((Element) nl.item(0)).getAttribute("name");
		}
		String s = elem.getAttribute("finest_level_to_refresh");
		if (s == null || s.isEmpty()) {
			log.warning("Failed to \"finest_level_to_refresh\". Level 0"+
							" is set for Refresh, all other levels for Clear.");
			dirtyFinestLevel = 0;			
		}
		else {
			int tmp = Integer.parseInt(s);
			if (tmp>=0) {
				dirtyFinestLevel = tmp;
			}
			else 
				dirtyFinestLevel = 0;
		} 

		s = elem.getAttribute("dirty_mbr_batch");
		if (s != null && !s.isEmpty()) {
			int tmp = Integer.parseInt(s);
			if (tmp > 0) {
				dirtyMBRBatch = tmp;
			}
			if (dirtyMBRBatch >DIRTY_MBR_BATCH_LIMIT) {
				dirtyMBRBatch = DIRTY_MBR_BATCH_LIMIT;
				log.warning("dirty_mbr_batch is too big,  reset to: " + DIRTY_MBR_BATCH_LIMIT);
			}
		}
		s = elem.getAttribute("dirty_mbr_cap");
		if (s != null && !s.isEmpty()) {
			int tmp = Integer.parseInt(s);
			if (tmp > 0) {
				dirtyMBRCap = tmp;
			}
			if (dirtyMBRCap >DIRTY_MBR_CAP_LIMIT) {
				dirtyMBRCap = DIRTY_MBR_CAP_LIMIT;
				log.warning("dirty_mbr_cap is too big,  reset to: " + DIRTY_MBR_CAP_LIMIT);
			}
		}
	}

	/**
	 * Needs exactly four numbers, minX,minY,maxX,maxY, with each min strictly below its max.
	 * "0,0,100,50" gives a rectangle at (0,0) of width 100 and height 50; anything else is logged
	 * and cacheBound is not set.
	 */
	private void loadCacheBound(Element elem) {
		NodeList nl = elem.getElementsByTagName("coordinates");
		if (nl != null && nl.getLength() > 0) {
			double[] coords = getOrdinatesFromNode((Element) nl.item(0));
			if (coords == null || coords.length != 4) {
				log.warning("Invalid initialization tile bound.");
			} else if (coords[0] >= coords[2] || coords[1] >= coords[3])
				log.warning("Invalid initialization tile bound.");
			else
				cacheBound = new Rectangle2D.Double(coords[0], coords[1],
						coords[2] - coords[0], coords[3] - coords[1]);
		}
	}

	/**
	 * Collects numbers into a buffer that starts at 8 and doubles when full, so 10 numbers grow it
	 * to 16 and are trimmed to 10. The loop ends when the tokenizer runs out and throws
	 * NoSuchElementException.
	 */
	private static final double[] parseCoordinates(String in, String delimiter) {
		int cnt = 0;
		double[] a = new double[8];
		StringTokenizer st = new StringTokenizer(in, delimiter);
		try {
			while (true) {
				double d = Double.parseDouble(st.nextToken());
				if (cnt >= a.length) {
					double[] tmp = new double[a.length * 2];
					System.arraycopy(a, 0, tmp, 0, a.length);
					a = tmp;
				}
				a[cnt++] = d;
			}
		} catch (NoSuchElementException e) {
		}
		double[] ra = new double[cnt];
		System.arraycopy(a, 0, ra, 0, cnt);
		return ra;
	}

	/**
	 * All four bounds are required, and each min must be strictly below its max. A blank srid
	 * counts as absent; an absent or unparsable srid stays -1, which getSRS turns into a null SRS.
	 * The SRS is resolved only when none is passed in, and it is then remembered in the field.
	 */
	private CoordinateSystem loadCoordinateSystemDef(Element elem, SRS srs)
			throws OMSException {
		String sridStr = elem.getAttribute("srid");
		if (sridStr != null && sridStr.trim().length() == 0)
			sridStr = null;

		double minX = 0;
		double maxX = 0;
		double minY = 0;
		double maxY = 0;
		String minXStr = elem.getAttribute("minX");
		try {
			minX = Double.parseDouble(minXStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031") + "minX");
		}

		String maxXStr = elem.getAttribute("maxX");
		try {
			maxX = Double.parseDouble(maxXStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031") + "maxX");
		}

		String minYStr = elem.getAttribute("minY");
		try {
			minY = Double.parseDouble(minYStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031") + "minY");
		}

		String maxYStr = elem.getAttribute("maxY");
		try {
			maxY = Double.parseDouble(maxYStr);
		} catch (Exception e) {
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031") + "maxY");
		}

		if (minX >= maxX)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031")
					+ "minX>=maxX");
		if (minY >= maxY)
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06031")
					+ "minY>=maxY");
		int srid = -1;
		if (srs == null && sridStr != null) {
			try {
				srid = Integer.parseInt(sridStr);
			} catch (Exception e) {
			}
			srs = getSRS(srid, dataSource);
			// remember SRS to use for mvs layers based on theme definitions
			this.srs = srs;
		}
		return new CoordinateSystem(srid, srs, minX, maxX, minY, maxY);
	}

	/**
	 * Parses the size with an optional suffix: "512K" gives 524288 and "2G" gives 2147483648. The
	 * upper-cased text is kept only when parsing succeeds. An existing db_tile_table wins, and
	 * root_path is then ignored; otherwise root_path, the xyz scheme and base_url are read.
	 */
	private void loadCacheStorageDef(Element elem) {
		String maxCacheSizeStr = elem.getAttribute("max_cache_size");
		// 0 -> no max cache size limit
		long cacheSize = 0;
		if (maxCacheSizeStr != null && maxCacheSizeStr.trim().length() > 0) {
			maxCacheSizeStr = maxCacheSizeStr.trim().toUpperCase();
			try {
				if (maxCacheSizeStr.endsWith("K"))
					cacheSize = Long.parseLong(maxCacheSizeStr.substring(0,
							maxCacheSizeStr.length() - 1)) * 1024;
				else if (maxCacheSizeStr.endsWith("M"))
					cacheSize = Long.parseLong(maxCacheSizeStr.substring(0,
							maxCacheSizeStr.length() - 1)) * 1024 * 1024;
				else if (maxCacheSizeStr.endsWith("G"))
					cacheSize = Long.parseLong(maxCacheSizeStr.substring(0,
							maxCacheSizeStr.length() - 1)) * 1024 * 1024 * 1024;
				else
					cacheSize = Long.parseLong(maxCacheSizeStr);
				maxCacheSizeString = maxCacheSizeStr;
			} catch (Exception e) {
			}
			if (cacheSize > 0)
				maxCacheSize = cacheSize;
		}
		String tileTable = elem.getAttribute("db_tile_table");
		if (tileTable != null && tileTable.trim().length() > 0) {
			if (oracle.lbs.mapcache.util.Util
					.tableExists(dataSource, tileTable))
				tilesTable = tileTable;
			else
				tileTable = null;
		} else {
			tileTable = null;
		}
		if (tileTable == null) {
			String cacheRootStr = elem.getAttribute("root_path");
			if (cacheRootStr != null && cacheRootStr.trim().length() > 0) {
				cacheRoot = cacheRootStr.trim();
				if (!cacheRoot.endsWith(File.separator))
					cacheRoot = cacheRoot + File.separator;
				File f = new File(cacheRoot);
				if (f.exists() && f.isDirectory()) {
					// An existing directory gets DS.NAME/ appended unless it already ends with it,
					// so /tiles becomes /tiles/DS.NAME/. A path that is not an existing directory
					// is cleared, and init then uses the default root.
					if (!cacheRoot.endsWith(dataSource + "." + mapSourceName
							+ File.separator)) {
						cacheRoot = cacheRoot + dataSource + "."
								+ mapSourceName + File.separator;
					}
				} else {
					log.finer("Invalid cache root directory:" + cacheRoot
							+ ". Cache root directory will be set to default root directory.");
					cacheRoot = null;
				}
				tilesTable = null;
			} else {
				cacheRoot = null;
			}
			String strXYZCache = elem.getAttribute("xyz_storage_scheme");
			setXYZCache(strXYZCache);
		}
		String baseUrlStr = elem.getAttribute("base_url");
		if (baseUrlStr != null && baseUrlStr.trim().length() > 0)
			baseURL = baseUrlStr;
	}
	
	public String getXYZCache() {
		if (meshOption == 2)
			return "true";
		return "false";
	}
	
	/**
	 * A blank value resets meshOption to 1 and true sets it to 2. Any other value leaves it
	 * unchanged, so clone passing "false" keeps the default of 1.
	 */
	public void setXYZCache(String value) {
		if (value == null || value.trim().length() <= 0) {
			meshOption = 1;
		} else if (value.trim().equalsIgnoreCase("true")) {
				meshOption = 2;		
		}
		return;
	}
	
	/**
	 * The base map comes from the attribute only when not already set, as it is by the DB
	 * constructor. A data source is required, and so are themes or a base map. Online, non-log
	 * layers are checked against the server: the data source must exist, each theme must exist, or
	 * else the base map must exist unless the source is a catalog source.
	 */
	private void loadInternalMapSourceDef(Element inelem, boolean isDBConfig)
			throws OMSException {
		isInternal = true;

		if (baseMap == null)
			baseMap = inelem.getAttribute("base_map");
		if (dataSource == null || dataSource.trim().length() == 0) {
			log.warning(MSBundle.getMsg("MAPVIEWER-06032"));
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06032"));
		}
		
		dataSource = dataSource.trim().toUpperCase();
		if ((tlThemes == null || tlThemes.size() == 0)
			&& (baseMap == null || baseMap.trim().length() == 0)){
			log.warning(MSBundle.getMsg("MAPVIEWER-06033"));
			throw new OMSException(MSBundle.getMsg("MAPVIEWER-06033"));
		}

		baseMap = baseMap.trim().toUpperCase();
		
		if (oms.server == null && !isConfigLog)
			throw new OMSException(
					"MapViewer is not ready. Cannot create map tile layer for internal map source.("
							+ dataSource + ")");
		
		if ("false".equalsIgnoreCase(inelem.getAttribute("antialias")))
			antiAliasOn = false;
		
		if (isOnLine && !isConfigLog) {
			if (!oms.server.mapDataSourceExists(dataSource))
				throw new OMSException(MSBundle.getMsg("MAPVIEWER-06034")
						+ "(" + dataSource + ")");
			if (tlThemes != null && tlThemes.size() > 0) {
				for (int i = 0; i < tlThemes.size(); i++) {
					String tn = tlThemes.get(i).getName();
					if (!themeExists(dataSource, tn))
						throw new OMSException(MSBundle
								.getMsg("MAPVIEWER-06035")
								+ "(" + dataSource + "," + baseMap + ")");
				}
			} else if (!baseMapExists(dataSource, baseMap)){
				// if its a catalogdatasource, then maps cannot be checked
				DataSourceI ds = DSManager.get(dataSource);

				if ( ds instanceof CatalogDataSource) {
					log.warning("Catalog data source does not support basemaps.");					
				}
				else
				{
					throw new OMSException(MSBundle
							.getMsg("MAPVIEWER-06035")
							+ "(" + dataSource + "," + baseMap + ")");
				}
			}
		}

		// bgcolor="none" makes the layer transparent. Any other non-blank value goes through
		// Integer.decode, so #FF0000 gives red and 0x00FF00 gives green.
		String colorStr = inelem.getAttribute("bgcolor");
		if ("none".equalsIgnoreCase(colorStr)) {
			transparent = true;
		} else if (colorStr != null && colorStr.trim().length() > 0) {
			Integer i = Integer.decode(colorStr);
			backGroundColor = new Color(i.intValue());
		}
		// A blank out_of_bounds_color keeps the current color.
		String oobColorStr = inelem.getAttribute("out_of_bounds_color");
		if (oobColorStr == null) {
			outOfBoundsColor = VisContext.DEFAULT_OUT_OF_BOUNDS_COLOR;
		} else if (oobColorStr != null && oobColorStr.trim().length() > 0) {
			Integer i = Integer.decode(oobColorStr);
			outOfBoundsColor = new Color(i.intValue());
		}

	}

	/**
	 * A negative srid gives null. A null data source is replaced by the first one the server
	 * lists. Any lookup failure also gives null.
	 */
	public static SRS getSRS(int srid, String dsrc) throws OMSException {
		if (srid < 0)
			return null;
		SRS srs = null;

		// use the first data source if none is given
		if (dsrc == null) {
			String dataSourses[] = oms.server.listDataSourceNames();
			if (dataSourses != null && dataSourses.length > 0)
				dsrc = dataSourses[0];
		}
		try {
			SRSCache sc = DSManager.getSRSCache(dsrc);
			if (sc != null)
				srs = sc.get(srid);
			return srs;
		} catch (Exception e) {
		}
		return null;
	}

	public SRS getSRS() {
		return srs;
	}

	private SRS getSRS(String dataSource, String baseMap) throws OMSException {

		MapperConfig config = RealWorker.getConfig();
		config.getPool();

		BaseMap.PredefinedThemeDesc[] themes = config.getMapThemes(baseMap, dataSource);
		BasemapCache mc = null;
		AbstractDBDataSource ads = (AbstractDBDataSource) DSManager
				.get(dataSource);
		mc = ads.getBasemapCache();
		BaseMap map = mc.getOrLoadBasemap(baseMap);
		if (map != null) {
			themes = map.getThemes();
		}
		if (themes == null || themes.length == 0)
			throw new OMSException("No theme is defined in the base map.");

		ThemeCache tCache = null;
		tCache = ads.getThemeCache();
		ThemeDefinition themeDef = tCache
				.getOrLoadThemeDefinition(themes[0].name);
		SRSCache sc = DSManager.getSRSCache(dataSource);
		srs = (sc != null) ? sc.get(themeDef.getSrid()) : null;
		return srs;
	}

	public String getOriginalXmlDef() {
		return originalXmlDef;
	}

	/**
	 * Codes 26, 14, 22 and 7 map to PNG8, PNG, JPEG and GIF. Any other code, such as 29, reports
	 * PNG.
	 */
	public String getImageFormatString() {
		String imageFormatStr = "PNG"; // default format
		switch (imageFormat) {
		case 26: {
			imageFormatStr = "PNG8";
			break;
		}
		case 14: {
			imageFormatStr = "PNG";
			break;
		}
		case 22: {
			imageFormatStr = "JPEG";
			break;
		}
		case 7: {
			imageFormatStr = "GIF";
			break;
		}
		}
		return imageFormatStr;
	}

	/**
	 * The copy is shallow: coordinate system, zoom levels, adapter, properties, custom tags and
	 * security constraint are shared objects. Tile storage, map request, tiled-theme fields, theme
	 * list, out-of-bounds color, client layer name, WMTS visibility and useBaseMap are not copied
	 * and keep their defaults.
	 */
	@Override
	public CacheInstanceConfig clone() {
		CacheInstanceConfig copy = new CacheInstanceConfig();
		copy.httpHeaderExpires = httpHeaderExpires;
		copy.isInternal = isInternal;
		copy.mapSourceName = mapSourceName;
		copy.imageFormat = imageFormat;
		copy.copyright = copyright;
		copy.backGroundColor = backGroundColor;
		copy.dataSource = dataSource;
		copy.baseMap = baseMap;
		copy.adapterClass = adapterClass;
		copy.adapterClassPath = adapterClassPath;
		copy.defaultAdapterClassPath = defaultAdapterClassPath;
		copy.maxCacheSize = maxCacheSize;
		copy.maxCacheSizeString = maxCacheSizeString;
		copy.cacheRoot = cacheRoot;
		copy.setXYZCache(this.getXYZCache());
		copy.baseURL = baseURL;
		copy.coordinateSystem = coordinateSystem;
		copy.cacheBound = cacheBound;
		copy.initCacheBound = initCacheBound;
		copy.zoomLevels = zoomLevels;	
		copy.fetchUpperLevelTile = fetchUpperLevelTile;
		copy.externalMapServiceURL = externalMapServiceURL;
		copy.proxyHost = proxyHost;
		copy.proxyPort = proxyPort;
		copy.httpMethod = httpMethod;
		copy.timeout = timeout;
		copy.externalMapAdapter = externalMapAdapter;
		copy.extMapAdapterProp = extMapAdapterProp;
		copy.concurrentThreads = concurrentThreads;
		copy.delayRequests = delayRequests;
		copy.transparent = transparent;
		copy.securityConstraint = securityConstraint;
		copy.clippingBuffer = clippingBuffer;
		copy.configLogFile = configLogFile;
		copy.configElem = configElem;
		copy.adapterRoot = adapterRoot;
		copy.configRoot = configRoot;
		copy.srs = srs;	
		copy.loadAdapterClass = loadAdapterClass;
		copy.isOnLine = isOnLine;
		copy.isConfigLog = isConfigLog;
		copy.antiAliasOn = antiAliasOn;
		copy.tilesTable = tilesTable;
		copy.isDBConfig = isDBConfig;
		copy.tileImageWidth = tileImageWidth;
		copy.tileImageHeight = tileImageHeight;
		copy.tileLayerDPI = tileLayerDPI;
		copy.tileLayerMPU = tileLayerMPU;
		copy.originalXmlDef = originalXmlDef;
		copy.customTags = customTags;
		copy.clientSideTileAccessType = clientSideTileAccessType;
		
		copy.persistentTiles = persistentTiles;
		copy.utfGrid = utfGrid;
		copy.utfGridResolution = utfGridResolution;
		
		//auto update 
		copy.dirtyMBRTable = dirtyMBRTable;
		copy.dirtyMBRBatch = dirtyMBRBatch;
		copy.dirtyMBRCap = dirtyMBRCap;
		copy.basetableLogTable = basetableLogTable;
		copy.dirtyTileAutoUpdate = dirtyTileAutoUpdate;
		copy.dirtyFinestLevel = dirtyFinestLevel;
		
		return copy;
	}
	
	/**
	 * Regenerates the config using the element and attribute names init reads. Optional attributes
	 * appear only when they differ from init's defaults, so fetch_larger_tiles and delay_requests
	 * are written only when false, and utfgrid only when true.
	 */
	public String getFullXMLString() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<map_tile_layer name=\"" + mapSourceName
				+ "\" image_format=\"" + getImageFormatString() 
				+ "\" http_header_expires=\"" + this.httpHeaderExpires+ "\" "
				+ ( (fetchUpperLevelTile) ? "" : "fetch_larger_tiles=\"" + fetchUpperLevelTile + "\" " )
				+ ( (persistentTiles) ? " " : " persistent_tiles=\"" + false + "\"" )
				+ ( (!utfGrid) ? " " : " utfgrid=\"" + true + "\" " )
				+ ( (!utfGrid) ? " " : " utfgrid_resolution=\"" + utfGridResolution + "\" " )
				+ ((concurrentThreads > 0) ? 
						(" concurrent_fetching_threads=\"" + concurrentThreads + "\"") : "")
				+ ( (delayRequests) ? "" : " delay_requests=\"" + false + "\" " )
				+ ">\n");
		if (copyright != null) {
			sb.append("   <copyright>");
			sb.append("<![CDATA[" + copyright + "]]>");
			sb.append("</copyright>");
		}

		sb.append(getCustomTagsInXML());
		
		if (isInternal)
			sb.append(getInternalMapSourceXMLString());
		else
			sb.append(getExternalMapSourceXMLString());
		
		sb.append(getCacheStorageXMLString());
		sb.append(coordinateSystem.toXMLString(false) + "\n");
		sb.append("   <tile_image width=\"" + tileImageWidth + "\" height=\""
				+ tileImageHeight + "\"/>\n");
		// Negative values mean unset, so their elements are left out.
		if (!(tileLayerDPI < 0))
			sb.append("   <tile_dpi value=\"" + tileLayerDPI + "\"/>\n");
		if (!(tileLayerMPU < 0))
			sb
					.append("   <tile_meters_per_unit value=\"" + tileLayerMPU + "\"/>\n");
		if (cacheBound != null) {
			sb.append("   <tile_bound>" + cacheBound.getMinX() + ","
					+ cacheBound.getMinY() + "," + cacheBound.getMaxX() + ","
					+ cacheBound.getMaxY() + "</tile_bound>\n");
		}
		sb.append(zoomLevels.toFullXMLString() + "\n");
		if (dirtyTileAutoUpdate)
			sb.append(getDirtyTablesXMLString());
		// Negative theme levels are written as concrete bounds: from -1 becomes 0, and to -1
		// becomes the last level index, which is 11 for 12 levels.
		if (!useBaseMap && tlThemes != null) {//For Non-Base Map Layer
			sb.append("   <themes>\n");
			for (int i = 0; i < tlThemes.size(); i++) {
				TileLayerTheme tltheme = tlThemes.get(i);
				sb.append("      <theme name=\"" + tltheme.getName() + "\"");
				if (tltheme.getFromLevel() < 0) {
					sb.append(" from_level=\"0\"");
				} else {
					sb.append(" from_level=\"" + tltheme.getFromLevel() + "\"");
				}
				if (tltheme.getToLevel() < 0) {
					sb.append(" to_level=\"" + (zoomLevels.getZoomLevelsCount() - 1) + "\"");
				} else {
					sb.append(" to_level=\"" + tltheme.getToLevel() + "\"");
				}
				sb.append("/>\n");
			}
			sb.append("   </themes>\n");
		}

		if (securityConstraint != null) {
			sb.append(securityConstraint.toXMLString() + "\n");
		}
		sb.append("</map_tile_layer>");
		return sb.toString();
	}
	
	/**
	 * Writes nothing when no dirty MBR table is set.
	 */
	private String getDirtyTablesXMLString() {
		if (this.dirtyMBRTable == null) return "";

		StringBuffer sb = new StringBuffer(1000);
		
		sb.append("   <auto_update");
		sb.append(" finest_level_to_refresh=\"" + getDirtyRefreshFinestLevel() +"\"");
		sb.append(" dirty_mbr_batch=\"" + dirtyMBRBatch +"\"");
		sb.append(" dirty_mbr_cap=\"" + dirtyMBRCap +"\">\n");						
		
		sb.append("     <dirty_mbr_table name=\""+this.dirtyMBRTable+"\"/>\n");
		sb.append("     <logtable name=\""+this.basetableLogTable+"\"/>\n");
		sb.append("   </auto_update>\n");
		return sb.toString();
	}

	private int getDirtyRefreshFinestLevel() {
				return this.dirtyFinestLevel;
	}

	/**
	 * Colors are written as # plus the hex of getRGB without its alpha byte, so opaque red
	 * ffff0000 becomes #ff0000. Transparency is written as bgcolor="none" instead of a color.
	 */
	private String getInternalMapSourceXMLString() {
		StringBuffer sb = new StringBuffer(200);
		sb.append("   <internal_map_source");
		if (useBaseMap)
			sb.append(" base_map=\"" + baseMap + "\"");
		if (!antiAliasOn)
			sb.append(" antialias=\"false\"");
		if (transparent) {
			sb.append(" bgcolor=\"none\"");
		} else if (backGroundColor != null) {
			sb.append(" bgcolor=\"#"
					+ Integer.toHexString(backGroundColor.getRGB()).substring(
							2) + "\"");
		}
		if (outOfBoundsColor != null) {
			sb
					.append(" out_of_bounds_color="
							+ "\""
							+ "#"
							+ Integer.toHexString(outOfBoundsColor.getRGB())
									.substring(2) + "\"");

		}
		sb.append("/>\n");
		return sb.toString();
	}

	private String getExternalMapSourceXMLString() {
		return getExternalMapSourceXMLString(false);
	}

	/**
	 * The full form carries URL, method, timeout, adapter, proxy, transparency and clipping
	 * buffer. The client form keeps only builtin_tile_layer and the properties. Property values go
	 * through UTFEncoder, and so does the proxy host.
	 */
	private String getExternalMapSourceXMLString(boolean forClientConfig) {
		StringBuffer sb = new StringBuffer(400);
		sb.append("   <external_map_source ");
		if (!forClientConfig) {
			sb.append("url=\"" + externalMapServiceURL + ((httpMethod != null) ? ("\" request_method=\"" + httpMethod) : "")
					+ "\" timeout=\"" + timeout + ((adapterClass != null) ? "\" adapter_class=\"" + adapterClass: "") 
					+ ((adapterClassPath != null) ? ("\" adapter_class_path=\"" + adapterClassPath) : "") + "\"");
			if (proxyHost != null && proxyHost.trim().length() > 0) {
				sb.append(" proxy_host=\"" + UTFEncoder.UTFEncode(proxyHost)
								+ "\" proxy_port=\"" + proxyPort + "\"");
			}
			sb.append(" transparent=\"" + transparent + "\"");
			sb.append(" clipping_buffer=\"" + clippingBuffer + "\"");
		}
		if (clientSideTileAccessType != null)
			sb.append(" builtin_tile_layer=\"" + clientSideTileAccessType + "\"");
		sb.append(">\n");
		if (extMapAdapterProp != null && !extMapAdapterProp.isEmpty()) {
			sb.append("     <properties>\n");
			java.util.Enumeration<?> keys = extMapAdapterProp.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				sb.append("       <property name=\"" + key + "\" value=\""
						+ UTFEncoder.UTFEncode((String) extMapAdapterProp.get(key)) + "\"/>\n");
			}
			sb.append("     </properties>\n");
		}
		sb.append("   </external_map_source>\n");
		return sb.toString();
	}

	/**
	 * Writes either the DB table or the root path, always the xyz scheme, and max_cache_size only
	 * when a parsed size string was kept.
	 */
	private String getCacheStorageXMLString() {
		StringBuffer sb = new StringBuffer(150);
		sb.append("   <tile_storage");
		if (storeTilesInDB())
			sb.append(" db_tile_table=\"" + tilesTable + "\"");
		else
			sb.append(" root_path=\"" + cacheRoot + "\"");
		
		sb.append(" xyz_storage_scheme=\"" + getXYZCache() + "\"");

		if (maxCacheSizeString != null)
			sb.append(" max_cache_size=\"" + maxCacheSizeString + "\"");
		if (baseURL != null && baseURL.length() > 0)
			sb.append(" base_url=\"" + baseURL + "\"");
		sb.append("/>\n");
		return sb.toString();
	}

	/**
	 * A null, blank or built-in marker path counts as no adapter jar.
	 */
	public boolean adapterClassPathIsEmpty() {
		return adapterClassPath == null
				|| adapterClassPath.trim().length() == 0
				|| adapterClassPath.equalsIgnoreCase("\\\\mvbuiltin");
	}

	private void deleteAllTiles() {
		tileStorage.deleteAllTiles();
	}

	/**
	 * A level missing from the log is ignored. A logged level that no longer exists, or one that
	 * differs, has its tiles deleted using the logged layout. A delete failure is only logged.
	 */
	private void checkZoomLevel(CacheInstanceConfig logConfig, int level) {
		if (level >= logConfig.getZoomLevels().getZoomLevelsCount())
			return;
		if (level >= zoomLevels.getZoomLevelsCount()
				|| !zoomLevels.getZoomLevel(level).equals(logConfig.getZoomLevels().getZoomLevel(level))) {
			try {
				log.log(Level.FINEST, "Delete tiles for zoom level " + level
						+ ".");
				tileStorage.deleteTiles(logConfig, level, null, null);
			} catch (OMSException oe) {
				log.warning("Error when deleting tiles. (" + getFullName()
						+ ", " + level + ")");
			}
		}
	}

	/**
	 * DATASOURCE.NAME, the same form used for cache directories and adapter jar names.
	 */
	public String getFullName() {
		return dataSource + "." + mapSourceName;
	}

	/**
	 * Sets a fixed 256x256 device size and a 0,0 to 100,100 query window on the shared request
	 * before printing it. It then replaces the printed themes element with the saved themeXML
	 * text, cuts everything before <map_request and inserts the dynamic styles before the closing
	 * tag.
	 */
	public String getMapRequestXML() throws OMSException {

		MapRequest req = getMapRequest();
		req.setDeviceSize(new Dimension(256, 256));
		req.setQueryWindow(0, 0, 100, 100);
		String xml = req.toXMLString();
		if (themeXML != null) {
			int i = xml.indexOf("<themes");
			if (i > 0) {
				int j = xml.indexOf("</themes>", i);
				int offset = 9; // length of "</themes>"
				if (j < 0) {
					j = xml.indexOf("/>", i);
					offset = 2; // length of "/>"
				}
				xml = xml.substring(0, i) + themeXML
						+ xml.substring(j + offset);
			}
		}

		int idx = xml.indexOf("<map_request");
		xml = xml.substring(idx);
		if (dynamicStylesXML == null)
			return xml;
		idx = xml.indexOf("</map_request>");
		return xml.substring(0, idx) + dynamicStylesXML
				+ "</map_request>";

	}

	private void loadCopyright(Node node) throws OMSException {
		copyright = getNodeValue(node);
	}

	/**
	 * Tags missing a name or a value are skipped, and a repeated name keeps the last value.
	 */
	private void loadCustomTags(Node node) throws OMSException {
		// <custom_tags>
		// <tag>
		// <name>test tag 1</name>
		// <value><![CDATA[test value 1]]></value>
		// </tag>
		// <tag>
		// <name>test tag 2</name>
		// <value><![CDATA[test value 2]]></value>
		// </tag>
		// <tag>
		// <name>test tag 3</name>
		// <value><![CDATA[issue=150 resolution=low]]></value>
		// </tag>
		// </custom_tags>
		Element elem = (Element) node;
		NodeList nl = elem.getElementsByTagName("tag");
		customTags = new Properties();
		for (int i = 0; i < nl.getLength(); i++) {
			Element tag = (Element) nl.item(i);
			NodeList names = tag.getElementsByTagName("name");
			String name = null;
			String value = null;
			if (names != null && names.getLength() > 0) {
				name = getNodeValue(names.item(0));
			}
			if (name != null) {
				NodeList values = tag.getElementsByTagName("value");
				if (values != null && values.getLength() > 0) {
					value = getNodeValue(values.item(0));
				}
			}
			if (name != null && value != null) {
				customTags.put(name, value);
			}
		}
	}

	/**
	 * Converts the element to a MapRequest. The layer name comes from the map_tile_layer element
	 * and is upper-cased later by init; the data source comes from the request, and the layer
	 * becomes transparent.
	 */
	private void loadMapRequest(Node node, Element elem) throws OMSException {
		StringWriter sw = null;
		String origDef = null;
		Element inelem = (Element) node;
		mapRequest = XMLHelper4Mapper.convert(inelem, null);
		sw = new StringWriter(1024);
		try {
			origDef = XMLDOMParser.printNode(inelem);
			mapRequest.setOriginalXMLRequest(sw.toString());
		} catch (Exception e) {
			log.warning(e.getMessage());
		}
		
		if (mapRequest != null) {
			// get map source name from mapTileLayer tag
			mapSourceName = elem.getAttribute("name");
			dataSource = mapRequest.getMapDataSource();
			transparent = true;
		}
	}

	/**
	 * Accepts only names from a fixed list: mapviewer, elocation and custom match whole, ignoring
	 * case, and the others are prefixes matched with case. Any other value leaves the field
	 * unchanged, and the layer stays server-side.
	 */
	private void setClientSideTileAccessType(String type) {
		if (type != null && (type.equalsIgnoreCase("elocation")
					|| type.equalsIgnoreCase("mapviewer") || type.startsWith("google") || type.startsWith("yahoo") 
					|| type.startsWith("bing") || type.startsWith("nokia") || 
					type.startsWith("tomtom") || type.startsWith("alkmaps") ||
					type.startsWith("openstreetmap") ||
					type.equalsIgnoreCase("custom")))
					clientSideTileAccessType = type;
	}

	public boolean isClientSideTileAccess() {
		if (clientSideTileAccessType == null)
			return false;
		return true;
	}
	
	public String getCopyright() {
		return copyright;
	}
	
	public void setCopyright(String c) {
		copyright = c;
	}
	
	private String getNodeValue(Node node) {
		Element elem = (Element) node;
		NodeList nl = elem.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeValue() != null)
				return n.getNodeValue();
		}
		return null;
	}

	public String getDocRoot()
	{
		return privateRootFolder;
	}
	
	/**
	 * Get record capacity per Dirt MBR Table.
	 * @return - capacity 
	 */	
	public int getDirtyMBRCapForLogtable()
	{	
		return this.dirtyMBRCap;
	}
	/**
	 * Set record capacity per Dirt MBR Table.
	 * @param dirtyTileCapForLogtable - capacity 
	 */	
	public void setDirtyTileCapForLogtable(int dirtyTileCapForLogtable) {
		this.dirtyMBRCap = dirtyTileCapForLogtable;
	}
	/**
	 * Is this Map's tiles are getting refreshed?
	 * @return - dirtyTileAutoUpdate 
	 */
	public boolean isDirtyTileAutoUpdateForThisLayer() {
		return dirtyTileAutoUpdate;
	}
	/**
	 * Enable/disable to refresh this map tiles
	 * @param dirtyTileAutoUpdateForThisLayer - whether tiles of this layer are refreshed
	 */
	public void setDirtyTileAutoUpdateForThisLayer(boolean dirtyTileAutoUpdateForThisLayer) {
		this.dirtyTileAutoUpdate = dirtyTileAutoUpdateForThisLayer;
	}
	/**
	 * 
	 * @return- number of records to process for each refresh run
	 */
	public int getDirtyMBRBatchSizeForRefresh() {
		return dirtyMBRBatch;
	}
	/**
	 * Set the record number to process for each refresh run
	 * @param dirtyTileBatchSizeForRefresh
	 */
	public void setDirtyTileBatchSizeForRefresh(int dirtyTileBatchSizeForRefresh) {
		this.dirtyMBRBatch = dirtyTileBatchSizeForRefresh;
	}
	/**
	 * fill out all zoom levels to refresh
	 * @param finestLevel
	 * @return int array of levels
	 */
	private int[] fillDirtyTileLevels(int finestLevel) {
		if (finestLevel +1 > this.zoomLevels.getZoomLevelsCount()) {
			log.warning("The finest level given is out of range, reset to: " + (this.zoomLevels.getZoomLevelsCount()-1));
			finestLevel = this.zoomLevels.getZoomLevelsCount()-1;			
		}
		if ( finestLevel < 0) {
			log.warning("The finest level cannot be negative, reset to 0.");
			finestLevel = 0;									
		}
		int [] levelarray = new int [finestLevel+1];
		for (int i=0; i<=finestLevel; i++) {
			levelarray[i] = i;
		}
		
		return levelarray;
	}
	/**
	 * 
	 * @return	- the level to start automatic tile refresh
	 */
	public int getDirtyMBRRefreshLevel () {
		return this.dirtyFinestLevel;
	}
	/**
	 * Set the finest level to start automatic tile refresh
	 * @param refreshOnlyLevel - levels
	 */
	public void setDirtyFinestRefreshLevel(int refreshOnlyLevel) {
		this.dirtyFinestLevel = refreshOnlyLevel;
	}

	public ArrayList<TileLayerTheme> getThemeList() {
		return tlThemes;
	}

	public void setThemeList(ArrayList<TileLayerTheme> list) {
		tlThemes = list;
	}

	/**
	 * get the non-geometry column names of a table
	 * @param tableName
	 */
	private String getAttributeColumns(String tableName) {
		ArrayList<String> allFields = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetMetaData meta = null;
		try {
			conn = DSUtil.getDBConnection(this.dataSource, null);
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement("Select * from "+tableName+" where ROWNUM<2");
			rs = pstmt.executeQuery();
			meta = rs.getMetaData();
			allFields = new ArrayList<String>();
			meta.getColumnCount();
			for(int i = 0; i < meta.getColumnCount(); i++){
				String strType = meta.getColumnTypeName(i+1);
				if (strType.equalsIgnoreCase("MDSYS.SDO_GEOMETRY")){
				}
				else{
					String strName = meta.getColumnName(i+1);
					allFields.add(strName);
				}					
			}
			
		}
		catch (SQLException ex){
			log.warning("Failed to get attribute columns from " +tableName);
		}
		finally{
	        try { if (rs != null) rs.close(); } catch (Exception e) {};
	        try { if (pstmt != null) pstmt.close(); } catch (Exception ex) {};
	        try { if (conn != null) conn = null; } catch (Exception e) {};
		}
		String [] strArray = allFields.toArray(new String[allFields.size()]);
		String strConcatenate = ""; 
		for(int i = 0; i < strArray.length; i++){
			strConcatenate +=strArray[i];
			if (i != strArray.length-1)
				strConcatenate +=", ";
		}
		return strConcatenate;
	}
	
	/**
	 * 1 for the default tile layout, 2 when xyz_storage_scheme is true.
	 */
	public int getMeshOption() {
		return meshOption ;
	}
	
	/**
	 * 
	 * @param  b specify whether the layer is base or non base
	 */	
	public void setUseBaseMap(boolean b){		
		this.useBaseMap = b;		
	}	
	
	/**
	 * 
	 * @return true for BaseLayer, false for Nonbase layer
	 */
	public boolean isUseBaseMap()
	{	
		return this.useBaseMap; 
	}
}
