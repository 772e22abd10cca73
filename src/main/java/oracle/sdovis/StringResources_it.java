/*
 * Supplies Italian texts for the same fifty error codes, MAPVIEWER-01000 to MAPVIEWER-01049, as
 * the Hungarian bundle, keyed identically so a code maps to a message in either language.
 * ResourceBundle.getBundle selects this class for an Italian locale from the _it suffix and reads
 * the table through getContents when a message is first requested.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Keeping the same codes as the other locale bundles matters more than keeping their order,
 * because lookup is by key; a code absent here falls back to the parent bundle in the chain that
 * ResourceBundle.getBundle builds.
 */
public class StringResources_it extends ListResourceBundle {
    /**
     * Returns the static array itself, so all instances share one table, and ListResourceBundle
     * copies its pairs into a lookup map where keys must be Strings and neither key nor value may
     * be null.
     */
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        {"MAPVIEWER-01000", "Nessun tema da visualizzare."},
        {"MAPVIEWER-01001", "Impossibile caricare mappa di base."},
        {"MAPVIEWER-01002", "Impossibile caricare il tema. "},
        {"MAPVIEWER-01003", "Impossibile caricare lo stile. "},
        {"MAPVIEWER-01004", "I temi di associazione hanno restituito MBR nulli e non verranno visualizzati."},
        {"MAPVIEWER-01005", "Nessun dato spaziale da visualizzare."},
        {"MAPVIEWER-01006", "Tipo di stile non valido per gli elementi punto."},
        {"MAPVIEWER-01007", "L'elemento non dispone di rappresentazione geometrica."},
        {"MAPVIEWER-01008", "Impossibile eseguire l'analisi della stringa di stile xml: mancano i caratteri \" di chiusura"},
        {"MAPVIEWER-01009", "Classe di stile non valida specificata nella stringa di stile xml."},
        {"MAPVIEWER-01010", "Impossibile creare lo stile da una stringa xml che non definisce la classe di stile."},
        {"MAPVIEWER-01011", "Impossibile trovare il renderer di un'immagine personalizzata per il formato:"},
        {"MAPVIEWER-01012", "Impossibile creare un'immagine da visualizzare dall'array di byte."},
        {"MAPVIEWER-01013", "Definizione di mappa di base non valida."},
        {"MAPVIEWER-01014", "Definizione delle regole di stile non valida."},
        {"MAPVIEWER-01015", "Impossibile recuperare la definizione di tema."},
        {"MAPVIEWER-01016", "Tema con regole di stile non definite."},
        {"MAPVIEWER-01017", "Attributo colonna di immagini non definito nella definizione di tema immagine."},
        {"MAPVIEWER-01018", "Attributo formato immagine non definito nella definizione di tema immagine."},
        {"MAPVIEWER-01019", "Uno o più attributi mancanti nella definizione di tema immagine."},
        {"MAPVIEWER-01020", "Attributo nome rete non definito nella definizione di tema rete."},
        {"MAPVIEWER-01021", "Attributo nome topologia non definito nella definizione di tema topologia."},
        {"MAPVIEWER-01022", "Attributo URL servizio WFS non definito nella definizione tema WFS."},
        {"MAPVIEWER-01023", "Impossibile trovare nella tabella ALL_SDO_GEOM_METADATA la voce per il tema:"},
        {"MAPVIEWER-01024", "Impossibile convertire l'SRID della finestra di query nell'SRID del tema."},
        {"MAPVIEWER-01025", "Impossibile utilizzare la modalità proporzione con temi con SRID sconosciuto."},
        {"MAPVIEWER-01026", "Impossibile ottenere un'istanza per il provider di dati spaziali."},
        {"MAPVIEWER-01027", "Per il tema geometria personalizzato deve essere definito un provider di dati spaziali."},
        {"MAPVIEWER-01028", "Provider di dati spaziali personalizzato nullo."},
        {"MAPVIEWER-01029", "Colonna geometria non definita per il tema geometria dinamico."},
        {"MAPVIEWER-01030", "È necessario un gruppo di quattro punti interrogativi separati da virgole per definire un tema geometria con un SDO_FILTER dinamico."},
        {"MAPVIEWER-01031", "Parametri di associazione definiti non sufficienti."},
        {"MAPVIEWER-01032", "Estensione spaziale di GeoRaster nulla."},
        {"MAPVIEWER-01033", "Valore inferiore allungamento immagine non valido."},
        {"MAPVIEWER-01034", "Valore superiore allungamento immagine non valido."},
        {"MAPVIEWER-01035", "Valore luminosità non valido."},
        {"MAPVIEWER-01036", "Valore luminosità non definito per l'elaborazione dell'immagine."},
        {"MAPVIEWER-01037", "Valore contrasto non valido."},
        {"MAPVIEWER-01038", "Valore contrasto non definito per l'elaborazione dell'immagine."},
        {"MAPVIEWER-01039", "Valore di soglia non valido."},
        {"MAPVIEWER-01040", "Valore di soglia inferiore non valido."},
        {"MAPVIEWER-01041", "Valore di soglia superiore non valido."},
        {"MAPVIEWER-01042", "Tipo di colonna di immagini non valido per il tema immagine."},
        {"MAPVIEWER-01043", "Categoria rete nulla."},
        {"MAPVIEWER-01044", "Tipo di geometria rete nullo."},
        {"MAPVIEWER-01045", "Colonna di topologia non definita per il tema topologia."},
        {"MAPVIEWER-01046", "URL server tema WFS nullo."},
        {"MAPVIEWER-01047", "URL server tema WMS nullo."},
        {"MAPVIEWER-01048", "Impossibile caricare l'immagine della mappa WMS."},
        {"MAPVIEWER-01049", "Colonna X o Y non trovata nella query SQL."},
    };
}
