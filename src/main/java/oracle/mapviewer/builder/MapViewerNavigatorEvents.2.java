package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.mapcache.MCTileLayerPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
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

/**
 * MapViewer navigator tree events.
 *
 */
public class MapViewerNavigatorEvents extends TreeEventManager {

  private ActionListener openMapCache                 = null;

  /**
   * Create a new base map node and add it the base map node in tree.
   *
   * @param e action event
   */
  public void newBaseMap_actionPerformed(ActionEvent e) {
    // Without metadata there is no data source to create the map in; report an error and stop.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String basemapNames[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();

    BaseMapWizard bmwizard = new BaseMapWizard(dsrc, basemapNames);
    if (bmwizard.isSuccessful() == true) {
      String mapName = bmwizard.getMapName();

      // Base map names are stored upper-cased in the tree, whatever case the wizard returned.
      DefaultMutableTreeNode newMap = getNavigatorTree().addBaseMap(mapName.toUpperCase());
      // A null node means the tree did not add the map, so no editor is opened.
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
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setMapRequestBaseMap(node.toString());
    preview.setMapRequestTheme("");

    // The panel key "Preview_" plus the node value must match the name closed on delete and
    // rename.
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
    // The node text is the tile layer name.
    openMapCache(node.toString());
  }

  /**
   * Open the specified map cache in a mapcache panel.
   *
   * @param mapcache tile layer name
   */
  public void openMapCache(String mapcache) {
    // A null tile layer name does nothing.
    if (mapcache == null)
      return;
    MCTileLayerPanel tilePanel = new MCTileLayerPanel(mapcache);

    String definition = Methods.getMapCacheDefinition(getNavigatorTree().getMapViewerMetadata().getDataSource(), mapcache);

    tilePanel.setDefinition(definition);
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
    // Runs whether or not the dialog was cancelled, so connection settings changed in the panel
    // are kept either way.
    GlobalContext.setMapViewerDataSource(tilePanel.getMapViewerDataSource());
    tileDialog.dispose();
  }

  /**
   * Launch the application builder wizard for the selected tile layer.
   *
   * @param e action event
   */
  public void buildApp_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    // The wizard takes an array of tile layers; only the selected one is passed.
    String mapcacheNames[] = new String[1];
    mapcacheNames[0] = node.toString();
    // get all geometry, custom, WFS and WMS themes
    String geomThemes[] = getNavigatorTree().getMapViewerMetadata().getGeometryThemes();
    String customThemes[] = getNavigatorTree().getMapViewerMetadata().getCustomGeometryThemes();
    String wfsThemes[] = getNavigatorTree().getMapViewerMetadata().getWfsThemes();
    String wmsThemes[] = getNavigatorTree().getMapViewerMetadata().getWmsThemes();
    int numthemes = 0;
    // Stays null when every theme list is null or empty, so the wizard then receives null rather
    // than an empty array.
    String existingThemes[] = null;
    if (geomThemes != null)
      numthemes = geomThemes.length;
    if (customThemes != null)
      numthemes += customThemes.length;
    if (wfsThemes != null)
      numthemes += wfsThemes.length;
    if (wmsThemes != null)
      numthemes += wmsThemes.length;
    // Sized to the total of all four lists, e.g. 3 geometry, 0 custom, null WFS and 2 WMS themes
    // give 5 entries, filled in that order.
    if (numthemes > 0)
      existingThemes = new String[numthemes];
    // combine them into one array
    int index = 0;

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
    // The second element of the broken-down data source string is used as the schema user name.
    String userName = info[1];

    StyleManager stymgr = getNavigatorTree().getStyleManager();
    new ApplicationBuilderWizard(dsrc,
      userName, mapcacheNames, existingThemes, stymgr);
  }

