package oracle.mapviewer.builder.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label and one text field, for dialogs that ask for a single value such as a new name.
 */
public class TextFieldPanel extends JPanel
{
  private JTextField textField = new JTextField(20);

  public TextFieldPanel(String label)
  {
    setLayout(new GridBagLayout());
    add(new JLabel(label), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
    add(textField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
  }

  public String getTextFieldValue()
  {
    return textField.getText();
  }
}
