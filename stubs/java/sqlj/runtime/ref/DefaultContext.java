/* Stand-in for the SQLJ runtime's sqlj.runtime.ref.DefaultContext: a connection context, a JDBC
   connection with its execution context. */
package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ExecutionContext;

public class DefaultContext
{
  private static DefaultContext defaultContext;

  private final Connection connection;
  private final ExecutionContext executionContext = new ExecutionContext();

  public DefaultContext(Connection connection)
  {
    this.connection = connection;
  }

  /** The process-wide default context, or null while none is installed. */
  public static DefaultContext getDefaultContext()
  {
    return defaultContext;
  }

  public Connection getConnection()
  {
    return connection;
  }

  public ExecutionContext getExecutionContext()
  {
    return executionContext;
  }

  /** Ends the context; the JDBC connection is closed too when asked to. */
  public void close(boolean closeConnection) throws SQLException
  {
    executionContext.getOracleContext().oracleClose();
    if (closeConnection)
      connection.close();
  }
}
