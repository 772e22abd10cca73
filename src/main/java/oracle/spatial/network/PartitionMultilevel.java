/*
 * Splits a network's nodes into partitions of roughly equal node cost while keeping the summed
 * cost of links between partitions low. It uses a multilevel scheme: nodes are merged into
 * supernodes along their heaviest links until the network is small, the smallest network is split
 * by growing regions breadth-first, and the split is projected back level by level and refined by
 * moving boundary nodes while the cut cost falls. One path works on in-memory networks
 * (partitionNetworkMem, coarsenNetworkMem, initPartitionMemGG, refineNetworkMem) and another on
 * database tables (coarsenNetwork, initPartition, refineNetwork). createHierarchy reuses the
 * in-memory path to stack parent levels with abstract links on a flat network. The in-memory steps
 * share the fields pAvgCostPartition, pNdCostThreshold and pInitNumNode, which partitionNetworkMem
 * sets before it calls the others. A node's partition ID is -1 while it is unassigned and holds
 * its supernode ID during coarsening.
 */
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.Util;

/** 
 * The class PartitionMultilevel partitions networks with a multilevel
 * scheme: a network is repeatedly coarsened into supernetworks, the
 * coarsest network is partitioned, and the partitioning is projected
 * back and refined level by level. The partitioning is also used to
 * build network hierarchies.
 */
class PartitionMultilevel {

    /** User-specified minimum number of nodes in a network partition. */
    private int pActMinNumNode = 0;
    /** User-specified maximum number of nodes in a network partition. */
    private int pActMaxNumNode = 0;
    /** Tightened minimum number of nodes in a network partition. */
    private int pMinNumNode = 0;
    /** Tightened maximum number of nodes in a network partition. */
    private int pMaxNumNode = 0;
    /** Total number of nodes in a network.  */
    private int pTotalNumNode = 0;
    /** Source network to be partitioned. */
    private String pSrcNetName;
    /** Database connection */
    private Connection pConnection = null;
    /* If pIsCost is true, then partition a network based on the node cost. */
    private boolean pIsCost = false;
    /* average network cost of each partition */
    private double pAvgCostPartition = 0;
    /* The relaxation factor of network cost of each partition */
    private double pCostPartitionRelaxFactor = 0.2;
    /** Coarsening stops once a coarsened network has at most 
        this number of nodes. */
    private int pInitNumNode = 0;

    // names of the in-memory networks created so far
    private HashMap pNetNameMap = null;
    /** The node cost threshold used when merging nodes into supernodes. */
    private double pNdCostThreshold = 0;
    /** true if debugging code should be executed */
    private static boolean pDebug = false;
    /**
     * A second debug flag that gates only the progress messages of the multilevel driver, the
     * partitioners and the refiners, separate from pDebug.
     */
    private static boolean pCurDebug = false;
    /** ID of the partition whose nodes get supernode ids first 
        when a network is coarsened in tables */
    private static int pToKeep = 1;
    /**
     * Batch size for the partition ID updates in initPartition. The batch is sent whenever the
     * node index is a multiple of this value, so it is first sent after the first node and then
     * after every 30 more.
     */
    private static int pBatchSz = 30;

    /** empty constructor */
    PartitionMultilevel(){
    }

    /** Constructs a PartitionMultilevel object.
     *  @param srcName the name of source source network to be partitioned 
     *  @param minNumNode the user-specified minimum number of nodes in
                          each partition
     *  @param maxNumNode the user-specified maximum number of nodes in 
                          each partition
     *  @param totalNumNode the total number of nodes of the source network.
     */
    PartitionMultilevel(Connection conn, String srcName, 
                             int minNumNode, int maxNumNode,
                             int totalNumNode, boolean isCost) 
        throws SQLException, NetworkDataException{

        // Equal bounds are rejected as well, because the test is >=, so the range must hold at
        // least two values.
        if( minNumNode >= maxNumNode ){
            throw new NetworkDataException(
        "the given lower bound of network partition is larger than " +
        "the given upper bound of network partition");
        }

        // Each bound is moved a third of the span toward the other in integer arithmetic. For
        // example, min 100 and max 400 give a span of 300, so pMinNumNode is 200 and pMaxNumNode
        // is 300.
        pMinNumNode = minNumNode + (maxNumNode - minNumNode)/3;
        pMaxNumNode = maxNumNode - (maxNumNode - minNumNode)/3;

        // The untightened bounds are kept as well. initPartition compares partition sizes against
        // pActMinNumNode when it merges small partitions.
        pActMaxNumNode = maxNumNode;
        pActMinNumNode = minNumNode;

        pTotalNumNode = totalNumNode ;

        // With no connection, totalNumNode is used as given. With a connection and a count of 0,
        // the rows of the network's node table are counted instead.
        if (conn != null){
            pConnection = conn;
            pSrcNetName = new String(srcName);
            String nTable = NetworkManager
                .readNetworkMetadata(pConnection, pSrcNetName)
                .getNodeGeomMetadata().getTableName(true);
            if( pTotalNumNode == 0 )
                pTotalNumNode = getNumNodes(nTable);
        }
 
        // The integer half of the tightened maximum becomes the merge threshold, so 300 gives 150.
        // partitionNetworkMem later replaces it with half the average partition cost.
        pNdCostThreshold = pMaxNumNode/2;
        // Coarsening stops at ten supernodes per expected partition. For example, 10000 nodes with
        // pMinNumNode 200 give (10000/200)*10 = 500.
        pInitNumNode = (int) (pTotalNumNode/pMinNumNode)*10;
        pIsCost = isCost;
    }

    /** Builds hieraNum additional hierarchy levels on top of a network
        with a single hierarchy level. partitionNums gives the number of
        nodes of each new level. Every node of a level gets a parent node
        at the next level, and links between nodes with different parents
        are abstracted into links between the parents.
      */
    public void createHierarchy(Network network, int hieraNum, int[] partitionNums) 
        	throws NetworkDataException{

		// The checks run before any node or link is added, so a rejected call leaves the network
		// unchanged.
		if (null == network) {
			throw new NetworkDataException("The given network is null");
		}

		// Only a flat network is accepted, because the loop below reads level 1 links and adds
		// parents starting at level 2.
		if (1 != network.getNoOfHierarchyLevels()) {
			throw new NetworkDataException("The system can not create a " +
			"network hierarchy for a network whose number of hierarchy " +
			"level is not 1");
		}

		// hieraNum must be at least 2 and no more than the node count.
		if ( hieraNum <= 1 || hieraNum > network.getNoOfNodes()) {
			throw new NetworkDataException("Given hierarchy number should " +
				"be larger  than 1 and much less than " +
				"the total number of network nodes");
		}
        
        if (null == partitionNums){
			throw new NetworkDataException("The given node number array is null");
        }
        
        // Each new level needs its own node count, indexed from partitionNums[0] for level 2
        // upward.
        if (partitionNums.length != hieraNum){
			throw new NetworkDataException("The length of the given node number " +
			" array does not equal to the given hierarchy number");
        }

		// Index 1 holds the base node count and index k+1 the count for level k, so the check
		// below can compare each level with the one beneath it.
		int[] partitionCapacity = new int[hieraNum + 2];
		// partitionCapacity[1] is the number of nodes at hierarchy level 1,
		// partitionCapacity[k+1] the number of nodes at hierarchy level k
		partitionCapacity[0] = 0;
		partitionCapacity[1] = network.getNoOfNodes();

		// Counts must fall strictly from level to level. For example, 1000 nodes with {100, 10}
		// give {0, 1000, 100, 10} and pass, while {100, 100} throws.
		for ( int i = 0; i < hieraNum; i++){
			partitionCapacity[i+2] = partitionNums[i];
			// a lower hierarchy level should have 
			// more nodes than a higher hierarchy level
			if (partitionCapacity[i+1] <= partitionCapacity[i+2] ){
				throw new NetworkDataException("The number of nodes at " +
				"a lower  level should be greather than the number of nodes " +
				"at a higher level");
			}
		}
		
		//get SRID and DIMENSION OF THE NETWORK
		int srid = 0;
		int dim = 0;
		// The SRID and dimension are taken from the node with the highest ID, and are used for
		// supernode points and abstract link lines.
		if (network.isSpatial()) {
			Node nd = network.getNode(network.getMaxNodeID());
			srid = nd.getGeometry().getSRID();
			dim = nd.getGeometry().getDimensions();
		}

        // Create a link array for maintaining the hierarchy relationship
        // at higher hierarchy levels
        LinkedList linkList = new LinkedList();
		
		// The working network is a copy with unit node and link costs and merged parallel links.
		// It is partitioned at each level, then replaced by a network of that level's supernodes.
		Network currLevelNet = initNetworkMem(network);           
        for (int hierLevel = 1; hierLevel <= hieraNum; hierLevel++ ){ 
  
            // For level 1 this is partitionNums[0]. Each partition of the working network becomes
            // one supernode.
            int numSupernode = partitionCapacity[hierLevel+1];
            
            // After this call, each node of currLevelNet carries a partition ID from 1 to
            // numSupernode, copied back by populatePartition.
            partitionNetworkMem(currLevelNet, numSupernode);
			
			// create supernodes			
			int nodeID = network.getMaxNodeID() + 1;
			// These are the working copies that hold the partition IDs. Their IDs match nodes of
			// the real network, which is where parents are recorded.
			Node[] ndArry = currLevelNet.getNodeArray();
			Node[] superNodeArray = new Node[numSupernode];
			for (int i = 0; i < numSupernode; i++) {
				superNodeArray[i] = new NodeImpl(nodeID++);
				superNodeArray[i].setHierarchyLevel(hierLevel + 1);
			}
			network.addNodes(superNodeArray);
			// Partition p maps to node ID offset + p. For example, if the maximum ID was 500 and
			// 10 supernodes with IDs 501 to 510 were added, the offset is 500, so partition 3 maps
			// to node 503.
			int offset = network.getMaxNodeID() - numSupernode;
			//used for finding geometry of super nodes. 
			int[] weight = null;
			// For each supernode, weight counts the children already folded into its running mean
			// position.
			if (network.isSpatial()) {
				weight = new int[superNodeArray.length];
				for (int i = 0; i < weight.length; i++) {
					weight[i] = 0;
				}
			}

			for (int i = 0; i < ndArry.length; i++) {
				// update parent node id
				Node nd = ndArry[i];
				// Partition IDs start at 1, so they index into the supernodes just added through
				// the offset.
				Node parentNode = network.getNode(nd.getPartitionID() + offset);
				// The parent is set on the real network's node with this ID, not on the working
				// copy.
				Node ndImp = network.getNode(nd.getID());
				ndImp.setParentNode(parentNode);
				if (network.isSpatial()) {
					// the parent is placed at the mean position of its children
					int w = weight[(nd.getPartitionID()-1)]++;
					double[] o = ndImp.getOrd();
					MDPoint mp = parentNode.getMDPoint();
					// The first child seeds the parent's point with a copy of its own position.
					if (null == mp) {
						mp = new MDPointImpl(ndImp.getMDPoint());
						parentNode.setMDPoint(mp);
					}
					double[] oo = mp.getOrd();
					for (int j = 0; j < o.length; j++) {
						// This is an incremental mean. For example, a first child at (2,4) gives
						// (2,4), and a second child at (4,8) with w = 1 gives ((2*1+4)/2,
						// (4*1+8)/2) = (3,6).
						parentNode.setOrd(j, (oo[j] * w + o[j]) / (w + 1));
					}
				}
				// The real node's partition ID is set to 0 once its parent has been recorded.
				ndImp.setPartitionID(0);
			}
			// Each supernode's geometry is built from the mean point gathered from its children.
			if (network.isSpatial()) {
				for (int i = 0; i < superNodeArray.length; i++) {
					superNodeArray[i]
							.setGeometry(superNodeArray[i].getMDPoint().toGeometry());
				}
			}

			// create abstract link, create parent-child relationship for links
			int linkID = network.getMaxLinkID() + 1;
			// Maps the smaller parent ID to a map from the larger parent ID to their abstract
			// link, so each pair of parents gets a single link.
			HashMap tempLinkCount = new HashMap();

			// These are the links of the level whose nodes just received parents. Links whose ends
			// share a parent get no parent link.
			Link[] links = network.getLinkArray(hierLevel);

			for (int j = 0; j < links.length; j++) {
				NodeImpl endNodeA = (NodeImpl) (links[j].getStartNode());
				NodeImpl endNodeB = (NodeImpl) (links[j].getEndNode());
				int startPartitionID = endNodeA.getParentNodeID();
				int endPartitionID = endNodeB.getParentNodeID();
				if (startPartitionID != endPartitionID) {
					// The IDs are put in order so that a link from A to B and a link from B to A
					// use the same key.
					if (startPartitionID > endPartitionID) {
						int temp = startPartitionID;
						startPartitionID = endPartitionID;
						endPartitionID = temp;
					}
					HashMap link = (HashMap) tempLinkCount.get(new Integer(
							startPartitionID));
					if (null == link) {
						link = new HashMap();
						tempLinkCount.put(new Integer(startPartitionID), link);
					}
					Link abtLink = (Link) link.get(new Integer(endPartitionID));
					if (null == abtLink) {
						Node supNodeA = network
								.getNode(startPartitionID);
						Node supNodeB = network
								.getNode(endPartitionID);

						// The abstract link starts with this child link's cost and the new level
						// number. Later child links between the same parents add to it.
						abtLink = new LinkImpl(linkID++, null, supNodeA,
								supNodeB, true, links[j].getCost(), hierLevel+1,
								null, null);
						if (network.isSpatial()) {
							// The line joins the two supernode positions, with A's dim ordinates
							// followed by B's.
							double[] ordinates = new double[2 * dim];
							System.arraycopy(supNodeA.getMDPoint().toArray(), 0,
									ordinates, 0, dim);
							System.arraycopy(supNodeB.getMDPoint().toArray(), 0,
									ordinates, dim, dim);
							abtLink.setGeometry(JGeometry
									.createLinearLineString(ordinates, dim, srid));
						}
						network.addLink(abtLink);
						// The new links are kept so the next level's working network can be built
						// from them.
						linkList.add(abtLink);
					} else {
						// The abstract cost is the sum of the child link costs. For example,
						// children linked by costs 2, 1 and 4 give 7.
						abtLink.setCost(abtLink.getCost()
								+ links[j].getCost());
					}
					link.put(new Integer(endPartitionID), abtLink);
					// Each crossing child link points to the abstract link that stands for it.
					links[j].setParentLink(abtLink);
				}
			}
		
			// release network memory
			if (currLevelNet != network) {
				// The working network of this level is no longer needed once parents and abstract
				// links are in place.
				currLevelNet.clear();
			}
			
			// After the last level no further partitioning happens, so no working network is
			// built.
			if (hierLevel != hieraNum) {
				// create supernode network for the next level
				String supernetName = new String(getRandNameMem(network.getName()));
				if (network.isSpatial())
					currLevelNet = NetworkFactory.createSDONetwork(supernetName,
							1, false, srid, dim);
				else
					currLevelNet = NetworkFactory.createLogicalNetwork(
							supernetName, 1, false);
	
				for (int j = 0; j < superNodeArray.length; j++) {
					// The nodes are built from the supernodes with the same IDs, so the lookups by
					// ID on the next pass find the supernodes in the real network.
					currLevelNet.addNode(new NodeImpl(superNodeArray[j]));
				}
				Link lktmp;
				// The list is drained, so it holds only the links of the level just built when the
				// next level starts.
				while (0 < linkList.size()) {
					lktmp = (Link) linkList.removeFirst();
					LinkImpl dummyLink = new LinkImpl(lktmp);
					currLevelNet.addLink(dummyLink);
				}
			}
        }

        // The metadata records the base level plus the hieraNum levels added.
        NetworkMetadata levelMetadata = network.getMetadata();
		levelMetadata.setNoOfHierarchyLevels(hieraNum+1);

		// output the hierarchy
        if ( pDebug ){
			// Debug dump of each level's node and link IDs with their parents. The top level has
			// no parents, so none are printed for it.
			for (int level=1; level <=network.getNoOfHierarchyLevels(); level++){
				System.out.println("**** Hierarchy " + level + " ****");
				System.out.println();
		
				Node[] nodeArray = network.getNodeArray(level);
				System.out.println("Total number of nodes is " +  
								   nodeArray.length);
				for (int i=0; i < nodeArray.length; i++){ 
					System.out.print("Node id = " + nodeArray[i].getID() );
					if (level != network.getNoOfHierarchyLevels()){
					System.out.println("  parent node id = " 
										+ 
									((NodeImpl)nodeArray[i]).getParentNodeID());
					}
					else{
						System.out.println();
					}
				}
			
				Link[] linkArray = network.getLinkArray(level);
				System.out.println("Total number of links is " +  
								   linkArray.length);
				for (int i=0; i < linkArray.length; i++){ 
					System.out.print("Link id = " + linkArray[i].getID() );
					if (  (level == network.getNoOfHierarchyLevels()) ||
						  ((LinkImpl)linkArray[i]).getParentLink() == null){
						System.out.println();
					}
					else{
						System.out.println("  parent link id = " + 
				   				((LinkImpl)linkArray[i]).getParentLinkID());
					}
				}
			}
		}

    }

