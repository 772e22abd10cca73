/*
 * Provides Hungarian messages for the MapViewer client codes 03001 to 03007 and 03101 to 03107.
 * ResourceBundle.getBundle selects this class for a Hungarian locale by its _hu suffix and keeps
 * the loaded map cached.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_hu extends ListResourceBundle
{
  /**
   * Returns the shared static array that ListResourceBundle reads to fill its key lookup.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Here 03002 and 03003 end with a colon and no space, so any text joined after them is placed
   * directly against the colon. Every key is matched exactly and case-sensitively by getString.
   * The final trailing comma adds no row.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "A MapViewer nem tudja feldolgozni a térképkérelmet. További részleteket a MapViewer naplójában talál."}
       ,
    {
      "MAPVIEWER-03002", "Nem lehet ellenőrizni, hogy a következő létezik-e:"}
      ,
    {
      "MAPVIEWER-03003", "Nem lehet adatforrást hozzáadni:"}
      ,
    {
      "MAPVIEWER-03004", "Nem lehet felsorolni az előre definiált témákat a következő helyen: "}
      ,
    {
      "MAPVIEWER-03005", "Érvénytelen képformátum lett megadva."}
      ,
    {
      "MAPVIEWER-03006", "Nem sikerült HTTP-kapcsolatot létrehozni a MapViewer szolgáltatással."}
      ,
    {
      "MAPVIEWER-03007", "Nem sikerült megtalálni a kép URL-címét az XML-térképválaszban."}
      ,
    {
      "MAPVIEWER-03101", "A program nem tud ügyfélkezelőt szerezni a MapViewer szolgáltatáshoz."}
      ,
    {
      "MAPVIEWER-03102", "Nem található lekérdezési karakterlánc az addJDBCTheme JSP-címkében."}
      ,
    {
      "MAPVIEWER-03103", "Hiányzik az adatforrásra vagy a JDBC-kapcsolatra vonatkozó információ."}
      ,
    {
      "MAPVIEWER-03104", "Érvénytelen paraméternév került megadásra a getParam JSP-címkében."}
      ,
    {
      "MAPVIEWER-03105", "Az azonosításhoz meg kell adni egy helyet vagy pontot a térképen."}
      ,
    {
      "MAPVIEWER-03106", "Hiba történt az aktuális térképkérelem feldolgozása közben."}
      ,
    {
      "MAPVIEWER-03107", "Nem sikerült feldolgozni a térkép-jelmagyarázati kérelmet, illetve választ."}
      ,

  };
}
