package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * A row of buttons that act on the selected row of a table: add, edit, delete, move to top,
 * up, down and to bottom. Owners attach listeners by button name ("add", "edit", "del", "top",
 * "up", "down", "bottom") and tell the panel which row is selected. In edit mode the buttons that
 * need a row are enabled only while one is selected.
 */
public class TableRowControlButtonsPanel extends JPanel
{
  private static final String[] NAMES = { "add", "edit", "del", "top", "up", "down", "bottom" };
  private static final String[] ICONS =
    { "addnew.gif", "edit16.png", "deleterec.gif", "firstrec.gif", "prevrec.gif", "nextrec.gif",
      "lastrec.gif" };
  private static final String[] TIPS =
    { "Button_insertrow_tooltip", "Button_editrow_tooltip", "Button_deleterow_tooltip",
      "Button_movetop_tooltip", "Button_moveup_tooltip", "Button_movedown_tooltip",
      "Button_movebottom_tooltip" };

  private HashMap buttons = new HashMap();
  private int selectedRow = -1;
  private boolean editMode = false;

  public TableRowControlButtonsPanel()
  {
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    for (int i = 0; i < NAMES.length; i++)
    {
      JButton button = new JButton(Icons.getIcon(ICONS[i]));
      button.setToolTipText(MessagesBundle.getMessage(TIPS[i]));
      button.setPreferredSize(new Dimension(28, 22));
      buttons.put(NAMES[i], button);
      add(button);
    }
  }

  public JButton getButton(String name)
  {
    return (JButton) buttons.get(name);
  }

  public void addActionListener(String name, ActionListener l)
  {
    JButton button = getButton(name);
    if (button != null)
      button.addActionListener(l);
  }

  public int getSelectedRow()
  {
    return selectedRow;
  }

  public void setSelectedRow(int row)
  {
    selectedRow = row;
    updateButtons();
  }

  public void setEditMode(boolean edit)
  {
    editMode = edit;
    updateButtons();
  }

  private void updateButtons()
  {
    boolean rowButtons = !editMode || selectedRow >= 0;
    for (int i = 1; i < NAMES.length; i++)
      getButton(NAMES[i]).setEnabled(rowButtons);
  }
}
