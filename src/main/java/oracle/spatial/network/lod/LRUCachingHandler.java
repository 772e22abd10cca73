package oracle.spatial.network.lod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import oracle.spatial.util.Logger;

/**
 * CachingHandler implementation
 * LRU (Least Recent Used) caching handler.
 */
public class LRUCachingHandler implements CachingHandler {
  Logger logger = Logger.getLogger(LRUCachingHandler.class.getName());

  private HashMap<Integer, PartitionScore> partitionScores;
  
  /** Counter for LRU scoring. */
  long counter = 0;
  
  /**
   * Constructor.
   */
  public LRUCachingHandler() {
    partitionScores = new HashMap();
  }
  
  /** Returns the least recently used partition whose ID is not in the excluded collection. */
  private PartitionScore getLRUPartition(Collection<Integer> excluded){
    PartitionScore LRUPScore = null;
    long minScore = Long.MAX_VALUE; 
    for(PartitionScore pScore: partitionScores.values()){
      // The strict less-than keeps the first of equal scores in map iteration order; scores come
      // from a strictly increasing counter, so ties do not occur.
      if(pScore.score < minScore && !excluded.contains(pScore.getPartitionId())){
        LRUPScore =  pScore;
        minScore = pScore.score;
      }
    }
    return LRUPScore;
  }



  /**
   * Get partitions that should be flushed out from the cache to make room for the loading of the partitions specified in the incomingPartitions parameter. 
   * @param incomingPartitions Partitions that needs to be loaded 
   * @param partitionSizesToFlushOut Amount of space that needs to be created when flushing out other partitions value expressed in the same units of the values returned by LogicalPartition.getNumberOfNodes()
   * @return IDs of partitions to be flushed out.
   * @throws LODNetworkException
   */
  public int[] getPartitionsToFlushOut(Collection<Integer>  incomingPartitions, int partitionSizesToFlushOut) throws LODNetworkException{
    int[] partitionsToFlush = null;
    ArrayList<Integer> partitionsList = new ArrayList<Integer>();
    HashSet<Integer> visited = new HashSet<Integer>();
    PartitionScore LRUPScore = null;
    int partition_size = 0;
      LRUPScore = getLRUPartition(visited);
      // Visits partitions from least to most recently used, skipping incoming ones, until the
      // freed node count reaches the request; a request of 0 or less flushes nothing.
      while(LRUPScore != null && partition_size < partitionSizesToFlushOut){
        int cur_Id = LRUPScore.getPartitionId();
        visited.add(cur_Id);
        if( !incomingPartitions.contains(cur_Id) ){
          partitionsList.add(cur_Id);
          partition_size +=LRUPScore.getPartitionSize();
        }
        LRUPScore = getLRUPartition(visited);
      }
      // Throws when every cached partition that is not incoming together is still too small.
      if(partition_size<partitionSizesToFlushOut){
        throw new LODNetworkException("Cannot find enough partitions to flush out. Note resident partitions cannot be flushed out.");
      }
      partitionsToFlush = new int[partitionsList.size()];
      for(int i = 0; i<partitionsToFlush.length; i++){
        partitionsToFlush [i] = partitionsList.get(i);
        // Flushed partitions are dropped from scoring, so a later reload through updateRank starts
        // with a fresh score.
        partitionScores.remove(partitionsToFlush [i]);
        logger.debug("Partition " + partitionsToFlush[i] + " is to be flushed out.", "LRUCachingHandler","getPartitionsToFlushOut");
      }
    return partitionsToFlush;
  }

  /**
   * Update the rank of a partition that is being loaded into the cache. 
   * @param partition Partition that has been loaded.
   */
  public void updateRank(LogicalPartition partition) {
    int partitionId = partition.getPartitionId();
    PartitionScore pScore = partitionScores.get(partitionId);
    if( pScore != null){
      // Each load takes the next counter value, so a higher score means more recent use.
      pScore.score=++counter;
    }
    else{
      PartitionScore newPScore = new PartitionScore(partition, ++counter);
      partitionScores.put( partitionId, newPScore);
    }
  }

  private class PartitionScore{
    private LogicalPartition partition = null;
    private long score;
    PartitionScore(LogicalPartition lp, long sc){
      this.partition= lp;
      score = sc;
    }
    int getPartitionId(){
      return partition.getPartitionId();
    }
    int getPartitionSize(){
      // Size is measured in nodes, the same unit as partitionSizesToFlushOut.
      return partition.getNumberOfNodes();
    }
  }

    
}
