/*
 * Splits a spatial network's nodes into a fixed number of partitions by K-Means clustering on node
 * point coordinates, then writes each node's partition id into the node table. partitionNetwork
 * drives the process: it counts nodes, seeds cluster centers from a random sample, creates two
 * staging tables, and repeatedly calls assignClusters until the distance sum stops falling or the
 * iteration limit is reached. Consecutive iterations write to alternate staging tables, so the
 * best result survives the one iteration after it. The best table is then copied into the node
 * table, the network metadata records the partition count, and everything commits as one
 * transaction that is rolled back on failure. getExternalCost can be called afterwards to measure
 * links that cross partitions.
 */
package oracle.spatial.network;

/**
 * This class implements partitioning a network using K-Means
 * algorithm
 */
class PartitionKmeans
{
    /**
     * Number of clusters K. The center arrays are sized K+1 and indexed 1..K, so each partition id
     * written is in 1..K and index 0 is never used.
     */
    private int                         p_numPartition;
    private java.sql.Connection         p_connection  ;
    private String                      p_networkName ;
    /**
     * Upper bound on K-Means passes. It is not checked, so a value of 0 or less runs no pass and
     * partitionNetwork throws.
     */
    private int                         p_maxNumIteration;
    /**
     * Read once in the constructor; supplies the node and link table names, the geometry column
     * and the link cost column for every query.
     */
    private NetworkMetadata             p_metadata;
    /**
     * Rows queued per JDBC batch before the insert batch runs and commits. It is static, so every
     * instance shares it.
     */
    private static int                  p_batchNum = 50;
    /* just a indicator to show algorithm evolution */
    private static boolean              p_debug = false;

    /**
     * Constructor
     *  @param p_connection this is a valid network connection
     *  @param p_networkName this is the name of the network 
     *  @param p_numPartition this is the expected number of partitions
     *  @param p_maxNumIteration this is the maximum number of iterations
     *                           that K-Means algorithm is allowed
     */
    public PartitionKmeans(java.sql.Connection p_connection, String p_networkName, 
                           int p_numPartition, int p_maxNumIteration)
        throws java.sql.SQLException, NetworkDataException
    {
        // Each argument is checked before the metadata read. The network must store SDO geometry
        // because clustering reads coordinates from the sdo_point of each node's geometry.
        this.p_connection = p_connection;
        if (null == this.p_connection)
            throw new NetworkDataException("connection is NULL");
        this.p_networkName = p_networkName;
        if (null == this.p_networkName)
            throw new NetworkDataException("Network Name is NULL");
        this.p_numPartition = p_numPartition;
        if (this.p_numPartition<=0)
            throw new NetworkDataException("Invalid Partition Number");
        p_metadata = NetworkManager.readNetworkMetadata(p_connection, p_networkName);
        if (!p_metadata.isSDOGeometry())
            throw new NetworkDataException("Can not partition non-spatial Network" +
                                           "with K-Means Method");
        // Stored without a range check; see the field for what happens when it is not positive.
        this.p_maxNumIteration = p_maxNumIteration;
    }

