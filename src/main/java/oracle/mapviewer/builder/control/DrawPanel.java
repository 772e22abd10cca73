package oracle.mapviewer.builder.control;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.control.edit.EditPanel;
import oracle.mapviewer.builder.control.edit.events.AbstractEditEvent;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.AnnotationTextTheme;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.CustomGeomTheme;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.DynamicGeometryTheme;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.ImageTheme;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.SRS;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.VectorRenderer;
import oracle.sdovis.VisContext;
import oracle.sdovis.WFSTheme;
import oracle.sdovis.WMSMapTheme;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.geometry.JGeometry;

/**
 * The map canvas of a preview: draws the base map, predefined theme or theme definition of a data
 * source through the rendering engine, and zooms and pans with the navigation tool bar. The center
 * and size shown in the coverage panel are used for the next drawing and updated after it. Edit
 * themes (features made in memory, such as a simplification preview) are drawn on top.
 * In edit mode the panel draws the themes of the edit view (the edit themes first, so the edited
 * theme is theme 0 of the map maker), keeps one map maker for the whole editing, and passes the
 * mouse to the edit event while no navigation tool is chosen.
 */
public class DrawPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  protected String dataSource = null;
  protected ThemeDefinition themeDef = null;
  protected boolean inited = false;
  protected MapNavigationToolBar toolPane = null;
  protected DBMapMaker mapMaker = null;
  protected MapCoveragePanel mreqPane = null;

  private MapDefinition mapDef = null;
  private SpatialPanel spatialPanel = null;
  private PreferencesData.ThemePreferences prefs = null;
  private Color background = new Color(166, 202, 240);
  private BufferedImage image = null;
  private boolean fullExtentDrawn = false;
  private Vector editThemes = new Vector();
  private Object[] bindingValues = null;
  private boolean rerun = false;
  private Thread worker = null;
  private boolean aborted = false;
  private int pressX = -1;
  private int pressY = -1;
  private int dragX = -1;
  private int dragY = -1;
  private boolean editMode = false;
  private EditPanel editPanel = null;
  private AbstractEditEvent editEvent = null;
  private Vector baseThemes = new Vector();
  private boolean showEditArea = false;
  private float editOpacity = 1f;

  public DrawPanel(String dSource)
  {
    dataSource = dSource;
    setBackground(background);
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        pressX = dragX = e.getX();
        pressY = dragY = e.getY();
      }

      public void mouseDragged(MouseEvent e)
      {
        if (isEditAction())
        {
          editEvent.processMouseDragged(e);
          return;
        }
        dragX = e.getX();
        dragY = e.getY();
        repaint();
      }

      public void mouseReleased(MouseEvent e)
      {
        if (isEditAction())
          editEvent.processMouseReleased(e);
        else
          mouseAction(e.getX(), e.getY());
        pressX = pressY = dragX = dragY = -1;
        repaint();
      }

      public void mouseClicked(MouseEvent e)
      {
        if (!isEditAction())
          return;
        editEvent.processMouseClicked(e);
        // Navigation stays off while a shape is drawn, so the view does not change under it; the
        // event turns it on again when the shape ends.
        if (editEvent.isEditing() && toolPane != null)
          toolPane.enableActions(false);
      }

      public void mouseMoved(MouseEvent e)
      {
        if (isEditAction())
          editEvent.processMouseMoved(e);
      }

      public void mouseExited(MouseEvent e)
      {
        if (isEditAction())
          editEvent.processMouseExited(e);
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    // a map drawn before is drawn again at the panel's new size, so clicks land where they show
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (image != null)
          run();
      }
    });
  }

  public void setDataSource(String dSource)
  {
    dataSource = dSource;
    inited = false;
  }

  public void setThemeDefinition(ThemeDefinition theme)
  {
    setThemeDefinition(theme, true);
  }

  /**
   * Sets the theme definition to draw; with draw false the map is drawn only on the next run.
   */
  public void setThemeDefinition(ThemeDefinition theme, boolean draw)
  {
    themeDef = theme;
    inited = false;
    if (draw)
      run();
  }

  public void setMapDefinition(MapDefinition map)
  {
    mapDef = map;
    inited = false;
    run();
  }

  public void setSpatialPanel(SpatialPanel panel)
  {
    spatialPanel = panel;
  }

  public void setToolPanel(MapNavigationToolBar tpane)
  {
    toolPane = tpane;
    ActionListener refresh = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        clearCachedGeometries();
        run();
      }
    };
    toolPane.addActionListener4Button(MapNavigationToolBar.REFRESH, refresh);
    toolPane.addActionListener4Button(MapNavigationToolBar.ZOOMALL, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomAll();
      }
    });
    toolPane.addActionListener4Button(MapNavigationToolBar.STOP, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        aborted = true;
        if (worker != null)
          worker.interrupt();
      }
    });
    toolPane.addClearCachedGeometryAction(refresh);
    toolPane.addBackgroundColorAction(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Color c = JColorChooser.showDialog(DrawPanel.this, null, background);
        if (c == null)
          return;
        background = c;
        if (prefs != null)
          prefs.background = c;
        run();
      }
    });
  }

  public MapNavigationToolBar getToolPanel()
  {
    return toolPane;
  }

  public void setMapRequestPanel(MapCoveragePanel rpane)
  {
    mreqPane = rpane;
  }

  public MapCoveragePanel getMapRequestPanel()
  {
    return mreqPane;
  }

  public void setBasemapPreferences(PreferencesData.BasemapPreferences bpref)
  {
    setThemePreferences(bpref);
    if (bpref != null && toolPane != null)
      toolPane.setKeepThemesOrder(bpref.keepThemesOrder);
  }

  /**
   * Takes the saved view (center, size, background, anti-aliasing) of a theme or base map; the
   * view drawn last is written back to it.
   */
  public void setThemePreferences(PreferencesData.ThemePreferences tpref)
  {
    prefs = tpref;
    if (prefs == null)
      return;
    background = prefs.background;
    if (toolPane != null)
      toolPane.setAAOn(prefs.aa);
    if (mreqPane != null && !Double.isNaN(prefs.size))
    {
      mreqPane.setSizeMode(0);
      mreqPane.setCenterSize(prefs.centerX, prefs.centerY, prefs.size);
    }
  }

  /**
   * The data window of the map drawn last, or null before the first drawing.
   */
  public Rectangle2D getDataMBR()
  {
    if (mapMaker == null || !fullExtentDrawn)
      return null;
    Rectangle2D qw = mapMaker.getQueryWindow();
    return qw == null ? null : (Rectangle2D)qw.clone();
  }

  public int getDataSRID()
  {
    if (mapMaker == null)
      return 0;
    return mapMaker.getMasterSrid();
  }

  /**
   * The 1:N scale of the map drawn last, or 0 when it cannot be told (no map, or a coordinate
   * system whose unit has no known length).
   */
  public long getCurrentRatioScale()
  {
    if (mapMaker == null)
      return 0;
    SRS srs = mapMaker.getVisContext().getSrs();
    Rectangle2D qw = mapMaker.getQueryWindow();
    if (srs == null || qw == null)
      return 0;
    double ratio = srs.getRatioScale(mapMaker.getVisContext().getCurrentScale(),
                                     new Point2D.Double(qw.getCenterX(), qw.getCenterY()));
    return ratio < 0 ? 0 : Math.round(ratio);
  }

  public Theme getTheme(String name)
  {
    if (mapMaker == null)
      return null;
    return mapMaker.getTheme(name);
  }

  /**
   * Drops the cached data of the themes drawn, so they are read from the database again.
   */
  public void clearCachedGeometries()
  {
    if (mapMaker == null)
      return;
    // the themes drawn may no longer be in the data source's theme cache, so their geometries are
    // dropped from the map maker's whole cache sub region
    CacheMgr2.invalidate(mapMaker.getCacheSubRegionName());
    for (int i = 0; i < mapMaker.getNumThemes(); i++)
      mapMaker.invalidateThemeDataCache(mapMaker.getTheme(i).getName());
  }

  public boolean hasEditThemes()
  {
    return editThemes.size() > 0;
  }

  public Theme getEditTheme(String name)
  {
    for (int i = 0; i < editThemes.size(); i++)
      if (((Theme)editThemes.get(i)).getName().equalsIgnoreCase(name))
        return (Theme)editThemes.get(i);
    return null;
  }

  /**
   * Adds a theme of features made in memory; it is drawn over the other themes from the next
   * drawing on.
   */
  public void addEditTheme(Theme theme)
  {
    editThemes.add(theme);
    if (editMode)
    {
      inited = false;
      run();
    }
    else if (mapMaker != null)
      mapMaker.addTheme(theme);
  }

  /**
   * Removes the edit themes from the map; with redraw the map is drawn again without them.
   */
  public void clearEditThemes(boolean redraw)
  {
    for (int i = 0; mapMaker != null && i < mapMaker.getNumThemes(); i++)
    {
      if (editThemes.contains(mapMaker.getTheme(i)))
        mapMaker.removeTheme(i--);
    }
    editThemes.clear();
    if (redraw && inited)
      run();
  }

  /**
   * Asks for the values of the binding variables (:1, :2, ...) used in the query conditions of
   * the rules; the predefined theme drawn is given them.
   */
  public void updateBindingParameters(StylingRule[] rules)
  {
    bindingValues = null;
    int count = 0;
    Pattern p = Pattern.compile(":(\\d+)");
    for (int i = 0; rules != null && i < rules.length; i++)
    {
      if (rules[i].getFeatureCond() == null)
        continue;
      Matcher m = p.matcher(rules[i].getFeatureCond());
      while (m.find())
        count = Math.max(count, Integer.parseInt(m.group(1)));
    }
    if (count == 0)
      return;
    BindingParametersPanel panel = new BindingParametersPanel();
    for (int i = 0; i < count; i++)
      panel.addTableRow("", "String");
    OlafDialog dlg = new OlafDialog(MessagesBundle.getMessage("Binding_parameters"), panel);
    dlg.setSize(380, 260);
    dlg.show();
    if (!dlg.isCancelled())
    {
      panel.forceTableEndEditing();
      String[] values = panel.getParamValues();
      String[] types = panel.getParamTypes();
      bindingValues = new Object[values.length];
      for (int i = 0; i < values.length; i++)
        bindingValues[i] = toValue(values[i], types[i]);
    }
    dlg.dispose();
  }

  private static Object toValue(String v, String type)
  {
    try
    {
      if ("Integer".equals(type))
        return Integer.valueOf(v.trim());
      if ("Double".equals(type))
        return Double.valueOf(v.trim());
      if ("Float".equals(type))
        return Float.valueOf(v.trim());
      if ("Long".equals(type))
        return Long.valueOf(v.trim());
      if ("Short".equals(type))
        return Short.valueOf(v.trim());
      if ("BigDecimal".equals(type))
        return new BigDecimal(v.trim());
    }
    catch (NumberFormatException e)
    {
      log.warning("Invalid " + type + " binding value: " + v);
    }
    return v;
  }

  /**
   * Builds a new map maker for the data source and adds the base map, predefined theme, map
   * definition or theme definition to draw.
   * @return false when there is nothing to draw or the data cannot be read
   */
  protected boolean initializeData()
  {
    if (dataSource == null)
      return false;
    try
    {
      if (editMode && mapMaker != null)
      {
        // The edit event holds this map maker, so it stays and only its themes change.
        while (mapMaker.getNumThemes() > 0)
          mapMaker.removeTheme(0);
      }
      else
      {
        if (mapMaker != null)
          mapMaker.destroy();
        mapMaker = new DBMapMaker(dataSource);
        fullExtentDrawn = false;
      }
      String basemap = mreqPane == null ? null : mreqPane.getBaseMapName();
      String theme = mreqPane == null ? null : mreqPane.getThemeName();
      if (editMode)
      {
        Vector all = new Vector(editThemes);
        all.addAll(baseThemes);
        for (int i = 0; i < all.size(); i++)
        {
          Theme t = (Theme)all.get(i);
          // geometry caches in the map maker's region, so clearing the cached geometries reaches them
          if (t.getDefinition() instanceof PredGeomThemeDefinition)
            ((PredGeomThemeDefinition)t.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
          mapMaker.addTheme(t);
        }
        if (mapMaker.getNumThemes() == 0)
          return false;
      }
      else if (mapDef != null)
      {
        for (int i = 0; i < mapDef.getNumberOfThemes(); i++)
          mapMaker.addPredefinedTheme(mapDef.getTheme(i).getName());
      }
      else if (themeDef != null)
      {
        Theme t = buildTheme(themeDef);
        if (t == null)
          return false;
        mapMaker.addTheme(t);
        if (spatialPanel != null)
          spatialPanel.setSDOVISTheme(t);
      }
      else if (basemap != null && basemap.length() > 0)
        mapMaker.addPredefinedMap(basemap);
      else if (theme != null && theme.length() > 0)
      {
        Theme t = mapMaker.addPredefinedTheme(theme);
        if (t == null)
          return false;
        if (bindingValues != null && t.getProducer() instanceof PredGeomThemeProducer)
          ((PredGeomThemeProducer)t.getProducer()).setBindingParameters(bindingValues);
        else if (bindingValues != null && t.getProducer() instanceof GeoRasterThemeProducer)
          ((GeoRasterThemeProducer)t.getProducer()).setBindingParameters(bindingValues);
      }
      else
        return false;
      for (int i = 0; !editMode && i < editThemes.size(); i++)
        mapMaker.addTheme((Theme)editThemes.get(i));
    }
    catch (Exception e)
    {
      log.warning("Unable to load the map data: " + e.getMessage());
      return false;
    }
    inited = true;
    return true;
  }

  /**
   * The engine's theme for a builder theme definition, or null for a kind it cannot draw here.
   */
  private Theme buildTheme(ThemeDefinition def)
  {
    if (def instanceof GeometryThemeDefinition)
    {
      oracle.sdovis.theme.ThemeDefinition sdef =
        ToSdoVisThemeDefinition.toGeometryDefinition((GeometryThemeDefinition)def, dataSource);
      if (sdef instanceof PredGeomThemeDefinition)
      {
        ((PredGeomThemeDefinition)sdef).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
        return new PredefinedGeometryTheme((PredGeomThemeDefinition)sdef);
      }
      return new DynamicGeometryTheme((DynGeomThemeDefinition)sdef);
    }
    if (def instanceof ImageThemeDefinition)
      return new ImageTheme((oracle.sdovis.theme.ImageThemeDefinition)
        ToSdoVisThemeDefinition.toImageDefinition((ImageThemeDefinition)def, dataSource));
    if (def instanceof GeoRasterThemeDefinition)
      return new GeoRasterTheme((oracle.sdovis.theme.GeoRasterThemeDefinition)
        ToSdoVisThemeDefinition.toGeoRasterDefinition((GeoRasterThemeDefinition)def, dataSource), null);
    if (def instanceof NetworkThemeDefinition)
      return new NetworkTheme((oracle.sdovis.theme.NetworkThemeDefinition)
        ToSdoVisThemeDefinition.toNetworkDefinition((NetworkThemeDefinition)def, dataSource));
    if (def instanceof TopologyThemeDefinition)
      return new TopologyTheme((oracle.sdovis.theme.TopologyThemeDefinition)
        ToSdoVisThemeDefinition.toTopologyDefinition((TopologyThemeDefinition)def, dataSource));
    if (def instanceof WFSThemeDefinition)
      return new WFSTheme((oracle.sdovis.theme.WFSThemeDefinition)
        ToSdoVisThemeDefinition.toWfsDefinition((WFSThemeDefinition)def, dataSource));
    if (def instanceof WMSThemeDefinition)
      return new WMSMapTheme(((WMSThemeDefinition)def).getWMSMapDefinition());
    if (def instanceof AnnotationTextThemeDefinition)
      return new AnnotationTextTheme((oracle.sdovis.theme.AnnotationTextThemeDefinition)
        ToSdoVisThemeDefinition.toAnnotationTextDefinition((AnnotationTextThemeDefinition)def, dataSource));
    if (def instanceof CustomGeomThemeDefinition)
      return new CustomGeomTheme((oracle.sdovis.theme.CustomGeomThemeDefinition)
        ToSdoVisThemeDefinition.toCustomGeomDefinition((CustomGeomThemeDefinition)def, dataSource));
    log.warning("Preview is not supported for theme type " + def.getType());
    return null;
  }

  /**
   * Draws the map in the background at the center and size of the coverage panel, or the whole
   * map when they are not set.
   */
  public void run()
  {
    if (worker != null && worker.isAlive())
    {
      rerun = true;
      return;
    }
    aborted = false;
    if (toolPane != null)
      toolPane.setButtonEnabled(MapNavigationToolBar.STOP, true);
    worker = new Thread()
    {
      public void run()
      {
        boolean ok;
        do
        {
          rerun = false;
          ok = (inited && mapMaker != null) || initializeData();
          if (ok)
            ok = draw(null);
        }
        while (rerun && !aborted);
        finish(!ok || aborted);
      }
    };
    worker.start();
  }

  /**
   * Renders the map; the task, when given, changes the view (zoom, pan) instead of the coverage
   * panel's center and size.
   */
  private boolean draw(MapTask task)
  {
    int w = Math.max(getWidth(), 50);
    int h = Math.max(getHeight(), 50);
    try
    {
      mapMaker.setDeviceSize(0, 0, w, h);
      mapMaker.setBackgroundColor(background);
      unprepareThemes();
      if (toolPane != null)
      {
        mapMaker.setAntiAliasing(toolPane.isAAOn());
        mapMaker.getVisContext().setScaleBar(toolPane.showScaleBar() ? new ScaleBar() : null);
      }
      Image img = null;
      double[] cs = mreqPane == null ? null : mreqPane.getCenterSize();
      if (task != null)
        img = task.render();
      else if (!fullExtentDrawn || cs == null)
        img = mapMaker.renderMap();
      else if (mreqPane.getSizeMode() == 1)
        img = mapMaker.renderMapWithScale(cs[0], cs[1], (long)cs[2]);
      else
        img = mapMaker.renderMap(cs[0], cs[1], cs[2]);
      if (img == null)
        return false;
      fullExtentDrawn = true;
      BufferedImage copy = new BufferedImage(img.getWidth(null), img.getHeight(null),
                                             BufferedImage.TYPE_INT_ARGB);
      Graphics g = copy.getGraphics();
      g.drawImage(img, 0, 0, null);
      g.dispose();
      image = copy;
    }
    catch (Exception e)
    {
      log.warning("Unable to draw the map: " + e.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Marks the themes read from the database unprepared, so the engine reads their features again
   * for the window drawn next; the edit themes keep the features made in memory.
   */
  private void unprepareThemes()
  {
    for (int i = 0; i < mapMaker.getNumThemes(); i++)
      if (!editThemes.contains(mapMaker.getTheme(i)))
        mapMaker.getTheme(i).getDecorator().setPrepared(false);
  }

  private void finish(final boolean abort)
  {
    final Thread done = Thread.currentThread();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (toolPane != null)
        {
          toolPane.setButtonEnabled(MapNavigationToolBar.STOP, false);
          toolPane.setButtonsEnabled(image != null);
        }
        if (!abort)
          updateCoverage();
        checkDerivedButtons(abort);
        repaint();
        if (rerun && !abort)
        {
          // a drawing asked for while this one ran starts from the view just shown
          try
          {
            done.join();
          }
          catch (InterruptedException e)
          {
          }
          DrawPanel.this.run();
        }
      }
    });
  }

  /**
   * Shows the drawn view in the coverage panel and keeps it in the saved preferences.
   */
  private void updateCoverage()
  {
    Rectangle2D qw = mapMaker == null ? null : mapMaker.getQueryWindow();
    if (qw == null || Double.isInfinite(qw.getHeight()))
      return;
    double cx = qw.getCenterX();
    double cy = qw.getCenterY();
    // the height shown: a window wider than the device's shape is drawn with room above and below
    double height = image == null ? qw.getHeight() :
      Math.max(qw.getHeight(), qw.getWidth() * image.getHeight() / image.getWidth());
    long ratio = getCurrentRatioScale();
    if (mreqPane != null)
    {
      mreqPane.setDataHeight(height);
      if (ratio > 0)
        mreqPane.setRatioScale(ratio);
      mreqPane.setCenterSize(cx, cy, mreqPane.getSizeMode() == 0 ? height : ratio);
    }
    if (prefs != null)
    {
      prefs.centerX = cx;
      prefs.centerY = cy;
      prefs.size = height;
      if (toolPane != null)
        prefs.aa = toolPane.isAAOn();
    }
  }

  private void zoomAll()
  {
    if (mapMaker == null || !inited)
    {
      run();
      return;
    }
    fullExtentDrawn = false;
    run();
  }

  /**
   * Runs the current tool at the released mouse position: first the hook of a derived panel, then
   * zoom in, zoom out, zoom box or pan.
   */
  private void mouseAction(final int x, final int y)
  {
    if (toolPane == null || mapMaker == null || !inited || image == null)
      return;
    if (worker != null && worker.isAlive())
      return;
    final String act = toolPane.getCurrentAction();
    if (act == null)
      return;
    Insets in = getInsets();
    final int px = x - in.left;
    final int py = y - in.top;
    if (checkDerivedActions(px, py, act))
    {
      repaint();
      return;
    }
    final int sx = pressX - in.left;
    final int sy = pressY - in.top;
    MapTask task = null;
    if (act.equals(MapNavigationToolBar.ZOOMIN))
      task = new MapTask()
      {
        public Image render() throws Exception
        {
          return mapMaker.zoomIn(2.0, px, py);
        }
      };
    else if (act.equals(MapNavigationToolBar.ZOOMOUT))
      task = new MapTask()
      {
        public Image render() throws Exception
        {
          return mapMaker.zoomOut(2.0, px, py);
        }
      };
    else if (act.equals(MapNavigationToolBar.PAN))
      task = new MapTask()
      {
        public Image render() throws Exception
        {
          // the engine centers the map on the device point given: the clicked one, or the
          // center moved against the drag
          if (px == sx && py == sy)
            return mapMaker.pan(px, py);
          return mapMaker.pan(image.getWidth() / 2 + sx - px, image.getHeight() / 2 + sy - py);
        }
      };
    else if (act.equals(MapNavigationToolBar.ZOOMBOX) && Math.abs(px - sx) > 2 &&
             Math.abs(py - sy) > 2)
      task = new MapTask()
      {
        public Image render() throws Exception
        {
          double[] p1 = new double[2];
          double[] p2 = new double[2];
          mapMaker.inverse(new int[] { sx, sy }, p1);
          mapMaker.inverse(new int[] { px, py }, p2);
          return mapMaker.renderMap(Math.min(p1[0], p2[0]), Math.min(p1[1], p2[1]),
                                    Math.max(p1[0], p2[0]), Math.max(p1[1], p2[1]));
        }
      };
    if (task == null)
      return;
    final MapTask t = task;
    rerun = false;
    worker = new Thread()
    {
      public void run()
      {
        finish(!draw(t));
      }
    };
    worker.start();
  }

  /**
   * Hook for derived panels to handle a tool action at a map position first.
   * @return true when the action was handled
   */
  protected boolean checkDerivedActions(int x, int y, String act)
  {
    return false;
  }

  /**
   * Hook for derived panels to set their buttons after a drawing ends.
   * @param abort true when the drawing failed or was stopped
   */
  protected void checkDerivedButtons(boolean abort)
  {
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Insets in = getInsets();
    if (image != null)
    {
      Graphics2D g2 = (Graphics2D)g.create();
      if (editMode && editOpacity < 1f)
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editOpacity));
      g2.drawImage(image, in.left, in.top, null);
      g2.dispose();
    }
    if (editMode && mapMaker != null && image != null)
      paintEdits(g, in);
    if (pressX >= 0 && toolPane != null &&
        MapNavigationToolBar.ZOOMBOX.equals(toolPane.getCurrentAction()))
    {
      Rectangle r = new Rectangle(Math.min(pressX, dragX), Math.min(pressY, dragY),
                                  Math.abs(dragX - pressX), Math.abs(dragY - pressY));
      ((Graphics2D)g).setColor(Color.red);
      ((Graphics2D)g).draw(r);
    }
  }

  /**
   * True when the mouse goes to the edit event: in edit mode with an event, a drawn map and no
   * navigation tool chosen.
   */
  private boolean isEditAction()
  {
    return editMode && editEvent != null && mapMaker != null && image != null &&
      (toolPane == null || toolPane.getCurrentAction() == null);
  }

  /**
   * Marks the vertices of the selected feature and, when asked, the area of the edit session.
   */
  private void paintEdits(Graphics g, Insets in)
  {
    VisContext vc = mapMaker.getVisContext();
    AbstractFeature feat = editEvent == null ? null : editEvent.getSelectedFeature();
    Point2D[] pts = feat == null ? null : feat.getSpatialJavaPoints();
    if (pts != null)
    {
      int size = editEvent.getMarkerSize();
      g.setColor(editEvent.getMarkerColor());
      for (int i = 0; i < pts.length; i++)
      {
        Point2D xy = vc.getAffineXF().transform(pts[i], null);
        g.drawRect((int)xy.getX() - size / 2 + in.left, (int)xy.getY() - size / 2 + in.top, size, size);
      }
    }
    Rectangle2D area = (showEditArea && editPanel != null && editPanel.getEditingSession() != null) ?
      editPanel.getEditingSession().getArea() : null;
    if (area != null)
    {
      Point2D p1 = vc.getAffineXF().transform(new Point2D.Double(area.getMinX(), area.getMaxY()), null);
      Point2D p2 = vc.getAffineXF().transform(new Point2D.Double(area.getMaxX(), area.getMinY()), null);
      g.setColor(Color.blue);
      g.drawRect((int)p1.getX() + in.left, (int)p1.getY() + in.top, (int)(p2.getX() - p1.getX()),
                 (int)(p2.getY() - p1.getY()));
    }
  }

  public void setEditMode(boolean mode)
  {
    editMode = mode;
    inited = false;
    if (toolPane != null)
      toolPane.usedInEditing(mode);
  }

  public void setEditPanel(EditPanel panel)
  {
    editPanel = panel;
  }

  public EditPanel getEditPanel()
  {
    return editPanel;
  }

  public void setEditEvent(AbstractEditEvent event)
  {
    editEvent = event;
    repaint();
  }

  public AbstractEditEvent getEditEvent()
  {
    return editEvent;
  }

  /**
   * The map maker the edit event works with (device and world coordinates, theme 0 the edited
   * theme); in edit mode it is kept for the whole editing.
   */
  public DBMapMaker getEditMaker()
  {
    return mapMaker;
  }

  /**
   * Sets the themes shown under the edit themes; srid, when not 0, is that of the edited theme.
   */
  public void setThemes(Theme[] themes, int srid)
  {
    baseThemes.clear();
    for (int i = 0; themes != null && i < themes.length; i++)
      baseThemes.add(themes[i]);
    redrawThemes(srid);
  }

  /**
   * Sets the edit themes; srid, when not 0, is that of the edited theme.
   */
  public void setEditThemes(Theme[] themes, int srid)
  {
    editThemes.clear();
    for (int i = 0; themes != null && i < themes.length; i++)
      editThemes.add(themes[i]);
    redrawThemes(srid);
  }

  private void redrawThemes(int srid)
  {
    if (mapMaker != null && srid != 0)
      mapMaker.setMasterSRID(srid);
    inited = false;
    run();
  }

  public void addTheme(Theme theme)
  {
    baseThemes.add(theme);
    inited = false;
    run();
  }

  public void setShowEditArea(boolean show)
  {
    showEditArea = show;
  }

  /**
   * The opacity (0 to 1) of the map image under the edit markers.
   */
  public void setEditImageOpacity(float opacity)
  {
    editOpacity = Math.max(0f, Math.min(1f, opacity));
  }

  private static double[] toArray(Rectangle2D r)
  {
    return r == null ? null : new double[] { r.getMinX(), r.getMinY(), r.getMaxX(), r.getMaxY() };
  }

  /**
   * Draws the edited data again in the drawn map over the area of the feature and the old
   * bounds (min x, min y, max x, max y): the area is cleared to the background and the features
   * of the edited set in it are drawn with the first rendering style of the edited theme.
   */
  public void refreshEditArea(AbstractFeature feat, double[] oldMbr)
  {
    Rectangle2D r = feat == null ? null : feat.getMBR();
    if ((r == null && oldMbr == null) || !editMode || mapMaker == null || image == null ||
        editEvent == null || editEvent.getTargetIndexedDataSet() == null)
    {
      repaint();
      return;
    }
    double[] mbr = r != null ? toArray(r) : oldMbr;
    if (r != null && oldMbr != null)
      mbr = new double[] { Math.min(mbr[0], oldMbr[0]), Math.min(mbr[1], oldMbr[1]),
                           Math.max(mbr[2], oldMbr[2]), Math.max(mbr[3], oldMbr[3]) };
    VisContext vc = mapMaker.getVisContext();
    Point2D p1 = vc.getAffineXF().transform(new Point2D.Double(mbr[0], mbr[3]), null);
    Point2D p2 = vc.getAffineXF().transform(new Point2D.Double(mbr[2], mbr[1]), null);
    Graphics2D g2 = image.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, vc.getAntialiasing() ?
                        RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g2.setColor(mapMaker.getBackgroundColor());
    // padded so that strokes and markers at the edge are cleared too
    g2.fillRect((int)p1.getX() - 10, (int)p1.getY() - 10, (int)(p2.getX() - p1.getX()) + 20,
                (int)(p2.getY() - p1.getY()) + 20);
    new VectorRenderer().prepare(vc);
    String[] styles = mapMaker.getNumThemes() > 0 ? mapMaker.getTheme(0).getRenderingStyles() : null;
    Vector features = editEvent.getTargetIndexedDataSet().getFeatures(
      new Rectangle2D.Double(mbr[0], mbr[1], mbr[2] - mbr[0], mbr[3] - mbr[1]));
    for (int i = 0; i < features.size(); i++)
    {
      Object geom = ((AbstractFeature)features.get(i)).getSpatialAttribute();
      if (!(geom instanceof JGeometry))
        continue;
      StyledFeature sf = new StyledFeature();
      sf.setGeometry(JSDOGeometry.recast((JGeometry)geom));
      sf.setDataSource(vc.getMasterDataSourceName());
      if (styles != null && styles.length > 0)
        sf.setFeatureStyleName(styles[0]);
      VectorRenderer.renderStyledFeature(g2, sf, vc);
    }
    g2.dispose();
    repaint();
  }

  /**
   * Takes back the last change of the edited set and selects what it leaves: nothing after
   * undoing a new feature, the feature back after undoing a removal.
   */
  public void processUndo()
  {
    if (editEvent == null)
      return;
    EditChangeEvent event = editEvent.undo();
    if (event == null)
      return;
    AbstractFeature feat = editEvent.getSelectedFeature();
    if (event.getEventType() == EditChangeEvent.NEW_EVENT)
      feat = null;
    else if (event.getEventType() == EditChangeEvent.REMOVE_EVENT)
      feat = (AbstractFeature)event.getOldObject();
    editEvent.setSelectedFeature(feat);
    refreshEditArea(feat, toArray(event.getAffectedSpatialArea()));
    if (editPanel != null)
      editPanel.setSelectedFeature(feat);
  }

  /**
   * Removes the selected feature from the edited set.
   */
  public void processRemoveFeature()
  {
    if (editEvent == null || editEvent.getTargetIndexedDataSet() == null ||
        editEvent.getSelectedFeature() == null)
      return;
    AbstractFeature feat = editEvent.getSelectedFeature();
    double[] oldMbr = toArray(feat.getMBR());
    if (editEvent.getTargetIndexedDataSet().removeFeature(feat))
    {
      editEvent.setSelectedFeature(null);
      refreshEditArea(null, oldMbr);
      if (editPanel != null)
        editPanel.setSelectedFeature(null);
    }
  }

  private interface MapTask
  {
    Image render() throws Exception;
  }
}
