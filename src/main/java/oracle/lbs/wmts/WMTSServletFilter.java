/*
 * Intercepts WMTS HTTP requests, turns the URI path and query parameters into a WMTSRequest,
 * renders that as XML and adds it as an xml_request parameter on a wrapped request. The filter
 * chain then runs with wrapped request and response objects, and the bytes the response wrapper
 * returns are copied to the original response with its content type. The steps must run in order:
 * parse, handleRequest, chain, copy. A parse failure ends with a 400 error and the chain never
 * runs. The parse method tells the three accepted URI shapes apart by the last path segment.
 */
package oracle.lbs.wmts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.webmapserver.WMSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The WMTSServletFilter is a servlet filter that parses WMTS (OGC) requests
 * into WMTSRequest objects, passes them on as an xml_request parameter, and
 * sends the responses.
 *
 **/
public class WMTSServletFilter implements Filter
{
    /**
     * Two loggers: the WMTS log for details and the access log for request arrivals.
     */
    private static Logger log = 
        LogFactory.getLogger(LogFactory.LoggerEnum.WMTS);
    private static Logger accessLog = 
        LogFactory.getLogger(LogFactory.LoggerEnum.ACCESS);
    
    private FilterConfig filterConfig = null;

    public void init(FilterConfig config) throws ServletException 
    {
        filterConfig = config;
    }

    /**
     * Logs a severe-level message taken from WMSBundle when the container takes the filter out of
     * service.
     */
    public void destroy() 
    {
        log.severe("!!! "+WMSBundle.getMsg("MAPVIEWER-04538")+" !!!");
    }

    public void doFilter(ServletRequest request, 
                         ServletResponse response,
                       FilterChain chain)
        throws ServletException,
               IOException
    {
        // Both casts require HTTP request and response objects; any other kind makes these lines
        // throw ClassCastException.
        WMTSServletRequestWrapper theReqWrapper = 
                new WMTSServletRequestWrapper((HttpServletRequest)request);
        WMTSServletResponseWrapper theRespWrapper = 
                new WMTSServletResponseWrapper((HttpServletResponse)response);
        
        accessLog.finer("[wmts] received a request.");
                                
        WMTSRequest theRequest = null;
        
        log.finest("request.getRemoteUser = " + ((HttpServletRequest)request).getRemoteUser());
        
        log.finest("[request] " + theReqWrapper.getQueryString());
        
        // Process the request and build xml_request
        try
        {
            // Parsing must come before handleRequest, which needs the parsed request to build
            // xml_request. On OMSException the chain is never invoked and the client is told why.
            theRequest = WMTSServletFilter.parse(theReqWrapper, theRespWrapper);
            handleRequest(theReqWrapper, theRespWrapper, theRequest);
        }
        catch (oracle.mapviewer.share.OMSException e)
        {
            log.severe(WMSBundle.getMsg("MAPVIEWER-04539"));
            log.severe(e.getMessage());
            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
            return;
        }
       
        // Downstream components get the wrappers, so they see the xml_request parameter and write
        // into the response wrapper, not the client stream.
        chain.doFilter(theReqWrapper, theRespWrapper);

        log.finer("Response Content-Type: "+ theRespWrapper.getContentType());

        OutputStream out = null;
        try 
        {
            // This is the original response's stream, which receives the copied bytes; it is
            // flushed and closed in the finally block.
            out = response.getOutputStream(); 
            String strContentType = theRespWrapper.getContentType();
            // if bad request, the system sends a response.sendError()with 
            // error code something like 400
            
            if (strContentType == null)
            {
                // With no content type nothing is written, but the stream is still flushed and
                // closed.
                log.warning("Response content type is not defined.");
            }
            else if (theRespWrapper.getContentType().startsWith("image"))
            {
                // Image replies are copied byte for byte with the same content type.
                response.setContentType(theRespWrapper.getContentType());
                out.write(theRespWrapper.getData());
            }
            else if (theRespWrapper.getContentType().toUpperCase().contains("TEXT/HTML") ||
                theRespWrapper.getContentType().toUpperCase().contains("TEXT/PLAIN") ||
                theRespWrapper.getContentType().toUpperCase().contains("TEXT/XML") ||
                theRespWrapper.getContentType().toUpperCase().contains("APPLICATION/JSON"))
            {               
                // new String(byte[]) decodes with the platform default charset; the decoded text
                // is used only for the oms_error search and logging, while the raw bytes are what
                // get written.
                StringBuffer theRespString = new StringBuffer(new String(theRespWrapper.getData()));                                
                // Check if there is an oms_error
                
                int omsStart = theRespString.indexOf("<oms_error>");
                int omsEnd = 0;
                String omsError =null;
                // An oms_error element is logged and passed on to the client like any other
                // reply: the captured bytes go through unchanged. The +12 is the length of
                // "</oms_error>", so the end index lands just past the closing tag.
                if(omsStart > 0){
                    omsEnd = theRespString.indexOf("</oms_error>") + 12;
                    omsError = theRespString.substring(omsStart, omsEnd);
                    log.finer("Error message is :" + omsError);
                    response.setContentType(theRespWrapper.getContentType());
                    out.write(theRespWrapper.getData());
                }else{
                    response.setContentType(theRespWrapper.getContentType());
                    out.write(theRespWrapper.getData());
                }
                
                String respString = new String(theRespWrapper.getData());
                log.finest(respString);
            }
            else
            {
                // Any other content type is also passed through unchanged.
                log.finest("Unknown response data type.");
                response.setContentType(strContentType);
                out.write(theRespWrapper.getData());
            }
        }
        finally
        {
            // Runs even when a write throws; out stays null only if getOutputStream itself failed.
            if ( out != null ) out.flush();
            if (out != null) out.close();
        }
    }
    
