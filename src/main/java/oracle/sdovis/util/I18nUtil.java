package oracle.sdovis.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import oracle.lbs.util.ClassPathUpdate;

/**
 * Translation of label text through resource bundles named by themes.
 */
public class I18nUtil {
    // The bundle of the given class for a language tag (such as "fr" or "zh-TW"), or null if
    // there is no such bundle.
    public static ResourceBundle getRB(String bundleClass, String language) {
        try {
            Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
            return ResourceBundle.getBundle(bundleClass, locale, ClassPathUpdate.getClassLoader());
        } catch (MissingResourceException e) {
            return null;
        }
    }

    // The translation of a text taken as the bundle key; the text itself when none is found.
    public static String getTranslation(String text, ResourceBundle rb) {
        if (text == null || rb == null)
            return text;
        try {
            return rb.getString(text);
        } catch (MissingResourceException e) {
            return text;
        }
    }

    public static boolean isAscii(String s) {
        if (s == null)
            return true;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) > 0x7f)
                return false;
        return true;
    }
}
