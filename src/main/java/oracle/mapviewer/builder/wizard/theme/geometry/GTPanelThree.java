package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.sdovis.style.StylingRule;

/**
 * Label page of the geometry theme wizard and of the styling rule editor: a
 * check box that turns labelling on, and the label style, label column and
 * label function in a LabelPanel.
 */
public class GTPanelThree extends JPanel implements WizardValidateListener {

  private JCheckBox labelCheckBox = new JCheckBox();
  private LabelPanel labelPanel = new LabelPanel();

  /**
   * @param attributes the attribute columns of the base table, may be null
   * @param types the label style types, may be null
   * @param rule a rule whose label settings are shown, may be null
   */
  public GTPanelThree(String dataSrc, StyleManager stymgr, String user,
                      ArrayList attributes, ArrayList types, StylingRule rule) {
    labelPanel.init(dataSrc, stymgr, user, attributes, types);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (rule != null && rule.getLabeled()) {
      labelCheckBox.setSelected(true);
      labelPanel.setStyle(rule.getLabelStyleName());
      if (rule.getLabelFunction() != null)
        labelPanel.setLabelFunction(rule.getLabelFunction());
      if (rule.getLabelColumn() != null) {
        labelPanel.clearTable();
        labelPanel.addTableRow(rule.getLabelStyleName(), rule.getLabelColumn());
      }
    }
    updateItems();
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(371, 300));
    labelCheckBox.setText(MessagesBundle.getMessage("Label_label"));
    labelCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateItems();
        }
      });
    this.add(labelCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(labelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
             GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
  }

  private void updateItems() {
    if (labelCheckBox.isSelected())
      labelPanel.enableItems();
    else
      labelPanel.disableItems();
  }

  /** Labelling is optional, so the page can always be left. */
  public void wizardValidatePage(WizardEvent e) {
  }

  public boolean isLabelSelected() {
    return labelCheckBox.isSelected();
  }

  public String getLabelStyle() {
    return labelPanel.getStyle();
  }

  /**
   * The label column: the first attribute of the label table, null when none.
   */
  public String getLabelColumn() {
    String[] names = labelPanel.getAttributeNames();
    if (names == null || names.length == 0 || names[0] == null || names[0].trim().length() == 0)
      return null;
    return names[0];
  }

  public String getLabelFunction() {
    return labelPanel.getLabelFunction();
  }

  public void setAttributeNames(ArrayList names) {
    labelPanel.setAttributeNames(names);
  }
}
