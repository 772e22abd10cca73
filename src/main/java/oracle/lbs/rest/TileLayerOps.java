/*
 * Serves REST endpoints for map tile layers held by the map cache server: a fixed list of external
 * tile service settings, read-only queries on one layer's cache config, and POSTed admin
 * operations (prefetch, clear, refresh, export) plus status reports. Each layer request first
 * finds the layer's MapCache by data source and layer name through MCSServlet.server and fails
 * with MAPVIEWER-09029 when either is missing. POSTed operations are checked in a fixed order
 * (action, zoom levels, rectangle), turned into a MapCacheRequest and handed to
 * TileAdminTaskManager, which owns the tasks that the status queries later read back. All answers
 * are JSON text built by LocaleUtils, keyed by message codes.
 */
package oracle.lbs.rest;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

import oracle.lbs.mapcache.MCSServlet;
import oracle.lbs.mapcache.MapCacheRequest;
import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.admin.TileAdminTaskManager;
import oracle.lbs.mapcache.cache.MapCache;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.rest.util.LocaleUtils;
import oracle.lbs.rest.util.TileServiceParams;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

@Path("/v1/tilelayer_ops")
public class TileLayerOps {

    /**
     * Set to "Being processed." after a non-export task is queued, and read back by
     * refreshOperationStatus; no shown endpoint returns it directly.
     */
    String operationStatus = "";
    /**
     * Human-readable summary of the POSTed operation, reset to "Operation:" on each POST once the
     * cache is found and then extended; it is only sent back inside the MAPVIEWER-09049 error when
     * task creation throws.
     */
    String currentOperation = "";
    /**
     * Injected by the JAX-RS runtime; tileLayerOperation reads its base URI to build the request
     * base URL.
     */
    @Context
    private UriInfo uriInfo;
    private static Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.WEBCONSOLE);

    /**
     * Provides the configuration parameters of the supported external tile
     * services as a JSON list.
     * 
     * @return the JSON response with the parameter sets under "items"
     */
    @GET
    @Produces("application/json")
    @Path("/tileparams")
    public String getTileLayerExternalParams() {

        // The array index fixes the order of the five entries in the "items" list of the response.
        TileServiceParams[] paramsSets = new TileServiceParams[5];
        paramsSets[0] = getOracleParams();

        paramsSets[1] = getBingParams();

        paramsSets[2] = getGoogleParams();

        paramsSets[3] = getNokiaParams();

        paramsSets[4] = getTomTomParams();

        // Turn object into a JSON string.
        JsonNode jsonNode = null;
        // Serialising to text and parsing it back yields a JsonNode tree that can be wrapped under
        // "items" before LocaleUtils builds the final response.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String result = mapper.writeValueAsString(paramsSets);
            jsonNode = mapper.readTree(result);
            // put objects in the container.
            jsonNode = mapper.createObjectNode().set("items", jsonNode);

        } catch (IOException e) {
            // On a parse or write failure only this message is printed, jsonNode stays null and is
            // still passed to successToJson.
            System.out.println("An issue occurred parsing the Json response.");
        }

        String response =
            LocaleUtils.successToJson("MAPVIEWER-09000",
                                      jsonNode);

        return response;
    }

    /**
     * Answers a query about a tile layer: IS_ONLINE or GET_TYPE.
     */
    @GET
    @Produces("text/plain")
    @Path("/{tilelayer}")
    public String tileLayerRequest(@QueryParam("ds") String ds,
                                   @PathParam("tilelayer") String tilelayer,
                                   @QueryParam("action") String action) throws OMSException {

        // A missing action skips the cache lookup entirely and falls through to MAPVIEWER-09040.
        if (action != null) {
            MapCache mapCache = null;
            CacheInstanceConfig cacheView = null;
            // If this is a cache request retrieve the corresponding cache from
            // the server.
            if (MCSServlet.server == null ||
                ((mapCache = MCSServlet.server.getMapCacheByName(ds,
                                                                 tilelayer)) ==
                 null)) {
                // Covers both a server that is not yet running and a data source and layer pair
                // with no cache.
                String response =
                    LocaleUtils.errorToJson("MAPVIEWER-09029");
                return response;
            }

            // retrieve config
            cacheView = mapCache.getConfig();

            // Check operation request.
            if (action.equalsIgnoreCase("IS_ONLINE")) {
                // Answers with the config's online flag as the text "true" or "false".
                String response =
                    LocaleUtils.successToJson("MAPVIEWER-09000",
                                              String.valueOf(cacheView.isOnLine));
                return response;
            }

            if (action.equalsIgnoreCase("GET_TYPE")) {
                // Answers with the config's client-side tile access type string unchanged.
                String response =
                    LocaleUtils.successToJson("MAPVIEWER-09000",
                                              cacheView.clientSideTileAccessType);
                return response;
            }
        }

        // none of the operations were executed.
        String response =
            LocaleUtils.errorToJson("MAPVIEWER-09040");
        // Reached for a null action and for any action other than IS_ONLINE or GET_TYPE, matched
        // without regard to case.
        return response;
    }

    /**
     * Queues a tile admin task for one layer, or reports task status, after the layer's cache is
     * found. CHECK_STATUS and VIEW_ALL_STATUS return at once without checking zoom levels or
     * rectangle; the four task actions must pass both checks. An export answers with its zip URL
     * and estimates; the other three answer with the status of the layer's last listed task.
     */
    @POST
    @Produces("text/plain")
    @Consumes("text/plain")
    @Path("/{tilelayer}")
    public String tileLayerOperation(@QueryParam("ds") String ds,
                                     @PathParam("tilelayer") String tilelayer,
                                     @QueryParam("action") String action,
                                     @QueryParam("zoom_levels") String zoom_levels,
                                     @QueryParam("rectangle") String rectangle,
                                     @QueryParam("op_id") Long op_id) throws OMSException {

        MapCache mapCache = null;
        CacheInstanceConfig cacheView = null;
        // If this is a cache request retrieve the corresponding cache from the
        // server.
        if (MCSServlet.server == null ||
            ((mapCache = MCSServlet.server.getMapCacheByName(ds, tilelayer)) ==
             null)) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09029");
            return response;
        }
        // retrieve config
        cacheView = mapCache.getConfig();
        // Reset here so that text from an earlier POST is never carried into this one.
        currentOperation = "Operation:";

        // request types: 4 prefetch, 2 clear, 3 refresh, 26 export
        int type = -1;
        // A null action is rejected with the same code as an unknown one, but only after the cache
        // lookup has succeeded.
        if (action == null) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09042");
            return response;
        } else if (action.equalsIgnoreCase("PREFETCH")) {
            type = 4;
        } else if (action.equalsIgnoreCase("CLEAR")) {
            type = 2;
        } else if (action.equalsIgnoreCase("REFRESH")) {
            type = 3;
        } else if (action.equalsIgnoreCase("EXPORT")) {
            type = 26;
        } else if (action.equalsIgnoreCase("CHECK_STATUS")) {
            // Reports the last listed task for this layer, not necessarily one started by this
            // request.
            String response =
                LocaleUtils.successToJson("MAPVIEWER-09000",
                                          "Last operation info: " +
                                          getOperationStatus(ds, tilelayer));
            return response;

        } else if (action.equalsIgnoreCase("VIEW_ALL_STATUS")) {
            String response =
                LocaleUtils.successToJson("MAPVIEWER-09000",
                                          getAdminTasks_Json(ds, tilelayer));
            return response;
        } else {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09042");
            return response;
        }


        // A lone comma is rejected here because splitting "," yields an empty array, which the
        // loop below would let through.
        if (zoom_levels == null || zoom_levels.equalsIgnoreCase("") ||
            zoom_levels.equalsIgnoreCase(",")) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09043");
            return response;
        }

        try {
            // String.split drops trailing empty parts, so "3,5," passes as levels 3 and 5, while
            // "3,,5" has an empty middle part that fails parseInt and gives MAPVIEWER-09045.
            String[] levels = zoom_levels.split(",");
            for (int x = 0; x < levels.length; x++) {
                int level = Integer.parseInt(levels[x]);
                // Negative levels get their own code: "2,-1" stops at -1 with MAPVIEWER-09044,
                // while "2,x" fails parsing with MAPVIEWER-09045.
                if (level < 0) {
                    String response =
                        LocaleUtils.errorToJson("MAPVIEWER-09044");
                    return response;
                }
            }
        } catch (Exception e) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09045");
            return response;
        }

        // Same empty and lone-comma guard as for zoom levels, with its own error code.
        if (rectangle == null || rectangle.equalsIgnoreCase("") ||
            rectangle.equalsIgnoreCase(",")) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09046");
            return response;
        }

        try {
            // Only checks that every part parses as a double; the count of parts is not checked,
            // so "1,2,3,4" and "1,2" both pass, while "1,2,x" gives MAPVIEWER-09047.
            String[] components = rectangle.split(",");
            for (int x = 0; x < components.length; x++) {
                Double.parseDouble(components[x]);
            }
        } catch (Exception e) {
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09047");
            return response;
        }

        // type can only be 4, 26, 2 or 3 here, since every other action has already returned.
        switch (type) {
        case 4:
            currentOperation = currentOperation + "Prefetch tiles";
            break;
        case 26:
            currentOperation = currentOperation + "Export tiles";
            break;
        case 2:
            currentOperation = currentOperation + "Clear tiles";
            break;
        case 3:
            currentOperation = currentOperation + "Refresh tiles";
            break;
        }


        currentOperation = currentOperation + "\n";

        // Example: a PREFETCH on data source "ds" and map source "world" with zoom "3,5" gives
        // "Operation:Prefetch tiles\nInstance:ds.world\nZoom Level(s):3,5\nBounding box:\n"
        // followed by the rectangle text.
        currentOperation =
                currentOperation + "Instance:" + cacheView.dataSource + "." +
                cacheView.mapSourceName + "\n";

        String zoomLevels = zoom_levels;
        currentOperation = currentOperation + "Zoom Level(s):" + zoomLevels + "\n";
        currentOperation =
                currentOperation + "Bounding box:\n" + rectangle;

        // Reads the injected uriInfo, so this method depends on being called through the JAX-RS
        // runtime.
        URI baseUri = uriInfo.getBaseUri();
        String baseUrl = baseUri.toString();
        // Cuts the last five characters from the base URI text, so a base of 30 characters becomes
        // 25; a base shorter than five characters would throw StringIndexOutOfBoundsException
        // here.
        baseUrl = baseUrl.substring(0, baseUrl.length() - 5);

        // The zoom and rectangle texts are passed on exactly as received, since the checks above
        // only validated them.
        MapCacheRequest mcReq = new MapCacheRequest();
        mcReq.setRequestBaseURL(baseUrl);
        // The numeric code chosen from the action tells the task manager which operation to run.
        mcReq.requestType = type;
        mcReq.setDataSource(cacheView.dataSource);
        mcReq.setMapSourceName(cacheView.mapSourceName);
        mcReq.setZoomLevels(zoomLevels);
        mcReq.setBoundingBox(rectangle);

        try {
            // Create new ADMIN Task based on the report
            TileAdminTask task = TileAdminTaskManager.createNewTask(mcReq);

            // Check results.
            if (type == 26) {
                String zipUrl = task.getZippedCacheURL();
                // The message reads index 0 as tiles remaining, 1 as seconds remaining and 2 as
                // disk space, so the array needs at least three entries.
                long[] estimates = task.getEstimates();

                // The status prefix comes from the layer's last listed task, fetched after the new
                // task was created.
                String message =
                    getOperationStatus(ds, tilelayer) + "\n" + "Url: " +
                    zipUrl + ". \n" + "Tiles remaining: " + estimates[0] +
                    ". \n" + "Time approx. remaining = " + estimates[1] +
                    "seconds. \n" + "Disk space required: " + estimates[2] +
                    ".";
                String response =
                    LocaleUtils.successToJson("MAPVIEWER-09048",
                                              message);
                return response;
            } else {
                // Only non-export actions reach this branch and then fall through to the status
                // reply below.
                operationStatus = "Being processed.";
            }
        } catch (Exception e) {
            // Any failure while creating the task or reading its export details returns the
            // operation summary and the exception message, bracketed for display.
            String response =
                LocaleUtils.errorToJson("MAPVIEWER-09049",
                                        "[" + currentOperation + "] : {" +
                                        e.getMessage() + "}");
            return response;
        }


        String response =
            LocaleUtils.successToJson("MAPVIEWER-09048",
                                      getOperationStatus(ds, tilelayer));
        return response;
    }


    /**
     * Looks up a task by id and stores its status in operationStatus; a negative id clears the
     * stored status to an empty string instead.
     */
    private String refreshOperationStatus(long op_id) {

        if (op_id >= 0) {
            operationStatus = TileAdminTaskManager.getTask(op_id).getStatusString();
        } else {
            operationStatus = "";
        }
        return operationStatus;
    }


    /**
     * Summarises the last task in the array the manager returns for the layer: the first line of
     * its operation string plus its status text.
     */
    private String getOperationStatus(String ds, String tilelayer) {
        TileAdminTask[] layerTasks =
            TileAdminTaskManager.getTasksForTileLayer(ds, tilelayer);
        // A null or empty task array gives a fixed sentence instead of throwing.
        if ((layerTasks == null) || (layerTasks.length < 1)) {
            return "There has never been an operation for this tile layer";
        }

        TileAdminTask task = layerTasks[layerTasks.length - 1];
        // Only the first line of the operation string is kept, e.g. "Operation:Clear tiles" from a
        // multi-line summary.
        return task.getOperationString().split("\n")[0] + ". " +
            "\n" + "Status:" + task.getStatusString() + ". ";
    }


    /**
     *
     * Iterates through the list of tasks
     * associated with the given tile layer, retrieves each task's
     * status, progress, and estimates and returns the list of this
     * information in a JSON structure.
     *
     * Example: {"tasks":[{"status": "Cancelled",
     * "operation_string": "Prefetch",
     * "estimate_as_xml": "",
     * "progress_string": ""}]}
     *
     * @param ds
     * @param tile_layer
     * @return
     */
    public String getAdminTasks_Json(String ds, String tile_layer) {
        // A null data source or layer name, or a layer with no tasks, gives an empty object "{}"
        // rather than an object with an empty "tasks" array.
        if (ds == null || tile_layer == null) {
            return "{}";
        }

        TileAdminTask tasks[] =
            TileAdminTaskManager.getTasksForTileLayer(ds, tile_layer);
        if ((tasks == null) || (tasks.length == 0)) {
            return "{}";
        }

        // The JSON is built by hand: the status is inserted as is, the operation string is escaped
        // with JsonStringEncoder, the estimates XML only has double quotes turned into single
        // quotes, and the progress string gets that replacement and then JSON escaping.
        String jsonResult = "{\"tasks\": [";
        for (int i = 0; i < tasks.length; i++) {
            // Insert the status as a json object
            jsonResult +=
                    ("\n\n" + "{\"status\": " +
                     "\"" + tasks[i].getStatusString() + "\"," + "\n");

            // Get the operation string.
            jsonResult +=
                    ("\"operation_string\": " +
                     "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(tasks[i].getOperationString())) + "\"," + "\n");

            // Add the estimates as an xml value, double quotes replaced by single ones.
            jsonResult +=
                    ("\"estimate_as_xml\": " +
                     "\"" + tasks[i].getEstimatesAsXML().replace("\"", "\'") +
                     "\"," + "\n");

            // Add the progress string with the same replacement as before.
            jsonResult +=
                    ("\"progress_string\": " +
                     "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(tasks[i].getProgressString().replace("\"", "\'"))) +
                     "\"}");

            // Add a comma unless it is last in the array.
            jsonResult += (i < tasks.length - 1 ? "," : "");
            // Blank lines between entries are only whitespace and do not change the parsed JSON.
            jsonResult += "\n\n";
        }
        // close the array and close the object.
        jsonResult += "]}";

        return jsonResult;
    }


    /**
     * Each of the five builders fills the same Web Mercator extent of ±20037508 metres in SRID
     * 3857, 19 zoom levels and the same service URL; they differ in name and in the properties map
     * that the client reads.
     */
    private TileServiceParams getOracleParams() {
        TileServiceParams p = new TileServiceParams();

        p.name = "elocation_map";
        p.minX = -20037508.0;
        p.minY = -20037508.0;
        p.maxX = 20037508.0;
        p.maxY = 20037508.0;
        p.numZoomLevels = 19;
        p.serviceUrl = "http://elocation.oracle.com/mapviewer/mcserver";
        p.srid = 3857;
        p.properties = new HashMap<String, String>();
        p.properties.put("tile_layer_name", "elocation_mercator.world_map");
        return p;
    }

    /**
     * map_type_values lists the selectable client map types as one semicolon-separated string.
     */
    private TileServiceParams getBingParams() {
        TileServiceParams p = new TileServiceParams();

        p.name = "bing_map";
        p.minX = -20037508.0;
        p.minY = -20037508.0;
        p.maxX = 20037508.0;
        p.maxY = 20037508.0;
        p.numZoomLevels = 19;
        p.serviceUrl = "http://elocation.oracle.com/mapviewer/mcserver";
        p.srid = 3857;
        p.properties = new HashMap<String, String>();
        p.properties.put("lib_url","http://ecn.dev.virtualearth.net/mapcontrol/mapcontrol.ashx?v=7.0");
        // this is the place to write your key
        p.properties.put("key", "your_key");
        p.properties.put("map_type_values","MVBingTileLayer.TYPE_ROAD;MVBingTileLayer.TYPE_SHADED;MVBingTileLayer.TYPE_AERIAL");
        p.properties.put("map_type_visible", "false");

        return p;
    }

    /**
     * Adds a "version" entry of "3" that the other builders do not set.
     */
    private TileServiceParams getGoogleParams() {
        TileServiceParams p = new TileServiceParams();

        p.name = "google_map";
        p.minX = -20037508.0;
        p.minY = -20037508.0;
        p.maxX = 20037508.0;
        p.maxY = 20037508.0;
        p.numZoomLevels = 19;
        p.serviceUrl = "http://elocation.oracle.com/mapviewer/mcserver";
        p.srid = 3857;
        p.properties = new HashMap<String, String>();
        p.properties.put("lib_url",
                                    "http://maps.google.com/maps/api/js?sensor=false");
        p.properties.put("key", "not needed (v3)");
        p.properties.put("map_type_values","MVGoogleTileLayer.TYPE_ROAD;MVGoogleTileLayer.TYPE_SHADED;MVGoogleTileLayer.TYPE_SATELLITE");
        p.properties.put("version", "3");
        p.properties.put("map_type_visible", "false");

        return p;
    }

    /**
     * Carries an "appId" entry in addition to "key", unlike the other builders.
     */
    private TileServiceParams getNokiaParams() {
        TileServiceParams p = new TileServiceParams();

        p.name = "nokia_map";
        p.minX = -20037508.0;
        p.minY = -20037508.0;
        p.maxX = 20037508.0;
        p.maxY = 20037508.0;
        p.numZoomLevels = 19;
        p.serviceUrl = "http://elocation.oracle.com/mapviewer/mcserver";
        p.srid = 3857;
        p.properties = new HashMap<String, String>();
        p.properties.put("lib_url", "http://api.maps.nokia.com/2.2.0/jsl.js");

        p.properties.put("key", "your Nokia authId");
        p.properties.put("appId", "your Nokia app Id");
        p.properties.put("map_type_values","MVNokiaTileLayer.TYPE_NORMAL;MVNokiaTileLayer.TYPE_TERRAIN;MVNokiaTileLayer.TYPE_SATELLITE");
        p.properties.put("map_type_visible", "false");

        return p;
    }

    /**
     * Uses a relative library path rather than a full URL and sets "display_traffic" instead of
     * any map type entries.
     */
    private TileServiceParams getTomTomParams() {
        TileServiceParams p = new TileServiceParams();
        p.name = "tomtom_map";
        p.minX = -20037508.0;
        p.minY = -20037508.0;
        p.maxX = 20037508.0;
        p.maxY = 20037508.0;
        p.numZoomLevels = 19;
        p.serviceUrl = "http://elocation.oracle.com/mapviewer/mcserver";
        p.srid = 3857;
        p.properties = new HashMap<String, String>();
        p.properties.put("lib_url","/mapviewer/jslib/v2/tomtom/");
        p.properties.put("key","your app key");
        p.properties.put("display_traffic","false");

        return p;
    }
}
