/*
 * Copies the wrapped request's parameters into its own map at construction so that parameters
 * added later through addParameter are seen by all four parameter getters. A name with several
 * values keeps a String array and any other name keeps a single String, and each getter converts
 * between the two forms.
 */
package oracle.lbs.webmapserver;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oracle.mapviewer.share.util.LogFactory;

public class WMSServletRequestWrapper extends HttpServletRequestWrapper {
	/**
	 * Logger to perform logging
	 */
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.WMS);

	/**
	 * Values are String or String[]; the original request is not consulted after construction.
	 */
	private HashMap parameterMap;

	public WMSServletRequestWrapper(HttpServletRequest request) {

		super(request);

		parameterMap = new HashMap();
		
		//load the parameters in a local map for easier access
		Enumeration theNames = request.getParameterNames();
		while (theNames.hasMoreElements()) {
			String theParam = (String) theNames.nextElement();
			String theValue = request.getParameter(theParam);
			String[] theValues = request.getParameterValues(theParam);
			// Only names with more than one value keep the array; others store getParameter's
			// single value.
			if (theValues != null && theValues.length > 1)
				parameterMap.put(theParam, theValues);
			else
				parameterMap.put(theParam, theValue);
			log.finest("Name = " + theParam + " Value = " + theValue);
		}
	}

	public Map getParameterMap() {

		return parameterMap;
	}

	public String getParameter(String name) {

		Object value = null;

		// Lookup is case-sensitive, unlike the filter's matching; an array yields its first
		// element.
		value = parameterMap.get(name);
		if (value == null)
			return null;
		else if (value instanceof String)
			return (String)value;
		else if (value instanceof String[])
			return ((String[]) value)[0];
		else
			return value.toString();
	}
	
	public Enumeration getParameterNames() {
		Enumeration theNames = null;
		// Names come from the map's key set, so their order need not match the original request.
		Vector theVector = new Vector(parameterMap.keySet());
		if (theVector != null) theNames = theVector.elements();
		return theNames;
	}

	public String[] getParameterValues(String name) {

		Object theValue = null;
		String[] theValuesArray = null;
		
		theValue = parameterMap.get(name);
		// A single String is returned as a one-element array; an unknown name gives null.
		if (theValue instanceof java.lang.String[]) {
			return (String[]) theValue;
		} else if (theValue instanceof java.lang.String) {
			theValuesArray = new String[1];
			theValuesArray[0] = (String) theValue;
		}
		return theValuesArray;
	}
	
	/**
	 * Replaces any earlier value for the name, array or not.
	 */
	public void addParameter(String name, String value)  {
		parameterMap.put(name, value);
	}

}
