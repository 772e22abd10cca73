/*
 * Keeps level names and scales in two parallel Vectors indexed by row. Each mutator changes both
 * Vectors together and fires the matching table event so that attached JTables refresh. Only the
 * scale column is editable.
 */
package oracle.mapviewer.builder.mapcache;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The zoom levels of a tile layer: one row per level with its name and its scale (a Double, null
 * until set). Scales can be typed into the table.
 */
public class ScalesTableModel extends AbstractTableModel {
    /**
     * These are message keys, not display text; getColumnName resolves them through
     * MessagesBundle.
     */
    private static final String[] COLUMNS = { "Table_level", "Map_scale" };
    private Vector names = new Vector();
    private Vector scales = new Vector();

    public ScalesTableModel() {
    }

    public int getRowCount() {
        return names.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return MessagesBundle.getMessage(COLUMNS[col]);
    }

    /**
     * Reporting Double.class for column 1 lets a JTable use its numeric renderer and editor for
     * scales.
     */
    public Class getColumnClass(int col) {
        return col == 0 ? String.class : Double.class;
    }

    public boolean isCellEditable(int row, int col) {
        return col == 1;
    }

    public Object getValueAt(int row, int col) {
        // A row outside 0..size-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
        return col == 0 ? names.get(row) : scales.get(row);
    }

    public void setValueAt(Object value, int row, int col) {
        if (col == 0)
            names.set(row, value);
        else
            scales.set(row, value);
        fireTableCellUpdated(row, col);
    }

    public void addRecord(String name, Double scale) {
        names.add(name);
        scales.add(scale);
        // The new row is always the last index; after a third level is added, rows 2 to 2 are
        // reported as inserted.
        fireTableRowsInserted(names.size() - 1, names.size() - 1);
    }

    public void removeRecord(int row) {
        names.remove(row);
        scales.remove(row);
        // Both Vectors drop the same index, so the rows below shift up by one in step.
        fireTableRowsDeleted(row, row);
    }

    public void clearData() {
        names.clear();
        scales.clear();
        fireTableDataChanged();
    }
}
