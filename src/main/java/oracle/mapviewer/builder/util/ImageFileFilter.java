/*
 * Accepts folders and files whose extension is gif, png, jpg or jpeg; isImage is also used by the
 * image preview and file view in this package.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * File chooser filter for image files (gif, png, jpg, jpeg) and folders.
 */
public class ImageFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    return isImage(f);
  }

  public String getDescription()
  {
    return MessagesBundle.getMessage("Filter_images");
  }

  static boolean isImage(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    // The extension comes back already in lower case, so "PHOTO.JPG" matches; a name without an
    // extension gives null and is rejected.
    return extension != null && (extension.equals("gif") || extension.equals("png") ||
      extension.equals("jpg") || extension.equals("jpeg"));
  }
}
