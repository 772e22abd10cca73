/*
 * Table model for the hierarchy-level grid, where each row is a HierLevelRecord holding a level
 * number, a table name and a group attribute. numRows tracks the row count next to the Vector.
 * addRow and deleteRow keep the level numbers contiguous from 1, and getTableNames and
 * getAttributeNames return a column in row order, or null when there are no rows.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.share.RenderingRule;

public class LayerLevelTableModel extends AbstractTableModel  
{  
  
  Vector     attrRecords = null;
  
  /**
   * START_NUM_ROWS is 0, so the model starts empty and the placeholder-row loops add nothing.
   */
  protected static int NUM_COLUMNS  = 3;
  protected static int START_NUM_ROWS   = 0; 
  protected int numRows     = 0;

  
  
  static final String levelId = "Level";
  static final String tbName     = "Table Name";
  static final String groupAttr = "Group Attribute";
  
  
  public LayerLevelTableModel()
  {
    super();
    attrRecords = new Vector();

    for (int i = 0; i < this.START_NUM_ROWS; i++) 
    {
      this.attrRecords.addElement(new HierLevelRecord());
    } // end of for (int i = 0; i < this.START_NUM_ROWS; i++)

    numRows = START_NUM_ROWS;
  }

  
  
   public String getColumnName(int col) 
   {
     switch(col) 
     {
       case 0 :  return levelId;
       case 1 :  return tbName;
       case 2 :  return groupAttr;
       default : return "";
     }
   }

   public  int getColumnCount(){return NUM_COLUMNS;}
   
   public Class getColumnClass(int col) 
   {
     if( col == 0 )
       return Integer.class;
     else if( col == 1 || col == 2 )
       return String.class;
     else
       return Object.class;
  }


  /**
   * The level column is read-only because addRow and deleteRow keep its numbers.
   */
  public boolean isCellEditable(int row, int col) 
  {
    if( col == 0)
      return false;
    else
      return true;
  }


  /**
   * Never reports fewer rows than START_NUM_ROWS.
   */
  public int getRowCount()
  {
    if( this.numRows < START_NUM_ROWS )
      return START_NUM_ROWS;
    else
      return this.numRows;
  }


  public Object getValueAt(int row, int col) 
  {
    String empty = "";

    try
    {
      // A row out of range throws here, and the catch returns an empty string instead.
      HierLevelRecord record = (HierLevelRecord) this.attrRecords.elementAt(row);
      String temp;
      
      switch (col) 
      {
        case 0 : return  record.level;
        case 1 : return  record.tableName;
        case 2 : temp =  record.groupAttr; return temp;
        default : return empty;
      } // end of switch (col)
    } 
    catch (Exception e) 
    {
      return empty;
    }
  }  // end of getValueAt(int row, int col)

  
  public void setValueAt(Object value, int row, int col) 
  {
        HierLevelRecord tr = (HierLevelRecord) this.attrRecords
        .elementAt(row);

        // Null or blank input clears the field to null rather than storing an empty string.
        if( value == null || value.toString().trim().length() == 0 )
        {
          if( col == 0 )
            tr.level = null;
          else if( col == 1 )
            tr.tableName = null;
          else if( col == 2 )
            tr.groupAttr = null;
        } 
        else
        {
          if( col == 0 )
            tr.level = Integer.valueOf( value.toString() ); 
	  else if( col == 1 )
            tr.tableName = value.toString();          
	  else if( col == 2 )
            tr.groupAttr = value.toString();
        }

        fireTableCellUpdated(row, col);
  }

  
  public void clearRows() 
  {
        this.attrRecords.removeAllElements();
        if (this.numRows > this.START_NUM_ROWS)
        this.fireTableRowsDeleted(this.START_NUM_ROWS, this.numRows - 1);

        for (int i = 0; i < this.START_NUM_ROWS; i++) 
        {
        	this.attrRecords.addElement(new HierLevelRecord());
        } // end of for (int i = 0; i < this.START_NUM_ROWS; i++)

        this.fireTableRowsUpdated(0,this.START_NUM_ROWS -1);
        this.numRows = this.START_NUM_ROWS;        
  }


  public String [] getTableNames()
  {
    // An empty model returns null, not an empty array.
    if( numRows < 1)
      return null;
    
    String [] tbName = new String[numRows];
    
    for( int i=0; i<numRows; i++)
    {
      HierLevelRecord tr = (HierLevelRecord) this.attrRecords
      .elementAt(i);  
      tbName[i] = tr.tableName;
    }
    
    return tbName;
  }
  
  
  public String [] getAttributeNames()
  {
    if( numRows < 1)
      return null;
    
    String [] attrs = new String[numRows];
    
    for( int i=0; i<numRows; i++)
    {
      HierLevelRecord tr = (HierLevelRecord) this.attrRecords
      .elementAt(i);  
      attrs[i] = tr.groupAttr;
    }
    
    return attrs;
  }
  
  
  void addRow(int idx, String tbName, String attr ) 
  {
    // A row missing either its table or its attribute is silently ignored.
    if( tbName == null || attr == null )
      return;
    
    HierLevelRecord trec = new HierLevelRecord();
    // The new level number is count plus one when appended; a row inserted in the middle at idx+1
    // takes level idx+2 and the later levels move up by one.
    trec.level = new Integer(numRows+1);
    trec.tableName  = tbName;
    trec.groupAttr = attr;

    // An idx of -1 appends the row; any other idx inserts the new row just after row idx.
    if( idx == -1 )
    {
      attrRecords.add(trec);
      fireTableRowsInserted(this.numRows, this.numRows);
    }
    else
    {
       trec.level = new Integer(idx+2);
       attrRecords.insertElementAt( trec, idx+1 );
       // The Vector already holds numRows+1 elements, so the loop runs to numRows inclusive; e.g.
       // with levels 1,2,3, addRow(0,...) inserts level 2 at position 1, and the old 2,3 become
       // 3,4.
       for( int i=idx+2; i<=numRows; i++)
       {
         HierLevelRecord tr = (HierLevelRecord) this.attrRecords
           .elementAt(i);
         tr.level = new Integer(tr.level.intValue()+1);
       }
	     fireTableRowsInserted(idx+1, idx+1);       
    }

    numRows++;
 }

 
  public void deleteRow(int idx) 
  {
    // A negative index is ignored; an index at or beyond the row count throws from
    // removeElementAt.
    if( idx < 0 )
      return;
    
    // Later levels are renumbered before the removal, e.g. deleting idx 0 from 1,2,3 leaves 1,2.
    for( int i=idx+1; i<numRows; i++)
    {
      HierLevelRecord tr = (HierLevelRecord) this.attrRecords
        .elementAt(i);
      tr.level = new Integer(tr.level.intValue()-1);
    }
    
    attrRecords.removeElementAt(idx);

    fireTableRowsDeleted(idx, idx);
    numRows--;
    
    if (numRows < START_NUM_ROWS) 
    {
        	attrRecords.addElement(new RenderingRule());
          fireTableRowsInserted(numRows, numRows);
          numRows++;
    } // end of if (this.numRows < this.START_NUM_ROWS)
  } // end of deleteRow(int idx)

  
  /**
   * All three fields start as null until addRow or setValueAt fills them.
   */
  class HierLevelRecord 
  {
  	Integer level = null;
  	String tableName = null;
  	String  groupAttr    = null;
  }
  
}  // end of class LayerLevelTableModel extends AbstractTableModel {
