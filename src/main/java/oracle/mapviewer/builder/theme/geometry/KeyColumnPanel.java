/*
 * Lets the user pick a key column: a check box enables a combo box listing ROWID followed by the
 * given attribute names in upper case. A modified flag records user edits to either control.
 * jbInit and the public setters restore the flag afterwards so only interactive changes count, and
 * callers read isModified to learn whether anything was edited.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class KeyColumnPanel extends JPanel {
    private boolean modified = false;
    private JCheckBox keyCheckBox = new JCheckBox();
    private JComboBox keyComboBox = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public KeyColumnPanel(String[] attributes) {
        try {
            // jbInit runs first, so ROWID is always the first combo entry.
            jbInit();
            if(attributes!=null)
                for(int i=0;i<attributes.length;i++)
                    keyComboBox.addItem(attributes[i].toUpperCase());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
  
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(235, 39));
        keyCheckBox.setText("Key Column:");
        keyCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    keyCheckBox_actionPerformed(e);
                }
            });
        keyComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    keyComboBox_actionPerformed(e);
                }
            });

        keyComboBox.addItem("ROWID");

        this.add(keyComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 63, 0));
        this.add(keyCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 4, -3));
        // Syncs the combo's enabled state with the initially unchecked box, then clears the
        // modified flag that this call set.
        keyCheckBox_actionPerformed(null);
        modified = false;
    }

    private void keyCheckBox_actionPerformed(ActionEvent e) {
        if(keyCheckBox.isSelected())
            keyComboBox.setEnabled(true);
        else
            keyComboBox.setEnabled(false);
        modified = true;
    }

    public boolean getCheckKey() {
        return keyCheckBox.isSelected();
    }

    public void setCheckKey(boolean value) {
        boolean oldvalue = modified;
        keyCheckBox.setSelected(value);
        // setSelected does not fire the box's action listener, so the enabled state is synced by
        // hand before the saved flag is restored.
        keyCheckBox_actionPerformed(null);
        modified = oldvalue;
    }

    public String getKeyColumn() {
        return (String) keyComboBox.getSelectedItem();
    }

    public void setKeyColumn(String value) {
        // A null value leaves the current selection as it is.
        if(value == null)
            return;
        boolean oldvalue = modified;
        // This fires the combo's action listener, which sets modified; restoring the saved value
        // undoes that. A name not in the list leaves the selection unchanged.
        keyComboBox.setSelectedItem(value.toUpperCase());
        modified = oldvalue;
    }

    private void keyComboBox_actionPerformed(ActionEvent e) {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

}
