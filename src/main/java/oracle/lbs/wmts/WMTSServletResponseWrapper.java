package oracle.lbs.wmts;

import javax.servlet.http.HttpServletResponse;

import oracle.lbs.webmapserver.WMSServletResponseWrapper;

/**
 * Captures what the map server writes for a WMTS request, so that the filter
 * can pass it on; the same capture as the WMS filter's.
 */
public class WMTSServletResponseWrapper extends WMSServletResponseWrapper
{
  public WMTSServletResponseWrapper(HttpServletResponse response)
  {
    super(response);
  }
}
