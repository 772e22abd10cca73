/*
 * Supplies the zh_CN locale's user-interface strings as a ListResourceBundle whose static table
 * pairs keys, grouped by prefix for the file chooser, window system menu, option pane and common
 * buttons, with translated labels. ResourceBundle.getBundle finds this class by its locale suffix,
 * and a key missing here is looked up in the parent bundle chain.
 */
package oracle.bali.ewt.olaf.resource;

import java.util.ListResourceBundle;

public class OLAFBundle_zh_CN extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle creates the bundle reflectively, so this public no-argument
   * constructor must stay.
   */
  public OLAFBundle_zh_CN()
  {
    super();
  }


  /**
   * Hands back the shared static table rather than a copy; ListResourceBundle reads it once to
   * build its key lookup and throws NullPointerException if any key or value is null.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    //FileChooser
    { "FILECHOOSER.LOOKIN", "\u4F4D\u7F6E(&L):" },
    { "FILECHOOSER.FILES", "\u6587\u4EF6(&F):" },
    { "FILECHOOSER.FILETYPES", "\u6587\u4EF6\u7C7B\u578B(&T):" },
    { "FILECHOOSER.OPEN", "\u6253\u5F00(&O)" },
    { "FILECHOOSER.SAVE", "\u4FDD\u5B58(&S)" },

    { "FILECHOOSER.NAME", "\u540D\u79F0" },
    { "FILECHOOSER.SIZE", "\u5927\u5C0F" },
    { "FILECHOOSER.TYPE", "\u7C7B\u578B" },

    { "FILECHOOSER.READONLY", "R" },
    { "FILECHOOSER.HIDDEN", "H" },
    { "FILECHOOSER.READONLY_AND_HIDDEN", "RH" },

    { "FILECHOOSER.ATTR", "\u5C5E\u6027" },
    { "FILECHOOSER.DATE", "\u4FEE\u6539\u65E5\u671F" },

    { "FILECHOOSER.LIST", "\u5217\u8868" },
    { "FILECHOOSER.DETAILS", "\u8BE6\u7EC6\u8D44\u6599" },
    { "FILECHOOSER.PREVIEW", "\u9884\u89C8" },
    { "FILECHOOSER.UP", "\u5411\u4E0A\u4E00\u7EA7" },
    { "FILECHOOSER.HOME", "\u4E3B\u76EE\u5F55" },
    { "FILECHOOSER.FOLDER", "\u521B\u5EFA\u65B0\u6587\u4EF6\u5939" },

    { "FILECHOOSER.FILENAME", "\u6587\u4EF6\u540D(&N):" },
    { "FILECHOOSER.PREVIEW_LABEL", "\u9884\u89C8:" },

    //Window system menu
    { "SYSTEMMENU.MINIMIZE", "\u6700\u5C0F\u5316(&N)" },
    { "SYSTEMMENU.RESTORE", "\u6062\u590D(&R)" },
    { "SYSTEMMENU.MAXIMIZE", "\u6700\u5927\u5316(&X)" },
    { "SYSTEMMENU.CLOSE", "\u5173\u95ED(&C)" },
    { "SYSTEMMENU.RESIZE", "\u5927\u5C0F(&S)" },
    { "SYSTEMMENU.MOVE", "\u79FB\u52A8(&M)" },

    //Option pane
    { "OPTIONPANE.YES", "\u662F(&Y)" },
    { "OPTIONPANE.NO", "\u5426(&N)" },

    //Common
    { "COMMON.HELP", "\u5E2E\u52A9(&H)" },
    { "COMMON.OK", "\u786E\u5B9A" },
    { "COMMON.CANCEL", "\u53D6\u6D88" },
  };

}
