/*
 * A REST resource under /v1/tilelayers that lists, inspects and administers the map tile layers
 * kept by the map cache server. The collection GET either builds name-only entries from the mapper
 * configuration for one data source, or reads every cache instance from MCSServlet.server, filters
 * it by data source and sorts it. Both results are serialized with Jackson and wrapped under
 * "items" before LocaleUtils builds the response. The per-layer POST dispatches on its action
 * parameter to create, redefine, remove, bring online or take offline a cache instance. The
 * per-layer GET returns one instance's configuration as JSON.
 */
package oracle.lbs.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.admin.DirtyTileCalculator;
import oracle.lbs.mapcache.admin.DirtyTileFetcher;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.rest_share.MapTLInfo;
import oracle.lbs.rest_share.TileLayerInfo;

@Path("/v1/tilelayers")
public class MapTileLayer {
  
  private String bundle = "oracle.mapviewer.webconsole.bundle.consbundle";
  /**
   * XML remove request template whose COM_DSRC and COM_NAME placeholders are replaced by the
   * DELETE action; it asks for disk cleanup and permanent removal.
   */
  private static String delMCI = 
    "<?xml version=\"1.0\" standalone=\"yes\"?>\n" + "<map_tile_server_admin_request>\n" + 
    "  <remove_map_tile_layer \n" + "    data_source=\"COM_DSRC\"" + 
    "     map_tile_layer=\"COM_NAME\" clean_disk=\"true\" remove_permanently=\"true\"/>\n" + 
    "</map_tile_server_admin_request>";
    
