/*
 * Holds the editable rows of a ranged color scheme as a three-column Swing table of label, low
 * bound and high bound. loadBucketData copies each ranged bucket of a BucketStyle into a row
 * record, and the table then edits those records in place through setValueAt. getBucketData builds
 * a new BucketStyle from the rows in display order. The methods that change rows keep
 * bucketRecords and numRows in step and fire the matching table event, so an attached JTable
 * repaints only the affected rows.
 */
package oracle.mapviewer.builder.style.advanced.colorscheme;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class ColorSchemeTableModel extends AbstractTableModel {

    /**
     * Row records in display order, each a ColorRangeBucketRecord, so index i here is table row i.
     */
    Vector bucketRecords = null;
    
    protected static int NUM_COLUMNS = 3;
    /**
     * With zero, the constructor, clearBucketData and deleteBucket add no blank placeholder rows;
     * a larger value would keep that many blank rows present even when no buckets are loaded.
     */
    protected static int START_NUM_ROWS = 0;
    
    /**
     * Count of rows in use; getRowCount, getBucketData and the add, delete and move methods rely
     * on it matching the size of bucketRecords.
     */
    protected int numRows = 0;
    
    static final String LABEL = MessagesBundle.getMessage("Table_label");
    static final String LOW = MessagesBundle.getMessage("Table_low_value");
    static final String HIGH = MessagesBundle.getMessage("Table_high_value");
    
    public ColorSchemeTableModel() {
        bucketRecords = new Vector();
        
        for(int i=0;i<START_NUM_ROWS;i++) {
            bucketRecords.addElement(new ColorRangeBucketRecord());
        }
        
        numRows = START_NUM_ROWS;
    }
    
    public String getColumnName(int col) {
        switch(col) {
            case 0:
                return LABEL;
            case 1:
                return LOW;
            case 2:
                return HIGH;
            default:
                return "";
        }
    }
    
    public int getColumnCount() {
        return NUM_COLUMNS;
    }
    
    /**
     * Declaring the bound columns as Double lets the table choose a numeric renderer and editor
     * for them.
     */
    public Class getColumnClass(int col) {
        if(col == 0) return String.class;
        if(col == 1) return Double.class;
        if(col == 2) return Double.class;
        
        return Object.class;
    }
    
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    /**
     * Never reports fewer than START_NUM_ROWS rows, so placeholder rows stay visible.
     */
    public int getRowCount() {
        if(numRows < START_NUM_ROWS) {
            return START_NUM_ROWS;
        } else {
            return numRows;
        }
    }

    public int getNumberOfRecords() {
        return numRows;
    }
    
    /**
     * A row index outside bucketRecords throws inside the try and comes back as an empty string
     * rather than an exception, as does any unknown column.
     */
    public Object getValueAt(int row, int col) {
        try {
            ColorRangeBucketRecord rec = (ColorRangeBucketRecord)bucketRecords.elementAt(row);
            switch (col) {
                case 0:
                    return rec.label;
                case 1:
                    return rec.low;
                case 2:
                    return rec.high;
                default:
                    return "";
            }
        } catch(Exception e) {
            return "";
        }
    }
    
    /**
     * A null or blank value clears the field to null. Otherwise column 0 stores the text and
     * columns 1 and 2 parse it as a Double, so "12.5" stores 12.5 while "abc" shows an error
     * dialog and leaves the earlier bound unchanged. The cell-updated event fires in every case.
     */
    public void setValueAt(Object value, int row, int col) {
        Double db = null;
        String message = null;
        Double sc  = null;
        
        ColorRangeBucketRecord rec = (ColorRangeBucketRecord)bucketRecords.elementAt(row);

        if((value == null) || (value.toString().trim().length() == 0)) {
            if(col == 0) {
                rec.label = null;
            } else if(col == 1) {
                rec.low = null;
            } else if(col == 2) {
                rec.high = null;
            }
        } else {
      		if(col == 0) {
                rec.label = value.toString();
            } else if (col == 1) {
                try {
                    db = new Double(value.toString());
                    rec.low = db;
                } catch (Exception e) {
                    message = "Not a numeric value.";
                    JOptionPane.showMessageDialog(null,
                              message,
                              "error",
                              JOptionPane.ERROR_MESSAGE);
                }
            } else if(col == 2) {
                try {
                    db = new Double(value.toString());
                    rec.high = db;
                } catch (Exception e) {
                    message = "Not a numeric value.";
                    JOptionPane.showMessageDialog(null,
                              message,
                              "error",
                              JOptionPane.ERROR_MESSAGE);
                }
      		}
        }    
        
        fireTableCellUpdated(row, col);
    }
    
    /**
     * Announces deletion of rows START_NUM_ROWS through numRows-1 before the count is reset; with
     * the start count at zero and 4 rows this fires a delete of rows 0 to 3.
     */
    public void clearBucketData() {
        bucketRecords.removeAllElements();
        
        if(numRows > START_NUM_ROWS) {
            fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
        }
        
        for(int i=0;i < START_NUM_ROWS;i++) {
            bucketRecords.addElement(new ColorRangeBucketRecord());
            fireTableRowsUpdated(i, i);
        }
        
        numRows = 0;
    }

    /**
     * Clears the table first, so a null style leaves it empty and returns false. Each bucket is
     * cast to RangedBucket and each bound value to Double, so the style must hold buckets of that
     * kind.
     */
    public boolean loadBucketData(BucketStyle rbStyle) {
        clearBucketData();

        if(rbStyle == null) {
            return false;
        }
        
        int numBuckets = rbStyle.getNumBuckets();
        for(int i=0;i<numBuckets;i++) {
            ColorRangeBucketRecord rbr = new ColorRangeBucketRecord();
            RangedBucket rb = (RangedBucket) rbStyle.getBucket(i);
            if(rb.getBucketLabel() != null) {
                rbr.label = rb.getBucketLabel();
            }
            rbr.low = (Double)rb.getLowerBoundValue().getValue();
            rbr.high = (Double)rb.getUpperBoundValue().getValue();
            // Rows below START_NUM_ROWS overwrite the placeholders left by clearBucketData; later
            // rows are appended and counted.
            if(i >= START_NUM_ROWS) {
                bucketRecords.addElement(rbr);
                fireTableRowsInserted(i, i);
                numRows++;
            } else {
                bucketRecords.setElementAt(rbr, i);
                fireTableRowsUpdated(i, i);
            }
        }
        
        return true;
    }
    
    /**
     * Returns null when there are no rows; otherwise the bucket series receives one RangedBucket
     * per row, in row order.
     */
    public BucketStyle getBucketData() {
    	ColorRangeBucketRecord rbr = null;
        
        if(numRows < 1) {
            return null;
        }
        
        BucketStyle bs = new BucketStyle();
        BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        
    	for (int i=0;i<numRows;i++) {
    	    rbr = (ColorRangeBucketRecord) bucketRecords.elementAt(i);
    	    
    	    Double low = null;
            Double high = null;
            
            low = rbr.low;
            high = rbr.high;

            if(low == null || high == null) {
                JOptionPane.showMessageDialog(null,
                          "Every bucket needs a low and a high value.",
                          "error",
                          JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // Every row needs both bounds before saving; a missing one shows an error and returns
            // null. Buckets are named by position, for example "0", "1" and "2".
            RangedBucket rb = new RangedBucket(""+i, 
                                               new Field(low.doubleValue()),
                                               new Field(high.doubleValue())
                                               );
            // A blank label is skipped, so the bucket keeps no label of its own.
            if(rbr.label != null && rbr.label.trim().length() > 0) {
                rb.setBucketLabel(rbr.label);
            }
            
    	    bktseries.add(rb);
        }
    	    
    	return bs;
    }
    
    /**
     * An index of -1 appends at the end; any other index inserts after that row, so index 2 puts
     * the new blank row at position 3.
     */
    void addNewBucket(int idx) {
        if(idx == -1) {
            bucketRecords.add(new ColorRangeBucketRecord());
            fireTableRowsInserted(numRows, numRows);
        } else {
            bucketRecords.insertElementAt(new ColorRangeBucketRecord(), idx+1);
            fireTableRowsInserted(idx+1, idx+1);
        }
        numRows++;
    }
    
    /**
     * Removes the row and, if the count drops below START_NUM_ROWS, appends a blank row to refill
     * it.
     */
    void deleteBucket(int idx) {
        bucketRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        
        numRows--;
        
        if(numRows < START_NUM_ROWS) {
            bucketRecords.addElement(new ColorRangeBucketRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }
    
    /**
     * With topBottom set, offset -1 moves the row to the top and 1 to the bottom; otherwise it
     * shifts by offset positions. Moves past either end are ignored. For 5 rows, moving row 2 with
     * offset 1 removes it and reinserts it at index 3. numRows stays the same because one row is
     * removed and one inserted.
     */
    void moveBucket(int idx, boolean topBottom, int offset) {
        if(idx == 0 && topBottom && offset == -1) return;
        if(idx == numRows-1 && topBottom && offset ==  1) return;
        if(idx == 0 && !topBottom && offset == -1) return;
        if(idx == numRows-1 && !topBottom && offset ==  1) return;
        
        ColorRangeBucketRecord rec = 
            (ColorRangeBucketRecord)bucketRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);
        if(topBottom) {
            if(offset == -1) {
                bucketRecords.insertElementAt(rec, 0);
                fireTableRowsInserted(0, 0);
            } else {
                // After the removal the vector holds numRows-1 records, so index numRows-1 is the
                // end.
                bucketRecords.insertElementAt(rec, numRows-1);
                fireTableRowsInserted(numRows-1, numRows-1);
            }
        } else {
            bucketRecords.insertElementAt(rec, idx+offset);
            fireTableRowsInserted(idx+offset, idx+offset);
        }
    }
    
    /**
     * Mutable record for one row; a null field means the user has not entered that value.
     */
    class ColorRangeBucketRecord {
        //all user defined; null will be acceptable
        String label = null;
        Double low = null;
        Double high = null;
    }
}
