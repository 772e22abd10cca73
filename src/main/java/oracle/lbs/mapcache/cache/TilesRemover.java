/*
 * Runs as a background thread that frees cache space by deleting the tiles of randomly chosen
 * directories under the cache root. run keeps calling deleteTile until the total cache size has
 * dropped enough or 1000 rounds have passed, then calls clearTilesRemover on the cache. Each
 * deletion is reported through changeCacheSize, so the next size check sees it.
 */
package oracle.lbs.mapcache.cache;

import java.io.File;
import java.util.Random;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * TileRemover removes tiles from the cache. TileRemover starts an thread to
 * remove tiles randomly until the total cache size has dropped.
 */
public class TilesRemover extends Thread {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    MapCache cache = null;
    Random random = new Random();

    public TilesRemover(MapCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        long cacheSize = cache.getTotalCacheSize();
        log.finer("Starting TileRemover for " +
cache.config.dataSource + "." + cache.config.mapSourceName + ".");

        // Stops once the size is at least 2048 below its starting value; a round that deletes
        // nothing still counts toward the 1000 limit.
        for (int i = 0; i < 1000; i++) {
            long currentSize = cache.getTotalCacheSize();
            if (currentSize <= cacheSize - 1024 * 2)
                break;
            deleteTile(new File(cache.config.cacheRoot));
        }
        cache.clearTilesRemover();
        log.finer("TileRemover for " + cache.config.dataSource + "." + cache.config.mapSourceName +
            " is done.");
    }

    private void deleteTile(File parent) {
        File[] files = parent.listFiles();
        // listFiles returns null when the path is not a readable directory; nothing is deleted then.
        if (files == null || files.length == 0)
            return;
        // Only a directory directly under the root whose name parses as a non-negative integer is
        // used, and that integer is the zoom level later passed to changeCacheSize.
        File f = files[Math.abs(random.nextInt()) % files.length];
        if (!f.isDirectory())
            return;
        String name = f.getName();
        int level = -1;
        try {
            level = Integer.parseInt(name);
        } catch (Exception e) {

        }
        if (level < 0)
            return;

        String ext = Tile.getFileExtension(cache.config.imageFormat);
        // descend randomly until a directory containing tile files is found
        while (true) {
            files = f.listFiles();
            if (files == null)
                return;
            // An empty directory reached on the way down is removed and ends the round.
            if (files.length == 0) {
                f.delete();
                return;
            }

            int r = Math.abs(random.nextInt()) % files.length;
            String fName = files[r].getName();
            // size.log is never picked: the choice moves to a neighbouring entry, and a directory
            // holding only size.log ends the round.
            if (fName.equals("size.log")) {
                if (files.length <= 1)
                    return;
                if (r > 0)
                    r--;
                else
                    r++;
            }
            if (files[r].isDirectory()) {
                f = files[r];
                continue;
            } else if (files[r].isFile()) {
                // Size and count accumulate as negative deltas; only files with an underscore
                // after the first character and the tile extension are deleted, so two 3000-byte
                // tiles give size -6000 and count -2.
                int size = 0;
                int count = 0;
                for (int i = 0; i < files.length; i++) {
                    fName = files[i].getName();

                    if (files[i].isFile() && fName.indexOf("_") > 0 &&
                        fName.endsWith("." + ext)) {
                        size -= files[i].length();
                        count--;
                        files[i].delete();
                    }
                }
                cache.changeCacheSize(level, size, count);
                // The directory is removed if the deletions left it empty.
                if (f.list().length == 0)
                    f.delete();
                break;
            }

        }


    }
}
