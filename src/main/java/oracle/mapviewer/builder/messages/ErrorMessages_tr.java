/*
 * Supplies Turkish texts for the MAPVIEWER error codes as a list resource bundle.
 * ResourceBundle.getBundle picks this class for a Turkish locale by the _tr suffix on the
 * ErrorMessages base name. Any key not listed here is looked up in the parent bundle.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * Each row of contents pairs a code with its text. The same 29 keys appear in the zh_CN and zh_TW
 * bundles, so a code resolves in each of these locales.
 */
public class ErrorMessages_tr extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it first builds its lookup table, reading the array as
   * key/value rows. It returns the static array itself.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Codes are grouped by hundreds: 020xx for connections and for saving, copying or deleting
   * metadata; 021xx for parsing styles and themes and saving files; 022xx for GeoRaster tables and
   * imports; 023xx for spatial data providers. The comma after the last row is legal Java.
   */
  static final Object[][] contents =
    {
      {"MAPVIEWER-02000", "Yüklü veritabanı bağlantısı yok."},
      {"MAPVIEWER-02001", "Bağlantı testi başarısız oldu."},
      {"MAPVIEWER-02002", "Veri kaynağı bağlantısı kaydedilemedi."},      
      {"MAPVIEWER-02050", "Temel eşleme tanımı kaydedilemedi."},
      {"MAPVIEWER-02051", "Stil tanımı kaydedilemedi."},
      {"MAPVIEWER-02052", "Tema tanımı kaydedilemedi."},
      {"MAPVIEWER-02053", "Döşeme katmanı tanımı kaydedilemedi."},
      {"MAPVIEWER-02054", "Meta verileri tekrarlanamadı."},
      {"MAPVIEWER-02055", "Meta verileri silinemedi."},
      {"MAPVIEWER-02100", "Geçersiz gelişmiş stil türü."},
      {"MAPVIEWER-02101", "Tema tanımı oluşturulamadı."},
      {"MAPVIEWER-02102", "Onaltılık değer ayrıştırılamadı."},
      {"MAPVIEWER-02103", "Stil tanımı ayrıştırılamadı."},
      {"MAPVIEWER-02104", "Sistem bu dosyayı kaydedemeyecek."},
      {"MAPVIEWER-02105", "HTML dosyası kaydedilemedi."},      
      {"MAPVIEWER-02200", "Geçersiz raster blok boyutu."},
      {"MAPVIEWER-02201", "GeoRaster tablosu yaratılamadı."},
      {"MAPVIEWER-02202", "GeoRaster raster veri tablosu yaratılamadı."},
      {"MAPVIEWER-02203", "GeoRaster kaydı eklenemedi."},
      {"MAPVIEWER-02204", "Resim dosyası içe aktarılamadı."},
      {"MAPVIEWER-02205", "GeoRaster nesnesine geometrik başvuruda bulunulamadı."},
      {"MAPVIEWER-02206", "GeoRaster nesnesinin uzamsal alanı güncellenemedi."},
      {"MAPVIEWER-02207", "GeoRaster nesnesi için piramit oluşturulamadı."},
      {"MAPVIEWER-02208", "GeoRaster nesne boyutu alınamadı."},
      {"MAPVIEWER-02209", "GeoRaster meta verileri kaydedilemedi."},
      {"MAPVIEWER-02210", "GeoRaster tablosu için uzamsal dizinler yaratılamadı."},
      {"MAPVIEWER-02300", "Uzamsal veri sağlayıcısı kayıtlı değil."},
      {"MAPVIEWER-02301", "Uzamsal veri sağlayıcısı başlatılamadı."},
      {"MAPVIEWER-02302", "Uzamsal sağlayıcı sınıfının bir anı yaratılamadı."},
    };  
}
