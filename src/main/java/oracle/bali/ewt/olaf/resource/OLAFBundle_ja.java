package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Japanese locale specific resources
 */
public class OLAFBundle_ja extends ListResourceBundle
{
  /**
   * Called by the ResourceBundle machinery, and it returns the static field rather than a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The last row has no trailing comma, which Java treats the same as the trailing comma in the
   * other files, so adding a row after it means adding a comma first. FILECHOOSER.PREVIEW_LABEL is
   * the PREVIEW value plus a colon. COMMON.OK and COMMON.CANCEL carry no ampersand.
   */
  static final Object[][] contents =
  {
    { "SYSTEMMENU.MAXIMIZE",             "\u6700\u5927\u5316(&X)"         },
    { "SYSTEMMENU.MINIMIZE",             "\u6700\u5c0f\u5316(&N)"         },
    { "SYSTEMMENU.RESIZE",               "\u30b5\u30a4\u30ba\u5909\u66f4(&S)"           },
    { "SYSTEMMENU.RESTORE",              "\u5143\u306e\u30b5\u30a4\u30ba\u306b\u623b\u3059(&R)"         },
    { "SYSTEMMENU.MOVE",                 "\u79fb\u52d5(&M)"              },
    { "SYSTEMMENU.CLOSE",                "\u9589\u3058\u308b(&C)"        },

    // File chooser dialog strings

    { "FILECHOOSER.OPEN",                "\u958b\u304f(&O)"                     },
    { "FILECHOOSER.SAVE",                "\u4fdd\u5b58(&S)"                        },
    { "FILECHOOSER.LOOKIN",              "\u4f4d\u7f6e(&L):"             },
    { "FILECHOOSER.FILETYPES",           "\u30d5\u30a1\u30a4\u30eb\u30fb\u30bf\u30a4\u30d7(&T):"        },
    { "FILECHOOSER.FILES",               "\u30d5\u30a1\u30a4\u30eb(&F):"               },
    { "FILECHOOSER.UP",                  "1\u30ec\u30d9\u30eb\u4e0a\u3078"        },
    { "FILECHOOSER.HOME",                "\u30db\u30fc\u30e0"                },
    { "FILECHOOSER.LIST",                "\u30ea\u30b9\u30c8"                     },
    { "FILECHOOSER.DETAILS",             "\u8a73\u7d30"                    },
    { "FILECHOOSER.FOLDER",              "\u65b0\u898f\u30d5\u30a9\u30eb\u30c0\u306e\u4f5c\u6210"     },
    { "FILECHOOSER.NAME",                "\u540d\u524d"                     },
    { "FILECHOOSER.SIZE",                "\u30b5\u30a4\u30ba"                     },
    { "FILECHOOSER.TYPE",                "\u30bf\u30a4\u30d7"                     },
    { "FILECHOOSER.DATE",                "\u5909\u66f4"                     },
    { "FILECHOOSER.ATTR",                "\u5c5e\u6027"                    },
    { "FILECHOOSER.FILENAME",            "\u30d5\u30a1\u30a4\u30eb\u540d(&N):"                },
    { "FILECHOOSER.PREVIEW",             "\u30d7\u30ec\u30d3\u30e5\u30fc"                 },
    { "FILECHOOSER.HIDDEN",              "H"                      },
    { "FILECHOOSER.READONLY",            "R"                      },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                     },
    { "FILECHOOSER.PREVIEW_LABEL",       "\u30d7\u30ec\u30d3\u30e5\u30fc:"                     },

    // Option pane strings

    { "OPTIONPANE.YES",                  "\u306f\u3044(&Y)"          },
    { "OPTIONPANE.NO",                   "\u3044\u3044\u3048(&N)"          },
    { "COMMON.OK",                       "OK"             },
    { "COMMON.CANCEL",                   "\u53d6\u6d88"       },
    { "COMMON.HELP",                     "\u30d8\u30eb\u30d7(&H)"           }
    
  };
}
