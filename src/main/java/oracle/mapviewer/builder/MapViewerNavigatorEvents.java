/*
 * Turns presses on the metadata navigator tree into actions on base maps, tile layers, themes,
 * styles and true-type fonts. It keeps the tree, the connection's metadata lists, the data source
 * caches, the saved preferences and the open editor tabs in step with the database. The
 * constructor registers the instance with the tree, hooks folder expansion to a GUI status
 * refresh, then fills the listener fields and builds the popup menus from them.
 * processMousePressed classifies the pressed node by its own label and its parent's label: a left
 * double-click opens an editor, a right press shows a popup whose items call the *_actionPerformed
 * handlers. Those handlers work on the tree's last selected node, do the database work through
 * Methods, and update local state after that work reports success.
 */
package oracle.mapviewer.builder;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.mapcache.MCTileLayerPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicatePanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.appbuilder.ApplicationBuilderWizard;
import oracle.mapviewer.builder.wizard.basemap.BaseMapWizard;
import oracle.mapviewer.builder.wizard.mapcache.MapCacheWizard;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.customgeom.CustomGeomThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.DuplicateThemePanel;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wmts.WmtsThemeWizard;
import oracle.mapviewer.builder.style.advanced.barchart.BarChartEditor;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketStyleEditor;
import oracle.mapviewer.builder.style.advanced.collectionstyle.CollectionStyleEditor;
import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeEditor;
import oracle.mapviewer.builder.style.advanced.dotdensity.DotDensityEditor;
import oracle.mapviewer.builder.style.advanced.heatmap.HeatMapEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieChartEditor;
import oracle.mapviewer.builder.style.advanced.piechart.VariablePieChartEditor;
import oracle.mapviewer.builder.style.advanced.variablemarker.VariableMarkerEditor;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextThemeEditor;
import oracle.mapviewer.builder.theme.customgeom.CustomGeomThemeEditor;
import oracle.mapviewer.builder.theme.geometry.GeometryThemeEditor;
import oracle.mapviewer.builder.theme.georaster.GeoRasterThemeEditor;
import oracle.mapviewer.builder.theme.image.ImageThemeEditor;
import oracle.mapviewer.builder.theme.network.NetworkThemeEditor;
import oracle.mapviewer.builder.theme.topology.TopologyThemeEditor;
import oracle.mapviewer.builder.theme.wfs.WfsThemeEditor;
import oracle.mapviewer.builder.theme.wms.WmsThemeEditor;
import oracle.mapviewer.builder.theme.wmts.WmtsThemeEditor;
import oracle.mapviewer.builder.util.NewAdvStylePanel;
import java.awt.Color;
import oracle.mapviewer.builder.style.area.AreaEditor;
import oracle.mapviewer.builder.style.color.ColorEditor;
import oracle.mapviewer.builder.style.line.LineEditor;
import oracle.mapviewer.builder.style.marker.MarkerEditor;
import oracle.mapviewer.builder.style.text.TextEditor;

/**
 * Handlers for the navigator tree's theme actions: creating themes through the wizards, opening,
 * previewing and duplicating the selected theme. Theme names are always upper-cased before they
 * are added to the tree or to connection metadata.
 *
 * Handles the navigator tree actions that delete a theme, open a theme editor and create a new
 * advanced style.
 *
 * Handles navigator tree events for base maps, map caches, themes and styles. Each menu action is
 * held as an ActionListener field that forwards to a matching *_actionPerformed handler. These
 * fields stay null until the matching create*ActionListeners method has run.
 *
 * Builds the navigator's right-click popup menus for base maps, tile layers, themes and styles,
 * and shows warning and error dialogs. The "main" popups hold only create entries, while the
 * "item" popups act on one existing entry.
 */
public class MapViewerNavigatorEvents extends TreeEventManager {
    /**
     * Each main* popup belongs to a category node and offers "new"; each item* popup belongs to an
     * entry under a category and offers open, rename, delete and similar actions. Each menu item
     * below is a separate instance even where two carry the same label. A Swing component can have
     * only one parent, so adding one item to a second popup would remove it from the first.
     */
    private JPopupMenu mainBaseMap = new JPopupMenu();
    private JMenuItem basemapNew = new JMenuItem();
    private JPopupMenu itemBaseMap = new JPopupMenu();
    private JMenuItem basemapOpen = new JMenuItem();
    private JMenuItem basemapDuplicate = new JMenuItem();
    private JMenuItem basemapPreview = new JMenuItem();
    private JMenuItem basemapCopyXML = new JMenuItem();
    /**
     * The four delete items are the only menu items built with an icon. Icons.getIcon runs during
     * field initialization, before the constructor body, so the icon is set before the items are
     * added to any popup.
     */
    private JMenuItem basemapDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem basemapCache = new JMenuItem();
    private JMenuItem basemapRename = new JMenuItem();
    /**
     * Tile layers follow the same split as base maps: mainMapCache is shown on the tile-layer
     * folder and offers creation, itemMapCache is shown on each layer entry beneath it.
     */
    private JPopupMenu mainMapCache = new JPopupMenu();
    private JMenuItem mapcacheNew = new JMenuItem();
    private JPopupMenu itemMapCache = new JPopupMenu();
    private JMenuItem mapcacheOpen = new JMenuItem();
    private JMenuItem appBuilder = new JMenuItem();
    private JMenuItem mapcacheDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem mapcacheRename = new JMenuItem();
    /**
     * Shown on the THEME_ENTRY node, this popup holds one create item for each of the ten theme
     * kinds. Each *themeMenu popup below carries only the create item for its own category folder;
     * both routes reach the same wizard handler.
     */
    private JPopupMenu mainTheme = new JPopupMenu();
    private JMenuItem annothemeNew = new JMenuItem();
    private JMenuItem customgeomthemeNew = new JMenuItem();
    private JMenuItem geomthemeNew = new JMenuItem();
    private JMenuItem georthemeNew = new JMenuItem();
    private JMenuItem imgthemeNew = new JMenuItem();
    private JMenuItem netthemeNew = new JMenuItem();
    private JMenuItem topothemeNew = new JMenuItem();
    private JMenuItem wfsthemeNew = new JMenuItem();
    private JMenuItem wmsthemeNew = new JMenuItem();
    private JMenuItem wmtsthemeNew = new JMenuItem();
    /**
     * One popup per theme category folder, ten in all, each holding a single create item that
     * mirrors the matching entry of mainTheme.
     */
    private JPopupMenu annothemeMenu = new JPopupMenu();
    private JMenuItem createAnnoTheme = new JMenuItem();
    private JPopupMenu customgeomthemeMenu = new JPopupMenu();
    private JMenuItem createCustomGeomTheme = new JMenuItem();
    private JPopupMenu geomthemeMenu = new JPopupMenu();
    private JMenuItem createGeomTheme = new JMenuItem();
    private JPopupMenu georthemeMenu = new JPopupMenu();
    private JMenuItem createGeorTheme = new JMenuItem();
    private JPopupMenu imgthemeMenu = new JPopupMenu();
    private JMenuItem createImgTheme = new JMenuItem();
    private JPopupMenu netthemeMenu = new JPopupMenu();
    private JMenuItem createNetTheme = new JMenuItem();
    private JPopupMenu topothemeMenu = new JPopupMenu();
    private JMenuItem createTopoTheme = new JMenuItem();
    private JPopupMenu wfsthemeMenu = new JPopupMenu();
    private JMenuItem createWfsTheme = new JMenuItem();
    private JPopupMenu wmsthemeMenu = new JPopupMenu();
    private JMenuItem createWmsTheme = new JMenuItem();
    private JPopupMenu wmtsthemeMenu = new JPopupMenu();
    private JMenuItem createWmtsTheme = new JMenuItem();
    /**
     * One item popup serves the entries of all ten theme folders. The handlers it triggers find
     * the theme kind from the label of the selected node's parent, so every branch that maps a
     * folder to a type must list the same ten labels.
     */
    private JPopupMenu itemTheme = new JPopupMenu();
    private JMenuItem themeOpen = new JMenuItem();
    private JMenuItem themeDuplicate = new JMenuItem();
    private JMenuItem themePreview = new JMenuItem();
    private JMenuItem themeCopyXML = new JMenuItem();
    private JMenuItem themeDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem themeRename = new JMenuItem();
    /**
     * Shown on the STYLE_ENTRY node, with create items for area, color, line, marker, text and
     * advanced styles. The six *styleMenu popups below each hold the create item of their own
     * folder. None of these popups creates a true-type font.
     */
    private JPopupMenu mainStyle = new JPopupMenu();
    private JMenuItem advstyleNew = new JMenuItem();
    private JMenuItem areastyleNew = new JMenuItem();
    private JMenuItem colorstyleNew = new JMenuItem();
    private JMenuItem linestyleNew = new JMenuItem();
    private JMenuItem markerstyleNew = new JMenuItem();
    private JMenuItem textstyleNew = new JMenuItem();
    private JPopupMenu advstyleMenu = new JPopupMenu();
    private JMenuItem createAdvStyle = new JMenuItem();
    private JPopupMenu areastyleMenu = new JPopupMenu();
    private JMenuItem createAreaStyle = new JMenuItem();
    private JPopupMenu colorstyleMenu = new JPopupMenu();
    private JMenuItem createColorStyle = new JMenuItem();
    private JPopupMenu linestyleMenu = new JPopupMenu();
    private JMenuItem createLineStyle = new JMenuItem();
    private JPopupMenu markerstyleMenu = new JPopupMenu();
    private JMenuItem createMarkerStyle = new JMenuItem();
    private JPopupMenu textstyleMenu = new JPopupMenu();
    private JMenuItem createTextStyle = new JMenuItem();
    /**
     * Shared by entries under the six style folders and by entries under the true-type font
     * folder. Open, duplicate, rename and delete all branch on the parent label so that fonts get
     * the font editor, font titles and the TTF type string.
     */
    private JPopupMenu itemStyle = new JPopupMenu();
    private JMenuItem styleOpen = new JMenuItem();
    private JMenuItem styleDuplicate = new JMenuItem();
    private JMenuItem styleCopyXML = new JMenuItem();
    private JMenuItem styleDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem styleRename = new JMenuItem();
  // menuItems
    private ActionListener newBaseMap = null;                     // New Map with connection
    private ActionListener openBaseMap = null;                    // Open Map
    private ActionListener duplicateBaseMap = null;               // Duplicate Map  
    private ActionListener previewBaseMap = null;                 // Preview Map
    private ActionListener copyxmlBaseMap = null;                 // Copy Map XML
    private ActionListener deleteBaseMap = null;                  // delete Map
    /**
     * newCacheMap starts the tile-layer wizard for the base map selected in the tree, whereas
     * newMapCache first asks the user to pick a base map from a list. Both end by adding the
     * upper-cased layer name to the tree and opening its definition dialog.
     */
    private ActionListener newCacheMap = null;                    // New Cache Map with connection
    private ActionListener renameBaseMap = null;                  // Rename Map
    private ActionListener newMapCache = null;                    // New Map Cache
    private ActionListener openMapCache = null;                   // Open Map Cache
    private ActionListener buildApp = null;                       // App Builder
    private ActionListener deleteMapCache = null;                 // Delete Map Cache
    private ActionListener renameMapCache = null;                 // Rename Map Cache
    /**
     * Each of the ten new*Theme listeners is attached to two menu items: the entry on mainTheme
     * and the single entry on the matching category popup. Either item runs the same wizard
     * handler.
     */
    private ActionListener newAnnoTheme = null;                   // New Annotation theme
    private ActionListener newCustomGeomTheme = null;             // New Custom Geom theme
    private ActionListener newGeomTheme = null;                   // New Geom theme
    private ActionListener newGeorTheme = null;                   // New Geor theme
    private ActionListener newImgTheme = null;                    // New Image theme
    private ActionListener newNetTheme = null;                    // New Network theme
    private ActionListener newTopoTheme = null;                   // New Topology theme
    private ActionListener newWfsTheme = null;                    // New WFS theme
    private ActionListener newWmsTheme = null;                    // New WMS theme
    private ActionListener newWmtsTheme = null;                    // New WMTS theme
    private ActionListener openTheme = null;                      // open Theme
    private ActionListener duplicateTheme = null;                 // Duplicate Theme
    private ActionListener previewTheme = null;                   // Preview Theme
    private ActionListener copyxmlTheme = null;                   // Copy Theme XML
    private ActionListener deleteTheme = null;                    // delete Theme
    private ActionListener renameTheme = null;                    // Rename Theme
    /**
     * Each of the six new*Style listeners is attached to two items, one on mainStyle and one on
     * the popup of its own style folder.
     */
    private ActionListener newAdvStyle = null;                      // New advanced style
    private ActionListener newAreaStyle = null;                     // New Area style
    private ActionListener newColorStyle = null;                    // New Color style
    private ActionListener newLineStyle = null;                     // New Line style
    private ActionListener newMarkerStyle = null;                   // New Marker style
    private ActionListener newTextStyle = null;                     // New Text style
    private ActionListener openStyle = null;                      // open Style
    private ActionListener duplicateStyle = null;                 // Duplicate Style
    private ActionListener copyxmlStyle = null;                   // Copy Style XML
    private ActionListener deleteStyle = null;                    // delete Style
    private ActionListener renameStyle = null;                    // Rename Style              

