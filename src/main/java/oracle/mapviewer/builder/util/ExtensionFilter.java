package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files ending in one of the given extensions (case
 * ignored). A null or empty list accepts every file.
 */
public class ExtensionFilter extends FileFilter
{
  private String[] extensions = null;

  public ExtensionFilter(String[] extensions)
  {
    this.extensions = extensions;
  }

  public boolean accept(File f)
  {
    if (f.isDirectory() || extensions == null || extensions.length == 0)
      return true;
    String name = f.getName().toLowerCase();
    for (int i = 0; i < extensions.length; i++)
    {
      if (name.endsWith("." + extensions[i].toLowerCase()))
        return true;
    }
    return false;
  }

  public String getDescription()
  {
    if (extensions == null || extensions.length == 0)
      return "*.*";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < extensions.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append("*.").append(extensions[i]);
    }
    return sb.toString();
  }
}
