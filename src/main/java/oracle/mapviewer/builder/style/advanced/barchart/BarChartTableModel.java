/*
 * Holds bar chart rows as a Vector of name and colour records, with numRows counting them
 * alongside the vector. Each change updates the vector and numRows and fires the matching
 * AbstractTableModel event, so the table and its listeners see it. The changes are append, insert,
 * delete, move, clear and cell edit. START_NUM_ROWS placeholder records are added at construction
 * and on clear, and at 0 the table starts empty.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This class is a bar chart table model.
 */
public class  BarChartTableModel extends AbstractTableModel
{
    Vector barRecords=null;
    protected static int NUM_COLUMNS = 2;
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    static final String sliceName =  MessagesBundle.getMessage("Table_bar_name");
    static final String attrName =  MessagesBundle.getMessage("Table_bar_color");
    /**
     * Only the name column can be locked; the colour column is always editable.
     */
    protected boolean nameEditable = true;

    public BarChartTableModel()
    {
        barRecords = new Vector();
        for (int i=0; i<START_NUM_ROWS; i++)
        {
	    barRecords.addElement(new BarChartRecord());
        }
        numRows = START_NUM_ROWS;
    }
    public void setNameEditable(boolean value)
    {
        nameEditable = value;
    }
    @Override
    public String getColumnName(int col) 
    {
        switch (col) 
        {
            case 0:return sliceName;
            case 1:return attrName;
            default:return "";
        }
    }

    public int getColumnCount() { return NUM_COLUMNS; }
    /**
     * Column 1 reports Color, so JTable uses the colour renderer and editor registered for that
     * class.
     */
    @Override
    public Class getColumnClass(int col)
    {
    	if(col == 0){return String.class;}
    	else if(col ==1){return Color.class;}
    	else return Object.class;
    }
    
    @Override
    public boolean isCellEditable(int row, int col) 
    {
        if(col==0)return nameEditable;
        else { return true;}
    }
    
    public int getRowCount() 
    {
 	// Never reports fewer rows than START_NUM_ROWS.
 	if(numRows < START_NUM_ROWS) return START_NUM_ROWS;
	else return numRows;
    }
    public int getNumberOfRecords()
    {
        return numRows;
    }
    public Object getValueAt(int row, int col) 
    {
        // A row outside the vector yields an empty string instead of an exception.
        try
        {
            BarChartRecord t = (BarChartRecord)barRecords.elementAt(row);
            switch (col) 
            {
                case 0:return t.barName;
                case 1:return t.color;
                default:return"";
    	    }
        }
        catch(Exception e)
        {
            return "";
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) 
    {
        Double sc = null;
        BarChartRecord tr = (BarChartRecord)barRecords.elementAt(row);
        if(col == 0)
        {
            // Blank names are stored as null: "  " becomes null, while " a " is kept untrimmed.
            if(value == null || value.toString().trim().length()==0) 
		tr.barName = null;
	    else
		tr.barName = value.toString();
        }
        else if(col == 1)
        {
            if(value == null) 
		tr.color = null;
	    else
		tr.color = (Color)value;
        }
        // This update event is what marks the owning panel modified.
        fireTableCellUpdated(row, col);
    }

    public void clearData()
    {
	barRecords.removeAllElements();
        // Deletion is reported for the old rows 0 to numRows-1 before numRows is reset. With no
        // rows, no event fires.
        if(numRows>START_NUM_ROWS)
	    fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
    	for (int i=0; i<START_NUM_ROWS; i++)
    	{
		barRecords.addElement(new BarChartRecord());
		fireTableRowsUpdated(i, i);
	}
	numRows = 0;
    }

    public String[] getBarChartNames()
    {
        if(numRows < 1)
        {
            return null;
        }
        String[] names = new String[numRows];
        for (int i=0; i<numRows; i++)
        {     
            BarChartRecord tr = (BarChartRecord)barRecords.elementAt(i);
            names[i] = tr.barName;
        }            
        return names;
    }
    
    public Color[] getBarChartColors()
    {
        if(numRows < 1)
        {
            return null;
        }
        Color[] colors = new Color[numRows];
        for (int i=0; i<numRows; i++)
        {     
            BarChartRecord tr = (BarChartRecord)barRecords.elementAt(i);
            colors[i] = tr.color;
        }
        return colors;
    }

    public void addNewBar(int idx, String bar,Color color)
    {
        // A null name or colour shows an error dialog and adds nothing.
        if(bar == null || color == null)
        {
            String message = MessagesBundle.getMessage("Undefined_bar_parameters");
            JOptionPane.showMessageDialog(null,message ,"error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        BarChartRecord trec = new BarChartRecord();
        trec.barName = bar;
        trec.color = color;
        // An idx of -1 appends at the end. Any other idx inserts just after that row, so idx 0
        // places the bar at position 1.
        if(idx == -1)
        {
     	    barRecords.add(trec);
            fireTableRowsInserted(numRows, numRows);
        }
        else
        {
    	    barRecords.insertElementAt(trec, idx+1);
            fireTableRowsInserted(idx+1, idx+1);
        }
        numRows++;
    }

    public void deleteBar(int idx)
    {
        barRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx,idx);
        numRows --;
        // Refills the table to START_NUM_ROWS; with that value at 0 this branch does not run.
        if(numRows<START_NUM_ROWS)
        {
            barRecords.addElement(new BarChartRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows ++;
        }
    }
    public void moveBar(int idx, boolean topBottom, int offset)
    {
        // Skips moves that would go past an end: top or up from row 0, and bottom or down from the
        // last row.
        if(!(idx==0&&topBottom&&offset==-1)&&
           !(idx==numRows-1&&topBottom&&offset==1)&&
           !(idx==0&&!topBottom&&offset==-1)&&
           !(idx==numRows-1&&!topBottom&&offset==1))
        {
            // The move is reported as a delete followed by an insert, not as one change; numRows
            // stays the same.
            BarChartRecord tr = (BarChartRecord)barRecords.remove(idx);

            fireTableRowsDeleted(idx, idx);
            if(topBottom)
            {
                if(offset==-1)
                {
                    barRecords.insertElementAt(tr,0);
                    fireTableRowsInserted(0,0);
                }
                else
                {
                    // After the remove the vector holds numRows-1 rows, so inserting at numRows-1
                    // appends. Moving row 0 of three to the bottom inserts at index 2, the new
                    // end.
                    barRecords.insertElementAt(tr,numRows-1);
                    fireTableRowsInserted(numRows-1,numRows-1);
                }
            }
            else
            {
                // A relative move places the bar at idx+offset, so offset -1 on row 2 puts it at
                // row 1.
                barRecords.insertElementAt(tr, idx+offset);
                fireTableRowsInserted(idx + offset,idx+offset);
            }
        }
    }

    class BarChartRecord
    {
        String barName = null;
        Color color = null;
    }
}
