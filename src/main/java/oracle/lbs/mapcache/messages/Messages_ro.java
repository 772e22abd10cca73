/*
 * Supplies Romanian display strings for the map client as a java.util.ListResourceBundle.
 * ResourceBundle.getBundle selects this class by its _ro suffix for the Messages base name under
 * any locale whose language is ro, unless a more specific country bundle is found first. It then
 * reads getContents once and caches the pairs in a map. The table pairs numbered MAPVIEWER error
 * codes, and names for navigation tips, units and drawing tools, with Romanian text. Keys absent
 * here fall through to any parent bundle, and getString throws MissingResourceException if no
 * bundle in the chain has them.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Needs to stay public with its implicit public no-argument constructor, since ResourceBundle
 * creates it reflectively by class name.
 */
public class Messages_ro extends ListResourceBundle
{
  /**
   * Implements ListResourceBundle's single abstract method. The superclass calls it lazily on the
   * first getObject or getKeys and builds its lookup map once from the result.
   */
  @Override
  public Object[][] getContents() 
  {
    // Hands back the shared static array directly, so repeated calls return the same instance.
    return contents;
  }
   
  /**
   * Each row is a {key, value} pair. The first element is the lookup key and the second is the
   * Romanian text returned by getString. A null in either position makes loading throw
   * NullPointerException, and a repeated key keeps only its later row. Row order does not affect
   * lookup because the superclass stores the rows in a hash map. The unit keys come in two sets.
   * "miles" and "mi" both give "mile", and "feet" and "ft" both give "picioare", while
   * "kilometers" gives "km" and "km" gives "KM". The last row has no trailing comma, which Java
   * accepts just as it accepts one.
   */
  static final Object[][] contents = 
  {
    // LOCALIZE THIS
    {"MAPVIEWER-05500",     "Eroare internă client Oracle Maps" },
    {"MAPVIEWER-05501",     "Stratul fâşiei din hartă nu a fost găsit. Verificaţi numele şi/sau numele sursei de date pentru stratul fâşiei din hartă."},
    {"MAPVIEWER-05502",     "Nu se pot obţine informaţii de configurare despre stratul fâşiei din hartă."},
    {"MAPVIEWER-05503",     "ID-ul FOI nu poate fi nul."},
    {"MAPVIEWER-05504",     "URL-ul de bază pentru serverul MapViewer nu este definit."},
    {"MAPVIEWER-05505",     "A fost specifica un punct greşit pentru centrul hărţii. Acesta trebuie să fie un punct MVSdoGeometry."},
    {"MAPVIEWER-05506",     "Nivel de transfocare nevalid."},
    {"MAPVIEWER-05507",     "Numele stratului fâşiei din hartă nu poate fi nul. "},
    {"MAPVIEWER-05508",     "ID-ul FOI este deja utilizat, alegeţi un ID nou." },
    {"MAPVIEWER-05509",     "Numele stratului FOI bazat pe temă este utilizat, alegeţi un nume nou." },
    {"MAPVIEWER-05510",     "Nu s-a putut găsi stratul FOI bazat pe temă." },
    {"MAPVIEWER-05511",     "A survenit o eroare la trimiterea solicitării către serverul MapViewer." },
    {"MAPVIEWER-05512",     "Nu au fost desenate suficiente puncte." },
    {"MAPVIEWER-05513",     "MVSdoGeometry nu este o linie validă sau un tip de poligon valid." },
    {"MAPVIEWER-05514",     "Trebuie să existe geometrie de filtrare în modul Numai evidenţiere." },
    {"MAPVIEWER-05516",     "Apelarea la distanţă sincronizată nu este acceptată la utilizarea apelării la distanţă non-AJAX a Oracle Maps." },
    {"MAPVIEWER-05517",     "Şirul solicitării este prea lung pentru apelarea la distanţă non-AJAX a Oracle Maps." },
    {"MAPVIEWER-05518",     "Stratul fâşiei din hartă a fost adăugat cu succes." },
    {"MAPVIEWER-05519",     "Unul sau mai mulţi parametri lipsesc sau sunt nevalizi." },
    {"MAPVIEWER-05520",     "SRID-ul geometriei este nul." },
    {"MAPVIEWER-05521",     "Funcţia de reapelare nu poate fi nulă când este dezactivată funcţia înglobată XMLHttp/XMLHttpRequest a browserului." },
    {"MAPVIEWER-05522",     "Conversia sistemului de coordonate la client nu este acceptată." },
    {"MAPVIEWER-05523",     "Nu se poate procesa răspunsul de la serverul MapViewer." },
    {"MAPVIEWER-05524",     "Evidenţierea caracteristicii Temă este dezactivată pentru această temă." },
    {"MAPVIEWER-05525",     "Tema nu a fost adăugată la o instanţă MVMapView." },
    {"marqueeZoomHint",     "Faceţi clic pe dreptunghi pentru mărire!" },
    {"panNWInfoTip",        "Panoramare nord-vest" },
    {"panNInfoTip",         "Panoramare nord" },
    {"panNEInfoTip",        "Panoramare nord-est" },
    {"panWInfoTip",         "Panoramare vest" },
    {"panEInfoTip",         "Panoramare est" },
    {"panSWInfoTip",        "Panoramare sud-vest" },
    {"panSInfoTip",         "Panoramare sud" },
    {"panSEInfoTip",        "Panoramare sud-est" },
    {"panCenterInfoTip",    "Prima pagină" },
    {"sliderBarInfoTip",    "Faceţi clic pentru a modifica nivelul de transfocare" },
    {"sliderInfoTip",       "Trageţi pentru a modifica nivelul de transfocare" },
    {"zoomInInfoTip",       "Mărire" },
    {"zoomOutInfoTip",      "Micşorare" },
    {"scaleBarInfoTip",     "Scalare la centrul hărţii" },
    {"kilometers",          "km" },
    {"miles",               "mile" },
    {"meters",              "m" },
    {"feet",                "picioare" },

    {"delete",              "Ştergere" },
    {"addPoint",            "Adăugare punct" },
    {"finish",              "Finalizare" },
    {"clear",               "Golire" },
    {"totalDistance",       "Distanţa totală:" },
    {"km",                  "KM" },
    {"m",                   "M" },
    {"cm",                  "CM" },
    {"mi",                  "mile" },
    {"yd",                  "yarzi" },
    {"ft",                  "picioare" },
    {"clearButton",         "Butonul Golire" },
    {"redlineTool",         "Instrumentul Linie roşie" },
    {"distanceTool",        "Instrumentul Distanţă" },
    {"circleTool",          "Instrumentul Cerc" },
    {"retangleTool",        "Instrumentul Dreptunghi" },
    {"marqueeZoomTool",     "Instrumentul Transfocare cadru de selecţie" }
  };
}
