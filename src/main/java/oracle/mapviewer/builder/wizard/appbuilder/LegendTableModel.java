/*
 * Backs a four-column Swing table of legend entries, where each row is an AttrRecord holding a
 * style name, label, width and height. Rows are added, removed, moved and cleared through this
 * model, which keeps numRows in step with the Vector and fires the matching table events so that a
 * bound JTable redraws. The style column cannot be edited in the table, so code sets it through
 * addRow or setValueAt.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LegendTableModel extends AbstractTableModel {

    /**
     * Holds one AttrRecord per row in display order. Its size is meant to equal numRows, which
     * each method that adds or removes rows updates along with it.
     */
    Vector attrRecords = null;
    /**
     * START_NUM_ROWS is 0, so the constructor and clearData leave the table empty.
     */
    protected static int NUM_COLUMNS = 4;
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    static String styleColumn = "Style";
    static String labelColumn = "Label";
    static String widthColumn = "Width";
    static String heightColumn = "Height";

    public LegendTableModel() {
        attrRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            attrRecords.addElement(new AttrRecord());
        }

        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return styleColumn;
        case 1:
            return labelColumn;
        case 2:
            return widthColumn;
        case 3:
            return heightColumn;
        }
        return "";
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    /**
     * Column classes let a JTable pick numeric editors for width and height. setValueAt casts to
     * these same types, so a value of another type throws ClassCastException.
     */
    public Class getColumnClass(int col) {
        switch (col) {
        case 0:
        case 1:
            return String.class;
        case 2:
        case 3:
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
     * Only column 0, the style, is locked against editing in the table.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 0)
            return false;
        else
            return true;
    }

    /**
     * An out-of-range row throws inside the try, and an unknown column falls out of the switch;
     * both yield an empty string rather than an error.
     */
    public Object getValueAt(int row, int col) {
        try {
            AttrRecord t = (AttrRecord) attrRecords.elementAt(row);
            switch (col) {
            case 0:
                return t.style;
            case 1:
                return t.label;
            case 2:
                return t.width;
            case 3:
                return t.height;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * For an unknown column nothing changes and no event fires. An out-of-range row is not caught
     * here.
     */
    public void setValueAt(Object value, int row, int col) {
        AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
        switch (col) {
        case 0:
            rr.style = (String) value;
            break;
        case 1:
            rr.label = (String) value;
            break;
        case 2:
            rr.width = (Integer) value;
            break;
        case 3:
            rr.height = (Integer) value;
            break;
        default:
            return;
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Empties the Vector and announces the old rows as one deleted block ending at the old last
     * row. numRows is reset only after the events fire.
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
     * numRows is incremented before the insert event is fired, so the event names the new last
     * row and listeners see the new row count.
     */
    public void addRow(String style, String label, Integer width, Integer height) {
        AttrRecord newrec = new AttrRecord();
        newrec.style = style;
        newrec.label = label;
        newrec.width = width;
        newrec.height = height;
        attrRecords.add(newrec);
        numRows++;
        fireTableRowsInserted(numRows - 1, numRows - 1);
    }

    /**
     * Indices outside 0 to numRows-1 are ignored without an event.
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
        // Moving the first row up or the last row down, whether by one step or to an end, returns
        // with no change.
        if ((idx == 0 && topBottom && offset == -1) ||
            (idx == (numRows - 1) && topBottom && offset == 1) ||
            (idx == 0 && !topBottom && offset == -1) ||
            (idx == (numRows - 1) && !topBottom && offset == 1))
            return;

        // Removing and reinserting the record leaves the count unchanged, so numRows is not
        // touched. The view receives a delete event followed by an insert event.
        AttrRecord tr = (AttrRecord) attrRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);

        if (topBottom) {
            if (offset == -1) {
                attrRecords.insertElementAt(tr, 0);
                fireTableRowsInserted(0, 0);
            } else {
                // After the removal the Vector holds numRows-1 elements, so index numRows-1
                // appends. For example, with 5 rows, moving row 2 to the bottom leaves 4 elements
                // and reinserts the record at index 4.
                attrRecords.insertElementAt(tr, numRows - 1);
                fireTableRowsInserted(numRows - 1, numRows - 1);
            }
        } else {
            // With offset -1 on row 3, the record goes to index 2 and trades places with the row
            // that was above it.
            attrRecords.insertElementAt(tr, idx + offset);
            fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    /**
     * A plain holder for one row. Its fields start as null, and getValueAt returns them unchanged.
     */
    class AttrRecord {
        String style = null;
        String label = null;
        Integer width = null;
        Integer height = null;

    }
}
