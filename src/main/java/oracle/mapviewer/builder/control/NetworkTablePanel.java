/*
 * Builds a one-row Swing panel that sets up a network theme for the network named in a read-only
 * text field, finding where that network's geometry is stored through database metadata. During
 * construction the layout is built first, then initThemeDefinition looks up the base table,
 * geometry column and SRID, and on success buildThemeDefinition registers link and node styles in
 * the data source's style cache and creates a single styling rule. Every style name is dataSource
 * + "_" + network name + a suffix, and the checkboxes switch the rule's references between those
 * names and null. Each checkbox change is pushed to the inherited sdovisTheme through
 * updateSDOVISTheme, while the color buttons only rebuild the cached styles under the same names.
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
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.NetworkThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;

/**
 * Uses the fields themeType, dataSource, baseTable, themeDef and sdovisTheme, which are not
 * declared here and so come from SpatialPanel.
 */
public class NetworkTablePanel extends SpatialPanel
{
  private static final transient Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_netmodel = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JComboBox jComboBox_hier = new JComboBox();
  private JButton jButton_linkColor = new JButton();
  private JCheckBox jCheckBox_link = new JCheckBox();
  private JCheckBox jCheckBox_node = new JCheckBox();
  private JButton jButton_nodeColor = new JButton();
  private JCheckBox jCheckBox_linkLabel = new JCheckBox();
  private JCheckBox jCheckBox_nodeLabel = new JCheckBox();
  private JCheckBox jCheckBox_linkdirection = new JCheckBox();
  /**
   * Filled by the second metadata query in initThemeDefinition and copied into the theme
   * definition; it is 0 until that query returns a row.
   */
  private int SRID = 0;
  /**
   * Geometry column of the base table, taken from the link or LRS columns of the network metadata
   * depending on the geometry type.
   */
  private String geomColumn = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * setNetwork must run before jbInit, because jbInit ends by calling initThemeDefinition, which
   * reads the name back from the text field; with a null or blank name no query runs and themeDef
   * stays unset.
   */
  public NetworkTablePanel(String dsrc, String netName)
  {
    themeType = "network";
    dataSource = dsrc;
    setNetwork(netName);
    // An exception from jbInit is only printed, so the panel can be left partly built with no
    // theme definition.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(713, 28));
    setMaximumSize(new Dimension(320, 28));
    setPreferredSize(new Dimension(280, 24));
    setMinimumSize(new Dimension(180, 22));
    jLabel1.setText("Network:");
    jTextField_netmodel.setEditable(false);
    jLabel2.setText("Hierarchy:");
    jCheckBox_link.setText("Links");
    // Links starts checked because the rule made in buildThemeDefinition references only the link
    // style; the other boxes start unchecked to match it.
    jCheckBox_link.setSelected(true);
    jCheckBox_link.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox_link_actionPerformed(e);
      }
    });
    jCheckBox_node.setText("Nodes");
    jCheckBox_node.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox_node_actionPerformed(e);
      }
    });
    // The button's background is the stored node color: buildNodeStyles reads it back as the
    // marker fill.
    jButton_nodeColor.setBackground(Color.blue);
    jButton_nodeColor.setToolTipText("Click to choose nodes color.");
    jButton_nodeColor.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_nodeColor_actionPerformed(e);
      }
    });
    jCheckBox_linkLabel.setText("Link Labels");
    jCheckBox_linkLabel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox_linkLabel_actionPerformed(e);
      }
    });
    jCheckBox_linkdirection.setText("Link Directions");
    jCheckBox_linkdirection.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox_linkdirection_actionPerformed(e);
      }
    });
    jCheckBox_nodeLabel.setText("Node Labels");
    jCheckBox_nodeLabel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox_nodeLabel_actionPerformed(e);
      }
    });
    // The button's background is the stored link color that buildLinkStyles reads for the line
    // style.
    jButton_linkColor.setBackground(Color.red);
    jButton_linkColor.setToolTipText("Click to choose links color.");
    jButton_linkColor.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_linkColor_actionPerformed(e);
      }
    });
    // All widgets share row 0 in columns 0 to 10; only this box and the network text field have
    // weightx 1.0, so any extra width is split between them.
    add(jCheckBox_nodeLabel, new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
    add(jCheckBox_linkLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    add(jCheckBox_linkdirection, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    add(jButton_nodeColor, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
    add(jCheckBox_node, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    add(jCheckBox_link, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    add(jButton_linkColor, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
    add(jComboBox_hier, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 5, 0));
    add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    add(jTextField_netmodel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 80, 0));
    add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    jComboBox_hier.addItem("1");

    // Called last so the text field already holds the name that setNetwork stored.
    initThemeDefinition();
  }

  /*
   * set the network model name
   */
  public void setNetwork(String name)
  {
    if (name == null)
      jTextField_netmodel.setText("");
    else
      jTextField_netmodel.setText(name);
  }


  /**
   * A cancelled dialog returns null and changes nothing; otherwise the new color is stored on the
   * button and the link styles are rebuilt under their old cache keys, so the rule's references
   * stay valid without being edited.
   */
  private void jButton_linkColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = jButton_linkColor.getBackground();
    c = JColorChooser.showDialog(((Component) e.getSource()).getParent(), 
      "Choose Links Color", fc);
    if (c != null)
    {
      jButton_linkColor.setBackground(c);
      jButton_linkColor.repaint();
      buildLinkStyles();
    }

  }

  /**
   * Same flow as the link color button, rebuilding the node marker with the chosen fill color.
   */
  private void jButton_nodeColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = jButton_nodeColor.getBackground();
    c = JColorChooser.showDialog(((Component) e.getSource()).getParent(), 
      "Choose Nodes Color", fc);
    if (c != null)
    {
      jButton_nodeColor.setBackground(c);
      jButton_nodeColor.repaint();
      buildNodeStyles();
    }
  }

  /**
   * initialize a theme definition
   *   retrieve baseTable and geomColumn from metadata
   */
  private void initThemeDefinition()
  {
    String netname = jTextField_netmodel.getText().trim();
    if ((dataSource == null) ||
        (netname == null) || (netname.length() < 1))
      return;

    // get network table
    // get SRID from spatial column metadata
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String network_category = null;
    String geometry_type = null;

    try
    {
      // The cast requires a database-backed data source; a failed cast, like any SQL error, lands
      // in the catch below.
      AbstractDBDataSource adb = 
        (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
    
      // Column order matters: positions 1 to 6 are read by index below.
      String attrs = "network_category, geometry_type, lrs_table_name, " 
	+ "lrs_geom_column, link_table_name, link_geom_column";
      String query = "select " + attrs 
        + " from " + "user_sdo_network_metadata "
        + "where network = ?";
      String tbSchema = "";
      String ntname = "";
      // A dot marks an owner-qualified name, e.g. "GIS.ROADS_NET" gives owner "GIS" and network
      // "ROADS_NET", which are queried through the all_ view with an owner filter; a name without
      // a dot uses the user_ view.
      int index = netname.indexOf(".");
      if (index > -1)
      {
	tbSchema = netname.substring(0, index);
	ntname = netname.substring(index+1, netname.length());
	query = "select " + attrs + " from all_sdo_network_metadata "
	  + "where network = ?"
	  + " and owner = ?";
      }

      st = conn.prepareStatement(query);
      if (index > -1)
      {
	st.setString(1, ntname.toUpperCase());
	st.setString(2, tbSchema.toUpperCase());
      }
      else
      {
	st.setString(1, netname.toUpperCase());
      }
      rs = st.executeQuery();
      // Only the first matching row is used.
      if (rs.next())
      {
	network_category = rs.getString(1);
	geometry_type = rs.getString(2);
	if (network_category.equalsIgnoreCase("LOGICAL"))
        {
	  log.warning("Logical network is not supported.");
	  return;
        }
	// The geometry type picks the column pair: SDO_GEOMETRY and TOPO_GEOMETRY use the link table
	// (columns 5 and 6), LRS_GEOMETRY uses the LRS table (columns 3 and 4), and any other type
	// assigns neither.
	if (geometry_type.equalsIgnoreCase("SDO_GEOMETRY")
	    || geometry_type.equalsIgnoreCase("TOPO_GEOMETRY"))
	{
	  baseTable = rs.getString(5);
	  geomColumn = rs.getString(6);
	}
	else if (geometry_type.equalsIgnoreCase("LRS_GEOMETRY"))
	{
	  baseTable = rs.getString(3);
	  geomColumn = rs.getString(4);
	}
      }
      else
      {
	log.warning("Unable to find metadata for network " + netname);
	return;
      }

      // get SRID from metadata 
      if (index < 0)
      {
	query = "select srid from user_sdo_geom_metadata " 
	      + "where table_name = ?" 
              + " and column_name = ?";
      }
      else
      {
	query = "select srid from all_sdo_geom_metadata " +
	      "where table_name = ?" +
	      " and column_name = ?" +
	      " and owner = ?";
      }

      // The first statement and result set are closed before the second pair replaces them, so
      // finally only has the second pair left to close.
      rs.close();
      st.close();
      st = conn.prepareStatement(query);
      // Table and column names are uppercased to match how the dictionary stores them.
      st.setString(1, baseTable.toUpperCase());
      st.setString(2, geomColumn.toUpperCase());
      if (index >= 0)
      {
	// As in the first query, the owner is bound uppercased to match the dictionary.
	st.setString(3, tbSchema.toUpperCase());
      }
      rs = st.executeQuery();
      if (rs.next())
      {
	SRID = rs.getInt(1);
      }
      else
      {
        // The query text is logged only at finest level, next to the severe message.
        log.finest("Query: " + query);
	log.severe("Unable to retrieve SRID from metadata.");
	return;
      }
    }
    catch (Exception ee)
    {
      // The message goes to finest and a general severe message is logged, and the method returns
      // without building the theme.
      log.finest("Exception: " + ee.getMessage());
      log.severe("Unable to load network metadata.");
      return;
    } finally
    {
      // Closes result set, statement and connection in that order, ignoring close errors; this
      // also runs on every early return above.
      if (rs != null)
	try
	{
	  rs.close();
	}
	catch (Exception re)
	{
	}
      if (st != null)
	try
	{
	  st.close();
	}
	catch (Exception re)
	{
	}
      if (conn != null)
	try
	{
	  conn.close();
	}
	catch (Exception re)
	{
	}
    }

    // Reached only when both metadata rows were found.
    buildThemeDefinition();
  }

  /**
   * Registers the styles before creating the rule so that every name the rule or the checkboxes
   * can reference is already in the style cache.
   */
  private void buildThemeDefinition()
  {
    String netname = jTextField_netmodel.getText().trim();
    if ((netname == null) || (netname.length() < 1))
      return;

    buildLinkStyles();
    buildNodeStyles();

    NetworkThemeDefinition theme = new NetworkThemeDefinition();
    theme.setBaseTable(baseTable);
    theme.setSpatialColumn(geomColumn);
    theme.setSrid(SRID);
    StylingRule[] rules = new StylingRule[1];
    rules[0] = new StylingRule();
    // For data source "mvdemo" and network "ROADS" this is "mvdemo_ROADS_links", the key
    // buildLinkStyles stored.
    rules[0].setLinkStyle(dataSource + "_" +netname + "_links");
    rules[0].setNodeStyleSize(10);
    rules[0].setDirectionStyleSize(8);
    rules[0].setDirectionPosition(0.25);

    theme.setStylingRules(rules);
    theme.setName(netname);
    theme.setNetworkName(netname);

    // Setting themeDef is what lets the checkbox handlers act; until then they return at once.
    themeDef = theme;
  }


  /**
   * create the link line style, the link label style and the link direction markers
   */
  private void buildLinkStyles()
  {
    String netname = jTextField_netmodel.getText().trim();
    // The line color comes from the color button's background.
    Color c = jButton_linkColor.getBackground();
    StyleColor style = null;
    style = new StyleColor(c, null);
    style.getModel().setName(dataSource + "_" + netname + "_links");

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource + "_" + netname + "_links", style);

    // create link label style
    StyleText styletxt = null;
    styletxt = new StyleText(new Font("Serif", Font.PLAIN, 12), Color.BLACK, -1.0f);
    styletxt.getModel().setName(dataSource + "_" + netname + "_linklabels");
    sc.put(dataSource + "_" + netname + "_linklabels", styletxt);

    // create link direction style
    String dirmarker = 
      "<?xml version=\"1.0\" standalone=\"yes\"?>\n" + "<svg width=\"1in\" height=\"1in\">\n"
        + "<desc/>\n"
	+ "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n"
	+ "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0,10.0,9.0,10.0,10.0\"/>\n" 
	+ "</g>\n" 
	+ "</svg>\n";

    StyleMarker dirm = null;
    try
      {
         dirm = new StyleMarker(dirmarker);
      } catch (Exception e) {
      }
    dirm.getModel().setName(dataSource + "_" + netname + "_dirmarker");
    sc.put(dataSource + "_" + netname + "_dirmarker", dirm);
    // Second marker for links that run both ways; the checkbox handler sets it together with the
    // one-way marker.
    String bidirmarker = 
        "<?xml version=\"1.0\" standalone=\"yes\"?>\n" + "<svg width=\"1in\" height=\"1in\">\n"
          + "<desc/>\n"
        + "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n"
        + "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0,10.0,9.0,13.0,6.5,5.0,9.5,13.0,12.5,10.0,10.0\"/>\n"
        + "</g>\n" 
        + "</svg>\n";
    StyleMarker bidirm = null;
    try
      {
         bidirm = new StyleMarker(bidirmarker);
      } catch (Exception e) {
      }
    bidirm.getModel().setName(dataSource + "_" + netname + "_bidirmarker");
    sc.put(dataSource + "_" + netname + "_bidirmarker", bidirm);
  }

  /**
   * create a node style
   */
  private void buildNodeStyles()
  {
    String netname = jTextField_netmodel.getText().trim();

    String star =  
      "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <svg width=\"1in\" height=\"1in\">\n  <desc/>\n   <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n     <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n   </g>\n  </svg>";
    StyleMarker style = null;
    try
      {
        style = new StyleMarker(star);
        Color c = jButton_nodeColor.getBackground();
        ((MarkerStyleModel)style.getModel()).setVectorFillColor(c);
        // Must follow setVectorFillColor; the fill change is applied by this refresh.
        style.refreshThis();
        style.getModel().setName(dataSource + "_" + netname + "_nodes");
      } catch (Exception e) {
      }

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource + "_" + netname + "_nodes", style);

    // create node label style
    StyleText styletxt = null;
    styletxt = new StyleText(new Font("Dialog", Font.PLAIN, 12), Color.BLACK, -1.0f);
    styletxt.getModel().setName(dataSource + "_" + netname + "_nodelabels");
    sc.put(dataSource + "_" + netname + "_nodelabels", styletxt);
  }


  /**
   * All four checkbox handlers follow one pattern: return when no theme definition or rules exist,
   * edit only rules[0], then push the change with updateSDOVISTheme; the name is read from the
   * field again so it matches the keys built earlier.
   */
  private void jCheckBox_link_actionPerformed(ActionEvent e)
  {
    String netname = jTextField_netmodel.getText().trim();
    if (themeDef == null)
      return;

    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
      return;

    if (jCheckBox_link.isSelected())
    {
      rules[0].setLinkStyle(dataSource + "_" +netname + "_links");
    }
    else
    {
      rules[0].setLinkStyle(null);
    }

    updateSDOVISTheme();
  }

  private void jCheckBox_linkdirection_actionPerformed(ActionEvent e)
  {
    String netname = jTextField_netmodel.getText().trim();
    if (themeDef == null)
      return;

    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
      return;

    // Both the one-way and two-way markers are switched together by this single box.
    if (jCheckBox_linkdirection.isSelected())
    {
      rules[0].setDirectionStyle(dataSource + "_" + netname + "_dirmarker");
      rules[0].setBiDirectionStyle(dataSource + "_" + netname + "_bidirmarker");
    }
    else
    {
      rules[0].setDirectionStyle(null);
      rules[0].setBiDirectionStyle(null);
    }

    updateSDOVISTheme();
  }

  /**
   * Does nothing until both themeDef and the inherited sdovisTheme are set; it converts the
   * builder definition using the theme's own data source name, then installs a new producer made
   * from the updated theme.
   */
  private void updateSDOVISTheme()
  {
    if ((themeDef == null) ||
        (sdovisTheme == null))
      return;

    NetworkTheme t = (NetworkTheme)sdovisTheme;
    ThemeDefinition tdef = ToSdoVisThemeDefinition.toNetworkDefinition(
      (NetworkThemeDefinition)themeDef, t.getDataSourceName());
    t.setDefinition(tdef);
    t.setProducer(new NetworkThemeProducer(t));
  }

  private void jCheckBox_linkLabel_actionPerformed(ActionEvent e)
  {
    String netname = jTextField_netmodel.getText().trim();
    if (themeDef == null)
      return;

    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
      return;

    if (jCheckBox_linkLabel.isSelected())
    {
      // Labels come from the link_id column.
      rules[0].setLinkLabelStyle(dataSource + "_" + netname + "_linklabels");
      // Link and node labels share one labeled flag, so unchecking either label box keeps labeling
      // on while the other box is still checked.
      rules[0].setLinkLabelColumn("link_id");
      rules[0].setLabeled(true);
    }
    else
    {
      rules[0].setLinkLabelStyle(null);
      rules[0].setLinkLabelColumn(null);
      // Labeling stays on only while node labels are still checked.
      rules[0].setLabeled(jCheckBox_nodeLabel.isSelected());
    }

    updateSDOVISTheme();
  }

  private void jCheckBox_node_actionPerformed(ActionEvent e)
  {
    String netname = jTextField_netmodel.getText().trim();
    if (themeDef == null)
      return;

    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
      return;

    if (jCheckBox_node.isSelected())
    {
      rules[0].setNodeStyle(dataSource + "_" + netname + "_nodes");
    }
    else
    {
      rules[0].setNodeStyle(null);
    }

    updateSDOVISTheme();
  }

  private void jCheckBox_nodeLabel_actionPerformed(ActionEvent e)
  {
    String netname = jTextField_netmodel.getText().trim();
    if (themeDef == null)
      return;

    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
      return;

    if (jCheckBox_nodeLabel.isSelected())
    {
      // Labels come from the node_id column.
      rules[0].setNodeLabelStyle(dataSource + "_" + netname + "_nodelabels");
      rules[0].setNodeLabelColumn("node_id");
      rules[0].setLabeled(true);
    }
    else
    {
      rules[0].setNodeLabelStyle(null);
      rules[0].setNodeLabelColumn(null);
      // Labeling stays on only while link labels are still checked.
      rules[0].setLabeled(jCheckBox_linkLabel.isSelected());
    }

    updateSDOVISTheme();
  }

} // end NetworkTablePanel
