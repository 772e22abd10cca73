/*
 * German message table, picked by getBundle when the locale's language is de. It repeats the
 * fourteen MAPVIEWER keys of the base ClientMsg table.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
  * MapViewer related error codes
  */
public class ClientMsg_de extends ListResourceBundle {

     /**
      * Hands ListResourceBundle the static array, which it turns into a key lookup.
      */
     public Object[][] getContents() {
          return contents;
     }

     static final Object[][] contents  = {
          { "MAPVIEWER-03001",
"MapViewer kann Ihre Map-Anforderung nicht verarbeiten. Einzelheiten finden Sie im MapViewer-Log."},
          { "MAPVIEWER-03002",
"Vorhandensein von folgendem Element kann nicht gepr\u00fcft werden"},
          { "MAPVIEWER-03003",
"Datenquelle kann nicht hinzugef\u00fcgt werden:"},
          { "MAPVIEWER-03004",
"Vordefinierte Themen k\u00f6nnen nicht aufgelistet werden in:"},
          { "MAPVIEWER-03005",
"Ung\u00fcltiges Bildformat angegeben."},
          { "MAPVIEWER-03006",
"HTTP-Verbindung zu MapViewer-Service konnte nicht aufgebaut werden."},
          { "MAPVIEWER-03007",
"Bild-URL konnte in der XML-Map-Antwort nicht gefunden werden."},
          { "MAPVIEWER-03101",
"Client-Handle zu dem MapViewer-Service konnte nicht abgerufen werden."},
        { "MAPVIEWER-03102",
"Keine Abfragezeichenfolge im JSP-Tag addJDBCTheme gefunden."},
        { "MAPVIEWER-03103",
"Fehlende Datenquelle oder JDBC-Verbindungsinformation."},
        { "MAPVIEWER-03104",
"Unbekannter Parametername im JSP-Tag getParam gefunden."},
        { "MAPVIEWER-03105",
"Sie m\u00fcssen einen Ort/Punkt in dem Map zur Identifizierung angeben."},
        { "MAPVIEWER-03106",
"Fehler bei der Ausf\u00fchrung der aktuellen Map-Anforderung."},
        { "MAPVIEWER-03107",
"Anforderung/Antwort zu Map-Legende konnte nicht verarbeitet werden."}
        };

}
