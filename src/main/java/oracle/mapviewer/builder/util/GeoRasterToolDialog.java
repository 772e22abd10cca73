/*
 * Modal dialog that inspects every raster in a given table column and lists per-raster
 * georeferencing details. The constructor stores the data source name, table and column, and shows
 * the last two in read-only fields. Pressing Inspect clears the GeoRasterTableModel, runs one
 * query through a connection from the named data source, and adds one model row per result row. OK
 * and Cancel both just hide the dialog, and selecting a row prints its raster id.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class GeoRasterToolDialog extends JDialog {
    /**
     * Set to false when the window is closed from its title bar.
     */
    private boolean statusOK = false;
    private String dataSource = null;
    private String georTable = null;
    private String georColumn = null;

    private GeoRasterTableModel tableModel = new GeoRasterTableModel();

    private JTable jTable1 = new JTable(tableModel);

    private JScrollPane jScrollPane1 = new JScrollPane(jTable1);

    private JButton helpButton = new JButton();

    private JButton closeButton = new JButton();

    private JLabel jLabel1 = new JLabel();

    private JLabel jLabel2 = new JLabel();

    private JTextField jTextField1 = new JTextField();

    private JTextField jTextField2 = new JTextField();

    private JButton inspectButton = new JButton();

    private JButton okButton = new JButton();

    private JPanel contentPane = new JPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * The table and column are displayed only when they are not null. Inspecting needs all three
     * arguments to be non-null.
     */
    public GeoRasterToolDialog(String dataSource, String georTable, String georColumn)
    {
        this.dataSource = dataSource;
        this.georTable = georTable;
        if (georTable != null)
            jTextField1.setText(georTable);
        this.georColumn = georColumn;
        if (georColumn != null)
            jTextField2.setText(georColumn);
        try
        {
            jbInit();
            // Runs after jbInit, so centering on the screen uses the size set there.
            this.setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout2);
        this.setSize(new Dimension(415, 343));
        // Because the dialog is modal, a caller's setVisible(true) blocks until a button or
        // closing the window hides it.
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Inspect GeoRaster Parameters");
        this.setBackground(new Color(125, 125, 125));
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                statusOK = false;
                setVisible(false);
            }
        });
        contentPane.setLayout(gridBagLayout1);
        contentPane.setSize(new Dimension(426, 320));
        // Mode 0 is SINGLE_SELECTION, so at most one raster row can be selected at a time.
        jTable1.setSelectionMode(0);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                jTable1_valueChanged(e);
            }
        });
        helpButton.setText("Help");
        helpButton.setMnemonic('H');
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                helpButton_actionPerformed(e);
            }
        });
        closeButton.setText("Cancel");
        closeButton.setToolTipText(null);
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeButton_actionPerformed(e);
            }
        });
        jLabel1.setText("GeoRaster Table:");
        jLabel2.setText("GeoRaster Column:");
        // The table and column are fixed at construction and only displayed here.
        jTextField1.setEditable(false);
        jTextField2.setEditable(false);
        inspectButton.setText("Inspect");
        inspectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                inspectButton_actionPerformed(e);
            }
        });
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        contentPane.add(inspectButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 20, 0, 0), 36, 2));
        contentPane.add(jTextField2, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0, 17, 2, new Insets(5, 0, 0, 10), 239, 1));
        contentPane.add(jTextField1, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0, 17, 2, new Insets(10, 0, 0, 10), 239, 1));
        contentPane.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 17, 0, new Insets(5, 10, 0, 0), 12, 11));
        contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 0, 0), 11, 11));
        // Negative internal padding reduces the scroll pane's preferred size. Fill 1 is BOTH, and
        // weights of 1.0 give it the leftover space.
        contentPane.add(jScrollPane1, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, 10, 1, new Insets(15, 10, 10, 10), -82, -286));
        this.getContentPane().add(contentPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, 10, 1, new Insets(6, 6, 0, 6), 10, 10));
        this.getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 13, 0, new Insets(8, 140, 8, 0), 18, 2));
        this.getContentPane().add(closeButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 13, 0, new Insets(8, 10, 8, 16), 15, 2));
        this.getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(8, 16, 8, 0), 22, 2));

    }

    private void inspectButton_actionPerformed(ActionEvent e)
    {
        // The model is cleared before the null check, so missing inputs leave an empty table
        // rather than old results.
        tableModel.clearData();
        if (dataSource == null ||
            georTable == null ||
            georColumn == null)
            return;

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        try
        {
            AbstractDBDataSource adb = 
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            // For each row of the table aliased grMBtable, the query selects, in this column
            // order, the raster id, the georeference flag, the spatial extent, the spatial
            // resolutions array and the maximum pyramid level of the named column.
            String query = "select grMBtable." + georColumn + ".rasterid rasterid," +
                "sdo_geor.isSpatialReferenced(grMBtable." + georColumn + ") isgeoref," +
                "grMBtable."+ georColumn + ".spatialExtent sptext," +
                "sdo_geor.getSpatialResolutions(grMBtable." + georColumn + ") sptres," +
                "sdo_geor.getPyramidMaxLevel(grMBtable." + georColumn + ") maxlevel " +
                "from " + georTable + " grMBtable";
            st = conn.createStatement();
            rs = st.executeQuery(query);
            while (rs.next())
            {
                int rasterid = rs.getInt(1);
                boolean isgeoref = false;
                String georef = rs.getString(2); 
                // Only the text "true", in any letter case, counts as georeferenced; null or any
                // other value does not.
                if (georef != null && georef.equalsIgnoreCase("true"))
                    isgeoref = true;
                boolean sptext = false;
                if (rs.getObject(3) != null)
                    sptext = true;
                boolean sptres = false;
                // Any non-null resolutions array counts, even an empty one.
                if (rs.getArray(4) != null)
                    sptres = true;
                // getInt returns 0 for SQL NULL, so a raster with no pyramid level, or with level
                // 0, shows a question mark.
                int maxlevel = rs.getInt(5);
                boolean haslevels = false;
                if (maxlevel > 0)
                    haslevels = true;
                tableModel.addNewRecord(rasterid, isgeoref, sptext, sptres, haslevels);
            }
        }
        catch (Exception ex)
        {
            // Rows added before the failure stay in the table, so an error partway through the
            // results leaves a partial list.
            System.out.println("Exception in inspect Georaster: " + ex.getMessage());
            return;
        }
        finally 
        {
            // Resources are closed in reverse order, each close guarded so that a failing one does
            // not skip the others.
            if (rs != null) try { rs.close(); } catch (Exception re) {} 
            if (st != null) try { st.close(); } catch (Exception re) {}
            if (conn != null) try { conn.close(); } catch (Exception re) {} 
        }
        return;
    }

    private void helpButton_actionPerformed(ActionEvent e)
    {
    }
    private void closeButton_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }
    private void jTable1_valueChanged(ListSelectionEvent e)
    {
        // Skips intermediate events while the selection is still changing, so each final selection
        // is printed once.
        if (e.getValueIsAdjusting())
            return;
        int selectedRow = jTable1.getSelectedRow();
        // A value of -1 means no row is selected, so nothing is printed.
        if (selectedRow != -1)
            System.out.println("Selected raster id: " + 
                (String)tableModel.getValueAt(selectedRow,0));
    }
    /**
     * Behaves like Cancel; both only hide the dialog.
     */
    private void okButton_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);        
    }
}
