/*
 * Gives the Arabic text for the same error keys as the base table, as the bundle
 * ResourceBundle.getBundle picks when the default locale's language is Arabic. Keys not listed
 * here are looked up in the base table, which is this bundle's parent. For example, getMsg of
 * MAPVIEWER-02001 under an Arabic locale returns the key, a colon and the Arabic text.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The _ar suffix is what ties this class to the Arabic locale; renaming it breaks the match, and
 * lookups then get the base text.
 */
public class ErrorMessages_ar extends ListResourceBundle {
  public Object[][] getContents() {
    return contents;
  }

  /**
   * The literals hold non-ASCII text, so the compiler must read this source in its real encoding,
   * such as UTF-8, or the stored messages will be garbled. The trailing comma before the closing
   * brace is allowed in Java array initializers.
   */
  static final Object[][] contents = {
      // LOCALIZE THIS
      // Arabic
      // ///////////////////////////////////////////////
      // DB
      // ///////////////////////////////////////////////
      { "MAPVIEWER-02000", "لم يتم تحميل اتصال قاعدة بيانات." }, { "MAPVIEWER-02001", "فشل اختبار الاتصال." },
      { "MAPVIEWER-02002", "يتعذر تسجيل اتصال مصدر البيانات." },

      // ///////////////////////////////////
      // metadata related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02050", "يتعذر حفظ تعريف المخطط الأساسي." }, { "MAPVIEWER-02051", "يتعذر حفظ تعريف النمط." },
      { "MAPVIEWER-02052", "يتعذر حفظ تعريف الموضوع." }, { "MAPVIEWER-02053", "يتعذر حفظ تعريف طبقة التجانب." },
      { "MAPVIEWER-02054", "يتعذر تكرار بيانات التعريف." }, { "MAPVIEWER-02055", "يتعذر حذف بيانات التعريف." },

      // ///////////////////////////////////
      // style builder related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02100", "نوع النمط المتقدم غير صالح." }, { "MAPVIEWER-02101", "يتعذر إنشاء تعريف الموضوع." },
      { "MAPVIEWER-02102", "يتعذر تحليل القيمة السداسية العشرية لغويًا." },
      { "MAPVIEWER-02103", "يتعذر تحليل تعريف النمط لغويًا." }, { "MAPVIEWER-02104", "لن يتمكن النظام من حفظ هذا الملف." },
      { "MAPVIEWER-02105", "يتعذر حفظ ملف HTML." },

      // ///////////////////////////////////
      // GeoRaster import wizard related errors
      // ///////////////////////////////////
      { "MAPVIEWER-02200", "حجم مجموعة الخطوط النقطية غير صالح." },
      { "MAPVIEWER-02201", "يتعذر تكوين جدول GeoRaster." },
      { "MAPVIEWER-02202", "يتعذر تكوين جدول بيانات الخطوط النقطية GeoRaster." },
      { "MAPVIEWER-02203", "يتعذر إدراج سجل GeoRaster." }, { "MAPVIEWER-02204", "يتعذر استيراد ملف الصورة." },
      { "MAPVIEWER-02205", "يتعذر تعريف منشأ كائن GeoRaster." },
      { "MAPVIEWER-02206", "يتعذر تحديث الامتداد الفراغي لكائن GeoRaster." },
      { "MAPVIEWER-02207", "يتعذر إنشاء أشكال هرمية لكائن GeoRaster." },
      { "MAPVIEWER-02208", "يتعذر استرجاع حجم كائن GeoRaster." },
      { "MAPVIEWER-02209", "يتعذر حفظ بيانات تعريف GeoRaster." },
      { "MAPVIEWER-02210", "يتعذر تكوين المؤشرات الفراغية لجدول GeoRaster." },

      // ///////////////////////////////////////////////
      // Spatial Data Providers
      // ///////////////////////////////////////////////

      { "MAPVIEWER-02300", "لم يتم تسجيل موفر بيانات فراغية." },
      { "MAPVIEWER-02301", "تتعذر تهيئة موفر البيانات الفراغية." },
      { "MAPVIEWER-02302", "يتعذر تكوين طبعة لفئة الموفر الفراغية." }, };
}
