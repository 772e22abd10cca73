package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicateThemePanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wmts.WmtsThemeWizard;

/**
 * Handlers for the navigator tree's theme actions: creating themes through the wizards, opening,
 * previewing and duplicating the selected theme. Theme names are always upper-cased before they
 * are added to the tree or to connection metadata.
 */
public class MapViewerNavigatorEvents extends TreeEventManager {

  /**
   * Creates a GeoRaster theme with a wizard, adds it to the tree and opens it for editing.
   */
  public void newGeorTheme_actionPerformed(ActionEvent e) {
    // Without loaded metadata there is no data source to work with. The user gets an error and
    // nothing else happens.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String []info = Util.breakDownDataSrc(datasource);
    // The second element from breakDownDataSrc is used as the user name for the wizard.
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    // Use the georaster wizard to create a new georaster theme for the
    // current dataSource.  The wizard is modal.
    GeoRasterThemeWizard georwizard = new GeoRasterThemeWizard(datasource, userName, null,
                                                               themeNames);
    // If the wizard is cancelled or fails, nothing is added.
    if (georwizard.isSuccessful()) {
      String themeName = georwizard.getThemeName();
      // The tree stores theme names upper-cased.
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeoRasterTheme(themeName.toUpperCase());
      // When addGeoRasterTheme returns null, no node was added and the editor is not opened.
      if (newTheme != null) {
         editTheme(newTheme);
      }
    }
  }

  /**
   * Creates an image theme. It follows the same steps as the GeoRaster handler.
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
   * Creates a network theme. This wizard also needs the style manager.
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
   * Creates a topology theme. This wizard also needs the style manager.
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
   * Creates a WFS theme. Its wizard takes the style manager but not the null argument the other
   * wizards get.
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
   * Creates a WMS theme. It follows the same steps as the other creation handlers.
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
   * Creates a WMTS theme. It follows the same steps as the other creation handlers.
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
   * Opens the selected node in the theme editor.
   */
  public void openTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    // The handler does nothing when no node is selected.
    if(node == null) return;
    editTheme(node);
  }

  /**
   * Shows the selected theme in a new preview tab on the data panel.
   */
  public void previewTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;

    // The root node has no parent and is not a theme.
    TreeNode parent = node.getParent();
    if(parent == null) return;

    // WMS and WMTS themes cannot be previewed. They only get a warning.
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
    
    // Binding parameters are set up only for geometry and GeoRaster themes that have styling
    // rules. Other theme kinds are previewed without them.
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
    
    // The tree node's user object is cast to NodeInfo. Its value gives the tab title, for example
    // "Preview_ROADS" for a value of ROADS.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);

    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("Preview_"+ni.getValue(), previewIcon, preview, toolTip);
  }

  /**
   * Duplicate a theme to a given target database
   */
  public void duplicateTheme_actionPerformed(ActionEvent e) {
    // Nothing is selected, so there is nothing to duplicate.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;

    // The root node has no parent, and the parent's label decides which theme category the copy is
    // added to.
    TreeNode parent = node.getParent();
    if(parent == null) return;
    
    DuplicateThemePanel dupPanel = new DuplicateThemePanel();
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());
    // The target defaults to the current data source, so a copy stays in the same database unless
    // the user picks another one.
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());
    dupPanel.updateBaseTableItems();

    ThemeModel model = Methods.getTheme(getNavigatorTree().getMapViewerMetadata().getDataSource(),
                                        node.toString());
    // When the theme is found, its base table is selected before the column list is filled, so
    // that the list matches that table. Only then can the geometry column be selected.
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
    // A cancelled dialog changes nothing, but it is still disposed after this block.
    if(dupDialog.isCancelled()) {
      // do nothing
    }
    else {
      String name = dupPanel.getDuplicateName();
      // Only a null name is rejected here.
      if(name == null) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Empty_duplicate_name"));
        
      }
      else {
        // The wait cursor is reset after the branch below, including when the same-name warning is
        // shown.
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        String baseTable = dupPanel.getBaseTable();
        String baseColumn = dupPanel.getBaseColumn();
        // A theme cannot be copied onto itself. The name check ignores case because stored names
        // are upper-cased, so "roads" and "ROADS" count as the same.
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
            // A copy in the same database shows up in this tree and opens in the editor. A copy in
            // another database is only recorded in that connection's metadata.
            if(dsrc.equalsIgnoreCase(targetDsrc)) {
              DefaultMutableTreeNode newTheme = null;
              
              // The category is matched by the parent node's label. A parent that matches no
              // category leaves newTheme null, so no editor is opened.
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
              // If the target database has no connection here, its metadata is not updated.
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
    
    // The dialog is disposed on every path, including cancel.
    dupDialog.dispose();
  }

  /**
   * A node must be selected, but the handler only shows a warning that copying XML is not
   * available.
   */
  public void copyxmlTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if(node == null) return;
    
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }
}
