package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Public, with an implicit public constructor, because ResourceBundle.Control has to instantiate
 * the class reflectively.
 */
public class OLAFBundle_iw extends ListResourceBundle
{
  /**
   * Exposes the static table to ListResourceBundle, which walks the rows to fill its key map and
   * throws NullPointerException for a null key or value.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "&\u05d4\u05d2\u05d3\u05dc"               },
    { "SYSTEMMENU.MINIMIZE",             "&\u05de\u05d6\u05e2\u05e8"               },
    { "SYSTEMMENU.RESIZE",               "&\u05d2\u05d5\u05d3\u05dc"               },
    { "SYSTEMMENU.RESTORE",              "&\u05e9\u05d7\u05d6\u05e8"               },
    { "SYSTEMMENU.MOVE",                 "&\u05d4\u05e2\u05d1\u05e8"               },
    { "SYSTEMMENU.CLOSE",                "&\u05e1\u05d2\u05d5\u05e8"               },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "&\u05e4\u05ea\u05d9\u05d7\u05d4"                          },
    { "FILECHOOSER.SAVE",                "&\u05e9\u05de\u05d5\u05e8"                            },
    { "FILECHOOSER.LOOKIN",              "&\u05de\u05d9\u05e7\u05d5\u05dd:"                       },
    { "FILECHOOSER.FILETYPES",           "\u05e1\u05d5\u05d2 &\u05e7\u05d5\u05d1\u05e5:"              },
    { "FILECHOOSER.FILES",               "&\u05e7\u05d1\u05e6\u05d9\u05dd:"                       },
    { "FILECHOOSER.UP",                  "\u05e2\u05dc\u05d9\u05d9\u05d4 \u05d1\u05e8\u05de\u05d4 \u05d0\u05d7\u05ea"              },
    { "FILECHOOSER.HOME",                "\u05d3\u05e3 \u05d4\u05d1\u05d9\u05ea"                         },
    { "FILECHOOSER.LIST",                "\u05e8\u05e9\u05d9\u05de\u05d4"                                },
    { "FILECHOOSER.DETAILS",             "\u05e4\u05e8\u05d8\u05d9\u05dd"                             },
    { "FILECHOOSER.FOLDER",              "\u05e6\u05d5\u05e8 \u05ea\u05d9\u05e7\u05d9\u05d9\u05d4 \u05d7\u05d3\u05e9\u05d4"            },
    { "FILECHOOSER.NAME",                "\u05e9\u05dd"                                 },
    { "FILECHOOSER.SIZE",                "\u05d2\u05d5\u05d3\u05dc"                                 },
    { "FILECHOOSER.TYPE",                "\u05e1\u05d5\u05d2"                                 },
    { "FILECHOOSER.DATE",                "\u05de\u05e2\u05d5\u05d3\u05db\u05df"                           },
    { "FILECHOOSER.ATTR",                "\u05ea\u05db\u05d5\u05e0\u05d4"                          },
    { "FILECHOOSER.FILENAME",            "&\u05e9\u05dd \u05d4\u05e7\u05d5\u05d1\u05e5:"                        },
    { "FILECHOOSER.PREVIEW",             "\u05ea\u05e6\u05d5\u05d2\u05d4 \u05de\u05e7\u05d3\u05d9\u05de\u05d4"                             },
    { "FILECHOOSER.HIDDEN",              "h"                                  },
    { "FILECHOOSER.READONLY",            "R"                                  },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                                 },
    { "FILECHOOSER.PREVIEW_LABEL",       "\u05ea\u05e6\u05d5\u05d2\u05d4 \u05de\u05e7\u05d3\u05d9\u05de\u05d4:"                     },

    // Option pane strings

    { "OPTIONPANE.YES",                  "&\u05db\u05df"                                },
    { "OPTIONPANE.NO",                   "&\u05dc\u05d0"                                 },
    { "COMMON.OK",                       "\u05d0\u05d9\u05e9\u05d5\u05e8"                              },
    { "COMMON.CANCEL",                   "\u05d1\u05d9\u05d8\u05d5\u05dc"                          },
    { "COMMON.HELP",                     "&\u05e2\u05d6\u05e8\u05d4"                                },
  };
}
