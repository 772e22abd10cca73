/*
 * Drives a stepped load test against a map tile server from the command line. main parses
 * key=value arguments into static settings and fetches the tile layer configuration through
 * getMapCacheConfig. That call fills the tile size, the coordinate system box, the per-level tile
 * sizes and the default test box, and it runs before any user thread starts. main then calls
 * runTests with a growing number of concurrent users; runTests starts one OracleMapsUser thread
 * per user, joins them all and prints summed counts and times. removeLogFiles,
 * insertIntoResultList and gatherTestResults work on per-round MapCacheTester log files and a
 * sorted list of response times.
 */
package oracle.lbs.loadtest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public class OracleMapsTester extends Thread
  {
    /**
     * Shared random source seeded with the start time, so pauses differ between runs.
     */
    static Random waitTime = new Random(System.currentTimeMillis());
    
    /**
     * Requests each simulated user makes per round; no argument changes it.
     */
    static int numOfRequests = 30;
    /**
     * Largest user count tested; set by usernum=, and kept at 128 if that value doesn't parse.
     */
    static int numOfUser = 128;
    /**
     * First user count tested, set by minusernum=; later counts follow the step rule in main.
     */
    static int minNumOfUser = 1;
    /**
     * Upper bound in seconds of the random pause before each request; users turn it into
     * nextInt(delay * 1000) ms, so 5 gives 0 to 4999 ms.
     */
    static int delay = 5;
    
    /**
     * Tile layer as dataSource.layerName; main turns any ':' into ';', and only the part before
     * the first ';' is sent when fetching the config.
     */
    public static String mapCacheInstance = null;
    public static String themeBasedFOI = null;
    public static boolean themeTestOnly = false;
    /**
     * Tile pixel size, overwritten from the fetched configuration.
     */
    public static int tileImageWidth = 256;
    public static int tileImageHeight = 256;
    /**
     * -1 means unset; getMapCacheConfig then uses the number of zoom levels it found.
     */
    public static int maxZoomLevel = -1;
    /**
     * minX, minY, maxX, maxY that limit the requests; without bbox= it becomes the very same array
     * as csBox.
     */
    public static double[] testBBox = null;
    /**
     * Tile width and height in map units per zoom level, in the order the tile_width attributes
     * appear in the config.
     */
    public static double[] tileWidthArray =  null;
    public static double[] tileHeightArray = null;
    /**
     * Coordinate system extent minX, minY, maxX, maxY, read from the config.
     */
    public static double[] csBox = new double[4];
    public static int zoomLevelNum = 0;
    
    /**
     * Ascending list of Integer response times kept by insertIntoResultList; main clears it before
     * each round.
     */
    private static LinkedList resultList = new LinkedList();
    
    public static void main(String[] args)
      {
        String url =  null;
        
        // Three is the number of required parameters, so fewer arguments print usage and exit.
        if (args.length < 3)
          {
            System.out.println("Usage: java -jar omapslt.jar [parameters]");
            System.out.println("where parameters include:");
            System.out.println("   baseurl=<MapViewer base URL>\n" +
                "          This parameter is required. It usually should look like\n" +
                "          http://host:port/mapviewer\n" +
                "   usernum=<Number of users>\n" +
                "          This parameter is required. It specifies the maximum number of\n" +
                "          concurrent users.\n" +
                "   minusernum=<Number of mininum users>\n" +
                "          This parameter is optional. It specifies the initial number of\n" +
                "          concurrent users.\n" +
                "   tilelayer=<Map tile layer name>\n" +
                "          This parameter is required. It specifies the map tile layer\n" +
                "          which should be in the form of <dataSource>.<tileLayerName>.\n" +
                "   theme=<theme based foi>\n" +
                "          This parameter is optional. It specifies the theme based foi\n" +
                "          which should be in the form of <dataSource>.<themeName>.\n" +
                "          No theme based FOI requests will be sent if this parameter is\n" +
                "          not set.\n" +
                "   themeonly=<true|false>\n" +
                "          This parameter is optional. It specifies whether to run theme based\n" +
                "          foi tests only. If true, only theme based foi requests and no map\n" +
                "          tile requests will be sent to the server.\n" +
                "   maxlevel=<maximum zoom level to be tested>\n" +
                "          This parameter is optional. It specifies the maximum zoom level to be\n" +
                "          tested. Only map tiles on zoom levels equal or less than the \n" +
                "          specified zoom level will be tested.\n" +
                "   delay=<maximum delay time between requests>\n" +
                "          This parameter is optional. It specifies the maximum delay time between\n" +
                "          two subsequent requests sent by the same user. \n" +
                "   bbox=<test bounding box>\n" +
                "          This parameter is optional. It specifies the bounding box that limits\n" +
                "          the test requests. The tester will only send requests within this \n" +
                "          bounding box. The bounding box should be specified in the form of \n" +
                "          minX:minY:maxX:maxY. If this parameter is not set, the tester will\n" +
                "          send requests randomly distributed inside the map coordinate system.");
            System.out.println("Example: " +
                "java -jar omapslt.jar baseurl=http://maps.example:7777/mapviewer " +
                "usernum=30 tilelayer=mvdemo.demo_map bbox=-123:36:-120:39");
            return;
          }
        
        // Matching is by prefix and the first match wins, so order matters: themeonly is tested
        // before theme because every themeonly= argument also starts with theme. Each substring
        // offset skips the key and its '='. A number that doesn't parse leaves the default in
        // place.
        for (int i = 0; i < args.length; i++)
          {
            if (args[i].startsWith("baseurl="))
              {
                url = args[i].substring(8);
              }
            else if (args[i].startsWith("usernum"))
              {
                try
                  {
                    numOfUser = Integer.parseInt(args[i].substring(8));
                  }
                catch (Exception e) {}
              }
            else if (args[i].startsWith("minusernum"))
              {
                try
                  {
                    minNumOfUser = Integer.parseInt(args[i].substring(11));    
                  }
                catch (Exception e) {}
              }
            else if (args[i].startsWith("tilelayer"))
              {
                mapCacheInstance = args[i].substring(10); 
              }
            else if (args[i].startsWith("themeonly"))
              {
                themeTestOnly = "true".equalsIgnoreCase(args[i].substring(10)); 
              }
            else if (args[i].startsWith("theme"))
              {
                themeBasedFOI = args[i].substring(6); 
              }
            else if (args[i].startsWith("maxlevel"))
              {
                try
                  {
                    maxZoomLevel = Integer.parseInt(args[i].substring(9));
                  }
                catch (Exception e) {}
              }
            else if (args[i].startsWith("delay"))
              {
                try
                  {
                    delay = Integer.parseInt(args[i].substring(6));
                  }
                catch (Exception e) {}
              }
            else if (args[i].startsWith("bbox"))
              {
                // Expects minX:minY:maxX:maxY; fewer than four parts or a non-number ends the
                // program with a message. Example: bbox=-123:36:-120:39 gives {-123, 36, -120,
                // 39}.
                String boxStr = args[i].substring(5);
                String[] strs = boxStr.split(":");
                testBBox = new double[4];
                try
                  {
                    testBBox[0] = Double.parseDouble(strs[0]);
                    testBBox[1] = Double.parseDouble(strs[1]);
                    testBBox[2] = Double.parseDouble(strs[2]);
                    testBBox[3] = Double.parseDouble(strs[3]);
                  }
                catch (Exception e)
                  {
                    System.out.println("Invalid test bounding box!");
                    return;
                  }
              }
          }
        if (url == null)
          {
            System.out.println("baseurl is not specified!");
            return;
          }
        // Rejects a zero or negative usernum.
        if (numOfUser <= 0)
          {
            System.out.println("usernum is not specified!");
            return;
          }
        if (mapCacheInstance == null)
          {
            System.out.println("tilelayer is not specified!");
            return;
          }
        // Example: mvdemo.demo_map:x becomes mvdemo.demo_map;x, and getMapCacheConfig then sends
        // only mvdemo.demo_map.
        mapCacheInstance = mapCacheInstance.replace(":", ";");
        
        // Must succeed before the tests, since it fills testBBox, which the prints below
        // dereference, along with the tile settings.
        if (!getMapCacheConfig(url, mapCacheInstance))
          {
            return;
          }
        
        System.out.println("Starting tests...");
        System.out.println("bounding box:" + testBBox[0] + "," + testBBox[1] + " " + testBBox[2] + "," + testBBox[3]);
        System.out.println("Max request delay:" + delay);
        
        // User counts go 1, 5, 10, then up by 10: with minusernum=1 and usernum=30, rounds run
        // with 1, 5, 10, 20 and 30 users. Starting at 3 gives 3, 13, 23. The last round is the
        // last step not above usernum, so usernum=25 stops after 20.
        for (int i = minNumOfUser; i <= numOfUser; )
          { 
            // Each round starts with no log files and an empty result list, so earlier rounds
            // don't mix in.
            removeLogFiles();
            resultList.clear();
            long t1 = System.currentTimeMillis();
            System.out.println("\n" + i + " user(s):");
            runTests(url, numOfRequests, i, delay);
            t1 = (System.currentTimeMillis() - t1) / 1000;
            if(i == 1)
              i = 5;
            else if (i == 5)
              i = 10;
            else
              i = i + 10;            
          }
      }
      
      /**
       * Runs one round with numOfUser concurrent users and prints the totals. Every thread is
       * started before any is joined, so they run at the same time, and joining in array order
       * waits for the slowest. A user count of zero or less starts nothing and prints zero totals.
       */
      public static void runTests(String url, int numOfRequests, int numOfUser, int delay)
        {
          int mapRequestsNum = 0;
          int foiRequestsNum = 0;
          int failedMapReq = 0;
          int failedFOIReq = 0;
          int totalMapTime = 0;
          int totalFOITime = 0;
          
          if (numOfUser > 0)
            {
              OracleMapsUser[] testerArray = new OracleMapsUser[numOfUser];
              for (int i = 0; i < numOfUser; i++)
                {
                  testerArray[i] = new OracleMapsUser(url, numOfRequests, delay);
                  testerArray[i].start();
                }
              
              // An exception while joining stops the summing, so the printed totals then cover
              // only the users already added.
              try
                {
                  for (int i = 0; i < numOfUser; i++)
                    {
                      if (testerArray[i] != null)
                        {
                          testerArray[i].join();
                        }
                      // After join the thread's final counter values are visible here; the
                      // compound assignment narrows the long time totals to int.
                      mapRequestsNum += testerArray[i].getMapRequestsNum();
                      foiRequestsNum += testerArray[i].getFOIRequestsNum();
                      failedMapReq += testerArray[i].getFailedMapReqNumber();
                      failedFOIReq += testerArray[i].getFailedFOIReqNumber();
                      totalMapTime += testerArray[i].getTotalMapTime();
                      totalFOITime += testerArray[i].getTotalFOITime();
                    }
                }
              catch (Exception e)
                {
                  e.printStackTrace();
                }
            }
          
          // The average is over successful requests only, by integer division, and is left out
          // when none succeeded so there is no division by zero. Example: 100 requests, 4 failed
          // and 9600 ms total give 100 ms.
          System.out.println("Map requests:" + mapRequestsNum + ", " + 
              "Failed requests:" + failedMapReq + ", " +
              "Total time(ms):" + totalMapTime + 
              ((mapRequestsNum > failedMapReq)? 
                  (", Average time(ms):" + (totalMapTime / (mapRequestsNum - failedMapReq))) : "")
               );
          
          System.out.println("FOI requests:" + foiRequestsNum + ", " + 
              "Failed requests:" + failedFOIReq + ", " +
              "Total time(ms):" + totalFOITime + 
              ((foiRequestsNum > failedFOIReq)? 
                  (", Average time(ms):" + (totalFOITime / (foiRequestsNum - failedFOIReq))) : "")
              );
        }
      
      /**
       * Deletes every file in the working directory whose name starts with MapCacheTester.
       */
      public static void removeLogFiles()
        {
          File file = new File(".");
          File[] files = file.listFiles();
          
          for (int i = 0; i < files.length; i++)
            {
              String name = files[i].getName();
              if (name.startsWith("MapCacheTester"))
                {
                  files[i].delete();
                }
            }
        }
      
      /**
       * Inserts i into resultList and keeps it ascending, binary searching over the indices
       * start..end. An empty list just gets the value added. Example, [2, 5, 9] and 7: the middle
       * value 5 < 7 moves start to 1, then start+1 == end places 7 at index 2, giving [2, 5, 7,
       * 9]. Each get walks the LinkedList.
       */
      public static void insertIntoResultList(int i)
        {
          if (resultList.size() == 0)
            {
              resultList.add(Integer.valueOf(i));
              return;
            }
          
          int start = 0;
          int end = resultList.size() - 1;
          // Used when the loop doesn't run, which is the one-element case: append if i exceeds the
          // last value, otherwise insert at the front.
          int insertLoc = (((Integer)resultList.get(end)).intValue() < i) ? end + 1 : 0;
          while (start != end)
            {
              // Checks both ends first, so a value at or beyond the current range is placed at
              // once; an equal value goes before a matching start element or after a matching end
              // element.
              if (((Integer)resultList.get(start)).intValue() >= i)
                {
                  insertLoc = start;
                  break;
                }
              else if (((Integer)resultList.get(end)).intValue() <= i)
                {
                  insertLoc = end + 1;
                  break;
                }
              else if ((start + 1) == end)
                {
                  insertLoc = end;
                  break;
                }
              else
                {
                  int testValue = ((Integer)resultList.get((start + end) / 2)).intValue();
                  if (testValue == i)
                    {
                      insertLoc = (start + end) / 2;
                      break;
                    }
                  else if (testValue < i)
                    {
                      start = (start + end) / 2;
                    }
                  else
                    {
                      end = (start + end) / 2;
                    }
                }
            }
          resultList.add(insertLoc, Integer.valueOf(i));
        }
      
      /**
       * Reads every MapCacheTester file in the working directory at one line per request: a line
       * that parses as an int is a time in ms, and any other line counts as a failure. Prints the
       * total and failed counts, the mean over successful requests, and the median and 90th
       * percentile of the sorted times. Needs at least one parsed time, since an empty list makes
       * get(0) throw.
       */
      public static void gatherTestResults()
        {
          File file = new File(".");
          File[] files = file.listFiles();
          
          int reqCount = 0;
          long totalTime = 0;
          int failed = 0;
          LinkedList list = new LinkedList();
          
          for (int i = 0; i < files.length; i++)
            {
              String name = files[i].getName();
              if (name.startsWith("MapCacheTester"))
                {
                  try
                  {
                    BufferedReader br = new BufferedReader(new FileReader(files[i]));
                    String line = br.readLine();
                    while(line != null)
                      {
                        reqCount++;
                        try
                        {
                          int time = Integer.parseInt(line);
                          totalTime += time;
                          list.add(Integer.valueOf(time));
                        }
                        catch (Exception pe)
                        {
                          failed++;
                        }                      
                        line = br.readLine();
                      }
                    br.close();
                  } catch (Exception e) {e.printStackTrace();}
                }
            }
          
          Collections.sort(list);
          int count = list.size();
          int median = ((Integer)list.get(0)).intValue();
          int max = ((Integer)list.get(list.size() - 1)).intValue();
          // The upper median for even counts: 10 times give index 5.
          median = ((Integer)list.get(list.size() / 2)).intValue();
          // The index is size*0.9 truncated: 10 times give index 9, the largest, and 25 give index
          // 22.
          int percentile90 = ((Integer)list.get((int)((double)list.size() * 0.9))).intValue();
          
          System.out.println("Total requests:" + reqCount + "    failed:" + failed);
          System.out.println("Mean response time:" + totalTime / (reqCount - failed));          
          System.out.println("Median response time:" + median);
          System.out.println("90% response time:" + percentile90);
        }
      
      /**
       * Fetches the tile layer config from baseUrl/mcserver as XML and pulls attribute values out
       * by plain string search. It returns false after printing the reason when the request throws
       * or the reply lacks the expected leading elements, and true once all static tile settings
       * are filled.
       */
      static boolean getMapCacheConfig(String baseUrl, String mapCacheInstance)
        {
          String config = null;
          System.out.print("Fetching map tile layer config...");
          try
            {
              // Only the part before the first ';' names the layer on the server.
              String[] strs = mapCacheInstance.split(";");
              System.out.println(strs[0]);
              byte[] result = StressTester.sendRequest(baseUrl + "/mcserver",
                  "request=getconfig&format=XML&mapcache=" + strs[0]);
              config = new String(result);
            }
          catch (Exception e)
            {
              System.out.println("Failed to fetch map tile layer config.");
              e.printStackTrace();
              return false;
            }
          if (!config.startsWith("<map_tile_layer_config><map_tile_layer"))
            {
              System.out.println("Failed to fetch map tile layer config.");
              System.out.print(config);
              return false;
            }
          System.out.println("Tile layer config fetched.");
          
          // Each value runs from just after the attribute's opening quote up to the next quote.
          int idx = config.indexOf("tile_image_width=\"");
          idx += "tile_image_width=\"".length();
          String widthStr = config.substring(idx, config.indexOf("\"", idx + 1));
          tileImageWidth = Integer.parseInt(widthStr);
          
          idx = config.indexOf("tile_image_height=\"");
          idx += "tile_image_height=\"".length();
          String heightStr = config.substring(idx, config.indexOf("\"", idx + 1));
          tileImageHeight = Integer.parseInt(heightStr);
          
          // Each search starts where the previous one ended, so minX, minY, maxX and maxY must
          // appear in that order after <coordinate_system.
          idx = config.indexOf("<coordinate_system ", 0);
          idx = config.indexOf("minX=\"", idx);
          idx += "minX=\"".length();
          String csStr = config.substring(idx, config.indexOf("\"", idx + 1));
          csBox[0] = Double.parseDouble(csStr);
          
          idx = config.indexOf("minY=\"", idx);
          idx += "minY=\"".length();
          csStr = config.substring(idx, config.indexOf("\"", idx + 1));
          csBox[1] = Double.parseDouble(csStr);
          
          idx = config.indexOf("maxX=\"", idx);
          idx += "maxX=\"".length();
          csStr = config.substring(idx, config.indexOf("\"", idx + 1));
          csBox[2] = Double.parseDouble(csStr);
          
          idx = config.indexOf("maxY=\"", idx);
          idx += "maxY=\"".length();
          csStr = config.substring(idx, config.indexOf("\"", idx + 1));
          csBox[3] = Double.parseDouble(csStr);
          
          ArrayList widthList = new ArrayList(20);
          ArrayList heightList = new ArrayList(20);
          
          // Collects one tile_width, and the tile_height after it, per zoom level until no
          // tile_width remains; tile_image_width does not match because its text differs.
          idx = 0;
          while (true)
            {
              idx = config.indexOf("tile_width=\"", idx + 1);
              if (idx < 0)
                {
                  break;
                }
              idx += "tile_width=\"".length();
              String str = config.substring(idx, config.indexOf("\"", idx + 1));
              double width = Double.parseDouble(str);
              widthList.add(new Double(width));
              
              idx = config.indexOf("tile_height=\"", idx + 1);
              idx += "tile_height=\"".length();
              str = config.substring(idx, config.indexOf("\"", idx + 1));
              double height = Double.parseDouble(str);
              heightList.add(new Double(height));
            }
          
          tileWidthArray = new double[widthList.size()];
          for (int i = 0; i <  widthList.size() ; i++)
            {
              tileWidthArray[i] = ((Double)widthList.get(i)).doubleValue();
            }
          tileHeightArray = new double[heightList.size()];
          for (int i = 0; i <  heightList.size() ; i++)
            {
              tileHeightArray[i] = ((Double)heightList.get(i)).doubleValue();
            }
          
          zoomLevelNum = tileWidthArray.length;
          // A maxlevel of zero or less, or none at all, means every zoom level is tested.
          if (maxZoomLevel <= 0)
            {
              maxZoomLevel = zoomLevelNum;
            }
          // Without bbox= the whole coordinate system is tested.
          if (testBBox == null)
            {
              testBBox = csBox;
            }
          return true;
        }
  }
