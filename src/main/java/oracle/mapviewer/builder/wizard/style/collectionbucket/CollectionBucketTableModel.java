/*
 * Swing table model for collection bucket rows, each holding a label, a comma-separated value
 * list, a feature style name and a label style name, kept as inner records in a Vector with
 * numRows counting them. Rows are added through addNewCollection, addBucket and addNewRule and
 * removed through deleteRule and clearData, and each fires the matching table event so a bound
 * JTable redraws. getBucketData turns the rows into a BucketStyle by splitting each value list on
 * commas into Fields of the type set by setCollectionType, so the type must be set before
 * conversion. The value column cannot be edited in the table and is filled only through the add
 * methods.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.util.Util;

// ==========================================================================
// Class
// oracle.mapviewer.builder.wizard.style.collectionbucket.CollectionBucketTableModel
// - the collection bucket table model
// ==========================================================================
public class CollectionBucketTableModel extends AbstractTableModel {
    // ------------------------------------------------------------------------
    // Data and Member Variables
    // ------------------------------------------------------------------------
    Vector rbRecords = null;
    /**
     * The four columns, in order: label, values, feature style, label style.
     */
    protected static int NUM_COLUMNS = 4;
    /**
     * Minimum number of placeholder rows; at 0 the padding loops in the constructor, clearData and
     * deleteRule add nothing.
     */
    protected static int START_NUM_ROWS = 0;
    /**
     * Kept equal to rbRecords' size by every mutator, which updates both together.
     */
    protected int numRows = 0;

    /**
     * Column headers are read from the message bundle once, when the class loads.
     */
    static final String label = MessagesBundle.getMessage("Table_bucket");
    static final String collection = MessagesBundle.getMessage("Table_values");
    static final String featStyle = MessagesBundle.getMessage("Table_feature_style");
    static final String labelStyle = MessagesBundle.getMessage("Table_label_style");
    /**
     * Passed to Field.createField for each value and to CollectionBucket.setType in getBucketData;
     * defaults to "string".
     */
    private String collectionType = "string";

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public CollectionBucketTableModel() {
        rbRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            rbRecords.addElement(new CollectionBucketRecord());
        }
        numRows = START_NUM_ROWS;
    }

    // ------------------------------------------------------------------------
    // Instance methods
    // ------------------------------------------------------------------------
    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return label;
        case 1:
            return collection;
        case 2:
            return featStyle;
        case 3:
            return labelStyle;
        default:
            return "";
        }
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public boolean isCellEditable(int row, int col) {
        // Values are set only through addNewCollection and addBucket, never by cell editing.
        if (col == 1) {
            return false;
        } else {
            return true;
        }
    }

    public int getRowCount() {
        // Reports at least START_NUM_ROWS rows even when fewer records exist.
        if (numRows < START_NUM_ROWS) {
            return START_NUM_ROWS;
        }
        return numRows;
    }

    public int getNumberOfRecords() {
        return numRows;
    }

    public Object getValueAt(int row, int col) {
        // A row outside the Vector throws here and is caught, so the table renders a blank cell
        // instead of failing.
        try {
            CollectionBucketRecord t =
                (CollectionBucketRecord)rbRecords.elementAt(row);
            String labelStyle;
            switch (col) {
            case 0:
                return t.label;
            case 1:
                return t.collection;
            case 2:
                return t.featStyle;
            case 3:
                labelStyle = t.labelStyle;
                return labelStyle;
            default:
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public void setValueAt(Object value, int row, int col) {
        String st = null;
        CollectionBucketRecord rr =
            (CollectionBucketRecord)rbRecords.elementAt(row);
        // A null value stores null in the field; anything else is stored as its toString.
        if (value != null) {
            st = value.toString();
        }

        switch (col) {
        case 0:
            rr.label = st;
            break;
        case 1:
            rr.collection = st;
            break;
        case 2:
            rr.featStyle = st;
            break;
        case 3:
            rr.labelStyle = st;
            break;
        default:
            break;
        }
        fireTableCellUpdated(row, col);
    }

    public void clearData() {
        rbRecords.removeAllElements();
        // Rows 0 to numRows-1 are reported deleted, for example rows 0..2 when three records
        // existed.
        if (numRows > START_NUM_ROWS) {
            fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
        }
        for (int i = 0; i < START_NUM_ROWS; i++) {
            rbRecords.addElement(new CollectionBucketRecord());
        }
        fireTableRowsUpdated(0, START_NUM_ROWS - 1);
        numRows = 0;
    }

    public BucketStyle getBucketData() {
        CollectionBucketRecord rbr = null;

        // With no rows the caller gets null, not an empty style.
        if (numRows < 1) {
            return null;
        }

        BucketSeries buckets = new BucketSeries();
        buckets.setScheme(1);

        for (int i = 0; i < numRows; i++) {
            rbr = (CollectionBucketRecord)rbRecords.elementAt(i);

            ArrayList al2 = null;

            if (rbr.collection != null) {
                // Pieces are not trimmed, so "A, B" gives "A" and " B"; a single value cannot
                // contain a comma.
                ArrayList al = Util.splitBy(rbr.collection, ",");

                al2 = new ArrayList(al.size());
                // If splitting yields no pieces, the whole string is used as one value.
                if (al.size() > 0) {
                    for (int k = 0; k < al.size(); k++) {
                        String sv = (String)al.get(k);
                        // Any piece that starts with #DEFAULT#, in any case (e.g. "#default#x"),
                        // becomes a plain "#DEFAULT#" Field created without the collection type.
                        if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
                            sv = "#DEFAULT#";
                            Field f = new Field(sv);
                            al2.add(f);
                        } else {
                            Field f = Field.createField(sv, collectionType);
                            al2.add(f);
                        }
                    }
                }
                // single value
                else {
                    String sv = rbr.collection;
                    if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
                        sv = "#DEFAULT#";
                        Field f = new Field(sv);
                        al2.add(f);
                    } else {
                        Field f = Field.createField(sv, collectionType);
                        al2.add(f);
                    }
                }

            } else {
                // A row with no values still yields a bucket, with an empty value list.
                al2 = new ArrayList();
            }

            // Buckets are named by row position: "0", "1" and so on.
            CollectionBucket cb = new CollectionBucket("" + i, al2);
            cb.setType(this.collectionType);
            cb.setKeepWhiteSpace(true);

            // Blank labels and style names are left unset; the style names are trimmed but the
            // label is not.
            if (rbr.label != null && rbr.label.trim().length() > 0) {
                cb.setBucketLabel(rbr.label);
            }

            if (rbr.featStyle != null && rbr.featStyle.trim().length() > 0) {
                cb.setRenderStyleName(rbr.featStyle.trim());
            }

            if (rbr.labelStyle != null && rbr.labelStyle.trim().length() > 0) {
                cb.setLabelStyleName(rbr.labelStyle.trim());
            }

            buckets.add(cb);
        }

        return new BucketStyle(buckets);
    }

    /**
     * Joins the values with commas, the same form CBPanelTwo builds, and expects at least one
     * value.
     */
    public void addNewCollection(String label, String[] values) {
        if (values == null) {
            return;
        }

        CollectionBucketRecord cbr = new CollectionBucketRecord();

        if (label != null) {
            cbr.label = label;
        }
        cbr.collection = values[0];
        for (int i = 1; i < values.length; i++)
            cbr.collection = cbr.collection + "," + values[i];

        rbRecords.add(cbr);
        // The event uses the old count, which is the index of the appended row, before numRows is
        // incremented.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    /**
	 * Add a new collection bucket
	 * 
	 * @param label
	 *            Bucket label or description
	 * @param value
	 *            String type value representing collection bucket values
	 */
    public void addBucket(String label, String value) {
        // Takes a value string that is already joined by commas and stores it unchanged.
        if (value == null) {
            return;
        }

        CollectionBucketRecord cbr = new CollectionBucketRecord();

        if (label != null) {
            cbr.label = label;
        }
        cbr.collection = value;

        rbRecords.add(cbr);
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    /**
     * An idx of -1 appends; otherwise the new row goes just after idx, so idx 2 inserts at row 3.
     */
    public void addNewRule(int idx) {
        if (idx == -1) {
            rbRecords.add(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
        } else {
            rbRecords.insertElementAt(new CollectionBucketRecord(), idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
        }
        numRows++;
    }

    public void deleteRule(int idx) {
        rbRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
        // Pads back up to the minimum row count after a delete.
        if (numRows < START_NUM_ROWS) {
            rbRecords.addElement(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    public void setCollectionType(String type) {
        this.collectionType = type;
    }

    public String getCollectionType() {
        return this.collectionType;
    }

    // ------------------------------------------------------------------------
    // Inner classes
    // ------------------------------------------------------------------------
    class CollectionBucketRecord {
        /**
         * New records have no label, values or label style, and start with feature style "C.RED".
         */
        String label = null;
        String collection = null;
        String featStyle = "C.RED";
        String labelStyle = null;
    }
}
