/*
 * Backs a two-column editable Swing table of hidden-attribute pairs, each row a HiddenAttrRecord
 * holding a column name and an attribute name. Rows live in attrRecords while numRows counts them.
 * Every method that adds, removes or moves a row changes both and then fires the matching table
 * event so the view repaints. Callers build rows with addNewRow, edit cells through setValueAt,
 * and read the result back as parallel arrays from getColumnNames and getAttributeNames, whose
 * index i refers to the same row.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class HiddenInfoTableModel extends AbstractTableModel {

    /**
     * Row storage; each mutator below keeps its size equal to numRows.
     */
    Vector attrRecords          = null;
  
    protected static int NUM_COLUMNS      = 2;
    protected static int START_NUM_ROWS   = 0;
    /**
     * Row count reported to the table; it must move in step with attrRecords.
     */
    protected int        numRows          = 0;

    static final String  columnName       = MessagesBundle.getMessage("Table_column");
    static final String  attrName  = MessagesBundle.getMessage("Table_name");


    public HiddenInfoTableModel() {

        attrRecords = new Vector();
        // Pre-fills START_NUM_ROWS empty records so the table opens with that many blank rows.
        for(int i=0;i<START_NUM_ROWS;i++) {
            attrRecords.addElement(new HiddenAttrRecord());
        }
        numRows =START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0: return columnName;
        case 1: return attrName;
        default: return "";
        }
    }

    public int getColumnCount() { return NUM_COLUMNS; }

    public Class getColumnClass(int col) {
        if(col==0) return String.class;
        else if(col==1) return String.class;
        else return Object.class;
    }

    public boolean isCellEditable(int row, int col) { return true; }

    public int getRowCount() {
        // The table is never told of fewer than START_NUM_ROWS rows.
        if(numRows<START_NUM_ROWS) return START_NUM_ROWS;
        else return numRows;
    }

    public Object getValueAt(int row, int col) {
        try {
            HiddenAttrRecord t = (HiddenAttrRecord) attrRecords.elementAt(row);
            switch (col) {
            case 0: return t.columnName;
            case 1: return t.attrName;
            default: return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public void setValueAt(Object value, int row, int col) {
        Double sc = null;
  
        HiddenAttrRecord tr = (HiddenAttrRecord) attrRecords.elementAt(row);
  
        // Null or whitespace-only input clears the cell to null rather than storing blanks, so the
        // getter arrays can hold null entries for cleared cells.
        if(value==null || (value.toString()).trim().length()==0) {
            if(col==0) tr.columnName = null;
            else if(col==1) tr.attrName = null;
        } else {
            if(col==0) tr.columnName = value.toString();
            else if(col==1) tr.attrName = value.toString();
        }

        fireTableCellUpdated(row,col);
    }

    public void clearRows() {

        // Returns early on an empty table so no deletion event with the range 0 to -1 is fired.
        if(numRows==0) return;

        attrRecords.removeAllElements();
        int oldRows = numRows;
        numRows =0;
        fireTableRowsDeleted(0, oldRows-1);
    }

    public String[] getColumnNames() {
        // Returns null, not an empty array, when there are no rows.
        if(numRows<1) return null;
        String slices[] = new String[numRows];
        for(int i=0;i<numRows;i++) {
            HiddenAttrRecord tr = (HiddenAttrRecord) attrRecords.elementAt(i);
            slices[i] = tr.columnName;
        }
        return slices;
    }

    public String[] getAttributeNames() {
        if(numRows<1) return null;
        String attrs[] = new String[numRows];
        for(int i=0;i<numRows;i++) {
            HiddenAttrRecord tr = (HiddenAttrRecord) attrRecords.elementAt(i);
            attrs[i] = tr.attrName;
        }
        return attrs;
    }

    void addNewRow(int idx, String column, String name) {
        // A row needs a column name; without one an error dialog is shown and nothing is added,
        // while the attribute name may be null.
        if(column==null){
            String message = "Column name must be defined";
            JOptionPane.showMessageDialog(null,
                                          message, "error", JOptionPane.ERROR_MESSAGE);
            return;  
        }
        HiddenAttrRecord trec = new HiddenAttrRecord();
        trec.columnName = column;
        trec.attrName = name;
        numRows++;
        // An idx of -1 appends at the end; otherwise the row goes just after idx, so idx 2 places
        // it at index 3.
        if(idx==-1) {
            attrRecords.add(trec);
            fireTableRowsInserted(numRows-1, numRows-1);
        }
        else {
            attrRecords.insertElementAt(trec, idx+1);
            fireTableRowsInserted(idx+1, idx+1);
        }
    }

    void deleteRow(int idx)
    {
        attrRecords.removeElementAt(idx);
        numRows--; 
        fireTableRowsDeleted(idx, idx);

        // Adds a blank row back when a deletion drops below START_NUM_ROWS, keeping the minimum
        // row count.
        if(numRows<START_NUM_ROWS) {
            attrRecords.addElement(new HiddenAttrRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    public void moveRow(int idx, boolean topBottom, int offset)
    {
        // Ignores moves that would push the first row up or the last row down.
        if ((idx == 0 && topBottom && offset == -1) 
            || (idx == numRows-1 && topBottom && offset == 1)
            || (idx == 0 && !topBottom && offset == -1) 
            || (idx == numRows-1 && !topBottom && offset == 1)) return;

        // The record is removed first, so the insert positions below index into the shortened
        // list.
        HiddenAttrRecord tr = (HiddenAttrRecord) attrRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);

        if (topBottom) {
            if (offset == -1) // move row to the top
                {
                    attrRecords.insertElementAt(tr, 0);
                    fireTableRowsInserted(0, 0); 
                }
            else              // move row to the bottom
                {
                    // After removal the list holds numRows-1 records, so inserting at numRows-1
                    // appends at the end.
                    attrRecords.insertElementAt(tr, numRows-1);
                    fireTableRowsInserted(numRows-1, numRows-1); 
                }
        }
        else   // move row upward/downward
            {
                // Up and down moves shift one place: with rows A, B, C and idx 1, offset -1
                // removes B and reinserts it at 0, giving B, A, C.
                attrRecords.insertElementAt(tr, idx+offset);
                fireTableRowsInserted(idx+offset, idx+offset); 
            }
    }

    class HiddenAttrRecord {
        String    columnName         = null;
        String    attrName    = null;
    }

}
