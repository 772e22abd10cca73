/*
 * Gives the German error texts for the same keys as the base table. With a default locale such as
 * de_AT and no class for that country, getBundle drops the country part and loads this class; its
 * parent is the base table, which would answer any key missing here. Every base key is present, so
 * for example getMsg of MAPVIEWER-02200 returns the key, a colon and the German sentence about
 * raster block size.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

// German
public class ErrorMessages_de extends ListResourceBundle {
  /**
   * Called by ListResourceBundle when it first needs to look up a key, after which the returned
   * rows are kept in its own map.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * The German strings contain umlauts and ß, so this source must be compiled in its real encoding
   * or lookups will return garbled text. The key strings must stay identical to the base table's,
   * because lookup compares them exactly, and a mismatched key would silently fall back to the
   * English text.
   */
  static final Object[][] contents = {
      // LOCALIZE THIS

      // ///////////////////////////////////////////////
      // DB
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02000", "Es wurde keine Datenbankverbindung geladen." },
      { "MAPVIEWER-02001", "Verbindungstest nicht erfolgreich." },
      { "MAPVIEWER-02002", "Verbindung mit Datenquelle kann nicht registriert werden." },

      // ///////////////////////////////////
      // metadata related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02050", "Basis-Map-Definition kann nicht gespeichert werden." },
      { "MAPVIEWER-02051", "Formatvorlagendefinition kann nicht gespeichert werden." },
      { "MAPVIEWER-02052", "Theme-Definition kann nicht gespeichert werden." },
      { "MAPVIEWER-02053", "Tile Layer-Definition kann nicht gespeichert werden." },
      { "MAPVIEWER-02054", "Metadaten können nicht dupliziert werden." },
      { "MAPVIEWER-02055", "Metadaten können nicht gelöscht werden." },

      // ///////////////////////////////////
      // style builder related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02100", "Ungültiger erweiterter Formatvorlagentyp." },
      { "MAPVIEWER-02101", "Theme-Definition kann nicht erstellt werden." },
      { "MAPVIEWER-02102", "Hexadezimalwert kann nicht geparst werden." },
      { "MAPVIEWER-02103", "Formatvorlagendefinition kann nicht geparst werden." },
      { "MAPVIEWER-02104", "Das System kann diese Datei nicht speichern." },
      { "MAPVIEWER-02105", "HTML-Datei kann nicht gespeichert werden." },

      // ///////////////////////////////////
      // GeoRaster import wizard related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02200", "Ungültige Rasterblockgröße." },
      { "MAPVIEWER-02201", "GeoRaster-Tabelle kann nicht erstellt werden." },
      { "MAPVIEWER-02202", "GeoRaster-Rastertabelle kann nicht erstellt werden." },
      { "MAPVIEWER-02203", "GeoRaster-Datensatz kann nicht eingefügt werden." },
      { "MAPVIEWER-02204", "Image-Datei kann nicht importiert werden." },
      { "MAPVIEWER-02205", "GeoRaster-Objekt kann nicht georeferenziert werden." },
      { "MAPVIEWER-02206", "Räumliches Extent des GeoRaster-Objekts kann nicht aktualisiert werden." },
      { "MAPVIEWER-02207", "Pyramiden für GeoRaster-Objekt können nicht generiert werden." },
      { "MAPVIEWER-02208", "GeoRaster-Objektgröße kann nicht abgerufen werden." },
      { "MAPVIEWER-02209", "GeoRaster-Metadaten können nicht gespeichert werden." },
      { "MAPVIEWER-02210", "Indizes mit räumlichen Daten für GeoRaster-Tabelle können nicht erstellt werden." },

      // ///////////////////////////////////////////////
      // Spatial Data Providers
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02300", "Provider für räumliche Daten ist nicht registriert." },
      { "MAPVIEWER-02301", "Provider für räumliche Daten kann nicht initialisiert werden." },
      { "MAPVIEWER-02302", "Instanz der Providerklasse für räumliche Daten kann nicht erstellt werden." } };
}
