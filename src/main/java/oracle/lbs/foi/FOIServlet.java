/*
 * Serves features-of-interest requests over HTTP, with doGet forwarding to doPost. doPost parses
 * the request with FoiRequest and resolves the theme name through foiUtil.parseXML. It then
 * fetches features from MapDataServer for the window that getWindow reads from bbox and writes
 * them as JSON. Any exception on that path is logged and replaced by error XML, and the chosen
 * content goes through foiUtil.getJSWrapper for an optional callback. dumpURLParams is public and
 * takes its logger as an argument.
 */
package oracle.lbs.foi;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.dataserver.MapDataServer;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyledFeature;

import org.w3c.dom.Element;

/**
 * The features-of-interest service; it shares its request logging with the
 * tile server.
 */
public class FOIServlet extends HttpServlet
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.FOI_SERVER);

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    doPost(request, response);
  }

  /**
   * A theme-based FOI request (datasource, theme, params and dstyles as
   * FoiRequest reads them, and the window bbox=minX,minY,maxX,maxY; without
   * it the whole theme) answers the theme's features in the window as JSON:
   * each with its key, its geometry as SDO_GEOMETRY text and its attributes.
   * Errors come back as an oms_error element. With callback_id both are
   * wrapped for that JSONP callback.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    // Must run before any parameter is read, because the container decodes parameters on the first
    // read and would otherwise use its default encoding.
    request.setCharacterEncoding("UTF-8");
    dumpURLParams(request, log);
    String content;
    try
    {
      FoiRequest foi = new FoiRequest(request);
      if (foi.theme == null)
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-00003"));
      // A bare theme name arrives as a generated theme element, so both forms reduce to the name
      // attribute of the first theme element. XML without such an element fails here and yields
      // the error answer.
      Element theme = (Element) foiUtil.parseXML(foi.getThemeXML()).getElementsByTagName("theme").item(0);
      // SRID 0 leaves features in the theme's own coordinate system, and a null window asks for
      // the whole theme.
      FeatureGroup features = MapDataServer.getPredefinedThemeFeatures(foi.dataSource, theme.getAttribute("name"),
                                                                       foi.parameters, getWindow(request.getParameter("bbox")), 0);
      StringBuffer sb = new StringBuffer("{\"theme\":\"" + foiUtil.encodeStringAttribute(features.getName()) + "\",\"features\":[");
      for (int i = 0; i < features.size(); i++)
      {
        StyledFeature f = features.getFeature(i);
        sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(foiUtil.encodeStringAttribute(f.getID()))
          .append("\",\"geometry\":\"").append(foiUtil.encodeStringAttribute(foiUtil.geometryToString(f.getGeometry())))
          .append("\",\"attributes\":{");
        Field[] attrs = f.getAttributes();
        for (int k = 0; attrs != null && k < attrs.length; k++)
          sb.append(k > 0 ? "," : "").append("\"").append(foiUtil.encodeStringAttribute(attrs[k].getName()))
            .append("\":\"").append(foiUtil.encodeStringAttribute(attrs[k].getString())).append("\"");
        sb.append("}}");
      }
      // For one feature with id 7 and no attributes the result is
      // {"theme":"T","features":[{"id":"7","geometry":"...","attributes":{}}]}.
      content = sb.append("]}").toString();
      response.setContentType("application/json; charset=UTF-8");
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Unable to process FOI request", e);
      content = oms.errorXML(e);
      response.setContentType("text/xml; charset=UTF-8");
    }
    String callbackId = request.getParameter("callback_id");
    // A callback overrides whichever type was set above, since the body then becomes a script
    // call.
    if (callbackId != null)
      response.setContentType("text/javascript; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.print(foiUtil.getJSWrapper(content, callbackId, -1));
    out.close();
  }

  /** the window minX,minY,maxX,maxY; null for none */
  private static Rectangle2D getWindow(String bbox) throws OMSException
  {
    if (bbox == null || bbox.trim().length() == 0)
      return null;
    // Commas and spaces both separate values: "0, 5 10,20" gives four. Values beyond four are
    // ignored, while fewer than four or a bad number is reported as an OMSException.
    String[] v = bbox.trim().split("[, ]+");
    try
    {
      double x1 = Double.parseDouble(v[0]), y1 = Double.parseDouble(v[1]);
      double x2 = Double.parseDouble(v[2]), y2 = Double.parseDouble(v[3]);
      // Corners may come in either order: "10,20,0,5" becomes x 0, y 5, width 10, height 15.
      return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
    catch (RuntimeException e)
    {
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06056") + " (" + bbox + ")", e);
    }
  }

  /**
   * Logs the request URL and its parameters at the finest level.
   */
  public static void dumpURLParams(HttpServletRequest request, Logger log)
  {
    if (!log.isLoggable(Level.FINEST))
      return;
    StringBuffer msg = new StringBuffer(512);
    msg.append("request: ").append(request.getRequestURL());
    // getParameter gives only the first value of a repeated parameter.
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      msg.append("\n  ").append(name).append("=").append(request.getParameter(name));
    }
    log.finest(msg.toString());
  }
}
