package oracle.mapviewer.builder;
import java.awt.event.ActionListener;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Builds the navigator's right-click popup menus for base maps, tile layers, themes and styles,
 * and shows warning and error dialogs. The "main" popups hold only create entries, while the
 * "item" popups act on one existing entry.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{

  /**
   * Each menu item below is a separate instance even where two carry the same label. A Swing
   * component can have only one parent, so adding one item to a second popup would remove it from
   * the first.
   */
  private JPopupMenu mainBaseMap = new JPopupMenu();
  private JMenuItem basemapNew = new JMenuItem();
  private JPopupMenu itemBaseMap = new JPopupMenu();
  private JMenuItem basemapOpen = new JMenuItem();
  private JMenuItem basemapDuplicate = new JMenuItem();
  private JMenuItem basemapPreview = new JMenuItem();
  private JMenuItem basemapCopyXML = new JMenuItem();
  /**
   * Each delete entry gets its own getIcon call so it can show the icon; the other entries are
   * text only.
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


  /**
   * These listeners start out null and must be assigned before the matching create...MenuItems
   * method runs. addActionListener stores the reference it is given at that moment, so assigning a
   * field afterwards never reaches the item, and a null listener is simply not registered.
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




  /**
   * Fills the base-map create popup and the per-entry popup. The order of the add calls is the
   * on-screen order, and the separators split the entries into editing, viewing and delete groups.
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

    // This entry shares its label with mapcacheNew but is wired to newCacheMap, not newMapCache,
    // so creating a tile layer from a selected base map can run different code from the tile-layer
    // create popup.
    itemBaseMap.add( basemapCache );
    basemapCache.setText(MessagesBundle.getMessage("Create_tile_layer"));
    basemapCache.addActionListener( newCacheMap );

    itemBaseMap.addSeparator();

    itemBaseMap.add( basemapPreview );
    basemapPreview.setText(MessagesBundle.getMessage("Preview"));
    basemapPreview.addActionListener( previewBaseMap );

    itemBaseMap.add( basemapCopyXML );
    basemapCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    basemapCopyXML.addActionListener( copyxmlBaseMap );
    // Copy XML is added but starts disabled, so clicking it does nothing until some other code
    // enables it. The listener is still attached so enabling the item is enough.
    basemapCopyXML.setEnabled( false );

    itemBaseMap.addSeparator();

    // Delete is kept last, after a separator, so it sits apart from the non-destructive actions.
    itemBaseMap.add( basemapDelete );
    basemapDelete.setText(MessagesBundle.getMessage("Delete"));
    basemapDelete.addActionListener( deleteBaseMap );
  }

  /**
   * Same layout as the base-map menus: create popup, then open, application builder, rename, and
   * delete behind a separator.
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
   * Builds three kinds of theme menus. mainTheme lists a create entry for every theme type. Each
   * per-type popup holds just its own create entry. itemTheme acts on one existing theme.
   */
  private void createThemeMenuItems()
  {

    // The entries here are alphabetical by type. Adding a theme type means a field, an item in
    // mainTheme, its own popup with a second item, and one shared listener for both.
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


    // Each per-type create item reuses the listener of the matching mainTheme entry. For example,
    // createAnnoTheme and annothemeNew both fire newAnnoTheme, so either menu starts the same
    // action.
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
    // As with base maps, the theme Copy XML entry begins disabled.
    themeCopyXML.setEnabled(false);

    itemTheme.addSeparator();

    itemTheme.add( themeDelete );
    themeDelete.setText(MessagesBundle.getMessage("Delete"));
    themeDelete.addActionListener( deleteTheme );

  }


  /**
   * Mirrors createThemeMenuItems for styles: a create popup for every style type, one popup per
   * type sharing the same listeners, and a per-entry popup. Here Copy XML is left enabled.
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
   * Shows a modal warning dialog over the main application window and blocks until the user closes
   * it. A null message shows nothing, so callers can pass an optional result straight through.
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
   * Same as showWarningMessage but with the error title and icon. A null message is ignored here
   * too.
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