    /** Returns a name that is not used as either table name
     *   or network name in the schema of connection pConnection.
     */
    private String getRandName(String str) throws SQLException{
        // The generator is seeded with the current time. Names are drawn until the database
        // reports that neither a network nor a table has that name.
        Random random = new Random(System.currentTimeMillis());
        int tempNum = 0;
        String name = null;
        int count = 0;
        int randValue = 1;
        Statement Stmt = null;
        ResultSet RSet = null;

        try{
        Stmt = pConnection.createStatement();
        do{
            randValue = random.nextInt();
            
            // The absolute value keeps the numeric suffix non-negative before the modulo.
            if( randValue < 0) 
                tempNum = -randValue;
            else
                tempNum = randValue;

            // The name keeps at most 5 characters of the prefix and adds up to 4 digits. For
            // example, ROADNET with 123456 gives ROADN3456.
            if( str.length() > 5 ) str = str.substring(0, 5);
            name = new String(str.concat(Integer.toString(tempNum%10000)));

            name = Util.checkSQLName(name, 64);
			    
            // The first query counts network metadata rows with this name and the second counts
            // tables, and the sum must be 0 for the loop to end.
            Stmt.execute("SELECT count(*)"+
                                     " FROM user_sdo_network_metadata  "+
                                     " WHERE network = '" + name + "'");
 
             RSet = Stmt.getResultSet();
             if ( RSet.next() )
                  count = RSet.getInt(1);
             Stmt.execute("SELECT count(*)" + " FROM tab " +
                                      " WHERE tname = '"  + name + "'");
             RSet = Stmt.getResultSet();
             if ( RSet.next() )
                count += RSet.getInt(1);
        }while( count != 0);
        }
        catch (SQLException se){
                // On a database error the message is printed and the last generated name, or null
                // if none was made, is returned without the uniqueness test having passed.
                System.err.println(se.getMessage());
                se.printStackTrace();
        }
        finally{
           try{ 
           if (Stmt != null) 
               Stmt.close();     
             if (RSet != null) 
                 RSet.close();         
           }
           catch(SQLException ee){
           }     	
        }
        
        return name;
    }
	
	/** Returns a name derived from the given name that has not been
	 *   returned before for an in-memory network.
	 */
	private String getRandNameMem(String str){
        // The registry is created lazily and keeps every name handed out for the life of this
        // object, so names are never reused within it.
        if (null == pNetNameMap){
            pNetNameMap = new HashMap();
        }
		Random random = new Random(System.currentTimeMillis());
		String name = null;
        Object obj = null;
			do{
				// The remainder can be negative, so suffixes range from -9999 to 9999, and a name
				// can contain a minus sign.
				int randValue = random.nextInt();
				if (str.length() > 5)
					str = str.substring(0, 5);
				name = new String(str.concat(Integer.toString(randValue % 10000)));
                obj = pNetNameMap.get(name);
            } while(obj != null);
        // The name is recorded before it is returned, so the next call cannot draw it again.
        pNetNameMap.put(name,new Integer(0));
		return name;
	}

   /** Returns external cost of a partition. It only returns the weight 
        of the weakly connected links between nodes of two partitions

       @param netName the name of the network
       @param sumCost if it is true, it sums all the cost of external links in 
                      the partition;
                      if it is false, it counts the number of external links in
                      the partition.
   */
    public double getExternalCost(boolean sumCost, String netName) 
        throws SQLException,NetworkDataException{

        double cost = 0;
        // Table and cost column names come from the named network's metadata.
        NetworkMetadata nmd = NetworkManager.
                      readNetworkMetadata(pConnection, netName);

        String linkCostTag = nmd.getLinkCostColumn();
        String linkTName = nmd.getLinkGeomMetadata().getTableName(true);
        String nodeTName = nmd.getNodeGeomMetadata().getTableName(true);

        Statement Stmt = null;
        ResultSet RSet = null;
        ResultSet partNumRSet = null;

        nodeTName = Util.checkSQLName(nodeTName, 64);
        linkTName = Util.checkSQLName(linkTName, 64);
        linkCostTag =Util.checkSQLName(linkCostTag, 64);
		    
        try{
            Stmt = pConnection.createStatement();
            // If no node has a non-null partition ID, the count is 0 and the method returns 0
            // without reading any links.
            Stmt.execute("SELECT COUNT(DISTINCT partition_id)" +
                         "   FROM " +  nodeTName );
			    
            partNumRSet = Stmt.getResultSet();
            // Both queries below run only when at least one partition ID is set.
            if ( partNumRSet.next()
                 && partNumRSet.getInt(1) > 0 ){
                if (sumCost){          
                // A link counts when its ends lie in different partitions. Requiring
                // a.partition_id < b.partition_id in either orientation matches each crossing link
                // once.
                Stmt.execute("SELECT  SUM(l."+linkCostTag+")" +
                             "  FROM " + linkTName + " l, "+
                             nodeTName + " a, " + 
                             nodeTName + " b" + 
                             "  WHERE (a.node_id = l.start_node_id AND " +
                             "         b.node_id = l.end_node_id AND " +
                             "         a.partition_id < b.partition_id ) OR " +
                             "        (a.node_id = l.end_node_id AND " +
                             "         b.node_id = l.start_node_id AND " +
                             "         a.partition_id < b.partition_id) ");
                }
                else{
                // Same join as above, but it counts the crossing links instead of summing their
                // cost.
                Stmt.execute("SELECT  count(*)" +
                                     "  FROM " +  linkTName + " l, "+ 
                                     nodeTName + " a, " + 
                                     nodeTName + " b" + 
                                     "  WHERE (a.node_id = l.start_node_id AND " +
                                     "         b.node_id = l.end_node_id AND " +
                                     "         a.partition_id < b.partition_id ) OR " +
                                     "        (a.node_id = l.end_node_id AND " +
                                     "         b.node_id = l.start_node_id AND " +
                                     "         a.partition_id < b.partition_id) ");
                }
			    
                RSet = Stmt.getResultSet();
			    
                if (RSet.next() ){
                    // The sum or count is read as a double. A SUM over no rows yields SQL NULL,
                    // which reads as 0.
                    cost = RSet.getDouble(1);		
                }
            }
  
        }
        catch (SQLException se){
                // Errors are printed and not rethrown, so the caller receives 0 or the value read
                // before the failure.
                System.err.println(se.getMessage());
                se.printStackTrace();
        }
        finally{
           try{ 
           if (RSet != null) 
               RSet.close();         
           if (partNumRSet != null) 
               partNumRSet.close();         
           if (Stmt != null) 
               Stmt.close();     
           }
           catch(SQLException ee){
           }     	
        }

        return cost;

    }           

	private Node createNode(int id, double cost, int partition, int level){
		NodeImpl node = new NodeImpl(id);
		node.setCost(cost);
		node.setPartitionID(partition);
		node.setHierarchyLevel(level);
		return node;
	}
	
	/**
	 * Returns the weight of links between different partitions.
	 */
	private double getExternalCost(Network network){
		// Sums over the network's links as returned by getLinkArray, counting each link once if
		// its two ends have different partition IDs.
		Link[] lks = network.getLinkArray();
		double cost = 0;
		for (int i = 0; i < lks.length; i++){	
			Link lk = lks[i];
			Node nd1 = lk.getStartNode();
			Node nd2 = lk.getEndNode();
			// Comparison is by partition ID only, so a link with both ends unassigned (-1) adds
			// nothing.
			if (nd1.getPartitionID() != nd2.getPartitionID())
					cost += lk.getCost();
		}
		return cost;        
	}

    /** Returns the number of nodes of a table. 

       @param name table name of the input graph
       @return number of nodes
   */
    private int getNumNodes(String name){
        Statement Stmt = null;
        ResultSet RSet = null;
        int numNodes = 0;
		    
        try{
            Stmt = pConnection.createStatement();
            // The result is the row count of the given table, taken as the node count.
            Stmt.execute("SELECT count(*) " + 
                      "  FROM " +  Util.checkSQLName(name, 64));
			   
            RSet = Stmt.getResultSet();
            if (RSet.next()){
            numNodes = RSet.getInt(1);
            }
			   
        }
        catch (SQLException se){
            // On failure the count stays 0.
            System.err.println(se.getMessage());
            se.printStackTrace();
        }
        finally{
               try{ 
               if (RSet != null) 
                   RSet.close();         
               if (Stmt != null) 
                   Stmt.close();     
               }
               catch(SQLException ee){
               }     	
        }
        return numNodes;
    } 

    /** 
            Moves the node to the partition of the target node 
    */
    void moveNode(Node moveNode, Node targetNode, double[] partCost) 
    throws NetworkDataException{
        // partCost is indexed by partition ID. Both loads are adjusted before the ID changes,
        // because both use the current IDs. For example, moving a node of cost 2 from partition 1
        // (load 10) to partition 3 (load 8) leaves 8 and 10.
        partCost[moveNode.getPartitionID()] -= moveNode.getCost();
        partCost[targetNode.getPartitionID()] += moveNode.getCost();
        moveNode.setPartitionID(targetNode.getPartitionID());
    }

