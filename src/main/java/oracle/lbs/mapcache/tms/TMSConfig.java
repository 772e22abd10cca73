package oracle.lbs.mapcache.tms;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Where the Tile Map Service is reached: the web application's URL, taken
 * from the first request.
 */
public class TMSConfig
{
  private String mvUrl;

  public TMSConfig(ServletRequest request)
  {
    HttpServletRequest req = (HttpServletRequest) request;
    mvUrl = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
            + req.getContextPath();
    TMSUtils.setMvUrl(mvUrl);
  }

  /** the web application's URL, without a trailing '/' */
  public String getMvUrl()
  {
    return mvUrl;
  }

  /** the service root document: the Tile Map Service versions offered */
  public String getRootResponse()
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
           + "<Services>\n"
           + "  <TileMapService title=\"Tile Map Service\" version=\"1.0.0\" href=\""
           + mvUrl + "/tms/1.0.0/\" />\n"
           + "</Services>\n";
  }
}
