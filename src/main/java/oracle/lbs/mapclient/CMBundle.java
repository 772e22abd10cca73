/*
 * Resolves message keys to text from the ClientMsg bundles, which are picked once for the JVM
 * default locale when the class first loads.
 */
package oracle.lbs.mapclient;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CMBundle {

    static ResourceBundle res = null;
    static {
	res = ResourceBundle.getBundle("oracle.lbs.mapclient.ClientMsg",
				       Locale.getDefault());
    }

    static public String getMsg(String key) {
	try {
	    return res.getString(key);
	} catch (MissingResourceException e) {
	    // A missing key is reported on stderr and answered with placeholder text, so callers never
	    // see MissingResourceException from here.
	    e.printStackTrace(System.err);
	    return "Cannot find resource string for key: " + key;
	}
    }

}
