/*
 * Implements a caret for single-line text fields that selects the whole text whenever the field
 * regains focus after a permanent focus loss, unless a left mouse press cleared that intent first.
 * It also scrolls the field horizontally in steps of a quarter of the visible width, so the caret
 * is not left at the very edge.
 */
package oracle.bali.ewt.olaf2;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

class FixedFieldCaret extends DefaultCaret
  implements UIResource
{
  public void focusGained(FocusEvent e)
  {
    // Skips the superclass handling; a disabled field shows neither caret nor selection on focus.
    if (getComponent().isEnabled())
    {
      setVisible(true);
      setSelectionVisible(true);
      if (_selectAll)
      {
        // Dot at 0 and mark at the document length selects the whole text.
        setDot(0);
        moveDot(getComponent().getDocument().getLength());
      }
    }
  }


  public void focusLost(FocusEvent e)
  {
    super.focusLost(e);

    if (true)
    {
      // When transfering focus, make sure text is selected.
      if (!e.isTemporary())
        _selectAll = true;
    }
  }


  /**
   * A left press lets the click place the caret instead of a later focusGained selecting
   * everything.
   */
  public void mousePressed(MouseEvent e)
  {
    if (SwingUtilities.isLeftMouseButton(e))
      _selectAll = false;
    super.mousePressed(e);
  }


  @Override
  protected void adjustVisibility(Rectangle nloc)
  {
    // The cast assumes the caret is installed only on a JTextField.
    JTextField f = (JTextField)getComponent();
    BoundedRangeModel vis = f.getHorizontalVisibility();
    int x = nloc.x + vis.getValue();
    int extra = vis.getExtent() / 4;

    // Example: extent 200, value 0, so extra is 50; a caret at x 250 is past 200, so value becomes
    // 250 - 150 = 100 and the caret sits three quarters across. Scrolling left instead leaves it a
    // quarter in.
    if (x < vis.getValue())
      vis.setValue(x-extra);
    else if (x > (vis.getValue() + vis.getExtent()))
      vis.setValue(x - 3*extra);
  }


  /**
   * Starts true, so the very first focus gain also selects all.
   */
  private boolean _selectAll = true;
}
