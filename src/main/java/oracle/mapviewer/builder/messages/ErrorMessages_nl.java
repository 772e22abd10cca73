/*
 * Supplies the Dutch texts for the builder's MAPVIEWER error codes as a ListResourceBundle
 * selected for the nl locale. getBundle loads it by name, and the table returned from getContents
 * becomes the key lookup that getString consults. Its 29 codes match those of the other language
 * bundles one for one.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * Found by ResourceBundle.getBundle from its name and built through the implicit public
 * no-argument constructor, so renaming it or adding a constructor with arguments stops it from
 * loading.
 */
public class ErrorMessages_nl extends ListResourceBundle {

    /**
     * Public override of the protected ListResourceBundle hook; the base class reads it on first
     * lookup, and the keys it yields are the only ones this bundle answers.
     */
    public Object[][] getContents() {
        // The static table is returned as is, with no copy.
        return contents;
    }

    /**
     * Rows pair a code string with a Dutch sentence; all text here is plain ASCII, so no escapes
     * are needed. A code missing from this table falls back to the parent bundle rather than
     * failing.
     */
    static final Object[][] contents = {
        { "MAPVIEWER-02000", "Er is geen databaseverbinding geladen." },
        { "MAPVIEWER-02001", "Verbindingstest mislukt" },
        { "MAPVIEWER-02002", "Kan gegevensbronverbinding niet registreren." },
        { "MAPVIEWER-02050", "Kan basiskaartdefinitie niet opslaan." },
        { "MAPVIEWER-02051", "Kan stijldefinitie niet opslaan." },
        { "MAPVIEWER-02052", "Kan themadefinitie niet opslaan." },
        { "MAPVIEWER-02053", "Kan tegellaagdefinitie niet opslaan." },
        { "MAPVIEWER-02054", "Kan metagegevens niet dupliceren." },
        { "MAPVIEWER-02055", "Kan metagegevens niet verwijderen." },
        { "MAPVIEWER-02100", "Ongeldig type geavanceerde stijl" },
        { "MAPVIEWER-02101", "Kan themadefinitie niet opbouwen." },
        { "MAPVIEWER-02102", "Kan hexadecimale waarde niet ontleden." },
        { "MAPVIEWER-02103", "Kan stijldefinitie niet ontleden." },
        { "MAPVIEWER-02104", "Het systeem zal dit bestand niet kunnen opslaan." },
        { "MAPVIEWER-02105", "Kan HTML-bestand niet opslaan." },
        { "MAPVIEWER-02200", "Ongeldige rasterblokgrootte" },
        { "MAPVIEWER-02201", "Kan GeoRaster-tabel niet aanmaken." },
        { "MAPVIEWER-02202", "Kan GeoRaster-gegevenstabel niet aanmaken." },
        { "MAPVIEWER-02203", "Kan GeoRaster-record niet invoegen." },
        { "MAPVIEWER-02204", "Kan afbeeldingsbestand niet importeren." },
        { "MAPVIEWER-02205", "Kan geen geometrische verwijzing maken voor GeoRaster-object." },
        { "MAPVIEWER-02206", "Kan ruimtelijk gebied van GeoRaster-object niet bijwerken." },
        { "MAPVIEWER-02207", "Kan geen piramides genereren voor GeoRaster-object." },
        { "MAPVIEWER-02208", "Kan de grootte van het GeoRaster-object niet ophalen." },
        { "MAPVIEWER-02209", "Kan GeoRaster-metagegevens niet opslaan." },
        { "MAPVIEWER-02210", "Kan geen ruimtelijke indexen aanmaken voor GeoRaster-tabel." },
        { "MAPVIEWER-02300", "Provider ruimtelijke gegevens is niet geregistreerd." },
        { "MAPVIEWER-02301", "Kan provider ruimtelijke gegevens niet initialiseren." },
        { "MAPVIEWER-02302", "Kan geen instance aanmaken van de ruimtelijke providerklasse." },
    };
}
