/*
 * Orders a set of network nodes into a visiting sequence and joins shortest paths between
 * consecutive nodes into one Path. A sequence is either a loop, where the last node returns to the
 * first, or an open route, where the first and last nodes stay fixed. getCostDurationMap builds
 * pairwise costs and durations as nested maps (start node to end node to Double) under the keys
 * "COST" and "DURATION". getCost and getDuration return positive infinity for any missing pair,
 * and the ordering code treats that as unreachable. An order comes from nearest-neighbour starts
 * (instance initOrder) or a constraint-checked depth-first search (generateTspSequence);
 * refineOrder improves it by segment reversals, and getPath or findPath then build the route with
 * A*.
 */
package oracle.spatial.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

class TspPath {
    /**
     * The node sequence this object describes. Orders built by the instance initOrder for a closed
     * path repeat the start node at the end.
     */
    private Node[] p_nodeArray;
    private boolean p_isClosed;
    /**
     * Sum of costs over consecutive pairs of p_nodeArray. It stays positive infinity when no
     * "COST" map was supplied.
     */
    private double p_cost;
    /**
     * Nested map from start node to a map of end node to Double cost, read through getCost.
     */
    private HashMap p_costMap;
    private HashMap p_durationMap;
    private NetworkConstraint p_constraint;

    /**
     * costDuartionMap must be non-null, since both maps are read from it before any check. Only
     * consecutive pairs are summed and no closing leg is added, so a closed order counts its
     * return leg only if its array ends on its start node. Example: A,B,C with A→B = 2 and B→C = 3
     * gives p_cost 5. A single missing pair makes the total infinite, because infinity plus any
     * finite value stays infinite.
     */
    TspPath(Node[] nodeArray, boolean isClosed,
            HashMap costDuartionMap, 
            NetworkConstraint constraint)
    {
        p_nodeArray = nodeArray;
        p_isClosed = isClosed;
        p_constraint = constraint;

        p_costMap = (HashMap) costDuartionMap.get("COST");
        p_durationMap = (HashMap) costDuartionMap.get("DURATION");

        p_cost = Double.POSITIVE_INFINITY;
        if (p_costMap != null)
        {
            Node startNode, nextNode;
            startNode = nextNode = null;
            p_cost = 0.0;

            for (int i = 0; i < p_nodeArray.length - 1; i++)
            {
                startNode = p_nodeArray[i];
                nextNode = p_nodeArray[i + 1];

                p_cost += getCost(p_costMap, startNode, nextNode);
            }
        }
    }


    /**
     * Two-level lookup: the start node selects a row and the end node selects the cost. A missing
     * row, a null row or a missing column all yield positive infinity, so callers need only one
     * unreachable test.
     */
    static double getCost(HashMap costMap, Node start, Node end)
    {
        if (!costMap.containsKey(start))
        {
            return Double.POSITIVE_INFINITY;
        }
    
        HashMap costTable = (HashMap)costMap.get(start);
        if (costTable == null || 
                   !costTable.containsKey(end))
        {
            return Double.POSITIVE_INFINITY;
        }
     
        return ((Double) costTable.get(end)).doubleValue();
    }

    /**
     * Same two-level lookup as getCost, applied to the duration map. Without duration data (see
     * getCostDurationMap) every pair reads as infinite.
     */
    static double getDuration(HashMap durationMap, Node start, Node end)
    {
        if (!durationMap.containsKey(start))
        {
            return Double.POSITIVE_INFINITY;
        }
    
        HashMap durationTable = (HashMap)durationMap.get(start);
        if (durationTable == null || 
                   !durationTable.containsKey(end))
        {
            return Double.POSITIVE_INFINITY;
        }
     
        return ((Double) durationTable.get(end)).doubleValue();
    }

    /**
     * The inner map is created the first time a start node is used. Putting the row back into
     * pathMap is harmless when it already existed. A second put for the same pair replaces the
     * earlier Path.
     */
    static void putPath(HashMap pathMap, Node start, Node end, Path path)
    {
        HashMap nodePaths = (HashMap) pathMap.get(start);
        if (nodePaths == null)
        {
            nodePaths = new HashMap();
        }
        nodePaths.put(end, path);
        pathMap.put(start, nodePaths);
    }

    /**
     * Tests for the key, not the value, so a pair stored with a null Path still counts as
     * computed. getPath cannot tell those two cases apart, because it returns null for both.
     */
    static boolean pathComputed(HashMap pathMap, Node start, Node end)
    {
        HashMap nodePaths = (HashMap)  pathMap.get(start);
        if (nodePaths == null)
        {
            return false;
        }
        if (nodePaths.containsKey(end))
        {
            return true;
        }

        return false;
    }


    /**
     * Returns null both when the pair was never stored and when it was stored as null; use
     * pathComputed to tell them apart.
     */
    static Path getPath(HashMap pathMap, Node start, Node end)
    {
        if (!pathMap.containsKey(start))
        {
            return null;
        }
    
        HashMap pathTable = (HashMap)pathMap.get(start);
        if (pathTable == null || 
                   !pathTable.containsKey(end))
        {
            return null;
        }
     
        return (Path) pathTable.get(end);
    }

