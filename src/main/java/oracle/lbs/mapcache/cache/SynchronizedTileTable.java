/*
 * Holds Tile objects in a Hashtable keyed "zoom:code" from zoom level and mesh code string. Each
 * table method is synchronized and also waits on an inUse flag before touching the table.
 * getAndAdd returns the tile already stored under that key, or stores the given one and returns
 * null. A volatile flag tells fetcher threads to stop.
 */
package oracle.lbs.mapcache.cache;

import java.util.Hashtable;

public class SynchronizedTileTable
{
    private boolean inUse = false;

    private Hashtable table = null;

    private volatile boolean stopFetchers = false;

    public SynchronizedTileTable(int capacity)
    {
        table = new Hashtable(capacity);
    }

    public synchronized Tile getAndAdd(Tile tile)
    {
        // The lookup and insert run under one lock, so two callers cannot both insert the same
        // key.
        Tile tileInCache = get(tile.getZoomLevel(), tile.getMeshCodeStr());
        if (tileInCache != null)
            return tileInCache;
        else
        {
            add(tile);
            return null;
        }
    }

    public synchronized Tile get(int zoomLevel, String meshCodeStr)
    {
        // An interrupt is swallowed and the loop waits again.
        while (inUse == true)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        inUse = true;
        Tile tile = (Tile)table.get(zoomLevel + ":" + meshCodeStr);
        inUse = false;
        notify();
        return tile;
    }

    public synchronized void add(Tile tile)
    {
        while (inUse == true)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        inUse = true;
        // Timing starts on storing; an existing key's tile is replaced.
        tile.startTiming();
        table.put(tile.getZoomLevel() + ":" + tile.getMeshCodeStr(), tile);
        inUse = false;
        notifyAll();
    }

    public synchronized void remove(Tile tile)
    {
        while (inUse == true)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        inUse = true;
        table.remove(tile.getZoomLevel() + ":" + tile.getMeshCodeStr());
        inUse = false;
        notifyAll();
    }

    /**
     * The flag is volatile, so a stop request is seen promptly by all fetcher threads.
     */
    public boolean shouldStopFetchers()
    {
        return stopFetchers;
    }
    public void stopAllFetchers()
    {
        stopFetchers = true;
    }
}
