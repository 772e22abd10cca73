/*
 * Builds style combos for links, link labels, nodes and node labels from a network theme
 * definition. Each optional style has a check box that starts ticked when the definition has that
 * style. Every combo is created through GeometryThemePropertyPanel.styleCombo and read back
 * through comboValue, so blank choices come back as null. The check boxes and combos are read
 * separately, and each style getter returns its value whatever its box shows. The editable flag
 * forces node rendering on.
 */
package oracle.mapviewer.builder.control.edit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.GridBagLayout;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.sdovis.theme.NetworkThemeDefinition;

/**
 * Properties of a network theme in the edit view: link style and optional link label style, and
 * optional node and node label styles. Starts from the theme definition's styles.
 */
public class NetworkThemePropertyPanel extends JPanel
{
  private JComboBox linkStyle = null;
  private JCheckBox linkLabelBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_label_links"));
  private JComboBox linkLabelStyle = null;
  private JCheckBox nodeBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_render_nodes"));
  private JComboBox nodeStyle = null;
  private JCheckBox nodeLabelBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_label_nodes"));
  private JComboBox nodeLabelStyle = null;

  public NetworkThemePropertyPanel(String dsrc, String user, StyleManager stymgr,
                                   NetworkThemeDefinition tdef, boolean editable)
  {
    // Each combo starts at the definition's style, possibly null, and the box beside it records
    // only whether that style was present.
    linkStyle = GeometryThemePropertyPanel.styleCombo(stymgr, user, tdef.getLinkStyle());
    linkLabelBox.setSelected(tdef.getLinkLabelStyle() != null);
    linkLabelStyle = GeometryThemePropertyPanel.styleCombo(stymgr, user, tdef.getLinkLabelStyle());
    nodeBox.setSelected(tdef.getNodeStyle() != null);
    nodeStyle = GeometryThemePropertyPanel.styleCombo(stymgr, user, tdef.getNodeStyle());
    nodeLabelBox.setSelected(tdef.getNodeLabelStyle() != null);
    nodeLabelStyle = GeometryThemePropertyPanel.styleCombo(stymgr, user, tdef.getNodeLabelStyle());
    // The theme being edited always shows its nodes.
    if (editable)
    {
      nodeBox.setSelected(true);
      // Disabling the box keeps the user from switching node rendering off while editing.
      nodeBox.setEnabled(false);
    }

    setLayout(new GridBagLayout());
    GeometryThemePropertyPanel.addRow(this, 0, new JLabel(MessagesBundle.getMessage("Label_link_style")), linkStyle);
    // The check box goes in the label column, so each optional style sits on one row with its
    // switch.
    GeometryThemePropertyPanel.addRow(this, 1, linkLabelBox, linkLabelStyle);
    GeometryThemePropertyPanel.addRow(this, 2, nodeBox, nodeStyle);
    GeometryThemePropertyPanel.addRow(this, 3, nodeLabelBox, nodeLabelStyle);
  }

  public String getLinkRenderStyle()
  {
    return GeometryThemePropertyPanel.comboValue(linkStyle);
  }

  public boolean isLinkLabelSelected()
  {
    return linkLabelBox.isSelected();
  }

  public String getLinkLabelStyle()
  {
    // Returns the chosen style even while the label box is unticked; callers check
    // isLinkLabelSelected themselves.
    return GeometryThemePropertyPanel.comboValue(linkLabelStyle);
  }

  public boolean isNodeRenderSelected()
  {
    return nodeBox.isSelected();
  }

  public String getNodeRenderStyle()
  {
    return GeometryThemePropertyPanel.comboValue(nodeStyle);
  }

  public boolean isNodeLabelSelected()
  {
    return nodeLabelBox.isSelected();
  }

  public String getNodeLabelStyle()
  {
    return GeometryThemePropertyPanel.comboValue(nodeLabelStyle);
  }
}
