/*
 * Holds the Romanian message for each builder error code, from MAPVIEWER-02000 to MAPVIEWER-02302,
 * in the form a ListResourceBundle expects. ResourceBundle.getBundle finds the class for the ro
 * locale by its suffix. getString then returns the text for a code or, if the code is found
 * neither here nor in any parent bundle, throws MissingResourceException.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The _ro suffix after the shared base name is how getBundle matches this class to Romanian, so
 * both parts of the name must be kept unchanged.
 */
public class ErrorMessages_ro extends ListResourceBundle
{
  /**
   * Returns the shared static array itself; the parent class turns it into a lookup map once, on
   * first use.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Codes are grouped by hundreds: 020xx for connections and saving metadata, 021xx for styles,
   * themes and files, 022xx for GeoRaster import, and 023xx for the spatial data provider. Each
   * value is a String, so getString can cast it.
   */
  static final Object[][] contents =
  {
    {"MAPVIEWER-02000","Nu există nicio conexiune la BD încărcată."},
    {"MAPVIEWER-02001","Testarea conexiunii a eşuat."},
    {"MAPVIEWER-02002","Nu s-a putut înregistra conexiunea la sursa datelor."},
    {"MAPVIEWER-02050","Nu s-a putut salva definiţia hărţii de bază."},
    {"MAPVIEWER-02051","Nu s-a putut salva definiţia stilului."},
    {"MAPVIEWER-02052","Nu s-a putut salva definiţia temei."},
    {"MAPVIEWER-02053","Nu s-a putut salva definiţia stratului alăturării."},
    {"MAPVIEWER-02054","Nu s-au putut duplica metadatelor."},
    {"MAPVIEWER-02055","Nu s-au putut şterge metadatele."},
    {"MAPVIEWER-02100","Tip stil avansat nevalid."},
    {"MAPVIEWER-02101","Nu s-a putut genera definiţia temei."},
    {"MAPVIEWER-02102","Nu s-a putut interpreta valoarea hexazecimală."},
    {"MAPVIEWER-02103","Nu s-a putut interpreta definiţia stilului."},
    {"MAPVIEWER-02104","Sistemul nu va putea salva acest fişier."},
    {"MAPVIEWER-02105","Nu s-a putut salva fişierul HTML."},
    {"MAPVIEWER-02200","Dimensiune nevalidă de bloc raster."},
    {"MAPVIEWER-02201","Nu s-a putut genera tabelul GeoRaster."},
    {"MAPVIEWER-02202","Nu s-a putut crea tabelul de date raster GeoRaster."},
    {"MAPVIEWER-02203","Nu s-a putut insera înregistrarea GeoRaster."},
    {"MAPVIEWER-02204","Nu s-a putut importa fişierul imagine."},
    {"MAPVIEWER-02205","Nu s-a putut referi geografic obiectul GeoRaster."},
    {"MAPVIEWER-02206","Nu s-a putut actualiza extensia spaţială a obiectului GeoRaster."},
    {"MAPVIEWER-02207","Nu s-au putut genera piramide pentru obiectul GeoRaster."},
    {"MAPVIEWER-02208","Nu s-a putut prelua dimensiunea obiectului GeoRaster."},
    {"MAPVIEWER-02209","Nu s-au putut salva metadatele GeoRaster."},
    {"MAPVIEWER-02210","Nu s-au putut crea indecşi spaţiali pentru tabelul GeoRaster."},
    {"MAPVIEWER-02300","Furnizorul de date spaţiale nu este înregistrat."},
    {"MAPVIEWER-02301","Nu s-a iniţializa furnizorul de date spaţiale."},
    {"MAPVIEWER-02302","Nu s-a putut crea o instanţă a clasei furnizorului de date spaţiale."}
  };
}
