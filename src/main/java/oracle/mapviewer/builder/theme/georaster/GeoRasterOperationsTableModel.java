package oracle.mapviewer.builder.theme.georaster;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Internal table model class for operation parameters
 */
public class GeoRasterOperationsTableModel extends AbstractTableModel  {

  /**
   * Holds one OperationRecord per row; its size is kept equal to numRows by every add, delete and
   * clear.
   */
  Vector attrRecords = null;

  // number of columns and initial number of rows in the table
  protected static int NUM_COLUMNS = 2;
  /**
   * With this at 0, the constructor adds no blank rows and deleteRow never pads the table back up.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  // messages
  final static String processName = MessagesBundle.getMessage("Table_process_name");
  final static String parameters = MessagesBundle.getMessage("Table_parameters");


  /**
   * Starts with START_NUM_ROWS empty records, which is none at the current value.
   */
  public GeoRasterOperationsTableModel() {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new OperationRecord());
    }
    numRows = START_NUM_ROWS;
  }


  /**
   * returns the name of the columns
   * @param col
   * @return the name of the specified column
   */
  public String getColumnName(int col) {
    switch (col) {
    case 0 : return processName;
    case 1 : return parameters;
    default : return "";
    }
  }

  /**
   * returns the number of the columns of the table
   * @return number of the columns
   */
  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * returns the class type of the table columns
   * @param col
   * @return the class object representing the class of the specified column
   */
  public Class getColumnClass(int col) {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return String.class;

    return Object.class;
  }

  /**
   * returns true if the specified cell can be edited
   * @param row
   * @param col
   * @return true if the cell can be edited
   */
  public boolean isCellEditable(int row, int col) {
    return false;
  }

  /**
   * returns the number of rows of the table
   * @return the number of rows
   */
  public int getRowCount() {
    // Never reports fewer than START_NUM_ROWS rows, even if numRows dropped below it.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  /**
   * returns the data stored in the cell specified
   * @param row
   * @param col
   * @return the object stored in the cell specified
   */
  public Object getValueAt(int row, int col) {
    // Any failed lookup, such as a row past the end, shows as an empty cell instead of throwing to
    // the table.
    try {
      OperationRecord t = (OperationRecord)attrRecords.elementAt(row);
      switch (col) {
        case 0 : return t.process;
        case 1 :
          return t.params;
        default : return "";
      }
    }
    catch (Exception e) {
      return "";
    }
  }

  /**
   * set the object at the specified cell
   * @param value to be stored
   * @param row
   * @param col
   */
  public void setValueAt(Object value, int row, int col) {

    // Unlike getValueAt, an out-of-range row here throws from the Vector.
    OperationRecord tr = (OperationRecord)attrRecords.elementAt(row);
    // Blank or whitespace-only input is stored as null, so callers reading names or parameters see
    // null rather than "".
    if (value == null || value.toString().trim().length() == 0) {
      if (col == 0)
        tr.process = null;
      else if (col == 1)
        tr.params = null;
    } else {
      if (col == 0)
        tr.process = value.toString();
      else if (col == 1)
        tr.params = value.toString();
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * delete all of the rows from the table
   */
  public void clearRows() {
    // Skips the event when empty, since fireTableRowsDeleted(0, -1) would give an inverted range.
    if (numRows == 0)
      return;
    attrRecords.removeAllElements();
    // The event fires after numRows is reset; the range uses the old count, so for 3 rows it
    // covers 0 to 2.
    int oldRows = numRows;
    numRows = 0;
    fireTableRowsDeleted(0, oldRows - 1);
  }

  /**
   * return all of the operation names currently defined
   * @return the list of operation names currently defined
   */
  public String[] getOperationNames() {

    // An empty table gives null, not an empty array, so callers must check for null.
    if (numRows < 1)
      return null;

    String[] slices = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      OperationRecord tr = (OperationRecord)attrRecords.elementAt(i);
      slices[i] = tr.process;
    }
    return slices;
  }


  /**
   * returns all of the operation parameters currently defined
   * @return parameters all of the operation parameters currently defined
   */
  public String[] getOperationParameters() {

    // Returns null, not an empty array, when there are no rows; entries may themselves be null.
    if (numRows < 1)
      return null;

    String[] attrs = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      OperationRecord tr = (OperationRecord)attrRecords.elementAt(i);
      attrs[i] = tr.params;
    }
    return attrs;
  }

  /**
   * add a new record after the idx location, or at the end if idx is -1
   * @param idx - index of the row after which the new row is inserted
   * @param operation - the operation name
   * @param opparams - the operation parameters
   */
  public void addNewRow(int idx, String operation, String opparams) {

    // A null name is rejected with a dialog and no row is added; an empty string is still
    // accepted.
    if (operation == null) {
      String message = "Operation name must be defined";
      JOptionPane.showMessageDialog(null, message, "error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    OperationRecord trec = new OperationRecord();
    trec.process = operation;
    trec.params = opparams;
    numRows++;
    if (idx == -1) {
      attrRecords.add(trec);
      // numRows - 1 is the new row's index here because numRows was already incremented.
      fireTableRowsInserted(numRows - 1, numRows - 1);
    } else {
      // Inserts after idx, so idx 2 puts the new row at index 3; idx -1 is handled above as
      // append.
      attrRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
  }

  /**
   * delete the row specified
   * @param idx
   */
  public void deleteRow(int idx) {

    // The remove comes before the event so listeners see the shortened list.
    attrRecords.removeElementAt(idx);
    numRows--;
    fireTableRowsDeleted(idx, idx);

    // keep at least START_NUM_ROWS entries
    if (numRows < START_NUM_ROWS) {
      attrRecords.addElement(new OperationRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * move the row up or down
   * @param idx - index of the row to move
   * @param topBottom - if true, move to the top/bottom of the table
   * @param offset - move 1 position up or down
   */
  public void moveRow(int idx, boolean topBottom, int offset) {

    // row is already at the requested end: do nothing
    if ((idx == 0 && topBottom && offset == -1) ||
        (idx == numRows - 1 && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == numRows - 1 && !topBottom && offset == 1))
      return;

    // After this removal the list holds numRows - 1 items, so numRows - 1 below is the last valid
    // insert position and places the row at the bottom.
    OperationRecord tr = (OperationRecord)attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

      if (topBottom) {
        if (offset == -1) {
          attrRecords.insertElementAt(tr, 0);
          fireTableRowsInserted(0, 0);
        } else {
          attrRecords.insertElementAt(tr, numRows - 1);
          fireTableRowsInserted(numRows - 1, numRows - 1);
        }
      } else {
        // A one-step move puts the row at idx + offset in the shortened list; moving row 2 up with
        // offset -1 puts it at index 1.
        attrRecords.insertElementAt(tr, idx + offset);
        fireTableRowsInserted(idx + offset, idx + offset);
      }
  }

  /**
   * update operation record
   * @param row
   * @param operation
   * @param opparams
   * @return true if updated successfully
   */

  public boolean updateRow(int row, String operation, String opparams) {

    // Rows outside 0 to numRows - 1 are refused with false and no event.
    if(row < 0 || row > numRows - 1)
      return false;

    OperationRecord trec = (OperationRecord)attrRecords.elementAt(row);
    trec.process = operation;
    trec.params = opparams;
    fireTableRowsUpdated(row, row);
    return true;
  }

  // internal class representing a row in the table
  class OperationRecord {
    String process = null;
    String params = null;
  }
}
