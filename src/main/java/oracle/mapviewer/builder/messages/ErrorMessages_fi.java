/*
 * Supplies the Finnish texts for the map builder's error codes as a ListResourceBundle, which
 * ResourceBundle.getBundle can pick for a Finnish locale by its _fi suffix. The base class calls
 * getContents to read the key-value pairs and builds its lookup from them. Callers then fetch a
 * text with getString and a code such as MAPVIEWER-02001.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_fi extends ListResourceBundle {
  /**
   * Hands back the shared static array itself on every call rather than building a new one.
   */
  public Object[][] getContents() {
    return contents;
  }
  
  static final Object[][] contents = { 
		  // Error messages
		  {"MAPVIEWER-02000", "Tietokantayhteytt\u00e4 ei ole ladattu."}, 
		  {"MAPVIEWER-02001", "Yhteystesti ep\u00e4onnistui."}, 
		  {"MAPVIEWER-02002", "Tietol\u00e4hdeyhteytt\u00e4 ei voi rekister\u00f6id\u00e4."}, 
		  {"MAPVIEWER-02050", "Peruskarttam\u00e4\u00e4rityst\u00e4 ei voi tallentaa."}, 
		  {"MAPVIEWER-02051", "Tyylim\u00e4\u00e4rityst\u00e4 ei voi tallentaa."}, 
		  {"MAPVIEWER-02052", "Teemam\u00e4\u00e4rityst\u00e4 ei voi tallentaa."},
		  {"MAPVIEWER-02053", "Kerrosm\u00e4\u00e4rityst\u00e4 ei voi tallentaa."}, 
		  {"MAPVIEWER-02054", "Metatietoja ei voi kopioida."}, 
		  {"MAPVIEWER-02055", "Metatietoja ei voi poistaa."}, 
		  {"MAPVIEWER-02100", "Virheellinen lis\u00e4tyylityyppi."},
		  {"MAPVIEWER-02101", "Teemam\u00e4\u00e4rityst\u00e4 ei voi muodostaa."}, 
		  {"MAPVIEWER-02102", "Heksadesimaaliarvoa ei voi j\u00e4sent\u00e4\u00e4."}, 
		  {"MAPVIEWER-02103", "Tyylim\u00e4\u00e4rityst\u00e4 ei voi j\u00e4sent\u00e4\u00e4."}, 
		  {"MAPVIEWER-02104", "J\u00e4rjestelm\u00e4 ei voi tallentaa t\u00e4t\u00e4 tiedostoa."},
		  {"MAPVIEWER-02105", "HTML-tiedostoa ei voi tallentaa."}, 
		  {"MAPVIEWER-02200", "Virheellinen rasterilohkon koko."}, 
		  {"MAPVIEWER-02201", "GeoRaster-taulukkoa ei voi luoda."}, 
		  {"MAPVIEWER-02202", "GeoRaster-rasteritaulukkoa ei voi luoda."}, 
		  {"MAPVIEWER-02203", "GeoRaster-tietuetta ei voi lis\u00e4t\u00e4."}, 
		  {"MAPVIEWER-02204", "Kuvatiedostoa ei voi tuoda."},
		  {"MAPVIEWER-02205", "GeoRaster-objektille ei voi luoda geoviittausta."}, 
		  {"MAPVIEWER-02206", "GeoRaster-objektin paikkatietoulottuvuutta ei voi p\u00e4ivitt\u00e4\u00e4."},
		  {"MAPVIEWER-02207", "GeoRaster-objektille ei voi muodostaa pyramideja."}, 
		  {"MAPVIEWER-02208", "GeoRaster-objektin kokoa ei voi hakea."}, 
		  {"MAPVIEWER-02209", "GeoRaster-metatietoja ei voi tallentaa."}, 
		  {"MAPVIEWER-02210", "GeoRaster-taulukolle ei voi luoda paikkatietoindeksej\u00e4."}, 
		  {"MAPVIEWER-02300", "Paikkatietojen toimittajaa ei ole rekister\u00f6ity."},
		  {"MAPVIEWER-02301", "Paikkatietojen toimittajaa ei voi alustaa."}, 
		  {"MAPVIEWER-02302", "Paikkatietojen toimittajaluokan instanssia ei voi luoda."} };
}
