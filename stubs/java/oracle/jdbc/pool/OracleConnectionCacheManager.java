/* Stand-in for the JDBC driver's oracle.jdbc.pool.OracleConnectionCacheManager: the named connection caches of the
   OracleDataSource stand-in and their counts. */
package oracle.jdbc.pool;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OracleConnectionCacheManager
{
  private static final OracleConnectionCacheManager instance = new OracleConnectionCacheManager();
  private final Map<String, OracleDataSource> caches = new HashMap<String, OracleDataSource>();

  public static OracleConnectionCacheManager getConnectionCacheManagerInstance()
  {
    return instance;
  }

  synchronized void register(String name, OracleDataSource ds)
  {
    caches.put(name, ds);
  }

  synchronized void remove(String name)
  {
    caches.remove(name);
  }

  private synchronized OracleDataSource cache(String name) throws SQLException
  {
    OracleDataSource ds = caches.get(name);
    if (ds == null)
      throw new SQLException("no connection cache named " + name);
    return ds;
  }

  public int getNumberOfActiveConnections(String name) throws SQLException
  {
    OracleDataSource ds = cache(name);
    synchronized (ds)
    {
      return ds.active.size();
    }
  }

  public int getNumberOfAvailableConnections(String name) throws SQLException
  {
    OracleDataSource ds = cache(name);
    synchronized (ds)
    {
      return ds.available.size();
    }
  }
}
