/*
 * Supplies Japanese display strings for accessibility names and descriptions, keyed by fixed
 * string identifiers such as date fields, editing actions, font pane styles, pivot grid parts and
 * component types. The standard ResourceBundle lookup selects this class by its _ja suffix when
 * the requested locale is Japanese. It then reads the key/value pairs once through getContents and
 * answers later lookups from them. Keys absent here fall back to the parent bundle in the usual
 * ResourceBundle chain.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle, so the only work needed is returning a two-column table. Key
 * hashing, caching and parent fallback are inherited. The class must stay public with a
 * no-argument constructor so ResourceBundle can instantiate it reflectively by name.
 */
public class AccessibilityBundle_ja extends ListResourceBundle
{
    /**
     * Called by the inherited ListResourceBundle machinery the first time any key is requested.
     * The returned pairs are loaded into an internal map, so later changes to the table do not
     * reach an already loaded bundle.
     */
    public Object[][] getContents()
    {
        // Hands back the static table itself rather than building a new array on each call.
        return contents;
    }

    /**
     * Each row is a String key followed by its Japanese value, and keys must be unique within the
     * table. Values containing {0}, {1} or {2} are patterns in java.text.MessageFormat syntax, so
     * callers fill them by argument index. For example, "列 {0}" with argument 3 gives "列 3". The
     * {n,number,integer} form in COLORPALETTE.TOOLTIP formats each colour channel as a whole
     * number. Keeping the keys in step with the Korean bundle lets either locale answer the same
     * lookups.
     */
    static final Object[][] contents = {
        { "SECOND",                 "秒" },
        { "MILLISECOND",            "ミリ秒" },
        { "MINUTE",                 "分" },
        { "HOUR_OF_DAY",            "時" },
        { "DAY_OF_MONTH",           "日" },
        { "MONTH",                  "月" },
        { "YEAR",                   "年" },
        { "DAY_OF_WEEK",            "曜日" },
        { "ZONE_OFFSET",            "時間帯" },
        { "AM_PM",                  "AM/PM" },
        { "EDIT",                   "編集" },
        { "DECREMENT",              "減分" },
        { "INCREMENT",              "増分" },
        { "NAVIGATE_LEFT",          "左へナビゲート" },
        { "NAVIGATE_RIGHT",         "右へナビゲート" },
        { "SELECT_ALL",             "すべて選択" },
        { "COMMIT_EDIT",            "編集のコミット" },
        { "CANCEL_EDIT",            "編集の取消し" },
        { "TOGGLE_SELECTED",        "選択切替え" },
        { "ACTIVATE",               "アクティブにする" },
        { "TOGGLE_DROP_DOWN",       "ドロップ・ダウン切替え" },
        { "TOGGLE_EXPAND",          "拡張切替え" },
        { "FONTPANE.BACKGROUND_COLOR",  "背景色" },
        { "FONTPANE.TEXT_COLOR",        "文字色" },
        { "FONTPANE.BORDER_COLOR",      "境界線の色" },
        { "FONTPANE.BOLD",          "ボールド" },
        { "FONTPANE.ITALIC",        "イタリック" },
        { "FONTPANE.SUBSCRIPT",     "下付き" },
        { "FONTPANE.SUPERSCRIPT",   "上付き" },
        { "FONTPANE.UNDERLINE",     "下線" },
        { "FONTPANE.STRIKETHRU",    "取消し線" },
        { "FONTPANE.JUSTIFY_LEFT",    "左揃え" },
        { "FONTPANE.JUSTIFY_RIGHT",   "右揃え" },
        { "FONTPANE.JUSTIFY_FULL",    "全体位置揃え" },
        { "FONTPANE.JUSTIFY_START",   "水平方向開始位置揃え" },
        { "FONTPANE.JUSTIFY_CENTER",  "水平方向中央揃え" },
        { "FONTPANE.JUSTIFY_END",     "水平方向終了位置揃え" },
        { "FONTPANE.JUSTIFY_TOP",     "上揃え" },
        { "FONTPANE.JUSTIFY_MIDDLE",  "垂直方向中央揃え" },
        { "FONTPANE.JUSTIFY_BOTTOM",  "下揃え" },
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",      "{0}は、{1}列と{2}行の範囲" },
        { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",        "{0}は、{1}列と{2}行の範囲" },
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",        "{0}は、{1}列と{2}行の範囲" },
        { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",          "{0}は、{1}列と{2}行の範囲" },
        { "SPREADTABLE.FULL_CELL_NAME",                     "{0} {1} セル値 {2}" },
        { "SPREADTABLE.NULL_CELL_BOTH",                     "{0} {1} セル値はNULL" },
        { "SPREADTABLE.COLUMNONLY_CELL_NAME",               "{0} セル値 {1}" },
        { "SPREADTABLE.NULL_CELL_COLUMN",                   "{0} セル値はNULL" },
        { "SPREADTABLE.ROWONLY_CELL_NAME",                  "{0} セル値 {1}" },
        { "SPREADTABLE.NULL_CELL_ROW",                      "{0} セル値はNULL" },
        { "SPREADTABLE.ROW",                                "行 {0}" },
        { "SPREADTABLE.COLUMN",                             "列 {0}" },  
        { "GRID_IMAGE", "イメージ" },  
        { "COLUMN_PIVOT_HEADER.GRID", "X軸のデータ・ポイントおよび項目" },  
        { "COLUMN_PIVOT_HEADER.HEADER", "X軸のレベル・セレクタ" },  
        { "ROW_PIVOT_HEADER.GRID", "Y軸のデータの点および項目" },  
        { "ROW_PIVOT_HEADER.HEADER", "Y軸のレベル・セレクタ" }, 
        { "COLUMN_PIVOT_HEADER", "X軸の表" },  
        { "ROW_PIVOT_HEADER", "Y軸の表" }, 
        { "HEADER.COLUMN", "{0} 列ヘッダー" },  
        { "HEADER.ROW", "{0} 行ヘッダー" },  
        { "PIVOT_HEADER.NAMED_LEVEL",   "レベル {0}" },
        { "PIVOT_HEADER.IS_COLLAPSABLE",   "{0}は閉じることが可能です" },       
        { "PIVOT_HEADER.IS_DRILLABLE",   "{0}はドリル可能です" },
        { "DTREEITEM_LEVEL_TYPE_LABEL",   "レベル {0} {1} {2}" },     
        { "DTREEITEM_LEVEL_LABEL",   "レベル {0} {1}" },
        { "PIVOT_GRID", "データ表" },
        { "PIVOT_GRID.GRID", "データ・グリッド" },
        { "PIVOT_GRID.COLUMN_HEADER", "データ・グリッドの水平セレクタ" },
        { "PIVOT_GRID.ROW_HEADER", "データ・グリッドの垂直セレクタ" },
        { "DRILL", "ドリル" },
        { "COLLAPSE", "閉じる" },
        { "COLORPALETTE.NO_COLOR", "色なし" },
        { "COLORPALETTE.TOOLTIP", "赤の値 {0,number,integer} 緑の値 {1,number,integer} 青の値 {2,number,integer}" },
        { "COLORCHOICE.ACCESSIBLE_NAME",  "色選択" },
        { "COLORCHOICE.FULL_ACCESSIBLE_NAME",  "{0} 色" },
        { "statusbar", "ステータス・バー" },
        { "groupbox", "グループ・ボックス" },
        { "dateeditor", "日付時間エディタ" },
        { "fontchooser", "フォント選択" },
        { "spinbox", "スピン・ボックス" },
        { "UNKNOWN", "不明" },

    };
}
