/*
 * Swing form that asks for a new name and a target database for a copy. The caller loads the
 * choices with setDatabaseNames and may preselect one with setTargetDatabase. After the user is
 * done, the caller reads getDuplicateName and getTargetDatabase, and each returns null when it has
 * nothing usable.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicatePanel extends JPanel {
    private JLabel jLabel2 = new JLabel();

    private JTextField duplicateTxt = new JTextField();

    private JLabel jLabel1 = new JLabel();

    private JComboBox targetComboBox = new JComboBox();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Layout errors are only printed, so construction always yields a panel, possibly without its
     * components.
     */
    public DuplicatePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(287, 68));
        jLabel2.setText("New Name:");
        duplicateTxt.setToolTipText(null);
        jLabel1.setText("Target Database:");
        jLabel1.setToolTipText(null);
        // Anchor 17 is WEST and fill 2 is HORIZONTAL. Only the input column has weightx 1.0, so it
        // takes all extra width while the labels keep their size; the name sits on row 0 and the
        // database on row 1.
        this.add(targetComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 17, 2, new Insets(10, 0, 8, 12), 146, 0));
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 8, 0), 5, 6));
        this.add(duplicateTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(10, 0, 0, 12), 159, 1));
        this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 0, 0), 30, 6));
    }
    
    /**
     * Blank or whitespace-only text gives null; otherwise the text comes back trimmed, so "  Roads
     * " yields "Roads".
     */
    public String getDuplicateName()
    {
        String name = duplicateTxt.getText();
        if (name == null || name.trim().length() == 0)
            return null;
        
        return name.trim();
    }
    
    /**
     * The list is cleared first, so each call replaces it entirely; a null array leaves it empty.
     */
    public void setDatabaseNames(String[] names)
    {
        targetComboBox.removeAllItems();
        if (names == null)
            return;
        for (int i = 0; i < names.length; i++)
        {
            targetComboBox.addItem(names[i]);
        }
    }
    
    public String getTargetDatabase()
    {
        if (targetComboBox.getItemCount() == 0)
            return null;
        return targetComboBox.getSelectedItem().toString();
    }
    
    /**
     * A null name keeps the current selection, and this non-editable combo box ignores a name it
     * does not hold.
     */
    public void setTargetDatabase(String name)
    {
        if (name == null)
            return;
        targetComboBox.setSelectedItem(name);
    }
}