    /**
     * The node array is copied into a new array, but the Node objects, cost map and duration map
     * are shared with the source. p_constraint is not taken over and stays null. When the source
     * array is null, every field keeps its default and p_cost is 0.0.
     */
    TspPath(TspPath tspPath)
    {
        if (tspPath.p_nodeArray != null)
        {
            p_nodeArray = new Node[tspPath.p_nodeArray.length];
            System.arraycopy(tspPath.p_nodeArray, 0, p_nodeArray,
                             0, tspPath.p_nodeArray.length);
        
            p_isClosed = tspPath.p_isClosed;
            p_costMap = tspPath.p_costMap;
            p_durationMap = tspPath.p_durationMap;
            p_cost = tspPath.p_cost;
        }
    }

    TspPath switchNodes(int index1, int index2) {
        return null;
    }

    Node[] getNodeArray() {
        return p_nodeArray;
    }

    HashMap getCostMap() {
        return p_costMap;
    }

    HashMap getDurationMap() {
        return p_durationMap;
    }

    double getCost() {
        return p_cost;
    }

    boolean isCLosed() {
        return p_isClosed;
    }

    NetworkConstraint getConstraint() {
        return p_constraint;
    }

    /**
     * Runs A* under p_constraint for each consecutive pair and concatenates the legs in order. No
     * closing leg is added here. It returns null for a null or empty array, for a single node (no
     * pairs) and when every leg fails.
     */
    Path getPath()
    {
        NDMTimer timer = new NDMTimer();
        if (p_nodeArray == null || p_nodeArray.length == 0)
        {
            return null;
        }
	
        Path tripPath = null;
        Path path = null;

        Node nodeArray[] = p_nodeArray;
	
        timer.reset();

        for (int i=0; i < nodeArray.length-1; i++)
        {

            path = ShortestPathAStar.shortestPath(
                nodeArray[i], nodeArray[i+1], p_constraint);


            // A leg that returns no path is left out, and the next successful leg is still
            // appended to the trip.
            if (path == null) continue;

            if (tripPath == null)
            {

                tripPath = path;
            }
            else
            {
                tripPath = ((PathImpl) tripPath).concatenate(path);
            }
        }

        return tripPath;
    }

    // Create list of target IDs (all nodes except the source)
    static int[] getTargetIDArray(Node[] nodes, int sourceID) {
        // The array has one slot fewer than nodes, so exactly one node must carry sourceID. If
        // none does, the last write runs past the end of the array; if two do, the trailing slot
        // keeps 0.
        int[] targetIDs = new int[nodes.length-1];
        int index=0;
        for (int i=0; i<nodes.length; i++) {
            int endNodeID = nodes[i].getID();
            if (endNodeID != sourceID) {
                targetIDs[index++]=endNodeID;
            }
        }
        return targetIDs;
    }

