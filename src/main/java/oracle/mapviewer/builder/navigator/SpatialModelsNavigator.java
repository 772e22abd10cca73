/*
 * Shows a tree of network and topology models from a DBSpatialModels source, grouped under two
 * fixed folder nodes and then by owning user. setSpatialModels clears both folders, takes the
 * connection and user from the data source, and inserts the known models under user nodes. It also
 * gives each user not yet loaded a placeholder child; expanding that user node later swaps its
 * children for models loaded from the database. A depth-based renderer picks icons, tooltips show
 * the node path, and mouse events go to an optional TreeEventManager.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

public class SpatialModelsNavigator extends JTree
{
  private static final Logger log =
    LogFactory.getLogger(oracle.mapviewer.share.util.LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Several of these texts are compared with node text in treeExpanded and in the renderer, so
   * changing one changes which nodes those checks match.
   */
  public static String ROOT_ENTRY = "Spatial Models";
  public static String NETWORKMODEL_ENTRY = "Network Models";
  public static String NETWORKMODEL_LEAF = "Network";
  public static String TOPOLOGYMODEL_ENTRY = "Topology Models";
  public static String TOPOLOGYMODEL_LEAF = "Topology";
  public static String USERNAME_ENTRY = "User";
  /**
   * Text of the placeholder child that lets an unloaded user node be expanded until refreshNode
   * replaces it.
   */
  public static String USERFAKE_LEAF = "To be loaded...";

  private DefaultMutableTreeNode rootNode = null;
  private DefaultMutableTreeNode netmodelNode = null;
  private DefaultMutableTreeNode topomodelNode = null;
  private DefaultTreeModel treeModel = null;
  private TreeEventManager eventManager = null;
  private StyleManager styleManager = null;
  private DBSpatialModels dbModels = null;
    
  ImageIcon defaultIcon = null;
  ImageIcon openedfolderIcon = null;
  ImageIcon closedfolderIcon = null;
  ImageIcon netmodelIcon = null;
  ImageIcon topomodelIcon = null;
  ImageIcon dbuserIcon = null;
  /**
   * Set by setSpatialModels from the data source and copied into every NodeInfo built afterwards;
   * null before then.
   */
  private String databaseConnection = null;
  private String databaseUser = null;

  public SpatialModelsNavigator()
  {
    super();
    rootNode = new DefaultMutableTreeNode(ROOT_ENTRY); 
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);

    // Both folder nodes are appended to the root in this order, so the network folder is child 0
    // and the topology folder is child 1.
    NodeInfo netListNd = new NodeInfo(NETWORKMODEL_ENTRY, NETWORKMODEL_ENTRY, null, null);
    netmodelNode = new DefaultMutableTreeNode(netListNd);
    treeModel.insertNodeInto(netmodelNode, rootNode, rootNode.getChildCount());    
    NodeInfo topoListNd = new NodeInfo(TOPOLOGYMODEL_ENTRY, TOPOLOGYMODEL_ENTRY, null, null);
    topomodelNode = new DefaultMutableTreeNode(topoListNd);
    treeModel.insertNodeInto(topomodelNode, rootNode, rootNode.getChildCount());

    // Row 0 is the root, so expanding it shows both folder nodes from the start.
    expandRow(0);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    //initialize icons
    new Icons();
    defaultIcon = Icons.getIcon("map.gif");    
    closedfolderIcon = Icons.getIcon("folder_closed.png");
    openedfolderIcon = Icons.getIcon("folder_opened.png");
    netmodelIcon = Icons.getIcon("network_theme.png");
    topomodelIcon = Icons.getIcon("topology_theme.png");
    dbuserIcon = Icons.getIcon("dbuser.gif");
    
    nodeIcon renderer = new nodeIcon();
    setCellRenderer(renderer);

    // One listener object serves both mouse and motion events. Registering with ToolTipManager
    // makes the tree call getToolTipText for the hovered location.
    mouseListener ml = new mouseListener();
    addMouseListener(ml);
    addMouseMotionListener(ml);
    ToolTipManager.sharedInstance().registerComponent(this);

    
    // Expansion drives lazy loading. Any expanded node other than the root and the two folders
    // goes to refreshNode, but only once a data source has been set.
    addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeCollapsed(TreeExpansionEvent e)
      {                 
        //do nothing
      }
      public void treeExpanded(TreeExpansionEvent e)
      {
        if (dbModels == null)
          return;
        String nodename = e.getPath().getLastPathComponent().toString();
        if (nodename.equals(ROOT_ENTRY) || nodename.equals(NETWORKMODEL_ENTRY)
            || nodename.equals(TOPOLOGYMODEL_ENTRY))
        {
          //no need to refresh in this case.
          return;
        }
        DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        refreshNode(e.getPath(), node);
      }
    });        
  }
  
  //add all entries into given node for given user.
  private void refreshNode(TreePath treepath, DefaultMutableTreeNode node)
  {
    // Once DBSpatialModels reports the user as loaded, re-expanding keeps the current children
    // instead of querying again.
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();    
    if (parent == netmodelNode && dbModels.isNetworkUserLoaded(node.toString()))
      return;//already loaded.
    if (parent == topomodelNode && dbModels.isTopologyUserLoaded(node.toString()))
      return;//already loaded.

    //remove all children from this node
    while (node.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)this.treeModel.getChild(node, 0);
      treeModel.removeNodeFromParent(child);
    }
    //add nodes loaded from database. 
    String[] models = null;
    log.info("Loading models...");
    // Any parent other than the network folder is treated as the topology folder.
    if (parent == netmodelNode)
      models = dbModels.loadUserNetworkModels(node.toString());
    else
      models = dbModels.loadUserTopologyModels(node.toString());
    log.info("Done.");
    // Model names are upper-cased before insertion. A null result leaves the node empty, and the
    // path is then not re-expanded.
    if (models != null)
    {
      for (int i = 0; i < models.length; i++)
      {
        NodeInfo ndu = new NodeInfo(models[i].toUpperCase(), USERNAME_ENTRY,
                                    databaseConnection, databaseUser); 
        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(ndu);
        treeModel.insertNodeInto(userNode, node, node.getChildCount());
      }
      // Re-expanding the path after the inserts keeps the node open with its new children shown.
      expandPath(treepath);
    }
  }

  public void setEventManager(TreeEventManager manager)
  {
    eventManager = manager;
  }

  public DefaultTreeModel getTreeModel()
  {
    return treeModel;
  }

  public DefaultMutableTreeNode getRootNode()
  {
    return rootNode;
  }

  /**
   * Clear all nodes.
   */
  public void clear()
  {
    //remove all children from the model folder nodes
    while (netmodelNode.getChildCount() > 0)
    {
      // Child 0 is taken while children remain, because each removal shifts the rest down. The
      // root and both folder nodes are kept.
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)this.treeModel.getChild(netmodelNode, 0);
      treeModel.removeNodeFromParent(child);
    }
    while (topomodelNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)this.treeModel.getChild(topomodelNode, 0);
      treeModel.removeNodeFromParent(child);
    }
  }

  /**
   * Returns false and changes nothing for a null source. A source with no data source string still
   * replaces dbModels and clears the folders before returning false.
   */
  public boolean setSpatialModels(DBSpatialModels dbmodels)
  {
    if (dbmodels == null)
      return false;
    dbModels = dbmodels;
    clear();
    String datasource = dbmodels.getDataSource();
    if (datasource != null)
    {
      // The first two entries become the connection and the user. That user also owns any model
      // name given without a "user." prefix.
      String[] info = Util.breakDownDataSrc(datasource);
      databaseConnection = info[0];
      databaseUser = info[1];
      
      String[] models = dbmodels.getNetworkModels();
      insertAtParentNode(netmodelNode, models, NETWORKMODEL_LEAF);
      models = dbmodels.getTopologyModels();
      insertAtParentNode(topomodelNode, models, TOPOLOGYMODEL_LEAF);

      // Each listed user not yet loaded gets a user node if it has none, plus one placeholder
      // child, so expanding it triggers loading.
      String[] users = dbmodels.getNetworkUsers();
      if (users != null)
        for (int i = 0; i < users.length; i++)
          if (!dbmodels.isNetworkUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getNetworkUserNode(users[i]);
            createFakeNodeEntry(netmodelNode, node, users[i], NETWORKMODEL_LEAF);
          }
      
      users = dbmodels.getTopologyUsers();
      if (users != null)
        for (int i = 0; i < users.length; i++)        
          if (!dbmodels.isTopologyUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getTopologyUserNode(users[i]);
            createFakeNodeEntry(topomodelNode, node, users[i], TOPOLOGYMODEL_LEAF);
          }      
      return true;
    }
    return false;
  }

  /**
   * Reuses the given user node, or appends a new upper-cased one when it is null, then adds one
   * placeholder child. Calling it twice for the same user adds two placeholders.
   */
  private void createFakeNodeEntry(DefaultMutableTreeNode parent, DefaultMutableTreeNode node, 
                                   String name, String leaf)
  {
    if (node == null)
    {
      NodeInfo ndu = new NodeInfo(name.toUpperCase(), USERNAME_ENTRY,
                                  databaseConnection, databaseUser); 
      node = new DefaultMutableTreeNode(ndu);
      treeModel.insertNodeInto(node, parent, parent.getChildCount());
    }
    NodeInfo nd = new NodeInfo(USERFAKE_LEAF, leaf, databaseConnection, databaseUser); 
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nd);
    treeModel.insertNodeInto(newNode, node, node.getChildCount());
  }

  /**
   * The name is upper-cased and placed under its user node. It is recorded in dbModels only after
   * a successful insert and only when dbModels is set.
   */
  public boolean addNetworkModel(String model)
  {
    if (model == null)
      return false;
    String[] names = new String[1];
    names[0] = model.toUpperCase();
    boolean status = insertAtParentNode(netmodelNode, names, NETWORKMODEL_LEAF);
    if (status && dbModels != null)
      dbModels.addNetworkModel(names[0]);
    return status;
  }

  public boolean addTopologyModel(String model)
  {
    if (model == null)
      return false;
    String[] names = new String[1];
    names[0] = model.toUpperCase();
    boolean status = insertAtParentNode(topomodelNode, names, TOPOLOGYMODEL_LEAF);
    if (status && dbModels != null)
      dbModels.addTopologyModel(names[0]);
    return status;
  }

  //get the network user node
  private DefaultMutableTreeNode getNetworkUserNode(String netUser)
  {
    if (netUser == null)
      return null;
    for (int i = 0; i < netmodelNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)this.treeModel.getChild(netmodelNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(netUser))
        return child;
    }
    return null;
  }

  //get the topology user node
  private DefaultMutableTreeNode getTopologyUserNode(String topoUser)
  {
    if (topoUser == null)
      return null;
    for (int i = 0; i < topomodelNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)this.treeModel.getChild(topomodelNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(topoUser))
        return child;
    }
    return null;
  }

  /**
   * Splits each name at its first dot into user and entry, e.g. "OWNER.ROADS" gives user OWNER and
   * entry ROADS, while "ROADS" uses databaseUser. It then finds or creates that user node under
   * parentNode and appends the entry as a leaf. Existing entries are not checked, so adding a name
   * twice shows it twice. Returns true for any non-null arguments.
   */
  private boolean insertAtParentNode(DefaultMutableTreeNode parentNode, String[] names,
                                     String leafName)
  {
    if (parentNode == null || names == null || leafName == null)
      return false;

    DefaultMutableTreeNode userNode = null;

    String entryName = null;
    String user = null;
    //add database objects now
    for (int i = 0; i < names.length; i++)
    {
      entryName = names[i];
      int index = names[i].indexOf(".");
      if (index > -1)
      {
        user = names[i].substring(0, index);
        entryName = names[i].substring(index + 1, names[i].length());
      }
      else
        user = databaseUser;
      
      // The folder is chosen by node identity; any parent other than the network folder searches
      // the topology folder.
      if (parentNode == netmodelNode)
        userNode = getNetworkUserNode(user);
      else
        userNode = getTopologyUserNode(user);
      if (userNode == null)
      { //create user node
        NodeInfo ndu = new NodeInfo(user.toUpperCase(), USERNAME_ENTRY,
                                    databaseConnection, databaseUser); 
        userNode = new DefaultMutableTreeNode(ndu);
        treeModel.insertNodeInto(userNode, parentNode, parentNode.getChildCount());
      }

      //add as child
      NodeInfo nd = new NodeInfo(entryName, leafName, databaseConnection, databaseUser); 
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nd);
      treeModel.insertNodeInto(newNode, userNode, userNode.getChildCount());
    }
    return true;

  }


  public StyleManager getStyleManager()
  {
    return styleManager;
  }
  /**
   * Sets the Style Manager of this SpatialModelsNavigator.
   * @param stymgr a StyleManager instance to manage styles.
   */
  public void setStyleManager(StyleManager stymgr)
  {
    styleManager = stymgr;
  }

  public DBSpatialModels getDBSpatialModels()
  {
    return dbModels;
  }

  /**
   * Joins the text of each path component after the root, each with a leading slash. For example,
   * components whose text is the root, "Network Models", OWNER and ROADS give "/Network
   * Models/OWNER/ROADS". Returns null when the pointer is over no node.
   */
  public String getToolTipText(MouseEvent evt)
  {
    if (evt == null)
      return null;
    TreePath path = this.getPathForLocation(evt.getX(), evt.getY());
    if (path != null)
    {
      Object[] pc = path.getPath();
      String pt = "";
      for (int i = 1; i < pc.length; i++)
        pt += "/" + pc[i].toString();
      return pt;
    }
    return null;
  }

  /**
   * We extend DefaultTreeCellRenderer to provide custom node icons.
   * Icons are set according to the current level of the nodes.
   */
  private class nodeIcon extends DefaultTreeCellRenderer
  {
    public nodeIcon()
    {             
    } //constructor

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      //super.getTreeCellRendererComponent performs the basic configuration
      //of the renderer such as setting the text of the node ...
      super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                         leaf, row, hasFocus);
      // Depth picks the icon. Levels 0 and 1 are the root and folders, shown as open or closed
      // folders. Level 2 is a user node. Level 3 is a model or placeholder leaf, whose
      // grandparent's text picks the network or topology icon. Deeper nodes get the default map
      // icon.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if (parent != null)
        parentName = parent.toString();
 
      //Setting the icon is done according to the level of the node
      switch (node.getLevel())
      {       
      case 0:
      case 1:
        if (expanded)       
          setIcon(openedfolderIcon);        
        else
          setIcon(closedfolderIcon);
        break;

      case 2: //for user node
        setIcon(dbuserIcon);
        break;

      case 3: //for model leaf, check the model folder entry
        // For a level 3 leaf the grandparent is the model folder; any folder text other than the
        // network entry gets the topology icon.
        parent = parent.getParent();
        if (parent != null)
          parentName = parent.toString();
        if (parentName != null)
        {
          if (parentName.equalsIgnoreCase(NETWORKMODEL_ENTRY))          
            setIcon(netmodelIcon);
          else
            setIcon(topomodelIcon);
        }
        break;

      default:
        setIcon(defaultIcon);
        break;
      }
      // The renderer returns itself, as DefaultTreeCellRenderer does, so one instance paints every
      // cell.
      return this;
    }
  }
  
  /**
   * Forwards each mouse and mouse-motion callback to the event manager; while no manager is set,
   * events are ignored.
   */
  private class mouseListener extends MouseAdapter
    implements MouseMotionListener
  {
    public void mouseMoved(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseMoved(e);
    }

    public void mouseDragged(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseDragged(e);
    }      
    
  
    public void mouseEntered(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseEntered(e);

    }

    public void mouseExited(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseExited(e);
    }

    public void mousePressed(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMousePressed(e);      
    }

    public void mouseReleased(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseReleased(e);
    }

    public void mouseClicked(MouseEvent e)
    {
      if (eventManager == null)
        return;
      eventManager.processMouseClicked(e);
    }
  }     
}
