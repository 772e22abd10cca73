/*
 * Builds the capabilities XML for the 1.1.1-style map service interface, and the XML exception
 * report that replaces it when something fails. GetCapabilities reads the requested version and
 * fills a JAXB object tree. The tree holds the service description, the advertised operations and
 * a nested layer tree: an outer layer, then one layer per public data source with its basemaps,
 * their themes and any standalone themes. The tree is then marshalled to a string. buildServiceTag
 * and fillLayerAttributesFromWMSConfig decorate parts of the tree from the configuration, and
 * addExtraBoundingBoxToLayer adds reprojected boxes using convertSRIDstringToIntSDO. Errors raised
 * during the layer build and marshalling are returned as reports from ReportServiceException.
 */
package oracle.lbs.webmapserver.v111;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.lbs.mapserver.MapServer;
import oracle.lbs.mapserver.core.WMSConfig;
import oracle.lbs.mapserver.core.WMSLayerAttributes;
import oracle.lbs.webmapserver.WMSBundle;
import oracle.lbs.webmapserver.WMSUtils;
import oracle.lbs.webmapserver.v111.jaxb.Attribution;
import oracle.lbs.webmapserver.v111.jaxb.AuthorityURL;
import oracle.lbs.webmapserver.v111.jaxb.BoundingBox;
import oracle.lbs.webmapserver.v111.jaxb.Capability;
import oracle.lbs.webmapserver.v111.jaxb.ContactAddress;
import oracle.lbs.webmapserver.v111.jaxb.ContactInformation;
import oracle.lbs.webmapserver.v111.jaxb.ContactPersonPrimary;
import oracle.lbs.webmapserver.v111.jaxb.DCPType;
import oracle.lbs.webmapserver.v111.jaxb.DataURL;
import oracle.lbs.webmapserver.v111.jaxb.FeatureListURL;
import oracle.lbs.webmapserver.v111.jaxb.Format;
import oracle.lbs.webmapserver.v111.jaxb.Get;
import oracle.lbs.webmapserver.v111.jaxb.GetCapabilities;
import oracle.lbs.webmapserver.v111.jaxb.GetFeatureInfo;
import oracle.lbs.webmapserver.v111.jaxb.GetMap;
import oracle.lbs.webmapserver.v111.jaxb.HTTP;
import oracle.lbs.webmapserver.v111.jaxb.Identifier;
import oracle.lbs.webmapserver.v111.jaxb.Keyword;
import oracle.lbs.webmapserver.v111.jaxb.KeywordList;
import oracle.lbs.webmapserver.v111.jaxb.LatLonBoundingBox;
import oracle.lbs.webmapserver.v111.jaxb.Layer;
import oracle.lbs.webmapserver.v111.jaxb.LegendURL;
import oracle.lbs.webmapserver.v111.jaxb.LogoURL;
import oracle.lbs.webmapserver.v111.jaxb.MetadataURL;
import oracle.lbs.webmapserver.v111.jaxb.OnlineResource;
import oracle.lbs.webmapserver.v111.jaxb.Post;
import oracle.lbs.webmapserver.v111.jaxb.Request;
import oracle.lbs.webmapserver.v111.jaxb.SRS;
import oracle.lbs.webmapserver.v111.jaxb.ScaleHint;
import oracle.lbs.webmapserver.v111.jaxb.Service;
import oracle.lbs.webmapserver.v111.jaxb.ServiceExceptionReport;
import oracle.lbs.webmapserver.v111.jaxb.ServiceExceptionType;
import oracle.lbs.webmapserver.v111.jaxb.Style;
import oracle.lbs.webmapserver.v111.jaxb.StyleSheetURL;
import oracle.lbs.webmapserver.v111.jaxb.StyleURL;
import oracle.lbs.webmapserver.v111.jaxb.WMTMSCapabilities;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.StringOutputStream;
import oracle.sdovis.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * All members are static, and the shown code never writes to the static fields, so each call
 * builds its own independent object tree.
 */
public class WMSCapabilities_111 {

    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

    /**
     * Name of the request element whose version attribute chooses the version reported back.
     */
    private static final String WMS_CAPABILITIES_REQUEST = "wms_capabilities_request";

    static String serviceName = "WMS";
    /**
     * Written as the Service Name by buildServiceTag in every response, with or without a
     * configuration.
     */
    static String qualifiedServiceName = "OGC:WMS";

