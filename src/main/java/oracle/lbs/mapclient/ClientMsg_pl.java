/*
 * Contains the Polish text for the map client's MAPVIEWER error codes. ResourceBundle.getBundle
 * loads this class for locales whose language is pl, and each code is looked up in the table
 * returned by getContents.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_pl extends ListResourceBundle
{
    /**
     * Required by ListResourceBundle: it returns the key/message array that the base class reads
     * once and turns into a lookup map.
     */
    public Object[][] getContents()
    {
        return contents;
    }
 
    /**
     * One row per error code, covering 03001 to 03007 and 03101 to 03107. Every key here must
     * match a code the caller asks for, or the lookup falls through to the parent bundle.
     */
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "Usługa MapViewer nie może przetworzyć żądania mapy. Więcej informacji można znaleźć w dzienniku usługi MapViewer."},
        {"MAPVIEWER-03002", "Nie można sprawdzić istnienia "},
        {"MAPVIEWER-03003", "Nie można dodać źródła danych: "},
        {"MAPVIEWER-03004", "nie można wyświetlić listy predefiniowanych motywów z: "}, 
        {"MAPVIEWER-03005", "podano niepoprawny format grafiki."},
        {"MAPVIEWER-03006", "Nie udało się nawiązać połączenia HTTP z usługą MapViewer."},
        {"MAPVIEWER-03007", "Nie udało się zlokalizować adresu URL grafiki w odpowiedzi odwzorowania XML."},
        {"MAPVIEWER-03101", "Nie można uzyskać uchwytu do usługi MapViewer dla klienta!"},
        {"MAPVIEWER-03102", "W znaczniku addJDBCTheme JSP nie znaleziono żadnego zapytania."},
        {"MAPVIEWER-03103", "Brak informacji o źródle danych lub o połączeniu JDBC."},
        {"MAPVIEWER-03104", "W znaczniku getParam JSP podano nieznaną nazwę parametru."},
        {"MAPVIEWER-03105", "Trzeba podać lokalizację/punkt na mapie do zidentyfikowania."},
        {"MAPVIEWER-03106", "Wystąpił błąd podczas wykonywania bieżącego żądania mapy."},
        {"MAPVIEWER-03107", "Nie udało się przetworzyć żądania/odpowiedzi legendy mapy."},
    };
 
}
