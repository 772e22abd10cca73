/*
 * Backs a two-column Swing table of attribute and value strings. Rows are stored as AttrRecord
 * objects in attrRecords, alongside a parallel valueEditable vector of Boolean flags and a numRows
 * counter. Adding, removing and moving a row update these together and then fire the matching
 * table event so that views stay in step. Only the value column can be edited, and only for rows
 * whose flag is true.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
<p> This class is a table model for the field attributes table.
*/

public class AttributeValueTableModel extends AbstractTableModel {

  /**
   * Row storage, one AttrRecord per row in display order; index i here pairs with index i of
   * valueEditable.
   */
  Vector attrRecords = null;

  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;


  /**
   * Column titles are static, so a rename through setColumnName applies to every instance of this
   * model at once.
   */
  static String attributeColumn = MessagesBundle.getMessage("Table_attribute");
  static String valueColumn = MessagesBundle.getMessage("Table_value");
  protected Vector valueEditable = new Vector();

  public AttributeValueTableModel() {

    attrRecords = new Vector();

    for (int i=0; i< START_NUM_ROWS; i++) {
      attrRecords.addElement(new AttrRecord());
    }

    numRows = START_NUM_ROWS;

  }


  public String getColumnName(int col) {
    switch (col) {
    case 0: return attributeColumn;
    case 1: return valueColumn;
    default: return "";
    }
  }

  public void setColumnName(int col, String colName) {
    // A null or blank name, or a column index other than 0 or 1, is ignored and no event is fired.
    if (colName == null || colName.trim().length() < 1 || col < 0 || col > 1) {
      return;
    }
    switch (col) {
    case 0:
      attributeColumn = colName.trim();
      break;
    case 1:
      valueColumn = colName.trim();
      break;
    }
    fireTableStructureChanged();
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return String.class;

    return null;
  }


  public boolean isCellEditable(int row, int col) {

    // The per-row flag is fetched by row index, so the row needs a matching entry in
    // valueEditable.
    if (col == 1 && ((Boolean)(valueEditable.get(row))).booleanValue()) {
      return true;
    }
    return false;

  }

  public void setValueEditable(int row, boolean edit) {
    if (row >= 0 && row < numRows) {
      valueEditable.remove(row);
      valueEditable.add(row, new Boolean(edit));
    }
  }

  public int getRowCount() {
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    return numRows;
  }

  public Object getValueAt(int row, int col) {
    AttrRecord t = null;
    // A row outside the vector makes elementAt throw; the catch turns that into an empty string.
    try {
      t = (AttrRecord)(attrRecords.elementAt(row));
    }
    catch(Exception e) {
      return "";
    }
    switch (col) {
    case 0: return t.attribute;
    case 1: return t.value;
    default: return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {

    // The value is cast to String; columns other than 0 and 1 change nothing and fire no event.
    AttrRecord rr = (AttrRecord)(attrRecords.elementAt(row));

    switch (col) {
    case 0:
      rr.attribute = (String)value;
      fireTableCellUpdated(row, col);
      break;
    case 1:
      rr.value = (String)value;
      fireTableCellUpdated(row, col);
      break;
    }
  }


  public void clearData() {

    valueEditable.clear();
    attrRecords.removeAllElements();

    for (int i=0; i< START_NUM_ROWS; i++) {
      attrRecords.addElement(new AttrRecord());
    }

    // With START_NUM_ROWS at 0 and 4 rows before the call, this fires one deletion covering rows 0
    // to 3.
    int oldRows = numRows;
    numRows = START_NUM_ROWS;
    if (oldRows > START_NUM_ROWS) {
      fireTableRowsDeleted(START_NUM_ROWS, oldRows-1);
    }
    if (START_NUM_ROWS > 0) {
      fireTableRowsUpdated(0, START_NUM_ROWS-1);
    }

  }

  /**
   * The insert event is fired after the increment: with 3 rows numRows becomes 4 and the event
   * covers row 3.
   */
  public void addNewRecord(String attribute, String value, boolean edit) {

    AttrRecord newrec = new AttrRecord();
    newrec.attribute = attribute;
    newrec.value = value;
    attrRecords.add(newrec);

    numRows++;

    valueEditable.add(new Boolean(edit));

    fireTableRowsInserted(numRows-1, numRows-1);

  }


  public void removeRecord(int idx) {

    // Out-of-range indexes are ignored; a removal takes the record and its flag out before firing
    // the delete event.
    if (idx < 0 || idx >= numRows) {
      return;
    }

    attrRecords.remove(idx);

    numRows--;

    valueEditable.remove(idx);

    fireTableRowsDeleted(idx, idx);
  }


  public void moveRecord(int idx, boolean topBottom, int offset) {
    // Rejects moving the first row up or the last row down, in both the to-the-end mode and the
    // one-step mode.
    if (idx == 0 && topBottom && offset == -1 ||
	idx == (numRows -1) && topBottom && offset == 1 ||
	idx == 0 && !topBottom && offset == -1 ||
	idx == (numRows -1) && !topBottom && offset == 1) {

      return;
    }


    // numRows is left as it is, so while the row is out, the vector holds numRows-1 entries; its
    // flag is held aside with it.
    AttrRecord tr = (AttrRecord)attrRecords.remove(idx);
    Object editFlag = valueEditable.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom) {
      if (offset == -1) {
        attrRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
        idx = 0;
      } else {
        // Index numRows-1 equals the current size here, so this appends: with 5 rows, moving row 2
        // to the bottom removes it and reinserts it at index 4.
        attrRecords.insertElementAt(tr, numRows-1);
        fireTableRowsInserted(numRows-1, numRows-1);
        idx = numRows-1;
      }
    } else {
      // One-step move: with idx 2 and offset 1 the row is reinserted at 3, which shifts the former
      // row 3 up to 2.
      attrRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset );
      idx = idx +offset;
    }
    // The editable flag goes back in at the row's new index so that isCellEditable still matches
    // the moved row.
    valueEditable.insertElementAt(editFlag, idx);

  }


  /**
   * Mutable holder for one row; both fields start null, and getValueAt returns them as they are.
   */
  class AttrRecord {
    String attribute;
    String value;
    AttrRecord() {
      attribute = null;
      value = null;
    }
  }


}
