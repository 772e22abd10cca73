/*
 * Supplies the labels for language es with country ES. ResourceBundle.getBundle finds this class
 * first for that locale and chains OLAFBundle_es as its parent. All 32 keys here also appear in
 * OLAFBundle_es with equal text. So getString("COMMON.HELP") returns "A&yuda" from this class
 * without reaching the parent, and a key added only to the parent would still be found through
 * that fallback.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

public class OLAFBundle_es_ES extends ListResourceBundle
{
  /**
   * Hands the static table to ListResourceBundle, which copies its pairs into a lookup map on
   * first use.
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
      {"OPTIONPANE.YES", "&Sí"},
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
