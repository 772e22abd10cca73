/*
 * Shows the themes stored in a database data source as a Swing tree, grouped under one folder per
 * theme type, and returns the names the user selects. setupTree drives the flow: loadThemeList
 * reads each theme's name and the start of its styling rules into TD records, then buildTree adds
 * the type folders under the root, drops themes already in the map and files each remaining theme
 * under its folder. The folder node fields are shared state that buildTree sets and fills. The
 * inner renderer picks each row's icon from its depth in the tree and the label of its parent.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class AddTheme2MapPanel extends JPanel {

	/**
	 * Static icons shared by every panel; the renderer uses them for theme rows, chosen by the
	 * label of the folder they sit in.
	 */
	private static ImageIcon annotationThemeIcon	=	Icons.getIcon("font.png");
	private static ImageIcon customgeomThemeIcon	=	Icons.getIcon("ora_geomThemeItem.png");
	private static ImageIcon geometryThemeIcon	=	Icons.getIcon("geometry_theme.png");
	private static ImageIcon georasterThemeIcon	=	Icons.getIcon("georaster_theme.png");
	private static ImageIcon imageThemeIcon	=	Icons.getIcon("image_theme.png");
	private static ImageIcon networkThemeIcon	=	Icons.getIcon("network_theme.png");
	private static ImageIcon topologyThemeIcon	=	Icons.getIcon("topology_theme.png");
	private static ImageIcon wfsThemeIcon	= Icons.getIcon("earth16.gif");
	private static ImageIcon wmsThemeIcon	= Icons.getIcon("earth16.gif");

	/**
	 * Used for the root and the type folders, open or closed to match the row's expanded state.
	 */
	private static ImageIcon closedfolderIcon = Icons.getIcon("folder_closed.png");
	private static ImageIcon openedfolderIcon = Icons.getIcon("folder_opened.png");

	/**
	 * These strings are the labels of the type folders, and the renderer compares a parent's label
	 * against them to choose an icon, so each one controls both the shown text and the icon match.
	 */
	public static String ANNOTATIONTHEME_ENTRY 	= "Annotation Themes";
	public static String CUSTOMGEOMETRYTHEME_ENTRY = "Custom Geometry Themes";
	public static String GEOMETRYTHEME_ENTRY = "Geometry Themes";
	public static String IMAGETHEME_ENTRY = "Image Themes";
	public static String GEORASTERTHEME_ENTRY = "GeoRaster Themes";
	public static String NETWORKTHEME_ENTRY = "Network Themes";
	public static String TOPOLOGYTHEME_ENTRY = "Topology Themes";
	public static String WFSTHEME_ENTRY = "Wfs Themes";
	public static String WMSTHEME_ENTRY = "Wms Themes";

	private JLabel jLabel1 = new JLabel();
	/**
	 * The root's label is also what getSelectedThemes returns if the user selects the root row.
	 */
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Themes");
	/**
	 * Alias of the root: buildTree attaches the type folders here.
	 */
	private DefaultMutableTreeNode themeNode = rootNode;
	// different node for different types
	private DefaultMutableTreeNode annothemeNode	= null;
	private DefaultMutableTreeNode customgeomthemeNode = null;
	private DefaultMutableTreeNode geomthemeNode = null;
	private DefaultMutableTreeNode imgthemeNode = null;
	private DefaultMutableTreeNode georthemeNode = null;
	private DefaultMutableTreeNode netthemeNode = null;
	private DefaultMutableTreeNode topothemeNode = null;
	private DefaultMutableTreeNode wfsthemeNode = null;
	private DefaultMutableTreeNode wmsthemeNode = null;
	/**
	 * Nodes are added through the model's insertNodeInto so the JTree is told of each insert and
	 * redraws.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	private JTree tree = new JTree(treeModel);
	private JScrollPane jScrollPane1 = new JScrollPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public AddTheme2MapPanel() {
		  try {
			jbInit();
		  } catch (Exception e) {
			e.printStackTrace();
		  }
	}

	/**
	 * The label takes grid row 0 at its natural size, and the scroll pane takes row 1 with weights
	 * 1.0 and fill BOTH, so it absorbs all spare space.
	 */
	private void jbInit() throws Exception {

		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(300, 324));
		jLabel1.setText(MessagesBundle.getMessage("Label_select_themes"));
		jScrollPane1.getViewport().add(tree);
		nodeIcon renderer = new nodeIcon();
		jLabel1.setForeground(SystemColor.textHighlight);
		jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11));
		tree.setCellRenderer(renderer);

		this.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				 ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}


	/**
	 * Returns the label of the last node on each selected path, in selection order, so a selected
	 * folder or root yields its label too; with no selection it returns an empty array.
	 */
	public String [] getSelectedThemes() {
		TreePath [] paths = tree.getSelectionModel().getSelectionPaths();
		// nothing selected
		if (paths == null) {
			return new String[0];
		}
		String [] s = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
				TreeNode node = (TreeNode) paths[i].getLastPathComponent();
				// The cast holds because every node in this model is built with a String user
				// object.
				s[i] = (String) ((DefaultMutableTreeNode)node).getUserObject();
		}
		return s;
	}

	// dataSrc - The data source used to load the theme list.
	// incThemes - The theme names already in map, so we don't count them twice.
	public void setupTree(String dataSrc, String [] incThemes) {
		ArrayList list = loadThemeList(dataSrc, incThemes);
		buildTree(list, incThemes);
	}

	/**
	 * Looks up the data source by name in DSManager. If it is not an AbstractDBDataSource, the
	 * failed cast lands in the catch like any other error. Rows come back sorted by name, one TD
	 * each.
	 */
	public ArrayList loadThemeList(String dataSrc, String [] incThemes) {
		ArrayList themeNames = new ArrayList();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		// The attribute prefix searched for in the styling rules text; the type value starts just
		// after its closing quote character.
		String mark = "theme_type=\"";
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
			conn = adb.getConnection();
			// Only the first 256 characters of styling_rules are read, so theme_type must start
			// within that prefix to be found; otherwise the row keeps the GEOMETRY default.
			String querystr = 	"select name, dbms_lob.substr(styling_rules, 256) def "+
								"from user_sdo_themes order by name asc";
			st = conn.createStatement();
			rs = st.executeQuery(querystr);
			while(rs.next()) {
				TD t = new TD();
				t.name = rs.getString(1);
				String def = rs.getString(2);
				int idx = 0;
				int idx2 = 0;
				// Example: for def = <styling_rules theme_type="image">, mark starts at 15 and is
				// 12 long, so the value starts at 27, the next quote is at 32, and substring(27,
				// 32) is "image". A match at position 0 fails the > 0 test and keeps the default
				// type.
				if ((idx = def.indexOf(mark)) > 0) {
					idx2 = def.indexOf('\"',idx+mark.length());
					// The type is the text between the opening quote after theme_type= and the
					// next quote. If the closing quote lies past the 256-character cut, idx2 is -1
					// and the row keeps the default type.
					if (idx2 >= 0)
						t.type = def.substring(idx+mark.length(),idx2);
				}
				themeNames.add(t);
			}
			return themeNames;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the caller gets null, not an empty list. setupTree passes it on to
			// buildTree, which treats it as an empty list.
			return null;
		}
		finally {
			// Closes in reverse order of opening, each in its own try so one failed close does not
			// skip the rest; this runs after both the normal and the null return.
			if (rs != null)
				try {rs.close();} catch (Exception re){}
			if (st != null)
				try {st.close();} catch (Exception re){}
			if (conn != null)
				try {conn.close();} catch (Exception re){}
		}
	}

	/**
	 * Each call appends a new set of nine type folders under the root and points the folder fields
	 * at them; folders from earlier calls stay in the model. Types are matched against the
	 * MapViewerMetadata constants ignoring case.
	 */
	public void buildTree(ArrayList themes,String [] inMap) {

		annothemeNode = new DefaultMutableTreeNode(ANNOTATIONTHEME_ENTRY);
		treeModel.insertNodeInto(annothemeNode, themeNode, themeNode.getChildCount());

		customgeomthemeNode = new DefaultMutableTreeNode(CUSTOMGEOMETRYTHEME_ENTRY);
		treeModel.insertNodeInto(customgeomthemeNode, themeNode, themeNode.getChildCount());

		geomthemeNode = new DefaultMutableTreeNode(GEOMETRYTHEME_ENTRY);
		treeModel.insertNodeInto(geomthemeNode, themeNode, themeNode.getChildCount());

		georthemeNode = new DefaultMutableTreeNode(GEORASTERTHEME_ENTRY);
		treeModel.insertNodeInto(georthemeNode, themeNode, themeNode.getChildCount());

		imgthemeNode = new DefaultMutableTreeNode(IMAGETHEME_ENTRY);
		treeModel.insertNodeInto(imgthemeNode, themeNode, themeNode.getChildCount());

		netthemeNode = new DefaultMutableTreeNode(NETWORKTHEME_ENTRY);
		treeModel.insertNodeInto(netthemeNode, themeNode, themeNode.getChildCount());

		topothemeNode = new DefaultMutableTreeNode(TOPOLOGYTHEME_ENTRY);
		treeModel.insertNodeInto(topothemeNode, themeNode, themeNode.getChildCount());

		wfsthemeNode = new DefaultMutableTreeNode(WFSTHEME_ENTRY);
		treeModel.insertNodeInto(wfsthemeNode, themeNode, themeNode.getChildCount());
		wmsthemeNode = new DefaultMutableTreeNode(WMSTHEME_ENTRY);
		treeModel.insertNodeInto(wmsthemeNode, themeNode, themeNode.getChildCount());

		if (themes == null) {
			themes = new ArrayList();
		}
		// Themes already listed in inMap are left out.
		themes = pruneThemes(themes,inMap);

		for (int i = 0; i< themes.size(); i++) {
			TD t = (TD) themes.get(i);
			String type = t.type;
			DefaultMutableTreeNode nd = new DefaultMutableTreeNode(t.name);
			if (MapViewerMetadata.GEOMETRY_THEME.equalsIgnoreCase(type)) {
				treeModel.insertNodeInto(nd, geomthemeNode, geomthemeNode.getChildCount());
			} else if (MapViewerMetadata.GEORASTER_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, georthemeNode, georthemeNode.getChildCount());
			} else if (MapViewerMetadata.NETWORK_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, netthemeNode, netthemeNode.getChildCount());
			} else if (MapViewerMetadata.TOPOLOGY_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, topothemeNode, topothemeNode.getChildCount());
			} else if (MapViewerMetadata.IMAGE_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, imgthemeNode, imgthemeNode.getChildCount());
			} else if (MapViewerMetadata.WFS_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, wfsthemeNode, wfsthemeNode.getChildCount());
			} else if (MapViewerMetadata.WMS_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, wmsthemeNode, wmsthemeNode.getChildCount());
			}else if (MapViewerMetadata.ANNOTATION_THEME.equalsIgnoreCase(type)){
				treeModel.insertNodeInto(nd, annothemeNode, annothemeNode.getChildCount());
			} else if (MapViewerMetadata.GEOM_CUSTOM_THEME.equalsIgnoreCase(type)) {
				treeModel.insertNodeInto(nd, customgeomthemeNode, customgeomthemeNode.getChildCount());
			} else {
				// Any type that matches no known constant is filed under Geometry Themes, the same
				// place as the TD default.
				treeModel.insertNodeInto(nd, geomthemeNode, geomthemeNode.getChildCount());
			}
		}
		// getRowCount is read again on every pass because expanding a row adds its children as new
		// rows, so the loop also reaches rows it has just revealed.
		for (int i = 0; i < tree.getRowCount(); ++i) {
			tree.expandRow(i);
		}
		this.updateUI();
	}

	/**
	 * One theme row: its name and its type text, GEOMETRY unless loadThemeList parsed another
	 * value.
	 */
	static class TD {
		public String name;
		public String type = "GEOMETRY";
		public TD() {}
	}

	/**
	 * Builds a Hashtable keyed by the upper-cased map names and keeps, in their original order,
	 * the themes whose upper-cased name is absent. Example: inMap {"roads"} with themes ROADS and
	 * Rivers keeps only Rivers. A null or empty inMap returns the given list unchanged.
	 */
	private ArrayList pruneThemes (ArrayList themes,String [] inMap) {
		if (inMap == null || inMap.length <= 0) {
			return themes;
		}
		Hashtable ht = new Hashtable(inMap.length*3+1);
		for (int i = 0; i < inMap.length; i++) {
			ht.put(inMap[i].toUpperCase(),"");
		}

		// Capacity guess of themes minus map names, falling back to 10 when that is zero or
		// negative.
		int initSz = themes.size() - inMap.length;
		ArrayList al = new ArrayList(initSz>0?initSz:10);
		for (int i = 0; i < themes.size(); i++) {
			TD t = (TD) themes.get(i);
			if (ht.containsKey(t.name.toUpperCase()) == false)
				al.add(t);
		}
		return al;
	}

	/**
	 *  Render different icons for nodes
	 */
    private class nodeIcon extends DefaultTreeCellRenderer {
        public nodeIcon() {
        }

        /**
         * Depth 0 (root) and depth 1 (type folders) get folder icons; depth 2 (themes) get an icon
         * picked by the parent's label; deeper rows keep the icon the superclass set.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                        boolean sel, boolean expanded, boolean leaf, int row,
                        boolean hasFocus) {
            // The superclass call sets the text, colours and default icon first, so the setIcon
            // calls below override only the icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                                leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            node.toString();

            String parentName = null;
            // Only the root has no parent, and the root is depth 0, which never reads parentName.
            TreeNode parent = node.getParent();
            if (parent != null) {
                parentName = parent.toString();
            }

            switch(node.getLevel()) {
            case 0:
            case 1:
                if (expanded) {
                    setIcon(openedfolderIcon);
                }
                else {
                    setIcon(closedfolderIcon);
                }
                break;
            case 2:
            	if (parentName.equals(ANNOTATIONTHEME_ENTRY))
            		setIcon(annotationThemeIcon);
            	if (parentName.equals(CUSTOMGEOMETRYTHEME_ENTRY))
    				setIcon(customgeomThemeIcon);
                else if (parentName.equals(GEOMETRYTHEME_ENTRY))
                    setIcon(geometryThemeIcon);
                else if (parentName.equals(GEORASTERTHEME_ENTRY))
                    setIcon(georasterThemeIcon);
                else if (parentName.equals(IMAGETHEME_ENTRY))
                    setIcon(imageThemeIcon);
                else if (parentName.equals(NETWORKTHEME_ENTRY))
                  setIcon(networkThemeIcon);
                else if (parentName.equals(TOPOLOGYTHEME_ENTRY))
                  setIcon(topologyThemeIcon);
                else if (parentName.equals(WFSTHEME_ENTRY))
                    setIcon(wfsThemeIcon);
                else if (parentName.equals(WMSTHEME_ENTRY))
                    setIcon(wfsThemeIcon);
                break;

                default:
            }
            return this;
        }
    }
}
