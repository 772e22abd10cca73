package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.spatial.network.NetworkDataException;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.lod.config.ConfigManager;
import oracle.spatial.network.lod.config.NetworkAnalysisConfig;
import oracle.spatial.network.lod.config.NetworkIOConfig;
import oracle.spatial.util.Logger;

/**
 * <p>
 *  The LODNetworkManager is primarily a factory that manages three cached 
 *  collections of objects: <i>DataSource</i>s, <i>NetworkIO</i>s and 
 *  <i>NetworkMetadata</i>s, which are cached using a unique name. You can 
 *  also create DataSources for an Oracle database using a URL, username, and
 *  password, get a database connection, and get a NetworkAnalyst instance 
 *  using a NetworkIO.
 * </p>
 */
public class LODNetworkManager {
  private static final Logger logger = Logger.getLogger(LODNetworkManager.class.getName());

  /**
   * Shared by every caller in the JVM; entries are never removed here.
   */
  private static  HashMap<String, DataSource> dataSources = 
    new HashMap<String, DataSource>();

  /**
   * One entry per global network name, shared by every caller in the JVM. getCachedNetworkIOWM may
   * swap an entry for a CachedNetworkIOWM wrapper. Entries are never removed here.
   */
  private static  HashMap<String, CachedNetworkIO> networkIOs = 
    new HashMap<String, CachedNetworkIO>();

  /**
   * Filled only by getNetworkMetadata when a global network name is given.
   */
  private static HashMap<String, NetworkMetadata> metadatas = 
    new HashMap<String, NetworkMetadata>();

  /**
   * Only static members; no instances.
   */
  private LODNetworkManager() {
  }

  /**
   * <p>Gets an Oracle DataSource using an Oracle thin driver URL, a username
   * and a password.</p>
   * @param url thin driver URL of the database. 
   * Example: jdbc:oracle:thin:@[host]:[port]:[sid]
   * @param username username for the database.
   * @param password password for the database. 
   */
  public static DataSource getOracleDataSource(String url, String username, String password) throws SQLException {
    // A new DataSource on every call; nothing is cached. Pass it to setNetworkDataSource to reuse
    // it by name.
    OracleDataSourceHandler odsh = new OracleDataSourceHandler();
    DataSource ds = odsh.getDataSource(url, username, password);
    return ds;
  }

  /**
   * <p>Sets a named DataSource that will be cached for future use.</p>
   * @param name a unique name that is used to identify this DataSource.
   * @param ds the DataSource.
   * @see #getNetworkDataSource
   */
  public static void setNetworkDataSource(String name, DataSource ds) {
    // Replaces any DataSource already cached under the same name.
    dataSources.put(name, ds);
  }

  /**
   * <p>Retrieves a pre-cached DataSource using the name.</p>
   * @param name the name of the DataSource to lookup.
   * @see #setNetworkDataSource
   */
  public static DataSource getNetworkDataSource(String name) {
    // Returns null when nothing is cached under the name.
    return dataSources.get(name);
  }

  public static OracleConnection getConnection(String url, String username, String password) throws SQLException {
    OracleConnection oc = null;
    {
      // Nothing is cached: each call opens a new connection that the caller owns and must close.
      OracleDataSource ds = new OracleDataSource();
      ds.setURL(url);
      ds.setUser(username);
      ds.setPassword(password);
      oc = (OracleConnection)ds.getConnection();
      // With auto-commit off, the caller must commit or roll back.
      oc.setAutoCommit(false);
    }
    return oc;
  }

