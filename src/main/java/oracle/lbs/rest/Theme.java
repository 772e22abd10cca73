/*
 * A REST resource under /v1/themes that lists theme names for a data source or a base map and
 * returns one theme's definition as JSON. Lists come from the RealWorker mapper configuration, are
 * serialized with Jackson under an "items" key and are wrapped by LocaleUtils, while any exception
 * during lookup becomes error 09014.
 */
package oracle.lbs.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.rest_share.ThemeInfo;
import oracle.sdovis.BaseMap;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

@Path("/v1/themes")
public class Theme {
    
    @GET
    @Produces(value= MediaType.APPLICATION_JSON)
    public String getThemesInBasemap(@QueryParam("ds") String datasrc,
                                    @QueryParam("basemap") String basemap,
                                    @QueryParam("type") String type){
        // Starts empty, so unmatched parameter combinations still return success with an
        // empty items list.
        ThemeInfo themes[] = new ThemeInfo[0];        
        
        // With only ds, every predefined theme of that data source is listed with its name and
        // type. With ds and a basemap other than "undefined", only the base map's theme names are
        // listed. Any other combination, such as ds=X&basemap=undefined, returns an empty list.
        try{
            if (datasrc != null && basemap == null) {
                  // **** only themes associated to datasrc listed
                String[][] themeTypes = RealWorker.getConfig().listPredefinedThemesType(datasrc, null);
                // A null result from the configuration gives an empty list rather than an error.
                if (themeTypes == null) 
                    themes = new ThemeInfo[0];
                else {
                    // Each row of the returned table holds the theme name at index 0 and its type
                    // at index 1.
                    themes = new ThemeInfo[themeTypes.length];
                    for (int x=0; x<themes.length;x++){
                        themes[x] = new ThemeInfo();
                        themes[x].setName(themeTypes[x][0]);
                        themes[x].setType(themeTypes[x][1]);                            
                    }
                }
            } else if (datasrc != null && basemap != null && !basemap.equalsIgnoreCase("undefined")) {          
                // **** only themes associated to basemap listed
                //**** performing self-healing
                BasemapCache mCache = null;
                /*
                invalidate cache
                */
                DataSourceI ads = DSManager.get(datasrc);
                // The cached copy of the base map is dropped before getMapThemes reads it; a
                // missing data source or cache simply skips this step.
                if (ads != null) {
                    mCache = ads.getBasemapCache();
                    if (mCache != null) {
                        mCache.remove(basemap);
                    }
                }
                BaseMap.PredefinedThemeDesc[] mapThemes = RealWorker.getConfig().getMapThemes(basemap, datasrc);
                themes = new ThemeInfo[mapThemes.length];
                for (int x=0; x<themes.length;x++){
                    themes[x] = new ThemeInfo();
                    themes[x].setName(mapThemes[x].getName());
                }
            }
        } catch (Exception ex){
            // Errors are printed and reported to the caller as a failed request.
            System.err.println(ex);
            return oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09014", ex.getMessage());
        }
        // The array is written to a string and read back as a tree so it can sit under an "items"
        // key; on IOException the null node is still passed to successToJson.
        JsonNode jsonNode = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
          String json = mapper.writeValueAsString(themes);
          jsonNode = mapper.readTree(json);
          jsonNode = mapper.createObjectNode().set("items",jsonNode);
        } catch (IOException e) {
          System.out.println("An issue occurred parsing the Json response.");
        }
        String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode );
        return response;
    }
    
    
    
    @GET
    @Path("/{theme}")
    @Produces(value= MediaType.APPLICATION_JSON)
    public String getThemeDefinition(@QueryParam("ds") String datasrc, 
                                  @PathParam("theme") String theme){
        // Stays empty when ds or theme is missing.
        String themeDefinition = "";
        
        try {
            if (datasrc != null && theme != null) {
                // If RealWorker.getConfig() returns null, the resulting NullPointerException is
                // caught below and reported as 09014 with its message.
                themeDefinition = RealWorker.getConfig().getThemeInfoJsonFormat(datasrc, theme);
            }
        } catch (Exception ex){
            System.err.println(ex);
            return oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09014", ex.getMessage());
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode = null;
       
        try{
           // The definition text is parsed into a tree so it is embedded in the response as a JSON
           // object rather than as a string.
           jsonNode = mapper.readTree(themeDefinition);
        } catch (IOException e) {
          System.out.println("An issue occurred parsing the Json response.");
        }
        String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode);
        return response;
    }
 
}
