/*
 * A small form with one label and one text field for entering a single value, which callers read
 * and write through getValue and setValue.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class ChangeValuePanel extends JPanel {
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField jTextField1 = new JTextField();

  public ChangeValuePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(175, 35));
    jLabel1.setText(MessagesBundle.getMessage("Label_value"));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    // Only the field has horizontal weight 1.0, so any extra width goes to it while the label
    // keeps its natural size in column 0.
    this.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
  }

  public String getValue() {
    return jTextField1.getText();
  }

  public void setValue(String value) {
    // A null value clears the field, so a later getValue returns an empty string, never null.
    if (value == null)
      jTextField1.setText("");
    else
      jTextField1.setText(value);
  }
}
