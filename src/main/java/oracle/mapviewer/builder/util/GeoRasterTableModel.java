/*
 * Table model that lists one row per raster: a text raster id plus four icon columns, each showing
 * a check mark or a question mark for georeferencing, spatial extent, spatial resolutions and
 * pyramid levels. Rows live in georRecords as GeorRecord objects, and numRows tracks how many
 * there are. addNewRecord appends a row and fires an insert event, while clearData resets the
 * model to START_NUM_ROWS blank rows.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.resource.icon.Icons;

public class GeoRasterTableModel extends AbstractTableModel
{
    /**
     * Holds GeorRecord objects in row order, so table row i is element i.
     */
    Vector georRecords = null;
    protected static int NUM_COLUMNS = 5;
    protected static int START_NUM_ROWS = 0;
    /**
     * Kept equal to the number of records and advanced only after the insert event has fired.
     */
    protected int numRows = 0;

    static final String rasterId = "Raster ID";
    static final String isGeoreferenced = "Georeference";
    static final String spatialExtent = "Spatial Extent";
    static final String spatialResolution = "Spatial Resolutions";
    static final String pyramidLevel = "Pyramid levels";

    private Icons icons = new Icons();
    private String resDir = "";
    private ImageIcon okIcon=null, notokIcon=null;

    public GeoRasterTableModel()
    {
        georRecords = new Vector();
        for (int i=0; i< START_NUM_ROWS; i++)
            georRecords.addElement(new GeorRecord());
        numRows = START_NUM_ROWS;

        // Obtain the Icons
        okIcon = new ImageIcon(icons.getClass().getResource(resDir + "okmark.gif"));
        notokIcon = new ImageIcon(icons.getClass().getResource(resDir+ "questionmark.gif"));
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0: return rasterId;
            case 1: return isGeoreferenced;
            case 2: return spatialExtent;
            case 3: return spatialResolution;
            case 4: return pyramidLevel;
        }
        return "";
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    /**
     * Column 0 is text. Columns 1 to 4 are declared as ImageIcon so that JTable's default renderer
     * draws the icon rather than its string.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
        return ImageIcon.class;
    }

    public boolean isCellEditable(int row, int col) { return false; }
    public int getRowCount()
    {
        // Never reports fewer than START_NUM_ROWS rows.
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else return numRows;
    }

    public Object getValueAt(int row, int col)
    {
        try
        {
            // An out-of-range row throws here and falls through to the empty string, so a stale
            // row in the view shows blanks instead of failing.
            GeorRecord t = (GeorRecord)georRecords.elementAt(row);
            switch (col)
            {
                case 0: return t.rasterId;
                case 1: return t.isGeoreferenced;
                case 2: return t.hasSpatialExtent;
                case 3: return t.hasSpatialResolutions;
                case 4: return t.hasPyramidLevels;
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }

    /**
     * The value is cast without a check, so a value of the wrong type for the column throws
     * ClassCastException.
     */
    public void setValueAt(Object value, int row, int col)
    {
        GeorRecord rr = (GeorRecord)georRecords.elementAt(row);
        switch (col)
        {
            case 0: rr.rasterId = (String)value; break;
            case 1: rr.isGeoreferenced = (ImageIcon)value; break;
            case 2: rr.hasSpatialExtent = (ImageIcon)value; break;
            case 3: rr.hasSpatialResolutions = (ImageIcon)value; break;
            case 4: rr.hasPyramidLevels = (ImageIcon)value; break;
        }
    }

    public void clearData()
    {
        georRecords.removeAllElements();
        // The delete event fires only when rows beyond the blank base existed, and it covers
        // indices START_NUM_ROWS to numRows-1.
        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
        for (int i=0; i< START_NUM_ROWS; i++)
            georRecords.addElement(new GeorRecord());
        fireTableRowsUpdated(0,START_NUM_ROWS-1);    
        numRows = START_NUM_ROWS;
    }

    /**
     * Each flag selects okIcon when true and notokIcon when false. The id is stored as text, so 42
     * becomes "42".
     */
    void addNewRecord(   int rasterId
                       , boolean isGeoreferenced
                       , boolean hasSpatialExtent
                       , boolean hasSpatialResolutions
                       , boolean hasPyramidLevels)
    {
        GeorRecord newrec = new GeorRecord();
        newrec.rasterId = String.valueOf(rasterId);
        if (isGeoreferenced)
            newrec.isGeoreferenced = okIcon;
        else
            newrec.isGeoreferenced = notokIcon;
        if (hasSpatialExtent)
            newrec.hasSpatialExtent = okIcon;
        else 
            newrec.hasSpatialExtent = notokIcon;
        if (hasSpatialResolutions)
            newrec.hasSpatialResolutions = okIcon;
        else
            newrec.hasSpatialResolutions = notokIcon;
        if (hasPyramidLevels)
            newrec.hasPyramidLevels = okIcon;
        else
            newrec.hasPyramidLevels = notokIcon;

        georRecords.add(newrec);
        // The new row's index is the old count: with 3 rows the event covers index 3, and numRows
        // then becomes 4.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    /**
     * Plain holder for one row's cells; its fields stay null until they are set.
     */
    class GeorRecord
    {
        String rasterId = null;
        ImageIcon isGeoreferenced = null;
        ImageIcon hasSpatialExtent = null;
        ImageIcon hasSpatialResolutions = null;
        ImageIcon hasPyramidLevels = null;
    }
}
