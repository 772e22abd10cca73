/*
 * Supplies the Korean display strings for a resource family named JEWTBundle by mapping string
 * keys to escaped Unicode text through java.util.ListResourceBundle. Callers never read the table
 * directly: ResourceBundle.getBundle picks this class for a Korean locale by its _ko suffix, then
 * ListResourceBundle calls getContents once and builds its own key lookup from the returned pairs.
 * A key that is missing here is looked up in the parent bundle of the getBundle chain. Keys are
 * grouped by a component prefix before the dot, such as WIZARD, SHUTTLE, COLORCHOOSER, FONTPANE or
 * PIVOT, while OK, CANCEL and HELP stand without a prefix.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Korean translatable strings.
 */
public class JEWTBundle_ko extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this method when it first needs a lookup and caches the result, so
   * the method is not run on each getString call. Each returned row must hold exactly two
   * elements, the key String first and the value second. A null key or value makes the base class
   * throw a NullPointerException while it builds its map. If a key appeared twice, the later row
   * would replace the earlier one in that map.
   */
  public Object[][] getContents()
  {
    // Returns the shared static table itself rather than a new array on each call. That works
    // because the base class copies the pairs into its own map and then stops reading the array.
    // As a result, adding, removing or renaming a key only requires editing the rows of contents
    // below.
    return contents;
  }

  static final Object[][] contents =
  {
    // LOCALIZE THIS

    {"WIZARD.TITLE_FINISH", "{0} - \uc644\ub8cc"},
    {"COLORCHOOSER.COLOR_SELECTOR", "\ubaa8\ub4e0 \uc0c9\uc0c1(&A): "},
    {"PAGEITEM.SELECT_DIALOG_TITLE", "\uac12 \uc120\ud0dd"},
    {"COLORPICKERPANE.TITLE", "\uc0c9\uc0c1 \uc120\ud0dd"},
    {"FONTPANE.SIZE", "\ud06c\uae30(&S):"},
    {"PIVOT.MENU_SWAP", "\uad50\uccb4 \ubc29\ubc95"},
    {"WIZARD.TITLE_DASH", "{0} - {1}"},
    {"FONTPANE.SEMI_CONDENSED", "\ubc18 \uc881\uac8c"},
    {"CUSTOMCOLORPANE.COLOR_NAME", "\uc774\ub984(&N): "},
    {"FONTPANE.JUSTIFY_END", "\ub05d"},
    {"COLORCHOOSER.BRIGHTNESS_LABEL", "\uba85\ub3c4(%)(&I): "},
    {"COLORPALETTE.COLOR_NAME", "\uc0c9\uc0c1 \uc774\ub984:"},
    {"PIVOT.MENU_AFTER", "{0} \ub2e4\uc74c"},
    {"FONTPANE.CONDENSED", "\uc881\uac8c"},
    {"JEWTDIALOG.YES", "\uc608(&Y)"},
    {"FONTPANE.BORDER_COLOR", "\uad18\uc120(&R):"},
    {"COLORCHOOSER.HUE_DESCRIPTION", "\uc0c9\uc870"},
    {"SHUTTLE.REMOVE_ALL", "\ubaa8\ub450 \uc81c\uac70(&O)"},
    {"FONTPANE.JUSTIFY_MIDDLE", "\uac00\uc6b4\ub370"},
    {"FONTPANE.JUSTIFY_START", "\uc2dc\uc791"},
    {"FONTPANE.JUSTIFY_CENTER", "\uac00\uc6b4\ub370"},
    {"COLORCHOOSER.HTML_LABEL", "RGB 16\uc9c4\uc218(&X): "},
    {"SHUTTLE.COPY", "\ubcf5\uc0ac(&C)"},
    {"CUSTOMCOLORPANE.STANDARD_PALETTE", "\ud314\ub808\ud2b8(&P): "},
    {"SHUTTLE.REORDER_TOP", "\ub9e8 \uc704\ub85c(&T)"},
    {"COLORCHOOSER.BLUE_LABEL", "\ud30c\ub780\uc0c9(&B): "},
    {"PIVOT.MENU_BEFORE", "{0} \uc774\uc804"},
    {"PIVOT.MENU_ROW", "\ud589 \uba38\ub9ac\uae00"},
    {"PIVOT.MENU_COLUMN", "\uc5f4 \uba38\ub9ac\uae00"},
    {"FONTPANE.JUSTIFY_FULL", "\uc591\ucabd \ub9de\ucda4"},
    {"FONTPANE.STYLE", "\uc2a4\ud0c0\uc77c:"},
    {"COLORCHOOSER.GREEN_LABEL", "\ub179\uc0c9(&G): "},
    {"COLORCHOICE.DEFAULT", "\uae30\ubcf8\uac12(&D)"},
    {"COLORCHOOSER.BLUE_DESCRIPTION", "\ud30c\ub791"},
    {"COLORPALETTE.EDIT_COLOR", "\uc0ac\uc6a9\uc790 \uc815\uc758 \uc0c9\uc0c1 \ud3b8\uc9d1(&E)..."},
    {"COLORPALETTE.COLOR_PALETTE_TITLE", "\uc0c9\uc0c1 \ud314\ub808\ud2b8 \ud3b8\uc9d1\uae30"},
    {"FONTPANE.ITALIC", "\uae30\uc6b8\uc784\uaf34"},
    {"WIZARD.TITLE_OTHER", "{0} - \ub2e8\uacc4 {1,number,integer}/{2,number,integer}: {3}"},
    {"FONTPANE.ALIGNMENT", "\ub9de\ucda4"},
    {"SHUTTLE.REORDER_DOWN", "\uc544\ub798\ub85c(&W)"},
    {"FONTPANE.UNDERLINE", "\ubc11\uc904"},
    {"FONTPANE.EXAMPLE_TEXT", "\uac00\ub098\ub2e4 Aaa Bbb Ccc"},
    {"COLORCHOICE.NONE", "\uc5c6\uc74c(&N)"},
    {"COLORCHOOSER.GREEN_DESCRIPTION", "\ub179\uc0c9"},
    {"COLORCHOOSER.TITLE", "\uc0c9\uc0c1 \uc120\ud0dd\uae30"},
    {"FONTPANE.FONT", "\uae00\uaf34(&F):"},
    {"SHUTTLE.REORDER_BOTTOM", "\ub9e8 \uc544\ub798\ub85c(&M)"},
    {"WIZARD.FINISH", "\uc644\ub8cc(&F)"},
    {"FONTPANE.JUSTIFY_TOP", "\uc704\ucabd"},
    {"COLORCHOOSER.SAT_DESCRIPTION", "\ucc44\ub3c4"},
    {"COLORPALETTE.NO_COLOR", "\uc0c9\uc0c1 \uc5c6\uc74c"},
    {"FONTPANE.EXAMPLE", "\uc608\uc81c:"},
    {"SHUTTLE.FROM_HEADER", "\uc0ac\uc6a9 \uac00\ub2a5(&V):"},
    {"FONTPANE.EXPANDED", "\ub113\uac8c"},
    {"SHUTTLE.COPY_ALL", "\ubaa8\ub450 \ubcf5\uc0ac(&L)"},
    {"COLORCHOOSER.LUM_DESCRIPTION", "\ubc1d\uae30"},
    {"COLORPICKERPANE.COLOR_LABEL", "\uc0c9\uc0c1(&O): "},
    {"COLORCHOICE.CUSTOM_TOOLTIP", "\uc0ac\uc6a9\uc790 \uc815\uc758: \ube68\uac04\uc0c9: {0,number,integer}, \ub179\uc0c9: {1,number,integer}, \ud30c\ub780\uc0c9: {2,number,integer}"},
    {"COLORCHOICE.AUTOMATIC", "\uc790\ub3d9(&A)"},
    {"FONTPANE.STRIKETHRU", "\ucde8\uc18c\uc120"},
    {"FONTPANE.JUSTIFY_RIGHT", "\uc624\ub978\ucabd"},
    {"COLORCHOICE.DEFAULT_TOOLTIP", "\uae30\ubcf8\uac12: \ube68\uac04\uc0c9: {0,number,integer}, \ub179\uc0c9: {1,number,integer}, \ud30c\ub780\uc0c9: {2,number,integer}"},
    {"WIZARD.TITLE_WELCOME", "{0} - \uc2dc\uc791"},
    {"WIZARD.SKIP_NEXT_TIME_TEXT", "\ub2e4\uc74c\uc5d0 \uc774 \ud398\uc774\uc9c0 \uac74\ub108\ub6f0\uae30(&S)"},
    {"CUSTOMCOLORPANE.TITLE", "\uc0ac\uc6a9\uc790 \uc815\uc758 \uc0c9\uc0c1 \uc120\ud0dd"},
    {"COLORCHOOSER.YELLOW_LABEL", "\ub178\ub780\uc0c9(%)(&Y): "},
    {"COLORCHOOSER.HUE_LABEL", "\uc0c9\uc870(%)(&U): "},
    {"FONTPANE.WIDTH", "\uac04\uaca9(&P)"},
    {"JEWTDIALOG.NO", "\uc544\ub2c8\uc624(&N)"},
    {"WIZARD.APPLY", "\uc801\uc6a9(&A)"},
    {"SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"},
    {"COLORCHOICE.NO_COLOR", "\ud22c\uba85\ud558\uac8c(&T)"},
    {"COLORCHOOSER.SELECTED_COLOR", "\uc0c8\ub85c \ub9cc\ub4e4\uae30: "},
    {"FONTPANE.TEXT_COLOR", "\ud14d\uc2a4\ud2b8(&T):"},
    {"SHUTTLE.TO_HEADER", "\uc120\ud0dd\ub428(&S):"},
    {"SHUTTLE.MOVE", "\ucd94\uac00(&D)"},
    {"CANCEL", "\ucde8\uc18c"},
    {"COLORCHOOSER.SAT_LABEL", "\ucc44\ub3c4(%)(&S): "},
    {"WIZARD.PREV", "\ub4a4\ub85c(&B)"},
    {"PIVOT.MENU_PIVOT", "\ud53c\ubc97 \ub300\uc0c1"},
    {"COLORCHOOSER.RED_DESCRIPTION", "\ube68\uac15"},
    {"COLORCHOOSER.YELLOW_DESCRIPTION", "\ub178\ub791"},
    {"COLORCHOOSER.MAGENTA_LABEL", "\uc790\ud64d\uc0c9(%)(&M): "},
    {"COLORCHOOSER.COLOR_NAME", "\uc0c9\uc0c1 \uc774\ub984(&N):"},
    {"SHUTTLE.REMOVE", "\uc81c\uac70(&R)"},
    {"FONTPANE.JUSTIFY_BOTTOM", "\uc544\ub798\ucabd"},
    {"FONTPANE.BOLD", "\uad75\uac8c"},
    {"FONTPANE.BACKGROUND_COLOR", "\ubc30\uacbd(&B):"},
    {"FONTPANE.NORMAL", "\ubcf4\ud1b5"},
    {"CUSTOMCOLORPANE.CUSTOM_PALETTE", "\uc0ac\uc6a9\uc790 \uc815\uc758(&T): "},
    {"PAGEITEM.SELECT_LABEL", "{0}\uc5d0 \ub300\ud55c \uac12 \uc120\ud0dd(&V):"},
    {"SHUTTLE.MOVE_ALL", "\ubaa8\ub450 \ucd94\uac00(&L)"},
    {"WIZARD.HELP", "\ub3c4\uc6c0\ub9d0(&H)"},
    {"FONTPANE.SUBSCRIPT", "\uc544\ub798\ucca8\uc790"},
    {"JEWTDIALOG.CLOSE", "\ub2eb\uae30(&C)"},
    {"COLORPALETTE.AVAILABLE_COLORS", "\uc0ac\uc6a9 \uac00\ub2a5\ud55c \uc0c9\uc0c1(&C)"},
    {"OK", "\ud655\uc778"},
    {"COLORCHOOSER.ORIGINAL_COLOR", "\ud604\uc7ac(&R): "},
    {"COLORCHOICE.EDIT_COLOR", "\uc0ac\uc6a9\uc790 \uc815\uc758(&C)..."},
    {"FONTPANE.JUSTIFY_LEFT", "\uc67c\ucabd"},
    {"FONTDIALOG.TITLE", "\uae00\uaf34 \uc120\ud0dd\uae30"},
    {"COLORPALETTE.TOOLTIP", "\ube68\uac04\uc0c9: {0,number,integer}\n\ub179\uc0c9: {1,number,integer}\n\ud30c\ub780\uc0c9: {2,number,integer}"},
    {"COLORPALETTE.CUSTOM_COLORS", "\uc0ac\uc6a9\uc790 \uc815\uc758 \uc0c9\uc0c1(&U)"},
    {"WIZARD.CANCEL", "\ucde8\uc18c"},
    {"COLORCHOOSER.MAGENTA_DESCRIPTION", "\uc9c4\ud64d"},
    {"FONTPANE.SEMI_EXPANDED", "\ubc18 \ub113\uac8c"},
    {"FONTPANE.SUPERSCRIPT", "\uc704\ucca8\uc790"},
    {"CUSTOMCOLORPANE.CUSTOM_BUTTON", "\uc0ac\uc6a9\uc790 \uc815\uc758\uc5d0 \ucd94\uac00(&D)"},
    {"PIVOT.MENU_PAGING", "\ud398\uc774\uc9d5 \uad6c\uc131 \uc694\uc18c"},
    {"WIZARD.NEXT", "\ub2e4\uc74c(&N)"},
    {"SHUTTLE.REORDER_UP", "\uc704\ub85c(&U)"},
    {"COLORCHOOSER.CYAN_DESCRIPTION", "\uccad\ub85d"},
    {"FONTPANE.SHOW_ACTUAL", "\uc2e4\uc81c \uae00\uaf34 \ud06c\uae30(&A)"},
    {"COLORCHOOSER.RED_LABEL", "\ube68\uac04\uc0c9(&R): "},
    {"COLORCHOOSER.CYAN_LABEL", "\uccad\ub85d\uc0c9(%)(&C): "},
    {"COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "\uba85\ub3c4"},
    {"HELP", "\ub3c4\uc6c0\ub9d0(&H)"},
    {"PIVOT.MENU_LEVEL", "{0} \ub808\ubca8"},
    {"COLORCHOOSER.LUM_LABEL", "\ubc1d\uae30(%)(&L): "},
    {"WIZARD.WELCOME", "\uc2dc\uc791"},
    {"FONTPANE.COLOR", "\uc0c9\uc0c1"},
  };
}