    /**
     * Takes a ServletRequest object (request) from web server and parses it to 
     * a WMTSRequest object for processing by MapViewer.
     * @param request
     * @param response
     * @return WMTSRequest
     */
    public static WMTSRequest parse(ServletRequest request, ServletResponse response) 
        throws oracle.mapviewer.share.OMSException
    {
        // Collects the request as key/value pairs for WMTSRequestParser; every key is upper case
        // except "Encoding".
        Properties theReqParams = new Properties();

        String uri = ((HttpServletRequest) request).getRequestURI();
        
        // Detect uri like followings
        // Capabilities/RESTful: osm/wmts and 203.0.113.10:8091/omwms/wmts/WMTSCapabilities.xml
        // Capabilities/KVP:     osm/wmts/wmts?SERVICE=wmts&VERSION=1.0.0&REQUEST=GetCapabilities
        
        int pos = uri.lastIndexOf('/');
        // For "/omwms/osm/wmts" this gives "wmts"; a URI that ends in a slash gives "" and falls
        // into the tile branch.
        String lastParam = uri.substring(pos+1);
        if (lastParam.equalsIgnoreCase("wmts")){        
            
            // GetCapabilitiesRequestKVP
            Enumeration theParamNames = request.getParameterNames();
            // Names are upper-cased so "request" and "REQUEST" both land under REQUEST, while
            // values stay as sent; if two names differ only in case, the one enumerated later
            // wins.
            while(theParamNames.hasMoreElements())
            {
                // Create a map of the key value pairs
                String theParamName = (String)theParamNames.nextElement();
                String theParamValue = request.getParameter(theParamName);
                if ( theParamName != null)                                
                    theReqParams.put(theParamName.toUpperCase(), theParamValue);
            }

            // Missing parameters are filled with defaults, so a bare .../wmts URI becomes a
            // GetCapabilities request.
            if (theReqParams.get("SERVICE") == null ) theReqParams.put("SERVICE", "wmts");
            if (theReqParams.get("VERSION") == null ) theReqParams.put("VERSION", "1.0.0");
            if (theReqParams.get("REQUEST") == null ) theReqParams.put("REQUEST", "GetCapabilities");
            theReqParams.put("Encoding", "KVP");
            
        }else if (lastParam.equalsIgnoreCase("WMTSCapabilities.xml")){
            // GetCapabilitiesRequestRESTful  
            String[] parts = uri.split("/");
            // For "/wmts/1.0.0/WMTSCapabilities.xml" the split gives ["", "wmts", "1.0.0",
            // "WMTSCapabilities.xml"], so version is parts[2] and service is parts[1].
            if (parts.length < 3) {
                throw new oracle.mapviewer.share.OMSException("Invalide request for WMTSCapabilities.xml");
            }else{
                String version = parts[parts.length-2];
                String service = parts[parts.length -3];
                
                if (!version.equals("1.0.0"))
                    log.warning("No version was identified in the RESTful URI. It sets to \"1.0.0\"");
                
                if (!service.equalsIgnoreCase("wmts"))
                    log.warning("No servoce type was identified in the RESTful  URI. It sets to \"wmts\"");
                
                // The fixed values are used whatever those segments held; the checks above only
                // log.
                theReqParams.put("SERVICE", "wmts");
                theReqParams.put("VERSION", "1.0.0");
                theReqParams.put("REQUEST", "GetCapabilities");
                theReqParams.put("Encoding", "RESTful");
            }
        }else{
            // GetTileRequestRESTful
            
            // Parse the resource path. The standard resource path is "server location(omwms/mapname)/ <WMTS> /
            // tile /layer / format / tileMatrixSet / tileMatrix / tileRow / tileCOol"
            String[] parts = uri.split("/");
            // The split counts the empty string before a leading slash:
            // "/a/wmts/roads/png/set1/5/10/20.png" gives 9 parts, with the last eight being a
            // through 20.png.
            if (parts.length < 8) {
                throw new oracle.mapviewer.share.OMSException("Not enough resource info in getTile request.");
            }else{
                theReqParams.put("SERVICE", "wmts");
                theReqParams.put("VERSION", "1.0.0");
                theReqParams.put("REQUEST", "GetTile");
                
                // Tracing that example: LAYER "roads", FORMAT "png", TILEMATRIXSET "set1",
                // TILEMATRIX "set1:5", TILEROW "10".
                theReqParams.put("LAYER", parts[parts.length-6]);
                theReqParams.put("FORMAT", parts[parts.length-5]);
                theReqParams.put("TILEMATRIXSET", parts[parts.length-4]);
                theReqParams.put("TILEMATRIX", parts[parts.length-4] + ":" + parts[parts.length-3]);
                theReqParams.put("TILEROW", parts[parts.length-2]);
                
                // TILEcOL.pbf
                String strtmp = parts[parts.length -1];
                // The last segment needs an extension, and only the text before its first dot is
                // kept, so "20.png" gives TILECOL "20" and the extension plays no part.
                if (strtmp.indexOf('.') < 0)
                    throw new oracle.mapviewer.share.OMSException("Not enough resource info in getTile request.");
                strtmp = strtmp.substring(0, strtmp.indexOf('.'));
                theReqParams.put("TILECOL", strtmp);
                theReqParams.put("Encoding", "KVP");
            }
        }
            

        WMTSRequest theWMTSReq = null;
        WMTSRequestParser theParser = null;
        
        try
        {
            if ( theReqParams != null) 
            {                
                log.finest("# of parameters: " + theReqParams.size());
            }
            // WMTSRequestParser builds the WMTSRequest from the collected pairs; a null result is
            // only logged and is still returned, and handleRequest then adds no xml_request.
            theParser = new WMTSRequestParser();
            
            if ( theParser != null )
            {
                theWMTSReq = theParser.getWMTSRequest(theReqParams);
                
                log.finest("WMTS request parsed.");
                
                if ( theWMTSReq == null)
                {
                    log.warning(" WMTSMapRequest is empty.");
                }
            }
            
            return theWMTSReq;
        }
        catch (oracle.mapviewer.share.OMSException oe)
        {
            // An OMSException is logged and passed on unchanged, and any other exception is
            // wrapped in one, so doFilter has a single type to turn into a 400 reply.
            log.log(Level.SEVERE, oe.getMessage(), oe);
            throw oe;
        }
        catch(Exception pe){
            log.severe(pe.getMessage());
            throw new oracle.mapviewer.share.OMSException(pe.getMessage(), pe);
        }
    }

