/*
 * Paints an AdvancedStyle sample over a chosen background color, on a panel with a null layout and
 * no child components.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import oracle.sdovis.stylex.AdvancedStyle;

public class AdvancedStylePreviewPanel extends JPanel
{
  private AdvancedStyle style = null;
  private Color backColor = Color.white;

  public AdvancedStylePreviewPanel() 
  {
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    this.setLayout(null);
    this.setSize(new Dimension(272, 312));
  }

  public Color getBackgroundColor(){ return backColor;}

  /**
   * Null falls back to white, so paintComponent always has a color to fill with.
   */
  public void setBackgroundColor(Color c)
  {
    if (c==null)
      backColor = Color.white;
    else
      backColor = c;
  }

  protected void paintComponent(Graphics g) 
  {
    // The background is set before super.paintComponent so the opaque fill uses backColor; without
    // a style only that fill is drawn.
    super.setBackground(backColor);
    super.paintComponent(g);

    if (style == null)return;
 
    int w,h;
    w = getWidth();
    h = getHeight();
    Rectangle2D.Double rect = new Rectangle2D.Double();
    // The style is drawn from the top-left corner into 85% of the width and 90% of the height,
    // e.g. 350 by 350 gives 297.5 by 315. Exceptions from apply are caught and dropped, leaving
    // just the background.
    rect.setRect(0, 0, (double)w*0.85, (double)h*0.90);
  
    try
    { 
      style.apply(null, (Graphics2D)g, rect, style.convertToPixelSize(null));
    }
    catch (Exception e){} 
  }

  public void setStyle(AdvancedStyle sty) { style = sty;  }
  
}
