/*
 * Supplies the Greek labels for dialog buttons, option-pane answers, file chooser fields and the
 * window menu as a java.util.ListResourceBundle. ResourceBundle.getBundle picks this class for an
 * el locale. ListResourceBundle then calls getContents on the first lookup and caches the pairs in
 * a map. getString searches that map and falls back to less specific bundles of the same family
 * for keys not found.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Holds no state of its own beyond the shared static table, so every instance serves the same
 * pairs.
 */
public class OLAFBundle_el extends ListResourceBundle
{
  /**
   * Returns the same static array on every call instead of building one. ListResourceBundle casts
   * each row's first element to String and throws NullPointerException on a null key or value, so
   * each row must keep a non-null String key in slot 0 and its text in slot 1.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
      // ----------------------------------------------------------------
      // COMMON
      {"COMMON.OK", "\u039f\u039a"},
      {"COMMON.CANCEL", "\u0386\u03BA\u03c5\u03c1\u03bf"},
      {"COMMON.HELP", "&\u0392\u03BF\u03AE\u03b8\u03b5\u03b9\u03b1"},

      // ----------------------------------------------------------------
      // OPTION PANE
      {"OPTIONPANE.YES", "&\u039D\u03b1\u03b9"},
      {"OPTIONPANE.NO", "\u038c&\u03c7\u03b9"},

      // ----------------------------------------------------------------
      // FILECHOOSER
      {"FILECHOOSER.TYPE", "\u03a4\u03cd\u03c0\u03bf\u03c2"},                                 // Type Label
      {"FILECHOOSER.NAME", "\u038c\u03bd\u03BF\u03BC\u03b1"},                                 // Name Label
      {"FILECHOOSER.SIZE",  "\u039c\u03ad\u03b3\u03b5\u03B8\u03BF\u03C2"},                    // Size Label
      {"FILECHOOSER.DATE", "\u03a4\u03c1\u03bf\u03c0\u03bf\u03c0\u03bf\u03b9\u03AE\u03B8\u03b7\u03BA\u03B5"},                                 //Date modified label
      {"FILECHOOSER.DETAILS", "\u03a3\u03C4\u03BF\u03B9\u03C7\u03B5\u03af\u03b1"},            // Details button
      {"FILECHOOSER.LIST", "\u039b\u03af\u03C3\u03C4\u03b1"},                                 // List button
      {"FILECHOOSER.LOOKIN", "\u0398\u03AD&\u03C3\u03b7:"},                                   // Look in button
      {"FILECHOOSER.FILES", "\u0391\u03C1&\u03C7\u03B5\u03af\u03b1:"},                        // Files label
      {"FILECHOOSER.FILENAME", "\u038C\u03BD\u03BF\u03BC\u03B1 &\u03b1\u03c1\u03c7\u03B5\u03af\u03BF\u03c5:"},                       // filename lable
      {"FILECHOOSER.OPEN", "\u0386&\u03BD\u03BF\u03B9\u03B3\u03BC\u03b1"},                                   // open button
      {"FILECHOOSER.SAVE", "\u0391\u03C0\u03BF&\u03B8\u03AE\u03BA\u03B5\u03c5\u03c3\u03b7"},                                   // Save button
      {"FILECHOOSER.FILETYPES", "&\u03A4\u03cd\u03c0\u03bf\u03c2 \u03B1\u03c1\u03c7\u03b5\u03af\u03bf\u03c5:"},                        // File Types
      {"FILECHOOSER.FOLDER", "\u0394\u03b7\u03bc\u03b9\u03bf\u03c5\u03c1\u03b3\u03af\u03b1 \u03bd\u03ad\u03BF\u03c5 \u03C6\u03b1\u03ba\u03ad\u03bb\u03BF\u03c5"},                                // Create New Folder button
      {"FILECHOOSER.UP", "\u0395\u03C0\u03AC\u03BD\u03c9 \u03ba\u03b1\u03c4\u03AC \u03AD\u03bd\u03B1 \u03B5\u03c0\u03af\u03c0\u03B5\u03b4\u03BF"},                                  // Up One Folder button
      {"FILECHOOSER.HOME", "\u0391\u03c1\u03c7\u03B9\u03BA\u03AE \u03c3\u03B5\u03bb\u03AF\u03b4\u03b1"},                                // Home
      {"FILECHOOSER.READONLY", "R"},                                                    // Mark for read only field (no mnemonic)
      {"FILECHOOSER.HIDDEN", "H"},
      {"FILECHOOSER.READONLY_AND_HIDDEN", "RH"},
      {"FILECHOOSER.ATTR", "\u03a7\u03b1\u03c1\u03b1\u03BA\u03c4\u03b7\u03c1\u03b9\u03c3\u03c4\u03b9\u03BA\u03cc"},                                 // Attribute
      {"FILECHOOSER.PREVIEW", "\u03a0\u03C1\u03BF\u03b5\u03c0\u03b9\u03c3\u03BA\u03cc\u03c0\u03b7\u03c3\u03b7"},                              // Preview Button
      {"FILECHOOSER.PREVIEW_LABEL", "\u03a0\u03C1\u03BF\u03b5\u03c0\u03b9\u03c3\u03BA\u03cc\u03c0\u03b7\u03c3\u03b7:"},                      // Preview Label

      // ----------------------------------------------------------------
      // TITLEBAR
      {"SYSTEMMENU.CLOSE", "&\u039a\u03bb\u03b5\u03af\u03c3\u03b9\u03bc\u03BF"},                                 // Close
      {"SYSTEMMENU.MOVE", "&\u039C\u03b5\u03c4\u03b1\u03BA\u03af\u03bd\u03b7\u03C3\u03b7"},                                 // Move
      {"SYSTEMMENU.MINIMIZE", "\u0395&\u03BB\u03b1\u03c7\u03b9\u03c3\u03c4\u03bf\u03C0\u03bf\u03af\u03b7\u03c3\u03b7"},                              // Minimize
      {"SYSTEMMENU.RESIZE", "&\u0391\u03BB\u03bb\u03b1\u03B3\u03AE \u03BC\u03b5\u03b3\u03AD\u03b8\u03BF\u03c5\u03c2"},                               // Resize
      {"SYSTEMMENU.RESTORE", "&\u0395\u03c0\u03b1\u03BD\u03b1\u03c6\u03BF\u03c1\u03AC"},                              // Restore
      {"SYSTEMMENU.MAXIMIZE", "\u039C\u03b5&\u03b3\u03b9\u03c3\u03c4\u03bf\u03C0\u03bf\u03af\u03b7\u03c3\u03b7"}                             // Maximize

  };
}