    /**
     *  THis method is trying to compute the network cost associated with the external 
     *  links. 
     *
     *  @param sumCost if true, the cost of the external links is computed as the 
     *                 sum of the weight attribute value of the external links.
     *                 otherwise, the external cost is computed based on the number
     *                 of external links
     */
    public double getExternalCost(boolean sumCost)
        throws java.sql.SQLException 
    {
            // Stays 0 when no node has a partition id, because COUNT(DISTINCT) ignores NULLs and
            // the link query is then skipped.
            double externalCost =0;
            String linkCostColumn;

            linkCostColumn = p_metadata.getLinkCostColumn();
            String linkTable = p_metadata.getLinkGeomMetadata().getTableName(true);
            String nodeTable = p_metadata.getNodeGeomMetadata().getTableName(true);
            java.sql.Statement statement = null;
            java.sql.ResultSet rs = null, rss=null;
            try
            {
                statement = this.p_connection.createStatement();
                statement.execute("SELECT COUNT(DISTINCT partition_id) "+
                                   "  FROM " + nodeTable);
                rss = statement.getResultSet();
                // Both queries count a crossing link exactly once. The first branch matches when
                // the start node has the smaller partition id, and the second branch matches when
                // the end node does. Links inside one partition, or with a NULL partition id at
                // either end, fail both comparisons.
                if (rss.next() && rss.getInt(1)>0)
                {
                    if (sumCost)
                    statement.execute("SELECT  SUM(l." + linkCostColumn + ")"            +
                                      "  FROM " + linkTable            + " l, "         +
                                                  nodeTable             + " a, "       + 
                                                  nodeTable             + " b"         +
                                      "  WHERE (a.node_id = l.start_node_id AND "       +
                                      "         b.node_id = l.end_node_id AND "         +
                                      "         a.partition_id < b.partition_id ) OR "  +
                                      "        (a.node_id = l.end_node_id AND "         +
                                      "         b.node_id = l.start_node_id AND "       +
                                      "         a.partition_id < b.partition_id) "
                                     );
                    else
                    statement.execute("SELECT  count(*)"                                 +
                                      "  FROM " + linkTable            + " l, "         +
                                                  nodeTable             + " a, "       + 
                                                  nodeTable             + " b"         +
                                      "  WHERE (a.node_id = l.start_node_id AND "       +
                                      "         b.node_id = l.end_node_id AND "         +
                                      "         a.partition_id < b.partition_id ) OR "  +
                                      "        (a.node_id = l.end_node_id AND "         +
                                      "         b.node_id = l.start_node_id AND "       +
                                      "         a.partition_id < b.partition_id) "
                                     );
                    rs = statement.getResultSet();
                    // When no link crosses, SUM yields SQL NULL and getDouble returns 0, so both
                    // modes return 0.
                    if (rs.next())
                        externalCost = rs.getDouble(1);
                }
            }
            finally
            {
                try
                {

                    if (null != rs)
                        rs.close();
                    if (null != rss)
                        rss.close();
                    if (null != statement)
                        statement.close();
                }
                catch (java.sql.SQLException e) {;}
            }
        return externalCost;
    }

    /**
     *  This method computes how many nodes we have in this network
     */
    private int getNumNodes()
         throws java.sql.SQLException 
    {
        String nodeTable;
        java.sql.ResultSet rs=null;
        java.sql.Statement statement = null;
        int numNodes =0;
        // Counts every row of the node table, whether or not it has geometry. The result sets both
        // the sampling percentage and the per-cluster capacity.
        nodeTable  = p_metadata.getNodeGeomMetadata().getTableName(true);
        try
        {
            statement = p_connection.createStatement();
            statement.execute("SELECT count(*)" +
                              "   FROM " + nodeTable);
            rs = statement.getResultSet();
            if (rs.next())
                numNodes = rs.getInt(1);
        }
        finally
        {
            try
            {
                if (null != rs)
                    rs.close();
                if (null != statement)
                    statement.close();
            }
            catch (java.sql.SQLException e){;}
        }
        return numNodes;
    } 

    /**
     * This method is to generate a name for the staging table for result
     * nodes partition information
     */
    private String getRandTabName(String prefix)
        throws java.sql.SQLException
    {
        java.util.Random rand = new java.util.Random ();
        int randN;
        java.sql.Statement statement=null;
        java.sql.ResultSet rs = null;
        String randName = null;
        int objectNum = 0;
        try
        {
            statement = p_connection.createStatement();
            do
            {
                // Draws random suffixes until the TAB view shows no object of that name. The name
                // is the prefix followed by the decimal digits of the number.
                randN = rand.nextInt();
                randN = (randN>0?randN:-randN);
                randName = new String(prefix.concat
                                      (java.lang.Integer.toString(randN)));
                statement.execute("SELECT count(*) FROM tab "+
                                  " WHERE tname = '"+randName+"'");
                rs = statement.getResultSet();
                if (rs.next())
                    objectNum = rs.getInt(1);
            } while (objectNum != 0);
        }
        finally
        {
            try
            {
                if (null != statement)
                    statement.close();
                if (null != rs)
                    rs.close();
            }
            catch (java.sql.SQLException e){;}
        }
        return randName;
    }

