/* Stand-in for the Swing toolkit's oracle.bali.ewt.shuttle.ListPicker: a Shuttle side backed by a JList, optionally kept sorted. */
package oracle.bali.ewt.shuttle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class ListPicker implements ItemPicker
{
  private final JList _list;
  private final DefaultListModel _model = new DefaultListModel();
  private JComponent _component;
  private boolean _sorted;

  public ListPicker(JList list)
  {
    _list = list;
    ListModel old = list.getModel();
    for (int i = 0; i < old.getSize(); i++)
      _model.addElement(old.getElementAt(i));
    list.setModel(_model);
  }

  public JList getList()
  {
    return _list;
  }

  public void setItemsSorted(boolean sorted)
  {
    _sorted = sorted;
    if (sorted)
      addItems(new Object[0]);
  }

  public JComponent getPickerComponent()
  {
    if (_component == null)
      _component = createComponent(new JScrollPane(_list));
    return _component;
  }

  /**
   * Wraps the scrolled list; subclasses add their own controls.
   */
  JComponent createComponent(JScrollPane scroller)
  {
    return scroller;
  }

  public Object[] takeItems(boolean all)
  {
    int[] indices = _list.getSelectedIndices();
    List<Object> items = new ArrayList<Object>();
    for (int i = _model.getSize() - 1; i >= 0; i--)
    {
      if (all || _contains(indices, i))
        items.add(0, _model.remove(i));
    }
    return items.toArray();
  }

  public void addItems(Object[] items)
  {
    List<Object> all = new ArrayList<Object>();
    for (int i = 0; i < _model.getSize(); i++)
      all.add(_model.getElementAt(i));
    for (Object item : items)
      all.add(item);
    if (_sorted)
      Collections.sort(all, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
    _model.clear();
    for (Object item : all)
      _model.addElement(item);
    for (Object item : items)
    {
      int i = all.indexOf(item);
      _list.addSelectionInterval(i, i);
    }
  }

  private static boolean _contains(int[] indices, int i)
  {
    for (int index : indices)
      if (index == i)
        return true;
    return false;
  }
}
