/*
 * Supplies Polish display strings for dialogs, color choosers, font panes, shuttles, wizards and
 * pivot menus as a java.util.ListResourceBundle. ResourceBundle.getBundle finds this class by the
 * "_pl" suffix when the requested locale is Polish. It then calls getContents once and copies the
 * key/value pairs into its own lookup table. Keys with no entry here are looked up in the bundle's
 * parent chain.
 */
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

/**
 * Has no constructor of its own, so ResourceBundle.getBundle can build it through the implicit
 * public no-argument constructor. Everything it holds is the table returned by getContents.
 */
public class JEWTBundle_pl extends ListResourceBundle
{
  /**
   * Each row is a pair of a String key and a String value. The order of rows is irrelevant,
   * because ListResourceBundle puts them into a hash map. If a key were repeated, the later row
   * would silently replace the earlier one. A null key or value makes ListResourceBundle throw
   * NullPointerException on the first lookup. Values with braces follow java.text.MessageFormat
   * syntax. For example, WIZARD.TITLE_OTHER with arguments "Kreator", 2, 5, "Opcje" gives "Kreator
   * - Etap 2 z 5: Opcje". The ",number,integer" parts format those arguments as whole numbers. An
   * apostrophe in a new value would be treated as a MessageFormat quote and would need doubling.
   * The field is static and package-visible, so all instances and all classes in this package
   * share the same mutable array.
   */
  static final Object[][] contents = 
    {
	    { "WIZARD.TITLE_FINISH", "{0} - zakończenie"},
	    { "COLORCHOOSER.COLOR_SELECTOR", "&Wszystkie kolory:"},
	    { "PAGEITEM.SELECT_DIALOG_TITLE", "Wybieranie wartości"},
	    { "COLORPICKERPANE.TITLE", "Wybieranie koloru"},
	    { "FONTPANE.SIZE", "&Rozmiar:"},
	    { "PIVOT.MENU_SWAP", "Zamień z"},
	    { "WIZARD.TITLE_DASH", "{0} - {1}"},
	    { "FONTPANE.SEMI_CONDENSED", "Półzagęszczone"},
	    { "CUSTOMCOLORPANE.COLOR_NAME", "&Nazwa:"},
	    { "FONTPANE.JUSTIFY_END", "Do końca"},
	    { "COLORCHOOSER.BRIGHTNESS_LABEL", "&Jaskrawość (%):"},
	    { "COLORPALETTE.COLOR_NAME", "Nazwa koloru:"},
	    { "PIVOT.MENU_AFTER", "Po {0}"},
	    { "FONTPANE.CONDENSED", "Zagęszczone"},
	    { "JEWTDIALOG.YES", "&Tak"},
	    { "FONTPANE.BORDER_COLOR", "&Krawędź:"},
	    { "COLORCHOOSER.HUE_DESCRIPTION", "Odcień"},
	    { "SHUTTLE.REMOVE_ALL", "U&suń wszystkie"},
	    { "FONTPANE.JUSTIFY_MIDDLE", "Do środka"},
	    { "FONTPANE.JUSTIFY_START", "Do początku"},
	    { "FONTPANE.JUSTIFY_CENTER", "Wyśrodkowane"},
	    { "COLORCHOOSER.HTML_LABEL", "R&GB szesnastkowo:"},
	    { "SHUTTLE.COPY", "&Kopiuj"},
	    { "CUSTOMCOLORPANE.STANDARD_PALETTE", "&Paleta:"},
	    { "SHUTTLE.REORDER_TOP", "Na gó&rę"},
	    { "COLORCHOOSER.BLUE_LABEL", "Nie&bieski:"},
	    { "PIVOT.MENU_BEFORE", "Przed {0} "},
	    { "PIVOT.MENU_ROW", "Nagłówek wiersza"},
	    { "PIVOT.MENU_COLUMN", "Nagłówek kolumny"},
	    { "FONTPANE.JUSTIFY_FULL", "Wyjustowane"},
	    { "FONTPANE.STYLE", "Styl:"},
	    { "COLORCHOOSER.GREEN_LABEL", "&Zielony:"},
	    { "COLORCHOICE.DEFAULT", "&Domyślny"},
	    { "COLORCHOOSER.BLUE_DESCRIPTION", "Niebieski"},
	    { "COLORPALETTE.EDIT_COLOR", "&Edytuj kolory niestandardowe..."},
	    { "COLORPALETTE.COLOR_PALETTE_TITLE", "Edytor palety kolorów"},
	    { "FONTPANE.ITALIC", "Kursywa"},
	    { "WIZARD.TITLE_OTHER", "{0} - Etap {1,number,integer} z {2,number,integer}: {3}"},
	    { "FONTPANE.ALIGNMENT", "Wyrównanie"},
	    { "SHUTTLE.REORDER_DOWN", "W &dół"},
	    { "FONTPANE.UNDERLINE", "Podkreślenie"},
	    { "FONTPANE.EXAMPLE_TEXT", "Aaa Bbb Ccc"},
	    { "COLORCHOICE.NONE", "&Brak"},
	    { "COLORCHOOSER.GREEN_DESCRIPTION", "Zielony"},
	    { "COLORCHOOSER.TITLE", "Wybieranie kolorów"},
	    { "FONTPANE.FONT", "C&zcionka:"},
	    { "SHUTTLE.REORDER_BOTTOM", "&Na dół"},
	    { "WIZARD.FINISH", "Za&kończ"},
	    { "FONTPANE.JUSTIFY_TOP", "Do góry"},
	    { "COLORCHOOSER.SAT_DESCRIPTION", "Nasycenie"},
	    { "COLORPALETTE.NO_COLOR", "Bez koloru"},
	    { "FONTPANE.EXAMPLE", "Przykład:"},
	    { "SHUTTLE.FROM_HEADER", "Dos&tępne:"},
	    { "FONTPANE.EXPANDED", "Rozszerzone"},
	    { "SHUTTLE.COPY_ALL", "K&opiuj wszystkie"},
	    { "COLORCHOOSER.LUM_DESCRIPTION", "Luminancja"},
	    { "COLORPICKERPANE.COLOR_LABEL", "K&olor:"},
	    { "COLORCHOICE.CUSTOM_TOOLTIP", "Niestandardowy: Czerwony: {0,number,integer}, Zielony: {1,number,integer}, Niebieski: {2,number,integer}"},
	    { "COLORCHOICE.AUTOMATIC", "&Automatyczny"},
	    { "FONTPANE.STRIKETHRU", "Przekreślenie"},
	    { "FONTPANE.JUSTIFY_RIGHT", "Do prawej"},
	    { "COLORCHOICE.DEFAULT_TOOLTIP", "Domyślny: Czerwony: {0,number,integer}, Zielony: {1,number,integer}, Niebieski: {2,number,integer}"},
	    { "WIZARD.TITLE_WELCOME", "{0} - witamy"},
	    { "WIZARD.SKIP_NEXT_TIME_TEXT", "&Następnym razem pomiń tę stronę"},
	    { "CUSTOMCOLORPANE.TITLE", "Wybieranie koloru niestandardowego"},
	    { "COLORCHOOSER.YELLOW_LABEL", "Żół&ty (%):"},
	    { "COLORCHOOSER.HUE_LABEL", "&Odcień (%):"},
	    { "FONTPANE.WIDTH", "&Odstępy"},
	    { "JEWTDIALOG.NO", "&Nie"},
	    { "WIZARD.APPLY", "&Zastosuj"},
	    { "SHUTTLE.BUTTON_TOOL_TIP", "{0} ({1})"},
	    { "COLORCHOICE.NO_COLOR", "&Przezroczysty"},
	    { "COLORCHOOSER.SELECTED_COLOR", "Nowy:"},
	    { "FONTPANE.TEXT_COLOR", "&Tekst:"},
	    { "SHUTTLE.TO_HEADER", "Wy&brane:"},
	    { "SHUTTLE.MOVE", "Dod&aj"},
	    { "CANCEL", "Anuluj"},
	    { "COLORCHOOSER.SAT_LABEL", "Na&sycenie (%):"},
	    { "WIZARD.PREV", "&Wstecz"},
	    { "PIVOT.MENU_PIVOT", "Przestaw do"},
	    { "COLORCHOOSER.RED_DESCRIPTION", "Czerwony"},
	    { "COLORCHOOSER.YELLOW_DESCRIPTION", "Żółty"},
	    { "COLORCHOOSER.MAGENTA_LABEL", "&Purpurowy (%):"},
	    { "COLORCHOOSER.COLOR_NAME", "&Nazwa koloru:"},
	    { "SHUTTLE.REMOVE", "&Usuń"},
	    { "FONTPANE.JUSTIFY_BOTTOM", "Do dołu"},
	    { "FONTPANE.BOLD", "Pogrubienie"},
	    { "FONTPANE.BACKGROUND_COLOR", "Tł&o:"},
	    { "FONTPANE.NORMAL", "Normalne"},
	    { "CUSTOMCOLORPANE.CUSTOM_PALETTE", "Nies&tandardowy:"},
	    { "PAGEITEM.SELECT_LABEL", "Proszę wybrać &wartość dla {0}:"},
	    { "SHUTTLE.MOVE_ALL", "D&odaj wszystkie"},
	    { "WIZARD.HELP", "Pomo&c"},
	    { "FONTPANE.SUBSCRIPT", "Indeks dolny"},
	    { "JEWTDIALOG.CLOSE", "&Zamknij"},
	    { "COLORPALETTE.AVAILABLE_COLORS", "&Dostępne kolory"},
	    { "OK", "OK"},
	    { "COLORCHOOSER.ORIGINAL_COLOR", "Bi&eżący:"},
	    { "COLORCHOICE.EDIT_COLOR", "&Niestandardowy..."},
	    { "FONTPANE.JUSTIFY_LEFT", "Do lewej"},
	    { "FONTDIALOG.TITLE", "Wybieranie czcionki"},
	    { "COLORPALETTE.TOOLTIP", "Czerwony: {0,number,integer}\nZielony: {1,number,integer}\nNiebieski: {2,number,integer}"},
	    { "COLORPALETTE.CUSTOM_COLORS", "Kolory &niestandardowe"},
	    { "WIZARD.CANCEL", "Anuluj"},
	    { "COLORCHOOSER.MAGENTA_DESCRIPTION", "Purpurowy"},
	    { "FONTPANE.SEMI_EXPANDED", "Półrozszerzone"},
	    { "FONTPANE.SUPERSCRIPT", "Indeks górny"},
	    { "CUSTOMCOLORPANE.CUSTOM_BUTTON", "&Dodaj do niestandardowych"},
	    { "PIVOT.MENU_PAGING", "Element stronicowy"},
	    { "WIZARD.NEXT", "&Dalej"},
	    { "SHUTTLE.REORDER_UP", "W &górę"},
	    { "COLORCHOOSER.CYAN_DESCRIPTION", "Niebieskozielony"},
	    { "FONTPANE.SHOW_ACTUAL", "&Faktyczny rozmiar czcionki"},
	    { "COLORCHOOSER.RED_LABEL", "Cze&rwony:"},
	    { "COLORCHOOSER.CYAN_LABEL", "&Niebieskozielony (%):"},
	    { "COLORCHOOSER.BRIGHTNESS_DESCRIPTION", "Jaskrawość"},
	    { "HELP", "Pomo&c"},
	    { "PIVOT.MENU_LEVEL", "Poziom {0}"},
	    { "COLORCHOOSER.LUM_LABEL", "&Luminancja (%):"},
	    { "WIZARD.WELCOME", "Witamy"},
	    { "FONTPANE.COLOR", "Kolor"}
    };

  /**
   * Returns the shared array itself, not a copy. ListResourceBundle reads it lazily, on the first
   * getObject call, and keeps its own map afterward. An edit made to the array after that first
   * lookup therefore has no effect on a bundle that is already loaded.
   */
  public Object[][] getContents(){
	  return contents;
  }
}
