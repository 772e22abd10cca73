/*
 * Listens for selection changes on the file chooser and, for a regular .ttf or .otf file, loads it
 * as an 18-point font. paintComponent draws two sample lines with that font, or nothing when no
 * font is loaded.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory that draws a sample text in the selected font file.
 */
public class TTFontFilePreview extends JComponent implements PropertyChangeListener
{
  private Font font = null;

  public TTFontFilePreview(JFileChooser fc)
  {
    setPreferredSize(new Dimension(160, 100));
    fc.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
      return;
    // Reset first, so any other selection clears the preview.
    font = null;
    File file = (File) e.getNewValue();
    if (file != null && new TTFontFileFilter().accept(file) && file.isFile())
    {
      try
      {
        // Any read or format error ends in the catch, so an unreadable file shows a blank preview
        // instead of an error.
        font = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(18f);
      }
      catch (Exception ex)
      {
        font = null;
      }
    }
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if (font == null)
      return;
    g.setFont(font);
    // The baselines at y 40 and 70 keep both lines inside the 100-pixel preferred height.
    g.drawString("AaBbCc", 10, 40);
    g.drawString("123", 10, 70);
  }
}
