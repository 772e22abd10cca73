/*
 * Holds the Norwegian message for each MAPVIEWER builder error code, exposed through
 * ListResourceBundle for the no locale. getBundle instantiates it by name, calls getContents to
 * build the lookup, and getString then returns the text for a code. The set of codes is the same
 * 29 that the other language bundles define.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * Loaded reflectively by ResourceBundle.getBundle, which needs this exact name and the public
 * no-argument constructor the compiler supplies.
 */
public class ErrorMessages_no extends ListResourceBundle {

    /**
     * Overrides the protected abstract method as public; ListResourceBundle reads the result once
     * to fill its key table.
     */
    public Object[][] getContents() {
        // All instances share this one static array.
        return contents;
    }

    static final Object[][] contents = {
        { "MAPVIEWER-02000", "Ingen databasetilkobling er lastet." },
        { "MAPVIEWER-02001", "Tilkoblingstesten mislyktes." },
        { "MAPVIEWER-02002", "Kan ikke registrere datakildetilkoblingen." },
        { "MAPVIEWER-02050", "Kan ikke lagre basiskartdefinisjon." },
        { "MAPVIEWER-02051", "Kan ikke lagre stildefinisjon." },
        { "MAPVIEWER-02052", "Kan ikke lagre temadefinisjon." },
        { "MAPVIEWER-02053", "Kan ikke lagre feltlagdefinisjon." },
        { "MAPVIEWER-02054", "Kan ikke duplisere metadata." },
        { "MAPVIEWER-02055", "Kan ikke slette metadata." },
        { "MAPVIEWER-02100", "Ugyldig avansert stiltype." },
        { "MAPVIEWER-02101", "Kan ikke bygge temadefinisjon." },
        { "MAPVIEWER-02102", "Kan ikke analysere heksadesimal verdi." },
        { "MAPVIEWER-02103", "Kan ikke analysere stildefinisjon." },
        { "MAPVIEWER-02104", "Systemet kan ikke lagre denne filen." },
        { "MAPVIEWER-02105", "Kan ikke lagre HTML-filen." },
        { "MAPVIEWER-02200", "Ugyldig st\u00f8rrelse p\u00e5 rasterblokk." },
        { "MAPVIEWER-02201", "Kan ikke opprette GeoRaster-tabell." },
        { "MAPVIEWER-02202", "Kan ikke opprette GeoRaster-rasterdatatabell." },
        { "MAPVIEWER-02203", "Kan ikke sette inn GeoRaster-post." },
        { "MAPVIEWER-02204", "Kan ikke importere bildefil." },
        { "MAPVIEWER-02205", "Kan ikke georeferere GeoRaster-objekt." },
        { "MAPVIEWER-02206", "Kan ikke oppdatere flerdimensjonalt omfang av GeoRaster-objekt." },
        { "MAPVIEWER-02207", "Kan ikke generere pyramider for GeoRaster-objekt." },
        { "MAPVIEWER-02208", "Kan ikke hente GeoRaster-objektst\u00f8rrelse." },
        { "MAPVIEWER-02209", "Kan ikke lagre GeoRaster-metadata." },
        { "MAPVIEWER-02210", "Kan ikke opprette flerdimensjonale indekser for GeoRaster-tabell." },
        { "MAPVIEWER-02300", "Flerdimensjonal dataleverand\u00f8r er ikke registrert." },
        { "MAPVIEWER-02301", "Kan ikke initialisere flerdimensjonal dataleverand\u00f8r." },
        { "MAPVIEWER-02302", "Kan ikke opprette en forekomst av flerdimensjonal leverand\u00f8rklasse." },
    };
}
