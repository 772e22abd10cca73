/*
 * Simulates one user as a thread. run performs requestsNum rounds; each waits a random pause of up
 * to delay seconds, builds a MapTileBatchRequest for the base URL, runs it on this thread and adds
 * its request, failure and time counts to this user's totals. OracleMapsTester.runTests starts
 * many users and reads the totals through the getters after join, and main does the same for a
 * single user.
 */
package oracle.lbs.loadtest;

import java.util.Random;

public class OracleMapsUser extends Thread
  {    
    /**
     * One Random shared by every user; java.util.Random supports concurrent use.
     */
    static Random waitTime =  new Random(System.currentTimeMillis());
    int requestsNum = 0;
    int delay = 0;
    String baseUrl = null;
    long totalMapTime = 0;
    long totalFOITime = 0;
    int failedMap = 0;
    int failedFOI = 0;
    int totalMapRequests = 0;
    int totalFOIRequests = 0;
      
    public OracleMapsUser(String url, int numOfRequests, int delay)
      {
        baseUrl = url;
        requestsNum = numOfRequests;
        this.delay = delay;
      }
    
    public void run()
    {
      MapTileBatchRequest[] requests = new MapTileBatchRequest[requestsNum];
      for (int i = 0; i < requestsNum; i++)
        {
          try
          {
            // Example: delay 2 gives pauses of 0 to 1999 ms. Because the catch wraps the whole
            // round, an interrupt skips that round's request as well.
            if (delay > 0)
              {
                sleep(waitTime.nextInt(delay * 1000));
              }
            requests[i] = new MapTileBatchRequest(baseUrl);
            // Calling run() directly executes the batch on this thread, so one user's rounds never
            // overlap.
            requests[i].run();
            failedMap += requests[i].getFailedMapReqNumber();
            failedFOI += requests[i].getFailedFOIReqNumber();
            totalMapRequests += requests[i].getMapRequestsNumber();
            totalFOIRequests += requests[i].getFOIRequestsNumber();
            totalMapTime += requests[i].getTotalMapTime();
            totalFOITime += requests[i].getTotalFOITime();
          }
          catch (InterruptedException e)  {} 
        }
    }
    
    public static void main(String[] args)
      {
        // the server's base URL and the tile layer (DATASOURCE.LAYER), whose configuration is read as
        // OracleMapsTester reads it
        String url = System.getProperty("oracle.maps.url", "http://localhost:8080/mapviewer");
        OracleMapsTester.mapCacheInstance = System.getProperty("oracle.maps.tilelayer", "");
        if (!OracleMapsTester.getMapCacheConfig(url, OracleMapsTester.mapCacheInstance))
          {
            return;
          }
        // Five rounds with pauses up to 2 s; the average shows n/a when no map request succeeded.
        OracleMapsUser user = new OracleMapsUser(url, 5, 2);
        user.start();
        
        try {user.join();} catch (Exception e) {}
        
        System.out.println("Req number:" + user.getMapRequestsNum() + "," +
                   "Failed:" + user.getFailedMapReqNumber() + "," +
                   "Total time:" + user.getTotalMapTime() + "," +
                   "Average time:" + 
                   (user.getMapRequestsNum() > user.getFailedMapReqNumber() ?
                    String.valueOf(user.getTotalMapTime() / (user.getMapRequestsNum() - user.getFailedMapReqNumber())) : "n/a"));
        }
      
      public int getFailedMapReqNumber()
        {
          return failedMap;
        }
      
      public int getFailedFOIReqNumber()
        {
          return failedFOI;
        }
      
      public int getMapRequestsNum()
        {
          return totalMapRequests;
        }
      
      public int getFOIRequestsNum()
      {
        return totalFOIRequests;
      }
      
      public long getTotalMapTime()
        {
          return totalMapTime;
        }
      
      public long getTotalFOITime()
        {
          return totalFOITime;
        }
  }