  /**
   * Boolean query parameters bind to null when absent, so both flags are defaulted to false before
   * use.
   */
  @GET
  @Produces(value= MediaType.APPLICATION_JSON)
  public String listMapTileLayers(@QueryParam("refresh") Boolean refresh,
                              @QueryParam("ds") String ds,
                              @QueryParam("nameonly") Boolean nameonly) {
    MapCache[] mapCaches = null;
    MapTLInfo[] maptilelayers = null;
    TileLayerInfo[] tilelayers = null;
    Object mapObject = null;
    
    if (refresh == null)
        refresh = false;
    if (nameonly == null)
        nameonly = false;
    // The name-only path needs a data source; nameonly=true without ds falls through to the full
    // cache listing.
    if (nameonly && ds != null){
        try {
            String[] tlNames = RealWorker.getConfig().listTileLayerNames(ds);
            // An empty name list is reported as error 09021, not as an empty items array.
            if (tlNames == null || tlNames.length == 0){
                String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09021");
                return response;
            }
            tilelayers = new TileLayerInfo[tlNames.length];
            for (int i=0; i<tlNames.length;i++){
                tilelayers[i] = new TileLayerInfo();
                tilelayers[i].setTileLayerName(tlNames[i]);
                tilelayers[i].setDataSource(ds);            
            }
            mapObject = tilelayers;
        } catch (Exception ex) {
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09021", ex.getMessage());
            return response;
        }
    } else {
        // The assignment inside the condition fetches the caches only when the server exists; a
        // missing server or a null list both yield 09021.
        if (MCSServlet.server == null ||  (mapCaches = MCSServlet.server.listAllMapCaches(ds, refresh))== null) {
            mapCaches = null;
            maptilelayers = new MapTLInfo[0];
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09021");
            return response;
        }
          
        // The array is sized for every cache, then count is reset and reused as the next free slot
        // for caches that pass the data source filter.
        int count = mapCaches.length;
        maptilelayers = new MapTLInfo[count];
        count = 0;
        for (int i=0; i<mapCaches.length;i++){
            CacheInstanceConfig selectedCache = null;
            selectedCache = mapCaches[i].getConfig();
            // A null ds accepts every cache; otherwise the match ignores case, so ds "mvdemo"
            // selects a cache whose data source is "MVDEMO".
            if(ds == null || selectedCache.dataSource.equalsIgnoreCase(ds)){
                maptilelayers[count] = new MapTLInfo();                
                maptilelayers[count].setTileLayerName(selectedCache.mapSourceName);
                maptilelayers[count].setDataSource(selectedCache.dataSource);
                maptilelayers[count].setBaseMap(selectedCache.baseMap);
                maptilelayers[count].setDirtyTileAutoUpdate(selectedCache.isDirtyTileAutoUpdateForThisLayer());
                maptilelayers[count].setInternal(selectedCache.isInternal);
                maptilelayers[count].setNumZoomLevels(selectedCache.getNumZoomLevels());
                maptilelayers[count].setTileImageHeight(selectedCache.getTileImageHeight());
                maptilelayers[count].setTileImageWidth(selectedCache.getTileImageWidth());
                maptilelayers[count].setOnLine(selectedCache.isOnLine);
                maptilelayers[count].setType(selectedCache.clientSideTileAccessType);
                count++;
            }
        }
    
        //bubble sort so that they are in order
        boolean swapped=false;
        // Repeats adjacent-swap passes until one pass makes no swap, ordering by data source and
        // then by layer name, both case-sensitive. Example: (B,a),(A,z),(A,b) becomes
        // (A,z),(A,b),(B,a) after the first pass, (A,b),(A,z),(B,a) after the second, and the
        // third pass stops the loop.
        do {
            swapped = false;
            for (int i=0;i<maptilelayers.length-1;i++){
                int rel = maptilelayers[i].getDataSource().compareTo(maptilelayers[i+1].getDataSource());
                if (rel > 0 || (rel == 0 && maptilelayers[i].getTileLayerName().compareTo(maptilelayers[i+1].getTileLayerName()) > 0)) {
                    MapTLInfo tmp = maptilelayers[i];
                    maptilelayers[i] = maptilelayers[i+1];
                    maptilelayers[i+1] = tmp;
                    swapped=true;
                }
            }
        } while (swapped);
        mapObject = maptilelayers;
    }
    //convert to json
    JsonNode jsonNode = null;
    // The array is written to a string and read back as a tree so it can be placed under an
    // "items" key; on IOException jsonNode stays null and the success response is still built.
    ObjectMapper mapper = new ObjectMapper();
    try {
      String json = mapper.writeValueAsString(mapObject);
      jsonNode = mapper.readTree(json);
      jsonNode = mapper.createObjectNode().set("items",jsonNode);
    } catch (IOException e) {
      System.out.println("An issue occurred parsing the Json response.");
    }
    String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode );
    return response; 
}

  
  /**
   * The action is matched ignoring case, and the text/plain body carries the tile layer XML used
   * by CREATE and UPDATE. A missing or unrecognised action returns 09028, and a missing mapper
   * configuration returns 09022 before any action runs.
   */
  @POST
  @Produces(value= MediaType.APPLICATION_JSON)
  @Consumes(value= {MediaType.TEXT_PLAIN})
  @Path("/{tilelayer}")
  public String tileLayerRequest(@QueryParam("ds") String ds, @PathParam("tilelayer") String tilelayer, @QueryParam("action") String action, String mapTile) throws Exception {
    MapCacheRequest req;
    MapperConfig config = RealWorker.getConfig();
    if (config == null) {
        String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09022");      
        return response;
    }      
      if (action != null) {
          if (action.equalsIgnoreCase("CREATE")) {
              try {
                  // CREATE parses the body through initializeXMLRequest on an empty request, while
                  // UPDATE hands the body to the constructor; each failure gets its own error
                  // code.
                  req = new MapCacheRequest();
                  req.initializeXMLRequest(mapTile);
                  MCSServlet.server.createCacheInstance(req);
              } catch (Exception e) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09023", e.getMessage());      
                  return response;
              }
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000");      
              return response;           
          } else if (action.equalsIgnoreCase("UPDATE")) {
              try {
                  req = new MapCacheRequest(mapTile);
                  MCSServlet.server.redefineCacheInstance(req);
              } catch (Exception e) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09024", e.getMessage());      
                  return response;
              }
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000");      
              return response;
          } else if (action.equalsIgnoreCase("DELETE")) {                             
              if  (ds != null) {
                  // Both values are escaped before substitution so quotes, ampersands or angle
                  // brackets in a name cannot end the attribute or change the request's XML
                  // structure.
                  String s = delMCI.replace("COM_NAME", escapeXmlAttr(tilelayer));
                  s = s.replace("COM_DSRC", escapeXmlAttr(ds));
                  req = new MapCacheRequest();
                  try {
                      req.initializeXMLRequest(s);
                      MCSServlet.server.removeCacheInstance(req);
                      // The refresh runs only after a successful removal, and because it sits in
                      // the same try block its exceptions are also reported as 09025.
                      refresh();
                  } catch (Exception e) {
                      String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09025", e.getMessage());      
                      return response;
                  }
                  String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000");      
                  return response;
              }
              else {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09002");                   
                  return response;
              }
          } else if (action.equalsIgnoreCase("SET_ONLINE")) {        
              try {
                  // ds and tilelayer are passed straight through here, with no check that ds is
                  // present.
                  MCSServlet.server.bringCacheOnline(ds, tilelayer);
                  refresh();
              } catch (Exception e) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09026", e.getMessage());      
                  return response;
              }
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000");      
              return response;
          } else if (action.equalsIgnoreCase("SET_OFFLINE")) {
              try {
                  MCSServlet.server.takeCacheOffline(ds, tilelayer);
                  refresh();
              } catch (Exception e) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09027", e.getMessage());      
                  return response;
              }
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000");      
              return response;
          }
      }
      String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09028");      
      return response;
  }
  
  /**
   * Looks the cache up by data source and layer name; 09029 covers both a server that is not
   * running and an unknown layer. The config's toJson text is parsed into a tree so it is embedded
   * as a JSON object rather than as a quoted string.
   */
  @GET
  @Produces(value= MediaType.APPLICATION_JSON)
  @Path("/{tilelayer}")
   public String loadMapTileLayer(@QueryParam("ds") String ds, @PathParam("tilelayer") String tilelayer) throws Exception {  
     MapCache mapCache = null;
     if (MCSServlet.server == null || (mapCache = MCSServlet.server.getMapCacheByName(ds, tilelayer)) == null) {
         String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09029");      
         return response;        
     }
     CacheInstanceConfig cacheView = mapCache.getConfig();
     JsonNode jsonNode = null; 
     ObjectMapper mapper = new ObjectMapper();
     try {
       String json = cacheView.toJson();
       jsonNode = mapper.readTree(json);
     } catch (IOException e) {
       System.out.println("An issue occurred parsing the Json response.");
     }
     String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode);
     return response;  
   }
  
  private void refresh() {
      updateDirtyThreads();
  }
  
  /**
   * Works on the static MapCacheServer._server rather than MCSServlet.server; the tile calculator
   * and the tile fetcher may each be absent and are then skipped.
   */
  private void updateDirtyThreads() {
      MapCacheServer mcs = MapCacheServer._server;      
      DirtyTileCalculator tileCalculator = mcs.getTileCalc();          
      if (tileCalculator != null) {
          tileCalculator.setTileLayerAndLogTables();
      }  
      DirtyTileFetcher tileFetcher = mcs.getTileFetch();
      if (tileFetcher != null) {
          tileFetcher.getValidCacheInstanceConfigs();
      }
   }
  
  /**
   * escape a value for use inside an XML attribute
   */
  private static String escapeXmlAttr(String value) {
      // The ampersand is replaced first so the entities added by later replacements are not
      // escaped again: "a<b" becomes "a&lt;b", whereas replacing the ampersand last would turn it
      // into "a&amp;lt;b".
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                  .replace("\"", "&quot;").replace("'", "&apos;");
  }
  
}
