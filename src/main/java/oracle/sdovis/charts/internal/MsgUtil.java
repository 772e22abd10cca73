package oracle.sdovis.charts.internal;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds message from Message catalog.
 */
public class MsgUtil {

    /** Message bundle for locale. */
    static ResourceBundle res = null;

      static {
	 // The bundle is loaded once per class load for the default locale at that time. A later
	 // change of default locale is not picked up.
	 res = ResourceBundle.getBundle("oracle.sdovis.charts.internal.Messages", 
		Locale.getDefault());
      }

    /** Gets message given message tag. */
    public static String getMsg(String key){
	String szmsg;
        try {
	  szmsg = res.getString(key);
	} catch (MissingResourceException e){
           e.printStackTrace(System.err);
	   // When a key is missing, the stack trace is printed and the key is returned prefixed with
	   // the CHT-000 text instead of failing the caller.
	   szmsg = res.getString("CHT-000") + key;
	}
	return szmsg;
    }
}
