/*
 * Implements a Metal check box UI, shared by all check boxes, that uses OracleButtonListener to
 * keep the armed state tied to the pointer. On a 1.4 runtime it also draws the focus rectangle
 * around HTML text after normal painting, by laying out the label itself to find where the text
 * goes.
 */
package oracle.bali.ewt.olaf2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class OracleCheckBoxUI extends MetalCheckBoxUI
{
  private static boolean _sJDK14 = false;

  /**
   * Reads the java.version property once at class load; any version beginning with 1.4 turns on
   * the extra focus painting.
   */
  static
  {
    String version = System.getProperty("java.version");
    _sJDK14 = version.startsWith("1.4");
  }

  /**
   * Returns the single shared instance for every check box.
   */
  public static ComponentUI createUI(JComponent b)
  {
    return _INSTANCE;
  }

  @Override
  protected BasicButtonListener createButtonListener(AbstractButton b)
  {
    return new OracleButtonListener(b);
  }


  // On JDK 1.4, paint the focus rectangle around HTML text ourselves.
  @Override
  public synchronized void paint(Graphics g, JComponent c)
  {
    super.paint(g, c);

    if (_sJDK14)
    {
      // Swing stores the HTML view under the html client property when the text is HTML; plain
      // text skips the extra focus painting.
      if (c.getClientProperty("html") != null)
      {
        AbstractButton abstractButton = (AbstractButton)c;
        if (abstractButton.hasFocus() && abstractButton.isFocusPainted())
        {
          Dimension size = c.getSize();
          Rectangle viewRect = new Rectangle(size);
          Rectangle textRect = new Rectangle();
          Rectangle iconRect = new Rectangle();
          Insets insets = c.getInsets();
          // Shrinks the view to the inner area; for a 100x20 box with insets top 2, left 3, bottom
          // 2, right 3 it becomes x 3, y 2, width 100 - (3 + 3) = 94, height 20 - (2 + 2) = 16.
          viewRect.x += insets.left;
          viewRect.y += insets.top;
          viewRect.width -= (insets.right + viewRect.x);
          viewRect.height -= (insets.bottom + viewRect.y);

          Icon icon = abstractButton.getIcon();
          // Falls back to the default check icon so the layout leaves room for the box even when
          // no icon is set.
          Icon tmpIcon = (icon != null) ? icon : getDefaultIcon();

          SwingUtilities.layoutCompoundLabel(
            c,
            g.getFontMetrics(),
            abstractButton.getText(),
            tmpIcon,
            abstractButton.getVerticalAlignment(),
            abstractButton.getHorizontalAlignment(),
            abstractButton.getVerticalTextPosition(),
            abstractButton.getHorizontalTextPosition(),
            viewRect,
            iconRect,
            textRect,
            abstractButton.getIconTextGap());

          // Make sure we have a width and a height before painting.
          if (textRect.width > 0 && textRect.height > 0)
            paintFocus(g, textRect, size);
        }
      }
    }
  }

  private static final OracleCheckBoxUI _INSTANCE =
          new OracleCheckBoxUI();
}
