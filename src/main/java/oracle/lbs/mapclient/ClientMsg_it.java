/*
 * Gives the Italian text for the MapViewer client's fourteen error codes, loaded when
 * ResourceBundle.getBundle resolves an Italian locale to the _it suffix. A getString call for a
 * code absent here checks the parent bundle. It throws MissingResourceException only if no bundle
 * in the chain has the code.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_it extends ListResourceBundle
{
  /**
   * The array returned here is read once by ListResourceBundle and turned into its internal key
   * map.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each inner pair is a key then its message. Entries 03002 to 03004 end with a trailing space so
   * that concatenated detail stays separated. A null key or message would make bundle loading
   * throw NullPointerException.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "MapViewer non è in grado di elaborare la richiesta di mappa. Consultare il log di MapViewer per i dettagli."}
       ,
    {
      "MAPVIEWER-03002", "Impossibile verificare l'esistenza di "}
      ,
    {
      "MAPVIEWER-03003", "Impossibile aggiungere un'origine dati: "}
      ,
    {
      "MAPVIEWER-03004", "impossibile elencare temi predefiniti in: "}
      ,
    {
      "MAPVIEWER-03005", "specificato formato immagine non valido."}
      ,
    {
      "MAPVIEWER-03006", "Connessione HTTP al servizio MapViewer non riuscita."}
      ,
    {
      "MAPVIEWER-03007", "Individuazione dell'URL immagine nella risposta della mappa XML non riuscita."}
      ,
    {
      "MAPVIEWER-03101", "Impossibile ottenere un handle client al servizio MapViewer."}
      ,
    {
      "MAPVIEWER-03102", "Nessuna stringa di query trovata nella tag JSP addJDBCTheme."}
      ,
    {
      "MAPVIEWER-03103", "Origine dati o informazioni di connessione JDBC mancanti."}
      ,
    {
      "MAPVIEWER-03104", "Nome parametro sconosciuto specificato nella tag JSP getParam."}
      ,
    {
      "MAPVIEWER-03105", "Deve essere specificata una posizione o un punto da identificare sulla mappa."}
      ,
    {
      "MAPVIEWER-03106", "Errore durante l'esecuzione della richiesta di mappa corrente."}
      ,
    {
      "MAPVIEWER-03107", "Elaborazione della richiesta/risposta di legenda mappa non riuscita."}
      ,

  };
}
