/*
 * A REST resource under /v1/configurations lets clients read, locate and overwrite three server
 * configuration files: the main mapper file, the WMS file and the WMTS file. Each read endpoint
 * looks up the file name on the shared static configuration, reads the whole file as UTF-8 and
 * wraps it in a JSON envelope built by LocaleUtils. Every failure is reported as an error-code
 * envelope instead of an exception. The update endpoint hands off to saveConfigFile, which checks
 * the submitted text for well-formedness for the chosen type before replacing the file on disk.
 */
package oracle.lbs.rest;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapcache.MapCacheServer;
import oracle.lbs.mapcache.config.WMTSConfig;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.core.WMSConfig;
import oracle.lbs.rest.util.LocaleUtils;
import oracle.lbs.util.MVConfigDom;
import oracle.sdovis.util.Util;

@Path("/v1/configurations")
public class Config {
    /*
     * @return string containing configuration file contents in a JSON envelope
     */
    @Path("/mv")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getMvConfig() {
        MapperConfig config = RealWorker.getConfig();
        // This is the default error, returned whenever the configuration or its file name is
        // unavailable. It is overwritten only when the read succeeds.
        String response = LocaleUtils.errorToJson("MAPVIEWER-09003");
        if (config == null) return response;
        String location = config.getConfigFileName();
        if ((location == null) || (location.length() == 0)) return response;
        try {
            // Any failure here, whether the file cannot be read or the bytes cannot be decoded, is
            // caught and becomes 09004 instead of reaching the client.
            byte[] bytes = Util.readFile(location);
            response = LocaleUtils.successToJson("MAPVIEWER-09000", new String(bytes, "UTF-8"));
        } catch (Exception ex) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09004");
        }
        return response;
    }

    /*
     * @return string containing configuration file contents in a JSON envelope
     */
    @Path("/wms")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getWmtConfig() {
        MapperConfig config = RealWorker.getConfig();
        String response = LocaleUtils.errorToJson("MAPVIEWER-09003");
        if (config == null) return response;
        // The WMS file is reached through the main configuration, so a missing main configuration
        // and a missing WMS section both return 09003.
        WMSConfig wmsCfg = config.wmsConfig;
        if (wmsCfg == null) return response;
        String location = wmsCfg.getConfigFileName();
        if ((location == null) || (location.length() == 0)) return response;
        try {
            byte[] bytes = Util.readFile(location);
            response = LocaleUtils.successToJson("MAPVIEWER-09000", new String(bytes, "UTF-8"));
        } catch (Exception ex) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09004");
        }
        return response;
    }

    /*
     * @return string containing configuration file contents in a JSON envelope
     */
    @Path("/wmts")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getWmtsConfig() {
        MapperConfig config = RealWorker.getConfig();
        // The main configuration must be loaded even for the WMTS file, although the WMTS settings
        // themselves come from the static MapCacheServer instance.
        String response = LocaleUtils.errorToJson("MAPVIEWER-09003");
        if (config == null) return response;
        MapCacheServer mcs = MapCacheServer._server;
        WMTSConfig wmtsCfg = mcs.getWMTSConfig();
        if (wmtsCfg == null) return response;
        String location = wmtsCfg.getConfigFileName();
        if ((location == null) || (location.length() == 0)) return response;
        try {
            byte[] bytes = Util.readFile(location);
            response = LocaleUtils.successToJson("MAPVIEWER-09000", new String(bytes, "UTF-8"));
        } catch (Exception ex) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09004");
        }
        return response;
    }

    @Path("/update")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.TEXT_PLAIN)
    public String updateConfig(String fileContents, 
                               @QueryParam("file") String file) {
        return saveConfigFile(fileContents, file);
    }

    @Path("/path")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getLocation(@QueryParam("file") String file) {
        String response = LocaleUtils.errorToJson("MAPVIEWER-09003");
        String location = "";
        if (file == null) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09010");
            return response;
        }
        if (file.equalsIgnoreCase("MAPVIEWER")) {
            MapperConfig config = RealWorker.getConfig();
            if (config == null) return response;
            location = config.getConfigFileName();
            
        } else if (file.equalsIgnoreCase("WMS")) {
            MapperConfig cfg = RealWorker.getConfig();
            if (cfg == null) return response;
            WMSConfig wmsCfg = cfg.wmsConfig;
            if (wmsCfg == null) return response;
            location = wmsCfg.getConfigFileName();
            
        } else if (file.equalsIgnoreCase("WMTS")) {
            MapCacheServer mcs = MapCacheServer._server;
            WMTSConfig wmtsCfg = mcs.getWMTSConfig();
            if (wmtsCfg == null) return response;
            location = wmtsCfg.getConfigFileName();
            
        } else {
            response = LocaleUtils.errorToJson("MAPVIEWER-09009");
            return response;
        }
        // The read endpoints reject an empty or null location, but this method passes the location
        // into the success envelope unchecked.
        response = LocaleUtils.successToJson("MAPVIEWER-09000", location);
        return response;
    }
    

    /**
     * The checks run in order: main configuration present, contents non-empty (09006), then type
     * non-null (09010). After that, at most one of the three type blocks can match. An
     * unrecognised type leaves location null and ends in 09009.
     */
    private String saveConfigFile(String fileContents, String type) {
        String response = LocaleUtils.errorToJson("MAPVIEWER-09003");
        String location = null;
        MapperConfig config = RealWorker.getConfig();
        if (config == null) return response;
        if ((fileContents == null) || (fileContents.length() == 0)) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09006");
            return response;
        }
        if (type == null) {
            response = LocaleUtils.errorToJson("MAPVIEWER-09010");
            return response;
        }
        ByteArrayInputStream bais = null;
        // This one-element array lets the validator hand back the parse exception. Its message is
        // put into the 09005 error, or "check your edits." is used when the validator gave none.
        Exception[] exs = new Exception[1];
        try {
            bais = new ByteArrayInputStream(fileContents.getBytes("UTF-8"));
        } catch (Exception ex) {
            // This fallback runs only if the UTF-8 conversion throws, and then encodes with the
            // platform default charset.
            bais = new ByteArrayInputStream(fileContents.getBytes());
        }
        if (type.equalsIgnoreCase("MAPVIEWER")) {
            location = config.getConfigFileName();
            if ((location == null) || (location.length() == 0)) return response;
            // The validator reads the stream built above. Only one type block runs per call, so
            // the stream is read at most once.
            if (!MVConfigDom.isWellFormed(bais, exs)) {
                String msg = (exs[0] != null) ? exs[0].getMessage() : "check your edits.";
                response = LocaleUtils.errorToJson("MAPVIEWER-09005",msg);
                return response;
            }
        }

        if (type.equalsIgnoreCase("WMS")) {
            WMSConfig wmsCfg = config.wmsConfig;
            if (wmsCfg == null) return response;
            location = wmsCfg.getConfigFileName();
            if ((location == null) || (location.length() == 0)) return response;
            if (!MVConfigDom.isWellFormedWMS(bais, exs)) {
                String msg = (exs[0] != null) ? exs[0].getMessage() : "check your edits.";
                response = LocaleUtils.errorToJson("MAPVIEWER-09005",msg);
                return response;
            }
        }
        
        if (type.equalsIgnoreCase("WMTS")) {
            MapCacheServer mcs = MapCacheServer._server;
            WMTSConfig wmtsCfg = mcs.getWMTSConfig();
            if (wmtsCfg == null) return response;
            location = wmtsCfg.getConfigFileName();
            if ((location == null) || (location.length() == 0)) return response;
            if (!MVConfigDom.isWellFormedWTMS(bais, exs)) {
                String msg = (exs[0] != null) ? exs[0].getMessage() : "check your edits.";
                response = LocaleUtils.errorToJson("MAPVIEWER-09005",msg);
                return response;
            }
        }
        // A null location here means the type matched none of MAPVIEWER, WMS or WMTS. Every path
        // that matched a type either set a non-empty location or has already returned.
        if (location != null) {
            try {
                // Opening the stream replaces the existing file contents. The bytes written come
                // straight from fileContents as UTF-8, not from the validated stream.
                FileOutputStream fos = new FileOutputStream(location);
                try {
                    fos.write(fileContents.getBytes("UTF-8"));
                } finally {
                    // The stream is closed even if the write fails. Any exception from opening,
                    // writing or closing becomes 09008 carrying the exception message.
                    fos.close();
                }
                fileContents = null;
                response = LocaleUtils.successToJson("MAPVIEWER-09007");
    
                return response;
            } catch (Exception ex) {
                response = LocaleUtils.errorToJson("MAPVIEWER-09008",ex.getMessage());
                return response;
            }
        } else {
            response = LocaleUtils.errorToJson("MAPVIEWER-09009");
            return response;
        }
    }
}
