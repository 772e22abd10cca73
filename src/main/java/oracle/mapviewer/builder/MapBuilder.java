/*
 * Runs the main editor window: menus, toolbars, a tree of map metadata, spatial table and model
 * navigators, a tabbed editor area and a message area with one tab per data source, with menu
 * items and buttons wired to handlers here or in the navigator event classes. Each loaded
 * connection is a DBConnection kept by data source name. A worker thread fills it while a modal
 * progress dialog blocks the caller, and it is paired with a StyleManager kept by connection name.
 * The connection combo box records which sources are known and which is current. Switching source
 * and exiting first run the save prompts for modified editor tabs.
 */
package oracle.mapviewer.builder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.builder.basemap.MapEditor;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.CloseListener;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.MVmetadataCleanPanel;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.control.PreferencesPanel;
import oracle.mapviewer.builder.control.RegisterLanguageResourcesPanel;
import oracle.mapviewer.builder.control.RegisterSpatialProvidersPanel;
import oracle.mapviewer.builder.control.SrsMappingPanel;
import oracle.mapviewer.builder.control.TerritoryPanel;
import oracle.mapviewer.builder.control.TerritoryTablesPanel;
import oracle.mapviewer.builder.control.edit.EditPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.ConnectionDialog;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.ImpExpMetadataPanel;
import oracle.mapviewer.builder.util.ImpExpMetadataThread;
import oracle.mapviewer.builder.util.LoadUserStylesThread;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.NewMetadataPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.OpenDatabasePanel;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.importimage.ImportImageWizard;
import oracle.mapviewer.builder.wizard.shapefile.ImportShapefileWizard;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.SRSConstants;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.AdvancedStyle;

/**
 * Window state lives in instance fields. main builds one instance and registers it with
 * GlobalContext.setMainApplication, and static code such as importTTF reaches it through
 * GlobalContext.getMainApplication and a cast.
 */
public class MapBuilder extends JFrame {
  /**
   * Shared by the instance code, main and the nested worker thread classes, which all log through
   * it.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER); 
  
  /**
   * The metadata tree of the current connection. setDBConnection replaces its metadata and style
   * manager whenever the current source changes, and several handlers read the current data source
   * from getMapViewerMetadata().
   */
  private MapViewerNavigator mvnavi=new MapViewerNavigator();

  /**
   * Receives the new, edit, preview, duplicate, delete and build actions that the menus and
   * toolbar forward, always with a null event.
   */
  private MapViewerNavigatorEvents mvEvents =
                                   new MapViewerNavigatorEvents(mvnavi);

  /**
   * Holds the spatial tables and spatial models navigators. It sits in grid row 4 of the navigator
   * frame only while the data panel is shown.
   */
  private DBTabbedPane dbDataPane = new DBTabbedPane();

  /**
   * Both handler objects get both navigators, tables first for one and models first for the other.
   */
  private SpatialTablesNavigatorEvents stEvents =
                            new SpatialTablesNavigatorEvents(dbDataPane.
      getSpatialTablesNavigator(), dbDataPane.getSpatialModelsNavigator());

  private SpatialModelsNavigatorEvents smEvents =
                            new SpatialModelsNavigatorEvents(dbDataPane.
      getSpatialModelsNavigator(), dbDataPane.getSpatialTablesNavigator());

  /**
   * Maps data source name to DBConnection. LoadDatabaseConnection puts the entry before it starts
   * loading, so a cancelled load has to remove it again. refreshNavigators also removes it so that
   * loadConnection's already-loaded check lets the reload through.
   */
  private Hashtable dbConnections = new Hashtable(3);
  /**
   * Maps connection name (element 0 of Util.breakDownDataSrc) to StyleManager. loadConnection may
   * store one manager under several connection names when their data sources share host, SID and
   * port.
   */
  private Hashtable styleManager  = new Hashtable(3);

