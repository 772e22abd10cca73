/*
 * Provides the cs-locale accessibility texts. getBundle resolves the base name with the _cs suffix
 * to this class and creates it. ListResourceBundle then loads the rows returned by getContents
 * into a key map on the first lookup. Callers read a text by key and, where it contains {n} slots,
 * fill them with MessageFormat. Besides the keys in the ca table, this one also carries FONTPANE.*
 * and COLORCHOICE.* keys used to label font and color controls.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Adds nothing to ListResourceBundle but the table, so instances differ only in identity and all
 * of them answer the same keys.
 */
public class AccessibilityBundle_cs extends ListResourceBundle
{

  /**
   * Kept public and argument-free because getBundle instantiates bundle classes reflectively; a
   * constructor with parameters would make the lookup fail.
   */
  public AccessibilityBundle_cs()
  {
  }

  /**
   * Each call hands back the same static array. ListResourceBundle reads it once per instance,
   * when the first key is requested, and answers later lookups from its own map.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows pair a key with its text, and every key needs a non-null string value, because
   * ListResourceBundle rejects a null key or value with NullPointerException when it loads the
   * table. Non-ASCII letters are written as backslash-u escapes, which the compiler turns into
   * characters before parsing, so the source stays plain ASCII. Those escapes are decoded even
   * inside comments, so a comment here must not contain a backslash followed by the letter u. Slot
   * indices keep the meaning the caller gives them: SPREADTABLE.COLUMN formatted with 3 gives
   * "Sloupec 3", and COLORPALETTE.TOOLTIP formatted with 255, 128, 0 places the three integers
   * after the red, green and blue labels in that order.
   */
  static final Object contents[][] = {
    {
      "COLLAPSE", "Sbalit"
    }, {
      "SPREADTABLE.NULL_CELL_BOTH", "{0} {1} hodnota bu\u0148ky null"
    }, {
      "GRID_IMAGE", "Obraz"
    }, {
      "SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} Hodnota bu\u0148ky {1}"
    }, {
      "FONTPANE.JUSTIFY_END", "Konec vodorovn\u00E9ho zarovn\u00E1n\u00ED"
    }, {
      "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} pokr\u00fdv\u00E1 {1} sloupc\u016f a {2} \u0159\u00E1dk\u016f"
    }, {
      "COLORCHOICE.ACCESSIBLE_NAME", "V\u00FDb\u011Br barvy"
    }, {
      "MONTH", "M\u011bs\u00EDc"
    }, {
      "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} pokr\u00fdv\u00E1 {1} sloupc\u016f a {2} \u0159\u00E1dek"
    }, {
      "FONTPANE.BORDER_COLOR", "Barva ohrani\u010den\u00ED"
    }, {
      "FONTPANE.JUSTIFY_MIDDLE", "Svisl\u00E9 zarovn\u00E1n\u00ED na st\u0159ed"
    }, {
      "FONTPANE.JUSTIFY_START", "Za\u010D\u00E1tek vodorovn\u00E9ho zarovn\u00E1n\u00ED"
    }, {
      "FONTPANE.JUSTIFY_CENTER", "Vodorovn\u00E9 zarovn\u00E1n\u00ED na st\u0159ed"
    }, {
      "groupbox", "skupinov\u00E9 okno"
    }, {
      "SECOND", "Vte\u0159ina"
    }, {
      "PIVOT_GRID.COLUMN_HEADER", "horizont\u00E1ln\u00ED selektor pro datovou m\u0159\u00ED\u017Eku"
    }, {
      "YEAR", "Rok"
    }, {
      "TOGGLE_SELECTED", "P\u0159epnout vybran\u00E9"
    }, {
      "COLORCHOICE.FULL_ACCESSIBLE_NAME", "Barva {0}"
    }, {
      "TOGGLE_DROP_DOWN", "P\u0159epnout rozev\u00edr\u00E1n\u00ED"
    }, {
      "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} pokr\u00fdv\u00E1 {1} sloupec a {2} \u0159\u00E1dek"
    }, {
      "INCREMENT", "P\u0159\u00EDr\u016Fstek"
    }, {
      "FONTPANE.JUSTIFY_FULL", "Celkov\u00E9 zarovn\u00E1n\u00ED"
    }, {
      "COLUMN_PIVOT_HEADER.HEADER", "selektor \u00FArovn\u011B osy x"
    }, {
      "HEADER.ROW", "{0} z\u00E1hlav\u00ED \u0159\u00E1dku"
    }, {
      "spinbox", "\u010D\u00EDseln\u00EDk"
    }, {
      "HEADER.COLUMN", "{0} z\u00E1hlav\u00ED sloupce"
    }, {
      "PIVOT_HEADER.IS_COLLAPSABLE", "{0} lze sbalit"
    }, {
      "DRILL", "Proch\u00E1zet"
    }, {
      "statusbar", "stavov\u00FD \u0159\u00E1dek"
    }, {
      "NAVIGATE_RIGHT", "Navigovat vpravo"
    }, {
      "FONTPANE.ITALIC", "\u0158ez p\u00EDsma kurz\u00EDva"
    }, {
      "MILLISECOND", "Milisekunda"
    }, {
      "TOGGLE_EXPAND", "P\u0159epnout rozbalen\u00ED"
    }, {
      "SPREADTABLE.FULL_CELL_NAME", "{0} {1} Hodnota bu\u0148ky {2}"
    }, {
      "PIVOT_GRID.ROW_HEADER", "vertik\u00E1ln\u00ED selektor pro datovou m\u0159\u00ED\u017Eku"
    }, {
      "FONTPANE.UNDERLINE", "Styl p\u00EDsma podtr\u017Een\u011B"
    }, {
      "SPREADTABLE.ROW", "\u0158\u00E1dek {0}"
    }, {
      "FONTPANE.JUSTIFY_TOP", "Svisl\u00E9 zarovn\u00E1n\u00ED nahoru"
    }, {
      "EDIT", "Upravit"
    }, {
      "AM_PM", "AM/PM"
    }, {
      "PIVOT_GRID.GRID", "datov\u00E1 m\u0159\u00ED\u017Eka"
    }, {
      "DTREEITEM_LEVEL_TYPE_LABEL", "\u00DArove\u0148 {0} {1} {2}"
    }, {
      "COLUMN_PIVOT_HEADER", "tabulka osy x"
    }, {
      "SPREADTABLE.ROWONLY_CELL_NAME", "{0} Hodnota bu\u0148ky {1}"
    }, {
      "COLORPALETTE.NO_COLOR", "\u017D\u00E1dn\u00E1 barva"
    }, {
      "ROW_PIVOT_HEADER", "tabulka osy y"
    }, {
      "SPREADTABLE.NULL_CELL_COLUMN", "{0} hodnota bu\u0148ky null"
    }, {
      "FONTPANE.STRIKETHRU", "Styl p\u00EDsma p\u0159e\u0161krtnut\u011B"
    }, {
      "ROW_PIVOT_HEADER.HEADER", "selektor \u00FArovn\u011B osy y"
    }, {
      "FONTPANE.JUSTIFY_RIGHT", "Vodorovn\u00E9 zarovn\u00E1n\u00ED vpravo"
    }, {
      "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} pokr\u00fdv\u00E1 {1} sloupec a {2} \u0159\u00E1dk\u016f"
    }, {
      "PIVOT_HEADER.NAMED_LEVEL", "\u00FArove\u0148 {0}"
    }, {
      "FONTPANE.TEXT_COLOR", "Barva textu"
    }, {
      "SPREADTABLE.NULL_CELL_ROW", "{0} hodnota bu\u0148ky null"
    }, {
      "MINUTE", "Minuta"
    }, {
      "fontchooser", "v\u00FDb\u011Br p\u00EDsma"
    }, {
      "CANCEL_EDIT", "Zru\u0161it \u00FApravy"
    }, {
      "DECREMENT", "\u00DAbytek"
    }, {
      "FONTPANE.JUSTIFY_BOTTOM", "Svisl\u00E9 zarovn\u00E1n\u00ED dol\u016F"
    }, {
      "FONTPANE.BOLD", "\u0158ez p\u00EDsma tu\u010Dn\u011B"
    }, {
      "PIVOT_HEADER.IS_DRILLABLE", "{0} lze proch\u00E1zet"
    }, {
      "FONTPANE.BACKGROUND_COLOR", "Barva pozad\u00ED"
    }, {
      "SPREADTABLE.COLUMN", "Sloupec {0}"
    }, {
      "SELECT_ALL", "Vybrat v\u0161e"
    }, {
      "FONTPANE.SUBSCRIPT", "Styl p\u00EDsma index"
    }, {
      "DAY_OF_WEEK", "Den v t\u00Fddnu"
    }, {
      "ZONE_OFFSET", "\u010Casov\u00E9 p\u00E1smo"
    }, {
      "FONTPANE.JUSTIFY_LEFT", "Vodorovn\u00E9 zarovn\u00E1n\u00ED vlevo"
    }, {
      "COLUMN_PIVOT_HEADER.GRID", "data a polo\u017Eky osy x"
    }, {
      "COMMIT_EDIT", "Potvrdit \u00FApravy"
    }, {
      "COLORPALETTE.TOOLTIP", "Hodnota \u010Derven\u00E9 {0,number,integer}, hodnota zelen\u00E9 {1,number,integer}, hodnota modr\u00E9 {2,number,integer}"
    }, {
      "dateeditor", "editor data a \u010Dasu"
    }, {
      "NAVIGATE_LEFT", "Navigovat vlevo"
    }, {
      "DAY_OF_MONTH", "Den"
    }, {
      "UNKNOWN", "Nezn\u00E1m\u00FD"
    }, {
      "FONTPANE.SUPERSCRIPT", "Styl p\u00EDsma horn\u00ED index"
    }, {
      "HOUR_OF_DAY", "Hodina"
    }, {
      "PIVOT_GRID", "datov\u00E1 tabulka"
    }, {
      "DTREEITEM_LEVEL_LABEL", "\u00DArove\u0148 {0} {1}"
    }, {
      "ROW_PIVOT_HEADER.GRID", "data a polo\u017Eky osy y"
    }, {
      "ACTIVATE", "Aktivovat"
    }
  };
}
