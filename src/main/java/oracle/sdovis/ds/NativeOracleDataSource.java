/*
 * Wraps an Oracle JDBC data source with implicit connection caching and hands out connections from
 * that cache, including proxy-session connections. It is built either from host, port, SID and
 * mode (or a TNS name), or from a thin-driver connect string. Each constructor configures the
 * cache with a name of the data source name plus "_conncache", a size limit, timeouts and
 * validation. It then borrows one connection to record database version flags and create array
 * types before returning that connection. If static monitoring is on when an instance is built, a
 * background thread logs report() output periodically until close() stops it. close() also nulls
 * the underlying source, after which report() and getUser() return null.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.pool.OracleConnectionCacheManager;
import oracle.jdbc.pool.OracleDataSource;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;

/**
 * An implementation of DBDataSource backed by an OracleDataSource
 * with connection caching, created internally from connection parameters.
 */
public class NativeOracleDataSource extends AbstractDBDataSource {
    
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    /**
     * Default cache MaxLimit, used when a constructor gets a maxLimit of zero or less.
     */
    public static final int ODS_MAXIMUM_OPEN_CONNECTION_LIMIT = 100;
    
    private OracleDataSource ds;
    
    private String tnsName;
    
    private String host;
    
    private String port;
    
    private String sid;
    
    private String user;
    
    private String passwd;
    
    private String mode;
    
    private int maxConnections;
    
    private String customString = null;
    
    /**
     * Read only inside the constructors, so setMonitoring decides whether to start a monitor
     * thread only for data sources created afterwards.
     */
    private static boolean monitoring = false;
    
    /**
     * Interval in seconds; MonitorThread multiplies it by 1000 and reads it on every loop, so a
     * change also affects threads already running.
     */
    private static int monitoringInterval = 5;
    
    /**
     * Stays null unless monitoring was on at construction; close() checks for null before stopping
     * it.
     */
    private MonitorThread monitoringThread = null;
    
