/*
 * Supplies Slovak-language text, keyed by string, for Oracle Maps client errors, map-control tool
 * tips and measuring-tool labels through the standard Java ListResourceBundle mechanism. A lookup
 * such as getString("MAPVIEWER-05506") on a bundle resolved for the sk locale reaches the table in
 * contents through getContents, and the value returned is the message text.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * The _sk suffix is what lets ResourceBundle.getBundle pick this class when the requested locale's
 * language is Slovak, so renaming the class breaks that match.
 */
public class Messages_sk extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle creates the bundle through this public no-argument constructor, so it
   * must stay public and parameterless.
   */
  public Messages_sk()
  {
  }

  /**
   * Returns the same static table on every call, and ListResourceBundle reads each row as a key
   * followed by its value to build its lookup.
   */
  public Object [][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a two-element pair of key then text. A null key or value makes the first lookup
   * fail with NullPointerException, and a repeated key keeps the later row. There is no
   * MAPVIEWER-05515 row, so getString for it throws MissingResourceException unless a parent
   * bundle holds it. Message 05505 is built from two literals joined with + at compile time, and
   * the trailing spaces in 05505 and 05507 are part of the text.
   */
  static final Object[][] contents =
  {
    {"MAPVIEWER-05500", "Interná chyba klienta Oracle Maps."},
    {"MAPVIEWER-05501", "Dlaždicová vrstva mapy sa nenašla. Skontrolujte názov dlaždicovej vrstvy mapy a názov dátového zdroja."},
    {"MAPVIEWER-05502", "Nemožno získať informácie o konfigurácii dlaždicovej vrstvy mapy."},
    {"MAPVIEWER-05503", "ID FOI nemôže byť null."},
    {"MAPVIEWER-05504", "Základná adresa URL servera MapViewer nie je definovaná."},
    {"MAPVIEWER-05505", "Zadaný stredový bod mapy je nesprávny. "+
                       "Mal by to byť bod MVSdoGeometry."},
    {"MAPVIEWER-05506", "Neplatná úroveň priblíženia."},
    {"MAPVIEWER-05507", "Názov dlaždicovej vrstvy mapy nemôže byť null. "},
    {"MAPVIEWER-05508", "ID FOI sa už používa. Vyberte nové ID."},
    {"MAPVIEWER-05509", "Názov vrstvy FOI založeného na téme sa už používa. Vyberte nový názov."},
    {"MAPVIEWER-05510", "Vrstvu FOI založeného na téme nie je možné nájsť."},
    {"MAPVIEWER-05511", "Pri odosielaní požiadavky na server MapViewer sa vyskytla chyba."},
    {"MAPVIEWER-05512", "Počet nakreslených bodov nie je dostatočný."},
    {"MAPVIEWER-05513", "MVSdoGeometry nie je platná geometria typu čiary alebo mnohouholníka."},
    {"MAPVIEWER-05514", "V režime Len zvýraznené musí byť zadaná geometria filtrovania."},
    {"MAPVIEWER-05516", "Synchronizované vzdialené volanie nie je podporované, ak Oracle Maps používa inú technológiu ako AJAX Remoting."},
    {"MAPVIEWER-05517", "Reťazec požiadavky je príliš dlhý, ak Oracle Maps používa inú technológiu ako AJAX Remoting."},
    {"MAPVIEWER-05518", "Dlaždicovú vrstvu mapy sa nepodarilo pridať."},
    {"MAPVIEWER-05519", "Jeden alebo viaceré parametre chýbajú alebo sú neplatné."},
    {"MAPVIEWER-05520", "SRID geometrie je null."},
    {"MAPVIEWER-05521", "Funkcia spätného volania nemôže byť null, ak je zabudovaný objekt XMLHttp/XMLHttpRequest prehľadávača deaktivovaný."},
    {"MAPVIEWER-05522", "Konverzia súradnicového systému na strane klienta nie je podporovaná."},
    {"MAPVIEWER-05523", "Nemožno spracovať odozvu zo servera MapViewer."},
    {"MAPVIEWER-05524", "Zvýraznenie vlastností témy je pre túto tému deaktivované."},
    {"MAPVIEWER-05525", "Téma sa nepridala do inštancie MVMapView."},

    // Strings for viewer controls.

    {"marqueeZoomHint", "Kliknutím na obdĺžnik zväčšite priblíženie."},
    {"panNWInfoTip", "Posunúť severozápadne"},
    {"panNInfoTip", "Posunúť severne"},
    {"panNEInfoTip", "Posunúť severovýchodne"},
    {"panWInfoTip", "Posunúť západne"},
    {"panEInfoTip", "Posunúť východne"},
    {"panSWInfoTip", "Posunúť juhozápadne"},
    {"panSInfoTip", "Posunúť južne"},
    {"panSEInfoTip", "Posunúť juhovýchodne"},
    {"panCenterInfoTip", "Domov"},
    {"sliderBarInfoTip", "Kliknutím zmeníte úroveň priblíženia"},
    {"sliderInfoTip", "Posúvaním myšou zmeníte úroveň priblíženia"},
    {"zoomInInfoTip", "Priblížiť"},
    {"zoomOutInfoTip", "Oddialiť"},
    {"scaleBarInfoTip", "Mierka v strede mapy"},

    // Strings for other JS classes and function (i.e. redline tool.)
    {"kilometers", "kilometre"},
    {"miles", "míle"},
    {"meters", "metre"},
    {"feet", "stopy"},
    {"delete", "Odstrániť"},
    {"addPoint", "Pridať bod"},
    {"finish", "Dokončiť"},
    {"clear", "Vymazať"},
    {"totalDistance", "Celková vzdialenosť:"},
    {"km", "km"},
    {"m", "m"},
    {"cm", "cm"},
    {"mi", "míle"},
    {"yd", "yardy"},
    {"ft", "stopy"},
    {"clearButton", "Tlačidlo Vymazať"},
    {"redlineTool", "Nástroj Červená čiara"},
    {"distanceTool", "Nástroj Vzdialenosť"},
    {"circleTool", "Nástroj Kruh"},
    {"retangleTool", "Nástroj Obdĺžnik"},
    {"marqueeZoomTool", "Nástroj Priblíženie/Výber"},
  };

}
