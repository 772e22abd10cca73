/*
 * Runs network maintenance and analysis tasks through static methods that all share one static
 * OracleConnection. A static initializer sets the logging level to LEVEL_ERROR and opens that
 * connection from the internal driver URL; setConnection can replace it later. Each task builds a
 * new, uncached NetworkIO from LODNetworkManager.getNetworkIO, passing the network name as both
 * the network name and the global network name. The task then runs on that NetworkIO, or on a
 * NetworkAnalyst built from it, and logs progress. The partition blob methods finish by calling
 * io.commit().
 */
package oracle.spatial.network.lod;

import java.io.InputStream;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.lod.util.PartitionUtility;
import oracle.spatial.util.Logger;

public class LODNetworkWrapper {

  private static final Logger logger = Logger.getLogger(LODNetworkWrapper.class.getName());

  /**
   * The wrapper's levels run from 1 (fatal) to 6 (finest), with verbosity rising. mapToLoggerLevel
   * turns each one into the numeric level that the global Logger expects.
   */
  public final static int LEVEL_FATAL  = 1;
  public final static int LEVEL_ERROR  = 2;
  public final static int LEVEL_WARN   = 3;
  public final static int LEVEL_INFO   = 4;
  public final static int LEVEL_DEBUG  = 5;
  public final static int LEVEL_FINEST = 6;

  /**
   * The connection every task uses. If the static initializer fails, this stays null, and every
   * getNetworkIO call then throws "Connection cannot be null" until setConnection supplies one.
   */
  private static OracleConnection m_conn = null;

  static {
    // Any failure is only printed to standard error, so the class still loads and the caller can
    // recover through setConnection.
    try {
      setLoggingLevel(LEVEL_ERROR);
      m_conn = getConnection();
    } catch (Exception e) {
      System.err.println(e.toString());
    }
  }

  private LODNetworkWrapper() {}

  private static OracleConnection getConnection() 
    throws ClassNotFoundException, SQLException {
    OracleConnection conn = (OracleConnection) 
      DriverManager.getConnection("jdbc:oracle:kprb:");
    // With auto-commit off, the blob generation writes persist only through the io.commit() calls
    // that follow them.
    conn.setAutoCommit(false);
    return conn;
  }

  public static void setConnection(Connection conn) {
    // This replaces the connection for every later call from any thread. Any connection that is
    // not an OracleConnection fails here with a ClassCastException.
    m_conn = (OracleConnection)conn;
  }

  // Maps the wrapper's LEVEL_* values to the global logger levels
  private static int mapToLoggerLevel(int level) {
    // Unknown values fall through to 7, the same as LEVEL_ERROR. For example, LEVEL_WARN (3) maps
    // to 5 and LEVEL_FINEST (6) maps to 0, so the numbers fall as the wrapper's verbosity rises.
    int loggerLevel = 7;
    switch (level) {
      case LEVEL_ERROR:
        loggerLevel = 7;
        break;
      case LEVEL_WARN:
        loggerLevel = 5;
        break;
      case LEVEL_INFO:
        loggerLevel = 4;
        break;
      case LEVEL_DEBUG:
        loggerLevel = 3;
        break;
      case LEVEL_FINEST:
        loggerLevel = 0;
        break;
      case LEVEL_FATAL:
        loggerLevel = 9;
        break;
      default:
        loggerLevel = 7;
        break;
    }
    return loggerLevel;
  }

  public static void setLoggingLevel(int level) {
    Logger.setGlobalLevel(mapToLoggerLevel(level));
  }

  /**
   * The config is read from the CLOB as an ASCII stream. Later getNetworkIO and getNetworkAnalyst
   * calls look up their settings in this config by network name, so it should be loaded before
   * those tasks run. Any failure is logged and rethrown wrapped in LODNetworkException.
   */
  public static void loadConfig(Clob clob) throws LODNetworkException {
    try {
      InputStream in = clob.getAsciiStream();
      LODNetworkManager.getConfigManager().loadConfig(in);
    } catch(Exception e) {
      logger.error(e);
      throw new LODNetworkException(e);
    } 
  }

