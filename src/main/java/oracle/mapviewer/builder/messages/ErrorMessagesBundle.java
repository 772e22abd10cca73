/*
 * Loads the error bundle for the default locale once, when the class initializes. getMsg returns
 * 'key: text', or, after printing the missing-key trace, a 'Cannot find' line that names the key.
 */
package oracle.mapviewer.builder.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ErrorMessagesBundle {
  static ResourceBundle res = null;

  static {
    res = ResourceBundle.getBundle( "oracle.mapviewer.builder.messages.ErrorMessages",
                                    Locale.getDefault() );
  }

  public static String getMsg( String key ) {
    try {
      String s = res.getString( key );
      return key + ": " + s;
    } catch( MissingResourceException e ) {
      e.printStackTrace( System.err );
      return "Cannot find resource string for key: " + key;
    }
  }
}
