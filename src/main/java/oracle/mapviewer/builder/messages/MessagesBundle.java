/*
 * Static helpers look up user-facing texts in the Messages bundle for the default locale and fill
 * their placeholders through MessageFormat. The one- to three-argument overloads wrap their
 * arguments into an array and pass it to the general method.
 */
package oracle.mapviewer.builder.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessagesBundle
{
  public MessagesBundle()
  {
  }

  /**
   * Throws MissingResourceException when the key is absent from the bundle and its parents.
   */
  public static String getMessage(String messageKey)
  {
    return messages.getString(messageKey);
  }
  
  public static String getFormattedMessage(String formatKey, Object[] params)
  {
    if (formatter == null)
    {
      formatter = new MessageFormat("");
      formatter.setLocale(Locale.getDefault());
    }
    // Placeholders are filled by index, so the pattern "{0} of {1}" with params A and B gives "A
    // of B".
    return MessageFormat.format(messages.getString(formatKey), params);
  }
  
  public static String getFormattedMessage(String formatKey, Object param)
  {
    return getFormattedMessage(formatKey, new Object[] { param });
  }
  
  public static String getFormattedMessage(String formatKey, Object param1, Object param2)
  {
    return getFormattedMessage(formatKey, new Object[] { param1, param2 });
  }  

  public static String getFormattedMessage(String formatKey, Object param1, Object param2, Object param3)
  {
    return getFormattedMessage(formatKey, new Object[] { param1, param2, param3 });
  }  
 
  /**
   * Loaded once, when the class initialises; a later change to Locale.getDefault does not reload
   * it.
   */
  private static ResourceBundle messages = ResourceBundle.getBundle("oracle.mapviewer.builder.messages.Messages", 
                                                                    Locale.getDefault()); 
  private static MessageFormat formatter = null;
 }
