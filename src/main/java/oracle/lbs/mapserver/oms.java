package oracle.lbs.mapserver;

import java.io.StringReader;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.lbs.util.ServerInitListener;
import oracle.mapviewer.share.OMSException;

import org.w3c.dom.Document;

import org.xml.sax.InputSource;

/**
 * The map server's entry point: it holds the running MapServer and the
 * services the server's parts share.
 */
public class oms
{
  /** the running map server; null until the configuration is read */
  public static MapServer server = null;

  /**
   * Replaces the map server by a new one; requests after this see no state
   * of the old one.
   */
  public static synchronized String restart() throws OMSException
  {
    server = new MapServer();
    return "map server restarted";
  }

  /** parses an XML document from a string */
  public static Document parse(String xml) throws OMSException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new OMSException("cannot parse XML: " + e.getMessage(), e);
    }
  }

  public static MBeanServer getMBeanServer()
  {
    return ServerInitListener.getMbeanServer();
  }

  /**
   * The ids of the user the request is authenticated as (none if the
   * request is anonymous); logged at the finest level.
   */
  public static String[] getAuthenticatedUserIds(HttpServletRequest request, Logger log)
  {
    String user = request.getRemoteUser();
    String[] ids = (user == null) ? new String[0] : new String[] { user };
    log.finest("authenticated user: " + user);
    return ids;
  }
}
