/*
 * Exposes POST /v1/restart, which calls oms.restart() and returns its result string in a success
 * response, or error 09033 when the restart throws OMSException.
 */
package oracle.lbs.rest;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapserver.oms;
import oracle.mapviewer.share.OMSException;

@Path("/v1/restart")
public class Restart {
    
    @POST
    @Produces(value= MediaType.APPLICATION_JSON)
    public String RestartMapviewer(){
        String response;
        try {
            response = oracle.lbs.rest.util.LocaleUtils.successToJson("MAPVIEWER-09000", oms.restart()); 
        } catch (OMSException e) {
            response = oracle.lbs.rest.util.LocaleUtils.errorToJson("MAPVIEWER-09033");      
        }
        return response;
    }
    
    
}
