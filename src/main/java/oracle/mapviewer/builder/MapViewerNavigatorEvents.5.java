package oracle.mapviewer.builder;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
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
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.NewAdvStylePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Handles the navigator tree actions that delete a theme, open a theme editor and create a new
 * advanced style.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{

  public void deleteTheme_actionPerformed(ActionEvent e)
  {
    // This is null when nothing is selected, and then no dialog is shown.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
    {
      return;
    }
    String message = MessagesBundle.getFormattedMessage("delete_Theme_question", node.toString());
    int sel = JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(), message,
                                            MessagesBundle.getMessage("Delete_theme"),
                                            JOptionPane.YES_NO_OPTION);

    // showConfirmDialog returns -1 (CLOSED_OPTION) when the dialog is closed without a choice.
    // Only an explicit YES goes on to delete.
    if (sel != -1)
    {
      if (sel == JOptionPane.YES_OPTION)
      {
        // The data source name is the key for the server delete, the preferences and the DSManager
        // lookup below.
        String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
        // The theme is deleted on the data source first. The tree, editor tabs, metadata,
        // preferences and theme cache are changed only when that call returns true. On false an
        // error dialog is shown and the node stays in the tree.
        if (Methods.deleteTheme(datasource, node.toString()))
        {
          // The parent is read before the node is removed, because removeNodeFromParent detaches
          // the node and getParent() would then return null. The theme category below is chosen
          // from this saved parent.
          TreeNode parent = node.getParent();
          ( (DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);
          ( (MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
          ( (MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel("Preview_"+node.toString());
          if (parent != null)
          {
            // The category is picked by comparing the parent's label with the navigator's entry
            // constants. Any parent that matches none of them, such as a geometry folder, is
            // deleted as a GEOMETRY_THEME.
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
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                  MapViewerMetadata.GEOMETRY_THEME);
            }
          }
          // Preferences and the theme cache are cleared even when the node had no parent, so every
          // successful delete drops them.
          GlobalContext.getPreferences().clearMetadataPreferences(datasource, "THEME",
              node.toString());

          // The cache entry is keyed by theme name. If no data source is registered under this
          // name, or it has no theme cache, this step is skipped.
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
   * Opens an editor tab with a live preview for a theme node. A null node, or a node without a
   * parent, opens nothing.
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
    // The second element of the split data source is passed to the editors as the user name.
    String userName = info[1];

    EditorPanel edpane = new EditorPanel();
    TreeNode parent = node.getParent();
    if (parent == null)
    {
      return;
    }
    // The wait cursor is set only after both early returns, so those paths never leave it showing.
    // It is reset at the end of the method.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    javax.swing.ImageIcon itemIcon = null;
    // The editor type follows the parent folder label, with the same fallback to the geometry
    // editor as in delete. Every branch builds the editor, loads the theme, puts it in the panel,
    // adds the tab change listener and picks a tab icon.
    if (parent.toString().equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY))
    {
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
      // Unlike the other theme editors, the WMTS editor also takes the data source in its
      // constructor.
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
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);
    // The preview draws with the saved preferences for this data source and theme name. These are
    // the same keys that delete clears.
    PreferencesData.ThemePreferences tpref = GlobalContext.getPreferences().
        getThemePreferences(datasource, node.toString());
    preview.getDrawPanel().setThemePreferences(tpref);
    // The user object must be a NodeInfo. Its value becomes the tab title, and the full node path
    // becomes the tooltip.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
        itemIcon, edpane, toolTip);
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());

  }

  /**
   * Opens a new, unsaved advanced style editor of the kind picked in the selection dialog.
   * Metadata must be loaded first, or an error is shown and no dialog opens.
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
    // Nothing is created when the dialog is cancelled. The dialog is disposed at the end in both
    // cases.
    if (!advDialog.isCancelled())
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
      String type = advstylePanel.getStyleType();
      String bucketType = advstylePanel.getBucketType();
      String dsrc = getNavigatorTree().getMapViewerMetadata().
          getDataSource();
      // The type and bucket type are matched as exact strings from NewAdvStylePanel. A type that
      // matches no branch opens nothing.
      if (type.equals("Bucket"))
      {
        EditorPanel edpane = new EditorPanel();
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setDataSource(dsrc);
        // A bucket type that matches none of these three still builds the editor but adds no tab,
        // so it is never shown.
        if (bucketType.equals("Equal Ranged Bucket"))
        {
          // For bucket, color scheme, variable marker and variable pie chart styles, the data
          // source is set before begin and the tab is added before the editor is placed in the
          // panel. The chart, dot density, collection and heat map branches do both in the
          // opposite order.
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
		// The heat map editor is the only style editor that also receives the navigator metadata.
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
    // The dialog is disposed after its choice has been read, whether it was confirmed or
    // cancelled.
    advDialog.dispose();
  }
}
