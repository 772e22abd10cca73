/*
 * Serves map tile clients and owns the MapCacheServer that AdminServlet also uses. init creates
 * the tile cache directory, fills in the default cache root if none is set and starts ColdStart on
 * a background thread to build the server and reload admin tasks. It also registers an MCSConfig
 * MBean. Until ColdStart finishes, server is null and every request gets an error. doPost
 * assembles multipart requests, parses a MapCacheRequest and dispatches on its request type to
 * tile images, tile URLs, status, client config, coordinate transforms, info messages or theme
 * registration, counting each kind. Errors go through the static reportError and reportException,
 * which AdminServlet shares.
 */
package oracle.lbs.mapcache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.foi.FOIServlet;
import oracle.lbs.foi.foiUtil;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.messages.MessagesBundle;
import oracle.lbs.mapcache.util.JSONGeometryUtil;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapserver.core.InfoWorker;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.mapserver.oms;
import oracle.lbs.mbeans.MCSConfig;
import oracle.lbs.util.MPHttpServletRequest;
import oracle.lbs.util.MPRequestAssembler;
import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;

import org.apache.commons.lang.exception.ExceptionUtils;

public class MCSServlet extends HttpServlet 
{
  private static Logger log  = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
  private static Logger accessLog = LogFactory.getLogger(LogFactory.LoggerEnum.ACCESS);

  /**
   * Set in init and read by the ColdStart thread, so it must be assigned before that thread
   * starts.
   */
  static String         webRootPath = null;
  /**
   * Computed once, from the first complete request that reaches dispatch, and then reused for all
   * later requests.
   */
  public static String  baseURL = null;
  String                nlStr = null;

  /**
   * Null before ColdStart completes, permanently if the server constructor throws, and again after
   * destroy; both servlets check it before use.
   */
  public static MapCacheServer server = null;

  // metric counters
  public static long numTileUrlRequests = 0l;
  public static long numTileImageRequests = 0l;
  public static long numClientCfgRequests = 0l;
  public static long numCacheStatusRequests = 0l;
  public static long numCSTransformRequests = 0l;
  public static long numInfoMessagesRequests = 0l;
  public static long numThemeRegisterRequests = 0l;

  /**
   * Runs on its own thread so init returns without waiting for the server to be built. On
   * OMSException server stays null, and requests keep getting the not-started error.
   */
  static class ColdStart implements Runnable
  {
    public void run()
    {
      try
      {
        server = new MapCacheServer(webRootPath);
        // Runs only after the constructor has succeeded and server has been assigned.
        TileAdminTaskManager.loadTasks();
        log.info("*** Oracle MapTileServer started. ***");
      }
      catch (OMSException e)
      {
        log.severe("!!! Oracle MapTileServer FAILED to start. !!!");
      }
    }
  }

  public MCSServlet() 
  {
    super();
  }

  public void init(ServletConfig conf) 
    throws ServletException
  {
    super.init(conf);
    webRootPath = ServerInitListener.getPrivateRootFolder();
    log.info("MapTileServer root path:  " + webRootPath);
    // Joined directly onto the root path; for example, a root of "/app/priv/" gives
    // "/app/priv/tilecache/".
    String cacheDir = webRootPath + "tilecache" + File.separator;
    try
    {
      Util.createDirectory(cacheDir);
    }
    catch (OMSException e)
    {
      log.log(Level.SEVERE, "Map tile server failed to start!", e);
      // Returning here skips ColdStart, so server remains null and every request is answered with
      // the not-started error.
      return;
    }
    // An already configured cache root is kept; the servlet's own directory is only a fallback.
    if (CacheServerConfig.defaultCacheRoot == null)
      CacheServerConfig.defaultCacheRoot = cacheDir;
    nlStr = System.getProperty("line.separator");
    Thread t = new Thread(new ColdStart());
    t.start();
    
    //
    //adding MCSConfig mbean 
    //
    try 
    {
      MBeanServer mbeanServer = oms.getMBeanServer();
      if (mbeanServer != null) 
      {
        MCSConfig mcsConfig = new MCSConfig();
        log.info("mbean domain: " + mbeanServer.getDefaultDomain());
        mbeanServer.registerMBean(mcsConfig, new ObjectName(mbeanServer.getDefaultDomain()+":name=MCSConfig"));
        log.info("MCSConfig mbean registered.");
      } 
      else 
      {
        log.warning("Cannot get MBeanServer instance.");
      }
    } 
    catch (Throwable t1) 
    {
      log.warning(t1.getMessage());
    }
  }
  
