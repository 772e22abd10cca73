/*
 * Supplies French texts for the same MAPVIEWER error codes as a ListResourceBundle, which
 * ResourceBundle.getBundle selects for a French locale through the _fr suffix. Lookups go through
 * the base class, which reads getContents to index the pairs by code. A code missing here falls
 * back to the parent bundle in the chain, and getString throws MissingResourceException when no
 * bundle holds it.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_fr extends ListResourceBundle {
  /**
   * The returned array is the static field itself, shared by every call.
   */
  public Object[][] getContents() {
    return contents;
  }
  
  /**
   * Codes cluster by range: 02000s for the database connection, 02050s for saving definitions and
   * copying or deleting metadata, and 02100s for style and theme building, hexadecimal parsing and
   * file saving. The 02200s cover GeoRaster tables, import and storage, and the 02300s cover the
   * spatial data provider.
   */
  static final Object[][] contents = { 
	      // Error messages
		  {"MAPVIEWER-02000",  "Aucune connexion de base de donn\u00e9es charg\u00e9e."}, 
		  {"MAPVIEWER-02001",  "Echec du test de connexion."}, 
		  {"MAPVIEWER-02002",  "Impossible d'inscrire la connexion \u00e0 la source de donn\u00e9es."}, 
		  {"MAPVIEWER-02050",  "Impossible d\'\'enregistrer la d\u00e9finition de carte de base."}, 
		  {"MAPVIEWER-02051",  "Impossible d\'\'enregistrer la d\u00e9finition de style."}, 
		  {"MAPVIEWER-02052",  "Impossible d\'\'enregistrer la d\u00e9finition de th\u00e8me."},
		  {"MAPVIEWER-02053",  "Impossible d\'\'enregistrer la d\u00e9finition de mosa\u00efque."}, 
		  {"MAPVIEWER-02054",  "Impossible de dupliquer les m\u00e9tadonn\u00e9es."}, 
		  {"MAPVIEWER-02055",  "Impossible de supprimer les m\u00e9tadonn\u00e9es."}, 
		  {"MAPVIEWER-02100",  "Type de style avanc\u00e9 non valide."},
		  {"MAPVIEWER-02101",  "Impossible de g\u00e9n\u00e9rer la d\u00e9finition de th\u00e8me."}, 
		  {"MAPVIEWER-02102",  "Impossible d\'analyser une valeur hexad\u00e9cimale."}, 
		  {"MAPVIEWER-02103",  "Impossible d\'analyser la d\u00e9finition de style."}, 
		  {"MAPVIEWER-02104",  "Le syst\u00e8me ne pourra pas enregistrer ce fichier."},
		  {"MAPVIEWER-02105",  "Impossible d\'enregistrer le fichier HTML."}, 
		  {"MAPVIEWER-02200",  "Taille de bloc de donn\u00e9es raster non valide."}, 
		  {"MAPVIEWER-02201",  "Impossible de cr\u00e9er une table GeoRaster."}, 
		  {"MAPVIEWER-02202",  "Impossible de cr\u00e9er la table de donn\u00e9es raster GeoRaster."}, 
		  {"MAPVIEWER-02203",  "Impossible d\'ins\u00e9rer un enregistrement GeoRaster."}, 
		  {"MAPVIEWER-02204",  "Impossible d\'importer le fichier image."},
		  {"MAPVIEWER-02205",  "Impossible de g\u00e9or\u00e9f\u00e9rencer l\'objet de GeoRaster."}, 
		  {"MAPVIEWER-02206",  "Impossible de mettre \u00e0 jour l\'\u00e9tendue spatiale de l\'objet de GeoRaster."},
		  {"MAPVIEWER-02207",  "Impossible de g\u00e9n\u00e9rer des pyramides pour l\'objet de GeoRaster."}, 
		  {"MAPVIEWER-02208",  "Impossible d\'extraire la taille d\'objet GeoRaster."}, 
		  {"MAPVIEWER-02209",  "Impossible d\'enregistrer les m\u00e9tadonn\u00e9es GeoRaster."}, 
		  {"MAPVIEWER-02210",  "Impossible de cr\u00e9er les index spatiaux pour la table GeoRaster."}, 
		  {"MAPVIEWER-02300",  "Le fournisseur de donn\u00e9es spatiales n\'est pas inscrit."},
		  {"MAPVIEWER-02301",  "Impossible d\'initialiser le fournisseur de donn\u00e9es spatiales."}, 
		  {"MAPVIEWER-02302",  "Impossible de cr\u00e9er une instance de la classe de fournisseur de donn\u00e9es spatiales."} };
  }
