/*
 * Lays out three labelled text fields for a threshold operation's threshold, low and high values,
 * and passes their text in and out as strings without checking that it is numeric.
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

/**
 * Small form panel with three labelled text fields holding the threshold,
 * low threshold and high threshold of a threshold operation.
 */
public class ChangeThresholdPanel extends JPanel {
  private JTextField thresholdTxt = new JTextField();
  private JTextField lowTxt = new JTextField();
  private JTextField highTxt = new JTextField();

  /**
   * A failure while building the layout is printed, and the panel is left as far as it got.
   */
  public ChangeThresholdPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(175, 105));
    String[] labels = { "Label_threshold", "Label_low_threshold", "Label_high_threshold" };
    JTextField[] fields = { thresholdTxt, lowTxt, highTxt };
    // Row i holds label i and field i; the fields take all the extra width through weight 1.0,
    // while the labels keep their size.
    for (int i = 0; i < fields.length; i++) {
      this.add(new JLabel(MessagesBundle.getMessage(labels[i])), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    }
  }

  public String getThreshold() { return thresholdTxt.getText(); }

  /**
   * Null clears the field, so the matching getter then returns empty text rather than null; the
   * low and high setters do the same.
   */
  public void setThreshold(String value) { thresholdTxt.setText(value == null ? "" : value); }

  public String getLowThreshold() { return lowTxt.getText(); }

  public void setLowThreshold(String value) { lowTxt.setText(value == null ? "" : value); }

  public String getHighThreshold() { return highTxt.getText(); }

  public void setHighThreshold(String value) { highTxt.setText(value == null ? "" : value); }
}