    /**
     *  This is a function which is to find the distance square between two nodes
     */
    private double calNodesDistance(double x1, double y1, double x2, double y2)
    {
        // Returns the squared Euclidean distance with no square root. Nearest-center comparisons
        // give the same answer either way, and the distance sum stays a sum of squares. Example:
        // (0,0) and (3,4) give 25.
        return (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
    }

    /**
     *  This method repartition the network into different partitions with the 
     *  K-Means algorithm
     */
    public void partitionNetwork()
            throws NetworkDataException, java.sql.SQLException
    {
        java.sql.Statement statement = null;
        // Filled by randomInitCluster, then overwritten in place by each assignClusters call with
        // the mean of the nodes assigned in that pass.
        double []  clusterCenterX = new double[p_numPartition+1];
        double [] clusterCenterY = new double[p_numPartition+1];
        double distance;
        String nodeTable;
        int numIteration;
        double minDistance;
        String [] resultTable = new String[2];
        String resultTableIdx;
        NDMTimer timer = null;
        int numNodes;
        // Holds the pass with the smallest distance sum. If it is still 0 after the loop, no pass
        // completed.
        int bestIteration = 0;
        // Counts how many staging tables exist, so the failure path drops only those.
        int tablesCreated = 0;
        boolean completed = false;

        if (p_debug)
            timer = new NDMTimer();
            
        numNodes = getNumNodes();
        /* step 1:  Randomly select several initial points
         *    the initial cluster centers are taken from a sample
         *    of the nodes
         */
        randomInitCluster (clusterCenterX, clusterCenterY, numNodes);
        
        if (p_debug)
            System.out.println("randomInitCluster Time " + timer.deltaDuration());

        nodeTable = p_metadata.getNodeGeomMetadata().getTableName(true);

        // Both names are picked before either table is created. Each check only asks whether a
        // table of that name already exists, so the two names are not compared with each other.
        resultTable[0] = getRandTabName(nodeTable);
        resultTable[1] = getRandTabName(nodeTable);
        try
        {
        statement = p_connection.createStatement();
        statement.execute("CREATE TABLE " + resultTable[0]     + 
                          " (node_id NUMBER, partition_id "    +
                          " NUMBER) NOLOGGING");
        tablesCreated = 1;
        statement.execute("CREATE TABLE " + resultTable[1]     + 
                          " (node_id NUMBER, partition_id "    +
                          " NUMBER) NOLOGGING");
        tablesCreated = 2;
        if (p_debug)
        {
            System.out.println("CREATE TABLE " + resultTable[0]     + 
                          " (node_id NUMBER, partition_id NUMBER) NOLOGGING");
            System.out.println("CREATE TABLE " + resultTable[1]     + 
                          " (node_id NUMBER, partition_id NUMBER) NOLOGGING");
        }

            /* disable autocommit for the batch update */
            p_connection.setAutoCommit(false);
            // From here, each batch commit inside assignClusters and the final commit share this
            // connection. Any failure takes the rollback path in the finally block.
            p_connection.commit();
            numIteration = 0;
            minDistance = Double.MAX_VALUE;
            /* results of consecutive iterations alternate between the two tables */
            while (numIteration < this.p_maxNumIteration)
            {
                /* repeatly construct cluster until anyone of the following
                 * criteria is satisfied:
                 *   1. numIteration reach the user specified value 
                 *   2. distance doesn't get smaller than previous iteration
                 */
                /* here numNodes/p_numPartition+1 controlls the imbalance of
                 * partition.
                 * this is for:
                 *   One iteration of K-Mean method
                 */

                numIteration ++;
                // Pass n writes to table n%2. Example: pass 1 uses table 1 and pass 2 uses table
                // 0. The capacity numNodes/K+1 makes K times the capacity always exceed numNodes,
                // so some cluster always has room. Example: 10 nodes and 3 partitions give
                // capacity 4, and 12 slots exceed 10.
                distance = assignClusters(clusterCenterX, clusterCenterY, 
                                          resultTable[numIteration%2],
                                          numNodes/p_numPartition+1);
                if (p_debug)
                {
                    System.out.println(numIteration + "  assignClusters Time " + 
                                                      timer.deltaDuration());
                    System.out.println("\t the current distance sum is "+ distance);
                    System.out.println("\t External cost is " + getExternalCost(false));
                }
                // The sum must strictly fall. An equal sum also stops the loop, so the best pass
                // is the one just before the stop. The next pass wrote to the other table, which
                // leaves the best table untouched.
                if (minDistance > distance )
                {
                    minDistance = distance;
                    bestIteration = numIteration;
                }
                else
                    break;
            }
            int finalVal;
            // The iteration with the smallest distance sum is used. Example: break at iteration 3
            // gives finalVal 2 and table 0.
            if (bestIteration == 0)
                throw new NetworkDataException("No K-Means iteration was completed");
            else 
                finalVal = bestIteration;
            /* copy the partition information from the chosen result table
             * into the node table */
            resultTableIdx = new String();
            // Even passes wrote to table 0 and odd passes to table 1, matching the numIteration%2
            // choice inside the loop.
            if (finalVal % 2 == 0)
                resultTableIdx = resultTable[0]; 
            else
                resultTableIdx = resultTable[1];

            String sqlText = resultTableIdx+"_idx";
            // The index on node_id serves the correlated subquery of the following UPDATE, which
            // looks up one staging row per node.
            statement.execute("CREATE index " + sqlText+ " on " +  resultTableIdx+
                            "(node_id)");

            // Every node row is updated. A node with no staging row would get a NULL partition id,
            // because the subquery returns no row.
            statement.execute("UPDATE " + nodeTable + " a"                      +
                              "  SET a.partition_id = (SELECT b.partition_id "  +
                              "                          FROM "                 +
                                                         resultTableIdx + " b"   +
                              "                          WHERE a.node_id = b.node_id)");
            statement.execute("DROP INDEX " +  sqlText);
            statement.execute("DROP TABLE "+ resultTable[0]);
            statement.execute("DROP TABLE "+ resultTable[1]);
            // Runs before the final commit, so a metadata mismatch throws and the partition update
            // is rolled back in the finally block.
            updtMetadata();
            /* restore autoCommit */
            p_connection.commit();
            p_connection.setAutoCommit(true);
            completed = true;
        }
        finally
        {
            // Reached whenever an exception left the work unfinished. It rolls back, drops the
            // staging tables that were created, and restores autocommit, swallowing any secondary
            // SQL errors so the original exception propagates.
            if (!completed)
            {
                try
                {
                    p_connection.rollback();
                }
                catch (java.sql.SQLException e){;}
                // Skipped when statement creation itself failed, because there is then no
                // statement to run the DROP with.
                for (int i = 0; i < tablesCreated && null != statement; i++)
                {
                    try
                    {
                        statement.execute("DROP TABLE " + resultTable[i]);
                    }
                    catch (java.sql.SQLException e){;}
                }
                try
                {
                    p_connection.setAutoCommit(true);
                }
                catch (java.sql.SQLException e){;}
            }
            try
            {
                if (null != statement)
                    statement.close();
            }
            catch (java.sql.SQLException e){;}
        }
    }
    /* 
     *  assuming all the cluster center has been computed for this step
     *     1. compute the distance sum after the algorithm end
     */
    private double assignClusters(double [] clusterCenterX, double [] clusterCenterY,
                                  String resultTable, int maxCapacity)  
                 throws NetworkDataException, java.sql.SQLException
    {
        String sqlText, nodeTable; 
        String columnName;
        java.sql.PreparedStatement nodesTabUpdtCursor1 = null;
        java.sql.Statement statement1 = null, statement0 = null;
        java.sql.ResultSet rsnode = null;
        String updtTab = null;
        double x, y;
        int  nodeId;
        // Per-cluster coordinate sums and counts for this pass, indexed 1..K like the centers,
        // from which the new means are computed.
        double [] sumX = new double [p_numPartition+1];
        double [] sumY = new double [p_numPartition+1];
        int [] numNodeInPartition = new int [p_numPartition+1];
        double distance;
        double shortestDistance;
        double distanceSum =0; 
        int partitionId =0;
        int numNode = 0;

        nodeTable    = p_metadata.getNodeGeomMetadata().getTableName(true);
        columnName = p_metadata.getNodeGeomMetadata().getColumnName();
        sqlText = "SELECT n.node_id, n."  + columnName + ".sdo_point.x ," +
                  "n." + columnName + ".sdo_point.y" +
                  "  FROM " +  nodeTable+" n";

        if (p_debug)
            System.out.println(sqlText);

        for (int i=1; i<=p_numPartition; i++) 
            sumX[i]=sumY[i]=numNodeInPartition[i]=0;
         
        try
        {   
            /* empty the table*/
            statement1 = p_connection.createStatement();
            // Clears what the pass two iterations earlier left in this table, so it holds only
            // this pass's assignments.
            statement1.execute("TRUNCATE TABLE " + resultTable);

            // Rows are queued through updtPartitionId and sent by updtBatch. The APPEND hint
            // requests direct-path inserts.
            updtTab = "INSERT /*+append */ INTO " + resultTable 
                                 + "(node_id, partition_id) VALUES(?,?)";
            nodesTabUpdtCursor1 = p_connection.prepareStatement(updtTab);

            statement0 = p_connection.createStatement();
            statement0.executeQuery(sqlText);
            rsnode = statement0.getResultSet();
            x = y = 0; shortestDistance = 0; 
            int numNodeRead =0;
            while (rsnode.next())
            {
                numNodeRead++;
                if (p_debug)
                {
                    if (numNodeRead % 1000 == 0)
                        System.out.print("."+numNodeRead);
                    if (numNodeRead % 1000 == 0)
                        System.out.println();
                }
                nodeId = rsnode.getInt(1);
                x = rsnode.getDouble(2);
                y = rsnode.getDouble(3);
                // Nodes are assigned greedily in query order. Once a cluster holds maxCapacity
                // nodes, it is skipped, so a later node may go to a farther center. Ties keep the
                // lowest cluster index, because the comparison is strict.
                shortestDistance = java.lang.Double.MAX_VALUE;
                for (int j=1; j<=p_numPartition; j++)
                {
                    if (numNodeInPartition[j] >= maxCapacity)
                        continue;
                    distance = calNodesDistance(x, y, clusterCenterX[j], clusterCenterY[j]);
                    if (distance < shortestDistance)
                    {
                        shortestDistance = distance;
                        partitionId = j;
                    }
                }
                // Adds the node's squared distance to the center it joined. The sum is measured
                // against the centers from the start of the pass, before they move.
                distanceSum += shortestDistance;
                sumX[partitionId]+=x;
                sumY[partitionId]+=y;
                numNodeInPartition[partitionId]++;
                updtPartitionId(nodeId, partitionId, nodesTabUpdtCursor1);
                // Every p_batchNum nodes, the queued inserts run and commit. Example: with 50,
                // nodes 50, 100, and so on trigger a flush, and the remainder is flushed after the
                // loop.
                if ( numNodeRead % p_batchNum == 0)
                    updtBatch (nodesTabUpdtCursor1);
            }

            /* process the end of this iteration in this function */
            updtBatch (nodesTabUpdtCursor1);

            // Moves each center to the mean of its members, ready for the next pass. A cluster
            // with no members throws, which also happens when the node table returns no rows.
            for (int i=1; i<=p_numPartition; i++)
            {
                if (numNodeInPartition[i] > 0)
                {
                    clusterCenterX[i] = sumX[i]/numNodeInPartition[i]; 
                    clusterCenterY[i] = sumY[i]/numNodeInPartition[i];
                }
                else
                {
                    /* the cluster is even not initialized */
                    throw new NetworkDataException ("A cluster should not be empty");
                }
            }
            

        }
        finally
        {
            try
            {
                if (null != rsnode)
                    rsnode.close();
                if (null != statement0)
                    statement0.close();
                if (null != statement1)
                    statement1.close();
                if (null != nodesTabUpdtCursor1)
                    nodesTabUpdtCursor1.close();
            }
            catch (java.sql.SQLException e){;}
        }

        // The caller compares this value across passes to decide when to stop.
        return distanceSum;
    }

    /**
     *    This method randomly initialize K nodes as the initial cluster center
     *    for the later partition
     */
    private void randomInitCluster (double []  clusterCenterX, 
                                    double [] clusterCenterY,
                                    int numNodes)
         throws java.sql.SQLException
    {
        double percent;

        // Requests a sample of about three times K rows. Example: 4 partitions and 1000 nodes give
        // 1.2 percent, or roughly 12 rows. With zero nodes, the division gives infinity, which the
        // cap turns into 99.
        percent = p_numPartition / (double)numNodes *300; 
        // SAMPLE needs a percentage below 100, so values of 100 or more are capped at 99.
        percent = (percent >= 100)? 99:percent;
        String tableName = p_metadata.getNodeGeomMetadata().getTableName(true);
        String columnName = p_metadata.getNodeGeomMetadata().getColumnName();

        String sqlText = "SELECT n." + columnName + ".sdo_point.x ," + 
                         "  n." + columnName + ".sdo_point.y" +
                         "  FROM " + tableName + 
                         "  SAMPLE (" +  percent  + ") n"; 

        java.sql.ResultSet resultSet= null;
        java.sql.Statement statement = null;

        try
        {
            statement = p_connection.createStatement();
            statement.executeQuery(sqlText);
            resultSet = statement.getResultSet();
            // The first K sampled rows become centers 1..K. If the sample has fewer rows, the
            // remaining centers keep their current values, which are 0.0 from array creation when
            // called by partitionNetwork.
            for (int j=1; j<=p_numPartition; j++)
            {
                if (resultSet.next())
                {
                    clusterCenterX[j]=resultSet.getDouble(1);
                    clusterCenterY[j]=resultSet.getDouble(2);
                }
            }
        }
        finally
        {
            try
            {
                if (null != resultSet)
                    resultSet.close();
                if (null != statement)
                    statement.close();
            }
            catch (java.sql.SQLException e){;}
        }
    }
        
    /* set the p_numPartition into the number of partitions column */
    private void updtMetadata() throws NetworkDataException, 
                                     java.sql.SQLException 
    {
        /* should be only one at most */
        int          numRows  = 0;
        String sqlText, tableName;
        tableName = p_metadata.getNodeGeomMetadata().getTableName(true);
            // The row is matched on the node table name returned by the metadata. A name that
            // matches no row, or several rows, causes the exception below.
            sqlText = "UPDATE USER_SDO_NETWORK_METADATA    SET " +
                        "NO_OF_PARTITIONS = ?"        +
                   "    WHERE NODE_TABLE_NAME = ? ";
        java.sql.PreparedStatement updateStatement = null;
        try
        {
            updateStatement = p_connection.prepareStatement(sqlText);
            updateStatement.setInt(1, p_numPartition);
            updateStatement.setString(2, tableName);
            // Executed inside partitionNetwork's open transaction, so the row count is checked
            // before anything commits.
            numRows = updateStatement.executeUpdate();
        } 
        finally 
        {
            try 
            {
                if ( updateStatement != null)
                    updateStatement.close();
            } 
            catch ( java.sql.SQLException e ) { ;}
        }
        if (numRows != 1)
            throw new NetworkDataException("Partition Metadata Update Failed");
    }

    /* put the nodeId and its partition information into the resultTable
     * batch of the given prepared statement
     */
    private void updtPartitionId(int nodeId, int partitionId, 
                              java.sql.PreparedStatement nodesTabUpdtCursor)
               throws NetworkDataException, java.sql.SQLException
    {

        /* assume prepareStatement */
            nodesTabUpdtCursor.setInt(1, nodeId);
            // Only queues the row. Nothing reaches the staging table until updtBatch runs.
            nodesTabUpdtCursor.setInt(2, partitionId);
            nodesTabUpdtCursor.addBatch();
    }

    /* execute the pending batch and commit it */
    private void updtBatch (java.sql.PreparedStatement nodesTabUpdtCursor)
                   throws   java.sql.SQLException
    {
        // Each call commits, so staging rows become permanent batch by batch. The node table
        // change and the metadata change still wait for the final commit in partitionNetwork.
        nodesTabUpdtCursor.executeBatch();
        p_connection.commit();
    }

}
