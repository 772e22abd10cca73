/*
 * Supplies a Swing file chooser with an icon and a type description for files whose extension is
 * ttf or otf. For every other file, and for the name, description and traversability of all files,
 * it returns null so the chooser falls back to its own view.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import oracle.mapviewer.builder.resource.icon.Icons;

public class TTFontFileView extends FileView
{

  ImageIcon ttfIcon = Icons.getIcon("font.png");
  ImageIcon otfIcon = Icons.getIcon("font.png");

  public String getName(File f)
  {
    return null;
  }

  public String getDescription(File f)
  {
    return null;
  }

  public Boolean isTraversable(File f)
  {
    return null;
  }

  public String getTypeDescription(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    // Null for files other than ttf or otf lets the chooser use its default description.
    String type = null;
    if (extension != null && (extension.equals("ttf") || extension.equals("otf")))
    {
      type = "Truetype Font";
    }
    return type;

  }

  /**
   * Picks an icon by exact match of the extension returned by getExtension: "ttf" and "otf" each
   * get their loaded icon, while any other extension, or none, gets null.
   */
  public Icon getIcon(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    Icon icon = null;
    if (extension != null)
    {
      if (extension.equals("ttf"))
        icon = ttfIcon;
      else if (extension.equals("otf"))
        icon = otfIcon;
    }
    return icon;

  }
}
