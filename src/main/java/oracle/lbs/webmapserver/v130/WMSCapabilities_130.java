/*
 * Answers a WMS 1.3.0 GetCapabilities request by building a tree of JAXB objects and marshalling
 * it to one XML string. GetCapabilities checks the requested version and fills the Service part
 * through buildServiceTag. It then declares the GetCapabilities, GetMap and GetFeatureInfo
 * operations and walks each public data source: each basemap becomes a layer holding its themes,
 * and predefined themes not yet listed are placed directly under the data source layer. Each theme
 * layer gets configured attributes from fillLayerAttributesFromWMSConfig and then extra boxes from
 * addExtraBoundingBoxToLayer, which resolves CRS codes through convertSRIDstringToIntSDO. The
 * static axis-order cache is shared by these methods and cleared at the start of every
 * GetCapabilities call, and failures become a ServiceExceptionReport built by
 * ReportServiceException.
 */
package oracle.lbs.webmapserver.v130;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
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
import oracle.lbs.webmapserver.v130.jaxb.Attribution;
import oracle.lbs.webmapserver.v130.jaxb.AuthorityURL;
import oracle.lbs.webmapserver.v130.jaxb.BoundingBox;
import oracle.lbs.webmapserver.v130.jaxb.Capability;
import oracle.lbs.webmapserver.v130.jaxb.ContactAddress;
import oracle.lbs.webmapserver.v130.jaxb.ContactInformation;
import oracle.lbs.webmapserver.v130.jaxb.ContactPersonPrimary;
import oracle.lbs.webmapserver.v130.jaxb.DCPType;
import oracle.lbs.webmapserver.v130.jaxb.DataURL;
import oracle.lbs.webmapserver.v130.jaxb.EXGeographicBoundingBox;
import oracle.lbs.webmapserver.v130.jaxb.FeatureListURL;
import oracle.lbs.webmapserver.v130.jaxb.Get;
import oracle.lbs.webmapserver.v130.jaxb.HTTP;
import oracle.lbs.webmapserver.v130.jaxb.Identifier;
import oracle.lbs.webmapserver.v130.jaxb.Keyword;
import oracle.lbs.webmapserver.v130.jaxb.KeywordList;
import oracle.lbs.webmapserver.v130.jaxb.Layer;
import oracle.lbs.webmapserver.v130.jaxb.LegendURL;
import oracle.lbs.webmapserver.v130.jaxb.LogoURL;
import oracle.lbs.webmapserver.v130.jaxb.MetadataURL;
import oracle.lbs.webmapserver.v130.jaxb.OnlineResource;
import oracle.lbs.webmapserver.v130.jaxb.OperationType;
import oracle.lbs.webmapserver.v130.jaxb.Post;
import oracle.lbs.webmapserver.v130.jaxb.Request;
import oracle.lbs.webmapserver.v130.jaxb.Service;
import oracle.lbs.webmapserver.v130.jaxb.ServiceExceptionReport;
import oracle.lbs.webmapserver.v130.jaxb.ServiceExceptionType;
import oracle.lbs.webmapserver.v130.jaxb.Style;
import oracle.lbs.webmapserver.v130.jaxb.StyleSheetURL;
import oracle.lbs.webmapserver.v130.jaxb.StyleURL;
import oracle.lbs.webmapserver.v130.jaxb.WMSCapabilities;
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
 * Every member shown is static, so callers use GetCapabilities and ReportServiceException without
 * creating an instance, and all requests share the axis-order cache below.
 */
public class WMSCapabilities_130 {
   private static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

   /**
    * Tag name of the request element whose version attribute is read; if the document lacks this
    * element, the default version stands.
    */
   private static final String WMS_CAPABILITIES_REQUEST = "wms_capabilities_request";
   static String serviceName = "WMS";
   /**
    * Written as the Service Name by buildServiceTag.
    */
   static String qualifiedServiceName = "OGC:WMS";

   /**
    * Caches, per data source, whether an EPSG code needs its axes swapped. The key is the
    * upper-cased code, a colon, and the upper-cased data source name, so "EPSG:1234" with "ds1"
    * gives "EPSG:1234:DS1". Being static, it is shared by every caller, and each GetCapabilities
    * call clears it first. A code whose number fails to parse is never stored, so it is looked up
    * again each time.
    */
   private static Hashtable<String, Boolean> epsgReverseAxisOrder = new Hashtable<String, Boolean>();

