/*
 * Builds a map theme backed by an OGC WMTS tile server. The constructor downloads the server's
 * GetCapabilities document, unmarshals it with JAXB and caches it per URL plus version, then
 * initParameters derives what tile requests need. From the capabilities it takes the CRS of the
 * chosen tile matrix set and maps it to an SDO SRID, the GetTile URL and its encoding (KVP or a
 * RESTful template), the layer's dimensions and, per tile matrix, the scale denominator, top-left
 * corner, tile and matrix sizes and optional row/column limits. Package-private getters indexed by
 * scale level expose these arrays, so they hold data only after readCapabilities has succeeded.
 */
package oracle.sdovis.theme;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.lbs.webmaptileserver.v100.jaxb.Capabilities;
import oracle.lbs.webmaptileserver.v100.jaxb.DCP;
import oracle.lbs.webmaptileserver.v100.jaxb.Dimension;
import oracle.lbs.webmaptileserver.v100.jaxb.DomainType;
import oracle.lbs.webmaptileserver.v100.jaxb.LayerType;
import oracle.lbs.webmaptileserver.v100.jaxb.Operation;
import oracle.lbs.webmaptileserver.v100.jaxb.RequestMethodType;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrix;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixLimits;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixSet;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixSetLimits;
import oracle.lbs.webmaptileserver.v100.jaxb.TileMatrixSetLink;
import oracle.lbs.webmaptileserver.v100.jaxb.URLTemplateType;
import oracle.lbs.webmaptileserver.v100.jaxb.ValueType;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.Util;

/**
 * Definition for WMTS theme
 */
