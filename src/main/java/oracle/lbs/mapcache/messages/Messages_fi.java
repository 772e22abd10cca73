/*
 * Holds Finnish text for the shared message keys, and getBundle selects it for a Finnish locale by
 * the _fi suffix on the class name. MAPVIEWER-055xx error codes come first, each mapped to an
 * error sentence, and then keys for pan and zoom tooltips, units of measure and drawing tools.
 * ListResourceBundle builds a lookup map from getContents the first time a key is requested and
 * serves every later call from that map. Lookups of keys not listed here are delegated to parent
 * bundles, and they end in MissingResourceException if no bundle defines the key.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * All lookup behaviour is inherited from ListResourceBundle, and getContents is the only member
 * the class adds.
 */
public class Messages_fi extends ListResourceBundle {
  /**
   * Each row is a key followed by its value, and ListResourceBundle throws NullPointerException on
   * a null in either position. Here "kilometers" and "km" both yield "km", and "feet" and "ft"
   * both yield "jalkaa". The numbering jumps from MAPVIEWER-05514 to MAPVIEWER-05516, so the
   * missing code resolves through parent bundles. The MAPVIEWER-05507 text keeps its trailing
   * space, and the uneven indentation of some rows does not change the data.
   */
  static final Object[][] contents = {
    {
      "MAPVIEWER-05500",
      "Oracle Maps -työaseman sisäinen virhe." }, 
    {
      "MAPVIEWER-05501",
      "Karttatasoa ei löydy. Tarkista karttatason nimi ja/tai tietolähteen nimi." }, 
    {
      "MAPVIEWER-05502",
      "Karttatason kokoonpanotietoja ei saada." }, 
    {
      "MAPVIEWER-05503",
      "FOI-tunnus ei voi olla tyhjä." }, 
    {
      "MAPVIEWER-05504",
      "MapViewer-palvelimen URL-perusosoitetta ei ole määritetty." }, 
    {
      "MAPVIEWER-05505",
      "Määritetty kartan keskipiste on virheellinen. Sen pitäisi olla MVSdoGeometry-piste." }, 
    {
      "MAPVIEWER-05506",
      "Virheellinen lähennystaso." }, 
    {
      "MAPVIEWER-05507",
      "Karttatason nimi ei voi olla tyhjä. " },
    {
      "MAPVIEWER-05508",
      "FOI-tunnus on käytössä. Valitse uusi tunnus." },
    {
      "MAPVIEWER-05509",
      "FOI-teematason nimi on käytössä. Valitse uusi nimi." },
    {
      "MAPVIEWER-05510",
      "FOI-teematasoa ei löydy." },
    {
      "MAPVIEWER-05511",
      "Virhe lähetettäessä pyyntöä MapViewer-palvelimeen." },
    {
      "MAPVIEWER-05512",
      "Piirrettyjä pisteitä ei ole riittävästi." },
    {
      "MAPVIEWER-05513",
      "Ei sallittu viiva tai monikulmiotyyppi MVSdoGeometry." },
    {
      "MAPVIEWER-05514",
      "Suodatusgeometria on pakollinen vain korostus -tilassa." },
    {
      "MAPVIEWER-05516",
      "Synkronoitua etäkutsua ei tueta käytettäessä Oracle Maps -sovelluksen muuta kuin AJAX-etäkäyttöä." },
    {
      "MAPVIEWER-05517",
      "Pyyntömerkkijono on liian pitkä Oracle Maps -sovelluksen muuhun kuin AJAX-etäkäyttöön." },
    { 
      "MAPVIEWER-05518",
      "Karttatason lisäys epäonnistui." },
    { 
      "MAPVIEWER-05519",
      "Ainakin yhden parametrin arvo puuttuu tai on virheellinen." },
    { 
      "MAPVIEWER-05520",
      "Geometrian SRID on tyhjä." },
    { 
      "MAPVIEWER-05521",
      "Takaisinkutsutoiminto ei voi olla tyhjä, kun selaimen sisäinen XMLHttp/XMLHttpRequest-pyyntö on poistettu käytöstä." },
    { 
      "MAPVIEWER-05522",
      "Työaseman koordinaattijärjestelmän muuntoa ei tueta." },
    { 
      "MAPVIEWER-05523",
      "MapViewer-palvelimen vastausta ei voi käsitellä." },
    { 
      "MAPVIEWER-05524",
      "Teematoiminnon korostus on poistettu käytöstä tässä teemassa." },
    { 
      "MAPVIEWER-05525",
      "Teemaa ei ole lisätty MVMapView-instanssiin." },
    {
      "marqueeZoomHint", 
      "Lähennä napsauttamalla suorakulmiota." }, 
    {
      "panNWInfoTip", 
      "Panorointi luoteeseen" },
    {
      "panNInfoTip", 
      "Panorointi pohjoiseen" },
    {
      "panNEInfoTip", 
      "Panorointi koilliseen" },
    {
      "panWInfoTip", 
      "Panorointi länteen" },
    {
      "panEInfoTip", 
      "Panorointi itään" },
    {
      "panSWInfoTip", 
      "Panorointi lounaaseen" },
    {
      "panSInfoTip", 
      "Panorointi etelään" },
    {
      "panSEInfoTip", 
      "Panorointi kaakkoon" },
    {
      "panCenterInfoTip", 
      "Kotisivu" },
    {
      "sliderBarInfoTip", 
      "Muuta lähennystasoa napsauttamalla"},
    {
      "sliderInfoTip", 
      "Muuta lähennystasoa vetämällä" },
    {
      "zoomInInfoTip", 
      "Lähennä" },
    {
      "zoomOutInfoTip", 
      "Loitonna" },
    {
      "scaleBarInfoTip", 
      "Asteikko kartan keskustassa" },
   {
      "kilometers", 
      "km"},
    {
      "miles", 
      "mailia"},
    {
      "meters", 
      "m"},
    {
      "feet", 
      "jalkaa"},
    {
      "delete", 
      "Poista"},
    {
      "addPoint", 
      "Lisää piste"},
    {
      "finish", 
      "Valmis"},
    {
      "clear", 
      "Tyhjennä"},
    {
      "totalDistance", 
      "Kokonaisetäisyys:"},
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
      "mailia"}, 
    {
      "yd", 
      "jaardia"}, 
    {
      "ft", 
      "jalkaa"}, 
    {
      "clearButton", 
      "Tyhjennä-painike"},
    {
      "redlineTool", 
      "Redline-työkalu"},
    {
      "distanceTool", 
      "Etäisyystyökalu"},
    {
      "circleTool", 
      "Ympyrätyökalu"},
    {
      "retangleTool", 
      "Suorakulmiotyökalu"},
    {
      "marqueeZoomTool", 
      "Zoomausvalintatyökalu"}
    };

  /**
   * ListResourceBundle calls this lazily, once per instance, so changes made to the array after
   * the first lookup do not reach a bundle that is already loaded.
   */
  @Override
  public Object[][] getContents() {
    // Returns the static table itself, shared by every instance, instead of a copy.
    return contents;
  }
}