    private void populatePartition(Network fNet, Network cNet) 
                              throws NetworkDataException{
        // Every node of fNet must exist in cNet with the same ID, because the copy is looked up by
        // ID.
        Node[] ndArray = fNet.getNodeArray();
        for (int i=0; i < ndArray.length; i++){
            cNet.getNode(ndArray[i].getID()).setPartitionID(ndArray[i].getPartitionID());
        }
    }

	
	/** Partition the input network into <partitionNum> 
                partitions in memory 
	   @param inputNet the network to be partitioned
	   @param partitionNum number of partitions
	   @return the cost of links between partitions
	*/
	double partitionNetworkMem(Network inputNet, int partitionNum) 
												throws NetworkDataException{

		// At least 2 partitions are required and no more than there are nodes.
		if (partitionNum < 2 || partitionNum > inputNet.getNoOfNodes() ){
			throw new NetworkDataException( 
				partitionNum + " is not valid partition number");
		}

        // All nodes get cost 1 in the copy, so the total cost equals the node count.
        pTotalNumNode = inputNet.getNoOfNodes();
        // Integer division happens before the value is stored as a double. For example, 1000 nodes
        // in 3 partitions give 333.0.
        pAvgCostPartition = pTotalNumNode/partitionNum;
		// The merge threshold is half the average. With an average of 333.0 no supernode grows
		// past 166.5.
		pNdCostThreshold = pAvgCostPartition/2;
        // Coarsening stops at ten supernodes per partition, capped at 3000. For example, 3
        // partitions give 30 and 500 partitions give 3000.
        if (10*partitionNum > 3000)
            pInitNumNode = 3000;
        else
            pInitNumNode = 10*partitionNum;

		double cost = 0;
		// The input's own node and link costs are not used for the split. The input only receives
		// the resulting partition IDs.
		Network cloneNet = initNetworkMem(inputNet);

		// Every node of the copy receives a component number, and the lists below cover numbers 0
		// through numComponents.
		int numComponents = NetworkManager.findConnectedComponents(cloneNet);
		if ( pDebug )
			System.out.println("numComponents = " + numComponents); 
		// A single component goes straight through coarsening, initial partitioning and
		// refinement.
		if (1 == numComponents){
			partitionConnectedNetworkMem(cloneNet,partitionNum);
			populatePartition(cloneNet, inputNet);
			// This cost is summed over the copy, whose links have unit cost and merged parallel
			// links.
			cost = getExternalCost(cloneNet);
		}
        else{
            // Maps each component number to the list of its nodes.
            HashMap nodeMap = new HashMap();
            for (int k=0; k <= numComponents;k++){
                LinkedList nodeArray = new LinkedList();
                nodeMap.put(new Integer(k), nodeArray);
            }
            Node[] allNodes = cloneNet.getNodeArray();

            // The per-component counts are filled and printed only in debug mode.
            int[] ndNumInComponent = new int[numComponents+1];
            for (int k = 0; k <=numComponents; k++ ){
                ndNumInComponent[k] = 0;
            }
            if ( pDebug ){
                for( int n = 0; n < allNodes.length; n++)
                     ndNumInComponent[allNodes[n].getComponentNo()]++;

                for(int n = 0; n <= numComponents; n++){
                    System.out.println(" component "+ n+ " has " + 
                           ndNumInComponent[n]+" nodes ");
                }
            }
                        
            // Nodes are grouped by component number, in node array order.
            for ( int i = 0; i < allNodes.length; i++){
                int no = allNodes[i].getComponentNo();
                LinkedList nodeArray = (LinkedList)nodeMap.get(new Integer(no));
                nodeArray.addLast(allNodes[i]);
            }

            // Sort the components into small, medium-sized and large ones.
                LinkedList smallNetwork = new LinkedList();
                LinkedList midNetwork = new LinkedList();
                LinkedList largeNetwork = new LinkedList();

            // Components are sorted against the average with a 20% margin. With an average of
            // 333.0, sizes up to 266.4 are small, up to 399.6 are medium, and larger ones are
            // large. An empty list for an unused number counts as small.
            for ( int i = 0; i <= numComponents; i++){
                    LinkedList nodeArray = (LinkedList)nodeMap.get(new Integer(i));
                // Small components are packed together below. Medium ones already fit one
                // partition. Large ones are split.
                if ( nodeArray.size()<= (1-pCostPartitionRelaxFactor)*pAvgCostPartition){
                        smallNetwork.addLast(nodeArray);
                }
                else if (nodeArray.size() <= (1+pCostPartitionRelaxFactor)* pAvgCostPartition){
                        midNetwork.addLast(nodeArray);
                }
                else{
                        largeNetwork.addLast(nodeArray);
                }
            }

			// Send each medium-sized component to an individual partition
			int partitionID = 1;
			// Partition IDs are handed out in order from 1, with one ID for each medium component.
			while(0 < midNetwork.size()){
				LinkedList nodeArray = (LinkedList)midNetwork.removeFirst();
				while( 0 < nodeArray.size()){
					Node ndtmp = (Node)nodeArray.removeFirst();
					ndtmp.setPartitionID(partitionID); 
				}
				partitionID++;
			}
			
			// Partition each large component if any
			while( 0 < largeNetwork.size()){
				int subParitionNum;
				LinkedList nodeArray = (LinkedList)largeNetwork.removeFirst();
				
				// The number of subpartitions is rounded down. A large component has more than 1.2
				// times the average, so this is at least 1. For example, 1000 nodes with an
				// average of 333.0 give 3.
				subParitionNum = (int)(nodeArray.size()/pAvgCostPartition);
				// The component is rebuilt as its own logical network, so it can be partitioned as
				// a connected network.
				Network netTmp = NetworkFactory
					.createLogicalNetwork(getRandNameMem(cloneNet.getName()),1,false);
				// A link is reached from both of its ends, so the set keeps one entry per link.
				HashSet linkSet = new HashSet();
                
				// add nodes
				ListIterator ndIterator = nodeArray.listIterator();
				while( ndIterator.hasNext()){
					Node nd = (Node)ndIterator.next();
					Node newNd = new NodeImpl(nd.getID());
					// Each node starts unassigned with unit cost, as the coarsening and initial
					// partitioning expect.
					newNd.setPartitionID(-1);
					newNd.setCost(1);
					netTmp.addNode(newNd);
					// Because the component is connected, both ends of every incident link are
					// nodes added to this network.
					Link[] lks =  nd.getIncidentLinks();
					for ( int i = 0; i < lks.length; i++){
						linkSet.add(lks[i]);
					}
				}
			
				// add links
				Iterator linkIterator = linkSet.iterator();
				while (linkIterator.hasNext()){
					Link lk = (Link)linkIterator.next();
					Node node1 = netTmp.getNode(lk.getStartNode().getID());
					Node node2 = netTmp.getNode(lk.getEndNode().getID());
					Link newlk = new LinkImpl(lk.getID(), node1, node2,lk.getCost());
					netTmp.addLink(newlk);
				}		
				
                // The component's nodes receive local partition IDs from 1 to subParitionNum.
                partitionConnectedNetworkMem(netTmp, subParitionNum);
				Node[] subNds = netTmp.getNodeArray();
				for (int s = 0; s < subNds.length; s++){
					// Local IDs are shifted into the global range. For example, with partitionID
					// 4, the local IDs 1 to 3 become 4 to 6.
					subNds[s].setPartitionID(subNds[s].getPartitionID() + partitionID - 1);
				}
				populatePartition(netTmp, cloneNet);
				// The next component starts after the IDs this one used.
				partitionID += subParitionNum;
			}
			
			// Partition all small components
			int smallPartID = partitionID;
			// The small components are collected into an array so they can be sorted and filled in
			// order.
			LinkedList[] smallLinkedList = new LinkedList[smallNetwork.size()];
			int listCount = 0;
			
			while(smallNetwork.size() > 0){
				LinkedList nodeArray = (LinkedList)smallNetwork.removeFirst();
				smallLinkedList[listCount++] = nodeArray;
			}
			// sort the arraylist of all small components.
			Arrays.sort(smallLinkedList, new ListLengthComparator());

			// One slot is kept for each ID from smallPartID to partitionNum, indexed by ID -
			// smallPartID. For example, partitionNum 10 and smallPartID 7 give 4 slots.
			int[] partitionSize = new int[partitionNum - smallPartID + 1];
			for (int i = 0; i < partitionSize.length; i++){
				partitionSize[i] = 0;
			}

			// First Step: fill the partitions one by one.
			// A component that overfills the current partition goes to
			// whichever of the current and the next partition is closer
			// to the average cost.
			int listIndex = 0;
			while( listIndex < smallLinkedList.length){
				LinkedList nodeArray = smallLinkedList[listIndex];
				// The current partition would pass the average if this component were added.
				if ((nodeArray.size() + partitionSize[partitionID - smallPartID]) > pAvgCostPartition){
		
					// The component joins the current partition if the overshoot is smaller than
					// the remaining gap. For example, with an average of 100 and a load of 70, a
					// component of 40 overshoots by 10 < 30 and joins, while a component of 80
					// overshoots by 50 and starts the next partition.
					if ((nodeArray.size() + partitionSize[partitionID - smallPartID] - pAvgCostPartition) <
						(pAvgCostPartition - partitionSize[partitionID - smallPartID])){
		
						partitionSize[partitionID - smallPartID] += nodeArray.size();

						while( 0 < nodeArray.size()){
							Node ndtmp = (Node)nodeArray.removeFirst();
							ndtmp.setPartitionID(partitionID);

						}
						partitionID++;
						listIndex++;
		
						// When the IDs run out, the loop stops and the rest of the components are
						// handled in the second step.
						if (partitionID > partitionNum){
							break;
						}
					}
					else{
						// The component is not placed here. It goes into the next partition,
						// unless no partition is left, in which case the second step places it.
						partitionID++;
                        
						if (partitionID > partitionNum){
							break;
						}				

						partitionSize[partitionID - smallPartID] += nodeArray.size();

						while( 0 < nodeArray.size()){
							Node ndtmp = (Node)nodeArray.removeFirst();
							ndtmp.setPartitionID(partitionID);
						}
						listIndex++;

					}
		
				}
				else{
					// The component fits without passing the average, so the current partition
					// stays open.
					partitionSize[partitionID - smallPartID] += nodeArray.size();

					while( 0 < nodeArray.size()){
						Node ndtmp = (Node)nodeArray.removeFirst();
						ndtmp.setPartitionID(partitionID);
					}
					listIndex++;
				}
			}

			// Second step: the remaining components go to the smallest partition
			for (int i = listIndex; i < smallLinkedList.length; i++){
				// For each leftover component the lightest slot is searched for. The test is
				// strict, so on a tie the lowest ID wins.
				double tempsize = Double.MAX_VALUE;
				int index = 0;
				for (int j = 0; j < partitionNum-smallPartID+1; j++){
					if (partitionSize[j] < tempsize){
						index = j;
						tempsize = partitionSize[j];
					}	
				}

				LinkedList nodeArray = smallLinkedList[i];
				partitionSize[index] += nodeArray.size();

				while( 0 < nodeArray.size()){
					Node ndtmp = (Node)nodeArray.removeFirst();
					// The slot index is converted back to a partition ID.
					ndtmp.setPartitionID(index + smallPartID);
				}
			}
            // The partition IDs move from the copy to the input network.
            populatePartition(cloneNet, inputNet);
            // Unlike the single-component branch, this cost is summed over the input network's own
            // links and link costs.
            cost = getExternalCost(inputNet);
		}
		return cost;
	}

    /** Partition a connected graph. */
    void partitionConnectedNetworkMem(Network netw, int numPartition) 
    throws NetworkDataException{
    // Coarsening always runs at least once. The first supernetwork gets hierarchy level 2.
    Network coarseNetw = null;
    int hierLevel = 2;
    int nodeSize = 0;
    double cost = 0;
			
    Network currentNetw = netw;
	LinkedList networks = new LinkedList();
    do{
        // Each round creates a new logical network with an in-memory name that has not been used
        // before.
        coarseNetw = NetworkFactory.createLogicalNetwork(getRandNameMem(netw.getName()), 1, false);
        // This sets each node of currentNetw's partition ID to its supernode ID in coarseNetw,
        // which refinement uses to project the split back.
        nodeSize = coarsenNetworkMem(currentNetw, coarseNetw, hierLevel);

		// Pushing to the front keeps the networks ordered from the most recently coarsened to the
		// original, which is the order refinement needs.
		networks.addFirst(currentNetw);
        currentNetw = coarseNetw;
        hierLevel++;
    }while( nodeSize > pInitNumNode);
    // partition the coarsest network
    cost = initPartitionMemGG(currentNetw, numPartition);
	if (pCurDebug)
    System.out.println("The cost of the network "+currentNetw.getName() + " is " + cost);
	double newcost = 0.0;
    if (pCurDebug){
	System.out.println("Dequeue: The content of net list is " + currentNetw.getName() + "  ");
    }
    // Refinement walks back down the stack. currentNetw holds partitions and coarseNetw is the
    // next finer network popped from the stack, whose nodes receive their supernodes' partitions.
    while (0 != networks.size()){
    	coarseNetw = (Network)networks.removeFirst();
		if (pCurDebug)
        System.out.println(coarseNetw.getName() + "  ");
        // Each pass starts from the previous level's cut cost and returns the cost after moving
        // nodes at the finer level.
        newcost = refineNetworkMem(currentNetw, coarseNetw, cost, numPartition);
		if (pCurDebug)
        System.out.println("curCost = " + cost + " nxtCost = " + newcost);
        cost = newcost;
        currentNetw = coarseNetw;
    }	
			
}
	    
