/*
 * Reads a JSON file from a fixed path, takes the first object in its "nsdp_params" array and
 * prints that object's "xml" string.
 */
package oracle.lbs.util;

import oracle.sdovis.util.Util;

public class jsonTest
{
    //-----------------------------------------------------------------------

    public static void main(String[] args)
        throws Exception
    {
        jsonTest test = new jsonTest ();
        String text             =   new String (Util.readFile("/tmp/json-data.txt"));
        JSONObject o            =   new JSONObject (text);
        System.out.println ("got json object");
        
        // The casts throw ClassCastException if the data has a different shape.
        JSONArray params    =  (JSONArray) o.get("nsdp_params");
        
        JSONObject styleParams = (JSONObject)params.get(0);
        
        String styleXML = (String)styleParams.get("xml");
        
        System.out.println("xml:\n" + styleXML);
    }
    
    //-----------------------------------------------------------------------
    
   
}
