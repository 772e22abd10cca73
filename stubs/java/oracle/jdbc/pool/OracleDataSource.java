/* Stand-in for the JDBC driver's oracle.jdbc.pool.OracleDataSource: a data source over the OracleDriver stand-in, with
   the driver's named connection cache (closed connections go back to the cache for reuse). */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.OracleDriver;

public class OracleDataSource implements DataSource
{
  /* loading the data source registers the driver with DriverManager */
  private static final OracleDriver driver = new OracleDriver();
  private String url, user, password;
  private boolean caching;
  private String cacheName;
  private Properties cacheProperties = new Properties();
  /* the cache: connections handed out, and connections given back */
  final List<Connection> active = new ArrayList<Connection>();
  final List<Connection> available = new ArrayList<Connection>();

  public void setURL(String url)
  {
    this.url = url;
  }

  public String getURL()
  {
    return url;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public String getUser()
  {
    return user;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setConnectionCachingEnabled(boolean caching)
  {
    this.caching = caching;
  }

  public void setConnectionCacheName(String name)
  {
    cacheName = name;
  }

  public String getConnectionCacheName()
  {
    return cacheName;
  }

  public void setConnectionCacheProperties(Properties p)
  {
    cacheProperties = p;
  }

  public Properties getConnectionCacheProperties()
  {
    return cacheProperties;
  }

  public Connection getConnection() throws SQLException
  {
    return getConnection(user, password);
  }

  public synchronized Connection getConnection(String user, String password) throws SQLException
  {
    if (!caching)
      return open(user, password);
    OracleConnectionCacheManager.getConnectionCacheManagerInstance().register(cacheName, this);
    Connection c = pooled(available.isEmpty() ? open(user, password) : available.remove(available.size() - 1));
    active.add(c);
    return c;
  }

  private Connection open(String user, String password) throws SQLException
  {
    Properties p = new Properties();
    if (user != null)
      p.setProperty("user", user);
    if (password != null)
      p.setProperty("password", password);
    Connection c = driver.connect(url, p);
    if (c == null)
      throw new SQLException("not a driver URL: " + url);
    return c;
  }

  /** A handle on a cached connection: close() gives the connection back to the cache, and the closed handle is not usable. */
  private Connection pooled(final Connection c)
  {
    InvocationHandler h = (proxy, m, a) -> {
      if (m.getName().equals("equals") && m.getParameterCount() == 1)
        return proxy == a[0];
      if (m.getName().equals("hashCode") && m.getParameterCount() == 0)
        return System.identityHashCode(proxy);
      if (m.getName().equals("close") && m.getParameterCount() == 0)
      {
        synchronized (OracleDataSource.this)
        {
          if (active.remove(proxy) && !c.isClosed())
          {
            // a closed connection's open work is committed, as on closing a connection of the driver
            if (!c.getAutoCommit())
              c.commit();
            available.add(c);
          }
        }
        return null;
      }
      boolean open;
      synchronized (OracleDataSource.this)
      {
        open = active.contains(proxy);
      }
      if (m.getName().equals("isClosed") && m.getParameterCount() == 0)
        return !open || c.isClosed();
      if (!open)
        throw new SQLException("Closed Connection");
      try
      {
        return m.invoke(c, a);
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
    };
    return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { oracle.jdbc.driver.OracleConnection.class }, h);
  }

  /** Closes the cache's connections and the cache. */
  public synchronized void close() throws SQLException
  {
    for (Connection c : available)
      c.unwrap(Connection.class).close();
    for (Connection c : active)
      c.unwrap(Connection.class).close();
    available.clear();
    active.clear();
    if (cacheName != null)
      OracleConnectionCacheManager.getConnectionCacheManagerInstance().remove(cacheName);
  }

  /**
   * In this stub, getLogWriter always answers null and setLogWriter drops its argument, unlike the
   * driver's data source, which keeps the writer it is given and returns it.
   */
  public PrintWriter getLogWriter()
  {
    return null;
  }

  public void setLogWriter(PrintWriter out)
  {
  }

  /**
   * In this stub, the timeout given is ignored and getLoginTimeout always gives 0, whereas the
   * driver's data source stores the seconds set and reports them back.
   */
  public void setLoginTimeout(int seconds)
  {
  }

  public int getLoginTimeout()
  {
    return 0;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("not a " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface)
  {
    return iface.isInstance(this);
  }
}