  /**
   * Builds and returns the WMS _Capabilities document in the form of a string
   *
   * @param xmlreqDoc       Request document
   * @param server          The mapserver object
   * @param requestURL      The incoming request URL
   * @param wmsConf         The wms configuration file object
   * @return                the WMS capabilities document as a string
   */
  public final static String GetCapabilities(Document xmlreqDoc,MapServer server,
                                             StringBuffer requestURL,WMSConfig wmsConf)
  {
    Node theRoot=null;
    NamedNodeMap theAttributes=null;

    //clear the epsg axis reversal info
    epsgReverseAxisOrder.clear();


    // Defaults to 1.3.0, so a request with no request element or no version attribute is handled
    // as a valid 1.3.0 request.
    String theVersion="1.3.0"; // OGC stated defult version
    //
    // Decode the appropriate XML data from the request document
    //
    theRoot=xmlreqDoc.getElementsByTagName(WMS_CAPABILITIES_REQUEST).item(0);

    // item(0) yields null when the element is absent, which leaves the default version in place.
    if(theRoot!=null)
    {
      theAttributes=theRoot.getAttributes();
      if(theAttributes!=null)
      {
        Node theVersionNode=theAttributes.getNamedItem("version");
        if(theVersionNode!=null) {
          theVersion=theVersionNode.getNodeValue();
        }
      }
    }

    // The comparison is exact, so "1.1.1" and also "1.3" are rejected. The reply is a fixed
    // exception document written by hand rather than one built through ReportServiceException.
    if(!theVersion.equals("1.3.0"))
    {
        return "<?xml version='1.0' encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.3.0\"\n" +
        "      xmlns=\"http://www.opengis.net/ogc\"\n" + 
        "      xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
        "      xsi:schemaLocation=\"http://www.opengis.net/ogc\n" +
        "      http://schemas.opengis.net/wms/1.3.0/exceptions_1_3_0.xsd\">\n" +
        "  <ServiceException>\n" +
        "     Invalid version number (must be 1.3.0).\n" +
        "  </ServiceException>\n" +
        "</ServiceExceptionReport>";
    }

	// Start building the capabilities document here
    WMSCapabilities wmscap;
    // The tree is built top-down: WMSCapabilities holds Service and Capability, and Capability
    // later holds the Request operations, the Exception formats and the single outer Layer.
    wmscap=new WMSCapabilities();
    wmscap.setVersion(theVersion);

    Service service = new Service();
    Capability capability = new Capability();

    wmscap.setService(service);
    wmscap.setCapability(capability);

    // Default title, replaced by the configured title when one is set. buildServiceTag may set the
    // title again from the configuration's title field.
    String serviceTitle="WMS 1.3.0 interface for OracleFMW MapViewer";
    if(wmsConf!=null) {
      if(wmsConf.getTitle()!=null) {
        serviceTitle=wmsConf.getTitle();
      }
      // If WMS configuration file specifies the request URL, use it instead.
      if(wmsConf.getRequestUrl()!=null) {
        // Replacing the buffer here means every OnlineResource below, including the Service one,
        // advertises the configured URL rather than the incoming one.
        requestURL=new StringBuffer(wmsConf.getRequestUrl());
      }
    }
    log.finer("requestURL: "+requestURL);
	// Build the Service tag
    service.setTitle(serviceTitle);
    // Runs after the title is set, so a configured title field can still override it inside
    // buildServiceTag.
    buildServiceTag(service, wmsConf, requestURL);

    // Start the capability tag
    Request req = new Request();
    capability.setRequest(req);

    // General Structures for the DCP
    OperationType getcapOT; // General getcapabilities operation
    OperationType getmapOT; // General getmap operation
    OperationType getfinfoOT; // General getfeatureinfo operation
    OnlineResource orget;// General Online resource for http get
    OnlineResource orpost;// General Online resource for http post
    Get httpget;// General HTTPGET element
    Post httppost;// General HTTPPOST element
    HTTP http;// General http element
    DCPType dcptype; //general dcptype element
    oracle.lbs.webmapserver.v130.jaxb.Exception excp; // the exception elements

    // GetCapabilities operation
    getcapOT = new OperationType();
    // GetCapabilities itself is offered only as text/xml.
    getcapOT.getFormat().add("text/xml");
    orget = new OnlineResource();
    // The Get and Post hrefs end in "?" so clients can append query parameters directly; a URL
    // ending in /wms becomes one ending in /wms?.
    orget.setHref(new String(requestURL)+"?");
    orpost = new OnlineResource();
    orpost.setHref(new String(requestURL)+"?");
    
    httpget = new Get();
    httpget.setOnlineResource(orget);
    httppost = new Post();
    httppost.setOnlineResource(orpost);
    
    http = new HTTP();
    http.setGet(httpget);
    http.setPost(httppost);

    // One DCPType object is added to all three operations, so they all advertise the same Get and
    // Post endpoints; changing it for one operation changes it for all.
    dcptype = new DCPType();
    dcptype.setHTTP(http);

    getcapOT.getDCPType().add(dcptype);

    req.setGetCapabilities(getcapOT);

    // GetMap operation - needs http, formats and operation
    getmapOT = new OperationType();
    // GetMap output formats are fixed here and are not read from the configuration.
    getmapOT.getFormat().add("image/gif");
    getmapOT.getFormat().add("image/jpeg");
    getmapOT.getFormat().add("image/png");
    getmapOT.getFormat().add("image/png8");
    getmapOT.getFormat().add("image/svg+xml");
    getmapOT.getDCPType().add(dcptype);
    
    req.setGetMap(getmapOT);

    // GetFeatureInfo operation - needs http, formats and operation
    getfinfoOT = new OperationType();
    getfinfoOT.getFormat().add("text/xml");
    getfinfoOT.getDCPType().add(dcptype);
    
    req.setGetFeatureInfo(getfinfoOT);

    // Fully qualified because the generated class named Exception would otherwise clash with
    // java.lang.Exception, which is caught further down.
    excp = new oracle.lbs.webmapserver.v130.jaxb.Exception();
    capability.setException(excp);
    excp.getFormat().add("XML");
    excp.getFormat().add("INIMAGE");
    excp.getFormat().add("BLANK");

    
    log.finer("Building datasource, basemap and themes list");

    String[] dataSourceList=null;
    String outerLayerTitle=null;
    String outerLayerNoDataSources=null;

    
    // Both titles come from the message bundle: the first titles the outer layer, and the second
    // replaces it when no data source exists.
    outerLayerTitle = WMSBundle.getMsg("MAPVIEWER-04521");
    outerLayerNoDataSources = WMSBundle.getMsg("MAPVIEWER-04522");

    // Per-basemap state, reset for each basemap: allLayersInSameSRS and prevLayerSRS decide
    // whether the basemap gets a CRS, and validLatLonBounds stops the basemap's geographic box
    // from being recomputed once it is set.
    boolean allLayersInSameSRS = true;
    boolean validLatLonBounds = false; // initialize to false
    boolean foundThemeMetadata=false;

    String theResultString=null;

    // Held across the data-source loop. It is closed before the next data source opens its own,
    // and the last one is closed in the finally block, so at most one is open at a time.
    Connection theConnection=null; // connection for the ds
	
    String prevLayerSRS=null, currLayerSRS=null, layerSRSVal=null;

    /*
     * Create master layers here, services, exception, etc.
     */
    HashMap thePredefinedThemes=new HashMap(100);

    // Hold the boxes of the theme being processed. theBBox is also handed to
    // addExtraBoundingBoxToLayer after each theme.
    BoundingBox theBBox = null;
    EXGeographicBoundingBox theLatLonBoundingBox = null;

    try {

      // May return null or an empty array; both cases are handled below by retitling the outer
      // layer.
      dataSourceList = server.listDataSourceNames();
      //create the over layer.
      Layer outerMostLayer = new Layer();
      outerMostLayer.setTitle(outerLayerTitle);
      // The outer layer always advertises CRS:84 with a whole-world box, whatever data sources
      // follow, so a root layer with a CRS and a box exists even when nothing else is listed.
      outerMostLayer.getCRS().add("CRS:84");

      BoundingBox outbbox = new BoundingBox();
      outbbox.setCRS("CRS:84");
      outbbox.setMinx(-180.0);
      outbbox.setMiny(-90.0);
      outbbox.setMaxx(180.0);
      outbbox.setMaxy(90.0);
      outerMostLayer.getBoundingBox().add(outbbox);
     
      capability.setLayer(outerMostLayer);

    
	// If there are no data sources yet, indicate "No datasources available"
    if((dataSourceList==null) || (dataSourceList.length==0)) {
      // No data source layers are added in this case, so the document holds only the outer layer
      // with its CRS:84 box.
      outerMostLayer.setTitle(outerLayerNoDataSources); // Indicate: none
      log.finer("No data source list returned");
    }
    else { // There are data sources, let's get to work

      int numDS = dataSourceList.length;
      ArrayList<String> dsArray = new ArrayList<String>();

      for (int i=0; i<numDS; i++) {
        dsArray.add(dataSourceList[i]);
      }
      // Sorted in natural String order, which is case-sensitive: "B" sorts before "a". The copy
      // keeps every entry, so numDS still matches the array length.
      Collections.sort(dsArray);
	  dataSourceList = dsArray.toArray(new String[dsArray.size()]);

      //List of publicly displayed data sources
      String[] pubDsrcs = null;
      if(wmsConf != null) {
        // A null or empty list leaves every data source public; a non-empty list restricts output
        // to the names it contains.
        pubDsrcs = wmsConf.getPublicDatasources();
      }

      String[] wmsBaseMapList=null; // List of basemaps for a given datasource
      String dsName=null;
      String [][] dsThemeList = null;
      String [][] themeList = null;
      DataSourceI theDS=null;

      int numMaps = 0; 
      int numThemes = 0;
      int totalNumThemes = 0;
	  int i,j,t,k,d;

      //For each data datasource
      for (k=0; k <numDS; k++) {
	
		theDS = null;

		dsName = dataSourceList[k];

        //Check whether this data source is publicly available
        boolean ispublic = true;	
        {
          // Names are compared ignoring case. With the list {"DS1"}, a data source named "ds1"
          // stays public and "ds2" is skipped entirely, including its basemaps and themes.
          if (pubDsrcs != null &&  pubDsrcs.length >0) {
            boolean listed = false;
            for (d=0; d<pubDsrcs.length; d++) {
              if (dsName.equalsIgnoreCase(pubDsrcs[d])) {
                listed = true;
                break;
              }
            }
            if (!listed) {
              ispublic = false;
            }
          }
        }

        if (ispublic) {

          Layer aDSLayer = new Layer();
          // The data source layer gets a title but no name, so it only groups the basemaps and
          // themes under it.
          aDSLayer.setTitle("Datasource " + dsName);
        
          log.finer("Datasource: "+dsName);

          // Basemaps are listed before the connection is swapped; the connection is needed only
          // later, to transform bounds into longitude and latitude.
          wmsBaseMapList=server.listMaps(dsName);

          // Closing the previous data source's connection first keeps a single connection open. A
          // failure on close is logged, and the reference is still cleared.
          if(theConnection!=null) {
            try {
              theConnection.close();
            }
            catch(Exception e) {
              log.log(Level.SEVERE, e.getMessage(), e);
            }
            theConnection=null;
          }
          theDS = DSManager.get(dsName);
          if(theDS instanceof DBDataSource) {
            // Non-database data sources leave the connection null, and getLatLonBounds then
            // receives null.
            theConnection=((DBDataSource)theDS).getConnection();
          }
          else { // not a database data source
            theConnection=null;
          }

          // A null or empty basemap list skips straight to the data source's own theme listing.
          if((wmsBaseMapList!=null) && (wmsBaseMapList.length>0)) {

            numMaps=wmsBaseMapList.length;

            log.finer("Num base maps = "+numMaps);

            ArrayList<String> bmArray = new ArrayList<String>();

            for (i=0; i<numMaps; i++) {
              bmArray.add(wmsBaseMapList[i]);
            }
            Collections.sort(bmArray);
			// Sorted the same way as the data source names; numMaps still matches because sorting
			// keeps every entry.
			wmsBaseMapList = bmArray.toArray(new String[bmArray.size()]);

            for (i=0; i <numMaps; i++) {
              double[] transformedBounds=null;
              String[] oldBounds = new String[4];

              // Each basemap is listed as a layer containing its themes.
              Layer aBaseMapLayer = new Layer();

              // SRS tracking restarts for every basemap, so one basemap's themes never affect
              // another basemap's CRS.
              allLayersInSameSRS=true;
              prevLayerSRS=null;
              currLayerSRS=null;

              // Unlike the data source layer, a basemap layer carries a Name as well as a Title.
              aBaseMapLayer.setName(wmsBaseMapList[i]);
              aBaseMapLayer.setTitle("Basemap " + wmsBaseMapList[i]);

              // The basemap starts with a whole-world geographic box; the first emitted theme
              // whose bounds transform successfully replaces its values.
              theLatLonBoundingBox = new EXGeographicBoundingBox();
              theLatLonBoundingBox.setWestBoundLongitude(-180.0);
              theLatLonBoundingBox.setEastBoundLongitude(180.0);
              theLatLonBoundingBox.setSouthBoundLatitude(-90.0);
              theLatLonBoundingBox.setNorthBoundLatitude(90.0);
              aBaseMapLayer.setEXGeographicBoundingBox(theLatLonBoundingBox);


              // Each row describes one theme. Columns used here: 0 name, 1 and 2 minimum and
              // maximum scale, 5 SRS, 6 and 7 minimum and maximum x, 8 x resolution, 9 and 10
              // minimum and maximum y, 11 y resolution, and 15 a marker compared with
              // MAPVIEWER_NATIVE.
              themeList = server.listPredefinedThemesScales(dsName,
                                                            wmsBaseMapList[i]);
              numThemes = themeList.length;

              log.finer("Num Themes for basemap " + wmsBaseMapList[i] + " = "+numThemes);

              validLatLonBounds=false;

              for(j=0; j<numThemes; j++) {
                // Reset for each theme; only themes that end with it true are emitted and recorded
                // as used.
                foundThemeMetadata=false;

                Layer aThemeLayer = new Layer();
                // Set before the configured attributes are applied, so a configured queryable
                // value of 0 can still turn it off.
                aThemeLayer.setQueryable(true); // themes are always queryable
                aThemeLayer.setName(themeList[j][0]);
                aThemeLayer.setTitle(themeList[j][0]);

                String minScale = null;
                String maxScale = null;
             
				// Empty strings count as no scale, so no scale denominator is written for them.
				if (themeList[j][1]!=null && themeList[j][1].length() !=0)
                    minScale = themeList[j][1];
				if (themeList[j][2]!=null && themeList[j][2].length() !=0)
                    maxScale = themeList[j][2];  

                // Rows shorter than 12 carry no bounds, so the theme is left out of this basemap.
                // Its name is not recorded, so it may still appear in the data-source-level pass
                // below.
                if (themeList[j].length >=12) {

                  if (themeList[j][5] != null) {
				    
                    String themeSRS  = new String(themeList[j][5]);                 
				    
                    // Scales marked MAPVIEWER_NATIVE are converted by Util.getRatioScale using the
                    // theme's SRS; a null result keeps the original string.
                    if(themeList[j][15] != null && themeList[j][15].equalsIgnoreCase("MAPVIEWER_NATIVE"))
                    {
                        if (minScale !=null)
                        {
                            String minsc = Util.getRatioScale(dsName, themeSRS, minScale);
                            if(minsc != null)
                                minScale = minsc;
                        }
                        if (maxScale !=null)
                        {
                            String maxsc = Util.getRatioScale(dsName, themeSRS, maxScale);
                            if(maxsc != null)
                                maxScale = maxsc;
                        } 
                    }

				    // currLayerSRS keeps the SDO form, such as "SDO:8307", because substring(4)
				    // and the basemap CRS mapping depend on that prefix. themeSRS may switch to
				    // the EPSG form.
				    currLayerSRS = new String(themeList[j][5]);

                    // Axis order is looked up in the shared cache first. On a miss, the number
                    // after the colon is parsed, Util.reverseAxisOrder decides, and the answer is
                    // cached; "EPSG:1234" parses to 1234. A non-numeric suffix leaves the axes
                    // unswapped and nothing cached.
                    boolean reverse_axis_order=false;
                    //check the axis order
				    String epsgSRS = EPSG2SDO.NS_SDOtoEPSG(themeSRS); 
                    // Only a mapping that yields an EPSG code changes themeSRS; otherwise the box
                    // and CRS are labelled with the SDO form from column 5.
                    if(epsgSRS!=null && epsgSRS.startsWith("EPSG:"))
                    {	
                        themeSRS=epsgSRS;
                        Boolean bv = epsgReverseAxisOrder.get(epsgSRS.toUpperCase()  + ":" + dsName.toUpperCase());
                        if(bv!=null)
                        {
                           reverse_axis_order = bv.booleanValue();
                        }
                        else
                        {
                           int idx=epsgSRS.indexOf(":");
						   String sridS = epsgSRS.substring(idx+1);
                           int epsg=0;
                           try
                            {
                               epsg = Integer.parseInt(sridS);
                               if(Util.reverseAxisOrder(dsName,epsg))
                                  reverse_axis_order = true;
                               epsgReverseAxisOrder.put(epsgSRS.toUpperCase() + ":" + dsName.toUpperCase(),new Boolean(reverse_axis_order));
                            }
                            catch(NumberFormatException nfe)
                            {
                            }                  
                        }
                    } 
                    // The box is stored in the axis order the advertised CRS expects: a code
                    // marked as reversed gets y values in the x slots.
                    theBBox = new BoundingBox();
					theBBox.setCRS(themeSRS);
                    //the themeList array gives minx=[6],
                    //miny=[9], maxx=[7], maxy=[10]

                    if(!reverse_axis_order)
                    {
                       // Double.parseDouble throws on a non-numeric bound. The outer catch handles
                       // it, so the whole response becomes a service exception report rather than
                       // skipping the theme.
                       theBBox.setMinx(Double.parseDouble(themeList[j][6]));
                       theBBox.setMiny(Double.parseDouble(themeList[j][9]));                  
                       theBBox.setMaxx(Double.parseDouble(themeList[j][7]));
                       theBBox.setMaxy(Double.parseDouble(themeList[j][10]));
                    }
                    else
                    {
                       // Swapped case: column 9 (minimum y) goes to Minx and column 6 (minimum x)
                       // to Miny, and likewise for the maxima. With x 10..20 and y 40..50 the box
                       // reads Minx 40, Miny 10, Maxx 50, Maxy 20.
                       theBBox.setMinx(Double.parseDouble(themeList[j][9]));
                       theBBox.setMiny(Double.parseDouble(themeList[j][6]));                  
                       theBBox.setMaxx(Double.parseDouble(themeList[j][10]));
                       theBBox.setMaxy(Double.parseDouble(themeList[j][7]));
                    }
                                

                    // oldBounds always keeps x,y order (minimum x, minimum y, maximum x, maximum
                    // y), whatever the axis swap, because it feeds the extent check and
                    // getLatLonBounds.
                    oldBounds[0] = themeList[j][6];
					oldBounds[1] = themeList[j][9];
					oldBounds[2] = themeList[j][7];
                    oldBounds[3] = themeList[j][10];
                    

                
                    float bboxMinX = 0;
                    float bboxMinY = 0;
                    float bboxMaxX = 0;
                    float bboxMaxY = 0;
                    try {
                        // Float parsing is used only to check the extent. Any parse failure zeroes
                        // all four values, which then fails the check.
                        bboxMinX = Float.valueOf(oldBounds[0]).floatValue();
                        bboxMinY = Float.valueOf(oldBounds[1]).floatValue();
                        bboxMaxX = Float.valueOf(oldBounds[2]).floatValue();
                        bboxMaxY = Float.valueOf(oldBounds[3]).floatValue();
                    } catch (NumberFormatException nfe) {
                        bboxMinX = bboxMinY = bboxMaxX = bboxMaxY = 0;
                    }
                    // A theme is emitted only with a non-empty extent in both directions: minimum
                    // x 0 and maximum x 0, for example, is degenerate, and the theme is skipped.
                    if ( (bboxMinX<bboxMaxX) && (bboxMinY<bboxMaxY)) {
                      foundThemeMetadata=true;

                      // The theme's own CRS and box are added only here, so a skipped theme
                      // contributes nothing to the document.
                      theBBox.setResx(Double.parseDouble(themeList[j][8]));
					  theBBox.setResy(Double.parseDouble(themeList[j][11]));
					  aThemeLayer.getCRS().add(themeSRS);
					  aThemeLayer.getBoundingBox().add(theBBox);                  
                    }
                    else {
                      foundThemeMetadata=false;
                    }
                                    
                  }
                  else { // themeList[j][5] == null == No SRS given
                    foundThemeMetadata=false;
                  }
                }
                else { // themeList[j].length < 12: no spatialColumn metadata
                  foundThemeMetadata=false;
                }

                if (foundThemeMetadata) {

                        if (minScale!=null) {
						   // The theme's minimum scale value becomes MaxScaleDenominator and its
						   // maximum becomes MinScaleDenominator. A non-numeric value throws to
						   // the outer handler.
						   aThemeLayer.setMaxScaleDenominator(Double.parseDouble(minScale));                                            
                        }
						if (maxScale!=null) {				   
                         aThemeLayer.setMinScaleDenominator(Double.parseDouble(maxScale));
                        }


				    // Only the first emitted theme whose bounds transform sets the basemap's
				    // geographic box. substring(4) drops the "SDO:" prefix, so "SDO:8307" gives
				    // "8307". A null result leaves the flag false, and the next theme tries again.
				    if(!validLatLonBounds && (currLayerSRS!=null)) {

                      transformedBounds = WMSUtils.getLatLonBounds(theConnection,
                                                         currLayerSRS.substring(4),
                                                         oldBounds);
                      if(transformedBounds == null) {
                        validLatLonBounds = false;
                      }
                      else {
                        theLatLonBoundingBox.setWestBoundLongitude(transformedBounds[0]);
                        theLatLonBoundingBox.setSouthBoundLatitude(transformedBounds[1]);
                        theLatLonBoundingBox.setEastBoundLongitude(transformedBounds[2]);
                        theLatLonBoundingBox.setNorthBoundLatitude(transformedBounds[3]);
						validLatLonBounds = true;
                      }
                    }
                    // The first theme emitted sets prevLayerSRS. Once a theme with a different
                    // SRS is seen, allLayersInSameSRS stays false for the rest of this basemap.
                    if(prevLayerSRS==null)
                      prevLayerSRS = currLayerSRS;
                    if(currLayerSRS!=null) {
                      if(allLayersInSameSRS) { // if some previous result was not true,
                                               // then don't even bother checking.
                        if(currLayerSRS.equals(prevLayerSRS)) {
                          allLayersInSameSRS = true;
                        }
                        else {
                          allLayersInSameSRS = false;
                          prevLayerSRS=currLayerSRS;
                        }
                      }
                    }

                    // Configured attributes come before the extra boxes because any CRS codes they
                    // append are what addExtraBoundingBoxToLayer turns into additional bounding
                    // boxes.
                    fillLayerAttributesFromWMSConfig(aThemeLayer,dsName,
                                            "theme",
                                            wmsConf);
                    // theBBox here is the box built for this theme, since the theme passed the
                    // extent check.
                    addExtraBoundingBoxToLayer(dsName,aThemeLayer,theBBox);

                    // The name is recorded for the themes emitted here, so the data-source-level
                    // pass skips them. The map is never reset between data sources, so names
                    // match across all of them.
                    thePredefinedThemes.put(themeList[j][0], themeList[j][0]);
                    // Add this layer to the parent layer
                    aBaseMapLayer.getLayer().add(aThemeLayer);
										

                } // Done with processing for this theme
                else { // There was no metadata for this theme
                  // Omitted themes are not recorded, so the data-source-level pass below may still
                  // list them.
                  log.finest("Omitting theme " + themeList[j][0]);
                }

              }  // end for each theme

              // A basemap gets a CRS only when all its emitted themes share one SRS. SDO:8307,
              // SDO:8265 and SDO:8260 are advertised as CRS:84, CRS:83 and CRS:27, the reverse of
              // convertSRIDstringToIntSDO; any other code is written as the SDO string itself. A
              // basemap with no emitted themes keeps prevLayerSRS null and gets no CRS.
              if(allLayersInSameSRS && (prevLayerSRS != null)) {
                currLayerSRS = prevLayerSRS;
                if(currLayerSRS.equalsIgnoreCase("SDO:8307")) 
					aBaseMapLayer.getCRS().add("CRS:84");
                else if(currLayerSRS.equalsIgnoreCase("SDO:8265")) 
					aBaseMapLayer.getCRS().add("CRS:83");
                else if(currLayerSRS.equalsIgnoreCase("SDO:8260")) 
					aBaseMapLayer.getCRS().add("CRS:27");
                else
                    aBaseMapLayer.getCRS().add(currLayerSRS);                      
              }

              // Basemaps receive configured attributes under the "basemap" type but no extra
              // bounding boxes.
              fillLayerAttributesFromWMSConfig(aBaseMapLayer,dsName,
                                               "basemap",
                                               wmsConf);
              aDSLayer.getLayer().add(aBaseMapLayer);
              log.finer("Added layer "+wmsBaseMapList[i]);
                            
            } // end for each base map
          } // end if there are any base maps for this datasource

          
		  // Rows with 14 entries carry: 0 name, 1 SRS, 2 and 3 minimum and maximum x, 4 x
		  // resolution, 5 and 6 minimum and maximum y, 7 y resolution, 8 a marker compared with
		  // MAPVIEWER_NATIVE, and 9 and 10 minimum and maximum scale. A null list counts as zero
		  // themes.
		  dsThemeList = server.listPredefinedThemesWithMetadata(dsName,true);

          // Loop through all the available themes.
          numThemes = (dsThemeList==null ? 0 : dsThemeList.length);

          for(t=0; t<numThemes; t++) {

            String theThemeName=null;
            String theStoredName=null;

            double[] transformedBounds=null;
            String[] oldBounds = new String[4];
            theThemeName=dsThemeList[t][0];

            /*
             * Need to check to see if this theme was already listed with
             * a basemap. If it was, don't process it again.
             */
            if(thePredefinedThemes.containsKey(theThemeName)) {
              // The map is never reset between data sources, so a name already placed under any
              // basemap, or listed under an earlier data source, is skipped here.
              log.finest("Theme: "+theThemeName+" used in some basemap.");
            }
            else {
              // Recorded before the layer is built, so the same name appearing later in this or
              // another data source is skipped.
              thePredefinedThemes.put(theThemeName, theThemeName);

              Layer aThemeLayer = new Layer();
			  aThemeLayer.setQueryable(true); // themes are always queryable.	
              aThemeLayer.setName(theThemeName);
              aThemeLayer.setTitle(theThemeName);

              // Whole-world default, replaced below if the bounds transform succeeds.
              theLatLonBoundingBox = new EXGeographicBoundingBox();
              theLatLonBoundingBox.setWestBoundLongitude(-180.0);
              theLatLonBoundingBox.setEastBoundLongitude(180.0);
              theLatLonBoundingBox.setSouthBoundLatitude(-90.0);
              theLatLonBoundingBox.setNorthBoundLatitude(90.0);

              currLayerSRS=dsThemeList[t][1];
              if(currLayerSRS==null) {
                // A missing SRS is treated as SDO:8307, so the longitude and latitude transform
                // below always has a code to work with.
                currLayerSRS="SDO:8307";
              }
              theBBox=null;
              // Rows not exactly 14 long get no CRS, bounding box or scale, but are still listed
              // and still receive configured attributes.
              if(dsThemeList[t].length==14) {

                String themeSRS = null;                                            
				themeSRS = EPSG2SDO.NS_SDOtoEPSG(currLayerSRS); 
                // The EPSG form is advertised when a mapping exists; a null or empty result keeps
                // the SDO string as is.
                if(themeSRS==null || themeSRS.length()==0) themeSRS=currLayerSRS;
                    //check the axis order
                    boolean reverse_axis_order=false;
                    if(themeSRS!=null && themeSRS.startsWith("EPSG:"))
                    {	
                        Boolean bv = epsgReverseAxisOrder.get(themeSRS.toUpperCase()  + ":" + dsName.toUpperCase());
                        if(bv!=null)
                        {
                           reverse_axis_order = bv.booleanValue();
                        }
                        else
                        {
                           int idx=themeSRS.indexOf(":");
						   String sridS = themeSRS.substring(idx+1);
                           int epsg=0;
                           try
                            {
                               epsg = Integer.parseInt(sridS);
                               if(Util.reverseAxisOrder(dsName,epsg))
                                  reverse_axis_order = true;
                               epsgReverseAxisOrder.put(themeSRS.toUpperCase() + ":" + dsName.toUpperCase(),new Boolean(reverse_axis_order));
                            }
                            catch(NumberFormatException nfe)
                            {
                            }                  
                        }
                    } 
                    theBBox = new BoundingBox();
					theBBox.setCRS(themeSRS);
                    //get the mbr for this theme                    
                    double minx = -180.0;
                    // Each missing bound falls back to the whole-world value, and oldBounds
                    // records the same value as a string, keeping the numeric box and the
                    // transform input in step.
                    oldBounds[0] = "-180.0";
                    if(dsThemeList[t][2] != null)
                    {
                       minx = Double.parseDouble(dsThemeList[t][2]);
                       oldBounds[0] = dsThemeList[t][2];
                    }
                    
                    double miny = -90.0;
                    oldBounds[1] = "-90.0";
                    if(dsThemeList[t][5] != null)
                    {
                       miny = Double.parseDouble(dsThemeList[t][5]);                       
                       oldBounds[1] = dsThemeList[t][5];
                    }
                    double maxx = 180.0;
                    oldBounds[2] = "180.0";
                    if(dsThemeList[t][3] != null)
                    {                      
                       maxx = Double.parseDouble(dsThemeList[t][3]);
                       oldBounds[2] = dsThemeList[t][3];
                    }
                    double maxy = 90.0;
                    oldBounds[3] = "90.0";
                    if(dsThemeList[t][6] != null)
                    {
                       maxy = Double.parseDouble(dsThemeList[t][6]);
                       oldBounds[3] = dsThemeList[t][6];
                    }
                    // The same swap as in the basemap branch: a code marked as reversed puts y
                    // values into the x slots.
                    if(!reverse_axis_order)
                    {
                       theBBox.setMinx(minx);
                       theBBox.setMiny(miny);                  
                       theBBox.setMaxx(maxx);
                       theBBox.setMaxy(maxy);
                    }
                    else
                    {
                       theBBox.setMinx(miny);
                       theBBox.setMiny(minx);                  
                       theBBox.setMaxx(maxy);
                       theBBox.setMaxy(maxx);
                    }
					theBBox.setCRS(themeSRS);
                    // A missing resolution defaults to 0.0000005 in each direction.
                    if(dsThemeList[t][4] != null)
                       theBBox.setResx(Double.parseDouble(dsThemeList[t][4]));
                    else
                       theBBox.setResx(0.0000005);
                    if(dsThemeList[t][7] != null)    
					    theBBox.setResy(Double.parseDouble(dsThemeList[t][7]));
                    else
                        theBBox.setResy(0.0000005);                  

					aThemeLayer.getCRS().add(themeSRS);
                    aThemeLayer.setEXGeographicBoundingBox(theLatLonBoundingBox);
					aThemeLayer.getBoundingBox().add(theBBox);                    

                    String minScale = null;
                    String maxScale = null;
			         
                    if(dsThemeList[t][9] != null && dsThemeList[t][9].length() !=0)
                        minScale = dsThemeList[t][9];
                    if(dsThemeList[t][10] != null && dsThemeList[t][10].length() !=0)
                        maxScale = dsThemeList[t][10];  
                   
                    // As in the basemap branch, MAPVIEWER_NATIVE scales are converted by
                    // Util.getRatioScale, and a null result keeps the original value.
                    if(dsThemeList[t][8] != null  && dsThemeList[t][8].equalsIgnoreCase("MAPVIEWER_NATIVE"))
                    {
                        if (minScale!=null)
                        {
                            String minsc = Util.getRatioScale(dsName, themeSRS, minScale);
                            if(minsc != null)
                                minScale = minsc;
                        }
                        if (maxScale!=null)
                        {
                            String maxsc = Util.getRatioScale(dsName, themeSRS, maxScale);
                            if(maxsc != null)
                                maxScale = maxsc;
                        } 
                    }

                    // Again the theme's minimum scale becomes MaxScaleDenominator and its maximum
                    // becomes MinScaleDenominator.
                    if (minScale!=null) {
							aThemeLayer.setMaxScaleDenominator(Double.parseDouble(minScale));                                            
                        }
					if (maxScale!=null) {				   
                            aThemeLayer.setMinScaleDenominator(Double.parseDouble(maxScale));
                        }                    
         
              }

              // Find bounds in current SRS, then translate to LL84
              if ((currLayerSRS != null) && (currLayerSRS.length() > 4) ) {
                // The length test guards substring(4), which strips a four-character prefix such
                // as "SDO:" before the number is passed on.
                transformedBounds = WMSUtils.getLatLonBounds(theConnection,
                                                   currLayerSRS.substring(4),
                                                   oldBounds);
                if(transformedBounds == null) {
                  validLatLonBounds = false;
                }
                else {
                  theLatLonBoundingBox.setWestBoundLongitude(transformedBounds[0]);
                  theLatLonBoundingBox.setSouthBoundLatitude(transformedBounds[1]);
                  theLatLonBoundingBox.setEastBoundLongitude(transformedBounds[2]);
                  theLatLonBoundingBox.setNorthBoundLatitude(transformedBounds[3]);
                  validLatLonBounds = true;
                }
              }
              // Also applied to rows without bounds; addExtraBoundingBoxToLayer returns at once
              // for them because theBBox is null.
              fillLayerAttributesFromWMSConfig(aThemeLayer,dsName,
                                               "theme", wmsConf);
              addExtraBoundingBoxToLayer(dsName,aThemeLayer,theBBox);              
	          // Add this layer to the parent layer
              aDSLayer.getLayer().add(aThemeLayer);
            }

		  } // end foreach predefined theme on a ds      
          // The data source layer is added even when it ended up with no basemaps or themes under
          // it.
          outerMostLayer.getLayer().add(aDSLayer);

        } // end if this data source is public
      } // end for each data source
    } // end else list of data sources exists.
 
      // Return appropriate GetCapabilities document

    log.info("Generating GetCapabilities result...");

    // Marshal the request back to the client  
    JAXBContext jc = JAXBContext.newInstance(
        "oracle.lbs.webmapserver.v130.jaxb" );
    // A new JAXB context for the generated package is created on every call.
    Marshaller marsh = jc.createMarshaller();
    marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
    StringOutputStream attrstream = new StringOutputStream(null);
    // The root is wrapped in a JAXBElement with a QName in no namespace and the local name
    // WMS_Capabilities.
    marsh.marshal(new JAXBElement(new QName(null,"WMS_Capabilities"),
        WMSCapabilities.class, wmscap), attrstream);

    theResultString=attrstream.getString();
    log.finest("Result:"+theResultString);

    log.info("Done with GetCapabilities.");
    return theResultString;

  }
  catch(OMSException omse) {
    log.finer("OMSException:"+omse.getMessage());
    omse.printStackTrace();
    // OMSException and any other Exception both end in a ServiceExceptionReport string with no
    // code, so callers receive XML instead of an exception.
    theResultString=ReportServiceException(omse,null);
    return theResultString;
  }
  catch(Exception e) {
    log.log(Level.FINER, e.getMessage(), e);
    e.printStackTrace();
    theResultString=ReportServiceException(e,null);
    return theResultString;
  }
  finally {
    // Closes only the last data source's connection; earlier ones were closed inside the loop.
    try {
      if(theConnection!=null) {
        theConnection.close();
      }
    }
    catch(Exception e) {
      log.log(Level.SEVERE, e.getMessage(), e);
    }
  }


}

