/*
 * Czech message table, picked by getBundle for locales whose language is cs. It has the same
 * fourteen keys as the base ClientMsg table.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
  * MapViewer related error codes
  */
public class ClientMsg_cs extends ListResourceBundle {

     /**
      * ListResourceBundle reads this array to build its key lookup, and the static field is
      * returned directly.
      */
     public Object[][] getContents() {
          return contents;
     }

     static final Object[][] contents  = {
         { "MAPVIEWER-03001", "Slu\u017eba MapViewer nem\u016f\u017ee zpracovat po\u017eadavek na mapov\u00e1n\u00ed. Podrobnosti naleznete v protokolu slu\u017eby MapViewer."},
         { "MAPVIEWER-03002", "Nelze zkontrolovat, zda existuje"},
         { "MAPVIEWER-03003", "Nelze p\u0159idat datov\u00fd zdroj:"},
         { "MAPVIEWER-03004", "nelze zobrazit seznam p\u0159eddefinovan\u00fdch t\u00e9mat v: "},
         { "MAPVIEWER-03005", "byl zad\u00e1n neplatn\u00fd form\u00e1t obr\u00e1zku."},
         { "MAPVIEWER-03006", "Pokus o p\u0159ipojen\u00ed HTTP ke slu\u017eb\u011b MapViewer selhal."},
         { "MAPVIEWER-03007", "Pokus o vyhled\u00e1n\u00ed adresy URL obr\u00e1zku v odezv\u011b mapov\u00e1n\u00ed XML selhal."},
         { "MAPVIEWER-03101", "Nelze z\u00edskat deskriptor klienta ke slu\u017eb\u011b MapViewer!"},
         { "MAPVIEWER-03102", "Ve zna\u010dce (tag) JSP addJDBCTheme nebyl nalezen \u017e\u00e1dn\u00fd \u0159et\u011bzec dotazu."},
         { "MAPVIEWER-03103", "Chyb\u00ed datov\u00fd zdroj nebo informace o p\u0159ipojen\u00ed JDBC."},
         { "MAPVIEWER-03104", "Ve zna\u010dce (tag) JSP getParam byl zad\u00e1n nezn\u00e1m\u00fd n\u00e1zev parametru."},
         { "MAPVIEWER-03105", "K rozpozn\u00e1n\u00ed je nutno zadat um\u00edst\u011bn\u00ed nebo bod na map\u011b."},
         { "MAPVIEWER-03106", "Chyba p\u0159i prov\u00e1d\u011bn\u00ed aktu\u00e1ln\u00edho po\u017eadavku na mapov\u00e1n\u00ed."},
         { "MAPVIEWER-03107", "Zpracov\u00e1n\u00ed po\u017eadavku nebo odezvy na legendu k map\u011b selhalo."}
     };

}
