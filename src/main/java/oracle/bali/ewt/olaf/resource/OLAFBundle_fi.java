package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Finnish strings. Literal ä and ö need the build's source encoding to match the file's encoding,
 * or they come out garbled.
 */
public class OLAFBundle_fi extends ListResourceBundle
{
  /**
   * Returns the static table without copying it.
   */
  public Object[][] getContents()
  {
    // ListResourceBundle turns these pairs into its lookup map the first time a key is requested.
    return contents;
  }

  /**
   * The attribute marks are localized to L and P, and READONLY_AND_HIDDEN must stay their
   * concatenation, "LP". '&' marks the mnemonic, as in "Sii&rrä" using r.
   */
  static final Object[][] contents =
  {
      // ----------------------------------------------------------------
      // COMMON
      {"COMMON.OK", "OK"},
      {"COMMON.CANCEL", "Peruuta"},
      {"COMMON.HELP", "&Ohje"},

      // ----------------------------------------------------------------
      // OPTION PANE
      {"OPTIONPANE.YES", "&Kyllä"},
      {"OPTIONPANE.NO", "&Ei"},

      // ----------------------------------------------------------------
      // FILECHOOSER
      {"FILECHOOSER.TYPE", "Tyyppi"},                               // Type Label
      {"FILECHOOSER.NAME", "Nimi"},                                 // Name Label
      {"FILECHOOSER.SIZE",  "Koko"},                                // Size Label
      {"FILECHOOSER.DATE", "Muokattu"},                                 //Date modified label
      {"FILECHOOSER.DETAILS", "Tiedot"},                            // Details button
      {"FILECHOOSER.LIST", "Luettelo"},                             // List button
      {"FILECHOOSER.LOOKIN", "&Sijainti:"},                         // Look in button
      {"FILECHOOSER.FILES", "&Tiedostot:"},                         // Files label
      {"FILECHOOSER.FILENAME", "Tiedosto&nimi:"},                   // filename lable
      {"FILECHOOSER.OPEN", "&Avaa"},                                // open button
      {"FILECHOOSER.SAVE", "&Tallenna"},                            // Save button
      {"FILECHOOSER.FILETYPES", "&Tiedostotyyppi:"},                // File Types
      {"FILECHOOSER.FOLDER", "Luo uusi kansio"},                    // Create New Folder button
      {"FILECHOOSER.UP", "Siirry yksi taso ylöspäin"},              // Up One Folder button
      {"FILECHOOSER.HOME", "Kotisivu"},                             // Home
      {"FILECHOOSER.READONLY", "L"},                                // Mark for read only field (no mnemonic)
      {"FILECHOOSER.HIDDEN", "P"},
      {"FILECHOOSER.READONLY_AND_HIDDEN", "LP"},
      {"FILECHOOSER.ATTR",  "Määrite"},                             // Attribute
      {"FILECHOOSER.PREVIEW", "Esikatselu"},                        // Preview Button
      {"FILECHOOSER.PREVIEW_LABEL", "Esikatselu:"},               // Preview Label

      // ----------------------------------------------------------------
      // TITLEBAR

      {"SYSTEMMENU.CLOSE", "&Sulje"},                               // Close
     {"SYSTEMMENU.MOVE", "Sii&rrä"},                                // Move
      {"SYSTEMMENU.MINIMIZE", "Pi&enennä"},                         // Minimize
      {"SYSTEMMENU.RESIZE", "&Koko"},                               // Resize
      {"SYSTEMMENU.RESTORE", "&Palauta"},                           // Restore
      {"SYSTEMMENU.MAXIMIZE", "Su&urenna"}                          // Maximize

  };
}
