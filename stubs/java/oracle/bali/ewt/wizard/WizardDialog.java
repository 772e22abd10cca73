/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WizardDialog: a modal dialog that runs a Wizard until it is finished or canceled. */
package oracle.bali.ewt.wizard;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class WizardDialog extends JDialog
{
  private final Wizard _wizard;
  private boolean _finished;

  public WizardDialog(Wizard wizard, Frame owner)
  {
    super(owner, true);
    _wizard = wizard;
    wizard._dialog = this;
    getContentPane().add(wizard);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        _wizard.cancel();
      }
    });
  }

  /**
   * Shows the dialog and waits; returns true when the wizard was finished.
   */
  public boolean runDialog()
  {
    _finished = false;
    if (getWidth() == 0)
    {
      // One size before the window exists: a pack followed by a second size can reach the window
      // system in either order. The pages' image column alone sets the wizard's preferred width.
      Dimension size = getPreferredSize();
      setSize(Math.max(size.width, 600), Math.max(size.height, 440));
      setLocationRelativeTo(getOwner());
    }
    setVisible(true);
    return _finished;
  }

  void close(boolean finished)
  {
    _finished = finished;
    setVisible(false);
    dispose();
  }
}
