/*
 * Supplies the default English labels, titles and tooltips as a key-to-value table, which the
 * java.util resource-bundle machinery reads through getContents. Keys are grouped by a component
 * prefix such as WIZARD. or FONTPANE. followed by the item name, and lookups match the exact key.
 * Values that hold {n} placeholders are patterns in the MessageFormat syntax that the caller fills
 * with arguments. The other values are used as stored, including any ampersand they contain.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * English strings for the EWT components: the base bundle that the translated
 * JEWTBundle_xx classes fall back to.
 */
public class JEWTBundle extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this to build its lookup table from the pairs. Each row must be a
   * two-element array with a String key first; a null key or value makes that loading throw
   * NullPointerException. If a key appeared twice, the later row would replace the earlier one in
   * the table.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so code in this package that
    // changed an element would change what later loads of this bundle see.
    return contents;
  }

  /**
   * Each row pairs a key with its English text. In patterns the argument numbers decide placement:
   * WIZARD.TITLE_OTHER with "Setup", 2, 5 and "Options" formats as "Setup - Step 2 of 5: Options",
   * and COLORCHOICE.CUSTOM_TOOLTIP with 255, 128, 0 gives "Custom: Red: 255, Green: 128, Blue: 0".
   * The integer style prints whole numbers with no fractional part. Under MessageFormat a single
   * quote starts quoted text, so an edited or translated pattern needs '' for a literal
   * apostrophe.
   */
  static final Object[][] contents =
  {
    {"OK", "OK"},
    {"CANCEL", "Cancel"},
    {"HELP", "&Help"},

    {"WIZARD.NEXT", "&Next >"},
    {"WIZARD.PREV", "< &Back"},
    {"WIZARD.FINISH", "&Finish"},
    {"WIZARD.CANCEL", "Cancel"},
    {"WIZARD.HELP", "&Help"},
    {"WIZARD.APPLY", "&Apply"},
    {"WIZARD.WELCOME", "Welcome"},
    {"WIZARD.SKIP_NEXT_TIME_TEXT", "&Skip This Page Next Time"},
    {"WIZARD.TITLE_WELCOME", "{0} - Welcome"},
    {"WIZARD.TITLE_FINISH", "{0} - Finish"},
    {"WIZARD.TITLE_DASH", "{0} - {1}"},
    {"WIZARD.TITLE_OTHER", "{0} - Step {1,number,integer} of {2,number,integer}: {3}"},

    {"SHUTTLE.MOVE", "&Move"},
    {"SHUTTLE.MOVE_ALL", "Move A&ll"},
    {"SHUTTLE.REMOVE", "&Remove"},
    {"SHUTTLE.REMOVE_ALL", "Remove A&ll"},
    {"SHUTTLE.COPY", "&Copy"},
    {"SHUTTLE.COPY_ALL", "Copy A&ll"},
    {"SHUTTLE.REORDER_TOP", "&Top"},
    {"SHUTTLE.REORDER_UP", "&Up"},
    {"SHUTTLE.REORDER_DOWN", "&Down"},
    {"SHUTTLE.REORDER_BOTTOM", "&Bottom"},
    {"SHUTTLE.FROM_HEADER", "&Available:"},
    {"SHUTTLE.TO_HEADER", "&Selected:"},
    {"SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"},

    {"JEWTDIALOG.YES", "&Yes"},
    {"JEWTDIALOG.NO", "&No"},
    {"JEWTDIALOG.CLOSE", "&Close"},

    {"COLORCHOICE.AUTOMATIC", "&Automatic"},
    {"COLORCHOICE.DEFAULT", "&Default"},
    {"COLORCHOICE.NONE", "&None"},
    {"COLORCHOICE.NO_COLOR", "&Transparent"},
    {"COLORCHOICE.EDIT_COLOR", "&Custom..."},
    {"COLORCHOICE.CUSTOM_TOOLTIP", "Custom: Red: {0,number,integer}, Green: {1,number,integer}, Blue: {2,number,integer}"},
    {"COLORCHOICE.DEFAULT_TOOLTIP", "Default: Red: {0,number,integer}, Green: {1,number,integer}, Blue: {2,number,integer}"},

    {"COLORCHOOSER.TITLE", "Color Chooser"},
    {"COLORCHOOSER.COLOR_SELECTOR", "A&ll Colors:"},
    {"COLORCHOOSER.COLOR_NAME", "Color &Name:"},
    {"COLORCHOOSER.ORIGINAL_COLOR", "&Current:"},
    {"COLORCHOOSER.SELECTED_COLOR", "New:"},
    {"COLORCHOOSER.HTML_LABEL", "RGB He&x:"},
    {"COLORCHOOSER.RED_LABEL", "&Red:"},
    {"COLORCHOOSER.RED_DESCRIPTION", "Red"},
    {"COLORCHOOSER.GREEN_LABEL", "&Green:"},
    {"COLORCHOOSER.GREEN_DESCRIPTION", "Green"},
    {"COLORCHOOSER.BLUE_LABEL", "&Blue:"},
    {"COLORCHOOSER.BLUE_DESCRIPTION", "Blue"},
    {"COLORCHOOSER.HUE_LABEL", "&Hue (%):"},
    {"COLORCHOOSER.HUE_DESCRIPTION", "Hue"},
    {"COLORCHOOSER.SAT_LABEL", "&Saturation (%):"},
    {"COLORCHOOSER.SAT_DESCRIPTION", "Saturation"},
    {"COLORCHOOSER.LUM_LABEL", "&Luminance (%):"},
    {"COLORCHOOSER.LUM_DESCRIPTION", "Luminance"},
    {"COLORCHOOSER.BRIGHTNESS_LABEL", "Br&ightness (%):"},
    {"COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "Brightness"},
    {"COLORCHOOSER.CYAN_LABEL", "&Cyan (%):"},
    {"COLORCHOOSER.CYAN_DESCRIPTION", "Cyan"},
    {"COLORCHOOSER.MAGENTA_LABEL", "&Magenta (%):"},
    {"COLORCHOOSER.MAGENTA_DESCRIPTION", "Magenta"},
    {"COLORCHOOSER.YELLOW_LABEL", "&Yellow (%):"},
    {"COLORCHOOSER.YELLOW_DESCRIPTION", "Yellow"},

    {"COLORPALETTE.COLOR_PALETTE_TITLE", "Color Palette Editor"},
    {"COLORPALETTE.AVAILABLE_COLORS", "&Available Colors"},
    {"COLORPALETTE.CUSTOM_COLORS", "C&ustom Colors"},
    {"COLORPALETTE.COLOR_NAME", "Color Name:"},
    {"COLORPALETTE.EDIT_COLOR", "&Edit Custom Color..."},
    {"COLORPALETTE.NO_COLOR", "No Color"},
    {"COLORPALETTE.TOOLTIP", "Red: {0,number,integer}\nGreen: {1,number,integer}\nBlue: {2,number,integer}"},

    {"COLORPICKERPANE.TITLE", "Select Color"},
    {"COLORPICKERPANE.COLOR_LABEL", "C&olor:"},

    {"CUSTOMCOLORPANE.TITLE", "Select Custom Color"},
    {"CUSTOMCOLORPANE.COLOR_NAME", "&Name:"},
    {"CUSTOMCOLORPANE.CUSTOM_BUTTON", "A&dd to Custom Colors"},
    {"CUSTOMCOLORPANE.CUSTOM_PALETTE", "&Custom:"},
    {"CUSTOMCOLORPANE.STANDARD_PALETTE", "&Palette:"},

    {"FONTDIALOG.TITLE", "Choose Fonts"},
    {"FONTPANE.FONT", "&Font:"},
    {"FONTPANE.SIZE", "&Size:"},
    {"FONTPANE.STYLE", "Style:"},
    {"FONTPANE.BOLD", "Bold"},
    {"FONTPANE.ITALIC", "Italic"},
    {"FONTPANE.UNDERLINE", "Underline"},
    {"FONTPANE.STRIKETHRU", "Strikethrough"},
    {"FONTPANE.SUBSCRIPT", "Subscript"},
    {"FONTPANE.SUPERSCRIPT", "Superscript"},
    {"FONTPANE.COLOR", "Color"},
    {"FONTPANE.TEXT_COLOR", "&Text:"},
    {"FONTPANE.BACKGROUND_COLOR", "Back&ground:"},
    {"FONTPANE.BORDER_COLOR", "Bo&rder:"},
    {"FONTPANE.ALIGNMENT", "Alignment"},
    {"FONTPANE.JUSTIFY_LEFT", "Left"},
    {"FONTPANE.JUSTIFY_CENTER", "Center"},
    {"FONTPANE.JUSTIFY_RIGHT", "Right"},
    {"FONTPANE.JUSTIFY_START", "Start"},
    {"FONTPANE.JUSTIFY_END", "End"},
    {"FONTPANE.JUSTIFY_FULL", "Justify"},
    {"FONTPANE.JUSTIFY_TOP", "Top"},
    {"FONTPANE.JUSTIFY_MIDDLE", "Middle"},
    {"FONTPANE.JUSTIFY_BOTTOM", "Bottom"},
    {"FONTPANE.WIDTH", "S&pacing"},
    {"FONTPANE.NORMAL", "Normal"},
    {"FONTPANE.CONDENSED", "Condensed"},
    {"FONTPANE.SEMI_CONDENSED", "Semi-condensed"},
    {"FONTPANE.EXPANDED", "Expanded"},
    {"FONTPANE.SEMI_EXPANDED", "Semi-expanded"},
    {"FONTPANE.SHOW_ACTUAL", "Show &Actual Font Size"},
    {"FONTPANE.EXAMPLE", "Example:"},
    {"FONTPANE.EXAMPLE_TEXT", "Aaa Bbb Ccc"},

    {"PAGEITEM.SELECT_DIALOG_TITLE", "Select Value"},
    {"PAGEITEM.SELECT_LABEL", "Select a &value for {0}:"},

    {"PIVOT.MENU_PIVOT", "Pivot With"},
    {"PIVOT.MENU_SWAP", "Swap With"},
    {"PIVOT.MENU_BEFORE", "Before {0} "},
    {"PIVOT.MENU_AFTER", "After {0}"},
    {"PIVOT.MENU_ROW", "Row Header"},
    {"PIVOT.MENU_COLUMN", "Column Header"},
    {"PIVOT.MENU_PAGING", "Paging Control"},
    {"PIVOT.MENU_LEVEL", "Level {0}"},
  };
}
