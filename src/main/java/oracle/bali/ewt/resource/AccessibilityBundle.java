/*
 * Supplies the default English text for the accessible names, descriptions and action labels of
 * the toolkit's widgets, keyed by string IDs such as "SPREADTABLE.ROW" or "spinbox".
 * ResourceBundle lookup uses it as the base bundle: a locale-specific subclass such as the Arabic
 * one is tried first, and any key that subclass lacks falls back to the value here. Values holding
 * {n} markers are MessageFormat patterns whose arguments the caller supplies, so each key's
 * argument count and order must match what its callers pass.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Key lookup is exact and case-sensitive, so lower-case keys like "statusbar" and dotted
 * upper-case keys like "FONTPANE.BOLD" must be spelled the same in callers and in every localized
 * subclass. Plurals are chosen by the caller picking a key, not by the pattern: for a cell
 * covering three columns and one row the caller picks BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW, and
 * formatting it with "B2", 3, 1 yields "B2 spans 3 columns and 1 row". In COLORPALETTE.TOOLTIP the
 * integer style turns 255, 128, 0 into "Red value 255 Green value 128 Blue value 0" and rounds a
 * fractional 12.7 to 13.
 */
public class AccessibilityBundle extends ListResourceBundle {
    // caution:  likely length of messages for nationalization: be careful with using {0} or other in text. 
    // may require {1}before {0} in some languages 
    static final Object[][] contents = {
        { "SECOND",                                 "Second" },
        { "MILLISECOND",                            "Millisecond" },
        { "AM_PM",                                  "AM/PM" },
        { "MINUTE",                                 "Minute" },
        { "HOUR_OF_DAY",                            "Hour" },
        { "DAY_OF_MONTH",                           "Day" },      
        { "DAY_OF_WEEK",                            "Day Of Week" },
        { "MONTH",                                  "Month" },
        { "YEAR",                                   "Year" },
        { "ZONE_OFFSET",                            "Time Zone" },
        
        { "CANCEL_EDIT",                             "Cancel Edit"},
        { "COMMIT_EDIT",                             "Commit Edit"},
        
        { "ACTIVATE",                             "Activate"},

        { "SPREADTABLE.ROW",                          "Row {0}"},
        { "SPREADTABLE.COLUMN",                       "Column {0}"},
        { "SPREADTABLE.FULL_CELL_NAME",               "{0} {1} Cell value {2}"},               
        { "SPREADTABLE.ROWONLY_CELL_NAME",            "{0} Cell value {1}"},
        { "SPREADTABLE.COLUMNONLY_CELL_NAME",         "{0} Cell value {1}"},
        { "SPREADTABLE.NULL_CELL_ROW",                "{0} cell value null"}, // row name
        { "SPREADTABLE.NULL_CELL_COLUMN",             "{0} cell value null"}, // column name
        { "SPREADTABLE.NULL_CELL_BOTH",               "{0} {1} cell value null"}, // row column


        { "TOGGLE_EXPAND",                          "Toggle Expand" },
        { "TOGGLE_SELECTED",                        "Toggle Selected" },
        { "TOGGLE_DROP_DOWN",                       "Toggle Drop Down" },

        { "NAVIGATE_LEFT",                          "Navigate Left" },
        { "NAVIGATE_RIGHT",                         "Navigate Right" },

        { "GRID_IMAGE",                             "Image" },

        { "DTREEITEM_LEVEL_TYPE_LABEL",             "Level {0} {1} {2}"},
        { "DTREEITEM_LEVEL_LABEL",                  "Level {0} {1}"},

        { "FONTPANE.BOLD",                          "Style Bold"},
        { "FONTPANE.ITALIC",                        "Style Italic"},
        { "FONTPANE.UNDERLINE",                     "Style Underline"},
        { "FONTPANE.SUBSCRIPT",                     "Style Subscript"},
        { "FONTPANE.SUPERSCRIPT",                   "Style Superscript"},
        { "FONTPANE.STRIKETHRU",                    "Style Strike Through"},

        { "FONTPANE.JUSTIFY_LEFT",                  "Left Horizontal Alignment"},
        { "FONTPANE.JUSTIFY_RIGHT",                 "Right Horizontal Alignment"},
        { "FONTPANE.JUSTIFY_CENTER",                "Center Horizontal Alignment"},
        { "FONTPANE.JUSTIFY_FULL",                  "Full Alignment"},
        { "FONTPANE.JUSTIFY_START",                 "Start Horizontal Alignment"},
        { "FONTPANE.JUSTIFY_END",                   "End Horizontal Alignment"},

        { "FONTPANE.JUSTIFY_TOP",                   "Top Vertical Alignment"},
        { "FONTPANE.JUSTIFY_MIDDLE",                "Middle Vertical Alignment"},
        { "FONTPANE.JUSTIFY_BOTTOM",                "Bottom Vertical Alignment"},

        { "FONTPANE.BACKGROUND_COLOR",              "Background Color"},
        { "FONTPANE.TEXT_COLOR",                    "Text Color"},
        { "FONTPANE.BORDER_COLOR",                  "Border Color"},

        { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",           "{0} spans {1} column and {2} row"},
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",         "{0} spans {1} columns and {2} row"},
        { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",         "{0} spans {1} column and {2} rows"},
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",       "{0} spans {1} columns and {2} rows"},

          { "INCREMENT",                            "Increment" },
          { "DECREMENT",                            "Decrement" },

          { "spinbox",                            "spinbox" },
          { "groupbox",                           "group box" },
          { "fontchooser",                        "font chooser" },
          { "dateeditor",                         "date time editor" },
          { "COLORCHOICE.ACCESSIBLE_NAME",        "Color Chooser"},
          { "COLORCHOICE.FULL_ACCESSIBLE_NAME",        "{0} Color"},
          { "COLORPALETTE.TOOLTIP",               "Red value {0,number,integer} Green value {1,number,integer} Blue value {2,number,integer}"},


          { "PIVOT_GRID",                          "data table" },
          { "PIVOT_GRID.COLUMN_HEADER" ,           "horizontal selector for data grid"},
          { "PIVOT_GRID.ROW_HEADER" ,              "vertical selector for data grid"},
          { "PIVOT_GRID.GRID",                     "data grid" },
           
          { "COLUMN_PIVOT_HEADER",                 "x axis table" },
          { "COLUMN_PIVOT_HEADER.HEADER",          "x axis level selector"},
          { "COLUMN_PIVOT_HEADER.GRID",            "x axis data points and items"}, 
          
          { "ROW_PIVOT_HEADER",                    "y axis table" },
          { "ROW_PIVOT_HEADER.HEADER",             "y axis level selector"},
          { "ROW_PIVOT_HEADER.GRID",               "y axis data points and items"}, 

            
          { "PIVOT_HEADER.IS_COLLAPSABLE" ,              "{0} is collapsable"},
          { "PIVOT_HEADER.IS_DRILLABLE"  ,               "{0} is drillable"},        
          { "PIVOT_HEADER.NAMED_LEVEL" ,                 "level {0}"},  
          
          { "DRILL" ,                              "Drill"}, 
          { "UNKNOWN",                             "Unknown" },

          { "COLLAPSE" ,                           "Collapse"},
          { "SELECT_ALL"  ,                        "Select All"},   
          { "EDIT"  ,                              "Edit"},
          { "COLORPALETTE.NO_COLOR",               "No Color"},
          { "statusbar",                           "status bar"},
          { "HEADER.ROW",                          "{0} Row Header"},
          { "HEADER.COLUMN",                       "{0} Column Header"}
          
    };
    /**
     * ListResourceBundle calls this on the first lookup and copies the pairs into its own map, so
     * each inner array must be a String key followed by its value. A null key or value makes that
     * load throw NullPointerException. If two rows shared a key, the later row would overwrite the
     * earlier one in that map. Returning the static array directly means every instance of this
     * bundle reads the same single table.
     */
    public Object[][] getContents() {
        return contents;
    };
 
}