    /**
     * Nearest-neighbour ordering repeated from every candidate start, keeping the cheapest result.
     * Each step appends the cheapest finite-cost unvisited node. Example: from A with A→B = 1 and
     * A→C = 4, B is taken; then B→C = 2 gives a sequence cost of 3. The whole method returns null
     * as soon as any start hits a node with no cost row or no finite successor, not just that
     * start. The result is a new TspPath whose constructor recomputes p_cost.
     */
    TspPath initOrder() {

        NDMTimer timer = new NDMTimer();
        Node nodeArray[] = p_nodeArray;
        HashMap costMap = p_costMap;

        int nodesNo = nodeArray.length;

        // MAX_VALUE lets the first finite sequence win. The later test uses a strict >, so ties
        // keep the earlier start. An infinite sequence cost never replaces it.
        double minTripCost = Double.MAX_VALUE;
        double nodeSequenceCost = Double.MAX_VALUE;
        double cost                    = Double.MAX_VALUE;

        Vector minTripVector  = null;
        Vector nodeSequenceVector = null;
        
        Node minNode            = null;
        Node currentNode        = null;
        Node tempNode           = null;
        Node previousNode       = null;

        if (p_isClosed)
        {
            for (int i=0; i<nodeArray.length; i++)
            {
                nodeSequenceVector = new Vector();
                nodeSequenceCost = 0;
		
                currentNode = nodeArray[i];
                nodeSequenceVector.addElement(currentNode);

                // The loop ends once every node is in the sequence. Each pass adds exactly one
                // node or returns, so it cannot spin.
                while (nodeSequenceVector.size() != nodesNo)
                {
                    previousNode = currentNode;

                    HashMap hm = (HashMap) costMap.get(previousNode);
                    // A node absent from costMap aborts the whole ordering. Maps from
                    // getCostDurationMap hold a row for every listed node, although the row may be
                    // empty.
                    if (hm == null) {
                        return null;
                    }
                    cost = Double.POSITIVE_INFINITY;
                    minNode = null;

                    for (int j=0; j<nodeArray.length; j++)
                    {
                        tempNode = nodeArray[j];
                        // Vector.contains is a linear scan, so each start costs on the order of n²
                        // lookups and all starts together cost about n³.
                        if (nodeSequenceVector.contains(tempNode))
                        {
                            continue;
                        }
                        else
                        {
                            double tempCost = getCost(costMap, previousNode, tempNode);
                            if (Double.isInfinite(tempCost)) {
                                continue;
                            } 
                            if (tempCost < cost)
                            {
                                cost = tempCost;
                                minNode = tempNode;
                            }
                        }
                    }
                    if (minNode == null) {
                        return null;
                    }
                    nodeSequenceCost += cost;
                    nodeSequenceVector.addElement(minNode);
                    currentNode = minNode;
                }

                // For a closed path the compared cost leaves out the return leg to the start, so
                // starts are ranked by their open-chain cost.
                if (minTripCost > nodeSequenceCost)
                {
                    minTripCost = nodeSequenceCost;
                    minTripVector = nodeSequenceVector;
                }
            }
        } 
        else
        {
            // For an open path only inner nodes are ordered, so nodesNo counts only the inner
            // nodes; the fixed end nodes are added back afterwards.
            nodesNo = nodeArray.length - 2;
            // Only inner nodes are candidate starts. With two nodes there are none, so
            // minTripVector stays null and the method returns null. With three nodes, each
            // sequence is the single middle node.
            for (int i=1; i<nodeArray.length-1; i++)
            {
                nodeSequenceVector = new Vector();
                nodeSequenceCost = 0;
		
                currentNode = nodeArray[i];
                nodeSequenceVector.addElement(currentNode);

                while (nodeSequenceVector.size() != nodesNo)
                {
                    previousNode = currentNode;

                    HashMap hm = (HashMap) costMap.get(previousNode);
                    if (hm == null) {
                        return null;
                    }
                    cost = Double.POSITIVE_INFINITY;
                    minNode = null;

                    for (int j=1; j<nodeArray.length-1; j++)
                    {
                        tempNode = nodeArray[j];
                        if (nodeSequenceVector.contains(tempNode))
                        {
                            continue;
                        }
                        else
                        {
                            double tempCost = getCost(costMap, previousNode, tempNode);
                            if (Double.isInfinite(tempCost)) {
                                continue;
                            }
                            if (tempCost < cost)
                            {
                                cost = tempCost;
                                minNode = tempNode;
                            }
                        }
                    }
                    if (minNode == null) {
                        return null;
                    }
                    nodeSequenceCost += cost;
                    nodeSequenceVector.addElement(minNode);
                    currentNode = minNode;
                }
                // Adds the legs from the fixed first node into the sequence and from its last
                // inner node to the fixed end. If either leg is missing the sum is infinite, and
                // that start can never be chosen.
                nodeSequenceCost += getCost(costMap, nodeArray[0], (Node) nodeSequenceVector.firstElement())
                    + getCost(costMap, currentNode, nodeArray[nodeArray.length-1]);
                if (minTripCost > nodeSequenceCost)
                {
                    minTripCost = nodeSequenceCost;
                    minTripVector = nodeSequenceVector;
                }
            }
        }


        if (p_isClosed)
        {
            // The start node is appended again so the closed order ends where it began, and the
            // new TspPath's cost then includes the return leg.
            minTripVector.addElement(minTripVector.firstElement());
        }
        // An open path gets its fixed first and last nodes back.
        else if (minTripVector != null)
        {
            // Putting the fixed endpoints back restores the full open route: first node, ordered
            // inner nodes, last node.
            minTripVector.insertElementAt(nodeArray[0], 0);
            minTripVector.addElement(nodeArray[nodeArray.length-1]);
        }

        TspPath solution = null;
        if (minTripVector == null || minTripVector.size() < 2) {
            return null;
        }
        // The two maps are rewrapped under their keys because the constructor expects that shape.
        HashMap costDurationMap = new HashMap();
        costDurationMap.put("COST", p_costMap);
        costDurationMap.put("DURATION", p_durationMap);
        solution = new TspPath(
            (Node[]) minTripVector.toArray(new Node[0]),
            p_isClosed, costDurationMap, p_constraint);

        return solution;
    }

    /**
     * For a closed order built by initOrder, this and getEndNode return the same node.
     */
    Node getStartNode() {
        if (p_nodeArray != null) {
            return p_nodeArray[0];
        }
        return null;
    }


    Node getEndNode() {
        if (p_nodeArray != null) {
            return p_nodeArray[p_nodeArray.length-1];
        }
        return null;
    }


    MBR findMBR(double Buffer)
    {
        return findMBR(p_nodeArray, Buffer);
    }

    /**
     * Returns null when nodes is null or any node is logical. Otherwise the MBRImpl starts at the
     * first node's point, is extended by each later node's point, and is finally grown by buffer.
     */
    static MBR findMBR(Node[] nodes, double buffer)
    {
        MBR mbr = null;
        if (nodes == null ) {
            return null;
        }

        for (int i=0; i<nodes.length; i++)
        {
            Node node = nodes[i];
            if (node.isLogical()) {
                return null;
            }

            if (mbr == null) {
                mbr = new MBRImpl(node.getMDPoint());
            } else {
                mbr = ((MBRImpl) mbr).extend(node.getMDPoint());
            }
        }
	
        return ((MBRImpl) mbr).grow(buffer);
    }

