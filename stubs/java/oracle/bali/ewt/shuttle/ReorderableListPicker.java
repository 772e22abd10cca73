/* Stand-in for the Swing toolkit's oracle.bali.ewt.shuttle.ReorderableListPicker: a ListPicker with Up and Down buttons that reorder the selected item. */
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReorderableListPicker extends ListPicker
{
  public ReorderableListPicker(JList list)
  {
    super(list);
  }

  JComponent createComponent(JScrollPane scroller)
  {
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    buttons.add(_button("SHUTTLE.REORDER_UP", -1));
    buttons.add(_button("SHUTTLE.REORDER_DOWN", 1));
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    JPanel panel = new JPanel(new BorderLayout(4, 0));
    panel.add(scroller, BorderLayout.CENTER);
    panel.add(east, BorderLayout.EAST);
    return panel;
  }

  private JButton _button(String key, final int step)
  {
    JButton button = new JButton();
    Shuttle.setLabel(button, key);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JList list = getList();
        DefaultListModel model = (DefaultListModel)list.getModel();
        int from = list.getSelectedIndex();
        int to = from + step;
        if (from < 0 || to < 0 || to >= model.getSize())
          return;
        model.add(to, model.remove(from));
        list.setSelectedIndex(to);
        list.ensureIndexIsVisible(to);
      }
    });
    return button;
  }
}
