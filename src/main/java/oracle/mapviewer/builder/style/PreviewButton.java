/*
 * Shows a Style as the button's only content. A StyleIcon 9 pixels smaller than the button in each
 * direction replaces any text, and it is rebuilt on every resize and on each setStyle call.
 */
package oracle.mapviewer.builder.style;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;

import oracle.sdovis.style.Style;

public class PreviewButton extends JButton
{
 private Style style = null;
 StyleIcon icon = null;
 /**
  * Pixels subtracted from the width and the height when sizing the icon.
  */
 int gap = 9;

  public PreviewButton() 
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
 
  private void redoIcon()
  {
    // Does nothing while no style is set. Otherwise, e.g., a 176 by 78 button gets a 167 by 69
    // icon.
    if (style == null) return;
 
    int w,h;
    w = getWidth();
    h = getHeight();
    icon = new StyleIcon(w-gap,h-gap);
    icon.setStyle(style);
    setText(null);
    setIcon(icon);
    repaint();
  }

  public void setStyle(Style sty)
  {
    style = sty;
    redoIcon();
  }

}