    public MapViewerNavigatorEvents(MapViewerNavigator treePane) {
        super(treePane);
        treePane.setEventManager(this);
        // Expanding or collapsing any folder calls updateGUIStatus(true) on the main window, while
        // processMousePressed calls it with false just before it dispatches a press.
        treePane.addTreeExpansionListener(new TreeExpansionListener() {
                public void treeCollapsed(TreeExpansionEvent e) {
                    ((MapBuilder)GlobalContext.getMainApplication()).updateGUIStatus(true);
                }

                public void treeExpanded(TreeExpansionEvent e) {
                    ((MapBuilder)GlobalContext.getMainApplication()).updateGUIStatus(true);
                }
            });
        // The listener fields must be filled before any menu is built. addActionListener stores
        // the reference the field holds at that moment, so assigning a listener to a field after
        // its item was wired would not reach the item.
        createBaseMapActionListeners();
        createThemeActionListeners();
        createStyleActionListeners();

        // The map-cache menus are built last, but the listeners they use come from
        // createBaseMapActionListeners, which has already run above.
        createBaseMapMenuItems();
        createThemeMenuItems();
        createStyleMenuItems();
        createMapCacheMenuItems();
    }
    
    /**
     * Only presses drive this manager. Moves, drags, enters, exits, releases and clicks are
     * ignored, so double-click detection relies on the click count that the press event carries.
     */
    public void processMouseMoved(MouseEvent e) {
    }

    public void processMouseDragged(MouseEvent e) {
    }

    public void processMouseEntered(MouseEvent e) {
    }

    public void processMouseExited(MouseEvent e) {
    }

    /**
     * Dispatches one press. A right press may first move the selection to the pressed row; then a
     * fixed chain of tests runs, each returning after its action. Left double-clicks open editors
     * for styles, themes, base maps, fonts and tile layers; right presses then show popups. For
     * each family the entry popup, matched by parent label, is tested before the folder popup,
     * matched by the node's own label. Example: right-pressing an entry under GEOMETRYTHEME_ENTRY
     * shows itemTheme, while right-pressing that folder shows geomthemeMenu.
     */
    public void processMousePressed(MouseEvent e) {
        int button = e.getButton();
        // A press that lands on no row yields no path, and the method returns before the GUI
        // status refresh, leaving the selection and the window state as they were.
        TreePath mousePath = getTree().getPathForLocation(e.getX(), e.getY());

        if (mousePath == null) {
            return;
        }

        // Button 3 is MouseEvent.BUTTON3, the right button. A left press never touches the
        // selection here, and a right press changes it only when shouldChangeTreeSelection agrees;
        // the popup handlers then act on whatever selection this step leaves in place.
        if ((button == 3) && (shouldChangeTreeSelection(e))) {
            getTree().setSelectionPath(mousePath);
        }

        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)mousePath.getLastPathComponent();

        if (node == null)
            return;

        Object nodeInfo = node.getUserObject();
        int level = node.getLevel();
        TreeNode parent = node.getParent();
        // Parent and grandparent labels. A top-level node has no parent, so parentname stays null;
        // every entry test below requires a parent, so only the tests on the node's own label can
        // match it.
        String parentname = null;
        String parentnameparent = null;
        if (parent != null) {
            parentname = parent.toString();
            TreeNode parentparent = parent.getParent();
            if (parentparent != null)
                parentnameparent = parentparent.toString();
        }
        ((MapBuilder)GlobalContext.getMainApplication()).updateGUIStatus(false);

