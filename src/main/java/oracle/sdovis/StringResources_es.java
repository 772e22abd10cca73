/*
 * Supplies the Spanish text for the MAPVIEWER-01000 through MAPVIEWER-01049 messages as a
 * ListResourceBundle. ResourceBundle.getBundle picks this class when the requested locale's
 * language is Spanish, by matching the _es suffix on the bundle's base name. The inherited lookup
 * methods then answer from the key/value table below, and keys absent here are resolved through
 * the parent bundle chain.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor (the implicit one here), because
 * ResourceBundle.getBundle creates the class reflectively by name. The class name must keep the
 * shared base name plus _es for the Spanish locale to find it.
 */
public class StringResources_es extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this on the first lookup or key listing and copies the pairs into its
   * internal map, so later lookups do not scan this array.
   */
  public Object[][] getContents()
  {
    // Returns the shared static table itself, so every instance of this bundle hands back the same
    // array.
    return contents;
  }

  /**
   * Each row is a {key, value} pair: the key is the message id that callers pass to getString,
   * matched exactly and case-sensitively, and the value is the Spanish text. A null key or value
   * makes ListResourceBundle throw NullPointerException when it loads the table, and if a key
   * appeared twice, the later row would replace the earlier one. Pieces joined with +, as in
   * MAPVIEWER-01004, become one string at compile time, and that entry's trailing space stays in
   * the returned text. The \" in MAPVIEWER-01008 yields a literal quote character.
   */
  static final Object[][] contents =
  {
     { "MAPVIEWER-01000", "No hay ningún tema que presentar." },
     { "MAPVIEWER-01001", "No se puede cargar el mapa base." },
     { "MAPVIEWER-01002", "No se puede cargar el tema." },
     { "MAPVIEWER-01003", "No se puede cargar el estilo." },
     { "MAPVIEWER-01004", "La vinculación de temas ha devuelto un MBR nulo. "+
           "No se han presentado los temas. " },
     { "MAPVIEWER-01005",   "No hay datos espaciales para presentar." },
     { "MAPVIEWER-01006",   "El tipo de estilo no es válido para funciones de punto." },
     { "MAPVIEWER-01007",   "La función no tiene representación geométrica." },
     { "MAPVIEWER-01008",   "No se puede analizar la cadena de estilo XML: Falta \" de cierre" },
     { "MAPVIEWER-01009",   "Se ha especificado una clase de estilo no válido en la cadena de estilo XML." },
     { "MAPVIEWER-01010",   "No se puede crear el estilo a partir de una cadena XML que "+
                 "no tiene definida la clase de estilo." },
     { "MAPVIEWER-01011", "No se ha encontrado un intérprete de imagen personalizado para el formato:" },
     { "MAPVIEWER-01012", "No se puede crear una imagen para presentar de la matriz de byte." },
     { "MAPVIEWER-01013", "La definición de mapa base no es válida." },
     { "MAPVIEWER-01014", "La definición de reglas de estilo no es válida." },
     { "MAPVIEWER-01015", "No se ha podido recuperar la definición de tema." },
     { "MAPVIEWER-01016", "Tema con reglas de estilo no definidas." },
     { "MAPVIEWER-01017", "Atributo de columna de imagen no definido "+
                 "en la definición de tema de imagen." },
     { "MAPVIEWER-01018", "Atributo de formato de imagen no definido "+
                 "en la definición de tema de imagen." },
     { "MAPVIEWER-01019", "Faltan uno o más atributos "+
                 "en la definición de tema de imagen." },
     { "MAPVIEWER-01020", "Atributo de nombre de red no definido "+
                 "en la definición de tema de red." },
     { "MAPVIEWER-01021", "Atributo de nombre de topología no definido "+
                 "en la definición de tema de topología." },
     { "MAPVIEWER-01022", "Atributo de dirección URL de servicio WFS "+
                 "no definido en la definición de tema WFS." },
     { "MAPVIEWER-01023", "No se ha encontrado una entrada en la tabla "+
                 "ALL_SDO_GEOM_METADATA para el tema:" },
     { "MAPVIEWER-01024", "No se ha podido convertir SRID de ventana de consulta "+
                 "en SRID de tema." },
     { "MAPVIEWER-01025", "No se puede utilizar el modo de escala de ratio "+
                 "con el tema que tiene un SRID desconocido." },
     { "MAPVIEWER-01026", "No se ha podido obtener una instancia "+
                 "del proveedor espacial." },
     { "MAPVIEWER-01027", "El tema de geometría personalizado debe tener "+
                 "un proveedor de datos espaciales definido." },
     { "MAPVIEWER-01028", "El proveedor de datos espaciales personalizado es nulo." },
     { "MAPVIEWER-01029", "Columna de geometría no definida para tema de geometría dinámica." },
     { "MAPVIEWER-01030", "Se necesita un juego de cuatro signos de interrogación"+
                 " separados por comas para definir tema de geometría con "+
                 "SDO_FILTER dinámico." },
     { "MAPVIEWER-01031", "No hay suficientes parámetros de enlace definidos." },
     { "MAPVIEWER-01032", "La extensión espacial GeoRaster es nula." },
     { "MAPVIEWER-01033", "El valor inferior de estiramiento de la imagen no es válido." },
     { "MAPVIEWER-01034", "El valor superior de estiramiento de la imagen no es válido." },
     { "MAPVIEWER-01035", "El valor de brillo no es válido." },
     { "MAPVIEWER-01036", "Valor de brillo no definido para el procesamiento de imagen." },
     { "MAPVIEWER-01037", "El valor de contraste no es válido." },
     { "MAPVIEWER-01038", "Valor de contraste no definido para el procesamiento de imagen." },
     { "MAPVIEWER-01039", "Valor de umbral no válido." },
     { "MAPVIEWER-01040", "Valor de umbral inferior no válido." },
     { "MAPVIEWER-01041", "Valor de umbral superior no válido." },
     { "MAPVIEWER-01042", "Tipo de columna de imagen no válida para el tema de imagen." },
     { "MAPVIEWER-01043", "La categoría de red es nula." },
     { "MAPVIEWER-01044", "El tipo de geometría de red es nulo." },
     { "MAPVIEWER-01045", "Columna de topología no definida para tema de topología." },
     { "MAPVIEWER-01046", "La dirección URL de servidor de tema WFS es nula." },
     { "MAPVIEWER-01047", "La dirección URL de servidor de tema WMS es nula." },
     { "MAPVIEWER-01048", "No se puede cargar la imagen de mapa WMS." },
     { "MAPVIEWER-01049", "No se ha encontrado la columna X o Y en la consulta SQL." }
  };
}
