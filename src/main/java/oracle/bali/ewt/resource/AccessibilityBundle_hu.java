/*
 * Supplies Hungarian text for accessibility names, descriptions and action labels, keyed by the
 * same strings the Java ResourceBundle lookup uses. ResourceBundle.getBundle picks this class by
 * its _hu suffix when the requested locale is Hungarian. The table is read through getContents and
 * indexed once by the inherited ListResourceBundle lookup. Keys missing here fall through to the
 * parent bundle in the locale chain.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Each key maps to a String. Lookup is case-sensitive, so lowercase role keys such as "groupbox"
 * are distinct from the uppercase action and label keys.
 */
public class AccessibilityBundle_hu extends ListResourceBundle
{
  /**
   * Returns the static table itself rather than a copy, so every instance of this bundle shares
   * one array. ListResourceBundle calls this lazily on the first lookup and copies the pairs into
   * its own map. A null key or value in the table makes that load fail with a
   * NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  /**
   * Each row is a {key, value} pair, and row order does not affect lookup. Values with {n}
   * placeholders are java.text.MessageFormat patterns. For example, "SPREADTABLE.FULL_CELL_NAME"
   * with arguments "B", "3" and "x" gives "B 3 cellaérték x". In "COLORPALETTE.TOOLTIP",
   * {0,number,integer} formats the red component as a whole number, so 255 prints as 255. A
   * duplicated key would leave the later row in effect once the rows are loaded into a map.
   */
  static final Object[][] contents = {
    {"COLLAPSE", "Összecsukás"},
    {"SPREADTABLE.NULL_CELL_BOTH", "{0} {1} cellaérték nulla"},
    {"GRID_IMAGE", "Kép"},
    {"SPREADTABLE.COLUMNONLY_CELL_NAME", "{0} cellaérték {1}"},
    {"FONTPANE.JUSTIFY_END", "Vízszintes igazítás vége"},
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_MULTIPLE_ROW", "{0} {1} oszlopot és {2} sor egyesít"},
    {"COLORCHOICE.ACCESSIBLE_NAME", "Színkiválasztó"},
    {"MONTH", "Hónap"},
    {"BIGCELL.SPAN_MULTIPLE_COLUMN_SINGLE_ROW", "{0} {1} oszlopot és {2} sort egyesít"},
    {"FONTPANE.BORDER_COLOR", "Szegély színe"},
    {"FONTPANE.JUSTIFY_MIDDLE", "Függőleges igazítás középre"},
    {"FONTPANE.JUSTIFY_START", "Vízszintes igazítás kezdete"},
    {"FONTPANE.JUSTIFY_CENTER", "Vízszintes igazítás középre"},
    {"groupbox", "csoportmező"},
    {"SECOND", "Másodperc"},
    {"PIVOT_GRID.COLUMN_HEADER", "adatrács vízszintes választója"},
    {"YEAR", "Év"},
    {"TOGGLE_SELECTED", "Kijelölt ki-/bekapcsolása"},
    {"COLORCHOICE.FULL_ACCESSIBLE_NAME", "{0} Szín"},
    {"TOGGLE_DROP_DOWN", "Legördülés"},
    {"BIGCELL.SPAN_SINGLE_COLUMN_SINGLE_ROW", "{0} {1} oszlopból és {2} sorból áll."},
    {"INCREMENT", "Növelés"},
    {"FONTPANE.JUSTIFY_FULL", "Teljes igazítás"},
    {"COLUMN_PIVOT_HEADER.HEADER", "x tengely szintválasztója"},
    {"HEADER.ROW", "{0} sorfejléc"},
    {"spinbox", "léptetőgomb"},
    {"HEADER.COLUMN", "{0} oszlopfejléc"},
    {"PIVOT_HEADER.IS_COLLAPSABLE", "{0} összecsukható"},
    {"DRILL", "Részletezés"},
    {"statusbar", "állapotsor"},
    {"NAVIGATE_RIGHT", "Mozgás jobbra"},
    {"FONTPANE.ITALIC", "Dőlt stílus"},
    {"MILLISECOND", "Ezredmásodperc"},
    {"TOGGLE_EXPAND", "Kibővítés"},
    {"SPREADTABLE.FULL_CELL_NAME", "{0} {1} cellaérték {2}"},
    {"PIVOT_GRID.ROW_HEADER", "adatrács függőleges választója"},
    {"FONTPANE.UNDERLINE", "Aláhúzott stílus"},
    {"SPREADTABLE.ROW", "{0}. sor"},
    {"FONTPANE.JUSTIFY_TOP", "Függőleges igazítás felülre"},
    {"EDIT", "Szerkesztés"},
    {"AM_PM", "AM/PM"},
    {"PIVOT_GRID.GRID", "adatrács"},
    {"DTREEITEM_LEVEL_TYPE_LABEL", "{0} {1} {2} szint"},
    {"COLUMN_PIVOT_HEADER", "x tegely táblája"},
    {"SPREADTABLE.ROWONLY_CELL_NAME", "{0} cellaérték {1}"},
    {"COLORPALETTE.NO_COLOR", "Nincs szín"},
    {"ROW_PIVOT_HEADER", "y tengely táblája"},
    {"SPREADTABLE.NULL_CELL_COLUMN", "{0} cellaérték nulla"},
    {"FONTPANE.STRIKETHRU", "Áthúzott stílus"},
    {"ROW_PIVOT_HEADER.HEADER", "y tengely szintválasztója"},
    {"FONTPANE.JUSTIFY_RIGHT", "Vízszintes igazítás jobbra"},
    {"BIGCELL.SPAN_SINGLE_COLUMN_MULTIPLE_ROW", "{0} {1} oszlopot és {2} sort egyesít"},
    {"PIVOT_HEADER.NAMED_LEVEL", "{0}. szint"},
    {"FONTPANE.TEXT_COLOR", "Szövegszín"},
    {"SPREADTABLE.NULL_CELL_ROW", "{0} cellaérték nulla"},
    {"MINUTE", "Perc"},
    {"fontchooser", "betűkészlet-választó"},
    {"CANCEL_EDIT", "Szerkesztés visszavonása"},
    {"DECREMENT", "Csökkentés"},
    {"FONTPANE.JUSTIFY_BOTTOM", "Függőleges igazítás alulra"},
    {"FONTPANE.BOLD", "Félkövér stílus"},
    {"PIVOT_HEADER.IS_DRILLABLE", "{0} részletezhető"},
    {"FONTPANE.BACKGROUND_COLOR", "Háttérszín"},
    {"SPREADTABLE.COLUMN", "{0}. oszlop"},
    {"SELECT_ALL", "Mindent kijelöl"},
    {"FONTPANE.SUBSCRIPT", "Alsó index stílus"},
    {"DAY_OF_WEEK", "A hét napja"},
    {"ZONE_OFFSET", "Időzóna"},
    {"FONTPANE.JUSTIFY_LEFT", "Vízszintes igazítás balra"},
    {"COLUMN_PIVOT_HEADER.GRID", "x tengely adatpontjai és -elemei"},
    {"COMMIT_EDIT", "Szerkesztés jóváhagyása"},
    {"COLORPALETTE.TOOLTIP", "Vörös értéke {0,number,integer} Zöld értéke {1,number,integer} Kék értéke {2,number,integer}"},
    {"dateeditor", "dátum- és időszerkesztő"},
    {"NAVIGATE_LEFT", "Mozgás balra"},
    {"DAY_OF_MONTH", "Nap"},
    {"UNKNOWN", "Ismeretlen"},
    {"FONTPANE.SUPERSCRIPT", "Felső index stílus"},
    {"HOUR_OF_DAY", "Óra"},
    {"PIVOT_GRID", "adattábla"},
    {"DTREEITEM_LEVEL_LABEL", "{0} {1} szint"},
    {"ROW_PIVOT_HEADER.GRID", "y tengely adatpontjai és -elemei"},
    {"ACTIVATE", "Aktiválás"},
  };
}
