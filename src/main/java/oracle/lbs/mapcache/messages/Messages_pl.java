/*
 * Provides the Polish strings of the map client as a ListResourceBundle, picked by
 * ResourceBundle.getBundle when the locale's language is pl. All data is one static table of
 * pairs, with error messages under MAPVIEWER-055xx keys and interface texts under short keys such
 * as panNInfoTip or km. The base class asks getContents for the table when a lookup first happens,
 * keys a map by the first element of each row, and serves getString from that map. Keys not found
 * in this table are passed on to the parent bundle in the chain, and a MissingResourceException
 * results when none has them.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Relies on the implicit public no-argument constructor, which getBundle uses to create the class
 * by name.
 */
public class Messages_pl extends ListResourceBundle
{
	/**
	 * Called by ListResourceBundle to load its contents; each row must be a two-element array
	 * whose first element is a String key, or building the lookup fails.
	 */
	@Override
	public Object[][] getContents()
	{
		// Gives back the same static array on each call, shared by all instances.
		return contents;
	}

	static final Object contents[][] =
	{
		{"MAPVIEWER-05500", "B\u0142\u0105d wewn\u0119trzny klienta Oracle Maps."},
	    {"MAPVIEWER-05501", "Nie znaleziono warstwy s\u0105siaduj\u0105cych map. Prosz\u0119 sprawdzi\u0107 nazw\u0119 warstwy s\u0105siaduj\u0105cych map i/lub nazw\u0119 \u017ar\u00f3d\u0142a danych."},
	    {"MAPVIEWER-05502", "Nie mo\u017cna uzyska\u0107 informacji o konfiguracji warstwy map s\u0105siaduj\u0105cych."},
	    {"MAPVIEWER-05503", "ID FOI nie mo\u017ce mie\u0107 warto\u015bci Null."},
	    {"MAPVIEWER-05504", "Nie zdefiniowano podstawowego adresu URL serwera MapViewer."},
	    {"MAPVIEWER-05505", "Okre\u015blono niepoprawny punkt \u015brodka mapy. Powinien to by\u0107 punkt MVSdoGeometry."},
	    {"MAPVIEWER-05506", "Niepoprawny stopie\u0144 powi\u0119kszenia."},
	    {"MAPVIEWER-05507", "Nazwa warstwy s\u0105siaduj\u0105cych map nie mo\u017ce mie\u0107 warto\u015bci Null. "},
	    {"MAPVIEWER-05508", "ID FOI jest ju\u017c u\u017cywany; prosz\u0119 wybra\u0107 nowy ID."},
	    {"MAPVIEWER-05509", "Nazwa warstwy FOI opartej na motywie jest ju\u017c u\u017cywana; prosz\u0119 wybra\u0107 now\u0105 nazw\u0119."},
	    {"MAPVIEWER-05510", "Nie znaleziono warstwy FOI opartej na motywie."},
	    {"MAPVIEWER-05511", "Wyst\u0105pi\u0142 b\u0142\u0105d podczas wysy\u0142ania \u017c\u0105dania do serwera MapViewer."},
	    {"MAPVIEWER-05512", "Narysowano za ma\u0142o punkt\u00f3w."},
	    {"MAPVIEWER-05513", "Nie jest to poprawna linia lub wielok\u0105t typu MVSdoGeometry."},
	    {"MAPVIEWER-05514", "W trybie \"tylko wyr\u00f3\u017cnienie\" jest niezb\u0119dna geometria filtrowania."},
	    {"MAPVIEWER-05516", "Synchronizowane wywo\u0142anie zdalne nie jest obs\u0142ugiwane, gdy z Oracle Maps jest u\u017cywana technologia Remoting inna ni\u017c AJAX."},
	    {"MAPVIEWER-05517", "Napis \u017c\u0105dania jest zbyt d\u0142ugi dla technologii Remoting innej ni\u017c AJAX z Oracle Maps."},
	    {"MAPVIEWER-05518", "Warstwa s\u0105siaduj\u0105cych map nie zosta\u0142a pomy\u015blnie dodana."},
	    {"MAPVIEWER-05519", "Brak jednego lub wi\u0119kszej liczby parametr\u00f3w lub s\u0105 one niepoprawne."},   
	    {"MAPVIEWER-05520", "SRID geometrii ma warto\u015b\u0107 Null."},
	    {"MAPVIEWER-05521", "Funkcja wywo\u0142ania zwrotnego nie mo\u017ce mie\u0107 warto\u015bci Null, gdy jest wy\u0142\u0105czona wbudowana w przegl\u0105dark\u0119 obs\u0142uga XMLHttp/XMLHttpRequest."},                                                                    
	    {"MAPVIEWER-05522", "Konwersja systemu wsp\u00f3\u0142rz\u0119dnych po stronie klienta nie jest obs\u0142ugiwana."},
	    {"MAPVIEWER-05523", "Nie mo\u017cna przetworzy\u0107 odpowiedzi z serwera MapViewer."},
	    {"MAPVIEWER-05524", "Wyr\u00f3\u017cnianie funkcji motywu jest dla tego motywu wy\u0142\u0105czone."},
	    {"MAPVIEWER-05525", "Motyw nie zosta\u0142 dodany do instancji MVMapView."},
	    {"marqueeZoomHint", "Aby powi\u0119kszy\u0107, prosz\u0119 klikn\u0105\u0107 na prostok\u0105cie."},
	    {"panNWInfoTip", "Na p\u00f3\u0142nocny-zach\u00f3d"},
	    {"panNInfoTip",	 "Na p\u00f3\u0142noc"},
	    {"panNEInfoTip", "Na p\u00f3\u0142nocny-wsch\u00f3d"},
	    {"panWInfoTip",  "Na zach\u00f3d"},
	    {"panEInfoTip",  "Na wsch\u00f3d"},
	    {"panSWInfoTip", "Na po\u0142udniowy-zach\u00f3d"},
	    {"panSInfoTip",  "Na po\u0142udnie"},
	    {"panSEInfoTip", "Na po\u0142udniowy-wsch\u00f3d"},
	    {"panCenterInfoTip", "Na \u015brodek"},
	    {"sliderBarInfoTip",	"Prosz\u0119 klikn\u0105\u0107, aby zmieni\u0107 stopie\u0144 powi\u0119kszenia"},
	    {"sliderInfoTip", 	    "Prosz\u0119 ci\u0105gn\u0105\u0107, aby zmieni\u0107 stopie\u0144 powi\u0119kszenia"},
	    {"zoomInInfoTip",	    "Powi\u0119ksz"},
	    {"zoomOutInfoTip",	    "Pomniejsz"},
	    {"scaleBarInfoTip",	"Skalowanie w \u015brodku mapy"},
	    {"kilometers",	"km"},
	    {"miles",	"mile"},
	    {"meters",	"m"},
	    {"feet",	"stopy"},
	    {"delete",	"Usu\u0144"},
	    {"addPoint",	"Dodaj punkt"},
	    {"finish",	"Zako\u0144cz"},
	    {"clear",	"Wyczy\u015b\u0107"},
	    {"totalDistance",	"Ca\u0142kowita odleg\u0142o\u015b\u0107:"},
	    {"km",	"(km)"},
	    {"m",	"(m)"},
	    {"cm",	"(cm)"},
	    {"mi",	"(mile)"},
	    {"yd",	"(jardy)"},
	    {"ft",	"(stopy)"},
	    {"clearButton", "Przycisk \"Wyczy\u015b\u0107\"" },
	    {"redlineTool", "Narz\u0119dzie \"Wyr\u00f3\u017cnianie\""},
	    {"distanceTool", "Narz\u0119dzie \"Odleg\u0142o\u015b\u0107\""},
	    {"circleTool", "Narz\u0119dzie \"Okr\u0105g\""},
	    {"retangleTool", "Narz\u0119dzie \"Prostok\u0105t\""},
	    {"marqueeZoomTool", "Narz\u0119dzie \"Powi\u0119kszanie obszaru\""},
    };
}
