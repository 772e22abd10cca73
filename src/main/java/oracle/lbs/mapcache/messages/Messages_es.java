/*
 * Provides Spanish strings for the shared message keys, and ResourceBundle.getBundle selects this
 * class for a Spanish locale through the _es suffix. The table pairs MAPVIEWER-055xx error codes
 * with error text, then pairs short keys with tooltip texts for panning and zooming, unit labels
 * and drawing-tool names. Control passes from a getString call on the bundle to the inherited
 * ListResourceBundle lookup, which on its first call fetches this table through getContents and
 * copies it into a map. A key not present here falls through to parent bundles, and
 * MissingResourceException is thrown if the whole chain lacks it.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Relies on ListResourceBundle for handleGetObject and getKeys, so the class supplies only the
 * table through getContents.
 */
public class Messages_es extends ListResourceBundle {
  /**
   * Every inner array is a key followed by its value, and ListResourceBundle treats a null key or
   * value as an error and throws NullPointerException. In this locale the long unit keys such as
   * "kilometers" map to spelled-out words, while the short keys such as "km" map to upper-case
   * abbreviations, so the two sets of keys show different text. MAPVIEWER-05515 has no entry and
   * is resolved further up the parent chain. The spaces inside the braces have no effect on the
   * stored values. The MAPVIEWER-05507 text ends with a space, which lookups return unchanged.
   */
  static final Object[][] contents = {
    { 
      "MAPVIEWER-05500",
      "Error interno de cliente de Oracle Maps." }, 
    { 
      "MAPVIEWER-05501",
      "No se ha encontrado ningún nivel de mosaico de mapa. Compruebe el nombre del nivel de mosaico de mapa y/o el nombre del origen de datos." }, 
    { 
      "MAPVIEWER-05502",
      "No se puede obtener la información de configuración del nivel de mosaico de mapa." }, 
    { 
      "MAPVIEWER-05503",
      "El identificador de FOI no puede ser nulo." }, 
    { 
      "MAPVIEWER-05504",
      "No se ha definido la dirección URL base del servidor de MapViewer." }, 
    { 
      "MAPVIEWER-05505",
      "Se ha especificado un punto central del mapa incorrecto. Debería ser un punto MVSdoGeometry." }, 
    { 
      "MAPVIEWER-05506",
      "Nivel de zoom no válido." }, 
    { 
      "MAPVIEWER-05507",
      "El nombre de nivel de mosaico de mapa no puede ser nulo. " },
    { 
      "MAPVIEWER-05508",
      "Ya se ha utilizado el identificador de FOI. Seleccione un identificador nuevo." },
    { 
      "MAPVIEWER-05509",
      "Se utiliza el nombre de nivel de FOI basado en temas. Seleccione un nombre nuevo." },
    { 
      "MAPVIEWER-05510",
      "No se ha encontrado el nivel de FOI basado en temas." },
    { 
      "MAPVIEWER-05511",
      "Se ha producido un error al enviar una solicitud al servidor de MapViewer." },
    { 
      "MAPVIEWER-05512",
      "No se han dibujado suficientes puntos." },
    { 
      "MAPVIEWER-05513",
      "No es una línea o un tipo de polígono MVSdoGeometry válido." },
    { 
      "MAPVIEWER-05514",
      "Debe tener una geometría de filtro cuando está en el modo de sólo resaltado." },
    { 
      "MAPVIEWER-05516",
      "La llamada remota sincronizada no está soportada al utilizar la comunicación remota no AJAX de Oracle Maps." },
    { 
      "MAPVIEWER-05517",
      "La cadena de solicitud es demasiado larga para la comunicación remota no AJAX de Oracle Maps." },
    { 
      "MAPVIEWER-05518",
      "No se ha agregado correctamente el nivel de mosaico de mapa." },
    { 
      "MAPVIEWER-05519",
      "Faltan uno o más parámetros o no son válidos." },
    { 
      "MAPVIEWER-05520",
      "El SRID de geometría es nulo." },
    { 
      "MAPVIEWER-05521",
      "La función de devolución de llamada no puede ser nula cuando XMLHttp/XMLHttpRequest incorporados en el explorador están desactivados." }, 
    { 
      "MAPVIEWER-05522",
      "Conversión del sistema de coordenadas del cliente no soportada." },
    { 
      "MAPVIEWER-05523",
      "No se puede procesar la respuesta del servidor de MapViewer." },
    { 
      "MAPVIEWER-05524",
      "El resaltado de funciones de temas está desactivado para este tema." },
    { 
      "MAPVIEWER-05525",
      "No se ha agregado el tema a la instancia de MVMapView." },
    { 
      "marqueeZoomHint", 
      "Haga clic en el rectángulo para acercar." }, 
    { 
      "panNWInfoTip", 
      "Panorámica Noroeste" }, 
    { 
      "panNInfoTip", 
      "Panorámica Norte" }, 
    { 
      "panNEInfoTip", 
      "Panorámica Noreste" }, 
    { 
      "panWInfoTip", 
      "Panorámica Oeste" }, 
    { 
      "panEInfoTip", 
      "Panorámica Este" }, 
    { 
      "panSWInfoTip", 
      "Panorámica Sudoeste" }, 
    { 
      "panSInfoTip", 
      "Panorámica Sur" }, 
    { 
      "panSEInfoTip", 
      "Panorámica Sudeste" }, 
    { 
      "panCenterInfoTip", 
      "Inicio" }, 
    { 
      "sliderBarInfoTip", 
      "Haga clic para cambiar el nivel de zoom"},
    { 
      "sliderInfoTip", 
      "Arrastre para cambiar el nivel de zoom" },
    { 
      "zoomInInfoTip", 
      "Acercar" },
    { 
      "zoomOutInfoTip", 
      "Alejar" },
    { 
      "scaleBarInfoTip", 
      "Escala en el centro del mapa" },
    { 
      "kilometers", 
      "kilómetros"},
    { 
      "miles", 
      "millas"},
    { 
      "meters", 
      "metros"},
    { 
      "feet", 
      "pies"},
    { 
      "delete", 
      "Suprimir"},
    { 
      "addPoint", 
      "Agregar Punto"},
    { 
      "finish", 
      "Terminar"},
    { 
      "clear", 
      "Borrar"},
    { 
      "totalDistance", 
      "Distancia Total:"},
    { 
      "km", 
      "KM"}, 
    { 
      "m", 
      "M"}, 
    { 
      "cm", 
      "CM"}, 
    { 
      "mi", 
      "millas"}, 
    { 
      "yd", 
      "yardas"}, 
    { 
      "ft", 
      "pies"}, 
    { 
      "clearButton", 
      "Botón Borrar"},
    { 
      "redlineTool", 
      "Herramienta Línea Roja"},
    { 
      "distanceTool", 
      "Herramienta Distancia"},
    { 
      "circleTool", 
      "Herramienta Círculo"},
    { 
      "retangleTool", 
      "Herramienta Rectángulo"},
    { 
      "marqueeZoomTool", 
      "Herramienta Zoom con Marquesina"}
    };

  /**
   * Overrides the abstract ListResourceBundle.getContents, which the superclass invokes at most
   * once per instance, when it first builds its lookup map.
   */
  @Override
  public Object[][] getContents() {
    // The static array is returned directly, without copying, so all instances share one table.
    return contents;
  }
}
