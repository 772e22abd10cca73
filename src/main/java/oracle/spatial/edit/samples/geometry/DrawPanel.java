/*
 * Renders a map through a DBMapMaker into a cached image shown on an inner canvas. A toolbar sets
 * the initial center and size and offers zoom in, zoom out, zoom box and a render button. The user
 * edits geometries of a spatially indexed feature set with the mouse. Mouse events go to
 * _mouseListener, which dispatches on the static zoom action or, when that action is null and edit
 * mode is on, on the edit panel's current action. Mouse moves find snap targets and draw XOR
 * feedback; clicks, drags and releases then apply edits to the indexed set, and refreshEditArea
 * repaints the touched area into the cached image. The mapper, the cached image and the zoom
 * action are static, so every instance shares them.
 */
package oracle.spatial.edit.samples.geometry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.share.Field;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VectorRenderer;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.spatial.edit.index.RTreeIndex;
import oracle.spatial.edit.index.geometry.IndexedGeometrySet;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.util.GeometryUtil;
import oracle.spatial.edit.util.JGeometrySegment;
import oracle.spatial.edit.util.JGeometrySegmentPoint;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.edit.util.RubberPoint;
import oracle.spatial.geometry.JGeometry;

/**
 * Screen feedback relies on XOR drawing: drawing the same line or box twice in XOR mode restores
 * the pixels beneath. Every stored screen position (snapPoint, lastMove, lastDrag, rubberDrag) is
 * kept exactly so the previous shape can be drawn again to erase it.
 */
public class DrawPanel extends JPanel
{
  /**
   * Toolbar icons are loaded as class resources, resolved relative to this class's package.
   */
  private ImageIcon imageZoomIn = 
    new ImageIcon(DrawPanel.class.getResource("zoomin.gif"));
  private ImageIcon imageZoomOut = 
    new ImageIcon(DrawPanel.class.getResource("zoomout.gif"));
  private ImageIcon imageZoomBox = 
    new ImageIcon(DrawPanel.class.getResource("zoombox.gif"));
  private ImageIcon imageRun = new ImageIcon(DrawPanel.class.getResource("mdtrun.gif"));

  /**
   * The three zoom toggles act as one exclusive group through buttonPressed and setAllButtons.
   */
  private JToggleButton buttonZoomIn = new JToggleButton();
  private JToggleButton buttonZoomOut = new JToggleButton();
  private JToggleButton buttonZoomBox = new JToggleButton();
  private JButton buttonRun = new JButton();
  /**
   * Initial map center and size. renderMap reads them and, after each render, overwrites them with
   * the mapper's actual center and query height.
   */
  private JTextField tfCX = new JTextField(7);
  private JTextField tfCY = new JTextField(7);
  private JTextField tfSize = new JTextField(7);
  private JToolBar toolBar = new JToolBar();
  /**
   * Its inner area, minus the border insets, is the mapper's device area, so mouse coordinates are
   * shifted by the insets before mapper.inverse.
   */
  private _canvas panelCenter = new _canvas();
  /**
   * One listener instance is registered for both mouse and mouse-motion events in jbInit.
   */
  private _mouseListener ml = new _mouseListener();

  /**
   * Action command strings shared by the toolbar buttons and the action field; buttonPressed,
   * mousePressed and mouseClicked compare them with equals, so case matters there.
   */
  private static final String ZOOMIN = "zoomin";
  private static final String ZOOMOUT = "zoomout";
  private static final String PAN = "pan";
  private static final String ZOOMBOX = "zoombox";
  private static final String IDENTIFY = "identify";
 
  /**
   * Zoom-box drag state in canvas pixels. lastDragX and lastDragY of -1 mean no rubber rectangle
   * has been drawn yet, so there is nothing to erase.
   */
  private boolean startDrag = false;
  private int startDragX=0, startDragY=0;
  private int lastDragX = -1, lastDragY = -1;

  /**
   * Static, so every DrawPanel shares one mapper, one cached image and one zoom action; the mapper
   * is created lazily by the first addTheme call.
   */
  private static DBMapMaker mapper = null;
  /**
   * Last rendered map; refreshEditArea draws edited features straight into this image.
   */
  private static Image mapImage = null;
  /**
   * Null means no zoom tool is active and clicks go to the edit actions instead. It starts as the
   * pan string, which mouseClicked ignores.
   */
  private static String action = "pan";
 
  private EditGeometryPanel editPanel = null;
  /**
   * Edits are applied through this set. setEditMode(false) and destroyIndexedSet drop it, and
   * mouseMoved, mouseDragged and mouseExited skip editing while it is null.
   */
  private IndexedGeometrySet indexedSet = null;
  /**
   * Feature that edits apply to; null means the next add creates a new feature.
   */
  private GeometryFeature selectedFeature = null;
  /**
   * Added before each double-to-int cast of a screen coordinate; it stays 0 in this class, so the
   * casts truncate.
   */
  private double round = 0;
  private boolean editMode = false;

  /**
   * Data coordinates of the latest drag position, used by the release handlers as the new
   * location.
   */
  private Point2D dragPoint = null;
  private Point2D[] rubberPoints = null;
  /**
   * Screen position, insets included, of the dragged marker as last drawn, so the next drag event
   * can XOR it away; null means the drag has not started.
   */
  private Point lastDrag = null;
  /**
   * Screen positions of the fixed neighbor points of the dragged vertex, computed once per drag.
   */
  private Point[] rubberDrag = null;
  /**
   * Vertex under the cursor found by processMouseMovedForVertex for movevertex, with its fixed
   * neighbors; a vertex drag is processed only while it is non-null.
   */
  private RubberPoint rbPoint = null;

  /**
   * World coordinates of the points clicked so far for the line or polygon being drawn; null or
   * empty means the next left click starts a new one.
   */
  private ArrayList newPointsArray = null;
  /**
   * Screen position of the last accepted click, with its world coordinates below; the rubber line
   * runs from lastPoint to lastMove.
   */
  private Point lastPoint = null;
  private Point2D lastPointWC = null;
  private Point lastMove = null;
  /**
   * Screen position, insets included, of the snap box currently drawn, with its world point below;
   * a click uses the snapped location instead of the raw cursor position.
   */
  private Point snapPoint = null;
  private Point2D snapPointWC = null;
  /**
   * Segment point hit by the last mouse move in vertex or point mode; the click and release
   * handlers act on it.
   */
  private JGeometrySegmentPoint snapInterPoint = null;

  private int lastRatio = 0;
  private Point arc1pt=null, arc2pt=null, arc3pt=null;

  /**
   * paintComponent outlines the edit panel's edit area only when this is true and edit mode is on.
   */
  private boolean showEditBox = false;
  /**
   * Element index, within the selected feature, of the polygon that a void being drawn belongs to;
   * -1 until one is found.
   */
  private int polygonIndex = -1;
  
  /**
   * Modal dialog and its result flag for collecting required attribute values; the Apply listener
   * sets the flag before hiding the dialog.
   */
  private JDialog nonNullAttrsDlg = null;
  private boolean applyNonNullAttrs = false;
  
  /**
   * Any exception while building the UI is only printed, which can leave the panel partly built.
   */
  public DrawPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the toolbar above the canvas and wires the listeners; the action commands set here
   * are the strings buttonPressed compares.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(new BorderLayout());
    this.setSize(new Dimension(565, 424));

    // Null layout because the canvas holds no child components and is used only for painting.
    panelCenter.setLayout(null);
    panelCenter.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    panelCenter.addMouseListener( ml );
    panelCenter.addMouseMotionListener( ml );
    // Resizes re-render the map through _panelListener, so the device size follows the canvas.
    panelCenter.addComponentListener(new _panelListener());
    
