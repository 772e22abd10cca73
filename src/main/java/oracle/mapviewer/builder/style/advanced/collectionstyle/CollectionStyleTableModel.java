/*
 * Swing table model whose rows pair a style name (column 0) with a shape type (column 1), each row
 * kept as a record in a Vector. The records are held in display order, with numRows tracked beside
 * the Vector. Each method that changes rows updates both and fires the matching table event so
 * attached views repaint. getStyleNames and getShapeTypes export the two columns as parallel
 * arrays: index i in both comes from row i.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class CollectionStyleTableModel  extends AbstractTableModel
{
  /**
   * Holds CollectionRecord objects; a record's index in the Vector is its row number.
   */
  Vector		attrRecords		= null;

  protected static int	NUM_COLUMNS		= 2;
  /**
   * Minimum row count. With 0 the table starts empty and deleteRow never pads it back.
   */
  protected static int	START_NUM_ROWS	= 0;
  /**
   * Must equal attrRecords.size(); each mutator changes both.
   */
  protected int			numRows			= 0;

  static final String 	columnName		= MessagesBundle.getMessage("Table_style");
  static final String 	attrName		= MessagesBundle.getMessage("Table_shape_type");

  public CollectionStyleTableModel()
  {
    int i;
    attrRecords = new Vector();
    for (i=0; i<START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new CollectionRecord());
    }
    numRows = START_NUM_ROWS;
  }

  /**
   * Any index other than 0 or 1 gets an empty header.
   */
  public String getColumnName(int col)
  {
    switch(col)
    {
      case 0: return columnName;
      case 1: return attrName;
    }
    return "";
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  /**
   * Both real columns are String, so the table uses its text renderer and editor for them.
   */
  public Class getColumnClass(int col)
  {
    if(col == 0)
    {
      return String.class;
    }
    else if(col == 1)
    {
      return String.class;
    }
    else
    {
      return Object.class;
    }
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getRowCount()
  {
    if(numRows < START_NUM_ROWS)
    {
      return START_NUM_ROWS;
    }
    else
    {
      return numRows;
    }
  }

  /**
   * A row outside the Vector raises an exception that is caught here, so the cell shows an empty
   * string instead.
   */
  public Object getValueAt(int row,int col)
  {
    try
    {
      CollectionRecord t = (CollectionRecord)attrRecords.elementAt(row);
      switch(col)
      {
        case 0: return t.styleName;
        case 1: return t.shapeType;
      }
      return "";
    }
    catch(Exception e)
    {
      return "";
    }
  }

  /**
   * Blank or whitespace-only input is stored as null rather than as an empty string, so exported
   * arrays hold null for such cells. A bad row index throws from elementAt.
   */
  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(row);
    if(value == null || value.toString().trim().length() == 0)
    {
        if(col == 0)
        {
            tr.styleName = null;
        }
        else if(col == 1)
        {
            tr.shapeType = null;
        }
    }
    else
    {
        if(col == 0)
        {
            tr.styleName = value.toString();
        }
        else if(col == 1)
        {
            tr.shapeType = value.toString();
        }
    }
    fireTableCellUpdated(row, col);
  }

  public void clearRows()
  {
    if(numRows == 0)
    {
      return;
    }
    int oldRows = numRows;
    // Clearing the Vector and zeroing numRows together keeps the two in step.
    attrRecords.removeAllElements();
    numRows = 0;
    // The event must cover the old rows, so it uses the count saved before numRows is reset; with 3 rows it
    // reports rows 0 to 2.
    fireTableRowsDeleted(0, oldRows-1);
  }

  /**
   * Returns null, not an empty array, when there are no rows.
   */
  public String[] getStyleNames()
  {
    int i;
    String[] slices = null;
    if(numRows < 1)
    {
      return null;
    }
    slices = new String[numRows];
    for(i=0; i<numRows; i++)
    {
      CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(i);
      slices[i] = tr.styleName;
    }
    return slices;
  }

  public String[] getShapeTypes()
  {
    int i;
    String[] attrs = null;
    if(numRows < 1)
    {
      return null;
    }
    attrs = new String[numRows];
    for(i=0; i<numRows; i++)
    {
      CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(i);
      attrs[i] = tr.shapeType;
    }
    return attrs;
  }

  /**
   * idx of -1 appends; any other idx inserts after that row, so idx 2 places the new row at index
   * 3. A null style shows an error dialog and adds nothing; shape may be null.
   */
  public void addNewRow(int idx, String style, String shape)
  {
    if(style == null)
    {
      String message = "Style name must be defined";
      JOptionPane.showMessageDialog(null, message, "error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    CollectionRecord trec = new CollectionRecord();
    trec.styleName = style;
    trec.shapeType = shape;
    if (idx == -1)
    {
        attrRecords.add(trec);
        // Fired before numRows++, so the old count is the new last row's index.
        fireTableRowsInserted(numRows, numRows);
    }
    else
    {
        attrRecords.insertElementAt(trec, idx+1);
        fireTableRowsInserted(idx+1, idx+1);
    }
    numRows++;
  }

  /**
   * After removal, pads with a blank record if the count falls below START_NUM_ROWS.
   */
  public void deleteRow(int idx)
  {
    attrRecords.removeElementAt(idx);
    numRows--;
    fireTableRowsDeleted(idx, idx);
    if (numRows < START_NUM_ROWS)
    {
      attrRecords.addElement(new CollectionRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * With topBottom the row jumps to the first position (offset -1) or the last (offset 1).
   * Otherwise it moves one step by offset. A move that is already at the edge returns early.
   * numRows is unchanged because remove and insert cancel out.
   */
  public void moveRow(int idx, boolean topBottom, int offset)
  {
    if ((idx == 0 && topBottom && offset == -1) ||
        (idx == numRows-1 && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == numRows-1 && !topBottom && offset == 1))
    {
        /* worthless operation */
       return;
    }
    CollectionRecord tr = (CollectionRecord)attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom)
    {
       if (offset == -1)
       {
          attrRecords.insertElementAt(tr, 0);
          fireTableRowsInserted(0, 0);
       }
       else
       {
          // After the remove the Vector holds numRows-1 items, so inserting at numRows-1 appends.
          // With 4 rows, idx 1 ends up at index 3.
          attrRecords.insertElementAt(tr, numRows-1);
          fireTableRowsInserted(numRows-1, numRows-1);
       }
    }
    else
    {
      // With 4 rows, idx 1 and offset 1 removes the row and reinserts it at 2, which swaps it with
      // the next row.
      attrRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  public boolean updateRow(int row, String style, String shape)
  {
    // Rejects rows outside 0..numRows-1 and returns false without firing an event.
    if(row < 0 || row > numRows-1)
    {
      return false;
    }
    CollectionRecord trec = (CollectionRecord)attrRecords.elementAt(row);
    trec.styleName = style;
    trec.shapeType = shape;
    fireTableRowsUpdated(row, row);
    return true;
  }

  /**
   * Mutable holder for one row; null means the cell is unset.
   */
  class CollectionRecord
  {
    String  styleName = null;
    String  shapeType = null;
  }
}
