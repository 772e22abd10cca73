/*
 * Supplies French text for accessibility names, descriptions and action labels through the
 * standard ListResourceBundle mechanism. ResourceBundle.getBundle finds this class by base name
 * plus the "fr" locale suffix. On the first lookup it calls getContents once and copies the
 * key/value pairs into a map, so the order of entries here has no effect. Locale-specific
 * subclasses such as fr_CA and fr_FR get this bundle as their parent, so any key they omit
 * resolves to the text defined here.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Lookup by key is exact and case-sensitive, so lower-case keys like "spinbox" and upper-case
 * dotted keys like "SPREADTABLE.ROW" sit side by side without clashing.
 */
public class AccessibilityBundle_fr extends ListResourceBundle
{
  /**
   * Returns the shared static array itself rather than a copy. ListResourceBundle reads each row
   * as {String key, Object value}, and a null key or value in any row makes loading fail with a
   * NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Values with {n} markers are MessageFormat-style patterns that take arguments from the caller;
   * for example, "COLORPALETTE.TOOLTIP" with arguments 255, 128 and 0 gives "Rouge 255 Vert 128
   * Bleu 0". The four BIGCELL keys differ only in singular or plural wording for columns and rows,
   * so the caller must pick the key that matches its counts. With 3 columns and 1 row the fitting
   * key is SPAN_MULTIPLE_COLUMN_SINGLE_ROW, which gives "{0} comprend 3 colonnes et 1 ligne". If a
   * key appeared twice, the later row would overwrite the earlier one in the lookup map.
   */
  static final Object[][] contents =
  {
    { "NAVIGATE_LEFT", "Naviguer vers la gauche" },
    { "SPREADTABLE.COLUMN", "Colonne {0}" },
    { "INCREMENT", "Incrémenter" },
    { "PIVOT_GRID", "table de données" },
    { "COLUMN_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe des x" },
    { "DTREEITEM_LEVEL_TYPE_LABEL", "Niveau {0} {1} {2}" },
    { "SECOND", "Seconde" },
    { "MONTH", "Mois" },
    { "PIVOT_HEADER.NAMED_LEVEL", "niveau {0}" },
    { "ROW_PIVOT_HEADER", "table de l'axe des y" },
    { "fontchooser", "sélecteur de police" },
    { "statusbar", "barre d'état" },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} comprend {1} colonnes et {2} ligne" },
    { "PIVOT_GRID.ROW_HEADER", "sélecteur vertical de la grille de données" },
    { "SELECT_ALL", "Tout sélectionner" },
    { "DECREMENT", "Décrémenter" },
    { "ACTIVATE", "Activer" },
    { "SPREADTABLE.NULL_CELL_BOTH", "{0} {1} - Valeur de cellule NULL" },
    { "DAY_OF_WEEK", "Jour de la semaine" },
    { "HOUR_OF_DAY", "Heure" },
    { "SPREADTABLE.FULL_CELL_NAME", "{0} {1} - Valeur de cellule {2}" },
    { "SPREADTABLE.NULL_CELL_ROW", "{0} - Valeur de cellule NULL" },
    { "ROW_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe des y" },
    { "SPREADTABLE.ROW", "Ligne {0}" },
    { "CANCEL_EDIT", "Annuler la modification" },
    { "MILLISECOND", "Milliseconde" },
    { "dateeditor", "éditeur de date et d'heure" },
    { "COLORPALETTE.NO_COLOR", "Aucune couleur" },
    { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} comprend {1} colonne et {2} ligne" },
    { "PIVOT_HEADER.IS_DRILLABLE", "{0} peut être hiérarchisé" },
    { "COLUMN_PIVOT_HEADER", "table de l'axe des x" },
    { "SPREADTABLE.NULL_CELL_COLUMN", "{0} - Valeur de cellule NULL" },
    { "HEADER.COLUMN", "En-tête de colonne {0}" },
    { "ROW_PIVOT_HEADER.GRID", "points de données et éléments de l'axe des y" },
    { "HEADER.ROW", "En-tête de ligne {0}" },
    { "YEAR", "Année" },
    { "COLLAPSE", "Réduire" },
    { "DAY_OF_MONTH", "Jour" },
    { "SPREADTABLE.ROWONLY_CELL_NAME", "{0} - Valeur de cellule {1}" },
    { "TOGGLE_SELECTED", "Activer/désactiver sélection" },
    { "COLORPALETTE.TOOLTIP", "Rouge {0,number,integer} Vert {1,number,integer} Bleu {2,number,integer}" },
    { "UNKNOWN", "Inconnu" },
    { "PIVOT_GRID.COLUMN_HEADER", "sélecteur horizontal de la grille de données" },
    { "SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} - Valeur de cellule {1}" },
    { "PIVOT_HEADER.IS_COLLAPSABLE", "{0} peut être réduit" },
    { "spinbox", "boîte d'incrément" },
    { "DTREEITEM_LEVEL_LABEL", "Niveau {0} {1}" },
    { "EDIT", "Editer" },
    { "groupbox", "zone de groupe" },
    { "COMMIT_EDIT", "Valider édition" },
    { "NAVIGATE_RIGHT", "Naviguer vers la droite" },
    { "GRID_IMAGE", "Image" },
    { "MINUTE", "Minute" },
    { "TOGGLE_DROP_DOWN", "Activer/Désactiver élément déroulant" },
    { "COLUMN_PIVOT_HEADER.GRID", "points de données et éléments de l'axe des x" },
    { "TOGGLE_EXPAND", "Activer/désactiver développement" },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} comprend {1} colonnes et {2} lignes" },
    { "PIVOT_GRID.GRID", "grille de données" },
    { "AM_PM", "AM/PM" },
    { "ZONE_OFFSET", "Fuseau horaire" },
    { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} comprend {1} colonne et {2} lignes" },
    { "DRILL", "Navigation hiérarchique" },

    /* for oracle.bali.ewt.colorchooser.ColorChoice */
    { "COLORCHOICE.ACCESSIBLE_NAME", "Sélecteur de couleur" },
    { "COLORCHOICE.FULL_ACCESSIBLE_NAME", "Couleur {0}" },

    /* fontpane */
    { "FONTPANE.BACKGROUND_COLOR", "Couleur d'arrière-plan" },
    { "FONTPANE.TEXT_COLOR", "Couleur du texte" },
    { "FONTPANE.STRIKETHRU", "Style : Barré" },
    { "FONTPANE.BOLD", "Style : Gras" },
    { "FONTPANE.ITALIC", "Style : Italique" },
    { "FONTPANE.UNDERLINE", "Style : Souligné" },
    { "FONTPANE.SUPERSCRIPT", "Style : Exposant" },
    { "FONTPANE.SUBSCRIPT", "Style : Indice" },
    { "FONTPANE.JUSTIFY_FULL", "Alignement général" },
    { "FONTPANE.JUSTIFY_LEFT", "Alignement : Gauche, Horizontal " },
    { "FONTPANE.JUSTIFY_CENTER", "Alignement : Centre, Horizontal " },
    { "FONTPANE.JUSTIFY_RIGHT", "Alignement : Droite, Horizontal " },
    { "FONTPANE.JUSTIFY_END", "Alignement : Fin, Horizontal " },
    { "FONTPANE.JUSTIFY_START", "Alignement : Début, Horizontal " },
    { "FONTPANE.JUSTIFY_TOP", "Alignement : Haut, Vertical" },
    { "FONTPANE.JUSTIFY_MIDDLE", "Alignement : Milieu, Vertical" },
    { "FONTPANE.JUSTIFY_BOTTOM", "Alignement : Bas, Vertical" },
    {  "FONTPANE.BORDER_COLOR", "Couleur de bordure" }
  };
}
