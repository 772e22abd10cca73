/*
 * Handles administrative requests for the map tile server. It first checks that the shared server
 * held by MCSServlet exists, and, when the configuration enforces security roles, that the caller
 * holds the map_admin role. It then decodes the request into a MapCacheRequest and dispatches on
 * its request type to cache-instance management, status, client configuration or background tile
 * task control through TileAdminTaskManager. Most results are wrapped in a
 * map_tile_server_response element; client config in certain formats goes out as plain text or
 * JavaScript. An OMSException from any handler becomes an XML error through
 * MCSServlet.reportException.
 */
package oracle.lbs.mapcache;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.foi.FOIServlet;
import oracle.lbs.foi.foiUtil;
import oracle.lbs.mapcache.admin.AdminRequestTable;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.mapviewer.share.OMSException;
import oracle.lbs.util.MPHttpServletRequest;
import oracle.lbs.util.MPRequestAssembler;
import oracle.mapviewer.share.util.LogFactory;

public class AdminServlet extends HttpServlet 
{
  private static final Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  public static Logger accessLog = LogFactory.getLogger(LogFactory.LoggerEnum.ACCESS);

  String webRootPath = null;
  String nlStr       = null;
  /**
   * Shared by all instances of this servlet; a server restart (request type 6) clears it.
   */
  public static AdminRequestTable  requestTable = new AdminRequestTable();
  
  public AdminServlet()
  {
  }

  /**
   * GET and POST are handled identically, so admin parameters may come in either way.
   */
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
	// Read once so the null check and the handlers below see the same reference; it stays null
	// until MCSServlet's background start finishes, and again after destroy.
	MapCacheServer server = MCSServlet.server;
	if (server == null)
	{
      MCSServlet.reportError (response, MSBundle.getMsg("MAPVIEWER-06036"), null);
      return;
    }

    accessLog.finer("[mcs admin] recevied a request.");
    log.finest ("request.getRemoteUser = " + request.getRemoteUser());
    // Passes by default: the role check only applies when the configuration turns on security-role
    // enforcement.
    boolean bAuth = true;
    if (MapperConfig.getEnforceSecurityRoleFlag() &&
        !request.isUserInRole ("map_admin"))
      bAuth = false;

    if (!bAuth) 
    {
      MCSServlet.reportError (response, MSBundle.getMsg("MAPVIEWER-06037"), null);
      return;
    }

    // Set before MPRequestAssembler reads any parameter, so non-ASCII values decode as UTF-8.
    request.setCharacterEncoding("UTF-8");
    MPHttpServletRequest mpRequest = MPRequestAssembler.processRequest(request);
    if (log.getLevel() == Level.FINEST)
    {
      FOIServlet.dumpURLParams(request, log);
    }
 
