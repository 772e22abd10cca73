package oracle.spatial.network.lod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.util.JGeometryUtility;
import oracle.spatial.util.Logger;

/**
 * <code>NetworkAnalyst</code> is the entry point for the network analysis
 * functionalities on a logical network with multiple link levels.
 * <p>
 * 
 * Link and node costs are computed by the link and node cost calculators,
 * which default to {@link DefaultLinkCostCalculator} and
 * {@link DefaultNodeCostCalculator} and can be replaced by using the
 * {@link #setLinkCostCalculator(LinkCostCalculator) setLinkCostCalculator} and
 * {@link #setNodeCostCalculator(NodeCostCalculator) setNodeCostCalculator}
 * methods.
 * <p>
 * 
 * <code>NetworkAnalyst</code> is not thread-safe; the same instance should not
 * be used by multiple threads at the same time.
 * <p>
 * 
 * Direction values used by the internal methods: 0 for both directions, 1 for
 * forward (outgoing) and 2 for backward (incoming).
 * 
 * @see NetworkExplorer
 * @see LODNetworkConstraint
 * @see PointOnNet
 * 
 */
public class NetworkAnalyst
{
	private static final Logger logger =
		Logger.getLogger(NetworkAnalyst.class.getName());

  /**
   * Search method: breadth-first search.
   */
	public static final int BREADTH_FIRST_SEARCH = 0;

  /**
   * Search method: depth-first search.
   */
	public static final int DEPTH_FIRST_SEARCH = 1;

	/**
	 * Number of search-level nodes considered at each end of a hierarchical path. It is also
	 * passed to the dynamic link level selector.
	 */
	private static final int MAX_HIGH_LEVEL_NODES_TO_CONSIDER = 4;
	private final static int NUM_MAX_LINKLEVEL_NEIGHBORS_LLS = 4;
	private static final int COST_MULTIPLIER = 1;
	/**
	 * Hull tolerance for node-based polygons. Link-based polygons use one hundredth of it.
	 */
	private static final double GEOM_TOLERANCE = 0.05;

	private LinkCostCalculator[] lccs = null;
	private NodeCostCalculator[] nccs = null;
	private NetworkExplorer ne = null;

  /**
   * Constructs a <code>NetworkAnalyst</code> object with a network IO.
   * 
   * @param nio
   *          the network IO object
   * @throws LODNetworkException
   */
	public NetworkAnalyst(NetworkIO nio) throws LODNetworkException
	{
    lccs = new LinkCostCalculator[] {
      DefaultLinkCostCalculator.getLinkCostCalculator() };

    nccs = new NodeCostCalculator[] {
      DefaultNodeCostCalculator.getNodeCostCalculator() };

		ne = new NetworkExplorer(nio);
	}

  /**
   * Gets the underlying network explorer.
   * 
   * @return a network explorer
   */
	public NetworkExplorer getNetworkExplorer()
	{
		return ne;
	}

  /**
   * Sets the dynamic network updates on the underlying network explorer.
   * 
   * @param dynamicLinkLevelUpdates
   *          the network updates keyed by link level
   */
	public void setNetworkUpdates(HashMap<Integer, NetworkUpdate> dynamicLinkLevelUpdates)
	{
		ne.setNetworkUpdates(dynamicLinkLevelUpdates);
	}

  /**
   * Sets the dynamic network updates on the underlying network explorer.
   * 
   * @param dynamicLinkLevelUpdates
   *          the network updates keyed by link level
   */
	public void setNetworkUpdate(HashMap<Integer, NetworkUpdate> dynamicLinkLevelUpdates)
	{
		// Same effect as setNetworkUpdates.
		ne.setNetworkUpdates(dynamicLinkLevelUpdates);
	}

  /**
   * Resets the link and node cost calculators to the default calculators.
   */
	public void resetCostCalculators()
	{
		lccs = new LinkCostCalculator[] {
			DefaultLinkCostCalculator.getLinkCostCalculator() };

		nccs = new NodeCostCalculator[] {
			DefaultNodeCostCalculator.getNodeCostCalculator() };
	}

  /**
   * Sets a single link cost calculator.
   * 
   * @param lcc
   *          a link cost calculator
   */
	public void setLinkCostCalculator(LinkCostCalculator lcc)
	{
    // Replaces any array set earlier with a single-element array.
    lccs = new LinkCostCalculator[1];
    lccs[0] = lcc;
	}

  /**
   * Gets the link cost calculator.
   * 
   * @return a link cost calculator
   */
	public LinkCostCalculator getLinkCostCalculator()
	{
		// Only the first calculator is returned when several were set through the array setter.
		return lccs[0];
	}

  /**
   * Sets a single node cost calculator.
   * 
   * @param ncc
   *          a node cost calculator
   */
	public void setNodeCostCalculator(NodeCostCalculator ncc)
	{
    nccs = new NodeCostCalculator[1];
    nccs[0] = ncc;
	}

  /**
   * Gets the node cost calculator.
   * 
   * @return a node cost calculator
   */
	public NodeCostCalculator getNodeCostCalculator()
	{
		return nccs[0];
	}

  /**
   * Sets an array of link cost calculators for the link cost dimension
   * categories.
   * 
   * @param lccs
   *          an array of link cost calculators for the dimension categories
   * @see #setLinkCostCalculator(LinkCostCalculator)
   */
	public void setLinkCostCalculators(LinkCostCalculator[] lccs)
	{
		this.lccs = lccs;
	}

  /**
   * Gets an array of link cost calculators for the link cost dimension
   * categories.
   * 
   * @return an array of link cost calculators
   */
	public LinkCostCalculator[] getLinkCostCalculators()
	{
		return lccs;
	}

  /**
   * Sets an array of node cost calculators for the node cost dimension
   * categories.
   * 
   * @param nccs
   *          an array of node cost calculators for the dimension categories
   * @see #setNodeCostCalculator(NodeCostCalculator)
   */
	public void setNodeCostCalculators(NodeCostCalculator[] nccs)
	{
		this.nccs = nccs;
	}

  /**
   * Gets an array of node cost calculators for the node cost dimension
   * categories.
   * 
   * @return an array of node cost calculators
   */
	public NodeCostCalculator[] getNodeCostCalculators()
	{
		return nccs;
	}

	// finds the sub-path from the start points to the nearest node on linkLevel
	private LogicalSubPath connectToNodeOnLinkLevel(
		PointOnNet[] startPtons, int sls, int dir,
		int linkLevel, LODNetworkConstraint c)
		throws LODNetworkException
	{
		LogicalSubPath ret = null;

		if ( sls < linkLevel )
		{
			LogicalLightSubPath[] ls = nearestNeighborsInternal( startPtons, 1, dir, 1,
				linkLevel, c, null, true );

			if ( ls != null && ls.length > 0 )
				ret = (LogicalSubPath) ls[0];
		}

		return ret;
	}

  /**
   * Searches for the nearest neighbors of a point on the network at link level
   * 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestNeighbors( PointOnNet start,
		int k, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestNeighbors( start, k, 1, 1, c, n );
	}

  /**
   * Searches for the nearest neighbors of a point on the network at link level
   * 1 and a specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestNeighbors( PointOnNet start,
		int k, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestNeighbors( start, k, 1, goalLinkLevel, c, n );
	}

  /**
   * Searches for the nearest neighbors of a point on the network on a specified
   * search link level and a specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestNeighbors( PointOnNet start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
	  return nearestNeighbors(new PointOnNet[] { start }, k, searchLinkLevel,
      goalLinkLevel, c, n);
	}

  /**
   * Searches for the nearest neighbors of multiple points on the network.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestNeighbors( PointOnNet[] start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths(
			nearestNeighborsInternal( start, k, 1, searchLinkLevel,
				goalLinkLevel, c, n, true ) );
	}

  /**
   * Searches for the nearest neighbors of multiple points on the network. This
   * method returns light paths only.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest neighbors
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] nearestNeighborsLight( PointOnNet[] start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestNeighborsInternal( start, k, 1, searchLinkLevel,
			goalLinkLevel, c, n, false );
	}

  /**
   * Searches for the nearest reaching neighbors of a point on the network at
   * link level 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest reaching neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestReachingNeighbors( PointOnNet start,
		int k, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestReachingNeighbors( start, k, 1, c, n );
	}

  /**
   * Searches for the nearest reaching neighbors of a point on the network at a
   * specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest reaching neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestReachingNeighbors( PointOnNet start,
		int k, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestReachingNeighbors( start, k, 1, goalLinkLevel, c, n );
	}

  /**
   * Searches for the nearest reaching neighbors of a point on the network at a
   * specified search link level and a specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest reaching neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestReachingNeighbors( PointOnNet start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
	  return nearestReachingNeighbors(new PointOnNet[] { start }, k, searchLinkLevel,
      goalLinkLevel, c, n);
	}

  /**
   * Searches for the nearest reaching neighbors of multiple points on the
   * network.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest reaching neighbors
   * @throws LODNetworkException
   */
	public LogicalSubPath[] nearestReachingNeighbors( PointOnNet[] start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths(
			nearestNeighborsInternal( start, k, 2,
				searchLinkLevel, goalLinkLevel, c, n, true ) );
	}

