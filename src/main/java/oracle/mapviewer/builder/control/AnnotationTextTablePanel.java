/*
 * Shows one row of controls for an annotation text theme: the table name, a combo of annotation
 * columns and a colour button for the leader line. On construction it reads the table's annotation
 * columns and each column's SRID from the Oracle catalog views, then builds an
 * AnnotationTextThemeDefinition with a single styling rule whose style name is
 * dataSource_baseTable_render, and stores a StyleColor under that name in the data source's style
 * cache. Selecting another column updates the definition's spatial column, SRID and rule, then
 * refreshes the attached rendering theme if there is one. The srids map and the SRID field carry
 * the lookup results between these steps.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.AnnotationTextTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;

public class AnnotationTextTablePanel extends SpatialPanel
{
  private JLabel   jLabel1     = new JLabel();
  private JTextField jTextField_table  = new JTextField();
  private JLabel   jLabel2     = new JLabel();
  private JComboBox  jComboBox_geom  = new JComboBox();
  private JLabel   jLabel4     = new JLabel();
  private JButton   jButton_lineColor  = new JButton();
  /**
   * SRID of the selected annotation column, or 0 when no metadata row was found for it.
   */
  private int SRID = 0;
  /**
   * Maps each annotation column name to the SRID read from all_sdo_geom_metadata. A column without
   * a metadata row has no entry, and readers then fall back to 0.
   */
  private Map<String, Integer> srids = new HashMap<String, Integer>();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The inherited fields must be set before jbInit, because its last step reads dataSource and
   * baseTable.
   */
  public AnnotationTextTablePanel(String dsrc, String tableName)
  {
    super();
    themeType = "annotation";
    dataSource = dsrc;
    baseTable = tableName;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(654, 28));
    this.setMaximumSize(new Dimension(320, 28));
    this.setPreferredSize(new Dimension(280, 24));
    this.setMinimumSize(new Dimension(180, 22));
    jLabel1.setText("Table:");
    jTextField_table.setEditable(false);
    jLabel2.setText("Annotation Column:");
    jComboBox_geom.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jComboBox_geom_actionPerformed(e);
      }
    });
    jLabel4.setText("Leader Line:");
    jButton_lineColor.setBackground(Color.red);
    jButton_lineColor.setToolTipText(
                     "Click to choose color for leader line.");
    jButton_lineColor.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_lineColor_actionPerformed(e);
      }
    });
    this.add(jButton_lineColor,
             new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 0,  10));
    this.add(jLabel4,
             new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jComboBox_geom,
             new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 0), 30, 0));
    this.add(jLabel2,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jTextField_table,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 0), 80, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 0, 0));
    // This has to come last, because the lookup fills the text field and the combo created above.
    initThemeDefinition();
  }

  public void setTableName(String name)
  {
    if (name == null)
      jTextField_table.setText("");
    else
      jTextField_table.setText(name);
  }

  public void setSpatialColumns(String[] geoms)
  {
    if (geoms == null)
      return;
    jComboBox_geom.removeAllItems();
    for (int i=0; i<geoms.length; i++)
     jComboBox_geom.addItem(geoms[i]);
  }

