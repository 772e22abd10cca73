/*
 * Turns presses on the spatial tables tree into right-click popup menus and runs the table actions
 * chosen from them. Those actions create themes, create advanced styles, preview tables, build a
 * topology and build a spatial index. The tree is read as category, schema and table levels: the
 * popup is chosen by the category (grandparent) name, and each action takes the tree's last
 * selected node as its table. Handlers get the data source from the navigator and qualify the
 * table with its schema when that schema is not the data source's user. They then run a wizard or
 * dialog, register results with the global map navigator and open an editor or preview tab through
 * the main application. The constructor has to build the listeners before the menu items, because
 * the items are wired to the listener fields.
 */
package oracle.mapviewer.builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.control.AnnotationTextTablePanel;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.GeoRasterTablePanel;
import oracle.mapviewer.builder.control.GeometryTablePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.SpatialIndexPanel;
import oracle.mapviewer.builder.control.TopologyTablePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.SpatialModelsNavigator;
import oracle.mapviewer.builder.navigator.SpatialTablesNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.collectionstyle.CollectionStyleEditor;
import oracle.mapviewer.builder.style.advanced.heatmap.HeatMapEditor;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextMetadataPanel;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextThemeEditor;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.GeometryThemeEditor;
import oracle.mapviewer.builder.theme.georaster.GeoRasterThemeEditor;
import oracle.mapviewer.builder.theme.image.ImageThemeEditor;
import oracle.mapviewer.builder.theme.topology.TopologyThemeEditor;
import oracle.mapviewer.builder.util.NewAdvStylePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.model.topology.BuildTopologyWizard;
import oracle.mapviewer.builder.wizard.style.barchart.BarChartWizard;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CollectionBucketWizard;
import oracle.mapviewer.builder.wizard.style.colorscheme.ColorSchemeCBWizard;
import oracle.mapviewer.builder.wizard.style.colorscheme.ColorSchemeWizard;
import oracle.mapviewer.builder.wizard.style.dotdensity.DotDensityWizard;
import oracle.mapviewer.builder.wizard.style.equalbucket.EqualBucketWizard;
import oracle.mapviewer.builder.wizard.style.piechart.PieChartWizard;
import oracle.mapviewer.builder.wizard.style.piechart.VariablePieChartWizard;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RangedBucketWizard;
import oracle.mapviewer.builder.wizard.style.variablemarker.VariableMarkerWizard;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Handles the tree events of the spatial tables navigator.
 */

public class SpatialTablesNavigatorEvents extends TreeEventManager
{
   /**
    * Shared logger. The preview handlers write to it before and after loading a table's
    * information.
    */
   private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

   /**
    * Popup for tables under the geometry category. createThemeMenuItems fills it, in order, with
    * new geometry theme, new image theme, advanced style, spatial index and preview.
    */
   private JPopupMenu geomThemeMenu = new JPopupMenu();
   private JMenuItem geomthemeNew = new JMenuItem();
   private JMenuItem imgthemeNew = new JMenuItem();
   private JMenuItem geomadvstyleNew = new JMenuItem();
   private JMenuItem geomtablePreview = new JMenuItem();
   private JMenuItem geomColumnIndex = new JMenuItem();
   private JMenuItem buildTopology = new JMenuItem();
   private JMenuItem geomtableEditor = new JMenuItem();

   /**
    * Popup for tables under the GeoRaster category: new GeoRaster theme and preview.
    */
   private JPopupMenu georThemeMenu = new JPopupMenu();
   private JMenuItem georthemeNew = new JMenuItem();
   private JMenuItem geortablePreview = new JMenuItem();

   /**
    * Popup for tables under the topology category: new topology theme, advanced style and preview.
    */
   private JPopupMenu topoThemeMenu = new JPopupMenu();
   private JMenuItem topothemeNew = new JMenuItem();
   private JMenuItem topoadvstyleNew = new JMenuItem();
   private JMenuItem topotablePreview = new JMenuItem();

   /**
    * Popup for tables under the annotation category: new annotation theme, advanced style and
    * preview.
    */
   private JPopupMenu annoThemeMenu = new JPopupMenu();
   private JMenuItem annothemeNew = new JMenuItem();
   private JMenuItem annoadvstyleNew = new JMenuItem();
   private JMenuItem annotextEdit = new JMenuItem();
   private JMenuItem annotablePreview = new JMenuItem();

   /**
    * createThemeActionListeners fills these fields, and each one forwards to its matching
    * *_actionPerformed method. newadvStyle is attached to the geometry, topology and annotation
    * menus, so its handler has to cope with a table from any of those categories.
    */
   private ActionListener newgeomTheme = null;
   public ActionListener newgeorTheme = null;
   private ActionListener newimgTheme = null;
   private ActionListener newtopoTheme = null;
   private ActionListener newadvStyle = null;
   private ActionListener newannoTheme = null;
   private ActionListener editannoTable = null;
   private ActionListener previewGeomTable = null;
   private ActionListener previewGeorTable = null;
   private ActionListener previewTopoTable = null;
   private ActionListener previewAnnoTable = null;
   private ActionListener buildTopoModel = null;
   private ActionListener buildSpatialIndex = null;
   private ActionListener editgeomTable = null;

   /**
    * Topology-model navigator that buildTopoModel_actionPerformed updates after a successful
    * topology build. It may be null, and that handler checks for it.
    */
   private SpatialModelsNavigator modelTree = null;

   /**
    * Registers this manager as the table tree's event manager, keeps the model navigator and wires
    * the popups. Listeners are created first because createThemeMenuItems passes the listener
    * fields to addActionListener. In the reverse order those fields would still be null, Swing's
    * listener list ignores null listeners, and every menu item would do nothing.
    */
   public SpatialTablesNavigatorEvents(SpatialTablesNavigator treePane, SpatialModelsNavigator modelTree)
   {
      super(treePane);
      treePane.setEventManager(this);

      this.modelTree = modelTree;

      createThemeActionListeners();
      createThemeMenuItems();
   }

