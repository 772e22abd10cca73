/* Stand-in for the Swing toolkit's oracle.bali.ewt.shuttle.ItemPicker: one side of a Shuttle, from which items are taken and to which they are given. */
package oracle.bali.ewt.shuttle;

import javax.swing.JComponent;

public interface ItemPicker
{
  /**
   * The component the shuttle shows for this side.
   */
  public JComponent getPickerComponent();

  /**
   * Removes and returns the selected items, or all items.
   */
  public Object[] takeItems(boolean all);

  public void addItems(Object[] items);
}
