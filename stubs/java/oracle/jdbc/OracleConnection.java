/* Stand-in for the JDBC driver's oracle.jdbc.OracleConnection: the driver's connection type, over an H2 connection. */
package oracle.jdbc;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public interface OracleConnection extends Connection
{
  int PROXYTYPE_USER_NAME = 1;
  int PROXYTYPE_DISTINGUISHED_NAME = 2;
  /** close(int) flag: ends the proxy session only. */
  int PROXY_SESSION = 1;

  /** The descriptor cached under this type name, or null. */
  Object getDescriptor(String name);

  void putDescriptor(String name, Object desc);

  /** Fetch size of the statements this connection makes from now on. */
  void setDefaultRowPrefetch(int rows) throws SQLException;

  /** Starts a session on behalf of the user in props (PROXY_USER_NAME or PROXY_DISTINGUISHED_NAME). */
  void openProxySession(int type, Properties props) throws SQLException;

  boolean isProxySession();

  /** With PROXY_SESSION, ends the proxy session; otherwise a plain close. */
  void close(int flags) throws SQLException;

  default Array createOracleArray(String typeName, Object elements) throws SQLException
  {
    return new ARRAY(ArrayDescriptor.createDescriptor(typeName, this), this, elements);
  }
}
