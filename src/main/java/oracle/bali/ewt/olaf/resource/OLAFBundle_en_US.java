package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Country-specific variant looked up before OLAFBundle_en for the en_US locale. Its entries match
 * OLAFBundle_en one for one, so a change made in one must be copied to the other.
 */
public class OLAFBundle_en_US extends ListResourceBundle
{
  /**
   * Returns the shared table directly, and ListResourceBundle indexes it once.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * '&' names the mnemonic character. "&Save" here and "&Size" in the system menu both use S but
   * sit in different menus or dialogs. READONLY_AND_HIDDEN is the READONLY and HIDDEN marks joined
   * together.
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
