package oracle.mapviewer.builder.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.ScrollableResultSetTableModel;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DynamicGeometryTheme;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.Theme;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;

/* Draw Panel for Interactive Territory Management
 *
 *    DESCRIPTION
 *
 *    To display the default base map and the territory map. Used
 *  for the interative map panel.
 */
public class TerritoryDrawPanel extends DrawPanel {
  //Logger
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER) ;

  // to store a list of geometries (select set) for territory theme
  protected Hashtable selectedGeom = new Hashtable();
  // to store temporary geometries to be displayed
  protected Vector tempGeom = new Vector();
  protected Vector tempColor = new Vector();
  // temporary color to display select (geometries) and temporary geometries
  protected Color[] baseColors =
   {Color.red,Color.green,Color.blue,Color.cyan, Color.magenta,
    Color.darkGray, Color.gray, Color.lightGray, Color.orange, Color.pink};

  // territory theme definition used for this preview map
  protected ThemeDefinition territoryTheme = null;
  // edit mode value, valid range 1 - 3
  protected int editMode = 1;
  // geometry from this layer (identified or from the table)
  protected JSDOGeometry  terrGeom    = null;
  protected String        terrRowid   = null;
  // geometry converted from other table and displayed just for
  // information purpose
  protected JSDOGeometry  terrKeyGeom = null;
  protected String        terrKeyColumn = null;
  protected String        terrKeyId = null;
  protected JTable        terrTable = null;

  /**
   * Creates the draw panel for the given data source. The data source
   * may be null.
   * @param dSource the data source to be assigned to this map drawing panel
   */
  public TerritoryDrawPanel(String dSource) {
    super(dSource);
    this.dataSource = dSource;
  }

  public Hashtable getSelectedGeometries() {
    return selectedGeom;
  }


  public int getEditMode() {
    return editMode;
  }
  public void   setEditMode(int mode) {
    // Values outside 1 to 3 are ignored and the previous mode stays.
    if (mode < 1 || mode > 3) return;
    editMode = mode;
  }

  public void setThemeDefinition(ThemeDefinition theme) {
    // This tests the current definition before it is replaced, so edit buttons are disabled only
    // when a first definition arrives after initialization.
    if (themeDef == null && inited) {
      ((TerritoryToolBar)toolPane).setEditButtonsEnabled(false);
    }
    super.setThemeDefinition(theme);
  }

  /**
   * Set the navigation tool panel for this draw panel. This tool panel must
   * be a <CODE>TerritoryToolBar</CODE>; any other type is ignored.
   * @param tpane the nagigation tool panel
   */
  public void setToolPanel(MapNavigationToolBar tpane) {
    // Other toolbar types are ignored, since this panel casts its tool pane to TerritoryToolBar.
    if (!(tpane instanceof TerritoryToolBar)) return;
    super.setToolPanel(tpane);

    toolPane.addActionListener4Button("cleargeometry",
          new ActionListener()
    {
      public void actionPerformed (ActionEvent e)
      {
        clearSelectedGeometries();
        TerritoryDrawPanel.this.repaint();
      }
    });
  }

  /**
   * set the territory table that associated with this theme
   * @param tb  the associated table
   */
  public void setTable(JTable tb) {
    terrTable = tb;
  }
  /**
   * set the territory key column name
   * @param column  the key column name
   */
  public void setTerritoryKeyColumn(String column) {
    terrKeyColumn = column;
  }

  /**
   * clear all selected geometries
   */
  public void clearSelectedGeometries() {
    selectedGeom.clear();
	terrGeom  = null;
	terrRowid = null;
	((TerritoryToolBar)toolPane).setEditButtonEnabled("removegeometry", false);
	((TerritoryToolBar)toolPane).setEditButtonEnabled("cleargeometry", false);
  }


  /**
   * clear territory table geometry
   *
   */
  public void clearTableGeometry() {
    terrKeyGeom = null;
	terrKeyId = null;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (mapMaker == null) {
      return;
    }

    Insets insets = getInsets();
    if (selectedGeom.size() > 0) {
      Shape shp;

      // draw selected geometries
      Color fillC = new Color(255,0,0,150);
      Color terrC = new Color(0,255,0,150);
      Color strokeC=  Color.black;
      Stroke basicStroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
                                           BasicStroke.JOIN_BEVEL);

      // if the existing geometry is selected, then display in highlight color
      if (editMode != 1 && terrGeom != null) {
        JSDOGeometry jgeom = terrGeom;
        if (jgeom != null) {
          shp = jgeom.createShape(mapMaker.getVisContext().getAffineXF(), true);
          ((Graphics2D)g).translate(insets.left, insets.top);
          ((Graphics2D)g).setPaint(fillC);
          ((Graphics2D)g).fill(shp);
          ((Graphics2D)g).setStroke(basicStroke);
          ((Graphics2D)g).setPaint(strokeC);
          ((Graphics2D)g).draw(shp);
          ((Graphics2D)g).translate(-insets.left, -insets.top);
        }
      }

      // loop through all geometry in selected geometry list
      Enumeration e = selectedGeom.elements();
      while (e.hasMoreElements()) {
        int gt;
        JSDOGeometry geom = (JSDOGeometry)e.nextElement();
        gt = geom.getType();
        // Only types 3 and 7 are filled here; other types are logged and skipped.
        if (gt == 3 || gt == 7) {
          Color cl = fillC;
          // Outside mode 1 the territory geometry was already drawn above in the highlight color,
          // so it is skipped here and the rest use the green territory color.
          if (editMode != 1) {
            if (geom == terrGeom) continue;
            cl = terrC;
          }
          JSDOGeometry jgeom = geom;
          if (jgeom != null) {
            shp = jgeom.createShape(mapMaker.getVisContext().getAffineXF(), true);
            ((Graphics2D)g).translate(insets.left, insets.top);
            ((Graphics2D)g).setPaint(cl);
            ((Graphics2D)g).fill(shp);
            ((Graphics2D)g).setStroke(basicStroke);
            ((Graphics2D)g).setPaint(strokeC);
            ((Graphics2D)g).draw(shp);
            ((Graphics2D)g).translate(-insets.left, -insets.top);
          }
        } else
          log.info("Geometry type is ignored.");
      }
    }
    // The key geometry is painted last, above the select set, whether or not anything is selected.
    if (terrKeyGeom != null) {
      JSDOGeometry jgeom = terrKeyGeom;
      if (jgeom != null) {
        Shape shp;

        // draw the key geometry from the table
        Color highC = new Color(0,0,255,150);
        Color strokeC=  Color.black;
        Stroke basicStroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_BEVEL);
        shp = jgeom.createShape(mapMaker.getVisContext().getAffineXF(), true);
        ((Graphics2D)g).translate(insets.left, insets.top);
        ((Graphics2D)g).setPaint(highC);
        ((Graphics2D)g).fill(shp);
        ((Graphics2D)g).setStroke(basicStroke);
        ((Graphics2D)g).setPaint(strokeC);
        ((Graphics2D)g).draw(shp);
        ((Graphics2D)g).translate(-insets.left, -insets.top);
      }
    }
  }

  /**
   * Performs an action. When a user wishes to interactively manipulate the
   * content, an action is set.
   * This method called earlier in actionPerformed routine
   * to allow sub class to preceed default function. If the sub class
   * perform action, it should return true. Otherwise return false to allow
   * the default function to perform.
   * @param x display x
   * @param y display y
   * @param act action type
   * @return true if the action was handled here, false otherwise
   */
  protected boolean checkDerivedActions(int x, int y, String act)
  {
    if (act.equals("addgeometry")) {
      // Adding or removing drops the key geometry so its blue overlay does not hide the edited
      // selection.
      terrKeyGeom = null;
      identifyGeometry(x, y, 1);
    } else if (act.equals("removegeometry")) {
      terrKeyGeom = null;
      identifyGeometry(x, y, 2);
    } else if (act.equals("identifygeometry")) {
      // Highlighting discards the select set, so the user must confirm first; declining still
      // counts as handled so the default action does not run.
      if (selectedGeom.size() > 0) {
        int sel = JOptionPane.showConfirmDialog(this,
                     MessagesBundle.getMessage ("Territory_editing"),
                     MessagesBundle.getMessage ("Territory_management"),
                     JOptionPane.YES_NO_OPTION);
        if (sel != JOptionPane.YES_OPTION)
          return true;
        else
          clearSelectedGeometries();
      }
      identifyGeometry(x, y, 3);
    } else
      return false;

    return true;
  }

  // identify the territory geometry based on the clicked point
  // x, y is the x,y coordinate
  // oper indicated whether to add (1), remove (2) or highlight (3)
  private void identifyGeometry(int x, int y, int oper) {
    if (themeDef == null || mapMaker == null) return;
    if (!(themeDef instanceof GeometryThemeDefinition)) return;

    int [] in = new int[2];
    in[0] = x;
    in[1] = y;
    double [] out = new double[2];
    mapMaker.inverse(in, out);

    String sptColumn = themeDef.getSpatialColumn();
    String baseTable = themeDef.getBaseTable();
    String keyColumn = "";
    // Clicks that highlight (3), or that work on the territory layer in modes 2 and 3 while at
    // most one geometry is selected, query the territory table instead of the base theme. A remove
    // leaves out the key column, so column 3 is read only for add and highlight.
    if (oper == 3 ||
        (editMode == 2 && selectedGeom.size() == 1 && oper == 2) ||
        (editMode == 2 && selectedGeom.size() == 0) ||
        (editMode == 3 && selectedGeom.size() == 1 && oper == 2) ||
        (editMode == 3 && selectedGeom.size() == 0)) {
      // change the spatial column & base table to the definition of territory
      sptColumn = territoryTheme.getSpatialColumn();
      baseTable = territoryTheme.getBaseTable();
      if (oper != 2)
        keyColumn = ", " + terrKeyColumn;
    }

    // Column and table names are joined into the SQL text because they come from theme
    // definitions; only the point values are data.
    String query =
      "select rowid, " + sptColumn + keyColumn + " from " + baseTable + " where ";
    StringBuffer sb = new StringBuffer(256) ;
    sb.append( "MDSYS.SDO_RELATE(" + sptColumn + ", " +
               "MDSYS.SDO_GEOMETRY(2001, ") ;

    int srid = themeDef.getSrid();
    if (srid == 0)
      sb.append ("NULL") ;
    else
      sb.append(srid);
    // The clicked point is already in map coordinates from inverse(); SRID 0 is written as NULL so
    // the point carries no coordinate system.
    sb.append(", MDSYS.SDO_POINT_TYPE(" +
        out[0] + "," + out[1] + ",NULL), NULL, NULL), " +
        "'mask=ANYINTERACT querytype=WINDOW') = 'TRUE'");

    query += sb.toString();

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // get the connection from data source manager using its data source
      AbstractDBDataSource adb =
        (AbstractDBDataSource)(DSManager.get(dataSource));
      conn = adb.getConnection();
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      int totrec = 0;
      while (rs.next()) {
        String rowid = rs.getString(1);
        if (oper == 1) {
          byte[] bytes = ((oracle.jdbc.OracleResultSet)rs).getBytes(2);
          JSDOGeometry geom = JSDOGeometry.loadFromDB(bytes);
          // A rowid already present is skipped, so clicking the same feature twice neither
          // duplicates it nor resets the territory geometry.
          if (rowid != null && geom != null && selectedGeom.get(rowid) == null) {
            selectedGeom.put(rowid, geom);
            // Only the first geometry taken from the territory table becomes the current territory
            // geometry; later additions only join the select set.
            if (baseTable.equals(territoryTheme.getBaseTable()) &&
                selectedGeom.size() == 1) {
              terrGeom = geom;
              terrRowid = rowid;
              // if there is table associated, scroll to this row
              if (terrTable != null) {
                // Column 3 exists only when the territory table was queried with the key column
                // added; the base-table check above guarantees that here.
                String keyId = ((oracle.jdbc.OracleResultSet)rs).getString(3);
                selectGeometryOnTable(keyId);
              }
            }
          }
        } else if (oper == 2) {
          // Every feature under the point is removed; once the set empties on the territory table,
          // the current territory geometry is dropped too.
          selectedGeom.remove(rowid);
          if (baseTable.equals(territoryTheme.getBaseTable()) &&
              selectedGeom.size() == 0) {
            terrGeom = null;
            terrRowid = null;
          }
        } else if (oper == 3) {
          byte[] bytes = ((oracle.jdbc.OracleResultSet)rs).getBytes(2);
          JSDOGeometry geom = JSDOGeometry.loadFromDB(bytes);
          // When several territories cover the point, the last row returned wins, both as key
          // geometry and as table selection.
          terrKeyGeom = geom;
          String keyId = ((oracle.jdbc.OracleResultSet)rs).getString(3);
          selectGeometryOnTable(keyId);
        }
        totrec++;
      }
    } catch (Exception ex) {
      log.warning("Exception while identifying geometries");
      log.severe(ex.getMessage());
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception re) {}
      if (st != null) try { st.close(); } catch (Exception re) {}
      if (conn != null) try { conn.close(); } catch (Exception re) {}
    }

    // The remove and clear buttons follow the select set after every query, including one that
    // failed and added nothing.
    if (selectedGeom.size() < 1) {
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("removegeometry", false);
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("cleargeometry", false);
    } else {
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("removegeometry", true);
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("cleargeometry", true);
    }
  }

  public String getTerritoryKeyId() {
    return terrKeyId;
  }

  private void selectGeometryOnTable(String keyId) {
    terrKeyId = keyId;
    if (terrTable != null) {
      try {
        int row = ((ScrollableResultSetTableModel)terrTable.getModel()).
          findRow(terrKeyColumn, keyId);
        if (row > -1) {
          terrTable.setRowSelectionInterval(row, row);
          Rectangle r = terrTable.getCellRect(row, 0, true);
          terrTable.scrollRectToVisible(r);
        }
      } catch (Exception e) {}
    }
  }

  public JSDOGeometry getTerritoryGeometry()
  {
    return terrGeom;
  }
  public String getTerritoryRowId()
  {
    return terrRowid;
  }

  public Vector getTemporaryGeometries() {
    return tempGeom;
  }
  public Vector getTemporaryColors() {
    return tempColor;
  }
  public void clearTemporaryGeometries() {
    tempGeom.clear();
	tempColor.clear();
  }
  public void addTemporaryGeometry(JSDOGeometry geom, Color color) {
    if (geom == null) return;
    tempGeom.add(geom);
    Color newColor = null;
    /* assign color to the geometries
       if color not specified, get color from base color except if more than 10
    */
    if (color == null) {
      // The first ten geometries take baseColors in order, the one at position n getting
      // baseColors[n-1]; from the eleventh on all get red. Every color is reduced to alpha 128.
      int size = tempGeom.size();
      if (size > 10)
        newColor = new Color(255, 0, 0, 128);
      else
        newColor = new Color(baseColors[size-1].getRed(),
                baseColors[size-1].getGreen(),
                baseColors[size-1].getBlue(), 128);
    } else // use input color
      newColor = new Color(color.getRed(), color.getGreen(),
                  color.getBlue(), 128);

    tempColor.add(newColor);
  }
  public void removeTemporaryGeometry(int index) {
    // Geometries and colors are kept as parallel lists, so both are removed at the same index.
    if (index < 0 || index >= tempGeom.size())
      return;
    tempGeom.remove(index);
    tempColor.remove(index);
  }
  public Color getNextColorForTemporaryGeometry() {
    int size = tempGeom.size();
    // Predicts the color the next addition will get; with an empty list it answers red, though the
    // first addition will get baseColors[0].
    if (size < 1 || size >= 10)
      return Color.red;
    else
      return baseColors[size];  // next one
  }

  public void setTerritoryThemeDefinition(ThemeDefinition ttheme) {
    territoryTheme = ttheme;
  }

  public Theme buildSDOVISTerritoryTheme() {
    Theme theme = null;

    if (territoryTheme == null)
      return null;
    if (!(territoryTheme instanceof GeometryThemeDefinition))
      return null;

    // convert Theme Definition
    oracle.sdovis.theme.ThemeDefinition themeDefSdoVis =
        ToSdoVisThemeDefinition.toGeometryDefinition(
            (GeometryThemeDefinition) territoryTheme,dataSource);

    if( themeDefSdoVis instanceof PredGeomThemeDefinition ) {
      theme = new PredefinedGeometryTheme(
           (PredGeomThemeDefinition)themeDefSdoVis);
      // The cache subregion is copied from the map maker so cache lookups by key find this theme's
      // group.
      if (mapMaker != null)
        ((PredGeomThemeDefinition)themeDefSdoVis).setCacheSubRegionName(
          mapMaker.getCacheSubRegionName());

    }
    else {
      theme = new DynamicGeometryTheme((DynGeomThemeDefinition) themeDefSdoVis);
    }
    return theme;
  }

  /**
   * remove the territory geometry from the cache
   * @param key  - territory key value of the geometry
   */
  public void removeTerritoryFromCache(String key) {
  	if (mapMaker == null) return;

    // get territory theme
    Theme terrTheme = mapMaker.getTheme(1);
    if (!(terrTheme instanceof PredefinedGeometryTheme))
      return;
    PredGeomThemeDefinition themeDefSdoVis = (PredGeomThemeDefinition)
      ((PredefinedGeometryTheme)terrTheme).getDefinition();
    String cacheGroup = themeDefSdoVis.getCacheGroupName();
    String cacheSubRegion = themeDefSdoVis.getCacheSubRegionName();

    // get the cached territory geometry group
    CacheGroup cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
    if (cg == null)
      return;

    cg.remove(key);
  }

  /**
   * get territory geometry from cache
   * @param key  - territory key value
   * @return the cached geometry, or null if not cached
   */
  private JSDOGeometry getTerritoryGeometryFromCache(String key) {
  	if (mapMaker == null || inited == false || key == null) return null;

    // get territory theme
    Theme terrTheme = mapMaker.getTheme(1);
    if ( !(terrTheme instanceof PredefinedGeometryTheme) )
      return null;
    PredGeomThemeDefinition themeDefSdoVis = (PredGeomThemeDefinition)
      ((PredefinedGeometryTheme)terrTheme).getDefinition();
    String cacheGroup = themeDefSdoVis.getCacheGroupName();
    String cacheSubRegion = themeDefSdoVis.getCacheSubRegionName();

    // get the cached territory geometry group
    CacheGroup cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
    JSDOGeometry geom = null;
    if (cg != null)
      geom = (JSDOGeometry)cg.get(key);

  	return geom;
  }
  
  /**
   * Load territory geometry given key value from territory table
   * @param keyColumn  column name used for key
   * @param key the value of the key
   * @return JSDOGeometry of the territory value
   */
  private JSDOGeometry loadTerritoryGeometry(String keyColumn, String key) {
    if (keyColumn == null || key == null)
      return null;

    // query the geometry
    JSDOGeometry geom = null;
    String query = "select " + territoryTheme.getSpatialColumn() + " from " +
      territoryTheme.getBaseTable() + " where " + keyColumn + " = ?";
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      // get the connection from data source manager using its data source
      AbstractDBDataSource adb =
        (AbstractDBDataSource)(DSManager.get(dataSource));
      conn = adb.getConnection();
      st = conn.prepareStatement(query);
      st.setString(1, key);
      rs = st.executeQuery();
      // Only the first matching row is used when the key is not unique.
      while (rs.next()) {
        byte[] bytes = ((oracle.jdbc.OracleResultSet)rs).getBytes(1);
        geom = JSDOGeometry.loadFromDB(bytes);
        break;
      }
    } catch (Exception ex) {
      log.warning("Exception while loading geometry");
      log.severe(ex.getMessage());
      geom = null;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception re) {}
      if (st != null) try { st.close(); } catch (Exception re) {}
      if (conn != null) try { conn.close(); } catch (Exception re) {}
    }
	return geom;
  }
  /**
   * set territory geometry given key value from table
   * @param keyColumn  column name used for key
   * @param key the value of the key
   */
  public void setTableGeometry(String keyColumn, String key)
  {
    // if it is not in default tool action (identify), then don't display
    String action = toolPane.getCurrentAction();
    // A key geometry from the table is shown only while identify is active or no action is set.
    if (action != null && !action.equalsIgnoreCase("identifygeometry"))
      return;

    if ( mapMaker == null || inited == false || keyColumn == null || key == null)
      return ;
    
    // check first geometry in the cache
    JSDOGeometry geom = getTerritoryGeometryFromCache(key);
    if (geom == null)
      geom = loadTerritoryGeometry(keyColumn, key);
    terrKeyGeom = geom;
  }
  public void zoomToTerritoryGeometry(String keyColumn, String key)
  {
    if (keyColumn == null || key == null)
      return ;
    
    // check first geometry in the cache
    JSDOGeometry geom = getTerritoryGeometryFromCache(key);
    if (geom == null)
      geom = loadTerritoryGeometry(keyColumn, key);
    if (geom == null)
      return;

    terrKeyGeom = geom;

    // do zoom
    double[] mbr = geom.getMBR();
    if (mbr == null) {
      log.warning("Unable to zoom to feature with null mbr.");
      return;
    }

    // The center is the middle of the MBR, and the size is 2.5 times its height: a height of 4
    // gives 4 + 4 + 2 = 10.
    double cx = mbr[0]+(mbr[2]-mbr[0])/2;
    double cy = mbr[1]+(mbr[3]-mbr[1])/2;
    double size = mbr[3]-mbr[1];
    size += size + 0.5*size;

    mreqPane.setCenterSize(cx, cy, size);
    mreqPane.setSizeMode(0);
    // The map is rebuilt at once with the new center and size.
    run();
  }
  /**
   * Load data to build off-screen buffer image and add the territory
   * theme to the map maker.
   * @return true if initialized, false otherwise
   */
  protected boolean initializeData()
  {
    if (super.initializeData() == false)
      return false;

    if (mapMaker == null || mreqPane == null)
      return false;

    // The territory theme is added only when a base theme definition exists, after the base map is
    // initialized.
    if (themeDef != null) {
      Theme terrTheme = buildSDOVISTerritoryTheme();
      if (terrTheme != null)
        mapMaker.addTheme(terrTheme);
    }

    return true;
  }

  /**
   * check and set the states of the derived panel button
   * @param abort - true for abort, false for success
   */
  protected void checkDerivedButtons(boolean abort)
  {
    // Edit buttons are turned on only after success, and remove or clear stay off while nothing is
    // selected.
    if (abort)
      return;

    // after initialized, enable edit button
    ((TerritoryToolBar)toolPane).setEditButtonsEnabled(true);

    if (selectedGeom.size() < 1) {
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("removegeometry", false);
      ((TerritoryToolBar)toolPane).setEditButtonEnabled("cleargeometry", false);
    }
  }
}
