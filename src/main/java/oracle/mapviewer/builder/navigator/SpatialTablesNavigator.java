/*
 * Shows a Swing tree of spatial tables grouped under a root, four category nodes (annotation,
 * geometry, GeoRaster, topology), then one node per database user and one leaf per table.
 * setSpatialTables fills the tree from a DBSpatialTables source: known tables go in at once, and
 * users whose tables are not loaded get a placeholder child. Expanding a user node runs
 * refreshNode, which swaps the placeholder for the tables loaded on demand. Mouse events go to an
 * optional TreeEventManager, and a custom renderer picks icons by tree depth.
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
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

public class SpatialTablesNavigator extends JTree
{
  /**
   * Shared builder logger; refreshNode writes a line before and after each on-demand table load.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER );

  /**
   * Node labels. The expansion listener compares the expanded node's text against the root and
   * category labels to decide whether to load anything.
   */
  public static String ROOT_ENTRY           = "Spatial Tables";

  public static String ANNOTATIONTABLE_ENTRY= "Annotation Tables";
  public static String ANNOTATIONTABLE_LEAF = "Annottion";

  public static String GEOMETRYTABLE_ENTRY  = "Geometry Tables";
  public static String GEOMETRYTABLE_LEAF   = "Geometry";

  public static String GEORASTERTABLE_ENTRY = "GeoRaster Tables";
  public static String GEORASTERTABLE_LEAF  = "GeoRaster";

  public static String TOPOLOGYTABLE_ENTRY  = "Topology Tables";
  public static String TOPOLOGYTABLE_LEAF   = "Topology";

  public static String USERNAME_ENTRY       = "User";
  /**
   * Text of the placeholder child that makes an unloaded user node expandable until refreshNode
   * replaces it.
   */
  public static String USERFAKE_LEAF        = "To be loaded...";

  /**
   * The root and its four fixed category nodes; the user nodes hang below the categories and the
   * table leaves below the users.
   */
  private DefaultMutableTreeNode  rootNode        = null;
  private DefaultMutableTreeNode  annotableNode   = null;
  private DefaultMutableTreeNode  geomtableNode   = null;
  private DefaultMutableTreeNode  geortableNode   = null;
  private DefaultMutableTreeNode  topotableNode   = null;

  private DefaultTreeModel        treeModel       = null;
  private TreeEventManager        eventManager    = null;
  private StyleManager            styleManager    = null;
  /**
   * Data source for tables and users; while null, expanding nodes loads nothing.
   */
  private DBSpatialTables         dbTables        = null;

  ImageIcon               defaultIcon;
  ImageIcon               openedfolderIcon;
  ImageIcon               closedfolderIcon;
  ImageIcon               tablesIcon;
  ImageIcon               dbuserIcon;

  /**
   * Connection and user split from the data source in setSpatialTables and stamped on every
   * NodeInfo created afterward; databaseUser is also the owner of table names given without a
   * schema prefix.
   */
  private String databaseConnection = null;
  private String databaseUser = null;

  public SpatialTablesNavigator()
  {
    super();

    // Category nodes are added through the model rather than directly on rootNode so the tree is
    // told about each insertion.
    rootNode  = new DefaultMutableTreeNode(ROOT_ENTRY);
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);

    NodeInfo annoListNd = new NodeInfo(ANNOTATIONTABLE_ENTRY, ANNOTATIONTABLE_ENTRY, null, null);
    annotableNode   = new DefaultMutableTreeNode(annoListNd);
    treeModel.insertNodeInto (annotableNode, rootNode, rootNode.getChildCount());

    NodeInfo geomListNd = new NodeInfo(GEOMETRYTABLE_ENTRY, GEOMETRYTABLE_ENTRY, null, null);
    geomtableNode   = new DefaultMutableTreeNode(geomListNd);
    treeModel.insertNodeInto (geomtableNode, rootNode, rootNode.getChildCount());

    NodeInfo georListNd = new NodeInfo(GEORASTERTABLE_ENTRY, GEORASTERTABLE_ENTRY, null, null);
    geortableNode   = new DefaultMutableTreeNode(georListNd);
    treeModel.insertNodeInto (geortableNode, rootNode, rootNode.getChildCount());

    NodeInfo topoListNd = new NodeInfo(TOPOLOGYTABLE_ENTRY, TOPOLOGYTABLE_ENTRY, null, null);
    topotableNode   = new DefaultMutableTreeNode(topoListNd);
    treeModel.insertNodeInto (topotableNode, rootNode, rootNode.getChildCount());

    // Row 0 is the root; expanding it makes the four categories visible from the start.
    expandRow(0);

    getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

    Icons icons = new Icons ();
    defaultIcon = icons.getIcon ("map.gif");
    closedfolderIcon = icons.getIcon ("folder_closed.png");
    openedfolderIcon = icons.getIcon ("folder_opened.png");
    tablesIcon = icons.getIcon ("table.png");
    dbuserIcon = icons.getIcon ("dbuser.gif");

    nodeIcon renderer = new nodeIcon();
    setCellRenderer ( renderer );

    mouseListener ml = new mouseListener();
    addMouseListener (ml);
    addMouseMotionListener(ml);

    // Without this registration Swing never asks getToolTipText for this tree.
    ToolTipManager.sharedInstance().registerComponent(this);

    addTreeExpansionListener (new TreeExpansionListener()
    {
        @Override
        public void treeCollapsed(TreeExpansionEvent e)
        {
        }
        @Override
        public void treeExpanded(TreeExpansionEvent e)
        {
          // Only nodes other than the root and categories, in practice user nodes, trigger a load;
          // the categories are always built already.
          if (dbTables == null) return;
          String nodename = e.getPath().getLastPathComponent().toString();
          if (nodename.equals(ROOT_ENTRY) || nodename.equals(ANNOTATIONTABLE_ENTRY) ||
              nodename.equals(GEOMETRYTABLE_ENTRY) || nodename.equals(GEORASTERTABLE_ENTRY) ||
              nodename.equals(TOPOLOGYTABLE_ENTRY)
              )
          {
              // do nothing
          }
          else
          {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
            refreshNode(e.getPath(), node);
          }
        }
      });
  }

  /**
   * Loads on first expansion the tables of one user node, whose parent category picks the load
   * call. It returns early if the data source reports that user already loaded, so a later
   * expansion does not reload. Otherwise it removes every child (normally the single placeholder),
   * loads the names and appends each one upper-cased. When the load returns null, the node is left
   * with no children.
   */
  private void refreshNode(final TreePath treepath, final DefaultMutableTreeNode node)
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (parent == annotableNode && dbTables.isAnnotationUserLoaded(node.toString())) return;
    if (parent == geomtableNode && dbTables.isGeometryUserLoaded(node.toString())) return;
    if (parent == geortableNode && dbTables.isGeoRasterUserLoaded(node.toString())) return;
    if (parent == topotableNode && dbTables.isTopologyUserLoaded(node.toString())) return;

    // remove the fake child first
    while (node.getChildCount() > 0)
    {
      // Index 0 is always taken, because each removal shifts the remaining children down.
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(node, 0);
      treeModel.removeNodeFromParent (child);
    }

    // load tables;
    String[] tables = null;
    log.info("Loading tables...");
    if (parent == annotableNode)
      tables = dbTables.loadUserAnnotationTables(node.toString());
    else if (parent == geomtableNode)
      tables = dbTables.loadUserGeometryTables(node.toString());
    else if (parent == geortableNode)
      tables = dbTables.loadUserGeoRasterTables(node.toString());
    else
      tables = dbTables.loadUserTopologyTables(node.toString());
    log.info("Done.");

    if (tables != null)
    {
      for (int i=0; i<tables.length; i++)
      {
        NodeInfo ndu = new NodeInfo(tables[i].toUpperCase(), USERNAME_ENTRY, databaseConnection, databaseUser);
        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(ndu);
        treeModel.insertNodeInto (userNode, node, node.getChildCount());
      }
      // The node was emptied while being expanded, so the path is expanded again to show the new
      // rows.
      expandPath(treepath);
    }
  }

  /**
   * The manager receives every mouse event on the tree; until it is set, those events are dropped.
   */
  public void setEventManager (TreeEventManager manager)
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
   * Empties the four categories but keeps them, so the tree returns to its constructed shape;
   * removals go through the model so the view updates.
   */
  public void clear()
  {
    while (annotableNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(annotableNode, 0);
      treeModel.removeNodeFromParent (child);
    }

    while (geomtableNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(geomtableNode, 0);
      treeModel.removeNodeFromParent (child);
    }

    while (geortableNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(geortableNode, 0);
      treeModel.removeNodeFromParent (child);
    }

    while (topotableNode.getChildCount() > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(topotableNode, 0);
      treeModel.removeNodeFromParent (child);
    }
  }

  /**
   * Replaces the tree's contents from a new data source. Null input returns false with nothing
   * changed. A null data source string also returns false, but only after dbTables is replaced and
   * the tree cleared. Otherwise the known tables are inserted per category, and each user not yet
   * loaded gets a placeholder child under its node, which is created if missing, so that expanding
   * it calls refreshNode.
   */
  public boolean setSpatialTables(DBSpatialTables dbtables)
  {
    if (dbtables == null) return false;

    dbTables = dbtables;

    clear();

    String datasource = dbtables.getDataSource();

    if (datasource != null)
    {
      // The connection is taken from element 0 and the user from element 1 of the split data
      // source.
      String[] info = Util.breakDownDataSrc(datasource);
      databaseConnection = info[0];
      databaseUser = info[1];
      
      String[] tables = dbtables.getAnnotationTables();
      insertAtParentNode (annotableNode, tables, ANNOTATIONTABLE_LEAF);

      tables = dbtables.getGeometryTables();
      insertAtParentNode (geomtableNode, tables, GEOMETRYTABLE_LEAF);

      tables = dbtables.getGeoRasterTables();
      insertAtParentNode (geortableNode, tables, GEORASTERTABLE_LEAF);

      tables = dbtables.getTopologyTables();
      insertAtParentNode (topotableNode, tables, TOPOLOGYTABLE_LEAF);


      // Users come after the tables so that a user node created by insertAtParentNode is reused
      // here instead of duplicated.
      String[] users = dbTables.getAnnotationUsers();
      if (users != null)
      {
        for (int i=0; i<users.length; i++)
        {
          if (!dbTables.isAnnotationUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getAnnotationUserNode(users[i]);
            createFakeNodeEntry(annotableNode, node, users[i], ANNOTATIONTABLE_LEAF);
          }
        }
      }
      users = dbTables.getGeometryUsers();
      if (users != null)
      {
        for (int i=0; i<users.length; i++)
        {
          if (!dbTables.isGeometryUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getGeometryUserNode(users[i]);
            createFakeNodeEntry(geomtableNode, node, users[i], GEOMETRYTABLE_LEAF);
          }
        }
      }
      users = dbTables.getGeoRasterUsers();
      if (users != null)
      {
        for (int i=0; i<users.length; i++)
        {
          if (!dbTables.isGeoRasterUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getGeoRasterUserNode(users[i]);
            createFakeNodeEntry(geortableNode, node, users[i], GEORASTERTABLE_LEAF);
          }
        }
      }

      users = dbTables.getTopologyUsers();
      if (users != null)
      {
        for (int i=0; i<users.length; i++)
        {
          if (!dbTables.isTopologyUserLoaded(users[i]))
          {
            DefaultMutableTreeNode node = getTopologyUserNode(users[i]);
            createFakeNodeEntry(topotableNode, node, users[i], TOPOLOGYTABLE_LEAF);
          }
        }
      }


      return true;
    }
    return false;
  }

  /**
   * Adds the placeholder leaf under a user node, first creating that node (upper-cased) at the end
   * of the category when the caller found none.
   */
  private void createFakeNodeEntry(final DefaultMutableTreeNode parent, DefaultMutableTreeNode node, 
                                    String name, String leaf)
  {
    if (node == null)
    {
      NodeInfo ndu = new NodeInfo(name.toUpperCase(), USERNAME_ENTRY, databaseConnection, databaseUser);
      node = new DefaultMutableTreeNode(ndu);
      treeModel.insertNodeInto (node, parent, parent.getChildCount());
    }
    NodeInfo nd = new NodeInfo(USERFAKE_LEAF, leaf, databaseConnection, databaseUser);
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nd);
    treeModel.insertNodeInto (newNode, node, node.getChildCount());
  }

  /**
   * Adds one annotation table to the tree, upper-casing the name, and records it in dbTables only
   * when the insert succeeds and a source is set. The other three add methods follow the same
   * steps for their own categories.
   */
  public boolean addAnnotationTable(String table)
  {
    if (table == null) return false;
    String[] names = new String[1];
    names[0] = table.toUpperCase();
    boolean status = insertAtParentNode(annotableNode, names, ANNOTATIONTABLE_LEAF);
    if (status && dbTables != null)
      dbTables.addAnnotationTable(names[0]);
    return status;
  }

  public boolean addGeometryTable(String table)
  {
    if (table == null) return false;
    String[] names = new String[1];
    names[0] = table.toUpperCase();
    boolean status = insertAtParentNode(geomtableNode, names, GEOMETRYTABLE_LEAF);
    if (status && dbTables != null)
      dbTables.addGeometryTable(names[0]);
    return status;
  }

  public boolean addGeoRasterTable(String table)
  {
    if (table == null) return false;
    String[] names = new String[1];
    names[0] = table.toUpperCase();
    boolean status = insertAtParentNode(geortableNode, names, GEORASTERTABLE_LEAF);
    if (status && dbTables != null)
      dbTables.addGeoRasterTable(names[0]);
    return status;
  }

  public boolean addTopologyTable(String table)
  {
    if (table == null) return false;
    String[] names = new String[1];
    names[0] = table.toUpperCase();
    boolean status = insertAtParentNode(topotableNode, names, TOPOLOGYTABLE_LEAF);
    if (status && dbTables != null)
      dbTables.addTopologyTable(names[0]);
    return status;
  }

  /**
   * Files each name under its user node in the given category, creating the user node
   * (upper-cased) when no node matches. The name is split at its first dot: "SCOTT.ROADS" becomes
   * user "SCOTT" and leaf "ROADS", while "ROADS" alone goes under databaseUser. Duplicates are not
   * checked, so adding the same name twice gives two leaves. The result is false only for null
   * arguments and true otherwise, even for an empty array.
   */
  private boolean insertAtParentNode(DefaultMutableTreeNode parentNode, String[] names, String leafName)
  {
    if (parentNode == null || names == null || leafName == null) return false;
    DefaultMutableTreeNode userNode = null;
    String entryName = null;
    String user = null;
    DefaultMutableTreeNode newNode;
    for (int i=0; i<names.length; i++)
    {
      entryName = names[i];
      int index = names[i].indexOf(".");
      if (index > -1)
      {
        user = names[i].substring(0, index);
        entryName = names[i].substring(index+1, names[i].length());
      }
      else
        user = databaseUser;
      // Any parent other than the first three categories is treated as the topology category.
      if (parentNode == annotableNode)
        userNode = getAnnotationUserNode(user);
      else if (parentNode == geomtableNode)
        userNode = getGeometryUserNode(user);
      else if (parentNode == geortableNode)
        userNode = getGeoRasterUserNode(user);
      else
        userNode = getTopologyUserNode(user);
      if (userNode == null)
      {
        NodeInfo ndu = new NodeInfo(user.toUpperCase(), USERNAME_ENTRY, databaseConnection, databaseUser);
        userNode = new DefaultMutableTreeNode(ndu);
        treeModel.insertNodeInto (userNode, parentNode, parentNode.getChildCount());
      }
      NodeInfo nd = new NodeInfo(entryName, leafName, databaseConnection, databaseUser);
      newNode = new DefaultMutableTreeNode(nd);
      treeModel.insertNodeInto (newNode, userNode, userNode.getChildCount());
    }
    return true;
  }
  
  /**
   * Scans the annotation category for the child whose text equals the user name, ignoring case,
   * and returns null for a null user or no match. The geometry, GeoRaster and topology lookups
   * below work the same way on their own category.
   */
  private DefaultMutableTreeNode getAnnotationUserNode(final String annoUser)
  {
      if (annoUser == null) return null;
    for (int i=0; i<annotableNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(annotableNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(annoUser))
      {
        return child;
      }
    }
    return null;
  }

  private DefaultMutableTreeNode getGeometryUserNode(final String geomUser)
  {
    if (geomUser == null) return null;
    for (int i=0; i<geomtableNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(geomtableNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(geomUser))
      {
        return child;
      }
    }
    return null;
  }
  
  private DefaultMutableTreeNode getGeoRasterUserNode(final String georUser)
  {
    if (georUser == null) return null;
    for (int i=0; i<geortableNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(geortableNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(georUser))
      {
        return child;
      }
    }
    return null;
  }
  
  private DefaultMutableTreeNode getTopologyUserNode(final String topoUser)
  {
    if (topoUser == null) return null;
    for (int i=0; i<topotableNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(topotableNode, i);
      String name = child.toString();
      if (name.equalsIgnoreCase(topoUser))
      {
        return child;
      }
    }
    return null;
  }
  
  public StyleManager getStyleManager()
  {
    return styleManager;
  }
  
  public void setStyleManager(StyleManager stymgr)
  {
    styleManager = stymgr;
  }

  public DBSpatialTables getDBSpatialTables()
  {
    return dbTables;
  }

  /**
   * Builds the tooltip from the hovered path, skipping the root and joining the remaining nodes'
   * texts with "/". A table leaf gives "/" + category + "/" + user + "/" + table; a row with
   * nothing under the pointer gives null, so no tooltip.
   */
  @Override
  public String getToolTipText(MouseEvent evt)
  {
    if (evt == null) return null;

    TreePath path = getPathForLocation(evt.getX(), evt.getY());
    if (path != null)
    {
      Object[] pc = path.getPath();
      String pt = "";
      for (int i=1; i<pc.length; i++)
      {
        pt += "/" + pc[i].toString();
      }
      return pt;
    }
    return null;
  }

  /**
   * Renderer that keeps the default text and selection look and picks only the icon by depth:
   * folders for the root and categories, the user icon at depth 2, and the table icon deeper
   * (placeholder leaves included).
   */
  private class nodeIcon extends DefaultTreeCellRenderer
  {
    public nodeIcon()
    {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      // The super call sets text, colours and a default icon first; the switch below then
      // overrides only the icon.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      String nodestr = node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if (parent != null)
        parentName = parent.toString();
      int level = node.getLevel();
      switch (level)
      {
        case 0:
        case 1:
          // The icon tracks expansion, so a folder shows open or closed to match its row.
          if (expanded)
            setIcon (openedfolderIcon);
          else
            setIcon (closedfolderIcon);
          break;
        case 2:
          setIcon (dbuserIcon);
          break;
        default:
          setIcon (tablesIcon);
          break;
      }
      return this;
    }
  }

  /**
   * Passes each mouse and mouse-motion event on to eventManager. The constructor registers it both
   * ways, since moved and dragged events arrive only through the motion listener.
   */
  private class mouseListener extends MouseAdapter implements MouseMotionListener
  {
    @Override
    public void mouseMoved(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseMoved(e);
    }
    
    @Override
    public void mouseDragged (MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseDragged(e);
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseEntered(e);
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseExited(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMousePressed(e);
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseReleased(e);
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
      if (eventManager == null) return;
      eventManager.processMouseClicked(e);
    }
  }
}
