/*
 * Keeps a graph of nodes and links grouped by hierarchy level, plus flat maps of paths and
 * subpaths keyed by numeric ID, and keeps every derived structure in step as elements are added,
 * moved or deleted. Node and link storage is two-level: an Integer level maps to a HashMap from
 * Integer ID to element. Each add or delete also updates the endpoint in/out link lists, the
 * optional string ID indexes, the max-ID counters used to mint new IDs, the NetworkCache change
 * log, the temporary-element sets and the bounding rectangle. Deletion cascades from a node to its
 * links, from a link to the paths that contain it, and from a path to the subpaths that reference
 * it. For spatial networks the constructor packs an R-tree of node and link boxes, which
 * nearestNode and nearestLink search; string ID lookups need setStringIDIndex to have run first.
 */
package oracle.spatial.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.RTree;

/**
 * Network implementation over hash maps; clone does not copy fields but builds a fresh NetworkImpl
 * and re-adds copies of the elements.
 */
class NetworkImpl
implements Network, Cloneable
{
  /**
   * Shared metadata; getName, isSpatial, isDirected and most table and column getters read it with
   * no null check, so it must be set before they are called.
   */
  private NetworkMetadata p_metadata = null;
  /**
   * Maps an Integer hierarchy level to a HashMap from Integer node ID to Node; deleteNode and
   * modifyNodeLevel drop a level entry once its inner map is empty.
   */
  private java.util.HashMap p_nodeMap;
  /**
   * Maps an Integer link level to a HashMap from Integer link ID to Link, with the same
   * empty-level removal as the node map.
   */
  private java.util.HashMap p_linkMap;
  /**
   * Flat map from Integer path ID to Path; addPath creates it on demand if it is null.
   */
  private java.util.HashMap p_pathMap;
  /**
   * Flat map from Integer subpath ID to SubPath; addSubPath creates it on demand if it is null.
   */
  private java.util.HashMap p_subPathMap;

  /**
   * String ID to numeric node ID; kept up to date by addNode and deleteNode only while
   * p_hasStringID is true, and rebuilt in full by buildStringIDIndex and createStringIDIndex.
   */
  private HashMap p_nodeStringIDMap = new HashMap< String, Integer >();
  private HashMap p_linkStringIDMap = new HashMap < String, Integer >();
  private HashMap p_pathStringIDMap = new HashMap < String, Integer >();
  private HashMap p_subPathStringIDMap = new HashMap <String, Integer >();

  /**
   * Largest absolute node ID seen so far; addNode(Link, double, boolean) gives a new node this
   * value plus one, and deletions never lower it, so generated IDs are not handed out again.
   */
  private int p_maxNodeID = 0;
  private int p_maxLinkID = 0;
  private int p_maxPathID = 0;
  private int p_maxSubPathID = 0;

  /**
   * Temporary nodes are tracked here instead of in the cache, so deleteTemporaryElements can find
   * them without scanning every level.
   */
  private Set p_temporaryNodes = new HashSet();

  /**
   * Temporary links, filled by addLink and addLinks; a set, so adding the same link twice keeps
   * one entry.
   */
  private Set p_temporaryLinks = new HashSet();

  /**
   * Change log of added, modified and deleted non-temporary elements; built at the end of the
   * constructor, and rebuilt by modifyElement if it has been set to null.
   */
  private NetworkCache  p_cache = null;
  /**
   * Overall bounding rectangle of node points; stays null until a spatial node with a point is
   * seen, and getMBR hides it for logical networks.
   */
  private MBR p_mbr = null;
  private Object p_userData = null;
  private boolean p_isPersistent = false;
  // whether paths carry a sequence number
  private boolean p_hasPathSeqNo = true;
  // Boolean flag to indicate if you have a network partition
  private boolean p_isPartition = false;
  // String IDs for nodes, links, and paths
  private NDMStringID p_nodeStringID = null;
  private NDMStringID p_linkStringID = null;
  private NDMStringID p_pathStringID = null;
  /* SubPath String ID */
  private NDMStringID p_subPathStringID = null;
  // flag to indicate string IDs are enabled
  private boolean p_hasStringID = false;
  // external Network IDs table
  private Set p_externalNetworkIDs = null;

  /* Partition ID */
  private int p_partitionID = -1;
  /* Read-only flag */
  private boolean p_isReadOnly = false;

  /**
   * Side maps keyed by element ID, filled by addTemporatoryElement; the path and subpath maps are
   * consulted by _getPath and _getSubPath when temporary caching is on.
   */
  private HashMap p_tempNodeMap = new HashMap();
  private HashMap p_tempLinkMap = new HashMap();
  private HashMap p_tempPathMap = new HashMap();
  private HashMap p_tempSubPathMap = new HashMap();
  private boolean p_tempCachingEnabled = false;

  /**
   * Key/value user data set by setUserData(String, Object); created on first use and kept apart
   * from p_userData.
   */
  private java.util.HashMap p_data = null;
  /**
   * Index over node points and link boxes; built in the constructor for spatial networks only, so
   * it is null for logical ones.
   */
  private RTree p_rtree = null;
  private boolean p_cachingEnabled = true;
  /* Versioned network flag */
  private boolean p_isVersioned = false;
  
  /**
   * Number of partitions given to the constructor; isPartitioned is true only when it is above 1.
   */
  private int p_noOfPartitions = 0;
  private LinkCostFunction p_linkCostFunction = null;

  public NetworkImpl(NetworkMetadata a_metadata)
  {
    // Delegates down the constructor chain with fresh empty maps for nodes, links and paths.
    this(a_metadata, new java.util.HashMap(), new java.util.HashMap(), new java.util.HashMap());
  }

  public NetworkImpl(NetworkMetadata a_metadata, java.util.HashMap a_nodeMap, java.util.HashMap a_linkMap)
  {
    this(a_metadata, a_nodeMap, a_linkMap, new java.util.HashMap());
  }

  public NetworkImpl (NetworkMetadata a_metadata,
                      java.util.HashMap a_nodeMap,
                      java.util.HashMap a_linkMap,
                      java.util.HashMap a_pathMap)
  {
    this(a_metadata, a_nodeMap, a_linkMap, a_pathMap, new java.util.HashMap());
  }

  public NetworkImpl (NetworkMetadata a_metadata,
                      java.util.HashMap a_nodeMap,
                      java.util.HashMap a_linkMap,
                      java.util.HashMap a_pathMap,
                      java.util.HashMap a_subPathMap)
  { 
    // Ends the chain at the full constructor with a partition count of 0.
    this(a_metadata, a_nodeMap, a_linkMap, a_pathMap, a_subPathMap, 0); 
  }
  public NetworkImpl (NetworkMetadata a_metadata,
                      java.util.HashMap a_nodeMap,
                      java.util.HashMap a_linkMap,
                      java.util.HashMap a_pathMap,
                      java.util.HashMap a_subPathMap,
                      int a_noOfPartitions)
  {
    // The maps are stored by reference, so elements already in them are adopted in place and later
    // changes through either reference are shared.
    p_metadata = a_metadata;
    p_nodeMap = a_nodeMap;
    p_linkMap = a_linkMap;
    p_pathMap = a_pathMap;
    p_subPathMap = a_subPathMap;
    p_noOfPartitions = a_noOfPartitions;

    new NDMTimer();

    // An empty or null node map leaves p_maxNodeID at 0 and skips the bounding rectangle
    // computation.
    if (p_nodeMap == null ||  p_nodeMap.size() <= 0)
      { }
    else
    {
      Node node;
      int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
      for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
      {
        Collection nodeEntries = getNodeMap(nodeHierarchyLevelArray[i]).values();
        Iterator iter = nodeEntries.iterator();
        while (iter.hasNext())
        {
          node = (Node)iter.next();
          // Absolute values make negative IDs count toward the maximum: IDs {3, -7} give 7, so the
          // next generated node ID is 8.
          if (Math.abs(node.getID()) > p_maxNodeID)
            p_maxNodeID = Math.abs(node.getID());
          ((NodeImpl)node).setNetwork(this);
        }
      }

      /* Compute the overall boundary recatangle for this network. */
      computeMBR(null);
    }

    // Links get the same max-ID scan and network back-reference as nodes; the scan tolerates null
    // level maps.
    if (p_linkMap == null ||  p_linkMap.size() <= 0)
    { }
    else
    {
      LinkImpl link;
      int[] linkHierarchyLevelArray = getLinkHierarchyLevelArray();
      for (int i = 0; i < linkHierarchyLevelArray.length; i++)
      {
        java.util.HashMap linkMap = getLinkMap(linkHierarchyLevelArray[i]);
        if (linkMap == null)
          continue;
        Collection linkEntries = linkMap.values();
        if (linkEntries == null)
          continue;

        Iterator iter = linkEntries.iterator();
        while (iter.hasNext())
        {
          link = (LinkImpl)iter.next();
          if (Math.abs(link.getID()) > p_maxLinkID)
            p_maxLinkID = Math.abs(link.getID());
          link.setNetwork(this);
        }
      }
    }

    // For paths only the maximum ID is computed; paths are not given a back-reference here.
    if (p_pathMap == null ||  p_pathMap.size() <= 0)
    { }
    else
    {
      Path path;
      Collection pathEntries = p_pathMap.values();
      Iterator iter = pathEntries.iterator();
      while (iter.hasNext())
      {
        path = (Path)iter.next();
        if (Math.abs(path.getID()) > p_maxPathID)
          p_maxPathID = Math.abs(path.getID());
      }
    }

    // Subpaths are handled like paths: only p_maxSubPathID is derived.
    if (p_subPathMap == null ||  p_subPathMap.size() <= 0)
    { }
    else
    {
      /* Compute max subPath ID. */ 
      SubPath subPath;
      Collection subPathEntries = p_subPathMap.values();
      Iterator iter = subPathEntries.iterator();
      while (iter.hasNext())
      {
        subPath = (SubPath)iter.next();
        if (Math.abs(subPath.getID()) > p_maxSubPathID)
          p_maxSubPathID = Math.abs(subPath.getID());
      }
    }
 
    // The cache is created only after the scans, and the supplied elements are not added to it.
    p_cache = new NetworkCache(this);

    // Points the metadata back at this network so it can reach the network it belongs to.
    if (p_metadata != null)
      ((NetworkMetadataImpl)p_metadata).setNetwork(this);

    /* Build an R-Tree that indexes the elements (nodes or links) of
       this network. It can be used later to answer will geometric
       queries like nearest neighbors, or which link is this point; etc.
    */
    constructRTreeIndex();
  }

  public NetworkMetadata getMetadata(){ return p_metadata; }
  public String getName(){ return p_metadata.getName(); }
  public java.util.HashMap getNodeMap(){ return p_nodeMap; }

  /**
   * Returns null when the level has no entry; the returned map is the live inner map, not a copy.
   */
  public java.util.HashMap getNodeMap(int a_hierarchyLevel)
  {
    if (p_nodeMap.get(new Integer(a_hierarchyLevel)) == null)
      return (null);
    else
      return ((java.util.HashMap) p_nodeMap.get(new Integer(a_hierarchyLevel)));
  }

  public java.util.HashMap getLinkMap(){ return p_linkMap; }

  public java.util.HashMap getLinkMap(int a_hierarchyLevel)
  {
    if (p_linkMap.get(new Integer(a_hierarchyLevel)) == null)
      return (null);
    else
      return ((java.util.HashMap) p_linkMap.get(new Integer(a_hierarchyLevel)));
  }

  public java.util.HashMap getPathMap(){ return p_pathMap; }
  public java.util.HashMap getSubPathMap(){ return p_subPathMap; }

  public int getNoOfNodes()
  {
    // Sums the sizes of all level maps, so a node is counted once per level map that holds it.
    int noOfNodes = 0;

    if (p_nodeMap == null ||  p_nodeMap.size() <= 0)
      { }
    else
    {
      int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
      for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
      {
        java.util.HashMap nodeMap = getNodeMap(nodeHierarchyLevelArray[i]);
        if (nodeMap != null)
          noOfNodes = noOfNodes + nodeMap.size();
      }
    }
 
    return noOfNodes;
  }

  /**
   * find Network node in a given nodeMaps and nodeID if exists otherwise
   * return null
   */
  private Node findNetworkNode(java.util.HashMap a_nodeMaps,
                               int a_nodeID)
  {
    // Returns the first level map's entry for the ID; the level maps are scanned in HashMap order.
    if (a_nodeMaps == null)
      return null;

    Collection allMaps = a_nodeMaps.values();
    Iterator iterator = allMaps.iterator();
    while (iterator.hasNext())
    {
      java.util.HashMap nodeMap = (java.util.HashMap)iterator.next();
      if (nodeMap!= null && nodeMap.containsKey(new Integer(a_nodeID)))
        return ((Node)nodeMap.get(new Integer(a_nodeID)));
    }

    return null;
  }

  public int getNoOfNodes(boolean a_state)
  {
    // Counts the nodes whose getState matches a_state; getNodeArray(boolean) returns null instead
    // of an empty array when there are none, hence the 0.
    Node[] nodeArray = getNodeArray(a_state);

    if (nodeArray == null) 
      return 0;
    else                   
      return nodeArray.length;
  }

  /**
   * Size of one level map only; 0 when the level is absent.
   */
  public int getNoOfNodes(int a_hierarchyLevel)
  {
    if (p_nodeMap == null) return 0;
    else
    {
      if (p_nodeMap.get(new Integer(a_hierarchyLevel)) == null)
        return 0;
      else 
        return ((java.util.HashMap)p_nodeMap.get(new Integer(a_hierarchyLevel))).size();
    }
  }

  /**
   * Same level-by-level sum as getNoOfNodes, over the link map.
   */
  public int getNoOfLinks()
  {
    int noOfLinks = 0;

    if (p_linkMap == null ||  p_linkMap.size() <= 0)
      { }
    else
    {
      int[] linkHierarchyLevelArray = getLinkHierarchyLevelArray();
      for (int i = 0; i < linkHierarchyLevelArray.length; i++)
      {
        java.util.HashMap linkMap = getLinkMap(linkHierarchyLevelArray[i]);
        if (linkMap != null)
          noOfLinks = noOfLinks + linkMap.size();
      }
    }
 
    return noOfLinks;
  }

  public int getNoOfLinks(boolean a_state)
  {
    Link[] linkArray = getLinkArray(a_state);

    if (linkArray == null)
      return 0;
    else
      return linkArray.length;
  }

  public int getNoOfLinks(int a_hierarchyLevel)
  {
    if (p_linkMap == null) return 0;
    else
    {
      if (p_linkMap.get(new Integer(a_hierarchyLevel)) == null)
        return 0;
      else 
        return ((java.util.HashMap)p_linkMap.get(new Integer(a_hierarchyLevel))).size();
    }
  }

  /**
   * Counts every path, active or not.
   */
  public int getNoOfPaths(){
    if (p_pathMap == null) return 0;
    else return p_pathMap.size();
  }

  public int getNoOfSubPaths(){
    if (p_subPathMap == null) return 0;
    else return p_subPathMap.size();
  }

  /**
   * Counts only the paths whose isActive matches a_state.
   */
  public int getNoOfPaths(boolean a_state)
  {
    Path[] pathArray = getPathArray(a_state);
    if (pathArray == null)
      return 0;
    else
      return pathArray.length;
  }

  public int getNoOfSubPaths(boolean a_state)
  {
    SubPath[] subPathArray = getSubPathArray(a_state);
    if (subPathArray == null)
      return 0;
    else
      return subPathArray.length;
  }

  public int getNoOfHierarchyLevels(){ return p_metadata.getNoOfHierarchyLevels(); }
  public void setNoOfHierarchyLevels(int noOfHierarchyLevels)
  { p_metadata.setNoOfHierarchyLevels(noOfHierarchyLevels); }
  
  public int getNoOfPartitions(){ return p_noOfPartitions; }

  public String getType()
  {
    if (p_metadata == null)
      return null;
    else
      return p_metadata.getType();
  }

  /**
   * True only when Dfs.findComponents returns exactly 1; it walks the whole network on every call.
   */
  public boolean isConnected()
  {
    int componentID = Dfs.findComponents(this);
    if (componentID == 1)
      return true;
    else
      return false;
  }

  public java.lang.String toString()
  {
    StringBuffer res = new StringBuffer();

    // Builds a text dump of the metadata followed by every node, link, path and subpath, each
    // through its own toString.
    res.append("Network Metadata:\n\n" + p_metadata);

    if (p_nodeMap != null)
    {
      res.append("\nNetwork Node Table: \n");
      int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
      for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
      {
        Collection nodeEntries = getNodeMap(nodeHierarchyLevelArray[i]).values();
        Iterator iter = nodeEntries.iterator();
        while (iter.hasNext()) res.append((Node)iter.next());
      }
    }

    if (p_linkMap != null)
    {
      res.append("\nNetwork Link Table: \n");
      int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
      for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
      {
        java.util.HashMap linkEntriesMap = getLinkMap(nodeHierarchyLevelArray[i]);
        if (linkEntriesMap == null)
          continue;
        Collection linkEntries = linkEntriesMap.values();
        Iterator iter = linkEntries.iterator();
        while (iter.hasNext()) res.append((Link)iter.next());
      }
    }

    if (p_pathMap != null && p_pathMap.size() > 0){
    res.append("\nNetwork Path Table: \n");
      Collection pathEntries = p_pathMap.values();
      Iterator iter = pathEntries.iterator();
      while (iter.hasNext()) res.append((Path)iter.next());
    }

    if (p_subPathMap != null && p_subPathMap.size() > 0){
    res.append("\nNetwork SubPath Table: \n");
      Collection subPathEntries = p_subPathMap.values();
      Iterator iter = subPathEntries.iterator();
      while (iter.hasNext()) res.append((SubPath)iter.next());
    }

    return res.toString();
  }

  /**
   get Node from network Node collection using Node ID
  */
  public Node getNode(int id) throws NetworkDataException
  {
    // Returns null, not an exception, when no level holds the ID.
    return (_getNode(id));
  }

  /**
   get Node from network Node collection using Node String ID
  */
  public Node getNode(String stringID) throws NetworkDataException
  {
    // Needs the string ID index; an unknown string ID gives null, not an exception.
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    return (_getNode(stringID));
  }

  public Link getLink(int id) throws NetworkDataException
  {
     return (_getLink(id));
  }

  /**
   get Link from network Link collection using Link String ID
  */
  public Link getLink(String stringID) throws NetworkDataException
  {
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    return (_getLink(stringID));
  }

  /**
   * Searches only the start node's next links and compares nodes by identity. For a link flagged
   * unidirected only its end node must match; for any other link either orientation matches, so
   * getLink(2, 5) also finds a link stored from 5 to 2. Both IDs must name existing nodes.
   */
  public Link getLink(int start_node_id,  int end_node_id) throws NetworkDataException
  {
    if (p_linkMap == null) {
      throw new NetworkDataException("Link[startNodeID:"+start_node_id+", endNodeID: "+end_node_id+"] not found!");
    }

    Node start_node = getNode(start_node_id);
    Node end_node   = getNode(end_node_id);
    Link outlinks[] = ((NodeImpl)start_node).getNextLinks();

    if(outlinks != null){
      for(int i=0;i<outlinks.length;i++){
        if(outlinks[i].isUnidirected()){
          if(outlinks[i].getEndNode() == end_node){
            return outlinks[i];
          }      
        }else{
          if(outlinks[i].getEndNode() == end_node && outlinks[i].getStartNode() == start_node){
            return outlinks[i];         
          }
          if(outlinks[i].getEndNode() == start_node && outlinks[i].getStartNode() == end_node){
            return outlinks[i];
          }        
        }
      }
    }

    throw new NetworkDataException("Link[startNodeID:"+start_node_id+", endNodeID: "+end_node_id+"] not found!");
  }

  /**
   * Unlike getNode and getLink, a missing path raises NetworkDataException instead of returning
   * null.
   */
  public Path getPath(int id) throws NetworkDataException
  {
    Path path = (_getPath(id));
    if (path == null)
      throw new NetworkDataException("Path:"+id+" not found!");
    return path;
  }

  /**
   get Path from network Path collection using Path String ID
  */
  public Path getPath(String stringID) throws NetworkDataException
  {
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    Path path = (_getPath(stringID));
    if (path == null)
      throw new NetworkDataException("Path:"+stringID+" not found!");
    return path;
  }

  /* Get subPath */
  public SubPath getSubPath(int id) throws NetworkDataException
  {
    // Like getPath, a missing subpath raises an exception; with temporary caching on, the lookup
    // also covers the temporary subpath map.
    SubPath subPath = (_getSubPath(id));
    if (subPath == null)
      throw new NetworkDataException("SubPath:"+id+" not found!");
    return subPath;
  }

  /**
   get SubPath from network SubPath collection using SubPath String ID
  */
  public SubPath getSubPath(String stringID) throws NetworkDataException
  {
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    SubPath subPath = (_getSubPath(stringID));
    if (subPath == null)
      throw new NetworkDataException("SubPath:"+stringID+" not found!");
    return subPath;
  }

  /**
   * Replaces the metadata object outright and records the replacement in the change log.
   */
  private
  void modifyMetadata(NetworkMetadata metadata) throws NetworkDataException
  {
    p_metadata = metadata;

    /* Record the change in the cache */
    p_cache.modifyNetworkElement(metadata);
  }

  /**
   add a given node in the network node collection
   */
  public void addNode(Node node) throws NetworkDataException
  {
    // Null input or a null node map makes the call a no-op rather than an error.
    if (p_nodeMap == null || 
        node == null) return;

    int hierarchyLevel = node.getHierarchyLevel();
    // The node's hierarchy level decides which inner map receives it; the level map is created on
    // first use.
    java.util.HashMap nodeMap = getNodeMap(hierarchyLevel);
    if (nodeMap == null){
      nodeMap = new java.util.HashMap();
      p_nodeMap.put(new Integer(hierarchyLevel), nodeMap);
    }

    /* check whether passed node exists in the network */
    if (containsNode(node))
      throw new NetworkDataException("Node: " + node.getID() + " exists!");

    // containsNode, called just above, checks the ID across every level, so a node ID is unique
    // network-wide and not just within its level.
    nodeMap.put(new Integer(node.getID()), node);

    // The string ID is the node name unless a p_nodeStringID generator is set; null and duplicate
    // string IDs are both rejected.
    if (p_hasStringID){
      String stringID = node.getName();
      if (p_nodeStringID != null)
        stringID = p_nodeStringID.getStringID(node);
      if (p_nodeStringIDMap == null)
        p_nodeStringIDMap = new HashMap< String, Integer >();
      if (stringID == null)
        throw new NetworkDataException("Node:["+node.getID()+"] has null String ID!");
      if (p_nodeStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Node:["+node.getID()+":"+stringID+"] already exists!"); 
      p_nodeStringIDMap.put(stringID, new Integer(node.getID()));
    }

    ((NodeImpl)node).setNetwork(this);
    

    // Keeps p_maxNodeID ahead of any explicitly numbered node so later generated IDs do not
    // collide with it.
    if (Math.abs(node.getID()) > p_maxNodeID)
      p_maxNodeID = Math.abs(node.getID());

    // Temporary nodes are kept out of the change log and tracked in p_temporaryNodes instead.
    if (!node.isTemporary())
      p_cache.addNetworkElement(node);

    if (node.isTemporary())
      p_temporaryNodes.add(node);

    /* If the network is spatial, then adding this node will extend 
       the overall boundary rectangle of this network.
    */
    if (isSpatial())
    {
      // The rectangle grows one point at a time: the first point creates it and later points
      // extend it.
      MDPoint mdPoint = node.getMDPoint();
      if (p_mbr == null)
        p_mbr = new MBRImpl(mdPoint);
      else
        p_mbr = ((MBRImpl)p_mbr).extend(mdPoint);
    }
  }

  /**
   add an array of nodes to the network
  */
  public void addNodes(Node[] nodeArray) throws NetworkDataException
  {
    // Stops at the first node that throws; nodes added before it stay in the network.
    if (nodeArray == null) return;
    for (int i = 0; i < nodeArray.length; i++) addNode(nodeArray[i]);
  }

  private
  void modifyNode(Node node) throws NetworkDataException
  {
    // Records a change only for a node this network holds by ID, and only when the node is not
    // temporary.
    if (node == null || _getNode(node.getID()) == null) return;

    /* Record the change in the cache */
    if (!node.isTemporary()) 
      p_cache.modifyNetworkElement(node);
  }

  /**
   add a given link in the network link collection
  */
  public void addLink(Link link) throws NetworkDataException
  {
    // Same structure as addNode, but keyed by the link's hierarchy level and with no
    // bounding-rectangle update.
    if (p_linkMap == null || link == null) return;
    int hierarchyLevel = ((LinkImpl)link).getHierarchyLevel();
    java.util.HashMap linkMap = getLinkMap(hierarchyLevel);
    if (linkMap == null){
      linkMap = new java.util.HashMap();
      p_linkMap.put(new Integer(hierarchyLevel), linkMap);
    }

    /* check whether passed link exists in the network */
    if (containsLink(link))
      throw new NetworkDataException("Link: "+link.getID()+" exists!");

    // As with nodes, containsLink has already checked the ID across every level.
    linkMap.put(new Integer(link.getID()), link);

    // The string ID is the link name unless a p_linkStringID generator is set; null and duplicate
    // values throw.
    if (p_hasStringID){
      String stringID = link.getName();
      if (p_linkStringID != null)
        stringID = p_linkStringID.getStringID(link);
      if (p_linkStringIDMap == null)
        p_linkStringIDMap = new HashMap < String, Integer >();
      if (stringID == null)
        throw new NetworkDataException("Link:["+link.getID()+"] has null String ID!");
      if (p_linkStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Link:["+link.getID()+":"+stringID+"] already exists!"); 
      p_linkStringIDMap.put(stringID, new Integer(link.getID()));
    }

    ((LinkImpl)link).setNetwork(this);

    ((NodeImpl)link.getStartNode()).addOutLink(link);
    ((NodeImpl)link.getEndNode()).addInLink(link);

    // Keeps p_maxLinkID ahead of stored IDs so splitting a link with addLinks mints fresh IDs.
    if (Math.abs(link.getID()) > p_maxLinkID)
      p_maxLinkID = Math.abs(link.getID());

    // Temporary links go to p_temporaryLinks instead of the change log.
    if (!link.isTemporary())
      p_cache.addNetworkElement(link);

    if (link.isTemporary())
      p_temporaryLinks.add(link);
  }

  /**
   add an Array of links to the network
  */
  public void addLinks(Link[] linkArray) throws NetworkDataException
  { 
    // Stops at the first failing link; links already added remain.
    if (linkArray == null) return;
    for (int i = 0; i < linkArray.length; i++) addLink(linkArray[i]);
  }

  /**
   The method is to modify link level directly
  */
  public void modifyLinkLevel(Link newLink, int newLevel){
    // Moves the link between level maps using its current getLinkLevel as the old key; e.g. link 5
    // going from level 1 to 2 is removed from map 1 (dropped if now empty) and put into map 2,
    // created on demand. Nothing is logged to the cache.
    if(newLink == null) return;
    int oldLevel = newLink.getLinkLevel();
    if(oldLevel == newLevel) return;

    HashMap linkHashMap = getLinkMap(oldLevel);
    if(linkHashMap != null) linkHashMap.remove(new Integer(newLink.getID()));
    if(linkHashMap != null && linkHashMap.isEmpty()) p_linkMap.remove(new Integer(oldLevel));
    HashMap linkNewMap = getLinkMap(newLevel);
    if(linkNewMap == null){
      linkNewMap = new HashMap();
      p_linkMap.put(new Integer(newLevel), linkNewMap);
    }
    linkNewMap.put(new Integer(newLink.getID()), newLink);
  }

  /**
   The method is to modify node level directly
  */
  public void modifyNodeLevel(Node newNode, int newLevel){
    // Node counterpart of modifyLinkLevel: it only moves the map entry from the node's current
    // getHierarchyLevel to newLevel and records nothing in the cache.
    if(newNode == null) return;
    int oldLevel = newNode.getHierarchyLevel();
    if(oldLevel == newLevel) return;

    HashMap nodeHashMap = getNodeMap(oldLevel);
    if(nodeHashMap != null) nodeHashMap.remove(new Integer(newNode.getID()));
    if(nodeHashMap != null && nodeHashMap.isEmpty()) p_nodeMap.remove(new Integer(oldLevel));
    HashMap nodeNewMap = getNodeMap(newLevel);
    if(nodeNewMap == null){
      nodeNewMap = new HashMap();
      p_nodeMap.put(new Integer(newLevel), nodeNewMap);
    }
    nodeNewMap.put(new Integer(newNode.getID()), newNode);
  }

  private
  void modifyLink(Link link) throws NetworkDataException
  {
    // Ignores links not held by this network and temporary links.
    if (link == null || _getLink(link.getID()) == null) return;
    if (link.isTemporary()) return ;

    /* Record the change in the cache */
    p_cache.modifyNetworkElement(link);

    /* Every path that contains the modified link is updated
       and recorded as modified too.
    */
    if (p_pathMap != null && p_pathMap.size() > 0)
    {
      // Each path that contains the changed link is recomputed with update() before being logged,
      // so the cache sees the path's new attributes.
      Collection col = p_pathMap.values();
      if (col == null) return;
      Path path;
      Iterator iter = col.iterator();
      while (iter.hasNext())
      {
        path = (Path)iter.next();
        if (path != null && path.contains(link))
        {
          /* A   path is changed if one of its links 
                 is changed. Hence, we first have to
                 make sure that we update all the path
                 attributes before we set it clean.
          */
          ((PathImpl)path).update();
          if (!path.isTemporary())
            p_cache.modifyNetworkElement(path);
        }
      }
    }
  }

  /**
   add a given path in the network path collection
  */
  public void addPath(Path path) throws NetworkDataException{
    // Path IDs must be unique; a second path with the same ID throws before anything else changes.
    if (path == null) return;
    if (p_pathMap == null) p_pathMap = new java.util.HashMap();
    if (p_pathMap.get(new Integer(path.getID())) != null) 
      throw new NetworkDataException("Path: "+path.getID()+" exists!");
    p_pathMap.put(new Integer(path.getID()), path);

    // String ID handling mirrors addNode: name by default, generator value if set, and null or
    // duplicate values throw.
    if (p_hasStringID){
      String stringID = path.getName();
      if (p_pathStringID != null)
        stringID = p_pathStringID.getStringID(path);
      if (p_pathStringIDMap == null)
        p_pathStringIDMap = new HashMap < String, Integer >();
      if (stringID == null)
        throw new NetworkDataException("Path:["+path.getID()+"] has null String ID!");
      if (p_pathStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Path:["+path.getID()+":"+stringID+"] already exists!"); 
      p_pathStringIDMap.put(stringID, new Integer(path.getID()));
    }

    if (Math.abs(path.getID()) > p_maxPathID)
      p_maxPathID = Math.abs(path.getID());

    ((PathImpl)path).setNetwork(this);

    // Only non-temporary paths are logged as additions.
    if (!path.isTemporary())
    {
      p_cache.addNetworkElement(path);
  }

    // Once a path is stored permanently, a same-ID entry in the temporary path map is dropped.
    if (p_tempCachingEnabled && p_tempPathMap != null)
      p_tempPathMap.remove(new Integer(path.getID()));
  }

  /**
   add a given subpath in the network subpath collection
  */
  public void addSubPath(SubPath subPath) throws NetworkDataException{
    // Null subpaths are ignored; subpath IDs must be unique.
    if (subPath == null) return;

    /* If the reference path is not yet
       part of the network, then we add it.
    */
    Path refPath = subPath.getReferencePath();
    // Adds the reference path first if this network does not hold it yet; containsPath also
    // searches the temporary path map when temporary caching is on, so a reference path held there
    // is not added again.
    if (refPath != null && !containsPath(refPath.getID()))
      addPath(refPath);

    if (p_subPathMap == null) p_subPathMap = new java.util.HashMap();
    /* If it exists, then we throw an exception */
    if (p_subPathMap.get(new Integer(subPath.getID())) != null)
      throw new NetworkDataException("SubPath: "+subPath.getID()+" exists!");
    p_subPathMap.put(new Integer(subPath.getID()), subPath);

    if (p_hasStringID){
      String stringID = subPath.getName();
      if (p_subPathStringID != null)
        stringID = p_subPathStringID.getStringID(subPath);
      if (p_subPathStringIDMap == null)
        p_subPathStringIDMap = new HashMap < String, Integer >();
      if (stringID == null)
        throw new NetworkDataException("SubPath:["+subPath.getID()+"] has null String ID!");
      if (p_subPathStringIDMap.containsKey(stringID))
        throw new NetworkDataException("SubPath:["+subPath.getID()+":"+stringID+"] already exists!"); 
      p_subPathStringIDMap.put(stringID, new Integer(subPath.getID()));
    }

    if (Math.abs(subPath.getID()) > p_maxSubPathID)
      p_maxSubPathID = Math.abs(subPath.getID());

    // Only non-temporary subpaths are logged as additions.
    if (!subPath.isTemporary())
      p_cache.addNetworkElement(subPath);

    if (p_tempCachingEnabled && p_tempSubPathMap != null)
      p_tempSubPathMap.remove(new Integer(subPath.getID()));
  }

  /**
   add an Array of paths to the network 
  */
  public void addPaths(Path[] pathArray) throws NetworkDataException
  { 
    // Stops at the first failing path; earlier ones stay added.
    if (pathArray == null) return;
    for (int i = 0; i < pathArray.length; i++) addPath(pathArray[i]);
  }

  /**
   * Each subpath goes through addSubPath, so missing reference paths are added along the way.
   */
  public void addSubPaths(SubPath[] pathArray) throws NetworkDataException {
    if (pathArray == null) return;
    for (int i = 0; i < pathArray.length; i++) addSubPath(pathArray[i]);
  }


  /**
   * Logs a change only for a non-temporary path this network already holds.
   */
  private
  void modifyPath(Path path) throws NetworkDataException{
    if (path == null || _getPath(path.getID()) == null) return;
    if (path.isTemporary()) return;

    /* Record the change in the cache */
    p_cache.modifyNetworkElement(path);
  }

  /* Records a modified, non-temporary subpath in the cache. */
  private
  void modifySubPath(SubPath path) throws NetworkDataException
  {
    // Logs a change only for a non-temporary subpath this network already holds.
    if (path == null || _getSubPath(path.getID()) == null) return;    
    if (path.isTemporary()) return;

    p_cache.modifyNetworkElement(path);
  }


  /* Called each time an element of the network is modified.
     Inactive and temporary elements are ignored.
  */
  public void modifyElement(Object element)
  {
    // The cache is created here on demand so element setters can report changes even after
    // setNetworkCache(null).
    if (p_cache == null)
    {
      p_cache = new NetworkCache(this);
    }

    try
    {
      // Metadata changes are always logged; for nodes, links, paths and subpaths, inactive or
      // temporary elements are skipped. Any exception from the helpers is caught and the call just
      // returns.
      if (element instanceof NetworkMetadata)
        modifyMetadata((NetworkMetadata)element);
      else if (element instanceof Node)
      {
        if (!((Node)element).isActive()) /* Ignore it if not active */
          return;
        if (!((Node)element).isTemporary())
        modifyNode((Node)element);
      }
      else if (element instanceof Link)
      {
        if (!((Link)element).isActive()) /* Ignore it if not active */
          return;
        if (!(((Link)element).isTemporary()))
        modifyLink((Link)element);
      }
      else if (element instanceof Path){
        if (!((Path)element).isActive()) /* Ignore it if not active */
          return;
        if (!(((Path)element).isTemporary()))
          modifyPath((Path)element);
      }
      /* SubPath update only if active */
      else if (element instanceof SubPath)
      {
        if (!((SubPath)element).isActive())
          return;
        if (!(((SubPath)element).isTemporary()))
          modifySubPath((SubPath)element);
      }
    }
    catch (Exception e){/*we can not handle it here*/return;}
  }

    /**
        delete a node based on the node ID
     */
    public void deleteNode(int node_id) throws NetworkDataException{
     // getNode returns null for an unknown ID, so deleting an absent node does nothing.
     Node node = getNode(node_id);
     if (node == null) return;
     else deleteNode(node);
    }

    /**
     delete a node based on the node String ID
     */
    public void deleteNode(String stringID) throws NetworkDataException{
      // Needs the string ID index; an unknown string ID yields a null node and the delete is a
      // no-op.
      Node node = null;
      if (!p_hasStringID)
        throw new NetworkDataException("Use network.setStringIDIndex first!");
      node = getNode(stringID);
      deleteNode(node);
    }

    /**
      delete a given node from network node collection as well as delete its links if exist
     */ 
  public void deleteNode(Node node)
  {
    // Order matters: the node leaves its level map and the string index, its hierarchy ties are
    // cut, its links are deleted (cascading to paths), then the cache, the bounding rectangle and
    // the temporary set are updated.
    if (node == null){ return; }
    if (p_nodeMap == null) return;

    // The node is found through its own hierarchy level; if that level has no map, nothing at all
    // is cleaned up.
    int a_id = node.getID();
    int hierarchyLevel = node.getHierarchyLevel();
    java.util.HashMap nodeMap = getNodeMap(hierarchyLevel);

    /* if node is not in the network node collection then nothing to do */ 
    if (nodeMap == null) return;

    // Removal is by ID, and the level entry itself goes once its map is empty.
    nodeMap.remove(new Integer(a_id));
    if (nodeMap.isEmpty()) p_nodeMap.remove(new Integer(hierarchyLevel));

    // The key to drop is recomputed from the node's current name or generator value.
    if (p_hasStringID && p_nodeStringIDMap != null){
      String stringID = node.getName();
      if (p_nodeStringID != null)
        stringID = p_nodeStringID.getStringID(node);
      if (stringID != null)
        p_nodeStringIDMap.remove(stringID);
    }

    /* We have to make sure we remove the hierarchy information */
    if (node.getNetwork().isHierarchical())
    {
      /* If this node has a parent node, then we remove this node as its child */
      Node parentNode = node.getParentNode();
      // The parent loses this child, and each child's parent pointer is reset to null, so no
      // hierarchy entry still points at the deleted node.
      if (parentNode != null)
        ((NodeImpl)parentNode).deleteChildNode(node);
    
      /* For all the children that have this node as their parent,
         we set their parent link to be null 
      */
      Node[] childNodeArray = node.getChildNodeArray();
      if (childNodeArray != null)
      {
        for (int i = 0; i < childNodeArray.length; i++)
        {
          Node childNode = childNodeArray[i];
          if (childNode != null)
            childNode.setParentNode(null);
        }
      }
    }

    /* We do not have to explicitly reset the cache flag for the links being
       deleted below as deleteLink takes care of it.
    */  
    /* delete node's in links */
    Link[] inArray = null;
    // containsLink skips links that are already gone: a self-loop on node 4 appears in both the in
    // and out arrays, and after the in-link pass deletes it, the out-link pass finds it absent.
    inArray = node.getInLinks();
    if (inArray != null)
    {
      for (int i = 0; i < inArray.length; i++)
      {
        if (containsLink(inArray[i].getID()))
          deleteLink(inArray[i]);
      }
    }

    /* delete node's out links */
    Link[] outArray = node.getOutLinks();
    if (outArray != null)
    {
      for (int i = 0; i < outArray.length; i++)
      {
        if (containsLink(outArray[i].getID()))
          deleteLink(outArray[i]);
      }
    }

    /* Delete it from the cache */
    if (!node.isTemporary())
    p_cache.deleteNetworkElement(node); 

    /* If this node had an effect on the overall boundary rectangle of this
       network then we have to update the network boundary rectangle.
    */
    if (isSpatial() && node.getMDPoint() != null) 
    {
      // computeMBR does nothing if the rectangle still contains the removed point under the
      // -0.00001 tolerance; otherwise it rebuilds the rectangle from every remaining node.
      computeMBR(node.getMDPoint());
    }

    // Temporary nodes are dropped from the tracking set; they were never in the cache.
    if (node.isTemporary() && p_temporaryNodes != null)
      p_temporaryNodes.remove(node);
  }

  /**
    delete a link based on the link ID
   */
  public void deleteLink(int id) throws NetworkDataException
  {
    // getLink(int) returns null for an unknown ID, so the delete then does nothing.
    Link link = getLink(id);
    deleteLink(link);
  }

  /**
   delete a link based on the link String ID
   */
  public void deleteLink(String stringID) throws NetworkDataException
  {
    // Needs the string ID index; an unknown string ID deletes nothing.
    Link link = null;
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first !");
    link = getLink(stringID);
    deleteLink(link);
  }

  /**
    delete a given link from network link collection
   */ 
  public void deleteLink(Link link)
  {
    // Steps run in order: detach from both endpoints, leave the level map and string index, cut
    // hierarchy ties, delete every path that contains the link, then update the cache and the
    // temporary set.
    if (link == null) return;

    if (p_linkMap == null)
      return;

    // The level comes from the link's hierarchy level; if no map exists for it, the link is left
    // attached to its endpoints.
    int id = link.getID();
    int hierarchyLevel = ((LinkImpl)link).getHierarchyLevel();
    java.util.HashMap linkMap = getLinkMap(hierarchyLevel);

    /* if link is not in the network link collection then nothing to do */ 
    if (linkMap == null) return;

    /* remove link from tail and head nodes in links and out links */
    NodeImpl node = (NodeImpl)link.getStartNode();
    // The link is removed from its start node's out-links and its end node's in-links before it
    // leaves the map.
    node.deleteOutLink(link);

    node = (NodeImpl)link.getEndNode();
    node.deleteInLink(link);

    // The level entry is removed when this was its last link.
    linkMap.remove(new Integer(id));
    if (linkMap.isEmpty()) p_linkMap.remove(new Integer(hierarchyLevel));

    // The key is recomputed from the link's current name or generator value, as in deleteNode.
    if (p_hasStringID && p_linkStringIDMap != null){
      String stringID = link.getName();
      if (p_linkStringID != null)
        stringID = p_linkStringID.getStringID(link);
      if (stringID != null)
        p_linkStringIDMap.remove(stringID);
    }

    /* We have to make sure we remove the hierarchy information */
    if (link.getNetwork().isHierarchical())
    {
      /* If this link has a parent link, then we remove this link as its child */
      Link parentLink = link.getParentLink();
      // The parent link loses this child, and each child link's parent is reset to null.
      if (parentLink != null)
        ((LinkImpl)parentLink).deleteChildLink(link);
    
      /* For all the children that have this link as their parent,
         we set their parent link to be null 
      */
      Link[] childLinkArray = link.getChildLinkArray();
      if (childLinkArray != null)
      {
        for (int i = 0; i < childLinkArray.length; i++)
        {
          Link childLink = childLinkArray[i];
          if (childLink != null)
            childLink.setParentLink(null);
        }
      }
    }

    /* go through paths and delete the paths that have its link,
       only if the path is part of the network.
    */
    Path[] pathArray = getPathArray();
    // getPathArray returns a new array, so deletePath can change the path map while the loop runs;
    // the deletion of each path also removes its subpaths.
    if (pathArray != null)
    {
      Path path;
      for (int i = 0; i < pathArray.length; i++)
      {
        path = pathArray[i];
        if (path != null && path.contains(link) && containsPath(path.getID()))
          deletePath(path);
      }
    }

    /* Delete it from the cache */
    if (!link.isTemporary())
    p_cache.deleteNetworkElement(link); 

    // Temporary links leave the tracking set; they were never logged to the cache.
    if (link.isTemporary() && p_temporaryLinks != null)
      p_temporaryLinks.remove(link);
  }

  /**
   delete a path based on the path id
  */
  public void deletePath(int id) throws NetworkDataException{
    // getPath throws for an unknown ID, so unlike deleteNode(int) this overload fails on a missing
    // element.
    Path path = getPath(id);
    deletePath(path);
  }

  /**
   delete a path based on the path String ID
  */
  public void deletePath(String stringID) throws NetworkDataException{
    Path path = null;
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    path = getPath(stringID);
    deletePath(path);
  }

  /**
   delete a given path from network path collection
  */ 
  public void deletePath(Path path){
    // The path is removed from the map and string index, its subpaths are deleted, and then the
    // cache and temporary map are updated.
    if (p_pathMap == null) return;
    if (path == null) return;
    int id = path.getID();
    p_pathMap.remove(new Integer(id));
    if (p_hasStringID && p_pathStringIDMap != null){
      String stringID = path.getName();
      if (p_pathStringID != null)
        stringID = p_pathStringID.getStringID(path);
      if (stringID != null)
        p_pathStringIDMap.remove(stringID);
    }

    /* go through subpaths and delete the subpaths of this path,
       only if the subpath is part of the network.
    */
    SubPath[] subPathArray = getSubPathArray();
    if (subPathArray != null)
    {
      SubPath subPath;
      for (int i = 0; i < subPathArray.length; i++)
      {
        subPath = subPathArray[i];
        // Subpaths match only when their reference path is this same object; a subpath whose
        // reference is a distinct Path with an equal ID stays.
        if (subPath != null && subPath.getReferencePath() == path && containsSubPath(subPath.getID()))
          deleteSubPath(subPath);
      }
    }

    // Only non-temporary paths are logged as deletions.
    if (!path.isTemporary())
    p_cache.deleteNetworkElement(path);

    // Also drops a same-ID copy from the temporary path map when temporary caching is on.
    if (p_tempCachingEnabled && p_tempPathMap != null)
      p_tempPathMap.remove(new Integer(path.getID())); 
  }

  /**
   delete a subpath based on the path id
  */
  public void deleteSubPath(int id) throws NetworkDataException
  {
    // getSubPath throws for an unknown ID.
    SubPath path = getSubPath(id);
    deleteSubPath(path);
  }

  /**
   delete a subpath based on the path String ID
  */
  public void deleteSubPath(String stringID) throws NetworkDataException
  {
    SubPath path = null;
    if (!p_hasStringID)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    path = getSubPath(stringID);
    deleteSubPath(path);
  }

  /**
   delete a given subpath from network subpath collection
  */ 
  public void deleteSubPath(SubPath path){
    // Removes the subpath from the map and string index, logs the deletion if it is not temporary,
    // and clears any same-ID temporary copy.
    if (p_subPathMap == null) return;
    if (path == null) return;
    int id = path.getID();
    p_subPathMap.remove(new Integer(id));
    if (p_hasStringID && p_subPathStringIDMap != null){
      String stringID = path.getName();
      if (p_subPathStringID != null)
        stringID = p_subPathStringID.getStringID(path);
      if (stringID != null)
        p_subPathStringIDMap.remove(stringID);
    }

    if (!path.isTemporary())
      p_cache.deleteNetworkElement(path);

    if (p_tempCachingEnabled && p_tempSubPathMap != null)
      p_tempSubPathMap.remove(new Integer(path.getID())); 
  }

  /**
   * Direction, geometry-kind and hierarchy questions all delegate to the metadata and need it
   * non-null.
   */
  public boolean isDirected(){ return getMetadata().isDirected(); }
  public boolean isBidirected(){ return getMetadata().isUndirected(); }
  public boolean isUndirected(){ return getMetadata().isUndirected(); }
  public boolean isLogical(){ return getMetadata().isLogical(); }
  public boolean isSpatial(){ return getMetadata().isSpatial(); }
  public boolean isLRSGeometry(){ return p_metadata.isLRSGeometry(); }
  public boolean isSDOGeometry(){ return p_metadata.isSDOGeometry(); }
  public boolean isTopoGeometry(){ return p_metadata.isTopoGeometry(); }
  public boolean isHierarchical(){ return getMetadata().isHierarchical(); }

  /**
   * Flattens every level map into one array; null rather than empty when there are no nodes.
   * p_nodeMap must not be null here.
   */
  public Node[] getNodeArray()
  {
    Collection collection = p_nodeMap.values();
    Vector vector = new Vector();

    Iterator iter = collection.iterator();
    while (iter.hasNext()){
      java.util.HashMap hashMap = (java.util.HashMap)iter.next();
      vector.addAll(hashMap.values());
    }
    if (vector == null || vector.size() == 0) return null;
    return (Node[])vector.toArray(new Node[0]);
  }

  /**
   * Iterates a snapshot held in a Vector, so removing through it does not change the network; a
   * null node map gives an empty iterator.
   */
  public Iterator getNodes(){
    java.util.HashMap nodeMap = p_nodeMap;
    java.util.Iterator iterator;

    if (nodeMap == null) {
      nodeMap = new java.util.HashMap();
    }

    Collection collection = nodeMap.values();
    Vector vector = new Vector();

    iterator = collection.iterator();
    while(iterator.hasNext()){
      java.util.HashMap hashMap = (java.util.HashMap)iterator.next();
      vector.addAll(hashMap.values());
    }
    return (vector.iterator());
  }

  /**
   * Filters by getState; null when nothing matches.
   */
  public Node[] getNodeArray(boolean a_state)
  {
    Node nodeArray[] = getNodeArray();
    Vector returnedNodes;

    if (nodeArray == null) return (null);

    returnedNodes = new Vector();
    for(int i=0; i < nodeArray.length; i++){
      if(nodeArray[i].getState() == a_state)
          returnedNodes.add(nodeArray[i]);
    }

    if (returnedNodes.size() == 0)
      return (null);
    else
      return ((Node[])returnedNodes.toArray(new Node[0]));
  }

  /**
   * Returns null when the network has no nodes, but an empty iterator when there are nodes and
   * none match.
   */
  public Iterator getNodes(boolean a_isActive)
  {
    Iterator iterator = null;
    Node nodeArray[] = getNodeArray();
    Vector returnedNodes;

    if (nodeArray == null) return (null);

    returnedNodes = new Vector();
    for(int i=0; i < nodeArray.length; i++){
      if(nodeArray[i].getState() == a_isActive)
        returnedNodes.add(nodeArray[i]);
    }

    iterator = returnedNodes.iterator();
    return (iterator);
  }

  /**
   * Array of one level's nodes; null when the level is absent or empty.
   */
  public Node[] getNodeArray(int hierarchyLevel)
  {
    java.util.HashMap nodeMap = getNodeMap(hierarchyLevel);
    if((nodeMap == null) || nodeMap.size() == 0) return (null);
    Object collection = nodeMap.values();
    return ((Node[])((java.util.Collection)collection).toArray(new Node[0]));
  }

  /**
   * Empty iterator for a missing level; otherwise a live iterator over the level map, so removing
   * through it removes nodes from the network.
   */
  public Iterator getNodes(int hierarchyLevel)
  {
    Iterator iterator = null;

    java.util.HashMap nodeMap = getNodeMap(hierarchyLevel);
    if(nodeMap == null || nodeMap.size() == 0)
      iterator = (new java.util.Vector(1)).iterator();
    else
      iterator = nodeMap.values().iterator();

    return (iterator);
  }

  /* get Node[] from network Node collection using node type */
  public Node[] getNodeArray(String type)
  {
    // Types are compared ignoring case, and a null type selects only nodes whose type is null; the
    // result is null when nothing matches.
    java.util.Collection collection = p_nodeMap.values();
    java.util.Vector selectedNodes = new java.util.Vector();

    java.util.Iterator iter = collection.iterator();
    while(iter.hasNext()){
      java.util.HashMap nodeMap = (java.util.HashMap)iter.next();
      java.util.Iterator iterator = nodeMap.values().iterator();
      while(iterator.hasNext()){
        Node node    = (Node)iterator.next();

        if(node == null){
          continue;
        }

        String nodeType = node.getType();

        if (type == null) {
          if (nodeType == null)
            selectedNodes.addElement(node);
        }
        else if (type.equalsIgnoreCase(nodeType)) {
          selectedNodes.addElement(node);
        }
      }
    }

    if ((selectedNodes == null) || (selectedNodes.size() == 0))
      return (null);
    else
      return ((Node[])selectedNodes.toArray(new Node[0]));
  }

  /* get node iterator of network Node collection using node type */
  public Iterator getNodes(String type)
  {
    // Same selection as getNodeArray(String), but an empty iterator instead of null when nothing
    // matches.
    java.util.Iterator iterator;
    java.util.Collection collection = p_nodeMap.values();
    java.util.Vector selectedNodes = new java.util.Vector();

    iterator = collection.iterator();
    while(iterator.hasNext()){
      java.util.HashMap nodeMap = (java.util.HashMap)iterator.next();
      Object[] nodeMapValues = nodeMap.values().toArray();
      for(int i = 0; i< nodeMapValues.length; i++){
        Node node = (Node)nodeMapValues[i];
        if(node == null){
          continue;
        }

        String nodeType = node.getType();

        if (type == null) {
          if (nodeType == null)
            selectedNodes.addElement(node);
        }
        else if (type.equalsIgnoreCase(nodeType)) {
          selectedNodes.addElement(node);
        }
      }
    }

    iterator = selectedNodes.iterator();
    return (iterator);
    }

  /**
   * Looks only at nodes on refNode's hierarchy level and keeps those within distance by
   * Node.distance; null when none qualify. That level's map must exist.
   */
  public Node[] getNodeArray(Node refNode, double distance)
  {
    java.util.Iterator traverser;
    java.util.Vector nodes;
    Node node;
    Node[] returnedNodes;

    if(p_nodeMap == null || refNode == null) return (null);

    nodes     = new java.util.Vector();
    traverser = getNodeMap(refNode.getHierarchyLevel()).values().iterator();

    while(traverser.hasNext())
      {
        node = (Node)traverser.next();
        if(refNode.distance(node) <= distance)
          nodes.add(node);
      }

    returnedNodes = null;
    if(nodes.size() > 0)
      returnedNodes = ((Node[])(nodes.toArray(new Node[0])));

    return (returnedNodes);
  }

  /**
   * Flattens all link level maps; null when there are no links.
   */
  public Link[] getLinkArray()
  {
    Collection collection = p_linkMap.values();
    Vector vector = new Vector();

    Iterator iter = collection.iterator();
    while (iter.hasNext()){
      java.util.HashMap linkMap = (java.util.HashMap)iter.next();
      vector.addAll(linkMap.values());
    }
    if (vector == null || vector.size() == 0) return null;
    return (Link[])vector.toArray(new Link[0]);
  }

  /**
   * Snapshot iterator over every link; a null link map gives an empty iterator.
   */
  public Iterator getLinks()
  { 
    java.util.HashMap linkMap = p_linkMap;
    java.util.Iterator iterator;

    if (linkMap == null) {
      linkMap = new java.util.HashMap();
    }

    Collection collection = linkMap.values();
    Vector vector = new Vector();

    iterator = collection.iterator();
    while(iterator.hasNext()){
      java.util.HashMap hashMap = (java.util.HashMap)iterator.next();
      vector.addAll(hashMap.values());
    }
    return (vector.iterator());
  }

  /**
   * Filters by getState; null when nothing matches.
   */
  public Link[] getLinkArray(boolean a_state){

    Link linkArray[] = getLinkArray();
    Vector returnedLinks;

    if (linkArray == null) return (null);

    returnedLinks = new Vector();
    for(int i=0; i < linkArray.length; i++){
      if(linkArray[i].getState() == a_state)
          returnedLinks.add(linkArray[i]);
    }

    if (returnedLinks.size() == 0)
      return (null);
    else
      return ((Link[])returnedLinks.toArray(new Link[0]));
  }

  /**
   * Null when the network has no links, an empty iterator when nothing matches.
   */
  public Iterator getLinks(boolean a_state)
  {
    Iterator iterator = null;
    Link linkArray[] = getLinkArray();
    Vector returnedLinks;

    if (linkArray == null) return (null);

    returnedLinks = new Vector();
    for(int i=0; i < linkArray.length; i++){
      if(linkArray[i].getState() == a_state)
        returnedLinks.add(linkArray[i]);
    }

    iterator = returnedLinks.iterator();
    return (iterator);
  }

  /**
   * One level's links; null when the level is absent or empty.
   */
  public Link[] getLinkArray(int hierarchyLevel)
  {
    java.util.HashMap linkMap = getLinkMap(hierarchyLevel);
    if(linkMap == null || linkMap.size() == 0)
      return (null);
    else
      return ((Link[])linkMap.values().toArray(new Link[0]));
  }

  /**
   * Live iterator over one level map, or an empty one if the level is missing.
   */
  public Iterator getLinks(int hierarchyLevel)
  {
    Iterator iterator = null;

    java.util.HashMap linkMap = getLinkMap(hierarchyLevel);
    if(linkMap == null || linkMap.size() == 0)
      iterator = (new java.util.Vector(1)).iterator();
    else
      iterator = linkMap.values().iterator();

    return (iterator);
  }

  /* get Link[] from network Link collection using link type */
  public Link[] getLinkArray(String type)
  {
    // Case-insensitive type match; a null type selects links whose type is null; null result when
    // none match.
    java.util.Collection collection = p_linkMap.values();
    java.util.Vector selectedLinks = new java.util.Vector();

    java.util.Iterator iter = collection.iterator();
    while(iter.hasNext()){
      java.util.HashMap linkMap = (java.util.HashMap)iter.next();
      java.util.Iterator iterator = linkMap.values().iterator();
      while(iterator.hasNext()){
        Link link = (Link)iterator.next();
        if(link == null){
          continue;
        }

        String linkType = link.getType();

        if (type == null) {
          if (linkType == null)
            selectedLinks.addElement(link);
        }
        else if (type.equalsIgnoreCase(linkType)) {
          selectedLinks.addElement(link);
        }
      }
    }

    if ((selectedLinks == null) || (selectedLinks.size() == 0))
      return (null);
    else
      return ((Link[])selectedLinks.toArray(new Link[0]));
    }

  /* get link iterator of network Link collection using link type */
  public Iterator getLinks(String a_type)
  {
    // Same selection as getLinkArray(String), returned as a snapshot iterator that is empty when
    // nothing matches.
    java.util.Iterator iterator;
    java.util.Collection collection = p_linkMap.values();
    java.util.Vector selectedLinks = new java.util.Vector();

    iterator = collection.iterator();
    while(iterator.hasNext()){
      java.util.HashMap linkMap = (java.util.HashMap)iterator.next();
      java.util.Iterator iterator2 = linkMap.values().iterator();
      while(iterator2.hasNext()){
        Link link = (Link)iterator2.next();
        if(link == null){
          continue;
        }

        String linkType = link.getType();

        if (a_type == null) {
          if (linkType == null)
            selectedLinks.addElement(link);
        }
        else if (a_type.equalsIgnoreCase(linkType)) {
          selectedLinks.addElement(link);
        }
      }
    }

    iterator = selectedLinks.iterator();
    return (iterator);
  }

  /**
   * Keeps links on refNode's level whose start and end node both lie within distance of refNode:
   * with distance 10, a link whose ends are 4 and 12 away is dropped.
   */
  public Link[] getLinkArray(Node refNode, double distance)
  {
    java.util.HashMap linkMap;
    java.util.Iterator traverser;
    java.util.Vector links;
    Link link;
    Node startNode;
    Node endNode;
    Link[] returnedLinks;

    if(p_linkMap == null || refNode == null) return (null);

    links     = new java.util.Vector();
    linkMap = getLinkMap(refNode.getHierarchyLevel());
    if(linkMap == null) return (null);
    traverser = linkMap.values().iterator();

    while(traverser.hasNext())
      {
        link       = (Link)traverser.next();
        startNode  = link.getStartNode();
        endNode    = link.getEndNode();

        if(refNode.distance(startNode) <= distance &&
           refNode.distance(endNode) <= distance)
          links.add(link);
      }

    returnedLinks = null;
    if(links.size() > 0)
      returnedLinks = ((Link[])(links.toArray(new Link[0])));

    return (returnedLinks);
  }

  public Path[] getPathArray()
  {
    /* go through path map and put each value in a vector and
       convert tha vector to an array
    */

    java.util.HashMap hashMap = getPathMap();
    // New array of path map values; null when there are no paths.
    if ((hashMap == null) || (hashMap.size() == 0))
      return (null);
    else
      return ((Path[])(hashMap.values().toArray(new Path[0])));
  }

  /**
   * Live iterator over the path map values, so removing through it removes paths from the network.
   */
  public Iterator getPaths(){
    java.util.HashMap pathMap = p_pathMap;
    java.util.Iterator iterator = null;

    if(pathMap == null)
      {
        pathMap = new java.util.HashMap();
      }
    Collection values = pathMap.values();
    if(values == null)
      iterator = (new Vector(1)).iterator();
    else
      iterator = values.iterator();

    return (iterator);
  }

  /**
   * Filters on isActive, not getState as the node and link versions do; null when nothing matches.
   */
  public Path[] getPathArray(boolean a_state)
  {
    Path pathArray[] = getPathArray();
    Vector returnedPaths;

    if (pathArray == null) return (null);

    returnedPaths = new Vector();
    for(int i=0; i < pathArray.length; i++){
      if(pathArray[i].isActive() == a_state)
          returnedPaths.add(pathArray[i]);
    }

    if (returnedPaths.size() == 0)
      return (null);
    else
      return ((Path[])returnedPaths.toArray(new Path[0]));
  }

  /**
   * An empty iterator, not null, when the network has no paths.
   */
  public Iterator getPaths(boolean a_state){
    Iterator iterator = null;
    Path pathArray[] = getPathArray();
    Vector returnedPaths;

    if (pathArray == null)
    {
      iterator = null;
      iterator = (new Vector(1)).iterator();
      return (iterator);
    }

    returnedPaths = new Vector();
    for(int i=0; i < pathArray.length; i++){
      if(pathArray[i].isActive() == a_state)
        returnedPaths.add(pathArray[i]);
    }

    iterator = returnedPaths.iterator();
    return (iterator);
  }

  /* get Path[] from network Path collection using path type */
  public Path[] getPathArray(String a_type){
    // Null when there are no paths at all, but an empty array when paths exist and none match the
    // type.
    java.util.HashMap pathMap = getPathMap();
    java.util.Collection pathValues;
    java.util.Vector selectedPaths = new java.util.Vector();

    /* first check whether network contains path */
    if(pathMap == null || pathMap.size() == 0) return (null);
    pathValues = pathMap.values();
    java.util.Iterator traverser = pathValues.iterator();
    while(traverser.hasNext()){
      Path path  = (Path)traverser.next();
      if(path ==  null) continue;
      String type = path.getType();
      if(a_type   == null){
        if(type == null)
          selectedPaths.add(path);
      }
      else if(a_type.equalsIgnoreCase(type))
        selectedPaths.add(path);
    }
    // Case-insensitive match; a null a_type selects paths whose type is null.
    return ((Path[])selectedPaths.toArray(new Path[0]));
   }

  /* get path iterator of network Path collection using path type */
  public Iterator getPaths(String a_type){
    // Empty iterator when there are no paths; otherwise a snapshot of the matches.
    java.util.HashMap pathMap = getPathMap();
    java.util.Iterator iterator = null;
    java.util.Collection pathValues;

    /* first check whether network contains path */
    if(pathMap == null || pathMap.size() == 0)
      iterator = (new Vector(1)).iterator();
    else{
      java.util.Vector selectedPaths = new java.util.Vector();
      pathValues = pathMap.values();
      java.util.Iterator traverser = pathValues.iterator();
      while(traverser.hasNext()){
        Path path  = (Path)traverser.next();
        if(path ==  null) continue;
        String type = path.getType();
        if(a_type   == null){
          if(type == null)
            selectedPaths.add(path);
        }
        else if(a_type.equalsIgnoreCase(type))
          selectedPaths.add(path);
      }
      iterator = selectedPaths.iterator();
    }
    return (iterator);
  }

  /**
   get subPath array from pathmap then convert into subpath[]
  */
  public SubPath[] getSubPathArray(){
    /* go through path map and put each value in a vector and
       convert tha vector to an array
    */

    java.util.HashMap hashMap = getSubPathMap();
    // New array of subpath map values; null when empty.
    if ((hashMap == null) || (hashMap.size() == 0))
      return (null);
    else
      return ((SubPath[])(hashMap.values().toArray(new SubPath[0])));
  }

  /**
   get subPathmap values
  */
  public Iterator getSubPaths()
  {
    // Live iterator over the subpath map values.
    java.util.HashMap subPathMap = p_subPathMap;
    java.util.Iterator iterator = null;

    if(subPathMap == null){
      subPathMap = new java.util.HashMap();
    }
    Collection values = subPathMap.values();
    if(values == null)
      iterator = (new Vector(1)).iterator();
    else
      iterator = values.iterator();

    return (iterator);
  }

  /**
   get the subpaths whose active state matches the given state,
   or null if there are none
  */
  public SubPath[] getSubPathArray(boolean a_state){
    // Filters on isActive; null when nothing matches.
    SubPath subPathArray[] = getSubPathArray();
    java.util.Vector returnedPaths;

    if (subPathArray == null) return (null);

    returnedPaths = new Vector();
    for(int i=0; i < subPathArray.length; i++){
      if(subPathArray[i].isActive() == a_state)
          returnedPaths.add(subPathArray[i]);
    }

    if (returnedPaths.size() == 0)
      return (null);
    else
      return ((SubPath[])returnedPaths.toArray(new SubPath[0]));
  }

  /**
   * Empty iterator, not null, when there are no subpaths.
   */
  public Iterator getSubPaths(boolean a_state){
    Iterator iterator = null;
    SubPath pathArray[] = getSubPathArray();
    Vector returnedPaths;

    if (pathArray == null){
      iterator =  null;
      iterator = (new Vector(1)).iterator();
      return (iterator);
    }

    returnedPaths = new Vector();
    for(int i=0; i < pathArray.length; i++){
      if(pathArray[i].isActive() == a_state)
        returnedPaths.add(pathArray[i]);
    }

    iterator = returnedPaths.iterator();
    return (iterator);
  }

  /**
   get subPathArray 0f  matched type
  */
  public SubPath[] getSubPathArray(String a_type){
    // Null when there are no subpaths, an empty array when none match the type.
    java.util.HashMap subPathMap = getSubPathMap();
    java.util.Collection pathValues;
    java.util.Vector selectedPaths = new java.util.Vector();

    /* first check whether network contains path */
    if(subPathMap == null || subPathMap.size() == 0) return (null);
    pathValues = subPathMap.values();
    java.util.Iterator traverser = pathValues.iterator();
    while(traverser.hasNext()){
      SubPath path  = (SubPath)traverser.next();
      if(path ==  null) continue;
      String type = path.getType();
      if(a_type   == null){
        if(type == null)
          selectedPaths.add(path);
      }
      else if(a_type.equalsIgnoreCase(type))
        selectedPaths.add(path);
    }
    return ((SubPath[])selectedPaths.toArray(new SubPath[0]));
   }

  /* get subPath iterator of network subPath collection using path type */
  public Iterator getSubPaths(String a_type){
    // Snapshot of type matches, or an empty iterator when there are no subpaths.
    java.util.HashMap subPathMap = getSubPathMap();
    java.util.Iterator iterator = null;
    java.util.Collection pathValues;

    /* first check whether network contains path */
    if(subPathMap == null || subPathMap.size() == 0)
      iterator = (new Vector(1)).iterator();
    else{
      java.util.Vector selectedPaths = new java.util.Vector();
      pathValues = subPathMap.values();
      java.util.Iterator traverser = pathValues.iterator();
      while(traverser.hasNext()){
        SubPath path  = (SubPath)traverser.next();
        if(path ==  null) continue;
        String type = path.getType();
        if(a_type   == null){
          if(type == null)
            selectedPaths.add(path);
        }
        else if(a_type.equalsIgnoreCase(type))
          selectedPaths.add(path);
      }
      iterator = selectedPaths.iterator();
    }
    return (iterator);
  }

  /**
   compute the InLinks and OutLinks of each node based on the start and end nodes
   of links
  */
  public void findInOutLinks(){
    new NDMTimer();

    /* go through links and set in links and out links of each node */
    Iterator nodeIterator = null;
    Iterator linkIterator   = null;
    Node   node;
    Link   link;
    Link[] links;
    Path[] paths;
    Node   startNode;
    Node   endNode;
    HashMap nodeInLinksMap  = new HashMap();
    HashMap nodeOutLinksMap = new HashMap();

    java.util.Vector linkVector;
    getNodeArray();
    // Rebuilds every node's in- and out-link arrays from the links' endpoints; a node with no
    // links keeps whatever arrays it had, since only nodes met as endpoints get new arrays.
    links            = getLinkArray();
    if (links == null) return;

    paths            = null;
    int i =0;
    for(i = 0; i< links.length; i++){
      link           = links[i];
      startNode      = link.getStartNode();
      endNode        = link.getEndNode();

      /* find in links */
      if(endNode != null){
        // Groups links per end node in a map keyed by the node object; links with a null end are
        // skipped.
        if(!nodeInLinksMap.containsKey(endNode))
          linkVector = new java.util.Vector();
        else
          linkVector = (java.util.Vector)nodeInLinksMap.get(endNode);

        linkVector.addElement(link);
        nodeInLinksMap.put(endNode, linkVector);
      }

      /* find out links */
      if(startNode != null){
        if(!nodeOutLinksMap.containsKey(startNode))
          linkVector = new java.util.Vector();
        else
          linkVector = (java.util.Vector)nodeOutLinksMap.get(startNode);

        linkVector.addElement(link);
        nodeOutLinksMap.put(startNode, linkVector);
      }
    }
    //set in links

    for(Iterator iterator  = nodeInLinksMap.keySet().iterator(); iterator.hasNext();){
      // setInLinks replaces the node's whole in-link array with the gathered links.
      node = (Node)iterator.next();
      if (node == null)
        continue;

      linkVector = (Vector)nodeInLinksMap.get(node);

      if (linkVector != null && linkVector.size() > 0)
        ((NodeImpl)node).setInLinks((Link[])linkVector.toArray(new Link[0]));
    }

    //set out links
    for(Iterator iterator  = nodeOutLinksMap.keySet().iterator(); iterator.hasNext();){
      node = (Node)iterator.next();
      if (node == null)
        continue;

      linkVector = (Vector)nodeOutLinksMap.get(node);

      if (linkVector != null && linkVector.size() > 0)
        ((NodeImpl)node).setOutLinks((Link[])linkVector.toArray(new Link[0]));
    }

    nodeIterator    = null;
    linkIterator    = null;
    node            = null;
    link            = null;
    links           = null;
    paths           = null;
    startNode       = null;
    endNode         = null;
    nodeInLinksMap  = null;
    nodeOutLinksMap = null;
  }

  /**
   compute the InLinks of each node based on the start and end nodes
   of links
  */
  private void findInLinks(){
    /* go through links and set in links of each node */
    Node node;

    // In-link half of findInOutLinks: only end nodes of links get a new in-link array.
    java.util.Vector linkVector;
    getNodeArray();
    Link[] links        = getLinkArray();
    HashMap nodeInLinksMap     = new HashMap();
    if (links == null)
      return;
    for(int i = 0; i< links.length; i++){
      Link link   = links[i];
      Node endNode   = link.getEndNode();

      /* find in links */
      if(endNode != null){
        if(!nodeInLinksMap.containsKey(endNode))
          linkVector = new java.util.Vector();
        else
          linkVector = (java.util.Vector)nodeInLinksMap.get(endNode);

        linkVector.addElement(link);
        nodeInLinksMap.put(endNode, linkVector);
      }
    }

    //set in links
    for(Iterator iterator  = nodeInLinksMap.keySet().iterator(); iterator.hasNext();){
      node = (Node)iterator.next();
      if (node == null)
        continue;
      linkVector = (Vector)nodeInLinksMap.get(node);
      if (linkVector != null && linkVector.size() > 0)
        ((NodeImpl)node).setInLinks((Link[])linkVector.toArray(new Link[0]));
    }
    nodeInLinksMap  = null;
  }

  /**
   compute the Out Link of each node based on the start nodes
   of links
  */
  private void findOutLinks(){
    /* go through links and set out links of each node */
    HashMap nodeOutLinksMap = new HashMap();
    // Out-link half of findInOutLinks: only start nodes of links get a new out-link array.
    getNodeArray();
    Link[] links = getLinkArray();
    if (links == null)
      return;
    java.util.Vector linkVector;
    for(int i = 0; i< links.length; i++){
      Link link = links[i];
      Node startNode = link.getStartNode();
      if(startNode != null){
        if(!nodeOutLinksMap.containsKey(startNode))
          linkVector = new java.util.Vector();
        else
          linkVector = (java.util.Vector)nodeOutLinksMap.get(startNode);
        linkVector.addElement(link);
        nodeOutLinksMap.put(startNode, linkVector);
      }
    }

    Set nodeSet = nodeOutLinksMap.keySet();
    if (nodeSet == null)
      return;
    //set out links
    for(Iterator iterator  = nodeSet.iterator(); iterator.hasNext();){
      Node node = (Node)iterator.next();
      if (node == null)
        continue;
      linkVector = (Vector)nodeOutLinksMap.get(node);
      if (linkVector != null && linkVector.size() > 0)
        ((NodeImpl)node).setOutLinks((Link[])linkVector.toArray(new Link[0]));

    }

    linkVector      = null;
    nodeOutLinksMap = null;

  }

  /**
   clear all the nodes, links, paths, etc. of the network

  */
  public void clear(){
    // The maps are cleared in place, so maps handed to the constructor are emptied too; after
    // this, methods that read the metadata need new metadata.
    p_metadata = null;
    if (p_nodeMap != null) p_nodeMap.clear();
    if (p_linkMap != null) p_linkMap.clear();
    if (p_pathMap != null) p_pathMap.clear();
    if (p_temporaryNodes != null) p_temporaryNodes.clear();
    if (p_temporaryLinks != null) p_temporaryLinks.clear();
    if (p_nodeStringIDMap != null) p_nodeStringIDMap.clear();
    if (p_linkStringIDMap != null) p_linkStringIDMap.clear();
    if (p_pathStringIDMap != null) p_pathStringIDMap.clear();
  }

  /**
   reset componentID of nodes of the network to a given componentID

  */
  public void resetComponentNo(int a_componentID){
    // Sets every node's component number to the same value.
    if (p_nodeMap == null || p_nodeMap.size() == 0) return;
    for(Iterator itr = p_nodeMap.values().iterator(); itr.hasNext();){
      java.util.HashMap nodeMap = (java.util.HashMap)itr.next();
      Collection nodeMapValues = nodeMap.values();
      for(Iterator nodeItr = nodeMapValues.iterator(); nodeItr.hasNext();){
        Node node = (Node)nodeItr.next();
        node.setComponentNo(a_componentID);
      }
    }
  }

  /**
   get the total cost of all links in the network

  */
  public double getLinksCost(){
    // Sum of getCost over all links; 0 when there are none.
    Link[] linkArray = getLinkArray();
    if (linkArray == null || linkArray.length == 0) return 0;
    double value = 0;
    for (int i=0; i<linkArray.length; i++)
      value += linkArray[i].getCost();
    linkArray=null;
    return value;
  }

  /**
   * A directed network is never a tree; otherwise a tree needs exactly nodes minus one links and a
   * single component: 4 nodes, 3 links, connected gives true; 4 nodes, 4 links gives false.
   */
  public boolean isTree(){
    boolean istree = true;

    if (isDirected())
      istree = false;
    else
    {
      int noOfLinks = getNoOfLinks();
      int noOfNodes = getNoOfNodes();

      if (noOfLinks != noOfNodes-1)
        istree = false;
      else if (isConnected())
        istree = true;
      else
        istree = false;
    }
    return istree;
  }

  /**
   Serializes network objects.
   */
  private void writeObject(ObjectOutputStream a_out)throws IOException
  {
    // Writes the metadata, node map, link map, path map and user data, in that order; readObject
    // must read them back in the same order, and other fields are not written.
    a_out.writeObject(p_metadata);
    a_out.writeObject(p_nodeMap);
    a_out.writeObject(p_linkMap);
    a_out.writeObject(p_pathMap);
    a_out.writeObject(p_userData);
  }

  /**
   Deserializes network objects.
   */
  private void readObject(ObjectInputStream a_in)throws IOException,
                                                     java.lang.ClassNotFoundException,
                                                     oracle.spatial.network.NetworkDataException
  {
    // Reads the five objects in the order writeObject wrote them.
    p_metadata = (NetworkMetadata)a_in.readObject();
    p_nodeMap  = (java.util.HashMap)a_in.readObject();
    p_linkMap  = (java.util.HashMap)a_in.readObject();
    p_pathMap  = (java.util.HashMap)a_in.readObject();
    p_userData = (java.lang.Object)a_in.readObject();
    // Reattaches nodes, links, paths and hierarchy links to this network after reading.
    findNetworkInfo();
  }

  /* these methods are for the sequence generation */
  public int getMaxNodeID(){ return p_maxNodeID; }
  public int getMaxLinkID(){ return p_maxLinkID; }
  public int getMaxPathID(){ return p_maxPathID; }
  public int getMaxSubPathID(){ return p_maxSubPathID; }

  /**
   * Add a temporary node to the network
   */
  public oracle.spatial.network.Node
    addTemporaryNode(oracle.spatial.network.Link link, double fraction) throws NetworkDataException
  {
    // Same as addNode(link, fraction, true): a temporary node plus two temporary links split from
    // link.
    oracle.spatial.network.Node rnd = addNode(link, fraction, true);
    return rnd;
  }

  /**
   * Add two temporary links to the network. The two links are connected to
   * the specified node. The properties of the two links are copied from the
   * specified link.
   */
  private void addTemporaryLinks(oracle.spatial.network.Link link,
                                 oracle.spatial.network.Node node,
                                 double fraction) throws NetworkDataException
  {
    // Wraps addLinks with the temporary flag set.
    addLinks(link, node, fraction, true);
  }

  /**
   * Splits link at fraction into two new links meeting at node: start to node and node to end. The
   * original link stays in the network.
   */
  private void addLinks(oracle.spatial.network.Link link,
                        oracle.spatial.network.Node node,
                        double fraction,
                        boolean temp) throws NetworkDataException
  {
    oracle.spatial.network.Link link1, link2;
    oracle.spatial.network.Node startNode;
    oracle.spatial.network.Node endNode;
    JGeometry geometry;

    startNode = link.getStartNode();
    endNode = link.getEndNode();
    geometry = link.getGeometry();

    // IDs are max plus one and max plus two: with a maximum link ID of 20 the new links get 21 and
    // 22, and addLink then raises the maximum to 22.
    int linkId = getMaxLinkID() + 1;
    // Cost is split by fraction: a link of cost 10 at fraction 0.3 yields 3 for the first part and
    // 7 for the second; the geometry is clipped to 0..0.3 and 0.3..1.
    link1 = new oracle.spatial.network.LinkImpl(linkId, startNode, node, fraction*link.getCost());
    link1.setBidirected(link.isBidirected());
    if(geometry != null)
      link1.setGeometry(NetworkUtility.clipGeometry(geometry, 0.0, fraction)) ;
    if (temp)
        link1.makeTemporary() ;
    ((oracle.spatial.network.NodeImpl)node).addInLink(link1);
    // The second link copies the bidirected flag and gets the remainder of the cost and geometry.
    link2 = new oracle.spatial.network.LinkImpl(++linkId, node, endNode, (1 - fraction)*link.getCost());
    link2.setBidirected(link.isBidirected());
    if (temp)
        link2.makeTemporary() ;
    if (geometry != null)
      link2.setGeometry(NetworkUtility.clipGeometry(geometry, fraction, 1.0));
    ((oracle.spatial.network.NodeImpl)node).addOutLink(link2);

    // set start and end percentage for the both temp links
    ((LinkImpl)link1).setReferenceLink(link);
    ((LinkImpl)link1).setStartPercentage(0.0);
    ((LinkImpl)link1).setEndPercentage(fraction*1.0);
    ((LinkImpl)link2).setReferenceLink(link);
    ((LinkImpl)link2).setStartPercentage(fraction*1.0);
    ((LinkImpl)link2).setEndPercentage(1.0);

    // Both new links record the original as reference link, with percentages 0..fraction and
    // fraction..1, before being added to the network.
    if (temp)
    {
        p_temporaryLinks.add(link1) ;
        p_temporaryLinks.add(link2) ;
    }
    // addLink registers each link with its endpoints, updates p_maxLinkID and logs non-temporary
    // links.
    addLink(link1);
    addLink(link2);
  }

  /**
   * Add a node to a link. The node can either be temporary or permanent.
   * If the node is permanent then two permanent links will be created. If
   * the node is temporary then two temporary links will be created
   * instead. If the fraction is 0.0 or 1.0, the existing start or end node
   * is returned and no link is created.
   *
   * @param a_link The link to which the node is added
   * @param fraction A distance along the link where the node should be located.
   * The value 0.0 locates the node at the start of the link. The value
   * 1.0 locates the node at the end of the link.
   * @param isTemp Create a temporary node and temporary links if true.
   * @return The new node created on the specified link
   */
  public oracle.spatial.network.Node
  addNode(oracle.spatial.network.Link a_link, double fraction, boolean isTemp) throws NetworkDataException
  {
    // Returns null for a null link or a fraction outside 0..1; at exactly 0 or 1 it returns the
    // existing endpoint and creates nothing.
    Node newNode = null;

    if ((a_link == null) || (fraction > 1.0) ||
        (fraction < 0.0))
      return (null);

    /* if fraction is 0 then start node is the proposed node */
    if (fraction == 0)
      return (a_link.getStartNode());

    /* if fraction is 1 then end node is the proposed node */
    if (fraction == 1.0)
      return (a_link.getEndNode());

    MDPoint mdPoint;
    JGeometry pointGeom = null;

    // Without a link geometry the point is interpolated along the link; with one it is located on
    // the geometry, and its SRID is copied.
    JGeometry geometry = a_link.getGeometry();

    if (geometry == null){
      mdPoint = ((LinkImpl)a_link).interpolatePoint(fraction);
    }else{
      pointGeom = NetworkUtility.locatePoint(geometry, fraction);
      mdPoint = oracle.spatial.network.NetworkFactory.createMDPoint(pointGeom.getPoint());
      mdPoint.setSrid(pointGeom.getSRID());
    }

    // The new node gets the next free node ID.
    int nodeId = getMaxNodeID() + 1;
    newNode = new oracle.spatial.network.NodeImpl(nodeId, mdPoint);

    if (mdPoint != null)
      newNode.setGeometry(mdPoint.toGeometry());

    if (isTemp)
      newNode.makeTemporary() ;

    // The node is added first so that addLinks can attach the two new links to a node already in
    // the network.
    addNode(newNode);
    // add reference link info
    ((NodeImpl)newNode).setReferenceLink(a_link);
    // add reference link percentage
    ((NodeImpl)newNode).setPercentage(fraction*1.0);

    // split the specified link into two links
    addLinks(a_link, newNode, fraction, isTemp);
    return newNode;
  }

  /**
   * Add a node to a link. Two links will be produced.
   */
  private void splitLink(oracle.spatial.network.Link link,
                         oracle.spatial.network.Node node,
                         double fraction,
                         boolean temp) throws NetworkDataException
  {
    // Like addLinks, but without geometry clipping, reference links, percentages or the temporary
    // flag.
    oracle.spatial.network.Link link1, link2;
    oracle.spatial.network.Node startNode;
    oracle.spatial.network.Node endNode;

    startNode = link.getStartNode();
    endNode = link.getEndNode();

    // New link IDs come from p_maxLinkID the same way as in addLinks.
    int linkId = getMaxLinkID() + 1;
    link1 = new LinkImpl(linkId, startNode, node, fraction*link.getCost());
    ((NodeImpl)node).addInLink(link1);
    link2 = new LinkImpl(++linkId, node, endNode, (1 - fraction)*link.getCost());
    ((NodeImpl)node).addOutLink(link2);

    addLink(link1);
    addLink(link2);
  }

  /**
   * Retrieve all temporary nodes in the network.
   * @return All temporary nodes in the network. A <code>null</code> value
   * is returned if there are no nodes.
   */
  public Node[] getTemporaryNodeArray()
  {
    // Null rather than an empty array when no temporary nodes exist.
    return( p_temporaryNodes.size() == 0 ? null : (Node[])p_temporaryNodes.toArray(new Node[0]) );
  }

  /**
   * Retrieve all temporary links in the network.
   * @return All temporary links in the network. A <code>null</code> value
   * is returned if there are no links.
   */
  public Link[] getTemporaryLinkArray()
  {
    // Null rather than an empty array when no temporary links exist.
    return( p_temporaryLinks.size() == 0 ? null : (Link[])p_temporaryLinks.toArray(new Link[0]) );
  }

  /**
   * Delete all temporary nodes and all temporary links in the network.
   */
  public void deleteTemporaryElements()
  {
    // Each temporary node goes through deleteNode, which also deletes its incident links.
    Node[] nodeArray = getTemporaryNodeArray() ;
    if (nodeArray != null)
      for (int i = 0; i < nodeArray.length; i++)
        deleteNode(nodeArray[i]);

    // Temporary links not attached to a temporary node stay in the link maps; clearing the set
    // only stops tracking them.
    p_temporaryNodes.clear() ;
    p_temporaryLinks.clear() ;
    nodeArray = null ;
  }

  /**
   * Not supported; always returns null.
   */
  public Network getSubNetwork(MBR mbr)
  {
    return null ;
  }

  /**
   * Returns null for every hierarchy level, like the MBR overload.
   */
  public Network getSubNetwork(int hierarchyLevel)
  {
    return null ;
  }

  public
  void addNetwork(Network network) throws NetworkDataException
  {
    // A null network is ignored; networks that differ by name (and user, when both set one) are
    // refused.
    if (network == null) return;

    // Currently only network with the same metadata can be added
    if (!isSameNetwork(network))
      throw new NetworkDataException("Operation not supported on different networks!");

    // Copies into this network every node, link, path and subpath of the other network whose ID is
    // not already present here; nodes go first, then links, paths and subpaths.
    Node[] nodeArray = network.getNodeArray();
    Link[] linkArray = network.getLinkArray();
    Path[] pathArray = network.getPathArray();
    SubPath[] subPathArray = network.getSubPathArray();

    if (nodeArray != null)
    {
      for (int i = 0; i < nodeArray.length; i++)
      {
        if (_getNode(nodeArray[i].getID()) == null)
          addNode(new NodeImpl(nodeArray[i]));
      }
    }

    // Links are copied with LinkImpl(link, this), so the copy constructor receives this network
    // rather than the source network.
    if (linkArray != null)
    {
        for (int i = 0; i < linkArray.length; i++)
        {
          if (_getLink(linkArray[i].getID()) == null)
              addLink(new LinkImpl(linkArray[i], this));
        }
    }

    if (pathArray != null)
    {
      for (int i = 0; i < pathArray.length; i++)
      {
        Path path = pathArray[i];
        if (_getPath(path.getID()) == null)
          addPath(new PathImpl(path, this));
      }
    }

    if (subPathArray != null)
    {
      for (int i = 0; i < subPathArray.length; i++)
      {
        SubPath path = subPathArray[i];
        if (_getSubPath(path.getID()) == null)
          addSubPath(new SubPathImpl(path));
      }
    }
  }

  public void deleteNetwork(Network network) throws NetworkDataException
  {
    // Deletes the other network's elements from this one by ID, in reverse dependency order:
    // subpaths, paths, links, nodes.
    if (network == null) return ;

    // Currently only network with the same metadata can be deleted
    if (!isSameNetwork(network))
      throw new NetworkDataException("Operation not supported on different networks!");

    Node[] nodeArray = network.getNodeArray();
    Link[] linkArray = network.getLinkArray();
    Path[] pathArray = network.getPathArray();
    SubPath[] subPathArray = network.getSubPathArray();

    if (subPathArray != null)
    {
        for (int i = 0; i < subPathArray.length; i++)
        {
            if (_getSubPath(subPathArray[i].getID()) != null)
               deleteSubPath(subPathArray[i]);
        }
    }

    if (pathArray != null)
    {
        for (int i = 0; i < pathArray.length; i++)
        {
            if (_getPath(pathArray[i].getID()) != null)
                deletePath(pathArray[i]);
        }
    }

    // Links and nodes are deleted through their ID overloads, so it is this network's own
    // instances that are found and detached.
    if (linkArray != null)
    {
        for (int i = 0; i < linkArray.length; i++)
        {
            Link link = linkArray[i] ;
            if (_getLink(link.getID()) != null)
                deleteLink(link.getID());
        }
    }

    if (nodeArray != null)
    {
        for (int i = 0; i < nodeArray.length; i++)
        {
            Node node = nodeArray[i] ;
            if (_getNode(node.getID()) != null)
               deleteNode(node.getID());
        }
    }
  }

  public String getNodeTableName()
  {
    // Table-name getters return null when the matching geometry metadata is absent.
    if (p_metadata.getNodeGeomMetadata() == null) return null;
    return p_metadata.getNodeGeomMetadata().getTableName(true);
  }

  public String getLinkTableName()
  {
    if (p_metadata.getLinkGeomMetadata() == null) return null;
    return p_metadata.getLinkGeomMetadata().getTableName(true);
  }

  public String getPathTableName()
  {
    if (p_metadata.getPathGeomMetadata() == null) return null;
    return p_metadata.getPathGeomMetadata().getTableName(true);
  }

  /* SubPath table name */
  public String getSubPathTableName()
  {
    if (p_metadata.getSubPathGeomMetadata() == null) return null;
    return p_metadata.getSubPathGeomMetadata().getTableName(true);
  }

  public String getPathLinkTableName()
  {
    return p_metadata.getPathLinkTableName(true);
  }

  /* LRS table name */
  public String getLRSTableName(){
    if (p_metadata.getLRSGeomMetadata() == null) return null;
    return p_metadata.getLRSGeomMetadata().getTableName(true);
  }

  public String getNodeGeomColumn()
  {
    if (p_metadata.getNodeGeomMetadata() == null) return null;
    return p_metadata.getNodeGeomMetadata().getColumnName();
  }

  public String getNodeCostColumn()
  {
    return p_metadata.getNodeCostColumn();
  }

  public String getNodePartitionColumn()
  {
    return p_metadata.getNodePartitionColumn();
  }

  public String getLinkPartitionColumn()
  {
    return p_metadata.getLinkPartitionColumn();
  }

  public String getLinkGeomColumn()
  {
    if (p_metadata.getLinkGeomMetadata() == null) return null;
    return p_metadata.getLinkGeomMetadata().getColumnName();
  }

  public String getLinkCostColumn()
  {
    return p_metadata.getLinkCostColumn();
  }

  public String getPathGeomColumn()
  {
    if (p_metadata.getPathGeomMetadata() == null) return null;
    return p_metadata.getPathGeomMetadata().getColumnName();
  }

  /* Geometry column of the subPath table */
  public String getSubPathGeomColumn()
  {
    if (p_metadata.getSubPathGeomMetadata() == null) return null;
    return p_metadata.getSubPathGeomMetadata().getColumnName();
  }

  public String getLRSGeomColumn(){
    if (p_metadata.getLRSGeomMetadata() == null) return null;
    return p_metadata.getLRSGeomMetadata().getColumnName();
  }

  public String getPartitionTableName()
  {
    return p_metadata.getPartitionTableName(true);
  }

  /**
   * The cache can be swapped wholesale; later add and delete calls write to whatever object is
   * set.
   */
  public NetworkCache getNetworkCache(){ return p_cache;}
  public void setNetworkCache(NetworkCache cache){ p_cache = cache;}

  /**
   * get Node Hierarchy Level Array from nodemap hash table
   */
  public int[] getNodeHierarchyLevelArray()
  {
    // Level keys in HashMap order, not sorted; p_nodeMap must not be null.
    Set keys = p_nodeMap.keySet();

    if (keys == null)
      return null;

    int[] nodeHierarchyLevelArray = new int[keys.size()];

    Iterator iter = keys.iterator();
    int i = 0;
    while (iter.hasNext())
    {
      nodeHierarchyLevelArray[i++] = ((Integer)iter.next()).intValue();
    }

    return nodeHierarchyLevelArray;
  }

  /**
   * get Link Hierarchy Level Array from linkmap hash table
   */
  public int[] getLinkHierarchyLevelArray()
  {
    // Alias kept for the hierarchy-level name.
    return getLinkLevelArray();
  }
  public int[] getLinkLevelArray()
  {
    // Link level keys, unsorted, read from p_linkMap, which must not be null.
    Set keys = p_linkMap.keySet();

    if (keys == null)
      return null;

    int[] linkHierarchyLevelArray = new int[keys.size()];

    Iterator iter = keys.iterator();
    int i = 0;
    while (iter.hasNext())
    {
      linkHierarchyLevelArray[i++] = ((Integer)iter.next()).intValue();
    }

    return linkHierarchyLevelArray;
  }

  /**
   * get Minimum Node Hierarchy Level from Node Hierarchy Level Array
   */
  public int getMinNodeHierarchyLevel()
  {
    // Integer.MAX_VALUE comes back when there are no node levels; otherwise the smallest key, e.g.
    // levels {3, 1, 2} give 1.
    int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
    int minNodeHierarchyLevel = Integer.MAX_VALUE;
    for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
    {
      if (minNodeHierarchyLevel > nodeHierarchyLevelArray[i])
        minNodeHierarchyLevel = nodeHierarchyLevelArray[i];
    }

    return minNodeHierarchyLevel;
  }

  /**
   * get Maximum Node Hierarchy Level from Node Hierarchy Level Array
   */
  public int getMaxNodeHierarchyLevel()
  {
    int[] nodeHierarchyLevelArray = getNodeHierarchyLevelArray();
    // Integer.MIN_VALUE comes back when there are no node levels; otherwise the largest key.
    int maxNodeHierarchyLevel = Integer.MIN_VALUE;
    for (int i = 0; i < nodeHierarchyLevelArray.length; i++)
    {
      if (maxNodeHierarchyLevel < nodeHierarchyLevelArray[i])
        maxNodeHierarchyLevel = nodeHierarchyLevelArray[i];
    }

    return maxNodeHierarchyLevel;
  }

  /**
   * get Minimum Link Hierarchy Level from Link Hierarchy Level Array
   */
  public int getMinLinkHierarchyLevel(){ return getMinLinkLevel(); }
  /**
   * Smallest link level key, or Integer.MAX_VALUE with no links.
   */
  public int getMinLinkLevel()
  {
    int[] linkHierarchyLevelArray = getLinkHierarchyLevelArray();
    int minLinkHierarchyLevel = Integer.MAX_VALUE;
    for (int i = 0; i < linkHierarchyLevelArray.length; i++)
    {
      if (minLinkHierarchyLevel > linkHierarchyLevelArray[i])
        minLinkHierarchyLevel = linkHierarchyLevelArray[i];
    }
    return minLinkHierarchyLevel;
  }

  /**
   * get Maximum Link Hierarchy Level from Link Hierarchy Level Array
   */
  public int getMaxLinkHierarchyLevel(){ return getMaxLinkLevel(); }
  /**
   * Largest link level key, or Integer.MIN_VALUE with no links.
   */
  public int getMaxLinkLevel()
  {
    int[] linkHierarchyLevelArray = getLinkHierarchyLevelArray();
    int maxLinkHierarchyLevel =  Integer.MIN_VALUE;
    for (int i = 0; i < linkHierarchyLevelArray.length; i++)
    {
      if (maxLinkHierarchyLevel < linkHierarchyLevelArray[i])
        maxLinkHierarchyLevel = linkHierarchyLevelArray[i];
    }
    return maxLinkHierarchyLevel;
  }

  /**
     Name of the view the network metadata is read from.
   */
  public String getMetadataViewName()
  {
    // Returns a fixed view name.
    return ("USER_SDO_NETWORK_METADATA");
  }

  /**
     Build the hierarchy tree for both nodes and links.
   */
  public void findHierarchyInfo() throws NetworkDataException
  {
    // Turns stored parent IDs into parent objects; only hierarchical networks are processed, and
    // an ID with no matching element sets the parent to null.
    if (!isHierarchical()) return;

    Integer parentNodeID;
    Iterator iter = p_nodeMap.values().iterator();
    while (iter.hasNext())
    {
      Collection nodeMap = ((java.util.HashMap)iter.next()).values();
      Iterator iterator = nodeMap.iterator();
      while (iterator.hasNext())
      {
        Node node = (Node)iterator.next();
        if (node == null)
          continue;
        parentNodeID = ((NodeImpl)node).getParentNodeID();
        if (parentNodeID != null)
          node.setParentNode(_getNode(parentNodeID.intValue()));
      }
    }

    Integer parentLinkID;
    iter = p_linkMap.values().iterator();
    while (iter.hasNext())
    {
      Collection linkMap = ((java.util.HashMap)iter.next()).values();
      Iterator iterator = linkMap.iterator();
      while (iterator.hasNext())
      {
        Link link = (Link)iterator.next();
        if (link == null)
          continue;
        parentLinkID = ((LinkImpl)link).getParentLinkID();
        if (parentLinkID != null)
          link.setParentLink(_getLink(parentLinkID.intValue()));
      }
    }
  }

  /**
   * Build the topological information of network such as nodes, links,
   * paths.
   */
  public void findNetworkInfo() throws NetworkDataException {
    // Gives every node and link its network back-reference and rebuilds their link and node info,
    // then resolves paths and hierarchy; readObject depends on it.
    Iterator iter = p_nodeMap.values().iterator();
    while (iter.hasNext()) {
      Collection nodeMap = ((java.util.HashMap)iter.next()).values();
      Iterator iterator = nodeMap.iterator();
      while (iterator.hasNext()) {
        Node node = (Node)iterator.next();
        if (node == null)
          continue;
        ((NodeImpl)node).setNetwork(this);
        ((NodeImpl)node).addLinkInfo() ;
      }
    }

    iter = p_linkMap.values().iterator();
    while (iter.hasNext()) {
      Collection linkMap = ((java.util.HashMap)iter.next()).values();
      Iterator iterator = linkMap.iterator();
      while (iterator.hasNext())
      {
        Link link = (Link)iterator.next();
        if (link == null)
          continue;
        ((LinkImpl)link).setNetwork(this);
        ((LinkImpl)link).addNodeInfo();
      }
    }

    // Paths are resolved after nodes and links are wired, since they are built from those
    // elements.
    findPathInfo();
    findPathLinkInfo() ;
    findHierarchyInfo() ;
  }

  /**
   * Construct the topological information of Pathes in the network
   */
  public void findPathInfo() throws NetworkDataException {
    // Each path resolves itself against this network.
    Path[] pathArray = getPathArray();
    if (pathArray != null) {
      for (int i = 0; i < pathArray.length; i++)
        ((PathImpl)pathArray[i]).findNetworkInfo(this);
    }
  }

  public void findPathLinkInfo(){ }

  /**
   * Logical networks have no rectangle, whatever p_mbr holds.
   */
  public MBR getMBR()
  {
    if (isLogical())
      return null ;
    else
      return p_mbr;
  }

  /* Nodes, links, paths and subPaths by partition ID.
     For nodes and links the chain of parents is included
     as well; the children are not.
  */
  public Set getNodesByPartitionID(int partitionID)
  {
    // The set removes duplicates, so ancestors shared by several selected nodes are stored once.
    Set s = new HashSet();
    Node node;

    Iterator iterator = getNodes();
    while (iterator.hasNext())
    {
      node = (Node)iterator.next();
      if (node.getPartitionID() == partitionID)
      {
        s.add(node);

        /* Now add the parent */
        Node parentNode = node.getParentNode();
        // Walks the whole parent chain, including parents from other partitions.
        while (parentNode != null)
        {
          s.add(parentNode);
          parentNode = parentNode.getParentNode();
        }
      }
    }

    return s;
  }

  /* Build all hierarchical levels */
  public Set getLinksByPartitionID(int partitionID)
  {
    // Links whose either endpoint is in the partition, plus their parent chains.
    Set s = new HashSet();
    Link link;

    Iterator iterator = getLinks();
    while (iterator.hasNext())
    {
      link = (Link)iterator.next();
      int startNodePartitionID = link.getStartNode().getPartitionID();
      int endNodePartitionID = link.getEndNode().getPartitionID();

      // A link between partitions 1 and 2 lands in the result for both partitions.
      if (startNodePartitionID == partitionID || endNodePartitionID == partitionID)
      {
        s.add(link);

        /* Now add the parent */
        Link parentLink = link.getParentLink();
        while (parentLink != null)
        {
          s.add(parentLink);
          parentLink = parentLink.getParentLink();
        }
      }
    }

    return s;
  }

  public Set getNodesFromLinks(Set links)
  {
    // Both endpoints of every given link; a set, so shared endpoints appear once.
    Set nodes = new HashSet();

    if (links != null)
    {
      Iterator itr = links.iterator();
      while (itr.hasNext())
      {
        Link link = (Link)itr.next();
        nodes.add(link.getStartNode());
        nodes.add(link.getEndNode());
      }
    }

    return nodes;
  }
  public Set getLinksFromNodes(Set nodes)
  {
    // Keeps the links whose two ends are both in the set: nodes {1, 2} with links 1-2 and 2-3 give
    // only 1-2. getIncidentLinks must not return null.
    Set links = new HashSet();

    if (nodes != null)
    {
      Iterator itr = nodes.iterator();
      while (itr.hasNext())
      {
        Node node = (Node)itr.next();
        Link inciLinks[] = node.getIncidentLinks();
        for (int i = 0; i < inciLinks.length; i++)
        {
          Link link = inciLinks[i];
          Node otherNode = null;
          // For a self-loop, the other node is the node itself, which is in the set.
          if (link.getStartNode() == node)
            otherNode = link.getEndNode();
          else
            otherNode = link.getStartNode();
          if (nodes.contains(otherNode))
            links.add(link);
        }
      }
    }

    return links;
  }
  public Set getPathsByPartitionID(int partitionID)
  {
    // A path belongs to the partition of its start node.
    Set s = new HashSet();
    Path path;

    Iterator iterator = getPaths();
    while (iterator.hasNext())
    {
      path = (Path)iterator.next();
      int startNodePartitionID = path.getStartNode().getPartitionID();
      if (startNodePartitionID == partitionID)
        s.add(path);
    }

    return s;
  }

  public Set getSubPathsByPartitionID(int partitionID)
  {
    // A subpath belongs to the partition of its reference path's start node; the reference path
    // must not be null.
    Set s = new HashSet();
    SubPath subPath;

    Iterator iterator = getSubPaths();
    while (iterator.hasNext())
    {
      subPath = (SubPath)iterator.next();
      int startNodePartitionID = subPath.getReferencePath().getStartNode().getPartitionID();
      if (startNodePartitionID == partitionID)
        s.add(subPath);
    }

    return s;
  }


  /**
   Gets the user data field.
   */
  public java.lang.Object getUserData()
  {
    return p_userData;
  }

  /**
  Sets the user data field.
  */
  public void setUserData(java.lang.Object a_userData)
  {
    p_userData = a_userData;
  }

  /**
   Gets the persistent flag.
   */
  public boolean isPersistent()
  {
    return p_isPersistent;
  }

  /**
   Sets the persistent flag.
   */
  public void setPersistentFlag(boolean a_p)
  {
    p_isPersistent = a_p;
  }

  /**
   compute and set the Minimum Bounding rectangle of the network
  */
  private void computeMBR(MDPoint refPoint)
  {
    // With a non-null point, returns early if the current rectangle already contains it;
    // otherwise, or with null, rebuilds the rectangle from every node point.
    MDPoint mdPoint;
    Node nodeArray[];

    /* If this point is already contained within the overall network
      boundary rectangle, then we have nothing to do.
    */
    if (p_mbr != null && refPoint != null){
      if (p_mbr.contains(refPoint, -0.00001))
        return;
    }

    // A logical network or one with no nodes keeps its previous rectangle.
    nodeArray = getNodeArray();

    if (!isSpatial() || nodeArray == null){
      return;
    }

    // The rebuild starts from null and skips nodes with no point, so it ends null if no node has
    // one.
    p_mbr = null;
    for(int i=0; i < nodeArray.length; i++){
      mdPoint = nodeArray[i].getMDPoint();
      if(mdPoint == null) continue;
      if (p_mbr == null)
      {
        p_mbr = new MBRImpl(mdPoint) ;
      }
      else if(!p_mbr.contains(mdPoint, -0.00001)){
        p_mbr = ((MBRImpl)p_mbr).extend(mdPoint);
      }
    }

  }

  /* Set the category field
  */
  public void setCategory(int category)
  {
    // Ignored when there is no metadata.
    if (p_metadata != null)
      p_metadata.setCategory(category);
  }

  /**
     Whether the network has a node cost column.
   */
  public boolean hasNodeCost()
  {
    // True exactly when the metadata names a node cost column.
    String costCol = getNodeCostColumn();
    if (costCol == null)
      return false;
    else
      return true;
  }

  /* Set the flag we use to indicate to the user
     whether the unput network has a path sequence
     number.
  */
  public void setPathSeqNoFlag(boolean flag){ p_hasPathSeqNo = flag; }

  /* Query flag we use to indicate to the user
     whether the unput network has a path sequence
     number.
  */
  public boolean hasPathSeqNo(){ return p_hasPathSeqNo; }

  /* Has a modified flag if we need to update the network later */
  public boolean isModified()
  {
    // Counts as modified as long as the change log holds any entry.
    if (p_cache == null || p_cache.size() == 0)
      return false;
    else
      return true;
  }

  /**
   * Finds an ID in any level map; the object itself is not compared, so a different node with the
   * same ID counts as contained.
   */
  private boolean containsNode(Node node)
  {
    Collection nodeEntries = p_nodeMap.values();
    Integer elementKey = new Integer(node.getID());

    Iterator iter = nodeEntries.iterator();
    while (iter.hasNext())
    {
      java.util.HashMap nodeMap = (java.util.HashMap)iter.next();
      if (nodeMap != null && nodeMap.get(elementKey) != null)
        return true;
    }

    return false;
  }

  private boolean containsLink(Link link)
  {
    Collection linkEntries = p_linkMap.values();
    Integer elementKey = new Integer(link.getID());

    Iterator iter = linkEntries.iterator();
    while (iter.hasNext())
    {
      java.util.HashMap linkMap = (java.util.HashMap)iter.next();
      if (linkMap != null && linkMap.get(elementKey) != null)
        return true;
    }

    return false;
  }

  public boolean isPartition()
  {
    return p_isPartition;
  }

  /* Whether the network has more than one partition. */
  public boolean isPartitioned()
  {
    // One partition or none counts as unpartitioned.
    return ( p_noOfPartitions > 1 );
  }

  /* Builds a new network holding copies of this network's
     nodes, links and paths.
  */
  public Object clone()
  {
    // Builds the copy by hand: a new network on the same metadata object, then copies of each
    // node, link and path added one by one. A failed add is printed and skipped.
    try {
      super.clone();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // The constructor calls setNetwork on the shared metadata, so the metadata's back-reference
    // moves to the copy.
    Network newNetwork = new NetworkImpl(this.getMetadata());
    // The copy reuses the same node, link and path string ID generators.
    if (this.p_hasStringID)
    {
      try
      {
        newNetwork.setStringIDIndex(p_nodeStringID,
                                    p_linkStringID,
                                    p_pathStringID);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    Iterator itr = this.getNodes();
    while (itr.hasNext())
    {
      try
      {
        newNetwork.addNode(new NodeImpl((Node)itr.next()));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    itr = this.getLinks();
    while (itr.hasNext())
    {
      try
      {
        newNetwork.addLink(new LinkImpl((Link)itr.next(), newNetwork));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    itr = this.getPaths();
    while (itr.hasNext())
    {
      try
      {
        newNetwork.addPath(new PathImpl((Path)itr.next(), newNetwork));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    // The user data object is shared with the copy, not duplicated.
    newNetwork.setUserData(this.p_userData);

    return newNetwork;

  }

  /* Any node, link or path that is contained in both
     this network and th inout network gets added to a
     new network.
  */
  public Network intersectNetwork(Network network)
         throws NetworkDataException
  {
    // Copies into a new network the elements of the smaller network whose IDs also exist in the
    // larger; the other network must be a NetworkImpl whenever it is the larger one, because of
    // the cast below.
    if (network == null) return null;

    // Currently only network with the same metadata can be intersected
    if (!isSameNetwork(network))
      throw new NetworkDataException("Operation not supported on different networks!");

    Network N1 = null, N2 = null;
    // With this at 100 nodes and the other at 40, the loop walks the 40 and probes this network;
    // on a tie this network is the one walked.
    if (this.getNoOfNodes() > network.getNoOfNodes())
    {
      N1 = this;
      N2 = network;
    }
    else
    {
      N1 = network;
      N2 = this;
    }

    /* The elements of the smaller network are looked up in the
       larger one and copied into a new network.
    */
    Network newNetwork = new NetworkImpl(this.getMetadata());
    // A string ID index failure is ignored and the intersection goes on without it.
    try
    {
      if (this.p_hasStringID)
        newNetwork.setStringIDIndex( p_nodeStringID,
                                     p_linkStringID,
                                     p_pathStringID );
    }
    catch (Exception ex) {}

    Iterator itr = N2.getNodes();
    while ( itr.hasNext() )
    {
      Node node = (Node)itr.next();
      // Matching is by ID only; the copied element is taken from the walked network.
      if ( ((NetworkImpl)N1)._getNode(node.getID()) != null )
        newNetwork.addNode(new NodeImpl(node));
    }

    itr = N2.getLinks();
    while ( itr.hasNext() )
    {
      Link link = (Link)itr.next();
      if ( ((NetworkImpl)N1)._getLink(link.getID()) != null )
        newNetwork.addLink(new LinkImpl(link, newNetwork));
    }

    itr = N2.getPaths();
    while (itr.hasNext())
    {
      Path path = (Path)itr.next();
      if ( ((NetworkImpl)N1)._getPath(path.getID()) != null )
        newNetwork.addPath(new PathImpl(path, newNetwork));
    }

    return newNetwork;
  }


  public int getNetworkID()
  {
    return p_metadata.getNetworkID();
  }

  /* Builds the string ID index on the fly for result queries. */
  public void createStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID)
    throws NetworkDataException
  {
    // Delegates with no path or subpath generator, so names serve as those string IDs.
    createStringIDIndex(nodeStringID, linkStringID, null, null);
  }

  public void createStringIDIndex(NDMStringID nodeStringID,
                                  NDMStringID linkStringID,
                                  NDMStringID pathStringID)
    throws NetworkDataException
  {
    createStringIDIndex(nodeStringID, linkStringID, pathStringID, null);
  }

  public void createStringIDIndex(NDMStringID nodeStringID,
                                  NDMStringID linkStringID,
                                  NDMStringID pathStringID,
                                  NDMStringID subPathStringID)
    throws NetworkDataException
  {
    // Fills the four maps from the given generators but does not store them or set p_hasStringID,
    // so getNode(String) and the other string lookups still need setStringIDIndex.
    if (p_nodeStringIDMap != null)
      p_nodeStringIDMap.clear();
    else
      p_nodeStringIDMap = new HashMap< String, Integer >();
    if (p_linkStringIDMap != null)
      p_linkStringIDMap.clear();
    else
      p_linkStringIDMap = new HashMap < String, Integer >();
    if (p_pathStringIDMap != null)
      p_pathStringIDMap.clear();
    else
      p_pathStringIDMap = new HashMap < String, Integer >();
    if (p_subPathStringIDMap != null)
      p_subPathStringIDMap.clear();
    else
      p_subPathStringIDMap = new HashMap < String, Integer >();

    String stringID;
    Iterator itr = this.getNodes();
    while (itr.hasNext())
    {
      Node node = (Node)itr.next();
      stringID = node.getName();
      if (nodeStringID != null)
        stringID = nodeStringID.getStringID(node);
      // Null string IDs are accepted here as a key; only duplicates throw.
      if (p_nodeStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Node: ["+stringID+"] already exists!");
      p_nodeStringIDMap.put(stringID, new Integer(node.getID()));
    }

    itr = this.getLinks();
    while (itr.hasNext())
    {
      Link link = (Link)itr.next();
      stringID = link.getName();
      if (linkStringID != null)
        stringID = linkStringID.getStringID(link);
      // On a duplicate, the maps of the element kinds already built are cleared before throwing;
      // the map being built keeps its partial entries.
      if (p_linkStringIDMap.containsKey(stringID))
      {
        p_nodeStringIDMap.clear();
        throw new NetworkDataException("Link: ["+stringID+"] already exists!");
      }
      p_linkStringIDMap.put(stringID, new Integer(link.getID()));
    }
  
    itr = this.getPaths();
    while (itr.hasNext())
    {
      Path path = (Path)itr.next();
      stringID = path.getName();
      if (pathStringID != null)
        stringID = pathStringID.getStringID(path);
      if (p_pathStringIDMap.containsKey(stringID))
      {
        p_nodeStringIDMap.clear();
        p_linkStringIDMap.clear();
        throw new NetworkDataException("Path: ["+stringID+"] already exists!");
      }
      p_pathStringIDMap.put(stringID, new Integer(path.getID()));
    }

    itr = this.getSubPaths();
    while (itr.hasNext())
    {
      SubPath subPath = (SubPath)itr.next();
      stringID = subPath.getName();
      if (subPathStringID != null)
        stringID = subPathStringID.getStringID(subPath);
      if (p_subPathStringIDMap.containsKey(stringID))
      {
        p_nodeStringIDMap.clear();
        p_linkStringIDMap.clear();
        p_pathStringIDMap.clear();
        throw new NetworkDataException("SubPath: ["+stringID+"] already exists!");
      }
      p_subPathStringIDMap.put(stringID, new Integer(subPath.getID()));
    }
    
  }

  public void setStringIDIndex(NDMStringID nodeStringID,
                               NDMStringID linkStringID,
                               NDMStringID pathStringID)
                               throws NetworkDataException
  {
    setStringIDIndex( nodeStringID, linkStringID, pathStringID, null);
  }

  public void setStringIDIndex(NDMStringID nodeStringID,
                               NDMStringID linkStringID,
                               NDMStringID pathStringID,
                               NDMStringID subPathStringID)
                               throws NetworkDataException
  {
    // Stores the generators, turns on string ID mode and rebuilds all four maps from the current
    // elements.
    p_nodeStringID = nodeStringID;
    p_linkStringID = linkStringID;
    p_pathStringID = pathStringID;
    p_subPathStringID = subPathStringID;

    p_hasStringID = true;
    p_nodeStringIDMap.clear();
    p_linkStringIDMap.clear();
    p_pathStringIDMap.clear();
    p_subPathStringIDMap.clear();

    // If the build throws, the flag and generators stay set and the maps hold whatever was added
    // before the failure.
    buildStringIDIndex();
  }

  public void setStringIDIndex() throws NetworkDataException
  {
    // With no generators every element's name becomes its string ID.
    setStringIDIndex(null, null, null, null);
  }

  /**
   * Walks nodes, links, paths and subpaths in turn; any null or duplicate string ID throws and
   * stops the build.
   */
  private void buildStringIDIndex() throws NetworkDataException
  {
    String stringID;
    Iterator itr = this.getNodes();
    while (itr.hasNext())
    {
      Node node = (Node)itr.next();
      stringID = node.getName();
      if (p_nodeStringID != null)
        stringID = p_nodeStringID.getStringID(node);
      if (stringID == null)
        throw new NetworkDataException("Node:["+node.getID()+"] has null String ID!");
      if (p_nodeStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Node:["+node.getID()+":"+stringID+"] already exists!"); 
      p_nodeStringIDMap.put(stringID, new Integer(node.getID()));
    }

    itr = this.getLinks();
    while (itr.hasNext())
    {
      Link link = (Link)itr.next();
      stringID = link.getName();
      if (p_linkStringID != null)
        stringID = p_linkStringID.getStringID(link);
      if (stringID == null)
        throw new NetworkDataException("Link:["+link.getID()+"] has null String ID!");
      if (p_linkStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Link:["+link.getID()+":"+stringID+"] already exists!"); 
      p_linkStringIDMap.put(stringID, new Integer(link.getID()));
    }

    itr = this.getPaths();
    while (itr.hasNext())
    {
      Path path = (Path)itr.next();
      stringID = path.getName();
      if (p_pathStringID != null)
        stringID = p_pathStringID.getStringID(path);
      if (stringID == null)
        throw new NetworkDataException("Path:["+path.getID()+"] has null String ID!");
      if (p_pathStringIDMap.containsKey(stringID))
        throw new NetworkDataException("Path:["+path.getID()+":"+stringID+"] already exists!"); 
      p_pathStringIDMap.put(stringID, new Integer(path.getID()));
    }

    itr = this.getSubPaths();
    while (itr.hasNext())
    {
      SubPath subPath = (SubPath)itr.next();
      stringID = subPath.getName();
      if (p_subPathStringID != null)
        stringID = p_subPathStringID.getStringID(subPath);
      if (stringID == null)
        throw new NetworkDataException("SubPath:["+subPath.getID()+"] has null String ID!");
      if (p_subPathStringIDMap.containsKey(stringID))
        throw new NetworkDataException("SubPath:["+subPath.getID()+":"+stringID+"] already exists!"); 
      p_subPathStringIDMap.put(stringID, new Integer(subPath.getID()));
    }
  }

  public boolean hasStringID() { return p_hasStringID; }
  public String getStringID(Object element)
  {
    // Null when string IDs are off or the element is not a node, link, path or subpath; otherwise
    // the generator value if set, else the name.
    if (!hasStringID()) return null;

    String stringID = null;

    if (element instanceof Node)
    {
      Node node = (Node)element;
      stringID = node.getName();
      if (p_nodeStringID != null)
        stringID = p_nodeStringID.getStringID(node);
    }
    else if (element instanceof Link)
    {
      Link link = (Link)element;
      stringID = link.getName();
      if (p_linkStringID != null)
        stringID = p_linkStringID.getStringID(link);
    }
    else if (element instanceof Path)
    {
      Path path = (Path)element;
      stringID = path.getName();
      if (p_pathStringID != null)
        stringID = p_pathStringID.getStringID(path);
    }
    else if (element instanceof SubPath)
    {
      SubPath path = (SubPath)element;
      stringID = path.getName();
      if (p_subPathStringID != null)
        stringID = p_subPathStringID.getStringID(path);
    }

    return stringID;
  }

  /* When we assign new string IDs, we need to
     update the map.
  */
  public void updateStringID(Object element, String oldStringID)
  {
    // Swaps the index entry from oldStringID to the element's current string ID; there is no
    // duplicate check, so an entry already under the new key is overwritten.
    if (!hasStringID()) return;
    if (oldStringID == null) return;

    String stringID = null;

    if (element instanceof Node)
    {
      Node node = (Node)element;
      stringID = node.getName();
      if (p_nodeStringID != null)
        stringID = p_nodeStringID.getStringID(node);
      p_nodeStringIDMap.remove(oldStringID);
      p_nodeStringIDMap.put(stringID, new Integer(node.getID()));
    }
    else if (element instanceof Link)
    {
      Link link = (Link)element;
      stringID = link.getName();
      if (p_linkStringID != null)
        stringID = p_linkStringID.getStringID(link);
      p_linkStringIDMap.remove(oldStringID);
      p_linkStringIDMap.put(stringID, new Integer(link.getID()));
    }
    else if (element instanceof Path)
    {
      Path path = (Path)element;
      stringID = path.getName();
      if (p_pathStringID != null)
        stringID = p_pathStringID.getStringID(path);
      p_pathStringIDMap.remove(oldStringID);
      p_pathStringIDMap.put(stringID, new Integer(path.getID()));
    }
    else if (element instanceof SubPath)
    {
      SubPath path = (SubPath)element;
      stringID = path.getName();
      if (p_subPathStringID != null)
        stringID = p_subPathStringID.getStringID(path);
      p_subPathStringIDMap.remove(oldStringID);
      p_subPathStringIDMap.put(stringID, new Integer(path.getID()));
    }
  }

  /* Recomputes the MBR for the old point and extends it
     by the new point.
  */
  public void modifyMBR(MDPoint old_startPoint, MDPoint new_startPoint)
  {
    // computeMBR rebuilds only if the old point lay outside the rectangle; the new point is then
    // added by extension, which needs p_mbr to be non-null by then.
    if (this != null && !this.isLogical())
    {
      computeMBR(old_startPoint);
      p_mbr = ((MBRImpl)p_mbr).extend(new_startPoint);
    }
  }

  public boolean isSimple() {
    if(p_metadata == null) {
      return true;
    }
    // No metadata counts as simple; otherwise the metadata must say simple and this must not be a
    // partition.
    return (p_metadata.isSimple() && !isPartition());
  }

  /* Sets the partition column in the node table. */
  public void setNodePartitionColumn(String columnName)
  {
    if (p_metadata != null)
      p_metadata.setNodePartitionColumn(columnName);
  }

  /* Sets the partition column in the link table. */
  public void setLinkPartitionColumn(String columnName)
  {
    if (p_metadata != null)
      p_metadata.setLinkPartitionColumn(columnName);
  }

  /* set the network type. */
  public void setType(String type)
  {
    p_metadata.setType(type);
  }

  /* Read-only flag */
  public boolean isReadOnly()
  {
    return p_isReadOnly;
  }
  public void setReadOnly(boolean flag)
  {
    p_isReadOnly = flag;
  }

  /* Methods to be able to change the IDs */
  public void advanceMaxNodeID(int value)
  {
    // Adds value with no bound: a maximum of 20 advanced by 5 gives 25, so the next generated ID
    // is 26.
    p_maxNodeID += value;
  }
  public void advanceMaxLinkID(int value)
  {
    p_maxLinkID += value;
  }
  public void advanceMaxPathID(int value)
  {
    p_maxPathID += value;
  }
  public void advanceMaxSubPathID(int value)
  {
    p_maxSubPathID += value;
  }

  public void setTemporaryCachingEnabled(boolean flag)
  {
    // Turning this on makes path and subpath lookups fall back to the temporary maps.
    p_tempCachingEnabled = flag;
  }
  
  public void clearTemporaryCache()
  {
    // Clears the temporary maps only while temporary caching is on.
    if (p_tempCachingEnabled)
    {
      if (p_tempNodeMap != null)
        p_tempNodeMap.clear();
      if (p_tempLinkMap != null)
        p_tempLinkMap.clear();
      if (p_tempPathMap != null)
        p_tempPathMap.clear();
      if (p_tempSubPathMap != null)
        p_tempSubPathMap.clear();
    }
  }

  public void addTemporatoryElement(Object element)
  {
    // Stores the element under its ID regardless of the caching flag, replacing any earlier entry
    // with the same ID.
    if (element != null)
    {
      if (element instanceof Node)
      {
        Node node = (Node)element;
        p_tempNodeMap.put(new Integer(node.getID()), node);
      }
      else if (element instanceof Link)
      {
        Link link = (Link)element;
        p_tempLinkMap.put(new Integer(link.getID()), link);
      }
      else if (element instanceof Path)
      {
        Path path = (Path)element;
        p_tempPathMap.put(new Integer(path.getID()), path);
      }
      else if (element instanceof SubPath)
      {
        SubPath subPath = (SubPath)element;
        p_tempSubPathMap.put(new Integer(subPath.getID()), subPath);
      }
    }
  }

  public boolean isTemporaryCachingEnabled()
  {
    return p_tempCachingEnabled;
  }

  /* Look up elements of the network by ID; null if absent. */
  private Node _getNode(int id)
  {
    // Scans the level maps in key order and returns the first element with the ID.
    Node node = null;

    if (p_nodeMap == null)
      return null;

    int[] hierarchyLevelArray = getNodeHierarchyLevelArray();
    for (int i = 0; i < hierarchyLevelArray.length; i++)
    {
      java.util.HashMap nodeMap = getNodeMap(hierarchyLevelArray[i]);
      if (nodeMap != null)
      {
        node = (Node)nodeMap.get(new Integer(id));
        if (node != null)
          return node;
      }
    }

    return null;
  }

  /**
   * Same scan over the link level maps.
   */
  private Link _getLink(int id)
  {
    Link link;

    if (p_linkMap == null)
      return null;

    int[] hierarchyLevelArray = getLinkHierarchyLevelArray();
    for (int i = 0; i < hierarchyLevelArray.length; i++)
    {
      java.util.HashMap linkMap = getLinkMap(hierarchyLevelArray[i]);
      if (linkMap != null)
      {
        link = (Link)linkMap.get(new Integer(id));
        if (link != null)
          return link;
      }
    }

    return null;
  }

  private Path _getPath(int id)
  {
    // With temporary caching on and no permanent path map, returns null without looking at the
    // temporary map.
    if (p_tempCachingEnabled && p_pathMap == null)
      return null;

    Path path = null;

    // The permanent map wins; the temporary map is read only when the permanent lookup misses and
    // caching is on.
    if (p_pathMap != null)
      path = (Path)p_pathMap.get(new Integer(id));

    if (path == null && p_tempCachingEnabled)
    {
      if (p_tempPathMap != null)
        path = (Path)p_tempPathMap.get(new Integer(id));

      if (path == null)
        return null;
    }

    return path;
  }

  /**
   * Same permanent-then-temporary order as _getPath, for subpaths.
   */
  private SubPath _getSubPath(int id)
  {
    if (p_tempCachingEnabled && p_subPathMap == null)
      return null;

    SubPath subPath = null;

    if (p_subPathMap != null)
      subPath = (SubPath)p_subPathMap.get(new Integer(id));

    if (subPath == null && p_tempCachingEnabled)
    {
      if (p_tempSubPathMap != null)
        subPath = (SubPath)p_tempSubPathMap.get(new Integer(id));

      if (subPath == null)
        return null;
    }

    return subPath;
  }

  /* Look up elements of the network by string ID through the
     string ID index; null if absent or no index is set.
  */
  private Node _getNode(String stringID)
  {
    // Maps the string ID to a numeric ID through the index, then does the numeric lookup, so both
    // must agree for a hit.
    if (!p_hasStringID) return null;
    if (p_nodeStringIDMap == null) return null;
    Integer id = (Integer)p_nodeStringIDMap.get(stringID);
    if (id == null) return null;
    return _getNode(id.intValue());
  }

  private Link _getLink(String stringID)
  {
    if (!p_hasStringID) return null;
    if (p_linkStringIDMap == null) return null;
    Integer id = (Integer)p_linkStringIDMap.get(stringID);
    if (id == null) return null;
    return _getLink(id.intValue());
  }

  private Path _getPath(String stringID)
  {
    if (!p_hasStringID) return null;
    if (p_pathStringIDMap == null) return null;
    Integer id = (Integer)p_pathStringIDMap.get(stringID);
    if (id == null) return null;
    return _getPath(id.intValue());
  }

  private SubPath _getSubPath(String stringID)
  {
    if (!p_hasStringID) return null;
    if (p_subPathStringIDMap == null) return null;
    Integer id = (Integer)p_subPathStringIDMap.get(stringID);
    if (id == null) return null;
    return _getSubPath(id.intValue());
  }

  /**
   * Checks every node level.
   */
  public boolean containsNode(int id)
  {
    if (_getNode(id) == null)
      return false;
    else
      return true;
  }

  public boolean containsLink(int id)
  {
    if (_getLink(id) == null)
      return false;
    else
      return true;
  }

  public boolean containsPath(int id)
  {
    if (_getPath(id) == null)
      return false;
    else
      return true;
  }

  public boolean containsSubPath(int id)
  {
    if (_getSubPath(id) == null)
      return false;
    else
      return true;
  }

  /**
   * False when string IDs are off, the key is not indexed, or the indexed ID no longer resolves.
   */
  public boolean containsNode(String stringID)
  {
    if (_getNode(stringID) == null)
      return false;
    else
      return true;
  }

  public boolean containsLink(String stringID)
  {
    if (_getLink(stringID) == null)
      return false;
    else
      return true;
  }

  public boolean containsPath(String stringID)
  {
    if (_getPath(stringID) == null)
      return false;
    else
      return true;
  }

  public boolean containsSubPath(String stringID)
  {
    if (_getSubPath(stringID) == null)
      return false;
    else
      return true;
  }

  /**
   * Ignored when there is no metadata.
   */
  public void setPartitionTableName(String tableName)
  {
    if (p_metadata != null)
      p_metadata.setPartitionTableName(tableName);
  }

  public void setNodeDurationColumn(String columnName) {
    if (p_metadata != null)
      p_metadata.setNodeDurationColumn(columnName);
  }
  public void setLinkDurationColumn(String columnName) {
    if (p_metadata != null)
      p_metadata.setLinkDurationColumn(columnName);
  }
  public String getNodeDurationColumn() {
    if (p_metadata == null) return null;
    return p_metadata.getNodeDurationColumn();
  }
  public String getLinkDurationColumn() {
    if (p_metadata == null) return null;
    return p_metadata.getLinkDurationColumn();
  }

  /**
   * Names compare ignoring case; the user is compared too only when both sides set one, so "ROADS"
   * and "roads" match if either user is null.
   */
  private boolean isSameNetwork(Network network)
  {
    if (network == null) return false;

    NetworkMetadata metadata = network.getMetadata();

    if (p_metadata.getUser() == null || metadata.getUser() == null)
      // If either user is not set at all, all comparisions
      // are based on the network name
      return (getName().equalsIgnoreCase(metadata.getName()));
    else
      // Otherwise, the combine should be used
      return (p_metadata.getUser().equalsIgnoreCase(metadata.getUser()) &&
              getName().equalsIgnoreCase(metadata.getName()));
  }

  /* Debug function that checks that every node, link and path
     refers to this network consistently.
  */
  public String validateReference()
  {
    // Lists every broken back-reference as "(Node:5 Node-Network Ref. ?)" style entries, or a
    // single OK line when none is found.
    StringBuffer msg = new StringBuffer();

    // Each node must point to this network, and its incident links, children and parent must share
    // the node's network.
    Iterator itr = getNodes();
    while (itr.hasNext())
    {
      Node node = (Node)itr.next();
      Link inci[] = node.getIncidentLinks();
      Node child[] = node.getChildNodeArray();
      Node parent = node.getParentNode();

      /* Network - Node */
      if (node.getNetwork() != this)
        msg.append("(Node:"+node.getID()+" Node-Network Ref. ?) ");

      /* Node - Link */ 
      if (inci != null)
      {
        for (int i = 0; i < inci.length; i++)
        {
          if (node.getNetwork() != inci[i].getNetwork())
            msg.append("(Node:"+node.getID()+" Node-Link Ref. ?) ");
        }
      }

      /* Node - child */
      if (child != null)
      {
        for (int i = 0; i < child.length; i++)
        {
          if (node.getNetwork() != child[i].getNetwork())
            msg.append("(Node:"+node.getID()+" Node-Child Node Ref. ?) ");
        }
      }

      /* Node - parent */
      if (parent != null && node.getNetwork() != parent.getNetwork())
        msg.append("(Node:"+node.getID()+" Node-Parent Node Ref. ?) ");
    }

    // Each link is checked against this network, both endpoints, its children and its parent.
    itr = getLinks();
    while (itr.hasNext())
    {
      Link link = (Link)itr.next();
      Node start = link.getStartNode();
      Node end = link.getEndNode();
      Link child[] = link.getChildLinkArray();
      Link parent = link.getParentLink();

      /* Network - Link */
      if (link.getNetwork() != this)
        msg.append("(Link:"+link.getID()+" Link-Network Ref. ?) ");

      /* Link - Node */ 
      if (link.getNetwork() != start.getNetwork() || link.getNetwork() != end.getNetwork())
        msg.append("(Link:"+link.getID()+" Link-Node Ref. ?) ");

      /* Link - child */
      if (child != null)
      {
        for (int i = 0; i < child.length; i++)
        {
          if (link.getNetwork() != child[i].getNetwork())
            msg.append("(Link:"+link.getID()+" Link-Child Link Ref. ?) ");
        }
      }

      /* Link - parent */
      if (parent != null && link.getNetwork() != parent.getNetwork())
        msg.append("(Link:"+link.getID()+" Link-Parent Link Ref. ?) ");
    }

    // Each path needs non-null start and end nodes and a link array, all sharing the path's
    // network.
    itr = getPaths();
    while (itr.hasNext())
    {
      Path path = (Path)itr.next();
      Node start = path.getStartNode();
      Node end = path.getEndNode();
      Link link[] = path.getLinkArray();

      /* Network - Path */
      if (path.getNetwork() != this)
        msg.append("(Path:"+path.getID()+" Path-Path Ref. ?) ");

      /* Path - Node */ 
      if (path.getNetwork() != start.getNetwork() || path.getNetwork() != end.getNetwork())
        msg.append("(Path:"+path.getID()+" Path-Node Ref. ?) ");

      /* Path - Link */
      for (int i = 0; i < link.length; i++)
      {
        if (path.getNetwork() != link[i].getNetwork())
          msg.append("(Path:"+path.getID()+" Path-Link Ref. ?) ");
      }
    }

    if (msg.length() == 0)
    {
      return new String("Network: "+getName()+" -> "+" Reference OK!");
    }
    else
      return new String("Network: "+getName()+" -> "+msg.toString());
  }

  /* Used by the app developer to attach a hash map
     with his/her private data that does not belong
     to network functions and attributes in anyway.
  */
  public void setUserData(String userDataKey, Object userData)
  {
    // Separate from the single user data object; these entries are not written by writeObject.
    if (p_data == null)
      p_data = new java.util.HashMap();
    p_data.put(userDataKey, userData);
  }
  public Object getUserData(String userDataKey)
  {
    if (p_data == null)
      return null;
    else
      return p_data.get(userDataKey);
  }

  /**
   * Returns a 2-D box as {{minX, maxX}, {minY, maxY}} from ordinates 0 and 1, or null when the
   * element has no usable point or geometry.
   */
  private
  double[][] computeRTreeMBR(Object element)
  {
    if (element == null)
      return null;

    double dMaxX, dMinX;
    double dMaxY, dMinY;

    if (element instanceof Node)
    {
      Node node = (Node)element;
      if (element == null)
        return null;
      MDPoint mdp = node.getMDPoint();
      if (mdp == null)
        return null;

      // A node gives a degenerate box with zero width and height at its point.
      dMinX = dMaxX = mdp.getOrd(0);
      dMinY = dMaxY = mdp.getOrd(1);

      double dMBR[][] = { {dMinX, dMaxX}, {dMinY, dMaxY} };
      return dMBR;
    }
    else if (element instanceof Link)
    {
      Link link = (Link)element;
      JGeometry geom = link.getGeometry();
      // Without a link geometry the box spans the two endpoint points.
      if (geom == null)
      {
        MDPoint smdp = link.getStartNode().getMDPoint( );
        MDPoint emdp = link.getEndNode().getMDPoint( );
        if (smdp == null || emdp == null)
          return null;

        dMinX = smdp.getOrd(0);
        dMaxX = emdp.getOrd(0);

        // Ordinates are swapped when needed so min never exceeds max: a start x of 7 and end x of
        // 3 give {3, 7}.
        if (dMinX > dMaxX)
        {
          double temp = dMaxX;
          dMaxX = dMinX;
          dMinX = temp;
        }

        dMinY = smdp.getOrd(1);
        dMaxY = emdp.getOrd(1);

        if (dMinY > dMaxY)
        {
          double temp = dMaxY;
          dMaxY = dMinY;
          dMinY = temp;
        }

        double dMBR[][] = { {dMinX, dMaxX}, {dMinY, dMaxY} };
        return dMBR;
      }
      else
      {
        // Scans vertices in steps of the geometry's dimension count, reading only x and y: 2-D
        // ordinates [0,0, 4,-2, 1,3] give {{0,4},{-2,3}}.
        double ordArray[] = geom.getOrdinatesArray();
        int numDims = geom.getDimensions();
        int ordCount = ordArray.length / numDims;

        dMinX = Double.POSITIVE_INFINITY;
        dMinY = Double.POSITIVE_INFINITY;
        dMaxX = Double.NEGATIVE_INFINITY;
        dMaxY = Double.NEGATIVE_INFINITY;

        for (int i = 0; i< ordCount; i++)
        {
          double x = ordArray[i * numDims];
          double y = ordArray[i * numDims  + 1];

          dMinX = Math.min(dMinX, x);
          dMinY = Math.min(dMinY, y);

          dMaxX = Math.max(dMaxX, x);
          dMaxY = Math.max(dMaxY, y);
        }
      
        double dMBR[][] = { {dMinX, dMaxX}, {dMinY, dMaxY} };
        return dMBR;
      }
    }
    else if (element instanceof JGeometry)
    {
      // A raw geometry is boxed the same way as a link geometry.
      JGeometry geom = (JGeometry)element;
      double ordArray[] = geom.getOrdinatesArray();
      int numDims = geom.getDimensions();
      int ordCount = ordArray.length / numDims;

      dMinX = Double.POSITIVE_INFINITY;
      dMinY = Double.POSITIVE_INFINITY;
      dMaxX = Double.NEGATIVE_INFINITY;
      dMaxY = Double.NEGATIVE_INFINITY;

      for (int i = 0; i< ordCount; i++)
      {
        double x = ordArray[i * numDims];
        double y = ordArray[i * numDims  + 1];

        dMinX = Math.min(dMinX, x);
        dMinY = Math.min(dMinY, y);

        dMaxX = Math.max(dMaxX, x);
        dMaxY = Math.max(dMaxY, y);
      }
      
      double dMBR[][] = { {dMinX, dMaxX}, {dMinY, dMaxY} };
      return dMBR;
    }
    else
      return null;
  }

  private double RTreeMBRArea(double mbr[][])
  {
    if (mbr == null)
      return 0.0;

    // Width times height; 0 for a null box or a degenerate point box.
    double w = (mbr[0][1] - mbr[0][0]);
    double h = (mbr[1][1] - mbr[1][0]);
    return w * h;
  }

  /* IMPORTANT NOTE: Use ONLY two-dimensions MBR/MBH here.
  */
  private double[][] RTreeMBRUnion(double mbr1[][], double mbr2[][])
  {
    /* Note - our 2-D MBR is stored in the form {{minX, maxX}, {minY, maxY}} */
    double tempMinX, tempMaxX;
    // Smallest box covering both inputs, in the same {{minX, maxX}, {minY, maxY}} layout.
    double tempMinY, tempMaxY;
    double tempMBR[][];

    tempMinX = Math.min(mbr1[0][0], mbr2[0][0]);
    tempMaxX = Math.max(mbr1[0][1], mbr2[0][1]);

    tempMinY = Math.min(mbr1[1][0], mbr2[1][0]);
    tempMaxY = Math.max(mbr1[1][1], mbr2[1][1]);

    tempMBR = new double[][] { {tempMinX, tempMaxX}, {tempMinY, tempMaxY} };
    return tempMBR;
  }

  /* Adds an element to the R-Tree under the boundary
     rectangle of the given geometry.
  */
  private void addRTreeMBR(Object element, JGeometry geom)
  {
    // Indexes the element under the box of geom, not under its own point or geometry.
    if (element == null && geom == null)
      return;

    // A null geom reaches computeRTreeMBR, which returns null, so nothing is added.
    double[][] mbr = computeRTreeMBR(geom);
    if (mbr != null)
      p_rtree.addEntry(mbr, element);
  }

  /**
   * Indexes a node or link under its own computed box; other types and elements without a box are
   * ignored.
   */
  private void addRTreeMBR(Object element)
  {
    if (element == null)
      return;

    if (element instanceof Node)
    {
      Node node = (Node)element;
      double[][] mbr = computeRTreeMBR(node);
      if (node == null || mbr == null)
        return;

      /* Random memory insert case */
      p_rtree.addEntry(mbr, node);
    }
    else if (element instanceof Link)
    {
      Link link = (Link)element;

      double[][] mbr = computeRTreeMBR(link);
  
      /* Random memory insert case */
      if (link != null && mbr != null )
        p_rtree.addEntry(mbr, link);
    }
  }

  /* Removes the element from the R-Tree under its
     current boundary rectangle.
  */
  private void deleteRTreeMBR(Object element)
  {
    // The box passed to removeEntry is recomputed from the element's current point or geometry.
    if (element == null)
      return;

    if (element instanceof Node)
    {
      Node node = (Node)element;
      double[][] mbr = computeRTreeMBR(node);
      if (node == null || mbr == null)
        return;

      p_rtree.removeEntry(mbr, node);
    }
    else if (element instanceof Link)
    {
      Link link = (Link)element;

      double mbr[][] = computeRTreeMBR(link);
  
      if (link != null && mbr != null )
        p_rtree.removeEntry(mbr, link);
    }
  }

  /* Re-inserts the element into the R-Tree under the given geometry */
  private void updateRTReeMBR(Object element, JGeometry geom)
  {
    // Removes the entry under the element's current box, then reinserts it under geom's box.
    deleteRTreeMBR(element);
    addRTreeMBR(element, geom);
  }

  /**
   * Builds the tree in one bulk pack: boxes and elements are gathered in two parallel lists, index
   * i of one matching index i of the other.
   */
  private void constructRTreeIndex()
  {
    /* Only spatial networks are indexed */
    if (!this.isSpatial()) return;

    new NDMTimer();

    double dMBR[][];
    // The element count only sizes the lists up front.
    int noOfElements = getNoOfNodes() + getNoOfLinks();
    ArrayList boundRectArray = new ArrayList(noOfElements);
    ArrayList elements = new ArrayList(noOfElements);

    p_rtree = new RTree(2, 8, 1);

    /* Only nodes and links are indexed. */

    Iterator iterator = getNodes();
    // Nodes and links without a box are left out of the index.
    while (iterator.hasNext())
    {
      Node node = (Node)iterator.next();
      if (node == null) continue;
      dMBR = computeRTreeMBR(node);

      if (dMBR != null)
      {
        boundRectArray.add(dMBR);
        elements.add(node);
      }
    }

    iterator = getLinks();
    while (iterator.hasNext())
    {
      Link link = (Link)iterator.next();
      if (link == null) continue;
      dMBR = computeRTreeMBR(link);

      if (dMBR != null)
      {
        boundRectArray.add(dMBR);
        elements.add(link);
      }
    }

    // Any packing failure becomes a RuntimeException carrying only the original message.
    try
    {
      p_rtree.packTree((double[][][])boundRectArray.toArray(new double[0][][]), elements.toArray());
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /* Search the tree for all entities (nodes or links)
     that intersect the search areas (without further
     refinement.
  */
  private ArrayList getMatchesFromRTree(double searchRegion[][])
  {
    // Null when the tree is empty or missing or the region is null; otherwise every entry whose
    // box meets the region, with no exact geometry test.
    ArrayList matches = null;

    int noOfEntries = (p_rtree == null) ? 0 : p_rtree.getEntryCount();
    if (noOfEntries == 0) return matches;

    if (searchRegion == null) return matches;
    double mbrArea = RTreeMBRArea(searchRegion);
    double mbhArea = RTreeMBRArea(p_rtree.getMBH());
    // The share of the tree box that the query covers, capped at 1 and 0 for a zero-area tree.
    double queryRatio = (mbrArea > mbhArea) ? 1 : ((mbhArea == 0) ? 0 : mbrArea / mbhArea);
    // Presizes the result: a query of area 25 over a tree box of area 100 with 400 entries gives
    // ceil(0.25 * 400 * 1.05) = 105, and never less than 10.
    int size = (int)Math.ceil(queryRatio * p_rtree.getEntryCount() * 1.05);

    matches = new ArrayList(Math.max(size, 10));

    long t1 = System.currentTimeMillis();
    p_rtree.search(searchRegion, matches);
    long t2 = System.currentTimeMillis();

    return matches;
  }

  /* Same as getMatches but we only build a search
     rectangle from radius and center
  */
  private ArrayList getMatchesFromRTree(double x1, double y1, double distance)
  {
    ArrayList matches = null;
    // A square of half-side distance around the point: (10, 20) with 5 covers x 5..15 and y
    // 15..25.
    double searchRegion[][] = { {x1 - distance, x1 + distance}, {y1 - distance, y1 + distance}};

    matches = getMatchesFromRTree(searchRegion);

    return matches;
  }

  /**
   * Runs the square search and then drops every match that is not a node.
   */
  private ArrayList getNodeMatchesFromRTree(double x1, double y1, double distance)
  {
    ArrayList nodeMatches = null;
    double searchRegion[][] = { {x1 - distance, x1 + distance}, {y1 - distance, y1 + distance}};

    nodeMatches = getMatchesFromRTree(searchRegion);
    if (nodeMatches == null) return nodeMatches;

    // Remove anything that is not a node
    ListIterator iterator = nodeMatches.listIterator();
    // Removal goes through the list iterator, so the list is edited in place.
    while (iterator.hasNext())
    {
      Object obj = iterator.next();
      if (!(obj instanceof Node))
        iterator.remove();
    }

    return nodeMatches;
  }

  /* Similar to getNodeMatchesFromRTree, but keeps only links. */
  private ArrayList getLinkMatchesFromRTree(double x1, double y1, double distance)
  {
    // Like the node version, but keeps only links.
    ArrayList nodeMatches = null;
    double searchRegion[][] = { {x1 - distance, x1 + distance}, {y1 - distance, y1 + distance}};

    nodeMatches = getMatchesFromRTree(searchRegion);
    if (nodeMatches == null) return nodeMatches;

    // Remove anything that is not a link
    ListIterator iterator = nodeMatches.listIterator();
    while (iterator.hasNext())
    {
      Object obj = iterator.next();
      if (!(obj instanceof Link))
        iterator.remove();
    }

    return nodeMatches;
  }

  private int getNoOfRTreeEntries()
  {
    return (p_rtree == null) ? 0 : p_rtree.getEntryCount();
  }

  /**
   * Width of the tree's bounding box; 0 when there is no tree or box.
   */
  private double getNetworkRTreeWidth()
  {
    if (p_rtree == null)
      return 0;

    double mbr[][] = p_rtree.getMBH();
    if (mbr == null)
      return 0;
    return mbr[0][1] - mbr[0][0];
  }

  /**
   * Height of the tree's bounding box; 0 when there is no tree or box.
   */
  private double getNetworkRTreeHeight()
  {
    if (p_rtree == null)
      return 0;

    double mbr[][] = p_rtree.getMBH();
    if (mbr == null)
      return 0;
    return mbr[1][1] - mbr[1][0];
  }

  /* Half-side of the square centered at (x, y) that covers the whole R-Tree box. */
  private double getDistanceToRTreeBounds(double x, double y)
  {
    if (p_rtree == null)
      return 0;

    double mbr[][] = p_rtree.getMBH();
    if (mbr == null)
      return 0;
    // The largest axis gap from the point to any edge: box x 0..10, y 0..4 and point (2, 1) give
    // max(2, 8, 1, 3) = 8.
    return Math.max(Math.max(Math.abs(x - mbr[0][0]), Math.abs(x - mbr[0][1])),
                    Math.max(Math.abs(y - mbr[1][0]), Math.abs(y - mbr[1][1])));
  }

  /* Returns all nodes at the minimum distance from
     the given point.
  */
  public Node[] nearestNode(double x, double y)
  {
    // Null for logical networks or networks with no nodes.
    if (!this.isSpatial() || getNoOfNodes() == 0)
      return null;

    /* Estimate the radius of the search circle
       in the R-Tree.
    */
    double width, height;
    double distance = 0.0;

    width = getNetworkRTreeWidth();
    height = getNetworkRTreeHeight();

    double area = width * height;
    // Starts with the square root of the area per node: a 100 by 100 box with 400 nodes gives 5.
    distance = Math.sqrt(area / getNoOfNodes());
    // A zero-area box, e.g. all points on one line, uses a radius that reaches every edge of the
    // box.
    if (distance == 0)
      distance = getDistanceToRTreeBounds(x, y);

    /* Get all the matches */
    ArrayList nodeMatches = getNodeMatchesFromRTree(x, y, distance);
    // Widens the square by 25% per round until at least one node falls in it.
    while (nodeMatches == null || nodeMatches.isEmpty())
    {
      distance = distance * 1.25;
      nodeMatches = getNodeMatchesFromRTree(x, y, distance);
    }

    // Among the candidates, every node at the smallest exact distance is returned, so ties give
    // several nodes.
    double minDistance = Double.MAX_VALUE;
    Vector nearestVector = new Vector();

    MDPointImpl mdp = new MDPointImpl(x, y);
    for (Iterator iter = nodeMatches.iterator(); iter.hasNext(); )
    {
      Node node = (Node)iter.next();
      double dist = node.distance(mdp);
      if (dist < minDistance)
      {
        minDistance = dist;
        nearestVector.clear();
        nearestVector.add(node);
      }
      else if ( dist == minDistance )
      {
        nearestVector.add(node);
      }
    }

    if ( nearestVector.size() == 0 ) return null;
    return (Node[])nearestVector.toArray(new Node[0]);
  }

  /**
   * Same square search strategy as nearestNode, with candidates ranked by point-to-line distance.
   */
  public Link[] nearestLink(double x, double y)
  {
    if (!this.isSpatial() || getNoOfLinks() == 0)
      return null;

    /* Estimate the radius of the search circle
       in the R-Tree.
    */
    double width, height;
    double distance = 0.0;

    width = getNetworkRTreeWidth();
    height = getNetworkRTreeHeight();

    double area = width * height;
    distance = Math.sqrt(area / getNoOfNodes());
    if (distance == 0)
      distance = getDistanceToRTreeBounds(x, y);

    /* Get all the matches */
    ArrayList linkMatches = getLinkMatchesFromRTree(x, y, distance);
    while (linkMatches == null || linkMatches.isEmpty())
    {
      distance = distance * 1.25;
      linkMatches = getLinkMatchesFromRTree(x, y, distance);
    }

    double minDistance = Double.MAX_VALUE;
    Vector nearestVector = new Vector();

    MDPointImpl mdp = new MDPointImpl(x, y);
    double pt[] = new double[2];
    pt[0] = pt[1] = 0.0;

    for (Iterator iter = linkMatches.iterator(); iter.hasNext(); )
    {
      Link link = (Link)iter.next();
      // Links without stored geometry get one built by NetworkUtility.linkGeometry before the
      // distance is measured.
      JGeometry geom = link.getGeometry();
      if (geom == null)
        geom = NetworkUtility.linkGeometry(link);

      // Every link at the smallest distance is kept, so ties return several links.
      double dist = NetworkUtility.ptLinstringDistance(geom, pt, x, y);
      if (dist < minDistance)
      {
        minDistance = dist;
        nearestVector.clear();
        nearestVector.add(link);
      }
      else if (dist == minDistance)
      {
        nearestVector.add(link);
      }
    }

    if ( nearestVector.size() == 0 ) return null;
    return (Link[])nearestVector.toArray(new Link[0]);
  }


  /**
   * Return true if a network has at least one
   * user data field defined on it.
   */
  public boolean containsUserData()
  {
    // Delegates to the metadata, which holds the user data definitions.
    return p_metadata.containsUserData();
  }

  /**
   * Add a user data definition to the network metadata.
   */
  public void addNodeData(String name, String iden, int noOfLevels) throws oracle.spatial.network.NetworkDataException{
    // Definitions live in the metadata; the add and delete methods for node, link, path and
    // subpath data pass through unchanged.
    p_metadata.addNodeData(name, iden, noOfLevels);
  }

  public void addLinkData(String name, String iden, int noOfLevels) throws oracle.spatial.network.NetworkDataException{
    p_metadata.addLinkData(name, iden, noOfLevels);
  }

  public void addPathData(String name, String iden, int noOfLevels) throws oracle.spatial.network.NetworkDataException{
    p_metadata.addPathData(name, iden, noOfLevels);
  }

  public void addSubPathData(String name, String iden, int noOfLevels) throws oracle.spatial.network.NetworkDataException{
    p_metadata.addSubPathData(name, iden, noOfLevels);
  }

  /**
   * Delete a user data definition by name from the network metadata.
  */
  public void deleteNodeData(String name)
  {
    p_metadata.deleteNodeData(name);
  }

  public void deleteLinkData(String name)
  {
    p_metadata.deleteLinkData(name);
  }

  public void deletePathData(String name)
  {
    p_metadata.deletePathData(name);
  }

  public void deleteSubPathData(String name)
  {
    p_metadata.deleteSubPathData(name);
  }

  /**
   * Only a flag: the add and delete methods in this class write to p_cache whatever its value.
   */
  public boolean isCachingEnabled()
  {
    return p_cachingEnabled;
  }

  public void enableCaching()
  {
    p_cachingEnabled = true;
  }

  public void disableCaching()
  {
    p_cachingEnabled = false;
  }

  /* Versioning related function */
  public boolean isVersioned()
  {
    return p_metadata.isVersioned();
  }

  /**
   * Stored for callers that price links; nothing in this class calls it.
   */
  public void setLinkCostFunction(LinkCostFunction linkCostFunction)
  {
    p_linkCostFunction = linkCostFunction;
  }

  public LinkCostFunction getLinkCostFunction()
  {
    return p_linkCostFunction;
  }

  /**
   * Only raises the counter: with a maximum of 50, setMaxNodeID(30) leaves it at 50.
   */
  public void setMaxNodeID( int maxNodeID )
  {
    if (maxNodeID > p_maxNodeID)
      p_maxNodeID  = maxNodeID;
  }

  /**
   * Same raise-only rule for links, paths and subpaths.
   */
  public void setMaxLinkID( int maxLinkID )
  {
    if (maxLinkID > p_maxLinkID)
      p_maxLinkID  = maxLinkID;
  }

  public void setMaxPathID( int maxPathID )
  {
    if (maxPathID > p_maxPathID)
      p_maxPathID  = maxPathID;
  }

  public void setMaxSubPathID( int maxSubPathID )
  {
    if (maxSubPathID > p_maxSubPathID)
      p_maxSubPathID  = maxSubPathID;
  }
}
