/*
 * Supplies Hungarian texts for the builder's MAPVIEWER error codes, and ResourceBundle.getBundle
 * chooses this class for a Hungarian locale from its _hu suffix. The ListResourceBundle base reads
 * the rows returned by getContents, indexes them by code, and answers getString with the matching
 * text. Every code the application looks up must therefore appear here or in a parent bundle.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_hu extends ListResourceBundle {
  /**
   * No copy is made, so callers get the same static array each time.
   */
  public Object[][] getContents() {
    return contents;
  }
  
  /**
   * Rows are {code, text} pairs listed in ascending code order, but the base class keys them by
   * string and does not depend on that order. If a code appeared twice, the later row would
   * replace the earlier one in the lookup.
   */
  static final Object[][] contents = { 
		  // Error messages
		  {"MAPVIEWER-02000", "Nincs bet\u00f6ltve adatb\u00e1zis-kapcsolat."}, 
		  {"MAPVIEWER-02001", "Kapcsolat ellen\u0151rz\u00e9se sikertelen."}, 
		  {"MAPVIEWER-02002", "Nem lehet regisztr\u00e1lni az adatforr\u00e1s-kapcsolatot."}, 
		  {"MAPVIEWER-02050", "Nem lehet menteni az alapt\u00e9rk\u00e9p defin\u00edci\u00f3j\u00e1t."}, 
		  {"MAPVIEWER-02051", "Nem lehet menteni a st\u00edlusdefin\u00edci\u00f3t."}, 
		  {"MAPVIEWER-02052", "Nem lehet menteni a t\u00e9madefin\u00edci\u00f3t."},
		  {"MAPVIEWER-02053", "Nem lehet menteni a mozaik r\u00e9teg defin\u00edci\u00f3j\u00e1t."}, 
		  {"MAPVIEWER-02054", "Nem lehet megkett\u0151zni a metaadatokat."}, 
		  {"MAPVIEWER-02055", "Nem lehet t\u00f6r\u00f6lni a metaadatokat."}, 
		  {"MAPVIEWER-02100", "\u00c9rv\u00e9nytelen speci\u00e1lis st\u00edlust\u00edpus."},
		  {"MAPVIEWER-02101", "Nem lehet fel\u00e9p\u00edteni a t\u00e9madefin\u00edci\u00f3t."}, 
		  {"MAPVIEWER-02102", "Nem lehet \u00e9rtelmezni a hexadecim\u00e1lis \u00e9rt\u00e9ket."}, 
		  {"MAPVIEWER-02103", "Nem lehet elemezni a st\u00edlusdefin\u00edci\u00f3t."}, 
		  {"MAPVIEWER-02104", "A rendszer nem fogja tudni menteni ezt a f\u00e1jlt."},
		  {"MAPVIEWER-02105", "Nem lehet menteni a HTML-f\u00e1jlt."}, 
		  {"MAPVIEWER-02200", "\u00c9rv\u00e9nytelen raszterblokkm\u00e9ret."}, 
		  {"MAPVIEWER-02201", "Nem lehet l\u00e9trehozni GeoRaster t\u00e1bl\u00e1t."}, 
		  {"MAPVIEWER-02202", "Nem lehet l\u00e9trehozni a GeoRaster raszteradatok t\u00e1bl\u00e1j\u00e1t."}, 
		  {"MAPVIEWER-02203", "Nem lehet besz\u00farni GeoRaster rekordot."}, 
		  {"MAPVIEWER-02204", "Nem lehet import\u00e1lni k\u00e9pf\u00e1jlt."},
		  {"MAPVIEWER-02205", "Nem lehet f\u00f6ldrajzilag hivatkozni GeoRaster objektumra."}, 
		  {"MAPVIEWER-02206", "Nem lehet m\u00f3dos\u00edtani GeoRaster objektum t\u00e9rbeli kiterjed\u00e9s\u00e9t."},
		  {"MAPVIEWER-02207", "Nem lehet g\u00fal\u00e1kat l\u00e9trehozni GeoRaster objektumhoz."}, 
		  {"MAPVIEWER-02208", "Nem lehet beolvasni a GeoRaster objektum m\u00e9ret\u00e9t."}, 
		  {"MAPVIEWER-02209", "Nem lehet menteni a GeoRaster metaadatokat."}, 
		  {"MAPVIEWER-02210", "Nem lehet l\u00e9trehozni t\u00e9rbeli indexeket GeoRaster t\u00e1bl\u00e1hoz."}, 
		  {"MAPVIEWER-02300", "Nincs regisztr\u00e1lva t\u00e9rbeli adatok szolg\u00e1ltat\u00f3ja."},
		  {"MAPVIEWER-02301", "Nem lehet inicializ\u00e1lni a t\u00e9rbeli adatok szolg\u00e1ltat\u00f3j\u00e1t."}, 
          {"MAPVIEWER-02302", "Nem lehet l\u00e9trehozni a t\u00e9rbeli szolg\u00e1ltat\u00f3 oszt\u00e1ly\u00e1nak p\u00e9ld\u00e1ny\u00e1t."} };
}
