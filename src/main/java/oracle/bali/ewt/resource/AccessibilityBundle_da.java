/*
 * Supplies the da-locale accessibility texts, which getBundle finds through the _da suffix and
 * serves from the key/value rows returned by getContents. ListResourceBundle turns those rows into
 * a map on the first lookup, and a key not present here falls through to the parent bundle.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Carries no instance state; all of its data lives in the static table.
 */
public class AccessibilityBundle_da extends ListResourceBundle 
{

  /**
   * Needs to remain public with no parameters so that getBundle can create the bundle
   * reflectively.
   */
  public AccessibilityBundle_da()
  {
  }

  /**
   * Hands ListResourceBundle the static table as it is; the table is read when the first key is
   * looked up, not at construction.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Texts here use letters such as å and ø directly rather than escapes, so the file must be
   * compiled with the encoding it was saved in, or those letters are misread. A slot may sit in a
   * different place than in other locales, as in "{0} Farve", but each index keeps the caller's
   * meaning. For example, BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW formatted with "B2", 3, 4
   * gives "B2 fylder 3 kolonner og 4 rækker". The comma after the last row is allowed by array
   * initializer syntax and adds no empty row.
   */
  static final Object[][] contents = {
    {"COLLAPSE", "Formindsk"}, 
    {"SPREADTABLE.NULL_CELL_BOTH", "{0} {1} celleværdi NULL"}, 
    {"GRID_IMAGE", "Billede"}, 
    {"SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} Celleværdi {1}"}, 
    {"FONTPANE.JUSTIFY_END", "Slut vandret justering"}, 
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} fylder {1} kolonner og {2} rækker"}, 
    {"COLORCHOICE.ACCESSIBLE_NAME", "Farvevælger"}, 
    {"MONTH", "Måned"}, 
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} fylder {1} kolonner og {2} række"}, 
    {"FONTPANE.BORDER_COLOR", "Rammefarve"}, 
    {"FONTPANE.JUSTIFY_MIDDLE", "Justering lodret midtpå"}, 
    {"FONTPANE.JUSTIFY_START", "Start vandret justering"}, 
    {"FONTPANE.JUSTIFY_CENTER", "Justering vandret centreret"}, 
    {"groupbox", "gruppeboks"}, 
    {"SECOND", "Sekund"}, 
    {"PIVOT_GRID.COLUMN_HEADER", "vandret selektor for datagitter"},
    {"YEAR", "År"},
    {"TOGGLE_SELECTED", "Slå Valgt til/fra"},
    {"COLORCHOICE.FULL_ACCESSIBLE_NAME", "{0} Farve"},
    {"TOGGLE_DROP_DOWN", "Slå rulleliste til/fra"},
    {"BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} fylder {1} kolonne og {2} række"},
    {"INCREMENT", "Forøg"},
    {"FONTPANE.JUSTIFY_FULL", "Fuld justering"},
    {"COLUMN_PIVOT_HEADER.HEADER", "selektor for x-akseniveau"},
    {"HEADER.ROW", "{0} Rækkeoverskrift"},
    {"spinbox", "skalafelt"},
    {"HEADER.COLUMN", "{0} Kolonneoverskrift"},
    {"PIVOT_HEADER.IS_COLLAPSABLE", "{0} kan skjules"},
    {"DRILL", "Bor"},
    {"statusbar", "statuslinje"},
    {"NAVIGATE_RIGHT", "Navigér til højre"},
    {"FONTPANE.ITALIC", "Typografi - Kursiv"},
    {"MILLISECOND", "Millisekund"}, 
    {"TOGGLE_EXPAND", "Slå Udvid til/fra"},
    {"SPREADTABLE.FULL_CELL_NAME", "{0} {1} Celleværdi {2}"}, 
    {"PIVOT_GRID.ROW_HEADER", "lodret selektor for datagitter"}, 
    {"FONTPANE.UNDERLINE", "Typografi - Understreget"}, 
    {"SPREADTABLE.ROW", "Række {0}"}, 
    {"FONTPANE.JUSTIFY_TOP", "Justering lodret øverst"}, 
    {"EDIT", "Redigér"}, 
    {"AM_PM", "AM/PM"}, 
    {"PIVOT_GRID.GRID", "datagitter"}, 
    {"DTREEITEM_LEVEL_TYPE_LABEL", "Niveau {0} {1} {2}"}, 
    {"COLUMN_PIVOT_HEADER", "x-aksetabel"}, 
    {"SPREADTABLE.ROWONLY_CELL_NAME", "{0} Celleværdi {1}"}, 
    {"COLORPALETTE.NO_COLOR", "Ingen farve"}, 
    {"ROW_PIVOT_HEADER", "y-aksetabel"},
    {"SPREADTABLE.NULL_CELL_COLUMN", "{0} celleværdi NULL"}, 
    {"FONTPANE.STRIKETHRU", "Typografi - Gennemstreget"}, 
    {"ROW_PIVOT_HEADER.HEADER", "selektor for y-akseniveau"}, 
    {"FONTPANE.JUSTIFY_RIGHT", "Justering vandret til højre"}, 
    {"BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} fylder {1} kolonne og {2} rækker"}, 
    {"PIVOT_HEADER.NAMED_LEVEL", "niveau {0}"}, 
    {"FONTPANE.TEXT_COLOR", "Tekstfarve"}, 
    {"SPREADTABLE.NULL_CELL_ROW", "{0} celleværdi NULL"}, 
    {"MINUTE", "Minut"}, 
    {"fontchooser", "skrifttypevælger"}, 
    {"CANCEL_EDIT", "Annullér Redigér"}, 
    {"DECREMENT", "Formindsk"}, 
    {"FONTPANE.JUSTIFY_BOTTOM", "Justering lodret nederst"}, 
    {"FONTPANE.BOLD", "Typografi - Fed"}, 
    {"PIVOT_HEADER.IS_DRILLABLE", "{0} kan bores"}, 
    {"FONTPANE.BACKGROUND_COLOR", "Baggrundsfarve"}, 
    {"SPREADTABLE.COLUMN", "Kolonne {0}"},
    {"SELECT_ALL", "Vælg alle"},  
    {"FONTPANE.SUBSCRIPT", "Typografi - Sænket skrift"},
    {"DAY_OF_WEEK", "Ugedag"},
    {"ZONE_OFFSET", "Tidszone"},
    {"FONTPANE.JUSTIFY_LEFT", "Justering vandret til venstre"},
    {"COLUMN_PIVOT_HEADER.GRID", "datamærker og elementer for x-akse"},
    {"COMMIT_EDIT", "Bekræft Redigér"},
    {"COLORPALETTE.TOOLTIP", "Rød værdi {0,number,integer} Grøn værdi {1,number,integer} Blå værdi {2,number,integer}"},
    {"dateeditor", "dato/tid-editor"},
    {"NAVIGATE_LEFT", "Navigér til venstre"},
    {"DAY_OF_MONTH", "Dag"},
    {"UNKNOWN", "Ukendt"},
    {"FONTPANE.SUPERSCRIPT", "Typografi - Hævet skrift"},
    {"HOUR_OF_DAY", "Time"},
    {"PIVOT_GRID", "datatabel"},
    {"DTREEITEM_LEVEL_LABEL", "Niveau {0} {1}"},
    {"ROW_PIVOT_HEADER.GRID", "datamærker og elementer for y-akse"},
    {"ACTIVATE", "Aktivér"},
  };
}
