/*
 * Holds a free-text query condition for georaster tables together with an "as is" checkbox, and
 * tracks whether the user has changed either one. Typing in the condition or clicking the checkbox
 * sets modified and calls the inherited fireStateChanged. The setters keep the flag as it was, so
 * loading values does not count as an edit. The edit button is disabled at construction and by
 * both enableItems and disableItems.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterQueryPanel extends ParameterPanel {

  /**
   * Set by user typing or a checkbox click. Owners read it with isModified and reset it with
   * setModified.
   */
  private boolean modified = false;

  private JLabel condLabel = new JLabel();
  private JCheckBox asisCheckBox = new JCheckBox();
  private JButton editButton = new JButton();
  private JTextArea condTxt = new JTextArea();
  private JScrollPane scrollPane = new JScrollPane(condTxt);
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public GeoRasterQueryPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(259, 135));
    condLabel.setText(MessagesBundle.getMessage("Label_condition"));
    asisCheckBox.setText(MessagesBundle.getMessage("Checkbox_asis"));
    asisCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        asisCheckBox_actionPerformed(e);
      }
    });
    editButton.setText(MessagesBundle.getMessage("Button_edit"));
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editButton_actionPerformed(e);
      }
    });
    jLabel1.setText(MessagesBundle.getMessage("Label_query"));

    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 10,
                                    1));
    // The condition area spans columns 2 and 3 and rows 0 to 3, with weight in both directions, so
    // it takes all extra space. The labels and button sit in columns 0 and 1.
    this.add(scrollPane,
             new GridBagConstraints(2, 0, 2, 4, 1.0, 1.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 5, 0, 9), 183, 81));
    this.add(condLabel,
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 1,
                                    6));
    this.add(editButton,
             new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 4,
                                    2));
    this.add(asisCheckBox,
             new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 4, -3));

    // Only keyTyped marks a change, so text placed by setQueryCondition does not set modified.
    condTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    editButton.setEnabled(false);
  }


  /**
   * returns the query/condition on the georaster tables
   * @return the query condition on the georaster tables
   */
  public String getQueryCondition() {
    return condTxt.getText();
  }


  public void setQueryCondition(String queryCond) {
    // A null condition clears the text area, and the earlier modified value is put back
    // afterwards.
    boolean oldvalue = this.modified;
    if (queryCond != null)
      this.condTxt.setText(queryCond);
    else
      this.condTxt.setText("");
    modified = oldvalue;
  }


  public boolean getAsis() {
    return this.asisCheckBox.isSelected();
  }

  public void setAsis(boolean value) {
    boolean oldvalue = this.modified;
    this.asisCheckBox.setSelected(value);
    modified = oldvalue;
  }


  /**
   * handler of the edit button
   * @param e
   */
  private void editButton_actionPerformed(ActionEvent e) {

    checkMouseMotionListeners();
  }


  /**
   * The edit button stays disabled here as well, so only the condition and the checkbox follow
   * enable and disable.
   */
  public void enableItems() {
    this.condTxt.setEnabled(true);
    this.asisCheckBox.setEnabled(true);
    editButton.setEnabled(false);
  }


  public void disableItems() {
    this.condTxt.setEnabled(false);
    this.asisCheckBox.setEnabled(false);
    editButton.setEnabled(false);
  }


  private void asisCheckBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }


  public boolean isModified() {
    return modified;
  }


  /**
   * Lets the owner clear the flag once the condition has been applied or saved.
   */
  public void setModified(boolean value) {
    this.modified = value;
  }
}