        //for style
        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            // A left double-click on an entry inside any of the six style folders opens its style
            // editor. Entries of the font folder are left to a later test, which sends them to the
            // font editor instead.
            if (parentname.equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY)) {
                editStyle(node);
                return;
            } else if (parentname.equals(getNavigatorTree().AREASTYLE_ENTRY)) {
                editStyle(node);
                return;
            } else if (parentname.equals(getNavigatorTree().COLORSTYLE_ENTRY)) {
                editStyle(node);
                return;
            } else if (parentname.equals(getNavigatorTree().LINESTYLE_ENTRY)) {
                editStyle(node);
                return;
            } else if (parentname.equals(getNavigatorTree().MARKERSTYLE_ENTRY)) {
                editStyle(node);
                return;
            } else if (parentname.equals(getNavigatorTree().TEXTSTYLE_ENTRY)) {
                editStyle(node);
                return;
            }
        }

        //for theme
        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            // An entry inside any of the ten theme folders opens through editTheme, which picks
            // the editor class by checking the same parent label again.
            if (parentname.equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY) || 
                parentname.equals(getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY) || 
                parentname.equals(getNavigatorTree().GEOMETRYTHEME_ENTRY) || 
                parentname.equals(getNavigatorTree().GEORASTERTHEME_ENTRY) || 
				parentname.equals(getNavigatorTree().IMAGETHEME_ENTRY) || 
                parentname.equals(getNavigatorTree().NETWORKTHEME_ENTRY) || 
				parentname.equals(getNavigatorTree().TOPOLOGYTHEME_ENTRY) || 
				parentname.equals(getNavigatorTree().WFSTHEME_ENTRY) || 
				parentname.equals(getNavigatorTree().WMSTHEME_ENTRY) || 
                parentname.equals(getNavigatorTree().WMTSTHEME_ENTRY)) {
                editTheme(node);
                return;
            }
        }

        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            if (parentname.equals(getNavigatorTree().MAP_ENTRY)) {
                editMap(node);
                return;
            }
        }
        
        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            // Font entries share the style item popup but open in their own editor, not through
            // editStyle.
            if (parentname.equals(getNavigatorTree().TTFONT_ENTRY)) {
                editTTFont(node);
                return;
            }
        }
        
        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            if (parentname.equals(getNavigatorTree().CACHEDMAP_ENTRY)) {
                // The handler ignores its event argument, so null is passed. It opens the tile
                // layer named by the tree's last selected node rather than by the pressed node.
                openMapCache_actionPerformed(null);
                return;
            }
        }

        //for popmenu
        if (parentname != null && (button == MouseEvent.BUTTON3) && getNavigatorTree().MAP_ENTRY.equals(parentname)) {
            // Popups are shown at the press position inside the component that received the press.
            // An entry under the base map folder gets the item popup; the base map folder itself
            // matches the next test and gets the create popup.
            itemBaseMap.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().MAP_ENTRY)) {
            mainBaseMap.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        // The tile-layer folder gets the create popup here, and its entries get the item popup in
        // the test that follows.
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().CACHEDMAP_ENTRY)) {
            mainMapCache.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (parentname != null && (button == MouseEvent.BUTTON3) && getNavigatorTree().CACHEDMAP_ENTRY.equals(parentname)) {
            itemMapCache.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        //for theme
        if (parentname != null && (button == MouseEvent.BUTTON3) && (getNavigatorTree().ANNOTATIONTHEME_ENTRY.equals(parentname) ||
            getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().GEOMETRYTHEME_ENTRY.equals(parentname) || 
            getNavigatorTree().GEORASTERTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().IMAGETHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().NETWORKTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().TOPOLOGYTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().WFSTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().WMSTHEME_ENTRY.equals(parentname) || 
			getNavigatorTree().WMTSTHEME_ENTRY.equals(parentname))) {
            itemTheme.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        // Each of the ten theme category folders shows its own one-item create popup; THEME_ENTRY,
        // tested after them, shows the full create list.
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY)) {
            annothemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY)) {
            customgeomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().GEOMETRYTHEME_ENTRY)) {
            geomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().GEORASTERTHEME_ENTRY)) {
            georthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().IMAGETHEME_ENTRY)) {
            imgthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().NETWORKTHEME_ENTRY)) {
            netthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().TOPOLOGYTHEME_ENTRY)) {
            topothemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().WFSTHEME_ENTRY)) {
            wfsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().WMSTHEME_ENTRY)) {
            wmsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().WMTSTHEME_ENTRY)) {
            wmtsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().THEME_ENTRY)) {
            mainTheme.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        //for style
        if (parentname != null && (button == MouseEvent.BUTTON3) && (getNavigatorTree().ADVANCEDSTYLE_ENTRY.equals(parentname) ||
            getNavigatorTree().AREASTYLE_ENTRY.equals(parentname) || 
			getNavigatorTree().COLORSTYLE_ENTRY.equals(parentname) || 
			getNavigatorTree().LINESTYLE_ENTRY.equals(parentname) || 
			getNavigatorTree().MARKERSTYLE_ENTRY.equals(parentname) || 
			getNavigatorTree().TEXTSTYLE_ENTRY.equals(parentname) || 
			getNavigatorTree().TTFONT_ENTRY.equals(parentname))) {
            // Entries under the font folder share this popup with style entries. The font folder
            // itself matches none of the tests that follow, so a right press on it shows nothing.
            itemStyle.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY)) {
            advstyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().AREASTYLE_ENTRY)) {
            areastyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().COLORSTYLE_ENTRY)) {
            colorstyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().LINESTYLE_ENTRY)) {
            linestyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().MARKERSTYLE_ENTRY)) {
            markerstyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().TEXTSTYLE_ENTRY)) {
            textstyleMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        // The last test in the chain. A right press on any node not matched so far, and every
        // single left press, ends with no action beyond the GUI status refresh.
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().STYLE_ENTRY)) {
            mainStyle.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
    }

    /**
     * Narrows the base class tree to MapViewerNavigator so that its folder labels, metadata, style
     * manager and add* methods are reachable; the cast assumes the tree handed to the constructor
     * is of that type.
     */
    public MapViewerNavigator getNavigatorTree() {
        return (MapViewerNavigator)getTree();
    }

    public void processMouseReleased(MouseEvent e) {
    }

    public void processMouseClicked(MouseEvent e) {
    }

  /**
   * Create a new base map node and add it the base map node in tree.
   *
   * @param e action event
   */
  public void newBaseMap_actionPerformed(ActionEvent e) {
    // Without loaded metadata there is no data source to work on, so the handler shows error key
    // MAPVIEWER-02000 and stops. Every create handler in this class opens with the same guard.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String basemapNames[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();

    BaseMapWizard bmwizard = new BaseMapWizard(dsrc, basemapNames);
    // isSuccessful is read right after construction, so the wizard has finished its dialog by
    // then. A cancelled or failed wizard leaves the tree and the metadata untouched.
    if (bmwizard.isSuccessful() == true) {
      String mapName = bmwizard.getMapName();

      // addBaseMap may return null, in which case no editor opens. Example: a wizard name of roads
      // becomes the node ROADS, and editMap then opens that node in a new editor tab.
      DefaultMutableTreeNode newMap = getNavigatorTree().addBaseMap(mapName.toUpperCase());
      if (newMap != null)
        editMap(newMap);
    }
  }

  /**
   * Preview Base Map Displays the map preview window in a separate data panel.
   *
   * @param e action event
   */
  public void previewBaseMap_actionPerformed(ActionEvent e) {
    // Acts on the tree's last selected node, not on the event source; for a popup that is the row
    // the right press selected or kept selected.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    // The preview requests only this base map; the empty theme name keeps themes out of the
    // request.
    preview.setMapRequestBaseMap(node.toString());
    preview.setMapRequestTheme("");

    // The tab title is Preview_ plus the node value, keeping the preview apart from the editor tab
    // of the same map. Delete and rename close a tab titled Preview_ plus the node label, so both
    // tabs go when the map does.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
        "Preview_" + ni.getValue(), previewIcon, preview, toolTip);
  }

  /**
   * Edit base map node. Open the base map in a metadata editor panel.
   *
   * @param e option action event
   */
  public void openBaseMap_actionPerformed(ActionEvent e) {
    // Same path as a left double-click on a base map entry: the selected node goes straight to
    // editMap.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    editMap(node);
  }

  /**
   * Open map cache in a map cache editor.
   *
   * @param e option action event
   */
  public void openMapCache_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    // The node label is used as the tile layer name; the dialog is built from that name alone.
    openMapCache(node.toString());
  }

  /**
   * Open the specified map cache in a mapcache panel.
   *
   * @param mapcache tile layer name
   */
  public void openMapCache(String mapcache) {
    if (mapcache == null)
      return;
    // The panel is created from the layer name and then filled with the stored definition, which
    // Methods.getMapCacheDefinition reads from the connection's data source.
    MCTileLayerPanel tilePanel = new MCTileLayerPanel(mapcache);

    String definition = Methods.getMapCacheDefinition(getNavigatorTree().getMapViewerMetadata().getDataSource(), mapcache);

    tilePanel.setDefinition(definition);
    // The panel starts from the application-wide server and data source settings. After the dialog
    // closes they are copied back from the panel whether or not it was cancelled, so values
    // entered here carry into the next tile layer dialog.
    tilePanel.setMapViewerServer(GlobalContext.getMapViewerServer());
    tilePanel.setMapViewerDataSource(GlobalContext.getMapViewerDataSource());

    OlafDialog tileDialog = new OlafDialog("Tile Layer Definition", tilePanel);
    tileDialog.setHelpTopic("tilelayer_info");
    tileDialog.setSize(600, 560);
    tileDialog.show();

    if (!tileDialog.isCancelled()) {
    }
    // Save the MapViewer connection information
    GlobalContext.setMapViewerServer(tilePanel.getMapViewerServer());
    GlobalContext.setMapViewerDataSource(tilePanel.getMapViewerDataSource());
    // The dialog is disposed on every path, cancelled or not, once the connection settings have
    // been saved back.
    tileDialog.dispose();
  }

  /**
   * Launch the application builder wizard for the selected tile layer.
   *
   * @param e action event
   */
  public void buildApp_actionPerformed(ActionEvent e) {
    // Gives the application builder a single tile layer, the selected one, plus the names of all
    // geometry, custom geometry, WFS and WMS themes of the connection; the wizard also receives
    // the data source, its user name and the style manager.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String mapcacheNames[] = new String[1];
    mapcacheNames[0] = node.toString();
    // get all geometry, custom, WFS and WMS themes
    String geomThemes[] = getNavigatorTree().getMapViewerMetadata().getGeometryThemes();
    String customThemes[] = getNavigatorTree().getMapViewerMetadata().getCustomGeometryThemes();
    String wfsThemes[] = getNavigatorTree().getMapViewerMetadata().getWfsThemes();
    String wmsThemes[] = getNavigatorTree().getMapViewerMetadata().getWmsThemes();
    // Two passes: count, then copy. Example: 3 geometry themes, no custom ones (null), 2 WFS and 1
    // WMS give numthemes 6, with geometry at 0 to 2, WFS at 3 and 4 and WMS at 5. With every list
    // null or empty, existingThemes stays null and the wizard receives null.
    int numthemes = 0;
    String existingThemes[] = null;
    if (geomThemes != null)
      numthemes = geomThemes.length;
    if (customThemes != null)
      numthemes += customThemes.length;
    if (wfsThemes != null)
      numthemes += wfsThemes.length;
    if (wmsThemes != null)
      numthemes += wmsThemes.length;
    if (numthemes > 0)
      existingThemes = new String[numthemes];
    // combine them into one array
    int index = 0;

    // index carries across the four loops, so each list continues where the previous one stopped;
    // after the last loop it equals numthemes, which is why the array is never overrun.
    if (geomThemes != null) {
      for (int i = 0; i < geomThemes.length; i++) {
        existingThemes[index] = geomThemes[i];
        index++;
      }
    }
    if (customThemes != null) {
      for (int i = 0; i < customThemes.length; i++) {
        existingThemes[index] = customThemes[i];
        index++;
      }
    }
    if (wfsThemes != null) {
      for (int i = 0; i < wfsThemes.length; i++) {
        existingThemes[index] = wfsThemes[i];
        index++;
      }
    }
    if (wmsThemes != null) {
      for (int i = 0; i < wmsThemes.length; i++) {
        existingThemes[index] = wmsThemes[i];
        index++;
      }
    }
    // user name of the data source
    String info[] = Util.breakDownDataSrc(dsrc);
    // breakDownDataSrc returns an array whose element 1 every handler in this class takes as the
    // user name, for wizards, editors and the style manager alike.
    String userName = info[1];

    StyleManager stymgr = getNavigatorTree().getStyleManager();
    // The wizard object is not kept; nothing is read back from it and the tree is not changed
    // here.
    new ApplicationBuilderWizard(dsrc,
      userName, mapcacheNames, existingThemes, stymgr);
  }

  /**
   * Duplicate Base Map.
   *
   * @param e action event
   */
  public void duplicateBaseMap_actionPerformed(ActionEvent e) {
    // Copies the selected base map, possibly into another open connection. A copy within the same
    // data source adds a node and opens its editor; a copy into another data source only adds the
    // name to that connection's metadata list. The dialog is disposed whatever the outcome.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    DuplicatePanel dupPanel = new DuplicatePanel();
    // The target list holds every database name the main window reports, preset to the current
    // connection's data source so a plain confirm copies within it.
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.
      getMainApplication()).getDatabaseNames());
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());

    OlafDialog dupDialog = new OlafDialog(MessagesBundle.getMessage("Duplicate_basemap"),
      dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();

    if (!dupDialog.isCancelled()) {

      // A null name is reported with a plain message dialog and nothing is copied; the wait cursor
      // is never set on this path.
      String name = dupPanel.getDuplicateName();

      // Check for empty duplicate name
      if (name == null) {
        JOptionPane.showMessageDialog(((MapBuilder)
                                       GlobalContext.getMainApplication()),
                                      MessagesBundle.getMessage("Empty_duplicate_name"));
      } else {
        // Wait cursor
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.
          WAIT_CURSOR));

        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();

        // Same source and target plus the same name, both compared without case, would copy the
        // map onto itself, so the user is warned instead. Example: data source mydb to MYDB with
        // name Roads for node ROADS is refused; the same name into another database is allowed.
        if (dsrc.equalsIgnoreCase(targetDsrc) &&
            node.toString().equalsIgnoreCase(name)) {
          JOptionPane.showMessageDialog(((MapBuilder)GlobalContext.
                                         getMainApplication()),
                                        MessagesBundle.getMessage("Same_duplicate_name"),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
        } else {

          // Duplicate base map
          if (Methods.duplicateBaseMap(dsrc, node.
                                       toString(), targetDsrc, name)) {
            // update metadata tree if same datasource (targetDsrc),
            // otherwise update the metadata of the target connection

            if (dsrc.equalsIgnoreCase(targetDsrc)) {
              DefaultMutableTreeNode newMap = getNavigatorTree().
                  addBaseMap(name.toUpperCase());
              if (newMap != null)
                editMap(newMap);
            } else {
              // get the target datasource dbconnection
              DBConnection dbconn = ((MapBuilder)GlobalContext.
                                     getMainApplication()).
                  getDBConnection(targetDsrc);
              // When getDBConnection returns null for the target data source, the copy exists only
              // in the database and no metadata list is updated.
              if (dbconn != null)
                dbconn.getMapViewerMetadata().addBaseMap(name);
            }
          } else {
            JOptionPane.showMessageDialog(((MapBuilder)
                                           GlobalContext.getMainApplication()),
                                          ErrorMessagesBundle.getMsg(
                "MAPVIEWER-02054"),
                MessagesBundle.getMessage("Error_message"),
                JOptionPane.ERROR_MESSAGE);
          }
        }
        // The cursor is restored after the warning, success and error paths alike, all of which
        // run inside the branch that set the wait cursor.
        GlobalContext.getMainApplication().setCursor(Cursor.
          getDefaultCursor());
      }
    }

    dupDialog.dispose();
  }

  /**
   * Copy Base Map to XML. Not implemented; shows a warning.
   *
   * @param e action event
   */
  public void copyxmlBaseMap_actionPerformed(ActionEvent e) {
    // The popup item wired to this handler is created disabled in createBaseMapMenuItems.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Delete base map.
   *
   * @param e action event
   */
  public void deleteBaseMap_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }

    String message =
        MessagesBundle.getFormattedMessage("delete_Basemap_question",
                                           node.toString());
    int sel =
        JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                      message, "Delete Basemap",
                                      JOptionPane.YES_NO_OPTION);
    // Any answer but Yes, including closing the dialog, ends the handler before anything is
    // deleted.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

    // The database delete comes first; the tree, the tabs, the metadata, the preferences and the
    // cache are touched only after it succeeds, so a failure leaves everything showing the map and
    // reports error key MAPVIEWER-02055.
    if (Methods.deleteBaseMap(datasource, node.toString())) {
      DefaultTreeModel model = (DefaultTreeModel)getTree().getModel();
      // Removing the node does not clear its user object, so node.toString() still yields the map
      // name for every clean-up call that follows.
      model.removeNodeFromParent(node);

      ((MapBuilder)GlobalContext.getMainApplication()).
        closeEditorPanel(node.toString());
      ((MapBuilder)GlobalContext.getMainApplication()).
        closeEditorPanel("Preview_" + node.toString());

      // Clear metadata and its preferences
      getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.toString());
      // Saved preferences are keyed by the data source, the category BASEMAP and the map name; all
      // three must match what was stored for the entry to be cleared.
      GlobalContext.getPreferences().clearMetadataPreferences(datasource,
        "BASEMAP", node.toString());
      // get rid of the existing basemap from the memory
      AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(
        datasource);
      // The name is removed from the data source's in-memory base map cache. A data source that
      // DSManager does not return, or one without a base map cache, is skipped.
      if (ads != null) {
        BasemapCache bCache = ads.getBasemapCache();
        if (bCache != null)
          bCache.remove(node.toString());
      }
    } else {
      JOptionPane.showMessageDialog(((MapBuilder)GlobalContext.
                                     getMainApplication()),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Delete map cache.
   *
   * @param e action event
   */
  public void deleteMapCache_actionPerformed(ActionEvent e) {
    // Confirms, deletes the tile layer in the database, then removes its node and its name from
    // the cached-map metadata list. A failed delete shows error key MAPVIEWER-02055 and changes
    // nothing locally.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }

    String message =
        MessagesBundle.getFormattedMessage("delete_Tilelayer_question",
                                           node.toString());
    int sel =
        JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                      message, "Delete Tile Layer",
                                      JOptionPane.YES_NO_OPTION);
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

    if (Methods.deleteMapCache(datasource, node.toString())) {
      DefaultTreeModel model = (DefaultTreeModel)getTree().getModel();
      model.removeNodeFromParent(node);
      getNavigatorTree().getMapViewerMetadata().deleteCachedMap(node.toString());

    } else {
      JOptionPane.showMessageDialog(((MapBuilder)GlobalContext.
                                     getMainApplication()),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Ask for a base map and create a new map cache for it.
   *
   * @param e ActionEvent
   */
  public void newMapCache_actionPerformed(ActionEvent e) {
    // A tile layer is built on a base map, so a connection without any base maps gets a warning
    // and no chooser dialog.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String basemaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
    if (basemaps == null || basemaps.length == 0) {
      showWarningMessage(MessagesBundle.getMessage("No_base_maps"));
      return;
    }

    // A two-column grid: the label at column 0 keeps its natural size, while the combo box at
    // column 1 takes all spare width (weight 1.0) and stretches horizontally.
    JPanel bmapPanel = new JPanel();
    bmapPanel.setLayout(new GridBagLayout());
    bmapPanel.setSize(new Dimension(263, 127));
    bmapPanel.setPreferredSize(new Dimension(270, 130));
    JLabel bmapLabel = new JLabel(MessagesBundle.getMessage("Label_base_map"));
    JComboBox bmapList = new JComboBox();
    // Items keep the metadata order. Adding the first item to an empty JComboBox selects it, so a
    // selection exists even if the user changes nothing.
    for (int i = 0; i < basemaps.length; i++) {
      bmapList.addItem(basemaps[i]);
    }
    bmapPanel.add(bmapLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 10, 0, 0), 0, 0));
    bmapPanel.add(bmapList,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 0, 10), 0, 0));
    OlafDialog bmapDlg = new OlafDialog(MessagesBundle.getMessage(
        "Select_basemap"), bmapPanel);
    bmapDlg.setHelpTopic("mapcache_wizard");
    bmapDlg.setSize(260, 160);
    bmapDlg.setVisible(true);
    // The chooser is disposed on both branches; when accepted, it is disposed before the wizard
    // opens.
    if (!bmapDlg.isCancelled()) {
      bmapDlg.dispose();
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String mapcacheNames[] = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      // The wizard gets the data source, the chosen base map and the existing tile layer names.
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc,
        bmapList.getSelectedItem().toString(), mapcacheNames);
      if (bmwizard.isSuccessful() == true) {
        String mapName = bmwizard.getMapCacheName();
        // The node is added and the dialog opened under the same upper-cased name, so both match;
        // a null node from addCachedMap skips the dialog.
        DefaultMutableTreeNode newMap = getNavigatorTree().
            addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    } else {
      bmapDlg.dispose();
    }
  }

  /**
   * create a new map cache node in the specific base map node.
   *
   * @param e action event
   */
  public void newCacheMap_actionPerformed(ActionEvent e) {
    // Runs the same wizard as newMapCache_actionPerformed but takes the base map from the selected
    // node, without the chooser dialog or the check for an empty base map list.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String mapcacheNames[] = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
    MapCacheWizard bmwizard = new MapCacheWizard(dsrc, node.toString(), mapcacheNames);
    if (bmwizard.isSuccessful() == true) {
      String mapName = bmwizard.getMapCacheName();
      DefaultMutableTreeNode newMap = getNavigatorTree().
          addCachedMap(mapName.toUpperCase());
      if (newMap != null)
        openMapCache(mapName.toUpperCase());
    }
  }


  /**
   * Rename the selected base map.
   *
   * @param e ActionEvent
   */
  public void renameBaseMap_actionPerformed(ActionEvent e) {
    // Renaming is a copy under the new name followed by deleting the old map; the same tree node
    // is then relabelled in place. Local state changes only after the copy succeeds.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    // check if the basemap has just been modified
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(
        node.toString(), "basemap")) {
      // A base map with unsaved changes in its editor is refused with a warning before any dialog
      // opens, because the rename closes that editor.
      showWarningMessage(MessagesBundle.getFormattedMessage(
          "basemap_is_modified", node.toString()));
      return;
    }
    TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage(
        "Label_base_map"));
    OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage(
        "Rename_metadata") + " " + node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();
    if (!renDialog.isCancelled()) {

      // Null, blank, or the current name in any case closes the dialog without action. Example:
      // typing roads for node ROADS does nothing.
      String value = tfPanel.getTextFieldValue();

      // check if the new name is valid
      if (value == null || value.trim().length() <= 0 ||
          value.equalsIgnoreCase(node.toString())) {
        renDialog.dispose();
        return;
      }

      // The trimmed new name must not equal any existing base map name in any case; the warning
      // quotes the stored spelling of the clashing map.
      String bmaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
      if (bmaps != null && bmaps.length > 0) {
        for (int i = 0; i < bmaps.length; i++) {
          if (bmaps[i].equalsIgnoreCase(value.trim())) {
            showWarningMessage(MessagesBundle.getFormattedMessage(
                "format_Basemap_exists", bmaps[i]));

            renDialog.dispose();
            return;
          }
        }
      }

      // since we'll need to update the editor panel, we need to check
      // if the basemap is already opened
      boolean isOpened = ( (MapBuilder)GlobalContext.getMainApplication()).
          isMetadataEditorOpened(node.toString(), "basemap");

      // proceed to rename
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

      // The copy is written under the trimmed, upper-cased name. Example: ' parks ' becomes PARKS.
      // If the copy fails, the old map stays untouched and an error names it.
      if (!Methods.duplicateBaseMap(datasource, node.toString(),
                                    datasource, value.trim().toUpperCase())) {
        showErrorMessage(MessagesBundle.getFormattedMessage(
            "unable_Torename_basemap", node.toString()));

        renDialog.dispose();
        return;
      } else { // successfully rename the basemap

        // delete the old base map, close the basemap editor panel and the
        // associated preview panel
        Methods.deleteBaseMap(datasource, node.toString());

        ( (MapBuilder)GlobalContext.getMainApplication()).
            closeEditorPanel(node.toString());
        ( (MapBuilder)GlobalContext.getMainApplication()).
            closeEditorPanel("Preview_" + node.toString());
        // The metadata list swaps the old name for the new one, keeping it consistent with the
        // database after the copy and delete.
        getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.
            toString());

        // update map viewer metadata
        getNavigatorTree().getMapViewerMetadata().addBaseMap(value.trim()
            .toUpperCase());

        // get rid of the old basemap structure from the memory
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(
            datasource);
        // The old name is evicted from the data source's in-memory base map cache; the new name is
        // not preloaded.
        if (ads != null) {
          BasemapCache bCache = ads.getBasemapCache();
          if (bCache != null)
            bCache.remove(node.toString());
        }

        // finally, updata the node infomation
        NodeInfo ni = (NodeInfo)node.getUserObject();
        // The node is reused rather than replaced: its NodeInfo takes the new name and nodeChanged
        // makes the tree repaint that row, so the node keeps its place among its siblings.
        ni.setValue(value.trim().toUpperCase());
        getNavigatorTree().getTreeModel().nodeChanged(node);

        // open the metadata editor panel again if it's previous opened
        if (isOpened) {
          // isOpened was read before the old editor was closed, so an editor that was open before
          // the rename reopens on the relabelled node under its new name.
          editMap(node);
        }
      }
    }
    renDialog.dispose();
    return;
  }
  
  //
  // Methods for Rename Theme nodes
  //
  public void renameTheme_actionPerformed(ActionEvent e) {
    // Renames a theme as base maps are renamed: copy under the new name, delete the old one,
    // relabel the node. The parent folder supplies the theme kind needed for the metadata lists.
    DefaultMutableTreeNode node =
          (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    TreeNode parent = node.getParent();
    if (parent == null)
      return; // Do not fire for the ROOT
    // Unsaved changes in the theme's editor block the rename with a warning, before any dialog
    // opens.
    if (((MapBuilder) GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "theme")) {
      showWarningMessage(MessagesBundle.getFormattedMessage("theme_is_modified", node.toString()));
      return;
    }
    TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_theme"));
    OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") +
                                          " " + node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();
    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0) {
          if (!value.equalsIgnoreCase(node.toString()))  {
              // The clash check covers themes of every kind, not only the folder's own kind, so a
              // new name must differ from all theme names in any case.
              String[] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
              if (themes != null && themes.length > 0) {
                  for (int i = 0; i < themes.length; i++)
                      if (themes[i].equalsIgnoreCase(value.trim())) {
                          showWarningMessage(MessagesBundle.getFormattedMessage("format_Theme_exists", themes[i]));
                          renDialog.dispose();
                          return;
                      }
              }
              // Read before the old editor and preview tabs close, so the editor can be reopened
              // on the relabelled node afterwards.
              boolean isOpened = ((MapBuilder) GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(), "theme");
              
              String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
              // The theme is copied within the same data source with null for the base table and
              // column arguments, whereas duplicateTheme_actionPerformed passes the ones chosen in
              // its panel.
              if (!Methods.duplicateTheme(datasource, node.toString(), datasource, value.trim().toUpperCase(), null, null)) {
                  showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_theme", node.toString()));
                  renDialog.dispose();
                  return;
              }
              Methods.deleteTheme(datasource, node.toString());
              ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
              ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel("Preview_" + node.toString());
              // Map the parent folder to the metadata theme type
              String thType = null;
              // Folder label to metadata theme type. The geometry folder and any label matching
              // none of the nine named folders fall to GEOMETRY_THEME in the final else.
              if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
                  thType = MapViewerMetadata.ANNOTATION_THEME;
              else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
                  thType = MapViewerMetadata.GEOM_CUSTOM_THEME;
              else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
                  thType = MapViewerMetadata.IMAGE_THEME;
              else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
                  thType = MapViewerMetadata.GEORASTER_THEME;
              else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
                  thType = MapViewerMetadata.TOPOLOGY_THEME;
              else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
                  thType = MapViewerMetadata.NETWORK_THEME;
              else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
                  thType = MapViewerMetadata.WFS_THEME;
              else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
                  thType = MapViewerMetadata.WMS_THEME;
              else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
                  thType = MapViewerMetadata.WMTS_THEME;
              else
                  thType = MapViewerMetadata.GEOMETRY_THEME;
              // The metadata entry moves from the old name to the new one under the same type, so
              // the theme stays in the same folder.
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), thType);
              getNavigatorTree().getMapViewerMetadata().addTheme(value.trim().toUpperCase(), thType);
              
              // Update the cache
              AbstractDBDataSource ads = (AbstractDBDataSource) DSManager.get(datasource);
              // The old name is evicted from the data source's theme cache; the renamed theme is
              // not preloaded.
              if (ads != null) {
                  ThemeCache tCache = ads.getThemeCache();
                  if (tCache != null)
                      tCache.remove(node.toString());
              }
              
              NodeInfo ni = (NodeInfo) node.getUserObject();
              ni.setValue(value.trim().toUpperCase());
              getNavigatorTree().getTreeModel().nodeChanged(node);
              
              // Reopen the theme editor
              if (isOpened)
                  editTheme(node);
          }
      }
    }
    renDialog.dispose();
  }
  //
  // Methods for Rename Style nodes
  //
  public void renameStyle_actionPerformed(ActionEvent e) {
      // Covers both styles and true-type fonts; the parent folder decides the metadata type and
      // which editor reopens. After the database copy and delete, the style manager is updated as
      // well as the tree and metadata.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
      if (node == null)
          return;
      TreeNode parent = node.getParent();
      if (parent == null)
          return; // Do not fire for the ROOT
      if (((MapBuilder) GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "style")) {
          showWarningMessage(MessagesBundle.getFormattedMessage("style_is_modified", node.toString()));
          return;
      }
      TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_style"));
      OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") +
              " " + node.toString(), tfPanel);
      renDialog.setSize(300, 140);
      renDialog.show();
      if (!renDialog.isCancelled()) {
          String value = tfPanel.getTextFieldValue();
          if (value != null && value.trim().length() > 0) {
              if (!value.equalsIgnoreCase(node.toString()))  {
                  // The new name must differ, in any case, from every style and every true-type
                  // font name; a clash with either list gives the same format_Style_exists
                  // warning.
                  String[] styles = getNavigatorTree().getMapViewerMetadata().getStyles();
                  if (styles != null && styles.length > 0) {
                      for (int i = 0; i < styles.length; i++)
                          if (styles[i].equalsIgnoreCase(value.trim())) {
                              showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists", styles[i]));
                              renDialog.dispose();
                              return;
                          }
                  }
                  String[] ttfs = getNavigatorTree().getMapViewerMetadata().getTTFonts();
                  if (ttfs != null && ttfs.length > 0) {
                      for (int i = 0; i < ttfs.length; i++)
                          if (ttfs[i].equalsIgnoreCase(value.trim())) {
                              showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists", ttfs[i]));
                              renDialog.dispose();
                              return;
                          }
                  }
                  boolean isOpened = ((MapBuilder) GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(), "style");
                  String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
                  
                  // Copied under the trimmed, upper-cased name; on failure an error names the old
                  // style and nothing else changes.
                  if (!Methods.duplicateStyle(datasource, node.toString(), datasource, value.trim().toUpperCase())) {
                      showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_style", node.toString()));
                      renDialog.dispose();
                      return;
                  }
                  // Only the editor tab is closed, since editStyle and editTTFont open no Preview_
                  // tab for a style or font.
                  Methods.deleteStyle(datasource, node.toString());
                  ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
                  // Map the parent folder to the metadata style type
                  String type = null;
                  // Folder label to metadata style type; a label matching none of the seven
                  // folders leaves type null for both calls below.
                  if (parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY))
                      type = MapViewerMetadata.AREA_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY))
                      type = MapViewerMetadata.COLOR_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY))
                      type = MapViewerMetadata.LINE_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
                      type = MapViewerMetadata.MARKER_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
                      type = MapViewerMetadata.TEXT_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
                      type = MapViewerMetadata.ADVANCED_STYLE;
                  else if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
                      type = MapViewerMetadata.TRUETYPE_FONT;
                  getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), type);
                  getNavigatorTree().getMapViewerMetadata().addStyle(value.trim().toUpperCase(), type);
                  
                  // Update the style cache
                  String[] info =  Util.breakDownDataSrc(datasource);
                  String userName = info[1];
                  // The style manager drops the old name, then the renamed style is fetched from
                  // the data source's StyleCache and registered under the new name. Any exception
                  // in that lookup is swallowed, leaving the manager without an entry for the new
                  // name.
                  StyleManager stymgr = getNavigatorTree().getStyleManager();
                  stymgr.deleteUserStyle(userName, node.toString());
                  Style sty = null;
                  try {
                      DataSourceI ds = DSManager.get(datasource);
                      StyleCache sc = ds.getStyleCache();
                      sty = sc.get(value.trim().toUpperCase());
                      stymgr.addStyle(userName, value.trim().toUpperCase(), sty);
                  } catch (Exception ex) {
                      sty = null;
                  }
                  
                  NodeInfo ni = (NodeInfo) node.getUserObject();
                  ni.setValue(value.trim().toUpperCase());
                  getNavigatorTree().getTreeModel().nodeChanged(node);
                  
                  // Reopen the Style editor
                  if (isOpened) {
                      // Fonts reopen in the font editor and every other entry in editStyle,
                      // decided by the same parent label used for the type.
                      if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
                          editTTFont(node);
                      else
                          editStyle(node);
                  }
              }
          }
      }
      renDialog.dispose();
  }
  //
  // Methods for Rename MapCache/TileLayer nodes
  //
  public void renameMapCache_actionPerformed(ActionEvent e) {
      // Tile layers are renamed by copying through Methods.duplicateMapCache, deleting the old
      // layer and swapping the name in the cached-map metadata list, then relabelling the node.
      // The clash check compares the trimmed name against existing tile layer names in any case.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
      if (node == null)
          return;
      TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_tile_layer"));
      OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") +
              " " + node.toString(), tfPanel);
      renDialog.setSize(300, 140);
      renDialog.show();
      if (!renDialog.isCancelled()) {
          String value = tfPanel.getTextFieldValue();
          if (value != null && value.trim().length() > 0) {
              if (!value.equalsIgnoreCase(node.toString()))  {
                  String[] layers = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
                  if (layers != null && layers.length > 0) {
                      for (int i = 0; i < layers.length; i++)
                          if (layers[i].equalsIgnoreCase(value.trim())) {
                              showWarningMessage(MessagesBundle.getFormattedMessage("format_Tilelayer_exists", layers[i]));
                              renDialog.dispose();
                              return;
                          }
                  }
                  String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
                  
                  if (!Methods.duplicateMapCache(datasource, node.toString(), datasource, value.trim().toUpperCase())) {
                      showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_tilelayer", node.toString()));
                      renDialog.dispose();
                      return;
                  }
                  Methods.deleteMapCache(datasource, node.toString());
                  getNavigatorTree().getMapViewerMetadata().deleteCachedMap(node.toString());
                  getNavigatorTree().getMapViewerMetadata().addCachedMap(value.trim().toUpperCase());
                  
                  NodeInfo ni = (NodeInfo) node.getUserObject();
                  ni.setValue(value.trim().toUpperCase());
                  getNavigatorTree().getTreeModel().nodeChanged(node);
              }
          }
      }
      renDialog.dispose();
  }
  //
  // Methods to edit Map and Font nodes
  //
  public void editMap(DefaultMutableTreeNode node) {
      // Opens a base map in a new editor tab. The editor loads the map from the data source, and
      // the preview requests this base map alone, drawn with the map's saved preferences. The tab
      // is titled with the node value and carries the node path as tooltip; a wait cursor covers
      // the build.
      GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      EditorPanel edpane = new EditorPanel();
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      MapEditorImpl editor = new MapEditorImpl();
      editor.setMap(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      
      // No theme involved
      PreviewPanel preview = new PreviewPanel(datasource);
      preview.setDataSource(datasource);
      preview.setMapRequestBaseMap(node.toString());
      preview.setMapRequestTheme("");
      edpane.setPreviewPanel(preview);
      // Preferences are looked up by data source and map name and handed to the preview's draw
      // panel before the tab is added.
      PreferencesData.BasemapPreferences bpref = GlobalContext.getPreferences().getBasemapPreferences(datasource, node.toString());
      preview.getDrawPanel().setBasemapPreferences(bpref);
      
      NodeInfo ni = (NodeInfo) node.getUserObject();
      String toolTip = getNodePath(node);
      ImageIcon mapFolderIcon = Icons.getIcon("basemap.png");
      ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), mapFolderIcon, edpane, toolTip);
      GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }
  
  /**
   * Opens a true-type font in an editor tab. The font is read again from the data source each
   * time, and its name field is locked, so a font can be renamed only through the style item
   * popup.
   */
  public void editTTFont(DefaultMutableTreeNode node) {
      GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      EditorPanel edpane = new EditorPanel();
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      
      String fontName = node.toString();
      // Remove the font from the style cache so that it is loaded again
      StyleCache sc = DSManager.getStyleCache(datasource);
      try {
          sc.removeFont(fontName);
          TruetypeFont f = sc.getFont(fontName);
          TTFontEditor fontEditor = new TTFontEditor(stymgr);
          fontEditor.setDataSource(datasource);
          fontEditor.setTTFont(f);
          fontEditor.setName(f.getName());
          fontEditor.setDescription(f.getDescription());
          fontEditor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
          edpane.setEditorComponent(fontEditor);
          fontEditor.setNameEditable(false);
          
          NodeInfo ni = (NodeInfo) node.getUserObject();
          String toolTip = getNodePath(node);
          ImageIcon fontFolderIcon = Icons.getIcon("font.png");
          ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
                  fontFolderIcon, edpane, toolTip);
      } catch (Exception ex) {
          // A failure in the cache lookup or the editor build is printed to standard error and no
          // tab opens; the cursor is still reset after the catch.
          ex.printStackTrace(System.err);
      }
      GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }
  //
  // Methods for NEW Theme nodes
  //
  public void newAnnoTheme_actionPerformed(ActionEvent e) {
      
      if (getNavigatorTree().getMapViewerMetadata() == null) {
          showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
          // No data source metadata is loaded
          return;
      }
      
      // The annotation wizard gets the data source, its user name, null as third argument, the
      // style manager and all existing theme names. On success the upper-cased name goes into the
      // annotation folder and its editor opens; a null node skips the editor.
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
      AnnotationTextThemeWizard annowizard = new AnnotationTextThemeWizard(datasource,
              userName, null, stymgr, themeNames);
      if (annowizard.isSuccessful()) {
          String themeName = annowizard.getThemeName();
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addAnnotationTheme(themeName.toUpperCase());
          if (newTheme != null)
              editTheme(newTheme);
      }
  }
  
  /**
   * Custom geometry themes follow the same steps, with a wizard that takes no third argument; the
   * result is added to the custom geometry folder.
   */
  public void newCustomGeomTheme_actionPerformed(ActionEvent e) {
      
      if (getNavigatorTree().getMapViewerMetadata() == null) {
          showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
          // No data source metadata is loaded
          return;
      }
      
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
      CustomGeomThemeWizard cgeomwizard = new CustomGeomThemeWizard(datasource,
              userName, stymgr, themeNames);
      if (cgeomwizard.isSuccessful()) {
          String themeName = cgeomwizard.getThemeName();
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addCustomGeometryTheme(themeName.toUpperCase());
          if (newTheme != null)
              editTheme(newTheme);
      }
  }
  
  /**
   * Geometry themes use the same arguments as the annotation wizard, and the result is added to
   * the geometry folder.
   */
  public void newGeomTheme_actionPerformed(ActionEvent e) {
      
      if (getNavigatorTree().getMapViewerMetadata() == null) {
          showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
          // No data source metadata is loaded
          return;
      }
      
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
      GeometryThemeWizard geomwizard = new GeometryThemeWizard(datasource, userName,
              null, stymgr, themeNames);
      if (geomwizard.isSuccessful()) {
          String themeName = geomwizard.getThemeName();
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addGeometryTheme(themeName.toUpperCase());
          if (newTheme != null)
              editTheme(newTheme);
      }
  }

  /**
   * The GeoRaster wizard receives no style manager; otherwise the steps match the other theme
   * wizards and the result is added to the GeoRaster folder.
   */
  public void newGeorTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    // Use the georaster wizard to create a new georaster theme for the
    // current dataSource.  The wizard is modal.
    GeoRasterThemeWizard georwizard = new GeoRasterThemeWizard(datasource, userName, null,
                                                               themeNames);
    if (georwizard.isSuccessful()) {
      String themeName = georwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeoRasterTheme(themeName.toUpperCase());
      if (newTheme != null) {
         editTheme(newTheme);
      }
    }
  }

  /**
   * Like the GeoRaster wizard, the image wizard takes no style manager; the result is added to the
   * image folder.
   */
  public void newImgTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    // Use the image wizard to create a new image theme for the
    // current dataSource.  The wizard is modal.
    ImageThemeWizard imgwizard = new ImageThemeWizard(datasource, userName, null,
                                                      themeNames);
    if (imgwizard.isSuccessful()) {
      String themeName = imgwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addImageTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }
  
  /**
   * The network wizard takes the style manager and the null third argument, as the annotation
   * wizard does; the result is added to the network folder.
   */
  public void newNetTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    // Use the network wizard to create a new network theme for the
    // current dataSource.  The wizard is modal.
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    NetworkThemeWizard netwizard = new NetworkThemeWizard(datasource, userName, null, stymgr,
                                                          themeNames);
    if (netwizard.isSuccessful()) {
      String themeName = netwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addNetworkTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }
  
  /**
   * Topology themes use the same arguments as network themes, and the result is added to the
   * topology folder.
   */
  public void newTopoTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    // Use the topology wizard to create a new topology theme for the
    // current dataSource.  The wizard is modal.
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    TopologyThemeWizard topowizard = new TopologyThemeWizard(datasource, userName, null, stymgr,
                                                             themeNames);
    if (topowizard.isSuccessful()) {
      String themeName = topowizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addTopologyTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * The WFS wizard takes the style manager but no null third argument; the result is added to the
   * WFS folder.
   */
  public void newWfsTheme_actionPerformed(ActionEvent e) {
     if (getNavigatorTree().getMapViewerMetadata() == null)
     {
          showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
          return;
     }

     String   datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
     String   info[] = Util.breakDownDataSrc(datasource);
     String   userName = info[1];

     StyleManager stymgr = getNavigatorTree().getStyleManager();

     String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
     WfsThemeWizard wfswizard = new WfsThemeWizard(datasource, userName, stymgr, themeNames);

     if (wfswizard.isSuccessful())
     {
       String themeName = wfswizard.getThemeName();
       DefaultMutableTreeNode newTheme = getNavigatorTree().addWfsTheme(themeName.toUpperCase());
       if (newTheme != null)
         editTheme(newTheme);
     }
  }

  /**
   * The WMS wizard takes only the data source, the user name and the existing theme names; the
   * result is added to the WMS folder.
   */
  public void newWmsTheme_actionPerformed(ActionEvent e) {

     if (getNavigatorTree().getMapViewerMetadata() == null)
     {
          showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
          return;
     }

     String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

     String []info = Util.breakDownDataSrc(datasource);

     String userName = info[1];

     String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();

     WmsThemeWizard wmswizard = new WmsThemeWizard(datasource, userName, themeNames);

     if (wmswizard.isSuccessful()) {
       String themeName = wmswizard.getThemeName();
       DefaultMutableTreeNode newTheme = getNavigatorTree().addWmsTheme(themeName.toUpperCase());
       if (newTheme != null)
         editTheme(newTheme);
     }
  }
  /**
   * The WMTS wizard takes the same three arguments as the WMS wizard; the result is added to the
   * WMTS folder.
   */
  public void newWmtsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WmtsThemeWizard wmtswizard = new WmtsThemeWizard(datasource, userName, themeNames);
    if (wmtswizard.isSuccessful()) {
      String themeName = wmtswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWmtsTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }
  }

  /**
   * Same path as a left double-click on a theme entry: the selected node goes straight to
   * editTheme.
   */
  public void openTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;
    editTheme(node);
  }

  /**
   * Opens a preview tab titled Preview_ plus the node value that requests this theme alone, with
   * an empty base map name.
   */
  public void previewTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;

    TreeNode parent = node.getParent();
    if(parent == null) return;

    if(parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY) ||
           parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY)) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.getMessage("Option_to_be_implemented"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    
    // For geometry and GeoRaster themes the stored styling rules are parsed into a theme
    // definition, and the rules it returns are passed to the draw panel's binding parameters.
    // Other kinds, an unreadable theme, or a theme without rules skip this step.
    ThemeModel tmodel = Methods.getTheme(dsrc, node.toString());
    if(tmodel != null && tmodel.stylingRules != null) {
      if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))  {
         GeometryThemeDefinition gt = new GeometryThemeDefinition();
         gt.setDefinition(tmodel.stylingRules);
         preview.getDrawPanel().updateBindingParameters(gt.getStylingRules());
      }
      else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY)) {
              GeoRasterThemeDefinition grt = new GeoRasterThemeDefinition();
              grt.setDefinition(tmodel.stylingRules);
              preview.getDrawPanel().updateBindingParameters(grt.getStylingRules());
      }
    }
    
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);

    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("Preview_"+ni.getValue(), previewIcon, preview, toolTip);
  }

  /**
   * Duplicate a theme to a given target database
   */
  public void duplicateTheme_actionPerformed(ActionEvent e) {
    // Copies a theme, possibly into another database and onto another base table and column. A
    // copy into the same data source adds a node to the folder of the source theme's kind and
    // opens its editor; a copy elsewhere only adds the name to that connection's metadata list for
    // the same kind.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;

    TreeNode parent = node.getParent();
    if(parent == null) return;
    
    DuplicateThemePanel dupPanel = new DuplicateThemePanel();
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());
    // The table list is filled for the target database before a table is preset, and the column
    // list is refreshed after the table is set, in that order.
    dupPanel.updateBaseTableItems();

    ThemeModel model = Methods.getTheme(getNavigatorTree().getMapViewerMetadata().getDataSource(),
                                        node.toString());
    // When the source theme's model can be read, its base table and geometry column, upper-cased,
    // are preselected; otherwise the column list is refreshed with nothing preset.
    if(model != null) {
      dupPanel.setTargetBaseTable(model.baseTable.toUpperCase());
      dupPanel.updateBaseColumnItems();
      dupPanel.setTargetColumn(model.geometryColumn.toUpperCase());
    }
    else {
      dupPanel.updateBaseColumnItems();
    }
    
    OlafDialog dupDialog = new OlafDialog(MessagesBundle.getMessage("Duplicate_theme"), dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280,210);
    dupDialog.show();
    if(dupDialog.isCancelled()) {
      // do nothing
    }
    else {
      String name = dupPanel.getDuplicateName();
      if(name == null) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Empty_duplicate_name"));
        
      }
      else {
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        String baseTable = dupPanel.getBaseTable();
        String baseColumn = dupPanel.getBaseColumn();
        // Same source and target with the same name, both compared without case, is refused with a
        // warning rather than copied onto itself.
        if ((dsrc.equalsIgnoreCase(targetDsrc)) && 
            (node.toString().equalsIgnoreCase(name))) {
          JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                        MessagesBundle.getMessage("Same_duplicate_name"),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
        }
        else {
          if(Methods.duplicateTheme(dsrc, node.toString(),                                             
                                    targetDsrc, name, baseTable,
                                    baseColumn)) {
            // Same data source: the parent folder picks the add method for the copy's upper-cased
            // name. A folder matching none of the ten leaves newTheme null and no editor opens.
            if(dsrc.equalsIgnoreCase(targetDsrc)) {
              DefaultMutableTreeNode newTheme = null;
              
              if(parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
                newTheme = getNavigatorTree().addAnnotationTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
                newTheme = getNavigatorTree().addCustomGeometryTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
                newTheme = getNavigatorTree().addGeometryTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
                newTheme = getNavigatorTree().addImageTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
                       newTheme = getNavigatorTree().addGeoRasterTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
                       newTheme = getNavigatorTree().addTopologyTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
                       newTheme = getNavigatorTree().addNetworkTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
                newTheme = getNavigatorTree().addWfsTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
                newTheme = getNavigatorTree().addWmsTheme(name.toUpperCase());
              else if(parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
                newTheme = getNavigatorTree().addWmtsTheme(name.toUpperCase());
              
              if(newTheme != null) editTheme(newTheme);
            }
            else {
              // Other data source: only when the main window returns a connection for it is that
              // connection's metadata list updated; the tree shown here is not changed.
              DBConnection dbconn = ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
              if(dbconn != null) {
                if(parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY)) {
                  dbconn.getMapViewerMetadata().addAnnotationTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addCustomGeometryTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addGeometryTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addImageTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addGeoRasterTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addTopologyTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addNetworkTheme(name.toUpperCase());
                }  else if(parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addWfsTheme(name.toUpperCase());
                 }  else if(parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addWmsTheme(name.toUpperCase());
                 }  else if(parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY)) {
                       dbconn.getMapViewerMetadata().addWmtsTheme(name.toUpperCase());
                 }
              }
            }
          }
          else
            JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    
    dupDialog.dispose();
  }

  /**
   * The popup item wired to this handler is created disabled in createThemeMenuItems.
   */
  public void copyxmlTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;
    
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Deletes after confirmation. The database delete runs first; the tree node, editor and preview
   * tabs, metadata entry, THEME preferences and theme cache entry are cleaned up only when it
   * reports success.
   */
  public void deleteTheme_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
    {
      return;
    }
    String message = MessagesBundle.getFormattedMessage("delete_Theme_question", node.toString());
    int sel = JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(), message,
                                            MessagesBundle.getMessage("Delete_theme"),
                                            JOptionPane.YES_NO_OPTION);

    // -1 is JOptionPane.CLOSED_OPTION. A closed dialog and a No answer both end the handler
    // without deleting anything.
    if (sel != -1)
    {
      if (sel == JOptionPane.YES_OPTION)
      {
        String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
        if (Methods.deleteTheme(datasource, node.toString()))
        {
          // The parent is read before the node is detached, because removing a node from its
          // parent clears its parent link, and the theme kind is taken from that folder's label
          // below.
          TreeNode parent = node.getParent();
          ( (DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);
          ( (MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
          ( (MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel("Preview_"+node.toString());
          if (parent != null)
          {
            if (parent.toString().equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.ANNOTATION_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.GEOM_CUSTOM_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().IMAGETHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.IMAGE_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().GEORASTERTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.GEORASTER_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().TOPOLOGYTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.TOPOLOGY_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().NETWORKTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.NETWORK_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().WFSTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.WFS_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().WMSTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.WMS_THEME);
            }
            else if (parent.toString().equals(getNavigatorTree().WMTSTHEME_ENTRY))
            {
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                      MapViewerMetadata.WMTS_THEME);
            }
            else
            {
              // Unmatched folders, the geometry folder among them, map to GEOMETRY_THEME.
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.GEOMETRY_THEME);
            }
          }
          GlobalContext.getPreferences().clearMetadataPreferences(datasource, "THEME",
              node.toString());

          // The name is evicted from the data source's theme cache when DSManager returns the data
          // source and it has a cache.
          AbstractDBDataSource ads = (AbstractDBDataSource) DSManager.get(datasource);
          if (ads != null) {
            ThemeCache tCache = ads.getThemeCache();
            if (tCache != null) {
              tCache.remove(node.toString());
            }
          }

        }
        else
        {
          JOptionPane.showMessageDialog( (MapBuilder)GlobalContext.getMainApplication(),
                                        ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.
                                        ERROR_MESSAGE);
        }

      }
    }
  }

  /**
   * Opens a theme in an editor tab with a preview of that theme alone. The parent folder picks the
   * editor class and the tab icon; a folder matching none of the nine named branches gets a
   * GeometryThemeEditor.
   */
  public void editTheme(DefaultMutableTreeNode node)
  {
    if (node == null)
    {
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String userName = info[1];

    EditorPanel edpane = new EditorPanel();
    TreeNode parent = node.getParent();
    if (parent == null)
    {
      return;
    }
    // The wait cursor starts only after both null checks, so an early return leaves the cursor as
    // it was.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    javax.swing.ImageIcon itemIcon = null;
    if (parent.toString().equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY))
    {
      // Editors differ in what they need: annotation, custom geometry, topology, network, WFS and
      // geometry editors take the style manager and user name; image, GeoRaster and WMS editors
      // take nothing; the WMTS editor takes the data source.
      AnnotationTextThemeEditor editor = new AnnotationTextThemeEditor(stymgr,
          userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("font.png");
    }
    else if (parent.toString().equals(getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY))
    {
      CustomGeomThemeEditor editor = new CustomGeomThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("ora_geomThemeItem.png");
    }
    else if (parent.toString().equals(getNavigatorTree().IMAGETHEME_ENTRY))
    {
      ImageThemeEditor editor = new ImageThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("image_theme.png");
    }
    else if (parent.toString().equals(getNavigatorTree().GEORASTERTHEME_ENTRY))
    {
      GeoRasterThemeEditor editor = new GeoRasterThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
		  GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("georaster_theme.png");
    }
	else if (parent.toString().equals(getNavigatorTree().TOPOLOGYTHEME_ENTRY))
	{
		TopologyThemeEditor editor = new TopologyThemeEditor(stymgr, userName);
		editor.setTheme(datasource, node.toString());
		edpane.setEditorComponent(editor);
		editor.addChangeListener(new EditorChangeListener(
			  GlobalContext.getEditorTabbedPane()));
		itemIcon = Icons.getIcon("topology_theme.png");
	}
	else if (parent.toString().equals(getNavigatorTree().NETWORKTHEME_ENTRY))
	{
		NetworkThemeEditor editor = new NetworkThemeEditor(stymgr, userName);
		editor.setTheme(datasource, node.toString());
		edpane.setEditorComponent(editor);
		editor.addChangeListener(new EditorChangeListener(
			  GlobalContext.getEditorTabbedPane()));
		itemIcon = Icons.getIcon("network_theme.png");
	}
    else if (parent.toString().equals(getNavigatorTree().WFSTHEME_ENTRY))
    {
      WfsThemeEditor editor = new WfsThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("earth16.gif");
    }
    else if (parent.toString().equals(getNavigatorTree().WMSTHEME_ENTRY))
    {
      WmsThemeEditor editor = new WmsThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("earth16.gif");
    }
    else if (parent.toString().equals(getNavigatorTree().WMTSTHEME_ENTRY))
    {
      WmtsThemeEditor editor = new WmtsThemeEditor(datasource);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("earth16.gif");
    }
    else
    {
      GeometryThemeEditor editor = new GeometryThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(
          GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("geometry_theme.png");
    }
    // Create a PreviewPanel
    PreviewPanel preview = new PreviewPanel(datasource);
    // The preview asks for this theme with an empty base map name, and its draw panel uses the
    // preferences saved for the theme under this data source.
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);
    PreferencesData.ThemePreferences tpref = GlobalContext.getPreferences().
        getThemePreferences(datasource, node.toString());
    preview.getDrawPanel().setThemePreferences(tpref);
    // The tab is titled with the node value, without the Preview_ prefix used by preview tabs, and
    // its tooltip is the node path.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
        itemIcon, edpane, toolTip);
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());

  }

  /**
   * Asks which advanced style to create, then opens an empty editor for it in a tab with a fixed
   * title and no tooltip. This handler adds no tree node.
   */
  public void newAdvStyle_actionPerformed(ActionEvent e)
  {
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    NewAdvStylePanel advstylePanel = new NewAdvStylePanel();
    OlafDialog advDialog = new OlafDialog(MessagesBundle.getMessage(
				"Select_advanced_style"),
        advstylePanel);
    advDialog.setSize(400, 420);
    advDialog.show();
    if (!advDialog.isCancelled())
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
      // Type and bucket type are compared as exact strings. Bucket and ColorScheme use the bucket
      // type to choose equal-ranged, variable-ranged or collection setup; the other types ignore
      // it.
      String type = advstylePanel.getStyleType();
      String bucketType = advstylePanel.getBucketType();
      String dsrc = getNavigatorTree().getMapViewerMetadata().
          getDataSource();
      // Both bucket-based editors pick their start method by bucket type. Example: type Bucket
      // with Variable Ranged Bucket calls beginRangedBucketStyle and opens a tab titled
      // V.New_RangedBucket_Style.
      if (type.equals("Bucket"))
      {
        EditorPanel edpane = new EditorPanel();
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setDataSource(dsrc);
        if (bucketType.equals("Equal Ranged Bucket"))
        {
          editor.beginEqualBucketStyle();
          ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
              "V.New_EqualBucket_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Variable Ranged Bucket"))
        {
          editor.beginRangedBucketStyle();
          ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
              "V.New_RangedBucket_Style", styleFolderIcon, edpane, null);
        }
		else if (bucketType.equals("Collection Bucket"))
		{
			editor.beginCollectionBucketStyle();
			((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
				"V.New_CollectionBucket_Style", styleFolderIcon, edpane, null);
		}
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(
            GlobalContext.getEditorTabbedPane()));
      }
     else if (type.equals("ColorScheme"))
      {
        EditorPanel edpane = new EditorPanel();
        ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
        editor.setDataSource(dsrc);
        if (bucketType.equals("Equal Ranged Bucket"))
        {
          editor.beginEqualBucketColorSchemeStyle();
          ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
              "V.New_EqualColorScheme_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Variable Ranged Bucket"))
        {
          editor.beginRangedBucketColorSchemeStyle();
          ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
              "V.New_RangedColorScheme_Style", styleFolderIcon, edpane, null);
        }
		else if (bucketType.equals("Collection Bucket"))
		{
			editor.beginCollectionBucketColorSchemeStyle();
			((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
				"V.New_ColllectionColorScheme_Style", styleFolderIcon, edpane, null);
		}
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(
            GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("VariableMarker"))
      {

        String[] info = Util.breakDownDataSrc(dsrc);
        String userName = info[1];

        EditorPanel edpane = new EditorPanel();
        VariableMarkerEditor editor = new VariableMarkerEditor(stymgr, userName);
        editor.setDataSource(dsrc);
        // Variable markers always start as a ranged bucket style, whatever bucket type the dialog
        // returned; the editor also needs the user name.
        editor.beginRangedBucketVarMarkerStyle();
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
            "V.New_RangedVariableMarker_Style", styleFolderIcon, edpane, null);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(
            GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("VariablePieChart"))
      {

        String[] info = Util.breakDownDataSrc(dsrc);
        String userName = info[1];

        EditorPanel edpane = new EditorPanel();
        VariablePieChartEditor editor = new VariablePieChartEditor(stymgr);
        editor.setDataSource(dsrc);
        editor.beginRangedBucketVarPieChartStyle();
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
            "V.New_RangedVarPieChart_Style", styleFolderIcon, edpane, null);
        edpane.
            setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("PieChart"))
      {
        // Pie chart, bar chart, dot density, collection and heat map editors call beginNewStyle
        // before setting the data source, and are placed in the panel before the tab is added.
        EditorPanel edpane = new EditorPanel();
        PieChartEditor editor = new PieChartEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_PieChart_Style",
            styleFolderIcon, edpane, null);
      }
      else if (type.equals("BarChart"))
      {
        EditorPanel edpane = new EditorPanel();
        BarChartEditor editor = new BarChartEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_BarChart_Style",
            styleFolderIcon, edpane, null);

      }
      else if (type.equals("DotDensity"))
      {
        EditorPanel edpane = new EditorPanel();
        DotDensityEditor editor = new DotDensityEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_DotDensity_Style",
            styleFolderIcon, edpane,
            null);

      }
      else if (type.equals("Collection"))
      {
        EditorPanel edpane = new EditorPanel();
        CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_CollectionStyle_Style",
            styleFolderIcon, edpane,
            null);
      }
	  else if (type.equals("HeatMap"))
	  {
		EditorPanel edpane = new EditorPanel();
		// The heat map editor is the only advanced editor here that also receives the navigator's
		// metadata object.
		HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().getMapViewerMetadata());
		editor.beginNewStyle();
		editor.setDataSource(dsrc);
		edpane.setEditorComponent(editor);
		editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
		((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_HeatMap_Style",
			styleFolderIcon, edpane,
			null);
	  }
    }
    // The dialog is disposed after both the accepted and the cancelled path.
    advDialog.dispose();
  }

    /**
     * Creates a new area  style in editor panel.
     *
     * @param e New Area style action event
     */
    public void newAreaStyle_actionPerformed(ActionEvent e)
    {
        // Opens an empty area style editor in a tab titled A.New_Area_Style, with no tooltip. The
        // color, line, marker and text handlers below follow the same steps with their own editor
        // class, icon and title.
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        AreaEditor  editor = new AreaEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon = Icons.getIcon("style_area16.gif");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("A.New_Area_Style",
                                                                         styleFolderIcon, edpane, null);
    }

    /**
     * Creates a new color style in editor panel.
     *
     * @param e New Color style action event
     */

    public void newColorStyle_actionPerformed(ActionEvent e)
    {
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        ColorEditor editor = new ColorEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);

        edpane.setEditorComponent(editor);

        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon = Icons.getIcon("style_color16.gif");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("C.New_Color_Style",
                                                                         styleFolderIcon, edpane, null);
    }

    /**
     * Creates a new line style in editor panel.
     *
     * @param e New Line style action event
     */

    public void newLineStyle_actionPerformed(ActionEvent e)
    {
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        LineEditor editor = new LineEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);

        edpane.setEditorComponent(editor);

        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon = Icons.getIcon("style_line16.gif");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("L.New_Line_Style",
                                                                         styleFolderIcon, edpane, null);
    }

    /**
     * Creates a new marker style in editor panel.
     *
     * @param e New Marker style action event
     */

    public void newMarkerStyle_actionPerformed(ActionEvent e)
    {
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        MarkerEditor editor = new MarkerEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);

        edpane.setEditorComponent(editor);

        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon = Icons.getIcon("style_marker16.gif");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("M.New_Marker_Style",
                                                                         styleFolderIcon, edpane, null);
    }

    /**
     * Creates a new text style in editor panel.
     *
     * @param e New Text style action event
     */
    public void newTextStyle_actionPerformed(ActionEvent e)
    {
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }

        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        TextEditor editor = new TextEditor(stymgr);
        // The text editor receives the connection's true-type font names before beginNewStyle, so
        // they are in place when the new style is set up.
        editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
        editor.beginNewStyle();
        editor.setDataSource(dsrc);

        edpane.setEditorComponent(editor);

        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon = Icons.getIcon("style_text16.gif");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("T.New_Text_Style",
                                                                         styleFolderIcon, edpane, null);
    }

    /**
     * Opens the selected node style in editor panel.
     *
     * @param e Edit style action event
     */
    public void openStyle_actionPerformed(ActionEvent e)
    {
        // Font entries go to editTTFont and all other entries to editStyle, decided by the label
        // of the selected node's parent.
        DefaultMutableTreeNode node =  (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
        if (node == null) return;
        TreeNode parent = node.getParent();
        if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
            editTTFont(node);
        else
            editStyle(node);
    }

    /**
     * Edits a tree node style in right (editor) panel.
     *
     * @param node Node which requires editing
     */
    public void editStyle(DefaultMutableTreeNode node)
    {
        // Builds the editor tab for a style entry. The parent folder picks the editor; advanced
        // styles need one more lookup, the style's own type read from the database. The preview
        // background comes from the style's saved preferences and is null when none exist.
        if (node == null) return;
        TreeNode parent = node.getParent();
        if (parent == null) return;

        String datasource =
            getNavigatorTree().getMapViewerMetadata().getDataSource();
        String[] info = Util.breakDownDataSrc(datasource);
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        String userName = info[1];
        EditorPanel edpane = new EditorPanel();
        Object nodeInfo = node.getUserObject();

        Color prvBackground = null;
        // Preferences are keyed by the data source and the text of the node's user object.
        PreferencesData.StylePreferences stpref =
            GlobalContext.getPreferences().getStylePreferences(datasource,
                                                               nodeInfo.toString());
        if (stpref != null)
            prvBackground = stpref.background;

        ImageIcon styleIcon = null;

        // show the wait cursor while the editor is being built.
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // An advanced style whose type can't be read gets error key MAPVIEWER-02103; the cursor is
        // reset before the dialog so it isn't left waiting.
        if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY)) {
            String styType = Methods.getAdvancedStyleType(datasource, nodeInfo.toString());
            if(styType==null){
                GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
                showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02103"));
                return;
            }
            // A style that a wizard or an editor added or saved in this session is cached without
            // its description, so each editor below reads the style again from the database.
            DSManager.get(datasource).getStyleCache().remove(nodeInfo.toString());
            styleIcon = Icons.getIcon("style_adv16.gif");
            // Equal, ranged and collection bucket types share BucketStyleEditor; only the icon
            // separates collection buckets from the other two. Type names are compared without
            // case.
            if (styType.equalsIgnoreCase(MapViewerMetadata.EQUALBUCKET_STYLE) ||
                styType.equalsIgnoreCase(MapViewerMetadata.RANGEDBUCKET_STYLE) ||
                styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE)) {
                BucketStyleEditor editor = new BucketStyleEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                if (styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE))
                    styleIcon = Icons.getIcon("style_collbucket.gif");
                else
                    styleIcon = Icons.getIcon("style_bucket.gif");

            } else if (styType.equalsIgnoreCase(MapViewerMetadata.EQUALCOLORSCHEME_STYLE) ||
                       styType.equalsIgnoreCase(MapViewerMetadata.RANGEDCOLORSCHEME_STYLE)) {
                // Equal and ranged color schemes share ColorSchemeEditor and its icon.
                ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_colorscheme.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEMARKER_STYLE)) {
                VariableMarkerEditor editor = new VariableMarkerEditor(stymgr, userName);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_varmarker.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEPIECHART_STYLE)) {
                VariablePieChartEditor editor = new VariablePieChartEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_piechart.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.PIECHART_STYLE)) {
                PieChartEditor editor = new PieChartEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_piechart.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.BARCHART_STYLE)) {
                BarChartEditor editor = new BarChartEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_barchart.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.DOTDENSITY_STYLE)) {
                DotDensityEditor editor = new DotDensityEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_dotdensity.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.COLLECTION_STYLE)) {
                CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);
                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_collstyle.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.HEATMAP_STYLE)) {
                HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().getMapViewerMetadata());
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);
                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_heatmap.png");
            } else {
                showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02100"));
            }

        } else if (parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY)) {
            styleIcon = Icons.getIcon("style_area16.gif");
            AreaEditor editor = new AreaEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else if (parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY)) {
            styleIcon = Icons.getIcon("style_color16.gif");
            ColorEditor editor = new ColorEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else if (parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY)) {
            styleIcon = Icons.getIcon("style_line16.gif");
            LineEditor editor = new LineEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else if (parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY)) {
            styleIcon = Icons.getIcon("style_marker16.gif");
            MarkerEditor editor = new MarkerEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else if (parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY)) {
            styleIcon = Icons.getIcon("style_text16.gif");
            TextEditor editor = new TextEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            // Available true-type fonts are set before setStyle, as in
            // newTextStyle_actionPerformed.
            editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else {
            // A parent that is none of the six style folders gets an invalid-type message and no
            // tab; the cursor is reset first.
            GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getMessage("Invalid_style_type"));
            return;
        }

        // The tab title is the node value and the tooltip the node path; the icon is the one set
        // by the branch above.
        NodeInfo ni = (NodeInfo)node.getUserObject();
        String toolTip = getNodePath(node);
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
                                                                        styleIcon,
                                                                        edpane,
                                                                        toolTip);

        // Once we are done with editstyle method the cursor is set back to default.

        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
    }


  /**
   * Copies a style or true-type font, possibly into another connection. Within the same data
   * source the copy is added through addStyle with the source's Style object and opened in
   * editStyle; in another connection, the name and type go to that connection's metadata and, if
   * present, its style manager.
   */
  public void duplicateStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    TreeNode parent = node.getParent();
    if (parent == null)
      return;

    // Open Duplicate Message dialog    
    DuplicatePanel dupPanel = new DuplicatePanel();
    dupPanel.setDatabaseNames (((MapBuilder) 
                                GlobalContext.getMainApplication()
                               ).getDatabaseNames()
                              );
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().
                                                  getDataSource());
    // Font entries get a font-specific dialog title; everything else in the dialog is shared with
    // style entries.
    String title = MessagesBundle.getMessage("Duplicate_style");
    if (parent.toString().equals(
                 getNavigatorTree().TTFONT_ENTRY))
      title = MessagesBundle.getMessage("Duplicate_truetypefont");

    OlafDialog dupDialog = new OlafDialog(title, dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    
    dupDialog.show();

    if (!dupDialog.isCancelled())
    {
      String name = dupPanel.getDuplicateName();
      if (name == null)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage(
                                        "Empty_duplicate_name"));
      }
      else
      {
        GlobalContext.getMainApplication()
                     .setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String [] info = Util.breakDownDataSrc(dsrc);
        String userName = info[1];
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        String targetDsrc = dupPanel.getTargetDatabase();
        // Folder label to type string ADVANCED, AREA, COLOR, LINE, MARKER, TEXT or TTF, the same
        // strings deleteStyle_actionPerformed passes to the metadata; an unmatched folder leaves
        // it null.
        String styleType = null;
        if (parent.toString().equals(
                     getNavigatorTree().ADVANCEDSTYLE_ENTRY))
        {
          styleType = "ADVANCED";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().AREASTYLE_ENTRY))
        {
          styleType = "AREA";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().COLORSTYLE_ENTRY))
        {
          styleType = "COLOR";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().LINESTYLE_ENTRY))
        {
          styleType = "LINE";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().MARKERSTYLE_ENTRY))
        {
          styleType = "MARKER";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TEXTSTYLE_ENTRY))
        {
          styleType = "TEXT";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TTFONT_ENTRY))
        {
          styleType = "TTF";
        }
        // Same source and target with the same name, both compared without case, is refused with a
        // warning and no copy is made.
        if (dsrc.equalsIgnoreCase(targetDsrc) &&
            node.toString().equalsIgnoreCase(name))
        {
          JOptionPane.showMessageDialog(
                          (MapBuilder) GlobalContext.getMainApplication(),
                         MessagesBundle.getMessage("Same_duplicate_name"),
                         MessagesBundle.getMessage("Warning_message"),
                         JOptionPane.WARNING_MESSAGE);
        }
        else if (Methods.duplicateStyle(dsrc, node.toString(), targetDsrc, name))
        {
          if (dsrc.equalsIgnoreCase(targetDsrc))
          {
            // The source style is looked up in the style manager under the current user and node
            // name; it stays null when the manager is missing.
            Style style = null;
            if (stymgr != null)
              style = stymgr.getUserStyle(userName, node.toString());
            // addStyle receives the name as entered, together with the user name, the type string
            // and the source style; a null node skips the editor.
            DefaultMutableTreeNode newStyle =
              getNavigatorTree().addStyle(userName, name,
                                          styleType, style);
            if (newStyle != null)
              editStyle(newStyle);
          }
          else
          {
            DBConnection dbconn = ((MapBuilder)
               GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            if (dbconn != null)
            {
              dbconn.getMapViewerMetadata().addStyle(name.toUpperCase(),
                                                     styleType);
              // The target's style manager is found in the main window's map keyed by data source,
              // and its user name comes from element 1 of the target's broken-down data source;
              // the name is upper-cased for both metadata and manager.
              StyleManager stm = (StyleManager) 
                                  ((MapBuilder)GlobalContext.getMainApplication())
                                   .getStyleManagers().get(targetDsrc);
              if (stm != null)
              {
                String [] tginfo = Util.breakDownDataSrc(targetDsrc);
                String username = tginfo[1];
                stm.addStyle(username, name.toUpperCase(), styleType);  
              }
            }
          }
        }
        else
        {
          JOptionPane.showMessageDialog(
                                 (MapBuilder) GlobalContext.getMainApplication(),
                                 ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
                                 MessagesBundle.getMessage("Error_message"),
                                 JOptionPane.ERROR_MESSAGE);
        }
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    dupDialog.dispose();
  }

  public void copyxmlStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage(
                                    "Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage(
                                   "Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);

  }

  /**
   * Deletes a style or font after confirmation. On success the style manager entry, tree node,
   * editor tab, metadata entry (typed by folder) and STYLE preferences are removed; a failed
   * delete shows error key MAPVIEWER-02055.
   */
  public void deleteStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    // The parent is read up front: after removeNodeFromParent detaches the node, getParent would
    // return null and the folder label needed for the metadata type would be lost.
    TreeNode parent = node.getParent();
    String message = MessagesBundle.getFormattedMessage("delete_Style_question", node.toString());
    String title = MessagesBundle.getMessage("Delete_style");
    // Fonts get font-specific question and title messages; the rest of the deletion is shared with
    // styles.
    if (parent.toString().equals(
                 getNavigatorTree().TTFONT_ENTRY))
    {
      message =
        MessagesBundle.getFormattedMessage("delete_Truetypefont_question", node.toString());
      title = MessagesBundle.getMessage("Delete_truetypefont");
    }
    int sel = JOptionPane.showConfirmDialog(
                            GlobalContext.getMainApplication(),
                            message, title,
                            JOptionPane.YES_NO_OPTION);
    // With YES_NO_OPTION the answer can only be Yes, No or closed, so only Yes continues to the
    // delete.
    if (sel == -1/*JOptionPane.CLOSED_OPTION*/ || 
        sel == JOptionPane.NO_OPTION)
      return;
    String datasource = getNavigatorTree().getMapViewerMetadata().
                                           getDataSource();
    String [] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    // The database delete runs first; the style manager, tree, tab, metadata and preferences
    // change only when it succeeds.
    if (Methods.deleteStyle(datasource, node.toString()))
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      stymgr.deleteUserStyle(userName, node.toString());
      ((DefaultTreeModel) getTree().getModel()).removeNodeFromParent(node);
      ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
      if (parent != null)
      {
        if (parent.toString().equals(
                     getNavigatorTree().ADVANCEDSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "ADVANCED");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().AREASTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "AREA");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().COLORSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "COLOR");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().LINESTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "LINE");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().MARKERSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "MARKER");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TEXTSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "TEXT");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TTFONT_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "TTF");
        }
      }

      // clear metadata node from preferences
      GlobalContext.getPreferences().clearMetadataPreferences(datasource, 
                                                              "STYLE",
                                                              node.toString());
    }
    else
    {
      JOptionPane.showMessageDialog((MapBuilder)
            GlobalContext.getMainApplication(),
            ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Return the node path
   */
  private String getNodePath(DefaultMutableTreeNode node)
  {
    // Builds the tab tooltip by joining every node label below the root with slashes. Example: a
    // path root, A, B, C gives /A/B/C; the root alone gives an empty string, and null gives null.
    if (node == null)
      return null;

    String path = "";
    TreeNode [] tnode = node.getPath();
    for (int i=1; i<tnode.length; i++) // start from 1 to skip the root node
    {
      path += ("/" +  tnode[i].toString());
    }
    return path;
  }

  /**
   * Whether the selection should be changed when a mouse event
   * is received.
   * @return true if the selection should be modified, false otherwise.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e)
  {
    // With zero or one row selected, a right press always moves the selection. With several
    // selected, it keeps the selection when the pressed node is one of them and replaces it
    // otherwise. Example: three rows selected, right-pressing the second keeps all three;
    // right-pressing an unselected row selects that row alone.
    if (getTree().getSelectionCount() <= 1)
      return (true);
    // Precondition: the press is over a row, which processMousePressed checks before calling.
    // Nodes are compared by identity, not by label.
    DefaultMutableTreeNode mouseNode =
      (DefaultMutableTreeNode) getTree().getPathForLocation(e.getX(), e.getY()).
        getLastPathComponent();
    TreePath [] paths = getTree().getSelectionPaths();
    for (int i = 0; i < paths.length; ++i)
    {
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) paths[i].
        getLastPathComponent();
      if (mouseNode == selNode)
        return (false);
    }
    return (true);
  }

  /**
   * Besides the base map listeners, this also creates the five tile-layer listeners, so it must
   * run before createMapCacheMenuItems as well as before createBaseMapMenuItems.
   */
  private void createBaseMapActionListeners()
  {
    newBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newBaseMap_actionPerformed(e);
      }
    };
    openBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openBaseMap_actionPerformed(e);
      }
    };

    duplicateBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateBaseMap_actionPerformed(e);
      }
    };

    previewBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewBaseMap_actionPerformed(e);
      }
    };

    copyxmlBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlBaseMap_actionPerformed(e);
      }
    };

    deleteBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteBaseMap_actionPerformed(e);
      }
    };

    newCacheMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newCacheMap_actionPerformed(e);
      }
    };

    openMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openMapCache_actionPerformed(e);
      }
    };

    buildApp = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buildApp_actionPerformed(e);
      }
    };

    deleteMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteMapCache_actionPerformed(e);
      }
    };

    newMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newMapCache_actionPerformed(e);
      }
    };

    renameBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameBaseMap_actionPerformed(e);
      }
    };

    renameMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameMapCache_actionPerformed(e);
      }
    };
  }

  /**
   * Ten create listeners, one per theme kind, followed by the six used by the shared theme item
   * popup.
   */
  private void createThemeActionListeners()
  {
    newAnnoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAnnoTheme_actionPerformed(e);
      }
    };
    newCustomGeomTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newCustomGeomTheme_actionPerformed(e);
      }
    };
    newGeomTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newGeomTheme_actionPerformed(e);
      }
    };
    newGeorTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newGeorTheme_actionPerformed(e);
      }
    };
    newImgTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newImgTheme_actionPerformed(e);
      }
    };
    newNetTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newNetTheme_actionPerformed(e);
      }
    };
    newTopoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newTopoTheme_actionPerformed(e);
      }
    };
    newWfsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWfsTheme_actionPerformed(e);
      }
    };
    newWmsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWmsTheme_actionPerformed(e);
      }
    };

    newWmtsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWmtsTheme_actionPerformed(e);
      }
    };

    openTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openTheme_actionPerformed(e);
      }
    };
    duplicateTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateTheme_actionPerformed(e);
      }
    };
    previewTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewTheme_actionPerformed(e);
      }
    };
    copyxmlTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlTheme_actionPerformed(e);
      }
    };
    deleteTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteTheme_actionPerformed(e);
      }
    };
    renameTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameTheme_actionPerformed(e);
      }
    };
  }

  /**
   * Six create listeners, one per style folder, followed by the five used by the shared style item
   * popup.
   */
  private void createStyleActionListeners()
  {
    newAdvStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAdvStyle_actionPerformed(e);
      }
    };
    newAreaStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAreaStyle_actionPerformed(e);
      }
    };
    newColorStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newColorStyle_actionPerformed(e);
      }
    };
    newLineStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newLineStyle_actionPerformed(e);
      }
    };
    newMarkerStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newMarkerStyle_actionPerformed(e);
      }
    };
    newTextStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newTextStyle_actionPerformed(e);
      }
    };

    openStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openStyle_actionPerformed(e);
      }
    };
    duplicateStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateStyle_actionPerformed(e);
      }
    };
    copyxmlStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlStyle_actionPerformed(e);
      }
    };
    deleteStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteStyle_actionPerformed(e);
      }
    };
    renameStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameStyle_actionPerformed(e);
      }
    };
  }




  /**
   * Item order here is the popup order: open, duplicate, rename and create tile layer, a
   * separator, preview and copy XML, a separator, then delete.
   */
  private void createBaseMapMenuItems()
  {
    mainBaseMap.add( basemapNew );
    basemapNew.setText(MessagesBundle.getMessage("Create_basemap"));
    basemapNew.addActionListener( newBaseMap );

    itemBaseMap.add( basemapOpen );
    basemapOpen.setText(MessagesBundle.getMessage("Open"));
    basemapOpen.addActionListener( openBaseMap );

    itemBaseMap.add( basemapDuplicate );
    basemapDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
    basemapDuplicate.addActionListener( duplicateBaseMap );
    
    itemBaseMap.add( basemapRename );
    basemapRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    basemapRename.addActionListener( renameBaseMap );

    itemBaseMap.add( basemapCache );
    basemapCache.setText(MessagesBundle.getMessage("Create_tile_layer"));
    // The create-tile-layer item on a base map entry uses newCacheMap, which passes that map
    // straight to the wizard without a chooser.
    basemapCache.addActionListener( newCacheMap );

    itemBaseMap.addSeparator();

    itemBaseMap.add( basemapPreview );
    basemapPreview.setText(MessagesBundle.getMessage("Preview"));
    basemapPreview.addActionListener( previewBaseMap );

    itemBaseMap.add( basemapCopyXML );
    basemapCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    basemapCopyXML.addActionListener( copyxmlBaseMap );
    // Copy XML is added but disabled, so it shows greyed out and fires no action.
    basemapCopyXML.setEnabled( false );

    itemBaseMap.addSeparator();

    itemBaseMap.add( basemapDelete );
    basemapDelete.setText(MessagesBundle.getMessage("Delete"));
    basemapDelete.addActionListener( deleteBaseMap );
  }

  /**
   * The tile-layer folder popup has one create item; the entry popup lists open, application
   * builder and rename, then delete after a separator.
   */
  private void createMapCacheMenuItems()
  {
    mainMapCache.add( mapcacheNew );
    mapcacheNew.setText(MessagesBundle.getMessage("Create_tile_layer"));
    mapcacheNew.addActionListener( newMapCache );

    itemMapCache.add( mapcacheOpen );
    mapcacheOpen.setText(MessagesBundle.getMessage("Open"));
    mapcacheOpen.addActionListener( openMapCache );
    
    itemMapCache.add(appBuilder);
    appBuilder.setText(MessagesBundle.getMessage("Application_builder"));
    appBuilder.addActionListener(buildApp);
    
    itemMapCache.add(mapcacheRename);
    mapcacheRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    mapcacheRename.addActionListener(renameMapCache);

    itemMapCache.addSeparator();

    itemMapCache.add( mapcacheDelete );
    mapcacheDelete.setText(MessagesBundle.getMessage("Delete"));
    mapcacheDelete.addActionListener( deleteMapCache );
  }

  /**
   * Three groups: the full create list for THEME_ENTRY, one create item per theme folder, and the
   * shared item popup. The first two groups use the same labels and listeners, so both show the
   * same text and run the same wizard.
   */
  private void createThemeMenuItems()
  {

    mainTheme.add( annothemeNew );
    annothemeNew.setText(MessagesBundle.getMessage("Create_annotation_theme"));
    annothemeNew.addActionListener( newAnnoTheme );
    mainTheme.add( customgeomthemeNew );
    customgeomthemeNew.setText("Create Custom Geometry Theme");
    customgeomthemeNew.addActionListener( newCustomGeomTheme );
    mainTheme.add( geomthemeNew );
    geomthemeNew.setText(MessagesBundle.getMessage("Create_geometry_theme"));
    geomthemeNew.addActionListener( newGeomTheme );
    mainTheme.add( georthemeNew );
    georthemeNew.setText(MessagesBundle.getMessage("Create_georaster_theme"));
    georthemeNew.addActionListener( newGeorTheme );
    mainTheme.add( imgthemeNew );
    imgthemeNew.setText(MessagesBundle.getMessage("Create_image_theme"));
    imgthemeNew.addActionListener( newImgTheme );
    mainTheme.add( netthemeNew );
    netthemeNew.setText(MessagesBundle.getMessage("Create_network_theme"));
    netthemeNew.addActionListener( newNetTheme );
    mainTheme.add( topothemeNew );
    topothemeNew.setText(MessagesBundle.getMessage("Create_topology_theme"));
    topothemeNew.addActionListener( newTopoTheme );
    mainTheme.add( wfsthemeNew );
    wfsthemeNew.setText(MessagesBundle.getMessage("Create_wfs_theme"));
    wfsthemeNew.addActionListener( newWfsTheme );
    mainTheme.add( wmsthemeNew );
    wmsthemeNew.setText(MessagesBundle.getMessage("Create_wms_theme"));
    wmsthemeNew.addActionListener( newWmsTheme );
    mainTheme.add( wmtsthemeNew );
    wmtsthemeNew.setText(MessagesBundle.getMessage("Create_wmts_theme"));
    wmtsthemeNew.addActionListener( newWmtsTheme );


    // Each folder popup receives its own item instance wired to the same listener as the matching
    // mainTheme item.
    annothemeMenu.add( createAnnoTheme );
    createAnnoTheme.setText(MessagesBundle.getMessage("Create_annotation_theme"));
    createAnnoTheme.addActionListener( newAnnoTheme );
    customgeomthemeMenu.add( createCustomGeomTheme );
    createCustomGeomTheme.setText("Create Custom Geometry Theme");
    createCustomGeomTheme.addActionListener( newCustomGeomTheme );
    geomthemeMenu.add( createGeomTheme );
    createGeomTheme.setText(MessagesBundle.getMessage("Create_geometry_theme"));
    createGeomTheme.addActionListener( newGeomTheme );
    georthemeMenu.add( createGeorTheme );
    createGeorTheme.setText(MessagesBundle.getMessage("Create_georaster_theme"));
    createGeorTheme.addActionListener(  newGeorTheme );
    imgthemeMenu.add( createImgTheme );
    createImgTheme.setText(MessagesBundle.getMessage("Create_image_theme"));
    createImgTheme.addActionListener( newImgTheme );
    netthemeMenu.add( createNetTheme );
    createNetTheme.setText(MessagesBundle.getMessage("Create_network_theme"));
    createNetTheme.addActionListener( newNetTheme );
    topothemeMenu.add( createTopoTheme );
    createTopoTheme.setText(MessagesBundle.getMessage("Create_topology_theme"));
    createTopoTheme.addActionListener( newTopoTheme );
    wfsthemeMenu.add( createWfsTheme );
    createWfsTheme.setText(MessagesBundle.getMessage("Create_wfs_theme"));
    createWfsTheme.addActionListener( newWfsTheme );
    wmsthemeMenu.add( createWmsTheme );
    createWmsTheme.setText(MessagesBundle.getMessage("Create_wms_theme"));
    createWmsTheme.addActionListener( newWmsTheme );
    wmtsthemeMenu.add( createWmtsTheme );
    createWmtsTheme.setText(MessagesBundle.getMessage("Create_wmts_theme"));
    createWmtsTheme.addActionListener( newWmtsTheme );


    // Theme item popup order: open, duplicate, rename, separator, preview and disabled copy XML,
    // separator, delete.
    itemTheme.add( themeOpen );
    themeOpen.setText(MessagesBundle.getMessage("Open"));
    themeOpen.addActionListener( openTheme );

    itemTheme.add( themeDuplicate );
    themeDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
    themeDuplicate.addActionListener( duplicateTheme );
    
    itemTheme.add( themeRename );
    themeRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    themeRename.addActionListener( renameTheme );

    itemTheme.addSeparator();

    itemTheme.add( themePreview );
    themePreview.setText(MessagesBundle.getMessage("Preview"));
    themePreview.addActionListener( previewTheme );

    itemTheme.add( themeCopyXML );
    themeCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    themeCopyXML.addActionListener( copyxmlTheme );
    themeCopyXML.setEnabled(false);

    itemTheme.addSeparator();

    itemTheme.add( themeDelete );
    themeDelete.setText(MessagesBundle.getMessage("Delete"));
    themeDelete.addActionListener( deleteTheme );

  }


  /**
   * mainStyle lists area, color, line, marker and text before advanced; each folder popup reuses
   * one of those same listeners on its own item.
   */
  private void createStyleMenuItems()
  {

    mainStyle.add( areastyleNew );
    areastyleNew.setText(MessagesBundle.getMessage("Create_area_style"));
    areastyleNew.addActionListener( newAreaStyle );
    mainStyle.add( colorstyleNew );
    colorstyleNew.setText(MessagesBundle.getMessage("Create_color_style"));
    colorstyleNew.addActionListener( newColorStyle );
    mainStyle.add( linestyleNew );
    linestyleNew.setText(MessagesBundle.getMessage("Create_line_style"));
    linestyleNew.addActionListener( newLineStyle );
    mainStyle.add( markerstyleNew );
    markerstyleNew.setText(MessagesBundle.getMessage("Create_marker_style"));
    markerstyleNew.addActionListener( newMarkerStyle );
    mainStyle.add( textstyleNew );
    textstyleNew.setText(MessagesBundle.getMessage("Create_text_style"));
    textstyleNew.addActionListener( newTextStyle );
    mainStyle.add( advstyleNew );
    advstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style"));
    advstyleNew.addActionListener( newAdvStyle );

    advstyleMenu.add( createAdvStyle );
    createAdvStyle.setText(MessagesBundle.getMessage("Create_advanced_style"));
    createAdvStyle.addActionListener( newAdvStyle );
    areastyleMenu.add( createAreaStyle );
    createAreaStyle.setText(MessagesBundle.getMessage("Create_area_style"));
    createAreaStyle.addActionListener( newAreaStyle );
    colorstyleMenu.add( createColorStyle );
    createColorStyle.setText(MessagesBundle.getMessage("Create_color_style"));
    createColorStyle.addActionListener( newColorStyle );
    linestyleMenu.add( createLineStyle );
    createLineStyle.setText(MessagesBundle.getMessage("Create_line_style"));
    createLineStyle.addActionListener( newLineStyle );
    markerstyleMenu.add( createMarkerStyle );
    createMarkerStyle.setText(MessagesBundle.getMessage("Create_marker_style"));
    createMarkerStyle.addActionListener( newMarkerStyle );
    textstyleMenu.add( createTextStyle );
    createTextStyle.setText(MessagesBundle.getMessage("Create_text_style"));
    createTextStyle.addActionListener( newTextStyle );

    // Style item popup order: open, duplicate, rename, separator, copy XML, separator, delete;
    // there is no preview entry.
    itemStyle.add( styleOpen );
    styleOpen.setText(MessagesBundle.getMessage("Open"));
    styleOpen.addActionListener( openStyle );

    itemStyle.add( styleDuplicate );
    styleDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
    styleDuplicate.addActionListener( duplicateStyle );

    itemStyle.add( styleRename );
    styleRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    styleRename.addActionListener( renameStyle );

    itemStyle.addSeparator();

    itemStyle.add( styleCopyXML );
    styleCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    styleCopyXML.addActionListener( copyxmlStyle );

    itemStyle.addSeparator();

    itemStyle.add( styleDelete );
    styleDelete.setText(MessagesBundle.getMessage("Delete"));
    styleDelete.addActionListener( deleteStyle );

  }

  /**
   * Shared warning dialog, parented to the main window and titled with the bundle's
   * Warning_message; a null message shows nothing.
   */
  private void showWarningMessage(String message)
  {
    if (message == null) return;
    JOptionPane.showMessageDialog(
      GlobalContext.getMainApplication(),
      message,
      MessagesBundle.getMessage("Warning_message"),
      JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Error counterpart of showWarningMessage, titled with Error_message; it also ignores a null
   * message, so callers may pass a lookup result unchecked.
   */
  private void showErrorMessage(String message)
  {
    if (message == null) return;
    JOptionPane.showMessageDialog(
      GlobalContext.getMainApplication(),
      message,
      MessagesBundle.getMessage("Error_message"),
      JOptionPane.ERROR_MESSAGE);
  }
}
