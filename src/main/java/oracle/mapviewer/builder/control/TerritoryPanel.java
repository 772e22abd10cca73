/*
 * A Swing panel for building territory records, which are rows in a territory table whose geometry
 * is made from features the user picks in a preview panel over a base table. Two theme definitions
 * are set up first, one for the selectable base features and one for the territory table. Building
 * the territory theme also opens a scrollable, updatable result set that backs the attribute table
 * under the preview. The Aggregate button acts on currentEditMode: mode 1 unions the picked
 * features in the database and inserts a new row with attributes typed into a dialog, and modes 2
 * and 3 union the picked features into the current territory or subtract them from it, then write
 * the geometry back by rowid. Table selection drives the preview, and cell edits set isModified
 * and notify change listeners until updateDB writes the pending row changes.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ScrollableResultSetTableModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyleCache;
import oracle.sdovis.XFViewPort;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sql.STRUCT;

public class TerritoryPanel extends JPanel
{
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Name looked up through DSManager on every database call, both for connections and for the
   * style cache.
   */
  private String dataSource = null;
  /**
   * Created with a null data source only as a field initializer; the constructor replaces it with
   * one bound to the real data source.
   */
  private TerritoryPreviewPanel jPanel1 = new TerritoryPreviewPanel(null);
  /**
   * Replaced by a new JTable each time the scrollable model is built or rebuilt, so listeners on
   * the old instance stop mattering and setTableProperties registers them again.
   */
  private JTable jTable1 = new JTable();
  /**
   * A scroll pane for the table.
   */
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private JButton zoomToFeature = new JButton();
  private ThemeDefinition themeDef = null;
  private ThemeDefinition territoryTheme = null;
  /**
   * View index of the single selected table row, or -1 when nothing is selected; the selection
   * listeners keep it current, and remove and zoom read it.
   */
  private int selectedRow = -1;
  private Vector geometries = new Vector();
  private JLabel jLabel1 = new JLabel();
  private JRadioButton newRadioButton = new JRadioButton();
  private JRadioButton addRadioButton = new JRadioButton();
  private JRadioButton subRadioButton = new JRadioButton();
  private ButtonGroup editButtons = new ButtonGroup();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Set through setTerritoryTableKeyColumn. createScrollableTableModel puts it in the ORDER BY
   * clause and the insert dialog lists it first, so it must be set before
   * buildTerritoryThemeDefinition runs.
   */
  private String terrKeyColumn = null;
  // 1 = new, 2 = add, 3 = subtract
  private int currentEditMode = 1;

  /**
   * Connection, statement and result set stay open as long as the table model reads and edits rows
   * through the result set; closeScrollableTableModelConnection releases all three.
   */
  private Connection connSTM = null;
  private Statement stSTM = null;
  private ResultSet rsSTM = null;
  /**
   * Stays null until the territory theme is built and its query succeeds; the insert, edit and
   * remove actions return early while it is null.
   */
  private ScrollableResultSetTableModel stmTableModel = null;
  /**
   * Kept so that insertTerritory_actionPerformed can run the same query again on stSTM and pick up
   * the newly inserted row.
   */
  private String querySTM = null;
  private String columnsSTM = null;

  private Vector changeListeners = new Vector();
  /**
   * Set to true by a cell edit reported through the table model listener; cleared by setModified
   * or by a fully successful updateDB.
   */
  private boolean isModified = false;

  /**
   * The data source reaches the preview panel before jbInit builds the layout. An exception from
   * jbInit is printed and not rethrown, so the panel can come out partly built.
   */
  public TerritoryPanel(String dataSrc, String[] attrs)
  {
    dataSource = dataSrc;
    jPanel1 = new TerritoryPreviewPanel(dataSrc);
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
    // Grid rows: row 0 holds the edit-mode label, the three radio buttons and Aggregate on the
    // right; rows 1 to 3 hold the preview; row 4 holds the table; row 5 holds Remove and Zoom to
    // Feature.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(500, 575));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    jTable1.setBounds(new Rectangle(115, 420, 240, 205));
    addButton.setText("Aggregate");
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Aggregate inserts a new territory in mode 1, adds to the current territory in mode 2 and
        // subtracts from it in mode 3; any other value does nothing.
        if(currentEditMode == 1)
            insertTerritory_actionPerformed(e);
        else if(currentEditMode == 2)
            addToTerritory_actionPerformed(e);
        else if(currentEditMode == 3)
            subtractFromTerritory_actionPerformed(e);
      }
    });
    removeButton.setText("Remove");
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeRecord_actionPerformed(e);
      }
    });
    zoomToFeature.setText("Zoom to Feature");
    zoomToFeature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        zoomToFeature_actionPerformed(e);
      }
    });
    this.add(subRadioButton,
             new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(addRadioButton,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(newRadioButton,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
    this.add(zoomToFeature,
             new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 5, 10), 0, 0));
    this.add(removeButton,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 5, 0), 0, 0));
    this.add(addButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 0, 0, 10), 0, 0));
    // Spans all five columns and is stretched horizontally; the ipady of 100 gives the table a
    // minimum height even though its vertical weight is zero.
    this.add(scrollPane,
             new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 10), 0, 100));
    // Weights of 1.0 on both axes give the preview all the extra space when the panel is resized.
    this.add(jPanel1, new GridBagConstraints(0, 1, 5, 3, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(5, 10, 10, 10), 0, 0));
    // Applies to the placeholder table only; setTableProperties sets the same modes on each
    // replacement table.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    subRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        subRadioButton_actionPerformed(e);
      }
    });
    addRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addRadioButton_actionPerformed(e);
      }
    });
    newRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newRadioButton_actionPerformed(e);
      }
    });
    newRadioButton.setSelected(true);
    subRadioButton.setText("Subtract");
    addRadioButton.setText("Add");
    newRadioButton.setText("New");
    jLabel1.setText("Edit Mode:");

    // Register listener
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    // Listener on the placeholder table. It only toggles buttons, because no result set backs this
    // table yet.
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;

        selectedRow = jTable1.getSelectedRow();
        updateButtonStatus();
        if (selectedRow > -1)
        {
          removeButton.setEnabled(true);
        }
        else
        {
          removeButton.setEnabled(false);
        }
      }
    });

    // The group keeps the three modes mutually exclusive; New is preselected to match the starting
    // currentEditMode of 1.
    editButtons.add(newRadioButton);
    editButtons.add(addRadioButton);
    editButtons.add(subRadioButton);
    updateButtonStatus();
    
    // setTableProperties repeats this call after every table replacement, so the draw panel always
    // holds the current table.
    jPanel1.getDrawPanel().setTable(jTable1);
  }
  
  /**
   * 
   * @return Aggregate JSDO Geometry
   */
  private JSDOGeometry getAggregateGeometry()
  {
    if(currentEditMode != 1)
        return null;

    Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
    if(selgeom.size() < 1)
    {
      log.warning("Selected geometry list is empty.");
      return null;
    }

    JSDOGeometry geom = null;
    if(selgeom.size() == 1) // Leave as a single geometry
    {
      Enumeration en = selgeom.elements();
      geom = (JSDOGeometry)en.nextElement();
    }
    else
    {
      // Build Rowid list
      String rowids = "(";
      int pos = 0;
      Enumeration en = selgeom.keys();
      while(en.hasMoreElements())
      {
        if(pos > 0)
          rowids += ",";
        String rowid = (String)en.nextElement();
        rowids += "'" + rowid + "'";
        pos++;
      }
      rowids += ")";

      // Aggregate query
      String query = "SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c." +
        themeDef.getSpatialColumn() +
        ", 0.0000005))" +
        " FROM " + themeDef.getBaseTable() + " c" +
        " WHERE rowid in " + rowids;

      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      try
      {
        // Each call takes its own connection and closes it in the finally block. A data source of
        // another type fails the cast, which the catch turns into a null result.
        AbstractDBDataSource adb =
          (AbstractDBDataSource)DSManager.get(dataSource);
        conn = adb.getConnection();
        st = conn.prepareStatement(query);
        rs = st.executeQuery();
        if(rs.next())
        {
          STRUCT stc = (STRUCT)rs.getObject(1);
          geom = JSDOGeometry.loadFromDB(stc);
        }
      }
      catch(Exception ex)
      {
        log.warning("Exception while aggregating geometries.");
        log.severe(ex.getMessage());
        geom = null;
      }
      finally
      {
        if(rs != null)
        {
          try
          {
            rs.close();
          }
          catch(Exception re)
          {}
        }
        if(st != null)
        {
          try
          {
            st.close();
          }
          catch(Exception re)
          {}
        }
        if(conn != null)
        {
          try
          {
            conn.close();
          }
          catch(Exception re)
          {}
        }
      }
    }

    return geom;
  }

  /**
   * 
   * @return Aggregate JSDO Geometry
   */
  private JSDOGeometry addToAggregateGeometry()
  {
    if(currentEditMode != 2)
        return null;

    Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
    if(selgeom.size() < 2)
    {
      log.warning("Selected geometry list has less than 2 items.");
      return null;
    }

    JSDOGeometry geom = null;
    String rowidTerr = "('" +
        jPanel1.getDrawPanel().getTerritoryRowId() +
        "')";
    // Build Rowid list
    String rowids = "(";
    int pos = 0;
    Enumeration en = selgeom.keys();
    while(en.hasMoreElements())
    {
      String rowid = (String)en.nextElement();
      // Case-insensitive match, so the territory stays out of the IN list whatever case its rowid
      // key has. For selections T1 (the territory), A and B, rowids becomes ('A','B') and
      // rowidTerr becomes ('T1').
      if(rowid.equalsIgnoreCase(jPanel1.getDrawPanel().getTerritoryRowId()) )
       continue;
      if(pos > 0)
        rowids += ",";
      rowids += "'" + rowid + "'";
      pos++;
    }
    rowids += ")";

    // Union query
    String query = "SELECT SDO_GEOM.SDO_UNION(c_a." +
        territoryTheme.getSpatialColumn() +
        ",m.diminfo, (SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c_c." +
        themeDef.getSpatialColumn() + ", 0.0000005)) FROM " +
        themeDef.getBaseTable() + " c_c WHERE c_c.rowid in " + rowids +
        "), m.diminfo) " +
        "FROM " + territoryTheme.getBaseTable() +
        " c_a, user_sdo_geom_metadata m " +
        "WHERE m.table_name = '" +
        territoryTheme.getBaseTable().toUpperCase() +
        "' AND m.column_name = '" +
        territoryTheme.getSpatialColumn().toUpperCase() +
        "' AND c_a.rowid in " + rowidTerr;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      if(rs.next())
      {
        STRUCT stc = (STRUCT)rs.getObject(1);
        geom = JSDOGeometry.loadFromDB(stc);
      }
    }
    catch(Exception ex)
    {
      log.warning("Exception while adding to existing territory.");
      log.severe(ex.getMessage());
      geom = null;
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception re)
        {}
      }
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception re)
        {}
      }
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception re)
        {}
      }
    }

    return geom;
  }

  /**
   * 
   * @return Aggregate JSDO Geometry
   */
  private JSDOGeometry subtractFromAggregateGeometry()
  {
    if(currentEditMode != 3)
        return null;

    Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
    if(selgeom.size() < 2)
    {
      log.warning("Selected geometry list has less than 2 items.");
      return null;
    }

    JSDOGeometry geom = null;
    String rowidTerr = "('" +
        jPanel1.getDrawPanel().getTerritoryRowId() +
        "')";
    // Build Rowid list
    String rowids = "(";
    int pos = 0;
    Enumeration en = selgeom.keys();
    while(en.hasMoreElements())
    {
      String rowid = (String)en.nextElement();
      if(rowid.equalsIgnoreCase(jPanel1.getDrawPanel().getTerritoryRowId()) )
       continue;
      if(pos > 0)
        rowids += ",";
      rowids += "'" + rowid + "'";
      pos++;
    }
    rowids += ")";

    // Difference query
    String query = "SELECT SDO_GEOM.SDO_DIFFERENCE(c_a." +
        territoryTheme.getSpatialColumn() +
        ",m.diminfo, (SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c_c." +
        themeDef.getSpatialColumn() + ", 0.0000005)) FROM " +
        themeDef.getBaseTable() + " c_c WHERE c_c.rowid in " + rowids +
        "), m.diminfo) " +
        "FROM " + territoryTheme.getBaseTable() +
        " c_a, user_sdo_geom_metadata m " +
        "WHERE m.table_name = '" +
        territoryTheme.getBaseTable().toUpperCase() +
        "' AND m.column_name = '" +
        territoryTheme.getSpatialColumn().toUpperCase() +
        "' AND c_a.rowid in " + rowidTerr;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      if(rs.next())
      {
        STRUCT stc = (STRUCT)rs.getObject(1);
        geom = JSDOGeometry.loadFromDB(stc);
      }
    }
    catch(Exception ex)
    {
      log.warning("Exception while subtracting from existing territory.");
      log.severe(ex.getMessage());
      geom = null;
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception re)
        {}
      }
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception re)
        {}
      }
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception re)
        {}
      }
    }

    return geom;
  }

  /**
   * Draws geom into a 64 by 64 white image and returns it as an icon, or returns null if either
   * argument is null. The device view runs from 2 to 62 on each axis, leaving a 2-pixel margin.
   * The data view is the geometry's MBR, so an MBR of (10,20,30,60) maps a 20 by 40 data area into
   * the 60 by 60 device area. A failure while applying the style is ignored, which leaves a blank
   * white icon.
   */
  private ImageIcon generateAggregateGeometryIcon(StyleColor sty,
                                                  JSDOGeometry geom)
  {
    if(sty == null || geom == null)
      return null;

    int width = 64;
    int height = 64;
    Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = (Graphics2D)img.getGraphics();
    g2.setColor(Color.white);
    g2.fillRect(0, 0, width, height);

    XFViewPort mXFViewPort = new XFViewPort();
    mXFViewPort.setDeviceView(new Rectangle2D.Double(2, 2, width - 4, height - 4));

    double[] mbr = geom.getMBR();
    double dx = mbr[2] - mbr[0];
    double dy = mbr[3] - mbr[1];

    // Strict mode is set before the data view is assigned, so the viewport takes it into account
    // when it fits the MBR into the device rectangle.
    mXFViewPort.setStrict(true);
    mXFViewPort.setDataView(new Rectangle2D.Double(mbr[0], mbr[1], dx, dy));
    AffineTransform mAT = mXFViewPort.getAffineTransform();
    Shape shp = geom.createShape(mAT, true);
    try
    {
      sty.apply(null, g2, shp, geom.getType(), null);
    }
    catch(Exception ex)
    {}

    g2.dispose();
    return new ImageIcon(img);
  }

  /**
   * Looks up the table's SRID, registers a yellow-filled style and builds the selectable feature
   * theme that refers to it, then hands that theme to the preview. The style is registered before
   * the theme is built because the theme's rule refers to it by name. Either argument being null
   * makes this a no-op.
   */
  public void buildThemeDefinition(String baseTable, String spatialColumn)
  {
    if(baseTable == null || spatialColumn == null)
      return;
    int srid = Methods.getTableSrid(dataSource,baseTable, spatialColumn);
    buildRenderStyle(  baseTable, Color.yellow );
    themeDef = buildTheme(baseTable, spatialColumn, srid);
    jPanel1.setThemeDefinition(themeDef);
  }

  /**
   * Like buildThemeDefinition, but uses a gray fill with alpha 200 so features under it stay
   * visible, passes the theme to the draw panel, and then opens the scrollable table model for the
   * territory table.
   */
  public void buildTerritoryThemeDefinition(String baseTable,
                                            String spatialColumn)
  {
    if(baseTable == null || spatialColumn == null)
      return;
    int srid = Methods.getTableSrid(dataSource,baseTable, spatialColumn);
    buildRenderStyle(  baseTable, new Color(128, 128, 128, 200) );
    territoryTheme = buildTheme(baseTable, spatialColumn, srid);
    jPanel1.getDrawPanel().setTerritoryThemeDefinition(territoryTheme);
    createScrollableTableModel();
  }

  /**
   * Kept here for the table query and the insert dialog, and passed to the draw panel as well.
   */
  public void setTerritoryTableKeyColumn(String key)
  {
    terrKeyColumn = key;
    jPanel1.getDrawPanel().setTerritoryKeyColumn(key);
  }

  public String getTerritoryTableKeyColumn()
  {
    return terrKeyColumn;
  }

  /**
   * Builds a theme with a single styling rule whose feature style name is
   * dataSource_baseTable_render_aggr. That is the same key buildRenderStyle uses, so the two must
   * keep the same naming scheme. The theme is named after the base table and uses the table alias
   * tb_prv.
   */
  private GeometryThemeDefinition buildTheme(String baseTable,
                                             String spatialColumn,
                                             int srid)
  {
    if(baseTable == null || spatialColumn == null)
      return null;
    GeometryThemeDefinition theme = new GeometryThemeDefinition();
    theme.setBaseTable( baseTable );
    theme.setSpatialColumn( spatialColumn );
    theme.setSrid(srid);

    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    rule.setFeatureStyleName(
        dataSource + "_" + baseTable + "_render_aggr" );
    theme.setTableAlias( "tb_prv" );
    rules[0] = rule;
    theme.setStylingRules(rules);
    theme.setName(baseTable);

    return theme;
  }

  /**
   * Creates a style with fill fillC and a black stroke. The same name is set on the style model
   * and used as the cache key, so a later call for the same data source and table overwrites the
   * entry.
   */
  private void buildRenderStyle(String baseTable, Color fillC)
  {
    StyleColor style = new StyleColor(fillC, Color.black);
    style.getModel().setName( dataSource + "_" +
                              baseTable + "_render_aggr");
    DataSourceI ds = DSManager.get( dataSource );
    StyleCache sc = ds.getStyleCache();
    sc.put(dataSource + "_" +
           baseTable + "_render_aggr",
           style);
  }

  public Vector getGeometries(){return geometries;}
  public TerritoryPreviewPanel getPreviewPanel(){return jPanel1;}

  /**
   * Remove and Zoom to Feature are enabled together only while the current table has a selected
   * row.
   */
  private void updateButtonStatus()
  {
    if (jTable1.getSelectedRow() > -1)
    {
      removeButton.setEnabled(true);
      zoomToFeature.setEnabled(true);
    }
    else
    {
      removeButton.setEnabled(false);
      zoomToFeature.setEnabled(false);
    }
  }

  /**
   * By the time this runs, the ButtonGroup has already moved the selection to New. If features are
   * selected, the user must confirm, because the selection is cleared on the mode change. If the
   * user declines, the button for the current mode is selected again and the mode stays as it was.
   * Clicking New while already in mode 1 does nothing.
   */
  private void newRadioButton_actionPerformed(ActionEvent e)
  {
      if(currentEditMode == 1)
          return;
      
      Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
      if(selgeom.size() > 0)
      {
          int sel = JOptionPane.showConfirmDialog(this,
                                                  MessagesBundle.getMessage("Territory_editing"),
                                                  MessagesBundle.getMessage("Territory_management"),
                                                  JOptionPane.YES_NO_OPTION);
          // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so answering Yes proceeds and
          // No or closing the dialog reverts.
          if(sel != JOptionPane.OK_OPTION)
          {
            // The current mode can only be 2 or 3 here, because mode 1 returned earlier, so the
            // else branch stands for mode 3.
            if(currentEditMode == 2)
              addRadioButton.setSelected(true);
            else
              subRadioButton.setSelected(true);
            return;
          }
          jPanel1.getDrawPanel().clearSelectedGeometries();
          jPanel1.getDrawPanel().repaint();
      }
      
      currentEditMode = 1;
      jPanel1.getDrawPanel().setEditMode(currentEditMode);
  }
  
  /**
   * Same confirm-and-revert steps as the New button, for mode 2; declining from mode 1 selects New
   * again and declining from mode 3 selects Subtract again.
   */
  private void addRadioButton_actionPerformed(ActionEvent e)
  {
      if(currentEditMode == 2)
          return;
      
      Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
      if(selgeom.size() > 0)
      {
          int sel = JOptionPane.showConfirmDialog(this,
                                                  MessagesBundle.getMessage("Territory_editing"),
                                                  MessagesBundle.getMessage("Territory_management"),
                                                  JOptionPane.YES_NO_OPTION);
          if(sel != JOptionPane.OK_OPTION)
          {
            if(currentEditMode == 1)
              newRadioButton.setSelected(true);
            else
              subRadioButton.setSelected(true);
            return;
          }
          jPanel1.getDrawPanel().clearSelectedGeometries();
          jPanel1.getDrawPanel().repaint();
      }
      
      currentEditMode = 2;
      jPanel1.getDrawPanel().setEditMode(currentEditMode);
  }
 
  /**
   * Same confirm-and-revert steps, for mode 3; declining restores New from mode 1 or Add from mode
   * 2.
   */
  private void subRadioButton_actionPerformed(ActionEvent e)
  {
      if(currentEditMode == 3)
          return;
      
      Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
      if(selgeom.size() > 0)
      {
          int sel = JOptionPane.showConfirmDialog(this,
                                                  MessagesBundle.getMessage("Territory_editing"),
                                                  MessagesBundle.getMessage("Territory_management"),
                                                  JOptionPane.YES_NO_OPTION);
          if(sel != JOptionPane.OK_OPTION)
          {
            if(currentEditMode == 1)
              newRadioButton.setSelected(true);
            else
              addRadioButton.setSelected(true);
            return;
          }
          jPanel1.getDrawPanel().clearSelectedGeometries();
          jPanel1.getDrawPanel().repaint();
      }
      
      currentEditMode = 3;
      jPanel1.getDrawPanel().setEditMode(currentEditMode);
  }

  /**
   * Selects rowid plus every non-complex attribute of the territory table, ordered by the key
   * column; for attributes ID and NAME with key ID the query is select rowid,ID,NAME from T order
   * by ID. The result set is wrapped in a ScrollableResultSetTableModel, a new JTable is put into
   * the scroll pane and setTableProperties configures it. On failure the connection objects are
   * closed and stmTableModel stays null.
   */
  private void createScrollableTableModel()
  {
    if(territoryTheme == null)
      return;
    // Cleared first so that a failure below leaves the model null, which makes the edit actions
    // return early instead of using a stale model.
    stmTableModel = null;

    String[] attrs = Methods.getNonComplexAttributeNames(dataSource,
        territoryTheme.getBaseTable(), false);
    if(attrs == null)
      return;
    String columns = attrs[0];
    for(int i = 1; i < attrs.length; i++)
    {
      columns += "," + attrs[i];
    }
    columnsSTM = columns;
    querySTM = "select rowid," + columns + " from " + territoryTheme.getBaseTable() +
      " order by " + terrKeyColumn;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      connSTM = adb.getConnection();
      // The model moves to rows, deletes them and updates them through this result set, which
      // needs a scrollable, updatable cursor.
      stSTM = connSTM.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                      ResultSet.CONCUR_UPDATABLE);
      rsSTM = stSTM.executeQuery(querySTM);
      stmTableModel = new ScrollableResultSetTableModel(rsSTM);
      jTable1 = new JTable(stmTableModel);
      scrollPane.setViewportView(jTable1);
      setTableProperties();
    }
    catch (Exception ex)
    {
      log.warning("Error while creating scrollable table model.");
      log.severe("Error: " + ex.getMessage());
      closeScrollableTableModelConnection();
    }
  }

  private void closeScrollableTableModelConnection()
  {
    if(rsSTM != null)
    {
      try
      {
        rsSTM.close();
      }
      catch(Exception re)
      {}
    }
    if(stSTM != null)
    {
      try
      {
        stSTM.close();
      }
      catch(Exception re)
      {}
    }
    if(connSTM != null)
    {
      try
      {
        connSTM.close();
      }
      catch(Exception re)
      {}
    }
  }

  /**
   * Hides the rowid column and registers the selection and model listeners on the newly built
   * table, then gives the table to the draw panel. It must run after each JTable replacement,
   * because listeners do not carry over to a new instance.
   */
  private void setTableProperties()
  {
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // Remove rowid column from display
    TableColumnModel cmodel = jTable1.getColumnModel();
    // Removing the column only from the column model hides it; the data model still holds rowid as
    // column 1 of the result set, which later getString(1) calls read.
    TableColumn rowidColumn = cmodel.getColumn(0);
    cmodel.removeColumn(rowidColumn);

    // Register listener
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;

        selectedRow = jTable1.getSelectedRow();
        updateButtonStatus();
        if (selectedRow > -1)
        {
          removeButton.setEnabled(true);
          if(stmTableModel != null)
          {
            try
            {
              // Positions the shared result set on the selected row so that getString(1) returns
              // that row's rowid; the draw panel then shows that territory's geometry. Failures
              // are ignored and leave the preview unchanged.
              stmTableModel.moveToRow(selectedRow);
              String rowid = stmTableModel.getResultSet().getString(1);
              jPanel1.getDrawPanel().setTableGeometry("rowid", rowid);
              jPanel1.getDrawPanel().repaint();
            }
            catch(Exception ex)
            {
            }
          }
        }
        else
        {
          removeButton.setEnabled(false);
        }
      }
    });
    
    // Register a listener for the table model
    TableModel tableModel = jTable1.getModel();
    tableModel.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        // Only UPDATE events for data rows in one column count as edits. A HEADER_ROW (structure)
        // event or an ALL_COLUMNS event changes nothing. For rows 2 to 4 in column 1 the loop sets
        // isModified and fires three change events, one per row.
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        int mColIndex = e.getColumn();
        switch (e.getType())
        {
        case TableModelEvent.INSERT:
            break;
        case TableModelEvent.UPDATE:
          if (firstRow == TableModelEvent.HEADER_ROW)
          {
            break;
          }
          else
          {
            for (int r = firstRow; r <= lastRow; r++)
            {
              if (mColIndex != TableModelEvent.ALL_COLUMNS)
              {
                  isModified = true;
                  fireStateChanged();
              }
            }
          }
          break;
        case TableModelEvent.DELETE:
            break;
        default:
            break;
        }

      }
    }
    );

    jPanel1.getDrawPanel().setTable(jTable1);
  }
  
  /**
   * Needs the territory theme, the table model and the key column. It aggregates the selected
   * geometry, asks for attribute values in a dialog beside a preview icon, inserts the new row,
   * and then runs the query again so the table shows and selects the row. The warning about fewer
   * than two selections does not stop the insert: one selected feature is stored as it is, and
   * none makes getAggregateGeometry return null.
   */
  private boolean insertTerritory_actionPerformed(ActionEvent e)
  {
    if(territoryTheme == null || stmTableModel == null ||
       terrKeyColumn == null)
      return false;

    if(jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Territory_geometry"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
    }

    JSDOGeometry geom = getAggregateGeometry();
    if(geom == null)
    {
      log.warning("Unable to generate aggregate geometry");
      return false;
    }

    // Generate Icon
    ImageIcon icon = generateAggregateGeometryIcon(
        new StyleColor(Color.red, Color.black),
        geom );

    // The attribute list and the dialog rows grow in the same order, so value i belongs to name i.
    // For key ID and non-null columns ROWID, ID, NAME and CODE, attrs becomes ID,NAME,CODE and the
    // dialog shows three rows.
    String attrs = terrKeyColumn;
    int totAttrs = 1;
    TerritoryAggregatePanel attrpanel = new TerritoryAggregatePanel();
    attrpanel.setAggregateGeometryImage(icon.getImage());
    attrpanel.getTablePanel().addRow(terrKeyColumn,"", true);
    String[] nonNullColumns = stmTableModel.getNonNullColumns();
    if(nonNullColumns != null)
    {
      for(int i = 0; i < nonNullColumns.length; i++)
      {
        if(!nonNullColumns[i].equalsIgnoreCase(terrKeyColumn) &&
           !nonNullColumns[i].equalsIgnoreCase("rowid"))
        {
          attrs += "," + nonNullColumns[i];
          attrpanel.getTablePanel().addRow(nonNullColumns[i],"", true);
          totAttrs++;
        }
      }
    }

    OlafDialog attrDialog = new OlafDialog(MessagesBundle.getMessage("Territory_attributes"),
                                           attrpanel);
    attrDialog.setHelpTopic("attribute_values");
    attrDialog.setSize(300, 340);
    String[] attrValues = null;
    attrDialog.show();
    if(attrDialog.isCancelled())
    {
      attrDialog.dispose();
      return false;
    }
    // Commits any cell still being edited, so that the value last typed is included in
    // getAttributeValues.
    attrpanel.getTablePanel().forceTableEndEditing();
    attrValues = attrpanel.getTablePanel().getAttributeValues();
    if(attrValues != null)
    {
      for(int i = 0; i < attrValues.length; i++)
      {
        String attr = attrpanel.getTablePanel().getAttributeName(i);
        // An invalid value only triggers a warning per attribute; the insert goes ahead with the
        // values as entered.
        if(attr == null || attr.trim().length() < 1 ||
           !stmTableModel.isValidValue(attrValues[i], attr))
        {
          JOptionPane.showMessageDialog(this,
                              MessagesBundle.getFormattedMessage("invalid_Table_value", attr),
                              MessagesBundle.getMessage("Warning_message"),
                              JOptionPane.WARNING_MESSAGE);
        }
      }
    }
    attrDialog.dispose();

    if(!addGeometryToTerritoryTable(attrs, attrValues, geom))
    {
      log.warning("Unable to write record on territory table.");
      return false;
    }

    try
    {
      int row = stmTableModel.getRowCount();
      // The model wraps one particular result set, so the query runs again on the kept statement
      // to include the new row, and then the model and the table are rebuilt around the new result
      // set.
      rsSTM = stSTM.executeQuery(querySTM);
      stmTableModel = new ScrollableResultSetTableModel(rsSTM);
      jTable1 = new JTable(stmTableModel);
      scrollPane.setViewportView(jTable1);
      setTableProperties();
      // The key column value is the first attribute value
      row = stmTableModel.findRow(terrKeyColumn, attrValues[0]);
      if(row > -1)
      {
        jTable1.setRowSelectionInterval(row, row);
        Rectangle r = jTable1.getCellRect(row, 0, true);
        jTable1.scrollRectToVisible(r);
      }
      // The selection is cleared only after a successful insert and reload; on earlier failures
      // the picked features stay selected so the user can retry.
      jPanel1.getDrawPanel().clearSelectedGeometries();
      jPanel1.getDrawPanel().run();
    }
    catch(Exception ex)
    {
      log.severe("Error in insertRecord: " + ex.getMessage());
      return false;
    }
    
    return true;
  }
  
  /**
   * Replaces the current territory's geometry with its union with the other selected features. The
   * territory's cached entry is dropped before the redraw so the draw panel does not show the old
   * shape. Returns false, leaving the selection intact, if preconditions, aggregation or the
   * update fail.
   */
  private boolean addToTerritory_actionPerformed(ActionEvent e)
  {
    if(territoryTheme == null || stmTableModel == null || 
       terrKeyColumn == null)
      return false;

    if(jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Territory_geometry"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
    }

    JSDOGeometry geom = addToAggregateGeometry();
    if(geom == null)
    {
      log.warning("Unable to generate aggregate geometry");
      return false;
    }

    if(!updateGeometryOnTerritoryTable(geom))
    {
      log.warning("Unable to update record on territory table.");
      return false;
    }

    jPanel1.getDrawPanel().removeTerritoryFromCache(
        jPanel1.getDrawPanel().getTerritoryRowId());
    jPanel1.getDrawPanel().clearSelectedGeometries();
    jPanel1.getDrawPanel().run();
    
    return true;
  }

  /**
   * Same flow as addToTerritory_actionPerformed, but the stored geometry is the territory minus
   * the union of the other selected features.
   */
  private boolean subtractFromTerritory_actionPerformed(ActionEvent e)
  {
    if(territoryTheme == null || stmTableModel == null ||
       terrKeyColumn == null)
      return false;

    if(jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Territory_geometry"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
    }

    JSDOGeometry geom = subtractFromAggregateGeometry();
    if(geom == null)
    {
      log.warning("Unable to generate aggregate geometry");
      return false;
    }

    if(!updateGeometryOnTerritoryTable(geom))
    {
      log.warning("Unable to write record on territory table.");
      return false;
    }

    jPanel1.getDrawPanel().removeTerritoryFromCache(
        jPanel1.getDrawPanel().getTerritoryRowId());
    jPanel1.getDrawPanel().clearSelectedGeometries();
    jPanel1.getDrawPanel().run();

    return true;
  }

  /**
   * Deletes the selected row after the user confirms. The rowid is read from the result set's
   * current position, which the selection listener moved to this row.
   */
  private void removeRecord_actionPerformed(ActionEvent e)
  {
    if(territoryTheme == null || stmTableModel == null || selectedRow == -1)
      return;
    int sel = JOptionPane.showConfirmDialog(this,
        MessagesBundle.getMessage("Delete_table_row"),
        MessagesBundle.getMessage("Territory_management"),
        JOptionPane.YES_NO_OPTION);
    if(sel != JOptionPane.OK_OPTION)
      return;
    try
    {
      String rowid = stmTableModel.getResultSet().getString("rowid");
      int row = selectedRow;
      stmTableModel.deleteRow(selectedRow);

      // Keeps a selection near the deleted row. With 5 rows, deleting index 4 leaves 4 rows, row
      // equals nrows, so index 3 is selected; deleting index 1 selects the new index 1. Deleting
      // the only row leaves nothing selected.
      int nrows = stmTableModel.getRowCount();
      if(nrows > 0 && row < nrows)
      {
        jTable1.setRowSelectionInterval(row, row);
      }
      else if(nrows > 0 && row == nrows)
      {
        jTable1.setRowSelectionInterval(row - 1, row - 1);        
      }
      // setRowSelectionInterval has already updated selectedRow through the listener, so this
      // moves the result set back into line with the visible selection.
      if(selectedRow > -1)
        stmTableModel.moveToRow(selectedRow);
      jPanel1.getDrawPanel().removeTerritoryFromCache(rowid);
      jPanel1.getDrawPanel().run();
    }
    catch(Exception ex)
    {
      log.severe("Error in removeRecord: " + ex.getMessage());
    }
  }

  /**
   * Inserts one row, with the geometry as the first bound value followed by each value as a
   * string. attrs must name exactly values.length columns in the same order; for attrs ID,NAME and
   * two values the statement is insert into T (GEOM,ID,NAME) values (?,?,?). The geometry becomes
   * a STRUCT built with descriptors from the same connection. Returns false on a null geometry, a
   * missing theme or any exception.
   */
  private boolean addGeometryToTerritoryTable(String attrs,
                                              String[] values,
                                              JSDOGeometry geom)
  {
    if(geom == null)
      return false;
    if(territoryTheme == null)
      return false;

    int totAttrs = 0;
    if(values != null)
      totAttrs = values.length;
    if(totAttrs > 0 && attrs == null)
      return false;
    String destTable = territoryTheme.getBaseTable();
    String destGeomColumn = territoryTheme.getSpatialColumn();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String insertStmt = "insert into " + destTable +
        " (" + destGeomColumn +
        "," +
        attrs +
        ") values (?";
      for(int k = 0; k < totAttrs; k++)
        insertStmt += ",?";
      insertStmt += ")";
      st = conn.prepareStatement(insertStmt);
      Object[] descs = Util.createDBGeomDescriptors(conn);
      STRUCT obj = JSDOGeometry.store(geom, conn, descs);
      st.setObject(1, obj);
      for(int k = 0; k < totAttrs; k++)
      {
        st.setString(k + 2, values[k]);
      }
      st.execute();
    }
    catch (Exception ex)
    {
      log.warning("Unable to insert record.");
      log.severe("Error: " + ex.getMessage());
      return false;
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception re)
        {}
      }
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception re)
        {}
      }
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception re)
        {}
      }
    }

    return true;
  }

  /**
   * Overwrites the geometry column of the row whose rowid the draw panel reports as the current
   * territory, binding both the geometry and the rowid as parameters. Returns false on a null
   * geometry, a missing theme or any exception.
   */
  private boolean updateGeometryOnTerritoryTable(JSDOGeometry geom)
  {
    if(geom == null)
      return false;
    if(territoryTheme == null)
      return false;

    String destTable = territoryTheme.getBaseTable();
    String destGeomColumn = territoryTheme.getSpatialColumn();
    String terrRowid = jPanel1.getDrawPanel().getTerritoryRowId();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      String updateStmt = "update " + destTable +
        " set " + destGeomColumn + " = ?" +
        " where rowid = ?";
      st = conn.prepareStatement(updateStmt);
      Object[] descs = Util.createDBGeomDescriptors(conn);
      STRUCT obj = JSDOGeometry.store(geom, conn, descs);
      st.setObject(1, obj);
      st.setString(2, terrRowid);
      st.execute();
      log.info("Record geometry updated.");
    }
    catch (Exception ex)
    {
      log.warning("Unable to update record geometry.");
      log.severe("Error: " + ex.getMessage());
      return false;
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception re)
        {}
      }
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception re)
        {}
      }
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception re)
        {}
      }
    }

    return true;
  }

  // Change Listeners
  public void addChangeListener(ChangeListener c)
  {
    if(c != null)
      changeListeners.add(c);
  }
  
  /**
   * Fires a change event
   */
  public void fireStateChanged()
  {
      ChangeEvent e = new ChangeEvent(this);
      ChangeListener[] listeners =
            (ChangeListener[])changeListeners.toArray(new
          ChangeListener[changeListeners.size()]);
          
      if (listeners != null)
          for (int i = 0; i < listeners.length; i++)
              listeners[i].stateChanged(e);
  }
  
  public void removeChangeListeners()
  {
      changeListeners.clear();
  }
  
  public boolean isModified()
  {
      return isModified;
  }
  
  public void setModified(boolean v)
  {
      isModified = v;
  }
  
  /**
   * Does nothing unless a cell edit has set isModified. The change table is keyed by row numbers
   * stored as strings, and every row is attempted even after a failure. Only full success clears
   * the flag and the recorded changes, so a failed save can be retried. The return value is true
   * on every path; failure shows up through the dialog and through isModified staying true.
   */
  public boolean updateDB()
  {
    if(!isModified)
      return true;
    log.finest("Update DB called.");
    Hashtable ht = stmTableModel.getChanges();
    if(ht.size() < 1)
    {
      isModified = false;
      return true;
    }
    boolean allSuccess = true;
    Enumeration en = ht.keys();
    while(en.hasMoreElements())
    {
      int row = Integer.parseInt((String)en.nextElement());
      try
      {
        stmTableModel.updateRow(row);
      }
      catch(Exception e)
      {
        log.warning("Unable to update row " + row);
        allSuccess = false;
      }
    }
    if(allSuccess)
    {
      isModified = false;
      stmTableModel.clearChanges();
      log.info("Database table was updated.");
    }
    else
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Unabletosave_table_changes"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.WARNING_MESSAGE);
    }
    return true;
  }

  /**
   * Returns null until buildTerritoryThemeDefinition has built the territory theme.
   */
  public String getTerritoryTable()
  {
    if(territoryTheme == null)
      return null;
    return territoryTheme.getBaseTable();
  }
  
  /**
   * Moves the result set to the selected row, reads its rowid from column 1 and asks the draw
   * panel to zoom to that territory. Errors are ignored, and nothing happens without a selection
   * or a model.
   */
  private void zoomToFeature_actionPerformed(ActionEvent e)
  {
    if(selectedRow > -1 && stmTableModel != null)
    {
      try
      {
        stmTableModel.moveToRow(selectedRow);
        String rowid = stmTableModel.getResultSet().getString(1);
        jPanel1.getDrawPanel().zoomToTerritoryGeometry("rowid", rowid);
      }
      catch(Exception ex)
      {
      }
    }
  }
}
