/*
 * Copies the wrapped request's parameters into its own map when constructed and answers all
 * parameter lookups from that map, so a parameter added later with addParameter is seen by
 * downstream code like any sent by the client.
 */
package oracle.lbs.wmts;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oracle.mapviewer.share.util.LogFactory;

public class WMTSServletRequestWrapper extends HttpServletRequestWrapper {
    
    private static Logger log = 
        LogFactory.getLogger(LogFactory.LoggerEnum.WMTS);

    /**
     * Holds a String for a parameter sent once and a String[] for one sent more than once;
     * addParameter always stores a String.
     */
    private HashMap hmParams = null;

    public WMTSServletRequestWrapper (HttpServletRequest request)
    {
        super(request);
        
        hmParams = new HashMap();
        Enumeration theNames  = request.getParameterNames();
        while (theNames.hasMoreElements())
        {
            String theParam = (String)theNames.nextElement();
            String theVal = request.getParameter(theParam);
            String[] theVals = request.getParameterValues(theParam);
            
            // A parameter given more than once keeps all its values.
            if (theVals != null && theVals.length > 1)
                hmParams.put(theParam, theVals);
            else
                hmParams.put(theParam, theVal);
        }

    }
    
     
    /**
     * Returns a new map holding each parameter's values as a String array. Changes
     * made through it do not affect this wrapper.
     */
    public Map getParameterMap()
    {
        Map theMap = new HashMap();
        Enumeration theNames = getParameterNames();
        while (theNames.hasMoreElements())
        {
            String theParam = (String)theNames.nextElement();
            theMap.put(theParam, getParameterValues(theParam));
        }
        return theMap;
    }
    
    public String getParameter(String name)
    {
        Object value = null;
        
        value = hmParams.get(name);
        
        if ( value == null)
            return null;
        // Unknown names give null, and a repeated parameter gives its first value.
        if ( value instanceof String)
            return (String) value;
        
        if ( value instanceof String[])
            return ((String[])value)[0];
        
        return value.toString();
        
    }
    
    public Enumeration getParameterNames()
    {
        Enumeration theNames = null;
        
        // Names come out in HashMap order, not the order they appeared in the request.
        Vector theVector = new Vector(hmParams.keySet());
        
        if (theVector != null)
        {
            theNames = theVector.elements();
        }
        
        return theNames;
    }

    public String[] getParameterValues(String name)
    {
        Object theValue = null;
        String[] theValuesArray = null;
        
        theValue =  hmParams.get(name);
        
        // An unknown name gives null, and a single value is wrapped in a one-element array.
        if (theValue instanceof String[])
        {
            return (String[]) theValue;
        }
        
        if (theValue instanceof String)
        {
            theValuesArray = new String[1];
            theValuesArray[0] = (String) theValue;
        }
        
        return theValuesArray;
    }

    public void addParameter(String name, String value) 
    {
        // Replaces any earlier value under that name, including a client-sent or multi-valued one.
        hmParams.put(name, value);
    }
}
