/*
 * Builds a WMS GetCapabilities response as an XML string from the map server's data sources, base
 * maps and predefined themes. GetCapabilities reads the requested version from the request
 * document and has buildServiceTag fill the Service section from the WMSConfig. It then describes
 * the GetCapabilities, GetMap and GetFeatureInfo operations and nests one layer per public data
 * source under a world-extent root layer. Basemap layers hold their theme layers, and leftover
 * themes hang directly from the data source layer. A database connection may be opened per data
 * source for transforming bounds, and it is closed before the next data source. Any exception
 * while building is turned into a ServiceExceptionReport by ReportServiceException, which reuses
 * the same output stream.
 */
package oracle.lbs.webmapserver;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.core.WMSConfig;
import oracle.lbs.webmapserver.dtdelements.Abstract;
import oracle.lbs.webmapserver.dtdelements.AccessConstraints;
import oracle.lbs.webmapserver.dtdelements.Address;
import oracle.lbs.webmapserver.dtdelements.AddressType;
import oracle.lbs.webmapserver.dtdelements.BoundingBox;
import oracle.lbs.webmapserver.dtdelements.Capability;
import oracle.lbs.webmapserver.dtdelements.City;
import oracle.lbs.webmapserver.dtdelements.ContactAddress;
import oracle.lbs.webmapserver.dtdelements.ContactElectronicMailAddress;
import oracle.lbs.webmapserver.dtdelements.ContactFacsimileTelephone;
import oracle.lbs.webmapserver.dtdelements.ContactInformation;
import oracle.lbs.webmapserver.dtdelements.ContactOrganization;
import oracle.lbs.webmapserver.dtdelements.ContactPerson;
import oracle.lbs.webmapserver.dtdelements.ContactPersonPrimary;
import oracle.lbs.webmapserver.dtdelements.ContactPosition;
import oracle.lbs.webmapserver.dtdelements.ContactVoiceTelephone;
import oracle.lbs.webmapserver.dtdelements.Country;
import oracle.lbs.webmapserver.dtdelements.DCPType;
import oracle.lbs.webmapserver.dtdelements.Fees;
import oracle.lbs.webmapserver.dtdelements.Format;
import oracle.lbs.webmapserver.dtdelements.Get;
import oracle.lbs.webmapserver.dtdelements.GetCapabilities;
import oracle.lbs.webmapserver.dtdelements.GetFeatureInfo;
import oracle.lbs.webmapserver.dtdelements.GetMap;
import oracle.lbs.webmapserver.dtdelements.HTTP;
import oracle.lbs.webmapserver.dtdelements.Keyword;
import oracle.lbs.webmapserver.dtdelements.KeywordList;
import oracle.lbs.webmapserver.dtdelements.LatLonBoundingBox;
import oracle.lbs.webmapserver.dtdelements.Layer;
import oracle.lbs.webmapserver.dtdelements.Name;
import oracle.lbs.webmapserver.dtdelements.OnlineResource;
import oracle.lbs.webmapserver.dtdelements.Post;
import oracle.lbs.webmapserver.dtdelements.PostCode;
import oracle.lbs.webmapserver.dtdelements.Request;
import oracle.lbs.webmapserver.dtdelements.SRS;
import oracle.lbs.webmapserver.dtdelements.ScaleHint;
import oracle.lbs.webmapserver.dtdelements.Service;
import oracle.lbs.webmapserver.dtdelements.ServiceException;
import oracle.lbs.webmapserver.dtdelements.ServiceExceptionReport;
import oracle.lbs.webmapserver.dtdelements.StateOrProvince;
import oracle.lbs.webmapserver.dtdelements.Title;
import oracle.lbs.webmapserver.dtdelements.VendorSpecificCapabilities;
import oracle.lbs.webmapserver.dtdelements.WMT_MS_Capabilities;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.xml.classgen.InvalidContentException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Every member is static and the static fields are only read, so all per-request state lives in
 * locals of GetCapabilities.
 */
public class WMSCapabilities {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

    /**
     * Tag name of the request element whose version attribute, if present, overrides the default
     * 1.1.1 written into the capabilities document.
     */
    private static final String WMS_CAPABILITIES_REQUEST = "wms_capabilities_request";
    
    static String serviceName = "WMS";
    /**
     * Written as the Name of the Service element by buildServiceTag.
     */
    static String qualifiedServiceName = "OGC:WMS";
    /**
     * MIME type advertised as the only output format of the GetCapabilities operation.
     */
    static String capability_xml_mime_type = "application/vnd.ogc.wms_xml";

    /**
     * These three exception formats are each passed to the Exception element of the Capability
     * section, in XML, in-image, blank order.
     */
    static String exception_mime_type = "application/vnd.ogc.se_xml";
    static String exception_inimage_type = "application/vnd.ogc.se_inimage";
    static String exception_blank_type = "application/vnd.ogc.se_blank";
    /**
     * Only this XML type is advertised for GetFeatureInfo.
     */
    static String getFeatureInfo_xml_mime_type = "text/xml";
    static String getFeatureInfo_plain = "text/plain";

    /**
     * Image MIME types for GetMap; GetCapabilities registers PNG, GIF, JPEG, SVG and PNG8 in that
     * order.
     */
    static String formatGIF = "image/gif";
    static String formatJPEG = "image/jpeg";
    static String formatPNG = "image/png";
    static String formatPNG8 = "image/png8";
    static String formatBMP = "image/bmp";
    static String formatSVG = "image/svg+xml";
    static String wmsDataSourceLC = "data_source name=\"wms\" ";
    static String wmsDataSourceUC = "data_source name=\"WMS\" ";
    
