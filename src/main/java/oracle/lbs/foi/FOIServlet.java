package oracle.lbs.foi;

import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The features-of-interest service; it shares its request logging with the
 * tile server.
 */
public class FOIServlet
{
  /**
   * Logs the request URL and its parameters at the finest level.
   */
  public static void dumpURLParams(HttpServletRequest request, Logger log)
  {
    if (!log.isLoggable(Level.FINEST))
      return;
    StringBuffer msg = new StringBuffer(512);
    msg.append("request: ").append(request.getRequestURL());
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      msg.append("\n  ").append(name).append("=").append(request.getParameter(name));
    }
    log.finest(msg.toString());
  }
}
