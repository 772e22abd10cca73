/*
 * Maps the MAPVIEWER client error codes to Finnish text for locales that resolve to the _fi
 * bundle. The keys mirror those of the other language tables, fourteen codes in two groups: 0300x
 * and 0310x.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

public class ClientMsg_fi extends ListResourceBundle
{
  /**
   * Gives ListResourceBundle the key and message pairs it turns into its lookup map on first use.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * A key added here should also be added to every other locale's table. Otherwise lookups from
   * those locales reach the parent bundle, and if no bundle has the key they end in
   * MissingResourceException.
   */
  static final Object[][] contents = new Object[][] 
  {    
    {"MAPVIEWER-03001", "MapViewer ei voi käsitellä karttapyyntöä. Katso lisätietoja MapViewer-lokista."}
       ,
    {
      "MAPVIEWER-03002", "Seuraavan kohteen olemassaoloa ei voi tarkistaa "}
      ,
    {
      "MAPVIEWER-03003", "Ei voi lisätä tietolähdettä: "}
      ,
    {
      "MAPVIEWER-03004", "ei voi listata esimääritettyjä teemoja kohteessa: "}
      ,
    {
      "MAPVIEWER-03005", "määritettiin virheellinen kuvan muoto."}
      ,
    {
      "MAPVIEWER-03006", "HTTP-yhteyttä ei voi luoda MapViewer-palveluun."}
      ,
    {
      "MAPVIEWER-03007", "Kuvan URL-osoitetta ei löydy XML-karttavastauksesta."}
      ,
    {
      "MAPVIEWER-03101", "Työaseman kahvaa MapViewer-palveluun ei voi hakea!"}
      ,
    {
      "MAPVIEWER-03102", "Kyselymerkkijonoa ei löydy JSP-tunnisteesta addJDBCTheme."}
      ,
    {
      "MAPVIEWER-03103", "Tietolähteen tai JDBC-yhteyden tiedot puuttuvat."}
      ,
    {
      "MAPVIEWER-03104", "JSP-tunnisteessa getParam määritettiin tuntematon parametrin nimi."}
      ,
    {
      "MAPVIEWER-03105", "Kartasta on määritettävä sijainti/piste tunnistusta varten."}
      ,
    {
      "MAPVIEWER-03106", "Virhe nykyisen karttapyynnön suorituksessa."}
      ,
    {
      "MAPVIEWER-03107", "Kartan selitepyynnön/vastauksen käsittely epäonnistui."}
      ,

  };
}