    /**
     *  Get the base URL path of this httpRequest
     */
    String getBaseURL(HttpServletRequest request)
    {
        // getScheme returns the scheme of the request, such as "http" or "https"; anything from a
        // slash on is dropped.
        String protocol = request.getScheme().toLowerCase();
        if (protocol.indexOf("/") > 0)
        {
            protocol = protocol.substring(0, protocol.indexOf("/")).toLowerCase();
        }
        
        return protocol + "://" + request.getServerName() + ":" + 
               request.getServerPort() +  request.getContextPath();
    }
    
    /**
     * Handles the request
     */
    static void handleRequest(ServletRequest request,
                              ServletResponse response,
                              WMTSRequest theWMTSReq)
    {
        String xmlReq = null;
        
        // Picks the builder by request name, ignoring case; a name outside the three known ones
        // leaves xmlReq null. The request argument must be a WMTSServletRequestWrapper because it
        // is cast below.
        if (theWMTSReq != null)
        {                                   
            if ( theWMTSReq.getRequest().equalsIgnoreCase(WMTSRequest.GETTILE)){
                xmlReq = theWMTSReq.toXMLGetTileRequest();
            }else if ( theWMTSReq.getRequest().equalsIgnoreCase(WMTSRequest.GETCAPABILITIES)){
                xmlReq = theWMTSReq.toXMLCapabilitiesRequest();
            }else if ( theWMTSReq.getRequest().equalsIgnoreCase(WMTSRequest.GETFEATUREINFO)){
                xmlReq = theWMTSReq.toXMLFeatureInfoRequest();
            }
        }
        
        // Pass the XML request on as a parameter of the wrapped request
        if ( xmlReq!=null)
        {
            ((WMTSServletRequestWrapper)request).addParameter("xml_request", xmlReq);
            
            log.finest("xml_request: " + xmlReq);
        }
        else
        {
            // The request still goes down the chain, just without an xml_request parameter.
            log.warning("xml_request is null.");
        }
    }
}
