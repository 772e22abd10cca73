/*
 * Holds the Norwegian texts of the map client as a ListResourceBundle, chosen by
 * ResourceBundle.getBundle for a locale with language code no. Its only state is a static table of
 * key and string pairs: error codes MAPVIEWER-05500 to 05525 with their messages, then tooltips
 * for panning and zoom, unit names and drawing tool labels. The inherited lookup is built from
 * getContents on first use, and getString answers from it, falling back to a parent bundle for any
 * key not listed.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Needs the implicit public no-argument constructor, because getBundle creates bundle classes by
 * reflection from their name.
 */
public class Messages_no extends ListResourceBundle
{
	/**
	 * Supplies the raw pairs; the base class turns them into its lookup map and does not call this
	 * again for that instance.
	 */
	@Override
	public Object[][] getContents()
	{
		// Passes out the shared static array directly, so all instances read the same rows.
		return contents;
	}

	static final Object contents[][] =
	{
		{"MAPVIEWER-05500", "Intern klientfeil i Oracle Maps."},
		{"MAPVIEWER-05501", "Finner ikke kartfeltlaget. Kontroller navnet p\u00E5 kartfeltlaget og/eller datakildenavnet."},
		{"MAPVIEWER-05502", "Kan ikke hente konfigurasjonsinformasjon for kartfeltlaget."},
		{"MAPVIEWER-05503", "FOI-ID-en kan ikke v\u00E6re null."},
		{"MAPVIEWER-05504", "Basis-URL-en for MapViewer-tjeneren er ikke definert."},
		{"MAPVIEWER-05505", "Feil midtpunkt er angitt i kartet. Det m\u00E5 v\u00E6re et MVSdoGeometry-punkt."},
		{"MAPVIEWER-05506", "Ugyldig zoomniv\u00E5."},
	    {"MAPVIEWER-05507", "Navnet p\u00E5 kartfeltlaget kan ikke v\u00E6re null."},
    	{"MAPVIEWER-05508", "FOI-ID-en er allerede i bruk. Velg en annen ID."},
    	{"MAPVIEWER-05509", "Det temabaserte FOI-lagnavnet er i bruk. Velg et nytt navn."},
    	{"MAPVIEWER-05510", "Finner ikke det temabaserte FOI-laget."},
    	{"MAPVIEWER-05511", "Det oppstod en feil under sending av en foresp\u00F8rsel til MapViewer-tjeneren."},
    	{"MAPVIEWER-05512", "Det er ikke tegnet nok punkter."},
    	{"MAPVIEWER-05513", "Ikke en gyldig linje- eller polygontype for MVSdoGeometry."},
    	{"MAPVIEWER-05514", "M\u00E5 ha filtreringsgeometri i modus for bare utheving."},
    	{"MAPVIEWER-05516", "Synkronisert eksternt kall st\u00F8ttes ikke ved bruk av ekstern kommunikasjon med Oracle Maps uten AJAX."},
    	{"MAPVIEWER-05517", "Sp\u00F8rringsstrengen er for lang forekstern kommunikasjon med Oracle Maps uten AJAX."},
    	{"MAPVIEWER-05518", "Kartfeltlaget er ikke lagt til."},
    	{"MAPVIEWER-05519", "\u00C9n eller flere parametre mangler eller er ugyldige."},   
    	{"MAPVIEWER-05520", "Geometri-SRID-en er null."},                                
        {"MAPVIEWER-05521", "Tilbakeringingsfunksjonen kan ikke v\u00E6re null n\u00E5r nettleserens innebygde XMLHttp/XMLHttpRequest er deaktivert."},
        {"MAPVIEWER-05522", "Koordinatsystemkonverteringen for klientsiden st\u00F8ttes ikke."},
        {"MAPVIEWER-05523", "Kan ikke behandle svaret fra MapViewer-tjeneren."},
        {"MAPVIEWER-05524", "Utheving av temafunksjonen er deaktivert for dette temaet."},
        {"MAPVIEWER-05525", "Temaet er ikke lagt til i noen MVMapView-forekomst."},
	    {"marqueeZoomHint",    "Klikk p\u00E5 rektangelet for \u00E5 zoome inn."},
	    {"panNWInfoTip",	    "Panorer nordvest"},
	    {"panNInfoTip",     "Panorer nord"},
	    {"panNEInfoTip",    "Panorer nord\u00F8st"},
	    {"panWInfoTip",     "Panorer vest"},
	    {"panEInfoTip",     "Panorer \u00F8st"},
	    {"panSWInfoTip",    "Panorer s\u00F8rvest"},
	    {"panSInfoTip",     "Panorer s\u00F8r"},
	    {"panSEInfoTip",    "Panorer s\u00F8r\u00F8st"},
	    {"panCenterInfoTip",    "Hjemmeside"},
	    {"sliderBarInfoTip",	    "Klikk for \u00E5 endre zoomniv\u00E5"},
	    {"sliderInfoTip",    "Dra for \u00E5 endre zoomniv\u00E5"},
	    {"zoomInInfoTip",    "Zoom inn"},
	    {"zoomOutInfoTip",   "Zoom ut"},
	    {"scaleBarInfoTip",	"Skala midt p\u00E5 kartet"},	    
	    {"kilometers",	"kilometer"},
	    {"miles",	"miles"},
	    {"meters",	"meter"},
	    {"feet",	"fot"},
	    {"delete",	"Slett"},
	    {"addPoint",	"Legg til punkt"},
	    {"finish",	"Fullf\u00F8r"},
	    {"clear",	"Nullstill"},
	    {"totalDistance",	    "Total avstand:"},
	    {"km",	"km"},
	    {"m",	"m"},
	    {"cm",	"cm"},
	    {"mi",	"miles"},
	    {"yd",	"yard"},
	    {"ft",	"fot"},
	    {"clearButton",   "Nullstill-knapp"},
	    {"redlineTool",   "R\u00F8dlinjeverkt\u00F8y"},
	    {"distanceTool",  "Avstandsverkt\u00F8y"},
	    {"circleTool",    "Sirkelverkt\u00F8y"},
	    {"retangleTool",  "Rektangelverkt\u00F8y"},
	    {"marqueeZoomTool", "Bannerzoomverkt\u00F8y"},
    };
}
