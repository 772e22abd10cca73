/*
 * Table model for the bucket rows of a variable marker: each row is a label with low and high
 * bounds. It converts those rows to and from a BucketStyle of ranged buckets. numRows is kept in
 * step with the size of rbRecords by every method that changes rows. START_NUM_ROWS is 0, so the
 * loops that add placeholder rows do nothing at present.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class VariableMarkerTableModel extends AbstractTableModel
{
    /**
     * Row storage in display order; each element is a VariableMarkerRecord.
     */
    Vector rbRecords = null;
    protected static int NUM_COLUMNS = 3;
    /**
     * Minimum row count kept in the table. At 0, clearing or deleting can leave the table empty,
     * which VMPanelTwo's validation then reports.
     */
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;

    static final String label = MessagesBundle.getMessage("Table_bucket");
    static final String low = MessagesBundle.getMessage("Table_low_value");
    static final String high = MessagesBundle.getMessage("Table_high_value");

    public VariableMarkerTableModel()
    {
        super();
        rbRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++)
        {

            rbRecords.addElement(new VariableMarkerRecord());
        }
        numRows = START_NUM_ROWS;
    }


    public String getColumnName(int col)
    {
        switch(col)
          {
          case 0:
            return label;
          case 1:
            return low;
          case 2:
            return high;
         }
        return "";
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    /**
     * Declaring Double for the bound columns makes JTable use its numeric renderer and editor for
     * them.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
        else
            return Double.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        return true;
    }


    public int getRowCount()
    {
        if (numRows < START_NUM_ROWS) return START_NUM_ROWS;
        return numRows;
    }


    /**
     * A row outside the vector throws inside the try, and the cell then shows an empty string. A
     * null bound shows as an empty cell.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            VariableMarkerRecord t =
                (VariableMarkerRecord)rbRecords.elementAt(row);

            switch (col)
              {
              case 0:
                return t.label;
              case 1:
                return t.low;
              case 2:
                return t.high;
              }

            return "";
        }
        catch (Exception e)
          {
          }
        return "";
    }

    /**
     * Column 0 stores the text as typed, or null. For the bound columns, text that fails
     * Double.valueOf (including a null value) shows an error dialog (message type 0 is
     * ERROR_MESSAGE) and keeps the previous value. The cell-updated event fires in either case.
     */
    public void setValueAt(Object value, int row, int col)
    {
        String st=null;
        VariableMarkerRecord rr =
            (VariableMarkerRecord)rbRecords.elementAt(row);
        if (value != null) st = value.toString();

        switch (col)
         {
        case 0:
          rr.label = st;
          break;
        case 1:
          try
            {
            Double db = Double.valueOf(st);
            rr.low = db;
          }
          catch(Exception e)
            {
            String message = MessagesBundle.getMessage("Non_numeric_value");
            JOptionPane.showMessageDialog(null, message, "error", 0);
          }
          break;
        case 2:
          try
            {
            Double db = Double.valueOf(st);
            rr.high = db;
          }
          catch(Exception e)
            {
            String message = MessagesBundle.getMessage("Non_numeric_value");
            JOptionPane.showMessageDialog(null, message, "error", 0);
          }
          break;
         }
        fireTableCellUpdated(row, col);
    }


    /**
     * Empties the vector and announces the removed rows before numRows is reset, since the deleted
     * range is computed from the old count.
     */
    public void clearData()
    {
       rbRecords.removeAllElements();
       if (numRows > START_NUM_ROWS)
           fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
       for (int i = 0; i < START_NUM_ROWS; i++)
        {
          rbRecords.addElement(new VariableMarkerRecord());
        }
       fireTableRowsUpdated(0, START_NUM_ROWS-1);
       numRows = START_NUM_ROWS;
    }

    /*
     * bucket and bucketStyle are used when edit existing bucket style
     */
    public boolean loadBucketData(BucketStyle vmStyle)
    {
        this.clearData();

        if (vmStyle == null) return false;
        int numBuckets = vmStyle.getNumBuckets();
        Double lowv;
        Double highv;
        for (int i = 0; i < numBuckets; i++)
           {
           VariableMarkerRecord rbr = new VariableMarkerRecord();
           RangedBucket rb = (RangedBucket)vmStyle.getBucket(i);
           if (rb.getBucketLabel() != null)
              {
              rbr.label = rb.getBucketLabel();
              }
            lowv = (Double)rb.getLowerBoundValue().getValue();
            if (lowv !=null)
                 rbr.low = lowv;
            highv  = (Double)rb.getUpperBoundValue().getValue();
            if (highv != null)
                 rbr.high = highv;
           // With START_NUM_ROWS at 0 every bucket is appended and counted; the else branch would
           // overwrite a placeholder row.
           if (i >= START_NUM_ROWS)
           {
             rbRecords.addElement(rbr);
             fireTableRowsInserted(i, i);
             numRows ++;
           }
           else
           {
             rbRecords.setElementAt(rbr, i);
             fireTableRowsUpdated(i, i);
           }
        }
      return true;
    }
    /*
     * Get array of VariableMarker data and build a bucket object
     */
    public BucketStyle getBucketData()
    {
        VariableMarkerRecord rbr = null;

        if (numRows < 1) return null;

        BucketSeries buckets = new BucketSeries();
        // ranged buckets
        buckets.setScheme(1);
        for (int i = 0; i < numRows; i++)
          {
          rbr = (VariableMarkerRecord) rbRecords.elementAt(i);
          Field lowf = null;
          Field highf = null;
          if (rbr.low != null)
              lowf = new Field(rbr.low.doubleValue());
           if (rbr.high != null)
              highf = new Field(rbr.high.doubleValue());
           RangedBucket rb
               = new RangedBucket("" + i, lowf, highf);
           if (rbr.label != null && rbr.label.trim().length() > 0)
               rb.setBucketLabel(rbr.label);
          buckets.add(rb);
        }


        return new BucketStyle(buckets);
    }


    /**
     * An index of -1 appends at the end; any other index inserts after that row. For example, idx
     * 2 puts the new empty row at position 3 and shifts the old row 3 down.
     */
    void addNewRule(int idx)
    {
        if (idx == -1)
        {
            rbRecords.add(new VariableMarkerRecord());
            fireTableRowsInserted(numRows, numRows);
        }
        else
        {
            rbRecords.insertElementAt(new VariableMarkerRecord(), idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
        }
        numRows++;
    }

    /**
     * Removes the row, then tops the table back up with empty rows so it never falls below
     * START_NUM_ROWS.
     */
    void deleteRule(int idx)
    {
        rbRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
        if (numRows < START_NUM_ROWS)   //keep START_NUM_ROWS rows
        {
            rbRecords.addElement(new VariableMarkerRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }


    /**
     * One table row. Null fields mean the cell was never set or could not be read from the loaded
     * bucket.
     */
    class VariableMarkerRecord
    {
        String label = null;
        Double low = null;
        Double high = null;
    }


}
