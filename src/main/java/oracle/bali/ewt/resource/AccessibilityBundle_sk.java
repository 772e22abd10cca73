/*
 * Supplies the Slovak accessibility texts as a table of key and value pairs for the
 * ListResourceBundle machinery. ResourceBundle.getBundle picks this class for a Slovak locale
 * through the _sk suffix, and a key missing here is looked up in the parent bundle of the chain.
 * Values containing {n} markers are MessageFormat patterns whose arguments the caller supplies in
 * index order. The other values are plain labels and role names.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Keeps no state of its own. ListResourceBundle builds its key map from getContents the first time
 * a key or the key set is requested, then answers every later lookup from that map.
 */
public class AccessibilityBundle_sk extends ListResourceBundle
{
  /**
   * Returns the static table itself, not a copy. ListResourceBundle reads it once while building
   * its map.
   */
  public Object[][] getContents()
  {
    // If a key appeared twice, the later pair would overwrite the earlier one when the map is
    // built.
    return contents;
  }

  static final Object[][] contents = 
  {
    {
        "SPREADTABLE.NULL_CELL_BOTH",
        "Hodnota bunky {0} {1} je nulov\u00e1"
    },
    {
        "SPREADTABLE.NULL_CELL_COLUMN",
        "Hodnota bunky {0} je nulov\u00e1"
    },
    {
        "SPREADTABLE.NULL_CELL_ROW",
        "Hodnota bunky {0} je nulov\u00e1"
    },
    {
        "SPREADTABLE.FULL_CELL_NAME",
        "Hodnota bunky {0} {1} je {2}"
    },
    {
        "SPREADTABLE.COLUMNONLY_CELL_NAME",
        "Hodnota bunky {0} je {1}"
    },
    {
        "SPREADTABLE.ROWONLY_CELL_NAME",
        "Hodnota bunky {0} je {1}"
    },
    { "SPREADTABLE.ROW", "Riadok {0}"},
    {
        "SPREADTABLE.COLUMN", "St\u013apec {0}"
    },
    {
        "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",
        "{0} pokr\u00fdva {1} st\u013apec a {2} riadok"
    },
    {
        "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",
        "{0} pokr\u00fdva {1} st\u013apec a {2} riadkov"
    },
    {
        "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",
        "{0} pokr\u00fdva {1} st\u013apcov a {2} riadok"
    },
    {
        "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",
        "{0} pokr\u00fdva {1} st\u013apcov a {2} riadkov"},
    {
        "HEADER.ROW", "Hlavi\u010dka riadka {0}", 
    },
    {
        "HEADER.COLUMN", "Hlavi\u010dka st\u013apca {0}"
    },
    {
      "YEAR", "Rok"
    },
    {
      "MONTH", "Mesiac"
    },
    {
      "DAY_OF_MONTH", "De\u0148"
    },
    {
      "DAY_OF_WEEK", "De\u0148 v t\u00fd\u017edni"
    },
    {
      "HOUR_OF_DAY", "Hodina"
    },
    {
      "MINUTE", "Min\u00fata"
    },
    {
      "SECOND", "Sekunda"
    },
    {
      "MILLISECOND", "Milisekunda"
    },
    {
      "AM_PM", "AM/PM"
    },
    {
      "UNKNOWN", "Nezn\u00e1my"
    },
    {
      "INCREMENT", "Inkrement"
    },
    {
      "DECREMENT", "Dekrement"
    },
    {
      "EDIT", "\u00dapravy"
    },
    {
      "SELECT_ALL", "Vybra\u0165 v\u0161etko"
    },
    {
      "ZONE_OFFSET", "\u010casov\u00e9 p\u00e1smo"
    },
    {
      "TOGGLE_EXPAND", "Roz\u0161\u00edri\u0165/z\u00fa\u017ei\u0165"
    },
    {
      "TOGGLE_DROP_DOWN", "Rozbali\u0165/zbali\u0165"
    },
    {
      "TOGGLE_SELECTED", "V\u00fdber/zru\u0161i\u0165 v\u00fdber"
    },
    {
      "COMMIT_EDIT", "Potvrdi\u0165 \u00fapravy"
    },
    {
      "CANCEL_EDIT", "Zru\u0161i\u0165 \u00fapravy"
    },
    {
      "ACTIVATE", "Aktivova\u0165"
    },
    {
      "NAVIGATE_LEFT", "Navig\u00e1cia do\u013eava"
    },
    {
      "NAVIGATE_RIGHT", "Navig\u00e1cia doprava"
    },
    {
      "COLLAPSE", "Zbali\u0165"
    },
    {
      "DRILL", "Funkcia drill"
    },
    {
      "COLORPALETTE.NO_COLOR", "\u017diadna farba"
    },
    {
      "COLORPALETTE.TOOLTIP", "\u010cerven\u00e1 hodnota {0,number,integer} Zelen\u00e1 hodnota {1,number,integer} Modr\u00e1 hodnota {2,number,integer}"
    },
    {
      "GRID_IMAGE", "Obraz"
    },
    {
      "COLORCHOICE.ACCESSIBLE_NAME", "V\u00fdber farieb"
    },
    {
      "COLORCHOICE.FULL_ACCESSIBLE_NAME",
      "Farba pre {0}"
    },
    {
      "FONTPANE.TEXT_COLOR", "Farba textu"
    },
    {
      "FONTPANE.BACKGROUND_COLOR", "Farba pozadia"
    },
    {
      "FONTPANE.BORDER_COLOR", "Farba or\u00e1movania"
    },
    {
      "FONTPANE.ITALIC", "\u0160t\u00fdl kurz\u00edva"
    },
    {
      "FONTPANE.BOLD", "\u0160t\u00fdl tu\u010dn\u00e9"
    },
    {
      "FONTPANE.UNDERLINE", "\u0160t\u00fdl pod\u010diarknut\u00e9"
    },
    {
      "FONTPANE.STRIKETHRU", "\u0160t\u00fdl pre\u010diarknut\u00e9"
    },
    {
      "FONTPANE.SUBSCRIPT", "\u0160t\u00fdl doln\u00fd index"
    },
    {
      "FONTPANE.SUPERSCRIPT", "\u0160t\u00fdl horn\u00fd index"
    },
    {
      "FONTPANE.JUSTIFY_CENTER", "Zarovnanie na stred vodorovne"
    },
    {
      "FONTPANE.JUSTIFY_LEFT", "Zarovnanie na\u013eavo vodorovne"
    },
    {
      "FONTPANE.JUSTIFY_RIGHT", "Zarovnanie napravo vodorovne"
    },
    {
      "FONTPANE.JUSTIFY_START", "Za\u010diatok vodorovn\u00e9ho zarovnania"
    },
    {
      "FONTPANE.JUSTIFY_END", "Koniec vodorovn\u00e9ho zarovnania"
    },
    {
      "FONTPANE.JUSTIFY_FULL", "Pln\u00e9 zarovnanie"
    },
    {
      "FONTPANE.JUSTIFY_TOP", "Zarovnanie nahor zvislo"
    },
    {
      "FONTPANE.JUSTIFY_MIDDLE", "Zarovnanie na stred zvislo"
    },
    {
      "FONTPANE.JUSTIFY_BOTTOM", "Zarovnanie nadol zvislo"
    },
    {
      "PIVOT_GRID.GRID", "d\u00e1tov\u00e1 mrie\u017eka"
    },
    {
      "PIVOT_GRID.ROW_HEADER", "vertik\u00e1lny selektor pre d\u00e1tov\u00fa mrie\u017eku"
    },
    {
      "PIVOT_GRID.COLUMN_HEADER", "horizont\u00e1lny selektor pre d\u00e1tov\u00fa mrie\u017eku"
    },
    {
      "PIVOT_HEADER.NAMED_LEVEL", "\u00farove\u0148 {0}"
    },
    {
      "PIVOT_GRID", "d\u00e1tov\u00e1 tabu\u013eka"
    },
    {
      "ROW_PIVOT_HEADER", "tabu\u013eka osi y"
    },
    {
      "ROW_PIVOT_HEADER.HEADER", "selektor \u00farovne osi y"
    },
    {
      "ROW_PIVOT_HEADER.GRID", "body a polo\u017eky d\u00e1t osi y"
    },
    {
      "COLUMN_PIVOT_HEADER", "tabu\u013eka osi x"
    },
    {
      "COLUMN_PIVOT_HEADER.HEADER", "selektor \u00farovne osi x"
    },
    {
      "COLUMN_PIVOT_HEADER.GRID", "body a polo\u017eky d\u00e1t osi x"
    },
    {
      "PIVOT_HEADER.IS_DRILLABLE", "na {0} mo\u017eno pou\u017ei\u0165 drill"
    },
    {
      "PIVOT_HEADER.IS_COLLAPSABLE", "{0} mo\u017eno zbali\u0165"
    },
    {
      "DTREEITEM_LEVEL_LABEL", "\u00darove\u0148 {0} {1}"
    },
    {
      "DTREEITEM_LEVEL_TYPE_LABEL",
      "\u00darove\u0148 {0} {1} {2}"
    },
    {
      "groupbox", "skupinov\u00fd r\u00e1m\u010dek"
    },
    {
      "spinbox", "spinbox"
    },
    {
      "statusbar", "stavov\u00fd p\u00e1s"
    },
    {
      "fontchooser", "v\u00fdber p\u00edsem"
    },
    {
      "dateeditor", "editor d\u00e1tumu a \u010dasu"
    }
  };
}
