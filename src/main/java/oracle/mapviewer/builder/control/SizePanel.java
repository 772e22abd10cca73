/*
 * Lets the user enter a numeric size together with its unit. A text field holds the number,
 * formatted and parsed with the default-locale NumberFormat. A combo box offers "px", "pt" and the
 * lowercased keys of SRS.getDistanceUnitList(), sorted. Typing in the field or picking a unit sets
 * the modified flag and calls fireStateChanged, while filling the combo and setting a unit from
 * code save and restore the flag so those calls do not leave it changed.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

/**
 * Panel contains 2 GUIs - for input size value and it measure unit.
 */
public class SizePanel extends ParameterPanel {
  /**
   * True once the user has typed in the size field or changed the unit; callers can clear or set
   * it through setModified.
   */
  private boolean modified = false;

  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField sizeTxt = new JTextField();
  private JComboBox unitCombo = new JComboBox();
  private JLabel jLabelFillerX = new JLabel();
  private JLabel jLabelFiller = new JLabel();

  public SizePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(190, 22));
    jLabel1.setText(MessagesBundle.getMessage("Size_text"));
    unitCombo.setToolTipText("Select size unit");
    // Registered before fillUnitCombo runs, so filling and selecting items also reaches
    // unitCombo_actionPerformed; fillUnitCombo and setUnit undo the resulting change to modified.
    unitCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        unitCombo_actionPerformed(e);
      }
    });
    // Row 0 holds the label, the text field (ipadx 50 widens it past its preferred width) and the
    // combo. The weighted filler in column 3 absorbs extra width and the one in row 1 absorbs
    // extra height, which keeps the controls at the top left.
    this.add(sizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 50, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(unitCombo, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabelFiller, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabelFillerX, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    sizeTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        //don't do anything
      }
      public void keyReleased(KeyEvent e) {
        //don't do anything
      }
      // Any typed key counts as an edit, even one that leaves the text unchanged.
      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    this.fillUnitCombo();
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  @Override
  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * Formats with the default locale, which groups digits and keeps at most three fraction digits.
   * For example, 1234.5678 appears as "1,234.568" in an English locale. getSizeValue parses with
   * the same locale, so the value round-trips.
   */
  public void setSizeValue(double size) {
    NumberFormat nf = NumberFormat.getInstance();
    sizeTxt.setText( nf.format(size) );
  }

  /**
   * Returns 12.0 when the text cannot be parsed, such as when it is empty or "abc". Parsing stops
   * at the first character it cannot use, so "14pt" yields 14.0.
   */
  public double getSizeValue() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(sizeTxt.getText()).doubleValue();
    } catch (Exception e) {
      return 12.0;
    }
  }

  public void setSizeLabel(String text) {
    jLabel1.setText(text);
  }

  /**
   * Saves the modified flag because adding the first item selects it and fires an action event
   * that would set the flag.
   */
  private void fillUnitCombo() {
    boolean oldmodified = modified;
    unitCombo.removeAllItems();
    ArrayList<String> units = new ArrayList<String>();
    units.add("px");
    units.add("pt");
    Hashtable ulist = SRS.getDistanceUnitList();
    Enumeration e = ulist.keys();
    while (e.hasMoreElements()) {
      units.add(((String)e.nextElement()).toLowerCase());
    }
    // Sorts in natural string order, so "px" and "pt" land among the distance units rather than
    // first.
    Collections.sort(units);
    for (int i = 0; i < units.size(); i++) {
      unitCombo.addItem(units.get(i));
    }
    modified = oldmodified;
    // Selects "px" as the default unit.
    setUnit(null);
  }

  /**
   * Returns null only when nothing is selected, for example when the combo is empty.
   */
  public String getUnit() {
    if (unitCombo.getSelectedIndex() < 0) {
      return null;
    } else {
      return unitCombo.getSelectedItem().toString();
    }
  }

  /**
   * Lowercases the unit to match the combo entries, and null or blank selects "px". A value not in
   * the list leaves the current selection as it is, because the combo is not editable. Either way,
   * the modified flag is restored after the selection event.
   */
  public void setUnit(String unit) {
    boolean oldmodified = modified;
    if (unit == null || unit.trim().length() == 0) {
      unitCombo.setSelectedItem("px");
      modified = oldmodified;
    } else {
      unitCombo.setSelectedItem(unit.toLowerCase());
      modified = oldmodified;
    }
  }

  private void unitCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  public void setUnitEnabled(boolean edit) {
    unitCombo.setEnabled(edit);
  }

  public void setUnitVisible(boolean visible) {
    unitCombo.setVisible(visible);
  }

  public void enableAll() {
    sizeTxt.setEnabled(true);
    unitCombo.setEnabled(true);
  }

  public void disableAll() {
    sizeTxt.setEnabled(false);
    unitCombo.setEnabled(false);
  }
}
