/*
 * Gives the ListResourceBundle table for the locale suffix nl. The table pairs dotted keys with
 * display strings for window-menu commands, file-chooser labels and columns, and option-pane
 * buttons. getBundle instantiates the class and reads the pairs through getContents, and a key not
 * listed here is answered by the parent bundle.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * getBundle locates this class from the base name plus the locale suffix, so its name and package
 * must match that pattern.
 */
public class OLAFBundle_nl extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "Ma&ximaliseren"       },
    { "SYSTEMMENU.MINIMIZE",             "Mi&nimaliseren"       },
    { "SYSTEMMENU.RESIZE",               "&Grootte"          },
    { "SYSTEMMENU.RESTORE",              "&Herstellen"          },
    { "SYSTEMMENU.MOVE",                 "&Verplaatsen"          },
    { "SYSTEMMENU.CLOSE",                "&Sluiten"         },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&Openen"                    },
    { "FILECHOOSER.SAVE",                "Op&slaan"                     },
    { "FILECHOOSER.LOOKIN",              "&Locatie:"                    },
    { "FILECHOOSER.FILETYPES",           "Bestands&type:"               },
    { "FILECHOOSER.FILES",               "&Bestanden:"                  },
    { "FILECHOOSER.UP",                  "E\u00e9n niveau omhoog"              },
    { "FILECHOOSER.HOME",                "Beginpagina"               },
    { "FILECHOOSER.LIST",                "Lijst"                  },
    { "FILECHOOSER.DETAILS",             "Details"                   },
    { "FILECHOOSER.FOLDER",              "Nieuwe map aanmaken"       },
    { "FILECHOOSER.NAME",                "Naam"                   },
    { "FILECHOOSER.SIZE",                "Grootte"                   },
    { "FILECHOOSER.TYPE",                "Type"                   },
    { "FILECHOOSER.DATE",                "Gewijzigd"                     },
    { "FILECHOOSER.ATTR",                "Attribuut"                    },
    { "FILECHOOSER.FILENAME",            "Bestands&naam:"                 },
    { "FILECHOOSER.PREVIEW",             "Voorbeeld"             },
    { "FILECHOOSER.HIDDEN",              "H"                         },
    { "FILECHOOSER.READONLY",            "R"                         },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                        },
    { "FILECHOOSER.PREVIEW_LABEL",       "Voorbeeld:"                  },

    // Option pane strings

    { "OPTIONPANE.YES",                  "&Ja"               },
    { "OPTIONPANE.NO",                   "&Nee"               },
    { "COMMON.OK",                       "OK"                  },
    { "COMMON.CANCEL",                   "Annuleren"                  },
    { "COMMON.HELP",                     "&Help"                 },
  };
}
