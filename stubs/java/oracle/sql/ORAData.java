/* Stand-in for the JDBC driver's oracle.sql.ORAData: a Java class mapped to a SQL type. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData
{
  Datum toDatum(Connection conn) throws SQLException;
}
