/*
 * Supplies Turkish text for the map client's error codes and user-interface labels as a
 * ListResourceBundle. ResourceBundle.getBundle finds it through the _tr suffix on the base name
 * oracle.lbs.mapcache.messages.Messages, then reads getContents to build its key lookup. Each row
 * of the contents table pairs a string key with its display text. Keys of the form MAPVIEWER-055xx
 * hold error messages, and the rest label map controls, measuring units and drawing tools.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle creates this class through its implicit public no-argument constructor.
 * A key not found here is looked up in the parent bundle chained by getBundle, and getString
 * throws MissingResourceException when no bundle in the chain holds it.
 */
public class Messages_tr extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    // Hands back the static array itself, so writing into one of its rows changes the text that
    // every instance of this class reads.
    return contents;
  }

  /**
   * Each row needs a key and a value that are not null, because ListResourceBundle throws
   * NullPointerException on a null key or value while it builds its lookup. If a key appeared
   * twice, the later row would win, because it is put into the map after the earlier one. Keys
   * must match callers' names exactly as written, such as "retangleTool". Where a message is split
   * with +, the separating space ends the left literal: "katmanı " + "adını" gives "katmanı
   * adını", and dropping that space runs the words together.
   */
  static final Object[][] contents = {
    //These are message strings
    {"MAPVIEWER-05500", "Oracle Maps istemcisi dahili hatası."},
    {"MAPVIEWER-05501",
                   "Eşleme döşeme katmanı bulunamadı. Eşleme döşeme katmanı " +
                    "adını ve/veya veri kaynağı adını kontrol edin."},
    {"MAPVIEWER-05502",
                   "Eşleme döşeme katmanı konfigürasyon bilgileri alınamıyor."},
    {"MAPVIEWER-05503", "FOI No'su boş bırakılamaz."},
    {"MAPVIEWER-05504", "MapViewer sunucusu tabanlı URL tanımlanmadı."},
    {"MAPVIEWER-05505", "Yanlış eşleme merkez noktası belirtildi. Bir " +
                   "MVSdoGeometry noktası olmalıdır."},
    {"MAPVIEWER-05506", "Geçersiz yakınlaştırma düzeyi."},
    {"MAPVIEWER-05507", "Eşleme döşeme katmanı adı boş olamaz. "},
    {"MAPVIEWER-05508",
                   "FOI No'su zaten kullanılıyor, lütfen yeni bir no seçin."},
    {"MAPVIEWER-05509",
                   "Tema tabanlı FOI katman adı kullanıldı, lütfen yeni bir ad seçin."},
    {"MAPVIEWER-05510", "Tema tabanlı FOI katmanı bulunamadı."},
    {"MAPVIEWER-05511",
                   "MapViewer sunucusuna istek gönderilirken hata oluştu."},
    {"MAPVIEWER-05512", "Yeterli sayıda nokta çizilmedi."},
    {"MAPVIEWER-05513", "Geçerli bir çizgi veya çokgen türünde " +
                   "MVSdoGeometry değil."},
    {"MAPVIEWER-05514",
                    "Sadece vurgulama modundayken bir filtreleme geometrisi " +
                   "sahibi olmalıdır."},
    {"MAPVIEWER-05516",
                   "Oracle Maps'in AJAX dışı uzaktan erişimi kullanılırken " +
                   "eşzamanlı uzaktan çağrı desteklenmez."},
    {"MAPVIEWER-05517",
                   "İstek dizesi Oracle Maps'in AJAX dışı uzaktan erişimi " +
                   "için çok uzun."},
    {"MAPVIEWER-05518", "Eşleme döşeme katmanı başarıyla eklenemedi."},
    {"MAPVIEWER-05519", "Bir veya daha fazla parametre eksik veya geçersiz."},
    {"MAPVIEWER-05520", "SRID geometrisi boş."},
    {"MAPVIEWER-05521", "Gözatıcıya ait yerleşik XMLHttp/XMLHttpRequest " +
                   "devre dışı bırakıldığında geri çağırma fonksiyonu boş " +
                   "olamaz."},
    {"MAPVIEWER-05522",
                   "İstemci tarafı koordinat sistemi dönüştürme " +
                    "desteklenmiyor."},
    {"MAPVIEWER-05523",
                    "MapViewer sunucusunun yanıtı işlenemiyor."},
    {"MAPVIEWER-05524",
                   "Bu tema için tema özelliğini vurgulama devre dışı " +
                   "bırakıldı."},
    {"MAPVIEWER-05525",
                   "Tema bir MVMapView anına eklenmedi."},
    
    {"marqueeZoomHint", "Yakınlaştırmak için dikdörtgene tıklayın!"},
    {"panNWInfoTip", "Kuzeybatıya Çevir"},
    {"panNInfoTip", "Kuzeye Çevir"},
    {"panNEInfoTip", "Kuzeydoğuya Çevir"},
    {"panWInfoTip", "Batıya Çevir"},
    {"panEInfoTip", "Doğuya Çevir"},
    {"panSWInfoTip", "Güneybatıya Çevir"},
    {"panSInfoTip", "Güneye Çevir"},
    {"panSEInfoTip", "Güneydoğuya Çevir"},
    {"panCenterInfoTip", "Giriş"},
    {"sliderBarInfoTip", "Yakınlaştırma düzeyini değiştirmek için tıklayın"},
    {"sliderInfoTip", "Yakınlaştırma düzeyini değiştirmek için sürükleyin"},
    {"zoomInInfoTip", "Yakınlaştır"},
    {"zoomOutInfoTip", "Uzaklaştır"},
    {"scaleBarInfoTip", "Haritanın ortasına ölçekle"},
    {"kilometers", "km"},
    {"miles", "mil"},
    {"meters", "m"},
    {"feet", "fit"},
    {"delete", "Sil"},
    {"addPoint", "Yer Ekle"},
    {"finish", "Son"},
    {"clear", "Temizle"},
    {"totalDistance", "Toplam Uzaklık:"},
    {"km", "KM"},
    {"m", "M"},
    {"cm", "CM"},
    {"mi", "mil"},
    {"yd", "yarda"},
    {"ft", "fit"},
    {"clearButton", "Temizle Düğmesi"},
    {"redlineTool", "Kırmızı Çizgi Aracı"},
    {"distanceTool", "Uzaklık Aracı"},
    {"circleTool", "Daire Aracı"},
    {"retangleTool", "Dikdörtgen Aracı"},
    {"marqueeZoomTool", "Çerçeveli Yakınlaştırma Aracı"},
  };
}
