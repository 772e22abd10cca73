/*
 * Keeps the button model's armed flag equal to whether the pointer is over the button. Entering
 * and exiting record the pointer state in _mouseOver and apply it; a release re-applies it after
 * the superclass has handled the release, so a button released while hovered stays armed.
 */
package oracle.bali.ewt.olaf2;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.plaf.basic.BasicButtonListener;

class OracleButtonListener extends BasicButtonListener
{
  public OracleButtonListener(AbstractButton b)
  {
    super(b);
  }


  @Override
  public void mouseEntered(MouseEvent e)
  {
    super.mouseEntered(e);
  _mouseOver = true;

  // Ensure "armed" is set correctly
  AbstractButton button = (AbstractButton)e.getSource();
  ButtonModel model = button.getModel();
  model.setArmed(_mouseOver);
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    super.mouseExited(e);
  _mouseOver = false;

  // Ensure "armed" is set correctly
  AbstractButton button = (AbstractButton)e.getSource();
  ButtonModel model = button.getModel();
  model.setArmed(_mouseOver);
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  // The superclass runs first, so the armed value set below is the one left on the model.
  super.mouseReleased(e);

  // Ensure "armed" is set correctly
  AbstractButton button = (AbstractButton)e.getSource();
  ButtonModel model = button.getModel();
  model.setArmed(_mouseOver);
  }


  /**
   * One flag per listener instance, so each button needs its own listener; starts false.
   */
  private boolean _mouseOver;
}
