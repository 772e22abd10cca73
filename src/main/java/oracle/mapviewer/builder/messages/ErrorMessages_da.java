/*
 * Gives the Danish error texts, reached through ErrorMessagesBundle when the default locale's
 * language is Danish, for example da_DK when there is no da_DK-specific class. Its keys match the
 * base table row for row, so getMsg of MAPVIEWER-02055 returns the key, a colon and the Danish
 * text rather than the English one.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * Subclassing ListResourceBundle means the texts live in compiled code, so changing a message
 * requires recompiling this class, unlike a properties-file bundle.
 */
public class ErrorMessages_da extends ListResourceBundle {
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each value is returned exactly as written, so its punctuation and wording reach users verbatim
   * after getMsg adds the key prefix. The array ends without a trailing comma, unlike some sibling
   * files; both forms are valid. Letters such as æ and ø depend on compiling this source in its
   * real encoding.
   */
  static final Object[][] contents = {
      // LOCALIZE THIS
      // Danish

      // ///////////////////////////////////////////////
      // DB
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02000", "Der er ikke indlæst nogen databaseforbindelse." },
      { "MAPVIEWER-02001", "Test af forbindelse fejlede." }, { "MAPVIEWER-02002", "Kan ikke registrere datakildeforbindelse" },

      // ///////////////////////////////////
      // metadata related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02050", "Kunne ikke gemme definition af basismap." },
      { "MAPVIEWER-02051", "Kunne ikke gemme typografidefinition." }, { "MAPVIEWER-02052", "Kunne ikke gemme temadefinition." },
      { "MAPVIEWER-02053", "Kunne ikke gemme definition af tilelag." }, { "MAPVIEWER-02054", "Kunne ikke duplikere metadata." },
      { "MAPVIEWER-02055", "Kunne ikke slette metadata" },

      // ///////////////////////////////////
      // style builder related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02100", "Ugyldig avanceret typografitype." },
      { "MAPVIEWER-02101", "Kunne ikke opbygge temadefinition." },
      { "MAPVIEWER-02102", "Kunne ikke analysere hexadecimalværdi." },
      { "MAPVIEWER-02103", "Kunne ikke analysere typografidefinition." },
      { "MAPVIEWER-02104", "Systemet vil ikke kunne gemme denne fil." }, { "MAPVIEWER-02105", "Kan ikke gemme HTML-fil." },

      // ///////////////////////////////////
      // GeoRaster import wizard related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02200", "Ugyldig rasterfeltstørrelse." }, { "MAPVIEWER-02201", "Kunne ikke oprette GeoRaster-tabel." },
      { "MAPVIEWER-02202", "Kunne ikke oprette datatabel for GeoRaster." },
      { "MAPVIEWER-02203", "Kunne ikke indsætte GeoRaster-record." },
      { "MAPVIEWER-02204", "Kunne ikke importere billedfil." },
      { "MAPVIEWER-02205", "Kunne ikke georeferere GeoRaster-objekt." },
      { "MAPVIEWER-02206", "Kan ikke opdatere spatiel størrelse af GeoRaster-objekt." },
      { "MAPVIEWER-02207", "Kan ikke generere pyramider for GeoRaster-objekt." },
      { "MAPVIEWER-02208", "Kan ikke hente størrelse på GeoRaster-objekt." },
      { "MAPVIEWER-02209", "Kan ikke gemme GeoRaster-metadata." },
      { "MAPVIEWER-02210", "Kan ikke oprette spatielle indeks for GeoRaster-tabel." },

      // ///////////////////////////////////////////////
      // Spatial Data Providers
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02300", "Udbyder af spatielle data er ikke registreret." },
      { "MAPVIEWER-02301", "Kan ikke initialisere udbyder af spatielle data." },
      { "MAPVIEWER-02302", "Kan ikke oprette instans af spatiel udbyderklasse." } };
}
