/*
 * Supplies Korean display strings for the same accessibility keys used by the Japanese bundle,
 * covering calendar fields, edit and navigation actions, font pane controls, spread table and
 * pivot grid labels, and component type names. ResourceBundle picks this class by its _ko suffix
 * for a Korean locale. It calls getContents once to fill its lookup map and serves every later
 * getString from that map. Keys this table lacks are resolved through the parent bundle chain.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Only the table has to be supplied, because ListResourceBundle already implements
 * handleGetObject, getKeys and parent delegation. The public class and implicit public no-argument
 * constructor are required for ResourceBundle to create it from its class name.
 */
public class AccessibilityBundle_ko extends ListResourceBundle
{
    /**
     * Invoked lazily by ListResourceBundle on the first key lookup rather than when the class
     * loads. The rows are copied into a hash map at that point, which is what makes later lookups
     * constant time.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array directly, without copying it.
        return contents;
    }

    /**
     * Each row holds a String key and its Korean text, and a repeated key would make one row
     * silently replace another in the loaded map. Texts with numbered braces are MessageFormat
     * patterns. For instance, "{0} 셀 값 {1}" with arguments "A" and 5 yields "A 셀 값 5". The
     * {0,number,integer} fields in COLORPALETTE.TOOLTIP render the red, green and blue values
     * without decimals. The trailing comma after the last row is legal Java array syntax and adds
     * no element.
     */
    static final Object[][] contents = {
        { "SECOND",                 "초" },
        { "MILLISECOND",            "1000분의 1초(ms)" },
        { "MINUTE",                 "분" },
        { "HOUR_OF_DAY",            "시" },
        { "DAY_OF_MONTH",           "일" },
        { "MONTH",                  "월" },
        { "YEAR",                   "년" },
        { "DAY_OF_WEEK",            "요일" },
        { "ZONE_OFFSET",            "시간대" },
        { "AM_PM",                  "AM/PM" },
        { "EDIT",                   "편집" },
        { "DECREMENT",              "감소" },
        { "INCREMENT",              "증가" },
        { "NAVIGATE_LEFT",          "왼쪽으로 이동" },
        { "NAVIGATE_RIGHT",         "오른쪽으로 이동" },
        { "SELECT_ALL",             "모두 선택" },
        { "COMMIT_EDIT",            "편집 커밋" },
        { "CANCEL_EDIT",            "편집 취소" },
        { "TOGGLE_SELECTED",        "선택 영역 토글" },
        { "ACTIVATE",               "활성화" },
        { "TOGGLE_DROP_DOWN",       "드롭다운 토글" },
        { "TOGGLE_EXPAND",          "확장 토글" },
        { "FONTPANE.BACKGROUND_COLOR",  "배경색" },
        { "FONTPANE.TEXT_COLOR",        "글꼴색" },
        { "FONTPANE.BORDER_COLOR",      "테두리색" },
        { "FONTPANE.BOLD",          "굵은꼴 스타일" },
        { "FONTPANE.ITALIC",        "기울임꼴 스타일" },
        { "FONTPANE.SUBSCRIPT",     "아래첨자 스타일" },
        { "FONTPANE.SUPERSCRIPT",   "위첨자 스타일" },
        { "FONTPANE.UNDERLINE",     "밑줄 스타일" },
        { "FONTPANE.STRIKETHRU",    "취소선 스타일" },
        { "FONTPANE.JUSTIFY_LEFT",    "가로" },
        { "FONTPANE.JUSTIFY_RIGHT",   "가로" },
        { "FONTPANE.JUSTIFY_FULL",    "전체 맞춤" },
        { "FONTPANE.JUSTIFY_START",   "가로" },
        { "FONTPANE.JUSTIFY_CENTER",  "가로" },
        { "FONTPANE.JUSTIFY_END",     "가로" },
        { "FONTPANE.JUSTIFY_TOP",     "세로" },
        { "FONTPANE.JUSTIFY_MIDDLE",  "세로" },
        { "FONTPANE.JUSTIFY_BOTTOM",  "세로" },
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW",      "{0}은(는) {1}열 및 {2}행을 확장합니다." },
        { "BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW",        "{0}은(는) {1}열 및 {2}행을 확장합니다." },
        { "BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW",        "{0}은(는) {1}열 및 {2}행을 확장합니다." },
        { "BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW",          "{0}은(는) {1} 열 및 {2} 행을 확장함" },
        { "SPREADTABLE.FULL_CELL_NAME",                     "{0} {1} 셀 값 {2}" },
        { "SPREADTABLE.NULL_CELL_BOTH",                     "{0} {1} 셀 값이 널임" },
        { "SPREADTABLE.COLUMNONLY_CELL_NAME",               "{0} 셀 값 {1}" },
        { "SPREADTABLE.NULL_CELL_COLUMN",                   "{0} 셀 값이 널임" },
        { "SPREADTABLE.ROWONLY_CELL_NAME",                  "{0} 셀 값 {1}" },
        { "SPREADTABLE.NULL_CELL_ROW",                      "{0} 셀 값이 널임" },
        { "SPREADTABLE.ROW",                                "행 {0}" },
        { "SPREADTABLE.COLUMN",                             "열 {0}" }, 
        { "GRID_IMAGE", "이미지" },  
        { "COLUMN_PIVOT_HEADER.GRID", "x축 데이터 포인트 및 항목" },  
        { "COLUMN_PIVOT_HEADER.HEADER", "x축 레벨 선택기" },  
        { "ROW_PIVOT_HEADER.GRID", "y축 데이터 포인트 및 항목" },  
        { "ROW_PIVOT_HEADER.HEADER", "y축 레벨 선택기" }, 
        { "COLUMN_PIVOT_HEADER", "x축 테이블" },  
        { "ROW_PIVOT_HEADER", "y축 테이블" }, 
        { "HEADER.COLUMN", "{0} 열 머리글" },  
        { "HEADER.ROW", "{0} 행 머리글" },  
        { "PIVOT_HEADER.NAMED_LEVEL",   "레벨 {0}" },
        { "PIVOT_HEADER.IS_COLLAPSABLE",   "{0}은(는) 접기 가능합니다." },       
        { "PIVOT_HEADER.IS_DRILLABLE",   "{0}은(는) 드릴 가능합니다." },
        { "DTREEITEM_LEVEL_TYPE_LABEL",   "레벨 {0} {1} {2}" },     
        { "DTREEITEM_LEVEL_LABEL",   "레벨 {0} {1}" },
        { "PIVOT_GRID", "데이터 테이블" },
        { "PIVOT_GRID.GRID", "데이터 격자" },
        { "PIVOT_GRID.COLUMN_HEADER", "데이터 수평 격자 선택기" },
        { "PIVOT_GRID.ROW_HEADER", "데이터 수직 격자 선택기" },
        { "DRILL", "드릴" },
        { "COLLAPSE", "접기" },
        { "COLORPALETTE.NO_COLOR", "색상 없음" },
        { "COLORPALETTE.TOOLTIP", "빨간색(R) 값 {0,number,integer} 녹색(G) 값 {1,number,integer} 파란색(B) 값 {2,number,integer}" },
        { "COLORCHOICE.ACCESSIBLE_NAME",  "색상 선택기" },
        { "COLORCHOICE.FULL_ACCESSIBLE_NAME",  "{0} 색상" },
        { "statusbar", "상태 표시줄" },
        { "groupbox", "그룹 상자" },
        { "dateeditor", "날짜 시간 편집기" },
        { "fontchooser", "글꼴 선택기" },
        { "spinbox", "회전 상자" },
        { "UNKNOWN", "알 수 없음" },

    };
}
