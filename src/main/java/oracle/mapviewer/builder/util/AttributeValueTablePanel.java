/*
 * A panel that wraps an AttributeValueTableModel in a scrollable JTable. Column 0 holds each row's
 * attribute name and column 1 its value. Rows are added through addRow, which passes them to the
 * model's addNewRecord. The getters read cells straight from the model and cast them to String.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AttributeValueTablePanel extends JPanel {
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private AttributeValueTableModel tableModel = new AttributeValueTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);

    public AttributeValueTablePanel() {
        try{
            jbInit();
        }
        catch(Exception e){e.printStackTrace();}
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(269, 235));
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Returns the live model, so changes made through it show directly in the table.
     */
    public AttributeValueTableModel getTableModel() {
        return tableModel;
    }

    public void addRow(String column, String value, boolean edit) {
        tableModel.addNewRecord(column, value, edit);
    }

    public JTable getTable() {
        return jTable1;
    }

    public String getTableValue(int row, int col) {
        return (String)tableModel.getValueAt(row, col);
    }

    /**
     * Returns null rather than an empty array when there are no rows. Otherwise it gives column 1
     * of each row in row order, for example {"x","y"} for two rows.
     */
    public String[] getAttributeValues() {
        int rows = tableModel.getRowCount();
        if (rows == 0)
            return null;
        String[] values = new String[rows];
        for (int i=0;i<rows;i++)
            values[i] = (String)tableModel.getValueAt(i, 1);
        return values;
    }

    /**
     * Only an empty table is caught here. Any other row index goes straight to the model.
     */
    public String getAttributeName(int row) {
        int rows = tableModel.getRowCount();
        if (rows == 0)
            return null;
        return (String)tableModel.getValueAt(row,0);
    }

    public String getAttributeValue(int row) {
        int rows = tableModel.getRowCount();
        if (rows == 0)
            return null;
        return (String)tableModel.getValueAt(row,1);
    }

    /**
     * editCellAt first asks any active cell editor to stop, which commits the typed value. It then
     * refuses the out-of-range cell, so no new editor opens. Call it before reading values so that
     * a cell still being edited is included.
     */
    public void forceTableEndEditing() {
        jTable1.editCellAt(-1, -1);
    }

}
