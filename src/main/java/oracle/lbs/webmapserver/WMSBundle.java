package oracle.lbs.webmapserver;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the WMS service by key (e.g. "MAPVIEWER-04528"). A key
 * without a text in the bundle is returned as it is.
 */
public class WMSBundle
{
  private static final String BUNDLE = "oracle.lbs.webmapserver.Messages";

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
