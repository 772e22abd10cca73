/*
 * Builds a one-row Swing strip that configures how a database topology is drawn: a read-only name
 * field, show/hide boxes and color buttons for faces, edges and nodes, plus label and
 * edge-direction toggles. On construction it reads the topology's SRID through the named data
 * source. It then registers color, marker and text styles in that data source's style cache under
 * keys made from the data source name and topology name. Finally it builds a
 * TopologyThemeDefinition whose single styling rule refers to those keys. Checkbox handlers set or
 * clear keys in that one rule and then rebuild the inherited sdovisTheme. Color buttons only
 * change the StyleColor objects created during setup.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.StyleCache;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeProducer;

public class TopologyModelPanel extends SpatialPanel {

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_table = new JTextField();
  private JButton jButton_colorChooser = new JButton();
  private JCheckBox faceCheckBox = new JCheckBox();
  private JCheckBox edgeCheckBox = new JCheckBox();
  private JCheckBox nodeCheckBox = new JCheckBox();
  private JButton jButton_lineColor = new JButton();
  private JButton jButton_pointColor = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The data source name and topology name must be stored before jbInit runs, because jbInit ends
   * in initThemeDefinition, which does nothing when either is null. An exception from jbInit is
   * only printed, so the panel can come up half built.
   */
  public TopologyModelPanel(String dsrc, String topoName) {
    super();
    themeType = "topology";
    this.dataSource =dsrc;
    this.baseTable = topoName;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays every control out in grid row 0, columns 0 to 11: label, name field, face box and color,
   * edge box and color, node box and color, three label boxes, then the direction box. Only the
   * name field and the last box have weightx 1.0, so they share any extra width. The ipady of 10
   * makes the color buttons taller than the boxes.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(658, 28));
    this.setMaximumSize(new Dimension(320, 28));
    this.setPreferredSize(new Dimension(280, 24));
    this.setMinimumSize(new Dimension(180, 22));
    jLabel1.setText("Topology:");
    jTextField_table.setEditable(false);
    faceCheckBox.setText("Face");
    faceCheckBox.setSelected(true);
    faceCheckBox.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            faceCheckBox_actionPerformed(e);
          }
        });
    edgeCheckBox.setText("Edge:");
    edgeCheckBox.setSelected(true);
    edgeCheckBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          edgeCheckBox_actionPerformed(e);
        }
      });
    nodeCheckBox.setText("Node");
    nodeCheckBox.setSelected(true);
    nodeCheckBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeCheckBox_actionPerformed(e);
        }
      });
    // jCheckBox1 to jCheckBox4 are declared further down, but field initializers run before the
    // constructor body, so they already exist here. They start unselected, which matches a first
    // rule that has no label or direction style.
    jCheckBox1.setText("Face label");
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox1_actionPerformed(e);
        }
      });
    jCheckBox2.setText("Edge label");
    jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox2_actionPerformed(e);
        }
      });
    jCheckBox3.setText("Node label");
    jCheckBox3.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox3_actionPerformed(e);
        }
      });
    jCheckBox4.setText("Edge direction");
    jCheckBox4.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox4_actionPerformed(e);
        }
      });
    // These starting backgrounds are the initial colors: buildRenderStyle reads the button
    // backgrounds to build the styles, so green edges, blue nodes and red faces come from here.
    jButton_lineColor.setBackground(Color.green);
    jButton_lineColor.setToolTipText("Click to choose color for edges.");
    jButton_pointColor.setToolTipText("Click to choose color for nodes.");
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
    jButton_colorChooser.setBackground(Color.red);
    jButton_colorChooser.setToolTipText("Click to choose color for faces.");
    jButton_colorChooser.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton_colorChooser_actionPerformed(e);
        }
      });
    this.add(jButton_lineColor,
             new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 5,
            0), 0, 10));
    this.add(edgeCheckBox, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 5, 0), 0, 0));
    this.add(faceCheckBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 15, 5, 0), 0, 0));
    this.add(jButton_colorChooser,
             new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 5,
            0), 0, 10));
    this.add(jTextField_table,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 5, 0), 100, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 5, 0), 0, 1));
    this.add(nodeCheckBox, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 5, 0), 0, 0));
    this.add(jButton_pointColor,
             new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 5,
            0), 0, 10));
    this.add(jCheckBox1, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 15, 0, 0), 0, 0));
    this.add(jCheckBox2, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 5, 0, 0), 0, 0));
    this.add(jCheckBox3, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 5, 0, 0), 0, 0));
    this.add(jCheckBox4, new GridBagConstraints(11, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 15, 0, 0), 0, 0));
    // Runs last, so the name field and the button colors it reads are already set up.
    initThemeDefinition();
  }

  /**
   * A null name leaves the field empty, and buildThemeDefinition then refuses to build a
   * definition.
   */
  public void setTopologyName(String name) {
    if( name == null )
      jTextField_table.setText("");
    else
      jTextField_table.setText(name);
  }

  /**
   * Opens the chooser on the current face color. A cancelled dialog returns null and leaves
   * everything unchanged. Only the fill changes; the face outline stays the black set in
   * buildRenderStyle. stypoly is null until buildRenderStyle has run.
   */
  private void jButton_colorChooser_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_colorChooser.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                 "Choose Face Color", fc);
    if (c != null) {
      jButton_colorChooser.setBackground(c);
      jButton_colorChooser.repaint();
      if (stypoly != null)
        stypoly.setFillColor(c);
    }
  }

  /**
   * Edges are drawn from the stroke color, so fill and stroke are both set to the chosen color.
   * The theme is not rebuilt here; the change lives only in the StyleColor object.
   */
  private void jButton_lineColor_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_lineColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                 "Choose Edge Color", fc);
    if (c != null) {
      jButton_lineColor.setBackground(c);
      jButton_lineColor.repaint();
      if (styline != null) {
        styline.setFillColor(c);
        styline.setStrokeColor(c);
      }
    }
  }

  /**
   * Same steps as the edge button, applied to the node style.
   */
  private void jButton_pointColor_actionPerformed(ActionEvent e) {
    Color c = null;
    Color fc = jButton_pointColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                 "Choose Node Color", fc);
    if (c != null) {
      jButton_pointColor.setBackground(c);
      jButton_pointColor.repaint();
      if (stypoint != null) {
        stypoint.setFillColor(c);
        stypoint.setStrokeColor(c);
      }
    }
  }

  /**
   * Created by buildRenderStyle. Each holds the style object that the matching color button
   * recolors.
   */
  private StyleColor stypoly = null;
  private StyleColor styline = null;
  private StyleColor stypoint = null;

  /**
   * setSelected does not fire an ActionEvent, so the handler is called directly. It ignores its
   * event argument, so passing null is fine.
   */
  public void setShowFaceLabel(boolean show) {
    jCheckBox1.setSelected(show);
    jCheckBox1_actionPerformed(null);
  }

  public void setShowEdgeLabel(boolean show) {
    jCheckBox2.setSelected(show);
    jCheckBox2_actionPerformed(null);
  }

  public void setShowNodeLabel(boolean show) {
    jCheckBox3.setSelected(show);
    jCheckBox3_actionPerformed(null);
  }

  private JCheckBox jCheckBox1 = new JCheckBox();
  private JCheckBox jCheckBox2 = new JCheckBox();
  private JCheckBox jCheckBox3 = new JCheckBox();
  private JCheckBox jCheckBox4 = new JCheckBox();

  /**
   * Stays 0 when the metadata query fails or returns no row.
   */
  private int SRID =0;

  /**
   * The topology name is either a plain name or "owner.name", split at the first dot. For example,
   * "owner1.city_topo" gives owner "OWNER1" and name "CITY_TOPO" for a lookup in
   * all_sdo_topo_metadata. "city_topo" alone is looked up as "CITY_TOPO" in
   * user_sdo_topo_metadata. Both are upper-cased to match the stored metadata values.
   */
  private void initThemeDefinition() {
    // Called once creation of panel is complete
    if (dataSource == null || baseTable == null)
        return;

    setTopologyName(baseTable);

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      ((NativeOracleDataSource)adb).getUser();

      conn = adb.getConnection();

      int index = baseTable.indexOf(".");
      if (index < 0) {
          st = conn.prepareStatement(
            "select srid from user_sdo_topo_metadata where topology = ?");
          st.setString(1, baseTable.toUpperCase());
      }
      else {
          String tpOwner = baseTable.substring(0,index);
          String tpName = baseTable.substring(index+1,baseTable.length());
          st = conn.prepareStatement(
            "select srid from all_sdo_topo_metadata where topology = ? and owner = ?");
          st.setString(1, tpName.toUpperCase());
          st.setString(2, tpOwner.toUpperCase());
      }

      // Only the first row is read. If there is no row, SRID keeps its value and the definition is
      // still built.
      rs = st.executeQuery();

      if (rs.next())
        SRID = rs.getInt(1);
    }
    catch (Exception e) {
      // Any failure, from looking up the data source to running the query, resets SRID and
      // returns. No styles or definition are built in that case.
      System.out.println("Exception: "+e.getMessage());
      System.out.println("Unable to retrieve topology SRID.");
      SRID = 0;
      return;
    }
    finally {

      // Closes the result set, then the statement, then the connection, ignoring close errors.
      // This also runs on the early return in the catch block.
      if (rs != null)
      try { rs.close(); } catch (Exception re) { }

      if (st != null)
      try { st.close(); } catch (Exception re) { }

      if (conn != null)
      try { conn.close(); } catch (Exception re) { }
    }

   // Reached only after a successful lookup.
   buildThemeDefinition();
  }

  /**
   * Takes the topology name from the text field rather than baseTable. A blank field prints a
   * message and leaves no definition. The style keys joined here must match the cache keys in
   * buildRenderStyle exactly. For example, data source "ds1" with topology "CITY" gives
   * "ds1_CITY_face", "ds1_CITY_edge" and "ds1_CITY_node".
   */
  private void buildThemeDefinition() {
    if (baseTable == null) return;

    String topology = jTextField_table.getText();
    if (topology == null || topology.trim().length() < 1) {
        System.out.println("Unable to generate Topology Theme definition.");
        return;
    }

    // The styles are registered first, so every key the rule names already exists in the cache.
    buildRenderStyle();
    buildLabelStyle();

    // build Theme Definition
    TopologyThemeDefinition theme = new TopologyThemeDefinition();

    // set parameters
    theme.setDebugMode(true);
    theme.setTopologyName(topology);
    theme.setSrid(SRID);

    // set styling rule
    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    rule.setPathStyles(dataSource + "_" + topology + "_face");
    rule.setLinkStyle(dataSource + "_" + topology + "_edge");
    rule.setNodeStyle(dataSource + "_" + topology + "_node");
    // The direction marker size is set now, but the direction style itself is only attached when
    // jCheckBox4 is ticked.
    rule.setDirectionStyleSize(8);
    rules[0] = rule;
    theme.setStylingRules(rules);

    theme.setName(topology);

    // set theme definition
    themeDef = theme;
  }

  /**
   * Creates new style objects on every call and replaces both the cached entries and the three
   * fields the color buttons change. Faces get the button color as fill with a black outline;
   * edges and nodes use one color for both fill and stroke.
   */
  private void buildRenderStyle() {
    String topology = jTextField_table.getText();

    String polycolor = dataSource + "_" + topology + "_face";
    String linecolor = dataSource + "_" + topology + "_edge";
    String pointcolor = dataSource + "_" + topology + "_node";

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();

    Color fillpoly = jButton_colorChooser.getBackground();
    stypoly = new StyleColor(fillpoly, Color.black);

    stypoly.getModel().setName(polycolor);
    sc.put(polycolor,stypoly);

    Color strkline = jButton_lineColor.getBackground();
    styline = new StyleColor(strkline, strkline);
    styline.getModel().setName(linecolor);
    sc.put(linecolor,styline);

    Color strkpoint = jButton_pointColor.getBackground();
    stypoint = new StyleColor(strkpoint, strkpoint);
    stypoint.getModel().setName(pointcolor);
    sc.put(pointcolor,stypoint);

    // create direction marker
    String dirmarker =
      "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<svg width=\"1in\" height=\"1in\">\n" +
      "<desc/>\n" +
      "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;width:15;height:15;" +
      "font-family:Dialog;font-size:12;font-fill:#FF0000\">\n" +
      "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0," +
      "10.0,9.0,10.0,10.0\"/>\n" +
      "</g>\n" +
      "</svg>\n";

    StyleMarker dirm = null;
    try { dirm = new StyleMarker(dirmarker); } catch (Exception e) {}
    // Registered under the "_dirmarker" key that the direction checkbox handler puts into the
    // rule.
    dirm.getModel().setName(dataSource + "_" + topology + "_dirmarker");
    sc.put(dataSource + "_" + topology + "_dirmarker",dirm);
  }

  /**
   * Registers one text style per element type: faces in 14-point Serif, edges in 12-point Serif,
   * nodes in 10-point Dialog, all black. The checkbox handlers refer to the cache keys, which use
   * a single underscore before "label"; the model names set here use two.
   */
  private void buildLabelStyle() {
    String topology = jTextField_table.getText();

    // Face Label
    StyleText facestyle = new StyleText(new Font("Serif", Font.PLAIN, 14),
                                        Color.BLACK, -1);
    facestyle.getModel().setName(dataSource + "_" + topology + "_face__label");
    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource + "_" + topology + "_face_label",facestyle);

    // Edge Label
    StyleText edgestyle = new StyleText(new Font("Serif", Font.PLAIN, 12),
                                        Color.BLACK, -1);
    edgestyle.getModel().setName(dataSource + "_" + topology + "_edge__label");
    sc.put(dataSource + "_" + topology + "_edge_label",edgestyle);

    // Node Label
    StyleText nodestyle = new StyleText(new Font("Dialog", Font.PLAIN, 10),
                                        Color.BLACK, -1);
    nodestyle.getModel().setName(dataSource + "_" + topology + "_node__label");
    sc.put(dataSource + "_" + topology + "_node_label",nodestyle);
  }

  /**
   * Does nothing until a definition exists. It uses the only rule created in buildThemeDefinition,
   * which is always at index 0. Selecting the box names the face label style; clearing it sets
   * null so faces are drawn without labels.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (jCheckBox1.isSelected())
        rules[0].setPathLabelStyle(dataSource + "_" + topology + "_face_label");
    else
        rules[0].setPathLabelStyle(null);

    updateSDOVISTheme();
  }

  /**
   * Same pattern as the face label handler, applied to the rule's edge label style.
   */
  private void jCheckBox2_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (jCheckBox2.isSelected())
      rules[0].setLinkLabelStyle(dataSource + "_" + topology + "_edge_label");
    else
      rules[0].setLinkLabelStyle(null);

    updateSDOVISTheme();
  }

  /**
   * Same pattern as the face label handler, applied to the rule's node label style.
   */
  private void jCheckBox3_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (jCheckBox3.isSelected())
      rules[0].setNodeLabelStyle(dataSource + "_" + topology + "_node_label");
    else
      rules[0].setNodeLabelStyle(null);

    updateSDOVISTheme();
  }

  /**
   * Turns the edge direction markers on or off by setting or clearing the rule's direction style
   * key.
   */
  private void jCheckBox4_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (jCheckBox4.isSelected())
      rules[0].setDirectionStyle(dataSource + "_" + topology + "_dirmarker");
    else
      rules[0].setDirectionStyle(null);

    updateSDOVISTheme();
  }

  /**
   * Needs both a definition and a live theme; sdovisTheme is inherited and must be a
   * TopologyTheme, or the cast throws. The definition is converted using the theme's own data
   * source name. The producer is replaced after the new definition is set, so it is built from
   * that definition.
   */
  private void updateSDOVISTheme() {
    if (themeDef==null || sdovisTheme == null) return;
    TopologyTheme t = (TopologyTheme)sdovisTheme;
    ThemeDefinition tdef =
      ToSdoVisThemeDefinition.toTopologyDefinition((TopologyThemeDefinition)themeDef,
                                                   t.getDataSourceName());
    t.setDefinition(tdef);
    t.setProducer(new TopologyThemeProducer(t));
  }
  /**
   * Clearing the box removes only the key from the rule; the cached style stays. Ticking it again
   * restores the same style, including any color chosen in the meantime.
   */
  private void faceCheckBox_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (faceCheckBox.isSelected())
      rules[0].setPathStyles(dataSource + "_" + topology + "_face");
    else
      rules[0].setPathStyles(null);

    updateSDOVISTheme();
  }

  /**
   * Same pattern as the face box, applied to the rule's edge style.
   */
  private void edgeCheckBox_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (edgeCheckBox.isSelected())
      rules[0].setLinkStyle(dataSource + "_" + topology + "_edge");
    else
      rules[0].setLinkStyle(null);

    updateSDOVISTheme();
  }

  /**
   * Same pattern as the face box, applied to the rule's node style.
   */
  private void nodeCheckBox_actionPerformed(ActionEvent e) {
    if (themeDef == null) return;

    String topology = jTextField_table.getText();

    StylingRule[] rules = themeDef.getStylingRules();
    if (nodeCheckBox.isSelected())
      rules[0].setNodeStyle(dataSource + "_" + topology + "_node");
    else
      rules[0].setNodeStyle(null);

    updateSDOVISTheme();
  }
}
