/* Stand-in for the Swing toolkit's oracle.bali.ewt.painter.IconPainter: paints the icon that a subclass picks for the context. */
package oracle.bali.ewt.painter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public abstract class IconPainter extends AbstractPainter
{
  protected abstract Icon getIconData(PaintContext context);

  public Dimension getMinimumSize(PaintContext context)
  {
    Icon icon = getIconData(context);
    return (icon == null) ? new Dimension() : new Dimension(icon.getIconWidth(), icon.getIconHeight());
  }

  public Dimension getSize(PaintContext context, int width, int height)
  {
    Dimension d = getMinimumSize(context);
    return new Dimension(Math.min(d.width, width), Math.min(d.height, height));
  }

  /**
   * Paints the icon centered in the area.
   */
  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Icon icon = getIconData(context);
    if (icon == null)
      return;
    Object observer = context.getImageObserver();
    icon.paintIcon((observer instanceof Component) ? (Component)observer : null, g,
                   x + (width - icon.getIconWidth()) / 2, y + (height - icon.getIconHeight()) / 2);
  }

  public int getRepaintFlags(PaintContext context)
  {
    return 0;
  }
}
