/*
 * Holds the France French accessibility text table as a ListResourceBundle.
 * ResourceBundle.getBundle chooses it for an fr_FR locale, with AccessibilityBundle_fr as its
 * parent. It defines only the general keys and has no COLORCHOICE or FONTPANE rows, so lookups for
 * those keys resolve through the parent to the French bundle's text. Several strings differ from
 * the parent's in wording and in where the argument sits.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * A key defined here always takes precedence over the parent's row for the same key, even when the
 * texts match, as with "MONTH".
 */
public class AccessibilityBundle_fr_FR extends ListResourceBundle
{
  /**
   * Returns the static table directly, and ListResourceBundle builds its lookup map from it on
   * first use.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Indexed placeholders let the argument move within the sentence. "HEADER.COLUMN" puts its
   * argument first, so given "B" it reads "B En-tête de colonne", while the parent bundle gives
   * "En-tête de colonne B" for the same call. Likewise, "SPREADTABLE.FULL_CELL_NAME" with "Ligne
   * 1", "Colonne 3" and "42" gives "Ligne 1 Colonne 3 Valeur de cellule 42", without the dash used
   * by the parent.
   */
  static final Object[][] contents =
  {
    { "NAVIGATE_LEFT", "Naviguer vers la gauche" },
    { "SPREADTABLE.COLUMN", "Colonne {0}" },
    { "INCREMENT", "Incrémenter" },
    { "PIVOT_GRID", "table de données" },
    { "COLUMN_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe X" },
    { "DTREEITEM_LEVEL_TYPE_LABEL", "Niveau {0} {1} {2}" },
    { "SECOND", "Seconde" },
    { "MONTH", "Mois" },
    { "PIVOT_HEADER.NAMED_LEVEL", "niveau {0}" },
    { "ROW_PIVOT_HEADER", "table de l'axe Y" },
    { "fontchooser", "sélectionneur de police" },
    { "statusbar", "barre d'état" },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} couvre {1} colonnes et {2} ligne" },
    { "PIVOT_GRID.ROW_HEADER", "sélecteur vertical de la grille de données" },
    { "SELECT_ALL", "Tout sélectionner" },
    { "DECREMENT", "Décrémenter" },
    { "ACTIVATE", "Activer" },
    { "SPREADTABLE.NULL_CELL_BOTH", "{0} {1} Valeur de cellule NULL" },
    { "DAY_OF_WEEK", "Jour de la semaine" },
    { "HOUR_OF_DAY", "Heure" },
    { "SPREADTABLE.FULL_CELL_NAME", "{0} {1} Valeur de cellule {2}" },
    { "SPREADTABLE.NULL_CELL_ROW", "{0} Valeur de cellule NULL" },
    { "ROW_PIVOT_HEADER.HEADER", "sélecteur de niveau de l'axe Y" },
    { "SPREADTABLE.ROW", "Ligne {0}" },
    { "CANCEL_EDIT", "Annuler la modification" },
    { "MILLISECOND", "Milliseconde" },
    { "dateeditor", "éditeur date heure" },
    { "COLORPALETTE.NO_COLOR", "Aucune couleur" },
    { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} couvre {1} colonne et {2} ligne" },
    { "PIVOT_HEADER.IS_DRILLABLE", "{0} peut être hiérarchisé(e)" },
    { "COLUMN_PIVOT_HEADER", "table de l'axe X" },
    { "SPREADTABLE.NULL_CELL_COLUMN", "{0} Valeur de cellule NULL" },
    { "HEADER.COLUMN", "{0} En-tête de colonne" },
    { "ROW_PIVOT_HEADER.GRID", "éléments et points de données de l'axe Y" },
    { "HEADER.ROW", "{0} En-tête de ligne" },
    { "YEAR", "Année" },
    { "COLLAPSE", "Réduire" },
    { "DAY_OF_MONTH", "Jour" },
    { "SPREADTABLE.ROWONLY_CELL_NAME", "{0} Valeur de cellule {1}" },
    { "TOGGLE_SELECTED", "Activer/désactiver la sélection" },
    { "COLORPALETTE.TOOLTIP", "Rouge {0,number,integer} Vert {1,number,integer} Bleu {2,number,integer}" },
    { "UNKNOWN", "Inconnu(e)" },
    { "PIVOT_GRID.COLUMN_HEADER", "sélecteur horizontal de la grille de données" },
    { "SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} Valeur de cellule {1}" },
    { "PIVOT_HEADER.IS_COLLAPSABLE", "{0} peut être réduit(e)" },
    { "spinbox", "boîte d'incrément" },
    { "DTREEITEM_LEVEL_LABEL", "Niveau {0} {1}" },
    { "EDIT", "Modifier" },
    { "groupbox", "zone de groupe" },
    { "COMMIT_EDIT", "Valider la modification" },
    { "NAVIGATE_RIGHT", "Naviguer vers la droite" },
    { "GRID_IMAGE", "Image" },
    { "MINUTE", "Minute" },
    { "TOGGLE_DROP_DOWN", "Activer/désactiver la liste déroulante" },
    { "COLUMN_PIVOT_HEADER.GRID", "éléments et points de données de l'axe X" },
    { "TOGGLE_EXPAND", "Activer/désactiver le développement" },
    { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} couvre {1} colonnes et {2} lignes" },
    { "PIVOT_GRID.GRID", "grille de données" },
    { "AM_PM", "AM/PM" },
    { "ZONE_OFFSET", "Fuseau horaire" },
    { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} couvre {1} colonne et {2} lignes" },
    { "DRILL", "Hiérarchiser" }
  };

}