    /**
     * For each listed node, builds a cost row and, when durations are available, a duration row
     * toward every other listed node. For an open path in a non-logical network, costs come
     * straight from startNode.distance with no network search, no duration rows and no self entry.
     * In every other case one Dijkstra search runs per node, so a loop of n nodes costs n
     * searches. nodes must be non-empty and all belong to the network of the first node.
     */
    static HashMap getCostDurationMap(Node[] nodes, boolean isClosed,
                                      NetworkConstraint constraint) throws NetworkDataException
    {
        HashMap costDurationMap = new HashMap();


        int startNodeID = 0;
        double cost = 0.0;
        double duration = 0.0;
        
        HashMap costMap = new HashMap();
        HashMap durationMap = new HashMap();

        Network network = nodes[0].getNetwork();

        // Durations are collected only when the network metadata names a link or a node duration
        // column. Otherwise durationMap stays empty and getDuration reports every pair as
        // infinite.
        boolean injectDuration = (network.getMetadata().getLinkDurationColumn() != null ||
                                  network.getMetadata().getNodeDurationColumn() != null);

        for (int i=0; i < nodes.length; i++)
        {
            Node startNode = nodes[i];
            startNodeID = startNode.getID();
        
            HashMap costTable = new HashMap();
            HashMap durationTable = new HashMap();

            Hashtable hashtable = null;
            Hashtable nodesTable = null;
            Hashtable costtable = null;
            Hashtable durationtable = null;

            Node endNode = null;

            // The distance branch skips startNode == endNode, so getCost(A, A) is infinite here,
            // whereas the Dijkstra branch stores 0.0 for it.
            if (!isClosed && !network.isLogical())
            {

                for (int j=0; j < nodes.length; j++) {

                    endNode = nodes[j];          

                    if (startNode != endNode)
                    {
                        cost = startNode.distance(endNode);
                        costTable.put(endNode, new Double(cost));
                    }
                }
            }
            else
            { 

                // One search from this node toward every other listed node. The target list comes
                // from getTargetIDArray, so node IDs must be unique in nodes.
                hashtable =  Dijkstra.findParentTable(network, startNodeID, (int[])getTargetIDArray(nodes, startNodeID), constraint);


                // When the search returns null or holds no "NODE" table, costTable stays empty and
                // every pair from this start reads as infinite. The empty row is still stored in
                // costMap.
                if (hashtable != null)
                {
                    nodesTable = (Hashtable)hashtable.get("NODE");
                    costtable = (Hashtable) hashtable.get("COST");
                    durationtable = (Hashtable) hashtable.get("DURATION");
                }

                if (nodesTable != null)
                {
                    for (int j=0; j < nodes.length; j++) 
                    {
                        endNode = nodes[j];
                        cost = Double.POSITIVE_INFINITY;
                        duration = Double.POSITIVE_INFINITY;
                        // A node to itself costs 0.0, and its duration is the node's own duration
                        // rather than a travel time.
                        if (startNode == endNode)
                        {
                            cost = 0.0;
                            duration = startNode.getDuration();
                        }
                        else if (nodesTable.containsKey(endNode))
                        {
                            cost = ((Double)costtable.get(endNode)).doubleValue();
                            
                            if (injectDuration)
                            {
                                duration = ((Double)durationtable.get(endNode)).doubleValue();
                            }
                        }
                        // Unreachable targets are stored explicitly as infinity, which getCost
                        // reports the same way as a missing entry.
                        costTable.put(endNode, new Double(cost));

                        if (injectDuration)
                        {
                            durationTable.put(endNode, new Double(duration));
                        }
                    }
                }
            }
            // Every start node gets a row, even an empty one, so costMap.get returns null only for
            // nodes outside this array.
            costMap.put(startNode, costTable);

            if (injectDuration)
            {
                durationMap.put(startNode, durationTable);
            }
        }
        costDurationMap.put("COST", costMap);
        costDurationMap.put("DURATION", durationMap);
        
        return costDurationMap;
    }

   /**
    * Delegates to generateTspSequence with tspMaps as the cost and duration source and returns its
    * sequence as an array. The result is null when the search finds no sequence or one shorter
    * than two nodes. A loop result lists each node once and does not repeat the start node.
    */
   static Node[] initOrder(Node[] nodes, boolean isLoop, HashMap tspMaps, HashMap costDuartionMap, 
                           NetworkConstraint constraint)
   {
       HashMap costMap = (HashMap) tspMaps.get("COST");
       HashMap durationMap = (HashMap) tspMaps.get("DURATION");

       if (nodes == null || tspMaps == null) {
           return null;
       }

       NDMTimer timer = new NDMTimer();

       int nodesNo = nodes.length;
       
       Node [] solution = null;
       
       Vector nodeSequenceVector = generateTspSequence(nodes, tspMaps, isLoop, constraint);
       if (nodeSequenceVector == null || nodeSequenceVector.size() < 2)
       {
           return solution;
       }

       solution = (Node[])nodeSequenceVector.toArray(new Node[0]);

        return solution;
    }


   
   /**
    * Returns the node reachable from the last element of currentPath at the lowest finite cost
    * that is neither in currentPath nor in omitNodeSet. For an open path only indices 1 to
    * length-2 are searched, so the fixed endpoints are never returned. Ties keep the earlier
    * index. The result is null when no candidate has a finite cost or nodes is null. currentPath
    * must be non-empty.
    */
   static Node findMinCostNode(Node[] nodes, Vector currentPath, Set omitNodeSet, 
                               HashMap costMap, boolean isLoop)
   {
       double cost = Double.MAX_VALUE;
       Node minNode = null;
       if (nodes != null) {
           Node fromNode = (Node) currentPath.lastElement();
           
           if (isLoop) {
               for (int i=0; i<nodes.length; i++)
               {
                   Node toNode = nodes[i];
                   if (currentPath.contains(toNode) || omitNodeSet.contains(toNode))
                   {
                       continue;
                   }
                   else
                   {
                       double tempCost = getCost(costMap, fromNode, toNode);
                       if (Double.isInfinite(tempCost)) {
                           continue;
                       }
                       if (cost > tempCost)
                       {
                           cost = tempCost;
                           minNode = toNode;
                       }
                   }
               }
           } else {
               for (int i=1; i<nodes.length-1; i++)
               {
                   Node toNode = nodes[i];
                   if (currentPath.contains(toNode) || omitNodeSet.contains(toNode))
                   {
                       continue;
                   }
                   else
                   {
                       double tempCost = getCost(costMap, fromNode, toNode);
                       if (Double.isInfinite(tempCost)) {
                           continue;
                       }
                       if (cost > tempCost)
                       {
                           cost = tempCost;
                           minNode = toNode;
                       }
                   }
               }
           }
       }
       return minNode;
   }


