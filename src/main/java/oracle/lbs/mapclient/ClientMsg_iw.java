/*
 * Supplies the Hebrew messages for the map client's MAPVIEWER error codes as a list-backed
 * resource bundle. ResourceBundle.getBundle loads it for a locale whose language code is iw and
 * resolves each error key to the matching text held in the table below.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_iw extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return contents;
    }
 
    /**
     * Fourteen rows, each a {key, message} pair keyed by a MAPVIEWER code. Several messages end in
     * a colon or a space because further text is set directly after them.
     */
    static final Object[][] contents = {
        {"MAPVIEWER-03001", "מציג המפות אינו יכול לעבד את הבקשה למפה. לפרטים בדוק את יומן מציג המפות."},
        {"MAPVIEWER-03002", "אין אפשרות לבדוק קיום של "},
        {"MAPVIEWER-03003", "אין אפשרות להוסיף מקור נתונים: "},
        {"MAPVIEWER-03004", "אין אפשרות להציג נושאים מוגדרים מראש ב: "},    
        {"MAPVIEWER-03005", "תבנית התמונה שצוינה אינה תקפה."},
        {"MAPVIEWER-03006", "הקמת חיבור HTTP לשירות מציג המפות נכשלה."},
        {"MAPVIEWER-03007", "נכשל איתור URL התמונה בתגובה למפת ה-XML ."},
        {"MAPVIEWER-03101", "אין אפשרות להשיג מצביע לקוח (client handle) לשירות מציג המפות!"},
        {"MAPVIEWER-03102", "לא נמצאו מחרוזות שאילתה בתווית addJDBCTheme JSP."},
        {"MAPVIEWER-03103", "חסרים מקור נתונים או פרטי התחברות JDBC."},
        {"MAPVIEWER-03104", "בתווית getParam JSP צוין שם פרמטר לא ידוע."},
        {"MAPVIEWER-03105", "יש לציין מיקום/נקודה על המפה לצורך זיהוי."},
        {"MAPVIEWER-03106", "אירעה שגיאה במהלך ביצוע בקשתך הנוכחית למפה."},
        {"MAPVIEWER-03107", "עיבוד הבקשה/התגובה למקרא המפה נכשל."},
    };
 
}
