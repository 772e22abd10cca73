/* Stand-in for the Swing toolkit's oracle.bali.ewt.shuttle.Shuttle: two item pickers with Move/Remove buttons between them; headers and footers are added under the names FromHeader, FromFooter, ToHeader and ToFooter. */
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel
{
  private ItemPicker _from;
  private ItemPicker _to;
  private final JButton[] _buttons = new JButton[4];
  private final Map<String, Component> _named = new HashMap<String, Component>();

  public Shuttle()
  {
    super(new GridBagLayout());
    String[] keys = { "SHUTTLE.MOVE", "SHUTTLE.REMOVE", "SHUTTLE.MOVE_ALL", "SHUTTLE.REMOVE_ALL" };
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    for (int i = 0; i < keys.length; i++)
    {
      final boolean toRight = (i % 2 == 0);
      final boolean all = (i >= 2);
      _buttons[i] = new JButton();
      setLabel(_buttons[i], keys[i]);
      _buttons[i].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ItemPicker source = toRight ? _from : _to;
          ItemPicker target = toRight ? _to : _from;
          if (source != null && target != null)
            target.addItems(source.takeItems(all));
        }
      });
      buttons.add(_buttons[i]);
    }
    super.addImpl(buttons, _constraints(1, 1, 0), -1);
  }

  /**
   * Mnemonics for Move, Remove, Move All and Remove All, in that order.
   */
  public void setButtonMnemonics(int[] mnemonics)
  {
    for (int i = 0; i < _buttons.length && i < mnemonics.length; i++)
      _buttons[i].setMnemonic(mnemonics[i]);
  }

  public void setFromPicker(ItemPicker picker)
  {
    _from = _setPicker(_from, picker, 0);
  }

  public void setToPicker(ItemPicker picker)
  {
    _to = _setPicker(_to, picker, 2);
  }

  public ItemPicker getToPicker()
  {
    return _to;
  }

  /**
   * Returns the header or footer added under that name, while it is shown.
   */
  public Component getComponent(String name)
  {
    Component c = _named.get(name);
    return (c != null && c.getParent() == this) ? c : null;
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    int x = ("FromHeader".equals(constraints) || "FromFooter".equals(constraints)) ? 0 : 2;
    int y = ("FromHeader".equals(constraints) || "ToHeader".equals(constraints)) ? 0 : 2;
    Component old = getComponent((String)constraints);
    if (old != null)
      remove(old);
    _named.put((String)constraints, comp);
    super.addImpl(comp, _constraints(x, y, 0), index);
  }

  private ItemPicker _setPicker(ItemPicker old, ItemPicker picker, int x)
  {
    if (old != null)
      remove(old.getPickerComponent());
    if (picker != null)
      super.addImpl(picker.getPickerComponent(), _constraints(x, 1, 1), -1);
    revalidate();
    return picker;
  }

  private static GridBagConstraints _constraints(int x, int y, double weight)
  {
    return new GridBagConstraints(x, y, 1, 1, (x == 1) ? 0 : 1, weight,
                                  GridBagConstraints.CENTER,
                                  (x == 1) ? GridBagConstraints.NONE : GridBagConstraints.BOTH,
                                  new Insets(2, 4, 2, 4), 0, 0);
  }

  /**
   * Sets a button's text from the toolkit bundle; an '&' marks the mnemonic.
   */
  static void setLabel(AbstractButton button, String key)
  {
    String text = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle").getString(key);
    int amp = text.indexOf('&');
    button.setText((amp >= 0) ? text.substring(0, amp) + text.substring(amp + 1) : text);
    if (amp >= 0 && amp < text.length() - 1)
    {
      button.setMnemonic(text.charAt(amp + 1));
      button.setDisplayedMnemonicIndex(amp);
    }
  }
}