  /**
   * Turns an exception into ServiceExceptionReport XML: the message becomes the exception text,
   * the code is set only when non-null, and the stack trace goes into the locator.
   */
  public static String ReportServiceException(Exception e,String code) {
    String errorMsg=null;
    String theTrace=null;

    StringWriter theWriter = new StringWriter(1024);
    PrintWriter thePW = new PrintWriter(theWriter, true);

    ServiceExceptionReport theSrvcExcpRpt;
    theSrvcExcpRpt=new ServiceExceptionReport();
    ServiceExceptionType theSrvcException = new ServiceExceptionType();
    theSrvcExcpRpt.getServiceException().add(theSrvcException);

    theSrvcException.setValue(e.getMessage());
    if(code!=null) {
      theSrvcException.setCode(code);
    }
    try {
      // Writing the trace is guarded, so a failure here only leaves the locator unset.
      e.printStackTrace(thePW);
      thePW.close();
      theTrace=theWriter.getBuffer().toString();
      theSrvcException.setLocator(theTrace);
    }
    catch(Exception ex) { // do nothing, just ignore the error.
    }
    
    try {
      JAXBContext jc = null;
      Marshaller marsh = null;

      // Builds its own JAXB context, separate from the one in GetCapabilities.
      jc = JAXBContext.newInstance("oracle.lbs.webmapserver.v130.jaxb");
      marsh = jc.createMarshaller();
      marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
      StringOutputStream attrstream = new StringOutputStream(null);
      marsh.marshal(new JAXBElement(new QName(null, "ServiceExceptionReport"),
                                    ServiceExceptionReport.class, theSrvcExcpRpt),
                    attrstream);
      errorMsg = attrstream.getString();
    }
    catch (Exception jcex) {
      // Used when JAXB marshalling fails: a hand-built report that carries only the message.
      errorMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n" +
          "<ServiceExceptionReport version=\"1.3.0\" >\n" +
          "<ServiceException>\n" + e.getMessage() + "\n" +
          "</ServiceException>\n" + "</ServiceExceptionReport>\n";
    }

    return errorMsg;
  }

