/*
 * Extends the basic data source contract with JDBC access: plain, credentialed and proxy
 * connections, version checks, the unwrapped DataSource, a user-info package name with its
 * validity flag, and the proxy and web-user settings DSUtil reads to choose how a connection is
 * opened.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * The interface for all relational data sources for vector rendering.
 */
public interface DBDataSource extends DataSourceI {

    public Connection getConnection() throws SQLException;
    public Connection getConnection(String user, String password) throws SQLException;
    /**
     * DSUtil passes getProxyType() and a Properties holding PROXY_USER_NAME set to the web user
     * name.
     */
    public Connection getProxyConnection(String proxyType, 
                                         Properties props) throws SQLException;
    public boolean isPre9i();
    public boolean is9i();
    public boolean is10g();
    public DataSource getUnwrappedDataSource();

    /** gets the user information package name
     * @return user information package name
     */
    public String getUserInfoPackageName();
    public void setUserInfoPackageName(String pkgName);
    public boolean isUserIfnoPackageValid();

    public boolean useProxySession();
    public String getProxyType();
    public void setUseProxySession(boolean useProxy);
    public void setProxyType(String proxyType);
    
    public void setWebUserType(String type);
    public String getWebUserType();
}
