package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StylingRule;

/**
 * Query condition page of the geometry theme wizard and of the styling rule
 * editor: an optional feature condition on the base table, and whether it is
 * passed to the database as is.
 */
public class GTPanelFour extends JPanel implements WizardValidateListener {

  private JLabel conditionLabel = new JLabel();
  private JTextArea conditionTxt = new JTextArea(5, 30);
  private JCheckBox asisCheckBox = new JCheckBox();

  /**
   * @param rule a rule whose condition is shown, may be null
   */
  public GTPanelFour(String dataSrc, String table, StylingRule rule) {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setTableName(table);
    if (rule != null) {
      if (rule.getFeatureCond() != null)
        conditionTxt.setText(rule.getFeatureCond());
      asisCheckBox.setSelected(rule.isQueryPassThrough());
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(371, 271));
    conditionTxt.setLineWrap(true);
    asisCheckBox.setText(MessagesBundle.getMessage("Checkbox_asis"));
    this.add(conditionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(new JScrollPane(conditionTxt), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
             GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(asisCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
  }

  /** The condition is optional, so the page can always be left. */
  public void wizardValidatePage(WizardEvent e) {
  }

  /**
   * The table the condition applies to, shown above the condition.
   */
  public void setTableName(String table) {
    conditionLabel.setText(MessagesBundle.getMessage("Label_query_condition")
                           + (table != null ? " (" + table + ")" : ""));
  }

  /**
   * The trimmed condition, null when blank.
   */
  public String getQueryCondition() {
    String s = conditionTxt.getText().trim();
    return s.length() > 0 ? s : null;
  }

  public boolean isAsIs() {
    return asisCheckBox.isSelected();
  }
}
