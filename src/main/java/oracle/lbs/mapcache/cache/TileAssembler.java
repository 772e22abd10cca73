/*
 * Builds the tile answered for a map cache request by resolving one or more caches and, when
 * several layers are named, compositing their tiles into one image. assembleTile first asks
 * getCacheList for the caches, then fetches one tile per cache and writes the smallest expiry and
 * latest modification time back onto the request as it goes. Without a tile layer list a single
 * cache is looked up by data source and name, with a theme cache as fallback. With a list each
 * entry is resolved the same way and the first unresolved name raises OMSException.
 */
package oracle.lbs.mapcache.cache;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import oracle.lbs.mapcache.MapCachePool;
import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.theme.ThemeCachePool;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class serves as an assembler that head over two
 * or more map caches to other map cache, thus in order to
 * get a merged map image for the result tile.
 *
 */
public class TileAssembler
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

    private MapCachePool mapCachePool;
    private ThemeCachePool themeCachePool;

    /**
     * Both pools are consulted on every request: the map cache pool first, the theme cache pool
     * only when that lookup finds nothing.
     */
    public TileAssembler(MapCachePool mapCachePool, ThemeCachePool themeCachePool)
    {
        this.mapCachePool = mapCachePool;
        this.themeCachePool = themeCachePool;
    }

    /**
     *  assemble a tile
     *
     *  @param request MapCacheRequest
     *
     *  @return Tile
     *  @throws OMSException
     */
    public Tile assembleTile(MapCacheRequest request) throws OMSException
    {
        MapCache[] cacheList = getCacheList(request);

        // An empty tile layer list yields a zero-length array, which is rejected here with the
        // same message as an unknown cache.
        if ( cacheList == null || cacheList.length == 0)
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + request.dataSource + "." + request.mapSourceName+")");

        Tile[] tiles = new Tile[cacheList.length];

        for(int i = 0; i < cacheList.length; i++)
        {
            if(cacheList[i] == null)
                continue;

            // Keeps the smallest expiry across all caches, treating 0 on the request as unset:
            // request 0, caches 600 then 300 give 600 after the first and 300 after the second.
            if(request.httpHeaderExpires == 0 ||
               request.httpHeaderExpires > cacheList[i].config.httpHeaderExpires)
                request.httpHeaderExpires = cacheList[i].config.httpHeaderExpires;

            // Addressing is chosen in a fixed order: mesh code before tileX/tileY, which come
            // before meshX/meshY; a request with none of them fails.
            if( request.meshCode != null)
              tiles[i] = cacheList[i].getTile(request.zoomLevel, request.meshCode, request.servletRequest);
            else
              if ( request.tileX != null && request.tileY != null )
                tiles[i] = cacheList[i].getTile(request.zoomLevel, request.tileX.doubleValue(), request.tileY.doubleValue(), request.servletRequest);
              else
                if ( request.meshX != null && request.meshY != null )
                  tiles[i] = cacheList[i].getTile(request.zoomLevel, request.meshX.longValue(), request.meshY.longValue(), request.servletRequest);
                else
                  throw new OMSException(MSBundle.getMsg("MAPVIEWER-06044"));

            // Tracks the newest modification time of any layer, so the combined response reports
            // the latest change.
            if(request.lastModified < tiles[i].getLastModified())
                request.lastModified = tiles[i].getLastModified();
        }

        // A single layer is returned as fetched, without copying or re-encoding.
        if(tiles.length == 1 && tiles[0] != null)
        {
            return tiles[0];
        }
        else
        {
            // The first layer's tile definition fixes the output size; each layer is then drawn at
            // the origin in list order, so later layers cover earlier ones where they are opaque.
            int imageWidth = tiles[0].getTileDefinition().getImageWidth();
            int imageHeight = tiles[0].getTileDefinition().getImageHeight();

            // composite all layer tiles onto one transparent image
            BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();

            for(int i=0; i < tiles.length; i++)
            {
                g.drawImage(tiles[i].getTileImage(), 0, 0, null);
            }
            g.dispose();

            // The result is a clone of the first tile carrying the composite image; its encoded
            // bytes are cleared so they no longer describe the first layer alone.
            Tile newTile = (Tile)tiles[0].clone();
            newTile.setTileImage(image);
            newTile.setTileImageBytes(null);
            return newTile;
        }
    }

    /**
     * Returns one cache per requested layer, in request order; any name that resolves to nothing
     * raises OMSException instead of leaving a null entry.
     */
    private MapCache[] getCacheList(MapCacheRequest request) throws OMSException
    {
        MapCache[] theCacheList = null;

        if (request.getTileLayerList() == null)
        {
            theCacheList = new MapCache[1];

            theCacheList[0] = mapCachePool.getMapCacheByName(
                      request.dataSource, request.mapSourceName);

            // For a single name the theme cache fallback applies only when no data source was
            // given and the name passes ThemeCachePool's validity check.
            if ( theCacheList[0] == null
                      && request.dataSource == null
                      && ThemeCachePool.isValidThemeCacheName(request.mapSourceName))
            {
                theCacheList[0] = themeCachePool.getThemeCache(request.mapSourceName);
            }

            if ( theCacheList[0] == null)
                throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + request.dataSource + "." + request.mapSourceName+")");
        }
        else
        {
            String[] cacheList = request.getTileLayerList();
            theCacheList = new MapCache[cacheList.length];

            for (int i=0; i < cacheList.length; i++)
            {
                // Each list entry is split into data source and name by MapCacheRequest's helpers,
                // while the theme fallback uses the whole entry and has no data source condition.
                theCacheList[i] = mapCachePool.getMapCacheByName(
                          MapCacheRequest.getDSFromMapSourceName(cacheList[i]),
                          MapCacheRequest.getNameFromMapSourceName(cacheList[i]));

                if ( theCacheList[i] == null )
                {
                    if( ThemeCachePool.isValidThemeCacheName(cacheList[i]) )
                    {
                        theCacheList[i] = themeCachePool.getThemeCache(cacheList[i]);
                    }
                }

                if ( theCacheList[i] == null )
                    throw new OMSException(MSBundle.getMsg("MAPVIEWER-06047") + "(" + cacheList[i]+")");
            }
        }

        return theCacheList;
    }

}
