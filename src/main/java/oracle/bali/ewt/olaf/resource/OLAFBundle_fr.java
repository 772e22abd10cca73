package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * French strings for the language-only "fr" locale. Labels keep a space before the colon, as in
 * "&Fichiers :", so code that strips or appends the colon must allow for that space.
 */
public class OLAFBundle_fr extends ListResourceBundle
{
  /**
   * Returns the shared static array, which ListResourceBundle indexes once.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The marks L and M replace R and H, and READONLY_AND_HIDDEN is their concatenation, "LM". '&'
   * precedes the mnemonic, as in "Enregi&strer" using s.
   */
  static final Object[][] contents =
  {
      // ----------------------------------------------------------------
      // COMMON
      {"COMMON.OK", "OK"},
      {"COMMON.CANCEL", "Annuler"},
      {"COMMON.HELP", "A&ide"},

      // ----------------------------------------------------------------
      // OPTION PANE
      {"OPTIONPANE.YES", "&Oui"},
      {"OPTIONPANE.NO", "&Non"},

      // ----------------------------------------------------------------
      // FILECHOOSER
      {"FILECHOOSER.TYPE", "Type"},                                 // Type Label
      {"FILECHOOSER.NAME", "Nom"},                                  // Name Label
      {"FILECHOOSER.SIZE",  "Taille"},                              // Size Label
      {"FILECHOOSER.DATE", "Date modification"},                                 //Date modified label
      {"FILECHOOSER.DETAILS", "Détails"},                           // Details button
      {"FILECHOOSER.LIST", "Liste"},                                // List button
      {"FILECHOOSER.LOOKIN", "&Emplacement :"},                     // Look in button
      {"FILECHOOSER.FILES", "&Fichiers :"},                         // Files label
      {"FILECHOOSER.FILENAME", "&Nom du fichier :"},                // filename lable
      {"FILECHOOSER.OPEN", "&Ouvrir"},                              // open button
      {"FILECHOOSER.SAVE", "Enregi&strer"},                         // Save button
      {"FILECHOOSER.FILETYPES", "&Type de fichier :"},              // File Types
      {"FILECHOOSER.FOLDER", "Créer un nouveau dossier"},           // Create New Folder button
      {"FILECHOOSER.UP", "Remonter d'un niveau"},                   // Up One Folder button
      {"FILECHOOSER.HOME", "Répertoire racine"},                    // Home
      {"FILECHOOSER.READONLY",  "L"},                               // Mark for read only field (no mnemonic)
      {"FILECHOOSER.HIDDEN", "M"},
      {"FILECHOOSER.READONLY_AND_HIDDEN", "LM"},
      {"FILECHOOSER.ATTR",  "Attribut"},                            // Attribute
      {"FILECHOOSER.PREVIEW", "Aperçu"},                            // Preview button
      {"FILECHOOSER.PREVIEW_LABEL", "Aperçu :"},                    // Preview label

      // ----------------------------------------------------------------
      // TITLEBAR
      {"SYSTEMMENU.CLOSE", "&Fermer"},                              // Close
      {"SYSTEMMENU.MOVE", "&Déplacer"},                             // Move
      {"SYSTEMMENU.MINIMIZE", "Mi&nimiser"},                        // Mininmize
      {"SYSTEMMENU.RESIZE", "&Taille"},                             // Resize
      {"SYSTEMMENU.RESTORE", "&Restaurer"},                         // Restore
      {"SYSTEMMENU.MAXIMIZE", "Ma&ximiser"}                         // Maximize

  };
}
