package oracle.sdovis.ds;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.DBSRSStore;
import oracle.sdovis.FileBasemapStore;
import oracle.sdovis.FileSRSStore;
import oracle.sdovis.FileStyleStore;
import oracle.sdovis.FileThemeStore;
import oracle.sdovis.MapTable;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.style.AllStyleTable;

/**
 * Utility class for creating and managing data sources
 */
public class DSManager {
  /**
   * Static registry of data sources keyed by upper-cased name, so every lookup is
   * case-insensitive.
   */
  private static final Logger log = LogFactory
      .getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * Value in seconds; only stored and returned here.
   */
  static int connectionWaitTimeout = 120;  // seconds

  /**
   * Hashtable methods are synchronized individually, but check-then-register sequences such as
   * ensureUnique followed by enlist_ are not atomic.
   */
  static Hashtable visList = new Hashtable(13);

  /**
   * Registers a container-managed data source to this data source manager. The
   * registered data source is identified by its unique name - no two data
   * sources can register with the same name.
   * @param dsName name for the data source
   * @param jndiName JNDI name
   * @exception Exception
   */
  public static void registerContainerDS(String dsName, String jndiName)
      throws Exception {
    // Throws before the data source is built, so a duplicate name never creates a new
    // OracleDBDataSource.
    ensureUnique(dsName);
    enlist_(new OracleDBDataSource(dsName, jndiName));
  }

  /**
   * Registers a data source to this data source manager. The registered data
   * source is identified by its unique name - no two data sources can register
   * with the same name.
   * 
   * @param dsName
   *            name for the data source
   * @param mode
   *            JDBC driver type, such as "thin"
   * @param user
   *            database username
   * @param password
   *            database user password
   * @param host
   *            database host name
   * @param port
   *            database port number
   * @param sid
   *            database system ID
   */
  public static void registerOracleJdbcDS(String dsName, String host,
      String port, String sid, String user, String password, String mode,
      int connPoolSize) throws Exception {
    ensureUnique(dsName);
    enlist_(new NativeOracleDataSource(dsName, null, host, port, sid,
        user, password, mode, connPoolSize));
  }

  /**
   * Registers a data source to this data source manager. The registered data
   * source is identified by its unique name - no two data sources can register
   * with the same name.
   * @param dsName a unique string for the Oracle datasource
   * @param tnsName TNS name of the database, connected through the OCI driver
   * @param user Oracle user name used to connect to the Oracle database
   * @param password password used to connect to the Oracle database
   * @param mode JDBC driver type, such as "thin"
   */
  public static void registerOracleJdbcDS(String dsName, String tnsName,
      String user, String password, String mode, int connPoolSize) throws Exception {
    ensureUnique(dsName);
    enlist_(new NativeOracleDataSource(dsName, tnsName, null, null, null, user,
        password, mode, connPoolSize));
  }

  /**
   * Registers a data source to this data source manager. The registered data
   * source is identified by its unique name - no two data sources can register
   * with the same name.
   * @param dsName a unique string for the Oracle datasource
   * @param customString JDBC thin URL, or the part after "jdbc:oracle:thin:@"
   * @param user Oracle user name used to connect to the Oracle database
   * @param password password used to connect to the Oracle database
   */
  public static void registerOracleJdbcDS(String dsName, String customString,
      String user, String password, int connPoolSize) throws Exception {
    ensureUnique(dsName);
    enlist_(new NativeOracleDataSource(dsName, customString, user, password, connPoolSize));
  }

  /**
   * Registers a file data source to this data source manager. The registered
   * data source is identified by its unique name - no two data sources can
   * register with the same name.
   * @param dsName a unique string for the file datasource
   * @param dirName the directory path from where the shape file and styles are
   *          read
   */
  public static void registerFileDataSource(String dsName, String dirName)
      throws Exception {
    ensureUnique(dsName);
    enlist_(new FileDataSource(dsName, dirName));
  }

