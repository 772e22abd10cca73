package oracle.mapviewer.builder.control.edit;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.control.DrawPanel;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.Theme;

public class SpatialDataTree extends JTree
{
	//root node entry
	public static String ROOT_ENTRY = "Spatial Data";
	
	//tree model of the current tree
	private DefaultTreeModel treeModel = null;
	
	// root node
	private DefaultMutableTreeNode rootNode = null;
	
	// icon for a closed folder
	private ImageIcon closedfolderIcon = null;
	
	// icon for an open folder
	private ImageIcon openedfolderIcon = null;
	
	// style manager that manages styles and themes
	private StyleManager styManager = null;
	
	// user name taken from the master data source name
	private String userName = null;
	
	private ImageIcon checkboxIcon = null;
	private ImageIcon selcheckboxIcon = null;
	private ImageIcon questionIcon = null;
	private ImageIcon editableIcon = null;
	
	//Hashtable of top level node names vs. selected status 
	private Hashtable<String, Boolean> selectedItems = new Hashtable<String, Boolean>();
	
	// <theme name, theme object> mappings
	private Hashtable<String, Theme> themeNodes = new Hashtable<String, Theme>(); 

	//selected theme object
	private Theme currentTheme = null;
	
	//name of the node that currently being selected by mouse
	private String currentNodeName = null;
	
	//level of the node that currently being selected by mouse
	private int currentLevel = -1;
	
	// the current editable theme name
	private String editableTheme = null;
	
	//hashtable of mappings for themeName vs. editable setting
	private Hashtable<String, Boolean> editableThemes = new Hashtable<String, Boolean>();
	
	// draw panel for the map
	private DrawPanel drawPanel = null;
	
	/**
	 * The container object to create all the spatial data objects
	 * 
	 * @param stymgr the style manager
	 */
	public SpatialDataTree(StyleManager stymgr)
	{
		super();
		
		styManager = stymgr;
		// The user name is the second part of the broken-down master data source name,
		// upper-cased. It stays null when the name has fewer than two parts.
		if(stymgr!=null && stymgr.getMasterDataSourceName()!=null)
		{
			String[]info = Util.breakDownDataSrc(stymgr.getMasterDataSourceName());
			if(info!=null && info.length>1)
			{
				userName = info[1].toUpperCase();
			}
		}
		// The model must be set up before expandRow, and expanding row 0 shows the theme nodes
		// under the root.
		rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
		treeModel = new DefaultTreeModel(rootNode);
		this.setModel(treeModel);
		this.expandRow(0);
		
		// Single selection keeps getLastSelectedPathComponent in the click listener pointing at
		// exactly one node.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		new Icons();
		closedfolderIcon = Icons.getIcon("folder_closed.png");
		openedfolderIcon = Icons.getIcon("folder_opened.png");
		checkboxIcon = Icons.getIcon("checkbox.gif");
		selcheckboxIcon = Icons.getIcon("selcheckbox.gif");
		questionIcon  = Icons.getIcon("questionmark.gif");
		editableIcon = Icons.getIcon("editablebox.png");
		
		nodeRenderer renderer = new nodeRenderer();
		this.setCellRenderer(renderer);
		
		nodeClickListener clickListener = new nodeClickListener(this);
		this.addMouseListener(clickListener);
	}
	
	/**
	 * Sets current editable theme name
	 * @param name the theme name
	 */
	public void setCurrentEditTheme(String name)
	{
		editableTheme = name;
	}
	
	/**
	 * Gets the current editable theme name
	 * @return the editable theme name
	 */
	public String getCurrentEditTheme()
	{
		return editableTheme;
	}
	
	/**
	 * Gets the current editable theme object
	 * @return the current editable theme object
	 */
	public Theme getCurrentEditThemeObject()
	{
		if(editableTheme==null)
		{
			return null;
		}
		
		return themeNodes.get(editableTheme);
	}
	
	/**
	 * Gets the SRID of the current editable theme
	 * @return the SRID of the current editable theme
	 */
	public int getCurrentEditThemeSRID()
	{
		Theme t = getCurrentEditThemeObject();
		if(t==null)
		{
			// When no theme is being edited, 0 is passed to the draw panel as the SRID.
			return 0;
		}
		
		return t.getSRID();
	}
	
	/**
	 * Gets the editable setting of a theme
	 * 
	 * @param name theme name to be checked
	 * @return true if the theme is editable, otherwise false
	 */
	public boolean isEditableTheme(String name)
	{
		if(name==null)
		{
			return false;
		}
		
		Boolean edit = editableThemes.get(name);
		if(edit==null)
		{
			return false;
		}
		
		return edit;
	}
	
