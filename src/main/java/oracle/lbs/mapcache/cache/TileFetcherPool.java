package oracle.lbs.mapcache.cache;

import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * TileFetcherPool manages a pool of TileFetchers. When fetching a batch of
 * tiles, sometime we do not want to fire too many TileFetchers at once.
 * TileFetcherPool controls number of TileFetchers being used at any given time
 * according a defined capacity.
 * 
 * MapCache maintains a memory table globalTilesBeingFetched of tiles being
 * fetched concurrently. TileFetcherPool also maintains a local table of tiles
 * being fetched, localTilesBeingFetched, so that the same tile is not fetched
 * twice by this pool at the same time.
 */
public class TileFetcherPool {
  private Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    //maximum number of tileFetchers
    int capacity = 1;

    //Number of active tileFetchers
    int activeThreadCount = 0;

    //pointer to cache config
    CacheInstanceConfig cacheConfig = null;

    //MapCache maintained a table of tiles being fetched concurrently
    SynchronizedTileTable globalTilesBeingFetched = null;

    //Table maintained by this object locally
    SynchronizedTileTable localTilesBeingFetched = new SynchronizedTileTable(10);

    //indicate any exception that may happen
    OMSException exception = null;

    //the list of TileFetchers
    ArrayList usedFetchers = null;

    //pre-quest delay time
    long initDelayTime = 0;

    //Last time when a tile request was sent to server
    long lastTileFetcherTime = 0;

    //Size of a tile Batch
    int tileBatchSize = 1;

    //Number of tiles being sent.
    int delayedTiles = 0;

    public TileFetcherPool(CacheInstanceConfig cacheConfig,
                           SynchronizedTileTable globalTilesBeingFetched) {
        this.cacheConfig = cacheConfig;
        capacity = this.cacheConfig.concurrentThreads;
        usedFetchers = new ArrayList(capacity);
        this.globalTilesBeingFetched = globalTilesBeingFetched;
    }

    /**
     * Obtain a TileFetcher.
     * 
     * @param tile
     *          The tile to fetch
     * @param refresh
     *          whether this is a refresh action.
     * @param skipDelay
     *          whether the pre-quest delay should be skipped.
     * @param task
     *          TileAdminTask passed on to the TileFetcher
     * @return TileFetcher object, or null if the tile is already being
     *          fetched by this pool
     */
    public TileFetcher getTileFetcher(Tile tile, boolean refresh,
                                    boolean skipDelay, TileAdminTask task) {
        // The local table keeps this pool from handing out two fetchers for the same zoom level
        // and mesh code at once; the caller gets null and must skip the tile.
        if (localTilesBeingFetched.get(tile.getZoomLevel(),
                                       tile.getMeshCodeStr()) != null) {
            return null;
        }

        // The tile is marked before waiting for a free slot, so a second request for it made while
        // the first is blocked is refused too. It is cleared only by releaseTileFetcher.
        localTilesBeingFetched.add(tile);
        return waitForFreeTileFetcher(tile, refresh, skipDelay, task);
    }

    /**
     * Release a TileFetcher
     * 
     * @param fetcher the TileFetcher to return to the pool
     * @param tile the tile that was fetched
     */
    public synchronized void releaseTileFetcher(TileFetcher fetcher,
                                                Tile tile) {
        // Each fetcher must call this exactly once: the active count is decremented without a
        // check and never goes back up, so a second call would admit one fetcher beyond capacity.
        localTilesBeingFetched.remove(tile);
        activeThreadCount--;
        for (int i = 0; i < usedFetchers.size(); i++) {
            if (usedFetchers.get(i) == fetcher) {
                usedFetchers.remove(i);
                break;
            }
        }
        // Wakes both threads blocked in waitForFreeTileFetcher and a thread blocked in shutDown.
        notifyAll();
    }

    /**
     * Abort the processing
     */
    public synchronized void abort() {
        // This does not lower activeThreadCount, so shutDown still waits
        // for the interrupted fetchers to release themselves.
        for (int i = 0; i < usedFetchers.size(); i++) {
            ((TileFetcher)usedFetchers.get(i)).interrupt();
        }
        usedFetchers.clear();
    }


    /**
     * Wait until all active TileFetchers are done or an exception is set.
     * @throws OMSException the exception set by a TileFetcher, if any
     */
    public synchronized void shutDown() throws OMSException {
        while (activeThreadCount > 0) {
            // An exception stops the wait at once, even with fetchers still running; the first
            // pending exception is thrown and the rest are not waited for.
            if (exception != null)
                break;
            try {
                // Interrupts are swallowed, so only releaseTileFetcher or setException can end
                // this loop.
                wait();
            } catch (InterruptedException ie) {
            }
        }
        if (exception != null)
            throw exception;
    }

    /**
     * Set an exception thrown by TileFechers
     * 
     * @param exception
     *          OMSException
     */
    public synchronized void setException(OMSException exception) {
        this.exception = exception;
        notifyAll();
    }

    /**
     * Set pre-quest delay time and tile batch size
     * 
     * @param initDelayTime delay in milliseconds between tile requests
     * @param tileBatchSize number of tiles the delay applies to
     */
    public void setInitDelay(long initDelayTime, int tileBatchSize) {
        this.initDelayTime = initDelayTime;
        this.tileBatchSize = tileBatchSize;
        // Resetting the counter makes the next delayed request start a new batch with no leading
        // wait.
        delayedTiles = 0;
    }

    private synchronized TileFetcher waitForFreeTileFetcher(Tile tile,
                                                            boolean refresh,
                                                            boolean skipDelay,
                                                            TileAdminTask task) {

        log.finest("TileFectherPool capacity:" +
                   capacity + ", active TileFetcher:" + activeThreadCount);

        // The loop holds this monitor but wait() releases it, which lets releaseTileFetcher run
        // and free a slot.
        while (activeThreadCount >= capacity) {
            log.finest("Wait for a free tile fetcher.");
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        if (initDelayTime > 0 && !skipDelay) {
            // A zero time on the first tile of a batch makes the check below false, so the first
            // request goes out at once.
            if (delayedTiles == 0) {
                lastTileFetcherTime = 0;
            }
            // Requests are spaced at least initDelayTime apart. For example, a delay of 500 ms
            // with the last request at time 1000 and now 1200 waits 300 ms.
            if (lastTileFetcherTime + initDelayTime >
                System.currentTimeMillis()) {
                try {
                    long waitTime =
                        lastTileFetcherTime + initDelayTime - System.currentTimeMillis();
                    log.info("Delay tile fetcher for " + waitTime + " ms.");
                    // This timed wait also releases the monitor, and notifyAll from a release can
                    // end it early, so the spacing is not guaranteed to be exact.
                    wait(waitTime);
                } catch (Exception e) {
                }
            }
            lastTileFetcherTime = System.currentTimeMillis();
            delayedTiles++;
            // Once tileBatchSize tiles have been delayed, the delay is switched off until
            // setInitDelay is called again.
            if (delayedTiles >= tileBatchSize) {
                initDelayTime = 0;
            }
            while (activeThreadCount >= capacity) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // The slot is counted while the monitor is still held, so no other caller can take the
        // same slot.
        activeThreadCount++;

        log.finest("Obtained a free tile feather. Active TileFetcher:" +
                           activeThreadCount);

        TileFetcher fetcher =
            new TileFetcher(this, tile, cacheConfig, refresh, task);
        usedFetchers.add(fetcher);
        return fetcher;
    }
}
