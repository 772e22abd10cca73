/*
 * Hungarian text for the same set of keys: client error codes MAPVIEWER-05500 to 05525, the eight
 * pan directions, the centre and zoom controls, unit labels and drawing-tool names.
 * ResourceBundle.getBundle loads this class for locales whose language is Hungarian.
 * ListResourceBundle turns the table into a map on the first lookup and uses that map for all
 * later lookups. Strings here are plain text with no {0}-style placeholders.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Only the table is supplied here. Missing keys, caching and locale fallback are left to
 * ListResourceBundle and ResourceBundle, so adding a message means adding one row to the table
 * below.
 */
public class Messages_hu extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it builds its lookup map; the public modifier also lets
   * other code call it directly.
   */
  public Object [][] getContents()
  {
    // The static field itself is returned, so each caller sees the same array object.
    return contents; 
  }

  static final Object [][] contents =
  {
    {"MAPVIEWER-05500", "Az Oracle Maps \u00fcgyf\u00e9l bels\u0151 hib\u00e1ja."},
    {"MAPVIEWER-05501", "Nem tal\u00e1lhat\u00f3 a t\u00e9rk\u00e9pmozaik r\u00e9teg. Ellen\u0151rizze a t\u00e9rk\u00e9pmozaik r\u00e9teg \u00e9s/vagy az adatforr\u00e1s a nev\u00e9t."}, 
    {"MAPVIEWER-05502", "Nem olvashat\u00f3k be a t\u00e9rk\u00e9pmozaik r\u00e9teg konfigur\u00e1ci\u00f3s adatai."},
    {"MAPVIEWER-05503", "A FOI azonos\u00edt\u00f3 nem lehet null \u00e9rt\u00e9k\u0171."},
    {"MAPVIEWER-05504", "Nincs defini\u00e1lva a MapViewer kiszolg\u00e1l\u00f3 kiindul\u00e1si URL-c\u00edme."}, 
    {"MAPVIEWER-05505", "Helytelen t\u00e9rk\u00e9pk\u00f6z\u00e9ppont lett megadva. Ennek MVSdoGeometry szerinti pontnak kell lennie."},
    {"MAPVIEWER-05506", "\u00c9rv\u00e9nytelen nagy\u00edt\u00e1si szint."},
    {"MAPVIEWER-05507", "A t\u00e9rk\u00e9pmozaik r\u00e9teg neve nem lehet null \u00e9rt\u00e9k\u0171. "},
    {"MAPVIEWER-05508", "Ez a FOI azonos\u00edt\u00f3 m\u00e1r foglalt, v\u00e1lasszon \u00faj azonos\u00edt\u00f3t."},
    {"MAPVIEWER-05509", "Ez a t\u00e9ma alap\u00fa FOI r\u00e9tegn\u00e9v m\u00e1r foglalt, v\u00e1lasszon \u00faj nevet."},
    {"MAPVIEWER-05510", "Nem tal\u00e1lhat\u00f3 t\u00e9ma alap\u00fa FOI r\u00e9teg."},
    {"MAPVIEWER-05511", "Hiba t\u00f6rt\u00e9nt k\u00e9relem k\u00fcld\u00e9sekor a MapViewer kiszolg\u00e1l\u00f3ba."},
    {"MAPVIEWER-05512", "Nem lett elegend\u0151 pont megadva."},
    {"MAPVIEWER-05513", "Nem \u00e9rv\u00e9nyes MVSdoGeometry szerinti vonal vagy soksz\u00f6g."},
    {"MAPVIEWER-05514", "Sz\u0171r\u00e9si geometri\u00e1ra van sz\u00fcks\u00e9g a csak kiemel\u00e9s \u00fczemm\u00f3dban."},
    {"MAPVIEWER-05516", "Szinkroniz\u00e1lt t\u00e1voli h\u00edv\u00e1s nem haszn\u00e1lhat\u00f3 az Oracle Maps nem AJAX t\u00e1vvez\u00e9rl\u00e9s\u00e9n\u00e9l."},
    {"MAPVIEWER-05517", "T\u00fal hossz\u00fa k\u00e9relem-karakterl\u00e1nc az Oracle Maps nem AJAX t\u00e1vvez\u00e9rl\u00e9s\u00e9hez."},
    {"MAPVIEWER-05518", "T\u00e9rk\u00e9pmozaik r\u00e9teg felv\u00e9tele nem siker\u00fclt."},
    {"MAPVIEWER-05519", "Egy vagy t\u00f6bb param\u00e9ter hi\u00e1nyzik vagy \u00e9rv\u00e9nytelen."},
    {"MAPVIEWER-05520", "A geometria SRID azonos\u00edt\u00f3ja null \u00e9rt\u00e9k\u0171."},
    {"MAPVIEWER-05521", "A visszah\u00edv\u00e1si funkci\u00f3 nem lehet null \u00e9rt\u00e9k\u0171, amikor a b\u00f6ng\u00e9sz\u0151ben a be\u00e9p\u00edtett XMLHttp/XMLHttpRequest tiltva van."},
    {"MAPVIEWER-05522", "A koordin\u00e1ta-rendszer \u00fcgyf\u00e9loldali \u00e1talak\u00edt\u00e1sa nem t\u00e1mogatott."},
    {"MAPVIEWER-05523", "Nem dolgozhat\u00f3 fel a MapViewer kiszolg\u00e1l\u00f3 v\u00e1lasza."},
    {"MAPVIEWER-05524", "T\u00e9majellemz\u0151 kiemel\u00e9se tiltva van enn\u00e9l a t\u00e9m\u00e1n\u00e1l."},
    {"MAPVIEWER-05525", "T\u00e9ma nem lett felv\u00e9ve MVMapView p\u00e9ld\u00e1nyba."},
    {"marqueeZoomHint", "A nagy\u00edt\u00e1shoz kattintson a t\u00e9glalapra."},
    {"panNWInfoTip",  "Eltol\u00e1s \u00e9szaknyugatra"},
    {"panNInfoTip",   "Eltol\u00e1s \u00e9szakra"},
    {"panNEInfoTip",  "Eltol\u00e1s \u00e9szakkeletre"},
    {"panWInfoTip",   "Eltol\u00e1s nyugatra"},
    {"panEInfoTip",   "Eltol\u00e1s keletre"},
    {"panSWInfoTip",  "Eltol\u00e1s d\u00e9lnyugatra"},
    {"panSInfoTip",   "Eltol\u00e1s d\u00e9lre"},
    {"panSEInfoTip",  "Eltol\u00e1s d\u00e9lkeletre"},
    {"panCenterInfoTip", "Kezd\u0151pont"},
    {"sliderBarInfoTip", "Kattintson ide a nagy\u00edt\u00e1si szint m\u00f3dos\u00edt\u00e1s\u00e1hoz"},
    {"sliderInfoTip", "H\u00faz\u00e1ssal m\u00f3dos\u00edthatja a nagy\u00edt\u00e1si szintet"},
    {"zoomInInfoTip", "Nagy\u00edt\u00e1s"},
    {"zoomOutInfoTip", "Kicsiny\u00edt\u00e9s"},
    {"scaleBarInfoTip", "L\u00e9pt\u00e9kez\u00e9s a t\u00e9rk\u00e9p k\u00f6z\u00e9ppontj\u00e1n\u00e1l"},
    {"kilometers", "km"},
    {"miles", "m\u00e9rf\u00f6ld"},
    {"meters", "m"},
    {"feet", "l\u00e1b"},
    {"delete","T\u00f6rl\u00e9s"},
    {"addPoint", "Pont hozz\u00e1ad\u00e1sa"},
    {"finish","Befejez\u00e9s"},
    {"clear","T\u00f6rl\u00e9s"},
    {"totalDistance","\u00d6sszes t\u00e1vols\u00e1g:"},
    {"km", "KM"},
    {"m", "M"},
    {"cm", "CM"},
    {"mi", "m\u00e9rf\u00f6ld"},
    {"yd", "yard"},
    {"ft", "l\u00e1b"},
    {"clearButton", "T\u00f6rl\u00e9s gomb"},
    {"redlineTool", "Redline eszk\u00f6z"},
    {"distanceTool", "T\u00e1vols\u00e1g eszk\u00f6z"},
    {"circleTool", "K\u00f6r eszk\u00f6z"},
    {"retangleTool", "N\u00e9gysz\u00f6g eszk\u00f6z"},
    {"marqueeZoomTool", "Kijel\u00f6l\u00e9s nagy\u00edt\u00e1sa eszk\u00f6z"}
  };
}