   /**
    * Builds one row per node holding [arrival, departure]. The first node arrives at 0 and departs
    * after its own duration. Each later arrival is the previous row's column 0 plus the pair
    * duration, minus the destination's own duration, and departure adds that duration back.
    * Example: pair duration A→B = 10 and B's duration = 3 give B arrival 0 + 10 − 3 = 7 and
    * departure 10. One missing pair makes every later time infinite.
    */
   static double[][] getTspNodeDuration(Node[] nodes, HashMap durationMap)
    {
        if (nodes == null || durationMap == null) {
            return null;
        }
        
        
        double[][] arrivalDepartureTime = new double[nodes.length][2];
        arrivalDepartureTime[0][0] = 0.0;
        arrivalDepartureTime[0][1] = nodes[0].getDuration();


        for (int i = 1; i <= nodes.length-1; i++)
        {
            double currentTime = (double) arrivalDepartureTime[i-1][0]; //start time is prev node stop time
            
            Node fromNode = nodes[i-1];
            Node toNode = nodes[i];

            currentTime += getDuration(durationMap, fromNode, toNode);

            //minus duration for the toNode

            currentTime -= toNode.getDuration();
            
            arrivalDepartureTime[i][0] = currentTime;
            arrivalDepartureTime[i][1] = arrivalDepartureTime[i][0]+toNode.getDuration();
        }


        return arrivalDepartureTime;

    }


   /**
    * Depth-first search over partial sequences held on an explicit stack. A popped sequence is
    * either completed and returned if it passes the constraint, or expanded by pushing its
    * children. Any sequence that passes is returned, so the result need not be the cheapest. The
    * result is null when the stack empties, and in the worst case the search visits exponentially
    * many sequences.
    */
   static Vector generateTspSequence(Node[] nodes, HashMap costDurationMap, boolean 
                                     isLoop, NetworkConstraint constraint)
   {
       if (nodes == null) {
           return null;
       }
       Vector nodeSequenceVector = null;
       Stack stack = new Stack();
       Node tempNode = null;

       HashMap costMap = (HashMap) costDurationMap.get("COST");
       HashMap durationMap = (HashMap) costDurationMap.get("DURATION");
       
       if (isLoop) {
           // Seeds are pushed in reverse order, so nodes[0] is popped and explored first.
           for (int i=nodes.length-1; i>=0; i--)
           {
               tempNode = nodes[i];
               nodeSequenceVector = new Vector();
               nodeSequenceVector.add(tempNode);

               if (tspConstraintOK(nodeSequenceVector, costDurationMap, constraint)) {
                   stack.push(nodeSequenceVector);
               }
           }
       } else {
           tempNode = nodes[0];
           nodeSequenceVector = new Vector();
           nodeSequenceVector.add(tempNode);


           // An open route must start at nodes[0], so a failing single-node seed means no sequence
           // can pass.
           if (!tspConstraintOK(nodeSequenceVector, costDurationMap, constraint)) {
               return null;
           }
           stack.push(nodeSequenceVector);

       }
       while (!stack.empty())
       {
            
           nodeSequenceVector = (Vector) stack.pop();
           if (isLoop) {
               // A loop is complete once it holds every node. It is rejected if the return leg to
               // its first node has no finite cost.
               if (nodeSequenceVector.size() == nodes.length)
               {
                   //check end
                   if (Double.isInfinite(getCost(costMap,
                                                 (Node) nodeSequenceVector.lastElement(),
                                                 (Node) nodeSequenceVector.firstElement()))) {
                       continue;
                   }
                   // The first node is appended so the constraint also sees the return leg, then
                   // removed so the result lists each node once.
                   nodeSequenceVector.addElement(nodeSequenceVector.firstElement());
                   //check constraint
                   if (tspConstraintOK(nodeSequenceVector, costDurationMap, constraint)) {
                       nodeSequenceVector.remove(nodeSequenceVector.size()-1);
                       return nodeSequenceVector;
                   } else {
                       continue;
                   }
               }
           } else {
               // An open sequence is complete one node early, because the fixed end node is kept
               // out of the children by omitNodeSet.
               if (nodeSequenceVector.size() == nodes.length-1)
               {
                   //check end

                   if (Double.isInfinite(getCost(
                                             costMap, (Node) nodeSequenceVector.lastElement(), 
                                             nodes[nodes.length-1]))) {
                       continue;
                   }
                   nodeSequenceVector.addElement(nodes[nodes.length-1]);
                   //check constraint
                   if (tspConstraintOK(nodeSequenceVector, costDurationMap, constraint)) {
                       return nodeSequenceVector;
                   } else {
                       continue;
                   }
               }
           }

 
           PriorityQueue priorityQueue = new PriorityQueue();


           // omitNodeSet holds the fixed end node of an open route plus every node already queued,
           // so each findMinCostNode call yields the next cheapest child. Looping nodes.length
           // times is only an upper bound; once a call returns null, all later calls do too.
           Set omitNodeSet = new HashSet();
           Node minNode = null;
           Node lastNode = (Node) nodeSequenceVector.lastElement();
           if (!isLoop) {
               omitNodeSet.add(nodes[nodes.length-1]);
           }
           for (int i=0; i<nodes.length; i++) {

               minNode = findMinCostNode(nodes, nodeSequenceVector, 
                                                          omitNodeSet, costMap, isLoop);
               if (minNode != null) {
                   // Keyed by negated cost so the cheapest child is pushed last and popped first.
                   priorityQueue.insert(new CostNode(minNode, -getCost(costMap, lastNode, minNode)));
                   omitNodeSet.add(minNode);
               }
           }
           omitNodeSet.clear();
    
           while (!priorityQueue.isEmpty())
           {
               minNode = ((CostNode) priorityQueue.deleteMin()).getNode();

               // Each child gets its own copy, so sibling sequences on the stack never share a
               // Vector.
               Vector tmpVec = new Vector(nodeSequenceVector);
               tmpVec.addElement(minNode);

               // Children are pruned only when a constraint exists; without one, every reachable
               // child is pushed.
               if (constraint != null) {
                   if (!tspConstraintOK(tmpVec, costDurationMap, constraint)) {
                       continue;
                   }
               }
               stack.push(tmpVec);
           }

       }

       return null;
   }




