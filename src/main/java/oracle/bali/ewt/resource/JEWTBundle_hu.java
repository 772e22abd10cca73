/*
 * Supplies Hungarian display text for the EWT widgets as a ListResourceBundle, keyed by dotted
 * component-and-item names. ResourceBundle.getBundle picks this class for Locale("hu"). It also
 * picks it for any Hungarian locale with a country or variant that has no more specific class,
 * because the plain _hu name comes next in the candidate list. On the first lookup,
 * ListResourceBundle copies the table into a map. It defers any key missing here to the parent
 * bundle that getBundle links in. Placeholder values are MessageFormat patterns and the rest are
 * literal labels.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Must stay public with its implicit public no-argument constructor, because getBundle
 * instantiates it reflectively by class name. The _hu suffix is what ties the class to the
 * Hungarian locale, so a rename breaks that match and lookups quietly fall back to a less specific
 * bundle.
 */
public class JEWTBundle_hu extends ListResourceBundle
{
  /**
   * Called by ListResourceBundle when it first needs its lookup map. The map it builds is kept for
   * the life of the bundle instance, so the table is read once per instance.
   */
  public Object[][] getContents() 
  {
    // Returns the shared static table directly, the same array object on every call.
    return contents;
  }

  
  /**
   * Rows are key and value pairs. A null key or value makes ListResourceBundle throw
   * NullPointerException when it loads the table, and a repeated key keeps only the last row's
   * value. MessageFormat finds arguments by index rather than by position, so Hungarian word order
   * can move them. PIVOT.MENU_LEVEL puts {0} before the word, and PAGEITEM.SELECT_LABEL puts it
   * mid-sentence. Formatting WIZARD.TITLE_OTHER with "Setup", 2, 5 and "Options" gives "Setup -
   * 2." followed by the fixed words, then ": 5: Options". MessageFormat treats a single quote as a
   * quoting character, so an apostrophe in a placeholder pattern must be doubled.
   */
  static final Object[][] contents = 
  {{"WIZARD.TITLE_FINISH", "{0} - Befejez\u00E9s"}
    ,{"COLORCHOOSER.COLOR_SELECTOR", "&Minden sz\u00EDn:"}
    ,{"PAGEITEM.SELECT_DIALOG_TITLE", "\u00C9rt\u00E9k kiv\u00E1laszt\u00E1sa"}
    ,{"COLORPICKERPANE.TITLE", "Sz\u00EDn kiv\u00E1laszt\u00E1sa"}
    ,{"FONTPANE.SIZE", "&M\u00E9ret:"}
    ,{"PIVOT.MENU_SWAP", "Felcser\u00E9l\u00E9s a k\u00F6vetkez\u0151vel:"}
    ,{"WIZARD.TITLE_DASH", "{0} - {1}"}
    ,{"FONTPANE.SEMI_CONDENSED", "F\u00E9ls\u0171r\u00EDtett"}
    ,{"CUSTOMCOLORPANE.COLOR_NAME", "&N\u00E9v:"}
    ,{"FONTPANE.JUSTIFY_END", "V\u00E9g\u00E9re"}
    ,{"COLORCHOOSER.BRIGHTNESS_LABEL", "&F\u00E9nyer\u0151 (%):"}
    ,{"COLORPALETTE.COLOR_NAME", "Sz\u00EDn neve:"}
    ,{"PIVOT.MENU_AFTER", "{0} ut\u00E1n"}
    ,{"FONTPANE.CONDENSED", "S\u0171r\u00EDtett"}
    ,{"JEWTDIALOG.YES", "&Igen"}
    ,{"FONTPANE.BORDER_COLOR", "Ke&ret:"}
    ,{"COLORCHOOSER.HUE_DESCRIPTION", "Sz\u00EDn"}
    ,{"SHUTTLE.REMOVE_ALL", "\u00D6&sszes elem elt\u00E1vol\u00EDt\u00E1sa"}
    ,{"FONTPANE.JUSTIFY_MIDDLE", "K\u00F6z\u00E9pre"}
    ,{"FONTPANE.JUSTIFY_START", "Elej\u00E9re"}
    ,{"FONTPANE.JUSTIFY_CENTER", "K\u00F6z\u00E9pre"}
    ,{"COLORCHOOSER.HTML_LABEL", "RGB he&xak\u00F3d:"}
    ,{"SHUTTLE.COPY", "&M\u00E1sol\u00E1s"}
    ,{"CUSTOMCOLORPANE.STANDARD_PALETTE", "&Paletta:"}
    ,{"SHUTTLE.REORDER_TOP", "Az &elej\u00E9re"}
    ,{"COLORCHOOSER.BLUE_LABEL", "&K\u00E9k:"}
    ,{"PIVOT.MENU_BEFORE", "{0} el\u0151tt"}
    ,{"PIVOT.MENU_ROW", "Sor fejl\u00E9ce"}
    ,{"PIVOT.MENU_COLUMN", "Oszlop fejl\u00E9ce"}
    ,{"FONTPANE.JUSTIFY_FULL", "Sorkiz\u00E1rt"}
    ,{"FONTPANE.STYLE", "St\u00EDlus:"}
    ,{"COLORCHOOSER.GREEN_LABEL", "&Z\u00F6ld:"}
    ,{"COLORCHOICE.DEFAULT", "A&lap\u00E9rtelmezett"}
    ,{"COLORCHOOSER.BLUE_DESCRIPTION", "K\u00E9k"}
    ,{"COLORPALETTE.EDIT_COLOR", "&Egyedi sz\u00EDn szerkeszt\u00E9se..."}
    ,{"COLORPALETTE.COLOR_PALETTE_TITLE", "Sz\u00EDnpaletta-szerkeszt\u0151"}
    ,{"FONTPANE.ITALIC", "D\u0151lt"}
    ,{"WIZARD.TITLE_OTHER", "{0} - {1,number,integer}. l\u00E9p\u00E9s a k\u00F6vetekez\u0151b\u0151l: {2,number,integer}: {3}"}
    ,{"FONTPANE.ALIGNMENT", "Igaz\u00EDt\u00E1s"}
    ,{"SHUTTLE.REORDER_DOWN", "&Le"}
    ,{"FONTPANE.UNDERLINE", "Al\u00E1h\u00FAzott"}
    ,{"FONTPANE.EXAMPLE_TEXT", "Aaa Bbb Ccc"}
    ,{"COLORCHOICE.NONE", "&Nincs"}
    ,{"COLORCHOOSER.GREEN_DESCRIPTION", "Z\u00F6ld"}
    ,{"COLORCHOOSER.TITLE", "Sz\u00EDnkiv\u00E1laszt\u00F3"}
    ,{"FONTPANE.FONT", "&Bet\u0171k\u00E9szlet:"}
    ,{"SHUTTLE.REORDER_BOTTOM", "&A v\u00E9g\u00E9re"}
    ,{"WIZARD.FINISH", "&Befejez\u00E9s"}
    ,{"FONTPANE.JUSTIFY_TOP", "Fel\u00FClre"}
    ,{"COLORCHOOSER.SAT_DESCRIPTION", "Tel\u00EDtetts\u00E9g"}
    ,{"COLORPALETTE.NO_COLOR", "Nincs sz\u00EDn"}
    ,{"FONTPANE.EXAMPLE", "P\u00E9lda:"}
    ,{"SHUTTLE.FROM_HEADER", "&V\u00E1laszthat\u00F3:"}
    ,{"FONTPANE.EXPANDED", "Ritk\u00EDtott"}
    ,{"SHUTTLE.COPY_ALL", "\u00D6sszes elem &m\u00E1sol\u00E1sa"}
    ,{"COLORCHOOSER.LUM_DESCRIPTION", "F\u00E9nyess\u00E9g"}
    ,{"COLORPICKERPANE.COLOR_LABEL", "S&z\u00EDn:"}
    ,{"COLORCHOICE.CUSTOM_TOOLTIP", "Egy\u00E9ni: v\u00F6r\u00F6s: {0,number,integer}, z\u00F6ld: {1,number,integer}, k\u00E9k: {2,number,integer}"}
    ,{"COLORCHOICE.AUTOMATIC", "&Automatikus"}
    ,{"FONTPANE.STRIKETHRU", "\u00C1th\u00FAzott"}
    ,{"FONTPANE.JUSTIFY_RIGHT", "Jobbra"}
    ,{"COLORCHOICE.DEFAULT_TOOLTIP", "Alap\u00E9rtelmez\u00E9s: v\u00F6r\u00F6s: {0,number,integer}, z\u00F6ld: {1,number,integer}, k\u00E9k: {2,number,integer}"}
    ,{"WIZARD.TITLE_WELCOME", "{0} - \u00DCdv\u00F6zlet"}
    ,{"WIZARD.SKIP_NEXT_TIME_TEXT", "&Legk\u00F6zelebb hagyja ki ezt az oldalt"}
    ,{"CUSTOMCOLORPANE.TITLE", "Egy\u00E9ni sz\u00EDn kiv\u00E1laszt\u00E1sa"}
    ,{"COLORCHOOSER.YELLOW_LABEL", "&S\u00E1rga (%):"}
    ,{"COLORCHOOSER.HUE_LABEL", "\u00C1&rnyalat (%):"}
    ,{"FONTPANE.WIDTH", "&Bet\u0171k\u00F6z"}
    ,{"JEWTDIALOG.NO", "&Nem"}
    ,{"WIZARD.APPLY", "&Alkalmaz\u00E1s"}
    ,{"SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"}
    ,{"COLORCHOICE.NO_COLOR", "&\u00C1tl\u00E1tsz\u00F3"}
    ,{"COLORCHOOSER.SELECTED_COLOR", "\u00DAj:"}
    ,{"FONTPANE.TEXT_COLOR", "&Sz\u00F6veg:"}
    ,{"SHUTTLE.TO_HEADER", "&Kijel\u00F6lt:"}
    ,{"SHUTTLE.MOVE", "&Hozz\u00E1ad\u00E1s"}
    ,{"CANCEL", "M\u00E9gse"}
    ,{"COLORCHOOSER.SAT_LABEL", "&Tel\u00EDtetts\u00E9g (%):"}
    ,{"WIZARD.PREV", "&Vissza"}
    ,{"PIVOT.MENU_PIVOT", "Elforgat\u00E1s a k\u00F6vetkez\u0151be:"}
    ,{"COLORCHOOSER.RED_DESCRIPTION", "V\u00F6r\u00F6s"}
    ,{"COLORCHOOSER.YELLOW_DESCRIPTION", "S\u00E1rga"}
    ,{"COLORCHOOSER.MAGENTA_LABEL", "&B\u00EDbor (%):"}
    ,{"COLORCHOOSER.COLOR_NAME", "Sz\u00EDn &neve:"}
    ,{"SHUTTLE.REMOVE", "&Elt\u00E1vol\u00EDt\u00E1s"}
    ,{"FONTPANE.JUSTIFY_BOTTOM", "Alulra"}
    ,{"FONTPANE.BOLD", "F\u00E9lk\u00F6v\u00E9r"}
    ,{"FONTPANE.BACKGROUND_COLOR", "&H\u00E1tt\u00E9r:"}
    ,{"FONTPANE.NORMAL", "Norm\u00E1l"}
    ,{"CUSTOMCOLORPANE.CUSTOM_PALETTE", "&Egy\u00E9ni:"}
    ,{"PAGEITEM.SELECT_LABEL", "&V\u00E1lassza ki {0} \u00E9rt\u00E9k\u00E9t:"}
    ,{"SHUTTLE.MOVE_ALL", "\u00D6sszes elem h&ozz\u00E1ad\u00E1sa"}
    ,{"WIZARD.HELP", "&S\u00FAg\u00F3"}
    ,{"FONTPANE.SUBSCRIPT", "Als\u00F3 index"}
    ,{"JEWTDIALOG.CLOSE", "&Bez\u00E1r\u00E1s"}
    ,{"COLORPALETTE.AVAILABLE_COLORS", "&V\u00E1laszthat\u00F3 sz\u00EDnek:"}
    ,{"OK", "OK"}
    ,{"COLORCHOOSER.ORIGINAL_COLOR", "&Aktu\u00E1lis:"}
    ,{"COLORCHOICE.EDIT_COLOR", "&Egy\u00E9ni..."}
    ,{"FONTPANE.JUSTIFY_LEFT", "Balra"}
    ,{"FONTDIALOG.TITLE", "Bet\u0171t\u00EDpus-kiv\u00E1laszt\u00F3"}
    ,{"COLORPALETTE.TOOLTIP", "V\u00F6r\u00F6s: {0,number,integer}\nZ\u00F6ld: {1,number,integer}\nK\u00E9k: {2,number,integer}"}
    ,{"COLORPALETTE.CUSTOM_COLORS", "E&gyedi sz\u00EDnek"}
    ,{"WIZARD.CANCEL", "M\u00E9gse"}
    ,{"COLORCHOOSER.MAGENTA_DESCRIPTION", "B\u00EDbor"}
    ,{"FONTPANE.SEMI_EXPANDED", "F\u00E9lritk\u00EDtott"}
    ,{"FONTPANE.SUPERSCRIPT", "Fels\u0151 index"}
    ,{"CUSTOMCOLORPANE.CUSTOM_BUTTON", "&Hozz\u00E1ad\u00E1s az egy\u00E9ni sz\u00EDnekhez"}
    ,{"PIVOT.MENU_PAGING", "Lapoz\u00E1si komponens"}
    ,{"WIZARD.NEXT", "&K\u00F6vetkez\u0151"}
    ,{"SHUTTLE.REORDER_UP", "&Fel"}
    ,{"COLORCHOOSER.CYAN_DESCRIPTION", "Ci\u00E1nk\u00E9k"}
    ,{"FONTPANE.SHOW_ACTUAL", "&T\u00E9nyleges bet\u0171m\u00E9ret"}
    ,{"COLORCHOOSER.RED_LABEL", "&V\u00F6r\u00F6s:"}
    ,{"COLORCHOOSER.CYAN_LABEL", "&Ci\u00E1nk\u00E9k  (%):"}
    ,{"COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "F\u00E9nyer\u0151"}
    ,{"HELP", "&S\u00FAg\u00F3"}
    ,{"PIVOT.MENU_LEVEL", "{0} szint"}
    ,{"COLORCHOOSER.LUM_LABEL", "F\u00E9&nyess\u00E9g (%):"}
    ,{"WIZARD.WELCOME", "\u00DCdv\u00F6zlet"}
    ,{"FONTPANE.COLOR", "Sz\u00EDn"}};

}
