/*
 * Extends the basic tabbed pane look with a close mark at the right end of each tab and a Close /
 * Close All context menu. calculateTabWidth reserves width for the mark, layoutLabel takes that
 * width from the label area, and paintTab draws the mark. All three use the getCloseBounds
 * rectangle that the mouse listener also hit-tests. Clicks and menu choices reach the pane through
 * fireClose, which acts only when the pane is a CustomTabbedPane. installListeners creates the
 * popup menu and the single mouse listener, and uninstallListeners removes the listener.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Tabbed pane look that draws a close mark on each tab. Clicking the mark, or choosing Close or
 * Close All from the tab's context menu, tells the pane's close listeners.
 */
public class CloseTabPaneUI extends BasicTabbedPaneUI
{
  /**
   * The mark is an 8 by 8 square with 6 pixels between it and the tab's right edge, so each tab
   * grows by 14 pixels while the mark is enabled.
   */
  private static final int CLOSE_SIZE = 8;
  private static final int CLOSE_GAP = 6;

  private boolean closeEnabled = true;
  /**
   * popupIndex and popupEvent remember the tab and click that opened the menu, because the menu
   * items' own events carry neither. They start as -1 and null.
   */
  private int popupIndex = -1;
  private MouseEvent popupEvent = null;
  private MouseAdapter closeMouseListener = null;

  public boolean isCloseEnabled()
  {
    return closeEnabled;
  }

  public void setCloseIcon(boolean b)
  {
    closeEnabled = b;
    // tabPane is null until the UI is installed. Once it is installed, the width change needs a
    // new layout and repaint to show.
    if (tabPane != null)
    {
      tabPane.revalidate();
      tabPane.repaint();
    }
  }

  /**
   * Scrolls the tab strip so that the tab at the index can be seen.
   */
  public void scrollToSelectedIndex(int index)
  {
    // rects holds the tab bounds from the last layout, so an index outside it is ignored.
    if (tabPane == null || rects == null || index < 0 || index >= rects.length)
      return;
    for (int i = 0; i < tabPane.getComponentCount(); i++)
    {
      Component c = tabPane.getComponent(i);
      // The first child viewport that has a view is scrolled to the tab's rectangle. If no
      // viewport is found, nothing scrolls.
      if (c instanceof JViewport && ((JViewport)c).getView() != null)
      {
        ((JComponent)((JViewport)c).getView()).scrollRectToVisible(new Rectangle(rects[index]));
        return;
      }
    }
  }

  protected void installListeners()
  {
    super.installListeners();
    // A new menu is made on each install and captured by the listeners below, so the menu and its
    // listeners belong to this one install.
    final JPopupMenu popup = new JPopupMenu();
    JMenuItem close = new JMenuItem(MessagesBundle.getMessage("Close_menuitem"));
    JMenuItem closeAll = new JMenuItem(MessagesBundle.getMessage("Closeall_menuitem"));
    popup.add(close);
    popup.add(closeAll);
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireClose(popupEvent, popupIndex, false);
      }
    });
    closeAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireClose(popupEvent, popupIndex, true);
      }
    });
    closeMouseListener = new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        // Releases outside every tab, where tabForCoordinate gives -1, are ignored.
        int index = tabForCoordinate(tabPane, e.getX(), e.getY());
        if (index < 0)
          return;
        // The button 3 test shows the menu on platforms where the popup trigger comes with the
        // press, since only the release is handled here. Other buttons close a tab only when the
        // mark is enabled and the release falls inside its rectangle.
        if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
        {
          popupIndex = index;
          popupEvent = e;
          popup.show(tabPane, e.getX(), e.getY());
        }
        else if (closeEnabled && getCloseBounds(getTabBounds(tabPane, index)).contains(e.getX(), e.getY()))
          fireClose(e, index, false);
      }
    };
    tabPane.addMouseListener(closeMouseListener);
  }

  protected void uninstallListeners()
  {
    // Removing the listener and dropping its reference detaches the menu created by this install
    // before the basic look's own listeners go.
    if (closeMouseListener != null)
    {
      tabPane.removeMouseListener(closeMouseListener);
      closeMouseListener = null;
    }
    super.uninstallListeners();
  }

  private void fireClose(MouseEvent e, int index, boolean all)
  {
    // Other tabbed panes have no close event, so clicks and menu choices do nothing on them.
    if (!(tabPane instanceof CustomTabbedPane))
      return;
    CustomTabbedPane pane = (CustomTabbedPane)tabPane;
    // The all flag is set only while the one event is fired and is cleared afterwards, so later
    // events close a single tab by default. Close All from tab 2's menu, for example, fires one
    // event with index 2 and the flag true.
    pane.setCloseAllItems(all);
    pane.fireCloseTabEvent(e, index);
    pane.setCloseAllItems(false);
  }

  private Rectangle getCloseBounds(Rectangle tab)
  {
    // The mark sits CLOSE_GAP pixels in from the tab's right edge and is centred vertically. For a
    // tab at x 100, y 0, 80 wide and 20 high, the mark is at x 166, y 6, 8 by 8.
    return new Rectangle(tab.x + tab.width - CLOSE_SIZE - CLOSE_GAP,
                         tab.y + (tab.height - CLOSE_SIZE) / 2, CLOSE_SIZE, CLOSE_SIZE);
  }

  protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
  {
    int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
    // A tab that the basic look sizes at 60 pixels becomes 74 wide, leaving room for the mark and
    // its gap.
    return closeEnabled ? width + CLOSE_SIZE + CLOSE_GAP : width;
  }

  protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
                          Rectangle iconRect, Rectangle textRect)
  {
    super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
    if (!closeEnabled)
      return;
    // The mark is drawn after the basic tab so the cross, two diagonals of the mark's square, lies
    // on top of it.
    Rectangle r = getCloseBounds(rects[tabIndex]);
    g.setColor(Color.darkGray);
    g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
    g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
  }

  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title,
                             Icon icon, Rectangle tabRect, Rectangle iconRect,
                             Rectangle textRect, boolean isSelected)
  {
    // A copy is narrowed so the title and icon are placed in the space left of the mark. The
    // passed rectangle is the tab's entry in rects, so narrowing it directly would shrink the
    // stored tab bounds used for hit-testing.
    Rectangle r = new Rectangle(tabRect);
    if (closeEnabled)
      r.width -= CLOSE_SIZE + CLOSE_GAP;
    super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, r, iconRect, textRect, isSelected);
  }
}
