/*
 * Keeps an ordered list of heat map color stops as a one-column Swing table model whose cells are
 * Color values. Each row is a HeatColorRecord in colorRecords, and numRows tracks how many records
 * there are. Each add, delete and move changes the vector first and then fires the matching row
 * event, so an attached JTable stays in step. Stops can be appended or inserted after a row,
 * deleted, sent to either end or shifted by one place, and are read back in row order through
 * getHeatColors.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Table model for the Heatmap style that defines a set of color stops
 * for the style.
 */
public class HeatMapTableModel extends AbstractTableModel
{
  /**
   * Holds HeatColorRecord objects in row order, so index i is table row i.
   */
  Vector colorRecords = null;
  protected static int NUM_COLUMNS = 1;
  protected static int START_NUM_ROWS = 0;
  /**
   * Count of records the model reports; add and delete adjust it, while a move leaves it
   * unchanged.
   */
  protected int numRows = 0;
  static final String colorName = MessagesBundle.getMessage("Label_color_stops");
  
  public HeatMapTableModel()
  {
    colorRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
      colorRecords.addElement(new HeatColorRecord());
    numRows = START_NUM_ROWS;
  }

  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return colorName;
    }
    return "";
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }
  
  public Class getColumnClass(int col)
  {
    if (col == 0)
      return Color.class;
    
    return Object.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getRowCount()
  {
    // Never reports fewer rows than START_NUM_ROWS, the number of blank records the constructor
    // and clearData pre-fill.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    return numRows;
  }

  public int getNumberOfRecords()
  {
    return numRows;
  }
  
  public Object getValueAt(int row, int col)
  {
    // Any failure, such as a row index past the end, yields an empty string instead of an
    // exception.
    try
    {
      HeatColorRecord t = (HeatColorRecord) colorRecords.elementAt(row);
      Object color = null;
      
      switch (col)
      {
        case 0:
          color = t.color;
          break;
        default:
          return "";
      }
      return color;
    } 
    catch (Exception e)
    {
    }
    return "";
  }

  public void setValueAt(Object value, int row, int col)
  {
    // Unlike getValueAt, an out-of-range row throws here.
    HeatColorRecord tr = (HeatColorRecord) colorRecords.elementAt(row);
    if (col == 0)
    {
      if (value == null)
        tr.color = null;
      else
        tr.color = (Color) value;
    }
    fireTableCellUpdated(row, col);
  }

  public void clearData()
  {
    colorRecords.removeAllElements();
    // Rows are reported deleted only when there were more than the pre-filled count; the
    // pre-filled slots are reported as updated instead.
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      colorRecords.addElement(new HeatColorRecord());
      fireTableRowsUpdated(i, i);
    }
    numRows = 0;
  }

  public Color[] getHeatColors()
  {
    // Returns null rather than an empty array when there are no stops.
    if (numRows < 1) 
      return null;
    
    Color[] colors = new Color[numRows];
    
    for (int i = 0; i < numRows; i++)
    {      
      HeatColorRecord tr = (HeatColorRecord) colorRecords.elementAt(i);
      colors[i] = tr.color;
    }
    return colors;    
  }

  public void addHeatColor(int idx, Color color)
  {
    if (color == null)
      return;

    HeatColorRecord trec = new HeatColorRecord();
    trec.color = color;

    // -1 appends; any other index inserts just after that row, so idx 2 puts the new stop at row
    // 3.
    if (idx == -1)
    {
      colorRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    } 
    else
    {
      colorRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }

  public void deleteHeatColor(int idx)
  {
    colorRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    // Pads with a blank record so the table never drops below START_NUM_ROWS rows.
    if (numRows < START_NUM_ROWS)
    {
      colorRecords.addElement(new HeatColorRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  public void moveHeatColor(int idx, boolean topBottom, int offset)
  {
    // Moving the first row up or the last row down is ignored. With topBottom true, offset -1
    // sends the row to row 0 and offset 1 to the end; with topBottom false, the row shifts by
    // offset.
    if ((idx == 0 && topBottom && offset == -1)
        || (idx == numRows - 1 && topBottom && offset == 1)
        || (idx == 0 && !topBottom && offset == -1)
        || (idx == numRows - 1 && !topBottom && offset == 1))
      return;

    // One remove matched by one insert keeps numRows unchanged.
    HeatColorRecord tr = (HeatColorRecord) colorRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom)
    {
      if (offset == -1)
      {
        colorRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      } 
      else
      {
        // After the remove the vector holds numRows-1 elements, so inserting at numRows-1 appends;
        // with 4 rows, moving row 1 to the bottom leaves it at row 3.
        colorRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    } 
    else
    {
      colorRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }
  
  class HeatColorRecord
  {
    Color color = null;
  }  
}