  /**
   * Searches for the nearest reaching neighbors of multiple points on the
   * network. This method returns light paths only.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param k
   *          the number of targets to search for
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return an array of sub-paths for the nearest reaching neighbors
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] nearestReachingNeighborsLight( PointOnNet[] start,
		int k, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		return nearestNeighborsInternal( start, k,
			2, searchLinkLevel, goalLinkLevel, c, n, false );
	}

	private LogicalLightSubPath[] nearestNeighborsInternal( PointOnNet[] start,
		int k, int dir, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
		boolean returnSubPath ) throws LODNetworkException
	{
		// Link levels below 1 are raised to 1, so 0 or negative values behave like level 1.
		if ( searchLinkLevel < 1 )
			searchLinkLevel = 1;
		if ( goalLinkLevel < 1 )
			goalLinkLevel = 1;

		// convert link level to goal node
		LODGoalNode gln = null;
		// A goal level above 1 is combined with the user goal by AND. A node must satisfy both to
		// count. Level 1 needs no extra test, so the user goal is used alone.
		if ( goalLinkLevel > 1 )
		{
			LinkLevelGoalNode llgn =
				new LinkLevelGoalNode( goalLinkLevel, dir );
			gln = GoalNodeOperator.and( new LODGoalNode[] { llgn, n } );
		}
		else
		{
			gln = n;
		}

		LogicalLightSubPath[] paths = null;

		// At search level 1 no connection step is needed. Every point is already on level 1.
		if ( searchLinkLevel <= 1 )
		{
			paths =
				nearestNeighborsOnLinkLevel( start, k, dir, 1, c, gln, returnSubPath );
			return paths;
		}

		// on link level
		int ll = getMinimumLinkLevel( start, dir );

		// If every start point already touches a link of the search level or higher, the search
		// runs directly on that level without a connector.
		if ( ll >= searchLinkLevel )
		{
			paths =
				nearestNeighborsOnLinkLevel( start, k, dir, searchLinkLevel, c, gln, returnSubPath );
			return paths;
		}

		LogicalSubPath ls = connectToNodeOnLinkLevel( start, ll, dir,
			searchLinkLevel, c );

		// A search above the start level is impossible without a connector, so failure to reach
		// the search level is an error rather than an empty result.
		if ( ls == null )
		{
			throw new LODNetworkException(
				"Cannot find path from the start node to the search link level." );
		}

		// For reaching searches (dir 2) the connector runs from the search-level node towards the
		// start points, so the search resumes at its start node. Otherwise it resumes at its end
		// node.
		long startNodeId;
		switch ( dir )
		{
			case 2:
				startNodeId = ls.getReferenceLightPath().getStartNodeId();
				break;

			default:
				startNodeId = ls.getReferenceLightPath().getEndNodeId();
				break;
		}

		// The connection node is loaded from its partition at level ll, using only the node cost
		// categories of the current calculators.
		int pid = ne.getNodePartitionId( startNodeId, ll );
		LogicalPartition lp = ne.getPartition( pid, ll,
			AnalysisUtility.getUserDataCategories(null, null, lccs, nccs, null), null );

		LogicalNetNode node = lp.getNode( startNodeId );

		// a missing goal node accepts every node
		boolean containsGoal = gln == null || gln.isGoal( node );

		// If the node where the connector reaches the search level is already a goal, it counts as
		// one of the k results. Only k - 1 more are searched from it. For example, k = 4 with a
		// goal connection node gives the connector plus at most 3 paths.
		int subPathIdx = 0;
		int newK = k;
		PointOnNet[] newStart = new PointOnNet[] { new PointOnNet( node.getId() ) };
		if ( containsGoal )
		{
			subPathIdx = 1;
			newK = k - 1;
		}

		paths = nearestNeighborsOnLinkLevel( newStart, newK, dir, searchLinkLevel,
			c, gln, returnSubPath );

		if ( paths == null || paths.length == 0 )
		{
			// No further paths found: the result is the connector alone when its end is a goal,
			// otherwise null (not an empty array).
			if ( containsGoal )
			{
				LogicalSubPath[] newPaths = new LogicalSubPath[1];
				newPaths[0] = ls;
				return newPaths;
			}
			return null;
		}
		else
		{
			// The array is created as LogicalSubPath[] when full sub-paths are returned, and as
			// LogicalLightSubPath[] otherwise. The connector ls, which is a
			// LogicalSubPath, takes slot 0 whenever the connection node is itself a goal.
			LogicalLightSubPath[] newPaths = returnSubPath ?
				new LogicalSubPath[paths.length + subPathIdx] :
				new LogicalLightSubPath[paths.length + subPathIdx];

			if ( containsGoal )
				newPaths[0] = ls;

			for ( int i = 0; i < paths.length; i++ )
			{
				// costs of the combined reference path
				double[] lsRefCosts = ls.getReferenceLightPath().getCosts();
				double[] pRefCosts = paths[i].getReferenceLightPath().getCosts();
				double[] refCosts = new double[lsRefCosts.length];
				for ( int j = 0; j < refCosts.length; j++ )
					refCosts[j] = lsRefCosts[j] + pRefCosts[j];

				// costs of the combined sub-path
				double[] lsCosts = ls.getCosts();
				double[] pCosts = paths[i].getCosts();
				double[] tc = new double[lsCosts.length];
				for ( int j = 0; j < tc.length; j++ )
					tc[j] = lsCosts[j] + pCosts[j];

				switch ( dir )
				{
					case 2:
					{
						if ( returnSubPath )
						{
							LogicalLightPath pp = null;
							try
							{
								pp =
									( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).prepend(
										( (LogicalSubPath) paths[i] ).getReferencePath() );
							}
							catch ( CloneNotSupportedException e )
							{
								throw new LODNetworkException( e );
							}

							// The combined path is the search-level path followed by the
							// connector, so the sub-path must stop where ls stopped. The links of
							// ls that lie after its end link are subtracted from the total.
							// Example: pp has 7 links, ls has 3 links and end link index 1, so the
							// end index is 7 - (3 - 1) = 5.
							newPaths[i + subPathIdx] =
								new LogicalSubPathImpl( (LogicalPath) pp, 0, 0, pp.getNumberOfLinks() -
									( ls.getReferencePath().getNumberOfLinks() - ls.getEndLinkIndex() ),
									ls.getEndPercentage(), tc, null );
						}
						else
						{
							long fLinkId = paths[i].getReferenceLightPath().getFirstLinkId();
							long lLinkId = ls.getReferenceLightPath().getLastLinkId();

			        // Long.MIN_VALUE marks a path with no first or last link. The id is then taken
			        // from the other half of the joined path.
			        if (fLinkId == Long.MIN_VALUE)
			          fLinkId = ls.getReferenceLightPath().getFirstLinkId();

			        if (lLinkId == Long.MIN_VALUE)
			          lLinkId = paths[i].getReferenceLightPath().getLastLinkId();

							// Node and link counts are the plain sums of both parts, so the shared
							// node is counted twice here. The trace-out merge subtracts one
							// instead.
							int numNodes = ls.getReferenceLightPath().getNumberOfNodes();
							numNodes = numNodes +
								paths[i].getReferenceLightPath().getNumberOfNodes();
							int numLinks = ls.getReferenceLightPath().getNumberOfLinks();
							numLinks = numLinks +
								paths[i].getReferenceLightPath().getNumberOfLinks();

							LogicalLightPath pp = new LogicalLightPathImpl(
								paths[i].getReferenceLightPath().getStartNodeId(),
								ls.getReferenceLightPath().getEndNodeId(), fLinkId, lLinkId,
								numNodes, numLinks, refCosts, null );

							newPaths[i + subPathIdx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp, 0, 0,
									pp.getNumberOfLinks() -
										( ls.getReferencePath().getNumberOfLinks() -
											ls.getEndLinkIndex() ), ls.getEndPercentage(), tc, null );
						}
						break;
					}

					case 0:
					case 1:
					{
						if ( returnSubPath )
						{
							LogicalLightPath pp = null;
							try
							{
								pp =
									( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).append(
										( (LogicalSubPath) paths[i] ).getReferencePath() );
							}
							catch ( CloneNotSupportedException e )
							{
								throw new LODNetworkException( e );
							}
							// For forward searches the connector comes first. The sub-path keeps
							// ls's start position and runs to the full end (fraction 1.0) of the
							// last appended link.
							newPaths[i + subPathIdx] =
								new LogicalSubPathImpl( (LogicalPath) pp, ls.getStartLinkIndex(),
									ls.getStartPercentage(), pp.getNumberOfLinks() - 1, 1.0, tc, null );
						}
						else
						{
							long fLinkId = ls.getReferenceLightPath().getFirstLinkId();
							long lLinkId = paths[i].getReferenceLightPath().getLastLinkId();
							
              if (fLinkId == Long.MIN_VALUE)
                fLinkId = paths[i].getReferenceLightPath().getFirstLinkId();

              if (lLinkId == Long.MIN_VALUE)
                lLinkId = ls.getReferenceLightPath().getLastLinkId();

              int numNodes = ls.getReferenceLightPath().getNumberOfNodes();
							numNodes = numNodes +
								paths[i].getReferenceLightPath().getNumberOfNodes();
							int numLinks = ls.getReferenceLightPath().getNumberOfLinks();
							numLinks = numLinks +
								paths[i].getReferenceLightPath().getNumberOfLinks();

							LogicalLightPath pp = new LogicalLightPathImpl(
								ls.getReferenceLightPath().getStartNodeId(),
								paths[i].getReferenceLightPath().getEndNodeId(), fLinkId, lLinkId,
								numNodes, numLinks, refCosts, null );

							newPaths[i + subPathIdx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp, ls.getStartLinkIndex(),
									ls.getStartPercentage(), pp.getNumberOfLinks() - 1, 1.0, tc, null );
						}

						break;
					}

					default:
						break;
				}
			}

			return newPaths;
		}
	}

	/**
	 * Runs a nearest-neighbour search on one fixed link level using a fresh Dijkstra with the
	 * current calculators.
	 */
	private LogicalLightSubPath[] nearestNeighborsOnLinkLevel(
		PointOnNet[] start,
		int k, int dir, int linkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean returnSubPath ) throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( linkLevel );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return D.nearestNeighbors( start, k, dir, c, n, returnSubPath );
	}

  /**
   * Searches for a set of sub-paths reached within a given cost from a point
   * on the network at link level 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths reached within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinCost( PointOnNet start, double cost,
		LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return withinCost( start, cost, 1, c, n );
	}

  /**
   * Searches for a set of sub-paths reached within a given cost from a point
   * on the network at a specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths reached within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinCost( PointOnNet start, double cost,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return withinCost( start, cost, 1, goalLinkLevel, c, n );
	}

  /**
   * Searches for a set of sub-paths reached within a given cost from a point
   * on the network at a specified search link level and a specified goal link
   * level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths reached within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinCost( PointOnNet start, double cost,
		int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
	  return withinCost(new PointOnNet[] { start }, cost, searchLinkLevel,
	    goalLinkLevel, c, n, false);
	}

  /**
   * Searches for a set of sub-paths reached within a given cost from multiple
   * points on the network.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths reached within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinCost( PointOnNet[] start, double cost,
		int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean extended) throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths(
			withinCostInternal( start, cost, 1, searchLinkLevel,
				goalLinkLevel, c, n, true, extended ) );
	}

  /**
   * Searches for a set of sub-paths reached within a given cost from multiple
   * points on the network. This method returns light paths only.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths reached within the given cost
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] withinCostLight( PointOnNet[] start, double cost,
		int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean extended) throws LODNetworkException
	{
		return withinCostInternal( start, cost, 1, searchLinkLevel,
			goalLinkLevel, c, n, false, extended );
	}

  /**
   * Searches for a set of sub-paths that reach a point on the network within a
   * given cost at link level 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that reach within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinReachingCost( PointOnNet start,
		double cost, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return withinReachingCost( start, cost, 1, c, n );
	}

  /**
   * Searches for a set of sub-paths that reach a point on the network within a
   * given cost at a specified goal link level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that reach within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinReachingCost( PointOnNet start,
		double cost, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return withinReachingCost( start, cost, 1, goalLinkLevel, c, n );
	}

  /**
   * Searches for a set of sub-paths that reach a point on the network within a
   * given cost at a specified search link level and a specified goal link
   * level.
   * 
   * @param start
   *          a point on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that reach within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinReachingCost( PointOnNet start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
	  return withinReachingCost(new PointOnNet[] { start }, cost, searchLinkLevel,
	    goalLinkLevel, c, n, false);
	}

  /**
   * Searches for a set of sub-paths that reach multiple points on the network
   * within a given cost.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that reach within the given cost
   * @throws LODNetworkException
   */
	public LogicalSubPath[] withinReachingCost( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean extended) throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths(
			withinCostInternal( start, cost, 2,
				searchLinkLevel, goalLinkLevel, c, n, true, extended ) );
	}

  /**
   * Searches for a set of sub-paths that reach multiple points on the network
   * within a given cost. This method returns light paths only.
   * 
   * @param start
   *          an array of points on the network where the search will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that reach within the given cost
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] withinReachingCostLight( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean extended) throws LODNetworkException
	{
		return withinCostInternal( start, cost, 2,
			searchLinkLevel, goalLinkLevel, c, n, false, extended );
	}

	protected LogicalLightSubPath[] withinCostInternal( PointOnNet[] start,
		double cost, int dir, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean returnSubPath, boolean extended)
			throws LODNetworkException
	{
		if ( searchLinkLevel < 1 )
			searchLinkLevel = 1;
		if ( goalLinkLevel < 1 )
			goalLinkLevel = 1;

		LogicalLightSubPath[] paths = null;

		// convert link level to goal node
		LODGoalNode gln = n;
		if ( goalLinkLevel > 1 )
		{
			LinkLevelGoalNode llgn =
				new LinkLevelGoalNode( goalLinkLevel, dir );
			gln = GoalNodeOperator.and( new LODGoalNode[] { llgn, n } );
		}
		else
		{
			gln = n;
		}

		// all start points on searchLinkLevel
		if ( searchLinkLevel <= 1 )
		{
			paths = withinCostOnLinkLevel( start, cost, dir,
				searchLinkLevel, c, gln, returnSubPath, extended );
			return paths;
		}
		int ll = getMinimumLinkLevel( start, dir );

		// on link level
		if ( ll >= searchLinkLevel )
		{
			paths = withinCostOnLinkLevel( start, cost, dir,
				searchLinkLevel, c, gln, returnSubPath, extended );
			return paths;
		}

		// search linkLevel
		LogicalSubPath ls = connectToNodeOnLinkLevel( start, 1, dir,
			searchLinkLevel, c );
		if ( ls == null )
		{
			throw new LODNetworkException(
				"Cannot find path from the start point on link to the search link level." );
		}

		// The partition is looked up by the node that is read: the start node for reaching
		// searches, otherwise the end node.
		int pid = ne.getNodePartitionId( dir == 2 ?
			ls.getReferencePath().getStartNodeId() :
			ls.getReferencePath().getEndNodeId(), 1 );
		LogicalPartition lp = ne.getPartition( pid, 1,
			AnalysisUtility.getUserDataCategories(null, null, null, nccs, null), null );

		PointOnNet[] newPtons = null;

		LogicalNetNode node = null;
		switch ( dir )
		{
			case 0:
			case 1:
				node = lp.getNode( ls.getReferencePath().getEndNodeId() );
				break;

			case 2:
				node = lp.getNode( ls.getReferencePath().getStartNodeId() );
				break;

			default:
				break;
		}

		// a missing goal node accepts every node
		boolean containsGoal = gln == null || gln.isGoal( node );

		int subPathIdx = 0;
		// node is null when dir is not 0, 1 or 2, and getId would then throw.
		newPtons = new PointOnNet[] { new PointOnNet( node.getId() ) };
		// Unlike nearest neighbours there is no count to reduce. A goal connection node only
		// reserves slot 0 for the connector.
		if ( containsGoal )
			subPathIdx = 1;

		paths = withinCostOnLinkLevel( newPtons, cost, dir,
			searchLinkLevel, c, gln, returnSubPath, extended );

		if ( paths == null || paths.length == 0 )
		{
			if ( containsGoal )
			{
				LogicalSubPath[] newPaths = new LogicalSubPath[1];
				newPaths[0] = ls;
				return newPaths;
			}
			return null;
		}
		else
		{
			// The array is created as LogicalSubPath[] only when full sub-path objects are returned.
			LogicalLightSubPath[] newPaths = returnSubPath ?
				new LogicalSubPath[paths.length + subPathIdx] :
				new LogicalLightSubPath[paths.length + subPathIdx];

			if ( containsGoal )
				newPaths[0] = ls;

			for ( int i = 0; i < paths.length; i++ )
			{
				// costs of the combined reference path
				double[] lsRefCosts = ls.getReferenceLightPath().getCosts();
				double[] pRefCosts = paths[i].getReferenceLightPath().getCosts();
				double[] refCosts = new double[lsRefCosts.length];
				for ( int j = 0; j < refCosts.length; j++ )
					refCosts[j] = lsRefCosts[j] + pRefCosts[j];

				// costs of the combined sub-path
				double[] lsCosts = ls.getCosts();
				double[] pCosts = paths[i].getCosts();
				double[] lc = new double[lsCosts.length];
				for ( int j = 0; j < lc.length; j++ )
					lc[j] = lsCosts[j] + pCosts[j];

				switch ( dir )
				{
					case 2:
					{
						if ( returnSubPath )
						{
							LogicalLightPath pp = null;
							try
							{
								pp =
									( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).prepend(
										( (LogicalSubPath) paths[i] ).getReferencePath() );
							}
							catch ( CloneNotSupportedException e )
							{
								throw new LODNetworkException( e );
							}

							newPaths[i + subPathIdx] =
								new LogicalSubPathImpl( (LogicalPath) pp, 0, 0, pp.getNumberOfLinks() -
									( ls.getReferencePath().getNumberOfLinks() - ls.getEndLinkIndex() ),
									ls.getEndPercentage(), lc, null );
						}
						else
						{
							long fLinkId = paths[i].getReferenceLightPath().getFirstLinkId();
							long lLinkId = ls.getReferenceLightPath().getLastLinkId();

							if ( fLinkId == Long.MIN_VALUE )
								fLinkId = ls.getReferenceLightPath().getFirstLinkId();

							if ( lLinkId == Long.MIN_VALUE )
								lLinkId = paths[i].getReferenceLightPath().getLastLinkId();

							int numNodes = ls.getReferenceLightPath().getNumberOfNodes();
							numNodes = numNodes +
								paths[i].getReferenceLightPath().getNumberOfNodes();
							int numLinks = ls.getReferenceLightPath().getNumberOfLinks();
							numLinks = numLinks +
								paths[i].getReferenceLightPath().getNumberOfLinks();

							LogicalLightPath pp = new LogicalLightPathImpl(
								paths[i].getReferenceLightPath().getStartNodeId(),
								ls.getReferenceLightPath().getEndNodeId(), fLinkId, lLinkId,
								numNodes, numLinks, refCosts, null );

							newPaths[i + subPathIdx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp, 0, 0,
									pp.getNumberOfLinks() -
										( ls.getReferencePath().getNumberOfLinks() -
											ls.getEndLinkIndex() ), ls.getEndPercentage(), lc, null );
						}
						break;
					}

					case 0:
					case 1:
					{
						if ( returnSubPath )
						{
							LogicalLightPath pp = null;
							try
							{
								pp =
									( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).append(
										( (LogicalSubPath) paths[i] ).getReferencePath() );
							}
							catch ( CloneNotSupportedException e )
							{
								throw new LODNetworkException( e );
							}
							newPaths[i + subPathIdx] =
								new LogicalSubPathImpl( (LogicalPath) pp, ls.getStartLinkIndex(),
									ls.getStartPercentage(), pp.getNumberOfLinks() - 1, 1.0, lc, null );
						}
						else
						{
							long fLinkId = ls.getReferenceLightPath().getFirstLinkId();
							long lLinkId = paths[i].getReferenceLightPath().getLastLinkId();

							if ( fLinkId == Long.MIN_VALUE )
								fLinkId = paths[i].getReferenceLightPath().getFirstLinkId();

							if ( lLinkId == Long.MIN_VALUE )
								lLinkId = ls.getReferenceLightPath().getLastLinkId();

							int numNodes = ls.getReferenceLightPath().getNumberOfNodes();
							numNodes = numNodes +
								paths[i].getReferenceLightPath().getNumberOfNodes();
							int numLinks = ls.getReferenceLightPath().getNumberOfLinks();
							numLinks = numLinks +
								paths[i].getReferenceLightPath().getNumberOfLinks();

							LogicalLightPath pp = new LogicalLightPathImpl(
								ls.getReferenceLightPath().getStartNodeId(),
								paths[i].getReferenceLightPath().getEndNodeId(), fLinkId, lLinkId,
								numNodes, numLinks, refCosts, null );

							newPaths[i + subPathIdx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp, ls.getStartLinkIndex(),
									ls.getStartPercentage(), pp.getNumberOfLinks() - 1, 1.0, lc, null );
						}

						break;
					}

					default:
						break;
				}
			}
			return newPaths;
		}
	}

	/**
	 * Runs a within-cost search on one fixed link level using a fresh Dijkstra with the current
	 * calculators.
	 */
	protected LogicalLightSubPath[] withinCostOnLinkLevel( PointOnNet[] start,
		double cost, int dir, int linkLevel, LODNetworkConstraint c, LODGoalNode n,
    boolean returnSubPath, boolean extended) throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( linkLevel );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return D.withinCost( start, cost, dir, c, n, returnSubPath, extended );
	}

	public JGeometry withinCostPolygon(
		PointOnNet[] start, double cost,
		LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		// true: build the polygon from the network buffer
		return withinCostPolygon( start, cost,
			true, c, n );
	}

	public JGeometry withinReachingCostPolygon(
		PointOnNet[] start, double cost,
		LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		// true: build the polygon from the network buffer
		return withinReachingCostPolygon( start, cost,
			true, c, n );
	}

	private JGeometry withinCostPolygon(
		PointOnNet[] start, double cost,
		boolean moreAccurate, LODNetworkConstraint c,
		LODGoalNode n )
			throws LODNetworkException
	{
		return withinCostPolygonInternal( start, cost,
			moreAccurate, 1, c, n );
	}

	private JGeometry withinReachingCostPolygon(
		PointOnNet[] start, double cost,
		boolean moreAccurate, LODNetworkConstraint c,
		LODGoalNode n )
			throws LODNetworkException
	{
		return withinCostPolygonInternal( start, cost,
			moreAccurate, 2, c, n );
	}

	protected JGeometry withinCostPolygonInternal(
		PointOnNet[] start, double cost,
		boolean moreAccurate, int direction,
		LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		// These flag values must match those decoded in the int overload: 4 traces points into a
		// polygon, 5 uses the network buffer.
		final int tracePolygon = 4;
		final int networkBufferPolygon = 5;

		int flag = tracePolygon;
		// The public polygon methods pass true, so they always take the network-buffer path.
		if ( moreAccurate )
			flag = networkBufferPolygon;

		return withinCostPolygonInternal( start, cost,
			flag, direction, c, n );
	}

	protected JGeometry withinCostPolygonInternal(
		PointOnNet[] start, double cost,
		int flag, int direction, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		final int onlyWithinCostNode = 1;
		final int withinCostNodePartialLink = 2;
		final int tracePoints = 3;
		final int tracePolygon = 4;
		final int networkBufferPolygon = 5;

		// Any flag at or below 1, including 0 and negatives, selects the node-only hull.
		if ( flag <= onlyWithinCostNode )
			return withinCostPolygonUsingWithinCostNodes(
				start, cost, direction, c, n, true );
		else if ( flag == withinCostNodePartialLink )
			return withinCostPolygonUsingWithinCostNodes(
				start, cost, direction, c, n, false );
		else if ( flag == tracePoints )
			return withinCostPolygonUsingTraceOutPoints(
				start, cost, direction, c, n, true );
		else if ( flag == tracePolygon )
			return withinCostPolygonUsingTraceOutPoints(
				start, cost, direction, c, n, false );
		else if ( flag == networkBufferPolygon )
			return withinCostPolygonUsingNetworkBuffer(
				start, cost, direction, c );
		else
			throw new LODNetworkException(
				"Invalid accuracy level. Must choose the following values: \n" +
				"1: least accurate - use within cost nodes as polygon boundaries;\n" +
				"2: semi accurate - also consider end points of partial links;\n" +
				"3: most accurate - also consider the bending point of the non-straight links." );
	}

	protected JGeometry withinCostPolygonUsingWithinCostNodes(
		PointOnNet[] start, double cost,
		int direction, LODNetworkConstraint c, LODGoalNode n,
		boolean lessPrecise ) throws LODNetworkException
	{
		// The lessPrecise flag is passed as the extended-search flag of the within-cost search.
		LogicalLightSubPath[] paths = withinCostInternal(
			start, cost, direction, 1, 1, c, n, false, lessPrecise );

		// No reached paths or no node geometries give null instead of a polygon.
		if ( paths == null || paths.length == 0 )
			return null;

		long[] nodeIds = new long[paths.length];
		for ( int i = 0; i < paths.length; i++ )
		{
			long nodeId = Long.MIN_VALUE;
			switch ( direction )
			{
				case 1:
					nodeId = paths[i].getReferenceLightPath().getEndNodeId();
					break;

				case 2:
					nodeId = paths[i].getReferenceLightPath().getStartNodeId();
					break;

				default:
					throw new LODNetworkException( "Invalid direction value: " +
						direction );
			}
			nodeIds[i] = nodeId;
		}

		NetworkIO nio = ne.getNetworkIO();
		SpatialNode[] nodes = nio.readSpatialNodes( nodeIds, null );
		if ( nodes == null || nodes.length == 0 )
			return null;

		double[][] points = null;
		// Dimension and SRID are taken from the first node and applied to all points.
		int dim = nodes[0].getGeometry().getDimensions();
		int srid = nodes[0].getGeometry().getSRID();

		points = new double[nodes.length][];
		for ( int i = 0; i < nodes.length; i++ )
		{
			points[i] = nodes[i].getGeometry().getPoint();
		}

		JGeometry mp =
			JGeometry.createMultiPoint( points, dim, srid );

		return JGeometryUtility.concaveHull( mp,
			GEOM_TOLERANCE, lessPrecise, ne.getNetworkIO().getNetworkAdaptor().getConnection() );
	}

	protected JGeometry withinCostPolygonUsingTraceOutPoints(
		PointOnNet[] start, double cost,
		int direction, LODNetworkConstraint c,
		LODGoalNode n, boolean lessPrecise ) throws LODNetworkException
	{
		LogicalLightSubPath[] paths = traceOutInternal(
			start, cost, direction, 1, 1, c, n, false, lessPrecise );

		if ( paths == null || paths.length == 0 )
			return null;

		// final geometry: both node and link data
		ArrayList nodeIds = new ArrayList();
		// Entries are keyed by link id, so two partial paths ending on the same link keep only the
		// last one's percentage.
		LongHashMap endLinks = new LongHashMap(); // end links of Subpaths

		for ( int i = 0; i < paths.length; i++ )
		{
			long nodeId = Long.MIN_VALUE;
			switch ( direction )
			{
				case 1:
				{
					LogicalLightPath p = paths[i].getReferenceLightPath();
					// Full paths contribute their terminal node. Partial paths contribute a point
					// inside their last (or first, when reaching) link.
					if ( paths[i].isFullPath() )
					{
						nodeId = p.getEndNodeId();
						nodeIds.add( Long.valueOf( nodeId ) );
					}
					else
					{
						// end link
						long linkId = p.getLastLinkId();
						double percentage = paths[i].getEndPercentage();
						long endNodeId = p.getEndNodeId();
						SubPathEndLinkInfo info =
							new SubPathEndLinkInfo( linkId, endNodeId, percentage );
						endLinks.put( linkId, info );
					}

					break;
				}

				case 2:
				{
					LogicalLightPath p = paths[i].getReferenceLightPath();
					if ( paths[i].isFullPath() )
					{
						nodeId = p.getStartNodeId();
						nodeIds.add( Long.valueOf( nodeId ) );
					}
					else
					{
						// end link
						long linkId = p.getFirstLinkId();
						double percentage = paths[i].getStartPercentage();
						long startNodeId = p.getStartNodeId();
						SubPathEndLinkInfo info =
							new SubPathEndLinkInfo( linkId, startNodeId, percentage );
						endLinks.put( linkId, info );
					}
					break;
				}

				default:
					throw new LODNetworkException( "Invalid direction value: " +
						direction );
			}
		}

		long[] fullPathPtNodeIds = new long[nodeIds.size()];

		int index = 0;
		Iterator iter = nodeIds.iterator();
		while ( iter.hasNext() )
		{
			fullPathPtNodeIds[index++] = ( (Long) iter.next() ).longValue();
		}

		NetworkIO nio = ne.getNetworkIO();
		SpatialNode[] nodes = nio.readSpatialNodes( fullPathPtNodeIds, null );

		long[] linkIds = endLinks.keys();
		SpatialLink[] endLinkObjs = nio.readSpatialLinks( linkIds, null );

		// dim and srid come from the node geometries, then are overwritten by the link geometries
		// when any exist. Both sources are assumed to share one dimension and SRID.
		int dim = 0;
		int srid = -1;
		ArrayList points = new ArrayList();

		if ( nodes != null && nodes.length > 0 )
		{
			dim = nodes[0].getGeometry().getDimensions();
			srid = nodes[0].getGeometry().getSRID();
			for ( int i = 0; i < nodes.length; i++ )
			{
				points.add( nodes[i].getGeometry().getPoint() );
			}
		}

		if ( endLinkObjs != null && endLinkObjs.length > 0 )
		{
			dim = endLinkObjs[0].getGeometry().getDimensions();
			srid = endLinkObjs[0].getGeometry().getSRID();
			for ( int i = 0; i < endLinkObjs.length; i++ )
			{
				JGeometry geom = endLinkObjs[i].getGeometry();
				SubPathEndLinkInfo li =
					(SubPathEndLinkInfo)endLinks.get( endLinkObjs[i].getId() );
				double per = 0;
				// The trace percentage is measured along the path. It is used directly when the
				// path ends at the link's own end node (forward) or start node (reaching), and
				// inverted otherwise. Example: 0.3 measured against the link's direction becomes
				// 0.7.
				if ( ( direction == 1 &&
					li.pathEndNodeId == endLinkObjs[i].getEndNodeId() ) ||
				 	( direction == 2 &&
				 		li.pathEndNodeId == endLinkObjs[i].getStartNodeId() ) )
					per = li.percentage;
				else
					per = 1 - li.percentage;

				points.add( JGeometryUtility.getPointOnLineString( geom, per ) );
			}
		}

		JGeometry mp = JGeometry.createMultiPoint(
			(double[][])points.toArray( new double[0][] ), dim, srid );

		// The tolerance is 0.05 / 100 = 0.0005, finer than the node-only hull, because the points
		// here lie inside links.
		return JGeometryUtility.concaveHull( mp,
			GEOM_TOLERANCE / 100, lessPrecise, ne.getNetworkIO().getNetworkAdaptor().getConnection() );
	}

	/**
	 * Remembers, per link, which node the partial path ends at and how far along the link it
	 * stops.
	 */
	private class SubPathEndLinkInfo
	{
		private long endLinkId;
		private long pathEndNodeId;
		private double percentage;

		private SubPathEndLinkInfo( long endLinkId,
			long pathEndNodeId, double percentage )
		{
			this.endLinkId = endLinkId;
			this.pathEndNodeId = pathEndNodeId;
			this.percentage = percentage;
		}
	}

	private JGeometry withinCostPolygonUsingNetworkBuffer(
		PointOnNet[] start, double cost,
		int direction, LODNetworkConstraint c )
			throws LODNetworkException
	{
		NetworkBuffer.LinkIntervals[] lis =
			networkBuffer( start, cost, direction, c ).getElements().getLinkIntervals();

		long[] linkIds = new long[lis.length];
		for ( int i = 0; i < lis.length; i++ )
		{
			linkIds[i] = lis[i].getLink().getId();
		}

		NetworkIO nio = ne.getNetworkIO();
		SpatialLink[] links = nio.readSpatialLinks( linkIds, null );

		// dim stays -1 when no link geometry is read. The loop below uses links.length, so links
		// must not be null.
		int dim = -1;
		int srid = -1;
		if ( links != null && links.length > 0 )
		{
			dim = links[0].getGeometry().getDimensions();
			srid = links[0].getGeometry().getSRID();
		}

		// collect all geometry points
		ArrayList geomPts = new ArrayList();

		for ( int i = 0; i < links.length; i++ )
		{
			JGeometry geo = links[i].getGeometry();
			NetworkBuffer.DoubleInterval[] dis = lis[i].getIntervals();
			for ( int j = 0; j < dis.length; j++ )
			{
				double ls = dis[j].getStart();
				double le = dis[j].getEnd();
				// Intervals may be given in either orientation. Swapping ensures clipping always
				// runs from the lower fraction to the higher one.
				if ( ls > le )
				{
					double temp = ls;
					ls = le;
					le = temp;
				}
				JGeometry geo2 = geo;
				// Only partial intervals are clipped. A full 0 to 1 interval uses the link
				// geometry unchanged.
				if ( ls != 0 || le != 1 )
				{
					geo2 = JGeometryUtility.clipGeometry( geo, ls, le );
				}

				int numPoints = geo2.getNumPoints();
				double[] ordinatesArray = geo2.getOrdinatesArray();

				for ( int k = 0; k < numPoints; k++ )
				{
					double[] p = new double[dim];
					for ( int l = 0; l < dim; l++ )
					{
						// Ordinates are stored flat, dim values per point. Example: with dim 2,
						// point k = 3 reads indices 6 and 7.
						p[l] = ordinatesArray[k * dim + l];
					}

					geomPts.add( p );
				}
			}
		}

		double[][] pts = (double[][])geomPts.toArray( new double[0][] );
		JGeometry mp =
			JGeometry.createMultiPoint( pts, dim, srid );

		// The network-buffer hull always uses the precise mode (false) with tolerance 0.0005.
		return JGeometryUtility.concaveHull( mp, GEOM_TOLERANCE / 100, false,
      ne.getNetworkIO().getNetworkAdaptor().getConnection() );
	}

  /**
   * Calculates the set of sub-paths that trace out from a point on the network
   * at link level 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace out
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceOut( PointOnNet start, double cost,
		LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return traceOut( start, cost, 1, c, n );
	}

  /**
   * Calculates the set of sub-paths that trace out from a point on the network
   * at a specified goal link level.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace out
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceOut( PointOnNet start, double cost,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return traceOut( start, cost, 1, goalLinkLevel, c, n );
	}

  /**
   * Calculates the set of sub-paths that trace out from a point on the network
   * at a specified search link level and a specified goal link level.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace out
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceOut( PointOnNet start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
		LODGoalNode n ) throws LODNetworkException
	{
	  return traceOut(new PointOnNet[] { start }, cost, searchLinkLevel,
      goalLinkLevel, c, n, false);
	}

  /**
   * Calculates the set of sub-paths that trace out from multiple points on the
   * network.
   * 
   * @param start
   *          an array of points on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that trace out
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceOut( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean extended ) throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths(
			traceOutInternal( start, cost, 1,
				searchLinkLevel, goalLinkLevel, c, n, true, extended ) );
	}

  /**
   * Calculates the set of sub-paths that trace out from multiple points on the
   * network.
   * 
   * @param start
   *          an array of points on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that trace out
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] traceOutLight( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean extended) throws LODNetworkException
	{
		return traceOutInternal( start, cost, 1,
			searchLinkLevel, goalLinkLevel, c, n, true, extended );
	}

  /**
   * Calculates the set of sub-paths that trace in from a point on the network
   * at link level 1 and goal link level 1.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace in
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceIn( PointOnNet start, double cost,
		LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return traceIn( start, cost, 1, c, n );
	}

  /**
   * Calculates the set of sub-paths that trace in from a point on the network
   * at a specified goal link level.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace in
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceIn( PointOnNet start, double cost,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
		return traceIn( start, cost, 1, goalLinkLevel, c, n );
	}

  /**
   * Calculates the set of sub-paths that trace in from a point on the network
   * at a specified search link level and a specified goal link level.
   * 
   * @param start
   *          a point on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of sub-paths that trace in
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceIn( PointOnNet start, double cost,
		int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
		throws LODNetworkException
	{
	  return traceIn(new PointOnNet[] { start }, cost, searchLinkLevel,
	    goalLinkLevel, c, n, false);
	}

  /**
   * Calculates the set of sub-paths that trace in from multiple points on the
   * network.
   * 
   * @param start
   *          an array of points on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that trace in
   * @throws LODNetworkException
   */
	public LogicalSubPath[] traceIn( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
    LODGoalNode n, boolean extended) throws LODNetworkException
	{
		return AnalysisUtility.lightSubPathsToSubPaths( traceOutInternal( start, cost,
			2, searchLinkLevel, goalLinkLevel, c,
			n, true, extended ) );
	}

  /**
   * Calculates the set of sub-paths that trace in from multiple points on the
   * network.
   * 
   * @param start
   *          an array of points on the network where the tracing will start
   * @param cost
   *          the cost
   * @param searchLinkLevel
   *          the search link level
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @param extended
   *          the extended-search flag passed to the underlying search
   * @return a set of sub-paths that trace in
   * @throws LODNetworkException
   */
	public LogicalLightSubPath[] traceInLight( PointOnNet[] start,
		double cost, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean extended) throws LODNetworkException
	{
		return traceOutInternal( start, cost, 2,
			searchLinkLevel, goalLinkLevel, c, n, true, extended);
	}

	protected LogicalLightSubPath[] traceOutInternal( PointOnNet[] start,
		double cost, int dir, int searchLinkLevel, int goalLinkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean returnSubPath, boolean nbPtMeaning )
			throws LODNetworkException
	{
		LogicalLightSubPath[] paths = null;

		// convert link level to goal node
		LODGoalNode gln = null;
		if ( goalLinkLevel > 1 )
		{
			LinkLevelGoalNode llgn =
				new LinkLevelGoalNode( goalLinkLevel, dir );
			gln = GoalNodeOperator.and( new LODGoalNode[] { llgn, n } );
		}
		else
		{
			gln = n;
		}

		// all start points on searchLinkLevel
		if ( searchLinkLevel <= 1 )
		{
			paths = traceOutOnLinkLevel( start, cost, dir,
				searchLinkLevel, c, gln, returnSubPath, nbPtMeaning );
			return paths;
		}

		// on link level
		int ll = getMinimumLinkLevel( start, dir );

		if ( ll >= searchLinkLevel )
		{
			paths = traceOutOnLinkLevel( start, cost, dir,
				searchLinkLevel, c, gln, returnSubPath, nbPtMeaning );
			return paths;
		}

		// search link level
		LogicalSubPath ls = connectToNodeOnLinkLevel( start, 1, dir,
			searchLinkLevel, c );
		if ( ls == null )
		{
			throw new LODNetworkException( "Cannot find path from the start point on link to the search link level." );
		}

		// These are the connector's sub-path costs. They are added to every traced path so each
		// result reports the total cost from the original start.
		double[] li = ls.getCosts();

		// search the partition on link level 1
		int pid = ne.getNodePartitionId( dir == 2 ?
			ls.getReferenceLightPath().getStartNodeId() :
			ls.getReferenceLightPath().getEndNodeId(), 1 );
		LogicalPartition lp = ne.getPartition( pid, 1,
			AnalysisUtility.getUserDataCategories(null, null, null, nccs, null), null );

		PointOnNet[] newPtons = null;

		LogicalNetNode node = null;
		switch ( dir )
		{
			case 0:
			case 1:
				node = lp.getNode( ls.getReferenceLightPath().getEndNodeId() );
				break;

			case 2:
				node = lp.getNode( ls.getReferenceLightPath().getStartNodeId() );
				break;

			default:
				break;
		}

		// node is null when dir is not 0, 1 or 2, and getId would then throw.
		newPtons = new PointOnNet[] { new PointOnNet( node.getId() ) };

		// combine paths
		paths = traceOutOnLinkLevel( newPtons, cost, dir,
			searchLinkLevel, c, gln, returnSubPath, nbPtMeaning );

		// a missing goal node accepts every node
		boolean check = gln == null || gln.isGoal( node );
		LogicalLightSubPath[] newPaths = null;
		int idx = 0;

		// idx is 1 when the connection node is a goal. The connector then occupies slot 0 and
		// traced paths shift by one.
		if ( check )
			idx = 1;

		if ( paths == null || paths.length == 0 )
		{
			if ( check )
			{
				newPaths = new LogicalSubPath[1];
				newPaths[0] = ls;
				return newPaths;
			}
			return null;
		}
		else
		{
			newPaths = new LogicalSubPath[paths.length + idx];
			if ( check )
			{
				newPaths[0] = ls;
				idx = 1;
			}
		}

		for ( int i = 0; i < paths.length; i++ )
		{
			double[] newLI = new double[li.length];
			double[] pc = paths[i].getCosts();
			for ( int j = 0; j < newLI.length; j++ )
				newLI[j] = li[j] + pc[j];

			switch ( dir )
			{
				case 2:
				{
					if ( returnSubPath )
					{
						LogicalLightPath pp = null;
						try
						{
							pp =
								( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).prepend(
									( (LogicalSubPath) paths[i] ).getReferencePath() );

						}
						catch ( CloneNotSupportedException e )
						{
							throw new LODNetworkException( e );
						}

						// pp is never null after a successful append, so this check only guards
						// the assignment.
						if ( pp != null )
						{
							newPaths[i + idx] = new LogicalSubPathImpl( (LogicalPath) pp,
								0, 0, pp.getNumberOfLinks() -
									( ls.getReferenceLightPath().getNumberOfLinks() - ls.getEndLinkIndex() ),
								ls.getEndPercentage(), newLI, null );
						}
					}
					else
					{
						LogicalLightPath p1 = ls.getReferenceLightPath();
						LogicalLightPath p2 = paths[i].getReferenceLightPath();

						// The combined reference costs are sized by the number of link cost
						// calculators. Each part must supply at least that many entries.
						double[] costs = new double[lccs.length];
						double[] costs1 = p1.getCosts();
						double[] costs2 = p2.getCosts();
						for ( int j = 0; j < costs.length; j++ )
							costs[j] = costs1[j] + costs2[j];

						// The two parts share the connection node, so one node is subtracted. One
						// link is also subtracted. Example: 3 + 4 nodes give 6.
						LogicalLightPath pp = new LogicalLightPathImpl( p2.getStartNodeId(),
							p1.getEndNodeId(), p2.getFirstLinkId(), p1.getLastLinkId(),
							p1.getNumberOfNodes() + p2.getNumberOfNodes() - 1,
							p1.getNumberOfLinks() + p2.getNumberOfLinks() - 1, costs, null );

						if ( pp != null )
						{
							newPaths[i + idx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp,
									0, 0, pp.getNumberOfLinks() -
										( ls.getReferenceLightPath().getNumberOfLinks() - ls.getEndLinkIndex() ),
									ls.getEndPercentage(), newLI, null );
						}
					}

					break;
				}

				case 0:
				case 1:
				{
					if ( returnSubPath )
					{
						LogicalLightPath pp = null;

						try
						{
							pp =
								( (LogicalPath)( (LogicalPathImpl) ls.getReferencePath() ).clone() ).append(
									( (LogicalSubPath) paths[i] ).getReferencePath() );
						}
						catch ( CloneNotSupportedException e )
						{
							throw new LODNetworkException( e );
						}

						if ( pp != null )
						{
							newPaths[i + idx] = new LogicalSubPathImpl( (LogicalPath) pp,
								ls.getStartLinkIndex(), ls.getStartPercentage(), pp.getNumberOfLinks() - 1,
								1.0, newLI, null );
						}
					}
					else
					{
						LogicalLightPath p1 = ls.getReferenceLightPath();
						LogicalLightPath p2 = paths[i].getReferenceLightPath();

						double[] costs = new double[lccs.length];
						double[] costs1 = p1.getCosts();
						double[] costs2 = p2.getCosts();
						for ( int j = 0; j < costs.length; j++ )
							costs[j] = costs1[j] + costs2[j];

						// In the forward case the connector comes first, so the first link comes
						// from p1 and the last from p2.
						LogicalLightPath pp = new LogicalLightPathImpl( p1.getStartNodeId(),
							p2.getEndNodeId(), p1.getFirstLinkId(), p2.getLastLinkId(),
							p1.getNumberOfNodes() + p2.getNumberOfNodes() - 1,
							p1.getNumberOfLinks() + p2.getNumberOfLinks() - 1, costs, null );

						if ( pp != null )
						{
							newPaths[i + idx] =
								new LogicalLightSubPathImpl( (LogicalLightPath) pp,
									ls.getStartLinkIndex(), ls.getStartPercentage(), pp.getNumberOfLinks() - 1,
									1.0, newLI, null );
						}
					}
					break;
				}

				default:
					break;
			}

		}

		return newPaths;
	}

	/**
	 * Runs a trace on one fixed link level using the current calculators.
	 */
	private LogicalLightSubPath[] traceOutOnLinkLevel(
		PointOnNet[] start,
		double cost, int dir, int linkLevel, LODNetworkConstraint c,
		LODGoalNode n, boolean returnSubPath, boolean nbPtMeaning )
			throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( linkLevel );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return D.traceOut( start, cost, dir, c, n, returnSubPath, nbPtMeaning );
	}

  /**
   * Finds the set of connected nodes from a start node.
   * 
   * @param searchMethod
   *          {@link #DEPTH_FIRST_SEARCH} or {@link #BREADTH_FIRST_SEARCH}
   * @param startNodeId
   *          the start node id
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of connected nodes
   * @throws LODNetworkException
   */
	public OrderedLongSet findConnectedNodes( int searchMethod, long startNodeId,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		switch ( searchMethod )
		{
			case DEPTH_FIRST_SEARCH:
				return new DepthFirstSearch( 
					ne, lccs, nccs ).findConnectedNodes( startNodeId, goalLinkLevel, c, n );

			default:
				return new BreadthFirstSearch( 
					ne, lccs, nccs ).findConnectedNodes( startNodeId, goalLinkLevel, c, n );
		}
	}

  /**
   * Finds the set of reachable nodes from a start node.
   * 
   * @param searchMethod
   *          {@link #DEPTH_FIRST_SEARCH} or {@link #BREADTH_FIRST_SEARCH}
   * @param startNodeId
   *          the start node id
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of reachable nodes
   * @throws LODNetworkException
   */
	public OrderedLongSet findReachableNodes( int searchMethod, long startNodeId,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		switch ( searchMethod )
		{
			case DEPTH_FIRST_SEARCH:
				return new DepthFirstSearch( 
					ne, lccs,
					nccs ).findReachableNodes( startNodeId, goalLinkLevel, c, n );

			default:
				return new BreadthFirstSearch( 
					ne, lccs, nccs ).findReachableNodes( startNodeId, goalLinkLevel, c, n );
		}
	}

  /**
   * Finds the set of nodes that can reach a start node.
   * 
   * @param searchMethod
   *          {@link #DEPTH_FIRST_SEARCH} or {@link #BREADTH_FIRST_SEARCH}
   * @param startNodeId
   *          the start node id
   * @param goalLinkLevel
   *          the goal link level
   * @param c
   *          a user constraint
   * @param n
   *          a user goal
   * @return a set of reaching nodes
   * @throws LODNetworkException
   */
	public OrderedLongSet findReachingNodes( int searchMethod, long startNodeId,
		int goalLinkLevel, LODNetworkConstraint c, LODGoalNode n )
			throws LODNetworkException
	{
		switch ( searchMethod )
		{
			case DEPTH_FIRST_SEARCH:
				return new DepthFirstSearch( 
					ne, lccs, nccs ).findReachingNodes( startNodeId, goalLinkLevel, c, n );

			default:
				return new BreadthFirstSearch( 
					ne, lccs, nccs ).findReachingNodes( startNodeId, goalLinkLevel, c, n );
		}
	}

  /**
   * Checks if a node is reachable from another node.
   * 
   * @param sourceNodeId
   *          the source node id
   * @param targetNodeId
   *          the target node id
   * @param linkLevel
   *          the link level
   * @param c
   *          a user constraint
   * @return true if a node is reachable from another node
   * @throws LODNetworkException
   */
	public boolean isReachable( long sourceNodeId, long targetNodeId, int linkLevel,
		LODNetworkConstraint c ) throws LODNetworkException
	{
		BreadthFirstSearch s =
			new BreadthFirstSearch( 
				ne, lccs, nccs );

		return s.isReachable( sourceNodeId, targetNodeId, linkLevel, c );
	}

  /**
   * Finds connected node components on the network.
   * 
   * @param linkLevel
   *          the link level
   * @return an array containing sets of connected nodes
   * @throws LODNetworkException
   */
	public OrderedLongSet[] findConnectedComponents( int linkLevel )
		throws LODNetworkException
	{
		BreadthFirstSearch s =
			new BreadthFirstSearch( 
				ne, lccs, nccs );

		return s.findConnectedComponents( linkLevel );
	}

  /**
   * Finds connected node components within a partition, using breadth-first
   * search.
   * 
   * @param direction
   *          the direction to follow when searching for connected nodes
   * @param pid
   *          a partition id
   * @param linkLevel
   *          a link level
   * @param results
   *          a list that receives the node components
   * @return the number of connected node components identified
   * @throws LODNetworkException
   */
	public int findConnectedComponentsInPartition(
		int direction, int pid, int linkLevel,
		ArrayList<AnalysisUtility.NodeComponent> results ) throws LODNetworkException
	{
		BreadthFirstSearch s =
			new BreadthFirstSearch( 
				ne, lccs, nccs );

		return s.findConnectedComponentsInPartition( direction, pid,
			linkLevel, results );
	}

	private int getMinimumLinkLevel( PointOnNet[] startPtons, int dir )
			throws LODNetworkException
	{
		// An empty start array returns Integer.MAX_VALUE. Callers then treat the points as already
		// on any search level.
		int mll = Integer.MAX_VALUE;
		for ( int i = 0; i < startPtons.length; i++ )
		{
			int ll = getLinkLevel( startPtons[i], dir );
			if ( ll < mll )
				mll = ll;
		}

		return mll;
	}

	/**
	 * Returns the highest link level at a point: for a node, the maximum link
	 * level of its links in the given direction; for a point on a link, the
	 * level of that link.
	 */
	private int getLinkLevel( PointOnNet startPton, int dir )
		throws LODNetworkException
	{
		// Level 1 is returned for a node when dir is not 0, 1 or 2.
		int linkLevel = 1;
		NetworkIO nio = ne.getNetworkIO();

		if ( startPton.isNode() )
		{
			switch ( dir )
			{
				case 0:
					linkLevel = nio.readMaximumLinkLevel( startPton.getNodeId() );
					break;

				case 1:
					linkLevel = nio.readMaximumOutgoingLinkLevel( startPton.getNodeId() );
					break;

				case 2:
					linkLevel = nio.readMaximumIncomingLinkLevel( startPton.getNodeId() );
					break;

				default:
					break;
			}
		}
		else
		{
			// A point on a link takes that link's level regardless of direction.
			linkLevel = nio.readLogicalLink( startPton.getLinkId(), null ).getLevel();
		}

		return linkLevel;
	}

   /**
	 * Computes the shortest path between two points on the network using
	 * Dijkstra algorithm.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the searching
	 * @param c a user constraint
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
   public LogicalSubPath shortestPathDijkstra( 
   	PointOnNet startPton, PointOnNet endPton, LODNetworkConstraint c)
		throws LODNetworkException
	{
   	return shortestPathDijkstra( 
   		new PointOnNet[]{ startPton }, new PointOnNet[]{ endPton }, 1, c );
	}

   /**
	 * Computes the shortest path between two points on the network using
	 * Dijkstra algorithm, searching on the maximum link level.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the searching
	 * @param c a user constraint
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
   public LogicalSubPath shortestPathDijkstraMaxLevel( 
   	PointOnNet startPton, PointOnNet endPton, LODNetworkConstraint c)
		throws LODNetworkException
	{
   	// Searches on the highest link level stored in the network.
   	int lmax = ne.getNetworkIO().readMaximumLinkLevel();
   	return shortestPathDijkstra( startPton, endPton, lmax, c);
	}

   /**
	 * Computes the shortest path between two points on the network using
	 * Dijkstra algorithm, searching on a specified link level.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the searching
	 * @param linkLevel the search link level
	 * @param c a user constraint
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
	public LogicalSubPath shortestPathDijkstra( 
		PointOnNet startPton, PointOnNet endPton, int linkLevel,
		LODNetworkConstraint c ) throws LODNetworkException
	{
   	return shortestPathDijkstra( 
   		new PointOnNet[]{ startPton }, new PointOnNet[]{ endPton }, 
   		linkLevel, c );
	}

   /**
	 * Computes the shortest path between points on the network using
	 * Dijkstra algorithm, searching on a specified link level.
	 * 
	 * @param startPtons an array of points on the network to start the
	 * searching
	 * @param endPtons an array of points on the network as the end points of
	 * the searching
	 * @param linkLevel the search link level
	 * @param c a user constraint
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
	public LogicalSubPath shortestPathDijkstra( 
		PointOnNet[] startPtons, PointOnNet[] endPtons,
		int linkLevel, LODNetworkConstraint c ) throws LODNetworkException
	{
   	return shortestPathDijkstra( 
   		startPtons, endPtons, linkLevel, 
   		MAX_HIGH_LEVEL_NODES_TO_CONSIDER, c );
	}

	public LogicalSubPath shortestPathDijkstra( 
		PointOnNet[] startPtons, PointOnNet[] endPtons,
		int linkLevel, int maxNumNodes, LODNetworkConstraint c )
			throws LODNetworkException
	{
		// dijkstra on link level 1
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( 1 );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return shortestPathHierarchical( 
			startPtons, endPtons, linkLevel, maxNumNodes, c, D );
	}

	private long getNearestNodeId( PointOnNet p )
		throws LODNetworkException
	{
		if ( p.isNode() )
			return p.getNodeId();

		long lid = p.getLinkId();
		double per = p.getPercentage();
		LogicalLink link =
			ne.getLink( lid, null );

		// Only a bidirected link can be left by its start node, so the start node is chosen only
		// there and only when the point lies in the first half. Example: 0.4 on a bidirected link
		// gives the start node; 0.4 on a one-way link gives the end node.
		if ( link.isBidirected() && per < 0.5 )
			return link.getStartNodeId();

		return link.getEndNodeId();
	}

   /**
	 * Computes the shortest path between two points on the network using
	 * A* algorithm, searching up to the maximum link level.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the
	 * searching
	 * @param c a user constraint
	 * @param hcf a heuristic cost function
	 * @param hcosts heuristic costs
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
   public LogicalSubPath shortestPathAStar( 
   	PointOnNet startPton, PointOnNet endPton, LODNetworkConstraint c,
   	HeuristicCostFunction hcf, double[] hcosts )
			throws LODNetworkException
   {
   	NetworkIO nio = ne.getNetworkIO();
   	int havg = nio.readMaximumLinkLevel();
   	return shortestPathAStar(
   		startPton, endPton, havg, c, hcf, hcosts );
   }

   /**
	 * Computes the shortest path between two points on the network using
	 * A* algorithm with a dynamic link level selector up to link level havg.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the searching
	 * @param havg the highest link level to search on
	 * @param c a user constraint
	 * @param hcf a heuristic cost function
	 * @param hcosts heuristic costs
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
	public LogicalSubPath shortestPathAStar( 
		PointOnNet startPton, PointOnNet endPton, int havg,
		LODNetworkConstraint c, HeuristicCostFunction hcf,
		double[] hcosts ) throws LODNetworkException
	{
		DynamicLinkLevelSelector dlls =
			new DynamicLinkLevelSelector(
				this, havg, hcf, hcosts,
				MAX_HIGH_LEVEL_NODES_TO_CONSIDER, 
				COST_MULTIPLIER, c );

		return shortestPathAStar( 
			startPton, endPton, c, hcf, dlls );
	}

   /**
	 * Computes the shortest path between two points on the network using
	 * A* algorithm.
	 * 
	 * @param startPton a point on the network to start the searching
	 * @param endPton a point on the network as the end point of the
	 * searching
	 * @param c a user constraint
	 * @param hcf a heuristic cost function
	 * @param lls a link level selector
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
   public LogicalSubPath shortestPathAStar( 
   	PointOnNet startPton, PointOnNet endPton, LODNetworkConstraint c,
   	HeuristicCostFunction hcf, LinkLevelSelector lls ) 
			throws LODNetworkException
   {
   	return shortestPathAStar(
   		new PointOnNet[]{ startPton }, new PointOnNet[]{ endPton },
   		c, hcf, lls );
   }

   /**
	 * Computes the shortest path between points on the network using
	 * A* algorithm.
	 * 
	 * @param startPtons points on the network to start the searching
	 * @param endPtons points on the network as the end points of the
	 * searching
	 * @param c a user constraint
	 * @param hcf a heuristic cost function; a zero-cost function is used if
	 * null
	 * @param lls a link level selector
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
	public LogicalSubPath shortestPathAStar( 
		PointOnNet[] startPtons, PointOnNet[] endPtons,
		LODNetworkConstraint c, HeuristicCostFunction hcf,
		LinkLevelSelector lls ) throws LODNetworkException
	{
		HeuristicCostFunction h = null;

		// A null heuristic is replaced by a constant zero cost, so A* then expands by path cost
		// alone.
		if ( hcf == null )
			h = new DummyCostFunction( 0.0 );
		else
			h = hcf;

		AStar A = new AStar( ne,
			lccs, nccs, h, lls );

		return A.shortestPath( 
			startPtons, endPtons, c );
	}

   /**
	 * Computes a shortest path hierarchically: the start and end points are
	 * connected to the search link level, and the path between them is
	 * searched on that level.
	 * 
	 * @param startPtons points on the network to start the searching
	 * @param endPtons points on the network as the end points of the
	 * searching
	 * @param linkLevel the search link level
	 * @param maxNumNodes the number of nodes on the search link level to
	 * consider at each end
	 * @param c a user constraint
	 * @param sp the shortest path algorithm
	 * @return a sub-path
	 * @throws LODNetworkException
	 */
	public LogicalSubPath shortestPathHierarchical( 
		PointOnNet[] startPtons, PointOnNet[] endPtons,
		int linkLevel, int maxNumNodes, LODNetworkConstraint c,
		ShortestPath sp )
			throws LODNetworkException
	{
		LogicalSubPath path = null;

		// search on link level 1 only
		if ( linkLevel <= 1 )
		{
			// At level 1 the selector is reset, so the algorithm passed in can be reused with any
			// earlier selector.
			sp.setLinkLevelSelector(
				new DummyLinkLevelSelector( 1 ) );

			LogicalSubPath p1 = sp.shortestPath( 
				startPtons, endPtons, c );

			return p1;
		}

		// on link level
		int sls = getMinimumLinkLevel( startPtons, 1 );
		int els = getMinimumLinkLevel( endPtons, 2 );

		LogicalSubPath[] starts = null;
		LogicalSubPath[] ends = null;

		// starting subpaths
		if ( sls < linkLevel )
		{
			starts = nearestNeighbors( 
				startPtons, maxNumNodes, 1, 
				linkLevel, c, null );

			if ( starts == null || starts.length == 0 )
				throw new LODNetworkException(
					"Cannot find a path from the start point to the search link level." );
		}
		else
		{
			// When the start is already on the search level, slot 0 is left null to mean "start
			// directly". Only maxNumNodes - 1 connector candidates are added. Example: maxNumNodes
			// 4 gives null plus up to 3 connectors.
			LogicalSubPath[] newStarts = nearestNeighbors( 
				startPtons, maxNumNodes - 1, 1, 
				linkLevel, c, null );

			if ( newStarts == null || newStarts.length == 0 )
			{
				starts = new LogicalSubPath[1];
				starts[0] = null;
			}
			else
			{
				starts = new LogicalSubPath[newStarts.length + 1];
				System.arraycopy( newStarts, 0, starts, 1, newStarts.length );
			}
		}

		// ending subpaths
		if ( els < linkLevel )
		{
			ends = nearestReachingNeighbors( 
				endPtons, maxNumNodes, 1, 
				linkLevel, c, null );

			if ( ends == null || ends.length == 0 )
				throw new LODNetworkException(
					"Cannot find a path from the search link level to the end point." );
		}
		else
		{
			// The same scheme applies at the end: a null first entry means the end is already on
			// the search level.
			LogicalSubPath[] newEnds = nearestReachingNeighbors( 
				endPtons, maxNumNodes - 1, 1,
				linkLevel, c, null );

			if ( newEnds == null || newEnds.length == 0 )
			{
				ends = new LogicalSubPath[1];
				ends[0] = null;
			}
			else
			{
				ends = new LogicalSubPath[newEnds.length + 1];
				System.arraycopy( newEnds, 0, ends, 1, newEnds.length );
			}
		}

		LogicalSubPath tempPath = null;

		// End candidates form the outer loop and start candidates the inner one. The first
		// combination that yields a path is returned, not the cheapest.
		for ( int i = 0; i < ends.length; i++ )
		{
			LogicalSubPath endSubPath = ends[i];

			for ( int j = 0; j < starts.length; j++ )
			{
				LogicalSubPath startSubPath = starts[j];
				tempPath = null;

				PointOnNet[] startPtonsAtMX = null;
				PointOnNet[] endPtonsAtMX = null;

				// startSubPath is null only when sls >= linkLevel, and this branch then uses the
				// original points. That keeps the getReferencePath call below from running on
				// null.
				if ( linkLevel <= sls )
				{
					startPtonsAtMX = startPtons;
				}
				else
				{
					startPtonsAtMX = new PointOnNet[1];
					startPtonsAtMX[0] =
						new PointOnNet( startSubPath.getReferencePath().getEndNodeId() );
				}

				if ( linkLevel <= els )
				{
					endPtonsAtMX = endPtons;
				}
				else
				{
					endPtonsAtMX = new PointOnNet[1];
					endPtonsAtMX[0] =
						new PointOnNet( endSubPath.getReferencePath().getStartNodeId() );
				}

				// S-E paths on link level M (or lower level)
				sp.setLinkLevelSelector(
					new DummyLinkLevelSelector( linkLevel ) );

				tempPath = sp.shortestPath( 
					startPtonsAtMX, endPtonsAtMX, c );

				// A combination with no connecting path is skipped. If every combination fails,
				// path stays null and null is returned.
				if ( tempPath == null )
					continue;

				path = tempPath;

				LogicalPath p = path.getReferencePath();

				// cat to the start subpath
				if ( startSubPath != null )
				{
					// cost
					double[] sc = startSubPath.getCosts();
					double[] rc = tempPath.getCosts();
					double[] lc = new double[sc.length];

					for ( int k = 0; k < lc.length; k++ )
						lc[k] = sc[k] + rc[k];

					// The start connector and the middle path are joined. The result keeps the
					// connector's start position and the middle path's end fraction.
					p = startSubPath.getReferencePath().append(
						tempPath.getReferencePath() );

					path =
						new LogicalSubPathImpl( p,
							startSubPath.getStartLinkIndex(),
							startSubPath.getStartPercentage(), p.getNumberOfLinks() - 1,
							tempPath.getEndPercentage(), lc, null );
				}

				// cat to the end subpath
				if ( endSubPath != null )
				{
					// The junction node's cost is counted once here because neither the middle
					// path nor the end connector includes it. It is read at level 1 with node
					// categories only.
					LogicalNetNode ln = ne.getNetNode( 
						tempPath.getReferencePath().getEndNodeId(),
						1, AnalysisUtility.getUserDataCategories(null, null, null, nccs, null), null );

					LODAnalysisInfo lai = new LODAnalysisInfo(
						lccs, nccs, 1 );
					lai.setCurrentNode( ln );

					double[] nc = new double[nccs.length];
					for ( int k = 0; k < nc.length; k++ )
						nc[k] = nccs[k].getNodeCost( lai );

					double[] tpc = path.getCosts();
					double[] epc = endSubPath.getCosts();
					double[] nlc = new double[tpc.length];

					// Total cost = middle path + junction node cost + end connector, per
					// dimension. Example: 10 + 2 + 5 = 17.
					for ( int k = 0; k < nlc.length; k++ )
						nlc[k] = tpc[k] + nc[k] + epc[k];

					p = p.append( endSubPath.getReferencePath() );
					path =
						new LogicalSubPathImpl( p, path.getStartLinkIndex(),
							path.getStartPercentage(), p.getNumberOfLinks() - 1,
							endSubPath.getEndPercentage(), nlc, null );
				}

				if ( path != null )
					return path;
			}
		}

		return path;
	}

  /**
   * Generates minimum cost spanning trees for the network on a link level.
   * 
   * @param linkLevel
   *          the link level
   * @param c
   *          a user constraint
   * @param u
   *          an update applied on top of the current update while the trees
   *          are computed
   * @return the ids of the generated spanning trees
   * @throws LODNetworkException
   */
	public long[] mcst( int linkLevel, LODNetworkConstraint c, NetworkUpdate u )
			throws LODNetworkException
	{
		Prim mst = new Prim( 
			ne, lccs, nccs );

		return mcst( linkLevel, c, u, mst );
	}

	private long[] mcst( int linkLevel, LODNetworkConstraint c, NetworkUpdate u,
		MinimumSpanningTree mst ) throws LODNetworkException
	{
		long[] applicableTreeIds = null;

		HashMap networkUpdates = ne.getNetworkUpdates();
		LeveledNetworkCache lnc = ne.getDynamicNetworkCache();

		try
		{
			// apply the given update temporarily
			if ( u != null )
			{
				// The temporary update is merged into the existing one for this level. The old
				// partition updates are cloned and the cached partitions kept first, so both can
				// be restored after the trees are built.
				NetworkUpdate old = null;
				old = (NetworkUpdate) networkUpdates.get( linkLevel );
				if ( old != null )
				{
					int arr[] = u.getUpdatedPartitionIds();
					PartitionUpdate[] pus = new PartitionUpdate[arr.length];
					LogicalPartition[] parts = new LogicalPartition[arr.length];

					// generate the new update
					for ( int i = 0; i < arr.length; i++ )
					{
						PartitionUpdate pu = u.getPartitionUpdate( arr[i] );
						PartitionUpdate oldPu = old.getPartitionUpdate( arr[i] );

						// The clone is taken before combine mutates oldPu. Reversing these steps
						// would restore the merged update.
						pus[i] = (PartitionUpdate) oldPu.clone();
						parts[i] = lnc.getPartition( arr[i], linkLevel );
						oldPu.combine( pu );
					}

					try
					{
						// compute the min() spanning trees
						applicableTreeIds = mst.minimumSpanningTree( linkLevel, c );
					}
					finally
					{
						// recover
						for ( int i = 0; i < arr.length; i++ )
						{
							old.setPartitionUpdate( arr[i], pus[i] );
							lnc.setPartition( arr[i], parts[i], linkLevel );
						}
					}
				}
				// new
				else
				{
					// With no existing update, the given one is installed. Afterwards the slot is
					// set to null and the level's dynamic cache is cleared so no partitions built
					// from it remain.
					networkUpdates.put( linkLevel, u );
					try
					{
						applicableTreeIds = mst.minimumSpanningTree( linkLevel, c );
					}
					finally
					{
						// recover
						networkUpdates.put( linkLevel, null );
						lnc.clear( linkLevel );
					}
				}
			}
			else
			{
				applicableTreeIds = mst.minimumSpanningTree( linkLevel, c );
			}

			return applicableTreeIds;
		}
		catch ( Exception e )
		{
			logger.error( e );
			throw new LODNetworkException( e );
		}

	}

  /**
   * Computes a Traveling Salesperson Problem tour using a Dijkstra-based
   * pairwise cost calculator.
   * <p>
   * 
   * The link and node cost calculators should be set in the
   * <code>NetworkAnalyst</code> object before calling this method.
   * 
   * @param stopsSet
   *          a set of stops
   * @param tf
   *          the tour flag
   * @param costDim
   *          a cost dimension index to use as the distance
   * @param c
   *          a user constraint
   * @return a TSP path
   * @throws LODNetworkException
   * @see NetworkAnalyst#setLinkCostCalculator(LinkCostCalculator)
   * @see NetworkAnalyst#setNodeCostCalculator(NodeCostCalculator)
   */
	public TspPath tsp( PointOnNet[][] stopsSet, 
    TSP.TourFlag tf, int costDim, LODNetworkConstraint c )
			throws LODNetworkException
	{
		// The pairwise costs and the tour share one level-1 Dijkstra built from the current
		// calculators, so calculators must be set before this call.
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( 1 );

		Dijkstra dij =
			new Dijkstra( ne, lccs, nccs, lls );

		DefaultPairwiseShortestPaths psp =
			new DefaultPairwiseShortestPaths(
				ne, lccs,
				nccs, dij );

		DefaultPairwiseCostCalculator d =
			new DefaultPairwiseCostCalculator( psp );

		TspOp2 t2 =
			new TspOp2( lccs, nccs, dij, d );

		return tsp( stopsSet, tf, costDim, c, t2 );
	}

	/**
	 * Computes Traveling Salesperson Problem.
	 * 
	 * @param stopsSet a set of stops
	 * @param tf the tour flag
	 * @param costDim a cost dimension index to use as the distance
	 * @param c a user constraint
	 * @param t a TSP
	 * @return a TSP path
	 * @throws LODNetworkException
	 */
	public TspPath tsp( PointOnNet[][] stopsSet, 
		TSP.TourFlag tf, int costDim,
		LODNetworkConstraint c, TSP t ) throws LODNetworkException
	{
		return t.tspPath( stopsSet, tf, costDim, c );
	}

	/**
	 * Returns the k shortest paths from source nodes to destination nodes.
	 * 
	 * @param startNodes an array of start nodes
	 * @param endNodes an array of end nodes
	 * @param k the number of paths to return
	 * @param c a user constraint
	 * @param kpaths the KShortestPaths algorithm
	 * @return an array of subpaths
	 * @throws LODNetworkException
	 */
	public LogicalSubPath[] kShortestPaths( 
		PointOnNet[] startNodes, PointOnNet[] endNodes,
		int k, LODNetworkConstraint c, KShortestPaths kpaths )
			throws LODNetworkException
	{
		// With no algorithm given, Yen's deviation method is used on a level-1 Dijkstra.
		KShortestPaths kp = kpaths;
		if ( kpaths == null )
		{
			DummyLinkLevelSelector lls =
				new DummyLinkLevelSelector( 1 );
			Dijkstra dij =
				new Dijkstra( ne, lccs, nccs, lls );
			kp = new YenDeviation( 
				ne, lccs, nccs, dij );
		}

		return kp.kShortestPaths( startNodes, endNodes, k, c );
	}

  /**
   * Generates a network buffer around a list of source points within a given
   * cost.
   * 
   * @param start
   *          start points to generate the buffer
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @return a network buffer
   * @throws LODNetworkException
   * @see NetworkBuffer
   */
	public NetworkBuffer networkBuffer( PointOnNet[] start, 
    double cost, LODNetworkConstraint c ) throws LODNetworkException
	{
		return networkBuffer( start, cost,
			1, c );
	}

  /**
   * Generates a network buffer within a given cost that the given list of
   * destination points can reach.
   * 
   * @param start
   *          destination points to generate the buffer
   * @param cost
   *          the cost
   * @param c
   *          a user constraint
   * @return a network buffer
   * @throws LODNetworkException
   * @see NetworkBuffer
   */
	public NetworkBuffer reachingNetworkBuffer( PointOnNet[] start, 
    double cost, LODNetworkConstraint c ) throws LODNetworkException
	{
		return networkBuffer( start, cost,
			2, c );
	}

  /**
   * Generates a network buffer within a given cost in the specified direction.
   * 
   * @param start
   *          the start points
   * @param cost
   *          the cost
   * @param direction
   *          the direction to be used
   * @param c
   *          a user constraint
   * @return a network buffer
   * @throws LODNetworkException
   * @see NetworkBuffer
   */
	private NetworkBuffer networkBuffer( PointOnNet[] start, 
    double cost, int direction, LODNetworkConstraint c ) throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( 1 );

		Dijkstra dij =
			new Dijkstra( ne, lccs, nccs, lls );

		return dij.networkBuffer( start, cost, direction, c );
	}

  /**
   * Computes the shortest path between two sets of features on the network
   * using A* algorithm and returns it as a path feature.
   * <p>
   * 
   * The link and node cost calculators should be set in the
   * <code>NetworkAnalyst</code> object before calling this method.
   * 
   * @param startFeatures
   *          start geo-features of the shortest path
   * @param endFeatures
   *          end geo-features of the shortest path
   * @param c
   *          the user constraint
   * @param hcf
   *          the heuristic cost function
   * @param lls
   *          a link level selector
   * @return a path feature
   * @throws LODNetworkException
   * @see NetworkAnalyst#setLinkCostCalculator(LinkCostCalculator)
   * @see NetworkAnalyst#setNodeCostCalculator(NodeCostCalculator)
   */
	public PathFeature shortestPathAStar( Feature[] startFeatures, 
		Feature[] endFeatures, LODNetworkConstraint c, HeuristicCostFunction hcf,
		LinkLevelSelector lls ) throws LODNetworkException
	{
		LogicalSubPath path =
			shortestPathAStar( featuresToPointsOnNet( startFeatures ),
			featuresToPointsOnNet( endFeatures ), c, hcf, lls );

		return LabelSettingAlgorithm.preparePathFeature( path,
			getNetworkExplorer().getNetworkIO().getNextId());
	}

	private PointOnNet[] featuresToPointsOnNet( Feature[] features )
	{
		ArrayList poln = new ArrayList();

		for ( int i = 0; i < features.length; i++ )
		{
			Feature f = features[i];
			FeatureElement[] es = f.getElements();

			for ( int j = 0; j < es.length; j++ )
			{
				// A point feature element adds one point. Any other element adds two, at its start
				// and end percentages, so a line element can be reached from either end.
				if ( es[j].getType() == FeatureElement.FeatureElementType.POINT_ON_LINK )
					poln.add( new PointOnNet( es[j].getLinkId(), es[j].getStartPercentage(),
						f.getCategorizedUserData() ) );
				else if ( es[j].getType() == FeatureElement.FeatureElementType.POINT_ON_NODE )
					poln.add( new PointOnNet( es[j].getNodeId(),
						f.getCategorizedUserData() ) );
				else
				{
					//line or position on link
					poln.add( new PointOnNet( es[j].getLinkId(), es[j].getStartPercentage(),
						f.getCategorizedUserData() ) );
					poln.add( new PointOnNet( es[j].getLinkId(), es[j].getEndPercentage(),
						f.getCategorizedUserData() ) );
				}
			}
		}

		// An empty feature array or features without elements give an empty array, not null.
		return (PointOnNet[])poln.toArray( new PointOnNet[0] );
	}

  /**
   * Searches for the specified number of nearest features from the source
   * features.
   * @param source source features
   * @param num the number of geo-features to search
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths from source to the nearest features that satisfy
   * the conditions.
   * 
   * @throws LODNetworkException
   */
	public FeaturePath[] nearestFeatures(
		Feature[] source, int num, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter ) throws LODNetworkException
	{
		return nearestFeaturesInternal( source, num, searchLevels, c, feaFilter,
			1 );
	}

  /**
   * Searches for the specified number of nearest features from the source
   * positions.
   * @param pos source positions
   * @param num the number of the geo-features to search
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths from source to the nearest features that satisfy
   * the conditions.
   * 
   * @throws LODNetworkException
   */
	public FeaturePath[] nearestFeatures(
		PointOnNet[] pos, int num, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter ) throws LODNetworkException
	{
		return nearestFeaturesInternal( pos, num, searchLevels, c, feaFilter,
			1 );
	}

  /**
   * Searches for the specified number of nearest features that can reach the
   * source features.
   * @param source source features
   * @param num the number of the geo-features to search
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param f feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths between the source and the nearest features
   * that satisfy the conditions.
   * 
   * @throws LODNetworkException
   */
	public FeaturePath[] nearestReachingFeatures(
		Feature[] source, int num, int[] searchLevels,
		LODNetworkConstraint c, FeatureFilter f )
			throws LODNetworkException
	{
		return nearestFeaturesInternal( source, num, searchLevels, c, f,
			2 );
	}

  /**
   * Searches for the specified number of nearest features that can reach the
   * source positions.
   * @param pos source positions
   * @param num the number of the geo-features to search
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param f feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths between the source and the nearest features
   * that satisfy the conditions.
   * 
   * @throws LODNetworkException
   */
	public FeaturePath[] nearestReachingFeatures(
		PointOnNet[] pos, int num, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter f ) throws LODNetworkException
	{
		return nearestFeaturesInternal( pos, num, searchLevels, c, f,
			2 );
	}

	private FeaturePath[] nearestFeaturesInternal(
		Feature[] source, int num, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter, int dir ) throws LODNetworkException
	{
		PointOnNet[] p = featuresToPointsOnNet( source );
		return nearestFeaturesInternal( p, num, searchLevels, c, feaFilter,
			dir );
	}

	private FeaturePath[] nearestFeaturesInternal(
		PointOnNet[] source,
		int num, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter, int dir ) throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( 1 );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return D.nearestFeatures(
			source, num, searchLevels, c, feaFilter, dir );
	}

  /**
   * Searches for the geo-features within a given cost from the source
   * features.
   * @param sources source features
   * @param cost cost
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths from source to the features that satisfy
   * the conditions.
   * @throws LODNetworkException
   */
	public FeaturePath[] withinCostFeatures(
		Feature[] sources, double cost, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter )
			throws LODNetworkException
	{
		return withinCostFeaturesInternal( sources, cost, searchLevels, c,
			feaFilter, 1 );
	}

  /**
   * Searches for the geo-features within a given cost from the source
   * positions.
   * @param sources source positions
   * @param cost cost
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths from source to the features that satisfy
   * the conditions.
   * @throws LODNetworkException
   */
	public FeaturePath[] withinCostFeatures(
		PointOnNet[] sources, double cost, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter )
			throws LODNetworkException
	{
		return withinCostFeaturesInternal( sources, cost, searchLevels, c,
			feaFilter, 1 );
	}

  /**
   * Searches for the geo-features that can reach the destination features
   * within a given cost.
   * @param destinations destination features
   * @param cost cost
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths between the destinations and the features
   * that satisfy the conditions.
   * @throws LODNetworkException
   */
	public FeaturePath[] withinReachingCostFeatures(
		Feature[] destinations, double cost, int[] searchLevels,
		LODNetworkConstraint c, FeatureFilter feaFilter )
			throws LODNetworkException
	{
		return withinCostFeaturesInternal( destinations, cost, searchLevels, c,
			feaFilter, 2 );
	}

  /**
   * Searches for the geo-features that can reach the destination positions
   * within a given cost.
   * @param destinations destination positions
   * @param cost cost
   * @param searchLevels an array of two integer value, the first one
   * is the search link level, and the second one is the goal link level
   * @param c constraint
   * @param feaFilter feature filter used to decide if a feature satisfies
   * the criteria
   * @return the feature paths between the destinations and the features
   * that satisfy the conditions.
   * @throws LODNetworkException
   */
	public FeaturePath[] withinReachingCostFeatures(
		PointOnNet[] destinations, double cost, int[] searchLevels,
		LODNetworkConstraint c, FeatureFilter feaFilter )
			throws LODNetworkException
	{
		return withinCostFeaturesInternal( destinations, cost, searchLevels, c,
			feaFilter, 2 );
	}

	private FeaturePath[] withinCostFeaturesInternal(
		Feature[] source, double cost, int[] searchLevels, LODNetworkConstraint c,
		FeatureFilter feaFilter, int dir ) throws LODNetworkException
	{
		return withinCostFeaturesInternal(
			featuresToPointsOnNet( source ), cost, searchLevels,
			c, feaFilter, dir );
	}

	private FeaturePath[] withinCostFeaturesInternal(
		PointOnNet[] source, double cost, int[] searchLevels,
		LODNetworkConstraint c, FeatureFilter feaFilter, int dir )
			throws LODNetworkException
	{
		DummyLinkLevelSelector lls =
			new DummyLinkLevelSelector( 1 );

		Dijkstra D =
			new Dijkstra( ne, lccs, nccs, lls );

		return D.withinCostFeatures(
			source, cost, searchLevels, c, feaFilter, dir );
	}
}