  public static void generatePartitionBlob(String networkName, 
                                           int linkLevel, 
                                           int partitionId, 
                                           boolean recomputeTransitionConstraint) 
    throws LODNetworkException {
    
    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    logger.info("Generating partition blob for " + networkName + ", " + "partition " + partitionId + " ...");
    // NetworkIO.generatePartitionBlob takes the partition id before the link level, the reverse of
    // this method's parameter order. The final false leaves transition constraints out, as in the
    // five-argument overload.
    io.generatePartitionBlob(partitionId, linkLevel,recomputeTransitionConstraint, false);
    io.commit();
    logger.info("Partition blob for " + networkName + ", " + "partition " + partitionId + " generated.");
  }

  public static void generatePartitionBlobs(String networkName, 
                                            int linkLevel, 
                                            String pblobTableName,
                                            boolean override, 
                                            boolean recomputeTransitionConstraint) 
    throws LODNetworkException {

    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    NetworkMetadata nm = io.getNetworkMetadata();
    // The table name is set on this NetworkIO's metadata object before generation so that the
    // blobs go to pblobTableName.
    nm.setPartitionBlobTableName(pblobTableName);
    logger.info("Generating partition blobs for " + networkName + " ...");
    io.generatePartitionBlobs(linkLevel, override,recomputeTransitionConstraint, false);
    io.commit();
    logger.info("Partition blobs for " + networkName + " generated.");
  }

  public static void generatePartitionBlob(String networkName, 
                                           int linkLevel, 
                                           int partitionId, 
                                           boolean recomputeTransitionConstraint,  
                                           boolean includeTransitionConstraints) 
    throws LODNetworkException {
    
    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    logger.info("Generating partition blob for " + networkName + ", " + "partition " + partitionId + " ...");
    io.generatePartitionBlob(partitionId, linkLevel,recomputeTransitionConstraint, includeTransitionConstraints);
    io.commit();
    logger.info("Partition blob for " + networkName + ", " + "partition " + partitionId + " generated.");
  }

  public static void generatePartitionBlobs(String networkName, 
                                            String pblobTableName,
                                            boolean override, 
                                            boolean recomputeTransitionConstraint,  
                                            boolean includeTransitionConstraints) 
    throws LODNetworkException { 
    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    NetworkMetadata nm = io.getNetworkMetadata();
    nm.setPartitionBlobTableName(pblobTableName);
    logger.info("Generating partition blobs for " + networkName + " ...");
    // This overload takes no link level and calls the NetworkIO variant that has none either.
    io.generatePartitionBlobs(override,recomputeTransitionConstraint, includeTransitionConstraints );
    io.commit();
    logger.info("Partition blobs for " + networkName + " generated.");    
  }


  public static void generatePartitionBlobs(String networkName, 
                                            int linkLevel, 
                                            String pblobTableName,
                                            boolean override, 
                                            boolean recomputeTransitionConstraint,  
                                            boolean includeTransitionConstraints) 
    throws LODNetworkException {

    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    NetworkMetadata nm = io.getNetworkMetadata();
    nm.setPartitionBlobTableName(pblobTableName);
    logger.info("Generating partition blobs for " + networkName + " ...");
    io.generatePartitionBlobs(linkLevel, override,recomputeTransitionConstraint, includeTransitionConstraints);
    io.commit();
    logger.info("Partition blobs for " + networkName + " generated.");
  }

