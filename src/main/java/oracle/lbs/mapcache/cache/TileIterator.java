/*
 * Enumerates the tiles covering a bounding box at one zoom level in row-major order and hands them
 * out in batches of at most 100. The constructor converts the box into an inclusive range of tile
 * column and row indices. getNextBatchTiles advances the shared x/y cursor, so successive calls
 * continue where the last one stopped, and getAllTiles drains the remaining batches into one list.
 */
package oracle.lbs.mapcache.cache;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.mapviewer.share.OMSException;

public class TileIterator {
    private static final int BATCH_SIZE = 100;

    double tileWidth = 0;
    double tileHeight = 0;
    Rectangle2D boundingBox = null;
    ZoomLevelDefinition zoomLevelDefinition = null;
    MapCache mapCache = null;

    /**
     * x and y are the cursor of the next tile to visit, minX..maxX and minY..maxY are the
     * inclusive index ranges, and processedNumber counts tiles visited, including those replaced
     * by an upper-level tile.
     */
    long x = 0;
    long y = 0;
    long minX = 0;
    long minY = 0;
    long maxX = 0;
    long maxY = 0;
    long processedNumber = 0;

    public TileIterator(MapCache mapCache,
                        ZoomLevelDefinition zoomLevelDefinition,
                        Rectangle2D boundingBox, long x, long y) {
        this.mapCache = mapCache;
        tileWidth = zoomLevelDefinition.tileWidth;
        tileHeight = zoomLevelDefinition.tileHeight;
        this.zoomLevelDefinition = zoomLevelDefinition;
        this.boundingBox = boundingBox;
        // Each index is the offset from the coordinate system minimum divided by the tile size,
        // truncated by the cast; with minimum -180 and width 10, box minX -175 gives 0.5 and so
        // column 0, and box maxX 5 gives column 18.
        this.x =
this.minX = (long)((boundingBox.getMinX() - mapCache.config.coordinateSystem.minX) /
                   zoomLevelDefinition.getTileWidth());
        this.y =
this.minY = (long)((boundingBox.getMinY() - mapCache.config.coordinateSystem.minY) /
                   zoomLevelDefinition.getTileHeight());
        
        maxX = (long)((boundingBox.getMaxX() - mapCache.config.coordinateSystem.minX) /
                      zoomLevelDefinition.getTileWidth());
        maxY = (long)((boundingBox.getMaxY() - mapCache.config.coordinateSystem.minY) /
                      zoomLevelDefinition.getTileHeight());
        // a non-negative start position resumes iteration from that tile
        if (x >= 0 && y >= 0) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Returns the next batch of at most BATCH_SIZE tiles, or null when all
     * tiles have been iterated.
     */
    public ArrayList getNextBatchTiles(boolean useUpperLevel) throws OMSException {
        ArrayList tiles = new ArrayList(BATCH_SIZE);
        Tile tile = null;
        Hashtable ht = new Hashtable();
        while (y <= maxY) {
            while (x <= maxX) {
                // The size check comes before the tile is built, so a full batch returns without
                // moving x and the next call starts at this same tile.
                if (tiles.size() == BATCH_SIZE)
                    return tiles;
                tile = new Tile(mapCache, x, y, this.zoomLevelDefinition.level);
                // Parent tiles are deduplicated by mesh key in ht, which is created anew on each
                // call, so duplicates are removed only within one batch.
                if (useUpperLevel && mapCache.config.fetchUpperLevelTile) {
                    Tile pTile = tile.getUpperLevelTile();
                    String key = pTile.getTileDefinition().getMeshX() + "_" +
                        pTile.getTileDefinition().getMeshY();
                    if (ht.get(key) == null) {
                        ht.put(key, key);
                        tiles.add(pTile);
                    }
                } else {
                    tiles.add(tile);
                }
                x++;
                processedNumber++;
            }
            x = minX;
            y++;
        }
        // Null signals the end; a range that ends exactly on a full batch needs one more call to
        // get it.
        if (tiles.size() == 0)
            return null;
        return tiles;
    }


    /**
     * Draws from the current cursor. A first batch under 100 tiles means the range is spent, so it
     * is returned as is; otherwise the list is presized from the box dimensions and filled until
     * null.
     */
    public ArrayList getAllTiles() throws OMSException {
        ArrayList firstTime = getNextBatchTiles(false);
        if (firstTime == null)
            return new ArrayList();
        if (firstTime.size() < BATCH_SIZE)
            return firstTime;
        ArrayList tiles = new ArrayList(((int)(boundingBox.getWidth() / tileWidth) +
                                        1) *
                                        ((int)(boundingBox.getHeight() /
                                       tileHeight) + 1));
        while (firstTime != null) {
            tiles.addAll(firstTime);
            firstTime = getNextBatchTiles(false);
        }

        return tiles;
    }


}
