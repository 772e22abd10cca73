/*
 * Supplies Traditional Chinese texts for the MAPVIEWER error codes, selected by
 * ResourceBundle.getBundle when the locale is zh_TW. Its key set matches the zh_CN and Turkish
 * bundles one for one.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_zh_TW extends ListResourceBundle
{
  /**
   * Returns the static table itself. ResourceBundle reads it once to build the lookup map it then
   * keeps for this locale.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Texts here end with an ASCII full stop rather than the full-width one used in the zh_CN
   * bundle, so the two Chinese locales differ in punctuation as well as in script.
   */
  static final Object[][] contents =
    {
      {"MAPVIEWER-02000", "未載入資料庫連線."},
      {"MAPVIEWER-02001", "連線測試失敗."},
      {"MAPVIEWER-02002", "無法註冊資料來源連線."},      
      {"MAPVIEWER-02050", "無法儲存基本圖定義."},
      {"MAPVIEWER-02051", "無法儲存樣式定義."},
      {"MAPVIEWER-02052", "無法儲存主題定義."},
      {"MAPVIEWER-02053", "無法儲存影像分割圖層定義."},
      {"MAPVIEWER-02054", "無法複製描述資料."},
      {"MAPVIEWER-02055", "無法刪除描述資料."},
      {"MAPVIEWER-02100", "無效的進階樣式類型."},
      {"MAPVIEWER-02101", "無法建立主題定義."},
      {"MAPVIEWER-02102", "無法剖析十六進位值."},
      {"MAPVIEWER-02103", "無法剖析樣式定義."},
      {"MAPVIEWER-02104", "系統將無法儲存此檔案."},
      {"MAPVIEWER-02105", "無法儲存 HTML 檔案."},      
      {"MAPVIEWER-02200", "無效的網格方塊大小."},
      {"MAPVIEWER-02201", "無法建立 GeoRaster 表格."},
      {"MAPVIEWER-02202", "無法建立 GeoRaster 點陣資料表格."},
      {"MAPVIEWER-02203", "無法插入 GeoRaster 記錄."},
      {"MAPVIEWER-02204", "無法匯入影像檔."},
      {"MAPVIEWER-02205", "無法參照 GeoRaster 物件的地理位置."},
      {"MAPVIEWER-02206", "無法更新 GeoRaster 物件的空間擴充區塊."},
      {"MAPVIEWER-02207", "無法產生 GeoRaster 物件的金字塔圖像."},
      {"MAPVIEWER-02208", "無法擷取 GeoRaster 物件大小."},
      {"MAPVIEWER-02209", "無法儲存 GeoRaster 描述資料."},
      {"MAPVIEWER-02210", "無法建立 GeoRaster 表格的空間索引."},
      {"MAPVIEWER-02300", "未註冊空間資料提供者."},
      {"MAPVIEWER-02301", "無法起始空間資料提供者."},
      {"MAPVIEWER-02302", "無法建立空間提供者類別執行處理."},
    };  
}
