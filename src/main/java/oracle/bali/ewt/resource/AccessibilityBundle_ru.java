/*
 * Supplies a fixed table of Russian-locale accessibility text keyed by identifiers such as
 * COLLAPSE, SPREADTABLE.ROW or FONTPANE.BOLD. The class passes the table to the ListResourceBundle
 * machinery through getContents. After that, a lookup by key returns the stored string. Many
 * values are java.text.MessageFormat patterns with numbered arguments such as {0} or
 * {2,number,integer}, so whoever formats a key must supply as many arguments as its pattern uses,
 * in the same order. Nothing changes after class initialization, because the table is a static
 * constant built once.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches the _ru suffix against the requested locale, so this class is
 * chosen for Russian. Its keys take precedence over a less specific bundle with the same base
 * name, and a key not found here is searched in that parent chain. Lookup is an exact,
 * case-sensitive string match. So "groupbox", "spinbox", "statusbar", "fontchooser" and
 * "dateeditor" must be asked for in lower case, while every other key is upper case, often with a
 * dotted component prefix.
 */
public class AccessibilityBundle_ru extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it first needs a key and loads the returned pairs into its
   * own lookup. That is why each row must be a two-element array with a String key first and the
   * value second. The table is read as a whole rather than per key, so a new entry only has to be
   * added as one more row in _sContents.
   */
  public Object[][] getContents()
  {
    // Returns the static field itself rather than a copy. Every instance of this bundle therefore
    // reads the same single table.
    return _sContents;
  }
  /**
   * Each row is a key/value pair, and the comment above a row only repeats its key. Some of those
   * comments differ in case or spelling from the key (dtreeitem.level.label sits above
   * DTREEITEM_LEVEL_LABEL), so go by the quoted string. COLORPALETTE.TOOLTIP is two literals
   * joined by +, which forms one compile-time constant. The trailing space of the first literal
   * separates its second and third clauses. Formatting it with 255, 128 and 0 fills {0}, {1} and
   * {2} as plain integers. Apostrophe-quoted values carry no arguments, and MessageFormat treats a
   * single quote as the start of literal text, so adding an argument there requires doubling the
   * quotes.
   */
  static final Object[][] _sContents =
  {

      // COLLAPSE
      {"COLLAPSE", "\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c"},
      
      // SPREADTABLE.NULL_CELL_BOTH
      {"SPREADTABLE.NULL_CELL_BOTH", "{0} {1} \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u043e"},
      
      // GRID_IMAGE
      {"GRID_IMAGE", "\u0418\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435"},
      
      // SPREADTABLE.COLUMNONLY_CELL_NAME
      {"SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} \u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 {1}"},
      // FONTPANE.JUSTIFY_END
      {"FONTPANE.JUSTIFY_END", "\u041a\u043e\u043d\u0435\u0446 \u0432\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u044f \u043f\u043e \u0433\u043e\u0440\u0438\u0437\u043e\u043d\u0442\u0430\u043b\u0438"},
      // BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW
      {"BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0435\u0442 {1} \u0441\u0442\u043e\u043b\u0431\u0446\u043e\u0432 \u0438 {2} \u0441\u0442\u0440\u043e\u043a"},
      // COLORCHOICE.ACCESSIBLE_NAME
      {"COLORCHOICE.ACCESSIBLE_NAME", "\u0412\u044b\u0431\u043e\u0440 \u0446\u0432\u0435\u0442\u0430"},
      // MONTH
      {"MONTH", "\u041c\u0435\u0441\u044f\u0446"},
      // BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW
      {"BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0435\u0442 {1} \u0441\u0442\u043e\u043b\u0431\u0446\u043e\u0432 \u0438 {2} \u0441\u0442\u0440\u043e\u043a\u0443"},
      // FONTPANE.BORDER_COLOR
      {"FONTPANE.BORDER_COLOR", "\u0426\u0432\u0435\u0442 \u0433\u0440\u0430\u043d\u0438\u0446\u044b"},
      // FONTPANE.JUSTIFY_MIDDLE
      {"FONTPANE.JUSTIFY_MIDDLE", "\u0412\u0435\u0440\u0442\u0438\u043a\u0430\u043b\u044c\u043d\u043e\u0435 \u0432\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u0446\u0435\u043d\u0442\u0440\u0443"},
      // FONTPANE.JUSTIFY_START
      {"FONTPANE.JUSTIFY_START", "\u041d\u0430\u0447\u0430\u043b\u043e \u0432\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u044f \u043f\u043e \u0433\u043e\u0440\u0438\u0437\u043e\u043d\u0442\u0430\u043b\u0438"},
      // FONTPANE.JUSTIFY_CENTER
      {"FONTPANE.JUSTIFY_CENTER", "\u0413\u043e\u0440\u0438\u0437\u043e\u043d\u0442\u0430\u043b\u044c\u043d\u043e\u0435 \u0432\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u0446\u0435\u043d\u0442\u0440\u0443"},
      // groupbox
      {"groupbox", "\u0433\u0440\u0443\u043f\u043f\u043e\u0432\u043e\u0439 \u0431\u043b\u043e\u043a"},
      // SECOND
      {"SECOND", "\u0421\u0435\u043a\u0443\u043d\u0434\u0430"},
      // PIVOT_GRID.COLUMN_HEADER
      {"PIVOT_GRID.COLUMN_HEADER", "\u0441\u0435\u043b\u0435\u043a\u0442\u043e\u0440 \u043f\u043e \u0433\u043e\u0440\u0438\u0437\u043e\u043d\u0442\u0430\u043b\u0438 \u0434\u043b\u044f \u0440\u0435\u0448\u0435\u0442\u043a\u0438 \u0434\u0430\u043d\u043d\u044b\u0445"},
      // YEAR
      {"YEAR", "\u0413\u043e\u0434"},
      // TOGGLE_SELECTED
      {"TOGGLE_SELECTED", "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u043e\u0435"},
      // COLORCHOICE.FULL_ACCESSIBLE_NAME
      {"COLORCHOICE.FULL_ACCESSIBLE_NAME", "{0} \u0446\u0432\u0435\u0442"},
      // TOGGLE_DROP_DOWN
      {"TOGGLE_DROP_DOWN", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c/\u0437\u0430\u043a\u0440\u044b\u0442\u044c \u043a\u043e\u043c\u0431\u0438\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a"},
      // BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW
      {"BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0435\u0442 {1} \u0441\u0442\u043e\u043b\u0431\u0435\u0446 \u0438 {2} \u0441\u0442\u0440\u043e\u043a\u0443"},
      // INCREMENT
      {"INCREMENT", "\u041f\u0440\u0438\u0440\u0430\u0449\u0435\u043d\u0438\u0435"},
      // FONTPANE.JUSTIFY_FULL
      {"FONTPANE.JUSTIFY_FULL", "\u041f\u043e\u043b\u043d\u043e\u0435 \u0432\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435"},
      // COLUMN_PIVOT_HEADER.HEADER
      {"COLUMN_PIVOT_HEADER.HEADER", "\u0441\u0435\u043b\u0435\u043a\u0442\u043e\u0440 \u0443\u0440\u043e\u0432\u043d\u044f \u043e\u0441\u0438 x"},
      // HEADER.ROW
      {"HEADER.ROW", "{0} \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a \u0441\u0442\u0440\u043e\u043a\u0438"},
      {"spinbox", "\u043e\u043a\u043d\u043e \u043f\u0440\u043e\u043a\u0440\u0443\u0442\u043a\u0438"},
      // HEADER.COLUMN
      {"HEADER.COLUMN", "{0} \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a \u0441\u0442\u043e\u043b\u0431\u0446\u0430"},
      // PIVOT_HEADER.IS_COLLAPSABLE
      {"PIVOT_HEADER.IS_COLLAPSABLE", "{0} \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u0441\u0432\u0435\u0440\u043d\u0443\u0442"},
      // DRILL
      {"DRILL", "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0438\u0435\u0440\u0430\u0440\u0445\u0438\u0438"},
      // STATUSBAR
      {"statusbar", "\u0441\u0442\u0440\u043e\u043a\u0430 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u044f"},
      // NAVIGATE_RIGHT
      {"NAVIGATE_RIGHT", "\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u0432\u043f\u0440\u0430\u0432\u043e"},
      // FONTPANE.ITALIC
      {"FONTPANE.ITALIC", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u041a\u0443\u0440\u0441\u0438\u0432'"},
      // MILLISECOND
      {"MILLISECOND", "\u041c\u0438\u043b\u043b\u0438\u0441\u0435\u043a\u0443\u043d\u0434\u044b"},
      // TOGGLE_EXPAND
      {"TOGGLE_EXPAND", "\u0420\u0430\u0437\u0432\u0435\u0440\u043d\u0443\u0442\u044c/\u0441\u0432\u0435\u0440\u043d\u0443\u0442\u044c"},
      // SPREADTABLE.FULL_CELL_NAME
      {"SPREADTABLE.FULL_CELL_NAME", "{0} {1} \u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 {2}"},
      // PIVOT_GRID.ROW_HEADER
      {"PIVOT_GRID.ROW_HEADER", "\u0441\u0435\u043b\u0435\u043a\u0442\u043e\u0440 \u043f\u043e \u0432\u0435\u0440\u0442\u0438\u043a\u0430\u043b\u0438 \u0434\u043b\u044f \u0440\u0435\u0448\u0435\u0442\u043a\u0438 \u0434\u0430\u043d\u043d\u044b\u0445"},
      // FONTPANE.UNDERLINE
      {"FONTPANE.UNDERLINE", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u041f\u043e\u0434\u0447\u0435\u0440\u043a\u043d\u0443\u0442\u044b\u0439'"},
      // SPREADTABLE.ROW
      {"SPREADTABLE.ROW", "\u0421\u0442\u0440\u043e\u043a\u0430 {0}"},
      // FONTPANE.JUSTIFY_TOP
      {"FONTPANE.JUSTIFY_TOP", "\u0412\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u0432\u0435\u0440\u0445\u043d\u0435\u043c\u0443 \u043a\u0440\u0430\u044e"},
      // EDIT
      {"EDIT", "\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c"},
      // AM_PM
      {"AM_PM", "AM/PM"},
      // PIVOT_GRID.GRID
      {"PIVOT_GRID.GRID", "\u0440\u0435\u0448\u0435\u0442\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445"},
      // dtreeitem.level_type.label
      {"DTREEITEM_LEVEL_TYPE_LABEL", "\u0423\u0440\u043e\u0432\u0435\u043d\u044c {0} {1} {2}"},
      // COLUMN_PIVOT_HEADER
      {"COLUMN_PIVOT_HEADER", "\u0442\u0430\u0431\u043b\u0438\u0446\u0430 \u043d\u0430 \u043e\u0441\u0438 x"},
      // SPREADTABLE.ROWONLY_CELL_NAME
      {"SPREADTABLE.ROWONLY_CELL_NAME", "{0} \u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 {1}"},
      // COLORPALETTE.NO_COLOR
      {"COLORPALETTE.NO_COLOR", "\u0426\u0432\u0435\u0442 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442"},
      // ROW_PIVOT_HEADER
      {"ROW_PIVOT_HEADER", "\u0442\u0430\u0431\u043b\u0438\u0446\u0430 \u043d\u0430 \u043e\u0441\u0438 y"},
      // SPREADTABLE.NULL_CELL_COLUMN
      {"SPREADTABLE.NULL_CELL_COLUMN", "{0} \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u043e"},
      // FONTPANE.STRIKETHRU
      {"FONTPANE.STRIKETHRU", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u041f\u0435\u0440\u0435\u0447\u0435\u0440\u043a\u043d\u0443\u0442\u044b\u0439'"},
      // ROW_PIVOT_HEADER.HEADER
      {"ROW_PIVOT_HEADER.HEADER", "\u0441\u0435\u043b\u0435\u043a\u0442\u043e\u0440 \u0443\u0440\u043e\u0432\u043d\u044f \u043e\u0441\u0438 y"},
      // FONTPANE.JUSTIFY_RIGHT
      {"FONTPANE.JUSTIFY_RIGHT", "\u0412\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u043f\u0440\u0430\u0432\u043e\u043c\u0443 \u043a\u0440\u0430\u044e"},
      // BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW
      {"BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} \u043e\u0445\u0432\u0430\u0442\u044b\u0432\u0430\u0435\u0442 {1} \u0441\u0442\u043e\u043b\u0431\u0435\u0446 \u0438 {2} \u0441\u0442\u0440\u043e\u043a"},
      // PIVOT_HEADER.NAMED_LEVEL
      {"PIVOT_HEADER.NAMED_LEVEL", "\u0443\u0440\u043e\u0432\u0435\u043d\u044c {0}"},
      // FONTPANE.TEXT_COLOR
      {"FONTPANE.TEXT_COLOR", "\u0426\u0432\u0435\u0442 \u0442\u0435\u043a\u0441\u0442\u0430"},
      // SPREADTABLE.NULL_CELL_ROW
      {"SPREADTABLE.NULL_CELL_ROW", "{0} \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u044f\u0447\u0435\u0439\u043a\u0438 \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u043e"},
      // MINUTE
      {"MINUTE", "\u041c\u0438\u043d\u0443\u0442\u044b"},
      // FONTCHOOSER
      {"fontchooser", "\u0432\u044b\u0431\u043e\u0440 \u0448\u0440\u0438\u0444\u0442\u0430"},
      // CANCEL_EDIT
      {"CANCEL_EDIT", "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u0430\u0432\u043a\u0443"},
      // DECREMENT
      {"DECREMENT", "\u0414\u0435\u043a\u0440\u0435\u043c\u0435\u043d\u0442"},
      // FONTPANE.JUSTIFY_BOTTOM
      {"FONTPANE.JUSTIFY_BOTTOM", "\u0412\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u043d\u0438\u0436\u043d\u0435\u043c\u0443 \u043a\u0440\u0430\u044e"},
      // FONTPANE.BOLD
      {"FONTPANE.BOLD", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u041f\u043e\u043b\u0443\u0436\u0438\u0440\u043d\u044b\u0439'"},
      // PIVOT_HEADER.IS_DRILLABLE
      {"PIVOT_HEADER.IS_DRILLABLE", "{0} \u0434\u043e\u043f\u0443\u0441\u043a\u0430\u0435\u0442 \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u044b"},
      // FONTPANE.BACKGROUND_COLOR
      {"FONTPANE.BACKGROUND_COLOR", "\u0426\u0432\u0435\u0442 \u0444\u043e\u043d\u0430"},
      // SPREADTABLE.COLUMN
      {"SPREADTABLE.COLUMN", "\u0421\u0442\u043e\u043b\u0431\u0435\u0446 {0}"},
      // SELECT_ALL
      {"SELECT_ALL", "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0432\u0441\u0435"},
      // FONTPANE.SUBSCRIPT
      {"FONTPANE.SUBSCRIPT", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u041d\u0438\u0436\u043d\u0438\u0439 \u0438\u043d\u0434\u0435\u043a\u0441'"},
      // DAY_OF_WEEK
      {"DAY_OF_WEEK", "\u0414\u0435\u043d\u044c \u043d\u0435\u0434\u0435\u043b\u0438"},
      // ZONE_OFFSET
      {"ZONE_OFFSET", "\u0427\u0430\u0441\u043e\u0432\u043e\u0439 \u043f\u043e\u044f\u0441"},
      // FONTPANE.JUSTIFY_LEFT
      {"FONTPANE.JUSTIFY_LEFT", "\u0412\u044b\u0440\u0430\u0432\u043d\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e \u043b\u0435\u0432\u043e\u043c\u0443 \u043a\u0440\u0430\u044e"},
      // COLUMN_PIVOT_HEADER.GRID
      {"COLUMN_PIVOT_HEADER.GRID", "\u0442\u043e\u0447\u043a\u0438 \u0434\u0430\u043d\u043d\u044b\u0445 \u0438 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u043e\u0441\u0438 x"},
      // COMMIT_EDIT
      {"COMMIT_EDIT", "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u043f\u0440\u0430\u0432\u043a\u0443"},
      // COLORPALETTE.TOOLTIP
      {"COLORPALETTE.TOOLTIP","\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0440\u0430\u0441\u043d\u043e\u0433\u043e {0,number,integer} \u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0437\u0435\u043b\u0435\u043d\u043e\u0433\u043e {1,number,integer} " + 
                                                       "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0441\u0438\u043d\u0435\u0433\u043e {2,number,integer}"},
      // Date time editor
      {"dateeditor", "\u0440\u0435\u0434\u0430\u043a\u0442\u043e\u0440 \u0434\u0430\u0442\u044b \u0438 \u0432\u0440\u0435\u043c\u0435\u043d\u0438"},
      // NAVIGATE_LEFT
      {"NAVIGATE_LEFT", "\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u0432\u043b\u0435\u0432\u043e"},
      // DAY_OF_MONTH
      {"DAY_OF_MONTH", "\u0414\u0435\u043d\u044c"},
      // UNKNOWN
      {"UNKNOWN", "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d."},
      // fontpane.superscript
      {"FONTPANE.SUPERSCRIPT", "\u041d\u0430\u0447\u0435\u0440\u0442\u0430\u043d\u0438\u0435 '\u0412\u0435\u0440\u0445\u043d\u0438\u0439 \u0438\u043d\u0434\u0435\u043a\u0441'"},
      // HOUR_OF_DAY
      {"HOUR_OF_DAY", "\u0427\u0430\u0441\u044b"},
      // PIVOT_GRID
      {"PIVOT_GRID", "\u0442\u0430\u0431\u043b\u0438\u0446\u0430 \u0434\u0430\u043d\u043d\u044b\u0445"},
      // dtreeitem.level.label
      {"DTREEITEM_LEVEL_LABEL", "\u0423\u0440\u043e\u0432\u0435\u043d\u044c {0} {1}"},
      // ROW_PIVOT_HEADER.GRID
      {"ROW_PIVOT_HEADER.GRID", "\u0442\u043e\u0447\u043a\u0438 \u0434\u0430\u043d\u043d\u044b\u0445 \u0438 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u043e\u0441\u0438 y"},
      // ACTIVATE
      {"ACTIVATE", "\u0410\u043a\u0442\u0438\u0432\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u0442\u044c"},
  };

}