  public void destroy()
  {
    // server can be null here if startup failed or ColdStart has not finished.
    if (server == null)
    {
      log.severe("No server instance found. MapTileServer didnt start properly?");
    }
    else
    {
      server.shutdown();
      server = null;
    }
    log.severe("!!! Oracle MapTileServer destroyed. !!!");
  }

  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
    throws ServletException, IOException
  {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
    throws ServletException, IOException
  {
    request.setCharacterEncoding("UTF-8");
    // Read from the raw request before multipart assembly, because it is needed for the
    // partial-part replies below.
    String jsCallBackId = request.getParameter("callback_id");
    MPHttpServletRequest mpRequest = MPRequestAssembler.processRequest(request);
  	// Checked before the multipart handling, so no parts are accepted while the server is not
  	// running.
  	if (server == null)
  	{
      reportError (response, MSBundle.getMsg("MAPVIEWER-06036"), mpRequest);
      return;
    }
    if (log.getLevel() == Level.FINEST)
    {
    	FOIServlet.dumpURLParams(mpRequest.getOriginalRequest(), log);
    }
    
    //if first part of multipart request
    if (mpRequest.isInstanceIdRequest())
    {
      AdminServlet.sendTextResponse(MPRequestAssembler.getNextInstanceId() + "", response, jsCallBackId, mpRequest.getPartNumber());
      return;
    }
    if (mpRequest.isMultiPartsRequest() && !mpRequest.isComplete())
    {
      AdminServlet.sendTextResponse(null, response, jsCallBackId, mpRequest.getPartNumber());
      return;
    }

    if (baseURL == null)
      baseURL = getBaseURL(mpRequest.getOriginalRequest());
    
 	  Object theResult = null;
 	  try
    {
      MapCacheRequest mcRequest = new MapCacheRequest(mpRequest);
      String xmlStr = mcRequest.toXMLString();

      // write a concise message in access.log
      int maxLen = 15;
      int buffLen = 0;
      String buffStr = "null";
      if ((xmlStr != null) && ((buffLen = xmlStr.length()) > maxLen))
        buffLen = maxLen;

      if (xmlStr != null)
        buffStr = xmlStr.substring(0, buffLen);

      buffStr += " ...";
      accessLog.finer("[mcs] recevied request: " + buffStr);

      log.finer (xmlStr);
      // Request types not listed here produce no response body; admin types are handled by
      // AdminServlet.
      switch (mcRequest.requestType)
      {
      case 0:
      case 1:
      	numTileImageRequests++;
        // Type 0 and type 1 both stream raw tile image bytes rather than text.
        InputStream bis = server.getMapImageStream(mcRequest);
        streamImageData (response, bis, mcRequest);
        break;
      case 13:
      	numTileUrlRequests++;
        theResult = server.getTileURL(mcRequest);
        AdminServlet.sendTextResponse ((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      case 10:
      	numCacheStatusRequests++;
        theResult = server.getStatus();
        AdminServlet.sendTextResponse ((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      case 12:
        numClientCfgRequests++;
        theResult = server.getClientConfig( mcRequest.mapSourceList, 
                                            mcRequest.clientConfigFormat, 
                                            mcRequest.requestURL);
        AdminServlet.sendTextResponse ((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      case 16:
      	numCSTransformRequests++;
        theResult = transformCS(mcRequest);
        AdminServlet.sendTextResponse((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      case 23:
        numInfoMessagesRequests++;
        theResult = MessagesBundle.getInfoMessages( mcRequest.locale);
        AdminServlet.sendTextResponse ((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      case 24:
        numThemeRegisterRequests++;
        theResult = server.registerThemeTileCache(mcRequest);
        AdminServlet.sendTextResponse ((String)theResult, response, jsCallBackId, mpRequest.getPartNumber());
        break;
      }
    }
    catch (OMSException e)
    {
    	MCSServlet.reportException(response, e, log, mpRequest);
    }
    catch (Exception ex)
    {
      log.log (Level.SEVERE, "", ex);
      MCSServlet.reportException(response, ex, log, mpRequest);
    }
 	}
  
  /**
   * Writes content unchanged with an HTML content type and closes the writer.
   */
  private void sendHTMLResponse (String content, HttpServletResponse response) 
    throws IOException
  {
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println(content);
    out.close();
  }

  /**
   * Sends the message with an HTML content type. When a request is supplied, the message is
   * wrapped by getJSWrapper with its callback id and part number. Failures while writing are
   * printed to standard error, not thrown.
   */
  public static void reportError (HttpServletResponse response, String errMsg, MPHttpServletRequest request)
  {
    try 
    {
      response.setContentType("text/html; charset=UTF-8");
      PrintWriter out = response.getWriter();
      out.print(request == null ? errMsg : foiUtil.getJSWrapper(errMsg, request.getJSCallBackId(), request.getPartNumber()));
      out.close();
    }
    catch (Exception te) 
    {
      te.printStackTrace(System.err);
    }
  }
  
	/**
	 * Builds an XML mcs_error reply from the deepest cause's message, prefixed with "MCSServlet:",
	 * and wraps it for JavaScript when a request is given. The writer is closed in every case.
	 */
	public static void reportException(HttpServletResponse response, Exception e, Logger log, MPHttpServletRequest request) 
	{
		String fullTraceString = null;
		PrintWriter pw = null;
		response.setContentType("text/xml; charset=UTF-8");
		fullTraceString = ExceptionUtils.getFullStackTrace(e);
		// getRootCause returns null when the exception has no cause chain, so the exception itself
		// supplies the message.
		Throwable t = ExceptionUtils.getRootCause(e);
		if (t == null) 
		{
			t = e;
		}
		String sMsg = "MCSServlet:" + t.getMessage();
    try
    {
      pw = response.getWriter();
      if ((sMsg == null) || (sMsg.length() == 0))
        sMsg = "Cannot determine root cause. Please check MapViewer server log files.";
      String xmlStrEnc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
        "<mcs_error>" + URLEncoder.encode (sMsg, "UTF-8") + "</mcs_error>";
      if (request != null)
        xmlStrEnc = foiUtil.getJSWrapper(xmlStrEnc, request.getJSCallBackId(), request.getPartNumber());
      
      pw.println(xmlStrEnc);
      // The log argument only decides whether to log; the entries always go to this class's own
      // logger, with the full stack trace at FINEST.
      if (log != null) 
      {
        // always written to this servlet's own logger
        MCSServlet.log.log(Level.WARNING, xmlStrEnc);
        MCSServlet.log.log(Level.FINEST, fullTraceString);
      }
    }
    catch (Exception e2) 
    {
      e2.printStackTrace(System.err);
    } 
    finally 
    {
      if (pw != null)
        pw.close();
    }
	}
  
  /**
   * Copies the tile stream to the response after setting a content type and caching headers taken
   * from the request. An unknown format or a null stream sends no body.
   */
  private void streamImageData(HttpServletResponse response, 
                               InputStream bis, MapCacheRequest mcReq)
  {
    if (bis == null)
    {
      log.warning("No image data in InputStream");
      return;
    }
    int    format = mcReq.imageFormat;
    // image format codes: 7 = GIF, 14/26 = PNG, 22 = JPEG
    if (format == 7)
    {
      response.setContentType("image/gif");
    }
    else if ((format == 14) ||
             (format == 26))
    {
      response.setContentType("image/png");
    }
    else if (format == 22)
    {
      response.setContentType("image/jpeg");
    }
    else
    {
      log.severe("cannot stream image data with unknown format");
      try {bis.close();}catch (Exception e){}
      return;
    }

    // httpHeaderExpires is in hours: 2.0 sets Expires to now plus 7,200,000 ms, exactly 0 disables
    // caching, and a negative value adds no header.
    if(mcReq.httpHeaderExpires > 0.0)
      response.setDateHeader("Expires", System.currentTimeMillis() + (long)(mcReq.httpHeaderExpires * 3600*1000));
    else if (mcReq.httpHeaderExpires == 0.0)
    {
      // turn off HTTP page cache, most browsers should honor following
      response.addHeader("Cache-Control", "no-cache");
      response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
    }
    
    OutputStream  os = null;
    try
    {
      os = response.getOutputStream();
      // Copies in 2 KB chunks until read returns -1 at end of stream; copy errors are logged
      // rather than thrown because the response may already be partly written.
      byte[] inBuff = new byte[2*1024];
      for (int len = bis.read(inBuff); len > 0; len = bis.read(inBuff))
        os.write(inBuff, 0, len);
    }
    catch (IndexOutOfBoundsException ie)
    {
      // just ignore
    }
    catch (IOException e)
    {
      log.finer (e.getMessage());
    }
    catch (Exception te)
    {
      log.severe (te.getMessage());
    }
    finally
    {
      // Each close is guarded separately, so a failure on the input side still lets the output be
      // flushed and closed.
      try {bis.close();}catch (Exception e){}
      try {if (os != null) os.flush();}catch(Exception e){}
      try {if (os != null) os.close();}catch (Exception e){}
    }
  }

  String  getBaseURL(HttpServletRequest request)
  {
    return "http://" +
           request.getServerName() + ":" + request.getServerPort() +
           request.getContextPath();
  }

  /**
   * Converts the request geometry to dstSrid through InfoWorker on the request's data source. It
   * returns JSON when geometryFormat is 1 and foiUtil's string form otherwise. A null geometry
   * throws OMSException.
   */
  public static String transformCS (MapCacheRequest mcRequest) 
    throws OMSException
  {
    String xmlStr = null;

    if (mcRequest.geometry == null)
    {
      throw new OMSException("Geometry is null or invalid.");
    }
    log.finest ("Transform geometry " + mcRequest.geometry.toStringFull() + " to " + mcRequest.dstSrid);
    JGeometry g = InfoWorker.processSRIDConversion(mcRequest.dataSource, mcRequest.geometry, mcRequest.dstSrid);

    SRSCache srsCache = DSManager.getSRSCache(mcRequest.dataSource);
    SRS dstSRS = srsCache == null? null : srsCache.get(mcRequest.dstSrid);
    // Passed only to the JSON writer; it stays 5 when the data source has no SRS cache or the
    // target SRID is not found in it.
    int coordDim = 5;
    // coordinate system type 2 gets 1 instead of 5
    if ((dstSRS != null) && (dstSRS.getCoordSysType() == 2))
    {
      coordDim =1;
    }

    if (mcRequest.geometryFormat == 1)
    {
      //
      // transform geometry to JSON string
      //
      xmlStr = JSONGeometryUtil.geometryToString(g, coordDim);
    }
    else
    {
      xmlStr = foiUtil.geometryToString(g);
    }
    return xmlStr;
  }

  /**
   * Logs every assembled parameter followed by the servlet path as a single FINEST entry.
   */
  public static void dumpURLParams(MPHttpServletRequest request, Logger log)
  {
    StringBuffer msg = new StringBuffer(512);
    msg.append("  Servlet URL parameters::\n");
    msg.append(request.getAllParameters());
    msg.append("  End of servlet URL parameters ("+request.getServletPath()+").\n");
    log.finest(msg.toString());
  }

}
