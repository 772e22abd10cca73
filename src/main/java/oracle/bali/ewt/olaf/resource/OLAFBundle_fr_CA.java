package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Canadian French variant, looked up before OLAFBundle_fr for fr_CA. Its values are identical to
 * OLAFBundle_fr, so both files must be edited together.
 */
public class OLAFBundle_fr_CA extends ListResourceBundle
{
  /**
   * Returns the static table directly, and ListResourceBundle builds its map from it once.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The attribute marks L, M and LM, the ' :' spacing and the '&' mnemonic positions are all the
   * same as in OLAFBundle_fr. Accented characters are literal, so they rely on the source
   * encoding.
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
