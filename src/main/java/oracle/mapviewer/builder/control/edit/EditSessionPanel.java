/*
 * Lays out a fixed grid of session controls and starts them in the no-session state that
 * resetButtonStatus restores. Callers attach behaviour by registering ActionListeners, either by
 * button name or on the area check box. They then reach the controls through getters to change
 * their state. The workspace field is only read and written through getWorkspace and setWorkspace.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Titled "Session" panel: start, end, save and undo buttons for the edit session, a check box
 * that shows the session area on the map, and the (read-only) workspace name, "LIVE" by default.
 */
public class EditSessionPanel extends JPanel
{
  private JButton startButton = new JButton();
  private JButton endButton = new JButton();
  private JButton saveButton = new JButton();
  private JButton undoButton = new JButton();
  private JCheckBox areaBox = new JCheckBox();
  /**
   * Initial text, and the value setWorkspace falls back to when given null.
   */
  private JTextField workspaceField = new JTextField("LIVE");

  public EditSessionPanel()
  {
    // Grid rows: row 0 holds the four buttons, row 1 the check box spanning all four columns, and
    // row 2 the label plus the workspace field spanning the other three.
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Edit_session")));
    startButton.setText(MessagesBundle.getMessage("Button_start"));
    endButton.setText(MessagesBundle.getMessage("Button_end"));
    saveButton.setText(MessagesBundle.getMessage("Save_menuitem"));
    undoButton.setText(MessagesBundle.getMessage("Undo_menuitem"));
    areaBox.setText(MessagesBundle.getMessage("Checkbox_show_session_area"));
    // Read-only for the user, so the name changes only through setWorkspace.
    workspaceField.setEditable(false);

    this.add(startButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(endButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(saveButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // Undo is the last cell of row 0, so it alone also gets a right inset of 5.
    this.add(undoButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(areaBox, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(new JLabel(MessagesBundle.getMessage("Label_workspace")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // Only this cell has weightx 1.0 and horizontal fill, so extra width goes to the workspace
    // field while the other cells keep their preferred size.
    this.add(workspaceField, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    // Called last, so a new panel always opens with only Start usable.
    resetButtonStatus();
  }

  /**
   * The state with no session: only Start is enabled and the area is not shown.
   */
  public void resetButtonStatus()
  {
    startButton.setEnabled(true);
    endButton.setEnabled(false);
    saveButton.setEnabled(false);
    undoButton.setEnabled(false);
    // The check box is unticked as well as disabled, so the area stays hidden until code enables
    // it and it is ticked again.
    areaBox.setSelected(false);
    areaBox.setEnabled(false);
  }

  /**
   * Adds the listener to the button named "start", "end", "save" or "undo".
   */
  public void addActionListener4Button(String button, ActionListener al)
  {
    // A null name or listener is ignored. Matching is case-insensitive, so "Start" works. Any
    // other name adds nothing and raises no error.
    if (button == null || al == null)
      return;
    if (button.equalsIgnoreCase("start"))
      startButton.addActionListener(al);
    else if (button.equalsIgnoreCase("end"))
      endButton.addActionListener(al);
    else if (button.equalsIgnoreCase("save"))
      saveButton.addActionListener(al);
    else if (button.equalsIgnoreCase("undo"))
      undoButton.addActionListener(al);
  }

  public void addActionListener4SessionArea(ActionListener al)
  {
    // A JCheckBox fires its action listeners each time it is toggled.
    areaBox.addActionListener(al);
  }

  public JButton getStartButton()
  {
    return startButton;
  }

  public JButton getEndButton()
  {
    return endButton;
  }

  public JButton getUndoButton()
  {
    return undoButton;
  }

  public JCheckBox getAreaBox()
  {
    return areaBox;
  }

  public String getWorkspace()
  {
    // Returned exactly as shown, untrimmed.
    return workspaceField.getText();
  }

  public void setWorkspace(String workspace)
  {
    // Null restores the default "LIVE" rather than clearing the field.
    workspaceField.setText(workspace == null ? "LIVE" : workspace);
  }
}
