package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import oracle.sdovis.style.Style;

/**
 * Icon drawing a style sample with the engine's own renderer on a background colour.
 */
public class StyleIcon implements Icon
{
  private int width;
  private int height;
  private Style style = null;
  private Color backColor = Color.white;

  public StyleIcon(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public void setStyle(Style s) { style = s; }

  public void setBackgroundColor(Color c) { backColor = c; }

  public int getIconWidth() { return width; }

  public int getIconHeight() { return height; }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (width <= 0 || height <= 0) return;
    Graphics2D g2 = (Graphics2D) g.create();
    try
    {
      if (backColor != null)
      {
        g2.setColor(backColor);
        g2.fillRect(x, y, width, height);
      }
      if (style == null) return;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
      g2.clipRect(x, y, width, height);
      // A quarter of the smaller side is left as margin so strokes and halos stay inside.
      double m = Math.min(width, height) / 4.0;
      Rectangle2D.Double rect = new Rectangle2D.Double(x + m, y + m,
                                                       width - 2 * m, height - 2 * m);
      style.apply(null, g2, rect, style.convertToPixelSize(null));
    }
    catch (Exception e)
    {
      // a style that cannot be drawn as a sample leaves only the background
    }
    finally
    {
      g2.dispose();
    }
  }
}
