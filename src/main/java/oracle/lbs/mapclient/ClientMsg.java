/*
 * Base English message table for the MapViewer client, handed to ListResourceBundle as key/text
 * rows. ResourceBundle.getBundle falls back to it when no ClientMsg_xx class matches the locale,
 * or when that class lacks a key.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/*
 *   MapViewer Tag Library error codes:
 */

public class ClientMsg extends ListResourceBundle {


     /**
      * ListResourceBundle reads this to build its key lookup, and the shared static array is
      * returned directly.
      */
     public Object[][] getContents() {
          return contents;
     }

     /**
      * Each row is a {key, text} pair. Several texts end in a space or ': ', so detail appended
      * after them stays separated.
      */
     static final Object[][] contents = {
        {"MAPVIEWER-03001",
"MapViewer cannot process your map request. Check MapViewer log for details."},
        {"MAPVIEWER-03002",
"Cannot check the existance of "},
        {"MAPVIEWER-03003",
"Cannot add a datasource: "},
        {"MAPVIEWER-03004",
"cannot list pre-defined themes in: "},
        {"MAPVIEWER-03005",
"invalid image format specified."},
        {"MAPVIEWER-03006",
"Failed to establish HTTP connection to MapViewer service."},
        {"MAPVIEWER-03007",
"Failed to locate image URL in the XML map response."},
        {"MAPVIEWER-03101",
"Cannot obtain a client handle to the MapViewer service!"},
        {"MAPVIEWER-03102",
"No query string found in the addJDBCTheme JSP tag."},
        {"MAPVIEWER-03103",
"Missing datasource or JDBC connection information."},
        {"MAPVIEWER-03104",
"Unknown parameter name specified in the getParam JSP tag."},
        {"MAPVIEWER-03105",
"Must specify a location/point on the map to identify."},
        {"MAPVIEWER-03106",
"Error while executing your current map request."},
        {"MAPVIEWER-03107",
"Failed to process map legend request/response."}
     };
}