  public static void findConnectedComponents(String networkName,
                                             int linkLevel, 
                                             String componentTableName) 
    throws LODNetworkException {

    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    NetworkMetadata nm = io.getNetworkMetadata();
    // The component table name is set on the metadata before the analyst is built from the same
    // NetworkIO, so saveConnectedComponents writes to componentTableName.
    nm.setComponentTableName(componentTableName);
    NetworkAnalyst na = LODNetworkManager.getNetworkAnalyst(io);

    logger.info("Finding connected components for " + networkName + " ...");
    // Returns one ordered set for each connected component found at the given link level. This
    // array is then passed unchanged to saveConnectedComponents.
    OrderedLongSet[] ncMap = na.findConnectedComponents(linkLevel);
    logger.info("Connected components for " + networkName + " found.");

    logger.info("Saving connected components for " + networkName + " ...");
    io.saveConnectedComponents(ncMap, linkLevel);
    logger.info("Connected components for " + networkName + " saved.");
  }

  /**
   * outNodeIdList and outComponentIdList act as one-element holders: on success, index 0 of each
   * receives an Oracle ARRAY. The return value is the component count that the analyst reports. If
   * no node components come back, the holders are left untouched.
   */
  public static int findConnectedComponentsInPartition(String networkName, 
                                                       int linkLevel, 
                                                       int partitionID, 
                                                       int memLimitInMB, 
                                                       Array[] outNodeIdList,
                                                       Array[] outComponentIdList) 
    throws LODNetworkException { 

    int componentCount = 0;
    NetworkIO io = LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    NetworkAnalyst na = LODNetworkManager.getNetworkAnalyst(io);
    String msg = networkName + ", link level " + linkLevel + ", partition " + partitionID; 

    logger.info("Finding connected components for " + msg + " ...");
    // Filled by the analyst with AnalysisUtility.NodeComponent entries, one for each node in the
    // partition under the given memory limit in megabytes.
    ArrayList nodeComponentList = new ArrayList();
    componentCount = na.findConnectedComponentsInPartition(partitionID, linkLevel, memLimitInMB, nodeComponentList);
    logger.info("Connected components for " + msg + " found.");
    
    if ((nodeComponentList == null) || (nodeComponentList.size() == 0)) { // no components found for the partition
      return componentCount;
    }
    else { // components found
      // convert the NodeComponent(s) in the nodeComponentList to oracle ARRAY 
      int numNodesInPartition = nodeComponentList.size();  

      // The two arrays are parallel: position i holds a node id and the component that node
      // belongs to. For example, list entries (101, 1) and (205, 2) yield nodeIds {101, 205} and
      // componentIds {1, 2}.
      long[] nodeIds = new long[numNodesInPartition]; // node Id(s) in the partition
      int[] componentIds = new int[numNodesInPartition]; // connected component Id(s)
      int counter = 0;
      Iterator it = nodeComponentList.iterator();
      // Both the long node ids and the int component ids go into this same SQL array type.
      String nodeIdArrayType = "MDSYS.SDO_NUMBER_ARRAY";
      try {
        while (it.hasNext()) {
          AnalysisUtility.NodeComponent nc =
            (AnalysisUtility.NodeComponent)it.next();
          nodeIds[counter] = nc.nodeId;
          componentIds[counter] = nc.componentId;
          counter++;
        }
        // The arrays are built on the shared m_conn, so the returned ARRAY objects belong to that
        // connection.
        outNodeIdList[0] = m_conn.createOracleArray(nodeIdArrayType, nodeIds);
        outComponentIdList[0] = m_conn.createOracleArray(nodeIdArrayType, componentIds);
        logger.info("node id array and component id array created");
      } catch (Exception sqle) {
        logger.error("converting node component map to oracle ARRAY failed for " + msg);
        throw new LODNetworkException(sqle);
      }
    }
    return componentCount;
  }

  public static long getPartitionSize(String networkName, 
                                      int linkLevel, 
                                      int partitionId, 
                                      boolean doLockPartition,
                                      boolean doUnlockPartition) 
    throws LODNetworkException, Exception {

    NetworkIO io = 
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    // The size comes from PartitionUtility for the given link level and partition, with the lock
    // and unlock flags passed through unchanged.
    long size = 
      PartitionUtility.partitionSize(io, linkLevel, partitionId, 
                                     doLockPartition, doUnlockPartition);
    
    return size;
  }
}
