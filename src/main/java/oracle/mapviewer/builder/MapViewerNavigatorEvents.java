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

public class MapViewerNavigatorEvents extends TreeEventManager {
    /**
     * Each main* popup belongs to a category node and offers "new"; each item* popup belongs to an
     * entry under a category and offers open, rename, delete and similar actions.
     */
    private JPopupMenu mainBaseMap = new JPopupMenu();
    private JMenuItem basemapNew = new JMenuItem();
    private JPopupMenu itemBaseMap = new JPopupMenu();
    private JMenuItem basemapOpen = new JMenuItem();
    private JMenuItem basemapDuplicate = new JMenuItem();
    private JMenuItem basemapPreview = new JMenuItem();
    private JMenuItem basemapCopyXML = new JMenuItem();
    /**
     * Delete entries are the only menu items built with an icon.
     */
    private JMenuItem basemapDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem basemapCache = new JMenuItem();
    private JMenuItem basemapRename = new JMenuItem();
    private JPopupMenu mainMapCache = new JPopupMenu();
    private JMenuItem mapcacheNew = new JMenuItem();
    private JPopupMenu itemMapCache = new JPopupMenu();
    private JMenuItem mapcacheOpen = new JMenuItem();
    private JMenuItem appBuilder = new JMenuItem();
    private JMenuItem mapcacheDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem mapcacheRename = new JMenuItem();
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
    private JPopupMenu itemTheme = new JPopupMenu();
    private JMenuItem themeOpen = new JMenuItem();
    private JMenuItem themeDuplicate = new JMenuItem();
    private JMenuItem themePreview = new JMenuItem();
    private JMenuItem themeCopyXML = new JMenuItem();
    private JMenuItem themeDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem themeRename = new JMenuItem();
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
    private JPopupMenu itemStyle = new JPopupMenu();
    private JMenuItem styleOpen = new JMenuItem();
    private JMenuItem styleDuplicate = new JMenuItem();
    private JMenuItem styleCopyXML = new JMenuItem();
    private JMenuItem styleDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem styleRename = new JMenuItem();
    /**
     * Every listener starts null; the constructor runs the create*ActionListeners methods before
     * any create*MenuItems method.
     */
    private ActionListener newBaseMap = null;
    private ActionListener openBaseMap = null;
    private ActionListener duplicateBaseMap = null;
    private ActionListener previewBaseMap = null;
    private ActionListener copyxmlBaseMap = null;
    private ActionListener deleteBaseMap = null;
    private ActionListener newCacheMap = null;
    private ActionListener renameBaseMap = null;
    private ActionListener newMapCache = null;
    private ActionListener openMapCache = null;
    private ActionListener buildApp = null;
    private ActionListener deleteMapCache = null;
    private ActionListener renameMapCache = null;
    private ActionListener newAnnoTheme = null;
    private ActionListener newCustomGeomTheme = null;
    private ActionListener newGeomTheme = null;
    private ActionListener newGeorTheme = null;
    private ActionListener newImgTheme = null;
    private ActionListener newNetTheme = null;
    private ActionListener newTopoTheme = null;
    private ActionListener newWfsTheme = null;
    private ActionListener newWmsTheme = null;
    private ActionListener newWmtsTheme = null;
    private ActionListener openTheme = null;
    private ActionListener duplicateTheme = null;
    private ActionListener previewTheme = null;
    private ActionListener copyxmlTheme = null;
    private ActionListener deleteTheme = null;
    private ActionListener renameTheme = null;
    private ActionListener newAdvStyle = null;
    private ActionListener newAreaStyle = null;
    private ActionListener newColorStyle = null;
    private ActionListener newLineStyle = null;
    private ActionListener newMarkerStyle = null;
    private ActionListener newTextStyle = null;
    private ActionListener openStyle = null;
    private ActionListener duplicateStyle = null;
    private ActionListener copyxmlStyle = null;
    private ActionListener deleteStyle = null;
    private ActionListener renameStyle = null;

