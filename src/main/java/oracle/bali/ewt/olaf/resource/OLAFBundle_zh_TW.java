/*
 * Supplies the zh_TW locale's user-interface strings in the same ListResourceBundle form as the
 * zh_CN bundle. It uses the same keys in the same order, so both locales resolve the same set of
 * keys without falling back to a parent bundle. Only the translated values differ, and the label
 * values end in a different colon character.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

public class OLAFBundle_zh_TW extends ListResourceBundle
{
  /**
   * Needed as a public no-argument constructor because ResourceBundle.getBundle instantiates the
   * class reflectively.
   */
  public OLAFBundle_zh_TW()
  {
    super();
  }


  /**
   * Returns the static array itself; ListResourceBundle turns it into a key lookup on first use,
   * so every entry must be a non-null key and value pair.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    //FileChooser
    { "FILECHOOSER.LOOKIN", "\u4F4D\u7F6E(&L)\uFF1A" },
    { "FILECHOOSER.FILES", "\u6A94\u6848(&F)\uFF1A" },
    { "FILECHOOSER.FILETYPES", "\u6A94\u6848\u985E\u578B(&T)\uFF1A" },
    { "FILECHOOSER.OPEN", "\u958B\u555F(&O)" },
    { "FILECHOOSER.SAVE", "\u5132\u5B58(&S)" },

    { "FILECHOOSER.NAME", "\u540D\u7A31" },
    { "FILECHOOSER.SIZE", "\u5927\u5C0F" },
    { "FILECHOOSER.TYPE", "\u985E\u578B" },

    { "FILECHOOSER.READONLY", "R" },
    { "FILECHOOSER.HIDDEN", "H" },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH" },

    { "FILECHOOSER.ATTR", "\u5C6C\u6027" },
    { "FILECHOOSER.DATE", "\u4FEE\u6539\u65E5\u671F" },

    { "FILECHOOSER.LIST", "\u6E05\u55AE" },
    { "FILECHOOSER.DETAILS", "\u8A73\u7D30\u8CC7\u8A0A" },
    { "FILECHOOSER.PREVIEW", "\u9810\u89BD" },
    { "FILECHOOSER.UP", "\u5411\u4E0A\u4E00\u5C64" },
    { "FILECHOOSER.HOME", "\u9996\u9801" },
    { "FILECHOOSER.FOLDER", "\u5EFA\u7ACB\u65B0\u8CC7\u6599\u593E" },

    { "FILECHOOSER.FILENAME", "\u6A94\u6848\u540D\u7A31(&N)\uFF1A" },
    { "FILECHOOSER.PREVIEW_LABEL", "\u9810\u89BD\uFF1A" },

    //Window system menu
    { "SYSTEMMENU.MINIMIZE", "\u6700\u5C0F\u5316(&N)" },
    { "SYSTEMMENU.RESTORE", "\u9084\u539F(&R)" },
    { "SYSTEMMENU.MAXIMIZE", "\u6700\u5927\u5316(&X)" },
    { "SYSTEMMENU.CLOSE", "\u95DC\u9589(&C)" },
    { "SYSTEMMENU.RESIZE", "\u8ABF\u6574\u5927\u5C0F(&S)" },
    { "SYSTEMMENU.MOVE", "\u79FB\u52D5(&M)" },

    //Option pane
    { "OPTIONPANE.YES", "\u662F(&Y)" },
    { "OPTIONPANE.NO", "\u5426(&N)" },

    //Common
    { "COMMON.HELP", "\u8AAA\u660E(&H)" },
    { "COMMON.OK", "\u78BA\u5B9A" },
    { "COMMON.CANCEL", "\u53D6\u6D88" },
  };

}
