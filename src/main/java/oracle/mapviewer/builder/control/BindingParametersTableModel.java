/*
 * Table model of parameter rows with three string columns: Parameter, Value and Type. Rows are
 * ParamAttrRecord objects held in attrRecords, and numRows tracks their count; addNewRow and
 * clearRows keep the two in step and fire the matching table events. The getters return one array
 * per column in row order, or null when there are no rows.
 */
package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class BindingParametersTableModel extends AbstractTableModel
{
  /**
   * Row storage, one ParamAttrRecord per table row, in display order.
   */
  Vector attrRecords =   null;
  protected static int NUM_COLUMNS = 3;
  protected static int START_NUM_ROWS = 0;
  /**
   * Must equal the size of attrRecords, because the array getters and the row count use it instead
   * of the vector size.
   */
  protected int numRows = 0;
  static final String paramId = "Parameter";
  static final String paramValue = "Value";
  static final String paramType = "Type";

  public BindingParametersTableModel()
  {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new ParamAttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return paramId;
      case 1:
        return paramValue;
      case 2:
        return paramType;
      default:
        return "";
    }
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  @Override
  public Class getColumnClass(int col)
  {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return String.class;
    else if (col == 2)
      return String.class;
    return Object.class;
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
      return false;
    else
      return true;
  }

  public int getRowCount()
  {
    // START_NUM_ROWS is the floor, so with 0 the count is simply numRows.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  public Object getValueAt(int row, int col)
  {
    // A row outside the vector throws, and the exception is swallowed, so such a cell reads as an
    // empty string.
    try
    {
      ParamAttrRecord t = (ParamAttrRecord) attrRecords.elementAt(row);
      switch (col)
      {
        case 0:
          return t.paramId;
        case 1:
          return t.paramValue;
        case 2:
          return t.paramType;
        default:
          return "";
      }
    }
    catch (Exception e)
    {}
    return "";
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(row);
    // A null or blank entry is stored as null rather than an empty string, so the getters report
    // such cells as null.
    if (value == null || value.toString().trim().length() == 0)
    {
      if (col == 0)
        tr.paramId =null;
      else if (col == 1)
        tr.paramValue = null;
      else if (col == 2)
        tr.paramType = null;
    }
    else
    {
      if (col == 0)
        tr.paramId = value.toString();
      else if (col == 1)
        tr.paramValue =  value.toString();
      else if (col ==2)
        tr.paramType = value.toString();
    }
    fireTableCellUpdated(row, col);
  }

  public void clearRows()
  {
    attrRecords.removeAllElements();
    // Deletion is announced only when rows existed. For example, 3 rows give a deleted range of 0
    // to 2.
    if (numRows > START_NUM_ROWS)
    {
      //  Delete the old rows
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    }
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new ParamAttrRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  public String [] getParamIds()
  {
    // An empty table yields null, not an empty array.
    if (numRows < 1)
      return null;
    String ids[] = new String[numRows];
    for (int i = 0; i < numRows; i++)
    {
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      ids[i] = tr.paramId;
    }
    return ids;
  }

  public String [] getParamValues()
  {
    if (numRows < 1)
      return null;
    String attrs [] = new String[numRows];
    for (int i = 0; i < numRows; i++)
    {
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      attrs[i] = tr.paramValue;
    }
    return attrs;
  }

  public String [] getParamTypes()
  {
    if (numRows < 1)
      return null;
    String attrs [] = new String[numRows];
    for (int i = 0; i < numRows; i++)
    {
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      attrs[i] = tr.paramType;
    }
    return attrs;
  }

/*
* add a row after row index
*/
  void addNewRow(int idx, String value, String type)
  {
    // Rows need both a value and a type. If either is missing, an error dialog is shown with
    // localized text and no row is added.
    if (value == null || type == null)
    {
      String message =  MessagesBundle.getMessage("Undefined_value_and_type");
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message,
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
      return;
    }
    ParamAttrRecord trec = new ParamAttrRecord();
    // Ids follow the row count, not the position. With 2 rows, inserting after index 0 places a
    // record with id "3" at position 1.
    trec.paramId = String.valueOf(numRows + 1);
    trec.paramValue = value;
    trec.paramType = type;
    // For an append, the inserted row index is the old numRows, so the event is fired before
    // numRows is incremented.
    if (idx == -1)
    {
      attrRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    }
    else
    {
      attrRecords.insertElementAt(trec, idx + 1); //after idx
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }

  class ParamAttrRecord
  {
    String paramId = null;
    String paramValue = null;
    String paramType = null;
  }
}
