/*
 * Supplies one table of label strings through the ListResourceBundle contract, keyed by dotted
 * names grouped under SYSTEMMENU, FILECHOOSER, OPTIONPANE and COMMON. ResourceBundle.getBundle
 * picks this class when the requested locale yields the suffix hu and calls getContents to build
 * its key map. Lookups of keys absent here are answered from the parent bundle chain.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor, which here is the implicit one, because
 * getBundle instantiates the class by reflection from its name.
 */
public class OLAFBundle_hu extends ListResourceBundle
{
  /**
   * Returns the static table itself, not a copy. ListResourceBundle reads each row as a key in
   * column 0 and its value in column 1.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a two-element pair whose key must be a String and whose value must be non-null. If
   * the same key appears twice, the later row wins in the lookup map. An ampersand inside a value
   * is stored verbatim, since ListResourceBundle does not interpret it; its meaning rests with the
   * code that reads the string.
   */
  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "Ma&ximalizálás"        },
    { "SYSTEMMENU.MINIMIZE",             "Mi&nimalizálás"        },
    { "SYSTEMMENU.RESIZE",               "&Méretezés"            },
    { "SYSTEMMENU.RESTORE",              "&Visszaállítás"        },
    { "SYSTEMMENU.MOVE",                 "M&ozgatás"             },
    { "SYSTEMMENU.CLOSE",                "&Bezárás"              },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&Megnyitás"                     },
    { "FILECHOOSER.SAVE",                "Me&ntés"                        },
    { "FILECHOOSER.LOOKIN",              "&Hely:"                        },
    { "FILECHOOSER.FILETYPES",           "Fájl&típus:"                   },
    { "FILECHOOSER.FILES",               "&Fájlok:"                        },
    { "FILECHOOSER.UP",                  "Fel egy szintet"                },
    { "FILECHOOSER.HOME",                "Alapkönyvtár"                     },
    { "FILECHOOSER.LIST",                "Lista"                            },
    { "FILECHOOSER.DETAILS",             "Részletek"                        },
    { "FILECHOOSER.FOLDER",              "Új mappa létrehozása"           },
    { "FILECHOOSER.NAME",                "Név"                             },
    { "FILECHOOSER.SIZE",                "Méret"                             },
    { "FILECHOOSER.TYPE",                "Típus"                             },
    { "FILECHOOSER.DATE",                "Módosítva"                       },
    { "FILECHOOSER.ATTR",                "Attribútum"                      },
    { "FILECHOOSER.FILENAME",            "Fájl&név:"                        },
    { "FILECHOOSER.PREVIEW",             "Minta"                         },
    { "FILECHOOSER.HIDDEN",              "H"                              },
    { "FILECHOOSER.READONLY",            "R"                              },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                             },
    { "FILECHOOSER.PREVIEW_LABEL",       "Minta:"                             },

    // Option pane strings

    { "OPTIONPANE.YES",                  "&Igen"                                },
    { "OPTIONPANE.NO",                   "&Nem"                                 },
    { "COMMON.OK",                       "OK"                                   },
    { "COMMON.CANCEL",                   "Mégse"                                },
    { "COMMON.HELP",                     "&Súgó"                                 },
  };
}
