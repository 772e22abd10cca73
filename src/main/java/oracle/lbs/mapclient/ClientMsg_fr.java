/*
 * Carries the French wording of the MapViewer client messages, chosen by ResourceBundle.getBundle
 * for a French locale through the _fr suffix. It matches the other locale tables key for key.
 * Callers fetch a message by its MAPVIEWER code through the usual getString path.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_fr extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this once, then serves every key from its own cached map, not from
   * this array.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Rows pair a code with its text; the split placement of the comma after 03007 changes nothing.
   * Messages ending in a colon and space, 03003 and 03004, keep spacing when further text is
   * joined after them.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "MapViewer ne peut pas traiter votre demande de carte. Pour plus de détails, consultez le journal MapViewer."}
       ,
    {
      "MAPVIEWER-03002", "Impossible de vérifier l'existence de "}
      ,
    {
      "MAPVIEWER-03003", "Impossible d'ajouter une source de données : "}
      ,
    {
      "MAPVIEWER-03004", "impossible de répertorier les thèmes prédéfinis dans : "}
      ,
    {
      "MAPVIEWER-03005", "format d'image spécifié non valide."}
      ,
    {
      "MAPVIEWER-03006", "Echec de l'établissement de la connexion HTTP au service MapViewer."}
      ,
    {
      "MAPVIEWER-03007", "Impossible de localiser l'URL de l'image dans la réponse XML portant sur la carte."}
    
    ,
    {
      "MAPVIEWER-03101", "Impossible d'obtenir un descripteur client pour le service MapViewer."}
      ,
    {
      "MAPVIEWER-03102", "Aucune chaîne d'interrogation trouvée dans la balise JSP addJDBCTheme."}
      ,
    {
      "MAPVIEWER-03103", "Source de données ou informations de connexion JDBC manquantes."}
      ,
    {
      "MAPVIEWER-03104", "Nom de paramètre inconnu spécifié dans la balise JSP getParam."}
      ,
    {
      "MAPVIEWER-03105", "Vous devez indiquer un emplacement/point sur la carte à identifier."}
      ,
    {
      "MAPVIEWER-03106", "Erreur lors de l'exécution de la demande de carte en cours."}
      ,
    {
      "MAPVIEWER-03107", "Echec du traitement de la demande/réponse portant sur la légende de carte."}
      ,

  };
}
