/* Stand-in for the JDBC driver's oracle.sql.REF: a reference to an object value (held here with the value). */
package oracle.sql;

import java.sql.Connection;

public class REF extends Datum
{
  private STRUCT value;
  private final Connection conn;

  public REF(STRUCT value, Connection conn)
  {
    this.value = value;
    this.conn = conn;
  }

  public STRUCT getSTRUCT()
  {
    return value;
  }

  public void setValue(STRUCT value)
  {
    this.value = value;
  }

  public Connection getJavaSqlConnection()
  {
    return conn;
  }

  public Object toJdbc()
  {
    return value;
  }
}
