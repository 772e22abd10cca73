/*
 * Supplies the strings for the locale suffix no as a ListResourceBundle. It holds one static table
 * of key/value pairs, which getContents returns and the base class indexes on first lookup.
 * Unknown keys are delegated to the parent bundle.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

public class OLAFBundle_no extends ListResourceBundle
{
  /**
   * Returns the shared table rather than building one per call.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "Ma&ksimer"    },
    { "SYSTEMMENU.MINIMIZE",             "Mi&nimer"    },
    { "SYSTEMMENU.RESIZE",               "&Skaler"    },
    { "SYSTEMMENU.RESTORE",              "&Gjenopprett"    },
    { "SYSTEMMENU.MOVE",                 "&Flytt"    },
    { "SYSTEMMENU.CLOSE",                "&Lukk"    },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&\u00c5pne"    },
    { "FILECHOOSER.SAVE",                "&Lagre"    },
    { "FILECHOOSER.LOOKIN",              "&Plassering:"    },
    { "FILECHOOSER.FILETYPES",           "Fil&type:"    },
    { "FILECHOOSER.FILES",               "&Filer:"    },
    { "FILECHOOSER.UP",                  "Opp ett niv\u00e5"    },
    { "FILECHOOSER.HOME",                "Startside"    },
    { "FILECHOOSER.LIST",                "Liste"    },
    { "FILECHOOSER.DETAILS",             "Detaljer"    },
    { "FILECHOOSER.FOLDER",              "Opprett ny mappe"    },
    { "FILECHOOSER.NAME",                "Navn"    },
    { "FILECHOOSER.SIZE",                "St\u00f8rrelse"    },
    { "FILECHOOSER.TYPE",                "Type"    },
    { "FILECHOOSER.DATE",                "Endret"    },
    { "FILECHOOSER.ATTR",                "Attributt"    },
    { "FILECHOOSER.FILENAME",            "Fil&navn:"    },
    { "FILECHOOSER.PREVIEW",             "Forh\u00e5ndsvisning"    },
    { "FILECHOOSER.HIDDEN",              "H"},
    { "FILECHOOSER.READONLY",            "R"},
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"},
    { "FILECHOOSER.PREVIEW_LABEL",       "Forh\u00e5ndsvisning:"},

    // Option pane strings

    { "OPTIONPANE.YES",                  "&Ja"},
    { "OPTIONPANE.NO",                   "&Nei"},
    { "COMMON.OK",                       "OK"},
    { "COMMON.CANCEL",                   "Avbryt"},
    { "COMMON.HELP",                     "&Hjelp"},
  };
}