	/**
	 * Gets the index of a theme in an array of editable themes based on the theme name
	 * 
	 * @param name theme name in question
	 * @return index
	 */
	public int getEditableThemeIndex(String name)
	{
		if(name==null)
		{
			return -1;
		}
		
		Theme[] themes = getThemes();
		if(themes==null || themes.length==0)
		{
			return -1;
		}
		
		// Counting starts at -1 and steps only on editable themes, so the first editable theme in
		// tree order gets 0. Non-editable themes are skipped and never matched, even when their
		// name equals the argument.
		int index = -1;
		for(int i=0; i<themes.length; i++)
		{
			if(isEditableTheme(themes[i].getName()))
			{
				index++;
			}
			else
			{
				continue;
			}
			if(name.equalsIgnoreCase(themes[i].getName()))
			{
				return index;
			}
		}
		
		return -1;
	}
	
	/**
	 * Gets the index of a theme in an array of non-editable themes
	 * 
	 * @param name theme name in question
	 * @return index
	 */
	public int getNonEditableThemeIndex(String name)
	{
		if(name==null)
		{
			return -1;
		}
		
		Theme[] themes = getThemes();
		if(themes==null || themes.length==0)
		{
			return -1;
		}
		
		// Mirrors getEditableThemeIndex: only non-editable themes are counted, in tree order, with
		// names compared case-insensitively.
		int index = -1;
		for(int i=0; i<themes.length; i++)
		{
			if(!isEditableTheme(themes[i].getName()))
			{
				index++;
			}
			else
			{
				continue;
			}
			if(name.equalsIgnoreCase(themes[i].getName()))
			{
				return index;
			}
		}
		
		return -1;
	}
	