    /**
     * Main method to process WMS GetCapabilities request.
     * 
     * @param xmlreqDoc the XML request document
     * @param server the map server providing data sources, base maps and themes
     * @param requestURL the request URL, replaced by the configured one if present
     * @param wmsConf the WMS configuration
     * @return an XML string (WMS Capability Document)
     */
    
    public static final String GetCapabilities(Document xmlreqDoc, MapServer server, 
                                               StringBuffer requestURL, WMSConfig wmsConf) {
        // Checked outside the try block, so a missing configuration reaches the caller as an
        // IllegalArgumentException instead of being turned into a service exception document.
        if(wmsConf == null) {
            throw new IllegalArgumentException("No valid wms configuration found.");
        }
        
        String serviceTitle = "WMS 1.1 interface for Oracle Application Server MapViewer";
        
        String theResultString = null;
        String theVersion = null;
        
        if(wmsConf != null) {
            if(wmsConf.getTitle() != null) serviceTitle = wmsConf.getTitle();
            // This only rebinds the local parameter: the caller's StringBuffer is untouched, and
            // the configured URL is what buildServiceTag and every operation URL below use.
            if(wmsConf.getRequestUrl() != null) requestURL = new StringBuffer(wmsConf.getRequestUrl());
        }
        // Used as a set of theme names already placed in the document; it is created once for all
        // data sources, so a name seen in one data source is also skipped as a leftover theme in
        // later ones.
        HashMap thePredefinedThemes = new HashMap(100);
        
        WMT_MS_Capabilities capability_doc = new WMT_MS_Capabilities();
        Capability theCapability = new Capability();
        Request theRequest = new Request();
        
        Format theCapabilityFormat = null;
        Format theGetFeatureInfoFormat = null;
        Format mimeTypeGIF = null;
        Format mimeTypeSVG = null;
        Format mimeTypePNG = null;
        Format mimeTypePNG8 = null;
        Format mimeTypeJPEG = null;
        
        DCPType theDCPType_Cap = new DCPType();
        DCPType theDCPType_GetMap = new DCPType();
        
        HTTP theCapabilityHTTP = new HTTP();
        HTTP theGetMapHTTP = new HTTP();

        Get theCapabilityGet = new Get();
        Get theGetMapGet = new Get();

        Post theCapabilityPost = new Post();
        Post theGetMapPost = new Post();        

        DCPType theDCPType_GetFeatureInfo = new DCPType();        
        HTTP theGetFeatureInfoHTTP = new HTTP();
        Get theGetFeatureInfoGet = new Get();
        Post theGetFeatureInfoPost = new Post();

        oracle.lbs.webmapserver.dtdelements.Exception excp_type = new oracle.lbs.webmapserver.dtdelements.Exception();

        AccessConstraints theAccessConstraints = null;
        Fees theFees = null;

        Format exceptionFormat = null;
        Layer outerMostLayer = null;
        Layer[] dsLayerList = null;
        
        Layer[] basemapLayerList = null;
        Layer[] themeLayerList = null;
        Layer aDSLayer = null;
        
        Layer aBaseMapLayer = null;
        Layer aThemeLayer = null;
        Name theLayerName = null;

        SRS theLayerSRS = null;
        Title theLayerTitle = null;

        ScaleHint theScaleHint = null;
        BoundingBox theBBox = null;
        LatLonBoundingBox theLatLonBoundingBox = null;
        OnlineResource theURL = null;
        VendorSpecificCapabilities vCap = new VendorSpecificCapabilities();

        GetCapabilities theGetCapabilities = new GetCapabilities();
        GetMap theGetMap = new GetMap();
        GetFeatureInfo theGetFeatureInfo = new GetFeatureInfo();
        SRS theBasemapSRS = null;
        // Per-basemap tracking of whether every theme with usable metadata shares one SRS; these
        // are reset at the start of each basemap.
        boolean allLayersInSameSRS = true;
        boolean validLatLonBounds = false;
        boolean foundThemeMetadata = false;
        String prevLayerSRS = null;
        String currLayerSRS = null;
        // Shared by the success path and by ReportServiceException, which resets it before writing
        // the error document, so partial capabilities output is not mixed into the error report.
        ByteArrayOutputStream baStream = new ByteArrayOutputStream(); // Output Stream for XML Doc printing
        // Holds the current data source's connection; it is closed at the end of each data source
        // iteration and again in finally, so it is also closed when an exception ends the loop
        // early.
        Connection theConnection = null;

        Node theRoot = null;
        NamedNodeMap theAttributes = null;

        try {
            log.finer("requestURL: " + requestURL);
            // Default version; when the request has no such element the node list is empty,
            // item(0) yields null, and this default stays.
            theVersion = "1.1.1";
            theRoot = xmlreqDoc.getElementsByTagName(WMS_CAPABILITIES_REQUEST).item(0);

            if (theRoot != null) {
                theAttributes = theRoot.getAttributes();

                if (theAttributes != null) {
                    Node versionAttr = theAttributes.getNamedItem("version");
                    if (versionAttr != null) {
                        // The attribute value is copied as is into the document version, without
                        // any check.
                        theVersion = versionAttr.getNodeValue();
                    }
                }
            }

            capability_doc.setVersion(theVersion);
            // Runs before the Capability section is built, and any InvalidContentException it
            // throws lands in the matching catch below.
            buildServiceTag(capability_doc,wmsConf,requestURL);

            theCapabilityFormat = new Format(capability_xml_mime_type);

            mimeTypeGIF = new Format(formatGIF);
            mimeTypeSVG = new Format(formatSVG);
            mimeTypePNG8 = new Format(formatPNG8);
            mimeTypePNG = new Format(formatPNG);
            mimeTypeJPEG = new Format(formatJPEG);
            
            exceptionFormat = new Format(exception_mime_type);

            Format exceptionInimageFormat = new Format(exception_inimage_type);

            Format exceptionBlankFormat = new Format(exception_blank_type);

            theGetFeatureInfoFormat = new Format(getFeatureInfo_xml_mime_type);

            // Each operation endpoint below is the request URL with a trailing question mark for
            // appending key-value parameters, e.g. a URL ending in /wms is advertised as ending in
            // /wms?.
            theURL = new OnlineResource(new String(requestURL));

            OnlineResource theGetCapGetURL = new OnlineResource(new String(requestURL) + "?");
            OnlineResource theGetMapGetURL = new OnlineResource(new String(requestURL) + "?");
            OnlineResource theGetCapPostURL = new OnlineResource(new String(requestURL) + "?");
            OnlineResource theGetMapPostURL = new OnlineResource(new String(requestURL) + "?");
            OnlineResource theGetFeatureInfoGetURL = new OnlineResource(new String(requestURL) + "?");
            OnlineResource theGetFeatureInfoPostURL = new OnlineResource(new String(requestURL) + "?");

            log.finer("Will build doc.");

            // Exception Type

            excp_type.setFormat(exceptionFormat);
            // All three exception formats go to the same Exception element, which is then attached
            // to the Capability.
            excp_type.setFormat(exceptionInimageFormat);
            excp_type.setFormat(exceptionBlankFormat);

            // build up the Capability part of the document

            theCapability.setRequest(theRequest);
            // The Request is attached before it is filled; the three operation elements are set on
            // it further down, before the document is printed.
            theCapability.setException(excp_type);

            // Set Capabilities Get
            
            theGetCapabilities.setFormat(theCapabilityFormat);

            theCapabilityGet.setOnlineResource(theGetCapGetURL);
            theCapabilityPost.setOnlineResource(theGetCapPostURL);

            theCapabilityHTTP.setGet(theCapabilityGet);
            theCapabilityHTTP.setPost(theCapabilityPost);
            theDCPType_Cap.setHTTP(theCapabilityHTTP);
            // GetCapabilities advertises both HTTP GET and POST at the same URL.
            theGetCapabilities.setDCPType(theDCPType_Cap);
            
            // Set GetMap element
            
            theGetMap.setFormat(mimeTypePNG);
            theGetMap.setFormat(mimeTypeGIF);
            theGetMap.setFormat(mimeTypeJPEG);
            theGetMap.setFormat(mimeTypeSVG);
            theGetMap.setFormat(mimeTypePNG8);

            theGetMapGet.setOnlineResource(theGetMapGetURL);
            theGetMapPost.setOnlineResource(theGetMapPostURL);
            theGetMapHTTP.setGet(theGetMapGet);
            theGetMapHTTP.setPost(theGetMapPost);
            theDCPType_GetMap.setHTTP(theGetMapHTTP);
            theGetMap.setDCPType(theDCPType_GetMap);
          
            // Set GetFeatureInfo element; only XML output is offered for GetFeatureInfo
            theGetFeatureInfo.setFormat(theGetFeatureInfoFormat);
            theGetFeatureInfoGet.setOnlineResource(theGetFeatureInfoGetURL);
            theGetFeatureInfoPost.setOnlineResource(theGetFeatureInfoPostURL);
            theGetFeatureInfoHTTP.setGet(theGetFeatureInfoGet);
            theGetFeatureInfoHTTP.setPost(theGetFeatureInfoPost);
            theDCPType_GetFeatureInfo.setHTTP(theGetFeatureInfoHTTP);
            theGetFeatureInfo.setDCPType(theDCPType_GetFeatureInfo);                        

            // Only these three operations are described in the Request element.
            theRequest.setGetCapabilities(theGetCapabilities);
            theRequest.setGetMap(theGetMap);
            theRequest.setGetFeatureInfo(theGetFeatureInfo);

            log.finer("Building datasource, basemap and themes list");
            
            String[] dataSourceList = null;
            String outerLayerTitle = null;
            String outerLayerNoDataSources = null;

            // Localized root-layer titles: the first is used when the server returns a data source
            // list, the second when it returns null.
            outerLayerTitle = WMSBundle.getMsg ("MAPVIEWER-04521");
            outerLayerNoDataSources = WMSBundle.getMsg ("MAPVIEWER-04522");

            // A null result and an empty array differ: null gets the no-data-sources title, while
            // an empty array gets the normal title and no child layers.
            dataSourceList = server.listDataSourceNames();

            // Main document layer is the folder (shown in tree view) for all datasources

            outerMostLayer = new Layer();

            Title theTitle = new Title();
            outerMostLayer.setTitle(theTitle);
            // The root layer claims EPSG:4326 with a world extent regardless of what the data
            // source layers contain.
            outerMostLayer.setSRS(new SRS("EPSG:4326"));
            
            // Set latlng bounding box to world extent
            outerMostLayer.setLatLonBoundingBox(new LatLonBoundingBox("-180.0", "-90.0", "180.0", "90.0"));
            theCapability.setLayer(outerMostLayer);                
            
            if (dataSourceList == null) {
                theTitle.addData(outerLayerNoDataSources);
                log.finer("No data source list returned");
            } else {
                theTitle.addData(outerLayerTitle);

                int numDS = dataSourceList.length;
                // if public_datasources list is specified in configuration, only return those data sources
                String[] pubDsrcs = null;
                // A null or empty public list means every data source is published.
                if(wmsConf != null) pubDsrcs = wmsConf.getPublicDatasources();  
                
                String[] wmsBaseMapList = null;
                String[][] dsThemeList = (String[][]) null;
                String[][] themeList = (String[][]) null;

                int totalNumThemes = 0;
                int numMaps = 0;
                int numThemes = 0;
                int numThemesNotInBasemaps = 0;

                // For each data source - a layer needs to be added to the capabilities

                for (int k = 0; k < numDS; k++) {
                    DataSourceI theDS = null;
                    String dsName = dataSourceList[k];
                    
                    // check if the data source is public or not
                    boolean ispublic = true;
                    // Names are matched case-insensitively, e.g. a configured entry mvdemo also
                    // admits a data source named MVDEMO.
                    if(pubDsrcs != null && pubDsrcs.length > 0) {
                        boolean listed = false;
                        for(int d=0;d<pubDsrcs.length;d++) {
                            if(dsName.equalsIgnoreCase(pubDsrcs[d])) {
                                listed = true;
                                break;
                            }
                        }
                        if(!listed) ispublic = false;
                    }
                    if(!ispublic) continue;
                    
                    // A data source layer has a Title but no Name, so in WMS terms it is a
                    // grouping folder rather than a requestable layer.
                    aDSLayer = new Layer();
                    aDSLayer.setTitle(new Title("Datasource " + dsName));
                    log.finer("Datasource: " + dsName);

                    // list the base maps in this data source
                    wmsBaseMapList = server.listMaps(dsName);
                    // Only database data sources yield a connection; for others null is passed on
                    // to WMSUtils.getLatLonBounds.
                    theDS = DSManager.get(dsName);
                    if(theDS instanceof DBDataSource)
                        theConnection = ((DBDataSource) theDS).getConnection();
                    else
                        theConnection = null;   //no connection for non-database data sources
                    
                    // A null base map list skips straight to the leftover themes of this data
                    // source.
                    if (wmsBaseMapList != null) {
                        numMaps = wmsBaseMapList.length;

                        log.finer("Num base maps = " + numMaps);
                        for (int i = 0; i < numMaps; i++) {
                            double[] transformedBounds = null;
                            String[] oldBounds = new String[4];

                            aBaseMapLayer = new Layer();

                            // Unlike the data source layer, a basemap layer has a Name and so is
                            // advertised as requestable.
                            theLayerName = new Name(wmsBaseMapList[i]);
                            log.finer("Basemap: " + wmsBaseMapList[i]);
                            theLayerTitle = new Title("Basemap " + wmsBaseMapList[i]);
                            theBasemapSRS = new SRS();
                            // Resetting here keeps the themes of one basemap from affecting the
                            // SRS decision of another.
                            allLayersInSameSRS = true;
                            prevLayerSRS = null;
                            currLayerSRS = null;

                            aBaseMapLayer.setName(theLayerName);
                            aBaseMapLayer.setTitle(theLayerTitle);
                            aBaseMapLayer.setSRS(theBasemapSRS);
                            
                            // Set latlng bounding box to world extent
                            theLatLonBoundingBox = new LatLonBoundingBox("-180.0", "-90.0", "180.0", "90.0");
                            // This same LatLonBoundingBox object is later updated in place from
                            // the first theme whose bounds transform succeeds, so the basemap
                            // extent comes from at most one theme and otherwise stays the world
                            // extent.
                            aBaseMapLayer.setLatLonBoundingBox(theLatLonBoundingBox);

                            // Get the themes
                            themeList = server.listPredefinedThemesScales(dsName, wmsBaseMapList[i]);

                            // Each row is read by position: 0 name, 1 minimum scale, 2 maximum
                            // scale, 5 SRS, 6, 9, 7 and 10 the bounds, 8 and 11 the resolutions;
                            // SRS and bounds are used only when the row has at least 12 entries.
                            numThemes = themeList.length;

                            log.finer("Num Themes for basemap " + wmsBaseMapList[i] + " = " + numThemes);

                            // Set up the themes inside the basemaps

                            validLatLonBounds = false;
                            // Themes without a usable SRS and bounding box are left out of the
                            // basemap instead of being added without them.
                            for (int j = 0; j < numThemes; j++) {
                                foundThemeMetadata = false;
                                aThemeLayer = new Layer();
                                // use queryable="2" to signal not user clickable
                                aThemeLayer.setQueryable(2);
                                
                                theLayerName = new Name(themeList[j][0]);

                                theLayerTitle = new Title(themeList[j][0]);

                                aThemeLayer.setName(theLayerName);
                                aThemeLayer.setTitle(theLayerTitle);

                                String minScale = null;
                                String maxScale = null;

                                // A missing or empty minimum scale becomes 300000000 and a missing
                                // or empty maximum becomes 0, so both ends of the scale hint are
                                // always filled.
                                if (themeList[j][1] == null || themeList[j][1].length() == 0) {
                                    minScale = "300000000";
                                } else {
                                    minScale = themeList[j][1];
                                }

                                if (themeList[j][2] == null || themeList[j][2].length() == 0) {
                                    maxScale = "0";
                                } else {
                                    maxScale = themeList[j][2];
                                }
                                
                                // add scale hint

                                theScaleHint = null;

                                if (minScale != null || maxScale != null) {
                                    // After the defaults above both strings are non-null, so this
                                    // branch is taken for every theme; the hint is attached only
                                    // if the theme passes the bounds check.
                                    theScaleHint = new ScaleHint(maxScale, minScale); // max, min order
                                }

                                if (themeList[j].length >= 12 && themeList[j][5] != null) {
                             
                                    String themeSRS = new String(themeList[j][5]);
                                    // currLayerSRS keeps the raw SRS string for the SRS comparison
                                    // and the transform call, while themeSRS may be replaced by
                                    // its EPSG form for the SRS and BoundingBox elements.
                                    currLayerSRS = new String(themeList[j][5]);   

                                    // convert SDO srid to standard EPSG code
                                    String epsgSRS = EPSG2SDO.NS_SDOtoEPSG(themeSRS);
                                    // The EPSG form is used only when the converter returns a
                                    // string starting with EPSG:; otherwise the raw SRS string is
                                    // written.
                                    if(epsgSRS != null && epsgSRS.startsWith("EPSG:")) themeSRS = epsgSRS;
                                    theLayerSRS = new SRS(themeSRS);

                                    // The bounds are passed in column order 6, 9, 7, 10, the same
                                    // order copied into oldBounds below.
                                    theBBox = new BoundingBox(themeSRS, themeList[j][6], themeList[j][9], themeList[j][7], 
                                                              themeList[j][10]);
                                    
                                    oldBounds[0] = themeList[j][6];
                                    oldBounds[1] = themeList[j][9];
                                    oldBounds[2] = themeList[j][7];
                                    oldBounds[3] = themeList[j][10];
                                   
                                    // Themes with missing or invalid bounds are skipped.
                                    float bboxMinX = 0;
                                    float bboxMinY = 0;
                                    float bboxMaxX = 0;
                                    float bboxMaxY = 0;
                                    
                                    // Example: bounds -10, 40, 5, 50 parse and pass the check
                                    // because -10 < 5 and 40 < 50; an unparsable number resets all
                                    // four to 0, which fails the check and omits the theme.
                                    try{
                                        bboxMinX = Float.valueOf(oldBounds[0]);
                                        bboxMinY = Float.valueOf(oldBounds[1]);
                                        bboxMaxX = Float.valueOf(oldBounds[2]);
                                        bboxMaxY = Float.valueOf(oldBounds[3]);
                                    } catch (NumberFormatException nfe) {
                                        // reset all bounds to 0
                                        bboxMaxY = 0;
                                        bboxMaxX = 0;
                                        bboxMinY = 0;
                                        bboxMinX = 0;
                                    }
                                    // Strict inequality also rejects a zero-width or zero-height
                                    // box and an inverted one.
                                    if(bboxMinX < bboxMaxX && bboxMinY < bboxMaxY) {
                                        foundThemeMetadata = true;
                                        theBBox.setResx(themeList[j][8]);
                                        theBBox.setResy(themeList[j][11]);

                                        aThemeLayer.setSRS(theLayerSRS);
                                        aThemeLayer.setBoundingBox(theBBox);
                                    } else {
                                        foundThemeMetadata = false;
                                    }
                                } else {
                                    foundThemeMetadata = false;
                                }
                                // Only here is the theme attached and its scale hint set; the SRS
                                // and BoundingBox were already set during the check above.
                                if (foundThemeMetadata) {
                                    if(theScaleHint != null) aThemeLayer.setScaleHint(theScaleHint);

                                    // Only the first theme that yields transformed bounds sets the
                                    // basemap extent, since later themes are not transformed once
                                    // validLatLonBounds is true; substring(4) drops the first four
                                    // characters, e.g. SDO:8307 is passed as 8307.
                                    if (!validLatLonBounds && currLayerSRS != null) {
                                        // only fetch Latlong bounds from DB for theme if it is specifed in db metadata.
                                        transformedBounds = WMSUtils.getLatLonBounds(theConnection, 
                                                                                     currLayerSRS.substring(4), 
                                                                                     oldBounds);
                                     
                                        // A failed transform leaves the basemap extent unchanged,
                                        // and the next theme with metadata tries again.
                                        if (transformedBounds == null) {
                                            validLatLonBounds = false;
                                        } else {
                                            // Indexes 0 to 3 of the returned array are written as
                                            // minx, miny, maxx, maxy, and concatenating with an
                                            // empty string turns each double into its decimal
                                            // text.
                                            theLatLonBoundingBox.setMinx(transformedBounds[0] + "");
                                            theLatLonBoundingBox.setMiny(transformedBounds[1] + "");
                                            theLatLonBoundingBox.setMaxx(transformedBounds[2] + "");
                                            theLatLonBoundingBox.setMaxy(transformedBounds[3] + "");
                                            validLatLonBounds = true;
                                        }
                                    }
                                
                                    // The first theme with metadata seeds prevLayerSRS; once a
                                    // different SRS appears, allLayersInSameSRS turns false and
                                    // the guard below keeps it false for the rest of the basemap,
                                    // e.g. themes in A, A, B give false while A, A give true.
                                    if (prevLayerSRS == null) {
                                        prevLayerSRS = currLayerSRS;
                                    }
                                    if (currLayerSRS != null && allLayersInSameSRS) {
                                        // Last layer's SRS becomes the basemap's SRS
                                        if (currLayerSRS.equals(prevLayerSRS)) {
                                            allLayersInSameSRS = true;
                                        } else {
                                            allLayersInSameSRS = false;
                                            prevLayerSRS = currLayerSRS;
                                        }
                                    }
                                    // set other layer attributes using wmsConf
                                    fillLayerAttributesFromWMSConfig(aThemeLayer, dsName, themeList[j][0], "theme", wmsConf);
                                    // Recording the name here keeps the theme from being listed
                                    // again among the leftover themes.
                                    thePredefinedThemes.put(themeList[j][0], themeList[j][0]);
                                    // add theme layer to the basemap layer
                                    aBaseMapLayer.setLayer(aThemeLayer);
                                } else {
                                    log.finest("Omitting theme " + themeList[j][0]);
                                }
                            } 

                            // When no theme had metadata, prevLayerSRS stays null and the basemap
                            // SRS element gets no text.
                            if (allLayersInSameSRS && prevLayerSRS != null) {
                                currLayerSRS = prevLayerSRS;
                                // All themes are in the same HOMOGENEOUS_SRS and themes specified. Set BaseMap SRS to that SRS
                                if (currLayerSRS.equalsIgnoreCase("SDO:8307"))
                                    theBasemapSRS.addData("EPSG:4326");
                                else if (currLayerSRS.equalsIgnoreCase("SDO:8265"))
                                    theBasemapSRS.addData("EPSG:4269");
                                else
                                    theBasemapSRS.addData(currLayerSRS);                                
                            }                            
                            
                            // Called after the themes are attached, with the basemap's own name
                            // and the type string basemap.
                            fillLayerAttributesFromWMSConfig(aBaseMapLayer, dsName, wmsBaseMapList[i], "basemap", wmsConf);
                            aDSLayer.setLayer(aBaseMapLayer);
                            log.finer("Added layer " + wmsBaseMapList[i]);
                        }
                    }                   

                    // get the remaining predefined themes that are not included in any basemaps
                    dsThemeList = server.listPredefinedThemesWithMetadata(dsName, true);
                    // A null result counts as zero themes.
                    numThemes = (dsThemeList == null ? 0 : dsThemeList.length);
                    for (int t = 0; t < numThemes; t++) {
                        double[] transformedBounds = null;
                        String[] oldBounds = new String[4];

                        String theThemeName = null;
                        String theStoredName = null;
                        
                        theThemeName = dsThemeList[t][0];
                        // Themes already recorded, whether from a basemap or from an earlier data
                        // source, are not listed again.
                        if(thePredefinedThemes.containsKey(theThemeName)) {
                            log.finest("Theme: " + theThemeName + " used in some basemap.");
                            continue;
                        }
                        
                        // Recorded before the layer is built, so a duplicate name later in the
                        // same list is skipped.
                        thePredefinedThemes.put(theThemeName, theThemeName);
                        
                        aThemeLayer = new Layer();
                        // use queryable="2" for not user clickable
                        aThemeLayer.setQueryable(2);
                        aThemeLayer.setName(new Name(theThemeName));
                        aThemeLayer.setTitle(new Title(theThemeName));
                        
                        // set default latlng extent to world
                        theLatLonBoundingBox = new LatLonBoundingBox("-180.0", "-90.0", "180.0", "90.0");
                        // These rows use a different layout from basemap themes: 1 SRS, 2, 5, 3
                        // and 6 the bounds, 4 and 7 the resolutions, 9 and 10 the scales; SRS,
                        // bounds and scale hint are set only when the row has exactly 14 entries.
                        currLayerSRS = dsThemeList[t][1];
                        if(dsThemeList[t].length == 14) {

                             String themeSRS = null;
                             // convert SDO srid to standard EPSG code
                             themeSRS = EPSG2SDO.NS_SDOtoEPSG(currLayerSRS);                           
                             // Unlike in the basemap loop, any non-empty converter result is used,
                             // not only one starting with EPSG:.
                             if(themeSRS == null || themeSRS.length() == 0) themeSRS = currLayerSRS;
                             
                             // With no SRS, the layer gets EPSG:4326, a world bounding box and
                             // fixed resolutions; oldBounds still takes the row's values, but no
                             // transform is attempted because currLayerSRS is null.
                             if (currLayerSRS == null) {
                                 // if no crs is given, default to wgs84 and use a default extent
                                 themeSRS = "EPSG:4326";
                                 theLayerSRS = new SRS(themeSRS);    // use wgs84 as default
                                 theBBox = new BoundingBox(themeSRS, "-180.0", "-90.0", "180.0", "90.0");
                             } else {
                                 theLayerSRS = new SRS(themeSRS);
                                 theBBox = new BoundingBox(themeSRS, dsThemeList[t][2], dsThemeList[t][5], 
                                                           dsThemeList[t][3], dsThemeList[t][6]);
                             }
                             
                             oldBounds[0] = dsThemeList[t][2];
                             oldBounds[1] = dsThemeList[t][5];
                             oldBounds[2] = dsThemeList[t][3];
                             oldBounds[3] = dsThemeList[t][6];
                             // BBox resolution, with a default when no crs is given
                             if (currLayerSRS == null) {
                                 theBBox.setResx("5.0E-6");
                                 theBBox.setResy("5.0E-6");
                             } else {
                                 theBBox.setResx(dsThemeList[t][4]);
                                 theBBox.setResy(dsThemeList[t][7]);
                             }
                             
                             aThemeLayer.setSRS(theLayerSRS);                        
                             // Attached before the transform below, which writes its results into
                             // this same object.
                             aThemeLayer.setLatLonBoundingBox(theLatLonBoundingBox);                                  
                             aThemeLayer.setBoundingBox(theBBox);
                             
                             String minScale = null;
                             String maxScale = null;

                             // Same defaults as for basemap themes: 300000000 for a missing
                             // minimum, 0 for a missing maximum.
                             if (dsThemeList[t][9] == null || dsThemeList[t][9].length() == 0) {
                                 minScale = "300000000";
                             } else {
                                 minScale = dsThemeList[t][9];
                             }

                             if (dsThemeList[t][10] == null || dsThemeList[t][10].length() == 0) {
                                 maxScale = "0";
                             } else {
                                 maxScale = dsThemeList[t][10];
                             }
                             
                             if (minScale != null || maxScale != null) {
                                 theScaleHint = new ScaleHint(maxScale, minScale);                        
                                 aThemeLayer.setScaleHint(theScaleHint);
                             }

                        } 
                        // The length check guards the substring(4) call, e.g. SDO:8307 passes
                        // 8307, while a string of four or fewer characters skips the transform and
                        // keeps the world extent.
                        if (currLayerSRS != null && currLayerSRS.length() > 4) {
                            // only fetch Latlong bounds from DB for theme if it is specifed in db metadata.
                            transformedBounds = WMSUtils.getLatLonBounds(theConnection, currLayerSRS.substring(4), oldBounds);
                            // On failure the theme keeps the world extent set above.
                            if (transformedBounds == null) {
                                validLatLonBounds = false;
                            } else {
                                theLatLonBoundingBox.setMinx(transformedBounds[0] + "");
                                theLatLonBoundingBox.setMiny(transformedBounds[1] + "");
                                theLatLonBoundingBox.setMaxx(transformedBounds[2] + "");
                                theLatLonBoundingBox.setMaxy(transformedBounds[3] + "");
                                validLatLonBounds = true;
                            }
                        } 
                        // set other layer attributes using wmsConf
                        fillLayerAttributesFromWMSConfig(aThemeLayer, dsName, dsThemeList[t][0], "theme", wmsConf);
                        // Leftover themes hang directly under the data source layer, beside its
                        // basemap layers.
                        aDSLayer.setLayer(aThemeLayer);                    
                    }
                    
                    // Add datasource layer to outmost layer
                    outerMostLayer.setLayer(aDSLayer);                    
                    
                    // Close the connection inside the datasource loop.
                    try {
                        // Closing per data source keeps at most one connection open at a time;
                        // nulling it afterwards leaves finally nothing to close if a later step
                        // throws before a new connection is obtained.
                        if (theConnection != null && !theConnection.isClosed()) {
                            theConnection.close();
                        }
                    } catch (Exception e)   {
                        // A failure while closing is logged and the loop continues with the next
                        // data source.
                        log.log(Level.SEVERE, e.getMessage(), e);    // catch exception when closing connection.
                    }
                    theConnection = null;
                    
                }   //end of for (int k = 0; k < numDS; k++) - datasources loop
            }   //end of if (dataSourceList == null) check

            // Set only after all layers are built; if anything above threw, this is skipped and
            // the error report replaces the output.
            capability_doc.setCapability(theCapability);

            // Printed and decoded with the same encoding name, so non-ASCII titles survive the
            // round trip into the String.
            capability_doc.print(baStream, "UTF8");
            theResultString = baStream.toString("UTF8");
            
            // replace the XML declaration with a UTF-8 one
            if (theResultString.indexOf("<?xml") >= 0) {
                int idx = theResultString.indexOf("?>");
                theResultString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + theResultString.substring(idx + 2);
            }
        } catch (InvalidContentException ice) {
            log.finer("InvalidContentException" + ice.getMessage());
            ice.printStackTrace();
            theResultString = ReportServiceException(baStream, ice);
        } catch (OMSException omse) {
            log.finer("OMSException:" + omse.getMessage());
            omse.printStackTrace();
            theResultString = ReportServiceException(baStream, omse);

        } catch (Exception e) {
            log.log(Level.FINER, e.getMessage(), e);
            e.printStackTrace();
            theResultString = ReportServiceException(baStream, e);
        } finally {
            // Covers the exception path, where the per-data-source close was not reached.
            try {
                if (theConnection != null && !theConnection.isClosed()) {
                    theConnection.close();
                }
            } catch (Exception ce) {
                log.log(Level.SEVERE, ce.getMessage(), ce);
            }
        }

        // The whole response, capabilities or error report, is logged at FINER.
        log.finer("returning:"+theResultString);
        log.info("Done with GetCapabilities.");
        
        return theResultString;
    }

