package oracle.lbs.mapcache.messages;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * The map client's messages and words for a locale.
 */
public class MessagesBundle
{
  private static final String BUNDLE = "oracle.lbs.mapcache.messages.Messages";

  /**
   * All messages of the locale (English where the locale has no text) as
   * one JSON object of key and text, keys in order.
   */
  public static String getInfoMessages(Locale locale)
  {
    ResourceBundle rb = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.ENGLISH : locale);
    TreeSet keys = new TreeSet();
    for (Enumeration e = rb.getKeys(); e.hasMoreElements(); )
      keys.add(e.nextElement());
    StringBuffer sb = new StringBuffer("{");
    for (Object k : keys)
    {
      if (sb.length() > 1)
        sb.append(",");
      sb.append(quote((String) k)).append(":").append(quote(rb.getString((String) k)));
    }
    return sb.append("}").toString();
  }

  private static String quote(String s)
  {
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '"' || c == '\\')
        sb.append('\\').append(c);
      else if (c < 0x20 || c > 0x7e)
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.append('"').toString();
  }
}
