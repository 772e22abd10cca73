/*
 * A table model of numeric range buckets with columns low, high and style, holding one
 * RangeBucketRecord per row in bucketRecords. loadBucketData clears the table and splits a value
 * range into equal-width buckets. addNewBucket, deleteBucket and moveBucket change single rows and
 * fire the matching table events. getStyleNames reads the styles back in row order. numRows must
 * stay equal to the size of bucketRecords, because getRowCount and getStyleNames trust it.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleVPanelUtil;

public class EqualBucketTableModel extends AbstractTableModel {
  Vector bucketRecords = null;
  protected static int NUM_COLUMNS = 3;
  /**
   * With START_NUM_ROWS at 0 the table starts empty, and the placeholder-padding loops in the
   * constructor, clearBucketData and deleteBucket never run.
   */
  protected static int START_NUM_ROWS = 0;

  protected int numRows = 0;

  static final String LOW = MessagesBundle.getMessage("Table_low_value");
  static final String HIGH = MessagesBundle.getMessage("Table_high_value");
  static final String STYLE = MessagesBundle.getMessage("Table_style");


  public EqualBucketTableModel() {
    bucketRecords = new Vector();

    for (int i = 0; i < START_NUM_ROWS; i++)
      bucketRecords.addElement(new RangeBucketRecord());
    numRows = 0;
  }

  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return LOW;
    case 1:
      return HIGH;
    case 2:
      return STYLE;
    default:
      return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0)
      return Double.class;
    if (col == 1)
      return Double.class;
    if (col == 2)
      return String.class;
    return Object.class;
  }

  /**
   * Only the style column is editable in the table. The low and high branches of setValueAt are
   * therefore reached only through direct calls.
   */
  public boolean isCellEditable(int row, int col) {
    if (col == 0 || col == 1) // both low, high values are
      // read-only;
      return false;
    return true;
  }

  public int getRowCount() {
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  public int getNumberOfRecords() {
    return numRows;
  }

  /**
   * A row outside bucketRecords yields "" instead of throwing.
   */
  public Object getValueAt(int row, int col) {
    try {
      RangeBucketRecord rec = (RangeBucketRecord) bucketRecords.elementAt(row);
      switch (col) {
      case 0:
        return rec.low;
      case 1:
        return rec.high;
      case 2:
        return rec.style;
      default:
        return "";
      }
    } catch (Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Double sc = null;

    RangeBucketRecord rec = (RangeBucketRecord) bucketRecords.elementAt(row);
    // Null or blank input clears the cell to null. Non-blank low or high values go through
    // StyleVPanelUtil together with the record's opposite bound.
    if (value != null && value.toString().trim().length() != 0) {
      if (col == 0) {
        rec.low = StyleVPanelUtil.getLowFromCell(value, rec.high,
            row, col);
      } else if (col == 1) {
        rec.high = StyleVPanelUtil.getHighFromCell(value, rec.low,
            row, col);
      } else
        rec.style = value.toString();
    } else if (col == 0) {
      rec.low = null;
    } else if (col == 1) {
      rec.high = null;
    } else if (col == 2) {
      rec.style = null;
    }
    fireTableCellUpdated(row, col);

  }

  public void clearBucketData() {
    bucketRecords.removeAllElements();
    // Deletion is announced before numRows is reset, while the old row range is still known.
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    for (int i = 0; i < START_NUM_ROWS; i++) {
      bucketRecords.addElement(new RangeBucketRecord());
      fireTableRowsUpdated(i, i);
    }
    numRows = 0;
  }


  public boolean loadBucketData(double lowV, double highV, int numBuckets,
      String[] styleNames) {
    clearBucketData();

    // Each rejected input returns false after the table has already been cleared, so a failed load
    // leaves the table empty.
    if (numBuckets < 1 || styleNames == null)
      return false;
    if (lowV >= highV)
      return false;
    if (styleNames.length != numBuckets)
      return false;

    // For lowV 0, highV 100 and numBuckets 4, delta is 25, giving buckets 0–25, 25–50, 50–75 and
    // 75–100. Each upper bound equals the next bucket's lower bound.
    double delta = (highV - lowV) / numBuckets;

    for (int i = 0; i < numBuckets; i++) {
      RangeBucketRecord rbr = new RangeBucketRecord();
      Double lowv = new Double(lowV + delta * i);
      rbr.low = lowv;

      Double highv = new Double(lowV + delta * (i + 1));
      rbr.high = highv;

      // A null style name is replaced by the same "C.RED" default that a new record carries.
      if (styleNames[i] != null)
        rbr.style = styleNames[i];
      else
        rbr.style = "C.RED";

      if (i >= START_NUM_ROWS) {
        bucketRecords.addElement(rbr);
        fireTableRowsInserted(i, i);
        numRows++;
      } else {
        bucketRecords.setElementAt(rbr, i);
        fireTableRowsUpdated(i, i);
      }
    }
    return true;
  }

  public String[] getStyleNames() {
    // Returns null, not an empty array, when there are no rows.
    if (numRows < 1)
      return null;

    String[] styleNames = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      RangeBucketRecord rbr = (RangeBucketRecord) bucketRecords.elementAt(i);
      styleNames[i] = rbr.style;
    }

    return styleNames;
  }

  /**
   * An idx of -1 appends a blank bucket at the end. Any other idx inserts it just below that row,
   * so idx 2 puts the new row at index 3.
   */
  void addNewBucket(int idx){
    if(idx == -1)
    {
      bucketRecords.add(new RangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);      
      
    }else
    {
      bucketRecords.insertElementAt(new RangeBucketRecord(), idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }
  
  
  void deleteBucket(int idx){
    bucketRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    if (numRows < START_NUM_ROWS) {
      bucketRecords.addElement(new RangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }
  
  void moveBucket(int idx, boolean topBottom, int offset)
  {
    // These four guards skip moves that would go past the first or last row, leaving the table
    // unchanged.
    if(idx == 0 && topBottom && offset == -1)
      return;
    
    if(idx == numRows -1&& topBottom && offset == 1)
      return;
    
    if(idx == 0 && !topBottom && offset == -1)
      return;

    if(idx == numRows -1&& !topBottom && offset == 1)
      return;
    
    RangeBucketRecord rec = (RangeBucketRecord)bucketRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    
    if(topBottom)
    {
      if(offset == -1){
        bucketRecords.insertElementAt(rec, 0);
        fireTableRowsInserted(0, 0);
      }else{
        // After the removal the vector holds numRows - 1 records, so inserting at numRows - 1
        // places the record last. For example, with 5 rows, moving row 1 to the bottom inserts it
        // at index 4.
        bucketRecords.insertElementAt(rec, numRows -1);
        fireTableRowsInserted(numRows- 1, numRows -1);
      }
    }else
    {
      // When topBottom is false, offset -1 or 1 moves the record one row up or down.
      bucketRecords.insertElementAt(rec, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }
  
  /**
   * A new record has null bounds and the style "C.RED".
   */
  class RangeBucketRecord {
    Double low = null;
    Double high = null;
    String style = "C.RED";

  }
}
