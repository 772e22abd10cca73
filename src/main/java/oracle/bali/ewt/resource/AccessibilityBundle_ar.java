/*
 * Provides the Arabic text for the accessibility keys of the base English bundle, selected by
 * ResourceBundle.getBundle when the requested locale's language is Arabic. Lookups try this table
 * first and fall back to the base bundle for any key it does not define, so a key added only to
 * the base shows English text under an Arabic locale until it is added here too. The {n} markers
 * and their argument indices are kept from the English patterns, while their place inside each
 * string may move to suit the translated word order. Callers pass arguments in the same order
 * whatever the locale.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Word order differs per pattern: HEADER.ROW and HEADER.COLUMN put {0} after the translated words
 * where English puts it first, and COLORCHOICE.FULL_ACCESSIBLE_NAME likewise ends with {0}. A
 * caller passing a row name still gets it in the right slot, because MessageFormat places
 * arguments by index, not by position. The four BIGCELL entries carry one identical value, so the
 * caller's singular or plural key choice changes nothing in this locale. AM_PM keeps the Latin
 * "AM/PM" text. COLORPALETTE.TOOLTIP keeps the {0,number,integer} to {2,number,integer} styles, so
 * 255, 128, 0 still format as whole numbers and fractions are rounded.
 */
public class AccessibilityBundle_ar extends ListResourceBundle {
    // caution:  likely length of messages for nationalization: be careful with using {0} or other in text. 
    // may require {1}before {0} in some languages 
    static final Object[][] contents = {
        { "SECOND",                                 "\u062B\u0627\u0646\u064A\u0629" },
        { "MILLISECOND",                            "\u0645\u064A\u0644\u0644\u064A \u062B\u0627\u0646\u064A\u0629" },
        { "AM_PM",                                  "AM/PM" },
        { "MINUTE",                                 "\u062F\u0642\u064A\u0642\u0629" },
        { "HOUR_OF_DAY",                            "\u0633\u0627\u0639\u0629" },
        { "DAY_OF_MONTH",                           "\u064A\u0648\u0645" },      
        { "DAY_OF_WEEK",                            "\u064A\u0648\u0645 \u0645\u0646 \u0623\u064A\u0627\u0645 \u0627\u0644\u0623\u0633\u0628\u0648\u0639" },
        { "MONTH",                                  "\u0634\u0647\u0631" },
        { "YEAR",                                   "\u0633\u0646\u0629" },
        { "ZONE_OFFSET",                            "\u0646\u0637\u0627\u0642 \u0627\u0644\u062A\u0648\u0642\u064A\u062A" },
                                                    
        { "CANCEL_EDIT",                             "\u0625\u0644\u063A\u0627\u0621 \u0627\u0644\u062A\u062D\u0631\u064A\u0631"},
        { "COMMIT_EDIT",                             "\u062A\u062B\u0628\u064A\u062A \u0627\u0644\u062A\u062D\u0631\u064A\u0631"},
        
        { "ACTIVATE",                             "\u062A\u0646\u0634\u064A\u0637"},     
                                                                                      
        { "SPREADTABLE.ROW",                          "\u0627\u0644\u0635\u0641 {0}"},
        { "SPREADTABLE.COLUMN",                       "\u0627\u0644\u0639\u0645\u0648\u062F {0}"},
        { "SPREADTABLE.FULL_CELL_NAME",               "{0} {1} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 {2}"},               
        { "SPREADTABLE.ROWONLY_CELL_NAME",            "{0} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 {1}"},
        { "SPREADTABLE.COLUMNONLY_CELL_NAME",         "{0} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 {1}"},
        { "SPREADTABLE.NULL_CELL_ROW",                "{0} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 \u062E\u0627\u0644\u064A\u0629"}, // row name
        { "SPREADTABLE.NULL_CELL_COLUMN",             "{0} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 \u062E\u0627\u0644\u064A\u0629"}, // column name
        { "SPREADTABLE.NULL_CELL_BOTH",               "{0} {1} \u0642\u064A\u0645\u0629 \u0627\u0644\u062E\u0644\u064A\u0629 \u062E\u0627\u0644\u064A\u0629"}, // row column
                                                                                                         
                                                                                                         
        { "TOGGLE_EXPAND",                          "\u062A\u0628\u062F\u064A\u0644 \u0627\u0644\u062A\u0648\u0633\u064A\u0639" },
        { "TOGGLE_SELECTED",                        "\u062A\u0628\u062F\u064A\u0644 \u0627\u0644\u0627\u062E\u062A\u064A\u0627\u0631" },
        { "TOGGLE_DROP_DOWN",                       "\u062A\u0628\u062F\u064A\u0644 \u0627\u0644\u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0645\u0646\u0633\u062F\u0644\u0629" },
                                                                                                         
        { "NAVIGATE_LEFT",                          "\u0627\u0644\u0627\u0646\u062A\u0642\u0627\u0644 \u064A\u0633\u0627\u0631\u064B\u0627" },
        { "NAVIGATE_RIGHT",                         "\u0627\u0644\u0627\u0646\u062A\u0642\u0627\u0644 \u064A\u0645\u064A\u0646\u064B\u0627" },
                                                                                                         
        { "GRID_IMAGE",                             "\u0635\u0648\u0631\u0629" },
                                                                                                         
        { "DTREEITEM_LEVEL_TYPE_LABEL",             "\u0627\u0644\u0645\u0633\u062A\u0648\u0649 {0} {1} {2}"},
        { "DTREEITEM_LEVEL_LABEL",                  "\u0627\u0644\u0645\u0633\u062A\u0648\u0649 {0} {1}"},
                                                                                                         
        { "FONTPANE.BOLD",                          "\u0627\u0644\u0646\u0645\u0637 \u0623\u0633\u0648\u062F \u0639\u0631\u064A\u0636"},
        { "FONTPANE.ITALIC",                        "\u0627\u0644\u0646\u0645\u0637 \u0645\u0627\u0626\u0644"},
        { "FONTPANE.UNDERLINE",                     "\u0627\u0644\u0646\u0645\u0637 \u0645\u0633\u0637\u0631"},
        { "FONTPANE.SUBSCRIPT",                     "\u0627\u0644\u0646\u0645\u0637 \u0645\u0646\u062E\u0641\u0636"},
        { "FONTPANE.SUPERSCRIPT",                   "\u0627\u0644\u0646\u0645\u0637 \u0645\u0631\u062A\u0641\u0639"},
        { "FONTPANE.STRIKETHRU",                    "\u0627\u0644\u0646\u0645\u0637 \u064A\u062A\u0648\u0633\u0637\u0647 \u062E\u0637"},
                                                                                      
        { "FONTPANE.JUSTIFY_LEFT",                  "\u0645\u062D\u0627\u0630\u0627\u0629 \u0623\u0641\u0642\u064A\u0629 \u0625\u0644\u0649 \u0627\u0644\u064A\u0633\u0627\u0631"},
        { "FONTPANE.JUSTIFY_RIGHT",                 "\u0645\u062D\u0627\u0630\u0627\u0629 \u0623\u0641\u0642\u064A\u0629 \u0625\u0644\u0649 \u0627\u0644\u064A\u0645\u064A\u0646"},
        { "FONTPANE.JUSTIFY_CENTER",                "\u0645\u062D\u0627\u0630\u0627\u0629 \u0623\u0641\u0642\u064A\u0629 \u0645\u062A\u0648\u0633\u0637\u0629"},
        { "FONTPANE.JUSTIFY_FULL",                  "\u0645\u062D\u0627\u0630\u0627\u0629 \u0643\u0627\u0645\u0644\u0629"},
        { "FONTPANE.JUSTIFY_START",                 "\u0628\u062F\u0621 \u0627\u0644\u0645\u062D\u0627\u0630\u0627\u0629 \u0627\u0644\u0623\u0641\u0642\u064A\u0629"},
        { "FONTPANE.JUSTIFY_END",                   "\u0646\u0647\u0627\u064A\u0629 \u0627\u0644\u0645\u062D\u0627\u0630\u0627\u0629 \u0627\u0644\u0623\u0641\u0642\u064A\u0629"},

        { "FONTPANE.JUSTIFY_TOP",                   "\u0645\u062D\u0627\u0630\u0627\u0629 \u0631\u0623\u0633\u064A\u0629 \u0625\u0644\u0649 \u0627\u0644\u0623\u0639\u0644\u0649"},
        { "FONTPANE.JUSTIFY_MIDDLE",                "\u0645\u062D\u0627\u0630\u0627\u0629 \u0631\u0623\u0633\u064A\u0629 \u0645\u062A\u0648\u0633\u0637\u0629"},
        { "FONTPANE.JUSTIFY_BOTTOM",                "\u0645\u062D\u0627\u0630\u0627\u0629 \u0631\u0623\u0633\u064A\u0629 \u0625\u0644\u0649 \u0627\u0644\u0623\u0633\u0641\u0644"},
                                                                                                         
        { "FONTPANE.BACKGROUND_COLOR",              "\u0644\u0648\u0646 \u0627\u0644\u062E\u0644\u0641\u064A\u0629"},
        { "FONTPANE.TEXT_COLOR",                    "\u0644\u0648\u0646 \u0627\u0644\u0646\u0635"},
        { "FONTPANE.BORDER_COLOR",                  "\u0644\u0648\u0646 \u0627\u0644\u062D\u062F\u0648\u062F"},
        
        { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",           "{0} \u064A\u0645\u062A\u062F (\u062A\u0645\u062A\u062F) \u0639\u0628\u0631 {1} \u0639\u0645\u0648\u062F (\u0623\u0639\u0645\u062F\u0629) \u0648{2} \u0635\u0641 (\u0635\u0641\u0648\u0641)"},
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",         "{0} \u064A\u0645\u062A\u062F (\u062A\u0645\u062A\u062F) \u0639\u0628\u0631 {1} \u0639\u0645\u0648\u062F (\u0623\u0639\u0645\u062F\u0629) \u0648{2} \u0635\u0641 (\u0635\u0641\u0648\u0641)"},
        { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",         "{0} \u064A\u0645\u062A\u062F (\u062A\u0645\u062A\u062F) \u0639\u0628\u0631 {1} \u0639\u0645\u0648\u062F (\u0623\u0639\u0645\u062F\u0629) \u0648{2} \u0635\u0641 (\u0635\u0641\u0648\u0641)"},
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",       "{0} \u064A\u0645\u062A\u062F (\u062A\u0645\u062A\u062F) \u0639\u0628\u0631 {1} \u0639\u0645\u0648\u062F (\u0623\u0639\u0645\u062F\u0629) \u0648{2} \u0635\u0641 (\u0635\u0641\u0648\u0641)"},

          { "INCREMENT",                            "\u0627\u0644\u0632\u064A\u0627\u062F\u0629" },
          { "DECREMENT",                            "\u062A\u0646\u0627\u0642\u0635" },

          { "spinbox",                            "\u0645\u0631\u0628\u0639 \u062F\u0648\u0631\u0627\u0646" },
          { "groupbox",                           "\u0645\u0631\u0628\u0639 \u062A\u062C\u0645\u064A\u0639" },
          { "fontchooser",                        "\u0645\u0646\u062A\u0642\u064A \u0627\u0644\u0628\u0646\u0637" },
          { "dateeditor",                         "\u0645\u062D\u0631\u0631 \u0627\u0644\u062A\u0627\u0631\u064A\u062E \u0648\u0627\u0644\u0648\u0642\u062A" },
          { "COLORCHOICE.ACCESSIBLE_NAME",        "\u0645\u0646\u062A\u0642\u064A \u0627\u0644\u0644\u0648\u0646"},
          { "COLORCHOICE.FULL_ACCESSIBLE_NAME",        "\u0644\u0648\u0646 {0}"},
          { "COLORPALETTE.TOOLTIP",               "\u0642\u064A\u0645\u0629 \u0627\u0644\u0644\u0648\u0646 \u0627\u0644\u0623\u062D\u0645\u0631 \u0647\u064A {0,number,integer} \u0642\u064A\u0645\u0629 \u0627\u0644\u0644\u0648\u0646 \u0627\u0644\u0623\u062E\u0636\u0631 \u0647\u064A {1,number,integer} \u0642\u064A\u0645\u0629 \u0627\u0644\u0644\u0648\u0646 \u0627\u0644\u0623\u0632\u0631\u0642 \u0647\u064A {2,number,integer}"},


          { "PIVOT_GRID",                          "\u062C\u062F\u0648\u0644 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A" },
          { "PIVOT_GRID.COLUMN_HEADER" ,           "\u0627\u0644\u0645\u062D\u062F\u062F \u0627\u0644\u0623\u0641\u0642\u064A \u0644\u0634\u0628\u0643\u0629 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A"},
          { "PIVOT_GRID.ROW_HEADER" ,              "\u0627\u0644\u0645\u062D\u062F\u062F \u0627\u0644\u0631\u0623\u0633\u064A \u0644\u0634\u0628\u0643\u0629 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A"},
          { "PIVOT_GRID.GRID",                     "\u0634\u0628\u0643\u0629 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A" },
           
          { "COLUMN_PIVOT_HEADER",                 "\u062C\u062F\u0648\u0644 \u0627\u0644\u0645\u062D\u0648\u0631 \u0633" },
          { "COLUMN_PIVOT_HEADER.HEADER",          "\u0645\u062D\u062F\u062F \u0645\u0633\u062A\u0648\u0649 \u0627\u0644\u0645\u062D\u0648\u0631 \u0633"},
          { "COLUMN_PIVOT_HEADER.GRID",            "\u0628\u0646\u0648\u062F \u0648\u0646\u0642\u0627\u0637 \u0628\u064A\u0627\u0646\u0627\u062A \u0627\u0644\u0645\u062D\u0648\u0631 \u0633"}, 
          
          { "ROW_PIVOT_HEADER",                    "\u062C\u062F\u0648\u0644 \u0627\u0644\u0645\u062D\u0648\u0631 \u0635" },
          { "ROW_PIVOT_HEADER.HEADER",             "\u0645\u062D\u062F\u062F \u0645\u0633\u062A\u0648\u0649 \u0627\u0644\u0645\u062D\u0648\u0631 \u0635"},
          { "ROW_PIVOT_HEADER.GRID",               "\u0628\u0646\u0648\u062F \u0648\u0646\u0642\u0627\u0637 \u0628\u064A\u0627\u0646\u0627\u062A \u0627\u0644\u0645\u062D\u0648\u0631 \u0635"}, 

            
          { "PIVOT_HEADER.IS_COLLAPSABLE" ,              "{0} \u0642\u0627\u0628\u0644 \u0644\u0644\u0637\u064A"},
          { "PIVOT_HEADER.IS_DRILLABLE"  ,               "{0} \u0642\u0627\u0628\u0644 \u0644\u0644\u0646\u0642\u0644"},        
          { "PIVOT_HEADER.NAMED_LEVEL" ,                 "\u0627\u0644\u0645\u0633\u062A\u0648\u0649 {0}"},  
          
          { "DRILL" ,                              "\u0646\u0642\u0644"}, 
          { "UNKNOWN",                             "\u063A\u064A\u0631 \u0645\u0639\u0631\u0648\u0641" },

          { "COLLAPSE" ,                           "\u0637\u064A"},
          { "SELECT_ALL"  ,                        "\u0627\u062E\u062A\u064A\u0627\u0631 \u0627\u0644\u0643\u0644"},   
          { "EDIT"  ,                              "\u062A\u062D\u0631\u064A\u0631"},
          { "COLORPALETTE.NO_COLOR",               "\u0628\u0644\u0627 \u0644\u0648\u0646"},

          { "statusbar",                            "\u0634\u0631\u064A\u0637 \u0627\u0644\u062D\u0627\u0644\u0629"},
          { "HEADER.ROW",                            "\u0631\u0623\u0633 \u0627\u0644\u0635\u0641 {0}"},
          { "HEADER.COLUMN",                            "\u0631\u0623\u0633 \u0627\u0644\u0639\u0645\u0648\u062F {0}"}
          
    };
    public Object[][] getContents() {
        return contents;
    };
 
}
