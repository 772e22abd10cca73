package oracle.bali.ewt.olaf2;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;
import javax.swing.text.Caret;

/**
 * Formatted text field UI whose caret selects the value on focus only after queued events have
 * run.
 */
public class OracleFormattedTextFieldUI extends BasicFormattedTextFieldUI
{
  public static ComponentUI createUI(JComponent c)
  {
    return new OracleFormattedTextFieldUI();
  }


  /**
   * Fetches a reasonable caret.
   */
  @Override
  protected Caret createCaret()
  {
    return new FormatFieldCaret(this);
  }


  static class FormatFieldCaret extends FixedFieldCaret
  {
    private FormatFieldCaret(OracleFormattedTextFieldUI ui)
    {
      _ui = ui;
    }

    /**
     * Deferred so the formatter's own focus handling, which may reset the text, runs before the
     * select-all.
     */
    @Override
    public void focusGained(final FocusEvent event)
    {
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            // Queued so the text is selected after pending events
            // have been processed.
            FormatFieldCaret.super.focusGained(event);
          }
        });
    }


    @Override
    public void mousePressed(final MouseEvent e)
    {
      super.mousePressed(e);
      // Only left clicks reposition the caret. This matches FixedFieldCaret, which clears
      // select-all only for left clicks.
      if (SwingUtilities.isLeftMouseButton(e))
      {
        // Reposition the caret once pending events have been
        // processed, so the click does not leave the value selected.
        SwingUtilities.invokeLater(
          new Runnable()
          {
            public void run()
            {
              // Places the caret at the click point after any deferred select-all has run, so the
              // click wins.
              positionCaret(e);
            }
          });
      }
    }

    private final OracleFormattedTextFieldUI _ui;
  }

} //end OracleFormattedTextFieldUI
