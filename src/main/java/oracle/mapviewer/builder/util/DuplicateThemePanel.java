/*
 * Swing form for copying a theme that collects a new name, a target database, and a base table and
 * spatial column read from that database's geometry metadata. Choosing a database rebuilds the
 * table list and then the column list, and choosing a table rebuilds the column list, so the three
 * combo boxes stay consistent from top to bottom. Each rebuild gets a connection from the data
 * source registered under the selected database name, queries user_sdo_geom_metadata, and closes
 * everything before returning. The getters return null for an empty list, which the caller reads
 * as no choice.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class DuplicateThemePanel extends JPanel {
    private JLabel jLabel2 = new JLabel();

    private JTextField duplicateTxt = new JTextField();

    private JLabel jLabel1 = new JLabel();

    private JComboBox targetComboBox = new JComboBox();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JLabel jLabel3 = new JLabel();

    private JComboBox baseTableComboBox = new JComboBox();

    private JLabel jLabel4 = new JLabel();

    private JComboBox geomComboBox = new JComboBox();

    /**
     * Init errors are only printed, so the panel is always constructed.
     */
    public DuplicateThemePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(287, 132));
        jLabel2.setText("New Name:");
        jLabel1.setText("Target Database:");
        // A change of database has to cascade to both dependent lists.
        targetComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                targetComboBox_actionPerformed(e);
            }
        });
        jLabel3.setText("Base Table:");
        baseTableComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                baseTableComboBox_actionPerformed(e);
            }
        });
        jLabel4.setText("Spatial Column:");
        // Rows 0 to 3 hold name, database, table and column. Anchor 17 is WEST, fill 2 is
        // HORIZONTAL, and only the right-hand column has weightx 1.0.
        this.add(targetComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 5, 0, 12), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 10, 0, 0), 0, 0));
        this.add(duplicateTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(10, 5, 0, 12), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 0, 0), 0, 0));
        this.add(baseTableComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 5, 0, 12), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 10, 0, 0), 0, 0));
        this.add(geomComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 5, 5, 12), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 10, 5, 0), 0, 0));
    }
    
    /**
     * Whitespace-only input yields null; any other input is returned trimmed.
     */
    public String getDuplicateName()
    {
        String name = duplicateTxt.getText();
        if (name == null || name.trim().length() == 0)
            return null;
        
        return name.trim();
    }
    
    /**
     * Replaces the whole list; a null array leaves it empty.
     */
    public void setDatabaseNames(String[] names)
    {
        targetComboBox.removeAllItems();
        if (names == null)
            return;
        for (int i = 0; i < names.length; i++)
        {
            targetComboBox.addItem(names[i]);
        }
    }
    
    public String getTargetDatabase()
    {
        if (targetComboBox.getItemCount() == 0)
            return null;
        return targetComboBox.getSelectedItem().toString();
    }
    
    /**
     * A null name is ignored, and setSelectedItem on this non-editable combo box ignores names it
     * does not hold.
     */
    public void setTargetDatabase(String name)
    {
        if (name == null)
            return;
        targetComboBox.setSelectedItem(name);
    }

    /**
     * A name the list does not hold (the base of a WMS, WFS or shapefile theme) empties the list,
     * so that the copy keeps the original's base table and column.
     */
    public void setTargetBaseTable(String name)
    {
        if (name == null)
            return;
        // Because unknown names are ignored, a selection that still differs afterwards means the
        // name is absent. Clearing the list then makes getBaseTable return null.
        baseTableComboBox.setSelectedItem(name);
        if (!name.equals(baseTableComboBox.getSelectedItem()))
            baseTableComboBox.removeAllItems();
    }
    
    private void targetComboBox_actionPerformed(ActionEvent e) {
        // Tables are rebuilt first, so the column query sees the newly selected table.
        updateBaseTableItems();
        updateBaseColumnItems();
    }

    private void baseTableComboBox_actionPerformed(ActionEvent e) {
        updateBaseColumnItems();
    }
    
    public void updateBaseTableItems()
    {
        // The list is cleared before any early return, so with no database selected there are no
        // tables.
        baseTableComboBox.removeAllItems();
        
        if (targetComboBox.getSelectedIndex() < 0)
            return;
        String dataSource = targetComboBox.getSelectedItem().toString();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try
        {
            // The cast requires the registered source to be an AbstractDBDataSource. Any failure,
            // including a missing source, lands in the catch and leaves whatever rows were already
            // added.
            AbstractDBDataSource adb = 
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String querystr = "select distinct table_name from "+
                "user_sdo_geom_metadata";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while (rs.next())
            {
                baseTableComboBox.addItem(rs.getString(1));
            }
        }
        catch (Exception ex)
        {
            return;
        }
        finally 
        { 
            // Resources are closed in reverse order of opening, each close guarded so that one
            // failure does not skip the rest.
            if (rs != null) try { rs.close(); } catch (Exception re) {} 
            if (st != null) try { st.close(); } catch (Exception re) {} 
            if (conn != null) try { conn.close(); } catch (Exception re) {} 
        }
    }

    public void updateBaseColumnItems()
    {
        // Cleared up front, so a missing selection or a failed query leaves no stale columns.
        geomComboBox.removeAllItems();

        if (baseTableComboBox.getSelectedIndex() < 0 ||
            targetComboBox.getSelectedIndex() < 0)
            return;

        String dataSource = targetComboBox.getSelectedItem().toString();
        String baseTable = baseTableComboBox.getSelectedItem().toString();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try
        {
            AbstractDBDataSource adb = 
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String querystr = "select column_name from "+
                "user_sdo_geom_metadata where table_name = :1";
            st = conn.prepareStatement(querystr);
            // The selected table name is bound in upper case, so "roads" is matched as "ROADS".
            st.setString(1,baseTable.toUpperCase());
            rs = st.executeQuery();
            while (rs.next())
            {
                String column = rs.getString(1);
                // Attribute paths are cut back to their column, e.g. "RASTER.SPATIALEXTENT"
                // becomes "RASTER". The ".PRIVATEENVELOPE" suffix is checked only when
                // ".SPATIALEXTENT" is absent.
                int index = column.indexOf(".SPATIALEXTENT");
                if (index > -1)
                {
                    column = column.substring(0, index);
                }
                else
                {
                    index = column.indexOf(".PRIVATEENVELOPE");
                    if (index > -1)
                        column = column.substring(0, index);
                }
                geomComboBox.addItem(column);
            }
        }
        catch (Exception ex)
        {
            return;       
        }
        finally 
        { 
            if (rs != null) try { rs.close(); } catch (Exception re) {} 
            if (st != null) try { st.close(); } catch (Exception re) {} 
            if (conn != null) try { conn.close(); } catch (Exception re) {} 
        }
        return;
    }
    
    /**
     * Returns null when the list is empty, including after setTargetBaseTable has cleared it.
     */
    public String getBaseTable()
    {
        if (baseTableComboBox.getItemCount() == 0)
            return null;
        return baseTableComboBox.getSelectedItem().toString();
    }
    
    public String getBaseColumn()
    {
        if (geomComboBox.getItemCount() == 0)
            return null;
        return geomComboBox.getSelectedItem().toString();
    }

    /**
     * Has no effect on an empty list, and an unknown name leaves the selection unchanged.
     */
    public void setTargetColumn(String geom)
    {
        if (geomComboBox.getItemCount() == 0)
            return;
        geomComboBox.setSelectedItem(geom);
    }
}
