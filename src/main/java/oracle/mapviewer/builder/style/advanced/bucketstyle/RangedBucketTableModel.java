/*
 * Table model for a list of ranged buckets, one row per inner RangeBucketRecord with label, low,
 * high and style columns. Rows live in a Vector, and numRows counts them; the package-private add,
 * delete and move methods change both together and fire matching row events so an attached JTable
 * stays in step. Cells are edited in place through setValueAt, where blank input clears a cell to
 * null. START_NUM_ROWS is 0, so the loops that would pre-fill empty rows do nothing and
 * getRowCount equals numRows.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class RangedBucketTableModel extends AbstractTableModel 
{
  Vector bucketRecords = null;
  protected static int NUM_COLUMNS = 4; // Label, low, high, style
  /**
   * Minimum number of rows shown; getRowCount never reports fewer, and deleteBucket and
   * clearBucketData top the list back up to it.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;
  final static String LABEL = MessagesBundle.getMessage("Table_label");
  final static String LOW = MessagesBundle.getMessage("Table_low_value");
  final static String HIGH = MessagesBundle.getMessage("Table_high_value");
  final static String STYLE =MessagesBundle.getMessage("Table_style");
  

  public RangedBucketTableModel()
  {
    bucketRecords = new Vector();

    // prepare the empty rows for user input
    for(int i=0; i<START_NUM_ROWS; i++)
      bucketRecords.addElement(new RangeBucketRecord());
    
    // numRows is left at 0 even when padding rows were added, so getRowCount still shows them
    // while getNumberOfRecords counts none.
    numRows = 0;
  }

  public String getColumnName(int col) 
  {
    switch(col)
    {
      case 0:
        return LABEL;  
      case 1:
        return LOW;
      case 2:
        return HIGH;
      case 3:
        return STYLE;
      default:
        return "";
    }
  }
  
  public int getColumnCount() 
  {
    return NUM_COLUMNS;
  }
  
  /**
   * Reporting Double for the bound columns lets JTable pick its numeric renderer and editor for
   * them.
   */
  public Class getColumnClass(int col)
  {
    if(col == 0)  // Label
      return String.class;
    if(col == 1)  // Low 
      return Double.class;
    if(col == 2)  // High
      return Double.class;    
    if(col == 3)  // style
      return String.class;
    return Object.class;
  }
  
  public boolean isCellEditable(int row, int col) 
  {
    return true;
  }
  
  public int getRowCount() 
  { 
    if(numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows; 
  }
  
  public int getNumberOfRecords()
  {
    return numRows;
  }

  /**
   * A row index outside the Vector is caught and shown as an empty string rather than throwing.
   */
  public Object getValueAt(int row, int col) 
  {
    try
    { 
      RangeBucketRecord rec = (RangeBucketRecord)bucketRecords.elementAt(row);
      switch(col)
      {
        case 0: 
          return  rec.label;
        case 1: 
          return  rec.low;
        case 2:
          return  rec.high;
        case 3:
          return  rec.style;
        default:
          return "";
      }
    }
    catch(Exception e)
    {
      return ""; 
    }
  }

  /**
   * Empty or blank input clears the cell to null. Non-empty input is stored in the matching column.
   */
  public void setValueAt(Object value, int row, int col) 
  {
    Double sc = null;
    // Unlike getValueAt, a missing row is not caught here: elementAt throws for an out-of-range
    // index.
    RangeBucketRecord rec = 
              (RangeBucketRecord)bucketRecords.elementAt(row);
    
    if(value == null || value.toString().trim().length() == 0 )
    {
      if(col == 0)
        rec.label = null;
      else if(col == 1)
        rec.low = null;
      else if(col == 2)
        rec.high = null;
      else if(col == 3)
        rec.style = null;
    }
    else
    {
      // Bounds are trimmed and parsed, so " 2.5 " stores 2.5, while "abc" throws
      // NumberFormatException before the record changes or any event fires. Any column other than
      // 0 to 2 falls to style here, while blank input for such a column changes nothing.
      if(col == 0)
        rec.label = value.toString();
      else if(col == 1)
        rec.low = Double.valueOf(value.toString().trim());
      else if(col == 2)
        rec.high = Double.valueOf(value.toString().trim());
      else
        rec.style = value.toString();
    }

    this.fireTableCellUpdated(row, col);
  }

  public void clearBucketData()
  {
    bucketRecords.removeAllElements();
    int oldRows = numRows;
    numRows = 0;
    
    // Only rows beyond the padding are reported deleted; with three records and START_NUM_ROWS 0
    // this fires a deletion of rows 0 to 2.
    if(oldRows > START_NUM_ROWS)
      this.fireTableRowsDeleted(START_NUM_ROWS, oldRows-1);
    
    for(int i=0; i<START_NUM_ROWS; i++)
    {
      bucketRecords.addElement(new RangeBucketRecord());
      this.fireTableRowsUpdated(i, i);
    }

    numRows = 0;
  }

  /**
   * idx -1 appends at the end; any other idx inserts right after that row, so idx 2 puts the new
   * row at index 3. idx may be at most the last row index, or insertElementAt throws.
   */
  void addNewBucket(int idx)
  {
    if(idx == -1)
    {
      bucketRecords.add(new RangeBucketRecord());
      numRows++;
      this.fireTableRowsInserted(numRows-1, numRows-1);
    }
    else
    {
      bucketRecords.insertElementAt(new RangeBucketRecord(), idx+1);
      numRows++;
      this.fireTableRowsInserted(idx+1, idx+1);
    }
  }
  
  void deleteBucket(int idx)
  {
    bucketRecords.removeElementAt(idx);
    numRows--;
    this.fireTableRowsDeleted(idx, idx);
    
    if(numRows < START_NUM_ROWS)
    {
      bucketRecords.addElement(new RangeBucketRecord());
      numRows++;
      this.fireTableRowsInserted(numRows-1, numRows-1);
    }
  }
  
  /**
   * The four guard cases reduce to two: the first row cannot move up and the last row cannot move
   * down, whether by one step or all the way.
   */
  void moveBucket(int idx, boolean topBottom, int offset)
  {
    // idx: current idx (zero base)
    // topBottom: move all the way to the top or bottom (true) or by one step
    // offset: moving direction, 1 or -1
    if((idx == 0 && topBottom && offset == -1) || 
       (idx == numRows - 1 && topBottom && offset == 1) ||
       (idx == 0 && !topBottom && offset == -1) || 
       (idx ==numRows - 1 && !topBottom && offset == 1))
      return;
    
    // The record is removed first, so the list is one shorter during insertion. Moving row 1 down
    // one step in four rows removes it, then inserts at index 2, where it ends. A bottom move
    // inserts at numRows-1, which equals the shortened size, so it appends. numRows is unchanged
    // overall.
    RangeBucketRecord rec =  
        (RangeBucketRecord)bucketRecords.remove(idx);
    this.fireTableRowsDeleted(idx, idx);
    
    if(topBottom)
    {
      if(offset == -1)
      {
        bucketRecords.insertElementAt(rec, 0);
        this.fireTableRowsInserted(0, 0);
      }
      else
      {
        bucketRecords.insertElementAt(rec, numRows-1);
        this.fireTableRowsInserted(numRows-1, numRows-1);
      }
    }
    else
    {
      bucketRecords.insertElementAt(rec, idx + offset);
      this.fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * All four fields start as null, so a new row shows blank cells until edited.
   */
  class RangeBucketRecord
  {
    String label = null;
    Double low = null;
    Double high = null;
    String style = null;
  }

}