public class WMTSThemeDefinition extends ThemeDefinition {
    private static Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS); /**
                                                             * data source name
                                                             */
    private String dataSource = null; /**
                                       * WMTS getCapabilities URL
    */
    private String urlGetCapabilities = null;  
    private String version = null; /**
                                    * tile image output format
    */
    private String format = null; /**
                                   * user-selected layer name
    */
    private String layer = null; /**
                                  * user-selected style name
    */
    private String style = null;
    private String tileMatrixSetID = null;
    private String srsName = null;    
    private String urlGetTile = null;
    /**
     * The four UIdim fields list every dimension the capabilities declare for the layer, with its
     * default and allowed values; dimIDs and dimVals are the values actually chosen for requests.
     */
    private HashMap<String,String> UIdimIDAndDefaults = null;
    private HashMap<String, List<String>> UIdimIDAndValues = null;   
    private String[] UIdimIDs = null;
    private String[] UIdimDefaults = null; 
    /**
     * Parallel to dimVals: entry i of one pairs with entry i of the other.
     */
    private String[] dimIDs = null;
    private String[] dimVals = null;
    private Capabilities capabilities = null;
      /**
       * Milliseconds that readCapabilities waits on each fetch attempt; attempt n waits n times
       * this value.
       */
      private long requestTimeout = 30 * 1000;
      /**
       * NaN means no top-left corner was supplied; the fields change only through their setters.
       */
      private double topLeftX = Double.NaN;
    private double topLeftY = Double.NaN;
    private String[] srsAxisOrder;
    // authenticate - user and pass
    private String userName = null;
    private String passWord = null;
    /**
     * Query parameters of the capabilities URL other than service, request and version, kept so
     * that they can be appended again to the rebuilt GetCapabilities request.
     */
    HashMap<String, String> authenKVPs = null;
    long timeout = 0;

    
    /**
     * One entry per tile matrix of the matching tile matrix set, in capabilities order; that
     * position is the scale index used by the getters below.
     */
    private double[] tileDenom = null;
    /**
     * Second index 0 is x (column direction), 1 is y (row direction); tileDim and matrixDim use 0
     * for width and 1 for height.
     */
    private double[][] topleftCorner = null;
    private int[][] tileDim = null;
    private long[][] matrixDim = null;
    private String[] tileMatrixID = null;
    /**
     * Maps a tile matrix identifier to a long[4] of minimum column, maximum column, minimum row
     * and maximum row.
     */
    private HashMap tileMatrixLimitsMap = null;
    private boolean hasLimits = false;
    /**
     * kvpForGetTile is false when GetTile uses a RESTful template (tileTemplateURL);
     * kvpForGetCapbilities is false when the capabilities URL ends in .xml and is fetched as is.
     */
    private boolean kvpForGetTile = true;
    private boolean kvpForGetCapbilities = true;

    String tileTemplateURL = null;
    
    /**
     * Creates a WMTS theme definition object.
     */

    public WMTSThemeDefinition(String name, String dataSource, String urlGetCapabilities, 
                                String version,  String style, String layer, String format, String tileMatrixSetID, String[] dimIDs, String[] dimValues) {
        // The cache group must exist before readCapabilities looks up a cached capabilities
        // document in it.
        super();
        createCacheGroup();
        setName(name);   
        this.dataSource = dataSource;
        this.layer = layer;        
        this.tileMatrixSetID = tileMatrixSetID;
        
        // Stored before the length check, so mismatched arrays stay in place even though
        // construction then stops.
        this.dimIDs = dimIDs;
        this.dimVals = dimValues;
        
        // check for dimIDs, dimValues length        
        if ((this.dimIDs != null) && (this.dimVals != null) && 
            (this.dimIDs.length != this.dimVals.length))
        {
            // Returning here skips style, URLs, format and the capabilities fetch, so no
            // capabilities or tile matrix data are loaded.
            log.severe("Dimension parameters (IDs[], Values[]) do not have the same length.");
            return;
        }        
        
        this.style = style;
        this.urlGetCapabilities = urlGetCapabilities;
        this.version = version;
        // A null format falls back to PNG; other formats are lowercased so that they compare
        // predictably with the ResourceURL format.
        if (format == null)
            this.format = "image/png";
        else {
            this.format = format.toLowerCase();
        }
        // The fetch happens inside the constructor, so a timeout set later through
        // setRequestTimeout does not affect it; the default 30 seconds per attempt applies.
        readCapabilities(timeout);

    }
    
    /**
     * Runs once the capabilities are loaded, and order matters: the SRS comes from the tile matrix
     * set, GetTile encoding and URL come next, then the layer supplies a resource template,
     * dimensions, tile matrices and limits. A null SRS stops it early and leaves every tile array
     * null.
     */
    private void initParameters() {
        String srs = getSupportedSrs();
        if (srs == null) {
            log.warning("SRS is null.");
            return;
        }        
        setSRS(srs);
        // A capabilities document fetched through KVP means GetTile is looked up only with KVP
        // encoding; a document read from a plain .xml URL prefers RESTful and falls back to KVP
        // when no RESTful GetTile is declared.
        if(kvpForGetCapbilities)
            retrieveGetTileEncodingAndURL("KVP");
        else if(!retrieveGetTileEncodingAndURL("RESTful"))
            retrieveGetTileEncodingAndURL("KVP");
        LayerType layerTypeElem = getCurrentLayer();
        if(layerTypeElem == null){
            log.severe("Failed to retrieve layer: " + layer);   
            return;
        }

        // The resource URL template is needed only for RESTful tile requests.
        if(!kvpForGetTile)
            initResourceURL(layerTypeElem);        
        retrieveDimension(layerTypeElem);
        initTileMatrixSetElems();
        initTileRowColLimits();         
    }
    
    /**
     * Records every declared dimension with its default and its list of values, keyed and ordered
     * by identifier.
     */
    private void retrieveDimension(LayerType layerTypeElem)
    {
        List dimensions = layerTypeElem.getDimension();
        if(dimensions != null)
        {
            UIdimIDAndDefaults = new HashMap<String,String>();
            UIdimIDAndValues = new HashMap<String, List<String>>(); 
            int i = 0;
            UIdimIDs = new String[dimensions.size()];
            UIdimDefaults = new String[dimensions.size()];
            for( Object obj : dimensions)
            {
                String dimentionID = ((Dimension)obj).getIdentifier().getValue();
                String def = ((Dimension)obj).getDefault();
                List costomizedDimensions = ((Dimension)obj).getValue();
                UIdimIDAndDefaults.put(dimentionID, def);
                UIdimIDAndValues.put(dimentionID, costomizedDimensions);
                UIdimIDs[i] = dimentionID;
                UIdimDefaults[i] = def;
                i++;                
            }
            // When the caller supplied no dimension IDs, the layer's declared defaults become the
            // request values; any values passed without IDs are replaced as well.
            if(dimIDs==null)
            {//default dim ids and dim values will be used
                dimIDs = UIdimIDs;  
                dimVals = UIdimDefaults;
            }
        }
    }
    
    public void setDimIDs (String[] dimIDs){
        this.dimIDs = dimIDs;        
    }
    
    public void setDimValues(String[] dimVals){
        this.dimVals = dimVals;        
    } 
    
    public String[] getDimIDs (){
        return dimIDs;        
    }
    
    public String[] getDimValues(){
        return dimVals;        
    } 

    /**
     * Walks capabilities operations, then DCPs, then HTTP Get/Post entries, then their
     * constraints, looking for a getEncoding constraint whose allowed values include the requested
     * encoding (compared ignoring case). The first match sets urlGetTile to that entry's href and
     * kvpForGetTile accordingly, and returns true; with no match it returns false and leaves both
     * unchanged.
     */
    private boolean retrieveGetTileEncodingAndURL(String encoding)
    {        
        List ops = capabilities.getOperationsMetadata().getOperation();
        for( Object obj : ops)
        {
            if(((Operation)obj).getName().equalsIgnoreCase("GetTile")) 
            {
                List dcps =((Operation)obj).getDCP();
                
                for(Object docpObj : dcps)
                {                      
                    List httpList = ((DCP)docpObj).getHTTP().getGetOrPost();                                        

                    for(Object methodObj : httpList)
                    {                            
                        // JAXB wraps each Get or Post element, so the RequestMethodType is
                        // unwrapped before reading href and constraints.
                        String getCapsMethodHref = ((RequestMethodType)((JAXBElement)methodObj).getValue()).getHref();  
                        List constraints = ((RequestMethodType)((JAXBElement)methodObj).getValue()).getConstraint();
                        for(Object constObj: constraints)
                        {                                             
                            if(((DomainType)constObj).getName().equalsIgnoreCase("getEncoding"))
                            {
                                List valueOrRangeObjs = ((DomainType)constObj).getAllowedValues().getValueOrRange();
                                for(Object valObj:valueOrRangeObjs)
                                {
                                    String encodingFromObj = ((ValueType)valObj).getValue();
                                    if(encodingFromObj.equalsIgnoreCase(encoding))
                                    {
                                        if(encoding.equalsIgnoreCase("KVP"))
                                        {
                                            kvpForGetTile = true;
                                        }
                                        else if(encoding.equalsIgnoreCase("RESTful"))
                                        {
                                            kvpForGetTile = false;     
                                        }
                                        else
                                            log.severe("error for retrieving GetTile encoding.");
                                        urlGetTile = getCapsMethodHref;
                                        log.fine("GetTile in " +encoding +" encoding.");
                                        log.fine("GetTile url:" + urlGetTile);
                                        return true;    
                                    }
                                }
                            }                
                        }
                    }
                }
            }
        }

        log.warning("Failed to locate getTile encolding.");
        return false;
    }
    
    /**
     * Only the first ResourceURL of the layer is used as the tile template. A resource type other
     * than tile, or a format different from the theme's, is only logged; the template is still
     * kept.
     */
    private void initResourceURL(LayerType layerTypeElem){
         
        Iterator itr = layerTypeElem.getResourceURL().iterator();
        
        if(itr.hasNext()){
            URLTemplateType resourceURL = (URLTemplateType) itr.next();

            tileTemplateURL = resourceURL.getTemplate();
            if(!resourceURL.getResourceType().equalsIgnoreCase("tile"))
                log.warning("resourceType is " + resourceURL.getResourceType() + 
                        ". \"tile\" is expected. ");
            
            if(!resourceURL.getFormat().equalsIgnoreCase(this.format))
                log.severe("format is " + resourceURL.getFormat() + " in ResourceURL, but " + 
                        this.format + "was specified.");
             
            log.finest("template: " + tileTemplateURL);

        }
        else
            log.severe("ResourceURL for template was not found.");
    }
      
    /**
     * Finds the layer by identifier ignoring case; returns null when capabilities or the layer
     * name are missing or nothing matches.
     */
    private LayerType getCurrentLayer()
    {
        if(capabilities == null)
            return null;
        if(layer == null)
            return null;

        List objs = capabilities.getContents().getDatasetDescriptionSummary();
        for( Object obj : objs)
        {
            LayerType layer = ((JAXBElement<LayerType>)obj).getValue();
           
            if(layer.getIdentifier().getValue().equalsIgnoreCase(this.layer))
            {
                return layer;
            }
        }
        return null;        
    }

    /**
     * Sets hasLimits from whether the layer links the chosen tile matrix set with limits. When no
     * layer matches exactly, it returns without touching hasLimits.
     */
    private void initTileRowColLimits() {

        LayerType ltElem = getLayerTypeElem();
        if (ltElem == null) {
            log.severe("Layer '" + layer + "' cannot be found."); 
            return;
        }
        
        TileMatrixSetLimits tmLimits = getTileMatrixSetLimits(ltElem);
        if (tmLimits == null) {
            log.finest("No tile row/col limits exists for TileMatrixSet:" + tileMatrixSetID);
            hasLimits = false;
        } else {
            hasLimits = true;
            retrieveAndSetTileRowColLimits(tmLimits);
        }
    }
    
    public void setGetTileUrlPrefix(String url)
    {
        urlGetTile = url;
    }

    public String getGetTileUrlPrefix()
    {
        return urlGetTile;
    } 

    public void setWmtsVersion(String version)
    {
        this.version = version;
    }

    public String getWmtsVersion()
    {
        return version;
    }

    public String getTileTemplateURL()
    {
        return tileTemplateURL;
    }
    
    public void setFormat(String format) {
        if (format == null)
            this.format = "image/png";
        else {
            this.format =  format.toLowerCase();
        }
    }

    public String getFormat() {
        return format;
    }
    
    public void setLayer(String id) {
        // Throws NullPointerException for a null id because the String constructor dereferences
        // it.
        layer = new String(id);
    }

    public String getLayer() {
        return layer;
    }
    
    public void setStyles(String style) {
        this.style = new String(style);
    }

    public String getStyle() {
        return style;
    }
    
    public String getThemeType() {
        return "WMTS";
    }
    
    /**
     * Returns an empty string; no XML form is built for this theme type.
     */
    public String getXMLDefinition() {
        String xml = "";
        return xml;
    }

    /**
     * The capabilities URL is reported in the base-table slot, and key and spatial columns are
     * null since the theme has no table.
     */
    public BasicThemeInfo getBasicThemeInfo() {
        BasicThemeInfo info = new BasicThemeInfo();
        info.setName(this.getName());
        info.setBaseTable(urlGetCapabilities);
        info.setType("WMTS");
        info.setKeyColumn(null);
        info.setSrid(this.getSrid());
        info.setSpatialColumn(null);

        return info;
    }

    public String[] getRenderingStyles() {
        return null;
    }

    public String[] getLabelingStyles() {
        return null;
    }

    /**
     * sets WMTS getCapabilities URL
     * @param url server url for WMTS getCapabilities
     */
    public void setCapabilitiesUrlPrefix(String url) {
        urlGetCapabilities = url;
    }

    /**
     * returns WMTS getCapabilities URL
     * @return WMTS getCapabilities URL
     */
    public String getCapabilitiesUrlPrefix() {
        return urlGetCapabilities;
    }

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public String[] getHighlightStyles() {
        return null;
    }

    public String[] getLabelColumns() {
        return null;
    }

    public Field[] getDistinctAttrColumns() {
        return null;
    }


    public String getDataSourceName() {
        return this.dataSource;
    }
    
    /**
     * Creates the WMTS_URL region and its WMTS_CAPABILITIES group, where readCapabilities stores
     * parsed documents keyed by capabilities URL plus version.
     */
    private void createCacheGroup() {
        // create a cache group for storing Capabilities
        CacheMgr2.createSubRegion("WMTS_URL");
        CacheMgr2.createGroup("WMTS_URL", "WMTS_CAPABILITIES");
    }
    
    /**
     * Builds the GetCapabilities request, returns false when there is no URL, no response after
     * three attempts, or unparseable XML, otherwise sets capabilities and runs initParameters. A
     * URL ending in .xml is fetched unchanged; any other URL is reduced to its part up to and
     * including '?', extra query parameters are collected, and the request is rebuilt. The
     * timeout_millis argument is not read; requestTimeout governs waiting.
     */
    Boolean readCapabilities(long timeout_millis) {    
        
        if (urlGetCapabilities == null)
        {
            return false;
        }
        String reqstr = null;
        String inputUrl = urlGetCapabilities;
        String urlwoAuthenKVPs = inputUrl;
        if( !(inputUrl.trim().toLowerCase().endsWith(".xml")) )
        {// not an XML url, authentication is possible                      
            int idx = inputUrl.indexOf('?'); 
            String allKVPs = idx==-1? null : inputUrl.substring(idx+1);
            
            // Parses key=value pairs one at a time from the query text; a remainder of three
            // characters or fewer ends the loop, so a trailing pair like a=b is dropped.
            while(allKVPs!=null && allKVPs.trim().length()>3)
            {
                String ky = null;                
                String vl = null;
                int idxEqual = allKVPs.indexOf('=');
                int idxAnd = allKVPs.indexOf('&');
                if(idxAnd == -1) idxAnd = allKVPs.length();
                
                // The '=' must come before the next '&' for a pair. For flag&k=v the '=' lies past
                // the '&', so flag is skipped and parsing resumes at k=v; text with no '=' at all
                // ends parsing.
                if (idxEqual > -1 && idxEqual < idxAnd)
                {
                    ky = allKVPs.substring(0, idxEqual);
                    vl = allKVPs.substring(idxEqual + 1, idxAnd);
                }
                else if (idxEqual > -1)
                {
                    allKVPs = allKVPs.substring(idxAnd + 1);
                    continue;
                }
                else 
                    break;
                // Standard WMTS keys are left out because the rebuilt request adds SERVICE,
                // VERSION and REQUEST itself.
                if( !ky.equalsIgnoreCase("service") && 
                    !ky.equalsIgnoreCase("request") && 
                    !ky.equalsIgnoreCase("version") 
                  )
                    
                {// authentication KVPs my be included
                    if(authenKVPs == null)
                        authenKVPs = new HashMap<String, String>();
                    authenKVPs.put(ky, vl);
                }
                if (idxAnd >= allKVPs.length())
                    allKVPs=null;
                else
                    allKVPs = allKVPs.substring(idxAnd+1, allKVPs.length());
            }            
            // Keeps the URL only up to and including '?', or appends one, so the fixed parameters
            // can be added directly.
            idx = urlwoAuthenKVPs.indexOf("?"); 
            if (idx > -1)
                urlwoAuthenKVPs = urlwoAuthenKVPs.substring(0, idx + 1);
            else
                urlwoAuthenKVPs += "?"; 
        }
        else{
           reqstr = inputUrl.trim();
           kvpForGetCapbilities = false; 
        }
            
        if(kvpForGetCapbilities)
        { 
            // For a query of SERVICE=WMTS&token=abc the base ends at '?', and the request becomes
            // base plus SERVICE=WMTS, VERSION, REQUEST=GetCapabilities and then &token=abc;
            // parameter order follows HashMap iteration.
            reqstr = urlwoAuthenKVPs + "SERVICE=WMTS&VERSION=" + 
                                                    getWmtsVersion() +
                                                    "&REQUEST=GetCapabilities";
            if (authenKVPs != null && authenKVPs.size() > 0)
            {
                String authenKVPsStr = "";
                for (Map.Entry<String, String> entry : authenKVPs.entrySet())
                {
                    if (authenKVPsStr.length() > 0)
                        authenKVPsStr += "&";
                    authenKVPsStr = authenKVPsStr + entry.getKey() + "=" + entry.getValue();
                }
                if (authenKVPsStr != null)
                    reqstr += ("&" + authenKVPsStr);
            }
        }

        Capabilities cap = null;
        CacheGroup cacheGroup = CacheMgr2.getGroup("WMTS_URL", "WMTS_CAPABILITIES");
        if (cacheGroup != null)
        {
            // A cache hit skips the download and parsing but still falls through to
            // initParameters, so per-theme fields are derived again for this instance.
            cap = (Capabilities)cacheGroup.get(this.urlGetCapabilities+getWmtsVersion());
            if (cap != null)
                this.capabilities = cap;
        }
        
        if (cap == null) // capabilities xml document not in the cache
        {
            // authentication KVPs are kept out of the log
            log.finest("getCapabilities req: " + (authenKVPs != null ? urlwoAuthenKVPs : reqstr));
            ReadXMLThread readThread = null;
            int seconds = 1;
            String xmlstr = null;
            // Up to three attempts: with the default 30000 ms the waits are 30, 60 and 90 seconds.
            // A thread still running after a timeout is waited on again rather than replaced, so
            // at most one request is in flight at a time.
            do {
                // a thread can only be started once; a new request is issued once the previous one has ended
                if (readThread == null || !readThread.isAlive()) {
                    readThread = new ReadXMLThread(reqstr);
                    readThread.start();
                }

                try {
                    readThread.join((requestTimeout) * seconds);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying; xmlstr is still null then,
                    // so the method returns false.
                    Thread.currentThread().interrupt();
                    break;
                }

                xmlstr = readThread.getXMLData();

                if (xmlstr == null) {
                    log.finest("Attempt [" + seconds + "] of retrieving capabilities failed.");
                }
            } while ((xmlstr == null) && (seconds++ < 3));

            if (xmlstr == null) {
                return false;
            }
            long t1 = System.currentTimeMillis();

            // unmarshal xmlstr
            try {
                // Each unmarshal builds a new JAXB context from the generated WMTS 1.0.0 classes
                // package.
                JAXBContext jc =
                    JAXBContext.newInstance("oracle.lbs.webmaptileserver.v100.jaxb");
                Unmarshaller um = jc.createUnmarshaller();
                StringBuffer xmlfromURL = new StringBuffer(xmlstr);
                this.capabilities =
                        (Capabilities)um.unmarshal(new StringReader(xmlfromURL.toString()));
            } catch (Exception e) {
                // Logs only the URL prefix, so collected query parameters stay out of the log.
                log.warning("Failed in unmarshalling XML from getCapabilites from url: " + urlwoAuthenKVPs);
                return false;
            }
            if (cacheGroup != null)
                cacheGroup.put(this.urlGetCapabilities+getWmtsVersion(), this.capabilities, 0);
            long t2 = System.currentTimeMillis();
            log.finest("Time spent on processing capabilities xml document: " +
                              (t2 - t1) / 1000 + " sec.");
        }
        
        initParameters();        

        return true;
    }
    
    /* WMTS getTile URL spectific methods and parameters*/    
    String getTileMatrixSetID() {
        return tileMatrixSetID;
    }

    String getTileMatrixID(int scaleIndex) {
        return tileMatrixID[scaleIndex];
    }

    long getTileMatrixDim(int scaleIndex, int col0_row1) {
        return matrixDim[scaleIndex][col0_row1];
    }

    int getTileDim(int scaleIndex, int col0_row1) {
        return tileDim[scaleIndex][col0_row1];
    }

    int getTileDenomLength() {
        return tileDenom.length;
    }

    double getTileDenom(int scaleIndex) {
        return tileDenom[scaleIndex];
    }

    double getTopleftCorner(int scale, int x_col0_y_row1) {
        return topleftCorner[scale][x_col0_y_row1];
    }
    
    
    Capabilities getCapabilities()
    {
        return capabilities;                
    }
    
    /**
     * Performs a single HTTP GET for the capabilities on its own thread so the caller can bound
     * the wait with join.
     */
    public class ReadXMLThread extends Thread {
        private String reqstr = null;
        private String xmlstr = null;


        public ReadXMLThread(String reqstr) {
            this.reqstr = reqstr;            
        }

        public void run() {
            try {
                long t1 = System.currentTimeMillis();
                // On IOException xmlstr stays null, which readCapabilities counts as a failed
                // attempt.
                xmlstr = Util.issueHttpGetRequest(reqstr);
                long t2 = System.currentTimeMillis();
                log.finest("Time spent on getting capabilities xml document from WMTS server: " +
                                  (t2 - t1) / 1000 + " sec.");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public String getXMLData() {
            return this.xmlstr;
        }
    }
    
    /**
     * Records the CRS name and turns it into an SRID. For EPSG:3857 the digits after EPSG: give
     * 3857; a bare number is parsed directly and anything else returns false. The EPSG code is
     * first looked up in the EPSG2SDO table, then converted through the data source, then used as
     * is if that SRID exists there; otherwise srid becomes 0. Without a data source it returns
     * false before changing srid.
     */
    Boolean setSRS(String srs) { // setSRS - with a value out of the capabilities document

        srsName = srs;
        int srsID = 0;

        int idx = srs.indexOf("EPSG:");
        if (idx > -1) {
            srsID = Integer.parseInt(srs.substring(idx + 5));
        } else {
            try {
                srsID = Integer.parseInt(srs);
            } catch (Exception exc) {
                log.warning("[" + srs + "] is snot a valid SRS ID.");
                return false;
            }
        }

        if (dataSource == null) {
            return false;
        }

        int oraSrid = 0;
        String tmp = EPSG2SDO.EPSGtoSDO(String.valueOf(srsID)); // given as EPSG
        if (tmp != null) {
            oraSrid = Integer.parseInt(tmp);
        } else {
            oraSrid =
                    Util.EPSGsrid_To_Oraclesrid(this.dataSource, srsID); // try to convert it anyway
        }

        if (oraSrid > 0) { // update SRID in theme
            srid = oraSrid;
            log.info("Theme SRID set to " + srid + " for EPSG " + srsID);
        } else if (Util.existsOracleSRID(this.dataSource, srsID)) {
            srid = srsID;
            log.info("Theme SRID is set to " + srid);
        } else {
            log.warning("Unable to find an equivalent SDO SRID for EPSG " +
                           srsID);
            // Zero marks the theme as having no known SRID while still returning true.
            srid = 0;
        }

        return true;
    }

    /**
     * Set HTTP basic authentication
     */
    public void setAuthentication(String name, String password) {
        userName = name;
        passWord = password;
    }

    /**
     * @return if there is HTTP basic authentication set
     */
    public boolean hasAuthentication() {
        // Basic authentication counts as set only when both user name and password are non-null.
        return (userName != null && passWord != null) ? true : false;
    }

    /**
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return password
     */
    public String getPassword() {
        return passWord;
    }
    
    public double getTopLeftCornerX() {
        return topLeftX;
    }

    public void setTopLeftCornerX(double topLeftX) {
        this.topLeftX = topLeftX;
    }

    public double getTopLeftCornerY() {
        return topLeftY;
    }

    public void setTopLeftCornerY(double topLeftY) {
        this.topLeftY = topLeftY;
    }
 
    public void setRequestTimeout(long iRequestTimeout_millisec)
    {
        this.requestTimeout = iRequestTimeout_millisec;
    }
    
    /**
     * Returns the supported CRS of the tile matrix set whose identifier matches tileMatrixSetID
     * ignoring case, normalised to an EPSG form, or null when no set matches. Names ending in
     * :CRS84, or containing :CRS:OGC: and ending in :84, become EPSG:4326. A URN such as
     * urn:ogc:def:crs:EPSG::3857 takes the text after the last colon, giving EPSG:3857; other
     * forms are returned unchanged.
     */
    public String getSupportedSrs() {
        String srsCurName = null;    
        List tileMatrixSets = capabilities.getContents().getTileMatrixSet();    
        for (Object obj : tileMatrixSets) {

            String idval = ((TileMatrixSet) obj).getIdentifier().getValue();
            if (idval.equalsIgnoreCase(tileMatrixSetID)) {
                srsCurName = ((TileMatrixSet) obj).getSupportedCRS();
                break;
            }
        }
        
        //check if it is EPSG 4326 change
        if( srsCurName!=null)
        {
            String upperCaseStr = srsCurName.toUpperCase();
            if(upperCaseStr.endsWith(":CRS84"))
            {
                srsCurName = "EPSG:4326";
            }else if(upperCaseStr.contains(":CRS:OGC:") && upperCaseStr.endsWith(":84"))
            {
                srsCurName = "EPSG:4326";
            }else{
                int uriIndex = upperCaseStr.indexOf("URN:");
                int epsgIndex = upperCaseStr.indexOf("EPSG:");
                if(uriIndex>=0 && epsgIndex>=0)
                {
                    int zoneIndex = upperCaseStr.lastIndexOf(":");
                    srsCurName = "EPSG:" + upperCaseStr.substring(zoneIndex+1);
                }
            }
        }
        return srsCurName;
    }

    /**
     * Fills the per-scale arrays from the tile matrix set matching tileMatrixSetID ignoring case,
     * with i as the scale index shared by all the arrays. When no set matches, the arrays stay
     * null. It always returns true.
     */
    private Boolean  initTileMatrixSetElems() {
       
  boolean isAxisFlipped = false;
        int i = 0;
        Boolean result = false;
        List tileMatrixSets =
            this.getCapabilities().getContents().getTileMatrixSet();

        for (Object obj : tileMatrixSets) { // search for matching tileMatrixSet in capabilities
         
            String val2match = this.getTileMatrixSetID();
            String val = ((TileMatrixSet)obj).getIdentifier().getValue();
            if (val.equalsIgnoreCase(val2match)) { // if matching tileMatrixSet is found
                List tileMatrix =  ((TileMatrixSet)obj).getTileMatrix();
                int sz = tileMatrix.size();

                this.tileDenom = new double[sz];
                this.topleftCorner = new double[sz][2];
                this.tileDim = new int[sz][2];
                this.matrixDim = new long[sz][2];
                this.tileMatrixID = new String[sz];

                for (Object matrixObj : tileMatrix) {
                    ((TileMatrix)matrixObj).getMatrixHeight();
                    this.tileDenom[i] = ((TileMatrix)matrixObj).getScaleDenominator();
                    this.tileMatrixID[i] = ((TileMatrix)matrixObj).getIdentifier().getValue();
                    List corners = ((TileMatrix)matrixObj).getTopLeftCorner();
                    // isAxisFlipped is false here, so corners are stored in the order the
                    // capabilities list them, first value as x.
                    if (isAxisFlipped) {
                        this.topleftCorner[i][1] = (Double)corners.get(0);
                        this.topleftCorner[i][0] = (Double)corners.get(1);
                    } else {
                        this.topleftCorner[i][0] = (Double)corners.get(0);
                        this.topleftCorner[i][1] = (Double)corners.get(1);
                    }
                    this.tileDim[i][0] = ((TileMatrix)matrixObj).getTileWidth().shortValue();
                    this.tileDim[i][1] = ((TileMatrix)matrixObj).getTileHeight().shortValue();
                    this.matrixDim[i][0] = ((TileMatrix)matrixObj).getMatrixWidth().intValue();
                    this.matrixDim[i][1] = ((TileMatrix)matrixObj).getMatrixHeight().intValue();
                    i++;
                }

            }
        }

        result = true;
        log.finer("[Version] " + this.getCapabilities().getVersion());
        log.finer("[Total tile levels] " + i);
        return result;
    }
    
    /**
     * Matches the layer identifier exactly, unlike getCurrentLayer, which ignores case; a name
     * that differs only in case yields null here.
     */
    private LayerType getLayerTypeElem()
    {
        List objs = this.getCapabilities().getContents().getDatasetDescriptionSummary();
        for( Object obj : objs)
        { 
            LayerType
             layer = ((JAXBElement<LayerType>)obj).getValue();
            String curID = layer.getIdentifier().getValue();
            if(curID.equals(this.getLayer()))
                return layer;
        }
        return null;
    }
    
    boolean hasTileLimits() {
        return hasLimits;
    }

    /**
     * Returns the limits of the first tile matrix set link whose identifier equals tileMatrixSetID
     * exactly, or null when no link matches or the link has no limits.
     */
    private TileMatrixSetLimits getTileMatrixSetLimits(LayerType ltElem) {
        if (ltElem == null) {
            return null;
        }

        List linkObjs =ltElem.getTileMatrixSetLink();
        
        for( Object obj : linkObjs)
        {
            if( ((TileMatrixSetLink)obj).getTileMatrixSet().equals(this.getTileMatrixSetID()))
            {
                TileMatrixSetLimits limits = ((TileMatrixSetLink)obj).getTileMatrixSetLimits();
                return limits;
            }
        }
        return null;
    }

    /**
     * Stores each TileMatrixLimits entry as a long[4] keyed by its tile matrix identifier, so
     * lookups by scale go through tileMatrixID.
     */
    private void retrieveAndSetTileRowColLimits(TileMatrixSetLimits tmLimits) {
        int cnt = 0;
        List tmlObjs = tmLimits.getTileMatrixLimits();

        tileMatrixLimitsMap = new HashMap(tmlObjs.size());

        for( Object obj : tmlObjs)
        {
            String aID = ((TileMatrixLimits)obj).getTileMatrix();
            long limits[] = new long[4];
            limits[0] = ((TileMatrixLimits)obj).getMinTileCol().intValue();
            limits[1] = ((TileMatrixLimits)obj).getMaxTileCol().intValue();
            limits[2] = ((TileMatrixLimits)obj).getMinTileRow().intValue();
            limits[3] = ((TileMatrixLimits)obj).getMaxTileRow().intValue();
            tileMatrixLimitsMap.put(aID, limits);
            log.finest("TileMatrixLimits for " + aID + ", min col:" +
                              limits[0] + ", max col:" + limits[1] +
                              ", min row:" + limits[2] + ", max row:" +
                              limits[3]);
            cnt++;
        }
        log.finer("Total TileMatrixLimits count:" + cnt);
    }
    
    /**
     * Without limits the column range defaults to 0 through the matrix width; with limits the
     * scale index is mapped to its tile matrix ID and that entry's bounds are returned.
     */
    long getTileMatrixLimitColMin(int scaleLevel) {
        if (!hasLimits) {
            return 0;
        }

        String matrixID = tileMatrixID[scaleLevel];
        return ((long[])tileMatrixLimitsMap.get(matrixID))[0];
    }

    long getTileMatrixLimitColMax(int scaleLevel) {
        if (!hasLimits) {
            return matrixDim[scaleLevel][0]; //default is the max column
        }

        String matrixID = tileMatrixID[scaleLevel];
        return ((long[])tileMatrixLimitsMap.get(matrixID))[1];
    }

    long getTileMatrixLimitRowMin(int scaleLevel) {
        if (!hasLimits) {
            return 0;
        }

        String matrixID = tileMatrixID[scaleLevel];
        return ((long[])tileMatrixLimitsMap.get(matrixID))[2];
    }

    long getTileMatrixLimitRowMax(int scaleLevel) {
        if (!hasLimits) {
            return matrixDim[scaleLevel][1]; //default is the max row 
        }

        String matrixID = tileMatrixID[scaleLevel];
        return ((long[])tileMatrixLimitsMap.get(matrixID))[3];
    }

    /**
     * Bounds are inclusive on both ends: with limits of columns 2 to 5 and rows 0 to 3, tile (5,
     * 3) is inside and (6, 3) is not.
     */
    boolean isInsideTileLimits(int scaletLevel, long col, long row) {
        if (!hasLimits) { // no limits means always within the valid tile range
            return true;
        }

        String matrixID = tileMatrixID[scaletLevel];
        long limits[] = (long[])tileMatrixLimitsMap.get(matrixID);
        return (col < limits[0] || col > limits[1] || row < limits[2] || row >
                limits[3]) ? false : true;
    }

    /**
     * True unless a RESTful GetTile encoding was selected, in which case tiles come from
     * tileTemplateURL.
     */
    public boolean isKVPEncoding()
    {
        return kvpForGetTile;
    }
}