   /**
    * Only presses are handled. Moves, drags, enter, exit, release and click are left empty, so
    * popups open on the press rather than on release or click.
    */
   public void processMouseMoved(MouseEvent event)
   {}

   public void processMouseDragged(MouseEvent event)
   {}

   public void processMouseEntered(MouseEvent event)
   {}

   public void processMouseExited(MouseEvent event)
   {}

   /**
    * Shows the popup for the category that the pressed table node belongs to. A right press on a
    * node outside the current multi-selection first moves the selection there, because the action
    * handlers act on the last selected node and must see the node that was clicked. Presses with
    * other buttons, or on nodes without both a parent and a grandparent, only refresh the
    * application status.
    */
   public void processMousePressed(MouseEvent e)
   {
      // alias for button on mouse
      int button = e.getButton();

      // do nothing if there is no item under the mouse
      TreePath mousePath = getTree().getPathForLocation(e.getX(), e.getY());
      // A press on empty space between or below rows is ignored, including the status refresh
      // further down.
      if (mousePath == null)
         return;

      // With zero or one node selected, the clicked node becomes the selection. With several
      // selected, a right press on one of them keeps the whole set (see
      // shouldChangeTreeSelection).
      if (button == MouseEvent.BUTTON3 && shouldChangeTreeSelection(e))
      {
         getTree().setSelectionPath(mousePath);
      }

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) mousePath.
               getLastPathComponent();
      if (node == null)
         return;

      // determine parent object
      TreeNode parent = node.getParent();
      // A node gets a grandparent name only when it sits at least two levels below the root. For a
      // table node under category X and schema S, parentname is S and grandparentname is X, which
      // is what the category checks below compare.
      String parentname = null;
      String grandparentname = null;
      if (parent != null)
      {
         parentname = parent.toString();
         TreeNode grandparent = parent.getParent();
         if (grandparent != null)
           grandparentname = grandparent.toString();
      }

      // The status refresh runs for every press that lands on a node, before any popup decision
      // and regardless of button.
      MapBuilder mbuilder = (MapBuilder) GlobalContext.getMainApplication();
      mbuilder.updateGUIStatus(false);

      // Tree popup menu for geometry table entries
      if (parentname != null && grandparentname != null &&  button
               == MouseEvent.BUTTON3)
      {
         // Each category check returns right after showing its menu, so at most one popup opens
         // per press. The four blocks share the same guard and differ only in the category
         // constant and the menu they show.
         if (grandparentname.equals(SpatialTablesNavigator.GEOMETRYTABLE_ENTRY))
         {
            geomThemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
         }
      }

      // Tree popup menu for GeoRaster table entries
      if (parentname != null && grandparentname != null &&  button
               == MouseEvent.BUTTON3)
      {
         if (grandparentname.equals(SpatialTablesNavigator.GEORASTERTABLE_ENTRY))
         {
            georThemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
         }
      }

      // Tree popup menu for topology table entries
      if (parentname != null && grandparentname !=null &&  button
               == MouseEvent.BUTTON3)
      {
         if (grandparentname.equals(SpatialTablesNavigator.TOPOLOGYTABLE_ENTRY))
         {
            topoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
         }
      }

      // Tree popup menu for annotation table entries
      if (parentname != null && grandparentname !=null &&  button
           == MouseEvent.BUTTON3)
      {
         // The annotation check comes last, so it needs no return of its own.
         if (grandparentname.equals(SpatialTablesNavigator.ANNOTATIONTABLE_ENTRY))
            annoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

   /**
    * Typed view of the tree kept by TreeEventManager. The cast holds because the constructor only
    * accepts a SpatialTablesNavigator.
    */
   public SpatialTablesNavigator getNavigatorTree()
   {
      return (SpatialTablesNavigator )getTree();
   }

   public void processMouseReleased(MouseEvent e)
   {}

   public void processMouseClicked(MouseEvent e)
   {}

      /**
       * Runs the annotation theme wizard for the selected table, passing the data source, user,
       * qualified table name, style manager and the current theme names. On success it registers
       * the upper-cased theme name with the global map navigator and, if that returns a node,
       * opens its editor through editTheme. A cancelled or failed wizard leaves everything
       * unchanged.
       */
      public void newannoTheme_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String datasource = getNavigatorTree().getDBSpatialTables().
                  getDataSource();
         // Util.breakDownDataSrc splits the data source string. Element 1 is taken as the
         // connecting user name here and in every handler below.
         String[] info = Util.breakDownDataSrc(datasource);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         // Tables owned by another schema are qualified. With user MAPS and a schema node named
         // GIS, table ROADS becomes GIS.ROADS; under a schema node named MAPS in any letter case
         // it stays ROADS.
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;


         StyleManager stymgr = getNavigatorTree().getStyleManager();
         MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
         String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
         AnnotationTextThemeWizard annowizard =
            new AnnotationTextThemeWizard(datasource, userName, nodeName, stymgr,
                                      themeNames);

         if (annowizard.isSuccessful())
         {
            String themeName = annowizard.getThemeName();
            // Theme names are upper-cased before registration, so a wizard answer of roads_theme
            // is added as ROADS_THEME.
            DefaultMutableTreeNode newTheme = mvnavi.addAnnotationTheme(themeName.toUpperCase());

            if (newTheme != null)
              editTheme(newTheme);
         }
      }

      /**
       * Opens the annotation text metadata dialog for the selected table and writes changes back
       * only after the user confirms. Only tables in the user's own schema can be edited; a table
       * from another schema gets a warning, and no dialog is shown.
       */
      public void editannoTheme_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String datasource = getNavigatorTree().getDBSpatialTables().
                  getDataSource();
         String[] info = Util.breakDownDataSrc(datasource);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
         {
            nodeName = parent.toString() + "." + nodeName;
            showWarningMessage(MessagesBundle.getMessage("Nonedit_crossschema_annotextmeta"));
            return;
         }

