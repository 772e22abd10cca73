package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Define a table to display and manager pie chart slices, i.e. the 
 * color assignment to each pie slice.
 *
*/

public class PieSlicesTableModel extends AbstractTableModel {
	
 	Vector pieRecords = null;
 	protected static int NUM_COLUMNS   = 2;
	protected static int START_NUM_ROWS = 0;

	// number of slice rows
	protected int numRows = 0;

	static final String sliceName  = MessagesBundle.getMessage("Table_pie_name");
	static final String attrName  = MessagesBundle.getMessage("Table_pie_color");

	// if the pie slice names are editable
    protected boolean nameEditable = true;

	public PieSlicesTableModel() {

		pieRecords = new Vector();
		for (int i = 0; i < START_NUM_ROWS; i++) {
			pieRecords.addElement( new PieChartRecord());
		}
		numRows = START_NUM_ROWS;
	}

    // set if table content is editable
    public void setNameEditable(boolean v) {
    	nameEditable = v;
    }

	public String getColumnName(int col) {
		switch (col) {
			case 0: return sliceName;
			case 1: return attrName;
			default: return "";
		}
	}

	public int getColumnCount() { return NUM_COLUMNS; }

	public Class getColumnClass(int col) {
		if (col == 0)
			return String.class;
		else if (col == 1)
			return Color.class;
		return Object.class;
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 0) {
			return nameEditable;
		}

