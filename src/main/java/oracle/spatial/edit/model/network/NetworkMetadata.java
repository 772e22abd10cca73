/*
 * Carries a network's metadata as plain properties with no logic of its own: its owner, name,
 * numeric id, category, geometry type, network type and hierarchy depth. For the LRS geometries,
 * nodes, links and paths, it also holds the table and the columns that store them.
 */
package oracle.spatial.edit.model.network;

/**
 * The metadata of a network as the network metadata view gives it: its owner, name and kind,
 * and the tables and columns of its nodes, links, paths and LRS geometries.
 */
public class NetworkMetadata 
{
	private String networkOwner;
	private String networkName;
	/**
	 * Starts at 0 until set, because an int cannot be null the way the String fields are before
	 * they are set.
	 */
	private int networkId;
	private String networkCategory;
	private String geometryType;
	private String networkType;
	/**
	 * Also 0 until a loader sets it, so 0 cannot be told apart from an unset value.
	 */
	private int numberOfHierarchyLevels;
	private String lRSTable;
	private String lRSGeometryColumn;
	/**
	 * NetworkModel reads this table and the node geometry column to build its node set, keyed on
	 * NODE_ID. It does not read the node cost column.
	 */
	private String nodeTable;
	private String nodeGeometryColumn;
	private String nodeCostColumn;
	/**
	 * NetworkModel likewise reads this table and the link geometry column to build its link set,
	 * keyed on LINK_ID.
	 */
	private String linkTable;
	private String linkGeometryColumn;
	/**
	 * Kept as free text, and nothing here checks its value.
	 */
	private String linkDirection;
	private String linkCostColumn;
	/**
	 * The path table, path geometry column and path-link table are only stored; NetworkModel does
	 * not read them.
	 */
	private String pathTable;
	private String pathGeometryColumn;
	private String pathLinkTable;

	/**
	 * Every field keeps its Java default until a setter fills it.
	 */
	public NetworkMetadata()
	{
	}

	public String getNetworkOwner() { return networkOwner; }
	public void setNetworkOwner(String v) { networkOwner = v; }
	public String getNetworkName() { return networkName; }
	public void setNetworkName(String v) { networkName = v; }
	public int getNetworkId() { return networkId; }
	public void setNetworkId(int v) { networkId = v; }
	public String getNetworkCategory() { return networkCategory; }
	public void setNetworkCategory(String v) { networkCategory = v; }
	public String getGeometryType() { return geometryType; }
	public void setGeometryType(String v) { geometryType = v; }
	public String getNetworkType() { return networkType; }
	public void setNetworkType(String v) { networkType = v; }
	public int getNumberOfHierarchyLevels() { return numberOfHierarchyLevels; }
	public void setNumberOfHierarchyLevels(int v) { numberOfHierarchyLevels = v; }
	public String getLRSTable() { return lRSTable; }
	public void setLRSTable(String v) { lRSTable = v; }
	public String getLRSGeometryColumn() { return lRSGeometryColumn; }
	public void setLRSGeometryColumn(String v) { lRSGeometryColumn = v; }
	public String getNodeTable() { return nodeTable; }
	public void setNodeTable(String v) { nodeTable = v; }
	public String getNodeGeometryColumn() { return nodeGeometryColumn; }
	public void setNodeGeometryColumn(String v) { nodeGeometryColumn = v; }
	public String getNodeCostColumn() { return nodeCostColumn; }
	public void setNodeCostColumn(String v) { nodeCostColumn = v; }
	public String getLinkTable() { return linkTable; }
	public void setLinkTable(String v) { linkTable = v; }
	public String getLinkGeometryColumn() { return linkGeometryColumn; }
	public void setLinkGeometryColumn(String v) { linkGeometryColumn = v; }
	public String getLinkDirection() { return linkDirection; }
	public void setLinkDirection(String v) { linkDirection = v; }
	public String getLinkCostColumn() { return linkCostColumn; }
	public void setLinkCostColumn(String v) { linkCostColumn = v; }
	public String getPathTable() { return pathTable; }
	public void setPathTable(String v) { pathTable = v; }
	public String getPathGeometryColumn() { return pathGeometryColumn; }
	public void setPathGeometryColumn(String v) { pathGeometryColumn = v; }
	public String getPathLinkTable() { return pathLinkTable; }
	public void setPathLinkTable(String v) { pathLinkTable = v; }
}