    /**
     * Fills the Service section from WMSConfig fields read directly, writing each optional element
     * only when its field is non-null; its OnlineResource is the request URL without the question
     * mark added to the operation URLs.
     */
    private static void buildServiceTag(WMT_MS_Capabilities capability_doc, WMSConfig wmsConfig, 
                                        StringBuffer requestURL) throws InvalidContentException {
        Service theService = new Service();
        theService.setName(new Name(qualifiedServiceName));
        
        if(wmsConfig.title != null)
            theService.setTitle(new Title(wmsConfig.title));
        
        if(wmsConfig.abstractTxt != null)
            theService.setAbstract(new Abstract(wmsConfig.abstractTxt));
        
        // An empty keyword array adds no KeywordList; otherwise one Keyword is made per entry, in
        // array order.
        if(wmsConfig.keywordList != null && wmsConfig.keywordList.length > 0) {
            KeywordList kl = new KeywordList();
            for(int i=0; i < wmsConfig.keywordList.length; i++) {
                Keyword k = new Keyword(wmsConfig.keywordList[i]);
                kl.setKeyword(k);
            }
            theService.setKeywordList(kl);
        }
        
        if(requestURL != null) 
            theService.setOnlineResource(new OnlineResource(requestURL.toString()));

        // hasContactInfo gates the whole ContactInformation block; if it is true but every contact
        // field is null, an empty element is still written.
        if(wmsConfig.hasContactInfo) {
            ContactInformation ci = new ContactInformation();
            // The organization is nested inside ContactPersonPrimary, so it is dropped when no
            // contact person is configured.
            if(wmsConfig.contactPerson != null) {
                ContactPersonPrimary pm = new ContactPersonPrimary();
                pm.setContactPerson(new ContactPerson(wmsConfig.contactPerson));
                if(wmsConfig.contactOrg != null)
                    pm.setContactOrganization(new ContactOrganization(wmsConfig.contactOrg));
                ci.setContactPersonPrimary(pm);
            }
            if(wmsConfig.contactPosition != null)
                ci.setContactPosition(new ContactPosition(wmsConfig.contactPosition));
            // The address block depends on the city alone, so a configured street, state or
            // country without a city is not written.
            if(wmsConfig.contactAddressCity != null) {
                ContactAddress ca = new ContactAddress();
                if(wmsConfig.contactAddressType != null)
                    ca.setAddressType(new AddressType(wmsConfig.contactAddressType));
                if(wmsConfig.contactAddressAddress != null)
                    ca.setAddress(new Address(wmsConfig.contactAddressAddress));
                if(wmsConfig.contactAddressCity != null)
                    ca.setCity(new City(wmsConfig.contactAddressCity));
                if(wmsConfig.contactAddressState != null)
                    ca.setStateOrProvince(new StateOrProvince(wmsConfig.contactAddressState));
                if(wmsConfig.contactAddressPostCode != null)
                    ca.setPostCode(new PostCode(wmsConfig.contactAddressPostCode));
                if(wmsConfig.contactAddressCountry != null)
                    ca.setCountry(new Country(wmsConfig.contactAddressCountry));
                ci.setContactAddress(ca);
            }
            if(wmsConfig.contactPhone != null)
                ci.setContactVoiceTelephone(new ContactVoiceTelephone(wmsConfig.contactPhone));
            if(wmsConfig.contactFax != null)
                ci.setContactFacsimileTelephone(new ContactFacsimileTelephone(wmsConfig.contactFax));
            if(wmsConfig.contactEmail != null)
                ci.setContactElectronicMailAddress(new ContactElectronicMailAddress(wmsConfig.contactEmail));
            
            theService.setContactInformation(ci);
        }
        if(wmsConfig.fees != null)
            theService.setFees(new Fees(wmsConfig.fees));
        if(wmsConfig.accessConstraints != null)
            theService.setAccessConstraints(new AccessConstraints(wmsConfig.accessConstraints));        
        
        capability_doc.setService(theService);
    }

