/*
 * Holds the values of a map request as rows of records and exposes them to a Swing table as six
 * fixed columns: three text columns (data source, base map, theme) and three numeric ones (center
 * X, center Y, size). Reads and writes go through getValueAt and setValueAt, which map a column
 * index to one field of the record at that row. setValueAt turns text into Double for the numeric
 * columns and then notifies listeners so the table repaints the cell. Rows are created only in the
 * constructor, so the row count stays at one.
 */
package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

 /**
 * MapRequestTable model
 */
public class MapRequestTableModel extends AbstractTableModel
{

    /**
     * Holds one MapRequestRecord per row, indexed by row number.
     */
    Vector mreqRecords  = null;

    /**
     * Must match the column indexes 0 to 5 handled in getColumnName, getColumnClass, getValueAt
     * and setValueAt.
     */
    protected static int NUM_COLUMNS = 6 ;
    protected static int START_NUM_ROWS = 1 ;
    /**
     * Set once in the constructor; getRowCount never reports fewer than START_NUM_ROWS.
     */
    protected int numRows = 0;

    final static String dataSource = "Data Source";
    final static String baseMap = "Base Map";
    final static String themeName = "Theme";
    final static String centerX = "Center X";
    final static String centerY = "Center Y";
    final static String viewSize = "Size";

    public MapRequestTableModel()
    {
        mreqRecords = new Vector();
        for(int i = 0; i < START_NUM_ROWS; i++)
            mreqRecords.addElement(new MapRequestRecord());
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col)
    {
        switch(col)
        {
            case 0:
                return dataSource;
            case 1:
                return baseMap;
            case 2:
                return themeName;
            case 3:
                return centerX;
            case 4:
                return centerY;
            case 5:
                return viewSize;
        }
        return "";
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    /**
     * Numeric columns report Double so the table uses its number renderer and editor for them;
     * indexes outside 0 to 5 fall back to Object.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
        if (col == 1)
            return String.class;
        if (col == 2)
            return String.class;
        if (col == 3)
            return Double.class;
        if (col == 4)
            return Double.class;
        if (col == 5)
            return Double.class;

        return Object.class;
    }

    /**
     * Only the center and size cells can be edited in the table; the first three columns change
     * only through setValueAt calls from code.
     */
    public boolean isCellEditable(int row, int col)
    {
        if( col >= 3 )
            return true;
        else
            return false;
    }

    public int getRowCount()
    {
        if(numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    /**
     * Any failure, such as a row index past the last record, yields an empty string instead of an
     * exception, and so does an unknown column. Unset fields come back as null.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            MapRequestRecord record = (MapRequestRecord)mreqRecords.elementAt(row);
            Double viewSize;

            switch(col)
            {
                case 0:
                    return record.dataSource;
                case 1:
                    return record.baseMap;
                case 2:
                    return record.themeName;
                case 3:
                    return record.centerX;
                case 4:
                    return record.centerY;
                case 5:
                    viewSize = record.viewSize;
                    return viewSize;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
        return "";

    }

    /**
     * A null, empty or whitespace-only value clears the field; for example, "  " in column 3 sets
     * centerX to null. For columns 3 to 5, a non-blank value is parsed with Double.valueOf, so
     * "12.5" stores 12.5, while "12,5" shows an error dialog and stores null. Text columns keep
     * the value's toString untrimmed. A row past the last record throws from elementAt, because
     * this method does not catch it.
     */
    public void setValueAt(Object value, int row, int col)
    {
        Double dvalue = null;
        MapRequestRecord record = (MapRequestRecord)mreqRecords.elementAt(row);
        if( value == null || value.toString().trim().length() == 0)
        {
            if( col == 0 )
                record.dataSource = null;
            else
            if( col == 1 )
                record.baseMap = null;
            else
            if( col == 2 )
                record.themeName = null;
            else
            if( col == 3 )
                record.centerX = null;
            else
            if( col == 4 )
                record.centerY = null;
            else
                record.viewSize = null;
        }
        else
        {
            if( col > 2 )
            {
                try
                {
                  dvalue  = Double.valueOf(value.toString());
                }
                catch (NumberFormatException e)
                {
                    // Rows and columns are numbered from 1 in the message, so a bad value in row
                    // 0, column 3 is reported as row 1 column 4.
                    String msg = "Invalid double value '" + value.toString() +
                                    "' found in row " + (row+1) + " column " + (col+1) +
                                    ".\nCell value is set to null.";
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), msg, MessagesBundle.getMessage("Error_message"),
                      JOptionPane.ERROR_MESSAGE);
                    dvalue = null;
                }
            }

            if( col == 0 )
                record.dataSource = value.toString();
            else
            if( col == 1 )
                record.baseMap = value.toString();
            else
            if( col == 2 )
                record.themeName = value.toString();
            else
            if( col == 3 )
                record.centerX = (value.toString().trim().length() == 0) ? null : dvalue;
            else
            if( col == 4 )
                record.centerY = (value.toString().trim().length() == 0) ? null : dvalue;
            else
            if( col == 5 )
                record.viewSize = (value.toString().trim().length() == 0) ? null : dvalue;
        }

        // Fired even when the value was rejected, so the table redraws the cell with its cleared
        // content.
        this.fireTableCellUpdated(row,col);
    }

    /**
     * Holds one row. Every field starts as null, which getValueAt returns as is and the panel's
     * getters pass on as null.
     */
    class MapRequestRecord
    {
        String dataSource = null;
        String baseMap = null;
        String themeName = null;
        Double centerX = null;
        Double centerY = null;
        Double viewSize = null;
    }
}
