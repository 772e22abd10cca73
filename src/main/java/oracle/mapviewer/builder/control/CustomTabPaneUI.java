package oracle.mapviewer.builder.control;

import java.awt.Graphics;

/**
 * The closeable tab look of the main window's tabbed panes; the tab under the mouse is shown
 * raised.
 */
public class CustomTabPaneUI extends CloseTabPaneUI
{
  protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y,
                                    int w, int h, boolean isSelected)
  {
    super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h,
                             isSelected || tabIndex == getRolloverTab());
  }
}