    /** Coarsens the network INITNET4001 in memory and computes an
        initial partitioning of the coarsest network.
     */
    void partitionNetwork() throws SQLException, NetworkDataException {

        // Reads the named network from the database, coarsens it in memory until it has at most
        // pInitNumNode supernodes, and splits the coarsest network with initPartition, which
        // writes the result to that network's node table.
        Network coarseNet = null;
        double cost = 0;
        LinkedList networks = new LinkedList();
        Statement Stmt = null;
        ResultSet RSet = null;

        try{
			Stmt = pConnection.createStatement();
			int hierLevel = 2;
			String networkName = new String("INITNET4001");
			// The final argument of readNetwork is passed as true.
			Network currentNetw = NetworkManager
				.readNetwork(pConnection, networkName, true);

	           if (pCurDebug){
	    	   	System.out.println(
	           	"Enque: The content of net list is " 
	           	+ currentNetw.getName() + "  ");
	            }

			int nodeSize = 0;
			// Supernetwork names come from getRandName, so they avoid existing network and table
			// names in the schema.
			do{
				coarseNet = NetworkFactory.createLogicalNetwork(
					getRandName(pSrcNetName), 1, false);              
				nodeSize = coarsenNetworkMem(currentNetw, coarseNet, hierLevel);
				networks.addFirst(currentNetw);
				currentNetw = coarseNet;
				hierLevel++;
			}while( nodeSize > pInitNumNode);
			// The coarsest network is pushed as well, so the error path below sees every network
			// created.
			networks.addFirst(currentNetw);
			// partition the coarsest network
			cost = initPartition(currentNetw);
			
			if (pCurDebug)
			System.out.println( "The cost of the network "+ currentNetw.getName() + " is " + cost);
        }
		catch (SQLException se){
			System.err.println(se.getMessage());
			se.printStackTrace();

			// remove intermediate tables.
			while(networks.size() > 1 ){
				// The list holds Network objects, so the table names are derived from each
				// network's name.
				String sTemp = ((Network)networks.removeFirst()).getName();
				// For each network except the last, any _link$, _node$ and _map$ tables named
				// after it are dropped, but only if the tab view lists them.
				String netTemp = sTemp + "_link$";
				netTemp = Util.checkSQLName(netTemp, 64);

				Stmt.execute("SELECT count(*) from tab where tname = '"+ netTemp +"'");
				RSet = Stmt.getResultSet();
				if ( RSet.next() & RSet.getInt(1) > 0){
					Stmt.execute( "DROP TABLE " + netTemp);
				}
				netTemp = sTemp + "_node$";
				netTemp = Util.checkSQLName(netTemp, 64);

				Stmt.execute("SELECT count(*) from tab where tname = '"+ netTemp +"'");
				RSet = Stmt.getResultSet();
				if ( RSet.next() & RSet.getInt(1) > 0){
					Stmt.execute( "DROP TABLE " + netTemp);
				}
	
				netTemp = sTemp + "_map$";
				netTemp = Util.checkSQLName(netTemp, 64);

				Stmt.execute("SELECT count(*) from tab where tname = '"+ netTemp +"'");
				RSet = Stmt.getResultSet();
				if ( RSet.next() & RSet.getInt(1) > 0){
					Stmt.execute( "DROP TABLE " + netTemp);
				}
			}
 
			// The entry left is the first one added, which is the network read at the start. Only
			// its link geometry table is dropped.
			if ( 1 == networks.size() ){
 				String lkTableToRemoved = ((Network)networks.removeFirst())
					.getMetadata().getLinkGeomMetadata().getTableName(true);
				lkTableToRemoved = Util.checkSQLName(lkTableToRemoved, 64);
				Stmt.execute("SELECT count(*) from tab where tname = '"+ lkTableToRemoved +"'");
                RSet = Stmt.getResultSet();
                if ( RSet.next() & RSet.getInt(1) > 0){
                    Stmt.execute( "DROP TABLE " + lkTableToRemoved);
                }
            }

        }
        finally{
		   try{ 
		   if (Stmt != null)	
			  Stmt.close();
		   if (RSet != null)
			  RSet.close();
		   }
		   catch(SQLException ee){
		   }
        }

    }

    /** Returns null. */
    String initNetwork() throws SQLException, NetworkDataException{

        String nName = null;

        return nName;
    }

    /** Returns a copy of the network with unit node and link costs,
        all nodes unassigned, and parallel links merged into one link
        whose cost is the sum of their costs. */
    Network initNetworkMem(Network inputNet){

        // Costs and states are reset on the clone, and links are deleted from it, so the input's
        // link set is not changed.
        Network cloneNet = (Network) inputNet.clone();

        // Every link gets cost 1 and is marked active. The active flag is used below to skip links
        // that were already merged.
        Iterator linkIterator = cloneNet.getLinks();
        while (linkIterator.hasNext()) {
            Link lk = (Link) linkIterator.next();
            lk.setCost(1.0);
            lk.setState(true);
        }

        // Every node gets cost 1, is active and unassigned (-1), as coarsening and partitioning
        // expect.
        Iterator nodeIterator = cloneNet.getNodes();
        while (nodeIterator.hasNext()) {
            Node nd = (Node) nodeIterator.next();
            nd.setState(true);
            nd.setCost(1.0);
            nd.setPartitionID(-1);
            // Links with the same two end nodes in either direction are merged into the first one,
            // with their costs added. For example, three unit links between A and B become one
            // link of cost 3.
            Link[] links = nd.getIncidentLinks();
            for (int i=0; i < links.length; i++){
                if (links[i].getState()){
                    int startIDA = links[i].getStartNode().getID();
                    int endIDA = links[i].getEndNode().getID();
                    for (int j = i + 1; j < links.length; j++) {
                        if (links[j].getState()){
                            int startIDB = links[j].getStartNode().getID();
                            int endIDB = links[j].getEndNode().getID();
                            if (((startIDA == startIDB) && (endIDA == endIDB))
                                || ((startIDA == endIDB) && (endIDA == startIDB))) {
                                links[i].setCost(links[i].getCost()
                                                 + links[j].getCost());
                                // Clearing the state keeps this link from being matched again
                                // through an array fetched before it was deleted.
                                links[j].setState(false);
                                cloneNet.deleteLink(links[j]);
                            }
                        }
                    }
                }
            }
        }

        return cloneNet;
    }

    /** Coarsens a network stored in tables. Each node is merged into the
        supernode of the neighbor reached through its most expensive link
        as long as the merged cost stays within the node cost threshold.
        The supernodes, the superlinks and the node-to-supernode mapping are
        stored in the tables <target>_node$, <target>_link$ and <target>_map$,
        and the new network is registered in the network metadata.
        @return the number of supernodes
     */
    int coarsenNetwork(String netName, String targetNetworkName, boolean spatial)
        throws SQLException,NetworkDataException{

        // The new network's tables are named after it with the _node$, _link$ and _map$ suffixes.
        String targetNodeTName = new String (targetNetworkName.concat("_node$"));
        String targetLinkTName =  new String (targetNetworkName.concat("_link$"));
        String targetMapTName = new String (targetNetworkName.concat("_map$"));
        String nodeTName = null;
        String linkTName = null;
        String mapTName = null;
        NetworkMetadata nmd = null;
		    
        Statement Stmt = null;
        PreparedStatement cPstmt = null, cPstmt1 = null, cPstmt2 = null,
            cPstmt3 = null, cPstmt4 = null, cPstmt5 = null, cPstmt6 = null;
        Statement Stmt2 = null;
        ResultSet RSet = null;
        ResultSet rs = null;
        ResultSet costRs = null;
        String srcCostTag = null;
		
        int i = 0;
        
        try{
            nmd = NetworkManager.readNetworkMetadata(pConnection, netName);
			// A source named with the InitNet prefix keeps its tables in metadata and counts each
			// node as cost 1. Any other source is a previous coarsening result whose own tables
			// hold node_cost.
			if ( netName.startsWith("InitNet") ){
                nodeTName = nmd.getNodeGeomMetadata().getTableName(true);
                linkTName = nmd.getLinkGeomMetadata().getTableName(true);
                srcCostTag = new String("1 as source_node_cost, ");
            } 
            else{
                // A coarsened source has a map table, which this method names but does not read.
                nodeTName = new String(netName.concat("_node$"));
                linkTName = new String(netName.concat("_link$"));
                mapTName = new String(netName.concat("_map$"));
                srcCostTag= new String(" a.node_cost as source_node_cost, ");
            }

            if ( pDebug ){
                System.out.println("Source node table is " + nodeTName);
                System.out.println("Source link table is " + linkTName);
                System.out.println("Source map table is " + mapTName);

                System.out.println("Target node table is " + targetNodeTName);
                System.out.println("Target link table is " + targetLinkTName);
                System.out.println("Target map table is " + targetMapTName);
                System.out.println();
            }
			
            // supernode id of the nodes without adjacent nodes
            int isolatedNdID = 0;
            // Supernode IDs start at 1. ID 0 is reserved for nodes with no neighbors.
            int tempSN = isolatedNdID + 1;

            nodeTName = Util.checkSQLName(nodeTName, 64);
            linkTName =Util.checkSQLName(linkTName, 64);
            mapTName =Util.checkSQLName(mapTName, 64);
            srcCostTag =Util.checkSQLName(srcCostTag, 64);
				
            targetNodeTName = Util.checkSQLName(targetNodeTName, 64);
            targetLinkTName = Util.checkSQLName(targetLinkTName, 64);
            targetMapTName = Util.checkSQLName(targetMapTName, 64);

            Stmt2 = pConnection.createStatement();
            Stmt = pConnection.createStatement();

            // Map table with one row per source node. node_id -1 means no supernode yet, node_cost
            // starts at 0, and the source cost and partition are carried along.
            Stmt2.execute("CREATE TABLE " + targetMapTName + " AS" + 
                          "   SELECT -1 as node_id, " + 
                          "          0  as node_cost, "+
                          "          a.node_id as source_node_id, " + 
                           srcCostTag +
                          "          a.partition_id as partition_id " +
                          "     FROM " + nodeTName + " a");

            // Each node of partition pToKeep gets its own supernode ID before the main loop. These
            // nodes are therefore never picked as unassigned, although other nodes may still join
            // them.
            Stmt2.execute("SELECT source_node_id" +
                          "   FROM " + targetMapTName  +
                          "  WHERE partition_id = " + pToKeep);

            int nodeId = 0;
            RSet = Stmt2.getResultSet();
           
            cPstmt = pConnection.prepareStatement("UPDATE " + targetMapTName +
                                                  "  SET   node_id = ?"+
                                                  "  WHERE source_node_id = ?");
            
            // Each node receives the next free supernode ID, one update per node.
            while ( RSet.next() ){
                nodeId = RSet.getInt(1);
                
                cPstmt.setInt(1, tempSN++);
                cPstmt.setInt(2, nodeId);
                cPstmt.executeUpdate();

            }
            RSet.close();
            RSet = null;

            // During debugging, an ordered choice of the next node is preferred
            if( pDebug ){
                cPstmt1 = pConnection.prepareStatement(
                                                       "SELECT source_node_id, source_node_cost" +
                                                       "   FROM " + targetMapTName +
                                                       "  WHERE node_id = ? AND rownum < 2" +
                                                       "  ORDER BY source_node_id");
            }
            else{
                // Outside debug mode the next unassigned node is drawn with DBMS_RANDOM ordering.
                cPstmt1 = pConnection.prepareStatement(
                                                       "SELECT source_node_id, source_node_cost" +
                                                       "   FROM " + targetMapTName +
                                                       "  WHERE node_id = ?  AND rownum < 2" +
                                                       "  ORDER BY DBMS_RANDOM.VALUE");
            }

            // neighbors of a node, most expensive link first
            cPstmt2 = pConnection.prepareStatement(
                                                   "SELECT node_id, cost" +
                                                   "  FROM    (SELECT start_node_id as node_id, cost" +
                                                   "      FROM  " + linkTName +
                                                   "      WHERE end_node_id = ? " +
                                                   "    UNION " +
                                                   "    SELECT end_node_id as node_id, cost" +
                                                   "      FROM  " + linkTName +
                                                   "      WHERE start_node_id = ?)" +
                                                   "  ORDER BY cost DESC");

            // Reads a neighbor's source cost, its current supernode, and that supernode's cost.
            // The cost is 0 while the neighbor is unassigned.
            cPstmt3 = pConnection.prepareStatement("SELECT source_node_cost, node_id, node_cost " +
                                                   "  FROM " + targetMapTName +
                                                   "  WHERE source_node_id = ?");

            // A supernode's cost becomes the sum of its members' source costs and is written to
            // every member row.
            cPstmt4 = pConnection.prepareStatement("UPDATE " + targetMapTName +
                                                   "   SET node_cost = " +
                                                   "       (SELECT sum(source_node_cost) " +
                                                   "          FROM " + targetMapTName +
                                                   "          WHERE node_id = ?)" +
                                                   "   WHERE node_id = ?");

                
            // Makes a node its own supernode, with its cost and partition pToKeep.
            cPstmt5 = pConnection.prepareStatement("UPDATE " + targetMapTName +
                                                   "   SET node_id = ? " +
                                                   "       ,node_cost = ? " +
                                                   "       ,partition_id = ? " +
                                                   "   WHERE source_node_id = ? ");
            
            cPstmt6 = pConnection.prepareStatement("UPDATE " + targetMapTName +
                                                   "  SET   node_id = ?" +
                                                   "  WHERE source_node_id = ?");
            // Each iteration assigns one unassigned node and commits. The loop ends when no row
            // has node_id -1.
            for (;;){
				// pick a node that has no supernode yet
                cPstmt1.setInt(1, -1);
				cPstmt1.execute();

				RSet = cPstmt1.getResultSet();
                if( !RSet.next())
                    break;

                // The node's source cost is read as an integer.
                nodeId = RSet.getInt(1);
                int sCost = RSet.getInt(2);
				cPstmt2.setInt(1, nodeId);
                cPstmt2.setInt(2, nodeId);

				rs = cPstmt2.executeQuery();
				// A node with at least one neighbor looks for a supernode to join. Otherwise it
				// goes to the shared isolated supernode 0.
				if( rs.next()){
					// neighbor to merge with and its supernode (-1 if none)
					int ndIDB = 0;
					int supNdID = 0;
					// The scan starts at the cost of the heaviest link.
					double curCost = rs.getDouble(2);

					// Neighbors are scanned from the heaviest link down. Neighbors already in a
					// supernode are accepted at any link cost and replace the earlier candidate.
					// An unassigned neighbor is accepted only at the current link cost and ends
					// the scan.
					for (;;){
                        int adjNdID = rs.getInt(1);
						double tmpCurCost = rs.getDouble(2);

						cPstmt3.setInt(1, adjNdID);
						costRs = cPstmt3.executeQuery();
						if( !costRs.next()){
							throw new NetworkDataException("Node has no cost");
						}
						int adjSupNdID = costRs.getInt(2);

						// For an unassigned neighbor, node_cost is still 0, so only the node's own
						// cost is compared with the threshold.
						if( sCost + costRs.getInt(3) <= pNdCostThreshold){
							// For example, with a heaviest link of 5 to a neighbor in supernode 7
							// and a link of 3 to an unassigned node, the first becomes the
							// candidate and the second stops the scan. With two links of 5, the
							// unassigned neighbor wins.
							if( -1 == adjSupNdID && tmpCurCost != curCost){
								if( tmpCurCost < curCost)
									break;
							}
							else{
								ndIDB = adjNdID;
								supNdID = adjSupNdID;
								curCost = tmpCurCost;
								if( -1 == adjSupNdID)
									break;
							}
						}
						if( !rs.next())
							break;
					}

					// No neighbor passed the cost test, so the node becomes a supernode of its
					// own.
					if( 0 == ndIDB){
						// no appropriate supernode: the node becomes a supernode
                        cPstmt5.setInt(1, tempSN++);
                        cPstmt5.setInt(2, sCost);
                        cPstmt5.setInt(3, pToKeep);
						cPstmt5.setInt(4, nodeId);
                        cPstmt5.executeUpdate();
					}
					else{
						// When the chosen neighbor has no supernode yet, it gets a new ID first,
						// and the node joins it.
						if( -1 == supNdID){
							supNdID = tempSN++;
							cPstmt6.setInt(1, supNdID);
							cPstmt6.setInt(2, ndIDB);
							cPstmt6.executeUpdate();
						}

						// Update the map table
						cPstmt6.setInt(1, supNdID);
						cPstmt6.setInt(2, nodeId);
						cPstmt6.executeUpdate();
							
						// recompute the new node cost
						cPstmt4.setInt(1, supNdID);
						cPstmt4.setInt(2, supNdID);
						cPstmt4.executeUpdate();
					}
				}
				else{
					// node with no adjacent nodes
					cPstmt6.setInt(1, isolatedNdID); 
					cPstmt6.setInt(2, nodeId); 
					cPstmt6.executeUpdate();
				}
				// The commit after each node makes the map table's progress durable, and the next
				// query sees the updated rows.
				pConnection.commit();
            }
		    
			// Compute the cost of the supernode of the isolated nodes
			cPstmt4.setInt(1, isolatedNdID);
			cPstmt4.setInt(2, isolatedNdID);
			cPstmt4.executeUpdate();
			
            // Lists every member of the isolated supernode 0 together with that supernode's total
            // cost.
            Stmt2.execute("SELECT node_cost, source_node_id, source_node_cost" +
                          "   FROM " + targetMapTName + 
                          " WHERE node_id = " + isolatedNdID);

            costRs = Stmt2.getResultSet();
            if ( costRs.next()){
                int cost = costRs.getInt(1);
                // If the isolated nodes together exceed the threshold, they are split by a running
                // sum. Each time the sum passes the threshold, the finished supernode's cost is
                // written and a new ID is started.
                if ( cost > pNdCostThreshold ){ 
                    // split the isolated nodes into several supernodes
                    int supNdID = tempSN++;
                    int sulID = 0;
                    int tmpC = 0;
                    int tmpSuNd = 0;

                    do{
                        sulID = costRs.getInt(2);
                        tmpC = costRs.getInt(3);
                        tmpSuNd += tmpC;
                        // For example, with threshold 150 and 400 isolated nodes of cost 1, the
                        // first 150 go to one supernode and the next 100 to another. The loop
                        // stops when 150 remain, and those stay in supernode 0.
                        if ( tmpSuNd > pNdCostThreshold){
                            Stmt.execute("UPDATE " + targetMapTName + 
                                          "  SET node_cost = " + (tmpSuNd - tmpC)+
                                          "  WHERE node_id = " + supNdID);
                            supNdID = tempSN++;
                            tmpSuNd = tmpC;
                        }
                        Stmt.execute("UPDATE " + targetMapTName + 
                                      "  SET node_id = " + supNdID + 
                                      "  WHERE source_node_id = " + sulID );

                        // The cost still left in supernode 0 drops with each node moved out. The
                        // loop stops once it is within the threshold.
                        cost = cost - tmpC;
                    } while( cost > pNdCostThreshold && costRs.next());

                }
            }

			// Builds one link per pair of different supernodes joined by source links, with start
			// < end and the summed cost. For example, links of cost 2 and 3 from members of
			// supernode 1 to a member of supernode 2 give (1, 2, 5). rownum numbers the links.
			Stmt2.execute("CREATE TABLE " + targetLinkTName +" AS"+
						  "  SELECT rownum as link_id, start_node_id, end_node_id, cost "+
						  "    FROM ( " +
						  "           SELECT start_node_id, end_node_id, SUM(cost) cost "+
						  "             FROM ( " +
						  "                   SELECT s1.node_id as start_node_id, "+
						  "                          s2.node_id as end_node_id, l.cost as cost "+
						  "                     FROM " + targetMapTName + " s1, " + targetMapTName +
						  "                          s2, " + linkTName + " l" +
						  "                     WHERE s1.node_id < s2.node_id AND " +
						  "                           ((s1.source_node_id = l.start_node_id AND " +
						  "                             s2.source_node_id = l.end_node_id) OR " +
						  "                            (s1.source_node_id = l.end_node_id AND " +
						  "                             s2.source_node_id = l.start_node_id))) " +
						  "             GROUP BY start_node_id, end_node_id)");
			
			// generate node table with node id and cost only
			Stmt2.execute("CREATE TABLE " + targetNodeTName + " AS " +
						  "  SELECT DISTINCT node_id, node_cost, partition_id  "+
						  "    FROM " + targetMapTName);
			
			// The new network is spatial only when the source category is nonzero and the caller
			// asks for a spatial network.
			String networkCategoryTag = null;
			
			if ( 0 != nmd.getCategory() && spatial )
				networkCategoryTag = new String("SPATIAL");
			else
				networkCategoryTag = new String("LOGICAL");
			
			String strTemp = null;
			// When no column is set, strTemp stays null and string concatenation writes the word
			// null, which the SQL reads as NULL.
			if( null != nmd.getNodeGeomMetadata().getColumnName()
				&& spatial ){
				strTemp = new String("'" + nmd.getNodeGeomMetadata().getColumnName() + "'");
            }

			// Registers the new network under its own name, with its node and link tables and its
			// NODE_COST, PARTITION_ID and COST columns.
			Stmt2.execute("INSERT INTO user_sdo_network_metadata " +
						  "  (NETWORK, NETWORK_CATEGORY, NO_OF_PARTITIONS,"+ 
						  "    NODE_TABLE_NAME, NODE_GEOM_COLUMN, NODE_COST_COLUMN,"+
						  "    NODE_PARTITION_COLUMN,"+
						  "    LINK_TABLE_NAME," +
						  "LINK_GEOM_COLUMN,LINK_COST_COLUMN,LINK_DIRECTION)"+
						  "VALUES( '" + 
						  targetNetworkName + "', '"+
						  networkCategoryTag +"', 0, '"+
						  targetNodeTName+"',"+
						  strTemp + "," +
						  "'NODE_COST', 'PARTITION_ID', '"+
						  targetLinkTName + "', NULL, 'COST', "+
						  "'UNDIRECTED')");
			pConnection.commit();
    
			// The returned count is the number of rows in the new node table, meaning distinct
			// combinations of node ID, cost and partition.
			Stmt2.execute("SELECT COUNT(*) FROM " + targetNodeTName);
            RSet = Stmt2.getResultSet();
            if( RSet.next()){
                i = RSet.getInt(1);
				
            }
        } 
		catch (SQLException se){
			System.err.println(se.getMessage());
			se.printStackTrace();
			// The original error is printed, then replaced by an SQLException with a fixed
			// message.
			throw new SQLException("error occurs at  PartitionMultilevel.coarsentNetwork(...)");
		}
		finally{
			try{ 
				if (Stmt != null) Stmt.close();
				if (cPstmt != null) cPstmt.close();
				if (cPstmt1 != null) cPstmt1.close();
				if (cPstmt2 != null) cPstmt2.close();
				if (cPstmt3 != null) cPstmt3.close();
				if (cPstmt4 != null) cPstmt4.close();
				if (cPstmt5 != null) cPstmt5.close();
				if (cPstmt6 != null) cPstmt6.close();
				if (Stmt2 != null) Stmt2.close();
				if (RSet != null) RSet.close();
				if (rs != null) rs.close();
				if (costRs != null) costRs.close();
			}
			catch(SQLException ee){
			}
        }
        return i;
    }


