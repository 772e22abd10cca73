/* Stand-in for the JVM monitor's oracle.jvmmon.common.StringID: looks message ids up in the monitor's
   message bundle; without that bundle an id stands for itself. */
package oracle.jvmmon.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringID
{
  private static final String BUNDLE = "oracle.jvmmon.messages.Translation";

  public static String translate(String id)
  {
    try
    {
      return ResourceBundle.getBundle(BUNDLE).getString(id);
    }
    catch (MissingResourceException ex)
    {
      return id;
    }
  }

  /**
   * The message with arg put in its place holder; an id without a message is followed by arg.
   */
  public static String translate(String id, String arg)
  {
    String text = translate(id);
    if (text.equals(id))
      return id + arg;
    return MessageFormat.format(text, arg);
  }
}
