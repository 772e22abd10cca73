/*
 * Declares the data-access contract that the level-of-detail network code uses to read and write
 * network data over a JDBC Connection. Almost every method takes a NetworkMetadata, which
 * readMetadata builds from a network name. Every method except the two connection accessors
 * reports failure as the checked LODNetworkException. Reads fetch existence flags, partition and
 * component ids, counts, and logical and spatial nodes, links, paths and partitions, usually for
 * one level or a batch of ids. Writes cover paths, sub-paths, partition blobs, components and
 * buffers, and commit and rollback sit on the same interface.
 */
package oracle.spatial.network.lod;

import java.io.OutputStream;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.NetworkMetadata;

/**
 * Package-private, so only classes in this package can name it; LODNetworkAdaptorWM extends it.
 */
interface LODNetworkAdaptor
{
  Connection getConnection();
  /**
   * Replaces the connection the adaptor works through, and declares no exception, unlike the
   * transaction calls below.
   */
  void setConnection(Connection conn);
  void commit() throws LODNetworkException;
  void rollback() throws LODNetworkException;

/* その他 */
  long getNextId() throws LODNetworkException;

/* ノード */
  boolean[] isNodesExist(NetworkMetadata nmd, long[] nodeIds)
    throws LODNetworkException;
  /**
   * Returns one boolean array for a whole batch of ids, so a caller checks many ids in one call.
   */
  boolean[] hasNodes(NetworkMetadata nmd, long[] linkIds)
    throws LODNetworkException;

/* リンク */
  boolean[] isLinksExist(NetworkMetadata nmd, long[] linkIds)
    throws LODNetworkException;
  boolean[] hasLinks(NetworkMetadata nmd, long[] linkIds)
    throws LODNetworkException;

/* パーティショニング・ネットワーク */
  boolean isNetworkPartitioned(NetworkMetadata nmd, int level)
    throws LODNetworkException;

/* ネットワーク定義情報の読み取り */
  NetworkMetadata readMetadata(String lodNetworkName)
    throws LODNetworkException;
  /**
   * Reads one level of the network as a LogicalBasicNetwork; the LODUserDataIO array, passed to
   * many read methods here, lets the caller choose which user data is loaded with it.
   */
  LogicalBasicNetwork readLogicalNetwork(
    NetworkMetadata nmd, int level, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  int readNumberOfPartitions(NetworkMetadata nmd, int level)
    throws LODNetworkException;
  /**
   * This overload takes only a level, while the next one narrows the lookup to the given ids.
   */
  int[] readPartitionIds(NetworkMetadata nmd, int level)
    throws LODNetworkException;
  int[] readPartitionIds(NetworkMetadata nmd, long[] ids, int level)
    throws LODNetworkException;
  int[] readNodePartitionIds(NetworkMetadata nmd, long[] nodeIds, int level)
    throws LODNetworkException;
  int[] readLinkPartitionIds(NetworkMetadata nmd, long[] linkIds, int level)
    throws LODNetworkException;
  /**
   * Returns a LongHashMap of int arrays, answering a batch of node ids in one call rather than one
   * call per node.
   */
  LongHashMap<int[]> readAdjacentPartitionIdsForNodes(
    NetworkMetadata nmd, long[] nodeIds, int level)
    throws LODNetworkException;
  LongHashMap<int[]> readAdjacentPartitionIdsForLinks(
    NetworkMetadata nmd, long[] linkIds, int level)
    throws LODNetworkException;
  /**
   * Component queries are scoped to a partition id rather than to a level.
   */
  int readNumberOfConnectedComponents(NetworkMetadata nmd, int partitionId)
    throws LODNetworkException;
  int[] readComponentIds(NetworkMetadata nmd, int partitionId)
    throws LODNetworkException;
  int readComponentId(NetworkMetadata nmd, long nodeId, int partitionId)
    throws LODNetworkException;
  int readNumberOfNodes(NetworkMetadata nmd, int linkLevel)
    throws LODNetworkException;
  int readNumberOfLinks(NetworkMetadata nmd, int nodeLevel)
    throws LODNetworkException;
  int readNumberOfLinkLevels(NetworkMetadata nmd)
    throws LODNetworkException;
  int readMaximumLinkLevel(NetworkMetadata nmd)
    throws LODNetworkException;
  /**
   * Overloads with a nodeId narrow the level maximum to links at that node, with separate incoming
   * and outgoing forms below.
   */
  int readMaximumLinkLevel(NetworkMetadata nmd, long nodeId)
    throws LODNetworkException;
  int readMaximumIncomingLinkLevel(NetworkMetadata nmd, long nodeId)
    throws LODNetworkException;
  int readMaximumOutgoingLinkLevel(NetworkMetadata nmd, long nodeId)
    throws LODNetworkException;
  long[] readNodeIds(NetworkMetadata nmd, int linkLevel)
    throws LODNetworkException;
  long[] readLinkIds(NetworkMetadata nmd, int nodeLevel)
    throws LODNetworkException;
  LogicalNode[] readLogicalNodes(
    NetworkMetadata nmd, int linkLevel, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalLink[] readLogicalLinks(
    NetworkMetadata nmd, int nodeLevel, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  long[] readRandomNodeIds(NetworkMetadata nmd, int linkLevel)
    throws LODNetworkException;
  long[] readRandomLinkIds(NetworkMetadata nmd, int nodeLevel)
    throws LODNetworkException;
  LogicalNode[] readRandomLogicalNodes(
    NetworkMetadata nmd, int linkLevel, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalLink[] readRandomLogicalLinks(
    NetworkMetadata nmd, int nodeLevel, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Adds an int noff to the arguments of the random read; loff takes the same place for links
   * below.
   */
  LogicalNode[] readArbitraryLogicalNodes(
    NetworkMetadata nmd, int linkLevel, int noff, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalLink[] readArbitraryLogicalLinks(
    NetworkMetadata nmd, int nodeLevel, int loff, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Overload by id array instead of by level; logical and spatial reads of the same ids have
   * matching signatures.
   */
  LogicalLink[] readLogicalLinks(
    NetworkMetadata nmd, long[] linkIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  SpatialLink[] readSpatialLinks(
    NetworkMetadata nmd, long[] linkIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalNode[] readLogicalNodes(
    NetworkMetadata nmd, long[] nodeIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  SpatialNode[] readSpatialNodes(
    NetworkMetadata nmd, long[] nodeIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalPath[] readLogicalPaths(NetworkMetadata nmd, long[] pathIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalSubPath[] readLogicalSubPaths(NetworkMetadata nmd, long[] subPathIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Takes LogicalPath objects instead of ids, so a caller needs those objects, for example from
   * readLogicalPaths, before calling it.
   */
  LogicalHeavyPath[] readLogicalHeavyPaths(NetworkMetadata nmd, LogicalPath[] paths, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Reads one partition, picked by level and blockNo; readLogicalPartitions returns all partitions
   * of a level.
   */
  LogicalPartition readLogicalPartition(
    NetworkMetadata nmd, int level, int blockNo, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  LogicalPartition[] readLogicalPartitions(
    NetworkMetadata nmd, int level, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  PartitionBlob readPartitionBlobEntry(NetworkMetadata nmd, int level, int blockNo)
    throws LODNetworkException;
  PartitionBlob[] readPartitionBlobEntries(NetworkMetadata nmd, int level)
    throws LODNetworkException;
  /**
   * Returns nothing and takes an existing LogicalPartition, reading user data for a partition
   * obtained earlier.
   */
  void readUserData(LogicalPartition network, LODUserDataIO[] userDataIo)
    throws LODNetworkException;

/* ネットワーク更新の読み取り */
  NetworkUpdate readNetworkUpdate(
    NetworkMetadata nmd, LODUserDataIO[] userDataIo, int linkLevel,
    long[] nodeIds1, long[] nodeIds2, long[] linkIds1, long[] linkIds2)
    throws LODNetworkException;
  /**
   * Overloads pick updated elements by two pairs of id arrays, by one pair, or by a timestamp;
   * readNetworkUpdates drops the level and returns an array.
   */
  NetworkUpdate readNetworkUpdate(
    NetworkMetadata nmd, LODUserDataIO[] userDataIo, int linkLevel,
    long[] nodeIds, long[] linkIds)
    throws LODNetworkException;
  NetworkUpdate readNetworkUpdate(
    NetworkMetadata nmd, LODUserDataIO[] userDataIo, int linkLevel,
    Calendar timestamp)
    throws LODNetworkException;
  NetworkUpdate[] readNetworkUpdates(
    NetworkMetadata nmd, LODUserDataIO[] userDataIo, Calendar timestamp)
    throws LODNetworkException;

/* パスの管理 */
  long writePath(NetworkMetadata nmd, LogicalPath logicalPath,
    String providedPathLabel, String providedPathDesc)
    throws LODNetworkException;
  /**
   * Unlike the overload above, which returns a long, this form takes a long noff and returns
   * nothing.
   */
  void writePath(NetworkMetadata nmd, LogicalPath logicalPath, long noff,
    String providedPathLabel, String providedPathDesc)
    throws LODNetworkException;
  /**
   * Sub-paths are written against a long poff; the overload below also takes soff and returns
   * nothing.
   */
  long writeSubPath(NetworkMetadata nmd, LogicalSubPath logicalSubPath, long poff,
    String providedPathLabel, String providedPathDesc)
    throws LODNetworkException;
  void writeSubPath(NetworkMetadata nmd, LogicalSubPath logicalSubPath,
    long poff, long soff, String providedPathLabel, String providedPathDesc)
    throws LODNetworkException;
  void deletePaths(NetworkMetadata nmd, long[] pathIds)
    throws LODNetworkException;
  void deleteSubPaths(NetworkMetadata nmd, long[] subPathIds)
    throws LODNetworkException;

/* パーティショングネットワーク・ブロックの管理 */
  OutputStream openPartitionBlobOutputStream(
    NetworkMetadata nmd, int level, int partitionId)
    throws LODNetworkException;
  /**
   * Records per-partition figures for the blob at the same level and partitionId given to
   * openPartitionBlobOutputStream: node and link counts, in and out degree maxima, a centroid node
   * id, a status code and an overflow flag.
   */
  void updatePartitionBlobInfo(
    NetworkMetadata nmd, int level, int partitionId,
    int sdoNodeCount, int sdoLinkCount, int sdoMaxLinkInDegree,
    int sdoMaxLinkOutDegree, int centroidNodeId, int status, boolean overflow)
    throws LODNetworkException;

  void insertNodesToComponent(
    NetworkMetadata nmd, long[] nodeIds, int componentId, int partitionId)
    throws LODNetworkException;

/* 空間ネットワークの読み取り */
  SpatialBasicNetwork readSpatialNetwork(
    NetworkMetadata nmd, LogicalBasicNetwork lbn)
    throws LODNetworkException;
  /**
   * Spatial reads take the logical object already read and return its spatial counterpart.
   */
  SpatialPartition readSpatialPartition(
    NetworkMetadata nmd, LogicalPartition logicalPartition)
    throws LODNetworkException;
  JGeometry readSpatialPartitionMBR(
    NetworkMetadata nmd, int level, int partitionId)
    throws LODNetworkException;
  /**
   * Returns MBR geometries for a whole level in a Map keyed by Integer, the batch form of
   * readSpatialPartitionMBR.
   */
  Map<Integer, JGeometry> readSpatialPartitionMBRs(
    NetworkMetadata nmd, int level)
    throws LODNetworkException;
  SpatialPath[] readSpatialPaths(NetworkMetadata nmd, long[] pathIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Overload that reads spatial paths from LogicalPath objects, with no LODUserDataIO argument,
   * unlike the id-based form.
   */
  SpatialPath[] readSpatialPaths(NetworkMetadata nmd, LogicalPath[] logicalPaths)
    throws LODNetworkException;
  SpatialSubPath[] readSpatialSubPaths(NetworkMetadata nmd, long[] subPathIds, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  SpatialSubPath[] readSpatialSubPaths(NetworkMetadata nmd, LogicalSubPath[] logicalSubPaths)
    throws LODNetworkException;
  SpatialHeavyPath[] readSpatialHeavyPaths(NetworkMetadata nmd, LogicalPath[] logicalPaths, LODUserDataIO[] userDataIo)
    throws LODNetworkException;

/* バッファの管理 */
  NetworkBuffer readNetworkBuffer(NetworkMetadata nmd, long bufferId)
    throws LODNetworkException;
  void writeNetworkBuffer(
    NetworkMetadata nmd, NetworkBuffer networkBuffer, long bufferId)
    throws LODNetworkException;
  /**
   * Takes no bufferId and returns a long instead, while the overload above is given the bufferId.
   */
  long writeNetworkBuffer(NetworkMetadata nmd, NetworkBuffer networkBuffer)
    throws LODNetworkException;
  void deleteNetworkBuffer(NetworkMetadata nmd, long bufferId)
    throws LODNetworkException;

/* フィーチャー */
  LongHashMap<Feature> readRelevantFeatures(
    NetworkMetadata nmd, int linkLevel, long[] nodeIds, long[] linkIds,
    LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Reads features for one partitionId and an id array; readRelevantFeatures instead returns a
   * LongHashMap scoped by level and by node and link ids.
   */
  Feature[] readFeatures(
    NetworkMetadata nmd, int partitionId, long[] ids, LODUserDataIO[] userDataIo)
    throws LODNetworkException;
  /**
   * Returns one JGeometry array for the given features, using separate LODUserDataIO and index
   * arguments for nodes and links, and a boolean align flag.
   */
  JGeometry[] computeFeatureGeometries(
    NetworkMetadata nmd, Feature[] features,
    LODUserDataIO nodeUserDataIo, int nodeXidNdx,
    LODUserDataIO linkUserDataIo, int linkXidNdx,
    boolean align)
    throws LODNetworkException;

}
