/*
 * Arabic message table, picked by ResourceBundle.getBundle when the locale's language is ar. It
 * holds the same fourteen MAPVIEWER keys as the base ClientMsg table.
 */
package oracle.lbs.mapclient;

import java.util.ListResourceBundle;

/**
  * MapViewer related error codes
  */
public class ClientMsg_ar extends ListResourceBundle {

     /**
      * Returns the shared static array itself, which ListResourceBundle reads to build its lookup.
      */
     public Object[][] getContents() {
          return contents;
     }

     /**
      * A key that is missing or misspelled here is looked up in the parent ClientMsg bundle, so
      * its English text appears instead.
      */
     static final Object[][] contents  = {
        {"MAPVIEWER-03001","لا يمكن لـ MapViewer معالجة طلب التخطيط. راجع أرشيف MapViewer للحصول على مزيد من التفاصيل."},
        {"MAPVIEWER-03002","لا يمكن التأكد من وجود "},
        {"MAPVIEWER-03003","لا يمكن إضافة مصدر بيانات: "},
        {"MAPVIEWER-03004","لا يمكن سرد المواضوعات المعرفة بشكل مسبق في: "},
        {"MAPVIEWER-03005","تم تحديد صيغة صورة غير صالحة."},
        {"MAPVIEWER-03006","فشل تأسيس اتصال HTTP بخدمة MapViewer."},
        {"MAPVIEWER-03007","فشل تحديد موقع عنوان URL الصورة في استجابة تخطيط XML."},
        {"MAPVIEWER-03101","لا يمكن الحصول على مرجع عميل لخدمة MapViewer!"},
        {"MAPVIEWER-03102","لم يتم العثور على سلسلة استعلام في علامة JSP addJDBCTheme."},
        {"MAPVIEWER-03103","هناك معلومات اتصال JDBC أو مصدر بيانات مفقودة."},
        {"MAPVIEWER-03104","تم تحديد اسم معلمة غير معروف في علامة JSP getParam."},
        {"MAPVIEWER-03105","يجب تحديد موقع/نقطة في التخطيط ليتم التعريف."},
        {"MAPVIEWER-03106","حدث خطأ أثناء تنفيذ طلب التخطيط الحالي."},
        {"MAPVIEWER-03107","فشلت معالجة طلب/استجابة مفتاح رسم التخطيط."}
    };

}
