/*
 * Keeps an ordered list of StylingRule objects behind a read-only Swing table, one rule per row,
 * and every column of a row returns that same rule. Rules come in through loadRuleData from a
 * ThemeDefinition. They are changed by row through addNewRule, updateRule, deleteRule and
 * moveRule. They go out through getThemeRules, which puts them in a new geometry or topology
 * definition. The methods that add or remove rows keep numRows equal to the vector's size, and
 * each fires the matching table event after it changes both. validCellData and fixInternalEntities
 * separately turn '>' and '<' in text into XML entities.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.sdovis.style.StylingRule;

//----------------------------------------------------------------------------------
/**
  Table model holding one StylingRule object per row.
  
**/

public class StylingRuleTableModel2 extends AbstractTableModel {
    /**
     * Holds the rows in display order: element i is the StylingRule shown in row i.
     */
    Vector  ruleRecords = null;
    protected static int    NUM_COLUMNS = 3;
    /**
     * Minimum number of placeholder rows kept in the table; with its value of 0, construction and
     * clearing leave the table empty.
     */
    protected static int    START_NUM_ROWS = 0;
    /**
     * Row count reported to the table; the mutating methods keep it in step with
     * ruleRecords.size(), and the bounds checks in getStylingRule and updateRule use it.
     */
    public int     numRows = 0;
    /**
     * Header texts are looked up once, when the class is loaded, so a later change of message
     * bundle does not reach them.
     */
    final static String column0 = MessagesBundle.getMessage("Table_rendering");
    final static String column1 = MessagesBundle.getMessage("Table_labeling");
    final static String column2 = MessagesBundle.getMessage("Table_other");

//----------------------------------------------------------------------------------
    
    public StylingRuleTableModel2()
    {
      //create START_NUM_ROWS StylingRule objects to hold the rule data
      ruleRecords = new Vector();
      // With START_NUM_ROWS at 0 this loop adds nothing.
      for (int i = 0; i < START_NUM_ROWS; i++) {
        ruleRecords.addElement(new StylingRule());
      }
      numRows = START_NUM_ROWS;
    }
    
//----------------------------------------------------------------------------------
    
    public String getColumnName(int col) 
    {
      // Any column outside 0..2 gets an empty header.
      switch (col) {
        case 0:
          return column0;
        case 1:
          return column1;
        case 2:
          return column2;
        default:
          return "";
      }
    }

//----------------------------------------------------------------------------------
    
    public int getColumnCount() 
    {
      return NUM_COLUMNS;
    }

//----------------------------------------------------------------------------------
    
    public Class getColumnClass(int col)
    {
      // JTable chooses a cell renderer or editor by column class, so each column can show a
      // different panel for the same rule; other columns get null.
      switch (col) {
        case 0:
          return SRRenderingViewPanel.class;
        case 1:
          return SRLabelingViewPanel.class;
        case 2:
          return SRGeneralPanel.class;
        default:
          return null;
      }
    }

//----------------------------------------------------------------------------------

    public boolean isCellEditable(int row, int col)
    {
      // No cell is editable in place, so rows change only through the rule methods below.
      return false;
    }

//----------------------------------------------------------------------------------

    public int getRowCount() 
    {
      // Reports at least START_NUM_ROWS rows, even if numRows has dropped below it.
      if (numRows < START_NUM_ROWS) { //should never happen!!
        return START_NUM_ROWS;
      }
      return numRows;
    }

//----------------------------------------------------------------------------------
    
    public Object getValueAt(int row, int col)
    { //returns a StylingRule object (col ignored)
      // The column is ignored, so all three columns of a row hold the same rule. A row outside the
      // vector throws ArrayIndexOutOfBoundsException, which is caught, and null is returned.
      try {
        return (StylingRule)ruleRecords.elementAt(row);
      }
      catch (Exception e) {
        return null;
      }
    }

//----------------------------------------------------------------------------------
    
    public void setValueAt(Object value, int row, int col)
    { 
      StylingRule sr = null;
      String  st = null;
      
      sr = (StylingRule)ruleRecords.elementAt(row); //Need to cast back to a StylingRule
      
      fireTableCellUpdated(row, col);
    }

//----------------------------------------------------------------------------------

    String fixInternalEntities(String st)
    { //if the characters ">" or "<" are found in the string, replace them with
      //the XML internal entities &gt; or &lt;, respectively; scan the string repeatedly until nothing is found; 
      String special = null;
      String entity = null;
      StringBuffer sb = null;
      int idx;
      
      // ">" is replaced before "<", one occurrence per call, recursing until neither is left. For
      // "a<b>c" the first pass gives "a<b&gt;c" and the second "a&lt;b&gt;c". A null string
      // throws.
      if ((idx = st.indexOf(">")) != -1) {
        special = new String(">");
        entity = new String("&gt;");
      }
      else if ((idx = st.indexOf("<")) != -1) {
        special = new String("<");
        entity = new String("&lt;");
      }

      if (special == null) { //nothing found
        return st;
      }
      else { //special was found in the string, replace it with entity
        sb = new StringBuffer(st);
        sb.replace(idx, idx+1, entity);
        
        return fixInternalEntities(sb.toString());
      }
    }

//----------------------------------------------------------------------------------
    
