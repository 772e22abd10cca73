/* Stand-in for the JDBC driver's oracle.jdbc.OracleDriver: takes jdbc:oracle:thin:@host:port:sid (or @//host:port/sid,
   or @host:port://service, as the desktop program writes a service name) and connects to the H2 server at host:port,
   database sid, in H2's compatibility mode; jdbc:oracle:kprb: is the session of the database function that runs the
   caller. */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** The H2 URL of a thin URL. */
  static String h2Url(String url) throws SQLException
  {
    String thin = "jdbc:oracle:thin:@";
    if (!url.toLowerCase().startsWith(thin))
      throw new SQLException("only the thin driver is available: " + url);
    String s = url.substring(thin.length());
    String[] p = s.startsWith("//") ? s.substring(2).split("[:/]") : s.split(":(//)?");
    if (p.length != 3)
      throw new SQLException("URL must be jdbc:oracle:thin:@host:port:sid: " + url);
    return "jdbc:h2:tcp://" + p[0] + ":" + p[1] + "/" + p[2] + ";MODE=Oracle";
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    if (url.toLowerCase().startsWith("jdbc:oracle:kprb"))
      return defaultConnection();
    Connection c = DriverManager.getConnection(h2Url(url), info);
    // as in the database, the user's schema is the default one; the spatial functions live in MDSYS
    String schema = "PUBLIC";
    try (PreparedStatement ps = c.prepareStatement("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?"))
    {
      ps.setString(1, info.getProperty("user", "").toUpperCase());
      ResultSet rs = ps.executeQuery();
      if (rs.next())
        schema = rs.getString(1);
    }
    try (Statement st = c.createStatement())
    {
      st.execute("SET SCHEMA \"" + schema + "\"");
      st.execute("SET SCHEMA_SEARCH_PATH \"" + schema + "\", MDSYS, PUBLIC");
    }
    return OracleWrap.connection(c);
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.toLowerCase().startsWith("jdbc:oracle:");
  }

  /** The connection of the database session that runs the calling Java code (inside a database function). */
  public Connection defaultConnection() throws SQLException
  {
    return OracleWrap.connection(DriverManager.getConnection("jdbc:default:connection"));
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 11;
  }

  public int getMinorVersion()
  {
    return 2;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