  /**
   * build the Service part of the WMS capabilities.
   *
   * @param    service      Service to build
   * @param    wmsConfig    the wms configuration object
   * @param    requestURL   the requestURL
   */
  private static void buildServiceTag(Service service, WMSConfig wmsConfig, StringBuffer requestURL) {

    // The Service name is always OGC:WMS, with or without a configuration.
    service.setName(qualifiedServiceName);

    // The Service resource has no trailing "?", unlike the operation URLs.
    if (requestURL != null) {
      OnlineResource or = new OnlineResource();
      or.setHref(requestURL.toString());
      service.setOnlineResource(or);
    }

    // Without a configuration, the Service holds only the name, the title the caller set, and the
    // resource.
    if (wmsConfig == null) {
      return;
    }
    
    if (wmsConfig.title != null ) {
      service.setTitle(wmsConfig.title);
    }

    if(wmsConfig.abstractTxt != null) {
      service.setAbstract(wmsConfig.abstractTxt);
    }
    
    if(wmsConfig.keywordList != null && wmsConfig.keywordList.length > 0) {
      KeywordList kl = new KeywordList();
      for (int i = 0; i < wmsConfig.keywordList.length; i++) {
      	Keyword k = new Keyword();
      	k.setValue(wmsConfig.keywordList[i]);
      	kl.getKeyword().add(k);
      }
      service.setKeywordList(kl);
    }

    // Contact details are written only when this flag is set, even if individual fields are
    // filled.
    if (wmsConfig.hasContactInfo) {
      ContactInformation ci = new ContactInformation();
      if (wmsConfig.contactPerson != null) {
        // The organization is written only inside ContactPersonPrimary, so it is left out when no
        // contact person is configured.
        ContactPersonPrimary pm = new ContactPersonPrimary();
        pm.setContactPerson(wmsConfig.contactPerson);
        if (wmsConfig.contactOrg != null) {
          pm.setContactOrganization(wmsConfig.contactOrg);
        }
        ci.setContactPersonPrimary(pm);
      }      
      if (wmsConfig.contactPosition != null) {
		  ci.setContactPosition(wmsConfig.contactPosition);
      }
      // The whole address is left out unless a city is given; the inner city check then always
      // passes.
      if (wmsConfig.contactAddressCity != null) {
        ContactAddress ca = new ContactAddress();
		if (wmsConfig.contactAddressType != null) {
	      ca.setAddressType(wmsConfig.contactAddressType);
        }
        if (wmsConfig.contactAddressAddress != null) {
	      ca.setAddress(wmsConfig.contactAddressAddress);
        }
        if (wmsConfig.contactAddressCity != null) {
	      ca.setCity(wmsConfig.contactAddressCity);
        }
        if (wmsConfig.contactAddressState != null) {
	      ca.setStateOrProvince(wmsConfig.contactAddressState);
        }
        if (wmsConfig.contactAddressPostCode != null) {
          ca.setPostCode(wmsConfig.contactAddressPostCode);
        }
        if (wmsConfig.contactAddressCountry != null) {
	      ca.setCountry(wmsConfig.contactAddressCountry);
        }
        ci.setContactAddress(ca);
      }
      if (wmsConfig.contactPhone != null) {
        ci.setContactVoiceTelephone(wmsConfig.contactPhone);
      }
      if (wmsConfig.contactFax != null) {
        ci.setContactFacsimileTelephone(wmsConfig.contactFax);
      }
      if (wmsConfig.contactEmail != null) {
        ci.setContactElectronicMailAddress(wmsConfig.contactEmail);
      }
      service.setContactInformation(ci);
    }
    
    if(wmsConfig.fees != null) {
      service.setFees(wmsConfig.fees);
    }
    
    if(wmsConfig.accessConstraints != null) {
      service.setAccessConstraints(wmsConfig.accessConstraints);
    }

  }

