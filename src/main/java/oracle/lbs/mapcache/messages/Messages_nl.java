/*
 * Supplies the Dutch texts of the map client as a Java ListResourceBundle, which
 * ResourceBundle.getBundle selects for a locale whose language is nl. One static table pairs each
 * key with its string: MAPVIEWER-055xx codes map to error messages, and short keys map to
 * tooltips, unit names and tool labels. The base class reads the table through getContents once,
 * builds its lookup from it, and answers getString or getObject calls; a key absent here is then
 * searched for in the parent bundle of the chain, if there is one.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Has no constructor of its own, so getBundle creates it through the implicit public no-argument
 * constructor after finding the class by its base name plus the locale suffix.
 */
public class Messages_nl extends ListResourceBundle
{
	/**
	 * The base class calls this hook when it first needs its lookup; it expects every inner array
	 * to hold exactly a key followed by its value.
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the static array itself, not a copy, so every instance shares one table.
		return contents;
	}

	/**
	 * Rows read {key, text} and keys match exactly, case included; no row has key 05515, so a
	 * lookup of it throws MissingResourceException unless a parent bundle holds that key.
	 */
	static final Object contents[][] =
	{
		{"MAPVIEWER-05500", "Interne fout op Oracle Maps client"},
		{"MAPVIEWER-05501", "De laag met kaarttegels is niet gevonden. Controleer de naam van de laag met kaarttegels en/of de naam van de gegevensbron."},
		{"MAPVIEWER-05502", "Kan de configuratiegegevens van de laag met kaarttegels niet ophalen."},
		{"MAPVIEWER-05503", "FOI-ID kan niet NULL zijn."},
		{"MAPVIEWER-05504", "De basis-URL van de MapViewer-server is niet gedefinieerd."},
		{"MAPVIEWER-05505", "Er is een onjuist kaartcentrumpunt opgegeven. Het moet een MVSdoGeometry-punt zijn."},
		{"MAPVIEWER-05506", "Ongeldig zoomniveau"},
	    {"MAPVIEWER-05507", "De naam van de laag met kaarttegels kan niet NULL zijn. "},
    	{"MAPVIEWER-05508", "Deze FOI-ID wordt al gebruikt. Kies een ander ID."},
    	{"MAPVIEWER-05509", "Deze naam van de FOI-laag op basis van een thema wordt al gebruikt. Kies een andere naam."},
    	{"MAPVIEWER-05510", "Kan FOI-laag op basis van thema niet vinden."},
    	{"MAPVIEWER-05511", "Er is een fout opgetreden bij het versturen van een aanvraag naar de MapViewer-server."},
    	{"MAPVIEWER-05512", "Er zijn onvoldoende punten getekend."},
    	{"MAPVIEWER-05513", "Ongeldig type lijn of veelhoek voor MVSdoGeometry"},
    	{"MAPVIEWER-05514", "Moet een filtergeometrie hebben in de alleen-markeren-modus."},
    	{"MAPVIEWER-05516", "Gesynchroniseerde externe aanroep wordt niet ondersteund in combinatie met de niet-AJAX-remoter van Oracle Maps."},
    	{"MAPVIEWER-05517", "De aanvraagstring is te lang voor de niet-AJAX-remoter van Oracle Maps."},
    	{"MAPVIEWER-05518", "De laag met kaarttegels is niet toegevoegd."},
    	{"MAPVIEWER-05519", "Een of meer parameters ontbreken of zijn ongeldig."},   
    	{"MAPVIEWER-05520", "Geometrie-SRID is NULL."},
        {"MAPVIEWER-05521", "De callbackfunctie kan niet NULL zijn als de ingebouwde browserfunctie XMLHttp/XMLHttpRequest is gedeactiveerd."},                                                                    
        {"MAPVIEWER-05522", "Conversie van het co\u00F6rdinatensysteem aan clientzijde wordt niet ondersteund."},
        {"MAPVIEWER-05523", "Kan de respons van de MapViewer-server niet verwerken."},
        {"MAPVIEWER-05524", "Themafunctiemarkering is gedeactiveerd voor dit thema."},
        {"MAPVIEWER-05525", "Thema is niet toegevoegd aan een MVMapView-instance."},
	    {"marqueeZoomHint",    "Klik op de rechthoek om in te zoomen."},
	    {"panNWInfoTip",	    "Naar noordwesten"},
	    {"panNInfoTip",     "Naar noorden"},
	    {"panNEInfoTip",    "Naar noordoosten"},
	    {"panWInfoTip",     "Naar westen"},
	    {"panEInfoTip",     "Naar oosten"},
	    {"panSWInfoTip",    "Naar zuidwesten"},
	    {"panSInfoTip",     "Naar zuiden"},
	    {"panSEInfoTip",    "Naar zuidoosten"},
	    {"panCenterInfoTip",    "Beginpagina"},
	    {"sliderBarInfoTip",	    "Klikken om zoomniveau te wijzigen"},
	    {"sliderInfoTip",    "Slepen om zoomniveau te wijzigen"},
	    {"zoomInInfoTip",    "Inzoomen"},
	    {"zoomOutInfoTip",   "Uitzoomen"},
	    {"scaleBarInfoTip",	"Schaal in het midden van de kaart"},
	    {"kilometers",	"km"},
	    {"miles",	"mijl"},
	    {"meters",	"m"},
	    {"feet",	"voet"},
	    {"delete",	"Verwijderen"},
	    {"addPoint",	"Punt toevoegen"},
	    {"finish",	"Voltooien"},
	    {"clear",	"Wissen"},
	    {"totalDistance",	    "Totale afstand:"},
	    {"km",	"Km"},
	    {"m",	"M"},
	    {"cm",	"Cm"},
	    {"mi",	"Mijl"},
	    {"yd",	"Yard"},
	    {"ft",	"Voet"},
	    {"clearButton",   "Knop 'Wissen'"},
	    {"redlineTool",   "Doorhaalfunctie"},
	    {"distanceTool",  "Afstandfunctie"},
	    {"circleTool",    "Cirkelfunctie"},
	    {"retangleTool",  "Rechthoekfunctie"},
	    {"marqueeZoomTool", "Zoomfunctie marquee"},
    };
}
