/*
 * Wraps a servlet request so that code reading its parameters sees only the get-tile parameters of
 * one TMS request, never those of the wrapped request. setTileRequest must run before the
 * parameters are read; each call replaces the previous set. All four parameter methods read the
 * same map.
 */
package oracle.lbs.mapcache.tms;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Presents a TMS tile request to the tile server as its own get-tile
 * request (parameters request, mapcache, zoomlevel, mx, my, format).
 */
public class TileRequestWrapper extends HttpServletRequestWrapper
{
  private Map<String, String[]> params = new HashMap<String, String[]>();

  public TileRequestWrapper(HttpServletRequest request)
  {
    super(request);
  }

  public void setTileRequest(TMSRequest req)
  {
    // Clearing first keeps a reused wrapper from carrying parameters of an earlier tile.
    params.clear();
    params.put("request", new String[] { "gettile" });
    // Joins data source and tile map name with a dot, the same form as TileMapBean's title.
    params.put("mapcache", new String[] { req.getDataSrc() + "." + req.getTileMapName() });
    params.put("zoomlevel", new String[] { String.valueOf(req.getZoomLevel()) });
    params.put("mx", new String[] { String.valueOf(req.getTileX()) });
    params.put("my", new String[] { String.valueOf(req.getTileY()) });
    params.put("format", new String[] { req.getFormat() });
  }

  public String getParameter(String name)
  {
    String[] v = params.get(name);
    // Returns the single value stored, or null for a name that was not set.
    return v == null ? null : v[0];
  }

  public String[] getParameterValues(String name)
  {
    return params.get(name);
  }

  public Map<String, String[]> getParameterMap()
  {
    return Collections.unmodifiableMap(params);
  }

  public Enumeration<String> getParameterNames()
  {
    return Collections.enumeration(params.keySet());
  }
}
