/*
 * Holds the rows of a two-column Swing table that pairs a style or pie slice name with an
 * attribute name, stored as StyleAttrRecord objects in a Vector with numRows as the count.
 * addNewRow appends or inserts rows and clearRows empties them, each firing the matching table
 * event so an attached JTable redraws. Only the attribute column is editable. getStyleNames and
 * getAttributeNames copy one column out as an array, or return null when there are no rows.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class StyleAttributeTableModel extends AbstractTableModel {
  Vector attrRecords = null;
  protected static int NUM_COLUMNS = 2;
  /**
   * Number of empty placeholder rows created on construction and after clearRows; at 0 there are
   * none.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;
  /**
   * Column headers are read from the message bundle once, when the class loads.
   */
  static final String sliceName = MessagesBundle.getMessage("Table_style");
  static final String attrName  = MessagesBundle.getMessage("Table_attribute");

  public StyleAttributeTableModel() {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new StyleAttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return sliceName;
    case 1:
      return attrName;
    default:
      return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0) {
      return String.class;
    }
    else if (col == 1) {
      return String.class;
    }
    else {
      return Object.class;
    }
  }

  /**
   * Only column 1, the attribute, accepts edits.
   */
  public boolean isCellEditable(int row, int col) {
    if (col == 1) {
      return true;
    }
    else {
      return false;
    }
  }

  public int getRowCount() {
    if (numRows < START_NUM_ROWS) {
      return START_NUM_ROWS;
    }
    else {
      return numRows;
    }
  }

  /**
   * Any failure, such as a row past the end, yields an empty string instead of an exception; a
   * cleared cell returns null.
   */
  public Object getValueAt(int row, int col) {
    try {
      StyleAttrRecord t = (StyleAttrRecord) attrRecords.elementAt(row);
      switch (col) {
      case 0:
        return t.styleName;
      case 1:
        return t.attrName;
      default:
        return "";
      }
    }
    catch (Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Double sc = null;
    StyleAttrRecord tr = (StyleAttrRecord) attrRecords.elementAt(row);
    // Blank or whitespace-only input clears the cell to null, so "  " stores null; other input is
    // stored as its string form, and only columns 0 and 1 are changed.
    if (value == null || value.toString().trim().length() == 0) {
      if (col == 0)
        tr.styleName = null;
      else if (col == 1)
        tr.attrName = null;
    }
    else {
      switch (col) {
      case 0:
        tr.styleName = value.toString();
        break;
      case 1:
        tr.attrName = value.toString();
        break;
      }
    }
    fireTableCellUpdated(row, col);
  }

  public void clearRows() {
    attrRecords.removeAllElements();
    int oldRows = numRows;
    numRows = START_NUM_ROWS;
    if (oldRows > START_NUM_ROWS) {
      // Announces the removal after numRows is reset. With START_NUM_ROWS 0 this covers rows 0 to
      // oldRows-1.
      fireTableRowsDeleted(START_NUM_ROWS, oldRows - 1);
    }

    // Refills START_NUM_ROWS empty placeholder records; with the value 0 none are added.
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new StyleAttrRecord());
    }

    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  /**
   * Copies column 0 in row order; returns null rather than an empty array when there are no rows.
   */
  public String[] getStyleNames() {
    if (numRows < 1) {
      return null;
    }


    String[] slices = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      StyleAttrRecord tr = (StyleAttrRecord) attrRecords.elementAt(i);
      slices[i] = tr.styleName;
    }
    return slices;
  }

  public String[] getAttributeNames() {
    if (numRows < 1) {
      return null;
    }

    String[] attrs = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      StyleAttrRecord tr = (StyleAttrRecord) attrRecords.elementAt(i);
      attrs[i] = tr.attrName;
    }
    return attrs;
  }

  /**
   * addNewRow
   *
   * @param idx int
   * @param style String
   * @param column String
   */
  void addNewRow(int idx, String style, String column) {
    // A null style or attribute shows an error dialog and adds nothing; an empty string passes
    // this check.
    if (style == null || column == null) {
    String message = "Style and attribute names must be defined";
        JOptionPane.showMessageDialog(null, message , "error",
                                              JOptionPane.ERROR_MESSAGE);
      return;
    }
    StyleAttrRecord trec = new StyleAttrRecord();
    trec.styleName = style;
    trec.attrName = column;
    // idx -1 appends; any other idx inserts after that row, so idx 2 puts the record at position 3
    // and reports row 3 as inserted.
    if (idx == -1) {
      attrRecords.add(trec);
      numRows++;
      fireTableRowsInserted(numRows - 1, numRows - 1);
    }
    else {
      attrRecords.insertElementAt(trec, idx + 1);
      numRows++;
      fireTableRowsInserted(idx + 1, idx + 1);
    }
  }

  /**
   * Mutable style and attribute pair for one row; either field can be null after setValueAt clears
   * it.
   */
  class StyleAttrRecord {
    String styleName = null;
    String attrName  = null;
  }
}
