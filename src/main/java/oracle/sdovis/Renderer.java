package oracle.sdovis;

import java.awt.Graphics2D;

/**
 * Draws the features and the labels of a theme.
 */
public interface Renderer
{
  public void render(Graphics2D g, Theme theme, VisContext ctx);

  public void label(Graphics2D g, Theme theme, VisContext ctx);
}
