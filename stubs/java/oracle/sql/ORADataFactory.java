/* Stand-in for the JDBC driver's oracle.sql.ORADataFactory: makes ORAData objects from SQL values. */
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory
{
  ORAData create(Datum d, int sqlType) throws SQLException;
}