    public String validCellData(String st, int row, int col)
    {
      String message = null;
      String special = null;
      String entity = null;
      StringBuffer sb = null;
      
      // Text containing "&&" is refused with an error dialog and null. Row and column are shown
      // 1-based, so row 0, column 2 is reported as "row 1 column 3". A null string throws.
      if (st.indexOf("&&") != -1) {
        message = "String '&&' found at cell in row " + (row+1) + " column " + 
                  (col+1) + ". Reenter the data.";
        JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
        return null;
      }
      
      int idx;
      // '>' is looked for before '<', and only its first occurrence is handled in each pass.
      if ((idx = st.indexOf(">")) != -1) {
        special = new String(">");
        entity = new String("&gt;");
      }
      else if ((idx = st.indexOf("<")) != -1) {
        special = new String("<");
        entity = new String("&lt;");
      }

      if (special == null) {
        return st;
      }
      else { //special was found in the string, let user decide
        message = "Character '" + special + "' found at cell in row " + (row+1) + " column " + 
                  (col+1) + ".\nClick OK to replace it with its XML internal entity: '" + 
                  entity + "'.\nClick CANCEL to reenter the cell data."; 
        Object[] options = {"OK", "CANCEL"};
        
        // showOptionDialog returns the index of the chosen option, so 0 means OK. CANCEL gives 1
        // and closing the window gives -1, and both return null.
        int returnV = JOptionPane.showOptionDialog(null, message, "Warning", 
                                     JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,  
                                     null, options, options[0]);
        if (returnV != 0) { //"OK" not chosen, start again 
          return null;
        }
        
        sb = new StringBuffer(st);
        sb.replace(idx, idx+1, entity);
        
        // Each remaining special character asks again. For "a<b>c" the user is asked about '>' and
        // then '<', and two OKs give "a&lt;b&gt;c". A cancel at any step returns null and drops
        // the replacements already made.
        return validCellData(sb.toString(), row, col);
      }
    }
    
//----------------------------------------------------------------------------------
    
    public void clearRuleData() 
    {
      // The old count gives the range of the deletion event: with 5 rows, listeners get
      // rowsDeleted(0, 4).
      int oldNumRows = numRows;
      ruleRecords.removeAllElements();
      // numRows is reset before the events fire, so listeners are told about the new row count.
      numRows = START_NUM_ROWS;
      if (oldNumRows > START_NUM_ROWS) {
        fireTableRowsDeleted(START_NUM_ROWS, oldNumRows-1);
      }
      //after removing all rows of data, add START_NUM_ROWS new empty rows
      for (int i = 0; i < START_NUM_ROWS; i++) {
        ruleRecords.addElement(new StylingRule());
      }
      
      if (START_NUM_ROWS > 0)
        fireTableRowsUpdated(0, START_NUM_ROWS-1); //update rows with new data
    }
    
//----------------------------------------------------------------------------------
    
    public boolean loadRuleData(ThemeDefinition themeDef) 
    {
      // The table is always emptied first, so a null theme returns false and leaves no rows, and a
      // theme with null rules returns true with no rows.
      clearRuleData();
      if (themeDef == null) {
        return false;
      }
      
      StylingRule[] rules = themeDef.getStylingRules();
      if (rules == null) {
        return true;
      }
      
      // The first START_NUM_ROWS rules overwrite placeholders and the rest are appended. With the
      // start count at 0, three rules fire rowsInserted (0,0), (1,1) and (2,2), and numRows is
      // already raised before each event.
      for (int i = 0; i < rules.length; i++) {
        if(i >= START_NUM_ROWS){
          // The theme's own StylingRule objects are stored, not copies, so getStylingRule hands
          // back those same objects.
          ruleRecords.addElement(rules[i]);
          numRows++;
          fireTableRowsInserted(i, i);
        }else{
          ruleRecords.setElementAt(rules[i], i);
          fireTableRowsUpdated(i, i);      
        }
      }
      
      return true;
    }
    
//----------------------------------------------------------------------------------
    