  /**
   * Fill in the layer attributes defined in the wms configuration
   *
   * @param layer the layer object to which to add the tags
   * @param dsName the datasource from where the layer came from
   * @param metadataType type of attribute (basemap or theme)
   * @param config the configuration object
   */
  private static void fillLayerAttributesFromWMSConfig(Layer layer,String dsName,
                                                       String metadataType,
                                                       WMSConfig config) {
    /*
     * This function should be called after the the basic theme
     * metadata has been created. If no attributes are configured
     * for the layer, then this function does nothing.
     */
    if(config == null || layer == null) {
      // A missing configuration or layer leaves the layer exactly as built.
      return;
    }

    // The lookup key is data source, layer name and metadata type, so a theme and a basemap with
    // the same name can carry different attributes.
    WMSLayerAttributes layerAttrs =
      config.getLayerAttributes(dsName,
                                layer.getName(),
                                metadataType);
    if(layerAttrs==null) {return;}
    
    // Only 0 and 1 are honoured for this flag and the ones below; a value of 2 leaves the layer
    // unchanged, so a theme stays queryable.
    if (layerAttrs.getQueryable() != null) {
      int value = layerAttrs.getQueryable().intValue();
      if (value == 1 || value == 0) {
        if (value == 0) {
          layer.setQueryable(false);
        }
        else {
          layer.setQueryable(true);
        }
      }
    }

     if (layerAttrs.getCascaded() != null) {
      int value = layerAttrs.getCascaded().intValue();
      if (value == 1 || value == 0) {
        // Cascaded is written as a BigInteger count, 0 or 1.
        layer.setCascaded( new BigInteger(value+""));
      }
    }
    if (layerAttrs.getOpaque() != null) {
      int value = layerAttrs.getOpaque().intValue();
      if (value == 1 || value == 0) {
        if (value == 0) {
          layer.setOpaque(false);
        }
        else {
          layer.setOpaque(true);
        }
      }
    }
    
    if (layerAttrs.getNosubsets() != null) {
      int value = layerAttrs.getNosubsets().intValue();
      if (value == 1 || value == 0) {
        if (value == 0) {
          layer.setNoSubsets(false);
        }
        else {
          layer.setNoSubsets(true);
        }
      }
    }
    
    if (layerAttrs.getFixedWidth() != null) {
      int value = layerAttrs.getFixedWidth().intValue();
      // Negative sizes are ignored; 0 is written as given.
      if (value >= 0) {
        layer.setFixedWidth(new BigInteger(value+""));
      }
    }

    if (layerAttrs.getFixedHeight() != null) {
      int value = layerAttrs.getFixedHeight().intValue();
      if (value >= 0) {
         layer.setFixedHeight(new BigInteger(value+""));
      }
    }

    if (layerAttrs.getAbstract() != null) {
      layer.setAbstract(layerAttrs.getAbstract());
    }

    String [] keywords = layerAttrs.getKeywordList();
    // Configured keywords replace the layer's keyword list with a new one built here.
    if (keywords !=null && keywords.length > 0) {
      // add the key word list
      KeywordList klist= new KeywordList();
      // add the actual keyword
      for (int i = 0; i < keywords.length; i++) {
        Keyword keyw = new Keyword();
        keyw.setValue(keywords[i]);
        klist.getKeyword().add(keyw);
      }
      layer.setKeywordList(klist);
    }

    String [] srs = layerAttrs.getSrsList();
    // Configured SRS codes are appended after the theme's own CRS, which lets
    // addExtraBoundingBoxToLayer add one box for each extra code.
    if (srs != null && srs.length > 0) {
      List<String> crs = layer.getCRS();
      for (int i = 0; i < srs.length; i++) {
        crs.add(srs[i]);
      }
    }

    //fill in the style tag
    if(layerAttrs.hasStyleInfo()) {
       // At most one Style is added per call. It takes the configured title, name and abstract,
       // plus optional stylesheet, style and legend URLs.
       List<Style> styles = layer.getStyle();
	   Style sty = new Style();        
       styles.add(sty);

       sty.setTitle(layerAttrs.getStyleTitle());
	   sty.setName(layerAttrs.getStyleName());
	   sty.setAbstract(layerAttrs.getStyleAbstract());
      
       if(layerAttrs.hasStyleSheetURLInfo()) {
        StyleSheetURL stsheetURL = new StyleSheetURL();
        stsheetURL.setFormat(layerAttrs.getStyleSheetURLFormat());
        // An OnlineResource is attached only when it has an href or a type; every URL block below
        // follows the same rule.
        if(layerAttrs.getStyleSheetURLOResourceHref()!=null || layerAttrs.getStyleSheetURLOResourceType()!=null)
        {
        OnlineResource or = new OnlineResource();
        or.setHref(layerAttrs.getStyleSheetURLOResourceHref());
        or.setType(layerAttrs.getStyleSheetURLOResourceType());
        stsheetURL.setOnlineResource(or);           
        }
        sty.setStyleSheetURL(stsheetURL);
      }
      if(layerAttrs.hasStyleURLInfo()) {
        StyleURL stURL = new StyleURL();
        stURL.setFormat(layerAttrs.getStyleSheetURLFormat());
        if(layerAttrs.getStyleURLOResourceHref()!=null || layerAttrs.getStyleURLOResourceType()!=null)
        {
        OnlineResource or = new OnlineResource();
        or.setHref(layerAttrs.getStyleURLOResourceHref());
        or.setType(layerAttrs.getStyleURLOResourceType());
        stURL.setOnlineResource(or);           
        }
        sty.setStyleURL(stURL);
      }
      if(layerAttrs.hasStyleLegendURLInfo()) {
        LegendURL legurl = new LegendURL();
        legurl.setFormat(layerAttrs.getStyleLegendURLFormat());
        if(layerAttrs.getStyleLegendURLWidth()!=null) {
          // Width and height are copied through intValue into BigInteger.
          legurl.setWidth(new BigInteger(String.valueOf(layerAttrs.getStyleLegendURLWidth().intValue())));
        }
        if(layerAttrs.getStyleLegendURLHeight()!=null) {
          legurl.setHeight(new BigInteger(String.valueOf(layerAttrs.getStyleLegendURLHeight().intValue())));
        }
        if(layerAttrs.getStyleLegendURLOResourceHref()!=null || layerAttrs.getStyleLegendURLOResourceType()!=null)
        {
        OnlineResource or = new OnlineResource();
        or.setHref(layerAttrs.getStyleLegendURLOResourceHref());
        or.setType(layerAttrs.getStyleLegendURLOResourceType());
        legurl.setOnlineResource(or);           
        }
        sty.getLegendURL().add(legurl);
      }            
    }

    //fill in the Attribution tag
    if(layerAttrs.hasAttributionInfo()) {
      // Attribution carries a title, an optional logo URL and an optional OnlineResource, each
      // added only when the configuration flags it.
      Attribution attrib = new Attribution();
      attrib.setTitle(layerAttrs.getAttributionTitle());
      if(layerAttrs.hasAttributionLogoURLInfo()) {
        LogoURL logourl = new LogoURL();
        logourl.setFormat(layerAttrs.getAttributionLogoURLFormat());
        if(layerAttrs.getAttributionLogoURLWidth()!=null) {
          logourl.setWidth(new BigInteger(String.valueOf(layerAttrs.getAttributionLogoURLWidth().intValue())));
        }
        if(layerAttrs.getAttributionLogoURLHeight()!=null) {
          logourl.setHeight(new BigInteger(String.valueOf(layerAttrs.getAttributionLogoURLHeight().intValue())));
        }
        if(layerAttrs.getAttributionLogoURLOResourceHref()!=null || layerAttrs.getAttributionLogoURLOResourceType()!=null)
        {
        OnlineResource or = new OnlineResource();
        or.setHref(layerAttrs.getAttributionLogoURLOResourceHref());
        or.setType(layerAttrs.getAttributionLogoURLOResourceType());
        logourl.setOnlineResource(or);           
        }
        attrib.setLogoURL(logourl);           
      }
      if(layerAttrs.hasAttributionORInfo()) {
        OnlineResource orif= new OnlineResource();
        orif.setHref(layerAttrs.getAttributionOResourceHref());
        orif.setType(layerAttrs.getAttributionOResourceType());
        attrib.setOnlineResource(orif);           
      }
      layer.setAttribution(attrib);    
    }
    //fill in the AuthorityUrl
    if (layerAttrs.hasAuthorityURLInfo()) {
      // One AuthorityURL is appended to the layer's list, after any already present.
      AuthorityURL authURL= new AuthorityURL();
      authURL.setName(layerAttrs.getAuthorityURLName());
      if(layerAttrs.getAuthorityURLOResourceHref()!=null || layerAttrs.getAuthorityURLOResourceType()!=null)
      {
      OnlineResource or = new OnlineResource();
      or.setHref(layerAttrs.getAuthorityURLOResourceHref());
      or.setType(layerAttrs.getAuthorityURLOResourceType());
      authURL.setOnlineResource(or);           
      }
      List<AuthorityURL> authlist = layer.getAuthorityURL();
      authlist.add(authURL);
    }
    //fill in identifier
    if (layerAttrs.hasIdentifierInfo()) {
      // One Identifier, with authority and value, is appended to the layer's list.
      List<Identifier> idlist = layer.getIdentifier();
      Identifier id = new Identifier();        
      id.setAuthority(layerAttrs.getIdentifierAuthority());
      id.setValue(layerAttrs.getIdentifierValue());
      idlist.add(id);      
    }
    //fill in Metadata URL
    if (layerAttrs.hasMetadataURLInfo()) {
      // The metadata URL takes both a format and a type from the configuration before its optional
      // resource.
      List<MetadataURL> metalist = layer.getMetadataURL();
      MetadataURL metaurl= new MetadataURL();        
      metaurl.setFormat(layerAttrs.getMetadataURLFormat());
      metaurl.setType(layerAttrs.getMetadataURLType());
      if(layerAttrs.getMetadataURLOResourceHref()!=null || layerAttrs.getMetadataURLOResourceType()!=null)
      {
      OnlineResource or = new OnlineResource();
      or.setHref(layerAttrs.getMetadataURLOResourceHref());
      or.setType(layerAttrs.getMetadataURLOResourceType());
      metaurl.setOnlineResource(or);           
      }
      metalist.add(metaurl);
    }
    //fill in DataURL
    if (layerAttrs.hasDataURLInfo()) {
      // The data URL takes only a format besides its optional resource.
      List<DataURL> datalist = layer.getDataURL();
      DataURL dataurl= new DataURL();
      dataurl.setFormat(layerAttrs.getDataURLFormat());
      if(layerAttrs.getDataURLOResourceHref()!=null || layerAttrs.getDataURLOResourceType()!=null)
      {
      OnlineResource or = new OnlineResource();
      or.setHref(layerAttrs.getDataURLOResourceHref());
      or.setType(layerAttrs.getDataURLOResourceType());
      dataurl.setOnlineResource(or);           
      }
      datalist.add(dataurl);
    }
    //fill in FeatureListURL
    if (layerAttrs.hasFeatureListURLInfo()) {        
      // The feature list URL is built like the data URL and appended to its own list.
      List<FeatureListURL> fllist = layer.getFeatureListURL();
      FeatureListURL flurl = new FeatureListURL();
      flurl.setFormat(layerAttrs.getFeatureListURLFormat());

      if(layerAttrs.getFeatureListURLOResourceHref()!=null || layerAttrs.getFeatureListURLOResourceType()!=null)
      {
      OnlineResource or = new OnlineResource();
      or.setHref(layerAttrs.getFeatureListURLOResourceHref());
      or.setType(layerAttrs.getFeatureListURLOResourceType());
      flurl.setOnlineResource(or);           
      }
      fllist.add(flurl);
    }
  }