    /**
     * Turns an exception into a ServiceExceptionReport whose ServiceException holds the full stack
     * trace; if building or printing that report fails, a hand-built report carrying only the
     * exception message is returned instead.
     */
    private static String ReportServiceException(ByteArrayOutputStream out, Exception e) {
        String errorMsg = null;
        String theTrace = null;

        StringWriter theWriter = new StringWriter(1024);
        PrintWriter thePW = new PrintWriter(theWriter, true);

        try {
            e.printStackTrace(thePW);
            // Closing the PrintWriter flushes the trace into theWriter before its buffer is read.
            thePW.close();

            theTrace = theWriter.getBuffer().toString();

            ServiceExceptionReport theSrvcExcpRpt = null;
            ServiceException theSrvcException = null;
            /* Prepare XML Doc to return according to WMS 1.1.1 Spec */

            theSrvcExcpRpt = new ServiceExceptionReport();
            theSrvcException = new ServiceException();
            // A CDATA section keeps characters such as < and & in the trace from being parsed as
            // markup.
            theSrvcException.addCDATASection(theTrace);
            theSrvcExcpRpt.setServiceException(theSrvcException);
            // Reset first so that partial capabilities output already in the shared stream is
            // discarded.
            out.reset();
            theSrvcExcpRpt.print(out, "UTF-8");

            errorMsg = out.toString("UTF-8");
        } catch (Exception ex) {
            errorMsg = 
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n" + 
                    "<ServiceExceptionReport version=\"1.1.1\" >\n" + "<ServiceException>\n" + e.getMessage() + 
                    "\n" + "</ServiceException>\n" + "</ServiceExceptionReport>\n";
        }

        return errorMsg;
    }
    
    /**
     * Called for every basemap layer and every theme layer placed in the document, with the data
     * source name, the basemap or theme name, and the type string basemap or theme.
     */
    private static void fillLayerAttributesFromWMSConfig(Layer layer, String dsName, String metadataName, String metadataType, WMSConfig config) {
    }
}
