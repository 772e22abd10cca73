/*
 * Supplies Italian texts for the builder's MAPVIEWER error codes as a ListResourceBundle, which
 * ResourceBundle.getBundle chooses for an Italian locale through the _it suffix. Its code list is
 * the same as the other language bundles here, so looking up one code gives the same message in
 * each language.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_it extends ListResourceBundle {
  /**
   * Returns the static array directly, and the base class reads it to build its code-to-text
   * lookup.
   */
  public Object[][] getContents() {
    return contents;
  }
  
  /**
   * The base class casts the first slot of each row to String and throws NullPointerException on a
   * null key or text, so both slots must hold non-null strings.
   */
  static final Object[][] contents = { 
		  // Error messages
		  {"MAPVIEWER-02000", "Nessuna connessione al database caricata."}, 
		  {"MAPVIEWER-02001", "Test di connessione non riuscito."}, 
		  {"MAPVIEWER-02002", "Impossibile registrare la connessione all\'origine dati."}, 
		  {"MAPVIEWER-02050", "Impossibile salvare la definizione di mappa di base."}, 
		  {"MAPVIEWER-02051", "Impossibile salvare la definizione di stile."}, 
		  {"MAPVIEWER-02052", "Impossibile salvare la definizione di tema."},
		  {"MAPVIEWER-02053", "Impossibile salvare la definizione di layer a tasselli."}, 
		  {"MAPVIEWER-02054", "Impossibile duplicare i metadati."}, 
		  {"MAPVIEWER-02055", "Impossibile eliminare i metadati."}, 
		  {"MAPVIEWER-02100", "Tipo di stile avanzato non valido."},
		  {"MAPVIEWER-02101", "Impossibile creare una definizione di tema."}, 
		  {"MAPVIEWER-02102", "Impossibile analizzare valore esadecimale."}, 
		  {"MAPVIEWER-02103", "Impossibile analizzare la definizione di stile."}, 
		  {"MAPVIEWER-02104", "Il sistema non potr\u00e0 salvare questo file."},
		  {"MAPVIEWER-02105", "Impossibile salvare il file HTML."}, 
		  {"MAPVIEWER-02200", "Dimensioni del blocco raster non valide."}, 
		  {"MAPVIEWER-02201", "Impossibile creare tabella GeoRaster."}, 
		  {"MAPVIEWER-02202", "Impossibile creare tabella dati GeoRaster."}, 
		  {"MAPVIEWER-02203", "Impossibile inserire il record GeoRaster."}, 
		  {"MAPVIEWER-02204", "Impossibile importare il file immagine."},
		  {"MAPVIEWER-02205", "Impossibile fornire riferimenti geografici all\'oggetto GeoRaster."}, 
		  {"MAPVIEWER-02206", "Impossibile aggiornare l\'estensione spaziale dell\'oggetto GeoRaster."},
		  {"MAPVIEWER-02207", "Impossibile generare piramidi per l\'oggetto GeoRaster."}, 
		  {"MAPVIEWER-02208", "Impossibile recuperare le dimensioni dell\'oggetto GeoRaster."}, 
		  {"MAPVIEWER-02209", "Impossibile salvare i metadati GeoRaster."}, 
		  {"MAPVIEWER-02210", "Impossibile creare indici spaziali per la tabella GeoRaster."}, 
		  {"MAPVIEWER-02300", "Provider di dati spaziali non registrato."},
		  {"MAPVIEWER-02301", "Impossibile inizializzare il provider di dati spaziali."}, 
		  {"MAPVIEWER-02302", "Impossibile creare un\'istanza della classe del provider di dati spaziali."} };
  }
