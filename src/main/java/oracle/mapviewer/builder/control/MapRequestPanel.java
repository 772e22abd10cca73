/*
 * Shows a one-row table describing a map request (data source, base map, theme, center and size),
 * with all values held in the table's model. Each setter writes one cell of row 0 of the model,
 * and each getter reads that cell back as text. Values set from code appear in the table, and
 * edits made to the center and size cells in the table show up in the getters.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class MapRequestPanel extends JPanel {
    /**
     * The model is the only store of these values; the panel keeps no copies.
     */
    private MapRequestTableModel mreq = new MapRequestTableModel ();
    private MyJTable jTable1 = new MyJTable (mreq);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public MapRequestPanel() {
        try {
            jbInit();
        } catch(Exception e) {
        }
    }
    /**
     * The scroll pane fills the whole panel because both weights are 1.0 and fill is BOTH, and the
     * header is set to the same 20-pixel height as the rows.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        this.setSize(new Dimension(296, 33));
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 0, 0));
        jTable1.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        jTable1.setRowSelectionAllowed (false);
        jTable1.setRowHeight (20);
        // Header dragging is turned off so the columns stay in the model's order.
        jTable1.getTableHeader ().setReorderingAllowed (false);
        jTable1.getTableHeader ().setPreferredSize (new Dimension (0, 20));
        jTable1.getTableHeader ().setMinimumSize (new Dimension (0, 20));
    }

    public void setDataSource (String dataSource) {
        mreq.setValueAt (dataSource, 0, 0);
    }

    /**
     * Returns null for an empty cell rather than the text "null"; row 0 always exists because the
     * model starts with one row.
     */
    public String getDataSource () {
        if (mreq.getValueAt (0, 0) == null) return null;
        return mreq.getValueAt (0, 0).toString ();
    }

    public void setBaseMap (String basemap) {
        mreq.setValueAt (basemap, 0, 1);
    }

    public String getBaseMap () {
        if (mreq.getValueAt (0, 1) == null) return null;
        return mreq.getValueAt (0, 1).toString ();
    }

    public void setTheme (String theme) {
        mreq.setValueAt (theme, 0, 2);
    }

    public String getTheme () {
        if (mreq.getValueAt (0, 2) == null) return null;
        return mreq.getValueAt (0, 2).toString ();
    }

    /**
     * The numbers are passed as text, and the model parses them back to Double. For example,
     * setCenterAndSize(1.5, 2, 10) stores 1.5, 2.0 and 10.0, and getViewSize then returns "10.0".
     */
    public void setCenterAndSize (double x, double y, double size) {
        mreq.setValueAt (String.valueOf (x), 0, 3);
        mreq.setValueAt (String.valueOf (y), 0, 4);
        mreq.setValueAt (String.valueOf (size), 0, 5);
    }

    /**
     * Blank text clears the cell. Text that is not a number makes the model show an error dialog
     * and store null, so the matching getter returns null.
     */
    public void setCenterAndSize (String x, String y, String size) {
        mreq.setValueAt (x, 0, 3);
        mreq.setValueAt (y, 0, 4);
        mreq.setValueAt (size, 0, 5);
    }

    public String getCenterX () {
        if (mreq.getValueAt (0, 3) == null) return null;
        return mreq.getValueAt (0, 3).toString ();
    }

    public String getCenterY () {
        if (mreq.getValueAt (0, 4) == null) return null;
        return mreq.getValueAt (0, 4).toString ();
    }

    public String getViewSize () {
        if (mreq.getValueAt (0, 5) == null) return null;
        return mreq.getValueAt (0, 5).toString ();
    }
}
