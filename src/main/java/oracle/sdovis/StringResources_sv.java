/*
 * Supplies Swedish text for the message keys MAPVIEWER-01000 to MAPVIEWER-01049 through the
 * standard Java resource-bundle lookup. ResourceBundle.getBundle picks this class by its _sv
 * suffix for a Swedish locale, calls getContents once and builds its own key-to-text table from
 * the pairs. Later getString calls read from that table. A key missing here is looked up in the
 * parent bundle chain, and if it is still not found, a MissingResourceException is thrown.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Relies on the implicit public no-argument constructor, because getBundle creates the bundle
 * reflectively.
 */
public class StringResources_sv extends ListResourceBundle 
{

  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it on the first
   * lookup and caches the resulting map, so later changes to the array are not seen by lookups.
   */
  public Object[][] getContents() {
    return contents;
  }

  static final Object[][] contents =
   {
    {"MAPVIEWER-01000", "Inga teman att \u00E5terge."},
    {"MAPVIEWER-01001", "Kan inte ladda baskarta."},
    {"MAPVIEWER-01002", "Kan inte ladda tema. "},
    {"MAPVIEWER-01003", "Kan inte ladda mall. "},
    {"MAPVIEWER-01004", "Textteman returnerade null-MBR. Teman \u00E5tergavs inte."},
    {"MAPVIEWER-01005", "Inga spatiala data att \u00E5terge."},
    {"MAPVIEWER-01006", "Ogiltig malltyp f\u00F6r Point-funktioner."},
    {"MAPVIEWER-01007", "Funktionen har ingen geometrisk representation."},
    {"MAPVIEWER-01008", "kan inte tolka XML-mallstr\u00E4ngen: avslutande \" saknas"},
    {"MAPVIEWER-01009", "En ogiltig mallklass har angetts i XML-mallstr\u00E4ngen."},
    {"MAPVIEWER-01010", "Mall kan inte skapas fr\u00E5n en XML-str\u00E4ng som inte definierar mallklassen."},
    {"MAPVIEWER-01011", "Hittar ingen bildrenderare som anpassats f\u00F6r formatet:"},
    {"MAPVIEWER-01012", "Kan inte skapa bild att \u00E5terge fr\u00E5n bytematris."},
    {"MAPVIEWER-01013", "Ogiltig baskartsdefinition."},
    {"MAPVIEWER-01014", "Ogiltig mallregeldefinition."},
    {"MAPVIEWER-01015", "Kan inte h\u00E4mta temadefinition."},
    {"MAPVIEWER-01016", "Tema med odefinierade mallregler."},
    {"MAPVIEWER-01017", "Odefinierat bildkolumnsattribut i bildtemadefinition."},
    {"MAPVIEWER-01018", "Odefinierat bildformatsattribut i bildtemadefinition."},
    {"MAPVIEWER-01019", "Ett eller flera attribut saknas i bildtemadefinition."},
    {"MAPVIEWER-01020", "Odefinierat n\u00E4tverksnamnsattribut i n\u00E4tverkstemadefinition."},
    {"MAPVIEWER-01021", "Odefinierat topologinamnsattribut i topologitemadefinition."},
    {"MAPVIEWER-01022", "Odefinierat URL-attribut f\u00F6r WFS-tj\u00E4nst i WFS-temadefinition."},
    {"MAPVIEWER-01023", "Kan inte hitta post i tabellen ALL_SDO_GEOM_METADATA f\u00F6r tema:"},
    {"MAPVIEWER-01024", "Kan inte konvertera fr\u00E5gef\u00F6nster-SRID till tema-SRID."},
    {"MAPVIEWER-01025", "Kan inte anv\u00E4nda proportionsskall\u00E4get med tema som har ok\u00E4nt SRID."},
    {"MAPVIEWER-01026", "Kan inte h\u00E4mta en instans av spatial leverant\u00F6r."},
    {"MAPVIEWER-01027", "Anpassat geometritema m\u00E5ste ha en definierad leverant\u00F6r av spatiala data."},
    {"MAPVIEWER-01028", "Anpassad leverant\u00F6r av spatiala data \u00E4r null."},
    {"MAPVIEWER-01029", "Odefinierad geometrikolumn f\u00F6r dynamiskt geometritema."},
    {"MAPVIEWER-01030", "En upps\u00E4ttning med fyra fr\u00E5getecken avgr\u00E4nsade med komma beh\u00F6vs f\u00F6r att definiera ett geometritema med ett dynamiskt v\u00E4rde f\u00F6r SDO_FILTER."},
    {"MAPVIEWER-01031", "Inte tillr\u00E4ckligt m\u00E5nga bindningsparametrar har definierats."},
    {"MAPVIEWER-01032", "Spatialt extent f\u00F6r GeoRaster \u00E4r null."},
    {"MAPVIEWER-01033", "Ogiltigt l\u00E5gt v\u00E4rde f\u00F6r utdragning av bild."},
    {"MAPVIEWER-01034", "Ogiltigt h\u00F6gt v\u00E4rde f\u00F6r utdragning av bild."},
    {"MAPVIEWER-01035", "Ogiltigt v\u00E4rde f\u00F6r ljusstyrka."},
    {"MAPVIEWER-01036", "Odefinierat v\u00E4rde f\u00F6r ljusstyrka f\u00F6r bildbearbetning."},
    {"MAPVIEWER-01037", "Ogiltigt v\u00E4rde f\u00F6r kontrast."},
    {"MAPVIEWER-01038", "Odefinierat v\u00E4rde f\u00F6r kontrast f\u00F6r bildbearbetning."},
    {"MAPVIEWER-01039", "Ogiltigt tr\u00F6skelv\u00E4rde."},
    {"MAPVIEWER-01040", "Ogiltigt l\u00E5gt tr\u00F6skelv\u00E4rde."},
    {"MAPVIEWER-01041", "Ogiltigt h\u00F6gt tr\u00F6skelv\u00E4rde."},
    {"MAPVIEWER-01042", "Ogiltig bildkolumntyp f\u00F6r bildtema."},
    {"MAPVIEWER-01043", "N\u00E4tverkskategori \u00E4r null."},
    {"MAPVIEWER-01044", "N\u00E4tverkets geometrityp \u00E4r null."},
    {"MAPVIEWER-01045", "Odefinierad topologikolumn f\u00F6r topologitema."},
    {"MAPVIEWER-01046", "URL till WFS-temaserver \u00E4r null."},
    {"MAPVIEWER-01047", "URL till WMS-temaserver \u00E4r null."},
    {"MAPVIEWER-01048", "Kan inte ladda WMS-mappningsbild."},
    {"MAPVIEWER-01049", "X- eller Y-kolumn kan inte hittas i SQL-fr\u00E5ga."},
    
   };
}