  /**
   * splitPane holds the navigator frame on the left and datasplitPane on the right. datasplitPane
   * holds the editor tabs above the message frame.
   */
  private JSplitPane splitPane = null, datasplitPane=null;
  private BorderLayout layoutMain = new BorderLayout();
  /**
   * Editor tabs. Published as the editor tabbed pane through GlobalContext, and the save, close
   * and save-icon logic all walk its tabs.
   */
  private CustomTabbedPane dataPanel = new CustomTabbedPane();
  /**
   * One tab per data source, titled with the data source name. addToMessagePanel also sets that
   * data source's log level.
   */
  private CustomTabbedPane messagePanel = new CustomTabbedPane();
  private JLabel statusBar = new JLabel();
  private JInternalFrame messageFrame = new JInternalFrame(MessagesBundle.getMessage("Message_frame"));
  private JInternalFrame naviFrame = new JInternalFrame(MessagesBundle.getMessage("Navigator_frame"));
  private JMenuBar menuBar = new JMenuBar();
  private JMenu menuFile = new JMenu(MessagesBundle.getMessage("File_menu"));
  private JMenu menuEdit = new JMenu(MessagesBundle.getMessage("Edit_menu"));
  private JMenu menuView = new JMenu(MessagesBundle.getMessage("View_menu"));
  private JMenu menuTools = new JMenu(MessagesBundle.getMessage("Tools_menu"));
  private JMenu menuWindow = new JMenu(MessagesBundle.getMessage("Window_menu"));
  private JMenu menuHelp = new JMenu(MessagesBundle.getMessage("Help_menu"));
  private JMenuItem addConn = new JMenuItem(MessagesBundle.getMessage("Newconnection_menuitem") );
  private JMenuItem loadeditConn= new JMenuItem(MessagesBundle.getMessage("Loadaddremove_menuitem") );
  private JMenuItem newItem = new JMenuItem(MessagesBundle.getMessage("Newmetadata_menuitem"));
  private JMenuItem openItem = new JMenuItem(MessagesBundle.getMessage("Openmetadata_menuitem"));
  private JMenuItem dupItem = new JMenuItem(MessagesBundle.getMessage("Duplicatemetadata_menuitem"));
  private JMenu openRecent = new JMenu(MessagesBundle.getMessage("Openrecent_menuitem"));
  private JMenuItem closeItem = new JMenuItem(MessagesBundle.getMessage("Close_menuitem"));
  private JMenuItem saveItem = new JMenuItem(MessagesBundle.getMessage("Save_menuitem"));
  private JMenuItem saveAllItems = new JMenuItem(MessagesBundle.getMessage("Saveall_menuitem"));
  private JMenuItem exitAppl= new JMenuItem(MessagesBundle.getMessage("Exit_menuitem"));
  private JMenuItem undoItem= new JMenuItem(MessagesBundle.getMessage("Undo_menuitem"));
  private JMenuItem copyItem = new JMenuItem(MessagesBundle.getMessage("Copy_menuitem"));
  private JMenuItem pasteItem = new JMenuItem(MessagesBundle.getMessage("Paste_menuitem"));
  private JMenuItem cutItem = new JMenuItem(MessagesBundle.getMessage("Cut_menuitem"));
  private JMenuItem copyXML = new JMenuItem(MessagesBundle.getMessage("Copyxml_menuitem"));
  private JMenuItem delItem = new JMenuItem(MessagesBundle.getMessage("Delete_menuitem"));
  private JMenuItem emptyItems = new JMenuItem(MessagesBundle.getMessage("Emptydeleteditems_menuitem"));
  private JMenuItem restoreItems = new JMenuItem(MessagesBundle.getMessage("Restoredeleteditems_menuitem"));
  private JMenuItem previewItem = new JMenuItem(MessagesBundle.getMessage("Preview_menuitem"));
  private JMenuItem refreshNavigator = new JMenuItem(MessagesBundle.getMessage("Refreshnavigator_menuitem"));
  private JMenuItem importImage = new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem"));
  private JMenuItem importTTF = new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));
  private JMenuItem importShapefile = new JMenuItem(MessagesBundle.getMessage("Importshapefile_menuitem"));
  private JMenuItem importMetadata = new JMenuItem(MessagesBundle.getMessage("Importmetadata_menuitem"));
  private JMenuItem exportMetadata = new JMenuItem(MessagesBundle.getMessage("Exportmetadata_menuitem"));
  private JMenuItem territoryManagement=new JMenuItem(MessagesBundle.getMessage("Territorymanagement_menuitem"));
  private JMenuItem appBuilder=new JMenuItem(MessagesBundle.getMessage("Application_builder"));
  private JMenuItem spatialProvider=new JMenuItem(MessagesBundle.getMessage("Spatial_providers"));
  private JMenuItem languageResource=new JMenuItem(MessagesBundle.getMessage("Language_resources"));
  private JMenuItem cleanMVmetadata=new JMenuItem(MessagesBundle.getMessage("Clean_mapviewer_metadata"));
  private JMenuItem srsMapping=new JMenuItem(MessagesBundle.getMessage("Srsmapping_menuitem"));
  private JMenuItem preferencesMItem = new JMenuItem(MessagesBundle.getMessage("Preferences_menuitem"));
  private JRadioButtonMenuItem infoRadioMenu=new JRadioButtonMenuItem(MessagesBundle.getMessage("Loginfo_menuitem"));
  private JRadioButtonMenuItem finestRadioMenu=new JRadioButtonMenuItem(MessagesBundle.getMessage("Logfinest_menuitem"));
  private ButtonGroup logMenuGroup=new ButtonGroup();
  private JCheckBoxMenuItem messageWindow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datasourcemessage_menuitem"));
  private JCheckBoxMenuItem dataNavigator = new JCheckBoxMenuItem(MessagesBundle.getMessage("Databasenavigator_menuitem"));
  private JCheckBoxMenuItem dataDB = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datapanel_menuitem"));
  private JMenuItem helpContent = new JMenuItem(MessagesBundle.getMessage("Help_menuitem"));
  private JMenuItem helpAbout = new JMenuItem(MessagesBundle.getMessage("About_menuitem"));

  private JToolBar toolBar = new JToolBar();
  /**
   * Static, so it is loaded once when the class initialises and is ready before the databaseNames
   * field below uses it.
   */
  static ImageIcon dbconni = Icons.getIcon("dbconn.png");
  private JLabel databaseNames = 
                 new JLabel(MessagesBundle.getMessage("Connection"), dbconni, SwingConstants.CENTER);
  /**
   * Items are the loaded data source names, then a separator, then the load/add/remove entry, so
   * getItemCount() is N + 2. With sources "A" and "B" there are 4 items: the separator sits at
   * index 2 and the load entry at index 3. A count above 2 is the test, used throughout, for at
   * least one connection.
   */
  private JComboBox databaseCombo = new JComboBox();

  private JButton newconnButton = new JButton();
  private JButton ldaddrmButton = new JButton();
  private JButton fileButton = new JButton();
  private JButton openButton = new JButton();
  private JButton saveButton = new JButton();
  private JButton saveallButton = new JButton();

  private JButton refreshButton = new JButton();
  private JButton duplicateButton = new JButton();
  private JButton previewButton = new JButton();
  private JButton copyxmlButton = new JButton();
  private JButton deleteButton = new JButton();

  private JButton showData =
                  new JButton(MessagesBundle.getMessage("Show_data"), Icons.getIcon("down16.png"));
  private JButton hideData =
                  new JButton(MessagesBundle.getMessage("Hide_data"), Icons.getIcon("up16.png"));

  /**
   * The listener fields are built once in the constructor and attached to both a menu item and a
   * toolbar button, so both routes run the same code.
   */
  private ActionListener newconnAction = null;
  private ActionListener ldaddrmAction = null;
  private ActionListener metadataAction = null;
  private ActionListener openAction = null;
  private ActionListener closeitemAction = null;
  private ActionListener saveitemAction = null;
  private ActionListener saveallitemsAction = null;
  private ActionListener previewAction = null;
  private ActionListener refreshAction = null;
  private ActionListener undoAction = null;
  private ActionListener copyAction = null;
  private ActionListener pasteAction = null;
  private ActionListener cutAction = null;
  private ActionListener copyxmlAction = null;
  private ActionListener duplicateAction = null;
  private ActionListener deleteAction = null;
  private ActionListener emptyAction = null;
  private ActionListener restoreAction = null;

  /**
   * Set by the load/add/remove menu item and toolbar button so that addoreditConnection opens the
   * connection dialog whatever the combo shows. addoreditConnection clears it as soon as it takes
   * that branch.
   */
  private boolean forceLoadAddRemove=false;
  
  //Construct the frame
  public MapBuilder() {
    super();
    setTitle("Oracle Map Builder");

    // The help provider is installed before the navigators and combo box are registered with their
    // help topics, so context help can find them.
    MapBuilderHelp help = new MapBuilderHelp();
    HelpUtils.setDefaultHelpProvider(help.getHelpProvider());
    GlobalContext.setHelp(help);
    
    // add components for which help should be displayed
    help.addComponent(mvnavi, "navigators");
    help.addComponent(dbDataPane.getSpatialTablesNavigator(), "navigators");
    help.addComponent(dbDataPane.getSpatialModelsNavigator(), "navigators");
    help.addComponent(databaseCombo, "edit_connection");

    // Publishes the shared components through GlobalContext, where the navigator event classes and
    // editors look them up. The frame itself is published later, in main, after this constructor
    // returns.
    GlobalContext.setMapViewerNavigator(mvnavi);
    GlobalContext.setDBTabbedPane(dbDataPane);
    GlobalContext.setDBNamesComboBox(databaseCombo);
    GlobalContext.setStatusBar(statusBar);
    GlobalContext.setMessagePanel(messagePanel);
    GlobalContext.setEditorTabbedPane(dataPanel);

    // All listeners are built before the menus so the menu items below and the toolbar buttons
    // further down can attach the same instances.
    newconnAction = new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            addConnection();
                          }
                        };
    ldaddrmAction = new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                          	// The flag makes addoreditConnection open the connection dialog even
                          	// when the combo selection has not changed.
                          	forceLoadAddRemove=true;
                          	addoreditConnection();
                          }
                        };
    metadataAction = new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                           createMetadata();
                         }
                       };
    openAction = new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                           openDatabase();
                         }
                       };
    closeitemAction = new ActionListener() {
                              public void actionPerformed(ActionEvent e) {
                                closeSelectedEditor();
                              }
                            };
    saveitemAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      // Save acts on the selected tab only, with ask=false, so a
                                      // modified editor is written without a prompt.
                                      Component comp = dataPanel.getSelectedComponent();
                                      checkDBupdate(comp, false);
                                      // Saving clears the editors' modified flags, so Save and
                                      // Save All are re-evaluated straight away.
                                      updateSaveIcons();
                                    }
                                  };
    saveallitemsAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      // ask=false saves every modified tab with no prompt, so this
                                      // call never returns false.
                                      checkDBupdate(false);
                                      updateSaveIcons();
                                    }
                                  };
    previewAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      previewData();
                                    }
                                  };
    refreshAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      // true asks for confirmation and closes all editors before
                                      // the reload.
                                      refreshNavigators(true);
                                    }
                                  };
    undoAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                    }
                                  };
    copyAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                    }
                                  };
    pasteAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                    }
                                  };
    cutAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                    }
                                  };
    copyxmlAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      copyMetadataXML();
                                    }
                                  };
    duplicateAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      duplicateMetadata();
                                    }
                                  };
    deleteAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      deleteMetadata();
                                    }
                                  };
    emptyAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      emptyDeletedItems();
                                    }
                                  };
    restoreAction = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      restoreDeletedItems();
                                    }
                                  };

    setJMenuBar(menuBar);

    menuBar.add(menuFile);
    // Each mnemonic is the first character of a localized bundle entry, so translations can pick
    // their own key.
    menuFile.setMnemonic(getMnemonic("File_menu_mnemonic"));
    menuBar.add(menuEdit);
    menuEdit.setMnemonic(getMnemonic("Edit_menu_mnemonic"));
    menuBar.add(menuView);
    menuView.setMnemonic(getMnemonic("View_menu_mnemonic"));
    menuBar.add(menuTools);
    menuTools.setMnemonic(getMnemonic("Tools_menu_mnemonic"));
    menuBar.add(menuWindow);
    menuWindow.setMnemonic(getMnemonic("Window_menu_mnemonic"));
    menuBar.add(menuHelp);
    menuHelp.setMnemonic(getMnemonic("Help_menu_mnemonic"));

    menuFile.add(addConn);
    addConn.setMnemonic(getMnemonic("Newconnection_menuitem_mnemonic"));
    // CTRL_MASK combined with a key code. Several items combine it with SHIFT_MASK further down to
    // get a second binding for the same letter.
    addConn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_MASK));
    addConn.addActionListener(new ActionListener(){
												public void actionPerformed(ActionEvent e){
													addConnection();
												}
      	                      });
    menuFile.add(loadeditConn);
    loadeditConn.setMnemonic(getMnemonic("Loadaddremove_menuitem_mnemonic"));
    loadeditConn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_MASK));
    loadeditConn.addActionListener(new ActionListener(){
    																public void actionPerformed(ActionEvent e){
    																	forceLoadAddRemove=true;
    																	addoreditConnection();
    																}
    	                             });
    menuFile.addSeparator();
    menuFile.add(newItem);
    newItem.addActionListener(metadataAction);
    newItem.setMnemonic(getMnemonic("Newmetadata_menuitem_mnemonic"));
    newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK));
    menuFile.add(openItem);
    openItem.setMnemonic(getMnemonic("Openmetadata_menuitem_mnemonic"));
    openItem.addActionListener(openAction);
    openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
    menuFile.add(dupItem);
    dupItem.setMnemonic(getMnemonic("Duplicatemetadata_menuitem_mnemonic"));
    dupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_MASK));
    dupItem.addActionListener(duplicateAction);
    menuFile.add(openRecent);
    openRecent.setMnemonic(getMnemonic("Openrecent_menuitem_mnemonic"));
    menuFile.addSeparator();

    menuFile.add(closeItem);
    closeItem.setMnemonic(getMnemonic("Close_menuitem_mnemonic"));
    closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));
    closeItem.addActionListener(closeitemAction);
    menuFile.add(saveItem);
    saveItem.setMnemonic(getMnemonic("Save_menuitem_mnemonic"));
    saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));
    saveItem.addActionListener(saveitemAction);
    menuFile.add(saveAllItems);
    saveAllItems.setMnemonic(getMnemonic("Saveall_menuitem_mnemonic") );
    saveAllItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK));
    saveAllItems.addActionListener(saveallitemsAction);
    menuFile.addSeparator();

    menuFile.add(exitAppl);
    exitAppl.setMnemonic(getMnemonic("Exit_menuitem_mnemonic"));
    exitAppl.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
    exitAppl.addActionListener(new ActionListener(){
                                 public void actionPerformed(ActionEvent e) {
                                   // An open editing session blocks exit outright. The user is
                                   // told the session's tab title and nothing is saved.
                                   String editSession = hasActiveEditSession();
                                   if (editSession != null) {
                                     JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                                                   "Editing session [" + editSession + "] is active. End it first.", 
                                                                   MessagesBundle.getMessage("Warning_message"),
                                                                   JOptionPane.WARNING_MESSAGE);
                                     return;
                                   }
    
                                   // checkDBupdate(true) runs the per-tab save prompts and returns
                                   // false only on Cancel or a closed dialog, which keeps the
                                   // program running.
                                   if (!checkDBupdate(true))
                                     return;  
                                
                                   // Writes the preferences for the connection selected in the
                                   // combo before the JVM stops.
                                   updatePreferencesFile();
                                   System.exit(0);
                                 }
          	                 });

    menuEdit.add(undoItem);
    undoItem.setMnemonic(getMnemonic("Undo_menuitem_mnemonic"));
    undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,KeyEvent.CTRL_MASK));
    undoItem.addActionListener(undoAction);
    menuEdit.addSeparator();
    menuEdit.add(copyItem);
    copyItem.setMnemonic(getMnemonic("Copy_menuitem_mnemonic"));
    copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));
    copyItem.addActionListener(copyAction);
    menuEdit.add(pasteItem);
    pasteItem.setMnemonic(getMnemonic("Paste_menuitem_mnemonic"));
    pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK));
    pasteItem.addActionListener(pasteAction);
    menuEdit.add(cutItem);
    cutItem.setMnemonic(getMnemonic("Cut_menuitem_mnemonic"));
    cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
    cutItem.addActionListener(cutAction);
    menuEdit.addSeparator();
    menuEdit.add(copyXML);
    copyXML.setMnemonic(getMnemonic("Copyxml_menuitem_mnemonic"));
    copyXML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK));
    copyXML.addActionListener(copyxmlAction);
    menuEdit.addSeparator();
    menuEdit.add(delItem);
    delItem.setMnemonic(getMnemonic("Delete_menuitem_mnemonic"));
    delItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_MASK));
    delItem.addActionListener(deleteAction);
    menuEdit.addSeparator();
    menuEdit.add(emptyItems);
    emptyItems.setMnemonic(getMnemonic("Emptydeleteditems_menuitem_mnemonic"));
    emptyItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_MASK));
    emptyItems.addActionListener(emptyAction); 
    menuEdit.add(restoreItems);
    restoreItems.setMnemonic(getMnemonic("Restoredeleteditems_menuitem_mnemonic"));
    restoreItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.CTRL_MASK));
    restoreItems.addActionListener(restoreAction); 

    menuView.add(previewItem);
    previewItem.setMnemonic(getMnemonic("Preview_menuitem_mnemonic"));
    previewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK));
    previewItem.addActionListener(previewAction);  
    menuView.addSeparator();
    menuView.add(refreshNavigator);
    refreshNavigator.setMnemonic(getMnemonic("Refreshnavigator_menuitem_mnemonic"));
    refreshNavigator.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.CTRL_MASK));
    refreshNavigator.addActionListener(refreshAction);  

    menuTools.add(importImage);
    importImage.setMnemonic(getMnemonic("Importimage_menuitem_mnemonic"));
    importImage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_MASK));
    importImage.addActionListener(new ActionListener(){
                                    public void actionPerformed(ActionEvent e){
                                      importImage();
                                    }
                                  });
    menuTools.add(importTTF);
    importTTF.setMnemonic(getMnemonic("Importtruetypefont_menuitem_mnemonic"));
    importTTF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,KeyEvent.CTRL_MASK));
    importTTF.addActionListener(new ActionListener(){
                                   public void actionPerformed(ActionEvent e){
                                     // Uses the data source of the spatial tables navigator, which
                                     // setDBConnection fills from the current DBConnection.
                                     String datasource=dbDataPane.getSpatialTablesNavigator().
                                                        getDBSpatialTables().getDataSource();
                                     importTTF(datasource);
                                   }
                                 });
    menuTools.add(importShapefile);
    importShapefile.setMnemonic(getMnemonic("Importshapefile_menuitem_mnemonic"));
    importShapefile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));
    importShapefile.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e){
                                          importShapefile();
                                        }
                                      });
    menuTools.addSeparator();
    menuTools.add(importMetadata);
    importMetadata.setMnemonic(getMnemonic("Importmetadata_menuitem_mnemonic"));
    importMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,KeyEvent.CTRL_MASK));
    importMetadata.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e){
                                         importMetadata();
                                       }
                                     });
    menuTools.add(exportMetadata);
    exportMetadata.setMnemonic(getMnemonic("Exportmetadata_menuitem_mnemonic"));
    exportMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
    exportMetadata.addActionListener(new ActionListener(){
                                       public void actionPerformed(ActionEvent e){
                                         exportMetadata();
                                       }
                                     });
    menuTools.addSeparator();

    menuTools.add(appBuilder);
    appBuilder.setMnemonic(getMnemonic("Appbuilder_menuitem_mnemonic"));
    appBuilder.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,KeyEvent.CTRL_MASK));
    appBuilder.addActionListener(new ActionListener(){
                                   public void actionPerformed(ActionEvent e){
                                     // The app builder item is enabled only when a cached map node
                                     // is selected, and updateGUIStatus enforces that.
                                     mvEvents.buildApp_actionPerformed(null);
                                   }
                                 });
    menuTools.addSeparator();
    menuTools.add(spatialProvider);
    // These items take a fixed key code as mnemonic instead of a bundle entry.
    spatialProvider.setMnemonic(KeyEvent.VK_P);
    spatialProvider.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK));
    spatialProvider.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e){
                                          spatialProviders();
                                        }
                                      });
    menuTools.add(languageResource);
    languageResource.setMnemonic(KeyEvent.VK_L);
    languageResource.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_MASK));
    languageResource.addActionListener(new ActionListener(){
                                         public void actionPerformed(ActionEvent e){
                                           languageResources();
                                         }
                                       });
    menuTools.add(srsMapping);
    srsMapping.setMnemonic(getMnemonic("Srsmapping_menuitem_mnemonic"));
    srsMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,KeyEvent.CTRL_MASK));
    srsMapping.addActionListener(new ActionListener(){
                                   public void actionPerformed(ActionEvent e){
                                     srsMapping();
                                   }
                                 });
    menuTools.add(cleanMVmetadata);
    cleanMVmetadata.setMnemonic(KeyEvent.VK_V);
    cleanMVmetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK));
    cleanMVmetadata.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e){
                                          cleanMapViewerMetadata();
                                        }
                                      });
    menuTools.addSeparator();
    menuTools.add(preferencesMItem);
    preferencesMItem.setMnemonic(getMnemonic("Preferences_menuitem_mnemonic"));
    preferencesMItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK));
    preferencesMItem.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e){
                                           preferencesUpdate();
                                         }
                                       });     

    menuWindow.add(messageWindow);
    messageWindow.setMnemonic(getMnemonic("Datasourcemessage_menuitem_mnemonic"));
    messageWindow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,KeyEvent.CTRL_MASK));
    messageWindow.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e){
                                        // The message tab belongs to the data source of the
                                        // current metadata. With no metadata loaded, datasrc stays
                                        // null and the tick is taken back.
                                        String datasrc=null;
                                        if(mvnavi.getMapViewerMetadata()!=null)  
                                          datasrc=mvnavi.getMapViewerMetadata().getDataSource();
                                        if(messageWindow.isSelected()){
                                          if(datasrc==null)
                                            messageWindow.setSelected(false);
                                          else{
                                            // Reattaches the message frame if it was closed, then
                                            // adds a tab for the source unless getComponent
                                            // already returns one for that name.
                                            showMessagePanel();
                                            Component comp=messagePanel.getComponent(datasrc);
                                            if(comp==null){
                                              MessagePanel mpanel=new MessagePanel();
                                              addToMessagePanel(datasrc, null, mpanel, null);
                                            }
                                          }
                                        }else{
                                          // Unticking removes only the current source's tab and
                                          // leaves the frame in place.
                                          if(datasrc!=null)
                                            removeFromMessagePanel(datasrc);
                                        }
                                      }
                                    });
    menuWindow.addSeparator();
    menuWindow.add(dataNavigator);
    dataNavigator.setMnemonic(getMnemonic("Databasenavigator_menuitem_mnemonic"));
    dataNavigator.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_MASK));    
    dataNavigator.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e){
                                        // Hiding the navigator also detaches it from the split
                                        // pane, so the editor area takes the whole width until it
                                        // is shown again.
                                        if(naviFrame.isVisible()){
                                          naviFrame.setVisible(false);
                                          splitPane.setLeftComponent(null);
                                        }
                                        else{
                                          naviFrame.setVisible(true);
                                          splitPane.setLeftComponent(naviFrame);
                                        }
                                      }
                                    });      
    menuWindow.add(dataDB);
    dataDB.setMnemonic(getMnemonic("Datapanel_menuitem_mnemonic"));
    dataDB.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_MASK));
    dataDB.addActionListener(new ActionListener(){
                               public void actionPerformed(ActionEvent e){
                                 // The same swap as the Show/Hide data buttons: the toggle button
                                 // in row 3 changes and dbDataPane is added to or removed from row
                                 // 4. Row 4 has weight 1.0 and BOTH fill so the data pane takes
                                 // its share of the height.
                                 if(dataDB.isSelected()){
                                   naviFrame.getContentPane().remove(showData);
                                   naviFrame.getContentPane().add(hideData, 
                                                                  new GridBagConstraints(0, 3, 1, 1,
                                                                  0.0, 0.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE, 
                                                                  new Insets(2, 2, 0, 0), 0, 0));
                                   naviFrame.getContentPane().add(dbDataPane,
                                                                  new GridBagConstraints(0, 4, 1, 1,
                                                                  1.0, 1.0, GridBagConstraints.CENTER,
                                                                  GridBagConstraints.BOTH, 
                                                                  new Insets(2, 2, 0, 0), 0, 0));
                                   // The hide/show pair makes Swing revalidate and repaint the
                                   // internal frame so the changed rows appear at once.
                                   naviFrame.setVisible(false);
                                   naviFrame.setVisible(true);
                                   
                                 }
                                 else {
                                   // Removing dbDataPane gives the freed height back to the tree
                                   // in row 2, the other row with vertical weight.
                                   naviFrame.getContentPane().remove(hideData);
                                   naviFrame.getContentPane().remove(dbDataPane);
                                   naviFrame.getContentPane().add(showData, 
                                                                  new GridBagConstraints(0, 3, 1, 1,
                                                                  0.0, 0.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE, 
                                                                  new Insets(2, 2, 0, 0), 0, 0));
                                   naviFrame.setVisible(false);
                                   naviFrame.setVisible(true);
                                   
                                 } 
                               }
                             });
    menuHelp.add(helpContent);
    helpContent.setMnemonic(getMnemonic("Help_menuitem_mnemonic"));
    // The stroke is parsed from the key's text, which gives the plain F1 key with no modifier.
    helpContent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.getKeyText(KeyEvent.VK_F1)));
    helpContent.addActionListener(new ActionListener(){
                                    public void actionPerformed(ActionEvent e){
                                      // Opens the help window on its contents and then moves to
                                      // the "introduction" topic.
                                      GlobalContext.getHelp().showContent();
                                      GlobalContext.getHelp().showTopic("introduction");
                                      
                                    }
                                  });
    menuHelp.addSeparator();

    menuHelp.add(helpAbout);
    helpAbout.setMnemonic(getMnemonic("About_menuitem_mnemonic"));
    helpAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_MASK));
    helpAbout.addActionListener(new ActionListener(){
                                  public void actionPerformed(ActionEvent e){
                                    // Modal with no owner, so it blocks input to the whole
                                    // application until it is closed.
                                    About dlg = new About(null, "About Oracle Map Builder", true);
                                    dlg.setVisible(true);
                                  }
                                });

    ImageIcon connIcon=Icons.getIcon("addspatialconnection.gif");
    newconnButton.setIcon(connIcon);
    newconnButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    newconnButton.addActionListener(newconnAction);

    ImageIcon ldaddrmIcon = Icons.getIcon("datasource.gif");
    ldaddrmButton.setIcon(ldaddrmIcon);
    ldaddrmButton.setToolTipText(MessagesBundle.getMessage("Loadaddremove_connections"));
    ldaddrmButton.addActionListener(ldaddrmAction);

    ImageIcon fileIcon = Icons.getIcon("new.png");
    fileButton.setIcon(fileIcon);
    fileButton.setToolTipText(MessagesBundle.getMessage("Create_metadata"));
    fileButton.addActionListener(metadataAction);

    ImageIcon openIcon = Icons.getIcon("open.png");
    openButton.setIcon(openIcon);
    openButton.setToolTipText(MessagesBundle.getMessage("Open_metadata"));
    openButton.addActionListener(openAction);

    ImageIcon saveIcon = Icons.getIcon("filesave.png");
    saveButton.setIcon(saveIcon);
    saveButton.setToolTipText(MessagesBundle.getMessage("Save_menuitem"));
    saveButton.addActionListener(saveitemAction);

    ImageIcon saveallIcon = Icons.getIcon("saveall.png");
    saveallButton.setIcon(saveallIcon);
    saveallButton.setToolTipText(MessagesBundle.getMessage("Saveall_menuitem"));
    saveallButton.addActionListener(saveallitemsAction);

    databaseCombo.setBackground(Color.white);
    // The two fixed entries are added before the action listener is attached, so the automatic
    // selection of the first item does not run addoreditConnection.
    databaseCombo.addItem("------------------");
    databaseCombo.addItem(MessagesBundle.getMessage("Loadaddremove_comboitem"));
    // The width is capped at 150 pixels so long data source names cannot widen the toolbar row.
    databaseCombo.setMaximumSize(new Dimension(150, 24));
    databaseCombo.setPreferredSize(new Dimension(120, 24));
    databaseCombo.setMinimumSize(new Dimension(100, 24));
    // JComboBox fires this for every setSelectedItem and setSelectedIndex as well as for user
    // picks. That is why addoreditConnection returns early when the selection already equals the
    // current source.
    databaseCombo.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent e) {
                                        addoreditConnection();
                                      }
                                    });
    toolBar.setRollover(true);
    toolBar.add(newconnButton);
    toolBar.add(ldaddrmButton);
    toolBar.addSeparator();
    toolBar.add(fileButton);
    toolBar.add(openButton);
    toolBar.addSeparator();
    toolBar.add(saveButton);
    toolBar.add(saveallButton);

    // A second toolbar for the navigator actions. It is placed inside the navigator frame, not at
    // the top of the window.
    JToolBar navibar = new JToolBar();
    navibar.setBorderPainted(false);
    navibar.setRollover(true);

    ImageIcon refreshIcon = Icons.getIcon("refresh.png");
    refreshButton.setToolTipText(MessagesBundle.getMessage("Refresh_data"));
    refreshButton.setIcon(refreshIcon);
    refreshButton.addActionListener(refreshAction);
    navibar.add(refreshButton);

    ImageIcon duplicateIcon = Icons.getIcon("duplicate.png");
    duplicateButton.setToolTipText(MessagesBundle.getMessage("Duplicate"));
    duplicateButton.setIcon(duplicateIcon);
    duplicateButton.addActionListener(duplicateAction);
    navibar.add(duplicateButton);

    ImageIcon previewIcon = Icons.getIcon("preview.png");
    previewButton.setToolTipText(MessagesBundle.getMessage("Preview"));
    previewButton.setIcon(previewIcon);
    previewButton.addActionListener(previewAction);
    navibar.add(previewButton);

    ImageIcon copyxmlIcon = Icons.getIcon("copy_xml.png");
    copyxmlButton.setToolTipText(MessagesBundle.getMessage("Copy_xml"));
    copyxmlButton.setIcon(copyxmlIcon);
    copyxmlButton.addActionListener(copyxmlAction);
    navibar.add(copyxmlButton);

    ImageIcon deleteIcon = Icons.getIcon("delete.png");
    deleteButton.setToolTipText(MessagesBundle.getMessage("Delete"));
    deleteButton.setIcon(deleteIcon);
    deleteButton.addActionListener(deleteAction);
    navibar.add(deleteButton);

    // Removing the internal frame's north pane drops its title bar, so the navigator looks like a
    // plain panel inside the split pane.
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    ((BasicInternalFrameUI)naviFrame.getUI()).setNorthPane(null);
    Container cp = naviFrame.getContentPane();
    cp.setLayout(gridBagLayout1);

    // Grid rows of the navigator frame: 0 the connection bar, 1 the navigator toolbar, 2 the
    // metadata tree, 3 the Show or Hide data button, 4 dbDataPane while shown. Rows 0 to 2 keep
    // these indices. Rows 3 and 4 are swapped by the show/hide handlers.
    JToolBar dbbar = new JToolBar();
    dbbar.add(databaseNames);
    dbbar.add(databaseCombo);
    dbbar.setRollover(true);
    cp.add(dbbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 
                                         0.0, GridBagConstraints.WEST, 
                                         GridBagConstraints.HORIZONTAL, 
                                         new Insets(0, 2, 0, 0), 0, 0));
    
    cp.add(navibar, new GridBagConstraints(0, 1, 1, 1, 1.0, 
                                           0.0, GridBagConstraints.WEST, 
                                           GridBagConstraints.HORIZONTAL, 
                                           new Insets(0, 2, 0, 0), 0, 0));
    
    showData.setToolTipText(MessagesBundle.getMessage("Show_data_tooltip"));
    hideData.setToolTipText(MessagesBundle.getMessage("Hide_data_tooltip"));
    JScrollPane treePanel = new JScrollPane(mvnavi);
    
    // The tree row takes all vertical weight while dbDataPane is absent.
    cp.add(treePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 
                                             1.0, GridBagConstraints.CENTER, 
                                             GridBagConstraints.BOTH, 
                                             new Insets(0, 2, 0, 0), 0, 0));
    cp.add(showData, new GridBagConstraints(0, 3, 1, 1, 
                                            0.0, 0.0, GridBagConstraints.WEST, 
                                            GridBagConstraints.NONE, 
                                            new Insets(2, 2, 0, 0), 0, 0));

    // Keeps the Database navigator menu tick in step if the frame closes by some other route.
    // setClosable(false) below removes the close button itself.
    naviFrame.addInternalFrameListener(new InternalFrameListener(){
            public void internalFrameActivated(InternalFrameEvent e){
            }
            public void internalFrameClosed(InternalFrameEvent e){
            }
            public void internalFrameClosing(InternalFrameEvent e){
              dataNavigator.setSelected(false);
            }
            public void internalFrameDeactivated(InternalFrameEvent e){
            }
            public void internalFrameDeiconified(InternalFrameEvent e){
            }
            public void internalFrameIconified(InternalFrameEvent e){
            }
            public void internalFrameOpened(InternalFrameEvent e){
            }
          });

          // Show data is a button copy of ticking the Data panel menu item, and it sets that tick
          // itself to keep the two in step.
          showData.addActionListener(new ActionListener(){
                               public void actionPerformed(ActionEvent e){
                                 naviFrame.getContentPane().remove(showData);
                                 naviFrame.getContentPane().add(hideData, 
                                                                new GridBagConstraints(0, 3, 1, 1,
                                                                0.0, 0.0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, 
                                                                new Insets(2, 2, 0, 0), 0, 0));
                                 naviFrame.getContentPane().add(dbDataPane,
                                                                new GridBagConstraints(0, 4, 1, 1,
                                                                1.0, 1.0, GridBagConstraints.CENTER,
                                                                GridBagConstraints.BOTH, 
                                                                new Insets(2, 2, 0, 0), 0, 0));
                                 naviFrame.setVisible(false);
                                 naviFrame.setVisible(true);
                                 dataDB.setSelected(true);
                               }
                             });
          // Mirror of Show data, and it clears the menu tick.
          hideData.addActionListener(new ActionListener(){
                               public void actionPerformed(ActionEvent e){
                                 naviFrame.getContentPane().remove(hideData);
                                 naviFrame.getContentPane().remove(dbDataPane);
                                 naviFrame.getContentPane().add(showData, 
                                                                new GridBagConstraints(0, 3, 1, 1,
                                                                0.0, 0.0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, 
                                                                new Insets(2, 2, 0, 0), 0, 0));
                                 naviFrame.setVisible(false);
                                 naviFrame.setVisible(true);
                                 dataDB.setSelected(false);
                               }
                             });

    // The navigator cannot be closed or maximised. HIDE_ON_CLOSE means a close request only hides
    // it.
    naviFrame.setVisible(true);
    naviFrame.setClosable(false);
    naviFrame.setMaximizable(false);
    naviFrame.setBorder(BorderFactory.createEmptyBorder());
    naviFrame.setDefaultCloseOperation(HIDE_ON_CLOSE);
    naviFrame.setFrameIcon(Icons.getIcon("Home.gif"));

    // The message frame is closable. HIDE_ON_CLOSE plus the listener further down empties and
    // detaches it, and showMessagePanel later restores it.
    messageFrame.getContentPane().add(messagePanel);
    messageFrame.setVisible(true);
    messageFrame.setClosable(true);
    messageFrame.setBorder(BorderFactory.createEmptyBorder());
    messageFrame.setFrameIcon(Icons.getIcon("filenode.gif"));
    messageFrame.setDefaultCloseOperation(HIDE_ON_CLOSE);

    // Both sides of each split keep at least 100 by 100 pixels, which limits how far the dividers
    // can be dragged.
    Dimension minimumSize=new Dimension(100,100);
    datasplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,dataPanel,  messageFrame);
    dataPanel.setMinimumSize(minimumSize);
    messageFrame.setMinimumSize(minimumSize);
    datasplitPane.setPreferredSize(new Dimension(800, 600));
    datasplitPane.setDividerLocation(0.8);
    // 0.8 gives the editor tabs 80 percent of any extra height when the window grows.
    datasplitPane.setResizeWeight(0.8);
    datasplitPane.setDividerSize(4);
    
    splitPane =
        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, naviFrame, datasplitPane);
    naviFrame.setMinimumSize(minimumSize);
    datasplitPane.setMinimumSize(minimumSize);
    splitPane.setPreferredSize(new Dimension(800, 500));
    splitPane.setDividerSize(4);
    // The navigator starts 231 pixels wide.
    splitPane.setDividerLocation(231);

    statusBar.setText("Status Bar");
    this.getContentPane().setLayout(layoutMain);
    this.getContentPane().add(toolBar, BorderLayout.PAGE_START);
    this.getContentPane().add(splitPane, BorderLayout.CENTER);
    this.getContentPane().add(statusBar, BorderLayout.SOUTH);
    // The window ignores the close button by itself, so the listener below can refuse to exit.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // The same sequence as the Exit menu item: a blocking edit-session check, the save prompts, a
    // preferences save, then System.exit.
    this.addWindowListener(new WindowAdapter(){
                             public void windowClosing(WindowEvent e) {
                               String editSession = hasActiveEditSession();
                               if (editSession != null) {
                                 JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                                               "Editing session [" + editSession + "] is active. End it first.", 
                                                               MessagesBundle.getMessage("Warning_message"),
                                                               JOptionPane.WARNING_MESSAGE);
                                 return;
                               }

                               if (!checkDBupdate(true))
                                 return;  
                                
                               updatePreferencesFile();
                               System.exit(0);
                             }
                           });

    messageFrame.addInternalFrameListener(new InternalFrameListener(){
            public void internalFrameActivated(InternalFrameEvent e){
            }
            public void internalFrameClosed(InternalFrameEvent e){
            }
            public void internalFrameClosing(InternalFrameEvent e){
              // Closing the frame discards every message tab, detaches it from the split pane and
              // clears the menu tick. showMessagePanel reattaches it later.
              messagePanel.removeAll();  // remove the components.
              datasplitPane.setBottomComponent(null);
              messageWindow.setSelected(false);
            }
            public void internalFrameDeactivated(InternalFrameEvent e){
            }
            public void internalFrameDeiconified(InternalFrameEvent e){
            }
            public void internalFrameIconified(InternalFrameEvent e){
            }
            public void internalFrameOpened(InternalFrameEvent e){
            }
          });
          
    // Runs on every tab selection change, so Save reflects whether the newly selected tab is
    // modified.
    dataPanel.addChangeListener(new ChangeListener(){
                                  public void stateChanged(ChangeEvent e){
                                    updateSaveIcons();
                                  }
                                });
    
    // all=true comes from a close-all request on the tab strip and runs the full save prompts.
    // Otherwise only the tab reported by getOverTabIndex is closed.
    dataPanel.addCloseListener(new CloseListener(){
                                 public void closeOperation(MouseEvent e, boolean all){
                                   if(all)
                                      closeAllEditors();
                                   else
                                      closeOverTabEditor();
                                 }
                               });
    
    messagePanel.addCloseListener(new CloseListener(){
                                    public void closeOperation(MouseEvent e, boolean all){
                                      if(all){
                                        messagePanel.removeAll();
                                        messageWindow.setSelected(false);
                                      }
                                      else{
                                        // getOverTabIndex returns -1 when there is no tab to
                                        // close, and then nothing happens.
                                        int index=messagePanel.getOverTabIndex();
                                        if(index!=-1){
                                          String title=messagePanel.getTitleAt(index);
                                          // The current metadata is only read when at least one
                                          // connection is loaded. If the closed tab is the current
                                          // source's, the menu tick is cleared to match.
                                          if(databaseCombo.getItemCount() > 2){
                                            String datasrc=mvnavi.
                                                        getMapViewerMetadata().getDataSource();
                                            if(datasrc!=null && datasrc.equalsIgnoreCase(title))
                                              messageWindow.setSelected(false);
                                          }
                                          messagePanel.removeTabAt(index);  
                                        }
                                      }  
                                    }
                                  });
                           
    // Sets the enabled state for a window with no connections, since the combo holds only its two
    // fixed entries here.
    updateGUIStatus(false);
  }

  /**
   * Asks which kind of metadata to create and forwards to the matching mvEvents handler. A kind or
   * subtype string that matches none of the branches does nothing.
   */
  private void createMetadata(){
    NewMetadataPanel metaPanel = new NewMetadataPanel();
    
    // The panel is given whatever the combo shows, which is the separator text when no connection
    // is loaded.
    metaPanel.setDatabase(databaseCombo.getSelectedItem().toString());

    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Create_metadata"), metaPanel);
    metaDialog.setHelpTopic("create_metadata");
    metaDialog.setSize(300, 300);
    metaDialog.show();
    // The dialog is modal, so the panel's selections are final once show returns.
    if(!metaDialog.isCancelled()){
      if(metaPanel.getSelectedMetadata().equals("Basemap"))
        mvEvents.newBaseMap_actionPerformed(null);
      else if(metaPanel.getSelectedMetadata().equals("Theme")){
        String themeType=metaPanel.getSelectedTheme();
        if(themeType.equals("Annotation"))
          mvEvents.newAnnoTheme_actionPerformed(null);
        else if(themeType.equals("Custom Geometry"))
          mvEvents.newCustomGeomTheme_actionPerformed(null);
        else if(themeType.equals("Geometry"))
          mvEvents.newGeomTheme_actionPerformed(null);
        else if(themeType.equals("GeoRaster"))
          mvEvents.newGeorTheme_actionPerformed(null);
        else if(themeType.equals("Image"))
          mvEvents.newImgTheme_actionPerformed(null);
        else if(themeType.equals("Network"))
          mvEvents.newNetTheme_actionPerformed(null);
        else if(themeType.equals("Topology"))
          mvEvents.newTopoTheme_actionPerformed(null);
        else if(themeType.equals("Wfs"))
          mvEvents.newWfsTheme_actionPerformed(null);
        else if(themeType.equals("Wms"))
          mvEvents.newWmsTheme_actionPerformed(null);
      }
      else if(metaPanel.getSelectedMetadata().equals("Style")){
        String styleType=metaPanel.getSelectedStyle();
        if(styleType.equals("Advanced"))
          mvEvents.newAdvStyle_actionPerformed(null);
        else if(styleType.equals("Area"))
          mvEvents.newAreaStyle_actionPerformed(null);
        else if(styleType.equals("Color"))
          mvEvents.newColorStyle_actionPerformed(null);
        else if(styleType.equals("Line"))
          mvEvents.newLineStyle_actionPerformed(null);
        else if(styleType.equals("Marker"))
          mvEvents.newMarkerStyle_actionPerformed(null);
        else if(styleType.equals("Text"))
          mvEvents.newTextStyle_actionPerformed(null);
      }else if(metaPanel.getSelectedMetadata().equals("TileLayer")){
        mvEvents.newMapCache_actionPerformed(null);
      }
    }
    // Disposed on both the OK and the cancel path.
    metaDialog.dispose();
  }

  public void setStatusBarText(String message) {
    statusBar.setText(message);
  }

  /**
   * Swaps the right side of the main split pane while keeping the divider where the user left it.
   * 0.35 gives the left side 35 percent of later extra width.
   */
  public void setDataPanel(JPanel panel) {
    int div = splitPane.getDividerLocation();
    splitPane.remove(splitPane.getRightComponent());
    splitPane.setRightComponent(panel);
    splitPane.setDividerLocation(div);
    splitPane.setResizeWeight(0.35);
  }

  public CustomTabbedPane getDataPanel(){
    return dataPanel;
  }

  /**
   * Opens an editor tab, or reuses one. A tab whose title matches ignoring case is reused when
   * toolTip is null, or when its tooltip also matches. Example: opening ROADS a second time with a
   * null tooltip selects the first ROADS tab. Null, blank and the five new-style placeholder
   * titles skip the search, so each new style gets its own tab.
   */
  public void addToDataPanel(String title, Icon icon, JPanel panel, String toolTip) {
    if(title != null && title.trim().length() > 0  &&
                !title.equalsIgnoreCase("A.New_Area_Style") && 
                !title.equalsIgnoreCase("C.New_Color_Style") && 
                !title.equalsIgnoreCase("L.New_Line_Style") &&
                !title.equalsIgnoreCase("M.New_Marker_Style") && 
                !title.equalsIgnoreCase("T.New_Text_Style")){
      int items = dataPanel.getTabCount();  
      for(int i=0;i<items;i++){
        String titleAt = dataPanel.getTitleAt(i);
        if(title.equalsIgnoreCase(titleAt)){
          // A null tooltip means the title alone identifies the tab.
          if(toolTip==null){
            dataPanel.setSelectedIndex(i);
            dataPanel.scrollToSelectedIndex(i);
            updateSaveIcons();
            return ;
          }
          else{
            // A tab with the same title but a different or missing tooltip is not a match, so the
            // search continues.
            String tipAt = dataPanel.getToolTipAt(i);
            if(tipAt!=null && tipAt.equalsIgnoreCase(toolTip)){
              dataPanel.setSelectedIndex(i);
              dataPanel.scrollToSelectedIndex(i);
              updateSaveIcons();
              return ;
            }
          }
        }
      }
    }   
    // Reached when no tab matched or the search was skipped. The new tab becomes the selected one.
    dataPanel.addTab(title, icon, panel, toolTip);
    dataPanel.setSelectedComponent(panel);
    updateSaveIcons();
  }
  
  public void addToMessagePanel(String title, Icon icon, JPanel panel, String toolTip){
    messagePanel.addTab(title,icon,panel,toolTip);
    messagePanel.setSelectedComponent(panel);
    // The tab title is the data source name, and it receives the logging level from the
    // preferences, or "info" when none are loaded.
    GlobalContext.setLogLevel(title, getSelectedLoggingLevel());
  }
  
  /**
   * Removes the first tab whose title equals the name ignoring case, and does nothing when none
   * matches.
   */
  public void removeFromMessagePanel(String title){
    if(messagePanel.getTabCount()==0) return;
    
    int items = messagePanel.getTabCount();  
    for(int i=0;i<items;i++){
      String titleAt = messagePanel.getTitleAt(i);
      if(title.equalsIgnoreCase(titleAt)){
        messagePanel.remove(i);
        return ;
      }
    } 
  }
  
  /**
   * Reattaches the frame only when it is hidden, because a closed message frame was also removed
   * from the split pane.
   */
  public void showMessagePanel(){
    if(!messageFrame.isVisible()){
      datasplitPane.setBottomComponent(messageFrame);
      messageFrame.setVisible(true);
      // Puts the divider back at 80 percent of the height after the bottom component returns.
      datasplitPane.setDividerLocation(0.8);
      datasplitPane.setResizeWeight(0.8);
    }
  }
  
  public void showDataSourceMessagePanel(){
    showMessagePanel();
  }

  //Main method
  public static void main(String[] args) {

    // The first pass handles the options that act before the window exists: help output and the
    // cache size.
    if (args != null) 
      for (int i = 0; i < args.length; i++) {
        String arg = args[i];
      	// Any argument containing "-help", such as "--help", prints usage and exits with status 0
      	// before anything else starts.
      	if (arg != null && ("-help".equalsIgnoreCase(arg) || arg.indexOf("-help")>=0)) {
      	  System.out.println(MessagesBundle.getMessage("Mapbuilder_usage") + "\n");
      	  System.out.println(MessagesBundle.getMessage("Options_message") + "\n"
      	            + "   " + MessagesBundle.getMessage("Option_help") + "\n"
                    + "   " + MessagesBundle.getMessage("Option_connect") + "\n"
                    + "   " + MessagesBundle.getMessage("Option_config") + "\n"
                    + "   " + MessagesBundle.getMessage("Option_cache") + "\n");
          System.exit(0);
        }
      	else if (arg.equalsIgnoreCase("-cache")) {
      	  // -cache needs a following value. Without one the program prints a message and exits
      	  // with status 1.
      	  if (args.length <= i+1) {
      	  	System.out.println(MessagesBundle.getMessage("Inmemory_cache"));
      	    System.exit(1);
      	  }
      	  // Upper-cases the value and cuts it at the first 'M' past position 0. "512m" becomes
      	  // "512" and sets a 512 cache. "2048M" gives 2048, which is out of range, so a message is
      	  // printed and the default stays. "1G" fails to parse and prints the invalid-size
      	  // message.
      	  String cache = args[i+1].toUpperCase();
      	  if (cache.indexOf('M') > 0) 
      	    cache = cache.substring(0, cache.indexOf('M'));
      	  try {
      	    int cs = Integer.parseInt(cache);
      	    // Accepted sizes are 0 to 2047 inclusive.
      	    if (cs < 0 || cs >= 2048) {
              System.out.println(MessagesBundle.getMessage("Cache_size"));
      	    } else 
      	      CacheMgr2.setMaxCacheSize(cs);
          } catch (Exception e) {
            System.err.println(MessagesBundle.getMessage("Invalid_cachesize"));	
          }
      	}   	
      } 	

    try {
      // If the look and feel cannot be installed, the exception is swallowed and Swing keeps its
      // default.
      UIManager.setLookAndFeel(new OracleLookAndFeel());
    } catch (Exception e) {}

    // Fixed at 96 before the frame and any map rendering is set up.
    SRSConstants.setDPI(96);
    log.info("Application DPI:" + SRSConstants.getDPI());

    // The cache manager is initialised before the frame, and after any -cache limit has been
    // applied.
    CacheMgr2.init();
    // The frame is built, registered in GlobalContext and shown before preferences are read, so
    // the progress dialog below has a visible window behind it.
    MapBuilder m=new MapBuilder();
    GlobalContext.setMainApplication(m);
    m.setSize(800, 600);

    m.setLocationRelativeTo(null); // center the frame on the screen.
    m.setVisible(true);

    // The second pass reads the options that affect preference loading. noconnect stays true
    // unless -connect appears.
    boolean noconnect=true;
    if(args!=null && args.length>0){
      for(int i=0;i<args.length;i++){
        if(args[i].equalsIgnoreCase("-connect")){
          noconnect=false;
        }
        // -config needs a value and replaces the preferences file name. This must happen before
        // the init thread starts, because that thread parses the file by this name.
        if(args[i].equalsIgnoreCase("-config")){
          if (args.length <= i+1) {
      	    System.out.println(MessagesBundle.getMessage("Location_configfile"));
      	    System.exit(1);
      	  }  
          String file=args[i+1];
          MapBuilderPreferences.setPreferencesFileName(file);
        }
      }
    }
      
    // The init thread updates this dialog. The modal setVisible blocks main until the thread hides
    // it or the user cancels.
    ProgressDialog dlg=new ProgressDialog();
    InitPreferencesThread inipref=new InitPreferencesThread(noconnect,dlg);
    inipref.start();
    dlg.setVisible(true);
    // On cancel, endRun asks the running setup to stop. A second dialog, whose cancel button is
    // disabled, then blocks main until WaitInitPreferencesThread sees the init thread finish.
    if(dlg.isCancelled()){ 
      inipref.endRun();
      log.warning("Stopping data source initialization thread...");
      ProgressDialog waitDlg=new ProgressDialog();
      WaitInitPreferencesThread waitThread=new WaitInitPreferencesThread(inipref,waitDlg);
      waitThread.start();
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);
      waitDlg.dispose();
      dlg.dispose();
      log.warning("Done");
    }
    // Taken from the init thread only after it has ended or been waited for. It is null when setup
    // never created the preferences object.
    GlobalContext.setPreferences(inipref.getPreferences());
    
    dlg.dispose();
    
    // Without preferences the program shows the file name it tried and exits with status 1.
    if(GlobalContext.getPreferences()==null){
      JOptionPane.showMessageDialog(m, 
                                    MessagesBundle.getFormattedMessage("unable_Toload_preferences", 
                                    MapBuilderPreferences.getPreferencesFileName()),
                                    MessagesBundle.getMessage("Error_message"), 
                                    JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
    
    // When setup loaded at least one connection and the navigator has metadata, the stored
    // metadata preferences are checked against it.
    if (GlobalContext.getDBNamesComboBox().getItemCount() > 2 && 
                    GlobalContext.getMapViewerNavigator().getMapViewerMetadata() != null) {
      GlobalContext.getPreferences().validateMetadataPreferences(
                                          GlobalContext.getDBNamesComboBox().getSelectedItem().toString(),
                                          GlobalContext.getMapViewerNavigator().getMapViewerMetadata());              
    }
    
    GlobalContext.getStatusBar().setText(MessagesBundle.getMessage("Program_initialized"));
  }
  
  /**
   * Falls back to "info" until preferences and their data exist.
   */
  private String getSelectedLoggingLevel(){
    if(GlobalContext.getPreferences()!=null && 
                GlobalContext.getPreferences().getPreferences()!=null)
      return GlobalContext.getPreferences().getPreferences().getLoggingLevel();
    else
      return "info";
  }

  private void setDataBaseComboVisibility(boolean value) {
    databaseCombo.setVisible(value);
  }

  /**
   * Returns the loaded data source names in combo order, skipping the two fixed entries, or null
   * when there are none.
   */
  public String[] getDatabaseNames() {
    int num = databaseCombo.getItemCount()-2;
    if (num < 1) return null;
    String[] names = new String[num];
    for (int i=0; i<num; i++)
      names[i] = databaseCombo.getItemAt(i).toString();
    return names;
  }
  
  /**
   * A name counts as in use if a loaded source or an invalid connection in the preferences matches
   * it, ignoring case. Preferences must already be loaded.
   */
  public boolean isDataSourceInUse(String datasource){
    if(datasource==null) return false;
      
    int numConn = databaseCombo.getItemCount()-2;
    if(numConn>0){
      for(int i=0;i<numConn;i++){
        String dsrc=(String)databaseCombo.getItemAt(i);
        if(dsrc.equalsIgnoreCase(datasource))
          return true;
      }
    }
    
    Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
    if (invalidDbs.size() > 0) {
      String[] dsrcs = (String[])invalidDbs.toArray(new String[invalidDbs.size()]);
      for (int i=0; i<dsrcs.length; i++) {
        if(dsrcs[i].equalsIgnoreCase(datasource))
          return true;
      }
    }
    
    return false;
  }
  
  public void addToDataSourceListNames(String datasource){
    if(datasource==null) return ;
    
    // Inserts just above the separator. With "A" and "B" loaded the count is 4, so a new "C" goes
    // in at index 2 and the fixed entries move down.
    databaseCombo.insertItemAt(datasource, databaseCombo.getItemCount()-2);
  }
      
  /**
   * Adds and loads a new connection and returns true on success. All editors are closed first, and
   * false comes back if the user cancels that.
   */
  public boolean addConnection(){
    if (!closeAllEditors())  return false;

    boolean status=false;

    PreferencesData pfd = GlobalContext.getPreferences().getPreferences();
    DBConnectionPanel connPanel = new DBConnectionPanel(pfd.getIntConnectionTimeout());

    OlafDialog connDialog = new OlafDialog(MessagesBundle.getMessage("Add_connection"), connPanel);
    connDialog.setHelpTopic("connection");
    connDialog.setSize(400, 470);
    connDialog.show();

    // Each failed check shows a message and reopens the same dialog with the user's entries. The
    // loop ends only on cancel or after the success branch breaks out.
    while(!connDialog.isCancelled()){
      String connName=connPanel.getConnectionName();
      String userName=connPanel.getUser();

      String dsrc=connName;
      // Names with a space are refused, for example "my conn".
      if(connName!=null && connName.indexOf(" ")>-1){
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_connection_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        connDialog.show();
        continue;
      }
      // Compared ignoring case against loaded and invalid connections.
      if(isDataSourceInUse(dsrc)){
        JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("used_Connection_name", dsrc),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        connDialog.show();
        continue;
      }

      // The data source must be registered before loadConnection, which refuses names that
      // DSManager does not know.
      if(!connPanel.registerDataSource(false)){
        JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02002"),
                                      MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        connDialog.show();
        continue;
      }
      
      // loadConnection shows its own messages on failure, so none is shown here.
      if(!loadConnection(dsrc)){
        connDialog.show();
        continue;
      }
      
      // The new source is listed and made current before the preferences are updated, so a failed
      // preferences save still leaves it loaded.
      status=true;
      addToDataSourceListNames(dsrc);
      setDBConnection(dsrc);
     
      //Update the preferences file with the user and connection added
      PreferencesData pd = GlobalContext.getPreferences().getPreferences();
      // Tab 0 of the panel holds host, SID and port fields and tab 1 a custom connection string. A
      // connection already stored with the same details is not added again and the file is not
      // rewritten.
      boolean pddbadded=false;
      if(connPanel.getSelectedTab()==0){
        if(!pd.contains(connName, userName, connPanel.getPassword(), connPanel.getHost(), 
                        connPanel.getSID(), Integer.parseInt(connPanel.getPort()), null, null)){
          pd.addDb(connName, userName, connPanel.getPassword(), connPanel.getHost(), 
                   connPanel.getSID(), Integer.parseInt(connPanel.getPort()), null, null);
          pddbadded=true;
        }
      }else if(connPanel.getSelectedTab()==1){
        if(!pd.containsCustomConn(connName, userName, connPanel.getPassword(), connPanel.getCustomString())){
          pd.addDb(connName, userName, connPanel.getPassword(),null,connPanel.getCustomString());
          pddbadded=true;
        }
      }
      if(pddbadded){
        // The save-password choice is stored on the new entry, and only when the entry was newly
        // added.
        if (connPanel.isSavePasswordSelected()) {
          PreferencesData.DBUser usr=pd.getDB(connName);
          usr.storePassword=true;
        }
        try {
          GlobalContext.getPreferences().savePreferences();
        } catch (Exception ex) {
          log.severe("Unable to save preferences: " + ex);
          JOptionPane.showMessageDialog(this, ex.toString(),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
      
      break;
    }
    connDialog.dispose();

    updateGUIStatus(false);

    return status;
  }
  
  /**
   * Handles a combo selection and the load/add/remove requests. Picking the load entry, or having
   * forceLoadAddRemove set, opens the connection dialog. Picking a source name switches to it,
   * loading it first if needed. Picking the separator, or cancelling along the way, puts the
   * previous selection back.
   */
  private void addoreditConnection(){
    int numConn = databaseCombo.getItemCount()-2;
    String currentdsrc=null;
    // With at least one source listed, the navigator's metadata is expected to be present.
    if (numConn>0) 
      currentdsrc=mvnavi.getMapViewerMetadata().getDataSource();

    int index=databaseCombo.getSelectedIndex();
    if (index == -1)  return;                         
      
    String seldsrc=databaseCombo.getSelectedItem().toString();
    // Reselecting the current source, including the reselect that setDBConnection causes, ends
    // here without action.
    if (!forceLoadAddRemove && currentdsrc != null && seldsrc != null && currentdsrc.equalsIgnoreCase(seldsrc)) 
      return;
    
    // numConn + 1 is the load/add/remove entry. With two sources that is index 3.
    if (index == numConn + 1 || forceLoadAddRemove) {
      forceLoadAddRemove = false;
      
      // With no current source, index 0 restores the separator when none are listed, and that
      // branch below just returns.
      if (!closeAllEditors()) {
        if (currentdsrc != null)
          databaseCombo.setSelectedItem(currentdsrc);
        else
          databaseCombo.setSelectedIndex(0);
        return;
      }
        
      // The dialog gets the loaded names and, separately, the connections that the preferences
      // mark invalid.
      ConnectionDialog connDlg=new ConnectionDialog(this);
      if(numConn>0){
        String[] datasrcs=new String[numConn];
        for (int i=0;i<numConn;i++)
          datasrcs[i]=(String)databaseCombo.getItemAt(i);
        connDlg.setDataSourceList(datasrcs);
      }
      Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
      if (invalidDbs.size() > 0) {
        String[] dsrcs = (String[])invalidDbs.toArray(new String[invalidDbs.size()]);
        connDlg.addInvalidDataSources(dsrcs);
      }
      connDlg.setVisible(true);
      // Each outcome leaves the combo on some source or on index 0, so the list never stays on the
      // load entry.
      if(connDlg.getActionPerformed() == ConnectionDialog.CANCEL_ACTION){
        if(currentdsrc != null)
          databaseCombo.setSelectedItem(currentdsrc);
        else
          databaseCombo.setSelectedIndex(0);
      }else if(connDlg.getActionPerformed() == ConnectionDialog.ADD_ACTION ||
               connDlg.getActionPerformed() == ConnectionDialog.LOAD_ACTION) {
        // After a successful add or load, the entry just above the separator becomes current. With
        // sources "A", "B" and "C", that is "C" at index 2.
        if(connDlg.getCloseStatus()){
          int curItems = databaseCombo.getItemCount() - 2;
          if(curItems>0) {
            String dsrc=(String)databaseCombo.getItemAt(curItems-1);
            setDBConnection(dsrc);
          }else{
            if(currentdsrc != null)
              databaseCombo.setSelectedItem(currentdsrc);
            else
              databaseCombo.setSelectedIndex(0);
          }
        }else{
          if(currentdsrc != null)
            databaseCombo.setSelectedItem(currentdsrc);
          else
            databaseCombo.setSelectedIndex(0);
        }
      }else if(connDlg.getActionPerformed() == ConnectionDialog.REMOVE_ACTION){
        // With no sources left, index 0 is the separator.
        if(numConn<1)
          databaseCombo.setSelectedIndex(0);
        else if(connDlg.getCloseStatus()){
          if(currentdsrc != null)
            databaseCombo.setSelectedItem(currentdsrc);
          else
            databaseCombo.setSelectedIndex(0);
        }
      }
      // Connection data may have changed, so the enabled state is rebuilt.
      connDlg.dispose();

      // Data on the data object could have changed, so update GUI.
      updateGUIStatus(false);
    }
    else{
      // Switching to another listed source closes all editors first. A source not loaded yet needs
      // the user's consent and a successful load.
      if(index < numConn) {
        if (!closeAllEditors()){
          if(currentdsrc != null)
            databaseCombo.setSelectedItem(currentdsrc);
          return;
        }

        // Sources listed from the preferences may not be loaded in this session yet.
        if (dbConnections.get(seldsrc) == null) {
          String message = MessagesBundle.getFormattedMessage("load_Datasource_question", seldsrc);

          int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Load_datasource"),
                                                  JOptionPane.YES_NO_OPTION);
          // Reselecting the current source fires this method again, which then stops at the
          // equality check.
          if(sel != JOptionPane.YES_OPTION){
            databaseCombo.setSelectedItem(currentdsrc);
            return;
          }
         
          if (!loadConnection(seldsrc)) {
            databaseCombo.setSelectedItem(currentdsrc);
            return ;
          }
        }

        setDBConnection(seldsrc);
      }
      else if (index == databaseCombo.getItemCount()-2) {
        // The separator was picked, so the previous source is put back.
        if(currentdsrc != null)
          databaseCombo.setSelectedItem(currentdsrc);
        return;
      }
    }
  }
  
  /**
   * Drops a connection from the session and the preferences file. An invalid connection only needs
   * its preferences entry removed. A loaded one also loses its DBConnection, its DSManager
   * registration, its user's styles and its combo entry. Returns false for null or when no source
   * is listed.
   */
  public boolean removeConnection(String datasource){
    if(datasource==null) return false;
          
    // Element 0 is the connection name and element 1 the user name. They stay null if the name
    // cannot be split.
    String[] info=Util.breakDownDataSrc(datasource);

    String connName=null, userName=null;
    if(info!=null){
      connName=info[0];
      userName=info[1];
    }

    PreferencesData pd = GlobalContext.getPreferences().getPreferences();
    Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
    
    // Invalid connections never got a combo entry, so this path keeps the current selection.
    if (invalidDbs.contains(datasource)) {
      invalidDbs.remove(datasource);
      pd.deleteDb(datasource);
      try {
        GlobalContext.getPreferences().savePreferences();
      } catch (Exception e) {
        log.severe("Unable to save preferences: " + e);
        JOptionPane.showMessageDialog(this, e.toString(),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
      }

      if (mvnavi.getMapViewerMetadata() != null) {
        String seldatasrc = mvnavi.getMapViewerMetadata().getDataSource();
        if (seldatasrc != null)
          databaseCombo.setSelectedItem(seldatasrc);
      }
      return true;
    }

    // Fewer than 3 items means no listed source to remove.
    if(databaseCombo.getItemCount()<3) return false;
    String seldatasrc=mvnavi.getMapViewerMetadata().getDataSource();

    DBConnection dbconn=getDBConnection(datasource);
    if(dbconn!=null){
      dbConnections.remove(datasource);
      DSManager.remove(datasource);
      // Only this user's styles are dropped, because the manager can be shared with other
      // connections.
      StyleManager stymgr=(StyleManager)styleManager.get(info[0]);
      if(stymgr!=null)
        stymgr.deleteUserStyles(userName);
    }
          
    // Removed from the combo before the navigators are switched, so the reselection below picks
    // among the remaining sources.
    databaseCombo.removeItem(datasource);

    //update the preferences file
    pd.deleteDb(connName, userName);
    try {
      GlobalContext.getPreferences().savePreferences();
    } catch (Exception e) {
      log.severe("Unable to save preferences: " + e);
      JOptionPane.showMessageDialog(this, e.toString(),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    
    // If the current source was removed, index 0 becomes current. That is the first remaining
    // source, loaded if needed, or, when none remain, the separator, and the navigators are
    // emptied.
    if(datasource.equalsIgnoreCase(seldatasrc)){
      databaseCombo.setSelectedIndex(0);
      if(databaseCombo.getItemCount()>2){
        String seldsrc = databaseCombo.getSelectedItem().toString();
        if (dbConnections.get(seldsrc) == null) {
          if(!loadConnection(seldsrc)) 
            cleanNavigators();
        }
        setDBConnection(seldsrc);
      }
      else
        cleanNavigators();
    }else
      databaseCombo.setSelectedItem(seldatasrc);
     
    return true;
  }
  
  /**
   * Empties all three navigators, used when no source can be shown.
   */
  private void cleanNavigators(){
    mvnavi.clearMetadata();
    dbDataPane.getSpatialTablesNavigator().clear();
    dbDataPane.getSpatialModelsNavigator().clear();
  }
  
  public MapViewerNavigator getMapViewerNavigator(){
    return mvnavi;
  }

  public Hashtable getStyleManagers(){
    return styleManager;
  }

  public Hashtable getDBConnections(){
    return dbConnections;
  }

  /**
   * Returns the entry for the name, or null when it is not loaded or is still being set up by a
   * cancelled load.
   */
  public DBConnection getDBConnection(String datasource){
    if(datasource==null) return null;
    
    return (DBConnection)dbConnections.get(datasource);
  }

  /**
   * Makes a source current. The message area gets a fresh tab for it unless one exists. The
   * navigators receive its metadata, tables, models and style manager, and the combo is moved to
   * it.
   */
  public void setDBConnection(String datasource){
    if (datasource == null) return ;

    // A source without a tab replaces all message tabs, so only the current source keeps one.
    Component comp=messagePanel.getComponent(datasource); 
    if(comp==null){
      messagePanel.removeAll();
      MessagePanel msgPane=new MessagePanel();
      addToMessagePanel(datasource, null, msgPane, null);
    }
    if(messageFrame.isVisible())
      messageWindow.setSelected(true);
    
    DBConnection dbConn = (DBConnection)dbConnections.get(datasource);
    // The message tab is set up even for a source that is not loaded, and then nothing else
    // changes.
    if(dbConn==null) return;

    // Metadata is set before the combo selection below. The combo listener then finds the new
    // source already current and returns.
    mvnavi.setMetadata(dbConn.getMapViewerMetadata());
    
    String[] info=Util.breakDownDataSrc(datasource);      
    // Util.breakDownDataSrc must split the name here, because element 0 is used without a null
    // check.
    StyleManager stymgr=(StyleManager)styleManager.get(info[0]);
    mvnavi.setStyleManager(stymgr);

    dbDataPane.getSpatialTablesNavigator().setSpatialTables(dbConn.getDBSpatialTables());
    dbDataPane.getSpatialTablesNavigator().setStyleManager(stymgr);

    dbDataPane.getSpatialModelsNavigator().setSpatialModels(dbConn.getDBSpatialModels());
    dbDataPane.getSpatialModelsNavigator().setStyleManager(stymgr);

    databaseCombo.setSelectedItem(datasource);
    
    // Checked only once preferences exist, since this runs during start-up as well.
    if(GlobalContext.getPreferences()!=null)
      GlobalContext.getPreferences().validateMetadataPreferences(datasource,
                                                     dbConn.getMapViewerMetadata());
  }

  /**
   * Loads a registered data source into the session on a worker thread and builds its style index.
   * Returns false when it is already loaded, not registered in DSManager, or cancelled.
   */
  public boolean loadConnection(String datasource){
    if(datasource==null)  return false;

    // The refresh path removes the entry before calling here so that this check passes.
    if(dbConnections.get(datasource)!=null){
      JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("load_Connection_true", datasource),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return false;
    }

    AbstractDBDataSource adb=(AbstractDBDataSource)DSManager.get(datasource);
    if(adb==null){
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getFormattedMessage("must_Datasource_register", datasource),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    // The modal dialog blocks here until the worker hides it or the user presses cancel.
    ProgressDialog dlg=new ProgressDialog();
    LoadDatabaseConnection ldconn=new LoadDatabaseConnection(datasource,dlg);
    ldconn.start();
    dlg.setVisible(true);
    // On cancel the partly built entry is dropped. The worker thread is not stopped by this.
    if(dlg.isCancelled()){
      dbConnections.remove(datasource);
      dlg.dispose();
      return false;
    }
    dlg.dispose();

    // Read only after the worker has hidden the dialog, which it does after every set call.
    DBConnection dbConn = (DBConnection)dbConnections.get(datasource);

    MapViewerMetadata mvmeta=dbConn.getMapViewerMetadata();
    
    String[] info=Util.breakDownDataSrc(datasource);      
    if(info!=null){
      String connName=info[0], userName=info[1];
      // Reuses the manager stored for this connection name. Failing that, one stored for another
      // data source on the same host, SID and port. Otherwise a new one.
      StyleManager stymgr=(StyleManager)styleManager.get(connName);
      if(stymgr==null){
        stymgr=getStyleManagerFromSameScheme(datasource);
        if(stymgr==null)
          stymgr=new StyleManager(connName);
      }
      styleManager.put(connName,stymgr);

      // The user name is upper-cased for the style index.
      UserStyles userSty=new UserStyles(connName,userName.toUpperCase());
      stymgr.addUserStyles(userSty);

      // Style names are registered by kind straight from the loaded metadata.
      if(mvmeta!=null){
        String[] advstyles=mvmeta.getAdvancedStyles();
        userSty.addStyleNames(advstyles,"Advanced");

        String[] areastyles=mvmeta.getAreaStyles();
        userSty.addStyleNames(areastyles,"Area");

        String[] colorstyles=mvmeta.getColorStyles();
        userSty.addStyleNames(colorstyles,"Color");

        String[] linestyles=mvmeta.getLineStyles();
        userSty.addStyleNames(linestyles,"Line");

        String[] markerstyles=mvmeta.getMarkerStyles();
        userSty.addStyleNames(markerstyles,"Marker");

        String[] textstyles=mvmeta.getTextStyles();
        userSty.addStyleNames(textstyles,"Text");
      }

      // The user's styles load on a separate thread that this method does not wait for.
      Thread td=new LoadUserStylesThread(userName,stymgr,null);
      td.start();
    }

    return true;
  }
  
  /**
   * Finds a stored style manager whose key equals the new name ignoring case, or whose DSManager
   * data source has the same host, SID and port. Returns null for a null name, an empty table or
   * no match.
   */
  private StyleManager getStyleManagerFromSameScheme(String newdsrc){
    if(newdsrc==null || styleManager.size()==0) 
      return null;
    
    // Runs exactly size() times, once per key.
    Enumeration e=styleManager.keys();
    for(int i=0;i<styleManager.size();i++){
      String dsrc=(String)e.nextElement();
      if(dsrc.equalsIgnoreCase(newdsrc))
        return (StyleManager)styleManager.get(dsrc);
      AbstractDBDataSource adb=(AbstractDBDataSource)DSManager.get(dsrc);
      if(adb!=null){
        AbstractDBDataSource adbin=(AbstractDBDataSource)DSManager.get(newdsrc);
        if(adbin!=null){
          NativeOracleDataSource nadb=(NativeOracleDataSource)adb;
          NativeOracleDataSource nadbin=(NativeOracleDataSource)adbin;
          // Host, SID and port must all match ignoring case. A source with a null host never
          // matches.
          if(nadb.getHost()!=null && nadb.getHost().equalsIgnoreCase(nadbin.getHost()) && 
             nadb.getSID().equalsIgnoreCase(nadbin.getSID()) && 
             nadb.getPort().equalsIgnoreCase(nadbin.getPort()))
            return (StyleManager)styleManager.get(dsrc);
        }    
      }
    }
    return null;
  }

  /**
   * Previews the selected base map or theme. The category comes from the parent node's label, and
   * any other selection is ignored.
   */
  private void  previewData(){
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)mvnavi.
                              getLastSelectedPathComponent();
    if (node == null)  {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_basemap_or_theme"),
                                    MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }

    DefaultMutableTreeNode parent=(DefaultMutableTreeNode)node.getParent();
    if(parent!=null){
      if(parent.toString().equalsIgnoreCase(mvnavi.MAP_ENTRY))
        mvEvents.previewBaseMap_actionPerformed(null);
      else if(parent.toString().equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY))
        mvEvents.previewTheme_actionPerformed(null);
    }
  }

  /**
   * If the chosen item belongs to another data source, all editors are closed first. When they
   * cannot be closed, for instance because the user cancels the save prompts, nothing is opened.
   */
  private void openDatabase() {
    OpenDatabasePanel openPanel = new OpenDatabasePanel();
    OlafDialog openDialog = new OlafDialog(MessagesBundle.getMessage("Open_database_item"), openPanel);
    openDialog.setHelpTopic("open_dbitem");
    openDialog.setSize(300, 250);
    openDialog.show();
    if (!openDialog.isCancelled()) {
      // Compares with the current source, so some metadata must be loaded before this runs.
      if (!mvnavi.getMapViewerMetadata().getDataSource().equals(openPanel.getDataSource())) {
        if (!closeAllEditors())
          return;
      }

      // Selects the source in the navigators before looking up the node by name, so the lookup
      // searches the chosen source.
      setDBConnection(openPanel.getDataSource());

      String selnode = openPanel.getSelectedNode(); 
      String parentNode = openPanel.getParentNode();
      // The parent names the category and selects the lookup and the editor to open. Cached maps
      // open by node name, not by node.
      if (selnode != null && parentNode != null) {
        if (parentNode.equalsIgnoreCase(mvnavi.MAP_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getBaseMapNode(selnode);
          if (node != null) 
            mvEvents.editMap(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getAnnotationThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getCustomGeometryThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getGeometryThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getGeoRasterThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getImageThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getNetworkThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getTopologyThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getWfsThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getWmsThemeNode(selnode);
          if (node != null) 
            mvEvents.editTheme(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getAdvancedStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getAreaStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getColorStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getLineStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getMarkerStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getTextStyleNode(selnode);
          if (node != null) 
            mvEvents.editStyle(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.TTFONT_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getTTFNode(selnode);
          if (node != null) 
            mvEvents.editTTFont(node);
        } else if (parentNode.equalsIgnoreCase(mvnavi.CACHEDMAP_ENTRY)) {
          DefaultMutableTreeNode node = mvnavi.getCachedMapNode(selnode);
          if (node != null) 
            mvEvents.openMapCache(node.toString());
        }
      }
    }
    openDialog.dispose();
  }
  
  /**
   * Saves preferences for the selected connection. Nothing happens with no source listed or when
   * the name cannot be split into connection and user.
   */
  private void updatePreferencesFile(){
    if(databaseCombo.getItemCount() < 3) return;
    
    String datasource=databaseCombo.getSelectedItem().toString();
    
    String[] info=Util.breakDownDataSrc(datasource);
    if(info==null) return ;
    String connName=info[0], userName=info[1];
    try {
      GlobalContext.getPreferences().savePreferences(connName, userName);
    } catch (Exception ex) {
      log.severe("Unable to save preferences: " + ex);
      JOptionPane.showMessageDialog(this, ex.toString(),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Reloads the selected source from the database. With question=true the user confirms and all
   * editors are closed first. With false, as after an import, it reloads with no prompt and open
   * editors stay.
   */
  private void refreshNavigators(boolean question){
    if(databaseCombo.getItemCount() < 3) return ;

    String datasource=databaseCombo.getSelectedItem().toString();

    String[] info=Util.breakDownDataSrc(datasource);
    if(info==null) return ;

    if (question) {
      String message = MessagesBundle.getFormattedMessage("reload_Datasource_question", datasource);
      int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Refresh_data"), 
                      JOptionPane.YES_NO_OPTION);
      if (sel == JOptionPane.NO_OPTION || sel == JOptionPane.CLOSED_OPTION)
        return ;
  
      if (!closeAllEditors())
        return ;
    }          
    String connName=info[0], userName=info[1];
    
    // This user's style names are dropped so that loadConnection registers them again.
    StyleManager stymgr=(StyleManager)styleManager.get(connName);
    if(stymgr!=null)
      stymgr.deleteUserStyles(userName);
    
    // Removing the entry lets loadConnection pass its already-loaded check.
    dbConnections.remove(datasource);
    // The engine reads the themes and base maps of the data source again too.
    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
    // The engine caches are emptied too, so later rendering reads the stored themes and base maps
    // again.
    if(ads!=null && ads.getThemeCache()!=null)
      ads.getThemeCache().removeAll();
    if(ads!=null && ads.getBasemapCache()!=null)
      ads.getBasemapCache().removeAll();
    // The source becomes current again only if the reload succeeded.
    if(loadConnection(datasource))
      setDBConnection(datasource);
  }
  
  private void copyMetadataXML(){
    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
  }
  
  /**
   * Duplicates the selected base map, theme, style or font. The parent node label chooses the
   * handler, and cached maps have no duplicate.
   */
  private void duplicateMetadata(){
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)mvnavi.
                              getLastSelectedPathComponent();
    if (node == null)  {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_style_theme_or_basemap"),
                                    MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }

    DefaultMutableTreeNode parent=(DefaultMutableTreeNode)node.getParent();
    if(parent!=null){
      if(parent.toString().equalsIgnoreCase(mvnavi.MAP_ENTRY))
        mvEvents.duplicateBaseMap_actionPerformed(null);
      else if(parent.toString().equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY))
        mvEvents.duplicateTheme_actionPerformed(null);
      else if(
              parent.toString().equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TTFONT_ENTRY))
        mvEvents.duplicateStyle_actionPerformed(null);
    }
  }
  
  /**
   * Deletes the selected item. The parent label chooses among base map, theme, style or font, and
   * cached map.
   */
  private void deleteMetadata(){
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)mvnavi.
                              getLastSelectedPathComponent();
    if (node == null)  {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_style_theme_or_basemap"),
                                    MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }

    DefaultMutableTreeNode parent=(DefaultMutableTreeNode)node.getParent();
    if(parent!=null){
      if(parent.toString().equalsIgnoreCase(mvnavi.MAP_ENTRY))
        mvEvents.deleteBaseMap_actionPerformed(null);
      else if(parent.toString().equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY))
        mvEvents.deleteTheme_actionPerformed(null);
      else if(
              parent.toString().equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY) ||
              parent.toString().equalsIgnoreCase(mvnavi.TTFONT_ENTRY))
        mvEvents.deleteStyle_actionPerformed(null);
      else if(parent.toString().equalsIgnoreCase(mvnavi.CACHEDMAP_ENTRY))
        mvEvents.deleteMapCache_actionPerformed(null);
    }
  }
  
  /**
   * Removes the first tab whose title equals panelTitle exactly, with no save prompt.
   */
  public void closeEditorPanel(String panelTitle){
    if (panelTitle == null) return ;
    
    int index=dataPanel.indexOfTab(panelTitle);
    if (index != -1) dataPanel.removeTabAt(index);
  }

  /**
   * The open editor of the named base map, theme or style (type "basemap", "theme" or "style"),
   * or null when none is open.
   */
  private Component getMetadataEditor(String name, String type){
    Component comp=dataPanel.getComponent(name);
    if(!(comp instanceof EditorPanel)) return null;
    Component editor=((EditorPanel)comp).getEditorPanel();
    if(("basemap".equals(type) && editor instanceof MapEditor) ||
       ("theme".equals(type) && editor instanceof ThemeEditor) ||
       ("style".equals(type) && editor instanceof StyleEditor))
      return editor;
    return null;
  }

  /**
   * True only when an editor of that type is open under that name.
   */
  public boolean isMetadataEditorOpened(String name, String type){
    return getMetadataEditor(name, type)!=null;
  }

  /**
   * False when no editor of that type is open.
   */
  public boolean isMetadataModified(String name, String type){
    Component editor=getMetadataEditor(name, type);
    if(editor instanceof MapEditor) return ((MapEditor)editor).isModified();
    if(editor instanceof ThemeEditor) return ((ThemeEditor)editor).isModified();
    if(editor instanceof StyleEditor) return ((StyleEditor)editor).isModified();
    return false;
  }
  
  private void emptyDeletedItems(){
    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Empty_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
  }
  
  private void restoreDeletedItems(){
    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Restore_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
  }
  
  /**
   * Imports an image into the current spatial tables source and then starts a GeoRaster theme
   * wizard on the resulting table.
   */
  private void importImage(){
    String datasource=dbDataPane.getSpatialTablesNavigator().
                      getDBSpatialTables().getDataSource();
    if(datasource==null) return;
    
    // The import is refused with a message unless Methods.is10gOrAfter accepts the data source.
    if(!Methods.is10gOrAfter(datasource)){
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Database_10g"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return ;
    }
        
    ImportImageWizard impwizard=new ImportImageWizard(datasource);
    if(impwizard.isSuccessful()){
      // The table is upper-cased and added to both the GeoRaster and the geometry lists of the
      // navigator when missing there.
      String tableName=impwizard.getGeoRasterTableName().toUpperCase();
      if(!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeoRasterTable(tableName))
        dbDataPane.getSpatialTablesNavigator().addGeoRasterTable(tableName);
      if(!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tableName))
        dbDataPane.getSpatialTablesNavigator().addGeometryTable(tableName);
      stEvents.startGeorasterThemeWizard(tableName);
    }
  }
  
  /**
   * Imports shapefiles into the current spatial tables source. The tables used are added to the
   * navigator and, if the wizard made a theme, that theme is opened in an editor.
   */
  private void importShapefile(){
    String datasource=dbDataPane.getSpatialTablesNavigator().
                      getDBSpatialTables().getDataSource();
    if(datasource==null) return;
 
    ImportShapefileWizard impwizard=new ImportShapefileWizard(datasource, mvnavi.getStyleManager());
    if(impwizard.isSuccessful()){
      String[] tablenames=impwizard.getUsedTables();
      // A wizard that reports success but names no tables changes nothing.
      if(tablenames==null || tablenames.length==0) return ;
        
      for(int i=0; i<tablenames.length; i++){
        // Table names are compared and stored upper-cased.
        if(!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tablenames[i].toUpperCase()))
          dbDataPane.getSpatialTablesNavigator().addGeometryTable(tablenames[i].toUpperCase());
      }
      // addGeometryTheme returns the new tree node, which goes straight to editTheme.
      if(impwizard.themeCreated()){
        String themeName=impwizard.getThemeName().toUpperCase();
        mvEvents.editTheme(mvnavi.addGeometryTheme(themeName));
      }
    }
  }
  
  /**
   * Static, so the Tools menu can call it with a data source. It reaches the window through
   * GlobalContext. A file the editor cannot read font data from gives an error and no tab.
   */
  public static void importTTF(String datasource){
    if (datasource == null) return ;

    // The chooser is shared through GlobalContext, so it keeps its last folder between imports.
    JFileChooser fc = GlobalContext.getTTFontFileChooser();

    int returnVal = fc.showDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Select_message"));
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      log.info("Font file selected: " + file.getAbsolutePath());

      EditorPanel edpane = new EditorPanel();
      StyleManager stymgr=GlobalContext.getMapViewerNavigator().getStyleManager();
      TTFontEditor editor=new TTFontEditor(stymgr);
      editor.beginNewTTF();
      editor.setDataSource(datasource);
      editor.setTTFont(file.getPath());
      if(editor.getCurrentTTFont().getFontData()==null){
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getFormattedMessage("unable_Toload_truetypefont", file.getPath()),
                                      MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        return ;
      }
      edpane.setEditorComponent(editor);
      
      // The change listener ties the editor to the tab pane so edits can update the tab and the
      // save buttons.
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      ImageIcon styleFolderIcon = Icons.getIcon("font.png");
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("New_Truetype_Font",styleFolderIcon, edpane, null);
    }
  }
  
  /**
   * Imports metadata from a file into the selected source. With styles chosen, the user's styles
   * are added to the style manager, and the navigators reload without a prompt.
   */
  private void importMetadata(){
    if(databaseCombo.getItemCount() < 3) return ;
    
    String dsrc=databaseCombo.getSelectedItem().toString();
    
    ImpExpMetadataPanel metaPanel = new ImpExpMetadataPanel();
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Import_metadata"), metaPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(300, 200);
    metaDialog.show();
    if(!metaDialog.isCancelled()){
      String fileName=metaPanel.getFileName();
      if(fileName==null || fileName.trim().length()==0){
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      }
      else{
        boolean styles=metaPanel.isStyleSelected();
        boolean themes=metaPanel.isThemeSelected();
        boolean basemaps=metaPanel.isBaseMapSelected();

        ProgressDialog dlg=new ProgressDialog();
        // The third argument is false here and true in exportMetadata.
        ImpExpMetadataThread metathread=new ImpExpMetadataThread(dsrc, fileName, false, dlg);
        metathread.useMetadata(styles, themes, basemaps);
        metathread.start();
        dlg.setVisible(true);
        // A cancelled import skips the style update and the reload.
        if (dlg.isCancelled()) 
          log.warning("Import of metadata was cancelled.");
        else {
          if(styles){
            String[] info=Util.breakDownDataSrc(dsrc);
            if(info!=null && mvnavi.getStyleManager()!=null)
              mvnavi.getStyleManager().addAllSDOUser(info[1]);
          }
          refreshNavigators(false);
        }
        dlg.dispose();
      }
    }
    metaDialog.dispose();
  }
  
  /**
   * Exports the chosen kinds of metadata of the selected source to a file on a worker thread, with
   * a progress dialog.
   */
  private void exportMetadata(){
    if(databaseCombo.getItemCount() < 3) return ;
    
    String dsrc=databaseCombo.getSelectedItem().toString();
    
    ImpExpMetadataPanel metaPanel = new ImpExpMetadataPanel();
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Export_metadata"), metaPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(300, 200);
    metaDialog.show();
    if(!metaDialog.isCancelled()){
      String fileName=metaPanel.getFileName();
      if(fileName==null || fileName.trim().length()==0){
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      }
      else{
        boolean styles=metaPanel.isStyleSelected();
        boolean themes=metaPanel.isThemeSelected();
        boolean basemaps=metaPanel.isBaseMapSelected();

        ProgressDialog dlg=new ProgressDialog();
        ImpExpMetadataThread metathread=new ImpExpMetadataThread(dsrc, fileName, true, dlg);
        metathread.useMetadata(styles, themes, basemaps);
        metathread.start();
        dlg.setVisible(true);
        if (dlg.isCancelled()) 
          log.warning("Export of metadata was cancelled.");
        dlg.dispose();
      }
    }
    metaDialog.dispose();
  }

  private void inspectGeoRasterTable(){
  }

  /**
   * Opens a territory editor for a source and destination geometry table. The dialog repeats until
   * the choice is valid or cancelled.
   */
  private void territoryManagement(){
    String dsrc=databaseCombo.getSelectedItem().toString();

    // A null result means the source has no geometry tables.
    String[] tables=Methods.getGeometryTableNames(dsrc, null);

    if(tables==null){
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.getMessage("No_geometry_tables"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return ;
    }
    TerritoryTablesPanel tbpanel=new TerritoryTablesPanel(dsrc);
    tbpanel.setSourceTables(tables);
    tbpanel.setDestinationTables(tables);
    OlafDialog trDialog = new OlafDialog(MessagesBundle.getMessage("Territory_management_tables"), tbpanel);
    trDialog.setSize(400, 260);
    trDialog.setHelpTopic("territory_management");
    while(true){
      trDialog.show();
      if(trDialog.isCancelled()) break;

      // The source and destination must be different tables, compared ignoring case.
      if(tbpanel.getSourceTable().equalsIgnoreCase(tbpanel.getDestinationTable())){
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Equal_tables"), 
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      // The destination key column has to pass Methods.isColumnValidAsPrimaryKey.
      if (!Methods.isColumnValidAsPrimaryKey(dsrc, 
                                             tbpanel.getDestinationTable(), 
                                             tbpanel.getDestinationKeyColumn())) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getFormattedMessage("is_Invalid_primarykey", 
                                      tbpanel.getDestinationKeyColumn()), MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      
      TerritoryPanel terryPanel = new TerritoryPanel(dsrc,null);
      terryPanel.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      terryPanel.setTerritoryTableKeyColumn(tbpanel.getDestinationKeyColumn());
      terryPanel.buildThemeDefinition(tbpanel.getSourceTable(),tbpanel.getSourceColumn());
      terryPanel.buildTerritoryThemeDefinition(tbpanel.getDestinationTable(),tbpanel.getDestinationColumn());
      
      // The tab is titled TM_ plus both table names, for example TM_COUNTIES_REGIONS, and has a
      // tooltip. A later open reuses the tab only when title and tooltip both match.
      String toolTip="Territory Management";
      ImageIcon previewIcon = Icons.getIcon("preview.png");
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("TM_"+tbpanel.getSourceTable()+"_"+tbpanel.getDestinationTable(),
                                                                       previewIcon, terryPanel,toolTip);
      break;
    }      
    trDialog.dispose();
  }

  /**
   * Rebuilds the enabled state from resetGUI's baseline. With a source listed, the general actions
   * turn on, and the selected tree node decides preview, duplicate, delete and app builder. true
   * for treeexpandedorcollapsed skips the node-based part.
   */
  public void updateGUIStatus(boolean treeexpandedorcollapsed){
    resetGUI();

    if(databaseCombo.getItemCount() > 2){
      refreshButton.setEnabled(true);
      refreshNavigator.setEnabled(true);
      importImage.setEnabled(true);
      importTTF.setEnabled(true);
      importShapefile.setEnabled(true);
      importMetadata.setEnabled(true);
      exportMetadata.setEnabled(true);
      newItem.setEnabled(true);
      openItem.setEnabled(true);
      fileButton.setEnabled(true);
      openButton.setEnabled(true);
      spatialProvider.setEnabled(true);
      languageResource.setEnabled(true);
      cleanMVmetadata.setEnabled(true);
      srsMapping.setEnabled(true);
      preferencesMItem.setEnabled(true);

      // The selected node's parent names its category.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)mvnavi.
                                           getLastSelectedPathComponent();
      DefaultMutableTreeNode fatherNode=null;
      if (node != null) 	{
        fatherNode = (DefaultMutableTreeNode)node.getParent();
      }
              
      mvnavi.getSelectionPath();
      if (fatherNode !=null && node!=null && !treeexpandedorcollapsed) {
        String parentNode = fatherNode.toString();
        // Base maps and themes allow preview, duplicate and delete.
        if(parentNode.equalsIgnoreCase(mvnavi.MAP_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
           parentNode.equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY)){
          previewButton.setEnabled(true);
          previewItem.setEnabled(true);
          duplicateButton.setEnabled(true);
          deleteButton.setEnabled(true);
          dupItem.setEnabled(true);
          delItem.setEnabled(true);
	        }
        else if(
                parentNode.equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY) ||
                parentNode.equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY) ||
                parentNode.equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY) ||
                parentNode.equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY) ||  
                parentNode.equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY) ||
                parentNode.equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY) ||
                parentNode.equalsIgnoreCase(mvnavi.TTFONT_ENTRY))	{
          // Styles and fonts allow duplicate and delete but not preview.
          duplicateButton.setEnabled(true);
          deleteButton.setEnabled(true);            
          dupItem.setEnabled(true);
          delItem.setEnabled(true);
        }
        else if(parentNode.equalsIgnoreCase(mvnavi.CACHEDMAP_ENTRY)){
          // Cached maps allow delete and the app builder.
          deleteButton.setEnabled(true);
          appBuilder.setEnabled(true);
        }  
      }

      // The menu tick follows whether the message frame is visible and has a tab for the current
      // source.
      messageWindow.setEnabled(true);
      if(messageFrame.isVisible()){
        String datasrc=mvnavi.getMapViewerMetadata().getDataSource();
        if(datasrc!=null){
          Component comp=messagePanel.getComponent(datasrc); 
          if(comp==null) 
            messageWindow.setSelected(false);
          else
            messageWindow.setSelected(true);
        }else
          messageWindow.setSelected(false);   
      }else
        messageWindow.setSelected(false);
     }

    // Save and Save All depend on the editor tabs, not on the tree, so they are set last.
    updateSaveIcons();
  }

  /**
   * Takes the first character of the localized entry, so each entry must be non-empty.
   */
  private char getMnemonic(String item){
    String mnemonic = MessagesBundle.getMessage(item);
    return mnemonic.charAt(0);
  }

  /**
   * Opens the provider registration dialog on the current preferences. The dialog's result needs
   * no further step here.
   */
  private void spatialProviders(){
    RegisterSpatialProvidersPanel cdataPanel = new RegisterSpatialProvidersPanel();

    cdataPanel.setProviderList(GlobalContext.getPreferences());

    OlafDialog cdpDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_providers"), cdataPanel);
    cdpDialog.setHelpTopic("register_sproviders");
    cdpDialog.setSize(460, 440);
    cdpDialog.show();
    if (!cdpDialog.isCancelled()) {
      ;
    }
    cdpDialog.dispose();
  }

  private void languageResources(){
    RegisterLanguageResourcesPanel cdataPanel = new RegisterLanguageResourcesPanel();
    cdataPanel.setResourceList(GlobalContext.getPreferences());

    OlafDialog cdpDialog = new OlafDialog(MessagesBundle.getMessage("Language_resources"), cdataPanel);
    cdpDialog.setHelpTopic("register_langresources");
    cdpDialog.setSize(360, 260);
    cdpDialog.show();
    if (!cdpDialog.isCancelled()) {
      ;
    }
    cdpDialog.dispose();

  }
  
  /**
   * Opens the metadata cleanup dialog for the current source's user and base maps. On OK the
   * server address and admin user typed in are kept in GlobalContext for next time.
   */
  private void cleanMapViewerMetadata(){
    if (GlobalContext.getDBNamesComboBox().getItemCount() < 3 || 
            GlobalContext.getMapViewerNavigator().getMapViewerMetadata() == null) return ;

    String datasource = databaseCombo.getSelectedItem().toString();
    String[] info = Util.breakDownDataSrc(datasource);
    String[] basemaps = GlobalContext.getMapViewerNavigator().getMapViewerMetadata().getBaseMaps();

    // Element 1 of the split name is the user name.
    MVmetadataCleanPanel cleanPanel = new MVmetadataCleanPanel(info[1], basemaps);
    cleanPanel.setMVurl(GlobalContext.getMapViewerServer());
    cleanPanel.setAdminUser(GlobalContext.getAdminUser());

    OlafDialog cmvdDialog = new OlafDialog(MessagesBundle.getMessage("Clean_mapviewer_metadata"), cleanPanel);
    cmvdDialog.setHelpTopic("clean_mv_metadata");
    cmvdDialog.setSize(460, 480);
    cmvdDialog.show();
    if (!cmvdDialog.isCancelled()) {
      GlobalContext.setMapViewerServer(cleanPanel.getMVurl());
      GlobalContext.setAdminUser(cleanPanel.getAdminUser());
    }
    cmvdDialog.dispose();
  }

  /**
   * Edits proxy, connection timeout and logging level, and saves them to the preferences file.
   * Invalid proxy input reopens the dialog.
   */
  private void preferencesUpdate(){
    PreferencesData pd = GlobalContext.getPreferences().getPreferences();
    PreferencesPanel prefPanel = new PreferencesPanel();
    
    // The panel is filled from GlobalContext and the preferences before the dialog opens.
    prefPanel.setProxyServerUse(GlobalContext.useWebProxy());
    prefPanel.setProxyHost(GlobalContext.getWebProxyHost());
    prefPanel.setProxyPort(GlobalContext.getWebProxyPort());
    prefPanel.updateFieldsStatus();
    int timeout=pd.getIntConnectionTimeout();
    prefPanel.setConnectionTimeout(timeout);

    prefPanel.setLoggingLevel(pd.getLoggingLevel());
    
    OlafDialog prefDialog = new OlafDialog(MessagesBundle.getMessage("Preference_settings"), prefPanel);
    prefDialog.setHelpTopic("proxy_settings");
    prefDialog.setSize(330, 280);    

    while(true){
      prefDialog.show();
      if(prefDialog.isCancelled()) break;

      boolean useproxy = prefPanel.useProxyServer();
      String proxyHost=prefPanel.getProxyHost();
      String proxyPort=prefPanel.getProxyPort();

      // The proxy flag is stored before validation. Host and port are checked and stored only when
      // the proxy is used.
      GlobalContext.useWebProxy(useproxy);
      if(useproxy){
        if(proxyHost==null || proxyHost.trim().length()==0){
          JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_host_name"),
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
          continue;
        }
        if(proxyPort==null || proxyPort.trim().length()==0){
          JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_port_number"),
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
          continue;
        }
        // The port must parse as an integer of at least 1. "8080" passes, while "0" and "abc"
        // reopen the dialog.
        boolean validPort=true;
        try{
          int port=Integer.parseInt(proxyPort.trim());
          if(port<1) validPort=false;
        }catch(Exception ex){
          validPort=false;
        }
        if(!validPort){
          JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_port_number"),
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
          continue;
        }
        GlobalContext.setWebProxyHost(proxyHost.trim());
        GlobalContext.setWebProxyPort(proxyPort.trim());
      }
      // Applied after the host and port are stored, so the system settings take the new values.
      GlobalContext.updateSystemWebProxySettings();

      timeout = prefPanel.getConnectionTimeout();
      // The timeout is kept as a string in the preferences.
      pd.setConnectionTimeout(String.valueOf(timeout));
      
      pd.setLoggingLevel(prefPanel.getLoggingLevel());
      
      // The new level takes effect at once for the selected source.
      if(databaseCombo.getItemCount()>2){
        String datasource=databaseCombo.getSelectedItem().toString();
        GlobalContext.setLogLevel(datasource,prefPanel.getLoggingLevel());
      }
      
      try {
        GlobalContext.getPreferences().savePreferences();
      } catch (Exception ex) {
      
        log.severe("Unable to save preferences: " + ex);
      
        JOptionPane.showMessageDialog(this, ex.toString(),
      
                                      MessagesBundle.getMessage("Error_message"),
      
                                      JOptionPane.ERROR_MESSAGE);
      
      }

      break;
    }
    prefDialog.dispose();
  }
  
  /**
   * Edits the EPSG to SDO reference system mapping on a copy of the stored table. Cancel leaves
   * the preferences and the live mappings untouched.
   */
  private void srsMapping(){
    String dsrc=databaseCombo.getSelectedItem().toString();

    PreferencesData pd = GlobalContext.getPreferences().getPreferences();
    Hashtable hmap = (Hashtable)pd.getSRSMapping().clone();
    SrsMappingPanel srsPanel = new SrsMappingPanel(dsrc, hmap);

    OlafDialog srsDialog = new OlafDialog(MessagesBundle.getMessage("Epsg_sdo_mapping"), srsPanel);
    srsDialog.setHelpTopic("epsg_mappings");
    srsDialog.setSize(500, 300);
    srsDialog.show();

    // On OK the edited copy replaces the stored table. The live EPSG2SDO mappings are cleared and
    // rebuilt from it pair by pair.
    if (!srsDialog.isCancelled()) {
      pd.setSRSMapping(hmap);

      EPSG2SDO.resetMappings();  
      if (hmap != null) {
        Enumeration e = hmap.keys();
        while (e.hasMoreElements()) {
          String epsg = (String)e.nextElement();
          String sdo = (String)hmap.get(epsg);
          EPSG2SDO.addSRSMapping(epsg, sdo);
        }
      }  

      // save preferences to disk
      updatePreferencesFile();
      
    }
    srsDialog.dispose();
  }

  /**
   * Baseline state: only connection, exit, window and help actions are enabled. The data navigator
   * is ticked and the data panel unticked.
   */
  public void resetGUI(){
    newItem.setEnabled(false);
    openItem.setEnabled(false);
    openRecent.setEnabled(false);
    addConn.setEnabled(true);
    loadeditConn.setEnabled(true);
    closeItem.setEnabled(false);
    saveItem.setEnabled(false);
    saveAllItems.setEnabled(false);
    dupItem.setEnabled(false);
    exitAppl.setEnabled(true);
    undoItem.setEnabled(false);
    copyItem.setEnabled(false);
    pasteItem.setEnabled(false);
    cutItem.setEnabled(false);
    copyXML.setEnabled(false);
    delItem.setEnabled(false);
    emptyItems.setEnabled(false);
    restoreItems.setEnabled(false);
    previewItem.setEnabled(false);
    refreshNavigator.setEnabled(false);
    importImage.setEnabled(false);
    importTTF.setEnabled(false);
    importShapefile.setEnabled(false);
    importMetadata.setEnabled(false);
    exportMetadata.setEnabled(false);
    appBuilder.setEnabled(false);
    territoryManagement.setEnabled(false);
    spatialProvider.setEnabled(false);
    languageResource.setEnabled(false);
    cleanMVmetadata.setEnabled(false);
    srsMapping.setEnabled(false);
    messageWindow.setEnabled(false);
    messageWindow.setSelected(false);
    dataNavigator.setEnabled(true);
    dataNavigator.setSelected(true);
    dataDB.setEnabled(true);
    dataDB.setSelected(false);
    helpContent.setEnabled(true);
    helpAbout.setEnabled(true);

    fileButton.setEnabled(false);
    openButton.setEnabled(false);
    saveButton.setEnabled(false);
    saveallButton.setEnabled(false);
    refreshButton.setEnabled(false);
    duplicateButton.setEnabled(false);
    previewButton.setEnabled(false);
    copyxmlButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  /**
   * Saves or prompts for every modified editor tab. Basemap and theme saves evict their entries
   * from the data source caches. Style and font saves upper-case the tab title. Returns false only
   * when the user cancels, and then later tabs are left untouched.
   */
  private boolean checkDBupdate(boolean ask){
    // ask=false starts in save-all mode, so nothing is prompted.
    boolean saveAll=false;
    if(!ask) saveAll=true;
    
    // Dialog answers by index: 0 Yes, 1 Yes to all, 2 No, 3 No to all, 4 Cancel. Picking Yes to
    // all saves this tab and switches to save-all. Picking No to all returns true at once without
    // saving this or later tabs.
    Object[] options = new Object[5];
    options[0] = new String(MessagesBundle.getMessage("Button_yes") );
    options[1] = new String(MessagesBundle.getMessage("Button_yes_toall") );
    options[2] = new String(MessagesBundle.getMessage("Button_no") );
    options[3] = new String(MessagesBundle.getMessage("Button_no_toall") );
    options[4] = new String(MessagesBundle.getMessage("Button_cancel") );
    // Tabs are checked from left to right, so a Cancel leaves earlier choices in effect.
    for(int i =0; i < dataPanel.getTabCount(); i++){
      Component comp = dataPanel.getComponentAt(i);
      if(comp instanceof EditorPanel){
        Component editor =((EditorPanel)comp).getEditorPanel();
        if(editor instanceof MapEditor){
          MapEditor edt=(MapEditor)editor;
          if(edt.isModified()){
            if(saveAll){
              // The cache cleared is the one of the source selected in the combo, and only after a
              // successful save.
              if(((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                                      ((MapEditorImpl)edt).getMapName());
            }
            else{
              String message = MessagesBundle.getFormattedMessage("save_Basemap_question", 
                                                                  ((MapEditorImpl)edt).getMapName());
              int sel = JOptionPane.showOptionDialog(this, message, MessagesBundle.getMessage("Save_basemap"),
                                                     JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                                     null, options, options[0]);
              if(sel == 4 || sel==JOptionPane.CLOSED_OPTION) return false;
              else if(sel==3) return true;
              else if(sel==1) saveAll=true;
              if(sel != 2){
                if(((MapEditorImpl)edt).updateDB())
                  clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                                        ((MapEditorImpl)edt).getMapName());
              }
            }
          }
        }
        else if(editor instanceof ThemeEditor){
          ThemeEditor edt=(ThemeEditor)editor;
          if(edt.isModified()){
            if(saveAll){
              if(edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                                    edt.getThemeName());
              }
            else{
              String message = MessagesBundle.getFormattedMessage("save_Theme_question", edt.getThemeName());
              int sel = JOptionPane.showOptionDialog(this, message, MessagesBundle.getMessage("Save_theme"),
                                                     JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                                     null, options, options[0]);
              if(sel == 4 || sel==JOptionPane.CLOSED_OPTION) return false;
              else if(sel==3) return true;
              else if(sel==1) saveAll=true;
              if(sel != 2){
                if(edt.updateDB())
                  clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                                      edt.getThemeName());
              }
            }
          }
        }
        else if(editor instanceof StyleEditor){
          StyleEditor edt=(StyleEditor)editor;
          if(edt.isModified()){
            if(saveAll){
              updateDB(edt);
              // The title takes the upper-cased style name, for example a tab for a new style ends
              // up as its saved name in capitals.
              dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
            }
            else{
              String message = MessagesBundle.getFormattedMessage("save_Style_question", edt.getStyleName());
              int sel = JOptionPane.showOptionDialog(this, message, MessagesBundle.getMessage("Save_style"),
                                                     JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                                     null, options, options[0]);
              if(sel == 4 || sel==JOptionPane.CLOSED_OPTION) return false;
              else if(sel==3) return true;
              else if(sel==1) saveAll=true;
              if(sel != 2){
                updateDB(edt);
                dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
              }
            }
          } 
        }
        else if(editor instanceof TTFontEditor){
          TTFontEditor edt=(TTFontEditor)editor;
          if(edt.isModified()){
            if(saveAll){
              updateDB(edt);
              dataPanel.setTitleAt(i, edt.getTTFontName().toUpperCase());
            }
            else{
              String message = MessagesBundle.getFormattedMessage("save_Truetypefont_question", edt.getTTFontName());
              int sel = JOptionPane.showOptionDialog(this, message, MessagesBundle.getMessage("Save_truetypefont"),
                                                     JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                                     null, options, options[0]);
              if(sel == 4 || sel==JOptionPane.CLOSED_OPTION) return false;
              else if(sel==3) return true;
              else if(sel==1) saveAll=true;
              if(sel != 2){
                updateDB(edt);
                dataPanel.setTitleAt(i, edt.getTTFontName().toUpperCase());
              }
            }
          }
        }
      }
      else if(comp instanceof TerritoryPanel){
        TerritoryPanel tp=(TerritoryPanel)comp;
        if(tp.isModified()){
          if(saveAll){
            tp.updateDB();
          }
          else{
            String message = MessagesBundle.getFormattedMessage("save_Territory_question", tp.getTerritoryTable());
            int sel = JOptionPane.showOptionDialog(this, message, MessagesBundle.getMessage("Save_territory"),
                                                   JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                                   null, options, options[0]);
            if(sel == 4 || sel==JOptionPane.CLOSED_OPTION) return false;
            else if(sel==3) return true;
            else if(sel==1) saveAll=true;
            if(sel != 2){
              tp.updateDB();
            }
          }
        }  
      }  
    }
    return true;
  }
  
  /**
   * Saves or prompts for a single tab. A null component returns false.
   */
  private boolean checkDBupdate(Component comp, boolean ask){
    if(comp==null) return false;
    
    if(comp instanceof EditorPanel){
      Component editor =((EditorPanel)comp).getEditorPanel();
      if(editor instanceof MapEditor){
        MapEditor edt=(MapEditor)editor;
        if(edt.isModified()){
          if(!ask){
            if(((MapEditorImpl)edt).updateDB())
              clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                                    ((MapEditorImpl)edt).getMapName());
          }
          else{
            String message = MessagesBundle.getFormattedMessage("save_Basemap_question", 
                                                                ((MapEditorImpl)edt).getMapName());
            // Single-tab prompt with Yes, No and Cancel. No leaves the editor unsaved and still
            // returns true.
            int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Save_basemap"),
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
            if(sel==JOptionPane.CANCEL_OPTION || sel==JOptionPane.CLOSED_OPTION) return false;
            else if(sel == JOptionPane.YES_OPTION){
              if(((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                               ((MapEditorImpl)edt).getMapName());
            }
          }
        }
      }
      else if(editor instanceof ThemeEditor){
        ThemeEditor edt=(ThemeEditor)editor;
        if(edt.isModified()){
          if(!ask){
            if(edt.updateDB()){
              clearFromThemeCache(databaseCombo.getSelectedItem().toString(),  
                                  edt.getThemeName());
            }        
          }
          else{
            String message = MessagesBundle.getFormattedMessage("save_Theme_question", edt.getThemeName());
            int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Save_theme"),
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
            if(sel==JOptionPane.CANCEL_OPTION || sel==JOptionPane.CLOSED_OPTION) return false;
            else if(sel == JOptionPane.YES_OPTION){
              if(edt.updateDB()){
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(), 
                                    edt.getThemeName());
              }
            }
          }
        }
      }
      else if(editor instanceof StyleEditor){
        // The tab index is looked up so the title can be replaced after saving.
        int index=dataPanel.indexOfComponent(comp);
        StyleEditor edt=(StyleEditor)editor;
        if(edt.isModified()){
          if(!ask){
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
          }
          else{
            String message = MessagesBundle.getFormattedMessage("save_Style_question", edt.getStyleName());
            int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Save_style"),
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
            if(sel==JOptionPane.CANCEL_OPTION || sel==JOptionPane.CLOSED_OPTION) return false;
            else if(sel == JOptionPane.YES_OPTION){
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
            }
          }  
        }
      }else if (editor instanceof TTFontEditor){
        int index=dataPanel.indexOfComponent(comp);
        TTFontEditor edt=(TTFontEditor)editor;
        if(edt.isModified()){
          if(!ask){
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
          }
          else{
            String message = MessagesBundle.getFormattedMessage("save_Truetypefont_question", edt.getTTFontName());
            int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Save_truetypefont"),
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
            if(sel==JOptionPane.CANCEL_OPTION || sel==JOptionPane.CLOSED_OPTION) return false;
            else if(sel == JOptionPane.YES_OPTION){
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
            }
          }  
        }
      }
    }
    else if(comp instanceof TerritoryPanel){
      TerritoryPanel tp=(TerritoryPanel)comp;
      if(tp.isModified()){
        if(!ask){
          tp.updateDB();
        }
        else{
          String message = MessagesBundle.getFormattedMessage("save_Territory_question", tp.getTerritoryTable());
          int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Save_territory"),
                                                  JOptionPane.YES_NO_CANCEL_OPTION);
          if(sel==JOptionPane.CANCEL_OPTION || sel==JOptionPane.CLOSED_OPTION) return false;
          else if(sel == JOptionPane.YES_OPTION)
            tp.updateDB();
        }
      }  
    }
    return true;
  }
  
  /**
   * Writes a modified font. A font that was not already stored in the database is added to the
   * navigator under the current user, with its name upper-cased.
   */
  private void updateDB(TTFontEditor styEditor){
      if(styEditor==null) return ;
    
      if(!styEditor.isModified()) return ;
      
      String datasource=databaseCombo.getSelectedItem().toString();
      String[] info=Util.breakDownDataSrc(datasource);
      
      // Read before updateDB runs.
      boolean isDBstyle=styEditor.isDBstyle();
      
      TruetypeFont style=styEditor.updateDB();
      // A null result from updateDB adds nothing to the navigator.
      if(style!=null){
        String type="TTF";
        if(type!=null && !isDBstyle)
          mvnavi.addTTFont(info[1], style.getName().toUpperCase(), style);  
      }    
  }
  
  /**
   * Writes a modified style. A new style gets a navigator node under the current user, and a
   * stored one has its node refreshed. The kind comes from the style's class, and a class none of
   * the checks match changes nothing in the navigator.
   */
  private void updateDB(StyleEditor styEditor){
    if(styEditor==null) return ;
    
    if(!styEditor.isModified()) return ;
    
    String datasource=databaseCombo.getSelectedItem().toString();
    String[] info=Util.breakDownDataSrc(datasource);
    
    boolean isDBstyle=styEditor.isDBstyle();
    
    Style style=styEditor.updateDB();
    if(style!=null){
      String type=null;
      if(style instanceof AdvancedStyle)
        type="Advanced";
      else if(style instanceof StyleArea)
        type="Area";
      else if(style instanceof StyleColor)
        type="Color";
      else if(style instanceof StyleLine)
        type="Line";
      else if(style instanceof StyleMarker)
        type="Marker";
      else if(style instanceof StyleText)
        type="Text";
      if(type!=null){
        if(!isDBstyle){
          mvnavi.addStyle(info[1], style.getModel().getName().toUpperCase(), type, style);
        }
        else
          mvnavi.refreshStyleNode(style.getModel().getName().toUpperCase(), type.toUpperCase());
      }
    }
  }

  /**
   * Save follows the selected tab's modified flag, and Save All follows whether any tab is
   * modified. Example: with three tabs and only an unselected one modified, Save is off and Save
   * All is on.
   */
  public void updateSaveIcons(){
    if (dataPanel.getTabCount() == 0) {
      saveButton.setEnabled(false);
      closeItem.setEnabled(false);
      saveItem.setEnabled(false);
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
      return;
    }

    // Close is enabled for any selected tab, but Save only for a modified editor or territory
    // panel.
    Component comp = dataPanel.getSelectedComponent();
    if(comp==null){
      saveButton.setEnabled(false);
      saveItem.setEnabled(false);
      closeItem.setEnabled(false);
    }
    else{
      closeItem.setEnabled(true);
      if(comp instanceof EditorPanel){
        Component editor =((EditorPanel)comp).getEditorPanel();
        if(editor instanceof MapEditor){
          MapEditor edt=(MapEditor)editor;
          if(edt.isModified()){
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if(editor instanceof ThemeEditor){
          ThemeEditor edt=(ThemeEditor)editor;
          if(edt.isModified()){
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if(editor instanceof StyleEditor){
          StyleEditor edt=(StyleEditor)editor;
          if(edt.isModified()){
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if(editor instanceof TTFontEditor){
          TTFontEditor edt=(TTFontEditor)editor;
          if(edt.isModified()){
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
      }
      else if(comp instanceof TerritoryPanel){
        TerritoryPanel tp=(TerritoryPanel)comp;
        if(tp.isModified()){
          saveButton.setEnabled(true);
          saveItem.setEnabled(true);
        }
        else {
          saveButton.setEnabled(false);
          saveItem.setEnabled(false);
        }
      }
      else{
        saveButton.setEnabled(false);
        saveItem.setEnabled(false);
      }
    }

    // Counts modified tabs across all editor types and territory panels.
    int totalModified=0;
    for (int i=0; i<dataPanel.getTabCount(); i++) {
      comp = dataPanel.getComponentAt(i);
      if(comp instanceof EditorPanel){
        Component editor =((EditorPanel)comp).getEditorPanel();
        if(editor instanceof MapEditor){
          MapEditor edt=(MapEditor)editor;
          if(edt.isModified())
            totalModified++;
        }
        else if(editor instanceof ThemeEditor){
          ThemeEditor edt=(ThemeEditor)editor;
          if(edt.isModified())
            totalModified++;
        }
        else if(editor instanceof StyleEditor){
          StyleEditor edt=(StyleEditor)editor;
          if(edt.isModified())
            totalModified++;
        }
        else if(editor instanceof TTFontEditor){
          TTFontEditor edt=(TTFontEditor)editor;
          if(edt.isModified())
            totalModified++;
        }
      }
      else if(comp instanceof TerritoryPanel){
        TerritoryPanel tp=(TerritoryPanel)comp;
        if(tp.isModified())
          totalModified++;
      }
    }
    if(totalModified>0){
      saveallButton.setEnabled(true);
      saveAllItems.setEnabled(true);
    }else {
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
    }
  }
  
  /**
   * Releases the current user's edited mark on the editor's style. Nothing happens when the editor
   * has no data source or the style name is blank.
   */
  private void removeFromStyleEditedList(StyleEditor editor){
    if(editor==null) return ;

    String datasrc=editor.getDataSource();
    if(datasrc==null) return ;

    String[] info=Util.breakDownDataSrc(datasrc);
    String styleName=editor.getStyleName();
    if(styleName!=null && styleName.trim().length() > 0){
      mvnavi.getStyleManager().removeFromAllUsersStyleEditedList(info[1], styleName);
    }
  }
  
  /**
   * Returns the title of the first tab with an active editing session, or null when there is none.
   */
  private String hasActiveEditSession() {
    for (int i = 0; i < dataPanel.getTabCount(); i++) {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditPanel) {
        if (((EditPanel)comp).getEditingSession() != null)
          return dataPanel.getTitleAt(i);
      }
    }
    return null;
  }
  
  /**
   * Closes every editor tab. An active editing session blocks it. Then the save prompts run,
   * database styles release their edited marks, and all tabs are removed. Returns false when
   * blocked or cancelled.
   */
  private boolean closeAllEditors(){
    String editSession = hasActiveEditSession();
    if (editSession != null) {
      JOptionPane.showMessageDialog(this, 
                                    "Editing session [" + editSession + "] is active. End it first.", 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // No to all makes this return true, so the tabs still close without saving.
    if (!checkDBupdate(true))
      return false;  

    // Only styles already in the database hold an edited mark to release.
    for (int i=0; i<dataPanel.getTabCount(); i++) {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel) {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof StyleEditor) {
          if(((StyleEditor)editor).isDBstyle())
            removeFromStyleEditedList((StyleEditor)editor);
        }
      }
    }

    dataPanel.removeAll();
    updateSaveIcons();
    
    return true;
  }
  
  /**
   * Closes the tab reported by getOverTabIndex, if any.
   */
  private void closeOverTabEditor(){
     int index=dataPanel.getOverTabIndex();
     if(index!=-1)
        closeDataPanelComponent(index);
  }
  
  private void closeSelectedEditor(){
     int index=dataPanel.getSelectedIndex();
     if(index!=-1)
        closeDataPanelComponent(index);
  }
  
  /**
   * Closes one tab. Editing panels close without a save prompt unless a session is active. Other
   * tabs go through the single-tab save prompt and close unless it is cancelled.
   */
  private void closeDataPanelComponent(int index){
    if(index<0 || index>=dataPanel.getTabCount()) return ;
                
    Component comp = dataPanel.getComponentAt(index);
    if(comp instanceof EditPanel){
      if(((EditPanel)comp).getEditingSession() != null){
        JOptionPane.showMessageDialog(this, "Editing session [" + dataPanel.getTitleAt(index) + "] is active. End it first.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
      dataPanel.removeTabAt(index);  // remove the components.
    }
    else{
      // Cancel on the prompt keeps the tab open.
      if (!checkDBupdate(comp, true))  return ;  
            
      if (comp instanceof EditorPanel) {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof StyleEditor) {
          if(((StyleEditor)editor).isDBstyle())
            removeFromStyleEditedList((StyleEditor)editor);
        }
      }

      dataPanel.removeTabAt(index);  // remove the components.
      updateSaveIcons();
    }
  }
  
  /**
   * Evicts one theme from the engine's cache of the named data source so the saved definition is
   * read next time. Nothing happens for null arguments or an unknown source.
   */
  private void clearFromThemeCache(String dsrc, String theme){
    if(dsrc==null || theme==null) return ;
    
    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if(ads!=null){
      ThemeCache tCache = ads.getThemeCache();
      if (tCache != null) 
          tCache.remove(theme);
    }
  }

  /**
   * Evicts one base map from the named data source's cache in the same way.
   */
  private void clearFromBasemapCache(String dsrc, String bmap){
    if(dsrc==null || bmap==null) return ;
    
    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if(ads!=null){
      BasemapCache bCache = ads.getBasemapCache();
      if (bCache != null) 
          bCache.remove(bmap);
    }
  }
  
  /**
   * Hides dlg on the event thread once it has opened. A worker that ends before its modal dialog is
   * shown would otherwise hide it first, and the show would then never return.
   */
  private static void hideOnceOpened(final ProgressDialog dlg){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        if(dlg.isShowing())
          dlg.setVisible(false);
        else
          dlg.addWindowListener(new WindowAdapter(){
            public void windowOpened(WindowEvent e){
              dlg.setVisible(false);
            }
          });
      }
    });
  }

  /**
   * Loads one data source's metadata, spatial tables and spatial models into a new DBConnection,
   * reporting each stage on the progress dialog.
   */
  private class LoadDatabaseConnection extends Thread{
    private String dataSource=null;
    private ProgressDialog pgrdlg=null;

    public LoadDatabaseConnection(String datasource, ProgressDialog dlg){
      dataSource=datasource;
      pgrdlg=dlg;
    }

    public void run(){
      if(dataSource==null){
        log.warning("Unable to start load connection thread: data source is null");
        return ;
      }
      
      log.info("LoadDatabaseConnection running thread: "+Thread.currentThread().getName());
      pgrdlg.setTitle(MessagesBundle.getFormattedMessage("loading_Datasource_message", dataSource));
      
      // The entry is published before loading starts, which is why a cancel in loadConnection
      // removes it.
      DBConnection dbConn = new DBConnection();
      dbConnections.put(dataSource, dbConn);

      // Base maps, themes, styles and cached maps are loaded in that order, each under its own
      // task message.
      MapViewerMetadata mvmeta = new MapViewerMetadata();
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_basemaps_task"));
      mvmeta.loadBaseMaps(dataSource);
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_themes_task"));
      mvmeta.loadThemes(dataSource);
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_styles_task"));
      mvmeta.loadStyles(dataSource);
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_cachedmaps_task"));
      mvmeta.loadCachedMaps(dataSource);

      dbConn.setMapViewerMetadata(mvmeta);   

      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialtables_task"));
      DBSpatialTables dbtables = new DBSpatialTables();    
      // Tables and models both load with a false flag.
      dbtables.load(dataSource,false);
      dbConn.setDBSpatialTables(dbtables);

      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialmodels_task"));
      DBSpatialModels dbmodels = new DBSpatialModels();
      dbmodels.load(dataSource, false);  
      dbConn.setDBSpatialModels(dbmodels);

      // Hiding the dialog is what unblocks loadConnection, which then reads the DBConnection. So
      // this must stay the last step, after every set call. It comes after the show even when the
      // load ends first.
      hideOnceOpened(pgrdlg);
    }
  }

  /**
   * Reads the preferences file and sets up the stored connections off the event thread while main
   * waits in the progress dialog.
   */
  private static class InitPreferencesThread extends Thread{
    private boolean noConnect=true;
    private ProgressDialog pgrdlg=null;
    
    /**
     * Written by this thread and read by main after the dialog returns. It stays null if the
     * thread has not yet created it.
     */
    MapBuilderPreferences preferences=null;

    public InitPreferencesThread(boolean connect, ProgressDialog dlg){
      // main passes its noconnect flag, which is true unless -connect was given.
      noConnect=connect;      
      pgrdlg=dlg;
    }

    public void run(){
    
      log.info("InitPreferences running thread: "+Thread.currentThread().getName());

      pgrdlg.setTitle(MessagesBundle.getMessage("Program_init"));
      pgrdlg.setTaskMessage(MessagesBundle.getFormattedMessage("parsing_Preferences_file", 
                                                               MapBuilderPreferences.getPreferencesFileName()));
      preferences=new MapBuilderPreferences();
      
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Checking_db_connections"));
      // setupPreferences receives true only when -connect was given.
      if(noConnect)
        preferences.setupPreferences(false);
      else 
         preferences.setupPreferences(true);
      // Hidden on the event thread once it has opened: main waits in the modal dialog from then
      // on, and a hide that comes before would release nothing.
      hideOnceOpened(pgrdlg);
    }
    
    public MapBuilderPreferences getPreferences(){
      return preferences;
    }
    
    /**
     * Asks a setup in progress to stop. Nothing happens if the preferences object does not exist
     * yet.
     */
    public void endRun(){
      if(preferences!=null)
        preferences.endSetup(true);
    }
  }
  
  /**
   * Keeps the second progress dialog open until the init thread has ended, so main reads the
   * preferences only afterwards.
   */
  private static class WaitInitPreferencesThread extends Thread{
    private ProgressDialog pgrdlg=null;
    InitPreferencesThread inithread=null;

    public WaitInitPreferencesThread(InitPreferencesThread thread, ProgressDialog dlg){
      inithread=thread;
      pgrdlg=dlg;
    }

    public void run(){
      if(inithread==null || pgrdlg==null) return ;
  
      pgrdlg.setTitle("Abort Task");
      pgrdlg.setTaskMessage("Stopping data source initialization...");
      boolean loop=true;
      // Spins until the init thread is no longer alive. This thread is the only thing that
      // releases main, because the dialog's cancel button is disabled.
      while(loop){
        if(inithread!=null && inithread.isAlive())
          continue;
        loop=false;
      }
      // The init thread may have ended before main shows this dialog.
      hideOnceOpened(pgrdlg);
    }
    
  }
}
