package oracle.spatial.topo;

/**
 * Interface containing definitions of four required preprocessing methods.
 */
public interface TopoPreprocess {
	
	/**
	 * Preprocessing for Edge addition.
	 * 
	 * @param startNodeID - ID of Node at edge's start
	 * @param endNodeID - ID of Node at edge's end
	 * @param coords - list of coordinates of edge
	 * @param topo - TopoMap which this Edge will be added to
	 */
	boolean addEdgePre( int startNodeID, int endNodeID, Point2DD[] coords, TopoMap topo);

	
	/**
	 * Preprocessing for isolated Node addition .
	 * 
	 * @param coord Coordinates of isolated node
	 * @param topo - TopoMap which this Node will be added to
	 */
	boolean addIsolatedNodePre(Point2DD coord, TopoMap topo);
	
	/**
	 * Preprocessing for Node addition.
	 * 
	 * @param node - ID of Node
	 * @param coord Coordinates of Node
	 * @param edge - ID of Edge which this Node is added to
	 * @param startTrue - edge end true
	 * @param topo - TopoMap which this Node and Edge will be added to
	 */
	boolean addNodePre(int node, Point2DD coord, int edge, boolean startTrue, TopoMap topo);
	
	/**
	 * Preprocessing for Loop addition.
	 * 
	 * @param n - ID of Node of the loop
	 * @param coords - list of coordinates of loop
	 * @param topo - TopoMap which this Node and Loop will be added to
	 */
	boolean addLoopPre(int n, Point2DD[] coords, TopoMap topo);

}
