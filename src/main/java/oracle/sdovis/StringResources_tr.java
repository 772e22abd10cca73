/*
 * Supplies Turkish text for the same MAPVIEWER-01000 to MAPVIEWER-01049 keys as the Swedish
 * bundle, row for row in the same order, through the standard Java resource-bundle lookup.
 * ResourceBundle.getBundle picks this class by its _tr suffix for a Turkish locale, calls
 * getContents once and builds a key-to-text table from the rows. A key not found here falls back
 * to the parent bundle, and if it is still missing, a MissingResourceException is thrown.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Like the Swedish bundle, it needs the implicit public no-argument constructor, because getBundle
 * creates the class reflectively.
 */
public class StringResources_tr extends ListResourceBundle 
{

  /**
   * Hands back the static array directly. The lookup table is filled row by row in a map on first
   * use, so row order matters only if a key were repeated; in that case the later row would win.
   */
  public Object[][] getContents() {
    return contents;
  }

  static final Object[][] contents =
    {
    {"MAPVIEWER-01000", "D\u00f6n\u00fc\u015ft\u00fcr\u00fclecek tema yok."},
    {"MAPVIEWER-01001", "Temel e\u015fleme y\u00fcklenemedi."},
    {"MAPVIEWER-01002", "Tema y\u00fcklenemedi. "},
    {"MAPVIEWER-01003", "Stil y\u00fcklenemedi. "},
    {"MAPVIEWER-01004", "S\u0131n\u0131rlayan Temalar bo\u015f MBR d\u00f6nd\u00fcrd\u00fc. Temalar d\u00f6n\u00fc\u015ft\u00fcr\u00fclemedi."},
    {"MAPVIEWER-01005", "D\u00f6n\u00fc\u015ft\u00fcr\u00fclecek uzamsal veri yok."},
    {"MAPVIEWER-01006", "Nokta \u00f6zellikleri i\u00e7in ge\u00e7ersiz stil t\u00fcr\u00fc."},
    {"MAPVIEWER-01007", "\u00d6zelli\u011fin geometrik g\u00f6sterimi yok."},
    {"MAPVIEWER-01008", "xml stil dizesi ayr\u0131\u015ft\u0131r\u0131lamad\u0131: eksik kapatma \""},
    {"MAPVIEWER-01009", "xml stil dizesinde ge\u00e7ersiz stil s\u0131n\u0131f\u0131 belirlendi."},
    {"MAPVIEWER-01010", "Stil s\u0131n\u0131f\u0131n\u0131 tan\u0131mlamayan bir xml dizesinden stil yarat\u0131lamaz."},
    {"MAPVIEWER-01011", "Format i\u00e7in \u00f6zel bir resim d\u00f6n\u00fc\u015ft\u00fcr\u00fcc\u00fc bulunamad\u0131:"},
    {"MAPVIEWER-01012", "Bayt dizisinden d\u00f6n\u00fc\u015ft\u00fcr\u00fclecek resim yarat\u0131lam\u0131yor."},
    {"MAPVIEWER-01013", "Ge\u00e7ersiz temel e\u015fleme tan\u0131m\u0131."},
    {"MAPVIEWER-01014", "Ge\u00e7ersiz stil olu\u015fturma kurallar\u0131 tan\u0131m\u0131."},
    {"MAPVIEWER-01015", "Tema tan\u0131m\u0131 al\u0131namad\u0131."},
    {"MAPVIEWER-01016", "Tan\u0131ms\u0131z stil olu\u015fturma kurallar\u0131na sahip tema."},
    {"MAPVIEWER-01017", "Resim temas\u0131 tan\u0131m\u0131nda tan\u0131ms\u0131z resim s\u00fctunu \u00f6zelli\u011fi."},
    {"MAPVIEWER-01018", "Resim temas\u0131 tan\u0131m\u0131nda tan\u0131ms\u0131z resim format\u0131 \u00f6zelli\u011fi."},
    {"MAPVIEWER-01019", "Resim temas\u0131 tan\u0131m\u0131nda bir veya daha fazla \u00f6zellik eksik."},
    {"MAPVIEWER-01020", "A\u011f temas\u0131 tan\u0131m\u0131nda tan\u0131ms\u0131z a\u011f ad\u0131 \u00f6zelli\u011fi."},
    {"MAPVIEWER-01021", "Topoloji temas\u0131 tan\u0131m\u0131nda tan\u0131ms\u0131z topoloji ad\u0131 \u00f6zelli\u011fi."},
    {"MAPVIEWER-01022", "WFS temas\u0131 tan\u0131m\u0131nda tan\u0131ms\u0131z WFS hizmet URL'si \u00f6zelli\u011fi."},
    {"MAPVIEWER-01023", "\u015eu tema i\u00e7in ALL_SDO_GEOM_METADATA tablosunda giri\u015f bulunamad\u0131:"},
    {"MAPVIEWER-01024", "Sorgu penceresi SRID, tema SRID'ye d\u00f6n\u00fc\u015ft\u00fcr\u00fclemedi."},
    {"MAPVIEWER-01025", "Bilinmeyen SRID'ye sahip temayla oran \u00f6l\u00e7ek modu kullan\u0131lamaz."},
    {"MAPVIEWER-01026", "Uzamsal sa\u011flay\u0131c\u0131n\u0131n bir an\u0131 al\u0131namad\u0131."},
    {"MAPVIEWER-01027", "\u00d6zel geometri temas\u0131n\u0131n, tan\u0131ml\u0131 bir uzamsal veri sa\u011flay\u0131c\u0131s\u0131 olmal\u0131d\u0131r."},
    {"MAPVIEWER-01028", "\u00d6zel uzamsal veri sa\u011flay\u0131c\u0131s\u0131 bo\u015f."},
    {"MAPVIEWER-01029", "Dinamik geometri temas\u0131 i\u00e7in tan\u0131ms\u0131z geometri s\u00fctunu."},
    {"MAPVIEWER-01030", "Dinamik bir SDO_FILTER ile geometri temas\u0131 tan\u0131mlamak \u00fczere, virg\u00fcllerle ayr\u0131lm\u0131\u015f d\u00f6rt soru i\u015faretinden olu\u015fan bir k\u00fcme gerekli."},
    {"MAPVIEWER-01031", "Tan\u0131ml\u0131 yeterli ba\u011flama parametresi yok."},
    {"MAPVIEWER-01032", "GeoRaster uzamsal alan\u0131 bo\u015f."},
    {"MAPVIEWER-01033", "Ge\u00e7ersiz resim esnetme alt de\u011feri."},
    {"MAPVIEWER-01034", "Ge\u00e7ersiz resim esnetme \u00fcst de\u011feri."},
    {"MAPVIEWER-01035", "Ge\u00e7ersiz parlakl\u0131k de\u011feri."},
    {"MAPVIEWER-01036", "Resim i\u015fleme i\u00e7in tan\u0131ms\u0131z parlakl\u0131k de\u011feri."},
    {"MAPVIEWER-01037", "Ge\u00e7ersiz z\u0131tl\u0131k de\u011feri."},
    {"MAPVIEWER-01038", "Resim i\u015fleme i\u00e7in tan\u0131ms\u0131z z\u0131tl\u0131k de\u011feri."},
    {"MAPVIEWER-01039", "Ge\u00e7ersiz e\u015fik de\u011feri."},
    {"MAPVIEWER-01040", "Ge\u00e7ersiz alt e\u015fik de\u011feri."},
    {"MAPVIEWER-01041", "Ge\u00e7ersiz \u00fcst e\u015fik de\u011feri."},
    {"MAPVIEWER-01042", "Resim temas\u0131 i\u00e7in ge\u00e7ersiz resim s\u00fctunu t\u00fcr\u00fc."},
    {"MAPVIEWER-01043", "A\u011f kategorisi bo\u015f."},
    {"MAPVIEWER-01044", "A\u011f geometri t\u00fcr\u00fc bo\u015f."},
    {"MAPVIEWER-01045", "Topoloji temas\u0131 i\u00e7in tan\u0131ms\u0131z topoloji s\u00fctunu."},
    {"MAPVIEWER-01046", "WFS tema sunucusu URL''si bo\u015f."},
    {"MAPVIEWER-01047", "WMS tema sunucusu URL''si bo\u015f."},
    {"MAPVIEWER-01048", "WMS e\u015fleme resmi y\u00fcklenemedi."},
    {"MAPVIEWER-01049", "X veya Y s\u00fctunu SQL sorgusunda bulunamad\u0131."},
    
   };
}