	/**
	 * Gets the number of editable themes
	 * @return number
	 */
	public int getNumberOfEditableThemes()
	{
		Theme[] themes = getThemes();
		if(themes==null || themes.length==0)
		{
			return 0;
		}
		
		int count = 0;
		for(int i=0; i<themes.length; i++)
		{
			if(isEditableTheme(themes[i].getName()))
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Gets the number of non-editable themes
	 * @return number
	 */
	public int getNumberOfNonEditableThemes()
	{
		Theme[] themes = getThemes();
		if(themes==null || themes.length==0)
		{
			return 0;
		}
		
		int count = 0;
		for(int i=0; i<themes.length; i++)
		{
			if(!isEditableTheme(themes[i].getName()))
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Moves a non-editable theme up in the display grouping
	 * 
	 * @param name non-editable theme name
	 */
	public void moveNonEditableThemeUp(String name)
	{
		if(name==null)
		{
			return;
		}
		
		if(isEditableTheme(name))
		{
			return;
		}
		
		int numNonEditThemes = getNumberOfNonEditableThemes();
		int themeIndex = getNonEditableThemeIndex(name);
		
		// Index 0 is already the top non-editable theme and -1 means not found, so both return
		// here without touching the tree.
		if(themeIndex < 1 || numNonEditThemes==0)
		{
			return;
		}
		
		// already the top non-editable theme
		if(themeIndex == 0 && numNonEditThemes==1)
		{
			return;
		}
		
		// themeIndex counts only non-editable themes while the root lists every theme in tree order,
		// so the node goes to the child index of the previous non-editable theme.
		int at = rootNode.getIndex(getNode(name)) - 1;
		while(isEditableTheme(rootNode.getChildAt(at).toString()))
			at--;
		DefaultMutableTreeNode node = removeNode(name);
		if(node==null)
		{
			return;
		}
		treeModel.insertNodeInto(node, rootNode, at);
		treeModel.nodeChanged(rootNode);
		
        int srid = getCurrentEditThemeSRID();
        if (drawPanel != null) 
        {
        	drawPanel.setThemes(getVisibleThemes(), srid);
        	drawPanel.setEditThemes(getVisibleEditThemes(), srid);
        }
	}
	
	/**
	 * Moves a non-editable theme down in the display grouping
	 * 
	 * @param name non-editable theme name
	 */
	public void moveNonEditableThemeDown(String name)
	{
		if(name==null)
		{
			return;
		}
		
		if(isEditableTheme(name))
		{
			return;
		}
		
		int numNonEditThemes = getNumberOfNonEditableThemes();
		int themeIndex = getNonEditableThemeIndex(name);
		
		if(themeIndex == -1 || numNonEditThemes==0)
		{
			return;
		}
		
		// already the bottom non-editable theme
		if(themeIndex == numNonEditThemes-1)
		{
			return;
		}
		
		// The child index of the next non-editable theme; after removeNode the later siblings shift
		// up by one, so inserting at that index places the node right below that theme.
		int at = rootNode.getIndex(getNode(name)) + 1;
		while(isEditableTheme(rootNode.getChildAt(at).toString()))
			at++;
		DefaultMutableTreeNode node = removeNode(name);
		if(node==null)
		{
			return;
		}
		treeModel.insertNodeInto(node, rootNode, at);
		treeModel.nodeChanged(rootNode);
		
        int srid = getCurrentEditThemeSRID();
        if (drawPanel != null) 
        {
        	drawPanel.setThemes(getVisibleThemes(), srid);
        	drawPanel.setEditThemes(getVisibleEditThemes(), srid);
        }
	}
	
	/**
	 * Adds a theme node in the tree.
	 * If there is already a node there, this request will be ignored and false will be return
	 * 
	 * @param theme theme object to be added
	 * @param editable true will be set as the editable theme, otherwise just to appear in the list
	 * @return true if the node was added successfuly, otherwise false
	 */
	public boolean addTheme(Theme theme, boolean editable)
	{
		if(theme==null)
		{
			return false;
		}
		
		// if the theme already in the tree, ignore the request
		if(editableThemes.get(theme.getName())!=null)
		{
			System.out.println("Theme ["+theme.getName()+"] is already in the view list.");
			return false;
		}

		// set the editable status for the theme
		editableThemes.put(theme.getName(), new Boolean(editable));

		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(theme.getName()); 
		treeModel.insertNodeInto(newNode, rootNode, rootNode.getChildCount());
		this.expandRow(0);
		
		// Only non-editable themes get a visibility flag and start visible. An editable theme has
		// no entry in selectedItems, and the renderer shows that missing entry as the editable
		// icon.
		if(!editable)
		{
			selectedItems.put(theme.getName(), new Boolean(true)); 
		}
		
		// The theme must be registered in the map and its node must be inserted before
		// buildChildNodes runs, because that method finds the parent node by name.
		themeNodes.put(theme.getName(), theme);
		buildChildNodes(theme.getName(), theme);
		
		if(drawPanel!=null)
		{
			if(editable)
			{
				drawPanel.addEditTheme(theme);
			}
			else
			{
				drawPanel.addTheme(theme);
			}
		}
		return true;
	}
	
	/**
	 * Builds up the child nodes for the theme node
	 * 
	 * @param parent the theme name
	 * @param theme the theme object
	 * @return true if succeed, otherwise false
	 */
	private boolean buildChildNodes(String parent, Theme theme)
	{
		if(parent==null || theme==null)
		{
			return false;
		}
		
		DefaultMutableTreeNode parentNode = getNode(parent);
		if(parentNode==null)
		{
			return false;
		}
		
		// clear the child nodes
		clearNodeChildren(parent);
		
		// add the rendering style names
		String[]renderingStyles = theme.getRenderingStyles();
		if(renderingStyles!=null)
		{
			for(int i=0; i<renderingStyles.length; i++)
			{
				addChildNode(parent, renderingStyles[i]);
			}
		}

		// add the labeling style names
		String[]labelingStyles = theme.getLabelingStyles();
		if(labelingStyles!=null)
		{
			for(int i=0; i<labelingStyles.length; i++)
			{
				addChildNode(parent, labelingStyles[i]);
			}
		}
		
		return true;
	}
	
	/**
	 * Adds a child node
	 * 
	 * @param parent the parent node to be added to
	 * @param child the chid node to be added
	 * @return true if child added to the tree, otherwise false
	 */
	private boolean addChildNode(String parent, String child)
	{
		if(parent==null || child==null)
		{
			return false;
		}
		
		DefaultMutableTreeNode parentNode = getNode(parent);
		if(parentNode==null)
		{
			return false;
		}
		
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(child);
		treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());

		return true;
	}
	
	/**
	 * Gets the node object based on the node name
	 * @param node node name
	 * @return the node object
	 */
	public DefaultMutableTreeNode getNode(String node)
	{
		if(node==null)
		{
			return null;
		}
		for(int i=0; i<rootNode.getChildCount(); i++)
		{
			TreeNode cnode = rootNode.getChildAt(i);
			// Only direct children of the root are searched, so this finds theme nodes and never
			// style nodes. The first case-insensitive match wins.
			if(node.equalsIgnoreCase(cnode.toString()))
			{
				return (DefaultMutableTreeNode)cnode;
			}
		}
		return null;
	}
	
	/**
	 * Romoves the input theme node from the tree
	 * @param name the node name to be removed
	 * @return true if the node was found and removed, otherwise, false
	 */
	public boolean removeTheme(String name)
	{
		DefaultMutableTreeNode nd = removeNode(name);
		if(nd==null)
		{
			return false;
		}
		treeModel.nodeChanged(rootNode);
		
		// Both branches drop the editable flag. The non-editable branch also drops the visibility
		// flag, because only non-editable themes ever have one. The themeNodes entry is kept, so
		// getNumberOfThemes still counts the removed theme.
		if(isEditableTheme(name))
		{
			editableThemes.remove(name);
		}
		else
		{
			selectedItems.remove(name);
			editableThemes.remove(name);
		}
		
        int srid = getCurrentEditThemeSRID();
        if (drawPanel != null) 
        {
        	drawPanel.setThemes(getVisibleThemes(), srid);
        	drawPanel.setEditThemes(getVisibleEditThemes(), srid);
        }
		
		return true;
	}
	
	/**
	 * Romoves the input theme node from the tree
	 * @param node the node name to be removed
	 * @return the node object removed if successful, otherwise null is returned
	 */
	private DefaultMutableTreeNode removeNode(String node)
	{
		if(node==null)
		{
			return null;
		}

		DefaultMutableTreeNode nd = getNode(node);
		if(nd==null)
		{
			return null;
		}
		treeModel.removeNodeFromParent(nd);
		
		return nd;
	}
	
	/**
	 * Reset or clear the children nodes of the specified parent node
	 * 
	 * @param node the parent node
	 * @return true if clear successfully, otherwise false
	 */
	private boolean clearNodeChildren(String node)
	{
		if(node==null)
		{
			return false;
		}
		
		DefaultMutableTreeNode parentNode = getNode(node);
		if(parentNode==null)
		{
			return false;
		}

		TreeNode child = null;
		// Always taking child 0 until none remain avoids the shifting indices that would skip
		// nodes if removal went forward by index.
		while (parentNode.getChildCount() > 0) 
		{
			child = (TreeNode)treeModel.getChild(parentNode, 0);
			if (child != null) 
			{
				treeModel.removeNodeFromParent((DefaultMutableTreeNode) child);
			}
		}
		treeModel.nodeChanged(parentNode);

		return true;
	}
	
	/**
	 * Refresh input node's children
	 * @param node the parent node
	 */
	public void refreshChilds(String node)
	{
		if(node==null)
		{
			return;
		}
		Theme theme = this.themeNodes.get(node);
		if(theme==null)
		{
			return;
		}
		buildChildNodes(node, theme);
	}
	
	/**
	 * Gets the selected theme object
	 * @return the selected theme object
	 */
	public Theme getSelectedTheme()
	{
		return currentTheme;
	}
	
	/**
	 * Gets the selected node name
	 * @return the selected node name
	 */
	public String getSelectedNode()
	{
		return currentNodeName;
	}
	
	private class nodeRenderer extends DefaultTreeCellRenderer
	{
		public nodeRenderer ()
		{
			super(); 
			
		}
		
		public Component getTreeCellRendererComponent(JTree tree,Object value, 
				boolean sel, 
				boolean expanded, 
				boolean leaf, 
				int row, 
				boolean hasFocus) 
		{
			
			super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			String nodeName = node.toString();
			String parentName = null;
			TreeNode parent = node.getParent();
			if(parent!=null)
			{
				parentName = parent.toString();
			}

			switch( node.getLevel() )
			{
				case 0:
					//root level
					setIcon(null);
					break;
				case 1:
					// theme level
					Boolean b = selectedItems.get(nodeName);
					if(b==null)
					{
						setIcon(editableIcon);
						break;
					}
					if(!b)
					{
						setIcon(checkboxIcon);
					}
					else
					{
						setIcon(selcheckboxIcon);
					}
					break;
				case 2:
					// style name
					if(styManager!=null && userName!=null)
					{
						UserStyles usersty = (UserStyles)styManager.getUserStyles().get(userName);
						if(usersty!=null)
						{
							ImageIcon icon  = usersty.getSmallIcon(node.toString());
							if(icon!=null)
							{
								setIcon(icon);
								break;
							}
							else
							{
								setIcon(questionIcon);
								break;
							}
						}
						else
						{
							setIcon(questionIcon);
							break;
						}
					}
					else
					{
						setIcon(questionIcon);
						break;
					}
				default:
					setIcon(questionIcon);
					break;
			}		
			
			return this;
		}
	}
	
	private class nodeClickListener extends MouseAdapter
	{
		JTree tree = null;
		
		public nodeClickListener(JTree tree)
		{
			super();
			this.tree = tree;
		}
		
		public void mouseClicked (MouseEvent e)
		{
			// This acts on the selection made by the same click, so it relies on the tree updating
			// its selection before this listener runs.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		    if (node == null)
		    	return;
		    
		    String nodeName = node.toString();
			int level = node.getLevel();
			Boolean b = null;
			
			switch(level)
			{
			case 0:
				currentTheme = null;
				currentNodeName = null;
				currentLevel = 0;
				break;
			case 1:
				b = selectedItems.get(nodeName);
				// a second click on the already selected theme toggles its visibility
				if(b!=null && currentLevel==1 && currentNodeName!=null 
						            && currentNodeName.equalsIgnoreCase(nodeName))
				{
					if(!b)
					{
						selectedItems.put(nodeName, new Boolean(true));
					}
					else
					{
						selectedItems.put(nodeName, new Boolean(false));
					}
					((DefaultTreeModel)tree.getModel()).nodeChanged(node);
					
			        int srid = getCurrentEditThemeSRID();
			        if (drawPanel != null) 
			        {
			        	drawPanel.setThemes(getVisibleThemes(), srid);
			        	drawPanel.setEditThemes(getVisibleEditThemes(), srid);
			        }
				}

				currentTheme = themeNodes.get(nodeName);
				currentNodeName = nodeName;
				currentLevel = 1;
				break;
			case 2:
			{
				// Clicking a style node makes its owning theme the current theme, while
				// currentLevel records 2.
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
				if(parent!=null)
				{
					currentTheme = themeNodes.get(parent.toString());
					currentNodeName = parent.toString();
				}
				currentLevel = 2;
				break;
			}
			default:
				currentTheme = null;
				currentNodeName = null;
				currentLevel = -1;
				break;
			}
		}
	}

	public StyleManager getStyleManager()
	{
		return this.styManager;
	}
	
	public int getNumberOfThemes()
	{
		return themeNodes.size();
	}
	
	public Theme[] getThemes()
	{
		// Returns null rather than an empty array when there are no themes, so callers must check
		// for null.
		if(rootNode.getChildCount()==0)
		{
			return null;
		}
		
		Vector themes = new Vector();
		for(int i=0; i<rootNode.getChildCount(); i++)
		{
			TreeNode cnode = rootNode.getChildAt(i);
			
			Theme t = themeNodes.get(cnode.toString());
			if(t!=null)
			{
				themes.add(t);
			}
		}
		if(themes.size()==0)
		{
			return null;
		}
		return (Theme[])themes.toArray(new Theme[themes.size()]);
	}
	
	public Theme[] getVisibleThemes()
	{
		if(rootNode.getChildCount()==0)
		{
			return null;
		}
		
		Vector themes = new Vector();
		for(int i=0; i<rootNode.getChildCount(); i++)
		{
			TreeNode cnode = rootNode.getChildAt(i);
			
			Theme t = themeNodes.get(cnode.toString());
			if(t!=null)
			{
				Boolean b = selectedItems.get(cnode.toString());
				Boolean e = editableThemes.get(cnode.toString());
				// A theme counts as visible only when it is flagged visible and is not editable.
				// Editable themes are sent to the panel separately through getVisibleEditThemes.
				if(b!=null && b.booleanValue() && (e==null || !e.booleanValue()))
				{
					themes.add(t);
				}
			}
		}
		if(themes.size()==0)
		{
			return null;
		}
		return (Theme[])themes.toArray(new Theme[themes.size()]);
	}
	
	public Theme[] getVisibleEditThemes()
	{
		if(rootNode.getChildCount()==0)
		{
			return null;
		}
		
		Vector themes = new Vector();
		for(int i=0; i<rootNode.getChildCount(); i++)
		{
			TreeNode cnode = rootNode.getChildAt(i);
			
			Theme t = themeNodes.get(cnode.toString());
			if(t!=null)
			{
				Boolean e = editableThemes.get(cnode.toString());
				if(e!=null && e.booleanValue())
				{
					themes.add(t);
				}
			}
		}
		if(themes.size()==0)
		{
			return null;
		}
		return (Theme[])themes.toArray(new Theme[themes.size()]);
	}
	
	public void setDrawPanel(DrawPanel panel)
	{
		drawPanel = panel;
	}
	
	public DrawPanel getDrawPanel()
	{
		return drawPanel;
	}
}