    /**
     * Returns either the capabilities XML or, on failure, a ServiceExceptionReport string; errors
     * raised in the layer build or marshalling are caught rather than thrown. requestURL is the
     * base address advertised for every operation, and a configured request URL replaces it.
     * wmsConf may be null, in which case no data source filtering, layer attributes or contact
     * details are applied.
     */
    public final static String GetCapabilities(Document xmlreqDoc, 
                                               MapServer server,
                                               StringBuffer requestURL, 
                                               WMSConfig wmsConf) {
        Node theRoot = null;
        NamedNodeMap theAttributes = null;
        // Default used when the request has no such element or the element has no version
        // attribute.
        String theVersion = "1.1.1";

        // item(0) yields null when the element is absent, and the null check then keeps the
        // default version.
        theRoot = 
                xmlreqDoc.getElementsByTagName(WMS_CAPABILITIES_REQUEST).item(0);
        if (theRoot != null) {
            theAttributes = theRoot.getAttributes();
            if (theAttributes != null) {
                Node versionNode = theAttributes.getNamedItem("version");
                if (versionNode != null)
                    theVersion = versionNode.getNodeValue();
            }
        }

        // Only the three listed versions are served; any other, e.g. "1.3.0", gets this fixed
        // report at once, before the server is queried.
        if (!(theVersion.equals("1.0.0") || theVersion.equals("1.1.0") || 
              theVersion.equals("1.1.1")))
            return 
"<?xml version='1.0' encoding=\"UTF-8\"?>\n"+
"<ServiceExceptionReport version=\"1.1.1\"\n"+
"      xmlns=\"http://www.opengis.net/ogc\"\n"+
"      xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"+
"      xsi:schemaLocation=\"http://www.opengis.net/ogc\n"+
"      http://schemas.opengis.net/wms/1.1.1/OGC-exception.xsd\">\n" +
"  <ServiceException>\n"+
"     Invalid version number (must be 1.1.1 or previous version).\n"+
"  </ServiceException>\n"+
"</ServiceExceptionReport>";

        // The root echoes the requested version, so a 1.0.0 request is answered with version 1.0.0
        // in the same 1.1.1-shaped structure.
        WMTMSCapabilities wmscap = new WMTMSCapabilities();
        wmscap.setVersion(theVersion);

        Service service = new Service();
        Capability capability = new Capability();

        wmscap.setService(service);
        wmscap.setCapability(capability);

        String serviceTitle = "WMS 1.1 interface for OracleFMW MapViewer";
        // Configured values win: a non-null configured request URL replaces the passed buffer.
        // That replacement is then used both for the Service element and for every operation
        // address.
        if (wmsConf != null) {
            if (wmsConf.getTitle() != null)
                serviceTitle = wmsConf.getTitle();
            if (wmsConf.getRequestUrl() != null)
                requestURL = new StringBuffer(wmsConf.getRequestUrl());
        }
        log.finer("requestURL: " + requestURL);

        // Runs after the URL override above, so the Service OnlineResource matches the operation
        // addresses built next.
        buildServiceTag(service, wmsConf, requestURL);

        // Request gathers the three operations, GetCapabilities, GetMap and GetFeatureInfo, each
        // with its formats and access points.
        Request req = new Request();
        capability.setRequest(req);

        GetCapabilities getcapOT = new GetCapabilities();
        Format ftcap = new Format();
        ftcap.setvalue("text/xml");
        getcapOT.getFormat().add(ftcap);

        // GET and POST get separate OnlineResource objects with the same address, ending in "?" so
        // that query parameters can follow directly.
        OnlineResource orget = new OnlineResource();
        orget.setXlinkHref(new String(requestURL) + "?");
        OnlineResource orpost = new OnlineResource();
        orpost.setXlinkHref(new String(requestURL) + "?");
        Get httpget = new Get();
        httpget.setOnlineResource(orget);
        Post httppost = new Post();
        httppost.setOnlineResource(orpost);
        HTTP http = new HTTP();
        http.getGetOrPost().add(httpget);
        http.getGetOrPost().add(httppost);
        
        // This single DCPType instance is added to GetCapabilities, GetMap and GetFeatureInfo
        // alike, so all three advertise the same GET and POST address; changing it here changes
        // all three.
        DCPType dcptype = new DCPType();
        dcptype.setHTTP(http);
        getcapOT.getDCPType().add(dcptype);
        req.setGetCapabilities(getcapOT);

        // The GetMap formats are a fixed list written into every response; they are not read from
        // the configuration.
        GetMap getmapOT = new GetMap();
        Format gifFT = new Format();
        gifFT.setvalue("image/gif");
        getmapOT.getFormat().add(gifFT);
        Format jpegFT = new Format();
        jpegFT.setvalue("image/jpeg");
        getmapOT.getFormat().add(jpegFT);
        Format pngFT = new Format();
        pngFT.setvalue("image/png");
        getmapOT.getFormat().add(pngFT);
        Format png8FT = new Format();
        png8FT.setvalue("image/png8");
        getmapOT.getFormat().add(png8FT);
        Format svgFT = new Format();
        svgFT.setvalue("image/svg+xml");
        getmapOT.getFormat().add(svgFT);
        getmapOT.getDCPType().add(dcptype);
        req.setGetMap(getmapOT);
        // GetFeatureInfo advertises text/xml only and shares the DCPType built above.
        GetFeatureInfo getfinfoOT = new GetFeatureInfo();
        Format giFT = new Format();
        giFT.setvalue("text/xml");
        getfinfoOT.getFormat().add(giFT);
        getfinfoOT.getDCPType().add(dcptype);
        req.setGetFeatureInfo(getfinfoOT);
        
        // Fully qualified because this JAXB class named Exception would otherwise clash with
        // java.lang.Exception, which the catch blocks below use.
        oracle.lbs.webmapserver.v111.jaxb.Exception excp = new oracle.lbs.webmapserver.v111.jaxb.Exception();
        capability.setException(excp);

        // Exception formats offered to clients, in this order: XML, INIMAGE and BLANK.
        Format xmlFT = new Format();
        xmlFT.setvalue("XML");
        excp.getFormat().add(xmlFT);

        Format inigFT = new Format();
        inigFT.setvalue("INIMAGE");
        excp.getFormat().add(inigFT);
        Format blkFT = new Format();
        blkFT.setvalue("BLANK");
        excp.getFormat().add(blkFT);

        log.finer("Building datasource, basemap and themes list");
        
        String[] dataSourceList = null;
        //construct outer layer
        String outerLayerTitle = null;
        String outerLayerNoDataSources = null;
        // Both titles come from the message bundle; the second replaces the first when no data
        // sources are found.
        outerLayerTitle = WMSBundle.getMsg("MAPVIEWER-04521"); 
        outerLayerNoDataSources = WMSBundle.getMsg("MAPVIEWER-04522"); 
        
        // Per-basemap state: allLayersInSameSRS, prevLayerSRS and currLayerSRS track whether every
        // kept theme shares one SRS. validLatLonBounds records whether a theme's bounds have
        // already been transformed into the basemap's LatLonBoundingBox.
        boolean allLayersInSameSRS = true;
        boolean validLatLonBounds = false;
        boolean foundThemeMetadata=false;
        String theResultString = null;
        // Holds the connection of the data source being processed; it is closed when the next data
        // source starts and, for the last one, in the finally block.
        Connection theConnection = null;
        String prevLayerSRS = null;
        String currLayerSRS = null;
        String layerSRSVal = null;

        // Used as a set of emitted theme names, with key and value both the name. It is filled
        // across all data sources and never cleared. A name emitted for one data source therefore
        // suppresses a standalone theme of the same name in any later data source.
        HashMap thePredefinedThemes = new HashMap(100);  

        //define mbr's
        BoundingBox theBBox = null;
        //LatLonBoundingBox is limited to the lat/lon range
        LatLonBoundingBox theLatLonBoundingBox = null;

        try {
            
            // Called inside the try, so a server failure here becomes a service exception report
            // instead of an escaping exception.
            dataSourceList = server.listDataSourceNames();

            // The outermost layer spans the full EPSG:4326 range, -180..180 by -90..90, and is the
            // parent of every data source layer; no Name is set on it.
            Layer outerMostLayer = new Layer();  
            outerMostLayer.setTitle(outerLayerTitle);

            //SRS for the outer-most layer
            SRS srs4326 = new SRS();  
            srs4326.setvalue("EPSG:4326");
            outerMostLayer.getSRS().add(srs4326);

            //MBR for the outer-most layer
            BoundingBox outbbox = new BoundingBox();
            outbbox.setSRS("EPSG:4326");
            outbbox.setMinx("-180.");
            outbbox.setMiny("-90.");
            outbbox.setMaxx("180.");
            outbbox.setMaxy("90.");
            outerMostLayer.getBoundingBox().add(outbbox);

            // Attached before the data sources are read, so the outer layer is in the tree even
            // when the list turns out to be empty.
            capability.setLayer(outerMostLayer);

            
            // With no data sources the response still contains the outer layer, retitled with the
            // second bundle message.
            if (dataSourceList == null || dataSourceList.length == 0) {
                outerMostLayer.setTitle(outerLayerNoDataSources);
                log.finer("No data source list returned");
            } else  {

                //use an arraylist here to get alpabetized list of datasources
                int numDS = dataSourceList.length;
                // Sorting a copy gives alphabetical order, e.g. [roads, base, admin] becomes
                // [admin, base, roads]. numDS keeps the original length, which still matches
                // because nothing is dropped.
                ArrayList<String> dsArray = new ArrayList<String>();
                for (int i=0; i<numDS; i++) { 
                   dsArray.add(dataSourceList[i]); 
                }
                Collections.sort(dsArray);
                dataSourceList = 
                        (String[])dsArray.toArray(new String[dsArray.size()]);

                //dataSourceList is the list of datasources available on MapViewer
                //wmsConf.getPublicDatasources is the list of datasources for WMS public access;
                //when that list is given, only the datasources named in it are included in the response
                String[] pubDsrcs = null;
                if (wmsConf != null) {
                    pubDsrcs = wmsConf.getPublicDatasources();
                }

                // These arrays and counters are reassigned per data source and basemap; they are
                // declared here only so the loops can share them.
                String[] wmsBaseMapList = null;
                String[][] dsThemeList=(String[][])null;
                String[][] themeList=(String[][])null;
                int totalNumThemes = 0;
                int numMaps = 0;
                int numThemes = 0;
                int numThemesNotInBasemaps = 0;

                //Now we know how many datasources there are
                //For each datasource, get the list of 
                //the basemaps and predefined themes
                for (int k=0; k<numDS; k++) {
                    DataSourceI theDS = null;
                    String dsName = dataSourceList[k];
                    //check if this is public, ignore it if not
                    boolean ispublic = true;
                    // A null or empty public list makes every data source public. Matching is
                    // case-insensitive, so "Roads" matches a listed "roads".
                    if (pubDsrcs != null && pubDsrcs.length > 0) {
                        boolean listed = false;
                        for (int d=0; d<pubDsrcs.length; d++) {
                            if (dsName.equalsIgnoreCase(pubDsrcs[d])) {
                                listed = true;
                                break;
                            }
                        }
                        if (!listed) ispublic = false;
                    }
                    
                    if (ispublic) {
                        // One layer is created per public data source. It is added to the outer
                        // layer only after its basemaps and standalone themes have been appended
                        // to it.
                        Layer aDSLayer = new Layer();
                        //the SRS is unknown now... The datasource (layer) comprises a number of 
                        //basemaps and themes that might all have different SRS'.
                        aDSLayer.setTitle("Datasource " + dsName);

                        log.finer("Datasource: " + dsName);

                        //Get a list of base maps for the current dataSource
                        wmsBaseMapList = server.listMaps(dsName);
                        // The previous data source's connection is closed before a new one is
                        // taken, so at most one is held at a time; close failures are logged and
                        // ignored.
                        if (theConnection != null) {
                            try {
                                theConnection.close();
                            }
                            catch (Exception ce) {
                                log.log(Level.SEVERE, ce.getMessage(), ce);
                            }
                            theConnection = null;
                        }
                        // Only database-backed data sources supply a connection; for any other
                        // kind, null is what the lat/lon transformation calls receive.
                        theDS = DSManager.get(dsName);
                        if (theDS instanceof DBDataSource) {
                            theConnection = ((DBDataSource)theDS).getConnection(); 
                        }
                        else {
                            theConnection = null;
                        }

                        // A data source without basemaps skips straight to the standalone theme
                        // pass below.
                        if ((wmsBaseMapList != null) && (wmsBaseMapList.length > 0)) {
                            //existing base maps list for the current data source

                            numMaps = wmsBaseMapList.length;
                            log.finer("Num base maps = " + numMaps);

                            //use an arraylist here to get alpabetized list of base maps
                            ArrayList<String> bmArray = new ArrayList<String>();
                            for (int i=0; i<numMaps; i++) { 
                               bmArray.add(wmsBaseMapList[i]); 
                            }
                            Collections.sort(bmArray);
                            wmsBaseMapList = 
                                    (String[])bmArray.toArray(new String[bmArray.size()]);


                            //iterate through each basemap
                            for (int i=0; i<numMaps; i++) {

                                // Created fresh for each basemap: oldBounds holds the source-SRS
                                // minx, miny, maxx and maxy strings passed to the lat/lon
                                // transformation.
                                double[] transformedBounds = (double[])null; 
                                String[] oldBounds = new String[4]; 

                                Layer aBaseMapLayer = new Layer();
                                // Reset for each basemap, so the same-SRS check covers only this
                                // basemap's kept themes.
                                allLayersInSameSRS = true;
                                prevLayerSRS = null;
                                currLayerSRS = null;
                                aBaseMapLayer.setName(wmsBaseMapList[i]);
                                aBaseMapLayer.setTitle("Basemap "+wmsBaseMapList[i]);

                                // assume min/max long/lat ranges to get around
                                // problems with non-geodetic projections, where
                                // min/max long/lat bounding box may not be meaningful
                                //
                                //LatLonBoundingBox is limited to the lat/lon range
                                theLatLonBoundingBox = new LatLonBoundingBox();
                                theLatLonBoundingBox.setMinx("-180.");
                                theLatLonBoundingBox.setMaxx("180.");
                                theLatLonBoundingBox.setMiny("-90.");
                                theLatLonBoundingBox.setMaxy("90.");
                                // Attached before the theme loop. The loop may later overwrite its
                                // four values in place with transformed bounds, and the basemap
                                // sees that change through this same object.
                                aBaseMapLayer.setLatLonBoundingBox(theLatLonBoundingBox);

                                // Get the themes that comprise each basemap 
                                themeList =
                                    server.listPredefinedThemesScales(dsName, wmsBaseMapList[i]);

                                // Each row is one theme. Rows shorter than 12 columns, or with no
                                // SRS column value, are treated as lacking metadata and are
                                // omitted.
                                numThemes = themeList.length;
                                log.finer("Num Themes for basemap "+
                                          wmsBaseMapList[i] +" = " + numThemes);
                                // Reset per basemap, so only the first kept theme whose bounds
                                // transform successfully supplies the basemap's lat/lon box.
                                validLatLonBounds = false;
                                for (int j = 0; j < numThemes; j++) {

                                    foundThemeMetadata=false;
                                    Layer aThemeLayer = new Layer();
                                    
                                    //set default values for layer, in case it is no
                                    //in the config file
                                    aThemeLayer.setQueryable("1");
                                    
                                    // Name and title are both the theme name. The configuration
                                    // may later add an abstract, keywords and flags, and may
                                    // override the queryable default set above.
                                    aThemeLayer.setName(themeList[j][0]);
                                    aThemeLayer.setTitle(themeList[j][0]);

                                    // Set min/max scales

                                    String minScale = null;
                                    String maxScale = null;
                                    // Empty strings count as absent, so a theme with "" for both
                                    // scales gets no ScaleHint.
                                    if ((themeList[j][1] != null) && 
                                        (themeList[j][1].length() != 0)) {
                                        minScale = themeList[j][1];
                                    }

                                    if ((themeList[j][2] != null) && 
                                        (themeList[j][2].length() != 0)) {
                                        maxScale = themeList[j][2];
                                    }

                                    
                                    ScaleHint theScaleHint = null;
                                    // The hint receives column 1 as its max and column 2 as its
                                    // min. It is attached only if the theme passes the bounds
                                    // check below.
                                    if (minScale != null || maxScale != null) {
                                      theScaleHint = new ScaleHint();
                                      theScaleHint.setMax(minScale);
                                      theScaleHint.setMin(maxScale);
                                    }

                                    // theme entry columns used here:
                                    //0: name, 1/2: min/max scale, 5: SRS,
                                    //6/7: minx/maxx, 8: x resolution,
                                    //9/10: miny/maxy, 11: y resolution
                                    if ((themeList[j].length >= 12) && (themeList[j][5] != null)) {                

                                        // themeSRS is what the response shows and may become an
                                        // EPSG code. currLayerSRS keeps the original form for the
                                        // same-SRS check and for the lat/lon transformation, which
                                        // drops its first four characters.
                                        String themeSRS = new String(themeList[j][5]);
                                        currLayerSRS = new String(themeList[j][5]);

                                        //use the EPSG code when one is known
                                        String epsgSRS = EPSG2SDO.NS_SDOtoEPSG(themeSRS);
                                        // The conversion result is used only if it starts with
                                        // "EPSG:"; otherwise the original SRS text is written
                                        // unchanged.
                                        if (epsgSRS != null && 
                                            epsgSRS.startsWith("EPSG:"))
                                          themeSRS = epsgSRS;

                                        // The box keeps the raw strings from the row in minx,
                                        // miny, maxx, maxy order; the same four strings are copied
                                        // into oldBounds for the transformation.
                                        theBBox = new BoundingBox();
                                        SRS boxSRS = new SRS();
                                        boxSRS.setvalue(themeSRS);
                                        theBBox.setMinx(themeList[j][6]);
                                        theBBox.setMiny(themeList[j][9]);
                                        theBBox.setMaxx(themeList[j][7]);
                                        theBBox.setMaxy(themeList[j][10]);
                                        theBBox.setSRS(themeSRS);
                                                
                                        oldBounds[0] = themeList[j][6];
                                        oldBounds[1] = themeList[j][9];
                                        oldBounds[2] = themeList[j][7];
                                        oldBounds[3] = themeList[j][10];

                                        float bboxMinX = 0;
                                        float bboxMinY = 0;
                                        float bboxMaxX = 0;
                                        float bboxMaxY = 0;
                                                
                                        // Parsing serves only the validity test; the box keeps the
                                        // original strings. Any unparsable value sets all four to
                                        // zero, which fails the test below and drops the theme.
                                        try {
                                            bboxMinX = (Float.valueOf(oldBounds[0])).floatValue();
                                            bboxMinY = (Float.valueOf(oldBounds[1])).floatValue();
                                            bboxMaxX = (Float.valueOf(oldBounds[2])).floatValue();
                                            bboxMaxY = (Float.valueOf(oldBounds[3])).floatValue();
                                        }
                                        catch (NumberFormatException nfe) {
                                            bboxMinX = bboxMinY = bboxMaxX = bboxMaxY = 0;
                                        }

                                        // A box must have positive width and height.
                                        // "-10","0","10","5" passes, while "5","0","5","5", where
                                        // minx equals maxx, fails and the theme is left out of the
                                        // response.
                                        if (!((bboxMinX < bboxMaxX) && (bboxMinY < bboxMaxY))) {
                                            foundThemeMetadata=false;
                                        }
                                        else {
                                            foundThemeMetadata=true;
                                            // Only a valid box receives its resolutions and adds
                                            // its SRS and bounding box to the layer, so the later
                                            // steps can count on both lists holding this entry.
                                            theBBox.setResx(themeList[j][8]);
                                            theBBox.setResy(themeList[j][11]);
                                            
                                            //set the layer's SRS list
                                            aThemeLayer.getSRS().add(boxSRS);
                                            //set the layer's BoundingBox list
                                            aThemeLayer.getBoundingBox().add(theBBox);
                                        }
                                    }
                                    else {
                                        foundThemeMetadata=false;
                                    }

                                    // A theme without usable metadata is logged at finest level
                                    // and not recorded as emitted, so a standalone theme of the
                                    // same name may still appear later.
                                    if(foundThemeMetadata) {

                                        // Set the min/max scale range for the current theme
                                        if(theScaleHint != null)
                                            aThemeLayer.setScaleHint(theScaleHint);

                                        // substring(4) drops a four-character prefix, e.g.
                                        // "SDO:8307" passes "8307". A null result keeps the
                                        // default world box and lets a later theme in this basemap
                                        // try again.
                                        if (!validLatLonBounds && currLayerSRS != null) {
                                          transformedBounds = 
                                                  WMSUtils.getLatLonBounds(theConnection, 
                                                                           currLayerSRS.substring(4), 
                                                                           oldBounds);
                                          if (transformedBounds == null) {
                                            validLatLonBounds = false;
                                          }
                                          else {
                                            theLatLonBoundingBox.setMinx(transformedBounds[0]+"");
                                            theLatLonBoundingBox.setMiny(transformedBounds[1]+"");
                                            theLatLonBoundingBox.setMaxx(transformedBounds[2]+"");
                                            theLatLonBoundingBox.setMaxy(transformedBounds[3]+"");
                                            validLatLonBounds=true;
                                          }
                                        }

                                        //Are all the themes in the current basemap in the
                                        //same SRS?
                                        if (prevLayerSRS == null) prevLayerSRS=currLayerSRS;
                                        // Example: themes in SDO:8307 and then SDO:8307 keep the
                                        // flag true. A third theme in SDO:8265 sets it false, and
                                        // it stays false for the rest of this basemap because the
                                        // check is skipped once the flag is false.
                                        if (currLayerSRS != null && allLayersInSameSRS) {
                                          if (currLayerSRS.equals(prevLayerSRS)) allLayersInSameSRS = true;
                                          else {
                                            allLayersInSameSRS = false;
                                            prevLayerSRS=currLayerSRS;
                                          } 
                                        }


                                        // Must run before addExtraBoundingBoxToLayer. It can
                                        // append configured SRS entries to the layer, and those
                                        // entries are what the extra bounding boxes are computed
                                        // for.
                                        fillLayerAttributesFromWMSConfig(aThemeLayer,
                                                                         dsName, "theme",
                                                                         wmsConf);
                                        // theBBox is this theme's own box, set in the valid branch
                                        // above, and serves as the source for every reprojected
                                        // box.
                                        addExtraBoundingBoxToLayer(dsName, 
                                                                   aThemeLayer,
                                                                   theBBox);

                                        //Keep track of predefined theme names
                                        //so we don't generate redundant entries in
                                        //the themes list
                                        thePredefinedThemes.put(themeList[j][0],themeList[j][0]);
                                        // Kept themes become children of the basemap in the order
                                        // the server listed them; only the basemaps themselves
                                        // were sorted.
                                        aBaseMapLayer.getLayer().add(aThemeLayer);
                                    } else {
                                        log.finest("Omitting theme " + themeList[j][0]);
                                    }
                                } // for each theme

                                //add the (first) theme SRS to the basemap layer
                                if (allLayersInSameSRS && prevLayerSRS != null) {
                                  // The basemap gets an SRS only when every kept theme shared one.
                                  // SDO:8307 is written as EPSG:4326 and SDO:8265 as EPSG:4269,
                                  // compared case-insensitively; any other value is copied as is.
                                  // With no kept theme, prevLayerSRS is null and no SRS is added.
                                  currLayerSRS = prevLayerSRS;
                                  if (currLayerSRS.equalsIgnoreCase("SDO:8307")) {
                                    SRS ep4326 = new SRS();
                                    ep4326.setvalue("EPSG:4326");
                                    aBaseMapLayer.getSRS().add(ep4326);
                                  }
                                  else if (currLayerSRS.equalsIgnoreCase("SDO:8265")) {
                                    SRS ep4269 = new SRS();
                                    ep4269.setvalue("EPSG:4269");
                                    aBaseMapLayer.getSRS().add(ep4269);
                                  }
                                  else {
                                    SRS curSRS = new SRS();
                                    curSRS.setvalue(currLayerSRS);
                                    aBaseMapLayer.getSRS().add(curSRS);
                                  }
                                }
                                // Basemap attributes are looked up with type "basemap" rather than
                                // "theme". Basemaps get no extra bounding boxes.
                                fillLayerAttributesFromWMSConfig(aBaseMapLayer,
                                                                 dsName, "basemap",
                                                                 wmsConf);
                                // The basemap is added even if all of its themes were omitted, so
                                // every listed basemap appears by name.
                                aDSLayer.getLayer().add(aBaseMapLayer);
                                
                                log.finer("Added layer "+wmsBaseMapList[i]);
                            } // for each basemap

                        } // if there exists any base maps within a map service


                        // Second pass over the data source: themes not yet emitted are added as
                        // direct children of the data source layer, after all of its basemaps.
                        dsThemeList=
                            server.listPredefinedThemesWithMetadata(dsName, true);

                        // A null list is treated as empty, so the loop body never runs.
                        numThemes = (dsThemeList == null)?0:dsThemeList.length;
                                                                                
                        for (int t = 0; t < numThemes; t++) {
                            String theThemeName = null;
                            String theStoredName = null;
                            double[] transformedBounds = (double[])null;

                            String[] oldBounds = new String[4];
                            theThemeName = dsThemeList[t][0];
                            // The lookup spans all data sources processed so far, not only the
                            // current one.
                            if (thePredefinedThemes.containsKey(theThemeName)) {
                                log.finest("Theme: "+theThemeName+" used in some basemap.");
                            }
                            else {
                                //add the theme
                                thePredefinedThemes.put(theThemeName,theThemeName);
                                //add a new layer
                                Layer aThemeLayer = new Layer();
                                aThemeLayer.setQueryable("1");
                                aThemeLayer.setName(theThemeName);
                                aThemeLayer.setTitle(theThemeName);


                                // assume min/max long/lat range
                                //LatLonBoundingBox is limited to the lat/lon range
                                theLatLonBoundingBox = new LatLonBoundingBox();
                                // A new world-extent box is made for each theme. It is attached to
                                // the layer only in the 14-column branch below, but the
                                // transformation step can still write into it.
                                theLatLonBoundingBox.setMinx("-180.");
                                theLatLonBoundingBox.setMaxx("180.");
                                theLatLonBoundingBox.setMiny("-90.");
                                theLatLonBoundingBox.setMaxy("90.");


                                // theme entry columns used here:
                                //0: name, 1: SRS, 2/3: minx/maxx, 4: x resolution,
                                //5/6: miny/maxy, 7: y resolution, 9/10: min/max scale
                                currLayerSRS = dsThemeList[t][1];
                                // A missing SRS defaults to SDO:8307, which the lat/lon step below
                                // then treats as "8307".
                                if (currLayerSRS == null)
                                  currLayerSRS = "SDO:8307"; //default
                                
                                // Stays null for rows whose length is not exactly 14.
                                // addExtraBoundingBoxToLayer then returns without change, and the
                                // layer gets no SRS or bounding box from this pass.
                                theBBox = null;
                                if ( dsThemeList[t].length == 14 ) {
                                  String themeSRS = null; 
                                    // Unlike the basemap pass, any non-empty conversion result is
                                    // used, not only one that starts with "EPSG:".
                                    themeSRS = EPSG2SDO.NS_SDOtoEPSG(currLayerSRS);
                                    if (themeSRS == null || themeSRS.length() == 0)
                                        themeSRS = currLayerSRS;
                                        
                                    theBBox = new BoundingBox();
                                    SRS thSRS = new SRS();
                                    thSRS.setvalue(themeSRS);
                                    // Each missing bound falls back to the world extent, both as a
                                    // number for the box and as a string for oldBounds. A bound
                                    // that is present but not numeric makes parseDouble throw
                                    // NumberFormatException. That exception reaches the outer
                                    // catch and turns the whole response into a service exception
                                    // report.
                                    double minx=-180.0;
                                    oldBounds[0] = "-180.0";
                                    if((dsThemeList[t][2] != null)) {
                                      minx=(Double.parseDouble(dsThemeList[t][2]));
                                      oldBounds[0]=dsThemeList[t][2];
                                    }
                                    double miny=-90.0;
                                    oldBounds[1] = "-90.0";
                                    if((dsThemeList[t][5] != null)) {
                                      miny=(Double.parseDouble(dsThemeList[t][5]));
                                      oldBounds[1]=dsThemeList[t][5];
                                    }
                                    double maxx=180.0;
                                    oldBounds[2] = "180.0";                            
                                    if((dsThemeList[t][3] != null)) {
                                      maxx=(Double.parseDouble(dsThemeList[t][3]));
                                      oldBounds[2]=dsThemeList[t][3];
                                    }
                                    double maxy=90.0;
                                    oldBounds[3] = "90.0";                            
                                    if((dsThemeList[t][6] != null)) {
                                      maxy=(Double.parseDouble(dsThemeList[t][6]));
                                      oldBounds[3]=dsThemeList[t][6];
                                    }
                                    // The box receives the reformatted doubles, e.g. "10" becomes
                                    // "10.0", whereas oldBounds keeps the original strings.
                                    theBBox.setMinx(minx+"");
                                    theBBox.setMiny(miny+"");
                                    theBBox.setMaxx(maxx+"");
                                    theBBox.setMaxy(maxy+"");
                                    theBBox.setSRS(themeSRS); 
                                                
                                    // A missing resolution falls back to a fixed default string.
                                    if((dsThemeList[t][4] != null))
                                        theBBox.setResx(dsThemeList[t][4]+""); 
                                    else theBBox.setResx("0.0000005");
                                                        
                                    if((dsThemeList[t][7] != null))
                                        theBBox.setResy(dsThemeList[t][7]+""); 
                                    else
                                        theBBox.setResy("0.0000005");
                                    //add as layer srs, layer latlonbbox and layer mbr

                                    //set the layer's SRS list
                                    aThemeLayer.getSRS().add(thSRS);
                                    //set the layer's LatLonBoundingBox list
                                    aThemeLayer.setLatLonBoundingBox(theLatLonBoundingBox);
                                    //set the layer's MBR
                                    aThemeLayer.getBoundingBox().add(theBBox);

                                    // Same empty-string rule as for basemap themes, and the same
                                    // mapping into the hint: column 9 becomes max and column 10
                                    // becomes min.
                                    String minScale = null;
                                    String maxScale = null;
                                                                                                
                                    if ((dsThemeList[t][9] != null) && (dsThemeList[t][9].length() != 0)) {
                                        minScale = dsThemeList[t][9];
                                    }
                                                                                                
                                    if ((dsThemeList[t][10] != null) && (dsThemeList[t][10].length() != 0)) {
                                        maxScale = dsThemeList[t][10];
                                    }

                                    if ((minScale != null) || (maxScale != null)) {
                                        ScaleHint theScaleHint =  new ScaleHint();
                                        theScaleHint.setMin(maxScale);
                                        theScaleHint.setMax(minScale);
                                        aThemeLayer.setScaleHint(theScaleHint);
                                    }
                                }
                                                
                                // Runs for every standalone theme, including rows without 14
                                // columns. The length test guards substring(4), which removes a
                                // prefix such as "SDO:". A failed transformation keeps the
                                // world-extent default.
                                if (currLayerSRS != null && currLayerSRS.length() > 4) {
                                  transformedBounds = 
                                          WMSUtils.getLatLonBounds(theConnection,
                                                                   currLayerSRS.substring(4),
                                                                   oldBounds);
                                  if (transformedBounds == null) {
                                    validLatLonBounds = false;
                                  }
                                  else {
                                    theLatLonBoundingBox.setMinx(transformedBounds[0]+"");
                                    theLatLonBoundingBox.setMiny(transformedBounds[1]+"");
                                    theLatLonBoundingBox.setMaxx(transformedBounds[2]+"");
                                    theLatLonBoundingBox.setMaxy(transformedBounds[3]+"");
                                    validLatLonBounds=true;
                                  }
                                }
                                
                                // Same order as for basemap themes: configured SRS entries must be
                                // on the layer before the extra boxes are computed.
                                fillLayerAttributesFromWMSConfig(aThemeLayer, dsName, 
                                                                 "theme", wmsConf);
                                //check for other SRS'.
                                addExtraBoundingBoxToLayer(dsName, aThemeLayer, theBBox);

                                aDSLayer.getLayer().add(aThemeLayer);
                            }
                        } // if there exists predefined themes out of a basemap
                        // Added even when it has no children, so every public data source appears
                        // in the response.
                        outerMostLayer.getLayer().add(aDSLayer);
                    }
                } // for each datasource
            } //else existing data source list

            
            
            log.info("Generating GetCapabilities result...");
            // The context is built from the JAXB package name on every call, for both the
            // capabilities and the exception report.
            JAXBContext jc = JAXBContext.newInstance("oracle.lbs.webmapserver.v111.jaxb");
            Marshaller marsh = null;
            marsh = jc.createMarshaller();

            marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
            StringOutputStream attrstream = new StringOutputStream(null);
            // The root is wrapped in a JAXBElement with a namespace-free QName, so it is written
            // as WMT_MS_Capabilities in no namespace.
            marsh.marshal(new JAXBElement(new QName(null, "WMT_MS_Capabilities"), WMTMSCapabilities.class, wmscap), attrstream);
            theResultString = attrstream.getString();
            // When the marshaller declared no xlink namespace, the declaration is inserted into
            // the root start tag by plain string replacement, so the xlink prefixes on
            // OnlineResource elements have a binding.
            if (theResultString.indexOf("xmlns:xlink")==-1) {
             theResultString = theResultString.replace("<WMT_MS_Capabilities",
                                                       "<WMT_MS_Capabilities xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
            }
            
            //fix namespace
            theResultString = theResultString.replaceFirst("xmlns:ns2=\"http://www.opengis.net/ogc\"","");
            // Together with the removal just above, ns2-prefixed tags are rewritten without a
            // prefix: "<ns2:X>" becomes "<X>" and "</ns2:X>" becomes "</X>". This relies on the
            // marshaller choosing ns2 as the prefix.
            theResultString = theResultString.replaceAll("<ns2:","<");
            theResultString = theResultString.replaceAll("</ns2:","</");
            
            

            log.finest("Result:"+theResultString);
            log.info("Done with GetCapabilities.");

        } catch (OMSException omse) {
            // OMSException is caught before the general case only so it can be logged separately;
            // both paths build the same kind of report, with no code.
            log.finer("OMSException:" + omse.getMessage());
            omse.printStackTrace();
            theResultString = WMSCapabilities_111.ReportServiceException(omse, null);
        } catch (Exception e) {
            log.log(Level.FINER, e.getMessage(), e);
            e.printStackTrace();
            theResultString = WMSCapabilities_111.ReportServiceException(e, null);
        }
        finally {
            // Closes whatever connection the last public data source opened. A failure here is
            // logged, not rethrown, so the result string is still returned.
            try {
              if (theConnection != null) theConnection.close(); 
            }
            catch (Exception e) {
              log.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return theResultString;
    }
    
    
    /**
     * Builds a report with one ServiceException whose text is the exception message and whose
     * locator is the full stack trace; code, when non-null, becomes its code attribute. If
     * marshalling fails, a hand-built report holding only the message is returned, so a string
     * comes back either way.
     */
    public static String ReportServiceException(Exception e,
                                                String code) {

        String errorMsg = null;
        String theTrace = null;
        // The writer collects the stack trace text; 1024 is only its initial buffer size.
        StringWriter theWriter = new StringWriter(1024);
        PrintWriter thePW = new PrintWriter(theWriter, true);

        ServiceExceptionReport theSrvcExcpRpt = new ServiceExceptionReport();
        ServiceExceptionType theSrvcException = new ServiceExceptionType();
        theSrvcExcpRpt.getServiceException().add(theSrvcException);
        theSrvcException.setValue(e.getMessage());
        if (code != null) {
            theSrvcException.setCode(code);
        }
        try {
              // printStackTrace writes into the StringWriter, and closing the PrintWriter flushes
              // it before the buffer is read. Any failure here only leaves the locator unset.
              e.printStackTrace(thePW);
              thePW.close();
              theTrace = theWriter.getBuffer().toString();
              theSrvcException.setLocator(theTrace);
        }
        catch (Exception ex) {
            //do nothing, something wrong when getting stack trace
        }
        try {
            JAXBContext jc = null;
            Marshaller marsh = null;
            jc = JAXBContext.newInstance("oracle.lbs.webmapserver.v111.jaxb");
            marsh = jc.createMarshaller();
            marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
            StringOutputStream attrstream = new StringOutputStream(null);
            // The root is given a namespace-free QName, as for the capabilities document, but no
            // namespace cleanup is applied to this output.
            marsh.marshal(new JAXBElement(new QName(null, "ServiceExceptionReport"), ServiceExceptionReport.class, theSrvcExcpRpt), attrstream);
            errorMsg = attrstream.getString();
        }
        catch (Exception jcex) {
            // Fallback text: a null message is written as the word null, because string
            // concatenation turns a null reference into that text.
            errorMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n" + 
                    "<ServiceExceptionReport version=\"1.1.1\" >\n" + 
                    "<ServiceException>\n" + e.getMessage() + "\n" + 
                    "</ServiceException>\n" + 
                    "</ServiceExceptionReport>\n";
        }
        return errorMsg;
    }
    
    /**
     * Fills the Service element, whose name is always qualifiedServiceName. With no configuration,
     * only the online resource is written, and only when requestURL is non-null. Otherwise title,
     * abstract, keywords, contact information, fees and access constraints are copied from those
     * fields that are non-null.
     */
    private static void buildServiceTag(Service service,
                                        WMSConfig wmsConfig,
                                        StringBuffer requestURL) {

        service.setName(qualifiedServiceName);

        if (wmsConfig == null) {
            if (requestURL != null) {
                OnlineResource or = new OnlineResource();
                or.setXlinkHref(requestURL.toString());
                service.setOnlineResource(or);
            }
            return;
        }

        if (wmsConfig.title != null)
            service.setTitle(wmsConfig.title);
        if (wmsConfig.abstractTxt != null)
            service.setAbstract(wmsConfig.abstractTxt);

        //set the keyword list string vector
        if (wmsConfig.keywordList != null && wmsConfig.keywordList.length > 0) {
            KeywordList kl = new KeywordList();
            for (int i = 0; i < wmsConfig.keywordList.length; i++) {
                Keyword k = new Keyword();
                k.setvalue(wmsConfig.keywordList[i]);
                kl.getKeyword().add(k);
            }
            service.setKeywordList(kl);
        }

        if (requestURL != null) {
            OnlineResource or = new OnlineResource();
            or.setXlinkHref(requestURL.toString());
            service.setOnlineResource(or);
        }

        //build contact information section
        if (wmsConfig.hasContactInfo) {
            ContactInformation ci = new ContactInformation();
            // The organisation is written only when a contact person is also set, because both
            // belong to ContactPersonPrimary.
            if (wmsConfig.contactPerson != null) {
                ContactPersonPrimary pm = new ContactPersonPrimary();
                pm.setContactPerson(wmsConfig.contactPerson);
                if (wmsConfig.contactOrg != null)
                    pm.setContactOrganization(wmsConfig.contactOrg);
                ci.setContactPersonPrimary(pm);
            }
            if (wmsConfig.contactPosition != null)
                ci.setContactPosition(wmsConfig.contactPosition);

            // The address block is created only when a city is configured; without a city, the
            // other address fields are ignored.
            if (wmsConfig.contactAddressCity != null) {
                ContactAddress ca = new ContactAddress();
                if (wmsConfig.contactAddressType != null)
                    ca.setAddressType(wmsConfig.contactAddressType);
                if (wmsConfig.contactAddressAddress != null)
                    ca.setAddress(wmsConfig.contactAddressAddress);
                if (wmsConfig.contactAddressCity != null)
                    ca.setCity(wmsConfig.contactAddressCity);
                if (wmsConfig.contactAddressState != null)
                    ca.setStateOrProvince(wmsConfig.contactAddressState);
                if (wmsConfig.contactAddressPostCode != null)
                    ca.setPostCode(wmsConfig.contactAddressPostCode);
                if (wmsConfig.contactAddressCountry != null)
                    ca.setCountry(wmsConfig.contactAddressCountry);
                ci.setContactAddress(ca);
            }
            if (wmsConfig.contactPhone != null)
                ci.setContactVoiceTelephone(wmsConfig.contactPhone);
            if (wmsConfig.contactFax != null)
                ci.setContactFacsimileTelephone(wmsConfig.contactFax);
            if (wmsConfig.contactEmail != null)
                ci.setContactElectronicMailAddress(wmsConfig.contactEmail);

            service.setContactInformation(ci);
        }

        if (wmsConfig.fees != null)
            service.setFees(wmsConfig.fees);
        if (wmsConfig.accessConstraints != null)
            service.setAccessConstraints(wmsConfig.accessConstraints);
    }
    
    /**
     * Looks up configured attributes by data source, layer name and type ("theme" or "basemap")
     * and writes them onto the layer. A null config, a null layer or no matching entry leaves the
     * layer unchanged. List values are appended, so SRS entries add to any the caller already set.
     */
    private static void fillLayerAttributesFromWMSConfig(Layer layer, 
                                                         String dsName,
                                                         String metadataType,
                                                         WMSConfig config) {
        
        if ((config == null || layer == null) )
            return;

        
        WMSLayerAttributes layerAttrs =
                config.getLayerAttributes(dsName, layer.getName(), metadataType);
        if (layerAttrs == null)
            return;

        int value;
        
        // Boolean-like flags are written only when 0 or 1. For example, a configured queryable of
        // 2 is ignored and the caller's default "1" remains.
        if (layerAttrs.getQueryable() != null) {
            value = layerAttrs.getQueryable().intValue();
            if (value == 0 || value == 1)
                layer.setQueryable(String.valueOf(value));
        }
        if (layerAttrs.getCascaded() != null) {
            value = layerAttrs.getCascaded().intValue();
            if (value == 0 || value == 1)
                layer.setCascaded(String.valueOf(value));
        }
        if (layerAttrs.getOpaque() != null) {
            value = layerAttrs.getOpaque().intValue();
            if (value == 0 || value == 1)
                layer.setOpaque(String.valueOf(value));
        }
        if (layerAttrs.getNosubsets() != null) {
            value = layerAttrs.getNosubsets().intValue();
            if (value == 0 || value == 1)
                layer.setNoSubsets(String.valueOf(value));
        }
        // Fixed sizes accept zero or any positive value; negative values are ignored and leave the
        // attribute unset.
        if (layerAttrs.getFixedWidth() != null) {
            value = layerAttrs.getFixedWidth().intValue();
            if (value >= 0)
                layer.setFixedWidth(String.valueOf(value));
        }        
        if (layerAttrs.getFixedHeight() != null) {
            value = layerAttrs.getFixedHeight().intValue();
            if (value >= 0)
                layer.setFixedHeight(String.valueOf(value));
        }
        
        if (layerAttrs.getAbstract() != null) {
            layer.setAbstract(layerAttrs.getAbstract());
        }
        
        String[] keywords = layerAttrs.getKeywordList();
        if (keywords != null && keywords.length > 0) {
            KeywordList klist = new KeywordList();
            for (int i=0; i<keywords.length; i++) {
                Keyword keyw = new Keyword();
                keyw.setvalue(keywords[i]);
                klist.getKeyword().add(keyw);
            }
            layer.setKeywordList(klist);
        }
       
        // Appended after any SRS the caller already added, so a theme may list both its own SRS
        // and the configured ones. addExtraBoundingBoxToLayer then computes boxes for the
        // configured ones.
        String[] srs = layerAttrs.getSrsList();
        if (srs != null && srs.length > 0) {
            List<SRS> crs = layer.getSRS();
            for (int i=0; i<srs.length; i++) {
                SRS s = new SRS();
                s.setvalue(srs[i]);
                crs.add(s);
            }
        }
        
        // At most one Style is added per call. Its title, name and abstract are copied even when
        // null.
        if (layerAttrs.hasStyleInfo()) {
            List<Style> styles = layer.getStyle();
            Style sty = new Style();
            styles.add(sty);
            sty.setTitle(layerAttrs.getStyleTitle());
            sty.setName(layerAttrs.getStyleName());
            sty.setAbstract(layerAttrs.getStyleAbstract());
            
            // Each sub-element is built only when its has-flag is set. An OnlineResource is added
            // when either its href or its type is present, with the other possibly null.
            if(layerAttrs.hasStyleSheetURLInfo()) {
                StyleSheetURL stsheetURL = new StyleSheetURL();
                if(layerAttrs.getStyleSheetURLFormat() != null) {
                    Format styshFT = new Format();
                    styshFT.setvalue(layerAttrs.getStyleSheetURLFormat());
                    stsheetURL.setFormat(styshFT);
                }

                if(layerAttrs.getStyleSheetURLOResourceHref() != null || 
                     layerAttrs.getStyleSheetURLOResourceType() != null) {
                    OnlineResource or = new OnlineResource();
                    or.setXlinkHref(layerAttrs.getStyleSheetURLOResourceHref());
                    or.setXlinkType(layerAttrs.getStyleSheetURLOResourceType());
                    stsheetURL.setOnlineResource(or);
                }
                sty.setStyleSheetURL(stsheetURL);
            }
            
            if(layerAttrs.hasStyleURLInfo()) {
                StyleURL stURL = new StyleURL();
                if(layerAttrs.getStyleSheetURLFormat() != null) {
                    Format styuFT = new Format();
                    styuFT.setvalue(layerAttrs.getStyleSheetURLFormat());
                    stURL.setFormat(styuFT);
                }

                if(layerAttrs.getStyleURLOResourceHref() != null || 
                     layerAttrs.getStyleURLOResourceType() != null) {
                    OnlineResource or = new OnlineResource();
                    or.setXlinkHref(layerAttrs.getStyleURLOResourceHref());
                    or.setXlinkType(layerAttrs.getStyleURLOResourceType());
                    stURL.setOnlineResource(or);
                }
                sty.setStyleURL(stURL);
            }
            // Width and height are written as the decimal text of their int value, e.g. 20 becomes
            // "20".
            if(layerAttrs.hasStyleLegendURLInfo()) {
                LegendURL legurl = new LegendURL();
                if(layerAttrs.getStyleLegendURLFormat() != null) {
                    Format legFT = new Format();
                    legFT.setvalue(layerAttrs.getStyleLegendURLFormat());
                    legurl.setFormat(legFT);
                }
                if(layerAttrs.getStyleLegendURLWidth() != null) {
                    legurl.setWidth(String.valueOf(layerAttrs.getStyleLegendURLWidth().intValue()));
                }
                if(layerAttrs.getStyleLegendURLHeight() != null) {
                    legurl.setHeight(String.valueOf(layerAttrs.getStyleLegendURLHeight().intValue()));
                }

                if(layerAttrs.getStyleLegendURLOResourceHref() != null
                   || layerAttrs.getStyleLegendURLOResourceType() != null) 
                {
                    OnlineResource or = new OnlineResource();
                    or.setXlinkHref(layerAttrs.getStyleLegendURLOResourceHref());
                    or.setXlinkType(layerAttrs.getStyleLegendURLOResourceType());
                    legurl.setOnlineResource(or);
                }
                sty.getLegendURL().add(legurl);
            }
            
        }
        
        
        // The attribution title is copied even when null; the logo and the online resource are
        // each added only when their own flag is set.
        if (layerAttrs.hasAttributionInfo())  {
            Attribution attrib = new Attribution();
            attrib.setTitle(layerAttrs.getAttributionTitle());
            
            if(layerAttrs.hasAttributionLogoURLInfo()) {
                LogoURL logourl = new LogoURL();
                if(layerAttrs.getAttributionLogoURLFormat() != null) {
                    Format logoFT = new Format();
                    logoFT.setvalue(layerAttrs.getAttributionLogoURLFormat());
                    logourl.setFormat(logoFT);
                }
                if(layerAttrs.getAttributionLogoURLWidth() != null) {
                    logourl.setWidth(String.valueOf(layerAttrs.getAttributionLogoURLWidth().intValue()));
                }
                if(layerAttrs.getAttributionLogoURLHeight() != null) {
                    logourl.setHeight(String.valueOf(layerAttrs.getAttributionLogoURLHeight().intValue()));
                }

                if(layerAttrs.getAttributionLogoURLOResourceHref() != null
                   || layerAttrs.getAttributionLogoURLOResourceType() != null) 
                {
                    OnlineResource or = new OnlineResource();
                    or.setXlinkHref(layerAttrs.getAttributionLogoURLOResourceHref());
                    or.setXlinkType(layerAttrs.getAttributionLogoURLOResourceType());
                    logourl.setOnlineResource(or);
                }
                attrib.setLogoURL(logourl);
            }
            
            if(layerAttrs.hasAttributionORInfo()) {
                OnlineResource orif = new OnlineResource();
                
                orif.setXlinkHref(layerAttrs.getAttributionOResourceHref());
                orif.setXlinkType(layerAttrs.getAttributionOResourceType());

                attrib.setOnlineResource(orif);
            }
            
            layer.setAttribution(attrib);
        }
        
        // Authority, identifier, metadata, data and feature list entries each add at most one item
        // per call to the layer's matching list.
        if (layerAttrs.hasAuthorityURLInfo()) {
            //handle authority list
            AuthorityURL authURL = new AuthorityURL();
            authURL.setName(layerAttrs.getAuthorityURLName());
            if(layerAttrs.getAuthorityURLOResourceHref() != null || 
                 layerAttrs.getAuthorityURLOResourceType() !=null) 
            {
                OnlineResource or = new OnlineResource();
                or.setXlinkHref(layerAttrs.getAuthorityURLOResourceHref());
                or.setXlinkType(layerAttrs.getAuthorityURLOResourceType());
                authURL.setOnlineResource(or);
            }
            List<AuthorityURL> authlist = layer.getAuthorityURL();
            authlist.add(authURL);
        }
        if (layerAttrs.hasIdentifierInfo()) {
            //handle identifier list
            List<Identifier> idlist = layer.getIdentifier();
            Identifier id = new Identifier();
            id.setAuthority(layerAttrs.getIdentifierAuthority());
            id.setvalue(layerAttrs.getIdentifierValue());
            idlist.add(id);
        }
   
        if(layerAttrs.hasMetadataURLInfo()) {
          //handle metadata list
          List<MetadataURL> metalist = layer.getMetadataURL();
          MetadataURL metaurl = new MetadataURL();
          if(layerAttrs.getMetadataURLFormat() != null) {
              Format metaFT = new Format();
              metaFT.setvalue(layerAttrs.getMetadataURLFormat());
              metaurl.setFormat(metaFT);
          }
          metaurl.setType(layerAttrs.getMetadataURLType());
          if(layerAttrs.getMetadataURLOResourceHref() != null
             || layerAttrs.getMetadataURLOResourceType() != null) 
          {
              OnlineResource or = new OnlineResource();
              or.setXlinkHref(layerAttrs.getMetadataURLOResourceHref());
              or.setXlinkType(layerAttrs.getMetadataURLOResourceType());
              metaurl.setOnlineResource(or);
          }
          metalist.add(metaurl);
        }
      
        if (layerAttrs.hasDataURLInfo()) {
          //handle data list
          List<DataURL> datalist = layer.getDataURL();
          DataURL dataurl = new DataURL();
          if(layerAttrs.getDataURLFormat() != null) {
              Format dataFT = new Format();
              dataFT.setvalue(layerAttrs.getDataURLFormat());
              dataurl.setFormat(dataFT);
          }
          if(layerAttrs.getDataURLOResourceHref() != null
             || layerAttrs.getDataURLOResourceType() != null) 
          {
              OnlineResource or = new OnlineResource();
              or.setXlinkHref(layerAttrs.getDataURLOResourceHref());
              or.setXlinkType(layerAttrs.getDataURLOResourceType());
              dataurl.setOnlineResource(or);
          }
          datalist.add(dataurl);
        }
      
        if (layerAttrs.hasFeatureListURLInfo()) {
          List<FeatureListURL> fllist = layer.getFeatureListURL();
          FeatureListURL flurl = new FeatureListURL();
          if(layerAttrs.getFeatureListURLFormat() != null) {
              Format flFT = new Format();
              flFT.setvalue(layerAttrs.getFeatureListURLFormat());
              flurl.setFormat(flFT);
          }
          if(layerAttrs.getFeatureListURLOResourceHref() != null
             || layerAttrs.getFeatureListURLOResourceType() != null) 
          {
              OnlineResource or = new OnlineResource();
              or.setXlinkHref(layerAttrs.getFeatureListURLOResourceHref());
              or.setXlinkType(layerAttrs.getFeatureListURLOResourceType());
              flurl.setOnlineResource(or);
          }
          fllist.add(flurl);
        }
        
    }
    
    
    /**
     * Adds one bounding box for each further SRS on the layer: the base box converted into that
     * SRS, carrying the base box's resolutions. Nothing changes when any argument is null, the
     * layer has no SRS, or the base SRS or bounds cannot be parsed.
     */
    private static void addExtraBoundingBoxToLayer(String dataSource,
                                                   Layer layer,
                                                   BoundingBox baseBox) {
      
              if (dataSource == null) return;
              if (layer == null) return;
              if (baseBox == null) return;
              
              List<SRS> srs = layer.getSRS();
              if (srs == null || srs.size() == 0) return;
        
              if (baseBox.getSRS() == null) return;
              
              //the base SRS
              int baseSRID = convertSRIDstringToIntSDO(dataSource, baseBox.getSRS());
              // baseSRID is the numeric form of the base box's SRS as resolved by
              // convertSRIDstringToIntSDO; -1 means it could not be resolved, so no conversion is
              // possible.
              if (baseSRID == -1)
                  return;
              
              // Stored as minx, miny, maxx, maxy, the same order in which the converted result is
              // read back below.
              double[] baseMBR = new double[4];
              try {
                  baseMBR[0] = Double.parseDouble(baseBox.getMinx());
                  baseMBR[1] = Double.parseDouble(baseBox.getMiny());
                  baseMBR[2] = Double.parseDouble(baseBox.getMaxx());
                  baseMBR[3] = Double.parseDouble(baseBox.getMaxy());
              } catch (Exception ex) {
                  return;
              }
              
              Connection conn = null;

              try {
                  // One connection serves every conversion for this layer and is closed in the
                  // finally block.
                  conn = DSUtil.getDBConnection(dataSource, null);
                  for (int i=0; i<srs.size(); i++) {
                      SRS s = srs.get(i);
                      int srid = convertSRIDstringToIntSDO(dataSource, s.getvalue());
                      if (srid == -1) continue;
                      // SRS entries that cannot be resolved, or that resolve to the base SRID, are
                      // skipped, so the base box is never duplicated under its own SRS.
                      if (srid == baseSRID) continue;

                      double[] convMBR = Util.convertMBR(baseMBR, baseSRID, srid, conn);
                      // A null conversion result skips that SRS. The new box keeps the SRS text
                      // exactly as it is listed on the layer.
                      if (convMBR != null) {
                          //add this bbox to the layer...
                          BoundingBox box = new BoundingBox();
                          box.setMinx(""+convMBR[0]);
                          box.setMiny(""+convMBR[1]);
                          box.setMaxx(""+convMBR[2]);
                          box.setMaxy(""+convMBR[3]);
                          box.setSRS(s.getvalue());
                          box.setResx(baseBox.getResx());
                          box.setResy(baseBox.getResy());
                          
                          List<BoundingBox> bbox_list = layer.getBoundingBox();
                          bbox_list.add(box);
                      }
                  }
                  
              }
              catch (Exception ex) {
                  // Any failure stops the loop. Boxes already added for earlier SRS entries stay
                  // on the layer, and later entries are not attempted.
                  return;
              }
              finally { //close the connection opened above
                  if (conn != null) DSUtil.closeDBConnection(conn, dataSource);  
              }
        
              
    }
    
    
    /**
     * Turns an SRS string into a numeric SRID. The part after the first colon is parsed, or the
     * whole string when there is no colon. EPSG values go through the EPSG2SDO table first, then
     * through a lookup against the data source when the table has no entry. Other prefixes return
     * the number unchanged, and null input or any failure returns -1.
     */
    private static int convertSRIDstringToIntSDO(String dataSource, String SRID) {
        if (dataSource == null || SRID == null) return -1;
        
        String SRIDstr = null;
        int idx = SRID.indexOf(":");
        if (idx == -1) SRIDstr = SRID;
        else SRIDstr = SRID.substring(idx+1, SRID.length());
        
        try {
            
            int srid = Integer.parseInt(SRIDstr);
            
           // Examples: "SDO:8307" gives 8307 directly, and "8307" with no colon also gives 8307.
           // "epsg:4326" counts as EPSG because of the upper-casing. "EPSG:abc" fails to parse and
           // yields -1.
           if (SRID.toUpperCase().indexOf("EPSG:") > -1) {
               String sridmap = EPSG2SDO.EPSGtoSDO(String.valueOf(srid)); 
               if (sridmap != null) return Integer.parseInt(sridmap);
               else return Util.EPSGsrid_To_Oraclesrid(dataSource, srid);
           } else {
             return srid;
           }
        } catch (Exception ex) {
            return -1;
        }
    }
    
}