    try
    {
      MapCacheRequest mcRequest = new MapCacheRequest(mpRequest);
      // Stays null when a handler has nothing to report, which later selects the generic
      // "Succeeded!" reply instead of a custom body.
      String socketOutStr = null;
      switch (mcRequest.requestType)
      {
      case 9:
        MCSServlet.server.removeCacheInstance(mcRequest);
        break;
      case 7:
        MCSServlet.server.createCacheInstance(mcRequest);
        break;
      case 8:
        MCSServlet.server.redefineCacheInstance(mcRequest);
        break;
      case 10:
        socketOutStr = MCSServlet.server.getStatus();
        break;      
      case 12:
        socketOutStr = server.getClientConfig( mcRequest.mapSourceList, 
                                mcRequest.clientConfigFormat, mcRequest.requestURL);
        break;
      case 2:
      case 3:
      case 4:
    	// background tile admin tasks
    	{
          // The new task is registered with the manager and runs in the background; the reply
          // carries its id so later status, stop, resume or remove calls can address it.
          TileAdminTask task = TileAdminTaskManager.createNewTask(mcRequest);
          socketOutStr = "<request_status>Submitted</request_status>\n"+
                         "<request_id>"+task.id+"</request_id>\n"+
                         task.getEstimatesAsXML();
    	}
    	break;
      case 11:
      {
        socketOutStr = "";
        // A non-negative id selects one task, and an unknown id yields an empty body. Otherwise
        // every task for the data source and map source pair is concatenated, and no matching
        // tasks gives an empty body.
        if (mcRequest.adminRequestId >= 0)
        {
          TileAdminTask task = TileAdminTaskManager.getTask(mcRequest.adminRequestId);
          if (task != null)
            socketOutStr = task.toXMLString();
        }
        else
        {
          TileAdminTask[] tasks = TileAdminTaskManager.getTasksForTileLayer(mcRequest.dataSource, mcRequest.mapSourceName);
          if (tasks != null)
            for (int i = 0; i < tasks.length; i++)
              socketOutStr += tasks[i].toXMLString();
        }
      }
      break;
      case 14:
        server.takeCacheOffline(mcRequest.dataSource, mcRequest.mapSourceName);
        break;
      case 15:
        server.bringCacheOnline(mcRequest.dataSource, mcRequest.mapSourceName);
        break;
      case 6:
        MCSServlet.server.restart();
        // Cleared only after the restart returns, so a failing restart that throws OMSException
        // leaves the table untouched.
        requestTable.clear();
        break;
      case 18:
        // remove a background job from the table
        if (mcRequest.adminRequestId >= 0) 
        {
          boolean bRemoved = TileAdminTaskManager.removeTask( mcRequest.adminRequestId );
          socketOutStr = bRemoved? "Succeeded." : "Request not found!";
        }
        break;
      case 20:
        if (mcRequest.adminRequestId >= 0) 
        {
          boolean bPaused = TileAdminTaskManager.stopTask( mcRequest.adminRequestId );
          socketOutStr = bPaused? "Succeeded." : "Request not found!";
        }
        break;
      case 21:
        if (mcRequest.adminRequestId >= 0) 
        {
          boolean bResumed = TileAdminTaskManager.restartTask( mcRequest.adminRequestId);
          socketOutStr = bResumed? "Succeeded." : "Request not found!";
        }
        break;
      case 19:
        if (mcRequest.adminRequestId >= 0) 
        {
          boolean bResumed = TileAdminTaskManager.resumeTask( mcRequest.adminRequestId);
          socketOutStr = bResumed? "Succeeded." : "Request not found!";
        }
        break;
      case 22:
        if (mcRequest.adminRequestId >= 0) 
        {
          TileAdminTask task = TileAdminTaskManager.getTask(mcRequest.adminRequestId);
          if (task != null)
          {
            socketOutStr = task.getEstimatesAsXML();
          }
          else
            socketOutStr = "Request not found!";
        }
        break;
      } // request type switch
      
      // Null output means a handler with nothing to return completed without throwing.
      if (socketOutStr == null)
      {
    	  reportSucceeded(response);
      }
      else
      {
        // client config in formats 0 and 2 is sent as plain text
        if ((mcRequest.requestType == 12) && 
            ((mcRequest.clientConfigFormat == 0) || 
             (mcRequest.clientConfigFormat == 2)
            ))
          sendTextResponse (socketOutStr, response, mpRequest.getJSCallBackId(), mpRequest.getPartNumber());
        else
          sendXMLResponse(socketOutStr, response);
      }
    }
    catch (OMSException oe)
    {
    	MCSServlet.reportException(response, oe, log, null);
    }
  }
  
  /**
   * Sends the fixed text "Succeeded!" inside the standard XML envelope.
   */
  private void reportSucceeded(HttpServletResponse response) 
		  throws IOException
  {
    sendXMLResponse("Succeeded!", response);
  }
  
  /**
   * Places content verbatim between the envelope tags without escaping, so callers must pass
   * well-formed XML or plain text.
   */
  private void sendXMLResponse (String content, HttpServletResponse response) 
    throws IOException
  {
    response.setContentType("text/xml; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("<map_tile_server_response>");
    out.println(content);
    out.println("</map_tile_server_response>");
    // Closing the writer completes the response body, so nothing may be written to the response
    // afterwards.
    out.close();
  }
  
  /**
   * Also used by MCSServlet for its text replies.
   */
  public static void sendTextResponse (String content, HttpServletResponse response, String jsCallBackId, int nPartNumber) 
    throws IOException
  {
    // When a callback id is present, the text is wrapped by foiUtil.getJSWrapper with the part
    // number and served as JavaScript; otherwise it is sent unchanged as plain text.
    if (jsCallBackId != null)
    {
      content = foiUtil.getJSWrapper(content, jsCallBackId, nPartNumber);
      response.setContentType("text/javascript; charset=UTF-8");
    }
    else
      response.setContentType("text/plain; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println(content);
    out.close();
  }
}
