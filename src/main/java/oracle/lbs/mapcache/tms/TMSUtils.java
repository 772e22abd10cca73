package oracle.lbs.mapcache.tms;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.mapviewer.share.XMLUtil;

/**
 * Builds the Tile Map Service's view of the tile layers the server runs.
 */
public class TMSUtils
{
  private static String mvUrl = "";

  static void setMvUrl(String url)
  {
    mvUrl = url;
  }

  /** the tile maps by title (data source.layer), in the server's order */
  public static Map<String, TileMapBean> getTileMapList()
  {
    Map<String, TileMapBean> list = new LinkedHashMap<String, TileMapBean>();
    MapCacheServer server = MapCacheServer._server;
    MapCache[] caches = server == null ? null : server.listAllMapCaches(null, false);
    if (caches == null)
      return list;
    for (int i = 0; i < caches.length; i++)
    {
      TileMapBean bean = new TileMapBean(caches[i].getConfig(), mvUrl);
      list.put(bean.getTitle(), bean);
    }
    return list;
  }

  /** the tile map of a data source and layer name, or null */
  public static TileMapBean getTileMapBean(String dataSrc, String tileMapName)
  {
    MapCacheServer server = MapCacheServer._server;
    if (server == null || dataSrc == null)
      return null;
    MapCache cache = server.getMapCacheByName(dataSrc, tileMapName);
    return cache == null ? null : new TileMapBean(cache.getConfig(), mvUrl);
  }

  /** a TMS error document */
  public static String buildErrorMsg(String msg)
  {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<TileMapServerError>\n  <Message>"
           + XMLUtil.replaceXMLEntities(msg) + "</Message>\n</TileMapServerError>\n";
  }
}