    /**
     * Constructs a NativeOracleDataSource.
     * @param name Data Source name
     * @param tnsName TNS name
     * @param host Database host name
     * @param port Database port number
     * @param sid Database SID
     * @param user Database username
     * @param passwd Password for the database username
     * @param mode protocol to be used ("thin"/"oci")
     * @param maxLimit max count for a connection cache
     */
    public NativeOracleDataSource(String name, String tnsName,
                                  String host, String port, String sid,
                                  String user, String passwd, 
                                  String mode, int maxLimit)
    {
        // With a TNS name, none of the other connection arguments are checked here.
        if (tnsName == null) {
            if (host == null || port == null || sid == null || user == null ||
                passwd == null)
                throw new IllegalArgumentException
                ("Illegal arguments in new NativeOracleDataSource.");
        }
        // Any failure in this block, including SQLExceptions from the probes, is logged and
        // rethrown as an IllegalArgumentException with a fixed message.
        try {
            ds = new OracleDataSource();
            ds.setConnectionCachingEnabled(true);
            ds.setConnectionCacheName(name + "_conncache");
            // The TNS path uses an OCI URL directly and opens no test connection before the cache
            // is set up.
            if (tnsName != null) {
                //just use OCI8 driver
                ds.setURL("jdbc:oracle:oci8:@" + tnsName);
            } else {
                //test jdbc driver
                Connection conn = null;
                String connStr = Util.getConnStr(mode, host, port, sid);
                try {
                    // OracleDriver is registered only when DriverManager has no drivers registered
                    // at all.
                    if (DriverManager.getDrivers().hasMoreElements() == false)
                        DriverManager.registerDriver(new OracleDriver());
                    conn =
                            DriverManager.getConnection(connStr, user, passwd);
                } catch (Exception ex) {
                    // Any failure with the requested mode triggers a retry with the thin driver.
                    // On success, mode is rewritten to "thin" so the stored mode matches the URL
                    // actually used.
                    log.log(Level.WARNING, ex.getMessage(), ex);
                    log.warning
                    ("connecting to database using jdbc thin driver...");
                    connStr = Util.getConnStr("thin", host, port, sid);
                    try {
                        if (DriverManager.getDrivers().hasMoreElements() == false)
                            DriverManager.registerDriver(new OracleDriver());
                        conn =
                                DriverManager.getConnection(connStr, user, passwd);
                        mode = "thin";
                    } catch (SQLException e) {
                        log.log(Level.SEVERE, e.getMessage(), e);
                        // A thin failure too is rethrown to the outer catch, which turns it into
                        // an IllegalArgumentException.
                        throw e;
                    }
                }
                // The test connection only proves the URL and credentials work; errors while
                // closing it are ignored.
                try {
                    conn.close();
                } catch (SQLException e) {
                }
                // connStr holds whichever URL connected, the requested mode or the thin fallback.
                ds.setURL(connStr);
            }
            ds.setUser(user);
            ds.setPassword(passwd);
            Properties p = new Properties();
            // For example, a maxLimit of 25 gives "25", while 0 or -1 gives "100".
            if (maxLimit > 0) {
                p.setProperty("MaxLimit","" + maxLimit);
            } else {
                p.setProperty("MaxLimit",""+ODS_MAXIMUM_OPEN_CONNECTION_LIMIT);
            }
            // Idle timeout for cached connections; the connect-string constructor uses 300 instead
            // of 2700.
            p.setProperty("InactivityTimeout", "2700");
            p.setProperty("ConnectionWaitTimeout",
                          "" + DSManager.getConnectionWaitTimeout());
            p.setProperty("ValidateConnection", "true");
            ds.setConnectionCacheProperties(p);
            this.name = name;
            // Only one set of fields is kept. For a TNS name, host, port, sid, user and passwd
            // stay null, so matches() returns false for it.
            if (tnsName != null) {
                this.tnsName = tnsName;
            } else {
                this.host = host;
                this.port = port;
                this.sid = sid;
                this.user = user;
                this.passwd = passwd;
                this.mode = mode;
            }
            // closed is cleared before the first cached connection is taken, so the probe below
            // runs on an open data source.
            closed = false;
            // The probe connection sets the version flags that AbstractDBDataSource exposes and
            // creates the array types named after this data source.
            Connection conn = ds.getConnection();
            try {
                dbProductVersion = Util.getDBVersion(conn);
                is9i = Util.is9i(conn);
                pre9i = Util.isPre9i(conn);
                tenG = Util.is10g(conn);
                DSUtil.createArrayTypes(conn, name);
            } catch (Exception e) {
                // On failure, the connection and the whole cache are closed before rethrowing, so
                // a failed constructor leaves no cache open.
                closeQuietly(conn);
                throw e;
            }
            conn.close();
            // Monitoring is checked only once, here; turning it on later starts no thread for this
            // instance.
            if (monitoring) {
                log.info("Starting monitoring thread on data source " +
                         name + "...");
                monitoringThread = new MonitorThread();
                monitoringThread.start();
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            throw new IllegalArgumentException
            ("Error creating NativeOracleDataSource.");
        }
    }
    
    /**
     * Constructs a NativeOracleDataSource
     * @param name Data Source name
     * @param customString custom string
     * @param user Database username
     * @param passwd Password for the database username
     * @param maxLimit max count for a connection cache
     */
    public NativeOracleDataSource(String name, String customString,
                                  String user, String passwd, int maxLimit)
    {
        // user and passwd are checked only when customString is null.
        if (customString == null) {
            if (user == null || passwd == null)
                throw new IllegalArgumentException("Illegal arguments in new NativeOracleDataSource.");
        }
        
        try {
            ds = new OracleDataSource();
            ds.setConnectionCachingEnabled(true);
            ds.setConnectionCacheName(name + "_conncache");
            // The prefix check ignores case. For example, "dbhost:1521:orcl" becomes
            // "jdbc:oracle:thin:@dbhost:1521:orcl", while a string that already starts with
            // "JDBC:ORACLE:THIN:@" is used as is. This path has no test connection and no OCI
            // fallback.
            if (customString.toLowerCase().startsWith("jdbc:oracle:thin:@")) {
                ds.setURL(customString);
            } else {
                ds.setURL("jdbc:oracle:thin:@" + customString);
            }
            ds.setUser(user);
            ds.setPassword(passwd);
            Properties p = new Properties();
            if (maxLimit > 0) {
                p.setProperty("MaxLimit",""+maxLimit);
            } else {
                p.setProperty("MaxLimit",""+ODS_MAXIMUM_OPEN_CONNECTION_LIMIT);
            }
            p.setProperty("InactivityTimeout", "300");
            p.setProperty("ConnectionWaitTimeout",
                          ""+DSManager.getConnectionWaitTimeout());
            p.setProperty("ValidateConnection", "true");
            ds.setConnectionCacheProperties(p);
            this.name = name;
            // host, port, sid, user, passwd and mode stay null on this path, so matches() is false
            // and those getters return null.
            this.customString = customString;
            closed = false;
            
            // This is the same probe as in the parameter constructor: it sets the version flags,
            // creates the array types and, on failure, closes both the connection and the cache.
            Connection conn = ds.getConnection();
            try {
                dbProductVersion = Util.getDBVersion(conn);
                is9i = Util.is9i(conn);
                pre9i = Util.isPre9i(conn);
                tenG = Util.is10g(conn);
                DSUtil.createArrayTypes(conn, name);
            } catch (Exception e) {
                closeQuietly(conn);
                throw e;
            }
            conn.close();
            if (monitoring) {
                log.info("Starting monitoring thread on data source " +
                         name + "...");
                monitoringThread = new MonitorThread();
                monitoringThread.start();
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            throw new IllegalArgumentException
            ("Error creating NativeOracleDataSource.");
        }
    }
    

    
    /**
     * Checks if this data source matches the call parameters.
     * @param host Database host name
     * @param port Database port number
     * @param sid Database SID
     * @param user Database username
     * @param passwd Password for the database username
     * @param mode protocol to be used ("thin"/"oci"), not compared
     * @return true when this data source was created for the
     *         given parameters, false otherwise
     */
    public boolean matches(String host, String port, String sid, String user,
                           String passwd, String mode)
    {
        // All five stored values must be non-null and equal to the arguments. Host, port, sid and
        // user are compared ignoring case, the password exactly, and mode is ignored. Instances
        // built from a TNS name or a connect string never match.
        return this.host != null && this.host.equalsIgnoreCase(host) &&
                this.port != null && this.port.equalsIgnoreCase(port) &&
                this.sid != null && this.sid.equalsIgnoreCase(sid) &&
                this.user != null && this.user.equalsIgnoreCase(user) &&
                this.passwd != null && this.passwd.equals(passwd);
    }
    
    @Override
    public Connection getConnection() throws SQLException {
        return ds.getConnection();
    }
    
    @Override
    public Connection getConnection(String user,
                                    String password) throws SQLException {
        return ds.getConnection(user, password);
    }
    
    /**
     * The user argument only picks the proxy type: "DISTINGUISHED_NAME" selects a
     * distinguished-name proxy, and any other value selects a user-name proxy. The proxy identity
     * itself comes from p. If the session fails to open, the connection goes back to the cache
     * before the exception is rethrown.
     */
    public Connection getProxyConnection(String user,
                                         Properties p) throws SQLException {
        OracleConnection conn = (OracleConnection)ds.getConnection();
        int proxyType = OracleConnection.PROXYTYPE_USER_NAME;
        if ("DISTINGUISHED_NAME".equals(user)) {
            proxyType = OracleConnection.PROXYTYPE_DISTINGUISHED_NAME;
        }
        try {
            conn.openProxySession(proxyType, p);
        } catch (SQLException e) {
            try {
                conn.close();
            } catch (Exception ex) {
            }
            throw e;
        }
        return conn;
    }

    /**
     * Used only by the constructors after a failed probe. It closes the connection and then the
     * whole cache, swallowing both errors.
     */
    private void closeQuietly(Connection conn) {
        try {
            conn.close();
        } catch (Exception ex) {
        }
        try {
            ds.close();
        } catch (Exception ex) {
        }
    }
    
    /**
     * Closes all connections on this data sources connection cache and closes
     * the cache.
     */
    @Override
    public void close() {
        // Kept in its own try so that a failure while reading the cache name for the log does not
        // prevent the close below.
        try {
            log.info("Closing connection cache:" +
                     ds.getConnectionCacheName());
        } catch (Exception e) {
            //just used for the for debug purpose.
        }
        try {
            // closed and ds = null are set only if ds.close() succeeds. If it throws, the error is
            // just logged, ds stays set and the monitor thread is not stopped.
            ds.close();
            closed = true;
            ds = null;
            if (monitoringThread != null) {
                // stopIt only sets a flag, so the thread ends after its current sleep, up to
                // monitoringInterval seconds later.
                monitoringThread.stopIt();
            }
        } catch (Exception e) {
            log.log(Level.WARNING, e.getMessage(), e);
        }
    }
    
    /**
     * Does not support ols.
     * @return false
     */
    @Override
    public boolean supportOLS() {
        return false;
    }
    
    
    /**
     * Gets the underlying data source.
     * @return the underlying data source
     */
    @Override
    public DataSource getUnwrappedDataSource() {
        return ds;
    }
    
    /**
     * Gets the underlying oracle data source.
     * @return the underlying oracle data source
     */
    public OracleDataSource getOracleDataSource() {
        return ds;
    }
    
    /**
     * Inner class, so report() reads this instance's ds and name. Once close() nulls ds, report()
     * returns null and the final pass logs nothing.
     */
    class MonitorThread extends Thread {
        /**
         * volatile so the flag set by close() on another thread is seen by the loop.
         */
        volatile boolean stop = false;
        public void run() {
            while (!stop) {
                String report = report();
                if (report != null) {
                    log.info(report);
                }
                try {
                    // An interrupt is only printed and the loop goes on; only the stop flag ends
                    // the thread.
                    Thread.sleep(monitoringInterval * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        public void stopIt() {
            stop = true;
        }
    }
    
    /**
     * Builds a multi-line text with the cache properties and the active and available connection
     * counts. The counts come from the global cache manager under the same name + "_conncache"
     * cache name set in the constructors. It returns null after close, and returns "Exception:
     * ..." text instead of throwing.
     */
    public String report() {
        if (ds == null) {
            return null;
        }
        try {
            Properties p = ds.getConnectionCacheProperties();
            StringBuffer sb = new StringBuffer(1024);
            sb.append("\n----- NativeDataSrc (" + name + ") @ " + new Date() +
                      " -----\n");
            sb.append("\n");
            sb.append("Connection Cache properties:" + p);
            OracleConnectionCacheManager connCacheMgr =
                OracleConnectionCacheManager.
                getConnectionCacheManagerInstance();
            sb.append("\n      # Active connections:" +
                      connCacheMgr.getNumberOfActiveConnections(name +
                                                                "_conncache") +
                      "\n");
            sb.append("      # Total available connections:" +
                      connCacheMgr.getNumberOfAvailableConnections(name +
                                                                   "_conncache") +
                      "\n");
            return sb.toString();
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }
    
    /**
     * Static and shared by all instances: the flag matters only to constructors run later, while
     * the interval is picked up by running monitor threads on their next loop.
     */
    public static void setMonitoring(boolean monitoring,
                                     int monitoringInterval) {
        NativeOracleDataSource.monitoring = monitoring;
        NativeOracleDataSource.monitoringInterval = monitoringInterval;
    }
    
    public static boolean getMonitoring() {
        return monitoring;
    }
    
    public String getTnsName() {
        return tnsName;
    }
    
    public String getHost() {
        return host;
    }
    
    public String getPort() {
        return port;
    }
    
    public String getSID() {
        return sid;
    }
    
    /**
     * Reads from the cached source rather than the user field, which only the parameter
     * constructor sets. So every construction path reports a user, and the result is null after
     * close().
     */
    @Override
    public String getUser() {
        if (ds == null) {
            return null;
        } else {
            return ds.getUser();
        }
    }
    
    public String getMode() {
        return mode;
    }
    
    public int getMaxConnections() {
        return maxConnections;
    }

    public String getUserInfoPackageName() {
        return userInfoPackageName;
    }

    /**
     * The name is stored before validation, so it is kept even when invalid. Validity is recorded
     * through setUserIfnoPackageValid. Any failure, including getting a connection, marks the
     * package invalid instead of throwing. The borrowed connection is closed in every case.
     */
    public void setUserInfoPackageName(String userInfoPackageName) {
        this.userInfoPackageName = userInfoPackageName;
        Connection conn = null;
        try {
            conn = getConnection();
            boolean valid = DSUtil.validPLSQLPackage(conn, userInfoPackageName);
            setUserIfnoPackageValid(valid);
            if (!valid) {
                log.warning("PL/SQL package " + userInfoPackageName +
                            " will be ignored.");
            }
        } catch (Exception e) {
            log.log(Level.WARNING,
                    "Error validating pl/sql package " + userInfoPackageName +
                    ".", e);
            setUserIfnoPackageValid(false);
            log.warning("PL/SQL package " + userInfoPackageName +
                        " will be ignored.");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
    }

}
