package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * File chooser filter for TrueType and OpenType font files (.ttf, .otf) and folders.
 */
public class TTFontFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    String extension = Utils.getExtension(f);
    return extension != null && (extension.equals("ttf") || extension.equals("otf"));
  }

  public String getDescription()
  {
    return MessagesBundle.getMessage("Filter_truetype_fonts");
  }

  public static class Utils
  {
    /**
     * The lower-case extension of the file name, or null when it has none.
     */
    public static String getExtension(File f)
    {
      String s = f.getName();
      int i = s.lastIndexOf('.');
      if (i > 0 && i < s.length() - 1)
        return s.substring(i + 1).toLowerCase();
      return null;
    }
  }
}
