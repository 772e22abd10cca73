/*
 * Supplies the Traditional Chinese message texts for the StringResources bundle family. Java's
 * ListResourceBundle lookup picks this class by its _zh_TW suffix and resolves keys through
 * getContents.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/* Traditional Chinese version of StringResources */
public class StringResources_zh_TW  extends ListResourceBundle
{
 /**
  * ListResourceBundle calls this to build its key table. It returns the shared static array
  * itself, so any change to that array shows in every lookup.
  */
 public Object[][] getContents() 
 {
    return contents;
 }

 /**
  * Each row pairs an error key with its message text. The keys run from MAPVIEWER-01000 to
  * MAPVIEWER-01049. Some texts end in a colon or a space because callers may append a name or
  * other detail after them.
  */
 static final Object[][] contents = 
 {
	{"MAPVIEWER-01000","沒有可呈現的主題."},
	{"MAPVIEWER-01001","無法載入基本圖."},
	{"MAPVIEWER-01002","無法載入主題."},
 	{"MAPVIEWER-01003","無法載入樣式. "},
 	{"MAPVIEWER-01004","「週框主題」傳回空值 MBR. 不會呈現主題."},
	{"MAPVIEWER-01005","沒有可呈現的空間資料."},
	{"MAPVIEWER-01006","無效的點圖徵樣式類型."},
	{"MAPVIEWER-01007","功能沒有幾何表示法."},
	{"MAPVIEWER-01008","無法剖析 XML 樣式字串: 遺漏結束字元 \""},
	{"MAPVIEWER-01009","XML 樣式字串中指定的樣式類別無效."},
	{"MAPVIEWER-01010","無法從未定義樣式類別的 XML 字串建立樣式."},
	{"MAPVIEWER-01011","找不到下列格式的自訂影像轉換程式:"},
	{"MAPVIEWER-01012","無法從位元組陣列建立要呈現的影像."},
	{"MAPVIEWER-01013","無效的基本圖定義."},
	{"MAPVIEWER-01014","無效的樣式規則定義."},
	{"MAPVIEWER-01015","無法擷取主題定義."},
	{"MAPVIEWER-01016","主題未定義樣式規則."},
	{"MAPVIEWER-01017","影像主題定義中包含未定義的影像資料欄屬性."},
	{"MAPVIEWER-01018","影像主題定義中包含未定義的影像格式屬性."},
	{"MAPVIEWER-01019","影像主題定義中遺漏一或多個屬性."},
	{"MAPVIEWER-01020","網路主題定義中包含未定義的網路名稱屬性."},
	{"MAPVIEWER-01021","拓樸主題定義中包含未定義的拓樸名稱屬性."},
	{"MAPVIEWER-01022","WFS 主題定義中包含未定義的 WFS 服務 URL 屬性."},
	{"MAPVIEWER-01023","在 ALL_SDO_GEOM_METADATA 表格中找不到下列主題的項目: "},
	{"MAPVIEWER-01024","無法將查詢視窗 SRID 轉換成主題 SRID."},
	{"MAPVIEWER-01025","無法在 SRID 不明的主題使用比例模式."},
	{"MAPVIEWER-01026","無法取得空間提供者的執行處理."},
	{"MAPVIEWER-01027","自訂幾何主題必須要有一個定義的空間資料提供者."},
	{"MAPVIEWER-01028","自訂空間資料提供者為空值."},
	{"MAPVIEWER-01029","未定義動態幾何主題的幾何資料欄."},
	{"MAPVIEWER-01030","必須要有一組以逗號區隔的四個問號, 才能定義含有動態 SDO_FILTER 的幾何主題."},
	{"MAPVIEWER-01031","未定義足夠的連結參數."},
	{"MAPVIEWER-01032","GeoRaster 空間擴充區塊為空值."},
	{"MAPVIEWER-01033","無效的影像延展最低值."},
	{"MAPVIEWER-01034","無效的影像延展最高值."},
	{"MAPVIEWER-01035","無效的亮度值."},
	{"MAPVIEWER-01036","未定義影像處理的亮度值."},
	{"MAPVIEWER-01037","無效的對比值."},
	{"MAPVIEWER-01038","未定義影像處理的對比值."},
	{"MAPVIEWER-01039","無效的臨界值."},
	{"MAPVIEWER-01040","無效的最低臨界值."},
	{"MAPVIEWER-01041","無效的最高臨界值."},
	{"MAPVIEWER-01042","影像主題的影像資料欄類型無效."},
	{"MAPVIEWER-01043","網路類別為空值."},
	{"MAPVIEWER-01044","網路幾何類型為空值."},
	{"MAPVIEWER-01045","未定義拓樸主題的拓樸資料欄."},
	{"MAPVIEWER-01046","WFS 主題伺服器 URL 為空值."},
	{"MAPVIEWER-01047","WMS 主題伺服器 URL 為空值."},
        {"MAPVIEWER-01048","無法載入 WMS 地圖影像."},
        {"MAPVIEWER-01049","在 SQL 查詢中找不到 X 或 Y 資料欄."}
 };
}
