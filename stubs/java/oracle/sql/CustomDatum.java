/* Stand-in for the JDBC driver's oracle.sql.CustomDatum: the older form of ORAData. */
package oracle.sql;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

public interface CustomDatum
{
  Datum toDatum(OracleConnection conn) throws SQLException;
}
