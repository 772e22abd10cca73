/*
 * Maps each MAPVIEWER message id from 01000 to 01049 to its French text, which
 * ResourceBundle.getBundle returns when the requested locale is French. Lookups go through the
 * inherited ListResourceBundle methods, which pull this table in via getContents and then answer
 * from a map built from it. Misses are passed on to the parent bundle.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Loaded by name and created through its public no-argument constructor by
 * ResourceBundle.getBundle, which also caches the instance, so the class needs no state beyond the
 * static table.
 */
public class StringResources_fr extends ListResourceBundle
{
  /**
   * Implements the one abstract method of ListResourceBundle. The superclass invokes it lazily, on
   * the first key lookup, and not again for the same instance.
   */
  public Object[][] getContents()
  {
    // Hands out the class-wide array directly, so all French bundle instances share one table.
    return contents;
  }

  /**
   * Rows are {message id, French text} pairs, and the id strings must match those in the other
   * locale bundles character for character. Otherwise a lookup for that id skips this bundle and
   * either returns a parent's text or fails with MissingResourceException. Several values are
   * split with + across source lines, and the compiler joins them into one constant. The spaces at
   * the join points, such as between "une " and "virgule" in MAPVIEWER-01030, decide the spacing
   * in the message. MAPVIEWER-01008 contains an escaped quote, and 01011 and 01023 end in " :"
   * with no placeholder.
   */
  static final Object[][] contents =
  {
    { "MAPVIEWER-01000", "Aucun thème à recomposer." },
    { "MAPVIEWER-01001", "Impossible de charger la carte de base." },
    { "MAPVIEWER-01002", "Impossible de charger le thème. " },
    { "MAPVIEWER-01003", "Impossible de charger le style. " },
    { "MAPVIEWER-01004", "Thèmes de bordures renvoyant un MBR NULL. "+
                         "Les thèmes n'ont pas été recomposés." },
    { "MAPVIEWER-01005",   "Aucune donnée spatiale à afficher." },
    { "MAPVIEWER-01006",   "Type de style non valide pour les fonctions Points." },
    { "MAPVIEWER-01007",   "La fonction n'a pas de représentation géométrique." },
    { "MAPVIEWER-01008",   "Impossible d'analyser la chaîne de style XML : \" fermant manquant" },
    { "MAPVIEWER-01009",   "Classe de style non valide spécifiée dans la chaîne de style XML." },
    { "MAPVIEWER-01010",   "Impossible de créer le style à partir d'une chaîne XML qui "+
                                                              "ne définit pas la classe de style." },
    { "MAPVIEWER-01011", "Programme de recomposition d'image personnalisé introuvable pour le format :" },
    { "MAPVIEWER-01012", "Impossible de créer une image à recomposer à partir du tableau d'octets." },
    { "MAPVIEWER-01013", "Définition de carte de base non valide." },
    { "MAPVIEWER-01014", "Définition de règles de style non valide." },
    { "MAPVIEWER-01015", "Impossible d'extraire la définition de thème." },
    { "MAPVIEWER-01016", "Thème doté de règles de style non définies." },
    { "MAPVIEWER-01017", "Attribut de colonne d'image non défini dans la définition de "+
                                                              "thème de type image." },
    { "MAPVIEWER-01018", "Attribut de format d'image non défini dans la définition de "+
                                                              "thème de type image." },
    { "MAPVIEWER-01019", "Des attributs sont manquants dans la définition de thème image." },
    { "MAPVIEWER-01020", "Attribut de nom de réseau non défini dans la définition de "+
                                                              "thème de type réseau." },
    { "MAPVIEWER-01021", "Attribut de nom de topologie non défini dans la définition de "+
                                                              "thème de type topologie." },
    { "MAPVIEWER-01022", "URL du service WFS non définie dans la définition de thème WFS." },
    { "MAPVIEWER-01023", "Entrée introuvable dans la table ALL_SDO_GEOM_METADATA "+
                                                              "pour le thème :" },
    { "MAPVIEWER-01024", "Impossible de convertir le SRID de fenêtre d'interrogation "+
                                                              "en SRID de thème." },
    { "MAPVIEWER-01025", "Impossible d'utiliser le mode d'échelle de rapport "+
                            "avec un thème dont le SRID est inconnu." },
    { "MAPVIEWER-01026", "Impossible d'obtenir une instance du fournisseur de données spatiale." },
    { "MAPVIEWER-01027", "Le thème de géométrie personnalisé doit avoir un fournisseur de données "+
                                                              "spatiales défini." },
    { "MAPVIEWER-01028", "Le fournisseur de données spatiales personnalisé est NULL." },
    { "MAPVIEWER-01029", "Colonne de géométrie non définie pour le thème de géométrie dynamique." },
    { "MAPVIEWER-01030", "Un ensemble de quatre points d'interrogation séparés par une "+
                "virgule est requis pour la définition d'un thème de géométrie avec un filtre "+
                                                              "SDO_FILTER dynamique." },
    { "MAPVIEWER-01031", "Le nombre de paramètres de liaison définis est insuffisant." },
    { "MAPVIEWER-01032", "L'étendue spatiale GeoRaster est NULL." },
    { "MAPVIEWER-01033", "Valeur minimale d'étirement de l'image non valide." },
    { "MAPVIEWER-01034", "Valeur maximale d'étirement de l'image non valide." },
    { "MAPVIEWER-01035", "Valeur de brillance non valide." },
    { "MAPVIEWER-01036", "Valeur de brillance non définie pour le traitement d'image." },
    { "MAPVIEWER-01037", "Valeur de contraste non valide." },
    { "MAPVIEWER-01038", "Valeur de contraste non définie pour le traitement d'image." },
    { "MAPVIEWER-01039", "Valeur de seuil non valide." },
    { "MAPVIEWER-01040", "Valeur de seuil minimal non valide." },
    { "MAPVIEWER-01041", "Valeur de seuil maximal non valide." },
    { "MAPVIEWER-01042", "Type de colonne d'image non valide pour le thème de type image." },
    { "MAPVIEWER-01043", "La catégorie de réseau est NULL." },
    { "MAPVIEWER-01044", "Le type de géométrie de réseau est NULL." },
    { "MAPVIEWER-01045", "Colonne de topologie non définie pour le thème de type topologie." },
    { "MAPVIEWER-01046", "L'URL du serveur de thème WFS est NULL." },
    { "MAPVIEWER-01047", "L'URL du serveur de thème WMS est NULL." },
    { "MAPVIEWER-01048", "Impossible de charger l'image de carte WMS." },
    { "MAPVIEWER-01049", "Colonne X ou Y introuvable dans l'interrogation SQL." }
  };
}