// initialize theme definition with database metadata
// setup ui display fields
  private void initThemeDefinition()
  {
    // Without both a data source and a table nothing is queried, so the fields stay empty and no
    // theme definition is built.
    if (dataSource == null || baseTable == null)
      return;
    setTableName(baseTable);
// read oracle annotation metadata table
    Connection conn = null;
    PreparedStatement st= null;
    ResultSet rs = null;
    try
    {
      // The casts require the named source to be a NativeOracleDataSource. Any other kind throws
      // ClassCastException, which the catch below handles by emptying the combo.
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = ((NativeOracleDataSource)adb).getUser();
      String owner = user;
      String tableName=baseTable;
      // A qualified name is split at the first dot, so "scott.cities" gives owner "SCOTT" and
      // table "CITIES". An unqualified name uses the data source's user as owner. Both parts are
      // uppercased because Oracle stores unquoted identifiers in upper case.
      int index = baseTable.indexOf(".");
      if (index>-1)
      {
         owner = baseTable.substring(0, index);
         tableName = baseTable.substring(index+1, baseTable.length());
      }
      conn = adb.getConnection();
      String query = null;
      query = "select column_name from all_annotation_text_metadata "+
                   " where table_name = :1 and owner = :2";
      st = conn.prepareStatement(query);
      st.setString(1, tableName.toUpperCase());
      st.setString(2, owner.toUpperCase());
      rs = st.executeQuery();
      String column=null;
      // Every annotation column is offered, and column is the first one read, which the combo
      // selects. An SRID is looked up for each column.
      while (rs.next())
      {
        String name = rs.getString(1);
        if (column == null)
          column = name;
        jComboBox_geom.addItem(name);
      }
// get SRID from sdo_geom_metadata table
      SRID = 0;
      if (column != null)
      {
        // The first statement and result are closed before the variables are reused, so that only
        // the second pair is left for the finally block.
        rs.close();
        st.close();
        query= "select srid from all_sdo_geom_metadata "+
         "where table_name = :1 and owner = :2 and  column_name = :3";
        st = conn.prepareStatement(query);
        st.setString(1, tableName.toUpperCase());
        st.setString(2, owner.toUpperCase());
        // One prepared statement serves every column: only the third parameter changes on each
        // pass.
        for (int i=0; i<jComboBox_geom.getItemCount(); i++)
        {
          String c = jComboBox_geom.getItemAt(i).toString();
          // The geometry metadata is looked up under the annotation column name plus a fixed
          // suffix, for example TEXTCOL becomes "TEXTCOL.PRIVATEENVELOPE".
          st.setString(3, c+".PRIVATEENVELOPE");
          rs = st.executeQuery();
          // Only the first matching row is used, and columns without a row leave no entry in
          // srids.
          if (rs.next())
            srids.put(c, Integer.valueOf(rs.getInt(1)));
          rs.close();
        }
        Integer s = srids.get(column);
        if (s != null)
          SRID = s.intValue();
      }
    }
    catch(Exception e)
    {
      // Any failure empties the combo and returns, so buildThemeDefinition is skipped. The finally
      // block still closes whatever was opened.
      System.out.println("Exception: "+e.getMessage());
      System.out.println("Unable to load table metadata.");
      jComboBox_geom.removeAllItems();
      return;
    }
    finally
    {
      // Each close has its own try, so a failure closing one resource does not stop the others
      // from closing.
      if (rs != null)
        try
        {
          rs.close();
        } catch (Exception re) {}
      if (st != null)
        try
        {
          st.close();
        } catch (Exception re) {}
      if (conn != null)
        try
       {
          conn.close();
       } catch (Exception re) {}
     }
   buildThemeDefinition();
  }

  private void buildThemeDefinition()
  {
    // At least one annotation column is needed; otherwise themeDef is left as it was.
    if (baseTable == null || jComboBox_geom.getItemCount()<1 )
      return;
    String table = jTextField_table.getText();
    String geom = jComboBox_geom.getSelectedItem().toString();
    if (table == null || geom == null ||
        table.trim().length()<1 || geom.trim().length()<1)
    {
      System.out.println("Unable to generate Annotation Text Theme definition.");
      return;
    }
    // The style is placed in the cache before the rule that names it is created.
    buildRenderStyle();
    AnnotationTextThemeDefinition theme
            = new AnnotationTextThemeDefinition();
    theme.setBaseTable(table);
    theme.setSpatialColumn(geom);
    theme.setSrid(SRID);
    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    // This name must match the cache key used in buildRenderStyle, since the rule points to the
    // style only by name.
    rule.setFeatureStyleName(dataSource+"_"+baseTable+"_render");
    rules[0] = rule;
    theme.setStylingRules(rules);
    theme.setName(baseTable);
    themeDef = theme;
  }

  private void buildRenderStyle()
  {
    // Fill and stroke both take the colour button's background, so the leader line style uses a
    // single colour.
    Color fill = jButton_lineColor.getBackground();
    Color stroke = jButton_lineColor.getBackground();
    StyleColor style = new StyleColor(fill, stroke);
    style.getModel().setName(dataSource+"_"+baseTable+"_render");
    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource+"_"+baseTable+"_render", style);
  } 

  private void jComboBox_geom_actionPerformed(ActionEvent e)
  {
     // This guard also stops the work when items are added to the combo before any definition
     // exists.
     if (themeDef == null || jComboBox_geom.getItemCount()<1)
       return;
    String geomColumn = jComboBox_geom.getSelectedItem().toString();
    themeDef.setSpatialColumn(geomColumn);
    Integer s = srids.get(geomColumn);
    SRID = (s == null) ? 0 : s.intValue();
    ((AnnotationTextThemeDefinition)themeDef).setSrid(SRID);
    StylingRule[] rules = themeDef.getStylingRules();
    // This relies on the single rule created in buildThemeDefinition being at index 0.
    rules[0].setSpatialColumn(geomColumn);
    updateSDOVISTheme();
  }
 
  private void jButton_lineColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = jButton_lineColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                              "Choose Leader Line Color",fc);
    // JColorChooser.showDialog returns null when the dialog is cancelled, and then nothing
    // changes.
    if (c != null)
    {
      System.out.println(c.toString());
      jButton_lineColor.setBackground(c);
      jButton_lineColor.repaint();
      // Only the cached style is rebuilt. The theme definition already refers to it by name, so
      // the definition itself is not touched.
      buildRenderStyle();
    }
  }
  /**
   * Does nothing when no rendering theme is attached. Otherwise it converts the builder definition
   * using the theme's own data source name, and installs it together with a new producer built
   * from that theme.
   */
  private void updateSDOVISTheme()
  {
    if (sdovisTheme != null)
    {
      AnnotationTextTheme t = (AnnotationTextTheme)sdovisTheme;
      ThemeDefinition tdef = 
        ToSdoVisThemeDefinition.toAnnotationTextDefinition(
                            (AnnotationTextThemeDefinition)themeDef, 
                          t.getDataSourceName()); 
      t.setDefinition(tdef);
      t.setProducer(new AnnotationTextThemeProducer(t));
    }
  }
} // end of AnnotationTextTablePanel
