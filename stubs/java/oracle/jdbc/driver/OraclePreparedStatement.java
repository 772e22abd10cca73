/* Stand-in for the JDBC driver's oracle.jdbc.driver.OraclePreparedStatement: adds the column type hints. */
package oracle.jdbc.driver;

import java.sql.SQLException;

public interface OraclePreparedStatement extends oracle.jdbc.OraclePreparedStatement
{
  /** A fetch hint: H2 returns each column in its own type, so the hint changes nothing. */
  default void defineColumnType(int column, int type) throws SQLException
  {
  }

  default void defineColumnType(int column, int type, int size) throws SQLException
  {
  }
}
