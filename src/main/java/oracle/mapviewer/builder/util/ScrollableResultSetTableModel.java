/*
 * Presents a scrollable, updatable JDBC ResultSet as a Swing table model. The constructor caches
 * each column's name, type name, SQL type code and nullability from the metadata, then counts rows
 * by jumping to the last row. Reads map zero-based table rows to one-based JDBC rows with
 * absolute(row+1), but an edit buffered in cellChanges is returned in place of the stored value.
 * Edits are checked against the column's SQL type and held in memory until updateRow turns them
 * into typed update calls. The cursor position is shared state, and reads, deletes, updates and
 * searches all move it.
 */
package oracle.mapviewer.builder.util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.share.util.LogFactory;

public class ScrollableResultSetTableModel extends AbstractTableModel {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Stays null when the constructor gets null; every method that uses it first checks for null
     * and then returns null, -1 or false, or does nothing.
     */
    protected ResultSet resultSet = null;
    /**
     * Snapshot of the number of rows; only the constructor, updateRowCount and deleteRow refresh
     * it.
     */
    protected int rowCount = 0;
    protected int columnCount = 0;
    protected String[] columnNames = null;
    protected String[] columnTypeNames = null;
    protected int[] columnTypes = null;
    /**
     * One "true" or "false" string per column, in column order; "true" only when the metadata
     * reports columnNoNulls, so columns of unknown nullability count as "false".
     */
    protected Vector notnullColumn = new Vector();
    /**
     * Maps a row index, as a decimal string, to a Hashtable that maps a column index, also as a
     * decimal string, to the pending value. It is public and getChanges returns this same
     * instance, so callers share one map.
     */
    public Hashtable cellChanges = new Hashtable(); 

    /**
     * Needs a scrollable result set because last() is called; a null argument leaves an empty
     * model with zero rows and columns and null arrays.
     */
    public ScrollableResultSetTableModel(ResultSet rset) throws SQLException {
        if (rset == null) {
            return;
        }
        resultSet = rset;        	
        ResultSetMetaData rsmd = resultSet.getMetaData();
        columnCount = rsmd.getColumnCount();
        columnNames = new String[columnCount];
        columnTypeNames = new String[columnCount];
        columnTypes = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // Metadata columns are numbered from 1 while the arrays start at 0, hence i + 1.
            columnNames[i] = rsmd.getColumnName(i + 1);// get column name        			
            columnTypeNames[i] = rsmd.getColumnTypeName(i + 1);// get column type name
            columnTypes[i] = rsmd.getColumnType(i + 1);//column type(number)          	
            if (rsmd.isNullable(i + 1) == ResultSetMetaData.columnNoNulls)
                notnullColumn.add("true");
            else
                notnullColumn.add("false");
        }

        // last() puts the cursor on the final row, whose one-based number equals the row count,
        // e.g. 25 rows leave getRow() at 25; last() is false for an empty result.
        if (resultSet.last()) {	      	  
            rowCount = resultSet.getRow();
        } else
            rowCount = 0;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * Returns null rather than an empty array when no column is declared not-null.
     */
    public String[] getNonNullColumns(){   	
        if(resultSet == null || notnullColumn.size() == 0)
            return null;

        ArrayList al = new ArrayList();
        for(int i=0;i<notnullColumn.size();i++) {
            String attr = (String)notnullColumn.get(i);
            if(attr.equals("true")) 
                al.add(columnNames[i]);		
        }

        if(al.size() ==0)
            return null;
        else  
            return (String[])al.toArray(new String[al.size()]);     		
    }

    public int getRowCount() { return rowCount; }
   
    public int getColumnCount() {return columnCount;}

    public boolean isCellEditable(int row, int col) { return true; }

    /**
     * setValueAt never buffers null, so a buffered entry found here is always returned in place of
     * the database value.
     */
    public Object getValueAt(int row, int column) {
        if (resultSet == null)
            return null;
      		
        Hashtable ht = (Hashtable)cellChanges.get(String.valueOf(row));
        if (ht != null) {
            Object value = ht.get(String.valueOf(column));
            if (value != null)
                return value;
        }      	
        Object value;

        try {
            // Table row 0 is JDBC row 1.
            resultSet.absolute(row+1);

            value = resultSet.getObject(column+1);

        } catch(SQLException sqle) {
            log.warning("Error getting data from ResultSet row "+row+", column "+column);
            log.severe(sqle.getMessage());
            // On failure a marker string is returned so the table shows it instead of the
            // exception reaching the view.
            value = "**ERROR**";
        }
        return value;
    }     

