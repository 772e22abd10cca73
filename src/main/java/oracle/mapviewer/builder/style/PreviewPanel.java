/*
 * Paints a Style sample as a StyleIcon inside an etched border. The icon is resized with the panel
 * and drawn over a chosen background color.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.sdovis.style.Style;

public class PreviewPanel extends JPanel
{
  StyleIcon icon = null;
  private Style style = null;
  int gap = 10;
  Color backColor = Color.white;
  public PreviewPanel() 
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
    this.setSize(new Dimension(176, 78));
    this.setBorder(BorderFactory.createEtchedBorder
                     (EtchedBorder.RAISED));
    this.addComponentListener(new ComponentAdapter()
                              {
                                public void componentResized(ComponentEvent e)
                                {
                                  this_componentResized(e);
                                }
                              } );
  }

  private void this_componentResized(ComponentEvent e)
  {
    redoIcon();
  }
 
  /**
   * Builds a new icon gap pixels smaller than the panel and applies the current background before
   * the style; with no style it keeps the previous icon. E.g. a 176 by 78 panel gives a 166 by 68
   * icon.
   */
  private void redoIcon()
  {
    if (style == null) return;
 
    int w,h;   
    w = getWidth();
    h = getHeight();

    icon = new StyleIcon(w-gap,h-gap); 
    icon.setBackgroundColor(backColor); 
    icon.setStyle(style);  
    repaint();
  }

  public void setStyle(Style s) 
  { 
    style = s;
    redoIcon();
  }

  public void paintComponent(Graphics g) 
  { 
    super.paintComponent(g); 
    // The icon is drawn at gap/2, that is 5 pixels in, which centers it in the leftover margin.
    if (icon != null) icon.paintIcon(this, g, 0+gap/2,0+gap/2);
  }

  /**
   * Null falls back to white. An icon that is already built takes the new color directly, and
   * later icons get it in redoIcon.
   */
  public void setBackgroundColor(Color c) 
  {
    if (c == null) backColor = Color.white;
    else backColor = c;

    if (icon !=null) icon.setBackgroundColor(backColor);
  }

  public Color getBackgroundColor() { return backColor; }

}
