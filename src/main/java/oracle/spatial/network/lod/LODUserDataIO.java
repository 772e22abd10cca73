package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.NetworkMetadata;

/**
 * <p>Utility to perform IO operations on user (application-specific) data.</p> 
 * <p>The application provides an implementation of this interface and passes
 * it to the network manager.</p>
 */
public interface LODUserDataIO {
  /**
   * LODNetworkManager hands implementations to a NetworkIO only in a non-empty array; a null or
   * empty array leaves the IO's current user data IOs in place.
   */
  Connection getConnection();
  void setConnection(Connection conn);
  NetworkMetadata getNetworkMetadata();
  void setNetworkMetadata(NetworkMetadata metadata);
  int getCategoryId();
  void setCategoryId(int catId);
  UserData[] readUserData(String id, long[] keys);
  void writeUserData(String id, long keys[], UserData[] data);
  void readUserData(LogicalPartition partition);
  void writeUserData(LogicalPartition partition);
}
