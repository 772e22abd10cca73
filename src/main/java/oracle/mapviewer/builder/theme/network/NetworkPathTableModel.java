/*
 * Holds the rows behind the network path table as a Vector of RuleRecord entries, each with a path
 * id, a style name and a Boolean show flag, and exposes them to JTable as three columns. numRows
 * is kept in step with the Vector by each add, delete and clear, and each change fires the
 * matching table event so views and listeners refresh. The id column is read-only in the table,
 * and setPathStyle matches ids case-insensitively. getVisibleIds and getVisibleStyles filter the
 * same rows by the same flag, so their arrays have equal length and line up by index.
 */
package oracle.mapviewer.builder.theme.network;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class NetworkPathTableModel extends AbstractTableModel
{
  Vector ruleRecords = null;
  protected static int NUM_COLUMNS = 3;
  /**
   * Minimum row count kept for editing; at 0 the padding loops in the constructor, clearRuleData
   * and deletePath add nothing.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  static final String idColumn = MessagesBundle.getMessage("Table_pathid");
  static final String styleColumn = MessagesBundle.getMessage("Table_style");
  static final String showColumn = MessagesBundle.getMessage("Table_show");
  
  public NetworkPathTableModel()
  {
    ruleRecords = new Vector();

    /* initialize rows */
    for (int i=0; i<START_NUM_ROWS; i++)
      ruleRecords.addElement(new RuleRecord());

    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return this.idColumn;
      case 1:
        return this.styleColumn;
      case 2:
        return this.showColumn;
      default:
        return "";
    }
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  /**
   * Returning Boolean for column 2 lets JTable render and edit that column as a checkbox.
   */
  public Class getColumnClass(int col)
  {
    if (col == 2)
    {
      return Boolean.class;
    }
    else
    {
      return String.class;
    }
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col == 0) 
      return false;
    else
      return true;
  }

  public int getRowCount() 
  {
    // Always return at least START_NUM_ROWS rows
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
       else
      return numRows; 
  }

  /**
   * Any failure, such as a row past the end, yields an empty string instead of an exception.
   */
  public Object getValueAt(int row, int col)
  {
    try
    {
      RuleRecord t = (RuleRecord) ruleRecords.elementAt(row);

      switch (col)
      {
        case 0: return t.idColumn;
        case 1: return t.styleColumn;
        case 2: return t.showColumn;
        default:
          return "";
      }
    }
    catch (Exception e)
    {
      return "";
    }
    
  } 
  
  public void setValueAt(Object value,int row,int col)
  {
    RuleRecord rr = (RuleRecord) ruleRecords.elementAt(row);

    switch(col)
    {
      case 0:
        rr.idColumn=(String)value;
        break;
      case 1:
        rr.styleColumn=(String)value;
        break;
      case 2:
        rr.showColumn=(Boolean)value;
      default:
        break;
    }
    fireTableCellUpdated(row,col);
  }

  /**
   * Removes all rows and reports the deletion of indexes 0 to oldRows-1 when there were any; for
   * example, 3 rows fire a delete of rows 0 to 2.
   */
  public void clearRuleData()
  {
    ruleRecords.removeAllElements();
    int oldRows = numRows;
    numRows = START_NUM_ROWS;
    if (oldRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS,oldRows-1);

    // Have to add new records for editing but not via event firing 
    for (int i=0; i<START_NUM_ROWS; i++)
      ruleRecords.addElement(new RuleRecord());

    // Now fire an update
    if (START_NUM_ROWS > 0)
      fireTableRowsUpdated(0,START_NUM_ROWS-1);
  }
  
  /**
   * An idx of -1 appends; any other idx inserts after that row, so idx 2 places the new record at
   * index 3 and fires an insert for row 3.
   */
  public void addNewPath(int idx, String id, String style, boolean show) 
  {
    RuleRecord rr = new RuleRecord();
    rr.idColumn = id;
    rr.styleColumn = style;
    rr.showColumn = new Boolean(show);
    if (idx == -1)
    {
      ruleRecords.add(rr);
      numRows++;
      fireTableRowsInserted(numRows-1, numRows-1);
    }
    else
    {
      ruleRecords.insertElementAt(rr,idx+1);
      numRows++;
      fireTableRowsInserted(idx+1, idx+1);
    }
  }
  
  /**
   * Removes the row and fires its delete; the refill branch only runs when the count drops below
   * START_NUM_ROWS.
   */
  public void deletePath(int idx)
  {
    ruleRecords.removeElementAt(idx);
    numRows--;
    fireTableRowsDeleted(idx, idx);
    if (numRows < START_NUM_ROWS)
    {
      // Keep at least START_NUM_ROWS records for editing
      ruleRecords.addElement(new RuleRecord());

      // Now fire an insert
      fireTableRowsInserted(numRows,numRows);
      numRows++;
    }
    
  }
  
  public String[] getVisibleIds()
  {
    // Returns null, not an empty array, when there are no rows or none is shown.
    if (ruleRecords.size() == 0)
    {
      return null;
    }
    ArrayList ids = new ArrayList();
    for (int i = 0; i < ruleRecords.size(); i++)
    {
      RuleRecord rr = (RuleRecord) ruleRecords.get(i);
      if (rr.showColumn.booleanValue())
      {
        ids.add(rr.idColumn);
      }
    }
    if (ids.size() == 0)
    {
      return null;
    }
    return (String[]) ids.toArray(new String[ids.size()]);
  }
  
  public String[] getVisibleStyles()
  {
    if (ruleRecords.size() == 0)
    {
      return null;
    }
    ArrayList styles = new ArrayList();
    for (int i = 0; i < ruleRecords.size(); i++)
    {
      RuleRecord rr = (RuleRecord) ruleRecords.get(i);
      if (rr.showColumn.booleanValue())
      {
        // A null style becomes an empty string, so this array stays the same length as the one
        // from getVisibleIds.
        if (rr.styleColumn == null)
        {
          styles.add("");
        }
        else
        {
          styles.add(rr.styleColumn);
        }
      }
    }
    if (styles.size() == 0)
    {
      return null;
    }
    return (String[]) styles.toArray(new String[styles.size()]);
  }
  
  public void setPathStyle(String id, String style, boolean show)
  {
    // A null id or style leaves all rows unchanged. Otherwise only the first case-insensitive id
    // match is updated, and its show flag is overwritten too.
    if ( (ruleRecords.size() == 0) || (id == null) || (style == null))
    {
      return;
    }
    for (int i=0; i< ruleRecords.size(); i++)
    {
      RuleRecord rr = (RuleRecord) ruleRecords.get(i);
      if (rr.idColumn.equalsIgnoreCase(id))
      {
        rr.styleColumn = style;
        rr.showColumn = new Boolean(show);
        fireTableRowsUpdated(i,i);
        return;
      }
    }
  }
  
  /**
   * One table row; a new record starts hidden, with a null id and a null style.
   */
  class RuleRecord
  {
    String idColumn = null;
    String styleColumn = null;
    Boolean showColumn = new Boolean(false);

    RuleRecord()
    {
    }
  }
}
