/*
 * Adapts an existing javax.sql.DataSource, either looked up by JNDI or passed in directly, to
 * AbstractDBDataSource and forwards connection requests to it. Each constructor borrows one
 * connection to record database version flags. The JNDI constructor also records the product
 * version, sets is9i and creates array types, while the instance constructor sets only pre9i and
 * tenG. close() leaves the wrapped source and the closed flag untouched.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;

/**
 * An implementation of DBDataSource which represet a datasource from JNDI
 * server
 */
public class OracleDBDataSource extends AbstractDBDataSource {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    private javax.sql.DataSource ds;
    private String jndiLocation;

    /**
     * Constructs an OracleDBDataSource, the real data source instance is
     * resolved from the passed in JNDI location.
     * @param name Data Source name
     * @param jndiLocation Data source JNDI Location
     */
    public OracleDBDataSource(String name, String jndiLocation) {
        // Lookup, cast and probe share one catch. A missing name, an object that is not a
        // DataSource, or a failed probe all print a stack trace and become an
        // IllegalArgumentException.
        try {
            InitialContext ctx = new InitialContext();
            ds = (javax.sql.DataSource) ctx.lookup(jndiLocation);
            this.name = name;
            this.jndiLocation = jndiLocation;
            closed = false;

            Connection conn = ds.getConnection();
            try {
                dbProductVersion = Util.getDBVersion(conn);
                is9i = Util.is9i(conn);
                pre9i = Util.isPre9i(conn);
                tenG = Util.is10g(conn);
                DSUtil.createArrayTypes(conn, name);
            } finally {
                // The probe connection is closed whether or not the version checks or array type
                // creation fail.
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new IllegalArgumentException
                    ("Invalid JNDI location encountered when creating " +
                            "NativeOracleDataSource.");
        }
    }
    
    /**
     * Constructs an OracleDBDataSource
     * @param ds javax.sql.DataSource
     */
    public OracleDBDataSource(String name, javax.sql.DataSource ds) {
        try {
            // name and ds are assigned before the probe, but a failed probe still ends the
            // constructor with an IllegalArgumentException.
            this.name = name;
            this.ds = ds;
            closed = false;
            Connection conn = this.ds.getConnection();
            try {
                // Only these two flags are set here; dbProductVersion, is9i and the array types
                // are not touched by this constructor.
                pre9i = Util.isPre9i(conn);
                tenG = Util.is10g(conn);
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new IllegalArgumentException
                    ("Invalid existing DataSource instance.");
        }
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
     * The wrapped source must return OracleConnection instances, or the cast throws.
     * "DISTINGUISHED_NAME" as user selects a distinguished-name proxy, and any other value a
     * user-name proxy. On failure the connection is closed before rethrowing.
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
            } catch (SQLException ex) {
            }
            throw e;
        }
        return conn;
    }

    /**
     * A no-op: the wrapped source stays open and closed keeps its value.
     */
    @Override
    public void close() {
    }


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
     * Gets the JNDI Location for this data source, it was passed in when
     * constructed.
     * @return JNDI location for this data source
     */
    public String getJNDILocation() {
        return jndiLocation;
    }

    public String getUserInfoPackageName() {
        return userInfoPackageName;
    }

    /**
     * Stores the name first, then borrows a connection to validate the PL/SQL package. A failure
     * at any step, including getting the connection, is logged and marks the package invalid
     * instead of throwing. The connection is closed in every case.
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

    /**
     * Borrows a connection on each call to read the login name from metadata, upper-cased, so
     * "mapuser" is returned as "MAPUSER". Any failure is logged and gives null.
     */
    @Override
    public String getUser() {
        if (ds == null) {
            return null;
        }
        Connection conn = null;
        try {
            conn = ds.getConnection();
            return conn.getMetaData().getUserName().toUpperCase();
        } catch (Exception ex) {
            log.severe(ex.getMessage());
            return null;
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
