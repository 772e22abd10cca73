/*
 * Loads the first styling rule of a geometry theme into text fields, a check box and editable
 * style combo boxes, then lets callers read the edited values back. Blank label columns and blank
 * style choices come back as null, and the attribute list is split into trimmed names. Three
 * static helpers are shared with the raster and network panels. styleCombo builds the style lists,
 * comboValue normalizes a combo selection, and addRow places a label and field on one grid row.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.PredGeomThemeDefinition;

/**
 * Properties of a geometry theme in the edit view: geometry column, rendering style, optional
 * label column and style, and the attribute columns (comma separated). Starts from the theme's
 * first styling rule.
 */
public class GeometryThemePropertyPanel extends JPanel
{
  private JTextField geomColumn = new JTextField();
  private JComboBox renderStyle = null;
  private JCheckBox labelBox = new JCheckBox(MessagesBundle.getMessage("Label_label"));
  private JTextField labelColumn = new JTextField();
  private JComboBox labelStyle = null;
  private JTextField attributes = new JTextField();

  public GeometryThemePropertyPanel(String dsrc, String user, StyleManager stymgr,
                                    PredGeomThemeDefinition tdef)
  {
    // Requires the definition to have at least one styling rule, since only index 0 is read and an
    // empty array would throw.
    StylingRule rule = tdef.getStylingRules()[0];
    geomColumn.setText(tdef.getGeomColumn());
    renderStyle = styleCombo(stymgr, user, rule.getFeatureStyleName());
    labelBox.setSelected(rule.getLabeled());
    labelColumn.setText(rule.getLabelColumn());
    // Both combos list the same user style names and differ only in which one starts selected.
    labelStyle = styleCombo(stymgr, user, rule.getLabelStyleName());
    attributes.setText(rule.getAttributeColumns());

    setLayout(new GridBagLayout());
    addRow(this, 0, new JLabel(MessagesBundle.getMessage("Label_geometry_column")), geomColumn);
    addRow(this, 1, new JLabel(MessagesBundle.getMessage("Label_rendering_style")), renderStyle);
    addRow(this, 2, labelBox, null);
    addRow(this, 3, new JLabel(MessagesBundle.getMessage("Label_label_column")), labelColumn);
    addRow(this, 4, new JLabel(MessagesBundle.getMessage("Label_label_style1")), labelStyle);
    addRow(this, 5, new JLabel(MessagesBundle.getMessage("Label_attributes")), attributes);
  }

  /**
   * An editable combo box of the user's style names, showing the current name.
   */
  static JComboBox styleCombo(StyleManager stymgr, String user, String current)
  {
    // Editable, so a style name missing from the list can still be shown and typed.
    JComboBox combo = new JComboBox();
    combo.setEditable(true);
    // With no style manager or no user the list stays empty and only the current name is set.
    UserStyles us = (stymgr == null || user == null) ? null : stymgr.getUserStyles(user);
    String[] types = { "Color", "Line", "Area", "Marker", "Text", "Advanced" };
    // Names are appended type by type in the order of the array; a name under two types appears
    // twice.
    for (int t = 0; us != null && t < types.length; t++)
    {
      String[] names = us.getStyleNames(types[t]);
      for (int i = 0; names != null && i < names.length; i++)
        combo.addItem(names[i]);
    }
    combo.setSelectedItem(current);
    return combo;
  }

  static String comboValue(JComboBox combo)
  {
    Object v = combo.getSelectedItem();
    // A null or blank selection becomes null. Otherwise the trimmed text is returned, so "  Red "
    // gives "Red".
    if (v == null || v.toString().trim().length() == 0)
      return null;
    return v.toString().trim();
  }

  /**
   * Column 0 takes the label or check box. Column 1 takes the field with weightx 1.0 and
   * horizontal fill, so fields share the extra width. A null field leaves column 1 of that row
   * empty.
   */
  static void addRow(JPanel panel, int row, Component label, Component field)
  {
    panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    if (field != null)
      panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
  }

  public String getGeometryColumn()
  {
    return geomColumn.getText().trim();
  }

  public String getRenderStyle()
  {
    return comboValue(renderStyle);
  }

  public boolean isLabelSelected()
  {
    return labelBox.isSelected();
  }

  public String getLabelColumn()
  {
    String s = labelColumn.getText().trim();
    // A blank column name is reported as null, so callers can tell "no label column" from a name.
    return s.length() == 0 ? null : s;
  }

  public String getLabelStyle()
  {
    return comboValue(labelStyle);
  }

  /**
   * The attribute column names, or null when none are given.
   */
  public String[] getAttributeNamesArray()
  {
    String s = attributes.getText().trim();
    if (s.length() == 0)
      return null;
    // Commas with any surrounding spaces separate names. "A , B,C" gives A, B, C; a trailing comma
    // in "A,B," is dropped by split; "A,,B" keeps an empty middle name.
    return s.split("\\s*,\\s*");
  }
}
