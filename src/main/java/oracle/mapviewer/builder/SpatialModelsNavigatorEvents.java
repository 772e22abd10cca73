/*
 * Turns mouse presses on the spatial models navigator tree into context menus, and opens a wizard,
 * an editor or a preview panel for network and topology models. A right press on a node whose
 * grandparent is the network model entry shows the network menu. A right press on a node under the
 * topology model entry shows the topology menu. Each menu item calls a handler that reads the
 * tree's last selected node, so the press first moves the selection there. Handlers qualify the
 * model name with its owner node, build a panel from the navigator's data source and add it to the
 * main application's data panel.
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

import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.NetworkTablePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.TopoSimplifyPanel;
import oracle.mapviewer.builder.control.TopologyModelPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.SpatialModelsNavigator;
import oracle.mapviewer.builder.navigator.SpatialTablesNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.network.NetworkThemeEditor;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.share.util.LogFactory;

public class SpatialModelsNavigatorEvents extends TreeEventManager
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Popup for network model nodes; createThemeMenuItems fills it with a create-theme item and a
   * preview item.
   */
  private JPopupMenu netThemeMenu = new JPopupMenu();
  private JMenuItem themeNew = new JMenuItem();
  private JMenuItem modelPreview = new JMenuItem();
  private JMenuItem netEditor = new JMenuItem();
  /**
   * Popup for topology model nodes; createThemeMenuItems gives it only the preview item.
   */
  private JPopupMenu topoThemeMenu = new JPopupMenu();
  private JMenuItem topomodelPreview = new JMenuItem();
  private JMenuItem topomodelSimplify = new JMenuItem();
  /**
   * Listener fields are filled by createThemeActionListeners. The menu items are wired with
   * whatever these fields hold at that moment.
   */
  private ActionListener newnetTheme = null;
  private ActionListener  previewnetModel = null;
  private ActionListener  previewtopoModel = null;
  private ActionListener  simplifytopoModel = null;
  private ActionListener  editnetModel = null;
  private SpatialTablesNavigator dataTree = null;

  /**
   * Registers itself as the tree's event manager. The listeners must be built before the menu
   * items, because the menu items attach the listener fields as they stand.
   */
  public SpatialModelsNavigatorEvents(SpatialModelsNavigator treePane,
                                      SpatialTablesNavigator dataTree)
  {
    super(treePane);
    treePane.setEventManager(this);
    this.dataTree = dataTree;
    createThemeActionListeners();
    createThemeMenuItems();
  }

  /**
   * Move, drag, enter and exit events are ignored; only presses are acted on.
   */
  public void processMouseMoved(MouseEvent e)   {  }
  public void processMouseDragged(MouseEvent e) {  }
  public void processMouseEntered(MouseEvent e) {  }
  public void processMouseExited(MouseEvent e)  {  }
  
  public void processMousePressed(MouseEvent e)
  {
    // Maybe we should move the code to processMouseReleased check e.isPopupTrigger()
    int button = e.getButton();

    // Get the path to where the mouse is located...
    TreePath mousePath = getTree().getPathForLocation(e.getX(),
                                                      e.getY());
    // A press over empty tree space does nothing, not even the status update below.
    if (mousePath == null) return;

    // A right press moves the selection to the clicked node, because the menu handlers act on the
    // last selected node. With three nodes selected, right-clicking one of them keeps all three;
    // right-clicking any other node replaces the selection.
    if (button == MouseEvent.BUTTON3 && shouldChangeTreeSelection(e))
      getTree().setSelectionPath(mousePath);
    
    // Tree nodes are expected to be DefaultMutableTreeNode; any other node type fails this cast.
    DefaultMutableTreeNode node = 
      (DefaultMutableTreeNode)mousePath.getLastPathComponent();
    if( node == null )
      return;
    Object nodeInfo = node.getUserObject();
    int level = node.getLevel();
    TreeNode parent = node.getParent();
    // Names are compared through toString. The root node and its direct children leave
    // grandparentname null, so no menu appears for them.
    String parentname = null;
    String grandparentname = null;
    if( parent != null )
    {
      parentname = (parent.toString());
      TreeNode grandparent = parent.getParent();
      if( grandparent != null )
        grandparentname = (grandparent.toString());
    }

    // The status update runs on every press over a node, whatever the button, before any menu is
    // chosen.
    MapBuilder mb = ((MapBuilder)GlobalContext.getMainApplication());
    mb.updateGUIStatus(false);
    // Only the right button opens a menu, and only for nodes two levels below one of the two model
    // entries.
    if( parentname != null && grandparentname != null && button == MouseEvent.BUTTON3 &&
        grandparentname.equals(SpatialModelsNavigator.NETWORKMODEL_ENTRY) )
    {
      netThemeMenu.show(e.getComponent(), e.getX(), e.getY());
    }
    else if( parentname != null && grandparentname != null && button == MouseEvent.BUTTON3 &&
        grandparentname.equals(SpatialModelsNavigator.TOPOLOGYMODEL_ENTRY) )
    {
      topoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  
  /**
   * The constructor hands a SpatialModelsNavigator to the base class, which is what this cast
   * expects.
   */
  public SpatialModelsNavigator getNavigatorTree()
  {
    return (SpatialModelsNavigator)getTree();
  }

  public void processMouseReleased(MouseEvent e)
  {
  }

  public void processMouseClicked(MouseEvent e)
  {
  }

  /**
   * Runs the network theme wizard for the selected model. When the wizard reports success, the new
   * theme is added to the MapViewer navigator and opened in an editor.
   */
  public void newNetTheme_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node = 
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if( node == null )
      return;
    String datasource = getNavigatorTree().getDBSpatialModels().getDataSource();
    // Element 1 of the broken-down data source is used as the user name, so the array must hold at
    // least two entries.
    String [] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = 
      (DefaultMutableTreeNode)node.getParent();
    // The owner is added only when it differs from the user, ignoring case. With user SCOTT, model
    // NET1 under node scott stays "NET1", while under node MDSYS it becomes "MDSYS.NET1".
    if( ! parent.toString().equalsIgnoreCase(userName) )
      nodeName = parent.toString() + "." + nodeName;
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    // The existing theme names are passed to the wizard.
    String [] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    NetworkThemeWizard netwizard = new NetworkThemeWizard(datasource,
                                                          userName,
                                                          nodeName,
                                                          stymgr,
                                                          themeNames);
    if( netwizard.isSuccessful() )
    {
      String themeName = netwizard.getThemeName();
      // The theme name is upper-cased before the navigator node is added; a null result skips the
      // editor.
      DefaultMutableTreeNode newTheme = mvnavi.addNetworkTheme(
        themeName.toUpperCase());
      if( newTheme != null )
        editTheme(newTheme);
    }
  }

  /**
   * Builds an editor tab for a network theme node: a NetworkThemeEditor together with a
   * PreviewPanel that requests the node's theme. The tab is titled by the node's NodeInfo value.
   */
  public void editTheme(DefaultMutableTreeNode node)
  {
    if( node == null )
      return;
    String datasource = getNavigatorTree().getDBSpatialModels().getDataSource();
    String [] info = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String userName = info[1];
    EditorPanel edpane = new EditorPanel();
    TreeNode parent = node.getParent();
    // A node without a parent returns here, before the editor and preview are created.
    if( parent == null )
      return;
    NetworkThemeEditor editor = new NetworkThemeEditor(stymgr,userName);
    editor.setTheme(datasource, node.toString());
    edpane.setEditorComponent(editor);
    // Edits are reported to a listener tied to the editor tabbed pane.
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
    PreviewPanel preview = new PreviewPanel(datasource);
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);
    // The user object must be a NodeInfo; its value gives the tab title.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon themeFolderIcon =Icons.getIcon("network_theme.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), themeFolderIcon, edpane, toolTip);
  }

  /**
   * Loads the selected network model into a NetworkTablePanel and shows it in a preview tab titled
   * "Preview_Network_" followed by the node's value.
   */
  public void previewNetModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = 
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if( node == null )
      return;
    String dsrc = getNavigatorTree().getDBSpatialModels().getDataSource();
    String [] info = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = 
      (DefaultMutableTreeNode)node.getParent();
    if( ! parent.toString().equalsIgnoreCase(userName) )
      nodeName = parent.toString() + "." + nodeName;
    log.info("Getting " + nodeName + " model information...");
    NetworkTablePanel netPanel = new NetworkTablePanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = netPanel.getThemeDefinition();
    // When no theme definition can be read, a message naming the unqualified node is shown and no
    // tab is opened.
    if( themeDef == null )
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.
                                    getFormattedMessage("unabletoget_Theme_definition",node.toString()));
      return;
    }
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(netPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("Preview_Network_" + ni.getValue(), previewIcon, preview, toolTip);
  }

  /**
   * Same steps as the network preview, but it uses TopologyModelPanel and the title prefix
   * "Preview_Topology_".
   */
  public void previewTopoModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = 
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if( node == null )
      return;
    String dsrc = getNavigatorTree().getDBSpatialModels().getDataSource();
    String [] info = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = 
      (DefaultMutableTreeNode)node.getParent();
    if( ! parent.toString().equalsIgnoreCase(userName) )
      nodeName = parent.toString() + "." + nodeName;

    log.info("Getting " + nodeName + " model information...");
    TopologyModelPanel topoPanel = new TopologyModelPanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = topoPanel.getThemeDefinition();
    if( themeDef == null )
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.
                                    getFormattedMessage("unabletoget_Theme_definition",node.toString()));
      return;
    }
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(topoPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("Preview_Topology_" + ni.getValue(), previewIcon, preview, toolTip);
  }

  /**
   * Opens a TopoSimplifyPanel for the selected topology model, built from its theme definition and
   * the navigator's style manager.
   */
  public void simplifyTopoModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = 
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if( node == null )
      return;
    String dsrc = getNavigatorTree().getDBSpatialModels().getDataSource();
    String [] info = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = 
      (DefaultMutableTreeNode)node.getParent();
    if( ! parent.toString().equalsIgnoreCase(userName) )
      nodeName = parent.toString() + "." + nodeName;
    StyleManager stymgr = getNavigatorTree().getStyleManager();

    log.info("Getting " + nodeName + " model information...");
    TopologyModelPanel topoPanel = new TopologyModelPanel(dsrc, nodeName);
    log.info("Done.");
    // The cast requires the panel to return a TopologyThemeDefinition; a null result passes the
    // cast and is caught just below.
    TopologyThemeDefinition themeDef = 
      (TopologyThemeDefinition)topoPanel.getThemeDefinition();
    if( themeDef == null )
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.
                                    getFormattedMessage("unabletoget_Theme_definition",node.toString()));
      return;
    }
    TopoSimplifyPanel tpPanel = 
      new TopoSimplifyPanel(dsrc, nodeName, stymgr,
                                   themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("Simplify_" + ni.getValue(), previewIcon, tpPanel, toolTip);
  }

  public void editnetModel_actionPerformed(ActionEvent e)
  {
    JOptionPane.showMessageDialog(null,"Option to be implemented.",
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Joins the toString of every node on the path, skipping the root, with "/". Root > A > B > C
   * gives "/A/B/C", and the root alone gives "".
   */
  private String getNodePath(DefaultMutableTreeNode node)
  {
    if( node == null )
      return null;
    String path = "";
    TreeNode [] tnode = node.getPath();
    for(int i=1; i<tnode.length; i++)
      path = path + "/" + tnode[i].toString();
    return path;
  }

  /**
   * Returns true when at most one node is selected. Otherwise it returns false only if the pressed
   * node is already one of the selected nodes.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e)
  {
    if (getTree().getSelectionCount() <= 1) return true;

    // The caller has already checked that this location yields a non-null path.
    DefaultMutableTreeNode mouseNode =
      (DefaultMutableTreeNode)getTree().getPathForLocation(e.getX(),e.getY()).
      getLastPathComponent();
    TreePath[] paths = getTree().getSelectionPaths();
 
    for(int i=0;i<paths.length;i++)
    {
      DefaultMutableTreeNode selNode =
      (DefaultMutableTreeNode) paths[i].getLastPathComponent();

    // Nodes are compared by identity, not by equals.
    if (mouseNode == selNode ) return false;
    }
    return true;
  }

  /**
   * Each anonymous listener forwards to the public handler of the same purpose, so the handlers
   * can also be called directly.
   */
  private void createThemeActionListeners()
  {
    newnetTheme = new  ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          newNetTheme_actionPerformed(e); 
        } 
      };
    previewnetModel = new  ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          previewNetModel_actionPerformed(e); 
        } 
      };
    previewtopoModel = new  ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          previewTopoModel_actionPerformed(e); 
        } 
      };
    simplifytopoModel = new  ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          simplifyTopoModel_actionPerformed(e); 
        } 
      };
    editnetModel = new  ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          editnetModel_actionPerformed(e); 
        } 
      };
  }
  
  /**
   * Item labels come from MessagesBundle keys.
   */
  private void createThemeMenuItems()
  {
    netThemeMenu.add(themeNew);
    themeNew.setText(MessagesBundle.getMessage("Create_network_theme"));
    themeNew.addActionListener(newnetTheme);
    netThemeMenu.add(modelPreview);
    modelPreview.setText(MessagesBundle.getMessage("Preview"));
    modelPreview.addActionListener(previewnetModel);
  
    topoThemeMenu.add(topomodelPreview);
    topomodelPreview.setText(MessagesBundle.getMessage("Preview"));
    topomodelPreview.addActionListener(previewtopoModel);
  }
  
  /**
   * A null message shows no dialog. Otherwise a warning dialog is opened over the main application
   * window.
   */
  private void showWarningMessage(String message)
  {
    if( message == null )
      return;
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  message, MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }
  
}
