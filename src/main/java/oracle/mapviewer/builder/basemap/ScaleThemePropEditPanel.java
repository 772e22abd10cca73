/*
 * Edits the scale mode and four scale limits of a base map theme in a two-column form of labelled
 * fields, with an empty filler row at the bottom. setMapThemeScaleParameters loads a theme's
 * decorator into the form and shows infinite limits as empty text. updateMapThemeDef writes the
 * form back and turns empty or unreadable text into the matching infinity. Typed keys and combo
 * actions raise a shared modified flag, which loading leaves as it was; callers read and reset it.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * Scale settings of a theme in a base map: the scale mode and the scale ranges in which the theme
 * and its labels are drawn. An empty field means no limit.
 */
public class ScaleThemePropEditPanel extends JPanel {
  private boolean modified = false;
  /**
   * The combo is not editable and offers only these two mode strings. setSelectedItem with any
   * other value leaves the current selection unchanged.
   */
  private JComboBox scaleModeCombo = new JComboBox(new String[] { "MAPVIEWER_NATIVE", "RATIO" });
  private JTextField minScaleTxt = new JTextField();
  private JTextField maxScaleTxt = new JTextField();
  private JTextField lbMinScaleTxt = new JTextField();
  private JTextField lbMaxScaleTxt = new JTextField();

  public ScaleThemePropEditPanel() {
    this.setLayout(new GridBagLayout());
    addRow(0, MessagesBundle.getMessage("Label_scale_mode"), scaleModeCombo);
    addRow(1, MessagesBundle.getMessage("Label_minimum_scale"), minScaleTxt);
    addRow(2, MessagesBundle.getMessage("Label_maximum_scale"), maxScaleTxt);
    addRow(3, MessagesBundle.getMessage("Label_label_minimum_scale"), lbMinScaleTxt);
    addRow(4, MessagesBundle.getMessage("Label_label_maximum_scale"), lbMaxScaleTxt);
    // The empty label in row 5 spans both columns with weights of 1.0. It absorbs spare height and
    // width, so the rows above stay packed at the top.
    this.add(new JLabel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
             GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // This listener also fires when setSelectedItem changes the selection during loading, which is
    // why loading restores the flag.
    scaleModeCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          modified = true;
        }
      });
  }

  private void addRow(int row, String label, JComponent field) {
    this.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    // addRow attaches a key listener to every field it places, including the combo, so a typed key
    // anywhere marks the panel modified.
    field.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          modified = true;
        }
      });
  }

  public void setMapThemeScaleParameters(MapThemeDefinition td) {
    // setSelectedItem triggers the combo's action listener, which sets the flag. Saving and
    // restoring the flag keeps a load from counting as an edit.
    boolean oldmodified = modified;
    ThemeDecorator d = td.getThemeDecorator();
    scaleModeCombo.setSelectedItem(d.getScaleType());
    // Finite limits use the default locale's grouping, so 50000.0 shows as 50,000 in an English
    // locale.
    minScaleTxt.setText(format(d.getMinScale()));
    maxScaleTxt.setText(format(d.getMaxScale()));
    lbMinScaleTxt.setText(format(d.getLabelMinScale()));
    lbMaxScaleTxt.setText(format(d.getLabelMaxScale()));
    modified = oldmodified;
  }

  /**
   * Writes the fields to the theme; an empty or unreadable field gives no limit (+infinity for a
   * minimum scale, -infinity for a maximum scale).
   */
  public void updateMapThemeDef(MapThemeDefinition td) {
    ThemeDecorator d = td.getThemeDecorator();
    d.setScaleType((String)scaleModeCombo.getSelectedItem());
    // Each field's default fits its meaning. An empty minimum gives +infinity and an empty maximum
    // gives -infinity, and format shows both as empty again. For example, 50,000 parses back to
    // 50000.0.
    d.setMinScale(parse(minScaleTxt.getText(), Double.POSITIVE_INFINITY));
    d.setMaxScale(parse(maxScaleTxt.getText(), Double.NEGATIVE_INFINITY));
    d.setLabelMinScale(parse(lbMinScaleTxt.getText(), Double.POSITIVE_INFINITY));
    d.setLabelMaxScale(parse(lbMaxScaleTxt.getText(), Double.NEGATIVE_INFINITY));
  }

  private static String format(double v) {
    // Both infinities map to empty text, so a round trip through the form keeps no-limit values
    // unchanged.
    return Double.isInfinite(v) ? "" : NumberFormat.getInstance().format(v);
  }

  private static double parse(String s, double none) {
    // Null, empty and all-space text all mean no limit.
    if (s == null || s.trim().length() == 0)
      return none;
    try {
      // NumberFormat.parse reads the longest leading number and ignores the rest, so "12abc" gives
      // 12. Only text with no leading number falls back to none.
      return NumberFormat.getInstance().parse(s.trim()).doubleValue();
    } catch (Exception e) {
      // A ParseException from text such as "abc" ends here, so a bad entry silently becomes no
      // limit.
      return none;
    }
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean flag) {
    modified = flag;
  }
}
