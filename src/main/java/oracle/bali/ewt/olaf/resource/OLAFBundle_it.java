/*
 * Holds the label strings for window-menu, file-chooser and option-pane controls as a
 * ListResourceBundle keyed by dotted names. ResourceBundle.getBundle loads it for a locale whose
 * candidate class name ends in _it. getContents hands the static table to the base class, which
 * maps each key to its string. A key missing here is resolved through the parent bundle, and
 * lookup throws MissingResourceException only if no bundle in the chain has it.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * The name carries meaning: getBundle finds the class by appending the locale suffix to the base
 * name, so renaming or moving it hides these strings.
 */
public class OLAFBundle_it extends ListResourceBundle
{
  /**
   * Called by the ResourceBundle machinery rather than by application code, and it returns the
   * static field itself.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "Ingra&ndisci"          },
    { "SYSTEMMENU.MINIMIZE",             "Riduci a ico&na"       },
    { "SYSTEMMENU.RESIZE",               "Ri&dimensiona"         },
    { "SYSTEMMENU.RESTORE",              "&Ripristina"           },
    { "SYSTEMMENU.MOVE",                 "&Sposta"               },
    { "SYSTEMMENU.CLOSE",                "&Chiudi"               },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&Apri"                     },
    { "FILECHOOSER.SAVE",                "&Salva"                        },
    { "FILECHOOSER.LOOKIN",              "&Posizione:"                        },
    { "FILECHOOSER.FILETYPES",           "Tipo &file:"                   },
    { "FILECHOOSER.FILES",               "&File:"                        },
    { "FILECHOOSER.UP",                  "Cartella superiore"                },
    { "FILECHOOSER.HOME",                "Home"                     },
    { "FILECHOOSER.LIST",                "Elenco"                            },
    { "FILECHOOSER.DETAILS",             "Dettagli"                        },
    { "FILECHOOSER.FOLDER",              "Crea nuova cartella"           },
    { "FILECHOOSER.NAME",                "Nome"                             },
    { "FILECHOOSER.SIZE",                "Dimensione"                             },
    { "FILECHOOSER.TYPE",                "Tipo"                             },
    { "FILECHOOSER.DATE",                "Modificato"                       },
    { "FILECHOOSER.ATTR",                "Attributo"                      },
    { "FILECHOOSER.FILENAME",            "&Nome file:"                        },
    { "FILECHOOSER.PREVIEW",             "Anteprima"                         },
    { "FILECHOOSER.HIDDEN",              "H"                              },
    { "FILECHOOSER.READONLY",            "R"                              },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                             },
    { "FILECHOOSER.PREVIEW_LABEL",       "Anteprima:"                             },

    // Option pane strings

    { "OPTIONPANE.YES",                  "&S\u00ec"                                },
    { "OPTIONPANE.NO",                   "&No"                                 },
    { "COMMON.OK",                       "OK"                                  },
    { "COMMON.CANCEL",                   "Annulla"                             },
    { "COMMON.HELP",                     "&?"                                 },
  };
}
