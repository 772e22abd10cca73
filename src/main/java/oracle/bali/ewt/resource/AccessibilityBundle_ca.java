/*
 * Supplies the ca-locale texts that the accessibility code looks up by key.
 * ResourceBundle.getBundle finds this class by the base name plus the _ca suffix.
 * ListResourceBundle then copies the key/value rows from getContents into its own lookup table the
 * first time a key is requested. Keys not listed here are resolved through the parent bundle
 * chain, and getString throws MissingResourceException if no bundle in that chain has them.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Holds no state besides the static table, so every instance that getBundle builds for this locale
 * reads the same rows.
 */
public class AccessibilityBundle_ca extends ListResourceBundle
{

  /**
   * Must stay public and take no arguments, because ResourceBundle.getBundle creates the bundle
   * reflectively through this constructor.
   */
  public AccessibilityBundle_ca()
  {
  }

  /**
   * Returns the shared static table itself rather than a new array. ListResourceBundle reads it
   * when it builds its lookup map, so the order of rows has no effect on lookup.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key followed by its text, and keys are case-sensitive, so "fontchooser" and
   * "FONTCHOOSER" would be different entries. Values containing {n} are MessageFormat patterns:
   * BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW formatted with "A1", 2, 1 gives "A1 ocupa 2 columnes i
   * 1 fila". Non-ASCII letters are written as octal escapes, which reach only code point 0377
   * (255), so a character above that needs a Unicode escape instead.
   */
  static final Object contents[][] = {
    {
      "NAVIGATE_LEFT", "Navegar cap a l'Esquerra"
    }, {
      "SPREADTABLE.COLUMN", "Columna {0}"
    }, {
      "INCREMENT", "Augmentar"
    }, {
      "PIVOT_GRID", "taula de dades"
    }, {
      "COLUMN_PIVOT_HEADER.HEADER", "selector de nivell de l'eix x"
    }, {
      "DTREEITEM_LEVEL_TYPE_LABEL", "Nivell {0} {1} {2}"
    }, {
      "SECOND", "Segon"
    }, {
      "MONTH", "Mes"
    }, {
      "PIVOT_HEADER.NAMED_LEVEL", "nivell {0}"
    }, {
      "ROW_PIVOT_HEADER", "taula de l'eix y"
    }, {
      "fontchooser", "selector del tipus de lletra"
    }, {
      "statusbar", "barra d'estat"
    }, {
      "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} ocupa {1} columnes i {2} fila"
    }, {
      "PIVOT_GRID.ROW_HEADER", "selector vertical per a la quadr\355cula de dades"
    }, {
      "SELECT_ALL", "Seleccionar tot"
    }, {
      "DECREMENT", "Disminuir"
    }, {
      "ACTIVATE", "Activar"
    }, {
      "SPREADTABLE.NULL_CELL_BOTH", "{0} {1} valor de cel.la nul"
    }, {
      "DAY_OF_WEEK", "Dia de la Setmana"
    }, {
      "HOUR_OF_DAY", "Hora"
    }, {
      "SPREADTABLE.FULL_CELL_NAME", "{0} {1} Valor de cel.la {2}"
    }, {
      "SPREADTABLE.NULL_CELL_ROW", "{0} valor de cel.la nul"
    }, {
      "ROW_PIVOT_HEADER.HEADER", "selector de nivell de l'eix y"
    }, {
      "SPREADTABLE.ROW", "Fila {0}"
    }, {
      "CANCEL_EDIT", "Cancel.lar Edici\363"
    }, {
      "MILLISECOND", "Mil.lisegon"
    }, {
      "dateeditor", "editor d'hora i data"
    }, {
      "COLORPALETTE.NO_COLOR", "Cap color"
    }, {
      "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} ocupa {1} columnes i {2} fila"
    }, {
      "PIVOT_HEADER.IS_DRILLABLE", "{0} es pot canviar de nivell"
    }, {
      "COLUMN_PIVOT_HEADER", "taula de l'eix x"
    }, {
      "SPREADTABLE.NULL_CELL_COLUMN", "{0} valor de cel.la nul"
    }, {
      "HEADER.COLUMN", "{0} Cap\347alera de columna"
    }, {
      "ROW_PIVOT_HEADER.GRID", "punts de dades i elements de l'eix y"
    }, {
      "HEADER.ROW", "{0} Cap\347alera de fila"
    }, {
      "YEAR", "Any"
    }, {
      "COLLAPSE", "Reduir"
    }, {
      "DAY_OF_MONTH", "Dia"
    }, {
      "SPREADTABLE.ROWONLY_CELL_NAME", "{0} Valor de cel.la {1}"
    }, {
      "TOGGLE_SELECTED", "Commutar Selecci\363"
    }, {
      "COLORPALETTE.TOOLTIP", "valor Vermell {0,number,integer} valor Verd {1,number,integer} valor Blau {2,number,integer}"
    }, {
      "UNKNOWN", "Desconegut"
    }, {
      "PIVOT_GRID.COLUMN_HEADER", "selector horitzontal per a la quadr\355cula de dades"
    }, {
      "SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} Valor de cel.la {1}"
    }, {
      "PIVOT_HEADER.IS_COLLAPSABLE", "{0} es pot reduir"
    }, {
      "spinbox", "requadre de rotaci\363"
    }, {
      "DTREEITEM_LEVEL_LABEL", "Nivell {0} {1}"
    }, {
      "EDIT", "Editar"
    }, {
      "groupbox", "recuadre de grup"
    }, {
      "COMMIT_EDIT", "Confirmar Edici\363"
    }, {
      "NAVIGATE_RIGHT", "Navegar cap a la Dreta"
    }, {
      "GRID_IMAGE", "Imatge"
    }, {
      "MINUTE", "Minut"
    }, {
      "TOGGLE_DROP_DOWN", "Commutar Llista Desplegable"
    }, {
      "COLUMN_PIVOT_HEADER.GRID", "punts de dades i elements de l'eix x"
    }, {
      "TOGGLE_EXPAND", "Commutar Ampliaci\363"
    }, {
      "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} ocupa {1} columnes i {2} files"
    }, {
      "PIVOT_GRID.GRID", "quadr\355cula de dades "
    }, {
      "AM_PM", "AM/PM"
    }, {
      "ZONE_OFFSET", "Zona Hor\340ria"
    }, {
      "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} ocupa {1} columnes i {2} files"
    }, {
      "DRILL", "Canviar Nivell"
    }
  };
}
