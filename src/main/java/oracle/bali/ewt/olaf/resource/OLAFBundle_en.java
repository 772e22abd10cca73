package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * English strings for the language-only "en" locale. Keep the key set identical to
 * OLAFBundle_en_US, since either class can be chosen depending on the requested locale.
 */
public class OLAFBundle_en extends ListResourceBundle
{
  /**
   * Returns the static table without copying it. ListResourceBundle builds its lookup map from
   * this array on first use.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * '&' precedes the mnemonic letter, so "Mi&nimize" underlines n. Entries without '&', such as
   * the attribute marks, have no mnemonic. A duplicate key in this array would make the later row
   * replace the earlier one.
   */
  static final Object[][] contents =
  {
      // ----------------------------------------------------------------
      // COMMON
      {"COMMON.OK", "OK"},
      {"COMMON.CANCEL", "Cancel"},
      {"COMMON.HELP", "&Help"},

      // ----------------------------------------------------------------
      // OPTION PANE
      {"OPTIONPANE.YES", "&Yes"},
      {"OPTIONPANE.NO", "&No"},

      // ----------------------------------------------------------------
      // FILECHOOSER
      {"FILECHOOSER.TYPE", "Type"},                                 // Type Label
     {"FILECHOOSER.NAME", "Name"},                                 // Name Label
      {"FILECHOOSER.SIZE",  "Size"},                               // Size Label
      {"FILECHOOSER.DATE", "Modified"},                                 //Date modified label
      {"FILECHOOSER.DETAILS", "Details"},                           // Details button
      {"FILECHOOSER.LIST", "List"},                                 // List button
      {"FILECHOOSER.LOOKIN", "&Location:"},                         // Look in button
      {"FILECHOOSER.FILES", "&Files:"},                             // Files label
      {"FILECHOOSER.FILENAME", "File &Name:"},                      // filename lable
      {"FILECHOOSER.OPEN", "&Open"},                                // open button
      {"FILECHOOSER.SAVE", "&Save"},                                // Save button
      {"FILECHOOSER.FILETYPES", "File &Type:"},                     // File Types
      {"FILECHOOSER.FOLDER", "Create new folder"},                  // Create New Folder button
      {"FILECHOOSER.UP", "Up one level"},                           // Up One Folder button
      {"FILECHOOSER.HOME", "Home"},                                 // Home
      {"FILECHOOSER.READONLY", "R"},                                // Mark for read only field (no mnemonic)
      {"FILECHOOSER.HIDDEN", "H"},
      {"FILECHOOSER.READONLY_AND_HIDDEN", "RH"},
      {"FILECHOOSER.ATTR",  "Attribute"},                           // Attribute
      {"FILECHOOSER.PREVIEW", "Preview"},                           // Preview Button
      {"FILECHOOSER.PREVIEW_LABEL", "Preview:"},                          // Preview Label

      // ----------------------------------------------------------------
      // TITLEBAR
      {"SYSTEMMENU.CLOSE", "&Close"},                               // Close
      {"SYSTEMMENU.MOVE", "&Move"},                                 // Move
      {"SYSTEMMENU.MINIMIZE", "Mi&nimize"},                         // Minimize
      {"SYSTEMMENU.RESIZE", "&Size"},                               // Resize
      {"SYSTEMMENU.RESTORE", "&Restore"},                           // Restore
      {"SYSTEMMENU.MAXIMIZE", "Ma&ximize"}                          // Maximize

  };
}
