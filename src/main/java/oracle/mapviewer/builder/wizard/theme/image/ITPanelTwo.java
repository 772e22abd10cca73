/*
 * Collects the image format, the unit of image coordinates and the image resolution for an image
 * theme. jbInit lays out three label and field rows in a grid bag, fills the format list with four
 * fixed entries and the unit list with the sorted keys of SRS.distUnitList, selecting "M".
 * wizardValidatePage cancels the wizard event when no format is selected or the resolution is
 * blank or not a number. The resolution getter and setter convert between locale-formatted text in
 * the field and a plain Double string.
 */
package oracle.mapviewer.builder.wizard.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

/**
 *  The second panel of the image theme wizard, it asks for the image format,
 *  the unit of image coordinates, and image resolutions.
 */
public class ITPanelTwo extends JPanel implements WizardValidateListener {
  /**
   * The constructor, it constructs and initialize the panel.
   */
  public ITPanelTwo() {
    super();
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private JLabel jLabel5 = new JLabel();
  private JComboBox unitCombo = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField resTxt = new JTextField();
  private JComboBox formatComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(441, 100));
    jLabel5.setText(MessagesBundle.getMessage("Label_image_unit"));
    jLabel3.setText(MessagesBundle.getMessage("Label_image_resolution"));
    jLabel4.setText(MessagesBundle.getMessage("Label_image_format"));
    // Starts the field with a valid resolution, so the page passes validation unchanged.
    resTxt.setText("1");
    this.add(formatComboBox,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL,
			 new Insets(10, 10, 0, 16), 0, 0));
    this.add(resTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL,
			 new Insets(5, 10, 19, 16), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
			 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 19, 0), 0,
			 0));
    this.add(unitCombo,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.HORIZONTAL,
			 new Insets(5, 10, 0, 16), 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			 GridBagConstraints.WEST,
			 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
			 0));
    // initialize the format combobox
    formatComboBox.addItem("JPEG");
    formatComboBox.addItem("GIF");
    formatComboBox.addItem("PNG");
    formatComboBox.addItem("TIFF");
    // initialize the unit combobox
    ArrayList units = new ArrayList();
    // Collects the unit keys first, because their enumeration order is not defined and they must
    // be sorted before being shown.
    Enumeration e = SRS.distUnitList.keys();
    while (e.hasMoreElements()) {
      units.add(e.nextElement());
    }
    // Sorting needs the keys to be mutually comparable.
    Collections.sort(units);
    for (int i = 0; i < units.size(); i++) {
      unitCombo.addItem(units.get(i));
    }
    // The first added item is already selected; if "M" is not a key this call leaves that
    // selection in place.
    unitCombo.setSelectedItem("M");
  }

  /**
   * Implements the WizardValidateListener interface.
   */
  public void wizardValidatePage(WizardEvent event) {
    if (formatComboBox.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Select_image_format"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // Blank text is caught here so it gets its own message instead of the non-numeric one below.
    if (resTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_image_resolution"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    try {
      // NumberFormat.parse reads only a leading number in the default locale, so "2.5x" in a US
      // locale passes as 2.5; only text that does not start with a number throws and cancels the
      // page.
      NumberFormat nf = NumberFormat.getInstance();
      double d = nf.parse(resTxt.getText()).doubleValue();
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Numeric_image_resolution"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }

  /**
   * Gets the unit of image coordinates.
   * @return the unit of image coordinates.
   */
  public String getImageUnit() {
    // Returns the selected unit key as a string.
    return unitCombo.getSelectedItem().toString();
  }

  /**
   * Sets the unit of image coordinates.
   * @param unit the unit of image coordinates.
   */
  public void setImageUnit(String unit) {
    if (unit == null) {
      unitCombo.setSelectedItem("M");
    } else {
      // The unit is upper-cased before selection; a unit not in the list leaves the previous
      // selection unchanged.
      unitCombo.setSelectedItem(unit.toUpperCase());
    }
  }

  /**
   * Gets the resolutions of the image coordinates.
   * @return the resolution of image coordinates.
   */
  public String getImageResolution() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      // Reads the field the same lenient way as validation, e.g. "1,000.5" in a US locale gives
      // 1000.5, returned as "1000.5"; unparseable text yields an empty string.
      double d = nf.parse(resTxt.getText()).doubleValue();
      return String.valueOf(d);
    } catch (Exception ex) {}
    return "";
  }

  /**
   * Sets the resolution of the image coordinates.
   * @param res the image coordinates resolution.
   */
  public void setImageResolution(String res) {
    if (res == null) {
      resTxt.setText("");
    } else {
      NumberFormat nf = NumberFormat.getInstance();
      // Lifts the default limit of three fraction digits, so 0.00001 is shown as "0.00001" instead
      // of being rounded to "0".
      nf.setMaximumFractionDigits(Integer.MAX_VALUE);
      try {
        // The input is read with Double.parseDouble, which ignores locale, then shown in the
        // default locale, e.g. "0.5" appears as "0,5" in a German locale; text that is not a
        // number clears the field.
        double d = Double.parseDouble(res);
        resTxt.setText(nf.format(d));
      } catch (Exception ex) {
        resTxt.setText("");
      }
    }
  }

  /**
   * Gets the image format (JPEG, GIF, PNG, TIFF).
   * @return the image format
   */
  public String getImageFormat() {
    // Returns one of the four formats added in jbInit.
    return formatComboBox.getSelectedItem().toString();
  }
}
