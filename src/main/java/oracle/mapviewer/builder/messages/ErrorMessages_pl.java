/*
 * Gives the Polish message texts for the builder's MAPVIEWER error codes, packaged as a
 * ListResourceBundle that getBundle chooses for the pl locale. On first lookup the base class
 * reads getContents into its key table, after which getString maps a code such as MAPVIEWER-02001
 * to its sentence. The same 29 codes appear here as in each other language bundle.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The name must stay the shared base name plus _pl, and the class must stay public with its
 * no-argument constructor, because getBundle locates and creates it reflectively.
 */
public class ErrorMessages_pl extends ListResourceBundle {

    /**
     * Public override of the protected ListResourceBundle method, which the base class calls
     * lazily; only codes present in the returned rows resolve from this bundle rather than from
     * its parent chain.
     */
    public Object[][] getContents() {
        // Returns the single static table directly, so each instance exposes the same array.
        return contents;
    }

    static final Object[][] contents = {
        { "MAPVIEWER-02000", "Nie ma wczytanego \u017cadnego po\u0142\u0105czenia z baz\u0105 danych." },
        { "MAPVIEWER-02001", "Test po\u0142\u0105czenia zako\u0144czy\u0142 si\u0119 niepomy\u015blnie." },
        { "MAPVIEWER-02002", "Nie mo\u017cna zarejestrowa\u0107 po\u0142\u0105czenia ze \u017ar\u00f3d\u0142em danych." },
        { "MAPVIEWER-02050", "Nie mo\u017cna zapisa\u0107 definicji mapy podstawowej." },
        { "MAPVIEWER-02051", "Nie mo\u017cna zapisa\u0107 definicji stylu." },
        { "MAPVIEWER-02052", "Nie mo\u017cna zapisa\u0107 definicji motywu." },
        { "MAPVIEWER-02053", "Nie mo\u017cna zapisa\u0107 definicji warstwy s\u0105siaduj\u0105cych map." },
        { "MAPVIEWER-02054", "Nie mo\u017cna zduplikowa\u0107 metadanych." },
        { "MAPVIEWER-02055", "Nie mo\u017cna usun\u0105\u0107 metadanych." },
        { "MAPVIEWER-02100", "Niepoprawny typ stylu zaawansowanego." },
        { "MAPVIEWER-02101", "Nie mo\u017cna skonstruowa\u0107 definicji motywu." },
        { "MAPVIEWER-02102", "Nie mo\u017cna wykona\u0107 sk\u0142adniowej analizy warto\u015bci szesnastkowej." },
        { "MAPVIEWER-02103", "Nie mo\u017cna wykona\u0107 sk\u0142adniowej analizy definicji stylu." },
        { "MAPVIEWER-02104", "System nie b\u0119dzie m\u00f3g\u0142 zapisa\u0107 tego pliku." },
        { "MAPVIEWER-02105", "Nie mo\u017cna zapisa\u0107 pliku HTML." },
        { "MAPVIEWER-02200", "Niepoprawny rozmiar bloku rastra." },
        { "MAPVIEWER-02201", "Nie mo\u017cna utworzy\u0107 tabeli GeoRaster." },
        { "MAPVIEWER-02202", "Nie mo\u017cna utworzy\u0107 tabeli danych rastra GeoRaster." },
        { "MAPVIEWER-02203", "Nie mo\u017cna wstawi\u0107 rekordu GeoRaster." },
        { "MAPVIEWER-02204", "Nie mo\u017cna zaimportowa\u0107 pliku grafiki." },
        { "MAPVIEWER-02205", "Nie mo\u017cna si\u0119 odwo\u0142a\u0107 geograficznie do obiektu GeoRaster." },
        { "MAPVIEWER-02206", "Nie mo\u017cna zaktualizowa\u0107 rozci\u0105g\u0142o\u015bci przestrzennej obiektu GeoRaster." },
        { "MAPVIEWER-02207", "Nie mo\u017cna wygenerowa\u0107 ostros\u0142up\u00f3w dla obiektu GeoRaster." },
        { "MAPVIEWER-02208", "Nie mo\u017cna pobra\u0107 rozmiaru obiektu GeoRaster." },
        { "MAPVIEWER-02209", "Nie mo\u017cna zapisa\u0107 metadanych GeoRaster." },
        { "MAPVIEWER-02210", "Nie mo\u017cna utworzy\u0107 indeks\u00f3w przestrzennych dla tabeli GeoRaster." },
        { "MAPVIEWER-02300", "Dostawca danych przestrzennych nie jest zarejestrowany." },
        { "MAPVIEWER-02301", "Nie mo\u017cna zainicjalizowa\u0107 dostawcy danych przestrzennych." },
        { "MAPVIEWER-02302", "Nie mo\u017cna utworzy\u0107 instancji klasy dostawcy danych przestrzennych." },
    };
}