    /**
     * Does nothing for null, for a value whose string form equals the current one (buffered or
     * stored, so 5 and "5" count as equal), or for text the column type rejects. For example "12a"
     * in an INTEGER column is logged and dropped.
     */
    public void setValueAt(Object value, int row, int column) {
        if (value == null)
            return;               
        Object curvalue = getValueAt(row, column);
        if (curvalue != null && value.toString().equals(curvalue.toString()))
            return;
        //reject values that cannot be converted to the column's type
        if (!isValidValue(value.toString(), columnTypes[column])) {
            log.warning("Invalid value for column of type "+columnTypes[column]);
            return;
        }
      		
        Hashtable ht = (Hashtable)cellChanges.get(String.valueOf(row));
        // The per-row map is created only on the first edit of that row.
        if (ht == null) {
            ht = new Hashtable();
            ht.put(String.valueOf(column), value);
            cellChanges.put(String.valueOf(row), ht);
        } else
            ht.put(String.valueOf(column), value);

        // Tells listeners so the edited cell repaints; nothing is written to the database yet.
        fireTableCellUpdated(row, column);
    }    

    public void clearChanges() {
        cellChanges.clear();
    }

    public void clearChanges(int row) {
        cellChanges.remove(String.valueOf(row));
    }

    /**
     * Moves the keys of rows after a deleted row down by one: with edits at rows 1, 3 and 5 and
     * row 2 deleted, they end up at 1, 2 and 4. A key equal to row is kept as is, so deleteRow
     * removes it first. A new table is built so that keys are not rewritten while they are being
     * enumerated.
     */
    private void shiftChangesUp(int row) {
        Hashtable shifted = new Hashtable();
        Enumeration e = cellChanges.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            int r = Integer.parseInt(key);
            shifted.put(r > row ? String.valueOf(r-1) : key, cellChanges.get(key));
        }
        cellChanges.clear();
        cellChanges.putAll(shifted);
    }

    public Hashtable getChanges() { return cellChanges; }

    public String getColumnName(int column) {
        if (columnNames == null)
            return null;
        return columnNames[column];
    } 

    /**
     * Matches "true" without regard to case; an index out of range gives false.
     */
    public boolean isNotNullColumn(int column) {
        if(notnullColumn.size() < 1)
            return false;
        if(column >= 0 && column < notnullColumn.size()){
            String notNullValue = (String)notnullColumn.get(column);
            if(notNullValue.equalsIgnoreCase("true"))
                return true;
            else
                return false;
        }
        return false;
    }           

    public String getColumnTypeName(int col){
        if(columnTypeNames == null)
            return null; 
        if(col < 0 || col >= columnTypeNames.length)
            return null; 
        return columnTypeNames[col];
    }

    /**
     * Name matching ignores case and returns the first matching column.
     */
    public String getColumnTypeName(String col) {
        if(columnTypeNames == null || col == null)
            return null; 
        for(int i=0; i< columnTypeNames.length; i++){
            if(col.equalsIgnoreCase(columnNames[i]))
                return columnTypeNames[i];
        }
        return null;
    }

    public int getColumnType(int col){
        if(columnTypes == null)
            return -1; 
        if(col < 0 || col >= columnTypes.length)
            return -1; 
        return columnTypes[col];
    }
	
    /**
     * Returns -1 when the name matches no column or the metadata was never read.
     */
    public int getColumnType(String col) {
        if(columnTypes == null || columnTypeNames == null || col == null)
            return -1; 
        for(int i=0; i< columnTypes.length; i++){
            if(col.equalsIgnoreCase(columnNames[i]))
                return columnTypes[i];
        }
        return -1;
    }		 

    /**
     * Leaves the cursor on the last row when there is one.
     */
    public void updateRowCount() throws SQLException {
        if (resultSet == null) 
            return;
        if (resultSet.last()) 
            rowCount = resultSet.getRow();	        
        else
            rowCount = 0;	  
    } 

    
    /**
     * Takes a zero-based table row, like the other row methods.
     */
    public void moveToRow(int row) throws SQLException {
        if (resultSet == null)
            return;
        resultSet.absolute(row+1);
    }            
    
    /**
     * Cursor is moved to the row first because deleteRow acts on the current row. The row count is
     * reread after the delete, that row's buffered edits are dropped, and edits keyed to later
     * rows move up by one index.
     */
    public void deleteRow(int row) throws SQLException {
        if (resultSet == null) 
            return;
      
        resultSet.absolute(row+1);
        resultSet.deleteRow();
        updateRowCount();
        cellChanges.remove(String.valueOf(row));
        shiftChangesUp(row);
        // Fired after the row count has been reread, so the view sees the smaller count.
        fireTableRowsDeleted(row, row);
      
    }

    /**
     * Does nothing when the row has no buffered edits. Otherwise each buffered cell is written
     * through the updater for its column type, then the row is committed.
     */
    public void updateRow(int row) throws SQLException {
        if (resultSet == null) 
            return;
        Hashtable ht = (Hashtable)cellChanges.get(String.valueOf(row));
        if (ht == null)
            return;
        resultSet.absolute(row+1);
        String[] columns = new String[ht.size()];
        int pos = 0;
        Enumeration e = ht.keys();
        while (e.hasMoreElements()) {
            // The i-th key and the i-th element of the same unmodified table are later treated as
            // one column and value pair.
            columns[pos] = (String)e.nextElement();
            pos++;
        }
        String[] values = new String[ht.size()];
        pos = 0;
        Enumeration valueEnum = ht.elements();
        while (valueEnum.hasMoreElements()) {
            // The cast requires every buffered value to be a String.
            values[pos] = (String)valueEnum.nextElement();
            pos++;
        }
        for (int i = 0; i < ht.size(); i++) {
            int column = Integer.parseInt(columns[i]);
            int ctype = columnTypes[column];
            // Parse failures such as a NumberFormatException or an IllegalArgumentException from
            // Date.valueOf propagate unchecked. Columns of types not listed are skipped without
            // any update.
            switch (ctype) {
            case java.sql.Types.CHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.VARCHAR:
                resultSet.updateString(column+1, values[i]);                 
                break;
            case java.sql.Types.BOOLEAN:
                resultSet.updateBoolean(column+1, Boolean.parseBoolean(values[i]));
                break;
            case java.sql.Types.DATE:
                resultSet.updateDate(column+1, Date.valueOf(values[i]));             
                break;
            case java.sql.Types.TIME:
                resultSet.updateTime(column+1, Time.valueOf(values[i])); 
                break;
            case java.sql.Types.TIMESTAMP:
                resultSet.updateTimestamp(column+1, Timestamp.valueOf(values[i]));                 
                break;
            case java.sql.Types.SMALLINT:
                resultSet.updateShort(column+1, Short.parseShort(values[i]));
                break;
            case java.sql.Types.INTEGER:
                resultSet.updateInt(column+1, Integer.parseInt(values[i]));                 
                break;
            case java.sql.Types.BIGINT:
                resultSet.updateLong(column+1, Long.parseLong(values[i])); 
                break;
            case java.sql.Types.FLOAT:
                resultSet.updateDouble(column+1, Double.parseDouble(values[i]));
                break;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.REAL:
            case java.sql.Types.DOUBLE:
                resultSet.updateDouble(column+1, Double.parseDouble(values[i]));     
                break;
            default:
                break;
            }
        }    
        // Buffered edits stay in cellChanges after the write; clearChanges(row) removes them.
        resultSet.updateRow();       
    }
 

    /**
     * Binary search over one-based cursor rows that returns the zero-based table row of a match,
     * or -1. The probe starts at the middle: with 10 rows, low is 1, high is 10 and the first
     * probe is row 6.
     */
    public int findRow(String column, String value) throws SQLException {
        if (resultSet == null || column == null || value == null)
            return -1;
        if (rowCount < 1)
            return -1;
        int compare = -1;
        //associate the column with column index. The index's range is from 1 to columnCount.
        int index = resultSet.findColumn(column);
        int delta = rowCount;
        int lowrow = 1;
        int highrow = rowCount;
        int row = lowrow + delta/2;
      
      
        // Both sides are converted to the column's type so, for example, 9 sorts before 10 in
        // numeric columns.
        Comparable valueO = getObjectValue(value, columnTypes[index-1]);
        Comparable vO = null;
                         
        // With one row the loop would not run, so that row is compared directly.
        if (rowCount == 1) {
            resultSet.absolute(1);        		
            Object cell = resultSet.getObject(index);
            if (cell == null)
                return -1;
            String v = cell.toString();
            vO = getObjectValue(v, columnTypes[index-1]);
            compare = vO.compareTo(valueO);
            if (compare == 0)
                return 0;
            else  
                return -1;
        }
      
        // binary search over the rows, which are expected to be sorted on the search column
        while (delta > 1) {
            resultSet.absolute(row);        		
            Object cell = resultSet.getObject(index);
            String v = cell == null ? null : cell.toString();     
            if (v == null) {
                log.warning("Search column can not have null values.");                       
                return -1;
            }
            vO = getObjectValue(v, columnTypes[index-1]);
        		
            // A smaller cell raises lowrow and a larger one lowers highrow, both to the probed
            // row, so the range shrinks until the two bounds are adjacent or equal.
            compare = vO.compareTo(valueO);
            if (compare == 0)
                return row-1;		
            else if (compare < 0) 
                lowrow = row;
            else
                highrow = row;
  
            delta = highrow - lowrow;
            row = lowrow + delta/2;
        }
        // After the loop one candidate is left unchecked: the upper bound if the last probe was
        // too small, otherwise the lower bound. With 2 rows a probe of row 2 that is too large
        // leaves row 1 to test here.
        if (compare < 0) 
            row = highrow;
        else
            row = lowrow;
         
        resultSet.absolute(row);        		
        Object cell = resultSet.getObject(index);
        String v = cell == null ? null : cell.toString();     
        if (v == null) {
            log.warning("Search column can not have null values.");   
            return -1;
        }
        vO = getObjectValue(v, columnTypes[index-1]);
        compare = vO.compareTo(valueO);
        if (compare == 0)
            return row-1;		
        else  
            return -1;            

    }
   
    /**
     * Converts text to a Comparable matching the SQL type so numeric, date and time columns compare
     * by value, not lexically. Returns null for unlisted types. Throws IllegalArgumentException
     * (NumberFormatException for numbers) for text that does not parse.
     */
    private Comparable getObjectValue(String value, int type) {
        if (value == null)
            return null;
        Comparable v = null;
        switch (type) {
        case java.sql.Types.BIGINT:
            // Text that does not parse as the target number type throws NumberFormatException.
            v = new Long(value);
            break;
        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.VARCHAR:
            v= value;
            break;
        case java.sql.Types.DOUBLE:
        case java.sql.Types.REAL:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
            v = new Double(value);
            break;
        case java.sql.Types.INTEGER:
            v = new Integer(value);
            break;
        case java.sql.Types.SMALLINT:
            v = new Short(value);
            break; 
        case java.sql.Types.FLOAT:
            v = new Float(value);
            break;
        case java.sql.Types.BOOLEAN:
            v = Boolean.valueOf(value);
            break;
        case java.sql.Types.DATE:
            v = Date.valueOf(value);
            break;
        case java.sql.Types.TIME:
            v = Time.valueOf(value);
            break;
        case java.sql.Types.TIMESTAMP:
            v = Timestamp.valueOf(value);
            break;
        default:
            break;
        }             
        return v;
        
    }

        
    /**
     * An unknown column name makes findColumn throw, which gives false.
     */
    public boolean isValidValue(String value, String column) {
        if (resultSet == null || value == null || column == null)
            return false;
        int index = -1;
        try {
            index = resultSet.findColumn(column);
        } catch (Exception e) {
            return false;
        }
        return isValidValue(value, columnTypes[index-1]);
    }
   
    /**
     * Types not listed give false, so setValueAt rejects every edit to such columns. Range limits
     * apply too: "40000" fails for SMALLINT because it exceeds the short range.
     */
    public boolean isValidValue(String value, int type) {
        boolean valid = false;
        if (value == null)
            return false;
        switch (type) {
        case java.sql.Types.BIGINT:
            try {
                Long.parseLong(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }             
            break;
        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.VARCHAR:
            valid = true;
            break;
        case java.sql.Types.DOUBLE:
        case java.sql.Types.REAL:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
            try {
                Double.parseDouble(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }
            break;
        case java.sql.Types.INTEGER:
            try {
                Integer.parseInt(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }
            break;
        case java.sql.Types.SMALLINT:
            try {
                Short.parseShort(value);
                valid = true;
            } catch (Exception e) {
                valid = false;            
            }
            break; 
        case java.sql.Types.FLOAT:
            try {
                Float.parseFloat(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            } 
            break;
        case java.sql.Types.BOOLEAN:
            try {                
                // Only "true" or "false", in any case, passes; Boolean.parseBoolean in updateRow
                // would read anything else as false.
                valid = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
            } catch (Exception e) {
                valid = false;
            }          
            break;
        case java.sql.Types.DATE:
            try {                
                // Date.valueOf accepts only the yyyy-[m]m-[d]d form, and Time.valueOf only
                // hh:mm:ss.
                Date.valueOf(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }          
            break;
        case java.sql.Types.TIME:
            try {  
                Time.valueOf(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }          
            break;
        case java.sql.Types.TIMESTAMP:
            try {  
                Timestamp.valueOf(value);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }          
            break;
        default:
            break;
        }   
        return valid;
    }
   
}