  /**
   * Duplicate Base Map.
   *
   * @param e action event
   */
  public void duplicateBaseMap_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    DuplicatePanel dupPanel = new DuplicatePanel();
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.
      getMainApplication()).getDatabaseNames());
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());

    OlafDialog dupDialog = new OlafDialog(MessagesBundle.getMessage("Duplicate_basemap"),
      dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();

    if (!dupDialog.isCancelled()) {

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

        // Copying a base map onto itself is refused: same data source and same name, both compared
        // ignoring case.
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
              // Only a copy within the same data source gets a tree node; copies to another
              // connection just update that connection's metadata.
              DefaultMutableTreeNode newMap = getNavigatorTree().
                  addBaseMap(name.toUpperCase());
              if (newMap != null)
                editMap(newMap);
            } else {
              // get the target datasource dbconnection
              DBConnection dbconn = ((MapBuilder)GlobalContext.
                                     getMainApplication()).
                  getDBConnection(targetDsrc);
              // When the target connection is not open, no metadata is updated; the copy is then
              // only in the target database.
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
        GlobalContext.getMainApplication().setCursor(Cursor.
          getDefaultCursor());
      }
    }

    // The dialog is disposed whether or not it was cancelled.
    dupDialog.dispose();
  }

  /**
   * Copy Base Map to XML. Not implemented; shows a warning.
   *
   * @param e action event
   */
  public void copyxmlBaseMap_actionPerformed(ActionEvent e) {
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
    // Only an explicit Yes proceeds; closing the dialog counts as No.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

    if (Methods.deleteBaseMap(datasource, node.toString())) {
      DefaultTreeModel model = (DefaultTreeModel)getTree().getModel();
      model.removeNodeFromParent(node);

      ((MapBuilder)GlobalContext.getMainApplication()).
        closeEditorPanel(node.toString());
      ((MapBuilder)GlobalContext.getMainApplication()).
        closeEditorPanel("Preview_" + node.toString());

      // Clear metadata and its preferences
      getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.toString());
      GlobalContext.getPreferences().clearMetadataPreferences(datasource,
        "BASEMAP", node.toString());
      // get rid of the existing basemap from the memory
      AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(
        datasource);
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
    // Only an explicit Yes proceeds; closing the dialog counts as No.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();

    if (Methods.deleteMapCache(datasource, node.toString())) {
      DefaultTreeModel model = (DefaultTreeModel)getTree().getModel();
      // The tree and metadata change only after the database delete succeeds.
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
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String basemaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
    // A non-empty list guarantees the combo box below has a selection, since adding the first item
    // to an empty JComboBox selects it.
    if (basemaps == null || basemaps.length == 0) {
      showWarningMessage(MessagesBundle.getMessage("No_base_maps"));
      return;
    }

    JPanel bmapPanel = new JPanel();
    bmapPanel.setLayout(new GridBagLayout());
    bmapPanel.setSize(new Dimension(263, 127));
    bmapPanel.setPreferredSize(new Dimension(270, 130));
    JLabel bmapLabel = new JLabel(MessagesBundle.getMessage("Label_base_map"));
    JComboBox bmapList = new JComboBox();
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
    // The combo box keeps its selection after the dialog is disposed, so it is still read below.
    if (!bmapDlg.isCancelled()) {
      bmapDlg.dispose();
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String mapcacheNames[] = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      // The map cache names already defined are passed so the wizard can check the new name
      // against them.
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc,
        bmapList.getSelectedItem().toString(), mapcacheNames);
      if (bmwizard.isSuccessful() == true) {
        String mapName = bmwizard.getMapCacheName();
        DefaultMutableTreeNode newMap = getNavigatorTree().
            addCachedMap(mapName.toUpperCase());
        // The tile layer dialog opens only when the tree accepted the new node.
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
    // The selected node's name is the base map the new cache is built on.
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
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().
      getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    // check if the basemap has just been modified
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(
        node.toString(), "basemap")) {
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

      String value = tfPanel.getTextFieldValue();

      // check if the new name is valid
      if (value == null || value.trim().length() <= 0 ||
          value.equalsIgnoreCase(node.toString())) {
        renDialog.dispose();
        return;
      }

      String bmaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
      if (bmaps != null && bmaps.length > 0) {
        for (int i = 0; i < bmaps.length; i++) {
          // The clash check ignores case and compares against the trimmed new name.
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

      // Renaming copies the base map under the new name and only then removes the old one, so a
      // failed copy leaves the original untouched. The new name is trimmed and upper-cased, e.g. "
      // roads " becomes "ROADS".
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
        // In-memory metadata is brought in line only after the database copy and delete have run.
        getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.
            toString());

        // update map viewer metadata
        getNavigatorTree().getMapViewerMetadata().addBaseMap(value.trim()
            .toUpperCase());

        // get rid of the old basemap structure from the memory
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(
            datasource);
        if (ads != null) {
          BasemapCache bCache = ads.getBasemapCache();
          if (bCache != null)
            bCache.remove(node.toString());
        }

        // finally, updata the node infomation
        NodeInfo ni = (NodeInfo)node.getUserObject();
        // The existing tree node is renamed in place rather than replaced, so it keeps its
        // position; nodeChanged makes the tree redraw its label.
        ni.setValue(value.trim().toUpperCase());
        getNavigatorTree().getTreeModel().nodeChanged(node);

        // open the metadata editor panel again if it's previous opened
        if (isOpened) {
          editMap(node);
        }
      }
    }
    // Reached after a cancel or a completed rename; the early returns above dispose the dialog
    // themselves.
    renDialog.dispose();
    return;
  }
}
