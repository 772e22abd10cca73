/*
 * Provides the Canadian French variant of the accessibility text table, built the same
 * ListResourceBundle way as the plain French bundle. For a fr_CA locale, ResourceBundle.getBundle
 * returns this class with AccessibilityBundle_fr as its parent. A key listed here is answered
 * directly, and a key absent here falls through to that parent and then further up the parent
 * chain. The rows are in a different order from the French bundle, which is harmless because
 * lookup goes through a map built from them.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * To override a parent key, add a row with the same key here. Removing a row makes that key
 * resolve through the parent chain, and a MissingResourceException is thrown only if no bundle in
 * the chain defines it.
 */
public class AccessibilityBundle_fr_CA extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this once per bundle instance, on the first getObject or getKeys
   * call. After that it answers lookups from its own map rather than from the array.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is {key, value}, and placeholders take arguments by index. So
   * "DTREEITEM_LEVEL_TYPE_LABEL" given 2, "A" and "B" reads "Niveau 2 A B", and
   * "SPREADTABLE.NULL_CELL_BOTH" given "Ligne 4" and "Colonne 2" reads "Ligne 4 Colonne 2 - Valeur
   * de cellule NULL".
   */
  static final Object[][] contents =
  {
    { "COLLAPSE", "Réduire" },
    { "SPREADTABLE.NULL_CELL_BOTH", "{0} {1} - Valeur de cellule NULL" },
    { "GRID_IMAGE", "Image" },
    { "SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} - Valeur de cellule {1}" },
    { "FONTPANE.JUSTIFY_END", "Alignement : Fin, Horizontal " },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} comprend {1} colonnes et {2} lignes" },
    { "COLORCHOICE.ACCESSIBLE_NAME", "Sélecteur de couleur" },
    { "MONTH", "Mois" },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} comprend {1} colonnes et {2} ligne" },
    { "FONTPANE.BORDER_COLOR", "Couleur de bordure" },
    { "FONTPANE.JUSTIFY_MIDDLE", "Alignement : Milieu, Vertical" },
    { "FONTPANE.JUSTIFY_START", "Alignement : Début, Horizontal " },
    { "FONTPANE.JUSTIFY_CENTER", "Alignement : Centre, Horizontal " },
    { "groupbox", "zone de groupe" },
    { "SECOND", "Seconde" },
    { "PIVOT_GRID.COLUMN_HEADER", "sélecteur horizontal de la grille de données" },
    { "YEAR", "Année" },
    { "TOGGLE_SELECTED", "Activer/désactiver sélection" },
    { "COLORCHOICE.FULL_ACCESSIBLE_NAME", "Couleur {0}" },
    { "TOGGLE_DROP_DOWN", "Activer/Désactiver élément déroulant" },
    { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} comprend {1} colonne et {2} ligne" },
    { "INCREMENT", "Incrémenter" },
    { "FONTPANE.JUSTIFY_FULL", "Alignement général" },
    { "COLUMN_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe des x" },
    { "HEADER.ROW", "En-tête de ligne {0}" },
    { "spinbox", "boîte d'incrément" },
    { "HEADER.COLUMN", "En-tête de colonne {0}" },
    { "PIVOT_HEADER.IS_COLLAPSABLE", "{0} peut être réduit" },
    { "DRILL", "Navigation hiérarchique" },
    { "statusbar", "barre d'état" },
    { "NAVIGATE_RIGHT", "Naviguer vers la droite" },
    { "FONTPANE.ITALIC", "Style : Italique" },
    { "MILLISECOND", "Milliseconde" },
    { "TOGGLE_EXPAND", "Activer/désactiver développement" },
    { "SPREADTABLE.FULL_CELL_NAME", "{0} {1} - Valeur de cellule {2}" },
    { "PIVOT_GRID.ROW_HEADER", "sélecteur vertical de la grille de données" },
    { "FONTPANE.UNDERLINE", "Style : Souligné" },
    { "SPREADTABLE.ROW", "Ligne {0}" },
    { "FONTPANE.JUSTIFY_TOP", "Alignement : Haut, Vertical" },
    { "EDIT", "Editer" },
    { "AM_PM", "AM/PM" },
    { "PIVOT_GRID.GRID", "grille de données" },
    { "DTREEITEM_LEVEL_TYPE_LABEL", "Niveau {0} {1} {2}" },
    { "COLUMN_PIVOT_HEADER", "table de l'axe des x" },
    { "SPREADTABLE.ROWONLY_CELL_NAME", "{0} - Valeur de cellule {1}" },
    { "COLORPALETTE.NO_COLOR", "Aucune couleur" },
    { "ROW_PIVOT_HEADER", "table de l'axe des y" },
    { "SPREADTABLE.NULL_CELL_COLUMN", "{0} - Valeur de cellule NULL" },
    { "FONTPANE.STRIKETHRU", "Style : Barré" },
    { "ROW_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe des y" },
    { "FONTPANE.JUSTIFY_RIGHT", "Alignement : Droite, Horizontal " },
    { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} comprend {1} colonne et {2} lignes" },
    { "PIVOT_HEADER.NAMED_LEVEL", "niveau {0}" },
    { "FONTPANE.TEXT_COLOR", "Couleur du texte" },
    { "SPREADTABLE.NULL_CELL_ROW", "{0} - Valeur de cellule NULL" },
    { "MINUTE", "Minute" },
    { "fontchooser", "sélecteur de police" },
    { "CANCEL_EDIT", "Annuler la modification" },
    { "DECREMENT", "Décrémenter" },
    { "FONTPANE.JUSTIFY_BOTTOM", "Alignement : Bas, Vertical" },
    { "FONTPANE.BOLD", "Style : Gras" },
    { "PIVOT_HEADER.IS_DRILLABLE", "{0} peut être hiérarchisé" },
    { "FONTPANE.BACKGROUND_COLOR", "Couleur d'arrière-plan" },
    { "SPREADTABLE.COLUMN", "Colonne {0}" },
    { "SELECT_ALL", "Tout sélectionner" },
    { "FONTPANE.SUBSCRIPT", "Style : Indice" },
    { "DAY_OF_WEEK", "Jour de la semaine" },
    { "ZONE_OFFSET", "Fuseau horaire" },
    { "FONTPANE.JUSTIFY_LEFT", "Alignement : Gauche, Horizontal " },
    { "COLUMN_PIVOT_HEADER.GRID", "points de données et éléments de l'axe des x" },
    { "COMMIT_EDIT", "Valider édition" },
    { "COLORPALETTE.TOOLTIP", "Rouge {0,number,integer} Vert {1,number,integer} Bleu {2,number,integer}" },
    { "dateeditor", "éditeur de date et d'heure" },
    { "NAVIGATE_LEFT", "Naviguer vers la gauche" },
    { "DAY_OF_MONTH", "Jour" },
    { "UNKNOWN", "Inconnu" },
    { "FONTPANE.SUPERSCRIPT", "Style : Exposant" },
    { "HOUR_OF_DAY", "Heure" },
    { "PIVOT_GRID", "table de données" },
    { "DTREEITEM_LEVEL_LABEL", "Niveau {0} {1}" },
    { "ROW_PIVOT_HEADER.GRID", "points de données et éléments de l'axe des y" },
    { "ACTIVATE", "Activer" }
  };

}