  /*
   * Add the extra bounding boxes for each of the OTHER SRS's which the layer supports.
   */
  private static void addExtraBoundingBoxToLayer(String dataSource,
                                          Layer layer,
                                          BoundingBox baseBox) {

    // Needs a data source, a layer and a base box; any null means no extra boxes.
    if(dataSource==null || layer==null || baseBox==null)
      return;

    List <String> srs = layer.getCRS(); // get set of SRS
    // A layer without CRS codes has nothing to convert into.
    if(srs==null || srs.size()==0)
      return; // this layer doesn't support multiple projections.

    if(baseBox.getCRS()==null)
      return; // we possibly need this, so if it's null, it's a problem

    // The base box's CRS must resolve to an SDO srid, or no extra boxes are added.
    int baseSRID = convertSRIDstringToIntSDO(dataSource,baseBox.getCRS()); // The convert function returns -1 for problems

    if(baseSRID==-1) return;
    String baseSRIDstr = baseBox.getCRS();

    double []baseMBR = new double[4];

    try {
        // If the base code is cached as reversed, the base box was stored with y in the x slots,
        // so it is put back into x,y order for Util.convertMBR. The cache entry was filled when
        // the base box was built in GetCapabilities.
        Boolean bv = epsgReverseAxisOrder.get(baseBox.getCRS().toUpperCase()  + ":" + dataSource.toUpperCase());
        if(bv != null && bv.booleanValue())
        {
            baseMBR[0] = baseBox.getMiny();
            baseMBR[1] = baseBox.getMinx();
            baseMBR[2] = baseBox.getMaxy();
            baseMBR[3] = baseBox.getMaxx();
        }
        else
        {
             baseMBR[0] = baseBox.getMinx();
          baseMBR[1] = baseBox.getMiny();
          baseMBR[2] = baseBox.getMaxx();
          baseMBR[3] = baseBox.getMaxy();
        }
    }
    catch(Exception ex) {
      return;
    }
    
    Connection conn=null;
    try {
       // One connection serves all conversions and is released through DSUtil in the finally
       // block.
       conn= DSUtil.getDBConnection(dataSource,null);
       for(int i=0;i<srs.size();i++)
       {
         String s = srs.get(i);
         int srid = convertSRIDstringToIntSDO(dataSource,s); // The convert function returns -1 for problems
         if(srid==-1) {continue;}
         
         // if this srs is the same as the baseSRID (string check) then skip it.
         if(s.equalsIgnoreCase(baseSRIDstr)) continue;

         // A null result skips this code, and it gets no box.
         double [] convMBR=Util.convertMBR(baseMBR,baseSRID,srid,conn);
		
         if(convMBR != null)
         {
		   //check the axis order
           boolean reverse_axis_order=false;
           // Target codes go through the same cached axis check, so a reversed target gets y
           // values in the x slots.
           if(s!=null && s.startsWith("EPSG:"))
            {	
                Boolean bv = epsgReverseAxisOrder.get(s.toUpperCase()  + ":" + dataSource.toUpperCase());
                if(bv!=null)
                {
                   reverse_axis_order = bv.booleanValue();
                }
                else
                {
                    int idx=s.indexOf(":");
                    String sridS = s.substring(idx+1);
                    int epsg=0;
                    try
                    {
                        epsg = Integer.parseInt(sridS);
                        if(Util.reverseAxisOrder(dataSource,epsg))
                            reverse_axis_order = true;
                        epsgReverseAxisOrder.put(s.toUpperCase() + ":" + dataSource.toUpperCase(),new Boolean(reverse_axis_order));
                    }
                    catch(NumberFormatException nfe)
                    {
                    }                  
                }
            } 

            BoundingBox box = new BoundingBox();
            // return value is (x1,y1,x2,y2)
            if(!reverse_axis_order)
            {
                box.setMinx(convMBR[0]);
                box.setMiny(convMBR[1]);
                box.setMaxx(convMBR[2]);
                box.setMaxy(convMBR[3]);
            }
            else
            {
                box.setMinx(convMBR[1]);
                box.setMiny(convMBR[0]);
                box.setMaxx(convMBR[3]);
                box.setMaxy(convMBR[2]);
            }
            box.setCRS(s);
            // Resolution is copied from the base box unchanged, not converted.
            box.setResx(baseBox.getResx());
            box.setResy(baseBox.getResy());
            // Any exception in the loop stops the remaining codes, but boxes already added stay on
            // the layer.
            layer.getBoundingBox().add(box);
         }
       } // end for each alternativeSRS

    }
    catch(Exception ex) { }
    finally {
      if(conn!=null) {
         DSUtil.closeDBConnection(conn,dataSource);
      }
    }
    return;
  }

