/*
 * Sits as a servlet filter in front of a map-rendering servlet and handles WMS requests. Before
 * the chain runs, doFilter wraps the request and response. It reads VERSION, EXCEPTIONS, FORMAT,
 * WIDTH, HEIGHT and BGCOLOR for later error output. parse then turns all parameters into a
 * WMSMapRequest, and handleRequest adds an xml_request parameter built from that object to the
 * request wrapper. After the chain runs, the response wrapper's data is checked: images and text
 * without an oms_error element are passed through unchanged. Text holding an oms_error is
 * rewritten as an XML service exception or as an image, depending on the version and EXCEPTIONS
 * values; a parse failure makes the same choice without ever calling the chain.
 */
package oracle.lbs.webmapserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.XMLHelper4Mapper;
import oracle.lbs.webmapserver.dtdelements.ServiceException;
import oracle.lbs.webmapserver.dtdelements.ServiceExceptionReport;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Per-instance state is only the FilterConfig kept by init; all per-request values live in
 * doFilter locals, so one instance can serve concurrent requests.
 */
public class WMSServletFilter implements Filter {

	/**
	 * Logger to perform logging
	 */
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

	/**
	 * Access Logger to capture requests
	 */
	private static Logger accessLog = LogFactory.getLogger(LogFactory.LoggerEnum.ACCESS);
	
	/**
	 * Get Map operation 
	 */
	static public final int GET_MAP = 1;
	
	/**
	 * Get Capabilities operation
	 */
	static public final int GET_CAPABILITIES = 2;
	
	/**
	 * Get Feature Info operation
	 */	
	static public final int GET_FEATURE_INFO = 3;

	/**
	 * Get Style Info operation
	 */	
	static public final int GET_STYLES = 4;
	
	/**
	 * Describe Layer Info operation
	 */	
	static public final int DESCRIBE_LAYER = 5;

	/**
	 * Unknown operation
	 */
	static public final int UNKNOWN = 0x10;
	
	/**
	 * Root path
	 */
	public static String rootPath = null;

	/**
	 * Configuration file
	 */
	public static String configFile = null;

	/**
	 * Filter configuration passed in at init
	 */
	private FilterConfig filterConfig = null;

	/**
	 * Content type
	 */
	private final static String HTML_CTYPE = "text/html;charset=UTF-8";
	/**
	 * Content type for 1.3.0 exception reports and for reportError output.
	 */
	private final static String XML_CTYPE = "text/xml;charset=UTF-8";
	/**
	 * Content type for pre-1.3.0 service exception reports, set by reportException and by the
	 * pre-1.3.0 oms_error branch.
	 */
	private final static String SEXML_CTYPE = "application/vnd.ogc.se_xml;charset=UTF-8";
	private final static String CAPXML_CTYPE = "application/vnd.ogc.wms_xml;charset=UTF-8";

	/**
	 * Parameter names are matched ignoring case; WMTVER is read only when VERSION is absent.
	 */
	public final static String WMS_VERSION = "VERSION";
	public final static String WMS_OLD_VERSION = "WMTVER";
	/**
	 * Used by parse when no version is given or the given one is not one of the four listed below.
	 */
	public final static String WMS_VERSION_DEFAULT = "1.3.0";
	public final static String WMS_VERSION_100 = "1.0.0";
	public final static String WMS_VERSION_110 = "1.1.0";
	public final static String WMS_VERSION_111 = "1.1.1";
	public final static String WMS_VERSION_130 = "1.3.0";

	/**
	 * A bare "1.1" is rewritten to 1.1.1 in parse before the parser is built.
	 */
	public final static String WMS_VERSION_11x = "1.1";
	public final static String WMS_VERSION_13x = "1.3";
	
	/**
	 * Charset name used both to encode written reports and to decode a text response before
	 * searching it.
	 */
	private final static String UTF8 = "UTF-8";
	
    @Override
    public void init(FilterConfig config) throws ServletException {
		filterConfig = config;
    }

    @Override
    public void destroy() {
		log.severe("!!! " + WMSBundle.getMsg("MAPVIEWER-04530") + " !!!"); 
    }

