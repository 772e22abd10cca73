/*
 * Extends the Plastic button look so a focused default-capable JButton becomes its root pane's
 * default button. One UI instance is shared by all buttons, and each button gets its own nested
 * listener whose focus handler sets the default button and repaints.
 */
package oracle.bali.ewt.olaf2;

import com.jgoodies.looks.plastic.PlasticButtonUI;

import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

public class OracleButtonUI extends PlasticButtonUI
{
  /**
   * Returns one shared instance for every button, so the UI must not keep per-button state.
   */
  public static ComponentUI createUI(JComponent b)
  {
    return _INSTANCE;
  }


  @Override
  protected BasicButtonListener createButtonListener(AbstractButton b)
  {
    return new OracleButtonListener(this, b);
  }


  /**
   * This private nested class shadows the package's OracleButtonListener inside this file, so
   * createButtonListener builds this one.
   */
  private static class OracleButtonListener extends BasicButtonListener
  {

    public OracleButtonListener(OracleButtonUI ui, AbstractButton b)
    {
      super(b);
      _ui = ui;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
      // Does not call the superclass focus handling; only the default-button change and the
      // repaint below happen.
      AbstractButton button = (AbstractButton)e.getSource();
      if (button instanceof JButton && ((JButton)button).isDefaultCapable())
      {
        JRootPane root = button.getRootPane();
        if (root != null)
        {
          // Make the focused button the default button while it is
          // marked as the temporary default button.
          root.putClientProperty("temporaryDefaultButton", button);
          root.setDefaultButton((JButton)button);
          root.putClientProperty("temporaryDefaultButton", null);
        }
      }
      // Repaints every focused button, default-capable or not.
      button.repaint();
    }

    private final OracleButtonUI _ui;
  }

  private static final OracleButtonUI _INSTANCE =
          new OracleButtonUI();
}
