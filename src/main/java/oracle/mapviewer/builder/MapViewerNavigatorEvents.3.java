package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.mapviewer.builder.basemap.MapEditorImpl;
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
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.customgeom.CustomGeomThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;

public class MapViewerNavigatorEvents extends TreeEventManager {
  
  //
  // Methods for Rename Theme nodes
  //
  public void renameTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
          (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    TreeNode parent = node.getParent();
    if (parent == null)
      return; // Do not fire for the ROOT
    // A theme with unsaved edits cannot be renamed. Its editor panel is closed during the rename,
    // so those edits would be lost.
    if (((MapBuilder) GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "theme")) {
      showWarningMessage(MessagesBundle.getFormattedMessage("theme_is_modified", node.toString()));
      return;
    }
    TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_theme"));
    OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") +
                                          " " + node.toString(), tfPanel);
    // The dialog has a fixed size in pixels: 300 wide, 140 high.
    renDialog.setSize(300, 140);
    renDialog.show();
    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0) {
          // A name that differs only in case from the current one makes no change. The dialog just
          // closes.
          if (!value.equalsIgnoreCase(node.toString()))  {
              String[] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
              if (themes != null && themes.length > 0) {
                  // Existing names are compared ignoring case against the trimmed input. The
                  // stored name is always the trimmed input in upper case.
                  for (int i = 0; i < themes.length; i++)
                      if (themes[i].equalsIgnoreCase(value.trim())) {
                          showWarningMessage(MessagesBundle.getFormattedMessage("format_Theme_exists", themes[i]));
                          renDialog.dispose();
                          return;
                      }
              }
              // This is read before the editor panels are closed below. After they close, this
              // would always be false and the editor would not reopen.
              boolean isOpened = ((MapBuilder) GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(), "theme");
              
              String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
              // A rename is a copy under the new upper-case name followed by deleting the old
              // name. The copy runs first, so if it fails the original theme is still there and
              // nothing else has changed.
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
              // Any folder not listed here is treated as a plain geometry theme.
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
              // The metadata entry is removed under the old name and type, then added back under
              // the new upper-case name with the same type.
              getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), thType);
              getNavigatorTree().getMapViewerMetadata().addTheme(value.trim().toUpperCase(), thType);
              
              // Update the cache
              AbstractDBDataSource ads = (AbstractDBDataSource) DSManager.get(datasource);
              // The data source may not be registered, so the cache step is skipped when it is
              // null. Only the old name is removed; the new theme is loaded on demand.
              if (ads != null) {
                  ThemeCache tCache = ads.getThemeCache();
                  if (tCache != null)
                      tCache.remove(node.toString());
              }
              
              // The node's user object is renamed in place, so the node keeps its position in the
              // tree. nodeChanged makes the tree redraw its label.
              NodeInfo ni = (NodeInfo) node.getUserObject();
              ni.setValue(value.trim().toUpperCase());
              getNavigatorTree().getTreeModel().nodeChanged(node);
              
              // Reopen the theme editor
              if (isOpened)
                  editTheme(node);
          }
      }
    }
    // This is the normal exit. Every early return after the dialog is shown disposes the dialog
    // itself.
    renDialog.dispose();
  }
  //
  // Methods for Rename Style nodes
  //
  public void renameStyle_actionPerformed(ActionEvent e) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
      if (node == null)
          return;
      TreeNode parent = node.getParent();
      if (parent == null)
          return; // Do not fire for the ROOT
      // A style with unsaved edits cannot be renamed, because its editor panel is closed during
      // the rename.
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
                  String[] styles = getNavigatorTree().getMapViewerMetadata().getStyles();
                  if (styles != null && styles.length > 0) {
                      for (int i = 0; i < styles.length; i++)
                          if (styles[i].equalsIgnoreCase(value.trim())) {
                              showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists", styles[i]));
                              renDialog.dispose();
                              return;
                          }
                  }
                  // Styles and true type fonts share one namespace. A clash with a font name gets
                  // the same warning as a clash with a style.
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
                  
                  if (!Methods.duplicateStyle(datasource, node.toString(), datasource, value.trim().toUpperCase())) {
                      showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_style", node.toString()));
                      renDialog.dispose();
                      return;
                  }
                  // The old style is deleted only after the copy under the new name has succeeded.
                  // A failed copy returns above and leaves the original untouched.
                  Methods.deleteStyle(datasource, node.toString());
                  ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
                  // Map the parent folder to the metadata style type
                  String type = null;
                  // There is no fallback here. If the parent folder matches none of these entries,
                  // the type stays null.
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
                  // Index 1 of the broken-down data source string is used as the owning user name
                  // for the style manager.
                  String userName = info[1];
                  StyleManager stymgr = getNavigatorTree().getStyleManager();
                  // The old name is removed from the style manager before the new one is added, so
                  // the user never has both names.
                  stymgr.deleteUserStyle(userName, node.toString());
                  Style sty = null;
                  // If the new style cannot be fetched from the style cache, the error is dropped.
                  // The rename still completes, but the style manager has no entry for the new
                  // name.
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
                      // True type fonts live under the style folder but need their own editor.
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
      // Unlike themes and styles, there is no root-node guard, no unsaved-edit check and no editor
      // to reopen here.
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
                  // Same copy-then-delete order as for themes and styles. The map cache is renamed
                  // in the data source first, then in the loaded metadata.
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
      // An empty theme name makes the preview request the base map alone.
      preview.setMapRequestTheme("");
      edpane.setPreviewPanel(preview);
      // The saved preferences for this data source and base map drive the preview's draw panel.
      PreferencesData.BasemapPreferences bpref = GlobalContext.getPreferences().getBasemapPreferences(datasource, node.toString());
      preview.getDrawPanel().setBasemapPreferences(bpref);
      
      NodeInfo ni = (NodeInfo) node.getUserObject();
      String toolTip = getNodePath(node);
      ImageIcon mapFolderIcon = Icons.getIcon("basemap.png");
      ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), mapFolderIcon, edpane, toolTip);
      GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }
  
  public void editTTFont(DefaultMutableTreeNode node) {
      GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      EditorPanel edpane = new EditorPanel();
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      
      String fontName = node.toString();
      // Remove the font from the style cache so that it is loaded again
      StyleCache sc = DSManager.getStyleCache(datasource);
      // Any failure, including a font that cannot be found after the reload, is printed and no
      // editor tab is added. The cursor is still reset below.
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
          // The font name is fixed in the editor. Renaming goes through
          // renameStyle_actionPerformed.
          fontEditor.setNameEditable(false);
          
          NodeInfo ni = (NodeInfo) node.getUserObject();
          String toolTip = getNodePath(node);
          ImageIcon fontFolderIcon = Icons.getIcon("font.png");
          ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
                  fontFolderIcon, edpane, toolTip);
      } catch (Exception ex) {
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
      
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
      // The current theme names are handed to the wizard along with the style manager. The theme
      // is only added to the tree when the wizard reports success.
      AnnotationTextThemeWizard annowizard = new AnnotationTextThemeWizard(datasource,
              userName, null, stymgr, themeNames);
      if (annowizard.isSuccessful()) {
          String themeName = annowizard.getThemeName();
          // The tree stores the wizard's name in upper case, matching how renames store names.
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addAnnotationTheme(themeName.toUpperCase());
          // If the tree returns no node, no editor is opened.
          if (newTheme != null)
              editTheme(newTheme);
      }
  }
  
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
          // Same flow as the annotation theme: on wizard success, add the upper-case name to the
          // tree and open its editor.
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addCustomGeometryTheme(themeName.toUpperCase());
          if (newTheme != null)
              editTheme(newTheme);
      }
  }
  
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
          // Same flow for geometry themes.
          DefaultMutableTreeNode newTheme =
              getNavigatorTree().addGeometryTheme(themeName.toUpperCase());
          if (newTheme != null)
              editTheme(newTheme);
      }
  }
  
}