         // The panel receives the bare table name, which is enough because tables from other
         // schemas were turned away above.
         AnnotationTextMetadataPanel metaPanel =
                  new AnnotationTextMetadataPanel(datasource, nodeName);
         OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Edit_annotext_metadata"),
                                             metaPanel);
         metaDialog.setSize(450, 550);
         metaDialog.setHelpTopic("annotext_metadata");
         metaDialog.show();

         // Nothing is saved on cancel or when the panel reports no change. sel starts as
         // YES_OPTION, so only an answer in the confirmation dialog can stop a save.
         if (!metaDialog.isCancelled())
         {
            int sel = JOptionPane.YES_OPTION;
            if (metaPanel.isModified())
            {
               String message =
                        MessagesBundle.getFormattedMessage("update_annotext_metadata",
                        metaPanel.getBaseTable(),
                        metaPanel.getBaseColumn());
               sel =
                        JOptionPane.showConfirmDialog(GlobalContext.
                        getMainApplication(), message,
                                                MessagesBundle.getMessage("Save_metadata"),
                                                JOptionPane.YES_NO_OPTION);
               // Any answer other than No or closing the dialog counts as consent, and the
               // metadata is written through updateMetadata. If that update fails, the method
               // stops at once.
               if (sel != JOptionPane.NO_OPTION &&
                        sel != JOptionPane.CLOSED_OPTION)
               {
                  if (!metaPanel.updateMetadata())
                     return; // update metadata failed
               }
            }

         }
         // Reached after a cancel, unchanged metadata, a declined save or a successful update.
         metaDialog.dispose();
      }

      /**
       * Same flow as the annotation theme handler, but with GeometryThemeWizard and
       * addGeometryTheme. The wizard also receives the navigator's style manager.
       */
      public void newgeomTheme_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String datasource = getNavigatorTree().getDBSpatialTables().
                  getDataSource();
         String[] info = Util.breakDownDataSrc(datasource);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;


         StyleManager stymgr = getNavigatorTree().getStyleManager();
         MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
         String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
         GeometryThemeWizard geomwizard =
            new GeometryThemeWizard(datasource, userName, nodeName, stymgr,
                                      themeNames);

         if (geomwizard.isSuccessful())
         {
            String themeName = geomwizard.getThemeName();
            DefaultMutableTreeNode newTheme = mvnavi.addGeometryTheme(themeName.toUpperCase());

            if (newTheme != null)
              editTheme(newTheme);
         }
      }

      /**
       * Same flow for GeoRaster tables. This wizard takes no style manager.
       */
      public void newgeorTheme_actionPerformed(ActionEvent e)
     {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                getLastSelectedPathComponent();
       if (node == null)
         return; // must have been deleted.

       // get the datasource
       String datasource = getNavigatorTree().getDBSpatialTables().
                getDataSource();
       String[] info = Util.breakDownDataSrc(datasource);
       String userName = info[1];

       String nodeName = node.toString();
       DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                getParent();
       if (!parent.toString().equalsIgnoreCase(userName))
          nodeName = parent.toString() + "." + nodeName;


       MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
       String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
       GeoRasterThemeWizard georwizard  = new GeoRasterThemeWizard(datasource, userName,
                                      nodeName, themeNames);

       if (georwizard.isSuccessful())
       {
          String themeName = georwizard.getThemeName();
          DefaultMutableTreeNode newTheme = mvnavi.addGeoRasterTheme(themeName.toUpperCase());

          if (newTheme != null)
             editTheme(newTheme);
       }
     }

     /**
      * Runs the GeoRaster theme wizard for a table named by the caller instead of the tree
      * selection. The name is passed on as given without schema qualification, so any schema
      * prefix has to come from the caller. Registration and editor opening follow the same steps
      * as newgeorTheme_actionPerformed.
      */
     public void startGeorasterThemeWizard (String table)
     {
         String datasource = getNavigatorTree().getDBSpatialTables().
          getDataSource();
        String[] info = Util.breakDownDataSrc(datasource);
        String userName = info[1];

        MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
        String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
        GeoRasterThemeWizard georwizard  = new GeoRasterThemeWizard(datasource, userName,
                                       table, themeNames);

        if (georwizard.isSuccessful())
        {
      	  String themeName = georwizard.getThemeName();
          DefaultMutableTreeNode newTheme = mvnavi.addGeoRasterTheme(themeName.toUpperCase());

          if (newTheme != null)
            editTheme(newTheme);
        }
      }


      /**
       * Creates an image theme from a table in the geometry popup, using the same selection,
       * qualification and registration steps as the other theme handlers. No style manager is
       * passed.
       */
      public void newimgTheme_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String datasource = getNavigatorTree().getDBSpatialTables().
                  getDataSource();
         String[] info = Util.breakDownDataSrc(datasource);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;


         MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
         String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
         ImageThemeWizard imgwizard  = new ImageThemeWizard(datasource, userName,
                                       nodeName, themeNames);

         if (imgwizard.isSuccessful())
         {
            String themeName = imgwizard.getThemeName();
            DefaultMutableTreeNode newTheme = mvnavi.addImageTheme(themeName.toUpperCase());

            if (newTheme != null)
              editTheme(newTheme);
         }
      }

      /**
       * Same flow for topology tables, with TopologyThemeWizard, the style manager and
       * addTopologyTheme.
       */
      public void newtopoTheme_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
           return; // must have been deleted.

         // get the datasource
         String datasource = getNavigatorTree().getDBSpatialTables().
                  getDataSource();
         String[] info = Util.breakDownDataSrc(datasource);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;


         StyleManager stymgr = getNavigatorTree().getStyleManager();
         MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
         String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
         TopologyThemeWizard topowizard =
            new TopologyThemeWizard(datasource, userName, nodeName, stymgr,
                                      themeNames);

         if (topowizard.isSuccessful())
         {
            String themeName = topowizard.getThemeName();
            DefaultMutableTreeNode newTheme = mvnavi.addTopologyTheme(themeName.toUpperCase());

            if (newTheme != null)
              editTheme(newTheme);
         }
      }



   /**
    * Opens an editor tab for a theme node of the global map navigator. The node's parent name
    * picks the editor class and tab icon, and the geometry, topology and annotation editors also
    * get the style manager and user name. A node under any other parent returns without opening
    * anything. The tab pairs the editor with a preview drawing only this theme and is added to the
    * data panel under the node's NodeInfo value, with the tree path as tooltip.
    */
   public void editTheme(DefaultMutableTreeNode node)
   {
      if (node == null)
         return; // must have been deleted.

      String datasource = getNavigatorTree().getDBSpatialTables().
               getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      String userName = info[1];
      EditorPanel edpane = new EditorPanel();
      NodeInfo ni ;

      // determine parent object
      TreeNode parent = node.getParent();
      if (parent == null)
         return; // shouldn't happen

      ImageIcon itemIcon = null;
      if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
       {
          GeometryThemeEditor editor = new GeometryThemeEditor(stymgr,
           userName);
	     editor.setTheme(datasource, node.toString());
	     edpane.setEditorComponent(editor);
	     // Every branch hooks its editor to the global editor tab pane through an
	     // EditorChangeListener, so edits are reported to that pane.
	     editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
	     itemIcon = Icons.getIcon("geometry_theme.png");
      }
      else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
      {
        ImageThemeEditor editor = new ImageThemeEditor();
        editor.setTheme(datasource, node.toString());
	edpane.setEditorComponent(editor);
	editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
	itemIcon = Icons.getIcon("image_theme.png");
      }
      else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
      {
        GeoRasterThemeEditor editor = new GeoRasterThemeEditor();
        editor.setTheme(datasource, node.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        itemIcon = Icons.getIcon("georaster_theme.png");
      }
      else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
      {
         TopologyThemeEditor editor = new TopologyThemeEditor(stymgr,
           userName);
	     editor.setTheme(datasource, node.toString());
	     edpane.setEditorComponent(editor);
	     editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
	     itemIcon = Icons.getIcon("topology_theme.png");
      }
      else if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
      {
         AnnotationTextThemeEditor editor = new AnnotationTextThemeEditor(stymgr,
           userName);
	     editor.setTheme(datasource, node.toString());
	     edpane.setEditorComponent(editor);
	     editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
	     itemIcon = Icons.getIcon("font.png");
      }
      else
         return; // not a theme node

      // The preview gets the data source both in its constructor and through setDataSource. It
      // requests the theme by the node's name, and the empty base map leaves only this theme in
      // the preview.
      PreviewPanel preview = new PreviewPanel(datasource);
      preview.setDataSource(datasource);
      preview.setMapRequestTheme(node.toString());
      preview.setMapRequestBaseMap("");  // clear basemap
      edpane.setPreviewPanel(preview);
      // Theme nodes must carry a NodeInfo user object; any other user object makes this cast throw
      // ClassCastException.
      ni = (NodeInfo) node.getUserObject();
      String toolTip = getNodePath(node);
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), itemIcon, edpane, toolTip);
   }


      /**
       * Lets the user pick an advanced style type, then runs the matching wizard or opens a blank
       * style editor. Wizards receive the qualified table, the style manager, the existing style
       * and theme names, and the table's category name (the grandparent node). After a successful
       * wizard the style is registered through processStyleCreation. If the wizard's theme page
       * asks for a theme, processThemeCreation creates one for the table's category and opens it.
       */
      public void newadvStyle_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         NewAdvStylePanel advstylePanel = new NewAdvStylePanel();
         OlafDialog advDialog = new OlafDialog(MessagesBundle.getMessage(
                  "Select_advanced_style"), advstylePanel);
         advDialog.setSize(400, 420);
         advDialog.setHelpTopic("style_advanced");
         advDialog.show();

         if (!advDialog.isCancelled())
         {
            // type and bucketType are matched against fixed English strings. A type that matches
            // no branch does nothing apart from the dispose at the end.
            String type = advstylePanel.getStyleType();
            String bucketType = advstylePanel.getBucketType();

            // get the datasource
            String datasource = getNavigatorTree().getDBSpatialTables().
                     getDataSource();
            String[] info = Util.breakDownDataSrc(datasource);
            StyleManager stymgr = getNavigatorTree().getStyleManager();
            String userName = info[1];

            String nodeName = node.toString();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                     getParent();
            if (!parent.toString().equalsIgnoreCase(userName))
              nodeName = parent.toString() + "." + nodeName;


            MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();

            String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
            String[] styleNames = mvnavi.getMapViewerMetadata().getStyles();

            // Equal and variable ranged buckets read their theme option from the wizard's third
            // page, while the collection bucket reads it from the fourth. An unrecognised bucket
            // type only shows an error message.
            if (type.equals("Bucket"))
            {
               if (bucketType.equals("Equal Ranged Bucket"))
               {
                  // node.getParent().getParent() is the category node of the selected table, so
                  // each wizard learns which kind of table it is styling.
                  EqualBucketWizard ebwizard = new EqualBucketWizard(datasource,
                           userName, nodeName, stymgr, styleNames, themeNames, node.getParent().getParent().toString());

                  if (ebwizard.isSuccessful())
                  {
                     processStyleCreation(userName, ebwizard.getStyleName().toUpperCase(),
                              ebwizard.getXMLDefinition(), mvnavi, stymgr);
                     if (ebwizard.getPanelThree().createTheme())
                     {
                        processThemeCreation(
                                 ebwizard.getPanelThree().getThemeName().toUpperCase(), node,
                                 mvnavi);
                     }
                  }
               }
               else if (bucketType.equals("Variable Ranged Bucket"))
               {
                  RangedBucketWizard rbwizard =
                           new RangedBucketWizard(datasource, userName,
                           nodeName, stymgr, styleNames, themeNames, node.getParent().getParent().toString());

                  if (rbwizard.isSuccessful())
                  {
                     processStyleCreation(userName, rbwizard.getStyleName().toUpperCase(),
                              rbwizard.getXMLDefinition(), mvnavi, stymgr);
                     if (rbwizard.getPanelThree().createTheme())
                     {
                        processThemeCreation(
                                 rbwizard.getPanelThree().getThemeName().toUpperCase(), node,
                                 mvnavi);
                     }
                  }
               }
               else if (bucketType.equals("Collection Bucket"))
               {
                  CollectionBucketWizard cbwizard =
                           new CollectionBucketWizard(datasource, userName,
                           nodeName, stymgr, styleNames, themeNames, node.getParent().getParent().toString());

                  if (cbwizard.isSuccessful())
                  {
                     processStyleCreation(userName, cbwizard.getStyleName().toUpperCase(),
                              cbwizard.getXMLDefinition(), mvnavi, stymgr);
                     if (cbwizard.getPanelFour().createTheme())
                     {
                        processThemeCreation(
                                 cbwizard.getPanelFour().getThemeName().toUpperCase(), node,
                                 mvnavi);
                     }
                  }
               }
               else
               {
                  JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                           MessagesBundle.getMessage("Invalid_bucket_type"));
               }
            }
            else if (type.equals("ColorScheme"))
            {
               // Both ranged bucket kinds share ColorSchemeWizard, which receives bucketType to
               // tell them apart. The collection bucket kind uses its own wizard, with the theme
               // option on page four.
               if (bucketType.equals("Equal Ranged Bucket") ||
                        bucketType.equals("Variable Ranged Bucket"))
               {
                  ColorSchemeWizard cswizard = new ColorSchemeWizard(
                           datasource, userName, nodeName, stymgr, styleNames,
                           themeNames, node.getParent().getParent().toString(), bucketType);

                  if (cswizard.isSuccessful())
                  {
                     processStyleCreation(userName, cswizard.getStyleName().toUpperCase(),
                              cswizard.getXMLDefinition(), mvnavi, stymgr);

                     if (cswizard.getPanelThree().createTheme())
                     {
                        processThemeCreation(
                                 cswizard.getPanelThree().getThemeName().toUpperCase(), node,
                                 mvnavi);
                     }
                  }
               }
              else if (bucketType.equals("Collection Bucket"))
              {
                ColorSchemeCBWizard cbwizard = new ColorSchemeCBWizard(
                           datasource, userName, nodeName, stymgr, styleNames,
                           themeNames, node.getParent().getParent().toString());

                  if (cbwizard.isSuccessful())
                  {
                     processStyleCreation(userName, cbwizard.getStyleName().toUpperCase(),
                              cbwizard.getXMLDefinition(), mvnavi, stymgr);
                     if (cbwizard.getPanelFour().createTheme())
                     {
                        processThemeCreation(
                                 cbwizard.getPanelFour().getThemeName().toUpperCase(), node,
                                 mvnavi);
                     }
                  }
              }
              else
               {
                 JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                     MessagesBundle.getMessage("Invalid_bucket_type"));
               }
            }
            else if (type.equals("VariableMarker"))
            {
               // VariableMarker, PieChart and DotDensity read the theme option from page three,
               // while VariablePieChart and BarChart read it from page four.
               VariableMarkerWizard vmwizard = new VariableMarkerWizard(
                        datasource, userName, nodeName, stymgr, styleNames,
                        themeNames, node.getParent().getParent().toString());

               if (vmwizard.isSuccessful())
               {
                  processStyleCreation(userName, vmwizard.getStyleName().toUpperCase(),
                           vmwizard.getXMLDefinition(), mvnavi, stymgr);

                  if (vmwizard.getPanelThree().createTheme())
                  {
                     processThemeCreation(
                              vmwizard.getPanelThree().getThemeName().toUpperCase(), node,
                              mvnavi);
                  }
               }
            }
            else if (type.equals("PieChart"))
            {
               PieChartWizard pcwizard = new PieChartWizard(
                        datasource, userName, nodeName, stymgr, styleNames,
                        themeNames, node.getParent().getParent().toString());

               if (pcwizard.isSuccessful())
               {
                  processStyleCreation(userName, pcwizard.getStyleName().toUpperCase(),
                           pcwizard.getXMLDefinition(), mvnavi, stymgr);

                  if (pcwizard.getPanelThree().createTheme())
                  {
                     processThemeCreation(
                              pcwizard.getPanelThree().getThemeName().toUpperCase(), node,
                              mvnavi);
                  }
               }
            }
            else if (type.equals("VariablePieChart"))
            {
               VariablePieChartWizard pcwizard = new VariablePieChartWizard(
                        datasource, userName, nodeName, stymgr, styleNames,
                        themeNames, node.getParent().getParent().toString());

               if (pcwizard.isSuccessful())
               {
                  processStyleCreation(userName, pcwizard.getStyleName().toUpperCase(),
                           pcwizard.getXMLDefinition(), mvnavi, stymgr);

                  if (pcwizard.getPanelFour().createTheme())
                  {
                     processThemeCreation(
                              pcwizard.getPanelFour().getThemeName().toUpperCase(), node,
                              mvnavi);
                  }
               }
              }
            else if (type.equals("BarChart"))
            {
               BarChartWizard barwizard = new BarChartWizard(
                        datasource, userName, nodeName, stymgr, styleNames,
                        themeNames, node.getParent().getParent().toString());

               if (barwizard.isSuccessful())
               {
                  processStyleCreation(userName, barwizard.getStyleName().toUpperCase(),
                           barwizard.getXMLDefinition(), mvnavi, stymgr);

                  if (barwizard.getPanelFour().createTheme())
                  {
                     processThemeCreation(
                              barwizard.getPanelFour().getThemeName().toUpperCase(), node,
                              mvnavi);
                  }
               }
            }
            else if (type.equals("DotDensity"))
            {
               DotDensityWizard ddwizard = new DotDensityWizard(
                        datasource, userName, nodeName, stymgr, styleNames,
                        themeNames, node.getParent().getParent().toString());

               if (ddwizard.isSuccessful())
               {
                  processStyleCreation(userName, ddwizard.getStyleName().toUpperCase(),
                           ddwizard.getXMLDefinition(), mvnavi, stymgr);

                  if (ddwizard.getPanelThree().createTheme())
                  {
                     processThemeCreation(
                              ddwizard.getPanelThree().getThemeName().toUpperCase(), node,
                              mvnavi);
                  }
               }
            }
            else if (type.equals("Collection"))
            {
               // Collection and HeatMap styles skip the wizard. A blank editor opens in a new tab
               // under a fixed name, and nothing is registered here; the selected table
               // contributes only through the data source.
               EditorPanel edpane = new EditorPanel();
               CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
               editor.beginNewStyle();
               editor.setDataSource(datasource);
               edpane.setEditorComponent(editor);
               editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
               ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
               ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
                     "V.New_CollectionStyle_Style",
                     styleFolderIcon, edpane, null);
            }
            else if (type.equals("HeatMap"))
            {
               EditorPanel edpane = new EditorPanel();
               // The heat map editor also receives the global map metadata, unlike the collection
               // style editor.
               HeatMapEditor editor = new HeatMapEditor(stymgr,
                        GlobalContext.getMapViewerNavigator().getMapViewerMetadata());
               editor.beginNewStyle();
               editor.setDataSource(datasource);
               edpane.setEditorComponent(editor);
               ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
               editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
               ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
                     "V.New_HeatMap_Style",
                     styleFolderIcon, edpane, null);
            }
         }
         // The dialog is disposed after a cancel and after whichever branch ran.
         advDialog.dispose();
      }

      /**
       * Registers a new advanced style in two places: as an upper-cased node in the global map
       * navigator, and in the style manager under the given user with type ADVANCED and the
       * wizard's XML. For example, my_buckets is stored as MY_BUCKETS in both.
       */
      private void processStyleCreation(String userName, String styleName,
                                       String xml, MapViewerNavigator mvnavi,
                                       StyleManager stymgr)
      {
         mvnavi.addAdvancedStyle(styleName.toUpperCase());
         stymgr.addStyle(userName, styleName.toUpperCase(),
                         "ADVANCED", xml, null);
      }

      /**
       * Creates a theme node by matching a substring of the table's category name. A name
       * containing Geometry gives a geometry theme, otherwise one containing Topology gives a
       * topology theme, otherwise one containing Annotation gives an annotation theme; the first
       * match in that order wins. Any other category creates nothing and opens no editor, and a
       * created node is opened through editTheme.
       */
      private void processThemeCreation(String themeName, DefaultMutableTreeNode node,
                                       MapViewerNavigator mvnavi)
      {
         DefaultMutableTreeNode newNode = null;
         if (node.getParent().getParent().toString().
                  indexOf("Geometry") > -1)
            newNode = mvnavi.addGeometryTheme(themeName.toUpperCase());
         else if (node.getParent().getParent().toString().
                  indexOf("Topology") > -1)
            newNode = mvnavi.addTopologyTheme(themeName.toUpperCase());
         else if (node.getParent().getParent().toString().
                  indexOf("Annotation") > -1)
           newNode = mvnavi.addAnnotationTheme(themeName.toUpperCase());

         if (newNode != null)
            editTheme(newNode);

      }

      /**
       * Loads the selected annotation table into an AnnotationTextTablePanel, takes a theme
       * definition from it and opens a preview tab that draws that definition. If no definition
       * can be obtained, a message naming the table is shown and no tab opens.
       */
      public void previewAnnoTable_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
         String[] info = Util.breakDownDataSrc(dsrc);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;

        // The panel constructor does the loading, so the two log lines bracket the time spent
        // fetching the table's information.
        log.info("Getting " + nodeName + " table information...");
        AnnotationTextTablePanel annoPanel = new AnnotationTextTablePanel(dsrc,
                nodeName);
        log.info("Done.");

        ThemeDefinition themeDef = annoPanel.getThemeDefinition();
        if (themeDef == null)
        {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition", node.toString()));
            return;
        }

        PreviewPanel preview = new PreviewPanel(dsrc);
        preview.setDataSource(dsrc);
        preview.setSpatialPanel(annoPanel);
        preview.setThemeDefinition(themeDef);
        NodeInfo ni = (NodeInfo) node.getUserObject();
        String toolTip = getNodePath(node);
        // The tab name is built as PreviewGT_ plus the schema node name, an underscore and the
        // NodeInfo value. For schema GIS and value ROADS it is PreviewGT_GIS_ROADS, the same
        // prefix the geometry preview uses.
        ImageIcon previewIcon = Icons.getIcon("preview.png");
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
            "PreviewGT_" + parent.toString() + "_" + ni.getValue(), previewIcon, preview, toolTip);
      }

       /**
        * Same preview flow for geometry tables, built on GeometryTablePanel, with the tab name
        * prefixed PreviewGT_.
        */
       public void previewGeomTable_actionPerformed(ActionEvent e)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
         if (node == null)
            return; // must have been deleted.

         // get the datasource
         String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
         String[] info = Util.breakDownDataSrc(dsrc);
         String userName = info[1];

         String nodeName = node.toString();
         DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                  getParent();
         if (!parent.toString().equalsIgnoreCase(userName))
           nodeName = parent.toString() + "." + nodeName;

        log.info("Getting " + nodeName + " table information...");
        GeometryTablePanel geomPanel = new GeometryTablePanel(dsrc,
                nodeName);
        log.info("Done.");

        ThemeDefinition themeDef = geomPanel.getThemeDefinition();
        if (themeDef == null)
        {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition", node.toString()));
            return;
        }

        PreviewPanel preview = new PreviewPanel(dsrc);
        preview.setDataSource(dsrc);
        preview.setSpatialPanel(geomPanel);
        preview.setThemeDefinition(themeDef);
        NodeInfo ni = (NodeInfo) node.getUserObject();
        String toolTip = getNodePath(node);
        ImageIcon previewIcon = Icons.getIcon("preview.png");
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
            "PreviewGT_" + parent.toString() + "_" + ni.getValue(), previewIcon, preview, toolTip);
      }

      /**
       * Runs BuildTopologyWizard for the selected table, passing element 0 of the split data
       * source and no list of existing topology names. On success the new topology is added to the
       * model navigator when both it and the returned name exist. Each feature table the wizard
       * reports is then added to this tree as a topology table.
       */
      public void buildTopoModel_actionPerformed(ActionEvent e)
      {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
          if (node == null)
            return; // must have been deleted.

          // get the datasource
          String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
          String[] info = Util.breakDownDataSrc(dsrc);
          String userName = info[1];

          String nodeName = node.toString();
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                   getParent();
          if (!parent.toString().equalsIgnoreCase(userName))
            nodeName = parent.toString() + "." + nodeName;

          String topoNames[] = null;

          // topoNames is null at this point, so the wizard is handed no existing topology names.
          BuildTopologyWizard btwizard = new BuildTopologyWizard(info[0], userName,
                       nodeName, topoNames);

          if (btwizard.isSuccessful())
          {
            String topoName = btwizard.getTopologyName();
            if (modelTree != null && topoName != null)
              modelTree.addTopologyModel(topoName);

            String[] topoTables = btwizard.getFeatureTableNames();
            // A null list of feature tables adds nothing to the tree; each listed name is added in
            // the order returned.
            if (topoTables != null)
            {
              for (int i = 0; i < topoTables.length; i++)
                getNavigatorTree().addTopologyTable(topoTables[i]);
            }
          }
      }

      /**
       * Opens the spatial index dialog for a geometry table in the user's own schema. Tables of
       * another schema get a fixed message and no dialog.
       */
      public void buildSpatialIndex_actionPerformed(ActionEvent e)
      {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                  getLastSelectedPathComponent();
          if (node == null)
            return; // must have been deleted.

          // get the datasource
          String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
          String[] info = Util.breakDownDataSrc(dsrc);
          String userName = info[1];

          String nodeName = node.toString();
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                   getParent();
          if (!parent.toString().equalsIgnoreCase(userName))
          {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                    "Spatial index can not be build for table of external user.");
            return;
          }

          // The bare table name is enough here because other schemas were rejected above.
          SpatialIndexPanel sindexPanel = new SpatialIndexPanel(dsrc, nodeName,
                    SpatialIndexPanel.GEOMETRY_TYPE);
          OlafDialog siDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_index"),
                    sindexPanel);
          siDialog.setSize(360, 240);
          siDialog.setHelpTopic("spatial_index");
          siDialog.setAsCloseSelection(true);
          // The dialog's result is not read after show; any index work is done by
          // SpatialIndexPanel itself, and the dialog is disposed once it closes.
          siDialog.show();
          siDialog.dispose();
       }

       /**
        * Same preview flow for GeoRaster tables, built on GeoRasterTablePanel, with the tab name
        * prefixed PreviewGRT_.
        */
       public void previewGeorTable_actionPerformed(ActionEvent e)
       {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                        getLastSelectedPathComponent();
           if (node == null)
              return; // must have been deleted.

           // get the datasource
           String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
           String[] info = Util.breakDownDataSrc(dsrc);
           String userName = info[1];

           String nodeName = node.toString();
           DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                    getParent();
           if (!parent.toString().equalsIgnoreCase(userName))
             nodeName = parent.toString() + "." + nodeName;

           log.info("Getting " + nodeName + " table information...");
           GeoRasterTablePanel georPanel = new GeoRasterTablePanel(dsrc, nodeName);
           log.info("Done.");

           ThemeDefinition themeDef = georPanel.getThemeDefinition();
           if (themeDef == null)
           {
              // The message names the table by its node text, without the schema prefix, even when
              // the lookup used the qualified name.
              JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                          MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition", node.toString()));
              return;
            }

           PreviewPanel preview = new PreviewPanel(dsrc);
           preview.setDataSource(dsrc);
           preview.setSpatialPanel(georPanel);
           preview.setThemeDefinition(themeDef);
           NodeInfo ni = (NodeInfo) node.getUserObject();
           String toolTip = getNodePath(node);
           ImageIcon previewIcon = Icons.getIcon("preview.png");
           ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
              "PreviewGRT_" + parent.toString() + "_" + ni.getValue(), previewIcon, preview, toolTip);
         }

      /**
       * Same preview flow for topology tables, built on TopologyTablePanel, with the tab name
       * prefixed PreviewTT_.
       */
      public void previewTopoTable_actionPerformed(ActionEvent e)
       {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().
                   getLastSelectedPathComponent();
        if (node == null)
           return; // must have been deleted.

        // get the datasource
        String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
        String[] info = Util.breakDownDataSrc(dsrc);
        String userName = info[1];

        String nodeName = node.toString();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
                 getParent();
        if (!parent.toString().equalsIgnoreCase(userName))
          nodeName = parent.toString() + "." + nodeName;

        log.info("Getting " + nodeName + " table information...");
        TopologyTablePanel topoPanel = new TopologyTablePanel(dsrc,
                nodeName);
        log.info("Done.");

        ThemeDefinition themeDef = topoPanel.getThemeDefinition();
        if (themeDef == null)
        {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition", node.toString()));
            return;
        }

        PreviewPanel preview = new PreviewPanel(dsrc);
        preview.setDataSource(dsrc);
        preview.setSpatialPanel(topoPanel);
        preview.setThemeDefinition(themeDef);
        NodeInfo ni = (NodeInfo) node.getUserObject();
        String toolTip = getNodePath(node);
        // For schema GIS and value EDGES the tab name is PreviewTT_GIS_EDGES.
        ImageIcon previewIcon = Icons.getIcon("preview.png");
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
            "PreviewTT_" + parent.toString() + "_" + ni.getValue(), previewIcon, preview, toolTip);
      }


    /**
     * Builds the tooltip by joining the names of the nodes below the root with slashes. A path
     * root, A, B, C gives /A/B/C. The root node alone gives the empty string, and a null node
     * gives null.
     */
    private String getNodePath(DefaultMutableTreeNode node)
    {
      if (node == null)
        return null;

      String path = "";
      TreeNode[] tnode = node.getPath();

      // NOTE start from index 1 to skip the root node
      for (int i=1; i<tnode.length; i++)
      {
        path = path + "/" + tnode[i].toString();
      }
      return path;
    }

     /**
      * Decides whether a right press should replace the selection. The answer is true when at most
      * one node is selected. With several selected it is false only when the pressed node is one
      * of them, so a right press inside a multi-selection keeps it and a press elsewhere selects
      * just that node. The method is only called after processMousePressed has found a path under
      * the mouse, so the lookup below does not return null.
      */
     private boolean shouldChangeTreeSelection(MouseEvent e)
     {
         if (getTree().getSelectionCount() <= 1)
             return true;

         // Nodes are compared by identity on purpose; TreePath.equals
         // is overridden and would change the behavior.
         DefaultMutableTreeNode mouseNode = (DefaultMutableTreeNode)getTree().getPathForLocation(e.getX(),
                 e.getY()).getLastPathComponent();

         // Since more than one node is selected at this point, getSelectionPaths returns a
         // non-empty array.
         TreePath paths[] = getTree().getSelectionPaths();

         for (int i = 0; i < paths.length; i++) {
           DefaultMutableTreeNode selNode =
             (DefaultMutableTreeNode) paths[i].getLastPathComponent();
             if (mouseNode == selNode) {
                 return false;
             }
         }

         return true;
     }

     /**
      * Wraps each handler in an anonymous ActionListener that forwards the event. Field and method
      * names do not always match: editannoTable calls editannoTheme_actionPerformed. These
      * listeners must exist before createThemeMenuItems runs.
      */
     private void createThemeActionListeners()
     {
        newannoTheme = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newannoTheme_actionPerformed(e);
           }
        };

        newgeomTheme = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newgeomTheme_actionPerformed(e);
           }
        };

        newgeorTheme = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newgeorTheme_actionPerformed(e);
           }
        };

        newimgTheme = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newimgTheme_actionPerformed(e);
           }
        };

        newtopoTheme = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newtopoTheme_actionPerformed(e);
           }
        };

        newadvStyle = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              newadvStyle_actionPerformed(e);
           }
        };

        previewAnnoTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              previewAnnoTable_actionPerformed(e);
           }
        };

        previewGeomTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              previewGeomTable_actionPerformed(e);
           }
        };

        previewGeorTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              previewGeorTable_actionPerformed(e);
           }
        };

        previewTopoTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              previewTopoTable_actionPerformed(e);
           }
        };

        editannoTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              editannoTheme_actionPerformed(e);
           }
        };

        buildTopoModel = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              buildTopoModel_actionPerformed(e);
           }
        };

        editgeomTable = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              editgeomTheme_actionPerformed(e);
           }
        };

        buildSpatialIndex = new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              buildSpatialIndex_actionPerformed(e);
           }
        };
      }

      /**
       * Fills the four popups, and the items appear in the order they are added. The single
       * newadvStyle listener is shared by three items, and every preview item carries the same
       * Preview label.
       */
      private void createThemeMenuItems()
      {
        geomThemeMenu.add(geomthemeNew);
        geomthemeNew.setText(MessagesBundle.getMessage("Create_geometry_theme"));
        geomthemeNew.addActionListener(newgeomTheme);

        geomThemeMenu.add(imgthemeNew);
        imgthemeNew.setText(MessagesBundle.getMessage("Create_image_theme"));
        imgthemeNew.addActionListener(newimgTheme);

        geomThemeMenu.add(geomadvstyleNew);
        geomadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style"));
        geomadvstyleNew.addActionListener(newadvStyle);

        geomThemeMenu.add(geomColumnIndex);
        geomColumnIndex.setText(MessagesBundle.getMessage("Create_update_spatial_index"));
        geomColumnIndex.addActionListener(buildSpatialIndex);

        geomThemeMenu.add(geomtablePreview);
        geomtablePreview.setText(MessagesBundle.getMessage("Preview"));
        geomtablePreview.addActionListener(previewGeomTable);

        georThemeMenu.add(georthemeNew);
        georthemeNew.setText(MessagesBundle.getMessage("Create_georaster_theme"));
        georthemeNew.addActionListener(newgeorTheme);

        georThemeMenu.add(geortablePreview);
        geortablePreview.setText(MessagesBundle.getMessage("Preview"));
        geortablePreview.addActionListener(previewGeorTable);

        topoThemeMenu.add(topothemeNew);
        topothemeNew.setText(MessagesBundle.getMessage("Create_topology_theme"));
        topothemeNew.addActionListener(newtopoTheme);

        topoThemeMenu.add(topoadvstyleNew);
        topoadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style"));
        topoadvstyleNew.addActionListener(newadvStyle);

        topoThemeMenu.add(topotablePreview);
        topotablePreview.setText(MessagesBundle.getMessage("Preview"));
        topotablePreview.addActionListener(previewTopoTable);

        annoThemeMenu.add(annothemeNew);
        annothemeNew.setText(MessagesBundle.getMessage("Create_annotation_theme"));
        annothemeNew.addActionListener(newannoTheme);

        annoThemeMenu.add(annoadvstyleNew);
        annoadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style"));
        annoadvstyleNew.addActionListener(newadvStyle);

        annoThemeMenu.add(annotablePreview);
        annotablePreview.setText(MessagesBundle.getMessage("Preview"));
        annotablePreview.addActionListener(previewAnnoTable);
      }

      /**
       * Shows a modal warning over the main application with a localized title. A null message
       * shows nothing.
       */
      private void showWarningMessage(String message)
      {
          if (message == null)
              return;
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                        message,
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
      }

      public void editgeomTheme_actionPerformed(ActionEvent e)
      {
         JOptionPane.showMessageDialog(null,
                                       "Option to be implemented.",
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
      }


}
