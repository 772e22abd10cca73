package oracle.mapviewer.share.mapcache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * <p>This class is an abstract class defines adapter to anonymous
 * interface.</p>
 * <p>The map source adapter class defines an adapter to an external map server.
 * This is used to fetch the external map tiles.</p>
 */
public abstract class MapSourceAdapter
{

  /**
   * This logger is static, so it is shared by all adapter instances.
   */
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SHARE);

  public static final int DEFAULT_TIMEOUT = 15000;
  
  /**
   * The URL of an external MapViewer instance.
   */
  private String mapServiceURL = null;
  private Properties props = null;
  private String httpMethod = "POST";
  private int timeOut = DEFAULT_TIMEOUT;
  private int proxyPort = 80;
  private String proxyHost = null;
  /**
   * The field is transient and is never assigned in this class.
   */
  transient HttpURLConnection mHttp = null;

  // The method is used to return the map tile request string. Each subclass
  // must implement this method. It returns the map request string for the
  // specified tile (with zoom level, bounding box, etc). A string starting
  // with TileDefinition.CUSTOM_TEXT_PREFIX is returned as-is as the tile bytes.
  public abstract String getMapTileRequest(TileDefinition tileDef);


  /**
   * returns the map tile image as byte[].
   */
  public byte[] getTileImageBytes(TileDefinition tileDef) throws Exception
  {
    String mapReqStr = getMapTileRequest(tileDef);
    log.finer(mapReqStr);
    if (mapReqStr == null)
        throw new Exception("Null map tile request string in map source adapter!");
    // A request string that starts with the custom prefix is not sent anywhere; its own bytes, in
    // the platform default charset, are returned as the tile.
    if (mapReqStr.indexOf(TileDefinition.CUSTOM_TEXT_PREFIX) == 0)
    {
        return mapReqStr.getBytes();
    }
    else
    {
        java.util.Properties sysProps = System.getProperties();
        Proxy proxy = null;
        
        // "NONE" means: connect directly, bypassing any proxy
        boolean bUseSysProxy = "NONE".equalsIgnoreCase(getProxyHost()) ? true : false;

        // A proxy is built from the fields set on this adapter, not from the tile definition's
        // proxy values.
        if (getProxyHost() != null && !bUseSysProxy)
        {
            InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, addr);
        }

        java.io.PrintWriter psw = null;
        BufferedInputStream bis = null;
        try
        {
            URLConnection conn = null;
            if("GET".equalsIgnoreCase(httpMethod))
            {
              String url = mapServiceURL;
              if(this.mapServiceURL.indexOf('?') > 0)
              {
                  if(!this.mapServiceURL.endsWith("&"))
                  {
                    url = this.mapServiceURL + "&" + mapReqStr;
                  }
                  else
                  {
                    url = this.mapServiceURL + mapReqStr;
                  }
              }
              else
              {
                  url = this.mapServiceURL + "?" + mapReqStr;
              }
              log.finest("http "+httpMethod+": " + url);
              URL urlObj = new URL(url);
              if (proxy != null)
              {
                conn = urlObj.openConnection(proxy);
              }
              else if (bUseSysProxy)
              {
                conn = urlObj.openConnection(Proxy.NO_PROXY);
              }
              else
              {
                conn = urlObj.openConnection();
              }
              // The same timeout applies to connecting and to reading the response.
              conn.setConnectTimeout(timeOut);
              conn.setReadTimeout(timeOut);
              conn.connect();            
            }
            else
            {
              log.finest("http "+ httpMethod + ": "+ mapServiceURL);
              URL urlObj = new URL(mapServiceURL);
              
              if (proxy != null)
              {
                conn = urlObj.openConnection(proxy);
              }
              else if (bUseSysProxy)
              {
                conn = urlObj.openConnection(Proxy.NO_PROXY);
              }
              else
              {
                conn = urlObj.openConnection();
              }
              conn.setConnectTimeout(timeOut);
              conn.setReadTimeout(timeOut);
              conn.setDoOutput(true);
              // With POST the whole request string is the body, written in the platform default
              // charset.
              psw = new java.io.PrintWriter(conn.getOutputStream());
              psw.print(mapReqStr);
              psw.flush();
              psw.close();
              psw = null;
            }

            bis = new BufferedInputStream(conn.getInputStream());
            byte tileBytes[] = toBytes(bis);
            bis.close();
            bis = null;
            return tileBytes;
        }
        catch (Exception ex) 
        { 
          // Any failure, including a bad URL or an HTTP error status, is wrapped with the same
          // message and the original as its cause.
          throw new Exception( "Failed to fetch external map tile.", ex); 
        }
        finally
        {
          if(bis!=null)
          {
            bis.close();
            bis = null;
          }
          if(psw!=null)
          {
            psw.close();
            psw = null;            
          }
        }
    }
  }

  public void setProperties(Properties props)
  {
      this.props = props;
  }

  public Properties getProperties()
  {
      return props;
  }

  public void setHTTPMethod(String value)
  {
    httpMethod = value;
  }

  public String getHTTPMethod()
  {
    return httpMethod;
  }

  public void setProxyHost(String pxyHost)
  {
      // A null or blank host is ignored and the previous host is kept, so once set, the proxy
      // cannot be cleared through this method.
      if (pxyHost != null && pxyHost.trim().length() > 0)
          proxyHost = pxyHost;
  }

  public String getProxyHost()
  {
      return proxyHost;
  }

  public void setProxyPort(String pxyPort)
  {
      try{
          // A port string that cannot be parsed leaves the previous port (default 80) unchanged,
          // with no error.
          proxyPort = Integer.parseInt(pxyPort);
      }
      catch(Exception e)
      {
          //do nothing
      }
  }
  
  public int getProxyPort()
  {
      return proxyPort;
  }

  /**
   * public access to set map service URL.
   */
  public void setMapServiceURL(String url)
  {
    mapServiceURL = url;
  }

  /**
   * Access to get map service URL.
   */
  public String getMapServiceURL()
  {
    return mapServiceURL;
  }

  /**
   * public access to set the connection time-out threshold.
   */
  public void setConnectionTimeout(int timeOut)
  {
    this.timeOut = timeOut;
  }


  /**
   * Access to get the connection time-out threshold.
   */
  public int getConnectionTimeout()
  {
    return timeOut;
  }


    /**
     * Converts the InputStream to a byte[] 
     * @param bis BufferedInputStream
     * @return byte[]
     * @throws OMSException 
     */
    private byte[] toBytes(BufferedInputStream bis) throws OMSException
    {
        byte[] buf = null;
        ByteArrayOutputStream bos = null;

        try
        {
            // Read all data
            bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[2048]; //2K
            int count = 0;

            // The loop ends when read returns -1 at end of stream. It would also end early if read
            // returned 0, which does not happen with a non-empty buffer.
            while (0 < (count = bis.read(bytes)))
            {
                bos.write(bytes, 0, count);
            }
            bos.close();
        }
        catch (IOException e)
        {
            // I/O errors during the read become OMSException; the caller then wraps that in its
            // own exception.
            OMSException oe = new OMSException(e);
            throw oe;
        }
        buf = bos.toByteArray();
        return (buf);
    }


}
