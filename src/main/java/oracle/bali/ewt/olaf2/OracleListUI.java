/*
 * List UI that scrolls the first selected item into view whenever the selection changes, by
 * registering itself as a selection listener on the list it is installed on.
 */
package oracle.bali.ewt.olaf2;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class OracleListUI extends BasicListUI implements ListSelectionListener
{
  public static ComponentUI createUI(JComponent list)
  {
    // A fresh instance per list, since each one listens to the single list it is installed on.
    return new OracleListUI();
  }

  public OracleListUI()
  {
    super();
  }


  public void installUI(JComponent c)
  {
    // The list field is set by the superclass, so the listener is added after super.installUI and
    // removed in uninstallUI.
    super.installUI(c);
    ((JList) c).addListSelectionListener(this);
  }


  public void uninstallUI(JComponent c)
  {
    super.uninstallUI(c);
    ((JList) c).removeListSelectionListener(this);
  }


  public void valueChanged(ListSelectionEvent e)
  {
    // Scroll first selected item into view.
    list.ensureIndexIsVisible(list.getSelectedIndex());
  }

}