    /** Coarsens a network in memory into the supernetwork supernet and
        returns the number of created supernodes. */
    int coarsenNetworkMem(Network inputNet, Network supernet, int hierarchyLevel)
                                                throws NetworkDataException{
				  
        // node ids and link ids of the supernetwork continue after those of the input network
  	    int supNdID = inputNet.getMaxNodeID() + 1;
		int lkID = inputNet.getMaxLinkID() + 1;

		if( pCurDebug)
		System.out.println("Abstract " + inputNet.getName() + " node no: " +
                           inputNet.getNoOfNodes() + " link no: " + 
                           inputNet.getNoOfLinks() + " to " + supernet.getName());

        // Nodes are processed from the end of the array to the start. A node already given a
        // supernode as a neighbor is skipped.
        Node[] nds = inputNet.getNodeArray();

        Link[] lks;
		
        for (int j = nds.length - 1; j >= 0; j--) {

            if (pDebug) {
                if (4 > nds[j].getAdjacentNodeArray().length) {
                    System.out.println("Node " + nds[j].getID()
                                       + " degree is "
                                       + nds[j].getAdjacentNodeArray().length);
                }
            }

            // Process each node that has not been assigned
            if (-1 == nds[j].getPartitionID()) {

                // a node whose cost reaches the threshold becomes its own supernode
                if (pNdCostThreshold <= nds[j].getCost()) {
                    // A node at or above the threshold is too heavy to merge, so it becomes a
                    // supernode by itself. Its partition ID records that supernode.
                    supernet
                    .addNode(createNode(supNdID,nds[j].getCost(),-1,hierarchyLevel));
                    nds[j].setPartitionID(supNdID++);
                    continue;
                }

                double tempCost = 0;

                // get all incident links, most expensive last
                lks = nds[j].getIncidentLinks();
                Node ndtmp = null;
                Arrays.sort(lks, new linkComparator());
                int tmpID = 0;
                int nextNodeid = 0;
                // A node with no incident links gets no candidate and falls through to the
                // singleton case below.
                double maxCost = 0;
                // A node without incident links makes lks empty and keeps maxCost at 0.
                if (lks.length > 0)
                    maxCost = lks[lks.length - 1].getCost();
                // Scans from the heaviest link. Only neighbors reached through a link of the
                // maximum cost can be chosen.
                for (int k = lks.length - 1; k >= 0; k--) {
                    Node ndtmpA = null;

                    if ((lks[k].getStartNode()) == nds[j])
                        ndtmpA = lks[k].getEndNode();
                    else
                        ndtmpA = lks[k].getStartNode();

                    if (pDebug) {
                        System.out.println("Adjcnt Nd: " + ndtmpA.getID()
                                           + " degree "
                                           + ndtmpA.getAdjacentNodeArray().length);
                    }

                    // ignore neighbors whose cost reaches the threshold
                    if (!(pNdCostThreshold <= ndtmpA.getCost())) {
                        // Neighbors at or above the threshold are skipped without ending the scan.
                        double curCost = lks[k].getCost();
                        tmpID = ndtmpA.getPartitionID();
                        // A neighbor already merged counts with its supernode's whole cost, so the
                        // node can join only if the combined cost stays within the threshold.
                        if (-1 != tmpID) {
                                // use the cost of the supernode
                                tempCost = supernet.getNode(tmpID).getCost();
                        }
                        else {
                                tempCost = ndtmpA.getCost();
                        }

                        // Neighbors that would overflow the threshold are passed over, even at the
                        // maximum link cost.
                        if ((tempCost + (nds[j].getCost())) <= pNdCostThreshold) {
                            // only neighbors reached through a link of maximal cost qualify
                            if (curCost != maxCost) {
                                break;
                            }
                            // An assigned neighbor stays the candidate while the scan goes on. An
                            // unassigned one is taken at once. For example, with maximum cost 3, a
                            // neighbor in supernode 12 and then an unassigned neighbor at the same
                            // cost, the node pairs with the unassigned one.
                            ndtmp = ndtmpA;
                            nextNodeid = tmpID;
                            if (-1 == tmpID)
                                break;
                        }
                    }
                }

                // If no supernode can be assigned to the current node.
                if (null == ndtmp) {
                    // No neighbor qualified, so the node becomes a supernode with its own cost.
                    supernet
                    .addNode(createNode(supNdID,nds[j].getCost(),-1,hierarchyLevel));
                    nds[j].setPartitionID(supNdID++);
                }

                else {
                    // Pairing with an unassigned neighbor creates a supernode that starts with the
                    // neighbor's cost, and the neighbor's partition ID is set to it.
                    if (-1 == nextNodeid) {
                        nextNodeid = supNdID++;
                        Node ndCreated =
                            createNode(nextNodeid,ndtmp.getCost(),-1,hierarchyLevel);
                        supernet.addNode(ndCreated);
                        ndtmp.setPartitionID(nextNodeid);
                    }

                    // The node's cost is added to the supernode. For example, a neighbor of cost 1
                    // and a node of cost 1 give a supernode of cost 2.
                    nds[j].setPartitionID(nextNodeid);
                    Node superNode = supernet.getNode(nextNodeid);
                    superNode.setCost(superNode.getCost() + nds[j].getCost());
                }
            }
        }

        // find all the mapping links
        HashMap links = new HashMap();
        // Each link between different supernodes adds its cost to the entry for that pair. Links
        // inside a supernode are dropped.
        lks = inputNet.getLinkArray();
        for (int k = 0; k < lks.length; k++) {
            int id1 = lks[k].getStartNode().getPartitionID();
            int id2 = lks[k].getEndNode().getPartitionID();

            // The IDs are put in order so both directions add to one entry keyed by the smaller
            // ID.
            if (id1 != id2) {
                if (id1 > id2) {
                    int temp = id1;
                    id1 = id2;
                    id2 = temp;
                }
                // For example, two unit links between members of supernodes 501 and 503 leave an
                // entry 501 -> {503 -> 2.0}.
                HashMap link = (HashMap) links.get(new Integer(id1));
                if (null == link) {
                    link = new HashMap();
                    links.put(new Integer(id1), link);
                }
                Double supCost = (Double) link.get(new Integer(id2));
                if (null == supCost)
                    supCost = new Double(lks[k].getCost());
                else
                    supCost =
                        new Double(supCost.doubleValue() + lks[k].getCost());

                link.put(new Integer(id2), supCost);
            }
        }

        // materialise the link network
        Iterator linkIterator = links.entrySet().iterator();
        // One superlink is created per pair, from the smaller ID to the larger, carrying the
        // summed cost and the given hierarchy level.
        while (linkIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) linkIterator.next();
            int startID = ((Integer) entry.getKey()).intValue();
            HashMap link = (HashMap) entry.getValue();
            Iterator linkIterator2 = link.entrySet().iterator();
            while (linkIterator2.hasNext()) {
                Map.Entry entry2 = (Map.Entry) linkIterator2.next();
                int endID = ((Integer) entry2.getKey()).intValue();
                Double supCost = (Double) entry2.getValue();
                Link tempLink =
                    new LinkImpl(lkID++,
                                 null, supernet.getNode(startID), supernet
                        .getNode(endID),
                                 true, supCost.doubleValue(), hierarchyLevel, null, null);
                supernet.addLink(tempLink);
            }
        }

