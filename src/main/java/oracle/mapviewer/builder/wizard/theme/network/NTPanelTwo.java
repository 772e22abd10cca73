/*
 * Builds the wizard page for how a network theme draws its links. A check box set as the title of
 * a TitledPane switches link display on or off, and a NetworkLinkPanel holds the link style,
 * direction-marker and label settings. Each getter and setter passes through to that panel. The
 * string setters substitute fixed defaults for null: "C.RED" for the link style, "M.IMAGE105_BW",
 * "0.75" and "8" for the direction marker's style, position and size, and "T.PARK NAME" for
 * labels. updateAttrStatus keeps the panel's controls enabled only while the check box is
 * selected, and it runs at build time, on every click and from setLinkShow. This page never blocks
 * the wizard.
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
import oracle.mapviewer.builder.theme.network.NetworkLinkPanel;

public class NTPanelTwo extends JPanel implements WizardValidateListener {
  private StyleManager styManager = null;
  private String userName = null;

  private JCheckBox linkCheckBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  private NetworkLinkPanel netPanel = null;
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  public NTPanelTwo(StyleManager stymgr, String user) {
    styManager = stymgr;
    userName = user;
    // The link panel must exist before jbInit, which installs it as the pane content.
    netPanel = new NetworkLinkPanel(stymgr, user);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(292, 280));
    linkCheckBox.setText(MessagesBundle.getMessage("Label_show_links"));
    linkCheckBox
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            linkCheckBox_actionPerformed(e);
          }
        });
    titlePane.setContent(netPanel);
    // The check box serves as the pane title, so switching links on or off happens from the frame
    // around the controls it governs.
    titlePane.setTitle(linkCheckBox);

    // CENTER anchor (10), BOTH fill (1) and weights of 1.0 stretch the titled pane over the whole
    // page, inside a 10-pixel margin.
    this.add(titlePane,
        new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1,
            new Insets(10, 10, 10, 10), 0, 0));

    // The check box starts unselected, so the link controls start disabled until links are
    // switched on.
    updateAttrStatus();
  }

  /**
   * Performs no checks, so this page never cancels navigation.
   */
  public void wizardValidatePage(WizardEvent event) {
  }

  public boolean getLinkShow() {
    return linkCheckBox.isSelected();
  }

  /**
   * Setting the state this way fires no action event, so the link controls are enabled or
   * disabled here to match.
   */
  public void setLinkShow(boolean value) {
    linkCheckBox.setSelected(value);
    updateAttrStatus();
  }

  public String getLinkStyle() {
    return netPanel.getLinkStyle();
  }

  public void setLinkStyle(String style) {
    // A null style is replaced by the default rather than passed on to the link panel.
    if (style != null)
      netPanel.setLinkStyle(style);
    else {
      netPanel.setLinkStyle("C.RED");
    }
  }

  public boolean getLinkMarker() {
    return netPanel.getShowDirectionMarker();
  }

  public void setLinkMarker(boolean value) {
    // Only turns direction markers on or off. Their style, position and size are set separately
    // below.
    netPanel.setShowDirectionMarker(value);
  }

  public String getDirectionMarkerStyle() {
    return netPanel.getDirectionStyle();
  }

  public void setDirectionMarkerStyle(String style) {
    if (style != null)
      netPanel.setDirectionStyle(style);
    else {
      netPanel.setDirectionStyle("M.IMAGE105_BW");
    }
  }

  public String getDirectionMarkerPosition() {
    return netPanel.getDirectionPosition();
  }

  public void setDirectionMarkerPosition(String position) {
    // The position is handled as a string, with "0.75" as the default when none is given.
    if (position != null)
      netPanel.setDirectionPosition(position);
    else {
      netPanel.setDirectionPosition("0.75");
    }
  }

  public String getDirectionMarkerSize() {
    return netPanel.getDirectionMarkerSize();
  }

  public void setDirectionMarkerSize(String size) {
    if (size != null)
      netPanel.setDirectionMarkerSize(size);
    else {
      netPanel.setDirectionMarkerSize("8");
    }
  }

  public boolean getLinkLabel() {
    return netPanel.getShowLabel();
  }

  public void setLinkLabel(boolean value) {
    // Turns link labels on or off. Their style is set through setLabelStyle.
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

  private void linkCheckBox_actionPerformed(ActionEvent e) {
    updateAttrStatus();
  }

  /**
   * Enables the link panel's controls when the check box is selected and disables them otherwise.
   */
  private void updateAttrStatus() {
    if (linkCheckBox.isSelected())
      netPanel.enableItems();
    else
      netPanel.disableItems();
  }
}
