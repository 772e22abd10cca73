/*
 * Backs a five-column Swing table of theme rows, where each row is an AttrRecord holding a theme
 * name and four Integer levels shown as Min Level, Max Level, Min Click Level and Max Image Level.
 * All row changes go through addRow, removeRow, moveRow and clearData. These methods update the
 * Vector and numRows together and fire the matching table events, so a bound JTable stays in step.
 * The theme name column is read-only in the table.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ThemeTableModel extends AbstractTableModel {

    /**
     * Holds one AttrRecord per row, in display order. Its size is meant to equal numRows.
     */
    Vector attrRecords = null;
    /**
     * With START_NUM_ROWS at 0, a new or cleared model has no rows.
     */
    protected static int NUM_COLUMNS = 5;
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    static String themeColumn = "Theme";
    static String minvisColumn = "Min Level";
    static String maxvisColumn = "Max Level";
    static String minclickColumn = "Min Click Level";
    static String maximageColumn = "Max Image Level";

    public ThemeTableModel() {
        attrRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            attrRecords.addElement(new AttrRecord());
        }

        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return themeColumn;
        case 1:
            return minvisColumn;
        case 2:
            return maxvisColumn;
        case 3:
            return minclickColumn;
        case 4:
            return maximageColumn;
        }
        return "";
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    /**
     * The Integer class for the four level columns lets a JTable use numeric editors. setValueAt
     * casts edited values to exactly these types.
     */
    public Class getColumnClass(int col) {
        switch (col) {
        case 0:
            return String.class;
        case 1:
        case 2:
        case 3:
        case 4:
            return Integer.class;
        }
        return null;
    }

    /**
     * The row count never falls below START_NUM_ROWS.
     */
    public int getRowCount() {
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        return numRows;
    }

    /**
     * Only the theme name in column 0 is read-only; all four levels can be edited.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 0)
            return false;
        else
            return true;
    }

    /**
     * A row index past the end makes elementAt throw, which is caught, so the cell shows an empty
     * string. An unknown column also falls through to the empty string.
     */
    public Object getValueAt(int row, int col) {
        try {
            AttrRecord t = (AttrRecord) attrRecords.elementAt(row);
            switch (col) {
            case 0:
                return t.theme;
            case 1:
                return t.minvisLevel;
            case 2:
                return t.maxvisLevel;
            case 3:
                return t.minclickLevel;
            case 4:
                return t.maximageLevel;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * A column index outside 0 to 4 returns without changing anything or firing an event. An
     * out-of-range row throws to the caller.
     */
    public void setValueAt(Object value, int row, int col) {
        AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
        switch (col) {
        case 0:
            rr.theme = (String) value;
            break;
        case 1:
            rr.minvisLevel = (Integer) value;
            break;
        case 2:
            rr.maxvisLevel = (Integer) value;
            break;
        case 3:
            rr.minclickLevel = (Integer) value;
            break;
        case 4:
            rr.maximageLevel = (Integer) value;
            break;
        default:
            return;
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Removes every record, fires one delete event for the old rows, then resets numRows to
     * START_NUM_ROWS.
     */
    public void clearData() {
        attrRecords.removeAllElements();
        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
        for (int i = 0; i < START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        fireTableRowsUpdated(0, START_NUM_ROWS-1);
        numRows = START_NUM_ROWS;
    }

    /**
     * numRows is increased before the insert event, so the event names the new last row.
     */
    public void addRow(String theme, Integer minvis, Integer maxvis, Integer minclick, Integer maximage) {
        AttrRecord newrec = new AttrRecord();
        newrec.theme = theme;
        newrec.minvisLevel = minvis;
        newrec.maxvisLevel = maxvis;
        newrec.minclickLevel = minclick;
        newrec.maximageLevel = maximage;
        attrRecords.add(newrec);
        numRows++;
        fireTableRowsInserted(numRows - 1, numRows - 1);
    }

    /**
     * An index outside 0 to numRows-1 is ignored.
     */
    public void removeRow(int idx) {
        if (idx >= 0 && idx < numRows) {
            attrRecords.remove(idx);
            fireTableRowsDeleted(idx, idx);
            numRows--;
        }
    }

    // topBottom moves the row to the first (offset -1) or last row;
    // otherwise the row is shifted by offset
    public void moveRow(int idx, boolean topBottom, int offset) {
        // Requests to move the first row up, or the last row down, return with no change.
        if ((idx == 0 && topBottom && offset == -1) ||
            (idx == (numRows - 1) && topBottom && offset == 1) ||
            (idx == 0 && !topBottom && offset == -1) ||
            (idx == (numRows - 1) && !topBottom && offset == 1))
            return;

        // The record is taken out and put back, so numRows stays the same. Listeners see a delete
        // event and then an insert event.
        AttrRecord tr = (AttrRecord) attrRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);

        if (topBottom) {
            if (offset == -1) {
                attrRecords.insertElementAt(tr, 0);
                fireTableRowsInserted(0, 0);
            } else {
                // After the removal the Vector has numRows-1 elements, so inserting at numRows-1
                // appends. For example, with 3 rows, moving row 0 to the bottom reinserts it at
                // index 2.
                attrRecords.insertElementAt(tr, numRows - 1);
                fireTableRowsInserted(numRows - 1, numRows - 1);
            }
        } else {
            // For example, offset 1 on row 0 reinserts the record at index 1, so it swaps places
            // with the row below it.
            attrRecords.insertElementAt(tr, idx + offset);
            fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    /**
     * A plain holder for one theme row. Any level left null here is returned as null by
     * getValueAt.
     */
    class AttrRecord {
        String theme = null;
        Integer minvisLevel = null;
        Integer maxvisLevel = null;
        Integer minclickLevel = null;
        Integer maximageLevel = null;
    }
}
