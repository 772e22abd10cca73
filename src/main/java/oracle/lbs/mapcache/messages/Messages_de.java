/*
 * Maps the same string keys to German text for the ResourceBundle lookup chain, and getBundle
 * selects it for a German locale through the _de suffix. It holds error messages keyed by
 * MAPVIEWER-055xx codes, followed by labels for pan and zoom controls, unit names and drawing
 * tools. ListResourceBundle reads the table from getContents once and answers later getString and
 * getObject calls from its own cached map. Keys missing here are resolved by parent bundles, and
 * the lookup throws MissingResourceException if none of them has the key.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Lookup logic is inherited from ListResourceBundle, and this class supplies only the data through
 * getContents.
 */
public class Messages_de extends ListResourceBundle {
  /**
   * Rows are {key, value} pairs, and a null in either position makes ListResourceBundle throw
   * NullPointerException while it builds its map. If a key appeared twice, the later row would
   * overwrite the earlier one in that map. Both "delete" and "clear" map to "Löschen", so callers
   * cannot tell those two labels apart by their text. The numbered keys skip MAPVIEWER-05515, so
   * that code resolves through parent bundles instead. The MAPVIEWER-05507 value keeps its
   * trailing space.
   */
  static final Object[][] contents = {
    {
      "MAPVIEWER-05500",
      "Interner Fehler in Oracle Maps-Client"}, 
    {
      "MAPVIEWER-05501",
      "Map Tile Layer nicht gefunden. Prüfen Sie den Namen des Map Tile Layers und/oder den Namen der Datenquelle."}, 
    {
      "MAPVIEWER-05502",
      "Konfigurationsinformationen zu Map Tile Layer können nicht abgerufen werden."}, 
    {
      "MAPVIEWER-05503",
      "FOI-ID darf nicht null sein."}, 
    {
      "MAPVIEWER-05504",
      "Basis-URL für MapViewer-Server ist nicht definiert."}, 
    {
      "MAPVIEWER-05505",
      "Falscher Map-Mittelpunkt angegeben. Erwartet wird ein MVSdoGeometry-Punkt."}, 
    {
      "MAPVIEWER-05506",
      "Ungültiger Zoomfaktor."}, 
    {
      "MAPVIEWER-05507",
      "Name von Map Tile Layer darf nicht null sein. "},
    {
      "MAPVIEWER-05508",
      "FOI-ID wird bereits verwendet. Wählen Sie eine neue ID."},
    {
      "MAPVIEWER-05509",
      "Name des auf Theme basierenden FOI-Layers wird bereits verwendet. Wählen Sie einen anderen Namen."},
    {
      "MAPVIEWER-05510",
      "Auf Theme basierender FOI-Layer kann nicht gefunden werden."},
    {
      "MAPVIEWER-05511",
      "Fehler beim Senden einer Anforderung an MapViewer-Server"},
    {
      "MAPVIEWER-05512",
      "Es wurden nicht genügend Punkte gezeichnet."},
    {
      "MAPVIEWER-05513",
      "Kein gültiger Linien- oder Polygontyp MVSdoGeometry."},
    {
      "MAPVIEWER-05514",
      "Im Modus für nur markieren wird eine Filtergeometrie benötigt."},
    {
      "MAPVIEWER-05516",
      "Synchronisierter Remote-Aufruf wird bei Verwendung von Oracle Maps-Remoting, das nicht AJAX-basiert ist, nicht unterstützt."},
    {
      "MAPVIEWER-05517",
      "Zeichenfolge der Anforderung ist für Oracle Maps-Remoting, das nicht AJAX-basiert ist, zu lang."},
    {
      "MAPVIEWER-05518",
      "Map Tile Layer konnte nicht erfolgreich hinzugefügt werden."},
    {
      "MAPVIEWER-05519",
      "Ein oder mehrere Parameter fehlen oder sind ungültig."},
    {
      "MAPVIEWER-05520",
      "Geometrie-SRID ist null."},
    {
      "MAPVIEWER-05521",
      "Rückruffunktion darf nicht null sein, wenn in Browser integriertes XMLHttp/XMLHttpRequest deaktiviert ist."},  
    {
      "MAPVIEWER-05522",
      "Clientseitige Konvertierung des Koordinatensystems wird nicht unterstützt."},
    {
      "MAPVIEWER-05523",
      "Antwort von MapViewer-Server kann nicht verarbeitet werden."},
    {
      "MAPVIEWER-05524",
      "Die Markierungsfunktion für Theme-Funktionen ist für dieses Theme deaktiviert."},
    {
      "MAPVIEWER-05525",
      "Theme wurde der MVMapView-Instanz nicht hinzugefügt."},
    {
      "marqueeZoomHint", 
      "Klicken Sie auf das Rechteck, um zu vergrößern."}, 
    {
      "panNWInfoTip", 
      "Nach Nordwesten schwenken"}, 
    {
      "panNInfoTip", 
      "Nach Norden schwenken"}, 
    {
      "panNEInfoTip", 
      "Nach Nordosten schwenken"}, 
    {
      "panWInfoTip", 
      "Nach Westen schwenken"}, 
    {
      "panEInfoTip", 
      "Nach Osten schwenken"}, 
    {
      "panSWInfoTip", 
      "Nach Südwesten schwenken"}, 
    {
      "panSInfoTip", 
      "Nach Süden schwenken"}, 
    {
      "panSEInfoTip", 
      "Nach Südosten schwenken"}, 
    {
      "panCenterInfoTip", 
      "Home"}, 
    {
      "sliderBarInfoTip",
      "Klicken, um Zoomfaktor zu ändern"},
    {
      "sliderInfoTip", 
      "Ziehen, um Zoomfaktor zu ändern"},
    {
      "zoomInInfoTip", 
      "Vergrößern"},
    {
      "zoomOutInfoTip", 
      "Verkleinern"},
    {
      "scaleBarInfoTip", 
      "Am Mittelpunkt der Karte skalieren"},
    {
      "kilometers", 
      "km"},
    {
      "miles", 
      "Meilen"},
    {
      "meters", 
      "m"},
    {
      "feet", 
      "ft"},
    {
      "delete", 
      "Löschen"},
    {
      "addPoint", 
      "Punkt hinzufügen"},
    {
      "finish", 
      "Fertig stellen"},
    {
      "clear", 
      "Löschen"},
    {
      "totalDistance", 
      "Entfernung gesamt:"},
    {
      "km", 
      "km"},
    {
      "m", 
      "m"},
    {
      "cm", 
      "cm"},
    {
      "mi", 
      "Meilen"},
    {
      "yd", 
      "Yards"},
    {
      "ft", 
      "Fuß"},
    {
      "clearButton", 
      "Löschen-Schaltfläche"},
    {
      "redlineTool", 
      "Redline-Tool"},
    {
      "distanceTool", 
      "Entfernungs-Tool"},
    {
      "circleTool", 
      "Kreis-Tool"},
    {
      "retangleTool", 
      "Rechteck-Tool"},
    {
      "marqueeZoomTool", 
      "Laufschrift-Zoom-Tool"}
    };

  /**
   * Implements the abstract getContents of ListResourceBundle, which calls it lazily on the first
   * lookup and caches the result per instance.
   */
  @Override
  public Object[][] getContents() {
    // Hands back the shared static array itself, not a copy, and the inherited lookup reads it
    // only once.
    return contents;
  }
}
