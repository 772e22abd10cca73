/*
 * Lets the user pick one raster entry from a combo box of strings of the form id:table and choose
 * whether the table part is used. The getters split the selected item at its first colon. Each
 * setter saves the modified flag and restores it after changing the widgets, because the combo
 * box's action listener also runs on programmatic selection and would otherwise mark the panel
 * modified. User actions in either widget set the flag and fire a change event.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterIdRdtPanel extends ParameterPanel {
  /**
   * Set true by the widget listeners; setters put it back to the value it had before they ran.
   */
  private boolean modified = false;
  private JLabel idLabel = new JLabel();
  private JComboBox idComboBox = new JComboBox();
  private JCheckBox rdtCheckBox = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public GeoRasterIdRdtPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(181, 58));
    rdtCheckBox.setText(MessagesBundle.getMessage("Label_raster_table"));
    // Starts selected, so getRasterTableName returns the table part until the user clears the box.
    rdtCheckBox.setSelected(true);
    rdtCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdtCheckBox_actionPerformed(e);
      }
    });
    idLabel.setText(MessagesBundle.getMessage("Label_id_rdt"));
    idComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        idComboBox_actionPerformed(e);
      }
    });
    this.add(idLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(5, 5, 0, 0), 5, 6));
    this.add(idComboBox, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 11), 101, 0));
    this.add(rdtCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 2, 0), 0, -3));
  }

  /**
   * Returns the text before the first colon of the selected item, e.g. 42:RDT_1 gives 42; null
   * when the list is empty.
   */
  public String getGeoRasterId() {
    if (idComboBox.getItemCount() == 0)
      return null;
    String id = (String)idComboBox.getSelectedItem();
    int end = id.indexOf(":");
    return id.substring( 0, end);
  }

  public void setGeoRasterId(String id) {
    if (id == null)
      return;
    boolean oldvalue = modified;
    int count = idComboBox.getItemCount();
    // Compares only the id part, ignoring case, and selects the first match; with no match the
    // selection is left as it was.
    for (int i = 0; i < count; i++) {
      String idrdt = (String)idComboBox.getItemAt(i);
      int index = idrdt.indexOf(":");
      String substr = idrdt.substring( 0, index);
      if (substr.equalsIgnoreCase(id)) {
        idComboBox.setSelectedIndex(i);
        modified = oldvalue;
        return;
      }
    }
    modified = oldvalue;
  }

  public void setGeoRasterIdWithRasterTable(String idrdt) {
    if (idrdt == null)
      return;
    boolean oldvalue = modified;
    // Selects by the full id:table string rather than by id alone.
    idComboBox.setSelectedItem(idrdt);
    modified = oldvalue;
  }

  public void setGeoRasterIds(String[] idrdts) {
    boolean oldvalue = modified;
    // Clearing first means a null or empty array leaves the combo box empty, and the getters then
    // return null.
    idComboBox.removeAllItems();
    if (idrdts == null) {
      modified = oldvalue;
      return;
    }
    if (idrdts.length > 0) {
      for (int i = 0; i < idrdts.length; i++) {
        idComboBox.addItem(idrdts[i]);
      }
      // Selecting the first entry guarantees a selection whenever items exist.
      idComboBox.setSelectedIndex(0);
    }
    modified = oldvalue;
  }

  /**
   * Returns the text after the first colon, e.g. 42:RDT_1 gives RDT_1; null when the list is empty
   * or the check box is cleared.
   */
  public String getRasterTableName() {
    if (idComboBox.getItemCount() == 0)
      return null;
    if (!getRasterTableSelection())
      return null;
    String id = (String)idComboBox.getSelectedItem();
    int end = id.length();
    int ini = id.indexOf(":");
    return id.substring( ini + 1, end);
  }

  public boolean getRasterTableSelection() {
    return rdtCheckBox.isSelected();
  }

  public void setRasterTableSelection(boolean value) {
    boolean oldvalue = modified;
    rdtCheckBox.setSelected(value);
    modified = oldvalue;
  }

  public void enableItems() {
    idComboBox.setEnabled(true);
    rdtCheckBox.setEnabled(true);
  }

  public void disableItems() {
    idComboBox.setEnabled(false);
    rdtCheckBox.setEnabled(false);
  }

  /**
   * A selection change marks the panel modified and notifies change listeners.
   */
  private void idComboBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void rdtCheckBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified( boolean value) {
    modified = value;
  }
}
