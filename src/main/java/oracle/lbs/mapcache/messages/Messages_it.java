/*
 * Italian text for the client's error messages, map navigation tooltips, distance unit labels and
 * drawing-tool names. ResourceBundle.getBundle finds this class from the base name plus the _it
 * suffix when an Italian locale is requested. getContents supplies the rows, which
 * ListResourceBundle then serves through getString and getObject. Callers must pass keys exactly
 * as written, including "retangleTool".
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Subclassing ListResourceBundle means this class only declares data. Parent fallback and the
 * MissingResourceException for unknown keys are handled by the JDK.
 */
public class Messages_it extends ListResourceBundle
{
  /**
   * Made public rather than protected, so the array is reachable from outside the bundle lookup
   * path.
   */
  public Object [][] getContents()
  {
    // No copy is made; every call yields the one static array.
    return contents; 
  }

  /**
   * Two-element rows map a String key to its text. A null in either position makes
   * ListResourceBundle throw NullPointerException while loading. "mi", "yd" and "ft" hold full
   * words while "miles" and "feet" hold abbreviations, so the key chosen decides which form the
   * user sees. "panCenterInfoTip" is left as the English word Home.
   */
  static final Object [][] contents =
  {
    {"MAPVIEWER-05500", "Errore interno del client Oracle Maps."},
    {"MAPVIEWER-05501", "Layer a tasselli della mappa non trovato. Controllare il nome layer a tasselli della mappa e/o il nome origine dati."}, 
    {"MAPVIEWER-05502", "Impossibile recuperare le informazioni di configurazione del layer a tasselli della mappa."},
    {"MAPVIEWER-05503", "L'ID FOI non pu\u00f2 essere nullo."},
    {"MAPVIEWER-05504", "URL di base del server MapViewer non definito."}, 
    {"MAPVIEWER-05505", "\u00c8 stato specificato un punto centrale errato per la mappa. Deve essere un punto MVSdoGeometry."},
    {"MAPVIEWER-05506", "Livello di zoom non valido."},
    {"MAPVIEWER-05507", "Il nome layer a tasselli della mappa non pu\u00f2 essere nullo. "},
    {"MAPVIEWER-05508", "L'ID FOI \u00e8 gi\u00e0 in uso. Sceglierne un altro."},
    {"MAPVIEWER-05509", "Il nome layer FOI basato su temi \u00e8 gi\u00e0 in uso. Sceglierne un altro."}, 
    {"MAPVIEWER-05510", "Impossibile trovare il layer FOI basato su temi."},
    {"MAPVIEWER-05511", "Si \u00e8 verificato un errore durante l'invio di una richiesta al server MapViewer."},
    {"MAPVIEWER-05512", "Non sono stati disegnati punti sufficienti."},
    {"MAPVIEWER-05513", "Tipo di riga o poligono MVSdoGeometry non valido."},
    {"MAPVIEWER-05514", "\u00c8 richiesta una geometria di filtro se si utilizza la modalit\u00e0 di sola evidenziazione."},
    {"MAPVIEWER-05516", "La chiamata remota sincronizzata non \u00e8 supportata se si utilizza la modalit\u00e0 remota non AJAX di Oracle Maps."},
    {"MAPVIEWER-05517", "La stringa di richiesta \u00e8 troppo lunga per la modalit\u00e0 remota non AJAX di Oracle Maps."},
    {"MAPVIEWER-05518", "Aggiunta del layer a tasselli della mappa non riuscita."},
    {"MAPVIEWER-05519", "Uno o pi\u00f9 parametri sono mancanti o non validi."},
    {"MAPVIEWER-05520", "SRID della geometria nullo."},
    {"MAPVIEWER-05521", "La funzione di callback non pu\u00f2 essere nulla se la propriet\u00e0 incorporata XMLHttp/XMLHttpRequest del client \u00e8 disabilitata."},
    {"MAPVIEWER-05522", "Conversione del sistema di coordinate sul client non supportata."},
    {"MAPVIEWER-05523", "Impossibile elaborare la risposta dal server MapViewer."},
    {"MAPVIEWER-05524", "La funzione di evidenziazione \u00e8 disabilitata per questo tema."},
    {"MAPVIEWER-05525", "Il tema non \u00e8 stato aggiunto a un'istanza di MVMapView."},
    {"marqueeZoomHint", "Fare clic sul rettangolo per eseguire lo zoom avanti."},
    {"panNWInfoTip", "Panoramica a nordovest"},
    {"panNInfoTip",  "Panoramica a nord"},
    {"panNEInfoTip", "Panoramica a nordest"},
    {"panWInfoTip",  "Panoramica a ovest"},
    {"panEInfoTip",  "Panoramica a est"},
    {"panSWInfoTip", "Panoramica a sudovest"},
    {"panSInfoTip",  "Panoramica a sud"},
    {"panSEInfoTip", "Panoramica a sudest"},
    {"panCenterInfoTip", "Home"},
    {"sliderBarInfoTip", "Fare clic per cambiare il livello di zoom"},
    {"sliderInfoTip", "Trascinare per cambiare il livello di zoom"},
    {"zoomInInfoTip", "Ingrandisci"},
    {"zoomOutInfoTip", "Riduci"},
    {"scaleBarInfoTip", "Scala al centro della mappa"},
    {"kilometers", "km"},
    {"miles", "mi"},
    {"meters", "m"},
    {"feet", "ft"},
    {"delete","Elimina"},
    {"addPoint", "Aggiungi punto"},
    {"finish","Fine"},
    {"clear","Cancella"},
    {"totalDistance","Distanza totale:"},
    {"km", "KM"},
    {"m", "M"},
    {"cm", "CM"},
    {"mi", "miglia"},
    {"yd", "iarde"},
    {"ft", "piedi"},
    {"clearButton", "Pulsante Cancella"},
    {"redlineTool", "Strumento Linea rossa"},
    {"distanceTool", "Strumento Distanza"},
    {"circleTool", "Strumento Cerchio"},
    {"retangleTool", "Strumento Rettangolo"},
    {"marqueeZoomTool", "Strumento Zoom cornice"}
  };
}
