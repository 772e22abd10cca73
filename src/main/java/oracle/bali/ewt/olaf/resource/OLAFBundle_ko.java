package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

/**
 * Must remain public in this package, because getBundle builds the class name from the base name
 * and locale suffix and instantiates it reflectively.
 */
public class OLAFBundle_ko extends ListResourceBundle
    {
      /**
       * Returns the static table directly; the base class, not this method, turns the rows into
       * the lookup map.
       */
      public Object[][] getContents()
      {
        return contents;
      }
    
      static final Object[][] contents =
      {
        { "SYSTEMMENU.MAXIMIZE",             "\ucd5c\ub300\ud654(&X)"         },
        { "SYSTEMMENU.MINIMIZE",             "\ucd5c\uc18c\ud654(&N)"         },
        { "SYSTEMMENU.RESIZE",               "\ud06c\uae30(&S)"           },
        { "SYSTEMMENU.RESTORE",              "\ubcf5\uc6d0(&R)"         },
        { "SYSTEMMENU.MOVE",                 "\uc774\ub3d9(&M)"              },
        { "SYSTEMMENU.CLOSE",                "\ub2eb\uae30(&C)"        },
    
        // File chooser dialog strings
    
        { "FILECHOOSER.OPEN",                "\uc5f4\uae30(&O)"                     },
        { "FILECHOOSER.SAVE",                "\uc800\uc7a5(&S)"                        },
        { "FILECHOOSER.LOOKIN",              "\uc704\uce58(&L):"                        },
        { "FILECHOOSER.FILETYPES",           "\ud30c\uc77c \ud615\uc2dd(&T):"                  },
        { "FILECHOOSER.FILES",               "\ud30c\uc77c(&F):"                        },
        { "FILECHOOSER.UP",                  "\ud55c \ub808\ubca8 \uc704\ub85c"                },
        { "FILECHOOSER.HOME",                "\ud648"                     },
        { "FILECHOOSER.LIST",                "\ubaa9\ub85d"                            },
        { "FILECHOOSER.DETAILS",             "\uc138\ubd80 \uc815\ubcf4"                        },
        { "FILECHOOSER.FOLDER",              "\uc0c8 \ud3f4\ub354 \uc0dd\uc131"           },
        { "FILECHOOSER.NAME",                "\uc774\ub984"                             },
        { "FILECHOOSER.SIZE",                "\ud06c\uae30"                             },
        { "FILECHOOSER.TYPE",                "\ud615\uc2dd"                             },
        { "FILECHOOSER.DATE",                "\uc218\uc815\ub428"                       },
        { "FILECHOOSER.ATTR",                "\uc18d\uc131"                      },
        { "FILECHOOSER.FILENAME",            "\ud30c\uc77c \uc774\ub984(&N):"                        },
        { "FILECHOOSER.PREVIEW",             "\ubbf8\ub9ac\ubcf4\uae30"                         },
        { "FILECHOOSER.HIDDEN",              "H"                              },
        { "FILECHOOSER.READONLY",            "R"                              },
        { "FILECHOOSER.READONLY_AND_HIDDEN", "RH"                             },
        { "FILECHOOSER.PREVIEW_LABEL",       "\ubbf8\ub9ac\ubcf4\uae30:"                             },
    
        // Option pane strings
    
        { "OPTIONPANE.YES",                  "\uc608(&Y)"                                },
        { "OPTIONPANE.NO",                   "\uc544\ub2c8\uc624(&N)"                                 },
        { "COMMON.OK",                       "\ud655\uc778"                             },
        { "COMMON.CANCEL",                   "\ucde8\uc18c"                             },
        { "COMMON.HELP",                     "\ub3c4\uc6c0\ub9d0(&H)"                                 },
      };
    }
