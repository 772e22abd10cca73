package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.util.Util;

/**
 * GeometryTablePanel is a subpanel on the ThemesPanel, supports Geometry Theme
 * information only.
 * 
 */
public class GeometryTablePanel extends SpatialPanel 
{
    private JLabel jLabel1 = new JLabel();

    private JTextField jTextField_table = new JTextField();

    private JLabel jLabel2 = new JLabel();

    private JComboBox jComboBox_geom = new JComboBox();

    private JComboBox jComboBox_label = new JComboBox();

    private JButton jButton_colorChooser = new JButton();

    private JCheckBox jCheckBox1 = new JCheckBox();

    private JLabel jLabel3 = new JLabel();

    private JLabel jLabel4 = new JLabel();

    private JButton jButton_lineColor = new JButton();

    private int SRID = 0;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /*
     * A hashtable used to keep the table column name and SRID
     */
    private Hashtable<String, Integer> sridMap = new Hashtable();

    /**
     * Constructs a new GeometryTablePanel object, with the specified display
     * datasource and table.
     * 
     * @param dsrc   the display datasource name.
     * @param tableName   the table name (including the schema name, such as
     *                MDSYS.VICKSBURG)
     */
    public GeometryTablePanel(String dsrc, String tableName) {
        // The theme type is fixed before jbInit runs, because jbInit ends in initThemeDefinition,
        // which reads the data source and table fields set here.
        themeType = "geometry";

        dataSource = dsrc;
        baseTable = tableName;

        try {
            // Any failure during layout or metadata loading is printed and swallowed, so the panel
            // is still constructed, possibly with empty combo boxes and no theme definition.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Internal UI initialization
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(654, 28));
        this.setMaximumSize(new Dimension(320, 28));
        this.setPreferredSize(new Dimension(280, 24));
        this.setMinimumSize(new Dimension(180, 22));

        jLabel1.setText("Table:");

        jTextField_table.setEditable(false);

        jLabel2.setText("Spatial Column:");
        jComboBox_geom.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jComboBox_geom_actionPerformed(e);
                    }
                });
        jComboBox_label.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jComboBox_label_actionPerformed(e);
                    }
                });
        jCheckBox1.setText("Label Column:");
        jCheckBox1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jCheckBox1_actionPerformed(e);
                    }
                });

        jLabel3.setText("Fill:");

        jLabel4.setText("Line:");
        jButton_lineColor.setBackground(Color.black);
        jButton_lineColor.setToolTipText("Click to choose color for point, line or area boundary.");
        jButton_lineColor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_lineColor_actionPerformed(e);
                    }
                });
        jButton_colorChooser.setBackground(Color.red);
        jButton_colorChooser.setToolTipText("Click to choose a fill color.");
        jButton_colorChooser.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_colorChooser_actionPerformed(e);
                    }
                });

        this.add(jButton_lineColor,
                 new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 0), 0, 10));
        this.add(jLabel4,
                 new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 15, 5, 0), 0, 0));

        this.add(jLabel3,
                 new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 15, 5, 0), 0, 0));
        this.add(jCheckBox1,
                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 15, 5, 0), 0, 0));
        this.add(jButton_colorChooser,
                 new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 0), 0, 10));
        this.add(jComboBox_label,
                 new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 5, 0), 0, 0));
        this.add(jComboBox_geom,
                 new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 5, 0), 30, 0));
        this.add(jLabel2,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 15, 5, 0), 0, 0));
        this.add(jTextField_table,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 5, 0), 80, 0));
        this.add(jLabel1,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 0), 0, 0));

        // Metadata is loaded last, after every listener is attached; adding spatial columns to the
        // combo box therefore fires jComboBox_geom_actionPerformed, which returns early while
        // themeDef is still null.
        initThemeDefinition();
    }

    /**
     * Sets the specified table name to the table input box on the panel
     * @param name  the table name
     */
    public void setTableName(String name) {
        if (name == null)
            jTextField_table.setText("");
        else
            jTextField_table.setText(name);
    }

    /**
     * Sets the specified array of spatial columns to the spatial column combox.
     * The current spatial column list will be replaced with the new provided
     * list.
     * @param geoms the spatial column array.
     */
    public void setSpatialColumns(String[] geoms) {
        if (geoms == null)
            return;
        jComboBox_geom.removeAllItems();
        for (int i = 0; i < geoms.length; i++) {
            jComboBox_geom.addItem(geoms[i]);
        }
    }

    private void jButton_colorChooser_actionPerformed(ActionEvent e) {
        Color c = null;
        Color fc = jButton_colorChooser.getBackground();
        c = JColorChooser.showDialog(( (Component)e.getSource()).getParent(),
                                     "Choose Fill Color", fc);

        if (c != null) {
            System.out.println(c.toString());
            jButton_colorChooser.setBackground(c);
            jButton_colorChooser.repaint();

            buildRenderStyle();
        }
    }

    /**
     * Sets the show label flag. If labels are switched on the label display
     * for this theme, the label column can be specified by using the;
     * <br>
     * setLabelColumns(String[] names);
     *
     * @param show boolean  <true or false> true means labels are
     * switched on
     */
    public void setShowLabel(boolean show) {
        jCheckBox1.setSelected(show);
    }

    /**
     * Sets the specified names to the column name combox for Label.
     * The current column names list will be replaced with the new provided
     * list.
     * @param names column names array
     */
    public void setLabelColumns(String[] names) {
        if (names == null)
            return;
        jComboBox_label.removeAllItems();
        for (int i = 0; i < names.length; i++) {
            jComboBox_label.addItem(names[i]);
        }

    }

    /**
     * This is the init method that necessarily gets called to initialize the
     * class internal metadata information from the data source with the current
     * specified table name and it's spatial column.
     */
    private void initThemeDefinition() {
        if (dataSource == null || baseTable == null)
            return;

        setTableName(baseTable);

        sridMap.clear();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            // The data source is cast to NativeOracleDataSource to read its user; any other source
            // type throws here and lands in the catch block below.
            String user = ( (NativeOracleDataSource)adb).getUser();

            String owner = user;
            String tableName = baseTable;
            // A name such as MDSYS.VICKSBURG splits at the first dot into owner MDSYS and table
            // VICKSBURG; without a dot the connected user is taken as the owner.
            int index = baseTable.indexOf(".");
            if (index > -1) {
                owner = baseTable.substring(0, index);
                tableName = baseTable.substring(index + 1, baseTable.length());
            }
            conn = adb.getConnection();
            String query = null;
            // From 10g on, topology columns exist and must be excluded, so the query and its bind
            // count depend on this check.
            boolean is10g = Util.is10gOrAfter(conn);

            /*
             * Geometric columns are found from the all_sdo_geom_metadata view,
             * while topology geometric columns are found from the
             * all_sdo_topo_metadata view. By subtracting the topology set from
             * the geometric set, you get only the columns not in a topology.
             */
            if (is10g) {
                query =
                    "select column_name, srid from (select table_name, column_name, "
                    + "srid,owner from all_sdo_geom_metadata  where table_name = ?"
                    + " and owner = ?" + " minus " +
                    " select table_name, column_name, srid, table_owner from all_sdo_topo_metadata "
                    + "where table_name = ?" +
                    " and table_owner = ?" + ")";
            } else {
                query =
                    "select column_name, srid from all_sdo_geom_metadata where table_name = ?" +
                    " and owner = ?";
            }

            st = conn.prepareStatement(query);
            // The dictionary views store unquoted names in upper case, so both names are
            // upper-cased before binding.
            st.setString(1, tableName.toUpperCase());
            st.setString(2, owner.toUpperCase());
            // The 10g query repeats table and owner for the MINUS branch, giving four binds
            // instead of two.
            if (is10g) {
                st.setString(3, tableName.toUpperCase());
                st.setString(4, owner.toUpperCase());
            }
            rs = st.executeQuery();
            boolean first = true;
            while (rs.next()) {
                String column = rs.getString(1);
                int sridv = rs.getInt(2);
                jComboBox_geom.addItem(column);
                // Only the first returned column sets SRID; the map keeps every column's SRID so a
                // later selection can switch to it.
                if (first) {
                    SRID = sridv;
                }
                first = false;
                sridMap.put(column, new Integer(sridv));
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            System.out.println("Unable to load table metadata.");
            // On any metadata failure the spatial column list is emptied and the method returns,
            // so no label columns are loaded and no theme definition is built.
            jComboBox_geom.removeAllItems();
            return;
        } finally {
            // Each close is guarded separately so a failure closing one resource still lets the
            // others close.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception re) {}
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception re) {}
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception re) {}
            }

        }

        String[] labelColumns =
            Methods.getNonComplexAttributeNames(dataSource, baseTable, true);
        setLabelColumns(labelColumns);

        buildThemeDefinition();
    }

    /**
     * Builds internal geometry theme defintion with current panel information.
     * <p>
     * Usually the buildThemeDefinition() doesn't need to be called directly,
     * it gets called automatically during initialization.
     * <p>
     * The buildThemeDefinition() also calls the buildRenderStyle() and
     * buildLabelStyle() methods to compose the styles based on current
     * information from the panel.
     *
     */
    private void buildThemeDefinition() {
        // With no spatial column there is nothing to render, and getSelectedItem below would be
        // null.
        if (baseTable == null || jComboBox_geom.getItemCount() < 1)
            return;

        String table = jTextField_table.getText();
        String geom = jComboBox_geom.getSelectedItem().toString();

        if (table == null || geom == null || table.trim().length() < 1 ||
            geom.trim().length() < 1) {
            System.out.println("Unable to generate Geometry Theme definition.");
            return;
        }

        //generate render style
        buildRenderStyle();

        //generate label style
        buildLabelStyle();

        //build geom theme def
        GeometryThemeDefinition theme = new GeometryThemeDefinition();
        theme.setBaseTable(table);
        theme.setSpatialColumn(geom);
        theme.setSrid(SRID);
        /*
         * Styling Rules
         */
        StylingRule[] rules = new StylingRule[1];

        StylingRule rule = new StylingRule();
        // The rule refers to the render style by the same data source, table and "_render" name
        // that buildRenderStyle stores in the style cache, so both names must stay in step.
        rule.setFeatureStyleName(dataSource + "_" + baseTable + "_render");
        //simple theme, no filter and label rule is given
        theme.setTableAlias("tb_prv");
        rules[0] = rule;

        theme.setStylingRules(rules);
        theme.setName(baseTable);
        // themeDef stays null until this point, which is what keeps the combo and checkbox
        // handlers from acting during initialization.
        themeDef = theme;

    }

    /**
     * Updates/renders the render style based on current info on the panel
     */
    private void buildRenderStyle() {
        // The button backgrounds double as the stored colors; the fill defaults to red and the
        // line to black as set in jbInit.
        Color fill = jButton_colorChooser.getBackground();
        Color stroke = jButton_lineColor.getBackground();
        StyleColor style = new StyleColor(fill, stroke);
        style.getModel().setName(dataSource + "_" + baseTable + "_render");
        DataSourceI ds = DSManager.get(dataSource);
        StyleCache sc = ds.getStyleCache();
        // Putting the style under the same key replaces the previous one, so a color change takes
        // effect without rebuilding the theme definition.
        sc.put(dataSource + "_" + baseTable + "_render", style);
    }

    /**
     * Updates/renders the label style based on current info on the panel
     */
    private void buildLabelStyle() {
        // The label style is fixed: 12 point plain Serif in black, whatever the panel shows.
        StyleText style = new StyleText(new Font("Serif", Font.PLAIN, 12),
                                       Color.BLACK, -1.0F);
        style.getModel().setName(dataSource + "_" + baseTable + "_label");
        DataSourceI ds = DSManager.get(dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.put(dataSource + "_" + baseTable + "_label", style);
    }

    private void jCheckBox1_actionPerformed(ActionEvent e) {
        updateRuleLabel();
    }

    private void jComboBox_label_actionPerformed(ActionEvent e) {
        updateRuleLabel();
    }

    private void jComboBox_geom_actionPerformed(ActionEvent e) {
        if (themeDef == null || jComboBox_geom.getItemCount() < 1)
            return;

        String geomColumn = jComboBox_geom.getSelectedItem().toString();
        // Every column in the combo box was put into sridMap while loading, so the lookup finds an
        // entry for any listed column.
        int srid = sridMap.get(geomColumn).intValue();
        themeDef.setSpatialColumn(geomColumn);
        themeDef.setSrid(srid);

        StylingRule[] rules = themeDef.getStylingRules();
        // The rules array comes from buildThemeDefinition, which always creates exactly one rule,
        // so index 0 is the only rule.
        rules[0].setSpatialColumn(geomColumn);

        updateSDOVISTheme();


    }

    private void updateRuleLabel() {
        if (themeDef == null || jComboBox_label.getItemCount() < 1)
            return;

        String labelColumn = jComboBox_label.getSelectedItem().toString();

        StylingRule[] rules = themeDef.getStylingRules();
        /*
         * By default, put the label to the simple rule
         */
        if (jCheckBox1.isSelected()) {
            // The label column is qualified with the table alias set in buildThemeDefinition.
            rules[0].setLabelColumn("tb_prv." + labelColumn);
            rules[0].setLabelStyleName(dataSource + "_" + baseTable + "_label");
            rules[0].setLabeled(true);
            //always display label
            rules[0].setLabeFunction("1");
        } else {
            // Unchecking clears all four label settings so the rule renders without labels.
            rules[0].setLabelColumn(null);
            rules[0].setLabelStyleName(null);
            rules[0].setLabeled(false);
            rules[0].setLabeFunction(null);
        }
        updateSDOVISTheme();
    }

    private void jButton_lineColor_actionPerformed(ActionEvent e) {
        Color c = null;
        Color fc = jButton_lineColor.getBackground();
        c = JColorChooser.showDialog(( (Component)e.getSource()).getParent(),
                                     "Choose Line Color", fc);

        if (c != null) {
            System.out.println(c.toString());

            jButton_lineColor.setBackground(c);
            jButton_lineColor.repaint();

            buildRenderStyle();
        }
    }

    /**
     * Update the PredefinedTheme, which is needed in that case that a user
     * chooses a different geometry to be rendered, the internal predefined
     * theme is updated.
     *
     * Only PredefinedGeometryTheme is applicable.
     *
     */
    private void updateSDOVISTheme() {
        // Nothing is pushed until a sdovisTheme has been attached; edits before that live only in
        // themeDef.
        if (sdovisTheme != null) {
            PredefinedGeometryTheme t =
                (PredefinedGeometryTheme)sdovisTheme;
            PredGeomThemeDefinition olddef =
                ( (PredGeomThemeDefinition)t.getDefinition());


            ThemeDefinition tdef =
                ToSdoVisThemeDefinition.toGeometryDefinition( (GeometryThemeDefinition)themeDef,
                                                             t.getDataSourceName());

            ( (PredGeomThemeDefinition)tdef).setCacheSubRegionName(olddef.getCacheSubRegionName());

            t.setDefinition(tdef);
            // A fresh producer is created so it is bound to the replaced definition.
            t.setProducer(new PredGeomThemeProducer(t, null));
        }
    }
}
