/*
 * Supplies Swedish-language text for the same keys used for Oracle Maps client errors, map-control
 * tool tips and measuring-tool labels, served through Java's ListResourceBundle. ResourceBundle
 * lookups for a Swedish locale reach getContents, which hands back the contents table of key and
 * text pairs.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * The _sv suffix ties this class to the Swedish language for ResourceBundle.getBundle, and the
 * base name and package must match the other message bundles for the lookup to find it.
 */
public class Messages_sv extends ListResourceBundle
{
  /**
   * Kept public and argument-free because getBundle instantiates the class reflectively through
   * this constructor.
   */
  public Messages_sv()
  {
  }

  /**
   * Hands ListResourceBundle the static table unchanged, and each row is read as key at index 0
   * and text at index 1.
   */
  public Object [][] getContents()
  {
    return contents;
  }

  /**
   * Keys must match the ones callers ask for exactly. A key that is absent, such as
   * MAPVIEWER-05515, makes getString throw MissingResourceException unless a parent bundle
   * supplies it. Several unit keys share text here: kilometers and km both give km, and miles and
   * mi both give mile. A null entry makes the first lookup throw NullPointerException, and a
   * duplicated key keeps its last row.
   */
  static final Object[][] contents =
  {
    {"MAPVIEWER-05500", "Internt fel i Oracle Maps-klienten."},
    {"MAPVIEWER-05501", "Mappningsrutlager hittades inte. Kontrollera namnet på mappningsrutlagret och/eller datakällnamnet."},
    {"MAPVIEWER-05502", "Kan inte hämta konfigurationsinformation för mappningsrutlager."},
    {"MAPVIEWER-05503", "FOI-id får inte vara null."},
    {"MAPVIEWER-05504", "MapViewer-serverns bas-URL har inte definierats."},
    {"MAPVIEWER-05505", "Felaktig kartmittpunkt har angetts. "+
                        "Det ska vara en MVSdoGeometry-punkt."},
    {"MAPVIEWER-05506", "Ogiltig zoomnivå."},
    {"MAPVIEWER-05507", "Namnet på mappningsrutlager får inte vara null. "},
    {"MAPVIEWER-05508", "FOI-id används redan. Välj ett nytt id."},
    {"MAPVIEWER-05509", "Temabaserat FOI-lagernamn används. Välj ett nytt namn."},
    {"MAPVIEWER-05510", "Kan inte hitta temabaserat FOI-lager."},
    {"MAPVIEWER-05511", "Ett fel inträffade när begäran skickades till MapViewer-servern."},
    {"MAPVIEWER-05512", "Inte tillräckligt många punkter har ritats."},
    {"MAPVIEWER-05513", "Inte en giltig linje eller polygontyp MVSdoGeometry."},
    {"MAPVIEWER-05514", "Måste ha filtreringsgeometri när bara markeringsläget är aktiverat."},
    {"MAPVIEWER-05516", "Synkroniserade fjärranrop fungerar inte när fjärrfunktionen icke-AJAX i Oracle Maps används."},
    {"MAPVIEWER-05517", "Strängen med begäran är för lång för fjärrfunktionen icke-AJAX i Oracle Maps."},
    {"MAPVIEWER-05518", "Mappningsrutlagret har inte lagts till ordentligt."},
    {"MAPVIEWER-05519", "En eller flera parametrar saknas eller är ogiltiga."},
    {"MAPVIEWER-05520", "Geometri-SRID är null."},
    {"MAPVIEWER-05521", "Återanropsfunktionen kan inte vara null när webbläsarens inbyggda XMLHttp/XMLHttpRequest är inaktiverad."},
    {"MAPVIEWER-05522", "Konvertering av koordinatsystem på klientsidan stöds inte."},
    {"MAPVIEWER-05523", "Kan inte bearbeta svar från MapViewer-servern."},
    {"MAPVIEWER-05524", "Temafunktionsmarkering är inaktiverat för det här temat."},
    {"MAPVIEWER-05525", "Temat har inte lagts till i en MVMapView-instans."},

    // Strings for viewer controls.

    {"marqueeZoomHint", "Klicka på rektangeln för att zooma in!"},
    {"panNWInfoTip", "Panorera nordväst"},
    {"panNInfoTip", "Panorera norr"},
    {"panNEInfoTip", "Panorera nordöst"},
    {"panWInfoTip", "Panorera väst"},
    {"panEInfoTip", "Panorera öst"},
    {"panSWInfoTip", "Panorera sydväst"},
    {"panSInfoTip", "Panorera syd"},
    {"panSEInfoTip", "Panorera sydöst"},
    {"panCenterInfoTip", "Hem"},
    {"sliderBarInfoTip", "Klicka här för att ändra zoomnivån"},
    {"sliderInfoTip", "Dra här för att ändra zoomnivån"},
    {"zoomInInfoTip", "Zooma in"},
    {"zoomOutInfoTip", "Zooma ut"},
    {"scaleBarInfoTip", "Skala i mitten på kartan"},

    // Strings for other JS classes and function (i.e. redline tool.)
    {"kilometers", "km"},
    {"miles", "mile"},
    {"meters", "m"},
    {"feet", "fot"},
    {"delete", "Ta bort"},
    {"addPoint", "Lägg till punkt"},
    {"finish", "Slutför"},
    {"clear", "Rensa"},
    {"totalDistance", "Avstånd:"},
    {"km", "km"},
    {"m", "m"},
    {"cm", "cm"},
    {"mi", "mile"},
    {"yd", "yd."},
    {"ft", "fot"},
    {"clearButton", "Knappen Rensa"},
    {"redlineTool", "Verktyget Rödmarkering"},
    {"distanceTool", "Verktyget Avstånd"},
    {"circleTool", "Verktyget Cirkel"},
    {"retangleTool", "Verktyget Rektangel"},
    {"marqueeZoomTool", "Verktyget Marquee Zooma"},
  };

}
