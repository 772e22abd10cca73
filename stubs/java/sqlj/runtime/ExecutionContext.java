/* Stand-in for the SQLJ runtime's sqlj.runtime.ExecutionContext: runs the statements of a
   connection context, through its OracleContext. */
package sqlj.runtime;

import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import sqlj.runtime.ref.DefaultContext;

public class ExecutionContext
{
  private final OracleContext oracleContext = new OracleContext();

  public static void raiseNullExecCtx() throws SQLException
  {
    throw new SQLException("The execution context is null");
  }

  public OracleContext getOracleContext()
  {
    return oracleContext;
  }

  /** Prepares, runs and closes one statement at a time. */
  public static class OracleContext
  {
    private OracleCallableStatement statement;

    /** Prepares the call on the context's connection; the key names the statement for the caller. */
    public OracleCallableStatement prepareOracleCall(DefaultContext ctx, String key, String sql) throws SQLException
    {
      oracleClose();
      statement = (OracleCallableStatement) ctx.getConnection().prepareCall(sql);
      return statement;
    }

    /** True when the current statement was newly prepared, so its out parameters need registering. */
    public boolean isNew()
    {
      return statement != null;
    }

    public int oracleExecuteUpdate() throws SQLException
    {
      return statement.executeUpdate();
    }

    public void oracleClose() throws SQLException
    {
      if (statement != null) {
        statement.close();
        statement = null;
      }
    }
  }
}
