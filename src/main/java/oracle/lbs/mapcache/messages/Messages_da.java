/*
 * Supplies Danish text for a fixed set of string keys through java.util.ResourceBundle, and
 * ResourceBundle.getBundle selects it for a Danish locale because of the _da suffix on the class
 * name. The keys fall into two groups: MAPVIEWER-055xx error codes, whose values are error
 * messages, and short interface keys for pan and zoom tooltips, distance units and drawing tools.
 * getContents hands the whole key/value table to ListResourceBundle, which builds its lookup map
 * from it on first use. A key with no row here is looked up in parent bundles, and getObject
 * throws MissingResourceException if none of them has it.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden, and handleGetObject and getKeys are inherited from
 * ListResourceBundle, which answers both from the map it builds out of contents.
 */
public class Messages_da extends ListResourceBundle {
  /**
   * Each row holds two elements, the key first and the value second; ListResourceBundle casts the
   * key to String and throws NullPointerException if either element is null. MAPVIEWER-05515 has
   * no row, so a request for it goes on to parent bundles. Values come back verbatim, including
   * the trailing space in the MAPVIEWER-05507 text, and "kilometers" and "km" are separate keys
   * with different capitalisation.
   */
  static final Object[][] contents = {
    {
      "MAPVIEWER-05500",
      "Intern fejl i Oracle Maps-klient."}, 
    {
      "MAPVIEWER-05501",
      "Maptile-lag blev ikke fundet. Tjek navnet på maptile-laget og/eller navnet på datakilden."}, 
    {
      "MAPVIEWER-05502",
      "Kan ikke få konfigurationsoplysninger om maptile-laget."}, 
    {
      "MAPVIEWER-05503",
      "FOI ID kan ikke være NULL."}, 
    {
      "MAPVIEWER-05504",
      "Basis-URL for MapViewer-server er ikke defineret."}, 
    {
      "MAPVIEWER-05505",
      "Forkert map-centerpunkt er angivet. Det skal være et MVSdoGeometry-punkt."}, 
    {
      "MAPVIEWER-05506",
      "Ugyldigt zoomniveau."}, 
    {
      "MAPVIEWER-05507",
      "Navn på maptile-lag kan ikke være NULL. "},
    {
      "MAPVIEWER-05508",
      "FOI ID bruges allerede. Vælg et andet ID."},
    {
      "MAPVIEWER-05509",
      "Temabaseret FOI-lagnavn er brugt. Vælg et nyt navn."},
    {
      "MAPVIEWER-05510",
      "Kan ikke finde temabaseret FOI-lag."},
    {
      "MAPVIEWER-05511",
      "Der opstod en fejl under afsendelse af anmodning til MapViewer-server."},
    {
      "MAPVIEWER-05512",
      "Der er ikke tegnet nok punkter."},
    {
      "MAPVIEWER-05513",
      "Ikke en gyldig linje- eller polygontype MVSdoGeometry."},
    {
      "MAPVIEWER-05514",
      "Skal have en filtreringsgeometri i kun fremhævningstilstand."},
    {
      "MAPVIEWER-05516",
      "Synkroniseret eksternt kald understøttes ikke, når man bruger Oracle Maps' ikke-ekstern-AJAX."},
    {
      "MAPVIEWER-05517",
      "Den anmodede streng er for lang til Oracle Maps' ikke-ekstern-AJAX."},
    {
      "MAPVIEWER-05518",
      "Maptile-laget er ikke tilføjet."},
    {
      "MAPVIEWER-05519",
      "En eller flere parametre mangler eller er ugyldige."},
    {
      "MAPVIEWER-05520",
      "Geometri-SRID er NULL."},
    {
      "MAPVIEWER-05521",
      "Tilbagekaldsfunktionen kan ikke være NULL, når browserens indbyggede XMLHttp/XMLHttpRequest er deaktiveret."},  
    {
      "MAPVIEWER-05522",
      "Konvertering af koordinatsystem understøttes ikke på klienten."},
    {
      "MAPVIEWER-05523",
      "Kan ikke behandle svar fra MapViewer-serveren."},
    {
      "MAPVIEWER-05524",
      "Fremhævning af temafaciliteten er deaktiveret for dette tema."},
    {
      "MAPVIEWER-05525",
      "Temaet er ikke føjet til en MVMapView-instans."},
    {
      "marqueeZoomHint", 
      "Klik på rektanglet for at zoome ind!"}, 
    {
      "panNWInfoTip", 
      "Panorér mod nordvest"}, 
    {
      "panNInfoTip", 
      "Panorér mod nord"}, 
    {
      "panNEInfoTip", 
      "Panorér mod nordøst"}, 
    {
      "panWInfoTip", 
      "Panorér mod vest"}, 
    {
      "panEInfoTip", 
      "Panorér mod øst"}, 
    {
      "panSWInfoTip", 
      "Panorér mod sydvest"}, 
    {
      "panSInfoTip", 
      "Panorér mod syd"}, 
    {
      "panSEInfoTip", 
      "Panorér mod sydøst"}, 
    {
      "panCenterInfoTip", 
      "Startside"}, 
    {
      "sliderBarInfoTip",
      "Klik for at ændre zoomniveauet"},
    {
      "sliderInfoTip", 
      "Træk for at ændre zoomniveauet"},
    {
      "zoomInInfoTip", 
      "Zoom ind"},
    {
      "zoomOutInfoTip", 
      "Zoom ud"},
    {
      "scaleBarInfoTip", 
      "Skalér til midten af kortet"},
    {
      "kilometers", 
      "km"},
    {
      "miles", 
      "mil"},
    {
      "meters", 
      "m"},
    {
      "feet", 
      "fod"},
    {
      "delete", 
      "Slet"},
    {
      "addPoint", 
      "Tilføj punkt"},
    {
      "finish", 
      "Udfør"},
    {
      "clear", 
      "Ryd"},
    {
      "totalDistance", 
      "Samlet afstand:"},
    {
      "km", 
      "Km"}, 
    {
      "m", 
      "M"}, 
    {
      "cm", 
      "Cm"}, 
    {
      "mi", 
      "Miles"}, 
    {
      "yd", 
      "Yard"}, 
    {
      "ft", 
      "Fod"}, 
    {
      "clearButton", 
      "Knappen Ryd"},
    {
      "redlineTool", 
      "Værktøj til rød understregning"},
    {
      "distanceTool", 
      "Afstandsværktøj"},
    {
      "circleTool", 
      "Cirkelværktøj"},
    {
      "retangleTool", 
      "Rektangelværktøj"},
    {
      "marqueeZoomTool", 
      "Marquee Zoom-værktøj"}
    };

  /**
   * ListResourceBundle calls this once per instance, when the first lookup builds its cached map,
   * so a loaded bundle does not see later changes to the array.
   */
  @Override
  public Object[][] getContents() {
    // Returns the static array itself rather than a copy, so every Messages_da instance reads the
    // same table.
    return contents;
  }
}