		// color column
		return true;
	}

	public int getRowCount() {
		// The reported row count is never below START_NUM_ROWS.
		if (numRows < START_NUM_ROWS)
			return START_NUM_ROWS;
		return numRows;
	}

	public int getNumberOfRecords() { return numRows; }

	public Object getValueAt(int row, int col) {
		try {

			// Any failure here, such as a row past the end of the vector, is swallowed, and the
			// cell shows an empty string.
			PieChartRecord t = (PieChartRecord)pieRecords.elementAt(row);
			switch (col) {
				case 0: return t.sliceName;
				case 1: return t.color;
			}

		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * A blank or whitespace-only name is stored as null, not as an empty string. A non-null color
	 * value must be a Color, or the cast throws ClassCastException.
	 */
	public void setValueAt(Object value, int row, int col) {
		Double sc = null;

		PieChartRecord tr = (PieChartRecord)pieRecords.elementAt(row);
		if (col == 0) {

			if (value == null || value.toString().trim().length() == 0)
				tr.sliceName = null;
			else
				tr.sliceName = value.toString();

		} else if (col == 1) { // slice color

			if (value == null)
				tr.color = null;
			else
				tr.color = (Color)value;

		}

		fireTableCellUpdated(row, col);
	}

	public void clearData() {
		// remove all existing elments
		pieRecords.removeAllElements();
		// Rows are only reported as deleted beyond the START_NUM_ROWS placeholder rows.
		if (numRows > START_NUM_ROWS) {
			fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
		}

		// add empty elements
		for (int i = 0; i < START_NUM_ROWS; i++) {
			pieRecords.addElement( new PieChartRecord());
			fireTableRowsUpdated(i, i);
		}
		// numRows is reset to 0 even when START_NUM_ROWS empty rows were just added.
		numRows = 0;
	}

	/**
   	 * get all the pie slices names
   	 * 
   	 * @return an array with all the pie slice names in the section order
   	**/
   	public String[] getPieChartSliceNames() {
   		// With no slices this returns null, not an empty array, so callers must check for null.
   		if (numRows < 1)
   			return null;

   		String[] slices = new String[numRows];
   		PieChartRecord tr;
   		for (int i = 0; i < numRows; i ++) {
   			tr = (PieChartRecord)pieRecords.elementAt(i);
   			slices[i] = tr.sliceName;
   		}
   		return slices;
   	}

	/**
   	 * get all the pie colors
   	 * 
   	 * @return an array with all the pie slice colors in the section order
   	**/
   	public Color[] getPieChartSliceColors() {
   		// With no slices this returns null, not an empty array.
   		if (numRows < 1)
   			return null;

   		Color[] colors = new Color[numRows];
   		PieChartRecord tr;
   		for (int i = 0; i < numRows; i ++) {
   			tr = (PieChartRecord)pieRecords.elementAt(i);
   			colors[i] = tr.color;
   		}
   		return colors;
   	}

   	/**
   	 * add a new pie slice
   	 * 
   	 * @param idx the index of the new row, insert the new row after the idx row index;
   	 * 		  if idx is -1, add a new row at the end
   	 * @param slice the slice name
   	 * @param color the slice color
   	 * 
   	**/
    public void addNewSlice(int idx, String slice, Color color) {

        // Both a name and a color are required. Otherwise an error dialog is shown and no row is
        // added.
        if (slice == null || color == null) {
        	String message = MessagesBundle.getMessage("Undefined_pie_parameters");
            JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
        	return;
        }

        PieChartRecord trec = new PieChartRecord();
        trec.sliceName = slice;
        trec.color = color;
 

        numRows ++;
        if (idx == -1) {
            pieRecords.add(trec);
            fireTableRowsInserted(numRows - 1, numRows - 1);
        } else {
            // A new slice goes after row idx, so idx 0 places it second. idx must be in the range
            // -1 to numRows - 1, or insertElementAt throws.
            pieRecords.insertElementAt(trec, idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
        }
    }

    /**
     * delete one pie slice
     *
     * @param idx the index of the row to be deleted
     **/
    public void deleteSlice(int idx) {
        // numRows drops before listeners hear of the deletion, so getRowCount returns the
        // new count during the event.
        pieRecords.removeElementAt(idx);
        numRows--;
        fireTableRowsDeleted(idx, idx);

        // This keeps at least START_NUM_ROWS rows by adding an empty record. It has no effect
        // while START_NUM_ROWS is 0.
        if (numRows < START_NUM_ROWS) {
            pieRecords.addElement(new PieChartRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    /**
     * move a pie slice
     *
     * @param idx the index of the slice to be moved
     * @param topBottom true if move the slice to the 
     * top or bottom; false if move the slice 
     * up or down
     * @param offset the offset number of the slice position,
     *  if topBottom is true, -1 indicate top, +1 bottom;
     *  if topBottom if false, -1 means moving up one slice, +1
     *  means moving down one slice
     **/
    public void moveSlice(int idx, boolean topBottom, int offset) {

        // idx == 0 is the top slice, idx == numRows - 1 is the bottom slice
        if ((idx == 0 && topBottom && offset == -1) ||
            (idx == numRows - 1 && topBottom && offset == 1) ||
            (idx == 0 && !topBottom && offset == -1) ||
            (idx == numRows - 1 && !topBottom && offset == 1)) {
            return;
        }

        // After the removal the vector holds numRows - 1 slices, so every insert index below is
        // counted against the shortened list.
        PieChartRecord tr = (PieChartRecord)pieRecords.remove(idx);
        numRows--;
        fireTableRowsDeleted(idx, idx);
        numRows++;

        if (topBottom) {

            if (offset == -1) {

                pieRecords.insertElementAt(tr, 0);
                fireTableRowsInserted(0, 0);

            } else {

                // Inserting at numRows - 1 equals the current size, so the slice is appended at
                // the end. With 4 slices, moving index 1 to the bottom removes it, leaving 3, then
                // inserts at index 3.
                pieRecords.insertElementAt(tr, numRows - 1);
                fireTableRowsInserted(numRows - 1, numRows - 1);
            }

        } else {

            // Moving down with idx 1 removes the slice, then inserts it at index 2, after the
            // slice that used to follow it. Moving up with idx 1 inserts it at index 0.
            pieRecords.insertElementAt(tr, idx + offset);
            fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    // internal data structure to save pie slice information
    class PieChartRecord {
       String sliceName = null;
       Color color = null;
    }
}
