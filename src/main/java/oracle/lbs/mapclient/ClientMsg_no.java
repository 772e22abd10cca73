/*
 * Provides the Norwegian messages for the map client's MAPVIEWER error codes. ResourceBundle
 * chooses it for locales with language no and serves each message by its error-code key.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_no extends ListResourceBundle
{
    /**
     * Hands back the same static array on every call. ListResourceBundle copies the pairs into its
     * own lookup map on first access.
     */
    public Object[][] getContents()
    {
        return contents;
    }
 
    /**
     * The messages for 03002 to 03004 end in a colon or a space so that text placed after them
     * stays separated. Keep those endings when editing the wording.
     */
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "MapViewer kan ikke behandle kartforespørselen. Du finner flere opplysninger i MapViewer-loggen."},
        {"MAPVIEWER-03002", "Kan ikke kontrollere eksistensen til "},
        {"MAPVIEWER-03003", "Kan ikke legge til en datakilde: "},
        {"MAPVIEWER-03004", "kan ikke vise forhåndsdefinerte temaer i: "}, 
        {"MAPVIEWER-03005", "det er angitt ugyldig bildeformat."},
        {"MAPVIEWER-03006", "Kan ikke opprette HTTP-tilkobling til MapViewer-tjenesten."},
        {"MAPVIEWER-03007", "Finner ikke bilde-URL i svaret om XML-kart."},
        {"MAPVIEWER-03101", "Kan ikke hente klientreferanse til MapViewer-tjenesten!"},
        {"MAPVIEWER-03102", "Fant ingen spørrestreng i koden addJDBCTheme JSP."},
        {"MAPVIEWER-03103", "Mangler datakilde eller JDBC-tilkoblingsinformasjon."},
        {"MAPVIEWER-03104", "Ukjent parameternavn angitt i koden getParam JSP."},
        {"MAPVIEWER-03105", "Må angi en plassering / et punkt på kartet for å identifisere."},
        {"MAPVIEWER-03106", "Feil ved utføring av gjeldende forespørsel om kart."},
        {"MAPVIEWER-03107", "Kan ikke behandle forespørsel/svar for kartforklaring."},
    };
 
}
