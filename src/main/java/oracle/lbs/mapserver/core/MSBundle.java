package oracle.lbs.mapserver.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the map server by key (e.g. "MAPVIEWER-06017"). A key
 * without a text in the bundle is returned as it is.
 */
public class MSBundle
{
  private static final String BUNDLE = "oracle.lbs.mapserver.core.Messages";

  public static String getMsg(String key)
  {
    try
    {
      return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