   /**
    * Segment-reversal improvement. Each round costs every reversal of a span [i, j], picks the
    * cheapest whole-order cost that beats the best so far and, when a constraint exists, passes
    * feasibleSwitch, then applies it. Rounds repeat until none improves. A loop lets any span move
    * and counts the return leg; an open route reverses only inner spans, keeping both ends fixed.
    * The input array is not modified.
    */
   static Node[] refineOrder(Node[] nodes, boolean isLoop, HashMap tspMaps, HashMap costDuartionMap, 
                             NetworkConstraint constraint, int maxIterationsNo)
   {
       NDMTimer timer = new NDMTimer();

       HashMap costMap = (HashMap) tspMaps.get("COST");
       HashMap durationMap = (HashMap) tspMaps.get("DURATION");

       if (nodes == null || tspMaps == null) {
           return null;
       }

       Node[] tmpNodes = new Node[nodes.length];
       System.arraycopy(nodes, 0, tmpNodes, 0, nodes.length);
       int iterator = 0;
       double orig_cost = 0;

       // Starting from the input order's cost means only strict improvements are taken. If the
       // input order is infinite, any finite reversal wins.
       double minCost = getPathCost(nodes, isLoop, costMap);
       orig_cost = minCost;
       double cost = 0;
       // savedMinCost marks the cost at the start of a round. minCost carries over between rounds,
       // so a candidate must beat the best order found so far.
       double savedMinCost = minCost;
       // choose the cheapest swap
       int index1 = 0;
       int index2 = 0;
       boolean better = true;
       while (better) 
       {
           if (isLoop) {
               for (int i=0; i<tmpNodes.length; i++)
               {
                   for (int j=i+1; j<tmpNodes.length; j++) 
                   {
                       iterator++;
                       cost = getSwitchCost(tmpNodes, i, j, isLoop, costMap);
                       // A strict comparison rejects ties, so the cost falls in every applied
                       // round and the loop ends.
                       if (minCost > cost) {   
                           if (constraint != null) {
                               // The reversal is tried on a copy, so feasibleSwitch checks the
                               // actual candidate order while tmpNodes keeps the current best.
                               Node[] tmpNodes1 = new Node[tmpNodes.length];
                               System.arraycopy(tmpNodes, 0, tmpNodes1, 0, tmpNodes.length);
                               reverseArray(tmpNodes1, i, j); 
                               if (feasibleSwitch(tmpNodes1, tspMaps, constraint)) {

                                   minCost = cost;
                                   index1 = i;
                                   index2 = j;
                               }
                           } else {

                               minCost = cost;
                               index1 = i;
                               index2 = j;
                           }
                       }
                   }
               }
           }  else {

               // Indices 1 to length-2 only, so the fixed first and last nodes never move.
               for (int i=1; i<tmpNodes.length-1; i++)
               {

                   for (int j=i+1; j<tmpNodes.length-1; j++) 
                   {
                       iterator++;
                       cost = getSwitchCost(tmpNodes, i, j, isLoop, costMap);

                       if (minCost > cost) {                           
                           if (constraint != null) {
                               Node[] tmpNodes1 = new Node[tmpNodes.length];
                               System.arraycopy(tmpNodes, 0, tmpNodes1, 0, tmpNodes.length);
                               reverseArray(tmpNodes1, i, j);
                               if (feasibleSwitch(tmpNodes1, tspMaps, constraint)) {
                                   minCost = cost;
                                   index1 = i;
                                   index2 = j;
                               }
                           } else {

                               minCost = cost;
                               index1 = i;
                               index2 = j;
                           }
                       }
                   }
               }
           }
           // Applies the best reversal of this round. With no improvement, index1 and index2 may
           // still hold an earlier round's values, but they are not used.
           if (minCost < savedMinCost)
           {
               reverseArray(tmpNodes, index1, index2);
               savedMinCost = minCost;
           }
           else
           {
               better = false;
           }
       }


        return tmpNodes;
    }

    
   /**
    * Describes the sequence to the constraint as a partial route. The last node is the current
    * node, the schedule comes from getTspNodeDuration, and the cost is the open-chain sum with no
    * return leg (loop callers append the start node themselves). A null constraint always passes.
    * tspVector must be non-empty.
    */
   static boolean tspConstraintOK(Vector tspVector, HashMap costDurationMap, NetworkConstraint constraint) {
       if (constraint == null) {
           return true;
       }

       HashMap costMap = (HashMap) costDurationMap.get("COST");
       HashMap durationMap = (HashMap) costDurationMap.get("DURATION");
       

       Node[] tspNodes = (Node[]) tspVector.toArray(new Node[0]);
       Node lastNode = (Node) tspVector.lastElement();

       AnalysisInfo info = new AnalysisInfoImpl(lastNode, null);
       ((AnalysisInfoImpl)info).setTspNodeOrder(tspNodes);
       ((AnalysisInfoImpl)info).setTspNodeDuration(tspNodes, durationMap);
       ((AnalysisInfoImpl)info).setStartNode(tspNodes[0]); 

       double pathCost = getPathCost(tspNodes, false, costMap);
       ((AnalysisInfoImpl)info).setCurrentCost(pathCost);  

       // The current duration is the departure time of the sequence's last node, taken from the
       // last row of the schedule.
       double maxDuration = info.getTspNodeDuration()[tspVector.size()-1][1];
       ((AnalysisInfoImpl)info).setCurrentDuration(maxDuration);
       if (constraint.isSatisfied(info)) {
           return true;
       }
       return false;
   }

