package oracle.sdovis;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the engine's messages in the StringResources bundles of the default locale.
 */
public class RSBundle
{
  private static ResourceBundle rb;

  private static synchronized ResourceBundle getBundle()
  {
    if (rb == null)
      rb = ResourceBundle.getBundle("oracle.sdovis.StringResources", Locale.getDefault());
    return rb;
  }

  /**
   * Returns the message for a key such as MAPVIEWER-01000; an unknown key is returned as is.
   */
  public static String getMsg(String key)
  {
    try {
      return getBundle().getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
