/*
 * Gives the Czech text for the base table's error keys; ResourceBundle.getBundle returns this
 * class when the default locale's language is Czech and no country-specific variant exists. It
 * holds one row for each of the 29 base keys, so under a Czech locale no lookup has to fall back
 * to the parent base table. A key added only to the base would still be found there, in English.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The class name must stay the base name plus _cs, since getBundle finds variants only by that
 * naming.
 */
public class ErrorMessages_cs extends ListResourceBundle {
  public Object[][] getContents() {
    // ListResourceBundle reads the array through this method only while building its lookup map,
    // so row order matters only if a key repeats.
    return contents;
  }

  /**
   * Several lines hold two entries each; layout does not matter, only that every inner array is
   * exactly a key followed by its text. Accented letters need the source compiled in its actual
   * encoding.
   */
  static final Object[][] contents = {
      // LOCALIZE THIS
      // Czech
      // ///////////////////////////////////////////////
      // DB
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02000", "Nebylo zavedeno žádné připojení databáze." },
      { "MAPVIEWER-02001", "Test připojení selhal." }, { "MAPVIEWER-02002", "Nelze registrovat připojení zdroje dat." },

      // ///////////////////////////////////
      // metadata related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02050", "Nelze uložit definici základní mapy." }, { "MAPVIEWER-02051", "Nelze uložit definici stylu." },
      { "MAPVIEWER-02052", "Nelze uložit definici tématu." }, { "MAPVIEWER-02053", "Nelze uložit definici vrstvy uspořádání." },
      { "MAPVIEWER-02054", "Nelze duplikovat metadata." }, { "MAPVIEWER-02055", "Nelze odstranit metadata." },

      // ///////////////////////////////////
      // style builder related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02100", "Neplatný rozšířený typ stylu." }, { "MAPVIEWER-02101", "Nelze sestavit definici tématu." },
      { "MAPVIEWER-02102", "Není možné provést syntaktickou analýzu hexadecimální hodnoty." },
      { "MAPVIEWER-02103", "Nelze provést syntaktickou analýzu definice stylu." },
      { "MAPVIEWER-02104", "Systém nebude schopen tento soubor uložit." }, { "MAPVIEWER-02105", "Soubor HTML nelze uložit." },

      // ///////////////////////////////////
      // GeoRaster import wizard related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02200", "Neplatná velikost bloku rastru." }, { "MAPVIEWER-02201", "Nelze vytvořit tabulku GeoRaster." },
      { "MAPVIEWER-02202", "Nelze vytvořit datovou tabulku rastru GeoRaster." },
      { "MAPVIEWER-02203", "Nelze vložit záznam GeoRaster." }, { "MAPVIEWER-02204", "Nelze importovat soubor obrázku." },
      { "MAPVIEWER-02205", "Nelze vytvořit geografický odkaz k objektu GeoRaster." },
      { "MAPVIEWER-02206", "Nelze aktualizovat prostorový (spatial) extent objektu GeoRaster." },
      { "MAPVIEWER-02207", "Nelze generovat pyramidy pro objekt GeoRaster." },
      { "MAPVIEWER-02208", "Nelze načíst velikost objektu GeoRaster." },
      { "MAPVIEWER-02209", "Nelze uložit metadata GeoRaster." },
      { "MAPVIEWER-02210", "Nelze vytvořit prostorové (spatial) indexy pro tabulku GeoRaster." },

      // ///////////////////////////////////////////////
      // Spatial Data Providers
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02300", "Poskytovatel prostorových (spatial) dat není registrován." },
      { "MAPVIEWER-02301", "Nelze provést inicializaci poskytovatele prostorových (spatial) dat." },
      { "MAPVIEWER-02302", "Nelze vytvořit instanci třídy prostorového (spatial) poskytovatele." }, };
}
