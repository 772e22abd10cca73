/*
 * Supplies Italian text for the same accessibility keys, resolved through ResourceBundle.getBundle
 * when the requested locale is Italian. ListResourceBundle turns the static key/value table into a
 * map on first use, and later lookups read only that map. Placeholders are filled by whichever
 * caller formats the returned pattern. Keys absent here are resolved through the parent bundle
 * that ResourceBundle links behind this one.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Each key maps to a String. Keys are matched exactly, including case, so a key renamed in one
 * locale bundle will no longer match the others.
 */
public class AccessibilityBundle_it extends ListResourceBundle
{
  /**
   * Hands back the shared static array directly. The inherited lookup reads it once, the first
   * time any key is requested, and builds its own map from the rows. Changing the table after that
   * point has no effect on lookups already served from the map.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a {key, value} pair; order is irrelevant to lookup. Placeholders use MessageFormat
   * numbering, and translations may reorder them freely. For example, "HEADER.ROW" with argument
   * "3" yields "Intestazione riga 3", where the number follows the words. "COLORPALETTE.TOOLTIP"
   * with 10, 20 and 30 formats to "Valore Rosso 10, valore Verde 20, valore Blu 30", with each
   * value formatted as a whole number. The BIGCELL keys pick singular or plural wording by name
   * rather than by argument value.
   */
  static final Object[][] contents = {
    {"COLLAPSE", "Comprimi"},
    {"SPREADTABLE.NULL_CELL_BOTH", "valore cella {0} {1} nullo"},
    {"GRID_IMAGE", "Immagine"},
    {"SPREADTABLE.COLUMNONLY_CELL_NAME", "Valore cella {0}: {1}"},
    {"FONTPANE.JUSTIFY_END", "Allineamento orizzontale alla fine"},
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} si estende su {1} colonne e {2} righe"},
    {"COLORCHOICE.ACCESSIBLE_NAME", "Selezione colore"},
    {"MONTH", "Mese"},
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} si estende su {1} colonne e {2} riga"},
    {"FONTPANE.BORDER_COLOR", "Colore bordo"},
    {"FONTPANE.JUSTIFY_MIDDLE", "Allineamento verticale a metà"},
    {"FONTPANE.JUSTIFY_START", "Allineamento orizzontale all'inizio"},
    {"FONTPANE.JUSTIFY_CENTER", "Allineamento orizzontale al centro"},
    {"groupbox", "casella di gruppo"},
    {"SECOND", "Secondo"},
    {"PIVOT_GRID.COLUMN_HEADER", "selettore orizzontale per griglia dati"},
    {"YEAR", "Anno"},
    {"TOGGLE_SELECTED", "Attiva/disattiva selezione"},
    {"COLORCHOICE.FULL_ACCESSIBLE_NAME", "Colore {0}"},
    {"TOGGLE_DROP_DOWN", "Attiva/disattiva elenco a discesa"}, 
    {"BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} si estende su {1} colonna e {2} riga"},
    {"INCREMENT", "Incrementa"}, 
    {"FONTPANE.JUSTIFY_FULL", "Allineamento completo"},
    {"COLUMN_PIVOT_HEADER.HEADER", "selettore livello asse x"}, 
    {"HEADER.ROW", "Intestazione riga {0}"},
    {"spinbox", "casella di selezione"},
    {"HEADER.COLUMN", "Intestazione colonna {0}"},
    {"PIVOT_HEADER.IS_COLLAPSABLE", "È possibile comprimere {0}"}, 
    {"DRILL", "Espandi"},
    {"statusbar", "barra di stato"},
    {"NAVIGATE_RIGHT", "Scorri a destra"}, 
    {"FONTPANE.ITALIC", "Stile Corsivo"}, 
    {"MILLISECOND", "Millisecondo"}, 
    {"TOGGLE_EXPAND", "Attiva/disattiva espansione"}, 
    {"SPREADTABLE.FULL_CELL_NAME", "Valore cella {0} {1}: {2}"},
    {"PIVOT_GRID.ROW_HEADER", "selettore verticale per griglia dati"},
    {"FONTPANE.UNDERLINE", "Stile Sottolineato"}, 
    {"SPREADTABLE.ROW", "Riga {0}"}, 
    {"FONTPANE.JUSTIFY_TOP", "Allineamento verticale in alto"},
    {"EDIT", "Modifica"}, 
    {"AM_PM", "AM/PM"}, 
    {"PIVOT_GRID.GRID", "griglia dati"}, 
    {"DTREEITEM_LEVEL_TYPE_LABEL", "Livello {0} {1} {2}"},
    {"COLUMN_PIVOT_HEADER", "tabella asse x"},
    {"SPREADTABLE.ROWONLY_CELL_NAME", "Valore cella {0}: {1}"},
    {"COLORPALETTE.NO_COLOR", "Nessun colore"}, 
    {"ROW_PIVOT_HEADER", "tabella asse y"},
    {"SPREADTABLE.NULL_CELL_COLUMN", "valore cella {0} nullo"},
    {"FONTPANE.STRIKETHRU", "Stile Barrato"},
    {"ROW_PIVOT_HEADER.HEADER", "selettore livello asse y"},
    {"FONTPANE.JUSTIFY_RIGHT", "Allineamento orizzontale a destra"},
    {"BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} si estende su {1} colonna e {2} righe"},
    {"PIVOT_HEADER.NAMED_LEVEL", "livello {0}"},
    {"FONTPANE.TEXT_COLOR", "Colore testo"},
    {"SPREADTABLE.NULL_CELL_ROW", "valore cella {0} nullo"},
    {"MINUTE", "Minuto"}, 
    {"fontchooser", "selezione carattere"}, 
    {"CANCEL_EDIT", "Annulla modifica"},
    {"DECREMENT", "Decrementa"}, 
    {"FONTPANE.JUSTIFY_BOTTOM", "Allineamento verticale in basso"},
    {"FONTPANE.BOLD", "Stile Grassetto"},
    {"PIVOT_HEADER.IS_DRILLABLE", "È possibile espandere {0}"},
    {"FONTPANE.BACKGROUND_COLOR", "Colore sfondo"},
    {"SPREADTABLE.COLUMN", "Colonna {0}"},
    {"SELECT_ALL", "Seleziona tutto"},
    {"FONTPANE.SUBSCRIPT", "Stile Pedice"},
    {"DAY_OF_WEEK", "Giorno della settimana"}, 
    {"ZONE_OFFSET", "Fuso orario"},
    {"FONTPANE.JUSTIFY_LEFT", "Allineamento orizzontale a sinistra"},
    {"COLUMN_PIVOT_HEADER.GRID", "datapoint e elementi asse x"},
    {"COMMIT_EDIT", "Commit modifica"},
    {"COLORPALETTE.TOOLTIP", "Valore Rosso {0,number,integer}, valore Verde {1,number,integer}, valore Blu {2,number,integer}"},
    {"dateeditor", "editor di data e ora"},
    {"NAVIGATE_LEFT", "Scorri a sinistra"},
    {"DAY_OF_MONTH", "Giorno"},
    {"UNKNOWN", "Sconosciuto"},
    {"FONTPANE.SUPERSCRIPT", "Stile Apice"},
    {"HOUR_OF_DAY", "Ora"}, 
    {"PIVOT_GRID", "tabella dati"},
    {"DTREEITEM_LEVEL_LABEL", "Livello {0} {1}"},
    {"ROW_PIVOT_HEADER.GRID", "datapoint e elementi asse y"},
    {"ACTIVATE", "Attiva"},
  };
}
