/*
 * A table model that shows collection buckets as rows of label, style and values strings, held in
 * a Vector of CollectionBucketRecord. numRows counts the records apart from the vector, and each
 * method that changes the rows updates both and fires the matching table event. START_NUM_ROWS is
 * 0, so the loops that pad with blank records do nothing and the row count equals numRows. Cell
 * edits trim the text and store blank input as null.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class CollectionBucketTableModel extends AbstractTableModel
{  
  Vector bucketRecords = null;
  protected static int NUM_COLUMNS = 3;
  protected static int START_NUM_ROWS = 0;
  /**
   * Kept in step with bucketRecords by hand. getRowCount reports it, but never less than
   * START_NUM_ROWS.
   */
  protected int numRows = 0;

  static final String LABEL = MessagesBundle.getMessage("Table_label");
  static final String STYLE = MessagesBundle.getMessage("Table_style");
  static final String VAULES = MessagesBundle.getMessage("Table_values");

  public CollectionBucketTableModel()
  {
    bucketRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
        bucketRecords.addElement(new CollectionBucketRecord());
    }
    numRows = 0;
  }

  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
        case 0: return LABEL;
        case 1: return STYLE;
        case 2: return VAULES;
        default: return "";
    }
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  @Override
  public Class getColumnClass(int col)
  {
    if( col == 0 )
    {
        return String.class;
    }
    else if (col ==1)
    {
        return String.class;
    }
    else if (col ==2)
    {
        return String.class;
    }
    else
    {
        return Object.class;
    }
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
      return true;
  }

  public int getRowCount()
  {
    if( numRows < START_NUM_ROWS )
    {
        return START_NUM_ROWS;
    }
    return numRows;
  }

  public int getNumberOfRecords()
  {
    return numRows;
  }

  /**
   * A row that is out of range, or any other failure, returns "" through the catch instead of
   * throwing.
   */
  public Object getValueAt(int row, int col)
  {
    try
    {
        CollectionBucketRecord rec = (CollectionBucketRecord)bucketRecords.elementAt(row);
        switch (col)
        {
            case 0: return rec.label;
            case 1: return rec.style;     
            case 2: return rec.values;
            default: return "";
        }
    }
    catch(Exception ex)
    {
        return "";
    }
  }

  /**
   * The value is trimmed before it is stored, and null or whitespace-only input such as "  "
   * stores null. An out-of-range row throws, since there is no catch. An unknown column changes
   * nothing but still fires a cell update.
   */
  public void setValueAt(Object value, int row, int col)
  {
    CollectionBucketRecord rec = (CollectionBucketRecord)bucketRecords.elementAt(row);
    if( value != null && value.toString().trim().length() != 0 )
    {
        if( col == 0 )
        {
            rec.label = value.toString().trim();
        }
        else if( col == 1 )
        {
            rec.style = value.toString().trim();
        }
        else if( col == 2 )
        {
            rec.values = value.toString().trim();
        }
    }
    else
    {
        if (col == 0)
        {
            rec.label = null;
        }
        else if (col == 1)
        {
            rec.style = null;
        }
        else if (col == 2)
        {
            rec.values = null;
        }
    }
    fireTableCellUpdated( row , col );
  }

  /**
   * Removes every record first, then fires a deletion for rows START_NUM_ROWS through numRows-1.
   * For example, with 4 rows it fires rows 0 to 3.
   */
  public void clearBucketData()
  {
    bucketRecords.removeAllElements();
    if( numRows > START_NUM_ROWS )
    {
      fireTableRowsDeleted( START_NUM_ROWS, numRows -1);
    }
    for(int i = 0; i < START_NUM_ROWS; i++)
    {
      bucketRecords.addElement( new CollectionBucketRecord());
      fireTableRowsUpdated( i, i );
    }
    numRows = 0;
  }

  /**
   * An idx of -1 appends the new row at the end. Any other idx inserts the row right after it, so
   * idx 2 puts the new blank row at index 3.
   */
  public void addNewBucket(int idx)
  {
    if( idx == -1 )
    {
      bucketRecords.add(new CollectionBucketRecord());
      fireTableRowsInserted( numRows, numRows );
    }
    else
    {
      bucketRecords.insertElementAt(new CollectionBucketRecord(),idx+1);
      fireTableRowsInserted(idx+1, idx+1);
    }
    numRows++;
  }
  
  /**
   * After the removal, the model refills with a blank record if the count drops below
   * START_NUM_ROWS.
   */
  public void deleteBucket(int idx)
  {
    bucketRecords.removeElementAt(idx);
    fireTableRowsDeleted( idx, idx );
    numRows--;
    if( numRows < START_NUM_ROWS)
    {
      bucketRecords.addElement(new CollectionBucketRecord());
      fireTableRowsInserted( numRows, numRows );
      numRows++;
    }
  }

  /**
   * If topBottom is true, the row moves to the first row (offset -1) or to the last row (offset
   * 1). Otherwise it moves one step. Moves past either end return early. The record is removed and
   * then reinserted, so numRows stays the same. For example, with 5 rows, idx 1 and offset 1, the
   * record goes to index 2. Moving to the bottom inserts at numRows-1, which is the end of the
   * shortened vector.
   */
  void moveBucket(int idx, boolean topBottom, int offset )
  {
    if((idx == 0 && topBottom && offset == -1) || 
       (idx == numRows-1 && topBottom && offset == 1) ||
       (idx == 0 && !topBottom && offset == -1) ||
       (idx == numRows-1 && !topBottom && offset == 1) ) 
    {
      return;
    }

    CollectionBucketRecord rec = (CollectionBucketRecord)bucketRecords.remove(idx);
    fireTableRowsDeleted( idx, idx );
    if( topBottom) // top-bottom
    {
        if( offset == -1) // up
        {
            bucketRecords.insertElementAt(rec, 0);
            fireTableRowsInserted( 0, 0 );
        }
        else
        {
            bucketRecords.insertElementAt(rec, numRows - 1);
            fireTableRowsInserted( numRows - 1, numRows - 1 );
        }
    }
    else
    {
        bucketRecords.insertElementAt(rec, idx+offset);
        fireTableRowsInserted( idx + offset, idx + offset );
    }
  }

  /**
   * Each field is null until it is set, and again after a blank edit.
   */
  class CollectionBucketRecord
  {
        String label = null;
        String style = null;
        String values = null;
  }
}
