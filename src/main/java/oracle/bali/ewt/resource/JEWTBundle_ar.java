/*
 * Supplies Arabic display strings for the toolkit's wizard, dialog, shuttle, pivot, font and color
 * components as a java.util.ListResourceBundle keyed by component-prefixed names. A single static
 * key/value table is handed to the ResourceBundle machinery through getContents, which converts it
 * into a lookup map when the bundle first answers a key. The _ar suffix is the standard
 * ResourceBundle naming convention, so ResourceBundle.getBundle selects this class for Arabic
 * locales. Any key not found here is looked up in the parent bundle in the locale chain before a
 * MissingResourceException is thrown.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; key lookup, key enumeration and fallback to the parent bundle
 * come from ListResourceBundle.
 */
public class JEWTBundle_ar extends ListResourceBundle
{
        /**
         * Each row is {key, value}, and every key and value must be non-null, because
         * ListResourceBundle throws a NullPointerException while loading a row with a null entry.
         * If the same key appeared twice, the later row would replace the earlier one in the
         * lookup map. Values that contain {n} or {n,number,integer} use java.text.MessageFormat
         * pattern syntax, so callers must pass their arguments in index order. For example,
         * formatting WIZARD.TITLE_OTHER with ("Setup", 2, 5, "Options") produces "Setup - الخطوة 2
         * من 5: Options". Apostrophes in these patterns would be read as MessageFormat quotes.
         */
        static final Object[][] contents = {
  {"WIZARD.TITLE_FINISH", "{0} - إنهاء"},
  {"COLORCHOOSER.COLOR_SELECTOR", "ك&ل الألوان:"},
  {"PAGEITEM.SELECT_DIALOG_TITLE", "اختيار قيمة"},
  {"COLORPICKERPANE.TITLE", "اختر لونًا"},
  {"FONTPANE.SIZE", "ال&حجم:"},
  {"PIVOT.MENU_SWAP", "تبديل بـ"},
  {"WIZARD.TITLE_DASH", "{0} - {1}"},
  {"FONTPANE.SEMI_CONDENSED", "شبه مكثف"},
  {"CUSTOMCOLORPANE.COLOR_NAME", "الاس&م:"},
  {"FONTPANE.JUSTIFY_END", "نهاية"},
  {"COLORCHOOSER.BRIGHTNESS_LABEL", "درجة الإ&ضاءة (%):"},
  {"COLORPALETTE.COLOR_NAME", "اسم اللون:"},
  {"PIVOT.MENU_AFTER", "بعد {0}"},
  {"FONTPANE.CONDENSED", "مكثف"},
  {"JEWTDIALOG.YES", "&نعم"},
  {"FONTPANE.BORDER_COLOR", "&الحد:"},
  {"COLORCHOOSER.HUE_DESCRIPTION", "تدرج الألوان"},
  {"SHUTTLE.REMOVE_ALL", "إزالة الك&ل"},
  {"FONTPANE.JUSTIFY_MIDDLE", "وسط"},
  {"FONTPANE.JUSTIFY_START", "بدء"},
  {"FONTPANE.JUSTIFY_CENTER", "مركز"},
  {"COLORCHOOSER.HTML_LABEL", "RGB ع&شري سداسي:"},
  {"SHUTTLE.COPY", "&نسخ"},
  {"CUSTOMCOLORPANE.STANDARD_PALETTE", "&لوحة:"},
  {"SHUTTLE.REORDER_TOP", "أعل&ى"},
  {"COLORCHOOSER.BLUE_LABEL", "أ&زرق:"},
  {"PIVOT.MENU_BEFORE", "قبل {0} "},
  {"PIVOT.MENU_ROW", "رأس الصف"},
  {"PIVOT.MENU_COLUMN", "رأس العمود"},
  {"FONTPANE.JUSTIFY_FULL", "ضبط"},
  {"FONTPANE.STYLE", "النمط:"},
  {"COLORCHOOSER.GREEN_LABEL", "أخ&ضر:"},
  {"COLORCHOICE.DEFAULT", "&افتراضي"},
  {"COLORCHOOSER.BLUE_DESCRIPTION", "أزرق"},
  {"COLORPALETTE.EDIT_COLOR", "&تحرير اللون المخصص..."},
  {"COLORPALETTE.COLOR_PALETTE_TITLE", "محرر لوحة الألوان"},
  {"FONTPANE.ITALIC", "مائل"},
  {"WIZARD.TITLE_OTHER", "{0} - الخطوة {1,number,integer} من {2,number,integer}: {3}"},
  {"FONTPANE.ALIGNMENT", "محاذاة"},
  {"SHUTTLE.REORDER_DOWN", "إلى أس&فل"},
  {"FONTPANE.UNDERLINE", "مسطر"},
  {"FONTPANE.EXAMPLE_TEXT", "أبجد هوز"},
  {"COLORCHOICE.NONE", "لا &شيء"},
  {"COLORCHOOSER.GREEN_DESCRIPTION", "أخضر"},
  {"COLORCHOOSER.TITLE", "منتقي اللون"},
  {"FONTPANE.FONT", "ال&بنط:"},
  {"SHUTTLE.REORDER_BOTTOM", "أ&سفل"},
  {"WIZARD.FINISH", "إن&هاء"},
  {"FONTPANE.JUSTIFY_TOP", "أعلى"},
  {"COLORCHOOSER.SAT_DESCRIPTION", "الإشباع"},
  {"COLORPALETTE.NO_COLOR", "بلا لون"},
  {"FONTPANE.EXAMPLE", "مثال:"},
  {"SHUTTLE.FROM_HEADER", "مت&اح:"},
  {"FONTPANE.EXPANDED", "موسع"},
  {"SHUTTLE.COPY_ALL", "نس&خ الكل"},
  {"COLORCHOOSER.LUM_DESCRIPTION", "السطوع"},
  {"COLORPICKERPANE.COLOR_LABEL", "اللو&ن:"},
  {"COLORCHOICE.CUSTOM_TOOLTIP", "مخصص: أحمر: {0,number,integer}، أخضر: {1,number,integer}، أزرق: {2,number,integer}"},
  {"COLORCHOICE.AUTOMATIC", "&تلقائي"},
  {"FONTPANE.STRIKETHRU", "يتوسطه خط"},
  {"FONTPANE.JUSTIFY_RIGHT", "يمين"},
  {"COLORCHOICE.DEFAULT_TOOLTIP", "الإعداد الافتراضي: أحمر: {0,number,integer}، أخضر: {1,number,integer}، أزرق: {2,number,integer}"},
  {"WIZARD.TITLE_WELCOME", "{0} - مرحبًا"},
  {"WIZARD.SKIP_NEXT_TIME_TEXT", "&تخطي هذه الصفحة في المرة القادمة"},
  {"CUSTOMCOLORPANE.TITLE", "اختر لونًا مخصصًا"},
  {"COLORCHOOSER.YELLOW_LABEL", "أص&فر (%):"},
  {"COLORCHOOSER.HUE_LABEL", "تد&رج ألوان (%):"},
  {"FONTPANE.WIDTH", "م&سافات"},
  {"JEWTDIALOG.NO", "&لا"},
  {"WIZARD.APPLY", "&تطبيق"},
  {"SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"},
  {"COLORCHOICE.NO_COLOR", "&شفاف"},
  {"COLORCHOOSER.SELECTED_COLOR", "جديد:"},
  {"FONTPANE.TEXT_COLOR", "&نص:"},
  {"SHUTTLE.TO_HEADER", "&مختار:"},
  {"SHUTTLE.MOVE", "إ&ضافة"},
  {"CANCEL", "إلغاء"},
  {"COLORCHOOSER.SAT_LABEL", "إ&شباع (%):"},
  {"WIZARD.PREV", "ال&سابق"},
  {"PIVOT.MENU_PIVOT", "إنشاء جدول محوري لـ"},
  {"COLORCHOOSER.RED_DESCRIPTION", "أحمر"},
  {"COLORCHOOSER.YELLOW_DESCRIPTION", "أصفر"},
  {"COLORCHOOSER.MAGENTA_LABEL", "أر&جواني (%):"},
  {"COLORCHOOSER.COLOR_NAME", "اسم اللو&ن:"},
  {"SHUTTLE.REMOVE", "إ&زالة"},
  {"FONTPANE.JUSTIFY_BOTTOM", "أسفل"},
  {"FONTPANE.BOLD", "أسود عريض"},
  {"FONTPANE.BACKGROUND_COLOR", "&الخلفية:"},
  {"FONTPANE.NORMAL", "طبيعي"},
  {"CUSTOMCOLORPANE.CUSTOM_PALETTE", "م&خصص:"},
  {"PAGEITEM.SELECT_LABEL", "اختيار &قيمة لـ {0}:"},
  {"SHUTTLE.MOVE_ALL", "إضافة ال&كل"},
  {"WIZARD.HELP", "&تعليمات"},
  {"FONTPANE.SUBSCRIPT", "منخفض"},
  {"JEWTDIALOG.CLOSE", "إ&غلاق"},
  {"COLORPALETTE.AVAILABLE_COLORS", "الألوان &المتاحة"},
  {"OK", "موافق"},
  {"COLORCHOOSER.ORIGINAL_COLOR", "ال&حالي:"},
  {"COLORCHOICE.EDIT_COLOR", "تخ&صيص..."},
  {"FONTPANE.JUSTIFY_LEFT", "يسار"},
  {"FONTDIALOG.TITLE", "القائم باختيار البنط"},
  {"COLORPALETTE.TOOLTIP", "أحمر: {0,number,integer}\nأخضر: {1,number,integer}\nأزرق: {2,number,integer}"},
  {"COLORPALETTE.CUSTOM_COLORS", "الألوان ا&لمخصصة"},
  {"WIZARD.CANCEL", "إلغاء"},
  {"COLORCHOOSER.MAGENTA_DESCRIPTION", "أرجواني"},
  {"FONTPANE.SEMI_EXPANDED", "شبه موسع"},
  {"FONTPANE.SUPERSCRIPT", "مرتفع"},
  {"CUSTOMCOLORPANE.CUSTOM_BUTTON", "إ&ضافة إلى المخصص"},
  {"PIVOT.MENU_PAGING", "عمل صفحات للمكون"},
  {"WIZARD.NEXT", "التال&ي"},
  {"SHUTTLE.REORDER_UP", "إلى أ&على"},
  {"COLORCHOOSER.CYAN_DESCRIPTION", "سماوي"},
  {"FONTPANE.SHOW_ACTUAL", "ال&حجم الفعلي للبنط"},
  {"COLORCHOOSER.RED_LABEL", "أح&مر:"},
  {"COLORCHOOSER.CYAN_LABEL", "س&ماوي (%):"},
  {"COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "درجة الإضاءة:"},
  {"HELP", "&تعليمات"},
  {"PIVOT.MENU_LEVEL", "المستوي {0}"},
  {"COLORCHOOSER.LUM_LABEL", "ال&سطوع (%):"},
  {"WIZARD.WELCOME", "مرحبًا"},
  {"FONTPANE.COLOR", "لون"},
		};
			

		/**
		 * ListResourceBundle calls this method lazily, the first time a key is requested, and
		 * keeps the map it builds from the result. Entries added to or changed in the table after
		 * that first call are therefore not seen by lookups.
		 */
		public
		Object[][]	getContents() {
			// The shared static array is returned as it is, so every instance of this bundle reads
			// the same rows.
			return contents;
		}

}
