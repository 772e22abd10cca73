/*
 * Shows map metadata as a Swing tree with fixed folders for styles, themes, base maps, tile
 * layers, truetype fonts and deleted items, and keeps that tree in step with a MapViewerMetadata
 * object and an optional StyleManager. The constructor builds the folder skeleton once.
 * setMetadata clears the folders and refills them from the metadata's name arrays, while the add
 * methods append single names and mirror them into the metadata. Every insert goes through
 * insertAtParentNode, which stamps the node with the current database connection and user and, for
 * style leaves, asks the style manager to preload that user's styles. The nested renderer picks
 * icons from a node's depth and its parent's label, and the nested listener passes mouse events to
 * a TreeEventManager once one is set.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 * Navigatoring the MapViewer metadata in tree nodes
 */
public class MapViewerNavigator
extends JTree
{
  /**
   * In the shown code this logger is used only by addStyle, to warn about an unknown style type.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * These labels name the root and the folder nodes, and the renderer finds folders by comparing a
   * node's text with them, so changing a label changes which icon that folder and its children
   * get. The fields are public and not final, so they must hold their final values before the
   * constructor runs.
   */
  public static String ROOT_ENTRY = "Metadata";
  public static String MAP_ENTRY = "Base Maps";
  /**
   * The *_LEAF names are not shown as labels: they become the second argument of each inserted
   * NodeInfo, and insertAtParentNode checks them to decide whether an insert triggers a style
   * preload.
   */
  public static String MAP_LEAF = "Base Map";
  public static String CACHEDMAP_ENTRY = "Tile Layers";
  public static String CACHEDMAP_LEAF = "Tile Layer";
  public static String THEME_ENTRY = "Themes";
  public static String ANNOTATIONTHEME_ENTRY = "Annotation Themes";
  public static String ANNOTATIONTHEME_LEAF = "Annotation";
  public static String CUSTOMGEOMETRYTHEME_ENTRY = "Custom Geometry Themes";
  public static String CUSTOMGEOMETRYTHEME_LEAF = "Custom_Geometry";
  public static String GEOMETRYTHEME_ENTRY = "Geometry Themes";
  public static String GEOMETRYTHEME_LEAF = "Geometry";
  public static String IMAGETHEME_ENTRY = "Image Themes";
  public static String IMAGETHEME_LEAF = "Image";
  public static String GEORASTERTHEME_ENTRY = "GeoRaster Themes";
  public static String GEORASTERTHEME_LEAF = "GeoRaster";
  public static String NETWORKTHEME_ENTRY = "Network Themes";
  public static String NETWORKTHEME_LEAF = "Network";
  public static String TOPOLOGYTHEME_ENTRY = "Topology Themes";
  public static String TOPOLOGYTHEME_LEAF = "Topology";
  public static String WFSTHEME_ENTRY = "WFS Themes";
  public static String WFSTHEME_LEAF = "WFS";
  public static String WMSTHEME_ENTRY = "WMS Themes";
  public static String WMSTHEME_LEAF = "WMS";
  // WMTS themes have no folder in this tree; the name is known to the event handlers only.
  public static String WMTSTHEME_ENTRY = "WMTS Themes";
  public static String STYLE_ENTRY = "Styles";
  public static String STYLE_LEAF = "Style";
  public static String ADVANCEDSTYLE_ENTRY = "Advanced";
  public static String ADVANCEDSTYLE_LEAF = "AdvancedStyle";
  public static String AREASTYLE_ENTRY = "Areas";
  public static String AREASTYLE_LEAF = "Area";
  public static String COLORSTYLE_ENTRY = "Colors";
  public static String COLORSTYLE_LEAF = "Color";
  public static String LINESTYLE_ENTRY = "Lines";
  public static String LINESTYLE_LEAF = "Line";
  public static String MARKERSTYLE_ENTRY = "Markers";
  public static String MARKERSTYLE_LEAF = "Marker";
  public static String TEXTSTYLE_ENTRY = "Texts";
  public static String TEXTSTYLE_LEAF = "Text";
  public static String TTFONT_ENTRY = "Truetype Fonts";
  public static String TTFONT_LEAF = "TTFont";
  public static String DELETEDITEMS_ENTRY = "Deleted Items";
  /**
   * The root and the folder nodes are created once in the constructor and never replaced;
   * clearMetadata and the insert helpers work only on their children.
   */
  private DefaultMutableTreeNode rootNode = null;
  private DefaultMutableTreeNode basemapNode = null;
  private DefaultMutableTreeNode cachedmapNode = null;
  private DefaultMutableTreeNode themeNode = null;
  private DefaultMutableTreeNode annothemeNode = null;
  private DefaultMutableTreeNode customgeomthemeNode = null;
  private DefaultMutableTreeNode geomthemeNode = null;
  private DefaultMutableTreeNode imgthemeNode = null;
  private DefaultMutableTreeNode georthemeNode = null;
  private DefaultMutableTreeNode netthemeNode = null;
  private DefaultMutableTreeNode topothemeNode = null;
  private DefaultMutableTreeNode wfsthemeNode = null;
  private DefaultMutableTreeNode wmsthemeNode = null;
  private DefaultMutableTreeNode styleNode = null;
  private DefaultMutableTreeNode advstyleNode = null;
  private DefaultMutableTreeNode areastyleNode = null;
  private DefaultMutableTreeNode colorstyleNode = null;
  private DefaultMutableTreeNode linestyleNode = null;
  private DefaultMutableTreeNode markerstyleNode = null;
  private DefaultMutableTreeNode textstyleNode = null;
  private DefaultMutableTreeNode ttFontNode = null;
  private DefaultMutableTreeNode deleteditemNode = null;
  /**
   * Built on rootNode. Inserts and removals go through this model, so the tree gets an event for
   * each change and repaints without a reload.
   */
  private DefaultTreeModel treeModel = null;
  /**
   * Receiver of forwarded mouse events. It is null until setEventManager is called, and the
   * listener drops events while it is null.
   */
  private TreeEventManager eventManager = null;
  /**
   * Optional. While it is null, no style is registered or preloaded and style leaves are drawn
   * with defaultIcon.
   */
  private StyleManager styleManager = null;
  /**
   * Set by setMetadata. While it is null, the add methods change only the tree and record nothing.
   */
  private MapViewerMetadata mvMetadata = null;

  /**
   * All icons are loaded once in the constructor and read by the renderer each time a cell is
   * drawn.
   */
  ImageIcon defaultIcon = null;
  ImageIcon closedfolderIcon = null;
  ImageIcon openedfolderIcon = null;
  ImageIcon basemapIcon = null;
  ImageIcon cachedmapIcon = null;
  ImageIcon annotationThemeIcon = null;
  ImageIcon customgeomThemeIcon = null;
  ImageIcon geometryThemeIcon = null;
  ImageIcon georasterThemeIcon = null;
  ImageIcon imageThemeIcon = null;
  ImageIcon networkThemeIcon = null;
  ImageIcon topologyThemeIcon = null;
  ImageIcon wfsThemeIcon = null;
  ImageIcon wmsThemeIcon = null;
  ImageIcon deletedEmptyIcon = null;
  ImageIcon styleAdvIcon = null;
  ImageIcon styleAreaIcon = null;
  ImageIcon styleColorIcon = null;
  ImageIcon styleLineIcon = null;
  ImageIcon styleMarkerIcon = null;
  ImageIcon styleTextIcon = null;
  ImageIcon ttFontIcon = null;
  ImageIcon styleBucketIcon = null;
  ImageIcon styleColorSchemeIcon = null;
  ImageIcon styleCollectionBucketIcon = null;
  ImageIcon styleVariableMarkerIcon = null;
  ImageIcon stylePieChartIcon = null;
  ImageIcon styleBarChartIcon = null;
  ImageIcon styleCollectionIcon = null;
  ImageIcon styleDotDensityIcon = null;
  ImageIcon styleHeatMapIcon = null;

  /**
   * Set from the metadata's data source in setMetadata and copied into every node inserted
   * afterwards. Both stay null until a data source is seen, and the renderer fetches style icons
   * only when both are non-null.
   */
  private String databaseConnection = null;
  private String databaseUser = null;
  // Constructor
  public MapViewerNavigator()
  {
    // Create the ROOT Entry Tree first
    rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
    // The model is installed before any folder is inserted, so the tree hears about every
    // insertNodeInto that follows.
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);

    // Create the STYLE Entry Node
    NodeInfo styleListNd = new NodeInfo(STYLE_ENTRY, STYLE_ENTRY, null, null);
    styleNode = new DefaultMutableTreeNode(styleListNd);
    // Each node is appended at getChildCount(), so the root's children appear in creation order:
    // Styles, Themes, Base Maps, Tile Layers, Truetype Fonts, Deleted Items.
    treeModel.insertNodeInto(styleNode, rootNode, rootNode.getChildCount());

    // insert area Style Entry node
    NodeInfo areaStyleNd = new NodeInfo(AREASTYLE_ENTRY, AREASTYLE_ENTRY, null, null);
    areastyleNode = new DefaultMutableTreeNode(areaStyleNd);
    // The style subfolders appear in the order Areas, Colors, Lines, Markers, Texts, Advanced,
    // because each one is appended after the last.
    treeModel.insertNodeInto(areastyleNode, styleNode, styleNode.getChildCount());

    // insert color Style Entry node
    NodeInfo colorStyleNd = new NodeInfo(COLORSTYLE_ENTRY, COLORSTYLE_ENTRY, null, null);
    colorstyleNode = new DefaultMutableTreeNode(colorStyleNd);
    treeModel.insertNodeInto(colorstyleNode, styleNode, styleNode.getChildCount());

    // inser line Style Entry node
    NodeInfo lineStyleNd = new NodeInfo(LINESTYLE_ENTRY, LINESTYLE_ENTRY, null, null);
    linestyleNode = new DefaultMutableTreeNode(lineStyleNd);
    treeModel.insertNodeInto(linestyleNode, styleNode, styleNode.getChildCount());

    // insert marker Style Entry node
    NodeInfo markerStyleNd = new NodeInfo(MARKERSTYLE_ENTRY, MARKERSTYLE_ENTRY, null, null);
    markerstyleNode = new DefaultMutableTreeNode(markerStyleNd);
    treeModel.insertNodeInto(markerstyleNode, styleNode, styleNode.getChildCount());

    // insert  text Style Entry node
    NodeInfo textStyleNd = new NodeInfo(TEXTSTYLE_ENTRY, TEXTSTYLE_ENTRY, null, null);
    textstyleNode = new DefaultMutableTreeNode(textStyleNd);
    treeModel.insertNodeInto(textstyleNode, styleNode, styleNode.getChildCount());

    // insert Advanced Style Entry node
    NodeInfo advStyleNd = new NodeInfo(ADVANCEDSTYLE_ENTRY, ADVANCEDSTYLE_ENTRY, null, null);
    advstyleNode = new DefaultMutableTreeNode(advStyleNd);
    treeModel.insertNodeInto(advstyleNode, styleNode, styleNode.getChildCount());

    // Create the THEME Entry Node
    NodeInfo themeListNd = new NodeInfo(THEME_ENTRY, THEME_ENTRY, null, null);
    themeNode = new DefaultMutableTreeNode(themeListNd);
    // Themes is appended second under the root, after Styles and before Base Maps.
    treeModel.insertNodeInto(themeNode, rootNode, rootNode.getChildCount());

    // insert Annotation Theme Entry node
    NodeInfo annothemeListNd = new NodeInfo(ANNOTATIONTHEME_ENTRY, ANNOTATIONTHEME_ENTRY, null, null);
    annothemeNode = new DefaultMutableTreeNode(annothemeListNd);
    // Theme subfolders are appended in the order annotation, custom geometry, geometry, GeoRaster,
    // image, network, topology, WFS, WMS. No subfolder is made for WMTS.
    treeModel.insertNodeInto(annothemeNode, themeNode, themeNode.getChildCount());

    // insert Custom Geometry Theme Entry node
    NodeInfo customgeomthemeListNd = new NodeInfo(CUSTOMGEOMETRYTHEME_ENTRY, CUSTOMGEOMETRYTHEME_ENTRY, null, null);
    customgeomthemeNode = new DefaultMutableTreeNode(customgeomthemeListNd);
    treeModel.insertNodeInto(customgeomthemeNode, themeNode, themeNode.getChildCount());

    // insert Geometry Theme Entry node
    NodeInfo geomthemeListNd = new NodeInfo(GEOMETRYTHEME_ENTRY, GEOMETRYTHEME_ENTRY, null, null);
    geomthemeNode = new DefaultMutableTreeNode(geomthemeListNd);
    treeModel.insertNodeInto(geomthemeNode, themeNode, themeNode.getChildCount());

    // insert GeoRaster Theme Entry node
    NodeInfo georthemeListNd = new NodeInfo(GEORASTERTHEME_ENTRY, GEORASTERTHEME_ENTRY, null, null);
    georthemeNode = new DefaultMutableTreeNode(georthemeListNd);
    treeModel.insertNodeInto(georthemeNode, themeNode, themeNode.getChildCount());

    // insert Image Theme Entry node
    NodeInfo imgthemeListNd = new NodeInfo(IMAGETHEME_ENTRY, IMAGETHEME_ENTRY, null, null);
    imgthemeNode = new DefaultMutableTreeNode(imgthemeListNd);
    treeModel.insertNodeInto(imgthemeNode, themeNode, themeNode.getChildCount());

    // insert Network Theme Entry node
    NodeInfo netthemeListNd = new NodeInfo(NETWORKTHEME_ENTRY, NETWORKTHEME_ENTRY, null, null);
    netthemeNode = new DefaultMutableTreeNode(netthemeListNd);
    treeModel.insertNodeInto(netthemeNode, themeNode, themeNode.getChildCount());

    // insert Topology Theme Entry node
    NodeInfo topothemeListNd = new NodeInfo(TOPOLOGYTHEME_ENTRY, TOPOLOGYTHEME_ENTRY, null, null);
    topothemeNode = new DefaultMutableTreeNode(topothemeListNd);
    treeModel.insertNodeInto(topothemeNode, themeNode, themeNode.getChildCount());

    // insert WFS Theme Entry node
    NodeInfo wfsthemeListNd = new NodeInfo(WFSTHEME_ENTRY, WFSTHEME_ENTRY, null, null);
    wfsthemeNode = new DefaultMutableTreeNode(wfsthemeListNd);
    treeModel.insertNodeInto(wfsthemeNode, themeNode, themeNode.getChildCount());

    // insert WMS Theme Entry node
    NodeInfo wmsthemeListNd = new NodeInfo(WMSTHEME_ENTRY, WMSTHEME_ENTRY, null, null);
    wmsthemeNode = new DefaultMutableTreeNode(wmsthemeListNd);
    treeModel.insertNodeInto(wmsthemeNode, themeNode, themeNode.getChildCount());

    // Create the BASEMAP Entry Node
    NodeInfo mapListNd = new NodeInfo(MAP_ENTRY, MAP_ENTRY, null, null);
    basemapNode = new DefaultMutableTreeNode(mapListNd);
    // Base maps hang directly under this folder, so the renderer handles them at level 2 rather
    // than level 3.
    treeModel.insertNodeInto(basemapNode, rootNode, rootNode.getChildCount());

    // Create the CACHEDMAP Entry Node
    NodeInfo cachedmapListNd = new NodeInfo(CACHEDMAP_ENTRY, CACHEDMAP_ENTRY, null, null);
    cachedmapNode = new DefaultMutableTreeNode(cachedmapListNd);
    treeModel.insertNodeInto(cachedmapNode, rootNode, rootNode.getChildCount());

    // insert TTF Entry node
    NodeInfo ttFontListNd = new NodeInfo(TTFONT_ENTRY, TTFONT_ENTRY, null, null);
    ttFontNode = new DefaultMutableTreeNode(ttFontListNd);
    // Truetype Fonts is a child of the root, not of Styles, so its fonts are level-2 nodes and get
    // ttFontIcon.
    treeModel.insertNodeInto(ttFontNode, rootNode, rootNode.getChildCount());

    // insert Deleted Item node
    NodeInfo deletedListNd = new NodeInfo(DELETEDITEMS_ENTRY, DELETEDITEMS_ENTRY, null, null);
    deleteditemNode = new DefaultMutableTreeNode(deletedListNd);
    // clearMetadata leaves this folder alone; clearDeletedItems empties it.
    treeModel.insertNodeInto(deleteditemNode, rootNode, rootNode.getChildCount());

    // Row 0 is the root. Expanding it after all inserts shows the six top folders, while their own
    // contents stay collapsed.
    expandRow(0);
    
    // set single selection model
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    

    // set icons
    new Icons();
    // Each icon is fetched by file name through Icons. Some fields share a file: WFS and WMS
    // themes use the same image, and annotation themes and truetype fonts use the same image.
    defaultIcon = Icons.getIcon("map.gif");
    closedfolderIcon = Icons.getIcon("folder_closed.png");
    openedfolderIcon = Icons.getIcon("folder_opened.png");
    basemapIcon = Icons.getIcon("basemap.png");
    cachedmapIcon = Icons.getIcon("ora_mapItem.png");
    annotationThemeIcon = Icons.getIcon("font.png");
    customgeomThemeIcon = Icons.getIcon("ora_geomThemeItem.png");
    geometryThemeIcon = Icons.getIcon("geometry_theme.png");
    georasterThemeIcon = Icons.getIcon("georaster_theme.png");
    imageThemeIcon = Icons.getIcon("image_theme.png");
    networkThemeIcon = Icons.getIcon("network_theme.png");
    topologyThemeIcon = Icons.getIcon("topology_theme.png");
    wfsThemeIcon = Icons.getIcon("earth16.gif");
    wmsThemeIcon = Icons.getIcon("earth16.gif");
    deletedEmptyIcon = Icons.getIcon("deleted_empty.png");
    styleAdvIcon = Icons.getIcon("style_adv16.gif");
    styleAreaIcon = Icons.getIcon("style_area16.gif");
    styleColorIcon = Icons.getIcon("style_color16.gif");
    styleLineIcon = Icons.getIcon("style_line16.gif");
    styleMarkerIcon = Icons.getIcon("style_marker16.gif");
    styleTextIcon = Icons.getIcon("style_text16.gif");
    ttFontIcon = Icons.getIcon("font.png");
    styleBucketIcon = Icons.getIcon("style_bucket.gif");
    styleColorSchemeIcon = Icons.getIcon("style_colorscheme.gif");
    styleCollectionBucketIcon = Icons.getIcon("style_collbucket.gif");
    styleVariableMarkerIcon = Icons.getIcon("style_varmarker.gif");
    stylePieChartIcon = Icons.getIcon("style_piechart.gif");
    styleBarChartIcon = Icons.getIcon("style_barchart.gif");
    styleCollectionIcon = Icons.getIcon("style_collstyle.gif");
    styleDotDensityIcon = Icons.getIcon("style_dotdensity.gif");
    styleHeatMapIcon = Icons.getIcon("style_heatmap.png");

    // The renderer reads the icon fields whenever a cell is drawn, so it is installed only after
    // they are all loaded.
    nodeIcon iconCellRenderer = new nodeIcon();
    setCellRenderer(iconCellRenderer);
    
    // add mouse listeners
    mouseListener ml = new mouseListener();
    addMouseListener(ml);
    addMouseMotionListener(ml);
    
    // register as a tooltip
    ToolTipManager.sharedInstance().registerComponent(this);
  }
  
  public StyleManager getStyleManager()
  {
    return styleManager;
  }

  /**
   * Can be set after construction. Style nodes inserted before it is set caused no preload and
   * were not registered with any manager.
   */
  public void setStyleManager(StyleManager stymgr)
  {
    styleManager = stymgr;
  }
  
  public void setEventManager(TreeEventManager manager)
  {
    eventManager = manager;
  }
  
  /**
   * Code that changes the tree from outside should go through this model so that the view receives
   * change events.
   */
  public DefaultTreeModel getTreeModel()
  {
    return treeModel;
  }
  
  public DefaultMutableTreeNode getRootNode()
  {
    return rootNode;
  }
  
  /**
   * Returns the specified basemap node.
   */
  public DefaultMutableTreeNode getBaseMapNode(String basemap)
  {
    // A null name returns null without scanning.
    if (basemap == null)
      return null;

    // Linear scan of the Base Maps folder only. It compares case-insensitively with each child's
    // toString, which for a DefaultMutableTreeNode is its user object's text. If two children
    // match, the first in folder order wins: "world" finds a child shown as "WORLD".
    for (int i = 0; i < basemapNode.getChildCount(); i++)
    {
      TreeNode node = basemapNode.getChildAt(i);
      if(basemap.equalsIgnoreCase(node.toString()))
      {
        // This cast holds because every child is inserted as a DefaultMutableTreeNode.
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }

  /**
   * Returns the specified cachedmap node.
   */
  public DefaultMutableTreeNode getCachedMapNode(String cachedmap)
  {
    if (cachedmap == null)
      return null;

    // Same case-insensitive, first-match scan over the Tile Layers folder. A base map with the
    // same name is not found here.
    for (int i = 0; i < cachedmapNode.getChildCount(); i++)
    {
      TreeNode node = cachedmapNode.getChildAt(i);
      if(cachedmap.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  

  /**
   * Returns the specified Annotation Theme node.
   */
  public DefaultMutableTreeNode getAnnotationThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Annotation Themes folder. A theme with the same name in another theme folder
    // is not found by this method.
    for (int i = 0; i < annothemeNode.getChildCount(); i++)
    {
      TreeNode node = annothemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Custom Geometry Theme node.
   */
  public DefaultMutableTreeNode getCustomGeometryThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Custom Geometry Themes folder, in insert order.
    for (int i = 0; i < customgeomthemeNode.getChildCount(); i++)
    {
      TreeNode node = customgeomthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Geometry Theme node.
   */
  public DefaultMutableTreeNode getGeometryThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Geometry Themes folder. The insert helpers do not block duplicates, so a
    // repeated name yields the earlier node.
    for (int i = 0; i < geomthemeNode.getChildCount(); i++)
    {
      TreeNode node = geomthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified GeoRaster Theme node.
   */
  public DefaultMutableTreeNode getGeoRasterThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the GeoRaster Themes folder.
    for (int i = 0; i < georthemeNode.getChildCount(); i++)
    {
      TreeNode node = georthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Image Theme node.
   */
  public DefaultMutableTreeNode getImageThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Image Themes folder.
    for (int i = 0; i < imgthemeNode.getChildCount(); i++)
    {
      TreeNode node = imgthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Network Theme node.
   */
  public DefaultMutableTreeNode getNetworkThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Network Themes folder.
    for (int i = 0; i < netthemeNode.getChildCount(); i++)
    {
      TreeNode node = netthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Topology Theme node.
   */
  public DefaultMutableTreeNode getTopologyThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the Topology Themes folder.
    for (int i = 0; i < topothemeNode.getChildCount(); i++)
    {
      TreeNode node = topothemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified WFS Theme node.
   */
  public DefaultMutableTreeNode getWfsThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the WFS Themes folder.
    for (int i = 0; i < wfsthemeNode.getChildCount(); i++)
    {
      TreeNode node = wfsthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified WMS Theme node.
   */
  public DefaultMutableTreeNode getWmsThemeNode(String theme)
  {
    if (theme == null)
      return null;

    // Scans only the WMS Themes folder. There is no matching lookup for WMTS themes, since they
    // have no nodes.
    for (int i = 0; i < wmsthemeNode.getChildCount(); i++)
    {
      TreeNode node = wmsthemeNode.getChildAt(i);
      if(theme.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Advanced Style node.
   */  
  public DefaultMutableTreeNode getAdvancedStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Advanced style folder, by the style's displayed name.
    for (int i = 0; i < advstyleNode.getChildCount(); i++)
    {
      TreeNode node = advstyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }

  /**
   * Returns the specified Area Style node.
   */  
  public DefaultMutableTreeNode getAreaStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Areas folder. The same name under Lines or any other style folder is a
    // different node.
    for (int i = 0; i < areastyleNode.getChildCount(); i++)
    {
      TreeNode node = areastyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Color Style node.
   */  
  public DefaultMutableTreeNode getColorStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Colors folder.
    for (int i = 0; i < colorstyleNode.getChildCount(); i++)
    {
      TreeNode node = colorstyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Line Style node.
   */  
  public DefaultMutableTreeNode getLineStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Lines folder.
    for (int i = 0; i < linestyleNode.getChildCount(); i++)
    {
      TreeNode node = linestyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Marker Style node.
   */  
  public DefaultMutableTreeNode getMarkerStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Markers folder.
    for (int i = 0; i < markerstyleNode.getChildCount(); i++)
    {
      TreeNode node = markerstyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified Text Style node.
   */  
  public DefaultMutableTreeNode getTextStyleNode(String style)
  {
    if (style == null)
      return null;

    // Scans only the Texts folder.
    for (int i = 0; i < textstyleNode.getChildCount(); i++)
    {
      TreeNode node = textstyleNode.getChildAt(i);
      if(style.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Returns the specified TTF node.
   */  
  public DefaultMutableTreeNode getTTFNode(String ttf)
  {
    if (ttf == null)
      return null;

    // Scans only the Truetype Fonts folder under the root, not the style folders.
    for (int i = 0; i < ttFontNode.getChildCount(); i++)
    {
      TreeNode node = ttFontNode.getChildAt(i);
      if(ttf.equalsIgnoreCase(node.toString()))
      {
        return (DefaultMutableTreeNode)node;
      }
    }
    return null;
  }
  
  /**
   * Removes all the metadata from the navigator window.
   */
  public void clearMetadata()
  {
    // Each pass removes child 0 until the folder is empty. Because indexes shift after every
    // removal, taking the first child keeps the loop from skipping nodes, and removing through the
    // model fires one event per node. The folder node itself stays.
    while (basemapNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(basemapNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (annothemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(annothemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (customgeomthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(customgeomthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (geomthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(geomthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (georthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(georthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (imgthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(imgthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }
    
    while (netthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(netthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (topothemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(topothemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (wfsthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(wfsthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (wmsthemeNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(wmsthemeNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (advstyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(advstyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }    

    while (areastyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(areastyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (colorstyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(colorstyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (linestyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(linestyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (markerstyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(markerstyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (textstyleNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(textstyleNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    while (ttFontNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(ttFontNode, 0));
      treeModel.removeNodeFromParent(child);
    }

    // Tile layers are cleared last. databaseConnection, databaseUser and mvMetadata are left as
    // they were, and Deleted Items is not touched.
    while (cachedmapNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(cachedmapNode, 0));
      treeModel.removeNodeFromParent(child);
    }
  }

  /**
   * Removes all items from "Deleted Items" node.
   */
  public void clearDeletedItems()
  {
    // The same first-child loop, applied to the Deleted Items folder. It is kept separate from
    // clearMetadata, so reloading metadata keeps the deleted entries.
    while (deleteditemNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
             ((DefaultMutableTreeNode)treeModel.getChild(deleteditemNode, 0));
      treeModel.removeNodeFromParent(child);
    }
  }

  /** 
   * Clears the existing metadata and places new metadata in the 
   * navigator window. 
   * Returns true if successful or false otherwise. 
   */     
  public boolean setMetadata(MapViewerMetadata metadata)
  {
    // Null metadata leaves the tree, the stored metadata and the connection fields unchanged, and
    // reports false.
    if (metadata == null)
      return false;

    // Stored before the refill. The insert helpers used below never write to mvMetadata, so names
    // read from the metadata are not added back into it.
    mvMetadata = metadata;
    // clear metadata from navigator at first
    clearMetadata();

    // get database user and connection
    String datasource = metadata.getDataSource();
    // With no data source, the previous connection and user stay in place and are stamped on the
    // nodes inserted below.
    if (datasource != null)
    {
      // The first element is used as the connection and the second as the user; how the data
      // source string is split is up to Util.
      String[] info = Util.breakDownDataSrc(datasource);
      databaseConnection = info[0];
      databaseUser = info[1];      
    }

    // get basemap names and add them to the basemap navigator
    String[] basemaps = metadata.getBaseMaps();
    // If the metadata gives a null array, the array helper returns false with nothing inserted.
    // That result is ignored here, so one empty category does not stop the others.
    insertAtParentNode(basemapNode, basemaps, MAP_LEAF);

    // get annotation theme names and add them to the theme navigator
    String[] themes = metadata.getAnnotationThemes();
    insertAtParentNode(annothemeNode, themes, ANNOTATIONTHEME_LEAF);

    // get custom geometry theme names and add them to the theme navigator
    themes = metadata.getCustomGeometryThemes();
    insertAtParentNode(customgeomthemeNode, themes, CUSTOMGEOMETRYTHEME_LEAF);

    // get geometry theme names and add them to the theme navigator
    themes = metadata.getGeometryThemes();
    insertAtParentNode(geomthemeNode, themes, GEOMETRYTHEME_LEAF);

    // get georaster theme names and add them to the theme navigator
    themes = metadata.getGeoRasterThemes();
    insertAtParentNode(georthemeNode, themes, GEORASTERTHEME_LEAF);

    // get image theme names and add them to the theme navigator
    themes = metadata.getImageThemes();
    insertAtParentNode(imgthemeNode, themes, IMAGETHEME_LEAF);

    // get network theme names and add them to the theme navigator
    themes = metadata.getNetworkThemes();
    insertAtParentNode(netthemeNode, themes, NETWORKTHEME_LEAF);

    // get topology theme names and add them to the theme navigator
    themes = metadata.getTopologyThemes();
    insertAtParentNode(topothemeNode, themes, TOPOLOGYTHEME_LEAF);

    // get wfs theme names and add them to the theme navigator
    themes = metadata.getWfsThemes();
    insertAtParentNode(wfsthemeNode, themes, WFSTHEME_LEAF);

    // get wms theme names and add them to the theme navigator
    themes = metadata.getWmsThemes();
    insertAtParentNode(wmsthemeNode, themes, WMSTHEME_LEAF);

    // get advanced style names and add them to navigator
    String[] styles = metadata.getAdvancedStyles();
    // When a StyleManager is set, each style name inserted here triggers a preload for the
    // database user in insertAtParentNode. The same holds for the area, color, line, marker and
    // text styles that follow.
    insertAtParentNode(advstyleNode, styles, ADVANCEDSTYLE_LEAF);

    // get area style names and add them to navigator
    styles = metadata.getAreaStyles();
    insertAtParentNode(areastyleNode, styles, AREASTYLE_LEAF);

    // get color style names and add them to navigator
    styles = metadata.getColorStyles();
    insertAtParentNode(colorstyleNode, styles, COLORSTYLE_LEAF);

    // get line style names and add them to navigator
    styles = metadata.getLineStyles();
    insertAtParentNode(linestyleNode, styles, LINESTYLE_LEAF);

    // get marker style names and add them to navigator
    styles = metadata.getMarkerStyles();
    insertAtParentNode(markerstyleNode, styles, MARKERSTYLE_LEAF);

    // get text style names and add them to navigator
    styles = metadata.getTextStyles();
    insertAtParentNode(textstyleNode, styles, TEXTSTYLE_LEAF);

    // get truetype font names and add them to navigator
    String[] fonts = metadata.getTTFonts();
    // Fonts fill the Truetype Fonts folder under the root. TTFONT_LEAF is not in the preload list,
    // so these inserts never call the style manager.
    insertAtParentNode(ttFontNode, fonts, TTFONT_LEAF);

    // get cached map names and add them to the Tile Layers navigator
    String[] cachedmaps = metadata.getCachedMaps();
    insertAtParentNode(cachedmapNode, cachedmaps, CACHEDMAP_LEAF);
    
    // true means only that the metadata was non-null; it says nothing about which categories held
    // names.
    return true;
  }

  /** Adds base map tree node to navigator */
  public DefaultMutableTreeNode addBaseMap(String basemap)
  {
    // The tree is updated first and the metadata second. The name goes into mvMetadata only when a
    // node was made, and there is no duplicate check, so adding an existing name gives a second
    // node and a second metadata call.
    if (basemap == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(basemapNode, basemap, MAP_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addBaseMap(basemap);
    return newNode;
  }

  /** Adds cached map tree node to navigator */
  public DefaultMutableTreeNode addCachedMap(String cachedmap)
  {
    if (cachedmap == null)
      return null;

    // The same tree-then-metadata order as addBaseMap, for the Tile Layers folder.
    DefaultMutableTreeNode newNode = insertAtParentNode(cachedmapNode, cachedmap, CACHEDMAP_LEAF);
    if (mvMetadata != null  && newNode != null)
      mvMetadata.addCachedMap(cachedmap);
    return newNode;
  }
  
  /** Adds annotation theme tree node to navigator */
  public DefaultMutableTreeNode addAnnotationTheme(String theme)
  {
    if (theme == null)
      return null;

    // The theme is recorded in the metadata with the constant that matches its folder. The other
    // theme adders below follow the same pattern with their own constants.
    DefaultMutableTreeNode newNode = insertAtParentNode(annothemeNode, theme, ANNOTATIONTHEME_LEAF);
    if (mvMetadata != null && newNode != null )
      mvMetadata.addTheme(theme,  MapViewerMetadata.ANNOTATION_THEME); 
    return newNode;
  }

  /** Adds custom geometry theme tree node to navigator */
  public DefaultMutableTreeNode addCustomGeometryTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(customgeomthemeNode, theme, CUSTOMGEOMETRYTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.GEOM_CUSTOM_THEME); 
    return newNode;
  }

  /** Adds geometry theme tree node to navigator */
  public DefaultMutableTreeNode addGeometryTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(geomthemeNode, theme, GEOMETRYTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.GEOMETRY_THEME); 
    return newNode;
  }

  /** Adds georaster theme tree node to navigator */
  public DefaultMutableTreeNode addGeoRasterTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(georthemeNode, theme, GEORASTERTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.GEORASTER_THEME); 
    return newNode;
  }

  /** Adds image theme tree node to navigator */
  public DefaultMutableTreeNode addImageTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(imgthemeNode, theme, IMAGETHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.IMAGE_THEME); 
    return newNode;
  }

  /** Adds network theme tree node to navigator */
  public DefaultMutableTreeNode addNetworkTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(netthemeNode, theme, NETWORKTHEME_LEAF);
    if (mvMetadata != null  && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.NETWORK_THEME); 
    return newNode;
  }

  /** Adds topology theme tree node to navigator */
  public DefaultMutableTreeNode addTopologyTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(topothemeNode, theme, TOPOLOGYTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.TOPOLOGY_THEME); 
    return newNode;
  }

  /** Adds wfs theme tree node to navigator */
  public DefaultMutableTreeNode addWfsTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(wfsthemeNode, theme, WFSTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.WFS_THEME); 
    return newNode;
  }

  /** Adds wms theme tree node to navigator */
  public DefaultMutableTreeNode addWmsTheme(String theme)
  {
    if (theme == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(wmsthemeNode, theme, WMSTHEME_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addTheme(theme,  MapViewerMetadata.WMS_THEME); 
    return newNode;
  }

  /** Records a wmts theme in the metadata; there is no wmts folder, so no node is added */
  public DefaultMutableTreeNode addWmtsTheme(String theme)
  {
    // No tree node is created. The name goes only into the metadata, and only when metadata has
    // been set.
    if (mvMetadata != null && theme != null)
      mvMetadata.addWmtsTheme(theme);
    // Callers get null whether or not the theme was recorded, so the return value cannot signal
    // success.
    return null;
  }

  /** Adds style tree node to navigator and to style manager */
  public DefaultMutableTreeNode addStyle(String user, String styleName, String styleType, Style style)
  {
    // user, name and type are required. The Style object may be null, in which case only the type
    // string reaches the style manager.
    if (user == null || styleName == null || styleType == null)
      return null;

    // This local hides the styleNode field of the same name, so the Styles folder itself is never
    // replaced here.
    DefaultMutableTreeNode styleNode = null;

    // The type is matched case-insensitively. For example, type "line" with a null style goes to
    // addLineStyle, which adds the node and records LINE_STYLE, and then calls
    // styleManager.addStyle(user, name, "line"). Type "TTF" goes to the one-argument addTTFont,
    // which records the name as TRUETYPE_FONT.
    if (styleType.equalsIgnoreCase("ADVANCED"))
      styleNode = addAdvancedStyle(styleName);
    else if (styleType.equalsIgnoreCase("AREA"))
      styleNode = addAreaStyle(styleName);
    else if (styleType.equalsIgnoreCase("COLOR"))
      styleNode = addColorStyle(styleName);
    else if (styleType.equalsIgnoreCase("LINE"))
      styleNode = addLineStyle(styleName);
    else if (styleType.equalsIgnoreCase("MARKER"))
      styleNode = addMarkerStyle(styleName);
    else if (styleType.equalsIgnoreCase("TEXT"))
      styleNode = addTextStyle(styleName);
    else if (styleType.equalsIgnoreCase("TTF"))
      styleNode = addTTFont(styleName);
    else
    {
      // An unknown type is logged, and nothing changes in the tree, the metadata or the style
      // manager.
      log.warning("Error in addStyle: invalid style type");
      return null;
    }

    // if navigator add fails, return immediately
    if (styleNode == null)
      return null;

    // Registration happens only after the node exists. Without a style manager, the tree node and
    // the metadata entry are still kept.
    if (styleManager != null)
    {
      // A supplied Style object is registered as given. Without one, the manager receives just the
      // type string.
      if (style != null)
        styleManager.addStyle(user, styleName, style);
      else
        styleManager.addStyle(user, styleName, styleType);      
    }

    return styleNode;    
  }

  /** 
   * Adds styleName to "Truetype Fonts" maintained in the 
   * MapBuilder navigator and associates it with the specified 
   * truetype font.
   */
  public DefaultMutableTreeNode addTTFont(String user, String styleName, TruetypeFont ttfont)
  {
    // ttfont may be null. In that case only the tree and the metadata receive the name.
    if (user == null || styleName == null)
      return null;

    // Java picks the one-argument overload here by argument count, so the node and the metadata
    // entry come from that method.
    DefaultMutableTreeNode styleNode = addTTFont(styleName);

    // if navigator add fails, return immediately
    if (styleNode == null)
      return null;

    // The font is registered with the style manager only when both a manager and a font are
    // present.
    if (styleManager != null && ttfont != null)
      styleManager.addTTFont(user, styleName, ttfont);      

    return styleNode;        
  }

  /** refresh a style node in a navigator */
  public boolean  refreshStyleNode(String styleName, String styleType)
  {
    if (styleName == null || styleType == null)
      return false;
 
    DefaultMutableTreeNode node = null;

    // TTF is not among the handled types, so refreshing a font node returns false.
    if (styleType.equalsIgnoreCase("ADVANCED"))
      node = advstyleNode;
    else if (styleType.equalsIgnoreCase("AREA"))
      node = areastyleNode;
    else if (styleType.equalsIgnoreCase("COLOR"))
      node = colorstyleNode;
    else if (styleType.equalsIgnoreCase("LINE"))
      node = linestyleNode;    
    else if (styleType.equalsIgnoreCase("MARKER"))
      node = markerstyleNode;
    else if (styleType.equalsIgnoreCase("TEXT"))
      node = textstyleNode;      
    else
      return false;

    if (node == null)
      return false;

    // The child count is read once. The loop does not change the children, so the count stays
    // valid.
    int children = node.getChildCount();
    for (int i = 0; i < children; i++)
    {
      TreeNode styleNode = node.getChildAt(i);
      // The first case-insensitive match is refreshed. nodeChanged makes the tree call the
      // renderer again, so a style's new small icon or advanced style class shows without
      // rebuilding the tree.
      if(styleName.equalsIgnoreCase(styleNode.toString()))
      {
        treeModel.nodeChanged(styleNode);
        return true;
      }
    }
    // Returns false when no child of that folder has the name.
    return false;    
  }
  
  /** Adds advanced style tree node to navigator */
  public DefaultMutableTreeNode addAdvancedStyle(String style)
  {
    if (style == null)
      return null;

    // Inserting under Advanced also triggers the user-style preload in insertAtParentNode when a
    // StyleManager is set.
    DefaultMutableTreeNode newNode = insertAtParentNode(advstyleNode, style, ADVANCEDSTYLE_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.ADVANCED_STYLE); 
    return newNode;
  }  
  
  /** Adds area style tree node to navigator */
  public DefaultMutableTreeNode addAreaStyle(String style)
  {
    if (style == null)
      return null;

    // The metadata entry is tagged AREA_STYLE, the constant for the folder the node went into. The
    // other style adders below follow the same pattern.
    DefaultMutableTreeNode newNode = insertAtParentNode(areastyleNode, style, AREASTYLE_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.AREA_STYLE); 
    return newNode;
  }

  /** Adds color style tree node to navigator */
  public DefaultMutableTreeNode addColorStyle(String style)
  {
    if (style == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(colorstyleNode, style, COLORSTYLE_LEAF);
    if (mvMetadata != null  && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.COLOR_STYLE); 
    return newNode;
  }

  /** Adds line style tree node to navigator */
  public DefaultMutableTreeNode addLineStyle(String style)
  {
    if (style == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(linestyleNode, style, LINESTYLE_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.LINE_STYLE); 
    return newNode;

  }

  /** Adds marker style tree node to navigator */
  public DefaultMutableTreeNode addMarkerStyle(String style)
  {
    if (style == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(markerstyleNode, style, MARKERSTYLE_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.MARKER_STYLE); 
    return newNode;
  }

  /** Adds text style tree node to navigator */
  public DefaultMutableTreeNode addTextStyle(String style)
  {
    if (style == null)
      return null;

    DefaultMutableTreeNode newNode = insertAtParentNode(textstyleNode, style, TEXTSTYLE_LEAF);
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(style,  MapViewerMetadata.TEXT_STYLE); 
    return newNode;
  }

  /** Adds truetype font tree node to navigator */
  public DefaultMutableTreeNode addTTFont(String font)
  {
    if (font == null)
      return null;

    // TTFONT_LEAF is not in the preload list, so adding a font never calls addAllSDOUser.
    DefaultMutableTreeNode newNode = insertAtParentNode(ttFontNode, font, TTFONT_LEAF);
    // Fonts are recorded through addStyle with the TRUETYPE_FONT constant, not through a separate
    // font method.
    if (mvMetadata != null && newNode != null)
      mvMetadata.addStyle(font,  MapViewerMetadata.TRUETYPE_FONT); 
    return newNode;
  }

  /** Adds node to specified parent */
  private DefaultMutableTreeNode insertAtParentNode(DefaultMutableTreeNode parentNode, String name, String leafName)
  {
    // Any null argument returns null and inserts nothing.
    if (parentNode == null || name == null || leafName == null)
      return null;

    // The current connection and user are copied into the node when it is inserted. Nodes inserted
    // before a data source was seen keep nulls even after setMetadata changes these fields.
    NodeInfo nd = new NodeInfo(name, leafName, databaseConnection, databaseUser);
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nd);
    // The node is appended as the last child, so folder order follows insert order, not name
    // order.
    treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
    
    // preload the user styles once a style node has been inserted
    if (newNode != null && styleManager != null &&
        ( leafName.equalsIgnoreCase(AREASTYLE_LEAF)
          || leafName.equalsIgnoreCase(COLORSTYLE_LEAF)
          || leafName.equalsIgnoreCase(LINESTYLE_LEAF)
          || leafName.equalsIgnoreCase(MARKERSTYLE_LEAF)
          || leafName.equalsIgnoreCase(TEXTSTYLE_LEAF)
          || leafName.equalsIgnoreCase(ADVANCEDSTYLE_LEAF) ) )
    {
      // Runs once for each style leaf inserted. For example, setMetadata with 20 area styles calls
      // addAllSDOUser 20 times for the same user. Theme, map, tile-layer and font leaves are not
      // in the list. databaseUser is still null here if no data source has been seen.
      styleManager.addAllSDOUser(databaseUser);
    }
    
    
    // The new node is returned so that the single-name add methods can test it for null before
    // touching the metadata.
    return newNode;
  }

  /** Adds nodes to specified parent */
  private boolean insertAtParentNode(DefaultMutableTreeNode parentNode, String[] names, String leafName)
  {
    // A null array returns false with nothing inserted; setMetadata relies on this to skip empty
    // categories.
    if (parentNode == null || names == null || leafName == null)
      return false;

    // A null entry makes the single-name helper return null. The loop continues with the next
    // name, and the method still returns true.
    for (int i = 0; i < names.length; i++)
    {
      insertAtParentNode(parentNode, names[i], leafName);
    }

    return true;
  }

  public MapViewerMetadata getMapViewerMetadata()
  {
    return mvMetadata;
  }
  
  // tool tips: the path of the node under the mouse
  public String getToolTipText(MouseEvent evt)
  {
    // Swing treats a null tooltip text as no tooltip.
    if(evt == null) return null;
    
    // Returns null when the pointer is not over a node row, so no tooltip appears over empty
    // space.
    TreePath path = getPathForLocation(evt.getX(),evt.getY());
    if(path != null)
    {
      Object[] pc = path.getPath();
      String pt = "";
      // Starts at 1 to drop the root label. For example, the path Metadata, Themes, Geometry
      // Themes, ROADS gives "/Themes/Geometry Themes/ROADS", and the root alone gives an empty
      // string.
      for (int i=1; i<pc.length; i++)
        pt += "/" + pc[i].toString();
      
      return pt;
    }
    
    return null;
  }
  
  /** Managing all tree node icons */
  private class nodeIcon extends DefaultTreeCellRenderer
  {
    public nodeIcon()
    {
      super();
    }

    public Component getTreeCellRendererComponent(JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
    {
      // The superclass call sets the text, colors and a default leaf or folder icon first. The
      // switch below only overrides the icon, so a node that matches no case keeps that default,
      // as the children of Deleted Items do.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, 
                                        leaf, row,
                                        hasFocus);

      // This cast holds because every node in this model, root included, is a
      // DefaultMutableTreeNode.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

      // set icon depends on leaf type
      String nodeName = node.toString();
      String parentName=null;
      // Only the root has no parent. parentName is read only from level 2 down, where a parent
      // always exists; level 1 tests nodeName instead.
      TreeNode parent = node.getParent();
      if(parent !=null)
        parentName =parent.toString();

      // get the tree level of the node  
      switch (node.getLevel())
      {
        // at top of root
        case 0:
          // The root takes the open or closed folder icon according to its expansion state.
          if (expanded)
            setIcon(openedfolderIcon);
          else
            setIcon(closedfolderIcon);
          break;

        case 1:
          // This comparison is exact and case-sensitive, unlike the name lookups. Deleted Items is
          // not in this list and gets its own icon below.
          if (nodeName.equals(MAP_ENTRY) ||
              nodeName.equals(THEME_ENTRY) ||
              nodeName.equals(STYLE_ENTRY) ||
              nodeName.equals(TTFONT_ENTRY) ||
              nodeName.equals(CACHEDMAP_ENTRY))
          {
            if (expanded)
              setIcon(openedfolderIcon);
            else
              setIcon(closedfolderIcon);
          }
          else if (nodeName.equals(DELETEDITEMS_ENTRY))
          {
            // Deleted Items uses the same icon whether it is expanded, collapsed or empty.
            setIcon(deletedEmptyIcon);
          }
          break;

        case 2:
          // At level 2 the parent decides the icon. Base maps, fonts and tile layers are leaves at
          // this depth, while the subfolders of Styles and Themes get folder icons.
          if (parentName.equals (MAP_ENTRY))
          {
            setIcon(basemapIcon);
          }
          else if(parentName.equals (STYLE_ENTRY) ||
              parentName.equals (THEME_ENTRY))
          {
            if (expanded)
              setIcon(openedfolderIcon);
            else
              setIcon(closedfolderIcon);
          }
          else if(parentName.equals (TTFONT_ENTRY))
          {
            setIcon(ttFontIcon);
          }
          else if(parentName.equals (CACHEDMAP_ENTRY))
          {
            setIcon(cachedmapIcon);
          }                    
          break;
        
        // leaf
        case 3:
          // check annotation theme first
          if(parentName.equals(ANNOTATIONTHEME_ENTRY))
          {
            // Level-3 nodes are leaves under a theme or style subfolder, and the parent label
            // picks their icon, checked in the order the theme folders were created.
            setIcon(annotationThemeIcon);            
          }
          else if(parentName.equals(CUSTOMGEOMETRYTHEME_ENTRY))
          {
            setIcon(customgeomThemeIcon);                        
          }
          else if(parentName.equals(GEOMETRYTHEME_ENTRY))
          {
            setIcon(geometryThemeIcon);            
          }
          else if(parentName.equals(GEORASTERTHEME_ENTRY))
          {
            setIcon(georasterThemeIcon);            
          }
          else if(parentName.equals(IMAGETHEME_ENTRY))
          {
            setIcon(imageThemeIcon);                        
          }
          else if(parentName.equals(NETWORKTHEME_ENTRY))
          {
            setIcon(networkThemeIcon);                        
          }
          else if(parentName.equals(TOPOLOGYTHEME_ENTRY))
          {
            setIcon(topologyThemeIcon);                                    
          }
          else if(parentName.equals(WFSTHEME_ENTRY))
          {
            setIcon(wfsThemeIcon);                                    
          }
          else if(parentName.equals(WMSTHEME_ENTRY))
          {
            setIcon(wmsThemeIcon);                                                
          }
          else if(parentName.equals(AREASTYLE_ENTRY) ||
                  parentName.equals(COLORSTYLE_ENTRY) ||
                  parentName.equals(LINESTYLE_ENTRY) ||
                  parentName.equals(MARKERSTYLE_ENTRY) ||
                  parentName.equals(TEXTSTYLE_ENTRY))
          {
            // Both the connection and the user are needed before looking anything up, because a
            // user's styles are fetched by database user.
            if (databaseConnection != null && databaseUser != null)
            {
              if( styleManager == null)
              {
                setIcon(defaultIcon);
              }
              else
              {
                // The user-styles map is keyed by the upper-cased user name, so user "gis_user"
                // reads key "GIS_USER". A missing entry falls back to defaultIcon.
                UserStyles usersty = (UserStyles)
                  styleManager.getUserStyles().get(databaseUser.toUpperCase());
                if (usersty == null)
                {
                  setIcon(defaultIcon);
                }
                else
                {
                  // The small icon is looked up by the node's text within that user's styles. A
                  // style with no icon gets defaultIcon.
                  ImageIcon icon = usersty.getSmallIcon(node.toString());
                  if (icon == null)
                    setIcon(defaultIcon);
                  else
                    setIcon(icon);
                }
              }
            }
            else
            {
              setIcon(defaultIcon);
            }
          } 
          else if (parentName.equals(ADVANCEDSTYLE_ENTRY))
          {
            // the style type is only looked up once a database user is known
            if (databaseConnection != null && databaseUser != null)
            {
              if (styleManager == null)
              {
                setIcon(defaultIcon);
              }
              else
              {
                UserStyles usersty = (UserStyles)
                  styleManager.getUserStyles().get(databaseUser.toUpperCase());
                if (usersty == null)
                {
                  setIcon(defaultIcon);
                }
                else
                {
                  // The style is fetched by name from the "Advanced" group. The instanceof tests
                  // run in order and the first match picks the icon, so both pie chart classes
                  // share one icon.
                  Style sty = usersty.getStyle(node.toString(), "Advanced");
                  if (sty == null)
                    setIcon(defaultIcon);
                  else if (sty instanceof PieChartStyle ||
                           sty instanceof VariablePieChartStyle)
                    setIcon(stylePieChartIcon);
                  else if (sty instanceof BarChartStyle)
                    setIcon(styleBarChartIcon);
                  else if (sty instanceof CollectionStyle)
                    setIcon(styleCollectionIcon);
                  else if (sty instanceof DotDensityStyle)
                    setIcon(styleDotDensityIcon);
                  else if (sty instanceof ColorSchemeStyle)
                    setIcon(styleColorSchemeIcon);
                  else if (sty instanceof VariableMarkerStyle)
                    setIcon(styleVariableMarkerIcon);
                  else if (sty instanceof HeatMapStyle)
                    setIcon(styleHeatMapIcon);
                  else if (sty instanceof BucketStyle)
                  {
                    BucketStyle bs = (BucketStyle)sty;
                    // Util derives the bucket type from the style object, and only that type
                    // decides between the two bucket icons.
                    int bucketType = Util.getBucketStyleType(bs);
                    // type 3 is the collection based bucket style
                    if (bucketType == 3)
                      setIcon(styleCollectionBucketIcon);
                    else
                      setIcon(styleBucketIcon);
                  }
                  else
                    setIcon(defaultIcon);
                }
              }
            }
            else
            {
              setIcon(defaultIcon);
            }
          }          
          else
          {
            // Any other level-3 node, such as one under a folder added by other code, gets
            // defaultIcon.
            setIcon(defaultIcon);                                                
          }
          break;
          
        // Deeper levels keep the icon the superclass chose.
        default:
          break;
      }

      // The renderer returns itself, so one component paints every cell and each call must set the
      // icon again rather than rely on the previous cell's value.
      return this;
    }
  }

  /** mouse Listener */
  // forwards all mouse events to the event manager
  private class mouseListener extends MouseAdapter implements MouseMotionListener {
    /**
     * Motion events arrive here because the same object was also added with
     * addMouseMotionListener.
     */
    public void mouseMoved(MouseEvent e) {
      if (eventManager == null)
        return;

      eventManager.processMouseMoved(e);
    }

    /**
     * Drags are forwarded like every other event and are dropped while no event manager is set.
     */
    public void mouseDragged(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMouseDragged(e);
    }

    /**
     * Enter and exit events are forwarded unchanged, like the other mouse events.
     */
    public void mouseEntered(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMouseExited(e);
    }

    /**
     * The press is passed on as received; this listener does not change the tree's selection or
     * the event.
     */
    public void mousePressed(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMouseReleased(e);
    }

    /**
     * Clicks are forwarded after the press and release events that produce them.
     */
    public void mouseClicked(MouseEvent e) {
      if (eventManager == null)
        return;
      eventManager.processMouseClicked(e);
    }
  }
}
