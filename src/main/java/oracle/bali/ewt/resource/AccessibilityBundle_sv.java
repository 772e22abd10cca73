/*
 * Supplies the Swedish accessibility texts, chosen by ResourceBundle.getBundle for a Swedish
 * locale through the _sv suffix. The table holds the same keys in the same order as the Slovak
 * table, so a key added to one should be added to the other. Lookups for keys absent here fall
 * through to the parent bundle. Patterns with {n} markers are filled by MessageFormat in argument
 * order.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Inherits all lookup behaviour from ListResourceBundle, which loads the pairs lazily into a map
 * guarded against concurrent first use.
 */
public class AccessibilityBundle_sv extends ListResourceBundle
{
  /**
   * Hands back the shared static array. The map built from it is what handleGetObject and getKeys
   * consult afterwards.
   */
  public Object[][] getContents()
  {
    // The returned array is the same object on every call.
    return contents;
  }

  /**
   * Every entry is a two-element array with a String key and a non-null String value; anything
   * else fails when the map is first built. Arguments fill the patterns in index order. For
   * FULL_CELL_NAME, the arguments "Kolumn 3", "Rad 5" and "42" produce "Kolumn 3 Rad 5 Cellvärde
   * 42". For COLORPALETTE.TOOLTIP, the values 255, 128 and 0 give "Rött värde 255  Grönt värde 128
   * Blått värde 0", keeping the two literal spaces in the pattern. Because MessageFormat treats a
   * single quote as an escape, any apostrophe added to a value with {n} markers must be written
   * twice to appear once.
   */
  static final Object[][] contents = 
  {
    {
        "SPREADTABLE.NULL_CELL_BOTH",
        "{0} {1} cellv\u00e4rde null"
    },
    {
        "SPREADTABLE.NULL_CELL_COLUMN",
        "{0} cellv\u00e4rde null"
    },
    {
        "SPREADTABLE.NULL_CELL_ROW",
        "{0} cellv\u00e4rde null"
    },
    {
        "SPREADTABLE.FULL_CELL_NAME",
        "{0} {1} Cellv\u00e4rde {2}"
    },
    {
        "SPREADTABLE.COLUMNONLY_CELL_NAME",
        "{0} Cellv\u00e4rde {1}"
    },
    {
        "SPREADTABLE.ROWONLY_CELL_NAME",
        "{0} Cellv\u00e4rde {1}"
    },
    {
        "SPREADTABLE.ROW", "Rad {0}"
    },
    {
        "SPREADTABLE.COLUMN", "Kolumn {0}"
    },
    {
        "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",
        "{0} n\u00e5r \u00f6ver {1} kolumn och {2} rad"
    },
    {
        "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",
        "{0} n\u00e5r \u00f6ver {1} kolumn och {2} rader"
    },
    {
        "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",
        "{0} n\u00e5r \u00f6ver {1} kolumner och {2} rad"
    },
    {
        "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",
        "{0} n\u00e5r \u00f6ver {1} kolumner och {2} rader"
    },
    {
        "HEADER.ROW", "{0} radrubrik"
    },
    {
        "HEADER.COLUMN", "{0} kolumnrubrik"
    },
    {
      "YEAR", "\u00c5r"
    },
    {
      "MONTH", "M\u00e5nad"
    },
    {
      "DAY_OF_MONTH", "Dag"
    },
    {
      "DAY_OF_WEEK", "Veckodag"
    },
    {
      "HOUR_OF_DAY", "Timme"
    },
    {
      "MINUTE", "Minut"
    },
    {
      "SECOND", "Sekund"
    },
    {
      "MILLISECOND", "Tusendels sekund"
    },
    {
      "AM_PM", "AM/PM"
    },
    {
      "UNKNOWN", "Ok\u00e4nd"
    },
    {
      "INCREMENT", "Stegvis \u00f6kning"
    },
    {
      "DECREMENT", "Minska stegvis"
    },
    {
      "EDIT", "Redigera"
    },
    {
      "SELECT_ALL", "Markera allt"
    },
    {
      "ZONE_OFFSET", "Tidszon"
    },
    {
      "TOGGLE_EXPAND", "V\u00e4xla expanderat"
    },
    {
      "TOGGLE_DROP_DOWN", "V\u00e4xla meny"
    },
    {
      "TOGGLE_SELECTED", "V\u00e4xla markerat"
    },
    {
      "COMMIT_EDIT", "Bekr\u00e4fta redigering"
    },
    {
      "CANCEL_EDIT", "Avbryt redigering"
    },
    {
      "ACTIVATE", "Aktivera"
    },
    {
      "NAVIGATE_LEFT", "Navigera \u00e5t v\u00e4nster"
    },
    {
      "NAVIGATE_RIGHT", "Navigera \u00e5t h\u00f6ger"
    },
    {
      "COLLAPSE", "Komprimera"
    },
    {
      "DRILL", "Detaljgranskning"
    },
    {
      "COLORPALETTE.NO_COLOR", "Ingen f\u00e4rg"
    },
    {
      "COLORPALETTE.TOOLTIP", "R\u00f6tt v\u00e4rde {0,number,integer}  Gr\u00f6nt v\u00e4rde {1,number,integer} Bl\u00e5tt v\u00e4rde {2,number,integer}"
    },
    {
      "GRID_IMAGE", "Bild"
    },
    {
      "COLORCHOICE.ACCESSIBLE_NAME", "F\u00e4rgv\u00e4ljaren"
    },
    {
      "COLORCHOICE.FULL_ACCESSIBLE_NAME",
      "F\u00e4rg {0}"
    },
    {
      "FONTPANE.TEXT_COLOR", "Textf\u00e4rg"
    },
    {
      "FONTPANE.BACKGROUND_COLOR", "Bakgrundsf\u00e4rg"
    },
    {
      "FONTPANE.BORDER_COLOR", "Kantlinjef\u00e4rg"
    },
    {
      "FONTPANE.ITALIC", "Kursiv"
    },
    {
      "FONTPANE.BOLD", "Fet"
    },
    {
      "FONTPANE.UNDERLINE", "Understruken"
    },
    {
      "FONTPANE.STRIKETHRU", "\u00d6verstruken"
    },
    {
      "FONTPANE.SUBSCRIPT", "Neds\u00e4nkt"
    },
    {
      "FONTPANE.SUPERSCRIPT", "Upph\u00f6jd"
    },
    {
      "FONTPANE.JUSTIFY_CENTER", "Horisontell justering centrerat"
    },
    {
      "FONTPANE.JUSTIFY_LEFT", "Horisontell justering v\u00e4nster"
    },
    {
      "FONTPANE.JUSTIFY_RIGHT", "Horisontell justering h\u00f6ger"
    },
    {
      "FONTPANE.JUSTIFY_START", "B\u00f6rja horisontell justering"
    },
    {
      "FONTPANE.JUSTIFY_END", "Avsluta horisontell justering"
    },
    {
      "FONTPANE.JUSTIFY_FULL", "Marginaljusterat"
    },
    {
      "FONTPANE.JUSTIFY_TOP", "Lodr\u00e4t justering \u00f6verkant"
    },
    {
      "FONTPANE.JUSTIFY_MIDDLE", "Lodr\u00e4t justering centrerat"
    },
    {
      "FONTPANE.JUSTIFY_BOTTOM", "Lodr\u00e4t justering underkant"
    },
    {
      "PIVOT_GRID.GRID", "datarutn\u00e4t"
    },
    {
      "PIVOT_GRID.ROW_HEADER", "vertikal v\u00e4ljare f\u00f6r datarutn\u00e4t"
    },
    {
      "PIVOT_GRID.COLUMN_HEADER", "horisontell v\u00e4ljare f\u00f6r datarutn\u00e4t"
    },
    {
      "PIVOT_HEADER.NAMED_LEVEL", "niv\u00e5 {0}"
    },
    {
      "PIVOT_GRID", "datatabell"
    },
    {
      "ROW_PIVOT_HEADER", "y-axeltabell"
    },
    {
      "ROW_PIVOT_HEADER.HEADER", "niv\u00e5v\u00e4ljare f\u00f6r y-axel"
    },
    {
      "ROW_PIVOT_HEADER.GRID", "datapunkter och objekt f\u00f6r y-axel"
    },
    {
      "COLUMN_PIVOT_HEADER", "x-axeltabell"
    },
    {
      "COLUMN_PIVOT_HEADER.HEADER", "niv\u00e5v\u00e4ljare f\u00f6r x-axel"
    },
    {
      "COLUMN_PIVOT_HEADER.GRID", "datapunkter och objekt f\u00f6r x-axel"
    },
    {
      "PIVOT_HEADER.IS_DRILLABLE", "{0} g\u00e5r att detaljgranska"
    },
    {
      "PIVOT_HEADER.IS_COLLAPSABLE", "{0} g\u00e5r att komprimera"
    },
    {
      "DTREEITEM_LEVEL_LABEL", "Niv\u00e5 {0} {1}"
    },
    {
      "DTREEITEM_LEVEL_TYPE_LABEL", "Niv\u00e5 {0} {1} {2}"
    },
    {
      "groupbox", "gruppruta"
    },
    {
      "spinbox", "rotationsruta"
    },
    {
      "statusbar", "statusf\u00e4lt"
    },
    {
      "fontchooser", "teckensnittsv\u00e4ljaren"
    },
    {
      "dateeditor", "redigerare f\u00f6r datum och tid"
    }
  };
}