    /**
     * Runs in two halves around chain.doFilter: request preparation, which can end early with an
     * error response, then response inspection, which writes the final bytes to the real response.
     */
    @Override
    public void doFilter(
      ServletRequest request, 
      ServletResponse response, 
      FilterChain chain)
    throws ServletException, IOException {
        
        // wrap request
    	WMSServletRequestWrapper theReqWrapper = new WMSServletRequestWrapper((HttpServletRequest) request);
        
        // wrap reponse
    	WMSServletResponseWrapper theRespWrapper = new WMSServletResponseWrapper((HttpServletResponse) response);
    	
    	accessLog.finer("[wms] received a request.");
    	
    	WMSMapRequest theRequestProperties = null;

    	log.finest("In WMSServlet Filter");
		log.finest("request.getRemoteUser = " + ((HttpServletRequest)request).getRemoteUser());
		log.finest("request is " + theReqWrapper.getQueryString());

		String version = null;
		String exceptions = null;
		String format = null;
		// Fallback size and white background for an error image when WIDTH, HEIGHT or BGCOLOR is
		// missing or unparsable.
		int width = 500;
		int height = 500;
		Color bgcolor = new Color(255, 255, 255);

    	// handle request
		Enumeration theParamNames = request.getParameterNames();
		// Names are compared ignoring case, so "width" and "WIDTH" both count; if several names
		// match one key, the one enumerated last wins.
		while (theParamNames.hasMoreElements()) {
			String theParamName = (String) theParamNames.nextElement();
			String theParamValue = request.getParameter(theParamName);
			if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase(WMS_VERSION)) 
				version = theParamValue;
			else if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase("EXCEPTIONS")) 
				exceptions = theParamValue;
			else if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase("FORMAT")) 
				format = theParamValue;
			else if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase("WIDTH")) {
				// A non-numeric WIDTH is ignored and the previous value, 500 by default, stays.
				try {
					width = Integer.parseInt(theParamValue);
				} catch (Exception ei) {}
			} else if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase("HEIGHT")) {
				try {
					height = Integer.parseInt(theParamValue);
				} catch (Exception ei) {}
			} else if (theParamName != null && theParamValue != null && theParamName.equalsIgnoreCase("BGCOLOR")) {
				// Integer.decode takes decimal, "0x", "0X" or "#" forms; e.g. "0xFF0000" gives
				// 16711680, and new Color(int) reads its low 24 bits as opaque red.
				try {
					Integer ic = Integer.decode(theParamValue);
					bgcolor = new Color(ic.intValue());
				} catch (Exception ei) {}
			}
		}

		// parse and handleRequest share one try, so an OMSException from either takes the error
		// branch below.
		try {
			theRequestProperties = parse(theReqWrapper, theRespWrapper);
			handleRequest(theReqWrapper, theRespWrapper, theRequestProperties);
		} catch (oracle.mapviewer.share.OMSException oe) {
			String report;
			log.severe(WMSBundle.getMsg("MAPVIEWER-04531"));
			// Uses the raw VERSION parameter, not parse's default, so a request with no VERSION at
			// all takes the pre-1.3.0 branch here.
			if (version != null && version.equals(WMS_VERSION_130)) {
				// For 1.3.0, a missing EXCEPTIONS or "XML" gives an XML report; any other value
				// gives an image, with text drawn only for "INIMAGE" (e.g. "BLANK" gives a bare
				// background).
				if (exceptions == null || exceptions.equalsIgnoreCase("XML")) {
					try {
						report = oracle.lbs.webmapserver.v130.WMSCapabilities_130.ReportServiceException(oe, null);
						response.setContentType(XML_CTYPE);
						OutputStream out = response.getOutputStream();
						out.write(report.getBytes(UTF8));
						out.flush();
					} catch (Exception ex) {
						log.log(Level.SEVERE, ex.getMessage(), ex);
						reportException(response, oe);
					}
				} else {
					report = oe.getMessage();
					if (!exceptions.equalsIgnoreCase("INIMAGE"))
						report = null;
					sendImageResponse(response, width, height, format, bgcolor, report);
				}
			} else {
				// Pre-1.3.0 EXCEPTIONS values are full MIME types, so they are compared against
				// those strings rather than against "XML" or "INIMAGE".
				if (exceptions == null || exceptions.equalsIgnoreCase("application/vnd.ogc.se_xml"))
					reportException(response, oe);
				else {
					report = oe.getMessage();
					if (!exceptions.equalsIgnoreCase("application/vnd.ogc.se_inimage"))
						report = null;
					sendImageResponse(response, width, height, format, bgcolor, report);
				}
			}
			// Returning here keeps the chain from running after a failed parse or after a failure
			// in handleRequest.
			return;
		}
        
    	// forward our wrappers and wait for response data
        chain.doFilter(theReqWrapper, theRespWrapper);
		log.finer("Response Content-Type: " + theRespWrapper.getContentType());

		log.finest(theRespWrapper.getCharacterEncoding() + " winding up with WMSServletFilter");
        // handle response
        OutputStream out = response.getOutputStream();

		// Check response type
		if (theRespWrapper.getContentType().startsWith("image")) {
			// Images go out as produced, with the wrapper's content type copied to the real
			// response.
			response.setContentType(theRespWrapper.getContentType());
			out.write(theRespWrapper.getData());
		} else if (theRespWrapper.getContentType().startsWith("text")) {
			// Process response to look for oms_error
			StringBuffer theRespString = new StringBuffer(new String(theRespWrapper.getData(), UTF8));
			// Only the first oms_error element in the decoded text is used.
			int omsStart = theRespString.indexOf("<oms_error>");
			int omsEnd = 0;
			String omsError = null;
			if (omsStart >= 0) {
				String theSECode = null;
				String invalidLayer = MSBundle.getMsg("MAPVIEWER-00003");
				// Adding 12, the length of "</oms_error>", makes the extracted text end just after
				// the closing tag; e.g. a closing tag found at 100 gives an end of 112.
				omsEnd = theRespString.indexOf("</oms_error>") + 12;
				omsError = theRespString.substring(omsStart, omsEnd);

				log.finer("Error message is :" + omsError);

				// The extracted text begins with "<oms_error>", so a match can never be at index
				// 0, and "> 0" behaves as a contains test.
				if (omsError.indexOf(invalidLayer) > 0) {
					theSECode = "LayerNotDefined";
				}

				if (version != null && version.equals(WMS_VERSION_130)) {
					String report = omsError;
					if (exceptions == null || exceptions.equalsIgnoreCase("XML")) {
						try {
							if (theSECode != null) {
								// An unknown-layer error is replaced by a fixed bundle message
								// with the LayerNotDefined code; any other error text is reported
								// as it stands, with no code.
								report = oracle.lbs.webmapserver.v130.WMSCapabilities_130.ReportServiceException(
									new OMSException(WMSBundle.getMsg("MAPVIEWER-04528")), theSECode);
							} else
								report = oracle.lbs.webmapserver.v130.WMSCapabilities_130.ReportServiceException(
									new OMSException(omsError), null);
							response.setContentType(XML_CTYPE);
							out.write(report.getBytes(UTF8));
						} catch (Exception ex) {
							// On failure the servlet's original text response is sent unchanged.
							log.log(Level.FINER, ex.getMessage(), ex);
							response.setContentType(theRespWrapper.getContentType());
							out.write(theRespWrapper.getData());
						}
					} else {
						if (!exceptions.equalsIgnoreCase("INIMAGE"))
							report = null;
						sendImageResponse(response, width, height, format, bgcolor, report);
					}
				} else if (exceptions == null || exceptions.equalsIgnoreCase("application/vnd.ogc.se_xml")) {
					try {
						response.setContentType(SEXML_CTYPE);
						ServiceExceptionReport exceptionReport = new ServiceExceptionReport();
						ServiceException serviceException = new ServiceException();
						
						serviceException.addCDATASection(omsError);

						if (theSECode != null)
							serviceException.setCode(theSECode);

						exceptionReport.setServiceException(serviceException);

						exceptionReport.print(out, UTF8);
					} catch (Exception e) {
						// On failure the original bytes are written after whatever part of the
						// report was already printed.
						log.log(Level.FINER, e.getMessage(), e);
						out.write(theRespWrapper.getData());
					}
				} else {
					String report = omsError;
					if (!exceptions.equalsIgnoreCase("application/vnd.ogc.se_inimage"))
						report = null;
					sendImageResponse(response, width, height, format, bgcolor, report);
				}
			} else {
				// Text with no oms_error is passed through unchanged.
				response.setContentType(theRespWrapper.getContentType());
				out.write(theRespWrapper.getData());
			}
		} else {
			// Any other content type is also passed through.
			response.setContentType(theRespWrapper.getContentType());
			out.write(theRespWrapper.getData());
			log.finer("Wrote resp of type:" + theRespWrapper.getContentType() + " and len:" + theRespWrapper.getContentLength() + " data length:" + (theRespWrapper.getData()).length);
		}

		// Runs after every branch; sendImageResponse may already have closed the stream itself.
		out.flush();
        out.close();
    }

	/**
	 * Method to parse a request and get a WMSMapRequest instance out 
	 * @param request request passed in from the client
	 * @param response response to later send back to the client
	 * @return instance of WMSMapRequest object populated with parameters from the request
	 * @throws OMSException
	 */

	public static WMSMapRequest parse(ServletRequest request, ServletResponse response) throws OMSException {
		// Keys are upper-cased so the VERSION and WMTVER lookups, and the parser's, do not depend
		// on the client's case; only the first value of each parameter is kept, and among names
		// differing only in case the last one enumerated wins.
		Properties theReqParameters = new Properties();

		Enumeration theParamNames = request.getParameterNames();
		while (theParamNames.hasMoreElements()) {
			String theParamName = (String) theParamNames.nextElement();
			String theParamValue = request.getParameter(theParamName);
			log.finest("req.ParamName = " + theParamName + " req.ParamValue = " + theParamValue);
			if (theParamName != null)
			theReqParameters.put(theParamName.toUpperCase(), theParamValue);
		}

		WMSMapRequest theMapRequest = null;

		String WMTVersion = null;
		String WMTRequest = null;
		WMSParser theParser = null;

		try {

			if (theReqParameters != null) {
				log.finest("Num parameters = " + theReqParameters.size());
			} else {
				log.finer("Null parameter string");
			}

			// Version is chosen in order: VERSION, then WMTVER, then 1.3.0.
			WMTVersion = theReqParameters.getProperty(WMS_VERSION);

			if (WMTVersion == null) {
				WMTVersion = theReqParameters.getProperty(WMS_OLD_VERSION);
				if (WMTVersion == null)
					WMTVersion = WMS_VERSION_DEFAULT;
			}

			log.finest("WMS Version = " + WMTVersion);

			if (WMTVersion.equals(WMS_VERSION_11x))
				WMTVersion = WMS_VERSION_111;

			// An unlisted value, e.g. "1.2.0", gets a 1.3.0 parser; "1.1" has already become
			// "1.1.1" and so passes.
			if (!WMTVersion.equals(WMS_VERSION_100) && !WMTVersion.equals(WMS_VERSION_110) && !WMTVersion.equals(WMS_VERSION_111) && !WMTVersion.equals(WMS_VERSION_130)) {
				theParser = new WMSParser(WMS_VERSION_DEFAULT);
			} else {
				theParser = new WMSParser(WMTVersion);
			}

			if (theParser != null) {
				theMapRequest = theParser.getMapRequest(theReqParameters);
				log.finest("Done parsing map request");

				if (theMapRequest == null) {
					log.finer(" null WMSMapRequest after parsing");
				} else
					log.finer("Instantiated a WMSMapRequest object");
			}

		} catch (OMSException oe) {
			// An OMSException is logged and rethrown unchanged; any other exception is wrapped in
			// one, so callers only ever catch OMSException.
			log.log(Level.SEVERE, oe.getMessage(),oe);
			throw (oe);
		} catch (Exception pe) {
			log.log(Level.SEVERE, pe.getMessage(), pe);
			throw new OMSException(pe.getMessage(), pe);
		}

		// Can be null if the parser returns no request; handleRequest then adds no xml_request.
		return theMapRequest;
	}

	/**
	 * Writes the message back to the client wrapped in an oms_error XML element
	 * @param res
	 * @param msg
	 */
	public static void reportError(HttpServletResponse res, String msg) {
		PrintWriter out;
		try {
			// msg is placed between the tags exactly as given, so the caller must pass text that
			// is already valid XML content; failures go only to standard error.
			res.setContentType(XML_CTYPE);
			out = res.getWriter();
			out.print("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> <oms_error> " + msg + "</oms_error>");
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}

	}
	
    /**
     * Writes the Exception 'e' to the ServletResponse 'res' instance
     * @param res used to write back to the client
     * @param e the Exception to write
     */
	public static void reportException(ServletResponse res, Exception e) {
		// The full stack trace is written into this buffer and becomes the report body, not just
		// the message.
		StringWriter sw = new StringWriter(4096);
		PrintWriter eout = new PrintWriter(sw);
		OutputStream out = null;
		StringBuffer msgBuffer = null;
		String errMsg = null;
		
		String invalidSRS = WMSBundle.getMsg("MAPVIEWER-04519");
		String invalidFormat = WMSBundle.getMsg("MAPVIEWER-04520");
		
		res.setContentType(SEXML_CTYPE);
		try {
			out = res.getOutputStream();
			e.printStackTrace(eout);

			String theSECode = null;
			errMsg = e.getMessage();
			if (errMsg != null) {
				// Exact equality with the bundle messages picks the code; any other message leaves
				// the exception without a code.
				if (errMsg.equals(invalidSRS)) {
					theSECode = "InvalidSRS";
				}

				if (errMsg.equals(invalidFormat)) {
					theSECode = "InvalidFormat";
				}
			}

			String msg = null;

			msgBuffer = new StringBuffer(sw.toString());
			// The trace text goes through removeXMLEntities before it is embedded in the report.
			msgBuffer = XMLHelper4Mapper.removeXMLEntities(msgBuffer);
			
			// Only an OMSException gets its trace wrapped in an oms_error element as the CDATA
			// text.
			if (e instanceof OMSException)
				msg = "<oms_error>" + msgBuffer.toString() + "</oms_error>";
			ServiceExceptionReport exDoc = new ServiceExceptionReport();
			ServiceException theException = new ServiceException();
			
			theException.addCDATASection(msg);
			
			if (theSECode != null)
				theException.setCode(theSECode);
		
			exDoc.setServiceException(theException);
			exDoc.print(out, UTF8);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		} finally {
			// Close errors are ignored so that a failed write still reaches the writer cleanup.
			try {
				out.close();
				sw.close();
				eout.close();
			} catch (Exception closeEx) {
			}
		}
	}
    
	/**
	 * Sends an XML response to the client
	 * @param res string that represents the XML
	 * @param hr response to write to
	 * @throws IOException
	 */
	private void sendXMLResponse(String res, HttpServletResponse hr) throws IOException {
		// set text result to the servlet response writer object
		hr.setContentType(XML_CTYPE);

		PrintWriter out = hr.getWriter();
		out.println(res);
		out.close();
	}
    
	/**
	 * Retrieves the root path
     * @return the rootPath
     */
    public static String getRootPath() {
    	return rootPath;
    }

    /**
     * Gets the protocol and server name (e.g. "http://localhost:9090/mapviewer")
     * that this servlet serves.
     */
    String getBaseURL (HttpServletRequest request) {
        /* scheme is everything before '/' */
        String protocol= request.getProtocol().toLowerCase();
        if (protocol.indexOf("/") > 0) {
            protocol = protocol.substring (0, protocol.indexOf("/")).toLowerCase();
        }
        return protocol + "://" + request.getServerName() + 
            ":" + request.getServerPort() + request.getContextPath(); 
    }

    /**
     * Writes generic text information message back to the browser.
     * @param str message to be sent back to the client
     * @param resp response object to write message
     * @throws IOException
     */
    void sendPlainInfoResponse (String str, HttpServletResponse resp) 
    throws IOException {

        resp.setContentType(HTML_CTYPE);
        PrintWriter out = resp.getWriter();

        out.println (str);
        out.close();
    }

    /**
     * request must be a WMSServletRequestWrapper because of the cast below. GET_MAP and
     * GET_FEATURE_INFO match ignoring case, while GET_CAPABILITIES is a case-sensitive prefix
     * match. Any other request name adds no xml_request.
     */
    static void handleRequest (ServletRequest request, ServletResponse response,  WMSMapRequest theMapRequest) {
	
    	String xmlRequest = null;
    	
    	if (theMapRequest != null) {
    		if (theMapRequest.isMVRequest()) {
    			xmlRequest = theMapRequest.getMVXMLRequest();
    		}
    		else if (theMapRequest.getRequest().equalsIgnoreCase("GET_MAP")) {
    			log.finest("Calling toXMLMapRequest");
    			xmlRequest = theMapRequest.toXMLMapRequest();
    		}  else if (theMapRequest.getRequest().startsWith("GET_CAPABILITIES")) {
    			log.finest("Calling toXMLCapabilitiesRequest");
    			xmlRequest = theMapRequest.toXMLCapabilitiesRequest();
    		} else if (theMapRequest.getRequest().equalsIgnoreCase("GET_FEATURE_INFO")) {
    			log.finest("Calling toXMLFeatureInfoRequest");
    			xmlRequest = theMapRequest.toXMLFeatureInfoRequest();
    		}
    	}
		
    	if (xmlRequest != null) {
    		((WMSServletRequestWrapper)request).addParameter("xml_request", xmlRequest);
    		log.finest("Added xml_request parameter" + xmlRequest);
    	} else {
    		log.finer("Null xml_request returned by toXML*Request");
    	}
	}

	/**
	 * Writes an error image and sets its own content type; failures are only logged, so the client
	 * may get an empty response.
	 */
	private void sendImageResponse (ServletResponse response, 
    		int width, int height, String format, Color bgcolor, String msg) {
		
    	BufferedImage img = getExceptionAsImage(width,height,bgcolor,msg);
    	ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        String fmt = "png";
        // FORMAT is searched case-insensitively for a substring, e.g. "image/gif" gives gif and
        // "image/jpeg" gives jpeg; anything else, or no FORMAT, gives png.
        if (format != null) {
           if (format.toLowerCase().indexOf("gif") > -1)
        	   fmt = "gif";
           else if (format.toLowerCase().indexOf("jpeg") >-1)
        	   fmt = "jpeg";
           else if (format.toLowerCase().indexOf("bmp") >-1)
        	   fmt = "bmp";
        }
        try {
           // Encoding into memory first means the content type is only set after the image has
           // been encoded.
           ImageIO.write(img, fmt, baos);
           baos.flush();
           byte[] resultImageAsRawBytes = baos.toByteArray();
           response.setContentType("image/" + fmt);
           OutputStream out = response.getOutputStream();
           out.write(resultImageAsRawBytes);
           out.close();
        } catch (Exception ex) {
           log.warning(ex.getMessage());
        } finally {
      	 	try { baos.close(); } catch (Exception ex1) {}
        }
	}
	private BufferedImage getExceptionAsImage(int width, int height, Color bgcolor, String msg) {
		// A size no image can have (not positive, or more pixels than an int counts) gets the default 500 x 500.
		boolean valid = width > 0 && height > 0 && (long) width * height <= Integer.MAX_VALUE;
		int w = valid ? width : 500, h = valid ? height : 500;
		BufferedImage wmsMap = new BufferedImage(w, h,
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) wmsMap.getGraphics();
		g2.setColor(bgcolor);
		g2.fillRect(0, 0, wmsMap.getWidth(null), wmsMap.getHeight(null));
		// The message is drawn as a single unwrapped red line at x 10 and baseline 20; a blank
		// message leaves only the background.
		if (msg != null && msg.trim().length() > 0) {
			g2.setFont(new Font("DialogInput", Font.BOLD, 14));
			g2.setColor(Color.RED);
			g2.drawString(msg, 10, 20);
		}
		g2.dispose();
		return wmsMap;
	}
}