  /*
   * Converts a string like CRS:84 or EPSG:9311 into an Oracle SDO srid.
   * Returns -1 if the string cannot be converted.
   */
  private static int convertSRIDstringToIntSDO(String dataSource,String srs) {
    // Sample results: "CRS:84" gives 8307, "CRS:83" 8265, "CRS:27" 8260, "CRS:1" -1, "SDO:8307"
    // 8307, and a bare "8307" 8307.
    if(dataSource==null || srs==null) return -1;

    String SRIDstr=null;
    int    srid =-1;


    // Confirmed that srid either has :, or it's just integer
    int idx = srs.indexOf(":");
    // Only the text after the first colon is parsed, so "urn:ogc:def:crs:EPSG::1234" fails to
    // parse and yields -1.
    if( idx == -1 ) {
      SRIDstr = srs;
    }
    else {
      SRIDstr = srs.substring(idx+1, srs.length());
    }
    try {
      srid=Integer.parseInt(SRIDstr);

      // The prefix test ignores case and uses indexOf. EPSG codes try the EPSG2SDO table first and
      // fall back to the lookup for this data source.
      if(srs.toUpperCase().indexOf("EPSG:")>-1) {

        String sridmap = EPSG2SDO.EPSGtoSDO(String.valueOf(srid));
        if (sridmap != null) {
            return Integer.parseInt(sridmap);
        }
        else {
            return Util.EPSGsrid_To_Oraclesrid(dataSource, srid);
        }

      }
      else if(srs.toUpperCase().indexOf("CRS:")>-1) { //mapping existing

        if(srid==84) {
          return 8307;
        }
        else if(srid==83) {
          return 8265;
        }
        else if(srid==27) {
          return 8260;
        }
        else {
         // other CRS codes are not mapped
         return -1;
        }
      }
      // Any other prefix, such as SDO:, returns the parsed number itself.
      return srid;
    }
    catch(Exception ex) { return -1; }
  }
}
