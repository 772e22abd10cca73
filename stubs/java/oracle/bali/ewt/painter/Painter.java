/* Stand-in for the Swing toolkit's oracle.bali.ewt.painter.Painter: paints one item (such as a grid cell) from a PaintContext. */
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Painter
{
  public Dimension getSize(PaintContext context, int width, int height);

  public Dimension getMinimumSize(PaintContext context);

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height);

  public int getRepaintFlags(PaintContext context);
}
