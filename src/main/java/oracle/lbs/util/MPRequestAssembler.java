/*
 * Rebuilds one logical request from several HTTP requests that share a non-blank "callback_id" and
 * carry a "pn" parameter. Parts are merged into one MPHttpServletRequest held in a static table
 * keyed by that id until it reports complete; any other request is wrapped on its own. A
 * background recycler thread evicts entries that have stayed too long. The static initializer
 * starts a recycler, init() replaces it and stopRequestRecycler() stops it.
 */
package oracle.lbs.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.mapviewer.share.util.LogFactory;

public class MPRequestAssembler
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    /**
     * Starts at 0 and is read and incremented only inside the synchronized getNextInstanceId.
     */
    private static long instanceIdCount = 0;
    /**
     * Maps callback id to a partly assembled request. The get-then-put and get-then-remove steps
     * also lock this object, so the recycler cannot scan while they run.
     */
    private static Hashtable requestTable = new Hashtable(1000); 
    /**
     * A scan runs every 80 seconds and evicts entries older than 40, so an abandoned entry can
     * stay up to about 120 seconds.
     */
    private static int MAX_REQUEST_LIFE_IN_SECOND = 40;
    private static RequestRecyleThread recycler = null;
    static
    {
        recycler = new RequestRecyleThread(MAX_REQUEST_LIFE_IN_SECOND);
        recycler.start();
    }
    
    /**
     * The old thread only sees its stop flag after its current sleep ends, so two recyclers can
     * briefly run at once.
     */
    public static void init()
    {
        if (recycler != null)
            recycler.markDead();
        recycler = new RequestRecyleThread(MAX_REQUEST_LIFE_IN_SECOND);
        recycler.start();
    }
    
    /**
     * Returns 0, 1, 2 and so on; the class lock gives concurrent callers distinct ids.
     */
    public static synchronized long getNextInstanceId()
    {
        long id = instanceIdCount++;
        return id;
    }
    
    /**
     * Afterwards incomplete parts are still stored, but nothing evicts them until init() is
     * called.
     */
    public static void stopRequestRecycler()
    {
        log.info("Stopping MP request recycler thread.");
        if (recycler != null)
            recycler.markDead();
        recycler = null;
    }
    
    public static MPHttpServletRequest processRequest(HttpServletRequest request)
    {
        String tp = request.getParameter("pn");
        String id = request.getParameter("callback_id");
        MPHttpServletRequest result = null;
        // A blank id counts as missing, so the request is treated as single-part.
        if (id != null && id.trim().length() == 0)
            id = null;
        if (tp != null && id != null)
        {
            // Lookup and insert or remove form one atomic step, so two parts with the same id
            // cannot each create a new entry.
            synchronized (requestTable)
            {
                result = (MPHttpServletRequest)requestTable.get(id);
                if (result == null)
                {
                    // record the new request
                    result = new MPHttpServletRequest(request, id);
                    // A first part that is already complete is returned without being stored.
                    if (!result.isComplete())
                        requestTable.put(id, result);
                }
                else
                {
                    // Once merged parts are complete the entry is removed, which frees the id for
                    // reuse.
                    result.mergeRequest(request);
                    if (result.isComplete())
                    {
                        // remove from the "queue" table
                        requestTable.remove(id);
                    }                            
                }
            }
        }
        else
            result = new MPHttpServletRequest(request, id);
        // The result may still be incomplete while parts are pending.
        return result;
    }

    
    static class RequestRecyleThread extends Thread
    {
        private volatile boolean stop = false;
        int maxLifeInSeconds = 30;
        
        public RequestRecyleThread(int maxLifeInSeconds)
        {
            this.maxLifeInSeconds = maxLifeInSeconds;
        }
        /**
         * Sets only the flag; the loop checks it after waking, so the thread can run up to one
         * more sleep and scan.
         */
        public void markDead()
        {
            stop = true;
        }
        
        public void run()
        {
            while (stop == false)
            {
                try
                {
                    // With a 40-second life this sleeps 80000 ms; an interrupt ends the sleep
                    // early and the scan still runs.
                    sleep(maxLifeInSeconds * 1000 * 2);
                }
                catch (InterruptedException e)
                {
                }
                try
                {
                    // Keys are collected during iteration and removed afterwards, because removing
                    // from the table mid-iteration would break the iterator.
                    ArrayList recyleKeys = new ArrayList(10);
                    synchronized (MPRequestAssembler.requestTable)
                    {
                    Iterator iterator = MPRequestAssembler.requestTable.entrySet().iterator();
                    while (iterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        MPHttpServletRequest request = (MPHttpServletRequest)entry.getValue();
                        if (request.getAgeInSeconds() > maxLifeInSeconds)
                        {
                            recyleKeys.add(entry.getKey());
                        }
                    }
                    }
                    for (int c = 0; c < recyleKeys.size(); c++)
                        MPRequestAssembler.requestTable.remove(recyleKeys.get(c));
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    

 }
