package oracle.spatial.network;

/**
 * Holds no state and no behavior; only a package-level constructor exists.
 */
class PartitionManager 
{

    /**
     * Create a new PartitionManager 
     */
    PartitionManager (  ) 
    {
    }
}
