/*
 * Supplies the Spanish labels for dialog buttons, option-pane answers, file chooser fields and the
 * window menu as a ListResourceBundle. ResourceBundle.getBundle selects it for an es locale when
 * no more specific match exists. Its 32 pairs are read lazily through getContents and cached. A
 * country bundle such as OLAFBundle_es_ES is searched first and reaches this one only for keys it
 * lacks.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

public class OLAFBundle_es extends ListResourceBundle
{
  /**
   * Returns the static table itself. ListResourceBundle builds its lookup map from it on first use
   * and does not read it again for that bundle instance.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
      // ----------------------------------------------------------------
      // COMMON
      {"COMMON.OK", "Aceptar"},
      {"COMMON.CANCEL", "Cancelar"},
      {"COMMON.HELP", "A&yuda"},

      // ----------------------------------------------------------------
      // OPTION PANE
      {"OPTIONPANE.YES", "&S\u00ed"},
      {"OPTIONPANE.NO", "&No"},

      // ----------------------------------------------------------------
      // FILECHOOSER
      {"FILECHOOSER.TYPE", "Tipo"},                                             // Type Label
      {"FILECHOOSER.NAME", "Nombre"},                                           // Name Label
      {"FILECHOOSER.SIZE",  "Tamaño"},                                          // Size Label
      {"FILECHOOSER.DATE", "Modificado"},                                       // Date Modified Label
      {"FILECHOOSER.DETAILS", "Detalles"},                                      // Details button
      {"FILECHOOSER.LIST", "Lista"},                                            // List button
      {"FILECHOOSER.LOOKIN", "&Ubicación:"},                                   // Look in
      {"FILECHOOSER.FILES", "Arc&hivos:"},                                      // Files label
      {"FILECHOOSER.FILENAME", "&Nombre de Archivo:"},                          // File name lable
      {"FILECHOOSER.OPEN", "&Abrir"},                                           // Open button
      {"FILECHOOSER.SAVE", "&Guardar"},                                         // Save button
      {"FILECHOOSER.FILETYPES", "&Tipo de Archivo:"},                           // Files Types
      {"FILECHOOSER.FOLDER", "Crear Nueva Carpeta"},                            // Create New Folder button
      {"FILECHOOSER.UP", "Subir un Nivel"},                                     // Up One Folder button
      {"FILECHOOSER.HOME", "Directorio Raíz"},                                  // Home
      {"FILECHOOSER.READONLY", "R"},                                            // Mark for read only field (no mnemonic)
      {"FILECHOOSER.HIDDEN", "H"},
      {"FILECHOOSER.READONLY_AND_HIDDEN", "RH"},
      {"FILECHOOSER.ATTR",  "Atributo"},                                        // Attribute
      {"FILECHOOSER.PREVIEW", "Presentación Preliminar"},                       // Preview button
      {"FILECHOOSER.PREVIEW_LABEL", "Presentación Preliminar:"},                // Preview label

      // ----------------------------------------------------------------
      // TITLEBAR
      {"SYSTEMMENU.CLOSE", "&Cerrar"},                                          // Close
      {"SYSTEMMENU.MOVE", "&Mover"},                                            // Move
      {"SYSTEMMENU.MINIMIZE", "Mi&nimizar"},                                    // Minimize
      {"SYSTEMMENU.RESIZE", "&Tamaño"},                                         // Resize
      {"SYSTEMMENU.RESTORE", "&Restaurar"},                                     // Restore
      {"SYSTEMMENU.MAXIMIZE", "Ma&ximizar"}                                     // Maximize

  };
}
