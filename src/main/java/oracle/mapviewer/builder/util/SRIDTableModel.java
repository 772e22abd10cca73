/*
 * Backs the SRID table with a Vector of records, each holding a coordinate system name and its
 * SRID string. numRows tracks the row count the table is told about. addNewRow and clearRows
 * change both the Vector and numRows and fire the matching table events. Cells are not editable
 * from the table, so setValueAt changes a cell only when code calls it.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SRIDTableModel extends AbstractTableModel {
  Vector attrRecords = null;
  /**
   * Column 0 shows the name and column 1 the SRID.
   */
  protected static int NUM_COLUMNS = 2;
  /**
   * Zero placeholder rows, so a new or cleared model is empty.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;
  final static String csname = "Name";
  final static String srid = "SRID";

  class ParamAttrRecord {
    String csname = null;
    String srid = null;
  }

  public SRIDTableModel() {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new ParamAttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return csname;
    case 1:
      return srid;
    }
    return "";
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0) {
      return String.class;
    }
    if (col == 1) {
      return String.class;
    }
    return Object.class;
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public int getRowCount() {
    if (numRows < START_NUM_ROWS) {
      return START_NUM_ROWS;
    }
    return numRows;
  }

  /**
   * A row out of range gives an empty string instead of throwing.
   */
  public Object getValueAt(int row, int col) {
    try {
      ParamAttrRecord t = (ParamAttrRecord)attrRecords.elementAt(row);
      switch (col) {
      case 0:
        return t.csname;
      case 1:
        {
          return t.srid;
        }
      }
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Double sc = null;
    ParamAttrRecord tr = (ParamAttrRecord)attrRecords.elementAt(row);
    // Null or blank input stores null in the cell.
    if (value == null || value.toString().trim().length() == 0) {
      if (col == 0) {
        tr.csname = null;
      } else if (col == 1) {
        tr.srid = null;
      }
    } else if (col == 0) {
      tr.csname = value.toString();
    } else if (col == 1) {
      tr.srid = value.toString();
    }
    fireTableCellUpdated(row, col);
  }

  public void clearRows() {
    attrRecords.removeAllElements();
    // Announces removal of all shown rows; for example, rows 0 to 9 when ten were shown.
    if (numRows > START_NUM_ROWS) {
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    }
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new ParamAttrRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  /**
   * Rows with a null id or name are skipped. An idx of -1 appends; any other idx inserts just
   * after it, so idx 0 places the row at position 1.
   */
  void addNewRow(int idx, String id, String name) {
    if (id == null || name == null)
      return;
    else {
      ParamAttrRecord trec = new ParamAttrRecord();
      trec.srid = id;
      trec.csname = name;
      if (idx == -1) {
        attrRecords.add(trec);
        fireTableRowsInserted(numRows, numRows);
      } else {
        attrRecords.insertElementAt(trec, idx + 1);
        fireTableRowsInserted(idx + 1, idx + 1);
      }
      numRows++;
    }
  }

}
