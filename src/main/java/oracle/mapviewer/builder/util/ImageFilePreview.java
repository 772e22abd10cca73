/*
 * Registers with the file chooser and, on each change of selection, loads a regular image file as
 * an ImageIcon, shrinking it to 90 pixels wide when wider. paintComponent then centres the
 * thumbnail, or draws nothing.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory that shows a thumbnail of the selected image file.
 */
public class ImageFilePreview extends JComponent implements PropertyChangeListener
{
  private ImageIcon thumbnail = null;

  public ImageFilePreview(JFileChooser fc)
  {
    setPreferredSize(new Dimension(100, 100));
    fc.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
      return;
    // Reset first, so a cleared selection or a file that is not an image leaves the area blank.
    thumbnail = null;
    File file = (File) e.getNewValue();
    if (file != null && file.isFile() && ImageFileFilter.isImage(file))
    {
      ImageIcon icon = new ImageIcon(file.getPath());
      if (icon.getIconWidth() > 90)
        icon = new ImageIcon(icon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
      thumbnail = icon;
    }
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if (thumbnail == null)
      return;
    // Clamped at 0 so an image taller or wider than the component starts at its edge rather than
    // outside it.
    int x = Math.max(0, getWidth() / 2 - thumbnail.getIconWidth() / 2);
    int y = Math.max(0, getHeight() / 2 - thumbnail.getIconHeight() / 2);
    thumbnail.paintIcon(this, g, x, y);
  }
}