   /**
    * Swaps two positions in a copy, leaving the input unchanged. Example: [A,B,C] with indices 0
    * and 2 gives [C,B,A]. Returns null for a null array or an index past the end.
    */
   static Node[] switchNodeArray(Node[] tspNodes, int index1, int index2) {
       if (tspNodes != null && index1 <= tspNodes.length -1 &&
           index2 <= tspNodes.length -1) {
           Node[] tmpNodes1 = new Node[tspNodes.length];
           System.arraycopy(tspNodes, 0, tmpNodes1, 0, tspNodes.length);
           
           Node temp = tmpNodes1[index2];
           tmpNodes1[index2] = tmpNodes1[index1];
           tmpNodes1[index1] = temp;
           return tmpNodes1;
        } else {
            return null;
        }
   }

   /**
    * Gives the constraint only the full order and its duration schedule, with no current node,
    * cost or start node, unlike tspConstraintOK.
    */
   static boolean feasibleSwitch(Node[] tspNode, HashMap costDurationMap, NetworkConstraint constraint) {
       if (constraint == null) {
           return true;
       }
       AnalysisInfoImpl info = new AnalysisInfoImpl(null, null);
       info.setTspNodeOrder(tspNode);
       info.setTspNodeDuration(tspNode, (HashMap) costDurationMap.get("DURATION"));
       if (constraint.isSatisfied(info)) {
           return true;
       }
       return false;
   }

   /**
    * Builds the route like getPath, but appends a closing leg from the last node back to the first
    * when isClosedPath is set. It suits arrays that list each node once, such as those from the
    * static initOrder or refineOrder. The path ID becomes the network's largest path ID plus one,
    * and the whole path must then pass isSatisfied.
    */
   static Path findPath(Node[] nodeArray, boolean isClosedPath,
                        NetworkConstraint constraint)
   {
       NDMTimer timer = new NDMTimer();
       if (nodeArray == null || nodeArray.length == 0) {
           return null;
       }
	
	
       Path path = null;
       Path shortestPath = null;

       Node nodeList[] = nodeArray;

       for (int i=0; i<nodeList.length-1; i++)
       {

           shortestPath = ShortestPathAStar.shortestPath(
               nodeList[i], nodeList[i+1], constraint);
          
           if (shortestPath == null) continue;

           if (path == null) {
               path = shortestPath;
           }
           else {
               path = ((PathImpl) path).concatenate(shortestPath);
           }
       }

       if (isClosedPath)
       {

           shortestPath = ShortestPathAStar.shortestPath(
               nodeList[nodeList.length-1], nodeList[0], constraint);
           // A failed closing leg leaves the path open, and it is still checked and returned.
           if (shortestPath == null) {

           }
           else
           {
               if (path == null) {
                   path = shortestPath;
               }
               else
               {
                   path = ((PathImpl) path).concatenate(shortestPath);
               }
           }
       }

       Network network = nodeList[0].getNetwork();
       if (network != null)
       {
           try
           {

               // Any exception while assigning the ID is printed and ignored, and the path keeps
               // whatever ID it had.
               path.setID(network.getMaxPathID() + 1);
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }
       }
       if (isSatisfied(path, constraint)) {
           return path;
       }
       return null;

   }


   /**
    * Reverses the span in place, measures the whole order, then reverses it back, which restores
    * the array exactly. Example: [A,B,C,D] with i=1 and j=2 is measured as [A,C,B,D]. The array
    * holds the trial order during the call.
    */
   static double getSwitchCost(Node[] nodes,  int i, int j, boolean isClosedPath, HashMap costTable) 
    {
        //reverse between i & j
        reverseArray(nodes, i, j);

        double cost = getPathCost(nodes, isClosedPath, costTable);

        reverseArray(nodes, i, j);

        return cost;
    } 

