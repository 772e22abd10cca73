/* Stand-in for the JDBC driver's oracle.jdbc.driver.OracleConnection: the older name of the driver's connection type. */
package oracle.jdbc.driver;

public interface OracleConnection extends oracle.jdbc.OracleConnection
{
}
