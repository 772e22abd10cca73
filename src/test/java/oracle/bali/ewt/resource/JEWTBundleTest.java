package oracle.bali.ewt.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class JEWTBundleTest
{
  @Test
  public void englishBaseHasEveryTranslatedKey()
  {
    ResourceBundle base = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle", Locale.ROOT);
    assertEquals("&Next >", base.getString("WIZARD.NEXT"));
    String[] locales = { "ar", "fr_CA", "hu", "ko", "nl", "no", "pl", "pt", "pt_BR" };
    for (String locale : locales)
    {
      ResourceBundle translated = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle",
                                                           Locale.forLanguageTag(locale.replace('_', '-')));
      for (String key : translated.keySet())
        assertTrue(locale + " " + key, base.containsKey(key));
    }
  }
}
