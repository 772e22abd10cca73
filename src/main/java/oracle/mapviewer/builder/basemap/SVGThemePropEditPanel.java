/*
 * Edits the SVG options of a base map theme in a form with three check boxes on one row and four
 * labelled text fields below. setMapThemeDef copies a theme's decorator into the controls, and
 * updateMapThemeDef writes them back, turning blank fields into null. Box clicks and typed keys
 * raise a shared modified flag. Loading leaves that flag as it was, and the caller reads and
 * resets it through isModified and setModified.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * SVG settings of a theme in a base map: whether it is visible and selectable in SVG maps,
 * whether its labels stay fixed, and the script functions called on mouse events. An empty
 * function field means none.
 */
public class SVGThemePropEditPanel extends JPanel {
  private boolean modified = false;
  private JCheckBox visibleBox = new JCheckBox(MessagesBundle.getMessage("Label_visible"));
  private JCheckBox selectableBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_selectable"));
  private JCheckBox fixedLabelBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_fixed_labels"));
  private JTextField onClickTxt = new JTextField();
  private JTextField onMouseMoveTxt = new JTextField();
  private JTextField onMouseOverTxt = new JTextField();
  private JTextField onMouseOutTxt = new JTextField();

  public SVGThemePropEditPanel() {
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder("SVG"));
    // One listener instance serves all three boxes, since a click on any of them counts as a
    // change.
    ActionListener changed = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          modified = true;
        }
      };
    JCheckBox[] boxes = { visibleBox, selectableBox, fixedLabelBox };
    for (int i = 0; i < boxes.length; i++) {
      boxes[i].addActionListener(changed);
      // Box i goes in column i of row 0, so the boxes share the top row and the labelled fields
      // start at row 1.
      this.add(boxes[i], new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    }
    String[] labels = { "Label_svg_onclick", "Label_svg_onmousemove", "Label_svg_onmouseover",
                        "Label_svg_onmouseout" };
    JTextField[] fields = { onClickTxt, onMouseMoveTxt, onMouseOverTxt, onMouseOutTxt };
    // keyTyped does not fire for setText calls, so filling the fields in setMapThemeDef does not
    // raise the flag through this listener.
    KeyAdapter typed = new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          modified = true;
        }
      };
    for (int i = 0; i < fields.length; i++) {
      // labels and fields are parallel arrays: the message key at index i labels field i, and both
      // go on row i + 1.
      this.add(new JLabel(MessagesBundle.getMessage(labels[i])), new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
      // Each field spans columns 1 and 2 and takes all extra width (weightx 1.0), so it lines up
      // under the second and third boxes.
      this.add(fields[i], new GridBagConstraints(1, i + 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
      fields[i].addKeyListener(typed);
    }
  }

  public void setMapThemeDef(MapThemeDefinition td) {
    // The flag is saved and restored so that loading a theme does not count as a user edit,
    // whatever its state was before.
    boolean oldmodified = modified;
    // td and its decorator are used without a null check, so both must be present.
    ThemeDecorator d = td.getThemeDecorator();
    visibleBox.setSelected(d.isVisibleInSVG());
    selectableBox.setSelected(d.isSelectableInSVG());
    fixedLabelBox.setSelected(d.isFixedSVGLabel());
    onClickTxt.setText(d.getOnClickInSVG());
    onMouseMoveTxt.setText(d.getOnMouseMoveInSVG());
    onMouseOverTxt.setText(d.getOnMouseOverInSVG());
    onMouseOutTxt.setText(d.getOnMouseOutInSVG());
    // Restoring here also undoes any change that the setters above cause through listeners.
    modified = oldmodified;
  }

  public void updateMapThemeDef(MapThemeDefinition td) {
    ThemeDecorator d = td.getThemeDecorator();
    d.setVisibleInSVG(visibleBox.isSelected());
    d.setSelectableInSVG(selectableBox.isSelected());
    d.setFixedSVGLabel(fixedLabelBox.isSelected());
    // value stores null instead of an empty string when a field is cleared or holds only spaces.
    d.setOnClickInSVG(value(onClickTxt));
    d.setOnMouseMoveInSVG(value(onMouseMoveTxt));
    d.setOnMouseOverInSVG(value(onMouseOverTxt));
    d.setOnMouseOutInSVG(value(onMouseOutTxt));
  }

  private static String value(JTextField f) {
    // Surrounding spaces are trimmed, so a field holding "  f()  " is stored as "f()".
    String s = f.getText().trim();
    return s.length() > 0 ? s : null;
  }

  public boolean isModified() {
    return modified;
  }

  /**
   * The panel itself only ever sets the flag to true; clearing it is left to this method.
   */
  public void setModified(boolean flag) {
    modified = flag;
  }

  /**
   * Replaces the titled border with one that has an empty title, for use where an outer container
   * already shows the title.
   */
  public void clearBorderTitle() {
    setBorder(BorderFactory.createTitledBorder(""));
  }
}
