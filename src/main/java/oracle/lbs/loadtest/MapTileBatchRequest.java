package oracle.lbs.loadtest;

import java.util.Random;

/**
 * One batch of requests, as a map client sends them for one view: on a random zoom level up to
 * the highest one tested, the tiles of the tile layer that cover a map window of 800 x 600 pixels
 * centred at a random point of the test bounding box, then, when a theme is given, a theme-based
 * FOI request for the same window. It counts the requests, the failed ones and the time the
 * others took. The layer and the test settings are those OracleMapsTester has read.
 */
public class MapTileBatchRequest extends Thread
  {
    static Random random = new Random(System.currentTimeMillis());
    static final int VIEW_WIDTH = 800;
    static final int VIEW_HEIGHT = 600;

    String baseUrl = null;
    int mapRequests = 0;
    int foiRequests = 0;
    int failedMap = 0;
    int failedFOI = 0;
    long totalMapTime = 0;
    long totalFOITime = 0;

    public MapTileBatchRequest(String baseUrl)
      {
        this.baseUrl = baseUrl;
      }

    public void run()
      {
        if (OracleMapsTester.zoomLevelNum == 0 || OracleMapsTester.testBBox == null)
          {
            return;
          }
        int level = random.nextInt(Math.min(OracleMapsTester.maxZoomLevel + 1, OracleMapsTester.zoomLevelNum));
        double tileWidth = OracleMapsTester.tileWidthArray[level];
        double tileHeight = OracleMapsTester.tileHeightArray[level];
        double[] box = OracleMapsTester.testBBox;
        double[] cs = OracleMapsTester.csBox;
        double cx = box[0] + random.nextDouble() * (box[2] - box[0]);
        double cy = box[1] + random.nextDouble() * (box[3] - box[1]);
        double width = tileWidth * VIEW_WIDTH / OracleMapsTester.tileImageWidth;
        double height = tileHeight * VIEW_HEIGHT / OracleMapsTester.tileImageHeight;
        double minX = Math.max(cx - width / 2, cs[0]);
        double minY = Math.max(cy - height / 2, cs[1]);
        double maxX = Math.min(cx + width / 2, cs[2]);
        double maxY = Math.min(cy + height / 2, cs[3]);

        if (!OracleMapsTester.themeTestOnly && OracleMapsTester.mapCacheInstance != null)
          {
            String layer = OracleMapsTester.mapCacheInstance.split(";")[0];
            // tile columns and rows are counted from the lower left corner of the coordinate system
            long lastX = (long) Math.ceil((cs[2] - cs[0]) / tileWidth) - 1;
            long lastY = (long) Math.ceil((cs[3] - cs[1]) / tileHeight) - 1;
            for (long mx = (long) ((minX - cs[0]) / tileWidth); mx <= Math.min((long) ((maxX - cs[0]) / tileWidth), lastX); mx++)
              {
                for (long my = (long) ((minY - cs[1]) / tileHeight); my <= Math.min((long) ((maxY - cs[1]) / tileHeight), lastY); my++)
                  {
                    long time = send(baseUrl + "/mcserver", "request=gettile&format=PNG&zoomlevel=" + level +
                        "&mapcache=" + layer + "&mx=" + mx + "&my=" + my, false);
                    mapRequests++;
                    if (time < 0)
                      failedMap++;
                    else
                      totalMapTime += time;
                  }
              }
          }

        if (OracleMapsTester.themeBasedFOI != null)
          {
            String theme = OracleMapsTester.themeBasedFOI;
            int dot = theme.indexOf('.');
            long time = send(baseUrl + "/foi", "datasource=" + theme.substring(0, Math.max(dot, 0)) +
                "&theme=" + theme.substring(dot + 1) + "&bbox=" + minX + "," + minY + "," + maxX + "," + maxY, true);
            foiRequests++;
            if (time < 0)
              failedFOI++;
            else
              totalFOITime += time;
          }
      }

    /**
     * Sends one request and returns the time it took in ms, or -1 when it failed: an image
     * must be a PNG, an FOI answer a JSON object.
     */
    long send(String url, String req, boolean foi)
      {
        long t1 = System.currentTimeMillis();
        try
          {
            byte[] result = StressTester.sendRequest(url, req);
            if (foi ? result[0] == '{' : result[1] == 80)
              {
                return System.currentTimeMillis() - t1;
              }
            System.out.println(new String(result));
          }
        catch (Exception e) {}
        return -1;
      }

    public int getMapRequestsNumber()
      {
        return mapRequests;
      }

    public int getFOIRequestsNumber()
      {
        return foiRequests;
      }

    public int getFailedMapReqNumber()
      {
        return failedMap;
      }

    public int getFailedFOIReqNumber()
      {
        return failedFOI;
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