   /**
    * Sums consecutive leg costs and adds the last-to-first leg when isClosedPath is set. It stops
    * with infinity at the first missing leg. A null array or a null map returns 0.0. A single open
    * node costs 0.0, while a single closed node costs getCost(A, A).
    */
   static double getPathCost(Node[] nodes, boolean isClosedPath, HashMap costTable)
    {
        if (nodes == null || costTable == null) {
            return 0.0;
        }

        double pathCost = 0.0;
        double thisCost = 0.0;

        for (int i = 0; i < nodes.length - 1; i++)
        {
            thisCost = TspPath.getCost(costTable, nodes[i], nodes[i + 1]);
            if (Double.isInfinite(thisCost)) {
                return Double.POSITIVE_INFINITY;
            }
            pathCost += thisCost;
        }

        if (isClosedPath)
        {
            thisCost = TspPath.getCost(costTable, nodes[nodes.length-1], nodes[0]);
            if (Double.isInfinite(thisCost)) {
                return Double.POSITIVE_INFINITY;
            }
            pathCost += thisCost;
        }
        return pathCost;
    } 

    /**
     * Reverses positions fr_index to to_index inclusive by reading from a full copy. Example: span
     * 1..3 of [A,B,C,D,E] becomes [A,D,C,B,E]. Nothing changes when fr_index >= to_index.
     */
    private static void reverseArray(Node[] array, int fr_index, int to_index) {
        if (fr_index >= to_index) {
            return;
        }
        Node[] temp = new Node[array.length];
        System.arraycopy(array, 0, temp, 0, array.length);
        for (int i = fr_index; i <= to_index; i++) {
            int newValue = (fr_index + to_index) - i;
            array[i] = temp[newValue];

        }
    }

    /**
     * Builds the route leg by leg and checks the constraint after each leg, so an order fails as
     * soon as its growing prefix fails. If the first leg finds no path, path is still null and the
     * order fails at once. The closing leg, when present, is checked only at the end.
     */
    private boolean feasibleOrder(Node[] nodes, boolean isClosedPath, 
                                  NetworkConstraint constraint) {
        if (constraint == null) {
            return true;
        }

        Path path = null;
        for (int i=0; i<nodes.length-1; i++)
        {
            Path shortestPath = ShortestPathAStar.shortestPath(
                nodes[i], nodes[i+1], constraint);
            if (shortestPath != null) {
                if (path == null) {
                    path = shortestPath;
                }
                else {
                    path = ((PathImpl) path).concatenate(shortestPath);
                }
            }
            if (!isSatisfied(path, constraint)) {
                return false;
            }

        }

        if (isClosedPath)
        {
            Path shortestPath = ShortestPathAStar.shortestPath(
                nodes[nodes.length-1], nodes[0], constraint);
            if (shortestPath != null)
            {
                if (path == null) {
                    path = shortestPath;
                }
                else
                {
                    path = ((PathImpl) path).concatenate(shortestPath);
                }
            }
        }

        if (!isSatisfied(path, constraint)) {
            return false;
        }

        return true;
    }

    /**
     * Walks the path one link at a time and asks the constraint about each step. The info passed
     * holds the cost and duration accumulated before the current node and link are added. A null
     * constraint passes any path, a null path fails, and a path with no links passes. The step
     * also fails when the current link or node reports a false state.
     */
    private static boolean isSatisfied(Path path, NetworkConstraint constraint)
    {
        if (constraint == null) {
            return true;
        }
        if (path == null) {
            return false;
        }

        Node startNode = path.getStartNode();
        Node endNode   = path.getEndNode();
        int noOfLinks = path.getNoOfLinks();
        double startCost = 0.0;
        double currentCost = 0.0;
        double deltaCost = 0.0;
        double startDuration = 0.0;
        double currentDuration = 0.0;
        double deltaDuration = 0.0;

        if (path.getNoOfLinks() == 0) {
            return true;
        }

        startCost = startNode.getCost();
        startDuration = startNode.getDuration();
        Vector linkVector = new Vector();
        Vector nodevec = new Vector();
        Link tempLink = null;
        Link currentLink = null;
        Node tempNode = null;
        Node currentNode = null;


        nodevec.add(startNode);
        for (int i=0; i<noOfLinks; i++)
        {
            tempNode = path.getNodeAt(i);
            currentNode = path.getNodeAt(i+1);
            tempLink = null;
            if (i == 0) {
                tempLink = null;
            } else {
                tempLink = path.getLinkAt(i-1);
            }
            currentLink = path.getLinkAt(i);
            currentCost = startCost;
            currentDuration = startDuration;
            AnalysisInfo info = new AnalysisInfoImpl(startNode, endNode, currentNode, tempLink, currentLink, i, startCost, null, null);

            ((AnalysisInfoImpl)info).setCurrentDuration(startDuration);           

            nodevec.add(currentNode);
            linkVector.add(currentLink);

            // The same two vectors grow across steps, so at step i the constraint sees every node
            // and link up to and including the current ones.
            if (constraint.requiresPathLinks())
            {
                ((AnalysisInfoImpl)info).setPathLinkVec(linkVector);
                ((AnalysisInfoImpl)info).setPathNodeVec(nodevec);
            }

            // Costs and durations of the node and the link are added after the info is built, so
            // they count toward the next step only.
            if (currentNode != null) {
                startCost += currentNode.getCost();
                startDuration += currentNode.getDuration();
            }

            if (currentLink != null)
            {
                startCost += currentLink.getCost();
                startDuration += currentLink.getDuration();
            }

            if (!constraint.isSatisfied(info)) {
                return false;
            }
            if (currentLink != null && !currentLink.getState()) {
                return false;
            }
	    
            if (currentNode != null && !currentNode.getState()) {
                return false;
            }
        }
	
        return true;
    }

}
