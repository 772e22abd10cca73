package oracle.mapviewer.builder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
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
import oracle.mapviewer.builder.style.area.AreaEditor;
import oracle.mapviewer.builder.style.color.ColorEditor;
import oracle.mapviewer.builder.style.line.LineEditor;
import oracle.mapviewer.builder.style.marker.MarkerEditor;
import oracle.mapviewer.builder.style.text.TextEditor;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;

/**
 * This class performs event management action on MapViewerNavigator.
 *
 */
public class MapViewerNavigatorEvents extends TreeEventManager {

    /**
     * Creates a new area  style in editor panel.
     *
     * @param e New Area style action event
     */
    public void newAreaStyle_actionPerformed(ActionEvent e)
    {
        // Without loaded metadata the data source below cannot be read, so the action stops with
        // an error before any editor is built.
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        AreaEditor  editor = new AreaEditor(stymgr);
        // The editor starts a blank style first and is then bound to the data source of the
        // current metadata.
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        // Edits in this editor are reported to the editor tabbed pane through this listener.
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
        // Same metadata guard as in newAreaStyle_actionPerformed; the data source is read from the
        // metadata right after.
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
        // Same metadata guard as in newAreaStyle_actionPerformed; the data source is read from the
        // metadata right after.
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
        // Same metadata guard as in newAreaStyle_actionPerformed; the data source is read from the
        // metadata right after.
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
        // Same metadata guard as the other new-style actions. Here it also protects the font
        // lookup below.
        if (getNavigatorTree().getMapViewerMetadata() == null) {
            showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
            return;
        }

        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        EditorPanel edpane = new EditorPanel();
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        TextEditor editor = new TextEditor(stymgr);
        // Text editors get the metadata's font list before the blank style begins; editStyle sets
        // it before setStyle in the same way.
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
        DefaultMutableTreeNode node =  (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
        // With no selection there is nothing to open.
        if (node == null) return;
        TreeNode parent = node.getParent();
        // Children of the font folder open in the font editor. Every other node is treated as a
        // style and dispatched by its parent folder in editStyle.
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
        if (node == null) return;
        TreeNode parent = node.getParent();
        // A node without a parent is the tree root, which has no style to edit.
        if (parent == null) return;

        // Unlike the new-style actions, this method does not check for missing metadata before
        // reading the data source.
        String datasource =
            getNavigatorTree().getMapViewerMetadata().getDataSource();
        // Index 1 of the broken-down data source is used as the user name. Only the variable
        // marker branch reads it.
        String[] info = Util.breakDownDataSrc(datasource);
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        String userName = info[1];
        EditorPanel edpane = new EditorPanel();
        Object nodeInfo = node.getUserObject();

        // This stays null when no preferences are stored for the style, and the null is passed to
        // the editor's preview background as is.
        Color prvBackground = null;
        // Preferences are keyed by data source and by the node's string form, the same name that
        // is used to load the style.
        PreferencesData.StylePreferences stpref =
            GlobalContext.getPreferences().getStylePreferences(datasource,
                                                               nodeInfo.toString());
        if (stpref != null)
            prvBackground = stpref.background;

        ImageIcon styleIcon = null;

        // show the wait cursor while the editor is being built.
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Advanced styles share one tree folder, so the folder name cannot tell them apart. Their
        // concrete type is looked up by data source and style name, and that type picks the
        // editor.
        if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY)) {
            String styType = Methods.getAdvancedStyleType(datasource, nodeInfo.toString());
            // A null type means the style could not be resolved. The wait cursor is reset before
            // every early return in this method; otherwise it would stay busy after the error
            // dialog.
            if(styType==null){
                GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
                showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02103"));
                return;
            }
            // This is the default icon for advanced styles; most branches below replace it with a
            // type-specific one.
            styleIcon = Icons.getIcon("style_adv16.gif");
            // Type names are matched case-insensitively. Equal, ranged and collection bucket
            // styles all open in the same bucket editor.
            if (styType.equalsIgnoreCase(MapViewerMetadata.EQUALBUCKET_STYLE) ||
                styType.equalsIgnoreCase(MapViewerMetadata.RANGEDBUCKET_STYLE) ||
                styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE)) {
                BucketStyleEditor editor = new BucketStyleEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                // Collection bucket styles use the bucket editor but get their own icon.
                if (styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE))
                    styleIcon = Icons.getIcon("style_collbucket.gif");
                else
                    styleIcon = Icons.getIcon("style_bucket.gif");

            } else if (styType.equalsIgnoreCase(MapViewerMetadata.EQUALCOLORSCHEME_STYLE) ||
                       styType.equalsIgnoreCase(MapViewerMetadata.RANGEDCOLORSCHEME_STYLE)) {
                ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_colorscheme.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEMARKER_STYLE)) {
                // The variable marker editor is the only one given the user name taken from the
                // data source.
                VariableMarkerEditor editor = new VariableMarkerEditor(stymgr, userName);
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);

                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_varmarker.gif");
            } else if (styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEPIECHART_STYLE)) {
                // Variable pie charts have their own editor but share the pie chart icon with the
                // plain pie chart branch below.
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
                // The heat map editor is the only one that also receives the full metadata object.
                HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().getMapViewerMetadata());
                editor.setPreviewBackground(prvBackground);
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);
                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
                styleIcon = Icons.getIcon("style_heatmap.png");
            } else {
                // For an unrecognised advanced type the error is shown, but the method does not
                // return here, so the steps after the branches still run.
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
            // Text editors receive the metadata's font list before the style is loaded, in the
            // same order as in newTextStyle_actionPerformed.
            editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);

            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        } else {
            // Nodes under any other folder have no editor. The cursor is reset, a message is
            // shown, and nothing is added to the data panel.
            GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getMessage("Invalid_style_type"));
            return;
        }

        // The user object is expected to be a NodeInfo. Its string form supplied the style name
        // above, and its value becomes the panel title here.
        NodeInfo ni = (NodeInfo)node.getUserObject();
        // Existing styles get their tree path as a tooltip, while the new-style actions pass null.
        String toolTip = getNodePath(node);
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
                                                                        styleIcon,
                                                                        edpane,
                                                                        toolTip);

        // Once we are done with editstyle method the cursor is set back to default.

        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
    }
}
