/*
 * Backs a two-column Swing table of attribute name and value strings. Each row is an AttrRecord in
 * attrRecords, paired by index with a Boolean in valueEditable that decides whether its value cell
 * can be edited, and numRows counts the rows. addRecord, removeRecord and clearData keep these
 * three in step and fire the matching table events. The column headings are static, so renaming
 * them affects every instance.
 */
package oracle.spatial.edit.samples.geometry;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

//---------------------------------------------------------------------------
// simple table model for edit table in update tab
//---------------------------------------------------------------------------

public class AttributeValueTableModel extends AbstractTableModel
{
	Vector	attrRecords = null;

	protected static int	NUM_COLUMNS = 2;
	protected static int	START_NUM_ROWS = 0;
	
	protected	int	numRows = 0;

	static String	attributeColumn = "Attribute";	
	static String	valueColumn = "Value";
	
	protected 	Vector valueEditable = new Vector();     

	public AttributeValueTableModel()
	{
		attrRecords = new Vector();

		for(int i = 0; i < START_NUM_ROWS; i++)
			attrRecords.addElement(new AttrRecord());

		numRows = START_NUM_ROWS;
	}

    public String getColumnName(int col)
    {
        switch (col)
		{	
		case 0:	return attributeColumn;
		case 1:	return valueColumn;
		}			    		
        return "";
    }
	
    public void setColumnName(int col, String colName)
    {
		if(colName == null || colName.trim().length() < 1 || col < 0 || col > 1)
			return;

        switch (col)
		{	
		case 0:	attributeColumn = colName.trim(); break;
		case 1:	valueColumn = colName.trim(); break;			
		}			

		fireTableStructureChanged();
    }
	
    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }
    
	public Class getColumnClass(int col) 
    { 
		if(col == 0)    return String.class; 			    	
		if(col == 1)    return String.class; 
		return null;
    }
    
	public boolean isCellEditable(int row, int col)
	{
		// Only the value column can be edited, and only when the row's flag in valueEditable is
		// true; the name column never is.
		if(col == 1 && ((Boolean) valueEditable.get(row)).booleanValue())
			return true;		

		return false;
    }

	public void setValueEditable(int row, boolean edit)
	{
		if(row < 0 || row >= numRows)
			return;	

		// Replacing in place keeps each flag at its row's index; the row check above keeps remove
		// from running for rows outside the table.
		valueEditable.remove(row);
		valueEditable.add(row, new Boolean(edit));
	}

    public int getRowCount()
	{
		// The count never drops below START_NUM_ROWS; with it at 0 the count is simply numRows.
		if(numRows < START_NUM_ROWS)
			return START_NUM_ROWS;
		
        return numRows;
    }


    public Object getValueAt(int row, int col)
	{
		// An out-of-range row makes elementAt throw, which is caught and shown as an empty string.
		try
		{
			AttrRecord t = (AttrRecord)attrRecords.elementAt(row);
			
			switch (col)
			{	
			case 0:	return t.attribute;
			case 1:	return t.value;
			}
			
			return "";
		}
		catch(Exception e)
		{
			return "";
		}				
    }
	
    public void setValueAt(Object value, int row, int col)
	{
		AttrRecord rr = (AttrRecord)attrRecords.elementAt(row);

		switch (col)
		{	
		case 0:	rr.attribute = (String) value;
				fireTableCellUpdated(row,col); 
				break;
		case 1:	rr.value = (String) value;
				fireTableCellUpdated(row,col); 
				break;
		}			
    }	
						
	public void clearData()
	{
		valueEditable.clear();
		attrRecords.removeAllElements();
		// Rows past the starting rows are reported deleted after the starting rows are rebuilt.
		for(int i = 0; i < START_NUM_ROWS; i++)
			attrRecords.addElement(new AttrRecord());
		int oldRows = numRows;
		numRows = START_NUM_ROWS;
		// Example: with three added rows and no starting rows, rows 0 to 2 are reported deleted.
		if(oldRows > START_NUM_ROWS)
			fireTableRowsDeleted(START_NUM_ROWS, oldRows - 1);
		if(START_NUM_ROWS > 0)
			fireTableRowsUpdated(0,START_NUM_ROWS - 1);
	}

	public void addRecord(String attribute, 
	                      String value, boolean edit)
	{
	    AttrRecord newrec = new AttrRecord();
		newrec.attribute = attribute;
		newrec.value = value;
		attrRecords.add(newrec);
		// The insert event is fired after the increment, so the new row index is numRows - 1.
		numRows++;
		valueEditable.add(new Boolean(edit));
		fireTableRowsInserted(numRows - 1, numRows - 1);
	}

	public void removeRecord(int idx)
	{
		if(idx < 0 || idx >= numRows)
			return;

		// The record and its editable flag are removed at the same index so later rows keep their
		// pairing.
		attrRecords.remove(idx);
		numRows--;
		valueEditable.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	//-----------------------------------------------------------------------
	// internal record holder
	//-----------------------------------------------------------------------

	class AttrRecord 
	{		
		String attribute = null;
		String value = null;
	}
}
