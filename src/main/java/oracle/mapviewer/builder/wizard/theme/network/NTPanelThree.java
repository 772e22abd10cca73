/*
 * Builds the wizard page for how a network theme draws its nodes. A check box set as the title of
 * a TitledPane switches node display on or off, and a NetworkNodePanel holds the node style,
 * marker size and label settings. Each getter and setter passes through to that panel, and each
 * string setter substitutes a fixed default style or size when given null. updateAttrStatus keeps
 * the panel's controls enabled only while the check box is selected. It runs at build time, on
 * every click and from setNodeShow. This page never blocks the wizard.
 */
package oracle.mapviewer.builder.wizard.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.network.NetworkNodePanel;

public class NTPanelThree extends JPanel implements WizardValidateListener {
  private StyleManager styManager = null;
  private String userName = null;

  private JCheckBox nodeCheckBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  private NetworkNodePanel netPanel = null;
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  public NTPanelThree(StyleManager stymgr, String user) {
    styManager = stymgr;
    userName = user;
    // The node panel must exist before jbInit, which installs it as the pane content.
    netPanel = new NetworkNodePanel(stymgr, user);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(339, 221));
    nodeCheckBox.setText(MessagesBundle.getMessage("Label_show_nodes"));
    nodeCheckBox
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            nodeCheckBox_actionPerformed(e);
          }
        });
    titlePane.setContent(netPanel);
    // Placing the check box in the pane title ties the on/off switch visually to the controls it
    // governs.
    titlePane.setTitle(nodeCheckBox);

    // CENTER anchor (10), BOTH fill (1) and weights of 1.0 make the titled pane fill the whole
    // page, less a 10-pixel margin.
    this.add(titlePane,
        new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1,
            new Insets(10, 10, 10, 10), 0, 0));

    // The check box starts unselected, so the node controls begin disabled until nodes are
    // switched on.
    updateAttrStatus();
  }

  /**
   * Performs no checks, so this page never cancels navigation.
   */
  public void wizardValidatePage(WizardEvent event) {
  }

  public boolean getNodeShow() {
    return nodeCheckBox.isSelected();
  }

  /**
   * Setting the state this way fires no action event, so the node controls are enabled or
   * disabled here to match.
   */
  public void setNodeShow(boolean value) {
    nodeCheckBox.setSelected(value);
    updateAttrStatus();
  }

  public String getNodeStyle() {
    return netPanel.getNodeStyle();
  }

  public void setNodeStyle(String style) {
    // A null style falls back to "M.CIRCLE", a null marker size to "8" and a null label style to
    // "T.PARK NAME".
    if (style != null)
      netPanel.setNodeStyle(style);
    else {
      netPanel.setNodeStyle("M.CIRCLE");
    }
  }

  public String getMarkerSize() {
    return netPanel.getMarkerSize();
  }

  public void setMarkerSize(String size) {
    if (size != null)
      netPanel.setMarkerSize(size);
    else {
      netPanel.setMarkerSize("8");
    }
  }

  public boolean getNodeLabel() {
    return netPanel.getShowLabel();
  }

  public void setNodeLabel(boolean value) {
    netPanel.setShowLabel(value);
  }

  public String getLabelStyle() {
    return netPanel.getLabelStyle();
  }

  public void setLabelStyle(String style) {
    if (style != null)
      netPanel.setLabelStyle(style);
    else {
      netPanel.setLabelStyle("T.PARK NAME");
    }
  }

  private void nodeCheckBox_actionPerformed(ActionEvent e) {
    updateAttrStatus();
  }

  /**
   * Enables the node panel's controls when the check box is selected and disables them otherwise.
   */
  private void updateAttrStatus() {
    if (nodeCheckBox.isSelected())
      netPanel.enableItems();
    else
      netPanel.disableItems();
  }
}
