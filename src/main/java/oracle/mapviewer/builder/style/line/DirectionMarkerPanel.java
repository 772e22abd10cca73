/*
 * Parameter panel for direction markers: a multiple-markers checkbox, style pickers for one-way
 * and two-way markers, a position field and a size-with-unit control. The position is passed in
 * and out as a plain decimal string but shown in the default locale's number format, with 0.5 as
 * the fallback both ways. Edits mark the panel modified and fire change events. The modified and
 * listener methods act on this panel and its three child controls together, so one listener hears
 * changes from any of them.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.SizeDefinition;

public class DirectionMarkerPanel extends ParameterPanel {
  private boolean modified = false;
  private JLabel jLabel2 = new JLabel();
  private JTextField posTextField = new JTextField();
  private SizePanel mksize = new SizePanel();
  private StyleNamePanel jPanel1 = new StyleNamePanel();
  private StyleNamePanel jPanel2 = new StyleNamePanel();
  private JCheckBox multimarkerCheckBox = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public DirectionMarkerPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(260, 167));
    jLabel2.setText(
        MessagesBundle.getMessage("Label_position"));
    posTextField.setText("0.5");
    posTextField.setToolTipText(
        MessagesBundle.getMessage("Textfield_markerposition_tooltip"));
    mksize.setSizeLabel(
        MessagesBundle.getMessage("Label_size"));
    // Default marker size of 8 until setMarkerSize is called.
    mksize.setSizeValue(8);
    multimarkerCheckBox.setText(
        MessagesBundle.getMessage("Label_multiple_markers"));
    multimarkerCheckBox.addActionListener(new java.awt.event
        .ActionListener() {
      public void actionPerformed(ActionEvent e) {
        multimarkerCheckBox_actionPerformed(e);
      }
    });
    jPanel1.setLabelText(
        MessagesBundle.getMessage("Label_unidirection_style"));
    jPanel2.setLabelText(
        MessagesBundle.getMessage("Label_bidirection_style"));
    this.add(jPanel1,
        new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(10, 12, 0, 10), 0, 0));
    this.add(jPanel2,
        new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints
            .BOTH, new Insets(10, 19, 0, 10), 0, 0));
    this.add(mksize,
        new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints
            .NONE, new Insets(10, 60, 11, 0), 0, 0));
    // The negative left inset pulls the field back toward its label in column 0.
    this.add(posTextField,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints
            .NONE, new Insets(5, -22, 0, 0), 25, 0));
    this.add(jLabel2,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 37, 0, 0), 0, 0));
    this.add(multimarkerCheckBox,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
    // Empty label in the last row with vertical weight, so part of any spare height collects below
    // the size control.
    this.add(label_Filler,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

    posTextField.addKeyListener(new java.awt.event.KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      // Each typed character marks the panel modified and notifies listeners; the text is only
      // checked when it is read back.
      public void keyTyped(KeyEvent e) {
        DirectionMarkerPanel.this.modified = true;
        DirectionMarkerPanel.this.fireStateChanged();
      }
    });
  }

  /**
   * Double.parseDouble expects a dot decimal, and the value is then shown in locale format. In a
   * US locale "0.12345" shows as "0.123" because the default format keeps three fraction digits,
   * and unparseable or null input shows 0.5.
   */
  public void setMarkerPosition(String pos) {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      double value = Double.parseDouble(pos);
      posTextField.setText(nf.format(value));
    } catch (Exception e) {
      double v = 0.5;
      posTextField.setText(nf.format(v));
    }
  }

  /**
   * Parses the locale text and returns Java's decimal form, so "0,75" in a comma-decimal locale
   * comes back as "0.75". NumberFormat.parse stops at the first unusable character, so "0.7x"
   * gives "0.7"; text with no leading number gives "0.5".
   */
  public String getMarkerPosition() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      double d = (nf.parse(posTextField.getText())).doubleValue();
      return String.valueOf(d);
    } catch (Exception e) {
    }
    return "0.5";
  }

  /**
   * Numeric value only; getMarkerUnit or getMarkerSizeWithUnit supply the unit.
   */
  public double getMarkerSize() {
    return mksize.getSizeValue();
  }

  public void setMarkerSize(SizeDefinition size) {
    // A null size leaves the current value and unit untouched.
    if (size == null)
      return;
    mksize.setSizeValue(size.getValue());
    mksize.setUnit(size.getUnit());
  }

  public String getMarkerUnit() {
    return mksize.getUnit();
  }

  public SizeDefinition getMarkerSizeWithUnit() {
    return new SizeDefinition(mksize.getSizeValue(), mksize.getUnit());
  }

  public StyleNamePanel getStyleNamePanel() {
    return jPanel1;
  }

  public StyleNamePanel getBiDirectionStyleNamePanel() {
    return jPanel2;
  }

  /**
   * setSelected does not fire the checkbox's action listener, so this does not mark the panel
   * modified.
   */
  public void setMultipleMarkers(boolean value) {
    multimarkerCheckBox.setSelected(value);
  }

  public boolean getMultipleMarkers() {
    return multimarkerCheckBox.isSelected();
  }

  public boolean isModified() {
    if (modified || jPanel1.isModified() || jPanel2.isModified() ||
        mksize.isModified()) {
      return true;
    }
    return false;
  }

  public void setModified(boolean value) {
    modified = value;
    jPanel1.setModified(value);
    jPanel2.setModified(value);
    mksize.setModified(value);
  }

  private void multimarkerCheckBox_actionPerformed(ActionEvent e) {
    this.modified = true;
    fireStateChanged();
  }

  /**
   * Null is ignored. Otherwise the listener goes on each child control and on this panel, so one
   * registration covers every source of change.
   */
  public void addChangeListener(ChangeListener c) {
    if (c == null)
      return;
    jPanel1.addChangeListener(c);
    jPanel2.addChangeListener(c);
    mksize.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners() {
    jPanel1.removeChangeListeners();
    jPanel2.removeChangeListeners();
    mksize.removeChangeListeners();
    super.removeChangeListeners();
  }
}
