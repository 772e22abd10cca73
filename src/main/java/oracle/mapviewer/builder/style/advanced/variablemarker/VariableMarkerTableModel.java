/*
 * Table model for a three-column bucket table (label, low value, high value), with one
 * MarkerRangeBucketRecord per row kept in bucketRecords. numRows counts the real rows.
 * START_NUM_ROWS reserves placeholder rows, but it is 0 here, so getRowCount equals numRows and
 * the placeholder branches never run. loadBucketData appends rows from a style's ranged buckets,
 * while addNewBucket, deleteBucket and moveBucket edit the vector directly. Every change fires the
 * matching row event so an attached JTable stays in step.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleVPanelUtil;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.VariableMarkerStyle;

public class VariableMarkerTableModel extends AbstractTableModel {

	Vector bucketRecords = null;
	/**
	 * Must match the cases handled in getColumnName and getColumnClass.
	 */
	protected static int NUM_COLUMNS = 3;
	protected static int START_NUM_ROWS = 0;
	/**
	 * Must change together with every insertion into or removal from bucketRecords, or the row
	 * count and the events go out of step.
	 */
	protected int numRows = 0;

	static final String LABEL = MessagesBundle.getMessage("Table_label");
	static final String LOW = MessagesBundle.getMessage("Table_low_value");
	static final String HIGH = MessagesBundle.getMessage("Table_high_value");

	public VariableMarkerTableModel() {
		bucketRecords = new Vector();
		// add extra START_NUM_ROWS records
		for (int i = 0; i < START_NUM_ROWS; i++) {
			bucketRecords.addElement(new MarkerRangeBucketRecord());
		}
		numRows = 0;
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return LABEL;
		case 1:
			return LOW;
		case 2:
			return HIGH;
		}

		return "";
	}

	public int getColumnCount() {
		return NUM_COLUMNS;
	}

	/**
	 * Declaring the bound columns as Double makes JTable pick its numeric renderer and editor for
	 * them.
	 */
	public Class getColumnClass(int col) {
		if (col == 0) {
			return String.class;
		}
		if (col == 1) {
			return Double.class;
		}
		if (col == 2) {
			return Double.class;
		}
		return Object.class;
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	public int getRowCount() {
		if (numRows < START_NUM_ROWS)
			return START_NUM_ROWS;
		return numRows;
	}

	public int getNumberOfRecords() {
		return numRows;
	}

	/**
	 * A failure such as a row out of range, or a column other than 0 to 2, yields an empty string
	 * instead of throwing.
	 */
	public Object getValueAt(int row, int col) {
		try {
			MarkerRangeBucketRecord mbr = (MarkerRangeBucketRecord) bucketRecords
					.elementAt(row);
			switch (col) {
			case 0:
				return mbr.label;
			case 1:
				return mbr.low;
			case 2:
				return mbr.high;
			}

		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Blank input (null or whitespace only) clears the cell to null. Otherwise the label is stored
	 * as text, and each bound is passed to StyleVPanelUtil with the opposite bound of the same
	 * row, so editing low is checked against the current high.
	 */
	public void setValueAt(Object value, int row, int col) {
		Double sc = null;
		MarkerRangeBucketRecord rec = (MarkerRangeBucketRecord) bucketRecords
				.elementAt(row);
		if (value == null || value.toString().trim().length() == 0) {
			if (col == 0) {
				rec.label = null;
			} else if (col == 1) {
				rec.low = null;
			} else if (col == 2) {
				rec.high = null;
			}
		} else {
			if (col == 0) {
				rec.label = value.toString();
			} else if (col == 1) {
				rec.low = StyleVPanelUtil.getLowFromCell(value, rec.high, row,
						col);
			} else if (col == 2) {
				rec.high = StyleVPanelUtil.getHighFromCell(value, rec.low, row,
						col);
			}

		}

		fireTableCellUpdated(row, col);
	}

	/**
	 * Removes all records and fires one delete event for rows START_NUM_ROWS through numRows-1;
	 * with three rows that is rows 0 to 2.
	 */
	public void clearBucketData() {
		bucketRecords.removeAllElements();
		/// notify the table to remove all the data
		if (numRows > START_NUM_ROWS)
		{
			this.fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
		}
		// add extra START_NUM_ROWS records
		for (int i = 0; i < START_NUM_ROWS; i++) {
			bucketRecords.addElement(new MarkerRangeBucketRecord());
			this.fireTableRowsUpdated(i, i);
		}
		numRows = 0;
	}// end of clearBucketData()

	// loads the style's RangedBucket objects into the table
	public boolean loadBucketData(VariableMarkerStyle style) {
		if (style == null)
			return false;

		int numbuckets = style.getNumBuckets();
		for (int i = 0; i < numbuckets; i++) {
			RangedBucket rb = (RangedBucket) style.getBucket(i);
			MarkerRangeBucketRecord rec = new MarkerRangeBucketRecord();
			rec.label = rb.getBucketLabel();
			rec.low = (Double) (rb.getLowerBoundValue().getValue());
			rec.high = (Double) (rb.getUpperBoundValue().getValue());

			if (i >= START_NUM_ROWS) {
				bucketRecords.addElement(rec);
				this.fireTableRowsInserted(i, i);
				// add new record to tail
				numRows++;
			} else {
				bucketRecords.setElementAt(rec, i);
				this.fireTableRowsUpdated(i, i);
			}

		}// for(i)

		return true;
	}

	/**
	 * An index of -1 appends a row; any other index inserts after that row, so an index of 2 puts
	 * the new row at 3.
	 */
	public void addNewBucket(int idx) {
		if (idx == -1) {
			bucketRecords.add(new MarkerRangeBucketRecord());
			this.fireTableRowsInserted(numRows, numRows);
		} else {
			bucketRecords.insertElementAt(new MarkerRangeBucketRecord(),
					idx + 1);
			this.fireTableRowsInserted(idx + 1, idx + 1);
		}
		numRows++;
	}

	/**
	 * Deletes one row. The refill step would keep at least START_NUM_ROWS rows, but it never runs
	 * while that value is 0.
	 */
	void deleteBucket(int idx) {
		bucketRecords.removeElementAt(idx);
		this.fireTableRowsDeleted(idx, idx);
		numRows--;
		if (numRows < START_NUM_ROWS) { // reserved START_NUM_ROWS in table
			bucketRecords.addElement(new MarkerRangeBucketRecord());
			this.fireTableRowsInserted(numRows, numRows);
			numRows++;
		}
	}

	/**
	 * With topBottom true, an offset of -1 moves the row to the first position and 1 to the last;
	 * otherwise the row moves by the offset. A row already at that edge is left alone. numRows is
	 * unchanged. Example: 4 rows, idx 1, topBottom, offset 1 removes the row, leaving 3, then
	 * inserts it at index 3, the last row.
	 */
	void moveBucket(int idx, boolean topBottom, int offset) {
		if ((idx == 0 && topBottom && offset == -1)
				|| (idx == numRows - 1 && topBottom && offset == 1)
				|| (idx == 0 && !topBottom && offset == -1)
				|| (idx == numRows - 1 && !topBottom && offset == 1))
			return;
		MarkerRangeBucketRecord rec = (MarkerRangeBucketRecord) bucketRecords
				.remove(idx);
		this.fireTableRowsDeleted(idx, idx);
		if (topBottom) {
			if (offset == -1) {
				bucketRecords.insertElementAt(rec, 0);
				this.fireTableRowsInserted(0, 0);
			} else {
				bucketRecords.insertElementAt(rec, numRows - 1);
				this.fireTableRowsInserted(numRows - 1, numRows - 1);
			}
		} else {
			bucketRecords.insertElementAt(rec, idx + offset);
			this.fireTableRowsInserted(idx + offset, idx + offset);
		}

	}// end of moveBucket()

	/**
	 * A null field shows as an empty cell.
	 */
	class MarkerRangeBucketRecord {
		String label = null;
		Double low = null;
		Double high = null;
	}
}// end of class