    public ThemeDefinition getThemeRules(String themeType)
    {
      String  name = null;
      int     emptyRows = 0;
      
      ThemeDefinition themeDef = null;
      StylingRule[] rules = null;
      
      // A null type yields no definition.
      if (themeType == null) {
    	  return null;
      }
      
      // Matching trims the type and ignores case, so " geometry " builds a
      // GeometryThemeDefinition; any other type returns null.
      if ( (themeType.trim()).equalsIgnoreCase("GEOMETRY") || (themeType.trim()).equalsIgnoreCase("TOPOLOGY")){
	      if ( (themeType.trim()).equalsIgnoreCase("GEOMETRY") ) {
	    	  GeometryThemeDefinition geotheme = new GeometryThemeDefinition();
	     	  themeDef = geotheme;
	      }
	      else {
	    	  TopologyThemeDefinition topotheme = new TopologyThemeDefinition();
	     	  themeDef = topotheme;
	      }      
	          
      	      
	      // The array holds the current rows in table order and the same objects the table shows;
	      // with no rows it is empty, not null.
	      rules = new StylingRule[ruleRecords.size()];
	      for (int i = 0; i < rules.length; i++) {
	        rules[i] = (StylingRule)ruleRecords.elementAt(i);
	      }
	      themeDef.setStylingRules(rules);
	      
	      return themeDef;
      }else{
    	  return null;
      }
    }
    
//----------------------------------------------------------------------------------
    
	public StylingRule getStylingRule(int row){
		StylingRule sr = null;
		
		// Valid rows are 0..numRows-1; anything else returns null instead of throwing.
		if(row<0 || row>(numRows-1)){
			return null;
		}
		
		sr = (StylingRule)this.ruleRecords.elementAt(row);
		
		return sr;
	}

//----------------------------------------------------------------------------------	
	
	public boolean updateRule(int row, StylingRule rule){
		
		// A null rule or a row out of range returns false and fires no event; otherwise the row's
		// rule is replaced, not modified.
		if(row<0 || row>(numRows-1) || rule == null){
			return false;
		}
		
		ruleRecords.setElementAt(rule, row);
      	this.fireTableRowsUpdated(row, row);
      	
      	return true;
    }

//----------------------------------------------------------------------------------
	
	public void addNewRule(int idx){
		
		// -1 appends at the end. Any other idx inserts after that row: with 5 rows, idx 2 puts the
		// new rule at row 3 and moves the old rows 3 and 4 down one. idx must be at most
		// numRows-1, or Vector throws.
		if(idx==-1){
			ruleRecords.add(new StylingRule());
			numRows++;
			fireTableRowsInserted(numRows-1, numRows-1);
		}else{
			ruleRecords.insertElementAt(new StylingRule(), idx+1);
			numRows++;
			fireTableRowsInserted(idx+1, idx+1);
		}

	}

//----------------------------------------------------------------------------------
	
	public void deleteRule(int idx){

		// idx is not range-checked here; a bad index throws from the Vector before numRows is
		// changed.
		ruleRecords.removeElementAt(idx);
		numRows--;
		fireTableRowsDeleted(idx, idx);
		if(numRows<START_NUM_ROWS){
			ruleRecords.addElement(new StylingRule());
			// The insertion event uses numRows before it is raised again, which is the index of
			// the appended placeholder.
			fireTableRowsInserted(numRows, numRows);
			numRows++;
		}
	}

//----------------------------------------------------------------------------------
	
	public void moveRule( int idx, boolean topBottom, int offset ){
		
		
		// topBottom with -1 moves to the top and with +1 to the bottom. Without topBottom the rule
		// moves one step by offset. A move past the first or last row returns without events.
		if( ( idx==0 && topBottom && offset==-1 ) || 
			 ( idx==numRows-1 && topBottom && offset==+1 ) ||
			 ( idx==0 && !topBottom && offset==-1 ) ||
			 ( idx==numRows-1 && !topBottom && offset==+1 ) ){
			return; //nothing to do
		}
		
		// The rule is removed and then inserted again, so numRows stays the same and listeners see
		// a deletion followed by an insertion.
		StylingRule tr = (StylingRule)ruleRecords.remove( idx );
		fireTableRowsDeleted(idx, idx);
		
		if( topBottom ){
			if( offset == -1 ){ //move it to the top
				ruleRecords.insertElementAt( tr, 0 );
				fireTableRowsInserted( 0, 0 );
			}else{ //move it to the bottom
				// After the removal the vector has numRows-1 elements, so inserting at numRows-1
				// appends. With 4 rows, moving row 1 to the bottom puts it at index 3.
				ruleRecords.insertElementAt( tr, numRows-1 );
				fireTableRowsInserted( numRows-1, numRows-1 );
			}
		}else{
			// Because the rule is removed first, idx+offset is the new slot. Row 2 with -1 lands
			// at 1, swapping with the row above. Row 2 with +1 lands at 3, after the rule that had
			// been below it.
			ruleRecords.insertElementAt( tr, idx+offset );
			fireTableRowsInserted( idx+offset, idx+offset );			
		}
	}
	


}