    buttonZoomIn.setToolTipText("Zoom In");
    buttonZoomIn.setIcon( imageZoomIn);
    buttonZoomIn.setActionCommand("zoomin");
    buttonZoomIn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonPressed(e);
        }
      });
    
    buttonZoomOut.setToolTipText("Zoom Out");
    buttonZoomOut.setIcon( imageZoomOut);
    buttonZoomOut.setActionCommand("zoomout");
    buttonZoomOut.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonPressed(e);
        }
      });

    buttonZoomBox.setToolTipText("Zoom Box");
    buttonZoomBox.setIcon( imageZoomBox);
    buttonZoomBox.setActionCommand("zoombox");
    buttonZoomBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonPressed(e);
        }
      });
    
    // The run button has no action command and bypasses buttonPressed, so it does not change the
    // active tool.
    buttonRun.setToolTipText("load map/theme");
    buttonRun.setIcon( imageRun);
    buttonRun.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          renderMap();
        }
      });
    
    tfCX.setToolTipText("Enter the initial map center x");
    tfCX.setText("");
    tfCY.setToolTipText("Enter the initial map center y");
    tfCY.setText("");
    tfSize.setToolTipText("Enter the initial map size");
    tfSize.setText("");

    toolBar.add(new JLabel("CX:"));
    toolBar.add(tfCX);
    toolBar.add(new JLabel("CY:"));
    toolBar.add(tfCY);
    toolBar.add(new JLabel("Size:"));
    toolBar.add(tfSize);
    toolBar.addSeparator();
    toolBar.add(buttonZoomIn);
    toolBar.add(buttonZoomOut);
    toolBar.add(buttonZoomBox);
    toolBar.addSeparator();
    toolBar.add(buttonRun);

    this.add(toolBar, BorderLayout.NORTH);
    this.add(panelCenter, BorderLayout.CENTER);
  }

  /**
   * Builds an R-tree over all features of gset and wraps both in the indexed set that every edit
   * goes through. Returns false without touching indexedSet when gset is null or no theme has been
   * added yet; if index creation fails, indexedSet is cleared.
   */
  public boolean createIndexedSet(GeometrySet gset)
  {
    if( gset == null ||
	mapper==null || mapper.getNumThemes()==0 )
    {
      return false;
    }
    RTreeIndex rindex = new RTreeIndex();

    // set spatial index to use query window to cover all features in gset
    if( !rindex.create(null, gset.getFeatures() ) )
    {
      System.out.println("Unable to create spatial index.");
      indexedSet = null;
      return false;
    }

    indexedSet = new IndexedGeometrySet(gset); 
    indexedSet.setSpatialIndex(rindex);

    return true;
  }

  public void destroyIndexedSet()
  {
    indexedSet = null;
  }
  
  /**
   * Passing null routes canvas clicks to the edit panel's action; any other string is matched
   * against the zoom commands.
   */
  public void setAction(String act)
  {
    action = act;
  }

  /**
   * Leaving edit mode clears the indexed set and all in-progress edit state. Re-entering therefore
   * needs createIndexedSet again and starts with nothing selected or half drawn.
   */
  public void setEditMode(boolean mode)
  {
    editMode = mode;
    if( !mode )
    {
      indexedSet = null;
      selectedFeature = null;
      dragPoint = null;
      rubberPoints = null;
      lastDrag = null;
      rubberDrag = null;
      rbPoint = null;
      newPointsArray = null;
      lastPoint = null;
      lastPointWC = null;
      lastMove = null;
      snapPoint = null;
      snapPointWC = null;
      snapInterPoint = null;
      polygonIndex = -1;
    }
  }
  public GeometryFeature getSelectedFeature() 
  {
    return selectedFeature;
  }

  public boolean getEditMode() {
    return editMode;
  }
  /**
   * Adds a theme to the shared mapper, creating the mapper on first use. The first theme's SRID
   * becomes the master SRID, and later themes do not change it. Returns false for a null theme or
   * when creating the mapper throws.
   */
  public boolean addTheme( Theme theme )
  {
    if( theme == null )
    {
      return false;
    }
    if( mapper == null )
    {
      try
      {
	// The same name serves as the mapper name and as its master data source.
	mapper = new DBMapMaker("mvdemo");
	mapper.setMasterDataSource("mvdemo");
	mapper.setMasterSRID( theme.getSRID() );
	mapper.setAntiAliasing(false);
	mapper.getVisContext().setKeepThemesOrder(true);
      }
      catch(Exception ex)
      {
        mapper = null;
	System.out.println("Unable to create mapper.");
        return false;
      }
    }
    // Elsewhere theme 0 supplies the SRID of new geometries and the styles used by
    // refreshEditArea.
    mapper.addTheme(theme);

    // Predefined geometry themes get the mapper's cache sub-region name, which
    // clearCachedGeometries later uses to look up their cache groups.
    if( theme instanceof PredefinedGeometryTheme )
    {
      ((PredGeomThemeDefinition)theme.getDefinition()).
	      setCacheSubRegionName(mapper.getCacheSubRegionName());
    }
    return true;
  }

  /**
   * Makes the zoom toggles mutually exclusive: all are deselected, the pressed one is reselected
   * and its command is stored as the action. Unknown commands return early; otherwise the edit
   * panel's toggles are cleared, so a zoom tool and an edit tool are not both shown as active.
   */
  void buttonPressed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    if (ZOOMIN.equals(cmd))
    {
      // disable all other tools
      setAllButtons(false);

      // reset the zoom button
      buttonZoomIn.setSelected(true);

      // set the current action
      action = ZOOMIN;
    }
    else if (ZOOMOUT.equals(cmd))
    {
      // disable all other tools
      setAllButtons(false);

      // set the action
      action = ZOOMOUT;

      // reset the zoom button
      buttonZoomOut.setSelected(true);
    }
    else if (ZOOMBOX.equals(cmd))
    {
      // disable all other tools
      setAllButtons(false);

      // set the action
      action = ZOOMBOX;

      // reset the zoom button
      buttonZoomBox.setSelected(true);
    }
    else
    {
      return;
    }

    if( editPanel != null )
    {
      editPanel.clearToggleButtons();
    }
  }

  /**
   * Called with false by buttonPressed before it reselects one button.
   */
  void setAllButtons(boolean v)
  {
    buttonZoomIn.setSelected(v);
    buttonZoomOut.setSelected(v);
    buttonZoomBox.setSelected(v);
  }
  
  /**
   * Re-renders the whole map at the center and size typed in the toolbar. Any parse failure, such
   * as an empty field on first use, falls back to mapper.renderMap() with no arguments. If that
   * also fails, the cached image becomes null and the canvas shows only overlays. Does nothing
   * before the first theme creates the mapper.
   */
  public void renderMap()
  {
    if( mapper == null )
    {
      return;
    }
    // Every theme is marked unprepared before rendering, as is also done before each zoom.
    unprepareThemes();

    // resize the map
    updateViewSize();

    // set the current query
    double cx=Double.NaN, cy=Double.NaN, size=0;
    
    try
    {    
      cx = Double.parseDouble(tfCX.getText());
      cy = Double.parseDouble(tfCY.getText());
      size = Double.parseDouble(tfSize.getText());
      mapImage = mapper.renderMap(cx, cy, size);

    }
    catch(Exception ex)
    {
      try
      {
        mapImage = mapper.renderMap();
      }
      catch(Exception de)
      {
        de.printStackTrace();
        mapImage = null;
      }
    }
    panelCenter.repaint();

    // update center and size
    updateCenterAndSizeFields();
  }
  
  /**
   * Shared formatter with at most four fraction digits, e.g. 123.456789 becomes 123.4568; used to
   * write map values back into the toolbar.
   */
  private static DecimalFormat formatter = new DecimalFormat("###.####");
  private String format(double v)
  {
    return formatter.format(v);
  }

  /**
   * Writes the mapper's center and query height into the toolbar, so the next renderMap repeats
   * the current view. The size shown is the query window height, the same quantity zoomIn and
   * mapZoomBox pass as size.
   */
  private void updateCenterAndSizeFields()
  {
    Point2D p = mapper.getCenter();
    tfCX.setText( format(p.getX()) );
    tfCY.setText( format(p.getY()) );
    tfSize.setText( format( mapper.getQueryWindow().getHeight() ) );
  }
  
  /**
   * Clears each theme's prepared flag through its decorator; called before every render or zoom.
   */
  private void unprepareThemes()
  {
    if( mapper==null )
    {
      return;
    }
    Vector themes = mapper.getThemes();
    for(int i=0; i<themes.size(); i++)
    {
      Theme t = (Theme)themes.get(i);
      t.getDecorator().setPrepared(false);
    }
  }

  /**
   * Sets the mapper's device area to the canvas size minus its border insets; e.g. a 400x300
   * canvas with a 2-pixel bevel on every side gives 396x296.
   */
  private void updateViewSize()
  {
    if( mapper==null )
    {
      return;
    }
    Insets insets = panelCenter.getInsets();
    int currentWidth = panelCenter.getWidth() - insets.left - insets.right;
    int currentHeight = panelCenter.getHeight() - insets.top - insets.bottom;
    
    if( mapper!=null )
    {
      // The device size comes from the canvas minus its insets, so the toolbar height is not
      // included in the height.
      mapper.setDeviceSize(0, 0, currentWidth, currentHeight);
    }
  }

  /**
   * The edit theme is always theme 0; null before any theme is added.
   */
  public Theme getEditTheme() 
  {
    if( mapper == null ||
	mapper.getNumThemes()==0 )
    {
      return null;
    }
    return mapper.getTheme(0);
  }
  /**
   * Returns the current query window, or null when there is no mapper, no window, or any corner is
   * NaN or infinite, so callers get only finite bounds.
   */
  public Rectangle2D getDataMBR()
  {
    if( mapper==null )
    {
      return null;
    }
    Rectangle2D mbr = mapper.getQueryWindow();
    if( mbr == null )
    {
      return null;
    }
    if( Double.isInfinite(mbr.getMinX()) ||
	Double.isNaN( mbr.getMinX() ) ||
	Double.isInfinite(mbr.getMinY()) ||
	Double.isNaN( mbr.getMinY() ) ||
	Double.isInfinite(mbr.getMaxX()) ||
	Double.isNaN( mbr.getMaxX() ) ||
	Double.isInfinite(mbr.getMaxY()) ||
	Double.isNaN( mbr.getMaxY() ) ) 
    {
      return null;
    }
    return mbr;
  }
  /**
   * Re-centers on the clicked pixel and halves the query height, a 2x zoom: with height 800, the
   * new map is 400 high around that point. x and y are canvas coordinates with the insets removed.
   * If inverse fails, the map is left as it is.
   */
  private void zoomIn(int x, int y)
  {
    if (mapImage == null)
    {
      System.out.println("Draw image first");
    }
    unprepareThemes();  
    mapper.setBackgroundImage(null);
    try
    {
      int[] dc = new int[2];
      dc[0] = x; dc[1] = y;

      double[] dataC = new double[2];
      
      if( mapper.inverse(dc,dataC) == false )
      {
	System.err.println("cannot find ground coordinate for: " + x + "," + y );
	return;
      }

      System.out.println("current query height: " + mapper.getQueryWindow().getHeight());
      mapImage = mapper.renderMap(dataC[0], dataC[1], mapper.getQueryWindow().getHeight()/2.0);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    panelCenter.repaint();

    // update center/size fields
    updateCenterAndSizeFields();
  }

  /**
   * Zooms out by a factor of 2 around the clicked pixel through the mapper, then repaints and
   * refreshes the toolbar values.
   */
  private void zoomOut(int x, int y)
  {
    if (mapImage == null)
    {
      System.out.println("Draw image first");
    }
    unprepareThemes();  
    mapper.setBackgroundImage(null);
    try
    {
      mapImage = mapper.zoomOut(2.0, x, y);      
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    panelCenter.repaint();
    // update center/size fields
    updateCenterAndSizeFields();
  }

  /**
   * Renders the dragged box. Its center in pixels becomes the new center, and the new size is the
   * current query height scaled by box height over device height. E.g. height 1000, device height
   * 400 and a box 100 pixels tall give size 250; the box width is not used. Nothing happens if the
   * center cannot be converted.
   */
  private void mapZoomBox(int x1, int y1, int x2, int y2)
  {
    if( mapper == null )
    {
      return;
    }
    unprepareThemes();
    
    int[] dc = new int[2];
    // Integer midpoint of the box, e.g. corners 10 and 111 give 60.
    dc[0] = (x1+x2)/2;
    dc[1] = (y1+y2)/2;
     
    double[] dataC = new double[2];
      
    if( mapper.inverse(dc,dataC) == false )
    {
      return;
    }

    try
    {
      mapImage = mapper.renderMap(dataC[0], dataC[1], mapper.getQueryWindow().getHeight() * ((double)(y2-y1)/mapper.getDeviceHeight()));
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    panelCenter.repaint();

    // update center and size fields
    updateCenterAndSizeFields();
  }

  /**
   * Selects the feature near a click, or clears the selection. Any exception leaves nothing
   * selected, and the edit panel is told of the result even when it is null.
   */
  private void identify( int x, int y )
  {
    // Cleared first, so every early return also leaves nothing selected.
    selectedFeature = null;
    if (mapper==null) 
    {
      return;
    }
    if( indexedSet == null ) 
    {
      return;
    }

    int[] dc = new int[2];
    dc[0] = x; dc[1] = y;
     
    double[] dataC = new double[2];

    int[] dcUL = new int[2];
    dcUL[0] = x-3; dcUL[1] = y-3;
     
    double[] dataUL = new double[2];
      
    try
    {
      mapper.inverse(dc,dataC);
      mapper.inverse(dcUL,dataUL);
      // The tolerance is the data-space size of a 3-pixel offset toward the upper left: the larger
      // of the x and y distances. E.g. at 0.5 units per pixel both are 1.5, so features within 1.5
      // units are candidates.
      double tolerance = Math.max( dataC[0]-dataUL[0], dataUL[1]-dataC[1] );
      selectedFeature = 
        indexedSet.identify( new Point2D.Double(dataC[0], dataC[1]),
			     tolerance );
    }
    catch(Exception e) 
    {
      selectedFeature = null;
    }
    if( editPanel != null )
    {
      editPanel.selectedFeature(selectedFeature);
    }
    panelCenter.repaint();
  }
  /**
   * Marks every vertex of the selected geometry with a yellow 4-pixel box centered on it. Each
   * world point goes through the mapper's affine transform and is then shifted by the canvas
   * insets, because the image is drawn at the inset origin.
   */
  private void drawSelectedFeature(Graphics g)
  {
    if( selectedFeature == null ||
	mapper==null )
    {
      return;
    }
    Insets insets = panelCenter.getInsets();
    Point2D[] pts = JGeometryUtil.getJavaPoints(selectedFeature.getGeometry());
    
    if( pts != null )
    {
      g.setColor( Color.yellow );
      
      for(int i=0; i<pts.length; i++)
      {
	double x = pts[i].getX();
	double y = pts[i].getY();
	
	Point2D xy = new Point2D.Double();
	mapper.getVisContext().getAffineXF().transform(new Point2D.Double(x,y), xy);
	int xmin = (int)(xy.getX() + round) - 2 + insets.left;
	int ymin = (int)(xy.getY() + round) - 2 + insets.top;
	g.drawRect(xmin, ymin, 4, 4);
      }
    }
  }

  public void setShowEditArea( boolean show )
  {
    showEditBox = show;
  }
  
  /**
   * Outlines the edit panel's edit area in blue. The corner with min x and max y is transformed
   * first and the opposite corner second, and their difference gives the pixel width and height.
   */
  private void drawEditArea(Graphics g)
  {
    if( editMode == false || showEditBox == false || editPanel==null )
    {
      return;
    }
    Rectangle2D box = editPanel.getEditArea();

    if( box != null )
    {
      Insets insets = panelCenter.getInsets();
	
      Point2D xy1 = new Point2D.Double();
      mapper.getVisContext().getAffineXF().
        transform(new Point2D.Double( box.getX(), 
				      box.getY()+box.getHeight()), xy1);
      Point2D xy2 = new Point2D.Double();
      mapper.getVisContext().getAffineXF().
        transform(new Point2D.Double(box.getX()+box.getWidth(), box.getY()), xy2);
      
      int x1 = (int)(xy1.getX() + round) + insets.left;
      int y1 = (int)(xy1.getY() + round) + insets.top;
      int dx = (int)(xy2.getX()-xy1.getX() + round);
      int dy = (int)(xy2.getY()-xy1.getY() + round);

      g.setColor(Color.blue);
      g.drawRect(x1, y1, dx, dy);
    }
  }

  public void setEditPanel(EditGeometryPanel panel)
  {
    editPanel = panel;
  }

  /**
   * Hover feedback for vertex actions on the selected feature. The previous snap box is erased by
   * XOR, and the cursor is converted to data coordinates with a tolerance equal to the data length
   * of a 3-pixel diagonal. E.g. 0.5 units per pixel gives 1.5 in x and y and a tolerance of about
   * 2.12. movevertex looks for a vertex with its fixed neighbors; the other actions look for a
   * segment point.
   */
  private void processMouseMovedForVertex(MouseEvent e, String action)
  {
    if( e == null || 
	action == null )
    {
      return;
    }
    // Draws on the component's live Graphics outside paintComponent; every exit path disposes it.
    Graphics g = ((JPanel)e.getComponent()).getGraphics();
    // XOR against the map background, so drawing the same box again erases it.
    g.setXORMode( mapper.getBackgroundColor() );

    // clear last point
    if( snapPoint != null )  
    {
      g.setColor( Color.green );
      g.drawRect( snapPoint.x-2, snapPoint.y-2, 4, 4);
    }

    // locate the move point
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX() - is.left;
    int y = e.getY() - is.top;
    
    double[] data = new double[2];
    mapper.inverse( new int[] { x, y }, data );

    double[] UL = new double[2];
    mapper.inverse( new int[] { x-3, y-3 }, UL );

    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];

    double tolerance = Math.sqrt(dx*dx + dy*dy);
    
    // find point for interest

    Point2D interPoint = null;

    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    // The feature key is the string form of its key-column attribute value; every indexed-set edit
    // call identifies the feature by it.
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
    
    if( action.equalsIgnoreCase("movevertex") )
    {
      // Cleared without redrawing, because the old box was already erased above.
      snapPoint = null;
      rbPoint = indexedSet.getRubberPoint( key, 
					   new Point2D.Double(data[0],data[1]),
					   tolerance );
      if( rbPoint==null  )
      {
        dragPoint = null;
	rubberPoints = null;
	g.dispose();
	return;
      }
      interPoint = rbPoint.getDragPoint().getPoint();
    }
    else
    {
      snapInterPoint = indexedSet.getSegmentPoint( key,
						   new Point2D.Double(data[0],data[1]),
						   tolerance, 
						   false,false, false, false );
      // Location code 2 is the only one accepted for addvertex and the only one rejected for the
      // other actions. Any mismatch clears the snap, so the following click does nothing.
      if( snapInterPoint==null ||
	  (snapInterPoint.getPointLocation() != 2 && 
	   action.equalsIgnoreCase("addvertex") )||
	  (snapInterPoint.getPointLocation() == 2 && 
	   !action.equalsIgnoreCase("addvertex") ) )
      {
        snapInterPoint = null;
        snapPoint = null;
	g.dispose();
	return;
      }
      interPoint = snapInterPoint.getPoint();
    }
     
    if( interPoint != null )
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(interPoint, xy);
      int xmin = (int)(xy.getX() + round) - 2 + is.left;
      int ymin = (int)(xy.getY() + round) - 2 + is.top;
      g.setColor( Color.green );
      g.drawRect(xmin, ymin, 4, 4);
        
      // Stored with the insets added, in the same space as the drawing, so the next call can erase
      // exactly this box.
      snapPoint = new Point( (int)(xy.getX() + round) + is.left,
			     (int)(xy.getY() + round) + is.top );
    }
    g.dispose();
  }
  /**
   * Rubber-band feedback while drawing a line or polygon. The old segment from the last clicked
   * point to the old cursor and the old yellow snap box are erased by XOR, and the segment to the
   * new cursor is drawn. Then every feature in the set, not only the selected one, is searched for
   * a snap point within the 3-pixel-diagonal tolerance. lastMove keeps raw event coordinates,
   * which already include the insets.
   */
  private void processMouseMovedForArrayOfPoints(MouseEvent e)
  {
    if( e==null )
    {
      return;
    }

    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX() - is.left;
    int y = e.getY() - is.top;

    // get graphics
    Graphics g = e.getComponent().getGraphics();

    g.setXORMode( mapper.getBackgroundColor() );

    // clear the last line

    g.setColor( Color.blue );
    if( lastMove!=null && lastPoint!=null )
    {
      g.drawLine( lastPoint.x, lastPoint.y, lastMove.x, lastMove.y );
    }

    if( snapPoint != null )  // clear last point
    {
      g.setColor( Color.yellow );
      g.drawRect( snapPoint.x-2, snapPoint.y-2, 4, 4);
    }

    // draw the line again
    g.setColor(Color.blue);

    lastMove = new Point(e.getX(), e.getY());

    if( lastPoint != null )
    {
      g.drawLine( lastPoint.x, lastPoint.y, lastMove.x, lastMove.y );
    }

    // locate the last point

    double[] data = new double[2];
    mapper.inverse( new int[] { x, y }, data );

    double[] UL = new double[2];
    mapper.inverse( new int[] { x-3, y-3 }, UL );

    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];

    double tol = Math.sqrt(dx*dx + dy*dy);
    
    snapPointWC = null;
    JGeometrySegmentPoint segPt = indexedSet.getSegmentPoint( new Point2D.Double(data[0], data[1]),
							      tol, 
							      true,
							      false, 
							      false,
							      false );
    if( segPt != null )
    {
      // we are snapping to the vertex or line or polygon
      snapPointWC = segPt.getPoint();
    }

    if( snapPointWC == null )
    {
      // we are not snapping to anything!
      snapPoint = null;
    }
    else
    {
      // draw a snap box for snap point
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(snapPointWC, xy);
      int xmin = (int)(xy.getX() + round) - 2 + is.left;
      int ymin = (int)(xy.getY() + round) - 2 + is.top;
      g.setColor( Color.yellow );
      g.drawRect(xmin, ymin, 4, 4);
      
      snapPoint = new Point( (int)(xy.getX() + round) + is.left,
			     (int)(xy.getY() + round) + is.top );
    }
    g.dispose();
  }

  /**
   * Like processMouseMovedForVertex, but for movepoint: only a segment point whose segment is of
   * point type is accepted, so lines and polygons of the feature are not snapped to.
   */
  private void processMouseMovedForMovePoint(MouseEvent e, String action)
  {
    if( e==null || 
	action==null || 
	selectedFeature == null ||
	action.equalsIgnoreCase("movepoint")==false )
    {
      return;
    }
    Graphics g = ((JPanel)e.getComponent()).getGraphics();
    g.setXORMode( mapper.getBackgroundColor() );

    // clear last point
    if( snapPoint != null )  
    {
      g.setColor( Color.green );
      g.drawRect( snapPoint.x-2, snapPoint.y-2, 4, 4);
    }

    // locate the move point
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX() - is.left;
    int y = e.getY() - is.top;
    
    double[] data = new double[2];
    mapper.inverse( new int[] { x, y }, data );

    double[] UL = new double[2];
    mapper.inverse( new int[] { x-3, y-3 }, UL );

    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];

    double tolerance = Math.sqrt(dx*dx + dy*dy);
    
    // find point for interest

    Point2D interPoint = null;

    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
    
    snapInterPoint = indexedSet.getSegmentPoint( key,
						 new Point2D.Double(data[0], data[1]), 
						 tolerance,
						 true,
						 false, false, false );
    if( snapInterPoint == null ||
	snapInterPoint.getSegment().getSegmentType() != JGeometrySegment.POINT_TYPE )
    {
      snapInterPoint = null;
      snapPoint = null;
      g.dispose();
      return;
    }
    interPoint = snapInterPoint.getPoint();
     
    if( interPoint != null )
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(interPoint, xy);
      int xmin = (int)(xy.getX() + round) - 2 + is.left;
      int ymin = (int)(xy.getY() + round) - 2 + is.top;
      g.setColor( Color.green );
      g.drawRect(xmin, ymin, 4, 4);
        
      snapPoint = new Point( (int)(xy.getX() + round) + is.left,
			     (int)(xy.getY() + round) + is.top );
      
    }
    g.dispose();
  }
  
  /**
   * Updates the preview of a dragged vertex. On the first event, the vertex and its fixed
   * neighbors are converted to screen positions. Each event then erases by XOR the previous lines
   * to every neighbor and the previous red marker, draws them again at the cursor, and records the
   * cursor as dragPoint. Event coordinates include the insets, so those are subtracted only for
   * inverse.
   */
  private void processMouseDraggedForMoveVertex(MouseEvent e)
  {
    if( e == null || 
	editMode == false )
    {
      return;
    }
    Graphics g = e.getComponent().getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX();
    int y = e.getY();
    
    g.setXORMode( mapper.getBackgroundColor() );
    
    // draw for start point
    
    if( lastDrag == null )
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(rbPoint.getDragPoint().getPoint(), xy);
      lastDrag = new Point( (int)(xy.getX() + round)+is.left, (int)(xy.getY() + round)+is.top);
    }
    if( rubberDrag == null && rbPoint.getFixedPoints() != null )
    {
      rubberDrag = new Point[rbPoint.getFixedPoints().length];
      for(int k=0; k<rbPoint.getFixedPoints().length; k++)
      {
        Point2D xy = new Point2D.Double();
	mapper.getVisContext().getAffineXF().
	  transform(rbPoint.getFixedPoints()[k], xy);
	rubberDrag[k] = new Point( (int)(xy.getX() + round)+is.left, 
				   (int)(xy.getY() + round)+is.top);
      }
    }
     
    // clear the last drag
    if( rbPoint.getFixedPoints() != null && rubberDrag != null )
    {
      g.setColor(Color.blue);
      for(int k=0; k<rbPoint.getFixedPoints().length; k++)
      {
        g.drawLine(lastDrag.x, lastDrag.y, 
		   rubberDrag[k].x, rubberDrag[k].y);
      }
    }
    int xmin = lastDrag.x-2;
    int ymin = lastDrag.y-2;
    g.setColor(Color.red);
    g.drawRect(xmin, ymin, 4, 4);
      
    // start new rubber drag and drag point

    if( rbPoint.getFixedPoints() != null && rubberDrag != null )
    {
      g.setColor(Color.blue);
      for(int k=0; k<rbPoint.getFixedPoints().length; k++)
      {
        g.drawLine(x, y, rubberDrag[k].x, rubberDrag[k].y);
      }
    }
    xmin = x-2;
    ymin = y-2;
    g.setColor(Color.red);
    g.drawRect(xmin, ymin, 4, 4);
      
    // Updated in place, so the next event erases the shapes drawn at this cursor position.
    lastDrag.x = x;
    lastDrag.y = y;
      
    int[] dc = new int[2];
    dc[0] = x-is.left;
    dc[1] = y-is.top;
     
    double[] dataC = new double[2];
    mapper.inverse(dc, dataC);
    dragPoint = new Point2D.Double(dataC[0], dataC[1]);
    
    g.dispose();
  }

  /**
   * Same drag preview for a point element: only the red marker moves, starting from the snapped
   * point. Nothing happens unless the last move snapped a point.
   */
  private void processMouseDraggedForMovePoint(MouseEvent e)
  {
    if( e == null || 
	editMode == false ||
	snapInterPoint == null )
    {
      return;
    }
    Graphics g = e.getComponent().getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX();
    int y = e.getY();

    g.setXORMode( mapper.getBackgroundColor() );

    // draw for start point

    if( lastDrag == null )
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(snapInterPoint.getPoint(), xy);
      lastDrag = new Point( (int)(xy.getX() + round)+is.left, 
			    (int)(xy.getY() + round)+is.top);
    }

    int xmin = lastDrag.x-2;
    int ymin = lastDrag.y-2;
    g.setColor(Color.red);
    g.drawRect(xmin, ymin, 4, 4);
     
    // start new rubber drag and drag point

    xmin = x-2;
    ymin = y-2;
    g.setColor(Color.red);
    g.drawRect(xmin, ymin, 4, 4);
      
    lastDrag.x = x;
    lastDrag.y = y;
      
    int[] dc = new int[2];
    dc[0] = x-is.left;
    dc[1] = y-is.top;
     
    double[] dataC = new double[2];
    mapper.inverse(dc, dataC);
    dragPoint = new Point2D.Double(dataC[0], dataC[1]);
    
    g.dispose();
  }
  /**
   * Erases the rubber line when the cursor leaves the canvas and clears lastMove, so the next move
   * does not XOR a line that is no longer shown.
   */
  private void processMouseExited(MouseEvent e) 
  {
    if( e==null || 
	editMode == false )
    {
      return;
    }
    Graphics g = e.getComponent().getGraphics();
    g.setXORMode( mapper.getBackgroundColor() );
    g.setColor(Color.blue);

    if( lastMove!=null && lastPoint!=null )
    {
      g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
    }
    lastMove = null;
    g.dispose();
  }

  /**
   * Commits a vertex drag by moving the vertex to dragPoint in the indexed set. oldMbr is a
   * zero-size box at the old position; refreshEditArea joins it with the feature's new bounds,
   * which still contain the neighbors, so the area under the old segments is also cleared and
   * redrawn. The drag state is then cleared, so the next drag begins fresh.
   */
  private void processMouseReleasedForMoveVertex(MouseEvent e)
  {
    // requires drag and selected feature
    if( e == null || 
	editMode == false ||
	lastDrag == null || 
	selectedFeature==null )
    {
      return;
    }

    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();

    Point2D pt = rbPoint.getDragPoint().getPoint();
    double[] oldMbr = new double[4];
    oldMbr[0] = pt.getX();
    oldMbr[1] = pt.getY();
    oldMbr[2] = pt.getX();
    oldMbr[3] = pt.getY();
    
    indexedSet.moveVertex(key, rbPoint.getDragPoint(), dragPoint);

    if( editPanel != null )
    {
      editPanel.updateUndoButtonStatus();
    }

    // repaint

    refreshEditArea(selectedFeature, oldMbr);
    editPanel.selectedFeature(selectedFeature);
    panelCenter.repaint();
    
    // reset them to null;

    dragPoint = null;
    rubberPoints = null;
    lastDrag = null;
    rubberDrag = null;
    rbPoint = null;
  }

  /**
   * Commits a point move the same way, with oldMbr a zero-size box at the point's old position.
   */
  private void processMouseReleasedForMovePoint(MouseEvent e)
  {
    // requires drag
    if( e == null || 
	editMode == false ||
	lastDrag == null )
    {
      return;
    }

    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
    
    Point2D pt = snapInterPoint.getPoint();
    double[] oldMbr = new double[4];
    oldMbr[0] = pt.getX();
    oldMbr[1] = pt.getY();
    oldMbr[2] = pt.getX();
    oldMbr[3] = pt.getY();
    
    indexedSet.movePoint(key, snapInterPoint, dragPoint);

    if( editPanel != null )
    {
      editPanel.updateUndoButtonStatus();
    }

    // repaint

    refreshEditArea(selectedFeature, oldMbr);
    editPanel.selectedFeature(selectedFeature);
    panelCenter.repaint();
    
    // reset them to null;

    dragPoint = null;
    lastDrag = null;
    snapInterPoint = null;
  }

  /**
   * Adds a point element on any click except a right click. With nothing selected, the required
   * attributes are asked for, and a new feature holding just this point is added and selected; on
   * Cancel or failure nothing is added. With a feature selected, the point is added to it by key.
   * With no old bounds, refreshEditArea takes its point fast path, or only repaints when gfeat is
   * null.
   */
  private void processMouseClickedForAddPoint(MouseEvent e)
  {
    if( e == null )
    {
      return;
    }
    int button = e.getButton();
    if( button == MouseEvent.BUTTON3 )
    {
      // right button will be ignored
      return;
    }

    // get data coordinates
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int[] dc = new int[2];
    dc[0] = e.getX()-is.left;
    dc[1] = e.getY()-is.top;
     
    double[] dataC = new double[2];
    mapper.inverse(dc, dataC);

    // create point geometry with current layer srid
    int geomDim = indexedSet.getGeometrySet().getGeometryDimensions();
    // A dimension of -1 falls back to 2; for a 3-dimensional set the z slot stays 0.
    if( geomDim == -1 )
    {
      // no z info by default
      geomDim = 2;
    }
    
    double[] oords = new double[geomDim];
    oords[0] = dataC[0];
    oords[1] = dataC[1];

    // The SRID comes from theme 0, the edit theme.
    JGeometry geom = 
      JGeometry.createPoint( oords, geomDim, mapper.getTheme(0).getSRID() );

    GeometryFeature gfeat = null;

    // no selected feature means it's a new feature
    if( selectedFeature == null )
    {
      // first, need to find a non null attribute for the layer

      Field[] fields = getNonNullAttrsForNewFeature();

      if( fields != null && 
	  fields.length!=0 )
      {
        gfeat = new GeometryFeature();
        gfeat.setGeometry( geom );
        gfeat.setAttributes(fields);   
      
        // insert the new feature to the set
        indexedSet.addFeature(gfeat);
      
        selectedFeature = gfeat;
      }
      else
      {
	System.out.println("Unable to set non null attributes. Feature is discarded.");
      }
    }
    else
    {
      gfeat = selectedFeature;

      // add a point to the end of the current list or right after the
      // selected vertex in the point group

      String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
      String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
      indexedSet.addPoint(key, geom);
    }

    // update undo stack

    if( editPanel != null )
    {
      editPanel.updateUndoButtonStatus();
    }
    
    // any time the selectedFeature is chaged, editPanel will be notified

    // update rendering

    refreshEditArea(gfeat, null);
    editPanel.selectedFeature(gfeat);
    panelCenter.repaint();
  }

  /**
   * Builds a line, polygon or void from left clicks and finishes it with a right click. Each left
   * click records one point, snapped if a snap box is showing. The right click closes polygon
   * rings, checks the point count, builds the geometry, and either adds it as a new feature or
   * appends it to the selected one.
   */
  private void processMouseClickedForArrayOfPoints(MouseEvent e, String geomAction)
  {
    if( e == null || 
	geomAction == null )
    {
      return;
    }
    if( geomAction.equalsIgnoreCase("addpolygon") == false && 
	geomAction.equalsIgnoreCase("addvoidpolygon") == false && 
	geomAction.equalsIgnoreCase("addline") == false )
    {
      return;
    }
    Insets is = ((JPanel)e.getComponent()).getInsets();
    Graphics g = e.getComponent().getGraphics();

    int button = e.getButton();
    if( button == MouseEvent.BUTTON3 )
    {
      // clear the point drawn sofar, next click will start the new one
      g.setXORMode( mapper.getBackgroundColor() );
      
      // clear current line
      g.setColor( Color.blue );
      if( lastMove!=null && lastPoint!=null )
      {
	g.drawLine( lastPoint.x, lastPoint.y, lastMove.x, lastMove.y );
      }

      // clear snap point
      if( snapPoint != null )  // clear last point
      {
	g.setColor( Color.yellow );
	g.drawRect( snapPoint.x-2, snapPoint.y-2, 4, 4);
      }
      // A ring needs its first point repeated at the end; it is appended only if the last click
      // did not already land on it. E.g. clicks at (0,0), (10,0) and (10,10) become four points.
      if( ( geomAction.equalsIgnoreCase("addpolygon") ||
	    geomAction.equalsIgnoreCase("addvoidpolygon") ) &&
	  newPointsArray != null && newPointsArray.size() > 1 )
      {
	// for polygon, close the ring
	Point2D firstpt = (Point2D)(newPointsArray.get(0));
	Point2D lastpt = (Point2D)(newPointsArray.get(newPointsArray.size()-1));
	if( firstpt.getX() != lastpt.getX() ||
	    firstpt.getY() != lastpt.getY() )
	{
	  newPointsArray.add( new Point2D.Double(firstpt.getX(), firstpt.getY()) );
	}
      }
      
      // check validity
      if( newPointsArray == null ||
	  ( geomAction.equalsIgnoreCase("addpolygon") || 
	    geomAction.equalsIgnoreCase("addvoidpolygon") ) && 
	  newPointsArray.size()<4 ||
	  geomAction.equalsIgnoreCase("addline") && 
	  newPointsArray.size()<2 )
      {
	// Reached when no points were recorded, a ring has fewer than 4 points counting the closing
	// one, or a line has fewer than 2. && binds tighter than || in the test, so each count applies
	// only to its own action.
	JOptionPane.showMessageDialog(this, "Not enough points (polygon: 4 or more; line: 2 or more", "Warning", 
                                      JOptionPane.WARNING_MESSAGE);
      }
      else
      {
	int geomDim = indexedSet.getGeometrySet().getGeometryDimensions();
	if( geomDim == -1 )
	{
	  // no z info by default
	  geomDim = 2;
	}
	
	// Coordinates are interleaved per point, with x at i*geomDim and y next; with 3 dimensions
	// every z stays 0. Four 2D points give an array of 8.
	double[] oords = new double[newPointsArray.size()*geomDim];
	JGeometry geom = null;
	for(int i=0; i<newPointsArray.size(); i++)
	{
	  Point2D pt = (Point2D)(newPointsArray.get(i));
	  oords[i*geomDim] = pt.getX();
	  oords[i*geomDim+1] = pt.getY();
	}
	
	if( geomAction.equalsIgnoreCase("addpolygon") ||
	    geomAction.equalsIgnoreCase("addvoidpolygon") )
	{
	  // Clockwise input is reversed before the polygon is built.
	  if( GeometryUtil.isClockwise(oords) )
	  {
	    geom = JGeometry.
	      createLinearPolygon( GeometryUtil.reverseCoordinates(oords, geomDim), 
				   geomDim, mapper.getTheme(0).getSRID() );
	  }
	  else
	  {
	    geom = JGeometry.createLinearPolygon( oords, geomDim, mapper.getTheme(0).getSRID() );
	  }
	}
	else
	{
	  geom = JGeometry.createLinearLineString( oords, geomDim, mapper.getTheme(0).getSRID() );
	}
	GeometryFeature gfeat = null;
	double[] oldmbr = null;
	
	if( selectedFeature == null )
	{

 	  // add geometry to the layer as new feature
	  
	  // first, need to find a non null attribute for the layer

	  Field[] fields = getNonNullAttrsForNewFeature();
	  
	  if( fields != null && 
	      fields.length!=0 )
	  {
	    gfeat = new GeometryFeature();
	    gfeat.setGeometry( geom );
	    gfeat.setAttributes(fields);   
	  
	    // insert the new feature to the set
	    indexedSet.addFeature(gfeat);
	  
	    selectedFeature = gfeat;
	  }
	  else
	  {
	    System.out.println("Unable to set non null attributes. Feature is discarded.");
	  }
	}
	else
	{
	  gfeat = selectedFeature;
	  // Bounds before the append, so the refresh covers both the old and the new extent.
	  oldmbr = selectedFeature.getGeometry().getMBR();
	
	  // append the polygon or line to the current feature

	  String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
	  String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
	  if( geomAction.equalsIgnoreCase("addvoidpolygon") )
	  {
	    // The void goes into the polygon element found at the first click.
	    indexedSet.addVoidPolygon(key, polygonIndex, geom);
	  }
	  else if( geomAction.equalsIgnoreCase("addpolygon") )
	  {
	    indexedSet.addPolygon( key, geom );
	  }
	  else
	  {
	    indexedSet.addLine( key, geom );
	  }
	}
	
	// update undo stack

	if( editPanel != null )
	{
	  editPanel.updateUndoButtonStatus();
	}
	editPanel.selectedFeature(gfeat);

	// repaint

	refreshEditArea(gfeat, oldmbr);
	panelCenter.repaint();
      }
      // Cleared whether or not a geometry was built, so the next left click starts a new sequence.
      newPointsArray = null;
      lastMove = null;
      lastPoint = null;
      lastPointWC = null;
    }
    else
    {
      // remember integers, not double in image coordinates
      int distBetweenPoints = 2;

      // record the last point or snap point
      int xmin = e.getX()-distBetweenPoints;
      int ymin = e.getY()-distBetweenPoints;

      // A snap box from the last move takes priority, so the marker and the recorded point sit on
      // the existing geometry.
      if( snapPoint != null )
      {
	// snap to a point
	xmin = snapPoint.x - distBetweenPoints;
	ymin = snapPoint.y - distBetweenPoints;
      }
      
      g.setColor(Color.blue);

      if( newPointsArray == null ||
	  newPointsArray.size()==0 )
      {
	// A void can start only with a first click inside a polygon element of the selected feature;
	// that element's index is kept for the final addVoidPolygon.
	if( geomAction.equalsIgnoreCase("addvoidpolygon") )
	{
	  // for void, we must clicked inside a polygon first
	  polygonIndex = -1;
	  if( selectedFeature == null )
	  {
	    // no parent polygon found, return
	    g.dispose();
	    return;
	  }
	  
	  int[] dc = new int[2];
	  dc[0] = e.getX()-is.left;
	  dc[1] = e.getY()-is.top;
	  
	  double[] dataC = new double[2];
	  mapper.inverse(dc, dataC);
	  
	  polygonIndex = 
	    JGeometryUtil.identifyPolygonElement(selectedFeature.getGeometry(), 
						 new Point2D.Double(dataC[0], dataC[1]));
	  
	  if( polygonIndex == -1 )
	  {
	    // no parent polygon found, return
	    System.out.println("Unable to find polygon for selected feature.");
	    g.dispose();
	    return;
	  }
	}
	// start new line/polygon
        newPointsArray = new ArrayList();
      }
      else if( lastPoint!=null )
      {
	// draw new rubber segment
	g.drawLine( lastPoint.x, lastPoint.y, e.getX(), e.getY() );
      }
      
      // draw a point
      g.setColor( Color.green );
      // Markers and segments in this branch are drawn without XOR, so they stay on screen until
      // the next repaint.
      g.drawRect( xmin, ymin, 4, 4 );

      if( snapPoint==null )
      {
	lastPoint = new Point(e.getX(), e.getY());
	int[] dc = new int[2];
	dc[0] = e.getX()-is.left;
	dc[1] = e.getY()-is.top;
	
	double[] dataC = new double[2];
	mapper.inverse(dc, dataC);
	lastPointWC = new Point2D.Double(dataC[0], dataC[1]);
      }
      else
      {
	lastPoint = new Point(snapPoint.x, snapPoint.y); 
	lastPointWC = new Point2D.Double( snapPointWC.getX(), snapPointWC.getY() );
      }
      newPointsArray.add(lastPointWC);
      // lastMove is cleared so the next move does not XOR over the permanent segment just drawn;
      // this click uses up the snap.
      lastMove = null;
      snapPoint = null;  // clear snap point
      snapPointWC = null;
    }
    g.dispose();
  }

  /**
   * Adds or removes the vertex snapped on the last mouse move; without such a snap the click does
   * nothing. Removal refreshes a zero-size box at the removed vertex together with the feature's
   * new bounds. Both paths clear the snap, so a second click needs a new move first.
   */
  private void processMouseClickedForAddOrRemoveVertex(MouseEvent e, String geomAction)
  {
    // requires selected feature and snap point
    if( e == null || 
	geomAction == null ||
	editMode == false ||
	snapPoint==null || 
	selectedFeature==null || 
	snapInterPoint==null )
    {
      return;
    }

    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
    
    if( geomAction.equalsIgnoreCase("addvertex") )
    {
      // add a vertex to a line ( point is auto added by create line ) or polygon
      
      indexedSet.addVertex(key, snapInterPoint);
      editPanel.selectedFeature(selectedFeature);     
    }
    else if( geomAction.equalsIgnoreCase("removevertex") )
    {
      // remove a vertex from the line or polygon
      Point2D pt = snapInterPoint.getPoint();
      double[] oldMbr = new double[4];
      oldMbr[0] = pt.getX();
      oldMbr[1] = pt.getY();
      oldMbr[2] = pt.getX();
      oldMbr[3] = pt.getY();
      
      indexedSet.removeVertex(key, snapInterPoint);
      
      // repaint
      refreshEditArea(selectedFeature, oldMbr);
      editPanel.selectedFeature(selectedFeature);
    }
    snapInterPoint = null;
    snapPoint = null;
   
    if( editPanel != null )
    {
      editPanel.updateUndoButtonStatus();
    }

    panelCenter.repaint();
  }

  /**
   * Removes the element of the selected feature under the click. Points and lines are matched
   * within the 3-pixel-diagonal tolerance and polygons by containing the click; for voids a
   * polygon index and void index are returned. If nothing is found, a message is printed and
   * nothing changes.
   */
  private void processMouseClickedForRemoveElement( MouseEvent e, String geomAction)
  {
    // requires selected feature
    if( e == null ||
	geomAction == null ||
	editMode == false ||
	selectedFeature==null )
    {
      return;
    }
    String keyColumn = indexedSet.getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();

    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX() - is.left;
    int y = e.getY() - is.top;
    
    double[] data = new double[2];
    mapper.inverse( new int[] { x, y }, data );

    double[] UL = new double[2];
    mapper.inverse( new int[] { x-3, y-3 }, UL );

    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];

    double tol = Math.sqrt(dx*dx + dy*dy);

    Point2D point = new Point2D.Double(data[0], data[1]);
    int elemIndex = -1;
    int[] polyvoid = null;

    if( geomAction.equalsIgnoreCase("removepoint") )
    {
      elemIndex = JGeometryUtil.identifyPointElement(selectedFeature.getGeometry(), point, tol);
    }
    else if( geomAction.equalsIgnoreCase("removeline") )
    {
      elemIndex = JGeometryUtil.identifyLineElement(selectedFeature.getGeometry(), point, tol);
    }
    else if( geomAction.equalsIgnoreCase("removepolygon") )
    {
      elemIndex = JGeometryUtil.identifyPolygonElement(selectedFeature.getGeometry(), point);
    }
    else if( geomAction.equalsIgnoreCase("removevoidpolygon") )
    {
      polyvoid = JGeometryUtil.identifyPolygonElementAndVoidIndex(selectedFeature.getGeometry(), point);
    }
    else
    {
      return;
    }

    // Bounds taken before removal, so the refresh clears the area the removed element covered.
    double[] oldmbr = selectedFeature.getGeometry().getMBR();

    if( geomAction.equalsIgnoreCase("removevoidpolygon") == false )
    {
      if( elemIndex < 0 )
      {
	System.out.println("Geometry element not found.");
	return;
      }
      
      if( geomAction.equalsIgnoreCase("removepoint") )
      {
	indexedSet.removePoint(key, elemIndex);
      }
      else if( geomAction.equalsIgnoreCase("removeline") )
      {
	indexedSet.removeLine(key, elemIndex);
      }
      else if( geomAction.equalsIgnoreCase("removepolygon") )
      {
	indexedSet.removePolygon(key, elemIndex);
      }
    }
    else
    {
      if( polyvoid == null ||
	  polyvoid.length < 2 )
      {
	System.out.println("Polygon element and void not found.");
	return;
      }
      indexedSet.removeVoidPolygon(key, polyvoid[0], polyvoid[1]);
    }

    if( editPanel != null )
    {
      editPanel.updateUndoButtonStatus();
    }

    // repaint
    refreshEditArea(selectedFeature, oldmbr);
    editPanel.selectedFeature(selectedFeature);
    panelCenter.repaint();
  }

  /**
   * Redraws edited features into the cached map image instead of re-rendering the map. It only
   * repaints when there is no feature and no old bounds, outside edit mode, or without a mapper. A
   * point feature with no old bounds is rendered alone on top of the image. Otherwise the union of
   * the feature's bounds and oldMbr is filled with the background color, and every feature the
   * index returns for it is rendered again with the first style of theme 0.
   */
  public void refreshEditArea( GeometryFeature gfeat, 
			       double[] oldMbr )
  {
    if( (gfeat==null && oldMbr == null ) ||
	editMode == false || 
	mapper==null )
    {
      repaint();
      return;
    }

    VisContext vc = mapper.getVisContext();

    Graphics2D g2 = (Graphics2D)mapImage.getGraphics();

    // The image's antialiasing hint is set from the VisContext for this drawing and restored
    // afterwards.
    Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    boolean aa = vc.getAntialiasing();
    if( aa )
    {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
			  RenderingHints.VALUE_ANTIALIAS_ON);
    }
    else
    {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
			  RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    VectorRenderer vrender = new VectorRenderer();
    vrender.prepare(vc);

    String[] styles = mapper.getTheme(0).getRenderingStyles();

    if( gfeat != null  && 
	gfeat.getGeometry().getType()==1 &&
	oldMbr == null  )
    {
      // renderer styled feature
      StyledFeature sf = new StyledFeature();
      sf.setGeometry(JSDOGeometry.recast(gfeat.getGeometry()));
      sf.setDataSource( vc.getMasterDataSourceName() );
      VectorRenderer.renderStyledFeature(g2, sf, vc);
    }
    else
    {
      // find out the mbr in screen of the feature and repaint all the 
      // features cover by the mbr into image
    
      double[] mbr = null;
      if( gfeat != null && gfeat.getGeometry() != null )
      {
	mbr = gfeat.getGeometry().getMBR();
      }
      else
      {
	mbr = oldMbr;
      }

      if( mbr == null )
      {
	return;
      }
      // Bounds hold all minimums, then all maximums, so the maximums start at half the length:
      // index 2 for a 4-value 2D box, index 3 for a 6-value 3D box.
      int dim = mbr.length/2;
      double xl = mbr[0];
      double yl = mbr[1];
      double xh = mbr[dim];
      double yh = mbr[dim+1];
      // The old bounds use the same layout, 2D or 3D, so their maximums are read at half their
      // own length.
      if( oldMbr != null )
      {
	xl = Math.min(xl, oldMbr[0]);
	yl = Math.min(yl, oldMbr[1]);
	xh = Math.max(xh, oldMbr[oldMbr.length/2]);
	yh = Math.max(yh, oldMbr[oldMbr.length/2+1]);
      }
      Point2D xy1 = new Point2D.Double();
      // The corner with min x and max y and the corner with max x and min y are transformed,
      // matching drawEditArea, so their difference gives the pixel size.
      vc.getAffineXF().transform(new Point2D.Double(xl, yh), xy1);
      Point2D xy2 = new Point2D.Double();
      vc.getAffineXF().transform(new Point2D.Double(xh, yl), xy2);
      int width = (int)(xy2.getX()-xy1.getX() + round);
      int height = (int)(xy2.getY()-xy1.getY() + round);
      
      // revert to background
      g2.setColor( mapper.getBackgroundColor() );
      // A 10-pixel margin on every side is cleared too; e.g. a 50x30 box is filled as 70x50,
      // starting 10 pixels up and to the left.
      g2.fillRect( (int)xy1.getX()-10, (int)xy1.getY()-10, width+20, height+20 );

      // render normal features
      Rectangle2D rect = new Rectangle2D.Double(xl, yl, xh-xl, yh-yl);
      Vector<AbstractFeature> features = indexedSet.getFeatures(rect);
      if( features != null && 
	  features.size() > 0 )
      {
	for(int i=0; i<features.size(); i++)
	{
	  GeometryFeature feat = (GeometryFeature)(features.get(i));
	  if( feat != null )
	  {
	    StyledFeature sf = new StyledFeature();
	    sf.setGeometry(JSDOGeometry.recast(feat.getGeometry()));
	    sf.setDataSource( vc.getMasterDataSourceName() );
	    if( styles != null && 
		styles.length > 0 )
	    {
	      sf.setFeatureStyleName( styles[0] );
	    }
	    VectorRenderer.renderStyledFeature(g2, sf, vc);
	  }
	}
      }
    }

    //restore the original antialiasing mode
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    g2.dispose();
    
    //redraw
    panelCenter.repaint();
  }

  /**
   * Empties the geometry cache groups of every predefined geometry theme. It clears first the
   * group named by the theme, then each group listed in the theme's SRID cache, and then empties
   * that list. Groups are looked up in the theme's cache sub-region, and missing groups are
   * skipped.
   */
  public void clearCachedGeometries()
  {
    if( mapper==null )
    {
      return;
    }
    Vector themes = mapper.getThemes();
    if( themes == null || 
	themes.size() == 0 )
    {
      return;
    }
    System.out.println("Start of cache cleaning...");
    String cacheGroup = null;
    String cacheSubRegion = null;

    CacheGroup cg = null;

    for(int i=0; i<themes.size(); i++)
    {
      Theme t = (Theme)(themes.get(i));
      ThemeDefinition td = t.getDefinition();
      if( td instanceof PredGeomThemeDefinition )
      {
	PredGeomThemeDefinition pt = (PredGeomThemeDefinition)td;
	cacheGroup = pt.getCacheGroupName();
	cacheSubRegion = pt.getCacheSubRegionName();
	cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);

	if( cg != null )
	{
	  // clear the current one if exists
	  cg.clear();
	  System.out.println("Geometry cache " + cacheGroup + " is empty.");
	}

	// clear the copies

	if( pt.getSRidCache().size()>0 )
	{
	  Enumeration el = pt.getSRidCache().elements();
	  while( el.hasMoreElements() )
	  {
	    cacheGroup = el.nextElement().toString();
	    cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
	    if( cg != null )
	    {
	      // clear the current one if exists
	      cg.clear();
	      System.out.println("Geometry cache " + cacheGroup + " is empty.");
	    }
	  }
	  pt.getSRidCache().clear();
	}
      }
    }
    System.out.println("End of cache cleaning.");
  }
  
  /**
   * Asks the user, in a modal dialog, for every non-null attribute of the set before a new feature
   * is created, and returns one typed Field per attribute in row order. Returns null when not in
   * edit mode, when a feature is already selected, when the set lists no such attributes, on
   * Cancel, or when an attribute's Java type is unknown or unsupported.
   */
  private Field[] getNonNullAttrsForNewFeature()
  {
    Field[] fields = null;
    
    if( editMode==false ||
	selectedFeature != null || 
	indexedSet==null || 
	indexedSet.getGeometrySet()==null )
    {
      return null; 
    }
    
    // prepare attributes items in table
    AttributeValueTablePanel attrPanel = new AttributeValueTablePanel();

    Vector<String> attrNames = indexedSet.getGeometrySet().getNonNullAttributes();
    if( attrNames == null ||
	attrNames.size() == 0 )
    {
      System.out.println("Geometry set has non null attributes defined.");
      return null;
    }
    
    for(int i=0; i<attrNames.size(); i++)
    {
      attrPanel.addRow(attrNames.get(i), "", true);
    }

    // display panel and query values
      
    nonNullAttrsDlg = new JDialog((JDialog)null, "Feature Non Null Attributes", true);
    // The dialog has no owner and, being modal, blocks in setVisible(true) until Apply or Cancel
    // hides it.
    nonNullAttrsDlg.getContentPane().setLayout(new GridBagLayout());
    nonNullAttrsDlg.setSize(300, 300);
    nonNullAttrsDlg.setLocationRelativeTo(null);

    JButton apply = new JButton("Apply");
    apply.addActionListener(new ActionListener() 
      {
	public void actionPerformed(ActionEvent e)
	{
	  applyNonNullAttrs = true;
	  nonNullAttrsDlg.setVisible(false);
	}
      });

    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() 
      {
	public void actionPerformed(ActionEvent e)
	{
	  nonNullAttrsDlg.setVisible(false);
	}
      });

    nonNullAttrsDlg.getContentPane().
      add(attrPanel,
	 new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, 
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
				new Insets(16, 16, 10, 16),0,0));

    nonNullAttrsDlg.getContentPane().
      add( cancel,  
	  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(8, 10, 8, 16),0,0) );

    nonNullAttrsDlg.getContentPane().
      add( apply,  
	   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
				  GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				  new Insets(8, 0, 8, 0),0,0) );

    boolean success = false;
      
    // The loop repeats while Apply is pressed with an empty or invalid value; a warning is shown
    // and the dialog is displayed again, so no slot of the returned array is left null.
    while( success == false )
    {
      // Reset before each showing, so closing the dialog any other way counts as Cancel.
      applyNonNullAttrs = false;

      nonNullAttrsDlg.setVisible(true);
      
      // force cell editting end
      attrPanel.forceTableEndEditing();
      
      // analyze attributes and return fields
      
      fields = null;

      if( applyNonNullAttrs )
      {
	// One slot per table row. A blank value or a parse failure shows a warning, nulls the array
	// and breaks out, so the dialog is shown again.
	fields = new Field[ attrPanel.getTableModel().getRowCount() ];
	
	for(int i=0; i<attrPanel.getTableModel().getRowCount();i++)
	{
	  String attr =  attrPanel.getAttributeName(i);
	  String value = attrPanel.getAttributeValue(i);

	  if( value != null && 
	      value.trim().length() != 0 )
	  {
	    // based on the value type to create a field
	    String javaType = indexedSet.getGeometrySet().getAttributeJavaType(attr);
	    if( javaType == null )
	    {
	      System.out.println("Unable to get java type for attribute " + attr );
	      nonNullAttrsDlg.dispose();
	      return null;
	    }
	    try
	    {
	      if( javaType.equalsIgnoreCase("String") )
	      {
		fields[i] = new Field(value);
	      }
	      else if( javaType.equalsIgnoreCase("Integer") )
	      {
		fields[i] = new Field(Integer.parseInt(value));
	      }
	      else if( javaType.equalsIgnoreCase("Double") )
              {
		fields[i] = new Field(Double.parseDouble(value));
	      }
	      else if( javaType.equalsIgnoreCase("Float") )
	      {
		fields[i] = new Field(Float.parseFloat(value));
	      }
	      else if( javaType.equalsIgnoreCase("Long") )
	      {
		fields[i] = new Field(Long.parseLong(value));
	      }
	      else if( javaType.equalsIgnoreCase("Short") )
	      {
		fields[i] = new Field(Short.parseShort(value));
	      }
	      else if( javaType.equalsIgnoreCase("BigDecimal") )
	      {
		// BigDecimal columns get a double-valued Field.
		fields[i] = new Field(Double.parseDouble(value));
	      }
	      else if( javaType.equalsIgnoreCase("Date") )
	      {
		// Date, Time and Timestamp text must follow the JDBC escape formats yyyy-[m]m-[d]d,
		// hh:mm:ss and yyyy-[m]m-[d]d hh:mm:ss[.f...]; other text throws IllegalArgumentException,
		// which is caught below.
		fields[i] = new Field(Date.valueOf(value));
	      }
	      else if( javaType.equalsIgnoreCase("Time") )
	      {
		fields[i] = new Field(Time.valueOf(value));
	      }
	      else if( javaType.equalsIgnoreCase("Timestamp") )
	      {
		fields[i] = new Field(Timestamp.valueOf(value));
	      }
	      else
	      {
		System.out.println("Java type " + javaType + " is not supported.");
		nonNullAttrsDlg.dispose();
		return null;
	      }
	      fields[i].setName(attr);
	    }
	    catch(Exception ex)
	    {
	      JOptionPane.showMessageDialog(this, 
			      "Invalid value for attribute " + attr + " of type " + javaType, 
					    "Warning", JOptionPane.WARNING_MESSAGE);
	      System.out.println(ex.getMessage());
	      fields = null;
	      break;
	    }
	  }
	  else
	  {
	    JOptionPane.showMessageDialog(this, 
			      "Attribute " + attr + " can not be null", 
					  "Warning", JOptionPane.WARNING_MESSAGE);
	    fields = null;
	    break;
	  }
	}
      }
      nonNullAttrsDlg.dispose();
      // Ends on Cancel or close with fields null, or on Apply with every value parsed; Apply with
      // a bad value shows the dialog again.
      success = !applyNonNullAttrs || fields != null;
    }
    return fields;
  }

  /**
   * Undoes the last edit in the indexed set and repaints the area it touched. The event's affected
   * area becomes a 2D oldMbr of min x, min y, max x, max y. Undoing a creation clears the
   * selection, undoing a removal selects the restored feature, and other event types keep the
   * current selection.
   */
  public void processUndo()
  {
    if( indexedSet == null ||
	indexedSet.getGeometrySet() == null )
    {
      return;
    }
    EditChangeEvent event = indexedSet.undo();
    if( event != null )
    { 
      Rectangle2D rect = event.getAffectedSpatialArea();
      double[] oldMbr = null;
      if( rect != null )
      {
	oldMbr = new double[4];
	oldMbr[0] = rect.getMinX();
	oldMbr[1] = rect.getMinY();
	oldMbr[2] = rect.getMaxX();
	oldMbr[3] = rect.getMaxY();
      }
      if( event.getEventType() == EditChangeEvent.NEW_EVENT )
      {
	// undo new operation
	selectedFeature = null;
      }
      else if( event.getEventType() == EditChangeEvent.REMOVE_EVENT )
      {
	// undo remove operation
	selectedFeature = (GeometryFeature)event.getOldObject();
      }
      
      refreshEditArea(selectedFeature, oldMbr);

      if( editPanel != null )
      {
	editPanel.selectedFeature(selectedFeature);
      }
    }
  }

  /**
   * Removes the selected feature from the indexed set. On success, its own bounds are passed as
   * oldMbr, so that area is redrawn without it; then the selection is cleared and the edit panel
   * notified.
   */
  public void processRemoveFeature()
  {
    if( indexedSet == null ||
	indexedSet.getGeometrySet() == null ||
	selectedFeature == null )
    {
      return;
    }
    if( indexedSet.removeFeature(selectedFeature) )
    {
      // remove feature from the cache minics undo of a new operation
      // so we reset the selected feature to null

      refreshEditArea(selectedFeature, selectedFeature.getGeometry().getMBR());

      selectedFeature = null;

      if( editPanel != null )
      {
	editPanel.selectedFeature(selectedFeature);
      }
    }
  }
  /**
   * Draws the cached map at the inset origin at its own size, then the selection's vertex markers
   * and the edit area on top. XOR feedback is not part of this painting, so a repaint removes it.
   */
  class _canvas extends JPanel
  {
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      Insets insets = getInsets();
      int currentWidth = this.getWidth() - insets.left - insets.right;
      int currentHeight = this.getHeight() - insets.top - insets.bottom;
      if (mapImage != null)
      {
        // draw image
        g.drawImage(mapImage, insets.left, insets.top, 
                    mapImage.getWidth(null), 
		    mapImage.getHeight(null), 
                    null);
      }
      
      // draw selected feature
      
      drawSelectedFeature(g);

      // draw edit area

      drawEditArea(g);
    }
  }

  /**
   * Routes canvas mouse events: zoom-box dragging uses the static action and the drag fields, and
   * edit events go to the process methods according to the edit panel's current action.
   */
  class _mouseListener extends MouseAdapter implements MouseMotionListener
  {
    // mouse motion

    public void mouseMoved( MouseEvent e )
    {
      // Nothing happens before a map exists, or outside the image, where inverse fails.
      if( mapper == null || 
	  mapImage == null ) 
      {
	return;
      }

      Insets is = ((JPanel)e.getComponent()).getInsets();
      int[] dc = new int[2];
      dc[0] = e.getX()-is.left;
      dc[1] = e.getY()-is.top;

      double[] dataC = new double[2];

      if (mapper.inverse(dc,dataC) == false)
      {
	// out of image
	return;
      }

      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(6);

      // draw the snap point
      
      if( editMode && editPanel!=null && indexedSet!=null )
      {
	String geomAction = editPanel.getCurrentAction();
	// Vertex hover needs a selected feature; line and polygon drawing does not.
	if( geomAction != null &&
	    ( geomAction.equalsIgnoreCase("addvertex") || 
	      geomAction.equalsIgnoreCase("removevertex") || 
	      geomAction.equalsIgnoreCase("movevertex") ) && 
	    selectedFeature != null )
        {
	  processMouseMovedForVertex(e, geomAction);
	}
	else if( geomAction != null &&
		 ( geomAction.equalsIgnoreCase("addpolygon") || 
		   geomAction.equalsIgnoreCase("addline") || 
		   geomAction.equalsIgnoreCase("addvoidpolygon") ) )
	{
	  processMouseMovedForArrayOfPoints(e);
	}
	else if( geomAction != null &&
		 geomAction.equalsIgnoreCase("movepoint") )
	{
	  processMouseMovedForMovePoint(e, geomAction);
	}
      }
    }

    // mouse dragged
    public void mouseDragged( MouseEvent e )
    {
      // startDrag is set only by mousePressed in zoom-box mode.
      if (startDrag)
      {
	if( ZOOMBOX.equalsIgnoreCase(action) )
	{
	  Graphics2D g2 = null;

	  // Each event erases by XOR the rectangle drawn at the previous position, then draws it at
	  // the cursor. Math.min and Math.abs keep the width and height positive when dragging up or
	  // left.
	  if( lastDragX>=0 && lastDragY >=0 )
          {
	    g2 = (Graphics2D)panelCenter.getGraphics();
	    g2.setColor(Color.red);
	    g2.setXORMode( Color.white );
	    int x = Math.min(startDragX, lastDragX);
	    int y = Math.min(startDragY, lastDragY);
	    g2.drawRect(x, y, Math.abs(lastDragX - startDragX),
		        Math.abs(lastDragY-startDragY));
	  }

	  if( g2 == null )
	  {
	    g2 = (Graphics2D)panelCenter.getGraphics();
	  }
	  g2.setColor(Color.red);
	  g2.setXORMode( Color.white );
	  int x = Math.min(startDragX, e.getX());
	  int y = Math.min(startDragY, e.getY());
	  g2.drawRect(x, y, Math.abs(e.getX() - startDragX),
		      Math.abs(e.getY()-startDragY));
	  g2.dispose();
	}
	lastDragX = e.getX();
	lastDragY = e.getY();
      }

      if( editMode && editPanel != null && indexedSet!=null )
      { 
	String geomAction = editPanel.getCurrentAction();
	// A vertex drag is processed only if the last move found a vertex.
	if( geomAction != null &&
	    geomAction.equalsIgnoreCase("movevertex") &&
	    rbPoint != null )
        {
	  processMouseDraggedForMoveVertex(e);
	}
	else if( geomAction != null &&
		 geomAction.equalsIgnoreCase("movepoint") )
        {
	  processMouseDraggedForMovePoint(e);
	}
      }
    }
    
    // mouse released
    public void mouseReleased( MouseEvent e )
    {
      if (startDrag) 
      {
	startDrag = false;

	// The last rubber rectangle is erased before zooming. The corners are normalized, so
	// mapZoomBox gets the top-left and bottom-right corners.
	if( ZOOMBOX.equalsIgnoreCase(action) )
	{
	  // undo the selection box
	  Graphics2D g2 = null;
	  if( lastDragX>=0 && lastDragY >=0 )
          {
	    // is drawing, undo the draw box
	    g2 = (Graphics2D)panelCenter.getGraphics();
	    g2.setColor(Color.red);
	    g2.setXORMode( Color.white );
	    int x = Math.min(startDragX, lastDragX);
	    int y = Math.min(startDragY, lastDragY);
	    g2.drawRect(x, y, Math.abs(lastDragX - startDragX),
			Math.abs(lastDragY-startDragY));
	    g2.dispose();
	  }

	  mapZoomBox(Math.min(startDragX, e.getX()),
		     Math.min(startDragY, e.getY()),
		     Math.max(startDragX, e.getX()),
		     Math.max(startDragY, e.getY()));
	}
      }

      // The release handlers check for an actual drag themselves through lastDrag.
      if( editMode && editPanel != null )
      {
	String geomAction = editPanel.getCurrentAction();
	if( geomAction != null &&
	    geomAction.equalsIgnoreCase("movevertex") )
        {
	  processMouseReleasedForMoveVertex(e);
	}
	else if( geomAction != null &&
		 geomAction.equalsIgnoreCase("movepoint") )
        {
	  processMouseReleasedForMovePoint(e);
	}
      }
    }
    
    public void mouseEntered( MouseEvent e ) 
    {
    }
    
    public void mouseExited( MouseEvent e ) 
    {
      if( editMode && editPanel != null && indexedSet!=null )
      { 
	String geomAction = editPanel.getCurrentAction();
	if( geomAction != null &&
	    ( geomAction.equalsIgnoreCase("addpolygon") ||
	      geomAction.equalsIgnoreCase("addline")  ) )
        {
	  processMouseExited(e);
	}
      }
    }
    public void mousePressed( MouseEvent e )
    {
      // A press outside zoom-box mode clears startDrag, so later drags reach only the edit
      // handlers.
      if( action != null &&
	  action.equals(ZOOMBOX) )
      {
	// start draw action
	startDrag = true;
	startDragX = e.getX();
	startDragY = e.getY();
	lastDragX = -1;
	lastDragY = -1;
      }
      else
      {
	startDrag = false;
      }
    }
    /**
     * Clicks need a map with at least one theme. With a null action they go to the edit actions,
     * matched case-insensitively; with zoomin or zoomout they zoom at the click; any other action,
     * such as the default pan, is ignored.
     */
    public void mouseClicked( MouseEvent e )
    {
      if ((mapper == null) || (mapper.getNumThemes() == 0))
      {
	return;
      }
      if (mapImage == null) 
      {
	return;
      }

      // get clicked point
      Insets is = ((JPanel)e.getComponent()).getInsets();
      // The insets are removed, so x and y are device coordinates for identify, zoomIn and
      // zoomOut.
      int x = e.getX() - is.left;
      int y = e.getY() - is.top;
      
      if (action == null)
      {
	// process edit related actions

	if( editMode == false || editPanel == null )
	{
	  return;
	}
	String geomAction = editPanel.getCurrentAction();
	if( geomAction != null &&
	    geomAction.equalsIgnoreCase("identify") )
	{
	  identify( x, y );
	}
	else if( geomAction != null &&
		 geomAction.equalsIgnoreCase("addpoint") )
	{
	  processMouseClickedForAddPoint(e);
	}
	else if( geomAction != null && 
		 ( geomAction.equalsIgnoreCase("addpolygon") ||
		   geomAction.equalsIgnoreCase("addvoidpolygon") ||
		   geomAction.equalsIgnoreCase("addline") ) )
	{
	  processMouseClickedForArrayOfPoints(e, geomAction);
	}
	else if( geomAction != null &&
		 ( geomAction.equalsIgnoreCase("addvertex") ||
		   geomAction.equalsIgnoreCase("removeVertex") ) )
	{
	  processMouseClickedForAddOrRemoveVertex(e, geomAction);
	}
	else if( geomAction != null && 
		 ( geomAction.equalsIgnoreCase("removepoint") || 
		   geomAction.equalsIgnoreCase("removeline") || 
		   geomAction.equalsIgnoreCase("removepolygon") || 
		   geomAction.equalsIgnoreCase("removevoidpolygon")) )
	{
	  processMouseClickedForRemoveElement ( e, geomAction );
	}
	return;
      }
      
      if (action.equals(ZOOMIN))
      {
	zoomIn(x,y);
      }
      else if (action.equals(ZOOMOUT))
      {
	zoomOut(x,y);
      }
      else
      {
	return;
      }
      // - repaint
      panelCenter.repaint();

      // update center and size fields
      updateCenterAndSizeFields();
    }
  }
  /**
   * Only resizes matter: each one re-renders the map, so the device size and the image follow the
   * canvas.
   */
  class _panelListener implements ComponentListener
  {
    public void componentHidden(ComponentEvent e) 
    {
    }
    public void componentMoved(ComponentEvent e) 
    {
    }
    public void componentResized(ComponentEvent e) 
    {
      // panel is resized
      renderMap();
    }
    public void componentShown(ComponentEvent e) 
    {
    }
  }
}
