/*
 * Paints a colour swatch of fixed size for Swing components. The colour can be swapped with
 * setColor, and the next paint uses it.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon painting a swatch of one colour with a dark outline; a null colour paints an empty,
 * crossed-out swatch.
 */
public class ColorIcon implements Icon
{
  private int width;
  private int height;
  private Color color;

  public ColorIcon(int width, int height, Color color)
  {
    this.width = width;
    this.height = height;
    this.color = color;
  }

  public Color getColor() { return color; }

  public void setColor(Color c) { color = c; }

  public int getIconWidth() { return width; }

  public int getIconHeight() { return height; }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // The caller's colour is saved and then restored at the end, so painting leaves the Graphics
    // colour as it found it.
    Color old = g.getColor();
    if (color != null)
    {
      g.setColor(color);
      g.fillRect(x, y, width, height);
    }
    g.setColor(Color.darkGray);
    // One is taken off each side because drawRect covers width+1 by height+1 pixels; a 16x16 icon
    // outlines x..x+15.
    g.drawRect(x, y, width - 1, height - 1);
    // The diagonal runs from bottom-left to top-right.
    if (color == null)
      g.drawLine(x, y + height - 1, x + width - 1, y);
    g.setColor(old);
  }
}
