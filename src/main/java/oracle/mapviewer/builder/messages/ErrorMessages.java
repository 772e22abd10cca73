/*
 * Holds the default error texts: each row pairs a message key with its text, and getContents hands
 * the table to ListResourceBundle, which copies it into a lookup map on first use. The locale
 * files in this package repeat the same keys, and this table is their parent, so a key that a
 * locale lacks is answered here. ErrorMessagesBundle.getMsg reads it, returning for example
 * 'MAPVIEWER-02001: Connection test failed.' under a locale that has no variant.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * Having no locale suffix makes this the base bundle that getBundle ends on when no variant
 * matches.
 */
public class ErrorMessages extends ListResourceBundle {

  public Object[][] getContents() {
    return contents;
  }

  /**
   * Key numbers run in ranges per area: 02000s database, 02050s metadata, 02100s style builder,
   * 02200s raster import, 02300s data providers. A null key or value makes ListResourceBundle
   * throw NullPointerException while loading, and a repeated key keeps only its last row.
   */
  static final Object[][] contents = {
      // LOCALIZE THIS

      // ///////////////////////////////////////////////
      // DB
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02000", "There is no database connection loaded." },
      { "MAPVIEWER-02001", "Connection test failed." },
      { "MAPVIEWER-02002", "Unable to register data source connection." },

      // ///////////////////////////////////
      // metadata related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02050", "Unable to save base map definition." },
      { "MAPVIEWER-02051", "Unable to save style definition." },
      { "MAPVIEWER-02052", "Unable to save theme definition." },
      { "MAPVIEWER-02053", "Unable to save tile layer definition." },
      { "MAPVIEWER-02054", "Unable to duplicate metadata." },
      { "MAPVIEWER-02055", "Unable to delete metadata." },

      // ///////////////////////////////////
      // style builder related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02100", "Invalid advanced style type." },
      { "MAPVIEWER-02101", "Unable to build theme definition." },
      { "MAPVIEWER-02102", "Unable to parse hexadecimal value." },
      { "MAPVIEWER-02103", "Unable to parse style definition." },
      { "MAPVIEWER-02104", "System will not be able to save this file." },
      { "MAPVIEWER-02105", "Unable to save HTML file." },

      // ///////////////////////////////////
      // GeoRaster import wizard related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02200", "Invalid raster block size." },
      { "MAPVIEWER-02201", "Unable to create GeoRaster table." },
      { "MAPVIEWER-02202",
        "Unable to create GeoRaster raster data table." },
      { "MAPVIEWER-02203", "Unable to insert GeoRaster record." },
      { "MAPVIEWER-02204", "Unable to import image file." },
      { "MAPVIEWER-02205", "Unable to georeference GeoRaster object." },
      { "MAPVIEWER-02206",
        "Unable to update spatial extent of GeoRaster object." },
      { "MAPVIEWER-02207",
        "Unable to generate pyramids for GeoRaster object." },
      { "MAPVIEWER-02208", "Unable to retrieve GeoRaster object size." },
      { "MAPVIEWER-02209", "Unable to save GeoRaster metadata." },
      { "MAPVIEWER-02210",
        "Unable to create spatial indexes for GeoRaster table." },

        // ///////////////////////////////////////////////
        // Spatial Data Providers
        // ///////////////////////////////////////////////
      { "MAPVIEWER-02300", "Spatial data provider is not registered." },
      { "MAPVIEWER-02301", "Unable to initialize spatial data provider." },
      { "MAPVIEWER-02302", "Unable to create an instance of spatial provider class." },
  };
}
