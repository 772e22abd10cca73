/*
 * Gives the Dutch wording of the map client's MAPVIEWER error messages. ResourceBundle.getBundle
 * picks this class for locales with language nl and looks up each error code in the table that
 * getContents returns.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
 * Found by the ResourceBundle naming scheme of base name plus the _nl suffix. Renaming the class
 * or moving it to another package stops Dutch lookups from reaching it.
 */
public class ClientMsg_nl extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }
 
    /**
     * Keys must be distinct, non-null Strings and every message must be non-null. Otherwise
     * ListResourceBundle fails with a NullPointerException while it builds its lookup map.
     */
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "MapViewer kan uw kaartaanvraag niet verwerken. Zie het log van MapViewer voor informatie."},
        {"MAPVIEWER-03002", "Kan het bestaan niet controleren van "},
        {"MAPVIEWER-03003", "Kan geen gegevensbron toevoegen: "},
        {"MAPVIEWER-03004", "kan geen overzicht geven van vooraf gedefinieerde thema's in: "},    
        {"MAPVIEWER-03005", "ongeldig afbeeldingsformaat opgegeven."},
        {"MAPVIEWER-03006", "Instellen van HTTP-verbinding naar de MapViewer-service is mislukt."},
        {"MAPVIEWER-03007", "Opzoeken van de afbeeldings-URL in de aanvraag om de XML-kaart is mislukt."},
        {"MAPVIEWER-03101", "Kan geen clienthandle verkrijgen voor de MapViewer-service."},
        {"MAPVIEWER-03102", "Er is geen zoekvraagstring gevonden in de addJDBCTheme JSP-tag."},
        {"MAPVIEWER-03103", "Ontbrekende gegevensbron of gegevens van de JDBC-verbinding."},
        {"MAPVIEWER-03104", "Onbekende parameternaam opgegeven in de getParam JSP-tag."},
        {"MAPVIEWER-03105", "Er moet ter identificatie een kaart op een locatie/punt worden opgegeven."},
        {"MAPVIEWER-03106", "Fout bij het uitvoeren van de huidige kaartaanvraag."},
        {"MAPVIEWER-03107", "Verwerken van de aanvraag/response voor kaartlegenda is mislukt."},
    };
 
}
