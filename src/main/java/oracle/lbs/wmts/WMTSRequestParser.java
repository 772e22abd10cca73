package oracle.lbs.wmts;

import java.util.Properties;

import oracle.mapviewer.share.OMSException;

/**
 * Reads a WMTS request from its parameters (names upper-cased, as the filter
 * gives them; "Encoding" is KVP or RESTful). GetTile needs LAYER, TILEMATRIX,
 * TILEROW and TILECOL. GetFeatureInfo is given either as in the standard
 * (TILEMATRIXSET, TILEMATRIX, TILEROW, TILECOL and the pixel J, I in the tile)
 * or by a zoom level (ZOOMLEVEL with X and Y, or BBOX, in SRID, the tile
 * layer's when not given); CHILDLAYER names the layer's themes to query.
 */
public class WMTSRequestParser
{
  public WMTSRequest getWMTSRequest(Properties params) throws OMSException
  {
    String request = params.getProperty("REQUEST");
    WMTSRequest req = new WMTSRequest(request);
    if (request == null
        || !(request.equalsIgnoreCase(WMTSRequest.GETTILE) || request.equalsIgnoreCase(WMTSRequest.GETCAPABILITIES)
             || request.equalsIgnoreCase(WMTSRequest.GETFEATUREINFO)))
      throw new OMSException("Unknown WMTS request: " + request
                             + "; GetCapabilities, GetTile and GetFeatureInfo are supported.");
    req.setService(params.getProperty("SERVICE"));
    if (params.getProperty("VERSION") != null)
      req.setVersion(params.getProperty("VERSION"));
    req.setKVPEncoding(!WMTSRequest.ENCODING_REST.equalsIgnoreCase(params.getProperty("Encoding")));
    if (request.equalsIgnoreCase(WMTSRequest.GETCAPABILITIES))
      return req;

    req.setLayer(required(params, "LAYER"));
    req.setFormat(params.getProperty("FORMAT"));
    req.setInfoFormat(params.getProperty("INFOFORMAT"));
    if (params.getProperty("CHILDLAYER") != null)
      req.setChildLayer(params.getProperty("CHILDLAYER").split(","));
    if (request.equalsIgnoreCase(WMTSRequest.GETFEATUREINFO) && params.getProperty("TILEMATRIX") == null)
    {
      req.setRequestType(WMTSRequest.REQUEST_TYPE_MV);
      req.setZoomLevel((int) number(params, "ZOOMLEVEL"));
      if (params.getProperty("SRID") != null)
        req.setSRID((int) number(params, "SRID"));
      if (params.getProperty("BBOX") != null)
      {
        String[] v = params.getProperty("BBOX").split(",");
        if (v.length != 4)
          throw new OMSException("BBOX needs four numbers: " + params.getProperty("BBOX"));
        double[] bbox = new double[4];
        try
        {
          for (int i = 0; i < 4; i++)
            bbox[i] = Double.parseDouble(v[i].trim());
        }
        catch (NumberFormatException e)
        {
          throw new OMSException("BBOX needs four numbers: " + params.getProperty("BBOX"));
        }
        req.setBBox(bbox);
      }
      else
      {
        req.setPixelX(number(params, "X"));
        req.setPixelY(number(params, "Y"));
      }
      return req;
    }
    req.setRequestType(WMTSRequest.REQUEST_TYPE_OGC);
    req.setTileMatrixSet(params.getProperty("TILEMATRIXSET"));
    req.setTileMatrix(required(params, "TILEMATRIX"));
    req.setTileRow((int) number(params, "TILEROW"));
    req.setTileCol((int) number(params, "TILECOL"));
    if (request.equalsIgnoreCase(WMTSRequest.GETFEATUREINFO))
    {
      req.setPixelRow((int) number(params, "J"));
      req.setPixelCol((int) number(params, "I"));
    }
    return req;
  }

  private static String required(Properties params, String name) throws OMSException
  {
    String v = params.getProperty(name);
    if (v == null || v.trim().length() == 0)
      throw new OMSException("The WMTS request needs the parameter " + name + ".");
    return v.trim();
  }

  private static double number(Properties params, String name) throws OMSException
  {
    String v = required(params, name);
    try
    {
      return Double.parseDouble(v);
    }
    catch (NumberFormatException e)
    {
      throw new OMSException("The WMTS parameter " + name + " is not a number: " + v);
    }
  }
}
