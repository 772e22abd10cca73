package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileView;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * File chooser view that names the type of image files and leaves everything else to the default
 * view.
 */
public class ImageFileView extends FileView
{
  public String getTypeDescription(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    if (extension != null && ImageFileFilter.isImage(f))
      return MessagesBundle.getFormattedMessage("format_Image_type", extension.toUpperCase());
    return null;
  }
}
