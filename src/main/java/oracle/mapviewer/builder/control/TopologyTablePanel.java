/*
 * Builds a one-row Swing editor for a topology map theme over one table, and keeps a topology
 * theme definition, its default styles and any live rendering theme in step with the user's
 * choices. The constructor stores the data source name and table, lays out the controls, then
 * reads the table's topology metadata to fill the topology and spatial column lists, loads label
 * columns and builds the definition. Changing the topology rebuilds the definition and styles,
 * then reapplies the label and spatial column to its single styling rule and refreshes the SRID.
 * Color buttons edit the cached styles in place, while label and column changes edit rule zero and
 * push a converted definition to the live theme when one exists.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeProducer;

public class TopologyTablePanel extends SpatialPanel {

	private javax.swing.JLabel jLabel1 = new JLabel();
  private javax.swing.JTextField jTextField_table = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JComboBox jComboBox_geom = new JComboBox();
  private JComboBox jComboBox_label = new JComboBox();
  private JButton jButton_colorChooser = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton_lineColor = new JButton();
  private JButton jButton_pointColor = new JButton();

  /**
   * Maps each topology name to an ArrayList of the table's column names registered under it; a
   * topology owned by a schema other than the connection user is keyed as "OWNER.TOPOLOGY", the
   * same text shown in jComboBox1.
   */
  private Hashtable topocolumns = new Hashtable();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * These three stay null until buildRenderStyle runs; the color handlers then edit the cached
   * styles through them, so a new color reaches the map without a rebuild.
   */
  private StyleColor stypoly = null;
  private StyleColor styline = null;
  private StyleColor stypoint = null;

  /**
   * The fields are set before jbInit because jbInit ends in initThemeDefinition, which reads
   * dataSource and baseTable; an exception during setup is only printed, leaving the panel partly
   * filled.
   */
  public TopologyTablePanel(String dsrc, String tableName) {
    themeType = "topology";
    dataSource = dsrc;
    baseTable = tableName;
        
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Every control sits on row 0 and its gridx (0 to 13) fixes its place, not the order of the
    // add calls; only the cells with weightx 1.0 share extra width.
    setLayout(gridBagLayout1);
    setSize(new Dimension(862, 28));
    setMaximumSize(new Dimension(320, 28));
    setPreferredSize(new Dimension(280, 24));
    setMinimumSize(new Dimension(180, 22));
    jLabel1.setText("Table:");
    jTextField_table.setEditable(false);
    jLabel2.setText("Spatial Column:");
    jComboBox_geom.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jComboBox_geom_actionPerformed(e);
          }
        });
    jComboBox_label.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jComboBox_label_actionPerformed(e);
          }
        });
    jCheckBox1.setText("Label Column:");
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jCheckBox1_actionPerformed(e);
          }
        });
    jLabel3.setText("Polygon:");
    jLabel4.setText("Line:");
    jLabel6.setText("Point:");
    jButton_lineColor.setBackground(Color.green);
    jButton_lineColor.setToolTipText("Click to choose color for lines.");
    jButton_pointColor.setToolTipText("Click to choose color for points.");
    jButton_pointColor.setBackground(Color.blue);
    jButton_lineColor.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton_lineColor_actionPerformed(e);
          }
        });
    jButton_pointColor.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton_pointColor_actionPerformed(e);
          }
        });
    jLabel5.setText("Topology:");
    jComboBox1.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jComboBox1_actionPerformed(e);
          }
        });
    jButton_colorChooser.setBackground(Color.red);
    jButton_colorChooser.setToolTipText("Click to choose color for polygons.");
    jButton_colorChooser.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton_colorChooser_actionPerformed(e);
          }
        });
    add(jComboBox1, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 0), 30, 0));
    add(jLabel5, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 15, 5, 0), 0, 0));
    add(jButton_lineColor, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 10));
    add(jLabel4, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 0));
    add(jLabel3, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 15, 5, 0), 0, 0));
    add(jCheckBox1, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 15, 5, 0), 0, 0));
    add(jButton_colorChooser, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 10));
    add(jComboBox_label, new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 0), 0, 0));
    add(jComboBox_geom, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 0), 0, 0));
    add(jLabel2, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 15, 5, 0), 0, 0));
    add(jTextField_table, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 0), 80, 0));
    add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 1));
    add(jLabel6, new GridBagConstraints(12, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 0));
    add(jButton_pointColor, new GridBagConstraints(13, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 0), 0, 10));

    
    // Must come after the controls are configured, since it fills the combo boxes and
    // buildRenderStyle reads the initial button colors.
    initThemeDefinition();
  }

  public void setTableName(String name) {
    // A null name clears the field instead of showing stale text.
    if ( name == null ) {
    	jTextField_table.setText("");
      return;
    }
    jTextField_table.setText(name);
  }

  public void setSpatialColumns(String[] geoms) {
    // A null array leaves the current items in place, while an empty array clears the list.
    if ( geoms == null ) return;
    jComboBox_geom.removeAllItems();
    for (int i = 0; i < geoms.length; i++) {
      jComboBox_geom.addItem(geoms[i]);
    }
  }

  private void jButton_colorChooser_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_colorChooser.getBackground();
    // JColorChooser returns null on cancel, so the button and style keep their old color.
    c = JColorChooser.showDialog(((Component)e.getSource() ).getParent(),
                                 "Choose Fill Color", fc);
    if ( c != null ) {
      jButton_colorChooser.setBackground(c);
      jButton_colorChooser.repaint();
      // This changes the cached style in place once buildRenderStyle has run; before that,
      // stypoly is null and only the button color changes.
      if ( stypoly != null ) stypoly.setFillColor(c);
    }
  }

  private void jButton_lineColor_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_lineColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource() ).getParent(),
                                 "Choose Line Color", fc);
    if ( c != null ) {
      jButton_lineColor.setBackground(c);
      jButton_lineColor.repaint();
      // Line styles use one color for both fill and stroke, matching how buildRenderStyle creates
      // them.
      if ( styline != null ) {
        styline.setFillColor(c);
        styline.setStrokeColor(c);
      }
    }
  }

  private void jButton_pointColor_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_pointColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource() ).getParent(),
                                 "Choose Point Color", fc);
    if ( c != null ) {
      jButton_pointColor.setBackground(c);
      jButton_pointColor.repaint();
      // Points also get the chosen color for both fill and stroke; before buildRenderStyle only
      // the button changes.
      if ( stypoint != null ) {
        stypoint.setFillColor(c);
        stypoint.setStrokeColor(c);
      }
    }
  }

  public void setShowLabel(boolean show) {
    jCheckBox1.setSelected(show);
  }

  public void setLabelColumns(String[] names) {
    // Same contract as setSpatialColumns: null is ignored, an empty array empties the list.
    if ( names == null ) return;
    jComboBox_label.removeAllItems();
    for ( int i=0; i<names.length; i++ ) {
      jComboBox_label.addItem(names[i]);
    }
  }

  private void initThemeDefinition() {
    // Without both a data source and a table there is no metadata to query, so the lists stay
    // empty and themeDef is not built.
    if ( dataSource == null || baseTable == null ) return;

    setTableName(baseTable);

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);

      conn = adb.getConnection();
      String user =  ((NativeOracleDataSource)adb).getUser();
      String owner = user;
      String tableName = baseTable;

      // A qualified name is split at its first dot, so "SCOTT.ROADS" gives owner SCOTT and table
      // ROADS; an unqualified name uses the connection user as owner.
      int index = baseTable.indexOf(".");
      if ( index > -1 ) {
        owner = baseTable.substring(0, index);
        tableName = baseTable.substring(index+1, baseTable.length());
      }

      String query = "select topology, column_name, owner from all_sdo_topo_metadata "+
                     "where table_name = ?"+
                     " and table_owner = ?";

      st = conn.prepareStatement(query);
      // Both values are uppercased before binding, since the equality match is exact.
      st.setString(1, tableName.toUpperCase());
      st.setString(2, owner.toUpperCase());
      rs = st.executeQuery();

      while (rs.next() ) {
        String topology = rs.getString(1);
        String column = rs.getString(2);
        String topowner = rs.getString(3);
        // Compared ignoring case; for example topology T1 owned by GIS, read as user SCOTT,
        // becomes "GIS.T1".
        if ( !topowner.equalsIgnoreCase(user) ) {
          topology = topowner+"."+topology;
        }

        ArrayList cols = (ArrayList)topocolumns.get(topology);
        // The first row for a topology adds it to the combo and creates its column list, so each
        // topology appears once, in the order rows arrive, and later rows only append columns.
        if ( cols == null ) {
          jComboBox1.addItem(topology);
          cols = new ArrayList();
          topocolumns.put(topology, cols);
        }
        cols.add(column);
      }
    } catch (Exception e) {
      System.out.println("Exception: "+ e.getMessage());
      System.out.println("Unable to load table metadata.");
      // On failure both lists are emptied and the method returns, so label columns are not loaded
      // and no definition is built.
      jComboBox_geom.removeAllItems();
      jComboBox1.removeAllItems();
      return;
    } finally {
      // Each close has its own try so a failure closing one resource still lets the others,
      // including the connection, be closed.
      if ( rs != null ) {
        try {
          rs.close();
        } catch (Exception re){};
      }

    	if ( st != null ) {
    	  try {
    	    st.close();
    	  } catch (Exception re){};
    	}

      if ( conn != null ) {
        try {
          conn.close();
        } catch (Exception re){};
      }
    }
    
    String[] labelColumns = Methods.getNonComplexAttributeNames(dataSource, baseTable,
        false);
    setLabelColumns(labelColumns);
    // Order matters: the spatial column combo must be filled before buildThemeDefinition, which
    // returns early when it is empty.
    updateTopologyColumns();
    buildThemeDefinition();
  }

  private void updateTopologyColumns() {
    // With no topology loaded the spatial column list is left as it is.
    if ( jComboBox1.getItemCount() < 1 ) return;

    String topology = jComboBox1.getSelectedItem().toString();

    ArrayList items = (ArrayList)topocolumns.get(topology);

    jComboBox_geom.removeAllItems();
    // A topology without an entry leaves the spatial column list empty.
    if ( items != null ) {
      for (int i = 0; i < items.size(); i++ ) {
        jComboBox_geom.addItem(items.get(i));
      }
    }
  }

  private void buildThemeDefinition() {
    if ( baseTable == null ) return;
    // Needs a selected spatial column; an empty list means no definition is produced and themeDef
    // keeps its previous value.
    if ( jComboBox_geom.getItemCount()<1 ) return;


    String table = jTextField_table.getText();

    String geom = jComboBox_geom.getSelectedItem().toString();
    String topology = jComboBox1.getSelectedItem().toString();
    if ( table == null || geom == null || topology == null ||
         table.trim().length() < 1 || geom.trim().length() < 1 ||
         topology.trim().length() < 1 ) {
      System.out.println("Unable to generate Topology Theme definition.");
      return;
    }

    // 2. Create default styles for this theme
    buildRenderStyle();
    // Styles go into the cache before the rule is created, so the feature style name set below
    // already resolves to a cached style.
    buildLabelStyle();

    // 3. Create theme definition

    TopologyThemeDefinition theme = new TopologyThemeDefinition();

    theme.setBaseTable(table);
    theme.setSpatialColumn(geom);
    theme.setTopologyName(topology);

    // Create styling rules
    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    // Built from the same parts as in buildRenderStyle; with data source "mvdemo", table "ROADS"
    // and topology "T1" it is "mvdemo_ROADS_T1_render". The rule gets no spatial or label column
    // here; updateRuleRender and updateRuleLabel set those.
    rule.setFeatureStyleName(dataSource+"_" + baseTable+"_"+topology+"_render");
    rules[0] = rule;

    theme.setStylingRules(rules);
    theme.setName(baseTable);

    // Each call replaces the whole definition, so label settings on the old rule are lost until
    // updateRuleLabel runs again.
    themeDef = theme;
    updateThemeSrid();
  }

  private void buildRenderStyle() {
    String topology = jComboBox1.getSelectedItem().toString();
    // Style names combine data source, table and topology so each table and topology pair gets its
    // own entries in the data source's style cache.
    String polycolor = dataSource + "_"+baseTable+"_"+topology+"_polygon";
    String linecolor = dataSource + "_"+baseTable+"_"+topology+"_line";
    String pointcolor = dataSource + "_"+baseTable+"_"+topology+"_point";

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();

    // create styles for polygons

    Color fillpoly = jButton_colorChooser.getBackground();
    // Polygons take the polygon button color as fill with a black stroke.
    stypoly = new StyleColor(fillpoly, Color.black);
    stypoly.getModel().setName(polycolor);
    sc.put(polycolor, stypoly);

    // create styles for lines
    Color strkline = jButton_lineColor.getBackground();
    styline = new StyleColor(strkline, strkline);
    styline.getModel().setName(linecolor);
    sc.put(linecolor, styline);

    // create styles for points
    Color strkpoint = jButton_pointColor.getBackground();
    stypoint = new StyleColor(strkpoint, strkpoint);
    stypoint.getModel().setName(pointcolor);
    sc.put(pointcolor, stypoint);


    CollectionStyle style = new CollectionStyle();
    CollectionStyleModel stymodel = (CollectionStyleModel)style.getModel();
    // The collection groups the three styles under the "polygon", "line" and "point" keys, and is
    // cached under the "_render" name the styling rule refers to.
    stymodel.addStyle(polycolor, stypoly, "polygon");
    stymodel.addStyle(linecolor, styline, "line");
    stymodel.addStyle(pointcolor, stypoint, "point");

    style.getModel().setName(dataSource + "_"+
                             baseTable+"_"+topology+"_render");

    sc.put(dataSource + "_"+baseTable+"_"+topology+"_render", style);
  }

  private void buildLabelStyle() {
    String topology = jComboBox1.getSelectedItem().toString();

    //create a default font and black text color
    StyleText style = new StyleText(new Font("Serif", Font.PLAIN, 12),
                                    Color.BLACK, -1F);

    // Named with the "_label" suffix that updateRuleLabel assigns to the rule when labeling is on.
    style.getModel().setName(dataSource + "_"+
                             baseTable+"_"+topology+"_label");

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource + "_"+baseTable+"_"+topology+"_label", style);
  }


  private void jCheckBox1_actionPerformed(ActionEvent e) {
    updateRuleLabel();
  }

  private void jComboBox_label_actionPerformed(ActionEvent e) {
    updateRuleLabel();
  }

  private void jComboBox_geom_actionPerformed(ActionEvent e) {
    updateRuleRender();
    updateThemeSrid();
  }

  private void updateRuleRender() {
    // Needs a built definition and a selected column; rule zero is the only rule
    // buildThemeDefinition creates.
    if ( themeDef == null || jComboBox_geom.getItemCount()<1 ) return;
    StylingRule[] rules = themeDef.getStylingRules();
    String geom = jComboBox_geom.getSelectedItem().toString();
    rules[0].setSpatialColumn(geom);
    updateSDOVISTheme();
  }

  private void updateRuleLabel() {
    // Both the label checkbox and the label combo route here, so toggling or changing the column
    // rewrites rule zero.
    if ( themeDef == null || jComboBox_label.getItemCount()<1 ) return;
    String topology = jComboBox1.getSelectedItem().toString();
    String label = jComboBox_label.getSelectedItem().toString();

    StylingRule[] rules = themeDef.getStylingRules();
    if ( jCheckBox1.isSelected() ) {
      rules[0].setLabelColumn(label);
      rules[0].setLabelStyleName(dataSource+"_" + baseTable+"_"+topology+"_label");
      rules[0].setLabeled(true);
      // When unchecked, all four label settings are cleared together so the rule carries no label
      // column or style.
      rules[0].setLabeFunction("1");
    } else {
      rules[0].setLabelColumn(null);
      rules[0].setLabelStyleName(null);
      rules[0].setLabeled(false);
      rules[0].setLabeFunction(null);
    }
    updateSDOVISTheme();
  }

  private void updateSDOVISTheme() {
    // Does nothing until a live theme is attached; the edits then stay only in themeDef.
    if ( themeDef == null || sdovisTheme == null ) return;
    TopologyTheme t = (TopologyTheme) sdovisTheme;

    ThemeDefinition tdef = ToSdoVisThemeDefinition.toTopologyDefinition((TopologyThemeDefinition) themeDef,
        t.getDataSourceName());

    // The producer is recreated after the definition is set, so the live theme renders with the
    // new definition.
    t.setDefinition(tdef);
    t.setProducer(new TopologyThemeProducer(t));
  }

  private void jComboBox1_actionPerformed(ActionEvent e) {
    // Order matters: columns are refilled first, buildThemeDefinition then creates a fresh rule,
    // and the label and spatial column are reapplied to that new rule before the SRID is looked
    // up.
    updateTopologyColumns();
    buildThemeDefinition();
    updateRuleLabel();
    updateRuleRender();
    updateThemeSrid();
  }

  private void updateThemeSrid() {
    if ( themeDef == null ) return;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    int SRID =  0;
    try {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);

      conn = adb.getConnection();
      String user =  ((NativeOracleDataSource)adb).getUser();
      String owner = user;
      String tableName = baseTable;

      // Splits a qualified table name the same way as initThemeDefinition.
      int index = baseTable.indexOf(".");
      if ( index > -1 ) {
        owner = baseTable.substring(0, index);
        tableName = baseTable.substring(index+1, baseTable.length());
      }
      String topoColumn = jComboBox_geom.getSelectedItem().toString();

      String query = "select srid from all_sdo_geom_metadata "+
                     "where table_name = ?" +
                     " and column_name = ?"+
                     " and owner = ?";


      st = conn.prepareStatement(query);
      st.setString(1, tableName.toUpperCase());
      st.setString(2, topoColumn.toUpperCase());
      st.setString(3, owner.toUpperCase());
      rs = st.executeQuery();

      // Only the first row is read; with no matching row SRID stays 0 and 0 is stored.
      if (rs.next() ) SRID = rs.getInt(1);
    } catch (Exception e2) {
      System.out.println("Unable to update theme SRID.");
      // On failure the method returns before the assignment below, so the previous SRID is kept.
      return;
    } finally {
      if ( rs != null ) {
        try {
          rs.close();
        } catch (Exception re){};
      }

    	if ( st != null ) {
    	  try {
    	    st.close();
    	  } catch (Exception re){};
    	}

      if ( conn != null ) {
        try {
          conn.close();
        } catch (Exception re){};
      }

    }

    themeDef.setSrid(SRID);
  }
}
