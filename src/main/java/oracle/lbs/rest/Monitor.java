/*
 * A REST resource under /v1/monitors that reports runtime statistics and the version and can reset
 * statistics or restart the server. The mapper pool, the version string and the top-theme query
 * report are read from the shared RealWorker configuration and the TopThemeQueries utility, and
 * each result is wrapped by LocaleUtils into a JSON success or error response.
 */
package oracle.lbs.rest;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.MapperPool;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;
import oracle.sdovis.util.TopThemeQueries;

@Path("/v1/monitors")
public class Monitor {
    /**
     * The type is matched ignoring case: MAPPERS returns mapper pool statistics, THEMES returns
     * the top theme query report as XML text, and VERSION returns the version string. MAPPERS and
     * VERSION need the mapper configuration and fail with 09030 without it, and a missing or
     * unknown type returns 09031.
     */
    @GET
    @Produces(value= MediaType.APPLICATION_JSON)
    public String getStats(@QueryParam("type") String type) {
        if (type != null) {
          if (type.equalsIgnoreCase("MAPPERS")) {
              MapperConfig cfg = RealWorker.getConfig();
              if (cfg == null) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09030");      
                  return response;
              }
              MapperPool pool = cfg.getPool();    
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", pool.getStats());  
              return response;
          } else if (type.equalsIgnoreCase("THEMES")) {
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", TopThemeQueries.reportAsXML());  
              return response;
          } else if (type.equalsIgnoreCase("VERSION")) {
              MapperConfig cfg = RealWorker.getConfig();
              if (cfg == null) {
                  String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09030");      
                  return response;
              }
              String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", cfg.versionString);        
              return response;
          }
        }
        String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09031");      
        return response;
    }
  
  /**
   * Returns the same value as type=VERSION, but reports a missing configuration as 09031 instead
   * of 09030.
   */
  @GET
  @Produces(value= MediaType.APPLICATION_JSON)
  @Path("/version")
  public String getVersion() {    
    MapperConfig cfg = RealWorker.getConfig();
    if (cfg == null) {
        String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09031");      
        return response; 
    }
    String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", cfg.versionString);
    return response;
  }

  /**
   * QUERY clears the top-theme query statistics, and MAPVIEWER restarts the server and returns the
   * restart result string, or 09033 if oms.restart throws; any other or missing type returns
   * 09034.
   */
  @Path("/reset")
  @POST
  @Produces(value= MediaType.APPLICATION_JSON)
  public String ResetStats(@QueryParam("type") String type) {
    if (type != null) {
      if (type.equalsIgnoreCase("QUERY")) {
          TopThemeQueries.reset();
          String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09032");      
          return response;
      } else if (type.equalsIgnoreCase("MAPVIEWER")) {
        String result;
        try {
          result = oms.restart();
        } catch (OMSException e) {
            String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09033");      
            return response;
        }
        String response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", result); 
        return response;
      }
    }
    String response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09034");      
    return response;
  }
}
