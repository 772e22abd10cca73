/* Stand-in for the SQLJ runtime's sqlj.runtime.error.RuntimeRefErrors: the errors the generated
   code raises. */
package sqlj.runtime.error;

import java.sql.SQLException;

public class RuntimeRefErrors
{
  public static void raise_NULL_CONN_CTX() throws SQLException
  {
    throw new SQLException("The connection context is null");
  }
}
