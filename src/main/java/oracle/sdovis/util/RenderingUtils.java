package oracle.sdovis.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import oracle.sdovis.VisContext;

/**
 * Drawing helpers for the renderers.
 */
public class RenderingUtils {
  /**
   * Draws the outline of a shape with the current stroke and paint, skipping shapes wholly
   * outside the drawing area (with room for the stroke width).
   */
  public static void smartDraw(Shape shape, Graphics2D g, VisContext ctx) {
    if (shape == null)
      return;
    Rectangle clip = g.getClipBounds();
    if (clip != null) {
      Shape outline = g.getStroke().createStrokedShape(shape.getBounds2D());
      if (!outline.getBounds2D().intersects(clip))
        return;
    }
    g.draw(shape);
  }
}
