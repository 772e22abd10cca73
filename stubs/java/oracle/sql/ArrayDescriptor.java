/* Stand-in for the JDBC driver's oracle.sql.ArrayDescriptor: names a collection type of the database. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class ArrayDescriptor
{
  private final String name;

  ArrayDescriptor(String name)
  {
    this.name = name;
  }

  public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException
  {
    if (name == null)
      throw new SQLException("type name is null");
    // Any name is accepted unchecked here, unlike the driver, which fails for a type the database
    // lacks.
    ArrayDescriptor d = new ArrayDescriptor(name.toUpperCase());
    if (conn instanceof OracleConnection)
      ((OracleConnection) conn).putDescriptor(name, d);
    return d;
  }

  public String getName()
  {
    return name;
  }
}
