/*
 * Draws a close icon inside a button border on a tab, and removes that tab when the icon is
 * clicked. paintIcon records where the icon was last drawn. The mouse listener that the
 * constructor registers on the tabbed pane compares each click with those bounds, and a matching
 * click removes the tab's component and unregisters the listener.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class TabbedItemIcon extends MouseAdapter implements Icon
{
  private static final int INSET = 2;
  /**
   * Shared by every instance and used only to supply a border and a component for painting; it is
   * not added to any container.
   */
  private static final JButton _closeButton = new JButton();

  private Icon _closeIcon =
    UIManager.getIcon("InternalFrame.closeIcon");
  private JTabbedPane _parentTabbedPane;
  private JComponent _tabbedComponent;
  private Rectangle _bounds = new Rectangle();

  public TabbedItemIcon(JTabbedPane parentTabbedPane,
                        JComponent tabbedComponent)
  {
    _parentTabbedPane = parentTabbedPane;
    _tabbedComponent  = tabbedComponent;
    parentTabbedPane.addMouseListener(this);
  }

  public int getIconHeight()
  {
    return _closeIcon.getIconHeight();
  }

  public int getIconWidth()
  {
      return _closeIcon.getIconWidth();
  }

  public void mouseClicked(MouseEvent ev)
  {
      System.out.println("Mouse clicked in TabbedItemCount");
      // Before the first paint the bounds are empty, so no click matches.
      if (_bounds.contains(ev.getX(), ev.getY()))
      {
          _parentTabbedPane.remove(_tabbedComponent);
          _parentTabbedPane.removeMouseListener(this);
      }
  }

  public void paintIcon(Component component,
                        Graphics g,
                        int x,
                        int y)
  {
    // Example: a 16-pixel-square icon painted at (100, 5) gives bounds x 100, y 7, width 16 and
    // height 14, which is the area a later click must hit.
    _bounds.width = getIconWidth();
    _bounds.height= getIconHeight() - INSET;
    _bounds.x = x;
    _bounds.y = y + INSET;

    _closeButton.getBorder().paintBorder(_closeButton,g,
                                         _bounds.x,_bounds.y,
                                         _bounds.width,_bounds.height);
    // Paint the close icon inside the button border, shifted one pixel left
    g.translate(x-1,_bounds.y);
    _closeIcon.paintIcon(_closeButton,g,0,0);
    // Restores the origin so the caller's later painting with this Graphics is not shifted.
    g.translate(-(x-1),-_bounds.y);
  }
}