  /**
   * <p>Gets a NetworkAnalyst.</p>
   * @param networkIO the NetworkIO.
   */
  public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO) throws LODNetworkException {
    String globalNetworkName = networkIO.getGlobalNetworkName();
    // The config is looked up by the IO's global network name, so the analyst and the IO use the
    // same config entry.
    NetworkAnalysisConfig nConfig = getConfigManager().getConfig(globalNetworkName)
      .getNetworkAnalysisConfig();
    return new NetworkAnalyst(networkIO, nConfig);
  }

  /**
   * Metadata is read by networkName but cached under globalNetworkName, so the first network read
   * under a global name supplies it for all later callers. A null globalNetworkName means it is
   * read every time and never cached.
   */
  public static NetworkMetadata getNetworkMetadata(Connection conn, 
                                                   String networkName,
                                                   String globalNetworkName) throws LODNetworkException {
    NetworkMetadata nm = null;
    if(globalNetworkName != null) {
      synchronized (metadatas) {
        nm = metadatas.get(globalNetworkName);
      }
    }
    if(nm == null) {
      nm = readMetadata(conn, networkName);
      if(globalNetworkName != null) {
        // A null result is stored too, but the next call still re-reads it, because get then
        // returns null.
        synchronized (metadatas) {
          metadatas.put(globalNetworkName, nm);
        }
      }
    }
    return nm;
  }
  
  public static NetworkMetadata readMetadata(Connection conn,
                                             String networkName) throws LODNetworkException {
    NetworkMetadata nm = null;
    try {
      nm = NetworkManager.readNetworkMetadata(conn, networkName);
    } catch(Exception e) {
      // nm stays null when the read fails and handleException returns instead of throwing.
      NetworkIOImpl.handleException(e, null);
    }
    return nm;
  }

  /**
   * A new IO on every call; it is not put in the networkIOs cache.
   */
  public static NetworkIO getNetworkIOForInMemoryNetwork(LogicalBasicNetwork[] lbns) {
    return new NetworkIOForInMemoryNetwork(lbns);
  }

  // Reset network IO contents to the new data items specified
  private static void resetNetworkIO(NetworkIO nio,
                                     Connection conn, 
                                     NetworkMetadata metadata, 
                                     LODUserDataIO[] dataIOs) {
    // Null or empty arguments leave the IO's current values in place. readFromBlob and the
    // partition blob translator are never touched here.
    if (conn != null)
      nio.setConnection(conn);
    if (metadata != null)
      nio.setNetworkMetadata(metadata);
    if (dataIOs != null && dataIOs.length > 0)
      nio.setUserDataIOs(dataIOs);
  }
  
  /**
   * <p>Gets a NetworkIO instance using the name of the network.</p> 
   * <p>Creates a new NetworkIO instance for the network name without 
   * caching it. To cache a NetworkIO, use {@link
   * #getCachedNetworkIO(java.sql.Connection, java.lang.String, 
   * java.lang.String, oracle.spatial.network.NetworkMetadata) 
   * getCachedNetworkIO}</p>
   * @param conn connection object for the database.
   * @param networkName the network name to lookup.
   * @param globalNetworkName the global network name to lookup.
   * @param metadata metadata.
   * @see #getCachedNetworkIO(java.sql.Connection, java.lang.String, 
   * java.lang.String, oracle.spatial.network.NetworkMetadata) getCachedNetworkIO
   */
  public static NetworkIO getNetworkIO(Connection conn, 
                                       String networkName, 
                                       String globalNetworkName,
                                       NetworkMetadata metadata) throws LODNetworkException {
    if (conn == null) {
      throw new LODNetworkException("Connection cannot be null");
    }
    if (networkName == null) {
      throw new LODNetworkException("Network name cannot be null");
    }
    // A null global name falls back to networkName, which then also serves as the config key.
    if (globalNetworkName == null) 
      globalNetworkName = networkName;

    {
      NetworkIOConfig nioConfig = getConfigManager().getConfig(globalNetworkName).getNetworkIOConfig();

      // A new IO on every call; nothing is put in networkIOs.
      return new NetworkIOImpl(conn, networkName, globalNetworkName, metadata, nioConfig);
    }
  }
  
  /**
   * <p>Gets a NetworkIO instance, allowing the caller to set options in the 
   * NetworkIO.</p>
   * @param conn connection object for the database.
   * @param networkName the network name to lookup.
   * @param globalNetworkName the global network name to lookup.
   * @param metadata metadata.
   * @param readFromBlob allows setting readFromBlob in the network io.
   * @param dataIOs allows setting user data IOs in the network io.
   * @param ptt allows setting partition blob translator in the network io.
   */
  public static NetworkIO getNetworkIO(Connection conn, 
                                       String networkName, 
                                       String globalNetworkName,
                                       NetworkMetadata metadata,
                                       boolean readFromBlob,
                                       LODUserDataIO[] dataIOs, 
                                       PartitionBlobTranslator ptt) throws LODNetworkException {
    NetworkIO nio = getNetworkIO(conn, networkName, globalNetworkName, metadata);
    // readFromBlob is always applied, so false overrides the config value; ptt and dataIOs are
    // applied only when given.
    nio.setReadFromBlob(readFromBlob);
    if (ptt != null) 
      nio.setPartitionBlobTranslator(ptt);
    if (dataIOs != null && dataIOs.length > 0)
      nio.setUserDataIOs(dataIOs);
    return nio;
    
  }

  /**
   * <p>Gets a CachedNetworkIO instance using the name of the network. If the
   * CachedNetworkIO instance doesn't exist in the cache, it is created and
   * stored in the cache so it can be looked up using the name.</p>
   * @param conn connection object for the database.
   * @param networkName the network name to lookup.
   * @param globalNetworkName the global network name to lookup.
   * @param metadata metadata.
   * @see #getNetworkIO(java.sql.Connection, java.lang.String, 
   * java.lang.String, oracle.spatial.network.NetworkMetadata) getNetworkIO
   */
  public static CachedNetworkIO getCachedNetworkIO(Connection conn, 
                                                   String networkName, 
                                                   String globalNetworkName,
                                                   NetworkMetadata metadata) throws LODNetworkException {
    CachedNetworkIO cnio = null;
    if (conn == null) 
      throw new LODNetworkException("Connection cannot be null");
    if (networkName == null) 
      throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null) 
      globalNetworkName = networkName;
    // Look up by cachekey
    synchronized (networkIOs) {
    cnio = networkIOs.get(globalNetworkName);
    if (cnio != null) {
      // On a hit only the connection and a non-null metadata are refreshed; user data IOs,
      // readFromBlob and the blob translator keep their earlier values.
      resetNetworkIO(cnio, conn, metadata, null);
    } else {
      NetworkIOConfig nioConfig = getConfigManager().getConfig(globalNetworkName).getNetworkIOConfig();
      cnio = new CachedNetworkIOImpl(conn, networkName, globalNetworkName, metadata, nioConfig);
      networkIOs.put(globalNetworkName, cnio);
    }
    }
    return cnio;
  }

  public static CachedNetworkIO getCachedNetworkIO(Connection conn, 
                                                   String networkName, 
                                                   String globalNetworkName,
                                                   NetworkMetadata metadata,
                                                   LODUserDataIO[] dataIOs) throws LODNetworkException {
    // Applied on both a cache hit and a miss, after the lookup.
    CachedNetworkIO cnio = getCachedNetworkIO(conn, networkName, globalNetworkName, metadata);
    if (dataIOs != null && dataIOs.length > 0) 
      cnio.setUserDataIOs(dataIOs);
    return cnio;
  }

  public static CachedNetworkIO getCachedNetworkIO(Connection conn, 
                                                   String networkName, 
                                                   String globalNetworkName,
                                                   NetworkMetadata metadata,
                                                   boolean readFromBlob,
                                                   LODUserDataIO[] dataIOs, 
                                                   PartitionBlobTranslator ptt) throws LODNetworkException {
    CachedNetworkIO cnio = null;
    if (conn == null) 
      throw new LODNetworkException("Connection cannot be null");
    if (networkName == null) 
      throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null) 
      globalNetworkName = networkName;
    // Look up by cachekey
    synchronized (networkIOs) {
    cnio = networkIOs.get(globalNetworkName);
    // On a hit readFromBlob and ptt are ignored; only conn, metadata and a non-empty dataIOs are
    // pushed into the cached IO.
    if (cnio != null) {
      resetNetworkIO(cnio, conn, metadata, dataIOs);
    } 
    else {
      NetworkIOConfig nioConfig = getConfigManager().getConfig(globalNetworkName).getNetworkIOConfig();
      cnio = new CachedNetworkIOImpl(conn, networkName, globalNetworkName, metadata, nioConfig);
      // These options apply only when the IO is first created and cached.
      cnio.setReadFromBlob(readFromBlob);
      if (ptt != null) 
        cnio.setPartitionBlobTranslator(ptt);
      if (dataIOs != null && dataIOs.length > 0) 
        cnio.setUserDataIOs(dataIOs);
      networkIOs.put(globalNetworkName, cnio);
    }
    }
    return cnio;
  }

  /**
   * <p>Gets a CachedNetworkIOWM instance using the name of the network. If the
   * CachedNetworkIOWM instance doesn't exist in the cache, it is created and
   * stored in the cache so it can be looked up using the name.</p>
   * @param conn connection object for the database.
   * @param networkName the network name to lookup.
   * @param globalNetworkName the global network name to lookup.
   * @param metadata metadata.
   */
  public static CachedNetworkIOWM getCachedNetworkIOWM(Connection conn, 
                                                       String networkName, 
                                                       String globalNetworkName, 
                                                       NetworkMetadata metadata) throws LODNetworkException {
    CachedNetworkIO cnio = null;
    if (conn == null) 
      throw new LODNetworkException("Connection cannot be null");
    if (networkName == null) 
      throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null) 
      globalNetworkName = networkName;
    // Look up by cachekey
    synchronized (networkIOs) {
    cnio = networkIOs.get(globalNetworkName);
    if (cnio != null) {
      // When the cached entry is a plain CachedNetworkIO, it is wrapped and replaces the map
      // entry, but resetNetworkIO is not called, so the conn and metadata passed in are not
      // applied on that path.
      if (cnio instanceof CachedNetworkIOWM) {
        resetNetworkIO(cnio, conn, metadata, null);
      } else {
        cnio = new CachedNetworkIOWMImpl(cnio);
        networkIOs.put(globalNetworkName, cnio);
      }
    } else {
      NetworkIOConfig nioConfig = getConfigManager().getConfig(globalNetworkName).getNetworkIOConfig();
      cnio = new CachedNetworkIOWMImpl(conn, networkName, globalNetworkName, metadata, nioConfig);
      networkIOs.put(globalNetworkName, cnio);
    }
    }
    return (CachedNetworkIOWM)cnio;
  }

  /**
   * <p>Gets a CachedNetworkIOWM instance using the name of the network. If the
   * CachedNetworkIOWM instance doesn't exist in the cache, it is created and
   * stored in the cache so it can be looked up using the name.</p>
   * @param conn connection object for the database.
   * @param networkName the network name to lookup.
   * @param globalNetworkName the global network name to lookup.
   * @param metadata metadata.
   */
  public static CachedNetworkIOWM getCachedNetworkIOWM(Connection conn, 
                                                       String networkName, 
                                                       String globalNetworkName, 
                                                       NetworkMetadata metadata,
                                                       boolean readFromBlob,
                                                       LODUserDataIO[] dataIOs, 
                                                       PartitionBlobTranslator ptt) throws LODNetworkException {
    CachedNetworkIO cnio = null;
    if (conn == null) 
      throw new LODNetworkException("Connection cannot be null");
    if (networkName == null) 
      throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null) 
      globalNetworkName = networkName;
    // Look up by cachekey
    synchronized (networkIOs) {
    cnio = networkIOs.get(globalNetworkName);
    if (cnio != null) {
      if (cnio instanceof CachedNetworkIOWM) {
        resetNetworkIO(cnio, conn, metadata, dataIOs);
      } 
      else {
        // This wrapping path also skips resetNetworkIO, and readFromBlob, ptt and dataIOs are
        // ignored here, so the wrapper starts with whatever the old cached IO held.
        cnio = new CachedNetworkIOWMImpl(cnio);
        networkIOs.put(globalNetworkName, cnio);
      }
    } 
    else {
      NetworkIOConfig nioConfig = getConfigManager().getConfig(globalNetworkName).getNetworkIOConfig();
      cnio = new CachedNetworkIOWMImpl(conn, networkName, globalNetworkName, metadata, nioConfig);
      cnio.setReadFromBlob(readFromBlob);
      if (ptt != null) 
        cnio.setPartitionBlobTranslator(ptt);
      if (dataIOs != null && dataIOs.length > 0) 
        cnio.setUserDataIOs(dataIOs);
      networkIOs.put(globalNetworkName, cnio);
    }
    }
    return (CachedNetworkIOWM)cnio;
  }

  /**
   * Gets an instance of the configuration manager. 
   */
  public static ConfigManager getConfigManager() {
    return ConfigManager.getConfigManager();
  }

  /**
   * <p>Reads a network constraint object from the given table.</p>
   */
  public static Object readNetworkConstraint(Connection conn, String table) 
    throws SQLException, NetworkDataException, ClassNotFoundException, 
           InstantiationException, IllegalAccessException {
    return NetworkManager.readNetworkConstraintObject(conn, table);
  }

  /**
   * <p>Reads a java object from the given table.</p>
   */
  public static Object readJavaObject(Connection conn, String table) 
    throws SQLException, NetworkDataException, ClassNotFoundException, 
           InstantiationException, IllegalAccessException {
    return NetworkManager.readJavaObject(conn, table);
  }
}
