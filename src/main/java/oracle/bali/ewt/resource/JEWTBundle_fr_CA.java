/*
 * Supplies French (Canada) display text for the EWT widgets as a ListResourceBundle.
 * ResourceBundle.getBundle picks this class by its _fr_CA suffix for a Locale with language fr and
 * country CA. The first time a key is looked up, ListResourceBundle turns the contents table into
 * a key-to-string map. Keys missing here are resolved through the parent chain that getBundle
 * builds from the less specific candidate names. Values holding {n} placeholders are patterns in
 * java.text.MessageFormat syntax that callers fill with arguments; the rest are plain labels
 * returned as written.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * getBundle creates this class by reflection, so it must stay public and keep its implicit public
 * no-argument constructor. If the class is renamed or its suffix changes, fr_CA lookups fall
 * through to a less specific bundle without any error.
 */
public class JEWTBundle_fr_CA extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this while it fills its lookup map, once per bundle instance, so
   * later edits to the rows are not seen by a bundle that is already loaded.
   */
  public Object[][] getContents() 
  {
    // Hands back the one static table itself rather than building a fresh array on each call.
    return contents;
  }

  
  /**
   * Each row is a key then its value, and ListResourceBundle throws NullPointerException if either
   * is null. When a key appears twice, the later row overwrites the earlier one in the map. Row
   * order carries no meaning because lookup is by exact key, so CANCEL and WIZARD.CANCEL need
   * separate rows even though their text matches. If WIZARD.TITLE_OTHER is formatted with "Setup",
   * 2, 5 and "Options", number,integer prints whole numbers and the result is "Setup - Etape 2 sur
   * 5 : Options". COLORPALETTE.TOOLTIP holds two \n escapes, so its three readings fall on
   * separate lines.
   */
  static final Object[][] contents = 
  {{"WIZARD.TITLE_FINISH", "{0} - Fin"}
    ,{"COLORCHOOSER.COLOR_SELECTOR", "To&utes les couleurs :"}
    ,{"PAGEITEM.SELECT_DIALOG_TITLE", "S\u00E9lectionner une valeur"}
    ,{"COLORPICKERPANE.TITLE", "S\u00E9lectionner une couleur"}
    ,{"FONTPANE.SIZE", "&Taille :"}
    ,{"PIVOT.MENU_SWAP", "Echanger avec"}
    ,{"WIZARD.TITLE_DASH", "{0} - {1}"}
    ,{"FONTPANE.SEMI_CONDENSED", "Semi-condens\u00E9"}
    ,{"CUSTOMCOLORPANE.COLOR_NAME", "&Nom :"}
    ,{"FONTPANE.JUSTIFY_END", "Fin"}
    ,{"COLORCHOOSER.BRIGHTNESS_LABEL", "Lum&inosit\u00E9 (%) :"}
    ,{"COLORPALETTE.COLOR_NAME", "Nom de couleur :"}
    ,{"PIVOT.MENU_AFTER", "Apr\u00E8s {0}"}
    ,{"FONTPANE.CONDENSED", "Condens\u00E9"}
    ,{"JEWTDIALOG.YES", "&Oui"}
    ,{"FONTPANE.BORDER_COLOR", "Bo&rdure :"}
    ,{"COLORCHOOSER.HUE_DESCRIPTION", "Teinte"}
    ,{"SHUTTLE.REMOVE_ALL", "Enlever t&out"}
    ,{"FONTPANE.JUSTIFY_MIDDLE", "Centre"}
    ,{"FONTPANE.JUSTIFY_START", "D\u00E9but"}
    ,{"FONTPANE.JUSTIFY_CENTER", "Centrer"}
    ,{"COLORCHOOSER.HTML_LABEL", "He&xa RVB :"}
    ,{"SHUTTLE.COPY", "&Copier"}
    ,{"CUSTOMCOLORPANE.STANDARD_PALETTE", "&Palette :"}
    ,{"SHUTTLE.REORDER_TOP", "&En haut"}
    ,{"COLORCHOOSER.BLUE_LABEL", "&Bleu :"}
    ,{"PIVOT.MENU_BEFORE", "Avant {0} "}
    ,{"PIVOT.MENU_ROW", "En-t\u00EAte de ligne"}
    ,{"PIVOT.MENU_COLUMN", "En-t\u00EAte de colonne"}
    ,{"FONTPANE.JUSTIFY_FULL", "Justifier"}
    ,{"FONTPANE.STYLE", "Style :"}
    ,{"COLORCHOOSER.GREEN_LABEL", "&Vert :"}
    ,{"COLORCHOICE.DEFAULT", "&Par d\u00E9faut"}
    ,{"COLORCHOOSER.BLUE_DESCRIPTION", "Bleu"}
    ,{"COLORPALETTE.EDIT_COLOR", "&Modifier la couleur personnalis\u00E9e..."}
    ,{"COLORPALETTE.COLOR_PALETTE_TITLE", "Editeur de palette de couleurs"}
    ,{"FONTPANE.ITALIC", "Italique"}
    ,{"WIZARD.TITLE_OTHER", "{0} - Etape {1,number,integer} sur {2,number,integer} : {3}"}
    ,{"FONTPANE.ALIGNMENT", "Alignement"}
    ,{"SHUTTLE.REORDER_DOWN", "&Descendre"}
    ,{"FONTPANE.UNDERLINE", "Soulign\u00E9"}
    ,{"FONTPANE.EXAMPLE_TEXT", "Aaa Bbb Ccc"}
    ,{"COLORCHOICE.NONE", "&Aucun"}
    ,{"COLORCHOOSER.GREEN_DESCRIPTION", "Vert"}
    ,{"COLORCHOOSER.TITLE", "S\u00E9lecteur de couleur"}
    ,{"FONTPANE.FONT", "Po&lice :"}
    ,{"SHUTTLE.REORDER_BOTTOM", "En &bas"}
    ,{"WIZARD.FINISH", "&Fin"}
    ,{"FONTPANE.JUSTIFY_TOP", "Haut"}
    ,{"COLORCHOOSER.SAT_DESCRIPTION", "Saturation"}
    ,{"COLORPALETTE.NO_COLOR", "Aucune couleur"}
    ,{"FONTPANE.EXAMPLE", "Exemple :"}
    ,{"SHUTTLE.FROM_HEADER", "D&isponibles :"}
    ,{"FONTPANE.EXPANDED", "Etendu"}
    ,{"SHUTTLE.COPY_ALL", "Copier to&ut"}
    ,{"COLORCHOOSER.LUM_DESCRIPTION", "Luminosit\u00E9"}
    ,{"COLORPICKERPANE.COLOR_LABEL", "C&ouleur :"}
    ,{"COLORCHOICE.CUSTOM_TOOLTIP", "Personnalis\u00E9 : Rouge : {0,number,integer}, Vert : {1,number,integer}, Bleu : {2,number,integer}"}
    ,{"COLORCHOICE.AUTOMATIC", "&Automatique"}
    ,{"FONTPANE.STRIKETHRU", "Barr\u00E9"}
    ,{"FONTPANE.JUSTIFY_RIGHT", "Droite"}
    ,{"COLORCHOICE.DEFAULT_TOOLTIP", "Par d\u00E9faut : Rouge : {0,number,integer}, Vert : {1,number,integer}, Bleu : {2,number,integer}"}
    ,{"WIZARD.TITLE_WELCOME", "{0} - Bienvenue"}
    ,{"WIZARD.SKIP_NEXT_TIME_TEXT", "&Ignorer cette page la prochaine fois"}
    ,{"CUSTOMCOLORPANE.TITLE", "S\u00E9lectionner une couleur personnalis\u00E9e"}
    ,{"COLORCHOOSER.YELLOW_LABEL", "&Jaune (%) :"}
    ,{"COLORCHOOSER.HUE_LABEL", "&Teinte (%) :"}
    ,{"FONTPANE.WIDTH", "Es&pacement"}
    ,{"JEWTDIALOG.NO", "&Non"}
    ,{"WIZARD.APPLY", "&Appliquer"}
    ,{"SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"}
    ,{"COLORCHOICE.NO_COLOR", "&Transparent"}
    ,{"COLORCHOOSER.SELECTED_COLOR", "Nouveau :"}
    ,{"FONTPANE.TEXT_COLOR", "&Texte :"}
    ,{"SHUTTLE.TO_HEADER", "&S\u00E9lectionn\u00E9s :"}
    ,{"SHUTTLE.MOVE", "A&jouter"}
    ,{"CANCEL", "Annuler"}
    ,{"COLORCHOOSER.SAT_LABEL", "&Saturation (%) :"}
    ,{"WIZARD.PREV", "&Pr\u00E9c\u00E9dent"}
    ,{"PIVOT.MENU_PIVOT", "Permuter avec"}
    ,{"COLORCHOOSER.RED_DESCRIPTION", "Rouge"}
    ,{"COLORCHOOSER.YELLOW_DESCRIPTION", "Jaune"}
    ,{"COLORCHOOSER.MAGENTA_LABEL", "&Magenta (%) :"}
    ,{"COLORCHOOSER.COLOR_NAME", "&Nom de couleur :"}
    ,{"SHUTTLE.REMOVE", "En&lever"}
    ,{"FONTPANE.JUSTIFY_BOTTOM", "Bas"}
    ,{"FONTPANE.BOLD", "Gras"}
    ,{"FONTPANE.BACKGROUND_COLOR", "Arri\u00E8re-&plan :"}
    ,{"FONTPANE.NORMAL", "Normal"}
    ,{"CUSTOMCOLORPANE.CUSTOM_PALETTE", "&Personnalis\u00E9 :"}
    ,{"PAGEITEM.SELECT_LABEL", "S\u00E9lectionnez une &valeur pour {0} :"}
    ,{"SHUTTLE.MOVE_ALL", "Ajouter &tout"}
    ,{"WIZARD.HELP", "A&ide"}
    ,{"FONTPANE.SUBSCRIPT", "Indice"}
    ,{"JEWTDIALOG.CLOSE", "&Fermer"}
    ,{"COLORPALETTE.AVAILABLE_COLORS", "&Couleurs disponibles"}
    ,{"OK", "OK"}
    ,{"COLORCHOOSER.ORIGINAL_COLOR", "&En cours :"}
    ,{"COLORCHOICE.EDIT_COLOR", "&Personnalis\u00E9..."}
    ,{"FONTPANE.JUSTIFY_LEFT", "Gauche"}
    ,{"FONTDIALOG.TITLE", "Choisir les polices"}
    ,{"COLORPALETTE.TOOLTIP", "Rouge : {0,number,integer}\nVert : {1,number,integer}\nBleu : {2,number,integer}"}
    ,{"COLORPALETTE.CUSTOM_COLORS", "Co&uleurs personnalis\u00E9es"}
    ,{"WIZARD.CANCEL", "Annuler"}
    ,{"COLORCHOOSER.MAGENTA_DESCRIPTION", "Magenta"}
    ,{"FONTPANE.SEMI_EXPANDED", "Semi-\u00E9tendu"}
    ,{"FONTPANE.SUPERSCRIPT", "Exposant"}
    ,{"CUSTOMCOLORPANE.CUSTOM_BUTTON", "A&jouter aux couleurs personnalis\u00E9es"}
    ,{"PIVOT.MENU_PAGING", "Composant de pagination"}
    ,{"WIZARD.NEXT", "&Suivant"}
    ,{"SHUTTLE.REORDER_UP", "&Monter"}
    ,{"COLORCHOOSER.CYAN_DESCRIPTION", "Cyan"}
    ,{"FONTPANE.SHOW_ACTUAL", "T&aille de police r\u00E9elle"}
    ,{"COLORCHOOSER.RED_LABEL", "&Rouge :"}
    ,{"COLORCHOOSER.CYAN_LABEL", "&Cyan (%) :"}
    ,{"COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "Clart\u00E9"}
    ,{"HELP", "A&ide"}
    ,{"PIVOT.MENU_LEVEL", "Niveau {0}"}
    ,{"COLORCHOOSER.LUM_LABEL", "&Luminance (%) :"}
    ,{"WIZARD.WELCOME", "Bienvenue"}
    ,{"FONTPANE.COLOR", "Couleur"}};

}
