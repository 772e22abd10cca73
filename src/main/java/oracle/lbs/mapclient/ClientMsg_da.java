/*
 * Danish message table, picked by getBundle when the locale's language is da. It holds the same
 * fourteen MAPVIEWER keys as the base ClientMsg table.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
 * The _da suffix in the class name is what ties it to Danish locales, so renaming it breaks that
 * lookup.
 */
public class ClientMsg_da extends ListResourceBundle {

     /**
      * Returns the static array itself for ListResourceBundle to index by key.
      */
     public Object[][] getContents() {
          return contents;
     }

     /**
      * Letters such as ø are stored as literal characters, so the file must be compiled with an
      * encoding that reads them correctly. Any key left out falls back to the base English text.
      */
     static final Object[][] contents  = {
         { "MAPVIEWER-03001", "MapViewer kan ikke behandle din map-anmodning. Tjek detaljer i MapViewer-log."},
         { "MAPVIEWER-03002", "Kan ikke tjekke eksistensen af "},
         { "MAPVIEWER-03003", "Kan ikke tilføje en datakilde: "},
         { "MAPVIEWER-03004", "kan ikke vise foruddefinerede temaer i: "},
         { "MAPVIEWER-03005", "ugyldigt billedformat angivet."},
         { "MAPVIEWER-03006", "Kunne ikke etablere HTTP-forbindelse til MapViewer-service."},
         { "MAPVIEWER-03007", "Kunne ikke finde billed-URL i XML-map-svaret."},
         { "MAPVIEWER-03101", "Kan ikke hente et klient-handle til MapViewer-servicen!"},
         { "MAPVIEWER-03102", "Ingen forespørgselsstreng blev fundet i JSP-tagget addJDBCTheme."},
         { "MAPVIEWER-03103", "Manglende oplysninger om datakilde eller JDBC-forbindelse."},
         { "MAPVIEWER-03104", "Ukendt parameternavn blev angivet i JSP-tagget getParam."},
         { "MAPVIEWER-03105", "Der skal angives en lokation/et punkt på den map, der skal identificeres."},
         { "MAPVIEWER-03106", "Fejl under udførelse af din aktuelle map-anmodning."},
         { "MAPVIEWER-03107", "Kunne ikke behandle anmodning om map-forklaring/svar."}
     };

}
