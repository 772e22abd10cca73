/*
 * Serves REST requests under /v1/geocache that report the geometry cache size from CacheMgr2 and
 * purge a data source's theme data caches through oms.server, answering with LocaleUtils message
 * codes.
 */
package oracle.lbs.rest;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import oracle.lbs.mapserver.oms;
import oracle.lbs.rest.util.LocaleUtils;
import oracle.sdovis.CacheMgr2;

/**
 * GeoCache
 */
@Path("/v1/geocache")
public class GeoCache
{
  @Path("/size")
  @GET
  @Produces({"application/json"})
  public
  String getGeometryCacheSize()
  {
    // Bytes become Kb by integer division by 1024; below 10000 Kb that value is sent, otherwise it
    // is divided again and sent as Mb, so 20,971,520 bytes is 20480 Kb, giving "20Mb".
    long s = CacheMgr2.getCurrentSize();
    // cache size in Kb
    long kb = s / 1024;
    String c = "Kb";
    if (kb < 10000) {
        String response = LocaleUtils.successToJson("MAPVIEWER-09000",  kb+c);
        return response;
    }
    else
    {
      kb /= 1024;
        String response = LocaleUtils.successToJson("MAPVIEWER-09000",  kb+"Mb");
        return response;
    }
  }

  @Path("/purge/{datasource}")
  @POST
  @Produces({"application/json"})
  public
  String purgeCache(@PathParam("datasource") String datasource, @QueryParam("theme") String theme)
  {
    try
    {
        // Without a map server there is nothing to purge, so success is returned at once.
        if (oms.server == null)
        {
            String response =  LocaleUtils.successToJson("MAPVIEWER-09000");
            return response;
        }

        // A theme limits the purge to that theme; without one, all theme data caches of the data
        // source are cleared.
        if (theme != null)
            oms.server.clearThemeDataCache(datasource, theme);
        else
            oms.server.clearAllThemeDataCaches(datasource);
        String response =  LocaleUtils.successToJson("MAPVIEWER-09000");
        return response;
    }
    catch(Exception ex)
    {
        String cparam = "Exception: " + ex.getMessage();
        String response =  LocaleUtils.errorToJson("MAPVIEWER-09018",cparam);
        return response;
    }
  }
}