        // Runs before returning, so a supernetwork whose link costs do not add up throws here.
        validateNetworkRelation(inputNet, supernet);

        // The next free ID minus the input's maximum ID. With k supernodes created, this is k + 1.
        return supNdID - inputNet.getMaxNodeID();
	}

   /* Checks that every link between two supernodes carries the summed
      cost of the links it abstracts. More than one link or no link
      between two connected supernodes is an error; superlinks with
      remaining cost are reported.
   */

   void validateNetworkRelation(Network inputNet, Network supernet)
       throws NetworkDataException{

       // The costs are subtracted on the supernetwork clone's links. Each input link is mapped
       // through its partition ID, which holds its supernode ID.
       Network cloneNet = (Network) inputNet.clone();
       Link[] lkN = cloneNet.getLinkArray();

       Network cloneSNet =  (Network) supernet.clone();

       for ( int i = 0; i < lkN.length; i++){
           Node ndA = lkN[i].getStartNode();
           Node ndB = lkN[i].getEndNode();
           // Supernodes are looked up by the partition IDs that coarsenNetworkMem left on the
           // input nodes.
           Node srNdA = cloneSNet.getNode(ndA.getPartitionID());
           Node srNdB = cloneSNet.getNode(ndB.getPartitionID());
           if ( srNdA != srNdB ){
               // Coarsening makes at most one link per supernode pair. More than one throws, and
               // none throws as well.
               Link[] newLk = srNdA .findLinks(srNdB);
               Link lk = null;
               if ( newLk.length > 1 ){
                   System.err.println("False links between " + srNdA.getID()
                                      + " and " + srNdB.getID());
                   for ( int j = 0; j < newLk.length; j++){
                       System.err.println(
                                "Link Id " + newLk[j].getID() +
                                          " Cost = " + newLk[j].getCost() +
                                          " Start Node Id " +
                                          newLk[j].getStartNode().getID() +
                                          " End Node Id " +
                                          newLk[j].getEndNode().getID());
                   }

                   throw new NetworkDataException("link number "+newLk.length +
                                                  " which is larger than 1" );

               }
               else if ( newLk.length < 1 )
                   throw new NetworkDataException("link doesn't exist between " +
                                                  srNdA.getID() + " and ");
               else{
                   lk = newLk[0];
                   // When all links have been seen, each superlink should reach 0. For example, a
                   // superlink of cost 2 built from two unit links ends at 0.
                   lk.setCost(lk.getCost() - lkN[i].getCost());
               }
           }
       }

       Link[] lkSN = cloneSNet.getLinkArray();
       for ( int i = 0; i < lkSN.length; i++){
           // A superlink with cost left over is only printed, not thrown.
           if ( lkSN[i].getCost() > 0 )
               System.err.println("Link Id " + lkSN[i].getID() + " cost " + lkSN[i].getCost());
       }
   }


    /** Assigns an initial partition ID to each node of the network,
        stores the partition IDs in the node table of the network and
        returns the cost of the links between partitions.
    */

    double initPartition(Network netw) 
				                 throws SQLException,NetworkDataException{
        PreparedStatement stmtA = null;
        String nodeTName = "";
        String linkTName = "";
        double totalCost = 0;
        NetworkMetadata nmd = null;

        try {
            // Table names come from the network's own metadata. The node table is updated with the
            // result at the end.
            nmd = netw.getMetadata();
            nodeTName = nmd.getNodeGeomMetadata().getTableName(true);
            linkTName = nmd.getLinkGeomMetadata().getTableName(true);

            // partID is the open partition for nodes without links. Partitions grown by search
            // take IDs from existedPartition, which starts at 2.
            int partID = 1;
            int existedPartition = 2;

            Node[] ndArr = netw.getNodeArray();
            // initialize the status for each node
            for (int k = 0; k < ndArr.length; k++){
                // A true state marks a node as not yet placed by this method.
                ndArr[k].setState(true);
            }
            // Holds the load of each partition, indexed by partition ID, with one slot per node.
            int[] capacity = new int[ndArr.length];
            for (int k = 0; k < ndArr.length; k++){
                capacity[k] = 0;
            }
            for (int k = 0; k < ndArr.length; k++) {
                Node nd = ndArr[k];
                if (false == nd.getState()) {
                    continue;
                }

                // process an unassigned node
                Link[] iLks = nd.getIncidentLinks();

                // A node without links joins the open partition if the load stays within
                // pMaxNumNode. Otherwise it either starts a new partition at existedPartition, or
                // that new partition becomes the open one.
                if (0 == iLks.length ) {
                    int tempCap = capacity[partID] + (int)(nd.getCost());
                    if ( pMaxNumNode >= tempCap ){
                        nd.setPartitionID(partID);
                        nd.setState(false);
                        capacity[partID] = tempCap;
                    }
                    else if (capacity[partID] > nd.getCost()){
                        // This branch and the next set the ID without clearing the node's state.
                        capacity[existedPartition] = (int)(nd.getCost());
                        nd.setPartitionID(existedPartition++);
                    }
                    else{
                        partID = existedPartition++;
                        nd.setPartitionID(partID);
                        capacity[partID] = (int)(nd.getCost());
                    }

                } // if node has no incident links.

                else {
                    // breadth-first search filling a new partition
                    LinkedList dQueue = new LinkedList();
                    // A breadth-first search fills partition existedPartition, starting from this
                    // node.
                    dQueue.add(nd);
                    Node csrNd, nxtNd, chdNd;
                    while (0 < dQueue.size()) {
                        csrNd = (Node) dQueue.removeFirst();
                        // A node is taken only while the load stays strictly below pMaxNumNode. A
                        // node that does not fit is dropped from the queue and stays free for a
                        // later search.
                        int tmpCap = capacity[existedPartition] + (int)(csrNd.getCost());
                        if (pMaxNumNode > tmpCap) {
                            csrNd.setPartitionID(existedPartition);
                            csrNd.setState(false);
                            capacity[existedPartition] = tmpCap;

                            Link[] lnkArray = csrNd.getIncidentLinks();
                            for (int itr = 0; itr < lnkArray.length; itr++) {
                                chdNd = lnkArray[itr].getStartNode();
                                nxtNd = lnkArray[itr].getEndNode();
                                if (chdNd == csrNd) {
                                    chdNd = nxtNd;
                                }
                                // Neighbors are queued when isActive() holds. A node can be queued
                                // more than once.
                                if (chdNd.isActive()) {
                                        dQueue.addLast(chdNd);
                                }
                            }
                        } // if cumulative node cost less than the upper bound threshold
                    } // while dQueue is nonempty

                    // Each search closes its partition, and the next one gets a new ID.
                    existedPartition += 1;
                }
            } // while nodes are unassigned

            // The loops below cover IDs 0 to existedPartition - 1.
            int partNum = existedPartition;

            // partitions below the user-specified minimum size
            HashSet suid = new HashSet();

            for (int k=0; k < partNum; k++){
                if (pCurDebug)
                    System.out.println("Partition ID " + k + "  capacity " +
                                   capacity [k]);
                // A partition is small when its load is nonzero but below the user-specified
                // minimum pActMinNumNode.
                if (capacity [k] < pActMinNumNode && capacity [k] > 0)
                        suid.add(new Integer(k));
            }


            LinkedList tinyList = new LinkedList();
            // Collects every node whose partition is small. These are the candidates to move.
            for (int k = 0; k < ndArr.length; k++){
                int tempPartID = ndArr[k].getPartitionID();
                if (suid.contains(new Integer(tempPartID))){
                    tinyList.add(ndArr[k]);
                    if (pDebug)
                        System.out.println("tiny node is " + ndArr[k].getID()
                                   + " its partition id is " + tempPartID);
                }
            }

            boolean tinyBool = true;
            Node tinyN = null;
            // merge the nodes of small partitions into adjacent large partitions
            while (tinyBool) {
                // stop once no node has been moved
                tinyBool = false;
                ListIterator tI = tinyList.listIterator(0);
                while (tI.hasNext()) {
                    tinyN = (Node) tI.next();
                    Link[] connectLk = tinyN.getIncidentLinks();
                    int minIDCap = Integer.MAX_VALUE;
                    int minID = -1;

                    if (null == connectLk)
                        continue;
                    else {

                        // find the least loaded adjacent partition that is not small
                        Node frNd = null, targetNd = null;
                        // Among neighbors outside small partitions, the one whose partition has
                        // the lowest load is chosen.
                        for (int itr = 0; itr < connectLk.length; itr++) {
                            frNd = connectLk[itr].getStartNode();
                            targetNd = connectLk[itr].getEndNode();
                            if (frNd == tinyN)
                                frNd = targetNd;

                            if (!suid.contains(new Integer(frNd.getPartitionID()))){
                                if (minIDCap > capacity[frNd.getPartitionID()]) {
                                    minID = frNd.getPartitionID();
                                    minIDCap = capacity[minID];
                                }
                            }
                        }

                        // A node with no neighbor in a partition that is not small stays in the
                        // list for the next pass. The passes stop once one moves nothing.
                        if (-1 != minID){

                            tinyBool = true;
                            tI.remove();
                            tinyN.setPartitionID(minID);
                            // The capacity of the target grows by the cost of the moved node.
                            capacity[minID] += (int)(tinyN.getCost());
                        }
                    }
                } // for all tiny clusters
            } // while ( tinyBool ) == true


            // renumber the non-empty partitions consecutively

            int t = 1;
            // Maps each old ID with a nonzero load to the next consecutive ID. For example, loads
            // {0,5,0,7,3} for IDs 0 to 4 give 1->1, 3->2 and 4->3.
            int[] partTmp = new int[partNum];
            for (int i=0; i < partNum; i++){

                if (capacity[i] > 0){
                    partTmp[i] = t;
                    t++;
                }
            }

            // Each node's ID is replaced through the map. IDs whose load is 0 map to 0.
            for (int k= 0; k < ndArr.length; k++){
                int tp = ndArr[k].getPartitionID();
                ndArr[k].setPartitionID(partTmp[tp]);
            }

            // Auto-commit is turned off so the updates go in batches. The commit first flushes
            // earlier work.
            pConnection.setAutoCommit(false);
            pConnection.commit();
            
           	   nodeTName = Util.checkSQLName(nodeTName, 64);
               stmtA = pConnection.prepareStatement("UPDATE " + nodeTName +
                    "   SET  partition_id = ? " +
                    "  WHERE node_id = ? "
                    );
            	for (int k = 0; k < ndArr.length; k++) {
                	int ndID1 = (int) ndArr[k].getID();
                	stmtA.setInt(1, ndArr[k].getPartitionID());
					stmtA.setInt(2, ndID1);
					stmtA.addBatch();
					// The batch is sent whenever k is a multiple of pBatchSz. The call after the
					// loop sends the rest.
					if ((k % pBatchSz == 0))
						stmtA.executeBatch();
            		}
		stmtA.executeBatch();
            // Auto-commit is restored and the update is committed.
            pConnection.setAutoCommit(true);
            pConnection.commit();

            // sum the cost of the links between partitions
            Link[] lkarr = netw.getLinkArray();
            totalCost = 0;
            // The cut cost is computed on the renumbered in-memory nodes and counts each link
            // once.
            for (int i = 0; i < lkarr.length; i++){
                Link lk = lkarr[i];
                Node nd1 = lk.getStartNode();
                Node nd2 = lk.getEndNode();
                if (nd1.getPartitionID() != nd2.getPartitionID()){
                    totalCost += lk.getCost();
                }
            }
        } // try
        catch (SQLException se){
            System.err.println(se.getMessage());
            se.printStackTrace();
            // Pending batch work is rolled back if auto-commit was still off, and the error is
            // rethrown.
            if (!pConnection.getAutoCommit()){
                pConnection.rollback();
                pConnection.setAutoCommit(true);
            }
            throw se;
        }
        finally {
            try {
                if (stmtA != null) { stmtA.close(); }
            }
            catch (SQLException ee) { }
        }
        return totalCost;
    }

    /** Assigns each node of the network in memory to one of partNum
        partitions of about equal cost and returns the cost of the links
        between partitions.
    */


    public double initPartitionMemGG(Network netw, int partNum) 
				                 throws NetworkDataException{
					 
				 // capacity[k] is the load of partition k, for k from 1 to partNum. Index 0 is set
				 // to -1 and is never grown.
				 int capacityIndex = partNum;
				 double[] capacity = new double[capacityIndex + 1];
				 // Maps each partition ID to the list of its nodes. The balancing phase below
				 // walks and edits these lists.
				 HashMap ndPartition = new HashMap();
				 
				 for (int k = 1; k <= partNum; k++){
					capacity[k] = 0;
					LinkedList ndArr = new LinkedList();
					ndPartition.put(new Integer(k), ndArr);
				 }				 
				 // Only IDs 1 to partNum are valid targets. Unassigned nodes have ID -1.
				 capacity[0] = (double)-1;
				 
				 int partID = 1;	 
				 nodeIncLnkCostComparator c = new nodeIncLnkCostComparator();
				 Node[] ndArr =  netw.getNodeArray();
				 Arrays.sort(ndArr, c);
				 // Grow the partitions one by one by a breadth-first search
				 // that starts at the unassigned node with the highest rank.

				 int tmpID = -1;
				 // Nodes come from the end of the sorted array. Each node still unassigned seeds
				 // the next partition, until partNum partitions exist.
				 for ( int i = ndArr.length - 1; i >= 0; i --){
					 Node nd = ndArr[i];
					 tmpID = nd.getPartitionID();
					  
					 // Nodes of a coarsened network start at -1 through createNode, so every node
					 // can seed a partition.
					 if( -1 == tmpID ){
						 if ( partID <= partNum ){
							 LinkedList dQueue = new LinkedList();
							 dQueue.add(nd);
							 Node csrNd;
							 while( 0 < dQueue.size()){
								 csrNd = (Node)dQueue.removeFirst();
								 tmpID = csrNd.getPartitionID();
								 // A node queued twice is skipped once it has been placed.
								 if ( -1 != tmpID){
									 continue;
								 }
								 // If the node would pass the average, it is taken only when the
								 // overshoot is smaller than the remaining gap, and that ends the
								 // partition. Otherwise it is skipped and the queue goes on. For
								 // example, with an average of 100 and a load of 95, cost 8
								 // overshoots by 3 < 5 and is taken, while cost 12 is skipped.
								 if( capacity[partID] + csrNd.getCost() > pAvgCostPartition){
									 // take the last node only if that ends closer to the average cost
									 if ( (capacity[partID] + csrNd.getCost()  - pAvgCostPartition)
									   < ( pAvgCostPartition - capacity[partID] ) ){
										 capacity[partID] += csrNd.getCost() ;
										 csrNd.setPartitionID(partID);
										 LinkedList pNds = (LinkedList)ndPartition.get(new Integer(partID));
										 pNds.addLast(csrNd);
										 break;
									 }

								 }
								 else{
									 capacity[partID] += csrNd.getCost() ;
									 csrNd.setPartitionID(partID);
									 LinkedList pNds = (LinkedList)ndPartition.get(new Integer(partID));
									 pNds.addLast(csrNd);
									 
									// The neighbors are sorted and queued from the end of the
									// array, as with the seeds.
									Node[] ndArr1 = csrNd.getAdjacentNodeArray();
									Arrays.sort(ndArr1, c);
									for (int itr = ndArr1.length - 1; itr >= 0; itr--) {
										if( -1 == ndArr1[itr].getPartitionID()){
											dQueue.addLast(ndArr1[itr]);
										}
									}
								}
							}
							// The partition is finished when its queue empties or the overshoot
							// rule ends it.
							partID++;
						}
						else{
							// Once all partNum partitions have been grown, the remaining nodes are
							// left for the pass below.
							break;
						}
					 }
				 }
				 
				// assign the remaining nodes to adjacent partitions
				 LinkedList rNds = new LinkedList();
				 // Collects every node the growth phase left unassigned.
				 for ( int t = 0; t < ndArr.length; t++){
					 if ( -1 == ndArr[t].getPartitionID() ){
						 rNds.addLast(ndArr[t]);
					 }
				 }
				 if ( rNds.size() > 0 ){
					 // A node with no assigned neighbor goes back to the end of the list and is
					 // tried again later.
					 while ( rNds.size() > 0 ){
						 Node nd = (Node)rNds.removeFirst();
						 double cost = Double.MAX_VALUE;
						 int CPartID = 0;
						 Node[] ndA = nd.getAdjacentNodeArray();
						 Arrays.sort(ndA, c);
						 for ( int q = 0; q < ndA.length; q++){
							 if ( -1 != ndA[q].getPartitionID()){
								int partitionID = ndA[q].getPartitionID();
								// The first neighboring partition that stays below 1.2 times the
								// average takes the node. If none does, the least loaded
								// neighboring partition takes it. For example, with an average of
								// 100 and loads 119.5 then 90, cost 1 goes to the second.
								if ( !((nd.getCost() + capacity[partitionID])
									< ( (1 + pCostPartitionRelaxFactor) * pAvgCostPartition ))){

								if ( capacity[partitionID] < cost ){
									cost = capacity[partitionID];
									CPartID = partitionID;

									}
								}
								else{
									CPartID = partitionID;
									break;
								}
							}
						 }
						 // 0 means no neighbor had a partition yet.
						 if ( 0 == CPartID ){
							 rNds.addLast(nd);
							 continue;
						 }
						 else{
							 capacity[CPartID] += nd.getCost();
							 nd.setPartitionID(CPartID);
							 
							 LinkedList pNds = (LinkedList)ndPartition.get(new Integer(CPartID));
							 pNds.addLast(nd);
						}
					 }
				 }
				 
				 //Transfer to NodeCost structure.
				 NodeCosts[] NDCostA = new NodeCosts[partNum];
				 // status[id] becomes true once that partition has been balanced. Balanced
				 // partitions no longer receive nodes from heavy ones.
				 boolean[] status = new boolean[partNum+1];

				 int tmpN = 0;

				for ( tmpN = 0; tmpN < partNum; tmpN ++){
					NDCostA[tmpN] = new NodeCosts(tmpN+1, capacity[tmpN+1]);
					status[tmpN] = false;
				}
				status[partNum] = false;
				Arrays.sort(NDCostA);

				// marks the end of a pass over the nodes of a partition
				Node emptyN = new NodeImpl(netw.getMaxNodeID()+1);
				// Records whether a move happened since the marker was last seen. It is declared
				// once, so its value carries over from one partition to the next.
				boolean bln = false;

				Node mvNd  = null ;

				/*
					Starting with the partition of the highest cost, nodes are moved
					from partitions that are too large to neighbor partitions, and
					partitions that are too small take over nodes of their neighbors.
				*/
				Node cmpNd = null;
				for( tmpN = partNum - 1; tmpN >= 0; tmpN--){
					int PartitionID = NDCostA[tmpN].getPartitionID();
					double csrCost = NDCostA[tmpN].getNdCost();
					status[PartitionID] = true;
				   
					// A partition above 1.2 times the average sheds nodes until its load is at or
					// below 0.8 times the average, or a full pass moves nothing.
					if (csrCost > pAvgCostPartition  * (1+ pCostPartitionRelaxFactor)) {
						LinkedList vv = (LinkedList)ndPartition.get(
										new Integer(PartitionID));
						vv.addLast(emptyN);
						while ( 0 < vv.size() ){
							// For example, with an average of 100 the partition stops shedding
							// once its load is 80 or lower.
							if (  capacity[PartitionID] <= pAvgCostPartition * (1 - pCostPartitionRelaxFactor )){
								break;
							}
							mvNd = (Node)vv.removeFirst();
							// Reaching the marker after a pass with no move ends the partition.
							// Otherwise the marker is queued again for another pass.
							if ( (netw.getMaxNodeID() +1) == mvNd.getID()){
								// stop after a pass without any move
								if (!bln){
									break;
								}
								bln = false;
								vv.addLast(mvNd);
							}
							else{
								// A node whose removal would drop the load below 0.8 times the
								// average is kept and queued again.
								if ( ( capacity[PartitionID] - mvNd.getCost())
									   < ( pAvgCostPartition * (1- pCostPartitionRelaxFactor))){
                                    vv.addLast(mvNd);
								}
								else{
									// move the node to the least loaded neighbor partition
                                    Node[] ndA = mvNd.getAdjacentNodeArray();
 
									double  ndCT = Double.MAX_VALUE;
									int CPartID = -1 ;

									// The target is the lightest neighboring partition not yet
									// balanced.
									for (int q = 0; q < ndA.length; q++){
										int pid = ndA[q].getPartitionID();
										if ( PartitionID != pid ){
											// A neighbor in an already balanced partition queues
											// the node again without moving it.
											if ( true == status[pid] ){
												vv.addLast(mvNd);
											}
											else{
                                                double costA = capacity[ndA[q].getPartitionID()];
												if ( costA < ndCT){
													ndCT = costA;
													CPartID = ndA[q].getPartitionID();
												}

											}
										}
									}

									if ( -1 == CPartID ){
										vv.addLast(mvNd);
									}
									else{
										// The node moves into the target's list and the loads of
										// both partitions are adjusted.
										bln = true;
										((LinkedList)(ndPartition.get(new Integer(CPartID)))).addLast(mvNd);
                                        mvNd.setPartitionID(CPartID);
										capacity[CPartID] = capacity[CPartID] + mvNd.getCost();
										capacity[PartitionID] = capacity[PartitionID]
														  - mvNd.getCost();
									}
								}
							}
						}
					}  
					else{
					// node cost is smaller than the lowest bound
						if ( csrCost < (pAvgCostPartition * (1- pCostPartitionRelaxFactor))){
                            
							// A partition below 0.8 times the average pulls in nodes from
							// neighboring partitions until it reaches that level.
							LinkedList vv = (LinkedList)ndPartition.get(new Integer(PartitionID));
							vv.add(emptyN);


							while ( 0 < vv.size() ){
								// For example, with an average of 100 the partition stops pulling
								// once its load exceeds 80.
								if ( capacity[PartitionID] > pAvgCostPartition * (1- pCostPartitionRelaxFactor))
									break;

								HashSet set = new HashSet();
								Node nd = (Node)vv.removeFirst();
								// Every node other than the end marker is requeued at once. The
								// marker is requeued below, only after a pass with moves.
								if( (netw.getMaxNodeID() +1) != nd.getID())
									vv.addLast(nd);
								if( (netw.getMaxNodeID() +1) == nd.getID()){
									// stop after a pass without any move
									if( !bln ){
										break;
									}
									bln = false;
									vv.addLast(nd);
								}
								else{
									// The candidates are neighbors in other partitions whose
									// removal would keep their own partition at or above 0.8 times
									// the average.
									Node[] ndA = nd.getAdjacentNodeArray();
									
									for ( int q =0; q < ndA.length; q++){
										if( PartitionID != ndA[q].getPartitionID()){
											Node tempNd = ndA[q];
											if ( ( capacity[tempNd.getPartitionID()] - tempNd.getCost())
												                   >= pAvgCostPartition * (1 - pCostPartitionRelaxFactor)){
												set.add(ndA[q]);
											}
										}
									}
									if ( set.size() > 0 ){
										// Each round rechecks the candidates, drops those no
										// longer movable, and takes the heaviest one left.
										// Starting the maximum at Double.MIN_VALUE skips
										// candidates with zero cost.
										while ( capacity[PartitionID] < pAvgCostPartition * (1- pCostPartitionRelaxFactor) &&
										        set.size() > 0 ){
											// take over the neighbor with the highest cost
											Node tNd = null;
											cmpNd = null;
											double cost = Double.MIN_VALUE;
											double costA = 0;
											Iterator setIterator = set.iterator();
											while ( setIterator.hasNext()){
												cmpNd = (Node)setIterator.next();
												costA = capacity[cmpNd.getPartitionID()] - cmpNd.getCost();
												if ( costA < pAvgCostPartition * (1 - pCostPartitionRelaxFactor)){
													setIterator.remove();
												}
												else{	
													if ( cmpNd.getCost() > cost ){
														tNd = cmpNd;
														cost = cmpNd.getCost();
													}
												}
											}

											if (tNd != null){
												// The node leaves its partition's list and load and
												// joins this partition.
												capacity[tNd.getPartitionID()] = capacity[tNd.getPartitionID()]
															 - cost;
                                                ((LinkedList)ndPartition.get(
                        								new Integer(tNd.getPartitionID()))).remove(tNd);
												set.remove(tNd);
												capacity[PartitionID] += cost;
												tNd.setPartitionID(PartitionID);		
												// The new member is queued, so its own neighbors are
												// considered in later rounds.
												vv.addLast(tNd);
												bln = true;
											}
										}
									}
								}
							}
						}
					}
				}

			// Debug output of each partition's load, the total deviation from the average, and any
			// node whose ID lies outside 1 to partNum.
			if (pCurDebug){
				double sum  = 0;
				for (tmpN = 1; tmpN <= partNum; tmpN++){
					System.out.println("Partition " + tmpN + " has cost " + capacity[tmpN]);
					sum += capacity [tmpN];	
				}
				double costV = sum - pAvgCostPartition * partNum;
				System.out.println("The overall cost difference is " + costV);
				ndArr = netw.getNodeArray();
				for (int m=0; m < ndArr.length;m++){
					int pID = ndArr[m].getPartitionID();
					if ( pID < 1 || pID > partNum ){
						System.out.println("Node " + ndArr[m].getID() 
										   + " has partition id " + pID);
					}
				}
			}
			// The result is the cut cost of the network after balancing.
			return getExternalCost(netw);
	}

   /** Returns the change of the external link cost gained by moving
       the node from partition source to partition target. */
   double calMovingCost( Node netNd, int source, int target){
       // The result is the drop in cut cost if the node moves from source to target. Links to
       // other partitions stay cut either way, so they are ignored.
       Link[] lks = netNd.getIncidentLinks();
       double cost = 0;
       double cost1 = 0;
       for ( int i = 0; i < lks.length; i++){
           Node tempNd = null ;
           if ( netNd.getID() == lks[i].getStartNode().getID())
               tempNd = lks[i].getEndNode();
           else
               tempNd = lks[i].getStartNode();
           // For example, links of cost 2 into the source and 5 into the target give 5 - 2 = 3.
           // Moving uncuts 5 and cuts 2.
           if ( source == tempNd.getPartitionID() )
               cost += lks[i].getCost();
           else if (target == tempNd.getPartitionID())
               cost1 += lks[i].getCost();
        }
        // A positive value means the move lowers the cut.
        return (cost1 - cost);
    }

    /** Projects the partitioning of the network nName onto the network
        coarseNetwork and refines it by moving nodes between partitions
        as long as this lowers the cost of the links between partitions.
        Returns the resulting cost. */
    double refineNetwork(String nName, String coarseNetwork, double cost)
                                            throws SQLException,NetworkDataException{
        // nName is the coarser network, whose _node$ and _map$ tables hold supernode partitions.
        // coarseNetwork names the network those supernodes were built from, and its tables are
        // updated.
        String targetNodeTName = new String (nName.concat("_node$"));
        String targetMapTName = new String (nName.concat("_map$"));
        String tName1 = null;
        String tName2 = null;
        // The InitNet source uses tables from its metadata. Later levels use their _node$ and
        // _link$ tables.
        if (coarseNetwork.startsWith("InitNet")){
            // get the node table and the link table
            NetworkMetadata nmd = NetworkManager.readNetworkMetadata(pConnection, coarseNetwork);

            tName1 = nmd.getNodeGeomMetadata().getTableName(true);
            tName2 = nmd.getLinkGeomMetadata().getTableName(true);

        }
        else{
            tName2 =  new String (coarseNetwork.concat("_link$"));
            tName1 =  new String (coarseNetwork.concat("_node$"));
        }
		double preCost = 0;
        PreparedStatement cPstmt1 = null, cPstmt2 = null;
        Statement Stmt = null;
        Statement Stmt2 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;

	    targetNodeTName =Util.checkSQLName(targetNodeTName, 64);
	    targetMapTName =Util.checkSQLName(targetMapTName, 64);
        tName1 =Util.checkSQLName(tName1, 64);
        tName2 =Util.checkSQLName(tName2, 64);

        try{
			Stmt2 = pConnection.createStatement();
            Stmt = pConnection.createStatement();

			// Projects the split down: each node takes the partition of the supernode its map row
			// points to.
			String preCostSQL = "UPDATE " + tName1 + " t"+
				"   SET "+
				"t.partition_id = " +
				"           (SELECT s.partition_id  " +
				"              FROM " + targetNodeTName+ " s, " + targetMapTName +" m" +
				"              WHERE m.node_id = s.node_id " +
				"                AND m.source_node_id = t.node_id)";

			if ( pDebug )
				System.out.println(preCostSQL);

			Stmt2.executeUpdate(preCostSQL);

			// Trial moves are written to a temporary column. partition_id changes only when a
			// whole pass has lowered the cost.
			preCostSQL ="ALTER TABLE " + tName1 + " ADD (temp_partition_id number)";
			if ( pDebug )
				System.out.println(preCostSQL);

			Stmt2.execute(preCostSQL);


			preCostSQL = "UPDATE " + tName1 + " SET temp_partition_id = partition_id";
            Stmt2.execute(preCostSQL);

            cPstmt2 = pConnection.prepareStatement("UPDATE "+tName1+"   SET temp_partition_id = ? " + 
												   "   WHERE node_id = ?" );

			// Partition load is the node count for the InitNet source and the sum of node_cost for
			// later levels.
			if (coarseNetwork.startsWith("InitNet")){
				cPstmt1 = pConnection.prepareStatement("SELECT count(*)"
														  + "   FROM " +  tName1 +
														  "  WHERE partition_id = ?"
					);
			}
			else{
				cPstmt1 = pConnection.prepareStatement("SELECT sum(node_cost)" +
														  "   FROM " +  tName1 +
														  "  WHERE partition_id = ?");
			}
			
			// Passes repeat while the last pass lowered the cost. preCost tracks the best cost
			// found in the current pass.
			while( cost > preCost ) {
				preCost = cost;

				String srcCostTag = null;
				
				if( coarseNetwork.startsWith("InitNet"))
					srcCostTag = new String("1");
				else
					srcCostTag = new String("a.node_cost");
				// nodes with neighbors in partitions of a higher id
				Stmt.execute("SELECT a.node_id, " +srcCostTag +
						   "       , a.temp_partition_id,b.temp_partition_id" +
						   "  FROM " + tName1 + " a, " + tName1 + " b, " + tName2 +" l"+
						   "  WHERE (a.node_id = l.start_node_id AND " +
						   "         b.node_id = l.end_node_id AND " +
						   "         a.temp_partition_id < b.temp_partition_id ) OR " +
						   "        (a.node_id = l.end_node_id AND " +
						   "         b.node_id = l.start_node_id AND " +
						   "         a.temp_partition_id < b.temp_partition_id) " +
						   "    ORDER BY a.node_id" );


				// The rows come in node order. A node's rows are gathered until the ID changes,
				// and then that node is tried against each higher-numbered neighboring partition.
				int preNodeId = -1;
				int nodeId = 0;
				int fromID = 0;
				int toID = 0;
				int nodeCost = 0;

				HashSet is = new HashSet();
				// all rows are in order of nodes
				rs = Stmt.getResultSet();
				while( rs.next()){
					
					nodeId = rs.getInt(1);
					// The first row starts the first group.
					preNodeId = ( preNodeId == -1) ? nodeId : preNodeId;
					if ( preNodeId == nodeId ){
						nodeCost = rs.getInt(2);
						fromID = rs.getInt(3);
						toID = rs.getInt(4);
						is.add(new Integer(toID));
					}
					else{
						Iterator it = is.iterator();
						while ( it.hasNext()){
							int sid = 0;
							int tid = 0;
							toID = ((Integer)it.next()).intValue();
							
							// sid is the target's load after the move and tid is the source's load
							// after it. Both are read from partition_id, as it stood at the start
							// of the pass.
							cPstmt1.setInt(1,toID);
							cPstmt1.execute();

							rs1 = cPstmt1.getResultSet();
							if(rs1.next()){
								// The query always yields one row, and the else branch throws if
								// it does not.
								sid = rs1.getInt(1) + nodeCost;
							}
							else{
								throw new NetworkDataException("this partition doesn't have node cost");
							}
						
							cPstmt1.setInt(1,fromID);
							cPstmt1.execute();

							rs1 = cPstmt1.getResultSet();
							if(rs1.next()){
								tid = rs1.getInt(1) - nodeCost;
							}
							else{
								throw new NetworkDataException("this partition doesn't have node weight");
							}

							// A move must keep both partitions within the tightened bounds. For
							// example, with bounds 200 and 300, a source of 250, a target of 290
							// and a node cost of 5 give 245 and 295, which pass.
							if( pMinNumNode <= tid && pMaxNumNode >= sid){
								// try the move and undo it if it doesn't lower the cost
								cPstmt2.setInt(1, toID);
								cPstmt2.setInt(2, preNodeId);
								cPstmt2.executeUpdate();
								pConnection.commit();
								Stmt2.execute("SELECT SUM(l.cost)  FROM " + tName2 + " l, " +
									"       (SELECT node_id, temp_partition_id " +
									"          FROM " + tName1+ ") a, "+
									"       (SELECT node_id, temp_partition_id " +
									"          FROM " +tName1 +") b " +
									"  WHERE (a.node_id = l.start_node_id AND " +
									"         b.node_id = l.end_node_id AND " +
									"         a.temp_partition_id < b.temp_partition_id ) OR " +
									"        (a.node_id = l.end_node_id AND " +
									"         b.node_id = l.start_node_id AND " +
									"         a.temp_partition_id < b.temp_partition_id) ");
								rs1 = Stmt2.getResultSet();
								rs1.next();
								double cost2 = rs1.getDouble(1);
								// A move that does not lower the cost below the best so far is
								// reverted to the source partition.
								if( preCost <= cost2 ){
									cPstmt2.setInt(1, fromID);
									cPstmt2.setInt(2, preNodeId);
									cPstmt2.executeUpdate();
									pConnection.commit();
								}
								else{
									preCost = cost2;
								}
							}
						}
						preNodeId = nodeId;
						nodeCost = rs.getInt(2);
						fromID = rs.getInt(3);
						toID = rs.getInt(4);
						is.clear();
						is.add(new Integer(toID));
					}
				}

				// A pass that lowered the cost copies the trial partitions into partition_id.
				// Resetting preCost to 0 forces another pass. A pass with no gain ends the loop.
				if ( preCost < cost ){
					cost = preCost;
					preCost = 0;
					Stmt2.execute("UPDATE " + tName1 + " SET partition_id = temp_partition_id");
				}
			}
			if ( pDebug )
				System.out.println("ALTER TABLE " + tName1 + " DROP COLUMN temp_partition_id");
			// The working column is dropped when refinement ends.
			Stmt2.execute("ALTER TABLE " + tName1 + " DROP COLUMN temp_partition_id");

        }catch (SQLException se){
		   System.err.println(se.getMessage());
		   se.printStackTrace();
		   // On error the working column is dropped if possible, and the original error is
		   // rethrown.
		   try{
			   if (null != Stmt2)
				   Stmt2.execute("ALTER TABLE " + tName1 + " DROP COLUMN temp_partition_id");
		   }
		   catch(SQLException ee){
		   }
		   throw se;
        }
        finally{
           try{ 
           if (null != cPstmt2)
           {
                cPstmt2.close(); 
           }
           if (null != cPstmt1)
               cPstmt1.close();
		   if (null != Stmt2)
			   Stmt2.close();
           if (null != Stmt)
               Stmt.close();     
		   if ( null != rs)
			   rs.close();
		   if ( null != rs1)
			   rs1.close();
           }
           catch(SQLException ee){
           }
        }
		return cost; 
   }


   /** Projects the partitioning of coarseNetw onto netw and refines it
       by moving nodes of links between partitions as long as this lowers
       the cost of the links between partitions. Returns the resulting cost. */
   double refineNetworkMem(Network coarseNetw, Network netw, double initCost, int partNum) 
			   throws NetworkDataException{
   	   
    	if (pCurDebug)
		System.out.println("Refine " + coarseNetw.getName() + " to " + netw.getName());
        // partCost holds the load of each partition ID from 0 to partNum.
        double[] partCost = new double[partNum + 1];

   	   for (int k = 0; k <= partNum; k++){
   		   partCost[k] = 0;
   	   }
   	   
        double bestCost = 0;
        //get the node and its partition
        Node[] coarseNodes = netw.getNodeArray();
        double cost = initCost;

		int id = 0;
		// For example, a node with partition ID 1203 whose supernode 1203 is in partition 4 gets
		// 4, and partCost[4] grows by the node's cost. Since superlink costs are sums of the links
		// they stand for, the projected cut equals initCost.
		for (int t= 0; t < coarseNodes.length; t++){
			Node NdtmpN = coarseNodes[t];
			Node NdtmpO = coarseNetw.getNode(NdtmpN.getPartitionID());
			id = NdtmpO.getPartitionID();
			NdtmpN.setPartitionID(id);
			partCost[id] += NdtmpN.getCost();		
		}

        // Each pass starts bestCost at the current cost and subtracts each gain. A pass with a
        // gain resets bestCost to 0 so the loop runs again, and a pass without one ends it.
        while ( cost > bestCost ){
        	bestCost = cost;
        	Link[] lns = netw.getLinkArray();
            for ( int i = 0; i < lns.length; i++){
            	Link tmpLink = lns[i];
            	Node startNd = tmpLink.getStartNode();
            	Node endNd = tmpLink.getEndNode();

            	// IDs are read fresh for each link, so moves made earlier in the pass are seen.
            	int id1 = startNd.getPartitionID();
            	int id2 = endNd.getPartitionID();

            	if ( id1 == id2 )
            		continue;

                double instCostA = partCost[id1];
                double instCostB = partCost[id2];
                double mvCostAB = 0;
                double mvCostBA = 0;

                // A move is considered only if the source keeps at least half the average and the
                // target stays within twice the average. For example, with an average of 100, a
                // source of 60, a node of cost 5 and a target of 150 give 55 and 155, which pass.
                if ((( instCostA - startNd.getCost()) >= pAvgCostPartition / 2 )
                    && (( instCostB + startNd.getCost()) <= 2* pAvgCostPartition)) {
                    mvCostAB = calMovingCost( startNd, id1, id2 );
                }

                if ((( instCostB - endNd.getCost()) >= pAvgCostPartition / 2 )
                    && (( instCostA + endNd.getCost()) <= 2* pAvgCostPartition)) {
                    mvCostBA = calMovingCost( endNd, id2, id1 );
                }

                // The larger positive gain wins. On a tie the start node moves. If neither gain is
                // positive, nothing moves.
                if ((mvCostAB >= mvCostBA ) && (mvCostAB>0)){
                    bestCost -= mvCostAB;
                    moveNode(startNd, endNd, partCost);
                } else if ((mvCostBA >= mvCostAB) && (mvCostBA>0)){
                    bestCost -= mvCostBA;
                    moveNode(endNd, startNd, partCost);
                }
            }
        
            if ( bestCost < cost ){
            	cost = bestCost;
            	bestCost = 0;
            }    	
   	    }

        return cost; 

    }

}