    /**
     * Registers itself as the navigator's event manager before adding the expansion listener and
     * building menus, so the navigator already points here once construction finishes.
     */
    public MapViewerNavigatorEvents(MapViewerNavigator treePane) {
        super(treePane);
        treePane.setEventManager(this);
        treePane.addTreeExpansionListener(new TreeExpansionListener() {
                // Collapsing or expanding a branch refreshes the main window's status with true,
                // unlike a press on a row, which passes false.
                public void treeCollapsed(TreeExpansionEvent e) {
                    ((MapBuilder)GlobalContext.getMainApplication()).updateGUIStatus(true);
                }

                public void treeExpanded(TreeExpansionEvent e) {
                    ((MapBuilder)GlobalContext.getMainApplication()).updateGUIStatus(true);
                }
            });
        // Listener creation precedes menu creation. Swap the two groups and any menu item that
        // reads a listener field would find it still null.
        createBaseMapActionListeners();
        createThemeActionListeners();
        createStyleActionListeners();

        createBaseMapMenuItems();
        createThemeMenuItems();
        createStyleMenuItems();
        createMapCacheMenuItems();
    }
    
    /**
     * Moves, drags, enter and exit need no handling; all navigator behaviour is driven from
     * processMousePressed.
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
     * Every navigator action starts on the press, not on release or click, so right-click popups
     * open as soon as the button goes down.
     */
    public void processMousePressed(MouseEvent e) {
        int button = e.getButton();
        TreePath mousePath = getTree().getPathForLocation(e.getX(), e.getY());

        // A press on empty space below or beside the rows hits no path; it ends here, before the
        // GUI status update further down.
        if (mousePath == null) {
            return;
        }

        // The literal 3 is MouseEvent.BUTTON3. Right-clicking moves the selection to the row under
        // the cursor, unless shouldChangeTreeSelection refuses, so the popup acts on that row
        // rather than on an older selection.
        if ((button == 3) && (shouldChangeTreeSelection(e))) {
            getTree().setSelectionPath(mousePath);
        }

        // Every node in this tree is assumed to be a DefaultMutableTreeNode; any other node type
        // throws ClassCastException here.
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)mousePath.getLastPathComponent();

        if (node == null)
            return;

        Object nodeInfo = node.getUserObject();
        int level = node.getLevel();
        TreeNode parent = node.getParent();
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
            // Routing is by label: a node's kind comes from its parent's toString() matched
            // against the navigator's entry names. Renaming an entry label changes which branch a
            // node lands in. The count must be exactly 2, so a third rapid click opens nothing.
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
                // All ten theme categories share one editor; only the parent label tells them
                // apart.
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
            // True-type fonts share a double-click branch with nothing else, yet a right-click on
            // them shows the style item popup below.
            if (parentname.equals(getNavigatorTree().TTFONT_ENTRY)) {
                editTTFont(node);
                return;
            }
        }
        
        if (parentname != null &&
            (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            if (parentname.equals(getNavigatorTree().CACHEDMAP_ENTRY)) {
                // Passes no event, so the handler has to work from the current tree state rather
                // than from its argument.
                openMapCache_actionPerformed(null);
                return;
            }
        }

        //for popmenu
        if (parentname != null && (button == MouseEvent.BUTTON3) && getNavigatorTree().MAP_ENTRY.equals(parentname)) {
            itemBaseMap.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        // The category node itself, not one of its children, gets the "new" menu.
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().MAP_ENTRY)) {
            mainBaseMap.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        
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

        // Theme category nodes sit under THEME_ENTRY, and no check above uses that parent. Their
        // right-clicks fall through to the per-category label tests above, and only the
        // THEME_ENTRY node itself reaches this menu.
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

        // If nothing matched, the press has no further effect beyond the selection and status
        // updates already made.
        if (button == MouseEvent.BUTTON3 && node.toString().equals(getNavigatorTree().STYLE_ENTRY)) {
            mainStyle.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
    }

    /**
     * The constructor receives a MapViewerNavigator; this cast holds only while getTree returns
     * that same navigator.
     */
    public MapViewerNavigator getNavigatorTree() {
        return (MapViewerNavigator)getTree();
    }

    /**
     * Left empty on purpose: popups open on press, and double-clicks are detected from the press's
     * click count, so release and click would only act twice.
     */
    public void processMouseReleased(MouseEvent e) {
    }

    public void processMouseClicked(MouseEvent e) {
    }
}