  /**
   * Registers a data source object. The registered data source is identified by
   * its unique name - no two data sources can register with the same name.
   * @param ds a data source object
   */
  public static void enlist(DataSourceI ds) throws Exception {
    ensureUnique(ds.getName());
    enlist_(ds);
  }

  /**
   * Registers without checking uniqueness; an entry with the same upper-cased name is closed and
   * replaced.
   */
  private static void enlist_(DataSourceI ds) {
    if (ds == null)
      return;

    String key = ds.getName().toUpperCase();
    Object obj = visList.get(key);
    if (obj != null) {
      ((DataSourceI) obj).close();
      visList.remove(key);
    }
    
    // Caches are attached after the entry is visible, so a concurrent get may briefly see a data
    // source without caches.
    visList.put(key, ds);
    if (ds instanceof AbstractDBDataSource)
      postRegistration((AbstractDBDataSource)ds);
    else if (ds instanceof FileDataSource)
      postRegistration((FileDataSource)ds);
  }

  /**
   * Removes a data source object from this manager, but does not close its
   * internal resources.
   * 
   * @param ds
   *            the data source object to be removed
   */
  public static void delist(DataSourceI ds) {
    if (ds == null)
      return;

    String key = ds.getName().toUpperCase();
    visList.remove(key);
  }

  /**
   * Removes a data source object from the data source list of this manager,
   * without closing it.
   * @param dsName the unique string identifier of the data source to be
   *          removed.
   */
  public static void delist(String dsName) {
    // Throws NullPointerException on a null name, unlike get, which returns null.
    visList.remove(dsName.toUpperCase());
  }

  /**
   * Removes and closes a data source object. This method closes the data source
   * before deleting it (the inner data structure are de-allocated and shared
   * resources are 'cleaned up').
   * @param dsName the unique string identifier of the data source to be
   *          deleted.
   */
  public static void remove(String dsName) {
    String key = dsName.toUpperCase();
    DataSourceI ds = (DataSourceI) visList.get(key);
    if (ds != null) {
      ds.close();
      visList.remove(key);
    }
  }

  /**
   * search for a data source.
   * @param dsName data source name (which is a unique identifier for a data
   *          source)
   */
  public static DataSourceI get(String dsName) {
    // Null or empty names give null instead of a lookup.
    if (dsName == null || dsName.length() == 0)
      return null;

    return (DataSourceI) visList.get(dsName.toUpperCase());
  }

  /**
   * Gets all the data source names in a string array.
   */
  public static String[] getAllNames() {
    // Returns null, not an empty array, when nothing is registered.
    if (visList == null || visList.size() == 0)
      return null;

    Vector vtor = new Vector();
    for (Enumeration enm = visList.keys(); enm.hasMoreElements();) {
      vtor.add((String) enm.nextElement());
    }

    return (String[]) vtor.toArray(new String[vtor.size()]);
  }

  /**
   * close all the data sources data connection and resources (de-allocates all
   * internal and shared resources). All data sources added to the data source
   * store are deleted
   */
  public static void closeAll() {
    // Closes every entry not already closed, then empties the registry in one step.
    DataSourceI visItem = null;

    for (Enumeration enm = visList.keys(); enm.hasMoreElements();) {
      String key = (String) enm.nextElement();
      visItem = (DataSourceI) visList.get(key);
      if (!visItem.isClosed())
        visItem.close();
    }

    visList.clear();
  }

  /**
   * Searches native Oracle data sources based on connection parameters.
   * 
   * If a matching Oracle data source is found, its name is returned, otherwise
   * null is returned.
   * @param jdbcUrl JDBC connect string
   * @param user database username
   * @param password database user password
   * @param host database host name
   * @param port database port number
   * @param sid database system ID
   */
  public static String findOracleJdbcDS(String jdbcUrl, String user,
      String password, String host, String port, String sid) {
    Enumeration en = visList.elements();
    while (en.hasMoreElements()) {
      DataSourceI ds = (DataSourceI) en.nextElement();
      if (ds instanceof NativeOracleDataSource) {
        NativeOracleDataSource nds = (NativeOracleDataSource) ds;
        if (nds.matches(jdbcUrl, user, password, host, port, sid))
          return nds.getName();
      }
    }

    return null;
  }

