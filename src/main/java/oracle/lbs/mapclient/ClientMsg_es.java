/*
 * Holds the Spanish messages for the same fourteen MAPVIEWER codes, picked by
 * ResourceBundle.getBundle for a Spanish locale through the _es suffix. Lookups go by exact key
 * string, so a code spelled or cased differently is not found here and the search moves on to the
 * parent bundle.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_es extends ListResourceBundle
{
  /**
   * Called by ListResourceBundle when it builds its lookup map. Each call hands back the same
   * shared array.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Entries 03002 to 03004 end with a space, so any text concatenated after them stays separated
   * from the message. A duplicated key would leave only the later row in the lookup map.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "MapViewer no puede procesar la solicitud de mapa. Compruebe el log de MapViewer para obtener más información."}
       ,
    {
      "MAPVIEWER-03002", "No se puede comprobar la existencia de "}
      ,
    {
      "MAPVIEWER-03003", "No se puede agregar un origen de datos: "}
      ,
    {
      "MAPVIEWER-03004", "no se pueden mostrar los temas predefinidos en: "}
      ,
    {
      "MAPVIEWER-03005", "formato de imagen especificado no válido."}
      ,
    {
      "MAPVIEWER-03006", "Fallo al establecer la conexión HTTP al servicio de MapViewer."}
      ,
    {
      "MAPVIEWER-03007", "Fallo al buscar la dirección URL de la imagen en la respuesta del mapa XML."}
      ,
    {
      "MAPVIEWER-03101", "No se puede obtener un manejador de clientes del servicio de MapViewer."}
      ,
    {
      "MAPVIEWER-03102", "No se ha encontrado ninguna cadena de consulta en la etiqueta JSP addJDBCTheme."}
      ,
    {
      "MAPVIEWER-03103", "Falta el origen de datos o la información de conexión JDBC."}
      ,
    {
      "MAPVIEWER-03104", "Se ha especificado un nombre de parámetro desconocido en la etiqueta JSP getParam."}
      ,
    {
      "MAPVIEWER-03105", "Se debe especificar una ubicación/punto en el mapa para la identificación."}
      ,
    {
      "MAPVIEWER-03106", "Error al ejecutar la solicitud de mapa actual."}
      ,
    {
      "MAPVIEWER-03107", "Fallo al procesar la solicitud/respuesta de leyenda de mapa."}
      ,

  };
}
