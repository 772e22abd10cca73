package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Public, with the implicit public constructor that getBundle requires.
 */
public class OLAFBundle_pl extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The ampersand's position varies by value, from the first character in "&Zamknij" to mid-word
   * in "Pomo&c", and the bundle stores each as written. If a key were listed twice, only its last
   * row would be kept.
   */
  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "Ma&ksymalizuj"    },
    { "SYSTEMMENU.MINIMIZE",             "Mi&nimalizuj"    },
    { "SYSTEMMENU.RESIZE",               "&Rozmiar"    },
    { "SYSTEMMENU.RESTORE",              "Przy&wr\u00f3\u0107"    },
    { "SYSTEMMENU.MOVE",                 "&Przenie\u015b"    },
    { "SYSTEMMENU.CLOSE",                "&Zamknij"    },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&Otw\u00f3rz"    },
    { "FILECHOOSER.SAVE",                "&Zapisz"    },
    { "FILECHOOSER.LOOKIN",              "&Po\u0142o\u017cenie:"    },
    { "FILECHOOSER.FILETYPES",           "&Typ pliku:"    },
    { "FILECHOOSER.FILES",               "P&liki:"    },
    { "FILECHOOSER.UP",                  "Jeden poziom w g\u00f3r\u0119"    },
    { "FILECHOOSER.HOME",                "Strona startowa"    },
    { "FILECHOOSER.LIST",                "Lista"    },
    { "FILECHOOSER.DETAILS",             "Szczeg\u00f3\u0142y"    },
    { "FILECHOOSER.FOLDER",              "Utw\u00f3rz nowy folder"    },
    { "FILECHOOSER.NAME",                "Nazwa"    },
    { "FILECHOOSER.SIZE",                "Rozmiar"    },
    { "FILECHOOSER.TYPE",                "Typ"    },
    { "FILECHOOSER.DATE",                "Zmodyfikowano"    },
    { "FILECHOOSER.ATTR",                "Atrybut"    },
    { "FILECHOOSER.FILENAME",            "&Nazwa pliku:"    },
    { "FILECHOOSER.PREVIEW",             "Podgl\u0105d"    },
    { "FILECHOOSER.HIDDEN",              "H"},
    { "FILECHOOSER.READONLY",            "R"},
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"},
    { "FILECHOOSER.PREVIEW_LABEL",       "Podgl\u0105d:"},

    // Option pane strings

    { "OPTIONPANE.YES",                  "&Tak"},
    { "OPTIONPANE.NO",                   "&Nie"},
    { "COMMON.OK",                       "OK"},
    { "COMMON.CANCEL",                   "Anuluj"},
    { "COMMON.HELP",                     "Pomo&c"},
  };
}