  /**
   * Checks to see if a data source name is already used.
   * @param name data source name
   */
  public static boolean isRegistered(String name) {
    // Keys are already upper case, so equalsIgnoreCase matches names in any case; a null name
    // never matches.
    for (Enumeration en = visList.keys(); en.hasMoreElements();) {
      String key = (String) en.nextElement();
      if (key.equalsIgnoreCase(name))
        return true;
    }
    return false;
  }

  /**
   * Database sources get caches backed by ALL_SDO_STYLES, USER_SDO_THEMES and USER_SDO_MAPS; a
   * failure throws after the source is already in visList.
   */
  private static void postRegistration(AbstractDBDataSource dsObj) {
    StyleCache sc = new StyleCache(dsObj.getName(), 200);
    try {
      sc.setStyleStore(new AllStyleTable(dsObj.getName(), "ALL_SDO_STYLES"));
    } catch (SQLException ecp) {
      log.log(Level.SEVERE, ecp.getMessage(), ecp);
      throw new IllegalArgumentException("cannot create a style table.");
    }

    ThemeTable tt = new ThemeTable(dsObj.getName(), "USER_SDO_THEMES");
    ThemeCache tc = new ThemeCache(dsObj.getName(), 9999, tt);

    BasemapCache bc = null;
    try {
      MapTable st = new MapTable(dsObj.getName(), "USER_SDO_MAPS");
      bc = new BasemapCache(dsObj.getName(), st);
    } catch (Exception ecp) {
      log.log(Level.SEVERE, ecp.getMessage(), ecp);
      throw new IllegalArgumentException("cannot create a basemap table.");
    }

    DBSRSStore dbs = new DBSRSStore(dsObj.getName());
    SRSCache db = new SRSCache(dsObj.getName(), dbs);

    dsObj.setStyleCache(sc);
    dsObj.setThemeCache(tc);
    dsObj.setBasemapCache(bc);
    dsObj.setSRSCache(db);
  }

  private static void postRegistration(FileDataSource ds) {
    // For file sources a style-store failure is only logged, and the cache is attached without a
    // store.
    StyleCache sc = new StyleCache(ds.getName(), 200);
    try {
      sc.setStyleStore(new FileStyleStore(ds.getName()));
    } catch (Exception ecp) {
      log.log(Level.SEVERE, "Cannot create file style store.", ecp);
    }
    ds.setStyleCache(sc);

    FileThemeStore tt = new FileThemeStore(ds.getName());
    ThemeCache tc = new ThemeCache(ds.getName(), 9999, tt);
    ds.setThemeCache(tc);

    FileBasemapStore bs = new FileBasemapStore(ds.getName());
    ds.setBasemapCache(new BasemapCache(ds.getName(), bs));

    FileSRSStore dbs = new FileSRSStore(ds.getName());
    SRSCache db = new SRSCache(ds.getName(), dbs);
    ds.setSRSCache(db);
  }

  /**
   * Linear scan over the keys; the message gives no name, so callers cannot tell which one
   * clashed.
   */
  private static void ensureUnique(String name) throws Exception {
    for (Enumeration en = visList.keys(); en.hasMoreElements();) {
      String key = (String) en.nextElement();
      if (key.equalsIgnoreCase(name))
        throw new Exception("Data source with the same name already exists.");
    }
  }

  // quick accessors
  public static StyleCache getStyleCache(String dsName) {
    DataSourceI ds = get(dsName);
    return (ds == null ? null : ds.getStyleCache());
  }

  public static SRSCache getSRSCache(String dsName) {
    DataSourceI ds = get(dsName);
    return (ds == null ? null : ds.getSRSCache());
  }

  public static void setConnectionWaitTimeout(int connectionWaitTimeout) {
    DSManager.connectionWaitTimeout = connectionWaitTimeout;
  }

  public static int getConnectionWaitTimeout() {
    return connectionWaitTimeout;
  }
}
